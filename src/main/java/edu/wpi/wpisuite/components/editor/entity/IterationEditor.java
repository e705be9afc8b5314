package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.errors.InvalidIterationInputException;
import edu.wpi.wpisuite.data.funcs.Artifact;
import edu.wpi.wpisuite.data.funcs.IterationManager;
import edu.wpi.wpisuite.data.util.IterationAccessor;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Date;

import org.jfree.util.Log;

/**
 * The method controller for an iteration editor.  Extends from the Editor interface,
 * and implements the getter/setter interface (IterationAccessor) for the view.
 */
public class IterationEditor extends Editor implements
        IterationAccessor {

    /**
     * Null means create mode. getProject, getUserStories and getID all branch on this, so it must
     * be null exactly while nothing has been saved yet.
     */
    private Iteration iteration;

    /**
     * Create an IterationEditor in create mode
     *
     * @param container A non-null {@link EditorContainer}.
     */
    public IterationEditor(EditorContainer container) {
        // The superclass builds the view first, because setNewIteration writes straight into it.
        super(container, IterationEditorPanelView.class);
        setNewIteration();
    }

    /**
     * Create an IterationEditor in show/edit mode
     *
     * @param container A non-null {@link EditorContainer}.
     * @param iteration The iteration that this editor will interact with
     */
    public IterationEditor(EditorContainer container, Iteration iteration) {
        super(container, IterationEditorPanelView.class);
        setIteration(iteration);
    }

    /**
     * Set this controller's Iteration.  This causes the controller to move into SHOW mode.
     *
     * @param it The {@link Iteration} to use.
     */
    public void setIteration(Iteration it) {
        iteration = it;
        // This path needs a non-null iteration. The create path goes through setNewIteration
        // instead.
        view.setProperty("header", "Iteration - " + new Artifact(it)
                .toString());
        view.setProperty("name", it.getName());
        // The release options are filled before the release is selected, so the selected value is
        // already one of the combo box entries.
        this.setReleaseOptions();
        view.setProperty("release", it.getRelease());
        view.setProperty("startDate", it.getStartDate());
        view.setProperty("endDate", it.getEndDate());
        // This reads the iteration field, so it has to stay after the assignment at the top of the
        // method.
        view.setProperty("totalUnits", this.getTotalIterationUnits());
        view.setPropertyIcon("header",
                entityIcons.getIterationIcon(EntityIconSet.IconType.DEFAULT));
        // The mode is set last, after the view holds the stored values, so leaving SHOW is driven
        // only by later edits.
        setMode(Mode.SHOW);
    }

    /**
     * This function returns the total IterationUnits that are available
     *
     * @return Returns total number of iteration units that are available.
     */
    public int getTotalIterationUnits() {
        // If counting throws InvalidIterationInputException, the view shows 0 units.
        int result = 0;
        try {
            result = IterationManager.countEstimateUnit(iteration);
        } catch (InvalidIterationInputException e) {
            //do nothing
        }
        return result;
    }

    /**
     * Set this controller into NEW mode, including setting the view into
     * a new Iteration create mode.
     */
    public void setNewIteration() {
        // Clearing the field makes getProject fall back to the active project, getID return -1 and
        // getUserStories return an empty array.
        iteration = null;
        view.setProperty("header", "New Iteration");
        view.setProperty("name", "");
        view.setProperty("startDate", null);
        view.setProperty("endDate", null);
        // The options are set before the release is cleared, so the null entry exists when it is
        // selected.
        this.setReleaseOptions();
        view.setProperty("release", null);
        view.setProperty("totalUnits", 0);
        view.setPropertyIcon("header",
                entityIcons.getIterationIcon(EntityIconSet.IconType.CREATE));
        setMode(Mode.CREATE);
    }

    /**
     * Sets the possible {@link Release}s in the {@link IterationEditorPanelView}
     */
    public void setReleaseOptions() {
        //TODO possible null release?
        Release[] rels = this.container.getState().getProject()
                .getReleases();

        // Create array with length one larger.
        Release[] relsWithNull = new Release[rels.length+1];
        // Slot 0 stays null so "no release" can be shown and picked; validateRelease then rejects
        // it. With 2 releases the options are [null, r0, r1].
        relsWithNull[0] = null;
        for(int i = 0; i < rels.length; i++) {
            relsWithNull[i+1] = rels[i];
        }

        this.view.setPropertyOptions("release", relsWithNull);
    }

    @Override
    public void validateProperty(String propertyName, Object newValue)
            throws InvalidInputException {
        // Any edit in SHOW mode switches to EDIT, so the action button then updates rather than
        // doing nothing.
        if (getMode() == Mode.SHOW) {
            setMode(Mode.EDIT);
        }

        // The property is marked invalid first. If a validator throws, setValid is never reached
        // and the property stays invalid.
        setInvalid(propertyName);

        String otherDate = null;
        if (propertyName.equals("name")) {
            this.validateName();
        } else if (propertyName.equals("startDate")) {
            // Start and end dates are checked as a pair. Both are marked invalid and both are
            // marked valid together, so a fix to one date also clears the other.
            otherDate = "endDate";
            setInvalid(otherDate);
            this.validateDates();
        } else if (propertyName.equals("endDate")) {
            otherDate = "startDate";
            setInvalid(otherDate);
            this.validateDates();
        } else if (propertyName.equals("release")) {
            this.validateRelease();
        }

        // This is reached only when the validator did not throw.
        setValid(propertyName);
        if (otherDate != null) {
            setValid(otherDate);
        }
    }

    @Override
    public void commandPerformed(ActionEvent evt) throws IOException {
        String commandType = evt.getActionCommand();
        // Only "cancel", "action" and "delete" are handled; any other command does nothing.
        if (commandType.equals("cancel")) {
            this.cancelChanges();
        } else if (commandType.equals("action")) {
            try {
                this.performAction();
            } catch (InvalidInputException e) {
                e.printStackTrace();
            }
        } else if (commandType.equals("delete")){
            try {
                this.delete();
            } catch (InvalidIterationInputException e) {
                // A refused delete reaches the user as a failed command.
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Determines if the newly provided name for the iteration is
     * valid.  In specific, this calls {@link IterationManager#validateName(IterationAccessor)}
     *
     * @throws InvalidInputException If the name is not valid.
     */
    private void validateName() throws InvalidInputException {

        // The manager reads the values back through this accessor, which means from the view, not
        // from the stored iteration.
        IterationManager.validateName(this);
    }

    /**
     * Determines if the newly provided start and end dates are
     * valid.  In specific, this calls {@link IterationManager#validateDates(IterationAccessor)}
     *
     * @throws InvalidInputException If the dates are not valid.
     */
    private void validateDates() throws InvalidInputException {

        IterationManager.validateDates(this);
    }

    /**
     * Determines if the given release is valid.
     * In Specific, this calls {@link IterationManager#validateRelease(IterationAccessor)}
     *
     * @throws InvalidInputException If a null value (nothing selected) is given,
     * or a release that is not currently a part of the project is given.
     */
    private void validateRelease() throws InvalidInputException {

        IterationManager.validateRelease(this);
    }

    /**
     * Executes whatever action is shown in the cancel button
     * TODO add info
     *
     * @throws IOException If an SQL error occurs
     */
    public void cancelChanges() throws IOException {

        if (getMode() == Mode.CREATE) {
            this.cancelCreate();
        } else {
            this.cancelEdit();
        }
    }

    /**
     * Executes whatever action is shown in the action button.
     * For example, if the action is "save", will save the iteration
     *
     * @throws InvalidInputException If the iteration's settings are not valid
     */
    public void performAction() throws InvalidInputException {

        // In SHOW mode nothing has changed, so no branch runs.
        if (getMode() == Mode.CREATE) {
            this.createIteration();
        } else if (getMode() == Mode.EDIT) {
            this.updateIteration();
        }
    }

    /**
     * Exits CREATE mode and exits the editor.
     *
     * @throws IOException If an SQL error occurs
     */
    public void cancelCreate() throws IOException {

        this.close();
    }

    /**
     * Restores the editor to the Iteration's settings
     * and exits EDIT mode
     *
     * @throws IOException If and SQL error occurs
     **/
    public void cancelEdit() throws IOException {
        // Reloading from the stored iteration throws away the view's values and returns to SHOW.
        this.setIteration(this.iteration);
    }

    /**
     * Takes the current view's settings and creates a real
     * iteration with the settings
     *
     * @throws InvalidInputException If the view's settings are not valid
     */
    public void createIteration() throws InvalidInputException {
        // Every value comes from the view at the moment of the call; a new iteration takes the
        // active project.
        this.setIteration(IterationManager.create(this.getName(), this.getProject(),
                this.getRelease(), this.getStartDate(), this.getEndDate()));

        this.fireStateChange();
    }

    /**
     * Takes the current iteration and updates its settings to reflect the
     * current view's settings
     *
     * @throws InvalidInputException If the view's settings are not valid
     */
    public void updateIteration() throws InvalidInputException {

        IterationManager.update(this.iteration, this.getName(),
                this.getStartDate(), this.getEndDate(), this.getRelease());

        this.fireStateChange();
    }

    /**
     * Deletes the iteration and all its user stories if the user pressed yes,
     * or deletes the iteration and sends its user stories to the backlog
     * if they pressed no
     *
     * @throws InvalidIterationInputException If the iteration could not be deleted
     */
    public void delete() throws InvalidIterationInputException {
        // YES deletes the stories with the iteration, NO keeps them for the backlog, and CANCEL
        // returns without firing a state change and leaves the editor open.
        ConfirmResult choice = view.askYesNoCancelQuestion("Delete Iteration",
                "Would you like to delete all user stories under this requirement?  \"No\" will send all requirements in this iteration to the backlog.");

        if (choice == ConfirmResult.CANCEL) {
            return;
        } else if (choice == ConfirmResult.YES) {
            IterationManager.delete(this.iteration, true);
        } else if (choice == ConfirmResult.NO) {
            IterationManager.delete(this.iteration, false);
        }

        this.fireStateChange();
        this.close();
    }


    /**
     * Get the iteration's end date.
     *
     * @return This controller's end date (as understood by the view)
     */
    @Override
    public Date getEndDate() {

        Log.debug("getEndDate():" + view.getProperty("endDate"));
        return (Date) view.getProperty("endDate");
    }

    /**
     * Get the iteration's name.
     *
     * @return This controller's name (as understood by the view)
     */
    @Override
    public String getName() {

        Log.debug("getName():" + view.getProperty("name"));
        return (String) view.getProperty("name");
    }

    /**
     * Get the iteration's parent project
     *
     * @return This controller's parent proj.  If the iteration is currently being created,
     * then this will return the active project
     */
    @Override
    public Project getProject() {

        // While creating, there is no iteration, so the project currently open in the container is
        // used.
        if (iteration == null) {
            return container.getState().getProject();
        }
        return this.iteration.getProject();
    }

    /**
     * Get the iteration's parent release
     *
     * @return This controller's parent release (as understood by the view)
     */
    @Override
    public Release getRelease() {

        Log.debug("getRelease():" + view.getProperty("release"));
        return (Release) view.getProperty("release");
    }

    /**
     * Get the iteration's start date.
     *
     * @return This controller's start date (as understood by the view)
     */
    @Override
    public Date getStartDate() {

        Log.debug("getStartDate():" + view.getProperty("startDate"));
        return (Date) view.getProperty("startDate");
    }

    /**
     * Get the iteration's user stories.
     *
     * @return The iteration's user stories, or an empty array if the iteration is new
     */
    @Override
    public UserStory[] getUserStories() {

        if (iteration == null) {
            return new UserStory[0];
        }
        return iteration.getUserStories();
    }

    /**
     * Get the iteration's ID.
     * Will return -1 if the iteration is new and hasn't been created yet.
     *
     * @return This iteration's ID.
     */
    @Override
    public int getID() {

        // -1 marks an iteration that has not been created yet.
        if (iteration == null) {
            return -1;
        }
        return iteration.getID();
    }


}
