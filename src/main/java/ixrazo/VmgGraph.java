package ixrazo;

import java.awt.Graphics2D;

public class VmgGraph extends AfficheurGraphe {
	
	/**
	 * Only the label is drawn here; the controller updates the curve on every repaint.
	 */
	protected void dessineGraphe(Graphics2D g) {
		
		// labeliser le graphe en haut à gauche
		g.drawString("VMG-Graph",POSX,POSY);
		controleurVues.miseAjourVmgGraphe();

	}
	
	
}
