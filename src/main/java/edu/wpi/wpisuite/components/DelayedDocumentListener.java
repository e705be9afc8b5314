package edu.wpi.wpisuite.components;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Passes the last document change on to a delegate once no other change has come for the delay.
 */
public class DelayedDocumentListener implements DocumentListener {

	private enum Kind { CHANGED, INSERT, REMOVE }

	private DocumentListener delegate;
	private Timer timer;
	private DocumentEvent lastEvent;
	private Kind lastKind;

	/**
	 * @param delegate the listener told of the last change
	 * @param delayMs how long no change must come before it is told, in milliseconds
	 */
	public DelayedDocumentListener(DocumentListener delegate, int delayMs) {
		this.delegate = delegate;
		timer = new Timer(delayMs, e -> fire());
		timer.setRepeats(false);
	}

	private void fire() {
		switch (lastKind) {
		case CHANGED:
			delegate.changedUpdate(lastEvent);
			break;
		case INSERT:
			delegate.insertUpdate(lastEvent);
			break;
		default:
			delegate.removeUpdate(lastEvent);
		}
	}

	private void delay(DocumentEvent e, Kind kind) {
		lastEvent = e;
		lastKind = kind;
		timer.restart();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		delay(e, Kind.CHANGED);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		delay(e, Kind.INSERT);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		delay(e, Kind.REMOVE);
	}
}
