package controleurs;

import java.util.Date;

public class ScenarioAutoCentrageItem extends ScenarioDefaultOnOffItem{
	
	/** Semantics of fields in ScenarioDefaultOnOffItem seen by user
	 *  isOnBefore: auto-centering state before the item is applied
	 *  isOnAfter: auto-centering state after the item is applied
	 */
	public ScenarioAutoCentrageItem() {
		super();
	}
	
	public ScenarioAutoCentrageItem(ControleurVues cv, Date date,boolean isOnBefore, boolean isOnAfter){		
		super(cv,date, isOnBefore, isOnAfter);
	}
	
	public void applyItem(){
		// The second argument is true for both directions; its meaning lies in ControleurVues.
		cv.setCentrageDynamique(isOnAfter,true);
	}
	
	public void applyItemReverse(){
		cv.setCentrageDynamique(isOnBefore,true);	
	}

	public String getType(){
		return "Auto-Centering mode change";
	}

}
