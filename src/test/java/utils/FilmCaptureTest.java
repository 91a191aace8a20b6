/*
 * Tests two screen outputs of the launched program: the film of painted frames and the JPEG
 * capture. The film test selects the "film" item and installs an EncodeurFilm on the view
 * controller, all on the event thread, and paints the screen three times. It then clicks "film"
 * and reads the MP4 back with jcodec. The capture test writes the screen image as a JPEG and
 * compares its size with the screen. It also checks which listeners the two capture menu items
 * carry.
 */
package utils;

import static obriVan.Programme.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import controleurs.ControleurVues;

import ixrazo.Ecran;
import ixrazo.UpwindGraph;
import ixrazo.VmgGraph;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import obriVan.Programme;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.junit.Test;

/** Captures JPEG et film de l'écran */
public class FilmCaptureTest {

	@Test
	public void lesImagesPeintesPendantLeFilmSeRelisent() throws Exception {
		Programme p = Programme.lance(null);
		final ControleurVues cv = p.gpsar.getControleurVues();
		final Ecran ecran = (Ecran) cherche(p.gpsar, Ecran.class);
		final File f = new File(Files.createTempDirectory("hG").toFile(), "film.mp4");
		// l'utilisateur a coché « Film » et choisi f
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.item("film").setSelected(true);
				try {
					cv.setEncodeur(new EncodeurFilm(f));
				}
				catch (Exception e) {
					// run() cannot throw checked exceptions; invokeAndWait then rethrows this one
					// wrapped in an InvocationTargetException, failing the test.
					throw new RuntimeException(e);
				}
				for (int i = 0; i < 3; i++) ecran.paintImmediately(0, 0, ecran.getWidth(), ecran.getHeight());
			}
		});
		p.clic("film");
		// The film must be closed and the encoder dropped before the file is read back.
		assertNull(cv.getEncodeur());
		SeekableByteChannel canal = NIOUtils.readableChannel(f);
		FrameGrab lecture = FrameGrab.createFrameGrab(canal);
		int lues = 0;
		while (lecture.getNativeFrame() != null) lues++;
		canal.close();
		// At least one frame per forced paint.
		assertTrue(lues >= 3);
		p.dispose();
	}

	@Test
	public void laCaptureDeLEcranEstUnJpegDeSaTaille() throws Exception {
		Programme p = Programme.lance(null);
		Ecran ecran = (Ecran) cherche(p.gpsar, Ecran.class);
		File f = new File(Files.createTempDirectory("hG").toFile(), "ecran.jpg");
		Capture.shoot(ecran.getImage(), f);
		BufferedImage lue = ImageIO.read(f);
		assertEquals(ecran.getWidth(), lue.getWidth());
		assertEquals(ecran.getHeight(), lue.getHeight());
		// les graphes de remontée et de VMG se capturent aussi depuis le menu
		assertTrue(Arrays.asList(p.item("captureUpwind").getActionListeners()).contains(cherche(p.gpsar, UpwindGraph.class)));
		assertTrue(Arrays.asList(p.item("captureVmg").getActionListeners()).contains(cherche(p.gpsar, VmgGraph.class)));
		p.dispose();
	}
}
