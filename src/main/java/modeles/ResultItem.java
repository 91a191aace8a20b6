/*
 * Holds one ranked result entry (type, spec, rank, value, length, time and date), set once by the
 * constructor; nothing shown here reads the fields back.
 */
package modeles;

import java.util.Date;

public class ResultItem {
  
  private String type;
  private double spec;
  private int rank;
  private double value;
  private double length;
  private double time;
  private Date date;
  
  
  public ResultItem(String type, double spec, int rank, double value, double length, double time, Date date){
    this.type = type;
    this.spec = spec;
    this.rank = rank;
    this.value = value;
    this.length = length;
    this.time = time;
    this.date = date;
  }

}
