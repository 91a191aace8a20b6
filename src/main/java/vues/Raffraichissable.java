package vues;

/**
 * Vue pouvant être rafraîchie à partir des paramètres de la vue.
 */
public interface Raffraichissable {
	/**
	 * Redraws this view from the given parameters; called once per frame, so it should not keep
	 * state tied to a single call.
	 */
	public void raffraichir(ParamsVue vue);	
	public Object getModele();
}
