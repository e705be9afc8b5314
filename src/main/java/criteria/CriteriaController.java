/*
 * Manages the criteria that choose the requirements on one axis of the active traceability matrix,
 * either its rows or its columns. It loads the axis's stored criteria from the matrix, or, if
 * there are none, creates and saves new criteria with a default root criterion. It then asks the
 * factory for a controller for that root and places its view in the panel. Changing the
 * requirement type replaces the whole criterion tree with a fresh default one and deletes the old
 * tree from the database, and the selected requirements are whatever the root criterion controller
 * reports, sorted.
 */
package criteria;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.data.util.RequirementComparator;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Set;

import javax.swing.JPanel;

import syvivia.TraceabilityController;
import syvivia.TraceabilityStepController;

public class CriteriaController implements CriterionControllerContainer, TraceabilityStepController {
	
	public static enum AxisType {
		ROW,
		COLUMN;
	}
	
	private TraceabilityController matrixController;
	private TraceabilityMatrixCriteria criteria;
	private CriterionController<?> rootCriterionController;
	private CriterionControllerFactory factory;
	private CriteriaPanelView view;
	private AxisType axisType;
	
	public CriteriaController(TraceabilityController matrixController, AxisType axis) {
		this.matrixController = matrixController;
		this.axisType = axis;
		factory = new CriterionControllerFactory(this);
		
		initializeView();
		initializeCriteria();
	}
	
	private void initializeView(){
		view = new CriteriaPanelView(this);
	}
	
	private void setRootCriterion(TraceabilityMatrixCriterion root){
		criteria.setRootCriterion(root);
		criteria.save();
		updateRootCriterionController();
	}
	
	/**
	 * When the factory gives no controller, the panel shows no criterion view and
	 * getSelectedRequirements yields an empty array.
	 */
	private void updateRootCriterionController(){
		rootCriterionController = factory.constructFor(criteria.getRootCriterion());
		if(rootCriterionController == null){
			view.setRootCriterionView(null);
		}else{
			view.setRootCriterionView(rootCriterionController.getView());
		}
	}
	
	public Requirement[] getSelectedRequirements(){
		if(rootCriterionController == null){
			return new Requirement[0]; 
		}else{
			Set<Requirement> selectedSet = rootCriterionController.getSelectedRequirements();
			Requirement[] selected = selectedSet.toArray(new Requirement[0]);
			Arrays.sort(selected, new RequirementComparator());
			return selected;
		}
	}
	
	public Project getProject(){
		return matrixController.getState().getProject();
	}
	
	protected void initializeCriteria(){
		TraceabilityMatrix matrix = matrixController.getActiveTraceabilityMatrix();
		if(matrix == null) return;
		TraceabilityMatrixCriteria mCriteria = getMatrixCriteria(matrix);
		// Cleared first so that a failed database create leaves criteria null rather than holding
		// the criteria of a previous matrix.
		criteria = null;
		
		try {
			if(mCriteria == null){
				initializeNewCriteria();
			}else{
				criteria = mCriteria;	
				updateRootCriterionController();
			}
		} catch (SQLException e) {
			view.error("A database error occured while initializing the critera");
		}
		
		// Runs on both paths, so the combo box shows the loaded type, or the axis default when
		// criteria is still null.
		view.updateRequirementType();
		
	}
	
	public TraceabilityMatrixCriteria getMatrixCriteria(TraceabilityMatrix matrix){
		switch(axisType){
		case ROW:
			return matrix.getRowCriteria();
		case COLUMN:
			return matrix.getColumnCriteria();
		default:
			return null;
		}
	}
	/*
	 * 1. Create new criteria and attach it to the active matrix
	 * 2. Set the requirement type selected in the view
	 * 3. Create new root criterion
	 * 
	 */
	public void initializeNewCriteria() throws SQLException{
		criteria = 
				Database.manager().create(TraceabilityMatrixCriteria.class);
		setMatrixCriteria(matrixController.getActiveTraceabilityMatrix());
		criteria.setRequirementType(view.getSelectedRequirementType());
		setDefaultCriterion();
		criteria.save();
	}
	
	public void setDefaultCriterion(){
		setRootCriterion(getDefaultCriterion());
	}
	
	/**
	 * Builds a REQUIREMENT criterion with an empty id array and saves it at once; on failure the
	 * error is shown and the value built so far, possibly null, is returned.
	 */
	public TraceabilityMatrixCriterion getDefaultCriterion(){
		TraceabilityMatrixCriterion criterion = null;
		try {
			criterion = 
					Database.manager().create(TraceabilityMatrixCriterion.class);
			criterion.setType(TraceabilityMatrixCriterion.CriterionType.REQUIREMENT);
			criterion.setTypeData(new int[0]);
			criterion.save();
		} catch(Exception e) {
			view.error(e.getMessage());
		}
		
		return criterion;
	}

	public void setMatrixCriteria(TraceabilityMatrix matrix){
		switch(axisType){
		case ROW:
			matrix.setRowCriteria(criteria);
			break;
		case COLUMN:
			matrix.setColumnCriteria(criteria);
			break;
		}
		matrix.save();
	}

	public AxisType getAxisType() {
		return axisType;
	}

	@Override
	public TraceabilityMatrixCriteria.RequirementType getRequirementType() {
		if(criteria == null || criteria.getRequirementType() == null){
			return getDefaultRequirementType();
		}else{
			return criteria.getRequirementType();
		}
	}
	/**
	 * Without stored criteria or a stored type, the column axis defaults to features and the row
	 * axis to user stories.
	 */
	private TraceabilityMatrixCriteria.RequirementType getDefaultRequirementType(){
		if(axisType.equals(AxisType.COLUMN)){
			return TraceabilityMatrixCriteria.RequirementType.FEATURE;
		}else{
			return TraceabilityMatrixCriteria.RequirementType.USER_STORY;
		}
	}

	@Override
	public ActiveState getState() {
		return matrixController.getState();
	}
	
	public void requirementTypeSelected(TraceabilityMatrixCriteria.RequirementType newType){
		// If there is still no active matrix, criteria stays null and there is nothing to change.
		if(criteria == null) initializeCriteria();
		if(criteria == null) return;
		// Selecting the current type again does nothing, which keeps the existing criterion tree.
		if(criteria.getRequirementType() != null && criteria.getRequirementType().equals(newType)) return;
		// The old root is detached and the new default root saved before the old tree is deleted,
		// so the saved criteria already point at the new root when the old one goes.
		TraceabilityMatrixCriterion root = criteria.getRootCriterion();
		criteria.setRootCriterion(null);
		criteria.setRequirementType(newType);
		setDefaultCriterion();
		criteria.save();
		deleteCriterionTree(root);
	}
	
	public void deleteCriterionTree(TraceabilityMatrixCriterion c){
		if(c == null) return;
		// Tree-type criteria keep their children's database ids in typeData, so children are
		// deleted depth first, before their parent.
		if(c.getType() != null && c.getType().isTree()){
			for(int id: c.getTypeData()){
				deleteCriterionTree(
						Database.manager().get(TraceabilityMatrixCriterion.class, id));
			}
		}
		try {
			Database.manager().delete(c);
		} catch (Exception e) {
			view.error("An error occured while deleting a criterion");
		}
	}

	@Override
	public JPanel getView() {
		return view;
	}	
	
	/* (non-Javadoc)
	 * @see criteria.CriterionControllerContainer#update()
	 */
	@Override
	public void update() {
		initializeCriteria();
	}

	/**
	 * gets a text descriptor of what this panel displays
	 * according to its {@link AxisType} 
	 */
	public String getAxisDescription() {
		if(axisType.equals(AxisType.COLUMN)){
			return "From... ";
		}else{
			return "To... ";
		}
	}
}
