package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.errors.FeatureErrorType;
import edu.wpi.wpisuite.data.errors.InvalidFeatureInputException;
import edu.wpi.wpisuite.data.util.FeatureAccessor;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.Query;

/**
 * Manager that oversees the creation, destruction and modification of Features.
 */
public class FeatureManager extends EntityManager  {
	/**
	 * Private constructor for a singleton
	 */
	private FeatureManager() { }
	
	/**
	 * Single instance of the manager
	 */
	private static FeatureManager manager = new FeatureManager();
	
	/**
	 * Creates a Feature from the given title and a description in the given Project
	 * 
	 * @param title The title
	 * @param description The description
	 * @param project The project; must not be null
	 * @return a new Feature
	 * @throws InvalidFeatureInputException
	 */
	public static Feature create(String title, String description, Project project) throws InvalidFeatureInputException {
		
		// Null Checks
		checkProject(project);
		// The project is checked first because the uniqueness part of the title check reads the
		// project's features.
		checkTitle(title, project);
		checkDescription(description);

		// Create the Feature
		Feature feature;
		try {
			// Only the title is set at insert time. The other fields are assigned afterwards and
			// persisted by save(), so the row briefly exists with only a title.
			feature = Database.manager().create(Feature.class,
					new DBParam("title", title)
			);
		} catch (SQLException e) {
			// The SQL failure is rewrapped so callers only handle InvalidFeatureInputException.
			throw new InvalidFeatureInputException(FeatureErrorType.DATABASE_FEATURE_CREATION, e.getMessage());
		}
		
		// Assign Values
		feature.setProject(project);
		feature.setDescription(description);
		
		// notify listeners
		feature.save();
		// Listeners are notified only after save(), so they observe the persisted state.
		manager.fireChange(new EntityEvent(feature, EntityEvent.EventType.CREATE));
		return feature;
	}
	
	/**
	 * Creates a Feature from the given parameters
	 * 
	 * @param title The title
	 * @param description The description
	 * @param project The accompanying project; must not be null
	 * @param release The release, or null for no release
	 * @param author The creator, or null for no author
	 * @param owner The owner, or null for no owners
	 * @return a new Feature
	 * @throws InvalidFeatureInputException
	 */
	public static Feature create(String title, String description, Project project, Release release, User author, User owner) throws InvalidFeatureInputException {

		// Null Checks
		checkProject(project);
		// All validation runs before the row is created, so invalid input never leaves a partial
		// Feature in the database.
		checkTitle(title, project);
		checkDescription(description);
		// Release, author and owner may each be null. When non-null, each must belong to the given
		// project.
		checkRelease(release, project);
		checkAuthor(author, project);
		checkOwner(owner, project);

		// Create the Feature
		Feature feature;
		try {
			feature = Database.manager().create(Feature.class,
					new DBParam("title", title)
			);
		} catch (SQLException e) {
			throw new InvalidFeatureInputException(FeatureErrorType.DATABASE_FEATURE_CREATION, e.getMessage());
		}
		
		// Assign Values
		feature.setProject(project);
		feature.setRelease(release);
		feature.setDescription(description);
		feature.setAuthor(author);
		feature.setOwner(owner);
		
		// notify listeners
		feature.save();
		manager.fireChange(new EntityEvent(feature, EntityEvent.EventType.CREATE));
		return feature;
	}
	
	/**
	 * Updates featureToChange's title
	 * 
	 * @param featureToChange The Feature to update
	 * @param newTitle The new title to give featureToChange
	 * @throws InvalidFeatureInputException
	 */
	public static void updateTitle(Feature featureToChange, String newTitle) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}

		// The feature's own ID is passed so that keeping its current title is not reported as a
		// duplicate.
		checkTitle(newTitle, featureToChange.getProject(), featureToChange.getID());

		featureToChange.setTitle(newTitle);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates featureToChange's description
	 * 
	 * @param featureToChange The Feature to update
	 * @param newDesc The new description to give featureToChange
	 * @throws InvalidFeatureInputException
	 */
	public static void updateDescription(Feature featureToChange, String newDesc) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}

		checkDescription(newDesc);

		featureToChange.setDescription(newDesc);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates featureToChange's author
	 * 
	 * @param featureToChange The Feature to update
	 * @param newAuth The new author to give featureToChange, or null for no author
	 * @throws InvalidFeatureInputException
	 */
	public static void updateAuthor(Feature featureToChange, User newAuth) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}
		
		// Membership is checked against the feature's current project.
		checkAuthor(newAuth, featureToChange.getProject());

		featureToChange.setAuthor(newAuth);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates featureToChange's owner
	 * 
	 * @param featureToChange The Feature to update
	 * @param newOwner The new owner to give featureToChange, or null for no owner
	 * @throws InvalidFeatureInputException
	 */
	public static void updateOwner(Feature featureToChange, User newOwner) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}
		
		checkOwner(newOwner, featureToChange.getProject());

		featureToChange.setOwner(newOwner);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates featureToChange's release
	 * 
	 * @param featureToChange The Feature to update
	 * @param newRelease The new release to give featureToChange, or null for no release
	 * @throws InvalidFeatureInputException
	 */
	public static void updateRelease(Feature featureToChange, Release newRelease) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}
		
		// A release is valid only if it is null or its project is the same instance as the
		// feature's project.
		checkRelease(newRelease, featureToChange.getProject());

		featureToChange.setRelease(newRelease);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates featureToChange's project. This also clears the author, owner and release of featureToChange.
	 * 
	 * @param featureToChange The Feature to update
	 * @param newProject The Project to associate the featureToChange with; must not be null
	 * @throws InvalidFeatureInputException
	 */
	public static void updateProject(Feature featureToChange, Project newProject) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}
		
		checkProject(newProject);

		// Author, owner and release are cleared because they were validated against the old project
		// and may not belong to the new one.
		featureToChange.setAuthor(null);
		featureToChange.setOwner(null);
		featureToChange.setRelease(null);
		featureToChange.setProject(newProject);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Updates a Feature wholesale. Everything will updated to the paramaters given. Any non-essential parameter can be null.
	 * 
	 * @param featureToChange The Feature to update
	 * @param newTitle The new title to give featureToChange
	 * @param newDescription The new description to give featureToChange
	 * @param newAuthor The new author to give featureToChange, or null for no author
	 * @param newOwner The new owner to give featureToChange, or null for no owner
	 * @param newRelease The new release to give featureToChange, or null for no release
	 * @param newProject The new project to give featureToChange; must not be null
	 * @throws InvalidFeatureInputException
	 */
	public static void update(Feature featureToChange, String newTitle, String newDescription, User newAuthor,
			User newOwner, Release newRelease, Project newProject) throws InvalidFeatureInputException {
		// Null Check
		if (featureToChange == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}

		// Needed to check for validity during the Title Check
		checkProject(newProject);
		
		// Every field is checked against newProject rather than the current project, because
		// newProject is what is written below.
		checkRelease(newRelease, newProject);

		checkAuthor(newAuthor, newProject);

		checkOwner(newOwner, newProject);
		
		checkDescription(newDescription);

		// The title check runs last among the checks. All checks complete before any setter runs,
		// so a rejection leaves the feature unchanged.
		checkTitle(newTitle, newProject, featureToChange.getID());

		// Update values
		featureToChange.setProject(newProject);
		featureToChange.setTitle(newTitle);
		featureToChange.setDescription(newDescription);
		featureToChange.setAuthor(newAuthor);
		featureToChange.setOwner(newOwner);
		featureToChange.setRelease(newRelease);
		
		// notify listeners
		featureToChange.save();
		manager.fireChange(new EntityEvent(featureToChange, EntityEvent.EventType.UPDATE));
	}
	
	/**
	 * Deletes the feature along with every traceability association that points from or to it.
	 */
	public static void delete(Feature featureToDelete) throws InvalidFeatureInputException {
		// Null Check
		if (featureToDelete == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NULL);
		}
		
		// Delete any traceability
		try {
			// Associations are removed before the feature so that none are left referencing a
			// deleted row. A failure part-way through can still leave some associations deleted
			// while the feature remains.
			String type = Database.manager().getTableNameConverter().getName(featureToDelete.getEntityType());
			TraceabilityAssociation[] associations = Database.manager().find(TraceabilityAssociation.class,
					Query.select().where("(fromID = ? AND fromType = ?) OR (toID = ? AND toType = ?)", featureToDelete, type, featureToDelete, type));
			for(TraceabilityAssociation t : associations) {
				Database.manager().delete(t);
			}
		} catch (SQLException e) {
			throw new InvalidFeatureInputException(FeatureErrorType.DATABASE_FEATURE_DELETION, e.getMessage());
		}
		
		// Delete the feature
		try {
			Database.manager().delete(featureToDelete);
		} catch (SQLException e) {
			throw new InvalidFeatureInputException(FeatureErrorType.DATABASE_FEATURE_DELETION, e.getMessage());
		}
		
		// notify listeners
		manager.fireChange(new EntityEvent(featureToDelete, EntityEvent.EventType.DELETE));
	}

	//--------------------------------------------------------------------------------------------------
	//
	// Validation of individual Feature fields
	//
	//--------------------------------------------------------------------------------------------------

	/**
	 * Validates a title for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateTitle(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			// Excludes the accessor's ID from the uniqueness check; this is used when editing an
			// existing feature.
			checkTitle(accessor.getTitle(), accessor.getProject(), accessor.getID());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}
	
	/**
	 * Validates a title without excluding any Feature ID from the uniqueness check. Any FeatureAccessors given
	 * that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateNewTitle(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			// Excludes no ID, so any feature in the project with an equal title causes a
			// rejection.
			checkTitle(accessor.getTitle(), accessor.getProject());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}

	/**
	 * Validates a description for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateDescription(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			checkDescription(accessor.getDescription());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}

	/**
	 * Validates a author for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateAuthor(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			checkAuthor(accessor.getAuthor(), accessor.getProject());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}

	/**
	 * Validates a owner for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateOwner(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			checkOwner(accessor.getOwner(), accessor.getProject());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}

	/**
	 * Validates a release for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateRelease(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			checkRelease(accessor.getRelease(), accessor.getProject());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}
	
	/**
	 * Validates a project for the given FeatureAccessor. Any FeatureAccessors given that are null will result in an Exception.
	 * 
	 * @param accessor The FeatureAccessor to validate for
	 * @throws InvalidFeatureInputException if the given Accessors values are determined to be invalid in any way or if the Feature Accessor is null
	 */
	public static void validateProject(FeatureAccessor accessor) throws InvalidFeatureInputException {
		if (accessor != null) {
			checkProject(accessor.getProject());
		} else {
			throw new InvalidFeatureInputException("UserStoryAccessor accessor is null.");
		}							
	}
	
	//--------------------------------------------------------------------------------------------------
	//
	// Input validation Utilities used by the above Entity Creation, Validation and Update methods
	//
	// check[FIELDNAME] is intended to stand as a Guard clause for against invalid-on-insertion input.
	// It succeeds immediately if FIELDNAME is valid, and fails if FIELDNAME is determined invalid.
	//
	//--------------------------------------------------------------------------------------------------
	
	/**
	 * Checks that the given release belongs to the given project, or is null
	 * 
	 * @param toCheck the release to check
	 * @param project the project the release must belong to
	 */
	private static void checkRelease(Release toCheck, Project project) throws InvalidFeatureInputException {
		if (toCheck != null) {
			// The comparison is by reference identity (!=), not equals. A different object for the
			// same project row is rejected.
			if (toCheck.getProject() != project) {
				throw new InvalidFeatureInputException(FeatureErrorType.RELEASE_INVALID);
			}
		}
	}
	
	/**
	 * Checks if the title is valid:
	 * 		Not null
	 * 		Not empty
	 * 		Not too long
	 * 		Not all whitespace
	 * 		Not starting with whitespace
	 * 		Unique (kind of)
	 * 
	 * @param t The title
	 * @param p The project that we need to check title against
	 * @param featureID the ID of the entity whose title this is. An entity with this ID is skipped in the unique title check,
	 * so that a title is not rejected for being equal to its own current value.
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkTitle(String t, Project p, int featureID) throws InvalidFeatureInputException {
		// Null check
		if (t == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_NULL);
		}
		
		// Empty/Long Simple Checks
		if(t.isEmpty()) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_EMPTY);
		}
		// The limit is 255 characters, compared by String.length, which counts UTF-16 units.
		if(t.length() > 255) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_TOO_LONG);
		}
		
		// Spaces with no characters error
		boolean valid = false;
		for(int i = 0; i < t.length(); i++) {
			// Only the space character 0x20 counts as blank. A title made of tabs or newlines
			// passes this check.
			if(t.toCharArray()[i] != 0x20) {
				valid = true;
				break;
			}
		}
		if(!valid) {
		    throw new InvalidFeatureInputException(FeatureErrorType.TITLE_ALL_SPACES);
		}
		
		// Starting with a space error
		if(t.startsWith(" ")) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_BEGIN_WITH_SPACE);
		}
		
		// Unique Title Check
		if (p != null) {
			// Uniqueness is compared against the project's other Features. The comparison is exact
			// and case-sensitive.
			for (Feature f : p.getFeatures()) {
				// Ensure the title is not equal to another feature's title
				if (featureID != f.getID() && t.equals(f.getTitle())) {
					throw new InvalidFeatureInputException(FeatureErrorType.TITLE_NOT_UNIQUE);
				}
			}
		}
		// If got this far, it is valid - All checks passed
	}
	
	/**
	 * Checks if the title is valid:
	 * 		Not null
	 * 		Not empty
	 * 		Not too long
	 * 		Not all whitespace
	 * 		Not starting with whitespace
	 * 		Unique (kind of)
	 * 
	 * @param t The title
	 * @param p The project that we need to check title against
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkTitle(String t, Project p) throws InvalidFeatureInputException {
		// Null check
		if (t == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_NULL);
		}
		
		// Empty/Long Simple Checks
		if(t.isEmpty()) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_EMPTY);
		}
		if(t.length() > 255) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_TOO_LONG);
		}
		
		// Spaces with no characters error
		boolean valid = false;
		for(int i = 0; i < t.length(); i++) {
			if(t.toCharArray()[i] != 0x20) {
				valid = true;
				break;
			}
		}
		if(!valid) {
		    throw new InvalidFeatureInputException(FeatureErrorType.TITLE_ALL_SPACES);
		}
		
		// Starting with a space error
		if(t.startsWith(" ")) {
			throw new InvalidFeatureInputException(FeatureErrorType.TITLE_BEGIN_WITH_SPACE);
		}
		
		// Unique Title Check
		if (p != null) {
			// Same comparison as the overload above, but with no ID exclusion.
			for (Feature f : p.getFeatures()) {
				// Ensure the title is not equal to a feature's title
				if(t.equals(f.getTitle())) {
					throw new InvalidFeatureInputException(FeatureErrorType.TITLE_NOT_UNIQUE);
				}
			}
		}
		// If got this far, it is valid - All tests passed
	}
	
	/**
	 * Checks if the description is valid:
	 * 		Not null
	 * 		Not empty
	 * 		Not too long
	 * 		Not all whitespace
	 * 
	 * @param d The description
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkDescription(String d) throws InvalidFeatureInputException {
		// Null check
		if (d == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.DESCRIPTION_NULL);
		}
		
		// Empty/Long Simple Checks
		if(d.isEmpty()) {
			throw new InvalidFeatureInputException(FeatureErrorType.DESCRIPTION_EMPTY);
		}
		// Descriptions have the same 255-character limit as titles. Leading spaces are allowed
		// here.
		if(d.length() > 255) {
			throw new InvalidFeatureInputException(FeatureErrorType.DESCRIPTION_TOO_LONG);
		}
		
		// Spaces with no characters error
		boolean valid = false;
		for(int i = 0; i < d.length(); i++) {
			if(d.toCharArray()[i] != 0x20) {
				valid = true;
				break;
			}
		}
		if(!valid) {
		    throw new InvalidFeatureInputException(FeatureErrorType.DESCRIPTION_ALL_SPACES);
		}
	}
	
	/**
	 * Checks if the project is valid:
	 * 		Not null
	 * @param p The project to check
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkProject(Project p) throws InvalidFeatureInputException {
		if (p == null) {
			throw new InvalidFeatureInputException(FeatureErrorType.NO_PROJECT);
		}
	}
	
	/**
	 * Checks if the author is valid:
	 * 		Null, or
	 * 		A member of the project
	 * @param u The author to check
	 * @param p The project the author must be a member of
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkAuthor(User u, Project p) throws InvalidFeatureInputException {
		// Null means "no author" and is always accepted. For a non-null user, p must not be null,
		// or getMembers throws.
		if(u == null) {
			return;
		}
		boolean valid = false;
		for(User v : p.getMembers()) {
			// Membership is tested with equals, unlike the reference comparison used in
			// checkRelease.
			if(v.equals(u)) {
				valid = true;
				break;
			}
		}
		if(!valid) {
			throw new InvalidFeatureInputException(FeatureErrorType.AUTHOR_INVALID);
		}
	}
	
	/**
	 * Checks if the owner is valid:
	 * 		Null, or
	 * 		A member of the project
	 * @param u The owner to check
	 * @param p The project the owner must be a member of
	 * @throws InvalidFeatureInputException 
	 */
	private static void checkOwner(User u, Project p) throws InvalidFeatureInputException {
		// Same rule as checkAuthor, differing only in the error type reported.
		if(u == null) {
			return;
		}
		boolean valid = false;
		for(User v : p.getMembers()) {
			if(v.equals(u)) {
				valid = true;
				break;
			}
		}
		if(!valid) {
			throw new InvalidFeatureInputException(FeatureErrorType.OWNER_INVALID);
		}
	}

}
