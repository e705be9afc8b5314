package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.funcs.Artifact;
import edu.wpi.wpisuite.database.Database;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

/**
 * Editor for editing releases.
 *
 * @see UserEditor
 * @see Editor
 */
public class ReleaseEditor extends Editor {
    
    /**
     * Null while in CREATE mode; set once the release is created in the database, and always set
     * in SHOW or EDIT mode.
     */
    private Release release;
    
    /**
     * Create a new editor and set its mode to CREATE.
     *
     * @param editorContainer
     *     Editor container
     */
    public ReleaseEditor(EditorContainer editorContainer) {
        // The view class is passed so the base editor can build the panel; the view must exist
        // before setNewRelease writes properties to it.
        super(editorContainer, ReleaseEditorPanelView.class);

        setNewRelease();
    }

    /**
     * Create a new editor and set its mode to SHOW.
     *
     * @param editorContainer
     *     Edtior container
     * @param release
     *     Release to show
     */
    public ReleaseEditor(EditorContainer editorContainer, Release release) {
        // The panel must be built by the superclass before setRelease fills its properties.
        super(editorContainer, ReleaseEditorPanelView.class);

        setRelease(release);
    }
    
    /**
     * Sets the editor to SHOW mode with the specified release.
     *
     * @param newRelease
     *     The release to set to
     */
    public void setRelease(Release newRelease) {
        release = newRelease;
        
        // The header combines a fixed prefix with the release's Artifact string, so it tracks
        // whatever Artifact prints for this release.
        view.setProperty("header", "Release - " + new Artifact(newRelease).toString());
        view.setProperty("name", newRelease.getName());
        view.setProperty("expectedDate", newRelease.getExpectedDate());
        view.setProperty("actualDate", newRelease.getActualDate());

        // The DEFAULT icon marks an existing release; setNewRelease uses the CREATE icon instead.
        view.setPropertyIcon("header", entityIcons.getReleaseIcon(EntityIconSet.IconType.DEFAULT));
        
        // Mode is switched last, so the view already holds the release's values when SHOW takes
        // effect.
        setMode(Mode.SHOW);
    }

    /**
     * Sets the editor to CREATE mode.
     */
    public void setNewRelease() {        
        // Clearing the field makes createRelease build a fresh database row rather than overwrite
        // the previous release.
        release = null;
        
        view.setProperty("header", "New Release");
        view.setProperty("name", "");
        // Null dates leave both date choosers empty; saveRelease then stores null for any date the
        // user never picks.
        view.setProperty("expectedDate", null);
        view.setProperty("actualDate", null);
        
        view.setPropertyIcon("header", entityIcons.getReleaseIcon(EntityIconSet.IconType.CREATE));
        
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
        // Any edit of a shown release moves the editor to EDIT, which is the only mode in which
        // performAction saves an existing release.
        if (getMode() == Mode.SHOW) {
            setMode(Mode.EDIT);
        }

        // The property is marked invalid first and only marked valid after its check returns, so a
        // thrown InvalidInputException leaves it invalid.
        setInvalid(propertyName);

        // Unknown property names pass straight through to setValid with no check.
        if (propertyName.equals("name")) {
            validateName((String) newValue);
        } else if (propertyName.equals("expectedDate")) {
            validateExpectedDate((Date) newValue);
        } else if (propertyName.equals("actualDate")) {
            validateActualDate((Date) newValue);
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
        }
    }

    /**
     * Check to see if the provided release name is valid.
     *
     * @param name Release name to test
     *
     * @throws InvalidInputException Name is invalid
     */
    public void validateName(String name) throws InvalidInputException {
        // Only the exact empty string is rejected; a name of only spaces passes, and a null name
        // throws NullPointerException.
        if (name.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }
    
    /**
     * TODO unimplemented
     */
    public void validateExpectedDate(Date expectedDate) throws InvalidInputException {
    }
    
    /**
     * TODO unimplemented
     */
    public void validateActualDate(Date actualDate) throws InvalidInputException {
    }

    /**
     * Cancel the changes and return to editor into it's default mode.
     *
     * @throws java.io.IOException An error occured while trying to save/cancel the changes.
     */
    public void cancelChanges() throws IOException {
        // In CREATE mode there is no stored release to revert to, so the editor is closed instead.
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
        // In SHOW mode nothing has changed, so the action does nothing.
        if (getMode() == Mode.CREATE) {
            createRelease();
        } else if (getMode() == Mode.EDIT) {
            saveRelease();
        }
    }

    /**
     * Close this editor without creating the release.
     *
     * @throws java.io.IOException Failed to close the editor for some reason.
     */
    public void cancelCreate() throws IOException {
        close();
    }

    /**
     * Revert the view back to the state of the original release.
     *
     * @throws java.io.IOException Failed to set the view to the original release for some reason.
     */
    public void cancelEdit() throws IOException {
        // Reloads every field from the stored release object and returns to SHOW mode.
        setRelease(release);
    }

    /**
     * Create the release and set the mode to SHOW.
     *
     * @throws java.io.IOException The release couldn't be created and saved.
     */
    public void createRelease() throws IOException {
        try {
            // A new empty row is created first; if this fails nothing has been written and the
            // SQLException is reported as an IOException without its cause.
            release = Database.manager().create(Release.class);
        } catch (SQLException e) {
            throw new IOException("A database error occured while creating this release.");
        }
        
        // The release belongs to the project currently selected in the container's state.
        release.setProject(container.getState().getProject());
        
        // Copies the view's values into the new row, saves it and switches to SHOW; a failure here
        // leaves the empty row in the database.
        saveRelease();
        
        // Shows the created release under its own header and icon.
        setRelease(release);
        
        // saveRelease has already fired a state change, so a create fires it twice.
        fireStateChange();
    }

    /**
     * Save the release and set the mode to SHOW.
     *
     * @throws java.io.IOException Could not successfully save the release for some reason.
     */
    public void saveRelease() throws IOException {
        // The casts assume the view returns a String for the name and Dates or null for the two
        // dates.
        release.setName((String) view.getProperty("name"));
        release.setExpectedDate((Date) view.getProperty("expectedDate"));
        release.setActualDate((Date) view.getProperty("actualDate"));

        // Persists the values only after all three setters have run, so the row is written in a
        // single save.
        release.save();
        
        setMode(Mode.SHOW);
        
        fireStateChange();
    }
}
