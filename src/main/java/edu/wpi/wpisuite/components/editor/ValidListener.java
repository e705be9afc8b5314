package edu.wpi.wpisuite.components.editor;

/**
 * This interface may be implemented if an element needs to be notified when the valid status of an editor has changed
 */
public interface ValidListener {
	/**
	 * Receives the editor's overall validity whenever it changes.
	 */
	public abstract void changeValid(boolean valid);
}
