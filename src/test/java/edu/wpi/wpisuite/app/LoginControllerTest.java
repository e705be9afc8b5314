/*
 * Tests the log-in flow end to end against an emptied database and an in-process mail server. Each
 * test opens a LoginController on the shared ActiveState and drives its windows through Gui:
 * missing or wrong database settings, the first administrator's forced password change, restoring
 * the last open project, forgotten passwords and new users. closed records whether the
 * controller's close listener fired, meaning the log-in finished.
 */
package edu.wpi.wpisuite.app;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.TestMail;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.database.DatabaseConfig;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.java.ao.EntityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

public class LoginControllerTest {

	private GreenMail mail;
	private LoginController controller;
	private boolean closed;

	@Before
	public void setUp() throws Exception {
		// The database is reset before the mail server starts, because TestMail.start writes its
		// settings into the database that reset empties.
		TestDatabase.reset();
		mail = TestMail.start();
	}

	@After
	public void tearDown() throws Exception {
		mail.stop();
		// Disposes every window so the next test's Gui.window finds no leftovers.
		for (Window w : Window.getWindows()) {
			Gui.onEdt(w::dispose);
		}
	}

	private void openLogin() throws Exception {
		Gui.onEdt(() -> {
			// Built on the event thread because it creates Swing windows.
			controller = new LoginController(ActiveState.getInstance());
			controller.addCloseListener(e -> closed = true);
		});
	}

	@Test
	public void settingsWindowOpensWithTheReasonAndItsSettingsAreUsed() throws Exception {
		EntityManager before = Database.manager();
		// With the settings file deleted the controller must open the settings window and say why.
		assertTrue(DatabaseConfig.instance().getFile().delete());
		openLogin();
		Window settings = Gui.window("Database Settings");
		assertNotNull(settings);
		boolean reasonShown = false;
		for (JLabel label : Gui.all(settings, JLabel.class)) {
			reasonShown |= label.getText().contains("No database settings");
		}
		assertTrue(reasonShown);

		List<JTextField> fields = Gui.all(settings, JTextField.class);
		// The connectTimeout value makes this URI differ from the one reset saved, so saving it
		// must build a new manager, which assertNotSame checks.
		String uri = TestDatabase.URI + "?connectTimeout=12345";
		Gui.onEdt(() -> {
			// JPasswordField extends JTextField, so the third field found is the password field.
			fields.get(0).setText(uri);
			fields.get(1).setText(TestDatabase.USER);
			fields.get(2).setText(TestDatabase.PASSWORD);
		});
		Gui.click(settings, "Save");
		assertFalse(settings.isShowing());
		assertNotNull(Gui.window("Login"));
		assertEquals(uri, DatabaseConfig.instance().getConfig().getProperty("uri"));
		assertNotSame(before, Database.manager());
	}

	@Test
	public void settingsThatCannotConnectKeepTheWindowOpen() throws Exception {
		openLogin();
		Gui.click(Gui.window("Login"), "Settings");
		Window settings = Gui.window("Database Settings");
		// A wrong password must make Save fail, keep the window open and leave settings that
		// cannot connect.
		Gui.onEdt(() -> Gui.all(settings, JPasswordField.class).get(0).setText("wrong"));
		Gui.click(settings, "Save");
		assertTrue(settings.isShowing());
		try {
			DatabaseConfig.instance().validateConfig();
			fail("a wrong password connected");
		} catch (Exception expected) {
		}
	}

	@Test
	public void firstAdministratorMustChooseANewPassword() throws Exception {
		openLogin();
		// Logging in as the built-in first administrator must open the Password Expired window
		// instead of closing the log-in.
		Gui.onEdt(() -> controller.login(Database.FIRST_ADMIN_USERNAME, Database.FIRST_ADMIN_PASSWORD));
		Window expired = Gui.window("Password Expired");
		assertNotNull(expired);
		assertFalse(closed);
		List<JPasswordField> fields = Gui.all(expired, JPasswordField.class);
		JButton change = (JButton) Gui.button(expired, "Change Password");
		// Refused pairs: a three-character password, two passwords that differ, and a
		// seven-character one; the eight-character newpass1 pair below is accepted.
		String[][] refused = { { "abc", "abc" }, { "newpass1", "newpass2" }, { "abcdefg", "abcdefg" } };
		for (String[] c : refused) {
			Gui.onEdt(() -> {
				fields.get(0).setText(c[0]);
				fields.get(1).setText(c[1]);
			});
			assertFalse(c[0] + "/" + c[1], change.isEnabled());
		}
		Gui.onEdt(() -> {
			fields.get(0).setText("newpass1");
			fields.get(1).setText("newpass1");
		});
		// Changing the password finishes the log-in; the new password then works and is no longer
		// expired.
		Gui.onEdt(change::doClick);
		assertTrue(closed);
		User admin = LoginFunctions.Login(Database.FIRST_ADMIN_USERNAME, "newpass1");
		assertTrue(admin.isAdmin());
		assertFalse(admin.isPasswordExpired());
	}

	@Test
	public void logInRestoresTheLastOpenProject() throws Exception {
		User bob = TestDatabase.user("bob", "secret99", false);
		Project project = Database.manager().create(Project.class);
		project.setName("Apollo");
		project.save();
		bob.setLastOpenProject(project);
		bob.save();
		openLogin();
		Gui.onEdt(() -> controller.login("bob", "secret99"));
		assertTrue(closed);
		// The active state must hold the same user and project objects as created above.
		assertSame(bob, ActiveState.getInstance().getUser());
		assertSame(project, ActiveState.getInstance().getProject());
	}

	@Test
	public void forgotPasswordMailsATemporaryPasswordAndUnlocks() throws Exception {
		User bob = TestDatabase.user("bob", "secret99", false);
		bob.setLocked(true);
		bob.save();
		openLogin();
		// Types bob into the input prompt and chooses OK on every pane, including the final
		// confirmation.
		Gui.Answerer answerer = Gui.answer(JOptionPane.OK_OPTION, "bob");
		Gui.click(Gui.window("Login"), "Forgot");
		List<String> messages = answerer.stopAnswering();
		// The last message is checked because the input prompt is recorded first.
		assertTrue(messages.toString(), messages.get(messages.size() - 1).contains("has been reset"));

		String body = TestMail.lastBodyTo(mail, "bob@localhost");
		// The temporary password is the last space-separated word of the mail body, so a body
		// ending "password is abc123" gives abc123.
		String tempPassword = body.substring(body.lastIndexOf(' ') + 1).trim();
		User reset = LoginFunctions.Login("bob", tempPassword);
		assertFalse(reset.isLocked());
		// The reset both unlocks the user and forces a new password at the next log-in.
		assertTrue(reset.isPasswordExpired());
	}

	@Test
	public void newUserGetsAMailedPasswordAndTakenNamesAreRefused() throws Exception {
		openLogin();
		// The same username is entered twice: the first attempt creates carol and mails her, the
		// second must be refused with exactly that one message.
		for (int attempt = 0; attempt < 2; attempt++) {
			Gui.click(Gui.window("Login"), "New User");
			Window form = Gui.window("New User");
			List<JTextField> fields = Gui.all(form, JTextField.class);
			// Sorted by vertical position so the order is username, first name, last name, e-mail.
			fields.sort((a, b) -> a.getY() - b.getY());
			Gui.onEdt(() -> {
				fields.get(0).setText("carol");
				fields.get(1).setText("Carol");
				fields.get(2).setText("King");
				fields.get(3).setText("carol@localhost");
			});
			Gui.Answerer answerer = Gui.answerOk();
			Gui.click(form, "OK");
			List<String> messages = answerer.stopAnswering();
			if (attempt == 1) {
				assertEquals("[A user with that username exists]", messages.toString());
			}
		}
		// One mail in all proves the refused attempt sent none.
		assertEquals(1, mail.getReceivedMessages().length);
		String body = TestMail.lastBodyTo(mail, "carol@localhost");
		User carol = LoginFunctions.Login("carol", body.substring(body.lastIndexOf(' ') + 1).trim());
		assertTrue(carol.isPasswordExpired());
		assertFalse(carol.isAdmin());

		Gui.click(Gui.window("Login"), "New User");
		Window form = Gui.window("New User");
		// Sends WINDOW_CLOSING as the title bar's close button would.
		Gui.onEdt(() -> form.dispatchEvent(new java.awt.event.WindowEvent(form, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertTrue("closing the form gives the log-in window back", Gui.window("Login").isFocusable());
	}
}
