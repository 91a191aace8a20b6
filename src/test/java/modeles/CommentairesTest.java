package modeles;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.Ecran;
import ixrazo.JTableComments;
import ixrazo.JTableScenario;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;

import javax.swing.SwingUtilities;

import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Comments on exemples/session.gpx: added in the comment mouse mode, shown on the screen for their
 * duration, handled in the comments tab, and generated at each tack.
 */
public class CommentairesTest {

	private Programme p;
	private ControleurVues cv;
	private ControleurTemps ct;

	@Before
	public void charge() throws Exception {
		p = Programme.lance(new String[0]);
		cv = p.gpsar.getControleurVues();
		ct = p.gpsar.getControleurTemps();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new ParseurGPX(cv, ct, p.gpsar.getPanneauDroit()).parsing(new File("exemples/session.gpx"));
			}
		});
	}

	@After
	public void ferme() {
		fermeCadres();
	}

	@Test
	public void ajoutAffichageTableEtEffacement() throws Exception {
		final Ecran e = (Ecran) cherche(p.gpsar, Ecran.class);
		final JTableComments table = (JTableComments) cherche(p.gpsar, JTableComments.class);
		p.clic("sourisCommentaire");
		// Messages already logged are skipped, so only those from this click are counted.
		int avant = Programme.MESSAGES.size();
		clic(e, 100, 80);
		Programme.attend();
		// the input dialog opens once; closed without OK it adds nothing
		int dialogues = 0;
		for (int i = avant; i < Programme.MESSAGES.size(); i++)
			if (Programme.MESSAGES.elementAt(i).toString().indexOf("Enter comment") >= 0) dialogues++;
		assertEquals(1, dialogues);
		assertEquals(0, cv.getComments().size());
		// the empty comments and scenario tables still give a column type
		assertEquals(Object.class, table.getModel().getColumnClass(2));
		assertEquals(Object.class, ((JTableScenario) cherche(p.gpsar, JTableScenario.class)).getModel().getColumnClass(0));

		// what the dialog gives for the clicked place: one minute from now, in green
		final Date d = new Date(ct.getDateCourante().getTime());
		final Comment[] c = new Comment[3];
		sur(new Runnable() {
			public void run() {
				double r = cv.getRapportPixelMetre();
				// Pixel (100, 80) turned into ground coordinates: the offset from the screen
				// centre times metres per pixel, with y inverted because screen y grows downward.
				PointGeo g = new PointGeo(cv.getZone(), cv.getCentre().getX() + (100 - e.getWidth() / 2.) * r,
					cv.getCentre().getY() - (80 - e.getHeight() / 2.) * r, 0);
				for (int i = 0; i < 3; i++) {
					// Start and end are both d; with the duration of one minute it is gone 61 s
					// later.
					c[i] = new Comment("Ici" + i, g, new Date(d.getTime()), new Date(d.getTime()), 36, false, Color.GREEN, false);
					c[i].setDuree(1);
					cv.ajoutComment(c[i]);
				}
			}
		});
		assertTrue(vert(e));
		assertEquals(3, table.getRowCount());
		temps(d.getTime() + 61000);
		assertFalse(vert(e));

		// choosing a row moves time to the comment; a cell edit changes it
		sur(new Runnable() {
			public void run() {
				// Selecting row 1 moves time to that comment's date, d.
				table.setRowSelectionInterval(1, 1);
				table.setValueAt("La", 1, 2);
			}
		});
		assertEquals(d, ct.getDateCourante());
		assertEquals("La", c[1].getText());

		// Backspace deletes the selected rows
		sur(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(0, 1);
				KeyEvent k = new KeyEvent(table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\b');
				// Every key listener is called directly with the Backspace event.
				for (int i = 0; i < table.getKeyListeners().length; i++) table.getKeyListeners()[i].keyTyped(k);
			}
		});
		assertEquals(1, cv.getComments().size());
		// Rows 0 and 1 are gone, so only the third comment is left.
		assertEquals(c[2], cv.getComments().elementAt(0));
		assertEquals(1, table.getRowCount());
	}

	@Test
	public void unCommentaireParVirement() throws Exception {
		p.clic("jibeComments");
		// each boat zig-zags north into a north wind: five tacks each
		assertEquals(10, cv.getComments().size());
		Trajectoire jean = (Trajectoire) cv.getTrajectoires().elementAt(0);
		for (int i = 0; i < 5; i++) {
			Comment c = (Comment) cv.getComments().elementAt(i);
			assertTrue(c.getText(), c.getText().startsWith("Tack" + (i + 1) + "("));
			assertEquals(jean.getCouleur(), c.getColor());
		}
	}

	/** Whether the screen, painted now, shows green just above and around the clicked pixel */
	private boolean vert(final Ecran e) throws Exception {
		final boolean[] vu = new boolean[1];
		sur(new Runnable() {
			public void run() {
				e.paintImmediately(0, 0, e.getWidth(), e.getHeight());
				// An 80 × 35 pixel region around the clicked point (100, 80), mostly above it.
				for (int x = 60; x < 140; x++)
					for (int y = 50; y < 85; y++)
						if ((e.getImage().getRGB(x, y) & 0xFFFFFF) == 0x00FF00) vu[0] = true;
			}
		});
		return vu[0];
	}

	private void temps(final long t) throws Exception {
		sur(new Runnable() {
			public void run() {
				ct.setDateCourante(t);
			}
		});
	}

	private static void sur(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// Waits after the event-thread work so its effects are complete before the caller asserts.
		Programme.attend();
	}
}
