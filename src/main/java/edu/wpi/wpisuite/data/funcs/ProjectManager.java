/*
 * Static create, update, delete and validation operations for projects, plus queries for a
 * project's iterations and backlog. Each write validates input with the private check helpers,
 * changes the entity, saves it and only then fires an entity event through the shared instance, so
 * listeners see stored state. Validation failures and database errors both surface as
 * InvalidProjectInputException carrying a ProjectErrorType. Deletion cascades through the
 * project's member links, traceability matrices, stories, features, iterations and releases, and
 * clears users' last-open pointer before the project row goes.
 */
package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.errors.InvalidProjectInputException;
import edu.wpi.wpisuite.data.errors.ProjectErrorType;
import edu.wpi.wpisuite.data.util.ProjectAccessor;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;
import java.util.ArrayList;

public final class ProjectManager extends EntityManager{
	private ProjectManager(){}
	/**
	 * Sole instance; it exists so the static methods can call the inherited fireChange, and the
	 * private constructor keeps any other from being made.
	 */
	private static ProjectManager manager = new ProjectManager();
	
	/*****************************************CREATE*****************************************/
	public static Project create(String name, String description)
	throws InvalidProjectInputException{
		// Both checks run before any row is created, so invalid input leaves nothing in the
		// database; passing null as self means every stored project counts against the name.
		checkName(name, null);
		checkDescription(description);
		Project project;
		try {
			project = Database.manager().create(Project.class);
		} catch (SQLException e){
			throw new InvalidProjectInputException(
					ProjectErrorType.DATABASE_PROJECT_CREATION, e.getMessage());
		}
		project.setName(name);
		project.setDescription(description);
		// Saved before the event fires, so listeners reading the project see the new name and
		// description.
		project.save();
		manager.fireChange(new EntityEvent(project, EntityEvent.EventType.CREATE));
		return project;
	}
	
	/*****************************************UPDATE*****************************************/
	public static void updateName(Project project, String name) throws InvalidProjectInputException{
		if (project == null){
			throw new InvalidProjectInputException(ProjectErrorType.NULL);
		}
		// The uniqueness check skips the project being renamed, so keeping its current name passes.
		checkName(name, project);
		project.setName(name);
		project.save();
		manager.fireChange(new EntityEvent(project, EntityEvent.EventType.UPDATE));
	}
	
	public static void updateDescription(String description, Project project)
    throws InvalidProjectInputException {
		if (project == null){
			throw new InvalidProjectInputException(ProjectErrorType.NULL);
		}
		checkDescription(description);
		project.setDescription(description);
		project.save();
		manager.fireChange(new EntityEvent(project, EntityEvent.EventType.UPDATE));
	}

	public static void update(Project project, String name, String description)
	throws InvalidProjectInputException{
		if (project == null){
			throw new InvalidProjectInputException(ProjectErrorType.NULL);
		}
		// Both fields are checked before either is set, so a bad description leaves the name
		// unchanged too.
		checkName(name, project);
		checkDescription(description);
		project.setName(name);
		project.setDescription(description);
		project.save();
		manager.fireChange(new EntityEvent(project, EntityEvent.EventType.UPDATE));
	}

	/*****************************************DELETE*****************************************/
	public static void delete(Project project) throws InvalidProjectInputException{
		if (project == null){
			throw new InvalidProjectInputException(ProjectErrorType.NULL);
		}
		// Dependents are removed before the project row they reference; if any step throws an
		// SQLException, no DELETE event is fired.
		try {
			ProjectMember[] projectMemberAssocs = Database.manager().find(ProjectMember.class,"projectID = ?", project);
			Database.manager().delete(projectMemberAssocs);
			// Each matrix goes through TraceabilityManager so its active relations, criteria
			// records and criterion trees are removed with it.
			for(TraceabilityMatrix t : project.getTraceabilityMatrices()) {
				TraceabilityManager.deleteMatrix(t);
			}
			Database.manager().delete(project.getUserStories());
			Database.manager().delete(project.getFeatures());
			Database.manager().delete(project.getIterations());
			Database.manager().delete(project.getReleases());
			// Users whose last opened project is this one are pointed at nothing and saved, so no
			// user row keeps referring to the removed project.
			for ( User u : Database.manager().find(User.class, "lastOpenProjectID = ?", project)) {
				u.setLastOpenProject(null);
				u.save();
			}
			Database.manager().delete(project);
		} catch (SQLException e){
			throw new InvalidProjectInputException(
					ProjectErrorType.DATABASE_PROJECT_DELETION, e.getMessage());
		}
		manager.fireChange(new EntityEvent(project, EntityEvent.EventType.DELETE));
	}

	/*****************************************VALIDATE*****************************************/
	public static void validateName(ProjectAccessor p) throws InvalidProjectInputException {
		if (p != null) {
			// Passes null as self, so a name already held by any stored project, even the one the
			// accessor describes, is rejected.
			checkName(p.getName(), null);
		} else {
			throw new InvalidProjectInputException("ProjectAccessor is null.");
		}
	}

	public static void validateDescription(ProjectAccessor p)
    throws InvalidProjectInputException {
		if (p != null) {
			checkDescription(p.getDescription());
		} else {
			throw new InvalidProjectInputException("ProjectAccessor is null.");
		}
	}
	
	/*****************************************VALIDATE HELPERS*****************************************/
	private static void checkName(String name, Project self)
	throws InvalidProjectInputException{
		// Checks run in a fixed order and the first failure wins: "   " reports NAME_ALL_SPACES
		// rather than NAME_BEGIN_WITH_SPACE, while " a" reports NAME_BEGIN_WITH_SPACE.
		if (name == null){
			throw new InvalidProjectInputException(ProjectErrorType.NAME_NULL);
		}
		if (name.isEmpty()){
			throw new InvalidProjectInputException(ProjectErrorType.NAME_EMPTY);
		}
		// A 255-character name passes; 256 characters fails.
		if (name.length() > 255 ){
			throw new InvalidProjectInputException(ProjectErrorType.NAME_TOO_LONG);
		}
		boolean valid = false;
		// Only the plain space character counts as blank, so a name made of tabs passes this test.
		for (int i=0; i<name.length();i++){
			if (name.toCharArray()[i] != ' '){
				valid = true;
				break;
			}
		}
		if (!valid) {
			throw new InvalidProjectInputException(ProjectErrorType.NAME_ALL_SPACES);
		}
		// Leading spaces are rejected but trailing ones are allowed, so "Alpha " and "Alpha" are
		// distinct names.
		if (name.startsWith(" ")) {
			throw new InvalidProjectInputException(ProjectErrorType.NAME_BEGIN_WITH_SPACE);
		}
		
		Project[] allprojects = null;
		try{
			 // Uniqueness is project-wide and case-sensitive: "Alpha" and "alpha" may coexist. The
			 // project being changed (self, null for a new one) does not count against itself.
			 allprojects = Database.manager().find(Project.class);
		}catch(SQLException e){
			throw new InvalidProjectInputException(ProjectErrorType.DATABASE_PROJECT_CREATION, e.getMessage());
		}	 
		if (allprojects != null) {
			for (Project p : allprojects) {
				if (p.getName().equals(name) && !p.equals(self)) {
					throw new InvalidProjectInputException(ProjectErrorType.NAME_NOT_UNIQUE);
				}
			}
		}
	}
	/**
	 * Same null, empty, 255-character and all-spaces rules as names, but a leading space is
	 * allowed and there is no uniqueness check.
	 */
	private static void checkDescription(String description) throws InvalidProjectInputException {
		if (description == null){
			throw new InvalidProjectInputException(ProjectErrorType.DESCRIPTION_NULL);
		}
		if (description.isEmpty()){
			throw new InvalidProjectInputException(ProjectErrorType.DESCRIPTION_EMPTY);
		}
		if (description.length() > 255){
			throw new InvalidProjectInputException(ProjectErrorType.DESCRIPTION_TOO_LONG);
		}
		boolean valid = false;
		for (int i=0; i<description.length();i++){
			if (description.toCharArray()[i] != ' '){
				valid = true;
				break;
			}
		}
		if (!valid) {
			throw new InvalidProjectInputException(ProjectErrorType.DESCRIPTION_ALL_SPACES);
		}
	}
	
	/*****************************************COMPLETED ITERATIONS*****************************************/
	public static Iteration[] getCompletedIterations(Project p) {
		// Iterations keep the project's order; this method and getNormalIterations split them by
		// IterationManager.isDone, one taking the true side and the other the false side.
		Iteration[] allIterations = p.getIterations();
		ArrayList<Iteration> completedIterations = new ArrayList<Iteration>();
		
		for(Iteration iteration : allIterations) {
			if(IterationManager.isDone(iteration)) {
				completedIterations.add(iteration);
			}
		}
		
		// Copied into an exact-size array, so a project with no done iterations yields an empty
		// array, not null.
		Iteration[] compIter = new Iteration[completedIterations.size()];
		int index = 0;
		for(Iteration i : completedIterations) {
			compIter[index] = i;
			index++;
		}
		return compIter;
	}

	/*****************************************NORMAL ITERATIONS*****************************************/
	public static Iteration[] getNormalIterations(Project p) {
		Iteration[] allIterations = p.getIterations();
		ArrayList<Iteration> normalIterations = new ArrayList<Iteration>();
		
		for(Iteration iteration : allIterations) {
			if(!IterationManager.isDone(iteration)) {
				normalIterations.add(iteration);
			}
		}
		
		Iteration[] normIter = new Iteration[normalIterations.size()];
		int index = 0;
		for(Iteration i : normalIterations) {
			normIter[index] = i;
			index++;
		}
		return normIter;
	}
	
	/*****************************************ACTIVE ITERATIONS*****************************************/
	public static Iteration[] getActiveIterations(Project p) {
		// Filtered by IterationManager.isActive on its own, independent of the done split used by
		// the two methods above.
		Iteration[] allIterations = p.getIterations();
		ArrayList<Iteration> activeIterations = new ArrayList<Iteration>();
		
		for(Iteration iteration : allIterations) {
			if(IterationManager.isActive(iteration)) {
				activeIterations.add(iteration);
			}
		}

		Iteration[] actIter = new Iteration[activeIterations.size()];
		int index = 0;
		for(Iteration i : activeIterations) {
			actIter[index] = i;
			index++;
		}
		return actIter;
	}
	
	/*****************************************BACKLOG*****************************************/
	public static UserStory[] getBacklog(Project p) {
		UserStory[] backlog = null;
		
		// A null project yields an empty array without querying the database.
		if(p == null) {
			return new UserStory[0];
		}
		
		try {
			// Backlog stories are those of this project that belong to no iteration.
			backlog = Database.manager().find(UserStory.class, 
					"iterationID IS NULL AND projectID = ?", p.getID());
		} catch (SQLException e) {
			// On a database error only a message is printed and backlog is still null, so the
			// caller gets null rather than an array.
			System.err.println("backlog list could not be obtained.");
		}
		
		return backlog;
	}
}
