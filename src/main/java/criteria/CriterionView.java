package criteria;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base class for the views of the criterion elements of a traceability matrix.
 */
public class CriterionView extends JPanel {
    // Associated controller
    private CriterionController<?> abstractController;

    /**
     * Instantiate a new CriterionView with its matching controller.
     * 
     * @param abstractController
     *            The matching controller. May be null for no associated controller.
     */
    public CriterionView(CriterionController<?> abstractController) {
	// The controller may still be in its base constructor when it calls this, so it is not yet
	// fully initialized.
	super();
	this.abstractController = abstractController;
    }

    /**
     * Display an error dialog with the given message.
     * 
     * @param message
     *            The message to display
     */
    public void error(String message) {
	// A null parent centres the dialog on the screen rather than on this panel.
	JOptionPane.showMessageDialog(null, message, "Error",
		JOptionPane.ERROR_MESSAGE);
    }
}
