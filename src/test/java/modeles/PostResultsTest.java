package modeles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import controleurs.ControleurTemps;

import java.awt.Window;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import obriVan.Programme;

import org.junit.Test;

import server.ServeurResultats;

/**
 * Statistics > Post results on the sample session: PostResults reads conf/servers.xml from the
 * working folder (the project root under Maven), which names the results server stand-in on this
 * machine, port 8642, for the results and for the log.
 */
public class PostResultsTest {

	@Test
	public void uneParTrajectoireEtLesReponsesMontrees() throws Exception {
		// The server is started before the program so the first post finds it. The finally block
		// always stops it.
		HttpServer serveur = demarre();
		try {
			final Programme p = lance();
			Vector recus = poste(p);

			Vector trajs = p.gpsar.getControleurVues().getTrajectoires();
			for (int i = 0; i < trajs.size(); i++) {
				Trajectoire t = (Trajectoire) trajs.elementAt(i);
				// Reports are matched to trajectories by total length, so each trajectory must
				// have its own report.
				String m = recu(recus, "totalLength: " + t.getLongueurTotale() + "\n");
				assertTrue(m.contains("Message from server http://localhost:8642/speedResults"));
				assertTrue(m.contains("bestSpeed [rank=10]"));
				// vitesse constante : le meilleur 100 m va à la vitesse moyenne, en noeuds
				Matcher v = Pattern.compile("value=100.0\\]: rank=1 speed=([0-9.]+)").matcher(m);
				assertTrue(m, v.find());
				// The km/h average divided by 1.852 gives knots, the unit the server reports.
				assertEquals(t.getVitesseMoyenneTotale() / 1.852, Double.parseDouble(v.group(1)), 0.01);
				// 1852 m is one nautical mile, and the track is shorter than that, so no such run
				// is reported.
				assertFalse(m.contains("value=1852.0"));   // trace de moins de 1852 m
			}
		}
		finally {
			arrete(serveur);
		}
	}

	/**
	 * A login out of ASCII (conf/servers.xml rewritten, then put back), and at TU+12 a period from
	 * 21:00 to 00:30, 09:00 to 12:30 UTC, around the session (10:00 UTC)
	 */
	@Test
	public void loginAccentueEtPeriodeApresMinuit() throws Exception {
		Path conf = Paths.get(PostResults.FILE);
		// The file's exact bytes are kept so the finally block can write them back even if the
		// test fails.
		byte[] avant = Files.readAllBytes(conf);
		HttpServer serveur = demarre();
		try {
			// The login is inserted before <serverAddress> and written as UTF-8. The ï must arrive
			// unchanged in every report.
			Files.write(conf, new String(avant, "UTF-8").replace("<serverAddress>", "<userLogin>Loïc</userLogin><serverAddress>").getBytes("UTF-8"));
			Programme p = lance();
			p.gpsar.getControleurTemps().setFuseau(12);
			p.gpsar.getOpeningTime().setHours(21);
			p.gpsar.getClosingTime().setHours(0);
			p.gpsar.getClosingTime().setMinutes(30);
			// The period is turned on only after both hours are set.
			p.clic("periode");
			Vector recus = poste(p);
			for (int i = 0; i < recus.size(); i++) {
				String m = (String) recus.elementAt(i);
				assertTrue(m, m.contains("userLogin: Loïc\n") && m.contains("value=100.0]: rank=1 "));
			}
		}
		finally {
			Files.write(conf, avant);
			arrete(serveur);
		}
	}

	/** The sample session, two trajectories, still */
	private static Programme lance() throws Exception {
		final Programme p = Programme.lance(new String[] {"exemples/session.gpx"});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.gpsar.demo();
				p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
			}
		});
		return p;
	}

	/** Statistics > Post results, then the two reports shown */
	private static Vector poste(Programme p) throws Exception {
		// Only messages after index n belong to this click.
		int n = Programme.MESSAGES.size();
		p.clic("postResults");
		// chaque envoi montre son compte rendu à la fin de son thread
		Vector recus = new Vector();
		// This waits at most 600 × 100 ms = 60 s. The list is rebuilt from n on each pass, so no
		// report is counted twice.
		for (int k = 0; k < 600 && recus.size() < 2; k++) {
			Thread.sleep(100);
			recus.clear();
			for (int i = n; i < Programme.MESSAGES.size(); i++) {
				String m = (String) Programme.MESSAGES.elementAt(i);
				assertFalse(m, m.startsWith("Error"));   // ni l'envoi ni le log n'ont échoué
				if (m.startsWith("Results from sending")) recus.add(m);
			}
		}
		// One report for each trajectory of the sample session.
		assertEquals(2, recus.size());
		return recus;
	}

	private static void arrete(HttpServer serveur) throws Exception {
		// The server stops with no delay. All windows are then closed so the next test starts with
		// none.
		serveur.stop(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) w[i].dispose();
			}
		});
	}

	private static String recu(Vector recus, String contenu) {
		for (int i = 0; i < recus.size(); i++)
			if (((String) recus.elementAt(i)).contains(contenu)) return (String) recus.elementAt(i);
		throw new AssertionError("no post with " + contenu + " in " + recus);
	}

	/** The stand-in on the port conf/servers.xml names; waits while another run holds it */
	private static HttpServer demarre() throws Exception {
		// There are up to 101 tries, 200 ms apart, about 20 s. The last BindException is thrown
		// on.
		for (int k = 0; ; k++) {
			try {
				return ServeurResultats.demarrer(ServeurResultats.PORT_DEFAUT);
			}
			catch (BindException e) {
				if (k == 100) throw e;
				Thread.sleep(200);
			}
		}
	}
}
