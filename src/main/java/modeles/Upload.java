/*
 * Downloads tracks and waypoints from a Garmin unit over a serial port and hands them to the view,
 * time and side-panel controllers. A button action starts an UploadTracks or UploadWaypoints
 * thread. That thread claims the gpsBusy flag, calls connect and asks the GPS library for data.
 * The library then calls back trackpointReceived or waypointReceived for each record, and
 * transferComplete at the end. Every callback resets count, the watchdog that waitForResponse
 * polls. transferComplete finalises the current track or restores the waypoint display, closes the
 * port, hides the progress bar and frees gpsBusy. Track headers split the incoming points into
 * separate Trajectoire objects.
 */
package modeles;

import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.Garmin.GarminGPS;
import com.diddlebits.gpslib4j.Garmin.LapDataPacket;
import com.diddlebits.gpslib4j.IDate;
import com.diddlebits.gpslib4j.IGPSlistener;
import com.diddlebits.gpslib4j.ILap;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITime;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointListener;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.IWaypointListener;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import obriVan.InterfaceGPSAR;
import obriVan.PanneauDroit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.util.TimeZone;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.swing.AbstractButton;

public  class Upload implements ITrackpointListener,IWaypointListener,IGPSlistener,ActionListener {
	/**
	 * Saved by UploadTracks before it disables fading. transferComplete restores it.
	 */
	boolean memoireFondu;
	private boolean showDownload=false;
	private Trajectoire traj;
	/**
	 * -1 means no UTM zone has been chosen yet. Otherwise it is the zone into which every point of
	 * the current track is projected.
	 */
	private int zone = -1;
	/**
	 * True until the first point after a header has been handled. That point alone is checked
	 * against the shared zone.
	 */
	private boolean first=true;
	private javax.swing.JWindow bar;
	private String portname;
	int number = 0;
	private int total;
	private  BufferedReader inuser;
	/**
	 * Number of points added to the current track, reset at each header. It drives the refreshes
	 * every 10 points when showDownload is on.
	 */
	private	int compteur;
	GPS gps;
	private CommPort port;
	private BufferedInputStream input;
	private BufferedOutputStream output;
	volatile boolean transfering = false;
	/**
	 * Watchdog counter: waitForResponse increments it once per second, and every library callback
	 * sets it back to 0.
	 */
	private volatile int count = 0;
	/**
	 * Static, so it is shared by all Upload instances. It numbers the names of downloaded tracks
	 * and bounds the track count checked during live display.
	 */
	private static int nombreDownload=0;
	int nombreWP;
	private boolean trajAjoutee;
	private boolean memoWaypointsVisibles;
	/**
	 * Claimed by the download threads inside a block synchronized on this object, and released
	 * when connect fails or by transferComplete.
	 */
	volatile boolean gpsBusy;
	/** Set by transferStarted, so that the next transferComplete ends a download, not the connection test. */
	private volatile boolean telechargement;
	private InterfaceGPSAR interfaceGPSAR;
	ControleurVues controleurVues;
    private ControleurTemps controleurTemps;
    private PanneauDroit panneauDroit;     
 	
	public Upload(InterfaceGPSAR interfaceGPSAR,
                  ControleurVues controleurVues, 
                  ControleurTemps controleurTemps,
                  PanneauDroit panneauDroit 
                  ) {
		nombreWP = 0;
		memoWaypointsVisibles = false;
		trajAjoutee = false;
		gpsBusy = false;
		this.interfaceGPSAR = interfaceGPSAR;
		this.controleurVues = controleurVues;
        this.controleurTemps = controleurTemps;
        this.panneauDroit = panneauDroit;
	
	}



	/**
	 * Opens the port named by interfaceGPSAR with owner name "GPSAR" and a 3000 ms open timeout.
	 * Each failure is reported through interfaceGPSAR.message and returns false; after the streams
	 * fail or no unit answers, the port is closed.
	 */
	public boolean connect() {
		CommPortIdentifier portid;
		try {
			portid = CommPortIdentifier.getPortIdentifier(interfaceGPSAR.getPortName());
			port = portid.open("GPSAR", 3000);
		}
		catch (javax.comm.NoSuchPortException e) {
			interfaceGPSAR.message("Port " + interfaceGPSAR.getPortName() + " not found!");
			return false;
		}
		catch (javax.comm.PortInUseException e) {
			interfaceGPSAR.message("Port already in use by " + e.currentOwner);
			return false;
		}

		try {
			input = new BufferedInputStream(port.getInputStream());
			output = new BufferedOutputStream(port.getOutputStream());
		}
		catch (java.io.IOException e) {
			interfaceGPSAR.message("Error opening " + interfaceGPSAR.getPortName());
			port.close();
			return false;
		}

		gps = new GarminGPS(input,output);
		gps.addWaypointListener(this);
		gps.addTrackListener(this);

		System.out.println("Connecting to GPS." );

		// transfering is set before the description request, so waitForResponse reports success
		// only if transferComplete clears the flag within the watchdog window.
		transfering = true;
		String description = ((GarminGPS)gps).getDescription();
		boolean ok=waitForResponse();
		if (ok) {
			System.out.println(description + " \nConnected." );
		}
		else {
			interfaceGPSAR.message("No Garmin device found on " + interfaceGPSAR.getPortName());
			port.close();
		}

		// Resetting count lets the caller's following waitForResponse start with a full window.
		count = 0;
		return ok;
	}

	public void disconnect() {
		port.close();
		try { Thread.sleep(100); } catch (InterruptedException ee) { ee.printStackTrace(); }
	}

	public void uploadTracks(){
		(new UploadTracks(this)).start();
	}
	public void uploadWaypoints(){
		(new UploadWaypoints(this)).start();}
	/**
	 * Starts both threads at once. They take turns through gpsBusy, but this call does not decide
	 * which one gets the GPS first.
	 */
	public void uploadAll(){
		uploadTracks();
		uploadWaypoints();}

	
	/**
	 * Returns true only if transfering is cleared before count exceeds 3. With no callbacks, count
	 * goes 1, 2, 3, 4 over about four seconds and the result is false. Any callback sets count
	 * back to 0, so a steady stream of records extends the wait indefinitely.
	 */
	final boolean waitForResponse() {
		final int ans=3;
		while (transfering && count <= ans) {
			count++;
			try { Thread.sleep(1000); }
			catch (InterruptedException ee) { ee.printStackTrace(); }
		}
		return(count <= ans);
	}

	public void timeReceived(ITime theTime) {
		System.out.println("Time recieved by connection test: " + theTime);
		count = 0;
	}

	public void dateReceived(IDate theDate) {
		System.out.println("Date recieved by connection test: " + theDate);
		count = 0;
	}

	public void positionReceived(IPosition thePos) {
		System.out.println("Position recieved by connection test: " + thePos);
		count = 0;
	}

	public void waypointReceived(IWaypoint thewaypoint) {
		count = 0;
		WayPoint wp = new WayPoint();
		String lat = "";
		String longi= "";
		String vitesse = "0.0";
		String sagc = "0.0";
		String alt = "0.0";
		// Radians are converted to decimal degrees and passed as text. For example, π/4 gives
		// "45.0".
		lat += "" + ((thewaypoint.getLatitude().getRadians()/Math.PI)*180);
		longi +="" + ((thewaypoint.getLongitude().getRadians()/Math.PI)*180);
		
		// The first waypoint of a download opens the progress bar and forces waypoints to be
		// visible. The previous visibility is remembered so that transferComplete can restore it.
		if (nombreWP == 0 && (bar == null || !bar.isDisplayable())){
			startProgressBar(total);
			memoWaypointsVisibles = controleurVues.isWayPointsVisibles();
			controleurVues.setWayPointsVisibles(true);
		}
		wp.setNom(thewaypoint.getName());
		// Only waypoints whose coordinates are accepted are counted and shown. The screen is
		// redrawn on every 10th one.
		if (wp.setCoordonnees(lat,longi,alt)){
			nombreWP++;
			controleurVues.ajoutWayPoint(wp);
			if (nombreWP % 10 == 0){controleurVues.refreshScreen();}
			progressBar.setValue(nombreWP);
			progressBar.setString("Waypoint n°" + nombreWP + "/" + total) ;
		}
	}
	private javax.swing.JProgressBar progressBar;
	private int progress;
	/**
	 * Creates a new undecorated window each time, holding a bar whose maximum is nb, at position
	 * (200,200) and size 300×40. finishProgressBar disposes the window held in bar.
	 */
	public void startProgressBar(int nb){
		progress = 0;
      progressBar = new javax.swing.JProgressBar();
      progressBar.setIndeterminate(false);
      progressBar.setMaximum(nb);
      progressBar.setString(InterfaceGPSAR.resources.getString("importation"));
      progressBar.setStringPainted(true);
		bar =new javax.swing.JWindow();
		bar.setContentPane(progressBar);
		bar.pack();
		bar.setLocation(200, 200);
		bar.setSize(300,40);
		bar.show();
	}
	public void finishProgressBar(){
		bar.dispose();
	}
	public void trackpointReceived(ITrackpoint thetrackpoint){
		count = 0;
		
		TrackPoint pt = null;
		// traj is null only before the first record of a download, because transferComplete resets
		// it. So each download opens one bar.
		if (traj == null) startProgressBar(total);
		number++;
		pt = null;
		progressBar.setValue(number);
		progressBar.setString("TrackPoint n°" + number + "/" + total) ;
		try{Thread.sleep(20);}
		catch(InterruptedException ie){ie.printStackTrace();}
		
		
		// A header closes the previous track if it holds more than one point, and adds it to the
		// three controllers unless live display already did. It then opens a new Trajectoire with
		// a fresh counter and first flag, and takes the current zone from controleurVues.
		if(thetrackpoint.isHeader()){
			System.out.println("C'est un header...");
			if (traj != null){
				if (traj.getNombrePoints() > 1){
					traj.miseAjour();
					if (!trajAjoutee){
						traj.miseAjour();
						controleurVues.ajoutTrajectoire(traj);
                        controleurTemps.ajoutTrajectoire(traj);
                        panneauDroit.ajoutTrajectoire(traj);  
					}
					controleurVues.refreshScreen();
					controleurTemps.miseAjourDebutFin(traj);
					controleurTemps.setDateCourante(traj.getDateDebut());
					controleurTemps.miseAjourCompleteSlider();
				}
			}
			traj = new Trajectoire();
			trajAjoutee = false;
			compteur = 0;
			zone = controleurVues.getZone();
			first = true;
			traj.setNom("Downolad from GPS " + ++nombreDownload);
			return;
		}else{
			pt = new TrackPoint();
                         String lat = "";
			String longi= "";
			String vitesse = "0.0";
			String sagc = "0.0";
			String alt = "";
			lat +="" + ((thetrackpoint.getPosition().getLatitude().getRadians()/Math.PI)*180);
                        longi +="" + ((thetrackpoint.getPosition().getLongitude().getRadians()/Math.PI)*180);
			alt +=thetrackpoint.getAltitude();
			// The unit counts seconds from 1989-12-31 00:00 UTC; the date holds that UTC wall clock
			// in the default zone, as GPX dates do.
			long ms=(631065600L+thetrackpoint.getTime())*1000L;
			pt.getDate().setTime(ms-TimeZone.getDefault().getOffset(ms));
			// With no zone chosen, the first point projects into its own zone, and that zone
			// becomes the shared one.
			if (zone == -1){
				pt.setCoordonnees(lat,longi,alt);
				zone = pt.getZone();
				controleurVues.setZone(zone);
				first = false;
			}else{
				// For the first point of a later track, the code computes that point's own zone
				// and, if it differs from the shared zone, warns the user. The point is still
				// projected into the shared zone, as are all following points.
				if(first){
					TrackPoint pt2 = new TrackPoint();
					pt2.setCoordonnees(lat,longi,alt);
					if (zone != pt2.getZone()){
						controleurVues.message("This track doesn't belong to the " + zone +
						 "'th UTM zone (it belongs to the " + pt2.getZone() + 
						 ").\n You may need to restart GPSAR to get a better accuracy with this track");
					}
				}
				pt.setCoordonnees(zone,lat,longi,alt);
				first = false;
		 	}
			traj.ajouterPoint(pt);
			compteur++;
		}
		
		// Live display: at the 10th point the track is added to the controllers. Every 10 points,
		// while the view holds fewer tracks than 1 + nombreDownload, the track is added if needed
		// and recalibrated. The screen is redrawn after every point.
		if (showDownload){
                    if (compteur == 10){
                        traj.miseAjour();
                        controleurVues.ajoutTrajectoire(traj);   
                        controleurTemps.ajoutTrajectoire(traj);
                        panneauDroit.ajoutTrajectoire(traj);
                        trajAjoutee = true;
                    }
                    if (compteur % 10 == 0){
                        if (controleurVues.getTrajectoires().size() < 1 + nombreDownload ){
                            if (!trajAjoutee){
                                traj.miseAjour();
                                controleurVues.ajoutTrajectoire(traj);
                                controleurTemps.ajoutTrajectoire(traj);
                                panneauDroit.ajoutTrajectoire(traj);
                                trajAjoutee = true;
                            }
                            controleurVues.calibrage(traj);
                        }
                    }
                    controleurVues.refreshScreen();
		}
			
	}
	/**
	 * Records the record count used as the progress bar maximum, and marks the next
	 * transferComplete as ending a download.
	 */
	public void transferStarted(int nb){
		System.out.println("transfer started notification arrived at connection test: " + nb );
		transfering = true;
		count = 0;
		total = nb; 
		progress = 0;
		telechargement = true;
	}
	
	/**
	 * Closes whichever download was running and releases gpsBusy, also when it delivered nothing. A
	 * pending track is finalised and added unless live display already added it. Resetting traj to
	 * null lets the next download open its own progress bar.
	 */
	public void transferComplete()
	{
		System.out.println("transfer complete notification arrived.");
		count = 0;
		// Handles a download that delivered nothing: no waypoints and no open track. The bar is
		// closed if it exists, the port is closed and the GPS is released.
		if (telechargement && nombreWP == 0 && traj == null){
			if (bar != null) finishProgressBar();
			disconnect();
			gpsBusy = false;
		}
		telechargement = false;
		transfering = false;
		// Waypoint download: restores the visibility saved on the first waypoint and resets the
		// counter for the next download.
		if (nombreWP >0){
			controleurVues.setWayPointsVisibles(memoWaypointsVisibles);
			nombreWP = 0;
			gpsBusy = false;
			finishProgressBar();
			disconnect();
		}
		if (traj != null){
				disconnect(); 
				  gpsBusy = false;
				 if (traj.getNombrePoints() > 1){
				 traj.miseAjour();
				 controleurVues.refreshScreen();
				 controleurTemps.miseAjourDebutFin(traj);
				 controleurTemps.setDateCourante(traj.getDateDebut());
				 controleurTemps.miseAjourCompleteSlider();
				 }
				 finishProgressBar();
				 // A track already shown by live display only updates the wind from its data,
				 // instead of being added a second time.
				 if (!trajAjoutee){
					 traj.miseAjour();
					 controleurVues.ajoutTrajectoire(traj);
					 controleurTemps.ajoutTrajectoire(traj);
					 panneauDroit.ajoutTrajectoire(traj);
				 }else{
					controleurVues.setWindFromTrajectoire(traj);
				 }
				 traj = null;
		}
		// Restores the fading setting saved in memoireFondu, which UploadTracks turned off before
		// requesting data.
		controleurVues.setFonduAutorise(memoireFondu);
		controleurVues.refreshAll();
	}

	/**
	 * Laps are only logged. The cast assumes the Garmin lap packet type.
	 */
	public void lapReceived(ILap thelap){
		System.out.println("Lap recieved by connection test: " + thelap.toString() + " : " + ((LapDataPacket)thelap).getRawPacket());
		count = 0;
	}

	
	/**
	 * Dispatches on the component name set on the button, so the names must match these strings
	 * exactly. The showDownload toggle takes the button's selected state.
	 */
	public void actionPerformed(ActionEvent e) {
		System.out.println("in UpLoad e="+((AbstractButton)(e.getSource())).getName());
		AbstractButton button=(AbstractButton)e.getSource();
		String name=button.getName();
		if (name.equals("downloadTracks"))
			uploadTracks(); 
		if (name.equals("downloadWP"))
			uploadWaypoints(); 
		if (name.equals("downloadAll"))
		    uploadAll();		
		if (name.equals("showDownload")){
			showDownload=button.isSelected(); 
			System.out.println("selected="+showDownload);
		}

		
	}
	
	
	
}
