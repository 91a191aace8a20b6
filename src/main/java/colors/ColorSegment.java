package colors;

import java.awt.Color;
import java.io.Serializable;

/**
 * Stores the data for a single color segment.
 */
public class ColorSegment implements Serializable {
	
	/**
	 * The upper value allowed for this color.  The low end is really
	 * the previous color segment's upper value.
	 */
	private int upValue;
	/** The color for this segment */
	private Color color;
	
	/**
	 * upValue is this segment's upper bound. Nothing here checks it against the other segments;
	 * SpeedColorSettings.move keeps that order.
	 */
	public ColorSegment(int upValue, Color color) {
		this.upValue = upValue;
		this.color = color;
	}
	
	public int getUpValue() {
		return upValue;
	}
	
	public void setUpValue(int upValue) {
		this.upValue = upValue;
	}
	
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	
}
