package modeles;

import javax.swing.table.AbstractTableModel;

import utils.FormatDistance;
import utils.FormatsNombres;

/**
 * Classe du modèle de l'onglet servant à la manipulation des points
 * du tracé.
 */
public class ModeleTableTrack extends AbstractTableModel implements TrajectoireListener {
	// les titres des 14 colonnes du tableau.
	public static final String TITRES[]={"N\u00b0","Date","Latitude","Longitude","Distance","Length","Time","otho. m/s\u00b2","Linear m/s\u00b2","VMG","Upwind Dist.","Downwind Dist.","Km/h","Knots"};
	// la référence de la trajectoire servant à récupérer les données.
	private Trajectoire traj;
	/**
	 * Constructeur.
	 * @param traj							la référence de la trajectoire servant à récupérer les données.
	 */
	public ModeleTableTrack(Trajectoire traj){
		this.traj=traj;
		// Registration lasts until avantDestruction is called, which must happen before the table
		// is dropped.
		this.traj.addListener(this);
	}
	public void avantDestruction(){
		traj.removeListener(this);
	}
	/**
	 * Méthode pour notifier l'interface que le point d'indice donné a été supprimé.
	 * @param index						l'indice du point supprimé dans la liste des points.
	 */
	public void pointSupprimeEvent(int index){
		// on notifie....
		fireTableRowsDeleted(index,index);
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
		return traj.getTrackPoints().size();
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
		// on récupère le point en rapport avec la ligne indiquée.
		TrackPoint tp=(TrackPoint)traj.getTrackPoints().elementAt(rowIndex);
		// selon l'index de la colonne, on renvoie l'objet à afficher....
		switch(columnIndex){
			// Point number shown starting from 1, not from the row index.
			case 0:return new Integer(rowIndex+1);
			case 1:return tp.getDate();
			case 2:return FormatsNombres.formatSeptApres.format(tp.getLatitudeWGS84());
			case 3:return FormatsNombres.formatSeptApres.format(tp.getLongitudeWGS84());
			// Pairs the formatted text with the raw value so sorting uses the number rather than
			// the string.
			case 4:return new AffichableComparable(FormatDistance.format(tp.getDistanceParcourue()),tp.getDistanceParcourue());
			case 5:return new AffichableComparable(FormatDistance.format(tp.getLongueurSegment()),tp.getLongueurSegment());
			// Segment duration truncated to an integer.
			case 6:return new Integer((int)tp.getDureeSegment());
			case 7:
				return new AffichableComparable(
					FormatsNombres.formatUnApres.format(tp.getOrthogonalAcceleration()),
					tp.getOrthogonalAcceleration()
				);
			case 8:
				return new AffichableComparable(FormatsNombres.formatUnApres.format(tp.getAcceleration()),tp.getAcceleration());
			case 9:return new AffichableComparable(FormatsNombres.formatUnApres.format(tp.getVmg()),tp.getVmg());
			case 10:return new AffichableComparable(FormatDistance.format(tp.getRemonteeVentPositif()),tp.getRemonteeVentPositif());
			case 11:return new AffichableComparable(FormatDistance.format(tp.getRemonteeVentNegatif()),tp.getRemonteeVentNegatif());
			case 12:return new AffichableComparable(FormatsNombres.formatUnApres.format(tp.getVitesseKMH()),tp.getVitesseKMH());
			case 13:return new AffichableComparable(FormatsNombres.formatUnApres.format(tp.getVitesseNoeuds()),tp.getVitesseNoeuds());
			default:return null;
		}
	}
}
