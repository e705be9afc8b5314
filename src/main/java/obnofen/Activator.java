package obnofen;

import edu.wpi.wpisuite.module.Module;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {
	
	public ServiceRegistration registration;

	/**
	 * Called when this bundle is started.
	 * Registers services this module provides
	 */
	public void start(BundleContext context) throws Exception {
		Velocity v = new Velocity();
		// Registered under the Module interface name so the host finds this bundle's Velocity
		// instance as a module; the registration is kept in a public field.
		registration = context.registerService(Module.class.getName(), v, null);
	}

	/**
	 * Called when this bundle is stopped.
	 */
	public void stop(BundleContext context) throws Exception {
		
	}

}
