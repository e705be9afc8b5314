/*
 * Enumerates the failures reported for an iteration, each with a fixed message that getMessage
 * returns and InvalidIterationInputException uses. Besides the name and database cases, it covers
 * date order, overlap with other iterations and how the iteration relates to its release.
 */
package edu.wpi.wpisuite.data.errors;

public enum IterationErrorType {
	DATABASE_ITERATION_CREATION("A database error occured while creating this iteration."),
	DATABASE_ITERATION_DELETION("A database error occured while attempting to delete this iteration."), 
	DATABASE_USERSTORY_DELETION("A database error occured while attempting to delete a user story in this iteration."),
	NO_PROJECT("An iteration must be in a project."),
	NULL("The given iteration to update is null."), 
	NAME_NULL("Name cannot be null."), 
	NAME_EMPTY("Name cannot be empty"), 
	NAME_ALL_SPACES("Name cannot only contain spaces."), 
	NAME_BEGIN_WITH_SPACE("Name cannot begin with a space."), 
	NAME_NOT_UNIQUE("Another iteration with the same name already exists in this project."),
	NAME_TOO_LONG("Name must be less than 255 characters"),
	DATE_INVALID("Start date must be before end date."),
	DATE_OVERLAP("This iteration overlaps with another iteration in this project."),
	RELEASE_INVALID("Release is not a release of the same project as this iteration."),
	/**
	 * The two release-date cases separate a release that ends before the iteration starts from one
	 * that ends after the start but before the iteration ends.
	 */
	RELEASE_BEFORE_ITERATION_START("Release ends before the iteration begins."),
	RELEASE_BEFORE_ITERATION_END("Release ends before the iteration ends.");
	
    private final String message;

    private IterationErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
