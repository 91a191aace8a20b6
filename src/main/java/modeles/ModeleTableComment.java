package modeles;

import java.text.DateFormat;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Classe du modèle de l'onglet de gestion des commentaires.
 */
public class ModeleTableComment extends AbstractTableModel{
	// les titres des 8 colonnes du tableau.
	public static final String TITRES[]={"Start time","Finish time","Content","Latitude",
		"Longitude","Stroke","Progressive","Color"};
	// la liste des commentaires.
	private Vector comments;
	// le formateur de date.
	public static DateFormat df=DateFormat.getDateTimeInstance();
	/**
	 * Constructeur.
	 * @param comments référence de la liste des commentaires.
	 */
	public ModeleTableComment(Vector comments){
		this.comments=comments;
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
		return comments.size();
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
		// Rows follow the order of the shared vector, so changes to it show up here directly.
		Comment comment=(Comment)comments.elementAt(rowIndex);
		switch(columnIndex){
			case 0:
				return df.format(comment.getDebut());
			case 1:
				return df.format(comment.getFin());
			case 2:
				return comment.getText();
			case 3:
				// Screen-fixed comments show pixel X and Y in the latitude and longitude columns
				// instead of coordinates.
				if(comment.isFixedToScreen())
					return new Integer(comment.getXScreen());
				else
					return new Double(comment.getPosition().getLatitudeWGS84());
			case 4:
				if(comment.isFixedToScreen())
					return new Integer(comment.getYScreen());
				else
					return new Double(comment.getPosition().getLongitudeWGS84());
			case 5:
				return new Integer(comment.getSize());
			case 6:
				return new Boolean(comment.isProgressive());
			case 7:
				return comment.getColor();
			default:
				return null;
		}
	}
	/**
	 * Takes the type from row 0, Object when the list is empty. Latitude and longitude give Integer
	 * pixels on screen-fixed rows and Double elsewhere; the renderer of either shows both.
	 */
	public Class getColumnClass(int columnIndex){
		if(getRowCount()==0) return Object.class;
		return getValueAt(0,columnIndex).getClass();
	}
}
