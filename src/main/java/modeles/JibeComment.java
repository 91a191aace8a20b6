/*
 * Scans the trajectory's points once and turns each detected manoeuvre into a Comment for the
 * views controller. The sign of the along-wind distance gives the current side. A sign change
 * opens a candidate, which is kept only once the next 50 units of along-wind progress confirm the
 * new side.
 */
package modeles;

import controleurs.ControleurVues;

import java.util.Date;

import utils.FormatDistance;

public class JibeComment {
	private ControleurVues controleurVues;
	private Trajectoire trajectoire;
	private static final int DEMI_DUREE=50000;
	private static final int DIST_MINI=50;
	private static final double MAX_INSIDE=200;
	public JibeComment(ControleurVues controleurVues,Trajectoire trajectoire)
	{
		this.controleurVues=controleurVues;
		this.trajectoire=trajectoire;
	}
	public void generateComments()
	{
		double sinAng=0;
		double sinAngPrev=0;
		double distAccumulee=0;
		double ocm=0;
		boolean jibe=true;
		double cosPremier=1;
		int indJibe=0;
		int indTack=0;
		boolean enregistrementEncours=false;
		Comment comment=null;
		if(trajectoire.getNombrePoints()==0)
			return;
		
		for(int i=0;i<trajectoire.getNombrePoints();i++)
		{
			TrackPoint p=trajectoire.getPoint(i);
			//distance
			distAccumulee+=p.getLongueurSegment();
			// Heading relative to the wind, converted from degrees to radians; the sign of its
			// cosine tells which side of the wind the point moves on.
			double ang=(p.getAngle()-trajectoire.getWind())/180.*Math.PI;
			sinAng=-Math.sin(ang);
			double cosAng=Math.cos(ang);
			if(i==0)
				cosPremier=cosAng;
			// distance parcourue dans l'axe du vent
			ocm+=p.getLongueurSegment()*cosAng;
			if(Math.abs(ocm)>DIST_MINI){
				if(enregistrementEncours){
					// virement en cours : on ne le garde que si le bord a bien change
					enregistrementEncours=false;
					// The change is confirmed only if progress since it lies opposite the
					// pre-change side; otherwise the counter bumped at the start is given back.
					if(ocm*cosPremier<0)
						controleurVues.ajoutComment(comment);
					else{
						if(jibe)indJibe--;else indTack--;
					}
					cosPremier=cosAng;
				}
				else{
					// changement de bord : debut d'un virement
					if(cosAng*cosPremier<0)
					{
						// The sign of the last two sines decides between jibe and tack.
						jibe=sinAng+sinAngPrev<0;
						// The window is 50 s on each side of the point, since Date times are in
						// milliseconds.
						comment=new Comment((jibe?("Jibe "+(++indJibe)):("Tack"+(++indTack)))+"("+FormatDistance.format(distAccumulee)+")",
							p,new Date(p.getDate().getTime()-DEMI_DUREE),new Date(p.getDate().getTime()+DEMI_DUREE),
							Comment.SIZES[Comment.DEFAULT],false,trajectoire.getCouleur(),false);
						ocm=cosAng*p.getLongueurSegment();
						distAccumulee=0;
						enregistrementEncours=true;
					}
				}
			}
			
			sinAngPrev=sinAng;
		}
	}
	public static boolean isJibe(double ang,double angPrev){
		double delta=Math.abs(angPrev-ang);
		// Wraps the gap into 0..180: 350 and 10 give 340, then 20, so false.
		if(delta>180)
			delta=Math.abs(360-delta);
		return delta>90;
	}
	
}
