package edu.wpi.wpisuite.data.funcs;

/**
 * Listener interface to be notified when entities undergo changes made by a manager
 *
 */
public interface EntityListener {
	/**
	 * Called when an event occurs. Includes the Entity that changed and the change itself.
	 * @param e the event that occurred
	 */
	public void changeOccurred(EntityEvent e);

}
