/*
 * Tests the entity managers against a database reset before each test, with project Apollo created
 * first. The tests cover listeners that remove themselves while being notified, a refused
 * iteration leaving no row, name uniqueness on create versus update, the rules for release dates,
 * and a feature losing its release when it moves to another project.
 */
package edu.wpi.wpisuite.data.funcs;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.errors.InvalidIterationInputException;
import edu.wpi.wpisuite.data.errors.InvalidProjectInputException;
import edu.wpi.wpisuite.data.errors.InvalidReleaseInputException;
import edu.wpi.wpisuite.data.errors.ProjectErrorType;
import edu.wpi.wpisuite.data.errors.ReleaseErrorType;
import edu.wpi.wpisuite.database.Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ManagersTest {

	private Project apollo;

	/**
	 * Builds midnight of the given January 2030 day on a cleared calendar in the default time
	 * zone, so two calls with the same day compare equal.
	 */
	private static Date day(int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2030, Calendar.JANUARY, d);
		return c.getTime();
	}

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		apollo = ProjectManager.create("Apollo", "To the moon");
	}

	@Test
	public void listenersMayRemoveThemselvesWhileNotified() {
		// Each of the two listeners removes itself on its first call. The test passes only if
		// removing inside the callback raises nothing and neither listener is heard twice, which
		// gives two distinct entries after two fires.
		EntityManager manager = new EntityManager();
		List<EntityListener> heard = new ArrayList<EntityListener>();
		for (int i = 0; i < 2; i++) {
			manager.registerListener(new EntityListener() {
				public void changeOccurred(EntityEvent e) {
					heard.add(this);
					manager.removeListener(this);
				}
			});
		}
		manager.fireChange(new EntityEvent(apollo, EntityEvent.EventType.UPDATE));
		manager.fireChange(new EntityEvent(apollo, EntityEvent.EventType.UPDATE));
		assertEquals(2, heard.size());
		assertNotSame(heard.get(0), heard.get(1));
	}

	@Test
	public void aRefusedIterationLeavesNoRow() throws Exception {
		try {
			// The leading space makes the name invalid, and the row count shows that the refusal
			// left nothing stored.
			IterationManager.create(" Sprint", apollo);
			fail();
		} catch (InvalidIterationInputException e) {
			assertEquals(0, Database.manager().count(Iteration.class));
		}
	}

	@Test
	public void aProjectKeepsItsOwnNameButNotAnothers() throws Exception {
		// Updating with its own unchanged name passes the uniqueness check, while creating a
		// second project with that name is refused with NAME_NOT_UNIQUE.
		ProjectManager.update(apollo, "Apollo", "To the moon and back");
		assertEquals("To the moon and back", apollo.getDescription());
		try {
			ProjectManager.create("Apollo", "Again");
			fail();
		} catch (InvalidProjectInputException e) {
			assertEquals(ProjectErrorType.NAME_NOT_UNIQUE, e.getErrorType());
		}
	}

	@Test
	public void releaseNeedsOnlyItsExpectedDateKeepsItsNameAndStaysWithItsProject() throws Exception {
		Release r1 = ReleaseManager.create("R1", day(20), null, apollo);
		ReleaseManager.update(r1, "R1", day(21), null);
		assertEquals(day(21), new Date(r1.getExpectedDate().getTime()));
		try {
			// This call gives the second date but leaves the expected date null, so it is refused
			// with EXPECTED_DATE_NULL.
			ReleaseManager.create("R2", null, day(20), apollo);
			fail();
		} catch (InvalidReleaseInputException e) {
			assertEquals(ReleaseErrorType.EXPECTED_DATE_NULL, e.getErrorType());
		}

		Feature rocket = FeatureManager.create("Rocket", "Saturn V", apollo, r1, null, null);
		// r1 belongs to Apollo, so moving the feature to Gemini must clear its release.
		FeatureManager.updateProject(rocket, ProjectManager.create("Gemini", "Two seats"));
		assertNull(rocket.getRelease());
	}
}
