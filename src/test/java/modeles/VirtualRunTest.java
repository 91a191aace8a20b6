package modeles;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.Ecran;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import obriVan.InterfaceGPSAR;
import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Virtual run as the user drives it: a straight track going north at 5 m/s (a point every 2 s
 * over 2 km, from 22:00 TU), two clicks on the screen in the virtual-run mouse mode, then the
 * menu entry.
 */
public class VirtualRunTest {

	/**
	 * The track runs north from (X0, Y0). Both clicks are placed at X0, so the virtual run line
	 * lies along the track.
	 */
	private static final double X0 = 538000, Y0 = 5205000;
	private Programme p;
	private ControleurVues cv;

	@Before
	public void charge() throws Exception {
		// Each run writes its own temporary file, deleted when the JVM exits.
		File f = File.createTempFile("droite", ".gpx");
		f.deleteOnExit();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The times carry a 'Z' suffix, so they must be formatted in UTC and not in the machine's
		// zone.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		PrintWriter pw = new PrintWriter(new FileWriter(f));
		pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"test\">");
		pw.println("<trk><name>Droite</name><trkseg>");
		// 200 points 10 m apart span 0 to 1990 m north. 10 m every 2000 ms gives the 5 m/s that
		// the speed assertion expects.
		for (int i = 0; i < 200; i++) {
			PointGeo g = new PointGeo(30, X0, Y0 + 10 * i, 0);
			pw.println("<trkpt lat=\"" + g.getLatitudeWGS84() + "\" lon=\"" + g.getLongitudeWGS84()
				+ "\"><ele>0</ele><time>" + format.format(new Date(1176588000000L + 2000L * i)) + "</time></trkpt>");
		}
		pw.println("</trkseg></trk></gpx>");
		pw.close();
		p = Programme.lance(new String[] {f.getPath()});
		cv = p.gpsar.getControleurVues();
		// The demo starts replay. Stopping it keeps the current time, and the tracks, fixed while
		// the clicks and searches run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.gpsar.demo();
				p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
			}
		});
		p.clic("sourisVirtualRun");
		// The start click is 400 m and the arrival 1400 m along the track, both inside its 1990 m.
		// That makes the 1000 m checked in the first test.
		clic(Y0 + 400);
		clic(Y0 + 1400);
	}

	@After
	public void ferme() throws Exception {
		// Replay is stopped before closing so no animation keeps running against disposed windows.
		p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
		fermeCadres();
	}

	/** A click on the screen at the pixel showing (X0, y) */
	private void clic(double y) throws Exception {
		final Ecran e = (Ecran) cherche(p.gpsar, Ecran.class);
		double r = cv.getRapportPixelMetre();
		// r is in metres per pixel. Screen x grows east from the screen centre, and screen y grows
		// downward, hence the minus on the north offset. Rounding puts each click up to half a
		// pixel off, hence the tolerances in r below.
		int px = (int) Math.round(e.getWidth() / 2. + (X0 - cv.getCentre().getX()) / r);
		int py = (int) Math.round(e.getHeight() / 2. - (y - cv.getCentre().getY()) / r);
		Programme.clic(e, px, py);
	}

	/** The runs table of the results window */
	private static JTable runs() {
		// Frame.getFrames also lists frames already disposed by earlier tests, so only a showing
		// frame with the results title counts.
		Frame[] f = Frame.getFrames();
		for (int i = 0; i < f.length; i++)
			if (f[i].isShowing() && InterfaceGPSAR.resources.getString("speedResultsFrame").equals(f[i].getTitle()))
				return (JTable) cherche(f[i], JTable.class);
		// With no results window shown, callers fail on the null.
		return null;
	}

	@Test
	public void uneTraverseeAVitesseConnue() throws Exception {
		// Each end of the run comes from a rounded click, so the length may be off by up to about
		// one pixel at each end.
		assertEquals(1000, cv.getVirtualRun().getPointArrivee().getY() - cv.getVirtualRun().getPointDepart().getY(),
			2 * cv.getRapportPixelMetre());
		assertEquals(X0, cv.getVirtualRun().getPointArrivee().getX(), cv.getRapportPixelMetre());

		p.clic("lancerVirtualRun");

		assertEquals(2, cv.getTrajectoires().size());
		// The crossing found is added as a new trajectory after the source track, named after it
		// with "-1".
		assertEquals("Droite-1", ((Trajectoire) cv.getTrajectoires().elementAt(1)).getNom());
		JTable t = runs();
		assertEquals(1, t.getRowCount());
		// The table shows formatted text, so it is read back with the program's own number format.
		double noeuds = utils.FormatsNombres.formatTroisApres.parse(t.getValueAt(0, 1).toString()).doubleValue();
		// 5 m/s is 18 km/h, which is 18 / 1.852 ≈ 9.72 knots.
		assertEquals(5 * 3.6 / 1.852, noeuds, 0.05);
	}

	@Test
	public void horsDeLaPeriode() throws Exception {
		p.gpsar.getControleurTemps().setFuseau(0);
		// the opening and closing times, as TimeInput sets them, half a day from the crossing
		Date d = ((Trajectoire) cv.getTrajectoires().elementAt(0)).getDateDebut();
		// Adding 12 h wraps past midnight, so 22 h gives 10 h. Opening and closing share that
		// hour.
		p.gpsar.getOpeningTime().setHours((d.getHours() + 12) % 24);
		p.gpsar.getClosingTime().setHours((d.getHours() + 12) % 24);
		p.clic("periodeVirtualRun");

		p.clic("lancerVirtualRun");

		assertEquals(1, cv.getTrajectoires().size());
		assertEquals(0, runs().getRowCount());
	}

	/** In TU+4 the crossing, 22:01:20 TU, is at 02:01 within a period 02:00 - 02:10 */
	@Test
	public void dansLaPeriodeApresMinuit() throws Exception {
		// Zone 4 shifts the crossing past midnight. A period of 02:00 to 02:10 only matches if the
		// date change is handled.
		p.gpsar.getControleurTemps().setFuseau(4);
		p.gpsar.getOpeningTime().setHours(2);
		p.gpsar.getOpeningTime().setMinutes(0);
		p.gpsar.getClosingTime().setHours(2);
		p.gpsar.getClosingTime().setMinutes(10);
		p.clic("periodeVirtualRun");

		p.clic("lancerVirtualRun");

		assertEquals(1, runs().getRowCount());
	}

	/** A second search finds the crossing again, and not the first search's run */
	@Test
	public void secondeRecherche() throws Exception {
		p.clic("lancerVirtualRun");
		p.clic("lancerVirtualRun");

		// One trajectory per search on top of the source. The second search must not take
		// "Droite-1" as another crossing.
		assertEquals(3, cv.getTrajectoires().size());
	}
}
