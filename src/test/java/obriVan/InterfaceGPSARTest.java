/*
 * Drives the main window through Programme. It opens the example session or a truncated GPX file,
 * presses recorder buttons, drags the time slider, runs the demo and picks period hours in
 * TimeInput dialogs. Each test then checks the models and the labels of the time panel. Every test
 * calls lance first, directly or through ouvreSession, so the shared fields are set before use.
 * ferme stops playback before disposing the window, so no animation thread runs past the test.
 * Playback advances on its own thread, so the checks that depend on it poll with attendQue.
 */
package obriVan;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bririvan.BririvanVueControleur;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.AfficheurRose;
import ixrazo.Altigraphe;
import ixrazo.Ecran;
import ixrazo.Tachygraphe;
import ixrazo.UpwindGraph;
import ixrazo.VmgGraph;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import modeles.Trajectoire;
import modeles.WayPoint;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window as GPSAR opens it: tracks opened, the demo, replay with the recorder and the time slider */
public class InterfaceGPSARTest {

	/**
	 * Creates the test's files in a folder that JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();
	private Programme p;
	private ControleurVues cv;
	private ControleurTemps ct;
	/**
	 * Set by lance and ouvreSession; jean and marie are the two tracks of the example session, in
	 * file order.
	 */
	private Trajectoire jean, marie;

	@After
	public void ferme() throws Exception {
		// Stopping first ends the animation loop before the window it updates is disposed on the
		// Swing thread.
		ct.setPlaying(ControleurTemps.STOP);
		edt(() -> p.dispose());
	}

	private void lance(String[] arguments) throws Exception {
		p = Programme.lance(arguments);
		cv = p.gpsar.getControleurVues();
		ct = p.gpsar.getControleurTemps();
	}

	private void ouvreSession() throws Exception {
		// No arguments: the window starts without tracks, and the session is then read as the menu
		// does.
		lance(null);
		p.ouvreGPX(new File("exemples/session.gpx"));
		jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
		marie = (Trajectoire) cv.getTrajectoires().elementAt(1);
	}

	@Test
	public void ouvertureGPX() throws Exception {
		ouvreSession();

		assertEquals("Marie", marie.getNom());
		assertEquals(2, ct.getNombreTrajectoires());
		JList liste = p.liste();
		assertEquals(2, liste.getModel().getSize());
		assertEquals(jean, liste.getModel().getElementAt(0));
		assertEquals("Bouee", ((WayPoint) cv.getWayPoints().elementAt(1)).getNom());
		// début et fin des deux bateaux dans le panneau du temps
		assertEquals(date(jean.getDateDebut().getTime()), etiquettes()[3]);
		assertEquals(date(marie.getDateFin().getTime()), etiquettes()[5]);
	}

	@Test
	public void gpxMalFormeDonneLeMessageDuParseur() throws Exception {
		File f = dossier.newFile("coupe.gpx");
		FileWriter w = new FileWriter(f);
		// The file stops inside a trkpt, so the XML is not well formed; the parser's error reaches
		// a dialog, which the dialog closer records.
		w.write("<?xml version=\"1.0\"?>\n<gpx><trk><name>A</name><trkseg>\n<trkpt lat=\"47.0\" lon=\"-2.5\">");
		w.close();
		lance(null);
		// Cleared after launch, so only the dialog raised by this parse is counted.
		Programme.MESSAGES.clear();

		p.ouvreGPX(f);

		assertEquals(1, Programme.MESSAGES.size());
		assertTrue(((String) Programme.MESSAGES.elementAt(0)).startsWith("Erreur pendant le parsing"));
		// A failed parse must leave no partial track registered.
		assertEquals(0, ct.getNombreTrajectoires());
		// le programme continue
		p.ouvreGPX(new File("exemples/session.gpx"));
		assertEquals(2, ct.getNombreTrajectoires());
	}

	@Test
	public void magnetoEtCurseurDeplacentLesBateaux() throws Exception {
		ouvreSession();
		// goFin puts the current time at the end; index 149 is Marie's last point, since she has
		// 150.
		edt(() -> bouton(p.gpsar, "goFin").doClick());
		assertEquals(marie.getPoint(149).getY(), marie.getPositionActuelle().getY(), 1e-6);

		// le curseur du temps, glissé à mi-course
		final JSlider curseur = (JSlider) cherche(p.gpsar, JSlider.class, "temps");
		// The adjusting flag goes on, then off, as during a drag, so the final value is applied
		// when the drag ends.
		edt(() -> {
			curseur.setValueIsAdjusting(true);
			curseur.setValue(500);
			curseur.setValueIsAdjusting(false);
		});
		// Slider value 500 is expected to give the midpoint between Jean's start and Marie's end.
		long milieu = (jean.getDateDebut().getTime() + marie.getDateFin().getTime()) / 2;
		assertEquals(milieu, jean.getDateActuelle().getTime());
		assertEquals(milieu, marie.getDateActuelle().getTime());
		// 149 s après le départ : entre les points de 148 et 150 s
		double x = (jean.getPoint(74).getX() + jean.getPoint(75).getX()) / 2;
		assertEquals(x, jean.getPositionActuelle().getX(), 1e-3);
		assertEquals(date(milieu), etiquettes()[4]);

		// lecture puis arrêt
		edt(() -> bouton(p.gpsar, "play").doClick());
		// Waits up to 10 s for the animation thread to move the time more than 1 s past the
		// midpoint.
		attendQue(() -> jean.getDateActuelle().getTime() > milieu + 1000);
		edt(() -> bouton(p.gpsar, "stop").doClick());
		assertTrue(marie.getDateActuelle().getTime() > milieu);
	}

	@Test
	public void demoOuvreCadreEtJoue() throws Exception {
		lance(new String[] {"exemples/session.gpx"});
		// Each of these panels must be showing once a launch with a file argument returns.
		Class[] panneaux = {Ecran.class, PanneauDroit.class, BririvanVueControleur.class, Magneto.class,
			GestionTemps.class, AfficheurRose.class, Altigraphe.class, Tachygraphe.class, UpwindGraph.class, VmgGraph.class};
		for (int i = 0; i < panneaux.length; i++)
			assertTrue(panneaux[i].getName(), cherche(p.gpsar, panneaux[i], null).isShowing());

		// comme GPSAR, une fois la fenêtre montrée
		p.gpsar.demo();

		assertEquals(2, cv.getTrajectoires().size());
		assertEquals(ControleurTemps.PLAY, ct.getPlaying());
		Ecran ecran = (Ecran) cherche(p.gpsar, Ecran.class, null);
		for (int k = 0; k < 2; k++) {
			Trajectoire t = (Trajectoire) cv.getTrajectoires().elementAt(k);
			for (int i = 0; i < t.getNombrePoints(); i++) {
				// Converts the point to screen pixels: metres offset from the view centre divided
				// by getRapportPixelMetre, plus half the screen size. y is flipped because screen
				// y grows downward. Every point must fall on screen, so the demo frames both
				// tracks.
				double x = (t.getPoint(i).getX() - cv.getCentre().getX()) / cv.getRapportPixelMetre() + ecran.getWidth() / 2.;
				double y = ecran.getHeight() / 2. - (t.getPoint(i).getY() - cv.getCentre().getY()) / cv.getRapportPixelMetre();
				assertTrue(x >= 0 && x <= ecran.getWidth() && y >= 0 && y <= ecran.getHeight());
			}
		}
		final long debut = ((Trajectoire) cv.getTrajectoires().elementAt(0)).getDateDebut().getTime();
		// Playback must move the current date past the first track's start.
		attendQue(() -> ct.getDateCourante().getTime() > debut);
	}

	@Test
	public void heuresDeLaPeriode() throws Exception {
		lance(null);
		Date ouverture = p.gpsar.getOpeningTime(), fermeture = p.gpsar.getClosingTime();
		// Day of the month before editing, to check that choosing the last minute does not move
		// the opening time to the next day.
		int jour = ouverture.getDate();
		// fermeture à 23:59 : OK sans rien changer garde le choix d'en dessous, 23:55
		final JComboBox f = minutes("heureFermeture");
		edt(() -> ok(f));
		assertEquals(23 * 60 + 55, fermeture.getHours() * 60 + fermeture.getMinutes());
		// ouverture à 0:00 : la dernière minute proposée donne 0:55 du même jour
		final JComboBox o = minutes("heureOuverture");
		edt(() -> {
			o.setSelectedIndex(o.getItemCount() - 1);
			ok(o);
		});
		assertEquals(jour, ouverture.getDate());
		assertEquals(55, ouverture.getHours() * 60 + ouverture.getMinutes());
	}

	@Test
	public void ajoutEnTempsSynchroRepartDeZero() throws Exception {
		ouvreSession();
		edt(() -> bouton(p.gpsar, "tempsSynchro").doClick());
		p.ouvreGPX(new File("exemples/session.gpx"));
		// In synchronized time, adding a track sets the current time back to 0, which the
		// current-time label shows as 00:00:00.
		assertEquals(0, ct.getDateCourante().getTime());
		assertEquals("00:00:00", etiquettes()[4]);
		// de même quand on retire une trajectoire
		edt(() -> p.gpsar.getPanneauDroit().suppressionGlobaleTrajectoire(marie));
		assertEquals("00:00:00", etiquettes()[4]);
	}

	@Test
	public void pausePuisLectureLaisseUnSeulFil() throws Exception {
		ouvreSession();
		// Threads already inside ControleurTemps.run before play, so the one play starts can be
		// picked out.
		final Vector avant = animateurs();
		edt(() -> bouton(p.gpsar, "play").doClick());
		attendQue(() -> animateurs().size() > avant.size());
		final Vector ancien = animateurs();
		// What remains is the thread the first play started.
		ancien.removeAll(avant);
		// pause puis lecture tout de suite, pendant que l'ancien fil dort
		edt(() -> {
			// doClick(0) presses without the usual delay, so pause and play happen in one Swing
			// task while the old thread is still asleep.
			bouton(p.gpsar, "pause").doClick(0);
			bouton(p.gpsar, "play").doClick(0);
		});
		// The old animation thread must end instead of running beside the new one, while the state
		// stays PLAY.
		attendQue(() -> !((Thread) ancien.elementAt(0)).isAlive());
		assertEquals(ControleurTemps.PLAY, ct.getPlaying());
	}

	/////////////////////// Aides ///////////////////////

	/** La liste des minutes du dialogue que ce menu ouvre (fermé aussitôt ouvert : OK reste à presser) */
	private JComboBox minutes(String nom) throws Exception {
		// clic waits for the Swing queue, so the dialog opened by the menu already exists when the
		// windows are listed.
		p.clic(nom);
		Component[] w = TimeInput.getWindows();
		// Searches from the newest window backwards, so the latest dialog with that title is used.
		// With none, the index drops below zero and the array access throws.
		for (int i = w.length - 1; ; i--)
			if (w[i] instanceof TimeInput && ((TimeInput) w[i]).getTitle().equals(InterfaceGPSAR.resources.getString(nom)))
				return (JComboBox) cherche(((TimeInput) w[i]).getContentPane(), JComboBox.class).getParent().getComponent(3);
	}

	/** Le bouton OK, le premier du dialogue */
	private static void ok(JComboBox minutes) {
		((AbstractButton) cherche(((TimeInput) SwingUtilities.getWindowAncestor(minutes)).getContentPane(), JButton.class)).doClick(0);
	}

	/** Les fils qui font tourner l'animation (ControleurTemps.run) */
	private static Vector animateurs() {
		// Scans a snapshot of every live thread's stack for a frame in ControleurTemps.run.
		Vector v = new Vector();
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement s : e.getValue())
				if (s.getClassName().equals(ControleurTemps.class.getName()) && s.getMethodName().equals("run")) v.add(e.getKey());
		return v;
	}

	/** Une date comme le panneau du temps l'affiche */
	private String date(long d) {
		// Adds the zone offset in hours as milliseconds before formatting; zone 2, for example,
		// adds 7200000 ms.
		return ct.dateString(new Date(d + ct.getFuseau() * 3600000L));
	}

	/** Début, instant courant et fin sont les étiquettes 3, 4 et 5 du panneau du temps */
	private String[] etiquettes() {
		// The time panel; its labels are collected depth-first, so indices 3, 4 and 5 depend on
		// its layout.
		Container gt = (Container) cherche(p.gpsar, GestionTemps.class, null);
		Vector v = new Vector();
		etiquettes(gt, v);
		return (String[]) v.toArray(new String[0]);
	}

	private static void etiquettes(Container c, Vector v) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			// Labels are taken in component order; a JLabel is itself a Container, so the
			// recursion below also looks inside it.
			if (fils[i] instanceof JLabel) v.addElement(((JLabel) fils[i]).getText());
			if (fils[i] instanceof Container) etiquettes((Container) fils[i], v);
		}
	}
}
