/*
 * Starts the applet through HoteApplet with a code base and a file name, lets the Swing queue
 * drain, then checks the applet loaded both tracks of session.gpx, started playing and raised no
 * dialog. The finally block stops playback and disposes the host window.
 */
package obriVan;

import static org.junit.Assert.*;

import java.applet.Applet;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import hote.HoteApplet;

import org.junit.Test;

import controleurs.ControleurTemps;

/** GPSARApplet started by the applet host stand-in, on a track named relative to its code base
 * (exemples/session.gpx holds two tracks) */
public class AppletTest {

	@Test
	public void appletChargeLaTrace() throws Exception {
		Programme.fermeDialogues();
		// Baseline for the dialog closer's record; a dialog raised while loading would make the
		// final count larger.
		int messages = Programme.MESSAGES.size();
		Applet a = HoteApplet.lance(new String[] {"codebase=exemples", "nomFichier=session.gpx"});
		final InterfaceGPSAR gpsar = (InterfaceGPSAR) ((JApplet) a).getContentPane();
		ControleurTemps ct = gpsar.getControleurTemps();
		try {
			Programme.attend();
			assertFalse(gpsar.isAnApplication());
			assertEquals(2, gpsar.getControleurVues().getTrajectoires().size());
			assertEquals(2, ct.getNombreTrajectoires());
			assertEquals(ControleurTemps.PLAY, ct.getPlaying());
			assertEquals(messages, Programme.MESSAGES.size());
		}
		finally {
			ct.setPlaying(ControleurTemps.STOP);
			SwingUtilities.getWindowAncestor(a).dispose();
		}
	}
}
