/*
 * Exception for rejected feature input that carries an optional FeatureErrorType together with
 * optional extra text, so callers can branch on getErrorType and still show one combined string
 * from getMessage.
 */
package edu.wpi.wpisuite.data.errors;

import edu.wpi.wpisuite.components.editor.InvalidInputException;

public class InvalidFeatureInputException extends InvalidInputException {
    private FeatureErrorType errorType;

    public InvalidFeatureInputException(FeatureErrorType type) {
        super("");
        this.errorType = type;
    }

    public InvalidFeatureInputException(FeatureErrorType type, String extraMessage) {
        super(extraMessage);
        this.errorType = type;
    }

    public InvalidFeatureInputException(String extraMessage) {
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
        // Starts empty, takes the type's message if one is set, then appends any superclass
        // message with no separator. For example, NULL with a superclass message of " (id 4)"
        // yields "The given feature is null. (id 4)".
        String message = new String();
        if(this.errorType != null) {
            message = getLocalizedMessage();
        }

        if(super.getMessage() != null) {
            message += super.getMessage();
        }
        return message;
    }

    public FeatureErrorType getErrorType() {
        return errorType;
    }
}
