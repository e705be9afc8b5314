package components;

import edu.wpi.wpisuite.components.EntityTreeNode;
import edu.wpi.wpisuite.components.checktree.CheckTree;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.UserStory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A Tree Component to handle filter for choosing user stories or features
 */
public class RequirementFilterTree extends CheckTree{
	
	/**
	 * Displays the given project's user stories in the tree
	 * @param project
	 */
	public void displayUserStories(Project project){
		this.setRootChildren(getUserStoryBaseNodes(project));
	}
	
	/**
	 * Displays the given project's features in the tree
	 * @param project
	 */
	public void displayFeatures(Project project){
		this.setRootChildren(getFeatureBaseNodes(project));
	}
	
	/**
	 * @return The set of requirements currently checked in the tree
	 */
	public Set<Requirement> getRequirements(){
		// Only checked nodes whose entity is a Requirement are returned; release, iteration and
		// backlog nodes are left out.
		return this.getChecked(Requirement.class);
	}

	/** Gets all the requirements that have parent in the given node
	 * @param parent
	 */
	public List<Requirement> getSubRequirements(TreeNode parent){
		return this.getDescendants(parent, Requirement.class);
	}
	
	/**
	 * Constructs the Tree Nodes of base Backlog, Releases, and Iterations
	 * when displaying user stories. 
	 * @param project
	 */
	private List<MutableTreeNode> getUserStoryBaseNodes(Project project){
		List<MutableTreeNode> baseNodes = new ArrayList<>();
		Map<Integer,EntityTreeNode<Iteration>> itNodeMap = new HashMap<>();
		Map<Integer,EntityTreeNode<Release>> relNodeMap = new HashMap<>();
		// The backlog node wraps a null entity, so its label comes from getNullDisplayObject
		// rather than an iteration.
		EntityTreeNode<Iteration> backlogNode = new EntityTreeNode<Iteration>(null){
			@Override
			protected String getNullDisplayObject() {
				return "Backlog";
			}
		};
		baseNodes.add(backlogNode);
		// Keyed by null so the backlog stands in for "no iteration"; HashMap accepts a null key.
		itNodeMap.put(null, backlogNode);
		for (Release rel : project.getReleases()) {
			EntityTreeNode<Release> relNode = new EntityTreeNode<Release>(rel);
			baseNodes.add(relNode);
			relNodeMap.put(rel.getID(), relNode);
		}
		// Releases are mapped first so each iteration can be hung under its release node; an
		// iteration whose release is absent from the project sits at the top level instead.
		for (Iteration it : project.getIterations()) {
			EntityTreeNode<Iteration> itNode = new EntityTreeNode<Iteration>(it);
			itNodeMap.put(it.getID(), itNode);
			Release itRel = it.getRelease();
			if(itRel != null && relNodeMap.containsKey(it.getRelease().getID()))
				relNodeMap.get(it.getRelease().getID()).add(itNode);
			else
				baseNodes.add(itNode);
		}
		for(UserStory us : project.getUserStories()){
			EntityTreeNode<UserStory> usNode = new EntityTreeNode<UserStory>(us);
			Iteration usIt = us.getIteration();
			if(usIt == null){
				backlogNode.add(usNode);
			}else{
				// Assumes every story's iteration is in project.getIterations(); otherwise get
				// returns null and add throws a NullPointerException.
				itNodeMap.get(us.getIteration().getID()).add(usNode);
			}
		}
		return baseNodes;
	}

	/**
	 * Constructs the Tree Nodes of base Releases and Features
	 * when displaying features. 
	 * @param project
	 */
	private List<MutableTreeNode> getFeatureBaseNodes(Project project){
		List<MutableTreeNode> baseNodes = new ArrayList<>();
		Map<Integer,EntityTreeNode<Release>> relNodeMap = new HashMap<>();
		for (Release rel : project.getReleases()) {
			EntityTreeNode<Release> relNode = new EntityTreeNode<Release>(rel);
			baseNodes.add(relNode);
			relNodeMap.put(rel.getID(), relNode);
		}
		// As with iterations, a feature whose release is absent from the project sits at the top
		// level.
		for (Feature f : project.getFeatures()) {
			EntityTreeNode<Feature> fNode = new EntityTreeNode<Feature>(f);
			if(f.getRelease() != null && relNodeMap.containsKey(f.getRelease().getID()))
				relNodeMap.get(f.getRelease().getID()).add(fNode);
			else
				baseNodes.add(fNode);
		}
		return baseNodes;
	}
}
