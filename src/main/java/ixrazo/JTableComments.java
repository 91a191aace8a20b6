/*
 * A table over a Vector of comments, shown through ModeleTableComment. Selecting a row moves the
 * time cursor to that comment's start and refreshes the sliders and trajectories. Backspace
 * deletes the selected comments through the view controller. Edits in the text, size, progressive
 * and colour columns are written straight into the Comment, and the screen is redrawn. The colour
 * column paints each cell as a coloured panel and edits it through a non-modal JColorChooser
 * dialog, whose OK and Cancel buttons stop or cancel the edit.
 */
package ixrazo;

import controleurs.ControleurTemps;
import controleurs.ControleurVues;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import modeles.Comment;
import modeles.ModeleTableComment;

/*****************************************************************************/

public class JTableComments extends JTable
implements ListSelectionListener, KeyListener
{
private ModeleTableComment modeleNonTrie;
private ControleurTemps controleurTemps;
private ControleurVues controleurVues;
/**
 * Same vector the model shows. Row indices are used directly as vector indices, so rows must stay
 * in vector order.
 */
private Vector comments;

/*****************************************************************************/

public JTableComments(ControleurVues controleurVues, 
final ControleurTemps controleurTemps, final Vector c)
 {
  super();
  this.controleurTemps=controleurTemps;
  this.controleurVues=controleurVues;
  comments=c;
  
  modeleNonTrie = new ModeleTableComment(c);
  setModel(modeleNonTrie);
  addKeyListener(this);
  getSelectionModel().addListSelectionListener(this);
  setRowHeight(17);
  // Preferred widths in pixels. setValueAt shows column 2 is the text, 5 the size, 6 the
  // progressive flag and 7 the colour.
  getColumnModel().getColumn(2).setPreferredWidth(200);
  getColumnModel().getColumn(5).setPreferredWidth(30);  
  getColumnModel().getColumn(6).setPreferredWidth(30);  
  //pour la couleur
  getColumnModel().getColumn(7).setCellRenderer(new ColorTableCellRenderer());
  getColumnModel().getColumn(7).setCellEditor(new ColorTableCellEditor(this)); 
  // setValueAt casts the size to Integer, so the combo entries in Comment.INTEGER_SIZES are
  // expected to be Integers.
  getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JComboBox(Comment.INTEGER_SIZES)));

  
  getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
 }

/*****************************************************************************/

public TableModel getModel()
{
 // Always returns the unsorted comment model.
 return modeleNonTrie;
}
/*****************************************************************************/

public void valueChanged(ListSelectionEvent e) 
{
if (getSelectedRow()<0) return;
//recuperation du commentaire correspondant à la ligne
int row = getSelectedRow();
if (row<0) return;
Comment comment = 
 (Comment)comments.elementAt(row);
Date debut=comment.getDebut();
Date fin=comment.getFin();
//on déplace la curseur au début du commentaire
controleurTemps.setDateCourante(debut);

// The date is set first, then the sliders and trajectories follow it.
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
 // the key press may have opened an editor on a row about to go: it must not write into another one
 if (isEditing()) getCellEditor().cancelCellEditing();
 int[] ligne = getSelectedRows();
 // from the last selected row up, so earlier deletions do not shift the rows still to delete
 for (int i=ligne.length-1;i>=0;i--)
 {
  // Each deletion goes through the controller by the selected row index.
  controleurVues.suppressionComment((Comment)comments.elementAt(ligne[i]));
  // Fired after each deletion so the row count keeps up with the shrinking vector.
  modeleNonTrie.fireTableDataChanged();
 }
}  

}
/****************************************************************************/

public void commentsChangeEvent()

{
// Lets code that changes comments outside this table resync the rows and redraw the views.
modeleNonTrie.fireTableDataChanged();
controleurVues.refreshScreen();
}


/****************************************************************************/

public boolean isCellEditable(int row, int col)

{
// Same columns as the cases handled in setValueAt. Any other column is read-only.
return (col==2
|| col==6
|| col==5
|| col==7);
}

/****************************************************************************/

public void setValueAt(Object value, int row, int col)

{
// Writes to the Comment taken from the vector by row index rather than through the model.
Comment comment = (Comment)comments.elementAt(row); 
System.out.println(value);
switch(col)
 {
   case 2 : comment.setText(value.toString()); break;
   case 5 : comment.setSize(((Integer)value).intValue()); break;
   case 6 : comment.setProgressive(((Boolean)value).booleanValue()); break;
   case 7 : comment.setColor((Color)value); break;
 }
 controleurVues.refreshScreen();
}

/****************************************************************************/

class ColorTableCellRenderer implements TableCellRenderer 
{
  /**
   * One panel is reused for every cell, and only its background changes. The value must be a
   * Color.
   */
  private JPanel panel = new JPanel();

  public ColorTableCellRenderer() {
  }
 

  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column) 
    {
     panel.setBackground((Color)value);
     return panel;
    }
  }

/****************************************************************************/

static class ColorTableCellEditor extends AbstractCellEditor
    implements TableCellEditor 
    {
  private Color color;
  private JColorChooser colorChooser;
  private JDialog colorDialog;
  private JPanel panel;
  private final JTableComments tableComments;
    
 ColorTableCellEditor(JTableComments tc) 
  {
   tableComments = tc;
    panel = new JPanel();
    colorChooser=new JColorChooser();
    // Non-modal dialog with no parent. OK calls stopCellEditing and Cancel calls cancelCellEditing
    // through the two listeners.
    colorDialog = JColorChooser.createDialog(null, "Set Color", false, colorChooser,
          new StopEditingListener(this),
          new CancelEditingListener(this));
 }
 
 public Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column)
  {
   colorChooser.setColor((Color) value);
   // The editing component is an empty panel, because the colour is picked in the dialog, which is
   // seeded here with the cell's colour.
   return panel;
  }

  public boolean isCellEditable(EventObject anEvent) 
  {
   // JTable asks this before editing, so a click on a colour cell opens the dialog.
   colorDialog.setVisible(true);
   return true;
  }

  public boolean shouldSelectCell(EventObject anEvent) {
    colorDialog.setVisible(true);
    return true;
  }

  public void cancelCellEditing() 
  {
    colorDialog.setVisible(false);
    super.cancelCellEditing();
  }

  public boolean stopCellEditing() 
  {
    colorDialog.setVisible(false);
    // The superclass call notifies the table, which reads getCellEditorValue and passes it to
    // setValueAt for column 7.
    super.stopCellEditing();
    return true;
  }

  public Object getCellEditorValue() 
  {
  System.out.println("cellEditorValue");
   // Returns the chooser's current colour: the cell's colour, unless it was changed in the dialog.
   return colorChooser.getColor();
  }
}

/*---------------------------------------------------------------------*/

}

/*---------------------------------------------------------------------*/
