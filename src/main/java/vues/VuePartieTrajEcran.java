package vues;

import ixrazo.SortieEcran;

import modeles.Trajectoire;

/**
 * Version Ecran de la vue de la partie de la trajectoire pour une trajectoire.
 * Comme une vue de trajectoire, sans les points tournants et ne peut montrer
 * que la partie comprise entre deux indices passés en paramètres.
 */
public class VuePartieTrajEcran extends VueTrajEcran {
	/**
	 * Fixed stroke width, ignoring the view parameters.
	 */
	private static final int EPAISSEUR = 5;
	private int indiceDebut;
	private int indiceFin;

	/**
	 * La vue.
	 */	
	public VuePartieTrajEcran(Trajectoire modele, SortieEcran sortie, int debut, int fin) {
		// Delegates so derived classes share the same base setup; the indices stay 0 through this
		// constructor.
		this(modele, sortie);
		indiceDebut = debut;
		indiceFin = fin;
	}

	/** 
	 * Constructeur pour les classes dérivées.
	 */
	public VuePartieTrajEcran(Trajectoire modele, SortieEcran sortie) {
		super(modele, sortie);
	}

	/**
	 *  Un mobile peut ne pas être autorisé à être affiché car il s'agit d'une
	 *  vue de trajectoire.
	 */
	protected boolean isDessineMobileAutorise() {
		// Never draws the moving object, since this view only shows a portion of a trajectory.
		return false;
	}

	/** 
	 * Mode d'affichage pour la trajectoire.
	 */
	protected int getModeTrajectoire(ParamsVue vue) {
		// Always this mode, whatever the view parameters say, so that only the points between the
		// start and end indices are drawn.
		return ParamsVue.PARTIE_SPECIFIEE; 
	}

	/**
	 * L'indice du point de la trajectoire qui correspond au début de la partie
	 * à dessiner.
	 */
	protected int getIndiceDebut() {
		return indiceDebut;
	}

	/**
	 * L'indice du point de la trajectoire qui correspond à la fin de la partie
	 * à dessiner.
	 */
	protected int getIndiceFin() {
		return indiceFin;
	}

	/** 
	 * L'épaisseur pour le tracé de la trajectoire.
	 */
	protected int getEpaisseur(ParamsVue vue) {
		return  EPAISSEUR;
	}	
}
