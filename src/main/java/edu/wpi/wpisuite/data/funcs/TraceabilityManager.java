/*
 * Removes traceability matrices from the database along with their active relations, their two
 * criteria records and the criterion trees under each. deleteMatrix reads the row and column
 * criteria before deleting the matrix, and each root criterion before deleting its criteria
 * record, so those references are still in hand when needed. Database errors become
 * InvalidProjectInputException with DATABASE_PROJECT_DELETION and a fixed message.
 */
package edu.wpi.wpisuite.data.funcs;

import edu.wpi.wpisuite.data.ActiveMatrixRelation;
import edu.wpi.wpisuite.data.TraceabilityMatrix;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriteria;
import edu.wpi.wpisuite.data.TraceabilityMatrixCriterion;
import edu.wpi.wpisuite.data.errors.InvalidProjectInputException;
import edu.wpi.wpisuite.data.errors.ProjectErrorType;
import edu.wpi.wpisuite.database.Database;

import java.sql.SQLException;

public class TraceabilityManager {

	public static void deleteMatrix(TraceabilityMatrix matrix) throws InvalidProjectInputException {
		try {
			// Active relations are found and deleted before the null test, so this query runs even
			// for a null matrix.
			ActiveMatrixRelation[] activeAssocs = Database.manager().find(ActiveMatrixRelation.class, "traceabilityMatrixID = ?", matrix);
			Database.manager().delete(activeAssocs);

			if(matrix!=null) {
				TraceabilityMatrixCriteria rowCriteria = matrix.getRowCriteria();
				TraceabilityMatrixCriteria columnCriteria = matrix.getColumnCriteria();
				Database.manager().delete(matrix);
				TraceabilityMatrixCriterion rowRoot, columnRoot;
				if(rowCriteria!=null) {
					rowRoot = rowCriteria.getRootCriterion();
					Database.manager().delete(rowCriteria);
					deleteCriterionTree(rowRoot);
				}
				if(columnCriteria!=null) {
					columnRoot = columnCriteria.getRootCriterion();
					Database.manager().delete(columnCriteria);
					deleteCriterionTree(columnRoot);
				}
			}
		} catch (SQLException e) {
			throw new InvalidProjectInputException(
					ProjectErrorType.DATABASE_PROJECT_DELETION, "Error while deleting a matrix in this project.");
		}
	}
	
	/**
	 * Deletes depth-first: every child id in a tree criterion's type data is loaded and removed
	 * recursively before c itself, and a null criterion ends the branch.
	 */
	public static void deleteCriterionTree(TraceabilityMatrixCriterion c) throws InvalidProjectInputException {
		if(c==null) return;
		// tree criteria hold the ids of their child criteria in the type data
		if(c.getType()!=null&&c.getType().isTree()) {
			for(int id : c.getTypeData()) {
				deleteCriterionTree(Database.manager().get(TraceabilityMatrixCriterion.class, id));
			}
		}
		try {
			Database.manager().delete(c);
		} catch (SQLException e) {
			throw new InvalidProjectInputException(
					ProjectErrorType.DATABASE_PROJECT_DELETION, "Error while deleting a matrix in this project.");
		}
	}
}
