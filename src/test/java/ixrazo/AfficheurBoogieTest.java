/*
 * Opens the performance analysis window from the menu on a demo session that is stopped 200 s
 * after the first track's start. It checks one row for each trajectory against that trajectory's
 * own averages and formats. It then captures the table as JPEG, closes the window by a closing
 * event, and chooses the menu entry again. A different, showing window must appear, again holding
 * two rows.
 */
package ixrazo;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import controleurs.ControleurTemps;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import modeles.Trajectoire;

import obriVan.Programme;

import org.junit.After;
import org.junit.Test;

import utils.FormatsNombres;

/**
 * The performance analysis tool: each choice of the menu entry, the first one too, adds a row of
 * each trajectory's current averages; closing it lets the menu open a new one.
 */
public class AfficheurBoogieTest {

	private Programme p;

	@After
	public void ferme() {
		// Stops playback before the frames close; p stays null if the launch failed.
		if (p != null) p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
		fermeCadres();
	}

	/**
	 * Returns the first showing AfficheurBoogie, or null if there is none. The isShowing check
	 * skips a window that was closed earlier but is still listed by getWindows.
	 */
	private static AfficheurBoogie boogie() {
		Window[] w = Window.getWindows();
		for (int i = 0; i < w.length; i++)
			if (w[i] instanceof AfficheurBoogie && w[i].isShowing()) return (AfficheurBoogie) w[i];
		return null;
	}

	private static JTable table(Container c) {
		return (JTable) cherche(c, JTable.class);
	}

	private static JButton jpeg(Container c) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof JButton && "JPEG".equals(((JButton) fils[i]).getText())) return (JButton) fils[i];
			// Searches depth first and returns the first button labelled JPEG, or null if none is
			// found.
			if (fils[i] instanceof Container && jpeg((Container) fils[i]) != null) return jpeg((Container) fils[i]);
		}
		return null;
	}

	@Test
	public void uneLigneDeMoyennesParTrajectoire() throws Exception {
		p = Programme.lance(new String[] {"exemples/session.gpx"});
		final ControleurTemps ct = p.gpsar.getControleurTemps();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Stops the demo and fixes the date, then recomputes the trajectories so their
				// averages are current before the window is opened.
				p.gpsar.demo();
				ct.setPlaying(ControleurTemps.STOP);
				ct.setDateCourante(((Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0)).getDateDebut().getTime() + 200000);
				ct.controlerTrajectoires();
			}
		});
		p.clic("boogie");
		final AfficheurBoogie b = boogie();
		assertNotNull(b);

		JTable t = table(b.getContentPane());
		Vector trajs = p.gpsar.getControleurVues().getTrajectoires();
		assertEquals(2, t.getRowCount());
		// Expected averages in knots from m/s: 4.5 × 3.6 = 16.2 km/h, / 1.852 ≈ 8.75; 5 gives 18 /
		// 1.852 ≈ 9.72; tolerance 0.1.
		double[] vitesses = {4.5 * 3.6 / 1.852, 5 * 3.6 / 1.852};
		for (int i = 0; i < 2; i++) {
			Trajectoire traj = (Trajectoire) trajs.elementAt(i);
			assertEquals(vitesses[i], traj.getSpeedMoyenne(), 0.1);
			assertEquals(traj.getDateActuelle(), t.getValueAt(i, 1));
			// Decimal columns are compared as text in the three-decimal format; the angle column
			// is compared as a truncated Integer.
			assertEquals(FormatsNombres.formatTroisApres.format(traj.getSpeedMoyenne()), t.getValueAt(i, 4).toString());
			assertEquals(FormatsNombres.formatTroisApres.format(traj.getVmgMoyenne()), t.getValueAt(i, 5).toString());
			assertEquals(Integer.valueOf((int) traj.getAngleToWindMoyenne()), t.getValueAt(i, 6));
			assertEquals(FormatsNombres.formatTroisApres.format(traj.getLongueurPartielle()), t.getValueAt(i, 7));
			assertEquals(FormatsNombres.formatTroisApres.format(traj.getTempsMoyenne()), t.getValueAt(i, 8));
		}

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Capturing and closing both run in one event-thread step, so the table is
				// captured before the window goes.
				jpeg(b.getContentPane()).doClick(0);   // captures the table shown (its file dialog closed)
				b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING));
			}
		});
		p.clic("boogie");

		// Only the new window is showing, so boogie() can no longer return the closed one.
		assertNotSame(b, boogie());
		assertEquals(2, table(boogie().getContentPane()).getRowCount());
	}
}
