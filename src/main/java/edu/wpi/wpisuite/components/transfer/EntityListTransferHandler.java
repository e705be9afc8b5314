/*
 * Lets list components drag or copy out their selected objects of one class and accept drops of
 * that same class. createTransferable gathers the selection, either from an EntityList's selected
 * entities or from a plain JList's DefaultListModel, and wraps it in a DataTransferable. canImport
 * accepts only drops offering the flavor built from this handler's class, and importData pulls out
 * the list and passes it to postImport, which appends each item to the target's model. Source and
 * target handlers need the same data class so their flavor strings match.
 */
package edu.wpi.wpisuite.components.transfer;

import edu.wpi.wpisuite.components.EntityList;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

public class EntityListTransferHandler<T> extends TransferHandler {
	
	Class<T> dataClass;
	String dataMimeType;
	public DataFlavor supportedDataFlavor; 
	
	public EntityListTransferHandler (Class<T> dataClass){
		super();
		
		this.dataClass = dataClass;
		// Built the same way as in DataTransferable, so this flavor equals slot 1 of any
		// transferable made for the same class.
		dataMimeType = "application/x-java-jvm-local-objectref;class=" + dataClass.getName();
		
		try {
			supportedDataFlavor = new DataFlavor(dataMimeType);
			
		} catch (ClassNotFoundException cnfe){
			cnfe.printStackTrace();
		}
	}
	
	@Override
	public int getSourceActions(JComponent c) {
		return MOVE | COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent component) {
				
		List<T> selectedObjects = null;

		// A plain JList must hold a DefaultListModel, or the cast below throws ClassCastException.
		if (!(component instanceof EntityList<?>)) {

			if (component instanceof JList<?>) {
				
				int[] selectedIndices = ((JList<?>) component)
						.getSelectedIndices();

				@SuppressWarnings("unchecked")
				DefaultListModel<Object> listModel = (DefaultListModel<Object>) ((JList<Object>) component)
						.getModel();

				selectedObjects = new ArrayList<T>();

				for (int i = 0; i < selectedIndices.length; i++) {

					Object obj = listModel.get(selectedIndices[i]);

					// One selected element of another class aborts the whole transfer, even if the
					// rest match.
					if (!(dataClass.isInstance(obj))) {

						throw new IllegalArgumentException(
								"The list an EntityListTransferHandler is applied to "
										+ "must provide a means of getting an Entity, not a String");

					}

					selectedObjects.add((T) obj);
				}

			} else {

				// Any component that is neither an EntityList nor a JList is refused.
				throw new IllegalArgumentException(
						"EntityListTransferHandlers cannot be applied to non-lists");
			}
		} else {
			selectedObjects = (List<T>) ((EntityList<?>) component).getSelectedEntities();
		}
		
		return new DataTransferable<T>(selectedObjects, dataClass);
	}

	@Override
	public boolean canImport(TransferSupport support) {

		// Clipboard pastes are not drops, so only drag-and-drop reaches importData.
		if (support.isDataFlavorSupported(supportedDataFlavor) && 
				support.isDrop()) {
			return true;

		} else {
			return false;

		}
	}

	@Override
	public boolean importData(TransferSupport support) {
		
		if (!canImport(support)) {
			return false;
		}

		List<T> data = null;
		
		try {
			data = (List<T>) support.getTransferable().getTransferData(
					supportedDataFlavor);
			
			// A failed getTransferData or postImport is printed, and false is returned.
			postImport(support, data);
						
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Callback that is called after everything, selected data is intended
	 * to be placed into a JList through the drop support. If a TransferHandler
	 * extends a class AFTER EntityListTransferHandler it SHOULD override this
	 * function entirely instead of calling this one.
	 * @param support
	 * @param data
	 */
	public void postImport(TransferSupport support, List<T> data) {
		
		// The target must be a JList backed by a DefaultListModel; items go to the end in transfer
		// order, whatever the drop position.
		JList listComponent = (JList) support.getComponent();
		DefaultListModel listModel = (DefaultListModel) listComponent
				.getModel();
		for (T item : data) {
			
			listModel.addElement(item);
		}		
	}

}
