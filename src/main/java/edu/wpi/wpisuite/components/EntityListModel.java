/*
 * Keeps entities in a list that runs parallel to the display strings held by the underlying Swing
 * list model. Row i shows the simple name of entity i, so renderers and callers can map a selected
 * row back to its entity. A null entity adds a -None- row paired with null.
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.funcs.Artifact;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import net.java.ao.Entity;

@SuppressWarnings("serial")
public class EntityListModel<T extends Entity> extends DefaultListModel {

	/**
	 * This list must stay the same length as the string list. Adding only through addElement(T) or
	 * addNullElement keeps each index in step.
	 */
	protected List<T> ents = new ArrayList<>();
	
	public EntityListModel(T[] entities) {
		super();
		for(int i = 0; i < entities.length; ++i) {
			addElement(entities[i]);
		}
	}
	
	public EntityListModel() {
		super();
	}
	
	public void addElement(T ent) {
		if(ent != null) {
			ents.add(ent);
			addStringElement(format(ent));
		}
		else {
			addNullElement();
		}
	}
	
	public String format(T ent) {
		return new Artifact(ent).getSimpleName();
	}
	
	protected void addStringElement(String elem) {
		super.addElement(elem);
	}
	
	protected void addNullElement() {
		ents.add(null);
		addStringElement("-None-");
	}
	
	public T getEntity(int index) {
		try {
			return ents.get(index);
		}
		catch(IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	public List<T> getEntities(int[] indices) {
		List<T> selectedEnts = new ArrayList<T>();
		for(int index : indices) {
			selectedEnts.add(getEntity(index));
		}
		return selectedEnts;
	}
	
	public List<T> getAllEntities() {
		return new ArrayList<T>(ents);
	}
	
	public int getEntityIndex(T ent) {
		return ents.indexOf(ent);
	}

	@Override
	public void clear() {
		super.clear();
		ents.clear();
	}
}
