/*
 * Swing frame holding username and password fields and four buttons, each wired to a
 * LoginController method. Pressing Enter in either field or clicking Log In both run
 * loginButtonActionPerformed. The constructor builds and packs the components, centers the frame
 * on screen and leaves it hidden, so the controller decides when it appears. Dialog helpers let
 * the controller ask for text, show errors and show notices. close() informs the controller's
 * listeners before hiding the frame.
 */
package edu.wpi.wpisuite.app;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class LoginView extends javax.swing.JFrame {
	private static final long serialVersionUID = 4275667334105580488L;

	private LoginController controller;
	
	/**
	 * Creates new login view
	 * @param loginController controller
	 */
	public LoginView(LoginController loginController) {
		// initComponents must run before initListeners, which dereferences the buttons and fields
		// it creates.
		controller = loginController;
		initComponents();
		initListeners();
		setTitle("Login");
		setIconImage(new ImageIcon("resources/WPISuite-128x128.png").getImage());
		// The size read here is the one set by pack() in initComponents; for example, a 400x180
		// frame on a 1920x1080 screen lands at (760, 450).
		int sizex = getSize().width;
		int sizey = getSize().height;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		setLocation((scrnsize.width - sizex) / 2, (scrnsize.height - sizey) / 2);
		// Hidden at first; LoginController shows it only once the database configuration has been
		// checked.
		setVisible(false);
	}
	
	/**
	 * Closes the view
	 */
	public void close() {
		// Listeners run before the frame hides, while it is still visible.
		controller.onClose();
		setVisible(false);
	}
	
	/**
	 * Shows an error
	 * @param s The message to show
	 */
	public void error(String s){
		// With a null parent the dialog is centered on the screen rather than over this frame.
		JOptionPane.showMessageDialog(null, s, "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Adds action listeners to all buttons
	 */
	private void initListeners() {
		newUserButton.addActionListener(newUserListener);
		settingsButton.addActionListener(settingsListener);
		forgotPasswordButton.addActionListener(forgotPasswordListener);
		loginButton.addActionListener(loginListener);
		// Text fields fire an ActionEvent on Enter, so Enter in either field logs in just like the
		// button.
		usernameTextField.addActionListener(loginListener);
		passwordField.addActionListener(loginListener);
	}
	
	/**
	 * These listener fields are initialized before the constructor body runs, so they are non-null
	 * when initListeners registers them.
	 */
	private ActionListener settingsListener = new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent evt) {
			controller.settings();
		}
	};
	
	private ActionListener newUserListener = new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent evt) {
			controller.newUser();
		}
	};
	
	private ActionListener forgotPasswordListener = new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent evt) {
			controller.forgotPassword();
		}
	};
	
	/**
	 * Shared by the login button and both text fields.
	 */
	private ActionListener loginListener = new ActionListener(){
		@Override
		public void actionPerformed(ActionEvent evt) {
			loginButtonActionPerformed(evt);
		}
	};
	
	private javax.swing.JButton forgotPasswordButton;
	private javax.swing.JButton loginButton;
	private javax.swing.JLabel loginLabel;
	private javax.swing.JButton newUserButton;
	private javax.swing.JPasswordField passwordField;
	private javax.swing.JLabel passwordLabel;
	private javax.swing.JButton settingsButton;
	private javax.swing.JLabel usernameLabel;
	private javax.swing.JTextField usernameTextField;
	
	protected void loginButtonActionPerformed(ActionEvent evt) {
		// Controls are disabled for the login call, which runs synchronously on the event thread,
		// and re-enabled once it returns, whether it succeeded or showed an error.
		loginButton.setEnabled(false);
		passwordField.setEnabled(false);
		// getPassword returns a char array, converted here to a String for the controller.
		controller.login(usernameTextField.getText(),new String(passwordField.getPassword()));
		loginButton.setEnabled(true);
		passwordField.setEnabled(true);
		usernameTextField.grabFocus();
	}

	public String getInput(String question) {
		// Returns null when the dialog is cancelled or closed; forgotPassword treats null as no
		// request.
		return JOptionPane.showInputDialog(this, question, "", JOptionPane.QUESTION_MESSAGE);
	}

	public void showMessage(String message) {
		JOptionPane.showMessageDialog(this, message);
	}
	
	
	/**
	 * The layout is built before the icons are added, and pack() at the end sizes the frame to fit
	 * both.
	 */
	private void initComponents() {
		
		usernameLabel = new javax.swing.JLabel();
		passwordLabel = new javax.swing.JLabel();
		usernameTextField = new javax.swing.JTextField();
		passwordField = new javax.swing.JPasswordField();
		loginLabel = new javax.swing.JLabel();
		loginButton = new javax.swing.JButton();
		settingsButton = new javax.swing.JButton();
		newUserButton = new javax.swing.JButton();
		forgotPasswordButton = new javax.swing.JButton();

		// Closing this frame with its window control ends the whole application rather than just
		// hiding it.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setResizable(false);

		usernameLabel.setText("Username:");

		passwordLabel.setText("Password:");

		loginLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
		loginLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		loginLabel.setText("WPI Suite Login");

		// The HTML break plus non-breaking space gives each single-word button a second text line,
		// matching the two-line Forgot Password label so all four buttons have equal text height.
		loginButton.setText("<html>Log In<br>&nbsp;</html>");
		loginButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		loginButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		settingsButton.setText("<html>Settings<br>&nbsp;</html>");
		settingsButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		settingsButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		newUserButton.setText("<html>New User<br>&nbsp;</html>");
		newUserButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		newUserButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		forgotPasswordButton.setText("<html><center>Forgot<br>Password</center></html>");
		forgotPasswordButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		forgotPasswordButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		this.getContentPane().setLayout(layout);
		// Horizontally, the title spans the full width, labels and fields form two columns with
		// fields preferring 288 pixels, and the four buttons sit side by side below.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)

								.addComponent(loginLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)

								.addGroup(layout.createSequentialGroup()
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
												.addComponent(passwordLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(usernameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)

										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
												.addComponent(usernameTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)))

												.addGroup(layout.createSequentialGroup()
														.addComponent(newUserButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(forgotPasswordButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(settingsButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(loginButton)))
														
														.addContainerGap())
				);
		// Vertically, the title comes first, then the username row, the password row and the
		// button row, each row aligned on the text baseline.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(loginLabel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(usernameLabel)
								.addComponent(usernameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(passwordLabel)
										.addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(newUserButton)
												.addComponent(forgotPasswordButton)
												.addComponent(settingsButton)
												.addComponent(loginButton))
												.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);
		
		// Icon paths are relative to the working directory; a missing file yields an empty icon
		// rather than an exception.
		loginButton.setIcon(new ImageIcon("resources/LoginIcons/login.png"));
		forgotPasswordButton.setIcon(new ImageIcon("resources/LoginIcons/forgotPassword.png"));
		settingsButton.setIcon(new ImageIcon("resources/LoginIcons/settings.png"));
		newUserButton.setIcon(new ImageIcon("resources/LoginIcons/newUser.png"));
		
		// pack() runs after the icons are set, so the computed size includes them.
		pack();
	}
}
