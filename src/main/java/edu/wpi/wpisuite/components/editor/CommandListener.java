/*
 * Callback for command actions, implemented by Editor; handlers may throw IOException.
 */
package edu.wpi.wpisuite.components.editor;

import java.awt.event.ActionEvent;
import java.io.IOException;

public interface CommandListener {
	public void commandPerformed(ActionEvent e) throws IOException;
}
