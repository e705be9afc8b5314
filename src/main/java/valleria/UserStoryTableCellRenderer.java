/*
 * Renders table cells with the default text and, when the table's model is a UserStoryTableModel,
 * adds an icon for the cell's underlying object: an iteration icon, an admin or plain user icon,
 * or no icon.
 */
package valleria;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.transfer.UserStoryTableModel;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.User;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class UserStoryTableCellRenderer extends DefaultTableCellRenderer{
	EntityIconSet icons = new EntityIconSet();
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
		// The superclass call sets the text, colours and selection styling first; after it, only
		// the icon is changed.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		TableModel m = table.getModel();
		if (m instanceof UserStoryTableModel) {
			// View row and column are converted to model indices, so the right object is fetched
			// even after sorting or column reordering.
			Object o = ((UserStoryTableModel)m).getObjectAt(
							table.convertRowIndexToModel(row), 
							table.convertColumnIndexToModel(column));
			if (o != null) {
				if(o instanceof Iteration){
					this.setIcon(icons.getIterationIcon(EntityIconSet.IconType.DEFAULT));
				} else if(o instanceof User){
					if(((User)o).isAdmin()){
						this.setIcon(icons.getUserAdminIcon());
					} else {
						this.setIcon(icons.getUserIcon(EntityIconSet.IconType.DEFAULT));
					}
				} else {
					this.setIcon(null);
				}
			} else {
				this.setIcon(null);
			}
		}
		return this;
	}
}
