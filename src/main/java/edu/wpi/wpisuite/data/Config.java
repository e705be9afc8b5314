/*
 * ActiveObjects entity storing a single name and value string pair per row.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface Config extends Entity {
	public String getName();
	
	public void setName(String name);
	
	public String getValue();
	
	public void setValue(String value);
}
