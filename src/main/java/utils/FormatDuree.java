package utils;

/** Mise en forme d'une durée en heures et minutes */
public class FormatDuree {
	
	/**
	 * Truncates to whole minutes and shows hours only from 3600 up. For example, 3725 gives "1
	 * hour 2 minutes".
	 */
	public static String format(double seconds) {
		
		String texte="";
	
		int heures=0;
		
		if (seconds>=3600) {
			heures=(int)seconds/3600;
			texte=texte+heures+" hour"+(heures>1?"s":"")+" ";
		}
	
		int minutes=(int)(seconds-3600*heures)/60;
		texte=texte+minutes+" minute"+(minutes>1?"s":"");
		
		return texte;
		
		
	}
	
	
}
