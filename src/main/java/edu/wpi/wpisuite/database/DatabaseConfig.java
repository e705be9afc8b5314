package edu.wpi.wpisuite.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * The database connection settings (JDBC URI, user and password), kept in a properties file
 * outside the database: ~/.wpisuite/database.properties, or the file that the system property
 * wpisuite.database.config names.
 */
public class DatabaseConfig {

	private static final String URI = "uri";
	private static final String USER = "user";
	private static final String PASSWORD = "password";

	private static DatabaseConfig instance;

	private File file;
	private Properties config = new Properties();

	private DatabaseConfig() {
		String path = System.getProperty("wpisuite.database.config");
		file = path != null ? new File(path)
				: new File(new File(System.getProperty("user.home"), ".wpisuite"), "database.properties");
		try {
			getConfig();
		} catch (IOException e) {
			// no settings saved yet; getConfig reports it to the caller
		}
	}

	public static synchronized DatabaseConfig instance() {
		if (instance == null) {
			instance = new DatabaseConfig();
		}
		return instance;
	}

	/**
	 * Reads the settings file again.
	 * @return the settings
	 * @throws IOException if there is no settings file or it can't be read
	 */
	public Properties getConfig() throws IOException {
		if (!file.isFile()) {
			throw new IOException("No database settings have been saved yet (" + file + ").");
		}
		Properties read = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			read.load(in);
		} finally {
			in.close();
		}
		config = read;
		return config;
	}

	/**
	 * Opens a connection with the current settings.
	 * @throws Exception with the reason if the database can't be reached with them
	 */
	public void validateConfig() throws Exception {
		if (getUri().isEmpty()) {
			throw new Exception("No database URI is set.");
		}
		Connection connection = DriverManager.getConnection(getUri(), getUser(), getPassword());
		connection.close();
	}

	public String getUri() {
		return config.getProperty(URI, "");
	}

	public void setUri(String uri) {
		config.setProperty(URI, uri);
	}

	public String getUser() {
		return config.getProperty(USER, "");
	}

	public void setUser(String user) {
		config.setProperty(USER, user);
	}

	public String getPassword() {
		return config.getProperty(PASSWORD, "");
	}

	public void setPassword(String password) {
		config.setProperty(PASSWORD, password);
	}

	public File getFile() {
		return file;
	}

	/**
	 * Writes the settings to the settings file.
	 */
	public void save() throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			config.store(out, "WPI Suite database settings");
		} finally {
			out.close();
		}
	}
}
