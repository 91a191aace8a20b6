package vues;

import ixrazo.SortieGraph;

import modeles.Trajectoire;

/**
 * vue graphique (en ordonnees) de la vmg
 * 
 * 
 * 
 *  
 */
public class VueTrajVmg extends VueGraphe {

  /**
   * charge la trajectoire et le panel
   */
  public VueTrajVmg(Trajectoire t, SortieGraph s) {
    super(t, s);
  }

  public double getValeurYactuelle() {
    return modele.getVmgActuelle();
  }

  public double getValeurY(int i) {
    return modele.getVmg(i);
  }

  public String getString() {
    // The cast to int drops decimals: 4.9 is shown as 4 knots.
    return "" + ((int) modele.getVmgActuelle()) + " knots";
  }

}
