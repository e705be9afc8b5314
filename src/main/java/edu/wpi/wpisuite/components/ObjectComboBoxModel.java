package edu.wpi.wpisuite.components;

@SuppressWarnings("serial")
public class ObjectComboBoxModel extends MappedComboBoxModel<Object> {
	
	//constructor used to build CombBoxModel from given list of objects
	public ObjectComboBoxModel(Object[] objs) {
		super();
		for(Object obj : objs) {
			addElement(obj);
		}
	}
	
	public ObjectComboBoxModel() {
		super(); //create empty model
	}
	
	//new entities should be added using this method
	@Override
	public void addElement(Object obj) {
		// The key doubles as the object and its label comes from toString; a null object gives a
		// null label.
		super.addElement(new Mapping<Object>(obj, obj == null ? null : (obj.toString())));
	}
}
