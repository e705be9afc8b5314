package edu.wpi.wpisuite.components.editor;

//TODO Standardize/clarify accessor methods for Editors
/**
 * Defines a method for a single entity property's accessor
 */
interface Accessor {

    /**
     * Get the property value.
     * If no value is set yet, use null.
     *
     * @return property value
     */
    Object get();

}
