/*
 * Describes one axis of a traceability matrix: which requirement type it lists, and the root of a
 * criterion tree that filters those requirements.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;

public interface TraceabilityMatrixCriteria extends Entity {

	/**
	 * Each constant pairs a display label, which toString returns, with the entity interface to
	 * query for that type.
	 */
	public enum RequirementType {
		USER_STORY("User Stories", UserStory.class), FEATURE("Features",
				Feature.class);
		private String str;
		private Class<? extends Requirement> clazz;

		private RequirementType(String str, Class<? extends Requirement> clazz) {
			this.str = str;
			this.clazz = clazz;
		}

		public String toString() {
			return this.str;
		}

		public Class<? extends Requirement> getRequirementClass() {
			return this.clazz;
		}
	}

	public TraceabilityMatrixCriterion getRootCriterion();

	public void setRootCriterion(TraceabilityMatrixCriterion c);

	public RequirementType getRequirementType();

	public void setRequirementType(RequirementType type);
}
