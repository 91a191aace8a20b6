/*
 * Draws the speed color settings as a horizontal bar of colored bands and lets the mouse edit
 * them. Speeds from 0 to the model's maximum map linearly onto the drawn width. Hovering marks a
 * separator within one pixel as selectable. A left press on it starts a drag that turns each
 * screen x back into a speed and asks the model to move that separator. Any other button opens a
 * color chooser for the band under the cursor. The fields w and h come from the last draw, and the
 * coordinate conversions depend on them.
 */
package colors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Makes a widget to display the speed settings for a speed chart.
 */
public class SpeedColorVueControleur extends JPanel implements MouseMotionListener, MouseListener, ActionListener, ChangeListener {
	
	/**
	 * Settings shown and edited by this view; every read and change goes through it.
	 */
	private SpeedColorSettings modele; 
    private int xSouris, ySouris;
	/**
	 * True from a left press over a separator until release; while true, selectionnable is not
	 * recomputed.
	 */
	private boolean dragAndDrop = false;
	
	private boolean menuPopUp = false;

    
	/**
	 * Size of the area last passed to dessine; the conversions scale by w, so they follow
	 * whichever of the full panel or the inset was drawn last.
	 */
	private int w, h;
	/**
	 * Index of the separator (segment upper value) under the mouse, or -1 when none is close
	 * enough.
	 */
	private int selectionnable = -1;
	
	
	public SpeedColorVueControleur(SpeedColorSettings modele) {
		this.modele = modele;
		
		setPreferredSize(new Dimension(300, 60));
		
		addMouseMotionListener(this);
		addMouseListener(this);

	}

    public void mouseMoved(MouseEvent e){
       
        int newX = e.getX();
        int newY = e.getY();
        int deltaX = newX - xSouris;
        int deltaY = newY - ySouris;
        xSouris = newX;
        ySouris = newY;
		
		// Kept fixed during a drag so the same separator keeps moving even when the cursor runs
		// ahead of it.
		if(!dragAndDrop)
			selectionnable = trouveSelectionnable(newX);
        
        
		repaint();
		
    }
    public void mouseDragged(MouseEvent e){
		
		if (dragAndDrop) {
			int newX = e.getX();
			int newY = e.getY();
			int deltaX = newX - xSouris;
			int deltaY = newY - ySouris;
			xSouris = newX;
			ySouris = newY;
			
			// Example: w 300, max 50, x 120 gives 20; move may refuse and return false, leaving
			// the model unchanged.
			modele.move(selectionnable, getXFromScreen(xSouris));
			
			

		}

    }
    
    public void mouseClicked(MouseEvent e){
    	
    }
    
    public void mouseEntered(MouseEvent e){
    	
    }
    
    public void mouseExited(MouseEvent e){
    	

    }
    
    public void mousePressed(MouseEvent e){
    				
		int newX= e.getX();
		int newY= e.getY();
						
		if (e.getButton()==MouseEvent.BUTTON1){
			// bouton gauche : début du déplacement du séparateur sélectionné
			menuPopUp = false;
			if (selectionnable >= 0) dragAndDrop = true;
			repaint();
		} else {
			// autre bouton : choix de la couleur du segment sous la souris
			int segment = trouveSegment(newX);
			// trouveSegment can return the segment count, in which case the over-bounds color is
			// read and replaced; a cancelled dialog returns null and keeps the color.
			Color newColor = JColorChooser.showDialog(this, "New Color:", modele.getColor(segment));
			if (newColor != null)
				modele.setColor(segment, newColor);
			menuPopUp = true;
			}
		

    }
    
    public void mouseReleased(MouseEvent e){
		dragAndDrop = false;
    }
	
	
	// clic sur un bouton nommé "setColor" : change la couleur du premier segment
	public void actionPerformed(ActionEvent e) {

		menuPopUp = false;
		// The listener expects buttons with a name set, since getName is compared directly.
		AbstractButton item = (AbstractButton) e.getSource();
		if (item.getName().equals("setColor")) {
			Color newColor = JColorChooser.showDialog(this, "New Color:", null);
			if (newColor != null)
				modele.setColor(0, newColor);
		}
				
		
	}
		
    ///////////////////////
    // Méthode de dessin //
    ///////////////////////

	// fonction standard de dessin de composants
	public void paintComponent(Graphics g) {
		dessine(g, this.getSize(), 0, 0);
	}
		
	/**
	 * dessine une version réduite (300x15), décalée de 10 pixels
	 */
	public void dessineIncruste(Graphics g) {
    	dessine(g, new Dimension(300,15), 10, 10);
	}
	
	/**
	 * dessine les segments de couleur dans la dimension donnée, décalés de xShift, yShift
	 */
	public void dessine(Graphics g, Dimension dim, int xShift, int yShift) {
    	Graphics2D g2d = (Graphics2D)g;

		w = dim.width;
		h = dim.height;	

		// draw the color segments.
		g2d.clearRect(0 + xShift,0 + yShift,w,h);
		// Runs one step past the last segment to paint the over-bounds band from the last value up
		// to the maximum; with the defaults at width 300 that band spans x 180 to 300.
		for (int i=0; i<=modele.getNumberOfSegments(); i++) {
			int prevValue = 0, currentValue, currentXScreen, prevScreenX;
			if (i == 0)
				prevValue = 0;
			else
				prevValue = modele.getValue(i-1);
			if (i == modele.getNumberOfSegments())
				currentValue = modele.getMaxValue();
			else
				currentValue = modele.getValue(i);
			Color coul = modele.getColor(i);
			prevScreenX = getXScreen(prevValue);
			currentXScreen = getXScreen(currentValue);
			g2d.setColor(coul) ;
			g2d.fillRect(prevScreenX + xShift, 0 + yShift, currentXScreen - prevScreenX, h);
		}
		
		// Draw the separator values.
		g2d.setColor(Color.BLACK);
		for (int i=0; i<modele.getNumberOfSegments(); i++) {
			int value = modele.getValue(i);
			
			// Shifts the label 6 pixels left of the separator and 4 below mid-height so the text
			// sits roughly centered on it.
			g2d.drawString(""+value, (getXScreen(value) - 6) + xShift, h/2 + 4 + yShift);
		}

		if (selectionnable >= 0) {
			// White while dragging, black while only hovering.
			g2d.setColor(dragAndDrop? Color.WHITE:Color.BLACK);
			g2d.fillRect(getXScreen(modele.getValue(selectionnable)) - 2 + xShift, 0 + yShift, 4, h);
		}

    }
    
    public int getXScreen(int xVal) {
        // Example: value 25, max 50, w 300 gives 150.
        return (int) ((xVal)/ (double)modele.getMaxValue() * w);
    }

    public int getXFromScreen(int xScreen) {
        // Inverse of getXScreen with truncation: 151 gives 25 (25.17).
        return (int) ((xScreen)/ (double) w * modele.getMaxValue());
    }

	public int trouveSelectionnable(int xScreen) {
		for (int i=0; i<modele.getNumberOfSegments(); i++) {
			// Only distances 0 or 1 match, and the lowest index wins when separators overlap.
			if (Math.abs(xScreen - getXScreen(modele.getValue(i))) < 2)
				return i;
		}
		return -1;
	}

	public int trouveSegment(int xScreen) {
		for (int i=0; i<modele.getNumberOfSegments(); i++) {
			// First separator at or right of x; with defaults at width 300 (60, 90, 120…), x 100
			// gives index 2.
			if (getXScreen(modele.getValue(i)) >= xScreen)
				return i;
		}
		// Past the last separator, the over-bounds band.
		return modele.getNumberOfSegments();
	}


	/**
	 * one model's state has changed.
	 */
	public void stateChanged(ChangeEvent changeEvent) {
		repaint();

	}

	
}
