/*
 * Bundles one Trajectoire model with the five views built for it, so a single reference gives
 * access to the model and to each of its views through the matching getter.
 */
package rentaRen;

import modeles.Trajectoire;

import vues.VueTrajAlti;
import vues.VueTrajEcran;
import vues.VueTrajRose;
import vues.VueTrajRoseVitesse;
import vues.VueTrajTachy;


public class TrajectoireRentaRen {
	
	private Trajectoire modele;
	private VueTrajEcran vueEcran;
	private VueTrajAlti vueAlti;
	private VueTrajTachy vueTachy;
	private VueTrajRose vueRose;
	private VueTrajRoseVitesse vueRoseVitesse;
	
	/**
	 * Each argument is stored as given with no null check, so a getter returns null for any view
	 * passed as null.
	 */
	public TrajectoireRentaRen(Trajectoire model, VueTrajEcran vueEcran, VueTrajAlti vueAlti, VueTrajTachy vueTachy,
			VueTrajRose vueRose, VueTrajRoseVitesse vueRoseVitesse){
		
		this.modele=model;
		this.vueEcran=vueEcran;
		this.vueAlti=vueAlti;
		this.vueTachy=vueTachy;
		this.vueRose=vueRose;
		this.vueRoseVitesse=vueRoseVitesse;
	}
	
	public Trajectoire getModele(){
		return modele;
	}
	
	public VueTrajEcran getVueTrajEcran(){
		return vueEcran;
	}
	
	public VueTrajAlti getVueTrajAlti(){
		return vueAlti;
	}
	
	public VueTrajTachy getVueTrajTachy(){
		return vueTachy;
	}

	public VueTrajRose getVueTrajRose() {
		return vueRose;
	}

	public VueTrajRoseVitesse getVueTrajRoseVitesse() {
		return vueRoseVitesse;
	}
	
	
	
}
