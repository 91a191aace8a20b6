package bririvan;

public class Bririvan extends Model
// ------------------------------------------------------------------------
// ------- Modèle de l'objet :  une bririvan et sa direction du vent --------
// ------------------------------------------------------------------------
{
	private double direction = 0; //direction du vent, en radians: 0 = Nord = vers le haut
	private double vitesse;
	private double directionLive = 0;

	public Bririvan(){
	// Constructeur
		this.vitesse = 0;
	}

	public double getDirection(){
		// accesseur
		return direction;
	}

	public double getDirectionLive(){
		// accesseur
		return directionLive;
	}
	
	public double getVitesse(){
		// accesseur
		return vitesse;
	}
	/**
	 * Equal values return before firing, so listeners hear only real changes.
	 */
	public void setDirection(double dir){
	// modification de la direction
		if (dir==this.direction)
			return;
		this.direction = dir;
		fireChange();
	}
	/**
	 * No equality check: every animation step fires live listeners, even with an unchanged angle.
	 */
	public void setDirectionLive(double dir){
	// modification de la direction
		this.directionLive = dir;
		fireLiveChange();
	}
	/**
	 * Only positive speeds are kept and notified; zero or negative input is ignored.
	 */
	public void setVitesse(double v){
	// modification de la vitesse
		if (v>0){
			this.vitesse = v;
			fireChange();
		}
	}
}
