/*
 * Draws a moving boat's current speed on a rose panel, as a vector from the panel centre with its
 * angle taken relative to the wind direction. The vector's length is the speed converted to knots
 * times the panel's pixels per knot. A solid square marks the tip of the vector. A dashed square
 * sits on the same line, with the distance scaled by the absolute sine of that angle. Each refresh
 * sets its own colours and strokes on the panel's Graphics2D, then leaves the solid stroke in
 * place.
 */
package vues;

import ixrazo.AfficheurRose;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import modeles.Trajectoire;

/**
 * concrétise la vue qui représente la vitesse sur une rose, humhum eulp, la
 * plus grande difficulté ici etant de mettre en place cet affichage
 * 
 * 
 */
public class VueTrajRoseVitesse implements Raffraichissable {

  /**
   * Half the side of both marker squares, so each square is 10 px wide and centred on its point by
   * subtracting T.
   */
  private static final int T = 5;

  private static final float[] dashed = { 3.0f, 3.0f };

  private static final BasicStroke pointilles =
    new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
      1.0f, dashed, 0.0f);

  private static final BasicStroke classique =
    new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

  /**
   * 
   * le parcourt sur lequel est calque cette vue
   * 
   */
  protected Trajectoire modele;

  /**
   * le composant (panel) sur lequel s'affiche cette vue
   * 
   */
  protected AfficheurRose sortie;

  public VueTrajRoseVitesse(Trajectoire t, AfficheurRose a) {
    modele = t;
    sortie = a;
  }

  /**
   * 
   * @see vues.Raffraichissable#raffraichir(vues.ParamsVue)
   */
  @Override
  public void raffraichir(ParamsVue params) {
    Graphics2D _g = sortie.getGraphique();
    Dimension d = sortie.getDimension();

    int mx1 = (int) d.getWidth();
    int my1 = (int) d.getHeight();

    _g.setStroke(classique);

    // Rotating by the wind direction lets the rose show the heading relative to the wind. Math.cos
    // and Math.sin below treat this difference as radians.
    double AngleV = modele.getAngleVitesse() - params.getDirectionVent();

    // The length is speed / 1.852, which turns km/h into knots, times pixels per knot; for example
    // 18.52 km/h at 5 px per knot gives a 50 px line.
    _g.setColor(modele.getCouleur());
    // l'affichage de vectoriel
    _g.draw(new Line2D.Double(
      mx1 / 2,
      my1 / 2,
      mx1
          / 2
          + modele.getVitesseActuelle()
          / 1.852
          * Math.cos(AngleV)
          * sortie.getPixelsParNoeud(),
      my1
          / 2
          + modele.getVitesseActuelle()
          / 1.852
          * Math.sin(AngleV)
          * sortie.getPixelsParNoeud()));
    _g.setColor(Color.black);
    // l'affichage de sa representation
    _g
      .draw(new Rectangle2D.Double(
        mx1
            / 2
            + modele.getVitesseActuelle()
            / 1.852
            * Math.cos(AngleV)
            * sortie.getPixelsParNoeud()
            - T,
        my1
            / 2
            + modele.getVitesseActuelle()
            / 1.852
            * Math.sin(AngleV)
            * sortie.getPixelsParNoeud() - T, 2 * T, 2 * T));
    // Scaling by |sin(AngleV)| puts this square at the tip when the angle is 90 degrees and at the
    // centre when it is 0 or 180 degrees.
    _g.setStroke(pointilles);
    _g
      .draw(new Rectangle2D.Double(
        mx1
            / 2
            + modele.getVitesseActuelle()
            * Math.abs(Math.sin(AngleV))
            / 1.852
            * Math.cos(AngleV)
            * sortie.getPixelsParNoeud()
            - T,
        my1
            / 2
            + modele.getVitesseActuelle()
            * Math.abs(Math.sin(AngleV))
            / 1.852
            * Math.sin(AngleV)
            * sortie.getPixelsParNoeud() - T, 2 * T, 2 * T));
    // Restores the solid stroke so that whatever draws next with this Graphics2D does not inherit
    // the dashes.
    _g.setStroke(classique);
  }

  /**
   * 
   * @see vues.Raffraichissable#getModele()
   */
  @Override
  public Object getModele() {
    return modele;
  }
}
