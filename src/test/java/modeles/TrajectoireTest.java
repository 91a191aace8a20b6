/*
 * Builds small trajectories from UTM zone 31 points with fixed timestamps and checks Trajectoire's
 * lengths, per-point speeds, split, sliding-window averages and cutting to a time period. Every
 * trajectory gets all its points through ajouterPoint and then one call to miseAjour before any
 * getter, calculeDonneesTrajectoire or couper is used.
 */
package modeles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;

import org.junit.Test;

/**
 * Lengths, speeds and split of a three point trajectory in UTM zone 31:
 * 500 m in 100 s (18 km/h), then 600 m in 60 s (36 km/h); the averages over the last metres.
 */
public class TrajectoireTest {

	/**
	 * Fixed base instant in milliseconds; every point time is an offset in seconds from it.
	 */
	private static final long T0 = 1000000000000L;

	private static TrackPoint point(double x, double y, long secondes) {
		TrackPoint p = new TrackPoint();
		p.setCoordonneesUTM(31, x, y, 0);
		p.setDate(new Date(T0 + secondes * 1000));
		return p;
	}

	/**
	 * Segment 0 runs 300 m east and 400 m north, so 500 m in 100 s is 5 m/s, or 18 km/h. Segment 1
	 * runs 600 m north in 60 s, which is 10 m/s, or 36 km/h.
	 */
	private static Trajectoire trajectoire() {
		Trajectoire t = new Trajectoire();
		t.ajouterPoint(point(500000, 5000000, 0));
		t.ajouterPoint(point(500300, 5000400, 100));
		t.ajouterPoint(point(500300, 5001000, 160));
		t.miseAjour();
		return t;
	}

	@Test
	public void longueurEtVitesses() {
		Trajectoire t = trajectoire();

		assertEquals(1100.0, t.getLongueurTotale(), 1e-6);
		assertEquals(1100.0 / 160 * 3.6, t.getVitesseMoyenneTotale(), 1e-6);

		assertEquals(18.0, t.getVitesse(0), 1e-6);
		assertEquals(36.0, t.getVitesse(1), 1e-6);
		assertEquals(36.0, t.getVitesse(2), 1e-6);   // le dernier point reprend le dernier segment
		assertEquals(18.0 / 1.852, t.getVitesseKnots(0), 1e-6);

		assertEquals(0.0, t.getDistanceParcourue(0), 1e-6);
		assertEquals(500.0, t.getDistanceParcourue(1), 1e-6);
		assertEquals(1100.0, t.getDistanceParcourue(2), 1e-6);
	}

	@Test
	public void coupureAuMilieuDuPremierSegment() {
		Trajectoire t = trajectoire();

		// 50 s is halfway through the 100 s first segment. The cut point is therefore (500150,
		// 5000200), and it ends the first part and starts the second.
		Trajectoire[] moities = t.split(new Date(T0 + 50000), false);

		assertNotNull(moities);
		Trajectoire debut = moities[0];
		Trajectoire fin = moities[1];
		assertEquals(2, debut.getNombrePoints());
		assertEquals(3, fin.getNombrePoints());

		TrackPoint finDebut = debut.getPoint(1);
		TrackPoint debutFin = fin.getPoint(0);
		assertEquals(500150.0, finDebut.getX(), 1e-6);
		assertEquals(5000200.0, finDebut.getY(), 1e-6);
		assertEquals(T0 + 50000, finDebut.getDate().getTime());
		assertEquals(finDebut.getX(), debutFin.getX(), 1e-6);
		assertEquals(finDebut.getY(), debutFin.getY(), 1e-6);
		assertEquals(finDebut.getDate(), debutFin.getDate());

		// Half of the 500 m segment gives 250 m. The rest of it plus the 600 m segment gives 850
		// m.
		assertEquals(250.0, debut.getLongueurTotale(), 1e-6);
		assertEquals(850.0, fin.getLongueurTotale(), 1e-6);
		assertEquals(18.0, fin.getVitesse(0), 1e-6);
	}

	@Test
	public void vmgMoyenneDUnBordDroitAuVentEgaleLaVitesseMoyenne() {
		Trajectoire t = new Trajectoire();
		// Six points 100 m apart every 20 s, all due north: 5 m/s, or 9.72 knots.
		for (int i = 0; i < 6; i++) t.ajouterPoint(point(500000, 5000000 + 100 * i, 20 * i));   // 5 m/s
		t.miseAjour();
		t.miseAjourRemonteeVent(t.getPoint(0).getAngle() + 90);   // vent de face
		t.setDistanceMoyenne(250);

		// At 90 s the current time lies between points 4 (80 s) and 5 (100 s). The 250 m window
		// then spans several straight segments.
		t.calculeDonneesTrajectoire(new Date(T0 + 90000));

		assertEquals(5 * 3.6 / 1.852, t.getSpeedMoyenne(), 1e-6);
		assertEquals(t.getSpeedMoyenne(), t.getVmgMoyenne(), 1e-6);
	}

	@Test
	public void moyenneSurUneFenetreDepuisLePremierPoint() {
		Trajectoire t = new Trajectoire();
		for (int i = 0; i < 6; i++) t.ajouterPoint(point(500000, 5000000 + 100 * i, 20 * i));   // 5 m/s
		t.miseAjour();
		t.setDistanceMoyenne(250);

		// At 50 s the current time lies between points 2 (40 s) and 3 (60 s). Going back three
		// segments reaches the first point, so the window starts at index 0.
		t.calculeDonneesTrajectoire(new Date(T0 + 50000));   // segments 2, 1 et 0 : 300 m

		assertEquals(0, t.getIndiceMoyenneDebut());
		assertEquals(5 * 3.6 / 1.852, t.getSpeedMoyenne(), 1e-6);
	}

	@Test
	public void coupureALaPeriodeApresMinuitEnTUPlus4() {
		Trajectoire t = new Trajectoire();
		// 72800 s after T0 is 22:00 TU, and the next points follow 600 s apart.
		for (int i = 0; i < 3; i++) t.ajouterPoint(point(500000, 5000000 + 100 * i, 72800 + 600 * i));   // 22:00, 22:10, 22:20 TU
		t.miseAjour();
		Date p0 = t.getPoint(0).getDate();

		// de 02:05 a 03:00 a l'heure TU+4, soit de 22:05 a 23:00 TU
		t.couper(new Date(p0.getTime() + 245 * 60000L), new Date(p0.getTime() + 300 * 60000L), 4);

		// The kept span, 22:05 to 23:00 TU, holds the 22:10 and 22:20 points only.
		assertEquals(2, t.getNombrePoints());
	}
}
