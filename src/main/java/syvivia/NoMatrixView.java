package syvivia;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown in place of the matrix when it has no rows or no columns, with a message saying which.
 */
@SuppressWarnings("serial")
public class NoMatrixView extends JPanel {

	/**
	 * Horizontally centered, and empty until setDisplayString is called.
	 */
	private JLabel displayLabel = new JLabel("", SwingConstants.CENTER);

	public NoMatrixView() {
		super(new BorderLayout());
		add(displayLabel, BorderLayout.CENTER);
	}

	public void setDisplayString(String text) {
		displayLabel.setText(text);
	}
}
