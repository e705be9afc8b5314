/*
 * Node of a filter tree for one matrix axis: its type says how the node tests a requirement, and
 * the int array carries the data that type needs.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface TraceabilityMatrixCriterion extends Entity {

	/**
	 * Labels read as phrases that follow a requirement. AND and OR are the only types flagged as
	 * tree nodes; every other constant uses the one-argument constructor and so gets false.
	 */
	public enum CriterionType {
		REQUIREMENT("is the requirement..."), ITERATION(
				"belongs to iteration..."), RELEASE("belongs to release..."), STATUS(
				"has status..."), AND(
				"satisfies all of...", true), OR("satisfies at least one of...", true);
		private String str;
		private boolean isTree;

		private CriterionType(String str) {
			this(str, false);
		}

		private CriterionType(String str, boolean isTree) {
			this.str = str;
			this.isTree = isTree;
		}

		public String toString() {
			return this.str;
		}

		public boolean isTree() {
			return this.isTree;
		}
	}

	/**
	 * Gets the type of this criterion
	 */
	public CriterionType getType();

	public void setType(CriterionType type);

	public int[] getTypeData();

	public void setTypeData(int[] data);
	
	
	
}
