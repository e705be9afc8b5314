package obnofen;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.funcs.IterationManager;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.Module;

import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Allows the user to generate a "Velocity Report" for a selected set of iterations.
 * Displays a chart and a table of the estimated and actual units for each selected iteration.
 */

public class Velocity extends Module implements ActiveStateListener{
	
	private VelocityView view;
	
	public static final String moduleName = "Velocity Report";

	/**
	 * Starts Velocity Module with state's info
	 */
	public void start(ActiveState state) {
		// The state must be stored before the view is built, because VelocityView's constructor
		// calls back into getSelectableIterations, which reads getState().
		this.state = state;
		state.registerListener(this);
		view = new VelocityView(this);
	}

	/**
	 * Returns VelocityView of the Velocity Module
	 */
	@Override
	public VelocityView getView() {
		return view;
	}

	/**
	 * Checks if the project has been initialized
	 */
	public boolean shouldBeEnabled() {
		//As long as we have access to a project this module should enable
		if(getState().getProject() != null)
			return true;
		return false;
	}

	/**
	 *Getter method
	 */
	public String getModuleName() {
		return moduleName;
	}

	public int getModuleKeyShortcut() {
		return KeyEvent.VK_V;
	}

	public List<Iteration> getOrderedIterations() {
		if(view == null){
			return Collections.emptyList();
		}
		// Until start has built the view this returns an empty list; after that it is the tree's
		// checked iterations, sorted by IterationManager.
		return IterationManager.sort(view.getSelectedIterations());
	}

	public List<Iteration> getSelectableIterations() {
		return IterationManager.getOrderedIterations(getState().getProject());
	}

	public void stateChange(ActiveStateEvent event) {
		// Only refreshes when this module is the active one and the event is a project change, so
		// inactive modules skip the chart and table rebuild.
		if(this == getState().getModule()
				&& event.getType().equals(ActiveStateEvent.ActiveStateEventType.PROJECT))
		{
			view.updateAllComponents();
		}  
	}

	/**
	 * The iterations argument is not used; the view rereads the checked set from its tree.
	 */
	public void updateSelectedIterations(Collection<Iteration> iterations) {
		view.updateSelectedIterations();
		
	}
}
