/*
 * Sets each tree node's icon from the entity held in its EntityTreeNode, on top of the default
 * tree renderer's text and state. Users get an admin or plain icon and are drawn disabled when
 * they are leaves. User stories, features, iterations, releases and projects each get their type's
 * icon. Other values keep the default icon.
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.java.ao.Entity;

@SuppressWarnings("serial")
public class EntityTreeCellRenderer extends DefaultTreeCellRenderer {
	EntityIconSet icons = new EntityIconSet(); 
	
	public EntityTreeCellRenderer() {

	}
	
	/**
	 * Overrides the method to return the appropriate icons for all our visible
	 * tree entities. Icon location is handled through EntityIconSet.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// Runs first so that text, colours and enabled state are reset for every row. Without that
		// reset, a user leaf drawn disabled would leave the rows painted after it disabled too.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		//Get the object this node is based around
		if (value instanceof EntityTreeNode<?>) {
			// This is the node's entity, not the display string the base class stores, so the
			// checks below see the real type. A null entity matches none of them.
			Entity nodeEntity = ((EntityTreeNode<?>) value).getUserObject();

			//Users
			if (nodeEntity instanceof User) {
				if (((User) nodeEntity).isAdmin()) {
					this.setIcon(icons.getUserAdminIcon());
				} else {
					this.setIcon(icons.getUserIcon(EntityIconSet.IconType.DEFAULT));
				}

				//Show user leaves as disabled
				if (leaf) {
					setEnabled(false);
				}
			}// UserStory
			else if (nodeEntity instanceof UserStory) {
				this.setIcon(icons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
			}// Feature
			else if (nodeEntity instanceof Feature) {
				this.setIcon(icons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
			}// Iteration
			else if (nodeEntity instanceof Iteration) {
				this.setIcon(icons.getIterationIcon(EntityIconSet.IconType.DEFAULT));
			}// Release
			else if (nodeEntity instanceof Release) {
				this.setIcon(icons.getReleaseIcon(EntityIconSet.IconType.DEFAULT));
			} else if (nodeEntity instanceof Project) {
				this.setIcon(icons.getProjectIcon(EntityIconSet.IconType.DEFAULT));
			}
		}

		return this;
	}
}
