/*
 * Base for scenario items that switch a setting on or off. setValues treats only "on", in any
 * letter case, as true, and any other text as false. getBefore and getAfter write "On" or "Off",
 * which read back to the same values.
 */
package controleurs;

import java.util.Date;

public abstract class ScenarioDefaultOnOffItem extends DefaultScenarioItem {

	protected boolean isOnBefore;
	protected boolean isOnAfter;

	public ScenarioDefaultOnOffItem() {
		super();
	}

	public ScenarioDefaultOnOffItem(ControleurVues cv, Date date, boolean isOnBefore, boolean isOnAfter){		
		super(cv,date);
		this.isOnBefore=isOnBefore;
		this.isOnAfter=isOnAfter;		
	}

	public void setValues(String before, String after){
		isOnBefore= before.equalsIgnoreCase("on");  
		isOnAfter = after.equalsIgnoreCase("on");
	}

	public String getBefore(){
		return isOnBefore? "On": "Off";
	}

	public String getAfter(){
		return isOnAfter? "On": "Off";
	}


}
