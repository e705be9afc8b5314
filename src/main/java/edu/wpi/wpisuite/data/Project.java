/*
 * Entity for a project with name and description columns plus read-only collections. Members come
 * through ProjectMember join rows, while iterations, releases, features, user stories and matrices
 * come from each entity's own project reference.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;
import net.java.ao.ManyToMany;
import net.java.ao.OneToMany;

public interface Project extends Entity {
	String getName();
	void setName(String name);

	String getDescription();
	void setDescription(String description);

	@ManyToMany(ProjectMember.class)
	User[] getMembers();

	@OneToMany
	Iteration[] getIterations();

	@OneToMany
	Release[] getReleases();

	@OneToMany
	Feature[] getFeatures();

	@OneToMany
	UserStory[] getUserStories();
	
	@OneToMany
	TraceabilityMatrix[] getTraceabilityMatrices();
}
