package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.Iteration;

import java.util.Comparator;

/**
 * Orders iterations by start date.
 */
public class IterationComparator implements Comparator<Iteration> {
	@Override
	public int compare(Iteration a, Iteration b) {
		return a.getStartDate().compareTo(b.getStartDate());
	}
}
