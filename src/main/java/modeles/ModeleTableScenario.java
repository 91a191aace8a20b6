package modeles;

import controleurs.Scenario;
import controleurs.ScenarioItem;

import java.text.DateFormat;

import javax.swing.table.AbstractTableModel;

/**
 * Classe du modèle de l'onglet de gestion du scénario.
 */
public class ModeleTableScenario extends AbstractTableModel{
	// le formateur de date.
	public static DateFormat df=DateFormat.getDateTimeInstance();
	// les titres des quatre colonnes du tableau.
	public static final String TITRES[]={"Time","Type","Before","After"};
	// le scénario affiché.
	private Scenario scenario;
	/**
	 * Constructeur.
	 * @param scenario référence du scénario.
	 */
	public ModeleTableScenario(Scenario scenario){
		this.scenario=scenario;
	}
	/**
	 * Nothing to release; this model registers no listener.
	 */
	public void avantDestruction(){
	}
	/**
	 * Méthode de l'interface mère. Retourne le nombre de colonnes du tableau.
	 * @return le nombre de colonnes du tableau.
	 */
	public int getColumnCount(){
		return TITRES.length;
	}
	/**
	 * Méthode de l'interface mère. Retourne le nombre de lignes du tableau.
	 * @return le nombre de lignes du tableau.
	 */
	public int getRowCount(){
		return scenario.getSize();
	}
	/**
	 * Méthode de l'interface mère. Retourne le titre de la colonne indiquée.
	 * @param index										index de la colonne
	 * @return												titre de la colonne.
	 */
	public String getColumnName(int index){
		return TITRES[index];
	}
	/**
	 * Méthode de l'interface mère. Retourne l'objet à afficher pour la cellule indiquée.
	 * @param rowIndex										index de la ligne
	 * @param columnIndex									index de la colonne
	 * @return												l'objet à afficher.
	 */
	public Object getValueAt(int rowIndex,int columnIndex){
		// Row order is the scenario's own item order.
		ScenarioItem si=scenario.getItem(rowIndex);
		switch(columnIndex){
			case 0:return df.format(si.getDate());
			case 1:return si.getType();
			case 2:return si.getBefore();
			case 3:return si.getAfter();
			default:return null;
		}
	}
	/**
	 * Takes the type from row 0, Object when the scenario is empty.
	 */
	public Class getColumnClass(int columnIndex){
		if(getRowCount()==0) return Object.class;
		return getValueAt(0,columnIndex).getClass();
	}
}
