package modeles;

import ixrazo.AfficheurResultats;

import controleurs.ControleurTemps;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import utils.FormatDistance;
import utils.FormatDuree;
import utils.FormatsNombres;

/**
 * Computes a track's statistics and sends each line to the afficheur. Every call to calcul starts
 * a fresh SpeedResults.
 */
public class Statistiques
{
  private final static int MAX = 5;
  private final static int NVMAX = 10; // Nombre de stats maximum
  private final static int NMOY_BEST = 5; // Nombre de best à prendre en compte
  private final static int NRUN = 5; // Nombre de meilleures vitesses pas run
  private final static int NMOY = 5; // Nombre de meilleures valeurs pour la moyenne

  private final static int KMH = 0;
  private final static int KNOTS = 1;

  private int choixUnite = KMH;

  private boolean dutchRules = false; // only ONE per run is allowed
  private boolean projectedRule = false; // distance en ligne droite plutôt que cumulée

  private AfficheurResultats afficheur;
  private SpeedResults speedResults;
  private OptionsStats options;
  private ControleurTemps controleurTemps;

  /**
   * Constructeur des statistiques.
   */
  public Statistiques(AfficheurResultats afficheur, OptionsStats options, ControleurTemps controleurTemps)
  {
    this.afficheur = afficheur;
    this.dutchRules = options.isDutchRules(); // only ONE per run is allowed
    this.projectedRule = options.isProjectedRule(); // distance en ligne droite plutôt que cumulée
    this.options = options;
    this.controleurTemps = controleurTemps;
  }

  /**
   * Correctif d'unités : on suppose que les vitesses sont code en km/h.
   * Si affichage en Knots, il faut multiplier par 0.539956
   * 1 nautical mile = 1.852 kilometres
   */
  public double getCorrectif()
  {
    double correctif = 1;

    switch (choixUnite)
    {
      case KMH : correctif = 1;          break;
      // One knot is 1.852 km/h, so 36 km/h gives 36/1.852, about 19.44 knots.
      case KNOTS : correctif = 1/1.852;  break;
    }

    return correctif;
  }

  private String speed(double vitesse)
  {
    // Input is taken as km/h and both units are always printed, so 18.52 is shown as about 10
    // knots.
    return "" + FormatsNombres.formatDeuxApres.format(vitesse) + "km/h [" + FormatsNombres.formatDeuxApres.format(vitesse/1.852) + "Knots]";
  }

  public SpeedResults getSpeedResults()
  {
    return speedResults;
  }

  /**
   * Calcul de la distance totale, de la vitesse moyenne totale,
   * des meilleures vitesses et des statistiques par distance et par durée.
   */
  public void calcul(Trajectoire trajectoire)
  {
    // Replaced on every calcul, so getSpeedResults holds only the last trajectory and is null
    // before the first call.
    speedResults = new SpeedResults();
    speedResults.setRider(trajectoire.getNom());

    // Distance totale
    afficheur.ajoutResultat(new Resultat(Resultat.RIDER, null, null, "Rider : "+trajectoire.getNom()+" , Setttings = ["+(dutchRules ? "only ONE best per run" : "ANY best per run") + " | " + (projectedRule ? "STRAIGHT" : "LINEAR") + " speed]", "", trajectoire.getCouleur()));
    afficheur.ajoutResultat(new Resultat(Resultat.RIDER, null, null, "Total Distance = " + FormatDistance.format(trajectoire.getLongueurTotale())
                                         + " , Average speed = " + speed(trajectoire.getVitesseMoyenneTotale())
                                         + " , Total Time = " + FormatDuree.format(trajectoire.getDureeTotale()), "", trajectoire.getCouleur()));
    afficheur.ajoutResultat(new Resultat(Resultat.RIDER, null, null, "", "", trajectoire.getCouleur()));

    // Vitesse maximums
    TableauClasse classe = new TableauClasse(NVMAX); // On mémorise des paires (indices, vitesses)

    double v;
    for(int i=0; i<trajectoire.getNombrePoints(); i++)
    {
      v = trajectoire.getVitesse(i)*getCorrectif();
      classe.traite(v, i, "");
    }

    if (options.isTopSpeeds())
    {
      double moyenne = 0;
      // Slots that were never filled keep 0.0 from TableauClasse, so a track with fewer points
      // than NMOY_BEST still divides by NMOY_BEST.
      for(int i=0; i<NMOY_BEST; i++) moyenne += classe.getValue(i);
      moyenne = moyenne / NMOY_BEST;
      afficheur.ajoutResultat(new Resultat(Resultat.RUBRIQUE, null, null, "" + NMOY_BEST + " bests' average = " + speed(moyenne), "", trajectoire.getCouleur()));
      // On guarde le Top
      for(int i=0;i<NVMAX;i++)
      {
        Date t1 = trajectoire.getDate(classe.getIndice(i));
        // The speed at point i covers the segment to i+1, so the time shown is the midpoint of
        // both dates. Math.min keeps the last point paired with itself.
        Date t2 = trajectoire.getDate(Math.min(classe.getIndice(i)+1,trajectoire.getNombrePoints()-1));
        Date t = new Date((t1.getTime() + t2.getTime())/2);
        afficheur.ajoutResultat(new Resultat(Resultat.POINTEUR_TEMPOREL, t, trajectoire.getDateDebut(), "Best Speed n°" + (i+1), " = "+speed(classe.getValue(i))
                                             + "  ("+FormatsNombres.formatUnApres.format(trajectoire.getPoint(classe.getIndice(i)).getLongueurSegment())+" meters in "+FormatsNombres.formatUnApres.format(trajectoire.getDuree(classe.getIndice(i)))+" sec.) "+classe.getMessage(i),
                                             trajectoire.getCouleur(), classe.getIndice(i), classe.getIndice(i), trajectoire) );
      }
    }

    for(int i=0; i<options.getNombreOptionsDistance(); i++)
      if (options.isStatOptionDistance(i)) computeStats(trajectoire, options.getOptionDistanceValue(i), true, NRUN, NMOY);

    for(int i=0; i<options.getNombreOptionsDuree(); i++)
      if (options.isStatOptionDuree(i)) computeStats(trajectoire, options.getOptionDureeValue(i), false, NRUN, NMOY);
  }

  // Voir si direction opposée par rapport à précédent tour.
  // Si plus de 90°, va dans sens opposé.
  public static boolean isNouveauRun(double angleInitial, double angle)
  {
    // diff lies in [0,360]. Folding values above 180 gives the smaller angle: 350 and 10 give 340,
    // folded to 20, so this is the same run; 0 and 135 give a new run.
    double diff = Math.abs(angle - angleInitial);
    if (diff > 180) diff = Math.abs(360 - diff);
    return (diff > 90);
  }

  // Vitesse obtenue sur l'intervalle de points [indiceDebut, indiceFin] d'un run.
  private class Valeur implements Comparable
  {
    int indiceDebut, indiceFin, numeroRun;
    double value, longueur, duree;
    public Valeur(int indiceDebut_, int indiceFin_, double v, double l, double d, int numeroRun_)
    {
      indiceDebut = indiceDebut_;
      indiceFin = indiceFin_;
      value = v;
      longueur = l;
      duree = d;
      numeroRun = numeroRun_;
    }
    public int compareTo(Object o)
    {
      double vo = ((Valeur) o).value;

      if (value > vo) return 1;
      else if (value == vo) return 0;
      return -1;
    }
    public String toString()
    {
      return "["+indiceDebut+","+indiceFin+"]     run n°"+numeroRun+"   Speed="+value + " (" + longueur + " meters in " + duree + " s.)";
    }
  }

  // Stocke toutes les valeurs puis les trie pour obtenir X plus grandes valeurs
  private class Stats
  {
    int indiceMax = 0;
    int nbRuns = 0;
    Vector valeurs;

    public Stats()
    {
      valeurs = new Vector();
    }

    // Ajout dans le vecteur valeurs (le tri est fait dans keepRelevantValues)
    public void insertionOrdonnee(int indiceDebut, int indiceFin, double v, double l, double d, int numeroRun)
    {
      // Maj indiceMax
      if (indiceFin > indiceMax) indiceMax = indiceFin;
      // nbRuns is the highest run number seen. It sizes numeroRunLibre, so run numbers must be 0
      // or more.
      if (numeroRun > nbRuns) nbRuns = numeroRun;

      Valeur val = new Valeur(indiceDebut, indiceFin, v, l, d, numeroRun);
      valeurs.add(val);
    }

    public Vector keepRelevantValues(int nombre)
    {
      // Sorted fastest first, so the greedy pass below keeps the best interval whenever two
      // overlap.
      Collections.sort(valeurs, Collections.reverseOrder());
      Vector retenues = new Vector();
      int c;

      // Indices de points déjà utilisés et runs déjà visités.
      // En dutch rules, une seule valeur est conservée par run.
      boolean indiceLibre[] = new boolean[indiceMax+1];
      // Sized from indiceMax because intervals include indiceFin.
      boolean numeroRunLibre[] = new boolean[nbRuns+1];

      // Init. libre
      for(int i=0; i<indiceLibre.length; i++) indiceLibre[i]=true;
      for(int i=0; i<numeroRunLibre.length; i++) numeroRunLibre[i] = true;

      // Traitement arbitre
      // Parcours des valeurs triée par ordre décroissant
      boolean libre;
      c=0;
      Valeur val;
      for(int i=0; (i<valeurs.size()) && (c<nombre); i++)
      {
        val = (Valeur) valeurs.elementAt(i);
        // Verif libre
        libre = true;
        // An interval is kept only if none of its points is used by a faster kept interval, so
        // kept intervals never share a point.
        for(int k=val.indiceDebut; k<=val.indiceFin; k++)
          libre = (libre && indiceLibre[k]);
        // Run déjà visité dans une valeur supérieure ??
        if (libre && (!dutchRules || numeroRunLibre[val.numeroRun]))
        {
          c++;
          // Occupe indices
          for(int k=val.indiceDebut; k<=val.indiceFin; k++)
            indiceLibre[k] = false;
          // Occupe run visité.
          numeroRunLibre[val.numeroRun] = false;
          retenues.add(val);
        }
      }
      return retenues;

    }

    public String toString()
    {
      String s = "";
      for(int i=0; i<valeurs.size(); i++) s += valeurs.elementAt(i) +"\n";
      return s;
    }

  }

  public void computeStats(Trajectoire trajectoire, double s, boolean parDistance, int nbMax, int nbMoyenne)
  {
      Stats stats = new Stats();
      double longueur = 0, duree = 0;
      int indiceDebut = 0, indiceFin = 0, numeroRun = 0;
      double angle;

      // The reference heading starts at the first point, so the track needs at least one point.
      angle = trajectoire.getPoint(0).getAngle();

      // Sliding window: indiceFin grows until the threshold is reached, then indiceDebut moves by
      // one and the window restarts there. The segment at indiceFin runs to indiceFin+1, hence the
      // bound of nombrePoints-1.
      while(indiceFin < trajectoire.getNombrePoints()-1)
      {
        // Tourne sur une certaine période seulement ?
        if (options.isTimePeriod())
        {
          // Opening is tested on the window start. A start point before opening is skipped and the
          // window restarts empty.
          if (isBefore(trajectoire.getPoint(indiceDebut).getDate(), 0, options.getOpeningTime(), controleurTemps.getFuseau()))
          {
            // On a pas encore atteint l'ouverture
            indiceDebut++;
            indiceFin = indiceDebut;
            continue;
          } else if (isBefore(options.getClosingTime(), controleurTemps.getFuseau(), trajectoire.getPoint(indiceFin).getDate(), 0))
          {
            // On a déjà dépassé l'heure de fermeture
            indiceFin++;
            break;
          }

        }

        // Projected rule: straight-line distance from the start to the end of the segment,
        // recomputed on each step. Otherwise segment lengths are summed.
        if (projectedRule) longueur = PointGeo.distance(trajectoire.getPoint(indiceDebut), trajectoire.getPoint(indiceFin+1));
        else longueur += trajectoire.getPoint(indiceFin).getLongueurSegment();

        duree += trajectoire.getDuree(indiceFin);

        // Counts a new run when the start heading turns more than 90° from the reference. The
        // reference is then moved, so one start point adds at most one run.
        if (isNouveauRun(trajectoire.getPoint(indiceDebut).getAngle(), angle))
        {
          numeroRun++;
          angle = trajectoire.getPoint(indiceDebut).getAngle();
        }

        if ( (parDistance && longueur >= s) || (!parDistance && duree >= s) )
        {
          // m/s times 3.6 gives km/h: 100 m in 10 s gives 36 km/h.
          stats.insertionOrdonnee(indiceDebut, indiceFin, longueur/duree * 3.6, longueur, duree, numeroRun);

          // On avance à la prochaine sous-série de distances
          indiceDebut++;
          indiceFin = indiceDebut;
          duree = 0;
          longueur = 0;
        }
        else indiceFin++;
      }

      Vector meilleures = stats.keepRelevantValues(nbMax);
      double moy = 0;
      int nbVal = Math.min(nbMoyenne, meilleures.size());

      for(int i=0; i<nbVal; i++) moy += ((Valeur) meilleures.elementAt(i)).value;
      // The sum is divided by nbMoyenne, not nbVal, so missing intervals count as zero.
      moy = moy / nbMoyenne;

      afficheur.ajoutResultat(new Resultat(Resultat.RUBRIQUE, null, null, ""+nbMoyenne+" best "+((int) s)+" "+(parDistance?"meter":"second")+" (at least) average = " + speed(moy), "", trajectoire.getCouleur()));

      Valeur valeur;
      for(int i=0;i<meilleures.size();i++)
      {
        valeur = (Valeur) meilleures.elementAt(i);
        afficheur.ajoutResultat(new Resultat(Resultat.POINTEUR_TEMPOREL, trajectoire.getDate(valeur.indiceDebut), trajectoire.getDateDebut(),
            ""+((int) s)+" "+(parDistance?"meter":"second")+" run n°"+(i+1), " = "+speed(valeur.value)
            + " ("+FormatsNombres.formatUnApres.format(valeur.longueur)+" m. in "+FormatsNombres.formatUnApres.format(valeur.duree)+" s.)",
            trajectoire.getCouleur(), valeur.indiceDebut, valeur.indiceFin, trajectoire) );
        // The rank stored here starts at 0, while the displayed run number starts at 1.
        speedResults.add(new ResultItem(parDistance?"distance":"time", s, i, valeur.value, valeur.longueur, valeur.duree, trajectoire.getDate(valeur.indiceDebut)));
      }
  }

  /**
   * @return true si horaire1 avant (ou égal à) horaire2, sinon false
   */
  private static boolean isBefore(Date horaire1, int fuseau1, Date horaire2, int fuseau2)
  {
    // Compares time of day only, in minutes after subtracting the zone offset; dates are ignored.
    // 14:30 with fuseau 2 gives 12*60+30 = 750, 01:30 with fuseau 2 gives 23*60+30. Equal times
    // count as before.
    return (horaire1.getMinutes() + 60*(((horaire1.getHours()-fuseau1)%24+24)%24) <= horaire2.getMinutes() + 60*(((horaire2.getHours()-fuseau2)%24+24)%24));
  }

}
