/*
 * Draws one comment's text on the screen graphics, but only while the model reports it active at
 * the view's current date. The font and the centring offsets are cached between redraws and
 * rebuilt when the size or text changes. The position comes either from fixed screen coordinates
 * or from geographic coordinates projected through the view centre and scale. Progressive comments
 * fade in over a duration scaled by the view's acceleration.
 */
package vues;

import ixrazo.SortieEcran;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import modeles.Comment;
import modeles.PointGeo;

/**
 * Version Ecran de la vue pour les commentaires.
 */
public class VueCommentEcran implements Raffraichissable {

	private Comment modele;
	private SortieEcran sortie;
	private Font font = null;
	/**
	 * Starts at -1 so that, for any positive size, the first active redraw builds the font and
	 * offsets.
	 */
	private int memoSize = -1;
	private String memoText = "";
	private static final int TIME = 5000; // en ms.	
	private int deltaX;
	private int deltaY;
	
	public VueCommentEcran(Comment modele, SortieEcran sortie) {
		this.modele = modele;
		this.sortie = sortie;
	}
	/** 
	 * {@inheritDoc}
	 */
	public void raffraichir(ParamsVue vue) {
		if(modele.isActive(vue.getDateCourante())) {

			if(memoSize != modele.getSize() || memoText != modele.getText()) {
				memoSize = modele.getSize();
				memoText = modele.getText();
				font = new Font(null, Font.BOLD, memoSize);
				// A new JPanel supplies font metrics without needing the real drawing surface.
				FontMetrics fontMetrics = new JPanel().getFontMetrics(font);			
				// Half the text width is subtracted at draw time, so the string is centred
				// horizontally on its point.
				deltaX = fontMetrics.stringWidth(modele.getText()) / 2;
				deltaY = fontMetrics.getLeading() / 2;
			}

			Graphics2D graphique = sortie.getGraphique();
			sortie.getDimension();
			
			Color color = modele.getColor();
			if(modele.isProgressive()){ 
				// Changement de transparence progressif en fonction du temps.	
				int dureeProg = TIME * vue.getAcceleration(); 	
				// Alpha grows linearly with the time since the comment's start date and is capped
				// at 255. With acceleration 2, dureeProg is 10000, and 3000 ms elapsed gives
				// (3000+180)*255/10000 = 81.
				int alpha = (int) Math.min(vue.getDateCourante().getTime() - modele.getDebut().getTime()
						+ 90 * vue.getAcceleration(), dureeProg) * 255 / dureeProg;				
				int red = color.getRed();
				int green = color.getGreen();
				int blue = color.getBlue();										
				graphique.setColor(new Color(red,green,blue, alpha));	
			}
			else {
				graphique.setColor(color);
			}			


			double x;
			double y;
			if(modele.isFixedToScreen()) {
				x = modele.getXScreen();
				y = modele.getYScreen();				
			}
			else {
				// The offset from the centre, divided by the scale, gives pixels from the window
				// middle; y is subtracted because screen y grows downwards. For example, 50 m east
				// at a ratio of 0.5 gives x = width/2 + 100.
				PointGeo pointCentral = vue.getCentre();
				double rapportPixelMetre = vue.getRapportPixelMetre();
				// Dimensions de la fenettre
				int largeur = sortie.getDimension().width;
				int hauteur = sortie.getDimension().height;
				
				// Recalage et rescaling pour que le commentaire soit affiche au bon endroit.
				x = (modele.getX() - pointCentral.getX()) / rapportPixelMetre  + largeur / 2;
				y = hauteur / 2  - (modele.getY() - pointCentral.getY()) / rapportPixelMetre;			
			}
			graphique.setFont(font);
			graphique.drawString(modele.getText(), (float)x - deltaX, (float)y - deltaY);
		}
	}

	public Object getModele() {
		return modele;
	}
}
