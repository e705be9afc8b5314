/*
 * Enumerates the failures reported for a release, each with a fixed message that getMessage
 * returns and InvalidReleaseInputException uses. Unlike the project list, it has no description
 * cases, and it adds a case for a missing expected date.
 */
package edu.wpi.wpisuite.data.errors;

public enum ReleaseErrorType {
	DATABASE_RELEASE_CREATION("A database error occured while creating this release."),
	DATABASE_RELEASE_DELETION("A database error occured while attempting to delete this release."), 
	NULL("The given release to update is null."), 
	NAME_NULL("Name cannot be null."), 
	NAME_EMPTY("Name cannot be empty"), 
	NAME_ALL_SPACES("Name cannot only contain spaces."), 
	NAME_BEGIN_WITH_SPACE("Name cannot begin with a space."), 
	NAME_NOT_UNIQUE("Another release with the same name already exists in this project."),
	EXPECTED_DATE_NULL("Expected date of the release is null"),
	NAME_TOO_LONG("Name must be less than 255 characters.");
    private final String message;

    private ReleaseErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
