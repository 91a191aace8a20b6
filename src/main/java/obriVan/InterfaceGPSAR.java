/*
 * Builds both controllers, the panels and the graphs, hands them to ControleurVues through
 * setComposants, lays them out and installs the menu bar on its owner. Each menu item's resource
 * key serves as both its component name and its text key; items listened to by this panel reach
 * actionMenu, which branches on that name, while others go straight to a controller, to Upload or
 * to a graph. Items built through item, menu and sousMenu are recorded in OBJETS_INTERNATIONAUX so
 * that setLocale can rename them. As the OptionsStats of ControleurTemps, the panel reads the
 * statistics check boxes and the period dates. Whether the owner is an Applet decides file access,
 * preference writes and the quit item.
 */
package obriVan;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.AfficheurRose;
import ixrazo.AfficheurTableTrackPoints;
import ixrazo.Altigraphe;
import ixrazo.Ecran;
import ixrazo.JTableComments;
import ixrazo.JTableScenario;
import ixrazo.Tachygraphe;
import ixrazo.UpwindGraph;
import ixrazo.VmgGraph;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import modeles.FondDeCarte;
import modeles.JibeComment;
import modeles.OptionsStats;
import modeles.ParseurGPX;
import modeles.ParseurNMEA;
import modeles.PointGeo;
import modeles.Trajectoire;
import modeles.Upload;
import modeles.WayPoint;

import utils.Capture;
import utils.ChoisisseurFichier;
import utils.EncodeurFilm;
import utils.FiltreNomFichier;
import utils.PrefObject;

/** Le panneau principal de GPSAR : construit les controleurs, les panneaux et la
 * barre de menus, et répond aux menus qui ne sont pas ceux d'un controleur.
 * Il donne aussi les options des statistiques.
 */
public class InterfaceGPSAR extends JPanel implements ActionListener, OptionsStats {

	/** Les chaînes dans la langue courante */
	public static ResourceBundle resources = ResourceBundle.getBundle("obriVan.Ressources");
	/** Les objets à renommer lors d'un changement de langue */
	public static final Vector OBJETS_INTERNATIONAUX = new Vector();
	/** Préférences de l'utilisateur, gardées d'un lancement à l'autre */
	public static Preferences userPrefs = Preferences.userNodeForPackage(InterfaceGPSAR.class);

	/** Options des statistiques : distances en mètres et durées en secondes */
	private static final double[] OPTIONS_DISTANCE = {100, 250, 500, 1852};
	private static final double[] OPTIONS_DUREE = {10, 3600};
	/** Les éléments du menu des modes de la souris, dans l'ordre des modes de ControleurVues */
	private static final String[] MODES_SOURIS = {"sourisCentrage", "sourisSegment", "sourisCommentaire",
		"sourisVirtualRun", "sourisCalibrage"};

	/**
	 * Owner that receives the menu bar; whether it is an Applet decides isAnApplication.
	 */
	private BiduleAvecMenu proprietaire;
	/**
	 * The first entry names a track file, read as GPX if it ends in .gpx and as NMEA otherwise; an
	 * optional second entry names a map calibration file.
	 */
	private String[] arguments;
	/**
	 * Set on the first demo call so the files are read once; later calls only reframe the view and
	 * restart playback.
	 */
	private boolean demoChargee = false;

	private ControleurVues controleurVues;
	private ControleurTemps controleurTemps;
	private Ecran ecran;
	private Altigraphe altigraphe;
	private Tachygraphe tachygraphe;
	private UpwindGraph upwindGraph;
	private VmgGraph vmgGraph;
	private AfficheurRose afficheurRose;
	private PanneauDroit panneauDroit;
	private Magneto magneto;
	private GestionTemps gestionTemps;
	private Upload upload;
	/** Écran, commentaires et scénario ; les titres des onglets suivent la langue */
	private JTabbedPane onglets;

	/**
	 * Parallel to OPTIONS_DISTANCE and OPTIONS_DUREE, filled by creationMenus during construction
	 * and read by the OptionsStats getters with the same index.
	 */
	private JCheckBoxMenuItem[] jcbDistances = new JCheckBoxMenuItem[OPTIONS_DISTANCE.length];
	private JCheckBoxMenuItem[] jcbDurees = new JCheckBoxMenuItem[OPTIONS_DUREE.length];
	private JCheckBoxMenuItem jcbDutch, jcbProjected, jcbTopSpeeds, jcbPeriode;
	/**
	 * Both start as the current date; the constructor moves them to 00:00 and 23:59 of that day,
	 * leaving the seconds and milliseconds from the moment of creation.
	 */
	private Date ouverture = new Date(), fermeture = new Date();

	public InterfaceGPSAR(BiduleAvecMenu proprietaire, String[] arguments) {
		this.proprietaire = proprietaire;
		this.arguments = arguments;
		ouverture.setHours(0); ouverture.setMinutes(0);
		fermeture.setHours(23); fermeture.setMinutes(59);

		// Built first because ControleurTemps takes it as an argument.
		controleurVues = new ControleurVues(this);
		controleurTemps = new ControleurTemps(this, controleurVues);
		// The stats check boxes this relies on are created later, by creationMenus, still inside
		// this constructor.
		controleurTemps.setOptionsStats(this);

		ecran = new Ecran();
		altigraphe = new Altigraphe();
		tachygraphe = new Tachygraphe();
		upwindGraph = new UpwindGraph();
		vmgGraph = new VmgGraph();
		afficheurRose = new AfficheurRose();
		panneauDroit = new PanneauDroit(this, controleurVues, controleurTemps);
		magneto = new Magneto(this, controleurTemps, controleurTemps);
		gestionTemps = new GestionTemps(controleurTemps);
		// Both tables work directly on the controller's comment list and scenario.
		JTableComments tableComments = new JTableComments(controleurVues, controleurTemps, controleurVues.getComments());
		JTableScenario tableScenario = new JTableScenario(controleurVues, controleurTemps, controleurVues.getScenario());
		// Called only once every panel and both tables exist; it receives the same Date objects
		// that the opening and closing menu items later pass to TimeInput.
		controleurVues.setComposants(controleurTemps, ecran, altigraphe, tachygraphe, upwindGraph,
			vmgGraph, afficheurRose, panneauDroit, magneto, tableComments, tableScenario, ouverture, fermeture);
		upload = new Upload(this, controleurVues, controleurTemps, panneauDroit);

		// mise en page
		setLayout(new BorderLayout());
		// The tab order 0, 1, 2 is what setLocale uses with setTitleAt.
		onglets = new JTabbedPane();
		onglets.addTab(resources.getString("ongletEcran"), ecran);
		onglets.addTab(resources.getString("ongletCommentaires"), new JScrollPane(tableComments));
		onglets.addTab(resources.getString("ongletScenario"), new JScrollPane(tableScenario));
		add(onglets, BorderLayout.CENTER);
		add(panneauDroit, BorderLayout.EAST);
		// Five rows, one per graph, with the rose first.
		JPanel graphes = new JPanel(new GridLayout(5, 1));
		graphes.add(afficheurRose);
		graphes.add(altigraphe);
		graphes.add(tachygraphe);
		graphes.add(upwindGraph);
		graphes.add(vmgGraph);
		graphes.setPreferredSize(new Dimension(220, 500));
		add(graphes, BorderLayout.WEST);
		JPanel bas = new JPanel();
		bas.setLayout(new BoxLayout(bas, BoxLayout.Y_AXIS));
		bas.add(magneto);
		bas.add(gestionTemps);
		add(bas, BorderLayout.SOUTH);

		// Runs after the panels exist, since the capture items use ecran and the graphs as
		// listeners.
		proprietaire.setJMenuBar(creationMenus());
		magneto.setCurseurZoom(controleurVues.getRapportPixelMetre());
		// les textes posés par les panneaux ne sont que provisoires
		setLocale(resources.getLocale());
	}

	/////////////////////// Menus ///////////////////////

	private JMenu menu(JMenuBar barre, String nom) {
		JMenu m = new JMenu(resources.getString(nom));
		OBJETS_INTERNATIONAUX.add(new ObjetInternational(m, nom));
		barre.add(m);
		return m;
	}

	private JMenu sousMenu(JMenu parent, String nom) {
		JMenu m = new JMenu(resources.getString(nom));
		OBJETS_INTERNATIONAUX.add(new ObjetInternational(m, nom));
		parent.add(m);
		return m;
	}

	/** Ajoute un élément nommé, au texte tiré des ressources, écouté par l */
	private JMenuItem item(JMenu menu, JMenuItem item, String nom, ActionListener l) {
		// The name is both the resources key and the key that actionMenu compares against.
		item.setName(nom);
		item.setText(resources.getString(nom));
		// Registered whichever listener is given, so every item built here is renamed when the
		// language changes.
		OBJETS_INTERNATIONAUX.add(new ObjetInternational(item, nom));
		item.addActionListener(l);
		menu.add(item);
		return item;
	}

	private JMenuItem item(JMenu menu, String nom) {
		// Items built this way are handled by actionMenu.
		return item(menu, new JMenuItem(), nom, this);
	}

	private JCheckBoxMenuItem coche(JMenu menu, String nom, boolean etat, ActionListener l) {
		// The empty text is replaced by item with the text from the resources.
		JCheckBoxMenuItem c = new JCheckBoxMenuItem("", etat);
		item(menu, c, nom, l);
		return c;
	}

	private JMenuBar creationMenus() {
		JMenuBar barre = new JMenuBar();

		JMenu fichier = menu(barre, "menuFichier");
		item(fichier, "ouvrirGPX");
		item(fichier, "ouvrirNMEA");
		item(fichier, "enregistrerGPX");
		fichier.addSeparator();
		item(fichier, "chargerCartes");
		item(fichier, "calibrerCarte");
		item(fichier, "enregistrerCartes");
		fichier.addSeparator();
		// Capture items go straight to each panel as listener and never reach actionMenu.
		item(fichier, new JMenuItem(), "captureEcran", ecran);
		item(fichier, new JMenuItem(), "captureAltigraphe", altigraphe);
		item(fichier, new JMenuItem(), "captureTachygraphe", tachygraphe);
		item(fichier, new JMenuItem(), "captureUpwind", upwindGraph);
		item(fichier, new JMenuItem(), "captureVmg", vmgGraph);
		item(fichier, "captureTout");
		// Its ticked state, read in actionMenu, starts or ends film recording.
		coche(fichier, "film", false, this);
		// Quitting is offered only when running as an application.
		if (isAnApplication()) {
			fichier.addSeparator();
			item(fichier, "quitter");
		}

		JMenu affichage = menu(barre, "menuAffichage");
		JMenu vitesses = sousMenu(affichage, "unitesVitesse");
		// Display toggles start from the view controller's current state and are handled by that
		// controller, not by actionMenu.
		coche(vitesses, "kmh", controleurVues.isAffichageVitesseKmh(), controleurVues);
		coche(vitesses, "noeuds", controleurVues.isAffichageVitesseNoeuds(), controleurVues);
		coche(vitesses, "mph", controleurVues.isAffichageVitesseMph(), controleurVues);
		JMenu textes = sousMenu(affichage, "textesMobiles");
		coche(textes, "affichageNom", controleurVues.isAffichageNom(), controleurVues);
		coche(textes, "affichageDistance", controleurVues.isAffichageDistance(), controleurVues);
		coche(textes, "distanceToMark", controleurVues.isAffichageDistanceToMark(), controleurVues);
		coche(textes, "distanceProjeteeToMark", controleurVues.isAffichageDistanceProjeteeToMark(), controleurVues);
		coche(textes, "anglePres", controleurVues.isAffichageAnglePres(), controleurVues);
		coche(textes, "vitessePres", controleurVues.isAffichageVitessePres(), controleurVues);
		coche(textes, "pourcentage", controleurVues.isAffichagePourcentage(), controleurVues);
		coche(textes, "altitude", controleurVues.isAffichageAltitude(), controleurVues);
		coche(affichage, "trackPoints", controleurVues.isAffichageTrackPoints(), controleurVues);
		coche(affichage, "perpendiculaireVent", controleurVues.isAffichagePerpendiculaireVent(), controleurVues);
		coche(affichage, "ventApparent", controleurVues.isAffichageVentApparent(), controleurVues);
		coche(affichage, "vitessesMoyennes", controleurVues.isVitessesMoyennes(), controleurVues);
		coche(affichage, "colorSpeed", controleurVues.isColorSpeed(), controleurVues);
		coche(affichage, "degrade", controleurVues.isDegradeAutorise(), controleurVues);
		coche(affichage, "affichageEchelle", controleurVues.isAffichageEchelle(), controleurVues);
		coche(affichage, "affichageCouleurs", controleurVues.isAffichageCouleurs(), controleurVues);
		coche(affichage, "fondu", controleurVues.isFonduAutorise(), controleurVues);
		coche(affichage, "coordonneesUTM", controleurVues.isAffichageUTM(), controleurVues);
		affichage.addSeparator();
		item(affichage, "nombrePoints");
		item(affichage, "epaisseur");
		item(affichage, "visionVitesse");
		item(affichage, "distanceMoyenne");
		item(affichage, "vitesseVent");
		item(affichage, "transparenceCartes");
		item(affichage, "choixMark");
		item(affichage, "couleursVitesse");
		item(affichage, "tableTrackPoints");

		JMenu outils = menu(barre, "menuOutils");
		JMenu souris = sousMenu(outils, "modeSouris");
		ButtonGroup groupeSouris = new ButtonGroup();
		// The first mode starts selected, and the ButtonGroup keeps exactly one mode chosen.
		for (int i = 0; i < MODES_SOURIS.length; i++)
			groupeSouris.add(item(souris, new JRadioButtonMenuItem("", i == 0), MODES_SOURIS[i], this));
		item(outils, "jibeComments");
		coche(outils, "enregistrementScenario", false, this);
		item(outils, "effacerScenario");
		outils.addSeparator();
		item(outils, "largeurVirtualRun");
		item(outils, "effacerVirtualRun");
		coche(outils, "periodeVirtualRun", false, this);
		item(outils, "lancerVirtualRun");
		outils.addSeparator();
		item(outils, "boogie");

		JMenu stats = menu(barre, "menuStatistiques");
		// Running and posting statistics are handled by ControleurTemps.
		item(stats, new JMenuItem(), "stats", controleurTemps);
		item(stats, new JMenuItem(), "postResults", controleurTemps);
		stats.addSeparator();
		for (int i = 0; i < OPTIONS_DISTANCE.length; i++) {
			// Labels use the value cut to an integer, so 250 gives "250 m"; these boxes have no
			// listener or resource key and are only read through isStatOptionDistance.
			jcbDistances[i] = new JCheckBoxMenuItem(((int) OPTIONS_DISTANCE[i]) + " m", true);
			stats.add(jcbDistances[i]);
		}
		for (int i = 0; i < OPTIONS_DUREE.length; i++) {
			// Likewise for durations: 3600 gives "3600 s", read through isStatOptionDuree.
			jcbDurees[i] = new JCheckBoxMenuItem(((int) OPTIONS_DUREE[i]) + " s", true);
			stats.add(jcbDurees[i]);
		}
		// The Dutch rules box is listened to by ControleurTemps, but this box and the
		// projected-rule box have no branch in actionMenu; their state matters only when the
		// statistics read it.
		jcbTopSpeeds = coche(stats, "topSpeeds", true, this);
		jcbDutch = coche(stats, "dutchRules", false, controleurTemps);
		jcbProjected = coche(stats, "projectedRule", false, this);
		stats.addSeparator();
		jcbPeriode = coche(stats, "periode", false, this);
		item(stats, "heureOuverture");
		item(stats, "heureFermeture");
		item(stats, "couperPeriode");

		JMenu gps = menu(barre, "menuGPS");
		item(gps, "nomPort");
		// GPS downloads are handled by Upload, which also listens to the show-download box.
		item(gps, new JMenuItem(), "downloadTracks", upload);
		item(gps, new JMenuItem(), "downloadWP", upload);
		item(gps, new JMenuItem(), "downloadAll", upload);
		coche(gps, "showDownload", false, upload);

		JMenu temps = menu(barre, "menuTemps");
		coche(temps, "cyclique", true, controleurTemps);
		JMenu fuseaux = sousMenu(temps, "fuseauHoraire");
		ButtonGroup groupeFuseaux = new ButtonGroup();
		// An applet always starts at offset 0; an application reads the stored offset, and a
		// non-numeric stored value makes parseInt throw.
		int fuseau = isAnApplication() ? Integer.parseInt(userPrefs.get("fuseau", "0")) : 0;
		// Set before the items are built so that the matching one starts selected.
		controleurTemps.setFuseau(fuseau);
		// Twenty-five items from TU-12 to TU+12, with zero named TU+0; the names match the text,
		// and these items are not in OBJETS_INTERNATIONAUX.
		for (int i = -12; i <= 12; i++) {
			JRadioButtonMenuItem tu = new JRadioButtonMenuItem("TU" + (i >= 0 ? "+" : "") + i, i == fuseau);
			tu.setName("TU" + (i >= 0 ? "+" : "") + i);
			tu.addActionListener(controleurTemps);
			groupeFuseaux.add(tu);
			fuseaux.add(tu);
		}

		JMenu langue = menu(barre, "menuLangue");
		item(langue, "francais");
		item(langue, "english");

		JMenu aide = menu(barre, "menuAide");
		item(aide, "apropos");
		return barre;
	}

	/////////////////////// Démonstration ///////////////////////

	/** Charge ce que nomment les arguments, cadre la vue dessus et lance la lecture */
	public void demo() {
		// Nothing to load without a first argument.
		if (arguments == null || arguments.length == 0 || arguments[0] == null) return;
		if (!demoChargee) {
			// Set before loading, so a file that fails is not read again on the next call.
			demoChargee = true;
			try {
				if (isAnApplication()) {
					File f = new File(arguments[0]);
					// The extension check ignores case, so TRACK.GPX also goes to the GPX parser.
					if (arguments[0].toLowerCase().endsWith(".gpx")) parseurGPX().parsing(f);
					else parseurNMEA().parsing(f);
					// The map file's folder becomes the base against which its image names are
					// resolved.
					if (arguments.length > 1 && arguments[1] != null)
						chargementCartes(new BufferedReader(new FileReader(arguments[1])),
							new File(arguments[1]).getAbsoluteFile().getParentFile().toURI().toURL());
				}
				else {
					// In the applet, both names are resolved against the applet's code base URL.
					URL base = ((Applet) proprietaire).getCodeBase();
					URL url = new URL(base, arguments[0]);
					if (arguments[0].toLowerCase().endsWith(".gpx")) parseurGPX().parsing(url);
					else parseurNMEA().parsing(url);
					if (arguments.length > 1 && arguments[1] != null) {
						URL maps = new URL(base, arguments[1]);
						// The map file's own URL is the base; a relative image name replaces its
						// last path segment.
						chargementCartes(new BufferedReader(new InputStreamReader(maps.openStream())), maps);
					}
				}
			}
			catch (IOException e) {
				// After an error the method still goes on to frame and play whatever was loaded.
				message(resources.getString("erreurFichier") + " " + e);
			}
		}
		Vector trajs = controleurVues.getTrajectoires();
		// With no track loaded, the view is left unframed and playback is not started.
		if (trajs.size() == 0) return;
		controleurVues.calibrage(trajs.toArray());
		controleurTemps.animation();
	}

	private ParseurGPX parseurGPX() {
		// A new parser is made for each file.
		return new ParseurGPX(controleurVues, controleurTemps, panneauDroit);
	}

	private ParseurNMEA parseurNMEA() {
		return new ParseurNMEA(controleurVues, controleurTemps, panneauDroit);
	}

	/////////////////////// Cartes ///////////////////////

	/** Lit un fichier de calibrage (le format de FondDeCarte.export, une carte après l'autre) ;
	 * les images sont cherchées à côté du fichier (base) */
	public void chargementCartes(BufferedReader lecteur, URL base) throws IOException {
		String nom;
		// One record per map: a name line followed by eight lines that each hold one number.
		while ((nom = lecteur.readLine()) != null) {
			// Blank lines between records are skipped.
			if (nom.trim().length() == 0) continue;
			double[] v = new double[8];
			// A record cut short makes readLine return null and trim throw NullPointerException,
			// and a bad number throws NumberFormatException; neither is an IOException.
			for (int i = 0; i < 8; i++) v[i] = Double.parseDouble(lecteur.readLine().trim());
			// Values 4 and 5, then 6 and 7, are the latitude and longitude of two points; values 0
			// to 3 go to FondDeCarte unchanged.
			PointGeo p1 = pointGeo(v[4], v[5]);
			PointGeo p2 = pointGeo(v[6], v[7]);
			URL image;
			File fichier;
			try {
				// la base est codée comme une URI (un espace y est %20) : le nom l'est aussi,
				// et le fichier se retrouve par l'URI
				image = new URL(base, new URI(null, nom.trim(), null).toString());
				// Only a file: URL gives a File; other protocols build the map from the URL.
				fichier = image.getProtocol().equals("file") ? new File(image.toURI()) : null;
			}
			catch (URISyntaxException e) {
				throw new IOException(e.toString());
			}
			FondDeCarte carte;
			if (fichier != null)
				carte = new FondDeCarte(fichier, v[0], v[1], v[2], v[3], p1, p2, 100);
			else
				carte = new FondDeCarte(image, v[0], v[1], v[2], v[3], p1, p2, 100);
			// Scale and angle are computed before the map is handed to the controller, as in
			// calibrationCarte.
			carte.computeRapportPixelMetre();
			carte.computeAngle();
			controleurVues.ajoutFondDeCarte(carte);
		}
		// The reader is closed once every record has been read.
		lecteur.close();
	}

	/** Un point géographique dans la zone UTM courante (qu'il fixe si elle ne l'est pas) */
	private PointGeo pointGeo(double latitude, double longitude) {
		PointGeo p;
		// A negative zone means none is set yet: the first point fixes it, and later points are
		// placed in that same zone.
		if (controleurVues.getZone() < 0) {
			p = new PointGeo("" + latitude, "" + longitude, "0");
			controleurVues.setZone(p.getZone());
		}
		else p = new PointGeo(controleurVues.getZone(), "" + latitude, "" + longitude, "0");
		return p;
	}

	/** Calibrage d'une carte : deux points cliqués sur l'image, puis deux points géographiques,
	 * tapés ou cliqués sur l'écran ; f est l'image choisie */
	public void calibrationCarte(File f) {
		final ImageIcon image = new ImageIcon(f.getAbsolutePath());
		// With no zone set yet, the map is started in zone 31.
		int z = controleurVues.getZone() < 0 ? 31 : controleurVues.getZone();
		final FondDeCarte carte = new FondDeCarte(f, image, 0, 0, 0, 0,
			new PointGeo(z, 500000, 0, 0), new PointGeo(z, 500000, 0, 0), 100);
		carte.setSecondCalibrationPoint(null);
		final JFrame fenetre = new JFrame(resources.getString("calibrerCarte"));
		final JLabel label = new JLabel(image);
		// l'image en haut à gauche, même si la fenêtre est agrandie : un clic y donne le pixel
		label.setHorizontalAlignment(JLabel.LEFT);
		label.setVerticalAlignment(JLabel.TOP);
		// A one-element array lets the anonymous listener count clicks, since a captured local
		// could not be changed.
		final int[] clics = {0};
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Every click pushes one pixel position; after the second click the image window
				// closes.
				carte.push(e.getX(), e.getY());
				if (++clics[0] < 2) return;
				fenetre.dispose();
				// Any answer but Yes, closing the dialog included, puts the map into on-screen
				// calibration, where the user clicks the two geographic points.
				if (JOptionPane.showConfirmDialog(InterfaceGPSAR.this, resources.getString("pointsTapes"),
						"GPSAR", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					controleurVues.setCarteEnCalibrage(carte);
					message(resources.getString("cliquerPointsGeo"));
					return;
				}
				// Two points, each asked for as latitude then longitude.
				for (int i = 1; i <= 2; i++) {
					String lat = JOptionPane.showInputDialog(InterfaceGPSAR.this, resources.getString("latitude") + " " + i);
					String lon = JOptionPane.showInputDialog(InterfaceGPSAR.this, resources.getString("longitude") + " " + i);
					// Cancelling either dialog drops the map.
					if (lat == null || lon == null) return;
					try {
						// Input is trimmed, so " 47.5 " parses; pointGeo may fix the UTM zone if
						// none is set.
						carte.push(pointGeo(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim())));
					}
					catch (NumberFormatException ex) {
						message(resources.getString("erreurNombre"));
						return;
					}
				}
				// Reached only when both points have parsed.
				carte.computeRapportPixelMetre();
				carte.computeAngle();
				controleurVues.ajoutFondDeCarte(carte);
			}
		});
		fenetre.getContentPane().add(new JScrollPane(label));
		fenetre.pack();
		fenetre.setVisible(true);
		message(resources.getString("cliquerPointsImage"));
	}

	/////////////////////// Fichiers ///////////////////////

	/** Choix d'un fichier à ouvrir ; le dossier est gardé dans les préférences sous pref */
	private File choixFichier(String pref, String[] suffixes, String description) {
		// The stored value is the last chosen file's full path, so the chooser opens in that
		// file's folder.
		JFileChooser choix = new JFileChooser(userPrefs.get(pref, ""));
		// The filter is added beside the chooser's accept-all filter, which stays available.
		choix.addChoosableFileFilter(new FiltreNomFichier(suffixes, description));
		if (choix.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return null;
		File f = choix.getSelectedFile();
		// Only an application stores the path.
		if (isAnApplication()) userPrefs.put(pref, f.getAbsolutePath());
		return f;
	}

	/** Enregistre les cartes chargées dans un fichier que chargementCartes relit */
	public void enregistrementCartes(File f) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(f));
		Vector cartes = controleurVues.getFondsDeCarte();
		// Maps are written in list order, each in the format that chargementCartes reads back.
		for (int i = 0; i < cartes.size(); i++) pw.print(((FondDeCarte) cartes.elementAt(i)).export());
		pw.close();
	}

	/** Enregistre trajectoires, waypoints, commentaires et scénario dans un fichier GPX */
	public void enregistrementGPX(File f) throws IOException {
		PrintWriter pw = new PrintWriter(new FileWriter(f));
		// The order is waypoints, tracks, then comments and the scenario, all inside one gpx
		// element.
		pw.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"GPSAR\">\n");
		Vector v = controleurVues.getWayPoints();
		for (int i = 0; i < v.size(); i++) pw.print(((WayPoint) v.elementAt(i)).exportGPX() + "\n");
		v = controleurVues.getTrajectoires();
		for (int i = 0; i < v.size(); i++) {
			((Trajectoire) v.elementAt(i)).exportGPX(pw);
			pw.print("\n");
		}
		v = controleurVues.getComments();
		for (int i = 0; i < v.size(); i++) ((modeles.Comment) v.elementAt(i)).exportGPX(pw);
		controleurVues.getScenario().exportGPX(pw);
		pw.print("\n</gpx>\n");
		pw.close();
	}

	/////////////////////// Actions des menus ///////////////////////

	private JFrame cadre() {
		Window w = SwingUtilities.getWindowAncestor(this);
		// Null when the top window is not a JFrame; TimeInput and AboutDialog then get a null
		// parent.
		return w instanceof JFrame ? (JFrame) w : null;
	}

	/** Demande un nombre ; null si l'utilisateur annule ou tape autre chose */
	private Double demandeNombre(String cle, double valeur) {
		// The current value shows as a double, so 12 appears as 12.0; callers that keep intValue
		// turn 7.9 into 7.
		String s = JOptionPane.showInputDialog(this, resources.getString(cle), "" + valeur);
		try {
			return (s == null) ? null : Double.valueOf(s.trim());
		}
		catch (NumberFormatException e) {
			message(resources.getString("erreurNombre"));
			return null;
		}
	}

	/** Choix d'une trajectoire parmi celles chargées */
	private Trajectoire choixTrajectoire() {
		Object[] trajs = controleurVues.getTrajectoires().toArray();
		if (trajs.length == 0) {
			message(resources.getString("messageSelectionTrajectoire"));
			return null;
		}
		// A single track is returned without asking.
		if (trajs.length == 1) return (Trajectoire) trajs[0];
		String[] noms = new String[trajs.length];
		for (int i = 0; i < trajs.length; i++) noms[i] = ((Trajectoire) trajs[i]).getNom();
		return (Trajectoire) choixParNom("choixTrajectoire", trajs, noms);
	}

	/** L'objet que l'utilisateur choisit par son nom, ou null */
	private Object choixParNom(String question, Object[] objets, String[] noms) {
		// With the noms array as choices, the dialog returns one of its own elements, or null on
		// cancel.
		Object choix = JOptionPane.showInputDialog(this, resources.getString(question), "GPSAR",
			JOptionPane.QUESTION_MESSAGE, null, noms, noms[0]);
		// The reference comparison picks the entry whose name object was chosen; null matches
		// nothing.
		for (int i = 0; i < objets.length; i++)
			if (noms[i] == choix) return objets[i];
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		// Every item listened to by this panel is an AbstractButton whose name was set by item.
		AbstractButton source = (AbstractButton) e.getSource();
		String nom = source.getName();
		try {
			actionMenu(nom, source);
		}
		catch (IOException ex) {
			// Only IOException is reported here; other exceptions go back to Swing's event
			// dispatch.
			message(resources.getString("erreurFichier") + " " + ex);
		}
	}

	private void actionMenu(String nom, AbstractButton source) throws IOException {
		if (nom.equals("ouvrirGPX")) {
			File f = choixFichier("cheminGPX", new String[] {"gpx"}, "GPX");
			if (f != null) parseurGPX().parsing(f);
			// The refresh runs even when the chooser was cancelled.
			controleurVues.refreshAll();
		}
		else if (nom.equals("ouvrirNMEA")) {
			File f = choixFichier("cheminNMEA", new String[] {"nmea", "txt", "log"}, "NMEA");
			if (f != null) parseurNMEA().parsing(f);
			controleurVues.refreshAll();
		}
		else if (nom.equals("enregistrerGPX")) {
			File f = new ChoisisseurFichier("cheminGPX", new String[] {"gpx"}, "GPX").getFile();
			if (f != null) enregistrementGPX(f);
		}
		else if (nom.equals("chargerCartes")) {
			File f = choixFichier("cheminCartes", new String[] {"txt", "map"}, "Maps");
			// The map list's folder is the base for its image names.
			if (f != null)
				chargementCartes(new BufferedReader(new FileReader(f)), f.getAbsoluteFile().getParentFile().toURI().toURL());
		}
		else if (nom.equals("calibrerCarte")) {
			File f = choixFichier("cheminCartes", new String[] {"jpg", "jpeg", "gif", "png"}, "Images");
			if (f != null) calibrationCarte(f);
		}
		else if (nom.equals("enregistrerCartes")) {
			File f = new ChoisisseurFichier("cheminCartes", new String[] {"txt", "map"}, "Maps").getFile();
			if (f != null) enregistrementCartes(f);
		}
		else if (nom.equals("captureTout")) {
			Capture.multiShoot(new BufferedImage[] {ecran.getImage(), afficheurRose.getImage(),
				altigraphe.getImage(), tachygraphe.getImage(), upwindGraph.getImage(), vmgGraph.getImage()}, 6);
		}
		else if (nom.equals("film")) {
			// A check box item has already toggled when its action fires, so isSelected is the new
			// state; cancelling the chooser unticks it again.
			if (source.isSelected()) {
				File f = new ChoisisseurFichier("cheminFilm", new String[] {"mp4"}, "MP4").getFile();
				if (f == null) source.setSelected(false);
				else controleurVues.setEncodeur(new EncodeurFilm(f));
			}
			else if (controleurVues.getEncodeur() != null) {
				EncodeurFilm encodeur = controleurVues.getEncodeur();
				controleurVues.setEncodeur(null);
				encodeur.fin();
			}
		}
		else if (nom.equals("quitter")) System.exit(0);
		else if (nom.equals("nombrePoints")) {
			Double d = demandeNombre(nom, controleurVues.getNombrePointsAvantApres());
			// Passes false, where ScenarioNombrePointsItem passes true to the same setter.
			if (d != null) controleurVues.setNombrePointsAvantApres(d.intValue(), false);
		}
		else if (nom.equals("epaisseur")) {
			Double d = demandeNombre(nom, controleurVues.getEpaisseur());
			if (d != null) controleurVues.setEpaisseur(d.intValue());
		}
		else if (nom.equals("visionVitesse")) {
			Double d = demandeNombre(nom, controleurVues.getVisionVitesse());
			if (d != null) controleurVues.setVisionVitesse(d.intValue());
		}
		else if (nom.equals("distanceMoyenne")) {
			Double d = demandeNombre(nom, controleurVues.getDistanceMoyenne());
			if (d != null) controleurVues.setDistanceMoyenne(d.doubleValue());
		}
		else if (nom.equals("vitesseVent")) {
			Double d = demandeNombre(nom, controleurVues.getVitesseVent());
			if (d != null) controleurVues.setVitesseVent(d.doubleValue());
		}
		else if (nom.equals("transparenceCartes")) {
			Double d = demandeNombre(nom, controleurVues.getMapsTransparency());
			if (d != null) controleurVues.setMapsTransparency(d.intValue());
		}
		else if (nom.equals("choixMark")) {
			// With no waypoint there is nothing to choose, so only a message is shown.
			Object[] wps = controleurVues.getWayPoints().toArray();
			if (wps.length == 0) {
				message(resources.getString("aucunWaypoint"));
				return;
			}
			String[] noms = new String[wps.length];
			for (int i = 0; i < wps.length; i++) noms[i] = ((WayPoint) wps[i]).getNom();
			WayPoint choix = (WayPoint) choixParNom("choixMark", wps, noms);
			if (choix != null) controleurVues.setMark(choix);
		}
		else if (nom.equals("couleursVitesse")) {
			JFrame f = new JFrame(resources.getString("couleursVitesse"));
			f.setContentPane(controleurVues.getSpeedColorVueControleur());
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Colours are saved when this window is closed.
					controleurVues.sauveCouleurs();
				}
			});
			f.pack();
			f.setVisible(true);
		}
		else if (nom.equals("tableTrackPoints")) {
			Trajectoire t = choixTrajectoire();
			if (t != null) new AfficheurTableTrackPoints(controleurTemps, t);
		}
		else if (nom.startsWith("souris")) {
			for (int i = 0; i < MODES_SOURIS.length; i++)
				if (MODES_SOURIS[i].equals(nom)) controleurVues.setModeSouris(i);
		}
		else if (nom.equals("jibeComments")) {
			Vector trajs = controleurVues.getTrajectoires();
			// Jibe comments are generated for each track, then the screen is redrawn once.
			for (int i = 0; i < trajs.size(); i++)
				new JibeComment(controleurVues, (Trajectoire) trajs.elementAt(i)).generateComments();
			controleurVues.refreshScreen();
		}
		else if (nom.equals("enregistrementScenario")) controleurVues.setEnregistrementScenario(source.isSelected());
		else if (nom.equals("effacerScenario")) controleurVues.effaceScenario();
		else if (nom.equals("largeurVirtualRun")) {
			Double d = demandeNombre(nom, controleurVues.getVirtualRun().getLargeur());
			// The screen redraws even when the dialog was cancelled.
			if (d != null) controleurVues.getVirtualRun().setLargeur(d.doubleValue());
			controleurVues.refreshScreen();
		}
		else if (nom.equals("effacerVirtualRun")) {
			controleurVues.getVirtualRun().effacerPoints();
			controleurVues.refreshScreen();
		}
		else if (nom.equals("periodeVirtualRun")) controleurVues.getVirtualRun().setTimePeriod(source.isSelected());
		else if (nom.equals("lancerVirtualRun")) {
			// Launching needs isDisponible; otherwise only a message is shown.
			if (!controleurVues.getVirtualRun().isDisponible()) message(resources.getString("virtualRunPoints"));
			else controleurVues.getVirtualRun().lancement();
		}
		else if (nom.equals("boogie")) controleurVues.boogie();
		// TimeInput se montre lui-même (modal) dans son constructeur
		else if (nom.equals("heureOuverture")) new TimeInput(cadre(), resources.getString(nom), ouverture);
		else if (nom.equals("heureFermeture")) new TimeInput(cadre(), resources.getString(nom), fermeture);
		else if (nom.equals("couperPeriode")) {
			Vector trajs = controleurVues.getTrajectoires();
			for (int i = 0; i < trajs.size(); i++) {
				Trajectoire t = (Trajectoire) trajs.elementAt(i);
				// Each track is cut to the opening and closing times in the current time zone; a
				// track left with fewer than two points is removed through panneauDroit.
				t.couper(ouverture, fermeture, controleurTemps.getFuseau());
				if (t.getNombrePoints() < 2) panneauDroit.suppressionGlobaleTrajectoire(t);
			}
			// Start and end times and the graph ranges are recomputed before the final refresh.
			controleurTemps.miseAjourDebutFin();
			controleurVues.miseAjourMinMaxAltiTachy();
			controleurVues.refreshAll();
		}
		else if (nom.equals("nomPort")) {
			// Shows the current port as the default; cancel returns null and nothing is stored.
			String port = JOptionPane.showInputDialog(this, resources.getString(nom), getPortName());
			if (port != null && isAnApplication()) userPrefs.put("port", port);
		}
		else if (nom.equals("francais")) setLocale(Locale.FRENCH);
		else if (nom.equals("english")) setLocale(Locale.ENGLISH);
		else if (nom.equals("apropos")) new AboutDialog(cadre()).setVisible(true);
	}

	/////////////////////// Langue ///////////////////////

	/** Recharge les ressources dans la langue choisie et renomme chaque objet international */
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		// sans repli sur la langue du système : le français est le fichier de base
		resources = ResourceBundle.getBundle("obriVan.Ressources", locale,
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		// Each registered object gets its new text by type: titled borders and labels get a title
		// or text, buttons without an icon get text, and icon buttons or other components get a
		// tooltip.
		for (int i = 0; i < OBJETS_INTERNATIONAUX.size(); i++) {
			ObjetInternational oi = (ObjetInternational) OBJETS_INTERNATIONAUX.elementAt(i);
			Object o = oi.getObjet();
			String texte = resources.getString(oi.getNom());
			if (o instanceof TitledBorder) ((TitledBorder) o).setTitle(texte);
			else if (o instanceof JLabel) ((JLabel) o).setText(texte);
			else if (o instanceof AbstractButton && ((AbstractButton) o).getIcon() == null)
				((AbstractButton) o).setText(texte);
			else if (o instanceof JComponent) ((JComponent) o).setToolTipText(texte);
		}
		// Guards a call made before the tabs exist; the indices follow the addTab order in the
		// constructor.
		if (onglets != null) {
			onglets.setTitleAt(0, resources.getString("ongletEcran"));
			onglets.setTitleAt(1, resources.getString("ongletCommentaires"));
			onglets.setTitleAt(2, resources.getString("ongletScenario"));
		}
		Window w = SwingUtilities.getWindowAncestor(this);
		// Repaints the whole window so that the menu bar also shows the new texts.
		if (w != null) w.repaint();
		else repaint();
	}

	/////////////////////// Divers ///////////////////////

	public static void message(String s) {
		// With a null parent the modal dialog is centred on the screen.
		JOptionPane.showMessageDialog(null, s, "GPSAR", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Faux dans l'applet */
	public boolean isAnApplication() {
		// Any owner that is not an Applet counts as an application.
		return !(proprietaire instanceof Applet);
	}

	public ControleurVues getControleurVues() {
		return controleurVues;
	}

	public ControleurTemps getControleurTemps() {
		return controleurTemps;
	}

	public PanneauDroit getPanneauDroit() {
		return panneauDroit;
	}

	/** Le port série du GPS, réglé par l'utilisateur */
	public String getPortName() {
		// COM1 until the user sets another port.
		return userPrefs.get("port", "COM1");
	}

	/** Échelle choisie sur le magnétoscope, en mètres par pixel */
	public void setEchelle(double metresParPixel) {
		// Passes false, like the points menu; ScenarioScaleItem calls the same setter with true.
		controleurVues.setRapportPixelMetre(metresParPixel, false);
	}

	public void setAltigrapheActif(boolean b) {
		// The graph is redrawn right after its active flag changes.
		altigraphe.setEstActif(b);
		altigraphe.refresh();
	}

	public void setTachygrapheActif(boolean b) {
		tachygraphe.setEstActif(b);
		tachygraphe.refresh();
	}

	public void setUpwindGrapheActif(boolean b) {
		upwindGraph.setEstActif(b);
		upwindGraph.refresh();
	}

	public void setVmgGrapheActif(boolean b) {
		vmgGraph.setEstActif(b);
		vmgGraph.refresh();
	}

	/////////////////////// OptionsStats ///////////////////////

	public int getNombreOptionsDistance() {return OPTIONS_DISTANCE.length;}
	public int getNombreOptionsDuree() {return OPTIONS_DUREE.length;}
	/**
	 * k indexes the option arrays and the matching check boxes alike.
	 */
	public double getOptionDistanceValue(int k) {return OPTIONS_DISTANCE[k];}
	public double getOptionDureeValue(int k) {return OPTIONS_DUREE[k];}
	/**
	 * Read live, so a box ticked after the menu was built counts at the next statistics run.
	 */
	public boolean isStatOptionDistance(int k) {return jcbDistances[k].isSelected();}
	public boolean isStatOptionDuree(int k) {return jcbDurees[k].isSelected();}
	public boolean isDutchRules() {return jcbDutch.isSelected();}
	public boolean isProjectedRule() {return jcbProjected.isSelected();}
	public boolean isTopSpeeds() {return jcbTopSpeeds.isSelected();}
	public boolean isTimePeriod() {return jcbPeriode.isSelected();}
	/**
	 * Returns the same Date objects that the period menu items and the cut use, not copies.
	 */
	public Date getOpeningTime() {return ouverture;}
	public Date getClosingTime() {return fermeture;}
}
