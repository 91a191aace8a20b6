/*
 * A small frame for one trajectory shows its name and skipper and four speed and heading pairs:
 * surface, ground, apparent wind and real wind. Values start at zero and are copied from the
 * trajectory only when refresh is called. All instances share four static vertical slots. The
 * constructor claims the first free slot or falls back to a random height. Closing through the
 * button or the window frees the slot, removes this viewer from the view controller and disposes
 * the frame.
 */
package ixrazo;

import controleurs.ControleurVues;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import modeles.Trajectoire;

public class TinyCoachViewer extends JFrame implements ActionListener {

	/**
	 * Shared by all viewers; true means free. Slots sit at y 25, 232, 439 and 646.
	 */
	private static boolean[] positionsLibres = {true, true, true, true };
	private ControleurVues controleurVues;
	private Trajectoire trajectoire;
	
	private JTextField nmeaVitesseSurface;
	private JTextField nmeaCapCompas;
	private JTextField nmeaVitesseFond;
	private JTextField nmeaCapFond;
	private JTextField nmeaApparentWindSpeed;
	private JTextField nmeaApparentWindCap;
	private JTextField nmeaRealWindSpeed;
	private JTextField nmeaRealWindCap;
	
	/**
	 * Trajectory color mixed half with white, e.g. red 200 becomes 227; assigned before
	 * createPanel, which paints the fields with it.
	 */
	private Color coul;
	/**
	 * Claimed slot index, or -1 when the position was random.
	 */
	private int pos;
		
	public TinyCoachViewer(Trajectoire traj, ControleurVues cv, int ecartX) {
		
		this.controleurVues = cv;
		this.trajectoire = traj;
		
		Container panel = getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setBackground(Color.YELLOW);		
		
		JLabel skipper = new JLabel("Skipper : " + traj.getSkipper());
		
		// couleur de la trajectoire éclaircie : mélange à parts égales avec du blanc
		coul = new Color((traj.getCouleur().getRed()+255)/2, 
				 (traj.getCouleur().getGreen()+255)/2,  
				 (traj.getCouleur().getBlue()+255)/2);
		
		JPanel infoCoachPanel = new JPanel();
		// Etched border lit in the trajectory color and shadowed in the lighter one, titled with
		// the trajectory name.
		TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(traj.getCouleur(), coul), 
								trajectoire.getNom());
		tb.setTitleColor(traj.getCouleur());
		infoCoachPanel.setBorder(tb);
		infoCoachPanel.setLayout(new BorderLayout());		
		infoCoachPanel.add(skipper, BorderLayout.NORTH);
		
		panel.add(infoCoachPanel, BorderLayout.CENTER);
		
		JPanel stats = new JPanel();
		// One row per measurement pair.
		stats.setLayout(new GridLayout(4,1));
		
		// line 1
    	nmeaVitesseSurface = new JTextField();
    	nmeaCapCompas = new JTextField();
		JPanel ligne1 = createPanel("Surface : ", nmeaVitesseSurface, nmeaCapCompas);    	
		stats.add(ligne1);
		
		// line 2
		nmeaVitesseFond = new JTextField();
		nmeaCapFond = new JTextField();
		JPanel ligne2 = createPanel("Fond : ", nmeaVitesseFond, nmeaCapFond);    	
		stats.add(ligne2);
		
		// line 3
		nmeaApparentWindSpeed = new JTextField();
		nmeaApparentWindCap = new JTextField();		
		JPanel ligne3 = createPanel("Vent app. : ", nmeaApparentWindSpeed, nmeaApparentWindCap);    	
		stats.add(ligne3);
		
		// line 4
		nmeaRealWindSpeed = new JTextField();
		nmeaRealWindCap = new JTextField();
		JPanel ligne4 = createPanel("Vent réel : ", nmeaRealWindSpeed, nmeaRealWindCap);    	
		stats.add(ligne4);
		
		infoCoachPanel.add(stats, BorderLayout.CENTER);
		
		// Takes the same closing path as the window's close box.
		JButton button = new JButton("CLOSE");
		button.addActionListener(this);
		panel.add(button, BorderLayout.SOUTH);
		
		pack();
		setVisible(true);
		
		// position verticale : un emplacement libre, sinon au hasard
		int ecartY = 0;		
		// Example: slot 2 gives y = 2*207+25 = 439; with no free slot, y is random in 0 to 549.
		pos = trouvePositionLibre();
		if (pos==-1) ecartY = (int)(Math.random() *550); 
		else ecartY = pos*207 + 25;
		setLocation(ecartX, ecartY);
		// Routes the window close to fermeture so the slot is freed there too.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { fermeture(); }
		});
	
	} // TinyCoachViewer 
	
	// fonction de création
	private JPanel createPanel(String name, JTextField ligneSpeed, JTextField ligneCap) {

		// Placeholders shown until the first refresh.
		ligneSpeed.setText("0.0");
		ligneCap.setText("0");
		JPanel ligne = new JPanel();
    	ligne.setLayout(new FlowLayout());
    	JLabel label = new JLabel(name);
    	label.setPreferredSize(new Dimension(80, 25));
    	ligne.add(label);
    	ligneSpeed.setBackground(coul);
    	ligneSpeed.setPreferredSize(new Dimension(60, 25));
    	ligne.add(ligneSpeed);
    	ligne.add(new JLabel("kts "));
    	ligneCap.setBackground(coul);
    	ligneCap.setPreferredSize(new Dimension(40, 25));
    	ligne.add(ligneCap);
    	ligne.add(new JLabel("°"));    	
    	
    	return ligne;
    	
	}
	
	/**
	 * Marks the first free slot taken and returns it; any caller consumes a slot this way.
	 */
	public static int trouvePositionLibre() {
		for(int i=0;i<positionsLibres.length;i++) {
			if (positionsLibres[i]) {
				positionsLibres[i]=false;
				return i;
			}
		}
		return -1;
	}	
	
	public void actionPerformed(ActionEvent evt){
		fermeture();
	}

	public void fermeture(){
		// Only a claimed slot is released; -1 means nothing to give back.
		if (pos!=-1) TinyCoachViewer.positionsLibres[pos]=true;
		controleurVues.retireTinyCoachViewer(this);
		dispose();
	}

	public void refresh() {
		// Each value is turned into text by string concatenation.
		nmeaVitesseSurface.setText("" + trajectoire.getNmeaVitesseSurface());
		nmeaVitesseFond.setText("" + trajectoire.getNmeaVitesseFond());
		nmeaCapCompas.setText("" + trajectoire.getNmeaCapCompas());
		nmeaCapFond.setText("" + trajectoire.getNmeaCapFond());
		nmeaApparentWindSpeed.setText("" + trajectoire.getNmeaApparentWindSpeed());
		nmeaRealWindSpeed.setText("" + trajectoire.getNmeaRealWindSpeed());
		nmeaApparentWindCap.setText("" + trajectoire.getNmeaApparentWindCap());
		nmeaRealWindCap.setText("" + trajectoire.getNmeaRealWindCap());		
	}
	
	public String verif(String s) {
		return s;		
	}

} // class TinyCoachViewer
