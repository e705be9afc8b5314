package edu.wpi.wpisuite.components.checktree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws a check box, ticked when the row's path is checked, left of what another renderer draws.
 */
@SuppressWarnings("serial")
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

	private TreeCellRenderer delegate;
	private CheckTreeSelectionModel selectionModel;
	private JCheckBox checkBox = new JCheckBox();

	public CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel) {
		super(new BorderLayout());
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		setOpaque(false);
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Component label = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		TreePath path = tree.getPathForRow(row);
		checkBox.setSelected(path != null && selectionModel.isPathSelected(path, true));
		if (getComponentCount() > 1) {
			remove(1);
		}
		add(label, BorderLayout.CENTER);
		return this;
	}
}
