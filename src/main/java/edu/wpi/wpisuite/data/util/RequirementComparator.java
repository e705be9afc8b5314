package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Requirement;

import java.util.Comparator;

/**
 * Orders requirements by ID.
 */
public class RequirementComparator implements Comparator<Requirement> {
	@Override
	public int compare(Requirement a, Requirement b) {
		return Integer.compare(a.getID(), b.getID());
	}
}
