/*
 * Draws a calibrated background map image on the screen. Each redraw recomputes the map's scale
 * and angle. It then builds an affine transform that places the image's first calibration pixel at
 * that point's projected screen position, scaled and rotated. The image is drawn through that
 * transform, with alpha blending when the transparency is below 100.
 */
package vues;

import ixrazo.SortieEcran;

import java.awt.AlphaComposite;
import java.awt.geom.AffineTransform;

import modeles.FondDeCarte;

/**
 * Version permettant l'affichage d'un plan sur l'écran.
 */
public class VueFondDeCarte implements Raffraichissable {
	private FondDeCarte modele;
	private SortieEcran sortie;
	double hautGaucheX;
	double hautGaucheY;
	double basDroitX;
	double basDroitY;
	double rapportPixelMetreImageX;
	double rapportPixelMetreImageY;

	/**
	 * Constructeur.
	 */
	public VueFondDeCarte(FondDeCarte modele, SortieEcran sortie) {
		this.modele = modele;
		this.sortie = sortie;
		setAll();
	}

	/**
	 * Calcule l'angle et le "rapport pixel mètre".
	 */
	public void setAll() {
		modele.computeRapportPixelMetre();
		modele.computeAngle();	
	}

	/** 
	 * {@inheritDoc}
	 */
	public void raffraichir(ParamsVue vue) { 
		setAll();
		// Transforms act on image points in reverse order of addition: move the first calibration
		// pixel to the origin, rotate by the map angle, scale, then move it to its screen
		// position.
		AffineTransform transform = new AffineTransform();
		// The combined image-to-screen factor is the inverse of both ratios multiplied; for
		// example, map ratio 2 and view ratio 0.5 give 1.0.
		double echelleImage = 1.0 / modele.getRapportPixelMetre() / vue.getRapportPixelMetre();
		double deltaXGeo = modele.getFirstCalibrationPoint().getX() - vue.getCentre().getX();
		double deltaYGeo = modele.getFirstCalibrationPoint().getY() - vue.getCentre().getY();
		double deltaXEcran = deltaXGeo / vue.getRapportPixelMetre();
		double deltaYEcran = - (deltaYGeo / vue.getRapportPixelMetre());		
		transform.translate(deltaXEcran + sortie.getDimension().getWidth() / 2, deltaYEcran + sortie.getDimension().getHeight() / 2);  //Add translation to original transform
		transform.scale(echelleImage, echelleImage);  //Add scale to transform
		transform.rotate(modele.getAngle());
		transform.translate(-modele.getFirstX() , -modele.getFirstY() );  //Add translation to original transform
		int transparence = modele.getTransparency();
		// A map left at 100 falls back to the view-wide transparency setting.
		if(transparence == 100) {
			transparence = vue.getMapsTransparency();
		}
		if(transparence != 100) {
			sortie.getGraphique().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparence / 100.F));
		}
		sortie.getGraphique().drawImage(modele.getImageFond().getImage(), transform, null);
		// Restores full opacity so that whatever is drawn afterwards on the same graphics is not
		// blended.
		if(transparence != 100) {
			sortie.getGraphique().setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.F));			
		}
	}
	public Object getModele() {
		return modele;
	}
}
