/*
 * Swing panel for one axis's criteria: a label with the axis text, a combo box of every
 * requirement type drawn with per-type icons, and a scroll pane holding the root criterion view
 * that the controller supplies. User choices in the combo box go to the controller, which may
 * replace the criterion tree, while selections made to mirror the controller bypass that listener.
 * Errors are both logged and shown in a dialog.
 */
package criteria;

import components.RequirementTypeListCellRenderer;

import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class CriteriaPanelView extends JPanel {
	private CriteriaController controller;
	private Logger logger;
	
	public CriteriaPanelView(CriteriaController criteriaController) {
    	this.logger = Logger.getLogger(getClass());
		this.controller = criteriaController;
		// initComponents must run first because the label and the combo box are created there; the
		// listener field is already set, since field initializers run before this constructor
		// body.
		initComponents();
		axisTypeLabel.setText(controller.getAxisDescription());
		initRequirementTypeComboBox();
	}
	
	private void initRequirementTypeComboBox(){
		requirementTypeComboBox.setModel(new DefaultComboBoxModel<TraceabilityMatrixCriteria.RequirementType>(
				TraceabilityMatrixCriteria.RequirementType.values()));
		requirementTypeComboBox.setRenderer(new RequirementTypeListCellRenderer());
		requirementTypeComboBox.addActionListener(requirementTypeListener);
		updateRequirementType();
	}
	
	/** 
	 * Selects the controller's requirement type in the combo box
	 * without notifying the listener
	 */
	public void updateRequirementType(){
		// Without detaching the listener, setSelectedItem would fire an action event and the
		// controller would treat the sync as a user choice, which could reset the criterion tree.
		requirementTypeComboBox.removeActionListener(requirementTypeListener);
		requirementTypeComboBox.setSelectedItem(controller.getRequirementType());
		requirementTypeComboBox.addActionListener(requirementTypeListener);
	}
	
	/**
	 * Displays error message on top of the view and also logs it
	 * @param message
	 */
	public void error(String message) {
		logger.error(message);
		// A null parent gives a modal dialog centred on the screen rather than on this panel.
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	public void setRootCriterionView(CriterionView v){
		criterionScrollPane.setViewportView(v);
	}
	
	//ActionListeners
	private ActionListener requirementTypeListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			requirementTypeSelected(e);
		}
	};
	private JComboBox requirementTypeComboBox;
	private JLabel axisTypeLabel;
	private JScrollPane criterionScrollPane;
	
	//Action Listeners Methods
	private void requirementTypeSelected(ActionEvent e) {
		controller.requirementTypeSelected(getSelectedRequirementType());
	}
	
	public TraceabilityMatrixCriteria.RequirementType getSelectedRequirementType(){
		// The cast holds because the combo box model is filled only with RequirementType values.
		return (TraceabilityMatrixCriteria.RequirementType) requirementTypeComboBox.getSelectedItem();
	}
	
	private void initComponents() {
		requirementTypeComboBox = new JComboBox<TraceabilityMatrixCriteria.RequirementType>();
		axisTypeLabel = new JLabel();
		criterionScrollPane = new JScrollPane();

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Label and combo box share the top row, with a stretchable gap pushing the 100-pixel-wide
		// combo box to the right, and the scroll pane fills the width below them.
		layout.setHorizontalGroup(
			layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(axisTypeLabel)
					.addGap(5, 5, Short.MAX_VALUE)
					.addComponent(requirementTypeComboBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(criterionScrollPane)
					.addContainerGap())
		);
		// The scroll pane takes all the remaining height, starting from a preferred 476 pixels.
		layout.setVerticalGroup(
			layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(axisTypeLabel)
						.addComponent(requirementTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(criterionScrollPane, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE)
					.addContainerGap())
		);
	}

}
