package edu.wpi.wpisuite.log;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sets up log4j: messages of level INFO and above go to the console.
 */
public class LoggerInitializer {

	public static void initializeLoggers() {
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
	}
}
