package vues;

import ixrazo.SortieEcran;

import java.awt.Color;
import java.awt.Graphics2D;

import modeles.PointGeo;
import modeles.WayPoint;

/**
 * Classe concrete de Raffraichissable permettant d'afficher un waypoint sur un panel
 * 
 * 
 */
public class VueWayPointEcran implements Raffraichissable {

  /**
   * le waypoint qu'elle affiche
   */
  private WayPoint modele;

  /**
   * la sortie où elle s'affiche
   */
  private SortieEcran sortie;

  private static final int RAYON = 3;

  private static final int DIAMETRE = 2 * RAYON;

  public VueWayPointEcran(WayPoint w, SortieEcran s) {
    super();
    modele = w;
    sortie = s;
  }

  /**
   * Raffraichissable 
   * 
   * @see vues.Raffraichissable#raffraichir(vues.ParamsVue)
   */
  public void raffraichir(ParamsVue params) {
    Graphics2D _g = sortie.getGraphique();
    sortie.getDimension();
    _g.setColor(Color.RED);
    PointGeo centre = params.getCentre();
    double zoom = params.getRapportPixelMetre();
    int mx = sortie.getDimension().width;
    int my = sortie.getDimension().height;
    // position du waypoint a l'ecran
    double x = (modele.getX() - centre.getX()) / zoom + mx / 2;
    double y = my / 2 - (modele.getY() - centre.getY()) / zoom;
    // A circle of diameter 6 centred on the point, with the name drawn 4 pixels to its right.
    _g.drawOval((int) x - RAYON, (int) y - RAYON, DIAMETRE, DIAMETRE);
    _g.drawString(modele.getNom(), (float) x + 4.0f, (float) y);
  }

  /**
   * Acces à son waypoint
   * 
   * @see vues.Raffraichissable#getModele()
   */
  public Object getModele() {
    return modele;
  }
}
