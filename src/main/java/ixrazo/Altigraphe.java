/*
 * A graph panel whose drawing step writes its title at POSX, POSY, then hands curve drawing to the
 * view controller's miseAjourAltigraphe.
 */
package ixrazo;

import java.awt.Graphics2D;

/****************************************************************************/

public class Altigraphe extends AfficheurGraphe

{

/*****************************************************************************/

protected void dessineGraphe(Graphics2D big)
{
big.drawString("Altigraphe",POSX,POSY);
controleurVues.miseAjourAltigraphe(); //pour dessiner les courbes
}

}
