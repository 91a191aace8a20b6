/*
 * Stand-in for the outside library fr.geo.convert, which no package registry serves.
 * Written only from the calls made by modeles.PointGeo; the geodesy itself is handed on
 * to proj4j.
 */
package fr.geo.convert;

import java.util.Hashtable;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * UTM coordinates on the WGS84 datum: zone, easting x and northing y in metres, altitude in
 * metres, and the hemisphere.
 */
public class UTM extends Coordinates {

    /** UTM covers latitudes from 80 degrees south to 84 degrees north. */
    public static final double LATITUDE_MAX = 84;
    public static final double LATITUDE_MIN = -80;

    private int zone;
    private double x, y, altitude;
    private boolean north;

    /** Transforms already built, keyed by "zone N" or "zone S" and direction. */
    private static Hashtable transforms = new Hashtable();

    /** Empty coordinates, used as a factory through create. */
    public UTM() {
        this(0, 0, 0, 0, true);
    }

    /**
     * Nothing is checked or converted here; the zone is only used by toWGS84.
     */
    public UTM(int zone, double x, double y, double altitude, boolean north) {
        this.zone = zone;
        this.x = x;
        this.y = y;
        this.altitude = altitude;
        this.north = north;
    }

    /**
     * Converts to UTM in the zone holding the position.
     * @return a UTM, or the WGS84 itself when the latitude is outside the UTM range
     */
    public Coordinates create(WGS84 p) {
        return create(zoneOf(p), p);
    }

    /**
     * Converts to UTM in the given zone, even when the position lies in another one.
     * @return a UTM, or the WGS84 itself when the latitude is outside the UTM range
     */
    public Coordinates create(int zone, WGS84 p) {
        double lat = Math.toDegrees(p.latitude());
        if (lat > LATITUDE_MAX || lat < LATITUDE_MIN) {
            return p;
        }
        boolean north = (lat >= 0);
        ProjCoordinate out = transform(zone, north, true,
                new ProjCoordinate(Math.toDegrees(p.longitude()), lat));
        return new UTM(zone, out.x, out.y, p.altitude(), north);
    }

    public WGS84 toWGS84() {
        ProjCoordinate out = transform(zone, north, false, new ProjCoordinate(x, y));
        return new WGS84(Math.toRadians(out.x), Math.toRadians(out.y), altitude);
    }

    /**
     * Standard UTM zone of a position, with the Norway (32V) and Svalbard (31X to 37X)
     * exceptions.
     */
    public static int zoneOf(WGS84 p) {
        double lon = Math.toDegrees(p.longitude());
        double lat = Math.toDegrees(p.latitude());
        lon = lon - 360 * Math.floor((lon + 180) / 360);   // into [-180, 180[
        int zone = (int) Math.floor((lon + 180) / 6) + 1;
        if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12) {
            zone = 32;
        }
        if (lat >= 72 && lat <= 84 && lon >= 0 && lon < 42) {
            if (lon < 9) zone = 31;
            else if (lon < 21) zone = 33;
            else if (lon < 33) zone = 35;
            else zone = 37;
        }
        return zone;
    }

    /**
     * "UTM zone hemisphere x y altitude", separated by single spaces, for example
     * "UTM 31 N 448251.8 5411943.8 0.0". modeles.PointGeo reads the zone at index 1 and x, y,
     * altitude at indexes 3, 4 and 5.
     */
    public String toString() {
        return "UTM " + zone + " " + (north ? "N" : "S") + " " + x + " " + y + " " + altitude;
    }

    /**
     * Runs proj4j between geographic WGS84 (degrees) and the UTM zone.
     * @param toUTM true for geographic to UTM, false for the inverse
     */
    private static synchronized ProjCoordinate transform(int zone, boolean north, boolean toUTM,
                                                         ProjCoordinate in) {
        String key = zone + (north ? " N " : " S ") + toUTM;
        CoordinateTransform t = (CoordinateTransform) transforms.get(key);
        if (t == null) {
            CRSFactory crsFactory = new CRSFactory();
            CoordinateReferenceSystem geo = crsFactory.createFromParameters("WGS84",
                    "+proj=longlat +datum=WGS84 +no_defs");
            CoordinateReferenceSystem utm = crsFactory.createFromParameters("UTM" + zone,
                    "+proj=utm +zone=" + zone + (north ? "" : " +south") + " +datum=WGS84 +units=m +no_defs");
            CoordinateTransformFactory ctFactory = new CoordinateTransformFactory();
            t = toUTM ? ctFactory.createTransform(geo, utm) : ctFactory.createTransform(utm, geo);
            transforms.put(key, t);
        }
        return t.transform(in, new ProjCoordinate());
    }
}
