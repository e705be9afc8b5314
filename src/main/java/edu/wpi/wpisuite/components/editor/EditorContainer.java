package edu.wpi.wpisuite.components.editor;

import edu.wpi.wpisuite.module.ActiveState;

/**
 * Interface for panels that contain and manage active editors
 */
public interface EditorContainer {
	
	/**
	 * Get the state of the container
	 * @return the active state
	 */
	public ActiveState getState();
	
    /**
     * Remove an editor from the container.
     */
    public void closeEditor();
    /*
     * TODO: Investigate the possibility of automatically synchronizing
     * the container and the editor with event listeners
     */
    /**
     * Called after a contained editor performs a refresh
     */
    @Deprecated
    public void onEditorSave();
}
