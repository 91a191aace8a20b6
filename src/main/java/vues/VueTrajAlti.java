/*
 * Altitude profile for VueGraphe. The label shows the current altitude in metres, the positive and
 * negative elevation totals at the current point index, and the current percentage, each truncated
 * to an int.
 */
package vues;

import ixrazo.SortieGraph;

import modeles.Trajectoire;

public class VueTrajAlti extends VueGraphe {
	
	public VueTrajAlti(Trajectoire modele, SortieGraph sortie) {
		super(modele, sortie);
	}
	
	public double getValeurYactuelle() {
		return modele.getAltitudeActuelle();	
	}	
	public double getValeurY(int courante) {
		return modele.getAltitude(courante);
	}	
	
	public String getString() {
		return "" + (int)modele.getAltitudeActuelle() + " m. " +
		"[+" + (int)modele.getDenivelePositif(modele.getIndiceAvant()) + "]" + " [" + (int)modele.getDeniveleNegatif(modele.getIndiceAvant()) + "]" +
		" " + (int)modele.getPourcentageActuel() + "%";
	}
}
