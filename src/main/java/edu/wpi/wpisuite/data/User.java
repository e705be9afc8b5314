/*
 * Entity for an account: a unique username, names, email, a stored password hash, and admin,
 * password-expired and locked flags, plus the projects joined through ProjectMember rows and the
 * last project opened.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;
import net.java.ao.ManyToMany;
import net.java.ao.schema.Default;
import net.java.ao.schema.Unique;

public interface User extends Entity {
    @Unique
    public String getUsername();
    public void setUsername(String username);
    
    public String getFirstName();
    public void setFirstName(String firstName);
    
    public String getLastName();
    public void setLastName(String lastName);
    
    public String getEmailAddress();
    public void setEmailAddress(String emailAddress);
    
    @Default("0")
    public boolean isAdmin();
    public void setAdmin(boolean isAdmin);
    
    public String getPasswordHash();
    public void setPasswordHash(String password);
    
    @ManyToMany(ProjectMember.class)
    public Project[] getProjects();
   
    public Project getLastOpenProject();
    public void setLastOpenProject(Project lastOpenProject);


    /**
     * Defaults to 1, so a new account starts with its password marked expired, unlike the admin
     * and locked flags, which start at 0.
     */
    @Default("1")
    public boolean isPasswordExpired();
    public void setPasswordExpired(boolean expired);

    @Default("0")
    public boolean isLocked();
    public void setLocked(boolean locked);
}
