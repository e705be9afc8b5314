/*
 * Builds the Swing panel for the system administration module and forwards every user action to
 * the SystemAdmin it is given. The left side lists users; the right side stacks a tools panel
 * (login-attempt limit and outgoing mail settings) above an editor area that SystemAdmin fills or
 * empties through setEditorView. Data comes in through updateAllComponents, which reloads users,
 * the login limit and mail settings. It goes out through listeners: a list selection opens an
 * editor, the spinner writes the limit at once, and Apply saves the five mail fields. Any field
 * edit enables Apply and Cancel; loading stored values disables them.
 */
package welbevan;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.EntityListCellRenderer;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.LoginFunctions;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Keeps no copy of user or mail data; the widgets hold what is shown, and SystemAdmin reads and
 * writes the database.
 */
@SuppressWarnings("serial")
public class SystemAdminView extends ModuleView {
	Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Controller given at construction; every button, menu item, list and field action ends in one
	 * of its methods, and it calls back into setEditorView, updateUsersList, setEmailFields and
	 * popErrorMessage.
	 */
	SystemAdmin systemAdmin;
	
	public SystemAdminView(SystemAdmin systemAdmin) {
		// The icon file path is resolved against the process working directory.
		super(systemAdmin, new ImageIcon("resources/OtherIcons/SystemAdmin.PNG"));
		this.systemAdmin = systemAdmin;
		// initComponents must run first because it creates every widget; the renderer setup and
		// initListeners would throw NullPointerException on still-null fields otherwise.
		initComponents();
		usersList.setCellRenderer(new EntityListCellRenderer());
		initListeners();
	}
	
	/**
	 * Wires each widget to its handler; calling it a second time would add each listener again, so
	 * every event would be handled twice.
	 */
	public void initListeners() {
		usersList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// A click or drag produces a burst of events flagged as adjusting; only the last
				// one, with the flag false, opens an editor, so SystemAdmin is asked for an editor
				// once per settled selection.
				if (!event.getValueIsAdjusting())
					usersListSelectionChanged();
			}
		});
		maximumLoginsSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// Writes on every change, so each arrow click stores a new limit at once with no
				// Apply step.
				setMaxLogins();
			}
		});
		
		newUserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Same path as the Add menu's User item: SystemAdmin.addNewUser asks its
				// EditorFactory for an editor for the User class and shows it in the lower right
				// pane.
				addNewUser();
			}
		});
		emailCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Discards edits by reloading the stored mail settings through SystemAdmin, which
				// ends in setEmailFields and so disables both buttons; if a read throws, the error
				// is shown and the fields and buttons stay as they were.
				resetEmailFields();
			}
		});
		
		emailApplyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				saveEmailFields();
			}
		});
		
		// One shared listener watches all five fields, so typing in any of them enables both Apply
		// and Cancel.
		emailProtocolTextField.getDocument().addDocumentListener(emailButtonEnablerListener);
		emailServerTextField.getDocument().addDocumentListener(emailButtonEnablerListener);
		emailFromTextField.getDocument().addDocumentListener(emailButtonEnablerListener);
		emailUsernameTextField.getDocument().addDocumentListener(emailButtonEnablerListener);
		emailPasswordField.getDocument().addDocumentListener(emailButtonEnablerListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initAddMenuItems() {
		// The second argument is the mnemonic, so U picks this item from the keyboard while the
		// menu is open.
		JMenuItem userAdder = new JMenuItem("User", KeyEvent.VK_U);
		// icons and addMenuItems are inherited from ModuleView; this method appends one item to
		// that list.
		userAdder.setIcon(icons.getUserIcon(EntityIconSet.IconType.CREATE));
		ActionListener userAdderListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addNewUser();
			}
		};
		userAdder.addActionListener(userAdderListener);
		addMenuItems.add(userAdder);
	}
	
	public void setMaxLogins() {
		// The cast holds because a JSpinner built with no model uses a number model with Integer
		// values, starting at 0.
		LoginFunctions.setMaxFailedLogins(
				(Integer) maximumLoginsSpinner.getModel().getValue());
	}
	
	public void addNewUser() {
		systemAdmin.addNewUser();
	}
	
	public void updateMaxLogins() {
		// Setting a value different from the current one fires the spinner's change listener, so
		// setMaxLogins runs and stores the value just read.
		maximumLoginsSpinner.setValue(LoginFunctions.getMaxFailedLogins());
	}
	
	/**
	 * Applies changes made to the fields to the database
	 */
	public void saveEmailFields() {
		// The password comes back as a char array and is copied into a String for
		// saveEmailSettings. The five configs are written one at a time; if one write throws, the
		// earlier ones stay saved and SystemAdmin shows the error.
		systemAdmin.saveEmailSettings(emailProtocolTextField.getText(), emailServerTextField.getText(),
				emailFromTextField.getText(), emailUsernameTextField.getText(),
				new String(emailPasswordField.getPassword()));
		// Reloading after a save shows what the database now holds, so after a partial failure the
		// fields show stored values rather than the typed ones.
		resetEmailFields(); //This also disables the buttons
	}
	
	/**
	 * Sets the values of the email fields in the UI
	 */
	public void setEmailFields(String protocol, String server, String from, String username, String password) {
		emailProtocolTextField.setText(protocol);
		emailServerTextField.setText(server);
		emailFromTextField.setText(from);
		emailUsernameTextField.setText(username);
		emailPasswordField.setText(password);
		// These must stay after the setText calls: each setText fires emailButtonEnablerListener,
		// which would otherwise leave both buttons enabled for values that match the database.
		emailCancelButton.setEnabled(false);
		emailApplyButton.setEnabled(false);
	}
	
	/**
	 * Set up as a field initializer, so it exists before the constructor body calls initListeners;
	 * the buttons it touches are read when an event arrives, so they need not exist yet here.
	 */
	private DocumentListener emailButtonEnablerListener = new DocumentListener() {
		private void go() {
			emailCancelButton.setEnabled(true);
			emailApplyButton.setEnabled(true);
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			go();
		}
		@Override
		public void insertUpdate(DocumentEvent e) {
			go();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			go();
		}
	};
	
	public void resetEmailFields() {
		systemAdmin.resetEmailFields();
	}
	
	public void usersListSelectionChanged() {
		// Passes the entity EntityList reports as selected to SystemAdmin.selectUser, which puts
		// an editor for that user in the lower right pane.
		systemAdmin.selectUser(usersList.getSelectedEntity());
	}
	
	public void updateAllComponents() {
		// Reloads the user list, the stored login limit and the mail settings, so the view matches
		// the database.
		updateUsersList();
		// A database error while loading users is shown by SystemAdmin and leaves an empty list,
		// and does not stop these next two steps.
		updateMaxLogins();
		resetEmailFields();
	}

	public void updateUsersList() {
		// Rebuilds from scratch: clear, then append each user in the username order the query
		// returns. On an SQLException, SystemAdmin.getUsers shows the error and returns an empty
		// array, so the list ends empty. SystemAdmin.onEditorSave calls this after each saved
		// edit.
		usersList.getModel().clear();
		for(User user : systemAdmin.getUsers()) {
			usersList.getModel().addElement(user);
		}
	}
	
	/**
	 * Adds the given editor panel view to the bottom half of the split pane
	 * on the right half of the view
	 * @param editorPanelView The editor to display (if null, then this hides the
	 * 		editor)
	 */
	public void setEditorView(EditorPanelView editorPanelView) {
		// Null removes the bottom component, leaving only the tools panel; SystemAdmin.start takes
		// this path through setEditor(null), so no editor shows at first.
		verticalSplitPane.setBottomComponent(editorPanelView);
	}
	
	// Variables declaration
    private JSplitPane primarySplitPane;
    private JPanel usersPanel;
    /**
     * Its selection drives the editor pane; its model is rebuilt by updateUsersList.
     */
    private EntityList<User> usersList;
    private JScrollPane usersScrollPane;
    private JButton newUserButton;
    private JSplitPane verticalSplitPane;
    private JPanel toolsPanel;
    private JTextField emailProtocolTextField;
    private JTextField emailServerTextField;
    private JLabel maximumLoginsLabel;
    private JLabel systemEmailSettingsLabel;
    private JLabel loginSettingsLabel;
    private JSpinner maximumLoginsSpinner;
    private JButton emailApplyButton;
    private JLabel emailFromLabel;
    private JLabel emailProtocolLabel;
    private JTextField emailFromTextField;
    private JLabel emailUsernameLabel;
    private JTextField emailUsernameTextField;
    private JLabel emailPasswordLabel;
    /**
     * Shows the stored mail password masked and hands it back as a char array.
     */
    private JPasswordField emailPasswordField;
	private JLabel emailServerLabel;
    private JButton emailCancelButton;
	private JSeparator systemEmailSettingsSeparator;
	private JSeparator loginSettingsSeparator;
    // End of variables declaration

    private void initComponents() {
        primarySplitPane = new JSplitPane();
        usersPanel = new JPanel();
        usersScrollPane = new JScrollPane();
        usersList = new EntityList<User>();
        newUserButton = new JButton();
        verticalSplitPane = new JSplitPane();
        toolsPanel = new JPanel();

        // An explicit preferred size takes precedence over the one GroupLayout would compute from
        // the 900 by 623 sizes set at the end.
        setPreferredSize(new Dimension(900, 600));
        // The users pane starts 250 pixels wide, and the one-touch arrows let it be collapsed.
        primarySplitPane.setDividerLocation(250);
        primarySplitPane.setOneTouchExpandable(true);

        usersPanel.setBorder(BorderFactory.createTitledBorder("All Users"));

        usersList.setVisibleRowCount(25);
        usersScrollPane.setViewportView(usersList);

        newUserButton.setText("New User");

        GroupLayout usersPanelLayout = new GroupLayout(usersPanel);
        usersPanel.setLayout(usersPanelLayout);
        // Horizontally the scroll pane stretches to the panel width (preferred 234), while the New
        // User button keeps its own width at the left with a growing gap after it; vertically the
        // list takes all spare height and the button sits below it.
        usersPanelLayout.setHorizontalGroup(
            usersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(usersScrollPane, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
            .addGroup(usersPanelLayout.createSequentialGroup()
                .addComponent(newUserButton)
                .addContainerGap(155, Short.MAX_VALUE))
        );
        usersPanelLayout.setVerticalGroup(
            usersPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, usersPanelLayout.createSequentialGroup()
                .addComponent(usersScrollPane, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newUserButton))
        );

        primarySplitPane.setLeftComponent(usersPanel);

        // Resize weight 1.0 gives all extra or lost height to the top tools panel, so the editor
        // pane below keeps its height when the window is resized.
        verticalSplitPane.setDividerLocation(600);
        verticalSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        verticalSplitPane.setResizeWeight(1.0);
        verticalSplitPane.setOneTouchExpandable(true);
        
        loginSettingsLabel = new JLabel();
        loginSettingsSeparator = new JSeparator();
        maximumLoginsLabel = new JLabel();
        maximumLoginsSpinner = new JSpinner();
        systemEmailSettingsLabel = new JLabel();
        systemEmailSettingsSeparator = new JSeparator();
        emailProtocolLabel = new JLabel();
        emailServerLabel = new JLabel();
        emailFromLabel = new JLabel();
        emailUsernameLabel = new JLabel();
        emailPasswordLabel = new JLabel();
        emailProtocolTextField = new JTextField();
        emailServerTextField = new JTextField();
        emailFromTextField = new JTextField();
        emailUsernameTextField = new JTextField();
        emailPasswordField = new JPasswordField();
        emailApplyButton = new JButton();
        emailCancelButton = new JButton();
        
        // Tahoma at 16 points marks the two section headings; if that font is not installed, Java
        // substitutes a default font.
        loginSettingsLabel.setFont(new Font("Tahoma", Font.PLAIN, 16)); // NOI18N
        loginSettingsLabel.setText("Login Settings");

        maximumLoginsLabel.setText("Maximum Login Attempts (0 for unlimited)");
        
        systemEmailSettingsLabel.setFont(new Font("Tahoma", Font.PLAIN, 16)); // NOI18N
        systemEmailSettingsLabel.setText("Outgoing Email Settings");
        
        emailProtocolLabel.setText("Protocol");
        emailProtocolLabel.setToolTipText("For example, smtp");
        
        emailProtocolTextField.setToolTipText("For example, smtp");

        emailServerLabel.setText("Server");
        emailServerLabel.setToolTipText("For example, smtp.yourdomain.com");
        
        emailServerTextField.setToolTipText("For example, smtp.yourdomain.com");

        emailFromLabel.setText("Sender name");
        emailFromLabel.setToolTipText("For example, WPI Suite Administrator");
        
        emailFromTextField.setToolTipText("For example, WPI Suite Administrator");

        emailUsernameLabel.setText("Username");
        emailUsernameLabel.setToolTipText("For example, wpisuiteadmin@yourdomain.com");
        
        emailUsernameTextField.setToolTipText("For example, wpisuiteadmin@yourdomain.com");

        emailPasswordLabel.setText("Password");
        emailPasswordLabel.setToolTipText("For example, swordfish");

        emailPasswordField.setToolTipText("For example, swordfish");
        
        emailApplyButton.setText("Apply");

        emailCancelButton.setText("Cancel");
        
        GroupLayout toolsPanelLayout = new GroupLayout(toolsPanel);
        toolsPanel.setLayout(toolsPanelLayout);
        // The label column is a non-resizable parallel group whose labels may grow without limit,
        // so each label takes the widest label's width and all five fields start at the same x;
        // the settings rows are indented 10 pixels under their headings.
        toolsPanelLayout.setHorizontalGroup(
            toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(systemEmailSettingsSeparator, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
                    .addGroup(toolsPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(maximumLoginsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(maximumLoginsSpinner, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE))
                    .addComponent(loginSettingsSeparator, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
                    .addComponent(loginSettingsLabel, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE)
                    .addComponent(systemEmailSettingsLabel)
                    .addGroup(toolsPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(toolsPanelLayout.createSequentialGroup()
                                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(emailServerLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(emailFromLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(emailPasswordLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(emailUsernameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(emailProtocolLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(emailServerTextField, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                                    .addComponent(emailFromTextField, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                                    .addComponent(emailUsernameTextField, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                                    .addComponent(emailPasswordField, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)
                                    .addComponent(emailProtocolTextField, GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE)))
                            .addGroup(toolsPanelLayout.createSequentialGroup()
                                .addComponent(emailApplyButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(emailCancelButton)))))
                .addContainerGap())
        );
        // Each label and its field share a baseline group so their text lines up; 18 pixels
        // separate the login and mail sections, and the trailing container gap takes spare height
        // so the controls stay at the top.
        toolsPanelLayout.setVerticalGroup(
            toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(toolsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(loginSettingsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(loginSettingsSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(maximumLoginsLabel)
                    .addComponent(maximumLoginsSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(systemEmailSettingsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(systemEmailSettingsSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailProtocolLabel)
                    .addComponent(emailProtocolTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailServerLabel)
                    .addComponent(emailServerTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailFromLabel)
                    .addComponent(emailFromTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailUsernameLabel)
                    .addComponent(emailUsernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailPasswordLabel)
                    .addComponent(emailPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(toolsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(emailApplyButton)
                    .addComponent(emailCancelButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The tools panel stays the top component; only the bottom is swapped, by setEditorView.
        verticalSplitPane.setTopComponent(toolsPanel);

        primarySplitPane.setRightComponent(verticalSplitPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The outer split pane fills the whole view in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(primarySplitPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(primarySplitPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
        );
    }
}
