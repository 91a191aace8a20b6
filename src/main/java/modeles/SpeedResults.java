/*
 * Collects ResultItem entries for one rider in the order they are added, along with the creation
 * time; the rider stays "anonymous" until setRider is called.
 */
package modeles;

import java.util.Date;
import java.util.Vector;

public class SpeedResults
{
  private Vector results;
  private String rider;
  private Date   date;

  public SpeedResults()
  {
    date = new Date();
    results = new Vector();
    rider = "anonymous";
  }

  public void setRider(String r)
  {
    rider = r;
  }

  public void add(ResultItem ri)
  {
    results.addElement(ri);
  }
}
