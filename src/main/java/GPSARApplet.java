import obriVan.BiduleAvecMenu;
import obriVan.InterfaceGPSAR;

import javax.swing.JApplet;

/** La version du programme principal telle qu'elle est lancée lorsqu'il est téléchargé
 * par une applet Java. Ref. la méthode init > this.getParameter(<param name=...>)
 * @see javax.swing.JApplet
 */

public class GPSARApplet extends JApplet implements BiduleAvecMenu{
	
	private InterfaceGPSAR inter;
	
  public void init(){
    // The two applet parameters become the argument array in the same order as the stand-alone
    // entry point; either may be null when the page omits it.
    String nomFichier=this.getParameter("nomFichier");  // Elements init de l'applet
    String maps=this.getParameter("maps");
    String[] args={nomFichier,maps};
    inter=new InterfaceGPSAR(this,args);
    setContentPane(inter);
  }

  /** Start de l'applet */
  public void start(){
  	System.out.println("Start");
  	// Runs the demo each time the applet is started, so a restart replays it.
  	inter.demo();
	
  }

}
