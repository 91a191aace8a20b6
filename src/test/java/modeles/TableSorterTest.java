/*
 * Checks TableSorter over a three-row DefaultTableModel: it sorts by column, both ascending and
 * descending, and it follows changes to the model. Rows are read through the sorter's own
 * getRowCount and getValueAt, so each assertion sees the view order and not the model order.
 */
package modeles;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableSorterTest {

	private static DefaultTableModel modele() {
		return new DefaultTableModel(new Object[][] {
				{ "b", Integer.valueOf(20) },
				{ "c", Integer.valueOf(5) },
				{ "a", Integer.valueOf(10) } },
				new Object[] { "nom", "valeur" });
	}

	/**
	 * Joins the column's values in the sorter's row order with single spaces, so "c a b" means
	 * view row 0 holds "c".
	 */
	private static String colonne(TableSorter s, int col) {
		String r = "";
		for (int i = 0; i < s.getRowCount(); i++) r += s.getValueAt(i, col) + " ";
		return r.trim();
	}

	@Test
	public void triCroissantEtDecroissant() {
		TableSorter s = new TableSorter(modele());

		s.sortByColumn(1);
		// The values are Integers, so they sort as numbers: 5 comes before 10, and 10 before 20.
		assertEquals("5 10 20", colonne(s, 1));
		assertEquals("c a b", colonne(s, 0));

		s.sortByColumn(1, false);
		assertEquals("20 10 5", colonne(s, 1));

		s.sortByColumn(0, true);
		assertEquals("a b c", colonne(s, 0));
	}

	/** A change in the model is passed on and brings back the model's order. */
	@Test
	public void changementDuModele() {
		DefaultTableModel m = modele();
		TableSorter s = new TableSorter(m);
		s.sortByColumn(0);

		m.addRow(new Object[] { "d", Integer.valueOf(1) });

		assertEquals(4, s.getRowCount());
		// With the sort dropped, the new row "d" simply follows the model's original order.
		assertEquals("b c a d", colonne(s, 0));
	}
}
