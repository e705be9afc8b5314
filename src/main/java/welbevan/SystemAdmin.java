package welbevan;

import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.EditorFactory;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.Module;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.event.KeyEvent;
import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.Query;

/**
 * The SystemAdmin Module allows an admin-role user to create new users, 
 * an admin role may be given. 
 *
 */

@SuppressWarnings("serial")
public class SystemAdmin extends Module implements EditorContainer {
	/**
	 * The UI connected to this module
	 */
	SystemAdminView systemAdminView;
	
	/**
	 * The EditorFactory associated with this module
	 */
	EditorFactory editorFactory;
	
	/**
	 * The module's name
	 */
	public static final String moduleName = "System Administration";
	
	
	/**
	 * The view must exist before setEditor, since it writes straight into it; calling it earlier
	 * would throw a NullPointerException. The mail settings are read when the view is updated,
	 * after log-in, once the database can be reached.
	 */
	public void start(ActiveState state) {
		this.state = state;
		systemAdminView = new SystemAdminView(this);
		
		// Prepare a new EditorFactory but don't display any editors
		editorFactory = new EditorFactory(this);
		// Passing null hides the editor pane, so the module opens with only the user list and
		// settings showing.
		setEditor(null);
	}

	@Override
	public int getModuleKeyShortcut() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public ModuleView getView() {
		return systemAdminView;
	}
	
	@Override
	public boolean shouldBeVisible() {
		// Hidden only when a user is logged in and is not an admin; with no user yet the module
		// still reports itself visible.
		if ((this.getState().getUser() != null) && (!this.getState().getUser().isAdmin())) {
			return false;
		} 
		return true;
	}
	
	/* Methods used by SystemAdminView */
	
	/**
	 * Removes the editor from the UI once an edit has been cancelled.
	 */
	@Override
	public void closeEditor() {
		systemAdminView.setEditorView(null);
	}
	/**
	 * Refresh the UI after an edit has been saved
	 */
	@Override
	public void onEditorSave() {
		systemAdminView.updateUsersList();
	}
	
	/**
	 * Returns all of the users in the database.
	 */
	public User[] getUsers() {
		try {
			// Ordered by username so the list in the view stays alphabetical after every refresh.
			return Database.manager().find(User.class, 
					Query.select().order("username"));
		} catch (SQLException e) {
			// On a database failure the error is shown and an empty array returned, so callers can
			// always iterate the result.
			systemAdminView.popErrorMessage(e);
			return new User[] {};
		}
	}
	/**
	 * Called when the user selects someone in the list of Users;
	 * displays an editor for the selected user.
	 */
	public void selectUser(User user) {
		// The factory is given the existing user, so the editor edits that record rather than
		// creating one.
		setEditor(editorFactory.getEditor(user));
	}
	
	/**
	 * Sets an editor for the view
	 * @param editor The editor whose view to set, or null to hide the editor
	 */
	public void setEditor(Editor editor) {
		// Stays null when no editor is given, which the view treats as a request to hide the
		// editor pane.
		EditorPanelView view = null;
		
		if (editor != null) {
			view = editor.getView();
		}

		systemAdminView.setEditorView(view);
	}
	
	/**
	 * Called when the user decides to create a new user
	 */
	public void addNewUser() {
		// The factory is given the User class, not an instance, which asks it for an editor that
		// creates a new user.
		setEditor(editorFactory.getEditor(User.class));
	}
	
	/**
	 * Initializes the system email settings text fields based on the config values
	 */
	public void resetEmailFields() {
		try {
			// All five fields are read before any is set, so one duplicate config aborts the whole
			// update and leaves the fields as they were.
			systemAdminView.setEmailFields(
					getConfigValue("mail_protocol"), getConfigValue("mail_server"),
					getConfigValue("mail_from"), getConfigValue("mail_user"),
					getConfigValue("mail_password"));
		} catch (Exception e) {
			// Catches the duplicate-config exception from getConfig as well as database errors.
			systemAdminView.popErrorMessage(e);
		}
	}
	
	/**
	 * Get the value of the first config being queried by name
	 * 
	 * @param configName The name of the config
	 * @return The config value, or an empty string if it is not set.
	 * @throws Exception If there are multiple configs with the given name
	 */
	private String getConfigValue(String configName) throws Exception {
		Config conf = getConfig(configName);
		if (conf == null) {
			// A missing config shows as an empty text field rather than null.
			return "";
		} else {
			return conf.getValue();
		}
	}
	
	/**
	 * Get the first config being queried by name
	 * 
	 * @param configName The name of the config to query
	 * @return The first Config in the database found by this name
	 * @throws Exception If there are multiple configs with the given name
	 */
	private Config getConfig(String configName) throws Exception {
		// Matches on the name column only; a name with no row gives null, and a name with two or
		// more rows is an error.
		Config[] confs = Database.manager().find(Config.class,
				"name = ?", new Object[]{configName});
		if (confs.length == 0) {
			return null;
		} else if (confs.length > 1) {
			// Refusing to pick one keeps reads and writes from silently using different rows for
			// the same setting.
			throw new Exception("Multiple conflicting configs found!");
		} else {
			return confs[0];
		}
	}
	
	/**
	 * Create a config with given values
	 * 
	 * @param configName The name of the config
	 * @param configValue The value of the config
	 * @throws SQLException
	 */
	private void createConfig(String configName, String configValue) throws SQLException {
		// Used only when no row with this name exists, which keeps names unique for later
		// getConfig calls.
		Database.manager().create(Config.class, new DBParam[]{
				new DBParam("name", configName),
				new DBParam("value", configValue)});
	}
	
	/**
	 * Set the value of the given config name
	 * 
	 * @param configName The name of the config
	 * @param configValue The new value of that config
	 * @throws Exception If there are multiple configs with the given name
	 */
	private void setConfigValue(String configName, String configValue) throws Exception {
		// Updates in place when one row exists, creates it when none does, and throws on
		// duplicates before writing anything for this name.
		Config conf = getConfig(configName);
		if (conf == null) {
			createConfig(configName, configValue);
		} else {
			conf.setValue(configValue);
			conf.save();
		}
	}
	
	/**
	 * Saves the system email settings based on the email settings text fields
	 * being set by the user.
	 */
	public void saveEmailSettings(String protocol, String server, String from, String username, String password) {
		// The keys must match those read in resetEmailFields, or saved values will not reappear in
		// the fields.
		try {
			// Saves run in order and stop at the first failure, so settings before it stay saved
			// and those after it do not.
			setConfigValue("mail_protocol", protocol);
			setConfigValue("mail_server", server);
			setConfigValue("mail_from", from);
			setConfigValue("mail_user", username);
			setConfigValue("mail_password", password);
		} catch (Exception e) {
			systemAdminView.popErrorMessage(e);
		}
	}
}
