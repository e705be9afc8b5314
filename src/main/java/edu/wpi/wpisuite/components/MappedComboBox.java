package edu.wpi.wpisuite.components;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A key-string map the key the object returned when 
 * the comboBox string option is selected and the 
 * string is a string representing the object 
 * 
 * It is recommended
 * that when using this class one defines field's 
 * within the class of this type as MappedComboBox<Object> 
 * or MappedComboBox<?> instead of using the raw class.
*/
@SuppressWarnings("serial")
public class MappedComboBox<T> extends JComboBox {

	/** 
	 * Returns the current MappedComboBoxModel which can be
	 * manually cast. Will return null on failure.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MappedComboBoxModel<T> getModel() {
		// Returns null if the installed model is not a MappedComboBoxModel; the cast failure is
		// caught here instead of surfacing to callers.
		try {
			return (MappedComboBoxModel<T>)super.getModel();
		} catch (Throwable t) {
			return null;
		}
		
	}
	
	/**
	 * Sets the model for the MappedComboBox
	 * @param model The model must be a MappedComboBoxModel of the matching type
	 */
	public void setModel(MappedComboBoxModel<T> model) {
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
		// The passed model is ignored and an empty one installed, so only MappedComboBoxModel
		// instances can ever be set.
		this.setModel(new MappedComboBoxModel<T>()); 
	}
	
	public T getSelected() {
		int index = this.getSelectedIndex();
		// With nothing selected the index is -1, which the model turns into null.
		return this.getModel().get(index);
	}
	
	public void setSelected(T key) {
		int index = this.getModel().getIndex(key);
		// A key that is not found gives index -1, which clears the selection.
		this.setSelectedIndex(index);
	}
	
}
