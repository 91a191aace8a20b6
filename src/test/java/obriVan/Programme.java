package obriVan;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import modeles.ParseurGPX;

/**
 * Test support: the program's window as GPSAR builds it (a frame holding InterfaceGPSAR and its
 * menu bar), menu items found by name, and the program's dialogs closed as they open, their texts kept.
 * Also the helpers the tests share: work on the Swing thread, components found in a tree, clicks,
 * bounded waits.
 */
public class Programme extends JFrame implements BiduleAvecMenu {

	public InterfaceGPSAR gpsar;
	/** Texts of the dialogs closed so far */
	public static final Vector MESSAGES = new Vector();
	/**
	 * The one closer thread for the whole process, set by fermeDialogues.
	 */
	private static Thread fermeur;

	public Programme(String[] arguments) {
		// The closer is started before InterfaceGPSAR is built, so a modal dialog opened during
		// construction is closed too instead of waiting for a user.
		fermeDialogues();
		gpsar = new InterfaceGPSAR(this, arguments);
		setContentPane(gpsar);
		pack();
		setVisible(true);
	}

	/** Builds the window on the Swing thread */
	public static Programme lance(final String[] arguments) throws Exception {
		// A one-element array lets the Runnable hand the window back out of the anonymous class.
		final Programme[] p = new Programme[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p[0] = new Programme(arguments);
			}
		});
		// Events queued while the window was built run before it is returned.
		attend();
		return p[0];
	}

	/** The menu item of that name */
	public JMenuItem item(String nom) {
		// Items are matched by component name, not by label text. A name that matches nothing
		// gives null.
		return cherche(getJMenuBar(), nom);
	}

	private static JMenuItem cherche(MenuElement e, String nom) {
		if (e instanceof JMenuItem && nom.equals(((JMenuItem) e).getName())) return (JMenuItem) e;
		MenuElement[] fils = e.getSubElements();
		for (int i = 0; i < fils.length; i++) {
			JMenuItem trouve = cherche(fils[i], nom);
			if (trouve != null) return trouve;
		}
		return null;
	}

	/** Clicks a menu item on the Swing thread and waits for what it queued */
	public void clic(final String nom) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A name that matches no item throws NullPointerException here.
				item(nom).doClick(0);
			}
		});
		attend();
	}

	/** Ce que fait le menu "ouvrirGPX" une fois le fichier choisi : la lecture, puis les vues rafraîchies */
	public void ouvreGPX(final File f) throws Exception {
		edt(() -> {
			new ParseurGPX(gpsar.getControleurVues(), gpsar.getControleurTemps(), gpsar.getPanneauDroit()).parsing(f);
			gpsar.getControleurVues().refreshAll();
		});
	}

	/** La liste des trajectoires du panneau droit */
	public JList liste() {
		return (JList) cherche(gpsar.getPanneauDroit(), JList.class);
	}

	/** Lets the Swing thread finish what is queued */
	public static void attend() throws Exception {
		// The queue runs in order, so when this empty task returns, everything queued before it
		// has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Closes every modal dialog the program opens, keeping the text of its labels */
	public static synchronized void fermeDialogues() {
		// Later calls return at once, so only one closer ever runs.
		if (fermeur != null) return;
		fermeur = new Thread() {
			public void run() {
				while (true) {
					Window[] w = Window.getWindows();
					for (int i = 0; i < w.length; i++)
						if (w[i] instanceof JDialog && w[i].isShowing() && ((JDialog) w[i]).isModal()) {
							MESSAGES.add(textes(w[i]));
							w[i].dispose();
						}
					try {
						// The windows are polled every 50 ms, so a dialog can stay up for about
						// that long.
						Thread.sleep(50);
					}
					catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// As a daemon, the closer does not keep the JVM alive after the tests end.
		fermeur.setDaemon(true);
		fermeur.start();
	}

	private static String textes(Container c) {
		String s = "";
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof JLabel) s += ((JLabel) fils[i]).getText() + " ";
			// A JOptionPane adds its message, and then, as a Container, the texts of its own
			// children.
			if (fils[i] instanceof JOptionPane) s += ((JOptionPane) fils[i]).getMessage() + " ";
			if (fils[i] instanceof Container) s += textes((Container) fils[i]);
		}
		return s;
	}

	/////////////////////// Aides partagées des tests ///////////////////////

	/** Exécute r sur le fil de Swing et attend qu'il ait fini */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Le premier composant de cette classe, et de ce nom si nom n'est pas null, dans l'arbre de c
	 * (en profondeur d'abord) ; null s'il n'y en a pas
	 */
	public static Component cherche(Container c, Class classe, String nom) {
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			// Depth first: a match is returned before its own children or later siblings are
			// searched.
			if (classe.isInstance(fils[i]) && (nom == null || nom.equals(fils[i].getName()))) return fils[i];
			if (fils[i] instanceof Container) {
				Component trouve = cherche((Container) fils[i], classe, nom);
				if (trouve != null) return trouve;
			}
		}
		return null;
	}

	/** Le premier composant de cette classe, quel que soit son nom */
	public static Component cherche(Container c, Class classe) {
		return cherche(c, classe, null);
	}

	/** Le bouton de ce nom dans l'arbre de c */
	public static AbstractButton bouton(Container c, String nom) {
		return (AbstractButton) cherche(c, AbstractButton.class, nom);
	}

	/** Un clic du bouton gauche au pixel (x, y) de c, sur le fil de Swing */
	public static void clic(final Component c, final int x, final int y) throws Exception {
		// Only MOUSE_CLICKED is sent, with no press or release before it.
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
	}

	/** Attend que la condition soit vraie, par exemple pour l'animation qui tourne dans son propre fil (10 s au plus) */
	public static void attendQue(BooleanSupplier c) throws Exception {
		// 500 tries of 20 ms, about 10 s. The last check goes through assertTrue so that a timeout
		// fails the test.
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(c.getAsBoolean());
	}

	/** Ferme tous les cadres ouverts */
	public static void fermeCadres() {
		Frame[] f = Frame.getFrames();
		for (int i = 0; i < f.length; i++) f[i].dispose();
	}
}
