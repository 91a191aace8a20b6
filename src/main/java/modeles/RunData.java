/*
 * Holds the figures of one run for a table row: rider name and colours, projected and linear
 * speed, minimum and maximum speed, run length, distance actually covered, duration and date.
 * getElement maps a column index to its shown value, and COLONNES and WIDTHS give header and width
 * for the same index.
 */
package modeles;

import java.awt.Color;
import java.util.Date;

import utils.FormatsNombres;

public class RunData {
	
	/**Contient le nom du coureur*/
	private String nom;
	private Color couleurCoureur;
	private Color couleurRun;
	private double vitesse;
	private double vitesseNonProjetee;
	private double vmin;
	private double vmax;
	private double runDistance;
	/**Distance réellement parcourue*/
	private double trueDistance;
	private double duree;
	private Date date;
	/** Le titre des colonnes*/
	public static final String[] COLONNES = new String[]
	                                                  {
			"Name",
			"Speed",
			"linear Speed",
			"min Speed",
			"max Speed",
			"Run length",
			"Distance",
			"Time (s.)",
			"Date"
	                                                  };
	/**
	 * One width per header, in the same order as COLONNES, so both arrays must change together.
	 */
	public static final int WIDTHS[] = new int[]{150, 80, 80, 80, 80, 80, 80, 80, 150};
	/** Le nombre de colonnes*/
	public static final int N_COLONNES = COLONNES.length;
	
	/**Constructeur, seules valeurs réellement intéressantes*/
	public RunData(String nom, Color couleurCoureur, Color couleurRun, double vitesse, double vitesseNonProjetee,
	                                                  double vmin, double vmax, double runDistance, double trueDistance, double duree, Date date){
		this.nom = nom;
		this.couleurCoureur = couleurCoureur;
		this.couleurRun = couleurRun;
		this.vitesse = vitesse;
		this.vitesseNonProjetee = vitesseNonProjetee;
		this.vmin = vmin;
		this.vmax = vmax;
		this.runDistance = runDistance;
		this.trueDistance = trueDistance;
		this.duree = duree;
		this.date = date;
	}

	/**
	 * Wraps formatted speed text so a table sorts it by number rather than by characters: the
	 * comma becomes a dot before parsing, so "12,500" ranks above "9,750" although it comes first
	 * as text.
	 */
	public class StringDouble implements Comparable {
		private String contenuString;
		public StringDouble(String s){
			contenuString = s;
		}
		public int compareTo(Object o) {
			if (o instanceof StringDouble)
				return (new Double(contenuString.replace(',','.'))).compareTo(new Double(((StringDouble)o).contenuString.replace(',','.')));
			return this.compareTo(o);
		}
		public String toString(){
			return contenuString;
		}
	};
	
	/**
	 * Columns 0 to 8 follow COLONNES. Only column 1 is wrapped in StringDouble for numeric
	 * sorting, column 8 gives the Date object itself, and any other index gives null.
	 */
	public Object getElement(int column){
		switch (column) {
		case 0: return doColor(Color.white, couleurCoureur, nom);
		case 1: return new StringDouble(FormatsNombres.formatTroisApres.format(new Double(vitesse)));
		case 2: return FormatsNombres.formatTroisApres.format(new Double(vitesseNonProjetee));
		case 3: return FormatsNombres.formatTroisApres.format(new Double(vmin));
		case 4: return FormatsNombres.formatTroisApres.format(new Double(vmax));
		case 5: return FormatsNombres.formatTroisApres.format(new Double(runDistance));
		case 6: return FormatsNombres.formatTroisApres.format(new Double(trueDistance));
		case 7: return FormatsNombres.formatTroisApres.format(new Double(duree));
		case 8: return date;
		}
		return null;
	}

	/**
	 * Builds the start of an HTML paragraph with background and text colours written as rgb
	 * triples (white gives rgb(255,255,255)); the message is inserted unescaped.
	 */
	public String doColor(Color backGround, Color fontColor, String message){
	    return "<html>"+
	        "<p font=14 bgcolor=rgb("+backGround.getRed()+","+backGround.getGreen()+","+backGround.getBlue()+")"+
	        " color=rgb("+
					fontColor.getRed()+","+
					fontColor.getGreen()+","+
					fontColor.getBlue()+")"+
	        ">"+
	        message+
	        "</p>";
	  }
	
	
	
}
