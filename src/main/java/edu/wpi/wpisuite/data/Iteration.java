/*
 * Entity for an iteration: a named date span tied to a project and a release, whose user stories
 * are found through their own iteration reference.
 */
package edu.wpi.wpisuite.data;

import java.sql.Types;
import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.SQLType;

public interface Iteration extends Entity {
	public String getName();
	public void setName(String name);

	public Release getRelease();
	public void setRelease(Release release);

	/**
	 * Reverse side of UserStory.getIteration, so it has no setter here.
	 */
	@OneToMany
	public UserStory[] getUserStories();

	public Project getProject();
	public void setProject(Project project);

	@SQLType(Types.DATE)
	public Date getEndDate();
	public void setEndDate(Date endDate);

	@SQLType(Types.DATE)
	public Date getStartDate();
	public void setStartDate(Date startDate);
}
