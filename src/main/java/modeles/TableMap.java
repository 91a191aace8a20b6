package modeles;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Decorator base for TableModels: every request is passed on unchanged to the model it wraps,
 * and the model's change events are fired again to this table's own listeners. Subclasses such
 * as TableSorter override the methods that need a row mapping.
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{
  /** Model wrapped by this one; null until setModel is called. */
  protected TableModel model;

  public TableModel getModel()
  {
    return model;
  }

  /**
   * Wraps a new model and listens to its changes; the previous model, if any, is no longer
   * listened to.
   */
  public void setModel(TableModel model)
  {
    // Unregistering stops the previous model's events from reaching this table.
    if (this.model != null)
      this.model.removeTableModelListener(this);
    this.model = model;
    // The new model must not be null. A null one throws here, after the old one has already been
    // released.
    model.addTableModelListener(this);
  }

  // Requests passed on to the model.

  public Object getValueAt(int aRow, int aColumn)
  {
    // Unlike the counts, these calls need a model set and throw NullPointerException without one.
    return model.getValueAt(aRow, aColumn);
  }

  public void setValueAt(Object aValue, int aRow, int aColumn)
  {
    model.setValueAt(aValue, aRow, aColumn);
  }

  /** 0 while no model is set. */
  public int getRowCount()
  {
    return (model == null) ? 0 : model.getRowCount();
  }

  /** 0 while no model is set. */
  public int getColumnCount()
  {
    return (model == null) ? 0 : model.getColumnCount();
  }

  public String getColumnName(int aColumn)
  {
    return model.getColumnName(aColumn);
  }

  public Class getColumnClass(int aColumn)
  {
    return model.getColumnClass(aColumn);
  }

  public boolean isCellEditable(int row, int column)
  {
    return model.isCellEditable(row, column);
  }

  /** Fires the model's event again, so the listeners of this table see the change. */
  public void tableChanged(TableModelEvent e)
  {
    // The event is passed on as is, so its source and row indices stay those of the wrapped model.
    fireTableChanged(e);
  }
}
