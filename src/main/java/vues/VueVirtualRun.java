package vues;

import ixrazo.SortieEcran;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import modeles.PointGeo;
import modeles.VirtualRun;

/**
 * Classe concrete de Raffraichissable permettant d'afficher le contour d'un virtual run sur un panel
 * 
 * 
 */
public class VueVirtualRun implements Raffraichissable {

  /**
   * le parcourt qu'elle affiche
   */
  private VirtualRun modele;

  /**
   * la sortie où elle s'affiche
   */
  private SortieEcran sortie;

  private static final int RAYON = 10;

  private static final int DIAMETRE = 2 * RAYON;

  private double angle = 0.0;

  public VueVirtualRun(VirtualRun v, SortieEcran s) {
    super();
    modele = v;
    sortie = s;
  }

  /**
   * Raffraichissable 
   * 
   * @see vues.Raffraichissable#raffraichir(vues.ParamsVue)
   */
  public void raffraichir(ParamsVue params) {
    // Nothing is drawn, and the start label does not turn, while the run is not available.
    if (!modele.isDisponible()) {
      return;
    }
    // le libelle start tourne un peu a chaque rafraichissement
    angle += 0.1;

    Graphics2D _g = sortie.getGraphique();
    sortie.getDimension();
    _g.setColor(Color.RED);

    PointGeo centre = params.getCentre();
    double zoom = params.getRapportPixelMetre();
    int mx = sortie.getDimension().width;
    int my = sortie.getDimension().height;
    // on trace le contour
    // en reliant chaque point

    GeneralPath poly = new GeneralPath();
    PointGeo[] cont = modele.getContour();
    for (int i = 0; i < cont.length; i++) {
      // Metres relative to the view centre are divided by metres per pixel and moved to the output
      // centre; y is subtracted because screen y grows downward.
      double x = (cont[i].getX() - centre.getX()) / zoom + mx / 2;
      double y = my / 2 - (cont[i].getY() - centre.getY()) / zoom;
      // The first point opens the path and each following one is joined to it.
      if (i == 0) {
        poly.moveTo((float) x, (float) y);
      } else {
        poly.lineTo((float) x, (float) y);
      }
    }
    // et on ferme le parcourt
    poly.closePath();
    // Grey at alpha 100 of 255, so the track underneath stays visible.
    _g.setColor(new Color(100, 100, 100, 100));
    _g.fill(poly);
    
    //tracé joli du start en tournant, au premier et au dernier point
    _g.setColor(Color.BLACK);
    // The step is length-1, so only the first and last points get the label; the max with 1 keeps
    // a one-point contour from looping forever.
    for (int i = 0; i < cont.length; i += Math.max(1, cont.length - 1)) {
      // The label circles its point at radius RAYON; the -13 and +6 roughly centre the text.
      _g.drawString(
        "start",
        (int) (((cont[i].getX() - centre.getX()) / zoom + mx / 2) + RAYON
          * Math.cos(angle) - 13),
        (int) (((my / 2) - (cont[i].getY() - centre.getY()) / zoom) + RAYON
          * Math.sin(angle) + 6));
    }
  }

  /**
   * Acces à son parcourt
   * 
   * @see vues.Raffraichissable#getModele()
   */
  public Object getModele() {
    return modele;
  }
}
