package edu.wpi.wpisuite.module;

public interface ActiveStateListener {
	void stateChange(ActiveStateEvent evt);
}
