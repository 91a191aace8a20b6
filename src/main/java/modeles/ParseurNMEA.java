/*
 * Reads NMEA 0183 text line by line from a URL, a file or a reader and builds one Trajectoire of
 * TrackPoints from it. Wind, heading and speed sentences set fields on a pending point, and each
 * GPRMC or IIGLL sentence places that point in a UTM zone and appends it to the trajectory. Fields
 * still at -1 are filled from the last value seen for them. Each parsing(Reader) call resets this
 * state, shows a progress window, and at the end hands the trajectory to the view controller, the
 * time controller and the right panel.
 */
package modeles;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import obriVan.InterfaceGPSAR;
import obriVan.PanneauDroit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Parseur de fichier NMEA0183
 * <p>
 * Interprète les lignes commencant par $ et contenant des trames GPS NMEA0183 Standard
 * <ul>
 * <li>$GPRMC</li>
 * <li>$IIMWV</li>
 * <li>$GPVTG</li>
 * <li>$IIVHW</li>
 * <li>$IIGLL</li>
 * </ul>
 */
public class ParseurNMEA {

    private static int DELTA_TIME = 5000;

    /**
     * Result codes of analyseLigne: ERROR when the line has no '$' or no comma after it, TRAME
     * otherwise.
     */
    private static final int ERROR = 0;
    private static final int TRAME = 1;
    private static final int PARAMS = 2;

    /**
     * Indices into NOM_TRAME; the switch in parsing(Reader) selects on them. GPGLL has an index
     * but no case, so it reaches the default branch and changes nothing.
     */
    private static final int GPRMC = 0;
    private static final int GPGLL = 1;
    private static final int IIMWV = 2;
    private static final int GPVTG = 3;
    private static final int IIVHW = 4;
    private static final int IIGLL = 5;

    /**
     * Order must match the index constants above, because the static block maps each name to its
     * position.
     */
    private static final String[] NOM_TRAME = {
        "GPRMC",
        "GPGLL",
        "IIMWV",
        "GPVTG",
        "IIVHW",
        "IIGLL"
    };

    /**
     * Maps a sentence name to its Integer index, for example "IIMWV" to 2; filled once in the
     * static block.
     */
    private static final Hashtable ht;

    // Attributs

    private Trajectoire trajectoire;
    /**
     * Point being assembled; it collects fields until a GPRMC or IIGLL sentence adds it to the
     * trajectory and replaces it with a new one.
     */
    private TrackPoint trkpt;

    /**
     * -1 means no UTM zone is fixed yet; parsing(Reader) reloads it from controleurVues, so
     * successive tracks share the zone of the first.
     */
    private int zone = -1;
    /**
     * Last values received for each measure, with -1 meaning none yet; setTrkpt copies them into
     * points that lack them.
     */
    private int realWindCap = -1;
    private double realWindSpeed = -1;
    private int apparentWindCap = -1;
    private double apparentWindSpeed = -1;
    private double vitesseSurface = -1;
    private int capCompas = -1;
    private double vitesseFond = -1;
    private int capFond = -1;

    /**
     * True until the first position is placed, so the zone mismatch warning is checked at most
     * once per parse.
     */
    private boolean first = true;
    private boolean firstTrk = true;
    private ControleurVues controleurVues;
    private ControleurTemps controleurTemps;
    private PanneauDroit panneauDroit;
    private JProgressBar progressBar;
    private int progress;
    private File ficAParser;
    private Date dateDebut;

    static
    {
        // Each name is stored with its array index, so the lookup result feeds the switch
        // directly.
        ht = new Hashtable();
        for(int i = 0; i < NOM_TRAME.length;  i++)
            ht.put(NOM_TRAME[i], new Integer(i));

    }

    /**
     * Constructeur
     */
    public ParseurNMEA(ControleurVues controleurVues,ControleurTemps controleurTemps,PanneauDroit panneauDroit) {
        this.controleurVues = controleurVues;
        this.controleurTemps = controleurTemps;
        this.panneauDroit = panneauDroit;
    }

    /**
     * A URL that cannot be read is shown to the user; no trajectory is added.
     */
    public void parsing(URL url)
    {
        try
        {
            // parsing(Reader) catches its own read errors, so only a failure to open the stream
            // reaches this catch.
            parsing(new InputStreamReader(url.openStream()));
        }
        catch (IOException e)
        {
            controleurVues.message("probleme lors de la lecture du fichier " + e);
        }
    }

    public void parsing(File ficAParser)
    {
        try
        {
            // A missing file is only printed to standard output; no trajectory is built and no
            // message reaches the views.
            parsing(new FileReader(ficAParser));
        }
        catch (FileNotFoundException e)
        {
            System.out.println("Fichier " + ficAParser + " non trouvÈ");
        }
    }
    /**
     * afficher la list des trackpoints en provenence d'un canal - reader
     *@param reader
     */
    public void parsing(Reader reader) {
        // A fresh trajectory and point per call keep points of an earlier parse out of this one.
        trajectoire = new Trajectoire();
        trkpt = new TrackPoint();

        dateDebut = null;

        zone = controleurVues.getZone();

        //Initialisation des attributs de la classe
        realWindCap = -1;
        realWindSpeed = -1;
        apparentWindCap = -1;
        apparentWindSpeed = -1;
        vitesseSurface = -1;
        capCompas = -1;
        vitesseFond = -1;
        capFond = -1;

        first = true;
        firstTrk = true;

        // iniialisation de la barre de progression
        progress = 0;
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setString(InterfaceGPSAR.resources.getString("importation"));
        progressBar.setStringPainted(true);
        progressBar.setMaximum(100);
        progressBar.setValue(10);

        // The window stays on screen for the whole read and is disposed only after the trajectory
        // is handed over.
        JWindow wProgressBar = new JWindow();
        wProgressBar.setContentPane(progressBar);
        wProgressBar.pack();
        wProgressBar.setLocation(200, 200);
        wProgressBar.setSize(300,80);
        wProgressBar.show();
        progressBar.setMaximum(1000);
        progressBar.setIndeterminate(false);

        first = true;

        // Reused for every line; each sentence can hold up to 20 fields, and slots beyond the
        // current line's fields keep values from earlier lines.
        String[] parametres = new String[20];
        String line;

        // Try-with-resources closes the buffered reader, and with it the reader passed in.
        try (BufferedReader lecteur = new BufferedReader(reader))
        {
            while ((line = lecteur.readLine()) != null)
            {
                // The per-line try lets a field that is not a number, or an empty one, drop just
                // that line.
                try {

                    if (line.length() < 1) continue;

                    // Lines of the form "-key=value" carry metadata; a line with no '=' is skipped.
                    if (line.charAt(0) == '-') {

                        int index = line.indexOf('=');
                        if (index < 0) continue;

                        String param = line.substring(0,index);
                        String value = line.substring(index + 1);

                        if (param.equals("-nomBateau")) trajectoire.setNom(value);
                        if (param.equals("-nomSkipper")) trajectoire.setSkipper(value);

                        continue;
                    }

                    // Fills parametres with the sentence name in slot 0 and its fields from slot 1
                    // on.
                    analyseLigne(line,parametres);

                    // Slot 0 is null when analyseLigne finds no '$' or no comma, so such a line is
                    // skipped.
                    if (parametres[0] == null)            continue;

                    // Sentences whose name is not in the table are skipped.
                    Integer num = (Integer) ht.get(parametres[0]);
                    if (num == null)                      continue;



                    switch (num.intValue())
                    {
                        case GPRMC:

                            // validation GPS (A=valide)
                            if (!parametres[2].equalsIgnoreCase("A")) continue;

                            // Field 1 holds hhmmss and field 9 ddmmyy; digits past the sixth, such
                            // as fractional seconds, are ignored, and the two-digit year gets "20"
                            // in front.
                            String heureTrame = parametres[1];
                            String dateTrame = parametres[9];

                            // The Date starts at the current clock, and the setters below leave
                            // its milliseconds in place; they work in the JVM's default time zone.
                            Date date = new Date();
                            date.setDate(Integer.parseInt(dateTrame.substring(0,2)));
                            date.setMonth(Integer.parseInt(dateTrame.substring(2,4)) - 1);
                            date.setYear(Integer.parseInt("20" + dateTrame.substring(4,6)) - 1900);
                            date.setHours(Integer.parseInt(heureTrame.substring(0,2)));
                            date.setMinutes(Integer.parseInt(heureTrame.substring(2,4)));
                            date.setSeconds(Integer.parseInt(heureTrame.substring(4,6)));

                            // Fields 3 and 4 hold latitude and N/S, fields 5 and 6 longitude and
                            // E/W.
                            double y = nmea2deg(parametres[3],parametres[4]);
                            double x = nmea2deg(parametres[5],parametres[6]);

                            trkpt.setDate(date);

                            // Field 7 is speed over ground and field 8 course over ground; both
                            // are kept as last known values.
                            vitesseFond = Double.parseDouble(parametres[7]);
                            trkpt.setNmeaVitesseFond(vitesseFond);

                            // An empty course (common when stationary) keeps the last known one.
                            if (parametres[8].length() > 0) capFond = (int)Double.parseDouble(parametres[8]);
                            trkpt.setNmeaCapFond(capFond);

                            setTrkpt(y,x);

                            // Only position sentences close a point, so wind and heading read
                            // since the previous position belong to this one.
                            ajoutTrackPoint(date);

                            break;

                        case IIMWV: // wind

                            // Field 1 is the wind angle, field 2 the reference (R
                            // relative/apparent, T true) and field 3 the speed; any other
                            // reference parses both values but stores neither.
                            int windHeading = (int)Double.parseDouble(parametres[1]);
                            double windSpeed = Double.parseDouble(parametres[3]);

                            if (parametres[2].equals("R"))
                            {
                                apparentWindCap = windHeading;
                                apparentWindSpeed = windSpeed;
                                
                                trkpt.setNmeaApparentWindCap(windHeading);
                                trkpt.setNmeaApparentWindSpeed(windSpeed);

                            }

                            else if (parametres[2].equals("T"))
                            {
                                realWindCap = windHeading;
                                realWindSpeed = windSpeed;

                                trkpt.setNmeaRealWindCap(windHeading);
                                trkpt.setNmeaRealWindSpeed(windSpeed);
                            }
                            break;

                        case GPVTG:
                            // Fields 1 and 5 are track and speed; they go only onto the pending
                            // point and are not carried over to later points.
                            trkpt.setNmeaCap(Double.parseDouble(parametres[1]));
                            trkpt.setNmeaSpeed(Double.parseDouble(parametres[5]));
                            break;

                        case IIVHW:

                            // Field 3 is the magnetic heading and field 5 the speed through water;
                            // both are kept as last known values.
                            capCompas = (int)Double.parseDouble(parametres[3]);
                            trkpt.setNmeaCapCompas(capCompas);

                            vitesseSurface = Double.parseDouble(parametres[5]);
                            trkpt.setNmeaVitesseSurface(vitesseSurface);

                            break;

                        case IIGLL:

                            // The date part comes from the current clock, since this sentence
                            // carries only the time of day in field 5.
                            Date date2 = new Date();
                            String hhmmss = parametres[5];
                            double lat = nmea2deg(parametres[1],parametres[2]);
                            double lon = nmea2deg(parametres[3],parametres[4]);

                            date2.setHours(Integer.parseInt(hhmmss.substring(0,2)));
                            date2.setMinutes(Integer.parseInt(hhmmss.substring(2,4)));
                            date2.setSeconds(Integer.parseInt(hhmmss.substring(4,6)));

                            trkpt.setDate(date2);
                            setTrkpt(lat, lon);
                            ajoutTrackPoint(date2);
                            break;

                        default:
                            break;

                    }

                }
                // Cette exception survient lors de l'appel de Double.parseDouble() ou Integer.parseInt() si on a veritablement pas affaire a un nombre
                // Il suffit juste d'ignorer la ligne
                catch (NumberFormatException e) { }

            }


        } catch (IOException e)
        {
            System.out.println("probleme lors de la lecture du fichier" + e);
        }
        // Runs even when a read error stopped the loop, so whatever was read is still handed over.
        trajectoire.miseAjour();

        controleurVues.ajoutTrajectoire(trajectoire);
        controleurTemps.ajoutTrajectoire(trajectoire);
        panneauDroit.ajoutTrajectoire(trajectoire);
        wProgressBar.dispose();


    }
    /**
     * decode le contenue des differents champs de la trame dans l'ordre d'apparition
     *
     * @param line - ligne de la trame
     * @param p - tableau decodé du contenue de la trame
     * @return - resultat du parsage de la ligne
     */
    private int analyseLigne(String line, String[] p) {

        // Trace for "$IIMWV,045,R,12.5,N": slot 0 gets "IIMWV", then slots 1 to 4 get "045", "R",
        // "12.5", "N". Text before '$' is ignored, an empty field between commas becomes "", and
        // anything after the last comma, including a '*' suffix, stays in the last field.
        int index = line.indexOf("$");
        int pos = 0, result = ERROR;

        // Cleared first so the caller can tell a failed line by a null slot 0.
        p[0] = null;
        if (index < 0) return result;

        line = line.substring(index + 1);
        index = line.indexOf(",");

        if (index < 0) return result;

        result = TRAME;
        p[pos++] = line.substring(0,index);
        line = line.substring(index + 1);

        while (line.length() > 0)
        {
            index = line.indexOf(",");
            if (index < 0)
            {
                p[pos++] = line;
                break;
            }
            // Consecutive commas store "" rather than skipping, so later fields keep their
            // positions; a trailing comma ends the loop without adding a field.
            p[pos++] = (index == 0) ? "" : line.substring(0,index);

            line = line.substring(index + 1);
        }

        return result;
    }

    /**
     *
     * @param val String
     * @param dir String
     * @return double
     */
    double nmea2deg(String val,String dir)
    {
        // Example: "4916.45" with "N" gives 49 whole degrees, then 49 + (4916.45 - 4900) / 60 =
        // 49.274..., and with "S" or "W" the sign flips. An empty value throws
        // NumberFormatException, which drops the line in the caller.
        double result = Double.parseDouble(val);

        // Conversion de degres-minutes (dddmm.mmmm) en degres decimaux
        result = (int)(result / 100);
        result = result + ((Double.parseDouble(val) - result * 100) / 60);

        if (dir.equals("S") || dir.equals("W")) result = -result;

        return result;
    }


    private void ajoutTrackPoint(Date date)
    {
        // dateDebut tracks the date of the last point added.
        if (dateDebut == null) dateDebut = date;

        trajectoire.ajouterPoint(trkpt);
        trkpt = new TrackPoint();
        dateDebut = date;
    }

    /**
     * Both callers pass latitude first and longitude second, which is the order setCoordonnees
     * expects. With no zone fixed, the point's own zone is taken and published to controleurVues;
     * otherwise the point is projected into the fixed zone, and on the first point a message is
     * shown if its own zone differs. Fields still at -1 are then filled from the last known
     * values.
     */
    private void setTrkpt(double x, double y)
    {

        if (zone == -1)
        {
            // Coordinates go in as decimal-degree strings, with altitude always "0.0".
            trkpt.setCoordonnees(x + "", y + "", "0.0");
            zone = trkpt.getZone();
            controleurVues.setZone(zone);
            first = false;
        }
        else
        {
            if (first)
            {
                // A throwaway point placed without a forced zone reveals the zone this position
                // naturally falls in.
                TrackPoint t = new TrackPoint();
                t.setCoordonnees(x + "",
                                 y + "", "0.0");
                if (zone != t.getZone())
                {
                    controleurVues.message("This track doesn't belong to the " +
                          zone + "'th UTM zone (it belongs to the " +
                          t.getZone() + ").\n You may need to restart GPSAR to get a better accuracy with this track");
                }
            }

            first = false;
            // Forcing the fixed zone keeps every point of every track in one UTM grid, so x and y
            // stay comparable across tracks.
            trkpt.setCoordonnees(zone, x + "", y + "",
                                 "0.0");
        }
            // Completer le TrackPoint avec les dernieres valeurs connues
            // si des trames sont manquantes

            if (trkpt.getNmeaRealWindCap() == -1)
                trkpt.setNmeaRealWindCap(realWindCap);
            if (trkpt.getNmeaRealWindSpeed() == -1)
                trkpt.setNmeaRealWindSpeed(realWindSpeed);
            if (trkpt.getNmeaVitesseSurface() == -1)
                trkpt.setNmeaVitesseSurface(vitesseSurface);
            if (trkpt.getNmeaCapCompas() == -1)
                trkpt.setNmeaCapCompas(capCompas);
            if (trkpt.getNmeaVitesseFond() == -1)
                trkpt.setNmeaVitesseFond(vitesseFond);
            if (trkpt.getNmeaCapFond() == -1)
                trkpt.setNmeaCapFond(capFond);
            if (trkpt.getNmeaApparentWindSpeed() == -1)
                trkpt.setNmeaApparentWindSpeed(apparentWindSpeed);
            if (trkpt.getNmeaApparentWindCap() == -1)
                trkpt.setNmeaApparentWindCap(apparentWindCap);
    }



}
