package edu.wpi.wpisuite.components.checktree;

import edu.wpi.wpisuite.components.EntityTreeCellRenderer;
import edu.wpi.wpisuite.components.EntityTreeNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.java.ao.Entity;

/**
 * Unchecked casts in getDescendants rely on clazz.isInstance having been checked just before each
 * cast.
 */
@SuppressWarnings("unchecked")
public class CheckTree extends JTree implements TreeSelectionListener {

	private CheckTreeSelectionModel checkSelectionModel;

	// we want to be able to modify the tree structure
	private DefaultTreeModel model;

	// root node
	private DefaultMutableTreeNode root;

	/**
	 * The default root is labelled "All" and is shown, so it can be checked to select everything
	 * below it.
	 */
	public CheckTree() {
		this(new DefaultMutableTreeNode("All"));
	}

	public CheckTree(DefaultMutableTreeNode root) {
		super(root);
		// The checking model is separate from the JTree's own selection, so highlighting a row
		// never checks it.
		this.checkSelectionModel = new CheckTreeSelectionModel(this);
		this.setCellRenderer(new CheckTreeCellRenderer(
				new EntityTreeCellRenderer(), checkSelectionModel));
		this.checkSelectionModel.addTreeSelectionListener(this);
		addMouseListener(checkBoxMouseListener);

		this.root = root;

		// The model is built around the same root node that was passed to super, so edits to root
		// show up in the tree.
		this.model = new DefaultTreeModel(root);
		this.setRootVisible(true);
		// setModel is overridden to always install this.model, so this call only replaces the
		// model made by super(root).
		setModel(model);

	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Any change in checked paths only repaints, because check state is drawn by the renderer
		// and not stored in the nodes.
		treeDidChange();
	}

	/**
	 * Only clicks inside the checkbox area toggle a node; clicks on the label fall through to
	 * normal JTree handling.
	 */
	private MouseListener checkBoxMouseListener = new MouseAdapter() {

		// The hotspot is the width of a default checkbox, measured from the left edge of the row's
		// bounds.
		private int hotspot = new JCheckBox().getPreferredSize().width;

		@Override
		public void mouseClicked(MouseEvent me) {
			TreePath path = getPathForLocation(me.getX(), me.getY());
			if (path == null) {
				return;
			}
			// A click right of the checkbox area is ignored, so selecting or expanding by label
			// does not change checks.
			if (me.getX() > getPathBounds(path).x + hotspot) {
				return;
			}

			// The second argument lets a path count as checked when an ancestor is checked, so
			// unchecking works under a checked parent too.
			boolean selected = checkSelectionModel.isPathSelected(path, true);
			// The listener is detached while the check state changes and put back in finally, so a
			// throw cannot leave it off.
			checkSelectionModel.removeTreeSelectionListener(CheckTree.this);

			try {
				if (selected) {
					checkSelectionModel.removeSelectionPath(path);
				} else {
					checkSelectionModel.addSelectionPath(path);
				}
			} finally {
				checkSelectionModel.addTreeSelectionListener(CheckTree.this);
				// One repaint after the change replaces the events that the detached listener did
				// not get.
				treeDidChange();
			}
		}
	};

	public CheckTreeSelectionModel getCheckingModel() {
		return checkSelectionModel;
	}

	/**
	 * Each entity gets its own node; the unchecked raw construction is covered by the class-level
	 * suppression.
	 */
	public <T extends Entity> void setRootEntities(List<T> entities) {
		List<EntityTreeNode<T>> nodes = new ArrayList<EntityTreeNode<T>>();
		for (T ent : entities) {
			nodes.add(new EntityTreeNode(ent));
		}
		setRootChildren(nodes);
	}

	/**
	 * Any model passed in is ignored, so the tree always uses the DefaultTreeModel whose nodes
	 * this class edits.
	 */
	@Override
	public void setModel(TreeModel model) {
		super.setModel(this.model);
	}

	@Override
	public DefaultTreeModel getModel() {
		return model;
	}

	/**
	 * The nodes become children of root and leave any earlier parent; an empty list leaves root
	 * with no children.
	 */
	public void setRootChildren(List<? extends MutableTreeNode> rootChildren) {
		// remove all existing children
		root.removeAllChildren();
		// add new children
		for (MutableTreeNode node : rootChildren) {
			root.add(node);
		}

		// notify model the root structure has changed (previously our whole
		// tree's structure may have changed)
		model.nodeStructureChanged(root);

		// expand the new root tree
		for (int i = 0; i < this.getRowCount(); i++) {
			// getRowCount grows as rows expand, so this loop also opens the newly shown rows and
			// the whole tree ends up expanded.
			this.expandRow(i);
		}

	}

	/**
	 * Returns the set of checked objects (including those below checked
	 * nodes) which are an instance of the class specified
	 */
	public <E> Set<E> getChecked(Class<E> clazz) {
		// With nothing checked the set is empty, never null. Duplicates found under overlapping
		// checked paths collapse in the set.
		Set<E> objs = new HashSet<E>();
		TreePath[] paths = this.getCheckingModel().getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				TreeNode node = (TreeNode) path.getLastPathComponent();
				objs.addAll(getDescendants(node, clazz));
			}
			return objs;
		} else {
			return objs;
		}
	}

	/**
	 * Walks the subtree in preorder, including node itself; only DefaultMutableTreeNode user
	 * objects are tested against clazz.
	 */
	public <E> List<E> getDescendants(TreeNode node, Class<E> clazz) {
		List<E> ents = new ArrayList<E>();

		if (node instanceof DefaultMutableTreeNode) {
			Object ent = ((DefaultMutableTreeNode) node).getUserObject();
			if (clazz.isInstance(ent)) {
				ents.add((E) ent);
			}
		}

		for (Object child : Collections.list(node.children())) {
			if (child instanceof TreeNode) {
				ents.addAll(getDescendants((TreeNode) child, clazz));
			}
		}
		return ents;
	}

	/**
	 * checks the paths to the given list of objects
	 * 
	 * @param axisItems
	 *            The objects to be checked
	 */
	public void checkPathsTo(List<?> axisItems) {
		// An empty list returns early, as there is nothing to check.
		if (axisItems.isEmpty())
			return;
		Enumeration<?> allNodes = root.preorderEnumeration();
		while (allNodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) allNodes
					.nextElement();
			// Matching uses equals via List.contains, and every node holding an equal object gets
			// checked.
			if (axisItems.contains(node.getUserObject())) {
				getCheckingModel().addSelectionPath(
						new TreePath(node.getPath()));
			}
		}

		// Repaints so the renderer draws the new check state; the structure is unchanged, so
		// expanded rows stay open.
		repaint();

	}

}
