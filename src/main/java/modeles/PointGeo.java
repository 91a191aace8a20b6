package modeles;

import fr.geo.convert.Coordinates;
import fr.geo.convert.UTM;
import fr.geo.convert.WGS84;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Point provenant du GPS ou pour configuration
 * <p/>
 * trackPoint = ammaire des coordonnees de la position du bateau GPS ou de la configuration
 * </p>
 */

public class PointGeo implements Exportable{

    /**
     * The UTM object and x, y, altitude and zone are kept as two copies; setX and setY update both.
     */
    private UTM coordonnees;
    private double x, y, altitude;
    private int zone;
    private boolean hemisphereNord = true;
    private Date date;

    public PointGeo()
    {
    	this(0, 0, 0, 0);
    }

    public PointGeo(boolean hemisphere)
    {
    	this();
    	hemisphereNord = hemisphere;
    }

//premier consructeur avec x et y

    public PointGeo(int zone, double x, double y, double altitude)
    {
        this(zone, x, y, altitude, true);
    }

    public PointGeo(int zone, double x, double y, double altitude, boolean hemisphere)
    {
        hemisphereNord = hemisphere;
        this.x = x;
        this.y = y;
        this.altitude = altitude;
        setCoordonneesUTM(zone, x, y, altitude);
        this.zone = zone;
        date = new Date();
    }

    /**
     * Linear blend between two points: percentP0 0 gives p0 and 1 gives p1, for example 0.25 gives
     * 75 % p0 plus 25 % p1, including the time. The zone and hemisphere are taken from p0.
     */
    public PointGeo(PointGeo p0, PointGeo p1, double percentP0)
    {
        this(p0.zone,
        	 (1 - percentP0) * p0.x + percentP0 * p1.x, 
        	 (1 - percentP0) * p0.y + percentP0 * p1.y, 
        	 (1 - percentP0) * p0.altitude + percentP0 * p1.altitude,
        	 p0.hemisphereNord
        	);

        // Runs after this(...) has set date to now, then replaces it with the interpolated time.
        date.setTime((long)((1 - percentP0) * (double)p0.getDate().getTime() + percentP0 * ((double)p1.getDate().getTime())));
    }

    public PointGeo(PointGeo p)
    {
        this(p.zone, p.x, p.y, p.altitude, p.hemisphereNord);
        date.setTime(p.getDate().getTime());
        System.out.println("recopie d'un trkpt zone="+p.zone+"  x="+x+" original.x="+p.x+"    getX="+getX()+" original.getX="+p.getX());
    }

    //second constructeur avec lat, long et alti

    public PointGeo(String latitude, String longitude, String altitude)
    {
    	this();
        setCoordonnees(latitude, longitude, altitude);
    }

    //troisieme constructeur  avec lat.
    public PointGeo(int zone, String latitude, String longitude, String altitude)
    {
    	this();
        setCoordonnees(zone, latitude, longitude, altitude);
    }

    public void translate(double dx, double dy)
    {
        x += dx; y += dy;
        System.out.println("x="+x+" y="+y);
        setCoordonneesUTM(zone, x, y, altitude);
    }

    public void moveTo(double xx, double yy)
    {
        x = xx; y = yy;
        System.out.println("x="+x+" y="+y);
        setCoordonneesUTM(zone, x, y, altitude);
    }

    public boolean getHemisphereNord()
    {
    	return hemisphereNord;
    }
    
    public void setHemisphereNord(boolean hemisphereNord)
    {
    	this.hemisphereNord = hemisphereNord;
    }


//methode permettant de modifier les valeurs de l'abscisse et l'ordonnée
    public void setX(double x)
    {
        this.x=x;
        setCoordonneesUTM(zone, x, y, altitude);
    }

    public void setY(double y)
    {
        this.y=y;
        setCoordonneesUTM(zone, x, y, altitude);
    }

    public boolean setCoordonnees(int zone, String latitude, String longitude, String altitude)
    {

        // Sets a static unit in the library, which affects every later parse in the process.
        Coordinates.setAngleUnit(1);
        double lat = Coordinates.parseAngle(latitude);
        // The hemisphere follows the sign of the latitude, so 0 counts as north.
        hemisphereNord = (lat >= 0);
        double lon = Coordinates.parseAngle(longitude);
        double alt = Coordinates.parseAltitude(altitude);

        UTM utm = new UTM();

        try 
        {
            // Forces the given zone, so points near a border stay in one consistent grid.
            coordonnees = (UTM)utm.create(zone, new WGS84(lon,lat,alt));
        } 
        catch(ClassCastException e) 
        {
            return false;
        }

        this.miseAjourXYA();
        return true;
    }
    
        public boolean setCoordonnees(String latitude, String longitude, String altitude)
    {

        Coordinates.setAngleUnit(1);
        double lat = Coordinates.parseAngle(latitude);
        hemisphereNord = (lat >= 0);
        double lon = Coordinates.parseAngle(longitude);
        double alt = Coordinates.parseAltitude(altitude);

        UTM utm = new UTM();

        try 
        {
            // Lets the library choose the zone from the position.
            coordonnees = (UTM)utm.create(new WGS84(lon,lat,alt));
        } 
        catch(ClassCastException e) 
        {
            return false;
        }

        this.miseAjourXYA();
        return true;
    }

///methode permettant d'accéder à la zone
    public int getZone()
    {
      return zone;
    }

    public void setZone(int zone)
    {
      this.zone=zone;
    }

///methode permettant d'accéder à l'abscisse et l'ordonnee
    public double getXX()
    {
      return this.x;
    }
    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }
    //pour pouvoir inserer de l'altitude
    public double getAltitude()
    {
        return altitude;
    }


    public void setCoordonneesUTM2(int zone, double x, double y, double altitude)
      {
          setCoordonneesUTM(zone, x, y, altitude);
      }

      /**
       * A failed cast is only printed, and x, y and altitude are still updated, so the two copies
       * can disagree.
       */
      public void setCoordonneesUTM(int zone, double x, double y, double altitude)
        {
            this.zone = zone;
            try{coordonnees = new UTM(zone, x, y, altitude,hemisphereNord);}
            catch(ClassCastException e){
            System.out.println("probleme de creation de coordonnees UTM");
            }
            this.x = x;
            this.y = y;
            this.altitude = altitude;
        }

    //fixer la date et l'heure a partir d'une chaine de caracteres
    public void setDate(String chaine)
    {

        //on formate la date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        //on remplit avec la date récup
        try{ date = dateFormat.parse(chaine);}
        catch (ParseException e){
            System.out.println("ProblËme de format de date ");
            date.setTime(0);
        }//date bidon la 1 er janv 1970



    }

    public void setDate(Date d){
        date = d;
    }


    public Date getDate(){
        return date;
    }

    //on boite la date courante dans un calendar
    public Calendar creationDateCalendar(Date dat){
        Calendar c = Calendar.getInstance();
        c.setTime(dat);
        return c;
    }

    public void miseAjourXYA()
    {
        x = this.calculeXLongitude();
        y = this.calculeYLatitude();
        altitude = this.calculeAltitude();
        zone = this.calculeZone();
    }

    /**
     * Relies on the text form of UTM being space-separated, with the zone at index 1 and x, y and
     * altitude at 3, 4 and 5; a change to the library's toString breaks all four methods.
     */
    public int calculeZone()
    {
        return Integer.parseInt(coordonnees.toString().split(" ")[1]);
    }

    public double calculeXLongitude()
    {
        String[] tab = coordonnees.toString().split(" ");
        return new Double(tab[3]);
    }

    public double calculeYLatitude()
    {
        String[] tab = coordonnees.toString().split(" ");
        return new Double(tab[4]);
    }

    public double calculeAltitude()
    {
        String[] tab = coordonnees.toString().split(" ");
        return new Double(tab[5]);
    }

    /**
     * Plain Euclidean distance in UTM metres; it only makes sense when both points are in the same
     * zone.
     */
    public static double distance(PointGeo a, PointGeo b)
    {
        double dX = a.getX() - b.getX();
        double dY = a.getY() - b.getY();

        return Math.sqrt(dX * dX + dY * dY);
    }

    public double distance(PointGeo d)
    {
        return PointGeo.distance(this, d);
    }

/**
 * @see modeles.Exportable#export()
 */
public String export() {
    return ((this.getLatitudeWGS84()) + "\n" + this.getLongitudeWGS84()) + "\n" ;
}


public  double getLatitudeWGS84(){
   return Math.toDegrees(coordonnees.toWGS84().latitude());
}

public  double getLongitudeWGS84(){
   return Math.toDegrees(coordonnees.toWGS84().longitude());
}

/**
 * Written in the JVM's default time zone with a "Z", as setDate(String) and ParseurGPX read it, so
 * the time read comes back unchanged.
 */
public String getDateHeureFormatGPX(){

    DecimalFormat df=new DecimalFormat("00");
     String premierePartie="";
    Calendar c = creationDateCalendar(date);
    premierePartie = premierePartie + c.get(Calendar.YEAR) + "-";
    premierePartie = premierePartie + df.format(c.get(Calendar.MONTH)+1) + "-";
    premierePartie = premierePartie + df.format(c.get(Calendar.DAY_OF_MONTH)) +"T";

    String deuxiemePartie="";
    deuxiemePartie = premierePartie + df.format(c.get(Calendar.HOUR_OF_DAY)) + ":";
    deuxiemePartie = deuxiemePartie + df.format(c.get(Calendar.MINUTE)) + ":";
    deuxiemePartie = deuxiemePartie + df.format(c.get(Calendar.SECOND)) + "Z";

    return deuxiemePartie;
}


/**
 * @see modeles.Exportable#exportGPX()
 */
public String exportGPX() {
   String res = "";
   //<trkpt>
    res=res+"\n<trkpt ";
   //lat + param latitude
    res=res+"lat=\""+this.getLatitudeWGS84() +"\" ";
   //lon + param longitude
    res=res+"lon=\""+this.getLongitudeWGS84() +"\">";
   //altitude
    res=res+"<ele>"+this.getAltitude() +"</ele>";
   //time + date du position
   // format GPX -> year-month-day(T)heure(Z) de la forme 1999-03-01T11:00:01Z
    res=res+"<time>"+this.getDateHeureFormatGPX() +"</time>";
   //fin trkpt
    res=res+"</trkpt>";

    return res;
}


 /**
  * Méthode de récupération des coordonnées d'un point intermédiaire par interpolation lineaire.
  * @param pointDebut PointGeo initial
  * @param pointFin PointGeo final
  * @param ratio double
  * @return PointGeo
  */
 public static PointGeo pointInterpole(PointGeo pointDebut, PointGeo pointFin,double ratio){

	// The result takes the zone and hemisphere of pointDebut.
	return new PointGeo(pointDebut.zone,
			pointDebut.getX()*(1-ratio)+pointFin.getX()*ratio,
			pointDebut.getY()*(1-ratio)+pointFin.getY()*ratio,
			pointDebut.getAltitude()*(1-ratio)+pointFin.getAltitude()*ratio,
			pointDebut.hemisphereNord);
 }

 /**
  * Prints UTM values just either side of each whole degree of longitude at 30°N, then along the
  * latitude, to show where zone changes occur.
  */
 public static void main(String args[])
 {
	double alphaRad   = Math.PI/180;
	UTM coord = new UTM();

	UTM coordUn = (UTM) coord.create(new WGS84(1*alphaRad,0, 0));

	UTM coordDeux = (UTM) coord.create(new WGS84(7*alphaRad,0, 0));

	UTM coordTrois = (UTM) coord.create(new WGS84(13*alphaRad,0, 0));

	  double x=0;
	for(int i=0;i<35;i++)
	{
		System.out.println("i="+i+" utm avant="+coord.create(new WGS84(i*alphaRad-0.000000001 ,30*alphaRad, 0)));
		System.out.println("i="+i+" utm apres="+coord.create(new WGS84(i*alphaRad+0.000000001 ,30*alphaRad, 0)));

	}
	for(int i=0;i<450;i++)
	{
		x=i/10.0;
		System.out.println("x="+x+" utm ="+coord.create(new WGS84(30*alphaRad ,x*alphaRad, 0)));

	}
}



}
