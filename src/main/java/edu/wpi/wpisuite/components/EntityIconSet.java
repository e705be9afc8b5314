/*
 * Maps icon names to images that are loaded once into a static map shared by every instance. Each
 * getter looks up a fixed name through getIcon, which falls back to the Default image when a name
 * has no entry. Getters for entity kinds take an IconType that picks either the plain image or its
 * "Add" variant, while the other getters return a single fixed image. The images are read from
 * paths relative to the working directory, so the program has to be started from the folder that
 * holds resources.
 */
package edu.wpi.wpisuite.components;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EntityIconSet {
	/**
	 * Static, so every EntityIconSet shares one set of images, loaded once when the class is first
	 * used.
	 */
	static HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
	
	static {
		// load the icons
		icons.put("User", new ImageIcon("resources/EntityIcons/User.png"));
		icons.put("UserAdd", new ImageIcon("resources/EntityIcons/UserAdd.png"));
		icons.put("UserAdmin", new ImageIcon("resources/EntityIcons/UserAdmin.png"));
		icons.put("UserStory", new ImageIcon("resources/EntityIcons/UserStory.png"));	
		icons.put("UserStoryAdd", 
				new ImageIcon("resources/EntityIcons/UserStoryAdd.png"));
		icons.put("Feature", new ImageIcon("resources/EntityIcons/Feature.png"));
		icons.put("FeatureAdd", 
				new ImageIcon("resources/EntityIcons/FeatureAdd.png"));
		icons.put("Project", new ImageIcon("resources/EntityIcons/Project.png"));
		icons.put("ProjectAdd", 
				new ImageIcon("resources/EntityIcons/ProjectAdd.png"));
		icons.put("ProjectActive", 
				new ImageIcon("resources/EntityIcons/ProjectActive.png"));
		icons.put("Release", new ImageIcon("resources/EntityIcons/Release.png"));
		icons.put("ReleaseAdd", 
				new ImageIcon("resources/EntityIcons/ReleaseAdd.png"));
		icons.put("Iteration", 
				new ImageIcon("resources/EntityIcons/Iteration.png"));
		icons.put("IterationAdd", 
				new ImageIcon("resources/EntityIcons/IterationAdd.png"));
		icons.put("TraceabilityMatrix", 
				new ImageIcon("resources/EntityIcons/TraceabilityMatrix.png"));
		icons.put("TraceabilityMatrixAdd", 
				new ImageIcon("resources/EntityIcons/TraceabilityMatrixAdd.png"));
		
		icons.put("Add", new ImageIcon("resources/EntityIcons/Add.png"));
		icons.put("Delete", new ImageIcon("resources/EntityIcons/Delete.png"));
		icons.put("Default", new ImageIcon("resources/EntityIcons/Default.png"));
		icons.put("Password", new ImageIcon("resources/EntityIcons/Password.png"));
		icons.put("Logout", new ImageIcon("resources/EntityIcons/Logout.png"));
		icons.put("Trace", new ImageIcon("resources/EntityIcons/Trace.png"));
	}
	
	/**
	 * Looks up the name, for example getIcon("Unknown") returns the Default image. Because
	 * "Default" is always added above, the result is non-null for any name.
	 */
	private ImageIcon getIcon(String name) {
		ImageIcon i = icons.get(name);
		if(i == null) {
			i = icons.get("Default");
		}
		return i;
	}
	
	/**
	 * DEFAULT picks an entity's plain icon, and CREATE picks its "Add" variant.
	 */
	public enum IconType {
        DEFAULT,
        CREATE;
    }

	public ImageIcon getUserIcon(IconType t) {
        // A null IconType throws NullPointerException at the switch.
        switch(t) {
            case DEFAULT: return getIcon("User");
            case CREATE: return getIcon("UserAdd");
        }
        // The compiler does not treat a switch over an enum as exhaustive, so this trailing return
        // is needed even though both constants are handled.
        return getIcon("User");
    }
	
	public ImageIcon getUserStoryIcon(IconType t) {
        switch(t) {
            case DEFAULT: return getIcon("UserStory");
            case CREATE: return getIcon("UserStoryAdd");
        }
        return getIcon("UserStory");
    }
	
	public ImageIcon getFeatureIcon(IconType t) {
        switch(t) {
            case DEFAULT: return getIcon("Feature");
            case CREATE: return getIcon("FeatureAdd");
        }
        return getIcon("Feature");
    }
	
	public ImageIcon getIterationIcon(IconType t) {
        switch(t) {
            case DEFAULT: return getIcon("Iteration");
            case CREATE: return getIcon("IterationAdd");
        }
        return getIcon("Iteration");
    }
	
	public ImageIcon getProjectIcon(IconType t) {
        switch(t) {
            case DEFAULT: return getIcon("Project");
            case CREATE: return getIcon("ProjectAdd");
        }
        return getIcon("Project");
    }
	
	public ImageIcon getReleaseIcon(IconType t) {
        switch(t) {
            case DEFAULT: return getIcon("Release");
            case CREATE: return getIcon("ReleaseAdd");
        }
        return getIcon("Release");
	}
	
    public ImageIcon getTraceabilityMatrixIcon(IconType t) {
    	switch(t) {
    		case DEFAULT: return getIcon("TraceabilityMatrix");
    		case CREATE: return getIcon("TraceabilityMatrixAdd");
    	}
    	return getIcon("TraceabilityMatrix");
    }

	public ImageIcon getUserAdminIcon() {
		return getIcon("UserAdmin");
	}
	
	public ImageIcon getDefaultIcon() {
		return getIcon("Default");
	}

	public ImageIcon getAddIcon() {
		return getIcon("Add");
	}
	
	public ImageIcon getDeleteIcon() {
		return getIcon("Delete");
	}
	
	public ImageIcon getPasswordIcon() {
		return getIcon("Password");
	}

	public ImageIcon getLogoutIcon() {
		return getIcon("Logout");
	}
	
	public ImageIcon getTraceIcon() {
		return getIcon("Trace");
	}

	/**
	 * Same lookup as the others, but the result is declared as Icon rather than ImageIcon.
	 */
	public Icon getProjectActiveIcon() {
		return getIcon("ProjectActive");
	}
}
