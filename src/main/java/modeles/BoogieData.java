/*
 * Holds one row of results for a named, colored run and turns it into table cells: getElement maps
 * a column index 0–8 to the value shown, in the order of COLONNES and WIDTHS. Speeds are wrapped
 * so a sorting table compares them as numbers while showing formatted text. The name cell is an
 * HTML string carrying the row color.
 */
package modeles;

import java.awt.Color;
import java.util.Date;

import utils.FormatsNombres;

public class BoogieData {
	
	private String nom;
	private Color color;
	private double speed;
	private double vmg;
	private double length;
	private double duration;
	private double wind;
	private double angleToWind;
	private String tack;
	private Date date;
	
	/**
	 * Header labels; index i here, WIDTHS[i] and getElement(i) must describe the same column, so
	 * reorder all three together.
	 */
	public static final String[] COLONNES = {
		"Name","Date","Wind direction","Tack","Speed","VMG","Angle to wind","Length","Duration"
		};
	public static final int[] WIDTHS = {
		100,100,80,80,80,80,80,80,80
		};

	public static final int N_COLONNES = COLONNES.length;
	
	public BoogieData(Color color, String name, Date date, double wind, String tack, double speed, double vmg, double angleToWind, double length, double duration){
		this.date=date;
		this.nom=name;
		this.color=color;
		this.wind=wind;
		this.tack=tack;
		this.speed=speed;
		this.vmg=vmg;
		this.angleToWind=angleToWind;
		this.length=length;
		this.duration=duration;
	}
	
	/**
	 * Keeps the formatted text for display but compares by parsed value, turning a decimal comma
	 * into a point first: "12,5" against "9,75" compares 12.5 with 9.75, where text order would
	 * put "12,5" first.
	 */
	public class StringDouble implements Comparable{ 
		private String contenuString;
		
		public StringDouble(String s){
			this.contenuString=s;
		}
		
		public int compareTo(Object o){
			if(o instanceof StringDouble)
				return new Double(contenuString.replace(',','.')).compareTo(new Double(((StringDouble)o).contenuString.replace(',','.')));
			else{
				return this.compareTo(o);
			}
		}
		
		public String toString(){return this.contenuString;}
	}
	
	public Object getElement(int column){
		switch (column){
			case 0 : return doColor(Color.WHITE, this.color, this.nom);
			case 1 : return this.date;
			// The int cast truncates toward zero, so 47.9 shows 47 and -3.7 shows -3.
			case 2 : return new Integer((int)this.wind);
			case 3 : return this.tack;
			case 4 : return new StringDouble(FormatsNombres.formatTroisApres.format(new Double(this.speed)));
			case 5 : return new StringDouble(FormatsNombres.formatTroisApres.format(new Double(this.vmg)));
			case 6 : return new Integer((int)this.angleToWind);
			// Length and duration come back as plain strings, so they compare as text, not
			// numbers.
			case 7 : return (FormatsNombres.formatTroisApres.format(new Double(this.length)));
			case 8 : return (FormatsNombres.formatTroisApres.format(new Double(this.duration)));
		}
		// Any column outside 0–8 yields null.
		return null;
	}
	
	/**
	 * Builds an HTML fragment, which Swing labels render, with background and text colors written
	 * as rgb() triples.
	 */
	public String doColor(Color backColor, Color color, String s){
		return  "<html><p font=14 bgcolor=rgb(" + backColor.getRed() +"," + backColor.getGreen() + "," + backColor.getBlue() +
							") color=rgb("+ color.getRed() + "," + color.getGreen() + "," +color.getBlue()+ ")>" +
							s + "</p>";
	}
}
