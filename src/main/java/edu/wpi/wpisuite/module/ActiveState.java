package edu.wpi.wpisuite.module;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.database.Database;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user, the active project and the active module, shared by every module.
 * Listeners are told synchronously of each change.
 */
public class ActiveState implements PropertyChangeListener {

	private static ActiveState instance;

	private User user;
	private Project project;
	private IActiveModuleController moduleController;
	private List<ActiveStateListener> listeners = new ArrayList<ActiveStateListener>();

	private ActiveState() {
	}

	public static synchronized ActiveState getInstance() {
		if (instance == null) {
			instance = new ActiveState();
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	public Project getProject() {
		return project;
	}

	public void setUser(User user) {
		this.user = user;
		fireStateChange(ActiveStateEvent.ActiveStateEventType.USER);
	}

	/**
	 * Sets the active project; a project that is set is remembered as the user's last open one.
	 */
	public void setProject(Project project) {
		this.project = project;
		rememberProject();
		fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
	}

	public void setState(User user, Project project) {
		this.user = user;
		this.project = project;
		rememberProject();
		fireStateChange(ActiveStateEvent.ActiveStateEventType.USER);
		fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
	}

	private void rememberProject() {
		if (user != null && project != null && user.getLastOpenProject() != project) {
			user.setLastOpenProject(project);
			user.save();
		}
	}

	public void registerListener(ActiveStateListener listener) {
		listeners.add(listener);
	}

	public void fireStateChange(ActiveStateEvent.ActiveStateEventType type) {
		if (type == ActiveStateEvent.ActiveStateEventType.PROJECT && project != null) {
			// The ORM keeps the old members of a relation when an entity moves into it (a story
			// dropped on an iteration), so every screen's reload reads past its caches.
			Database.manager().flushAll();
		}
		ActiveStateEvent evt = new ActiveStateEvent(this, type);
		for (ActiveStateListener l : new ArrayList<ActiveStateListener>(listeners)) {
			l.stateChange(evt);
		}
	}

	public void setModuleController(IActiveModuleController moduleController) {
		this.moduleController = moduleController;
	}

	/**
	 * @return the module of the selected tab, or null before the main window is built
	 */
	public Module getModule() {
		return moduleController == null ? null : moduleController.getActiveModule();
	}

	/**
	 * A change saved on the active user or project is passed on to the listeners.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == user) {
			fireStateChange(ActiveStateEvent.ActiveStateEventType.USER);
		} else if (evt.getSource() == project) {
			fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
		}
	}
}
