/*
 * Graph drawing target. Besides the image, graphics, size and refresh, it holds value bounds, a
 * graduation setting and a unit ratio. Per the etablirGraduation comment, bounds and graduation
 * are set before that call.
 */
package ixrazo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/****************************************************************************/

public interface SortieGraph

{

public BufferedImage getImage();

public Graphics2D getGraphique();

public Dimension getDimension();

public void refresh();

public void setValueMin(double valueMin);

public void setValueMax(double valueMax);

public void setGraduation(int w);

public double getValueMin();

public double getValueMax();

public double getLargeurMetres();

public double calculeY(double y);

public void etablirGraduation(); //graduationX et Y en fonction de w, valueMax et valueMin

public void setRapportChangementUnite(double rapportChangementUnite);

}
