package vues;

import ixrazo.SortieGraph;

import modeles.Trajectoire;

/**
 * vue graphique (en ordonnees) de la remontee au vent
 * 
 * 
 * 
 *  
 */
public class VueTrajUpwind extends VueGraphe {

  /**
   * charge la trajectoire et le panel
   */
  public VueTrajUpwind(Trajectoire t, SortieGraph s) {
    super(t, s);
  }

  public double getValeurYactuelle() {
    return modele.getAltitudeVentActuelle();
  }

  public double getValeurY(int i) {
    return modele.getAltitudeVent(i);
  }

  public String getString() {
    // Altitude, positive gain and negative gain are cast to int, so the fractional part is
    // dropped, not rounded; the gains are taken at modele.getIndiceAvant().
    return ""
      + ((int) modele.getAltitudeVentActuelle())
      + " m. "
      + "[+"
      + ((int) modele.getRemonteeVentPositif(modele.getIndiceAvant()))
      + "]"
      + " ["
      + ((int) modele.getRemonteeVentNegatif(modele.getIndiceAvant()))
      + "]";
  }

}
