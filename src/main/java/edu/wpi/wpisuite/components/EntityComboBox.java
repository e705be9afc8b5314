/*
 * Combo box that works only with an EntityComboBoxModel, so a chosen row maps back to its entity
 * by index.
 */
package edu.wpi.wpisuite.components;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import net.java.ao.Entity;

public class EntityComboBox<T extends Entity> extends JComboBox {

	private static final long serialVersionUID = 5670854738374013753L;

	@SuppressWarnings("unchecked")
	public void setModel(EntityComboBoxModel<T> model) {
		super.setModel(model);
	}

	@Deprecated
	@SuppressWarnings("unchecked")
	public void setModel(ComboBoxModel model) {
		setModel(new EntityComboBoxModel<T>());
	}

	@SuppressWarnings("unchecked")
	public EntityComboBoxModel<T> getModel() {
		try {
			// Returns null if the installed model is not an EntityComboBoxModel.
			return (EntityComboBoxModel<T>) super.getModel();
		} catch (Throwable t) {
			return null;
		}
	}

	public T getSelectedEntity() {
		int index = getSelectedIndex();
		// With nothing selected the index is -1, and getEntity turns that into null.
		return getModel().getEntity(index);
	}

	public void setSelectedEntity(T ent) {
		int index = getModel().getEntityIndex(ent);
		// An entity not in the model gives -1, which clears the selection.
		setSelectedIndex(index);
	}

}
