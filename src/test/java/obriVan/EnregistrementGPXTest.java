/*
 * Saves a session to GPX and reads it back. It opens the example session and adds jibe comments
 * and a scenario through the menus. On the Swing thread it then adds a screen-fixed comment,
 * changes view settings and names, and saves with enregistrementGPX. It parses the file into a
 * second window and compares tracks, waypoints, comments and scenario entries in order. The JVM
 * default zone is moved away from UTC for the test and restored in ferme, so any zone shift
 * between writing and reading changes the compared dates. A second test checks that empty ele
 * elements lose neither points nor the waypoint.
 */
package obriVan;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;
import controleurs.Scenario;
import controleurs.ScenarioItem;

import ixrazo.JTableScenario;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.SwingUtilities;

import modeles.Comment;
import modeles.ParseurGPX;
import modeles.PointGeo;
import modeles.Trajectoire;
import modeles.WayPoint;

import org.junit.After;
import org.junit.Test;

/**
 * File > Save GPX, then the file opened in a fresh window gives back the same tracks, waypoints,
 * comments and scenario, names and text included. Run away from UTC: the dates are written and
 * read in local time.
 */
public class EnregistrementGPXTest {

	/**
	 * Read when the test instance is built, before the test changes the JVM-wide default, so ferme
	 * can put it back for later tests.
	 */
	private TimeZone fuseau = TimeZone.getDefault();

	@After
	public void ferme() {
		TimeZone.setDefault(fuseau);
		// Disposes every frame, which includes both windows opened by ouvre.
		fermeCadres();
	}

	@Test
	public void enregistrerPuisRouvrir() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		final Programme a = ouvre(new File("exemples/session.gpx"));
		final ControleurVues cv = a.gpsar.getControleurVues();
		a.clic("jibeComments");
		a.clic("enregistrementScenario");
		final File f = File.createTempFile("session", ".gpx");
		f.deleteOnExit();
		// All model changes and the save run in one Swing task, so the save sees every change and
		// no other event runs in between.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The comment lasts 60000 ms, and the current date set below falls 30123 ms after
				// its start, inside that interval and with a millisecond part the scenario dates
				// must keep.
				Comment fixe = new Comment("Fixe", new PointGeo(cv.getCentre()), new Date(1176555600000L),
					new Date(1176555660000L), 20, true, new Color(10, 20, 30), true);
				// A screen-fixed comment keeps a pixel position, so 40 and 50 are compared
				// literally after reading.
				fixe.setFixedPosition(40, 50);
				cv.ajoutComment(fixe);
				a.gpsar.getControleurTemps().setDateCourante(1176555630123L);
				cv.setCartesVisibles(false, false);
				cv.setNombrePointsAvantApres(12, false);
				cv.setRapportPixelMetre(3.5, false);
				cv.centrer(cv.getCentre().getX() + 100.25, cv.getCentre().getY());
				cv.setCentreusesByNames(new String[] {"Jean", "Marie"}, false);
				// a track name, a waypoint name and a comment text holding XML's special characters
				((Trajectoire) cv.getTrajectoires().elementAt(0)).setNom("Jean & <Co>");
				((WayPoint) cv.getWayPoints().elementAt(0)).setNom("A \"1\" & '2'");
				fixe.setText("Fixe <&>");
				try {
					a.gpsar.enregistrementGPX(f);
				}
				catch (java.io.IOException e) {
					// Runnable.run cannot throw IOException; invokeAndWait passes the wrapped
					// failure on as an InvocationTargetException, which fails the test.
					throw new RuntimeException(e);
				}
			}
		});
		assertEquals(5, cv.getScenario().getSize());

		// A fresh window, so the comparison sees only what the file restored.
		Programme b = ouvre(f);
		ControleurVues cv2 = b.gpsar.getControleurVues();
		Vector t1 = cv.getTrajectoires(), t2 = cv2.getTrajectoires();
		assertEquals(2, t2.size());
		// Items are paired by index, so the file must keep both their order and their count.
		for (int i = 0; i < t1.size(); i++) {
			Trajectoire u = (Trajectoire) t1.elementAt(i), v = (Trajectoire) t2.elementAt(i);
			assertEquals(u.getNom(), v.getNom());
			assertEquals(u.getCouleur(), v.getCouleur());
			assertEquals(u.getNombrePoints(), v.getNombrePoints());
			for (int k = 0; k < u.getNombrePoints(); k++) {
				// Date.equals compares milliseconds, so any offset applied on writing but not on
				// reading fails here.
				assertEquals(u.getPoint(k).getDate(), v.getPoint(k).getDate());
				// Coordinates go through latitude and longitude text in the file, hence the 0.01
				// tolerance rather than exact equality.
				memeLieu(u.getPoint(k), v.getPoint(k));
			}
		}
		Vector w1 = cv.getWayPoints(), w2 = cv2.getWayPoints();
		assertEquals(2, w2.size());
		for (int i = 0; i < w1.size(); i++) {
			assertEquals(((WayPoint) w1.elementAt(i)).getNom(), ((WayPoint) w2.elementAt(i)).getNom());
			memeLieu((WayPoint) w1.elementAt(i), (WayPoint) w2.elementAt(i));
		}
		Vector c1 = cv.getComments(), c2 = cv2.getComments();
		assertEquals(11, c2.size());
		for (int i = 0; i < c1.size(); i++) {
			Comment u = (Comment) c1.elementAt(i), v = (Comment) c2.elementAt(i);
			assertEquals(u.getText(), v.getText());
			assertEquals(u.getDebut(), v.getDebut());
			assertEquals(u.getFin(), v.getFin());
			assertEquals(u.getColor(), v.getColor());
			assertEquals(u.getSize(), v.getSize());
			assertEquals(u.isProgressive(), v.isProgressive());
			assertEquals(u.isFixedToScreen(), v.isFixedToScreen());
			// Fixed comments have only a screen position; the others are compared by place.
			if (u.isFixedToScreen()) {
				assertEquals(40, v.getXScreen());
				assertEquals(50, v.getYScreen());
			}
			else memeLieu(u.getPosition(), v.getPosition());
		}
		Scenario s1 = cv.getScenario(), s2 = cv2.getScenario();
		assertEquals(5, s2.getSize());
		// The scenario table of the new window must show the 5 entries too, not only the model.
		assertEquals(5, ((JTableScenario) cherche(b.gpsar, JTableScenario.class)).getRowCount());
		for (int i = 0; i < s1.getSize(); i++) {
			ScenarioItem u = s1.getItem(i), v = s2.getItem(i);
			assertEquals(u.getClass(), v.getClass());
			// Every entry is expected at the current date set before saving, a fixed millisecond
			// value, not just the first window's value.
			assertEquals(new Date(1176555630123L), v.getDate());
			assertEquals(u.getBefore(), v.getBefore());
			assertEquals(u.getAfter(), v.getAfter());
		}
	}

	/** A window holding what the file gives */
	private static Programme ouvre(final File f) throws Exception {
		// An empty window; the file is then read as the menu does once the file is chosen.
		final Programme p = Programme.lance(new String[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ControleurVues cv = p.gpsar.getControleurVues();
				ControleurTemps ct = p.gpsar.getControleurTemps();
				new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(f);
			}
		});
		// Lets work queued during parsing finish before the caller inspects the window.
		Programme.attend();
		return p;
	}

	private static void memeLieu(PointGeo u, PointGeo v) {
		assertEquals(u.getX(), v.getX(), 0.01);
		assertEquals(u.getY(), v.getY(), 0.01);
	}

	/** A track point and a waypoint with an empty elevation, opened as the menu does, then read as tracks alone */
	@Test
	public void altitudesVides() throws Exception {
		final File f = File.createTempFile("vide", ".gpx");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The waypoint and the first track point have an empty ele; the second point has 1.
		w.write("<gpx><wpt lat=\"47.005\" lon=\"-2.499\"><ele></ele><name>Bouee</name></wpt><trk><trkseg>"
			+ "<trkpt lat=\"47.0\" lon=\"-2.5\"><ele></ele><time>2007-04-14T10:00:00Z</time></trkpt>"
			+ "<trkpt lat=\"47.001\" lon=\"-2.499\"><ele>1</ele><time>2007-04-14T10:00:10Z</time></trkpt></trkseg></trk></gpx>");
		w.close();
		final Programme p = ouvre(f);
		final ControleurVues cv = p.gpsar.getControleurVues();
		assertEquals(1, cv.getWayPoints().size());
		assertEquals(2, ((Trajectoire) cv.getTrajectoires().elementAt(0)).getNombrePoints());
		final Vector[] t = new Vector[1];
		// parsingTrajectoire reads only the tracks and returns them. The one-element array carries
		// the result out of the lambda, which can only capture effectively final variables.
		edt(() -> t[0] = new ParseurGPX(cv, p.gpsar.getControleurTemps(), p.gpsar.getPanneauDroit()).parsingTrajectoire(f));
		assertEquals(2, ((Trajectoire) t[0].elementAt(0)).getNombrePoints());
	}
}
