package modeles;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import controleurs.ControleurTemps;

import ixrazo.AfficheurResultats;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import obriVan.Programme;

import org.junit.After;
import org.junit.Test;

/**
 * Statistics menu on a known track, 2 s between points: a leg zig-zagging north at +-30 degrees,
 * 24 m segments (43.2 km/h) from 22:00 TU, then south at 14 m (25.2 km/h) from 22:01, then north
 * at 16 m (28.8 km/h) from 22:02, three runs in all.
 */
public class StatistiquesTest {

	private Programme p;

	@After
	public void ferme() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) w[i].dispose();
			}
		});
	}

	@Test
	public void fenetreDesStatistiques() throws Exception {
		lance();
		Vector lignes = stats();
		// The rider comes from the <name> of the track.
		assertTrue(((Resultat) lignes.elementAt(0)).getContenu().startsWith("Rider : Paul"));
		assertTrue(((Resultat) lignes.elementAt(1)).getContenu().startsWith("Total Distance"));
		// 24 m every 2 s is 12 m/s, or 43.2 km/h, on the first leg.
		assertEquals(43.2, vitesse(ligne(lignes, "Best Speed n°1")), 0.01);
		final Resultat run = ligne(lignes, "100 meter run n°1");
		assertEquals(43.2, vitesse(run), 0.01);
		assertNotNull(ligne(lignes, "10 second run n°1"));

		// choisir le run déplace le temps à son début
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JList l = liste();
				for (int i = 0; i < l.getModel().getSize(); i++)
					if (l.getModel().getElementAt(i) == run) l.setSelectedIndex(i);
			}
		});
		// Selecting the run moves the current time to the run's date.
		assertEquals(run.getDatePointee(), p.gpsar.getControleurTemps().getDateCourante());

		// sans trajectoire, le message du programme
		Programme vide = Programme.lance(null);
		// n is taken after the launch, so the message at index n is the one the click produced.
		int n = Programme.MESSAGES.size();
		vide.clic("stats");
		assertTrue(((String) Programme.MESSAGES.elementAt(n)).startsWith("You need at least one track"));
	}

	@Test
	public void reglesHollandaisesEtProjetee() throws Exception {
		lance();
		// The first click turns the Dutch rules on and the second turns them off.
		p.clic("dutchRules");
		Vector runs = runs100(stats());
		assertEquals(3, runs.size());   // un seul par bord
		assertEquals(43.2, vitesse((Resultat) runs.elementAt(0)), 0.01);
		p.clic("dutchRules");
		runs = runs100(stats());
		assertEquals(5, runs.size());
		assertEquals(43.2, vitesse((Resultat) runs.elementAt(1)), 0.01);   // deux du même bord

		// en ligne droite, 5 segments du zig-zag : 104.6 m en 10 s
		p.clic("projectedRule");
		// 5 segments run 5 × 20.78 m north plus one 12 m step east: √(103.9² + 12²) = 104.6 m.
		// 104.6 m in 10 s is 37.66 km/h.
		assertEquals(37.66, vitesse((Resultat) runs100(stats()).elementAt(0)), 0.01);
	}

	@Test
	public void periodeDesStatistiques() throws Exception {
		lance();
		Trajectoire t = (Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0);
		// ouverture et fermeture exclues, à la minute près : 10:00 - 10:02 ne garde que le bord sud
		periode(t.getDate(0), t.getDate(60));
		Vector runs = runs100(stats());
		assertEquals(25.2, vitesse((Resultat) runs.elementAt(0)), 0.01);
		for (int i = 0; i < runs.size(); i++) {
			Date d = ((Resultat) runs.elementAt(i)).getDatePointee();
			// Every run starts at or after point 30 (22:01) and before point 60 (22:02).
			assertTrue(!d.before(t.getDate(30)) && d.before(t.getDate(60)));
		}
	}

	/** In TU+4 the period 02:00 - 02:02 is 22:00 - 22:02 TU, and keeps the south leg as above */
	@Test
	public void periodeApresMinuitEnTUPlus4() throws Exception {
		lance();
		p.gpsar.getControleurTemps().setFuseau(4);
		Trajectoire t = (Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0);
		// Local time is UTC + 4 h, so both dates shift by 4 × 3600000 ms.
		periode(new Date(t.getDate(0).getTime() + 4 * 3600000L), new Date(t.getDate(60).getTime() + 4 * 3600000L));
		assertEquals(25.2, vitesse((Resultat) runs100(stats()).elementAt(0)), 0.01);
	}

	@Test
	public void couperALaPeriode() throws Exception {
		lance();
		Trajectoire t = (Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0);
		Date debut = t.getDate(30), fin = t.getDate(60);
		// l'heure se règle dans une seule fenêtre (ici fermée sans changement)
		int n = Programme.MESSAGES.size();
		p.clic("heureOuverture");
		assertEquals(n + 1, Programme.MESSAGES.size());
		periode(debut, fin);
		p.clic("couperPeriode");
		// Points 30 to 59 are kept. Point 60, at the closing time, is dropped.
		assertEquals(30, t.getNombrePoints());
		assertEquals(debut, t.getDateDebut());
		// The last point kept is one step, 2 s, before the closing time.
		assertEquals(t.getDate(29), new Date(fin.getTime() - 2000));
	}

	/** Le programme sur la trace, à l'arrêt, en TU+0 */
	private void lance() throws Exception {
		File f = File.createTempFile("runs", ".gpx");
		f.deleteOnExit();
		ecritTrace(f);
		p = Programme.lance(new String[] {f.getPath()});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.gpsar.demo();
				p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
			}
		});
		// At TU+0 the hours of the period are the hours of the track.
		p.gpsar.getControleurTemps().setFuseau(0);
	}

	private static void ecritTrace(File f) throws Exception {
		PrintWriter w = new PrintWriter(f, "UTF-8");
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		w.println("<gpx version=\"1.1\" creator=\"test\"><trk><name>Paul</name><trkseg>");
		double x = 500000, y = 5200000;
		for (int i = 0; i <= 90; i++) {
			PointGeo g = new PointGeo(30, x, y, 0);
			// Locale.US writes a decimal point. Point i is at 22:mm:ss with mm = 2i / 60 and ss =
			// 2i % 60, so i = 45 gives 22:01:30.
			w.printf(java.util.Locale.US, "<trkpt lat=\"%.10f\" lon=\"%.10f\"><ele>0</ele><time>2007-04-14T22:%02d:%02dZ</time></trkpt>%n",
				g.getLatitudeWGS84(), g.getLongitudeWGS84(), (2 * i) / 60, (2 * i) % 60);
			if (i < 30) {
				// 12 m east or west and 24 cos 30° ≈ 20.78 m north make 24 m segments at 30° off
				// north.
				x += (i % 2 == 0) ? 12 : -12;
				y += 24 * Math.cos(Math.PI / 6);
			}
			else y += (i < 60) ? -14 : 16;
		}
		w.println("</trkseg></trk></gpx>");
		w.close();
	}

	/** Ouverture et fermeture réglées comme TimeInput les règle : heures et minutes */
	private void periode(Date ouverture, Date fermeture) throws Exception {
		p.gpsar.getOpeningTime().setHours(ouverture.getHours());
		p.gpsar.getOpeningTime().setMinutes(ouverture.getMinutes());
		p.gpsar.getClosingTime().setHours(fermeture.getHours());
		p.gpsar.getClosingTime().setMinutes(fermeture.getMinutes());
		// The click happens only while no period is on, so a period already on is left as it is.
		if (!p.gpsar.isTimePeriod()) p.clic("periode");
	}

	/** Clique Statistics et rend les lignes de la fenêtre ouverte */
	private Vector stats() throws Exception {
		// Any earlier results window is closed so liste() finds the new one.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++)
					if (w[i] instanceof AfficheurResultats) w[i].dispose();
			}
		});
		p.clic("stats");
		Vector v = new Vector();
		JList l = liste();
		for (int i = 0; i < l.getModel().getSize(); i++) v.add(l.getModel().getElementAt(i));
		return v;
	}

	private static JList liste() {
		Window[] w = Window.getWindows();
		for (int i = 0; i < w.length; i++)
			if (w[i] instanceof AfficheurResultats && w[i].isShowing()) return (JList) cherche((Container) w[i], JList.class);
		return null;
	}

	private static Resultat ligne(Vector lignes, String debut) {
		for (int i = 0; i < lignes.size(); i++)
			if (((Resultat) lignes.elementAt(i)).getContenu1().equals(debut)) return (Resultat) lignes.elementAt(i);
		return null;
	}

	private static Vector runs100(Vector lignes) {
		Vector v = new Vector();
		for (int i = 0; i < lignes.size(); i++)
			if (((Resultat) lignes.elementAt(i)).getContenu1().startsWith("100 meter run")) v.add(lignes.elementAt(i));
		return v;
	}

	/** La vitesse en km/h écrite sur la ligne : " = 43.2km/h [...]" */
	private static double vitesse(Resultat r) {
		// Everything after the row's first part, such as " = 43.2km/h [...]".
		String s = r.getContenu().substring(r.getContenu1().length());
		s = s.substring(s.indexOf('=') + 1, s.indexOf("km/h")).trim();
		// A decimal comma is accepted as well as a point.
		return Double.parseDouble(s.replace(',', '.'));
	}
}
