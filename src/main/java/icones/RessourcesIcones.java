package icones;

/* ressource fictive pour que les images du répertoire icones soient considérées comme des ressources et non comme
 * des fichiers sur le disque dur
 */

public class RessourcesIcones{}
