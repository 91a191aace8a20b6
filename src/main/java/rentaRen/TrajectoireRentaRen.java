package rentaRen;

import modeles.Trajectoire;

import vues.VueTrajAlti;
import vues.VueTrajEcran;
import vues.VueTrajRose;
import vues.VueTrajRoseVitesse;
import vues.VueTrajTachy;


/**
 * Bundles one trajectory with its five views: screen, altitude, tachy, rose and speed rose.
 */
public class TrajectoireRentaRen {
	
	private Trajectoire modele;
	private VueTrajEcran vueEcran;
	private VueTrajAlti vueAlti;
	private VueTrajTachy vueTachy;
	private VueTrajRose vueRose;
	private VueTrajRoseVitesse vueRoseVitesse;
	
	public TrajectoireRentaRen(Trajectoire model, VueTrajEcran vue1, VueTrajAlti vue2, VueTrajTachy vue3,
			VueTrajRose r, VueTrajRoseVitesse rv){
		
		this.modele=model;
		this.vueEcran=vue1;
		this.vueAlti=vue2;
		this.vueTachy=vue3;
		this.vueRose=r;
		this.vueRoseVitesse=rv;
	}
	
	public Trajectoire getModele(){
		return modele;
	}
	
	public VueTrajEcran getVueTrajEcran(){
		return vueEcran;
	}
	
	/**
	 * The method name is spelled getVueTrajAli, and callers must use that spelling.
	 */
	public VueTrajAlti getVueTrajAli(){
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
