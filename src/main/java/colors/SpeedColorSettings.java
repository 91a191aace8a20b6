package colors;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class stores the data for the color settings for the speed
 * chart.
 */
public class SpeedColorSettings extends Model implements Serializable {
	/** Minimum gap kept between two segment values when moving a segment */
	public static final int ECART = 2;
	/** The default max value */
	private static final int DEFAULT_MAX = 50;
	
	/** The maximum speed */
	private int maxValue;
	/** The list of color segments */
	private Vector colorSegments;
	/** The color to use when the speed is above the last segment */
	private Color colorOverBounds;
	
	
	public SpeedColorSettings() {
		colorSegments = new Vector();
		initialize();
		maxValue = DEFAULT_MAX;
	}
	
	/**
	 * Appends the defaults without clearing, so callers must empty the list first, as reset does,
	 * or the segments are duplicated.
	 */
	public void initialize() {
		addColorSegment(new ColorSegment(10, Color.YELLOW));
		addColorSegment(new ColorSegment(15, Color.ORANGE));
		addColorSegment(new ColorSegment(20, Color.RED));
		addColorSegment(new ColorSegment(25, Color.MAGENTA));
		addColorSegment(new ColorSegment(30, Color.BLUE));
		colorOverBounds = new Color(0,0,120);
	}
	
	public void reset() {
		colorSegments.removeAllElements();
		initialize();
		fireChange();
	}
	
	public Color getColorOverBounds() {
		return colorOverBounds;
	}
	
	/**
	 * Fires no change and does not check order. move and the drawing code expect segments in
	 * ascending upValue.
	 */
	public void addColorSegment(ColorSegment colorSegment) {
		colorSegments.add(colorSegment);
	}
	
	/**
	 * Fires no change and is not checked against the segment values.
	 */
	public void setMaxValue(int max) {
		maxValue = max;
	}
	
	public int getMaxValue() {
		return maxValue;
	}
	
	public int getNumberOfSegments() {
		return colorSegments.size();
	}
	
	public int getValue(int i) {
		return getColorSegment(i).getUpValue();
	}
	
	/**
	 * Any index at or past the segment count gives the color for speeds above the last segment.
	 */
	public Color getColor(int i) {
		if (i >= getNumberOfSegments())
			return colorOverBounds;
		return getColorSegment(i).getColor();
	}
	
	public ColorSegment getColorSegment(int i) {
		return (ColorSegment)colorSegments.elementAt(i);
	}
	
	/**
	 * Sets the value without checking spacing or order; only move enforces ECART.
	 */
	public void setValue(int i, int value) {
		getColorSegment(i).setUpValue(value);
		fireChange();
	}
	
	public void setColor(int i, Color color) {
		if (i >= getNumberOfSegments())
			colorOverBounds = color;
		else
			getColorSegment(i).setColor(color);
		fireChange();
	}
	
	/**
	 * Moves the specified segment.  Cannot move it closer than
	 * ECART to a neighbouring segment; neighbours are pushed along if
	 * possible.  <code>true</code> is returned if the segment was moved
	 * and <code>false</code> is returned if it wasn't moved.
	 */
	public boolean move(int segment, int value) {
		// Values below ECART are refused, so the lowest boundary stays at least ECART above zero.
		if (segment < 0 || value < ECART || segment >= getNumberOfSegments())
			return false;
		int currentVal = getValue(segment);
		if (value < currentVal) {
			// Trying to move back
			// Check if it's OK
			if (segment == 0) {
				if (value >= ECART) {
					setValue(segment, value);
					return true;
				} else
					return false;
			} else {
				// OK if the lower segment stays at least ECART below us,
				// otherwise try to push it down first
				if (getValue(segment-1) <= value - ECART) {
					setValue(segment, value);
					return true;
				} else if (move(segment-1, value - ECART)) {
					setValue(segment, value);
					return true;
				} else
					return false;
			}
		} else if (value > currentVal) {
			// Same as previous case, towards the upper segment
			if (segment == getNumberOfSegments() - 1) {
				// With maxValue 50 and ECART 2, the last segment can go up to 48.
				if (value + ECART <= maxValue) {
					setValue(segment, value);
					return true;
				} else
					return false;
			} else {
				// Mirrors the downward case: the upper neighbour must stay ECART above, or be
				// pushed first.
				if (getValue(segment+1) >= value + ECART) {
					setValue(segment, value);
					return true;
				} else if (move(segment+1, value + ECART)) {
					setValue(segment, value);
					return true;
				} else 
					return false;
			}
		} else
			return false;	
	}
}
