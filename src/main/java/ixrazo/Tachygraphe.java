/*
 * A graph panel whose drawing step writes its title at POSX, POSY, then hands curve drawing to the
 * view controller's miseAjourTachygraphe.
 */
package ixrazo;

import java.awt.Graphics2D;

/****************************************************************************/

public class Tachygraphe extends AfficheurGraphe

{

/*****************************************************************************/

protected void dessineGraphe(Graphics2D big)
{
big.drawString("Tachygraphe",POSX,POSY);
controleurVues.miseAjourTachygraphe(); //pour dessiner les courbes
}

}
