/*
 * Checks that a reset, empty database holds exactly one user: an administrator whose password is
 * expired and who is not locked.
 */
package edu.wpi.wpisuite.database;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.data.User;

import org.junit.Before;
import org.junit.Test;

public class DatabaseTest {

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void emptyDatabaseGetsExpiredFirstAdministrator() throws Exception {
		User[] users = Database.manager().find(User.class);
		assertEquals(1, users.length);
		assertTrue(users[0].isAdmin());
		assertTrue(users[0].isPasswordExpired());
		assertFalse(users[0].isLocked());
	}
}
