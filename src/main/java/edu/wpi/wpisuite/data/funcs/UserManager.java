package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;

import java.io.IOException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.java.ao.DBParam;

/**
 * Manages user accounts, administrator rights and project permissions.
 */
public class UserManager {

	private static final int GENERATED_PASSWORD_LENGTH = 8;
	private static final String legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Creates a new user with a generated temporary password, emails the
	 * password to the user and stores the user in the database.
	 * 
	 * @param username Admin-provided username
	 * @param firstName Admin-provided first name
	 * @param lastName Admin-provided last name
	 * @param emailAddress Admin-provided email address
	 * @return User object
	 * @throws Exception Thrown if the username is taken or the email cannot be sent
	 */
	public static User create(String username, String firstName, String lastName, String emailAddress) throws Exception {

		// Generate a password, of length GENERATED_PASSWORD_LENGTH
		String randomPassword = generatePassword();

		// This check runs before the email is sent, so a taken username never triggers a mail. The
		// row is created later without any lock, so two concurrent calls can both pass this check.
		if(Database.manager().find(User.class, "username = ?", username).length > 0) throw new Exception("A user with that username exists");

		// Email the password to the user
		try {
			// The email is sent before the user row is created, so a failed send leaves no account
			// behind. A row created first would hold a password the user never received.
			emailPassword(emailAddress, username, randomPassword, firstName,
					"Welcome to WPISuite, " + firstName,
					"Welcome to WPISuite, " + username + "! "
							+ "Your username is: " + username
							+ ", and your temporary password is: ");

		} catch (Exception e) {
			// Any failure from the mail step, including a missing mail config in the database,
			// reaches the caller as an IOException carrying the original message.
			throw new IOException("Error sending email to user: "
					+ e.getMessage());

		}
		// After emailing the password to the user, store their temporary password
		User newUser = Database.manager().create(User.class, new DBParam("username", username));

		newUser.setFirstName(firstName);
		newUser.setLastName(lastName);
		newUser.setEmailAddress(emailAddress);
		// The user must change the mailed temporary password on first login. Only its hash is
		// stored, so the plain text exists only in the email.
		newUser.setPasswordExpired(true);
		newUser.setAdmin(false);
		newUser.setPasswordHash(Database.hashPassword(randomPassword));
		newUser.save();
		return newUser;
	}

	/**
	 * Emails a password to a user; the password is appended to the message.
	 * 
	 * @param emailAddress Address to send the email to
	 * @param username Username of the recipient
	 * @param password Password to send
	 * @param name Name of the recipient
	 * @param subject Email's subject
	 * @param emailMessage Email content preceding the password
	 * @throws MessagingException
	 * @throws NoSuchProviderException
	 * @throws SQLException
	 */
	public static void emailPassword(String emailAddress, String username,
			String password, String name, String subject, String emailMessage) throws NoSuchProviderException, MessagingException, SQLException {
		// The password goes last, so callers end the message with text that leads into it, such as
		// "temporary password is: ".
		emailMessage = emailMessage + password;

		emailSetupAndSend(emailAddress, emailMessage, subject);

	}

	/**
	 * Generates a random password of letters and digits.
	 * 
	 * @return randomly String-based password
	 */
	public static String generatePassword() {
		String newPassword = "";

		// SecureRandom picks each character uniformly from the 62 letters and digits, so 8
		// characters give 62^8 (about 2.2e14) possible passwords.
		for (int i = 0; i < GENERATED_PASSWORD_LENGTH; i++)
			newPassword += legalChars
					.charAt(random.nextInt(legalChars.length()));

		return newPassword;
	}

	/**
	 * Sets the super-user attribute on a given user
	 * to be admin.
	 * @param setter User making the change, who must be an administrator
	 * @param user User to be made an administrator
	 * @throws Exception Thrown if the setter is not an admin
	 */
	public static void setToBeAdmin(User setter, User user) throws Exception {

		if (!setter.isAdmin())
			throw new Exception("The setter is not an administrator");

		user.setAdmin(true);
		user.save();

	}

	/**
	 * Removes the super-user attribute from a given user.
	 * @param setter User making the change, who must be an administrator
	 * @param user User who is to no longer be an administrator
	 * @throws Exception Thrown if the setter is not an admin or tries to remove himself
	 */
	public static void removeAdmin(User setter, User user) throws Exception {

		// Nothing here stops two admins from removing each other, which could leave no
		// administrator.
		if (!setter.isAdmin())
			throw new Exception("The setter is not an administrator");

		// Usernames are compared rather than object identity, so an admin cannot revoke their own
		// rights even through a second User instance.
		if (setter.getUsername().equals(user.getUsername()))
			throw new Exception("The setter cannot remove himself");

		user.setAdmin(false);
		user.save();

	}
	
	/**
	 * Notifies a user and all administrators of an account lock out.
	 * 
	 * @param username Username of the locked account
	 * @throws NoSuchProviderException
	 * @throws MessagingException
	 * @throws SQLException
	 */
	public static void notifyAccountLockOut(String username) throws NoSuchProviderException, MessagingException, SQLException {
		// No match throws ArrayIndexOutOfBoundsException before any mail is sent.
		User thisUser = Database.manager().find(User.class, " username = ?", username)[0];
		User[] adminUsers = Database.manager().find(User.class, " admin = ?", 1);
		String emailAddress = thisUser.getEmailAddress();
		String userMailMessage = "Your account on WPI Suite, " + thisUser.getUsername() + 
				", has been locked. ";
		userMailMessage += "Please contact the system administrator to unlock your account "
				+ "or use the \"Forgot password?\" function on the login screen.";
		userMailMessage += "\n\n~The WPI Suite Team";
		// Mails are sent one at a time. A failure on the user's mail or on any admin's mail stops
		// the admins after it from being notified.
		emailSetupAndSend(emailAddress, userMailMessage, "Account Locked");
		String adminMailMessage = "User " + thisUser.getUsername() 
				+ " has been locked out of his/her account.";
		for(int i = 0; i < adminUsers.length; i++) {
			emailSetupAndSend(adminUsers[i].getEmailAddress(), adminMailMessage, "Account Locked");
		}
	}
	
	/**
	 * Sends an email to an email address with a given content
	 * subject.
	 * 
	 * @param emailAddress Address to send the email to
	 * @param emailMessage Email content
	 * @param emailSubject Email's subject
	 * @throws MessagingException Thrown if there's a problem with setup
	 * @throws NoSuchProviderException Thrown if the provider doesn't exist
	 * @throws SQLException Thrown if there's a problem with the database
	 */
	private static void emailSetupAndSend(String emailAddress,
			String emailMessage, String emailSubject) throws NoSuchProviderException, MessagingException, SQLException {

		final String mailProtocol;
		final String mailServer;
		final String mailUser;
		final String mailPassword;
		final String mailSender;
		// Get Config values
		Config[] mailProtocolConfigs = Database.manager().find(Config.class, "name = ?", "mail_protocol");
		// Each required mail key is checked in turn, and the first one missing throws
		// SQLException. Only the first row is used when duplicates exist.
		if (mailProtocolConfigs.length < 1) {
			throw new SQLException("No mail protocol defined in configuration");
		}

		mailProtocol = mailProtocolConfigs[0].getValue();

		Config[] mailServerConfigs = Database.manager().find(Config.class, "name = ?", "mail_server");
		if (mailServerConfigs.length < 1) {
			throw new SQLException("No smtp server defined in configuration");
		}

		mailServer = mailServerConfigs[0].getValue();

		// This query text has no space before "=", unlike the others; it behaves the same.
		Config[] mailUserConfigs = Database.manager().find(Config.class, "name= ?", "mail_user");
		if (mailUserConfigs.length < 1) {
			throw new SQLException("No smtp username defined in configuration");

		}

		mailUser = mailUserConfigs[0].getValue();
		Config[] mailPasswordConfigs = Database.manager().find(Config.class, "name = ?", "mail_password");
		if (mailPasswordConfigs.length < 1) {
			throw new SQLException("No smtp password defined in configuration");

		}

		mailPassword = mailPasswordConfigs[0].getValue();
		Config[] mailSenderConfigs = Database.manager().find(Config.class, "name = ?", "mail_from");
		if (mailSenderConfigs.length < 1) {
			throw new SQLException("No mail Sender defined in configuration");

		}
		mailSender = mailSenderConfigs[0].getValue();

		Properties prop = new Properties();
		prop.setProperty("mail.transport.protocol", mailProtocol);
		prop.setProperty("mail.smtp.auth", "true");
		// Port 465 with the SSL socket factory below means the connection is TLS from the start;
		// the configured server must accept implicit SSL on that port.
		prop.setProperty("mail.smtp.port", "465");
		prop.setProperty("mail.smtp.host", mailServer);
		prop.setProperty("mail.smtp.user", mailUser);
		prop.setProperty("mail.smtp.password", mailPassword);
		prop.setProperty("mail.smtp.from", mailSender);
		Authenticator auth = new Authenticator() {
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(mailUser, mailPassword);
			}
		};
		prop.setProperty("mail.smtp.socketFactory.class", 
				"javax.net.ssl.SSLSocketFactory");
		// With fallback off, a failed SSL connection throws instead of retrying in plain text.
		prop.setProperty("mail.smtp.socketFactory.fallback", "false");
		prop.setProperty("mail.smtp.socketFactory.port", "465");
		Session sMail = Session.getInstance(prop, auth);
		Transport tMail = sMail.getTransport();
		MimeMessage message = new MimeMessage(sMail);

		message.setSubject(emailSubject);
		message.setText(emailMessage);
		message.setHeader("X-Mailer", "Autogenerated e-mail from WPISuite");
		message.setSentDate(new Date());
		// The From header is always this fixed address. mail_from is used only as the SMTP
		// envelope sender via mail.smtp.from.
		message.setFrom(new InternetAddress(
				"noreply@suite-mailer.example"));
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(
				emailAddress));

		// The transport is closed even when sending throws.
		tMail.connect();
		try {
			tMail.sendMessage(message, message.getRecipients(Message.RecipientType.TO));
		} finally {
			tMail.close();
		}
	}
	
	/**
	 * Returns the permissions a user has on a project.
	 * 
	 * @param user User to acquire permission
	 * @param project Project to acquire permission
	 * @return Hashmap: Permission on a project, empty if the user is not a member
	 */
	public static HashMap<String, Boolean> getPermissions(User user, Project project){
		// An empty map means the user has no membership row in the project. Callers must not
		// assume the keys exist.
		HashMap<String, Boolean> permissions= new HashMap<String,Boolean>(); 
		ProjectMember pm = null;
		try{
			ProjectMember[] assocs = Database.manager().find(ProjectMember.class, "projectID = ? and memberID = ?",project, user);
			// With several membership rows for the same pair, only the first is used.
			if(assocs.length==0)
				return permissions;
			else
				pm=assocs[0];
		} 
		catch(SQLException e){
			// A failed lookup grants nothing: the map is returned empty.
			e.printStackTrace();
			return permissions;
		}
		permissions.put("canReadUserStory",pm.canReadUserStory());
		permissions.put("canCreateUserStory", pm.canCreateUserStory());
		permissions.put("canEditUserStory", pm.canEditUserStory());
		permissions.put("canReadFeature",pm.canReadFeature());
		permissions.put("canCreateFeature", pm.canCreateFeature());
		permissions.put("canEditFeature", pm.canEditFeature());
		permissions.put("canReadIteration",pm.canReadIteration());
		permissions.put("canCreateIteration", pm.canCreateIteration());
		permissions.put("canEditIteration", pm.canEditIteration());
		permissions.put("canReadRelease",pm.canReadRelease());
		permissions.put("canCreateRelease", pm.canCreateRelease());
		permissions.put("canEditRelease", pm.canEditRelease());
		// Only this overload includes isAdmin. The ProjectMember overload below leaves it out, so
		// a map from that overload passed to setPermissions fails on the missing key.
		permissions.put("isAdmin", pm.isAdmin());
		return permissions;
	}
	
	/**
	 * Get all permissions associated with a ProjectMember (except isAdmin)
	 * @param pm the full ProjectMember object to access
	 * @return the hashmap of permissions on that object
	 */
	public static HashMap<String,Boolean> getPermissions(ProjectMember pm) {
		// Unlike the User/Project overload, this one does no lookup and never returns an empty
		// map. pm must be non-null.
		HashMap<String,Boolean> permissions = new HashMap<String,Boolean>();
		
		permissions.put("canReadUserStory",pm.canReadUserStory());
		permissions.put("canCreateUserStory", pm.canCreateUserStory());
		permissions.put("canEditUserStory", pm.canEditUserStory());
		permissions.put("canReadFeature",pm.canReadFeature());
		permissions.put("canCreateFeature", pm.canCreateFeature());
		permissions.put("canEditFeature", pm.canEditFeature());
		permissions.put("canReadIteration",pm.canReadIteration());
		permissions.put("canCreateIteration", pm.canCreateIteration());
		permissions.put("canEditIteration", pm.canEditIteration());
		permissions.put("canReadRelease",pm.canReadRelease());
		permissions.put("canCreateRelease", pm.canCreateRelease());
		permissions.put("canEditRelease", pm.canEditRelease());
		
		return permissions;
	}
	
	
	/**
	 * Sets the permissions of a user to those in the permissions table
	 * (including isAdmin)
	 * @param user User to set the permissions on
	 * @param perms New hashmap of permissions
	 * @param proj Project to change permissions on
	 * @throws SQLException if the membership could not be looked up
	 */
	public static void setPermissions(User user, HashMap<String,Boolean> perms, Project proj) throws SQLException {
		ProjectMember pm = null;
		try{
			pm=Database.manager().find(ProjectMember.class, "projectID = ? and memberID= ?",proj.getID(),user.getID())[0];
		} 
		catch(SQLException e){
			// A failed lookup reaches the caller, and no setter runs.
			e.printStackTrace();
			throw e;
		}
		// If the find matches no row, the array index fails before any setter runs.
		pm.setCanCreateUserStory(perms.get("canCreateUserStory"));
		pm.setCanEditUserStory(perms.get("canEditUserStory"));
		pm.setCanReadUserStory(perms.get("canReadUserStory"));
		pm.setCanCreateFeature(perms.get("canCreateFeature"));
		pm.setCanEditFeature(perms.get("canEditFeature"));
		pm.setCanReadFeature(perms.get("canReadFeature"));
		pm.setCanCreateRelease(perms.get("canCreateRelease"));
		pm.setCanEditRelease(perms.get("canEditRelease"));
		pm.setCanReadRelease(perms.get("canReadRelease"));
		pm.setCanCreateIteration(perms.get("canCreateIteration"));
		pm.setCanEditIteration(perms.get("canEditIteration"));
		pm.setCanReadIteration(perms.get("canReadIteration"));
		pm.setAdmin(perms.get("isAdmin"));
		pm.save();
	}
}
