/*
 * Control strip with six transport buttons, an acceleration slider, a scale slider and four
 * checkboxes that toggle graphs. Transport buttons forward to the ActionListener passed in. The
 * sliders report to stateChanged, which turns a position into an exponential value, shows it and
 * pushes it to InterfaceGPSAR. The checkboxes call the matching setter on InterfaceGPSAR directly.
 * setCurseurZoom and setCurseurAcceleration move the sliders from outside by inverting those
 * formulas, and labelled parts are registered in OBJETS_INTERNATIONAUX for language changes.
 */
package obriVan;

import controleurs.ControleurTemps;

import icones.RessourcesIcones;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *  Le magnétoscope de contrôle du temps, de l'échelle et l'accélération de la vue
 * 3D. Le magnétoscope ne s'occupe en réalité que de la liaison avec l'utilisateur.
 * Il comporte à la fois divers boutons d'action et la commande c'est la classe
 * <code> InterfaceGPSAR </code> 
 */
public class Magneto extends JPanel implements ChangeListener {
	private JPanel boutons, panelAcceleration, panelZoom;
	private JSlider acceleration, zoom;
	private JLabel champAcceleration, champZoom;
	/**
	 * TOOLTIP_IMAGE, FICHIER_IMAGE and NAME are parallel, with entry i of each describing button
	 * i, so all three must keep the same length and order.
	 */
	private static final String TOOLTIP_IMAGE[] = {"reverse play","play","pause",
		"stop","aller au dÈbut","aller ‡ la fin"};
	private static final String FICHIER_IMAGE[] = {"ReversePlay.gif","Play.gif","Pause.gif",
		"Stop.gif","Begin.gif","End.gif"};
	private static final String[] NAME = {"reversePlay","play","pause","stop","goDebut",
		"goFin"};
	private int valeurAcceleration;
	private double valeurZoom;
	private static NumberFormat nfUn, nfZero;
	private InterfaceGPSAR gpsar;
	private ControleurTemps controleurTemps;
	private static final Color couleurFond = new Color(204,204,255);	
	
	public Magneto(InterfaceGPSAR _gpsar, ActionListener action, ControleurTemps _controleurTemps) {
		gpsar = _gpsar;
		controleurTemps = _controleurTemps;
		nfUn = NumberFormat.getNumberInstance(); 
		nfUn.setMaximumFractionDigits(2); 
		nfZero = NumberFormat.getNumberInstance();
		nfZero.setMaximumFractionDigits(0);
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		boutons = new JPanel();
		TitledBorder borderBoutons = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),InterfaceGPSAR.resources.getString("magneto"));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(borderBoutons,"magneto"));
		boutons.setBorder(borderBoutons);	
		// One row with one cell per button.
		boutons.setLayout(new GridLayout(1,FICHIER_IMAGE.length));		
		// icone is not reset inside the loop, so if a resource load throws, the button reuses the
		// previous icon, or null for the first button.
		ImageIcon icone = null;
		JButton bouton;		
		for (int i=0; i<FICHIER_IMAGE.length; i++) {
			try {
				// Images are loaded relative to icones.RessourcesIcones so they are found on the
				// classpath, including inside a jar.
				icone = new ImageIcon(RessourcesIcones.class.getResource(FICHIER_IMAGE[i]));
			}
			catch (Exception e) {e.printStackTrace();};
			bouton = new JButton(icone);
			bouton.setToolTipText(TOOLTIP_IMAGE[i]);
			bouton.setBorderPainted(false);
			bouton.setPreferredSize(new Dimension(30,20));
			// The name lets the shared action listener identify the button, and the same string
			// serves as its internationalisation key.
			bouton.setName(NAME[i]);
			InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(bouton,NAME[i]));
			bouton.addActionListener(action);
			boutons.add(bouton);		
		}
		add(boutons);
		
		panelAcceleration = new JPanel();
		TitledBorder borderAcceleration = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),InterfaceGPSAR.resources.getString("acceleration"));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(borderAcceleration,"acceleration"));			
		panelAcceleration.setBorder(borderAcceleration);
		// Range 1 to 50, starting at 1; the factor shown is (int)1.2^value, so 1 gives x1 and 50
		// gives about x9100.
		acceleration = new JSlider(1,50,1);
		acceleration.addChangeListener(this);
		champAcceleration = new JLabel("x1");
		champAcceleration.setPreferredSize(new Dimension(40,20));
		acceleration.setPreferredSize(new Dimension(50,15));
		panelAcceleration.add(acceleration);
		panelAcceleration.add(champAcceleration);
		panelAcceleration.setPreferredSize(new Dimension(115,48));
		add(panelAcceleration);
		
		panelZoom = new JPanel();
		TitledBorder borderZoom = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),InterfaceGPSAR.resources.getString("echelle"));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(borderZoom,"echelle"));
		panelZoom.setBorder(borderZoom);
		// Range 1 to 110; the scale is 1.12^(value-12) m/px, so 12 gives 1, 1 gives about 0.29 and
		// 110 about 66,600.
		zoom = new JSlider(1,110,1);
		zoom.addChangeListener(this);
		// Shows only the unit until the slider first moves.
		champZoom = new JLabel("m/px");
		champZoom.setPreferredSize(new Dimension(70,20));
		zoom.setPreferredSize(new Dimension(90,15));
		panelZoom.add(zoom);
		panelZoom.add(champZoom);
		panelZoom.setPreferredSize(new Dimension(190,48));
		add(panelZoom);			
		
		// boutons à cocher permettant d'activer/désactiver les divers graphes
		JPanel checkBoxPanel = new JPanel(new GridLayout(1,2));
		TitledBorder titledBorderPanel = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),InterfaceGPSAR.resources.getString("graphesActifs"));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(titledBorderPanel,"graphesActifs")); 
		checkBoxPanel.setBorder(titledBorderPanel);
		checkBoxPanel.setPreferredSize(new Dimension(170,48));
		final JCheckBox jcbAlti = new JCheckBox("Altitude");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcbAlti,"altigraphe")); 
		final JCheckBox jcbTachy = new JCheckBox("vitesse");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcbTachy,"tachygraphe")); 
		final JCheckBox jcbUpwind = new JCheckBox("upwind");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcbUpwind,"upwind"));
		final JCheckBox jcbVmg = new JCheckBox("vmg");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcbVmg,"vmg"));
		
		checkBoxPanel.add(jcbAlti);
		checkBoxPanel.add(jcbUpwind);
		checkBoxPanel.add(jcbVmg);
		checkBoxPanel.add(jcbTachy);
		add(checkBoxPanel);
		
		// Any source other than the first three is treated as the upwind box; only these four
		// boxes use this listener.
		ActionListener jcbListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == jcbAlti)  gpsar.setAltigrapheActif(jcbAlti.isSelected());
				else if (e.getSource() == jcbTachy) gpsar.setTachygrapheActif(jcbTachy.isSelected());
				else if (e.getSource() == jcbVmg) gpsar.setVmgGrapheActif(jcbVmg.isSelected());
				else gpsar.setUpwindGrapheActif(jcbUpwind.isSelected());
			}
		};
		
		jcbAlti.addActionListener(jcbListener);
		jcbTachy.addActionListener(jcbListener);		
		jcbUpwind.addActionListener(jcbListener);		
		jcbVmg.addActionListener(jcbListener);		
	}
	
	public void setChampAcceleration(int n) {
		champAcceleration.setText(new StringBuffer().append("x").append(n).toString());
	}

	public void setChampZoom(double d) {
		// Scales of 1 or more show no decimals and smaller ones show up to two, so 0.2875 reads
		// 0.29 m/px and 66,570.4 reads 66,570 m/px, with separators from the default locale.
		champZoom.setText(new StringBuffer().append((d >= 1) ? nfZero.format(d) : nfUn.format(d)).
			append(" m/px").toString());
	}	
	
	
	/**
	 * Only the two sliders register this listener, so any source other than the acceleration
	 * slider is the zoom slider.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == acceleration) {
			// The cast truncates, so low positions repeat: positions 1 to 3 all give 1 (1.2, 1.44,
			// 1.73), and position 4 gives 2.
			valeurAcceleration = (int)Math.pow(1.2,acceleration.getValue());
			setChampAcceleration(valeurAcceleration);
			gpsar.getControleurVues().setAcceleration(valeurAcceleration);
		}
		else {
			// Each step multiplies the scale by 1.12, and the offset of 12 puts 1 m/px at position
			// 12.
			valeurZoom = Math.pow(1.12,(zoom.getValue()-12));
			setChampZoom(valeurZoom);
			gpsar.setEchelle(valeurZoom);
		} 
	}

	/**
	 * Inverse of the zoom formula, rounded to the nearest step. Setting the value fires
	 * stateChanged, which re-applies the scale of that step.
	 */
	public void setCurseurZoom (double echelle) {
		double newpos = 12 + Math.log(echelle)/Math.log(1.12);
		// Example: echelle 2 gives 12 + 6.12, which rounds to 18, and stateChanged then applies
		// 1.12^6, about 1.97 rather than exactly 2. Results outside 1 to 110 are clamped, and if
		// the position does not change no event fires, so nothing is applied again.
		zoom.setValue((int)Math.round(newpos));
	}
	
	/**
	 * The new position fires stateChanged, which recomputes the factor from that position, so acc
	 * 6 lands on 10 and comes back as 6. An acc of 0 makes the log negative infinity, which the
	 * int cast turns into Integer.MIN_VALUE before clamping.
	 */
	public void setCurseurAcceleration (int acc) {
		// Inverse of (int)1.2^value: the first value reaching acc, so acc 6 (about 9.8) gives 10.
		// Values below 1 are clamped by the slider.
		acceleration.setValue((int)Math.ceil(Math.log(acc)/Math.log(1.2)));
	}
	
	public static void main(String[] args) {
	}

}
