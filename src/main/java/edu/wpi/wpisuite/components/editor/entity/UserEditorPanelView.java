/*
 * Builds the Swing form that UserEditor drives: a titled panel holding text fields for username,
 * first name, last name and e-mail address, an account-locked check box, a privileges combo box,
 * and Apply, Delete and Cancel buttons. initComponents creates and lays out the components.
 * registerComponents first gives the combo box its Boolean mapping and then binds each label and
 * input under the property key that UserEditor reads and writes, so the two classes share those
 * key strings. Some field names differ from the text their labels show, so go by the label texts
 * to tell which input a label belongs to.
 */
package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.MappedComboBox;
import edu.wpi.wpisuite.components.MappedComboBoxModel;
import edu.wpi.wpisuite.components.editor.DefaultEntityEditorPanelView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Editor view for the user editor.
 *
 * @see edu.wpi.wpisuite.components.editor.Editor
 * @see edu.wpi.wpisuite.components.editor.EditorView
 */
public class UserEditorPanelView extends DefaultEntityEditorPanelView {

    /**
     * Creates new form UserEditorPanelView
     */
    public UserEditorPanelView(UserEditor editor) {
        super(editor);
    }

    /**
     * @see edu.wpi.wpisuite.components.editor.EditorView#registerComponents()
     */
    @Override
    public void registerComponents() {
        // This must come after initComponents has created privilegesComboBox, since setModel is
        // called on that field and a null field would throw NullPointerException. It must also
        // come before the combo box is registered under "isAdmin".
        setPrivilegesModel();
        
        // Registe all the components
        registerComponent("username", usernameLabel, usernameTextField);
        // UserEditor casts each of these four keys to String in validateProperty and saveUser and
        // rejects an empty string for each, so they must stay bound to text inputs.
        registerComponent("firstName", emailLabel, firstNameTextField);
        registerComponent("lastName", lastNameLabel, lastNameTextField);
        // Each property takes the label that shows its name: emailLabel reads "First Name".
        registerComponent("emailAddress", firstNameLabel, emailAddressTextField);
        // UserEditor writes a boolean to this key, and saveUser casts the value it reads back to
        // Boolean.
        registerComponent("isLocked", accountLockedLabel, accountLockedCheckBox);
        // When the shown user equals the container's current user, UserEditor disables this key
        // with setPropertyEnabled, so that user cannot change their own privileges here.
        registerComponent("isAdmin", privilegesLabel, privilegesComboBox);
    }

    /**
     * Sets the privileges model for the combo box.
     */
    private void setPrivilegesModel() {
        // Each mapping pairs a Boolean with a label: false with "Default User" and true with
        // "Administrator". For example, setUser with an admin user sets isAdmin to true, which
        // pairs with "Administrator".
        List<MappedComboBoxModel.Mapping<Boolean>> mappings =
                new ArrayList<MappedComboBoxModel.Mapping<Boolean>>();

        mappings.add(new MappedComboBoxModel.Mapping<Boolean>(false, "Default User"));
        mappings.add(new MappedComboBoxModel.Mapping<Boolean>(true, "Administrator"));

        privilegesComboBox.setModel(new MappedComboBoxModel<Boolean>(mappings));
    }

    /**
     * Creates the form components and lays them out.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    @Override
    protected void initComponents() {

        // Every component, including infoPanel that holds the others, is created first because
        // both layouts below refer to all of them.
        infoPanel = new JPanel();
        usernameLabel = new JLabel();
        usernameTextField = new JFormattedTextField();
        emailLabel = new JLabel();
        firstNameTextField = new JFormattedTextField();
        lastNameLabel = new JLabel();
        firstNameLabel = new JLabel();
        privilegesLabel = new JLabel();
        // The combo box gets its Boolean mappings only later, when registerComponents calls
        // setPrivilegesModel.
        privilegesComboBox = new MappedComboBox<Boolean>();
        emailAddressTextField = new JFormattedTextField();
        lastNameTextField = new JFormattedTextField();
        actionButton = new JButton();
        cancelButton = new JButton();
        deleteButton = new JButton();
        accountLockedCheckBox = new JCheckBox();
        accountLockedLabel = new JLabel();

        // The titled border names the form; unlike the release view, there is no separate header
        // label.
        infoPanel.setBorder(BorderFactory.createTitledBorder("User"));

        usernameLabel.setText("Username");

        emailLabel.setText("First Name");

        lastNameLabel.setText("Last Name");

        // This label sits above emailAddressTextField in both layouts, whatever its field name
        // says.
        firstNameLabel.setText("E-Mail Address");

        privilegesLabel.setText("Account Privileges");

        // UserEditor maps the "action" command to createUser in CREATE mode and saveUser in EDIT
        // mode; in SHOW mode it does nothing.
        actionButton.setText("Apply");

        cancelButton.setText("Cancel");

        // The "delete" command asks for confirmation, removes the ProjectMember rows found by
        // memberID and then the user itself, and closes the editor.
        deleteButton.setText("Delete");

        accountLockedLabel.setText("Account Locked");

        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        // The form has three columns. Username and first name sit on the left, where the group is
        // created non-resizable (false) and stays at its preferred width around the 213 default.
        // Last name and e-mail sit in the middle at a default of 225, with room to grow.
        // Privileges and account lock sit on the right. The buttons are right-aligned in the order
        // Apply, Delete, Cancel.
        infoPanelLayout.setHorizontalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(infoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(infoPanelLayout.createSequentialGroup()
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(usernameLabel)
                            .addComponent(emailLabel)
                            .addComponent(usernameTextField, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                            .addComponent(firstNameTextField))
                        .addGap(18, 18, 18)
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(infoPanelLayout.createSequentialGroup()
                                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(lastNameLabel)
                                    .addComponent(lastNameTextField, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE)
                                    .addComponent(emailAddressTextField, GroupLayout.DEFAULT_SIZE, 225, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 18, GroupLayout.PREFERRED_SIZE)
                                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(privilegesLabel)
                                        .addComponent(privilegesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(infoPanelLayout.createSequentialGroup()
                                        .addComponent(accountLockedLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(accountLockedCheckBox))))
                            .addComponent(firstNameLabel)))
                    .addGroup(GroupLayout.Alignment.TRAILING, infoPanelLayout.createSequentialGroup()
                        .addComponent(actionButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        // Two rows of labels over inputs. The first row is usernameLabel and the label reading
        // "E-Mail Address", over the username and e-mail fields, with the lock label and check box
        // beside them. The second row is the first name, last name and privileges labels over
        // their inputs. The combo box is placed 20 pixels down to line up with the fields, and the
        // one stretchable gap before the buttons keeps them at the bottom.
        infoPanelLayout.setVerticalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(infoPanelLayout.createSequentialGroup()
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(infoPanelLayout.createSequentialGroup()
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(usernameLabel)
                            .addComponent(firstNameLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(emailAddressTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(accountLockedLabel)))
                    .addComponent(accountLockedCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(infoPanelLayout.createSequentialGroup()
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(emailLabel)
                            .addComponent(lastNameLabel)
                            .addComponent(privilegesLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(firstNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lastNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(infoPanelLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(privilegesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteButton)
                    .addComponent(cancelButton)
                    .addComponent(actionButton))
                .addContainerGap())
        );

        // The outer layout lets infoPanel fill the whole view in both directions, so resizing the
        // view reaches the inner layout.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(infoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(infoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox accountLockedCheckBox;
    private JLabel accountLockedLabel;
    private JFormattedTextField emailAddressTextField;
    private JLabel emailLabel;
    private JLabel firstNameLabel;
    private JFormattedTextField firstNameTextField;
    private JPanel infoPanel;
    private JLabel lastNameLabel;
    private JFormattedTextField lastNameTextField;
    /**
     * Typed to Boolean to match the isAdmin value that UserEditor writes and that saveUser casts
     * to Boolean.
     */
    private MappedComboBox<Boolean> privilegesComboBox;
    private JLabel privilegesLabel;
    private JLabel usernameLabel;
    private JFormattedTextField usernameTextField;
    // End of variables declaration//GEN-END:variables
}
