package edu.wpi.wpisuite.components.editor;

/**
 * This interface may be implemented if an EditorPanelView needs to update
 * its display based on either the visibility or edtiability of fields.
 */
public interface ModeListener {
	/**
	 * Called when the editor switches mode so the view can adjust its fields.
	 */
	public abstract void changeMode(Editor.Mode mode);
}
