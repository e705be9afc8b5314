/*
 * Backs the password-expired dialog for one user. The view can check that two entries match and
 * that a password meets the rules in LoginFunctions. changePassword then hashes the view's
 * password, clears the expired flag, saves the user and closes the view. onClose notifies the
 * close listeners registered here, each with a null event.
 */
package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.database.Database;

import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

public class PasswordExpiredController
{

	private User user;

	private PasswordExpiredView view;

	public PasswordExpiredController(User user)
	{
		// The view is built before user is set, so user is still null during the view's
		// construction.
		this.view = new PasswordExpiredView(this);
		this.user = user;
	}

	public void validateConfirmation(String newPass, String confirmPass) throws InvalidInputException
	{
		// The comparison is exact and case-sensitive; a null newPass throws NullPointerException.
		if (!newPass.equals(confirmPass))
			throw new InvalidInputException("Passwords do not match");
	}

	public void validatePassword(String newPass) throws Exception
	{
		LoginFunctions.validatePassword(newPass);
	}

	public void changePassword()
	{
		// The password is read from the view rather than taken as an argument, so the view must
		// hold the new value when this runs.
		user.setPasswordHash(Database.hashPassword(view.getPassword()));
		user.setPasswordExpired(false);
		user.save();
		close();
	}

	private void close()
	{
		view.close();
	}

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
		// In LoginController, the listener registered here closes the login view.
		for(ActionListener l: closeListeners)
		{
			l.actionPerformed(null);
		}
	}
}
