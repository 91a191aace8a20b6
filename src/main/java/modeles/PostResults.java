package modeles;

import controleurs.ControleurTemps;

import icones.RessourcesIcones;

import obriVan.InterfaceGPSAR;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.FormatsNombres;

/**
 * Runnable that computes speed statistics for one trajectory, posts them as XML to every server
 * listed in FILE, then logs which servers were used. run() drives the whole sequence on a worker
 * thread.
 */
public class PostResults  implements Runnable{

  public static final String ENCODING = "ISO-8859-1";
  public static final String FILE = "conf/servers.xml";
  /** Le script utilisé pour le log.*/
  public static final String LOG_SERVER = "http://www.tracklog.example/log/log.php";
  
  private static final int MAX=5;
  private static final int NVMAX=10;
  private static final int NMOY_BEST=5;
  /** Nombre de Run par défaut */
  private static final int NRUN=5;
  /** Nombre de valeurs à moyenner */
  private static final int NMOY=5;
  
  private static final int KMH = 0;
  private static final int KNOTS = 1;
  private int choixUnite = KMH;
  
  private String resultsXML = "";
  private String logServers="";
  /** Le script du log : l'entrée logServer de FILE, LOG_SERVER si FILE n'en a pas */
  private String logServer=LOG_SERVER;

  private ControleurTemps controleurTemps;
  private OptionsStats options;
  private Trajectoire trajectoire;
  
  public PostResults(Trajectoire trajectoire, OptionsStats options, ControleurTemps controleurTemps) {
    this.trajectoire=trajectoire;
    this.options = options;
    this.controleurTemps = controleurTemps;
  }
  
  // Pour lancer directement dans un thread
  public void send(){
  	new Thread(this).start();
  }
  
  // Lancé dans un thread
  public void run(){
    // lancement d'une barre de progression
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    bar.setString("Computing results");
    bar.setStringPainted(true);
    JWindow window=new JWindow();
    java.awt.Container cp=window.getContentPane();
    cp.add(bar,BorderLayout.SOUTH);
    ImageIcon ii = null;
    try{
      ii=new ImageIcon(RessourcesIcones.class.getResource("sendData.gif"));
    }
    catch(Exception e){e.printStackTrace();}
    JLabel jl=new JLabel(ii);
    cp.add(jl,BorderLayout.CENTER);
    bar.setPreferredSize(new Dimension(600,100));
    window.pack();
    window.setLocation(200,200);
    window.show();
    calcul(); 
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    String log="";
    /** L'URL du serveur */
    String u="";
    /** le login de l'utilisateur */
    String uName="";
    /** le mot de passe de l'utilisateur */
    String uPwd="";
    	// parsage fichier de connexion
      try{
        // External entities are disabled before FILE is parsed, so the server list cannot pull in
        // outside content.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = dbf.newDocumentBuilder().parse(FILE);
        NodeList servers = doc.getElementsByTagName("server");
        NodeList logs = doc.getElementsByTagName("logServer");
        if (logs.getLength()>0) logServer=logs.item(0).getFirstChild().getNodeValue();
        log="Results from sending your data to server(s):\n\n";
        // Each server gets its own try block, so an I/O failure on one is added to log and the
        // loop goes on to the next. Other exceptions leave the loop through the outer catch.
        for (int i=0; i<servers.getLength(); i++){
          try{
            String prefixe="";
            // Reset for each server so that missing tags do not reuse the previous server's
            // values.
            u="";
            uName="";
            uPwd="";
            NodeList infos=servers.item(i).getChildNodes();
            for (int j=0; j<infos.getLength(); j++){
              Node n=infos.item(j);
              if (n.getNodeName().equals("serverAddress")){
                u=n.getFirstChild().getNodeValue();
                // logServers accumulates every address read, including servers whose send later
                // fails. It is sent afterwards to logServer (conf/servers.xml, or LOG_SERVER).
                logServers=logServers+"["+u+"]   ";
              }
              if (n.getNodeName().equals("userLogin"))
                uName=n.getFirstChild().getNodeValue();
              if (n.getNodeName().equals("userPass"))
                uPwd=n.getFirstChild().getNodeValue();
            }
            //  préparation des données à envoyer
            prefixe=prefixe+"<?xml version=\"1.0\" encoding=\""+ENCODING+"\" standalone=\"yes\"?>\n";
            prefixe=prefixe+"<speedResults version=\"1.0\" creator=\"GpsActionReplay - http://www.tracklog.example\">\n";
            // Login and password are escaped because they are placed as XML text content.
            prefixe=prefixe+"<userLogin>"+escapeXml(uName)+"</userLogin>\n";
            prefixe=prefixe+"<userPass>"+escapeXml(uPwd)+"</userPass>\n";
            prefixe=prefixe+resultsXML;
            prefixe=prefixe+"</speedResults>\n";
            bar.setString("Connecting "+u);
            URL url = new URL(u);
            
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            bar.setString("Sending data to "+u);
            // écriture sur le serveur distant
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            // The form body is a single field, speedResults, whose value is URL-encoded with
            // ENCODING, the charset the XML prolog declares.
            out.print("speedResults="+URLEncoder.encode(prefixe, ENCODING));
            out.close();
            bar.setString("Transfer to "+u+" complete. Waiting for server message.");
            // lecture du retour du serveur
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String ligne;
            log=log+"________________\nMessage from server "+u+":\n";
            while((ligne=in.readLine())!=null){
              log=log+ligne+"\n";
            }
            log=log+"________________\n";
            in.close();
            bar.setString("connection to "+u+" closed");
           }
           catch(IOException ioe){
           log=log+"Error when connecting to "+u+"\n";
           }
        } 
      }
      catch (Exception e){
        InterfaceGPSAR.message("Error !"+e);
        e.printStackTrace();
      }
      // log des serveurs où a été envoyé le fichier
      try{
        String suite;
        // uName holds the login of the last server parsed, or an empty string when no server was
        // read.
        suite="?"+
            "userLogin="+URLEncoder.encode(uName)+
            "&date="+URLEncoder.encode(new Date().toString())+
            "&logServers="+URLEncoder.encode(logServers)
            ;
        URL url = new URL(logServer+suite);
        bar.setString("Closing connection");
        URLConnection connection = url.openConnection();
        connection.setDoOutput(true);
        // écriture sur le serveur distant
        PrintWriter out = new PrintWriter(connection.getOutputStream());
        out.print(URLEncoder.encode("OK"));
        out.close();
        // lecture du retour du serveur
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String reponse="";
        // ready() can be false before the reply arrives, so this may read nothing. The text read
        // is never used.
        while(in.ready()){
          reponse=reponse+in.readLine()+"\n";
        }
        in.close();
      }
      catch(Exception e){InterfaceGPSAR.message("Error");}
      // The progress window is closed before the modal message so the two never overlap.
      window.dispose();
      InterfaceGPSAR.message(log);
  }
  
  /**
   * Escapes the five XML special characters. Throws on a null input.
   */
  public static String escapeXml(String s){
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<s.length(); i++){
      char c = s.charAt(i);
      switch(c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  public double getCorrectif(){
    switch(choixUnite){
      case KMH:return 1.0;
      // Knots per km/h, since one knot is 1.852 km/h.
      case KNOTS:return(1./1.852);
    }
    return 1.0;
  }
  
  private String speed(double vitesse){
    return ""+
        FormatsNombres.formatUnApres.format(vitesse)+
        "km/h"+
        " [" +
        FormatsNombres.formatUnApres.format(vitesse/1.852)+
        "Knots" +
        "]"
    ;
  }
  
  private String speed2(double vitesse){
    // Three decimals with a dot separator whatever the locale, for example 36 km/h gives "19.438".
    return FormatsNombres.formatTroisApres.format(vitesse/1.852).replace(',','.');
  }
  
  /**
   * Calculs des paramètres.
   */
  public void calcul(){
  		// récupération de la date de début
  		resultsXML+="  <date>"+getDateHeureFormatGPX(trajectoire.getDateDebut())+"</date>\n";
  		// récupération des coordonnées de départ
  		resultsXML+="  <location latitude=\""+trajectoire.getPoint(0).getLatitudeWGS84()+"\" longitude=\""+trajectoire.getPoint(0).getLongitudeWGS84()+"\" />\n";
  		// récupération de la direction du vent
  		resultsXML+="  <windDirection>"+trajectoire.getWind()+"</windDirection>\n";
      resultsXML+="  <totalLength>"+trajectoire.getLongueurTotale()+"</totalLength>\n";
      resultsXML+="  <averageSpeed>"+speed2(trajectoire.getVitesseMoyenneTotale())+"</averageSpeed>\n";
      resultsXML+="  <duration>"+trajectoire.getDureeTotale()+"</duration>\n";

      //===========================classement des run
      // les k valeurs les plus fortes
      TableauClasse classement = new TableauClasse(NVMAX);
      for(int i=0;i<trajectoire.getNombrePoints();i++){
        classement.traite(trajectoire.getVitesse(i)*getCorrectif(),i,"");
      }
      double moyenne = 0.0;
      // Assumes TableauClasse holds at least NMOY_BEST values. It is sized NVMAX, which is at
      // least NMOY_BEST.
      for (int i=0;i<NMOY_BEST;i++) {
        moyenne = moyenne+classement.getValue(i);
      }
      moyenne=moyenne/NMOY_BEST;
      
      resultsXML+="  <best"+NMOY_BEST+"Average>"+speed2(moyenne)+"</best"+NMOY_BEST+"Average>\n";
      for(int i=0;i<NVMAX;i++){
          resultsXML+="  <bestSpeed rank=\""+(i+1)+"\">"+speed2(classement.getValue(i))+"</bestSpeed>\n";
      }

      // calcul des runs sur la distance de 100 mètres -- non projetée
      computeStats(100.0,true , NRUN, NMOY, false);
      // calcul des runs sur la distance de 250 mètres -- non projetée
      computeStats(250.0, true, NRUN, NMOY, false);
      // calcul des runs sur la distance de 500 mètres -- non projetée
      computeStats(500.0, true, NRUN, NMOY, false);
      // calcul des runs sur la distance de 1'852 mètres -- non projetée
      computeStats(1852.0, true, NRUN, NMOY, false);
      // calcul des runs sur la durée de 10 secondes -- non projetée
      computeStats(10.0, false, NRUN, NMOY, false);
      // calcul des runs sur la durée de 3600 secondes -- non projetée
      computeStats(3600.0, false, NRUN, NMOY, false);
    }
  
  /**
   * True when two headings in degrees differ by more than 90 after wrapping. For example, 350 and
   * 10 give a delta of 20, not 340.
   */
  public static boolean isNouveauRun(double angle1, double angle2){
    double delta = Math.abs(angle2-angle1);
    if (delta > 180) {
      delta = Math.abs(360-delta);
    }
    return (delta>90)?true:false;
  }
  
  /**
   * Compute statistics for available runs.
   * @param limit : distance (flat or projected) or time in seconds
   * @param byDistance : indicating if the limit is in meters or seconds
   * @param N: the numbers of results to obtain
   * @param M: the numbers of runs to consider for average
   * @param projected: indicating whether the length of the run was projected or not
   */
  public void computeStats(double limit, boolean byDistance, int N, int M, boolean projected){
      Stats stats = new Stats();
      int run = 0;
      int start = 0, end=0;
      end = 0;
      double runDistance = 0;
      double runTime = 0;
      double runSpeed = 0;
      double rideAngle = trajectoire.getPoint(start).getAngle();;
      // Sliding window: start is the first point of the candidate, end grows until the limit is
      // reached. Then start moves up by one and the window is rebuilt from scratch, so candidates
      // overlap and keepRelevantValues must remove the overlaps.
      while (end < trajectoire.getNombrePoints()-1) {
    	// prise en compte du pointeur temporel dans les stats par distance et par temps
    	// True si l'on doit considérer la nouvelle option de période.
        if (options.isTimePeriod()) { 
          // When a time period is set, points before the opening time are skipped by moving start,
          // which keeps the window empty until the period begins.
          if (isBefore(trajectoire.getPoint(start).getDate(),0,options.getOpeningTime(), controleurTemps.getFuseau())){
              start++;
              end = start;
              continue;
          }
          // The first point past the closing time ends the scan, so no later point is counted even
          // if the period wraps past midnight.
          if (isBefore(options.getClosingTime(), controleurTemps.getFuseau(), trajectoire.getPoint(end).getDate(),0)){
              end++;break;
          }
        }
        if (projected) {
          // In projected mode the distance is the straight line from start to end+1. Otherwise it
          // accumulates the segment lengths of end, so a zigzag counts longer in linear mode.
          runDistance = PointGeo.distance(trajectoire.getPoint(start), trajectoire.getPoint(end+1));} 
        else {
          runDistance+=trajectoire.getPoint(end).getLongueurSegment();
        }
        runTime+=trajectoire.getDuree(end);
        // A heading change of more than 90 degrees between the window start and the current ride
        // heading opens a new run number. Run numbers only grow, and keepRelevantValues sizes its
        // array from the largest one.
        if (isNouveauRun(trajectoire.getPoint(start).getAngle(), rideAngle)){
            run++;
            rideAngle=trajectoire.getPoint(start).getAngle();                            
        }
        if ((byDistance && runDistance>=limit) || (!byDistance && runTime>=limit)){
          // on ajoute à la liste
          runSpeed=runDistance/runTime*3.6;
          stats.insertionOrdonnee(start, end, runSpeed, runDistance, runTime, run);
          start++;
          end=start;
          runTime=0;
          runDistance=0;
        }
        else {
          end++;
        }
      }
      // fin de l'énumération des points
      // Récupération des résultats
      Vector valeurs = stats.keepRelevantValues(N);
      // calcul de la vitesse moyenne
      double moyenne=0;
      for(int i=0;i<Math.min(M,valeurs.size());i++){
        moyenne+=((Valeur)valeurs.elementAt(i)).value;
      }
      // Divides by M even when fewer than M values were kept, so a short session lowers the
      // average. The average is not written to resultsXML.
      moyenne = moyenne/M;

      Valeur v;
      // affichage des valeurs pour chaque run réalisé
      for(int i=0;i<valeurs.size();i++){
        v = (Valeur) valeurs.elementAt(i);
        resultsXML+="  <resultItem type=\""+(byDistance?"distance":"time")+"\" value=\""+limit+"\" mode=\""+(projected?"projected":"linear")+"\">\n";
          resultsXML+="    <rank>"+(i+1)+"</rank>\n";
          resultsXML+="    <speed>"+speed2(v.value)+"</speed>\n";
          resultsXML+="    <length>"+v.longueur+"</length>\n";
          resultsXML+="    <time>"+v.duree+"</time>\n";
          resultsXML+="    <date>"+getDateHeureFormatGPX(trajectoire.getDate(v.indiceDebut))+"</date>\n";
        resultsXML+="  </resultItem>\n";
      }
  }
  
  /**
   * Permet de savoir si l'heure est inférieure à une autre heure.
   * @param dNorm
   * @param fuseauInitial
   * @param dCherch
   * @param fuseauCherch
   * @return
   */
  private static boolean isBefore(Date dNorm, int fuseauInitial, Date dCherch, int fuseauCherch){
      // Compares clock time only, as minutes since midnight after subtracting each time-zone
      // offset in hours, brought back into 0..23 (1 with an offset of 3 gives 22). Seconds and the
      // calendar day are ignored.
      return (dNorm.getMinutes()+60*(((dNorm.getHours()-fuseauInitial)%24+24)%24) <= dCherch.getMinutes()+60*(((dCherch.getHours()-fuseauCherch)%24+24)%24))?true:false;
  }
  
  /**
   * @param date
   * @return une date et heure au format GPX
   */
  public static String getDateHeureFormatGPX(Date date) {
    DecimalFormat nf2 = new DecimalFormat("00");//un format type numérique à 2 chiffres
    Calendar cd = creationDateCalendar(date);//création du Calendar
    String dateFormatGPX = "";
    dateFormatGPX= dateFormatGPX+cd.get(Calendar.YEAR)+"-";//extraction année
    dateFormatGPX= dateFormatGPX+nf2.format(cd.get(Calendar.MONTH)+1)+"-";//extraction mois
    dateFormatGPX= dateFormatGPX+nf2.format(cd.get(Calendar.DAY_OF_MONTH))+"T";//extraction jour du mois
    dateFormatGPX= dateFormatGPX+nf2.format(cd.get(Calendar.HOUR_OF_DAY))+":";//extraction heure
    dateFormatGPX= dateFormatGPX+nf2.format(cd.get(Calendar.MINUTE))+":";//extraction minute
    dateFormatGPX= dateFormatGPX+nf2.format(cd.get(Calendar.SECOND))+"Z";//extraction seconde
    return dateFormatGPX;
  }
  
  /**
   * @param date
   * @return une date au format Calendar
   */
  public static Calendar creationDateCalendar(Date date){
    /** Création d'une variable Calendar */
    Calendar dateCalendar = Calendar.getInstance();
    /** On initialise la date donnée dans le calendar*/
    dateCalendar.setTime(date);
    return dateCalendar;
  }

  /**Classe interne au posteur*/
  private class Stats{
    /** On stocke la borne supérieure qui va nous servir à dimensionner le tableau de booléens*/
    int indiceMax=0;
    /** On stocke le nombre de Runs qui va servir à dimensionner le tableau de Runs */
    int nbRuns=0;
    /** Le vecteur des valeurs */
    Vector valeurs = new Vector();

    /**Ajoute une valeur; le tri est fait dans keepRelevantValues*/
    public void insertionOrdonnee(int _indiceDebut, int _indiceFin, double _value, double _longueur, double _duree, int _numeroRun){
        // on sauvegarde la borne supérieure des indices
        if (_indiceFin>indiceMax) indiceMax=_indiceFin;
        // on sauvegarde le nombre de Runs
        if (_numeroRun>nbRuns) nbRuns=_numeroRun;
        // on l'ajoute au vecteur des valeurs
        Valeur v = new Valeur(_indiceDebut,_indiceFin,_value,_longueur,_duree,_numeroRun);
        valeurs.add(v);
    }

    /** Verifie que les valeurs sont "conformes" donc par ex que elle ne figure pas dans un run déjà mieux placé*/
    public Vector keepRelevantValues(int MAX){
        // on trie le vecteur
        Collections.sort(this.valeurs,Collections.reverseOrder());
        // tableau contenant les valeurs retenues
        Vector retenues = new Vector();
        // le nœud que l'on va tester
        Valeur current;
        // tableaux conteant les informations sur la libération du nœud
        boolean[] runLibre = new boolean[nbRuns+1];
        // Sized from the largest end index that was inserted. If nothing was inserted, both arrays
        // have length 1 and the loop does not run.
        boolean[] indexLibre = new boolean[indiceMax+1];
        // initialisation
        for(int i=0;i<indexLibre.length;i++) indexLibre[i]=true;
        for(int i=0;i<runLibre.length;i++) runLibre[i]=true;
        // handler pour la validité du run
        boolean isOk = true;
        // compteur de Runs retenus
        int retentions=0;

        // on tente d'insérer les nouveaux runs dans la liste des retenus
        for(int i=0;i<valeurs.size() && (retentions<MAX);i++){
            isOk=true;
            current=(Valeur)valeurs.elementAt(i);
            // est-ce que les points sont libres ?
            for(int index=current.indiceDebut;index<=current.indiceFin;index++){
                isOk=isOk&&indexLibre[index];
            }
            if (!isOk) continue;
            // est ce que ce run est libre ?
            if (!runLibre[current.numeroRun]) continue;
            // OK donc on bloque les index occcupés et le run associé puis on insère
            retentions++;
            for(int index=current.indiceDebut;index<=current.indiceFin;index++){
                indexLibre[index]=false;
            }
            runLibre[current.numeroRun]=false;
            retenues.add(current);
        }
        return retenues;
    }
    
    public String toString(){
        String msg = "";
        for (int i=0;i<valeurs.size();i++){
            msg=msg+valeurs.elementAt(i)+"\n";
        }
        return msg;
    }
  }

  /**
   * Une valeur est définie par un indice de début, un indice de fin, une valeur, une longueur,
   * une durée et un numéro de run.
   */
  private class Valeur implements Comparable{
    int indiceDebut;
    int indiceFin;
    int numeroRun;
    double longueur;
    double duree;
    double value;
    public Valeur(int _indiceDebut, int _indiceFin, double _value, double _longueur, double _duree, int _numeroRun){
        indiceDebut=_indiceDebut;
        indiceFin=_indiceFin;
        value=_value;
        longueur=_longueur;
        duree=_duree;
        numeroRun=_numeroRun;
    }
    /** Pour le tri*/
    public int compareTo(Object o) {
        double v = ((Valeur)o).value;
        // Natural order is ascending speed, and reverseOrder makes the sort descending. A NaN
        // speed compares as smaller than everything.
        return ((this.value>v)?1:(this.value==v)?0:-1);
    }
    public String toString(){
        // The character printed is the infinity sign, used here as a label before the run number.
        return "["+indiceDebut+","+indiceFin+"]     run n"+((char)0x221E)+numeroRun+"   Speed="+value+" ("+longueur+" meters in "+duree+" s.)";
    }
  }

}
