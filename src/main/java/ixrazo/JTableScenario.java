/*
 * A table over a Scenario, shown through ModeleTableScenario. Selecting a row moves the time
 * cursor to that item's date and refreshes the sliders and trajectories. Backspace deletes the
 * selected items through the view controller, by row index. scenarioChangeEvent resyncs the rows
 * and redraws the screen after outside changes.
 */
package ixrazo;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;
import controleurs.Scenario;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import modeles.ModeleTableScenario;

/*****************************************************************************/

/** table pour afficher le tableau de scénario
*/

public class JTableScenario extends JTable
implements ListSelectionListener, KeyListener
{
private ModeleTableScenario modeleNonTrie;
private ControleurTemps controleurTemps;
private ControleurVues controleurVues;
/**
 * Row indices go straight to getItem, so rows must follow scenario order.
 */
private Scenario scenario;

/*****************************************************************************/

public JTableScenario(ControleurVues controleurVues, 
final ControleurTemps controleurTemps, final Scenario scenario)
 {
  super();
  this.controleurTemps=controleurTemps;
  this.controleurVues=controleurVues;
  this.scenario=scenario;
  
  modeleNonTrie = new ModeleTableScenario(scenario);
  setModel(modeleNonTrie);
  addKeyListener(this);
  getSelectionModel().addListSelectionListener(this);
  setRowHeight(17);

  getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
 }

/*****************************************************************************/

public TableModel getModel()
{
 // Always returns the scenario model.
 return modeleNonTrie;
}
/*****************************************************************************/

public void valueChanged(ListSelectionEvent e) 
{
if (getSelectedRow()<0) return;
//recuperation de l'item correspondant à la ligne
int row = getSelectedRow();
if (row<0) return;
//on déplace le curseur à la date de l'item
Date date=scenario.getItem(row).getDate();
// The date is set first, then the sliders and trajectories follow it.
controleurTemps.setDateCourante(date);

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
 int[] ligne = getSelectedRows();
 // Deletes by row index from the last selected row up, so a removal does not shift the rows
 // still to delete.
 for (int i=ligne.length-1;i>=0;i--)
 {
  controleurVues.suppressionScenarioItem(ligne[i]);
  // Fired after each removal so the row count matches the shrinking scenario.
  modeleNonTrie.fireTableDataChanged();
 }
}  

}
/****************************************************************************/

public void scenarioChangeEvent()

{
// Called when the scenario changes elsewhere, so the table and the views catch up.
modeleNonTrie.fireTableDataChanged();
controleurVues.refreshScreen();
}


/****************************************************************************/

class ColorTableCellRenderer implements TableCellRenderer
{
  private JPanel panel = new JPanel();

  public ColorTableCellRenderer() {
  }
 
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) 
    {
     // The cell value must be a Color. A single panel is reused for every cell.
     panel.setBackground((Color)value);
     return panel;
    }
  }

/****************************************************************************/

/*---------------------------------------------------------------------*/

}
