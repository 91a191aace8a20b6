/*
 * A timed text note shown either at a geographic position or at fixed screen coordinates, active
 * from debut up to but not including fin. Setters adjust appearance, size and timing after
 * construction, and exportGPX writes the whole note as a gpsarComment XML element, with dates
 * formatted by exportDate. The no-argument constructor leaves text, dates, position and color
 * null, so those must be set before isActive or exportGPX are used.
 */
package modeles;

import java.awt.Color;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;


public class Comment {
    private String text;
    private Date debut; 
    private Date fin;
    private PointGeo position;
    /**
     * Point size in use; SIZES lists the choices offered.
     */
    private int size  = 12;
    private boolean progressive = false;
    private Color color ;
    private boolean fixedToScreen;
    private int xScreen = 0;
    private int yScreen  = 0;



    /**
     * Index into SIZES, so the default choice is SIZES[4], which is 14.
     */
    public static final int DEFAULT = 4 ;
    
    public static final int[] SIZES = { 
	    8,9,10,12,14,16,18,20,36,48,60
	    }; 
    /**
     * Boxed copies of SIZES in the same order, filled once by the static block below.
     */
    public static final Integer[] INTEGER_SIZES = new Integer[SIZES.length];
    static {
	for (int i=0; i<SIZES.length; i++)
	    INTEGER_SIZES[i] = new Integer(SIZES[i]);

    }
   
    public Comment() {
    }
    public Comment(String text, PointGeo position, Date debut, Date fin, 
		   int size, boolean progressive, Color color, boolean fixedToScreen) {
		this.text = text;
		this.position = position;
		this.debut = debut;
		this.fin = fin;
		this.size = size;
		this.progressive = progressive;
		this.color = color;
		this.fixedToScreen = fixedToScreen;
    }
    public boolean isFixedToScreen() {
	return this.fixedToScreen;
    }
    public void setFixedToScreen(boolean fixedToScreen) {
	this.fixedToScreen = fixedToScreen;
    }
    public PointGeo getPosition() {
	return position;
    }
    /**
     * Only stores the coordinates; they are used only while fixedToScreen is true, and this method
     * does not change that flag.
     */
    public void setFixedPosition(int xScreen, int yScreen) {
	this.xScreen = xScreen;
	this.yScreen = yScreen;
    }
    public void setColor(Color color) {
	this.color = color;
    }
    public Color getColor() {
	return this.color;
    }
    /**
     * dt is in minutes: 15 sets fin to debut plus 900000 ms. This changes the existing fin Date
     * object in place, so anything else holding that same Date sees the new time.
     */
    public void setDuree(int dt) {
	this.fin.setTime(debut.getTime() + dt*60*1000);
    }

    public void setText(String text) {
	this.text = text;
    }
    public void setSize(int size) {
	this.size = size;
    }
    public void setProgressive(boolean progressive) {
	this.progressive = progressive;
    }
    public int getSize() {
	return size;
    }
    public boolean isProgressive() {
	return this.progressive;
    }
    /**
     * Half-open interval: a date equal to debut is active, one equal to fin is not.
     */
    public boolean isActive(Date date) {
	return (date.compareTo(debut) >= 0 && date.before(fin));
    }
    public int getXScreen() {
	return this.xScreen;
    }
    public int getYScreen() {
	return this.yScreen;
    }
    public double getX() {
	return position.getX();
    }

    public double getY() {
	return position.getY();
    }

    public String getText() {
	return text;
    }

    public Date getDebut() {
	return debut;
    }

    public Date getFin() {
	return fin;
    }

    /**
     * The text is written XML-escaped, so characters such as < or & read back as they were.
     */
    public void exportGPX(PrintWriter f) {
	String res = ""; 
	res+= "\n<gpsarComment> ";
	res += "\n <text>" + PostResults.escapeXml(text) + "</text>";
	res += "\n <startTime>" + exportDate(debut) + "</startTime>";
	res += "\n <finishTime>" + exportDate(fin) + "</finishTime>";
	// Exactly one of location or screen coordinates is written, chosen by fixedToScreen; position
	// is read only when the note is not fixed to the screen.
	if (!fixedToScreen)
	    res += "\n <location lat=\"" + position.getLatitudeWGS84() + "\" lon=\"" +
			position.getLongitudeWGS84() + "\"/>";
	else
		    res += "\n <xScreen>" + xScreen + "</xScreen> <yScreen>" + yScreen + "</yScreen>";
	// getRGB packs alpha, red, green and blue into one int, so an opaque color prints as a
	// negative number.
	res += "\n <color>" + color.getRGB() + "</color>";
	res += "\n <progressive>" + progressive + "</progressive>";
	res += "\n <size>" + size + "</size>";
	res += "\n <fixedToScreen>" + fixedToScreen + "</fixedToScreen>";
	res += "\n</gpsarComment>";
	f.print(res);
    }



    
    /**
     * Written in the default time zone with a Z, as ParseurGPX.makeDate reads it, so the date read
     * comes back unchanged.
     */
    public String exportDate(Date date) {
	DecimalFormat d = new DecimalFormat("00");
	Calendar c = creationDateCalendar(date);
	// Calendar.MONTH counts from 0, hence the +1; the "00" format pads, so month index 2 becomes
	// "03" and hour 9 becomes "09". The year is not padded.
	String s = c.get(Calendar.YEAR) + "-" + d.format(c.get(Calendar.MONTH)+1) + "-"
	    + d.format(c.get(Calendar.DATE))+"T";
	s = s +d.format(c.get(Calendar.HOUR_OF_DAY));
	s = s + ":";
	s= s+ d.format(c.get(Calendar.MINUTE)) + ":" +d.format(c.get(Calendar.SECOND))+"Z";	
	return s;
    }

    /**
     * Uses the default time zone and locale, which is why exportDate writes local time.
     */
    public Calendar creationDateCalendar(Date creationDate) {
	Calendar c = Calendar.getInstance();
	c.setTime(creationDate);
	return c;
    }

}
