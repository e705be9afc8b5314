package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;

/**
 * The values of a feature as they are being edited, for the manager's validation.
 */
public interface FeatureAccessor {
	String getTitle();
	String getDescription();
	Project getProject();
	Release getRelease();
	User getAuthor();
	User getOwner();
	int getID();
}
