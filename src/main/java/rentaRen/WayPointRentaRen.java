package rentaRen;

import modeles.WayPoint;

import vues.VueWayPointEcran;


/**
 * Pairs a WayPoint model with its screen view, so a single object carries both and returns them
 * through its two getters.
 */
public class WayPointRentaRen{
	private WayPoint modele;
	private VueWayPointEcran vueEcran;	

	public WayPointRentaRen(WayPoint modele, VueWayPointEcran vueEcran){
		this.modele=modele;
		this.vueEcran=vueEcran;
	}
	
	public WayPoint getModele(){return this.modele;}
	
	public VueWayPointEcran getVueWayPointEcran(){return this.vueEcran;}
}
