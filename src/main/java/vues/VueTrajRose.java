/*
 * Draws a polar rose of one trajectory's speeds around the centre of a rose display, rotated by
 * the wind direction. raffraichir builds up to two filled shapes, one from the weighted average
 * speeds and one from the maxima, each from 3-degree buckets. Each filled shape comes with a
 * dashed contour whose radius is scaled by the absolute cosine of the bucket angle. Both passes
 * set the composite back to SRC when they finish, so later drawing on the shared Graphics2D is not
 * left translucent.
 */
package vues;

import ixrazo.AfficheurRose;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import modeles.Trajectoire;

public class VueTrajRose implements Raffraichissable
{
    /**
     * Dash pattern of 4 pixels drawn and 3 skipped, used for the projected-speed contours.
     */
    private static final float dashed [] = { 4.0f,3.0f};
    
    private static final BasicStroke pointilles = new BasicStroke(2.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND, 1.0f,dashed,0.0f);
    private static final BasicStroke classique = new BasicStroke(2.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND );
    /**
     * 4-pixel stroke set for the frequency lines of the maxima pass.
     */
    private static final BasicStroke gros = new BasicStroke(4.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND );
    
    protected Trajectoire modele;

    protected AfficheurRose sortie;


    public VueTrajRose(Trajectoire modele,AfficheurRose sortie)
    {
        this.modele = modele;
        this.sortie = sortie; 
    }
     public void raffraichir(ParamsVue vue)
    {

        Graphics2D graphique = sortie.getGraphique();
        Dimension d = sortie.getDimension();
        int largeur = d.width;
        int hauteur = d.height;
        // Rotation in degrees added to every bucket index. A wind direction of 0 radians gives 90,
        // so bucket 0 is drawn at 90 degrees.
        double translation  = 90 - (vue.getDirectionVent()/Math.PI*180);
        


        
        
        graphique.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND ));
        graphique.setColor(modele.getCouleur());
        
        
        GeneralPath chemin = new GeneralPath();
        GeneralPath contour = new GeneralPath();
        GeneralPath cheminMaxima = new GeneralPath();
        GeneralPath contourMaxima = new GeneralPath();

        
        // Each path starts at the centre, which stays one vertex of the shape, and closePath
        // returns to it.
        chemin.moveTo(largeur/2f,hauteur/2f);
        contour.moveTo(largeur/2f,hauteur/2f);
        cheminMaxima.moveTo(largeur/2f,hauteur/2f);
        contourMaxima.moveTo(largeur/2f,hauteur/2f);
        
        // Angular step: only every third bucket is read, indices 0 to 357, so the rose arrays need
        // at least 358 entries.
        int n = 3;
        float r = Math.max(largeur,hauteur)/2;
        
        double x1 = largeur/2,y1 = hauteur/2,x2,y2;
        
        
        
        if (sortie.isMoyennesVisibles())
        {
            for (int i = 0; i < 360;i+=n)
            {
                
                double angle;
                // The angle is wrapped back toward 0..360 before conversion to radians. The x and
                // y formulas below reduce to the centre plus (sin, -cos) times v, so 0 degrees
                // points up and angles grow clockwise. With a translation of 90, bucket 0 lands to
                // the right of the centre.
                angle = i+translation;
                if (angle > 360) angle-=360;
                if (angle < 0) angle+=360;
                angle /= 180;
                angle *= Math.PI;

                // Divides by 1.852 to convert to knots, then scales by the pixel density. Buckets
                // with no value are skipped, which joins their neighbours with a straight edge.
                double v = modele.getRosePonderee()[i]/1.852*sortie.getPixelsParNoeud();
                // Length of the point projected on the vertical axis, used for the dashed contour.
                double v2 = Math.abs(v*Math.cos(angle));

            
            
                if (v > 0)
                {
                    x2  = -Math.cos(angle+Math.PI/2)*v+largeur/2;
                    y2  = -Math.sin(angle+Math.PI/2)*v+hauteur/2;
                    if (sortie.isFrequencesVisibles())
                    {
                        // When frequencies are shown, the edge from the previous vertex is drawn
                        // with an opacity equal to the bucket's count divided by the largest
                        // count. AlphaComposite rejects values outside 0..1. The first edge starts
                        // at the centre.
                        graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                                   ((float) modele.getRose_n()[i]/(float) modele.getRose_max_n())));
                        graphique.draw(new Line2D.Double(x1,y1,x2,y2));
                    }
                    x1=x2;
                    y1=y2;
                    chemin.lineTo((float) (-Math.cos(angle+Math.PI/2)*v+largeur/2),(float) (-Math.sin(angle+Math.PI/2)*v+hauteur/2));
                    contour.lineTo((float) (-Math.cos(angle+Math.PI/2)*v2+largeur/2),(float) (-Math.sin(angle+Math.PI/2)*v2+hauteur/2));
                }
            }
            chemin.closePath();
            contour.closePath();
            graphique.setStroke(pointilles);
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            graphique.draw(contour);
            graphique.setStroke(classique);
            // The fill is drawn at 13% opacity after the dashed contour, then the composite goes
            // back to plain SRC for the next drawing.
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.13f));
            graphique.fill(chemin);
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            
        }
        if (sortie.isMaximaVisibles())
        {

            graphique.setStroke(gros);
            n = 3;
            // Resets the edge start to the centre so the maxima edges don't continue from the last
            // average-speed vertex.
            x1 = largeur/2;
            y1 = hauteur/2;
            for (int i = 0; i < 360;i+=n)
            {
                
                double angle;
                angle = i+translation;
                if (angle > 360) angle-=360;
                if (angle < 0) angle+=360;
                angle /= 180;
                angle *= Math.PI;

                double v = modele.getRoseMaxima()[i]/1.852*sortie.getPixelsParNoeud();
                double v2 = Math.abs(v*Math.cos(angle));

            
            
                if (v > 0)
                {
                    x2  = -Math.cos(angle+Math.PI/2)*v+largeur/2;
                    y2  = -Math.sin(angle+Math.PI/2)*v+hauteur/2;
                    if (sortie.isFrequencesVisibles())
                    {
                        graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                                   ((float) modele.getRose_n()[i]/(float) modele.getRose_max_n())));
                        graphique.draw(new Line2D.Double(x1,y1,x2,y2));
                    }
                    x1=x2;
                    y1=y2;
                    cheminMaxima.lineTo((float) (-Math.cos(angle+Math.PI/2)*v+largeur/2),(float) (-Math.sin(angle+Math.PI/2)*v+hauteur/2));
                    contourMaxima.lineTo((float) (-Math.cos(angle+Math.PI/2)*v2+largeur/2),(float) (-Math.sin(angle+Math.PI/2)*v2+hauteur/2));
                }
            }
            cheminMaxima.closePath();
            contourMaxima.closePath();
            graphique.setStroke(pointilles);
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            graphique.draw(contourMaxima);
            graphique.setStroke(classique);
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.13f));
            graphique.fill(cheminMaxima);
            graphique.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
            

        }
        
        
        
    }  
         
    public Object getModele()
    {
        return modele;
    }
}
