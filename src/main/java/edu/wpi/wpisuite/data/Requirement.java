/*
 * Polymorphic base shared by UserStory and Feature, giving both a title that may not be null and a
 * description.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.Entity;
import net.java.ao.Polymorphic;
import net.java.ao.schema.NotNull;

@Polymorphic
public interface Requirement extends Entity {
    @NotNull
    public String getTitle();

    public void setTitle(String value);

    public String getDescription();

    public void setDescription(String value);
}
