package edu.wpi.wpisuite.data.util;

/**
 * The values of a project as they are being edited, for the manager's validation.
 */
public interface ProjectAccessor {
	String getName();
	String getDescription();
}
