/*
 * GUI test for the Velocity report. It builds Apollo with two iterations and their stories and
 * Gemini with one iteration, then shows the module in a visible frame with ann and Apollo as
 * state. It ticks iterations in the check tree, forces a reload, and checks the tree rows, the
 * table and the chart. Finally it switches to Gemini and checks that everything follows the new
 * project.
 */
package obnofen;

import static org.junit.Assert.*;

import edu.wpi.wpisuite.Gui;
import edu.wpi.wpisuite.TestDatabase;
import edu.wpi.wpisuite.components.checktree.CheckTree;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.java.ao.DBParam;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;

import org.junit.Test;

public class VelocityTest {

	private ActiveState state = ActiveState.getInstance();

	/**
	 * Creates an iteration starting on the given January 2030 day; release may be null. The row is
	 * saved after the release is set.
	 */
	private static Iteration iteration(Project p, String name, int startDay, Release release) throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2030, Calendar.JANUARY, startDay);
		Iteration it = Database.manager().create(Iteration.class, new DBParam("name", name), new DBParam("projectID", p),
				new DBParam("startDate", c.getTime()));
		it.setRelease(release);
		it.save();
		return it;
	}

	/**
	 * Names the story from its two unit counts and places it in the iteration's project.
	 */
	private static void story(Iteration it, int estimated, int actual) throws Exception {
		Database.manager().create(UserStory.class, new DBParam("title", "s" + estimated + actual),
				new DBParam("projectID", it.getProject()), new DBParam("iterationID", it),
				new DBParam("estimatedUnits", estimated), new DBParam("actualUnits", actual));
	}

	/**
	 * Collects the labels of visible rows only, so the children of a collapsed node do not appear.
	 */
	private static List<String> shown(CheckTree tree) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < tree.getRowCount(); row++) {
			names.add(tree.getPathForRow(row).getLastPathComponent().toString());
		}
		return names;
	}

	@Test
	public void tickedIterationsAreChartedInIterationOrderAndFollowTheProject() throws Exception {
		TestDatabase.reset();
		User ann = TestDatabase.user("ann", "secret99", false);
		Project apollo = Database.manager().create(Project.class, new DBParam("name", "Apollo"));
		Release r1 = Database.manager().create(Release.class, new DBParam("name", "R1"), new DBParam("projectID", apollo));
		Iteration late = iteration(apollo, "Late", 20, null);
		Iteration early = iteration(apollo, "Early", 1, r1);
		story(early, 5, 3);
		story(early, 2, 2);
		story(late, 4, 6);
		Project gemini = Database.manager().create(Project.class, new DBParam("name", "Gemini"));
		iteration(gemini, "Orbit", 1, null);

		// A one-element array lets the lambda run on the event thread hand the instance back to
		// the test.
		Velocity[] velocity = new Velocity[1];
		Gui.onEdt(() -> {
			velocity[0] = new Velocity();
			velocity[0].start(state);
			state.setModuleController(() -> velocity[0]);
			JFrame frame = new JFrame();
			frame.add(velocity[0].getView());
			frame.setSize(1000, 800);
			frame.setVisible(true);
			state.setState(ann, apollo);
		});
		VelocityView view = velocity[0].getView();
		CheckTree tree = Gui.all(view, CheckTree.class).get(0);
		// Early was created after Late but starts on day 1, and it is listed before Late.
		assertEquals(Arrays.asList("All", "R1", "Early", "Late"), shown(tree));

		// Late is ticked before Early, so the order of the table rows comes from the iterations
		// and not from the order of ticking.
		for (String name : new String[] { "Late", "Early" }) {
			Gui.onEdt(() -> {
				for (int row = 0; row < tree.getRowCount(); row++) {
					TreePath p = tree.getPathForRow(row);
					if (p.getLastPathComponent().toString().equals(name)) {
						tree.getCheckingModel().addSelectionPath(p);
					}
				}
			});
		}
		// A project change event reloads the tree, and the expanded rows must survive it.
		Gui.onEdt(() -> state.fireStateChange(edu.wpi.wpisuite.module.ActiveStateEvent.ActiveStateEventType.PROJECT));
		assertEquals("a reload keeps the rows open", Arrays.asList("All", "R1", "Early", "Late"), shown(tree));
		TableModel table = Gui.all(view, JTable.class).get(0).getModel();
		assertEquals(2, table.getRowCount());
		// Early sums to 5+2=7 estimated and 3+2=5 actual, so the last column is 5-7=-2; Late has 4
		// and 6, giving 2.
		assertEquals(Arrays.asList("Early", 7, 5, -2), row(table, 0));
		assertEquals(Arrays.asList("Late", 4, 6, 2), row(table, 1));
		CategoryDataset chart = Gui.all(view, ChartPanel.class).get(0).getChart().getCategoryPlot().getDataset();
		// The chart columns follow the same iteration order, and Late's actual value is its single
		// story's 6.
		assertEquals(Arrays.asList("Early", "Late"), chart.getColumnKeys());
		assertEquals(6, chart.getValue("Actual", "Late").intValue());

		// After switching to Gemini, only Orbit is shown, the ticked Apollo rows leave the table
		// empty, and the root has a single child.
		Gui.onEdt(() -> state.setProject(gemini));
		assertEquals(Arrays.asList("All", "Orbit"), shown(tree));
		assertEquals(0, table.getRowCount());
		assertTrue(((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildCount() == 1);
	}

	/**
	 * Reads every column of one table row, in column order.
	 */
	private static List<Object> row(TableModel table, int row) {
		List<Object> values = new ArrayList<Object>();
		for (int col = 0; col < table.getColumnCount(); col++) {
			values.add(table.getValueAt(row, col));
		}
		return values;
	}
}
