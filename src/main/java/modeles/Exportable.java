/*
 * Contract for objects that render themselves as GPX text, returned as a string.
 */
package modeles;


public interface Exportable {
	
	public String exportGPX();

}
