package syvivia;

import components.TraceMatrixTableModel;
import components.TraceTableCellRenderer;

import edu.wpi.wpisuite.components.editor.EditorPanelView;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityAssociation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Manages the matrix-specific view components and allows other views to
 * be plugged in below this panel's traceability matrix. This panel
 * contains only the traceability matrix which can be filled by
 * updating the row titles, column titles, and traceability
 * associations. All I/O is delegated to a controller.
 */
@SuppressWarnings("serial")
public class MatrixDisplayView extends JPanel {

	private MatrixDisplayController controller;
	private TraceabilityController traceability;
	private TraceMatrixTableModel matrixModel;	
	private ImageIcon arrowIcon;

	/**
	 * Calls methods to update matrix elements.
	 */
	public void updateAllComponents() {
		updateMatrix();
	}

	/**
	 * Creates new form MatrixDisplayView
	 */
	public MatrixDisplayView(MatrixDisplayController controller,
			TraceabilityController traceability) {
		this.traceability = traceability;
		this.controller = controller;
		// A relative path, so the icon is found only when the program is started from the
		// directory that holds resources; otherwise its height may be unusable and row height
		// below depends on it.
		arrowIcon = new ImageIcon("resources/OtherIcons/Traceability.PNG");
		initComponents();
		initMatrix();
		initListeners();
		
		// All extra height goes to the matrix pane, while the two editors below split their width
		// evenly.
		jSplitPane1.setResizeWeight(1.0);
		jSplitPane2.setResizeWeight(0.5);
		
		// The window starts with no editors open, which drops the placeholder panels set up in
		// initComponents.
		closeEditorView();
	}

	/**
	 * Initializes the table by creating the model, setting cell size to icon
	 * height, etc.
	 */
	private void initMatrix() {
		matrixModel = new TraceMatrixTableModel();
		matrix.setModel(matrixModel);
		matrix.setFocusable(false);
		matrix.setCellSelectionEnabled(false);
		matrix.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		matrix.getTableHeader().setDefaultRenderer(new TraceTableCellRenderer());
		matrix.setRowHeight(arrowIcon.getIconHeight());
	}

	/**
	 * Initializes mouse listener for adding/removing traces between items at
	 * respective points on grid.
	 */
	private void initListeners() {
		matrix.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				// converts screen coordinates to matrix coordinates
				int row = matrix.convertRowIndexToModel(matrix.rowAtPoint(new Point(evt.getX(), evt.getY())));
				int col = matrix.convertColumnIndexToModel(matrix.columnAtPoint(new Point(evt.getX(), evt
								.getY())));
				// column 0 holds the row titles
				if (col > 0) {
					// get the requirement for this row and this col
					// this is necessary for creating a link
					Requirement rowRequirement = matrixModel.getRow(row);
					Requirement colRequirement = matrixModel.getColumn(col);

					// set the editors to show the requirement just clicked on
					controller.getRowEditorController().entitySelectionChange(rowRequirement);
					controller.getColEditorController().entitySelectionChange(colRequirement);
					// This compares references, not content; it works only while the model stores
					// this same "x" literal, which the Java compiler shares across classes.
					if (matrixModel.getValueAt(row, col) != "x") {
						// add a link because it currently does not exist; the cell is marked once
						// the link is stored.
						// The row is passed as the to side and the column as the from side,
						// matching getTraceabilityAssociations, which puts columns on fromID.
						if (controller.createTraceabilityAssociation(traceability
								.getActiveTraceabilityMatrix(), rowRequirement,
								colRequirement) != null) {
							matrixModel.setValueAt("x", row, col);
						}
					} else {
						// delete the link because it currently exists; the cell is cleared once
						// the link is gone.
						if (controller.deleteTraceabilityAssociation(traceability
								.getActiveTraceabilityMatrix(), rowRequirement,
								colRequirement)) {
							matrixModel.setValueAt("", row, col);
						}
					}
				}
			}
		});
	}

	/**
	 * Updates the displayed rows, columns and traceability links from the
	 * controller.
	 */
	private void updateMatrix() {
		// rows and cols were already set, now we need to add the traceability
		// links between those rows and columns
	
		List<TraceabilityAssociation> associations = controller.getTraceabilityAssociations();
					
		// fill the columns and rows in from the controllers list of rows/cols
		List<Requirement> cols = controller.getCols();
		// Both lists come from the last update(); if update() has not run yet they are null.
		List<Requirement> rows = controller.getRows();
		
		matrixModel.setCols(cols);
		matrixModel.setRows(rows);

		// render the 0-th column, which holds the row titles, and all other
		// columns with the table header's renderer
		TableColumnModel columnModel = matrix.getColumnModel();
		int columnCount = columnModel.getColumnCount();
		if (columnCount > 0) {
			TableColumn headerColumn = columnModel.getColumn(0);
			headerColumn.setCellRenderer(matrix.getTableHeader().getDefaultRenderer());
			for (int i = 1; i < columnCount; i++) {
				TableColumn column = columnModel.getColumn(i);
				column.setCellRenderer(matrix.getTableHeader().getDefaultRenderer());
			}
		}

		// mark each traceability association
		// get the index of the row/col for that traceability association
		for (TraceabilityAssociation ta : associations) {
			// get column and row index and convert them to view coords
			int colIndex = matrix.convertRowIndexToView(matrixModel.getColIndexOf(ta.getFrom()));
			int rowIndex = matrix.convertRowIndexToView(matrixModel.getRowIndexOf(ta.getTo()));
			// check if requirement is currently in the current selected rows
			// and cols
			// if they have not been deleted from the project
			if (colIndex == -1 || rowIndex == -1) {
				continue;
			}
			// set the value to x at the specific row/col
			matrixModel.setValueAt("x", rowIndex, colIndex);
		}
	}

	public void changeRowEntityEditorView(EditorPanelView newEditorView) {
		if (newEditorView == null) {
			jSplitPane2.setLeftComponent(null);
		}
		else {
			// The editor area is put back first, because closeEditorView removes it.
			jSplitPane1.setRightComponent(jSplitPane2);
			jSplitPane2.setLeftComponent(newEditorView);
			int editorHeight = newEditorView.getPreferredSize().height;
			int splitPaneHeight = jSplitPane1.getSize().height;
			// The divider moves up by the editor's preferred height. With a 600 high pane and a
			// 150 high editor it goes to 560 minus 150 only when the height is read after layout;
			// before the first layout the size is 0 and the location goes negative.
			jSplitPane1.setDividerLocation(splitPaneHeight - editorHeight); 
		}
	}
	
	public void changeColEntityEditorView(EditorPanelView newEditorView) {
		if (newEditorView == null) {
			jSplitPane2.setRightComponent(null);
		}
		else {
			jSplitPane1.setRightComponent(jSplitPane2);
			jSplitPane2.setRightComponent(newEditorView);
			int editorHeight = newEditorView.getPreferredSize().height;
			int splitPaneHeight = jSplitPane1.getSize().height;
			jSplitPane1.setDividerLocation(splitPaneHeight - editorHeight); 
		}		
	}

	public void closeEditorView() {
		changeRowEntityEditorView(null);
		changeColEntityEditorView(null);
		jSplitPane1.setRightComponent(null);
		// The proportional location 1.0 pushes the divider to the bottom, so the matrix fills the
		// whole panel.
		jSplitPane1.setDividerLocation(1.0);
	}
	
	private JSplitPane jSplitPane1;
    private JPanel matrixPane;
    private JScrollPane jScrollPane1;
    private JTable matrix;
    private JPanel jPanel3;
    private JSplitPane jSplitPane2;
    private JPanel jPanel1;
    private JPanel jPanel2;

   
    private void initComponents(){

        jSplitPane1 = new JSplitPane();
        matrixPane = new JPanel();
        jScrollPane1 = new JScrollPane();
        matrix = new JTable();
        jPanel3 = new JPanel();
        jSplitPane2 = new JSplitPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();

        setMaximumSize(new Dimension(750, 600));
        setMinimumSize(new Dimension(750, 600));
        setPreferredSize(new Dimension(750, 600));

        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);

        // A placeholder model; initMatrix replaces it with a TraceMatrixTableModel right after.
        matrix.setModel(new DefaultTableModel(
                new Object[][] {
                    { null, null, null, null },
                    { null, null, null, null },
                    { null, null, null, null },
                    { null, null, null, null }
                },
                new String[] {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
            ));
        jScrollPane1.setViewportView(matrix);

        GroupLayout matrixPaneLayout = new GroupLayout(matrixPane);
        matrixPane.setLayout(matrixPaneLayout);
        matrixPaneLayout.setHorizontalGroup(
            matrixPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(matrixPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 728, Short.MAX_VALUE)
                .addContainerGap())
        );
        matrixPaneLayout.setVerticalGroup(
            matrixPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(matrixPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setTopComponent(matrixPane);

        jSplitPane2.setDividerLocation(374);
        jSplitPane2.setResizeWeight(0.5);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 508, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 92, Short.MAX_VALUE)
        );

        jSplitPane2.setLeftComponent(jPanel1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 233, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 92, Short.MAX_VALUE)
        );

        jSplitPane2.setRightComponent(jPanel2);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 748, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane2, GroupLayout.PREFERRED_SIZE, 94, Short.MAX_VALUE)
        );

        jSplitPane1.setRightComponent(jPanel3);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 750, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
    }
}
