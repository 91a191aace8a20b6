package obriVan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Test support: the program's window as GPSAR builds it (a frame holding InterfaceGPSAR and its
 * menu bar), menu items found by name, and the program's dialogs closed as they open, their texts kept.
 */
public class Programme extends JFrame implements BiduleAvecMenu {

	public InterfaceGPSAR gpsar;
	/** Texts of the dialogs closed so far */
	public static final Vector MESSAGES = new Vector();
	private static Thread fermeur;

	public Programme(String[] arguments) {
		fermeDialogues();
		gpsar = new InterfaceGPSAR(this, arguments);
		setContentPane(gpsar);
		pack();
		setVisible(true);
	}

	/** Builds the window on the Swing thread */
	public static Programme lance(final String[] arguments) throws Exception {
		final Programme[] p = new Programme[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p[0] = new Programme(arguments);
			}
		});
		attend();
		return p[0];
	}

	/** The menu item of that name */
	public JMenuItem item(String nom) {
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
				item(nom).doClick(0);
			}
		});
		attend();
	}

	/** Lets the Swing thread finish what is queued */
	public static void attend() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Closes every modal dialog the program opens, keeping the text of its labels */
	public static synchronized void fermeDialogues() {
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
						Thread.sleep(50);
					}
					catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		fermeur.setDaemon(true);
		fermeur.start();
	}

	private static String textes(Container c) {
		String s = "";
		Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof JLabel) s += ((JLabel) fils[i]).getText() + " ";
			if (fils[i] instanceof JOptionPane) s += ((JOptionPane) fils[i]).getMessage() + " ";
			if (fils[i] instanceof Container) s += textes((Container) fils[i]);
		}
		return s;
	}
}
