package edu.wpi.wpisuite.components.checktree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The checked paths of a CheckTree. A checked path stands for everything below it, so checking a
 * node drops its checked descendants, and unchecking a node below a checked ancestor checks the
 * ancestor's other descendants instead. Each event carries one path; removals come before
 * additions.
 */
@SuppressWarnings("serial")
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

	private CheckTree tree;

	public CheckTreeSelectionModel(CheckTree tree) {
		this.tree = tree;
		setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * @param dig whether a checked ancestor counts too
	 * @return whether the path is checked
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return isPathSelected(path);
		}
		for (TreePath p = path; p != null; p = p.getParentPath()) {
			if (isPathSelected(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		if (paths == null) {
			return;
		}
		for (TreePath path : paths) {
			if (isPathSelected(path, true)) {
				continue;
			}
			TreePath[] checked = getSelectionPaths();
			if (checked != null) {
				for (TreePath c : checked) {
					if (path.isDescendant(c)) {
						super.removeSelectionPaths(new TreePath[] { c });
					}
				}
			}
			super.addSelectionPaths(new TreePath[] { path });
		}
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		if (paths == null) {
			return;
		}
		for (TreePath path : paths) {
			if (isPathSelected(path)) {
				super.removeSelectionPaths(new TreePath[] { path });
				continue;
			}
			TreePath ancestor = path.getParentPath();
			while (ancestor != null && !isPathSelected(ancestor)) {
				ancestor = ancestor.getParentPath();
			}
			if (ancestor == null) {
				continue;
			}
			// split the checked ancestor: every node beside the way down to path stays checked
			TreeModel model = tree.getModel();
			List<TreePath> others = new ArrayList<TreePath>();
			for (TreePath p = path; !p.equals(ancestor); p = p.getParentPath()) {
				TreePath parent = p.getParentPath();
				Object parentNode = parent.getLastPathComponent();
				for (int i = 0; i < model.getChildCount(parentNode); i++) {
					Object child = model.getChild(parentNode, i);
					if (child != p.getLastPathComponent()) {
						others.add(parent.pathByAddingChild(child));
					}
				}
			}
			super.removeSelectionPaths(new TreePath[] { ancestor });
			for (TreePath other : others) {
				super.addSelectionPaths(new TreePath[] { other });
			}
		}
	}
}
