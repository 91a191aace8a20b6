package bririvan;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class Model {
	/* Superclasse des modèles basiques permettant d'y associer des écouteurs lorsque le
	modèle évolue.
 	*/
     protected EventListenerList eventListeners = new EventListenerList();
     /**
      * A separate list for live updates; live listeners receive ChangeLiveEvent, regular ones
      * ChangeEvent.
      */
     protected EventListenerList eventLiveListeners = new EventListenerList();

     protected Model() {}

     /**
      * The new listener is notified at once, so it starts in sync with the current state. The same
      * listener added twice is notified twice.
      */
     public void addChangeListener(ChangeListener l)
     // ajout d'un écouteur
     {
       // ChangeListener.class is the key of every pair.
       eventListeners.add (ChangeListener.class, l);
       l.stateChanged(new ChangeEvent(this));
     }
     /**
      * Same immediate notification, but with a ChangeLiveEvent.
      */
     public void addChangeLiveListener(ChangeListener l)
     // ajout d'un écouteur
     {
       eventLiveListeners.add (ChangeListener.class, l);
       l.stateChanged(new ChangeLiveEvent(this));
     }
     public void removeChangeListener(ChangeListener l)
     // suppression d'un écouteur
     {
       eventListeners.remove(ChangeListener.class,l);
     }
     public void removeChangeLiveListener(ChangeListener l)
     // suppression d'un écouteur
     {
       eventLiveListeners.remove(ChangeListener.class,l);
     }
     protected void fireChange ()
     // envoi d'un evenement change à tous les "voyeurs"
     {
        Object[] list = eventListeners.getListenerList();
        // The list holds (class, listener) pairs side by side, so step by two with the listener at
        // i+1. Walking from the end notifies the last added listener first, each with its own
        // event.
        for (int i=list.length-2; i>=0; i-=2)
           if (list[i]==ChangeListener.class)
                ((ChangeListener)list[i+1]).stateChanged(new ChangeEvent (this));
     }
     protected void fireLiveChange ()
     // envoi d'un evenement change à tous les "voyeurs"
     {
        Object[] list = eventLiveListeners.getListenerList();
        for (int i=list.length-2; i>=0; i-=2)
           if (list[i]==ChangeListener.class)
                ((ChangeListener)list[i+1]).stateChanged(new ChangeLiveEvent (this));
     }
}
