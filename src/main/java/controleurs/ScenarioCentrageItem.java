/*
 * Scenario item that moves the view centre. applyItem sets the centre to (xAfter, yAfter), and
 * applyItemReverse restores (xBefore, yBefore).
 */
package controleurs;

import java.util.Date;
import java.util.StringTokenizer;

public class ScenarioCentrageItem extends DefaultScenarioItem{
	
	private double xAfter, yAfter, xBefore, yBefore;
	
	public ScenarioCentrageItem() {
		super();
	}
		
	public ScenarioCentrageItem(ControleurVues cv, Date date, double xBefore, double yBefore, 
			double xAfter, double yAfter){		
		super(cv,date);
		this.xBefore=xBefore;
		this.yBefore=yBefore;
		this.xAfter=xAfter;
		this.yAfter=yAfter;		
	}
	
	public void setValues(String before, String after){
		// Each text is read as "x,y". Tokens after the second are ignored, a missing token throws
		// NoSuchElementException, and a non-number throws NumberFormatException.
		StringTokenizer tokensBefore=new StringTokenizer(before, ",");
		xBefore= Double.parseDouble(tokensBefore.nextToken());
		yBefore= Double.parseDouble(tokensBefore.nextToken());
		
		StringTokenizer tokensAfter=new StringTokenizer(after, ",");
		xAfter= Double.parseDouble(tokensAfter.nextToken());
		yAfter= Double.parseDouble(tokensAfter.nextToken());
	}
	
	public String getType(){
		return "Center Point change";
	}
	
	public String getBefore(){
		// Written as "x, y". Double.parseDouble trims the space left after the comma, so setValues
		// can read this text back.
		return xBefore+", "+yBefore;
	}
	
	public String getAfter(){
		return xAfter+", "+yAfter;
	}
	
	public void applyItem(){
		cv.setCentre(xAfter, yAfter);
	}
	
	public void applyItemReverse(){
		cv.setCentre(xBefore, yBefore);
	}
}
