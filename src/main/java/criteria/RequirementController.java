package criteria;

import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;

import java.util.List;
import java.util.Set;

public class RequirementController extends
	CriterionController<RequirementView> {
    public RequirementController(CriterionControllerContainer container,
	    TraceabilityMatrixCriterion criterion) {
	super(container, criterion, RequirementView.class);
    }

    @Override
    public Set<Requirement> getSelectedRequirements() {
	return getView().getSelectedRequirements();
    }

    @Override
    public void initCriterion() {
	// Reload the requirement view
	TraceabilityMatrixCriteria.RequirementType type = container.getRequirementType();
	// Any requirement type other than user story or feature leaves the tree unloaded, although
	// stored selections are still applied to it.
	switch (type) {
	case USER_STORY:
	    getView().displayUserStories(container.getState().getProject());
	    break;
	case FEATURE:
	    getView().displayFeatures(container.getState().getProject());
	    break;
	default:
	    break;
	}

	// Add or select stored requirements
	getView().setSelectedRequirements(
		getCriterionEntities(container.getRequirementType()
			.getRequirementClass()));
    }

    @Override
    public void initNewCriterion() {
	// No save happens here, but initCriterion and later edits save the record with this type.
	criterion.setType(TraceabilityMatrixCriterion.CriterionType.REQUIREMENT);
	criterion.setTypeData(new int[0]);

	initCriterion();
    }

    /**
     * Add the given requirements to this criterion.
     * 
     * @param changedItems
     *            The requirements to add to this criterion
     */
    public void requirementsSelected(List<Requirement> changedItems) {
	addEntitiesToCriterion(changedItems);
    }

    /**
     * Remove the given requirements from this criterion.
     * 
     * @param changedItems
     *            The requirements to remove from this criterion
     */
    public void requirementsUnselected(List<Requirement> changedItems) {
	removeEntitiesFromCriterion(changedItems);
    }
}
