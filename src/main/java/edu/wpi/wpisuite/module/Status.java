package edu.wpi.wpisuite.module;

/**
 * A message for the status bar, with the kind of indicator shown beside it.
 */
public class Status {

	public enum StatusType { NONE, ERROR, SUCCESS, FAILURE }

	private String message;
	private StatusType type;

	/**
	 * There is no other constructor or setter, so getType always returns NONE.
	 */
	public Status(String message) {
		this.message = message;
		this.type = StatusType.NONE;
	}

	public String getMessage() {
		return message;
	}

	public StatusType getType() {
		return type;
	}
}
