/*
 * Wraps a list of selected objects for AWT/Swing data transfer and offers it in two forms: plain
 * text, and the list itself under a JVM-local object-reference flavor named after the element
 * class. The list constructor builds the flavors array that getTransferDataFlavors and
 * isDataFlavorSupported read. getTransferData picks the form by comparing the requested flavor
 * with slot 0 (text) or slot 1 (objects). The object form returns the very list passed to the
 * constructor.
 */
package edu.wpi.wpisuite.components.transfer;

import edu.wpi.wpisuite.data.funcs.Artifact;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import net.java.ao.Entity;

public class DataTransferable<T> implements Transferable {

	private DataFlavor[] flavors;
	private List<T> data;
	
	String dataMimeType;

	public DataTransferable(String dataMimeType) {
		this.dataMimeType = dataMimeType;
	}
	
	public DataTransferable(List<T> data, Class<T> dataClass) {
				
		// This MIME type marks data handed over as a live object reference inside the same JVM,
		// with class= naming the representation class.
		dataMimeType = "application/x-java-jvm-local-objectref;class=" + dataClass.getName();
		
		// An empty list, as from a copy with nothing selected, has no element 0 to read.
		if (!data.isEmpty() && data.get(0) instanceof String) {
			System.out.println("String!!");		
		}
		
		DataFlavor dataFlavor = null;
		
		try {
			dataFlavor = new DataFlavor(dataMimeType);
			
		} catch (ClassNotFoundException cnfe){
			cnfe.printStackTrace();
			
		} 

		// getTransferData relies on this order: index 0 is the text form, index 1 the object list.
		flavors = new DataFlavor[2];
		flavors[0] = DataFlavor.stringFlavor;
		flavors[1] = dataFlavor;

		this.data = data;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// returns  the calling objects flavors
		return flavors.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
 		// iterate through all flavors, if flavor is one, we're good
		for (int i = 0; i < flavors.length; i++) {
			if (flavor.equals(flavors[i]))
				return true;
		}

		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		if (flavor.equals(flavors[0])) {
			// CASE: string flavor
			String asString = "";
			for (int i = 0; i < data.size(); i++) {
				T item = data.get(i);
								
				if (item instanceof Entity) {
					asString += new Artifact((Entity) item).getSimpleName();
					
				} else {
					asString += item.toString();
				}
				
				// Items are joined with newlines and no trailing one, so items a, b, c give
				// "a\nb\nc".
				if (i < data.size()-1) {
					asString += "\n";
				}
			}
			
			return asString;
			
		} else if (flavor.equals(flavors[1])) {
			// CASE: our data	
			return data;
			
		} else {
			// CASE: unsupported flavor
			throw new UnsupportedFlavorException(flavor);
		}

	}

}
