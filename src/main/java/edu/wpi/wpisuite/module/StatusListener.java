/*
 * Callback interface that is handed each new Status for the status bar.
 */
package edu.wpi.wpisuite.module;

public interface StatusListener {
	void statusChanged(Status newStatus);
}
