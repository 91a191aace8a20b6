/*
 * A scenario item that switches waypoint display: applyItem passes the stored after flag to the
 * view controller and applyItemReverse passes the before flag back.
 */
package controleurs;

import java.util.Date;

public class ScenarioWaypointsVisiblesItem extends ScenarioDefaultOnOffItem{

	/** Waypoints shown before and after the item is applied
	 */
	public ScenarioWaypointsVisiblesItem() {
		super();
	}

	public ScenarioWaypointsVisiblesItem(ControleurVues cv, Date date, boolean before, boolean after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		cv.setWayPointsVisibles(isOnAfter,true);
	}

	public void applyItemReverse(){
		cv.setWayPointsVisibles(isOnBefore,true);
	}

	public String getType(){
		return "Waypoints mode change";
	}
}
