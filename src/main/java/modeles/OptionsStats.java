/*
 * Read-only view of the statistics settings: indexed distance and duration options, each with a
 * value and an enabled flag, plus rule switches and an opening and closing time.
 */
package modeles;

import java.util.Date;

public interface OptionsStats {
	public int getNombreOptionsDistance();
	public int getNombreOptionsDuree();
	public double getOptionDistanceValue(int k);
	public boolean isStatOptionDistance(int k);
	public boolean isStatOptionDuree(int k);
	public double getOptionDureeValue(int k);
	public boolean isDutchRules();
	public boolean isProjectedRule();
	public boolean isAnApplication();
		
	public boolean isTopSpeeds();
	public boolean isTimePeriod();
	public Date getOpeningTime(); 
	public Date getClosingTime();
}
