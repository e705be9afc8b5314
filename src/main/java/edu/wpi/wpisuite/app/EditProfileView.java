package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * File > Profile: the logged-in user edits the profile and changes the password.
 */
@SuppressWarnings("serial")
public class EditProfileView extends JFrame {

	private User user;
	private JTextField firstNameField;
	private JTextField lastNameField;
	private JTextField emailField;
	private JPasswordField oldPasswordField = new JPasswordField();
	private JPasswordField newPasswordField = new JPasswordField();
	private JPasswordField confirmPasswordField = new JPasswordField();

	public EditProfileView(WPISuite wpiSuite) {
		super("Profile");
		user = wpiSuite.getState().getUser();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setIconImage(new ImageIcon("resources/WPISuite-128x128.png").getImage());

		firstNameField = new JTextField(user.getFirstName(), 20);
		lastNameField = new JTextField(user.getLastName());
		emailField = new JTextField(user.getEmailAddress());

		JPanel profile = new JPanel(new GridLayout(0, 2, 5, 5));
		profile.setBorder(BorderFactory.createTitledBorder("Profile of " + user.getUsername()));
		profile.add(new JLabel("First Name:"));
		profile.add(firstNameField);
		profile.add(new JLabel("Last Name:"));
		profile.add(lastNameField);
		profile.add(new JLabel("E-mail:"));
		profile.add(emailField);
		JButton saveButton = new JButton("Save Profile");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveProfile();
			}
		});
		profile.add(new JLabel());
		profile.add(saveButton);

		JPanel password = new JPanel(new GridLayout(0, 2, 5, 5));
		password.setBorder(BorderFactory.createTitledBorder("Change Password"));
		password.add(new JLabel("Old Password:"));
		password.add(oldPasswordField);
		password.add(new JLabel("New Password:"));
		password.add(newPasswordField);
		password.add(new JLabel("Confirm Password:"));
		password.add(confirmPasswordField);
		JButton changeButton = new JButton("Change Password");
		changeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changePassword();
			}
		});
		password.add(new JLabel());
		password.add(changeButton);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(profile, BorderLayout.NORTH);
		content.add(password, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Saves the names and e-mail address; none may be empty.
	 */
	public void saveProfile() {
		String firstName = firstNameField.getText().trim();
		String lastName = lastNameField.getText().trim();
		String email = emailField.getText().trim();
		if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty()) {
			JOptionPane.showMessageDialog(this, "First name, last name and e-mail cannot be empty",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setEmailAddress(email);
		user.save();
		JOptionPane.showMessageDialog(this, "Your profile has been saved.");
	}

	public void changePassword() {
		try {
			LoginFunctions.changePassword(user, new String(oldPasswordField.getPassword()),
					new String(newPasswordField.getPassword()), new String(confirmPasswordField.getPassword()));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		oldPasswordField.setText("");
		newPasswordField.setText("");
		confirmPasswordField.setText("");
		JOptionPane.showMessageDialog(this, "Your password has been changed.");
	}
}
