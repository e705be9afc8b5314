/*
 * A single-method callback that receives a value to set.
 */
package edu.wpi.wpisuite.components.editor;

interface Mutator {
	public abstract void set(Object obj);
}
