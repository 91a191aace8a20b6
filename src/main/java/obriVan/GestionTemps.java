/*
 * Time panel with a slider from 0 to MAX_SLIDER, labels for the start, current and end times, and
 * two radio buttons that choose real chronology or synchronisation. The constructor hands both
 * itself and the slider to a ControleurTemps, then registers that controller as listener for
 * slider changes and for both buttons, so the controller drives this panel through setDebut,
 * setCourant and setFin. Every labelled part is added to InterfaceGPSAR.OBJETS_INTERNATIONAUX with
 * a resource key, so its text can be replaced when the language changes.
 */
package obriVan;

import controleurs.ControleurTemps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/** Le panneau du gestionnaire de temps. La classe s'occupe de créer le slider,
 * les labels affichant le début/instant courant/fin, et les radioButton
 * pour le choix de la chronologie.
 */
public class GestionTemps extends JPanel {
	private JPanel panelSlider;
	private JPanel panelAffichage;
	private JPanel panelChoix;
	private JSlider sliderTemps;
	private JLabel champDebut;
	private JLabel champCourant;
	private JLabel champFin;
	private int valeurTemps;
	private static NumberFormat nfUn, nfZero;
	private ControleurTemps controleurTemps;
	private static final Color couleurFond = new Color(204,204,255);	
	/**
	 * Slider positions run from 0 up to this value; this class does not convert a position into a
	 * time.
	 */
	public static final int MAX_SLIDER = 1000;
	
	public GestionTemps(ControleurTemps _controleurTemps) {
		controleurTemps = _controleurTemps;
		controleurTemps.setGestionnaireTemps(this);
		
		TitledBorder border = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),InterfaceGPSAR.resources.getString("gestionTemps"));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(border,"gestionTemps"));
		setBorder(border);
		
		nfUn = NumberFormat.getNumberInstance(); 
		nfUn.setMaximumFractionDigits(2); 
		nfZero = NumberFormat.getNumberInstance();
		nfZero.setMaximumFractionDigits(0);		
		// panneau gauche pour la gestion dans le temps
		setLayout(new BorderLayout());
		JPanel left = new JPanel();
		left.setLayout(new BorderLayout());
		sliderTemps = new JSlider(0,MAX_SLIDER,0);
		controleurTemps.setSlider(sliderTemps);
		sliderTemps.setName("temps");
		// The slider starts disabled, and this class never enables it.
		sliderTemps.setEnabled(false);
		sliderTemps.putClientProperty("JSlider.isFilled",Boolean.TRUE);
		
		sliderTemps.addChangeListener(controleurTemps);
		left.add(sliderTemps,"Center");
		
		panelAffichage = new JPanel();
		// Two rows of three cells: captions on top and values below, with the columns aligned
		// left, center and right.
		panelAffichage.setLayout(new GridLayout(2,3));
		
		JLabel labelDebut;
		// The hard-coded caption is only initial; the key debut lets a language change replace it.
		panelAffichage.add(labelDebut = new JLabel("DÈbut:",SwingConstants.LEFT));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(labelDebut,"debut"));
		JLabel labelCourant;
		panelAffichage.add(labelCourant = new JLabel("Instant courant :",SwingConstants.CENTER));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(labelCourant,"instantCourant"));
		JLabel labelFin;
		panelAffichage.add(labelFin = new JLabel("Fin:",SwingConstants.RIGHT));
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(labelFin,"fin"));
		// The values show -- until setDebut, setCourant or setFin is called.
		panelAffichage.add(champDebut = new JLabel("--",SwingConstants.LEFT));
		panelAffichage.add(champCourant = new JLabel("--",SwingConstants.CENTER));
		champCourant.setForeground(Color.BLUE);
		panelAffichage.add(champFin = new JLabel("--",SwingConstants.RIGHT));
		left.add(panelAffichage,"South");
		
		add(left,"Center");
		
		JPanel choix = new JPanel(new GridLayout(2,1));
		ButtonGroup group = new ButtonGroup();
		choix.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		JRadioButton boutonReel = new JRadioButton("Chronologie RÈelle");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(boutonReel,"chronologieReelle"));
		JRadioButton boutonSynchro = new JRadioButton("Synchronisation");
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(boutonSynchro,"synchronisation"));
		choix.add(boutonReel);
		choix.add(boutonSynchro);
		group.add(boutonReel);
		group.add(boutonSynchro);
		// Real chronology is selected at start, and the group keeps the two choices exclusive.
		group.setSelected(boutonReel.getModel(),true);
		add(choix,"East");
		// The distinct names let the single shared listener tell the two buttons apart through
		// getName.
		boutonReel.setName("tempsReel");
		boutonSynchro.setName("tempsSynchro");		
		boutonReel.addActionListener(controleurTemps);
		boutonSynchro.addActionListener(controleurTemps);
	}
	
	/**
	 * Shows the string exactly as given; no date formatting happens here.
	 */
	public void setDebut(String date) {
		champDebut.setText(date);
	}
	
	public void setFin(String date) {
		champFin.setText(date);
	}
	
	public void setCourant(String date) {
		champCourant.setText(date);
	}
	
	

}
