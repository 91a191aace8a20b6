/*
 * Button action that calls the colour cell editor's cancelCellEditing, which hides the chooser
 * dialog and drops the edit; the editor passes it as the dialog's cancel listener.
 */
package ixrazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*****************************************************************************/

class CancelEditingListener implements ActionListener 
{
  final JTableComments.ColorTableCellEditor editor;
  CancelEditingListener(JTableComments.ColorTableCellEditor editor) 
  {
    this.editor = editor;
  }
  public void actionPerformed(ActionEvent e) 
  {
    editor.cancelCellEditing();
  }
}

/*---------------------------------------------------------------------*/
