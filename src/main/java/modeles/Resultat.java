/*
 * Holds one line of a result display: a kind chosen from three constants, a pointed date and a
 * start date, two text parts, a colour and, for a run, the start and end point indices in a
 * trajectory. The kind is fixed at construction and is queried through the three is-methods.
 */
package modeles;

import java.awt.Color;
import java.util.Date;

public class Resultat{
	/** Pour caractériser l'affichage */
	public static final int RIDER = 0;
	public static final int RUBRIQUE = 1;
	public static final int POINTEUR_TEMPOREL = 2;
	/**
	 * Compared with RIDER, RUBRIQUE and POINTEUR_TEMPOREL; any other value makes all three
	 * is-methods return false.
	 */
	private int type;
	private Date datePointee;
	private Date dateDebut;
	/**Contenu de la ligne de résultat*/
	private String contenu1;
	private String contenu2;
	/**La couleur d'affichage.*/
	private Color couleur;
	/** Pour un run, ce sont des points dans une trajectoire */
	private int indiceDebut;
	private int indiceFin;
	private Trajectoire trajectoire;
	/**Constructeur*/
	public Resultat(int type, Date datePointee, Date dateDebut,
			String contenu1, String contenu2, Color couleur, int indiceDebut, int indiceFin, Trajectoire trajectoire){
		this.type = type;
		this.datePointee = datePointee;
		this.dateDebut = dateDebut;
		this.contenu1 = contenu1;
		this.contenu2 = contenu2;
		this.couleur = couleur;
		this.indiceDebut=indiceDebut;
		this.indiceFin=indiceFin;
		this.trajectoire = trajectoire;
	}

	/**
	 * For lines that are not runs: the indices are set to 0 and 0 and the trajectory to null, so
	 * getTrajectoire returns null for these.
	 */
	public Resultat(int type, Date datePointee, Date dateDebut,
			String contenu1, String contenu2, Color couleur){
		this (type, datePointee, dateDebut, contenu1, contenu2, couleur, 0, 0, null);
	}
	public Trajectoire getTrajectoire() {
	  return trajectoire;
  }
	public int getIndiceDebut(){return indiceDebut;}
	public int getIndiceFin(){return indiceFin;}
  public boolean isRiderName(){ return (type == RIDER)?true:false;}
  public boolean isPointeurTemporel(){ return (type == POINTEUR_TEMPOREL)?true:false;}
  public boolean isRubrique(){ return (type == RUBRIQUE)?true:false;}
  public Date getDatePointee(){return datePointee;}
  public Date getDateDebut() {return dateDebut;}
  /**Le texte complet du résultat*/
	public String getContenu() {return contenu1+contenu2;}
	/** Le contenu principal du résultat*/
	public String getContenu1() {return contenu1;}
  /**
   * Both parts are joined by string concatenation, so a null part appears as the text "null".
   */
  public String toString(){return getContenu();}
  public Color getCouleur(){return couleur;}	
}
