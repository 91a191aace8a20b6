/*
 * A modal dialog that edits the hour and minute of a Date passed in, using two combo boxes of
 * allowed values. OK writes the chosen hour and minute into that same Date object and closes;
 * Cancel closes leaving it unchanged. Because the dialog is modal, show() in the constructor
 * blocks until it closes, so the caller sees the edited Date once the constructor returns.
 */
package obriVan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimeInput extends JDialog {
	private String text;
	private JComboBox heure,minute;

	
	/**
	 * A combo box listing min to max inclusive in steps of pas, boxed as Integer so the OK
	 * handler's casts hold: 0 to 23 by 1 gives 24 entries.
	 */
	private static class Plage extends JComboBox {
		private final TimeInput timeInput;

		public Plage (TimeInput timeInput, int min, int max, int pas) {
			this.timeInput=timeInput;
			for (int i=min; i<=max; i+=pas) this.addItem(new Integer(i));
		}
	}
	

	public TimeInput(JFrame frame, String title, final Date date) {
		super(frame, title, true);

		Container content = getContentPane();
		content.setBackground(Color.white);
		JButton ok = new JButton("OK");
		ok.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Date's hour and minute setters work in the default time zone; seconds and
					// the day are left as they were.
					date.setHours( ((Integer)heure.getSelectedItem()).intValue() );
					date.setMinutes( ((Integer)minute.getSelectedItem()).intValue() );
					dispose();
				}
			}
		);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			}
		);
		JPanel pane = new JPanel();
		pane.setLayout(new GridLayout(1,2));
		pane.add(ok);
		pane.add(cancel);
		pane.setBackground(Color.white);


		content.add(pane, BorderLayout.SOUTH);
		pack();
		setLocation(200, 200);
		
		this.text = title;
		
		JPanel middle = new JPanel();
		middle.setLayout(new BorderLayout());
		JPanel middle1 = new JPanel();
		middle1.setLayout(new GridLayout(1,5));
		
		heure = new Plage(this, 0, 23, 1);
		// Steps of 5 give 0,5,...,55.
		minute = new Plage(this, 0, 55, 5);
		// Every hour 0–23 has a matching entry, so the current hour is always preselected.
		heure.setSelectedItem(new Integer(date.getHours()));
		// A minute value off the 5-minute grid, such as 7, selects the choice below it (5).
		minute.setSelectedItem(new Integer(date.getMinutes()/5*5));

		middle1.add(new JLabel("Hour:"));
		middle1.add(heure);
		middle1.add(new JLabel("Minute:"));
		middle1.add(minute);
		
		middle.add(middle1, BorderLayout.CENTER);
		
		
		content.add(middle,BorderLayout.CENTER);
		pack();
		show();
		setLocation(200, 200);
		
	}




	/**
	 * Manual run: opens the dialog on the current time and prints the Date once the dialog has
	 * closed.
	 */
	public static void main(String[] args){
		JFrame f= new JFrame("test");
		Date d= new Date();
		new TimeInput(f, "regler l'heure :", d);
		System.out.println(d);
		f.pack();
		f.show();
	}
}
