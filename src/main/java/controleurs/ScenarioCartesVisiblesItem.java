package controleurs;

import java.util.Date;

public class ScenarioCartesVisiblesItem extends ScenarioDefaultOnOffItem{
	
	/** Semantics of fields in ScenarioDefaultOnOffItem seen by user
	 *  isOnBefore: maps visible before the item is applied
	 *  isOnAfter: maps visible after the item is applied
	 */
	
	public ScenarioCartesVisiblesItem() {
		super();
	}
		
	public ScenarioCartesVisiblesItem(ControleurVues cv, Date date,boolean isOnBefore, boolean isOnAfter){		
		super(cv,date, isOnBefore, isOnAfter);
	}
	

	public void applyItem(){
		// Restores the "after" visibility; applyItemReverse restores the "before" one.
		cv.setCartesVisibles(isOnAfter,true);
	}
	
	public void applyItemReverse(){
		cv.setCartesVisibles(isOnBefore,true);	
	}
	
	public String getType(){
		return "Cartes mode change";
	}	
}
