package edu.wpi.wpisuite.module;

/**
 * Tells the listeners of the active state which part of it changed.
 */
public class ActiveStateEvent {

	public enum ActiveStateEventType { PROJECT, USER }

	private ActiveState source;
	private ActiveStateEventType type;

	public ActiveStateEvent(ActiveState source, ActiveStateEventType type) {
		this.source = source;
		this.type = type;
	}

	public ActiveState getSource() {
		return source;
	}

	public ActiveStateEventType getType() {
		return type;
	}
}
