/*
 * A scenario item for a replay acceleration change: applying it sets the stored after value on the
 * view controller, and reversing it restores the before value.
 */
package controleurs;

import java.util.Date;

public class ScenarioSpeedItem extends ScenarioDefaultIntValueItem{

	/** Replay acceleration before and after the item is applied
	 */
	public ScenarioSpeedItem() {
		super();
	}

	public ScenarioSpeedItem(ControleurVues cv, Date date, int before, int after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		cv.setAcceleration(valueAfter,true);
	}

	public void applyItemReverse(){
		cv.setAcceleration(valueBefore,true);
	}

	public String getType(){
		return "Speed setting change";
	}
}
