/*
 * Sets zone TU+2 and speed colour 0 to green in one window, closes the colour editor as a user
 * would, then launches a second window and checks it reads both values back from userPrefs. The
 * stored values are saved first and, in finally, put back or removed if they were absent, so the
 * user's preferences are left as found.
 */
package obriVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Fuseau horaire et couleurs des vitesses gardés d'un lancement à l'autre */
public class PreferencesTest {

	@Test
	public void fuseauEtCouleursSontRetrouvesAuLancementSuivant() throws Exception {
		String fuseau = InterfaceGPSAR.userPrefs.get("fuseau", null);
		byte[] couleurs = InterfaceGPSAR.userPrefs.getByteArray("couleursVitesse", null);
		try {
			Programme p = Programme.lance(null);
			p.clic("TU+2");
			p.gpsar.getControleurVues().getColorSettings().setColor(0, Color.GREEN);
			// l'éditeur des couleurs garde le réglage quand l'utilisateur le ferme
			p.clic("couleursVitesse");
			final Frame editeur = cadre(InterfaceGPSAR.resources.getString("couleursVitesse"));
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// WINDOW_CLOSING reaches the editor's closing handler, as the title-bar close
					// button would; dispose alone does not send that event.
					editeur.dispatchEvent(new WindowEvent(editeur, WindowEvent.WINDOW_CLOSING));
				}
			});
			editeur.dispose();
			p.dispose();

			Programme q = Programme.lance(null);
			// Both the selected menu item and the time controller must reflect the stored zone.
			assertTrue(q.item("TU+2").isSelected());
			assertEquals(2, q.gpsar.getControleurTemps().getFuseau());
			assertEquals(Color.GREEN, q.gpsar.getControleurVues().getColorSettings().getColor(0));
			q.dispose();
		}
		finally {
			if (fuseau == null) InterfaceGPSAR.userPrefs.remove("fuseau");
			else InterfaceGPSAR.userPrefs.put("fuseau", fuseau);
			if (couleurs == null) InterfaceGPSAR.userPrefs.remove("couleursVitesse");
			else InterfaceGPSAR.userPrefs.putByteArray("couleursVitesse", couleurs);
		}
	}

	private static Frame cadre(String titre) {
		Frame[] f = Frame.getFrames();
		for (int i = 0; i < f.length; i++)
			if (f[i].isShowing() && titre.equals(f[i].getTitle())) return f[i];
		return null;
	}
}
