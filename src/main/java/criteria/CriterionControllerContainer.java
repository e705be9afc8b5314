package criteria;

import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.module.ActiveState;

/**
 * Supplies the requirement type and module state that every controller in a matrix shares.
 */
public interface CriterionControllerContainer {
    /**
     * Get the type of requirements all criteria of this container should work with.
     * 
     * @return The type of requirements this container expects
     */
    public TraceabilityMatrixCriteria.RequirementType getRequirementType();

    /**
     * Get the active state controlling the module
     * 
     * @return The active state
     */
    public ActiveState getState();
}
