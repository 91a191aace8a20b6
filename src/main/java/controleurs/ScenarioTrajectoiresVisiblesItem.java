/*
 * A scenario item that switches trajectory display: applyItem passes the stored after flag to the
 * view controller and applyItemReverse passes the before flag, so replay can step both ways.
 */
package controleurs;

import java.util.Date;

public class ScenarioTrajectoiresVisiblesItem extends ScenarioDefaultOnOffItem{

	/** Trajectories shown before and after the item is applied
	 */
	public ScenarioTrajectoiresVisiblesItem() {
		super();
	}

	public ScenarioTrajectoiresVisiblesItem(ControleurVues cv, Date date, boolean before, boolean after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		cv.setTrajectoiresVisibles(isOnAfter,true);
	}

	public void applyItemReverse(){
		cv.setTrajectoiresVisibles(isOnBefore,true);
	}

	public String getType(){
		return "Trajectories mode change";
	}
}
