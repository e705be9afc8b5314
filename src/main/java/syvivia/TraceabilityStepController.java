/*
 * Contract for each step controller: refresh its state and supply its card.
 */
package syvivia;

import javax.swing.JComponent;

public interface TraceabilityStepController {
	public void update();
	
	public JComponent getView();
}
