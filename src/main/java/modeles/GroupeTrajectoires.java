/*
 * Contract for a container that holds trajectories and accepts new ones.
 */
package modeles;

import java.util.Vector;

 
public interface GroupeTrajectoires {
	
	public Vector getTrajectoires();
	
	public void ajoutTrajectoire(Trajectoire t);

}
