/*
 * Renders a Swing TableModel as an HTML table string: a header row of column names, then one row
 * per model row holding each cell's string form, with null cells written as the text null.
 */
package vues;

import javax.swing.table.TableModel;

public class VueTableHTML {
	private TableModel modele;
	
	public VueTableHTML(TableModel modele) {
		this.modele = modele;
	}
	
	public String toString() {
		String s = "<table width=100% border=1>\n<tr>";
		int cols = modele.getColumnCount();
		for(int i = 0; i < cols; i++) {
			s += "<th>" + modele.getColumnName(i) + "</th>";
		}
		s += "</tr>\n";
		for(int i = 0; i < modele.getRowCount(); i++) {
			s += "<tr>";
			for(int j = 0; j < cols; j++) {
				s += "<td>" + modele.getValueAt(i, j) + "</td>";
			}
			s += "</tr>\n";
		}
		s += "</table>";
		
		return s;
	}
}
