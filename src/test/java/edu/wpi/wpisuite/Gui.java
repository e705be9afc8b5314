/*
 * Lets tests drive Swing windows as a user would: onEdt runs work on the event thread and waits,
 * settle flushes queued events, all walks a component tree including menu contents, and button and
 * click find and press controls by their text. window polls for a showing window with a given
 * title. Answerer is a background thread that answers the modal option panes which would otherwise
 * block a test, keeping their messages until stopAnswering.
 */
package edu.wpi.wpisuite;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows in tests, as a user would, on the event thread.
 */
public class Gui {

	public static void onEdt(Runnable r) throws Exception {
		// Runs directly when already on the event thread, because invokeAndWait throws an Error if
		// called from it.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	/** Lets queued events run. */
	public static void settle() throws Exception {
		// The first empty task waits for events already queued; the second waits for events those
		// posted in turn.
		onEdt(() -> { });
		onEdt(() -> { });
	}

	/**
	 * Depth-first with parents before children, and includes c itself when it matches.
	 */
	public static <T extends Component> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		// A JMenu's items live in its popup menu, not among its children, so they are walked
		// separately.
		if (c instanceof javax.swing.JMenu) {
			for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** The first button or menu item whose text contains the given text. */
	public static AbstractButton button(Component c, String text) {
		// Returns the first match in the depth-first order of all.
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (b.getText() != null && b.getText().contains(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public static void click(Component c, String text) throws Exception {
		AbstractButton b = button(c, text);
		// doClick runs the listeners and onEdt waits for them; a modal dialog opened by a listener
		// blocks this call until it closes, so an Answerer must already be running.
		onEdt(b::doClick);
	}

	/** The visible window with this title, waited for up to 10 s; null if none came. */
	public static Window window(String title) throws Exception {
		// 100 rounds with a 100 ms sleep give about 10 s, plus the time spent settling.
		for (int i = 0; i < 100; i++) {
			settle();
			for (Window w : Window.getWindows()) {
				// Only frames and dialogs have titles; any other window gets null and never
				// matches.
				String t = w instanceof Frame ? ((Frame) w).getTitle()
						: w instanceof Dialog ? ((Dialog) w).getTitle() : null;
				if (w.isShowing() && title.equals(t)) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Answers every option pane that opens until stopped: types the input, if any, and chooses
	 * the option. The messages shown are kept.
	 */
	public static class Answerer extends Thread {
		/**
		 * Written by this thread and read by stopAnswering, so both synchronize on the list.
		 */
		public final List<String> messages = new ArrayList<String>();
		private final Object option;
		private final String input;
		private volatile boolean running = true;
		/**
		 * Identity set: each pane is answered once, even though it stays showing until the event
		 * thread handles setValue.
		 */
		private final Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());

		public Answerer(Object option, String input) {
			this.option = option;
			this.input = input;
			// Daemon, so an answerer that is never stopped does not keep the JVM alive.
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			while (running) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing()) {
						for (JOptionPane pane : all(w, JOptionPane.class)) {
							if (answered.add(pane)) {
								synchronized (messages) {
									messages.add(String.valueOf(pane.getMessage()));
								}
								// The pane is changed on the event thread; the input is set before
								// the value, since setting the value closes the dialog.
								SwingUtilities.invokeLater(() -> {
									if (input != null) {
										pane.setInputValue(input);
									}
									pane.setValue(option);
								});
							}
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		public List<String> stopAnswering() throws Exception {
			// Lets queued events run before the loop is stopped; join waits for the last polling
			// round, so the returned copy is complete.
			settle();
			running = false;
			join();
			synchronized (messages) {
				return new ArrayList<String>(messages);
			}
		}
	}

	public static Answerer answer(Object option, String input) {
		return new Answerer(option, input);
	}

	/**
	 * Chooses OK on every pane and types nothing.
	 */
	public static Answerer answerOk() {
		return new Answerer(JOptionPane.OK_OPTION, null);
	}
}
