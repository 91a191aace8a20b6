package modeles;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

/** vecteur de positions reprÈsentant une trajectoire */
public class Trajectoire  {
	static private int DELTA_TIME=5; 

	// ******************************
	// * Caracteristiques statiques *
	// ******************************

	/** Chaque trajectoire est identifiÈe par un numÈro */
	static private int nombre = 0;

	/** Nom de la trajectoire */
	private String nom;				
	/** Skipper de la trajectoire */
	private String skipper;

	/** Vecteur de points composant la trajectoire */
	private Vector trackPoints;  

	/** Min/Max de la trajectoire */
	private MinimaMaxima miniMaxi;

	/** La couleur de la trajectoire */
	private Color couleur;		
	static public Color couleurs[] = {Color.blue, Color.red, Color.orange, Color.green, Color.black, Color.magenta, Color.gray};

	final public int VMAX=70;

	// ********************************
	// * Donnees de la position actuelle *
	// ********************************

	/** Date de la position actuelle */
	private Date dateActuelle;
	/** Longueur de la trajectoire partielle actuelle */
	private double longueurPartielle=0.0;
	/** DurÈe de la trajectoire partielle actuelle */
	private double tempsMoyenne = 0.0;
	/** Angle du vent moyen */
	private double wind;
	private double angleVitesse;
	private double vitesseSegment=0.0;
	private double vitesseSegmentNoeuds=0.0;
	/** Distance parcourue depuis l'origine. */
	private double distanceParcourue = 0.0;
	/** Vitesse Moyenne */
	private double speedMoyenne = 0.0;
	/** Vmg Moyenne */
	private double vmgMoyenne = 0.0;
	/** AngleToWind Moyen */
	private double angleToWindMoyenne = 0.0;
	/** Cap de la trajectoire */
	private double cap = 0.0;
	/** Petit angle */
	private double anglePres = 0.0;
	/** Vitesse */
	private double speedPres = 0.0;
	/** Direction du Vent*/
	private double directionVent = 0.0;
	/** Le vent en radians */
	private double ventRadians = 0.0;
	/** Altitude de la position actuelle */
	private double altitudeActuelle;
	/** Altitude par rapport au vent moyen de la position actuelle */
	private double altitudeVentActuelle = 0.0;
	/** VMG de la position actuelle */
	private double vmgActuelle = 0.0;
	/** VMG minimal et maximal */
	private double vmgMin, vmgMax;

	private double vitesseActuelle;
	private double vitesseActuelleX;
	private double vitesseActuelleY;

	private double vitesseActuelleNew;
	private double vMoySegActuel;
	private double pourcentageActuel;

	private double distanceMoyenne=500.0;	// distance sur laquelle sont calcul√©es les caracteristiques moyennes (vitesse, etc...)

	/** Position actuelle */
	private TrackPoint positionActuelle;

	/** indice du point de trajectoire immÈdiatement avant la position actuelle */
	private int indiceAvant;

	private int angleVent;

	private int indiceMoyenneDebut = -1;
	private int indiceMoyenneFin = -1;

	/** Somme des vitesses pour chaque angle de la trajectoire */
	private float rose[] = new float[361];
	private int   rose_n[] = new int[361];
	private float rosePonderee[] = new float[361];
	/** Vitesse maximale pour chaque angle */
	private float roseMaxima[] = new float[361];
	private int rose_max_n;

	/** Longueur totale du chemin */ 
	private double longueurTotale;
	/** Vitesse moyenne totale  */
	private double vitesseMoyenneTotale;
	/** Extremites des altitudes et des remontees au vent */
	private double altiMin, altiMax;
	private double remonteeVentMin = 0, remonteeVentMax = 0;
	/** Extremites des vitesses */
	private double vMin, vMax;
	private Vector listeners;

	/** Constructeur nullaire
	 *  Cr√©e une trajectoire de longueur 0
	 */
	public Trajectoire() {
		trackPoints = new Vector();

		positionActuelle = new TrackPoint() ;
		dateActuelle = new Date(0);

		// The static counter gives each new trajectory the next colour in turn, wrapping around
		// the palette, and a numbered default name.
		couleur = couleurs[nombre%couleurs.length];
		nom = "Trajectoire "+nombre;
		skipper ="inconnu";

		nombre++;
		listeners = new Vector();
	}

	public double getLongueurPartielle() {
		// Partial length and time are reported only while a mean speed is available, and 0
		// otherwise.
		if (getSpeedMoyenne() > 0) {
			return longueurPartielle;
		} else {
			return 0.0;
		}
	}

	public double getTempsMoyenne() {
		if (getSpeedMoyenne() > 0) {
			return tempsMoyenne;
		} else {
			return 0.0;
		}
	}

	public double getVmgMoyenne() {
		return vmgMoyenne;
	}

	public double getAngleToWindMoyenne() {
		return angleToWindMoyenne;
	}

	public double getSpeedMoyenne() {
		return speedMoyenne;
	}

	public int getIndiceMoyenneDebut() {
		return indiceMoyenneDebut;
	}

	public int getIndiceMoyenneFin() {
		return indiceMoyenneFin;
	}

	public double getWind() {
		return wind;
	}

	public void addListener(TrajectoireListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TrajectoireListener listener) {
		listeners.removeElement(listener);
	}

	public void firePointSupprime(int index) {
		for (int i=0; i < listeners.size(); i++) {
			((TrajectoireListener) listeners.elementAt(i)).pointSupprimeEvent(index);
		}
	}

	public Vector getTrackPoints() {
		return trackPoints;
	}

	public int getAngleVent() {
		return angleVent;
	}

	public void miseAjourRose() {
		rose_max_n=0;
		for (int i=0; i<361; i++) {
			rose[i]= 0;
			roseMaxima[i] = 0;
			rose_n[i] =0;
		}
		TrackPoint prev=null;
		TrackPoint courant;
		TrackPoint work;
		// getPoint(-1) throws on an empty trajectory, so at least one point is required.
		// miseAjourDistancesParcourues must run first, because this uses the speeds and durations
		// it sets.
		getPoint(getNombrePoints()-1).setOrthogonalAcceleration(0.0);
		for (int i=1; i<getNombrePoints(); i++) {
			if (i>=2) {
				prev = getPoint(i-2);
			}
			else {
				prev = getPoint(i-1);
			}
			courant = getPoint(i-1);
			work = getPoint(i);
			double x1=work.getX()-courant.getX();
			// Y is negated, which flips the sign that atan2 returns for the vertical component.
			// The same convention is used again in calculeDonneesTrajectoire.
			double y1=-(work.getY()-courant.getY());
			if ((x1 !=0) || (y1 !=0)) {
				double alpha=Math.atan2(y1,x1)/Math.PI*180;
				courant.setAngle(alpha);
				// Lateral acceleration uses the heading change since the previous segment, divided
				// by half of each segment's duration. For the first segment prev is the same point
				// as courant, so the angle difference is 0. Segments with no movement keep their
				// old angle.
				courant.setOrthogonalAcceleration(courant.getVitesseKMH() * Math.sin((courant.getAngle() - prev.getAngle())/180* Math.PI)/3.6/(prev.getDureeSegment() / 2. + courant.getDureeSegment() / 2.));
				double valeur =  courant.getVitesseKMH();
				// The heading is truncated to a whole degree, then negatives are shifted into
				// 0..359. For example, -45.7 becomes -45 and then 315. Index 360 is never filled
				// by this loop.
				int alphaInt=(int)alpha;
				if (alphaInt<0) alphaInt+=360;
				roseMaxima[alphaInt] = (float)Math.max(roseMaxima[alphaInt], valeur);
				rose[alphaInt] += valeur;
				rose_n[alphaInt] += 1;
				if (rose_n[alphaInt] > rose_max_n ) {										
					rose_max_n =rose_n[alphaInt];
				}
			}
		}

		// Angles with no samples are marked -1, so the grouping below can leave them out of the
		// mean. For the maxima, -1 only counts when the whole group of three is empty.
		for (int i=0; i<361; i++) {
			if (rose_n[i] ==0) {
				roseMaxima[i] = -1;
				rosePonderee[i] = -1;
				continue;
			}
			rosePonderee[i]= rose[i] / rose_n[i];
		}
		// ponderation
		int n = 3;
		// 361/3 gives 120 groups, covering indexes 0..359. Index 360 is never grouped here, and
		// this loop never reads or writes it. Each group of three angles gets the mean of its
		// non-negative (non-empty) averages and the largest of its three maxima.
		for (int i=0; i<361/n; i++) {
			float valeur = 0;
			int coeff = 0;
			for (int j=0; j<n; j++) {
				if (rosePonderee[i*n+j] >= 0) {
					valeur+=rosePonderee[i*n+j];
					coeff+=1;
				}
			}
			if (coeff>0) {
				for (int j=0; j<n; j++) {
					rosePonderee[i*n+j] =valeur/coeff;
				}
			}
			// maximum sur chaque groupe de n angles
			float max = Math.max(Math.max(roseMaxima[i*n], roseMaxima[i*n+1]), roseMaxima[i*n+2]);
			for (int j=0; j<n; j++) {
				roseMaxima[i*n+j] =max;
			}
		}


		// recherche de l'axe de symetrie de la rose le plus probable pour le vent
		angleVent=0;
		double valmin=0;

		// Tries each axis i from 0 to 179 degrees. For each axis it compares roseMaxima at i+j and
		// i-j (wrapped to 0..359) for j up to 179, so valeur measures how far the rose is from
		// being symmetric about that axis.
		for (int i=0; i<180; i++) {
			double valeur = 0;
			double valeurD = 0;
			double valeurG = 0;
			double sin = 0;
			double cos = 0;
			// Readings within 90 degrees of the axis go into valeurG and the rest go into valeurD.
			// The sin and cos sums weight each pair by how far across, or how far along, the axis
			// it lies.
			for (int j=0; j<180; j++) {
				int c=i+j;
				if (c > 359) c -= 360;
				int d=i-j;
				if (d < 0) d += 360;

				valeur += Math.abs(roseMaxima[c]-roseMaxima[d]);
				if (j < 90) {
					valeurG += roseMaxima[c] + roseMaxima[d];
				} else {
					valeurD += roseMaxima[c] + roseMaxima[d];
				}
				sin += (roseMaxima[c] + roseMaxima[d])*Math.abs(Math.sin(j * Math.PI / 180));
				cos += (roseMaxima[c] + roseMaxima[d])*Math.abs(Math.cos(j * Math.PI / 180));
			}
			// The candidate axis is kept when its left/right mismatch is the smallest so far and
			// the rose mass lies more across the axis (sin) than along it (cos). Axis 0 is always
			// taken first, so it wins when no later axis qualifies. The heavier half, valeurD
			// versus valeurG, picks which of the two opposite directions is used.
			if (((valeur < valmin) & (sin > cos)) | (i == 0)) {
				angleVent = i;
				if (valeurD > valeurG) angleVent += 180;
				if (angleVent > 360) angleVent -= 360;
				valmin = valeur;
			}
		}
		// The symmetry axis found above is turned by -90 degrees and wrapped into 0..359 to give
		// angleVent. For example, an axis of 30 gives 300.
		angleVent=angleVent - 90;
		if (angleVent < 0 ) angleVent += 360;
		miseAjourRemonteeVent();
	}

	public int getRose_max_n() {
		return rose_max_n;
	}

	public int[] getRose_n() {
		return rose_n;
	}

	public float[] getRosePonderee() {
		return rosePonderee;
	}

	public float[] getRoseMaxima() {
		return roseMaxima;
	}

	public float[] getRose() {
		return rose;
	}

	public double getRemonteeVentMin() {
		return remonteeVentMin;
	}

	public double getRemonteeVentMax() {
		return remonteeVentMax;
	}

	public double getVmgMin() {
		return vmgMin;
	}

	public double getVmgMax() {
		return vmgMax;
	}

	public double getAltiMin() {
		return altiMin;
	}

	public double getAltiMax() {
		return altiMax;
	}

	public double getVmin() {
		return vMin;
	}

	public double getVmax() {
		// Never returns less than 0.1.
		return Math.max(vMax, 0.1);
	}

	/** Longueur totale d√©j√† parcourue de d√©but jusqu'√† la position actuelle */
	public double getDistanceParcourue() {
		return distanceParcourue;
	}

	public double getDistanceToMark(PointGeo mark) {
		return positionActuelle.distance(mark);
	}

	public double getAltitudeVentActuelle() {
		return altitudeVentActuelle;
	}

	public double getVmgActuelle() {
		return vmgActuelle;
	}

	public double getAltitudeActuelle() {
		return altitudeActuelle;
	}

	public Date getDateActuelle() {
		return dateActuelle;
	}

	/** Getter de l'attribut <code>indiceAvant</code>.
	 * @return  La valeur de cet attribut.
	 */
	public int getIndiceAvant() {
		return indiceAvant;
	}

	/** Setter de l'attribut <code>indiceAvant</code>.
	 * @param indiceAvant  La valeur de cet attribut.
	 */
	public void setIndiceAvant(int indiceAvant) {
		this.indiceAvant=indiceAvant;
	}

	public double getVitesseActuelle() {
		return vitesseActuelle;
	}

	public double getAngleVitesse() {
		return angleVitesse;
	}

	public double getVitesseActuelleX() {
		return vitesseActuelleX;
	}

	public double getVitesseActuelleY() {
		return vitesseActuelleY;
	}

	public double getPourcentageActuel() {
		return pourcentageActuel;
	}

	//  Vitesse du point en cours, c'est √† dire √† l'indice AvantIndice
	public double getVitesseActuelleConstante() {		
		return getVitesse(indiceAvant);
	}
	public int getNmeaCapCompas() {
		return getPoint(indiceAvant).getNmeaCapCompas();
	}
	public int getNmeaCapFond() {
		return getPoint(indiceAvant).getNmeaCapFond();
	}
	public double getNmeaVitesseSurface() {
		return getPoint(indiceAvant).getNmeaVitesseSurface();
	}
	public double getNmeaVitesseFond() {
		return getPoint(indiceAvant).getNmeaVitesseFond();
	}
	public double getNmeaCap() {
		return getPoint(indiceAvant).getNmeaCap();
	}

	public double getNmeaSpeed() {
		return getPoint(indiceAvant).getNmeaSpeed();
	}

	public double getNmeaApparentWindSpeed() {
		return getPoint(indiceAvant).getNmeaApparentWindSpeed();
	}

	public int getNmeaApparentWindCap() {
		return getPoint(indiceAvant).getNmeaApparentWindCap();
	}

	public double getNmeaRealWindSpeed() {
		return getPoint(indiceAvant).getNmeaRealWindSpeed();
	}

	public int getNmeaRealWindCap() {
		return getPoint(indiceAvant).getNmeaRealWindCap();
	}

	public double getVitesseActuelleNew() {
		return vitesseActuelleNew;
	}

	public double getVMoySegActuel() {
		return vMoySegActuel;
	}

	/** Vitesse du segment entree en km/h vitesse sortie en km/h */
	public double getVitesse(int index) {
		return getPoint(index).getVitesseKMH();
	}

	/** Vitesse du segment entree en km/h vitesse sortie en noeuds */
	public double getVitesseKnots(int index) {
		return getVitesse(index)/1.852;
	}

	public double getPourcentage(int index) {
		return getPoint(index).getPourcentage();
	}

	public MinimaMaxima getMinimaMaxima() {
		return miniMaxi;
	}

	public void setCouleur(Color c) {
		couleur=c;
	}

	public Color getCouleur() {
		return couleur;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String newnom) {
		nom=newnom;
	}

	public String getSkipper() {
		return skipper;
	}

	public void setSkipper(String newskipper) {
		skipper=newskipper;
	}

	public int getNombrePoints() {
		return trackPoints.size();
	}

	public Date getDateDebut() {
		return getDate(0);
	}

	public Date getDateFin() {
		return getDate(getNombrePoints()-1);
	}

	public Date getDate(int index) {
		return getPoint(index).getDate();
	}

	public double getDuree(int index) {
		return getPoint(index).getDureeSegment();
	}

	public  long getDuree() {
		return getDateFin().getTime()-getDateDebut().getTime();
	}

	public double getLongueurTotale() {
		return longueurTotale;
	}

	public double getDureeTotale() {
		return getDuree()/1000;
	}

	public double getVitesseMoyenneTotale() {
		// Duration comes from whole milliseconds divided by 1000, and length is in metres, so
		// multiplying by 3.6 gives km/h.
		return (longueurTotale / getDureeTotale()) * 3.6;
	}

	public double getDistanceParcourue(int index) {
		return getPoint(index).getDistanceParcourue();
	}

	public double getRemonteeVentPositif(int index) {
		return getPoint(index).getRemonteeVentPositif();
	}

	public double getRemonteeVentNegatif(int index) {
		return getPoint(index).getRemonteeVentNegatif();
	}

	public double getDenivelePositif(int index) {
		return getPoint(index).getDenivelePositif();
	}

	public double getDeniveleNegatif(int index) {
		return (getPoint(index)).getDeniveleNegatif();
	}

	public double getAltitudeVent(int index) {
		return getPoint(index).getAltitudeVent();
	}

	public double getVmg(int index) {
		return getPoint(index).getVmg();
	}

	public double getAltitude(int index) {
		return getPoint(index).getAltitude();
	}

	public TrackPoint getPoint(int index) {
		return(TrackPoint) trackPoints.elementAt(index);
	}

	/** Supprime les points distants de moins de DELTA_TIME secondes du point suivant conserve */
	public void allegeTrace() {
		allegeTrace(DELTA_TIME);
	}

	/** Supprime les points distants de moins de n secondes du point suivant conserve */
	public void allegeTrace(int n) {
		Date last = getPoint(trackPoints.size()-1).getDate();
		// Works backward and always keeps the first and the last point. A point is removed when it
		// lies less than n seconds before the next point that was kept.
		for (int i=trackPoints.size()-2;i >=1;i--) {
			Date date = getPoint(i).getDate();
			if (last.getTime()-date.getTime() < n*1000) {
				trackPoints.removeElementAt(i);
			} else {
				last = date;
			}
		}
		miseAjourActuelle();
	}

	public void supprimePoint(TrackPoint p){
		supprimePoint(trackPoints.indexOf(p));
	}

	/** Supprimer un des points de la trajectoire, le reste de la trajectoire est mis è jour */
	public void supprimePoint(int i){
		if (i>=0 && i<trackPoints.size()){
			trackPoints.removeElementAt(i);		
			miseAjourActuelle();
		}
		// Listeners are told about the index even when it was out of range and nothing was
		// removed, including the -1 returned by indexOf for an unknown point.
		firePointSupprime(i);
	}

	/** Supprimer le point juste avant l'indice (ou la date) actuelle, le reste de la trajectoire est mis è jour */
	public void supprimePointAvant(){
		supprimePoint(indiceAvant);
	}

	/** Supprimer le point juste apr√®s l'indice (ou la date) actuelle, le reste de la trajectoire est mis √† jour */
	public void supprimePointApres(){
		supprimePoint(indiceAvant+1);
	}

	public TrackPoint getPositionSuivante() {
		int i;
		if (indiceAvant < getNombrePoints()-1) {
			i = indiceAvant+ 1;
		} else {
			i = indiceAvant;
		}
		return getPoint(i);
	}

	public TrackPoint getPositionPrecedente() {
		return getPoint(indiceAvant);
	}

	/** Ajoute un point en fin de trajectoire */
	public void ajouterPoint(TrackPoint p) {
		trackPoints.addElement(p);
		// The first point sets the bounding box and fixes the hemisphere of the current position.
		// Later points only extend the box. The indexed overload below updates neither.
		if (trackPoints.size()==1) { 
			miniMaxi=new MinimaMaxima( p.getY(), p.getY(), p.getX(), p.getX());
			positionActuelle.setHemisphereNord(p.getHemisphereNord());  // l'hemisphere est fixe une fois pour toutes par le premier point
		}
		else miniMaxi.etendreZone(p);
	}

	/** Ajoute un point √† l'index donn√© */
	public void ajouterPoint(TrackPoint p, int i) {
		trackPoints.add(i,p);
	}

	/** Recalcul des distances parcourues, des longueur des segments et des vitesses des segments. */
	public void miseAjourDistancesParcourues() {
		double lgr = 0;
		double vitessesKMH = 0;
		for(int i=0;i < getNombrePoints()-1;i++) {
			TrackPoint dpart = getPoint(i); // point de d√©part du segment
			TrackPoint arrivee = getPoint(i+1); // point d'arriv√© du segment
			TrackPoint dpart2;
			if (i==0) {
				dpart2 = dpart;
			} else {
				dpart2 = getPoint(i-1);
			}

			double longueur = PointGeo.distance(dpart,arrivee);
			dpart.setLongueurSegment(longueur);

			double alti = arrivee.getAltitude()-dpart.getAltitude();
			dpart.setPourcentage(100.0 * alti / ( Math.sqrt(dpart.getLongueurSegment()*dpart.getLongueurSegment() + alti*alti) ) );

			dpart.setDistanceParcourue(lgr);

			// Time is in milliseconds, so km/h = m * 1000 * 3.6 / ms. For example, 100 m in 20000
			// ms gives 18 km/h. A zero duration gives a speed of 0 instead of dividing by zero.
			double temps = arrivee.getDate().getTime()-dpart.getDate().getTime();
			if (temps==0)
				vitessesKMH = 0;
			else 
				vitessesKMH = longueur*1000*3.6/temps;
			dpart.setDureeSegment(temps/1000);
			dpart.setVitesses(vitessesKMH);
			lgr += longueur;
			dpart.setAcceleration((dpart.getVitesseKMH()-dpart2.getVitesseKMH())/3.6/(dpart2.getDureeSegment() / 2. + dpart.getDureeSegment() / 2.));

		}
		// The last point has no outgoing segment. It gets the last segment's speed, the total
		// distance, and zero duration, slope and accelerations.
		getPoint(getNombrePoints()-1).setVitesses(vitessesKMH);
		getPoint(getNombrePoints()-1).setDistanceParcourue(lgr);
		getPoint(getNombrePoints()-1).setDureeSegment(0);
		getPoint(getNombrePoints()-1).setPourcentage(0);
		longueurTotale = lgr;
		getPoint(getNombrePoints()-1).setAcceleration(0.0);
		getPoint(getNombrePoints()-1).setOrthogonalAcceleration(0.0);

	}

	/** Recalcul de la remontÈe au vent */
	public void miseAjourRemonteeVent() {miseAjourRemonteeVent(getAngleVent());}

	public void miseAjourRemonteeVent(double angleVent) {
		this.wind = angleVent;
		double a;
		double altiv_complet=0;
		double altiv=0;
		double vitessev=0;
		double altipos=0;
		double alineg=0;
		double a2=0;
		remonteeVentMin = 0;
		remonteeVentMax = 0;
		vmgMin = 0;
		vmgMax = 0;

		if (getNombrePoints() != 0) {
			getPoint(0).setAltitudeVent(0.0);
			getPoint(0).setRemonteeVentPositif(0.0);
			getPoint(0).setRemonteeVentNegatif(0.0);
		}

		for (int i=0; i<getNombrePoints()-1; i++) {
			TrackPoint point = getPoint(i);
			a = point.getAngle()-angleVent;
			// Upwind gain of a segment is its length times minus the sine of its heading relative
			// to the wind. The gains are added up along the trajectory, and the running total is
			// stored on the next point.
			altiv = -point.getLongueurSegment() * Math.sin((a)/180*Math.PI);
			if (point.getDureeSegment() != 0) {
				vitessev = altiv / point.getDureeSegment() * 3.6 / 1.852;
			}
			(getPoint(i)).setVmg(vitessev);
			if (point.getVitesseNoeuds() != 0) {
				// The angle to the wind comes from VMG divided by speed. When the speed is 0 the
				// value from the previous segment is kept, because vitessev and a2 are not reset
				// at each step.
				a2 =Math.acos(vitessev / point.getVitesseNoeuds()) / Math.PI * 180;
			}
			(getPoint(i)).setAngleAuVent(a2);
			altiv_complet+=altiv;
			if(altiv >= 0) {
				altipos+=altiv;				
			} else {
				alineg+=altiv;
			}						
			if (altiv_complet > remonteeVentMax) {
				remonteeVentMax = altiv_complet;
			}
			if (altiv_complet < remonteeVentMin) {
				remonteeVentMin = altiv_complet;
			}
			if (vitessev > vmgMax) vmgMax = vitessev;
			if (vitessev < vmgMin) vmgMin = vitessev;
			(getPoint(i+1)).setAltitudeVent(altiv_complet);
			(getPoint(i+1)).setRemonteeVentPositif(altipos);
			(getPoint(i+1)).setRemonteeVentNegatif(alineg);
		}
	}

	/** Recalcul des extremes d'altitude et de vitesse et des denivelees */
	public void miseAjourAltitudes() {
		double altiPrecedente=0;
		double delta = 0; double delta0= 0;
		double epsilon;
		double totalpos=0;
		double totalneg=0;
		if (getNombrePoints() != 0) {
			getPoint(0).setRemonteeVentPositif(0.0);
			getPoint(0).setRemonteeVentNegatif(0.0);
			getPoint(0).setDenivelePositif(0.0);
			getPoint(0).setDeniveleNegatif(0.0);
			altiMax=(getPoint(0)).getAltitude();
			altiMin=(getPoint(0)).getAltitude();
			vMax=(getPoint(0)).getVitesseKMH();
			vMin=(getPoint(0)).getVitesseKMH();
		}
		for (int i=0; i<getNombrePoints(); i++) {
			TrackPoint point = getPoint(i);
			double altitude = point.getAltitude();
			double vitesse = point.getVitesseKMH();
			if (altitude > altiMax) altiMax = altitude;
			if (altitude < altiMin) altiMin = altitude;
			if (vitesse > vMax) vMax = vitesse;
			if (vitesse < vMin) vMin = vitesse;
			double delta1 = delta0;
			delta0 = delta;
			if (i != 0) {
				delta = point.getAltitude()-altiPrecedente;
				altiPrecedente = altitude;
				// somme des trois derniers ecarts d'altitude, les variations de 2 m ou moins sont ignorees
				epsilon = delta+delta0+delta1;
				if (Math.abs(epsilon) > 2) {
					if (epsilon>0) totalpos= totalpos + epsilon; else totalneg=totalneg+epsilon;
					delta=0;
					delta0=0;
				}
				point.setDenivelePositif(totalpos);
				point.setDeniveleNegatif(totalneg);
			} else {
				altiPrecedente = altitude;
			}
		}
	}

	public void couper(Date t0, Date t1, int decalage) {
		for(int i=trackPoints.size()-1; i>=0; i--) {
			Date daty = getPoint(i).getDate();
			// Points are kept by time of day in minutes, with the hours of t0 and t1 shifted by
			// decalage. For example, t0 at 10:30 with decalage 2 keeps points from 8:30 onward.
			// Dates are ignored, and the filter removes everything when the limits wrap past
			// midnight.
			if (daty.getMinutes()+60*daty.getHours() < t0.getMinutes()+60*(((t0.getHours()-decalage)%24+24)%24)
					|| daty.getMinutes()+60*daty.getHours() >= t1.getMinutes()+60*(((t1.getHours()-decalage)%24+24)%24)
			) {
				trackPoints.removeElementAt(i);
			}
		}

		if (getNombrePoints() > 0 )  		miseAjour();
	}

	public Trajectoire[] split(Date daty, boolean relativedate){
		if (relativedate) {
			// With relativedate set, daty is an offset in milliseconds from the first point.
			daty = new Date(daty.getTime() + getDateDebut().getTime());
		}
		calculeDonneesTrajectoire(daty);
		// Returns null when the split date falls on, or is clamped to, either end of the
		// trajectory. Otherwise the interpolated point closes the first part and opens the second.
		// The original points are shared between the two parts, not copied.
		if (dateActuelle.equals(getDateDebut()) || dateActuelle.equals(getDateFin())) {
			return null;
		} else {
			Trajectoire t0 = new Trajectoire();
			Trajectoire t1 = new Trajectoire();
			Trajectoire[] ts = new Trajectoire[2];
			for(int i=0; i<=indiceAvant; i++) {
				t0.ajouterPoint(getPoint(i));
			}
			t0.ajouterPoint(new TrackPoint(positionActuelle));
			System.out.println("position actuelle="+new TrackPoint(positionActuelle).getHemisphereNord());

			t0.setNom(getNom()+"_BEGIN");

			t1.ajouterPoint(new TrackPoint(positionActuelle));
			for(int i=indiceAvant+1; i<getNombrePoints(); i++) {
				t1.ajouterPoint(getPoint(i));
			}
			t1.setNom(getNom()+"_END");

			t0.miseAjour();
			t1.miseAjour();
			ts[0] = t0;
			ts[1] = t1;
			return ts;
		}
	}

	private void miseAjourMinimaMaxima() {
		double minLat=getPoint(0).getY(),
		maxLat=minLat,
		minLon=getPoint(0).getX(),
		maxLon=minLon;

		for(int i=0;i<getNombrePoints();i++) {
			if ( getPoint(i).getY() <minLat ) minLat = getPoint(i).getY();
			if ( getPoint(i).getY() >maxLat ) maxLat = getPoint(i).getY();
			if ( getPoint(i).getX() <minLon ) minLon = getPoint(i).getX();
			if ( getPoint(i).getX() >maxLon ) maxLon = getPoint(i).getX();
		}
		miniMaxi = new MinimaMaxima( minLat, maxLat, minLon, maxLon);
	}

	public TrackPoint getPositionActuelle() {
		return positionActuelle;
	}

	public void miseAjour() {
		miseAjourBasique();
		calculeDonneesTrajectoire(getDateDebut());
	}

	public void miseAjourActuelle() {
		miseAjourBasique();
		calculeDonneesTrajectoire(getDateActuelle());
	}

	/** Recalcule de min/max, des distances parcourues, de l'altitude
	 * par rapport au vent, de la remontÈe au vent, de la rose
	 */
	public void miseAjourBasique() {
		// Distances, speeds and durations must come first, because the altitude, extremes and rose
		// steps all read them. The rose step in turn recalculates the wind and the upwind gain.
		miseAjourDistancesParcourues(); // doit etre appele en premier
		miseAjourAltitudes();
		miseAjourMinimaMaxima();
		miseAjourRose();
	}

	public void setDistanceMoyenne(double m) {
		distanceMoyenne=m;
	}

	/** CrÈation d'une position courante d'une Trajectoire des donnÈes relative Ëc cette position */
	public void calculeDonneesTrajectoire(Date daty) {
		// Dates are clamped to the span of the trajectory, so epsilon below stays within 0..1
		// unless two points share a timestamp.
		if (daty.after(getDateFin())) daty = getDateFin();
		else if (daty.before(getDateDebut())) daty = getDateDebut();

		dateActuelle.setTime(daty.getTime()); // maj date actuelle
		if (getNombrePoints()<2) return; 
		// calcul dichotomique de l'indiceAvant : la date est dans [indiceAvant, indiceApres[
		int indiceAvant=0;
		int indiceApres=getNombrePoints()-1;
		int compteur = 0;

		// Binary search keeps date(indiceAvant) before daty and ends with indiceApres ==
		// indiceAvant+1. On equal dates it settles on the earlier segment. At least two points are
		// required, which the guard above ensures.
		while(indiceAvant<indiceApres-1) {
			compteur+=1;
			int moitie=(indiceAvant+indiceApres)/2;  // division entiere
			if (getDate(moitie).before(daty)){
				indiceAvant=moitie;
			} else {
				indiceApres=moitie;
			}
		}
		this.indiceAvant=indiceAvant;

		Date date1 = getDate(indiceAvant);
		double gamma = daty.getTime()-date1.getTime();

		double theta = getDate(indiceAvant+1).getTime()-date1.getTime();
		// epsilon is the fraction of the segment already covered. For example, 3 s into a 10 s
		// segment gives 0.3, and altitude, VMG and speed are then mixed 70/30 between the two
		// ends. When theta is 0, only the position falls back to the start point.
		double epsilon = gamma/theta;

		double lambdaY = (getPoint(indiceAvant+1).getY() -getPoint(indiceAvant).getY() )*gamma/theta;
		double lambdaX = (getPoint(indiceAvant+1).getX() -getPoint(indiceAvant).getX() )*gamma/theta;
		double yActuel = getPoint(indiceAvant).getY()+( ( (theta==0.0) ? 0.0 : lambdaY  ) );
		double xActuel = getPoint(indiceAvant).getX()+( ( (theta==0.0) ? 0.0 : lambdaX  ) );

		altitudeActuelle = getAltitude(indiceAvant)*(1-epsilon)+getAltitude(indiceAvant+1)*epsilon;
		altitudeVentActuelle = getAltitudeVent(indiceAvant)*(1-epsilon)+getAltitudeVent(indiceAvant+1)*epsilon;
		vmgActuelle = getVmg(indiceAvant)*(1-epsilon)+getVmg(indiceAvant+1)*epsilon;
		positionActuelle.setCoordonneesUTM2(
				(getPoint(indiceAvant)).getZone(),
				xActuel, 
				yActuel, 
				altitudeActuelle
		);
		positionActuelle.setDate(daty);
		vitesseActuelle = getVitesse(indiceAvant)*(1-epsilon)+getVitesse(indiceAvant+1)*epsilon;
		double x = (getPoint(indiceAvant+1).getX()-getPoint(indiceAvant).getX());
		double y = -(getPoint(indiceAvant+1).getY()-getPoint(indiceAvant).getY());
		if (x==0  && y==0) y = 1;
		angleVitesse = Math.atan2(y, x);
		pourcentageActuel = getPourcentage(indiceAvant);
		long date2 = daty.getTime();
		long date0 = getDate(indiceAvant).getTime();
		double duree1 = getDuree(indiceAvant);
		vMoySegActuel = getVitesse(indiceAvant);
		int indiceVoisin; int indiceFrontiere;
		// In the first half of a segment the speed is blended with the previous segment, and in
		// the second half with the next one. Durations are in seconds, and 500 converts half a
		// duration to milliseconds. At the ends of the trajectory there is no neighbour, so the
		// segment's own speed is used.
		if ((date2-date0)/1000 < (duree1/2)) {
			indiceVoisin = indiceAvant-1;
			indiceFrontiere = indiceAvant;
		} else {
			indiceVoisin = indiceAvant+1;
			indiceFrontiere = indiceAvant+1;
		}
		if (indiceVoisin != -1 && indiceVoisin != getNombrePoints()) {
			double vMoySeg2 = getVitesse(indiceVoisin);
			long date = getDate(indiceFrontiere).getTime();
			double duree2 = getDuree(indiceVoisin);
			// Weights the two mean speeds by how far the current time is from the boundary between
			// the segments. The result is exactly the neighbour's speed at its midpoint and the
			// current segment's speed at its own midpoint.
			vitesseActuelleNew = vMoySeg2+ (vMoySegActuel-vMoySeg2)*((long)duree2*500+((date2>date) ? date2-date : date-date2))/((long)duree2*500+(long)duree1*500);
		}else {
			vitesseActuelleNew = vMoySegActuel ;
		}
		vitesseSegment = 1000.0*PointGeo.distance(getPoint(indiceAvant), getPoint(indiceAvant+1))/theta*3.6;
		vitesseSegmentNoeuds = vitesseSegment/1.852;
		double distanceAvant = getPoint(indiceAvant).getDistanceParcourue();
		if (indiceAvant < getNombrePoints()-1) {
			distanceParcourue = ((1.0-epsilon)*distanceAvant + epsilon*getPoint(indiceAvant+1).getDistanceParcourue())/1000.0;
		} else {
			distanceParcourue = distanceAvant/1000.0;
		}
		// caracteristiques moyennes sur les derniers distanceMoyenne metres avant la position actuelle
		if (distanceMoyenne > 0) {
			double angleCumule = 0;
			longueurPartielle = 0;
			tempsMoyenne = 0;
			speedMoyenne = 0;
			vmgMoyenne = 0;
			indiceMoyenneDebut = indiceAvant;
			indiceMoyenneFin = indiceAvant+1;
			if (indiceMoyenneFin > getNombrePoints()) indiceMoyenneFin = getNombrePoints();
			// Walks back from the current segment, adding up length, time and length-weighted wind
			// angle until distanceMoyenne metres are reached. The averages are published only if
			// the track holds that distance, the window starting at point 0 at the earliest.
			// Otherwise both indexes are set to -1 and the speed average keeps the 0 set above.
			while (indiceMoyenneDebut >= 0 && longueurPartielle < distanceMoyenne) {
				angleCumule += getPoint(indiceMoyenneDebut).getAngleAuVent() * getPoint(indiceMoyenneDebut).getLongueurSegment();
				longueurPartielle += getPoint(indiceMoyenneDebut).getLongueurSegment();
				tempsMoyenne += getPoint(indiceMoyenneDebut).getDureeSegment();
				indiceMoyenneDebut--;
			}
			// the window starts at the last segment the loop added up
			indiceMoyenneDebut++;
			if (longueurPartielle >= distanceMoyenne) {
				speedMoyenne = longueurPartielle / tempsMoyenne * 3.6 / 1.852;
				// VMG is the wind-relative altitude gained over the window divided by its time,
				// converted from m/s to knots (times 3.6, divided by 1.852).
				vmgMoyenne = (getAltitudeVent(indiceMoyenneFin) - getAltitudeVent(indiceMoyenneDebut)) / tempsMoyenne * 3.6 / 1.852;
				angleToWindMoyenne = angleCumule / longueurPartielle;
			} else {
				indiceMoyenneDebut = -1;
				indiceMoyenneFin = -1;
			}
		} else {
			indiceMoyenneDebut = -1;
			indiceMoyenneFin = -1;
		}
	}

	public void exportGPX(PrintWriter writer) {
		String retour ="";
		retour+="<trk>";
		retour+="\n<name>"+PostResults.escapeXml(nom)+"</name>";
		retour+="<trkseg>";
		writer.print(retour);
		retour="";
		for (int i=0; i<getNombrePoints(); i++) 	{
			writer.print(getPoint(i).exportGPX());
		}
		retour+="\n</trkseg>";
		retour+="<color>"+couleur.getRGB()+"</color>";
		retour+="</trk>";
		writer.print(retour);
	}

	public boolean isTribord(int i) {
		// Tribord when the heading is more than 90 degrees away from the current wind angle.
		double dw = Math.cos((getPoint(i).getAngle() - getWind()) / 180 * Math.PI);
		return dw < 0;
	}

	public String stringBabordTribord(int i) {
		return isTribord(i) ? "Starboard" : "Port";
	}

	public String stringBabordTribord() {
		return stringBabordTribord(indiceAvant);
	}

}
