package utils;

import obriVan.InterfaceGPSAR;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Save dialog limited to the given suffixes. The last chosen path is stored in user preferences
 * under the key pref and reopened next time.
 */
public class ChoisisseurFichier {

	private static Preferences userprefs;
	private String[] lesSuffixes;
	private String laDescription;
	private String pref;

	// Une liste de suffixes par fichier possible
	public ChoisisseurFichier(String[] lesSuffixes, String laDescription) {
		// clé de préférence par défaut
		this("cheminFichiers", lesSuffixes, laDescription);
	}

	// idem, mais préférence accessible séparément
	public ChoisisseurFichier(String pref, String[] lesSuffixes, String laDescription) {
		this.pref=pref;
		this.lesSuffixes=lesSuffixes;
		this.laDescription=laDescription;
		System.out.println("pref="+this.pref);

	}

	/**
	 * Returns the chosen file. Returns null on cancel, on an empty name or on a wrong extension.
	 * lesSuffixes must hold at least one entry.
	 */
	public File getFile() {
		FiltreNomFichier ff = new FiltreNomFichier(lesSuffixes, laDescription);
		JFileChooser sonChoixFichier;
		File fic = null;

		// recherche des préférences
		String path = userprefs.get(pref,"");

		// gestion de la fenetre:
		sonChoixFichier=new JFileChooser(path);
		sonChoixFichier.setDialogType(JFileChooser.SAVE_DIALOG);
		sonChoixFichier.setApproveButtonText("Save");
		sonChoixFichier.addChoosableFileFilter(ff);
		int returnVal = sonChoixFichier.showSaveDialog(null);
		//on recupère le nom du fichier
		if(returnVal==JFileChooser.APPROVE_OPTION) {
			fic = sonChoixFichier.getSelectedFile(); 
			if((sonChoixFichier==null)||(fic.getName().length()<=0)) { 
				JOptionPane.showMessageDialog(null,"Probl\u00cbme de nom de fichier","info",JOptionPane.ERROR_MESSAGE);
			} else {
				// dernier recours : on met un suffixe si pas déjà mis
				if(!ff.acceptName(fic.getName())) {
					// A name without a dot gets the first suffix added, so "trace" becomes
					// "trace.jpg". A name with any other extension is refused.
					if(fic.getName().indexOf('.') < 0) 
						fic = new File(fic.getPath()+"."+lesSuffixes[0]);
					else {
						String laListe=lesSuffixes[0];
						for(int i=1; i<lesSuffixes.length; i++) laListe = laListe+" ou "+lesSuffixes[i];

						JOptionPane.showMessageDialog(null,InterfaceGPSAR.resources.getString("erreurExtension")+" ."+laListe,"info",JOptionPane.ERROR_MESSAGE);
						fic = null; 
					}
				}
				// Only a file that is actually returned updates the stored path.
				if (fic != null) {
					System.out.println("put="+fic.getAbsolutePath());
					userprefs.put(pref, fic.getAbsolutePath());   
				}
			}
		}
		return fic;
	}


	// gestion des préférences en Java
	static {
		// Every chooser shares the preference node of the obriVan package, so the keys alone
		// keep their paths apart.
		userprefs = Preferences.userNodeForPackage(InterfaceGPSAR.class);
	}

}
