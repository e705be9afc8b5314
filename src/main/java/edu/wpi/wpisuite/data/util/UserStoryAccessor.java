package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

/**
 * The values of a user story as they are being edited, for the manager's validation.
 */
public interface UserStoryAccessor {
	String getTitle();
	String getDescription();
	int getEstimatedUnits();
	int getActualUnits();
	UserStory.Status getStatus();
	User getAuthor();
	User getOwner();
	Iteration getIteration();
	Project getProject();
	int getID();
}
