package modeles;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table of RunData rows whose columns are defined by RunData.
 */
class ModeleTableRuns extends AbstractTableModel {
	  /**
	   * La liste des objets à afficher.
	   */
	private Vector runs=new Vector();
	  /**
	   * Le constructeur.
	   */
	public ModeleTableRuns(){};
	  /**
	   * Retourne le nombre de colonnes.
	   *
	   * @return    nombre de colonnes.
	   */
	public int getColumnCount() {
	    // on retourne le nombre de colonnes de RunData.
	    return RunData.N_COLONNES;
	  }
	  /**
	   * Retourne le nombre de lignes.
	   *
	   * @return    nombre de lignes.
	   */
	public int getRowCount() {
	    // on retourne la taille de la liste runs.
	    return runs.size();
	  }
	  /**
	   * Retourne le nom d'une colonne.
	   *
	   * @param column  numéro de la colonne
	   * @return        nom de la colonne.
	   */
	public String getColumnName(int column) {
	    // on retourne l'élément de String n°column de COLONNES.
	    return RunData.COLONNES[column];
	  }
	  /**
	   * Retourne l'objet à afficher en un point (row,column).
	   * 
	   * @param row           la ligne considérée.
	   * @param column        la colonne considérée.     
	   * @return              l'objet a afficher. 
	   */
	public Object getValueAt(int row, int column) {
		// on retourne l'élément correspondant du run de la ligne.
	   return ((RunData)runs.elementAt(row)).getElement(column);
	}
	/**
	 * Ajoute un run à la liste.
	 * @param run
	 */
	public void ajoutRunData(RunData run) {
		// Rows are appended without notifying the table, so listeners are not told of new rows.
		runs.add(run);
	}
}
