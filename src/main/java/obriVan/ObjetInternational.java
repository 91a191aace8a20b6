package obriVan;

/** Cette classe sert dans le contexte de l'internationalisation. Chaque objet 
 *	qui contient des ressources ‡ afficher (labels, texte dans les menus ...)
 *  et qui est susceptible d'Ítre modifiÈ par un changement de langue est
 *  encapsulÈ dans un tel objet international. Cela permet par la suite de rÈpercuter
 *  ces changements (voir <code> InterfaceGPSAR.setLocale </code> )
 */
public class ObjetInternational {
	/**
	 * Wrapped component, border or menu item whose text depends on the language.
	 */
	private Object objet;
	/**
	 * Resource key used to fetch the new text when the language changes.
	 */
	private String nom;
	
	/** CrÈe un nouvel objet international. L'objet se voit attribuer un nom (c'est
	*   ce nom qui permet de le retrouver quand on change de langue)
	 */
	public ObjetInternational(Object obj, String name) {
		objet = obj;
		nom  = name;
	}

	public Object getObjet() {
		return objet;
	}

	public String getNom() {
		return nom;
	}
}
