// Device stand-in for the outside library javax.comm (serial port), written from the calls made by
// modeles.Upload. A "port" is a unit file on this machine that is replayed instead of a real unit.
package javax.comm;

import java.io.File;
import java.util.Hashtable;

/**
 * One identifier per port name. The name must be a readable file: it plays the unit's side of
 * the serial line. A port can be open only once at a time.
 */
public class CommPortIdentifier {
    private static final Hashtable<String, CommPortIdentifier> ports =
        new Hashtable<String, CommPortIdentifier>();

    private final File file;
    private CommPort current;      // the open port, null when the port is free
    private String currentOwner;

    private CommPortIdentifier(File file) {
        this.file = file;
    }

    public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
        File f = (name == null) ? null : new File(name);
        if (f == null || !f.isFile() || !f.canRead())
            throw new NoSuchPortException(name);
        synchronized (ports) {
            CommPortIdentifier id = ports.get(name);
            if (id == null) {
                id = new CommPortIdentifier(f);
                ports.put(name, id);
            }
            return id;
        }
    }

    /** The timeout is ignored: a port still open is reported at once. */
    public synchronized CommPort open(String owner, int timeout) throws PortInUseException {
        // javax.comm would first wait up to timeout milliseconds for the owner to release the
        // port.
        if (current != null)
            throw new PortInUseException(currentOwner);
        current = new CommPort(this, file);
        currentOwner = owner;
        return current;
    }

    synchronized void release(CommPort port) {
        if (current == port) {
            current = null;
            currentOwner = null;
        }
    }
}
