/*
 * Shows a row of controls for choosing, editing, deleting or creating a traceability matrix, with
 * a content area below it. That area holds the matrix display view. Each control only forwards its
 * event to the MatrixChooserController. The controller in turn pushes new options and the selected
 * matrix back in through the setters. Those setters detach the selection listener while they work,
 * so the exchange cannot loop.
 */
package syvivia;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.data.TraceabilityMatrix;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JScrollPane;

/**
 * Displays a combo box containing all the traceability matrices in the
 * project. Beside this combo box are the options to edit, delete, or
 * create a new traceability matrix. All I/O is delegated to the
 * MatrixChooserController so this class will do nothing on its own.
 */
@SuppressWarnings("serial")
public class MatrixChooserView extends javax.swing.JPanel {

	private MatrixChooserController controller;
	private EntityIconSet icons = new EntityIconSet();

	/**
	 * The listener is off while the model is refilled, so resetting the entries is not reported to
	 * the controller as a user choice. Otherwise the controller would set the active matrix again.
	 */
	public void setMatrixOptions(TraceabilityMatrix[] options) {
		matrixComboBox.removeActionListener(matrixListener);
		matrixComboBox.getModel().reset(options);
		matrixComboBox.addActionListener(matrixListener);
	}
	
	public TraceabilityMatrix getSelectedMatrix() {
		return matrixComboBox.getSelectedEntity();
	}

	/**
	 * This is a programmatic selection, so the listener is detached for the same reason as above.
	 * It is reattached afterwards so later user choices are still reported.
	 */
	public void setSelectedMatrix(TraceabilityMatrix matrix) {
		matrixComboBox.removeActionListener(matrixListener);
		matrixComboBox.setSelectedEntity(matrix);
		matrixComboBox.addActionListener(matrixListener);
	}

	/**
	 * Sets the content component of this view to the given component.
	 * This is where other views plug in below this panel's controls,
	 * such as the view of the traceability matrix display controller.
	 * 
	 * @param component
	 *            - The component to be used as the content view below
	 *            this panel's controls.
	 */
	public void setContentPane(Component component) {
		// The viewport holds one view at a time, so a later call replaces any component set
		// earlier.
		contentScrollPane.setViewportView(component);
	}

	/**
	 * This fires only for selections the user makes, because both setters above remove it while
	 * they change the combo box.
	 */
	private ActionListener matrixListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller
					.matrixSelectionChange(matrixComboBox
							.getSelectedEntity());
		}
	};

	/**
	 * The edit, delete and new listeners pass no matrix. The controller acts on the matrix it
	 * holds as active, which the selection listener has already set.
	 */
	private ActionListener editListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.editSelected();
		}
	};

	private ActionListener deleteListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.deleteSelected();
		}
	};
	
	private ActionListener newListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.newSelected();
		}
	};

	/**
	 * initComponents must run before setContentPane and the listener wiring, because the scroll
	 * pane, combo box and buttons are created there. The listener fields are already assigned,
	 * since field initializers run before the constructor body.
	 */
	public MatrixChooserView(MatrixChooserController controller,
			MatrixDisplayView content) {
		this.controller = controller;
		initComponents();
		setContentPane(content);

		headerLabel.setIcon(icons.getTraceabilityMatrixIcon(EntityIconSet.IconType.DEFAULT));

		matrixComboBox.addActionListener(matrixListener);
		editButton.addActionListener(editListener);
		deleteButton.addActionListener(deleteListener);
		newButton.addActionListener(newListener);
	}

	private javax.swing.JScrollPane contentScrollPane;
	private javax.swing.JLabel headerLabel;

	private javax.swing.JButton deleteButton;
	private javax.swing.JButton editButton;
	private edu.wpi.wpisuite.components.EntityComboBox<TraceabilityMatrix> matrixComboBox;
	private javax.swing.JButton newButton;

	/**
	 * In the horizontal layout, the combo box has minimum width 0, preferred width 315 and
	 * unbounded maximum width, so it absorbs any extra width. The buttons keep their natural size,
	 * and the content scroll pane spans the full panel width.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		headerLabel = new javax.swing.JLabel();
		matrixComboBox = new edu.wpi.wpisuite.components.EntityComboBox();
		deleteButton = new javax.swing.JButton();
		newButton = new javax.swing.JButton();
		editButton = new javax.swing.JButton();
		contentScrollPane = new JScrollPane();

		headerLabel.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 16)); // NOI18N
		headerLabel.setText("Traceability Matrix:");

		matrixComboBox.setMinimumSize(new java.awt.Dimension(50, 18));

		deleteButton.setText("Delete");

		newButton.setText("New...");

		editButton.setText("Edit...");
		
		// With no border and both scroll bars turned off, the content fills the viewport as if it
		// were placed in the panel directly. Anything larger than the viewport is cut off rather
		// than scrolled.
		contentScrollPane.setBorder(null);
		contentScrollPane.setHorizontalScrollBarPolicy
		  (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		contentScrollPane.setVerticalScrollBarPolicy
		  (JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(headerLabel)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(matrixComboBox,
										0,
										315, Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(editButton)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(deleteButton)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(newButton).addContainerGap())
				.addComponent(contentScrollPane,
						javax.swing.GroupLayout.Alignment.TRAILING, -1, 689,
						Short.MAX_VALUE));
		// In the vertical layout, the label, combo box and buttons share one baseline-aligned row,
		// with the combo box fixed at its preferred height. The content scroll pane takes the
		// remaining height, starting from a preferred height of 442.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(headerLabel)
												.addComponent(matrixComboBox,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(newButton)
												.addComponent(deleteButton)
												.addComponent(editButton))
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(contentScrollPane, -1, 442,
										Short.MAX_VALUE)));
	}

}
