package edu.wpi.wpisuite;

import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.database.DatabaseConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.java.ao.DBParam;

/**
 * Points the program at the test database (settings from the system properties test.db.uri,
 * test.db.user and test.db.password) and empties it, so the next Database.manager() starts on an
 * empty database.
 */
public class TestDatabase {

	public static final String URI = System.getProperty("test.db.uri", "jdbc:mysql://localhost/wpisuite_test");
	public static final String USER = System.getProperty("test.db.user", "wpisuite");
	public static final String PASSWORD = System.getProperty("test.db.password", "wpisuite");

	private static int resets;

	static {
		// Static so the trust store is set before any SSL connection is made, including the
		// database's.
		TestMail.trustGreenMail();
	}

	public static void reset() throws Exception {
		// A new empty settings file per reset, so settings saved by an earlier test are not read.
		File settings = File.createTempFile("wpisuite-db", ".properties");
		settings.deleteOnExit();
		System.setProperty("wpisuite.database.config", settings.getPath());
		Connection connection = DriverManager.getConnection(URI, USER, PASSWORD);
		try (Statement st = connection.createStatement()) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery("SHOW TABLES")) {
				while (rs.next()) {
					tables.add(rs.getString(1));
				}
			}
			// Foreign key checks are off so the tables can be dropped in any order.
			st.execute("SET FOREIGN_KEY_CHECKS = 0");
			for (String table : tables) {
				// Backquoted so table names that are reserved words still drop.
				st.execute("DROP TABLE `" + table + "`");
			}
			st.execute("SET FOREIGN_KEY_CHECKS = 1");
		} finally {
			connection.close();
		}
		// a changed URI makes Database build a new manager, which sets up the emptied database
		DatabaseConfig config = DatabaseConfig.instance();
		// The timeout grows by one each reset, e.g. 60001, then 60002, so every URI differs; & is
		// used when the URI already has a query.
		config.setUri(URI + (URI.contains("?") ? "&" : "?") + "connectTimeout=" + (60000 + ++resets));
		config.setUser(USER);
		config.setPassword(PASSWORD);
		config.save();
		// Builds the new manager now, before the test runs.
		Database.manager();
	}

	/**
	 * Adds an unlocked user whose password is not expired; the e-mail address is name@localhost.
	 */
	public static User user(String username, String password, boolean admin) throws Exception {
		User user = Database.manager().create(User.class, new DBParam("username", username));
		user.setFirstName(username);
		user.setLastName("Tester");
		user.setEmailAddress(username + "@localhost");
		user.setPasswordHash(Database.hashPassword(password));
		user.setAdmin(admin);
		user.setLocked(false);
		user.setPasswordExpired(false);
		user.save();
		return user;
	}
}
