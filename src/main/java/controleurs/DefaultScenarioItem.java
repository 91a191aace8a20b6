/*
 * Base class for timed scenario items. It holds the item's date and the view controller the item
 * acts on. exportGPX writes the item as a scenarioItem XML element, taking the type, before and
 * after texts from the subclass's getType, getBefore and getAfter and escaping each through
 * PostResults.escapeXml.
 */
package controleurs;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import modeles.PostResults;

public abstract class DefaultScenarioItem implements ScenarioItem{
	protected Date date;
	protected ControleurVues cv;

	public DefaultScenarioItem() {
	}

	public DefaultScenarioItem(ControleurVues cv, Date date){
		// Copies the date, so that later changes to the caller's Date object do not move this item
		// in time.
		this.date=new Date(date.getTime());
		this.cv=cv;
	}

	public void setBasics(ControleurVues cv, Date date){
		// Unlike the constructor, this keeps the given Date object itself, so changing that object
		// afterwards changes this item's date.
		this.date=date;
		this.cv=cv;
	}

	public Date getDate() {
		return date;
	}
	
	/* Export GPX*/
	public void exportGPX(PrintWriter pw){
		pw.print("<scenarioItem>\n");
		
		// The date is written as epoch milliseconds, not through exportDate.
		pw.print(" <date>"+date.getTime()+"</date>\n");
		pw.print(contenuGPX()+"\n");
		
		pw.print("</scenarioItem>\n");
	}
	
	public String contenuGPX(){
		
		return " <type>"+PostResults.escapeXml(getType())+"</type>\n"
		+ "  <before>"+PostResults.escapeXml(getBefore())+"</before>\n"
		+ "  <after>"+PostResults.escapeXml(getAfter())+"</after>\n";
	}
	
	public String exportDate(Date d){
		DecimalFormat df= new DecimalFormat("00");
		Calendar c=creationDateCalendar(d);
		// Calendar.MONTH is zero-based, hence the +1: March reads 2 and is written "03".
		String ctime=c.get(Calendar.YEAR)+"-"+df.format(c.get(Calendar.MONTH)+1)+"-"+df.format(c.get(Calendar.DATE))+"T";
		ctime+=df.format(c.get(Calendar.HOUR_OF_DAY))+":";
		ctime+=df.format(c.get(Calendar.MINUTE))+":";
		ctime+=df.format(c.get(Calendar.SECOND))+"Z";
		return ctime;
	}

	public Calendar creationDateCalendar(Date d){
		Calendar c= Calendar.getInstance();
		c.setTime(d);
		return c;
	}
}
