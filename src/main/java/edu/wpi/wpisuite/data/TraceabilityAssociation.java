/*
 * Entity for one directed link between two requirements, stored as from and to references.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface TraceabilityAssociation extends Entity {
    public Requirement getFrom();
    
    public void setFrom(Requirement value);
    
    public Requirement getTo();
    
    public void setTo(Requirement value);
}
