/*
 * A scenario item that replays a trajectory display mode change: applyItem sets the stored after
 * value on the view controller, and applyItemReverse restores the before value.
 */
package controleurs;

import java.util.Date;

public class ScenarioModeTrajectoireItem extends ScenarioDefaultIntValueItem{

	/** Trajectory display mode (ParamsVueTraj.COMPLET, VOISINAGE, TRACE) before and after
	 */
	public ScenarioModeTrajectoireItem() {
		super();
	}

	public ScenarioModeTrajectoireItem(ControleurVues cv, Date date, int before, int after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		cv.setModeTrajectoire(valueAfter,true);
	}

	public void applyItemReverse(){
		cv.setModeTrajectoire(valueBefore,true);
	}

	public String getType(){
		return "Trajectory Mode change";
	}
}
