package modeles;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * TableSorter is a decorator for TableModels, adding sorting
 * functionality to a supplied TableModel. TableSorter does
 * not store or copy the data in its TableModel; instead it maintains
 * a map from the row indexes of the view to the row indexes of the
 * model. Requests such as getValueAt(row, col) are passed to the
 * underlying model after the row numbers have been translated via
 * the internal mapping array.
 * <p/>
 * A mouse listener can be installed on the table header: a click on
 * a column header sorts the rows by that column, in ascending order
 * when SHIFT is pressed and in descending order otherwise.
 */

public class TableSorter extends TableMap
{
  /**
   * indexes[viewRow] holds the model row. Its length must equal the model's row count.
   */
  int indexes[];
  Vector sortingColumns = new Vector();
  boolean ascending = true;
  int compares;

  public TableSorter()
  {
    // Keeps indexes non-null before a model is set.
    indexes = new int[0]; // For consistency.
  }

  public TableSorter(TableModel model)
  {
    setModel(model);
  }

  public int getIndex(int index)
  {
    return indexes[index];
  }

  public void setModel(TableModel model)
  {
    super.setModel(model);
    reallocateIndexes();
  }

  public int compareRowsByColumn(int row1, int row2, int column)
  {
    Class type = model.getColumnClass(column);
    TableModel data = model;

    // Check for nulls

    Object o1 = data.getValueAt(row1, column);
    Object o2 = data.getValueAt(row2, column);

    // If both values are null, return 0
    if (o1 == null && o2 == null) return 0; // Define null less than everything.
    else if (o1 == null)    return -1;
    else if (o2 == null)    return 1;

    // Comparable values are compared directly. The typed branches below run only for values that
    // are not Comparable. The number branch checks the column class's direct superclass.
    if (o1 instanceof Comparable)
      return ((Comparable) o1).compareTo(o2);
    else if (type.getSuperclass() == Number.class)
    {
      double n1 = ((Number) data.getValueAt(row1, column)).doubleValue();
      double n2 = ((Number) data.getValueAt(row2, column)).doubleValue();
      if (n1 < n2) return -1;
      else if (n1 > n2) return 1;
      else return 0;
    }
    else if (type == Date.class)
    {
      long d1 = ((Date) data.getValueAt(row1, column)).getTime();
      long d2 = ((Date) data.getValueAt(row2, column)).getTime();
      if (d1 < d2) return -1;
      else if (d1 > d2) return 1;
      else return 0;
    }
    else if (type == String.class)
    {
      int n = ((String) data.getValueAt(row1, column)).compareTo((String) data.getValueAt(row2, column));
      if (n < 0) return -1;
      else if (n > 0) return 1;
      else return 0;
    }
    else if (type == Boolean.class)
    {
      boolean b1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
      boolean b2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();
      if (b1 == b2) return 0;
      else if (b1) return 1; // Define false < true
      else return -1;
    }
    else
    {
      int n = data.getValueAt(row1, column).toString().compareTo(data.getValueAt(row2, column).toString());
      if (n < 0) return -1;
      else if (n > 0) return 1;
      else return 0;
    }

  }

  public int compare(int row1, int row2)
  {
    // Counts comparisons since the last sort; it is reset in sort.
    compares++;
    for (int level = 0; level < sortingColumns.size(); level++)
    {
      Integer column = (Integer) sortingColumns.elementAt(level);
      int result = compareRowsByColumn(row1, row2, column.intValue());
      if (result != 0)
        return ascending ? result : -result;
    }
    return 0;
  }

  public void reallocateIndexes()
  {
    int rowCount = model.getRowCount();

    // Set up a new array of indexes with the right number of elements
    // for the new data model.
    indexes = new int[rowCount];

    // Initialise with the identity mapping.
    for (int row = 0; row < rowCount; row++)
      indexes[row] = row;
  }

  public void tableChanged(TableModelEvent e)
  {
    // Any model change resets the mapping to identity, which drops the current sort order.
    reallocateIndexes();
    super.tableChanged(e);
  }

  public void checkModel()
  {
    // Only prints a warning. A stale mapping can then index past the model's rows.
    if (indexes.length != model.getRowCount())
      System.err.println("Sorter not informed of a change in model.");
  }

  public void sort(Object sender)
  {
    checkModel();

    compares = 0;

    // The clone is the source and the sorted order lands in indexes itself.
    shuttlesort(indexes.clone(), indexes, 0, indexes.length);
  }

  /**
   * Straight single pass sort: very costly when values are not in order.
   */
  public void n2sort()
  {
    for (int i = 0; i < getRowCount(); i++)
    {
      for (int j = i + 1; j < getRowCount(); j++)
      {
        if (compare(indexes[i], indexes[j]) < 0)
        {
          swap(i, j);
        }
      }
    }
  }

  // Stable merge sort shuttling the values between the two arrays.
  // It requires twice the space of an in-place algorithm.
  public void shuttlesort(int from[], int to[], int low, int high)
  {
    if (high - low < 2)
    {
      return;
    }
    int middle = (low + high) / 2;
    // The recursive calls swap from and to, so each merge reads the halves the level below wrote.
    shuttlesort(to, from, low, middle);
    shuttlesort(to, from, middle, high);

    int p = low;
    int q = middle;

    /* This is an optional short-cut; at each recursive call,
     check to see if the elements in this subset are already
     ordered.  If so, no further comparisons are needed; the
     sub-array can just be copied.  The array must be copied rather
     than assigned otherwise sister calls in the recursion might
     get out of sinc.  When the number of elements is three they
     are partitioned so that the first set, [low, mid), has one
     element and and the second, [mid, high), has two. We skip the
     optimisation when the number of elements is three or less as
     the first compare in the normal merge will produce the same
     sequence of steps. */

    if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0)
    {
      for (int i = low; i < high; i++)
      {
        to[i] = from[i];
      }
      return;
    }

    // A normal merge.

    for (int i = low; i < high; i++)
    {
      // Ties take the left element first, which keeps the sort stable.
      if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
      {
        to[i] = from[p++];
      }
      else
      {
        to[i] = from[q++];
      }
    }
  }

  public void swap(int i, int j)
  {
    int tmp = indexes[i];
    indexes[i] = indexes[j];
    indexes[j] = tmp;
  }

  // The mapping only affects the contents of the data rows.
  // Pass all requests to these rows through the mapping array: "indexes".

  public Object getValueAt(int aRow, int aColumn)
  {
    checkModel();
    // aRow is a view row and is translated to a model row.
    return model.getValueAt(indexes[aRow], aColumn);
  }

  public void setValueAt(Object aValue, int aRow, int aColumn)
  {
    checkModel();
    model.setValueAt(aValue, indexes[aRow], aColumn);
  }

  public void sortByColumn(int column)
  {
    sortByColumn(column, true);
  }

  public void sortByColumn(int column, boolean ascending)
  {
    this.ascending = ascending;
    sortingColumns.removeAllElements();
    sortingColumns.addElement(new Integer(column));
    sort(this);
    // Notifies listeners through super, because this.tableChanged would reset indexes to identity.
    super.tableChanged(new TableModelEvent(this));
  }

  // Add a mouse listener to the Table to trigger a table sort
  // when a column heading is clicked in the JTable.

  public void addMouseListenerToHeaderInTable(JTable table)
  {
    final TableSorter sorter = this;
    final JTable tableView = table;
    tableView.setColumnSelectionAllowed(false);
    MouseAdapter listMouseListener = new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        TableColumnModel columnModel = tableView.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        // The column is -1 when the click falls outside every column.
        if (e.getClickCount() == 1 && column != -1)
        {
          int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
          // A SHIFT click sorts ascending; a plain click sorts descending.
          boolean ascending = (shiftPressed != 0);
          sorter.sortByColumn(column, ascending);
        }
      }
    };
    JTableHeader th = tableView.getTableHeader();
    th.addMouseListener(listMouseListener);
  }

}
