package edu.wpi.wpisuite.data.util;

import edu.wpi.wpisuite.data.User;

import java.util.Comparator;

/**
 * Orders users by user name.
 */
public class UserComparator implements Comparator<User> {
	@Override
	public int compare(User a, User b) {
		return a.getUsername().compareToIgnoreCase(b.getUsername());
	}
}
