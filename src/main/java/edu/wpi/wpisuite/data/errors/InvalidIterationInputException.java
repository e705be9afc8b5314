/*
 * Iteration counterpart of the other input exceptions: it holds an optional IterationErrorType and
 * optional extra text, and getMessage combines both into one string.
 */
package edu.wpi.wpisuite.data.errors;

import edu.wpi.wpisuite.components.editor.InvalidInputException;

public class InvalidIterationInputException extends InvalidInputException {
    private IterationErrorType errorType;

    public InvalidIterationInputException(IterationErrorType type) {
        super("");
        this.errorType = type;
    }

    public InvalidIterationInputException(IterationErrorType type, String extraMessage) {
        super(extraMessage);
        this.errorType = type;
    }

    /**
     * Leaves errorType null, so getLocalizedMessage returns null and getMessage gives only the
     * superclass message.
     */
    public InvalidIterationInputException(String extraMessage) {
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
        // For example, DATE_INVALID with a superclass message of " (ends first)" yields "Start
        // date must be before end date. (ends first)".
        String message = new String();
        if(this.errorType != null) {
            message = getLocalizedMessage();
        }

        if(super.getMessage() != null) {
            message += super.getMessage();
        }
        return message;
    }

    public IterationErrorType getErrorType() {
        return errorType;
    }
}
