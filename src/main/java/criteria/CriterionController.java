package criteria;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.java.ao.DBParam;
import net.java.ao.Entity;

import org.apache.log4j.Logger;

/**
 * Base class for user interface elements which display and manage a level of a traceability matrix
 * controller.
 * 
 * Each criterion should extends this class with a type parameter specifying its associated view
 * type.
 * 
 * @param <V>
 *            The type of this criterion's associated view.
 */
public abstract class CriterionController<V extends CriterionView> {

    // Back-end container for this controller
    protected CriterionControllerContainer container;

    // The view associated with this criterion
    protected V view;

    // The criterion this controller manages
    protected TraceabilityMatrixCriterion criterion;

    // Entity icons for use by subclasses
    protected EntityIconSet entityIcons;

    /** Enable logging */
    protected Logger logger = Logger.getLogger(getClass());

    /**
     * Instantiate a new CriterionController with an associated view, and initialize the model with
     * the given criterion or create a new one if it is null.
     * 
     * @param container
     *            The back-end container for this controller
     * @param criterion
     *            The criterion this controller will manage. If null, a new criterion will be
     *            constructed and managed by this controller. Otherwise, the criterion's fields will
     *            be managed by this controller.
     * @param viewClass
     *            The class to instantiate as this controller's view
     */
    public CriterionController(CriterionControllerContainer container,
	    TraceabilityMatrixCriterion criterion, Class<V> viewClass) {
	// Configure the container
	this.container = container;

	// Instantiate the view
	try {
	    // The view is found by its constructor taking exactly this controller's runtime class, so
	    // each view must declare a constructor with that parameter type. Passing "this" here means
	    // the view receives a controller whose subclass constructor has not yet run.
	    view = viewClass.getConstructor(getClass()).newInstance(this);
	} catch (Exception e) {
	    // The failure is logged and rethrown unchecked, so a controller never exists without a
	    // view.
	    logger.error(e);
	    throw new RuntimeException("Instantiation of "
		    + getClass().getCanonicalName() + " failed.");
	}

	// Create icon pool
	entityIcons = new EntityIconSet();

	// Initialize the model with the given or a new criterion
	this.initNullableCriterion(criterion);
    }

    /**
     * Get this controller's associated view.
     * 
     * @return The associated view
     */
    public V getView() {
	return view;
    }

    /**
     * Set this controller to manage the given criterion.
     * 
     * @param values
     *            The criterion to manage, or null for a new criterion.
     */
    public void initNullableCriterion(TraceabilityMatrixCriterion values) {
	// Cleared first so that a failed create below leaves the criterion null rather than holding
	// the previously managed one.
	criterion = null;

	if (values == null) { // null, so create a new value
	    try {
		// A failed create reports the error through the view, and initNewCriterion does not run
		// with a null criterion.
		criterion = Database.manager().create(
			TraceabilityMatrixCriterion.class, new DBParam[0]);
	    } catch (SQLException e) {
		logger.error(e);
		view.error("An error occured while initializing a new criterion");
		return;
	    }
	    // Initialize as a new criterion
	    initNewCriterion();
	} else {
	    // An existing criterion is adopted as it is. Its type and type data are not reset, unlike
	    // a new one.
	    criterion = values;

	    // Start managing, already in the database
	    initCriterion();
	}
    }

    /**
     * Get the IDs of the given entities in an array.
     * 
     * @param ents
     *            The entities to store their IDs
     * @return An array of the entities' IDs
     */
    protected int[] getIDArray(Collection<? extends Entity> ents) {
	// The array is sized from the collection before the loop, so the collection must not change
	// while it is being copied.
	int[] ids = new int[ents.size()];
	int index = 0;
	for (Entity ent : ents) {
	    ids[index++] = ent.getID();
	}
	return ids;
    }

    /**
     * Get the IDs of the given entities in a list.
     * 
     * @param ents
     *            The entities to return their IDs for.
     * @return A list of the IDs of the entities
     */
    protected List<Integer> getIDList(Collection<? extends Entity> ents) {
	List<Integer> ids = new ArrayList<Integer>();
	for (Entity ent : ents) {
	    ids.add(ent.getID());
	}
	return ids;
    }

    /**
     * Get the entities which are assigned to this criterion in the database
     * 
     * @param clazz
     *            The entity class to get the entities for
     * @return A list of the entities of this criterion
     */
    protected <E extends Entity> List<E> getCriterionEntities(Class<E> clazz) {
	// The stored IDs are looked up one at a time against the given class, and an ID with no
	// matching entity is skipped. The result can therefore be shorter than the stored array.
	int[] ids = criterion.getTypeData();
	List<E> ents = new ArrayList<E>();
	for (int id : ids) {
	    E ent = Database.manager().get(clazz, id);
	    if (ent != null) {
		ents.add(ent);
	    }
	}
	return ents;
    }

    /**
     * Set the entities for this criterion.
     * 
     * @param ents
     *            The entities to add to the criterion
     */
    protected void setCriterionEntities(Collection<? extends Entity> ents) {
	// This replaces the whole ID list and saves at once, while the add and remove methods merge
	// with the stored IDs.
	criterion.setTypeData(getIDArray(ents));
	criterion.save();
    }

    /**
     * Remove the entities from this criterion.
     * 
     * @param ents
     *            The entities to remove from this criterion
     */
    protected void removeEntitiesFromCriterion(
	    Collection<? extends Entity> ents) {
	// Copying into a set drops duplicate stored IDs and loses their order. For example, stored [3,
	// 3, 5] minus {5} gives [3].
	Set<Integer> ids = new HashSet<Integer>();
	for (int id : criterion.getTypeData()) {
	    ids.add(id);
	}

	// Removing IDs that are not stored has no effect, and an empty collection still rewrites and
	// saves the same IDs.
	ids.removeAll(getIDList(ents));

	int[] idArray = new int[ids.size()];
	int index = 0;
	for (int id : ids) {
	    idArray[index++] = id;
	}

	criterion.setTypeData(idArray);
	criterion.save();
    }

    /**
     * Add the entities to this criterion.
     * 
     * @param ents
     *            The entities to add to this criterion
     */
    protected void addEntitiesToCriterion(Collection<? extends Entity> ents) {
	// The set union keeps each ID once, so selecting an already stored entity again does not
	// duplicate it. For example, [2, 4] plus {4, 7} gives three IDs in set order.
	Set<Integer> ids = new HashSet<Integer>();
	for (int id : criterion.getTypeData()) {
	    ids.add(id);
	}

	ids.addAll(getIDList(ents));

	int[] idArray = new int[ids.size()];
	int index = 0;
	for (int id : ids) {
	    idArray[index++] = id;
	}

	criterion.setTypeData(idArray);
	criterion.save();
    }

    /**
     * Initialize this criterion as a new criterion.
     */
    public abstract void initNewCriterion();

    /**
     * Initialize this criterion from the database model.
     */
    public abstract void initCriterion();

    /**
     * Get the set of requirements currently selected by this criterion's element.
     * 
     * @return A set of requirements selected by this element
     */
    public abstract Set<Requirement> getSelectedRequirements();

    /**
     * Get the traceability matrix criterion associated with this criterion element.
     * 
     * @return The traceability matrix criterion represented by this element
     */
    public TraceabilityMatrixCriterion getCriterion() {
	return criterion;
    }
}
