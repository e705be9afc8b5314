package edu.wpi.wpisuite.components;

import javax.swing.ComboBoxModel;

public class ObjectComboBox extends MappedComboBox<Object> {
	
	/**
	 * Sets the model for the MappedComboBox
	 * @param model The model must be a MappedComboBoxModel of the matching type
	 */
	public void setModel(ObjectComboBoxModel model) {
		super.setModel(model);
	}
	
	/**
	 * Overrides the default setModel in JComboBox in order
	 * to prevent the user from using a ComboBoxModel which is
	 * not a instance of MappedComboBoxModel
	 */
	@Override
	@Deprecated
	public void setModel(ComboBoxModel model) {
		// Any other model is discarded and replaced with an empty ObjectComboBoxModel.
		this.setModel(new ObjectComboBoxModel());
	}
	
	/** 
	 * Returns the current ObjectComboBoxModel.
	 * Will return null on failure.
	 */
	@Override
	public ObjectComboBoxModel getModel() {
		try {
			// Returns null if the installed model is not an ObjectComboBoxModel.
			return (ObjectComboBoxModel)super.getModel();
		} catch (Throwable t) {
			return null;
		}
	}
}
