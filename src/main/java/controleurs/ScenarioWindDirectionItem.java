/*
 * A scenario item for a wind direction change: applying it hands the after angle to the view
 * controller, and reversing it hands back the before angle.
 */
package controleurs;

import java.util.Date;

public class ScenarioWindDirectionItem extends ScenarioDefaultDoubleValueItem{

	/** Wind direction in radians, 0 for a wind from the north
	 */
	public ScenarioWindDirectionItem() {
		super();
	}

	public ScenarioWindDirectionItem(ControleurVues cv, Date date, double before, double after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		cv.setDirectionVent(valueAfter,true);
	}

	public void applyItemReverse(){
		cv.setDirectionVent(valueBefore,true);
	}

	public String getType(){
		return "Wind direction change";
	}
}
