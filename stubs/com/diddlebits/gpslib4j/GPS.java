// Device stand-in for the outside library gpslib4j (Garmin protocol), written from the calls made by
// modeles.Upload. It replays a unit file instead of talking to a real unit.
package com.diddlebits.gpslib4j;

import java.util.Vector;

/** A unit and the listeners its transfers are sent to. */
public abstract class GPS {
    protected Vector<ITrackpointListener> trackListeners = new Vector<ITrackpointListener>();
    protected Vector<IWaypointListener> waypointListeners = new Vector<IWaypointListener>();

    public void addTrackListener(ITrackpointListener l) {
        trackListeners.add(l);
    }

    public void addWaypointListener(IWaypointListener l) {
        waypointListeners.add(l);
    }
}
