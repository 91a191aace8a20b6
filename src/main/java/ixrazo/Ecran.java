/*
 * A double-buffered drawing surface. Every paint clears an offscreen image, lets the view
 * controller draw the views into it, adds the measure line, frame rate, colour inset and scale
 * bar, and then copies it to the screen. A resize only sets a flag, and the buffer is rebuilt at
 * the next paint. initFondu snapshots the buffer and starts a thread that repaints 21 times while
 * paintComponent blends the snapshot into the new image. While movie recording is on, every
 * painted buffer also goes to the encoder, and an action event saves it through Capture.
 */
package ixrazo;

import controleurs.ControleurVues;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.JPanel;

import utils.Capture;
import utils.FormatDistance;

/****************************************************************************/

public class Ecran extends JPanel  implements SortieEcran,Runnable,ActionListener

{
/*****************************************************************************/

private static final int NOMBRE_IMAGES_FONDU=20; //nb d'image de la transition
/**
 * 21 steps of 50 ms make a fade of about one second.
 */
private static final int DORMIR=50; //temps d'attente entre image en ms

/*****************************************************************************/

boolean redimensionnerImage=true; //initalement on redimensionne l'image
private BufferedImage bi,imageFondu;
/**
 * Graphics of bi, handed out by getGraphique so the view controller draws into the buffer. It is
 * replaced on every resize.
 */
private Graphics2D big;
private ControleurVues controleurVues;
private int w,h; //width et height
private int indiceFondu; //indice de l'image du fondu
private boolean fonduEnCours; //indique que le fondu est actif
private int framesParSeconde;
private Date date;
private Date datePrecedente;
private final Font MY_FONT=getFont();

/*****************************************************************************/

public Ecran()

{
fonduEnCours=false;
datePrecedente = new Date();
setPreferredSize (new Dimension (500, 400));
addComponentListener(new ComponentAdapter()

{
 public void componentResized(ComponentEvent e) 
  {
  redimensionnerImage=true;
  }
  }
);

}

/*****************************************************************************/

public void setControleurVues(ControleurVues controleurVues)
{
// Must be called before the first paint, because paintComponent uses controleurVues without a null
// check.
this.controleurVues=controleurVues;
addMouseListener(controleurVues);
addMouseMotionListener(controleurVues);
}

/*****************************************************************************/

public Dimension getDimension()

{
return getSize();
}

/*****************************************************************************/

public Graphics2D getGraphique()

{
return big;
}

/*****************************************************************************/

public BufferedImage getImage()

{
return bi;
}

/*****************************************************************************/

public void refresh()

{
repaint();
}

/*****************************************************************************/

public void paintComponent (Graphics g)
{ 
super.paintComponent(g);

date = new Date();
// Frame rate from the time since the previous paint: a 40 ms gap gives 25 fps. A 0 ms gap divides
// to infinity, which the int cast turns into Integer.MAX_VALUE.
framesParSeconde=(int)(1000.0/(date.getTime()-datePrecedente.getTime()));
datePrecedente=date;

Dimension d = getSize();
w = d.width;
h = d.height;
Graphics2D g2 = (Graphics2D)g;
 
if (redimensionnerImage) //creer une nouvelle image compatible avec l'écran
  {
  // Recreated at the panel's current size, so the image and big always match w and h.
  bi = (BufferedImage)createImage(w, h);
  big = bi.createGraphics();
  redimensionnerImage=false;
  }
g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
big.setColor(Color.white);
big.setBackground(Color.white);
big.clearRect(0, 0, w, h); //remplit de blanc
controleurVues.miseAjourEcran(); //dessine les vues dans l'image bi
//framerate
big.setFont(MY_FONT);
//mesures
if (controleurVues.isDragged()) 
{
g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
big.setColor(Color.RED);
big.drawString(""+FormatDistance.format(controleurVues.getMesureDistance())+", "+((int)controleurVues.getAngle())+"\u00b0",(float)controleurVues.getXsouris(),(float)controleurVues.getYsouris());
double xorg=w/2+(controleurVues.getXdragDebut()-controleurVues.getCentre().getX())/controleurVues.getRapportPixelMetre();
double yorg=h/2-(controleurVues.getYdragDebut()-controleurVues.getCentre().getY())/controleurVues.getRapportPixelMetre();
big.draw(new Line2D.Double(xorg,yorg,controleurVues.getXsouris(),controleurVues.getYsouris()));
}

big.setColor(Color.BLACK);
big.drawString(""+framesParSeconde+" fps",1,11f);
//couleurs
if (controleurVues.isAffichageCouleurs()) 
controleurVues.getSpeedColorVueControleur().dessineIncruste(big);
//echelle
if (controleurVues.isAffichageEchelle())
{
// Integer division: a 500 px wide panel gives a 100 px bar, which reads 200 m at a ratio of 2.
double largeurEchelle = w/5; //ou 10 peu importe
double distanceEchelle = (largeurEchelle*controleurVues.getRapportPixelMetre());
big.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
// Scale bar placed 20 px from the top-right corner, with 8 px end ticks.
big.draw(new Line2D.Double(w-(largeurEchelle+20),20,w-20,20));
big.draw(new Line2D.Double(w-(largeurEchelle+20),16,w-(largeurEchelle+20),24));
big.draw(new Line2D.Double(w-20,16,w-20,24));
big.drawString(FormatDistance.format(distanceEchelle),(float)(w-(largeurEchelle+20)+10),17);
}
if (fonduEnCours)
 {
 // composite runs from 0 to 1 as indiceFondu goes from 0 to 20. The new image is drawn at an alpha
 // of at least 0.6 and the snapshot at 1-composite. At step 5 that is 0.6 and 0.75.
 float composite=(indiceFondu/(float)NOMBRE_IMAGES_FONDU);
 //toujours tracer le composite sur une image blanche
 g2.setBackground(Color.white);
 // Clearing to white makes the partial alphas blend over white rather than over the previous
 // frame.
 g2.clearRect(0, 0, w, h);
	g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,composite>0.6?composite:0.6f));
  g2.drawImage(bi, 0,0, this);
  g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f-composite));
  if (imageFondu!=null) g2.drawImage(imageFondu, 0,0, this);
  }
 else g2.drawImage(bi, 0,0, this);
// remplir l'image du film
if (controleurVues.isMovieEcran())
  controleurVues.getEncodeur().addFrame(bi);
}

/**************************************************************************/

public void initFondu() 

{
if (controleurVues==null) return;
if (!controleurVues.isFonduAutorise()) return; //fondu non autorisé
// Blocks the calling thread, polling every 100 ms, until a first paint has created bi.
while (bi==null) try{Thread.sleep(100);} 
catch (InterruptedException e) {e.printStackTrace();fonduEnCours=false;}
// A fade already running is not restarted, and its snapshot stays the one taken at its start.
if (!fonduEnCours) 
 {
 fonduEnCours=true;
 // A copy is needed because bi is cleared and redrawn at every paint.
 imageFondu = new BufferedImage(getSize().width,getSize().height,BufferedImage.TYPE_INT_RGB);
 imageFondu.createGraphics().drawImage(bi,0,0,this);
 new Thread(this).start();
 }

}


/*****************************************************************************/

public void run()

 {
  // Runs on its own thread. repaint only queues a paint, and paintComponent reads indiceFondu and
  // fonduEnCours as this loop changes them.
  for (indiceFondu=0;indiceFondu<=NOMBRE_IMAGES_FONDU;indiceFondu++)
  {
   repaint(); 
   try{Thread.sleep(DORMIR);} 
   catch (InterruptedException e) {e.printStackTrace(); fonduEnCours=false;}
  }
  indiceFondu=0;
  fonduEnCours=false;
 }
  
/*****************************************************************************/

public void actionPerformed(ActionEvent e) 

{

// Saves the current buffer, including overlays.
Capture.shoot(bi);

}

}
