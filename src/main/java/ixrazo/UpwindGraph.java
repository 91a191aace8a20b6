/*
 * Draws the graph's label, then asks the view controller to update it.
 */
package ixrazo;

import java.awt.Graphics2D;

public class UpwindGraph extends AfficheurGraphe {

	protected void dessineGraphe(Graphics2D g) {

		g.drawString("upwind-Graph",POSX,POSY);
		controleurVues.miseAjourUpwindGraphe();
	}
}
