package controleurs;

import java.io.PrintWriter;
import java.util.Date;

/**
 * Un élément du scénario : un changement de la vue à une date, qui peut être
 * appliqué dans les deux sens et exporté en GPX.
 */
public interface ScenarioItem {
	public Date getDate();
	/**
	 * Replays the change forward to the after value; applyItemReverse puts the before value back.
	 */
	public void applyItem();
	public void applyItemReverse();
	public void exportGPX(PrintWriter pw);
	public String getType();
	public String getBefore();
	public String getAfter();
	public void setValues(String before, String after);
}
