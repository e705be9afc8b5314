package edu.wpi.wpisuite.module;

/**
 * Tells the active state which module's tab is selected.
 */
public interface IActiveModuleController {
	Module getActiveModule();
}
