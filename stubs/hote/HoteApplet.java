// Stands in for a browser's applet host (the page's <applet> tag and the browser's Java plug-in), which
// no longer exists: it does the host's part for GPSARApplet and no more.
package hote;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JFrame;

/**
 * java hote.HoteApplet [codebase=folder] [name=value ...]
 * <p>
 * Each name=value argument is an applet parameter (as a &lt;param&gt; of the page), e.g.
 * nomFichier=session.gpx maps=cartes.txt; codebase= gives the code base folder (the current
 * folder when missing). The applet is loaded by name, put in a frame, then init() and start().
 */
public class HoteApplet implements AppletStub {
    private final URL codeBase;
    private final Hashtable<String, String> parametres = new Hashtable<String, String>();

    HoteApplet(String[] args) throws Exception {
        String base = ".";
        for (String a : args) {
            int egal = a.indexOf('=');
            if (egal < 0)
                throw new IllegalArgumentException("name=value expected: " + a);
            if (a.startsWith("codebase="))
                base = a.substring(egal + 1);
            else
                parametres.put(a.substring(0, egal), a.substring(egal + 1));
        }
        codeBase = new File(base).getAbsoluteFile().toURI().toURL();
    }

    /** Loads GPSARApplet, shows it in a frame and starts it, as a page would */
    public static Applet lance(String[] args) throws Exception {
        HoteApplet hote = new HoteApplet(args);
        Applet applet = (Applet) Class.forName("GPSARApplet").getDeclaredConstructor().newInstance();
        applet.setStub(hote);
        JFrame page = new JFrame("GPSARApplet");
        page.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        page.setContentPane(applet);
        applet.init();
        page.pack();
        page.setVisible(true);
        applet.start();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        lance(args);
    }

    /**
     * Always true here, even before start() and after stop(); a browser reports the applet active
     * only from just before start() to just before stop().
     */
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parametres.get(name);
    }

    /** No browser behind: nothing to show documents in */
    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
