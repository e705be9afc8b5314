package jalvevan;

import edu.wpi.wpisuite.module.Module;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * This class is a basic implementation of {@link BundleActivator}. It is the
 * collection point for code that is meant to execute upon bundle startup
 * and/or shutdown.
 */
public class Activator implements BundleActivator {
	
	/**
	 * Information about every external bundle service that the jalvevan
	 * registers itself as an implementation of. 
	 */
	private ServiceRegistration registration;

	/**
	 * Actions performed when the jalvevan is started goes here
	 */
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		// One Dashboard instance is registered per bundle start, and the platform finds it by the
		// Module interface name rather than by its concrete class.
		Dashboard d = new Dashboard();//instantiate the dashboard
		//register the instance of the Dashboard module to the OSGi registry
		registration = bundleContext.registerService(
				Module.class.getName(), d, null);
	}

	/**
	 * Actions taken when the bundle is stopped go here.
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {

	}

}
