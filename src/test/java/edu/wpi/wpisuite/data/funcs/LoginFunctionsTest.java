/*
 * Tests log-in and password rules against a database reset before each test and a test mail server
 * that is started before and stopped after each test. Refused log-ins are read through their
 * IOException message. The tests cover the countdown of remaining attempts, lock-out with its
 * mails, the reset of the count after a good log-in, and the rules for new and changed passwords.
 */
package edu.wpi.wpisuite.data.funcs;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.TestMail;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

public class LoginFunctionsTest {

	private GreenMail mail;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		mail = TestMail.start();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	/**
	 * Returns the message of the IOException that Login throws and fails the test if Login returns
	 * normally, so it suits only log-ins expected to be refused.
	 */
	private static String loginError(String username, String password) {
		try {
			LoginFunctions.Login(username, password);
		} catch (IOException e) {
			return e.getMessage();
		}
		throw new AssertionError("log-in went through");
	}

	@Test
	public void unknownUserIsRefused() {
		assertEquals("User 'nobody' not found.", loginError("nobody", "secret99"));
	}

	@Test
	public void failuresCountDownThenLockAndMailUserAndAdministrators() throws Exception {
		User bob = TestDatabase.user("bob", "secret99", false);
		TestDatabase.user("boss", "secret99", true);

		// Three wrong tries in a row: the first reports 2 remaining, the second 1, and the third
		// locks the account.
		assertEquals("Invalid Password. (2 attempts remaining)", loginError("bob", "wrong1"));
		assertEquals("Invalid Password. (1 attempt remaining)", loginError("bob", "wrong1"));
		assertTrue(loginError("bob", "wrong1").contains("has been locked"));

		assertTrue(Database.manager().get(User.class, bob.getID()).isLocked());
		assertTrue(TestMail.lastBodyTo(mail, "bob@localhost").contains("has been locked"));
		// boss was created with the administrator flag set, and it receives the lock-out notice
		// along with admin@localhost.
		assertTrue(TestMail.lastBodyTo(mail, "boss@localhost").contains("User bob has been locked out"));
		assertTrue(TestMail.lastBodyTo(mail, "admin@localhost").contains("User bob has been locked out"));
		// the right password no longer lets the locked user in
		assertTrue(loginError("bob", "secret99").contains("has been locked"));
	}

	@Test
	public void rightPasswordClearsTheFailures() throws Exception {
		TestDatabase.user("bob", "secret99", false);
		// One failure followed by a good log-in; the next failure again reports 2 remaining, which
		// shows that the good log-in reset the count.
		loginError("bob", "wrong1");
		assertEquals("bob", LoginFunctions.Login("bob", "secret99").getUsername());
		assertEquals("Invalid Password. (2 attempts remaining)", loginError("bob", "wrong1"));
	}

	@Test
	public void passwordRules() {
		// Each row pairs a refused password with a fragment of its message. fail throws an
		// AssertionError, which catch (Exception) does not catch, so an accepted password really
		// fails the test.
		String[][] cases = { { "ab1", "at least 6 characters" }, { "123456", "at least one letter" },
				{ "abcdef", "at least one number" } };
		for (String[] c : cases) {
			try {
				LoginFunctions.validatePassword(c[0]);
				fail(c[0] + " was accepted");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
		}
	}

	@Test
	public void passwordChangeRules() throws Exception {
		User bob = TestDatabase.user("bob", "secret99", false);
		// Each row holds the old password, the new one, the repeat and the expected message
		// fragment: wrong old password, mismatch, unchanged, and too short.
		String[][] refused = { { "wrong1", "better1", "better1", "Incorrect old password" },
				{ "secret99", "better1", "better2", "must match" },
				{ "secret99", "secret99", "secret99", "cannot be the same" },
				{ "secret99", "short", "short", "at least 6" } };
		for (String[] c : refused) {
			try {
				LoginFunctions.changePassword(bob, c[0], c[1], c[2]);
				fail(c[3]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[3]));
			}
		}
		// The accepted change must also clear the expired flag, and the new password must then
		// work for log-in.
		bob.setPasswordExpired(true);
		LoginFunctions.changePassword(bob, "secret99", "better1", "better1");
		assertFalse(bob.isPasswordExpired());
		assertEquals("bob", LoginFunctions.Login("bob", "better1").getUsername());
	}
}
