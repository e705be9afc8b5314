package obnofen;

import edu.wpi.wpisuite.components.EntityTreeNode;
import edu.wpi.wpisuite.components.checktree.CheckTree;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Release;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Velocity settings tree component. Hierarchically displays releases and iterations with
 * selectable checkboxes.
 */
public class VelocityFilterTree extends CheckTree {

	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Initializes tree with list of iterations
	 */
	public void setIterations(List<Iteration> iterations) {
		setRootChildren(getBaseNodes(iterations));
	}
	
	/**
	 * Finds and returns selected iterations
	 */
	public Set<Iteration> getIterations() {
		return getChecked(Iteration.class);
	}
	
	/**
	 * Creates release folder hierarchy
	 */
	public List<EntityTreeNode<?>> getBaseNodes(List<Iteration> iterations) {
		List<EntityTreeNode<?>> nodes = new ArrayList<EntityTreeNode<?>>();
		Map<Integer, EntityTreeNode<Release>> releaseNodes = new HashMap<Integer, EntityTreeNode<Release>>();
		
		// Null entries are logged and skipped rather than added as nodes.
		for(Iteration it : iterations) {
			if(it == null) {
				logger.error("Attempted to display null iteration");
				continue;
			}
			
			Release rel = it.getRelease();
			EntityTreeNode<Iteration> itNode = new EntityTreeNode<Iteration>(it);
			// Iterations without a release become top-level nodes; others are grouped under one
			// node per release ID, so two Release objects sharing an ID share a node.
			if(rel == null) {
				// iteration has no release
				// so let iteration itself be base node
				nodes.add(itNode);
			} else if(releaseNodes.containsKey(rel.getID())) {
				// release node already made
				releaseNodes.get(rel.getID()).add(itNode);
			} else {
				// new release; make a node for it
				EntityTreeNode<Release> relNode = new EntityTreeNode<Release>(rel);
				relNode.add(itNode);
				releaseNodes.put(rel.getID(), relNode);
				// Release nodes are added to the result when first seen, so top-level order
				// follows the first iteration of each release in the input.
				nodes.add(relNode);
			}
		}
		
		return nodes;
	}
}
