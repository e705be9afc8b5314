package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.UserStory.Status;
import edu.wpi.wpisuite.data.errors.InvalidUserStoryInputException;
import edu.wpi.wpisuite.data.errors.UserStoryErrorType;
import edu.wpi.wpisuite.data.util.UserStoryAccessor;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Objects;

import net.java.ao.DBParam;
import net.java.ao.Query;

/**
 * Contains logic dealing with {@link edu.wpi.wpisuite.data.UserStory}
 *
 */
public class UserStoryManager extends EntityManager {
    /**
     * The backlog is represented by a null iteration. checkIteration compares against this
     * constant with !=, so changing its value would change which iterations skip the project
     * check.
     */
    public static final Iteration BACKLOG = null;

    // According to the singleton design pattern, the constructor for
    // "Manager" classes needs to be empty and private.
    private UserStoryManager() {
    }

    /**
     * This is the single instance through which the static methods fire change events to listeners
     * registered on it.
     */
    private static UserStoryManager manager = new UserStoryManager();

    /**
     * Create a UserStory with given information.
     * The UserStory is assigned to the project, but not to an iteration,
     * an author or an owner.
     *
     * @param title       The title of the UserStory.
     * @param description The description of the UserStory.
     * @param project     The project the UserStory will be assigned to.
     * @return {@link edu.wpi.wpisuite.data.UserStory} The newly created UserStory.
     * @throws Exception If creation or assignment fails.
     */
    public static UserStory create(String title,
                                   String description,
                                   Project project) throws InvalidUserStoryInputException {
        //Check inputs
        //Throws exception if null
        checkProject(project);
        //Title
        checkTitle(title, project);
        //description
        checkDescription(description);
        //Attempt Creation
        UserStory story;
        try {
            // Only the title is passed at insert time. The other fields are set afterwards and
            // written by a single save() call.
            story = Database.manager().create(UserStory.class,
                    new DBParam("title", title));
        } catch (SQLException e) {
            // A database failure is rethrown as a user story input error, carrying the driver's
            // message.
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DATABASE_USERSTORY_CREATION, e.getMessage());
        }
        // This overload leaves author, owner and iteration unset. The new story starts in the
        // backlog with no author or owner.
        story.setDescription(description);
        story.setProject(project);
        //Save
        story.save();
        // The event is fired after save(), so listeners see the stored state.
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.CREATE));
        return story;
    }

    /**
     * Creates a UserStory, assigning the given fields.
     * one or more of which may be null.
     *
     * @param title          Title of the UserStory. Must be unique within the project.
     * @param description    Why the User Story is needed.
     * @param estimatedUnits Originally estimated work.
     * @param actualUnits    Actual work completed.
     * @param status         Current status of the UserStory.
     * @param author         User who authored the story.
     * @param owner          User assigned to the story.
     * @param iteration      Owning iteration.
     * @param project        The owning project.
     * @return {@link edu.wpi.wpisuite.data.UserStory} Newly created UserStory.
     * @throws Exception If creation or assignment fails.
     */
    public static UserStory create(String title,
                                   String description,
                                   int estimatedUnits,
                                   int actualUnits,
                                   UserStory.Status status,
                                   User author,
                                   User owner,
                                   Iteration iteration,
                                   Project project) throws InvalidUserStoryInputException {
        //Check inputs
        //Throws exception if null
        checkProject(project);
        //Title
        checkTitle(title, project);
        //description
        checkDescription(description);
        //Throws exception if not 0+
        checkEstimatedUnits(estimatedUnits);
        //Throws exception if not 0+
        checkActualUnits(actualUnits);
        //Throws exception if doesn't exist in project
        checkAuthor(author, project);
        //Throws exception if doesn't exist in project
        checkOwner(owner, project);
        //Throws exception if doesn't exist in project
        checkIteration(iteration, project);
        //Attempt Creation
        UserStory story;
        try {
            // All inputs have already been validated at this point, so a rejected value never
            // produces a row in the database.
            story = Database.manager().create(UserStory.class,
                    new DBParam("title", title));
        } catch (SQLException e) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DATABASE_USERSTORY_CREATION, e.getMessage());
        }
        story.setProject(project);
        story.setDescription(description);
        story.setEstimatedUnits(estimatedUnits);
        story.setActualUnits(actualUnits);
        // Status is stored as given, with no check. null is accepted.
        story.setStatus(status);
        story.setAuthor(author);
        story.setOwner(owner);
        story.setIteration(iteration);

        //No need to check status
        //Save
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.CREATE));
        return story;
    }

    /**
     * Updates the title of a UserStory
     *
     * @param story UserStory to be updated.
     * @param title New Title of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateTitle(UserStory story,
                                   String title) throws InvalidUserStoryInputException {
        //null check
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks title is valid
        //Throws exception if not
        checkTitle(title, story.getProject(), story.getID());

        // Each single-field updater validates first, then sets, saves and fires UPDATE, so a
        // rejected value never reaches the database or the listeners.
        story.setTitle(title);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the description of a UserStory
     *
     * @param story       UserStory to be updated.
     * @param description New Description of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateDescription(UserStory story, String description) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks description is valid
        //Throws exception if not
        checkDescription(description);
        story.setDescription(description);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the Estimated Units of a UserStory
     *
     * @param story          UserStory to be updated.
     * @param estimatedUnits New estimatedUnits of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateEstimatedUnits(UserStory story, int estimatedUnits) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks estimatedUnits is valid
        //Throws exception if not
        checkEstimatedUnits(estimatedUnits);
        // Zero is allowed, and only negative values are rejected.
        story.setEstimatedUnits(estimatedUnits);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the Actual Units of a UserStory
     *
     * @param story       UserStory to be updated.
     * @param actualUnits new actualUnits of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateActualUnits(UserStory story, int actualUnits) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks actualUnits is valid
        //Throws exception if not
        checkActualUnits(actualUnits);
        story.setActualUnits(actualUnits);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the status of a UserStory
     *
     * @param story  UserStory to be updated.
     * @param status New status of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateStatus(UserStory story,
                                    UserStory.Status status) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        // Status is not validated. Changing it here also controls whether later iteration moves
        // are blocked.
        story.setStatus(status);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the author of a UserStory
     *
     * @param story  UserStory to be updated.
     * @param author new author of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateAuthor(UserStory story, User author) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks if the author is part of the project
        //Throws an exception if not
        checkAuthor(author, story.getProject());
        story.setAuthor(author);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the owner of a UserStory
     *
     * @param story UserStory to be updated.
     * @param owner new owner of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateOwner(UserStory story,
                                   User owner) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks if the owner is part of the project
        //Throws an exception if not
        checkOwner(owner, story.getProject());
        story.setOwner(owner);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the iteration of a UserStory
     *
     * @param story     UserStory to be updated.
     * @param iteration new iteration of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateIteration(UserStory story,
                                       Iteration iteration) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Iteration can't be changed if the story is completed.
        if (story.getStatus().equals(Status.COMPLETED)
                && !Objects.equals(iteration, story.getIteration())) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.STORY_COMPLETED);
        }

        //Checks the iteration is part of the project
        checkIteration(iteration, story.getProject());

        story.setIteration(iteration);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }

    /**
     * Updates the project of a UserStory
     *
     * @param story   UserStory to be updated.
     * @param project new project of the UserStory.
     * @throws Exception If update fails.
     */
    public static void updateProject(UserStory story,
                                     Project project) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks to make sure the project exists
        checkProject(project);
        //Checks the title is unique in the new project
        checkTitle(story.getTitle(), project, story.getID());
        //Reset fields unique to a project

        story.setIteration(BACKLOG);
        story.setAuthor(null);
        story.setOwner(null);
        story.setProject(project);
        story.save();
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.UPDATE));
    }


    /**
     * Deletes a UserStory
     *
     * @param story UserStory to be deleted.
     * @throws Exception If deletion fails.
     */
    public static void delete(UserStory story) throws InvalidUserStoryInputException {
        if (story == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }

        //Have to delete all Traceability Associations first
        try {
            // Associations store the other end as an ID plus a table name. The story's table name
            // is looked up here, so both directions can be matched in one query.
            String type = Database.manager().getTableNameConverter().getName(story.getEntityType());
            TraceabilityAssociation[] associations = Database.manager().find(
                    TraceabilityAssociation.class,
                    Query.select().where("(fromID = ? AND fromType = ?) OR (toID = ? AND toType = ?)", story, type, story, type));
            // Associations that point from or to this story are removed before the story itself.
            // Without this step they would be left naming a row that no longer exists.
            for (TraceabilityAssociation t : associations) {
                Database.manager().delete(t);
            }
        } catch (SQLException e) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DATABASE_USERSTORY_DELETION, e.getMessage());
        }

        try {
            Database.manager().delete(story);
        } catch (SQLException e) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DATABASE_USERSTORY_DELETION, e.getMessage());
        }
        // The DELETE event is fired only after both database steps succeed. A failure in either
        // step throws before listeners hear anything.
        manager.fireChange(new EntityEvent(story, EntityEvent.EventType.DELETE));
    }


    /**
     * Updates all attributes of the given UserStory.
     * <b>NOTE: Project value must be set.</b>
     * The UserStory should pre-exist in the system.
     *
     * @param story          UserStory to be updated. It must have as its ID
     *                       an ID of a UserStory that already exists in the system.
     * @param title          New value of title.
     * @param description    New value of description.
     * @param estimatedUnits New value of estimatedUnits.
     * @param actualUnits    New value of actualUnits.
     * @param status         New value of status.
     * @param author         New value of author.
     * @param owner          New value of owner.
     * @param iteration      New value of iteration.
     * @param project        New value of owner project, need to be set.
     * @throws Exception If update fails.
     */
    public static void update(UserStory story,
                              String title,
                              String description,
                              int estimatedUnits,
                              int actualUnits,
                              UserStory.Status status,
                              User author,
                              User owner,
                              Iteration iteration,
                              Project project) throws InvalidUserStoryInputException {
        // Only the title is null-checked here. story itself is dereferenced further down without a
        // check.
        if (title == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NULL);
        }
        //Checks to make sure the project exists
        checkProject(project);

        //Checks if the iteration is part of the project
        //null is valid
        checkIteration(iteration, project);

        //Checks if the owners are part of the project
        //null is valid
        checkOwner(owner, project);
        // Author and owner use the same membership rule, and null is accepted for both.
        checkAuthor(author, project);

        //Checks actualUnits is valid
        //Throws exception if not
        checkActualUnits(actualUnits);
        //Checks estimatedUnits is valid
        //Throws exception if not
        checkEstimatedUnits(estimatedUnits);


        //Checks description is valid
        //Throws exception if not
        checkDescription(description);

        //Checks title is valid
        //Throws exception if not
        checkTitle(title, project, story.getID());

        //Iteration can't be changed if the story is completed.
        if (story.getStatus().equals(Status.COMPLETED)
                && !Objects.equals(iteration, story.getIteration())) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.STORY_COMPLETED);
        }

        // Every check above runs before the first setter, so any rejected value leaves the story
        // untouched. Unlike the single-field updaters, this method fires no event.
        story.setProject(project);
        story.setIteration(iteration);
        story.setOwner(owner);
        story.setAuthor(author);
        story.setActualUnits(actualUnits);
        story.setEstimatedUnits(estimatedUnits);
        story.setStatus(status);
        story.setDescription(description);
        story.setTitle(title);
        story.save();

        //Do not fire events from within an update function
    }

    /**
     * Validates the title of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateTitle(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        // The accessor holds the edited values for an existing story, so its own ID is excluded
        // from the uniqueness check.
        if (accessor != null) {
            // Performs the validation
            checkTitle(accessor.getTitle(), accessor.getProject(), accessor.getID());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the new title of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateNewTitle(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        // This is used for a story that is not yet stored. Every existing title in the project
        // counts as a clash.
        if (accessor != null) {
            // Performs the validation
            checkTitle(accessor.getTitle(), accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the description of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateDescription(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkDescription(accessor.getDescription());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the estimated units of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateEstimatedUnits(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkEstimatedUnits(accessor.getEstimatedUnits());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the actual units of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateActualUnits(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkActualUnits(accessor.getActualUnits());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the iteration of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateIteration(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkIteration(accessor.getIteration(), accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the iteration of a completed UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @param oldIteration is the old iteration of the story
     * @throws Exception If validation fails
     */
    public static void validateIteration(UserStoryAccessor accessor, Iteration oldIteration) throws InvalidUserStoryInputException {
        // oldIteration must be the stored iteration from before the edit, because the accessor
        // already holds the new value. Passing the accessor's own iteration would never trip the
        // completed-story rule.
        if (accessor != null) {
            //Iteration can't be changed if the story is completed.
            if (accessor.getStatus().equals(Status.COMPLETED)
                    && !Objects.equals(oldIteration, accessor.getIteration())) {
                throw new InvalidUserStoryInputException(
                        UserStoryErrorType.STORY_COMPLETED);
            }

            // Performs the validation
            checkIteration(accessor.getIteration(), accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }
    
    /**
     * Validates the author of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateAuthor(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkAuthor(accessor.getAuthor(), accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the owner of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateOwner(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkOwner(accessor.getOwner(), accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Validates the project of a UserStory
     *
     * @param accessor The accessor that holds the UserStory's latest data
     * @throws Exception If validation fails
     */
    public static void validateProject(UserStoryAccessor accessor) throws InvalidUserStoryInputException {
        if (accessor != null) {
            // Performs the validation
            checkProject(accessor.getProject());
        } else {
            throw new InvalidUserStoryInputException("UserStoryAccessor accessor is null.");
        }
    }

    /**
     * Checks title for an existing user story.
     * throws Exception if not valid
     *
     * @param title   String containing the title to check
     * @param project The Project the user story belongs to
     * @param ID      The ID of the UserStory that is being modified
     */
    private static void checkTitle(String title, Project project, int ID) throws InvalidUserStoryInputException {
        if (title == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_NULL);
        }
        if (title.isEmpty()) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_EMPTY);
        }
        // The limit is 255 characters counted by String.length(). A 255-character title passes and
        // a 256-character one fails.
        if (title.length() > 255) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_TOO_LONG);
        }
        boolean valid = false;
        //check to ensure title consists of a character besides a space. any other character is acceptable.
        for (int i = 0; i < title.length(); i++) {
            // Only the ASCII space counts as blank here. A title made only of tabs passes this
            // loop.
            if (title.toCharArray()[i] != ' ') {
                valid = true;
                break;
            }
        }
        // This check comes before the leading-space check, so "   " is reported as NAME_ALL_SPACES
        // rather than NAME_BEGIN_WITH_SPACE.
        if (!valid) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_ALL_SPACES);
        }
        // Leading spaces are rejected but trailing spaces are not. "a " is accepted, while " a"
        // fails.
        if (title.startsWith(" ")) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_BEGIN_WITH_SPACE);
        }
        // When project is null, only the format rules apply and uniqueness is not checked.
        if (project != null) {
            UserStory[] stories = project.getUserStories();
            //check to ensure title is unique within project.
            for (UserStory story : stories) {
                // Skipping the story's own ID lets an edit keep its current title. Any other story
                // in the project with exactly that title is still rejected.
                if (ID == story.getID()) {
                    continue;
                }
                // The match is exact and case-sensitive. "Login" and "login" can both exist in one
                // project, and so can "Login" and "Login " with a trailing space.
                if (story.getTitle().equals(title)) {
                    throw new InvalidUserStoryInputException(
                            UserStoryErrorType.NAME_NOT_UNIQUE);
                }
            }
        }
    }

    /**
     * Checks title for new user story.
     * throws Exception if not valid
     *
     * @param title   String containing the title to check
     * @param project The Project the user story belongs to
     */
    private static void checkTitle(String title, Project project) throws InvalidUserStoryInputException {
        if (title == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_NULL);
        }
        if (title.isEmpty()) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_EMPTY);
        }
        if (title.length() > 255) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_TOO_LONG);
        }
        boolean valid = false;
        //check to ensure title consists of a character besides a space. any other character is acceptable.
        for (int i = 0; i < title.length(); i++) {
            if (title.toCharArray()[i] != ' ') {
                valid = true;
                break;
            }
        }
        if (!valid) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_ALL_SPACES);
        }
        if (title.startsWith(" ")) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NAME_BEGIN_WITH_SPACE);
        }
        if (project != null) {
            UserStory[] stories = project.getUserStories();
            //check to ensure title is unique within project.
            for (UserStory story : stories) {
                // A new story has no ID yet, so any existing story in the project with the same
                // title is a clash.
                if (story.getTitle().equals(title)) {
                    throw new InvalidUserStoryInputException(
                            UserStoryErrorType.NAME_NOT_UNIQUE);
                }
            }
        }
    }

    /**
     * Checks description for new user story.
     * throws Exception if not valid
     *
     * @param description String containing description to check
     */
    private static void checkDescription(String description) throws InvalidUserStoryInputException {
        if (description == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DESCRIPTION_NULL);
        }
        if (description.isEmpty()) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DESCRIPTION_EMPTY);
        }
        if (description.length() > 255) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DESCRIPTION_TOO_LONG);
        }
        // Descriptions follow the same null, empty, 255 and all-spaces rules as titles. A leading
        // space is allowed here, and descriptions need not be unique.
        boolean valid = false;
        //check to ensure description consists of a character besides a space. any other character is acceptable.
        for (int i = 0; i < description.length(); i++) {
            if (description.toCharArray()[i] != ' ') {
                valid = true;
                break;
            }
        }
        if (!valid) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.DESCRIPTION_ALL_SPACES);
        }
    }

    /**
     * Performs estimated units validation
     *
     * @param estimatedUnits The estimated units to be validated
     * @throws InvalidUserStoryInputException if the input is invalid
     */
    private static void checkEstimatedUnits(int estimatedUnits) throws InvalidUserStoryInputException {
        // The units must be non-negative
        if (estimatedUnits < 0) {
            // Zero estimated units is valid.
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.ESTIMATED_UNITS_NEGATIVE);
        }
    }

    /**
     * Performs actual units validation
     *
     * @param actualUnits The actual units to be validated
     * @throws InvalidUserStoryInputException if the input is invalid
     */
    private static void checkActualUnits(int actualUnits) throws InvalidUserStoryInputException {
        // The units must be non-negative
        if (actualUnits < 0) {
            // Zero actual units is valid.
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.ACTUAL_UNITS_NEGATIVE);
        }
    }

    /**
     * Functional check for iteration belonging to project
     *
     * @param iteration The iteration to check
     * @param project   The project the story belongs to
     * @throws Exception If the iteration does not belong to the project
     */
    private static void checkIteration(Iteration iteration, Project project) throws InvalidUserStoryInputException {
        // Null is valid, since Backlog represents null
        if (iteration != BACKLOG) {
            // A non-null iteration must report this exact project as its owner. The backlog (null)
            // skips the check because it belongs to no iteration.
            if (!iteration.getProject().equals(project)) {
                throw new InvalidUserStoryInputException(
                        UserStoryErrorType.ITERATION_INVALID);
            }
        }
    }

    /**
     * Functional check for author user being in project
     *
     * @param author  the User to check
     * @param project The Project containing the user story
     * @throws Exception If the author does not belong to the project
     */
    private static void checkAuthor(User author, Project project) throws InvalidUserStoryInputException {
        // A null author is valid and means the story has none. A non-null author must be in the
        // project's member list, so project must not be null at this point. Every caller that
        // builds a new story checks the project first.
        if (author != null) {
            boolean valid = false;
            for (User u : project.getMembers()) {
                if (u.equals(author)) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw new InvalidUserStoryInputException(
                        UserStoryErrorType.AUTHOR_INVALID);
            }
        }
    }

    /**
     * Functional check for owner user is in project
     *
     * @param owner   the User to verify
     * @param project the Project the story belongs to
     * @throws Exception if the Owner does not belong to the project
     */
    private static void checkOwner(User owner, Project project) throws InvalidUserStoryInputException {
        // Owner follows the same rule as author: null means unassigned, and otherwise the owner
        // must be a member of the story's project.
        if (owner != null) {
            boolean valid = false;
            for (User u : project.getMembers()) {
                if (u.equals(owner)) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw new InvalidUserStoryInputException(
                        UserStoryErrorType.OWNER_INVALID);
            }
        }
    }

    /**
     * Functional check for null project
     *
     * @param project The potentially null project parameter
     * @throws Exception if the Project is null
     */
    private static void checkProject(Project project) throws InvalidUserStoryInputException {
        // Every create and update path calls this before using the project, so a null project is
        // reported as NO_PROJECT.
        if (project == null) {
            throw new InvalidUserStoryInputException(
                    UserStoryErrorType.NO_PROJECT);
        }
    }

    /**
     * Clones a user story to a new sprint/backlog and/or a new author
     *
     * @param story      The UserStory to clone
     * @param project    The project the story belongs to
     * @param iteration  the Iteration to assign the new UserStory to
     * @param copier     the new author of the story, used only if part of the project
     * @param keepOwner  indicates if copy should use original owner
     * @return the new UserStory clone
     */
    public static UserStory copyStory(UserStory story, Project project, Iteration iteration, User copier, boolean keepOwner) throws InvalidUserStoryInputException {
        User newOwner = null;
        User newAuthor = null;
        //Check for null owner
        if (keepOwner) {
            // The original owner is kept only when asked for and only if they are still a project
            // member. Otherwise the copy has no owner.
            if (story.getOwner() != null) {
                //Check if owner is still in project
                if (Arrays.asList(project.getMembers()).contains(story.getOwner()))
                    newOwner = story.getOwner();
            }
        }
        //Check if copier is still in project
        if (Arrays.asList(project.getMembers()).contains(copier))
            newAuthor = copier;

        // The copy reuses the original title. create rejects it with NAME_NOT_UNIQUE when the
        // target project already holds a story with that title, which includes the original's own
        // project. Status is copied as well, so a completed story yields a completed copy.
        UserStory u = UserStoryManager.create(
                story.getTitle(),
                story.getDescription(),
                story.getEstimatedUnits().intValue(),
                story.getActualUnits().intValue(),
                story.getStatus(),
                newAuthor,
                newOwner,
                iteration,
                project
        );
        return u;
    }

    /*
     * ---------------------------------------
     * DEPRECATED METHODS FROM BEFORE.       *
     * REPLACE WITH APPROPRIATE FUNCTIONALITY*
     * ---------------------------------------
     */

    @Deprecated
    public static UserStory createUserStory(String title,
                                            String description,
                                            Integer estimatedUnits,
                                            Integer actualUnits,
                                            Status status,
                                            User author,
                                            User owner,
                                            Iteration iteration,
                                            Project current_project)
            throws Exception {
        try {
            // Check title and description
            if (title.isEmpty() || description.isEmpty()) {
                System.out.println(title);
                System.out.println(description);
                throw new Exception();
            }
            Iteration[] projectIterations = current_project.getIterations();

            //create new UserStory
            UserStory newUserStory = Database.manager().create(
                    UserStory.class);

            // Set new UserStory's project and author
            newUserStory.setProject(current_project);
            newUserStory.setAuthor(author);

            // Set new UserStory's title and description
            newUserStory.setTitle(title);
            newUserStory.setDescription(description);

            // Set new UserStory's iteration if valid
            if (iteration == null) {
                // A null iteration places the new story in the backlog. Any other iteration must
                // appear in the project's iteration list.
                newUserStory.setIteration(null);
            } else if (Arrays.asList(projectIterations).contains(iteration)) {
                newUserStory.setIteration(iteration);
            } else {
                throw new Exception(
                        "Iteration specified does not exist in this project");
            }

            // Set new UserStory's owner
            newUserStory.setOwner(owner);

            // Set new UserStory's status and estimated/actual units
            newUserStory.setStatus(status);
            newUserStory.setActualUnits(actualUnits);
            newUserStory.setEstimatedUnits(estimatedUnits);

            // Save changes
            newUserStory.save();

            // Return newUserStory
            return newUserStory;
        } catch (Exception e) {
            throw e;
        }
    }

    //Only an admin user may assign an owner, and only if the story has none yet
    @Deprecated
    public static void assignUser(User user,
                                  User userToAssign,
                                  UserStory userStory)
            throws Exception {
        // Only an unowned story can be assigned, and only by an admin. An existing owner is never
        // replaced here.
        if (userStory.getOwner() != null) {
            throw new Exception("There's already a owner");
        } else {
            if (user.isAdmin()) {
                userStory.setOwner(userToAssign);
                userStory.save();
            } else {
                throw new Exception("You don't have enough power to do this");
            }
        }
    }

    /*
     * -------------------
     * IDENTITY CHECKS   *
     * -------------------
     */

    /**
     * Returns if the UserStory is completed or not
     *
     * @param us The UserStory to check
     * @return true if the UserStory is COMPLETED
     */
    public static boolean isCompleted(UserStory us) {
        // Assumes the status is set. A story whose status is null makes this call throw.
        return us.getStatus().equals(Status.COMPLETED);
    }
}
