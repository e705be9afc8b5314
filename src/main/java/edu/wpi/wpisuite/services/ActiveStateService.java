package edu.wpi.wpisuite.services;

/**
 * The name under which a bundle could look up the active state as an OSGi service.
 */
public interface ActiveStateService {
}
