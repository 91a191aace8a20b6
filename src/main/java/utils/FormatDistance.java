/*
 * Turns metres into text: below 1000 with one decimal and "meter" (plural from one whole metre
 * up), otherwise kilometres with at least three decimals; 0.4 gives "0.4 meter".
 */
package utils;

/** Classe pour stocker LE format des distances */
public class FormatDistance {
	public static final FormatDistance instance = new FormatDistance();
	
	public static String format(double distance) {
		
		String texte="";
		
		
		if (distance<1000) {
			
			texte="";
			texte=texte+FormatsNombres.formatUnApres.format(distance);
			texte+=" meter";
			// pour le pluriel
			if ((int)distance>0) {
				texte+="s";
			}
		} else {
			texte=texte+FormatsNombres.formatTroisApres.format(distance/1000d)+" Km";
		}
		
		return texte;
		
	}
	
	
}
