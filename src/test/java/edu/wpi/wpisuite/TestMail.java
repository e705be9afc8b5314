package edu.wpi.wpisuite;

import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.database.Database;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.mail.internet.MimeMessage;

import net.java.ao.DBParam;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * An in-process GreenMail SMTPS server on port 465, which the program's mail settings point at.
 */
public class TestMail {

	/**
	 * Makes the JVM trust GreenMail's certificate; must run before anything uses SSL.
	 */
	static void trustGreenMail() {
		// Copied to a file because javax.net.ssl.trustStore takes a file path, not a class-path
		// resource.
		try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
			File store = File.createTempFile("greenmail", ".p12");
			store.deleteOnExit();
			Files.copy(in, store.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			// Must match the password of the keystore resource.
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Starts the server and stores the mail settings in the test database.
	 */
	public static GreenMail start() throws Exception {
		// Authentication is disabled, so any mail user and password stored below are accepted.
		GreenMail mail = new GreenMail(new ServerSetup(465, "localhost", ServerSetup.PROTOCOL_SMTPS))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		String[][] settings = { { "mail_protocol", "smtp" }, { "mail_server", "localhost" },
				{ "mail_user", "suite" }, { "mail_password", "secret" }, { "mail_from", "suite@localhost" } };
		for (String[] s : settings) {
			Database.manager().create(Config.class, new DBParam("name", s[0]), new DBParam("value", s[1]));
		}
		return mail;
	}

	/** The body of the last mail to this address. */
	public static String lastBodyTo(GreenMail mail, String address) throws Exception {
		String body = null;
		// Every mail to the address is walked and the last body is kept; null if none arrived.
		for (MimeMessage m : mail.getReceivedMessagesForDomain(address)) {
			body = GreenMailUtil.getBody(m);
		}
		return body;
	}
}
