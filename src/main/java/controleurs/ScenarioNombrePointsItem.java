package controleurs;

import java.util.Date;

public class ScenarioNombrePointsItem extends ScenarioDefaultIntValueItem{

	/** Number of points shown before and after the boat in neighbourhood mode
	 */
	public ScenarioNombrePointsItem() {
		super();
	}

	public ScenarioNombrePointsItem(ControleurVues cv, Date date, int before, int after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		// Scenario replay passes true, while the nombrePoints menu action calls the same setter
		// with false.
		cv.setNombrePointsAvantApres(valueAfter,true);
	}

	public void applyItemReverse(){
		cv.setNombrePointsAvantApres(valueBefore,true);
	}

	public String getType(){
		return "Number of points (Neighboorhood)";
	}
}
