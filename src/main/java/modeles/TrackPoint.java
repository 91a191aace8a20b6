/*
 * Stores one recorded position of a track together with the values derived for it: segment length
 * and duration, cumulative distance, elevation and wind gains, VMG, speed in three units,
 * accelerations and angles, plus readings taken from NMEA sentences. Callers fill the values
 * through the setters. setVitesses keeps the three speed units consistent from a single km/h
 * value. pointInterpole builds an intermediate point between two neighbours and carries the
 * cumulative values across proportionally.
 */
package modeles;


public class TrackPoint extends PointGeo {
   private double longueurSegment;
   private double distanceParcourue;  
   /**
    * altitudeVent, vmg and the two wind-gain values start at 0. They change only through their
    * setters or through pointInterpole.
    */
   private double altitudeVent = 0;
   private double vmg = 0;
   private double remonteeVentPositif = 0;
   private double remonteeVentNegatif = 0;
   /**
    * These elevation values and the wind-gain pair are blended linearly between two neighbours by
    * pointInterpole.
    */
   private double denivelePositif;
   private double deniveleNegatif;
   private double vitesseKMH;
   private double vitesseNoeuds;
   private double vitesseMiles;
   private double vitesse500;
   
   private double dureeSegment;
   private double longueurSegement;
   private double pourcentage;
   private double angle;
   private double angleAuVent;
   private double acceleration;
   private double orthogonalAcceleration;
   /**
    * Every NMEA field starts at -1, so a reading that was never set stays -1 and can be told apart
    * from a real zero.
    */
   private double nmeaCap = -1;
   private double nmeaSpeed = -1;
   private double nmeaApparentWindSpeed = -1;
   private double nmeaRealWindSpeed = -1;
   private int nmeaCapCompas = -1;
   private int nmeaCapFond = -1;
   private int nmeaApparentWindCap = -1;
   private int nmeaRealWindCap = -1;
   private double nmeaVitesseSurface = -1;
   private double nmeaVitesseFond = -1;
   
   
   /**
    * These are divisors from km/h: kilometres per nautical mile, and an approximate kilometres per
    * statute mile. setVitesses divides by them.
    */
   public static double NOEUDS = 1.852;
   public static double MILESPH = 1.6;

  public TrackPoint(){}

  /**
   * Only PointGeo's constructor receives p. The fields declared in this class are not copied and
   * keep their initial values: 0, or -1 for the NMEA readings.
   */
  public TrackPoint(TrackPoint p){
     super(p);}

  public TrackPoint(TrackPoint p1, TrackPoint p2, double r){
    super(p1,p2,r);}

  public void setNmeaVitesseSurface(double d){
  	nmeaVitesseSurface = d;
  }
  public double getNmeaVitesseSurface(){
  	return nmeaVitesseSurface;
  }
  public void setNmeaVitesseFond(double d){
  	nmeaVitesseFond = d;
  }
  public double getNmeaVitesseFond(){
  	return nmeaVitesseFond;
  }
   public void setNmeaCapCompas(int i){
      nmeaCapCompas = i;
   }
   public int getNmeaCapCompas(){
      return nmeaCapCompas;
   }
   public void setNmeaCapFond(int i){
      nmeaCapFond = i;
   }
    public int getNmeaCapFond(){
      return nmeaCapFond;
   }
   public void setNmeaCap(double n){
      nmeaCap = n;      
   }
   public double getNmeaCap(){
      return nmeaCap;
   }
   public void setNmeaSpeed(double n){
      nmeaSpeed = n;
   }
   public double getNmeaSpeed(){
      return nmeaSpeed;
   }
   public void setNmeaApparentWindSpeed(double d){
    nmeaApparentWindSpeed = d;
   }
   public double getNmeaApparentWindSpeed(){
     return nmeaApparentWindSpeed;
   }
   public void setNmeaApparentWindCap(int i){
      nmeaApparentWindCap = i;
   }
   public int getNmeaApparentWindCap(){
      return nmeaApparentWindCap;
   }
   public void setNmeaRealWindSpeed(double d){
      nmeaRealWindSpeed = d;
   }
   public double getNmeaRealWindSpeed(){
      return nmeaRealWindSpeed;
   }
    public void setNmeaRealWindCap(int i){
      nmeaRealWindCap = i;
   }
   public int getNmeaRealWindCap(){
      return nmeaRealWindCap;
   }

  public void setPourcentage(double d){
     pourcentage = d;
  }
  public double getPourcentage(){
     return pourcentage;
  }

  public void setAngleAuVent(double d){
     angleAuVent = d;
  }
  public double getAngleAuVent(){
     return angleAuVent;
  }

  public void setAngle(double d){
     angle = d;
  }
  public double getAngle(){
     return angle;
  }
  public void setLongueurSegment(double d){
     longueurSegment = d;
  }
  public double getLongueurSegment(){
     return longueurSegment;
  }

  public void setDureeSegment(double l){
     dureeSegment = l;
  }
  public double getDureeSegment(){
     return dureeSegment;
  }
  public void setDeniveleNegatif(double l){
     deniveleNegatif = l;
  }
  public void setDenivelePositif(double l){
     denivelePositif = l;
  }
  public void setRemonteeVentNegatif(double l){
   remonteeVentNegatif = l;
  }
  public void setRemonteeVentPositif(double l){
   remonteeVentPositif = l;
  }
  public void setAltitudeVent(double l){
   altitudeVent = l;
  }
  public void setVmg(double l){
     vmg = l;
  }
  public void setDistanceParcourue(double d){
     distanceParcourue = d;
  }

  public double getDistanceParcourue(){
     return distanceParcourue;
  }
  public double getDeniveleNegatif(){
     return deniveleNegatif;
  }
  public double getDenivelePositif(){
     return denivelePositif;
  }
  public double getRemonteeVentNegatif(){
   return remonteeVentNegatif;
  }
  public double getAltitudeVent(){
   return altitudeVent;
  }
  public double getVmg(){
     return vmg;
  }
  public double getRemonteeVentPositif(){
   return remonteeVentPositif;
  }

  /**
   * The segment length is what remains of A's segment after the fraction t. The cumulative
   * distance advances by that fraction, and the gains are blended between A and B. Example:
   * A.longueurSegment=100, A.distanceParcourue=500, t=0.25 gives C.longueurSegment=75 and
   * C.distanceParcourue=525. B's own segment length and distance are not used.
   */
  public static TrackPoint pointInterpole(TrackPoint A, TrackPoint B,double t){
      TrackPoint C = (TrackPoint)PointGeo.pointInterpole(A,B,t);
      C.longueurSegment = A.longueurSegment * (1-t);
      C.distanceParcourue = (A.distanceParcourue + A.longueurSegment*t);
      C.denivelePositif = A.denivelePositif*(1-t)+ B.denivelePositif*t;
      C.deniveleNegatif = A.deniveleNegatif*(1-t)+ B.deniveleNegatif*t;
   	C.remonteeVentPositif =  A.remonteeVentPositif*(1-t)+ B.remonteeVentPositif*t;
   	C.remonteeVentNegatif = A.remonteeVentNegatif*(1-t)+ B.remonteeVentNegatif*t;
      return C;
  }
  public double getVitesseKMH(){
    return vitesseKMH;
  }

  public double getAcceleration() {
    return acceleration;
  }


  public void setAcceleration(double a) {
    acceleration = a;
  }

  public double getOrthogonalAcceleration() {
    return orthogonalAcceleration;
  }


  public void setOrthogonalAcceleration(double a) {
    orthogonalAcceleration = a;
  }

  /**
   * Takes a speed in km/h and derives knots and mph from it. Example: 18.52 km/h gives 10 knots
   * and 11.575 mph.
   */
  public void setVitesses(double v){
    vitesseKMH = v;
    vitesseNoeuds = v/NOEUDS;
    vitesseMiles = v/MILESPH;
  }
  /**
   * Sets km/h alone. The knot and mph fields keep their previous values, unlike with setVitesses.
   */
  public void setVitesseKMH(double v){
   vitesseKMH = v;
  }
  public double getVitesseNoeuds(){
    return vitesseNoeuds;
  }
  public void setVitesseNoeuds(double v){
   vitesseNoeuds = v;
  }
  public double getVitesseMilesPH(){
    return vitesseMiles;
  }
  public void setVitesseMilesPH(double v){
   vitesseMiles = v;
  }
  public double getVitesse500(){
    return vitesse500;
  }
}
