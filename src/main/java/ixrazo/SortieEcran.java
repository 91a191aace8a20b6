/*
 * Drawing target for the views: draw into getImage through getGraphique, size by getDimension,
 * show with refresh, and initFondu starts a fade.
 */
package ixrazo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/****************************************************************************/

public interface SortieEcran

{

public BufferedImage getImage();

public Graphics2D getGraphique();

public Dimension getDimension();

public void refresh();

public void initFondu();


}
