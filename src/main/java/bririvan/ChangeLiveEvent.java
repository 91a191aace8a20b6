package bririvan;

import javax.swing.event.ChangeEvent;

/**
 * A distinct subclass, so listeners can tell live updates apart with instanceof.
 */
public class ChangeLiveEvent extends ChangeEvent {
	public ChangeLiveEvent(Object source){
		super(source); //doing nothing more than creating a new kind of event so this class is just a wrapper-class
	}
}
