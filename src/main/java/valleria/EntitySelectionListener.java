package valleria;

import net.java.ao.Entity;

/**
 * Receives the entity the user picked in a view.
 */
public interface EntitySelectionListener {
	/**
	 * Fires the entitySelectionChange event for the view
	 * 
	 * @param newSelection the entity selected by the user
	 */
	public void entitySelectionChange(Entity newSelection);
}
