package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.database.Database;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import net.java.ao.RawEntity;

/**
 * Editor for editing users.
 *
 * @see edu.wpi.wpisuite.components.editor.Editor
 */
public class UserEditor extends Editor {
    
    /**
     * Null while in CREATE mode and again after delete; every other method assumes it is set.
     */
    private User user;
    
    /**
     * Create a new editor and set its mode to CREATE.
     *
     * @param editorContainer
     *     Editor container
     */
    public UserEditor(EditorContainer editorContainer) {
        // The panel is built by the superclass before setNewUser writes to it.
        super(editorContainer, UserEditorPanelView.class);

        setNewUser();
    }

    /**
     * Create a new editor and set its mode to SHOW.
     *
     * @param editorContainer
     *     Edtior container
     * @param user
     *     User to show
     */
    public UserEditor(EditorContainer editorContainer, User user) {
        // The panel must exist before setUser fills its properties.
        super(editorContainer, UserEditorPanelView.class);

        setUser(user);
    }
    
    /**
     * Sets the editor to SHOW mode with the specified user.
     *
     * @param newUser
     *     The user to set to
     */
    public void setUser(User newUser) {
        user = newUser;
        
        // newUser is dereferenced here, so the null check further down never guards anything; a
        // null user fails on this line.
        view.setProperty("username", newUser.getUsername());
        view.setProperty("firstName", newUser.getFirstName());
        view.setProperty("lastName", newUser.getLastName());
        view.setProperty("emailAddress", newUser.getEmailAddress());
        view.setProperty("isAdmin", newUser.isAdmin());
        view.setProperty("isLocked", newUser.isLocked());

        // Don't allow user to change their own admin permissions
        if (newUser != null && newUser.equals(container.getState().getUser())) {
            view.setPropertyEnabled("isAdmin", false);
        }
        
        setMode(Mode.SHOW);
    }

    /**
     * Sets the editor to CREATE mode.
     */
    public void setNewUser() {        
        // A null user makes the username uniqueness check accept any name that is not yet taken.
        user = null;
        
        view.setProperty("username", "");
        view.setProperty("firstName", "");
        view.setProperty("lastName", "");
        view.setProperty("emailAddress", "");
        view.setProperty("isAdmin", false);
        view.setProperty("isLocked", false);
        
        setMode(Mode.CREATE);
    }

    /**
     * Validates a property in the current view and calls the appropriate
     * method in the controller to validate the value.
     *
     * @param propertyName
     *     Name of property to be validated
     * @param newValue
     *     New value of property
     * @throws InvalidInputException
     *     Property couldn't be validated
     */
    @Override
    public void validateProperty(String propertyName, Object newValue) throws InvalidInputException {
        if (getMode() == Mode.SHOW) {
            setMode(Mode.EDIT);
        }

        // The property stays invalid if any check below throws.
        setInvalid(propertyName);

        if (propertyName.equals("username")) {
            validateUsername((String) newValue);
        } else if (propertyName.equals("firstName")) {
            validateFirstName((String) newValue);
        } else if (propertyName.equals("lastName")) {
            validateLastName((String) newValue);
        } else if (propertyName.equals("emailAddress")) {
            validateEmailAddress((String) newValue);
        }

        setValid(propertyName);
    }

    /**
     * Executes the command provided by the action command of a JButton.
     *
     * @param evt Action event from the JButton
     * @throws java.io.IOException An error occured while trying to save/cancel the changes.
     */
    @Override
    public void commandPerformed(ActionEvent evt) throws IOException {
        String commandType = evt.getActionCommand();

        if (commandType.equals("cancel")) {
            cancelChanges();
        } else if (commandType.equals("action")) {
            performAction();
        } else if (commandType.equals("delete")) {
            // Only this editor handles "delete"; ReleaseEditor ignores that command.
            delete();
        }
    }

    /**
     * Check to see if the provided user name is valid.
     *
     * @param name User name to test
     *
     * @throws InvalidInputException Name is invalid
     */
    public void validateUsername(String name) throws InvalidInputException {
        // Only the exact empty string is rejected; spaces pass and a null value throws
        // NullPointerException.
        if (name.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
        
        try {
            // Only the first match is checked, which is enough while usernames stay unique.
            User[] withUsername = Database.manager().find(User.class, "username = ?", name);
            if (withUsername.length > 0) {
                // A match is allowed only if it is the user being edited, so keeping one's own
                // username passes while any other existing name fails.
                if (user == null || withUsername[0].getID() != user.getID()) {
                    throw new InvalidInputException("This username already exists");
                }
            }
        } catch (SQLException e) {
            // A lookup failure is treated as invalid input, so the user cannot be saved until the
            // database answers.
            throw new InvalidInputException("Database error occured - username might already exist");
        }
    }

    /**
     * Check to see if the provided first name is valid.
     *
     * @param name First name to test
     *
     * @throws InvalidInputException Name is invalid
     */
    public void validateFirstName(String name) throws InvalidInputException {
        if (name.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }

    /**
     * Check to see if the provided last name is valid.
     *
     * @param name Last name to test
     *
     * @throws InvalidInputException Name is invalid
     */
    public void validateLastName(String name) throws InvalidInputException {
        if (name.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }

    /**
     * Check to see if the provided e-mail address is valid.
     *
     * @param email E-mail address to test
     *
     * @throws InvalidInputException E-mail address is invalid
     */
    public void validateEmailAddress(String email) throws InvalidInputException {
        if (email.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }

    /**
     * Cancel the changes and return to editor into it's default mode.
     *
     * @throws java.io.IOException An error occured while trying to save/cancel the changes.
     */
    public void cancelChanges() throws IOException {
        // CREATE closes the editor; SHOW and EDIT reload the stored user.
        if (getMode() == Mode.CREATE) {
            cancelCreate();
        } else {
            cancelEdit();
        }
    }

    /**
     * Save the current changes and return to SHOW mode.
     *
     * @throws java.io.IOException An error occured while trying to save/cancel the changes.
     */
    public void performAction() throws IOException {
        // SHOW has nothing to save, so the action is ignored.
        if (getMode() == Mode.CREATE) {
            createUser();
        } else if (getMode() == Mode.EDIT) {
            saveUser();
        }
    }

    /**
     * Close this editor without creating the user.
     *
     * @throws java.io.IOException Failed to close the editor for some reason.
     */
    public void cancelCreate() throws IOException {
        close();
    }

    /**
     * Revert the view back to the state of the original user.
     *
     * @throws java.io.IOException Failed to set the view to the original user for some reason.
     */
    public void cancelEdit() throws IOException {
        // Reloads the view from the stored user, which also re-applies the admin lock for one's
        // own account.
        setUser(user);
    }

    /**
     * Create the user and set the mode to SHOW.
     *
     * @throws java.io.IOException The user couldn't be created and saved.
     */
    public void createUser() throws IOException {
        try {
            // Any failure from UserManager, checked or not, is rethrown as an IOException carrying
            // only its message.
            user = UserManager.create((String) view.getProperty("username"),
                (String) view.getProperty("firstName"), (String) view.getProperty("lastName"),
                (String) view.getProperty("emailAddress"));
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        
        // Writes the lock and admin flags, which are not passed to create, and switches to SHOW.
        saveUser();
        
        // saveUser already fired a state change, so creation fires it twice.
        fireStateChange();
    }

    /**
     * Deletes the specified user after asking for confirmation.
     *
     * @throws IOException A database error occured while deleting the user.
     */
    public void delete() throws IOException {
        // Nothing is touched unless the user confirms the dialog.
        if (!view.confirmAction("Are you sure you want to delete this user?")) {
            // Action cancelled
            return;
        }

        try {
            // Remove project associations
            ProjectMember[] projectMemberAssocs = Database.manager().find(ProjectMember.class, "memberID = ?", user);
            Database.manager().delete(projectMemberAssocs);

            // TODO Prevent a user from deleting their own profile
            
            Database.manager().delete(new RawEntity[]{user});

            // Cleared only after both deletes succeed; on failure the field still refers to the
            // user.
            user = null;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new IOException("A database error occured while deleting this user");
        }

        // The editor closes after the user is cleared, so no action in it meets a null user.
        fireStateChange();
        close();
    }

    /**
     * Save the user and set the mode to SHOW.
     *
     * @throws java.io.IOException Could not successfully save the user for some reason.
     */
    public void saveUser() throws IOException {
        user.setUsername((String) view.getProperty("username"));
        user.setFirstName((String) view.getProperty("firstName"));
        user.setLastName((String) view.getProperty("lastName"));
        user.setEmailAddress((String) view.getProperty("emailAddress"));
        // The casts assume the check box and the mapped combo box return Boolean values, never
        // null.
        user.setLocked((Boolean) view.getProperty("isLocked"));
        user.setAdmin((Boolean) view.getProperty("isAdmin"));

        // All six fields are written in one save.
        user.save();
        
        setMode(Mode.SHOW);
        
        fireStateChange();
    }
}
