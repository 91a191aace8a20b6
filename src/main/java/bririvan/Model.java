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
       // changeListenerClass is resolved on first use and is the key of every pair.
       eventListeners.add (changeListenerClass==null ?
                         (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                          changeListenerClass, l);
       l.stateChanged(new ChangeEvent(this));
     }
     /**
      * Same immediate notification, but with a ChangeLiveEvent.
      */
     public void addChangeLiveListener(ChangeListener l)
     // ajout d'un écouteur
     {
       eventLiveListeners.add (changeListenerClass==null ?
                         (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                          changeListenerClass, l);
       l.stateChanged(new ChangeLiveEvent(this));
     }
     public void removeChangeListener(ChangeListener l)
     // suppression d'un écouteur
     {
       eventListeners.remove(changeListenerClass==null?
                          (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                           changeListenerClass,l);
     }
     public void removeChangeLiveListener(ChangeListener l)
     // suppression d'un écouteur
     {
       eventLiveListeners.remove(changeListenerClass==null?
                          (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                           changeListenerClass,l);
     }
     protected void fireChange ()
     // envoi d'un evenement change à tous les "voyeurs"
     {
        Object a=null,b=null;
        Object[] list = eventListeners.getListenerList();
        // The list holds (class, listener) pairs side by side, so step by two with the listener at
        // i+1. Walking from the end notifies the last added listener first, each with its own
        // event.
        for (int i=list.length-2; i>=0; i-=2)
           if (list[i]==(changeListenerClass==null?
                        (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                          changeListenerClass))
                ((ChangeListener)list[i+1]).stateChanged(new ChangeEvent (this));
     }
     protected void fireLiveChange ()
     // envoi d'un evenement change à tous les "voyeurs"
     {
        Object a=null,b=null;
        Object[] list = eventLiveListeners.getListenerList();
        for (int i=list.length-2; i>=0; i-=2)
           if (list[i]==(changeListenerClass==null?
                        (changeListenerClass=classForName("javax.swing.event.ChangeListener")):
                          changeListenerClass))
                ((ChangeListener)list[i+1]).stateChanged(new ChangeLiveEvent (this));
     }
     static Class classForName(String name) {
          try {
            return Class.forName(name);
          }
          catch(ClassNotFoundException cnfe) {
            // Turns a load failure into an unchecked error, so callers declare nothing.
            throw new NoClassDefFoundError(cnfe.getMessage());
          }
     }

     static Class changeListenerClass;
}
