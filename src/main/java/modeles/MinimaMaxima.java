package modeles;

/**
 * Bounding box in degrees; latitude is held in Y and longitude in X of a point.
 */
public class MinimaMaxima {
	private double minLatitude;
	private double maxLatitude;
	private double minLongitude;
	private double maxLongitude;
	/**
	 * Constructeur a partir des bornes en latitude et en longitude.
	 */
	public MinimaMaxima(double minLatitude,double maxLatitude,double minLongitude,double maxLongitude)
	{
		this.minLatitude=minLatitude;
		this.maxLatitude=maxLatitude;
		this.minLongitude=minLongitude;
		this.maxLongitude=maxLongitude;
	}
	
	/**
	 * Constructeur par copie.
	 * @param val
	 */
	public MinimaMaxima(MinimaMaxima val)
	{
		this(val.minLatitude,val.maxLatitude,val.minLongitude,val.maxLongitude);
	}
	public double getMinLatitude() {
		return minLatitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public double getMinLongitude() {
		return minLongitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}

	/**
	 * Methode toString
	 */
	public String toString(){
		return "latitude : min ="+minLatitude+" max ="+maxLatitude+" longitude : min ="+minLongitude+" max ="+ maxLongitude;
	}
	/**
	 * Methode servant a etendre une zone en fonction d'une zone donnee
	 * @param zone zone destinee a etendre la zone de l'appelant
	 */
	public void etendreZone(MinimaMaxima zone)
	{
		// Grows this box to the union with the other; the argument is left unchanged.
		minLatitude=Math.min(minLatitude,zone.minLatitude);
		minLongitude=Math.min(minLongitude,zone.minLongitude);
		maxLatitude=Math.max(maxLatitude,zone.maxLatitude);
		maxLongitude=Math.max(maxLongitude,zone.maxLongitude);
	}
	/**
	 * Methode servant a etendre une zone pour prendre en compte un point
	 * @param point point a prendre en compte
	 */
	public void etendreZone(PointGeo point)
	{
		// Each bound moves only outward, so a point already inside leaves the box as it is.
		if (point.getY() < minLatitude)
			minLatitude = point.getY();
		if (point.getY() > maxLatitude)
			maxLatitude = point.getY();
		if (point.getX() < minLongitude)
			minLongitude = point.getX();
		if (point.getX() > maxLongitude)
			maxLongitude = point.getX();
	}
}
