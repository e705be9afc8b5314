/*
 * On bundle start, creates a SystemAdmin and registers it as an OSGi service under the Module
 * interface name, keeping the registration; the stop hook has an empty body.
 */
package welbevan;

import edu.wpi.wpisuite.module.Module;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The activator for the SystemAdmin Module.
 */
public class Activator implements BundleActivator {

	private ServiceRegistration registration;

	@Override
	public void start(BundleContext context) throws Exception {
		SystemAdmin systemAdmin = new SystemAdmin();
		registration = context.registerService(
				Module.class.getName(), systemAdmin, null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}
}
