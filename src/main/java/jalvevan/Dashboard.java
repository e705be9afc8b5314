package jalvevan;

import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.ProjectMember;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.util.ProjectComparator;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.Module;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.java.ao.Query;

import org.apache.log4j.Logger;

/**
 * 		Dashboard is a Module that allows user to select an active project,
 * 		change the projects they belong to, and create and join projects 
 */
public class Dashboard extends Module {
	
	/**
	 * Errors are logged under the runtime class name, so a subclass logs under its own name.
	 */
	Logger logger = Logger.getLogger(this.getClass()); //initialize logger from log4j
	
	private DashboardView view;//DashboardView class is a user interface for the Dashboard Module
	public static final String moduleName = "Dashboard";

	/**
	 * When the module is intentionally activated, create
	 * a view and set the state
	 * @param state the new state of the module
	 */
	public void start(ActiveState state){
		// The state must be set before the view is built, because DashboardView reads
		// getModule().getState() while it registers its listeners.
		this.state = state;
		view = new DashboardView(this);//instantiate the DashboardView class
	}
	
	/**
	 * Gets specific shortcut for dashboard module
	 * @return Integer for keyEvent
	 */
	public int getModuleKeyShortcut()
	{
		return KeyEvent.VK_D;
	}
	
	/**
	 * Outputs the string identifier for the module
	 * @return the string name for the module
	 */
	public String getModuleName()  { return Dashboard.moduleName;  }
	
	/**
	 * Returns a DashboardView for the 
	 * current state of the module to put into the main window
	 * @return the view of this module
	 */
	public ModuleView getView(){ return view; }

	/**
	 * Function returns an array of Projects in alphabetical order, that
	 * the current user belongs to
	 * @return all projects the user belongs to
	 */
	public Project[] getProjectList(){
		
		User curUser = getState().getUser();
		
		// With no logged-in user this returns an empty array, not null, so callers can loop over
		// the result without a check.
		if(curUser == null){ 
			logger.error("Current user is null");
			return new Project[0]; 
		}else{
			
			//project array of all user's projects
			Project[] projects = curUser.getProjects(); 
			// This sorts in place the array that getProjects() returned, using ProjectComparator.
			Arrays.sort(projects, new ProjectComparator()); //sort alphabetically
			
			return projects;
		}
	}
	
	/**
	 * Returns an arraylist of all projects that the current user doesn't belong
	 * to, in alphabetical order
	 * @return a list of all projects the user doesn't belong to
	 */
	public ArrayList<Project> getAllOtherProjects(){

		Project[] allprojects = null;
		Project[] userProjects = null;// an array of the user's projects
		
		if(getState().getUser() != null){
			
			//get all of the user's projects
			userProjects = getState().getUser().getProjects();
			
			//create a managable list
			ArrayList<Project> allOtherProjects = new ArrayList<Project>();
			
			//this query will grab the list of all projects that the user does not belong to
			try {
				
				// Ordering by name in the query means the list comes back alphabetical with no
				// sort in Java.
				Query query = Query.select().order("name ASC");
				
				// An empty user project list would produce "id NOT IN ()", so the filter is added
				// only when there is at least one project. With none, every project is returned.
				if(userProjects.length != 0){
					// questionMarks(n) supplies one placeholder per project, for example three
					// projects give three placeholders, matched one to one with the bound project
					// array.
					query = query.where("id NOT IN ("
							+ Database.questionMarks(userProjects.length)  + ")",
							Arrays.asList(userProjects).toArray());
				}
				
				allprojects = Database.manager().find(Project.class,query);
				allOtherProjects.addAll(Arrays.asList(allprojects));
				
			} catch (SQLException e1) {
				// If the query fails, the list returned is empty or partly filled rather than an
				// error.
				e1.printStackTrace();
			}
			return allOtherProjects;
		}else{
			logger.error("Current user is null");
			// Unlike getProjectList, this returns null when there is no user, and
			// updateAllProjectList checks for that.
			return null;
		}
	}
	
	/**
	 * This function will create a new project when invoked
	 * @return a reference to the newly created project
	 * @throws SQLException 
	 */
	public Project createProject() throws SQLException{
		
		// Any SQLException here is replaced by one with a fixed user-facing message, so the cause
		// and stack are not passed on.
		try {
			// Create a new item in the project table
			Project newProject = Database.manager().create(Project.class);
			
			// Set fields of the project to defaults
			newProject.setName("");
			newProject.setDescription("Description");
			
			// Save the project so it can be assigned to the user
			newProject.save();
			// Create a project member of the created project
			ProjectMember newAssoc = Database.manager()
					.create(ProjectMember.class);
			
			// Update the projectmember fields
			newAssoc.setMember(getState().getUser());
			// The project was saved before this line, so the membership row refers to a stored
			// project.
			newAssoc.setProject(newProject);
			newAssoc.save();
			
			// The new project becomes the active one straight away.
			getState().setProject(newProject);
			
			return newProject;
		} catch (SQLException e1) {
			throw new SQLException("An error occured while creating the project. Contact your Administrator.");
		}
	}
	
	/**
	 * Sets a project to be active
	 * @param p The project to set to active
	 */
	public void setActiveProject(Project p){ getState().setProject(p); }
	
	
	/**
	 * this function will associate a project with the current user.
	 * @param p the project to join
	 */
	protected void joinProject(Project p) {
		User u = getState().getUser();
		if (u != null) {
			try {
				// Look for an existing membership of the user in the project
				ProjectMember[] assocs = Database.manager().find(ProjectMember.class, 
						"memberID = ? and projectID = ?", u, p);
				
				// Joining is idempotent: a membership row is created only if none exists for this
				// user and project.
				if(assocs.length == 0){
					// Create a new item in the projectMember table
					ProjectMember association = Database.manager()
						.create(ProjectMember.class);
					
					// Update the projectmember fields
					association.setProject(p);
					association.setMember(u);
					association.save();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			// The view is refreshed even when the database call failed, so the lists show whatever
			// is stored.
			view.updateAllComponents();
		}
	}

	/**
	 * this function will associate a given group of projects with the current user
	 * @param projects the projects to join
	 */
	protected void joinProjects(Collection<Project> projects) {
		for (Project p : projects) {
			joinProject(p);
		}
	}


	/**
	 * this function will remove a project from the current user's owned projects list.
	 * it will also remove the user from any user stories that the project may have
	 * @param p the project to leave
	 */
	protected void leaveProject(Project p) {
		User u = getState().getUser();
		if (u != null) {
			try {
				ProjectMember[] associations = Database.manager()
						.find(ProjectMember.class, "projectID = ? AND memberID = ?", p, u);
			
				UserStory[] userStories = Database.manager()
						.find(UserStory.class, "ownerID = ? AND projectID = ?", u, p);
			
				//disown all relevant user stories
				for (int i = 0; i < userStories.length; i++){
					// The stories stay in the project but lose their owner. Each one is saved on
					// its own.
					userStories[i].setOwner(null);
					userStories[i].save();
				}
			
				//delete record labeled with user and project
				Database.manager().delete(associations);
			} catch (SQLException e1) {
				// The membership stays, so the error is shown and the active project is kept.
				e1.printStackTrace();
				view.popErrorMessage(e1);
				return;
			} 
			
			// If the left project was the active one, clear it
			if(p == getState().getProject()){
				// This compares by reference, so it matches only the same Project object the state
				// holds.
				getState().setProject(null);
				// The state is detached while the last open project is cleared and saved, so those
				// changes do not fire property events back into it. It is reattached afterwards.
				u.removePropertyChangeListener(getState());
				u.setLastOpenProject(null);
				u.save();
				u.addPropertyChangeListener(getState());
			} 

			view.updateAllComponents();
		}
	}

	/**
	 * this function will allow a group of projects to be 
	 * disowned by the current user
	 * @param projects the projects to leave
	 */
	protected void leaveProjects(Collection<Project> projects) {
		for (Project p : projects) {
			leaveProject(p);
		}
	}
}
