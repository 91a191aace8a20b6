/*
 * Pairs a FondDeCarte model with its VueFondDeCarte view, so callers can reach either one from a
 * single object.
 */
package rentaRen;

import modeles.FondDeCarte;

import vues.VueFondDeCarte;


public class FondDeCarteRentaRen{
	
	private FondDeCarte modele;
	private VueFondDeCarte vue;
	
	public FondDeCarteRentaRen(FondDeCarte model, VueFondDeCarte vue){
		this.modele=model;
		this.vue=vue;
	}
	
	public FondDeCarte getModel(){
		return modele;
	}
	
	public VueFondDeCarte getVueFondDeCarte(){
		return vue;
	}
}
