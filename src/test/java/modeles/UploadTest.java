/*
 * Drives the GPS menu downloads against a temporary text file that stands in for a unit. The
 * "port" user preference points at that file before the program starts. Each test clicks a menu
 * entry, then waits until no thread whose class name starts with modeles.Upload is alive. After
 * that it checks the trajectories, waypoints, progress window or messages that the program holds.
 * prepare saves the old preference and range restores it, so the user's real setting survives the
 * run.
 */
package modeles;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

import obriVan.InterfaceGPSAR;
import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import controleurs.ControleurVues;

/** Downloads from the GPS menu, through Upload and the device stand-in (a unit file as port) */
public class UploadTest {

	private String portAvant;
	private File unite;
	private Programme p;

	@Before
	public void prepare() throws Exception {
		// A null result means the key was absent, so range removes the key rather than storing
		// null.
		portAvant = InterfaceGPSAR.userPrefs.get("port", null);
		unite = File.createTempFile("unite", ".txt");
		FileWriter w = new FileWriter(unite);
		w.write("GARMIN eTrex test\n");
		// Two tracks of 12 points each. Track t is stamped at hour 1t, so 10 or 11, with seconds
		// from 10 to 21. Its latitude starts at 47 + 0.01·t and each point adds 0.0005 to both
		// coordinates.
		for (int t = 0; t < 2; t++) {
			w.write("TRK Bord " + t + "\n");
			for (int i = 0; i < 12; i++)
				w.write("TP " + (47 + t * 0.01 + i * 0.0005) + " " + (-2.5 + i * 0.0005) + " 2.0 2007-06-15T1"
					+ t + ":00:" + (10 + i) + "Z\n");
		}
		// Waypoint names contain a space ("Bouee 2"), and verifieWayPoints expects that whole name
		// back.
		w.write("WPT Bouee 1 47.003 -2.501\nWPT Bouee 2 46.999 -2.493\n");
		w.close();
		port(unite.getAbsolutePath());
		p = Programme.lance(new String[0]);
	}

	@After
	public void range() throws Exception {
		if (portAvant == null) InterfaceGPSAR.userPrefs.remove("port");
		else InterfaceGPSAR.userPrefs.put("port", portAvant);
		unite.delete();
		p.dispose();
	}

	private void port(String nom) {
		InterfaceGPSAR.userPrefs.put("port", nom);
	}

	/** Waits (bounded) until no download thread of Upload is left */
	private void attendTelechargements() throws Exception {
		// Polls every 200 ms for at most 40 s. If download threads are still alive when the
		// deadline passes, the test fails.
		long fin = System.currentTimeMillis() + 40000;
		boolean actif = true;
		while (actif && System.currentTimeMillis() < fin) {
			Thread.sleep(200);
			actif = false;
			// Threads are found by class name prefix, so any class in the modeles package whose
			// name starts with Upload counts as a download thread.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.isAlive() && t.getClass().getName().startsWith("modeles.Upload")) actif = true;
		}
		assertFalse("download threads still running", actif);
		Programme.attend();
	}

	private void verifieTrajectoires() {
		Vector trajs = p.gpsar.getControleurVues().getTrajectoires();
		assertEquals(2, trajs.size());
		for (int i = 0; i < 2; i++)
			assertEquals(12, ((Trajectoire) trajs.elementAt(i)).getNombrePoints());
		// the unit's UTC time, as a GPX time reads
		assertEquals(new Date(107, 5, 15, 10, 0, 10), ((Trajectoire) trajs.elementAt(0)).getDate(0));
		assertEquals(2, p.gpsar.getControleurTemps().getNombreTrajectoires());
		assertEquals(2, p.liste().getModel().getSize());
		Window[] w = Window.getWindows();
		// A JWindow whose content pane is a JProgressBar is the download's progress window. It
		// must be hidden once the downloads finish.
		for (int i = 0; i < w.length; i++)
			if (w[i] instanceof JWindow && ((JWindow) w[i]).getContentPane() instanceof JProgressBar)
				assertFalse("progress bar left open", w[i].isShowing());
	}

	private void verifieWayPoints() {
		Vector wps = p.gpsar.getControleurVues().getWayPoints();
		assertEquals(2, wps.size());
		assertEquals("Bouee 2", ((WayPoint) wps.elementAt(1)).getNom());
	}

	@Test
	public void tracesAffichees() throws Exception {
		p.clic("showDownload");
		p.clic("downloadTracks");
		attendTelechargements();
		// added while arriving (10th point), then not a second time at the end
		verifieTrajectoires();
		// A tracks-only download must not bring in waypoints.
		assertEquals(0, p.gpsar.getControleurVues().getWayPoints().size());
	}

	@Test
	public void wayPointsPuisChoixRendu() throws Exception {
		ControleurVues cv = p.gpsar.getControleurVues();
		// Visibility is turned off first, to check that a waypoint download does not switch it
		// back on.
		cv.setWayPointsVisibles(false);
		p.clic("downloadWP");
		attendTelechargements();
		verifieWayPoints();
		assertFalse(cv.isWayPointsVisibles());
		assertEquals(0, cv.getTrajectoires().size());
	}

	@Test
	public void toutLUnApresLAutre() throws Exception {
		int avant = Programme.MESSAGES.size();
		p.clic("downloadAll");
		attendTelechargements();
		verifieTrajectoires();
		verifieWayPoints();
		// Downloading everything must add no message at all, neither an error nor a notice.
		assertEquals(avant, Programme.MESSAGES.size());
	}

	/** A unit without waypoints: the waypoint download gives nothing and leaves the unit free for the tracks */
	@Test
	public void sansWayPointsPuisTraces() throws Exception {
		String s = new String(Files.readAllBytes(unite.toPath()), "UTF-8");
		// Cutting at the first "WPT" keeps the header and both tracks but drops every waypoint
		// line.
		Files.write(unite.toPath(), s.substring(0, s.indexOf("WPT")).getBytes("UTF-8"));
		p.clic("downloadWP");
		attendTelechargements();
		p.clic("downloadTracks");
		attendTelechargements();
		verifieTrajectoires();
		assertEquals(0, p.gpsar.getControleurVues().getWayPoints().size());
	}

	@Test
	public void pasDeGPS() throws Exception {
		// The nanoTime suffix makes this file name unused, so the first download finds no port at
		// all. Writing "hello" afterwards makes the port exist without a unit answering on it.
		File inconnu = new File(unite.getParentFile(), "pas-de-port-" + System.nanoTime());
		port(inconnu.getPath());
		p.clic("downloadTracks");
		attendTelechargements();
		// a file that is no unit: nothing answers
		FileWriter w = new FileWriter(inconnu);
		w.write("hello\n");
		w.close();
		p.clic("downloadWP");
		attendTelechargements();
		// The file is deleted before the messages are checked. getPath still returns the same
		// string, which the expected messages use.
		inconnu.delete();
		String messages = Programme.MESSAGES.toString();
		assertTrue(messages, messages.contains("Port " + inconnu.getPath() + " not found!"));
		assertTrue(messages, messages.contains("No Garmin device found on " + inconnu.getPath()));
		assertEquals(0, p.gpsar.getControleurVues().getTrajectoires().size());
	}
}
