/*
 * ActiveObjects entity whose each row links one user and one project to a traceability matrix, all
 * three held as entity references.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface ActiveMatrixRelation extends Entity {
    public User getUser();
    
    public void setUser(User value);
    
    public Project getProject();
    
    public void setProject(Project value);
    
	public TraceabilityMatrix getTraceabilityMatrix();
    
    public void setTraceabilityMatrix(TraceabilityMatrix value);
}
