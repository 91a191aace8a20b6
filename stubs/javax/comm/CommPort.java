// Device stand-in for the outside library javax.comm (serial port), written from the calls made by
// modeles.Upload. A "port" is a unit file on this machine that is replayed instead of a real unit.
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open port: reading gives the unit file, what is written is discarded. */
public class CommPort {
    private final CommPortIdentifier id;
    private final File file;
    private InputStream in;

    CommPort(CommPortIdentifier id, File file) {
        this.id = id;
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        if (in == null)
            in = new FileInputStream(file);
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        // Nothing reaches a unit here, unlike javax.comm, which sends written bytes down the
        // serial line.
        return OutputStream.nullOutputStream();
    }

    /** Frees the port; closing twice does no harm. */
    public void close() {
        if (in != null) {
            try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        id.release(this);
    }
}
