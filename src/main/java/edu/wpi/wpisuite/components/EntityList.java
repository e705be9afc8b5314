/*
 * List bound to an EntityListModel that maps selected indices back to entities. It styles rows
 * through a FontStyleListCellRenderer, which stores bold and colour settings by row index.
 */
package edu.wpi.wpisuite.components;

import java.awt.Color;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

import net.java.ao.Entity;

public class EntityList<T extends Entity> extends JList {
	private FontStyleListCellRenderer cellRenderer;
	
	public EntityList() {
		super();
		// The model is installed before the renderer, so getModel works from the start.
		setDefaultModel();
		cellRenderer = new FontStyleListCellRenderer();
		setCellRenderer(cellRenderer);
	}
	
	private void setDefaultModel() {
		setModel(new EntityListModel<T>());
	}
	
	@SuppressWarnings("unchecked")
	public void setModel(EntityListModel<T> model) {
		super.setModel(model);
	}
	
	@Deprecated
	@SuppressWarnings("unchecked")
	public void setModel(ListModel model) {
		// Ignores the model it is given and installs a fresh empty EntityListModel.
		setDefaultModel();
	}

	@SuppressWarnings("unchecked")
	public EntityListModel<T> getModel() {
		try {
			return (EntityListModel<T>) super.getModel();
		}
		catch(Throwable t) {
			return null;
		}
	}
	
	public T getSelectedEntity() {
		int index = getSelectedIndex();
		return getModel().getEntity(index);
	}
	
	public void setSelectedEntity(T ent) {
		int index = getModel().getEntityIndex(ent);
		setSelectedIndex(index);
	}
	
	public List<T> getSelectedEntities() {
		return getModel().getEntities(getSelectedIndices());
	}
	
	public void setEntityBold(T ent) {
		// Styles are keyed by the entity's current row index, so they follow the row, not the
		// entity, if the list changes.
		cellRenderer.setBold(getModel().getEntityIndex(ent));
	}
	
	public void setEntityColor(T ent, Color c) {
		cellRenderer.setColor(getModel().getEntityIndex(ent), c);
	}
	
	public void clearFontStyles() {
		cellRenderer.clearFontStyleMap();
	}
	
	public void clearColorStyles() {
		cellRenderer.clearColorMap();
	}
	
	public void clear() {
		// The model and both style maps are emptied together, so index-based styles do not carry
		// over to new rows.
		getModel().clear();
		clearFontStyles();
		clearColorStyles();
	}
}
