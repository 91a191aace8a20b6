package bririvan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BririvanVue extends JPanel implements ChangeListener
// ------------------------------------------------------------------------
//    -------- Notification du modèle et dessin d'une bririvan  ----------
// ------------------------------------------------------------------------
{
	protected Bririvan bririvan;
	private ImageIcon   image;
   	private boolean 	firstTime = true;
   	private Graphics2D  bufferGraphics; //permet le double buffer
	private BufferedImage buffer; // l'objet Buffer dans lequel on dessine
	private double angleAffichage = 0;
	private double angleBririvan = 0, angleBririvanAncien = 0; //angle previous=origine

	private ThreadAnimation threadActif;

	private static final int TAILLE_PAR_DEFAUT = 200;

    private int dim, dimAncien;

	/**
	 * bririvan and threadActif must be set before addChangeListener, which calls stateChanged at
	 * once and starts an animation from 0 to the current direction.
	 */
	public  BririvanVue (Bririvan g, ImageIcon im, int taille)
	// Constructeur
	{ super();
	  threadActif=null;
	  image = im;
	  bririvan = g;
	  g.addChangeListener(this);
      // A zero or negative size falls back to 200 pixels; the two-argument constructor relies on
      // this by passing -1.
      if (taille<=0)
      	taille=TAILLE_PAR_DEFAUT;
	  setPreferredSize (new Dimension(taille,taille) );
   	}
	public  BririvanVue (Bririvan g, ImageIcon im)
	{
		this(g,im,-1);
	}
	
	/**
	 * Called at every animation step; repaint only schedules a redraw.
	 */
	public void setAngleAffichage(double d){
		angleAffichage = d;
		repaint();
	}

   public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		dimAncien = dim;
		int dim = Math.min(getSize().height,getSize().width);

		if (firstTime==true || dim!=dimAncien){
		// l'affichage a lieu dans un "Buffer" hors écran pour éviter le scintillement
		// par défaut, la taille de celui-ci est identique à celle du JPanel
			creationBufferImage(dim);
			firstTime=false;
		}
		bufferGraphics.setColor(Color.BLUE);
		bufferGraphics.setBackground(Color.white);
		bufferGraphics.clearRect(0,0,dim,dim);
		bufferGraphics.drawString("Wind...",0,0);

	//	Chargement et dessin de l'image de la bririvan
		AffineTransform transformation = new AffineTransform();
		// Separate x and y ratios stretch the image to fill the dim×dim square, e.g. a 100×50
		// image at dim 200 gives echelleX=2, echelleY=4. The image is scaled first, then rotated about the
		// centre.
		double echelleX = (double)dim /(double)  image.getImage().getWidth(null);
		double echelleY = (double)dim / (double)  image.getImage().getHeight(null);
		transformation.rotate(angleAffichage, dim/2, dim/2);
		transformation.scale(echelleX, echelleY);
		bufferGraphics.drawImage(image.getImage(),transformation,this);

		g2.drawImage(buffer,0,0,this);

	}
	public void creationBufferImage(int dim){
	// pour la création du buffer hors écran
		buffer = (BufferedImage) createImage(dim,dim);
		bufferGraphics = buffer.createGraphics();
	}

	public void stateChanged(ChangeEvent e)
	// Reaction au changement d'etat du modèle -> mise à jour de l'affichage
	{
		// A running animation is stopped and its displayed angle becomes the new start, so the
		// vane does not jump back.
		if (threadActif!=null){
			angleBririvanAncien = threadActif.getAngleAffichage();
			threadActif.assassine();
		} else {
			angleBririvanAncien = angleBririvan;
		}
		angleBririvan = bririvan.getDirection();
		// mise à jour de la direction de la bririvan
		if (angleBririvan-angleBririvanAncien>Math.PI) angleBririvan-=2*Math.PI;
		if (angleBririvanAncien-angleBririvan>Math.PI) angleBririvanAncien-=2*Math.PI;
		threadActif = new ThreadAnimation(this,angleBririvanAncien,angleBririvan,bririvan);
		threadActif.start();
   	}
}
