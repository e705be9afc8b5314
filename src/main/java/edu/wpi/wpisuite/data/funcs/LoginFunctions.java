package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to validate user logins and the like. Static because it shouldn't
 * need to be instantiaed.
 **/
public class LoginFunctions {

	/**
	 * This and consecutiveFailedLogins are shared by every caller and written without a lock,
	 * unlike failedLoginCounts; consecutiveFailedLogins is overwritten by whichever user failed
	 * most recently.
	 */
	private static String failedLoginUsername;
	private static int consecutiveFailedLogins = 0;
	private static final Map<String, Integer> failedLoginCounts = new HashMap<String, Integer>();

	/**
	 * Logs in using provided username and password If login is successful,
	 * returns user.
	 * 
	 * @param username
	 *            username to check
	 * @param password
	 *            password to check
	 * @return on success, the user associated with the username and password.
	 * @throws IOException
	 *             if the login fails for any reason.
	 **/
	public static User Login(String username, String password) throws IOException {
		User user;
		try {
			// An empty result throws ArrayIndexOutOfBoundsException, which the catch below reports
			// as "not found".
			user = Database
					.manager()
					.find(User.class, "username = ?", username)[0];

		} catch (Exception e) {
			throw new IOException("User '" + username + "' not found.");
		}

		// Locked accounts are refused before the password is checked, so the correct password does
		// not unlock them.
		if (user.isLocked()) {
			throw new IOException("This user has been locked due to excessive failed login attempts. Contact your administrator.");
		}

		// Verify password matches:
		if (user.getPasswordHash().equals(Database.hashPassword(password))) {
			synchronized (failedLoginCounts) {
				failedLoginCounts.remove(username);
			}
			consecutiveFailedLogins = 0;
			return user;
		} else {
			// Failed. Check for locking down.
			int maxTries = getMaxFailedLogins();
			// This value is overwritten below before it is used.
			int remainingTries = maxTries - consecutiveFailedLogins;

			// Update number of failed logins for this username
			int failures;
			synchronized (failedLoginCounts) {
				Integer previous = failedLoginCounts.get(username);
				// The count is read and updated under one lock, so two concurrent failures for the
				// same user are both counted.
				failures = (previous == null ? 0 : previous) + 1;
				failedLoginCounts.put(username, failures);
			}
			failedLoginUsername = username;
			consecutiveFailedLogins = failures;
			remainingTries = maxTries - failures;

			// The first failure never locks, so with maxTries of 1 the lock comes on the second
			// failure.
			if (failures > 1) {
				// A maximum of 0 or less turns locking off. With the default of 3, the third
				// failure leaves 0 tries and locks the account.
				if (maxTries > 0 && remainingTries <= 0) {
					// lock account
					user.setLocked(true);
					user.save();
					synchronized (failedLoginCounts) {
						// The count is cleared once the lock is set, so an administrator unlock
						// starts again from zero.
						failedLoginCounts.remove(username);
					}

					// Send email
					try {

						UserManager.notifyAccountLockOut(username);

					} catch (Exception e) {
						// The account is already locked and saved by this point; this message only
						// adds that the notice failed.
						throw new IOException("Invalid password. This user has been locked due to excessive failed login attempts. Contact your administrator. Additionally, an error occured while emailing administrators about this issue.");
					}
					throw new IOException("Invalid password. This user has been locked due to excessive failed login attempts. Contact your administrator.");
				}
			}

			String invalidString = "Invalid Password.";
			if(maxTries > 0){
				invalidString += " (" + remainingTries + " attempt" +
						(remainingTries == 1 ? "" : "s") + " remaining)";
			}
			throw new IOException(invalidString);
		}
	}

	/**
	 * Retrieves the number of allowable failed login attempts allowed on this
	 * instalation
	 * 
	 * @return Maximum number of failed login attempts allowed
	 */
	public static int getMaxFailedLogins() {
		final String configName = "maxFailedLoginAttempts";
		final int defaultConfigValue = 3;

		// Any lookup failure falls back to the default of 3.
		Config[] configs = new Config[0];
		try {
			configs = Database.manager().find(Config.class, 
					"name = ?", configName
					);
		} catch (Exception e) {
			return defaultConfigValue;
		}

		Config config;

		// If no config exists, create it
		if (configs.length == 0) {
			try {
				// The first read of the setting stores the default, so later reads find a row.
				config = Database.manager().create(Config.class);
				config.setName(configName);
				config.setValue(defaultConfigValue + "");
				config.save();
			} catch (Exception e) {
				return defaultConfigValue;
			}
		} else {
			config = configs[0];
		}

		// Get configuration's value
		int value = Integer.parseInt(config.getValue());
		return value;

	}

	/**
	 * Sets the number of allowable failed login attempts allowed on this
	 * installation
	 * 
	 * @param max
	 *            Maximum number of failed login attempts allowed
	 */
	public static void setMaxFailedLogins(int max) {
		final String configName = "maxFailedLoginAttempts";

		Config config = null;
		try {
			Config[] configs = Database
					.manager()
					.find(Config.class, "name = ?",
							configName);
			if (configs.length > 0) {
				config = configs[0];
			} else {
				// Throwing here sends the not-found case into the same create path as a lookup
				// error.
				throw new Exception("Config not found");
			}
		} catch (Exception e) {
			// Config does not exist yet -- create it.
			try {
				config = Database.manager().create(Config.class);
			} catch (SQLException e2) {
				return;
			}

			config.setName(configName);
		}

		config.setValue(max + "");
		config.save();
	}

	/**
	 * Changes password of given user
	 * @param currentUser user trying to change password
	 * @param oldPass existing password for user
	 * @param newPass new password to which to change
	 * @param verificationPass same new password for verification
	 */
	public static void changePassword(User currentUser, String oldPass, String newPass, String verificationPass)
			throws Exception {
		
		// Verify old password
		if (!currentUser.getPasswordHash().equals(
				Database.hashPassword(oldPass))) {
			throw new Exception("Incorrect old password");
		}
		
		// Check that verification matches
		if (!newPass.equals(verificationPass)) {
			throw new Exception("New password must match verification password");
		}
		
		// Check that password is different
		if (newPass.equals(oldPass)) {
			throw new Exception("New password cannot be the same as the old password");
		}
		
		// Check length/characters of new password
		validatePassword(newPass);
		
		// Passed the gauntlet. Update their password.
		currentUser.setPasswordHash(Database.hashPassword(newPass));
		
		// Remove 'password expired' state since they just changed it.
		currentUser.setPasswordExpired(false);
		currentUser.save();
	}

	/**
	 * Validates new password. Ensures it is >= 6 characters and contains
	 * alphabetical and numerical characters.
	 * 
	 * @param password
	 *            password to test
	 * @throws Exception
	 */
	public static void validatePassword(String password) throws Exception {
		// The old password is verified first, so the rule errors below are only shown to a caller
		// who knows it.
		if (password.length() < 6) {
			throw new Exception("Passwords must be at least 6 characters long");
		}

		// Only ASCII letters and digits satisfy these two patterns.
		if (!password.matches(".*[A-Za-z].*$")) {
			throw new Exception("Passwords must contain at least one letter");
		}

		if (!password.matches(".*[0-9].*$")) {
			throw new Exception("Passwords must contain at least one number");
		}
	}
}
