/*
 * Holds one rider's summary for a table row (name, colour, number of runs, best run speeds and
 * average speed) and maps a column index to the value shown.
 */
package modeles;

import java.awt.Color;

import utils.FormatsNombres;

public class RiderData {
	
	/**Contient le nom du coureur*/
	private String nom;
	private Color couleurCoureur;
	private double vmoy;
	private double[] meilleursRuns;
	/**Le nombre de runs réalisés par ce coureur*/
	private int nruns;
	/** Le titre des colonnes*/
	public static final String[] COLONNES = new String[]{"Name", "Number of runs"};
	/** Le nombre de colonnes*/
	public static final int N_COLONNES = COLONNES.length;
	
	/**Constructeur, seules valeurs réellement intéressantes*/
	public RiderData(String nom, Color couleurCoureur, int nruns, double[] meilleursRuns, double vmoy){
		this.nom = nom;
		this.couleurCoureur = couleurCoureur;
		this.meilleursRuns = meilleursRuns;
		this.vmoy = vmoy;
		this.nruns = nruns;
	}

	/**
	 * Column 0 gives the name as coloured HTML and column 1 the run count. From column 2 on, the
	 * index minus two picks a best run, and any index past the array gives the average. With three
	 * best runs, columns 2 to 4 show them and column 5 the average, each with three decimals.
	 */
	public Object getElement(int column){
		if (column==0) return doColor(Color.white, couleurCoureur, nom);
		if (column==1) return new Integer(nruns);
		int indice=column-COLONNES.length;
		if (indice<meilleursRuns.length) return FormatsNombres.formatTroisApres.format(new Double(meilleursRuns[indice]));
		return FormatsNombres.formatTroisApres.format(new Double(vmoy));
	}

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
