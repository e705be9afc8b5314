package syvivia;

import criteria.CriteriaController;

import edu.wpi.wpisuite.data.ActiveMatrixRelation;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.Module;

import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import net.java.ao.DBParam;
import net.java.ao.RawEntity;

import org.apache.log4j.Logger;

/**
 * The Traceability module.
 * This Module implements it's own custom views based on state. These views represent steps
 * in the Traceability Matrix creation and editing.
 */
public class TraceabilityController extends Module implements ActiveStateListener{
	Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Enumerated Traceability Steps
	 * These are steps which may represent a particular state in Traceability
	 */
	public enum TraceabilityStep {
		/**
		 * This step represents an interface where a user edits the active matrix
		 */
		EDIT,
		/**
		 * This step represents a state where a user is choosing one of their associated matrices
		 */
		CHOOSE
	};
	
	/**
	 * The Traceability View
	 */
	private TraceabilityView view;
	
	/**
	 * The subcontrollers defined in Traceability
	 */
	private MatrixDisplayController matrixDisplayController;
	private Map<TraceabilityStep, TraceabilityStepController> stepMap;

	private MatrixEditController editController;
	
	private MatrixChooserController matrixChooserController;
	
	/**
	 * This is the criteria controller we use for rows and colums
	 */
	private CriteriaController rowController;
	private CriteriaController colController;
	
	
    /**
     * Shown in place of the matrix display whenever rows or columns are empty; one instance is
     * reused and only its message changes.
     */
    private NoMatrixView noMatrixView = new NoMatrixView();
	
	
	/**
	 * The name displayed by the module.
	 */
	public static final String moduleName = "Traceability Matrix";

	/**
	 * From the Module superclass
	 */
	@Override
	public void start(ActiveState state) {
		// State must be set before the step controllers are built, since their constructors may
		// read it through this controller.
		this.state =  state;
		// Step controllers are created before the view, because TraceabilityView asks each step
		// for its panel while laying out its cards.
		initStepControllers();
		view = new TraceabilityView(this);
		fireStepChange(getInitialStep());
		state.registerListener(this);
	}



	/**
	 * Gets the view of this controller.
	 */
	@Override
	public TraceabilityView getView() {
		return view;
	}

	/**
	 * The module is enabled only while a project is active.
	 */
	@Override
	public boolean shouldBeEnabled() {
		if (getState().getProject() != null){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public int getModuleKeyShortcut() {
		return KeyEvent.VK_T;
	}
	
	/**
	 * Initializes each step in the Traceability workflow.
	 */
	private void initStepControllers(){
		// Every TraceabilityStep value needs an entry here, or getStepView fails when the view
		// adds its cards.
		stepMap = new HashMap<>();
		
		rowController = new CriteriaController(this, CriteriaController.AxisType.ROW);
		colController = new CriteriaController(this, CriteriaController.AxisType.COLUMN);
		editController = new MatrixEditController(this, rowController, colController);
		stepMap.put(TraceabilityStep.EDIT, editController);
		
		// The display controller is built before the chooser, which receives it as a constructor
		// argument.
		matrixDisplayController = new MatrixDisplayController(this);
		
		matrixChooserController = new MatrixChooserController(this, matrixDisplayController);
		stepMap.put(TraceabilityStep.CHOOSE, matrixChooserController);
	}
	
	/**
	 * returns the active traceability matrix
	 * @return A reference to the active {@link TraceabilityMatrix}.
	 */
	public TraceabilityMatrix getActiveTraceabilityMatrix() {
		Project curProj = getState().getProject();
		User curUser = getState().getUser();
		TraceabilityMatrix curMatrix = null;
		// Without both a project and a user there is no relation to look up, so null is returned.
		if (curProj == null || curUser == null) return null;
		try {
			ActiveMatrixRelation[] queryResults =
					Database
					.manager()
					.find(ActiveMatrixRelation.class,
							"projectID = ? AND userID = ?",
							new Object[] { curProj.getID(), curUser.getID() });
			// Exactly one relation per project and user is expected; with duplicates null is
			// returned and only an error is logged.
			if(queryResults.length == 1) { // ActiveMatrixRelation is correct
				curMatrix = queryResults[0].getTraceabilityMatrix();
			} else if(queryResults.length > 1 ) { //this is a bad case where there are duplicates
				logger.error("duplicate ActiveMatrixRelations found in database");
			} else { 
				//this is the case where there were no ActiveMatrixRelations found,
				//so we attempt to set one or create an appropriate one and call it again
				TraceabilityMatrix[] projectMatrices = getState().getProject().getTraceabilityMatrices();
				if(projectMatrices.length>0) { // case where project has associated matrices, but no relation exists
					curMatrix = projectMatrices[0];
				} else { // case where the project and user don't have any associated matrices
					// With no matrices at all, one is created and made active, then the lookup
					// runs again and should find the new relation. newActiveMatrix also switches
					// to the EDIT step.
					newActiveMatrix();
					curMatrix = getActiveTraceabilityMatrix();
				}
			}
				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return curMatrix;
	}
	
	public TraceabilityMatrix createActiveMatrix() {
		Project curProject = getState().getProject();
		if (curProject == null){
			logger.error("curProject is null");
			return null;
		}
		TraceabilityMatrix tm = null;
		try {
			// If creation fails, the error is shown and null is returned; nothing becomes active
			// here.
			tm = Database.manager().create(TraceabilityMatrix.class);
			tm.setName("New Matrix Name");
			tm.setProject(curProject);
			tm.save();
		} catch (SQLException e) {
			logger.error("SQLException", e);
			view.error("A database error occured while creating the matrix: " + e.getMessage());
			return null;
		} 
		setActiveTraceabilityMatrix(tm);
		return tm;
	}
	
	/**
	 * Upserts the single relation for the current project and user; duplicates are only logged and
	 * left unchanged, and a database error is shown. All steps are refreshed afterwards even on
	 * failure.
	 */
	public void setActiveTraceabilityMatrix(TraceabilityMatrix t) {
		Project curProj = getState().getProject();
		User curUser = getState().getUser();
		if (curProj ==null || curUser == null){
			return;
		}
			
		try {
			ActiveMatrixRelation[] queryResults =
					Database
					.manager()
					.find(ActiveMatrixRelation.class,
							"projectID = ? AND userID = ?",
							new Object[] { curProj.getID(), curUser.getID() });
			if(queryResults.length == 0){//case where the Active Matrix Relation does not exist
				//create a new relation, use it to define the user and project, as well as the matrix
				ActiveMatrixRelation activeMatrixRelation = Database.manager().create(ActiveMatrixRelation.class);
				activeMatrixRelation.setProject(curProj);
				activeMatrixRelation.setUser(curUser);
				activeMatrixRelation.setTraceabilityMatrix(t);
				activeMatrixRelation.save();
			} else if(queryResults.length == 1) { //case where the relation does exist just reset it
				queryResults[0].setTraceabilityMatrix(t);
				queryResults[0].save();
			} else { //this shouldn't happen, but would be be the case where there is more than one relation
				logger.error("duplicate ActiveMatrixRelations found in database");
			}
		} catch (SQLException e) {
			e.printStackTrace();
			view.error("A database error occured while choosing the matrix: " + e.getMessage());
		}
		updateAllSteps();
		
	}
	
	/**
	 * Gets a list of all the Iterations associated with the active project
	 * 
	 * @return An array of {@link Iteration} objects
	 */
	public Iteration[] getIterationList() {
		Project curProject = getState().getProject();
		
		if(curProject == null) { // no project selected, return some empty array
			return new Iteration[0];
		}else {
			return getState().getProject().getIterations();
		}
	}

	/**
	 * Gets a list of all the Features associated with the active project
	 * 
	 * @return An array of {@link Feature} objects
	 */
	public Feature[] getFeatureRequirements() {
		Project curProj = getState().getProject();

		if (curProj == null) {
			return new Feature[0];
		} else {
			return curProj.getFeatures();
		}
	}

	/**
	 * Gets a list of all the UserStories in the active project, not associated with Iterations
	 * 
	 * @return An array of {@link UserStory} objects
	 */
	public UserStory[] getBacklog() {
		Project curProj = getState().getProject();

		if (curProj == null) {
			logger.error("Current project is null");
			return new UserStory[0];
		} else {
			// Stays null only if the query throws, and that path returns an empty array, so
			// callers never get null from this method.
			UserStory[] backlog = (UserStory[]) null;
			try {
				// Get a list of all of the project's userstories that are not associated with iterations
				backlog = Database.manager().find(UserStory.class, "iterationID IS NULL AND projectID = ?",
						curProj.getID());
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(view, e.getMessage());
				return new UserStory[0];
			}
			return backlog;
		}
	}

	/**
	 * Gets a list of all of the UserStories for the given {@link Iteration}
	 * @param it The {@link Iteration} we wish to find {@link UserStory} children from to return
	 * @return An array of {@link UserStory} objects
	 */
	public UserStory[] getIterationUserStories(Iteration it) {
		// Unlike the other lookups, this has no null guard on the iteration.
		return it.getUserStories();
	}

	/**
	 * Updates all steps when both a project and a user are active.
	 */
	public void updateSelected() {
		if (getState().getProject() == null || getState().getUser() == null){
			return;
		}
		updateAllSteps();
	}
	
	/**
	 * Updates all the steps in the Traceability matrix builder, to ensure the interface is
	 * all graphically coherent with the rest of the state.
	 */
	public void updateAllSteps() {
		if (getState().getProject() == null || getState().getUser() == null){
			
			return;
		}
		rowController.update();
		
		colController.update();
		
		
		matrixChooserController.update();
		matrixDisplayController.update();
		// Both axes must have selections before the matrix display is shown; otherwise the
		// placeholder names the missing side.
		final boolean hasRows = getMatrixRows().length > 0;
		final boolean hasCols = getMatrixColumns().length > 0;
		if(hasRows && hasCols) {
			matrixChooserController.getView().setContentPane(matrixDisplayController.getView());
		} else {
			if(hasRows)
				noMatrixView.setDisplayString("No columns selected");
			else if(hasCols)
				noMatrixView.setDisplayString("No rows selected");
			else
				noMatrixView.setDisplayString("No data selected");
				// This line runs in all three no-data cases, because the else has no braces and
				// covers only the setDisplayString just above.
				matrixChooserController.getView()
					.setContentPane(noMatrixView);
		}
		
		// The edit step is updated last, after the criteria controllers have refreshed.
		editController.update();
	}

	/**
	 * Return the rows of the of the current Matrix.
	 */
	public Requirement[] getMatrixRows() {
		return rowController.getSelectedRequirements();
	}

	/**
	 * Return the columns of the current matrix.
	 */
	public Requirement[] getMatrixColumns() {
		return colController.getSelectedRequirements();
	}

	public TraceabilityStep getInitialStep() {
		return TraceabilityStep.CHOOSE;
	}

	public JComponent getStepView(TraceabilityStep step) {
		return stepMap.get(step).getView();
	}

	private void fireStepChange(TraceabilityStep selectedStep) {
		// The card is shown before the steps are refreshed, so a step chosen while refreshing wins:
		// a matrix created for a project without one opens for editing.
		view.selectStep(selectedStep);
		this.updateSelected();
	}
	
	/* Will change the internal logic to the edit state. */
	public void editActiveMatrix() {
		fireStepChange(TraceabilityStep.EDIT);
	}
	
	/**
	 * Order matters: relations that point at the matrix are removed first, then the matrix, then
	 * each criteria record, then its criterion tree. Root criteria are read before their owners
	 * are deleted.
	 */
	public void deleteActiveMatrix() {
		try {
		    // get rid of active matrix relations using this matrix
			TraceabilityMatrix matrix = getActiveTraceabilityMatrix();
			ActiveMatrixRelation[] activeAssocs = Database
					.manager().find(ActiveMatrixRelation.class,
							"traceabilityMatrixID = ?", matrix);
			Database.manager().delete((RawEntity<Integer>[])activeAssocs);
			
			// delete the matrix together with its row and column criteria
			if (matrix != null) {
				TraceabilityMatrixCriteria rowCriteria = matrix.getRowCriteria();
				TraceabilityMatrixCriteria columnCriteria = matrix.getColumnCriteria();
				
				Database.manager().delete(matrix);
				
				if (rowCriteria != null) {
					TraceabilityMatrixCriterion rowRoot = rowCriteria.getRootCriterion();
					Database.manager().delete(rowCriteria);
					rowController.deleteCriterionTree(rowRoot);
				}
				
				if (columnCriteria != null) {
					TraceabilityMatrixCriterion columnRoot = columnCriteria.getRootCriterion();
					Database.manager().delete(columnCriteria);
					colController.deleteCriterionTree(columnRoot);
				}
			}
			
			this.updateSelected();
		} catch (SQLException  e) {
			view.error("An error occured while deleting the matrix: " + e.getMessage());
		}
	}
		
	public void newActiveMatrix() {
		// A failed creation passes null, so the relation is cleared instead of left pointing at
		// the old matrix.
		setActiveTraceabilityMatrix(createActiveMatrix());
		this.editActiveMatrix();
	}
	
	public TraceabilityMatrix[] getMatrixOptions() {
		if(getState().getProject() == null)
			return new TraceabilityMatrix[0];
		return getState().getProject().getTraceabilityMatrices();
	}
	
	public void changeActiveMatrixName(String matrixName) {
		TraceabilityMatrix matrix = getActiveTraceabilityMatrix();
		if(matrix == null) return;
		matrix.setName(matrixName);
		matrix.save();
	}

	public void returnToActiveMatrix() {
		// The field text is saved at once, so a name typed just before leaving is not lost while
		// the delayed listener is still pending.
		changeActiveMatrixName(editController.getMatrixName());
		fireStepChange(TraceabilityStep.CHOOSE);
		
	}



	@Override
	public void stateChange(ActiveStateEvent event) {
		
		// Only reacts while this module is the active one; a project or user change closes open
		// editors and goes back to the chooser step.
		if (this == super.getState().getModule()){
			if((event.getType().equals(ActiveStateEvent.ActiveStateEventType.PROJECT) ||
				(event.getType().equals(ActiveStateEvent.ActiveStateEventType.USER)))){
				this.matrixDisplayController.closeEditors();
				fireStepChange(this.getInitialStep());
			}
		}
		
	}
}
