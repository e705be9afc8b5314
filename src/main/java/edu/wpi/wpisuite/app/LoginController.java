/*
 * Drives the login window. On construction it checks the database configuration, then either shows
 * the LoginView or opens the database chooser with the error text; the login view reappears when
 * the chooser closes. Login, new-user and forgot-password requests arrive from the view. A
 * successful login sets the ActiveState user and project, then either closes the view or first
 * routes through PasswordExpiredController. Closing the view calls onClose, which notifies every
 * registered close listener.
 */
package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.database.DatabaseConfig;
import edu.wpi.wpisuite.module.ActiveState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Login controller.
 */
public class LoginController {

	/**
	 * View for this login
	 */
	private LoginView view;
	
	/**
	 * Active state
	 */
	private ActiveState state;
	
	/**
	 * Creates a new login page
	 * @param state The state to change when the user is logged in.
	 */
	public LoginController(ActiveState state) {
		this.state = state;
		view = new LoginView(this);
		
		try {
			DatabaseConfig.instance().getConfig();
			// Either call may throw; any exception skips showing the login view and sends its
			// message to the settings chooser instead.
			DatabaseConfig.instance().validateConfig();//try this and see if an exception is thrown
			view.setVisible(true);
		} catch (Exception e) {
			settings(e.getMessage());
		}
	}
	
	/**
	 * Closes login view
	 */
	private void close() {
		view.close();
	}
	
	/**
	 * Creates a new user
	 */
	public void newUser() {
		new NewUserView(view);
	}
	
	/**
	 * Bring up the settings view
	 */
	public void settings() {
	   settings(null);
	}
	
	/**
	 * A null message, as passed by settings(), opens the chooser without an error; the login view
	 * stays hidden until the chooser's close listener shows it again.
	 */
	public void settings(String errorMessage) {
	   DatabaseChooserController chooser = new DatabaseChooserController(errorMessage);
	   chooser.addCloseListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            view.setVisible(true);
         }

	   });

	   view.setVisible(false);
	}

	/**
	 * A set, so adding the same listener twice registers it once; notification order is not
	 * defined.
	 */
	private Set<ActionListener> closeListeners = new HashSet<ActionListener>();
	
	public void addCloseListener(ActionListener actionListener)
	{
		closeListeners.add(actionListener);
	}

	public void removeCloseListener(ActionListener actionListener)
	{
		closeListeners.remove(actionListener);
	}

	public void onClose()
	{
		for(ActionListener l: closeListeners)
		{
			// Listeners receive a null event, so they must not read it.
			l.actionPerformed(null);
		}
	}

	
	/**
	 * Bring up forgot password window
	 */
	public void forgotPassword() {
		
		String username = view.getInput("Enter your username");
		if(username != null) {
			try {
				// Only the first match is used; an empty result becomes an IOException whose
				// message the catch below shows.
				User[] possibleUsers = Database.manager().find(User.class, "username = ?", username);
				if(possibleUsers.length < 1) {
					throw new IOException("No user with username " + username + " exists.");
				}
				User thisUser = possibleUsers[0];
				String tempPW = UserManager.generatePassword();
				// The email is sent before the new hash is saved, so if sending throws, the stored
				// password stays unchanged.
				UserManager.emailPassword(thisUser.getEmailAddress(), thisUser.getUsername(), tempPW, 
						thisUser.getFirstName() + " " + thisUser.getLastName(), "Password Reset notification for username: " + thisUser.getUsername(),
						"You have chosen to reset your password. Here is your new, temporary password: ");
				thisUser.setPasswordHash(Database.hashPassword(tempPW));
				// The user is unlocked and flagged expired, so the next login with the temporary
				// password goes through expirePassword.
				thisUser.setPasswordExpired(true);
				thisUser.setLocked(false);
				thisUser.save();
				tempPW = "";
				
				view.showMessage("User " + username + "'s password has been reset. " +
                         "The new temporary password has been emailed to the email address on file.");
				
			} catch(Exception e) {
				view.error(e.getMessage());
			}
		}
	}
	
	/**
	 * Logs the user in
	 * @param username username
	 * @param password password
	 */
	public void login(String username, String password) {
		User newUser = null;
		try {
			// A failed login surfaces as an IOException; its message is shown and the state is
			// left untouched.
			newUser = LoginFunctions.Login(username,password);
		} catch (IOException e) {
			view.error(e.getMessage());
			return;
		}
		// The active state is set before the expiry check, so it already holds the user while the
		// password change is pending.
		state.setState(newUser, newUser.getLastOpenProject());
		
		if(newUser.isPasswordExpired()) {
		   expirePassword(newUser);
		} else {
			close();
		}
	}

	private void expirePassword(User newUser)
	{
		// The login view stays hidden until the password dialog closes; then close() notifies this
		// controller's own listeners.
		view.setVisible(false);
		PasswordExpiredController expController = new PasswordExpiredController(newUser);
		
		expController.addCloseListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
			
		});
	}

	public void open()
	{
		view.setVisible(true);
	}
}
