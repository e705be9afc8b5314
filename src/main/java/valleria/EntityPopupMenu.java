/*
 * Builds a popup menu with two items, one to create and one to delete a named kind of entity, each
 * with an icon and a caller-supplied mouse listener. Callers enable or disable each item on its
 * own.
 */
package valleria;

import edu.wpi.wpisuite.components.EntityIconSet;

import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EntityPopupMenu extends JPopupMenu {
	private JMenuItem create;
	private JMenuItem delete;
	private EntityIconSet icons = new EntityIconSet();
	
	EntityPopupMenu(String entityName, MouseListener createListener, MouseListener deleteListener) {
		create = new JMenuItem("Create " + entityName);
		delete = new JMenuItem("Delete " + entityName);
		
		create.setIcon(icons.getAddIcon());
		delete.setIcon(icons.getDeleteIcon());
		
		// The handlers respond to mouse events on the items, not to action events.
		create.addMouseListener(createListener);
		delete.addMouseListener(deleteListener);
		
		this.add(create);
		this.add(delete);
	}
	/**
	 * A disabled item is shown greyed out in the menu.
	 */
	public void allowCreate(boolean val) {
		create.setEnabled(val);
	}
	public void allowDelete(boolean val) {
		delete.setEnabled(val);
	}

}
