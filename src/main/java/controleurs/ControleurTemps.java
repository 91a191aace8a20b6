package controleurs;

import ixrazo.AfficheurResultats;

import obriVan.GestionTemps;
import obriVan.InterfaceGPSAR;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modeles.OptionsStats;
import modeles.PostResults;
import modeles.Statistiques;
import modeles.Trajectoire;

/** Controleur Temps
 * Un controleur prend en charge la gestion des donn?es,
 * des particularit?s des diff?rentes composants de la vue
 * et les relations entre les deux.
 * Ce controleur prend en charge l'aspect Temporel.
 */
public class ControleurTemps implements ActionListener, ChangeListener, Runnable{

	/**
	 * Each element is cast to Trajectoire when read; the list is filled only by ajoutTrajectoire.
	 */
	private Vector trajectoires;
	private Date dateCourante, dateDebut,dateFin;
	/**
	 * Length in milliseconds of the longest trajectory; synchro mode counts time from 0 to this
	 * value.
	 */
	private long dureeSynchro;
	private long duree;
	/**
	 * In synchro mode dateCourante holds elapsed milliseconds from each track's own start, not an
	 * absolute date.
	 */
	private  boolean synchro=false;
	/**indique l'etat du temps*/
	private int playing=STOP;
	/**-1 indique que l'on joue le temps a l'envers*/
	private int sens=1;
	/**acceleration du temps*/
	private int acceleration;

	private GestionTemps gestionnaireTemps;
	private JSlider slider;
	private boolean cyclique=true;

	/**ControleurVues, en. charge egalement de l'affichage
	 * Le ControleurTemps a besoin de lui pour demander l'affichage correct apres avoir change
	 * la date courante*/
	private ControleurVues controleurVues;

	private InterfaceGPSAR obriVan;

	/**"correction" en fuseau horaire
	 * Attention, en milisecondes !
	 */
	private int deltaFuseau=0;
	/**
	 * Offset in whole hours; setFuseau turns it into deltaFuseau, e.g. 2 gives 7,200,000 ms.
	 */
	private int fuseau=0;

	/** lois nerlandaises ??? */
	private boolean dutchRules=false;

	private OptionsStats optionsStats;

	//Constantes
	/**Temps en animation*/
	public static final int PLAY=0;

	public static final int PAUSE=1;
	/**Temps arr?t?*/
	public static final int STOP=3;

	/**
	 * SimpleDateFormat is not thread-safe, and these formats are used both by the Swing thread and
	 * by the animation thread: dateString and heureString format under a lock on each.
	 */
	private static final SimpleDateFormat FORMAT_DATE=new SimpleDateFormat(
	"(d MMM y) HH:mm:ss");

	private static final SimpleDateFormat FORMAT_DATE_EN=new SimpleDateFormat(
	"(MMM d y) HH:mm:ss");

	private static final SimpleDateFormat FORMAT_HEURE=new SimpleDateFormat("HH:mm:ss");
	/**Le temps synchronise est un temps ecoule : il s'ecrit en TU*/
	static { FORMAT_HEURE.setTimeZone(TimeZone.getTimeZone("UTC")); }


	/**Une heure en ms, pour le fuseau*/
	private static final int UNE_HEURE=1000* 60 * 60;
	/**Pour animation*/
	private static final long PERIODE=50;
	/**Avec un film, il faut ralentir, pour le codec*/
	private static final long PERIODE_FILM=500;
	/**Le fil d'animation en cours : un fil plus ancien s'arrete de lui-meme*/
	private volatile Thread animateur;

	/*
	// Constructeurs
	*/
	public ControleurTemps(InterfaceGPSAR obriVan, ControleurVues controleurVues){
		// setSlider and setGestionnaireTemps must be called before any trajectory is added or
		// removed, since those fields are used without null checks.
		this.obriVan=obriVan;
		this.controleurVues=controleurVues;
		this.trajectoires=new Vector();
		dateDebut=new Date(); dateFin=new Date();
		dureeSynchro=0; duree=0;
		dateCourante=new Date();
		this.acceleration=1;
	}

	public void setOptionsStats(OptionsStats optionsStats) {
		this.optionsStats=optionsStats;
	}

	/**mise a jour de la duree apr?s une modif dateDebut, dateFin*/
	private void miseAjourDuree(){
		duree=dateFin.getTime()-dateDebut.getTime();
	}

	/**Permet d'avancer le temps de prendre en compte de temps
	 * par rapport au fuseau horaire.
	 */
	public int getFuseau() {
		return fuseau;
	}

	public void setFuseau(int fuseau) {
		this.fuseau=fuseau;
		deltaFuseau= UNE_HEURE * this.fuseau;
	}

	public int getNombreTrajectoires(){
		return trajectoires.size();
	}

	public int getPlaying() {
		return playing;
	}
	public void setPlaying(int playing) {
		this.playing=playing;
	}

	public boolean isSynchro() {
		return synchro;
	}
	public void setSynchro(boolean synchro){
		this.synchro=synchro;
	}

	/** Changement de dateCourante :
	 * avec une date
	 */
	public void setDateCourante(Date date) {
		// Only the millisecond value is copied, so dateCourante stays the same object that
		// getDateCourante hands out.
		setDateCourante(date.getTime());
	}

	/** Changement de dateCourante :
	 * avec un long
	 */
	public void setDateCourante(long temps) {
		dateCourante.setTime(temps);
		// Every time change goes through the scenario, so its items fire in date order, both
		// forward and backward.
		controleurVues.applyScenario(dateCourante);
	}

	/**dateCourante PEUT etre modifi? par le scenario - attention
	 * a ne pas se faire du mal*/
	public Date getDateCourante() {
		return dateCourante;
	}

	/**modification du temps en fonction de la trajectoire a ajouter*/
	public void ajoutTrajectoire(Trajectoire traj) {
		// The first track sets the bounds directly; otherwise the starting dates from the
		// constructor would stay the minimum.
		if (getNombreTrajectoires() == 0) {
			dateDebut.setTime(traj.getDateDebut().getTime());
			dateFin.setTime(traj.getDateFin().getTime());
			slider.setEnabled(true);
		}
		trajectoires.addElement(traj);
		miseAjourDebutFin(traj);
		// Resets the current time to the start: 0 in synchro mode, where time is elapsed time.
		if (!synchro)
			setDateCourante(dateDebut);
		else
			setDateCourante(0);
		miseAjourCompleteSlider();
	}

	public void suppressionTrajectoire(Trajectoire traj) {
		trajectoires.remove(traj);
		miseAjourDebutFin(); // Met ? jour aussi le slider
		if (!synchro)
			setDateCourante(dateDebut);
		else
			setDateCourante(0);
		// Called again after miseAjourDebutFin, which already refreshes the tracks when any
		// remain.
		controlerTrajectoires();
	}

	//Modifie dateDebut, dateFin en fct du nb de traj
	public void miseAjourDebutFin(Trajectoire traj) {
		if (traj.getDateDebut().before(dateDebut))
			dateDebut.setTime(traj.getDateDebut().getTime());
		if (traj.getDateFin().after(dateFin))
			dateFin.setTime(traj.getDateFin().getTime());
		if (traj.getDuree() > dureeSynchro)
			dureeSynchro = traj.getDuree();
		miseAjourDuree();
	}

	/**mise a jour total en cas de suppression*/
	public void miseAjourDebutFin() {
		// Rebuilt from scratch because after a removal the bounds can only shrink, and the
		// incremental version can only widen them.
		dureeSynchro=0;
		//initialisation de dureeSynchro, dateFin, dateDebut
		if (getNombreTrajectoires()>=1){
			Trajectoire traj=(Trajectoire) trajectoires.elementAt(0);
			dateDebut.setTime(traj.getDateDebut().getTime());
			dateFin.setTime(traj.getDateFin().getTime());
			dureeSynchro=traj.getDuree();
		}
		// Starts at 1 because element 0 has already set the initial bounds.
		for(int i=1; i<trajectoires.size(); i++)
			miseAjourDebutFin((Trajectoire)trajectoires.elementAt(i));
		if (!synchro)
			setDateCourante(dateDebut);
		else
			setDateCourante(0);

		if (getNombreTrajectoires() == 0) {
			gestionnaireTemps.setDebut("--");
			gestionnaireTemps.setFin("--");
			gestionnaireTemps.setCourant("--");
			slider.setEnabled(false);
		}
		else {
			miseAjourCompleteSlider();
			miseAjourDuree();
			miseAjourSliderCourant();
			controlerTrajectoires();
		}
	}

	public String dateString(Date date){
		synchronized (FORMAT_DATE) { return FORMAT_DATE.format(date); }
	}

	public String heureString(Date date) {
		synchronized (FORMAT_HEURE) { return FORMAT_HEURE.format(date); }
	}

	public void animation(){
		// Starts a new animation thread; run stops as soon as playing leaves PLAY or a newer
		// thread has been started, so an older one still asleep ends at its next turn.
		if(playing!=PLAY){
			playing=PLAY;
			(animateur=new Thread(this)).start();
		}
	}

	public void actionPerformed(ActionEvent e){
		AbstractButton bouton=(AbstractButton) e.getSource();
		if(bouton.getName().equals("reversePlay")) {
			sens=-1;
			animation();
		}
		if(bouton.getName().equals("play")){
			sens=1;
			animation();
		}

		if (bouton.getName().equals("pause")) {
			if(playing==PLAY)
				playing=PAUSE;
			else if(playing==PAUSE)
				animation();
		}

		if (bouton.getName().equals("stop")) {
			playing=STOP;
		}

		if(bouton.getName().equals("goDebut")){
			if(!synchro)
				setDateCourante(dateDebut.getTime());
			else
				setDateCourante(0);
			miseAjourCompleteSlider();
			controlerTrajectoires();
		}

		if(bouton.getName().equals("goFin")){
			if(!synchro)
				setDateCourante(dateFin.getTime());
			else
				setDateCourante(dureeSynchro);
			miseAjourCompleteSlider();
			controlerTrajectoires();
		}
		if(bouton.getName().equals("tempsReel") && synchro){
			setDateCourante(dateDebut);
			synchro=false;
			miseAjourCompleteSlider();
			controlerTrajectoires();
		}
		if(bouton.getName().equals("tempsSynchro") && !synchro){
			setDateCourante(0);
			synchro=true;
			miseAjourCompleteSlider();
			controlerTrajectoires();
		}

		if(bouton.getName().equals("cyclique"))
			cyclique=bouton.isSelected();

		if(bouton.getName().startsWith("TU")) {
			// The button name carries the offset, e.g. "TU-5" gives -5 hours; any other text after
			// "TU" throws NumberFormatException.
			setFuseau( Integer.parseInt(bouton.getName().substring(2) ) );
			miseAjourCompleteSlider();
			if (obriVan.isAnApplication())
				InterfaceGPSAR.userPrefs.put("fuseau", ""+fuseau);
		}

		if(bouton.getName().equals("postResults")){
			if(trajectoires.size()==0){
				JOptionPane.showMessageDialog(null, "You need at least one track to make some statistics !",
				"info", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// One PostResults per track, each sent separately.
			for(int i=0; i<trajectoires.size(); i++){
				PostResults pr =
				new PostResults((Trajectoire) trajectoires.elementAt(i), optionsStats, this);
				pr.send();
			}
		}

		if(bouton.getName().equals("stats")){
			if(trajectoires.size()==0){
				JOptionPane.showMessageDialog(null, "You need at least one track to make some statistics !",
				"info", JOptionPane.ERROR_MESSAGE);
				return;
			}
			AfficheurResultats resultats = new AfficheurResultats(controleurVues, this,optionsStats.isAnApplication());
			Statistiques s= new Statistiques(resultats, optionsStats, this);

			for(int i=0; i<trajectoires.size(); i++){
				s.calcul((Trajectoire) trajectoires.elementAt(i));
			}

			resultats.affichage();

		}

		if(bouton.getName().equals("dutchRules"))
			dutchRules=bouton.isSelected();
	}

	public void setGestionnaireTemps(GestionTemps gestionTemps){
		this.gestionnaireTemps=gestionTemps;
	}

	public void setSlider(JSlider slider){
		this.slider=slider;
	}

	public int getAcceleration(){
		return acceleration;
	}


	public void setAcceleration(int acceleration){
		this.acceleration=acceleration;
	}

	///////////////// jslider listener //////////////////////
	public void stateChanged(ChangeEvent e) {
		// Compares references with ==, so it matches only when the name is the same String
		// instance.
		if ( ((JSlider)e.getSource()).getName() == "temps") {
			// Only drags by the user move the time; setValue calls from the animation leave
			// getValueIsAdjusting false and are ignored here.
			if ( slider.getValueIsAdjusting() ) {
				if (!synchro)
					setDateCourante(dateDebut.getTime() + (duree * slider.getValue())/GestionTemps.MAX_SLIDER);
				else
					setDateCourante((dureeSynchro * slider.getValue())/GestionTemps.MAX_SLIDER);
				miseAjourSliderCourant();
				controlerTrajectoires();
			}
		}
	}

	public void controlerTrajectoires(){
		for(int i=0; i<getNombreTrajectoires(); i++) {
			if (synchro)
				((Trajectoire) trajectoires.elementAt(i)).calculeDonneesTrajectoire(new Date(dateCourante.getTime()+((Trajectoire)trajectoires.elementAt(i)).getDateDebut().getTime()));
			else
				((Trajectoire) trajectoires.elementAt(i)).calculeDonneesTrajectoire(dateCourante);
		}
		controleurVues.refreshAll();
	}

	public void miseAjourCompleteSlider(){
		if(!synchro) {
			gestionnaireTemps.setDebut(dateString(new Date(dateDebut.getTime()+deltaFuseau)));
			gestionnaireTemps.setFin(dateString(new Date(dateFin.getTime()+deltaFuseau)));
			miseAjourSliderCourant();
		}
		else {
			gestionnaireTemps.setDebut(heureString(new Date(0)));
			gestionnaireTemps.setFin(heureString(new Date( dureeSynchro)));			
			miseAjourSliderCourant();
		}

		// Run last so the labels are updated even when setting the position returns early.
		miseAjourPositionSlider(); // Et oui, qd min = max...
	}

	public void miseAjourSliderCourant(){
		if (!synchro)
			gestionnaireTemps.setCourant(dateString(new Date( dateCourante.getTime() + deltaFuseau ) ));
		else
			gestionnaireTemps.setCourant(heureString(new Date( dateCourante.getTime()) ));
	}

	public void miseAjourPositionSlider(){
		// Guards the divisions below against zero; when the duration divided by is 0 the slider is
		// left where it is.
		if(duree==0 || (synchro && dureeSynchro==0)) return;
		if(getNombreTrajectoires()==0) return;

		if (!synchro)
			slider.setValue((int)(GestionTemps.MAX_SLIDER*(dateCourante.getTime() - dateDebut.getTime())/duree ));
		else
			slider.setValue((int)(GestionTemps.MAX_SLIDER*dateCourante.getTime()/dureeSynchro));
	}

	///////////////// animation listener //////////////////////
	public void run(){
		while(playing==PLAY && animateur==Thread.currentThread()){ // boucle lors de l'animation
			if (!slider.getValueIsAdjusting())  { // En mode avancement auto,
                // le slider n'est pas ddpace par l'utilisateur
				setDateCourante(dateCourante.getTime() + PERIODE*sens*acceleration);
				if (synchro) {
					// An overshoot past either end wraps to the other end when cyclique is set;
					// otherwise it clamps to the end and stops.
					if (dateCourante.getTime()<0) { // debut atteint
						if (cyclique)
							setDateCourante(dureeSynchro);// On reboucle
						else {
							setDateCourante(0);
							playing=STOP;
						}
					}
					else if (dateCourante.getTime()>dureeSynchro) { // fin atteinte
						if (cyclique)
							setDateCourante(0);// On reboucle
						else {
							setDateCourante(dureeSynchro);
							playing=STOP;
						}
					}
				}
				else {
					if (dateCourante.before(dateDebut)) { // debut atteint
						if (cyclique)
							setDateCourante(dateFin);// On reboucle
						else {
							setDateCourante(dateDebut);
							playing=STOP;
						}
					}
					else if (dateCourante.after(dateFin)) { // fin atteinte
						if (cyclique)
							setDateCourante(dateDebut);// On reboucle
						else {
							setDateCourante(dateFin);
							playing=STOP;
						}
					}
				}
				miseAjourSliderCourant();
				miseAjourPositionSlider();
				controlerTrajectoires();
			}

			// Sleeps longer while a movie is being recorded; the time step per tick stays the
			// same, only the real pace slows down.
			try{ Thread.sleep(controleurVues.isMovieEcran() ? PERIODE_FILM : PERIODE); }
			catch(InterruptedException e) {e.printStackTrace();}
		}
	}
}
