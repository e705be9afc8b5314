/*
 * Static create, update, delete and validation operations for releases, plus sums of story units
 * over a release's iterations. Writes validate first, then set fields, save and fire an entity
 * event through the shared instance so listeners see the stored release. Names must be unique only
 * among the releases of the same project, and the date check only requires an expected date.
 * Validation and database failures both arrive as InvalidReleaseInputException with a
 * ReleaseErrorType.
 */
package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.errors.InvalidReleaseInputException;
import edu.wpi.wpisuite.data.errors.ReleaseErrorType;
import edu.wpi.wpisuite.data.util.ReleaseAccessor;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;
import java.util.Date;

public final class ReleaseManager extends EntityManager{
	private ReleaseManager(){}
	/**
	 * Sole instance, used only so the static methods can reach the inherited fireChange.
	 */
	private static ReleaseManager manager = new ReleaseManager();
	
	/*****************************************CREATE*****************************************/
	public static Release create(String name,Date expectedDate,Date actualDate,Project project)
	throws InvalidReleaseInputException {
		// Validated before the row exists, so bad input creates nothing; a null project skips the
		// uniqueness check.
		checkName(name,project,null);
		checkDates(expectedDate,actualDate);
		Release release;
		try{
			release = Database.manager().create(Release.class);
		} catch (SQLException e) {
			throw new InvalidReleaseInputException(
					ReleaseErrorType.DATABASE_RELEASE_CREATION,e.getMessage());
		}
		release.setActualDate(actualDate);
		release.setExpectedDate(expectedDate);
		// The project stored here is what later name updates read through release.getProject() for
		// their uniqueness check.
		release.setProject(project);
		release.setName(name);
		release.save();
		manager.fireChange(new EntityEvent(release,EntityEvent.EventType.CREATE));
		return release;
	}
	
	/*****************************************UPDATE*****************************************/
	public static void updateName(Release release, String name)
	throws InvalidReleaseInputException {
		if(release==null){
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		// The release itself is skipped among its project's releases, so keeping its current name
		// passes.
		checkName(name,release.getProject(),release);
		release.setName(name);
		release.save();
		manager.fireChange(new EntityEvent(release,EntityEvent.EventType.UPDATE));
	}
	
	public static void updateActualDate(Release release, Date actualDate)
	throws InvalidReleaseInputException {
		if(release == null) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		// The stored expected date is checked along with the new actual date, so a release whose
		// expected date is null fails here whatever actualDate is.
		checkDates(release.getExpectedDate(),actualDate);
		release.setActualDate(actualDate);
		release.save();
		manager.fireChange(new EntityEvent(release,EntityEvent.EventType.UPDATE));
	}

	public static void update(Release release, String name,
			Date expectedDate, Date actualDate) throws InvalidReleaseInputException {
		if(release == null) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		// Dates are checked before the name, so when both are bad the error reports
		// EXPECTED_DATE_NULL; nothing is set until both pass.
		checkDates(expectedDate,actualDate);
		checkName(name,release.getProject(),release);
		release.setActualDate(actualDate);
		release.setExpectedDate(expectedDate);
		release.setName(name);
		release.save();
		manager.fireChange(new EntityEvent(release,EntityEvent.EventType.UPDATE));
	}
		
	/*****************************************DELETE*****************************************/
	public static void delete(Release release) throws InvalidReleaseInputException {
		if (release == null){
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		try {
			// Only the release row itself is deleted here.
			Database.manager().delete(release);
		} catch (SQLException e){
			throw new InvalidReleaseInputException(
					ReleaseErrorType.DATABASE_RELEASE_DELETION, e.getMessage());
		}
		manager.fireChange(new EntityEvent(release,EntityEvent.EventType.DELETE));
	}
	
	/*****************************************VALIDATE*****************************************/
	public static void validateName(ReleaseAccessor r) throws InvalidReleaseInputException {
		if (r != null) {
			// self is null, so the accessor's name clashes with any release of its project,
			// including a stored one it may describe.
			checkName(r.getName(),r.getProject(),null);
		} else {
			throw new InvalidReleaseInputException("ReleaseAccessor r is null.");
		}
	}
	
	public static void validateDates(ReleaseAccessor r) throws InvalidReleaseInputException {
		if (r != null) {
			checkDates(r.getExpectedDate(),r.getActualDate());
		} else {
			throw new InvalidReleaseInputException("ReleaseAccessor r is null.");
		}
	}
	
	/*****************************************VALIDATE HELPERS*****************************************/
	private static void checkName(String name,Project project,Release self) throws InvalidReleaseInputException{
		// Same order of name checks as projects, first failure wins: "  " gives NAME_ALL_SPACES
		// and " v1" gives NAME_BEGIN_WITH_SPACE.
		if (name == null){
			throw new InvalidReleaseInputException(ReleaseErrorType.NAME_NULL);
		}
		if (name.isEmpty()){
			throw new InvalidReleaseInputException(ReleaseErrorType.NAME_EMPTY);
		}
		if (name.length() > 255 ){
			throw new InvalidReleaseInputException(ReleaseErrorType.NAME_TOO_LONG);
		}
		boolean valid = false;
		for (int i=0; i<name.length();i++){
			if (name.toCharArray()[i] != ' '){
				valid = true;
				break;
			}
		}
		if (!valid) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NAME_ALL_SPACES);
		}
		if (name.startsWith(" ")) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NAME_BEGIN_WITH_SPACE);
		}
		// Unlike project names, release names are checked against the releases of one project
		// only, case-sensitively; the release being changed (self, null for a new one) is skipped.
		if (project != null) {
			Release[] releases = project.getReleases();
			for(Release r : releases) {
				if(r.getName().equals(name) && !r.equals(self)) {
					throw new InvalidReleaseInputException(ReleaseErrorType.NAME_NOT_UNIQUE);
				}
			}
		}
	}
	/**
	 * The expected date is required; the actual date may be null until the release is out.
	 */
	private static void checkDates(Date expectedDate,Date actualDate)
	throws InvalidReleaseInputException {
		if(expectedDate==null) {
			throw new InvalidReleaseInputException(ReleaseErrorType.EXPECTED_DATE_NULL);
		}
	}
	
	/*****************************************UNITS*****************************************/
	public static int countEstimatedUnits(Release r) throws InvalidReleaseInputException {
		if(r==null) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		// Sums story estimates across every iteration of the release; iterations holding stories
		// of 3 and 5 and of 2 give 10, and a release with no iterations gives 0.
		int sum = 0;
		for (Iteration iteration : r.getIterations()) {
			for (UserStory story : iteration.getUserStories()) {
				sum+=story.getEstimatedUnits();
			}
		}
		return sum;
	}
	
	public static int countActualUnits(Release r) throws InvalidReleaseInputException {
		if(r==null) {
			throw new InvalidReleaseInputException(ReleaseErrorType.NULL);
		}
		// Same walk as countEstimatedUnits, summing actual units instead of estimates.
		int sum = 0;
		for (Iteration iteration : r.getIterations()) {
			for (UserStory story : iteration.getUserStories()) {
				sum += story.getActualUnits();
			}
		}
		return sum;
	}
}
