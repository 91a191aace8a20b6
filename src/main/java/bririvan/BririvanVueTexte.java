/*
 * Shows the model's wind direction as a number between a fixed caption and a unit label. The
 * constructor builds the label and registers with the model, and each model change then calls
 * stateChanged, which rewrites only the number.
 */
package bririvan;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BririvanVueTexte extends JPanel implements ChangeListener
// ----------------------------------------------------------------------------
// ---          Affichage numérique de la direction de la bririvan         ---
// ----------------------------------------------------------------------------
{
	private Bririvan bririvan;    // le modèle à observer
	private int        typeAngle;
	private JLabel     affichage;

		// unité d'affichage
	public static final int DEGRES  = 0;
	public static final int RADIANS = 1;
	/**
	 * Indexed by DEGRES or RADIANS, so uniteAngle must be 0 or 1.
	 */
	private static final String[] UNITE = { "°", "rad"};

	public BririvanVueTexte(Bririvan g, int uniteAngle){
	// Constructeur
		super();
		bririvan=g;
		typeAngle=uniteAngle;
		// Registering calls stateChanged at once, while affichage is still null, so the null check
		// there skips this first update.
		g.addChangeListener(this);

		affichage = new JLabel("",SwingConstants.RIGHT);
		affichage.setPreferredSize(new Dimension(60,15));
		setLayout (new BorderLayout());
		add(new JLabel("Direction :"),BorderLayout.WEST);
		add(affichage,BorderLayout.CENTER);
		add(new JLabel(UNITE[uniteAngle],SwingConstants.LEFT),BorderLayout.EAST);
	}

	public void stateChanged(ChangeEvent e)
	// mise à jour de la valeur affichée
	{
		double angleRad = bririvan.getDirection();
		String angle = "";
		// The cast truncates toward zero, e.g. 1.0 rad gives 57.
		if (typeAngle==DEGRES) angle = ""+(int)(angleRad/2/Math.PI*360);
		if (typeAngle==RADIANS){
			String texte = ""+angleRad;
			// Keeps at most five characters, e.g. 3.14159 becomes "3.141".
			angle = texte.substring(0,Math.min(5,texte.length()));
		}

		if (affichage != null)
			affichage.setText(angle);
   	}
}
