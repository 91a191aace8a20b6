/*
 * Builds an HTML string from a list of Resultat items. Rider names become large centred orange
 * banners, section headings become red left-aligned paragraphs after a line break, and each other
 * item is followed by a line break.
 */
package vues;

import javax.swing.ListModel;

import modeles.Resultat;

public class VueListeHTML {
	private ListModel liste;
	
	public VueListeHTML(ListModel liste) {
		this.liste = liste;
	}
	
	public String toString() {
		String s = "";
		for(int h = 0; h < liste.getSize(); h++) {
			Resultat resultat = (Resultat)liste.getElementAt(h);
			if(resultat.isRiderName()) {
				s += "<p style='text-align:center;background:orange;color:white;font-size:28;'>" + resultat + "</p>";				
			}
			else if(resultat.isRubrique()) {
				s += "<br><p style='text-align:left;background:rgb(250,250,250);color:red;font-size:18;'>" + resultat + "</p>";			
			}		
			else {
				s += resultat + "<br>";		
			}		
		}		
		 
		return s;
	}
}
