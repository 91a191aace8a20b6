package bririvan;

public class ThreadAnimation extends Thread
// ------------------------------------------------------------------------
// --- Animation d'une bririvan après une changement de sa direction ------
// ------------------------------------------------------------------------
{
	private volatile boolean est_mort=false;
	private double angleBririvanAncien; //angle avant la rotation
	private double angleBririvan; //angle final de la rotation
	private double angleAffichage; //angle à l'instant courant
	private BririvanVue bririvanVue; //vue qui appelle ce Thread
	private Bririvan modele; //modele à appeler pour la rotation
	private static final double INERTIE = .15; //inertie de la bririvan oscillante
	private static final double AMORTISSEMENT = 1.0; // amortissement de la bririvan
	private static final double FIN_OSCILLATION = .008;// limite du zero
	//  Constructeur
	public ThreadAnimation(BririvanVue gv, double angleAncien, double angleFinal, Bririvan bririvan)
	{
		modele = bririvan;
		angleBririvanAncien = angleAncien;
		angleBririvan = angleFinal;
		bririvanVue = gv;
		// Starts at the target, so getAngleAffichage before the first step returns the final
		// angle.
		angleAffichage = angleBririvan;

	}

	//other methodes
	public void assassine(){
		est_mort = true;
	}  //pour tuer le Thread depuis l'exterieur
	public double getAngleAffichage(){
		return angleAffichage;
	} // accesseur
	public void run()
	// Animation de la bririvan :
	// oscillation autour d'une position de repos qui est la direction donnée en entrée
	// lorsque l'amortissement devient faible, l'oscillation s'arrête.
	{
		int i = 0;
		double t = 0, at=0;
		boolean premierPas=true;
		// Displayed angle = target + e^(-t)·theta·cos(t/0.15); with theta = start − target, the
		// first frame is close to the start.
		double theta=angleBririvanAncien-angleBririvan;
		// premierPas forces at least one step. The loop ends after about 242 steps (t ≈ 4.83, when
		// e^(-t) drops to 0.008) or once assassine is seen, which is checked only between steps.
		while(!est_mort && (premierPas || at>FIN_OSCILLATION))
		// Boucle d'animation
		{
			premierPas=false;
			i++;
			t +=0.02;
          	at = Math.exp(-t*AMORTISSEMENT);
          	angleAffichage = angleBririvan+at*theta*Math.cos(t/INERTIE);
			bririvanVue.setAngleAffichage(angleAffichage);
			// Every step also fires the model's live listeners.
			modele.setDirectionLive(angleAffichage);
			try{
				sleep(20);
			} catch(InterruptedException k){
				k.printStackTrace();
			}
		}
	}
}
