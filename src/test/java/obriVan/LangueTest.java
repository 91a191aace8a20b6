package obriVan;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.PropertyResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

/** Langue : le menu renomme tout ce qui est enregistré, et les fenêtres ouvertes ensuite suivent */
public class LangueTest {

	@Test
	public void leMenuLangueRenommeChaqueObjetInternational() throws Exception {
		Locale avant = Locale.getDefault();
		// sur une machine anglaise, le français ne doit pas retomber sur l'anglais
		Locale.setDefault(Locale.ENGLISH);
		Programme p = Programme.lance(null);
		try {
			verifie(p, "francais", "Ressources.properties");
			verifie(p, "english", "Ressources_en.properties");
		}
		finally {
			Locale.setDefault(avant);
			ferme(p);
		}
	}

	@Test
	public void leDialogueAProposEstDansLaLangueChoisie() throws Exception {
		Programme p = Programme.lance(null);
		p.clic("english");
		// Only the about dialog's messages are searched.
		Programme.MESSAGES.clear();
		p.clic("apropos");
		assertTrue(Programme.MESSAGES.toString().contains(bundle("Ressources_en.properties").getString("about")));
		ferme(p);
	}

	/** Rend aux autres tests la langue du départ */
	private static void ferme(final Programme p) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The window's locale is set back before disposal so later tests do not inherit
				// English.
				p.gpsar.setLocale(Locale.getDefault());
				p.dispose();
			}
		});
	}

	/** Chaque clé doit être dans ce fichier-là (sans repli sur un autre), et le texte affiché */
	private void verifie(Programme p, String item, String fichier) throws Exception {
		p.clic(item);
		// A bundle built from one file has no parent. A key missing from that file throws instead
		// of falling back to another language.
		PropertyResourceBundle b = bundle(fichier);
		for (int i = 0; i < InterfaceGPSAR.OBJETS_INTERNATIONAUX.size(); i++) {
			ObjetInternational oi = (ObjetInternational) InterfaceGPSAR.OBJETS_INTERNATIONAUX.elementAt(i);
			// The message names the file and the key that differ.
			assertEquals(fichier + " " + oi.getNom(), b.getString(oi.getNom()), texte(oi.getObjet()));
		}
		assertEquals(b.getString("ongletEcran"), ((JTabbedPane) cherche(p.gpsar, JTabbedPane.class)).getTitleAt(0));
	}

	private static PropertyResourceBundle bundle(String fichier) throws Exception {
		return new PropertyResourceBundle(InterfaceGPSAR.class.getResourceAsStream(fichier));
	}

	private static String texte(Object o) {
		if (o instanceof TitledBorder) return ((TitledBorder) o).getTitle();
		if (o instanceof JLabel) return ((JLabel) o).getText();
		// A button with an icon is checked by its tooltip, as the last line does for other
		// components.
		if (o instanceof AbstractButton && ((AbstractButton) o).getIcon() == null) return ((AbstractButton) o).getText();
		return ((JComponent) o).getToolTipText();
	}
}
