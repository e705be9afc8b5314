package syvivia;

import edu.wpi.wpisuite.module.ModuleView;

import java.awt.CardLayout;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import syvivia.TraceabilityController.TraceabilityStep;

/**
 * This is the View associated with the TraceabilityController.
 */
public class TraceabilityView extends ModuleView {

	/**
	 * The Controller this view is associated with
	 */
	private TraceabilityController controller;
	
	/**
	 * We need a card layout in order to activate views that are particularly associated with certain
	 * steps in the traceability process.
	 */
	private CardLayout layout;
	
	/**
	 * Intentionally empty: this module adds no menu items.
	 */
	@Override
	public void initAddMenuItems() {}
	
	@Override
	public void updateAllComponents() {
		controller.updateSelected();
	}

	public TraceabilityView(TraceabilityController traceability) {
		super(traceability, new ImageIcon("resources/OtherIcons/Traceability.PNG"));
		controller = traceability;
		initLayout();
	}
	
	/**
	 * Each step's panel becomes a card keyed by the enum name, and selectStep shows cards using
	 * that same key. The controller's step map must be filled before this runs.
	 */
	private void initLayout() {
		layout = new CardLayout();
		this.setLayout(layout);
		
		for(TraceabilityStep step : TraceabilityStep.values())
			this.add(step.toString(), controller.getStepView(step));
	}
	
	/**
	 * Selects the desired view in the layout
	 * @param step The step whose view to select
	 */
	public void selectStep(TraceabilityStep step) {
		layout.show(this, step.toString());
	}

	public void error(String message) {
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}


}
