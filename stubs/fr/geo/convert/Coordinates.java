/*
 * Stand-in for the outside library fr.geo.convert, which no package registry serves.
 * Written only from the calls made by modeles.PointGeo; the geodesy itself is handed on
 * to proj4j.
 */
package fr.geo.convert;

/**
 * Base of every coordinate type, with the static parsing helpers.
 */
public abstract class Coordinates {

    /** Angle unit: angles are read in radians. */
    public static final int RADIAN = 0;
    /** Angle unit: angles are read in decimal degrees. */
    public static final int DEGREE = 1;

    /** Unit used by parseAngle; shared by the whole process. */
    private static int angleUnit = DEGREE;

    /**
     * Sets the unit in which parseAngle reads its strings.
     * @param unit RADIAN (0) or DEGREE (1)
     */
    public static void setAngleUnit(int unit) {
        if (unit != RADIAN && unit != DEGREE) {
            throw new IllegalArgumentException("unknown angle unit " + unit);
        }
        angleUnit = unit;
    }

    /**
     * Reads a decimal angle written in the current unit.
     * @return the angle in radians
     * @throws NumberFormatException if the string is not a number
     */
    public static double parseAngle(String s) {
        double a = Double.parseDouble(s.trim());
        if (angleUnit == DEGREE) {
            a = Math.toRadians(a);
        }
        return a;
    }

    /**
     * Reads an altitude in metres.
     * @throws NumberFormatException if the string is not a number
     */
    public static double parseAltitude(String s) {
        return Double.parseDouble(s.trim());
    }

    /** The same position as geographic WGS84 coordinates. */
    public abstract WGS84 toWGS84();
}
