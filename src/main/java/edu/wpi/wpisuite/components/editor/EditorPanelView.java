/*
 * A base Swing panel that links input widgets to an Editor. Listeners on check boxes, text
 * components, combo boxes and date choosers pass each new value through fireAttributeChange, which
 * asks the editor to validate it and then calls the subclass's setPropertyValid or
 * setPropertyInvalid. Buttons pass a command name through fireCommand, which wraps it in an
 * ActionEvent for editor.commandPerformed and shows any IOException in a dialog. Subclasses supply
 * the hooks that read, write, enable, fill and decorate named properties. They can use
 * setFieldValid and setFieldInvalid to mark a label and field pair.
 */
package edu.wpi.wpisuite.components.editor;

import com.toedter.calendar.JDateChooser;

import edu.wpi.wpisuite.components.EntityComboBox;
import edu.wpi.wpisuite.components.MappedComboBox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

public abstract class EditorPanelView extends JPanel 
implements ModeListener, ValidListener {
	
	/**
	 * Logs under the runtime subclass's class, not under EditorPanelView.
	 */
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * The editor that validates values and runs commands; every listener added below calls back
	 * into it.
	 */
	Editor editor;
	
	public EditorPanelView(Editor editor) {
		this.editor = editor;
	}
	
	/**
	 * Returns true only for OK; Cancel and closing the dialog (CLOSED_OPTION) both give false.
	 */
	public boolean confirmAction(String confirmMessage) {
        int confirmResult = JOptionPane.showConfirmDialog(null, confirmMessage, "Confirm", JOptionPane.OK_CANCEL_OPTION);
        if (confirmResult == JOptionPane.OK_OPTION) {
            return true;
        }
        return false;
	}
	
	/**
	 * This method will display a confirm prompt
	 * @param title
	 * @param message
	 * @return
	 */
	public static Editor.ConfirmResult askYesNoCancelQuestion(String title, String message) {
		// With a null parent component the dialog uses a default frame rather than an owning
		// window.
		int result = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
		switch(result) {
		case JOptionPane.YES_OPTION:
			return Editor.ConfirmResult.YES;
		case JOptionPane.NO_OPTION:
			return Editor.ConfirmResult.NO;
		// Closing the dialog returns CLOSED_OPTION, which lands here and counts as CANCEL.
		default:
			return Editor.ConfirmResult.CANCEL;
		}
	}
	
	/**
	 * Called when an editable property is changed. This method should communicate
	 * the change to the controller.
	 * @param propertyName
	 * @param newProperty
	 */
	public void fireAttributeChange(String propertyName, Object newProperty) {
		try {
			// validateProperty signals failure by throwing, so setPropertyValid runs only when it
			// returns normally.
			editor.validateProperty(propertyName, newProperty);
			setPropertyValid(propertyName);
		} catch (InvalidInputException e) {
			setPropertyInvalid(propertyName, e);
		}
	}
	
	/**
	 * Called when an action is committed by a panel (e.g. submit, delete).
	 * @param commandType
	 */
	public void fireCommand(String commandType) {
	    // The id is always 0; the editor dispatches on the command string alone.
	    ActionEvent evt = new ActionEvent(this, 0, commandType);
	    try {
	        editor.commandPerformed(evt);
	    } catch (IOException e) {
	        // Only IOException is caught here; other exceptions from the editor propagate to the
	        // Swing event thread.
	        failCommand(commandType, e);
	    }
	}
	
	protected void addCheckBoxValidator(final String propertyName, final JCheckBox component) {
		// The listener sits on the button model, so a selection set from code is validated as well
		// as a click.
		component.getModel().addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// The boolean is autoboxed, so validators receive a Boolean object.
				fireAttributeChange(propertyName, component.getModel().isSelected());
			}
		});
	}
	
	protected void addTextValidator(final String propertyName, final JTextComponent component) {
		// A document listener fires on every edit, so the value is validated on each keystroke and
		// on text set from code. Replacing text can fire a remove and then an insert, so a
		// validator can briefly see an intermediate value such as an empty string.
		component.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent event) {
				// changedUpdate reports attribute changes; it still passes the whole current text,
				// the same as the other two callbacks.
				fireAttributeChange(propertyName, component.getText());
			}
			@Override
			public void insertUpdate(DocumentEvent event) {
				fireAttributeChange(propertyName, component.getText());
			}
			@Override
			public void removeUpdate(DocumentEvent event) {
				fireAttributeChange(propertyName, component.getText());
			}
		});
	}
	
	protected void addComboBoxValidator(final String propertyName, final EntityComboBox<?> combobox) {
	    combobox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                // Reads the combo box's current selection rather than the item carried by the
                // event, so each notification validates the value that is selected now.
                fireAttributeChange(propertyName, combobox.getSelectedEntity());
            }
        });
	}
	
	protected void addComboBoxValidator(final String propertyName, final MappedComboBox<?> combobox) {
        combobox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                fireAttributeChange(propertyName, combobox.getSelected());
            }
        });
    }
	
	protected void addDateValidator(final String propertyName, final JDateChooser dateChooser) {
		// Only the "date" property is watched, so other property changes on the date editor do not
		// trigger validation.
		dateChooser.getDateEditor().addPropertyChangeListener("date", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// Can pass null when the chooser holds no date.
				fireAttributeChange(propertyName, dateChooser.getDate());
			}
			
		});
	}
	
	protected void addButtonListener(final String commandType, JButton component) {
	    // A missing button is logged and skipped instead of failing when the listener is attached.
	    if (component == null) {
            logger.error("component is null");
	        return;
	    }
	    component.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                fireCommand(commandType);
            }
        });
	}
	
	/**
	 * Subclasses can override this; the default shows only the exception message and ignores
	 * commandType.
	 */
	protected void failCommand(String commandType, IOException e) {
	    JOptionPane.showMessageDialog(null, e.getMessage());
	}
	
	/**
	 * This method is called when a property becomes invalid
	 * @param propertyName
	 * @param e
	 */
	public abstract void setPropertyInvalid(String propertyName, InvalidInputException e);
	
	/**
	 * This method is called when a property becomes valid
	 * @param propertyName
	 */
	public abstract void setPropertyValid(String propertyName);
	
	/**
	 * This method returns the object stored for a given property
	 * @param propertyName
	 * @return
	 */
	public abstract Object getProperty(String propertyName);
	
	/**
	 * This method is called to set the value of the property
	 * @param propertyName
	 * @param obj
	 */
	public abstract void setProperty(String propertyName, Object obj);
	
	/**
	 * Subclass hook for enabling or disabling the widget bound to a property, as FeatureEditor
	 * does for "claimOwnership".
	 */
	public abstract void setPropertyEnabled(String propertyName, boolean enabled);
	
    /**
     * Subclass hook for the choices offered for a property; FeatureEditor passes arrays whose
     * first entry is null.
     */
    public abstract void setPropertyOptions(String propertyName, Object[] objs);

    public abstract void setReadOnly();
    
    public abstract void setPropertyIcon(String propertyName, Icon icon);
	
	/**
	 * Pure red for the labels of invalid fields; normalLabelColor is black.
	 */
	final protected Color errorLabelColor = new Color(255, 0, 0);
	final protected Color errorBackgroundColor = new Color(255, 122, 122);
	final protected Color normalLabelColor = new Color(0, 0, 0);
	final protected Color normalBackgroundColor = new Color(255, 255, 255);
	
	/**
	 * Only the label changes color; the field keeps its look and gets the same error message as
	 * its tooltip.
	 */
	protected void setFieldInvalid(JComponent label, JComponent field, InvalidInputException e) {
		label.setToolTipText(e.getMessage());
		label.setForeground(errorLabelColor);
		field.setToolTipText(e.getMessage());
	}
	
	protected void setFieldValid(JComponent label, JComponent field) {
		// A null tooltip removes the error text that setFieldInvalid set.
		label.setToolTipText(null);
		label.setForeground(normalLabelColor);
        field.setToolTipText(null);
	}
	
	/**
	 * Shows a modal error dialog with the exception message.
	 */
	public void error(InvalidInputException e) {
	    JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
