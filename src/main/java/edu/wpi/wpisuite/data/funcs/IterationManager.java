package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.errors.InvalidIterationInputException;
import edu.wpi.wpisuite.data.errors.IterationErrorType;
import edu.wpi.wpisuite.data.util.IterationAccessor;
import edu.wpi.wpisuite.data.util.IterationComparator;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Class to manage manipulation of iterations.
 * Prevents iterations from being updated in invalid ways that would violate
 * their basic rules.
 *
 */
public final class IterationManager extends EntityManager {


	/**
	 * Class cannot be instantiated
	 */
	private IterationManager() {

	}

	/** Instance of IterationManager */
	private static IterationManager manager = new IterationManager();

	/**
	 * Method to create an iteration with the given name, project, release and dates.
	 *
	 * @param name      validated name to be set
	 * @param project   project iteration belongs to
	 * @param release   validated release to be set
	 * @param startDate validated start date to be set
	 * @param endDate   validated end date to be set
	 * @return new instance with the given name and project set
	 */
	public static Iteration create(String name, Project project, Release release,
			Date startDate, Date endDate) throws InvalidIterationInputException {
		
		// Project is checked before anything else because the date and name checks below skip
		// their project-wide comparisons when project is null, so a null project would otherwise
		// pass them silently.
		if (project == null) {
			throw new InvalidIterationInputException(IterationErrorType.NO_PROJECT);
		}
		
		// Check dates, then null/empty name, length, spaces, and Uniqueness, then release
		// Project is known to be non-null here.
		checkDates(startDate, endDate, project);
		// The two-argument name check compares against every iteration in the project, because no
		// ID exists yet to exclude.
		checkName(name, project);
		// The release check runs last, so a release is only compared against dates that have
		// already passed checkDates.
		checkRelease(release, startDate, endDate, project);
		
		// The database row is created only after all checks pass, so an invalid input never leaves
		// a half-filled iteration behind.
		Iteration iteration;
		try {
			// Create iteration with set fields.
			iteration = Database.manager().create(Iteration.class);
		} catch (SQLException e) {
			throw new InvalidIterationInputException(IterationErrorType.DATABASE_ITERATION_CREATION,
					e.getMessage());
		}
		iteration.setRelease(release);
		iteration.setName(name);
		iteration.setEndDate(endDate);
		iteration.setStartDate(startDate);
		iteration.setProject(project);		
		// Fields are set and saved before the CREATE event fires, so listeners always see the
		// complete iteration.
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.CREATE));
		return iteration;
	}

	/**
	 *
	 * Creates a new Iteration with specified name and project
	 *
	 * @param name    name of iteration
	 * @param project project iteration belongs to
	 * @return new instance with the given name and project set
	 */
	public static Iteration create(String name, Project project)
			throws InvalidIterationInputException {
		
		// The project and name are checked before the row is created, so a null project or a bad
		// name leaves no empty iteration in the database.
		Iteration iteration;
		
		// Check for null project
		if (project == null) {
			throw new InvalidIterationInputException(IterationErrorType.NO_PROJECT);
		}
		
		// Check for null/empty name, length, spaces, and Uniqueness
		checkName(name, project);
		
		try {
			// Create iteration
			iteration = Database.manager().create(Iteration.class);
		} catch (SQLException e) {
			throw new InvalidIterationInputException(IterationErrorType.DATABASE_ITERATION_CREATION,
					e.getMessage());
		}

		// Set its project and name
		iteration.setProject(project);
		iteration.setName(name);
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.CREATE));
		return iteration;
	}

	/**
	 * Method to update the name of an existing iteration.
	 *
	 * @param iteration iteration to be updated
	 * @param name      valid name that is to be updated
	 */
	public static void updateName(Iteration iteration, String name)
			throws InvalidIterationInputException {
		
		// Check if null iteration passed
		if (iteration == null) {
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}
		
		// Check for valid name set
		checkName(name, iteration.getProject(), iteration.getID());
		// Save new name
		iteration.setName(name);
		// checkName excludes this iteration's ID, so saving an iteration under its current name
		// does not trip the uniqueness check.
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.UPDATE));
	}

	/**
	 * Method to update the dates of an existing iteration.
	 *
	 * @param iteration iteration to be updated
	 * @param startDate new start date that is to be updated (can be null)
	 * @param endDate   new end date that is to be updated (can be null)
	 */
	public static void updateDates(Iteration iteration, Date startDate, Date endDate)
			throws InvalidIterationInputException {
		
		// Check if null iteration passed
		if (iteration == null) {
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}
		
		// Check for valid dates
		checkDates(startDate, endDate, iteration.getProject(), iteration.getID());
		
		// Check iteration and release are at good dates
		// Null checked beforehand in call
		checkRelease(iteration.getRelease(), startDate, endDate, iteration.getProject());
		
		// Update dates if we're good
		iteration.setStartDate(startDate);
		iteration.setEndDate(endDate);
		// The release is checked against the new dates before they are set, so an iteration never
		// moves outside the window its release allows.
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.UPDATE));
	}

	/**
	 * Method to update the release of an existing iteration.
	 *
	 * @param iteration iteration to be updated
	 * @param release   release that will be updated
	 */
	public static void updateRelease(Iteration iteration, Release release)
			throws InvalidIterationInputException {

		// Check for null iteration
		if (iteration == null) {
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}
		
		// Check for release in the valid region
		checkRelease(release, iteration.getStartDate(), iteration.getEndDate(),
				iteration.getProject());
		
		// Set release
		iteration.setRelease(release);
		// The stored start and end dates are used here, so a release can be rejected by dates that
		// were set earlier.
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.UPDATE));
	}

	/**
	 * Method to update all fields of an existing iteration. Checks for nulls/invalid picks/empty.
	 *
	 * @param iteration  iteration to be updated
	 * @param name      valid name that is to be updated
	 * @param startDate new start date that is to be updated (can be null)
	 * @param endDate   new end date that is to be updated (can be null)
	 * @param release   releas to be updated
	 */
	public static void update(Iteration iteration, String name, Date startDate, Date endDate,
			Release release) throws InvalidIterationInputException {
		
		// Check if null iteration passed
		if (iteration == null) {
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}
		
		// Check for valid name
		checkName(name, iteration.getProject(), iteration.getID());
		
		// Check for valid given dates (possibly)
		checkDates(startDate, endDate, iteration.getProject(), iteration.getID());
		
		// Check for release in the valid region
		checkRelease(release, startDate, endDate,
				iteration.getProject());
		
		// Save new information
		iteration.setName(name);
		iteration.setStartDate(startDate);
		iteration.setEndDate(endDate);
		iteration.setRelease(release);
		// All three checks run before any setter is called, so one failing rule leaves every field
		// unchanged.
		iteration.save();
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.UPDATE));
	}

	/**
	 * Delete a iteration. Removes all references of this iteration from its user stories.
	 *
	 * @param iteration        iteration that is being deleted
	 * @param deleteUserStories Whether to delete associated userStories or not.
	 * @throws InvalidIterationInputException if given iteration is null
	 */
	public static void delete(Iteration iteration, boolean deleteUserStories)
			throws InvalidIterationInputException {
		
		// Check if null iteration passed
		if (iteration == null) {
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}
		
		// Remove references from User Stories to be safe
		UserStory[] stories = iteration.getUserStories();
		
		// check if we're deleting user stories too
		if (deleteUserStories) {
			// Deleted stories are not marked as changed on this path, so a failure partway through
			// leaves the stories deleted so far gone and the iteration still present.
			for (UserStory us : stories) {
			
				try {
					// Delete associated UserStories
					Database.manager().delete(us);
				} catch (SQLException e) {
					throw new InvalidIterationInputException(
							IterationErrorType.DATABASE_USERSTORY_DELETION, e.getMessage());
				}
			}
			
		} else {
			// Remove from its user stories
			for (UserStory us : stories) {
				// Clearing the link before the iteration is deleted keeps kept stories from
				// pointing at a removed row.
				us.setIteration(null);
				us.save();
			}
		}
		
		// Delete this iteration from the database
		try {
			// The iteration is deleted only after its stories are handled; if a story deletion
			// throws, the iteration remains.
			Database.manager().delete(iteration);
		} catch (SQLException e) {
			throw new InvalidIterationInputException(IterationErrorType.DATABASE_ITERATION_DELETION,
					e.getMessage());
		}
		
		// Notify all
		manager.fireChange(new EntityEvent(iteration, EntityEvent.EventType.DELETE));
	}
	
	/**
	 * Checks validity of iteration name of instance i
	 * Ensure the name is not null or empty, unique and does not begin with spaces.
	 * 
	 * @param i instance of IterationAccessor for which to validate name
	 * @throws InvalidIterationInputException
	 */
	public static void validateName(IterationAccessor i) throws InvalidIterationInputException{
		if (i!=null){
			// This passes the accessor's own ID, so the name it already holds is not reported as a
			// duplicate of itself.
			checkName(i.getName(), i.getProject(),i.getID());
		}else{
			throw new InvalidIterationInputException("IterationAccessor i is null.");
		}
	}

	/**
	 * Checks validity of iteration name of instance i for new name.
	 * Ensure the name is not null or empty, unique and does not begin with spaces.
	 * 
	 * @param i instance of IterationAccessor for which to validate name
	 * @throws InvalidIterationInputException
	 */
	public static void validateNewName(IterationAccessor i) throws InvalidIterationInputException{
		if (i!=null){
			// No ID is passed here, so every existing name in the project counts as taken.
			checkName(i.getName(), i.getProject());
		}else{
			throw new InvalidIterationInputException("IterationAccessor i is null.");
		}
	}

	/**
	 * Checks validity of iteration dates of instance i.
	 * Confirms that start date comes before end date. Iterations also cannot overlap in dates.
	 * 
	 * @param i instance of IterationAccessor for which to validate dates
	 * @throws InvalidIterationInputException
	 */
	public static void validateDates(IterationAccessor i) throws InvalidIterationInputException{
		if (i!=null){
			checkDates(i.getStartDate(), i.getEndDate(), i.getProject(), i.getID());
		}else{
			throw new InvalidIterationInputException("IterationAccessor i is null.");
		}
	}

	/**
	 * Checks validity of iteration release of instance i.
	 * Iteration's release date must come after said iteration
	 * 
	 * @param i instance of IterationAccessor for which to validate the iteration's release
	 * @throws InvalidIterationInputException
	 */
	public static void validateRelease(IterationAccessor i) throws InvalidIterationInputException{
		if (i!=null){
			checkRelease(i.getRelease(), i.getStartDate(), i.getEndDate(), i.getProject());
		}else{
			throw new InvalidIterationInputException("IterationAccessor i is null.");
		}
	}

	/**
	 * Method to check if the given name is valid for given ID in specified project.
	 *
	 * @param name    name of iteration being changed
	 * @param project project name belongs to
	 * @param ID iteration ID
	 * @throws InvalidIterationInputException if name is not unique
	 */
	private static void checkName(String name, Project project, int ID)
			throws InvalidIterationInputException {

		// Check for null input
		if (name == null) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_NULL);
		}
		
		// Check for empty input
		if (name.isEmpty()) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_EMPTY);
		}
		
		// Check input name is not longer than the maximum length
		if (name.length() > 255) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_TOO_LONG);
		}
		
		// Check whether input has any non-space character
		boolean valid = false;
		// The scan stops at the first character that is not an ASCII space; tabs and other
		// whitespace count as content.
		for (int i = 0; i < name.length(); i++) {
			if (name.toCharArray()[i] != ' ') {
				valid = true;
				break;
			}
		}
		
		// Input is only spaces
		if (!valid) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_ALL_SPACES);
		}

		// The all-spaces test runs first, so "   " reports NAME_ALL_SPACES rather than
		// NAME_BEGIN_WITH_SPACE.
		if (name.startsWith(" ")) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_BEGIN_WITH_SPACE);
		}
		
		// Check for uniqueness
		if (project != null) {
			Iteration[] iterations = project.getIterations();
			
			// Names are compared with equals, so "Sprint" and "sprint" are both allowed in the
			// same project.
			for (Iteration i : iterations) {
				// This skips the iteration being renamed, so keeping its current name passes.
				if(ID == i.getID()){
					continue;
				}
				if (i.getName().equals(name)) {
					throw new InvalidIterationInputException(IterationErrorType.NAME_NOT_UNIQUE);
				}
			}
		}
	}
	
	/**
	 * Method to check if the given name is valid in specified project.
	 *
	 * @param name    name of iteration being changed
	 * @param project project name belongs to
	 * @throws InvalidIterationInputException if name is not unique
	 */
	private static void checkName(String name, Project project)
			throws InvalidIterationInputException {

		// Check for null input
		if (name == null) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_NULL);
		}
		
		// Check for empty input
		if (name.isEmpty()) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_EMPTY);
		}
		
		// Check input name is not longer than the maximum length
		if (name.length() > 255) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_TOO_LONG);
		}
		
		// Check whether input has any non-space character
		boolean valid = false;
		for (int i = 0; i < name.length(); i++) {
			if (name.toCharArray()[i] != ' ') {
				valid = true;
				break;
			}
		}
		
		// Input is only spaces
		if (!valid) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_ALL_SPACES);
		}

		if (name.startsWith(" ")) {
			throw new InvalidIterationInputException(IterationErrorType.NAME_BEGIN_WITH_SPACE);
		}
		
		// Check for uniqueness
		if (project != null) {
			Iteration[] iterations = project.getIterations();
			
			for (Iteration i : iterations) {
				if (i.getName().equals(name)) {
					throw new InvalidIterationInputException(IterationErrorType.NAME_NOT_UNIQUE);
				}
			}
		}
	}
	
	/**
	 * Used to check if the dates are in a valid configuration.
	 * This assumes that an iteration is getting updated.
	 *
	 * @param startDate start date to be checked
	 * @param endDate   end date to be checked
	 * @param project   project of the iteration that contains dates
	 * @param ID 		iteration ID
	 * @throws InvalidIterationInputException if either of the above conditions are not satisfied
	 */
	private static void checkDates(Date startDate, Date endDate, Project project, int ID)
			throws InvalidIterationInputException {
		
		// Checking if dates are null is not needed
		// Either of both can be null and not harm the calendar in anyway
		if (endDate == null || startDate == null) {
			// When either date is missing, neither the ordering check nor the overlap check runs,
			// so an open-ended iteration is never in conflict.
			return;
		}
		
		// Check if end date is after start date (false also if are equal).
		if (!endDate.after(startDate)) {
			throw new InvalidIterationInputException(IterationErrorType.DATE_INVALID);
		}
		
		// Now check for project date validity
		if (project != null) {
			Iteration[] iterations = project.getIterations();
			for (Iteration i : iterations) {
				// Ignore this iteration
				if(i.getID() == ID) {
					continue;
				}
				// overlap() uses strict comparisons, so iterations that only share a boundary,
				// such as one ending Jan 10 and the next starting Jan 10, are accepted; the same
				// dates twice overlap.
				if (overlap(startDate, endDate, i.getStartDate(), i.getEndDate())) {
					throw new InvalidIterationInputException(IterationErrorType.DATE_OVERLAP,
							"Overlaps with '" + i.getName() + "'.");
				}
			}
		}
	}
	
	/**
	 * Used to check if the dates are in a valid configuration.
	 * This assumes that an iteration is getting created.
	 *
	 * @param startDate start date to be checked
	 * @param endDate   end date to be checked
	 * @param project   project of the iteration that contains dates
	 * @throws InvalidIterationInputException if either of the above conditions are not satisfied
	 */
	private static void checkDates(Date startDate, Date endDate, Project project)
			throws InvalidIterationInputException {
		
		// Checking if dates are null is not needed
		// Either of both can be null and not harm the calendar in anyway
		if (endDate == null || startDate == null) {
			return;
		}
		
		// Check if end date is after start date (false also if are equal).
		if (!endDate.after(startDate)) {
			throw new InvalidIterationInputException(IterationErrorType.DATE_INVALID);
		}
		
		// Now check for project date validity
		if (project != null) {
			Iteration[] iterations = project.getIterations();
			// No ID is excluded here, because a new iteration has none that could match.
			for (Iteration i : iterations) {
				
				if (overlap(startDate, endDate, i.getStartDate(), i.getEndDate())) {
					throw new InvalidIterationInputException(IterationErrorType.DATE_OVERLAP,
							"Overlaps with '" + i.getName() + "'.");
				}
			}
		}
	}
	
	/**
	 * Private method to check if the release is in the valid range for the current set dates
	 *
	 * @param release   release to be checked against dates
	 * @param startDate start date of the iteration
	 * @param endDate   end date of the iteration
	 * @param project   project the iteration belongs to
	 * @throws InvalidIterationInputException if the release is invalid for the given dates or project
	 */
	private static void checkRelease(Release release, Date startDate, Date endDate, Project project)
			throws InvalidIterationInputException {
		
		// Release Null can be ignored
		if (release != null) {
			// Projects are compared by reference, so a release counts as valid only if it holds
			// the same Project instance passed in.
			if(release.getProject() != project){
				throw new InvalidIterationInputException(IterationErrorType.RELEASE_INVALID);
			}
			// Check if release is after the start date
			if (startDate != null && release.getExpectedDate().before(startDate)) {
				throw new InvalidIterationInputException(IterationErrorType.RELEASE_BEFORE_ITERATION_START);
			}
			
			// Check if release is after the end date
			if (endDate != null && release.getExpectedDate().before(endDate)) {
				throw new InvalidIterationInputException(IterationErrorType.RELEASE_BEFORE_ITERATION_END);
			}
		}
	}

    /**
     * Private method that checks for overlap in dates.
     *
     * @param start1 one start date
     * @param end1   one end date
     * @param start2 comparison start date
     * @param end2   comparison end date
     * @return true if dates overlap, false otherwise.
     */
    private static boolean overlap(Date start1, Date end1, Date start2, Date end2) {
        // Check if iteration 1 is really an iteration, not a date
        if (start1 != null && start2 != null && end2 != null) {

            // If the start date is in the iteration we are comparing, it has overlap
            if (start1.after(start2) && start1.before(end2)) {
                return true;
            }
        }
        // Check if iteration 1 is really an iteration, not a date
        if (end1 != null && start2 != null && end2 != null) {

            // If the end date is in the iteration we are comparing, it has overlap
            if (end1.after(start2) && end1.before(end2)) {
                return true;
            }
        }
        // Check if iteration  is really an iteration, not a date
        if (start2 != null && start1 != null && end1 != null) {

            // If start date of iteration we are comparing (and current is real) is inside bounds
            if (start2.after(start1) && start2.before(end1)) {
                return true;
            }
        }
        // Check if iteration 1 is really an iteration, not a date
        if (end2 != null && start1 != null && end1 != null) {

            // If the end date of iteration we are comparing (and current is real) is inside bounds
            if (end2.after(start1) && end2.before(end1)) {
                return true;
            }
        }
        // The same start and end dates on both overlap too
        if (start1 != null && end1 != null && start2 != null && end2 != null
                && start1.getTime() == start2.getTime() && end1.getTime() == end2.getTime()) {
            return true;
        }
        // If none of the above conditions satisfied, then no overlap
        return false;
    }

	/**
	 * Checks if the iteration is active or not (meaning, it's current in time)
	 *
	 * @param it iteration to check active status on.
	 * @return true if it is active, false if in future/past.
	 */
	public static boolean isActive(Iteration it) {
		// Without both dates there is no window, so the iteration is never active.
		if (it.getStartDate() == null || it.getEndDate() == null) {
			// No date -- cannot judge active
			return false;
		}
		
		// Both bounds are inclusive, unlike the strict comparisons in overlap(), so an iteration
		// is active at the exact millisecond of its start and of its end.
		if (it.getStartDate().getTime() <= System.currentTimeMillis()
				&& System.currentTimeMillis() <= it.getEndDate().getTime()) {
			// Current date in start-end date
			return true;
		}
		
		return false;
	}

	/**
	 * Count total estimated units assigned to iteration. 
	 * @param it iteration to perform lookup on. (Must be non-null in
	 * order to retrieve associated {@link UserStory}).
	 * @return Total estimated units
	 */
	public static int countEstimateUnit(Iteration it) throws InvalidIterationInputException{
		if(it == null){
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}

		int sum = 0;
		UserStory[] us = it.getUserStories();
		// The int sum can overflow if the estimates are very large.
		for(int j = 0; j<us.length; j++){
			sum += us[j].getEstimatedUnits();
		}
		return sum;
	}
	
	/**
	 * Count total actual units assigned to iteration. 
	 * @param it iteration to perform lookup on. (Must be non-null in
	 * order to retrieve associated {@link UserStory}).
	 * @return Total actual units
	 */
	public static int countActualUnit(Iteration it) throws InvalidIterationInputException{
		if(it == null){
			throw new InvalidIterationInputException(IterationErrorType.NULL);
		}

		int sum = 0;
		for(UserStory story : it.getUserStories()){
			Integer units = story.getActualUnits();
			// Stories with no actual units recorded add nothing to the total.
			if(units != null){
				sum += units;
			}
		}
		return sum;
	}

	/**
	 * Helper method to sort iterations
	 * @param project project whose iterations to order
	 * @return ordered List of iterations
	 */
	public static List<Iteration> getOrderedIterations(Project project) {
		
		// No data
		if (project == null) {
			return new ArrayList<>();
		}
		// Arrays.asList returns a fixed-size view, and sort() copies it before sorting.
		return sort(Arrays.asList(project.getIterations()));
	}
	
	/**
	 * Helper method to sort the given collection of iterations
	 * @param iterations Iterations to sort
	 * @return sorted list of iterations
	 */
	public static List<Iteration> sort(Collection<Iteration> iterations) {
		// The input is copied, so the caller's collection is never reordered.
		List<Iteration> itList = new ArrayList<Iteration>(iterations);
		Collections.sort(itList, new IterationComparator());
		return itList;
	}

	/**
	 * Checks if the iteration is done (meaning, it's end date happened in the past
	 *
	 * @param it iteration to check done status on.
	 * @return true if it is done, false if in future.
	 */
	public static boolean isDone(Iteration it) {
		// Without an end date the iteration is never done, even if its start date has passed.
		if (it.getEndDate() == null) {
			// No date -- cannot judge done
			return false;
		}
		
		// This is strict, so at the exact end millisecond the iteration is still active and not
		// yet done.
		if (System.currentTimeMillis() > it.getEndDate().getTime()) {
			// Current date past end date
			return true;
		}
		
		return false;
	}
}
