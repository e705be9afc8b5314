/*
 * Enumerates the failures reported for a user story, each with a fixed message that getMessage
 * returns and InvalidUserStoryInputException uses.
 */
package edu.wpi.wpisuite.data.errors;

public enum UserStoryErrorType {
	DATABASE_USERSTORY_CREATION("A database error occured while creating this user story."),
	DATABASE_USERSTORY_DELETION("A database error occured while attempting to delete the user story."), 
	NO_PROJECT("A user story must be in a project."),
	NULL("The given user story to update is null."), 
	/**
	 * The NAME constants validate the story's title, which is what their messages call it.
	 */
	NAME_NULL("Title cannot be null."), 
	NAME_EMPTY("Title cannot be empty"), 
	NAME_ALL_SPACES("Title cannot only contain spaces."), 
	NAME_BEGIN_WITH_SPACE("Title cannot begin with a space."), 
	NAME_NOT_UNIQUE("Another user story with the same name already exists in this project."),
	NAME_TOO_LONG("Name must be less than 255 characters."),
	DESCRIPTION_NULL("Description cannot be null."),
	DESCRIPTION_EMPTY("Description cannot be empty"), 
	DESCRIPTION_ALL_SPACES("Description cannot only contain spaces."),
	DESCRIPTION_TOO_LONG("Description must be less than 255 characters."),
	/**
	 * The iteration-related cases are ITERATION_INVALID, ITERATION_OVER and, further down,
	 * STORY_COMPLETED, which blocks moving a completed story to a new iteration.
	 */
	ITERATION_INVALID("Iteration is not an iteration of the same project as this user story."),
	ITERATION_OVER("Iteration is already over; cannot add user story to it."),
	/**
	 * Both unit fields must be zero or positive, so zero is allowed.
	 */
	ESTIMATED_UNITS_NEGATIVE("Estimated units cannot be negative."),
	ACTUAL_UNITS_NEGATIVE("Acual units cannot be negative."),
	AUTHOR_INVALID("The author must be part of the project."),
	STORY_COMPLETED("A user story cannot be moved to a new iteration if it is completed."),
	OWNER_INVALID("The owner must be part of the project.");
    private final String message;

    private UserStoryErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
