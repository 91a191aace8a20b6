package ixrazo;

import controleurs.ControleurVues;

import obriVan.InterfaceGPSAR;
import obriVan.ObjetInternational;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Panneau de la rose des vitesses : échelle en noeuds, vent venant du haut,
 *  les vues (VueTrajRose, VueTrajRoseVitesse) dessinent dans l'image hors écran.
 */
public class AfficheurRose extends JPanel {

	/**
	 * Dash pattern: 2 units drawn, then 5 units skipped. It is used for the wind axis.
	 */
	private static final float dashed[] = { 2.0f, 5.0f };
	private static final BasicStroke pointilles = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 1.0f, dashed, 0.0f);
	private static final BasicStroke fin = new BasicStroke(1.0f);

	/** Nombre de noeuds tenant dans le rayon */
	private static final double NOEUDS_RAYON = 30;

	/**
	 * True forces dessine to build a new off-screen image at the zone's current size.
	 */
	protected boolean firstTime = true;
	protected BufferedImage bi;
	protected Graphics2D big;

	protected ControleurVues controleurVues;

	private boolean moyennesVisibles = true;
	private boolean maximaVisibles = true;
	private boolean frequencesVisibles = false;

	private double pixelsParNoeud = 4.0;

	/** Zone de dessin de la rose */
	private JPanel zone;

	public AfficheurRose() {
		setLayout(new BorderLayout());
		zone = new JPanel() {
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				dessine((Graphics2D) g);
			}
		};
		zone.setPreferredSize(new Dimension(200, 200));
		// Un redimensionnement impose de recréer l'image hors écran
		zone.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The image is not resized here; the next paint recreates it at the new size.
				firstTime = true;
			}
		});
		add(zone, BorderLayout.CENTER);

		final JCheckBox jcbMoyennes = creeCheckBox("roseMoyennes", moyennesVisibles);
		final JCheckBox jcbMaxima = creeCheckBox("roseMaxima", maximaVisibles);
		final JCheckBox jcbFrequences = creeCheckBox("roseFrequences", frequencesVisibles);
		ActionListener jcbListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moyennesVisibles = jcbMoyennes.isSelected();
				maximaVisibles = jcbMaxima.isSelected();
				frequencesVisibles = jcbFrequences.isSelected();
				// The boxes only store flags. The rose is redrawn through the controller, so
				// without one nothing changes until the next paint.
				if (controleurVues != null) controleurVues.refreshAll();
			}
		};
		// Colonne à droite : la rose garde toute la hauteur
		JPanel checkBoxPanel = new JPanel(new GridLayout(3, 1));
		JCheckBox[] jcbs = { jcbMoyennes, jcbMaxima, jcbFrequences };
		for (int i = 0; i < jcbs.length; i++) {
			jcbs[i].addActionListener(jcbListener);
			checkBoxPanel.add(jcbs[i]);
		}
		add(checkBoxPanel, BorderLayout.EAST);
	}

	private JCheckBox creeCheckBox(String cle, boolean coche) {
		JCheckBox jcb = new JCheckBox(InterfaceGPSAR.resources.getString(cle), coche);
		jcb.setFont(jcb.getFont().deriveFont(10f));
		jcb.setMargin(new Insets(0, 0, 0, 0));
		// Registered so the box text follows a change of language.
		InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcb, cle));
		return jcb;
	}

	public void setControleurVues(ControleurVues controleurVues) {
		this.controleurVues = controleurVues;
	}

	/** Taille de la zone de dessin (sans les cases à cocher) */
	public Dimension getDimension() {
		return zone.getSize();
	}

	/**
	 * Null until the zone has been painted once with a positive size.
	 */
	public Graphics2D getGraphique() {
		return big;
	}

	public BufferedImage getImage() {
		return bi;
	}

	public double getPixelsParNoeud() {
		return pixelsParNoeud;
	}

	public boolean isMoyennesVisibles() {
		return moyennesVisibles;
	}

	public boolean isMaximaVisibles() {
		return maximaVisibles;
	}

	public boolean isFrequencesVisibles() {
		return frequencesVisibles;
	}

	/** Redessine la rose */
	public void refresh() {
		repaint();
	}

	private void dessine(Graphics2D g2d) {
		Dimension d = zone.getSize();
		int w = d.width;
		int h = d.height;
		// Before layout the zone has no size, and no image can be made for it.
		if (w <= 0 || h <= 0) return;
		if (firstTime) {
			bi = (BufferedImage) zone.createImage(w, h);
			big = bi.createGraphics();
			big.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			firstTime = false;
		}
		// Par défaut NOEUDS_RAYON noeuds tiennent dans le demi-côté le plus petit
		pixelsParNoeud = Math.min(w, h) / 2. / NOEUDS_RAYON;
		double cx = w / 2., cy = h / 2.;

		// Les vues peuvent laisser un composite ou un trait quelconque
		big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		big.setBackground(Color.WHITE);
		big.clearRect(0, 0, w, h);

		// Cercles de l'échelle, tous les 5 noeuds (davantage si trop serrés)
		int pas = 5;
		while (pas * pixelsParNoeud < 15) pas *= 2;
		// Half the diagonal, so the circles reach into the corners.
		double rayonMax = Math.sqrt(cx * cx + cy * cy);
		big.setStroke(fin);
		big.setFont(big.getFont().deriveFont(10f));
		for (int k = pas; k * pixelsParNoeud < rayonMax; k += pas) {
			double r = k * pixelsParNoeud;
			big.setColor(Color.LIGHT_GRAY);
			big.draw(new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r));
			big.setColor(Color.GRAY);
			big.drawString(k + " kn", (float) (cx + 3), (float) (cy - r - 2));
		}

		// Axe du vent : VueTrajRose place le près (face au vent) en haut
		big.setColor(Color.BLUE);
		big.setStroke(pointilles);
		big.draw(new Line2D.Double(cx, 0, cx, h));
		big.setStroke(fin);
		GeneralPath fleche = new GeneralPath();
		fleche.moveTo((float) cx - 5, 2);
		fleche.lineTo((float) cx + 5, 2);
		fleche.lineTo((float) cx, 12);
		fleche.closePath();
		big.fill(fleche);
		big.setColor(Color.BLACK);

		// The views draw into big here, over the background and the scale, before the image is
		// copied to the screen.
		if (controleurVues != null) controleurVues.miseAjourRose();

		// Leaves big in plain over mode for anyone who draws through getGraphique after the views.
		big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		g2d.drawImage(bi, 0, 0, zone);
	}
}
