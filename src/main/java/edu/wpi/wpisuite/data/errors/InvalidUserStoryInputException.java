/*
 * Input exception for user stories that carries a nullable UserStoryErrorType plus extra text,
 * which getMessage joins into one string for display.
 */
package edu.wpi.wpisuite.data.errors;

import edu.wpi.wpisuite.components.editor.InvalidInputException;

public class InvalidUserStoryInputException extends InvalidInputException {
    private UserStoryErrorType errorType;

    public InvalidUserStoryInputException(UserStoryErrorType type) {
        super("");
        this.errorType = type;
    }

    public InvalidUserStoryInputException(UserStoryErrorType type, String extraMessage) {
        super(extraMessage);
        this.errorType = type;
    }

    public InvalidUserStoryInputException(String extraMessage) {
        super(extraMessage);
    }

    @Override
    public String getLocalizedMessage() {
        if(errorType != null) {
            return errorType.getMessage();
        }
        else {
            return null;
        }
    }

    @Override
    public String getMessage() {
        // Concatenates the type's message, when set, and the superclass message, when not null.
        // For example, ESTIMATED_UNITS_NEGATIVE with a superclass message of " (-3)" yields
        // "Estimated units cannot be negative. (-3)".
        String message = new String();
        if(this.errorType != null) {
            message = getLocalizedMessage();
        }

        if(super.getMessage() != null) {
            message += super.getMessage();
        }
        return message;
    }

    public UserStoryErrorType getErrorType() {
        return errorType;
    }
}
