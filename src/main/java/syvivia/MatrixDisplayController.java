package syvivia;

import edu.wpi.wpisuite.components.editor.Editor;
import edu.wpi.wpisuite.components.editor.EditorContainer;
import edu.wpi.wpisuite.components.editor.EditorFactory;
import edu.wpi.wpisuite.data.Requirement;
import edu.wpi.wpisuite.data.TraceabilityAssociation;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.database.Database;
import edu.wpi.wpisuite.module.ActiveState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.java.ao.Entity;

import org.apache.log4j.Logger;

import valleria.EntitySelectionListener;

/**
 * Builds the matrix from the active matrix's rows and columns and turns clicks into creating or
 * deleting associations in the database.
 */
public class MatrixDisplayController implements TraceabilityStepController {

	private Logger logger = Logger.getLogger(this.getClass());

	private MatrixDisplayView view;
	private TraceabilityController traceability;
	private RowEditorController rowEditorController;
	private ColEditorController colEditorController;

	private List<Requirement> rows;
	private List<Requirement> cols;

	public List<Requirement> getRows() {
		return rows;
	}

	public void setRows(List<Requirement> rows) {
		this.rows = rows;
	}

	public List<Requirement> getCols() {
		return cols;
	}

	public void setCols(List<Requirement> cols) {
		this.cols = cols;
	}

	/**
	 * Get the traceability associations for current traceability matrix based
	 * on the rows and columns - only gets those which both the rows and columns
	 * are included. This method uses queries to find all the traceability
	 * associations instead of finding every traceability association and then
	 * pruning down the list.
	 * 
	 * @return list of traceability associations specific to this matrix
	 */
	public ArrayList<TraceabilityAssociation> getTraceabilityAssociations() {
		ArrayList<TraceabilityAssociation> associations = new ArrayList<TraceabilityAssociation>();
		TraceabilityMatrix tm = traceability.getActiveTraceabilityMatrix();
		Requirement[] rows = traceability.getMatrixRows();
		Requirement[] cols = traceability.getMatrixColumns();

		// An empty row or column list returns early; this guard is also needed because cols[0] and
		// rows[0] are read below.
		if (tm == null || rows.length == 0 || cols.length == 0) {
			return associations;
		}

		try {
			// Columns are the association's from side and rows its to side, so the from list gets
			// the column count. For example, 3 columns and 2 rows give 3 and 2 placeholders.
			String fromMarks = Database.questionMarks(cols.length);
			String toMarks = Database.questionMarks(rows.length);

			String queryStr = new StringBuilder()
					.append("fromType = ? AND toType = ? AND fromID IN (")
					.append(fromMarks).append(") AND toID IN (")
					.append(toMarks).append(")").toString();

			// Order must match the placeholders in queryStr: two type names, then every column,
			// then every row. With 3 columns and 2 rows that is 7 arguments, with rows starting at
			// index 5.
			Object[] queryArgs = new Object[2 + cols.length + rows.length];

			// The type name comes from the first entry only, so every column is taken to share one
			// entity type; rows likewise.
			queryArgs[0] = Database.manager().getTableNameConverter()
					.getName(cols[0].getEntityType());
			queryArgs[1] = Database.manager().getTableNameConverter()
					.getName(rows[0].getEntityType());

			for (int i = 0; i < cols.length; i++) {
				queryArgs[i + 2] = cols[i];
			}
			for (int i = 0; i < rows.length; i++) {
				queryArgs[i + cols.length + 2] = rows[i];
			}

			TraceabilityAssociation[] queryResults = Database.manager().find(
					TraceabilityAssociation.class, queryStr, queryArgs);

			for (TraceabilityAssociation association : queryResults) {
				associations.add(association);
			}
		} catch (SQLException e) {
			// The error is shown, so an empty matrix is not taken for one without links.
			e.printStackTrace();
			traceability.getView().error("A database error occured while reading the links: " + e.getMessage());
		}

		return associations;
	}

	/**
	 * Initializes controllers to handle edit requests from row view and column
	 * view clones of the displayed requirements from the controller. Also it
	 * stores itself and generates the main controller's view.
	 * 
	 * @param traceability
	 *            - reference to current TraceabilityController
	 */
	public MatrixDisplayController(TraceabilityController traceability) {
		// The view is built before this.traceability is set, so the view constructor must not call
		// back into this controller for traceability data.
		view = new MatrixDisplayView(this, traceability);
		this.traceability = traceability;

		rowEditorController = new RowEditorController();
		colEditorController = new ColEditorController();
	}

	@Override
	public MatrixDisplayView getView() {
		return view;
	}

	public ColEditorController getColEditorController() {
		return colEditorController;
	}

	public RowEditorController getRowEditorController() {
		return rowEditorController;
	}

	/**
	 * Creates a traceability association object and inserts it in the database.
	 * Returns the new association.
	 * 
	 * @param tm
	 *            traceability matrix for association
	 * @param to
	 *            requirement that is linked to
	 * @param from
	 *            requirement that is linked from
	 */
	public TraceabilityAssociation createTraceabilityAssociation(
			TraceabilityMatrix tm, Requirement to, Requirement from) {
		TraceabilityAssociation newAssociation = null;
		try {

			// If create fails, the error is shown and null is returned; the caller then leaves the
			// cell unmarked.
			newAssociation = Database.manager().create(
					TraceabilityAssociation.class);
			newAssociation.setFrom(from);
			newAssociation.setTo(to);
			// TODO: set permissions?
			newAssociation.save();

		} catch (SQLException e) {
			e.printStackTrace();
			traceability.getView().error("A database error occured while linking: " + e.getMessage());
		}
		return newAssociation;
	}

	/**
	 * Deletes a traceability association matching the variables.
	 * 
	 * @param tm
	 *            traceability matrix for association
	 * @param from
	 *            requirement that is linked from
	 * @param to
	 *            requirement that is linked to
	 * @return false if the link could not be deleted
	 */
	public boolean deleteTraceabilityAssociation(TraceabilityMatrix tm,
			Requirement to, Requirement from) {
		try {
			String queryStr = "fromType = ? AND toType = ? AND fromID = ? AND toID = ?";
			Object[] queryArgs = new Object[4];
			queryArgs[0] = Database.manager().getTableNameConverter()
					.getName(from.getEntityType());
			queryArgs[1] = Database.manager().getTableNameConverter()
					.getName(to.getEntityType());
			// IDs, not entities, are passed here, unlike the IN query in
			// getTraceabilityAssociations.
			queryArgs[2] = from.getID();
			queryArgs[3] = to.getID();

			TraceabilityAssociation[] queryResults = Database.manager().find(
					TraceabilityAssociation.class, queryStr, queryArgs);
			// Every match is removed together, so duplicate associations for one pair all go in
			// one click.
			if (queryResults.length > 0) {
				Database.manager().delete(queryResults);
			}

		} catch (SQLException e) {
			logger.error(e.getMessage());
			traceability.getView().error("A database error occured while unlinking: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Handles edit requests from the row clone of view.
	 */
	public class RowEditorController implements EntitySelectionListener,
			EditorContainer {

		private EditorFactory editorFactory;
		private Editor entityEditor;

		public RowEditorController() {
			editorFactory = new EditorFactory(this);
		}

		public void setEntityEditor(Editor editor) {
			entityEditor = editor;
			if (editor != null) {
				// Editors shown here are read-only; the matrix only shows requirements and does
				// not edit them.
				entityEditor.setReadOnly();
				MatrixDisplayController.this.view.changeRowEntityEditorView(editor.getView());
			} else {
				MatrixDisplayController.this.view.changeRowEntityEditorView(null);
			}
		}

		@Override
		public void entitySelectionChange(Entity newSelection) {
			// A null selection is ignored, so clearing a selection leaves the last editor showing.
			if (newSelection != null) {
				setEntityEditor(editorFactory.getEditor(newSelection));
			}
		}

		public void newEntityCreator(Class<? extends Entity> newEntityType) {
			setEntityEditor(editorFactory.getEditor(newEntityType));
		}

		@Override
		public void closeEditor() {
			entityEditor = null;
			MatrixDisplayController.this.view.closeEditorView();
		}

		@Override
		public void onEditorSave() {
			// Not needed
		}

		@Override
		public ActiveState getState() {
			return traceability.getState();
		}

	}

	/**
	 * Handles edit requests from the column clone of view.
	 */
	public class ColEditorController implements EntitySelectionListener,
			EditorContainer {

		private EditorFactory editorFactory;
		private Editor entityEditor;

		public ColEditorController() {
			editorFactory = new EditorFactory(this);
		}

		public void setEntityEditor(Editor editor) {
			entityEditor = editor;
			if (editor != null) {
				entityEditor.setReadOnly();
				MatrixDisplayController.this.view.changeColEntityEditorView(editor.getView());
			} else {
				MatrixDisplayController.this.view.changeColEntityEditorView(null);
			}
		}

		@Override
		public void entitySelectionChange(Entity newSelection) {
			if (newSelection != null) {
				setEntityEditor(editorFactory.getEditor(newSelection));
			}
		}

		public void newEntityCreator(Class<? extends Entity> newEntityType) {
			setEntityEditor(editorFactory.getEditor(newEntityType));
		}

		@Override
		public void closeEditor() {
			entityEditor = null;	
			MatrixDisplayController.this.view.closeEditorView();
		}

		@Override
		public void onEditorSave() {
			// Not needed
		}

		@Override
		public ActiveState getState() {
			return traceability.getState();
		}

	}

	@Override
	public void update() {
		// The rows and columns must be set before updateAllComponents, because the view reads them
		// back from this controller.
		setRows(Arrays.asList(traceability.getMatrixRows()));
		setCols(Arrays.asList(traceability.getMatrixColumns()));
		getView().updateAllComponents();
	}
	
	public void closeEditors() {
		this.view.closeEditorView();
	}

}
