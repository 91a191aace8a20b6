/*
 * A vertical Swing side panel that stacks four sections: a trajectory list with six action
 * buttons, display toggles, the Bririvan widget and a latitude/longitude readout. The display
 * toggles send their events straight to the ControleurVues, while the list buttons come back to
 * actionPerformed here, which picks a branch by the component name. Adding or removing a
 * trajectory goes through ajoutGlobalTrajectoire and suppressionGlobaleTrajectoire, which keep the
 * view controller, the time controller and the list model in step. Every titled border and text
 * component is registered in InterfaceGPSAR.OBJETS_INTERNATIONAUX under a resource key.
 */
package obriVan;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import bririvan.Bririvan;
import bririvan.BririvanVueControleur;
import bririvan.BririvanVueTexte;

import icones.RessourcesIcones;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import modeles.Trajectoire;

public class PanneauDroit
        extends JPanel implements ActionListener,  // Les écouteurs d'évènements
        MouseListener {
    private JPanel panelSlider;
    private JPanel panelAffichage;
    private JPanel panelChoix;
    private static NumberFormat nf;
    /**
     * Parent component for the input, color and message dialogs opened from actionPerformed.
     */
    private InterfaceGPSAR interfaceGPSAR;
    private ControleurVues controleur;
    private ControleurTemps controleurTemps;
    private JList listeTrajectoires; // Et la liste déroulante.
    /**
     * Backing model of the list. Every element is a Trajectoire, and the handlers below cast each
     * selected value to that type.
     */
    private DefaultListModel listModel;
    /**
     * Kept as a field so the centering button can tick it through doClick.
     */
    private JCheckBox jcbCentrage;
    /**
     * Value labels. They show either latitude/longitude or UTM X/Y, depending on which setter the
     * caller uses.
     */
    private JLabel labelLatitude;
    private JLabel labelLongitude;
    /**
     * Kept as a field so showWayPoints can tick it programmatically.
     */
    private JCheckBox jcbWP;
    /**
     * Legends whose text miseAjourLabels switches between geographic and UTM wording.
     */
    private JLabel legendeLatitude;
    private JLabel legendeLongitude;

    /**
     * Constructeur
     */
    public PanneauDroit(InterfaceGPSAR interfaceGPSAR, ControleurVues controleur,
                        ControleurTemps controleurTemps) {
        // Stored because actionPerformed and the global add/remove methods use all three after
        // construction.
        this.interfaceGPSAR = interfaceGPSAR;
        this.controleur = controleur;
        this.controleurTemps = controleurTemps;
        // Y_AXIS stacks the sections in the order of the add calls at the end of the constructor,
        // not in the order they are built.
        setLayout(new
                  BoxLayout(this, BoxLayout.Y_AXIS));
        setMaximumSize(new Dimension(140, 500));
        JPanel panneauBririvan = new JPanel();
        TitledBorder bordureBririvan = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                InterfaceGPSAR.resources.getString("bririvan"));
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                bordureBririvan, "bririvan"));
        panneauBririvan.setBorder(bordureBririvan);
        panneauBririvan.setLayout(new BorderLayout());
        // The model gets the view controller as both live and ordinary change listener and is
        // handed to it, so the controller can reach it later.
        Bririvan bririvan = new Bririvan();
        bririvan.addChangeLiveListener(controleur);
        bririvan.addChangeListener(controleur);
        controleur.setBririvan(bririvan);
        try {
            // Any failure while building the view is only printed, so the wind vane panel then
            // shows just its text view.
            panneauBririvan.add("Center",
                                 new BririvanVueControleur(bririvan,
                    new javax.swing.ImageIcon(RessourcesIcones.class.getResource("manche4.jpg"))));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The text view goes North, above the graphical view placed Center, if that view was
        // built.
        panneauBririvan.add("North", new BririvanVueTexte(bririvan, 0));
        panneauBririvan.setMinimumSize(new Dimension(100, 100));
        panneauBririvan.setPreferredSize(new Dimension(145, 145 - 10));
        // The final set moves the direction from PI to 0.0, so it never repeats whatever value the
        // model held before.
        bririvan.setDirection(Math.PI);
        bririvan.setDirection(0.0);
        JPanel panneauTrajectoires = new JPanel();
        panneauTrajectoires.setMaximumSize(new Dimension(145, 500));
        panneauTrajectoires.setLayout(new
                                      BoxLayout(panneauTrajectoires,
                                                BoxLayout.Y_AXIS));
        TitledBorder bordureTrajectoires = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                InterfaceGPSAR.resources.getString("trajectoires"));
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                bordureTrajectoires, "trajectoires"));
        panneauTrajectoires.setBorder(bordureTrajectoires);
        // The list holds Trajectoire objects directly, and RendererCouleur draws each one as its
        // name in its own color.
        listModel = new DefaultListModel();
        listeTrajectoires = new JList(listModel);
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                listeTrajectoires, "listeTrajectoires"));
        listeTrajectoires.setCellRenderer(new RendererCouleur());
        // Three visible rows, with the scroll pane capped at 80 pixels high so the list does not
        // push the other sections down.
        listeTrajectoires.setVisibleRowCount(3);
        // This panel listens for double clicks on the list (see mouseClicked).
        listeTrajectoires.addMouseListener(this);
        JScrollPane scroll = new JScrollPane(listeTrajectoires);
        scroll.setPreferredSize(new Dimension(110, 80));
        scroll.setMaximumSize(new Dimension(200, 80));
        panneauTrajectoires.add(scroll);
        JButton boutonSupp = new JButton("Supp");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonSupp, "boutonSuppr"));
        // Each setName value is the key that actionPerformed compares, so renaming one needs the
        // matching branch changed too. The internationalisation key is separate: this Cadr button
        // is registered under "boutonEchelle" but dispatched as "cadrage".
        boutonSupp.setName("supprimer");
        boutonSupp.addActionListener(this);
        JButton boutonSplit = new JButton("Split");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonSplit, "boutonSplit"));
        boutonSplit.setName("split");
        boutonSplit.addActionListener(this);
        JButton boutonCentrage = new JButton("Ctr");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonCentrage, "boutonCentrage"));
        boutonCentrage.setName("centrage");
        boutonCentrage.addActionListener(this);
        JButton boutonCadrage = new JButton("Cadr");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonCadrage, "boutonEchelle"));
        boutonCadrage.setName("cadrage");
        boutonCadrage.addActionListener(this);
        JButton boutonCouleur = new JButton("Coul");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonCouleur, "boutonCouleur"));
        boutonCouleur.setName("couleur");
        boutonCouleur.addActionListener(this);
        JButton boutonNom = new JButton("Nom");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonNom, "boutonNom"));
        boutonNom.setName("nom");
        boutonNom.addActionListener(this);
        boutonSupp.setFont(new Font(null, Font.PLAIN, 11));
        boutonSplit.setFont(new Font(null, Font.PLAIN, 11));
        boutonCentrage.setFont(new Font(null, Font.PLAIN, 11));
        boutonCadrage.setFont(new Font(null, Font.PLAIN, 11));
        boutonCouleur.setFont(new Font(null, Font.PLAIN, 11));
        boutonNom.setFont(new Font(null, Font.PLAIN, 11));
        JPanel panneauBoutons = new JPanel();
        // GridLayout fills row by row, giving Supp/Split, Ctr/Cadr, then Coul/Nom.
        panneauBoutons.setLayout(new GridLayout(3, 2));
        panneauBoutons.add(boutonSupp);
        panneauBoutons.add(boutonSplit);
        panneauBoutons.add(boutonCentrage);
        panneauBoutons.add(boutonCadrage);
        panneauBoutons.add(boutonCouleur);
        panneauBoutons.add(boutonNom);
        panneauTrajectoires.add(panneauBoutons);
        panneauBoutons.setMaximumSize(new Dimension(130, 100));
// coordonnees
        JPanel panneauCoordonnees = new JPanel();
        TitledBorder bordureCoordonnees = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                InterfaceGPSAR.resources.getString("coordonnees"));
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                bordureCoordonnees, "coordonnees"));
        panneauCoordonnees.setBorder(bordureCoordonnees);
        // Two rows, latitude above longitude. Each row puts its legend West and its right-aligned
        // value East.
        panneauCoordonnees.setLayout(new GridLayout(2, 1));
        JPanel panneauLatitude = new JPanel();
        panneauLatitude.setLayout(new BorderLayout());
        panneauCoordonnees.add(panneauLatitude);
        JPanel panneauLongitude = new JPanel();
        panneauLongitude.setLayout(new BorderLayout());
        panneauCoordonnees.add(panneauLongitude);
        // The assignment inside add keeps the legend reference so miseAjourLabels can relabel it
        // later.
        panneauLatitude.add(legendeLatitude = new JLabel("Lat. ="), "West");
        labelLatitude = new JLabel("----");
        labelLatitude.setHorizontalAlignment(SwingConstants.RIGHT);
        panneauLatitude.add(labelLatitude, "East");
        panneauLongitude.add(legendeLongitude = new JLabel("Long. ="), "West");
        labelLongitude = new JLabel("----");
        labelLongitude.setHorizontalAlignment(SwingConstants.RIGHT);
        panneauLongitude.add(labelLongitude, "East");
        legendeLatitude.setFont(new Font(null, Font.PLAIN, 12));
        legendeLongitude.setFont(new Font(null, Font.PLAIN, 12));
        labelLatitude.setFont(new Font(null, Font.PLAIN, 12));
        labelLongitude.setFont(new Font(null, Font.PLAIN, 12));
        panneauCoordonnees.setMaximumSize(new Dimension(140, 50));
        JPanel panneauAffichageCartes = new JPanel();
        panneauAffichageCartes.setMaximumSize(new Dimension(140, 130));
        // Seven rows match the seven components added below: three check boxes, three indented
        // radio buttons and the dynamic-centering box.
        panneauAffichageCartes.setLayout(new GridLayout(7, 1));
        TitledBorder bordureAffichage = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                InterfaceGPSAR.resources.getString("affichage"));
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                bordureAffichage, "affichage"));
        panneauAffichageCartes.setBorder(bordureAffichage);
        JCheckBox checkCarte = new JCheckBox("Carte(s) de fond");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                checkCarte, "cartes"));
        // These toggles report to controleur, not to this panel, so their names are never matched
        // by actionPerformed here.
        checkCarte.setName("cartes");
        checkCarte.setSelected(true);
        jcbWP = new JCheckBox("WayPoints");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(jcbWP,
                "waypoints"));
        jcbWP.setName("wps");
        jcbWP.setSelected(false);
        JCheckBox checkTrajectoires = new JCheckBox("Trajectoires");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                checkTrajectoires, "jcbTrajectoires"));
        checkTrajectoires.setSelected(true);
        checkTrajectoires.setName("trajectoires");
        JRadioButton boutonCompletes = new JRadioButton("Complètes");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonCompletes, "completes"));
        boutonCompletes.setName("trajCompletes");
        JRadioButton boutonTraces = new JRadioButton("Traces");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonTraces, "traces"));
        boutonTraces.setName("trajTraces");
        JRadioButton boutonVoisinages = new JRadioButton("Voisinages");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                boutonVoisinages, "voisinage"));
        boutonVoisinages.setName("trajVoisinages");
        jcbCentrage = new JCheckBox("Centrage dyn.");
        InterfaceGPSAR.OBJETS_INTERNATIONAUX.add(new ObjetInternational(
                jcbCentrage, "centrageDynamique"));
        jcbCentrage.setName("centrageDyn");
        // Complètes is selected before the group exists, so the group starts with it selected. The
        // other two buttons join after the listeners are attached.
        ButtonGroup groupeRadio = new ButtonGroup();
        boutonCompletes.setFont(new Font(null, Font.PLAIN, 11));
        boutonTraces.setFont(new Font(null, Font.PLAIN, 11));
        boutonVoisinages.setFont(new Font(null, Font.PLAIN, 11));
        boutonCompletes.setSelected(true);
        groupeRadio.add(boutonCompletes);
        checkCarte.addActionListener(controleur);
        jcbWP.addActionListener(controleur);
        checkTrajectoires.addActionListener(controleur);
        boutonCompletes.addActionListener(controleur);
        boutonTraces.addActionListener(controleur);
        boutonVoisinages.addActionListener(controleur);
        jcbCentrage.addActionListener(controleur);
        groupeRadio.add(boutonVoisinages);
        groupeRadio.add(boutonTraces);
        panneauAffichageCartes.add(checkCarte);
        panneauAffichageCartes.add(jcbWP);
        panneauAffichageCartes.add(checkTrajectoires);
        Box boxCompletes = Box.createHorizontalBox();
        // A 10-pixel strut indents each radio button under the Trajectoires check box.
        boxCompletes.add(Box.createHorizontalStrut(10));
        boxCompletes.add(boutonCompletes);
        Box boxVoisinages = Box.createHorizontalBox();
        boxVoisinages.add(Box.createHorizontalStrut(10));
        boxVoisinages.add(boutonVoisinages);
        Box boxTraces = Box.createHorizontalBox();
        boxTraces.add(Box.createHorizontalStrut(10));
        boxTraces.add(boutonTraces);
        panneauAffichageCartes.add(boxCompletes);
        panneauAffichageCartes.add(boxVoisinages);
        panneauAffichageCartes.add(boxTraces);
        panneauAffichageCartes.add(jcbCentrage);
        // The order of these four adds sets the sections' order from top to bottom.
        add(panneauTrajectoires); // en haut
        add(panneauAffichageCartes); // au milieu
        add(panneauBririvan);
        add(panneauCoordonnees); // panneau du bas
    }

    // Affiche la latitude
    public void setLatitudeString(String texte) {
        labelLatitude.setText(texte);
    }

    // Affiche la longitude
    public void setLongitudeString(String texte) {
        labelLongitude.setText(texte);
    }

    /**
     * Writes into the latitude label. Use it together with miseAjourLabels(true), which switches
     * the legend to UTM-X.
     */
    public void setXUTM(String texte) {
        labelLatitude.setText(texte);
    }

    public void setYUTM(String texte) {
        labelLongitude.setText(texte);
    }

//  Mise  à jour
    public void ajoutTrajectoire(Trajectoire trajectoire) {
        // Updates only the list. ajoutGlobalTrajectoire also registers the trajectory with both
        // controllers.
        listModel.addElement(trajectoire);
    }

    public void suppressionTrajectoire(Trajectoire trajectoire) {
        // Removes the first equal element from the list only. An absent trajectory leaves the
        // model unchanged.
        listModel.removeElement(trajectoire);
    }

    public void showWayPoints() {
        // doClick, rather than setSelected, fires the action event so controleur learns of the
        // change. If the box is already ticked, nothing happens.
        if (!jcbWP.isSelected()) {
            jcbWP.doClick();
        }
    }

    /**
     * Listener presse-boutons
     */
    public void actionPerformed(ActionEvent event) {
        // Only the six list buttons register this listener, so the cast holds. The ifs are
        // independent, and each name matches at most one branch.
        AbstractButton source = (AbstractButton) event.getSource();
        if (source.getName().equals("centrage")) { // Centrage sur les traces
            // Centering needs at least one selected trajectory. They become the centering targets,
            // then dynamic centering is ticked through doClick so the controller also receives
            // that event.
            if (listeTrajectoires.getSelectedValues().length < 1) {
                InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                        "messageSelectionTrajectoire"));
            }
            else {
                controleur.setCentreuses(listeTrajectoires.getSelectedValues());
                if (!jcbCentrage.isSelected()) {
                    jcbCentrage.doClick();
                }
            }
        }
        if (source.getName().equals("cadrage")) { // Cadrage sur les trajectoires sélectionnées
            if (listeTrajectoires.getSelectedValues().length >= 1) {
                // Fits the view to every selected trajectory, or shows the same selection message
                // when none is selected.
                controleur.calibrage(listeTrajectoires.getSelectedValues());
            }
            else {
                InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                        "messageSelectionTrajectoire"));
            }
        }
        if (source.getName().equals("supprimer")) {
            Object[] selectedValues = listeTrajectoires.getSelectedValues();
            // Without Shift, every selected trajectory is removed everywhere. The selection array
            // is a snapshot, so shrinking the model does not disturb the loop. For example, two
            // selected trajectories give two suppressionGlobaleTrajectoire calls.
            if ( (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0) {
                for (int i = 0; i < selectedValues.length; i++) {
                    suppressionGlobaleTrajectoire( (Trajectoire) selectedValues[i]);
                }
            }
            else { // Touche " Shift " enfoncée : suppression du point avant
                // With Shift, exactly one trajectory must be selected. It loses its point before
                // the current one, then the altitude/speed bounds are recomputed before the views
                // refresh, so the redraw uses the new bounds.
                if (selectedValues.length != 1) {
                    InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                            "messageSelectionUneTrajectoire"));
                }
                else {
                    ( (Trajectoire) selectedValues[0]).supprimePointAvant();
                    controleur.miseAjourMinMaxAltiTachy();
                    controleur.refreshAll();
                }
            }
        }
        if (source.getName().equals("split")) { // Trajectoire sélectionnée par l'utilisateur
            // Découpage au temps courant
            Object[] selectedValues = listeTrajectoires.getSelectedValues();
            // The current date is cloned, so each split works on a snapshot of the time
            // controller's date.
            Date date = (Date) controleurTemps.getDateCourante().clone();
            boolean synchro = controleurTemps.isSynchro();
            for (int i = 0; i < selectedValues.length; i++) {
                Trajectoire trajectoire = (Trajectoire) selectedValues[i];
                // A null result leaves that trajectory untouched. Otherwise both halves are
                // registered before the original is removed, so at no point does the list hold
                // none of them.
                Trajectoire[] trajectoires = trajectoire.split(date, synchro);
                if (trajectoires != null) {
                    ajoutGlobalTrajectoire(trajectoires[0]);
                    ajoutGlobalTrajectoire(trajectoires[1]);
                    suppressionGlobaleTrajectoire(trajectoire);
                }
            }
        }
        if (source.getName().equals("nom")) {
            // Both paths below need a selection, and an empty one returns at once.
            if (listeTrajectoires.getSelectedValues().length < 1) {
                InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                        "messageSelectionTrajectoire"));
                return;
            }
            Object[] selectedValues = listeTrajectoires.getSelectedValues();
            // Shift+Nom asks for a duration in seconds, applies allegeTrace with it to every
            // selected trajectory, then redraws all views.
            if ( (event.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
                int duree;
                duree = Integer.parseInt(JOptionPane.showInputDialog(
                        interfaceGPSAR,
                        "minimum duration in seconds"));
                for (int i = 0; i < selectedValues.length; i++) {
                    ( (Trajectoire) selectedValues[i]).allegeTrace(duree);
                }
                controleur.refreshAll();
            }
            else {
                // Renaming needs exactly one selection. A cancelled dialog (null) or an empty name
                // leaves the name unchanged.
                if (selectedValues.length != 1) {
                    InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                            "messageSelectionUneTrajectoire"));
                }
                else {
                    String nouveauNom = JOptionPane.showInputDialog(
                            interfaceGPSAR, InterfaceGPSAR.resources.getString(
                                    "nouveauNom"));
                    if (nouveauNom != null && nouveauNom.length() > 0) {
                        for (int i = 0; i < selectedValues.length; i++) {
                            ( (Trajectoire) selectedValues[i]).setNom(nouveauNom);
                        }
                        // The renderer reads the name at paint time, so a repaint is enough to
                        // show the new label.
                        listeTrajectoires.repaint();
                    }
                }
            }
        }
        if (source.getName().equals("couleur")) { // Changement de couleur
            if (listeTrajectoires.getSelectedValues().length < 1) {
                InterfaceGPSAR.message(InterfaceGPSAR.resources.getString(
                        "messageSelectionTrajectoire"));
                return;
            }
            // The chooser opens with no initial color. Cancelling returns null, and then no
            // trajectory changes.
            Color nouvelleCouleur = JColorChooser.showDialog(interfaceGPSAR,
                    InterfaceGPSAR.resources.getString("nouvelleCouleur"), null);
            if (nouvelleCouleur != null) {
                Object[] selectedValues = listeTrajectoires.getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    ( (Trajectoire) selectedValues[i]).setCouleur(nouvelleCouleur);
                }
                // Repaints the list for the colored names and refreshes every view that draws the
                // trajectories.
                listeTrajectoires.repaint();
                controleur.refreshAll();
            }
        }
    }

    public void suppressionGlobaleTrajectoire(Trajectoire trajectoire) {
        // Clears the trajectory from the view controller, then the time controller, then this
        // list: the reverse of ajoutGlobalTrajectoire.
        controleur.suppressionTrajectoire(trajectoire);
        controleurTemps.suppressionTrajectoire(trajectoire);
        suppressionTrajectoire(trajectoire);
    }

    public void ajoutGlobalTrajectoire(Trajectoire trajectoire) {
        // Registers with the view controller, then the time controller, then shows the trajectory
        // in the list.
        controleur.ajoutTrajectoire(trajectoire);
        controleurTemps.ajoutTrajectoire(trajectoire);
        ajoutTrajectoire(trajectoire);
    }

    /**
     * Changes only the legends. The values still come from the setters, so the caller must switch
     * both together.
     */
    public void miseAjourLabels(boolean isUTM) {
        if (isUTM) {
            legendeLatitude.setText("UTM-X=");
            legendeLongitude.setText("UTM-Y=");
        }
        else {
            legendeLatitude.setText("Lat. =");
            legendeLongitude.setText("Long. =");
        }
    }

    public void supprimerToutesLesTrajectoires() {
        // Copie préalable : la suppression modifie le modèle parcouru
        Object[] trajectoires = listModel.toArray();
        for (int i = 0; i < trajectoires.length; i++) {
            // Each element goes through the global path, so both controllers drop it as well.
            suppressionGlobaleTrajectoire( (Trajectoire) trajectoires[i]);
        }
    }

    /**
     * Implémentation de l'interface MouseListener
     */
    public void mouseClicked(MouseEvent event) {
        // Compares the exact runtime class, so a JList subclass would not match. Only a double
        // click acts, on every selected trajectory.
        if (event.getSource().getClass() == JList.class) {
            // A single click does nothing here. A double click opens one viewer for each selected
            // trajectory, and if nothing is selected, nothing opens.
            if (event.getClickCount() == 2) {
                // Trace on standard output only, with no effect on the UI.
                System.out.println("trajectoires double cliquees");
                Object[] selectedValues = listeTrajectoires.
                        getSelectedValues();
                for (int i = 0; i < selectedValues.length; i++) {
                    controleur.lanceTinyCoachViewer( (Trajectoire)
                            selectedValues[i]);
                }
            }
        }
    }

    /**
     * Left empty because only clicks matter, but MouseListener requires these methods.
     */
    public void mouseEntered(MouseEvent event) {
    }

    public void mouseMoved(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    /**
     * Définition classe RendererCouleur
     */
    class RendererCouleur
            implements ListCellRenderer {
        /**
         * Point size of the Serif font used for every list entry.
         */
        static final int SIZE = 14;
        final Font font = new Font("Serif", Font.PLAIN, SIZE);

        /**
         * Builds a fresh panel for each call. The index and focus flag are not used, and the value
         * must be a Trajectoire.
         */
        public Component getListCellRendererComponent(final JList list,
                Object value, int index, final boolean isSelected,
                boolean cellHasFocus) {
            final Trajectoire trajectoire = (Trajectoire) value;
//Utilisation classe anonyme
            return new JPanel() {
                public void paintComponent(Graphics g) {
                    FontMetrics metrics = g.getFontMetrics(font);
                    // Fills the whole cell with the list's selection or normal background, then
                    // draws the name in the trajectory's color at x 0, dropped by the font ascent
                    // so the text sits inside the cell.
                    g.setColor(isSelected ? list.getSelectionBackground() :
                               list.getBackground());
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(trajectoire.getCouleur());
                    g.setFont(font);
                    g.drawString(trajectoire.getNom(), 0, metrics.
                                 getAscent());
                }

                // Width is fixed at 100, and height is one line of the 14-point font as measured
                // by its metrics.
                public Dimension getPreferredSize() {
                    FontMetrics metrics = getGraphics().getFontMetrics(font);
                    return new Dimension(100, metrics.getHeight());
                }
            };
        }
    } // Fin RendererCouleur
}
