/*
 * Scenario item that changes which tracks are focused. It stores the track names in force before
 * and after the change and passes one list or the other to setCentreusesByNames.
 */
package controleurs;

import java.util.Date;
import java.util.StringTokenizer;

public class ScenarioCentreusesItem extends DefaultScenarioItem{

	private String[] namesBefore;
	private String[] namesAfter;

	public ScenarioCentreusesItem() {
		super();
	}

	public ScenarioCentreusesItem(ControleurVues cv, Date date, String[] namesBefore,String[] namesAfter){
		super(cv,date);
		this.namesBefore=namesBefore;
		this.namesAfter=namesAfter;
	}

	public void setValues(String before,String after){
		StringTokenizer tokensBefore=new StringTokenizer(before, ",");
		// The array is sized by countTokens. An empty text gives an empty array, and
		// StringTokenizer skips adjacent commas, so "a,,b" gives two names.
		namesBefore=new String[tokensBefore.countTokens()];
		int i=0;
		while(tokensBefore.hasMoreTokens()){
			namesBefore[i]=tokensBefore.nextToken();
			i++;
		}
		System.out.println("1- dans centreuses i="+i);

		StringTokenizer tokensAfter=new StringTokenizer(after, ",");
		namesAfter=new String[tokensAfter.countTokens()];
		int j=0;
		while(tokensAfter.hasMoreTokens()){
			namesAfter[j]=tokensAfter.nextToken();
			j++;
		}
		System.out.println("2- dans centreuses i="+j);
	}

	public void applyItem(){
		cv.setCentreusesByNames(namesAfter,true);
	}

	public void applyItemReverse(){
		cv.setCentreusesByNames(namesBefore,true);
	}

	public String getType(){
		return "Track(s) focus change";
	}

	public String getBefore(){
		return exportNames(namesBefore);
	}

	public String getAfter(){
		return exportNames(namesAfter);
	}

	public String exportNames(String[] names){
		// Joins the names with commas and no spaces, so {"a","b"} gives "a,b", and a null array
		// gives "". The result splits back into the same names in setValues.
		String s="";
		if(names!=null)
			for(int i=0; i< names.length; i++){
				if(i>0)
					s+=",";
				s+=names[i];
			}
		return s;
	}
}
