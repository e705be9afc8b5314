package osgi2;

import edu.wpi.wpisuite.app.WPISuite;
import edu.wpi.wpisuite.module.Module;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * Starts the program: an embedded Felix framework runs the plug-ins' activators, and every
 * Module service they register is handed to WPI Suite.
 */
public class ModuleLoader {

	/**
	 * The loaded modules, by module name.
	 */
	public Map<String, Module> modules = new HashMap<String, Module>();

	private Felix framework;

	/**
	 * Starts the framework with the given activators and collects the Module services.
	 */
	public ModuleLoader(List<BundleActivator> activators) throws Exception {
		Map<String, Object> config = new HashMap<String, Object>();
		// A new temporary directory per run, cleaned on first init, so no bundle cache from an
		// earlier run is reused.
		config.put(Constants.FRAMEWORK_STORAGE,
				Files.createTempDirectory("wpisuite-felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Felix runs these activators with the system bundle, so the plug-ins are started from
		// this class path, not installed as bundles.
		config.put("felix.systembundle.activators", activators);
		framework = new Felix(config);
		// Starting runs the activators, so their Module services are registered before the
		// references are read below.
		framework.start();

		BundleContext context = framework.getBundleContext();
		// OSGi returns null, not an empty array, when no service matches; hence the check below.
		ServiceReference[] refs = context.getServiceReferences(Module.class.getName(), null);
		if (refs != null) {
			for (ServiceReference ref : refs) {
				Module module = (Module) context.getService(ref);
				// Keyed by module name: a later module with the same name replaces the earlier
				// one.
				modules.put(module.getModuleName(), module);
			}
		}
	}

	/**
	 * @return an activator of each plug-in
	 */
	public static List<BundleActivator> pluginActivators() {
		List<BundleActivator> activators = new ArrayList<BundleActivator>();
		activators.add(new jalvevan.Activator());
		activators.add(new obnofen.Activator());
		activators.add(new obrolia.Activator());
		activators.add(new syvivia.Activator());
		activators.add(new valleria.Activator());
		activators.add(new welbevan.Activator());
		return activators;
	}

	public static void main(String[] args) throws Exception {
		WPISuite.startprogram(new ModuleLoader(pluginActivators()));
	}
}
