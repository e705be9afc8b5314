package edu.wpi.wpisuite.data.funcs;

import net.java.ao.Entity;

/**
 * A change that a manager made to an entity.
 */
public class EntityEvent {

	public enum EventType { CREATE, UPDATE, DELETE }

	private Entity entity;
	private EventType type;

	public EntityEvent(Entity entity, EventType type) {
		this.entity = entity;
		this.type = type;
	}

}
