package ixrazo;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import modeles.ParseurGPX;
import modeles.ParseurNMEA;
import modeles.TrackPoint;
import modeles.Trajectoire;

import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The windows opened on one trajectory: the coach viewer (a double click in the trajectory list,
 * refreshed as time moves, closed by its button or the window) and the track point table (a row
 * moves time to it, Backspace deletes the chosen points).
 */
public class FenetresTrajectoireTest {

	private Programme p;
	private ControleurVues cv;
	private ControleurTemps ct;

	@Before
	public void lance() throws Exception {
		p = Programme.lance(null);
		cv = p.gpsar.getControleurVues();
		ct = p.gpsar.getControleurTemps();
	}

	@After
	public void ferme() {
		fermeCadres();
	}

	@Test
	public void coachViewer() throws Exception {
		// trois positions GPRMC à 10 s d'écart, 5 puis 6 puis 7 noeuds sur le fond
		final File f = File.createTempFile("coach", ".nmea");
		f.deleteOnExit();
		FileWriter fw = new FileWriter(f);
		for (int i = 0; i < 3; i++)
			fw.write("$GPRMC,1000" + i + "0,A,4700.0" + i + "0,N,00230.000,W," + (5 + i) + ".0,0.0,140407,,*00\n");
		fw.close();
		edt(() -> new ParseurNMEA(cv, ct, p.gpsar.getPanneauDroit()).parsing(f));
		final Trajectoire t = (Trajectoire) cv.getTrajectoires().elementAt(0);
		temps(t, 0);

		TinyCoachViewer tcv = doubleClic();
		// The third text field, in depth-first order, holds the speed.
		assertEquals("5.0", champ(tcv, 2));
		// premier emplacement libre : y = 25 (la fenêtre native peut s'y poser un peu après)
		assertEquals(25, yPose(tcv));
		// 15 s falls between the points at 10 s and 20 s, and the field shows the earlier point's
		// 6.0.
		temps(t, 15);
		assertEquals("6.0", champ(tcv, 2));

		final JButton fermer = (JButton) cherche(tcv, JButton.class);
		edt(() -> fermer.doClick());
		assertFalse(tcv.isShowing());
		// l'emplacement rendu sert à la fenêtre suivante
		final TinyCoachViewer autre = doubleClic();
		assertEquals(25, yPose(autre));
		edt(() -> autre.dispatchEvent(new WindowEvent(autre, WindowEvent.WINDOW_CLOSING)));
		assertFalse(autre.isShowing());
		// The closed viewer is no longer refreshed, so going back to 0 s leaves it at 6.0.
		temps(t, 0);
		assertEquals("6.0", champ(autre, 2));
	}

	private static int yPose(java.awt.Window w) throws Exception {
		// Waits up to 60 × 50 ms = 3 s for the native window to reach y = 25.
		for (int i = 0; i < 60 && w.getY() != 25; i++) Thread.sleep(50);
		return w.getY();
	}

	@Test
	public void tableDesPoints() throws Exception {
		edt(() -> new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(new File("exemples/session.gpx")));
		final Trajectoire jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
		// Marie enlevée, le menu ouvre la table de Jean sans demander laquelle
		edt(() -> p.gpsar.getPanneauDroit().suppressionGlobaleTrajectoire((Trajectoire) cv.getTrajectoires().elementAt(1)));
		p.clic("tableTrackPoints");
		AfficheurTableTrackPoints fenetre = (AfficheurTableTrackPoints) fenetre(AfficheurTableTrackPoints.class);
		assertNotNull(fenetre);
		final JTable table = (JTable) cherche(fenetre, JTable.class);

		edt(() -> table.setRowSelectionInterval(60, 60));
		// Time lands one second after point 60, so point 60 is the one before it.
		assertEquals(jean.getDate(60).getTime() + 1000, ct.getDateCourante().getTime());
		assertEquals(60, jean.getIndiceAvant());

		Vector enleves = new Vector();
		for (int i = 10; i <= 12; i++) enleves.addElement(jean.getPoint(i));
		TrackPoint treize = jean.getPoint(13);
		edt(() -> {
			table.setRowSelectionInterval(10, 12);
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\b'));
		});
		// Three points removed from 150 leaves 147, in both the trajectory and the table.
		assertEquals(147, jean.getNombrePoints());
		assertEquals(147, table.getRowCount());
		for (int i = 0; i < 3; i++) assertFalse(jean.getTrackPoints().contains(enleves.elementAt(i)));
		// Identity check: the old point 13 now sits at index 10.
		assertTrue(treize == jean.getPoint(10));

		// triée par numéro décroissant, la première ligne est le dernier point
		edt(() -> {
			((modeles.TableSorter) table.getModel()).sortByColumn(0, false);
			table.setRowSelectionInterval(0, 0);
		});
		assertEquals(jean.getDate(146), ct.getDateCourante());
	}

	/** Un double clic sur la première trajectoire de la liste ouvre son coach viewer */
	private TinyCoachViewer doubleClic() throws Exception {
		final JList liste = p.liste();
		final Window[] avant = Window.getWindows();
		edt(() -> {
			liste.setSelectedIndex(0);
			// Click count 2 at (5, 5) makes it a double click.
			liste.dispatchEvent(new MouseEvent(liste, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		});
		Window[] w = Window.getWindows();
		for (int i = 0; i < w.length; i++)
			if (w[i] instanceof TinyCoachViewer && w[i].isShowing() && !Arrays.asList(avant).contains(w[i]))
				return (TinyCoachViewer) w[i];
		return null;
	}

	private void temps(final Trajectoire t, final int secondes) throws Exception {
		edt(() -> {
			// The long literal keeps secondes * 1000 from overflowing int.
			ct.setDateCourante(t.getDateDebut().getTime() + secondes * 1000L);
			ct.controlerTrajectoires();
		});
	}

	private static String champ(Container c, int n) {
		Vector v = new Vector();
		champs(c, v);
		return ((JTextField) v.elementAt(n)).getText();
	}

	private static void champs(Container c, Vector v) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof JTextField) v.addElement(fils[i]);
			if (fils[i] instanceof Container) champs((Container) fils[i], v);
		}
	}

	private static Window fenetre(Class classe) {
		Window[] w = Window.getWindows();
		for (int i = 0; i < w.length; i++)
			if (classe.isInstance(w[i]) && w[i].isShowing()) return w[i];
		return null;
	}
}
