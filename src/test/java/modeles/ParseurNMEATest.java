package modeles;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import javax.swing.SwingUtilities;

import obriVan.Programme;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A $GPRMC log opened in the program's window, as the menu "ouvrirNMEA" does once the file is chosen */
public class ParseurNMEATest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();
	private Programme p;

	@After
	public void ferme() throws Exception {
		// The window is disposed on the Swing thread.
		SwingUtilities.invokeAndWait(() -> p.dispose());
	}

	@Test
	public void journalGPRMCDonneUneTrajectoireNommee() throws Exception {
		File f = dossier.newFile("journal.nmea");
		FileWriter w = new FileWriter(f);
		// The "-name=value" lines give the name and skipper. The V line and the $GPVTG line add no
		// point, which leaves 3 fixes.
		w.write("-nomBateau=Albatros\n-nomSkipper=Paul\n"
			+ "$GPRMC,100000,A,4700.0000,N,00230.0000,W,6.5,45.0,140407,,*00\n"
			+ "$GPRMC,100002,V,4700.0100,N,00230.0000,W,6.5,45.0,140407,,*00\n"   // sans fix : ignorée
			+ "$GPVTG,45.0,T,,M,6.5,N,12.0,K*00\n"
			+ "$GPRMC,100004,A,4700.0300,N,00229.9900,W,6.5,45.0,140407,,*00\n"
			+ "$GPRMC,100006,A,4700.0600,N,00229.9800,W,6.5,45.0,140407,,*00\n");
		w.close();
		p = Programme.lance(null);
		SwingUtilities.invokeAndWait(() -> {
			new ParseurNMEA(p.gpsar.getControleurVues(), p.gpsar.getControleurTemps(), p.gpsar.getPanneauDroit()).parsing(f);
			p.gpsar.getControleurVues().refreshAll();
		});

		Trajectoire t = (Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0);
		assertEquals(1, p.gpsar.getControleurTemps().getNombreTrajectoires());
		assertEquals(t, p.liste().getModel().getElementAt(0));
		assertEquals("Albatros", t.getNom());
		assertEquals("Paul", t.getSkipper());
		assertEquals(3, t.getNombrePoints());
		// ddmm.mmmm : 47° 0.03' N, 2° 29.99' W
		assertEquals(47 + 0.03 / 60, t.getPoint(1).getLatitudeWGS84(), 1e-6);
		assertEquals(-(2 + 29.99 / 60), t.getPoint(1).getLongitudeWGS84(), 1e-6);
		// l'heure du fichier, dans le fuseau de la machine, à la seconde (les millisecondes sont celles de la lecture)
		assertEquals(new Date(107, 3, 14, 10, 0, 4).getTime() / 1000, t.getDate(1).getTime() / 1000);
		// The end date is the last fix kept, at 10:00:06.
		assertEquals(new Date(107, 3, 14, 10, 0, 6).getTime() / 1000, t.getDateFin().getTime() / 1000);
	}

	/** A note line without '=', a fix with no course, a decimal wind angle, a closing line that is no sentence */
	@Test
	public void lignesOrdinairesDUnJournal() throws Exception {
		File f = dossier.newFile("arret.nmea");
		FileWriter w = new FileWriter(f);
		w.write("-note du bord\n"
			+ "$GPRMC,100000,A,4700.0000,N,00230.0000,W,0.0,,290208,,*00\n"   // à l'arrêt : pas de cap
			+ "$IIMWV,045.5,T,12.0,N,A*00\n"
			+ "$GPRMC,100002,A,4700.0100,N,00230.0000,W,6.5,45.0,290208,,*00\n"
			+ "fin du journal\n");
		w.close();
		p = Programme.lance(null);
		Programme.edt(() -> new ParseurNMEA(p.gpsar.getControleurVues(), p.gpsar.getControleurTemps(), p.gpsar.getPanneauDroit()).parsing(f));

		Trajectoire t = (Trajectoire) p.gpsar.getControleurVues().getTrajectoires().elementAt(0);
		// The note line, the $IIMWV line and the closing line add no point.
		assertEquals(2, t.getNombrePoints());
		// 045.5 reads as 45, so the decimal part is not rounded up. The value lands on the fix
		// that follows the $IIMWV line.
		assertEquals(45, t.getPoint(1).getNmeaRealWindCap());
	}
}
