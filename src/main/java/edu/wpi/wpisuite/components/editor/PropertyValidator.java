package edu.wpi.wpisuite.components.editor;

/**
 * This interface may be implemented if an element needs to validate when its property changes
 */
public interface PropertyValidator {
	/**
	 * Throws InvalidInputException with a displayable message if obj is unacceptable.
	 */
	public abstract void validateProperty(String propertyName, Object obj) throws InvalidInputException; 
}
