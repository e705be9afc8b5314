package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.database.DatabaseConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * A window to edit and save the database settings. It does not block; its close listeners are
 * told when it closes.
 */
public class DatabaseChooserController {

	private JFrame view;
	private JTextField uriField;
	private JTextField userField;
	private JPasswordField passwordField;
	private JLabel messageLabel;

	/**
	 * Opens the settings window.
	 * @param errorMessage why the settings are needed, or null
	 */
	public DatabaseChooserController(String errorMessage) {
		DatabaseConfig config = DatabaseConfig.instance();
		uriField = new JTextField(config.getUri().isEmpty() ? "jdbc:mysql://localhost/wpisuite" : config.getUri(), 30);
		userField = new JTextField(config.getUser());
		passwordField = new JPasswordField(config.getPassword());
		messageLabel = new JLabel(errorMessage == null ? " " : errorMessage);
		messageLabel.setForeground(Color.RED);

		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.add(new JLabel("Database URI:"));
		fields.add(uriField);
		fields.add(new JLabel("User:"));
		fields.add(userField);
		fields.add(new JLabel("Password:"));
		fields.add(passwordField);

		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveButton);
		buttons.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(messageLabel, BorderLayout.NORTH);
		content.add(fields, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);

		view = new JFrame("Database Settings");
		view.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		view.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				onClose();
			}
		});
		view.setContentPane(content);
		view.pack();
		view.setLocationRelativeTo(null);
		view.setVisible(true);
	}

	/**
	 * Saves the settings and closes the window once a connection with them succeeds; otherwise
	 * the window stays open with the reason.
	 */
	public void save() {
		DatabaseConfig config = DatabaseConfig.instance();
		config.setUri(uriField.getText().trim());
		config.setUser(userField.getText());
		config.setPassword(new String(passwordField.getPassword()));
		try {
			config.save();
			config.validateConfig();
		} catch (Exception e) {
			messageLabel.setText(e.getMessage());
			view.pack();
			return;
		}
		close();
	}

	public void close() {
		view.dispose();
	}

	private Set<ActionListener> closeListeners = new HashSet<ActionListener>();

	public void addCloseListener(ActionListener actionListener) {
		closeListeners.add(actionListener);
	}

	private void onClose() {
		for (ActionListener l : closeListeners) {
			l.actionPerformed(null);
		}
	}
}
