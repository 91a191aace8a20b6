package controleurs;

import java.util.Date;

public class ScenarioScaleItem extends ScenarioDefaultDoubleValueItem{

	/** Scale in metres per pixel before and after the item is applied
	 */
	public ScenarioScaleItem() {
		super();
	}

	public ScenarioScaleItem(ControleurVues cv, Date date, double before, double after){
		super(cv,date, before, after);
	}

	public void applyItem(){
		// Replay passes true, whereas InterfaceGPSAR.setEchelle calls the same setter with false.
		cv.setRapportPixelMetre(valueAfter,true);
	}

	public void applyItemReverse(){
		cv.setRapportPixelMetre(valueBefore,true);
	}

	public String getType(){
		return "Scale change";
	}
}
