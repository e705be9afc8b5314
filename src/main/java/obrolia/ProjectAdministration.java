package obrolia;

import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.entity.ProjectEditor;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.Module;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import net.java.ao.Query;

/**
 * This class is where the behavior of the project administration module is implemented.
 * It is loaded through the {@link Activator} class.
 * @see Activator
 * @see Module
 * @see EditorContainer
 */
public class ProjectAdministration extends Module implements EditorContainer {

	/** The GUI container for the project administration module */
	ProjectAdministrationView view;

	/** The editor container for the project administration module */
	private ProjectEditor projectEditor;
	
	/** The name of the Project Administration module */
	public static final String moduleName = "Project Administration";

	/**
	 * This is the method that is called when it's time to initialize this
	 * module. It creates the project editor and the view, and loads the
	 * active project into the editor.
	 */
	public void start(ActiveState state) {
		// The active state must be set before the editor and view are built, because updateEditor
		// reads the active project from it.
		this.state = state;
		projectEditor = new ProjectEditor(this);
		view = new ProjectAdministrationView(this);
		/*
		 * This is how this module can use view's as defined inside the
		 * infrastructure module.
		 */
		view.setEditorView(projectEditor.getView());
		// Runs last so the editor view is already attached to the module view when the active
		// project is loaded.
		updateEditor();
	}

	/**
	 * This method defines whether this module should be enabled whenever a new
	 * project is selected by the user.
	 */
	@Override
	public boolean shouldBeEnabled() {
		return true; // should this module be enabled on a new active state
	}

	/**
	 * All modules should include a module key shortcut, which is the value
	 * KeyEvent.VK_* with the module's relevant key listed in place of '*'.
	 */
	@Override
	public int getModuleKeyShortcut() {
		return KeyEvent.VK_P;
	}

	/**
	 * This method will be used to provide a display name to the Infrastructure
	 * module. Each module is required to override this method to ensure that
	 * the correct name is displayed.
	 */
	@Override
	public String getModuleName() {
		return moduleName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.wpi.wpisuite.module.Module#getView()
	 */
	@Override
	public ModuleView getView() {
		return view;
	}

	/**
	 * When the remove button is pressed, all the selected users in the member list will be removed
	 * from the project and the view will be updated
	 * @param evt the action event that triggers this method
	 */
	protected void removeUsersButtonActionPerformed(ActionEvent evt) {
		// Each selected member loses both the project membership and any user story ownership
		// within the active project; null entries are skipped.
		for(User u : view.getUsersList().getSelectedEntities()){
			if (u != null && removeUserFromProject(u,getState().getProject())) {
				removeUserFromUserStory(u, getState().getProject());
			}
		}
		view.updateAllComponents();
	}

	/**
	 * When the add button is pressed, all the selected users in the list of non-project-members will be
	 * added to the project and the view will be updated
	 * @param evt the action event that triggers this method
	 */
	protected void addUsersButtonActionPerformed(ActionEvent evt) {
		for(User u : view.getOtherUsersList().getSelectedEntities()){
			boolean alreadyInProject = false;

			if (u != null) {
				// Membership is read again for every selected user, so a user already in the
				// project is never given a second ProjectMember row.
				User[] usersInProject = getState().getProject().getMembers();

				for (User member : usersInProject){
					if (u.equals(member)){
						alreadyInProject = true;
						break;
					}
				}
				if (!alreadyInProject){
					addUserToProject(u,getState().getProject());
				}
			}
		}
		view.updateAllComponents();
	}

	/**
	 * Adds a user to the project associated with the project administration module
	 * @param u The user to add to the project
	 * @param p The project to which the user should be added
	 */
	protected void addUserToProject(User u, Project p) {
		if (u != null) {
			try {
				// Membership is a separate ProjectMember row linking project and user, and only
				// becomes persistent through save.
				ProjectMember association = Database.manager().create(ProjectMember.class);
				association.setProject(p);
				association.setMember(u);
				association.save();	
			}
			catch (SQLException e) {
				// A failed insert is shown to the user; the refresh that follows lists the real
				// members.
				e.printStackTrace();
				view.popErrorMessage(e);
			}
		}
	}

	/**
	 * Adds multiple users to the project associated with the project administration module
	 * These users are specified in an array
	 * @param users An array of all of the users to add to the project
	 * @param p The project to which the users should be added
	 */
	protected void addUsersToProject(User[] users, Project p) {
		if (users != null) {
			for (User u: users){
				addUserToProject(u,p);
			}
		}
	}

	/**
	 * Removes a user from the project associated with the project administration module
	 * @param u the user to remove from the project
	 * @param p the project from which the user should be removed
	 * @return false if the membership could not be removed
	 */
	protected boolean removeUserFromProject(User u, Project p) {
		if (u != null) {
			try {
				ProjectMember[] associations = Database.manager().find(ProjectMember.class, "projectID = ? AND memberID = ?", p, u);
				// Deletes every matching association, so duplicate membership rows for the same
				// pair are all removed.
				Database.manager().delete(associations);	
			}
			catch (SQLException e) {
				e.printStackTrace();
				view.popErrorMessage(e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes a user from all of the user stories of the project associated with
	 * the project administration module
	 * @param u the user to remove from the user stories
	 * @param p the project containing the user stories
	 */
	protected void removeUserFromUserStory(User u, Project p){
		if (u != null){
			UserStory[] userStories = null;

			try {
				// Only stories owned by u in project p are selected; other owners' stories are
				// left unchanged.
				userStories = Database.manager().find(UserStory.class, "ownerID = ? AND projectID = ?", u, p);
			} catch (SQLException e) {
				// When the query throws, the error is shown and no story is changed.
				e.printStackTrace();
				view.popErrorMessage(e);
				return;
			}

			for (int i = 0; i < userStories.length; i++){
				// Ownership is cleared rather than the story being deleted, so the story stays in
				// the project with no owner.
				userStories[i].setOwner(null);
				userStories[i].save();
			}
		}
	}

	/**
	 * Removes multiple users from the project associated with the project administration module
	 * These users are specified in an array
	 * @param users An array of all of the users to remove from the project
	 * @param p The project from which the users should be removed
	 */
	protected void removeUsersFromProjectAndUserStories(User[] users, Project p) {
		if (users != null) {
			for (User u: users){
				// Membership is removed before story ownership is cleared, the same order used by
				// the remove button handler; ownership stays when the membership could not go.
				if (removeUserFromProject(u,p)) {
					removeUserFromUserStory(u,p);
				}
			}
		}
	}



	/**
	 * Gets a list of all of the users who are not currently in the project
	 * @param p The project whose non-member list is being requested
	 * @return A user list of users who are not currently in the project
	 */
	public ArrayList<User> getAllNonProjectMembers(Project p){

		User[] projectMembers = p.getMembers();
		ArrayList<User> nonMembers = new ArrayList<User>();
		try {
			ArrayList<Object> queryArgs = new ArrayList<Object>();
			queryArgs.addAll(Arrays.asList(projectMembers));
			User[] result = null;
			// Without members there is no filter, so every user is returned, sorted by username.
			Query q = Query.select().order("username");

			if (queryArgs.size() > 0) {
				// One placeholder per member, bound to the member objects; for example, three
				// members produce "id NOT IN (?,?,?)".
				q = q.order("username").where("id NOT IN ("+Database.questionMarks(projectMembers.length)+")", queryArgs.toArray());
			}

			result = Database.manager().find(User.class, q);
			nonMembers.addAll(Arrays.asList(result));

		} catch (SQLException e) {
			// On a query failure the list is returned empty instead of throwing.
			e.printStackTrace();
		}
		return nonMembers;
	}

	/* (non-Javadoc)
	 * @see edu.wpi.wpisuite.module.Module#registerListeners()
	 */
	@Override
	protected void registerListeners() {
		getState().registerListener(new ActiveStateListener() {

			@Override
			public void stateChange(ActiveStateEvent event) {
				// Only refreshes while this module is the active one, so hidden modules do no
				// redraw work on every state change.
				if (ProjectAdministration.this == getState().getModule()) {
					view.updateAllComponents();
				}
			}

		});
	}


	/**
	 * Updates the name and description of the current project.
	 *
	 * @param name the new name of the project.
	 * @param description the new description of the project.
	 */
	public void updateCurrentProject(String name, String description) {
		Project p = this.getState().getProject();
		p.setName(name);
		p.setDescription(description);
		p.save();
	}
	/* (non-Javadoc)
	 * @see edu.wpi.wpisuite.components.editor.EditorContainer#closeEditor()
	 */
	@Override
	public void closeEditor() {
		projectEditor.setNewProject();
	}

	/* (non-Javadoc)
	 * @see edu.wpi.wpisuite.components.editor.EditorContainer#updateEditor()
	 */
	public void updateEditor() {
		projectEditor.setProject(this.getState().getProject());
	}

	/* (non-Javadoc)
	 * @see edu.wpi.wpisuite.components.editor.EditorContainer#createProject()
	 */
	public void createProject() {
		projectEditor.setNewProject();
	}
	
	/*
	 * (non-Javadoc)
	 * @see edu.wpi.wpisuite.components.editor.EditorContainer#onEditorSave()
	 */
	@Override
	public void onEditorSave() {
		// Makes the saved editor project the active project, which then notifies the registered
		// state listeners.
		getState().setProject(projectEditor.getProject());
	}
}
