/*
 * Builds the edit-step panel: a header with an icon, a text field for the active matrix's name, a
 * "Display..." button, and a split pane whose sides the controller fills with criteria views.
 * Button clicks go to controller.selectReturn, and name edits reach controller.matrixNameChanged
 * through a DelayedDocumentListener. setMatrixName mutes that listener while it writes, so only
 * user typing produces rename calls.
 */
package syvivia;

import edu.wpi.wpisuite.components.DelayedDocumentListener;
import edu.wpi.wpisuite.components.EntityIconSet;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MatrixEditView extends JPanel {
	private MatrixEditController controller;
	private EntityIconSet icons = new EntityIconSet();
	
	public MatrixEditView(MatrixEditController controller) {
		this.controller = controller;
		
		// Every component field is null until this call, so the listener registrations below must
		// come after it. The listener fields are already set, because field initializers run
		// before the constructor body.
		initComponents();
		
		headerLabel.setIcon(icons.getTraceabilityMatrixIcon(EntityIconSet.IconType.DEFAULT));
		returnButton.addActionListener(returnListener);
		matrixNameTextField.getDocument().addDocumentListener(matrixNameListener);
	}
	
	public void setFromCriteriaView(Component fromComponent) {
		contentSplitPane.setLeftComponent(fromComponent);
	}
	
	public void setToCriteriaView(Component toComponent) {
		contentSplitPane.setRightComponent(toComponent);
	}
	
	private ActionListener returnListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.selectReturn();
		}
		
	};
	
	/**
	 * All three document events send the field's whole current text, so an insert, a removal or an
	 * attribute change each forward the complete name. The wrapper given 3000 sits between the
	 * field and the controller.
	 */
	private DocumentListener matrixNameListener =
			new DelayedDocumentListener(new DocumentListener() {

				@Override
				public void changedUpdate(DocumentEvent e) {
					controller.matrixNameChanged(getMatrixName());
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					controller.matrixNameChanged(getMatrixName());
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					controller.matrixNameChanged(getMatrixName());
				}
			}, 3000);
	
	/**
	 * The controller also reads this on return and saves the text directly, so the name is stored
	 * even if the wrapped listener has not yet forwarded it.
	 */
	public String getMatrixName() {
		return matrixNameTextField.getText();
	}
	
	/**
	 * Without detaching, filling in the name from update() would fire document events and save it
	 * straight back. For example, setting "Matrix A" would call matrixNameChanged("Matrix A") for
	 * a name that came from the database.
	 */
	public void setMatrixName(String newName) {
		matrixNameTextField.getDocument().removeDocumentListener(matrixNameListener);
		matrixNameTextField.setText(newName);
		matrixNameTextField.getDocument().addDocumentListener(matrixNameListener);
	}

	private void initComponents() {
        headerLabel = new JLabel();
        returnButton = new JButton();
        matrixNameTextField = new JTextField();
        contentSplitPane = new JSplitPane();

        headerLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
        headerLabel.setText("Traceability Matrix:");

        returnButton.setText("Display...");

        contentSplitPane.setDividerLocation(0.5);
        // When the panel is resized, extra width goes equally to the two criteria views.
        contentSplitPane.setResizeWeight(0.5);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(matrixNameTextField, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(returnButton)
                .addContainerGap())
            .addComponent(contentSplitPane, GroupLayout.DEFAULT_SIZE, 684, Short.MAX_VALUE)
        );
        // The header items share a baseline, with the text field kept at its preferred height. The
        // split pane takes all the remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(headerLabel)
                    .addComponent(matrixNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(returnButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(contentSplitPane, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
        );
    }

    // Variables declaration - do not modify
    private JSplitPane contentSplitPane;
    private JLabel headerLabel;
    private JTextField matrixNameTextField;
    private JButton returnButton;
    // End of variables declaration
}
