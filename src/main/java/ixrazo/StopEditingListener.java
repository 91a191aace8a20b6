/*
 * Button action that calls the colour cell editor's stopCellEditing, which hides the dialog and
 * commits the chosen colour. The editor passes it as the dialog's OK listener.
 */
package ixrazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*****************************************************************************/

class StopEditingListener implements ActionListener 
{
  final JTableComments.ColorTableCellEditor editor;
  StopEditingListener(JTableComments.ColorTableCellEditor editor)
  {
    this.editor = editor;
  }
  public void actionPerformed(ActionEvent e) 
  {
    editor.stopCellEditing();
  }
}

/*---------------------------------------------------------------------*/
