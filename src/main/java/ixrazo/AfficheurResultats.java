/*
 * Results are appended one at a time with ajoutResultat, and the window is then shown once with
 * affichage; the same list model feeds both the on-screen JList and the HTML export. Selecting a
 * row that points to a moment highlights the matching part of its trajectory and moves the replay
 * there through ControleurVues, and closing the window clears that highlight. In application mode
 * a bottom panel adds a JPEG snapshot of the list and an HTML page that is built and saved on a
 * separate thread. RenduResultat gives rider rows, heading rows and coloured time rows their own
 * look.
 */
package ixrazo;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import obriVan.InterfaceGPSAR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modeles.Resultat;

import utils.Capture;
import utils.ChoisisseurFichier;

import vues.VueListeHTML;

/**
 * Fenêtre des statistiques : la liste des Resultat envoyés par modeles.Statistiques.
 * Choisir une ligne pointant un instant y déplace le temps et montre le run à l'écran.
 */
public class AfficheurResultats extends JFrame implements ActionListener, ListSelectionListener {

	/**
	 * Shared by the JList and by VueListeHTML in the HTML export, so the saved page holds exactly
	 * the rows that were added.
	 */
	private DefaultListModel modele = new DefaultListModel();
	private JList liste;
	private JButton html;
	private JButton jpeg;
	/**
	 * Headline typed by the user; it is read when the HTML page is built, so edits made before
	 * clicking the button are kept.
	 */
	JTextField texte;
	ResourceBundle resources;

	private boolean isAnApplication;

	private ControleurVues controleurVues;

	/** Le temps se déplace par le controleur des vues ; le controleur du temps est celui qui appelle */
	public AfficheurResultats(ControleurVues aControleurVues, ControleurTemps aControleurTemps, boolean isAnApplication) {
		super(InterfaceGPSAR.resources.getString("speedResultsFrame"));
		controleurVues = aControleurVues;
		this.isAnApplication = isAnApplication;
		// The reference is taken once: setLocale in InterfaceGPSAR assigns a new bundle to that
		// static field, so an open window keeps the texts of the language it was created in.
		resources = InterfaceGPSAR.resources;

		liste = new JList(modele);
		liste.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		liste.setCellRenderer(new RenduResultat());
		liste.addListSelectionListener(this);
		JScrollPane scrollPane = new JScrollPane(liste);
		scrollPane.setPreferredSize(new Dimension(800, 500));

		// La fermeture enlève le run surligné à l'écran
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				controleurVues.setPartieTrajectoire(null, 0, 0);
				// A JFrame's default close action only hides the window; dispose releases it
				// instead.
				AfficheurResultats.this.dispose();
			}
		});
		Container pane = this.getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(new JLabel("<html><center><p style='font:30;'>GpsActionReplay.com -- " + resources.getString("statsSpeedResults") + "</p><br></center></html>", SwingConstants.CENTER), BorderLayout.NORTH);
		pane.add(scrollPane, BorderLayout.CENTER);

		// construction des boutons html et jpeg.
		JPanel panneauInfo = new JPanel();
		panneauInfo.setLayout(new FlowLayout(FlowLayout.CENTER));
		panneauInfo.add(new JLabel(resources.getString("labelHTML")));
		texte = new JTextField(resources.getString("descriptionHTML"));
		texte.setPreferredSize(new Dimension(350, 40));
		panneauInfo.add(texte);
		html = new JButton(resources.getString("generationHTML"));
		jpeg = new JButton("JPEG");
		jpeg.addActionListener(this);
		html.addActionListener(this);
		html.setMaximumSize(new Dimension(100, 30));
		JPanel boutons = new JPanel(new GridLayout(2, 1));
		boutons.add(html);
		boutons.add(jpeg);
		panneauInfo.add(boutons);
		// le bouton n'est visible que dans le programme main et non dans l'applet
		if (isAnApplication) pane.add(panneauInfo, BorderLayout.SOUTH);
	}

	/** Ajoute une ligne de résultat */
	public void ajoutResultat(Resultat r) {
		modele.addElement(r);
	}

	/** Montre la fenêtre, une fois tous les résultats ajoutés */
	public void affichage() {
		// Packing before showing sizes the window around the 800 by 500 list area; the position is
		// set once the window is visible.
		pack();
		setVisible(true);
		setLocation(100, 100);
	}

	/** Choix d'une ligne : déplacement du temps et affichage du run */
	public void valueChanged(ListSelectionEvent e) {
		// Skips the events fired while the selection is still moving, so time jumps only once per
		// choice.
		if (e.getValueIsAdjusting()) return;
		Resultat r = (Resultat) liste.getSelectedValue();
		if (r == null || !r.isPointeurTemporel()) return;
		// The trajectory highlight is optional; the time move below happens for every row that
		// points to a moment.
		if (r.getTrajectoire() != null)
			controleurVues.setPartieTrajectoire(r.getTrajectoire(), r.getIndiceDebut(), r.getIndiceFin());
		controleurVues.allerA(r.getDatePointee(), r.getDateDebut());
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == jpeg) {
			// A list not yet laid out has zero width or height, and BufferedImage rejects such
			// sizes with an exception.
			if (liste.getWidth() <= 0 || liste.getHeight() <= 0) return;
			BufferedImage bi = new BufferedImage(liste.getWidth(), liste.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphique = bi.createGraphics();
			// Paints the whole list at its own size; inside the scroll pane that size covers every
			// row, not only the visible ones.
			liste.paint(graphique);
			Capture.shoot(bi);
		} else if (ae.getSource() == html) {
			// thread construisant et écrivant la page html des résultats
			new Thread() {
				public void run() {
					// The string concatenation calls toString on a VueListeHTML built over the
					// shared model, so the table reflects the list at this moment.
					String text = "<html><head><title>GpsActionReplay -- " + resources.getString("statsSpeedResults") + "</title></head>"
						+ "<body><table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>GPS<span style='color:blue;font-weight:bold'>A</span>ction<span style='color:red;font-weight:bold;'>R</span>eplay<br/>"
						+ "<span style='font-size:30;text-weight:bold;color:blue;'>Statistics</span><br/><br/></td><td width=5%> </td><td style='color:red;' align=center>"
						+ "<p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>"
						+ texte.getText()
						+ "</p><br/></td></tr></table>"
						+ resources.getString("introPageHTML")
						+ new VueListeHTML(modele)
						+ "<br><hr></body></html>";

					File fichier = new ChoisisseurFichier(new String[] {"html", "html"}, "html").getFile();
					// Un fichier null : l'utilisateur a annulé
					if (fichier == null) return;
					PrintWriter ecrivain;
					try {
						// OutputStreamWriter without a charset writes in the platform default
						// encoding; a file that cannot be opened raises FileNotFoundException,
						// which is an IOException.
						ecrivain = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier))));
					} catch (IOException e) {
						JOptionPane.showMessageDialog(null, resources.getString("erreurFichier") + " " + e, "info", JOptionPane.ERROR_MESSAGE);
						return;
					}
					ecrivain.print(text);
					// PrintWriter does not report write errors by exception; close flushes the
					// buffer, and without it the page could stay unwritten.
					ecrivain.close();
				}
			}.start();
		}
	}

	/** Rendu des lignes, dans le style de VueListeHTML : coureurs sur fond orange,
	 *  rubriques en rouge, instants pointés marqués de la couleur de la trajectoire */
	private static class RenduResultat extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Resultat r = (Resultat) value;
			// The one renderer component is reused for every row, and the superclass call does not
			// reset alignment, so it is set back to left here before a rider row may centre it.
			setHorizontalAlignment(SwingConstants.LEFT);
			if (r.isRiderName()) {
				setHorizontalAlignment(SwingConstants.CENTER);
				setFont(getFont().deriveFont(Font.BOLD, 16f));
				// Selected rows keep the selection colours set by the superclass call.
				if (!isSelected) {
					setBackground(Color.ORANGE);
					setForeground(Color.WHITE);
				}
			} else if (r.isRubrique()) {
				setFont(getFont().deriveFont(Font.BOLD, 14f));
				// An 8-pixel top margin separates each heading from the rows above it.
				setBorder(BorderFactory.createEmptyBorder(8, 1, 1, 1));
				if (!isSelected) {
					setBackground(new Color(250, 250, 250));
					setForeground(Color.RED);
				}
			} else if (r.getCouleur() != null) {
				// A 6-pixel stripe in the trajectory colour on the left, then 4 pixels of padding
				// before the text.
				setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 6, 0, 0, r.getCouleur()),
					BorderFactory.createEmptyBorder(0, 4, 0, 0)));
			}
			return this;
		}
	}
}
