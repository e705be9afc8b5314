package edu.wpi.wpisuite.components.transfer;

import edu.wpi.wpisuite.data.UserStory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Table version of the list handler; the target table's model must be a UserStoryTableModel.
 */
public class UserStoryTableTransferHandler<T> extends TransferHandler {

	Class<T> dataClass;
	String dataMimeType;
	public DataFlavor supportedDataFlavor;

	public UserStoryTableTransferHandler(Class<T> dataClass) {

		super();

		this.dataClass = dataClass;
		dataMimeType = "application/x-java-jvm-local-objectref;class="
				+ dataClass.getName();

		try {
			supportedDataFlavor = new DataFlavor(dataMimeType);

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE | COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent component) {

		JTable table = (JTable) component;
		int[] selectedRows = table.getSelectedRows();

		// translates row numbers scrambled in case of actively changed sorted
		// table.
		for (int i = 0; i < selectedRows.length; i++) {
			selectedRows[i] = table.convertRowIndexToModel(selectedRows[i]);
		}

		// returning results and stuff
		UserStoryTableModel tableModel = (UserStoryTableModel) table.getModel();
		List<T> selectedObjects = new ArrayList<T>();

		for (int i = 0; i < selectedRows.length; i++) {
			selectedObjects
					.add((T) tableModel.getUserStoryAt(selectedRows[i]));
		}

		DataTransferable<T> transferable = new DataTransferable<T>(
				selectedObjects, dataClass);

		return transferable;

	}

	@Override
	public boolean canImport(TransferSupport support) {

		// Unlike the list handler, this accepts pastes as well as drops, but only when the flavor
		// matches exactly.
		for (DataFlavor f : support.getDataFlavors()) {
			if (f.equals(supportedDataFlavor)) {
				return true;
			}
		}
		return false;

	}

	@Override
	public boolean importData(TransferSupport support) {

		if (!canImport(support)) {
			return false;
		}

		System.out.println("data mime type:" + dataMimeType);

		List<T> data = null;
		try {
			data = (List<T>) support.getTransferable().getTransferData(
					supportedDataFlavor);

			for (T item : data) {
				System.out.println("Incoming item: " + item.toString());
			}

			// As in the list handler, exceptions are printed and the method returns false.
			postImport((JComponent) support.getComponent(), data);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Callback that is called after everything, selected data is intended to be
	 * placed into a JTable through the drop support. If a TransferHandler
	 * extends a class AFTER UserStoryTableTransferHandler it SHOULD override this
	 * function entirely instead of calling this one.
	 * 
	 * @param component
	 * @param data
	 */
	public void postImport(JComponent component, List<T> data) {

		JTable tableComponent = (JTable) component;
		UserStoryTableModel tableModel = (UserStoryTableModel) tableComponent
				.getModel();

		for (T item : data) {

			// Each item is cast to UserStory, so a handler built for another class throws
			// ClassCastException here.
			tableModel.addUserStory((UserStory) item);
		}

	}

}
