package edu.wpi.wpisuite.components.editor;

import com.toedter.calendar.JDateChooser;

import edu.wpi.wpisuite.components.EntityComboBox;
import edu.wpi.wpisuite.components.MappedComboBox;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import net.java.ao.Entity;

/**
 * A view that binds named properties to Swing components through accessor and mutator maps.
 */
public abstract class DefaultEntityEditorPanelView extends EditorPanelView {
    //Map property names to their corresponding view components
    Map<String, JLabel> propertyLabels = new HashMap<String, JLabel>();
    Map<String, JComponent> propertyFields = new HashMap<String, JComponent>();
    /**
     * Accessors and mutators must be registered in pairs per name; setProperty and getProperty
     * assume both exist.
     */
    Map<String, Mutator> propertyMutators = new HashMap<String, Mutator>();
    /**
     * Only entity combo boxes register option mutators, so setPropertyOptions works only for those
     * property names.
     */
    Map<String, Mutator> propertyOptionMutators = new HashMap<String, Mutator>();
    Map<String, Accessor> propertyAccessors = new HashMap<String, Accessor>();
    
    
    protected JButton actionButton;
	protected JButton deleteButton;
	protected JButton cancelButton;

	

    /**
     * The order matters: components must exist before registration, and the default buttons must
     * be built in initComponents.
     */
    public DefaultEntityEditorPanelView(Editor editor) {
            super(editor);
            initComponents();
            registerComponents();
            registerDefaultComponents();
    }
    
    @Override
    public void setReadOnly(){
    	actionButton.setEnabled(false);
    	actionButton.setVisible(false);
    	// The buttons are shrunk to one pixel as well as hidden. The delete button is disabled and
    	// hidden here, but its size is left as it is.
    	actionButton.setSize(1,1);
    	deleteButton.setEnabled(false);
    	deleteButton.setVisible(false);
    	cancelButton.setSize(1,1);
    	cancelButton.setEnabled(false);
    	cancelButton.setVisible(false);
    	cancelButton.setSize(1,1);
    	this.setAllPropertiesEnabled(false);

    }

    /**
     * Generate the form elements.
     * This function will be called before registerComponents()
     */
    protected abstract void initComponents();
    

    /**
     * Registers the elements of the form with their corresponding entity properties
     */
    protected abstract void registerComponents();


    /**
     * Register the component view for the view's default commands
     */
    protected void registerDefaultComponents() {
        // Command buttons are stored in propertyFields under these fixed names, so a property with
        // the same name would replace them.
        registerComponent("cancel", cancelButton);
        registerComponent("delete", deleteButton);
        registerComponent("action", actionButton);
    }


    //Define property registration methods
    // - One for each kind of component to be used on the form
    
    /**
     * Register a text field for an entity property.
     * Inclue pre-registering a nice default render and validator that will <b>ONLY</b> handle text input
     * <b>REQUIRES</b> symmetric, uniform get/set methods
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate this property
     * @param field         the text field component that will be used to input a/the text value
     */
    protected void registerComponent(String propertyName, JLabel label, JTextComponent field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);
        //Create a field validator
        addTextValidator(propertyName,field);

        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getText(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                // A null value clears the text by passing null on; any other value is shown
                // through its toString.
                field.setText(property == null ? null : property.toString());
            }
        });
    }
    
    protected void registerComponent(String propertyName, JLabel label, JLabel field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);

        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getText(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                field.setText(property == null ? null : property.toString());
            }
        });
    }
    /**
     * Register a JLabel as both the label and the displayed value of an entity property.
     * <b>REQUIRES</b> symmetric, uniform get/set methods
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate and show this property
     */
   
    protected void registerComponent(String propertyName, JLabel label) {
        propertyLabels.put(propertyName,label);
        // The same JLabel is both the label and the field, so marking the property invalid styles
        // a single component.
        propertyFields.put(propertyName,label);

        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return label.getText(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                label.setText(property == null ? null : property.toString());
            }
        });
    }
    
    
    /**
     * Register a checkbox for an entity property.
     * Include pre-registering a nice default render and validator
     * <b>REQUIRES</b> symmetric, uniform get/set methods
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate this property
     * @param field         the check box component
     */
    protected void registerComponent(String propertyName, JLabel label, JCheckBox field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);
        addCheckBoxValidator(propertyName,field);
        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getModel().isSelected(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                // A null value here throws a NullPointerException on unboxing; only Boolean values
                // are accepted.
                field.setSelected((Boolean) property);
            }
        });
    }

    /**
     * Create a list box for an entity property.
     * Include pre-registering a nice default render and validator
     * <b>REQUIRES</b> symmetric, uniform get/set methods
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate this property
     * @param field         the list box component
     */
    protected <E extends Entity> void registerComponent(String propertyName, JLabel label, EntityComboBox<E> field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);
        addComboBoxValidator(propertyName,field);
        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getSelectedEntity(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                field.setSelectedEntity((E) property);
            }
        });
        propertyOptionMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                // Options must be passed as an Entity[] array, or the cast throws
                // ClassCastException.
                field.getModel().reset((E[]) property);
            }
        });
    }
    
    /**
     * Create a list box for an entity property.
     * Include pre-registering a nice default render and validator
     * <b>REQUIRES</b> symmetric, uniform get/set methods
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate this property
     * @param field         the list box component
     */
    protected <T> void registerComponent(String propertyName, JLabel label, MappedComboBox<T> field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);
        addComboBoxValidator(propertyName,field);
        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getSelected(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                field.setSelected((T) property);
            }
        });
    }
    
    /**
     * Create a date chooser a DateField.
     * Include pre-registering a nice default render and validator
     * <b>REQUIRES</b> symmetric, uniform get/set method
     *
     * @param propertyName  the name of the property to map
     * @param label         the label component that will indicate this property
     * @param field         the date chooser component
     */
    protected void registerComponent(String propertyName, JLabel label, JDateChooser field) {
        propertyLabels.put(propertyName,label);
        propertyFields.put(propertyName,field);
        addDateValidator(propertyName,field);
        propertyAccessors.put(propertyName,new Accessor() {
            @Override
            public Object get() { return field.getDate(); }
        });
        propertyMutators.put(propertyName,new Mutator() {
            @Override
            public void set(Object property) {
                // Values must be Date or null, or the cast fails.
                field.setDate((Date)property);
            }
        });
    }

    /**
     * Register a button as a command button.
     * Include pre-registering a nice default render and validator
     *
     * @param commandType   the type of the command that the button's listener will dispatch
     * @param button        the button component that will trigger the listener and render the command
     */
    protected void registerComponent(String commandType, JButton button) {
        // Buttons get no accessor or mutator, so getProperty and setProperty on a command name
        // throw NullPointerException.
        propertyFields.put(commandType,button);
        addButtonListener(commandType,button);
    }


    //Implement PropertyViewer methods
    
    @Override
    public void setPropertyInvalid(String propertyName, InvalidInputException exception) {
        setFieldInvalid(propertyLabels.get(propertyName),propertyFields.get(propertyName),exception);
    }

    @Override
    public void setPropertyValid(String propertyName) {
        setFieldValid(propertyLabels.get(propertyName),propertyFields.get(propertyName));
    }

    @Override
    public void setProperty(String propertyName, Object property) {
        // The value read back after setting is fired, so listeners see the component's form of it,
        // for example text and not the original object.
        propertyMutators.get(propertyName).set(property);
        fireAttributeChange(propertyName,propertyAccessors.get(propertyName).get());
    }

    @Override
    public void setPropertyEnabled(String propertyName, boolean enabled) {
        // An unregistered name throws NullPointerException, because the map lookup returns null.
        propertyFields.get(propertyName).setEnabled(enabled);
    }
    
    @Override
    public void setPropertyIcon(String propertyName, Icon icon){
    	propertyLabels.get(propertyName).setIcon(icon);
    }

    public void setAllPropertiesEnabled(boolean enabled){
    	for(JComponent field : propertyFields.values()) {
    		// Text components are made non-editable, not disabled, so their text stays readable
    		// and selectable.
    		if (field instanceof JTextComponent){
    			((JTextComponent)field).setEditable(enabled);
    		}else if (field != null){
    			field.setEnabled(enabled);
         }
    	}
    }

    @Override
    public void setPropertyOptions(String propertyName, Object[] options) {
        propertyOptionMutators.get(propertyName).set(options);
    }

    @Override
    public Object getProperty(String propertyName) {
        return propertyAccessors.get(propertyName).get();
    }


    @Override
    public void changeMode(Editor.Mode mode) {
            switch(mode) {
            case CREATE:
                    actionButton.setText("Create");
                    deleteButton.setEnabled(false);
                    cancelButton.setEnabled(true);
                break;
            case EDIT:
                    actionButton.setText("Save");
                    deleteButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                break;
            case SHOW:
                    // SHOW also disables the action button, and nothing in this method turns it
                    // back on when the mode changes.
                    actionButton.setText("Save");
                    actionButton.setEnabled(false);
                    deleteButton.setEnabled(true);
                    cancelButton.setEnabled(false);
                break;
            }
    }


    @Override
    public void changeValid(boolean isValid) {
            // Default behavior is disabling the main button
            // Override if needed
            actionButton.setEnabled(isValid);
    }
}
