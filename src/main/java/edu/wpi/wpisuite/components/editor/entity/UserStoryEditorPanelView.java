/*
 * Builds the Swing form that UserStoryEditor passes to its Editor base. initComponents creates the
 * labels, text fields, combo boxes and buttons and places them with GroupLayout;
 * registerComponents publishes them under property names; the constructor then adds word wrap,
 * list renderers and icons. The editor reads and writes every field only through those names, such
 * as "title", "owner" and "iteration", so each string here must match the one UserStoryEditor uses
 * exactly.
 */
package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityComboBox;
import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.EntityListCellRenderer;
import edu.wpi.wpisuite.components.IterationComboBoxModel;
import edu.wpi.wpisuite.components.ObjectComboBox;
import edu.wpi.wpisuite.components.ObjectComboBoxModel;
import edu.wpi.wpisuite.components.editor.DefaultEntityEditorPanelView;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class UserStoryEditorPanelView extends DefaultEntityEditorPanelView {

	/**
	 * Instance field initializers run only after super(editor) returns, so icons is ready in the
	 * constructor body but not in anything the base constructor calls; here it is used only in the
	 * constructor.
	 */
	EntityIconSet icons = new EntityIconSet();

	/**
	 * The component fields carry no initializer because in Java one would run after super(editor)
	 * returns and overwrite any component already assigned by then.
	 */
	private JLabel actualUnitsLabel;
	private JTextField actualUnitsTextField;
	private JLabel descriptionLabel;
	private JScrollPane descriptionScrollPane;
	private JTextArea descriptionTextArea;
	private JLabel estimatedUnitsLabel;
	private JTextField estimatedUnitsTextField;
	private JSeparator headerSeparator;
	private EntityComboBox<Iteration> iterationComboBox;
	private JLabel iterationLabel;
	private JButton ownerClaimButton;
	private JLabel ownerLabel;
	private EntityComboBox<User> ownerComboBox;
	private JLabel statusLabel;
	private ObjectComboBox statusComboBox;
	private JLabel titleLabel;
	private JTextField titleTextField;
	private JLabel userStoryHeaderLabel;

	/**
	 * Create the panel.
	 */
	public UserStoryEditorPanelView(UserStoryEditor editor) {
		// The constructor uses descriptionTextArea and the combo boxes right after super(editor),
		// so initComponents must already have created them before the base constructor returns.
		super(editor);

		// Wrapping at word boundaries keeps long descriptions within the visible width of the
		// scroll pane instead of needing horizontal scrolling.
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true); 	

		// The editor fills these lists with User and Iteration objects, the owner list starting
		// with a null entry for no owner, and this renderer draws their entries.
		ownerComboBox.setRenderer(new EntityListCellRenderer());
		iterationComboBox.setRenderer(new EntityListCellRenderer());

		// The icons mark the two inputs that hold entities rather than plain text or numbers.
		ownerLabel.setIcon(icons.getUserIcon(EntityIconSet.IconType.DEFAULT));
		iterationLabel.setIcon(icons.getIterationIcon(EntityIconSet.IconType.DEFAULT));
	}

	@Override
	public void registerComponents() {
		// Each string is a property name UserStoryEditor passes to setProperty,
		// setPropertyOptions, setPropertyIcon or setPropertyEnabled. "header" holds only the
		// label, whose text and icon the editor replaces; "claimOwnership" holds only the Claim
		// button, which validateClaimable disables when the shown owner is the current user.
		registerComponent("header", userStoryHeaderLabel);
		registerComponent("title", titleLabel, titleTextField);
		registerComponent("description", descriptionLabel, descriptionTextArea);
		registerComponent("status", statusLabel, statusComboBox);
		registerComponent("actualUnits", actualUnitsLabel, actualUnitsTextField);
		registerComponent("estimatedUnits", estimatedUnitsLabel, estimatedUnitsTextField);
		registerComponent("owner", ownerLabel, ownerComboBox);
		registerComponent("iteration", iterationLabel, iterationComboBox);
		registerComponent("claimOwnership", ownerClaimButton);	
	}

	@Override
	protected void initComponents() {
		// cancelButton, actionButton and deleteButton are fields inherited from the base view but
		// are created and placed here like the rest.
		userStoryHeaderLabel = new JLabel();
		headerSeparator = new JSeparator();
		titleLabel = new JLabel();
		titleTextField = new JTextField();
		statusLabel = new JLabel();
		statusComboBox = new ObjectComboBox();
		cancelButton = new JButton();
		actionButton = new JButton();
		descriptionLabel = new JLabel();
		descriptionScrollPane = new JScrollPane();
		descriptionTextArea = new JTextArea();
		actualUnitsTextField = new JTextField();
		iterationComboBox = new EntityComboBox<Iteration>();
		estimatedUnitsTextField = new JTextField();
		iterationLabel = new JLabel();
		ownerLabel = new JLabel();
		estimatedUnitsLabel = new JLabel();
		actualUnitsLabel = new JLabel();
		ownerComboBox = new EntityComboBox<User>();
		ownerClaimButton = new JButton();
		deleteButton = new JButton();
		
		// This default text is replaced as soon as the editor sets the "header" property, for
		// example to "New User Story" in create mode.
		userStoryHeaderLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
		userStoryHeaderLabel.setText("User Story");
		
		titleLabel.setText("Title:");
		
		statusLabel.setText("Status:");
		
		// The status list offers the UserStory.Status constants; the editor casts the selected
		// item back to UserStory.Status and selects OPEN for a new story.
		statusComboBox.setModel(new ObjectComboBoxModel(UserStory.Status.values()));
		
		cancelButton.setText("Cancel");
		
		actionButton.setText("Action");
		
		descriptionLabel.setText("Description:");
		
		descriptionTextArea.setColumns(20);
		descriptionTextArea.setRows(2);
		descriptionScrollPane.setViewportView(descriptionTextArea);
		
		iterationLabel.setText("Iteration:");
		
		// The editor replaces these options with the current project's iterations, or none without
		// a project, each time the active project changes.
		iterationComboBox.setModel(new IterationComboBoxModel());
		
		ownerLabel.setText("Owner:");
		
		estimatedUnitsLabel.setText("Est. Units:");
		
		actualUnitsLabel.setText("Actual Units:");
		
		// Keeps the owner list at least 100 by 20 pixels when the owner column is squeezed.
		ownerComboBox.setMinimumSize(new Dimension(100, 20));
		
		ownerClaimButton.setText("Claim");
		
		deleteButton.setText("Delete");
		
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		
		// Header, separator, description label and description pane each span the width; the
		// button row is right-aligned; one block puts the title field beside a fixed iteration
		// column (the group marked false does not resize) and the status, unit and owner inputs
		// below. Members with maximum Short.MAX_VALUE take extra width, while those given
		// PREFERRED_SIZE as minimum and maximum stay fixed, such as the 60- and 61-pixel unit
		// fields and the 130-pixel iteration list. The gap before the buttons prefers 467 pixels
		// and stretches, so widening the panel by 100 pixels shifts Action, Delete and Cancel
		// right rather than resizing them.
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(userStoryHeaderLabel, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
					.addContainerGap())
				.addComponent(headerSeparator, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap(467, Short.MAX_VALUE)
					.addComponent(actionButton)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(deleteButton)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(cancelButton)
					.addContainerGap())
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(descriptionLabel)
					.addContainerGap(621, Short.MAX_VALUE))
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE)
					.addContainerGap())
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addComponent(statusComboBox, GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
										.addComponent(statusLabel))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addComponent(estimatedUnitsTextField, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addComponent(estimatedUnitsLabel))
									.addPreferredGap(ComponentPlacement.RELATED)
									.addGroup(layout.createParallelGroup(Alignment.LEADING)
										.addComponent(actualUnitsLabel)
										.addComponent(actualUnitsTextField, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE)))
								.addComponent(titleLabel))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
								.addComponent(ownerLabel)
								.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
									.addComponent(ownerComboBox, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
									.addPreferredGap(ComponentPlacement.RELATED)
									.addComponent(ownerClaimButton)))
							.addContainerGap())
						.addGroup(layout.createSequentialGroup()
							.addComponent(titleTextField, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
								.addGroup(layout.createSequentialGroup()
									.addComponent(iterationLabel)
									.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
									.addComponent(iterationComboBox, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED)))
							.addGap(10, 10, 10))))
		);
		
		// From top to bottom: header, separator, title and iteration labels, their inputs, status,
		// unit and owner labels, their inputs, description label, description pane and button row.
		// Baseline groups line up the text of each row; the description pane prefers 108 pixels
		// and, with maximum Short.MAX_VALUE, takes the extra height when the panel grows taller.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(userStoryHeaderLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(headerSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(iterationLabel)
						.addComponent(titleLabel))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(titleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(iterationComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(estimatedUnitsLabel)
						.addComponent(actualUnitsLabel)
						.addComponent(statusLabel)
						.addComponent(ownerLabel))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(statusComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(actualUnitsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(estimatedUnitsTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(ownerComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(ownerClaimButton))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(descriptionLabel)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(deleteButton)
						.addComponent(actionButton))
					.addContainerGap())
		);
	}

}
