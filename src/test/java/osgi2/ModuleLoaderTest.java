/*
 * End-to-end tests that start the whole program with the module loader and log in through the
 * login window. They then work the main window: one tab per module, toggling a module's tab from a
 * menu item, logging out, and editing the profile and password.
 */
package osgi2;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.app.WPISuite;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.database.Database;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class ModuleLoaderTest {

	/**
	 * Fills the first text field that is not a password field, since JPasswordField is itself a
	 * JTextField. It then fills the password, clicks Log In and returns the main window.
	 */
	private static Window logIn(String username, String password) throws Exception {
		Window login = Gui.window("Login");
		Gui.onEdt(() -> {
			Gui.all(login, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField))
					.findFirst().get().setText(username);
			Gui.all(login, JPasswordField.class).get(0).setText(password);
		});
		Gui.click(login, "Log In");
		return Gui.window("WPI Suite");
	}

	private static List<String> tabs(JTabbedPane pane) {
		String[] titles = new String[pane.getTabCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = pane.getTitleAt(i);
		}
		return Arrays.asList(titles);
	}

	@Test
	public void startShowsATabPerModuleAndLogOutReturnsToTheLogIn() throws Exception {
		TestDatabase.reset();
		TestDatabase.user("ann", "secret99", true);
		// The loader must find exactly these six modules, keyed by name.
		ModuleLoader loader = new ModuleLoader(ModuleLoader.pluginActivators());
		assertEquals(new HashSet<String>(Arrays.asList("Dashboard", "Project Administration",
				"Requirements Manager", "System Administration", "Traceability Matrix", "Velocity Report")),
				loader.modules.keySet());

		Gui.onEdt(() -> WPISuite.startprogram(loader));
		Window main = logIn("ann", "secret99");
		assertNotNull(main);
		JTabbedPane tabs = Gui.all(main, JTabbedPane.class).get(0);
		assertEquals(6, tabs.getTabCount());
		// Dashboard is selected first, and Velocity Report is disabled while no project is open.
		assertEquals("Dashboard", tabs.getTitleAt(tabs.getSelectedIndex()));
		// no project is open yet
		assertFalse(tabs.isEnabledAt(tabs.indexOfTab("Velocity Report")));

		JCheckBoxMenuItem velocity = (JCheckBoxMenuItem) Gui.button(main, "Velocity Report");
		// The first click on the menu item removes the Velocity Report tab, and the second click
		// brings it back.
		Gui.onEdt(velocity::doClick);
		assertFalse(tabs(tabs).contains("Velocity Report"));
		Gui.onEdt(velocity::doClick);
		assertTrue(tabs(tabs).contains("Velocity Report"));

		// Logging out hides the main window and shows the login window again.
		Gui.click(main, "Logout");
		assertFalse(main.isShowing());
		assertNotNull(Gui.window("Login"));
	}

	@Test
	public void profileEditsAndPasswordChange() throws Exception {
		TestDatabase.reset();
		User ann = TestDatabase.user("ann", "secret99", false);
		ModuleLoader loader = new ModuleLoader(ModuleLoader.pluginActivators());
		Gui.onEdt(() -> WPISuite.startprogram(loader));
		Window main = logIn("ann", "secret99");
		Gui.click(main, "Profile");
		Window profile = Gui.window("Profile");
		// Fields are used by position: 0 is changed to the new first name, and 3, 4 and 5 take the
		// old, new and repeated password.
		List<JTextField> fields = Gui.all(profile, JTextField.class);
		Gui.onEdt(() -> fields.get(0).setText("Annie"));
		// Every message dialog is answered OK and its text recorded, so the three messages can be
		// checked in order afterwards.
		Gui.Answerer answerer = Gui.answer(JOptionPane.OK_OPTION, null);
		Gui.click(profile, "Save Profile");
		Gui.onEdt(() -> {
			fields.get(3).setText("wrong1");
			fields.get(4).setText("better1");
			fields.get(5).setText("better1");
		});
		Gui.click(profile, "Change Password");
		Gui.onEdt(() -> fields.get(3).setText("secret99"));
		Gui.click(profile, "Change Password");
		List<String> messages = answerer.stopAnswering();
		assertEquals("[Your profile has been saved., Incorrect old password, Your password has been changed.]",
				messages.toString());
		assertEquals("Annie", Database.manager().get(User.class, ann.getID()).getFirstName());
		// Login with the new password must return the very same User object as ann.
		assertSame(ann, LoginFunctions.Login("ann", "better1"));
	}
}
