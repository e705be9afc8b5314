/*
 * GUI tests for the Project Administration module. Each test resets the database, creates users
 * ann and bob, and starts the module on the event thread with ann as user. A helper creates
 * projects through the add menu and the editor panel. The tests cover required fields, saving and
 * cancelling edits, deleting a project together with everything in it, membership changes by
 * buttons and by dropping, and per-member permissions shown in a pane beside the editor.
 */
package obrolia;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.editor.entity.ProjectEditorPanelView;
import edu.wpi.wpisuite.components.transfer.DataTransferable;
import edu.wpi.wpisuite.components.transfer.EntityListTransferHandler;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.TransferHandler;

import net.java.ao.DBParam;

import org.junit.Before;
import org.junit.Test;

public class ProjectAdministrationTest {

	private ActiveState state = ActiveState.getInstance();
	private ProjectAdministration admin;
	private ProjectEditorPanelView editor;
	private User ann;
	private User bob;

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		ann = TestDatabase.user("ann", "secret99", false);
		bob = TestDatabase.user("bob", "secret99", false);
		Gui.onEdt(() -> {
			admin = new ProjectAdministration();
			admin.start(state);
			state.setModuleController(() -> admin);
			state.setUser(ann);
		});
		editor = Gui.all(admin.getView(), ProjectEditorPanelView.class).get(0);
	}

	/**
	 * Clicks the first add menu item, fills in name and description, and clicks Create only when
	 * it is enabled. It returns the state's project, which stays null when Create was disabled.
	 */
	private Project createProject(String name, String description) throws Exception {
		Gui.onEdt(admin.getView().getAddMenuItems().get(0)::doClick);
		Gui.onEdt(() -> {
			editor.setProperty("name", name);
			editor.setProperty("description", description);
		});
		AbstractButton create = Gui.button(editor, "Create");
		if (create.isEnabled()) {
			Gui.onEdt(create::doClick);
		}
		return state.getProject();
	}

	@Test
	public void newProjectNeedsNameAndDescriptionAndBecomesActive() throws Exception {
		// With either field empty, Create stays disabled and no project becomes active.
		assertNull(createProject("Apollo", ""));
		assertNull(createProject("", "To the moon"));
		Project apollo = createProject("Apollo", "To the moon");
		assertEquals("Apollo", apollo.getName());
		// The creator becomes the only member, and the project is recorded as ann's last open one.
		assertEquals(Arrays.asList(ann), Arrays.asList(apollo.getMembers()));
		assertSame(apollo, ann.getLastOpenProject());
	}

	@Test
	public void editSaveCancelAndDeleteWithEverythingInIt() throws Exception {
		Project apollo = createProject("Apollo", "To the moon");
		Gui.onEdt(() -> editor.setProperty("name", "Apollo 11"));
		// Save stores the new name; Cancel then puts the stored name back into the editor and
		// leaves the entity unchanged.
		Gui.click(editor, "Save");
		assertEquals("Apollo 11", Database.manager().get(Project.class, apollo.getID()).getName());
		Gui.onEdt(() -> editor.setProperty("name", "Apollo 13"));
		Gui.click(editor, "Cancel");
		assertEquals("Apollo 11", editor.getProperty("name"));
		assertEquals("Apollo 11", apollo.getName());

		// A release, an iteration in it and a story in that iteration are attached to Apollo, so
		// the test can check that deletion removes them all.
		Release release = Database.manager().create(Release.class, new DBParam("projectID", apollo));
		Iteration iteration = Database.manager().create(Iteration.class, new DBParam("projectID", apollo),
				new DBParam("releaseID", release));
		Database.manager().create(UserStory.class, new DBParam("title", "Land"), new DBParam("projectID", apollo),
				new DBParam("iterationID", iteration));
		// The confirmation dialog is answered OK; afterwards no project, iteration, release or
		// story rows remain and no project is active.
		Gui.Answerer answerer = Gui.answerOk();
		Gui.click(editor, "Delete");
		answerer.stopAnswering();
		assertNull(state.getProject());
		assertEquals(0, Database.manager().count(Project.class));
		assertEquals(0, Database.manager().count(Iteration.class));
		assertEquals(0, Database.manager().count(Release.class));
		assertEquals(0, Database.manager().count(UserStory.class));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void membersByButtonsAndDraggingAndTheirPermissions() throws Exception {
		Project apollo = createProject("Apollo", "To the moon");
		ProjectAdministrationView view = (ProjectAdministrationView) admin.getView();
		EntityList<User> members = view.getUsersList();
		EntityList<User> others = view.getOtherUsersList();
		// bob is not yet a member, so he is listed among the other users.
		assertTrue(others.getModel().getAllEntities().contains(bob));

		Gui.onEdt(() -> others.setSelectedEntity(bob));
		Gui.click(view, "Add Selected Users");
		assertEquals(Arrays.asList(ann, bob), members.getModel().getAllEntities());

		// choosing a member opens the permissions pane for that member
		Gui.onEdt(() -> members.setSelectedEntity(bob));
		// The permissions pane is the right side of the split pane whose left side is the editor.
		JSplitPane top = Gui.all(view, JSplitPane.class).stream()
				.filter(s -> s.getLeftComponent() == editor).findFirst().get();
		Container permissions = (Container) top.getRightComponent();
		assertNotNull(permissions);
		List<JCheckBox> boxes = Gui.all(permissions, JCheckBox.class);
		// The first box is ticked and saved: the pane closes (its right side becomes null) and
		// exactly one stored permission for bob is true.
		Gui.onEdt(boxes.get(0)::doClick);
		Gui.click(permissions, "Save");
		assertNull(top.getRightComponent());
		List<Boolean> stored = Arrays.asList(UserManager.getPermissions(bob, apollo).values().toArray(new Boolean[0]));
		assertEquals(1, stored.stream().filter(b -> b).count());

		Gui.onEdt(() -> members.setSelectedEntity(ann));
		// Reuses the boxes found for bob, so this relies on the pane keeping the same checkbox
		// components for each member; after Cancel, nothing true is stored for ann.
		Gui.onEdt(boxes.get(0)::doClick);
		Gui.click(permissions, "Cancel");
		assertFalse(UserManager.getPermissions(ann, apollo).containsValue(true));

		Gui.onEdt(() -> members.setSelectedEntity(bob));
		Gui.click(view, "Remove Selected Members");
		assertEquals(Arrays.asList(ann), members.getModel().getAllEntities());

		// Dropping onto the members list adds bob, and dropping onto the others list removes him.
		drop(members, bob);
		assertEquals(Arrays.asList(ann, bob), Arrays.asList(apollo.getMembers()));
		drop(others, bob);
		assertEquals(Arrays.asList(ann), Arrays.asList(apollo.getMembers()));
	}

	@SuppressWarnings("unchecked")
	private static void drop(EntityList<User> target, User u) throws Exception {
		EntityListTransferHandler<User> handler = (EntityListTransferHandler<User>) target.getTransferHandler();
		Gui.onEdt(() -> handler.postImport(new TransferHandler.TransferSupport(target,
				new DataTransferable<User>(Arrays.asList(u), User.class)), Arrays.asList(u)));
	}
}
