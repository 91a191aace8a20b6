/*
 * Base panel for graphs drawn around a vertical centre line: paintComponent draws everything into
 * an off-screen image and then copies it to the screen, while subclasses add their own curve
 * through dessineGraphe. Vertical values between valueMin and valueMax map to pixels through
 * calculeY, and horizontal metres map through rapportX; both are recomputed from the current size
 * on each paint. A resize marks the off-screen image for re-creation. Mouse clicks change the
 * horizontal width and ask the ControleurVues to refresh every view, and the action listener saves
 * the last painted image through Capture.
 */
package ixrazo;

import controleurs.ControleurVues;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import utils.Capture;

/** Classe abstraite servant de base aux ixrazo de graphes
 */
public abstract class AfficheurGraphe extends JPanel implements SortieGraph, ActionListener {
	
	private static final float dashed[] = { 2.0f, 5.0f };
	/**
	 * Dotted stroke, 2 units on and 5 off, used only for grid lines; the plain stroke is restored
	 * before the subclass draws.
	 */
	private static final BasicStroke pointilles = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 1.0f, dashed, 0.0f);

	/**
	 * True before the first paint and again after each resize, telling paintComponent to allocate
	 * bi and big at the new size.
	 */
	protected boolean firstTime = true;
	protected BufferedImage bi;
	protected Graphics2D big;
	
	protected ControleurVues controleurVues;
	protected boolean estActif = false;
	
/** Traduction des ordonnées virtuelles, de valeur comprise entre valueMin et valueMax 
 * aux ordonnées réelles comprises entre 8 et h-8*/

	private double valueMin,valueMax;
	
	/**
	 * Horizontal span in metres across the full width; right click divides it by 1.5, left click
	 * multiplies it by 1.5, and it is kept at 1 or more.
	 */
	double largeurMetres = 500;
	/**
	 * Pixels per metre horizontally and per unit vertically, refreshed at each paint and 0 before
	 * the first one.
	 */
	private double rapportX;
	private double rapportY;
	private double metresV;
	private int w,h;
	private int graduation=5;
	
	protected static final int POSX=3;
	protected static final int POSY=11;
	
	private static final int MARGE_HAUT_BAS = 8;
	
	/** Rapport de changement d'unité des valeurs verticales (1 par défaut) */
	private double rapportChangementUnite = 1;
	/**
	 * Spacing in metres between the dotted vertical grid lines.
	 */
	private double echelleHorizontale=500.; // Échelle horizontale, en mètres
	
	public void setRapportChangementUnite(double rapport) {
		rapportChangementUnite = rapport;
	}

	public double getMetresV() {
		return metresV;
	}

	public double getRapportX() {
		return rapportX;
	}

	public double getRapportY() {
		return rapportY;
	}
	
	/**
	 * Maps valueMin to h-8 and valueMax to 8, so higher values sit higher on screen. With h=216,
	 * valueMin=0 and valueMax=20 the ratio is 200/20=10, so value 5 lands at 216-(8+50)=158.
	 */
	public double calculeY(double valeur) {
		double rapport = (h-2*MARGE_HAUT_BAS) / metresV;
		return (h - (MARGE_HAUT_BAS + (valeur - valueMin) * rapport));
	}

	public void setGraduation(int i) {
		graduation = i;
	}

	public double getLargeurMetres() {
		return largeurMetres;
	}

	public void setValueMin(double min) {
	    valueMin = min;
	}

	public void setValueMax(double max) {
	    valueMax = max;
 	}
	
	public double getValueMin() {
	    return valueMin;
	}
	 
	public double getValueMax() {
	    return valueMax;
	}
	
	public void etablirGraduation() {
		graduation=calculeGraduation();
	}
	
	/** Calcule la graduation : espace entre chaque intervalle de l'échelle verticale */
	public int calculeGraduation() {
		
		// The range in display units, truncated to an int. For min 0, max 40 and ratio 1 this
		// gives 40, which falls in the 50 band and yields a step of 5.
		int ecart = (int) ((valueMax - valueMin)/rapportChangementUnite);
	    System.out.println("ecart="+ecart);
	    
	    if (ecart <= 15) {
	      		return 1 ;
	    } else if (ecart <= 50) {
	      		return 5;
	    } else if (ecart <= 100) {
	      		return 10;
	    } else if (ecart <= 250) {
	      		return 25;
	    } else if (ecart <= 500) {
	      		return 50;
	    } else if (ecart <= 1000) {
	      		return 100;
	    } else if (ecart <= 2500) {
	      		return 250;
	    } else if (ecart <= 5000) {
	      		return 500;
	    } else {
	      		return 1000;
	    }
	}

	public Dimension getDimension() {
		return this.getSize();
	}

	public Graphics2D getGraphique() {
		return big;
	}
	
	public BufferedImage getImage() {
		return bi;
	}

	public void setControleurVues (ControleurVues controleurVues) {
		this.controleurVues=controleurVues;
	}
	
	public void setEstActif(boolean actif) {estActif=actif;}
	public boolean getEstActif() {
		return estActif;
	}
	
	/** Installe les écouteurs de redimensionnement et de zoom à la souris
	 */
	public AfficheurGraphe() {
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				firstTime = true ;
		 	}
		});
		this.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// The modifiers must equal the mask exactly, so a click with a key held down does
				// not zoom.
				if (e.getModifiers()==InputEvent.BUTTON3_MASK) {
					largeurMetres/=1.5;
				} else if (e.getModifiers()==InputEvent.BUTTON1_MASK) {
					largeurMetres*=1.5;
				}
				if (largeurMetres<1) largeurMetres=1;
				// Goes through the controller, which must be set by setControleurVues before the
				// first click.
				controleurVues.refreshAll() ;
			}
		});
	}

	/** Redessine le graphe
	 */
	public void refresh() {
		repaint();
	}
    
  
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Dimension d = getSize();
        w = d.width;
        h = d.height;
        // Recomputed on every paint so calculeY and the grid follow the current size and bounds.
        metresV = valueMax - valueMin;
        rapportX = w / largeurMetres;
        rapportY = h / metresV;
        
        Graphics2D g2d = (Graphics2D)g;
        if (firstTime) {
        	bi = (BufferedImage)createImage(w, h);
	        big = bi.createGraphics();
	        firstTime = false;
        }
                
        big.setColor(Color.white);
        big.setBackground(estActif ? Color.WHITE:Color.GRAY) ;
        big.clearRect(0, 0, w, h);
        big.setColor(Color.black);
       
        big.draw(new Line2D.Double(w/2.,0,w/2.,h));
        
        if (estActif) {
        	big.drawString("H_Width="+(int)largeurMetres+"m. H_Scale="+(int)echelleHorizontale+"m.",POSX,POSY+11); 
	        	
	        big.setStroke(pointilles);   
	    
	        // Runs one step past each end of the range. With min 3, max 17, graduation 5 and ratio
	        // 1, i goes from -1 to 4, drawing lines at -5 to 20 labelled i*graduation.
	        for (int i=(int)(valueMin/(graduation*rapportChangementUnite))-1; i<=(int)(valueMax/(graduation*rapportChangementUnite))+1; i++) {
	        	double y = calculeY(i*graduation*rapportChangementUnite) ;
				big.draw(new Line2D.Double(0, y, w, y));
				big.drawString(""+(i*graduation),w-30,(int)y);
	        }

	        // Lines go on both sides of the centre, and i=0 is skipped because the centre line is
	        // already drawn. A width of 1125 with scale 500 gives i from -2 to 2.
	        for (int i=-(int)(largeurMetres/echelleHorizontale);i<=(int)(largeurMetres/echelleHorizontale);i++) {
	        	if (i==0) continue;
	        	big.draw(new Line2D.Double(i*echelleHorizontale*rapportX+w/2,0,i*echelleHorizontale*rapportX+w/2,h));
	        }
	        big.setStroke(new BasicStroke());
    		dessineGraphe(big);
        }

        // Inactive panels reach this point showing only the grey background and the centre line.
        g2d.drawImage(bi, 0, 0, this);
    }

	protected abstract void dessineGraphe(Graphics2D g) ;

	/** Sert à enregistrer l'écran en JPEG
	 * @see utils.Capture Classe d'enregistrement
	 */
	public void actionPerformed(ActionEvent ae) {
			// Saves the image from the most recent paint; before any paint bi is still null.
			Capture.shoot(bi);
	}
}
