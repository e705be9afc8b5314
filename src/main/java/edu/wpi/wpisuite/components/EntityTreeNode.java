/*
 * Stores an entity in a tree node and gives the base node the entity's simple name as its user
 * object. The tree therefore shows that name, while getUserObject returns the entity itself. A
 * null entity shows as "null".
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.funcs.Artifact;

import javax.swing.tree.DefaultMutableTreeNode;

import net.java.ao.Entity;

@SuppressWarnings("serial")
public class EntityTreeNode<T extends Entity> extends DefaultMutableTreeNode {
	
	
	T ent;
	
	public EntityTreeNode(T ent) {
		super();
		setUserObject(ent);
	}
	
	public void setUserObject(T ent) {
		super.setUserObject(getDisplayObject(ent));
		this.ent = ent;
	}
	
	@Override
	public T getUserObject() {
		return this.ent;
	}
	
	protected Object getDisplayObject(T ent) {
		if(ent == null)
			return getNullDisplayObject();
		return new Artifact(ent).getSimpleName();
	}
	
	protected Object getNullDisplayObject() {
		return "null";
	}
}
