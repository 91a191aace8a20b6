/*
 * Pairs a display string, returned by toString, with a separate number used for ordering, so a
 * sorted list shows the text but sorts by the number.
 */
package modeles;

public class AffichableComparable implements Comparable{

	private String valeurAffichee;
	private double valeurComparee;
	
	public AffichableComparable(String valeurAffichee,double valeurComparee){
		this.valeurAffichee=valeurAffichee;
		this.valeurComparee=valeurComparee;
	}
	
	public String toString(){
		return this.valeurAffichee;
	}
	
	/**
	 * Casts the argument, so comparing with any other type throws ClassCastException;
	 * Double.compareTo places NaN above every number.
	 */
	public int compareTo(Object o){
		AffichableComparable autre=(AffichableComparable)o;
		return new Double(valeurComparee).compareTo(new Double(autre.valeurComparee));
	}
}
