/*
 * Builds the Velocity report screen: a checkbox tree of releases and iterations on the left, and
 * on the right an area chart above a table of estimated and actual units. Checking a box in the
 * tree goes to the Velocity module, which calls back updateSelectedIterations here. That redraws
 * the chart and table from velocity.getOrderedIterations(), which reads the ticked iterations back
 * out of settingsTree and sorts them. A project change instead comes through updateAllComponents,
 * which first rebuilds the tree's choices. During construction Velocity has not yet stored this
 * view, so getOrderedIterations returns an empty list and the chart and table start empty.
 */
package obnofen;

import edu.wpi.wpisuite.components.editor.InvalidInputException;
import edu.wpi.wpisuite.data.Iteration;
import edu.wpi.wpisuite.data.errors.InvalidIterationInputException;
import edu.wpi.wpisuite.data.funcs.IterationManager;
import edu.wpi.wpisuite.module.ModuleView;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.AreaRendererEndType;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Displays information generated for the Velocity module.
 */
public class VelocityView extends ModuleView {

	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Owning module; supplies both the selectable iterations and the sorted selection that the
	 * chart and table draw.
	 */
	private Velocity velocity;

	/**
	 * Called by Velocity.stateChange on a project change; the tree is refreshed first so the
	 * dataset and table only see iterations still ticked.
	 */
	public void updateAllComponents() {
		updateSelectableIterations();
		updateDataset();
		updateTable();
	}

	public void initAddMenuItems() {
		return;
	}

	/**
	 * Order matters: initComponents must create the split panes, table and tree before initChart,
	 * initTable and initFilterTree use them.
	 */
	public VelocityView(Velocity velocity) {
		super(velocity, new ImageIcon("resources/OtherIcons/Velocity.PNG"));
		this.velocity = velocity;
		initComponents();
		initChart();
		initTable();
		initFilterTree();
	}
	/**
	 * Designates behavior when user interacts with tree view
	 */
	public void initFilterTree()
	{
		// Fires on every check or uncheck and goes through Velocity, which calls
		// updateSelectedIterations to redraw the chart and table.
		settingsTree.getCheckingModel().addTreeSelectionListener(new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				velocity.updateSelectedIterations(settingsTree.getIterations());
				
			}
		});
		
		updateFilterTree();
	}
	/**
	 * Sets VelocityFilterTree's iteration to filter settings tree
	 */
	public void updateFilterTree()
	{
		// Replaces all of the tree's root nodes, and unlike updateSelectableIterations it does not
		// restore earlier checks.
		settingsTree.setIterations(velocity.getSelectableIterations());
	}
	/**
	 * initializes the housing of the data table 
	 */
	private void initTable() {
		tableData = new DefaultTableModel(
				new Object[][] { }, 
				new String[] {
						"Iteration",
						"Estimated Units",
						"Actual Units",
						"Difference"
				})
		{
			// Column classes line up by index with the four headers, so the row sorter set up in
			// initComponents sorts the unit columns as numbers, not text.
			Class<?>[] types = new Class<?>[] {
					String.class,
					Integer.class,
					Integer.class,
					Integer.class
			};

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				return types[columnIndex];
			}
		};
		textTable.setModel(tableData);
		// Fills from the current selection; when called from the constructor this is empty, as
		// explained above.
		updateTable();
	}

	/**
	 * updates the data in the table
	 */
	private void updateTable() {
		// Removes row 0 until none are left, so rows from the last selection never mix with the
		// new ones.
		while(tableData.getRowCount() > 0)
			tableData.removeRow(0);

		// Rows follow IterationManager.sort order, but clicking a header can re-sort them because
		// of the auto row sorter.
		for(Iteration it : velocity.getOrderedIterations())
			tableData.addRow(getRowData(it));
	}
	
	/**
	 * Creates a new row to display an iteration to the velocity report. Row contains the iteration
	 * name, estimate units, actual units, and their difference.
	 * @return An array of row data to be added to the table data. Null if iteration is null.
	 */
	private Object[] getRowData(Iteration it){
		try {
			// If either count throws InvalidInputException, the catch below logs and returns null
			// for this row.
			int estimated = IterationManager.countEstimateUnit(it);
			int actual = IterationManager.countActualUnit(it);
			
			// Difference is actual minus estimated; for example estimated 8 and actual 5 gives -3,
			// a shortfall.
			Object[] data = { 
					it.getName(),
					estimated, 
					actual,
					actual - estimated };
			
			return data;
		} catch (InvalidInputException e) {
			logger.error("Cannot get row data for a null iteration");
			return null;
		}
	}
	
	/**
	 * initializes the area chart
	 */
	private void initChart() {
		//Create and initialize area chart
		initDataset();
		// JFreeChart arguments: title, category-axis label, value-axis label, dataset,
		// orientation, then legend on, tooltips off, URLs off.
		JFreeChart chart = ChartFactory.createAreaChart(
				"Velocity Report", 
				"Iteration", 
				"Units", 
				chartData,
				PlotOrientation.VERTICAL, 
				true, false, false);
		
		//Background color
		chart.setBackgroundPaint(Color.white);
		
		//Get category plot and settings for higher control
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		//Get and set rendering for better appearance
		AreaRenderer areaRenderer = new AreaRenderer();
		// Series 0 is "Estimated" and series 1 is "Actual", because updateDataset adds the
		// Estimated value first; alpha 200 of 255 lets overlapping areas show through.
		areaRenderer.setSeriesPaint(0, new Color(200,20,20,200));
		areaRenderer.setSeriesPaint(1, new Color(100,100,100,200));
		// TRUNCATE ends each area at the first and last category instead of tapering past them.
		areaRenderer.setEndType(AreaRendererEndType.TRUNCATE);
		plot.setRenderer(areaRenderer);
		
		//Set y-axis to only show integer values
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Unit counts are ints, so ticks are limited to whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		
		chartPanel = new ChartPanel(chart);
		// Swaps out the placeholder graphicalViewPanel that initComponents put in the top slot.
		rightSplitPane.setTopComponent(chartPanel);
	}

	/**
	 * Initializes the data set
	 */
	private void initDataset() {
		// updateDataset calls clear() on chartData, so the dataset must exist before it runs and
		// before the chart is built on it.
		chartData = new DefaultCategoryDataset();
		updateDataset();
	}

	/**
	 * Updates the data set with other relevant data from selected iterations
	 */
	private void updateDataset() {
		// Clears both series so that iterations no longer selected drop out of the chart.
		chartData.clear();

		final String estSeries = "Estimated";
		final String actSeries = "Actual";

		List<Iteration> iterations = velocity.getOrderedIterations();
		// The try surrounds the whole loop, so one bad iteration stops the loop; earlier
		// iterations stay plotted and an error is shown.
		try {
			for(Iteration iteration : iterations) {
				// Columns are keyed by iteration name, so two iterations with the same name share
				// one column and the later value replaces the earlier one.
				chartData.addValue(IterationManager.countEstimateUnit(iteration), estSeries, iteration.getName());
				chartData.addValue(IterationManager.countActualUnit(iteration), actSeries, iteration.getName());
			}
		} catch (InvalidIterationInputException e) {
			popErrorMessage(e);
		}
	}
	
	/**
	 * Refills the tree with the current project's iterations; those still there stay ticked.
	 */
	public void updateSelectableIterations() {
		// The checked iterations are copied before setIterations rebuilds the tree, since
		// rebuilding drops all checks; checkPathsTo then re-ticks those still present.
		List<Iteration> ticked = new ArrayList<Iteration>(getSelectedIterations());
		settingsTree.setIterations(velocity.getSelectableIterations());
		settingsTree.checkPathsTo(ticked);
	}
	
	/**
	 * Returns the iterations checked in the tree, with no order; Velocity.getOrderedIterations
	 * sorts them.
	 */
	public Collection<Iteration> getSelectedIterations() {
		return settingsTree.getIterations();
		
	}

	/**
	 * Redraws only the chart and table; the tree's contents are left as they are.
	 */
	public void updateSelectedIterations() {
		updateDataset();
		updateTable();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		primarySplitPane = new JSplitPane();
		rightSplitPane = new JSplitPane();
		graphicalViewPanel = new JPanel();
		textualViewPanel = new JPanel();
		textScrollPane = new JScrollPane();
		textTable = new JTable();
		settingsPanel = new JPanel();
		settingsScrollPane = new JScrollPane();
		settingsTree = new VelocityFilterTree();

		setPreferredSize(new Dimension(900, 600));

		primarySplitPane.setDividerLocation(250);
		primarySplitPane.setOneTouchExpandable(true);

		// A resize weight of 0.5 splits extra height evenly between chart and table.
		rightSplitPane.setDividerLocation(300);
		rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		rightSplitPane.setResizeWeight(0.5);
		rightSplitPane.setOneTouchExpandable(true);

		graphicalViewPanel.setBorder(BorderFactory.createTitledBorder("Graphical View"));

		GroupLayout graphicalViewPanelLayout = new GroupLayout(graphicalViewPanel);
		graphicalViewPanel.setLayout(graphicalViewPanelLayout);
		graphicalViewPanelLayout.setHorizontalGroup(
				graphicalViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 630, Short.MAX_VALUE)
				);
		graphicalViewPanelLayout.setVerticalGroup(
				graphicalViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 272, Short.MAX_VALUE)
				);

		rightSplitPane.setTopComponent(graphicalViewPanel);

		textualViewPanel.setBorder(BorderFactory.createTitledBorder("Textual View"));

		// Lets the user sort the table by clicking column headers.
		textTable.setAutoCreateRowSorter(true);
		textScrollPane.setViewportView(textTable);

		GroupLayout textualViewPanelLayout = new GroupLayout(textualViewPanel);
		textualViewPanel.setLayout(textualViewPanelLayout);
		textualViewPanelLayout.setHorizontalGroup(
				textualViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
				);
		textualViewPanelLayout.setVerticalGroup(
				textualViewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(textScrollPane, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
				);

		rightSplitPane.setRightComponent(textualViewPanel);

		primarySplitPane.setRightComponent(rightSplitPane);

		settingsPanel.setBorder(BorderFactory.createTitledBorder("Settings"));

		settingsScrollPane.setViewportView(settingsTree);

		GroupLayout settingsPanelLayout = new GroupLayout(settingsPanel);
		settingsPanel.setLayout(settingsPanelLayout);
		settingsPanelLayout.setHorizontalGroup(
				settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(settingsScrollPane, GroupLayout.DEFAULT_SIZE, 237, Short.MAX_VALUE)
				);
		settingsPanelLayout.setVerticalGroup(
				settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, settingsPanelLayout.createSequentialGroup()
						.addComponent(settingsScrollPane, GroupLayout.DEFAULT_SIZE, 529, Short.MAX_VALUE)
						.addContainerGap())
				);

		primarySplitPane.setLeftComponent(settingsPanel);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(primarySplitPane, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(primarySplitPane, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
				);

	}

	private ChartPanel chartPanel;
	private DefaultCategoryDataset chartData;
	private DefaultTableModel tableData;
	private JPanel graphicalViewPanel;
	private JSplitPane primarySplitPane;
	private JSplitPane rightSplitPane;
	private JPanel settingsPanel;
	private JScrollPane settingsScrollPane;
	private VelocityFilterTree settingsTree;
	private JScrollPane textScrollPane;
	private JTable textTable;
	private JPanel textualViewPanel;
	

}
