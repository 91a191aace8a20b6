package utils;

/** Classe pour stocker LE format des distances */
public class FormatDistance {
	public static final FormatDistance instance = new FormatDistance();
	
	/**
	 * Under 1000 the result is meters with one decimal, and 0.5 stays singular "meter". From 1000
	 * up it is kilometers, so 1500 gives "1.500 Km".
	 */
	public static String format(double distance) {
		
		String str="";
		
		
		if (distance<1000) {
			
			str="";
			str=str+FormatsNombres.formatUnApres.format(distance);
			str+=" meter";
			// pour le pluriel
			if ((int)distance>0) {
				str+="s";
			}
		} else {
			str=str+FormatsNombres.formatTroisApres.format(distance/1000d)+" Km";
		}
		
		return str;
		
	}
	
	
}
