/*
 * Keeps a fixed number of the largest values seen, in descending order, each with the index and
 * message passed alongside. Slots start at 0.0 with index 0, so a value must exceed 0.0 to enter,
 * and unfilled ranks read back as zero.
 */
package modeles;

/**
 * Tableau des plus grandes valeurs, triées par ordre décroissant,
 * chacune avec l'indice et le message associés.
 */
public class TableauClasse
{
  private Element[] contenu;

  public TableauClasse(int taille)
  {
    contenu = new Element[taille];
    for(int i=0; i<taille; i++) contenu[i] = new Element(0.0, 0, "not available");
  }

  public void traite(double valeur, int indice, String message)
  {
    int i = 0;
    while (i < contenu.length)
    {
      // Ties do not displace: an equal value goes after the existing one, so earlier inserts keep
      // the higher rank.
      if (!(contenu[i].value < valeur))
      {
        i++;
        continue;
      }
      // Décalage des valeurs inférieures vers la fin du tableau
      for(int k=contenu.length-1; k>i; k--) contenu[k].setValues(contenu[k-1]);
      // The shift copies values down from the end, so the last entry is dropped; e.g. [9,5,3]
      // given 7 becomes [9,7,5].
      contenu[i].setValues(valeur, indice, message);
      break;
    }
  }

  public void print()
  {
    for(int i=0; i<contenu.length; i++)
      System.out.println("Rang=" + (i+1) + " Value=" + contenu[i]);
  }

  public int getIndice(int i)
  {
    return contenu[i].indice;
  }

  public double getValue(int i)
  {
    return contenu[i].value;
  }

  public String getMessage(int i)
  {
    return contenu[i].message;
  }

  private class Element
  {
    int indice;
    double value;
    String message;

    public Element(double value, int indice, String message)
    {
      setValues(value, indice, message);
    }

    public String toString()
    {
      return "Indice=" + indice + " Value=" + value + " Message=" + message;
    }

    public void setValues(double value, int indice, String message)
    {
      this.indice = indice;
      this.value = value;
      this.message = message;
    }

    public void setValues(Element element)
    {
      setValues(element.value, element.indice, element.message);
    }
  }
}
