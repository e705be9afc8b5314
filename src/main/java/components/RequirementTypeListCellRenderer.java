package components;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.UserStory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;

public class RequirementTypeListCellRenderer extends DefaultListCellRenderer{
	
	EntityIconSet icons = new EntityIconSet();
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets the default text, colours and border; the icon is then laid over it.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		ListModel model = list.getModel();
		// The item is read from the model by index; a negative index (the closed combo box) has no
		// row, and the item is then the value shown.
		Object item = index < 0 ? value : model.getElementAt(index);
		
		if(item != null){
			if(item instanceof TraceabilityMatrixCriteria.RequirementType){
				// Only Feature and UserStory types get an icon; any other class keeps the default
				// look.
				if(((TraceabilityMatrixCriteria.RequirementType)item).getRequirementClass().equals(Feature.class)){
					setIcon(icons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
				}else if(((TraceabilityMatrixCriteria.RequirementType)item).getRequirementClass().equals(UserStory.class)){
					setIcon(icons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
				}
			}
		}
		
		return this;
	}

}
