/*
 * Builds the Swing form that ReleaseEditor drives: a header label over a separator, a name text
 * field, two date choosers side by side, and Action and Cancel buttons. initComponents creates and
 * lays out the components, and registerComponents binds them under the property keys that
 * ReleaseEditor reads and writes through setProperty and getProperty. The two classes share those
 * key strings, so renaming a key on one side needs the same change on the other.
 */
package edu.wpi.wpisuite.components.editor.entity;

import com.toedter.calendar.JDateChooser;

import edu.wpi.wpisuite.components.editor.DefaultEntityEditorPanelView;

import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Editor view for the release editor.
 *
 * @see edu.wpi.wpisuite.components.editor.Editor
 * @see edu.wpi.wpisuite.components.editor.EditorView
 */
public class ReleaseEditorPanelView extends DefaultEntityEditorPanelView {

    /**
     * Creates new form ReleaseEditorPanelView
     */
    public ReleaseEditorPanelView(ReleaseEditor editor) {
        // The view keeps no editor reference of its own; only the superclass constructor receives
        // it.
        super(editor);
    }

    /**
     * @see edu.wpi.wpisuite.components.editor.EditorView#registerComponents()
     */
    @Override
    public void registerComponents() {
        // Registe all the components
        registerComponent("header", headerLabel);
        // ReleaseEditor casts the "name" value to String in validateProperty and saveRelease, and
        // validateName rejects an empty string, so this key must stay bound to a text input.
        registerComponent("name", nameLabel, nameTextField);
        // Both date keys are cast to Date in validateProperty and saveRelease, so each must stay
        // bound to a JDateChooser or another input that yields a Date.
        registerComponent("expectedDate", expectedDateLabel, expectedDateChooser);
        // setNewRelease sets both date keys to null, so the choosers must accept an empty date.
        registerComponent("actualDate", actualDateLabel, actualDateChooser);
    }

    /**
     * Creates the form components and lays them out.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    @Override
    protected void initComponents() {

        // Every component is created before any is configured, because the layout groups below
        // refer to all of them.
        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        expectedDateLabel = new JLabel();
        actualDateLabel = new JLabel();
        expectedDateChooser = new JDateChooser();
        actualDateChooser = new JDateChooser();
        cancelButton = new JButton();
        actionButton = new JButton();
        deleteButton = new JButton();

        // The "Release" text is only an initial value: setRelease and setNewRelease replace it
        // through the "header" property, for example with "New Release" in CREATE mode.
        headerLabel.setFont(new Font("Tahoma", Font.PLAIN, 16)); // NOI18N
        headerLabel.setText("Release");

        nameLabel.setText("Name:");

        expectedDateLabel.setText("Expected Date:");

        actualDateLabel.setText("Actual Date:");

        cancelButton.setText("Cancel");

        // The label is generic because ReleaseEditor maps the "action" command by mode:
        // createRelease in CREATE mode, saveRelease in EDIT mode, and nothing in SHOW mode.
        actionButton.setText("Action");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The separator and name field stretch with the panel's width (defaults 452 and 432,
        // maximum Short.MAX_VALUE), while the two date choosers stay at a fixed 110 pixels side by
        // side. The trailing gaps absorb any remaining width, and the leading gap of 304 that can
        // grow pushes the buttons to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addContainerGap(382, Short.MAX_VALUE))
            .addComponent(headerSeparator, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameLabel)
                .addContainerGap(411, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(expectedDateChooser, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .addComponent(expectedDateLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(actualDateLabel)
                    .addComponent(actualDateChooser, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(216, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(304, Short.MAX_VALUE)
                .addComponent(actionButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        // Rows stack from top to bottom. The RELATED gap with a preferred size of 64 and a maximum
        // of Short.MAX_VALUE is the only stretchable gap, so extra height goes above the buttons
        // and keeps them at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headerLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(nameLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(expectedDateLabel)
                    .addComponent(actualDateLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(expectedDateChooser)
                    .addComponent(actualDateChooser))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 64, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(actionButton))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JDateChooser actualDateChooser;
    /**
     * These fields are assigned only in initComponents and passed on by registerComponents.
     */
    private JLabel actualDateLabel;
    private JLabel headerLabel;
    private JSeparator headerSeparator;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JDateChooser expectedDateChooser;
    private JLabel expectedDateLabel;
    // End of variables declaration//GEN-END:variables
}
