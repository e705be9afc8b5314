/*
 * A checked exception whose message describes why an input was rejected.
 */
package edu.wpi.wpisuite.components.editor;

public class InvalidInputException extends Exception {
	
	public InvalidInputException(String message) {
		super(message);
	}
}
