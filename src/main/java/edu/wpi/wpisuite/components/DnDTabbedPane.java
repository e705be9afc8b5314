package edu.wpi.wpisuite.components;

import javax.swing.JTabbedPane;

/**
 * The tab pane of the main window, holding one tab per module view.
 */
@SuppressWarnings("serial")
public class DnDTabbedPane extends JTabbedPane {
}
