package modeles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * WGS84 to UTM conversion through PointGeo. Expected values come from the Krüger series for
 * the WGS84 ellipsoid (k0 = 0.9996), computed apart from proj4j.
 */
public class PointGeoTest {

	private static final double METRE = 1.0;
	/**
	 * 1e-7 of a degree of latitude is about 1 cm.
	 */
	private static final double DEGRE = 1e-7;

	@Test
	public void tourEiffelEnZone31() {
		// No zone is given, so it comes from the longitude: floor((2.29 + 180) / 6) + 1 = 31.
		PointGeo p = new PointGeo("48.8583701", "2.2944813", "35");

		assertEquals(31, p.getZone());
		assertEquals(448250.60, p.getX(), METRE);
		assertEquals(5411951.60, p.getY(), METRE);
		assertEquals(35.0, p.getAltitude(), 1e-9);
		assertTrue(p.getHemisphereNord());

		assertEquals(48.8583701, p.getLatitudeWGS84(), DEGRE);
		assertEquals(2.2944813, p.getLongitudeWGS84(), DEGRE);
	}

	@Test
	public void zoneImposeeHorsDeSaZone() {
		// Zone 30 is centred on 3°W. At 5.3° from its meridian, x lies far from 500000.
		PointGeo p = new PointGeo(30, "48.8583701", "2.2944813", "0");

		assertEquals(30, p.getZone());
		assertEquals(888274.27, p.getX(), METRE);
		assertEquals(5425239.64, p.getY(), METRE);
		assertEquals(48.8583701, p.getLatitudeWGS84(), DEGRE);
		assertEquals(2.2944813, p.getLongitudeWGS84(), DEGRE);
	}

	@Test
	public void hemisphereSud() {
		// Zone floor((151.2 + 180) / 6) + 1 = 56. South of the equator, y counts from 10,000,000
		// m, hence 6252288.
		PointGeo p = new PointGeo("-33.8568", "151.2153", "0");

		assertEquals(56, p.getZone());
		assertFalse(p.getHemisphereNord());
		assertEquals(334900.57, p.getX(), METRE);
		assertEquals(6252288.75, p.getY(), METRE);
		assertEquals(-33.8568, p.getLatitudeWGS84(), DEGRE);
		assertEquals(151.2153, p.getLongitudeWGS84(), DEGRE);
	}

	/** Beyond 84°N there is no UTM: the point is refused and keeps its previous position. */
	@Test
	public void auDelaDe84NordInutilisable() {
		PointGeo p = new PointGeo("48.8583701", "2.2944813", "35");

		// Both forms refuse the point, with and without a zone.
		assertFalse(p.setCoordonnees("85", "10", "0"));
		assertFalse(p.setCoordonnees(31, "85", "10", "0"));

		assertEquals(31, p.getZone());
		assertEquals(448250.60, p.getX(), METRE);
		assertEquals(5411951.60, p.getY(), METRE);
		assertEquals(48.8583701, p.getLatitudeWGS84(), DEGRE);
	}

	/** Points built from strings in a zone, moved by setX and setY, or interpolated in the south */
	@Test
	public void exportDeplacementEtInterpolation() {
		PointGeo p = new PointGeo(31, "48.8583701", "2.2944813", "0");
		// The test is > 0 rather than >= 0, so <time> must not open the export.
		assertTrue(p.exportGPX().indexOf("<time>") > 0);

		p.setX(p.getX() + 1000);
		// After setX the WGS84 values follow the new x, just as a point built from the same UTM
		// values would.
		assertEquals(new PointGeo(31, p.getX(), p.getY(), 0).getLongitudeWGS84(), p.getLongitudeWGS84(), DEGRE);
		p.setY(p.getY() - 500);
		assertEquals(new PointGeo(31, p.getX(), p.getY(), 0).getLatitudeWGS84(), p.getLatitudeWGS84(), DEGRE);

		PointGeo a = new PointGeo("-33.8568", "151.2153", "0"), b = new PointGeo("-33.8468", "151.2153", "0");
		// A fraction of 0.5 gives the point halfway between the two.
		assertEquals(-33.8518, PointGeo.pointInterpole(a, b, 0.5).getLatitudeWGS84(), 1e-4);
	}
}
