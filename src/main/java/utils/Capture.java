/*
 * Saves an image as a JPEG after drawing a two-colour text tag in its bottom-left corner, writing
 * on the caller's image itself. When no file is given, a save dialog limited to jpg and jpeg picks
 * one. multiShoot first lays several images side by side on a black canvas and then saves that
 * canvas the same way. Write errors appear in a message box instead of being thrown.
 */
package utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Capture {


	public Capture() {

	}
	
	
	public static void shoot(BufferedImage img) {
		shoot(img, new ChoisisseurFichier(new String[] {"jpg","jpeg"},".jpg, .jpeg").getFile());
		
	}
	
	public static void shoot(BufferedImage img, File fichier) {
		
		if (img == null) {
			return;
		}
		// A null file, as getFile returns on cancel or a rejected suffix, means nothing is drawn
		// and nothing is written.
		if (fichier != null) {
			// tag the image with the site address
			
			Graphics2D g2d = img.createGraphics();
			int height = img.getHeight();
			
			g2d.setColor(new Color(0.0f, 0.0f, 0.0f));
	        g2d.setFont(new Font(null, Font.BOLD | Font.ITALIC, 18));
	        g2d.drawString("www.trackviewer.example", 5, height-5);
	        
	        // The second pass is one pixel up and left in light blue, so the black first pass
	        // shows as a shadow.
	        int decale=1;
	        g2d.setColor(new Color(200, 200, 255));
	        g2d.drawString("www.trackviewer.example", 5-decale, height-5-decale);
			
			// write the image
			try {
				ImageIO.write(img, "jpg", fichier);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null,"Erreur d'\u00c8criture : "+e,"info",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void multiShoot(BufferedImage[] img, int nbImages) {
		
		int decalage=5;
		
		// calcul
		int nbPresents=0;
		int w=0;
		int h=0;
		for(int i=0; i<nbImages; i++) {
			if (img[i]!=null) {
				h=Math.max(h, img[i].getHeight());
				w=w+img[i].getWidth();
				nbPresents++;
			}
		}
		// Entries from nbImages onward and null entries are skipped; for images of 100x50 and
		// 200x80, w is 300+3*5=315 and h is 80+10=90.
		w=w+(nbPresents+1)*decalage;
		h=h+ 2 * decalage;
		
		// recopie
		BufferedImage imgComplet = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		
		// Black background
		Graphics2D g2d = imgComplet.createGraphics();
		g2d.setBackground(Color.BLACK);
		g2d.clearRect(0, 0, w,h);
		
		int x=decalage;
		for(int i=0; i<nbImages; i++) {
			if (img[i]!=null) {
				// Each image is centred vertically: the 50-high image goes at y=(90-50)/2=20 and
				// x=5, and the next one at x=5+100+5=110.
				g2d.drawImage(img[i], x, (h-img[i].getHeight())/2, null);
				x=x+img[i].getWidth() + decalage;
			}
		}
		
		
		Capture.shoot(imgComplet);
		
	}

}
