/*
 * Records a scenario through the user's own controls and replays it in both directions, then saves
 * one to GPX and reads it back. The first test loads exemples/session.gpx on the Swing thread,
 * starts recording through the menu, then clicks two right-panel buttons, moves two recorder
 * sliders and sets the wind in one event-thread step. Moving the current date back to the track's
 * start must undo all five recorded items, and moving it to the end must redo them without
 * recording anything new. The second test checks that names holding '&' and '<' survive the GPX
 * round trip.
 */
package controleurs;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import modeles.ParseurGPX;
import modeles.Trajectoire;

import obriVan.Magneto;
import obriVan.Programme;

import org.junit.After;
import org.junit.Test;

/**
 * Scenario as the user records it (menu, right panel, recorder sliders, wind) and replays it.
 */
public class ScenarioTest {

	private Programme p;

	@After
	public void ferme() {
		// Runs after each test whatever its outcome, so frames from one test are not left open for
		// the next.
		fermeCadres();
	}

	@Test
	public void rejouerEnArriereDefaitEtEnAvantRefait() throws Exception {
		p = Programme.lance(new String[0]);
		final ControleurVues cv = p.gpsar.getControleurVues();
		final ControleurTemps ct = p.gpsar.getControleurTemps();
		final Vector sliders = new Vector();
		// Collects every JSlider under the Magneto component, depth first in container order; the
		// test then treats element 0 as the acceleration slider and element 1 as the scale slider.
		cherche((Container) Programme.cherche(p.gpsar, Magneto.class), JSlider.class, sliders);
		final AbstractButton trajectoires = bouton(p.gpsar.getPanneauDroit(), "trajectoires");
		final AbstractButton voisinages = bouton(p.gpsar.getPanneauDroit(), "trajVoisinages");
		// An array, because the anonymous Runnable can only capture final locals, yet it has to
		// hand the two dates back to the test thread.
		final Date[] bornes = new Date[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(new File("exemples/session.gpx"));
				Trajectoire t = (Trajectoire) cv.getTrajectoires().elementAt(0);
				bornes[0] = new Date(t.getDateDebut().getTime());
				bornes[1] = new Date(t.getDateFin().getTime());
				// One minute after the start, so the first recorded item must carry exactly this
				// date.
				ct.setDateCourante(bornes[0].getTime() + 60000);
			}
		});
		// Read before recording starts, so the replay back to the start can be checked against it.
		final double echelle = cv.getRapportPixelMetre();
		p.clic("enregistrementScenario");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Five actions in all (two buttons, two sliders, one wind change), hence the five
				// items expected below.
				trajectoires.doClick(0);
				voisinages.doClick(0);
				((JSlider) sliders.elementAt(0)).setValue(10); // x6
				((JSlider) sliders.elementAt(1)).setValue(30);
				cv.setDirectionVent(Math.PI / 2, false);
			}
		});
		Programme.attend();
		Scenario s = cv.getScenario();
		assertEquals(5, s.getSize());
		assertEquals(new Date(bornes[0].getTime() + 60000), s.getItem(0).getDate());

		// Going back before every item must undo all five: trajectories shown again, full mode,
		// acceleration 1, the first scale and no wind.
		revient(ct, bornes[0]);
		assertTrue(cv.isTrajectoiresVisibles() && trajectoires.isSelected());
		assertEquals(ControleurVues.COMPLET, cv.getModeTrajectoire());
		assertEquals(1, ct.getAcceleration());
		assertEquals(1, ((JSlider) sliders.elementAt(0)).getValue());
		assertEquals(echelle, cv.getRapportPixelMetre(), 1e-9);
		assertEquals(0, cv.getDirectionVent(), 1e-9);
		assertEquals(0, ((Trajectoire) cv.getTrajectoires().elementAt(1)).getWind(), 1e-6);

		// Going to the end must redo them: trajectories hidden, acceleration 6, slider 30's scale
		// and a 90 degree wind.
		revient(ct, bornes[1]);
		assertFalse(cv.isTrajectoiresVisibles() || trajectoires.isSelected());
		assertTrue(voisinages.isSelected());
		assertEquals(6, ct.getAcceleration());
		// the cursor is back where it was set for x6, it does not slide back to x1
		assertEquals(10, ((JSlider) sliders.elementAt(0)).getValue());
		assertEquals(Math.pow(1.12, 18), cv.getRapportPixelMetre(), 1e-9);
		assertEquals(30, ((JSlider) sliders.elementAt(1)).getValue());
		assertEquals(Math.PI / 2, cv.getDirectionVent(), 1e-9);
		assertEquals(90, ((Trajectoire) cv.getTrajectoires().elementAt(1)).getWind(), 1e-6);
		// replaying recorded nothing new
		assertEquals(5, s.getSize());

		// Backspace in the scenario table deletes the selected rows, and only them
		final Vector restent = new Vector(s.getItems().subList(0, 2));
		final ixrazo.JTableScenario table = (ixrazo.JTableScenario) Programme.cherche(p.gpsar, ixrazo.JTableScenario.class);
		SwingUtilities.invokeAndWait(() -> {
			// Rows 2 to 4 are the last three of five, so only items 0 and 1 should stay, in their
			// order.
			table.setRowSelectionInterval(2, 4);
			table.keyTyped(new java.awt.event.KeyEvent(table, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, '\b'));
		});
		assertEquals(restent, s.getItems());
	}

	@Test
	public void enregistreLesNomsAvecEsperluetteEtLesRelit() throws Exception {
		p = Programme.lance(new String[0]);
		final ControleurVues cv = p.gpsar.getControleurVues();
		final File f = File.createTempFile("scenario", ".gpx");
		f.deleteOnExit();
		edt(() -> {
			cv.addScenarioItem(new ScenarioCentreusesItem(cv, new Date(1000), new String[] {"Jean & Marie"}, new String[] {"<Bob>"}));
			try {
				p.gpsar.enregistrementGPX(f);
			}
			catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
			cv.effaceScenario();
			new ParseurGPX(cv, p.gpsar.getControleurTemps(), p.gpsar.getPanneauDroit()).parsing(f);
		});
		assertEquals(1, cv.getScenario().getSize());
		ScenarioItem lu = cv.getScenario().getItem(0);
		assertEquals("Jean & Marie", lu.getBefore());
		assertEquals("<Bob>", lu.getAfter());
		assertEquals(1000, lu.getDate().getTime());
	}

	/**
	 * Moves time on the event thread, then waits for the replay it sets off before the caller
	 * asserts.
	 */
	private static void revient(final ControleurTemps ct, final Date d) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ct.setDateCourante(d);
			}
		});
		Programme.attend();
	}

	/**
	 * Recursive depth-first walk that appends matches in the order the components appear.
	 */
	private static void cherche(Container c, Class classe, Vector trouves) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (classe.isInstance(fils[i])) trouves.add(fils[i]);
			if (fils[i] instanceof Container) cherche((Container) fils[i], classe, trouves);
		}
	}
}
