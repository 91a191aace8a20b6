// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j.Garmin;

import com.diddlebits.gpslib4j.Angle;
import com.diddlebits.gpslib4j.GPS;
import com.diddlebits.gpslib4j.IPosition;
import com.diddlebits.gpslib4j.ITrackpoint;
import com.diddlebits.gpslib4j.ITrackpointListener;
import com.diddlebits.gpslib4j.IWaypoint;
import com.diddlebits.gpslib4j.IWaypointListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Vector;

/**
 * A unit read from a unit file (UTF-8):
 * <pre>
 * GARMIN &lt;description&gt;                      first line, else no unit answers
 * TRK [name]                                 starts a track
 * TP &lt;lat&gt; &lt;lon&gt; &lt;alt m&gt; &lt;ISO-8601 UTC time&gt;  track point (degrees, e.g. 2007-06-15T10:00:00Z)
 * WPT &lt;name&gt; &lt;lat&gt; &lt;lon&gt;                   waypoint (degrees; the name may hold spaces)
 * </pre>
 * Blank lines and lines starting with # are ignored; bad lines are skipped with a warning.
 * As with a unit on a serial line, answers come on a separate thread: every request returns at
 * once and the listeners are called later.
 */
public class GarminGPS extends GPS {
    /** 1989-12-31 00:00 UTC, where the unit's clock starts. */
    private static final long GARMIN_EPOCH = Instant.parse("1989-12-31T00:00:00Z").getEpochSecond();

    private String description;    // null when the file does not look like a unit
    private final Vector<String> lines = new Vector<String>();

    /** Reads the whole unit file; what the program writes to out is not used. */
    public GarminGPS(InputStream in, OutputStream out) {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String first = r.readLine();
            if (first == null || !first.startsWith("GARMIN ") || first.substring(7).trim().isEmpty())
                return;
            String line;
            while ((line = r.readLine()) != null)
                lines.add(line.trim());
            description = first.substring(7).trim();
        } catch (IOException e) {
            System.err.println("GarminGPS: cannot read the unit: " + e);
        }
    }

    /**
     * Returns the unit's description, or null when no unit answers. A unit also answers with
     * transferComplete() (no records) to every listener, on another thread.
     */
    public String getDescription() {
        if (description != null) {
            final Vector<ITrackpointListener> tl = new Vector<ITrackpointListener>(trackListeners);
            final Vector<IWaypointListener> wl = new Vector<IWaypointListener>(waypointListeners);
            start("description", new Runnable() {
                public void run() {
                    for (ITrackpointListener l : tl)
                        l.transferComplete();
                    for (IWaypointListener l : wl)
                        if (!tl.contains(l))
                            l.transferComplete();
                }
            });
        }
        return description;
    }

    /** Sends the tracks: transferStarted(headers + points), each record, transferComplete(). */
    public void requestTracks() {
        final Vector<Record> records = parse(true);
        final Vector<ITrackpointListener> ls = new Vector<ITrackpointListener>(trackListeners);
        start("tracks", new Runnable() {
            public void run() {
                for (ITrackpointListener l : ls)
                    l.transferStarted(records.size());
                for (Record r : records)
                    for (ITrackpointListener l : ls)
                        l.trackpointReceived(r);
                for (ITrackpointListener l : ls)
                    l.transferComplete();
            }
        });
    }

    /** Sends the waypoints: transferStarted(count), each waypoint, transferComplete(). */
    public void requestWaypoints() {
        final Vector<Record> records = parse(false);
        final Vector<IWaypointListener> ls = new Vector<IWaypointListener>(waypointListeners);
        start("waypoints", new Runnable() {
            public void run() {
                for (IWaypointListener l : ls)
                    l.transferStarted(records.size());
                for (Record r : records)
                    for (IWaypointListener l : ls)
                        l.waypointReceived(r);
                for (IWaypointListener l : ls)
                    l.transferComplete();
            }
        });
    }

    private void start(String what, Runnable r) {
        Thread t = new Thread(r, "GarminGPS " + what);
        t.setDaemon(true);
        t.start();
    }

    /** The track records (a header is added before a point that has none) or the waypoints. */
    private Vector<Record> parse(boolean tracks) {
        Vector<Record> records = new Vector<Record>();
        boolean inTrack = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] t = line.split("\\s+");
            try {
                if (t[0].equals("TRK")) {
                    if (tracks) {
                        records.add(new Record(true, line.substring(3).trim(), 0, 0, 0, 0));
                        inTrack = true;
                    }
                } else if (t[0].equals("TP") && t.length == 5) {
                    if (tracks) {
                        Record p = new Record(false, null, Double.parseDouble(t[1]), Double.parseDouble(t[2]),
                                Float.parseFloat(t[3]), Instant.parse(t[4]).getEpochSecond() - GARMIN_EPOCH);
                        if (!inTrack)
                            records.add(new Record(true, "", 0, 0, 0, 0));
                        records.add(p);
                        inTrack = true;
                    }
                } else if (t[0].equals("WPT") && t.length >= 4) {
                    if (!tracks) {
                        String name = String.join(" ", Arrays.copyOfRange(t, 1, t.length - 2));
                        records.add(new Record(false, name, Double.parseDouble(t[t.length - 2]),
                                Double.parseDouble(t[t.length - 1]), 0, 0));
                    }
                } else {
                    System.err.println("GarminGPS: unit file line " + (i + 2) + " skipped: " + line);
                }
            } catch (RuntimeException e) {   // bad number or time
                System.err.println("GarminGPS: unit file line " + (i + 2) + " skipped (" + e + ")");
            }
        }
        return records;
    }

    /** One record from the unit: a track header, a track point or a waypoint. */
    private static class Record implements ITrackpoint, IWaypoint, IPosition {
        private final boolean header;
        private final String name;
        private final Angle latitude, longitude;
        private final float altitude;
        private final long time;

        Record(boolean header, String name, double latDeg, double lonDeg, float altitude, long time) {
            this.header = header;
            this.name = name;
            this.latitude = new Angle(Math.toRadians(latDeg));
            this.longitude = new Angle(Math.toRadians(lonDeg));
            this.altitude = altitude;
            this.time = time;
        }

        public boolean isHeader() { return header; }
        public IPosition getPosition() { return this; }
        public float getAltitude() { return altitude; }
        public long getTime() { return time; }
        public String getName() { return name; }
        public Angle getLatitude() { return latitude; }
        public Angle getLongitude() { return longitude; }
    }
}
