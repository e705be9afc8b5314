/*
 * Exercises the requirements manager's Swing view (the backlog and iteration story tables, the
 * iteration, release and feature lists, and the editor panel) against a reset test database. setUp
 * makes one user a member of the project with every read, create and edit right, starts the
 * manager, checks it is disabled while no project is set, then sets the project and takes the
 * tables and lists by their position among the view's components. Tests act through helpers: add
 * opens an editor from the Add menu, set writes editor properties on the event thread,
 * actionEnabled tells whether Create or Save can be pressed, popup drives a context menu, and rows
 * reads a table's stories. Cases cover project switches, validation rules, deletes with
 * confirmation answers, drag and drop between tables, and editing limited by permissions.
 */
package valleria;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.components.transfer.DataTransferable;
import edu.wpi.wpisuite.components.transfer.UserStoryTableModel;
import edu.wpi.wpisuite.components.transfer.UserStoryTableTransferHandler;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import net.java.ao.DBParam;

import org.junit.Before;
import org.junit.Test;

public class RequirementsManagerTest {

	private ActiveState state = ActiveState.getInstance();
	private RequirementsManager rm;
	private RequirementsManagerView view;
	private User ann;
	private Project apollo;
	private JTable backlog;
	private JTable iterationStories;
	private EntityList<Iteration> iterations;
	private EntityList<Release> releases;
	private EntityList<Feature> features;

	/**
	 * clear() zeroes every field, time included, so each call gives midnight of that day in
	 * January 2030 and equal days compare equal; day(5) is the 5th at 00:00.
	 */
	static Date day(int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2030, Calendar.JANUARY, d);
		return c.getTime();
	}

	/**
	 * Sets all twelve setCan<Right><Kind> flags to the same value by reflection, for example
	 * setCanEditIteration(all); a missing setter throws NoSuchMethodException.
	 */
	static ProjectMember member(Project p, User u, boolean all) throws Exception {
		ProjectMember m = Database.manager().create(ProjectMember.class, new DBParam("projectID", p),
				new DBParam("memberID", u));
		for (String kind : new String[] { "UserStory", "Feature", "Iteration", "Release" }) {
			for (String can : new String[] { "Read", "Create", "Edit" }) {
				ProjectMember.class.getMethod("setCan" + can + kind, boolean.class).invoke(m, all);
			}
		}
		m.setAdmin(false);
		// Without this save the flags set above would not be stored.
		m.save();
		return m;
	}

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
		ann = TestDatabase.user("ann", "secret99", false);
		apollo = Database.manager().create(Project.class, new DBParam("name", "Apollo"));
		member(apollo, ann, true);
		Gui.onEdt(() -> {
			rm = new RequirementsManager();
			rm.start(state);
			view = rm.getView();
			state.setModuleController(() -> rm);
			// The state gets a project only after shouldBeEnabled has been checked false with none
			// set.
			state.setState(ann, null);
			assertFalse(rm.shouldBeEnabled());
			state.setState(ann, apollo);
		});
		// The backlog is the first table and the iteration's story table the second, in the order
		// Gui.all finds them; the lists are taken by position the same way.
		List<JTable> tables = Gui.all(view, JTable.class);
		backlog = tables.get(0);
		iterationStories = tables.get(1);
		// Gui.all yields raw EntityList elements, so the list is cast through List<?> to the
		// wildcard type.
		List<EntityList<?>> lists = (List<EntityList<?>>) (List<?>) Gui.all(view, EntityList.class);
		iterations = (EntityList<Iteration>) lists.get(0);
		releases = (EntityList<Release>) lists.get(1);
		features = (EntityList<Feature>) lists.get(2);
		Gui.onEdt(() -> {
			JFrame frame = new JFrame();
			frame.add(view);
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
	}

	/**
	 * A null iteration leaves the story in the backlog.
	 */
	private UserStory story(String title, Iteration iteration) throws Exception {
		UserStory story = Database.manager().create(UserStory.class, new DBParam("title", title),
				new DBParam("description", title), new DBParam("projectID", apollo),
				new DBParam("status", UserStory.Status.OPEN), new DBParam("estimatedUnits", 1),
				new DBParam("actualUnits", 0));
		story.setIteration(iteration);
		story.save();
		return story;
	}

	/**
	 * Returns the first open editor, or null when none is open.
	 */
	private EditorPanelView editor() {
		List<EditorPanelView> editors = Gui.all(view, EditorPanelView.class);
		return editors.isEmpty() ? null : editors.get(0);
	}

	/**
	 * Clicks every Add menu item with that text, and does nothing when none matches.
	 */
	private void add(String kind) throws Exception {
		for (JMenuItem item : view.getAddMenuItems()) {
			if (item.getText().equals(kind)) {
				Gui.onEdt(item::doClick);
			}
		}
	}

	/**
	 * Arguments alternate name, value, and all of them are set in one event-thread task; an odd
	 * count throws ArrayIndexOutOfBoundsException.
	 */
	private void set(Object... namesAndValues) throws Exception {
		EditorPanelView editor = editor();
		Gui.onEdt(() -> {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				editor.setProperty((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		});
	}

	/**
	 * The first button labelled Create or Save decides the result, which needs that button to be
	 * both enabled and visible; with neither button present the result is false.
	 */
	private boolean actionEnabled() {
		for (AbstractButton b : Gui.all(editor(), AbstractButton.class)) {
			if (b.getText().equals("Create") || b.getText().equals("Save")) {
				return b.isEnabled() && b.isVisible();
			}
		}
		return false;
	}

	private void click(String button) throws Exception {
		Gui.click(editor(), button);
	}

	private static List<UserStory> rows(JTable table) {
		return ((UserStoryTableModel) table.getModel()).getAll();
	}

	/** Chooses a popup item of a list or table, as a right click then a click on the item does. */
	private static void popup(JComponent c, String item) throws Exception {
		Gui.onEdt(() -> {
			for (java.awt.event.MouseListener l : c.getMouseListeners()) {
				// The press uses the right button with the popup-trigger flag set, at point (5, 5)
				// of the component.
				l.mousePressed(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		// Every showing window is searched, so an item is found wherever the popup menu is placed.
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w.isShowing()) {
				for (JMenuItem i : Gui.all(w, JMenuItem.class)) {
					if (i.getText().equals(item) && i.isShowing()) {
						Gui.onEdt(() -> {
							for (java.awt.event.MouseListener l : i.getMouseListeners()) {
								// A release on the matching item is what fires its action here.
								l.mouseReleased(new MouseEvent(i, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
							}
						});
					}
				}
			}
		}
		// Clearing the selected menu path closes the popup, so the next popup call starts with
		// none open.
		Gui.onEdt(() -> javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	@Test
	public void screenShowsTheProjectAndFollowsAProjectSwitch() throws Exception {
		Release r1 = Database.manager().create(Release.class, new DBParam("name", "R1"), new DBParam("projectID", apollo));
		Iteration it = Database.manager().create(Iteration.class, new DBParam("name", "Sprint 1"),
				new DBParam("projectID", apollo));
		UserStory open = story("Open", null);
		UserStory planned = story("Planned", it);
		Feature f = Database.manager().create(Feature.class, new DBParam("title", "Rocket"),
				new DBParam("projectID", apollo));
		// The data above is created directly in the database, and firing a project change makes
		// the view reload it.
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		assertTrue(rm.shouldBeEnabled());
		// The backlog lists only stories without an iteration, so "Planned" is missing from it.
		assertEquals(Arrays.asList(open), rows(backlog));
		assertEquals(Arrays.asList(it), iterations.getModel().getAllEntities());
		assertEquals(Arrays.asList(r1), releases.getModel().getAllEntities());
		assertEquals(Arrays.asList(f), features.getModel().getAllEntities());
		// Selecting the iteration both fills the iteration story table and opens the iteration in
		// the editor.
		Gui.onEdt(() -> iterations.setSelectedEntity(it));
		assertEquals(Arrays.asList(planned), rows(iterationStories));
		assertEquals("Sprint 1", editor().getProperty("name"));

		Project gemini = Database.manager().create(Project.class, new DBParam("name", "Gemini"));
		// Switching to an empty project empties the tables and closes the editor.
		Gui.onEdt(() -> state.setProject(gemini));
		assertTrue(rows(backlog).isEmpty());
		assertTrue(iterations.getModel().getAllEntities().isEmpty());
		assertNull(editor());
		Gui.onEdt(() -> state.setProject(null));
		assertFalse(rm.shouldBeEnabled());
	}

	@Test
	public void userStoryRulesCreateSaveCancelClaimAndDelete() throws Exception {
		add("User Story");
		set("title", "Launch", "description", "Go up", "estimatedUnits", "5", "actualUnits", "0");
		// All four values are valid, with the numbers given as text.
		assertTrue(actionEnabled());
		// Each pair is one bad value: empty, leading-space and 256-character titles, an empty
		// description, a negative or fractional estimate and a non-numeric actual.
		Object[][] refused = { { "title", "" }, { "title", " Launch" }, { "title", repeat('x', 256) },
				{ "description", "" }, { "estimatedUnits", "-1" }, { "estimatedUnits", "1.5" }, { "actualUnits", "x" } };
		for (Object[] r : refused) {
			// The old value is kept so it can be put back, and the button must then be enabled
			// again.
			Object before = editor().getProperty((String) r[0]);
			set(r[0], r[1]);
			assertFalse(r[0] + "=" + r[1], actionEnabled());
			set(r[0], before);
			assertTrue(actionEnabled());
		}
		click("Create");
		// The new story is the first backlog row, and the logged-in user becomes its author.
		UserStory launch = rows(backlog).get(0);
		assertEquals("Launch", launch.getTitle());
		assertSame(ann, launch.getAuthor());

		add("User Story");
		set("title", "Launch", "description", "Again");
		// Create stays disabled for a title already used in the project.
		assertFalse("titles are unique in the project", actionEnabled());
		click("Cancel");

		// Selecting the row opens the story; Cancel then reverts the unsaved title change.
		Gui.onEdt(() -> backlog.setRowSelectionInterval(0, 0));
		set("title", "Lift-off");
		click("Cancel");
		assertEquals("Launch", editor().getProperty("title"));
		// Claim followed by Save makes the current user the owner.
		click("Claim");
		click("Save");
		assertSame(ann, launch.getOwner());

		Feature rocket = Database.manager().create(Feature.class, new DBParam("title", "Rocket"),
				new DBParam("projectID", apollo));
		Database.manager().create(TraceabilityAssociation.class, new DBParam("fromID", launch.getID()),
				new DBParam("fromType", "userStory"), new DBParam("toID", rocket.getID()), new DBParam("toType", "feature"));
		// The confirmation dialog is answered with OK until stopAnswering; deleting the story also
		// removes its traceability link.
		Gui.Answerer answerer = Gui.answerOk();
		click("Delete");
		answerer.stopAnswering();
		assertEquals(0, Database.manager().count(UserStory.class));
		assertEquals(0, Database.manager().count(TraceabilityAssociation.class));
		assertTrue(rows(backlog).isEmpty());
	}

	@Test
	public void completedStoryKeepsItsIteration() throws Exception {
		Iteration it = Database.manager().create(Iteration.class, new DBParam("name", "Sprint 1"),
				new DBParam("projectID", apollo), new DBParam("startDate", day(1)), new DBParam("endDate", day(10)));
		UserStory done = Database.manager().create(UserStory.class, new DBParam("title", "Done"),
				new DBParam("description", "d"), new DBParam("projectID", apollo), new DBParam("iterationID", it),
				new DBParam("status", UserStory.Status.COMPLETED), new DBParam("estimatedUnits", 1),
				new DBParam("actualUnits", 1));
		Gui.onEdt(() -> rm.entitySelectionChange(done, true, true, true));
		set("iteration", null);
		// A completed story whose iteration is cleared cannot be saved.
		assertFalse(actionEnabled());
	}

	@Test
	public void openStoryEditorKeepsItsIterationOnReload() throws Exception {
		Database.manager().create(Iteration.class, new DBParam("name", "Sprint 1"), new DBParam("projectID", apollo));
		Iteration sprint2 = Database.manager().create(Iteration.class, new DBParam("name", "Sprint 2"),
				new DBParam("projectID", apollo));
		UserStory story = story("Launch", sprint2);
		Gui.onEdt(() -> rm.entitySelectionChange(story, true, true, true));
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		// A project reload keeps the editor on the story's own iteration, and with nothing changed
		// Save stays disabled.
		assertSame(sprint2, editor().getProperty("iteration"));
		assertFalse(actionEnabled());
		set("iteration", null);
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		// The unsaved cleared iteration survives the reload, and Save then stores the null.
		assertNull(editor().getProperty("iteration"));
		click("Save");
		assertNull(story.getIteration());
	}

	@Test
	public void featureCreateEditAndDelete() throws Exception {
		Release r1 = Database.manager().create(Release.class, new DBParam("name", "R1"), new DBParam("projectID", apollo),
				new DBParam("expectedDate", day(20)));
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		// A popup on the empty feature list opens a new-feature editor.
		popup(features, "Create Feature");
		set("title", "Rocket", "description", "Saturn V");
		click("Create");
		Feature rocket = features.getModel().getAllEntities().get(0);
		Gui.onEdt(() -> features.setSelectedEntity(rocket));
		set("release", r1, "owner", ann);
		click("Save");
		// Save writes both the release and the owner to the feature.
		assertSame(r1, rocket.getRelease());
		assertSame(ann, rocket.getOwner());
		popup(features, "Delete Feature");
		// The feature is gone from both the database and the list.
		assertEquals(0, Database.manager().count(Feature.class));
		assertTrue(features.getModel().getAllEntities().isEmpty());
	}

	@Test
	public void iterationRulesAndDeleteYesNoCancel() throws Exception {
		Release late = Database.manager().create(Release.class, new DBParam("name", "Late"),
				new DBParam("projectID", apollo), new DBParam("expectedDate", day(30)));
		Release early = Database.manager().create(Release.class, new DBParam("name", "Early"),
				new DBParam("projectID", apollo), new DBParam("expectedDate", day(5)));
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		add("Iteration");
		set("name", "Sprint 1", "startDate", day(1), "endDate", day(10), "release", late);
		assertTrue(actionEnabled());
		click("Create");
		Iteration sprint1 = iterations.getModel().getAllEntities().get(0);
		// After Create the editor shows the stored iteration, so there is nothing to save.
		assertFalse("the editor shows the created iteration", actionEnabled());

		add("Iteration");
		set("name", "Sprint 1", "startDate", day(11), "endDate", day(20), "release", late);
		// Sprint 1 already exists, so the same name is refused.
		assertFalse("names are unique", actionEnabled());
		set("name", "Sprint 2", "endDate", day(12));
		// Sprint 2 from day 11 to day 12 is valid.
		assertTrue(actionEnabled());
		set("endDate", day(9));
		// Ending on day 9 comes before the start on day 11.
		assertFalse("end before start", actionEnabled());
		set("startDate", day(5), "endDate", day(15));
		// Days 5 to 15 overlap Sprint 1's days 1 to 10.
		assertFalse("overlap", actionEnabled());
		set("startDate", day(1), "endDate", day(10));
		// Even the exact same dates, 1 to 10, count as an overlap.
		assertFalse("the same dates overlap", actionEnabled());
		set("startDate", day(11), "endDate", day(20), "release", early);
		// Days 11 to 20 against a release due on day 5 are refused.
		assertFalse("release due before the iteration", actionEnabled());
		set("release", late);
		click("Create");
		Iteration sprint2 = Database.manager().find(Iteration.class, "name = ?", "Sprint 2")[0];

		UserStory s1 = story("One", sprint1);
		UserStory s2 = story("Two", sprint2);

		Gui.onEdt(() -> iterations.setSelectedEntity(sprint1));
		// Cancel is the answer to both deletes below, from the button and from the popup, so the
		// editor stays open and both iterations remain.
		Gui.Answerer cancel = Gui.answer(JOptionPane.CANCEL_OPTION, null);
		click("Delete");
		assertNotNull(editor());
		Gui.onEdt(() -> iterations.setSelectedEntity(sprint2));
		popup(iterations, "Delete Iteration");
		cancel.stopAnswering();
		assertEquals(2, Database.manager().count(Iteration.class));

		Gui.onEdt(iterations::clearSelection);
		Gui.onEdt(() -> iterations.setSelectedEntity(sprint1));
		// No deletes the iteration but keeps its stories, so s1 returns to the backlog.
		Gui.Answerer no = Gui.answer(JOptionPane.NO_OPTION, null);
		click("Delete");
		no.stopAnswering();
		assertEquals(Arrays.asList(s1), rows(backlog));
		assertNull("the editor closes after Delete", editor());

		Gui.onEdt(() -> iterations.setSelectedEntity(sprint2));
		// Yes deletes the iteration together with its story s2.
		Gui.Answerer yes = Gui.answer(JOptionPane.YES_OPTION, null);
		popup(iterations, "Delete Iteration");
		yes.stopAnswering();
		assertEquals(0, Database.manager().count(Iteration.class));
		assertEquals(0, Database.manager().count(UserStory.class, "id = ?", s2.getID()));
	}

	@Test
	public void releaseCreateEditDatesAndDelete() throws Exception {
		popup(releases, "Create Release");
		set("name", "R1", "expectedDate", day(20));
		click("Create");
		Release r1 = releases.getModel().getAllEntities().get(0);
		Gui.onEdt(() -> releases.setSelectedEntity(r1));
		set("expectedDate", day(21), "actualDate", day(22));
		click("Save");
		// The stored actual date is compared as a plain Date built from its milliseconds.
		assertEquals(day(22), new Date(r1.getActualDate().getTime()));
		popup(releases, "Delete Release");
		assertEquals(0, Database.manager().count(Release.class));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void draggingStoriesBetweenBacklogAndIterationSavesTheirIteration() throws Exception {
		Iteration it = Database.manager().create(Iteration.class, new DBParam("name", "Sprint 1"),
				new DBParam("projectID", apollo));
		UserStory story = story("Launch", null);
		story("Other", it);
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		Gui.onEdt(() -> iterations.setSelectedEntity(it));
		// The story goes first into the shown iteration, which sets its iteration, and then back
		// into the backlog, which clears it.
		for (JTable target : Arrays.asList(iterationStories, backlog)) {
			UserStoryTableTransferHandler<UserStory> handler = (UserStoryTableTransferHandler<UserStory>) target
					.getTransferHandler();
			// importData is called directly with a transferable that holds the story, as a drop
			// would pass it.
			Gui.onEdt(() -> handler.importData(new javax.swing.TransferHandler.TransferSupport(target,
					new DataTransferable<UserStory>(Arrays.asList(story), UserStory.class))));
			Iteration expected = target == backlog ? null : it;
			// The story is read again from the database to check the saved iteration.
			assertSame(expected, Database.manager().get(UserStory.class, story.getID()).getIteration());
			assertTrue("a story moved into a shown iteration is listed", rows(target).contains(story));
		}
		Gui.onEdt(backlog::clearSelection);
		// Exports with nothing selected, to a private Clipboard instead of the system one.
		Gui.onEdt(() -> backlog.getTransferHandler().exportToClipboard(backlog,
				new java.awt.datatransfer.Clipboard("test"), javax.swing.TransferHandler.COPY));
	}

	@Test
	public void permissionsMakeTheEditorReadOnlyAndTheirPopupsFollow() throws Exception {
		User viewer = TestDatabase.user("viewer", "secret99", false);
		// Every right is false for this viewer.
		ProjectMember membership = member(apollo, viewer, false);
		Database.manager().create(Feature.class, new DBParam("title", "Rocket"), new DBParam("projectID", apollo),
				new DBParam("description", "Saturn V"));
		Gui.onEdt(() -> state.setUser(viewer));
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		Gui.onEdt(() -> features.setSelectedIndex(0));
		// Selecting a feature the user cannot read opens no editor.
		assertNull("a feature one can't read is not shown", editor());
		Map<String, Boolean> none = edu.wpi.wpisuite.data.funcs.UserManager.getPermissions(viewer, apollo);
		assertFalse(none.containsValue(true));
		// Without rights the popup delete leaves the feature in place.
		popup(features, "Delete Feature");
		assertEquals(1, Database.manager().count(Feature.class));
		popup(features, "Create Feature");
		// Create must not be showing in the editor the popup opened.
		for (AbstractButton b : Gui.all(editor(), AbstractButton.class)) {
			assertFalse(b.getText().equals("Create") && b.isShowing());
		}

		membership.setCanReadFeature(true);
		membership.setCanCreateFeature(true);
		membership.save();
		// Clearing first makes selecting index 0 again a selection change, so the feature is
		// reloaded under the new rights.
		Gui.onEdt(features::clearSelection);
		Gui.onEdt(() -> features.setSelectedIndex(0));
		assertNotNull(editor());
		set("title", "Saturn");
		// The edit right is still false, so a changed title cannot be saved.
		assertFalse("the right to create is no right to edit", actionEnabled());
	}

	/**
	 * Builds a string of n copies of c; here it gives the 256-character title.
	 */
	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
