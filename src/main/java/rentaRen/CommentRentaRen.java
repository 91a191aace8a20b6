/*
 * Pairs a Comment model with the screen view that shows it, so both travel together and are
 * returned by the two getters.
 */
package rentaRen;

import modeles.Comment;

import vues.VueCommentEcran;


public class CommentRentaRen{

	private Comment comment;
	private VueCommentEcran vueEcran;
	
	public CommentRentaRen(Comment comment, VueCommentEcran vue){
		this.comment = comment;
		this.vueEcran=vue;
	}
		
	public Comment getModele() {
		return comment;
	}
	public VueCommentEcran getVueCommentEcran(){
		return vueEcran;
	}
}
