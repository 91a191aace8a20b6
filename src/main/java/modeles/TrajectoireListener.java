/*
 * Callback for a listener told the index of a point removed from a trajectory.
 */
package modeles;

public interface TrajectoireListener {
   public void pointSupprimeEvent(int ptSupp);
}
