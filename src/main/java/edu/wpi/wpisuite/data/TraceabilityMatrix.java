/*
 * Named traceability matrix in a project, defined by two criteria entities: one selects the
 * requirements for its rows and the other selects them for its columns.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface TraceabilityMatrix extends Entity {

	public String getName();

	public void setName(String name);

	public Project getProject();

	public void setProject(Project p);

	public TraceabilityMatrixCriteria getRowCriteria();

	public void setRowCriteria(TraceabilityMatrixCriteria criteria);

	public TraceabilityMatrixCriteria getColumnCriteria();

	public void setColumnCriteria(TraceabilityMatrixCriteria criteria);
	
}
