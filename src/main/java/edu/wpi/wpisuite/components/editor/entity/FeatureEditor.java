/*
 * Lets the user create, view and edit one Feature record. setFeature loads a feature, or null for
 * a new one, into the view's named properties and then picks CREATE or SHOW mode. Each value the
 * view changes goes through validateProperty, and the view's command names are routed by
 * commandPerformed. Those commands create the database row, copy the view's values onto the
 * feature and save it, delete it, or reload it to discard edits. Database errors are rethrown as
 * IOException, which the view's fireCommand shows in a dialog.
 */
package edu.wpi.wpisuite.components.editor.entity;

import edu.wpi.wpisuite.components.EntityIconSet;
import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Feature;
import edu.wpi.wpisuite.data.Release;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.funcs.Artifact;
import edu.wpi.wpisuite.database.Database;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.sql.SQLException;

import net.java.ao.DBParam;

/**
 * An Editor for Features. This will allow the user to create and modify Features.
 */
public class FeatureEditor extends Editor {

    /**
     * The feature being edited; null while a new one is being created, until createFeature assigns
     * it.
     */
    private Feature feature;
    
    public FeatureEditor(EditorContainer container) {
        super(container, FeatureEditorPanelView.class);
        // A null feature gives an empty form in CREATE mode.
        setFeature(null);
    }

    public FeatureEditor(EditorContainer container, Feature feature) {
        super(container, FeatureEditorPanelView.class);
        setFeature(feature);
    }

    
    /**
     * Changes the Editor's Feature
     * @param f Feature to be displayed
     */
    public void setFeature(Feature f) {
        // Reset feature
        this.feature = f;
        
        String header = "";
        
        if (f != null) {
            // The header shows the feature's Artifact text after the "Feature - " prefix.
            header = "Feature - " + new Artifact(f).toString();
            view.setPropertyIcon("header",  entityIcons.getFeatureIcon(EntityIconSet.IconType.DEFAULT));
        }
        else {
            header = "New Feature";
            view.setPropertyIcon("header", entityIcons.getFeatureIcon(EntityIconSet.IconType.CREATE));
        }
        view.setProperty("header", header);
        
        String title = "";
        if(f != null) {
            title = f.getTitle();
        }
        view.setProperty("title", title);
        
        String desc = "";
        if(f != null) {
            desc = f.getDescription();
        }
        view.setProperty("description", desc);
        
        if(f == null) {
            setOwnerProperties(null);
        }
        else {
            setOwnerProperties(f.getOwner());
        }

        // The release choices are loaded before the release is selected, so the selection is made
        // from the current project's list.
        setReleaseOptions();
        Release rel = null;
        if(f != null) {
            rel = f.getRelease();
        }
        view.setProperty("release", rel);
        
        // The mode is set last, after every setProperty call, so the form ends in CREATE or SHOW
        // whatever validation ran while the fields were being filled.
        if (f == null) {
            setMode(Mode.CREATE);
        }
        else {
            setMode(Mode.SHOW);
        }
    }
    
    // Offers the project's releases, preceded by an empty choice
    public void setReleaseOptions() {
        // Example: with three releases the array has length 4: index 0 is null (no release) and
        // releases 0 to 2 move to indexes 1 to 3.
        Release[] rels = container.getState().getProject().getReleases();
        Release[] relsWithNull = new Release[1+rels.length];
        relsWithNull[0] = null;
        for (int i = 0; i < rels.length; i++) {
            relsWithNull[i+1] = rels[i];
        }
        view.setPropertyOptions("release", relsWithNull);
    }

    /**
     * Rebuilds the owner choices from the current project members on each call, with null first
     * for "no owner". It then selects newOwner and updates the claim button.
     */
    public void setOwnerProperties(User newOwner) {
        User[] members = container.getState().getProject().getMembers();
        User[] membersWithNull = new User[1+members.length];
        membersWithNull[0] = null;
        for (int i = 0; i < members.length; i++) {
            membersWithNull[i+1] = members[i];
        }
        view.setPropertyOptions("owner", membersWithNull);
        view.setProperty("owner", newOwner);
        validateClaimable(newOwner);
    }

    /**
     * The claim button is enabled first and disabled only when the owner is the current user,
     * compared by ID. A null owner leaves it enabled.
     */
    public void validateClaimable(User newOwner) {
        view.setPropertyEnabled("claimOwnership", true);
        if(newOwner != null && (newOwner.getID() == container.getState().getUser()
                .getID())) {
            view.setPropertyEnabled("claimOwnership", false);
        }
    }
    
    public void setNewFeature() {
        setFeature(null);
    }

    /**
     * This method will be called when an element needs to validate the property of another element
     * @param propertyName the unique name of the property to validate
     * @param newValue the value that is being set
     * @throws InvalidInputException
     */
    @Override
    public void validateProperty(String propertyName, Object newValue)
            throws InvalidInputException {
        // The first change made while showing a feature switches the editor into EDIT mode.
        if(getMode() == Mode.SHOW) {
            setMode(Mode.EDIT);
        }
        // The property is marked invalid before checking. If a validator throws, setValid below is
        // skipped, the property stays invalid and the exception reaches fireAttributeChange.
        this.setInvalid(propertyName);
        if(propertyName.equals("title"))
        {
          // The casts expect a String for title and description, a User for owner and a Release
          // for release. Property names not listed here skip validation and are marked valid
          // straight away.
          this.validateTitle((String)newValue);
        }
        else if (propertyName.equals("description"))
        {
          this.validateDescription((String) newValue);
        }
        else if (propertyName.equals("owner"))
        {
          this.validateOwner((User) newValue);
        }
        else if (propertyName.equals("release"))
        {
          this.validateRelease((Release) newValue);
        }
        this.setValid(propertyName);
    }

    /**
     * This method will be called when the view performes an action. This can
     * either be the primary action (Create/Save), Delete, or Cancel.
     */
    @Override
    public void commandPerformed(ActionEvent evt)
            throws IOException {
        // Command names not matched below are ignored.
        String commandType = evt.getActionCommand();
        if(commandType.equals("cancel")) {
            cancelChanges();
        }
        else if(commandType.equals("action")) {
            performAction();
        }
        else if (commandType.equals("claimOwnership")) {
            claimOwnership();
        }
        else if (commandType.equals("delete")) {
            delete();
        }
    }
    
    public void validateOwner(User owner) throws InvalidInputException
    {
      // Never throws; any owner, including null, is accepted and only the claim button state
      // changes.
      validateClaimable(owner);
    }
  
  public void validateTitle(String title) throws InvalidInputException
  {
    // null and "" are rejected, but a whitespace-only title such as " " passes.
    if(title == null)
        throw new InvalidInputException("Cannot be empty");
    if(title.equals(""))
        throw new InvalidInputException("Cannot be empty");
  }
  public void validateDescription(String desc) throws InvalidInputException
      {
        if (desc == null)
           throw new InvalidInputException("Cannot be empty");
        if (desc.equals(""))
           throw new InvalidInputException("Cannot be empty");
      }
      /**
       * Accepts any release, including the null "no release" choice.
       */
      public void validateRelease(Release release) throws InvalidInputException
      {  }
  
  public void cancelChanges() throws IOException {
      // Cancelling a new feature closes the editor; cancelling an edit reloads the stored feature,
      // discarding changes in the view.
      if(getMode() == Mode.CREATE) {
          cancelCreate();
      }
      else {
          cancelEdit();
      }
  }
  
  public void claimOwnership() throws IOException {
      // Confirmation is asked only when an existing feature already has an owner; a new feature,
      // or one with no owner, is claimed straight away.
      if(feature != null) {
          if( feature.getOwner() != null) {
              if (!view.confirmAction("This requirement is already owned by user " 
                      + feature.getOwner().getUsername() + ".\n" 
                      + "Replace this user as this requirement's owner?")) {
                  return;
              }
          }
      }
      // This changes only the view's owner selection; nothing is stored until the action command
      // saves the feature.
      setOwnerProperties(container.getState().getUser());
  }
  
  public void performAction() throws IOException {
      // In SHOW mode the action command does nothing.
      if(getMode() == Mode.CREATE) {
          createFeature();
      }
      else if (getMode() == Mode.EDIT){
          saveFeature();
      }
  }
  
  public void delete() throws IOException {
      // Declining the confirmation returns before anything is deleted.
      if(!view.confirmAction("Are you sure you want to delete this requirement?")) {
          return;
      }
      try {
      Database.manager().delete(feature);
      } catch (SQLException e) {
          throw new IOException("A database error occured while deleting this Requirement");
      }
      // Listeners are notified of the deletion before the editor closes.
      this.fireStateChange();
      this.close();
  }
  
  /**
   * Nothing has been written yet in CREATE mode, so closing is enough.
   */
  public void cancelCreate() throws IOException {
      this.close();
  }
  
  public void cancelEdit() throws IOException {
      this.setFeature(feature);
  }
  
  public void createFeature() throws IOException {
      try {
      // The row is created with only the title; author, project and the remaining fields are set
      // afterwards and written by saveFeature.
      this.feature = Database.manager().create(Feature.class, 
              new DBParam("title", view.getProperty("title")));
      }
      catch (SQLException e) {
          throw new IOException("A database error occured while creating this feature.");
      }
      feature.setAuthor(container.getState().getUser());
      feature.setProject(container.getState().getProject());
      this.saveFeature();
  }
  
  public void saveFeature() throws IOException {
      // Every field is copied from the view, so the casts require the view to return String, User
      // and Release values (or null).
      this.feature.setTitle((String)view.getProperty("title"));
      this.feature.setDescription((String)view.getProperty("description"));
      this.feature.setOwner((User)view.getProperty("owner"));
      this.feature.setRelease((Release)view.getProperty("release"));
      this.feature.save();
      // Switching to SHOW and then calling setFeature reloads the form from the saved record and
      // leaves the editor in SHOW.
      this.setMode(Mode.SHOW);
      this.fireStateChange();
      this.setFeature(feature);
  }
}
