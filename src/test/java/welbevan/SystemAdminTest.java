/*
 * Tests the system administration module through its view, with a reset database and a test mail
 * server started for each test and stopped afterwards. setUp creates an administrator and an
 * ordinary user, starts the module on the event thread with the administrator logged in, refreshes
 * the view and takes its first EntityList as the user list. Tests cover module visibility,
 * new-user checks and the mailed password, editing, unlocking and deleting a user, the stored
 * limit on failed logins, and the mail settings.
 */
package welbevan;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.TestMail;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.editor.entity.UserEditorPanelView;
import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

public class SystemAdminTest {

	private ActiveState state = ActiveState.getInstance();
	private SystemAdmin sysAdmin;
	private SystemAdminView view;
	private EntityList<User> usersList;
	private GreenMail mail;
	private User ann;
	private User bob;

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		mail = TestMail.start();
		// The third argument makes ann an administrator, as onlyAdministratorsSeeTheModule relies
		// on.
		ann = TestDatabase.user("ann", "secret99", true);
		bob = TestDatabase.user("bob", "secret99", false);
		Gui.onEdt(() -> {
			sysAdmin = new SystemAdmin();
			sysAdmin.start(state);
			state.setModuleController(() -> sysAdmin);
			state.setUser(ann);
			view = (SystemAdminView) sysAdmin.getView();
			// The view is filled before the user list is looked up.
			view.updateAllComponents();
		});
		usersList = Gui.all(view, EntityList.class).get(0);
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	private UserEditorPanelView editor() {
		List<UserEditorPanelView> editors = Gui.all(view, UserEditorPanelView.class);
		return editors.isEmpty() ? null : editors.get(0);
	}

	/** Whether the label with this text is marked invalid by its tooltip. */
	private static boolean marked(UserEditorPanelView editor, String label) {
		for (JLabel l : Gui.all(editor, JLabel.class)) {
			if (label.equals(l.getText())) {
				return l.getToolTipText() != null;
			}
		}
		throw new AssertionError("no label " + label);
	}

	@Test
	public void onlyAdministratorsSeeTheModule() throws Exception {
		assertTrue(sysAdmin.shouldBeVisible());
		Gui.onEdt(() -> state.setUser(bob));
		assertFalse(sysAdmin.shouldBeVisible());
	}

	@Test
	public void newUserNeedsEveryFieldAndAFreeName() throws Exception {
		Gui.onEdt(view.getAddMenuItems().get(0)::doClick);
		UserEditorPanelView editor = editor();
		// The cases are a taken name, an empty first name, an empty e-mail, and a valid row; only
		// the last enables Create.
		String[][] cases = { { "bob", "Carol", "King", "carol@localhost" }, { "carol", "", "King", "carol@localhost" },
				{ "carol", "Carol", "King", "" }, { "carol", "Carol", "King", "carol@localhost" } };
		for (String[] c : cases) {
			Gui.onEdt(() -> {
				editor.setProperty("username", c[0]);
				editor.setProperty("firstName", c[1]);
				editor.setProperty("lastName", c[2]);
				editor.setProperty("emailAddress", c[3]);
			});
			assertEquals(c == cases[3], Gui.button(editor, "Create").isEnabled());
			assertEquals(c[1].isEmpty(), marked(editor, "First Name"));
			assertEquals(c[3].isEmpty(), marked(editor, "E-Mail Address"));
		}
		Gui.click(editor, "Create");
		User carol = Database.manager().find(User.class, "username = ?", "carol")[0];
		// A new user must change the password, which the mail body carries after its last space,
		// and logging in with it returns the new user.
		assertTrue(carol.isPasswordExpired());
		String body = TestMail.lastBodyTo(mail, "carol@localhost");
		assertSame(carol, LoginFunctions.Login("carol", body.substring(body.lastIndexOf(' ') + 1).trim()));
		assertTrue(usersList.getModel().getAllEntities().contains(carol));
	}

	@Test
	public void editCancelUnlockAndDelete() throws Exception {
		bob.setLocked(true);
		bob.save();
		Gui.onEdt(() -> usersList.setSelectedEntity(bob));
		UserEditorPanelView editor = editor();
		assertEquals("bob", editor.getProperty("username"));
		Gui.onEdt(() -> editor.setProperty("firstName", "Robert"));
		Gui.click(editor, "Cancel");
		// Cancel restores the stored first name.
		assertEquals("bob", editor.getProperty("firstName"));

		Gui.onEdt(() -> {
			editor.setProperty("firstName", "Robert");
			editor.setProperty("isLocked", false);
			editor.setProperty("isAdmin", true);
		});
		Gui.click(editor, "Save");
		assertEquals("Robert", bob.getFirstName());
		assertTrue(bob.isAdmin());
		// Saving with the lock flag false lets bob log in again.
		assertSame(bob, LoginFunctions.Login("bob", "secret99"));

		// one's own administrator flag can't be changed
		Gui.onEdt(() -> usersList.setSelectedEntity(ann));
		// The first combo box of ann's own editor is disabled.
		assertFalse(Gui.all(editor(), javax.swing.JComboBox.class).get(0).isEnabled());

		Gui.onEdt(() -> usersList.setSelectedEntity(bob));
		Gui.Answerer answerer = Gui.answerOk();
		Gui.click(editor(), "Delete");
		answerer.stopAnswering();
		assertEquals(0, Database.manager().count(User.class, "username = ?", "bob"));
		assertFalse(usersList.getModel().getAllEntities().contains(bob));
	}

	@Test
	public void maximumLoginAttemptsIsStoredAndUsed() throws Exception {
		JSpinner spinner = Gui.all(view, JSpinner.class).get(0);
		// The default limit is 3; setting 1 is stored at once, so two wrong logins lock bob.
		assertEquals(3, spinner.getValue());
		Gui.onEdt(() -> spinner.setValue(1));
		assertEquals(1, LoginFunctions.getMaxFailedLogins());
		for (int i = 0; i < 2; i++) {
			try {
				LoginFunctions.Login("bob", "wrong1");
			} catch (Exception expected) {
			}
		}
		assertTrue(Database.manager().get(User.class, bob.getID()).isLocked());
	}

	@Test
	public void mailSettingsAreStoredAndUsed() throws Exception {
		List<JTextField> fields = Gui.all(view, JTextField.class);
		// Sorting by y puts the fields in on-screen order: index 1 holds the mail server and index
		// 2 the sender address.
		fields.sort((a, b) -> a.getY() - b.getY());
		assertEquals("localhost", fields.get(1).getText());
		Gui.onEdt(() -> fields.get(2).setText("admin@suite"));
		Gui.click(view, "Apply");
		Config from = Database.manager().find(Config.class, "name = ?", "mail_from")[0];
		// flush drops the cached values, so getValue reads the stored row.
		Database.manager().flush(from);
		assertEquals("admin@suite", from.getValue());

		// a server that isn't there makes the mail jobs fail, even after a mail went out
		UserManager.emailPassword("bob@localhost", "bob", "pw", "Bob", "Hello", "Your password: ");
		Gui.onEdt(() -> fields.get(1).setText("nowhere.invalid"));
		Gui.click(view, "Apply");
		String last = null;
		// The last failed login's message must report the mail error.
		for (int i = 0; i < 3; i++) {
			try {
				LoginFunctions.Login("bob", "wrong1");
			} catch (Exception e) {
				last = e.getMessage();
			}
		}
		assertTrue(last, last.contains("error occured while emailing"));
	}
}
