package edu.wpi.wpisuite.data.funcs;

import java.util.HashSet;
import java.util.Set;

/**
 * Class for notifying listeners about changes on entities
 *
 */
public class EntityManager {
	/**
	 * HashSet ignores duplicate registrations, so a listener added twice is notified only once.
	 * Notification order is unspecified.
	 */
	private Set<EntityListener> listeners =
			new HashSet<EntityListener>();
	
	/**
	 * @param e the listener to register
	 */
	public void registerListener(EntityListener e) {
		listeners.add(e);
	}
	
	/**
	 * @param e the listener to remove
	 */
	public void removeListener(EntityListener e) {
		listeners.remove(e);
	}
	
	/**
	 * Notifies listeners of a change on an entity
	 * @param e the event that occurred to the entity
	 */
	public void fireChange(EntityEvent e) {
		// Iterates a copy, so a listener may register or remove listeners from inside
		// changeOccurred.
		for(EntityListener l: new HashSet<EntityListener>(listeners)) {
			l.changeOccurred(e);
		}
	}

}
