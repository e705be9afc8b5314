package edu.wpi.wpisuite.database;

import edu.wpi.wpisuite.data.ActiveMatrixRelation;
import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;

import net.java.ao.DBParam;
import net.java.ao.DefaultPolymorphicTypeMapper;
import net.java.ao.EntityManager;
import net.java.ao.types.DatabaseType;
import net.java.ao.types.TypeManager;

/**
 * Access to the database named by the settings in DatabaseConfig. The schema is created on first
 * use, and an empty database gets its first administrator.
 */
public class Database {

	/**
	 * The first administrator's name and temporary password, which the first log-in must change.
	 */
	public static final String FIRST_ADMIN_USERNAME = "admin";
	public static final String FIRST_ADMIN_PASSWORD = "changeme1";

	private static EntityManager manager;
	private static String managerSettings;

	static {
		TypeManager.getInstance().addType(new IntArrayType());
	}

	/**
	 * @return the one entity manager, built again when the saved settings have changed
	 */
	public static synchronized EntityManager manager() {
		DatabaseConfig config = DatabaseConfig.instance();
		String settings = config.getUri() + "\n" + config.getUser() + "\n" + config.getPassword();
		if (manager == null || !settings.equals(managerSettings)) {
			EntityManager newManager = new EntityManager(currentCatalogOnly(config.getUri()), config.getUser(),
					config.getPassword());
			newManager.setPolymorphicTypeMapper(new DefaultPolymorphicTypeMapper(Feature.class, UserStory.class));
			try {
				newManager.migrate(ActiveMatrixRelation.class, Config.class, Feature.class, Iteration.class,
						Project.class, ProjectMember.class, Release.class, TraceabilityAssociation.class,
						TraceabilityMatrix.class, TraceabilityMatrixCriteria.class, TraceabilityMatrixCriterion.class,
						User.class, UserStory.class);
				if (newManager.count(User.class) == 0) {
					User admin = newManager.create(User.class, new DBParam("username", FIRST_ADMIN_USERNAME));
					admin.setFirstName("System");
					admin.setLastName("Administrator");
					admin.setEmailAddress("admin@localhost");
					admin.setPasswordHash(hashPassword(FIRST_ADMIN_PASSWORD));
					admin.setAdmin(true);
					admin.setLocked(false);
					admin.setPasswordExpired(true);
					admin.save();
				}
			} catch (SQLException e) {
				throw new RuntimeException("Could not set up the database: " + e.getMessage(), e);
			}
			manager = newManager;
			managerSettings = settings;
		}
		return manager;
	}

	/**
	 * MySQL's driver otherwise shows the schema of every database on the server, and the schema
	 * would be compared with another database's tables.
	 */
	private static String currentCatalogOnly(String uri) {
		if (!uri.startsWith("jdbc:mysql:") || uri.contains("nullCatalogMeansCurrent")) {
			return uri;
		}
		return uri + (uri.contains("?") ? "&" : "?") + "nullCatalogMeansCurrent=true";
	}

	/**
	 * @return the hex SHA-256 digest of the password
	 */
	public static String hashPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return n parameter marks for an IN clause, e.g. "?,?,?" for 3
	 */
	public static String questionMarks(int n) {
		return joinCopies("?", n, ",");
	}

	/**
	 * @return n copies of s with sep between them
	 */
	public static String joinCopies(String s, int n, String sep) {
		return String.join(sep, Collections.nCopies(n, s));
	}

	/**
	 * Stores an int[] as its numbers separated by commas.
	 */
	private static class IntArrayType extends DatabaseType<int[]> {

		IntArrayType() {
			super(Types.VARCHAR, 255, int[].class);
		}

		@Override
		public String getDefaultName() {
			return "VARCHAR";
		}

		@Override
		public void putToDatabase(int index, PreparedStatement stmt, int[] value) throws SQLException {
			stmt.setString(index, valueToString(value));
		}

		@Override
		public String valueToString(Object value) {
			StringBuilder out = new StringBuilder();
			for (int i : (int[]) value) {
				out.append(out.length() > 0 ? "," : "").append(i);
			}
			return out.toString();
		}

		@Override
		public int[] pullFromDatabase(EntityManager manager, ResultSet res, Class<? extends int[]> type, String field)
				throws SQLException {
			return defaultParseValue(res.getString(field));
		}

		@Override
		public int[] defaultParseValue(String value) {
			if (value == null) {
				return null;
			}
			if (value.isEmpty()) {
				return new int[0];
			}
			String[] parts = value.split(",");
			int[] out = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				out[i] = Integer.parseInt(parts[i].trim());
			}
			return out;
		}
	}
}
