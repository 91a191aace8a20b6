package ixrazo;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import modeles.ParseurGPX;
import modeles.Trajectoire;

import obriVan.InterfaceGPSAR;
import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The four graphs take their value ranges from every trajectory, follow a change of wind, are
 * switched on by the recorder's check boxes and draw each trajectory around its current position;
 * the polar speed rose is turned to the wind and each of its curves can be hidden.
 */
public class GraphesTest {

	private Programme p;
	private ControleurVues cv;
	private Trajectoire jean, marie;

	@Before
	public void charge() throws Exception {
		p = Programme.lance(null);
		cv = p.gpsar.getControleurVues();
		final ControleurTemps ct = p.gpsar.getControleurTemps();
		edt(() -> {
			new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(new File("exemples/session.gpx"));
			jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
			marie = (Trajectoire) cv.getTrajectoires().elementAt(1);
			// la couleur par défaut suit le nombre de trajectoires déjà créées (noir ou gris se
			// confondraient avec les traits de la rose)
			jean.setCouleur(Color.BLUE);
			marie.setCouleur(Color.RED);
			// Time set 120 s after Jean's start, and the current values follow it.
			ct.setDateCourante(jean.getDateDebut().getTime() + 120000);
			ct.controlerTrajectoires();
		});
	}

	@After
	public void ferme() {
		fermeCadres();
	}

	@Test
	public void lesGraphesSuiventLesTrajectoires() throws Exception {
		// With a null name the first component of the class is returned.
		AfficheurGraphe alti = (AfficheurGraphe) cherche(p.gpsar, Altigraphe.class, null);
		final AfficheurGraphe tachy = (AfficheurGraphe) cherche(p.gpsar, Tachygraphe.class, null);
		AfficheurGraphe upwind = (AfficheurGraphe) cherche(p.gpsar, UpwindGraph.class, null);
		// The speed range spans both trajectories: the lower minimum and the higher maximum.
		assertEquals(Math.min(jean.getVmin(), marie.getVmin()), tachy.getValueMin(), 0);
		assertEquals(Math.max(jean.getVmax(), marie.getVmax()), tachy.getValueMax(), 0);
		// altitudes toutes nulles : une plage d'une unité plutôt que vide
		assertEquals(0, alti.getValueMin(), 0);
		assertEquals(1, alti.getValueMax(), 0);

		// le vent tourne à l'est : la remontée au vent est recalculée, les bornes suivent
		double avant = upwind.getValueMax();
		edt(() -> cv.setDirectionVent(Math.PI / 2, false));
		assertEquals(Math.max(jean.getRemonteeVentMax(), marie.getRemonteeVentMax()), upwind.getValueMax(), 0);
		// With an east wind the upwind maximum drops below half of what it was.
		assertTrue(upwind.getValueMax() < avant / 2);

		// la case du magnétoscope active le graphe, qui trace Jean à sa position courante
		assertFalse(tachy.getEstActif());
		final JCheckBox vitesse = (JCheckBox) cherche(p.gpsar, JCheckBox.class, InterfaceGPSAR.resources.getString("tachygraphe"));
		edt(() -> vitesse.doClick());
		assertTrue(tachy.getEstActif());
		BufferedImage im = image(tachy);
		// The current position is drawn at mid-width, at the height calculeY gives for Jean's
		// current speed.
		int x = tachy.getWidth() / 2, y = (int) Math.round(tachy.calculeY(jean.getVitesseActuelle()));
		// A 3 × 5 pixel box absorbs the rounding of y.
		assertTrue(present(im, jean.getCouleur(), x - 1, y - 2, x + 1, y + 2));

		// un clic droit resserre la largeur montrée
		edt(() -> tachy.dispatchEvent(new MouseEvent(tachy, MouseEvent.MOUSE_CLICKED, 0,
			InputEvent.BUTTON3_MASK, 10, 10, 1, false, MouseEvent.BUTTON3)));
		// One right click divides the width shown by 1.5: 500 / 1.5 ≈ 333.33 m.
		assertEquals(500 / 1.5, tachy.getLargeurMetres(), 1e-9);
	}

	@Test
	public void laRoseTourneAvecLeVent() throws Exception {
		AfficheurRose rose = (AfficheurRose) cherche(p.gpsar, AfficheurRose.class, null);
		// The rose is drawn in the first child, so that child is clicked and painted.
		final JComponent zone = (JComponent) rose.getComponent(0);
		int h = zone.getHeight(), w = zone.getWidth();
		// deux clics droits grossissent la rose
		edt(() -> {
			for (int i = 0; i < 2; i++)
				zone.dispatchEvent(new MouseEvent(zone, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 10, 10, 1, false, MouseEvent.BUTTON3));
		});
		// Marie tire des bords vers le nord, vent du nord : ses vitesses sont au près, en haut
		BufferedImage im = image(zone);
		// The middle row h/2 is left out of both halves.
		int haut = compte(im, marie.getCouleur(), 0, 0, w - 1, h / 2 - 1), bas = compte(im, marie.getCouleur(), 0, h / 2 + 1, w - 1, h - 1);
		assertTrue(haut > 2 * bas);
		// A south wind turns the rose half a turn, so the counts of the two halves swap.
		edt(() -> cv.setDirectionVent(Math.PI, false));
		im = image(zone);
		assertTrue(compte(im, marie.getCouleur(), 0, h / 2 + 1, w - 1, h - 1) > 2 * compte(im, marie.getCouleur(), 0, 0, w - 1, h / 2 - 1));

		// moyennes et maxima cachés : il ne reste que le vecteur vitesse
		int tout = compte(im, marie.getCouleur(), 0, 0, w - 1, h - 1);
		final JCheckBox moyennes = (JCheckBox) cherche(rose, JCheckBox.class, InterfaceGPSAR.resources.getString("roseMoyennes"));
		final JCheckBox maxima = (JCheckBox) cherche(rose, JCheckBox.class, InterfaceGPSAR.resources.getString("roseMaxima"));
		edt(() -> {
			moyennes.doClick();
			maxima.doClick();
		});
		assertFalse(rose.isMoyennesVisibles() || rose.isMaximaVisibles());
		int reste = compte(image(zone), marie.getCouleur(), 0, 0, w - 1, h - 1);
		// The speed vector alone must use fewer than a third of the pixels the full rose used.
		assertTrue(reste > 0 && reste < tout / 3);
	}

	private static BufferedImage image(final JComponent c) throws Exception {
		final BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painted on the event thread into an offscreen image, so the pixels can be read back.
		edt(() -> c.paint(im.getGraphics()));
		return im;
	}

	private static int compte(BufferedImage im, Color couleur, int x1, int y1, int x2, int y2) {
		int n = 0;
		// Bounds are clamped to the image, so a box running past an edge is allowed.
		for (int x = Math.max(0, x1); x <= Math.min(x2, im.getWidth() - 1); x++)
			for (int y = Math.max(0, y1); y <= Math.min(y2, im.getHeight() - 1); y++)
				if (im.getRGB(x, y) == couleur.getRGB()) n++;
		return n;
	}

	private static boolean present(BufferedImage im, Color couleur, int x1, int y1, int x2, int y2) {
		return compte(im, couleur, x1, y1, x2, y2) > 0;
	}

	/** Le composant de cette classe, et de ce texte ou de ce nom s'il est donné */
	private static Component cherche(Container c, Class classe, String nom) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			// A name matches the component name or, for a check box, its text.
			if (classe.isInstance(fils[i]) && (nom == null || nom.equals(fils[i].getName())
					|| fils[i] instanceof JCheckBox && nom.equals(((JCheckBox) fils[i]).getText())))
				return fils[i];
			if (fils[i] instanceof Container && cherche((Container) fils[i], classe, nom) != null)
				return cherche((Container) fils[i], classe, nom);
		}
		return null;
	}
}
