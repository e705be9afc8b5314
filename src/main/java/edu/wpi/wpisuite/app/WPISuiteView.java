/*
 * Builds the main window: a File, Add and View menu bar, a drag-and-drop tabbed pane in the centre
 * and the shared status bar at the bottom. Each module gets a View check box whose item listener
 * opens or closes the module's tab and puts its add-menu items into the Add menu or takes them
 * out. initializeModules clicks every check box once, so each module starts with its tab open and
 * its add items recorded in a map. showModule and hideModule depend on those maps, so
 * initializeModules must run before a project change reaches updateModulesVisibility. finishInit
 * then refreshes a module when its tab is chosen, and lets the shared state ask which module is
 * active.
 */
package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.components.DnDTabbedPane;
import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.module.ActiveStateEvent;
import edu.wpi.wpisuite.module.ActiveStateListener;
import edu.wpi.wpisuite.module.IActiveModuleController;
import edu.wpi.wpisuite.module.Module;
import edu.wpi.wpisuite.module.ModuleView;
import edu.wpi.wpisuite.module.Status;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The actual GUI content that displays
 */
public class WPISuiteView extends JFrame {
	private static final long serialVersionUID = -1170199065937769866L;
	
	/**
	 * The images are loaded once in EntityIconSet's static block, so this instance only gives
	 * access to the getters.
	 */
	private EntityIconSet icons = new EntityIconSet();
	
	private WPISuite wpiSuite;
	private JMenuBar mainMenuBar;
	private StatusBar statusBar;
	private JMenu modulesMenu;
	private JMenu addMenu;
	private JMenu fileMenu;
	private JTabbedPane tabbedPane;
	
	private Map<ModuleView, ItemListener> moduleTabAdders;
	/**
	 * Holds each module's View check box, so showModule and hideModule can show or hide that box
	 * without changing whether it is ticked.
	 */
	private Map<ModuleView, JCheckBoxMenuItem> 
		moduleViewMenuItemAssociation;
	/**
	 * Holds the add-menu items captured when a module's tab was last opened through its check box;
	 * showModule and hideModule add or remove exactly these.
	 */
	private Map<ModuleView, JMenuItem[]> 
		moduleViewAddMenuItemsAssociation;


	public WPISuiteView(WPISuite wpiSuite) {
		super("WPI Suite");
		this.wpiSuite = wpiSuite;
		setLayout(new BorderLayout());
		// addControls creates tabbedPane, addMenu and modulesMenu, which the listener below and
		// initializeModules use.
		addControls();
		setIconImage(new ImageIcon("resources/WPISuite-128x128.png").getImage());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		// register active state listener
		wpiSuite.getState().registerListener(new ActiveStateListener() {
			public void stateChange(ActiveStateEvent evt) {
				// Only PROJECT events change the window. A project named "Alpha" gives the title
				// "WPI Suite - Alpha", and no project gives plain "WPI Suite".
				if(evt.getType().equals(ActiveStateEvent.ActiveStateEventType.PROJECT)) {
					// change the project title
					String title = "WPI Suite";
					if(evt.getSource().getProject() != null) {
						title += " - " + evt.getSource().getProject().getName();
					}
					WPISuiteView.this.setTitle(title);
					// Each module's shouldBeVisible and shouldBeEnabled are checked again after
					// the project changes.
					updateModulesVisibility();
				}
			}
		});

		int sizex = 1024;
		int sizey = 768;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension scrnsize = toolkit.getScreenSize();
		setSize(sizex, sizey);
		// Centres the window. On a 1920x1080 screen it is placed at (448, 156). On a screen
		// narrower than 1024 the x value is negative, for example -112 at a width of 800.
		setLocation((scrnsize.width - sizex) / 2, (scrnsize.height - sizey) / 2);
		
	}
	
	/**
	 * Performs module initialization
	 */
	public void initializeModules() {
		// The maps are created here rather than where they are declared, so they stay null until
		// this method runs.
		moduleTabAdders = new HashMap<ModuleView, ItemListener>();
		
		moduleViewMenuItemAssociation = new HashMap<ModuleView, JCheckBoxMenuItem>();
		moduleViewAddMenuItemsAssociation = 
			new HashMap<ModuleView, JMenuItem[]>();
		
		for(Module module : getWpiSuite().getModules()) {
			// Declared final so the anonymous listeners below can capture it.
			final ModuleView moduleView = module.getView();
			// set up menu shortcut
			JCheckBoxMenuItem moduleMenuItem = 
				new JCheckBoxMenuItem(module.getModuleName());

			moduleMenuItem.setMnemonic(module.getModuleKeyShortcut());

			moduleMenuItem.getAccessibleContext()
					.setAccessibleDescription(module.getMenuDescription());

			modulesMenu.add(moduleMenuItem);
			moduleViewMenuItemAssociation.put(moduleView, moduleMenuItem);
			

			// One listener a module, which brings its tab to the front when one of its add-menu
			// items is chosen.
			final ActionListener tabSelector = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tabbedPane.setSelectedComponent(moduleView);
				}
			};

			// Deselecting the check box removes the tab and this module's add items. Selecting it
			// adds the tab if the tab is missing, or else only brings the tab to the front.
			final ItemListener moduleTabAdder = new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					if (evt.getStateChange() == ItemEvent.DESELECTED) {
						int tabIndex = tabbedPane.indexOfComponent(moduleView);
						// Add items are removed only when a tab was actually present, so a
						// repeated deselect changes nothing.
						if (tabIndex != -1) {
							tabbedPane.remove(tabIndex);

							for (JMenuItem addMenuItem : moduleView
									.getAddMenuItems()) {
								addMenu.remove(addMenuItem);
							}
						}
					}
					else {
						int tabIndex = tabbedPane.indexOfComponent(moduleView);
						if (tabIndex == -1) {
							if (moduleView.getIcon() == null) {
								tabbedPane.addTab(
										module.getModuleName(), moduleView);
							}
							else {
								tabbedPane.addTab(module.getModuleName(),
										moduleView.getIcon(), moduleView);
							}
							tabbedPane.setSelectedComponent(moduleView);
							// The view takes the pane's current size as its preferred size before
							// it is told it was added.
							moduleView.setPreferredSize(tabbedPane.getSize());
							moduleView.onAddToTabPane();
							// The items are copied into an array and stored below, so show and
							// hide later act on this same set.
							JMenuItem[] addMenuItems = new JMenuItem[moduleView
									.getAddMenuItems().size()];
							int i = 0;
							for (JMenuItem addMenuItem : moduleView
									.getAddMenuItems()) {
								// set up the actionperformed listener for the items, once however
								// often the tab is added.
								addMenuItem.removeActionListener(tabSelector);
								addMenuItem.addActionListener(tabSelector);
								addMenuItems[i++] = (addMenuItem);
								addMenu.add(addMenuItem);
							}
							
							moduleViewAddMenuItemsAssociation.put(moduleView, 
									addMenuItems);
						}
						else {
							// select the tab if it exists
							tabbedPane.setSelectedComponent(moduleView);
						}
					}
				}
			};
			
			moduleTabAdders.put(moduleView, moduleTabAdder);
			
			moduleMenuItem.addItemListener(moduleTabAdder);
			// doClick ticks the unticked box, which fires the SELECTED branch above and opens the
			// tab. The listener therefore has to be attached first.
			moduleMenuItem.doClick();	// force the selected module to show
		}
		
		// select the default module
		WPISuite suite = getWpiSuite();
		// The default module is selected last, replacing the selection left by the last doClick.
		if(suite != null) {
			Module defaultModule = suite.getDefaultModule();
			if(defaultModule != null) {
				tabbedPane.setSelectedComponent(defaultModule.getView());
			}
			else {
				System.out.println("greta is null. fuck.");
			}
		}
		else {
			System.out.println("tessa is null. fuck.");
		}
	}
	
	/**
	 * Call after initializeModules. Both hooks read tabbedPane, and the change listener should not
	 * react to the tabs added during setup.
	 */
	public void finishInit() {
		// register change listener
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				Component c = tabbedPane.getSelectedComponent();
				if(c instanceof ModuleView) {
					((ModuleView)c).updateAllComponents();
				}
			}
		});
		
		// register module controller
		wpiSuite.getState().setModuleController(new IActiveModuleController() {
			public Module getActiveModule() {
				// Expects a selected tab that holds a ModuleView, which every tab added in this
				// class does.
				return ((ModuleView)tabbedPane.getSelectedComponent()).getModule();
			}
		});
	}

	public WPISuite getWpiSuite() {
		return wpiSuite;
	}

	public void logoutItemActionPerformed(ActionEvent evt) {
		// Logging out hands control back to the suite's login flow.
		getWpiSuite().login();
	}
	
	public void editProfileItemActionPerformed(ActionEvent evt) {
		EditProfileView view = new EditProfileView(wpiSuite); 
		view.setVisible(true);
		view.setFocusable(true);

	}

	public void quitItemActionPerformed(ActionEvent evt) {
		// Ends the JVM with status 0, the same as closing the window under EXIT_ON_CLOSE.
		System.exit(0);
	}

	public void updateModulesVisibility() {
		for (Module m : getWpiSuite().getModules()) {
			if (m.shouldBeVisible()) {
				showModule(m.getView());
				// The enabled flag is applied only to visible modules; a hidden module keeps its
				// last tab and menu state.
				setModuleEnabled(m.getView(), m.shouldBeEnabled());
			} else {
				hideModule(m.getView());
			}
		}
	}
	
	private void setModuleEnabled(ModuleView moduleView, boolean enabled) {
		// Scans every tab for the view, because the view's tab index is not tracked anywhere.
		for(int i = 0; i < tabbedPane.getTabCount(); i++) {
			if(tabbedPane.getComponentAt(i) == moduleView) {
				tabbedPane.setEnabledAt(i, enabled);
			}
		}
		
		for (JMenuItem addMenuItem : moduleView.getAddMenuItems()) {
			addMenuItem.setEnabled(enabled);
		}
	}

	private void hideModule(ModuleView moduleView) {
		Component[] tabs = tabbedPane.getComponents();
		// Hides the View check box but leaves it ticked.
		moduleViewMenuItemAssociation.get(moduleView).setVisible(false);
		for (Component c : tabs) {
			if (c == moduleView) {
				tabbedPane.remove(moduleView);
			}
		}
		// Needs an entry made when the check box first opened the tab; the doClick in
		// initializeModules makes one for each module.
		for (JMenuItem it: moduleViewAddMenuItemsAssociation.get(moduleView)) {
			addMenu.remove(it);
		}
	}

	private void showModule(ModuleView moduleView) {
		Component[] tabs = tabbedPane.getComponents();
		moduleViewMenuItemAssociation.get(moduleView).setVisible(true);
		boolean alreadyThere = false;
		for (Component c : tabs) {
			if (c == moduleView) {
				alreadyThere = true;
			}
		}
		// A missing tab is added at the end. Unlike the check-box listener, this does not select
		// the tab, resize it or call onAddToTabPane.
		if (!alreadyThere) {
			if (moduleView.getIcon() == null) {
				tabbedPane.addTab(moduleView.getModule().getModuleName(),
						moduleView);
			}
			else {
				
				tabbedPane.addTab(moduleView.getModule().getModuleName(),
						moduleView.getIcon(), moduleView);
			}
		}
		// AWT removes a component from its old parent when it is added again, so an item already
		// in the Add menu moves to the end instead of appearing twice.
		for (JMenuItem it : moduleViewAddMenuItemsAssociation.get(moduleView)) {
			addMenu.add(it);
		}
	}
	
	private void addControls() {
		Container contentPane = getContentPane();

		mainMenuBar = new JMenuBar();

		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.getAccessibleContext().setAccessibleDescription("File");

		JMenuItem profileItem = new JMenuItem("Profile");
        profileItem.setIcon(icons.getUserIcon(EntityIconSet.IconType.DEFAULT));
		JMenuItem logoutItem = new JMenuItem("Logout");
        logoutItem.setIcon(icons.getLogoutIcon());
		JMenuItem quitItem = new JMenuItem("Quit");
		// Ctrl+Q triggers Quit from anywhere in the window.
		quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				InputEvent.CTRL_MASK));

		fileMenu.add(profileItem);
		fileMenu.add(logoutItem);
		fileMenu.addSeparator();
		fileMenu.add(quitItem);

		// The Add menu starts empty, and the module listeners fill it.
		addMenu = new JMenu("Add");
		addMenu.setMnemonic(KeyEvent.VK_A);
		addMenu.getAccessibleContext().setAccessibleDescription("Add");

		modulesMenu = new JMenu("View");
		modulesMenu.setMnemonic(KeyEvent.VK_V);
		modulesMenu.getAccessibleContext().setAccessibleDescription("Modules");

		mainMenuBar.add(fileMenu);
		mainMenuBar.add(addMenu);
		mainMenuBar.add(modulesMenu);

		setJMenuBar(mainMenuBar);

		logoutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				logoutItemActionPerformed(evt);
			}
		});

		quitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				quitItemActionPerformed(evt);
			}
		});

		profileItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editProfileItemActionPerformed(evt);
			}
		});

		tabbedPane = new DnDTabbedPane();
		contentPane.add(tabbedPane, BorderLayout.CENTER);

		// The status bar comes from StatusBar's static getBar and is not built here.
		statusBar = StatusBar.getBar();
		statusBar.statusChanged(new Status("Welcome to WPI Suite!"));
		contentPane.add(statusBar, BorderLayout.SOUTH);
	}
}
