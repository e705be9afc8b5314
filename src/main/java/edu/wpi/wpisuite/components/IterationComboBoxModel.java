/*
 * Entity combo box model for iterations, whose null entry reads -Backlog-. Each reset appends that
 * null entry after whatever the base reset added.
 */
package edu.wpi.wpisuite.components;

import edu.wpi.wpisuite.data.Iteration;

@SuppressWarnings("serial")
public class IterationComboBoxModel extends EntityComboBoxModel<Iteration> {
	
	public IterationComboBoxModel(Iteration[] iterationList) {
		super(iterationList);
	}
	
	public IterationComboBoxModel() {
		super();
	}
	
	@Override
	public void reset(Iteration[] iterationList){
		super.reset(iterationList);
		addNullElement();
	}
	
	@Override
	protected void addNullElement(){
		this.ents.add(null);
		this.addStringElement("-Backlog-");
	}
	
	
}
