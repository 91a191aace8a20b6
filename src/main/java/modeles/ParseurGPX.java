/*
 * Reads GPX XML, from a URL or a file, into the application's model of tracks (trk, trkseg,
 * trkpt), waypoints (wpt), and two extra element kinds, gpsarComment and scenarioItem. There are
 * two entry paths. parsing builds every object and hands it to the view, time and panel
 * controllers, using creerTrajectoireAncien for tracks. parsingTrajectoire only returns the tracks
 * in a Vector, using creerTrajectoire. Both paths share the progressBar and progress fields and
 * the controller's UTM zone, where -1 means no zone is fixed yet and the first parsed point fixes
 * it for the rest of the import.
 */
package modeles;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;
import controleurs.DefaultScenarioItem;
import controleurs.ScenarioAutoCentrageItem;
import controleurs.ScenarioCartesVisiblesItem;
import controleurs.ScenarioCentrageItem;
import controleurs.ScenarioCentreusesItem;
import controleurs.ScenarioModeTrajectoireItem;
import controleurs.ScenarioNombrePointsItem;
import controleurs.ScenarioScaleItem;
import controleurs.ScenarioSpeedItem;
import controleurs.ScenarioTrajectoiresVisiblesItem;
import controleurs.ScenarioWaypointsVisiblesItem;
import controleurs.ScenarioWindDirectionItem;

import obriVan.InterfaceGPSAR;
import obriVan.PanneauDroit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ParseurGPX {
	
  /**
   * Set to true at the start of each track and false after its first trkpt, so each track checks
   * its zone against the fixed zone only once.
   */
  private boolean first=true;
  private boolean firstTrk=true;
  private ControleurVues controleurVues;
  private ControleurTemps controleurTemps;
  private PanneauDroit panneauDroit;
  /**
   * Created by parsing(Document) or parsingTrajectoire(Document). The per-track methods write to
   * it, so they must run only after one of those has created it.
   */
  private JProgressBar progressBar;
  /**
   * Running count of nodes visited during the current import. Each document-level method resets
   * it, and the per-track methods keep incrementing it to drive the bar.
   */
  private int progress;
  private File ficAParser;
  
  /** Constructeur de ParseurGPX
  */ 
  public ParseurGPX(ControleurVues cv, ControleurTemps ct, PanneauDroit pd) {
    controleurVues = cv;
    controleurTemps = ct;
    panneauDroit = pd;
  }
  
  /** Parse le fichier désigné par une URL
  */ 
  public void parsing(URL urlAParser) {
    // Parse errors, parser setup errors and I/O errors are all reported through
    // controleurVues.message and nothing is thrown. A failed parse imports nothing.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
	    //pas d'entités externes
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    // External entities and the external DTD are turned off, so only the document's own
	    // content is read.
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    dbf.setExpandEntityReferences(false);
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document document = db.parse(urlAParser.openStream());
	    // Hands the DOM to the Document overload, which does all the importing.
	    parsing(document);
    } catch (SAXException exsax) {
	    controleurVues.message("Erreur pendant le parsing : " + exsax); 
    } catch (ParserConfigurationException expc) {
      controleurVues.message("Erreur de configuration du parseur : " + expc); 
    } catch (IOException ioe) {
	    controleurVues.message("Erreur d'acc\u00cbs au fichier : " + ioe);
    }
  }
  
  /** Parse le fichier désigné par un fichier
  */ 
  public void parsing(File fich) {
    // Same setup and error reporting as the URL overload, but it reads straight from the file.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
	    //pas d'entités externes
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    dbf.setExpandEntityReferences(false);
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document document = db.parse(fich);
	    parsing(document);
    } catch (SAXException exsax) {
	    controleurVues.message("Erreur pendant le parsing : " + exsax); 
    } catch (ParserConfigurationException expc) {
      controleurVues.message("Erreur de configuration du parseur : " + expc); 
    } catch (IOException ioe) {
	    controleurVues.message("Erreur d'acc\u00cbs au fichier : " + ioe);
    }
  }
    
  /** Créer une liste de (1-n) trajectoires correspondant à la liste de trk trouvés dans le document GPX passé en paramètre
  */
  public Vector parsingTrajectoire(File fich) {
    // Stays null when parsing fails, so callers get null rather than an empty Vector on error.
    Vector listeTrajectoires = null;
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
	    //pas d'entités externes
	    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    dbf.setExpandEntityReferences(false);
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    Document document = db.parse(fich);
      // Only tracks are extracted here. Waypoints, comments and scenario items in the same file
      // are ignored.
      listeTrajectoires = parsingTrajectoire(document);
    } catch (SAXException exsax) {
	    controleurVues.message("Erreur pendant le parsing : " + exsax); 
    } catch (ParserConfigurationException expc) {
      controleurVues.message("Erreur de configuration du parseur : " + expc); 
    } catch (IOException ioe) {
	    controleurVues.message("Erreur d'acc\u00cbs au fichier : " + ioe);
    }
    return(listeTrajectoires);
  }

  /** Créer une liste de (1-n) trajectoires correspondant à la liste de trk trouvés dans le document GPX passé en paramètre
  */
  public Vector parsingTrajectoire(Document document) {
    // Tracks are returned to the caller rather than registered with any controller.
    Vector listeTrajectoires = new Vector();
    Node nTrk;
    NodeList trks; 
    // Reset so the bar starts at zero for each document. The per-track calls below keep adding to
    // it.
    progress = 0;
    
    progressBar = new JProgressBar();
    progressBar.setIndeterminate(false); //pas de fréquence d'apparition du plateau
    progressBar.setString(InterfaceGPSAR.resources.getString("importation"));
    progressBar.setStringPainted(true);

    // An undecorated window holding only the progress bar, shown for the length of the import and
    // disposed before returning.
    JWindow jw = new JWindow();
    jw.setContentPane( progressBar );
    jw.pack();
    jw.setLocation(200,200);
    jw.setSize(300,80);
    jw.show();

    // The maximum is the number of elements in the whole document. The per-track code counts
    // children of trk, trkseg and trkpt, whitespace text nodes included, so the value only
    // approximates progress. JProgressBar clamps any excess to the maximum.
    progressBar.setMaximum(document.getElementsByTagName("*").getLength());
    progressBar.setIndeterminate(false);

    //let's look for any "trk" chapters
    trks = document.getElementsByTagName("trk");
    // One Trajectoire per trk element, in document order. A file with no trk yields an empty
    // Vector.
    for(int j=0 ; j<trks.getLength() ; j++) {
      nTrk = trks.item(j);
      listeTrajectoires.add(creerTrajectoire(nTrk));
    }
    jw.dispose();
    return(listeTrajectoires);
  }
  
  
  /** Crée une parcours par le parsage du document, dont le root est trkNode */
  public Trajectoire creerTrajectoire(Node trkNode) {
    Node enfant; 
    NodeList enfants;
    NodeList enfantsPoint;
    NodeList trksegs;
    Node trkpt;
    Node attribut;
    NamedNodeMap attributs;
    Node itemInfo;
    String nomAttribut, nomEnfant, valeurAttribut, latValeur, lonValeur, eleValeur;
    // Read once per track. If it is -1, the first trkpt below decides the zone and writes it back
    // to the controller.
    int zoneAChanger = controleurVues.getZone();
    Trajectoire nouvelleTrajectoire = new Trajectoire();
    TrackPoint nouveauPoint;
    
    // Reset so the zone check below runs for this track's first point even when an earlier track
    // was parsed.
    first=true;
    firstTrk=true;
    enfants = trkNode.getChildNodes();
    // Only name, trkseg and color children are used. Any other child only advances the bar.
    for (int i=0 ; i < enfants.getLength(); i++) {
      progressBar.setValue(++progress);

      if (enfants.item(i).getNodeName().equals("name")) {
        // An empty name element leaves the track's name unchanged.
        if (enfants.item(i).getFirstChild() != null)
          nouvelleTrajectoire.setNom(enfants.item(i).getFirstChild().getNodeValue());
      }

      //let's go for the trkseg subchapters
      if (enfants.item(i).getNodeName().equals("trkseg")) {
        trksegs = enfants.item(i).getChildNodes();
        for(int k=0 ; k<trksegs.getLength() ; k++) {
          //update progress bar
          progressBar.setValue(++progress);
          // Pauses about a millisecond for each trkseg child, text nodes included. A segment of
          // 1000 points separated by whitespace therefore takes at least about two seconds.
          try { Thread.sleep(1); } catch (InterruptedException exc) { exc.printStackTrace();}
          
          trkpt = trksegs.item(k);
          if (trkpt.getNodeName().equals("trkpt")) {
            nouveauPoint = new TrackPoint();

            //let's take the latitude and longitude
            lonValeur = latValeur = "0.0";            
            attributs = trkpt.getAttributes();            
            for (int l=0 ; l < attributs.getLength(); l++) {
              attribut = attributs.item(l);
              nomAttribut = attribut.getNodeName();
              if (nomAttribut.equals("lat")) { latValeur = attribut.getNodeValue(); }
              if (nomAttribut.equals("lon")) { lonValeur = attribut.getNodeValue(); }
            }
                        
            //Let's take the altitude and timestamp
            eleValeur = "0.0";
            enfantsPoint = trkpt.getChildNodes();
            for (int j=0 ; j < enfantsPoint.getLength(); j++) {
              //update progress bar
              progressBar.setValue(++progress);
              enfant = enfantsPoint.item(j);
              nomEnfant = enfant.getNodeName();
              if (nomEnfant.equals("ele")) { 
                // A missing or empty ele falls back to "0.0", the same default used when there is
                // no ele at all.
                eleValeur = (enfant.getFirstChild() == null) ? "" : (enfant.getFirstChild()).getNodeValue();
                if (eleValeur.equals("")) {eleValeur="0.0";}
              }
              if (nomEnfant.equals("time")) { 
                // The raw text of the time element is handed to the point as a string.
                nouveauPoint.setDate((enfant.getFirstChild()).getNodeValue());
              }
            }
            //First point: calculate zone number if not provided
            if (zoneAChanger==-1) { 
              System.out.println("first");
              nouveauPoint.setCoordonnees(latValeur, lonValeur, eleValeur);          
              //first track point
              zoneAChanger=nouveauPoint.getZone();
              controleurVues.setZone(zoneAChanger); //for future WPTs             
              first=false;
            }
            else { 
              //check if there is a point of the track in an other zone... will happen only once
              if (first==true) {
                TrackPoint leBonPoint = new TrackPoint();
                leBonPoint.setCoordonnees(latValeur, lonValeur, eleValeur);
                if (zoneAChanger != leBonPoint.getZone()) controleurVues.message("This track doesn't belong to the " + zoneAChanger + "'th UTM zone (it belongs to the "+ leBonPoint.getZone() + ").\n You may need to restart GPSAR to get a better accuracy with this track");
              }
              // Cleared after the first point, so later points of the same track skip the
              // comparison.
              first=false;
              // Every point after the zone is fixed gets its coordinates in that zone, so all
              // points share one grid.
              nouveauPoint.setCoordonnees(zoneAChanger, latValeur, lonValeur, eleValeur);
            }
            nouvelleTrajectoire.ajouterPoint(nouveauPoint);
          }
        }
      }
      //let's take the color, if any
      if (enfants.item(i).getNodeName().equals("color")) { 
        itemInfo = enfants.item(i);
        valeurAttribut = (itemInfo.getFirstChild() == null) ? "" : itemInfo.getFirstChild().getNodeValue();
        // The color is a decimal integer read as packed RGB. For example, "16711680" is 0xFF0000,
        // which is red. An empty element keeps the default color, and non-numeric text throws
        // NumberFormatException, which this method does not catch.
        if (!valeurAttribut.equals("")) {nouvelleTrajectoire.setCouleur(new java.awt.Color(Integer.parseInt(valeurAttribut)));}
      }        
    }
    
    // Called once, after every child of the trk has been read, so it sees the full list of points.
    nouvelleTrajectoire.miseAjour();
    return(nouvelleTrajectoire);
  }
    
  /**
   * Imports everything in four passes: tracks, waypoints, gpsarComment, scenarioItem. The order
   * matters because the track pass can fix the zone that the waypoint and comment passes then use.
   */
  public void parsing(Document document) {
    Node trk;
    NodeList trks; 
    Node wpt;
    NodeList wpts;
    Node comment;
    NodeList comments;
    Node scenarioItem;
    NodeList scenarioItems;
    Node enfant; 
    NodeList enfants;
    Node attribut;
    NamedNodeMap attributs;
    WayPoint wayPoint;
    Comment commentaire;
    DefaultScenarioItem item;
    String nomAttribut, latValeur, lonValeur, eleValeur, text, nodeValue;
    Color color;
    Date startTime;
    Date finishTime;
    int tailleValeur, xScreenValeur, yScreenValeur;
    String type, before, after;
    Date date;
    boolean fixedToScreen, progressive;
    
    // Read here, but read again after the track pass, because tracks may have changed it.
    int zoneAChanger = controleurVues.getZone();
    progress = 0;
    
    progressBar = new JProgressBar();
    progressBar.setIndeterminate(false); //pas de fréquence d'apparition du plateau
    progressBar.setString(InterfaceGPSAR.resources.getString("importation"));
    progressBar.setStringPainted(true);

    JWindow jw = new JWindow();
    jw.setContentPane( progressBar );
    jw.pack();
    jw.setLocation(200,200);
    jw.setSize(300,80);
    jw.show();

    progressBar.setMaximum(document.getElementsByTagName("*").getLength());
    progressBar.setIndeterminate(false);

    //let's look for any "trk" chapters
    trks = document.getElementsByTagName("trk");
    for(int j=0 ; j<trks.getLength() ; j++) {
      trk = trks.item(j);
      // Each track is built and registered with the view, time and panel controllers inside this
      // call. Nothing is collected here.
      creerTrajectoireAncien(trk);
    }

    //let's look for any "wpt" chapters
    zoneAChanger = controleurVues.getZone();
    wpts = document.getElementsByTagName("wpt");
    for(int j=0 ; j<wpts.getLength() ; j++) {
      wpt = wpts.item(j);
      
      //let's get the attributes
      latValeur = lonValeur = "0.0";
      attributs = wpts.item(j).getAttributes();
      for (int k=0 ; k < attributs.getLength(); k++) {
        attribut = attributs.item(k);
        nomAttribut = attribut.getNodeName();
        if (nomAttribut.equals("lat")) { latValeur = attribut.getNodeValue(); }
        if (nomAttribut.equals("lon")) { lonValeur = attribut.getNodeValue(); }
      }
      
      wayPoint = new WayPoint();
      
      //Let's try to get the name and altitude        
      eleValeur = "0.0";
      enfants = wpt.getChildNodes();
      for (int i=0 ; i < enfants.getLength(); i++) {
        enfant = enfants.item(i);
        if (enfant.getNodeName().equals("ele")) { 
          eleValeur = (enfant.getFirstChild() == null) ? "" : (enfant.getFirstChild()).getNodeValue();
          if (eleValeur.equals("")) {eleValeur="0.0";}
        }
        if (enfant.getNodeName().equals("name")) { 
          // An empty name element gives the waypoint an empty name rather than leaving it unset.
          if (enfant.getFirstChild() == null) {wayPoint.setNom("");}
          else {wayPoint.setNom(enfant.getFirstChild().getNodeValue());}
        }
      }
      boolean utilisable;
      // If no track fixed the zone, the first waypoint fixes it. The local zoneAChanger is updated
      // too, so the following waypoints use the same zone.
      if (zoneAChanger==-1) { 
        //first track point
        System.out.println("zone==-1 dans WPT");
        utilisable = wayPoint.setCoordonnees(latValeur, lonValeur, eleValeur);
        zoneAChanger=wayPoint.getZone();          
        controleurVues.setZone(zoneAChanger); 
      }
      else {utilisable = wayPoint.setCoordonnees(zoneAChanger, latValeur, lonValeur, eleValeur);}
      // setCoordonnees reports whether the coordinates were usable. Waypoints it rejects are
      // dropped without a message.
      if (utilisable) controleurVues.ajoutWayPoint(wayPoint);
    }
    
    // let's look for any comments    
    comments = document.getElementsByTagName("gpsarComment");
    for(int j=0 ; j<comments.getLength() ; j++) {
      comment = comments.item(j);
      
      // Defaults for a comment with missing children: empty text, black, start and finish at the
      // current time, size 12, not progressive, not pinned to the screen.
      text = "";
      color = Color.BLACK;
      startTime = new Date();
      finishTime =  new Date();
      latValeur = lonValeur = "0.0";
      xScreenValeur = yScreenValeur = 0;
      progressive = fixedToScreen = false;
      tailleValeur = 12;
      enfants = comment.getChildNodes();
      for (int i=0 ; i < enfants.getLength(); i++) {
        enfant = enfants.item(i);
        // The position comes from the lat and lon attributes of a location child. Without one, the
        // comment sits at 0.0, 0.0.
        if (enfant.getNodeName().equals("location")) {
          //on s'occuppe de la latitude et de la longitude
          attributs = enfant.getAttributes();            
          for (int k=0 ; k < attributs.getLength(); k++) {
            attribut = attributs.item(k);
            nomAttribut = attribut.getNodeName();
            if (nomAttribut.equals("lat")) { latValeur = attribut.getNodeValue(); }
            if (nomAttribut.equals("lon")) { lonValeur = attribut.getNodeValue(); }
          }
        }
        // An empty text element keeps the empty default.
        if (enfant.getNodeName().equals("text") && enfant.getFirstChild() != null)  text=(enfant.getFirstChild()).getNodeValue();
        if (enfant.getNodeName().equals("color")) { 
          nodeValue = (enfant.getFirstChild() == null) ? "" : (enfant.getFirstChild()).getNodeValue();
          if (!nodeValue.equals("")) {color = new java.awt.Color(Integer.parseInt(nodeValue));}
        }
        // True only when the text is exactly "true", with case significant. Any other text gives
        // false.
        if (enfant.getNodeName().equals("progressive")) progressive=((enfant.getFirstChild()).getNodeValue()).equals("true");
        if (enfant.getNodeName().equals("fixedToScreen")) fixedToScreen=((enfant.getFirstChild()).getNodeValue()).equals("true");
        if (enfant.getNodeName().equals("xScreen")) xScreenValeur = Integer.parseInt((enfant.getFirstChild()).getNodeValue());
        if (enfant.getNodeName().equals("yScreen")) yScreenValeur = Integer.parseInt((enfant.getFirstChild()).getNodeValue());
        if (enfant.getNodeName().equals("size")) tailleValeur = Integer.parseInt((enfant.getFirstChild()).getNodeValue());
        // Parsed by makeDate, so a malformed time gives the epoch rather than an error.
        if (enfant.getNodeName().equals("startTime")) startTime = makeDate((enfant.getFirstChild()).getNodeValue());
        if (enfant.getNodeName().equals("finishTime")) finishTime = makeDate((enfant.getFirstChild()).getNodeValue());
      }      
      PointGeo comLocation = new PointGeo();
      // Comments never fix the zone. They use whatever zoneAChanger holds after the track and
      // waypoint passes, with elevation fixed at 0.0.
      comLocation.setCoordonnees(zoneAChanger, latValeur, lonValeur, "0.0");
      commentaire = new Comment(text, comLocation, startTime, finishTime, tailleValeur, progressive, color, fixedToScreen );
      // The xScreen and yScreen values are applied only when fixedToScreen is true. Otherwise they
      // are read and discarded.
      if (fixedToScreen) commentaire.setFixedPosition(xScreenValeur, yScreenValeur);
      controleurVues.ajoutComment(commentaire);
    }
    
    //let's look for any scenario Items
    scenarioItems = document.getElementsByTagName("scenarioItem");
    for (int j=0 ; j< scenarioItems.getLength(); j++) {
      scenarioItem = scenarioItems.item(j);
      
      // Defaults for each item. A missing type leaves the string empty, which matches no label
      // below, so the item is skipped.
      type= "";
      date= new Date();
      before = "";
      after = "";

      enfants = scenarioItem.getChildNodes();
      for (int i=0 ; i < enfants.getLength(); i++) {
        enfant = enfants.item(i);
        if (enfant.getNodeName().equals("type"))  type = (enfant.getFirstChild()).getNodeValue();
        if (enfant.getNodeName().equals("before")) {
          if (enfant.getFirstChild() != null) before = (enfant.getFirstChild()).getNodeValue();
          else before = "";
        }
        // An empty after element keeps after as the empty string, like before.
        if (enfant.getNodeName().equals("after") && enfant.getFirstChild() != null)  after = (enfant.getFirstChild()).getNodeValue();
        // The date is milliseconds since the epoch, parsed as a long. For example, "0" gives the
        // epoch itself.
        if (enfant.getNodeName().equals("date"))  date.setTime(Long.parseLong((enfant.getFirstChild()).getNodeValue()));
      }
      
      // The type is matched against fixed labels, ignoring case. The labels are all distinct, so
      // at most one branch assigns. An unknown label leaves item null and the element is ignored.
      item = null;
      if (type.equalsIgnoreCase("Number of points (Neighboorhood)")) item = new ScenarioNombrePointsItem();
      if (type.equalsIgnoreCase("Track(s) focus change")) item = new ScenarioCentreusesItem();
      if (type.equalsIgnoreCase("Center Point change")) item = new ScenarioCentrageItem();
      if (type.equalsIgnoreCase("Cartes mode change")) item = new ScenarioCartesVisiblesItem();
      if (type.equalsIgnoreCase("Auto-Centering mode change")) item = new ScenarioAutoCentrageItem();
      if (type.equalsIgnoreCase("Wind direction change")) item = new ScenarioWindDirectionItem();
      if (type.equalsIgnoreCase("Waypoints mode change")) item = new ScenarioWaypointsVisiblesItem();
      if (type.equalsIgnoreCase("Trajectories mode change")) item = new ScenarioTrajectoiresVisiblesItem();
      if (type.equalsIgnoreCase("Speed setting change")) item = new ScenarioSpeedItem();
      if (type.equalsIgnoreCase("Scale change")) item = new ScenarioScaleItem();
      if (type.equalsIgnoreCase("Trajectory Mode change")) item = new ScenarioModeTrajectoireItem();
      
      if (item != null) {
        // The item gets the controller and its date first, then the before and after strings as
        // read from the file, and only then is it added to the scenario.
        item.setBasics(controleurVues, date);
        item.setValues(before, after);
        controleurVues.addScenarioItem(item);
      }
    }
    // Closed only after all four passes have finished.
    jw.dispose();
  }

  /** Crée un parcours par le parsage du document, dont le root est trkNode */
  public void creerTrajectoireAncien(Node trkNode) {
    Node enfant; 
    NodeList enfants;
    NodeList enfantsPoint;
    Node attribut;
    NodeList trksegs;
    Node trkpt;
    NamedNodeMap attributs;
    String nomAttribut, nomEnfant, valeurAttribut, latValeur, lonValeur, eleValeur;
    Node itemInfo;
    int zoneAChanger;

    // Read per track. A zone fixed by an earlier track's first point is therefore seen here.
    zoneAChanger = controleurVues.getZone();
    Trajectoire nouvelleTrajectoire = new Trajectoire();
    TrackPoint nouveauPoint;
    
    // Reset per track so this track's first point is compared with the fixed zone.
    first=true;
    enfants = trkNode.getChildNodes();
    for (int i=0 ; i < enfants.getLength(); i++) {
      //update progress bar
      progressBar.setValue(++progress);
      if (enfants.item(i).getNodeName().equals("name")) {
        if (enfants.item(i).getFirstChild() != null)
          nouvelleTrajectoire.setNom(enfants.item(i).getFirstChild().getNodeValue());
      }

      //let's go for the trkseg subchapters
      if (enfants.item(i).getNodeName().equals("trkseg")) {
        trksegs = enfants.item(i).getChildNodes();
        for(int k=0 ; k<trksegs.getLength() ; k++) {
          //update progress bar
          progressBar.setValue(++progress);
          // Same per-node pause as in creerTrajectoire, paid for every child of a trkseg.
          try { Thread.sleep(1); } catch (InterruptedException exc) { exc.printStackTrace();}
          trkpt = trksegs.item(k);
          if (trkpt.getNodeName().equals("trkpt")) {
            nouveauPoint = new TrackPoint();
            //let's take the latitude and longitude
            lonValeur = latValeur = "0.0";            
            attributs = trkpt.getAttributes();            
            for (int l=0 ; l < attributs.getLength(); l++) {
              attribut = attributs.item(l);
              nomAttribut = attribut.getNodeName();
              if (nomAttribut.equals("lat")) { latValeur = attribut.getNodeValue(); }
              if (nomAttribut.equals("lon")) { lonValeur = attribut.getNodeValue(); }
            }
                        
            //Let's take the altitude and timestamp
            eleValeur = "0.0";
            enfantsPoint = trkpt.getChildNodes();
            for (int j=0 ; j < enfantsPoint.getLength(); j++) {
              //update progress bar
              progressBar.setValue(++progress);
              enfant = enfantsPoint.item(j);
              nomEnfant = enfant.getNodeName();
              if (nomEnfant.equals("ele")) { 
                eleValeur = (enfant.getFirstChild() == null) ? "" : (enfant.getFirstChild()).getNodeValue();
                // A missing or empty elevation becomes "0.0".
                if (eleValeur.equals("")) {eleValeur="0.0";}
              }
              if (nomEnfant.equals("time")) { 
                nouveauPoint.setDate((enfant.getFirstChild()).getNodeValue());
              }
            }
            //First point: calculate zone number if not provided
            if (zoneAChanger==-1) { 
              System.out.println("first");
              nouveauPoint.setCoordonnees(latValeur, lonValeur, eleValeur);          
              //first track point
              zoneAChanger=nouveauPoint.getZone();
              controleurVues.setZone(zoneAChanger); //for future WPTs             
              first=false;
            }
            else { 
              //check if there is a point of the track in an other zone... will happen only once
              if (first==true) {
                TrackPoint leBonPoint = new TrackPoint();
                leBonPoint.setCoordonnees(latValeur, lonValeur, eleValeur);
                if (zoneAChanger != leBonPoint.getZone()) controleurVues.message("This track doesn't belong to the " + zoneAChanger + "'th UTM zone (it belongs to the "+ leBonPoint.getZone() + ").\n You may need to restart GPSAR to get a better accuracy with this track");
              }
              first=false;
              // Points after the zone is fixed are all placed in that zone.
              nouveauPoint.setCoordonnees(zoneAChanger, latValeur, lonValeur, eleValeur);
            }
            nouvelleTrajectoire.ajouterPoint(nouveauPoint);
          }
        }
      }
      
      //let's take the color, if any
      if (enfants.item(i).getNodeName().equals("color")) { 
        itemInfo = enfants.item(i);
        valeurAttribut = (itemInfo.getFirstChild() == null) ? "" : itemInfo.getFirstChild().getNodeValue();
        // Decimal packed RGB, as in creerTrajectoire. Non-numeric text throws
        // NumberFormatException.
        if (!valeurAttribut.equals("")) {nouvelleTrajectoire.setCouleur(new java.awt.Color(Integer.parseInt(valeurAttribut)));}
      }
    }
    System.out.println("##");
    // Runs before the track is handed to the controllers, so they receive it with all points
    // already added.
    nouvelleTrajectoire.miseAjour();
    System.out.println("dans parseur vmin="+nouvelleTrajectoire.getVmin()+"  vmax="+nouvelleTrajectoire.getVmax());
    System.out.println("00");
    // The same track object is registered with three consumers in turn: the view controller, then
    // the time controller, then the right panel.
    controleurVues.ajoutTrajectoire(nouvelleTrajectoire);   
    System.out.println("1");
    controleurTemps.ajoutTrajectoire(nouvelleTrajectoire);
    System.out.println("2");
    panneauDroit.ajoutTrajectoire(nouvelleTrajectoire);
    System.out.println("3");
  }

  /**
   * Parses a timestamp of the form yyyy-MM-ddTHH:mm:ssZ, where T and Z are literal characters.
   * Because Z is a literal, the time is read in the JVM's default time zone, not as UTC. Text with
   * fractional seconds or a numeric offset does not match the pattern and falls into the catch.
   */
  public Date makeDate (String chaineDate) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    
    Date dateValue = new Date();
    try {
      dateValue = formatter.parse(chaineDate);
    }
    catch (ParseException exc) {
      System.out.println("Probl\u00cbme de format de date ");
      // An unparseable string yields the epoch (time 0) rather than the current time, so callers
      // always get a non-null Date.
      dateValue.setTime(0);
    }
    return dateValue;
  }
}
