/*
 * Paints traceability matrix cells as centered labels: the row label column and the column headers
 * get a user story or feature icon plus their text, and grid cells whose model text is exactly "x"
 * get the trace icon with no text. View row and column indexes are converted to model indexes
 * before the model's requirements and values are read, so moved or sorted view columns and rows
 * keep their icons on the right requirements. The borders are rebuilt from the look and feel each
 * time updateUI runs, and one of the two is picked on every call according to focus.
 */
package components;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.UserStory;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * {@link DefaultTableCellRenderer} implementation for traceability matrix cells.
 * Provides the trace icon for checked cells and an icon + text label
 * for the row and column headers.
 *
 */
public class TraceTableCellRenderer extends DefaultTableCellRenderer{
	
	protected Border noFocusBorder;
	protected Border focusBorder;
	EntityIconSet icons = new EntityIconSet();
	
	public TraceTableCellRenderer() {
		super();
		setOpaque(true);
		setBorder(noFocusBorder);
    }
	
	/**
	 * Both borders start with the header cell border, and the no-focus one pads with empty space
	 * equal to the focus highlight's insets, so the text does not shift when focus moves between
	 * cells.
	 */
	@Override 
	public void updateUI() {
		super.updateUI();
		Border cell = UIManager.getBorder("TableHeader.cellBorder");
		Border focus = UIManager.getBorder("Table.focusCellHighlightBorder");
		focusBorder = new BorderUIResource.CompoundBorderUIResource(cell, focus);
		Insets insets = focus.getBorderInsets(this);
		noFocusBorder = new BorderUIResource.CompoundBorderUIResource(cell,
					BorderFactory.createEmptyBorder(insets.top,
					insets.left, insets.bottom, insets.right));
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		setHorizontalAlignment(SwingConstants.CENTER);
		
    	// Only a TraceMatrixTableModel gets colours, font, icon and text from this method; any
    	// other model gets just the alignment and the border.
    	if(table != null && table.getModel() instanceof TraceMatrixTableModel){
    		TraceMatrixTableModel model = (TraceMatrixTableModel) table.getModel();
	        if (isSelected) {
	            setBackground(table.getSelectionBackground());
	            setForeground(table.getSelectionForeground());
	        } else {
	            setBackground(table.getBackground());
	            setForeground(table.getForeground());
	        }
	
	        setFont(table.getFont());
	        setEnabled(table.isEnabled());
	        
	        int mcolumn = table.convertColumnIndexToModel(column);
	        int mrow = table.convertRowIndexToModel(row);
	        
	        //We assume the row and column objects are all set
	        	        
	        //Row header
	        if(mcolumn == 0 && mrow >= 0){
	        	if((model.getRow(mrow)) instanceof UserStory){
        			setIcon(icons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
        			setValue(value);
        		}else if(model.getRow(mrow) instanceof Feature){
        			setIcon(icons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
        			setValue(value);
        		}
	        	//Column header
	        }else if(mcolumn != 0 && mrow == -1){
	        	if((model.getColumn(mcolumn)) instanceof UserStory){
	        	    setIcon(icons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
	        	    setValue(value);
	    		}else if(model.getColumn(mcolumn) instanceof Feature){
	    			setIcon(icons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
	    			setValue(value);
	    		}
	        	//The cells strictly in the table's view
	        }else if(mrow >= 0 && mcolumn > 0 && model.getValueAt(mrow, mcolumn) != null){
	        	//If x, then the requirement is checked
	        	if(model.getValueAt(mrow, mcolumn).equals("x")){
	        		setIcon(icons.getTraceIcon());
	        		setValue(""); //We don't want to display the x
	        	}else{
	        		setIcon(null);
	        		setValue(null);
	        	}
	        }else{
	        	//In case the model values are null
	        	setIcon(null);
	        	setValue(null);
	        }
        }
        
        if (hasFocus) {
            setBorder( focusBorder );
        }
        else {
            setBorder( noFocusBorder );
        }
        return this;
	}
	
	
}
