/*
 * Matches JFrame.setJMenuBar, so a JFrame subclass satisfies it unchanged.
 */
package obriVan;

import javax.swing.JMenuBar;

public interface BiduleAvecMenu {
	public void setJMenuBar(JMenuBar menuBar);
}
