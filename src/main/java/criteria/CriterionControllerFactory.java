package criteria;

import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds controllers by reflection from a map of criterion types to controller classes, so every
 * mapped class needs a public constructor taking a container and a criterion.
 */
public class CriterionControllerFactory {
    private CriterionControllerContainer container;
    private Map<TraceabilityMatrixCriterion.CriterionType, Class<? extends CriterionController<?>>> controllerClassMap;

    private Logger logger = Logger.getLogger(getClass());

    /**
     * Construct a factory for generating CriterionController objects.
     * 
     * @param container
     *            The back-end container controlling these elements
     */
    public CriterionControllerFactory(CriterionControllerContainer container) {
	this.container = container;
	initControllerClassMap();
    }

    private void initControllerClassMap() {
	controllerClassMap = new HashMap<TraceabilityMatrixCriterion.CriterionType, Class<? extends CriterionController<?>>>();
	// REQUIREMENT is the only mapped type, so every other type makes both construct methods return
	// null.
	controllerClassMap.put(TraceabilityMatrixCriterion.CriterionType.REQUIREMENT,
		RequirementController.class);
    }

    /**
     * Construct the criterion element for the given criterion entity.
     * 
     * @param rootCriterion
     *            The root criterion to construct
     * @return A CriterionController for the given criterion
     */
    public CriterionController<?> constructFor(
	    TraceabilityMatrixCriterion rootCriterion) {
	// Null input, an unmapped type and a reflection failure all yield null, so callers must check
	// the result.
	if (rootCriterion == null) {
	    return null;
	}

	if (controllerClassMap.containsKey(rootCriterion.getType())) {
	    Class<? extends CriterionController<?>> clz = controllerClassMap
		    .get(rootCriterion.getType());
	    try {
		return clz.getConstructor(CriterionControllerContainer.class,
			TraceabilityMatrixCriterion.class).newInstance(
			container, rootCriterion);
	    } catch (Exception e) {
		// The class name is logged with the exception that the constructor threw.
		logger.error("Failed to instantiate criterion constructor "
			+ clz.getSimpleName(), e);
		return null;
	    }
	}
	return null;
    }

    /**
     * Construct a new criterion of the given type.
     * 
     * @param type
     *            The type of the criterion to construct
     * @return A CriterionController of the given type
     */
    public CriterionController<?> constructNew(TraceabilityMatrixCriterion.CriterionType type) {
	if (type == null) {
	    return null;
	}

	if (controllerClassMap.containsKey(type)) {
	    Class<? extends CriterionController<?>> clz = controllerClassMap
		    .get(type);
	    try {
		// A null criterion makes the controller create and initialize a fresh database record.
		return clz.getConstructor(CriterionControllerContainer.class,
			TraceabilityMatrixCriterion.class).newInstance(
			container, null);
	    } catch (Exception e) {
		logger.error("Failed to instantiate criterion constructor "
			+ clz.getSimpleName(), e);
		return null;
	    }
	}
	return null;
    }

    /**
     * Construct the default root criterion for the matrix.
     * 
     * @return The default root criterion
     */
    public CriterionController<?> constructDefaultRoot() {
	// This bypasses the map and always builds a requirement controller with a fresh criterion.
	return new RequirementController(container, null);
    }
}
