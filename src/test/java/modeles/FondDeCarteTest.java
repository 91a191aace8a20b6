package modeles;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import ixrazo.Ecran;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import obriVan.InterfaceGPSAR;
import obriVan.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A 200 x 100 map (left half red, right half blue), 2 pixels a metre, turned a quarter so that its
 * right points north: pixel (0, 100) is A (537400, 5205000) in zone 30, pixel (200, 0) is
 * A + (-50, 100) m. It sits in a folder whose name holds a space, beside its calibration file,
 * given as the second program argument with exemples/session.gpx.
 */
public class FondDeCarteTest {

	private static final double XA = 537400, YA = 5205000;
	private Programme p;
	private ControleurVues cv;
	private File dossier;

	@Before
	public void charge() throws Exception {
		// The space in this folder's name also puts a space in the calibration path given to the
		// program. ferme() deletes only the files directly inside it, then the folder itself.
		dossier = Files.createTempDirectory("cartes gpsar").toFile();
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++) image.setRGB(x, y, x < 100 ? 0xFF0000 : 0x0000FF);
		ImageIO.write(image, "png", new File(dossier, "carte.png"));
		PointGeo a = new PointGeo(30, XA, YA, 0), b = new PointGeo(30, XA - 50, YA + 100, 0);
		File calibrage = new File(dossier, "carte.txt");
		PrintWriter pw = new PrintWriter(new FileWriter(calibrage));
		// The image name, then pixel (0, 100) for A and pixel (200, 0) for B, then the two points
		// as export() writes them. 200 pixels span the 100 m from A to B northwards, which gives 2
		// pixels a metre.
		pw.print("carte.png\n0\n100\n200\n0\n" + a.export() + b.export());
		pw.close();
		// The second argument is loaded as a map background, so exactly one map is in place before
		// any test runs.
		p = Programme.lance(new String[] {"exemples/session.gpx", calibrage.getPath()});
		cv = p.gpsar.getControleurVues();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.gpsar.demo();
				p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
			}
		});
	}

	@After
	public void ferme() {
		// Playback is stopped again before the windows close, so nothing moves while they are
		// being disposed.
		p.gpsar.getControleurTemps().setPlaying(ControleurTemps.STOP);
		fermeCadres();
		File[] fichiers = dossier.listFiles();
		// File.delete() removes only an empty folder, so the files go first.
		for (int i = 0; i < fichiers.length; i++) fichiers[i].delete();
		dossier.delete();
	}

	/** Scale, angle and the pixel of A + (0, 50) m, to t (t * 100 for the pixel) */
	private static void placement(FondDeCarte carte, double t) {
		// Worked example: A + (0, 50) m is 50 m north of pixel (0, 100). That is 100 pixels to the
		// right, at the same row, so (100, 100).
		assertEquals(200, carte.getImageFond().getIconWidth());
		carte.computeRapportPixelMetre();
		carte.computeAngle();
		assertEquals(2, carte.getRapportPixelMetre(), t);
		// A quarter turn: north points along the image's +x.
		assertEquals(-Math.PI / 2, carte.getAngle(), t);
		carte.trouveCoordonnees(new PointGeo(30, XA, YA + 50, 0));
		assertEquals(100, carte.getCoordonneeX(), t * 100);
		assertEquals(100, carte.getCoordonneeY(), t * 100);
	}

	/** Colour drawn on the screen at (x, y) metres */
	private Color couleur(final double x, final double y) throws Exception {
		final Ecran e = (Ecran) cherche(p.gpsar, Ecran.class);
		final int[] rgb = new int[1];
		// read on the Swing thread, so that no other repaint clears the image in between
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The image is painted now, so the pixel read below comes from the current centre
				// and scale.
				e.paintImmediately(0, 0, e.getWidth(), e.getHeight());
				double r = cv.getRapportPixelMetre();
				// Metres become pixels by dividing by r. Screen y grows downwards, so the north
				// offset is subtracted. At r = 0.25, with the centre at (XA - 25, YA + 50), the
				// point (XA - 25, YA + 25) is read 100 pixels below the middle.
				rgb[0] = e.getImage().getRGB((int) (e.getWidth() / 2 + (x - cv.getCentre().getX()) / r),
					(int) (e.getHeight() / 2 - (y - cv.getCentre().getY()) / r));
			}
		});
		return new Color(rgb[0]);
	}

	@Test
	public void chargeeEtDessinee() throws Exception {
		assertEquals(1, cv.getFondsDeCarte().size());
		placement((FondDeCarte) cv.getFondsDeCarte().elementAt(0), 1e-5);

		// The screen centre is set to pixel (100, 50) of the map, the boundary between red and
		// blue, at 4 screen pixels a metre.
		cv.setCentre(XA - 25, YA + 50);
		cv.setRapportPixelMetre(0.25, false);
		// pixels (50, 50) and (150, 50) of the map
		assertEquals(Color.RED, couleur(XA - 25, YA + 25));
		assertEquals(Color.BLUE, couleur(XA - 25, YA + 75));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				bouton(p.gpsar, "cartes").doClick(0);
			}
		});
		// Once the "cartes" button has been clicked, the same point no longer shows the map.
		assertEquals(Color.WHITE, couleur(XA - 25, YA + 25));
	}

	@Test
	public void enregistreeEtRelue() throws Exception {
		File f = new File(dossier, "cartes.txt");
		p.gpsar.enregistrementCartes(f);
		// The folder's URL is the base for the saved names, so "carte.png" is found beside the
		// file. The reread map is added after the loaded one, at index 1.
		p.gpsar.chargementCartes(new BufferedReader(new FileReader(f)), dossier.toURI().toURL());

		assertEquals(2, cv.getFondsDeCarte().size());
		placement((FondDeCarte) cv.getFondsDeCarte().elementAt(1), 1e-5);
	}

	@Test
	public void calibreeParClics() throws Exception {
		final File image = new File(dossier, "carte.png");
		cv.setCentre(XA - 25, YA + 50);
		cv.setRapportPixelMetre(0.25, false);
		// This mouse mode is chosen before calibrating. The last click checks that the mode comes
		// back afterwards.
		p.clic("sourisVirtualRun");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.gpsar.calibrationCarte(image);
			}
		});
		JLabel l = null;
		Frame[] f = Frame.getFrames();
		for (int i = 0; i < f.length; i++)
			if (f[i].isShowing() && InterfaceGPSAR.resources.getString("calibrerCarte").equals(f[i].getTitle()))
				l = (JLabel) cherche(f[i], JLabel.class);
		// These clicks fall on the map image at pixel A, then pixel B.
		clic(l, 0, 100);
		clic(l, 200, 0);   // "type the points?" closed: they are clicked on the screen
		Ecran e = (Ecran) cherche(p.gpsar, Ecran.class);
		// At 0.25 m a pixel, 100 pixels right and 200 down from the centre (XA - 25, YA + 50) is
		// A. The opposite offset is B.
		clic(e, e.getWidth() / 2 + 100, e.getHeight() / 2 + 200);
		clic(e, e.getWidth() / 2 - 100, e.getHeight() / 2 - 200);

		assertEquals(2, cv.getFondsDeCarte().size());
		// The looser tolerance allows for the screen clicks landing on whole pixels.
		placement((FondDeCarte) cv.getFondsDeCarte().elementAt(1), 0.01);
		clic(e, 10, 10);   // the menu's mode again: the click is a virtual run point
		assertNotNull(cv.getVirtualRun().getPointArrivee());
	}
}
