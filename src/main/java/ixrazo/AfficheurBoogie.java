/*
 * Shows BoogieData rows in a sortable table window under a title banner and, when run as an
 * application, adds a panel to export that table. Rows enter through ajoutBoogieData into the
 * BoogieModele, which a TableSorter wraps; the JTable and the HTML export both read through that
 * sorter. The JPEG button paints the title-and-table panel into an image handed to Capture. The
 * HTML button builds a page on a background thread from the user's heading text, a resource intro
 * and a VueTableHTML of the sorter, then writes it to a chosen file. Closing the window calls
 * dropBoogie on the ControleurVues before disposing.
 */
package ixrazo;

import controleurs.ControleurVues;

import obriVan.InterfaceGPSAR;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import modeles.BoogieData;
import modeles.BoogieModele;
import modeles.RunData;
import modeles.TableSorter;

import utils.Capture;
import utils.ChoisisseurFichier;

import vues.VueTableHTML;

public class AfficheurBoogie extends JFrame implements ActionListener{
	
	private JPanel panneauData=null;
	private Vector data;
	/**
	 * Backing model; the table never reads it directly, only through trieur, which wraps it.
	 */
	private BoogieModele bm = new BoogieModele();
	private JButton html;
	private JButton jpeg;
	JTextField texte;
	/**
	 * Sorted view over bm, shared by the JTable and by the HTML export, which is built from it
	 * rather than from bm.
	 */
	TableSorter trieur;
	ResourceBundle resources;
		
	/**
	 * When false, the export panel is never added, so the html and jpeg buttons cannot be pressed.
	 */
	private boolean isAnApplication;
	
	ControleurVues controleurVues;

	
	
  /**
   * Builds and shows the window at once; the controller given here is called on close, so a null
   * one would make closing throw.
   */
  public AfficheurBoogie(ControleurVues aControleurVues, boolean isAnApplication){
	  super("Performance Analysis Tool"); 	
	  controleurVues=aControleurVues;	
	  this.isAnApplication=isAnApplication;
	  data = new Vector();

	  // Labels and button texts come from the static bundle of InterfaceGPSAR, which must already
	  // be set when this runs or every getString call below fails.
	  resources=InterfaceGPSAR.resources ;
	  trieur = new TableSorter(bm);
      JTable table = new JTable(trieur);
      // Lets clicks on column headers re-sort rows through the sorter.
      trieur.addMouseListenerToHeaderInTable(table);
      JScrollPane scrollPane = new JScrollPane(table);
      scrollPane.setPreferredSize(new Dimension(800, 300));
      
      for (int i = 0; i < BoogieData.WIDTHS.length; i++) {
          TableColumn column = table.getColumnModel().getColumn(i);
          column.setPreferredWidth(RunData.WIDTHS[i]);
      }
      
      panneauData = new JPanel();
      panneauData.setBackground(Color.ORANGE);
      panneauData.setForeground(Color.WHITE);
      panneauData.setLayout(new BorderLayout());
      
      JLabel titre = new JLabel("<html><p style='color:white;text-align:center;font-size:22;'>Data for Speed&Vmg analysis</p><p style='font-size:11;'></p></html>",SwingConstants.CENTER);
      titre.setBackground(Color.RED) ;
      
      panneauData.add(titre,BorderLayout.NORTH);
      
      panneauData.add(scrollPane, BorderLayout.CENTER);
      // On close the controller is told first so it can drop this viewer, then the frame's
      // resources are released.
      this.addWindowListener(new WindowAdapter(){ 
    	    public void windowClosing(WindowEvent e) {
    	    	controleurVues.dropBoogie();
    	    	AfficheurBoogie.this.dispose();
    	    }
      });
      this.getContentPane().setLayout(new BorderLayout());
      JLabel lab =new JLabel("<html><center><p style='font:30;'>GpsActionReplay.com --  Performance Analysis Tool</p><br></center></html>",SwingConstants.CENTER);
      this.getContentPane().add(lab,BorderLayout.NORTH);
      // panneauData (title and table) is what the JPEG button captures, so it is the one shown.
      this.getContentPane().add(panneauData, BorderLayout.CENTER);  
    	
      JPanel panneauInfo = new JPanel();
      panneauInfo.setLayout(new FlowLayout(FlowLayout.CENTER));
      panneauInfo.add(new JLabel(resources.getString("labelHTML")));
      // Whatever this field holds when HTML is pressed becomes the boxed heading of the page.
      texte = new JTextField(resources.getString("descriptionHTML"));
      texte.setPreferredSize(new Dimension(350,40));
      panneauInfo.add(texte);
      html = new JButton (resources.getString("generationHTML"));
      jpeg = new JButton("JPEG");
      jpeg.addActionListener(this);
      html.addActionListener(this);
      html.setMaximumSize(new Dimension(100,30));
      JPanel boutons = new JPanel(new GridLayout(2,1));
      boutons.add(html);
      boutons.add(jpeg);
      panneauInfo.add (boutons);
      if (this.isAnApplication)	this.getContentPane().add(panneauInfo,BorderLayout.SOUTH);
	
      
      //Display it all in a scrolling window and make the window appear
      
      pack();
      setVisible(true);
      setLocation(100,100);
  }
  
  /**
   * Dispatches on which button fired; events from any other source do nothing.
   */
  public void actionPerformed(ActionEvent ae) {
  	if (ae.getSource()==jpeg) {
  		// panneauData is the displayed title and table, captured at its on-screen size.
  		if (panneauData==null) return ;
  		// The image takes the panel's current laid-out size, so it matches the screen: an 800 by
  		// 300 panel gives an 800 by 300 RGB image.
  		BufferedImage bi = new BufferedImage(panneauData.getWidth(), panneauData.getHeight(), BufferedImage.TYPE_INT_RGB);
  		Graphics2D graphique = bi.createGraphics();
       	panneauData.paint(graphique);
  		Capture.shoot(bi);
  	} else if (ae.getSource()==html) {
  		// The page is built and written on a new thread, so the window is not blocked while the
  		// file chooser is open.
  		new Thread() {
  			public void run() {
  				// 1_ ECRITURE TITRE
  				String htmlAEcrire = new StringBuffer("<html><head><title>GpsActionReplay -- Performance Analysis Tool</title>").
  				append("</head>").
  				append("<body><table width=100%><tr><td width=5%><td width=15% align=center><p style='font-size:25'>")
  				.append("GPS<span style='color:blue;font-weight:bold'>A</span>ction<span style='color:red;font-weight:bold;'>R</span>eplay")
  				.append("<br/><span style='font-size:30;text-weight:bold;color:blue;'>Performance Analysis Tool</span><br/><br/>").
  				append("</td><td width=5%> </td><td style='color:red;' align=center>").
  				append("<p style='border-width:1;border-style:solid;border-color:orange;font-size:30;font-weight:bold;'><br/>").
  				append(texte.getText()).
  				append("</p>").
  				append("<br/></td></tr></table>").
  				toString();
  				// 2_ ECRITURE EXPLICATION DEBUT	
				htmlAEcrire= new StringBuffer(htmlAEcrire).append(resources.getString("introPageHTML")).
				append("<p style='text-align:center;background:orange;color:white;font-size:28;'>Speeds in knots, distances in meters</p>").
					toString();
				// 3_ ECRITURE VUE HTML DU MODELE
				VueTableHTML vueHTML = new VueTableHTML(trieur);
				// StringBuffer.append on an object uses its toString, which is where the table
				// markup comes from.
				htmlAEcrire=new StringBuffer(htmlAEcrire).append(vueHTML).append("<br><hr>").toString();
				// 4_ ECRITURE CONCLUSION
				htmlAEcrire=new StringBuffer(htmlAEcrire).append("</body></html>").toString();
				
				// 5_ ECRITURE FICHIER
				File fichier = new ChoisisseurFichier(new String[]{"html","html"},"html").getFile();
				
		        // With no file chosen (null), the built page is simply discarded.
		        if (fichier!=null){
		        	PrintWriter ecrivain = null ;
					// FileOutputStream reports a file it cannot open as an IOException, which here
					// shows an error dialog and leaves ecrivain null; the writer uses the platform
					// default encoding.
					try{ecrivain = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fichier))));
					}catch (IOException e) {JOptionPane.showMessageDialog(null,resources.getString("erreurFichier")+" "+e,"info",JOptionPane.ERROR_MESSAGE);}
					// Opening failed and the user was told; leave without writing.
					if (ecrivain==null) return;
			    	ecrivain.print(htmlAEcrire);
			    	// Closing flushes the buffered writer; without it the page could stay
			    	// unwritten. PrintWriter does not throw on write errors.
			    	ecrivain.close();
		        }
			}  			
  		}.start();
  	}  
  }
  
  /**
   * Adds one row, then fires a full data-change event so every listener of bm re-reads all rows.
   */
  public void ajoutBoogieData (BoogieData donnees) {
  	bm.ajoutBoogieData(donnees);
  	bm.fireTableDataChanged(); 
  }
  
}
