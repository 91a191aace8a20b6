package modeles;

import controleurs.ControleurTemps;

import obriVan.InterfaceGPSAR;
import obriVan.PanneauDroit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import utils.Capture;
import utils.ChoisisseurFichier;

import vues.VueTableHTML;

/**
 * Cette classe implémente tout le travail "virtualRun".
 */
public class VirtualRun implements ActionListener
{

	/**
	 * This is the number of best speeds kept per rider in the stats table. It must be at least
	 * nMoy.
	 */
	private int nMeilleuresVitesses=5; // nombre de meilleures vitesses à retenir pour calcul vitesse max moyenne
	/**
	 * This is the number of top speeds averaged. Riders with fewer runs get zeros in the missing
	 * places.
	 */
	private int nMoy=2; // nombre de meilleures vitesses à prendre en compte pour le calcul de la vitesse max moyenne
	
	private Date dateDebut;
	private Date dateFin;
	
	// les 2 points choisis par le rider définissant l'axe de course du virtualRun
	private WayPoint pointDepart;
	private WayPoint pointArrivee;
	
	// les coordonnées utiles...
	private PointGeo start1;
	private PointGeo start2;
	private PointGeo finish1;
	private PointGeo finish2;
	
	// largeur du virtual Run
	private double largeur;
	
	private double longueur; // distance séparant pointDepart de pointArrivee
	
	private PointGeo contour[];

	private Vector runs;
	// the runs earlier searches added to the trajectory group: a later search does not scan them
	private Vector runsAjoutes=new Vector();
	
	private GroupeTrajectoires groupeTrajectoires;
	
	private ModeleTableRuns modeleRuns=new ModeleTableRuns();
	private ModeleTableRiders modeleRiders=new ModeleTableRiders(nMeilleuresVitesses,nMoy);
	private ControleurTemps controleurTemps;
	private PanneauDroit panneauDroit;

	private JSplitPane split=null;

	private JButton html;
	private JButton jpeg;
	JTextField texte;

	TableSorter trieurRuns;
	TableSorter trieurRiders;
	
	// object ResourceBundle pour récupérer les chaines dans le bon langage
	ResourceBundle resources;
	
	private boolean isAnApplication;
	
	
	// constructeur
	public VirtualRun(GroupeTrajectoires groupeTrajectoires,ControleurTemps ct,PanneauDroit panneauDroit,boolean isAnApplication,Date dateDebut,Date dateFin){
		this.groupeTrajectoires=groupeTrajectoires;
		this.controleurTemps=ct;
		this.panneauDroit=panneauDroit;
		this.isAnApplication=isAnApplication;
		this.dateDebut=dateDebut;
		this.dateFin=dateFin;
	}
	
	/**
	 * When true, lancement keeps only runs whose first point falls between the hour and minute of
	 * dateDebut and dateFin.
	 */
	private boolean timePeriod=false;
	public void setTimePeriod(boolean b){
		timePeriod=b;
	}
	

	/**
	 * A run can only be built or searched once the user has set both points.
	 */
	public boolean isDisponible(){
		return (!(pointDepart==null)) && (!(pointArrivee==null));
	}
	
	/**
	 * Changing the width rebuilds the layer at once, if both points are set.
	 */
	public void setLargeur(double largeur) {
		this.largeur=largeur;
		miseAjourRun();
	}

	public double getLargeur() {
		return largeur;
	}
	
	// fonction permettant de se voir communiquer le point cliqué par le rider
	// (l'objet controleurSouris)
	public void enfilePoint(WayPoint point){
		// The last two clicks form the axis. The first click only fills pointArrivee, and each new
		// click pushes the previous finish point into the start slot and drops the oldest point.
		pointDepart=pointArrivee;
		pointArrivee=point;
		if (isDisponible()) miseAjourRun();
	}

	// fonction permettant d'effacer les points introduits par l'utilisateur
	public void effacerPoints(){
		// The contour and start or finish points from the last update are not cleared here.
		pointDepart=null;
		pointArrivee=null;
	}

	public WayPoint getPointDepart(){
		return pointDepart;
	}

	public WayPoint getPointArrivee(){
		return pointArrivee;
	}
	
	public WayPoint[] getPoints(){
		return new WayPoint[] {pointDepart,pointArrivee};
	}
	
	// retourne le contour du virtualRun
	public PointGeo[] getContour(){
		return contour;
	}
	
	// fonction déterminant les paramètres du virtualRun développés à chaque ajout ou modification d'un point
	public void miseAjourRun(){
		// Without both points there is no axis, and start1, finish1 and the contour keep their
		// earlier values.
		if (!isDisponible()) return;

		// paramètres servant à définir la limite gauche
		double x1=pointDepart.getX();
		double y1=pointDepart.getY();

		// paramètres servant à définir la limite droite
		double x2=pointArrivee.getX();
		double y2=pointArrivee.getY();

		// vecteur linéaire + normalisation
		double a=y2-y1;
		double b=-(x2-x1);
		double norm=Math.sqrt(a*a+b*b);
		a/=norm;
		b/=norm;

		int zone1 = pointDepart.getZone();
		int zone2 = pointArrivee.getZone();
		
		// creation des points de départ en haut et en bas de layer
		start1=new PointGeo(zone1,x1+largeur/2d*a,y1+largeur/2d*b,0);
		start2=new PointGeo(zone1,x1-largeur/2d*a,y1-largeur/2d*b,0);

		// creation des points d'arrivée en haut et en bas de layer
		finish1=new PointGeo(zone2,x2+largeur/2d*a,y2+largeur/2d*b,0);
		finish2=new PointGeo(zone2,x2-largeur/2d*a,y2-largeur/2d*b,0);

		// contour
		PointGeo[] gp=new PointGeo[4];
		// The order start1, finish1, finish2, start2 walks around the rectangle, so consecutive
		// points are its edges and not its diagonals.
		gp[0]=start1;
		gp[1]=finish1;
		gp[2]=finish2;
		gp[3]=start2;
		contour=gp;

		// mesure de la distance touris départ-touris arrivée
		longueur=WayPoint.distance(pointDepart,pointArrivee);
	}
	
	/**
	 * This gives empty models, for example before traiteUneTrajectoire is called track by track.
	 */
	public void creationTables(){
		modeleRuns=new ModeleTableRuns();
		modeleRiders=new ModeleTableRiders(nMeilleuresVitesses,nMoy);
	}

	// lancement de l'affichage contenant le résultat de la recherche
	public void affichage(){
		// récupération des ressources
		resources=InterfaceGPSAR.resources;
		
		// Construction et affichage du Widget d'affichage des vitesses
		
		trieurRuns=new TableSorter(modeleRuns);
		JTable widget=new JTable(trieurRuns);
		
		trieurRuns.addMouseListenerToHeaderInTable(widget);
		JScrollPane scroll=new JScrollPane(widget);
		scroll.setPreferredSize(new Dimension(800,300));
		for (int i=0;i<RunData.WIDTHS.length;i++){
			widget.getColumnModel().getColumn(i).setPreferredWidth(RunData.WIDTHS[i]);
		}
		
		JPanel panelRuns=new JPanel();
		panelRuns.setBackground(Color.ORANGE);
		panelRuns.setForeground(Color.WHITE);
		panelRuns.setLayout(new BorderLayout());
		JLabel labRuns=new JLabel("<html><p style='color:white;text-align:center;font-size:22;'>"+resources.getString("runsList")+"</p><p style='font-size:11;'></p></html>");
		labRuns.setHorizontalAlignment(SwingConstants.CENTER);
		labRuns.setBackground(Color.RED);
		panelRuns.add(labRuns,BorderLayout.NORTH);
		panelRuns.add(scroll,BorderLayout.CENTER);
		
		// table pour les stats
		trieurRiders=new TableSorter(modeleRiders);
		JTable stats=new JTable(trieurRiders);
		JScrollPane scroll2=new JScrollPane(stats);
		scroll2.setPreferredSize(new Dimension(800,300));
		trieurRiders.addMouseListenerToHeaderInTable(stats);
		
		JPanel panelRiders=new JPanel();
		panelRiders.setBackground(Color.RED);
		panelRiders.setForeground(Color.WHITE);
		panelRiders.setLayout(new BorderLayout());
		JLabel labTitreRiders=new JLabel("<html><p style='color:white;text-align:center;font-size:22;'>"+resources.getString("ridersList")+"</p><p style='font-size:11;'></p></html>");
		labTitreRiders.setHorizontalAlignment(SwingConstants.CENTER);
		
		panelRiders.add(labTitreRiders,BorderLayout.NORTH);
		panelRiders.add(scroll2,BorderLayout.CENTER);

		// jsplitpane regroupant les 2 panneaux de résultats
		split=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,panelRuns,panelRiders);

		// création d'une fenêtre d'affichage
		final JFrame frame=new JFrame(resources.getString("speedResultsFrame"));
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				frame.dispose();
			}
		});
		Container pane=frame.getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(new JLabel("<html><center><p style='font:30;'>GpsActionReplay.com -- "+resources.getString("virtualRunSpeedResults")+"</p><br></center></html>",SwingConstants.CENTER),BorderLayout.NORTH);
		pane.add(split,BorderLayout.CENTER);

		// construction des boutons html et jpeg.
		JPanel p=new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));

		p.add(new JLabel(resources.getString("labelHTML")));
		texte=new JTextField(resources.getString("descriptionHTML"));
		texte.setPreferredSize(new Dimension(350,40));
		p.add(texte);

		html=new JButton(resources.getString("generationHTML"));
		jpeg=new JButton("JPEG");
		jpeg.addActionListener(this);
		html.addActionListener(this);
		html.setMaximumSize(new Dimension(100,30));
		
		JPanel p3=new JPanel(new GridLayout(2,1));
		
		p3.add(html);
		p3.add(jpeg);
		p.add(p3);
		
		// le bouton n'est visible que dans le programme main et non dans l'applet
		if (isAnApplication) pane.add(p,BorderLayout.SOUTH);

		frame.pack();
		frame.setVisible(true);
		frame.setLocation(100,100);

	}
	
	// lancement de la recherche
	public void lancement(){

		// vérification de l'existence d'un run potentiel
		if (!isDisponible()) return; // il faut les 2 points définis par l'utilisateur pour pouvoir lancer la recherche

		// The models are rebuilt on every search, so results from an earlier search are not kept
		// in the tables.
		modeleRuns=new ModeleTableRuns();
		modeleRiders=new ModeleTableRiders(nMeilleuresVitesses,nMoy);
		
		Vector trajectoires=groupeTrajectoires.getTrajectoires();

		// ajout des virtualRuns au vector des trajectoires
		Vector virtualRuns=new Vector();

		for (int numeroTraj=0;numeroTraj<trajectoires.size();numeroTraj++){
			int compteurPart=0;
			
			// memo vitsess utilisé pour le calcul de la vitesse max moyenne d'un cycliste
			Vector memoVitesses=new Vector();


			Trajectoire traj=(Trajectoire)trajectoires.elementAt(numeroTraj);
			if (runsAjoutes.contains(traj)) continue;
			for (int numeroPt=0;numeroPt<traj.getNombrePoints()-1;numeroPt++){
				TrackPoint pointIni=traj.getPoint(numeroPt);
				TrackPoint pointFin=traj.getPoint(numeroPt+1);

				// on teste l'intersection du layer avec le segment courant de la trajectoire

				boolean contenu=Line2D.linesIntersect(start1.getX(),start1.getY(),start2.getX(),start2.getY(),pointIni.getX(),pointIni.getY(),pointFin.getX(),pointFin.getY());
				// le segment traverse le layer de départ, on essaie de suivre le touri sur la distance qu'on lui donne ...
				if (contenu){
					// calcul du paramètre de la position du point d'entrée dans le layer par rapport au segment pointIni-pointFin
					double ratio=calculRatio(pointIni,pointFin,start1,start2);

					double deltaTemps=0;
					double distanceParcourue=0;

					Trajectoire trajectoirePartielle=new Trajectoire();

					// la longueur de trajectoire parcourue dans la longueur du layer est déterminée à l'aide du "ratio" calculé précédemment...
					deltaTemps+=pointIni.getDureeSegment()*(1-ratio);
					// The first point of the partial track is the interpolated point where the
					// start line is crossed, not the raw GPS point.
					trajectoirePartielle.ajouterPoint(new TrackPoint(pointIni,pointFin,ratio));
					
					// a l'origine, la vitesse min (max) se retrouve au début du layer
					double vitesseMin=pointIni.getVitesseKMH();
					double vitesseMax=pointIni.getVitesseKMH();

					boolean sortiLayer=false;

					// on parcours maintenant les points du segment suivant le point initial
					// la boucle s'arrête lorsqu'on tombe sur un second point de contact avec le layer ou qu'on
					// a parcouru une distance donnée le long de la trajectoire
					for (int num2=numeroPt+1;num2<traj.getNombrePoints()-1 && distanceParcourue<longueur*1.2 && !sortiLayer;num2++){
						trajectoirePartielle.ajouterPoint(new TrackPoint(traj.getPoint(num2)));
						distanceParcourue+=traj.getPoint(num2).getLongueurSegment();

						TrackPoint pbIni=traj.getPoint(num2);
						TrackPoint pbFin=traj.getPoint(num2+1);

						// vérification des vitesses admutées par le tourisk sur son parcours de num2 à num2+1
						vitesseMin=Math.min(vitesseMin,pbIni.getVitesseKMH());
						vitesseMax=Math.max(vitesseMax,pbIni.getVitesseKMH());

						boolean lineline=Line2D.linesIntersect(finish1.getX(),finish1.getY(),finish2.getX(),finish2.getY(),pbIni.getX(),pbIni.getY(),pbFin.getX(),pbFin.getY());

						if (lineline){
							
							// vérification du run est bien dans une tranche [dateDebut,dateFin] si timePeriod activé
							
							if ((trajectoirePartielle.getPoint(0).getDate().getMinutes()+60*trajectoirePartielle.getPoint(0).getDate().getHours()>=dateDebut.getMinutes()+60*(((dateDebut.getHours()-controleurTemps.getFuseau())%24+24)%24)
								&&
								trajectoirePartielle.getPoint(0).getDate().getMinutes()+60*trajectoirePartielle.getPoint(0).getDate().getHours()<=dateFin.getMinutes()+60*(((dateFin.getHours()-controleurTemps.getFuseau())%24+24)%24))
								||
								!timePeriod){

								// recalcul des vitesses min et max pour avoir des résultats corrects
								vitesseMin=Math.min(vitesseMin,pbFin.getVitesseKMH());
								vitesseMax=Math.max(vitesseMax,pbFin.getVitesseKMH());

								// calcul du paramètre déterminant l'intersection de la trajectoire avec l'autre longueur du virtualRun (layer)
								// ratio calculé de la même façon que précédemment

								ratio=calculRatio(pbIni,pbFin,finish1,finish2);

								// The last point is interpolated on the finish line, matching the
								// first point on the start line.
								trajectoirePartielle.ajouterPoint(new TrackPoint(pbIni,pbFin,ratio));

								deltaTemps+=pbIni.getDureeSegment()*ratio;

								trajectoirePartielle.miseAjour();

								// longueur / deltaTemps times 3.6 converts metres per second to
								// km/h, and dividing by 1.852 gives knots, as long as longueur is
								// in metres and deltaTemps is in seconds. For example, 100 m in 10
								// s gives 36 km/h, which is about 19.44 knots. The speed is
								// measured on the straight axis length, not on the distance
								// actually ridden.
								memoVitesses.add(new Double((longueur/(deltaTemps)*3.6)/1.852));

								compteurPart++;

								trajectoirePartielle.setNom(traj.getNom()+"-"+(compteurPart));
								// The colour is picked in rotation by run number, wrapping around
								// the table of colours.
								trajectoirePartielle.setCouleur(Trajectoire.couleurs[compteurPart%(Trajectoire.couleurs.length)]);

								virtualRuns.add(trajectoirePartielle);

								// ajout du RunData au tablemodel ("widget" contenant les vitesses)
								modeleRuns.ajoutRunData(new RunData(trajectoirePartielle.getNom(),traj.getCouleur(),trajectoirePartielle.getCouleur(),(longueur/(deltaTemps))*3.6/1.852,((trajectoirePartielle.getLongueurTotale()/(deltaTemps))*3.6)/1.852,vitesseMin/1.852,vitesseMax/1.852,longueur,trajectoirePartielle.getLongueurTotale(),deltaTemps,trajectoirePartielle.getDateFin()));

								// Leaving the layer ends this run. The outer loop still scans
								// every later segment, so the same track can produce several runs,
								// numbered by compteurPart.
								sortiLayer=true;
							}
						}
						else deltaTemps+=traj.getPoint(num2).getDureeSegment();

					}
				}

			}
			// Calcul de la moyenne des nMoy meilleures vitesses sur l'ensemble des runs du cycliste
			Object[] objets=memoVitesses.toArray();
			// The speeds are sorted in ascending order, so the best ones are read from the end.
			// compteurPart always equals the number of stored speeds, which keeps the index in
			// range.
			Arrays.sort(objets);
			double nMoyVit=0;
			double[] meilleures=new double[nMeilleuresVitesses];
			for (int i=0;i<nMeilleuresVitesses;i++){
				if (compteurPart>i) meilleures[i]=((Double)objets[objets.length-1-i]).doubleValue();
				else meilleures[i]=0;
			}
			// on fait le calcul des n meilleures vitesses...
			double som=0;
			// nMoy must not exceed nMeilleuresVitesses, or meilleures is read out of bounds.
			for (int i=0;i<nMoy;i++){
				som+=meilleures[i];
			}
			nMoyVit=som/nMoy;
			
			
			// ajout des runData représentant les meilleures vitesses des différents coureurs
			modeleRiders.ajoutRiderData(new RiderData(traj.getNom(),traj.getCouleur(),compteurPart,meilleures,nMoyVit));
			
						
		}

		// ajout des virtuals runs au groupe de trajectoires
		runsAjoutes.addAll(virtualRuns);
		for (int i=0;i<virtualRuns.size();i++){
			groupeTrajectoires.ajoutTrajectoire((Trajectoire)virtualRuns.elementAt(i));
			controleurTemps.ajoutTrajectoire((Trajectoire)virtualRuns.elementAt(i));
			panneauDroit.ajoutTrajectoire((Trajectoire)virtualRuns.elementAt(i));
		}

		// Construction et affichage du Widget d'affichage des vitesses


		resources = InterfaceGPSAR.resources;
		
		trieurRuns=new TableSorter(modeleRuns);
		JTable widget=new JTable(trieurRuns);
		
		trieurRuns.addMouseListenerToHeaderInTable(widget);
		JScrollPane scroll=new JScrollPane(widget);
		scroll.setPreferredSize(new Dimension(800,300));
		for (int i=0;i<RunData.WIDTHS.length;i++){
			widget.getColumnModel().getColumn(i).setPreferredWidth(RunData.WIDTHS[i]);
		}
		
		
		JPanel panelRuns=new JPanel();
		panelRuns.setBackground(Color.ORANGE);
		panelRuns.setForeground(Color.WHITE);
		panelRuns.setLayout(new BorderLayout());
		JLabel labRuns=new JLabel("<html><p style='color:white;text-align:center;font-size:22;'>"+resources.getString("runsList")+"</p><p style='font-size:11;'></p></html>");
		labRuns.setHorizontalAlignment(SwingConstants.CENTER);
		labRuns.setBackground(Color.RED);
		panelRuns.add(labRuns,BorderLayout.NORTH);
		panelRuns.add(scroll,BorderLayout.CENTER);
		
		// table pour les stats
		trieurRiders=new TableSorter(modeleRiders);
		JTable stats=new JTable(trieurRiders);
		JScrollPane scroll2=new JScrollPane(stats);
		scroll2.setPreferredSize(new Dimension(800,300));
		trieurRiders.addMouseListenerToHeaderInTable(stats);
		
		JPanel panelRiders=new JPanel();
		panelRiders.setBackground(Color.RED);
		panelRiders.setForeground(Color.WHITE);
		panelRiders.setLayout(new BorderLayout());
		JLabel labTitreRiders=new JLabel("<html><p style='color:white;text-align:center;font-size:22;'>"+resources.getString("ridersList")+"</p><p style='font-size:11;'></p></html>");
		labTitreRiders.setHorizontalAlignment(SwingConstants.CENTER);
		
		panelRiders.add(labTitreRiders,BorderLayout.NORTH);
		panelRiders.add(scroll2,BorderLayout.CENTER);

		// jsplitpane regroupant les 2 panneaux de résultats
		split=new JSplitPane(JSplitPane.VERTICAL_SPLIT,true,panelRuns,panelRiders);

		// création d'une fenêtre d'affichage
		final JFrame frame=new JFrame(resources.getString("speedResultsFrame"));
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				frame.dispose();
			}
		});
		Container pane=frame.getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(new JLabel("<html><center><p style='font:30;'>GpsActionReplay.com -- "+resources.getString("virtualRunSpeedResults")+"</p><br></center></html>",SwingConstants.CENTER),BorderLayout.NORTH);
		pane.add(split,BorderLayout.CENTER);

		// construction des boutons html et jpeg.
		JPanel p=new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));

		p.add(new JLabel(resources.getString("labelHTML")));
		texte=new JTextField(resources.getString("descriptionHTML"));
		texte.setPreferredSize(new Dimension(350,40));
		p.add(texte);

		html=new JButton(resources.getString("generationHTML"));
		jpeg=new JButton("JPEG");
		jpeg.addActionListener(this);
		html.addActionListener(this);
		html.setMaximumSize(new Dimension(100,30));
		
		JPanel p3=new JPanel(new GridLayout(2,1));
		
		p3.add(html);
		p3.add(jpeg);
		p.add(p3);
		
		// le bouton n'est visible que dans le programme main et non dans l'applet
		if (isAnApplication) pane.add(p,BorderLayout.SOUTH);

		frame.pack();
		frame.setVisible(true);
		frame.setLocation(100,100);
		
		

	}

	// calcul du paramètre "alpha" de ratio representant la position du point d'intersection de l'axe
	// demarrant en (x1,y1) et en (x2,y2) avec la droite reliant le point (x3,y3) au (x4,y4)
	public static double calculRatio(PointGeo pt1,PointGeo pt2,PointGeo pt3,PointGeo pt4){
		double x1=pt1.getX();
		double y1=pt1.getY();
		double x2=pt2.getX();
		double y2=pt2.getY();
		double x3=pt3.getX();
		double y3=pt3.getY();
		double x4=pt4.getX();
		double y4=pt4.getY();
		// The result is the parameter t along pt1->pt2 where it meets the line through pt3 and
		// pt4. For example, pt1 (0,0), pt2 (10,0), pt3 (4,-1) and pt4 (4,1) give 8 / 20 = 0.4, so
		// the crossing is 40% of the way from pt1. Values between 0 and 1 lie on the segment.
		return (-(x1-x3)*(y4-y3)+(y1-y3)*(x4-x3))/((x2-x1)*(y4-y3)-(y2-y1)*(x4-x3));
	}

	// traitement des évènements du panneau
	public void actionPerformed(ActionEvent e){
		if (e.getSource()==jpeg){
			// Nothing has been displayed yet, so there is nothing to capture.
			if (split==null) return;
			// The image size is the current on-screen size of the split pane.
			BufferedImage bi=new BufferedImage(split.getWidth(),split.getHeight(),BufferedImage.TYPE_INT_RGB);
			Graphics2D g2=bi.createGraphics();
			split.paint(g2);
			Capture.shoot(bi);

		}
		else if (e.getSource()==html){

			// thread construisant et écrivant la page html des résultats
			new Thread(){
				PrintWriter ecrivain;
				public void run(){
					// entête de la page
					String entete="<html><head><title>GpsActionReplay -- "+resources.getString("virtualRunSpeedResults")+"</title></head>";
					// entete du body
					String text=entete+"<body><table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>GPS<span style='color:blue;font-weight:bold'>A</span>ction<span style='color:red;font-weight:bold;'>R</span>eplay<br/>"+
					"<span style='font-size:30;text-weight:bold;color:blue;'>Virtual Run</span><br/><br/></td><td width=5%> </td><td style='color:red;' align=center>"+
					"<p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>"
					+texte.getText()
					+"</p><br/></td></tr></table>";

					String text0=text+resources.getString("introPageHTML");

					// les 2 tables deviennent des tableaux html qui tiennent compte du tri choisi par l'utilisateur
					
					String text1=text0+"<p style='text-align:center;background:orange;color:white;font-size:28;'>"+resources.getString("runsExhaustiveList")+"</p>";
					
					
					VueTableHTML vue1=new VueTableHTML(trieurRuns);
					VueTableHTML vue2=new VueTableHTML(trieurRiders);
					
					String text2=text1+vue1+"<br><hr><br><p style='text-align:center;background:red;color:white;font-size:28;'>"+resources.getString("ridersList")+"</p>"+vue2;
					String text3=text2+"</body></html>";

					// choix du chemin de sauvegarde de la page html...

					ChoisisseurFichier cf=new ChoisisseurFichier(new String[]{"html","html"},"html");
					File chemin=cf.getFile();
					// A null file means the user cancelled, and nothing is written.
					if (chemin!=null){
						try{
							ecrivain=new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(chemin))));
						}
						catch (IOException ex){
							ex.printStackTrace();
							return;
						}

						ecrivain.print(text3);
						ecrivain.close();
					}
				}
			}.start();
		}
	}
	
	/**
	 * This does the same search as lancement for a single track, with three differences: it has no
	 * time-period filter, it uses the 1.5 length limit, and it adds no runs to the trajectory
	 * group. It requires miseAjourRun to have set start1 and finish1, and it adds to the current
	 * modeleRuns and modeleRiders instead of resetting them.
	 */
	public void traiteUneTrajectoire(Trajectoire traj){
		int compteurPart=0;

		// memo vitsess utilisé pour le calcul de la vitesse max moyenne d'un cycliste
		Vector memoVitesses=new Vector();
		
		for (int numeroPt=0;numeroPt<traj.getNombrePoints()-1;numeroPt++){
			TrackPoint pointIni=traj.getPoint(numeroPt);
			TrackPoint pointFin=traj.getPoint(numeroPt+1);

			// on teste l'intersection du layer avec le segment courant de la trajectoire

			boolean contenu=Line2D.linesIntersect(start1.getX(),start1.getY(),start2.getX(),start2.getY(),pointIni.getX(),pointIni.getY(),pointFin.getX(),pointFin.getY());
			// le segment traverse le layer de départ, on essaie de suivre le touri sur la distance qu'on lui donne ...
			if (contenu){
				// calcul du paramètre de la position du point d'entrée dans le layer par rapport au segment pointIni-pointFin
				double ratio=calculRatio(pointIni,pointFin,start1,start2);

				double deltaTemps=0;
				double distanceParcourue=0;

				Trajectoire trajectoirePartielle=new Trajectoire();

				// la longueur de trajectoire parcourue dans la longueur du layer est déterminée à l'aide du "ratio" calculé précédemment...
				deltaTemps+=pointIni.getDureeSegment()*(1-ratio);
				trajectoirePartielle.ajouterPoint(new TrackPoint(pointIni,pointFin,ratio));
				
				// a l'origine, la vitesse min (max) se retrouve au début du layer
				double vitesseMin=pointIni.getVitesseKMH();
				double vitesseMax=pointIni.getVitesseKMH();

				boolean sortiLayer=false;

				// on parcours maintenant les points du segment suivant le point initial
				// la boucle s'arrête lorsqu'on tombe sur un second point de contact avec le layer ou qu'on
				// a parcouru une distance donnée le long de la trajectoire
				for (int num2=numeroPt+1;num2<traj.getNombrePoints()-1 && distanceParcourue<longueur*1.5 && !sortiLayer;num2++){
					trajectoirePartielle.ajouterPoint(new TrackPoint(traj.getPoint(num2)));
					distanceParcourue+=traj.getPoint(num2).getLongueurSegment();

					TrackPoint pbIni=traj.getPoint(num2);
					TrackPoint pbFin=traj.getPoint(num2+1);

					// vérification des vitesses admutées par le tourisk sur son parcours de num2 à num2+1
					vitesseMin=Math.min(vitesseMin,pbIni.getVitesseKMH());
					vitesseMax=Math.max(vitesseMax,pbIni.getVitesseKMH());

					boolean lineline=Line2D.linesIntersect(finish1.getX(),finish1.getY(),finish2.getX(),finish2.getY(),pbIni.getX(),pbIni.getY(),pbFin.getX(),pbFin.getY());

					if (lineline){

						// recalcul des vitesses min et max pour avoir des résultats corrects
						vitesseMin=Math.min(vitesseMin,pbFin.getVitesseKMH());
						vitesseMax=Math.max(vitesseMax,pbFin.getVitesseKMH());

						// calcul du paramètre déterminant l'intersection de la trajectoire avec l'autre longueur du virtualRun (layer)
						// ratio calculé de la même façon que précédemment

						ratio=calculRatio(pbIni,pbFin,finish1,finish2);

						trajectoirePartielle.ajouterPoint(new TrackPoint(pbIni,pbFin,ratio));

						deltaTemps+=pbIni.getDureeSegment()*ratio;

						trajectoirePartielle.miseAjour();

						memoVitesses.add(new Double((longueur/(deltaTemps)*3.6)/1.852));

						compteurPart++;

						trajectoirePartielle.setNom(traj.getNom()+"-"+(compteurPart));
						trajectoirePartielle.setCouleur(Trajectoire.couleurs[compteurPart%(Trajectoire.couleurs.length)]);

						// ajout du RunData au tablemodel ("widget" contenant les vitesses)
						modeleRuns.ajoutRunData(new RunData(trajectoirePartielle.getNom(),traj.getCouleur(),trajectoirePartielle.getCouleur(),(longueur/(deltaTemps))*3.6/1.852,((trajectoirePartielle.getLongueurTotale()/(deltaTemps))*3.6)/1.852,vitesseMin/1.852,vitesseMax/1.852,longueur,trajectoirePartielle.getLongueurTotale(),deltaTemps,trajectoirePartielle.getDateFin()));

						sortiLayer=true;
					}
					else deltaTemps+=traj.getPoint(num2).getDureeSegment();

				}
			}

		}
		// Calcul de la moyenne des nMoy meilleures vitesses sur l'ensemble des runs du cycliste
		Object[] objets=memoVitesses.toArray();
		Arrays.sort(objets);
		double nMoyVit=0;
		double[] meilleures=new double[nMeilleuresVitesses];
		for (int i=0;i<nMeilleuresVitesses;i++){
			if (compteurPart>i) meilleures[i]=((Double)objets[objets.length-1-i]).doubleValue();
			else meilleures[i]=0;
		}
		// on fait le calcul des n meilleures vitesses...
		double som=0;
		for (int i=0;i<nMoy;i++){
			som+=meilleures[i];
		}
		nMoyVit=som/nMoy;
		
		
		// ajout des runData représentant les meilleures vitesses des différents coureurs
		modeleRiders.ajoutRiderData(new RiderData(traj.getNom(),traj.getCouleur(),compteurPart,meilleures,nMoyVit));
	}

	
}
