package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Project;

import java.util.Comparator;

/**
 * Orders projects by name; a project without a name comes first.
 */
public class ProjectComparator implements Comparator<Project> {
	@Override
	public int compare(Project a, Project b) {
		String nameA = a.getName() == null ? "" : a.getName();
		String nameB = b.getName() == null ? "" : b.getName();
		return nameA.compareToIgnoreCase(nameB);
	}
}
