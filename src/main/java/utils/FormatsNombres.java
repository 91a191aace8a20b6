/*
 * Holds shared number formats: each FormatsNombres keeps at most a given number of integer digits
 * and exactly a given number of decimals.
 */
package utils;

import java.text.DecimalFormat;

public class FormatsNombres extends DecimalFormat{
	
	public static final DecimalFormat format23 = new FormatsNombres(2,3,false);
	public static final DecimalFormat format32 = new FormatsNombres(3,2,false);
	public static final DecimalFormat format25 = new FormatsNombres(2,5,false);
	public static final DecimalFormat format35 = new FormatsNombres(3,5,false);
	public static final DecimalFormat format26 = new FormatsNombres(2,6,false);
	
	public static final DecimalFormat format25strict = new FormatsNombres(2,5,true);
	public static final DecimalFormat format26strict = new FormatsNombres(2,6,true);
	
	/**
	 * Always exactly one decimal.
	 */
	public static final DecimalFormat formatUnApres = new DecimalFormat();
	static {
		formatUnApres.setMaximumFractionDigits(1);
		formatUnApres.setMinimumFractionDigits(1);
	}
	public static final DecimalFormat formatTroisApres = new DecimalFormat();
	static {
		// Raising only the minimum still leaves the format's default maximum in place.
		formatTroisApres.setMinimumFractionDigits(3);
	}
	public static final DecimalFormat formatDeuxApres = new DecimalFormat();
	static {
		formatDeuxApres.setMaximumFractionDigits(2);
	}
	public static final DecimalFormat formatSeptApres = new DecimalFormat();
	static {
		formatSeptApres.setMinimumFractionDigits(7);
	}


	/**
	 * Higher integer digits are dropped, so format23 prints 123.4 as "23.400"; strict pads with
	 * zeros, so format25strict prints 3.14159 as "03.14159".
	 */
	public FormatsNombres(int digitAvant, int digitApres, boolean strict) {
		super();
		
		this.setMaximumIntegerDigits(digitAvant);
		
		this.setMaximumFractionDigits(digitApres);
		this.setMinimumFractionDigits(digitApres);
		
		if (strict) {
			// insertion de caractères initiaux
			this.setMinimumIntegerDigits(digitAvant);   
		}
	}

}
