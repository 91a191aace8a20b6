/*
 * A background map image calibrated to the ground by two image pixel anchors (first and second
 * X,Y) matched to two geographic calibration points. From that pairing it derives a pixel scale
 * and a rotation angle, and maps a geographic point to image pixel coordinates.
 * computeRapportPixelMetre must run after the calibration changes and before trouveCoordonnees or
 * containsPoint, which read the stored scale. Mapped coordinates are kept in fields read back
 * through getters, and export writes the calibration as text lines.
 */
package modeles;

import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;


public class FondDeCarte {
    
    private ImageIcon imageFond;
    private File file;
    /**
     * Stays 0 until computeAngle runs.
     */
    private double angle = 0;
    /**
     * Stays 1 until computeRapportPixelMetre runs.
     */
    private double rapportPixelMetre = 1;
    
    private PointGeo firstCalibrationPoint = null;
    private PointGeo secondCalibrationPoint = null;

    private double firstX, firstY;
    private double secondX, secondY;
    private int transparency = 100 ;

    /**
     * Result of the latest trouveCoordonnees call, also overwritten by containsPoint.
     */
    private double coordonneeX, coordonneeY;
    
    public FondDeCarte(File file, double firstX, double firstY,
		       double secondX, double secondY, 
		       PointGeo firstCalibrationPoint,PointGeo secondCalibrationPoint, int transparency) {
    	// Loads the image from the file's absolute path.
    	this (file, new ImageIcon (file.getAbsolutePath()), 
    			firstX, firstY, secondX, secondY, 
    			firstCalibrationPoint,secondCalibrationPoint, transparency);
    }

    public FondDeCarte(File file, ImageIcon imageFond,double firstX, double firstY,
		       double secondX, double secondY, 
		       PointGeo firstCalibrationPoint,PointGeo secondCalibrationPoint, int transparency) {
    	this.transparency = transparency;
    	this.file = file;
    	this.imageFond = imageFond;
    	this.firstX = firstX;
    	this.firstY=firstY;
    	this.secondX=secondX;
         this.secondY=secondY;
    	this.firstCalibrationPoint = firstCalibrationPoint;
    	this.secondCalibrationPoint = secondCalibrationPoint;
    	// These prints dereference both calibration points, so passing null for either throws
    	// NullPointerException.
    	System.out.println("p1X="+firstCalibrationPoint.getLatitudeWGS84()+" p1Y="+firstCalibrationPoint.getLongitudeWGS84());
    	System.out.println("p2X="+secondCalibrationPoint.getLatitudeWGS84()+" p2Y="+secondCalibrationPoint.getLongitudeWGS84());
    	System.out.println("p1X="+firstCalibrationPoint.getX()+" p1Y="+firstCalibrationPoint.getY());
    	System.out.println("p2X="+secondCalibrationPoint.getX()+" p2Y="+secondCalibrationPoint.getY());

    }

    public FondDeCarte(URL urlImage,double firstX, double firstY,
		double secondX, double secondY, 
		PointGeo firstCalibrationPoint,PointGeo secondCalibrationPoint, int transparency) {
        // No file is kept, so export omits the file name line.
        this(null,new ImageIcon(urlImage),firstX,firstY,secondX,secondY,firstCalibrationPoint,secondCalibrationPoint,transparency);
    }
    public void setFirst(double x, double y) {
	this.firstX = x;
	this.firstY = y;
    }
    public void setSecond(double x, double y) {
	this.secondX = x;
	this.secondY = y;
    }
    /**
     * Shifts the previous second pixel anchor into first place and stores the new one as second.
     */
    public void push(double x, double y) {
	setFirst(this.secondX, this.secondY);
	setSecond(x,y);
    }
    public double getFirstX() {return firstX;}
    public double getFirstY() {return firstY;}
    public PointGeo getFirstCalibrationPoint() {
	return this.firstCalibrationPoint;
    }
    public PointGeo getSecondCalibrationPoint() {
	return this.secondCalibrationPoint;
    }
    public int getTransparency() {
	return this.transparency;
    }
    public void setTransparency(int t) {
	this.transparency=t;
    }
    /**
     * Both calibration points move by the same amounts; the pixel anchors stay where they are.
     */
    public void translate (double dLatitude, double dLongitude) {
	firstCalibrationPoint.translate(dLatitude,dLongitude);
	secondCalibrationPoint.translate(dLatitude, dLongitude);
    }

    /**
     * Pixel distance between the anchors divided by the calibration distance: anchors (0,0) and
     * (300,400) are 500 pixels apart, and a calibration distance of 250 gives 2. Coincident
     * calibration points divide by zero, giving infinity or NaN.
     */
    public void computeRapportPixelMetre() {
	double d = PointGeo.distance(firstCalibrationPoint,secondCalibrationPoint);
	this.rapportPixelMetre = Math.sqrt((secondX - firstX)*(secondX - firstX)+(secondY - firstY)*(secondY - firstY))/d;
    }
    public double getRapportPixelMetre() {
	return this.rapportPixelMetre;
    }
    public void computeAngle() {
	double X2 = secondCalibrationPoint.getX() - firstCalibrationPoint.getX();
	double Y2 = secondCalibrationPoint.getY() - firstCalibrationPoint.getY();
	double x1 = secondX - firstX;
	// Image y is negated so the image vector is compared in a y-up frame like the geographic X and
	// Y differences.
	double y1 = -(secondY - firstY);
	// d is the dot product and det the cross product of the image and geographic vectors; d over
	// both lengths is used as the cosine.
	double d = x1*X2 + y1*Y2;
	double det = x1*Y2 - (X2)*y1;
	// acos gives only the size of the angle; the sign of the cross product chooses the rotation
	// direction. The ratio is held within ±1, which rounding could push it just past.
	angle = -Math.acos(Math.max(-1, Math.min(1, d/PointGeo.distance(firstCalibrationPoint,secondCalibrationPoint)/Math.sqrt(x1*x1+y1*y1))));
	// With image vector (1,0) and geographic (0,1), d is 0 and det is 1, so the angle stays -π/2;
	// a negative det would make it +π/2.
	if (det < 0) angle = -angle;
    }
    public ImageIcon getImageFond() {
	return this.imageFond;
    }
    public double getAngle() {
	return angle;
    }

    
    /**
     * Edges count as inside, from 0 to the icon width and height; this call also replaces the
     * stored coordinates with those of p.
     */
    public boolean containsPoint(PointGeo p) {
    	trouveCoordonnees(p) ;
    	return 
    		coordonneeX >=0 
    		&& coordonneeX <= imageFond.getIconWidth()
    		&& coordonneeY >= 0
    		&& coordonneeY <= imageFond.getIconHeight();
    	}
    
    /**
     * Projects p onto the calibration line: x is the distance along it and y the signed distance
     * across it (cross product over length), both scaled to pixels. That pair is then rotated onto
     * the anchors' direction and offset from the first anchor. Example: calibration (0,0)-(100,0),
     * anchors (10,20)-(210,20), scale 2; p (50,0) maps to (110,20), and p (0,10) to (10,0), so a
     * positive cross distance moves up the image.
     */
    public void trouveCoordonnees (PointGeo p) {
    	double ab_x = secondCalibrationPoint.getX() - firstCalibrationPoint.getX();
    	double ab_y = secondCalibrationPoint.getY() - firstCalibrationPoint.getY();
		double ap_x = p.getX() - firstCalibrationPoint.getX();
		double ap_y = p.getY() - firstCalibrationPoint.getY();
		double prodscal = ab_x * ap_x + ab_y * ap_y;
		double n = Math.sqrt(ab_x * ab_x + ab_y * ab_y);
		double x = rapportPixelMetre * (prodscal/n);
		double y = rapportPixelMetre * ((ab_x * ap_y - ap_x * ab_y) / n);
		double abs_x = secondX - firstX;
    	double abs_y = secondY - firstY;
    	double trigo = Math.sqrt(abs_x * abs_x + abs_y * abs_y);
    	coordonneeX   = firstX + (x * abs_x / trigo + y * (abs_y / trigo));
       	coordonneeY   = firstY + (x * abs_y/ trigo - y * (abs_x / trigo));
    	System.out.println("x="+coordonneeX+" y="+coordonneeY);
 }
    public double getCoordonneeX() {return coordonneeX;}
    public double getCoordonneeY() {return coordonneeY;}
    /**
     * Same shift as push(x,y), for calibration points: the old second becomes first.
     */
    public void push(PointGeo secondCalibrationPoint) {
	this.firstCalibrationPoint = this.secondCalibrationPoint;
	this.secondCalibrationPoint = secondCalibrationPoint;
    }
    /**
     * Checks only the first calibration point.
     */
    public boolean hasTwoRefPoints() {
	return (firstCalibrationPoint != null);
    }
    public void setSecondCalibrationPoint(PointGeo p) {
	this.secondCalibrationPoint = p;
    }
    /**
     * Line order is file name (only when a file is set), firstX, firstY, secondX, secondY, then
     * each calibration point's own export text; a reader must expect the same order.
     */
    public String export() {
	String s = "";
	String line = "\n";
	if (file != null) s= file.getName() + line;
        s = s + firstX + line + firstY + line
	    + secondX + line + secondY + line;
	s = s + firstCalibrationPoint.export() + secondCalibrationPoint.export();
	return s;
    }
  }
