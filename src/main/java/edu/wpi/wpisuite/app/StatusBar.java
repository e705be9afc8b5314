package edu.wpi.wpisuite.app;

import edu.wpi.wpisuite.module.Status;
import edu.wpi.wpisuite.module.StatusListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The status bar lets modules send messages to the user.
 * 
 * It is a singleton; get it with StatusBar.getBar() and pass it status changes.
 */
@SuppressWarnings("serial")
public class StatusBar extends JToolBar implements StatusListener {
	private JPanel statusPanel;
	private JLabel statusMsg, statusIndicator;
	
	/**
	 * Instance field initializers run before the constructor body, so this map exists when
	 * initIcons fills it.
	 */
	private Map<Status.StatusType, ImageIcon> statusIcons = 
							new HashMap<Status.StatusType, ImageIcon>();
	
	/*
	 * Private constructor for singleton.
	 */
	private StatusBar() {
		setLayout(new BorderLayout());
		setFloatable(false);
		// The height is fixed at 23 pixels.
		setPreferredSize(new Dimension(10, 23));
		initIcons();
		initComponents();
	}
	
	/**
	 * The single instance is built when the class is first loaded. Every getBar call returns this
	 * same object.
	 */
	private static StatusBar bar =  new StatusBar();
	
	/**
	 * Don't pass the singleton out if you can avoid it, just get the status bar here
	 * @return the status bar
	 */
	public static StatusBar getBar() {
		return bar;
	}
	
	/* Initialize icons statuses */
	private void initIcons(){
		// NONE maps to null so that setIcon(null) clears the indicator. A type that is not in the
		// map also gives null and clears it.
		statusIcons.put(Status.StatusType.NONE, null);
		statusIcons.put(Status.StatusType.ERROR, new ImageIcon("resources/StatusBarIcons/error.png"));
		statusIcons.put(Status.StatusType.SUCCESS, new ImageIcon("resources/StatusBarIcons/checkmark.png"));
		statusIcons.put(Status.StatusType.FAILURE, new ImageIcon("resources/StatusBarIcons/crossmark.png"));
	}
	
	private void initComponents(){
		statusPanel = new JPanel();
		statusPanel.setLayout(new FlowLayout());
		
		statusIndicator = new JLabel();
		statusPanel.add(statusIndicator);
		
		statusMsg = new JLabel();
		statusPanel.add(statusMsg);
		
		add(statusPanel, BorderLayout.WEST);
	}
	
	/**
	 * Sets the status message text.
	 * @param msg the message to show
	 */
	public void setStatusMessage(String msg) {
		statusMsg.setText(msg);
	}
	
	/**
	 * Sets the status indicator icon.
	 * @param sType the type of status to show
	 */
	public void setStatusIndicator(Status.StatusType sType) {
		statusIndicator.setIcon(statusIcons.get(sType));
	}

	@Override
	public void statusChanged(Status newStatus) {
		setStatusIndicator(newStatus.getType());
		setStatusMessage(newStatus.getMessage());
	}
}
