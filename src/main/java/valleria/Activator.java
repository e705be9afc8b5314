/*
 * Registers a new RequirementsManager as an OSGi service under the Module class name when the
 * bundle starts; stopping the bundle does nothing.
 */
package valleria;

import edu.wpi.wpisuite.module.Module;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {
	private ServiceRegistration registration;

	@Override
	public void start(BundleContext context) throws Exception {
		RequirementsManager rm = new RequirementsManager();
		// Passing null properties registers the service with no extra attributes.
		registration = context.registerService(Module.class.getName(), rm, null);
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
	}
}
