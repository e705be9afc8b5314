package edu.wpi.wpisuite.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

@SuppressWarnings("serial")
public class MappedComboBoxModel<T> extends DefaultComboBoxModel {
	
	public static class Mapping<M> {
		private M key;
		private String value;
		
		public Mapping(M key, String value) {
			this.key = key;
			this.value = value;
		}
		
		public M getKey() {
			return this.key;
		}
		
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Entries line up one-to-one with the display strings in the superclass list.
	 */
	protected List<Mapping<T>> objs = new ArrayList<>();
	
	//constructor used to build CombBoxModel from given list of objects
	public MappedComboBoxModel(List<Mapping<T>> mappings) {
		super();
		for(Mapping<T> obj : mappings) {
			addElement(obj);
		}
	}
	
	public MappedComboBoxModel() {
		super(); //create empty model
	}
	
	//new entities should be added using this method
	public void addElement(Mapping<T> obj) {
		objs.add(obj);
		// A null value adds a null display string, which renders as an empty row.
		super.addElement(obj.getValue());
	}
	
	public T get(int index) {
		//need to handle the exception due to bad index
		try 
		{
			return objs.get(index).getKey();
		}
		catch(IndexOutOfBoundsException e) 
		{
			return null;
		}
	}
	
	public int getIndex(T obj) {
		for (int i = 0; i < objs.size(); i++) {
			// Compares keys with null safety, and returns the first match when keys are
			// duplicated.
			if((objs.get(i).getKey() == null) ? (obj == null) : objs.get(i).getKey().equals(obj))
				return i;
		}
		return -1;
	}
	
}
