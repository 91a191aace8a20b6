/*
 * Shows the points of one trajectory in a window holding a sortable table. Selecting a row moves
 * the time controller's cursor to the midpoint between that point and the next one, then refreshes
 * the sliders and the trajectories. Typing backspace deletes the selected points but always leaves
 * at least two. Closing the window calls avantDestruction on the unsorted model before dispose.
 */
package ixrazo;

import controleurs.ControleurTemps;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modeles.ModeleTableTrack;
import modeles.TableSorter;
import modeles.TrackPoint;
import modeles.Trajectoire;

/*****************************************************************************/

public class AfficheurTableTrackPoints extends JFrame
implements ListSelectionListener, KeyListener
{
/**
 * Cascade position shared by every frame. Each new frame moves 50 px right and down from the last
 * one, and a coordinate past 600 falls back to 100, so frames land at 150, 200, … 600, then 100
 * again.
 */
private static int posX=100,posY=100,posXMax=600,posYMax=600;
private static int X=posX,Y=posY;
private JTable table;
private Trajectoire traj;
/**
 * Unsorted model over the trajectory. valueChanged reads it directly by point number, which is
 * independent of the current sort order.
 */
ModeleTableTrack modeleNonTrie;
private ControleurTemps controleurTemps;

/*****************************************************************************/

public AfficheurTableTrackPoints(ControleurTemps controleurTemps,final Trajectoire tj)
 {
  super("TrackPoints list from trajectory "+tj.getNom());
  this.controleurTemps=controleurTemps;
  traj=tj;
  
  addWindowListener(new WindowAdapter() 
   {
     public void windowClosing(WindowEvent e) 
     {
     modeleNonTrie.avantDestruction();
     dispose();
   }});
   
  Container contentPane = getContentPane();
  contentPane.setLayout(new BorderLayout());
  contentPane.add(new JLabel("<html><center><p style='font:15;'>GpsActionReplay.com -- TrackPoints list from trajectory "+tj.getNom()+"</p><br></center></html>",SwingConstants.CENTER),BorderLayout.NORTH);
  
  modeleNonTrie = new ModeleTableTrack(tj);
  //making the table sortable
  final TableSorter sorter = new TableSorter(modeleNonTrie);
  // The table holds the sorter, so table.getModel() returns the sorter and its rows follow the
  // displayed sort order.
  table = new JTable(sorter);
  table.addKeyListener(this);
  table.getSelectionModel().addListSelectionListener(this);
  sorter.addMouseListenerToHeaderInTable(table);
  JScrollPane scrollPane = new JScrollPane(table);
  scrollPane.setPreferredSize(new Dimension(800,600));
  contentPane.add(scrollPane,BorderLayout.CENTER);
  pack();
  setVisible(true);
  X=X+50;
  Y=Y+50;
  if(X>posXMax) X=posX;
  if(Y>posYMax) Y=posY;
  setLocation(X,Y);
 }

/*****************************************************************************/

public void valueChanged(ListSelectionEvent e) 
{
int row = table.getSelectedRow();
if (row<0) return;
// Column 0 holds the point's number, which getPoint(num-1) in keyTyped treats as 1-based, and
// column 1 holds its date.
Date datePoint = (Date)table.getModel().getValueAt(row, 1);
Date dateSuivante;
Integer num = (Integer)table.getModel().getValueAt(row, 0);
// The point number, not the view row, tells the last point, which falls back to datePoint.
if (num.intValue()<traj.getTrackPoints().size())
 {
  // Because numbers start at 1, row num of the unsorted model is the point that follows this one.
  dateSuivante = (Date)modeleNonTrie.getValueAt(num.intValue(),1);
 }
else dateSuivante = datePoint;
// Midpoint of the two dates: a point at 10:00:00 followed by one at 10:00:10 puts the cursor at
// 10:00:05, and the last point gives its own date.
Date date = new Date((datePoint.getTime()+dateSuivante.getTime())/2);
// In synchro mode the controller takes milliseconds since the trajectory start instead of a Date;
// for example, 65000 for a point 65 s after the start.
if (controleurTemps.isSynchro())
  controleurTemps.setDateCourante(date.getTime()-traj.getDateDebut().getTime());
else controleurTemps.setDateCourante(date);
controleurTemps.miseAjourSliderCourant();
controleurTemps.miseAjourPositionSlider();
controleurTemps.controlerTrajectoires();
}

/*****************************************************************************/

public void keyPressed(KeyEvent e) {}

/*****************************************************************************/

public void keyReleased(KeyEvent e) {}

/*****************************************************************************/

public void keyTyped(KeyEvent e) 
{
  //suppr
  if (e.getKeyChar()=='\b')
  {
   // All points are fetched before any deletion, because removing a point changes the numbers the
   // model gives for the remaining rows.
   int[] ligne = table.getSelectedRows();
   TrackPoint pt[] = new TrackPoint[ligne.length];
   for (int i=0;i<ligne.length;i++)
   {
    Integer num = (Integer)table.getModel().getValueAt(ligne[i], 0);
    pt[i] = traj.getPoint(num.intValue()-1);
   }
   for (int i=0;i<ligne.length;i++)
   {
    // Deletions stop once two points remain: selecting all three points of a 3-point trajectory
    // removes only the first of them.
    if (traj.getTrackPoints().size()>2)
     traj.supprimePoint(pt[i]);
   }   
  }  
 // Runs after every typed key, not only after backspace.
 controleurTemps.controlerTrajectoires();
}

}
