package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Project;

import java.util.Date;

/**
 * The values of a release as they are being edited, for the manager's validation.
 */
public interface ReleaseAccessor {
	String getName();
	Project getProject();
	Date getExpectedDate();
	Date getActualDate();
}
