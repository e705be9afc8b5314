/*
 * Registers a new ProjectAdministration with the OSGi framework as a service under the Module
 * interface name when the bundle starts, so code that looks up Module services can find it.
 */
package obrolia;

import edu.wpi.wpisuite.module.Module;
import edu.wpi.wpisuite.services.ActiveStateService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;

public class Activator implements BundleActivator {
	private ServiceRegistration registration;
	private ServiceTracker st;
  
    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
    	ProjectAdministration pa = new ProjectAdministration();
		// The handle is kept in the registration field; the null argument registers the module
		// with no service properties.
		registration = context.registerService(Module.class.getName(), pa, null);
    }
    
    /*
     * (non-Javadoc)
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
    }

    /**
     * Looks up the registered ActiveStateService by its interface name and returns its service
     * object from the framework.
     */
    private ActiveStateService getActiveStateService(BundleContext context) {
        ServiceReference ref = context.getServiceReference(ActiveStateService.class.getName());
        return (ActiveStateService) context.getService(ref);
    }
}
