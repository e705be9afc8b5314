/*
 * A Swing view for managing which users belong to the current project and what each member may do
 * in it. The view builds two user lists, members sorted by UserComparator and non-members, and
 * rebuilds both from the administration's current project in updateAllComponents. Dragging users
 * onto the member list adds them to the project, and dragging onto the other list removes them;
 * the buttons pass their events to the administration. Selecting a member opens a permissions pane
 * beside the editor; Save writes the check boxes through UserManager and Cancel only closes the
 * pane. The constructor creates the widgets first, then configures the lists, and only then
 * registers the administration's listeners.
 */
package obrolia;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.EntityListCellRenderer;
import edu.wpi.wpisuite.components.EntityListModel;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.components.transfer.EntityListTransferHandler;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.data.util.UserComparator;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.Font;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

/**
 * Provides the user interface for adding and removing users from projects
 *
 */

public class ProjectAdministrationView extends ModuleView {

	Logger logger = Logger.getLogger(this.getClass());

	/**
	 * The controller this view reads project state from and sends every membership and project
	 * change to.
	 */
	private ProjectAdministration administration;

	/**
	 * Shows the username of the member whose permissions are on screen; savePermissions reads this
	 * text back to find which user to save, so it is the only link between the pane and the stored
	 * user.
	 */
	private JLabel permUsernameLabel;

	/**
	 * Each of the twelve create/edit/read boxes below maps to one permission key, read in
	 * updatePermissions and written in savePermissions under the same name.
	 */
	private JCheckBox usCreateCheckBox;

	private JCheckBox usEditCheckBox;

	private JCheckBox usReadCheckBox;

	private JCheckBox fEditCheckBox;

	private JCheckBox fCreateCheckBox;

	private JCheckBox fReadCheckBox;

	private JCheckBox rCreateCheckBox;

	private JCheckBox rEditCheckBox;

	private JCheckBox rReadCheckBox;

	private JCheckBox iCreateCheckBox;

	private JCheckBox iEditCheckBox;

	private JCheckBox iReadCheckBox;

	/**
	 * Stored under the "isAdmin" key, alongside the twelve per-kind boxes.
	 */
	private JCheckBox isProjectAdminCheckBox;

	private javax.swing.JButton addUsersButton;

	/**
	 * Non-members of the current project; a drop onto this list removes the dropped users from the
	 * project.
	 */
	private edu.wpi.wpisuite.components.EntityList<edu.wpi.wpisuite.data.User> otherUsersList;

	private javax.swing.JPanel otherUsersPanel;

	private javax.swing.JScrollPane otherUsersScrollPane;

	/**
	 * Split top to bottom: the editor and permissions split sits above, the two user lists below.
	 */
	private javax.swing.JSplitPane primarySplitPane;

	private javax.swing.JButton removeUsersButton;

	/**
	 * Members of the current project; a drop onto it adds users, and selecting one opens the
	 * permissions pane.
	 */
	private edu.wpi.wpisuite.components.EntityList<edu.wpi.wpisuite.data.User> usersList;

	private javax.swing.JPanel usersPanel;

	private javax.swing.JScrollPane usersScrollPane;

	/**
	 * Holds the members panel on the left and the other users panel on the right; its orientation
	 * is left at the JSplitPane default, which is horizontal.
	 */
	private javax.swing.JSplitPane verticalSplitPane;

	/**
	 * Placed as the right side of topSplitPane only while a member's permissions are being edited.
	 */
	private JPanel permissionsPanel;
	/**
	 * Left side holds the editor set by setEditorView; right side is either permissionsPanel or
	 * null.
	 */
	private JSplitPane topSplitPane;

	/**
	 * Constructor for the view
	 */
	public ProjectAdministrationView(ProjectAdministration administration) {
		super(administration, new ImageIcon("resources/OtherIcons/ProjectAdmin.PNG"));

		this.administration = administration;
		
		// Must come before initLists, which dereferences the list fields that initComponents
		// creates.
		initComponents();
		
		initLists();
		// Called last, once every widget and list handler exists.
		administration.registerListeners();
	}

	public void setEditorView(EditorPanelView view) {
		// Replaces whatever editor was there before, leaving the permissions side untouched.
		topSplitPane.setLeftComponent(view);
	}

	/**
	 * Rebuilds both lists from the administration's current project instead of patching them, so
	 * they always match its saved state after a change.
	 */
	public void updateAllComponents() {
		// update the users and other users lists
		Project p = administration.getState().getProject();
		if (p != null) {

			updateUsersList(p);
			updateOtherUsersList(p);

		} else {
			// With no project selected both lists are emptied rather than left showing the
			// previous project's users.
			usersList.getModel().clear();
			otherUsersList.getModel().clear();

		}
		// Runs whether or not a project is selected.
		administration.updateEditor();

	}

	private void updateOtherUsersList(Project p) {
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		otherUsersList.clear();
		// Rows appear in the order this call returns them; unlike the member list, no sort is
		// applied here.
		ArrayList<User> allNonProjectMembers = administration.getAllNonProjectMembers(p);
		for (User u : allNonProjectMembers) {
			otherUsersList.getModel().addElement(u);
		}
	}

	private void updateUsersList(Project p) {
		usersList.clear();
		User projectMembers[] = p.getMembers();
		// Sorting makes the member list order independent of the order the project stores its
		// members in.
		Arrays.sort(projectMembers, new UserComparator());
		for (User u : projectMembers) {
			usersList.getModel().addElement(u);
		}
	}

	public void initAddMenuItems() {

		// The second argument is the menu item's mnemonic key code.
		JMenuItem projectAdder = new JMenuItem("Project", 80);
		projectAdder.setIcon(icons.getProjectIcon(EntityIconSet.IconType.CREATE));
		ActionListener projectAdderListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				administration.createProject();
			}
		};
		projectAdder.addActionListener(projectAdderListener);
		addMenuItems.add(projectAdder);
	}

	/**
	 * Both lists act as drag sources and drop targets; their two handlers share the same canImport
	 * test and differ only in what postImport asks the administration to do.
	 */
	private void initLists() {
		usersList.setDragEnabled(true);
		usersList.setDropMode(DropMode.INSERT);
		usersList.setCellRenderer(new EntityListCellRenderer());
		// Adjusting events are skipped so the pane loads once per finished selection, and a null
		// selection, as happens when the list is cleared, opens nothing.
		usersList.addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && usersList.getSelectedEntity() != null) {
				selectUserForPermissions();
			}
		});
		usersList.setTransferHandler(new EntityListTransferHandler<User>(User.class) {
			@SuppressWarnings("unchecked")
			public boolean canImport(TransferHandler.TransferSupport support) {
				// The base check runs first, so the data is only read once the drop carries the
				// expected flavor.
				if (!super.canImport(support)) {
					return false;
				}

				ArrayList<User> transferUsers;
				try {
					// A flavor or read failure turns the drop down instead of raising an error
					// into the drag machinery.
					transferUsers = (ArrayList<User>) support.getTransferable().getTransferData(supportedDataFlavor);
				} catch (UnsupportedFlavorException e) {
					return false;
				} catch (IOException e) {
					return false;
				}

				// The component is the list being dropped on, so this reads the users already
				// shown there.
				EntityListModel<User> model = (EntityListModel<User>) ((JList<?>) support.getComponent())
						.getModel();
				List<User> usersOnList = model.getAllEntities();

				// don't allow dropping onto a list that already contains
				// all of these users (duplicates don't really make sense)
				if (usersOnList.containsAll(transferUsers)) {
					return false;
				}

				return true;
			}

			public void postImport(TransferHandler.TransferSupport support, List<User> data) {
				// The list is copied into an array because the administration's add call takes an
				// array.
				User users[] = new User[data.size()];
				for (int i = 0; i < data.size(); i++) {
					users[i] = data.get(i);
				}
				// Adds to whichever project is current at drop time, then refreshes so the rows
				// come from the project itself rather than from the drop.
				administration.addUsersToProject(users, administration.getState().getProject());
				updateAllComponents();
			}
		});

		otherUsersList.setDragEnabled(true);
		otherUsersList.setDropMode(DropMode.INSERT);
		otherUsersList.setCellRenderer(new EntityListCellRenderer());
		// Same acceptance rule as the member list; only the action after a drop differs.
		otherUsersList.setTransferHandler(new EntityListTransferHandler<User>(User.class) {
			@SuppressWarnings("unchecked")
			public boolean canImport(TransferHandler.TransferSupport support) {
				if (!super.canImport(support)) {
					return false;
				}

				ArrayList<User> transferUsers;
				try {
					transferUsers = (ArrayList<User>) support.getTransferable().getTransferData(supportedDataFlavor);
				} catch (UnsupportedFlavorException e) {
					return false;
				} catch (IOException e) {
					return false;
				}

				EntityListModel<User> model = (EntityListModel<User>) ((JList<?>) support.getComponent())
						.getModel();
				List<User> usersOnList = model.getAllEntities();

				// don't allow dropping onto a list that already contains
				// all of these users (duplicates don't really make sense)
				if (usersOnList.containsAll(transferUsers)) {
					return false;
				}

				return true;
			}

			public void postImport(TransferHandler.TransferSupport support, List<User> data) {
				User users[] = new User[data.size()];
				for (int i = 0; i < data.size(); i++) {
					users[i] = data.get(i);
				}
				// Dropping here takes the users out of the project and out of its user stories,
				// then rebuilds both lists.
				administration.removeUsersFromProjectAndUserStories(users, administration.getState().getProject());
				updateAllComponents();
			}
		});
	}

	/**
	 * Fills the pane from the stored permissions of the selected member and shows it if hidden;
	 * check box edits stay local until Save.
	 */
	private void selectUserForPermissions() {
		HashMap<String, Boolean> perms = null;
		User thisUser = usersList.getSelectedEntity();
		if (thisUser != null) {
			permUsernameLabel.setText(thisUser.getUsername());
			// Permissions are per project, so they are read for the project current at selection
			// time.
			perms = UserManager.getPermissions(thisUser, administration.getState().getProject());
			updatePermissions(perms);	
		}
		// Checking for an empty right side keeps a new selection from re-adding the pane when it
		// is already shown.
		if (topSplitPane.getRightComponent() == null) {
			topSplitPane.setRightComponent(permissionsPanel);
		}
	}
	
	private void updatePermissions(HashMap<String, Boolean> perms) {
		// The map must hold all thirteen keys; setSelected takes a primitive boolean, so a missing
		// key returns null and cannot be unboxed.
		usCreateCheckBox.setSelected(perms.get("canCreateUserStory"));
		usEditCheckBox.setSelected(perms.get("canEditUserStory"));
		usReadCheckBox.setSelected(perms.get("canReadUserStory"));
		fCreateCheckBox.setSelected(perms.get("canCreateFeature"));
		fEditCheckBox.setSelected(perms.get("canEditFeature"));
		fReadCheckBox.setSelected(perms.get("canReadFeature"));
		rCreateCheckBox.setSelected(perms.get("canCreateRelease"));
		rEditCheckBox.setSelected(perms.get("canEditRelease"));
		rReadCheckBox.setSelected(perms.get("canReadRelease"));
		iCreateCheckBox.setSelected(perms.get("canCreateIteration"));
		iEditCheckBox.setSelected(perms.get("canEditIteration"));
		iReadCheckBox.setSelected(perms.get("canReadIteration"));
		isProjectAdminCheckBox.setSelected(perms.get("isAdmin"));
	}
	
	/**
	 * Writes the check box states back as the permissions of the user named in the label, for the
	 * current project, and then closes the pane; a database error is shown and the pane stays. The
	 * key names here must match those read in updatePermissions, or a saved value will not appear
	 * the next time the pane is shown.
	 */
	private void savePermissions() {
		HashMap<String, Boolean> perms = new HashMap<String, Boolean>();
		User thisUser = null;
		try {
			// The label text is the only record of which user is being edited, so the user is
			// found by that username and the first match is taken.
			thisUser = Database.manager().find(User.class, "username = ?", new Object[]{permUsernameLabel.getText()})[0];
		} catch (SQLException e) {
			e.printStackTrace();
			// Returns before any permission is built, so nothing is written for an unknown lookup.
			popErrorMessage(e);
			return;
		}

		perms.put("canCreateUserStory", usCreateCheckBox.isSelected());
		perms.put("canEditUserStory", usEditCheckBox.isSelected());
		perms.put("canReadUserStory", usReadCheckBox.isSelected());
		perms.put("canCreateFeature", fCreateCheckBox.isSelected());
		perms.put("canEditFeature", fEditCheckBox.isSelected());
		perms.put("canReadFeature", fReadCheckBox.isSelected());
		perms.put("canCreateRelease", rCreateCheckBox.isSelected());
		perms.put("canEditRelease", rEditCheckBox.isSelected());
		perms.put("canReadRelease", rReadCheckBox.isSelected());
		perms.put("canCreateIteration", iCreateCheckBox.isSelected());
		perms.put("canEditIteration", iEditCheckBox.isSelected());
		perms.put("canReadIteration", iReadCheckBox.isSelected());
		perms.put("isAdmin", isProjectAdminCheckBox.isSelected());
		
		try {
			// The project is read again here, at save time, not carried over from when the user
			// was selected.
			UserManager.setPermissions(thisUser, perms, administration.getState().getProject());
		} catch (SQLException e) {
			popErrorMessage(e);
			return;
		}
		// Only reached when both database calls succeeded.
		hidePermPane();
	}
	
	
	private void hidePermPane() {
		// Setting the right side to null is what hides the pane; selectUserForPermissions tests
		// for exactly this to show it again, and unsaved check box edits are dropped and reloaded
		// on the next selection.
		topSplitPane.setRightComponent(null);
}    private void removeUsersButtonActionPerformed(java.awt.event.ActionEvent evt) {
     
    // The view does no work here; the administration decides what removing the selected members
    // means.
    administration.removeUsersButtonActionPerformed(evt);
    }

    private void addUsersButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Like the remove button, this only hands the event to the administration.
        administration.addUsersButtonActionPerformed(evt);
    }
    
    public EntityList<User> getUsersList() {
		// Returns the live list component itself, not a copy.
		return usersList;
	}

	public EntityList<User> getOtherUsersList() {
		return otherUsersList;
	}

	
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the widget tree: primarySplitPane's top half is topSplitPane, with the editor and
        // permissions, and its bottom half is verticalSplitPane, with members and other users.
        primarySplitPane = new javax.swing.JSplitPane();
        verticalSplitPane = new javax.swing.JSplitPane();
        usersPanel = new javax.swing.JPanel();
        usersScrollPane = new javax.swing.JScrollPane();
        usersList = new edu.wpi.wpisuite.components.EntityList<edu.wpi.wpisuite.data.User>();
        removeUsersButton = new javax.swing.JButton();
        otherUsersPanel = new javax.swing.JPanel();
        otherUsersScrollPane = new javax.swing.JScrollPane();
        otherUsersList = new edu.wpi.wpisuite.components.EntityList<edu.wpi.wpisuite.data.User>();
        addUsersButton = new javax.swing.JButton();
        topSplitPane = new javax.swing.JSplitPane();
        permissionsPanel = new javax.swing.JPanel();
        // A zero preferred size means the pane asks for no room of its own, so the split's divider
        // alone decides how wide it is.
        permissionsPanel.setPreferredSize(new java.awt.Dimension(0, 0));
        
                setPreferredSize(new java.awt.Dimension(900, 600));

        // The divider starts 300 pixels down; a resize weight of 0.5 then gives each half an equal
        // share of any later change in height.
        primarySplitPane.setDividerLocation(300);
        primarySplitPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        primarySplitPane.setResizeWeight(0.5);
        primarySplitPane.setOneTouchExpandable(true);

        // Members start 450 pixels wide, and extra width is again shared evenly.
        verticalSplitPane.setDividerLocation(450);
        verticalSplitPane.setResizeWeight(0.5);
        verticalSplitPane.setOneTouchExpandable(true);

        usersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Project Members"));

        usersList.setVisibleRowCount(25);
        usersScrollPane.setViewportView(usersList);

        removeUsersButton.setText("Remove Selected Members from Project");
        // The anonymous listener only forwards to the private handler, which forwards again to the
        // administration.
        removeUsersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeUsersButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout usersPanelLayout = new javax.swing.GroupLayout(usersPanel);
        usersPanel.setLayout(usersPanelLayout);
        // The scroll pane stretches to fill the panel while the button keeps its natural width on
        // the left.
        usersPanelLayout.setHorizontalGroup(
            usersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(usersPanelLayout.createSequentialGroup()
                .addComponent(removeUsersButton)
                .addContainerGap())
            .addComponent(usersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        // The list takes the spare height and the button sits under it, anchored to the bottom.
        usersPanelLayout.setVerticalGroup(
            usersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, usersPanelLayout.createSequentialGroup()
                .addComponent(usersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeUsersButton))
        );

        verticalSplitPane.setLeftComponent(usersPanel);

        otherUsersPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Users"));

        otherUsersScrollPane.setViewportView(otherUsersList);

        addUsersButton.setText("Add Selected Users to Project");
        // Same forwarding pattern as the remove button.
        addUsersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addUsersButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout otherUsersPanelLayout = new javax.swing.GroupLayout(otherUsersPanel);
        otherUsersPanel.setLayout(otherUsersPanelLayout);
        otherUsersPanelLayout.setHorizontalGroup(
            otherUsersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(otherUsersPanelLayout.createSequentialGroup()
                .addComponent(addUsersButton)
                .addContainerGap())
            .addComponent(otherUsersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
        );
        otherUsersPanelLayout.setVerticalGroup(
            otherUsersPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, otherUsersPanelLayout.createSequentialGroup()
                .addComponent(otherUsersScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addUsersButton))
        );

        verticalSplitPane.setRightComponent(otherUsersPanel);

        primarySplitPane.setRightComponent(verticalSplitPane);

        // The editor on the left starts 600 pixels wide; the permissions pane takes what is left.
        topSplitPane.setDividerLocation(600);

        permissionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Permissions"));

        JLabel usernameLabel = new JLabel();
        usernameLabel.setFont(new Font("", Font.BOLD, 14));
        usernameLabel.setText("Username:");

        JLabel userStoryLabel = new JLabel();
        userStoryLabel.setFont(new Font("", Font.PLAIN, 14));
        userStoryLabel.setText("User Story");

        JLabel featureLabel = new JLabel();
        featureLabel.setFont(new Font("", Font.PLAIN, 14));
        featureLabel.setText("Feature");

        JLabel releaseLabel = new JLabel();
        releaseLabel.setFont(new Font("", Font.PLAIN, 14));
        releaseLabel.setText("Release");

        JLabel iterationLabel = new JLabel();
        iterationLabel.setFont(new Font("", Font.PLAIN, 14));
        iterationLabel.setText("Iteration");

        usCreateCheckBox = new JCheckBox();
        usCreateCheckBox.setText("Create");

        usEditCheckBox = new JCheckBox();
        usEditCheckBox.setText("Edit");

        usReadCheckBox = new JCheckBox();
        usReadCheckBox.setText("Read");

        fCreateCheckBox = new JCheckBox();
        fCreateCheckBox.setText("Create");

        fEditCheckBox = new JCheckBox();
        fEditCheckBox.setText("Edit");

        fReadCheckBox = new JCheckBox();
        fReadCheckBox.setText("Read");

        rCreateCheckBox = new JCheckBox();
        rCreateCheckBox.setText("Create");

        rEditCheckBox = new JCheckBox();
        rEditCheckBox.setText("Edit");

        rReadCheckBox = new JCheckBox();
        rReadCheckBox.setText("Read");

        iCreateCheckBox = new JCheckBox();
        iCreateCheckBox.setText("Create");

        iEditCheckBox = new JCheckBox();
        iEditCheckBox.setText("Edit");

        iReadCheckBox = new JCheckBox();
        iReadCheckBox.setText("Read");

        // Starts empty and is filled only when a member is selected.
        permUsernameLabel = new JLabel();
        permUsernameLabel.setFont(new Font("", Font.PLAIN, 14));

        JButton saveButton = new JButton();
        // Save writes the boxes and closes the pane only when the writes succeed.
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                savePermissions();
            }
        });
        saveButton.setText("Save");

        JButton cancelButton = new JButton();
        // Cancel closes the pane without writing anything.
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                hidePermPane();
            }
        });
        cancelButton.setText("Cancel");
        
        isProjectAdminCheckBox = new JCheckBox();
        isProjectAdminCheckBox.setText("Is Project Admin?");

        GroupLayout permissionsPanelLayout = new GroupLayout(permissionsPanel);
        // Two columns: user story and release boxes on the left, feature and iteration boxes on
        // the right, with Save and Cancel under the right column.
        permissionsPanelLayout.setHorizontalGroup(
            permissionsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(permissionsPanelLayout.createSequentialGroup()
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(isProjectAdminCheckBox)
                        .addComponent(usReadCheckBox)
                        .addComponent(usEditCheckBox)
                        .addComponent(usCreateCheckBox)
                        .addGroup(permissionsPanelLayout.createSequentialGroup()
                            .addComponent(usernameLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(permUsernameLabel))
                        .addComponent(rCreateCheckBox)
                        .addComponent(userStoryLabel)
                        .addComponent(rReadCheckBox)
                        .addComponent(releaseLabel)
                        .addComponent(rEditCheckBox))
                    .addGap(8)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(permissionsPanelLayout.createSequentialGroup()
                            .addGap(17)
                            .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(featureLabel)
                                .addComponent(fReadCheckBox)
                                .addComponent(fCreateCheckBox)
                                .addComponent(fEditCheckBox)
                                .addComponent(iCreateCheckBox)
                                .addComponent(iEditCheckBox)
                                .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.TRAILING)
                                    .addComponent(iterationLabel)
                                    .addComponent(iReadCheckBox))))
                        .addGroup(permissionsPanelLayout.createSequentialGroup()
                            .addGap(54)
                            .addComponent(saveButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(cancelButton)))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows pair user story with feature and then release with iteration, each in read, create,
        // edit order; the stretchable gap of at least 47 pushes the admin box and buttons to the
        // bottom.
        permissionsPanelLayout.setVerticalGroup(
            permissionsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(permissionsPanelLayout.createSequentialGroup()
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(usernameLabel)
                        .addComponent(permUsernameLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(featureLabel)
                        .addComponent(userStoryLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(usReadCheckBox)
                        .addComponent(fReadCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(usCreateCheckBox)
                        .addComponent(fCreateCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(usEditCheckBox)
                        .addComponent(fEditCheckBox))
                    .addGap(9)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(releaseLabel)
                        .addComponent(iterationLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(rReadCheckBox)
                        .addComponent(iReadCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(rCreateCheckBox)
                        .addComponent(iCreateCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(rEditCheckBox)
                        .addComponent(iEditCheckBox))
                    .addPreferredGap(ComponentPlacement.RELATED, 47, Short.MAX_VALUE)
                    .addGroup(permissionsPanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(saveButton)
                        .addComponent(isProjectAdminCheckBox)))
        );
        permissionsPanel.setLayout(permissionsPanelLayout);

        // The top half is the editor and permissions split, which holds no editor until
        // setEditorView is called.
        primarySplitPane.setLeftComponent(topSplitPane);
        // The pane starts hidden and only appears when a member is selected.
        topSplitPane.setRightComponent(null);

        // The whole view is the one outer split pane, stretched to fill the panel from a 900 by
        // 600 starting size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(primarySplitPane, javax.swing.GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(primarySplitPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
    }


}
