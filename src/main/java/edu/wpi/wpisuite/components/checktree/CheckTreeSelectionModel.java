package edu.wpi.wpisuite.components.checktree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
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
		tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, e -> {
			if (e.getNewValue() != null) {
				((TreeModel) e.getNewValue()).addTreeModelListener(structureListener);
			}
		});
	}

	/**
	 * When the tree's nodes are replaced, the checks of nodes that left it are dropped without
	 * telling the listeners: they stand for nodes, not for what the nodes hold.
	 */
	private TreeModelListener structureListener = new TreeModelListener() {
		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			TreePath[] checked = getSelectionPaths();
			if (checked == null) {
				return;
			}
			List<TreePath> detached = new ArrayList<TreePath>();
			for (TreePath path : checked) {
				for (TreePath p = path; p.getParentPath() != null; p = p.getParentPath()) {
					if (((TreeNode) p.getLastPathComponent()).getParent() != p.getParentPath().getLastPathComponent()) {
						detached.add(path);
						break;
					}
				}
			}
			TreeSelectionListener[] listeners = getTreeSelectionListeners();
			for (TreeSelectionListener l : listeners) {
				removeTreeSelectionListener(l);
			}
			CheckTreeSelectionModel.super.removeSelectionPaths(detached.toArray(new TreePath[0]));
			for (TreeSelectionListener l : listeners) {
				addTreeSelectionListener(l);
			}
		}

		@Override
		public void treeNodesChanged(TreeModelEvent e) {
		}

		@Override
		public void treeNodesInserted(TreeModelEvent e) {
		}

		@Override
		public void treeNodesRemoved(TreeModelEvent e) {
		}
	};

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
