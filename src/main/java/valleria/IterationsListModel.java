/*
 * Supplies list entries for Iteration objects, each shown by its name alone.
 */
package valleria;

import edu.wpi.wpisuite.components.EntityListModel;
import edu.wpi.wpisuite.data.Iteration;

public class IterationsListModel extends EntityListModel<Iteration>{
	public IterationsListModel() {
		
	}
	@Override
	public String format(Iteration it) {
		return it.getName();
	}

}
