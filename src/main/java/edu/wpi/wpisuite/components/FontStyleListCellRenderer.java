/*
 * Adds a per-row font style and text colour, keyed by row index, on top of the entity icons. The
 * styles stay with the index, not the entity, so the maps need clearing and refilling after the
 * rows change.
 */
package edu.wpi.wpisuite.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings("serial")
public class FontStyleListCellRenderer extends EntityListCellRenderer {
	
	private Map<Integer, Integer> fontStyleMap = new HashMap<>();
	private Map<Integer, Color> colorMap = new HashMap<>();

	//set the fontStyle according to the indexed location
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
		JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
		
		// Each index holds one style, so setBold(2) followed by setItalic(2) leaves row 2 italic
		// only. Rows not in the maps keep the list font that the parent call has just set.
		if(fontStyleMap.containsKey(index))
			comp.setFont(comp.getFont().deriveFont(fontStyleMap.get(index).intValue()));
		
		if(colorMap.containsKey(index))
			comp.setForeground(colorMap.get(index));
		
		return comp;
	}
	
	public void clearFontStyleMap() {
		fontStyleMap.clear();
	}
	
	public void clearColorMap() {
		colorMap.clear();
	}
	
	public void setColor(int index, Color c) {
		colorMap.put(index, c);
	}
	
	public void setBold(int index) {
		fontStyleMap.put(index, Font.BOLD);
	}
	
	public void setItalic(int index) {
		fontStyleMap.put(index, Font.ITALIC);
	}
	
	public void setPlain(int index) {
		fontStyleMap.put(index, Font.PLAIN);
	}
}
