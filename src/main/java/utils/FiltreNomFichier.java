package utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtre de fichiers par suffixe pour JFileChooser. Les suffixes sont donnés sans le point,
 * par exemple "jpg", et comparés sans tenir compte de la casse.
 */
public class FiltreNomFichier extends FileFilter {

	private String[] lesSuffixes;
	private String laDescription;

	public FiltreNomFichier(String[] lesSuffixes, String laDescription) {
		this.lesSuffixes = lesSuffixes;
		this.laDescription = laDescription;
	}

	/** Accepte les répertoires, pour pouvoir y naviguer, et les fichiers ayant un des suffixes. */
	public boolean accept(File f) {
		return f.isDirectory() || acceptName(f.getName());
	}

	/**
	 * Vrai si le nom se termine par un point suivi d'un des suffixes, quelle que soit la casse :
	 * "Trace.JPG" est accepté pour "jpg", mais pas "jpg" seul ni "trace.ajpg".
	 */
	public boolean acceptName(String nom) {
		for (int i = 0; i < lesSuffixes.length; i++) {
			// The leading dot makes "trace.ajpg" fail for "jpg".
			String fin = "." + lesSuffixes[i];
			// A name shorter than the suffix gives a negative offset, and regionMatches then
			// returns false, so "jpg" alone is rejected.
			if (nom.regionMatches(true, nom.length() - fin.length(), fin, 0, fin.length())) return true;
		}
		return false;
	}

	public String getDescription() {
		return laDescription;
	}
}
