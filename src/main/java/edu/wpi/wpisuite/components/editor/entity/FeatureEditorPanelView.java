/*
 * Builds the form for editing a Feature: a header, a title field, a description area, owner and
 * release combo boxes with a Claim button, and Action, Delete and Cancel buttons. initComponents
 * creates the widgets and places them with a GroupLayout. registerComponents binds each widget to
 * the property names FeatureEditor reads and writes ("header", "title", "description", "owner",
 * "release", "claimOwnership"), mostly as a label and field pair. The constructor then adds list
 * renderers and icons to widgets that already exist.
 */
package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityComboBox;
import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.EntityListCellRenderer;
import edu.wpi.wpisuite.components.editor.DefaultEntityEditorPanelView;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;

public class FeatureEditorPanelView extends DefaultEntityEditorPanelView {
    
    /**
     * This field has an initializer, so it is assigned only after the superclass constructor
     * returns; the widget fields below have none, so values stored in them during super(editor)
     * are not reset.
     */
    EntityIconSet icons = new EntityIconSet();
    private javax.swing.JLabel descriptionLabel;
    private javax.swing.JTextArea descriptionTextArea;
    private javax.swing.JLabel featureHeaderLabel;
    private javax.swing.JSeparator headerSeparator;
    private javax.swing.JButton ownerClaimButton;
    private javax.swing.JLabel ownerLabel;
    private EntityComboBox<User> ownerComboBox;
    private javax.swing.JLabel releaseLabel;
    private EntityComboBox<Release> releaseComboBox;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JScrollPane titleScrollPane;
    private javax.swing.JTextField titleTextField;
    
    public FeatureEditorPanelView(FeatureEditor editor) {
        super(editor);
        // The combo boxes and labels must already exist at this point; the constructor does not
        // create them itself.
        ownerComboBox.setRenderer(new EntityListCellRenderer());
        releaseComboBox.setRenderer(new EntityListCellRenderer());

        releaseLabel.setIcon(icons.getReleaseIcon(EntityIconSet.IconType.DEFAULT));
        ownerLabel.setIcon(icons.getUserIcon(EntityIconSet.IconType.DEFAULT));
    }
    
    @Override
    protected void registerComponents() {
        // "header" and "claimOwnership" are registered with a single component each, while the
        // other keys pair a label with its input field. The key strings must match the names
        // FeatureEditor uses.
        registerComponent("header", featureHeaderLabel);
        registerComponent("title", titleLabel, titleTextField);
        registerComponent("description", descriptionLabel, descriptionTextArea);
        registerComponent("owner", ownerLabel, ownerComboBox);
        registerComponent("release", releaseLabel, releaseComboBox);
        registerComponent("claimOwnership", ownerClaimButton);
    }

    @Override
    protected void initComponents() {

        // cancelButton, actionButton and deleteButton are not declared in this class; they are
        // inherited fields that are created here.
        featureHeaderLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();
        titleTextField = new javax.swing.JTextField();
        descriptionLabel = new javax.swing.JLabel();
        // Despite its name, titleScrollPane wraps descriptionTextArea, not the title field.
        titleScrollPane = new javax.swing.JScrollPane();
        descriptionTextArea = new javax.swing.JTextArea();
        cancelButton = new javax.swing.JButton();
        actionButton = new javax.swing.JButton();
        headerSeparator = new javax.swing.JSeparator();
        ownerComboBox = new EntityComboBox<User>();
        ownerClaimButton = new javax.swing.JButton();
        ownerLabel = new javax.swing.JLabel();
        releaseComboBox = new EntityComboBox<Release>();
        releaseLabel = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();

        // A 16-point plain font makes the header larger than the field labels.
        featureHeaderLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        featureHeaderLabel.setText("Feature");

        titleLabel.setText("Title:");

        descriptionLabel.setText("Description:");

        releaseLabel.setText("Release:");

        // One column and one row keep the area's own preferred size small, so the scroll pane and
        // layout decide its size. Line wrap breaks long text at the visible width instead of
        // scrolling sideways.
        descriptionTextArea.setColumns(1);
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setRows(1);
        titleScrollPane.setViewportView(descriptionTextArea);

        cancelButton.setText("Cancel");

        actionButton.setText("Action");

        // Keeps the owner box at least 100 by 20 pixels.
        ownerComboBox.setMinimumSize(new java.awt.Dimension(100, 20));

        ownerClaimButton.setText("Claim");

        ownerLabel.setText("Owner:");

        deleteButton.setText("Delete");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the button row is pushed right by a leading gap of at least 372 pixels
        // that can grow without limit. The header, title field and description pane prefer 573
        // pixels between container gaps and stretch. The separator prefers 593 pixels and runs
        // edge to edge with no gaps. Each lone label is followed by a trailing gap of at least 526
        // pixels that absorbs the extra width. In the last row, the release box prefers 392 pixels
        // and stretches, the owner box is fixed at 112, and the Claim button follows.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(372, Short.MAX_VALUE)
                .addComponent(actionButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(deleteButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(featureHeaderLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(headerSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 593, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(descriptionLabel)
                .addContainerGap(526, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleLabel)
                .addContainerGap(526, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(titleTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(releaseComboBox, javax.swing.GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED))
                    .addComponent(releaseLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(ownerComboBox, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 112, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(ownerLabel, javax.swing.GroupLayout.Alignment.LEADING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ownerClaimButton)
                .addContainerGap())
        );
        // Vertically, the form stacks the header, the separator, the title label and a title field
        // 20 pixels high. Next come the release and owner labels on one baseline, then both combo
        // boxes with the Claim button. The description label is 14 pixels high and the description
        // pane prefers 141 pixels; the pane is the only row set to grow with Short.MAX_VALUE, so
        // it takes the extra height. The last row holds Cancel (23 pixels high), Delete and Action
        // on one baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(featureHeaderLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(headerSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(titleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(titleTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(releaseLabel)
                    .addComponent(ownerLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ownerClaimButton)
                    .addComponent(ownerComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(releaseComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(descriptionLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 14, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(titleScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 141, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(deleteButton)
                    .addComponent(actionButton))
                .addContainerGap())
        );
    }

}
