/*
 * Keeps a list of entities in step with the combo rows. Row i shows entity i's simple name, or
 * "-None-" for a null entity, so an index from the view maps straight to an entity.
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.funcs.Artifact;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import net.java.ao.Entity;

public class EntityComboBoxModel<T extends Entity> extends DefaultComboBoxModel {
	protected List<T> ents = new ArrayList<T>();

	public EntityComboBoxModel(T[] entities) {
		this();

		// reset clears both lists first, and a null array leaves the model empty.
		reset(entities);
	}

	public void clear() {
		ents.clear();
		super.removeAllElements();
	}

	public void reset(T[] entities) {
		clear();

		if (entities != null) {
			for (int i = 0; i < entities.length; i++) {
				addElement(entities[i]);
			}
		}
	}

	public EntityComboBoxModel() {
		super();
	}

	public void addElement(T ent) {
		if (ent != null) {
			// The Artifact wrapper supplies the name shown in the row.
			Artifact art = new Artifact(ent);
			String listElement = art.getSimpleName();
			ents.add(ent);
			addStringElement(listElement);
		} else {
			addNullElement();
		}
	}

	protected void addStringElement(String elem) {
		// Each row is its own object, so rows with the same text are still told apart when one
		// is selected.
		super.addElement(new Object() {
			public String toString() {
				return elem;
			}
		});
	}

	protected void addNullElement() {
		// Keeps ents in step with the rows, so a "-None-" row maps back to null.
		ents.add(null);
		addStringElement("-None-");
	}

	public T getEntity(int index) {
		try {
			return ents.get(index);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public int getEntityIndex(T ent) {
		// Uses equals and returns the first match, or -1 if the entity is absent.
		return ents.indexOf(ent);
	}
}
