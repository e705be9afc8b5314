/*
 * Enumerates the name, description, null and database failures reported for a project, each with a
 * fixed message that getMessage returns and InvalidProjectInputException uses.
 */
package edu.wpi.wpisuite.data.errors;

public enum ProjectErrorType {
	DATABASE_PROJECT_CREATION("A database error occured while creating this project."),
	DATABASE_PROJECT_DELETION("A database error occured while attempting to delete this project."), 
	NULL("The given project to update is null."), 
	/**
	 * Name constants cover the null, empty, all-spaces, leading-space, duplicate and length cases;
	 * the description group below has no leading-space or uniqueness case.
	 */
	NAME_NULL("Name cannot be null."), 
	NAME_EMPTY("Name cannot be empty"), 
	NAME_ALL_SPACES("Name cannot only contain spaces."), 
	NAME_BEGIN_WITH_SPACE("Name cannot begin with a space."), 
	NAME_NOT_UNIQUE("Another project with the same name already exists in this project."),
	NAME_TOO_LONG("Project name must be less than 255 charactres."),
	DESCRIPTION_NULL("Description cannot be null."),
	DESCRIPTION_EMPTY("Description cannot be empty."), 
	DESCRIPTION_TOO_LONG("Project description must be less than 255 characters."),
	DESCRIPTION_ALL_SPACES("Description cannot only contain spaces");
    private final String message;

    private ProjectErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
