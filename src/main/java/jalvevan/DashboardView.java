package jalvevan;

import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.EntityListCellRenderer;
import edu.wpi.wpisuite.components.EntityListModel;
import edu.wpi.wpisuite.components.transfer.EntityListTransferHandler;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.util.UserComparator;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The GUI for the Dashboard module.
 *
 */
public class DashboardView extends ModuleView {
	/**
	 * This is the owning module. The transfer handlers and listeners call back into it for every
	 * membership change.
	 */
	private Dashboard dashboard;
	private Project selectedProject;
	private EntityList<Project> allProjectsList;
	private JPanel allProjectsPanel;
	private JScrollPane allProjectsScrollPane;
	private JButton currentProjectButton;
	private JLabel descriptionLabel;
	private JScrollPane descriptionScrollPane;
	private JTextArea descriptionTextArea;
	private JSplitPane horizontalSplitPane;
	private JButton joinProjectButton;
	private JButton leaveProjectButton;
	private JSplitPane primarySplitPane;
	private JPanel projectDetailsPanel;
	private EntityList<User> projectUsersList;
	private JPanel projectUsersPanel;
	private JScrollPane projectUsersScrollPane;
	private EntityList<Project> projectsList;
	private JPanel projectsPanel;
	private JScrollPane projectsScrollPane;
	private JLabel titleLabel;
	private JFormattedTextField titleTextField;
	private JSplitPane verticalSplitPane;

	/**
	 * Creates and initializes the GUI for the dashboard module.  Specifically, the dashboard's view
	 * includes all of the components for selecting an active project and managing projects.
	 * @param dashboard the instance of Dashboard this view belongs to
	 */
	public DashboardView(Dashboard dashboard) {
		// The icon path is relative to the working directory.
		super(dashboard, new ImageIcon("resources/OtherIcons/Dashboard.PNG"));
		this.dashboard = dashboard;
		// Order matters here. The components must exist before initOthers, initProjectList and
		// initListeners configure them, and the listeners come last so set-up does not trigger
		// them.
		initComponents();
		initOthers();
		initProjectList();
		initListeners();
	}

	/**
	 * this initialization function sets up drag and drop between the two project lists:
	 * dropping on the user's list joins the projects, dropping on the other list leaves them.
	 */
	private void initProjectList() {
		// Dropping projects onto "My Projects" joins them. Dropping onto "Other Projects" leaves
		// them. Each list is the drop target for the other's drags.
		projectsList.setDragEnabled(true);
		projectsList.setDropMode(DropMode.INSERT);
		projectsList.setTransferHandler(new EntityListTransferHandler<Project>(Project.class) {

			@Override
			public boolean canImport(TransferSupport support) {
				// If parent class won't import, we still won't import
				if (!super.canImport(support))
					return false;

				// Get transfered entities
				List<Project> transferEntities;
				try {
					// Any failure to read the dragged data rejects the drop rather than throwing.
					Object data = support.getTransferable().getTransferData(supportedDataFlavor);
					transferEntities = (List<Project>) data;
				} catch (UnsupportedFlavorException e) {
					return false;
				} catch (IOException e) {
					return false;
				}

				// Get entities already in the list
				@SuppressWarnings("unchecked")
				EntityListModel<Project> model = ((EntityList<Project>) support.getComponent()).getModel();
				// The drop is refused only when every dragged project is already present, so a
				// drag of mixed projects is still accepted.
				List<Project> listEntities = model.getAllEntities();

				// Don't import if the list already contains every dragged entity
				if (listEntities.containsAll(transferEntities))
					return false;

				return true;
			}

			@Override
			public void postImport(TransferHandler.TransferSupport support, List<Project> data) {
				// Dropped projects are joined one by one. joinProject skips existing memberships
				// and refreshes the view each time.
				dashboard.joinProjects(data);
			}        
		});

		allProjectsList.setDragEnabled(true);
		allProjectsList.setDropMode(DropMode.INSERT);
		allProjectsList.setCellRenderer(new EntityListCellRenderer());
		allProjectsList.setTransferHandler(new EntityListTransferHandler<Project>(Project.class) {

			@Override
			public boolean canImport(TransferSupport support) {
				// If parent class won't import, we still won't import
				if (!super.canImport(support))
					return false;

				// Get transfered entities
				List<Project> transferEntities;
				try {
					transferEntities = (List<Project>) support.getTransferable().getTransferData(supportedDataFlavor);
				} catch (UnsupportedFlavorException e) {
					return false;
				} catch (IOException e) {
					return false;
				}

				// Get entities already in the list
				@SuppressWarnings("unchecked")
				EntityListModel<Project> model = ((EntityList<Project>) support.getComponent()).getModel();
				List<Project> listEntities = model.getAllEntities();

				// Don't import if the list already contains every dragged entity
				if (listEntities.containsAll(transferEntities))
					return false;

				return true;
			}

			@Override
			public void postImport(TransferHandler.TransferSupport support, List<Project> data) {
				// The same check as the other list, but accepting the drop here leaves the dropped
				// projects.
				dashboard.leaveProjects(data);
			}        
		});
	}

	/**
	 * this initialization function deals just with properties specific to 
	 * certain components in the Dashboard.
	 */
	private void initOthers(){
		// Currently only one list item can be selected at a time, this can be changed
		projectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection keeps the details panel tied to exactly one project.
		allProjectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Description text area is only for display and wraps at word boundaries
		descriptionTextArea.setEditable(false);
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);

		// Text field is only for display and keeps a white background
		titleTextField.setEditable(false);
		titleTextField.setBackground(Color.white);
		
		selectedProject = null;
		
		projectUsersList.setCellRenderer(new EntityListCellRenderer());
	}

	/**
	 * define all listeners here
	 */
	private void initListeners() {

		// When user selects a project on the left side, update the right side
		projectsList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Selecting in either list clears the other, so the details panel always matches a
				// single list; the clearing itself changes nothing.
				if (!projectsList.isSelectionEmpty()) {
					setSelectedProject(projectsList.getSelectedEntity());
					allProjectsList.clearSelection();
				}
			}
		});

		// When user selects a project from the all projects list,
		// deselect from the projects list to avoid confusion
		allProjectsList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				if (!allProjectsList.isSelectionEmpty()) {
					setSelectedProject(allProjectsList.getSelectedEntity());
					projectsList.clearSelection();
				}
			}
		});

		projectsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// A double click makes the clicked project active, just as the "Set Current
				// Project" button does.
				if (event.getClickCount() == 2) {
					setActiveProject();
				}
			}
		});

		// Handle the state change in the module
		getModule().getState().registerListener(new ActiveStateListener() {
			public void stateChange(ActiveStateEvent event) {
				// The view refreshes only while the Dashboard is the active module, which avoids
				// database queries for changes made in other modules.
				if(dashboard == dashboard.getState().getModule())
					updateAllComponents();
			}
		});
		
		joinProjectButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// An index of -1 means nothing is selected, so an error dialog appears instead of
				// a call with a null project.
				if (allProjectsList.getSelectedIndex() < 0)
		        {
		            JOptionPane.showMessageDialog(dashboard.getView(),
		                            "Please select a project from \"All Projects\" list",
		                            "Error", JOptionPane.ERROR_MESSAGE);
		        }
				else
				{
					dashboard.joinProject(allProjectsList.getSelectedEntity());
				}
			}
			
		});
	}

	/**
	 * Update the left-most list (the user's list of projects).
	 * A call to this method should occur any time the set of projects 
	 * to which the user belongs is changed. 
	 */
	private void updateProjectsList() {
		// Save the previous selection to ensure the item stays selected in the case of an update
		Project oldSelection =  projectsList.getSelectedEntity();
		// -1 stands for "no previous selection". The project loop only matches a real ID.
		int oldSelectionID = -1;
		if(oldSelection != null){
			oldSelectionID = oldSelection.getID();
		}

		// Selection will end up being the same unless projects change
		int newSelectionIndex = -1;

		// Get the new list of projects
		Project[] newProjects = dashboard.getProjectList();

		// Delete the current list
		projectsList.getModel().clear();

		// Add the new list of projects and match the previous selection if it was't deleted
		if (newProjects != null) {
			// The index counts in step with the model's insertion order, so a matched project's
			// position is its index in the list.
			int index = 0;
			for (Project p : newProjects) {
				if (oldSelectionID == p.getID()) {
					newSelectionIndex = index;
				}
				projectsList.getModel().addElement(p);
				index++;
			}
		}

		// Add new font styling
		projectsList.clearFontStyles();
		// The active project is shown in bold.
		projectsList.setEntityBold(dashboard.getState().getProject());
		// When the old selection is gone, -1 clears the selection.
		projectsList.setSelectedIndex(newSelectionIndex);
	}

	/**
	 * Update the projects listed on the right-most list (all other projects). This list contains
	 * (not surprisingly) any project to which the current user does not belong, thus a call to 
	 * this method should occur any time the set of projects to which the user belongs is updated
	 */
	private void updateAllProjectList() {
		// Save the previous selection to ensure the item stays selected in the case of an update
		Project oldSelection = allProjectsList.getSelectedEntity();
		int oldSelectionID = -1;
		if(oldSelection != null){
			oldSelectionID = oldSelection.getID();
		}

		// Selection will end up being the same unless projects change
		int newSelectionIndex = -1;

		// Get the new list of projects
		ArrayList<Project> newProjects = dashboard.getAllOtherProjects();

		// Delete the current list
		allProjectsList.getModel().clear();

		// Add the new list of projects and match the previous selection if it wasn't deleted
		if (newProjects != null) {
			int index = 0;
			for (Project p : newProjects) {
				if (oldSelectionID == p.getID()) {
					newSelectionIndex = index;
				}
				allProjectsList.getModel().addElement(p);
				index++;
			}
		}

		// This restores the previous selection by ID, not by position, because positions shift
		// when membership changes.
		allProjectsList.setSelectedIndex(newSelectionIndex);
	}

	/**
	 * Updates the information displayed in the top of the right-most area.
	 * A call to this method should occur any time the display of information
	 * corresponding to the selected project is changed.
	 */
	private void updateProjectDetailsPanel() {
		
		// The member list is emptied in both branches, so it is never left showing users from a
		// previous project.
		projectUsersList.getModel().clear();
		if (selectedProject != null) {
		
			// Get the project's name, description, and associated members
			titleTextField.setText(selectedProject.getName());
			descriptionTextArea.setText(selectedProject.getDescription());
	
			// Sort members by username and add them to the members list
			User[] listOfMembers = selectedProject.getMembers();
			// The members array is sorted in place by UserComparator before it is shown.
			Arrays.sort(listOfMembers, new UserComparator());
			for (User u : listOfMembers) {
				projectUsersList.getModel().addElement(u);
			}
		} else {
			
			//just give it back nothing
			titleTextField.setText("");  
			// With no selected project, the title and description fields are blanked.
			descriptionTextArea.setText("");
		}
	}

	/**
	 * Respond to the current project button.  Shows an error message
	 * if no project is selected in the user's list.
	 * 
	 * @param evt the action event sent from the current user
	 */
	private void currentProjectButtonActionPerformed(ActionEvent evt) {
		if (projectsList.getSelectedIndex() < 0)
        {
            JOptionPane.showMessageDialog(dashboard.getView(),
                            "Please select a project from \"My Projects\" list",
                            "Error", JOptionPane.ERROR_MESSAGE);
        }		
		else
		{
			// Focus returns to the list so the selection stays visibly highlighted after the
			// button press.
			projectsList.requestFocusInWindow();

			// Set the selected project
			setSelectedProject(projectsList.getSelectedEntity());

			// Make selected project the active project
			setActiveProject();
		}
	}

	/**
	 * Makes the project selected in the user's list the active project.
	 */
	private void setActiveProject() {
		projectsList.clearFontStyles();
		projectsList.setEntityBold(dashboard.getState().getProject());
		// The project made active is the one selected in "My Projects", not the one selected in
		// "Other Projects".
		dashboard.setActiveProject(projectsList.getSelectedEntity());
	}

	/**
	 * Just a method to set the selected project.
	 * @param p the project to set as the current.
	 */
	private void setSelectedProject(Project p) {
		selectedProject = p;
		updateProjectDetailsPanel();
	}

	/**
	 * Respond to the leave project button.  Shows an error message
	 * if no project is selected in the user's list.
	 * 
	 * @param evt the action event sent from the current user
	 */
	private void leaveProjectButtonActionPerformed(ActionEvent evt) {
		if (projectsList.getSelectedIndex() < 0)
        {
            JOptionPane.showMessageDialog(dashboard.getView(),
                            "Please select a project from \"My Projects\" list",
                            "Error", JOptionPane.ERROR_MESSAGE);
        }
		else
		{
			// leaveProject clears the active project if it was this one, then refreshes all
			// components.
			dashboard.leaveProject(projectsList.getSelectedEntity());
		}
	}

	/**
	 * After a Dashboard action has executed, there is a state-altering
	 * event that compels the necessity to update everything to ensure
	 * synchronicity with the database.  This method will execute all
	 * the necessary helper methods to do this.
	 */
	public void updateAllComponents(){
		// The details panel is updated last so it reflects selectedProject after any selection
		// changes that the list rebuilds cause.
		updateAllProjectList();
		updateProjectsList();
		updateProjectDetailsPanel();
	}

	/**
	 * The dashboard adds no menu items.
	 */
	@Override
	public void initAddMenuItems() {}

	private void initComponents() {
		primarySplitPane = new JSplitPane();
		projectsPanel = new JPanel();
		projectsScrollPane = new JScrollPane();
		projectsList = new EntityList<Project>();
		currentProjectButton = new JButton();
		leaveProjectButton = new JButton();
		verticalSplitPane = new JSplitPane();
		horizontalSplitPane = new JSplitPane();
		projectDetailsPanel = new JPanel();
		titleTextField = new JFormattedTextField();
		titleLabel = new JLabel();
		descriptionLabel = new JLabel();
		descriptionScrollPane = new JScrollPane();
		descriptionTextArea = new JTextArea();
		projectUsersPanel = new JPanel();
		projectUsersScrollPane = new JScrollPane();
		projectUsersList = new EntityList<User>();
		allProjectsPanel = new JPanel();
		allProjectsScrollPane = new JScrollPane();
		allProjectsList = new EntityList<Project>();
		joinProjectButton = new JButton();

		// The preferred 900 by 600 size matches the outer layout's defaults below.
		setPreferredSize(new Dimension(900, 600));

		// The left "My Projects" pane starts 250 pixels wide.
		primarySplitPane.setDividerLocation(250);
		primarySplitPane.setOneTouchExpandable(true);

		projectsPanel.setBorder(BorderFactory.createTitledBorder("My Projects"));

		projectsList.setVisibleRowCount(25);
		projectsScrollPane.setViewportView(projectsList);

		currentProjectButton.setText("Set Current Project");
		currentProjectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				currentProjectButtonActionPerformed(evt);
			}
		});

		leaveProjectButton.setText("Leave Project");
		leaveProjectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				leaveProjectButtonActionPerformed(evt);
			}
		});

		GroupLayout projectsPanelLayout = new GroupLayout(projectsPanel);
		projectsPanel.setLayout(projectsPanelLayout);
		projectsPanelLayout.setHorizontalGroup(
				projectsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(projectsPanelLayout.createSequentialGroup()
						.addComponent(currentProjectButton)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(leaveProjectButton)
						.addContainerGap())
						.addComponent(projectsScrollPane, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
		);
		projectsPanelLayout.setVerticalGroup(
				projectsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, projectsPanelLayout.createSequentialGroup()
						.addComponent(projectsScrollPane, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(projectsPanelLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(currentProjectButton)
								.addComponent(leaveProjectButton))
		));

		primarySplitPane.setLeftComponent(projectsPanel);

		verticalSplitPane.setDividerLocation(250);
		verticalSplitPane.setOneTouchExpandable(true);

		horizontalSplitPane.setDividerLocation(300);
		// Despite its name, this pane stacks the project details above the project users.
		horizontalSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// A weight of 0.5 shares any added height equally between the details and the users panes.
		horizontalSplitPane.setResizeWeight(0.5);
		horizontalSplitPane.setOneTouchExpandable(true);

		projectDetailsPanel.setBorder(BorderFactory.createTitledBorder("Project Details"));

		titleLabel.setText("Title");

		descriptionLabel.setText("Description");

		descriptionTextArea.setColumns(20);
		descriptionTextArea.setRows(5);
		descriptionScrollPane.setViewportView(descriptionTextArea);

		GroupLayout projectDetailsPanelLayout = new GroupLayout(projectDetailsPanel);
		projectDetailsPanel.setLayout(projectDetailsPanelLayout);
		projectDetailsPanelLayout.setHorizontalGroup(
				projectDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(projectDetailsPanelLayout.createSequentialGroup()
						.addComponent(titleLabel)
						.addContainerGap(354, Short.MAX_VALUE))
						.addComponent(titleTextField, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
						.addGroup(projectDetailsPanelLayout.createSequentialGroup()
								.addComponent(descriptionLabel)
								.addContainerGap())
								.addComponent(descriptionScrollPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
		);
		projectDetailsPanelLayout.setVerticalGroup(
				projectDetailsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(projectDetailsPanelLayout.createSequentialGroup()
						.addComponent(titleLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(titleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(descriptionLabel)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
		);

		horizontalSplitPane.setLeftComponent(projectDetailsPanel);

		projectUsersPanel.setBorder(BorderFactory.createTitledBorder("Project Users"));

		projectUsersScrollPane.setViewportView(projectUsersList);

		GroupLayout projectUsersPanelLayout = new GroupLayout(projectUsersPanel);
		projectUsersPanel.setLayout(projectUsersPanelLayout);
		projectUsersPanelLayout.setHorizontalGroup(
				projectUsersPanelLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(projectUsersScrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
		);
		projectUsersPanelLayout.setVerticalGroup(
				projectUsersPanelLayout.createParallelGroup(Alignment.LEADING)
				.addComponent(projectUsersScrollPane, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE)
		);

		horizontalSplitPane.setRightComponent(projectUsersPanel);

		verticalSplitPane.setRightComponent(horizontalSplitPane);

		allProjectsPanel.setBorder(BorderFactory.createTitledBorder("Other Projects"));

		allProjectsScrollPane.setViewportView(allProjectsList);

		joinProjectButton.setText("Join Project");

		GroupLayout allProjectsPanelLayout = new GroupLayout(allProjectsPanel);
		allProjectsPanel.setLayout(allProjectsPanelLayout);
		allProjectsPanelLayout.setHorizontalGroup(
				allProjectsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(allProjectsPanelLayout.createSequentialGroup()
						.addComponent(joinProjectButton)
						.addContainerGap())
						.addComponent(allProjectsScrollPane, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
		);
		allProjectsPanelLayout.setVerticalGroup(
				allProjectsPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, allProjectsPanelLayout.createSequentialGroup()
						.addComponent(allProjectsScrollPane, GroupLayout.DEFAULT_SIZE, 540, Short.MAX_VALUE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(joinProjectButton))
		);

		verticalSplitPane.setLeftComponent(allProjectsPanel);

		primarySplitPane.setRightComponent(verticalSplitPane);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(primarySplitPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(primarySplitPane, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
		);
	}
}
