/*
 * Supplies speed values to the VueGraphe curve, both the current value and the value at each point
 * index, plus a text label. The label shows the current speed twice: once as is, in km/h, and once
 * divided by TrackPoint.NOEUDS to give knots.
 */
package vues;

import ixrazo.SortieGraph;

import modeles.TrackPoint;
import modeles.Trajectoire;

import utils.FormatsNombres;

/**
 * vue graphique (en ordonnees) de la vitesse
 * 
 * 
 * 
 *  
 */
public class VueTrajTachy extends VueGraphe {

  public static final int KMH = 0;

  public static final int NOEUDS = 1;

  /**
   * charge la trajectoire et le panel
   */
  public VueTrajTachy(Trajectoire t, SortieGraph s) {
    super(t, s);
  }

  public double getValeurYactuelle() {
    return modele.getVitesseActuelle();
  }

  public double getValeurY(int i) {
    return modele.getVitesse(i);
  }

  public String getString() {
    return "["
      + FormatsNombres.formatUnApres.format(modele.getVitesseActuelle())
      + " km/h] ["
      + FormatsNombres.formatUnApres.format(modele.getVitesseActuelle()
        / TrackPoint.NOEUDS) + " noeuds]";
  }

}
