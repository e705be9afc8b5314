/*
 * Frame for self-registration: it collects a username, first name, last name and email address,
 * passes them to UserManager.create and reports the outcome in a message dialog. While it is open,
 * the originating login frame is made non-focusable. Every exit path (OK, Cancel or the window's
 * close control) goes through cleanup, which restores that frame's focusability and disposes this
 * one. The window is built, packed, shown and then centered on screen.
 */
package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.data.funcs.UserManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class NewUserView extends JFrame {
	private static final long serialVersionUID = 2066220510715809702L;
	
	private LoginView originator;
	
	/**
	 * Creates a new NewUserView
	 * @param originator Who to call back when finished
	 */
	public NewUserView(LoginView originator) {
		this.originator = originator;
		// Restored in cleanup; any path that disposed this window without cleanup would leave the
		// login frame non-focusable.
		originator.setFocusable(false);
		
		initComponents();
		// Shown before being centered, so it may briefly appear at the default position; the size
		// read below comes from pack() in initComponents.
		setVisible(true);
		setTitle("New User");
		setIconImage(new ImageIcon("resources/WPISuite-128x128.png").getImage());
		int sizex = getSize().width;
		int sizey = getSize().height;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		// Centering example: a 300x200 window on a 1280x800 screen goes to (490, 300).
		setLocation((scrnsize.width - sizex) / 2, (scrnsize.height - sizey) / 2);
	}
	
	private void initComponents() {

		jPanel1 = new JPanel();
		NewUserUsernameLabel = new JLabel();
		NewUserusernameField = new JTextField();
		NewUserFirstnameLabel = new JLabel();
		NewUserLastnameLabel = new JLabel();
		NewUserEmailAddressLabel = new JLabel();
		NewUserFirstnameField = new JTextField();
		NewUserLastnameField = new JTextField();
		NewUserEmailAddressField = new JTextField();
		NewUserOKButton = new JButton();
		NewUserCancelButton = new JButton();

		// Closing with the window's close button runs the same cleanup as OK and Cancel.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// windowClosing runs cleanup before the default dispose on close takes place.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				cleanup();
			}
		});
		setTitle("New User");
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		NewUserUsernameLabel.setText("User Name");

		NewUserusernameField.setText("");

		NewUserFirstnameLabel.setText("First Name");

		NewUserLastnameLabel.setText("Last Name");

		NewUserEmailAddressLabel.setText("E-mail Address");

		NewUserFirstnameField.setText("");

		NewUserLastnameField.setText("");

		NewUserEmailAddressField.setText("");

		NewUserOKButton.setText("OK");
		// OK and Cancel delegate to the handlers below, and both end in cleanup.
		NewUserOKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				NewUserOKButtonActionPerformed(evt);
			}
		});

		NewUserCancelButton.setText("Cancel");
		NewUserCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				NewUserCancelButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Horizontally, a right-aligned label column sits beside a field column whose username
		// field prefers 165 pixels, with OK and Cancel on a row below.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
							.addComponent(NewUserUsernameLabel)
							.addComponent(NewUserLastnameLabel)
							.addComponent(NewUserEmailAddressLabel)
							.addComponent(NewUserFirstnameLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(NewUserEmailAddressField)
							.addComponent(NewUserLastnameField)
							.addComponent(NewUserFirstnameField)
							.addComponent(NewUserusernameField, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)))
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addComponent(NewUserOKButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(NewUserCancelButton)))
				.addContainerGap(11, Short.MAX_VALUE))
		);
		// Vertically, there is one baseline-aligned row per label and field pair, then the button
		// row.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(NewUserUsernameLabel)
					.addComponent(NewUserusernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(NewUserFirstnameLabel)
					.addComponent(NewUserFirstnameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(NewUserLastnameLabel)
					.addComponent(NewUserLastnameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(NewUserEmailAddressLabel)
					.addComponent(NewUserEmailAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(NewUserOKButton)
					.addComponent(NewUserCancelButton))
				.addContainerGap(12, Short.MAX_VALUE))
		);

		// The panel is the frame's only content, and pack() then sizes the frame to its preferred
		// layout.
		getContentPane().add(jPanel1);

		pack();
	}

	private void NewUserOKButtonActionPerformed(ActionEvent evt) {
		try{
			// The field text goes to create unchecked here; any validation and the
			// temporary-password email happen inside create and are signalled by an exception.
			UserManager.create(NewUserusernameField.getText(),
					NewUserFirstnameField.getText(),
					NewUserLastnameField.getText(),
					NewUserEmailAddressField.getText());
			// The success message is shown only when create returns normally.
			JOptionPane.showMessageDialog(null, "User \"" + NewUserusernameField.getText() +
					"\" created successfully. An email has been sent to " +
					NewUserEmailAddressField.getText() + " with a temporary password.");
		}
		catch(Exception e){
			// Any exception's message is shown as a plain notice with no parent.
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
		// Runs after either outcome, so the window closes even when creation failed and the
		// entered values are discarded.
		cleanup();
	}

	private void NewUserCancelButtonActionPerformed(ActionEvent evt) {
		cleanup();
	}

	/**
	 * Performs cleanup operations and disposes this window
	 */
	private void cleanup() {
		// Undoes the setFocusable(false) from the constructor before this frame goes away.
		originator.setFocusable(true);
		this.dispose();
	}
	
	private JButton NewUserCancelButton;
	private JTextField NewUserEmailAddressField;
	private JLabel NewUserEmailAddressLabel;
	private JTextField NewUserFirstnameField;
	private JLabel NewUserFirstnameLabel;
	private JTextField NewUserLastnameField;
	private JLabel NewUserLastnameLabel;
	private JButton NewUserOKButton;
	private JLabel NewUserUsernameLabel;
	private JTextField NewUserusernameField;
	private JPanel jPanel1;

}
