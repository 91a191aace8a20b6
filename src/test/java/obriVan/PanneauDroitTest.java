package obriVan;

import static obriVan.Programme.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import bririvan.BririvanVueControleur;
import bririvan.ThreadAnimation;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.Ecran;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JList;

import modeles.Trajectoire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The right panel's buttons on the selected trajectories, dynamic centring and the wind vane */
public class PanneauDroitTest {

	private Programme p;
	private ControleurVues cv;
	private ControleurTemps ct;
	private PanneauDroit pd;
	private JList liste;
	private Trajectoire jean, marie;

	/** La session d'exemple, ouverte comme le fait le menu "ouvrirGPX" une fois le fichier choisi */
	@Before
	public void ouvre() throws Exception {
		p = Programme.lance(null);
		cv = p.gpsar.getControleurVues();
		ct = p.gpsar.getControleurTemps();
		pd = p.gpsar.getPanneauDroit();
		liste = p.liste();
		p.ouvreGPX(new File("exemples/session.gpx"));
		jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
		marie = (Trajectoire) cv.getTrajectoires().elementAt(1);
	}

	@After
	public void ferme() throws Exception {
		edt(() -> p.dispose());
	}

	@Test
	public void coupureEtSuppression() throws Exception {
		// The cut is 121 s after Jean's start.
		final long coupure = jean.getDateDebut().getTime() + 121000;
		// The current date alone is not enough. The trajectories are updated to that date so the
		// split cuts there.
		temps(coupure);

		edt(() -> liste.setSelectedIndex(0));
		edt(() -> bouton(pd, "split").doClick());
		Vector trajs = cv.getTrajectoires();
		assertEquals(3, trajs.size());
		assertEquals(3, ct.getNombreTrajectoires());
		assertEquals(3, liste.getModel().getSize());
		// Splitting replaces Jean: Marie moves to index 0 and the two parts are added after her.
		Trajectoire debut = (Trajectoire) trajs.elementAt(1), fin = (Trajectoire) trajs.elementAt(2);
		assertEquals("Jean_BEGIN", debut.getNom());
		assertEquals(coupure, debut.getDateFin().getTime());
		assertEquals(coupure, fin.getDateDebut().getTime());

		edt(() -> liste.setSelectedIndex(2));
		edt(() -> bouton(pd, "supprimer").doClick());
		assertFalse(cv.getTrajectoires().contains(fin));
		assertEquals(2, ct.getNombreTrajectoires());
		assertEquals(2, liste.getModel().getSize());

		// Shift : seul le point d'avant la position courante de Marie s'en va
		temps(coupure);
		edt(() -> liste.setSelectedIndex(0));
		// doClick cannot hold Shift, so the event is built with SHIFT_MASK and sent directly.
		edt(() -> pd.actionPerformed(new ActionEvent(bouton(pd, "supprimer"), ActionEvent.ACTION_PERFORMED, "", ActionEvent.SHIFT_MASK)));
		assertEquals(149, marie.getNombrePoints());
		assertEquals(jean.getDateDebut().getTime() + 122000, marie.getDate(60).getTime());
	}

	@Test
	public void centrageDynamiqueRedessineLaVueRecentree() throws Exception {
		edt(() -> liste.setSelectedIndex(0));
		edt(() -> bouton(pd, "centrage").doClick());
		final Ecran ecran = (Ecran) cherche(p.gpsar, Ecran.class, null);
		// la girouette, qui tourne encore depuis l'ouverture, ne fait plus repeindre l'écran
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof ThreadAnimation) {
				((ThreadAnimation) t).assassine();
				t.join();
			}

		// Jean sort du cadre ; l'écran se repeint de lui-même, sans autre action
		edt(() -> bouton(p.gpsar, "goFin").doClick());
		// Waiting twice also covers work queued by tasks from the first wait, such as the repaint
		// after recentring.
		Programme.attend();
		Programme.attend();
		assertEquals(jean.getPositionActuelle().getX(), cv.getCentre().getX(), 1e-6);
		// l'image affichée, puis celle d'un nouveau dessin (sur le fil de Swing, qui y dessine)
		final int[][] images = new int[2][];
		edt(() -> {
			images[0] = pixels(ecran.getImage());
			// Painting into a throwaway image renews the screen's image, which is then compared
			// with the one shown before.
			ecran.paint(new BufferedImage(ecran.getWidth(), ecran.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
			images[1] = pixels(ecran.getImage());
		});
		assertArrayEquals(images[1], images[0]);
	}

	@Test
	public void girouetteDonneLeVentAToutesLesTrajectoires() throws Exception {
		final BririvanVueControleur girouette = (BririvanVueControleur) cherche(p.gpsar, BririvanVueControleur.class, null);
		// c is the centre of the square area of the vane.
		final int c = Math.min(girouette.getWidth(), girouette.getHeight()) / 2;
		double vmg = jean.getVmg(10);

		// la souris au-dessus du centre, puis un clic : vent de 180°
		edt(() -> {
			// 30 px straight above the centre.
			girouette.dispatchEvent(new MouseEvent(girouette, MouseEvent.MOUSE_MOVED, 0, 0, c, c - 30, 0, false));
			girouette.dispatchEvent(new MouseEvent(girouette, MouseEvent.MOUSE_CLICKED, 0, 0, c, c - 30, 1, false, MouseEvent.BUTTON1));
		});

		// π radians is the 180° that each trajectory is given.
		assertEquals(Math.PI, cv.getDirectionVent(), 1e-9);
		assertEquals(180, jean.getWind(), 1e-9);
		assertEquals(180, marie.getWind(), 1e-9);
		// A 180° wind is expected to give Jean's VMG the opposite sign.
		assertEquals(-vmg, jean.getVmg(10), 1e-6);
	}

	private void temps(final long date) throws Exception {
		edt(() -> {
			ct.setDateCourante(date);
			ct.controlerTrajectoires();
		});
	}

	/** Les pixels de l'image de l'écran, sans le compteur d'images par seconde */
	private static int[] pixels(BufferedImage im) {
		int w = im.getWidth();
		// The top 14 rows hold the frame rate counter and are left out. A 300 px high image gives
		// 286 rows.
		return im.getRGB(0, 14, w, im.getHeight() - 14, null, 0, w);
	}
}
