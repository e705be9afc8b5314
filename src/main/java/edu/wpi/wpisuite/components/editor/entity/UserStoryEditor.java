package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.funcs.Artifact;
import edu.wpi.wpisuite.data.funcs.UserStoryManager;
import edu.wpi.wpisuite.data.util.UserStoryAccessor;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;

import java.awt.event.ActionEvent;
import java.io.IOException;

/**
 * Editor for one user story. Also serves as the UserStoryAccessor passed to UserStoryManager, so
 * the manager reads the values currently shown in the view, not those stored on the story.
 */
public class UserStoryEditor extends Editor implements UserStoryAccessor{

	/**
	 * Null while a new story is being created. Non-null once a story is shown, edited or has just
	 * been created.
	 */
	private UserStory userStory;
	
	public UserStoryEditor(EditorContainer editorContainer) {
		super(editorContainer, UserStoryEditorPanelView.class);
		
		// The iteration options must be filled before setNewUserStory sets the "iteration"
		// property, so the combo box already holds its options.
		initIterationList();
		setNewUserStory();
	}
	
	public UserStoryEditor(EditorContainer editorContainer, UserStory userStory) {
		super(editorContainer, UserStoryEditorPanelView.class);
		
		initIterationList();
		// A null story would throw here, because setUserStory reads its fields directly.
		setUserStory(userStory);
	}
	
	/**
	 * Fully initialize the iteration dropdown list.
	 * Register a listener for project changes.
	 * Update the iteration list with available iterations from this project.
	 */
	public void initIterationList(){
		updateIterationList();
		
		// The listener is never removed, so it lives as long as the container's state holds it.
		container.getState().registerListener(new ActiveStateListener() {
			@Override
			public void stateChange(ActiveStateEvent evt) {
				if(evt.getType().equals(ActiveStateEvent.ActiveStateEventType.PROJECT))
					updateIterationList();
			}
		});
	}
	
	/**
	 * Update the iteration list with available iterations from the current project.
	 */
	public void updateIterationList(){
		// Resetting the options selects another row; the shown or chosen iteration and the mode
		// are put back afterwards.
		Mode mode = getMode();
		Iteration chosen = mode == Mode.SHOW ? userStory.getIteration() : getIteration();
		Project p = container.getState().getProject();
		if (p != null)
		{
			Iteration[] iterationList = p.getIterations();
			view.setPropertyOptions("iteration", iterationList);
		}
		else
		{
			// With no current project the iteration options are set to null, not to an empty
			// array.
			view.setPropertyOptions("iteration", null);
		}
		view.setProperty("iteration", chosen);
		setMode(mode);
	}
	
	/**
	 * Set the UserStory to be edited.
	 * Sets the editor's mode to SHOW.
	 * 
	 * @param story UserStory to be edited
	 */
	public void setUserStory(UserStory story){
		userStory = story;
		
		// Sets the fields from the stored story and drops any unsaved edits in the view.
		// cancelEdit depends on this.
		view.setProperty("header", "User Story - " + new Artifact(story));
		view.setProperty("title", story.getTitle());
		view.setProperty("description", story.getDescription());
		view.setProperty("status", story.getStatus());
		view.setProperty("actualUnits", story.getActualUnits());
		view.setProperty("estimatedUnits", story.getEstimatedUnits());
		view.setProperty("iteration", story.getIteration());
		
		view.setPropertyIcon("header", entityIcons.getUserStoryIcon(EntityIconSet.IconType.DEFAULT));
		
		setOwnerProperty(story.getOwner());
		
		// SHOW is set last. Setting properties above may run validateProperty, which switches SHOW
		// to EDIT, so this call resets the mode afterwards.
		setMode(Editor.Mode.SHOW);
	}
	
	/**
	 * Set this editor up to create a new User Story.
	 * Replaces any user story and resets all fields to defaults.
	 * Sets the editor's mode to CREATE.
	 */
	public void setNewUserStory(){
		this.userStory = null;
		
		view.setProperty("header", "New User Story");
		view.setProperty("title", "");
		view.setProperty("description", "");
		view.setProperty("status", UserStory.Status.OPEN);
		// The units are set as numbers here, while getActualUnits and getEstimatedUnits cast the
		// property back to String.
		view.setProperty("actualUnits", 0);
		view.setProperty("estimatedUnits", 0);
		view.setProperty("iteration", null);
		
		view.setPropertyIcon("header", entityIcons.getUserStoryIcon(EntityIconSet.IconType.CREATE));
		
		setOwnerProperty(null);
	
		setMode(Editor.Mode.CREATE);
	}
	
	/**
	 * Set the visible "owner" property to the new User.
	 * Refresh the property options (potentially change available members of the current project).
	 * Validate the user and potentially disable the "claim ownership" button.
	 * 
	 * @param newOwner the user to show as owner, or null for none
	 */
	public void setOwnerProperty(User newOwner){
		User[] members; 
		User[] membersWithNull;
		Project p = container.getState().getProject();
		
		/* If we have a current project, use it. Otherwise, use no members. */
		if(p != null)
			members = container.getState().getProject().getMembers();
		else
			members = new User[0];
		
		/* Build a User array containing null plus all current project members */
		membersWithNull = new User[members.length+1];
		// Slot 0 stays null so the owner can be cleared. With no project the options are just
		// [null]. With three members the array has length 4.
		membersWithNull[0] = null; //user can assign null owner
		for(int i=0;i<members.length;i++)
			membersWithNull[i+1] = members[i];
		
		view.setPropertyOptions("owner", membersWithNull);
		view.setProperty("owner", newOwner);
		// Runs after the owner is set so the Claim button matches the owner now shown.
		validateClaimable(newOwner);
	}
	
	/**
	 * Verify that the current user can claim this user story.
	 * Enable the "claim" button accordingly. 
	 * 
	 * @param newOwner the new proposed owner of this user story
	 */
	public void validateClaimable(User newOwner){	
		// The button is enabled by default. It is disabled only when the shown owner has the same
		// ID as the current user. A null owner always leaves it enabled.
		view.setPropertyEnabled("claimOwnership", true);
		//If we're already owner, disable button allowing claim.
		if(newOwner!=null && newOwner.getID()==container.getState().getUser().getID())
			view.setPropertyEnabled("claimOwnership", false);
	}

	@Override
	public void validateProperty(String propertyName, Object newValue) throws InvalidInputException {
		// The first change to a shown story switches the editor to EDIT. From then on "action"
		// runs updateUserStory.
		if (getMode() == Mode.SHOW) {
			//any change to a shown story switches the editor into edit mode
			setMode(Mode.EDIT);
		}

		// The property is marked invalid first. If a validator throws, setValid is skipped and the
		// property stays invalid.
		setInvalid(propertyName);

		if(propertyName.equals("title")){
			validateTitle((String) newValue);
		}else if(propertyName.equals("description")){
			validateDescription((String) newValue);
		}else if(propertyName.equals("estimatedUnits")){
			// The units arrive as text from the field. A cast other than String would fail with
			// ClassCastException, not InvalidInputException.
			validateEstimatedUnits((String) newValue);
		}else if(propertyName.equals("actualUnits")){
			validateActualUnits((String) newValue);
		}else if(propertyName.equals("status")){
			validateStatus((UserStory.Status) newValue);
		}else if(propertyName.equals("owner")){
			validateOwner((User) newValue);
		}else if(propertyName.equals("iteration")){
			validateIteration((Iteration)newValue);
		}
		
		setValid(propertyName);
	}
	
	@Override
	public void commandPerformed(ActionEvent evt) throws IOException {
		String commandType = evt.getActionCommand();

		if(commandType.equals("cancel")){
			cancelChanges();
		}else if(commandType.equals("action")){
			try {
				performAction();
			} catch (InvalidInputException e) {
				view.error(e);
			}
		}else if(commandType.equals("claimOwnership")){
			claimOwnership();
		}else if(commandType.equals("delete")){
			try {
				delete();
			} catch (InvalidInputException e) {
				view.error(e);
			}
		}
	}

	public void validateOwner(User owner) throws InvalidInputException {
		validateClaimable(owner);
		// The claim button is updated before the manager validation, so it changes even when the
		// owner is rejected.
		UserStoryManager.validateOwner(this);
	}

	public void validateTitle(String title) throws InvalidInputException {
		UserStoryManager.validateTitle(this);
	}
	
	public void validateDescription(String description) throws InvalidInputException {
		UserStoryManager.validateDescription(this);
	}

	public void validateStatus(UserStory.Status status) throws InvalidInputException {
	}
	
	public void validateEstimatedUnits(String estimatedUnits) throws InvalidInputException {
		try {
			// The parse only checks the format. For example, "12" passes and "1.5" or "" gives
			// "Must be an integer." Range checks are left to UserStoryManager.
			Integer.parseInt(estimatedUnits);
			UserStoryManager.validateEstimatedUnits(this);
		} catch (NumberFormatException e) {
			throw new InvalidInputException("Must be an integer.");
		}
	}
	
	public void validateActualUnits(String actualUnits) throws InvalidInputException {
		try {
			Integer.parseInt(actualUnits);
			UserStoryManager.validateActualUnits(this);
		} catch (NumberFormatException e) {
			throw new InvalidInputException("Must be an integer.");
		}	
	}
	
	public void validateIteration(Iteration iter) throws InvalidInputException {
		// When editing, the story's saved iteration is passed along, presumably so the manager can
		// compare the new iteration with the old one.
		if(userStory != null)
			UserStoryManager.validateIteration(this, userStory.getIteration());
		else
			UserStoryManager.validateIteration(this);
	}

	public void cancelChanges() throws IOException {
		if(getMode() == Editor.Mode.CREATE){
			cancelCreate();
		}else{
			cancelEdit();
		}
	}
	
	public void claimOwnership() throws IOException {
		
		// Asks for confirmation only when the saved story has an owner. Any unsaved owner
		// selection is replaced without asking.
		if(userStory != null && userStory.getOwner() != null){
			if(!view.confirmAction("This requirement is already owned by user " + userStory.getOwner().getUsername() + ".\n" +
					"Replace this user as this requirement's owner?")){
				return;
			}
		}
	
		setOwnerProperty(container.getState().getUser());
	}
	
	public void performAction() throws InvalidInputException {
		// In SHOW mode "action" does nothing.
		if(getMode() == Editor.Mode.CREATE){
			createUserStory();
		}else if(getMode() == Editor.Mode.EDIT){
			updateUserStory();
		}
	}
	
	public void cancelCreate() throws IOException {
		close();
	}
	
	public void delete() throws InvalidInputException {
		if(!view.confirmAction("Are you sure you want to delete this requirement?"))
			return;
		
		UserStoryManager.delete(this.userStory);
		// Listeners are notified before the editor closes.
		this.fireStateChange();
		close();
	}
	
	public void cancelEdit() throws IOException {
		setUserStory(userStory);
	}
	
	public void createUserStory() throws InvalidInputException {
		// Author and project come from the current user and project, because userStory is still
		// null here.
		userStory = UserStoryManager.create(getTitle(), getDescription(), getEstimatedUnits(), getActualUnits(), getStatus(), getAuthor(), getOwner(), getIteration(), getProject());
		saveUserStory();
	}
	
	public void updateUserStory() throws InvalidInputException {
		UserStoryManager.update(this.userStory, getTitle(), getDescription(), getEstimatedUnits(), getActualUnits(), getStatus(), getAuthor(), getOwner(), getIteration(), getProject());
		saveUserStory();
	}
	
	public void saveUserStory(){
		// SHOW is set before setUserStory, so listeners see the saved state. setUserStory then
		// reloads the view from the stored story.
		setMode(Editor.Mode.SHOW);
		this.fireStateChange();
		setUserStory(userStory);
	}
	
	@Override
	public int getActualUnits() {
		// Throws NumberFormatException on non-integer text. Callers rely on validation having
		// passed first.
		return Integer.parseInt((String)view.getProperty("actualUnits"));
	}

	@Override
	public User getAuthor() {
		if(userStory == null){
			return container.getState().getUser();
		}else{
			return userStory.getAuthor();
		}
	}

	@Override
	public int getEstimatedUnits() {
		return Integer.parseInt((String)view.getProperty("estimatedUnits"));
	}

	@Override
	public Iteration getIteration() {
		return (Iteration)view.getProperty("iteration");
	}

	@Override
	public User getOwner() {
		return (User)view.getProperty("owner");
	}

	@Override
	public Project getProject() {
		if(userStory == null){
			return container.getState().getProject();
		}else{
			return userStory.getProject();
		}
	}

	@Override
	public UserStory.Status getStatus() {
		return (UserStory.Status)view.getProperty("status");
	}

	@Override
	public String getDescription() {
		return (String)view.getProperty("description");
	}

	@Override
	public int getID() {
		if(userStory == null){
			// -1 marks a story that has not been saved yet.
			return -1;
		}else{
			return userStory.getID();
		}
	}

	@Override
	public String getTitle() {
		return (String)view.getProperty("title");
	}

}
