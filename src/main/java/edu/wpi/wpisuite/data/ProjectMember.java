/*
 * Join entity behind Project.getMembers and User.getProjects: each row pairs one project with one
 * user and carries that user's permission flags for that project. Separate read, create and edit
 * flags exist for user stories, features, iterations and releases, plus an admin flag. Every flag
 * column defaults to 0, so a new membership grants nothing until its setters are called.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.schema.Default;

public interface ProjectMember extends Entity {
	Project getProject();
	void setProject(Project project);

	User getMember();
	void setMember(User member);

	/**
	 * The Accessor annotation is needed because this getter has no get or is prefix; it binds
	 * canReadUserStory to the field the matching setter writes, and the flags below follow the
	 * same pattern.
	 */
	@Default("0") @Accessor("canReadUserStory")
	boolean canReadUserStory();
	void setCanReadUserStory(boolean canReadU);

	@Default("0") @Accessor("canCreateUserStory")
	boolean canCreateUserStory();
	void setCanCreateUserStory(boolean canCreateU);

	@Default("0") @Accessor("canEditUserStory")
	boolean canEditUserStory();
	void setCanEditUserStory(boolean canEditU);

	@Default("0") @Accessor("canReadFeature")
	boolean canReadFeature();
	void setCanReadFeature(boolean canReadFe);

	@Default("0") @Accessor("canCreateFeature")
	boolean canCreateFeature();
	void setCanCreateFeature(boolean canCreateFe);

	@Default("0") @Accessor("canEditFeature")
	boolean canEditFeature();
	void setCanEditFeature(boolean canEditFe);

	@Default("0") @Accessor("canReadIteration")
	boolean canReadIteration();
	void setCanReadIteration(boolean canReadI);

	@Default("0") @Accessor("canCreateIteration")
	boolean canCreateIteration();
	void setCanCreateIteration(boolean canCreateI);

	@Default("0") @Accessor("canEditIteration")
	boolean canEditIteration();
	void setCanEditIteration(boolean canEditI);

	@Default("0") @Accessor("canReadRelease")
	boolean canReadRelease();
	void setCanReadRelease(boolean canReadR);

	@Default("0") @Accessor("canCreateRelease")
	boolean canCreateRelease();
	void setCanCreateRelease(boolean canCreateR);

	@Default("0") @Accessor("canEditRelease")
	boolean canEditRelease();
	void setCanEditRelease(boolean canEditR);

	@Default("0")
	boolean isAdmin();
	void setAdmin(boolean isAdmin);
}
