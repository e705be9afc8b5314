/*
 * Feature requirement that inherits its title and description from Requirement and adds references
 * to its project, author, release and owner.
 */
package edu.wpi.wpisuite.data;

public interface Feature extends Requirement {
    public Project getProject();

    public void setProject(Project value);

    public User getAuthor();

    public void setAuthor(User value);

    public Release getRelease();

    public void setRelease(Release value);
    
    public User getOwner();
    
    public void setOwner(User value);
}
