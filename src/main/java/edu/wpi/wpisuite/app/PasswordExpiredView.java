/*
 * Shows a fixed-size window that asks for a new password and its confirmation, with checks that
 * run as the user types. Each edit to either field re-runs the controller's password and
 * confirmation checks. Each failure's message is shown under its field, and the change button is
 * disabled until both checks pass. Pressing the button hands off to the controller's
 * changePassword, which can read the entered text back through getPassword; close disposes the
 * window and then tells the controller.
 */
package edu.wpi.wpisuite.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A window notifying the user their password has expired and asking them
 * to change it.
 * 
 */

@SuppressWarnings("serial")
public class PasswordExpiredView extends JFrame {
	/**
	 * The controller does the actual validation and password change; this view only reports its
	 * results and forwards button presses to it.
	 */
	private PasswordExpiredController controller;

    public PasswordExpiredView (PasswordExpiredController controller) {
        this.controller = controller;

        // The components must exist before listeners attach to them and before the window is
        // centred, because centring reads the size that pack() sets at the end of initComponents.
        initComponents();
        initListeners();
        initPosition();
        setTitle("Password Expired");
        // The icon path is relative to the process working directory.
        setIconImage(new ImageIcon("resources/WPISuite-128x128.png").getImage());
        this.setVisible(true);
        // Clearing the builder's placeholder text fires the document listeners, so validateFields
        // runs here and replaces the placeholder error labels with real results for empty input.
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        
    }
    
    /**
     * Centers the window on the screen.
     */
    private void initPosition() {
    	// Uses the packed size from initComponents; called before pack() it would read zero and
    	// put the corner at screen centre.
    	int sizex = getSize().width;
    	int sizey = getSize().height;
    	
    	Toolkit toolkit = Toolkit.getDefaultToolkit();
	    Dimension  scrnsize = toolkit.getScreenSize();
	    // For example, a 1920x1080 screen and a 320x250 window give a location of (800, 415).
	    setLocation((scrnsize.width-sizex)/2, (scrnsize.height-sizey)/2);
    }
    
    /**
     * Adds listeners to all the components.
     */
    private void initListeners() {
    	// Both fields share one listener, so an edit to either one re-checks both, keeping the
    	// confirmation result current when only the first password changes.
    	newPasswordField.getDocument().addDocumentListener(fieldListener);
    	confirmPasswordField.getDocument().addDocumentListener(fieldListener);
    	
    	changePasswordButton.addActionListener(new ActionListener () {
    		@Override
    		public void actionPerformed(ActionEvent arg0) {
    			// Validation is not repeated here; the button is only enabled while the last run
    			// of validateFields found no errors.
    			controller.changePassword();
    		}
    	});
    }

    /**
     * The document listener validates the change password on field change
     */
    private DocumentListener fieldListener = new DocumentListener() {
		// All three document callbacks just re-validate. The field initializer runs before the
		// constructor body, so the listener exists when initListeners attaches it.
		@Override
		public void changedUpdate(DocumentEvent arg0) {
			validateFields();
		}

		@Override
		public void insertUpdate(DocumentEvent arg0) {
			validateFields();
		}

		@Override
		public void removeUpdate(DocumentEvent arg0) {
			validateFields();
		}
    	
    };
    
    /**
     * Disposes the frame before notifying the controller, so onClose sees the window already gone.
     */
    public void close() {
    	dispose();
    	controller.onClose();
    }
    
    /**
     * Handles automatic validation of the fields and updating of the error messages
     */
    private void validateFields() {
    	// Starts enabled and lets either failing check disable it; the button ends enabled only
    	// when both checks pass.
    	changePasswordButton.setEnabled(true);
		
    	// Old messages are cleared first so an error that has been corrected does not stay on
    	// screen.
    	newPasswordErrorLabel.setText("");
		confirmPasswordErrorLabel.setText("");
		
    	
    	// Any exception from the controller counts as a failed check, and its message becomes the
    	// text shown to the user.
    	try {
			controller.validatePassword(new String(newPasswordField.getPassword()));
		} catch (Exception e) {
			newPasswordErrorLabel.setText(e.getMessage());
			changePasswordButton.setEnabled(false);
		}
		
		// Runs even if the first check failed, so both errors can be shown at once.
		try {
			controller.validateConfirmation(new String(newPasswordField.getPassword()),
					new String(confirmPasswordField.getPassword()));
		} catch (Exception e) {
			confirmPasswordErrorLabel.setText(e.getMessage());
			changePasswordButton.setEnabled(false);
		}
    }

    public String getPassword() {
    	// Builds a new String from the field's character array, so each call reflects the current
    	// contents.
    	return new String(newPasswordField.getPassword());
    }
    
    /**
     * Creates the components, don't change this by hand. Use the GUI builder plugin.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    //GEN-BEGIN:initComponents
    private void initComponents() {

        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
        newPasswordLabel = new JLabel();
        newPasswordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        changePasswordButton = new JButton();
        newPasswordErrorLabel = new JLabel();
        confirmPasswordErrorLabel = new JLabel();

        // Closing the window with the title bar exits the whole JVM rather than going through
        // close().
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Password Expired");
        setResizable(false);

        headerLabel.setFont(new Font("Tahoma", Font.PLAIN, 16)); // NOI18N
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        headerLabel.setText("Password Expired");

        newPasswordLabel.setText("New Password:");

        // Placeholder text from the GUI builder; the constructor clears it after the window is
        // shown.
        newPasswordField.setText("jPasswordField1");

        confirmPasswordLabel.setText("Confirm Password:");

        confirmPasswordField.setText("jPasswordField2");

        changePasswordButton.setText("Change Password");

        newPasswordErrorLabel.setForeground(new Color(255, 0, 0));
        // Placeholder error text; validateFields overwrites it during construction.
        newPasswordErrorLabel.setText("Some error");

        confirmPasswordErrorLabel.setForeground(new Color(255, 0, 0));
        confirmPasswordErrorLabel.setText("Another errror!");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(headerSeparator, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(changePasswordButton, GroupLayout.Alignment.TRAILING)
                    .addComponent(confirmPasswordErrorLabel, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(newPasswordLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 90, Short.MAX_VALUE)
                    .addComponent(confirmPasswordLabel, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(confirmPasswordField, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                    .addComponent(newPasswordField, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(newPasswordErrorLabel, GroupLayout.DEFAULT_SIZE, 290, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The stretchable gap before the button keeps it pinned to the bottom edge, with an
        // 11-pixel margin below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headerSeparator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(newPasswordLabel)
                    .addComponent(newPasswordField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newPasswordErrorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(confirmPasswordLabel)
                    .addComponent(confirmPasswordField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(confirmPasswordErrorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(changePasswordButton)
                .addGap(11, 11, 11))
        );

        // Sets the window to its preferred layout size, which initPosition then uses for centring.
        pack();
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton changePasswordButton;
    private JLabel confirmPasswordErrorLabel;
    private JPasswordField confirmPasswordField;
    private JLabel confirmPasswordLabel;
    private JLabel headerLabel;
    private JSeparator headerSeparator;
    private JLabel newPasswordErrorLabel;
    private JPasswordField newPasswordField;
    private JLabel newPasswordLabel;
    // End of variables declaration//GEN-END:variables
}
