package edu.wpi.wpisuite.module;

import edu.wpi.wpisuite.components.EntityIconSet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The panel a module shows in its tab, with the items it puts into the Add menu.
 */
@SuppressWarnings("serial")
public abstract class ModuleView extends JPanel {

	private Module module;
	private ImageIcon icon;
	protected List<JMenuItem> addMenuItems = new ArrayList<JMenuItem>();
	protected EntityIconSet icons = new EntityIconSet();

	public ModuleView(Module module, ImageIcon icon) {
		this.module = module;
		this.icon = icon;
		// Runs during construction, before a subclass's own fields are set; addMenuItems is
		// already initialized, so overrides may only rely on inherited members.
		initAddMenuItems();
	}

	public Module getModule() {
		return module;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public List<JMenuItem> getAddMenuItems() {
		return addMenuItems;
	}

	/**
	 * Fills addMenuItems; called once by the constructor.
	 */
	public abstract void initAddMenuItems();

	/**
	 * Reloads every component from the active state.
	 */
	public abstract void updateAllComponents();

	/**
	 * Called each time the view is put into a tab.
	 */
	public void onAddToTabPane() {
	}

	public void popErrorMessage(Exception e) {
		// Only the exception's message is shown, not its type or stack trace.
		JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
