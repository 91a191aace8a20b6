package vues;

/**
 * Les paramètres de la vue Ecran : tout ce qui peut faire varier la vue, en dehors
 * du modèle.
 */
public interface ParamsVue extends ParamsVueTraj {
}
