package valleria;

import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.EditorFactory;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.funcs.ProjectManager;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.Module;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

import net.java.ao.Entity;

/**
 * Module for a project's requirements; it swaps the editor shown in its view whenever an entity is
 * selected or created.
 */
public class RequirementsManager extends Module implements
		EntitySelectionListener, EditorContainer {

	RequirementsManagerView rmView;

	EditorFactory editorFactory;

	Editor entityEditor;

	public static final String moduleName = "Requirements Manager";

	@Override
	public void start(ActiveState state) {
		// State must be set before the view is built, since the view and factory receive this
		// module and may read it.
		this.state = state;
		this.rmView = new RequirementsManagerView(this);
		this.editorFactory = new EditorFactory(this);
	}

	/**
	 * If the user is viewing a project, allow the RequirementsManager Module
	 * to be activated
	 */
	@Override
	public boolean shouldBeEnabled() {
		// Enabled only while a project is open; other methods here read the project and may fail
		// without one.
		if (this.getState().getProject() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the RequirementsManager's current entity editor Automatically
	 * attempts to set the view of the given editor to be in the entity editor
	 * view
	 * 
	 * @param nextEditor
	 *            the editor to set as the RequirementsManager's entityEditor
	 */
	public void setEntityEditor(Editor nextEditor) {
		this.entityEditor = nextEditor;
		// A null editor clears the editor area of the view rather than leaving the previous one
		// visible.
		if (nextEditor != null) {
			this.rmView.changeEntityEditorView(nextEditor.getView());
		} else {
			this.rmView.changeEntityEditorView(null);
		}
	}

	/**
	 * Sets the RequirementsManager's current entity editor Automatically
	 * attempts to set the view of the given editor to be in the entity editor
	 * view Checks the current user's permission and adjusts the editor's
	 * editable status if appropriate
	 * 
	 * @param nextEditor
	 *            the editor to set as the RequirementsManager's entityEditor
	 * @param canRead
	 *            signals if user has permission to read the entity
	 * @param canCreate
	 *            signals if user has permission to create the entity
	 * @param canEdit
	 *            signals if user has permission to edit the entity
	 */
	public void setEntityEditor(Editor nextEditor, boolean canRead,
			boolean canCreate, boolean canEdit) {
		// An existing entity is not shown without the right to read it, and is read-only without
		// the right to edit it; the right to create does not count for it.
		if (!canRead) {
			nextEditor = null;
		}
		this.entityEditor = nextEditor;
		if (nextEditor != null && !canEdit) {
			nextEditor.setReadOnly();
		}
		if (nextEditor != null) {
			this.rmView.changeEntityEditorView(nextEditor.getView());
		} else {
			this.rmView.changeEntityEditorView(null);
		}
	}

	/**
	 * Fires the editor set request to the RequirementsManager upon entity
	 * selection Automatically determines the right editor through the
	 * EditorFactory
	 * 
	 * @param newSelection
	 *            the entity selected by the user and the entity to edit
	 */
	@Override
	public void entitySelectionChange(Entity newSelection) {
		// A null selection keeps the current editor instead of clearing it.
		if (newSelection != null) {
			this.setEntityEditor(this.editorFactory.getEditor(newSelection));
		}
	}

	/**
	 * Fires the editor set request to the RequirementsManager upon entity
	 * selection Automatically determines the right editor through the
	 * EditorFactory Checks the current user's permission and adjusts the
	 * editor's editable status if appropriate
	 * 
	 * @param newSelection
	 *            the entity selected by the user and the entity to edit
	 * @param canRead
	 *            signals if user has permission to read the entity
	 * @param canCreate
	 *            signals if user has permission to create the entity
	 * @param canEdit
	 *            signals if user has permission to edit the entity
	 */
	public void entitySelectionChange(Entity newSelection, boolean canRead,
			boolean canCreate, boolean canEdit) {
		if (newSelection != null) {
			this.setEntityEditor(
					this.editorFactory.getEditor(newSelection), canRead,
					canCreate, canEdit);
		}
	}

	/**
	 * Fires the editor set request to the RequirementsManager upon an entity
	 * creation request Automatically determines the right editor through the
	 * EditorFactory
	 * 
	 * @param newEntityType
	 *            the type of the new entity to instantiate in an editor
	 */
	public void newEntityCreator(Class<? extends Entity> newEntityType) {
		// Opens an editor for a not-yet-existing entity of the given type; no permission check is
		// applied here.
		this.setEntityEditor(this.editorFactory.getEditor(newEntityType));
	}

	/**
	 * Call-back for when an editor performs a save
	 */
	@Override
	public void onEditorSave() {
	}

	/**
	 * Returns the RequirementsManager's main view
	 */
	@Override
	public RequirementsManagerView getView() {
		return rmView;
	}

	/**
	 * Bind to the R key
	 * 
	 */
	public int getModuleKeyShortcut() {
		return KeyEvent.VK_R;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Returns an array of UserStory objects that are part of the backlog.
	 * 
	 * @return an array of zero or more UserStory objects.
	 */
	public UserStory[] getBacklog() {
		// Never returns null, so callers can iterate the result directly.
		UserStory[] backlog = ProjectManager.getBacklog(this.getState()
				.getProject());

		if (backlog == null) {
			return new UserStory[0];
		}
		return backlog;
	}

	/**
	 * Creates a new Iteration in the database and returns it.
	 * 
	 * @return the newly created and saved Iteration instance.
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public Iteration createIteration() throws SQLException {
		Iteration newIteration = Database.manager().create(Iteration.class);
		newIteration.setProject(this.getState().getProject());
		newIteration.setName(this.generateNewIterationName());
		newIteration.save();
		// Fires a PROJECT state change after saving so listeners reload project data including the
		// new iteration.
		this.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
		return newIteration;
	}

	/**
	 * Generates a default name for a new Iteration based on the current
	 * user's name.
	 * 
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public String generateNewIterationName() throws SQLException {
		String username = this.getState().getUser().getUsername();
		String baseName = username + "'s New Iteration";

		String curName = baseName;
		int nameIndex = 1;
		// Tries the base name, then suffixes starting at (2), e.g. "Ann's New Iteration", "Ann's
		// New Iteration (2)", "(3)"; the lookup spans all iterations, not only this project's.
		while (Database.manager().find(Iteration.class, "name = ?", curName).length > 0) {
			nameIndex++;
			curName = baseName + " (" + nameIndex + ")";
		}
		return curName;
	}

	/**
	 * Creates a new UserStory in the database and returns it.
	 * 
	 * @return the newly created and saved UserStory instance.
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public UserStory createUserStory() throws SQLException {
		UserStory newUserStory = Database.manager().create(UserStory.class);
		newUserStory.setProject(this.getState().getProject());
		// The author is the logged-in user, whose name also seeds the default title.
		newUserStory.setAuthor(this.getState().getUser());
		newUserStory.setTitle(this.generateNewUserStoryName());
		newUserStory.save();
		this.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
		return newUserStory;
	}
	
	/**
	 * Creates a new UserStory in the database and returns it.
	 * 
	 * @param iteration to add the created userstory to.
	 * @return the newly created and saved UserStory instance.
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public UserStory createUserStoryInIteration(Iteration iteration) throws SQLException {
		UserStory newUserStory = Database.manager().create(UserStory.class);
		newUserStory.setProject(this.getState().getProject());
		newUserStory.setAuthor(this.getState().getUser());
		newUserStory.setTitle(this.generateNewUserStoryName());
		// Same as createUserStory but attaches the story to the given iteration before the single
		// save.
		newUserStory.setIteration(iteration);
		newUserStory.save();
		this.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
		return newUserStory;
	}

	/**
	 * Generates a default title for a new UserStory based on the current
	 * user's name.
	 * 
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public String generateNewUserStoryName() throws SQLException {
		String username = this.getState().getUser().getUsername();
		String baseName = username + "'s New User Story";

		String curName = baseName;
		int nameIndex = 1;
		// Same numbering as iteration names but matched on title, e.g. "Bob's New User Story (2)"
		// when the first title exists.
		while (Database.manager().find(UserStory.class, "title = ?", curName).length > 0) {
			nameIndex++;
			curName = baseName + " (" + nameIndex + ")";
		}
		return curName;
	}

	/**
	 * Creates a new Feature in the database and returns it.
	 * 
	 * @return the newly created and saved Feature instance.
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public Feature createFeature() throws SQLException {
		Feature newFeature = Database.manager().create(Feature.class);
		newFeature.setProject(this.getState().getProject());
		newFeature.setAuthor(this.getState().getUser());
		newFeature.setTitle(this.generateNewFeatureName());
		newFeature.save();
		this.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
		return newFeature;
	}

	/**
	 * Generates a default title for a new Feature based on the current
	 * user's name.
	 * 
	 * @throws SQLException
	 *             on Database contact error.
	 */
	@Deprecated
	public String generateNewFeatureName() throws SQLException {
		String username = this.getState().getUser().getUsername();

		String baseName = username + "'s New Feature";

		String curName = baseName;
		int nameIndex = 1;
		// Same numbering as the other generators, matched against every feature's title.
		while (Database.manager().find(Feature.class, "title = ?", curName).length > 0) {
			nameIndex++;
			curName = baseName + " (" + nameIndex + ")";
		}
		return curName;
	}

	/**
	 * Returns a list of the user names for the current project, or null if
	 * there is no current project.
	 */
	public ArrayList<String> getUsersForProject() {
		ArrayList<String> userNames = new ArrayList<String>();
		// Returns null, not an empty list, when no project is open, unlike the array getters
		// below.
		if (this.getState().getProject() == null) {
			return null;
		}
		// Get the members from the project
		for (User member : this.getState().getProject().getMembers()) {
			userNames.add(member.getUsername());
		}
		return userNames;
	}

	/**
	 * gets an iteration list
	 */
	public Iteration[] getIterationList() {
		Project curProject = this.getState().getProject();
		if (curProject == null) {
			return new Iteration[0];
		}
		// Empty array when no project is open so callers need no null check.
		return curProject.getIterations();
	}

	/**
	 * get a Release list
	 */
	public Release[] getReleaseList() {
		Project curProject = this.getState().getProject();
		if (curProject == null) {
			return new Release[0];
		}

		return curProject.getReleases();
	}

	/** get an iteration list of names */
	public ArrayList<String> getIterationNamesForProject() {
		Project curProject = this.getState().getProject();
		ArrayList<String> iterationNames = new ArrayList<String>();
		if (curProject == null) {
			return null;
		}
		for (Iteration iteration : curProject.getIterations()) {
			iterationNames.add(iteration.getName());
		}

		// add the backlog to the list of strings
		iterationNames.add("Backlog");

		return iterationNames;
	}

	/** delete an iteration */
	public void deleteIteration(Iteration iteration) throws IOException {
		Editor.ConfirmResult choice = this.rmView
				.askYesNoCancelQuestion(
						"Delete Iteration",
						"Are you sure you want to delete this iteration, and all associated requirements?\n\"No\" will send all requirements in this iteration to the backlog.");

		// CANCEL leaves everything untouched; YES deletes the iteration's stories, NO moves them
		// to the backlog by clearing their iteration. Any other answer deletes only the iteration.
		if (choice == Editor.ConfirmResult.CANCEL) {
			return;
		} else if (choice == Editor.ConfirmResult.YES) {
			// Purge the associated user stories.
			for (UserStory u : iteration.getUserStories()) {
				try {
					Database.manager().delete(u);
				} catch (SQLException e) {
					// The database error is rethrown as IOException without its cause; stories
					// deleted before the failure stay deleted.
					throw new IOException(
							"A database error occured while deleting a user story associated with this iteration.");
				}
			}
		} else if (choice == Editor.ConfirmResult.NO) {
			for (UserStory u : iteration.getUserStories()) {
				u.setIteration(null);
				// Each story is saved one by one, so a failure partway leaves earlier stories
				// already in the backlog.
				u.save();
			}
		}

		try {
			// The iteration is removed only after its stories are dealt with so none keep pointing
			// at a deleted iteration.
			Database.manager().delete(iteration);
		} catch (SQLException e) {
			throw new IOException(
					"A database error occured while deleteing this iteration.");
		}

		// Views are refreshed only when deletion fully succeeded; a thrown exception skips it.
		this.rmView.updateAllComponents();
	}

	/**
	 * removes the editor from the view
	 */
	@Override
	public void closeEditor() {
		// Drops the reference so a later selection starts from no editor.
		this.entityEditor = null;
		this.rmView.closeEditorView();
	}
}
