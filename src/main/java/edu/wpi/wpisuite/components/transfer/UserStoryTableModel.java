/*
 * Backs a read-only JTable of user stories, one row per story and seven fixed columns. Stories
 * live in the public stories list, not in DefaultTableModel's own storage; getRowCount and
 * getValueAt read that list, and the add, clear and remove methods fire fireTableDataChanged so
 * the table repaints. getValueAt yields display text with "-" for missing values, while
 * getObjectAt returns the raw objects. Column -1 returns the UserStory itself for callers that
 * need the whole row.
 */
package edu.wpi.wpisuite.components.transfer;

import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.User;
import edu.wpi.wpisuite.data.UserStory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class UserStoryTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 8757495639558777914L;

	/**
	 * This order matches the case numbers in getColumnClass, getValueAt and getObjectAt; a change
	 * here needs all four updated.
	 */
	private String[] columnNames = { "Iteration", "Title", "Status", "Owner",
			"Creator", "Est. Units", "Actual Units" };

	public ArrayList<UserStory> stories = new ArrayList<UserStory>();

	public UserStoryTableModel() {
		super();
	}

	public UserStoryTableModel(List<UserStory> l) {
		super();
		stories.addAll(l);
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		// Field initializers run only after super() returns, so a call to this override from
		// DefaultTableModel's constructor finds stories null; reporting 0 rows covers that.
		if (stories == null) {
			return 0;
		}
		return stories.size();
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public boolean isCellEditable(int rowIndex, int mColIndex) {
		return false;
	}

	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		// -1 is no real column; it reports the class of the whole row object.
		case -1:
			return UserStory.class;
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return String.class;
		case 5:
			// Declaring Integer makes JTable's default renderer right-align these columns as
			// numbers.
			return Integer.class;
		case 6:
			return Integer.class;
		default:
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		// row is a model index; an out-of-range row throws IndexOutOfBoundsException here, unlike
		// getUserStoryAt.
		UserStory us = stories.get(row);
		switch (col) {
		case -1:
			return us;
		case 0:
			String tempString;

			// Each text column shows "-" when either the holder or its value is null, so a story
			// with no iteration, or one whose iteration has no name, shows "-".
			Iteration tempIteration = us.getIteration();

			if (tempIteration != null) {

				tempString = tempIteration.getName();

				if (tempString != null) {
					return tempString;
				} else {
					return "-";
				}
			} else {
				return "-";
			}

		case 1:
			tempString = us.getTitle();
			if (tempString != null) {
				return tempString;
			} else {
				return "-";
			}
		case 2:

			tempString = us.getStatus() == null ? null : us.getStatus()
					.toString();
			if (tempString != null) {
				return tempString;
			} else {
				return "-";
			}
		case 3:
			User tempUser = us.getOwner();
			if (tempUser != null) {
				tempString = tempUser.getUsername();
				if (tempString != null) {
					return tempString;
				} else {
					return "-";
				}
			} else {
				return "-";
			}
		case 4:

			tempUser = us.getAuthor();
			if (tempUser != null) {
				tempString = tempUser.getUsername();
				if (tempString != null) {
					return tempString;
				} else {
					return "-";
				}
			} else {
				return "-";
			}
		case 5:
			return us.getEstimatedUnits();
		case 6:
			return us.getActualUnits();

		}
		// Columns outside 0 to 6 show an empty string here, while getObjectAt gives null.
		return "";

	}

	public Object getObjectAt(int row, int col) {
		UserStory us = stories.get(row);
		switch (col) {
		case 0:
			return us.getIteration();
		case 1:
			return us.getTitle();
		case 2:

			return us.getStatus();
		case 3:

			return us.getOwner();
		case 4:

			return us.getAuthor();
		case 5:
			return us.getEstimatedUnits();
		case 6:
			return us.getActualUnits();

		}
		return null;
	}

	public void addUserStory(UserStory story) {
		// A null story is ignored and no event is fired.
		if (story == null) {
			return;
		}
		stories.add(story);
		fireTableDataChanged();

	}

	public void addUserStoryList(List<UserStory> stories) {

		// The parameter shadows the field, so this. is needed to reach the model's list.
		this.stories.addAll(stories);

		fireTableDataChanged();

	}

	public void clear() {
		stories.clear();
		fireTableDataChanged();
	}

	public UserStory getUserStoryAt(int row) {
		try {
			// An out-of-range row yields null instead of throwing.
			return stories.get(row);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}

	}

	public ArrayList<UserStory> getAll() {
		// The live list is returned; changes made through it fire no table events.
		return stories;
	}

	public UserStory removeUserStoryAt(int row) {
		// A bad row throws before any event fires, leaving the model unchanged.
		UserStory story = stories.remove(row);
		fireTableDataChanged();

		return story;

	}

}
