package colors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * <code>Model</code> is the base class for the models of the
 * color settings components.  Listeners are notified of every change.
 *
 */
public class Model {

 
  /** List of the listeners currently subscribed */
  protected EventListenerList eventListeners;

  
  /**
   * Default constructor.
   */
  protected Model() {
    this.eventListeners = new EventListenerList();
	    
  }
  
  /**
   * Adds a listener for changes to this model.
   * @param listener the listener to add
   */
  public void addChangeListener(ChangeListener listener) {
	  // The new listener is called once right away, so it can show the current state without
	  // waiting for a change.
	  eventListeners.add(ChangeListener.class, listener);
    // Fire initial change
    listener.stateChanged(new ChangeEvent(this));
  }
  
  /**
   * Removes a listener from this model.
   * @param listener the listener to remove
   */
  public void removeChangeListener(ChangeListener listener) {
	  eventListeners.remove(ChangeListener.class, listener);
  }
  
  /**
   * Fires a change event to each listener attached to this model.
   */
  protected void fireChange() {
    Object[] listeners = null;
    Object[] listenersCopy = null;
    listeners = eventListeners.getListenerList();
    // The list holds (class, listener) pairs, hence the step of 2. It is walked from the end, so
    // the last listener added is notified first.
    for (int i=listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == ChangeListener.class)
        ((ChangeListener)listeners[i+1]).stateChanged(new ChangeEvent(this));
    }
  }

  
}
