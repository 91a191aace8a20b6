/*
 * Modal dialog that fills a Comment with text, font size, duration in minutes, color and the
 * progressive and fixed-to-screen flags. The constructor builds the form and then shows the
 * dialog, which blocks until OK, Enter or Cancel disposes it, so the caller reads the Comment once
 * the constructor returns. Static fields remember the last choices and seed the next dialog.
 * Cancel sets the text to null rather than saving anything.
 */
package obriVan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modeles.Comment;

public class CommentInput extends JDialog implements ActionListener {
	private Comment comment;
	private JTextField jtf;
	private JCheckBox progressive;
	private JCheckBox fixed;
	private JComboBox jcbTime, jcbSize;
	/**
	 * These statics are shared by every instance and hold the defaults for the next dialog; finish
	 * and the checkbox and color handlers update them.
	 */
	private static Color colorMemory = Color.BLACK;
	private static int timeValueMemory = 3;
	private static boolean progressiveMemory = true;
	private static boolean fixedToScreenMemory = false;
	private static Integer sizeMemory = Comment.INTEGER_SIZES[8];
	private Color color;
	private JButton setColor;
	
	/**
	 * Duration choices in minutes, up to 1440, a full day; the remembered value must be one of
	 * them, or the initial selection has no effect.
	 */
	private static final int[] TIME_VALUES = {1,2,3,4,5,6,7,8,9,10,15,20,30,40,50,60,120,240,1440};
		
	public CommentInput(JFrame parent, Comment _comment) {
		super(parent,"Adding a comment",true);
		comment = _comment;
		color = colorMemory;
	
		Container content = getContentPane();		
		content.setBackground(Color.white);
				
		// panneau en bas avec les boutons OK et cancel
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}			
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null text is how the caller sees a cancel; flags already pushed to the Comment
				// by the checkbox handlers are not reset.
				comment.setText(null);
				dispose();
			}						
		});		
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1,2));
		panel.add(okButton);
		panel.add(cancel);
		panel.setBackground(Color.WHITE);
		content.add(panel, "South");
		
		// panneau principal
		JPanel jpPrincipal = new JPanel();
		JPanel jpTextField = new JPanel();
		JPanel jpProperties = new JPanel();
		JPanel jpTime = new JPanel();
		
		jpPrincipal.setLayout(new BorderLayout());
		jpPrincipal.add(jpTextField, "Center");
		jpPrincipal.add(jpProperties, "South");
		
		jpTextField.setLayout(new BorderLayout());
		jpTextField.add(new JLabel("Enter comment: "),"West");
		jtf = new JTextField(40);
		// Pressing Enter in the field submits the form, just as OK does.
		jtf.addActionListener(this);
		jpTextField.add(jtf,"Center");
		
		jpProperties.setLayout(new GridLayout(4,1));
		jcbSize = new JComboBox(Comment.INTEGER_SIZES);
		// setSelectedItem matches by equals, so a remembered Integer selects the same size again.
		jcbSize.setSelectedItem(sizeMemory);
		jpProperties.add(jcbSize);
		progressive = new JCheckBox("Progressive displaying", progressiveMemory);
		jpProperties.add(progressive);		
		progressive.addActionListener(this);
		fixed = new JCheckBox("Fixed To Screen (opposed to ground)", fixedToScreenMemory);
		jpProperties.add(fixed);		
		fixed.addActionListener(this);		
		setColor = new JButton("Set Color");
		setColor.setName("setColor");
		setColor.addActionListener(this);
		jpProperties.add(setColor);
		setColor.setBackground(colorMemory);
		setColor.setForeground(Color.WHITE);
		
		jpTime.setLayout(new GridLayout(2,2));
		jpTime.add(new JLabel("Duration in minutes: "));
		jcbTime = new JComboBox();
		for (int i=0; i < TIME_VALUES.length; i++)
			jcbTime.addItem(new Integer(TIME_VALUES[i]));
		jcbTime.setSelectedItem(new Integer(timeValueMemory));
		jpTime.add(jcbTime,"Center");
		jpTime.add(new JLabel("Font size: "));
		// Adding jcbSize here moves it out of jpProperties, since a Swing component has one
		// parent, so it ends up beside the Font size label.
		jpTime.add(jcbSize);
		jpProperties.add(jpTime);
		
		content.add(jpPrincipal,"Center");			
		
		pack();	
		// le dialogue est modal : il faut le placer avant de l'afficher
		setLocation(200,200);
		// For a modal dialog this call returns only after dispose, so the constructor itself waits
		// for the user.
		setVisible(true);
	}
	
	
	public void finish() {
		comment.setText(jtf.getText());
		timeValueMemory = ((Integer)jcbTime.getSelectedItem()).intValue();
		sizeMemory = (Integer)jcbSize.getSelectedItem();
		comment.setSize(((Integer)jcbSize.getSelectedItem()).intValue());
		comment.setDuree(timeValueMemory);
		comment.setColor(color);
		// The flags come from the static memory, which the checkbox handlers keep in step with the
		// boxes; the color comes from the instance field, which still holds the starting color if
		// the chooser was never confirmed.
		comment.setProgressive(progressiveMemory);
		comment.setFixedToScreen(fixedToScreenMemory);
		dispose();		
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jtf) {
			finish();
		}
		else if (e.getSource() == fixed) {
			fixedToScreenMemory = ((JCheckBox)e.getSource()).isSelected();
			comment.setFixedToScreen(fixedToScreenMemory);
		}
		else if (e.getSource() == progressive) {
			progressiveMemory = ((JCheckBox)e.getSource()).isSelected();
			comment.setProgressive(progressiveMemory);			
		}
		else if (((AbstractButton)e.getSource()).getName().equals("setColor")) {
			Color newColor = JColorChooser.showDialog(this,"New color: ",
				colorMemory);
			// showDialog returns null when the chooser is cancelled, which leaves both the color
			// and the default unchanged.
			if (newColor != null) {
				colorMemory = newColor; // mise à jour de la couleur par défaut
				color = newColor;
				setColor.setBackground(color);
			}
		}								
	}

 public static void main(String[] args) {
 	JFrame frame = new JFrame("test");
 	// The constructor returns only after the dialog closes, so the test frame is shown afterwards.
 	new CommentInput(frame,new Comment());
 	frame.pack();
 	frame.show();
 }
}
