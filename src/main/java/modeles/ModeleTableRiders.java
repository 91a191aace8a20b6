package modeles;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Rider table: the rider's own columns, then one column per displayed best run, then their
 * average.
 */
class ModeleTableRiders extends AbstractTableModel {
	/**
	 * La liste des objets a  afficher.
	 */
	private Vector riders;
	private int runsAffiches;	
	/**
	 * Only used in the title of the average column.
	 */
	private int nMoy;
	/**
	 * Le constructeur.
	 */
	public ModeleTableRiders(int runsAffiches,int nMoy) 
	{
		this.runsAffiches = runsAffiches;
		this.nMoy = nMoy;
		riders = new Vector();
	};
	/**
	 * Retourne le nombre de colonnes.
	 *
	 * @return    nombre de colonnes.
	 */
	public int getColumnCount() {
		// colonnes du rider, meilleurs runs et moyenne
		return RiderData.N_COLONNES+runsAffiches+1;
	}
	/**
	 * Retourne le nombre de lignes.
	 *
	 * @return    nombre de lignes.
	 */
	public int getRowCount() {
		// renvoie la taille de la liste riders
		return (riders.size());
	}
	/**
	 * Retourne le nom d'une colonne.
	 *
	 * @param column  numero de la colonne
	 * @return        nom de la colonne.
	 */
	public String getColumnName(int column) {
		// on sort la chaine demandee du tableau de titres
		if (column<RiderData.COLONNES.length)	// item de la colonne
			return RiderData.COLONNES[column];
		// From here the index counts from the first best-run column; the column after the best
		// runs is the average.
		column-=RiderData.COLONNES.length;
		// Assumes COLONNES.length equals N_COLONNES. Example with 4 titles and 3 runs: columns 4
		// to 6 are bests 1 to 3, and column 7 is the average.
		if (column<runsAffiches)				// meilleurs runs
			return "Best n\u00B0"+(column+1);
		else			// moyenne des meilleurs runs
			return "Average "+nMoy+" bests";
	}	
	/**
	 * Retourne l'objet a afficher en un point (row,column).
	 *
	 * @param row           la ligne consideree.
	 * @param column        la colonne consideree.
	 * @return              l'objet a afficher.
	 */
	public Object getValueAt(int row, int column) {
		// getElement must answer every index up to N_COLONNES plus runsAffiches, the average
		// column included.
		return ((RiderData)riders.elementAt(row)).getElement(column);
	}
	public void ajoutRiderData(RiderData r){
		// Added without notifying the table, so listeners are not told of the new row.
		riders.add(r);
	}
}
