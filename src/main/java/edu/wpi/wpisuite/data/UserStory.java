/*
 * User story requirement that adds estimated and actual units, a status, an owner, an author, a
 * project and an iteration to the inherited title and description.
 */
package edu.wpi.wpisuite.data;

import net.java.ao.schema.Default;

public interface UserStory extends Requirement {
    /**
     * Integer rather than int, so the units can be null while unset.
     */
    Integer getEstimatedUnits();

    void setEstimatedUnits(Integer units);

    Integer getActualUnits();

    void setActualUnits(Integer units);

    @Default("0")
    Status getStatus();

    void setStatus(Status status);

    User getOwner();

    void setOwner(User value);

    Project getProject();

    void setProject(Project value);

    User getAuthor();

    void setAuthor(User value);

    Iteration getIteration();

    void setIteration(Iteration iteration);

    /**
     * toString gives the display label; for example, IN_PROGRESS prints as In Progress.
     */
    enum Status {
        OPEN("Open"),
        SELECTED("Selected"),
        IN_PROGRESS("In Progress"),
        PENDING("Pending"),
        COMPLETED("Completed");
        private final String name;

        private Status(String name) {
            this.name = name;
        }

        public String toString() {
            return this.name;
        }
    }
}
