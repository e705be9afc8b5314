package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.Config;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Project;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;
import edu.wpi.wpisuite.database.Database;

import net.java.ao.Entity;
import net.java.ao.RawEntity;

/**
 * Wrapper for an entity that exists within the WPISuite database.
 * Gives an entity a toString method that can print itself concisely.
 */
public class Artifact {
	/**
	 * Width of the numeric part of the identifier. Shorter IDs are left-padded with '0' to this
	 * length; longer IDs are printed whole and never truncated.
	 */
	public static final int ID_LENGTH = 5;
	
	private Entity ent;
	private Class<? extends RawEntity<?>> entClass;

	/**
	 * Constructs an Artifact in reference to another entity
	 * @param ent the entity to reference.
	 */
	public Artifact(Entity ent) {
		this.ent = ent;
		this.entClass = ent.getEntityType();
	}
	
	/**
	 * Constructs an Artifact without a reference to an existing entity. The resulting Artifact
	 * simply holds the type of class that it is, and prints its ID as xxxxx.
	 * 
	 * @param entClass The class of Entity that this ID is referencing
	 */
	public Artifact(Class<? extends RawEntity<?>> entClass) {
		this.ent = null;
		this.entClass = entClass;
	}
	
	/**
	 * Retrieves the string used to categorize an entity's type
	 * @return the type string of Ent
	 */
	private String getTypeString() {
		// The key is built from the Class object's toString, so it carries the "class " or
		// "interface " prefix along with the fully qualified name.
		String configName = this.entClass + "_artifact_string";
		String defaultTypeString = getDefaultTypeString();
		Config[] configs = new Config[0];
		Config config;
		// Any database failure falls back to the built-in prefix, so toString still returns a
		// value when the database is unavailable.
		try {
			configs = Database.manager().find(Config.class, "name = ?", configName);
		} catch (Exception E) {
			return defaultTypeString;
		}
		// On first use the default prefix is stored as a Config row. Later changes to that row
		// alter the prefix without touching this code.
		if (configs.length == 0) {
			try {
				config  = Database.manager().create(Config.class);
				config.setName(configName);
				config.setValue(defaultTypeString);
				config.save();
			} catch (Exception E) {
				return defaultTypeString;
			}
		} else {
			// When several rows share the name, only the first one found is used.
			config = configs[0];
		}
		return config.getValue();
	}
	
	/**
	 * isAssignableFrom is tested in the direction entClass-is-supertype-of-X, so the first listed
	 * type that entClass is a supertype of wins, and order matters. Unmatched classes get "???".
	 */
	private String getDefaultTypeString() {
		// Calculate the Current Artifact String
		if(entClass.isAssignableFrom(Project.class)) {
			return "PRJ";
		} else if(entClass.isAssignableFrom(User.class)) {
			return "USR";
		} else if(entClass.isAssignableFrom(Feature.class)) {
			return "FR";
		} else if(entClass.isAssignableFrom(Iteration.class)) {
			return "ITR";
		} else if(entClass.isAssignableFrom(Release.class)) {
			return "REL";
		} else if(entClass.isAssignableFrom(UserStory.class)) {
			return "US";
		} else if(entClass.isAssignableFrom(TraceabilityAssociation.class)) {
			return "TRA";
		} else if(entClass.isAssignableFrom(TraceabilityMatrix.class)) {
			return "TM";
		} else {
			return "???";
		}
	}
	
	/**
	 * Generates the proper ID portion of the Entity typestring+ID combination
	 * @return the entity's ID, padded with 0's to ensure it is ID_LENGTH digits long.
	 */
	private String getPaddedID() {
		if(ent == null) {
			// A placeholder built from ID_LENGTH copies of "x", e.g. "xxxxx".
			return Database.joinCopies("x", ID_LENGTH, "");
		}
		
		String idStr = ent.getID()+"";
		// Left-pads the ID, e.g. ID 12 becomes "00012". An ID of 123456 stays six characters long.
		while(idStr.length() < ID_LENGTH) {
			idStr = '0' + idStr;
		}
		return idStr;
	}
	
	/**
	 * Pretty-prints an entity with an ID combination intended to quickly identify an entity given
	 * it's type and unique ID.
	 * Ex. PRJ00012
	 * @return a concise entity descriptor.
	 */
	public String toString() {
		return getTypeString() + getPaddedID();
	}
	
	/**
	 * Returns the entity's human-readable name field. TraceabilityAssociation has no branch here,
	 * so it falls through to the "Unknown Entity" text.
	 */
	public String getSimpleName() {
		if (ent == null) {
			return "Null Entity";
		} else if (ent instanceof Project) {
			return ((Project)ent).getName();
		} else if (ent instanceof User) {
			return ((User)ent).getUsername();
		} else if (ent instanceof Feature) {
			return ((Feature)ent).getTitle();
		} else if (ent instanceof Iteration) {
			return ((Iteration)ent).getName();
		} else if (ent instanceof Release) {
			return ((Release)ent).getName();
		} else if (ent instanceof UserStory) {
			return ((UserStory)ent).getTitle();
		} else if (ent instanceof TraceabilityMatrix) {
			return ((TraceabilityMatrix)ent).getName();
		}

		else return "Unknown Entity: "+ent.toString();
	}

}
