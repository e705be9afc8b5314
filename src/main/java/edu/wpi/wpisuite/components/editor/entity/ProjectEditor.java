package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.errors.InvalidProjectInputException;
import edu.wpi.wpisuite.data.funcs.Artifact;
import edu.wpi.wpisuite.data.funcs.ProjectManager;
import edu.wpi.wpisuite.database.Database;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

/**
 * The method controller for a project editor.  Extends from the Editor interface.
 */

public class ProjectEditor extends Editor {

    /**
     * Null while creating and after a delete.
     */
    private Project project;

    /**
     * Create a ProjectEditor in create mode
     *
     * @param container is a container which has references to most of the UI components.
     */
    public ProjectEditor(EditorContainer container) {
        super(container, ProjectEditorPanelView.class);
        setNewProject();
    }

    /**
     * Create a ProjectEditor in show mode
     *
     * @param container is a container which has references to most of the UI components.
     * @param project The Project that this controller will interface with
     */
    public ProjectEditor(EditorContainer container, Project project) {
        super(container, ProjectEditorPanelView.class);
        setProject(project);
    }

    /**
     * Set this controller's project.  This causes the controller to move into SHOW mode,
     * or into CREATE mode if the project is null.
     *
     * @param p The {@link Project} to use.
     */
    public void setProject(Project p) {
        // One setter serves both modes: null gives a blank CREATE form, and a project fills it and
        // enters SHOW.
        this.project = p;

        String header = "";
        if (p != null) {
            header = "Project - " + new Artifact(p).toString();

            view.setPropertyIcon("header",
                    entityIcons.getProjectIcon(EntityIconSet.IconType.DEFAULT));
        } else {
            header = "New Project";

            view.setPropertyIcon("header",
                    entityIcons.getProjectIcon(EntityIconSet.IconType.CREATE));
        }
        view.setProperty("header", header);

        String name = "";
        if (p != null) {
            name = p.getName();
        }
        view.setProperty("name", name);

        String desc = "";
        if (p != null) {
            desc = p.getDescription();
        }
        view.setProperty("description", desc);

        if (p == null) {
            setMode(Mode.CREATE);
        } else {
            setMode(Mode.SHOW);
        }
    }

    /**
     * Set this controller into NEW mode, including setting the view into
     * a new project mode.
     */
    public void setNewProject() {
        setProject(null);
    }

    @Override
    public void validateProperty(String propertyName, Object newValue)
            throws InvalidInputException {
        if (getMode() == Mode.SHOW) {
            setMode(Mode.EDIT);
        }

        // As in the iteration editor, a thrown validation error leaves the property marked
        // invalid.
        setInvalid(propertyName);
        if (propertyName.equals("name")) {
            // The incoming value is checked directly, not the view, and it must be a String.
            this.validateName((String) newValue);
        } else if (propertyName.equals("description")) {
            this.validateDescription((String) newValue);
        }
        setValid(propertyName);
    }

    @Override
    public void commandPerformed(ActionEvent evt) throws IOException {
        String commandType = evt.getActionCommand();
        if (commandType.equals("cancel")) {
            this.cancelChanges();
        } else if (commandType.equals("action")) {
            this.performAction();
        } else if (commandType.equals("delete")) {
            this.delete();
        }
    }

    /*
     * Check for valid name
     */
    public void validateName(String name)
            throws InvalidInputException {
        // Only null and "" are rejected; a name made only of spaces passes.
        if (name == null || name.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }

    /*
     * Check for valid description.
     */
    public void validateDescription(String desc)
            throws InvalidInputException {
        if (desc == null || desc.equals("")) {
            throw new InvalidInputException("Cannot be empty");
        }
    }

    public void cancelChanges() throws IOException {

        if (getMode() == Mode.CREATE) {
            this.cancelCreate();
        } else {
            this.cancelEdit();
        }
    }

    /**
     * performs the action set by the action button.
     *
     * @throws IOException If the project could not be written to the database.
     */
    public void performAction() throws IOException {

        if (getMode() == Mode.CREATE) {
            this.createProject();
        } else if (getMode() == Mode.EDIT) {
            this.saveProject();
        }
    }

    /**
     * Deletes the project and all child components from the database.
     */
    public void delete() throws IOException {

        // Declining returns before anything is deleted or closed.
        boolean result = view.confirmAction("Are you sure you want to delete this project, " +
                "and all associated requirements, iterations, and releases?");
        if (result == false) {
            return;
        }

        try {
            // The active project is read before the delete so it can be cleared if it is the one
            // being removed.
            Project curProj = container.getState().getProject();
            ProjectManager.delete(this.project);

            if (curProj != null && curProj.equals(this.project)) {
                this.container.getState().setProject(null);
            }

            this.project = null;
        } catch (InvalidProjectInputException e) {
            // The failure is wrapped as IOException to fit the throws clause of commandPerformed.
            throw new IOException(
                    "A database error occured while deleting this project.  Error Message: "
                            + e.getMessage()
            );
        }

        // The state change is fired and the editor closed only after a delete that did not throw.
        this.fireStateChange();
        close();
    }

    public void cancelCreate() throws IOException {

        close();
    }

    public void cancelEdit() throws IOException {
        setProject(this.project);
    }

    public void createProject()
            throws IOException {

        // Two rows are created: the project and a membership that links it to the current user. On
        // SQLException neither link nor save happens.
        ProjectMember newAssoc = null;
        try {
            // create a new object in the database
            this.project = Database.manager().create(Project.class);
            // make the current user a member of the new project
            newAssoc = Database.manager().create(
                    ProjectMember.class);
        } catch (SQLException e) {
            throw new IOException(
                    "A database error occured while creating this feature.");
        }

        newAssoc.setProject(this.project);
        newAssoc.setMember(this.container.getState().getUser());
        newAssoc.save();

        // The name and description are written afterwards from the view, by the same path an edit
        // uses.
        saveProject();
    }

    public void saveProject() throws IOException {
        String name = (String) view.getProperty("name");
        String description = (String) view.getProperty("description");

        // The container state is detached while the project is changed and saved, so it receives
        // no property events for these steps. It is re-attached and then given the project
        // directly.
        this.project.removePropertyChangeListener(container.getState());
        this.project.setName(name);
        this.project.setDescription(description);
        this.project.save();
        this.project.addPropertyChangeListener(container.getState());
        this.container.getState().setProject(this.project);

        this.setMode(Mode.SHOW);
        this.fireStateChange();
        // This refreshes the header and fields from the saved project and leaves the editor in
        // SHOW mode.
        this.setProject(project);
    }

    public Project getProject() {
        return project;
    }
}
