package modeles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A waypoint made from a UTM position (as a click on the screen makes it) lands there.
 */
public class WayPointTest {

	@Test
	public void garde() {
		WayPoint w = new WayPoint(30, 12, 538000, 5205000, "Bouee", true);
		PointGeo p = new PointGeo(30, 538000, 5205000, 12);

		assertEquals(538000, w.getX(), 1e-9);
		assertEquals(5205000, w.getY(), 1e-9);
		assertEquals(12, w.getAltitude(), 1e-9);
		assertEquals(p.getLatitudeWGS84(), w.getLatitudeWGS84(), 1e-9);
		assertEquals(p.getLongitudeWGS84(), w.getLongitudeWGS84(), 1e-9);
	}
}
