package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.UserStory;

import java.util.Date;

/**
 * The values of an iteration as they are being edited, for the manager's validation.
 */
public interface IterationAccessor {
	String getName();
	Project getProject();
	Release getRelease();
	Date getStartDate();
	Date getEndDate();
	UserStory[] getUserStories();
	int getID();
}
