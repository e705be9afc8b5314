/*
 * Tests the checking model of a check tree. Each test builds a fresh tree All > R1 > (I1 > (a, b),
 * I2 > c) and logs every selection event as "+name" or "-name". It then drives the model with add
 * and remove calls and compares the logged events, the stored selection and the set of checked
 * names. The model should store only the topmost checked node and treat its descendants as checked
 * when asked with a true flag. Unchecking a descendant should split a checked ancestor into its
 * remaining parts.
 */
package edu.wpi.wpisuite.components.checktree;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

public class CheckTreeSelectionModelTest {

	private CheckTree tree;
	private CheckTreeSelectionModel checks;
	private List<String> events = new ArrayList<String>();

	/** A tree: All > R1 > (I1 > (a, b), I2 > c) */
	private static List<DefaultMutableTreeNode> release() {
		DefaultMutableTreeNode r1 = new DefaultMutableTreeNode("R1");
		DefaultMutableTreeNode i1 = new DefaultMutableTreeNode("I1");
		DefaultMutableTreeNode i2 = new DefaultMutableTreeNode("I2");
		i1.add(new DefaultMutableTreeNode("a"));
		i1.add(new DefaultMutableTreeNode("b"));
		i2.add(new DefaultMutableTreeNode("c"));
		r1.add(i1);
		r1.add(i2);
		return Arrays.asList(r1);
	}

	@Before
	public void setUp() {
		tree = new CheckTree();
		tree.setRootChildren(release());
		checks = tree.getCheckingModel();
		// The listener asserts that each event carries exactly one path, so any batched event
		// trips this assertion inside the model's own notification.
		checks.addTreeSelectionListener(e -> {
			// one path an event
			assertEquals(1, e.getPaths().length);
			events.add((e.isAddedPath() ? "+" : "-") + e.getPath().getLastPathComponent());
		});
	}

	/**
	 * Searches only the visible rows by display text, so it depends on the tree showing every node
	 * expanded; a name not shown raises an AssertionError carrying that name.
	 */
	private TreePath path(String name) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			TreePath p = tree.getPathForRow(row);
			if (p.getLastPathComponent().toString().equals(name)) {
				return p;
			}
		}
		throw new AssertionError(name);
	}

	private HashSet<String> checked() {
		return new HashSet<String>(tree.getChecked(String.class));
	}

	@Test
	public void checkingANodeTakesTheChecksOfItsDescendants() {
		checks.addSelectionPath(path("a"));
		checks.addSelectionPath(path("c"));
		checks.addSelectionPath(path("R1"));
		// Checking R1 first clears the checks it now covers, so "-a" and "-c" come before "+R1",
		// and only R1 stays stored.
		assertEquals(Arrays.asList("+a", "+c", "-a", "-c", "+R1"), events);
		assertEquals(1, checks.getSelectionCount());
		// b is covered by R1 when descendants count (true) but is not itself a stored path
		// (false).
		assertTrue(checks.isPathSelected(path("b"), true));
		assertFalse(checks.isPathSelected(path("b"), false));
		assertEquals(new HashSet<String>(Arrays.asList("R1", "I1", "I2", "a", "b", "c")), checked());
	}

	@Test
	public void uncheckingBelowACheckedAncestorSplitsIt() {
		checks.addSelectionPath(path("R1"));
		events.clear();
		checks.removeSelectionPath(path("a"));
		// Unchecking a drops R1, then checks the siblings along the path from a up to R1: b under
		// I1, then I2 under R1, so the checked set becomes I2, b and c.
		assertEquals(Arrays.asList("-R1", "+b", "+I2"), events);
		assertEquals(new HashSet<String>(Arrays.asList("I2", "b", "c")), checked());
		assertFalse(checks.isPathSelected(path("a"), true));
	}

	@Test
	public void refillingTheTreeDropsTheOldChecksUntold() {
		checks.addSelectionPath(path("a"));
		events.clear();
		// New nodes replace the old ones and the checks vanish without any event; checkPathsTo
		// then checks nodes again by name.
		tree.setRootChildren(release());
		assertTrue(checked().isEmpty());
		assertTrue(events.isEmpty());
		tree.checkPathsTo(Arrays.asList("b"));
		assertEquals(new HashSet<String>(Arrays.asList("b")), checked());
	}
}
