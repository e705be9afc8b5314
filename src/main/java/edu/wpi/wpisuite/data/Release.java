/*
 * Entity for a release of a project, with a name, an expected date and an actual date; its
 * iterations and features are found through their own release references.
 */
package edu.wpi.wpisuite.data;

import java.sql.Types;
import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.SQLType;
import net.java.ao.schema.Table;

@Table("_release")
public interface Release extends Entity {
	String getName();
	void setName(String name);

	@SQLType(Types.DATE)
	Date getExpectedDate();
	void setExpectedDate(Date expectedDate);

	@SQLType(Types.DATE)
	Date getActualDate();
	void setActualDate(Date actualDate);

	@OneToMany
	Iteration[] getIterations();

	@OneToMany
	Feature[] getFeatures();

	Project getProject();
	void setProject(Project project);
}
