/*
 * Base for scenario items that carry one int value before and one after the change. setValues uses
 * Integer.parseInt, which throws NumberFormatException on text such as "2.0" or " 2".
 */
package controleurs;

import java.util.Date;

public abstract class ScenarioDefaultIntValueItem extends  DefaultScenarioItem{

	protected int valueAfter, valueBefore;

	
	public ScenarioDefaultIntValueItem() {
		super();
	}
		
	public ScenarioDefaultIntValueItem(ControleurVues cv,Date date, int valueBefore, int valueAfter){		
		super(cv,date);
		this.valueBefore=valueBefore;
		this.valueAfter=valueAfter;		
	}
	
	public void setValues(String before, String after){
		valueBefore= Integer.parseInt(before);
		valueAfter= Integer.parseInt(after);
	}
	

	public String getBefore(){
		return ""+valueBefore;
	}
	
	public String getAfter(){
		return ""+valueAfter;
	}
	
	
}
