/*
 * Chooses the icon for each row of a list or combo box whose entries are entity names. The value
 * passed in is only the display string, so the entity is looked up in the backing model by row
 * index, from either an EntityListModel or an EntityComboBoxModel. Text, colours and font come
 * from the default renderer. Only the icon changes, chosen by entity type and, for users and
 * projects, by admin or active state.
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;

import net.java.ao.Entity;

@SuppressWarnings("serial")
public class EntityListCellRenderer extends DefaultListCellRenderer {
	
	EntityIconSet entityIcons = new EntityIconSet();
	
    @Override public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        // Called first because for a String value it also clears the icon, so a row with no
        // entity, such as -None-, is drawn as text alone.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        //value should be an entity
        //we don't care about most of the parameters here (except the list) because we are using an icon
        //instead of modifying a JLabel
        ListModel model = list.getModel();
        // Stays null for any other model type, which leaves just the text.
        Entity ent = null;
        if(model instanceof EntityListModel) {
        	ent = ((EntityListModel)model).getEntity(index);
        }
        else if(model instanceof EntityComboBoxModel) {
        	// The closed combo box renders its selected row with index -1, so that row is found
        	// by its value.
        	EntityComboBoxModel comboModel = (EntityComboBoxModel) model;
        	ent = comboModel.getEntity(index < 0 ? comboModel.getIndexOf(value) : index);
        }
        
        if (ent != null) {
        	if (ent instanceof User) {
        		if (((User) ent).isAdmin()) {
        			this.setIcon(entityIcons.getUserAdminIcon());
        		} else {
        			this.setIcon(entityIcons.getUserIcon(EntityIconSet.IconType.DEFAULT));
        		}
        	}
        	else if (ent instanceof Project) {
        		// Only the project that ActiveState currently holds gets the active icon, and this
        		// is checked again on each repaint.
        		if (((Project)ent).equals(ActiveState.getInstance().getProject())) {
        			this.setIcon(entityIcons.getProjectActiveIcon());
        		} else {
        			this.setIcon(entityIcons.getProjectIcon(EntityIconSet.IconType.DEFAULT));
        		}
        	}
        	else if (ent instanceof Release) {
        		this.setIcon(entityIcons.getReleaseIcon(EntityIconSet.IconType.DEFAULT));
        	}
        	else if (ent instanceof Iteration) {
        		this.setIcon(entityIcons.getIterationIcon(EntityIconSet.IconType.DEFAULT));
        	}
        	else if (ent instanceof UserStory) {
        		this.setIcon(entityIcons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
        	}
        	else if (ent instanceof Feature) {
        		this.setIcon(entityIcons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
        	}
        	else {
        		// Any other entity type prints its class name to standard output and gets the
        		// default icon.
        		System.out.println(ent.getClass().getCanonicalName());
        		this.setIcon(entityIcons.getDefaultIcon());
        	}
        }
        
        return this;
    }
}
