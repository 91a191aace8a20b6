import obriVan.BiduleAvecMenu;
import obriVan.InterfaceGPSAR;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

/** Programme principal : GPSAR en stand-alone 
*/

public class GPSAR extends JFrame implements BiduleAvecMenu{

// Menu pour ouvrir un fichier générique GPSAR
  JMenuItem ouvrir;
  JMenuItem enregistrer;


  /** Constructeur */
  public GPSAR (String[] arguments){
    setTitle ("GPS Action Replay -- version 3.3.3bis -- April '07");
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    // The window itself is passed as the menu owner; the demo only starts after pack and
    // setVisible so it runs on a displayed frame.
    InterfaceGPSAR interfaceGPSAR=new InterfaceGPSAR(this,arguments);
    setContentPane(interfaceGPSAR);
    pack();
    setVisible(true);
	interfaceGPSAR.demo();
  }

 /** Programme principal stand-alone -- lance l'interface GPSAR
     @param arguments arguments transmis à l'interface GPSAR */
  public static void main(String[] arguments){
    // The frame keeps itself alive through Swing; the local reference is not used afterwards.
    GPSAR gpsAR=new GPSAR(arguments);
  }

}
