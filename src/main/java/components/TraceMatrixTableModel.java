/*
 * Holds a read-only traceability grid in which each row and each column stands for a requirement,
 * and view column 0 is a label column showing the row requirement's Artifact text. Cell text lives
 * in cellValues, which is one column narrower than the view, so view column c maps to cellValues
 * column c-1. Replacing the rows or the columns reallocates cellValues empty, which discards any
 * marks already set.
 */
package components;

import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.funcs.Artifact;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * A Table Model for displaying the traceability matrix
 * It is column/row specific to which criteria matches its column/row axis
 * {@link TraceTableCellRenderer}
 */
public class TraceMatrixTableModel extends DefaultTableModel{
	
	public String leftColumnTitle = "";
	
	/**
	 * Requirement lists for the two axes; the header text for view column c comes from
	 * cols.get(c-1).
	 */
	public List<Requirement> rows;
	public List<Requirement> cols;
	public String[][] cellValues;
	
	public TraceMatrixTableModel() {
		super();
		rows = new ArrayList<Requirement>(); 
		cols = new ArrayList<Requirement>(); 
		cellValues = new String[0][0];
	}
	
	public TraceMatrixTableModel(ArrayList<Requirement> rows, ArrayList<Requirement> cols){
		this.rows = rows;
		this.cols = cols;
		cellValues = new String[rows.size()][cols.size()];
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int mColIndex) {
	    return false;
	}
	
	@Override
	public String getColumnName(int column) {
		if(column == 0) return leftColumnTitle;
		return new Artifact(cols.get(column -1)).toString();
	}
	
	@Override
	public int getRowCount() {
		if(rows != null) return rows.size();
		return 0;
	}
	
	@Override
	public int getColumnCount() {
		if(cols != null) return cols.size() + 1;
		return 1;
	}
	
	public void setRows(List<Requirement> rows){
		this.rows = rows;
		cellValues = new String[rows.size()][cols.size()];
		fireTableDataChanged();
	}
	
	public void setCols(List<Requirement> cols){
		this.cols = cols;
		cellValues = new String[rows.size()][cols.size()];
		// Fires a structure change rather than a data change because the column count and the
		// column names both follow the column list.
		fireTableStructureChanged();
	}
	
	public void clear(){
		rows.clear();
		cols.clear();
		fireTableStructureChanged();
	}
	
	public Requirement getRow(int row){
		return rows.get(row);
	}
	
	public Requirement getColumn(int col){
		if(col > 0) return cols.get(col - 1);
		return null;
	}
	
	public int getRowIndexOf(Requirement r){
		return rows.indexOf(r);
	}
	
	public int getColIndexOf(Requirement r){
		// Gives the view column of a column requirement, for example the element at cols position
		// 2 is view column 3.
		return cols.indexOf(r) + 1;
	}
	
	
	@Override
	public String getValueAt(int row, int col) {
		if(col == 0) return new Artifact(rows.get(row)).toString();
		return cellValues[row][col-1];
	}
	
	public void setValueAt(String s, int row, int col) {
		if(col==0) return;
		cellValues[row][col-1] = s;
		fireTableDataChanged();
	}
	
	
}
