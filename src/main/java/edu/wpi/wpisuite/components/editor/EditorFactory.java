package edu.wpi.wpisuite.components.editor;

import edu.wpi.wpisuite.components.editor.entity.FeatureEditor;
import edu.wpi.wpisuite.components.editor.entity.IterationEditor;
import edu.wpi.wpisuite.components.editor.entity.ReleaseEditor;
import edu.wpi.wpisuite.components.editor.entity.UserEditor;
import edu.wpi.wpisuite.components.editor.entity.UserStoryEditor;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

import net.java.ao.Entity;

/**
 * Maps the supported entity types to their editors; any other type throws
 * IllegalArgumentException.
 */
public class EditorFactory {
	EditorContainer container;
    
    public EditorFactory(EditorContainer container) {
            this.container = container;
    }

    /**
     * Create a freeform editor for an entity type
     *
     * @param editorType the entity type that the editor will contain
     * @return an editor conforming to the provided entity type
     */
    public Editor getEditor(Class<?> editorType) throws IllegalArgumentException {
            // A null type gives null and not an exception, so callers must check the result.
            if(editorType == null) {
                    return null;
            }
            // The type must match exactly, so subclasses or proxy classes of these types are
            // rejected; the object overload uses instanceof.
            if(editorType.equals(Feature.class)) {
                    return new FeatureEditor(container);
            }
            else if(editorType.equals(UserStory.class)) {
                    return new UserStoryEditor(container);
            }
            else if(editorType.equals(Iteration.class)) {
                    return new IterationEditor(container);
            }
            else if(editorType.equals(Release.class)) {
            		return new ReleaseEditor(container);
            }
            else if(editorType.equals(User.class)) {
        		return new UserEditor(container);
        	}
            throw new IllegalArgumentException("No known editor applicable to type "+editorType.getCanonicalName());
    }

    /**
     * Create a populated editor for an entity object
     *
     * @param editorObject the entity that the editor will manage
     * @return an editor with its inputs initialized from the provided entity
     */
    public Editor getEditor(Entity editorObject) throws IllegalArgumentException {
            // A null entity gives null, like the class overload.
            if(editorObject == null) {
                    return null;
            }
            // Make sure we have our types handled properly
            if(editorObject instanceof Feature) {
                    return new FeatureEditor(container, (Feature) editorObject);
            }
            else if(editorObject instanceof UserStory) {
                    return new UserStoryEditor(container, (UserStory) editorObject);
            }
            else if(editorObject instanceof Iteration) {
                    return new IterationEditor(container, (Iteration) editorObject);
            }
            else if(editorObject instanceof Release) {
            		return new ReleaseEditor(container, (Release) editorObject);
            }
            else if(editorObject instanceof User) {
            		return new UserEditor(container, (User) editorObject);
            }
            // Some other entity
            throw new IllegalArgumentException("No known editor applicable to object "+editorObject);
    }
}
