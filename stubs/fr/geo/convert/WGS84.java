/*
 * Stand-in for the outside library fr.geo.convert, which no package registry serves.
 * Written only from the calls made by modeles.PointGeo; the geodesy itself is handed on
 * to proj4j.
 */
package fr.geo.convert;

/**
 * Geographic coordinates on the WGS84 ellipsoid, angles in radians, altitude in metres.
 */
public class WGS84 extends Coordinates {

    private double longitude, latitude, altitude;

    /**
     * @param longitude longitude in radians, east positive
     * @param latitude latitude in radians, north positive
     * @param altitude altitude in metres
     */
    public WGS84(double longitude, double latitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /** Longitude in radians. */
    public double longitude() {
        return longitude;
    }

    /** Latitude in radians. */
    public double latitude() {
        return latitude;
    }

    /** Altitude in metres. */
    public double altitude() {
        return altitude;
    }

    public WGS84 toWGS84() {
        return this;
    }
}
