package syvivia;

import edu.wpi.wpisuite.module.Module;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Implementation of the BundleActivator class. This class starts up the
 * Traceability Bundle module by doing the following:
 * 
 * (1) Create a module controller (TraceabilityController in this case). (2) Use
 * registration.registerService() to register this controller with the bundle
 * registry.
 */
public class Activator implements BundleActivator {

	/**
	 * Kept so the service registration stays reachable after start; stop never uses it, so the
	 * service is left to the framework to unregister.
	 */
	private ServiceRegistration registration;

	/**
	 * Instantiates a new controller and registers it with the bundle
	 * registration service.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		
		TraceabilityController tc = new TraceabilityController();
		// Registered under the Module interface name, so lookups must ask for Module, not
		// TraceabilityController; null means no service properties.
		registration = context.registerService(Module.class.getName(), tc,
				null); 
	}

	/**
	 * Not currently needed.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
	}

}
