/*
 * Input exception for releases that pairs a nullable ReleaseErrorType with extra text;
 * getErrorType exposes the type on its own and getMessage combines the two.
 */
package edu.wpi.wpisuite.data.errors;

import edu.wpi.wpisuite.components.editor.InvalidInputException;

public class InvalidReleaseInputException extends InvalidInputException {
    private ReleaseErrorType errorType;

    public InvalidReleaseInputException(ReleaseErrorType type) {
        super("");
        this.errorType = type;
    }

    public InvalidReleaseInputException(ReleaseErrorType type, String extraMessage) {
        super(extraMessage);
        this.errorType = type;
    }

    /**
     * No type is stored here, so getErrorType returns null.
     */
    public InvalidReleaseInputException(String extraMessage) {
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
        // Puts the type message first and the superclass message second, with no separator. For
        // instance, EXPECTED_DATE_NULL with a superclass message of "." yields "Expected date of
        // the release is null.".
        String message = new String();
        if(this.errorType != null) {
            message = getLocalizedMessage();
        }

        if(super.getMessage() != null) {
            message += super.getMessage();
        }
        return message;
    }

    public ReleaseErrorType getErrorType() {
        return errorType;
    }
}
