/*
 * Exercises the display on a loaded GPX session. Setup parses exemples/session.gpx, frames all of
 * its trajectories and sets the clock 120 s after the first track's start. The tests then either
 * paint the Ecran into off-screen images and compare their pixels, or send synthetic mouse events
 * and read the right panel's labels. The helpers temps, image, differe, souris, bouton and valeur
 * are shared by both tests.
 */
package controleurs;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixrazo.Ecran;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import modeles.FondDeCarte;
import modeles.ParseurGPX;
import modeles.PointGeo;
import modeles.Trajectoire;

import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import utils.FormatsNombres;

/**
 * The display options of the menu change what the screen draws; the mouse on the screen measures
 * and shows its position; framing and dynamic centring keep the chosen boats in view.
 */
public class AffichageTest {

	private Programme p;
	private ControleurVues cv;
	private ControleurTemps ct;
	private Ecran ecran;
	private Trajectoire jean, marie;

	@Before
	public void charge() throws Exception {
		p = Programme.lance(null);
		cv = p.gpsar.getControleurVues();
		ct = p.gpsar.getControleurTemps();
		ecran = (Ecran) cherche(p.gpsar, Ecran.class, null);
		// comme le menu "ouvrirGPX", puis le cadrage de demo(), sans lancer la lecture
		edt(() -> {
			new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(new File("exemples/session.gpx"));
			cv.calibrage(cv.getTrajectoires().toArray());
		});
		// The first two trajectories in parse order, so the file must hold at least two tracks.
		jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
		marie = (Trajectoire) cv.getTrajectoires().elementAt(1);
		temps(120);
	}

	@After
	public void ferme() {
		fermeCadres();
	}

	@Test
	public void chaqueOptionChangeLEcran() throws Exception {
		// With this waypoint as the mark, distanceToMark and distanceProjeteeToMark have something
		// to draw.
		cv.setMark((PointGeo) cv.getWayPoints().elementAt(0));
		edt(() -> bouton("trajVoisinages").doClick());
		String[] options = {"kmh", "noeuds", "mph", "affichageNom", "affichageDistance", "distanceToMark",
			"distanceProjeteeToMark", "anglePres", "vitessePres", "pourcentage", "altitude", "trackPoints",
			"perpendiculaireVent", "ventApparent", "vitessesMoyennes", "colorSpeed", "degrade",
			"affichageEchelle", "affichageCouleurs"};
		// Each option is clicked, compared with the image before it, then clicked again so that
		// the next option starts from the same state; this relies on a second click undoing the
		// first.
		for (int i = 0; i < options.length; i++) {
			BufferedImage avant = image();
			p.clic(options[i]);
			assertTrue(options[i], differe(avant, image()));
			p.clic(options[i]);
		}

		// les réglages chiffrés que donnent les dialogues du menu
		p.clic("vitessesMoyennes");
		// vitessesMoyennes and ventApparent stay on for the numeric settings below.
		p.clic("ventApparent");
		BufferedImage avant = image();
		edt(() -> cv.setEpaisseur(6));
		// The first argument is evaluated before the assignment, so each check compares the
		// previous image with a new one, which then becomes the baseline.
		assertTrue(differe(avant, avant = image()));
		edt(() -> cv.setNombrePointsAvantApres(5, false));
		assertTrue(differe(avant, avant = image()));
		edt(() -> cv.setVisionVitesse(100));
		assertTrue(differe(avant, avant = image()));
		edt(() -> cv.setDistanceMoyenne(100));
		assertTrue(differe(avant, avant = image()));
		// With an averaging distance of 100, jean's partial length must come out at 100 m, within
		// 10 m.
		assertEquals(100, jean.getLongueurPartielle(), 10);
		edt(() -> cv.setVitesseVent(25));
		assertTrue(differe(avant, avant = image()));

		// une carte de 200 x 100 m autour du centre, puis sa transparence
		BufferedImage rouge = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++) rouge.setRGB(x, y, 0xFF0000);
		PointGeo c = cv.getCentre();
		// The corners lie 100 m west and 50 m south, then 100 m east and 50 m north, of the
		// centre, so the 200 x 100 pixel image spans 200 x 100 m.
		final FondDeCarte carte = new FondDeCarte(null, new ImageIcon(rouge), 0, 100, 200, 0,
			new PointGeo(cv.getZone(), c.getX() - 100, c.getY() - 50, 0), new PointGeo(cv.getZone(), c.getX() + 100, c.getY() + 50, 0), 100);
		carte.computeRapportPixelMetre();
		carte.computeAngle();
		edt(() -> cv.ajoutFondDeCarte(carte));
		avant = image();
		edt(() -> cv.setMapsTransparency(40));
		assertTrue(differe(avant, image()));
	}

	@Test
	public void sourisMesurePositionEtCentrage() throws Exception {
		image();
		int w = ecran.getWidth(), h = ecran.getHeight();
		double r = cv.getRapportPixelMetre();
		PointGeo pos = jean.getPositionActuelle();
		// The formula turns metres into screen pixels: x grows east from w/2 and y is flipped
		// because screen y grows downwards. For example, 30 m east with r = 0.5 m per pixel gives
		// w/2 + 60.
		int x = (int) Math.round((pos.getX() - cv.getCentre().getX()) / r + w / 2.);
		int y = (int) Math.round(h / 2. - (pos.getY() - cv.getCentre().getY()) / r);

		// la souris sur le bateau montre sa position
		souris(MouseEvent.MOUSE_MOVED, x, y);
		assertEquals(pos.getLatitudeWGS84(), FormatsNombres.format25.parse(valeur("Lat. =")).doubleValue(), 1e-4);
		assertEquals(pos.getLongitudeWGS84(), FormatsNombres.format35.parse(valeur("Long. =")).doubleValue(), 1e-4);
		p.clic("coordonneesUTM");
		souris(MouseEvent.MOUSE_MOVED, x, y);
		// Rounding x and y to whole pixels shifts the point by up to half a pixel on each axis,
		// and the labels show integers, hence the 2r + 1 m tolerance.
		assertEquals(pos.getX(), Integer.parseInt(valeur("UTM-X=")), 2 * r + 1);
		assertEquals(pos.getY(), Integer.parseInt(valeur("UTM-Y=")), 2 * r + 1);

		// un glissé mesure la distance et l'angle depuis le nord
		souris(MouseEvent.MOUSE_PRESSED, x, y);
		souris(MouseEvent.MOUSE_DRAGGED, x + 100, y - 100);
		assertTrue(cv.isDragged());
		// A drag of 100 px right and 100 px up is 100√2 px long, times r metres per pixel, and
		// points 45° east of north.
		assertEquals(100 * Math.sqrt(2) * r, cv.getMesureDistance(), 1e-6);
		assertEquals(45, cv.getAngle(), 1e-6);
		souris(MouseEvent.MOUSE_RELEASED, x + 100, y - 100);
		assertFalse(cv.isDragged());

		// centrage dynamique sur Jean : la vue le suit quand il sort du cadre
		final JList liste = p.liste();
		edt(() -> liste.setSelectedIndex(0));
		edt(() -> bouton("centrage").doClick());
		edt(() -> cv.setRapportPixelMetre(0.5, false));
		temps(200);
		image();
		image();
		// After the jump to 200 s, the view centre must sit exactly on jean's current position.
		assertEquals(jean.getPositionActuelle().getX(), cv.getCentre().getX(), 1e-6);
		assertEquals(jean.getPositionActuelle().getY(), cv.getCentre().getY(), 1e-6);

		// le cadrage sur les deux bateaux les montre en entier
		edt(() -> liste.setSelectionInterval(0, 1));
		edt(() -> bouton("cadrage").doClick());
		Trajectoire[] trajs = {jean, marie};
		// Every point of both tracks, once projected, must fall inside the 0..w by 0..h screen.
		for (int k = 0; k < 2; k++)
			for (int i = 0; i < trajs[k].getNombrePoints(); i++) {
				double px = (trajs[k].getPoint(i).getX() - cv.getCentre().getX()) / cv.getRapportPixelMetre() + w / 2.;
				double py = h / 2. - (trajs[k].getPoint(i).getY() - cv.getCentre().getY()) / cv.getRapportPixelMetre();
				assertTrue(px >= 0 && px <= w && py >= 0 && py <= h);
			}
	}

	private void temps(final int secondes) throws Exception {
		edt(() -> {
			// Multiplying by 1000L computes the offset in long, so large second counts do not
			// overflow int.
			ct.setDateCourante(jean.getDateDebut().getTime() + secondes * 1000L);
			ct.controlerTrajectoires();
		});
	}

	/** L'image de l'écran, peinte maintenant, sans le compteur d'images par seconde */
	private BufferedImage image() throws Exception {
		final BufferedImage im = new BufferedImage(ecran.getWidth(), ecran.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> ecran.paint(im.getGraphics()));
		// This rectangle is filled with the default graphics colour, so changes in the image-rate
		// counter between two paints do not count as differences.
		im.getGraphics().fillRect(0, 0, 60, 14);
		return im;
	}

	/**
	 * Both images must have the same size; the loop returns at the first differing pixel.
	 */
	private static boolean differe(BufferedImage a, BufferedImage b) {
		for (int x = 0; x < a.getWidth(); x++)
			for (int y = 0; y < a.getHeight(); y++)
				if (a.getRGB(x, y) != b.getRGB(x, y)) return true;
		return false;
	}

	private void souris(final int id, final int x, final int y) throws Exception {
		// BUTTON1_DOWN_MASK is set only for drags, since a drag event carries the held button in
		// its modifiers.
		edt(() -> ecran.dispatchEvent(new MouseEvent(ecran, id, System.currentTimeMillis(),
			id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	private AbstractButton bouton(String nom) {
		return (AbstractButton) cherche(p.gpsar.getPanneauDroit(), AbstractButton.class, nom);
	}

	/** Le texte de l'étiquette qui suit celle-ci dans le panneau droit */
	private String valeur(String legende) {
		Vector v = new Vector();
		etiquettes(p.gpsar.getPanneauDroit(), v);
		// The loop stops one short of the end because the value is the next label; null means the
		// caption was not found or was last.
		for (int i = 0; i < v.size() - 1; i++)
			if (legende.equals(((JLabel) v.elementAt(i)).getText())) return ((JLabel) v.elementAt(i + 1)).getText();
		return null;
	}

	private static void etiquettes(Container c, Vector v) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof JLabel) v.addElement(fils[i]);
			// The search is depth-first, so labels come in component-tree order; a JLabel is also
			// a Container, so its children are searched too.
			if (fils[i] instanceof Container) etiquettes((Container) fils[i], v);
		}
	}
}
