/*
 * List model whose entries show each Release by its name alone.
 */
package valleria;

import edu.wpi.wpisuite.components.EntityListModel;
import edu.wpi.wpisuite.data.Release;

public class ReleaseListModel extends EntityListModel<Release> {
		
	 @Override
	 public String format(Release re) {
		 return re.getName();
	 }
}
