package modeles;


/**
 * A named geographic point that can write itself as a GPX waypoint element.
 */
public class WayPoint extends PointGeo {
   private String nom;


   public WayPoint(){
      // Default: zone 0 at the origin with altitude 0, the name "no_name" and flag true.
      this(0,0,0,0,true);}

   public WayPoint(int zone, double altitude, double x, double y, boolean v){
      this(zone,altitude,x,y,"no_name",v);}

   public WayPoint(int zone, double altitude, double x, double y, String n, boolean v){
      // The constructor takes altitude before x and y, but PointGeo receives x, y and then
      // altitude.
      super(zone, x, y, altitude, v);
      nom = n;}

   public String getNom(){
      return nom;}

   public void setNom(String n){
      nom = n;}

   /**
    * Writes lat and lon as attributes, and the altitude and escaped name as child elements. A null
    * name is written as the text "null".
    */
   public String exportGPX(){
      String s = "";
      s = "<wpt " + "lat=\"" + this.getLatitudeWGS84() + "\" ";
          s = s+ "lon=\"" + this.getLongitudeWGS84() + "\">";
          s = s + "<ele>" + this.getAltitude() + "</ele>";
      s = s + "<name>" + PostResults.escapeXml(""+this.getNom()) +"</name>";

      s = s+ "</wpt>";
      return s;
   }
}
