/*
 * Builds the Requirements Manager screen as four titled columns (backlog table, iteration list
 * over the chosen iteration's stories, release list, feature list) above an editor area in a
 * vertical split. Choosing an entry in any list or table passes the entity, with the user's read,
 * create and edit permissions for its kind, to the manager, which sends editors back through
 * changeEntityEditorView. Creating, deleting and dragging stories go through the manager classes
 * and then fire a PROJECT state change. The listener registered in the constructor answers each
 * PROJECT event with updateAllComponents, which rebuilds every list while the loading flag mutes
 * the selection listeners.
 */
package valleria;

import edu.wpi.wpisuite.components.EntityList;
import edu.wpi.wpisuite.components.EntityListModel;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.components.transfer.UserStoryTableModel;
import edu.wpi.wpisuite.components.transfer.UserStoryTableTransferHandler;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.data.funcs.FeatureManager;
import edu.wpi.wpisuite.data.funcs.ReleaseManager;
import edu.wpi.wpisuite.data.funcs.UserManager;
import edu.wpi.wpisuite.data.funcs.UserStoryManager;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.java.ao.Entity;

/**
 * The Requirements Manager's screen: the backlog, the iterations with the chosen iteration's
 * stories, the releases and the features of the active project, with the editor of the chosen
 * entity below them.
 */
@SuppressWarnings("serial")
public class RequirementsManagerView extends ModuleView {

	/**
	 * The module this view belongs to; it supplies the active state, the backlog and lists, and
	 * opens and closes editors.
	 */
	private RequirementsManager manager;
	/**
	 * Project the lists were last built for; updateAllComponents compares it by reference, and a
	 * different project closes the open editor.
	 */
	private Project loadedProject;
	/**
	 * True only while updateAllComponents rebuilds the lists, so the selection events caused by
	 * clearing and reselecting open no editor.
	 */
	private boolean loading;

	private UserStoryTableModel backlogModel = new UserStoryTableModel();
	private JTable backlogTable = new JTable(backlogModel);
	private EntityList<Iteration> iterationList = new EntityList<Iteration>();
	/**
	 * Holds only the stories of the iteration chosen in iterationList; showIterationStories
	 * refills it.
	 */
	private UserStoryTableModel iterationStoriesModel = new UserStoryTableModel();
	private JTable iterationStoriesTable = new JTable(iterationStoriesModel);
	private EntityList<Release> releaseList = new EntityList<Release>();
	private EntityList<Feature> featureList = new EntityList<Feature>();
	/**
	 * Holds at most one editor at a time; changeEntityEditorView replaces its content.
	 */
	private JPanel editorArea = new JPanel(new BorderLayout());

	private EntityPopupMenu userStoryPopup;
	private EntityPopupMenu iterationPopup;
	private EntityPopupMenu releasePopup;
	private EntityPopupMenu featurePopup;
	/**
	 * Story under the mouse when the story popup was last opened on a table, or null if it opened
	 * below the last row; the story popup's Delete acts on this, not on the table selection.
	 */
	private UserStory popupStory;

	public RequirementsManagerView(RequirementsManager manager) {
		super(manager, new ImageIcon("resources/OtherIcons/RequirementsManager.PNG"));
		this.manager = manager;
		iterationList.setModel(new IterationsListModel());
		releaseList.setModel(new ReleaseListModel());
		featureList.setModel(new EntityListModel<Feature>());
		// initPopups must run before initTables, because initTables hands userStoryPopup to
		// popupOpener, which would otherwise capture null.
		initPopups();
		initTables();
		initListeners();
		initLayout();
		// Every PROJECT event, including the ones this view fires after drops and deletions,
		// rebuilds the whole view; other event types are ignored here.
		manager.getState().registerListener(new ActiveStateListener() {
			@Override
			public void stateChange(ActiveStateEvent evt) {
				if (evt.getType() == ActiveStateEvent.ActiveStateEventType.PROJECT) {
					updateAllComponents();
				}
			}
		});
	}

	private void initLayout() {
		// Two equal rows: the iteration list on top and the chosen iteration's stories below it.
		JPanel iterationsPanel = new JPanel(new GridLayout(2, 1));
		iterationsPanel.add(new JScrollPane(iterationList));
		iterationsPanel.add(new JScrollPane(iterationStoriesTable));

		// Four equal columns with 5 pixel gaps between them.
		JPanel lists = new JPanel(new GridLayout(1, 4, 5, 5));
		lists.add(titled("Backlog", new JScrollPane(backlogTable)));
		lists.add(titled("Iterations", iterationsPanel));
		lists.add(titled("Releases", new JScrollPane(releaseList)));
		lists.add(titled("Features", new JScrollPane(featureList)));
		// With no preferred height of their own the lists take the resize weight's 40 % of the
		// height and the editor area the rest, however tall the window is when first laid out.
		lists.setPreferredSize(new Dimension());

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, lists, new JScrollPane(editorArea));
		splitPane.setResizeWeight(0.4);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	private static JPanel titled(String title, JComponent content) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(content, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Both story tables draw with the story renderer, and stories dragged between them get the
	 * iteration of the table they are dropped on.
	 */
	private void initTables() {
		// The loop variable is final so each transfer handler can tell which of the two tables
		// received the drop.
		for (final JTable table : Arrays.asList(backlogTable, iterationStoriesTable)) {
			table.setDefaultRenderer(Object.class, new UserStoryTableCellRenderer());
			table.setFillsViewportHeight(true);
			table.setDragEnabled(true);
			table.setDropMode(DropMode.INSERT_ROWS);
			table.setTransferHandler(new UserStoryTableTransferHandler<UserStory>(UserStory.class) {
				@Override
				public void postImport(JComponent component, java.util.List<UserStory> data) {
					// A drop on the backlog table leaves target null, so each dropped story is
					// given a null iteration.
					Iteration target = null;
					if (table == iterationStoriesTable) {
						target = iterationList.getSelectedEntity();
						// A drop on the iteration stories table with no iteration chosen changes
						// nothing and fires no state change.
						if (target == null) {
							return;
						}
					}
					// The try is outside the loop, so the first failing story stops the updates of
					// the stories after it; the state change below still fires so the view shows
					// what was saved.
					try {
						for (UserStory story : data) {
							UserStoryManager.updateIteration(story, target);
						}
					} catch (Exception e) {
						popErrorMessage(e);
					}
					manager.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
				}
			});
			// Both tables share one story popup; the opener records which story was under the
			// mouse in popupStory.
			table.addMouseListener(popupOpener(userStoryPopup));
		}
	}

	private void initPopups() {
		// The story popup reads popupStory when Delete is released, while the other popups use
		// their list's current selection.
		userStoryPopup = popup("User Story", UserStory.class, () -> popupStory, UserStoryManager::delete);
		// Iterations are deleted through the manager instance; the other kinds through static
		// manager methods.
		iterationPopup = popup("Iteration", Iteration.class, iterationList::getSelectedEntity, manager::deleteIteration);
		releasePopup = popup("Release", Release.class, releaseList::getSelectedEntity, ReleaseManager::delete);
		featurePopup = popup("Feature", Feature.class, featureList::getSelectedEntity, FeatureManager::delete);
		iterationList.addMouseListener(popupOpener(iterationPopup));
		releaseList.addMouseListener(popupOpener(releasePopup));
		featureList.addMouseListener(popupOpener(featurePopup));
	}

	/**
	 * Like a consumer but allowed to throw checked exceptions, so the static delete methods and
	 * manager::deleteIteration fit it.
	 */
	private interface Deletion<E> {
		void delete(E entity) throws Exception;
	}

	/**
	 * A popup whose Create opens a create editor of the kind, and whose Delete removes the chosen
	 * entity, closes its editor and reloads the screens of the project.
	 */
	private <E extends Entity> EntityPopupMenu popup(String name, Class<E> type, final Supplier<E> chosen,
			final Deletion<E> deletion) {
		// The third argument is the Delete item's handler; the Create handler comes from creator.
		return new EntityPopupMenu(name, creator(type), new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The entity is fetched at release time, so Delete acts on whatever is chosen when
				// the item is released.
				E entity = chosen.get();
				// Nothing happens when the item is disabled (see allow) or nothing is chosen.
				if (e.getComponent().isEnabled() && entity != null) {
					try {
						deletion.delete(entity);
						// The editor is closed before the refresh so it no longer shows the
						// deleted entity; on an exception neither the close nor the refresh
						// happens.
						manager.closeEditor();
						manager.getState().fireStateChange(ActiveStateEvent.ActiveStateEventType.PROJECT);
					} catch (Exception ex) {
						popErrorMessage(ex);
					}
				}
			}
		});
	}

	/**
	 * Create handler: opens a create editor for the given kind through the manager, unless the
	 * item is disabled.
	 */
	private MouseAdapter creator(final Class<? extends Entity> type) {
		return new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.getComponent().isEnabled()) {
					manager.newEntityCreator(type);
				}
			}
		};
	}

	/**
	 * Opens the popup on the popup trigger; on a story table it acts on the story under the mouse.
	 */
	private MouseAdapter popupOpener(final EntityPopupMenu popup) {
		return new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Some platforms report the popup trigger on press and others on release, so both
				// events are checked.
				open(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				open(e);
			}

			private void open(MouseEvent e) {
				if (!e.isPopupTrigger()) {
					return;
				}
				// On a story table the selection is left alone; only popupStory changes, and
				// clicking below the last row sets it to null so Delete does nothing.
				if (e.getComponent() instanceof JTable) {
					JTable table = (JTable) e.getComponent();
					// rowAtPoint returns -1 when the point lies outside every row.
					int row = table.rowAtPoint(e.getPoint());
					popupStory = row < 0 ? null : storyAt(table, row);
				} else {
					// Any other component is taken to be an EntityList, since openers are attached
					// only to the two tables and the three lists.
					EntityList<?> list = (EntityList<?>) e.getComponent();
					// locationToIndex gives the nearest cell even below the last item; for a list
					// of 3 a click under it returns 2, but the bounds check fails, so empty space
					// selects nothing.
					int row = list.locationToIndex(e.getPoint());
					if (row >= 0 && list.getCellBounds(row, row).contains(e.getPoint())) {
						// Selecting fires entitySelector, which opens the entity's editor before
						// the popup appears, and the popup then acts on that entity.
						list.setSelectedIndex(row);
					}
				}
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		};
	}

	private void initListeners() {
		backlogTable.getSelectionModel().addListSelectionListener(storySelector(backlogTable));
		iterationStoriesTable.getSelectionModel().addListSelectionListener(storySelector(iterationStoriesTable));
		iterationList.addListSelectionListener(entitySelector(iterationList, "Iteration"));
		releaseList.addListSelectionListener(entitySelector(releaseList, "Release"));
		featureList.addListSelectionListener(entitySelector(featureList, "Feature"));
		// Single selection so getSelectedEntity names one entity for editors and popups.
		iterationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		releaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		featureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	private ListSelectionListener entitySelector(final EntityList<?> list, final String kind) {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events during a rebuild or while a selection is still adjusting are ignored; for
				// the iteration list the stories table is refilled before the editor opens.
				if (!loading && !e.getValueIsAdjusting()) {
					if (list == iterationList) {
						showIterationStories();
					}
					select(list.getSelectedEntity(), kind);
				}
			}
		};
	}

	/**
	 * Converts the view row to the model row so a sorted or filtered table maps to the right
	 * story.
	 */
	private static UserStory storyAt(JTable table, int row) {
		return ((UserStoryTableModel) table.getModel()).getUserStoryAt(table.convertRowIndexToModel(row));
	}

	private ListSelectionListener storySelector(final JTable table) {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				// A cleared selection (row -1) opens nothing and leaves the current editor.
				if (!loading && !e.getValueIsAdjusting() && row >= 0) {
					select(storyAt(table, row), "UserStory");
				}
			}
		};
	}

	/**
	 * @return the current user's permissions in the active project
	 */
	private Map<String, Boolean> permissions() {
		// Looked up afresh on each call, so permissions follow the current user and project.
		return UserManager.getPermissions(manager.getState().getUser(), manager.getState().getProject());
	}

	/**
	 * @return the permissions of one kind: read, create, edit; a missing key is false
	 */
	private static boolean[] can(Map<String, Boolean> perms, String kind) {
		// For kind "Release" the keys are canReadRelease, canCreateRelease and canEditRelease;
		// index 0 is read, 1 create, 2 edit, and a null or FALSE value gives false.
		return new boolean[] { Boolean.TRUE.equals(perms.get("canRead" + kind)),
				Boolean.TRUE.equals(perms.get("canCreate" + kind)), Boolean.TRUE.equals(perms.get("canEdit" + kind)) };
	}

	private void select(Entity entity, String kind) {
		// A null entity, as after a cleared selection, leaves the editor unchanged.
		if (entity != null) {
			boolean[] can = can(permissions(), kind);
			manager.entitySelectionChange(entity, can[0], can[1], can[2]);
		}
	}

	private void showIterationStories() {
		// Cleared first, so with no iteration chosen the table stays empty.
		iterationStoriesModel.clear();
		Iteration iteration = iterationList.getSelectedEntity();
		if (iteration != null) {
			iterationStoriesModel.addUserStoryList(Arrays.asList(iteration.getUserStories()));
		}
	}

	/**
	 * Shows the entity's editor in the editor area; null empties it.
	 */
	public void changeEntityEditorView(EditorPanelView editorView) {
		// Removing everything first keeps a single editor; revalidate and repaint are needed
		// because the children changed after layout.
		editorArea.removeAll();
		if (editorView != null) {
			editorArea.add(editorView, BorderLayout.CENTER);
		}
		editorArea.revalidate();
		editorArea.repaint();
	}

	public void closeEditorView() {
		changeEntityEditorView(null);
	}

	public Editor.ConfirmResult askYesNoCancelQuestion(String title, String message) {
		return EditorPanelView.askYesNoCancelQuestion(title, message);
	}

	/**
	 * Reloads every list and table from the active project; with no project they are emptied.
	 */
	@Override
	public void updateAllComponents() {
		Project project = manager.getState().getProject();
		// Reference comparison: switching to another project or to none closes the editor, while
		// refreshes of the same project keep it open.
		if (project != loadedProject) {
			loadedProject = project;
			manager.closeEditor();
		}
		// Set before clearing so the selection events from clear and setSelectedEntity are
		// ignored; the finally resets it even if a manager call throws, otherwise every later
		// selection would be ignored.
		loading = true;
		try {
			// The choices are read before the lists are cleared so they can be reselected after
			// the rebuild.
			Iteration chosenIteration = iterationList.getSelectedEntity();
			Release chosenRelease = releaseList.getSelectedEntity();
			Feature chosenFeature = featureList.getSelectedEntity();
			backlogModel.clear();
			iterationList.clear();
			releaseList.clear();
			featureList.clear();
			if (project != null) {
				backlogModel.addUserStoryList(Arrays.asList(manager.getBacklog()));
				for (Iteration iteration : manager.getIterationList()) {
					iterationList.getModel().addElement(iteration);
				}
				for (Release release : manager.getReleaseList()) {
					releaseList.getModel().addElement(release);
				}
				for (Feature feature : project.getFeatures()) {
					featureList.getModel().addElement(feature);
				}
				iterationList.setSelectedEntity(chosenIteration);
				releaseList.setSelectedEntity(chosenRelease);
				featureList.setSelectedEntity(chosenFeature);
				// Popup permissions are only updated when there is a project; with none, the
				// popups keep their last settings.
				Map<String, Boolean> perms = permissions();
				allow(userStoryPopup, can(perms, "UserStory"));
				allow(iterationPopup, can(perms, "Iteration"));
				allow(releasePopup, can(perms, "Release"));
				allow(featurePopup, can(perms, "Feature"));
			}
			// Called directly because the iteration list's listener is muted while loading; with
			// no project it empties the stories table.
			showIterationStories();
		} finally {
			loading = false;
		}
	}

	/**
	 * Create follows the create permission and Delete follows the edit permission; read is not
	 * used for popups.
	 */
	private static void allow(EntityPopupMenu popup, boolean[] can) {
		popup.allowCreate(can[1]);
		popup.allowDelete(can[2]);
	}

	/**
	 * Add > User Story, Feature, Iteration and Release open a create editor.
	 */
	@Override
	public void initAddMenuItems() {
		// Runs from the ModuleView constructor, before this class's fields and constructor body;
		// only superclass state, such as addMenuItems and the module, is ready then.
		addMenuItems.add(addMenuItem("User Story", UserStory.class));
		addMenuItems.add(addMenuItem("Feature", Feature.class));
		addMenuItems.add(addMenuItem("Iteration", Iteration.class));
		addMenuItems.add(addMenuItem("Release", Release.class));
	}

	private JMenuItem addMenuItem(String name, final Class<? extends Entity> type) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((RequirementsManager) getModule()).newEntityCreator(type);
			}
		});
		// Each item opens a create editor of its kind through the module when chosen.
		return item;
	}
}
