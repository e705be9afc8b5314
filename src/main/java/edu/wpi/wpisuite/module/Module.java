package edu.wpi.wpisuite.module;

/**
 * A plug-in of the suite: it is started with the active state and shows one view in its own tab.
 */
public abstract class Module {

	/**
	 * Null until start is called, so getState returns null before that.
	 */
	protected ActiveState state;

	public ActiveState getState() {
		return state;
	}

	/**
	 * Called once by the suite after the module is loaded.
	 * @param state the active state shared by every module
	 */
	public void start(ActiveState state) {
		this.state = state;
	}

	public abstract ModuleView getView();

	public abstract String getModuleName();

	public abstract int getModuleKeyShortcut();

	/**
	 * Defaults to the module name; override to show other text in the menu.
	 */
	public String getMenuDescription() {
		return getModuleName();
	}

	/**
	 * @return whether the module's tab is shown for the current state
	 */
	public boolean shouldBeVisible() {
		return true;
	}

	/**
	 * @return whether the module's tab can be chosen for the current state
	 */
	public boolean shouldBeEnabled() {
		return true;
	}

	/**
	 * Lets a module register its listeners on the active state once its view exists.
	 */
	protected void registerListeners() {
	}
}
