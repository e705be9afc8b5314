package criteria;

import components.RequirementFilterTree;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Requirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A view whose constructor takes the exact controller class, as the reflective lookup in the base
 * controller requires.
 */
public class RequirementView extends CriterionView {
    RequirementFilterTree filterTree;
    RequirementController controller;

    public RequirementView(RequirementController controller) {
	super(controller);
	this.controller = controller;

	initTree();
	initLayout();
    }

    private void initTree() {
	filterTree = new RequirementFilterTree();
	// Listens on the checking model rather than the tree's own selection, so checkbox changes are
	// what update the criterion.
	filterTree.getCheckingModel().addTreeSelectionListener(checkListener);
    }

    private TreeSelectionListener checkListener = new TreeSelectionListener() {
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	    DefaultMutableTreeNode changedNode = (DefaultMutableTreeNode) e
		    .getPath().getLastPathComponent();
	    List<Requirement> changedItems = filterTree
		    .getSubRequirements(changedNode);
	    // Any path that is not added counts as an unchecked one and removes its requirements.
	    if (e.isAddedPath()) {
		controller.requirementsSelected(changedItems);
	    } else {
		controller.requirementsUnselected(changedItems);
	    }
	}
    };

    /**
     * Select the associated nodes with the given requirements. This will display the path to each
     * associated node.
     * 
     * @param list
     *            The requirements to select
     */
    public void setSelectedRequirements(List<? extends Requirement> list) {
	// Checking these paths fires the check listener, which writes the same IDs back to the
	// criterion and saves again.
	filterTree.checkPathsTo(new ArrayList<Requirement>(list));
    }

    /**
     * Get the currently selected requirements in this element's tree.
     * 
     * @return A set of the currently selected requirements
     */
    public Set<Requirement> getSelectedRequirements() {
	return filterTree.getRequirements();
    }

    /**
     * Display user stories for the given project in the filter tree.
     * 
     * @param project
     *            The project to display requirements for
     */
    public void displayUserStories(Project project) {
	filterTree.displayUserStories(project);
    }

    /**
     * Display features for the given project in the filter tree.
     * 
     * @param project
     *            The project to display requirements for
     */
    public void displayFeatures(Project project) {
	filterTree.displayFeatures(project);
    }

    /**
     * Setup this panel's layout
     */
    private void initLayout() {
	JScrollPane scroller = new JScrollPane();
	scroller.setViewportView(filterTree);
	add(scroller);

	// Layout installation
	GroupLayout layout = new GroupLayout(this);
	this.setLayout(layout);
	layout.setHorizontalGroup(layout.createParallelGroup(
		GroupLayout.Alignment.LEADING).addGroup(
		GroupLayout.Alignment.TRAILING,
		layout.createSequentialGroup().addComponent(scroller)));
	layout.setVerticalGroup(layout.createParallelGroup(
		GroupLayout.Alignment.LEADING).addGroup(
		GroupLayout.Alignment.TRAILING,
		layout.createSequentialGroup().addComponent(scroller)));
    }
}
