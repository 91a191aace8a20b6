package utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * Enregistre les images de l'écran dans un film MP4 (H.264), au moyen de jcodec.
 */
public class EncodeurFilm {
	/** Images par seconde du film */
	public static final int IMAGES_PAR_SECONDE = 10;

	private AWTSequenceEncoder encodeur;
	private int largeur = -1, hauteur = -1;

	public EncodeurFilm(File fichier) throws IOException {
		encodeur = AWTSequenceEncoder.createSequenceEncoder(fichier, IMAGES_PAR_SECONDE);
	}

	/** Ajoute une image ; la taille de la première (arrondie au pair) vaut pour tout le film */
	public synchronized void addFrame(BufferedImage image) {
		if (encodeur == null || image == null) return;
		if (largeur < 0) {
			// Clearing the lowest bit rounds the size down to even, e.g. 801 x 601 becomes 800 x
			// 600, since H.264 with 4:2:0 colour needs even dimensions.
			largeur = image.getWidth() & ~1;
			hauteur = image.getHeight() & ~1;
		}
		// Every frame is redrawn at the first frame's size, so a larger image is cropped and a
		// smaller one is padded.
		BufferedImage copie = new BufferedImage(largeur, hauteur, BufferedImage.TYPE_3BYTE_BGR);
		copie.getGraphics().drawImage(image, 0, 0, null);
		try {
			encodeur.encodeImage(copie);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Termine le film ; les images suivantes sont ignorées */
	public synchronized void fin() throws IOException {
		if (encodeur != null) encodeur.finish();
		// Later frames are then ignored, and a second call does not finish again.
		encodeur = null;
	}
}
