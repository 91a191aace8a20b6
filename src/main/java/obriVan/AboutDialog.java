/*
 * Modal About dialog that shows the text stored under the key about in InterfaceGPSAR.resources,
 * registers that label for language changes, and closes through an OK button that disposes it.
 */
package obriVan;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {
	
	public AboutDialog(JFrame parent) {
		// Only the label text comes from the resources; the title stays fixed.
		super(parent,"A propos de GPSAR",true);
		Container content = getContentPane();
		content.setBackground(Color.white);
		
		JLabel aboutLabel = new JLabel(InterfaceGPSAR.resources.getString("about"));
		
		content.add(aboutLabel);
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(aboutLabel,"about"));
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutDialog.this.dispose();
			}			
		});
		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.setBackground(Color.WHITE);
		content.add(panel, "South");
		
		pack();
		// Replaces the size computed by pack with a fixed 550 by 580.
		setSize(550,580);
		setLocation(200,200);
	}
}
