/*
 * Read-only display settings that the screen views query on each redraw: current date, view
 * centre, scale, trajectory mode and many on/off display switches. The int constants name the
 * trajectory display modes returned by getModeTrajectoire; for example, VuePartieTrajEcran returns
 * PARTIE_SPECIFIEE.
 */
package vues;

import colors.SpeedColorSettings;

import java.util.Date;

import modeles.PointGeo;

public interface ParamsVueTraj {
	/** 
	 * Mode d'affichage de la trajectoire
	 */
	public static final int COMPLET = 0;
	public static final int VOISINAGE = 1;	
	public static final int TRACE = 2;
	public static final int RIEN = 3;
	public static final int PARTIE_SPECIFIEE = 4;

	/**
	 * VueCommentEcran multiplies its fade duration by this value and then divides by the product,
	 * so it must not be zero while a progressive comment is active.
	 */
	public int getAcceleration();
	
	/**
	 *  La date courante.
	 */
	public Date getDateCourante();	
	
	/** 
	 * Le centre de visualisation.
	 */	
	public PointGeo getCentre();
	
	/** 
	 * Le rapport pixel/metre actuel.
	 */
	public double getRapportPixelMetre();
	public boolean isTrajectoiresVisibles();	
	public int getModeTrajectoire();
	public double getDirectionVent();	
	public boolean isAffichageVitesseKmh();
	public boolean isAffichageVitesseNoeuds();	
	public boolean isAffichageVitesseMph();
	public boolean isAffichagePerpendiculaireVent();
	public boolean isAffichageVitessePres();
	public boolean isAffichageNom();	
	public int getNombrePointsAvantApres();
	boolean isAffichageTrackPoints();		
	boolean isAffichageDistance();	
	boolean isAffichageDistanceToMark();	
	boolean isAffichageDistanceProjeteeToMark();		
	public boolean isAffichageAnglePres();
	public boolean isAffichageSpeed500();	
	public boolean isAffichageAltitude();	
	public boolean isAffichagePourcentage();
    public int getEpaisseur();
    public int getVisionVitesse();
    public PointGeo getMark();
    public boolean isColorSpeed();
    public SpeedColorSettings getColorSettings();
    public boolean isDegradeAutorise();   
    public boolean isVitessesMoyennes();   
    public double getDistanceMoyenne();
    public boolean isAffichageVentApparent();
    public double getVitesseVent();
    /**
     * Percentage that VueFondDeCarte uses only when a map's own transparency is 100; it is divided
     * by 100 to get the alpha, and 100 means the map is drawn fully opaque.
     */
    public int getMapsTransparency();
}
