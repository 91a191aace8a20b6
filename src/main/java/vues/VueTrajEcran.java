/*
 * Draws one trajectory on a screen view and finds the segment under a given point. raffraichir is
 * the entry point: it picks a drawing mode from the ParamsVue, and each mode calls
 * dessinerPartieTrajectoire with an index range and a fading mode. That loop sets a colour and
 * alpha for each point, then dessinerSegment projects and strokes one segment. The drawing methods
 * map model coordinates to pixels the same way: subtract the view centre, divide by
 * getRapportPixelMetre(), offset by half the output size, and flip y so a larger model y goes up.
 * dessineMobile then draws the moving marker, the wind guides and the text labels, and records
 * whether the marker fell inside the frame.
 */
package vues;

import ixrazo.SortieEcran;

import colors.SpeedColorSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.Vector;

import modeles.PointGeo;
import modeles.TrackPoint;
import modeles.Trajectoire;

import utils.FormatDistance;
import utils.FormatsNombres;

public class VueTrajEcran implements Raffraichissable
{



    private Trajectoire modele;

    private SortieEcran sortie;
    
    /**
     * Set by each dessineMobile call: true when the marker lies strictly inside the output area,
     * and false until the marker is first drawn.
     */
    private boolean dansCadre = false;
    /**
     * Fading modes for dessinerPartieTrajectoire: fade toward both ends from the middle, fade
     * toward the start of the range, fade toward the end of the range, or no fade.
     */
    private static final int PROGRESSIF_CENTRE =  0;
    private static final int PROGRESSIF_INVERSE = 1;
    private static final int PROGRESSIF = 2;
    private static final int AUCUN = 3;
    
    /**
     * Radius in pixels of the track point circles, also used by trouveSegmentChoisi as its pixel
     * tolerance.
     */
    private static final int RAYON = 3;
    private static final int DIAMETRE = 2*RAYON;
    
    /**
     * Largest alpha reduction for the one-sided fades, so the faintest point keeps an alpha of at
     * least 5.
     */
    private static final int GRIS_MINIMUM = 250;
    
    /**
     * Dash pattern of 5 pixels drawn and 7 skipped, used for the wind guide lines.
     */
    private static final float dashed [] = { 5.0f,7.0f};
    private static final BasicStroke pointilles = new BasicStroke(1.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND, 1.0f,dashed,0.0f);
    private static final BasicStroke classique = new BasicStroke(1.0f,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND );
    
    public VueTrajEcran(Trajectoire modele,SortieEcran sortie)
    {
        this.modele = modele;
        this.sortie = sortie;
    }
    
    public boolean isDansCadre()
    {
        return dansCadre;
    }
  
    /**
     * Hooks a subclass can override to hide the marker, force a mode, choose the PARTIE_SPECIFIEE
     * range or change the line width.
     */
    protected boolean isDessineMobileAutorise()
    {
        return true;
    }
    
    protected int getModeTrajectoire(ParamsVue vue)
    {
        return vue.getModeTrajectoire();
    }
    
    /**
     * With both defaults at 0, the specified-part mode draws only the segment that starts at point
     * 0.
     */
    protected int getIndiceDebut()
    {
        return 0;
    }
    
    protected int getIndiceFin()
    {
        return 0;
    }

    protected int getEpaisseur(ParamsVue vue) {return vue.getEpaisseur();}
    
    
    
    /**
     * The trajectory is drawn first, then the average-speed overlay, then the marker, which is
     * painted on top. When trajectories are hidden or the mode matches no case, only the overlay
     * and the marker are drawn.
     */
    public void raffraichir(ParamsVue vue)
    {
        Graphics2D graphique = sortie.getGraphique();
        sortie.getDimension();
        
        graphique.setColor(modele.getCouleur());
        
        if (vue.isTrajectoiresVisibles())
            switch(getModeTrajectoire(vue))
            {
                case ParamsVue.COMPLET : dessineTrajectoireComplete(graphique,vue);     break;
                case ParamsVue.VOISINAGE : dessineTrajectoireVoisinage(graphique,vue);   break;
                case ParamsVue.TRACE : dessineTrajectoireTrace(graphique,vue); break;
                case ParamsVue.PARTIE_SPECIFIEE : dessineTrajectoirePartieSpecifiee(graphique,vue); break;
                default : break;	
            }
            
        if (vue.isVitessesMoyennes()) dessineTrajectoireMoyenne(graphique,vue);
        
        if (isDessineMobileAutorise()) dessineMobile(graphique,vue);
    }    
    
    public void dessineTrajectoirePartieSpecifiee(Graphics2D graphique, ParamsVue vue)
    {
        dessinerPartieTrajectoire(getIndiceDebut(),getIndiceFin(),graphique,vue,AUCUN);
    }
    
    public void dessineTrajectoireComplete(Graphics2D graphique, ParamsVue vue)
    {
        dessinerPartieTrajectoire(0,modele.getNombrePoints()-1,graphique,vue,AUCUN);
    }
    
    
    public void dessineTrajectoireVoisinage(Graphics2D graphique, ParamsVue vue)
    {
        // Number of points kept on each side of the point before the current position. The range
        // is clamped to the track: with 100 points, n=10 and indiceAvant=5 it becomes 0..15.
        int apresApres = vue.getNombrePointsAvantApres();
        int mode = AUCUN;
        
        if (vue.isDegradeAutorise())
        {
            mode = PROGRESSIF_CENTRE;
            
            // If the window is cut off at the start, fade only toward the end; if it is cut off at
            // the end, fade only toward the start. The opaque end stays on the side nearest the
            // current position. When both tests hold, as on a track shorter than the window, the
            // second one wins.
            if (modele.getIndiceAvant() < apresApres) mode = PROGRESSIF;
            if (modele.getIndiceAvant() > modele.getNombrePoints()-1-apresApres) mode = PROGRESSIF_INVERSE;
            
        }
        
        
        
        
        dessinerPartieTrajectoire(Math.max(0,modele.getIndiceAvant()-apresApres),Math.min(modele.getNombrePoints()-1,modele.getIndiceAvant()+apresApres) ,graphique,vue,mode);
    }

        
    public void dessineTrajectoireTrace(Graphics2D graphique, ParamsVue vue)
    {
        
        // Draws up to n segments behind the point before the current position, with the most
        // recent one opaque. When indiceAvant is 0 or less the range is empty and nothing is drawn
        // here.
        dessinerPartieTrajectoire(Math.max(0,modele.getIndiceAvant()-1-vue.getNombrePointsAvantApres()),modele.getIndiceAvant()-1,graphique,vue,vue.isDegradeAutorise()?PROGRESSIF_INVERSE:AUCUN);
        
        
        
        PointGeo mapReference = vue.getCentre();
        double rapportPixelMetre = vue.getRapportPixelMetre();
        int largeur = sortie.getDimension().width;
        int hauteur = sortie.getDimension().height;

        // A negative index is written back to the model as 0 before drawing the last partial
        // segment, from that point to getPositionActuelle().
        if (modele.getIndiceAvant() < 0) modele.setIndiceAvant(0);
        double x1 = (modele.getPoint(modele.getIndiceAvant()).getX()-mapReference.getX())/rapportPixelMetre + largeur/2;
        double y1 = (hauteur)/2  - (modele.getPoint(modele.getIndiceAvant()).getY()-mapReference.getY())/rapportPixelMetre ;
        double x2 = (modele.getPositionActuelle().getX()-mapReference.getX())/rapportPixelMetre + largeur/2;
        double y2 = (hauteur)/2  - (modele.getPositionActuelle().getY()-mapReference.getY())/rapportPixelMetre ;
        graphique.draw(new Line2D.Double(x1,y1,x2,y2));
    }
    
    
    
    public void dessinerPartieTrajectoire(int indice1,int indice2,Graphics2D graphique,ParamsVue vue,int modegrise)
    {
        
        int echelleNoir = 0;

        // When indice2 < indice1 the loop does not run, so nombre is never used as a divisor while
        // it is zero or negative.
        int nombre = indice2-indice1+1;
        
        
        
        // The line width comes from the overridable getEpaisseur hook and stays set for every
        // segment below.
        graphique.setStroke(new BasicStroke(getEpaisseur(vue),BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND ));
        
        
        for (int i = indice1; i <= indice2; i++)
        {
            switch(modegrise)
            {
                // Alpha reduction for the point. For the range 10..30, nombre is 21 and the
                // midpoint 20: at i=10 the centred fade gives 500*10/21 = 238, so alpha is 17,
                // while at i=20 it gives 0 and the point is fully opaque.
                case PROGRESSIF_CENTRE : echelleNoir = 500*Math.abs(i-(indice2+indice1)/2)/nombre; break;
                case PROGRESSIF_INVERSE : echelleNoir = (GRIS_MINIMUM)*(indice2-i)/nombre; break;
                case PROGRESSIF : echelleNoir = (GRIS_MINIMUM)*(i-indice1)/nombre; break;
                case AUCUN : echelleNoir = 0;
                
            }
            

            // Keeps the speed colour or the model colour but replaces its alpha with the fade
            // value.
            Color couleurplushaute = getCouleur(vue,i);
            int r,g,b;
            r=couleurplushaute.getRed();
            g=couleurplushaute.getGreen();
            b=couleurplushaute.getBlue();
            graphique.setColor(new Color(r,g,b,255-echelleNoir));
            
                        
            dessinerSegment(i,graphique,vue);
            
        }
    }
    

    private static final BasicStroke moyenne = new BasicStroke(5,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND );
    public void dessineTrajectoireMoyenne(Graphics2D graphique, ParamsVue vue)
    {
        // A negative start index means no averaging range is set. The end index is exclusive.
        if (modele.getIndiceMoyenneDebut() < 0) return;
        graphique.setStroke(moyenne);
        for (int i = modele.getIndiceMoyenneDebut();i < modele.getIndiceMoyenneFin(); i++)
        {
            graphique.setColor(getCouleur(vue,i));
            dessinerSegment(i,graphique,vue);
        }
    }
    /**
     * Draws the segment from point indice1 to the next point. For the last point both ends
     * coincide, which gives a zero-length line and a circle at that point.
     */
    public void dessinerSegment(int indice1,Graphics2D graphique,ParamsVue vue)
    {
        PointGeo mapReference = vue.getCentre();
        double rapportPixelMetre = vue.getRapportPixelMetre();
        int largeur = sortie.getDimension().width;
        int hauteur = sortie.getDimension().height;

        double x1 = (modele.getPoint(indice1).getX()-mapReference.getX())/rapportPixelMetre + largeur/2;
        double y1 = (hauteur)/2 - (modele.getPoint(indice1).getY()-mapReference.getY())/rapportPixelMetre ;
        double x2,y2;
        if (indice1 < modele.getNombrePoints()-1)
        {
            x2 = (modele.getPoint(indice1+1).getX()-mapReference.getX())/rapportPixelMetre + largeur/2;
            y2 = (hauteur)/2 - (modele.getPoint(indice1+1).getY()-mapReference.getY())/rapportPixelMetre ;
        }
        else
        {
            x2 = x1;
            y2 = y1;
        }


        
        // Speed filter: a segment is shown when its speed is at least getVisionVitesse() percent
        // of the track maximum, or always when that setting is 0. With a setting of 40 and vmax
        // 20, a segment at 9 (0.45) is shown and one at 7 (0.35) is hidden. The circle marks the
        // end point of the segment.
        if (vue.isAffichageTrackPoints() && (((modele.getVitesse(indice1)/modele.getVmax() >= ((float) vue.getVisionVitesse())/100))  || ((vue.getVisionVitesse() == 0))))
            graphique.drawOval((int) x2-DIAMETRE/2,(int) y2-DIAMETRE/2,DIAMETRE,DIAMETRE);
        
        
        
        
       
                
        if (((modele.getVitesse(indice1)/modele.getVmax() >= ((float) vue.getVisionVitesse())/100))  || ((vue.getVisionVitesse() == 0)))
        {
            
            graphique.draw(new Line2D.Double(x1,y1,x2,y2));
        }
    }

    
    /**
     * Returns the index of the segment nearest (x, y) within RAYON pixels, or -1 if there is none.
     * x and y are in model coordinates: the distance is measured against the raw track points and
     * only then divided by the view ratio to get pixels. The distance is truncated to an int and
     * ties use <=, so 3.9 pixels counts as 3 and the later of two equally close segments wins.
     * Segments below the speed threshold are skipped.
     */
    public int trouveSegmentChoisi(double x,double y,ParamsVue vue)
    {
        int distanceMinimummaximum = RAYON;
        int indice = -1;
        for (int i = 0; i < modele.getNombrePoints()-1;i++)
        {
            if (modele.getVitesse(i)/modele.getVmax() >= ((float) vue.getVisionVitesse())/100)
            {
                int distance;
                TrackPoint trackpoint1 = modele.getPoint(i);
                TrackPoint trackpoint2 = modele.getPoint(i+1);
                distance = (int) (Line2D.ptSegDist(trackpoint1.getX(),trackpoint1.getY(),trackpoint2.getX(),trackpoint2.getY(),x,y)/vue.getRapportPixelMetre());
                if (distance <= distanceMinimummaximum)
                {
                    indice = i;
                    distanceMinimummaximum = distance;
                }
            }
        }
        return indice;
    }
    
    
    /**
     * Draws the arrow marker at the current position, then the optional wind guides and the
     * apparent-wind arrow, then the text labels beside the marker.
     */
    public void dessineMobile(Graphics2D graphique,ParamsVue vue)
    {
        PointGeo mapReference = vue.getCentre();
        double rapportPixelMetre = vue.getRapportPixelMetre();
        int largeur = sortie.getDimension().width;
        int hauteur = sortie.getDimension().height;

        GeneralPath chemin = new GeneralPath();
        double x = (modele.getPositionActuelle().getX()-mapReference.getX())/rapportPixelMetre + largeur/2;
        double y = (hauteur)/2 - (modele.getPositionActuelle().getY()-mapReference.getY())/rapportPixelMetre ;
        // The bounds are strict, so a marker lying exactly on an edge counts as outside.
        dansCadre = (x > 0) && (x < largeur) && (y > 0) && (y < hauteur);
        chemin.moveTo((float) x,(float) y);
        
        // Unit vector in screen space pointing from the next position back to the previous one,
        // with y negated for the flipped axis. When the two positions coincide it falls back to
        // (0, 1), so the normalisation never divides by zero.
        double a = modele.getPositionPrecedente().getX()-modele.getPositionSuivante().getX();
        double b = -(modele.getPositionPrecedente().getY()-modele.getPositionSuivante().getY());
        if ((a == 0 && b == 0))
            b=1;
        
        double norme = Math.sqrt(a*a+b*b);
        a=a/norme;
        b=b/norme;
        
        // The arrow tip is at (x, y). The two wings lie 18 pixels back along (a, b) and 9 pixels
        // to each side, with a notch 12 pixels back, so the arrow points in the direction of
        // travel.
        double px1 = -b*9;
        double py1 = a*9;
        double px2 = b*9;
        double py2 = -a*9;
        
        double xmilieu,ymilieu,xt1,yt1,xt2,yt2;
        xmilieu = x+a*12;
        ymilieu = y+b*12;
        xt1 = x+a*18+px1;
        yt1 = y+b*18+py1;
        xt2 = x+a*18+px2;
        yt2 = y+b*18+py2;
        
        chemin.lineTo((float) xt1,(float) yt1);
        chemin.lineTo((float) xmilieu,(float) ymilieu);
        chemin.lineTo((float) xt2,(float) yt2);

        chemin.closePath();
        
        // The outline is drawn in full colour, then the same path is filled at alpha 125.
        graphique.setStroke(classique);
        graphique.setColor(modele.getCouleur());

        graphique.draw(chemin);
        
        graphique.setColor(new Color(modele.getCouleur().getRed(),modele.getCouleur().getGreen(),modele.getCouleur().getBlue(),125));
        
        graphique.fill(chemin);
        
        

        
        graphique.setColor(modele.getCouleur());
        double vx,vy;
        
        // Unit vector in screen space from getDirectionVent(). Its dot product with the backward
        // vector (a, b) projects the heading onto the wind for the Près label.
        vx=-Math.sin(vue.getDirectionVent());
        vy=Math.cos(vue.getDirectionVent());
        
        double produitscalaire = a*vx+b*vy;
        
       
        
        if (vue.isAffichagePerpendiculaireVent())
        {
            // Guide lengths scale with the output. A 600x400 area gives l = 166 and l2 = 55: a
            // 332-pixel dashed line across the wind and a 110-pixel one along it, both centred on
            // the marker.
            int l = (largeur+hauteur)/6;
            int l2 = l/3;
            double i1 = -(l*vy);
            double j1 = l*vx;
            double i2 = l2*vx;
            double j2 = l2*vy;
            
            graphique.setStroke(pointilles);
            graphique.draw(new Line2D.Double(x+i1,y+j1,x-i1,y-j1));
            graphique.draw(new Line2D.Double(x+i2,y+j2,x-i2,y-j2));
            graphique.setStroke(classique);
        }
        
        

       
        
        
        
        
        
        if (vue.isAffichageVentApparent())
        {
            // Adds the wind vector scaled by getVitesseVent() to the backward heading scaled by
            // the speed in knots (km/h divided by 1.852), then negates and doubles the sum, so the
            // arrow is twice as many pixels long as the apparent wind. The label divides by 2
            // again: an apparent wind of (3, 4) draws a 10-pixel arrow labelled 5.
            double vxapparent = -2*(vx*vue.getVitesseVent()+a*(modele.getVitesseActuelleConstante()/1.852));
            double vyapparent = -2*(vy*vue.getVitesseVent()+b*(modele.getVitesseActuelleConstante()/1.852));
            double vxapparentinv = -vyapparent;
            double vyapparentinv = vxapparent;
        
            graphique.drawString("" + (int) (Math.sqrt(vxapparent*vxapparent+vyapparent*vyapparent)/2),(float) (x+vxapparent),(float) (y+vyapparent));
            graphique.setStroke(new BasicStroke(3,BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND ));
            graphique.draw(new Line2D.Double(x,y,x+vxapparent,y+vyapparent));
            // Two short strokes from the marker reach a quarter of the arrow length, offset
            // sideways by an eighth, and form the head at the marker end.
            graphique.draw(new Line2D.Double(x,y,x+vxapparent/4+vxapparentinv/8,y+vyapparent/4+vyapparentinv/8));
            graphique.draw(new Line2D.Double(x,y,x+vxapparent/4-vxapparentinv/8,y+vyapparent/4-vyapparentinv/8));
        }
        
        
        
        

        
        
        // Labels are collected in display order so the loop at the end can centre them vertically.
        Vector vectoredestringsaafficher = new Vector();
        if (vue.isAffichageNom())
            vectoredestringsaafficher.add(modele.getNom());
        if (vue.isAffichageAltitude())
            vectoredestringsaafficher.add("H=" + FormatsNombres.formatUnApres.format(modele.getAltitudeActuelle()) + " mètres");
        if (vue.isAffichagePourcentage())
            vectoredestringsaafficher.add("Pente=" + FormatsNombres.formatUnApres.format(modele.getPourcentageActuel()) + " %");
        if (vue.isAffichageVitesseKmh())
            vectoredestringsaafficher.add("V=" + FormatsNombres.formatUnApres.format(modele.getVitesseActuelleConstante()) + " km/h");
        if (vue.isAffichageVitesseNoeuds())
            vectoredestringsaafficher.add("V=" + FormatsNombres.formatUnApres.format(modele.getVitesseActuelleConstante()/1.852) + " knots");
        if (vue.isAffichageVitesseMph())
            vectoredestringsaafficher.add("V=" + FormatsNombres.formatUnApres.format(modele.getVitesseActuelleConstante()/1.6) + " mph");
        if (vue.isAffichageVitessePres())
            vectoredestringsaafficher.add("Près=" + FormatsNombres.formatUnApres.format(modele.getVitesseActuelle()/1.852*produitscalaire) + " knots");
        if (vue.isAffichageAnglePres())
        {
            int angle = (int) modele.getPoint(modele.getIndiceAvant()).getAngleAuVent();
            vectoredestringsaafficher.add("Angle=" + angle + "°");
        }

        if (vue.isAffichageDistance())
        {
            // The travelled distance is multiplied by 1000 before FormatDistance formats it.
            vectoredestringsaafficher.add("D=" + FormatDistance.format(modele.getDistanceParcourue()*1000));
        }
        
        if (vue.isAffichageDistanceToMark() && (vue.getMark() != null))
        {
            vectoredestringsaafficher.add("dToMark=" + FormatDistance.format(modele.getDistanceToMark(vue.getMark())));
        }
        
        if (vue.isAffichageDistanceProjeteeToMark() && (vue.getMark() != null))
        {
            // Projects the offset from the mark onto the wind vector, negating vy because model y
            // points up while the wind vector is in screen space.
            double distprojectionmark = (modele.getPositionActuelle().getX()-vue.getMark().getX())*vx+(modele.getPositionActuelle().getY()-vue.getMark().getY())*-vy;
            vectoredestringsaafficher.add("dUpwindToMark=" + FormatDistance.format(distprojectionmark));
        }
        
        
        if (vue.isVitessesMoyennes())
          {
            vectoredestringsaafficher.add("Average Speed=" + FormatsNombres.formatUnApres.format(modele.getSpeedMoyenne()) + " knots (over " + FormatDistance.format(vue.getDistanceMoyenne()) + ")");
            vectoredestringsaafficher.add("Average VMG=" + FormatsNombres.formatUnApres.format(modele.getVmgMoyenne()) + " knots (over " + FormatDistance.format(vue.getDistanceMoyenne()) + ")");
            vectoredestringsaafficher.add("Average Angle=" + (int) modele.getAngleToWindMoyenne() + "° (over " + FormatDistance.format(vue.getDistanceMoyenne()) + ")");
          }

        
        
        
        // Lines are 13 pixels apart, 25 pixels right of the marker and centred on it: four labels
        // sit at vertical offsets -26, -13, 0 and 13.
        for (int i = 0; i < vectoredestringsaafficher.size(); i++)
            graphique.drawString(vectoredestringsaafficher.elementAt(i).toString(),(float) x+25,(float) y+(i-vectoredestringsaafficher.size()/2)*13);
    }
    
    /**
     * Returns the model colour unless speed colouring is on. Otherwise it returns the colour of
     * the first band whose threshold exceeds the speed in knots, or the over-bounds colour. With
     * thresholds 5, 10, 15, a speed of 7 knots gets band 1 and 15 knots gets the over-bounds
     * colour, so bands follow speed order only when the thresholds ascend.
     */
    public Color getCouleur(ParamsVue vue,int i)
    {
        if (!vue.isColorSpeed()) return modele.getCouleur();
        
        SpeedColorSettings settings = vue.getColorSettings();
        for (int k = 0;k < settings.getNumberOfSegments();k++)
            if (settings.getValue(k) > modele.getVitesseKnots(i))
                return settings.getColor(k);
            
        return settings.getColorOverBounds();
    }
    
    public Object getModele()
    {
        return modele;
    }
}
