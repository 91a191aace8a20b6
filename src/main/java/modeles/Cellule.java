/*
 * A singly linked list node holding any value and the next node, which is null at the end of the
 * chain.
 */
package modeles;


public class Cellule {

	private Object valeur;
	private Cellule suivant;
	
	public Cellule(Object valeur,Cellule suivant){
		this.valeur=valeur;
		this.suivant=suivant;
	}
	
	
	public Cellule(Object valeur){this(valeur,null);}
	
	public Cellule getSuivant(){return this.suivant;}
	
	public void setSuivant(Cellule suivant){this.suivant=suivant;}
	
	public Object getValeur(){return this.valeur;}
	
	public String toString(){return "["+valeur+"]";}
	
	/**
	 * Walks the chain recursively: a list of 1 then 2 prints "[1],[2]."; recursion depth grows
	 * with list length.
	 */
	public String toStringRecursif(){
		return this.toString()+(this.suivant==null?".":","+this.suivant.toStringRecursif());
	}
}
