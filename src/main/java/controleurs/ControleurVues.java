/*
 * Keeps every displayed trajectory, waypoint, comment and map, each paired with its views, and
 * holds the view parameters that those views read back through ParamsVue. Right-panel buttons,
 * mouse events, wind changes and the scenario change this state, and each change ends with a
 * redraw of the screen or of every display. Setters that take a fromScenario flag record user
 * changes as Scenario items when recording is on, and they tick the matching right-panel button
 * when the change is replayed. The depuisScenario flag stops sliders from echoing values back.
 * setComposants must run before drawing or mouse handling, because the screen, graphs, time
 * controller and virtual run are null until then.
 */
package controleurs;

import bririvan.Bririvan;
import bririvan.ChangeLiveEvent;

import colors.SpeedColorSettings;
import colors.SpeedColorVueControleur;

import ixrazo.AfficheurBoogie;
import ixrazo.AfficheurRose;
import ixrazo.Altigraphe;
import ixrazo.Ecran;
import ixrazo.JTableComments;
import ixrazo.JTableScenario;
import ixrazo.Tachygraphe;
import ixrazo.TinyCoachViewer;
import ixrazo.UpwindGraph;
import ixrazo.VmgGraph;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modeles.BoogieData;
import modeles.Comment;
import modeles.FondDeCarte;
import modeles.GroupeTrajectoires;
import modeles.MinimaMaxima;
import modeles.PointGeo;
import modeles.Trajectoire;
import modeles.VirtualRun;
import modeles.WayPoint;

import obriVan.CommentInput;
import obriVan.InterfaceGPSAR;
import obriVan.Magneto;
import obriVan.PanneauDroit;

import rentaRen.CommentRentaRen;
import rentaRen.FondDeCarteRentaRen;
import rentaRen.TrajectoireRentaRen;
import rentaRen.WayPointRentaRen;

import utils.EncodeurFilm;

import vues.ParamsVue;
import vues.VueCommentEcran;
import vues.VueFondDeCarte;
import vues.VuePartieTrajEcran;
import vues.VueTrajAlti;
import vues.VueTrajEcran;
import vues.VueTrajRose;
import vues.VueTrajRoseVitesse;
import vues.VueTrajTachy;
import vues.VueTrajUpwind;
import vues.VueTrajVmg;
import vues.VueVirtualRun;
import vues.VueWayPointEcran;

/** Controleur Vues
 * Ce controleur tient les modèles affichés (trajectoires, waypoints, commentaires,
 * cartes, scénario, virtual run) avec leurs vues, les paramètres de la vue
 * (<code>ParamsVue</code>) et la souris sur l'écran. Il dessine les vues dans
 * l'écran, les graphes et la rose.
 */
public class ControleurVues implements ActionListener, MouseListener, MouseMotionListener,
	ChangeListener, ParamsVue, GroupeTrajectoires {

	/** Modes de la souris sur l'écran */
	public static final int SOURIS_CENTRAGE = 0;
	public static final int SOURIS_SEGMENT = 1;
	public static final int SOURIS_COMMENTAIRE = 2;
	public static final int SOURIS_VIRTUAL_RUN = 3;
	/**
	 * Entered through setCarteEnCalibrage, which saves the previous mode in modeAvantCalibrage;
	 * mouseClicked restores that mode once the map has two reference points.
	 */
	public static final int SOURIS_CALIBRAGE = 4;

	private InterfaceGPSAR interfaceGPSAR;
	private ControleurTemps controleurTemps;
	private Ecran ecran;
	private Altigraphe altigraphe;
	private Tachygraphe tachygraphe;
	private UpwindGraph upwindGraph;
	private VmgGraph vmgGraph;
	private AfficheurRose afficheurRose;
	private PanneauDroit panneauDroit;
	private Magneto magneto;
	private JTableComments tableComments;
	private JTableScenario tableScenario;
	/**
	 * Source of the wind direction; null until setBririvan, and while null getDirectionVent
	 * returns 0 and stateChanged ignores events.
	 */
	private Bririvan bririvan;

	/** TrajectoireRentaRen, et dans le même ordre les vues upwind et vmg */
	private Vector trajectoires = new Vector();
	/**
	 * vuesUpwind and vuesVmg run parallel to trajectoires: index i in all three belongs to the
	 * same trajectory, so every add and remove must touch all three at the same index.
	 */
	private Vector vuesUpwind = new Vector();
	private Vector vuesVmg = new Vector();
	/**
	 * WayPointRentaRen pairs; getWayPoints unwraps them to their models.
	 */
	private Vector wayPoints = new Vector();
	/** Les commentaires (modèles, lus par la table) et leurs CommentRentaRen */
	private Vector comments = new Vector();
	/**
	 * Parallel to comments by index; suppressionComment removes the same index from both.
	 */
	private Vector commentsRentaRen = new Vector();
	private Vector cartes = new Vector();
	/**
	 * Open TinyCoachViewer windows; refreshAll refreshes each one, and retireTinyCoachViewer takes
	 * one out.
	 */
	private Vector tinyCoachViewers = new Vector();
	/**
	 * Trajectoire objects the view centres on; empty means no centring. The array is replaced as a
	 * whole, never changed in place.
	 */
	private Object[] centreuses = new Object[0];

	private Scenario scenario;
	/**
	 * When true, enregistre adds user changes to the scenario.
	 */
	private boolean enregistrementScenario = false;
	private VirtualRun virtualRun;
	private VueVirtualRun vueVirtualRun;
	/**
	 * Optional extra view of part of one trajectory, drawn after the full trajectories; null when
	 * no part is shown.
	 */
	private VuePartieTrajEcran vuePartie;
	private AfficheurBoogie afficheurBoogie;
	private FondDeCarte carteEnCalibrage;
	/**
	 * Non-null while a movie is being encoded, which is what isMovieEcran reports.
	 */
	private EncodeurFilm encodeur;

	// paramètres de la vue
	private PointGeo centre = new PointGeo();
	/**
	 * Used by xMetres and yMetres as map units per pixel: a pixel offset from the screen centre is
	 * multiplied by it.
	 */
	private double rapportPixelMetre = 1;
	/**
	 * Negative means unset: mouseClicked then falls back to the centre's zone, and mouseMoved
	 * shows latitude and longitude only when it is zero or more.
	 */
	private int zone = -1;
	/**
	 * One of the ParamsVue modes COMPLET, TRACE or VOISINAGE.
	 */
	private int modeTrajectoire = COMPLET;
	private boolean trajectoiresVisibles = true;
	private boolean cartesVisibles = true;
	private boolean wayPointsVisibles = false;
	private boolean centrageDynamique = false;
	private boolean affichageVitesseKmh = false;
	private boolean affichageVitesseNoeuds = true;
	private boolean affichageVitesseMph = false;
	private boolean affichagePerpendiculaireVent = false;
	private boolean affichageVitessePres = false;
	private boolean affichageNom = true;
	private int nombrePointsAvantApres = 30;
	private boolean affichageTrackPoints = false;
	private boolean affichageDistance = false;
	private boolean affichageDistanceToMark = false;
	private boolean affichageDistanceProjeteeToMark = false;
	private boolean affichageAnglePres = false;
	private boolean affichageSpeed500 = false;
	private boolean affichageAltitude = false;
	private boolean affichagePourcentage = false;
	private int epaisseur = 2;
	private int visionVitesse = 0;
	/**
	 * Null until setMark is called.
	 */
	private PointGeo mark;
	private boolean colorSpeed = false;
	private SpeedColorSettings colorSettings = new SpeedColorSettings();
	private SpeedColorVueControleur speedColorVueControleur;
	private boolean degradeAutorise = true;
	private boolean vitessesMoyennes = false;
	/**
	 * Pushed into each trajectory when it is added, and again by setDistanceMoyenne.
	 */
	private double distanceMoyenne = 500;
	private boolean affichageVentApparent = false;
	private double vitesseVent = 10;
	private int mapsTransparency = 100;
	private boolean affichageEchelle = true;
	private boolean affichageCouleurs = false;
	/**
	 * Off by default, so fondu does nothing until the "fondu" button or setFonduAutorise turns it
	 * on.
	 */
	private boolean fonduAutorise = false;
	private boolean affichageUTM = false;

	// souris
	private int modeSouris = SOURIS_CENTRAGE;
	/**
	 * Mode to restore after a map calibration ends.
	 */
	private int modeAvantCalibrage = SOURIS_CENTRAGE;
	/**
	 * Set by mouseDragged and cleared by mouseReleased; it is exposed through isDragged together
	 * with the drag start and current mouse position.
	 */
	private boolean dragged = false;
	/**
	 * The drag start is stored in map coordinates, converted on press, while xSouris and ySouris
	 * stay in pixels; getMesureDistance and getAngle convert the latter when they are read.
	 */
	private double xDragDebut, yDragDebut, xSouris, ySouris;
	/** Vrai pendant qu'un changement vient du scénario ou du programme : rien n'est enregistré */
	private boolean depuisScenario = false;

	/**
	 * Builds the Scenario with this controller, so getScenario is non-null from the start, then
	 * loads the speed colours from the user preferences.
	 */
	public ControleurVues(InterfaceGPSAR interfaceGPSAR) {
		this.interfaceGPSAR = interfaceGPSAR;
		scenario = new Scenario(this);
		// Preferences.getByteArray returns the given default, null here, when the key is absent,
		// and the default SpeedColorSettings are then kept.
		byte[] couleurs = InterfaceGPSAR.userPrefs.getByteArray("couleursVitesse", null);
		try {
			// If the bytes cannot be read back or cast, the exception is printed and the default
			// settings stay in place.
			if (couleurs != null) colorSettings = (SpeedColorSettings) utils.PrefObject.bytes2Object(couleurs);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Built only after loading, so the controller wraps the settings actually in use; it is
		// registered as their listener so colour changes reach it.
		speedColorVueControleur = new SpeedColorVueControleur(colorSettings);
		colorSettings.addChangeListener(speedColorVueControleur);
	}

	/** Branche le controleur sur les composants de l'interface */
	public void setComposants(ControleurTemps controleurTemps, Ecran ecran, Altigraphe altigraphe,
			Tachygraphe tachygraphe, UpwindGraph upwindGraph, VmgGraph vmgGraph,
			AfficheurRose afficheurRose, PanneauDroit panneauDroit, Magneto magneto,
			JTableComments tableComments, JTableScenario tableScenario, Date ouverture, Date fermeture) {
		// Everything that needs the screen, the graphs or the time controller starts here, and
		// each display gets a reference back to this controller.
		this.controleurTemps = controleurTemps;
		this.ecran = ecran;
		this.altigraphe = altigraphe;
		this.tachygraphe = tachygraphe;
		this.upwindGraph = upwindGraph;
		this.vmgGraph = vmgGraph;
		this.afficheurRose = afficheurRose;
		this.panneauDroit = panneauDroit;
		this.magneto = magneto;
		this.tableComments = tableComments;
		this.tableScenario = tableScenario;
		ecran.setControleurVues(this);
		altigraphe.setControleurVues(this);
		tachygraphe.setControleurVues(this);
		upwindGraph.setControleurVues(this);
		vmgGraph.setControleurVues(this);
		afficheurRose.setControleurVues(this);
		// Created here rather than in the constructor because it needs the time controller and the
		// right panel; until then virtualRun is null, which miseAjourEcran checks.
		virtualRun = new VirtualRun(this, controleurTemps, panneauDroit,
			interfaceGPSAR.isAnApplication(), ouverture, fermeture);
		// largeur de départ (le menu la change) : à 0 les lignes de départ et d'arrivée n'ont pas de longueur
		virtualRun.setLargeur(50);
		vueVirtualRun = new VueVirtualRun(virtualRun, ecran);
	}

	/**
	 * Until this call, stateChanged ignores every event and the wind direction reads as 0.
	 */
	public void setBririvan(Bririvan bririvan) {
		this.bririvan = bririvan;
	}

	public void message(String s) {
		InterfaceGPSAR.message(s);
	}

	/////////////////////// Trajectoires ///////////////////////

	public Vector getTrajectoires() {
		// Builds a new Vector of the models in insertion order, so changing the result does not
		// change the list held here.
		Vector v = new Vector();
		for (int i = 0; i < trajectoires.size(); i++)
			v.addElement(((TrajectoireRentaRen) trajectoires.elementAt(i)).getModele());
		return v;
	}

	public void ajoutTrajectoire(Trajectoire t) {
		// A trajectory already present, compared by identity, is ignored.
		if (indexOf(t) >= 0) return;
		// The bundle holds the model with its screen, altitude, speed, rose and rose-speed views;
		// the upwind and vmg views go into the parallel vectors at the same index.
		trajectoires.addElement(new TrajectoireRentaRen(t, new VueTrajEcran(t, ecran),
			new VueTrajAlti(t, altigraphe), new VueTrajTachy(t, tachygraphe),
			new VueTrajRose(t, afficheurRose), new VueTrajRoseVitesse(t, afficheurRose)));
		vuesUpwind.addElement(new VueTrajUpwind(t, upwindGraph));
		vuesVmg.addElement(new VueTrajVmg(t, vmgGraph));
		// The new trajectory takes the current averaging distance and wind direction; the wind is
		// kept in radians here and handed over in degrees, so π/2 becomes 90.
		t.setDistanceMoyenne(distanceMoyenne);
		t.miseAjourRemonteeVent(Math.toDegrees(getDirectionVent()));
		// Only the first trajectory frames the view; later ones keep the current framing.
		if (trajectoires.size() == 1) calibrage(t);
		miseAjourMinMaxAltiTachy();
	}

	public void suppressionTrajectoire(Trajectoire t) {
		// Removes the same index from all three parallel vectors so they stay aligned.
		int i = indexOf(t);
		if (i < 0) return;
		trajectoires.removeElementAt(i);
		vuesUpwind.removeElementAt(i);
		vuesVmg.removeElementAt(i);
		// Drops the part view if it shows the removed trajectory.
		if (vuePartie != null && vuePartie.getModele() == t) vuePartie = null;
		// Rebuilds the centring list without t, so centring no longer follows a removed
		// trajectory.
		Vector v = new Vector();
		for (int k = 0; k < centreuses.length; k++)
			if (centreuses[k] != t) v.addElement(centreuses[k]);
		centreuses = v.toArray();
		miseAjourMinMaxAltiTachy();
		refreshAll();
	}

	/**
	 * Compares by identity (==), not equals; returns -1 when absent.
	 */
	private int indexOf(Trajectoire t) {
		for (int i = 0; i < trajectoires.size(); i++)
			if (((TrajectoireRentaRen) trajectoires.elementAt(i)).getModele() == t) return i;
		return -1;
	}

	private TrajectoireRentaRen getRentaRen(int i) {
		return (TrajectoireRentaRen) trajectoires.elementAt(i);
	}

	/////////////////////// Waypoints, commentaires, cartes ///////////////////////

	public void ajoutWayPoint(WayPoint w) {
		// Does not redraw; the waypoint appears at the next screen refresh.
		wayPoints.addElement(new WayPointRentaRen(w, new VueWayPointEcran(w, ecran)));
	}

	public Vector getWayPoints() {
		Vector v = new Vector();
		for (int i = 0; i < wayPoints.size(); i++)
			v.addElement(((WayPointRentaRen) wayPoints.elementAt(i)).getModele());
		return v;
	}

	/**
	 * The comments table re-reads getComments, which returns this same vector, so the table is
	 * notified only after both vectors are updated.
	 */
	public void ajoutComment(Comment c) {
		comments.addElement(c);
		commentsRentaRen.addElement(new CommentRentaRen(c, new VueCommentEcran(c, ecran)));
		if (tableComments != null) tableComments.commentsChangeEvent();
		refreshScreen();
	}

	public void suppressionComment(Comment c) {
		// Vector.indexOf uses equals; the same index is then removed from the parallel
		// commentsRentaRen.
		int i = comments.indexOf(c);
		if (i < 0) return;
		comments.removeElementAt(i);
		commentsRentaRen.removeElementAt(i);
		if (tableComments != null) tableComments.commentsChangeEvent();
	}

	public Vector getComments() {
		// Returns the held vector itself, not a copy, so the table sees later additions and
		// removals.
		return comments;
	}

	public void ajoutFondDeCarte(FondDeCarte f) {
		cartes.addElement(new FondDeCarteRentaRen(f, new VueFondDeCarte(f, ecran)));
		refreshScreen();
	}

	public Vector getFondsDeCarte() {
		Vector v = new Vector();
		for (int i = 0; i < cartes.size(); i++)
			v.addElement(((FondDeCarteRentaRen) cartes.elementAt(i)).getModel());
		return v;
	}

	/** La carte qui reçoit les points géographiques cliqués en mode calibrage */
	public void setCarteEnCalibrage(FondDeCarte f) {
		// Null only clears the map and leaves the mouse mode as it is.
		carteEnCalibrage = f;
		if (f == null) return;
		// Saves the current mode so mouseClicked can restore it after the second reference point.
		modeAvantCalibrage = modeSouris;
		setModeSouris(SOURIS_CALIBRAGE);
	}

	/////////////////////// Scénario ///////////////////////

	public Scenario getScenario() {
		return scenario;
	}

	public void addScenarioItem(ScenarioItem item) {
		// The scenario table is told to re-read after each change to the scenario.
		scenario.addItem(item);
		if (tableScenario != null) tableScenario.scenarioChangeEvent();
	}

	public void suppressionScenarioItem(int i) {
		scenario.removeElement(i);
		if (tableScenario != null) tableScenario.scenarioChangeEvent();
	}

	public void effaceScenario() {
		scenario.eraseAll();
		if (tableScenario != null) tableScenario.scenarioChangeEvent();
	}

	public void applyScenario(Date date) {
		// Delegates to the Scenario that was built in the constructor with this controller.
		scenario.applyScenario(date);
	}

	public void setEnregistrementScenario(boolean b) {
		enregistrementScenario = b;
	}

	/** Enregistre un changement fait par l'utilisateur, si l'enregistrement est en marche */
	private void enregistre(ScenarioItem item) {
		// Records only while recording is on and no scenario-driven change is in progress.
		if (enregistrementScenario && !depuisScenario) addScenarioItem(item);
	}

	private Date maintenant() {
		// Uses the playback time, or the wall clock before setComposants has provided a time
		// controller.
		return controleurTemps == null ? new Date() : controleurTemps.getDateCourante();
	}

	/////////////////////// Setters du scénario ///////////////////////

	public void setCartesVisibles(boolean b, boolean fromScenario) {
		// Records only a user change that actually changes the value, keeping both the old and the
		// new value in the item.
		if (!fromScenario && b != cartesVisibles)
			enregistre(new ScenarioCartesVisiblesItem(this, maintenant(), cartesVisibles, b));
		cartesVisibles = b;
		// A replayed change ticks the right-panel button; a user change already came from that
		// button.
		if (fromScenario) coche("cartes", b);
		// The fade starts before the redraw, so its first image is the one still on screen.
		fondu();
		refreshScreen();
	}

	public void setWayPointsVisibles(boolean b) {
		// Sets the flag only: no recording, no button, no redraw.
		wayPointsVisibles = b;
	}

	public void setWayPointsVisibles(boolean b, boolean fromScenario) {
		if (!fromScenario && b != wayPointsVisibles)
			enregistre(new ScenarioWaypointsVisiblesItem(this, maintenant(), wayPointsVisibles, b));
		wayPointsVisibles = b;
		if (fromScenario) coche("wps", b);
		fondu();
		refreshScreen();
	}

	public void setTrajectoiresVisibles(boolean b, boolean fromScenario) {
		if (!fromScenario && b != trajectoiresVisibles)
			enregistre(new ScenarioTrajectoiresVisiblesItem(this, maintenant(), trajectoiresVisibles, b));
		trajectoiresVisibles = b;
		if (fromScenario) coche("trajectoires", b);
		fondu();
		refreshScreen();
	}

	public void setModeTrajectoire(int mode, boolean fromScenario) {
		if (!fromScenario && mode != modeTrajectoire)
			enregistre(new ScenarioModeTrajectoireItem(this, maintenant(), modeTrajectoire, mode));
		modeTrajectoire = mode;
		// Maps the mode to its button name; any mode other than COMPLET or TRACE ticks
		// "trajVoisinages".
		if (fromScenario) coche(mode == COMPLET ? "trajCompletes" : mode == TRACE ? "trajTraces" : "trajVoisinages", true);
		fondu();
		refreshScreen();
	}

	public void setNombrePointsAvantApres(int n, boolean fromScenario) {
		if (!fromScenario && n != nombrePointsAvantApres)
			enregistre(new ScenarioNombrePointsItem(this, maintenant(), nombrePointsAvantApres, n));
		// This parameter has no button and no fade, so it only records and redraws.
		nombrePointsAvantApres = n;
		refreshScreen();
	}

	public void setCentrageDynamique(boolean b, boolean fromScenario) {
		if (!fromScenario && b != centrageDynamique)
			enregistre(new ScenarioAutoCentrageItem(this, maintenant(), centrageDynamique, b));
		centrageDynamique = b;
		if (fromScenario) coche("centrageDyn", b);
		refreshScreen();
	}

	/** Un changement venu du scénario met aussi la case du panneau droit de ce nom dans l'état b */
	private void coche(String nom, boolean b) {
		// Does nothing before setComposants has set the right panel.
		if (panneauDroit != null) coche(panneauDroit, nom, b);
	}

	/**
	 * Walks the component tree depth first and sets every AbstractButton with the given name, so
	 * duplicates all change. setSelected fires no ActionEvent, so actionPerformed does not run
	 * again.
	 */
	private static void coche(java.awt.Container c, String nom, boolean b) {
		java.awt.Component[] fils = c.getComponents();
		for (int i = 0; i < fils.length; i++) {
			if (fils[i] instanceof AbstractButton && nom.equals(fils[i].getName()))
				((AbstractButton) fils[i]).setSelected(b);
			else if (fils[i] instanceof java.awt.Container) coche((java.awt.Container) fils[i], nom, b);
		}
	}

	/** Direction du vent en radians (0 : vent du nord) */
	public void setDirectionVent(double direction, boolean fromScenario) {
		// Raises depuisScenario around the call so that a change notification reaching
		// stateChanged during it is not recorded, then clears it. bririvan must be set.
		depuisScenario = fromScenario;
		bririvan.setDirection(direction);
		depuisScenario = false;
	}

	/** Curseur du magnétoscope ; quand c'est le scénario qui le place, l'accélération est déjà fixée */
	public void setAcceleration(int acceleration) {
		// While depuisScenario is set, the call comes from the slider that this controller is
		// moving, so it is ignored.
		if (depuisScenario) return;
		setAcceleration(acceleration, false);
	}

	public void setAcceleration(int acceleration, boolean fromScenario) {
		// Needs controleurTemps, so setComposants must have run.
		int avant = controleurTemps.getAcceleration();
		if (!fromScenario && acceleration != avant)
			enregistre(new ScenarioSpeedItem(this, maintenant(), avant, acceleration));
		controleurTemps.setAcceleration(acceleration);
		if (fromScenario && magneto != null) {
			// le curseur arrondit : il ne doit pas renvoyer sa propre valeur
			depuisScenario = true;
			magneto.setCurseurAcceleration(acceleration);
			depuisScenario = false;
			// The text field is set outside the guard, with the exact value rather than the
			// slider's rounded one.
			magneto.setChampAcceleration(acceleration);
		}
	}

	public void setRapportPixelMetre(double r, boolean fromScenario) {
		// Three guards: replayed changes, slider echoes while depuisScenario is set, and unchanged
		// values are never recorded.
		if (!fromScenario && !depuisScenario && r != rapportPixelMetre)
			enregistre(new ScenarioScaleItem(this, maintenant(), rapportPixelMetre, r));
		if (fromScenario && magneto != null) {
			// The zoom slider is moved under the guard so that its callback is not recorded again.
			depuisScenario = true;
			magneto.setCurseurZoom(r);
			depuisScenario = false;
		}
		rapportPixelMetre = r;
		// refreshAll, because the scale is also used by the graphs, the rose and the viewer
		// windows.
		refreshAll();
	}

	public void setCentre(double x, double y) {
		// Moves the centre without recording; centrer is the recording path.
		centre.moveTo(x, y);
		refreshScreen();
	}

	/** Centrage demandé par l'utilisateur : il est enregistré dans le scénario */
	public void centrer(double x, double y) {
		// Records the old and the new centre even when they are equal.
		enregistre(new ScenarioCentrageItem(this, maintenant(), centre.getX(), centre.getY(), x, y));
		setCentre(x, y);
	}

	public void setCentreuses(Object[] trajs) {
		// The item keeps the trajectory names of the old and new sets, not the objects.
		enregistre(new ScenarioCentreusesItem(this, maintenant(), noms(centreuses), noms(trajs)));
		centreuses = trajs;
		// Centres right away on the mean position of the new set.
		centrageSurCentreuses();
		refreshAll();
	}

	public void setCentreusesByNames(String[] noms, boolean fromScenario) {
		// Keeps every loaded trajectory whose name equals a trimmed entry, so one name can select
		// several trajectories and unknown names are ignored. The order follows trajectoires, not
		// noms.
		Vector v = new Vector();
		for (int i = 0; i < trajectoires.size(); i++) {
			Trajectoire t = getRentaRen(i).getModele();
			for (int k = 0; k < noms.length; k++)
				if (noms[k].trim().equals(t.getNom())) v.addElement(t);
		}
		if (!fromScenario)
			enregistre(new ScenarioCentreusesItem(this, maintenant(), noms(centreuses), noms));
		centreuses = v.toArray();
		centrageSurCentreuses();
		refreshAll();
	}

	private String[] noms(Object[] trajs) {
		String[] noms = new String[trajs.length];
		// Each element must be a Trajectoire, otherwise the cast throws ClassCastException.
		for (int i = 0; i < trajs.length; i++) noms[i] = ((Trajectoire) trajs[i]).getNom();
		return noms;
	}

	/** Centre la vue sur la position moyenne des trajectoires centreuses */
	private void centrageSurCentreuses() {
		// An empty list leaves the centre where it is.
		if (centreuses.length == 0) return;
		double x = 0, y = 0;
		for (int i = 0; i < centreuses.length; i++) {
			x += ((Trajectoire) centreuses[i]).getPositionActuelle().getX();
			y += ((Trajectoire) centreuses[i]).getPositionActuelle().getY();
		}
		// Mean of the current positions: two trajectories at x = 100 and x = 300 put the centre at
		// x = 200.
		centre.moveTo(x / centreuses.length, y / centreuses.length);
	}

	/** Centrage dynamique : recentre dès qu'une centreuse sort du cadre */
	private void controleCentrage() {
		// Runs at the end of miseAjourEcran. It stops at the first centring trajectory that is
		// outside the frame, and centring trajectories that are no longer loaded are skipped.
		if (!centrageDynamique) return;
		for (int k = 0; k < centreuses.length; k++) {
			int i = indexOf((Trajectoire) centreuses[k]);
			if (i >= 0 && !getRentaRen(i).getVueTrajEcran().isDansCadre()) {
				// l'image vient d'être dessinée avec l'ancien centre : elle est refaite s'il a bougé
				double x = centre.getX(), y = centre.getY();
				centrageSurCentreuses();
				if (x != centre.getX() || y != centre.getY()) refreshScreen();
				return;
			}
		}
	}

	/////////////////////// Cadrage ///////////////////////

	public void calibrage(Trajectoire t) {
		calibrage(new Object[] {t});
	}

	public void calibrage(Object[] trajs) {
		// Nothing happens with no trajectories or before setComposants.
		if (trajs.length == 0 || ecran == null) return;
		// Starts from a new MinimaMaxima built from the first trajectory's box and extends it with
		// each of the others.
		MinimaMaxima zone = new MinimaMaxima(((Trajectoire) trajs[0]).getMinimaMaxima());
		for (int i = 1; i < trajs.length; i++)
			zone.etendreZone(((Trajectoire) trajs[i]).getMinimaMaxima());
		// A screen smaller than 100 pixels, or not yet laid out, counts as 100 so that the ratio
		// stays bounded.
		double largeur = Math.max(ecran.getWidth(), 100);
		double hauteur = Math.max(ecran.getHeight(), 100);
		// Takes the larger of the width and height ratios plus a 10% margin: a box 2000 wide and
		// 500 high on an 800×600 screen gives max(2.5, 0.83) × 1.1 = 2.75.
		double rapport = Math.max((zone.getMaxLongitude() - zone.getMinLongitude()) / largeur,
			(zone.getMaxLatitude() - zone.getMinLatitude()) / hauteur) * 1.1;
		// A box of zero size, such as a single point, gives 0, which is replaced by 1.
		if (rapport <= 0) rapport = 1;
		// le cadrage demandé est enregistré dans le scénario comme un centrage et une échelle
		enregistre(new ScenarioCentrageItem(this, maintenant(), centre.getX(), centre.getY(),
			(zone.getMinLongitude() + zone.getMaxLongitude()) / 2, (zone.getMinLatitude() + zone.getMaxLatitude()) / 2));
		if (rapport != rapportPixelMetre)
			enregistre(new ScenarioScaleItem(this, maintenant(), rapportPixelMetre, rapport));
		// l'hémisphère des trajectoires, que gardent les points tirés du centre (clics, souris)
		centre.setHemisphereNord(((Trajectoire) trajs[0]).getPoint(0).getHemisphereNord());
		setCentre((zone.getMinLongitude() + zone.getMaxLongitude()) / 2,
			(zone.getMinLatitude() + zone.getMaxLatitude()) / 2);
		// The slider moves under the guard because the scale was already recorded above.
		if (magneto != null) {
			depuisScenario = true;
			magneto.setCurseurZoom(rapport);
			depuisScenario = false;
		}
		// Assigned after the slider, so a rounded value sent back by the slider is overwritten
		// with the exact ratio.
		rapportPixelMetre = rapport;
		refreshAll();
	}

	/////////////////////// Dessin ///////////////////////

	public void miseAjourEcran() {
		// Does nothing until the screen has a graphics context.
		if (ecran.getGraphique() == null) return;
		// Draws back to front: maps, waypoints, trajectories, the part view, comments, then the
		// virtual run.
		if (cartesVisibles)
			for (int i = 0; i < cartes.size(); i++)
				((FondDeCarteRentaRen) cartes.elementAt(i)).getVueFondDeCarte().raffraichir(this);
		if (wayPointsVisibles)
			for (int i = 0; i < wayPoints.size(); i++)
				((WayPointRentaRen) wayPoints.elementAt(i)).getVueWayPointEcran().raffraichir(this);
		for (int i = 0; i < trajectoires.size(); i++)
			getRentaRen(i).getVueTrajEcran().raffraichir(this);
		if (vuePartie != null) vuePartie.raffraichir(this);
		for (int i = 0; i < commentsRentaRen.size(); i++)
			((CommentRentaRen) commentsRentaRen.elementAt(i)).getVueCommentEcran().raffraichir(this);
		// The virtual run is drawn only once it has an arrival point.
		if (virtualRun != null && virtualRun.getPointArrivee() != null) vueVirtualRun.raffraichir(this);
		// Checked after drawing, so a trajectory that left the frame triggers a recentre and a
		// second redraw.
		controleCentrage();
	}

	public void miseAjourAltigraphe() {
		for (int i = 0; i < trajectoires.size(); i++)
			getRentaRen(i).getVueTrajAlti().raffraichir(this);
	}

	public void miseAjourTachygraphe() {
		for (int i = 0; i < trajectoires.size(); i++)
			getRentaRen(i).getVueTrajTachy().raffraichir(this);
	}

	public void miseAjourUpwindGraphe() {
		for (int i = 0; i < vuesUpwind.size(); i++)
			((VueTrajUpwind) vuesUpwind.elementAt(i)).raffraichir(this);
	}

	public void miseAjourVmgGraphe() {
		for (int i = 0; i < vuesVmg.size(); i++)
			((VueTrajVmg) vuesVmg.elementAt(i)).raffraichir(this);
	}

	public void miseAjourRose() {
		for (int i = 0; i < trajectoires.size(); i++) {
			getRentaRen(i).getVueTrajRose().raffraichir(this);
			getRentaRen(i).getVueTrajRoseVitesse().raffraichir(this);
		}
	}

	/** Bornes des graphes d'après toutes les trajectoires */
	public void miseAjourMinMaxAltiTachy() {
		// Does nothing before setComposants.
		if (altigraphe == null) return;
		// These defaults apply only when there is no trajectory.
		double altiMin = 0, altiMax = 10, vMin = 0, vMax = 10, upMin = 0, upMax = 10, vmgMin = -5, vmgMax = 5;
		for (int i = 0; i < trajectoires.size(); i++) {
			Trajectoire t = getRentaRen(i).getModele();
			// The first trajectory seeds the bounds so the defaults never widen them; the rest
			// take the union, so altitudes 5–20 and 0–12 give 0–20.
			if (i == 0) {
				altiMin = t.getAltiMin(); altiMax = t.getAltiMax();
				vMin = t.getVmin(); vMax = t.getVmax();
				upMin = t.getRemonteeVentMin(); upMax = t.getRemonteeVentMax();
				vmgMin = t.getVmgMin(); vmgMax = t.getVmgMax();
			}
			altiMin = Math.min(altiMin, t.getAltiMin()); altiMax = Math.max(altiMax, t.getAltiMax());
			vMin = Math.min(vMin, t.getVmin()); vMax = Math.max(vMax, t.getVmax());
			upMin = Math.min(upMin, t.getRemonteeVentMin()); upMax = Math.max(upMax, t.getRemonteeVentMax());
			vmgMin = Math.min(vmgMin, t.getVmgMin()); vmgMax = Math.max(vmgMax, t.getVmgMax());
		}
		bornes(altigraphe, altiMin, altiMax);
		bornes(tachygraphe, vMin, vMax);
		bornes(upwindGraph, upMin, upMax);
		bornes(vmgGraph, vmgMin, vmgMax);
	}

	private void bornes(ixrazo.SortieGraph graphe, double min, double max) {
		// An empty or inverted range becomes one unit wide: a flat altitude of 3..3 is shown as
		// 3..4.
		if (max <= min) max = min + 1;
		graphe.setValueMin(min);
		graphe.setValueMax(max);
		graphe.etablirGraduation();
	}

	public void refreshScreen() {
		if (ecran != null) ecran.refresh();
	}

	public void refreshAll() {
		refreshScreen();
		// altigraphe stands for all the graphs, which setComposants sets together. Graphs are
		// redrawn only when active; the rose and the viewer windows are always redrawn.
		if (altigraphe == null) return;
		if (altigraphe.getEstActif()) altigraphe.refresh();
		if (tachygraphe.getEstActif()) tachygraphe.refresh();
		if (upwindGraph.getEstActif()) upwindGraph.refresh();
		if (vmgGraph.getEstActif()) vmgGraph.refresh();
		afficheurRose.refresh();
		for (int i = 0; i < tinyCoachViewers.size(); i++)
			((TinyCoachViewer) tinyCoachViewers.elementAt(i)).refresh();
	}

	/** Fondu vers la nouvelle vue : l'image prise tout de suite est l'ancienne ; initFondu lance son propre fil */
	private void fondu() {
		// Skipped when there is no image to fade from yet, or when the fade is turned off.
		if (ecran != null && ecran.getImage() != null && fonduAutorise)
			ecran.initFondu();
	}

	/** Montre une partie de trajectoire (un run des statistiques) ; null l'enlève */
	public void setPartieTrajectoire(Trajectoire t, int debut, int fin) {
		// debut and fin are handed unchanged to the part view.
		vuePartie = (t == null) ? null : new VuePartieTrajEcran(t, ecran, debut, fin);
		refreshScreen();
	}

	/** Amène le temps à date ; en temps synchronisé il se compte depuis debut, le début de sa trajectoire */
	public void allerA(Date date, Date debut) {
		// In synchronised time the date is sent as milliseconds since debut: 10:05 with a start of
		// 10:00 gives 300000.
		if (controleurTemps.isSynchro())
			controleurTemps.setDateCourante(date.getTime() - debut.getTime());
		else
			controleurTemps.setDateCourante(date);
		// After the date, the sliders follow, then the trajectories are checked against the new
		// time.
		controleurTemps.miseAjourSliderCourant();
		controleurTemps.miseAjourPositionSlider();
		controleurTemps.controlerTrajectoires();
	}

	/////////////////////// Vent ///////////////////////

	public void stateChanged(ChangeEvent e) {
		// la bririvan prévient dès l'abonnement, avant setBririvan
		if (bririvan == null) return;
		// A live event only redraws; nothing is recorded or recomputed.
		if (e instanceof ChangeLiveEvent) {
			refreshScreen();
			return;
		}
		double avant = 0;
		// The previous direction is taken from the first trajectory, in degrees converted to
		// radians, because this controller keeps no copy.
		if (trajectoires.size() > 0) avant = Math.toRadians(getRentaRen(0).getModele().getWind());
		// Records only when trajectories exist and the direction actually changed.
		if (!depuisScenario && trajectoires.size() > 0 && avant != bririvan.getDirection())
			enregistre(new ScenarioWindDirectionItem(this, maintenant(), avant, bririvan.getDirection()));
		double degres = Math.toDegrees(bririvan.getDirection());
		// Every trajectory recomputes its upwind values from the new direction in degrees, so the
		// graph bounds are refreshed after it.
		for (int i = 0; i < trajectoires.size(); i++)
			getRentaRen(i).getModele().miseAjourRemonteeVent(degres);
		miseAjourMinMaxAltiTachy();
		refreshAll();
	}

	public void setWindFromTrajectoire(Trajectoire t) {
		// Does nothing without a bririvan; passed as a replayed change so it is not recorded.
		if (bririvan != null) setDirectionVent(Math.toRadians(t.getWind()), true);
	}

	/////////////////////// Boutons du panneau droit ///////////////////////

	public void actionPerformed(ActionEvent e) {
		// The source must be an AbstractButton with a non-null name. Every test runs, not an
		// else-if chain; distinct names let only one match.
		AbstractButton b = (AbstractButton) e.getSource();
		String nom = b.getName();
		if (nom.equals("cartes")) setCartesVisibles(b.isSelected(), false);
		if (nom.equals("wps")) setWayPointsVisibles(b.isSelected(), false);
		if (nom.equals("trajectoires")) setTrajectoiresVisibles(b.isSelected(), false);
		// The first group goes through the recording setters; the display options below set their
		// flags directly and are not recorded.
		if (nom.equals("trajCompletes")) setModeTrajectoire(COMPLET, false);
		if (nom.equals("trajTraces")) setModeTrajectoire(TRACE, false);
		if (nom.equals("trajVoisinages")) setModeTrajectoire(VOISINAGE, false);
		if (nom.equals("centrageDyn")) setCentrageDynamique(b.isSelected(), false);
		// options d'affichage du menu
		boolean selectionne = b.isSelected();
		if (nom.equals("kmh")) affichageVitesseKmh = selectionne;
		if (nom.equals("noeuds")) affichageVitesseNoeuds = selectionne;
		if (nom.equals("mph")) affichageVitesseMph = selectionne;
		if (nom.equals("affichageNom")) affichageNom = selectionne;
		if (nom.equals("affichageDistance")) affichageDistance = selectionne;
		if (nom.equals("distanceToMark")) affichageDistanceToMark = selectionne;
		if (nom.equals("distanceProjeteeToMark")) affichageDistanceProjeteeToMark = selectionne;
		if (nom.equals("anglePres")) affichageAnglePres = selectionne;
		if (nom.equals("vitessePres")) affichageVitessePres = selectionne;
		if (nom.equals("pourcentage")) affichagePourcentage = selectionne;
		if (nom.equals("altitude")) affichageAltitude = selectionne;
		if (nom.equals("trackPoints")) affichageTrackPoints = selectionne;
		if (nom.equals("perpendiculaireVent")) affichagePerpendiculaireVent = selectionne;
		if (nom.equals("ventApparent")) affichageVentApparent = selectionne;
		if (nom.equals("vitessesMoyennes")) vitessesMoyennes = selectionne;
		if (nom.equals("colorSpeed")) colorSpeed = selectionne;
		if (nom.equals("degrade")) degradeAutorise = selectionne;
		if (nom.equals("affichageEchelle")) affichageEchelle = selectionne;
		if (nom.equals("affichageCouleurs")) affichageCouleurs = selectionne;
		if (nom.equals("fondu")) fonduAutorise = selectionne;
		if (nom.equals("coordonneesUTM")) {
			affichageUTM = selectionne;
			// The UTM option also switches the coordinate labels of the right panel.
			panneauDroit.miseAjourLabels(selectionne);
		}
		// Runs after every action, even a name that matched nothing.
		refreshAll();
	}

	/////////////////////// Souris ///////////////////////

	public void setModeSouris(int mode) {
		// Does not update modeAvantCalibrage, so a calibration in progress still returns to the
		// mode saved when it began.
		modeSouris = mode;
	}

	private double xMetres(double xPixel) {
		// Example: centre x 1000, width 800, pixel 500 and ratio 2 give 1000 + 100 × 2 = 1200.
		return centre.getX() + (xPixel - ecran.getWidth() / 2.) * rapportPixelMetre;
	}

	private double yMetres(double yPixel) {
		// Screen y grows downward, so the offset is subtracted: centre y 5000, height 600, pixel
		// 100 and ratio 2 give 5000 − (−200) × 2 = 5400.
		return centre.getY() - (yPixel - ecran.getHeight() / 2.) * rapportPixelMetre;
	}

	public void mouseClicked(MouseEvent e) {
		double x = xMetres(e.getX()), y = yMetres(e.getY());
		// Uses the set zone, or the centre's zone while the zone is still negative.
		int z = zone < 0 ? centre.getZone() : zone;
		switch (modeSouris) {
		case SOURIS_CENTRAGE:
			centrer(x, y);
			break;
		case SOURIS_SEGMENT:
			// The first trajectory whose screen view finds a segment at the point wins; the inner
			// break leaves only the loop.
			for (int i = 0; i < trajectoires.size(); i++) {
				int s = getRentaRen(i).getVueTrajEcran().trouveSegmentChoisi(x, y, this);
				if (s >= 0) {
					Trajectoire t = getRentaRen(i).getModele();
					allerA(t.getDate(s), t.getDateDebut());
					break;
				}
			}
			break;
		case SOURIS_COMMENTAIRE:
			// The comment starts and ends at the current time, each held in its own Date.
			Date d = new Date(controleurTemps.getDateCourante().getTime());
			Comment c = new Comment("", new PointGeo(z, x, y, 0, centre.getHemisphereNord()), d, new Date(d.getTime()),
				12, false, java.awt.Color.BLACK, false);
			c.setFixedPosition(e.getX(), e.getY());
			Window w = SwingUtilities.getWindowAncestor(ecran);
			// le dialogue modal s'affiche lui-même et ne rend la main qu'une fois fermé
			new CommentInput(w instanceof JFrame ? (JFrame) w : null, c);
			// Added only with non-empty text; a dialog closed without input leaves the initial "".
			if (c.getText() != null && c.getText().length() > 0) ajoutComment(c);
			break;
		case SOURIS_VIRTUAL_RUN:
			// Appends the clicked point to the virtual run.
			virtualRun.enfilePoint(new WayPoint(z, 0, x, y, centre.getHemisphereNord()));
			refreshScreen();
			break;
		case SOURIS_CALIBRAGE:
			if (carteEnCalibrage != null) {
				// Each click adds a reference point; at two, the map is added to the display and
				// calibration ends.
				carteEnCalibrage.push(new PointGeo(z, x, y, 0, centre.getHemisphereNord()));
				if (carteEnCalibrage.hasTwoRefPoints()) {
					ajoutFondDeCarte(carteEnCalibrage);
					carteEnCalibrage = null;
					// le mode choisi au menu revient
					modeSouris = modeAvantCalibrage;
				}
			}
			break;
		}
	}

	public void mousePressed(MouseEvent e) {
		// The drag start is stored in map coordinates at press time.
		xDragDebut = xMetres(e.getX());
		yDragDebut = yMetres(e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		// Redraws once at the end of a drag, with dragged already false.
		if (dragged) {
			dragged = false;
			refreshScreen();
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Each drag event stores the pixel position and redraws.
		dragged = true;
		xSouris = e.getX();
		ySouris = e.getY();
		refreshScreen();
	}

	public void mouseMoved(MouseEvent e) {
		if (panneauDroit == null) return;
		double x = xMetres(e.getX()), y = yMetres(e.getY());
		// UTM values are shown truncated to int; latitude and longitude only when the zone is
		// known; otherwise nothing is updated.
		if (affichageUTM) {
			panneauDroit.setXUTM("" + (int) x);
			panneauDroit.setYUTM("" + (int) y);
		}
		else if (zone >= 0) {
			PointGeo p = new PointGeo(zone, x, y, 0, centre.getHemisphereNord());
			panneauDroit.setLatitudeString(utils.FormatsNombres.format25.format(p.getLatitudeWGS84()));
			panneauDroit.setLongitudeString(utils.FormatsNombres.format35.format(p.getLongitudeWGS84()));
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public boolean isDragged() {
		return dragged;
	}

	public double getXdragDebut() {
		return xDragDebut;
	}

	public double getYdragDebut() {
		return yDragDebut;
	}

	public double getXsouris() {
		return xSouris;
	}

	public double getYsouris() {
		return ySouris;
	}

	public double getMesureDistance() {
		// Straight-line distance in map units between the press point and the current mouse
		// position: offsets of 3 and 4 give 5.
		return Math.sqrt(Math.pow(xMetres(xSouris) - xDragDebut, 2) + Math.pow(yMetres(ySouris) - yDragDebut, 2));
	}

	/** Angle de la mesure, en degrés depuis le nord dans le sens des aiguilles d'une montre */
	public double getAngle() {
		// atan2 gets dx first, so 0 points north and east is 90: dx = 1, dy = 0 gives 90, and dx =
		// −1 gives −90, which is returned as 270.
		double a = Math.toDegrees(Math.atan2(xMetres(xSouris) - xDragDebut, yMetres(ySouris) - yDragDebut));
		return a < 0 ? a + 360 : a;
	}

	/////////////////////// Fenêtres ///////////////////////

	public void lanceTinyCoachViewer(Trajectoire t) {
		// la fenêtre prend elle-même un des emplacements empilés (et le rend à sa fermeture) :
		// elle ne reçoit que son abscisse, le bord gauche de l'écran
		TinyCoachViewer tcv = new TinyCoachViewer(t, this, 0);
		// Registered so that refreshAll also refreshes the window until retireTinyCoachViewer
		// removes it.
		tinyCoachViewers.addElement(tcv);
		tcv.refresh();
	}

	public void retireTinyCoachViewer(TinyCoachViewer tcv) {
		tinyCoachViewers.removeElement(tcv);
	}

	/** Ouvre l'outil d'analyse s'il est ferme, et y ajoute une ligne par trajectoire */
	public void boogie() {
		// Reuses an open window; each call adds one row per trajectory, so repeated calls add
		// repeated rows.
		if (afficheurBoogie == null)
			afficheurBoogie = new AfficheurBoogie(this, interfaceGPSAR.isAnApplication());
		for (int i = 0; i < trajectoires.size(); i++) {
			Trajectoire t = getRentaRen(i).getModele();
			afficheurBoogie.ajoutBoogieData(new BoogieData(t.getCouleur(), t.getNom(),
				new Date(t.getDateActuelle().getTime()), t.getWind(), t.stringBabordTribord(),
				t.getSpeedMoyenne(), t.getVmgMoyenne(), t.getAngleToWindMoyenne(),
				t.getLongueurPartielle(), t.getTempsMoyenne()));
		}
	}

	public void dropBoogie() {
		// Forgets the window, so the next boogie call opens a new one.
		afficheurBoogie = null;
	}

	public VirtualRun getVirtualRun() {
		return virtualRun;
	}

	/////////////////////// Film ///////////////////////

	public boolean isMovieEcran() {
		return encodeur != null;
	}

	public EncodeurFilm getEncodeur() {
		return encodeur;
	}

	public void setEncodeur(EncodeurFilm e) {
		encodeur = e;
	}

	/////////////////////// Paramètres de la vue ///////////////////////

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
		// Also set on the centre so that points built from it share the zone; no redraw.
		centre.setZone(zone);
	}

	public int getAcceleration() {
		// Reports 1 before setComposants.
		return controleurTemps == null ? 1 : controleurTemps.getAcceleration();
	}

	public Date getDateCourante() {
		// Needs controleurTemps, so setComposants must have run.
		return controleurTemps.getDateCourante();
	}

	public PointGeo getCentre() {
		return centre;
	}

	public double getRapportPixelMetre() {
		return rapportPixelMetre;
	}

	public double getDirectionVent() {
		// Radians, or 0 while no bririvan is set.
		return bririvan == null ? 0 : bririvan.getDirection();
	}

	public boolean isWayPointsVisibles() {return wayPointsVisibles;}
	public boolean isTrajectoiresVisibles() {return trajectoiresVisibles;}
	public int getModeTrajectoire() {return modeTrajectoire;}
	public boolean isAffichageVitesseKmh() {return affichageVitesseKmh;}
	public boolean isAffichageVitesseNoeuds() {return affichageVitesseNoeuds;}
	public boolean isAffichageVitesseMph() {return affichageVitesseMph;}
	public boolean isAffichagePerpendiculaireVent() {return affichagePerpendiculaireVent;}
	public boolean isAffichageVitessePres() {return affichageVitessePres;}
	public boolean isAffichageNom() {return affichageNom;}
	public int getNombrePointsAvantApres() {return nombrePointsAvantApres;}
	public boolean isAffichageTrackPoints() {return affichageTrackPoints;}
	public boolean isAffichageDistance() {return affichageDistance;}
	public boolean isAffichageDistanceToMark() {return affichageDistanceToMark;}
	public boolean isAffichageDistanceProjeteeToMark() {return affichageDistanceProjeteeToMark;}
	public boolean isAffichageAnglePres() {return affichageAnglePres;}
	public boolean isAffichageSpeed500() {return affichageSpeed500;}
	public boolean isAffichageAltitude() {return affichageAltitude;}
	public boolean isAffichagePourcentage() {return affichagePourcentage;}
	public int getEpaisseur() {return epaisseur;}
	public int getVisionVitesse() {return visionVitesse;}
	public PointGeo getMark() {return mark;}
	public boolean isColorSpeed() {return colorSpeed;}
	public SpeedColorSettings getColorSettings() {return colorSettings;}
	public boolean isDegradeAutorise() {return degradeAutorise;}
	public boolean isVitessesMoyennes() {return vitessesMoyennes;}
	public double getDistanceMoyenne() {return distanceMoyenne;}
	public boolean isAffichageVentApparent() {return affichageVentApparent;}
	public double getVitesseVent() {return vitesseVent;}
	public int getMapsTransparency() {return mapsTransparency;}
	public boolean isAffichageEchelle() {return affichageEchelle;}
	public boolean isAffichageCouleurs() {return affichageCouleurs;}
	public boolean isFonduAutorise() {return fonduAutorise;}
	public boolean isAffichageUTM() {return affichageUTM;}
	public SpeedColorVueControleur getSpeedColorVueControleur() {return speedColorVueControleur;}

	/**
	 * Sets the flag only; the next fondu call uses it.
	 */
	public void setFonduAutorise(boolean b) {fonduAutorise = b;}

	public void setEpaisseur(int e) {
		epaisseur = e;
		refreshScreen();
	}

	/** Seuil en pourcentage de la vitesse maximale en dessous duquel les segments sont cachés */
	public void setVisionVitesse(int v) {
		visionVitesse = v;
		refreshScreen();
	}

	/** Distance sur laquelle chaque trajectoire calcule ses moyennes */
	public void setDistanceMoyenne(double d) {
		distanceMoyenne = d;
		for (int i = 0; i < trajectoires.size(); i++) {
			Trajectoire t = getRentaRen(i).getModele();
			t.setDistanceMoyenne(d);
			t.calculeDonneesTrajectoire(t.getDateActuelle());
		}
		refreshAll();
	}

	/** Vitesse du vent en noeuds, pour le vent apparent */
	public void setVitesseVent(double v) {
		vitesseVent = v;
		refreshScreen();
	}

	public void setMapsTransparency(int t) {
		mapsTransparency = t;
		refreshScreen();
	}

	public void setMark(PointGeo p) {
		mark = p;
		refreshScreen();
	}

	/** Garde les couleurs des vitesses dans les préférences */
	public void sauveCouleurs() {
		try {
			InterfaceGPSAR.userPrefs.putByteArray("couleursVitesse", utils.PrefObject.object2Bytes(colorSettings));
		}
		catch (java.io.IOException e) {
			e.printStackTrace();
		}
		refreshScreen();
	}
}
