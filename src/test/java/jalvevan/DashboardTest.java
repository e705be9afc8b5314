/*
 * GUI tests for the Dashboard module. Each test resets the database and creates users ann, zed and
 * bob, project Apollo with all three as members and Gemini with zed only. It then starts the
 * dashboard on the event thread with ann as user and finds its entity lists in the view. The tests
 * cover what the lists show, setting the current project, and joining and leaving projects both by
 * buttons and by dropping onto a list through its transfer handler.
 */
package jalvevan;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.transfer.DataTransferable;
import edu.wpi.wpisuite.components.transfer.EntityListTransferHandler;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

import net.java.ao.DBParam;

import org.junit.Before;
import org.junit.Test;

public class DashboardTest {

	private ActiveState state = ActiveState.getInstance();
	private Dashboard dashboard;
	private User ann;
	private Project apollo;
	private Project gemini;
	private EntityList<Project> myProjects;
	private EntityList<Project> otherProjects;
	private EntityList<User> members;

	/**
	 * Saves the name and a derived description, then adds one ProjectMember row per given user, in
	 * argument order.
	 */
	static Project project(String name, User... members) throws Exception {
		Project p = Database.manager().create(Project.class);
		p.setName(name);
		p.setDescription(name + " description");
		p.save();
		for (User u : members) {
			Database.manager().create(ProjectMember.class, new DBParam("projectID", p), new DBParam("memberID", u));
		}
		return p;
	}

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		ann = TestDatabase.user("ann", "secret99", false);
		User zed = TestDatabase.user("zed", "secret99", false);
		User bob = TestDatabase.user("bob", "secret99", false);
		apollo = project("Apollo", zed, ann, bob);
		gemini = project("Gemini", zed);
		Gui.onEdt(() -> {
			dashboard = new Dashboard();
			dashboard.start(state);
			state.setModuleController(() -> dashboard);
			state.setUser(ann);
		});
		// Lists are assigned by the order Gui.all returns them: my projects, members, other
		// projects. The loop then picks as members whichever list already holds ann.
		List<EntityList<?>> lists = (List<EntityList<?>>) (List<?>) Gui.all(dashboard.getView(), EntityList.class);
		myProjects = (EntityList<Project>) lists.get(0);
		members = (EntityList<User>) lists.get(1);
		otherProjects = (EntityList<Project>) lists.get(2);
		for (EntityList<?> list : lists) {
			if (list.getModel().getAllEntities().contains(ann)) {
				members = (EntityList<User>) list;
			}
		}
	}

	@Test
	public void listsShowTheUsersAndTheOtherProjectsAndTheChosenProjectsMembers() throws Exception {
		// ann belongs only to Apollo, so it is in her list and Gemini is among the others.
		assertEquals(Arrays.asList(apollo), myProjects.getModel().getAllEntities());
		assertEquals(Arrays.asList(gemini), otherProjects.getModel().getAllEntities());
		Gui.onEdt(() -> otherProjects.setSelectedEntity(gemini));
		// After the last selection the first text field shows Apollo. Its members come back sorted
		// by username (ann, bob, zed), though they were added as zed, ann, bob.
		Gui.onEdt(() -> myProjects.setSelectedEntity(apollo));
		assertTrue(Gui.all(dashboard.getView(), JTextField.class).get(0).getText().equals("Apollo"));
		List<User> shown = members.getModel().getAllEntities();
		assertEquals(Arrays.asList("ann", "bob", "zed"),
				Arrays.asList(shown.get(0).getUsername(), shown.get(1).getUsername(), shown.get(2).getUsername()));
	}

	@Test
	public void setCurrentProjectNeedsASelection() throws Exception {
		// With nothing selected, one dialog appears and is auto-confirmed, and the state's project
		// stays null.
		Gui.Answerer answerer = Gui.answerOk();
		Gui.click(dashboard.getView(), "Set Current Project");
		assertEquals(1, answerer.stopAnswering().size());
		assertNull(state.getProject());

		Gui.onEdt(() -> myProjects.setSelectedEntity(apollo));
		Gui.click(dashboard.getView(), "Set Current Project");
		assertSame(apollo, state.getProject());
		// Setting the current project also records it as ann's last open project.
		assertSame(apollo, ann.getLastOpenProject());
	}

	@Test
	public void joinAndLeaveByButtonAndByDragging() throws Exception {
		// The story in Gemini is owned by ann, so the test can check that leaving the project
		// clears its owner.
		UserStory story = Database.manager().create(UserStory.class, new DBParam("title", "Launch"));
		story.setProject(gemini);
		story.setOwner(ann);
		story.save();

		Gui.onEdt(() -> otherProjects.setSelectedEntity(gemini));
		Gui.click(dashboard.getView(), "Join Project");
		assertTrue(Arrays.asList(ann.getProjects()).contains(gemini));
		assertEquals(Arrays.asList(apollo, gemini), myProjects.getModel().getAllEntities());

		Gui.onEdt(() -> myProjects.setSelectedEntity(gemini));
		Gui.click(dashboard.getView(), "Set Current Project");
		// Gemini is made current first, so leaving it must also clear the state's project.
		Gui.click(dashboard.getView(), "Leave Project");
		assertFalse(Arrays.asList(ann.getProjects()).contains(gemini));
		assertNull(state.getProject());
		assertNull(Database.manager().get(UserStory.class, story.getID()).getOwner());

		// Dropping onto my projects joins and dropping onto the others leaves; afterwards Gemini
		// is again the only other project.
		drop(myProjects, gemini);
		assertTrue(Arrays.asList(ann.getProjects()).contains(gemini));
		drop(otherProjects, gemini);
		assertFalse(Arrays.asList(ann.getProjects()).contains(gemini));
		assertEquals(Arrays.asList(gemini), otherProjects.getModel().getAllEntities());
	}

	@SuppressWarnings("unchecked")
	private static void drop(EntityList<Project> target, Project p) throws Exception {
		EntityListTransferHandler<Project> handler = (EntityListTransferHandler<Project>) target.getTransferHandler();
		Gui.onEdt(() -> handler.postImport(new TransferHandler.TransferSupport(target,
				new DataTransferable<Project>(Arrays.asList(p), Project.class)), Arrays.asList(p)));
	}
}
