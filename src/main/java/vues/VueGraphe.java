/*
 * Base for profile graphs of a trajectory plotted against distance travelled, with the current
 * position fixed at the horizontal centre. Subclasses supply the plotted values through
 * getValeurYactuelle and getValeurY, and the label through getString. raffraichir draws the label,
 * then a lightly filled area for the earlier points back to the left edge, then one line segment
 * per pair of points from the current index to the right edge. Vertical pixel positions come from
 * the output's calculeY.
 */
package vues;

import ixrazo.SortieGraph;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import modeles.Trajectoire;

public abstract class VueGraphe implements Raffraichissable {
	protected Trajectoire modele;
	protected SortieGraph sortie;
	protected int choixUnite = 0;
	public final static int DEFAUT = 0;
	
	public VueGraphe(Trajectoire modele, SortieGraph sortie) {
		this.modele = modele;
		this.sortie = sortie;
	}
	
	public void setChoixUnite(int choix) {
		choixUnite = choix;
	}
	/** 
	 * {@inheritDoc}
	 */
	public void raffraichir(ParamsVue vue) {	
		Graphics2D g2d = sortie.getGraphique();
		Dimension dimTemp = sortie.getDimension();
		int largeur = dimTemp.width;
		int longueur = dimTemp.height;
		int nMetres = (int)sortie.getLargeurMetres();
		int nUnites = (int)(sortie.getValueMax() - sortie.getValueMin());

		g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setColor(modele.getCouleur());
				
		// Horizontal scale; for example, a width of 400 for 200 m shown gives 2 pixels per metre.
		double pixelsPerMetre = largeur / (double) nMetres;
		double pixelsPerUnite = longueur / (double) nUnites;		
			
		// The current distance is scaled by 1000 to match the per-point distances used in both
		// loops.
		double curMetre = modele.getDistanceParcourue() * 1000;
		double x = largeur / 2;	
		GeneralPath gp = new GeneralPath();
		double valeurYactuelle = getValeurYactuelle();		
		double yActuel = sortie.calculeY(valeurYactuelle);
		// The label sits at the centre, 10 pixels below the current value.
		g2d.drawString(getString(), (float)largeur / 2, (float)yActuel + 10);		
		gp.moveTo((float)largeur / 2, (float)yActuel);
		// Zone remplie : des points précédents jusqu'au bord gauche
		for(int courante = modele.getIndiceAvant(); courante >= 0; courante--) {
			double valeurY = getValeurY(courante);	
			// A point 30 m behind at 2 pixels per metre lands 60 pixels left of centre.
			x = pixelsPerMetre * (modele.getDistanceParcourue(courante) - curMetre)+ largeur / 2;
			gp.lineTo((float)x, (float)sortie.calculeY(valeurY));
			// The first point left of the edge is still added before stopping, so the area reaches
			// the border; x keeps that value for closing the shape.
			if(x < 0) {
				break;
			}
		}		
		// Drop to the bottom at the last x, then return to the centre, so the area under the curve
		// is closed.
		gp.lineTo((float)x, (float)longueur);	
		gp.lineTo((float)largeur / 2, (float)longueur);	
		gp.closePath();	
		
		// Courbe des points suivants jusqu'au bord droit
		for(int courante = modele.getIndiceAvant(); courante < modele.getNombrePoints() - 1; courante++) {
			double valeurY = getValeurY(courante);
			double valeurYsuivant = getValeurY(courante + 1);
			double distance = modele.getDistanceParcourue(courante);
			double distanceSuivante = modele.getDistanceParcourue(courante + 1);
			double x1 = pixelsPerMetre * (distance - curMetre) + largeur / 2;			
			double x2 = pixelsPerMetre * (distanceSuivante - curMetre) + largeur / 2;			
			double y1 = sortie.calculeY(valeurY);
			double y2 = sortie.calculeY(valeurYsuivant);	
			g2d.setColor(modele.getCouleur());
			Line2D.Double ligne = new Line2D.Double(x1, y1, x2, y2);		
			g2d.draw(ligne);
		
			// Stops after the first segment ending past the right edge; that segment is still
			// drawn and gets clipped by the surface.
			if(x2 > largeur) {
				break;
			}
		}
		g2d.draw(gp);
		// The area is filled at low opacity, then the composite is set back to the default SRC_OVER.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.18f));
		g2d.fill(gp);		
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
	}
		
	public abstract double getValeurYactuelle();
	public abstract double getValeurY(int i);
	public abstract String getString();

	public Object getModele() {
		return modele;
	}
}
