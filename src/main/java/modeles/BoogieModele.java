/*
 * Swing table model over a Vector of BoogieData rows kept in insertion order; column count and
 * names come from BoogieData's constants and each cell from getElement.
 */
package modeles;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class BoogieModele extends AbstractTableModel {

	private Vector data=new Vector();
	
	public BoogieModele() {}
	
	public int  getColumnCount() {
		return BoogieData.N_COLONNES;
	}
 	
	public int getRowCount() {
    	return data.size();
    }
  
	public String getColumnName(int col) {
		return BoogieData.COLONNES[col];
    }
	  
  
	/**
	 * The row index is not checked here, so an index past the end throws from Vector.elementAt.
	 */
	public Object getValueAt(int row, int col) {
		return ((BoogieData)data.elementAt(row)).getElement(col);
    }
	 
	  
	public void ajoutBoogieData(BoogieData p){
	    data.add(p);
	}
}
