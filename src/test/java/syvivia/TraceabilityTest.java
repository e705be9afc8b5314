/*
 * Drives the traceability module through its Swing view against a freshly reset test database, and
 * checks both what it stores and what it shows. setUp builds a project with one member, two user
 * stories and two features, then on the event thread logs that member in with no project, starts
 * the controller, registers it as the module controller and shows its view in a frame. Tests then
 * set the project through open() and act only through helpers that find showing components by type
 * or text. tick and kind stand in for clicks on the From/To check trees and on the
 * requirement-kind combo boxes, while message and grid read back the result.
 */
package syvivia;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.components.EntityComboBox;
import edu.wpi.wpisuite.components.checktree.CheckTree;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.data.ActiveMatrixRelation;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.java.ao.DBParam;

import org.junit.Before;
import org.junit.Test;

public class TraceabilityTest {

	/**
	 * The same ActiveState instance is handed to the controller in setUp, so setProject and
	 * fireStateChange calls on it here reach the controller.
	 */
	private ActiveState state = ActiveState.getInstance();
	private TraceabilityController tc;
	private User ann;
	private Project apollo;
	private UserStory s1;
	private UserStory s2;
	private Feature f1;
	private Feature f2;

	@Before
	public void setUp() throws Exception {
		// The reset comes first, so the count assertions in the tests see only the rows built
		// below.
		TestDatabase.reset();
		ann = TestDatabase.user("ann", "secret99", false);
		apollo = Database.manager().create(Project.class, new DBParam("name", "Apollo"));
		Database.manager().create(ProjectMember.class, new DBParam("projectID", apollo), new DBParam("memberID", ann));
		s1 = story("Launch");
		s2 = story("Land");
		f1 = Database.manager().create(Feature.class, new DBParam("title", "Rocket"), new DBParam("projectID", apollo));
		f2 = Database.manager().create(Feature.class, new DBParam("title", "Lander"), new DBParam("projectID", apollo));
		// The user is set with a null project, so no matrix exists until a test calls open().
		Gui.onEdt(() -> {
			state.setState(ann, null);
			tc = new TraceabilityController();
			tc.start(state);
			state.setModuleController(() -> tc);
			JFrame frame = new JFrame();
			frame.add(tc.getView());
			frame.setSize(1000, 800);
			frame.setVisible(true);
		});
	}

	private UserStory story(String title) throws Exception {
		return Database.manager().create(UserStory.class, new DBParam("title", title), new DBParam("description", title),
				new DBParam("projectID", apollo), new DBParam("status", UserStory.Status.OPEN),
				new DBParam("estimatedUnits", 1), new DBParam("actualUnits", 0));
	}

	private static TraceabilityMatrix matrix(Project p, String name) throws Exception {
		return Database.manager().create(TraceabilityMatrix.class, new DBParam("name", name), new DBParam("projectID", p));
	}

	/**
	 * Returns the first showing component of the type in the order Gui.all yields them, or null
	 * when none is showing; asSubclass throws if type is not a Component class.
	 */
	private Component shown(Class<?> type) {
		for (Component c : Gui.all(tc.getView(), type.asSubclass(Component.class))) {
			if (c.isShowing()) {
				return c;
			}
		}
		return null;
	}

	private void open() throws Exception {
		Gui.onEdt(() -> state.setProject(apollo));
	}

	/**
	 * Clicks only the first showing button whose text matches exactly, and fails the test when
	 * there is none.
	 */
	private void click(String button) throws Exception {
		for (AbstractButton b : Gui.all(tc.getView(), AbstractButton.class)) {
			if (button.equals(b.getText()) && b.isShowing()) {
				Gui.onEdt(b::doClick);
				return;
			}
		}
		fail("no button " + button);
	}

	/** Ticks or unticks the entity's box in the From (0) or To (1) tree, as a click does. */
	private void tick(int axis, Object entity) throws Exception {
		// Index 0 must be the From tree and index 1 the To tree, so this relies on the order in
		// which Gui.all finds the two CheckTrees.
		CheckTree tree = Gui.all(tc.getView(), CheckTree.class).get(axis);
		Gui.onEdt(() -> {
			// Expanding adds rows, and the loop re-reads getRowCount on every pass, so nested
			// nodes get expanded too.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
			for (int row = 0; row < tree.getRowCount(); row++) {
				TreePath path = tree.getPathForRow(row);
				// Compares by identity, so the entity must be the same instance the tree holds, as
				// with the objects made in setUp.
				if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() == entity) {
					Rectangle r = tree.getPathBounds(path);
					// The MOUSE_CLICKED event goes straight to the tree's listeners at a point two
					// pixels inside the node's bounds, so no real mouse is needed; a second tick
					// on the same node unticks it.
					for (MouseListener l : tree.getMouseListeners()) {
						l.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
					}
					return;
				}
			}
			fail("no node for " + entity);
		});
	}

	/**
	 * The matrix chooser is an EntityComboBox and is dropped first, so axis 0 and 1 index the
	 * remaining combo boxes.
	 */
	private void kind(int axis, TraceabilityMatrixCriteria.RequirementType type) throws Exception {
		List<JComboBox> boxes = Gui.all(tc.getView(), JComboBox.class);
		boxes.removeIf(b -> b instanceof EntityComboBox);
		Gui.onEdt(() -> boxes.get(axis).setSelectedItem(type));
	}

	/**
	 * Returns the first showing label whose text starts with "No ", such as "No rows selected", or
	 * null when none is showing.
	 */
	private String message() {
		for (JLabel l : Gui.all(tc.getView(), JLabel.class)) {
			if (l.isShowing() && l.getText() != null && l.getText().startsWith("No ")) {
				return l.getText();
			}
		}
		return null;
	}

	/**
	 * Returns null when no table is showing.
	 */
	private JTable grid() {
		return (JTable) shown(JTable.class);
	}

	@Test
	public void firstUseCreatesAMatrixAndOpensItForEditing() throws Exception {
		kind(0, TraceabilityMatrixCriteria.RequirementType.USER_STORY);
		// Changing a kind before any project is set must not create a matrix.
		assertEquals("no project, no matrix to change", 0, Database.manager().count(TraceabilityMatrix.class));
		open();
		// Opening the project the first time creates exactly one matrix, and the showing name
		// field means it opened in edit mode.
		assertEquals(1, Database.manager().count(TraceabilityMatrix.class));
		assertNotNull(shown(JTextField.class));
	}

	@Test
	public void chooserShowsTheRememberedMatrixAndRemembersAPick() throws Exception {
		TraceabilityMatrix first = matrix(apollo, "First");
		// Both matrices have the same name, so assertSame tells them apart by identity only.
		TraceabilityMatrix second = matrix(apollo, "First");
		open();
		@SuppressWarnings("unchecked")
		EntityComboBox<TraceabilityMatrix> chooser = Gui.all(tc.getView(), EntityComboBox.class).get(0);
		assertSame(first, chooser.getSelectedEntity());
		Gui.onEdt(() -> chooser.setSelectedEntity(second));
		// Picking a matrix is written at once to the ActiveMatrixRelation row; [0] assumes that
		// exactly one exists.
		assertSame(second, Database.manager().find(ActiveMatrixRelation.class)[0].getTraceabilityMatrix());
		// Clearing and setting the project again reloads the chooser, which must restore the pick
		// instead of the first matrix.
		Gui.onEdt(() -> state.setProject(null));
		open();
		assertSame(second, chooser.getSelectedEntity());
	}

	@Test
	public void newMatrixIsNamedAfterAPauseOrOnDisplay() throws Exception {
		matrix(apollo, "First");
		open();
		click("New...");
		JTextField name = (JTextField) shown(JTextField.class);
		Gui.onEdt(() -> name.setText("Moon"));
		TraceabilityMatrix created = tc.getActiveTraceabilityMatrix();
		// The typed name is not stored yet; the matrix keeps its default name.
		assertEquals("New Matrix Name", created.getName());
		// Waits past the pause after which a typed name is stored, then lets pending events run.
		Thread.sleep(3500);
		Gui.settle();
		assertEquals("Moon", created.getName());
		Gui.onEdt(() -> name.setText("Mars"));
		// Display... stores the pending name at once, without the pause.
		click("Display...");
		assertEquals("Mars", created.getName());
		assertEquals(2, Database.manager().count(TraceabilityMatrix.class));
	}

	@Test
	public void tickedRequirementsAreStoredAndShownWithTheirLinks() throws Exception {
		Project gemini = Database.manager().create(Project.class, new DBParam("name", "Gemini"));
		// f2 gets a release from another project, yet tick(0, f2) below still finds its node in
		// the From tree.
		f2.setRelease(Database.manager().create(edu.wpi.wpisuite.data.Release.class, new DBParam("projectID", gemini)));
		f2.save();
		open();
		tick(0, f1);
		tick(0, f2);
		tick(1, s1);
		// This second tick on f2 unticks it, so only f1 remains in the columns.
		tick(0, f2);
		TraceabilityMatrix m = tc.getActiveTraceabilityMatrix();
		// From ticks are stored as the column criteria and To ticks as the row criteria, each as
		// an array of entity ids.
		assertArrayEquals(new int[] { f1.getID() }, m.getColumnCriteria().getRootCriterion().getTypeData());
		assertArrayEquals(new int[] { s1.getID() }, m.getRowCriteria().getRootCriterion().getTypeData());
		assertEquals(Arrays.asList((Requirement) f1), Arrays.asList(tc.getMatrixColumns()));

		// The link is stored directly in the database, and Display... must show it as "x" at model
		// cell (0, 1).
		Database.manager().create(TraceabilityAssociation.class, new DBParam("fromID", f1.getID()),
				new DBParam("fromType", "feature"), new DBParam("toID", s1.getID()), new DBParam("toType", "userStory"));
		click("Display...");
		assertEquals("x", grid().getModel().getValueAt(0, 1));

		// changing the kind starts over, and the empty side is named
		click("Edit...");
		kind(0, TraceabilityMatrixCriteria.RequirementType.USER_STORY);
		assertEquals(0, tc.getMatrixColumns().length);
		click("Display...");
		// Columns were cleared by the kind change while s1 is still a row, so only the columns are
		// named as empty.
		assertEquals("No columns selected", message());
		click("Edit...");
		tick(1, s1);
		click("Display...");
		// tick(1, s1) removed the last row, so both sides are empty now.
		assertEquals("No data selected", message());
		click("Edit...");
		tick(0, s2);
		click("Display...");
		// s2 is now the only column and there are no rows.
		assertEquals("No rows selected", message());
	}

	@Test
	public void clickingACellTogglesTheLinkAndShowsBothRequirements() throws Exception {
		open();
		tick(0, f1);
		tick(1, s1);
		tick(1, s2);
		click("Display...");
		JTable grid = grid();
		// The first pass must create the link and the second must remove it, so the same cell is
		// pressed twice.
		for (String expected : new String[] { "x", null }) {
			Gui.onEdt(() -> {
				// Row 1 is s2, the second To tick, and the database check below is for the f1 to
				// s2 link.
				Rectangle cell = grid.getCellRect(1, 1, true);
				for (MouseListener l : grid.getMouseListeners()) {
					l.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
				}
			});
			assertEquals(expected == null ? 0 : 1, Database.manager().count(TraceabilityAssociation.class,
					"fromID = ? AND toID = ?", f1.getID(), s2.getID()));
			// Going to Edit and back rebuilds the grid from stored links, so grid() is looked up
			// again.
			click("Edit...");
			click("Display...");
			assertEquals(expected, grid().getModel().getValueAt(1, 1) == null ? null : grid().getModel().getValueAt(1, 1));
		}
		// The pressed cell opened one editor for each of its two requirements, and neither may
		// show a visible Save button.
		List<EditorPanelView> editors = Gui.all(tc.getView(), EditorPanelView.class);
		assertEquals(2, editors.size());
		for (EditorPanelView editor : editors) {
			for (AbstractButton b : Gui.all(editor, AbstractButton.class)) {
				assertFalse(b.getText(), b.getText().equals("Save") && b.isVisible());
			}
		}

		// a change of the active state, such as a save in a requirement editor, closes them
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		assertEquals(0, Gui.all(tc.getView(), EditorPanelView.class).size());
	}

	@Test
	public void deleteRemovesTheMatrixWithItsCriteriaAndRememberedChoice() throws Exception {
		open();
		tick(0, f1);
		click("Display...");
		TraceabilityMatrix m = tc.getActiveTraceabilityMatrix();
		// The criteria are read before Delete, since they are reached through the matrix that is
		// then removed.
		TraceabilityMatrixCriteria[] criteria = { m.getRowCriteria(), m.getColumnCriteria() };
		click("Delete");
		// Delete must remove the matrix, its remembered choice, both criteria sets and their root
		// criteria.
		assertEquals(0, Database.manager().count(TraceabilityMatrix.class, "id = ?", m.getID()));
		assertEquals(0, Database.manager().count(ActiveMatrixRelation.class, "traceabilityMatrixID = ?", m.getID()));
		for (TraceabilityMatrixCriteria c : criteria) {
			assertEquals(0, Database.manager().count(TraceabilityMatrixCriteria.class, "id = ?", c.getID()));
			assertEquals(0, Database.manager().count(TraceabilityMatrixCriterion.class, "id = ?",
					c.getRootCriterion().getID()));
		}
	}
}
