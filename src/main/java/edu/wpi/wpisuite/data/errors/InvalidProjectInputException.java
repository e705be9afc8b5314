/*
 * Input exception for projects that keeps a ProjectErrorType, which may be null, together with
 * extra text passed to the superclass.
 */
package edu.wpi.wpisuite.data.errors;

import edu.wpi.wpisuite.components.editor.InvalidInputException;

public class InvalidProjectInputException extends InvalidInputException {
    private ProjectErrorType errorType;

    public InvalidProjectInputException(ProjectErrorType type) {
        super("");
        this.errorType = type;
    }

    public InvalidProjectInputException(ProjectErrorType type, String extraMessage) {
        super(extraMessage);
        this.errorType = type;
    }

    public InvalidProjectInputException(String extraMessage) {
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
        // Builds the result from the type's message, when a type is set, followed by the
        // superclass message when that is not null; with neither, it returns the empty starting
        // string.
        String message = new String();
        if(this.errorType != null) {
            message = getLocalizedMessage();
        }

        if(super.getMessage() != null) {
            message += super.getMessage();
        }
        return message;
    }

    /**
     * Null for exceptions built from extra text alone.
     */
    public ProjectErrorType getErrorType() {
        return errorType;
    }
}
