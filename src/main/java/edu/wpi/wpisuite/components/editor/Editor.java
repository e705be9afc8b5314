package edu.wpi.wpisuite.components.editor;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.module.ActiveStateEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Validity is the set of names currently invalid; the view is told only when that set actually
 * changes.
 */
public abstract class Editor implements CommandListener, PropertyValidator {
	
    protected EditorContainer container;
    protected EditorPanelView view;
    private Mode mode;
    private Set<String> invalidProperties; //Tracks the fields that have reported themselves invalid
    protected EntityIconSet entityIcons;

    protected void setMode(Mode mode) {
            this.mode = mode;
            view.changeMode(mode);
    }
    protected Mode getMode() {
            return mode;
    }

    /**
     * Call this function to mark a property as valid.
     * If no such property is invalid, this function does nothing.
     * @param property The property symbol (from getter function "getProperty(String)") that is no longer invalid/has had a valid input published
     */
    protected void setValid(String property) {
            // Set.remove returns false for a name that is not invalid, so repeated calls do not
            // notify the view again.
            if(invalidProperties.remove(property)) {
                    //This field is no longer invalid
                    //Pass it to the view
                    view.changeValid(isValid());
            }
    }
    /**
     * Call this function to mark a property as invalid.
     * If this property is already invalid, this function does nothing.
     * @param property The property symbol (from getter function "getProperty(String)") that needs to report invalidity
     */
    protected void setInvalid(String property) {
            if(invalidProperties.add(property)) {
                    //This field is newly invalid (if not, no change should be made)
                    //Pass it to the view
                    view.changeValid(isValid());
            }
    }

    /**
     * Checks to see if this editor contains any invalid fields
     * @return Editor validity
     */
    protected boolean isValid() {
            return invalidProperties.isEmpty();
    }
    
    /**
     * Tells the main frame container to refresh it's active state (useful for updating gui)
     */
    public void fireStateChange(){
    	// The state change is fired before onEditorSave, so the container sees the updated project
    	// state first.
    	container.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
    	container.onEditorSave();
    }
    
    
    /**
     * Creates the editor and its view; the view class needs a constructor
     * taking the concrete editor class.
     *
     * @param container the container managing this editor
     * @param viewClass the view class to instantiate
     */
    public Editor(EditorContainer container, Class<? extends EditorPanelView> viewClass) {
            //Initialize member variables
            this.container = container;
            // new instance of ViewClass with this editor as a parameter
            try {
            	// The view class must have a public constructor taking exactly the runtime editor
            	// subclass, since getClass() is used and not Editor.
            	view = (EditorPanelView) viewClass.getConstructor(getClass()).newInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Instantiation of "+getClass().getCanonicalName()+" failed.");
			}
           
            // setMode runs before invalidProperties is created, so a view that calls setValid or
            // setInvalid while changing mode would hit a null set.
            setMode(Mode.CREATE);
            invalidProperties = new HashSet<String>();
            entityIcons = new EntityIconSet();
    }

    public EditorPanelView getView() {
            return this.view;
    }

    public void close() {
            container.closeEditor();
    }
    
    public void setReadOnly(){
    	this.getView().setReadOnly();
    }
    
    /**
     * Enum for the possible states of the editor
     */
    public enum Mode {
            /** Entity does not exist, shows create button **/
            CREATE, 
            /** Entity exists, in edit mode**/
            EDIT, 
            /**Entity exists, edit capabilities disabled **/
            SHOW
    }
    /**
     * Enum for the results of Confirmation Dialogs
     */
    public enum ConfirmResult {
            /** Accepts the choice **/
            YES, 
            /** Rejects the choice **/
            NO, 
            /** Makes no choice **/
            CANCEL
    }
}
