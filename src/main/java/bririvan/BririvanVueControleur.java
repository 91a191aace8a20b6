package bririvan;

import obriVan.InterfaceGPSAR;
import obriVan.ObjetInternational;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;

import javax.swing.ImageIcon;

public class BririvanVueControleur extends BririvanVue implements MouseListener, MouseMotionListener
// ----------------------------------------------------------------------------
// ---        Gestion des interactions souris sur une bririvan          ------
// ----------------------------------------------------------------------------
{
	private int xSouris = 0, ySouris = 0; // position de la souris
	private int dx,dy;
	private int xCentre= 0, yCentre = 0; // centre de la bririvan
    private boolean show= false;
  	private double angleControle = 0; // direction désignée par la souris


	public BririvanVueControleur (Bririvan g, ImageIcon icone){
	// Constructeur
		super(g,icone);

		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		// Registers this view under the key "bririvanAide" in the shared InterfaceGPSAR list.
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(this,"bririvanAide"));
	}

	public void mouseMoved(MouseEvent e)
	// gestion du déplacement de la souris
	{
		xSouris = e.getX();
		ySouris = e.getY();
		int dim = Math.min(getSize().height,getSize().width);
		xCentre = dim/2;
		yCentre = dim/2;
		dx = xSouris-xCentre;
		dy = ySouris-yCentre;
		// Nudges a cursor exactly on the centre so the vector is never zero; paintComponent
		// divides by its length.
		if (dx==0 && dy==0) dx--;
    	// The arguments are swapped and negated: a cursor below the centre gives 0, left π/2,
    	// above π, right 3π/2; the result stays in [0, 2π).
    	angleControle = -Math.atan2(dx,dy); //on veut que la position 0 soit Nord
    	if (angleControle<0)
    		angleControle += (2*Math.PI);

		repaint();
	}

	public void mouseDragged(MouseEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	// gestion du click de la souris -> changement de l'orientation de la bririvan
	{
      	// Applies the last hovered angle; a second click at the same angle fires no event, since
      	// setDirection ignores equal values.
      	bririvan.setDirection(angleControle);
	}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{
		show = true;
	}

	public void mouseExited(MouseEvent e)
	{
		// The repaint erases the help line; entering does not repaint, the next mouseMoved does.
		show = false;
		repaint();
	}

	public void paintComponent(Graphics g){
	// Affichage de la bririvan et du vecteur correspondant à la direction du vent
	// Même méthode paintComponent que la classe parente puis dessin de la droite
		super.paintComponent(g);
		if(show){
		// affichage de l'aide
			Graphics2D g2 = (Graphics2D)g;
			int dim = Math.min(getSize().height,getSize().width);
			xCentre = dim/2;
			yCentre = dim/2;
			// The vector is scaled to length dim/2, with the label at 80% of it: dim 200 and
			// cursor (100,50) give end (100,0) and label (100,20).
			double dist = Math.sqrt(dx*dx+dy*dy);
			// Longueur du vecteur égal à la moitié de la largeur de la fenêtre
			double xFin = xCentre+(dx)/dist*(dim/2);
			double yFin = yCentre+(dy)/dist*(dim/2);
			double xAngle = xCentre+(dx)/dist*(dim/2)*.8;
			double yAngle = yCentre+(dy)/dist*(dim/2)*.8;
			g2.setStroke(new BasicStroke((float)3,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND));
			g2.setColor(Color.BLUE);
			g2.draw(new Line2D.Double(xCentre,yCentre,xFin,yFin));
			g2.setColor(Color.BLACK);

			// Degrees are truncated, e.g. 3π/2 shows 270.
			g2.drawString(""+(int)(angleControle/Math.PI*180),(float)xAngle,(float)yAngle);
		}
	}
}
