/*
 * Links the traceability matrix chooser panel to the main TraceabilityController. It builds its
 * view around the display controller's view, then fills that view through update(). Each user
 * action in the panel is handed straight to the TraceabilityController, which holds the active
 * matrix.
 */
package syvivia;

import edu.wpi.wpisuite.data.TraceabilityMatrix;

public class MatrixChooserController implements TraceabilityStepController {

	private TraceabilityController controller;
	private MatrixChooserView view;

	public MatrixChooserController(TraceabilityController controller,
			MatrixDisplayController displayController) {
		this.controller = controller;
		this.view = new MatrixChooserView(this, displayController.getView());
		update();
	}

	public void matrixSelectionChange(TraceabilityMatrix selectedEntity) {
		controller.setActiveTraceabilityMatrix(selectedEntity);
	}

	public void editSelected() {
		controller.editActiveMatrix();
	}

	public void deleteSelected() {
		controller.deleteActiveMatrix();
	}
	
	public void newSelected() {
		controller.newActiveMatrix();
	}

	public void selectMatrix(TraceabilityMatrix m) {
		view.setSelectedMatrix(m);
	}
	
	/**
	 * Options must be loaded before the selection is set, so that the active matrix can be found
	 * among the combo box's entries.
	 */
	public void update() {
		view.setMatrixOptions(controller.getMatrixOptions());
		selectMatrix(controller.getActiveTraceabilityMatrix());
	}

	public MatrixChooserView getView() {
		return view;
	}

}
