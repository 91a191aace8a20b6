/*
 * Base for scenario items that carry one double value before and one after the change. Values are
 * printed with Java's default double text, so "2" read by setValues is written back as "2.0".
 */
package controleurs;

import java.util.Date;

public abstract class ScenarioDefaultDoubleValueItem extends  DefaultScenarioItem{

	protected double valueAfter, valueBefore;

	
	public ScenarioDefaultDoubleValueItem() {
		super();
	}
		
	public ScenarioDefaultDoubleValueItem(ControleurVues cv,Date date, double valueBefore, double valueAfter){		
		super(cv,date);
		this.valueBefore=valueBefore;
		this.valueAfter=valueAfter;		
	}
	
	public void setValues(String before, String after){
		valueBefore= Double.parseDouble(before);
		valueAfter= Double.parseDouble(after);
	}
	

	public String getBefore(){
		return ""+valueBefore;
	}
	
	public String getAfter(){
		return ""+valueAfter;
	}
	
	
}
