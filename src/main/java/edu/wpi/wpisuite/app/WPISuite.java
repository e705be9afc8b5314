package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.log.LoggerInitializer;
import edu.wpi.wpisuite.module.ActiveState;
import edu.wpi.wpisuite.module.Module;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

import osgi2.ModuleLoader;

/**
 * The main class for WPI Suite and/or the glue that connects all the
 * modules/views to work together.
 *
 */
public class WPISuite {

	private ActiveState activeState;
	
	private WPISuiteView mainView;
	private LoginController loginController;
	
	private Map<String, Module> modules;
	
	/**
	 * Constructs the components and links them up to each other.
	 * @param ml the loader holding the loaded modules
	 */
	public WPISuite(ModuleLoader ml) {
		// This keeps a reference to the loader's map rather than a copy.
		this.modules = ml.modules;		

		activeState = ActiveState.getInstance();
		
		// If one module's start throws, the remaining modules are not started. The view is still
		// built anyway.
		try {
			initModules();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mainView = new WPISuiteView(this);
		mainView.initializeModules();
		mainView.finishInit();
		
		loginController = new LoginController(activeState);
		loginController.addCloseListener(loginCloseListener);
	}
	
	public ActiveState getState() {
		return activeState;
	}
	
	/**
	 * @return Returns whether a user is logged in or not
	 */
	public boolean isLoggedIn() {
		if(getState().getUser() != null)
			return true;
		return false;
	}
	
	public void setMainView(WPISuiteView view) {
		mainView = view;
	}
	
	public WPISuiteView getMainView() {
		return mainView;
	}

	public void close() {
		System.exit(0);
	}
	
	/**
	 * The project and user are cleared before the login window opens, so isLoggedIn reports false
	 * until a new login.
	 */
	public void login() {
		getMainView().setVisible(false);
		getState().setProject(null);
		getState().setUser(null);
   	    loginController.open();
	}

    /**
     * The main view is shown again only when the login window closes. Module visibility is then
     * refreshed for the new user.
     */
    private ActionListener loginCloseListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
    	  getMainView().setVisible(true);
    	  getMainView().setFocusable(true);
    	  getMainView().updateModulesVisibility();
      } 
    };
	
	/**
	 * Starts every loaded module with the active state.
	 * @throws Exception 
	 */
	private void initModules() throws Exception
	{
		if (modules.entrySet() != null)
		{
			Iterator<Map.Entry<String, Module>> i = modules.entrySet().iterator(); 
			while (i.hasNext()) { 
				Map.Entry<String, Module> pairs = i.next(); 
				pairs.getValue().start(getState());
			} 			
		}
		else
		{
			throw new Exception("modules null now..");
		}
	}
	
	/**
	 * Gets all the modules in alphabetical order of their names.
	 */
	public List<Module> getModules() {
		List<Module> mods = new ArrayList<Module>(modules.values());
		// compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null module name throws
		// here.
		Collections.sort(mods, new Comparator<Module>() {
			@Override
			public int compare(Module a, Module b) {
				return a.getModuleName().compareTo(b.getModuleName());
			}
		});
		return mods;
	}

	/**
	 * Get the default module that is viewed on login. Right now that is the 
	 * dashboard. Return null if nothing found.
	 */
	public Module getDefaultModule() {
		// The lookup is by exact, case-sensitive key.
		Module ret = modules.get("Dashboard");
		if (ret != null) {
			return ret;
		}
		System.out.println("Dashboard not exists in modules map, it seems");
		return null;
	}

	public static void startprogram(ModuleLoader ml) {
		LoggerInitializer.initializeLoggers();
		
    	try {
			// This must run before any window is created so the components pick up the look and
			// feel. If it fails, the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {}
    	
    	// main passes null here, so running main alone only sets up logging and the look and feel,
    	// and opens no window.
    	if(ml != null){
    		new WPISuite(ml);
    	}
    	else {
    		System.out.println("");
    	}


	}
	  public static void main(String[] args) {  
		  startprogram(null);    
	  }


}
