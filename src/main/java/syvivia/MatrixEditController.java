/*
 * Acts as the edit step of the Traceability workflow. It builds the edit view with the column
 * criteria panel on the left and the row criteria panel on the right. Each update shows the active
 * matrix's name. Name edits and the return action are passed on to the TraceabilityController.
 */
package syvivia;

import criteria.CriteriaController;

import edu.wpi.wpisuite.data.TraceabilityMatrix;

public class MatrixEditController implements TraceabilityStepController{
	private TraceabilityController controller;
	private MatrixEditView view;

	public MatrixEditController(TraceabilityController controller,
			CriteriaController rowController,
			CriteriaController colController) {
		this.controller = controller;
		view = new MatrixEditView(this);
		
		view.setFromCriteriaView(colController.getView());
		view.setToCriteriaView(rowController.getView());
	}

		@Override
	public MatrixEditView getView() {
		return view;
	}

	@Override
	public void update() {
		TraceabilityMatrix activeMatrix = controller.getActiveTraceabilityMatrix();
		// When no matrix is active, an empty string is shown so the field is cleared rather than
		// left holding a previous matrix's name.
		String name = "";
		if(activeMatrix != null)
			name = activeMatrix.getName();
		view.setMatrixName(name);
		
	}

	public void selectReturn() {
		controller.returnToActiveMatrix();
		
	}

	public void matrixNameChanged(String matrixName) {
		controller.changeActiveMatrixName(matrixName);
		
	}

	public String getMatrixName() {
		return view.getMatrixName();
	}
}
