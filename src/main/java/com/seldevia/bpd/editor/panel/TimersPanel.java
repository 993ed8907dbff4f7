package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.common.TimerUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.PostTimerInfo;
import com.seldevia.bpd.editor.PreTimerInfo;
import com.seldevia.bpd.editor.TableAlternateColor;
import com.seldevia.bpd.editor.TimerActionCompleteTaskHandler;
import com.seldevia.bpd.editor.TimerActionDelegateTaskHandler;
import com.seldevia.bpd.editor.TimerActionHandler;
import com.seldevia.bpd.editor.TimerActionNotificationHandler;
import com.seldevia.bpd.editor.TimerActionPanelEvent;
import com.seldevia.bpd.editor.TimerActionPanelListener;
import com.seldevia.bpd.editor.TimerActionRunMethodHandler;
import com.seldevia.bpd.editor.TimerActionSelectOneEmptyHandler;
import com.seldevia.bpd.editor.TimerActionStartWFHandler;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.CalendarFlag;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** This is the panel for managing pre-action timers
 * and post-action timers. It is complicated!
 */

public class TimersPanel extends DfObjectEditorPanel
	implements ActionListener, ListSelectionListener,
	TimerActionPanelListener, MouseListener, VetoableChangeListener
{
	// Used for identifying specific Parameters to pass to the Timer Action panels...
	public final static Integer USE_TEMPLATE = new Integer(1);
	public final static Integer TEMPLATE_INFO = new Integer(2);
	
	// Used for identifying activity change reflection... 
	public final static String PERFORMER_TYPE_FIELD = "PERFORMER_TYPE";
	public final static String EXECUTION_TYPE_FIELD = "EXECUTION_TYPE";
	public final static String TRANSITION_TYPE_FIELD = "TRANSITION_TYPE";
	public final static String REPEATABLE_FIELD = "REPEATABLE";
	public final static String REQUIRES_SIGNOFF_FIELD = "REQUIRES_SIGNOFF";
        public final static String LOAD_PACKAGES_FIELD = "LOAD_PACKAGES_FIELD";
        public final static String PROPERTY_CHANGE_VETOED="PROPERTY_CHANGE_VETOED";

	/**
	 * Template for a new row, one cell per column in the order of the *_COL constants. The cells
	 * are event text, name, action, repeat, isRoot false, no module config, and an interval of 0
	 * minutes.
	 */
	final Object[][] emptyData = 
	{
		{ "", "", "", "", Boolean.FALSE, null, new Integer(0) }
	};
	private String[] m_columnNames = null;
	/**
	 * These are model column indices. The last three columns are removed from the view in
	 * buildTablePanel, so they can only be read through m_tableModel. Columns 0 to 3 have the same
	 * index in view and model, because the hidden ones come last and reordering is disabled.
	 */
	protected final int COL_COUNT = 7;
	protected final int EVENT_COL = 0;
	protected final int NAME_COL = 1;
	protected final int ACTION_COL = 2;
	protected final int ISREPEAT_COL = 3;
	protected final int ISROOT_COL = 4;
	protected final int MODULECONFIG_COL = 5;
	protected final int TIMEINTERVAL_COL = 6;

	protected String m_minutesFromPreviousAction = null;
	protected String m_minutesFromProcessBegins = null;
	protected String m_minutesFromTaskBegins = null;
	protected String m_zero = null;
	protected String m_yes = null;
	protected String m_no = null;

	// This parameter hash is used for enabling and disabling actions...
	protected Hashtable m_parameterHash = null;
	
	/**
	 * The panel holds just these two TimerInfo objects, one per event group. Repeat-last and
	 * email-template settings live on them, so every action row of a group shares them.
	 */
	protected PreTimerInfo m_pretimerInfo = new PreTimerInfo();
	protected PostTimerInfo m_posttimerInfo = new PostTimerInfo();

	protected JButton m_addBtn = null;
	protected JButton m_removeBtn = null;
	protected JButton m_upBtn = null;
	protected JButton m_downBtn = null;
	protected JTable m_table = null;
	protected DocbaseExplorer m_emailBrowser = null;
	
	// Email Template Information...
	protected String m_templateId = null;
	protected String m_templateName = null;
	
	protected JComboBox m_eventCombo = null;
	
	protected JLabel m_timerNameLabel = null;
	protected TimerNameTextField m_timerName = null;
        
	protected JTextField m_hourTextF = null;
	protected JTextField m_minuteTextF = null;
	protected JLabel m_minutesFromLabel = null;
	protected JCheckBox m_repeatCheckBox = null;
	protected JComboBox m_actionCombo = null;
	protected JPanel m_actionPanel = null;
	protected CardLayout m_actionCardLayout = null;
	protected Hashtable m_actionPanelHash = null;

	// Sub Panels..
	protected TimerSelectOneEmptyPanel m_selectOnePanel = null;
	protected TimerNotificationPanel m_notificationPanel = null;
	protected TimerStartWFPanel m_startWFPanel = null;
	protected TimerRunMethodPanel m_runMethodPanel = null;
	protected TimerCompleteTaskPanel m_completeTaskPanel = null;
	protected TimerDelegateTaskPanel m_delegateTaskPanel = null;

	// Swing table model...
	protected DefaultTableModel m_tableModel;

	//Keep track of what panel was selected previous
	// Triggers updates when selection changes
	private int m_prevTableSelectIndex = -1;
	/**
	 * This text is written into EVENT_COL of every action row. validateBeforeSave tells action
	 * rows from group rows by comparing that cell against the same resource string.
	 */
	private String m_actionLabel;

	// Email templates
	private JCheckBox m_useEmailTemplateCheckBox;
	private JButton m_templateSelectBtn;
	private JTextField m_templateTextF;

	// The Main Panel
	protected JFrame m_frame = null;

	// The Editor
	public DfWorkflowEditor m_editor = null;
	
	/* The JFormDesigned panels for visibility control */
	private JPanel m_eventPanel;
	private JPanel m_mainActionPanel;
	
	/* DfD6sp1 ONLY */
	private BPMFormCreator formCreator;
	private JComboBox calendarCombo;
	private Map<String,String> calNameToIdMap;
	/**
	 * Shown only as a combo entry; setupCalendarCombo never puts it into calNameToIdMap.
	 */
	private static final String NO_CALENDAR_OPTION = 
		DfWorkflowEditor.getResourceString("DF_WF_NO_CALENDAR_OPTION");
	private static final String PROCSES_CALENDAR_OPTION = 
		DfWorkflowEditor.getResourceString("DF_WF_PROCSES_CALENDAR_OPTION");
	
	// Labels of the top event panel
	private JLabel namelbl;
        private JLabel eventlbl;
        private JLabel reqlbl;
	
	// Used for unique timer name assignment...
	private int TIMER_COUNT = 0;
	private boolean m_usedInGroupEditor = false;
	// Pre/post timer module config objects loaded from the activity.
	private List<TimerModuleConfigModel> preTimerConfigModelList;
	private List<TimerModuleConfigModel> postTimerConfigModelList;
	
	// Constructor
	public TimersPanel(DfProcessObjectEditor editor,
						boolean usedInGroupEditor)
	{
		super(editor);
		// Set the main frame...
		m_frame = editor.getFrame();
		
		// Set up the editor and set read-only status
		m_editor = editor.getWorkflowEditor();
		m_readOnly = editor.isReadOnly();
		
		// Set if using TimersPanel in group edit
		m_usedInGroupEditor = usedInGroupEditor;
		
		// Resource strings are loaded before the columns and panels are built, since headers,
		// labels and m_actionLabel are read from them.
		initResourceStrings();
		initColumns();
		initTimerParameterHash(null);
		buildPanel();
		// Controls exist only after buildPanel, so read-only disabling has to follow it.
		if (isReadOnly())
		{
			setMainPanelControls(false);
			setPanelComponentsEnabled(false);
		}
		initButtons();
		preTimerConfigModelList = new ArrayList<TimerModuleConfigModel>();
		postTimerConfigModelList = new ArrayList<TimerModuleConfigModel>();
	}
	
	protected void initButtons()
	{
		m_addBtn.setEnabled(!isReadOnly());
		
		// Disable the manipulation buttons on start...
		m_removeBtn.setEnabled(false);
		m_upBtn.setEnabled(false);
		m_downBtn.setEnabled(false);
	}
	
	protected void initResourceStrings()
	{
		m_minutesFromPreviousAction = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_MINUTE_INCREMENT");
		m_minutesFromProcessBegins = 
			DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_MINUTE_INCREMENT_PRETIMER_0");
		m_minutesFromTaskBegins = 
			DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_MINUTE_INCREMENT_POSTTIMER_0");		
		m_zero = DfWorkflowEditor.getResourceString("DF_WF_ZERO");
		m_yes = DfWorkflowEditor.getResourceString("DF_WF_YES_LABEL");
		m_no = DfWorkflowEditor.getResourceString("DF_WF_NO_LABEL");
		m_actionLabel = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_COL_ACTION");
	}
	
	protected void initColumns()
	{
		String eventHeader = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_COL_EVENT");
		String nameHeader = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_COL_NAME");
		String actionHeader = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_COL_ACTION");
		String repeatHeader = DfWorkflowEditor.getResourceString(
			"DF_WF_TIMER_COL_REPEAT");
	
		m_columnNames = new String[] { eventHeader,
									nameHeader,
									actionHeader,
									repeatHeader,
									"isRoot",
									"object",
									"timeInterval" };
	}
	
	protected void initTimerParameterHash(IActivity activity)
	{
		// Null or non-Activity objects leave m_parameterHash as it was; for a new panel it stays
		// null.
		if (activity == null)
		{
			return;
		}

		if (!(activity.getObject() instanceof Activity))
		{
			return;
		}		
	
		// All five keys are always put into this fresh table. The unboxing in getTestParamHash and
		// reflectParameterSetting relies on every key being present.
		m_parameterHash = new Hashtable();

		// Increasing amount of data.. best to use a hashtable
		m_parameterHash.put(PERFORMER_TYPE_FIELD, 
				new Integer(PerformerUtil.getPerformerType(activity)));

		// Query the execution type
		m_parameterHash.put(EXECUTION_TYPE_FIELD,
				new Integer(PerformerUtil.getExecutionType(
					activity.getPerformerConfig())));

		// TRANSITION TYPE - Manual or Automatic...
		m_parameterHash.put(TRANSITION_TYPE_FIELD,
				new Integer(NewModelUtils.getTransitionType(activity)));

		// REPEATABLE
		// REQUIRES_SIGNOFF
		if (activity.getPerformerConfig()
			instanceof ManualPerformerConfiguration)
		{
			ManualPerformerConfiguration performerConfig = 
				(ManualPerformerConfiguration)activity.getPerformerConfig();

			// Query the type of Local Performer...
			int performerFlagFromPerformerOperation = PerformerUtil.
				getPerformerFlagFromPerformerOperation(
					performerConfig.getPerformerOperation());
				
			m_parameterHash.put(REPEATABLE_FIELD,
				performerFlagFromPerformerOperation == 2);		

			// Query whether sign-off is required...
			boolean signOffRequired = 
				performerConfig.getPerformerOperation().isSignOffRequired();
				
			m_parameterHash.put(REQUIRES_SIGNOFF_FIELD,
				new Boolean(signOffRequired));		
		}
		else
		{
			// Not a local performer...
			m_parameterHash.put(REPEATABLE_FIELD,Boolean.FALSE);
			m_parameterHash.put(REQUIRES_SIGNOFF_FIELD,Boolean.FALSE);
		}
	}
	
	private JPanel buildTopEventPanel()
	{
		JPanel topEventPanel = new JPanel();
		eventlbl = new JLabel();
		m_eventCombo = new JComboBox();
		namelbl = new JLabel();	
		m_timerName = new TimerNameTextField();
		ToolTipManager.sharedInstance().registerComponent(m_timerName);
		reqlbl = new JLabel();
		topEventPanel.setLayout(new GridBagLayout());
		((GridBagLayout)topEventPanel.getLayout()).columnWidths = new int[] 
		{0, 0, 32, 0, 0, 0, 0};
		((GridBagLayout)topEventPanel.getLayout()).rowHeights = new int[] 
		{0, 0};
		((GridBagLayout)topEventPanel.getLayout()).columnWeights = new double[] 
		{0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0001};
		((GridBagLayout)topEventPanel.getLayout()).rowWeights = new double[] 
		{0.0, 0.0001};
		
		// Label "Events:"
		eventlbl.setText(DfWorkflowEditor.getResourceString("DF_WF_TIMERS_EVENT_LABEL"));
		topEventPanel.add(eventlbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
		
		// The prototype string fixes the combo's preferred width instead of measuring the
		// TimerInfo items.
		m_eventCombo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXX");
		topEventPanel.add(m_eventCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
		
		// The Name of the Timer
		namelbl.setText(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"));
		topEventPanel.add(namelbl, new GridBagConstraints(3, 0, 1, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
	
		m_timerName.setColumns(25);
		m_timerName.setFont(new Font("Dialog", 0, 11));
		topEventPanel.add(m_timerName, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 2), 0, 0));
			
		// The Required Field Label
		reqlbl.setText("*");
		reqlbl.setForeground(Color.red);
		reqlbl.setFont(new Font("Dialog", Font.BOLD, 14));
		reqlbl.setHorizontalAlignment(SwingConstants.LEFT);
		topEventPanel.add(reqlbl, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		return topEventPanel;
	}
	
	protected void buildPanel()
	{
		GridBagLayout layout = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints(0,
			0, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(15, 15, 0, 15), 0, 0);
    	JPanel mainPanel = new JPanel(layout);
		// Build and populate the Table panel...
    	JPanel tablePanel = buildTablePanel();
		gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(tablePanel, gbc);
		
		// Build and populate the Event panel...
		m_eventPanel = buildEventPanel();
		gbc.gridy += 4;
		gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(m_eventPanel, gbc);

		// Build and populate the Action panel...
		m_mainActionPanel = buildActionPanel();
		gbc.gridy += 6;
		gbc.gridheight = 4;
                gbc.insets.bottom = 15;
		mainPanel.add(m_mainActionPanel, gbc);
	
		// Add the panel to the layout...
		add(BorderLayout.CENTER, mainPanel);
	}
	
	protected JPanel buildTablePanel()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints(0,
			0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 0, 0);
	
    	JPanel tablePanel = new JPanel(layout);
		JPanel leftHandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

                leftHandPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TIMERS_PANEL_LABEL")));
		m_addBtn = new JButton(getEditor().getWorkflowEditor().loadImage("add.gif"));
                leftHandPanel.add(m_addBtn);
		m_addBtn.addActionListener(this);
		m_removeBtn = new JButton(getEditor().getWorkflowEditor().loadImage("remove.gif"));
                leftHandPanel.add(m_removeBtn);
		m_removeBtn.addActionListener(this);
		m_upBtn = new JButton(getEditor().getWorkflowEditor().loadImage("uparrow.gif"));
                leftHandPanel.add(m_upBtn);
		m_upBtn.addActionListener(this);
		m_downBtn = new JButton(getEditor().getWorkflowEditor().loadImage("downarrow.gif"));
                leftHandPanel.add(m_downBtn);
		m_downBtn.addActionListener(this);
		// Calendar selector
		leftHandPanel.add(getCalendarPanel());
		
		tablePanel.add(leftHandPanel, gbc);
		
		// Build the table
		m_tableModel = new DefaultTableModel((Object [][])null, m_columnNames);
		m_table = new TableAlternateColor(m_tableModel)
		{
			// Custom override to make cell uneditable
			public boolean isCellEditable(int row, int col) { return false; }
		};
		JScrollPane scrollPane = new JScrollPane(m_table);
		scrollPane.getViewport().setBackground(Color.white);
		m_table.setPreferredScrollableViewportSize(new Dimension(400, 150));
		scrollPane.setPreferredSize(new Dimension(450, 100));
		scrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		gbc.gridy ++;
		gbc.gridheight = 2;
                gbc.insets.top = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		tablePanel.add(scrollPane, gbc);
		
		// Renderers are attached while all seven columns are still in the view, before the three
		// hidden ones are removed.
		m_table.getColumnModel().getColumn(ACTION_COL).
			setCellRenderer(new TimerActionCellRender());
		m_table.getColumn(m_columnNames[0]).
			setCellRenderer(new TimerCellRender());
		m_table.getColumn(m_columnNames[ISREPEAT_COL]).
			setCellRenderer(new RepeatCellRender());
		
		// No column reordering  		
		m_table.getTableHeader().setReorderingAllowed(false);
		
		// Set up selection model
		m_table.getSelectionModel().addListSelectionListener(this);
		m_table.setShowVerticalLines(false);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Add a mouse listener
		m_table.addMouseListener(this);
		
		// Hide last three columns from user
		m_table.removeColumn(m_table.
			getColumnModel().getColumn(TIMEINTERVAL_COL));
		// Hidden columns are removed from the highest index down. getColumn takes a view index, so
		// removing ISROOT_COL (4) first would shift the later columns left, and getColumn(6) would
		// then fail.
		m_table.removeColumn(m_table.
			getColumnModel().getColumn(MODULECONFIG_COL));
		m_table.removeColumn(m_table.
			getColumnModel().getColumn(ISROOT_COL));
		
		return tablePanel;
		
	}
	
	private JPanel getCalendarPanel(){
		try{
			formCreator = FormFactory.getInstance().
			getFormCreator("jfd", 
					"com/seldevia/bpd/editor/panel/CalendarSelectorPanel.jfd",
					this.getClass().getClassLoader());
			formCreator.createPanel();
			calendarCombo = (JComboBox) formCreator.getComponent("calendarCombo");
			return (JPanel) formCreator.getComponent("innerPanel");
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	private void setupCalendarCombo(){
		if( calendarCombo == null ) return;
		if(!DfWorkflowEditor.isServerD6Sp1()){
			calendarCombo.setEnabled(false);
			return;
		}
		calNameToIdMap =null;
		calendarCombo.removeAllItems();
		
		try{
			calNameToIdMap = DocbaseUtil.getInstance().getAllCalendars();
			// Only the exact Collections.EMPTY_MAP instance counts as "none found", since the
			// check is by reference.
			if (calNameToIdMap == Collections.EMPTY_MAP){
				DfWorkflowMessageDialog.showMessage(m_frame, 
		                DfWorkflowEditor.getResourceBundle(),
		                "DF_WF_TEMPLATE_CORRELATIONSET_ERROR",
		                "DF_WF_INPUT_ERROR_TITLE",
		                JOptionPane.ERROR_MESSAGE,
		                "No Calendar found!", null, null);
				// The map is replaced with a mutable one because the process-calendar entry put
				// below would fail on the immutable empty map.
				calNameToIdMap = new HashMap<String,String>();
			}
		}catch(EditorException ee){
			ee.printStackTrace();
			ResourceBundle  rb = DfWorkflowEditor.getResourceBundle();
			String okLabel = rb.getString("DF_WF_OK_LABEL");
			String[] buttonLabels = { okLabel };
			DfWorkflowMessageDialog.showUserDefinedOptionalMessage(
				m_frame,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_PROMPT_INCOMPAT_SERVER_VERSION",
                "DF_WF_EDITOR_TITLE",
                JOptionPane.WARNING_MESSAGE,
                buttonLabels,
                okLabel,
                null,
                null,
                null,
				"DF_BPM_NO_CALENDAR_ERROR");
			// Same reason as above: the map must accept the put that follows.
			calNameToIdMap = new HashMap<String,String>();
		}
		
		// "USE_PROCSES_CALENDAR" is a marker id; saveObject turns it into a calendar with the
		// PROCESS flag.
		calNameToIdMap.put(PROCSES_CALENDAR_OPTION, "USE_PROCSES_CALENDAR");
		calendarCombo.addItem(NO_CALENDAR_OPTION);//No calendar is selected
		String appliedId = null;
		CalendarFlag flag = CalendarFlag.SPECIFIC;
		Calendar appliedCalendar = this.getEditor().getCurrentObject().getActivityAdapter().getCalendar();
		if(appliedCalendar != null){
			DocumentumReference dr = (DocumentumReference) appliedCalendar.getCalendar();
			if( dr != null) appliedId = dr.getObjectId();
			flag = appliedCalendar.getFlag();
		}
		String appliedCalName = null;
		
		// Names are added in sorted order. A calendar whose id equals the applied id becomes the
		// selection candidate.
		if(calNameToIdMap != null && calNameToIdMap.size()>0){//load all calendars
			Vector calNames = new Vector();
			calNames.addAll(calNameToIdMap.keySet());
			calNames = EditorUtil.sortStringUtil(calNames,false); 
			Enumeration calNameEnum = calNames.elements();
			while(calNameEnum.hasMoreElements()){
				String calName = (String)calNameEnum.nextElement();
				calendarCombo.addItem(calName);
				String calId = calNameToIdMap.get(calName);
				if(calId != null &&  calId.equals(appliedId)) appliedCalName = calName;
			}
		}

		// Selection precedence: the PROCESS flag wins, then a calendar matching the applied id,
		// otherwise the no-calendar entry.
		if(flag == CalendarFlag.PROCESS){
			calendarCombo.setSelectedItem(PROCSES_CALENDAR_OPTION);
		}else if(appliedCalName != null ){//select one
			calendarCombo.setSelectedItem(appliedCalName);
		}else{
			calendarCombo.setSelectedItem(NO_CALENDAR_OPTION);
		}
	}
	
	protected boolean isReadOnly()
	{
		// Simply forward this...
		return m_readOnly;
	}
	
	protected void loadEventCombo()
	{
		if (m_eventCombo == null)
		{
			// No event combo..
			return;
		}

		m_eventCombo.removeAllItems();
		// Order matters: index 0 is the pre-timer info and index 1 the post-timer info.
		// updatePanelsFromRow and the add button rely on these positions.
		m_eventCombo.addItem(m_pretimerInfo);
		m_eventCombo.addItem(m_posttimerInfo);
	}
	
	protected JPanel buildEventPanel()
	{
		// The Event panel features an 'Events:' combo box
		// A checkbox 'Repeat Last'
		// Block of labels and text fields,
		// on the first line of which is a timer name text field and Required (*)
   		GridBagLayout layout = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints(0,
			0, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0,0,0,0), 0, 0);
		JPanel panel = new JPanel(layout);
		
		gbc.insets.top = 5;
		panel.add(buildTopEventPanel(),gbc);
		loadEventCombo();
		m_eventCombo.addActionListener(this);
		
		// New Line...
		gbc.gridy ++;
		// "Timer expires in __ hours and __ minutes from previous action"
		JPanel lineFive = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		lineFive.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TIMER_EXPIRE_IN")));
		m_hourTextF = new JTextField(4);
		lineFive.add(m_hourTextF);
		lineFive.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOURS_LABEL")));
		m_minuteTextF = new JTextField(4);
		lineFive.add(m_minuteTextF);
		m_minutesFromLabel = new JLabel(m_minutesFromPreviousAction);
		lineFive.add(m_minutesFromLabel);
		
		gbc.gridy++;
		gbc.insets.left = 15;
		panel.add(lineFive, gbc);
		
		// "Use email template _________ (browse)"
		JPanel lineSix = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel templatePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		m_useEmailTemplateCheckBox = 
			new JCheckBox(DfWorkflowEditor.
			getResourceString("DF_WF_TIMER_USE_EMAIL_TEMPLATE"));
		lineSix.add(m_useEmailTemplateCheckBox);
		
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 3;
		gbc.insets.left = 15;
		gbc.insets.right = 10;
		panel.add(lineSix, gbc);
		
		m_useEmailTemplateCheckBox.addActionListener(this);
		m_templateTextF = new JTextField(20);
		m_templateTextF.setEditable(false);

		m_templateSelectBtn = 
			new MenuButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
		m_templateSelectBtn.setEnabled(false);
		m_templateSelectBtn.addActionListener(this);

		templatePanel.add(m_templateTextF);
		templatePanel.add(m_templateSelectBtn);
		
		gbc.gridx++;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.right = 10;
		lineSix.add(templatePanel);
		
		// New Line...
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.left = 15;
		gbc.insets.right = 10;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(lineSix, gbc);
		
		// New Line...
		// "Repeat _ most recent timers" (checkbox)
		m_repeatCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_TIMERS_REPEAT_LAST"));
                
		gbc.gridx = 0;
		gbc.gridy ++;
                gbc.insets.bottom = 0;
		panel.add(m_repeatCheckBox, gbc);
		m_repeatCheckBox.addActionListener(this);
		
		return panel;
	}
	
	// Used by the TimersPanel to determine if the Activity is Automatic
	public final boolean isAutomaticActivity()
	{
		if (m_currentObject == null)
		{
			return false;
		}
	
		// Activity groups are never treated as automatic
		if (m_currentObject.getActivityAdapter() instanceof 
			ActivityGroupAdapter)
		{
			return false;
		}
		
		// This checks if it is an automatic performer type of activity...
		boolean performerAutomatic = 
			(PerformerUtil.getPerformerType(
			m_currentObject.getActivityAdapter()) ==
			1) ? true : false;
			
		// Now we query the hashtable for execution type as a more specific
		// definition of what is going on...
		if (m_parameterHash != null)
		{
			// When the hash holds an execution type, it overrides the performer type check above.
			Integer integer = 
				(Integer)m_parameterHash.get(EXECUTION_TYPE_FIELD);
			if (integer != null)
			{
				return (integer.
					intValue() == 1);
			}
		}
		
		return performerAutomatic;
	}	
	
	protected JPanel buildActionPanel()
	{
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints(0,
			0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0), 0, 0);
		JPanel actionPanel = new JPanel(layout);
				
		actionPanel.add(new JLabel(DfWorkflowEditor.
			getResourceString("DF_WF_TIMERS_ACTION_LABEL")), gbc);
		m_actionCombo = new JComboBox();
		m_actionCombo.setRenderer
		(
			new BasicComboBoxRenderer()
			{
				public Component getListCellRendererComponent
					(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
				{
					if (value != null)
					{
						// A Timer Action Handler...
						value = convertName((
							(TimerActionHandler)value).getNlsName());
						return super.getListCellRendererComponent(list, 
								value, index, isSelected, cellHasFocus);
					}
					else
					{
						return super.getListCellRendererComponent(list, 
								value, index, isSelected, cellHasFocus);
					}
				}
				
				private String convertName(String name)
				{
					// Only the displayed text changes. The item, and the name stored in the table,
					// stay the complete-task name, which is what lookups and validation compare.
					if (isAutomaticActivity())
					{
						if (name.equals(DfWorkflowEditor.getResourceBundle().
								getString("DF_WF_TIMER_ACTION_COMPLETE_TASK"))
								)
						{
							return DfWorkflowEditor.getResourceBundle().
								getString(
								"DF_WF_TIMER_ACTION_RERUN_FAILED_AUTOMATIC_TASK");
						}
					}
					return name;
				}
			}
		);
		gbc.gridy ++;
		gbc.insets.top = 5;
		actionPanel.add(m_actionCombo, gbc);
		m_actionCombo.addActionListener(this);
				
		m_actionCardLayout = new CardLayout();
		m_actionPanel = new JPanel(m_actionCardLayout);
		
		gbc.gridy ++;
		gbc.gridheight = 2;
		gbc.insets.left = 15;
		gbc.insets.bottom = 5;
		actionPanel.add(m_actionPanel, gbc);
		
		m_selectOnePanel = new TimerSelectOneEmptyPanel(getEditor());
		m_selectOnePanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionSelectOneEmptyHandler.class.getName(), m_selectOnePanel);
		
		m_notificationPanel = new TimerNotificationPanel(getEditor());
		m_notificationPanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionNotificationHandler.class.getName(), m_notificationPanel);

		m_startWFPanel = new TimerStartWFPanel(getEditor());
		m_startWFPanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionStartWFHandler.class.getName(), m_startWFPanel);
		
		m_runMethodPanel = new TimerRunMethodPanel(getEditor());
		m_runMethodPanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionRunMethodHandler.class.getName(), m_runMethodPanel);
	
		m_completeTaskPanel = new TimerCompleteTaskPanel(getEditor());
		m_completeTaskPanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionCompleteTaskHandler.class.getName(), m_completeTaskPanel);

		m_delegateTaskPanel = new TimerDelegateTaskPanel(getEditor());
		m_delegateTaskPanel.addTimerActionPanelListener(this);
		m_actionPanel.add(TimerActionDelegateTaskHandler.class.getName(), m_delegateTaskPanel);
		
		m_actionPanelHash = new Hashtable();
		m_actionPanelHash.put(TimerActionSelectOneEmptyHandler.
			class.getName(), m_selectOnePanel);
		m_actionPanelHash.put(TimerActionNotificationHandler.
			class.getName(), m_notificationPanel);
		m_actionPanelHash.put(TimerActionCompleteTaskHandler.
			class.getName(), m_completeTaskPanel);
		m_actionPanelHash.put(TimerActionDelegateTaskHandler.
			class.getName(), m_delegateTaskPanel);
		m_actionPanelHash.put(TimerActionRunMethodHandler.
			class.getName(), m_runMethodPanel);
		m_actionPanelHash.put(TimerActionStartWFHandler.
			class.getName(), m_startWFPanel);
			
		return actionPanel;
	}
	
	protected void blankOutPanels(boolean clearRows)
	{
		if (clearRows)
		{
			// Rows are removed from the end so the remaining indices stay valid.
			for (int ii = m_table.getRowCount() - 1;
				ii >= 0; ii--)
			{
				m_tableModel.removeRow(ii);
			}
		}

		// Blank out event panel
		blankOutEventPanel();

		// Blank out action panel
		blankOutActionPanel();
	}
	
	private void blankOutActionPanel()
	{
		Collection panels = m_actionPanelHash.values();
		if (panels == null || panels.isEmpty()) return;
		Iterator iteratorPanels = panels.iterator();
		while (iteratorPanels.hasNext())
		{
			Object next = iteratorPanels.next();
			if (next instanceof TimerActionPanel)
			{
				// Blank it out
				( (TimerActionPanel)next).blankOutPanels();
			}
		}
	}	
	
	protected void blankOutEventPanel()
	{
		m_timerName.setText("");
		m_minuteTextF.setText("");
		m_hourTextF.setText("");
		m_useEmailTemplateCheckBox.setSelected(false);
		m_templateTextF.setText("");
		m_repeatCheckBox.setSelected(false);
		if (m_actionCombo != null)
		{
			if (m_actionCombo.getModel().getSize() > 0)
			{
				m_actionCombo.setSelectedItem(TimerInfo.TIMERACTION_SELECTONE);
			}
		}
	}
	
	protected void blankOutEventAndDisablePanel()
	{
		//Blank out the event panel
		m_timerName.setText("");
		m_minuteTextF.setText("");
		m_hourTextF.setText("");
		m_useEmailTemplateCheckBox.setSelected(false);
		m_templateTextF.setText("");
		m_repeatCheckBox.setSelected(false);
		if (m_actionCombo != null)
		{
			if (m_actionCombo.getModel().getSize() > 0)
			{
				m_actionCombo.setSelectedItem(TimerInfo.TIMERACTION_SELECTONE);
			}
		}
		
		//Disable event panel
		m_eventCombo.setEnabled(false);
		m_timerName.setEnabled(false);
		m_minuteTextF.setEnabled(false);
		m_hourTextF.setEnabled(false);
		m_useEmailTemplateCheckBox.setEnabled(false);
		m_templateTextF.setText("");
		m_repeatCheckBox.setEnabled(false);
		if (m_actionCombo != null)
		{
			if (m_actionCombo.getModel().getSize() > 0)
			{
				m_actionCombo.setEnabled(false);
			}	
		}		
	}
		
	/**
	 * Rebuilds the table from the activity. m_prevTableSelectIndex is reset first, so selection
	 * events raised while the old rows are cleared write no panel contents into any row.
	 */
	public void loadObject(DfWorkflowObject object)
	{
		// The activity has changed, so forget the last Row
		m_prevTableSelectIndex = -1;

		// Save the object
		super.loadObject(object);

		// Blank all for now...
		blankOutPanels(true);
		
		if (object == null)
		{
			setPanelEnable(false);
			return;
		}
		else
		{
			setPanelEnable(true);
		}
		
		/* Disable the buttons */
		initButtons();
		
		// Load up the panel with the activity object...
		IActivity activity = object.getActivityAdapter();
		
		//load the calendar information
		setupCalendarCombo();
		
		// The infos must be loaded before rows are added, since rows find their group through the
		// infos' NLS names.
		m_pretimerInfo.load(activity);
		m_posttimerInfo.load(activity);

		// This is built before any row is added. Every addTimerActionRow selects the new row, and
		// the reload of the action combo that follows reads m_parameterHash.
		initTimerParameterHash(activity);

		// Get Lists of Timer configuration model
		postTimerConfigModelList = 
			TimerUtil.getPostTimerConfigModelList(activity);
		preTimerConfigModelList = 
			TimerUtil.getPreTimerConfigModelList(activity);

		// For PreTimerInfo...
		int index = 0;
		// index counts within the pre-timer list only; it is the position handed to TimerUtil for
		// the interval and name.
		for (TimerModuleConfigModel config : preTimerConfigModelList)
		{
			// Add to table...
			// section...
			int preTimerIncrement = 
				TimerUtil.getPreTimerIncrement(activity, index);
			String preTimerName =
				TimerUtil.getPreTimerName(activity, index);
			addTimerActionRow(m_pretimerInfo, preTimerIncrement, config, preTimerName);
			index ++;
		}

		// For PostTimerInfo...
		index = 0;
		for (TimerModuleConfigModel config : postTimerConfigModelList)
		{
			// Add to table...
			// section...
			int postTimerIncrement = 
				TimerUtil.getPostTimerIncrement(activity, index);
			String postTimerName =
				TimerUtil.getPostTimerName(activity, index);

			addTimerActionRow(m_posttimerInfo, postTimerIncrement, config, postTimerName);
			index ++;
		}			
		
		//Disable the editor if no timer exists
		if (preTimerConfigModelList.size() == 0 &&
				postTimerConfigModelList.size() == 0)
		{
			// With no timers, the event controls stay disabled until a row is added and selected.
			blankOutEventAndDisablePanel();
			blankOutActionPanel();			
		}	
		// Building the table is not an edit, so the panel starts clean.
		m_dirty = false;
	}
	
	/**
		Checks the timers before saving.
	*/
	public boolean validateBeforeSave()
	{
		if (m_table != null)
		{
			// An empty table passes straight away, without the superclass check.
			if (m_table.getRowCount() < 1)
			{
				return true;
			}
		}
	
		// Check if Action = Select One is used
		if (this.badTimerActionUsed())
		{
			DfWorkflowMessageDialog.showMessage(m_frame, 
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_ACTION_SELECT_ERR_MSG",
				"DF_WF_INPUT_ERROR_TITLE",
				JOptionPane.ERROR_MESSAGE,
				null, null, null);
			return false;
		}

		// Validate the showing action panel
		if (!validatePanels())
		{
			return false;
		}
		
		// This checks only the checkbox state for the row currently shown.
		if (m_useEmailTemplateCheckBox.isSelected()
			&& (m_templateId == null || m_templateId.trim().length() == 0))
		{
			DfWorkflowMessageDialog.showMessage(m_frame, 
			DfWorkflowEditor.getResourceBundle(),
			"DF_WF_EVENT_EMAIL_TEMPLATE_ERR_MSG",
			"DF_WF_INPUT_ERROR_TITLE",
			JOptionPane.ERROR_MESSAGE,
			null, null, null);
		
			return false;
		}
		
		// 1. Current panel Update
		// The last updated index
		int selectedRow = m_table.getSelectedRow();
		// Pending panel edits are stored into the selected row before the rows are checked.
		if (!updateRowFromPanels(selectedRow))
		{
			return false;
		}

		Vector allRows = (Vector) m_tableModel.getDataVector();
		if (allRows == null || allRows.isEmpty())
		{
			return super.validateBeforeSave();
		}

		for (int index = 0; index < allRows.size(); index++)
		{
			Object obj = allRows.elementAt(index);
			if (!(obj instanceof Vector))
			{
				continue;
			}
			
			Vector vec = (Vector)obj;
			
			// Element 0 is EVENT_COL. Only action rows carry the action label there, so group rows
			// are skipped.
			if (vec.elementAt(0).equals(DfWorkflowEditor.
					getResourceBundle().getString("DF_WF_TIMER_COL_ACTION")
					))// action rows only
			{					

				Vector availableActions = getTimerInfoAtIndex(index).
						getAvailableActions(getEditor().getCurrentObject().
							getActivityAdapter(), m_parameterHash,
							getEditor().getWorkflowEditor().isLoginUserSuperUser());

				String timerInfo = (String)(vec.elementAt(ACTION_COL));
				// Actions that the current parameter settings no longer allow block the save. They
				// are matched by NLS name against the row's action text.
				if (!isActionAllowed(availableActions, timerInfo))
				{
					DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMERS_SETTING_CONFLICT_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					timerInfo, null, null);
					return false;
				}
				
				if (!validateTimerInterval(index))
				{
					m_table.getSelectionModel().
						setSelectionInterval(index, index);
					return false;
				}
				
				if (!validateTimerName(index))
				{
					//Force update selection to get the error message	
					m_table.getSelectionModel().
						setSelectionInterval(index, index);
					return false;
				}
			}
		}

		// Let super check out if we are sound
		return super.validateBeforeSave();
	}
	
	public void saveObject(DfWorkflowObject object)
	{
		String calendarName = (String)calendarCombo.getSelectedItem();
		if(calendarName != null && calNameToIdMap != null ){
			// The no-calendar entry is never put into the map, so it normally finds no id. cal
			// then stays null, and the activity's calendar is set to null.
			String appliedId = calNameToIdMap.get(calendarName);
			
			Calendar cal = null;
			if( appliedId != null ){
				// This is the marker id added by setupCalendarCombo, not an object id.
				if(appliedId.equals("USE_PROCSES_CALENDAR")){
					cal = ModelFactory.INSTANCE.createCalendar(null, 
							CalendarFlag.PROCESS);
				}else if(appliedId.equals(NO_CALENDAR_OPTION)){
					cal =  ModelFactory.INSTANCE.createCalendar(null, 
							CalendarFlag.SPECIFIC);
				}else{
					cal = ModelFactory.INSTANCE.createCalendar(appliedId, 
							CalendarFlag.SPECIFIC);
				}
			}
			
			object.getActivityAdapter().setCalendar(cal);
		}
		
		// First update the current panels!
		updateRowFromPanels(m_table.getSelectedRow());
		
		// Save the object using super class first
		super.saveObject(object);

		// Clear the existing timers and save all rows again
		IActivity activity = object.getActivityAdapter();
		// All timers and both timer email-template entries are cleared and rebuilt from the table.
		// Row order becomes timer order, and removed rows disappear from the activity.
		activity.getTimers().clear();
		activity.getEMailTemplateMap().remove(EventType.PRE_TIMER_EXPIRED);
		activity.getEMailTemplateMap().remove(EventType.POST_TIMER_EXPIRED);

		// Save all...
		int size = m_table.getRowCount();
		for (int ii = 0; ii < size; ii++)
		{
			TimerInfo timerInfo = getTimerInfoAtIndex(ii);
			// Group rows save the event-level settings of their TimerInfo (repeat-last and email
			// template). Action rows save one timer each.
			if (isEventGroupRow(ii))
			{
				timerInfo.save(activity);
			}
			else
			{
				// The interval is stored in minutes, e.g. 2 hours 5 minutes is 125.
				int incr = ((Integer)(m_tableModel.getValueAt(ii, TIMEINTERVAL_COL))).
					intValue();
				String timerName = (String)m_tableModel.getValueAt(ii, NAME_COL);

				TimerModuleConfigModel moduleConfig =
					getTimerModuleConfigModelAtIndex(ii);
				// With apply-to-all, a clone of the row's config is saved, so the activities
				// written do not share the row's instance.
				timerInfo.saveAction(activity, incr,
						getEditor().isApplyToAll()?(TimerModuleConfigModel)moduleConfig.clone():moduleConfig, 
								timerName);
			}
		}
	}
	
	protected TimerInfo getTimerInfoFromEventName(String eventName)
	{
		if (eventName.startsWith(m_pretimerInfo.getEventNameNlsPrefix()))
		{
			return m_pretimerInfo;
		}
		else if (eventName.startsWith(m_posttimerInfo.getEventNameNlsPrefix()))
		{
			return m_posttimerInfo;
		}
		return null;
	}	
	
	/**
		Finds the row in the table corresponding to
		the event group information
		@param info - TimerInfo object
		@return int index for row in table
	*/
	protected int findEventRootIndex(TimerInfo info)
	{
		if (info == null)
		{
			return -1;
		}
		
		int size = m_table.getRowCount();
		for (int ii = 0; ii < size; ii++)
		{
			Object obj = m_table.getValueAt(ii, EVENT_COL);
			String str = (String)obj;
			if (info.getEventGroupNlsName().equals(str))
			{
				return ii;
			}
		}
		return -1;
	}
	
	
	/**
		Finds the last Action row for the given
		TimerInfo object in the table.
		If there is no such row, returns -1
	*/
	protected int findEventLastActionIndex(TimerInfo info)
	{
		// Example with rows [pre root, a, b, post root, c]: the pre group yields 2, the row before
		// the next root. The post group runs to the end of the table and yields 4.
		int rootIndex = findEventRootIndex(info);
		if (rootIndex < 0)
		{
			// No such event
			return -1;
		}
		
		int size = m_table.getRowCount();
		for (int ii = rootIndex + 1; ii < size; ii++)
		{
			// Search until we find the root or head
			Object obj = m_tableModel.getValueAt(ii, ISROOT_COL);
			boolean isRoot = ((Boolean)obj).booleanValue();
			if (isRoot)
			{
				// If the next row is already a root, this returns rootIndex itself, meaning the
				// group has no action rows. Callers test for that case.
				return ii - 1;
			}
		}

		// Return end of table if cannot find
		// Return -1 if root index is end of table 
		// as then there are no nodes under this root
		if (rootIndex == size - 1)
		{
			return -1;
		}
		else
		{
			return size - 1;
		}		
	}
	
	/**
		Finds the last Action row for the event group
		whose root row is at the given index.
		If there is no such row, returns -1
	*/
	protected int findEventLastActionIndex(int rootIndex)
	{
		if (rootIndex < 0)
		{
			// No such event
			return -1;
		}
		
		int size = m_table.getRowCount();
		for (int ii = rootIndex + 1; ii < size; ii++)
		{
			// Search until we find the root or head
			Object obj = m_tableModel.getValueAt(ii, ISROOT_COL);
			boolean isRoot = ((Boolean)obj).booleanValue();
			if (isRoot)
			{
				return ii - 1;
			}
		}

		// Return end of table if cannot find
		// Return -1 if root index is end of table 
		// as then there are no nodes under this root
		if (rootIndex == size - 1)
		{
			return -1;
		}
		else
		{
			return size - 1;
		}		
	}
	
	/**
		Adds a row for the top level event object
		@param info - TimerInfo object which wraps the panel information
						and the model information for the event type
		@return - returns index in table that it was added
	*/
	protected int addTimerGroupRow(TimerInfo info)
	{
		int size = m_table.getRowCount();
		int insertIndex = 0;
		// Pre-timer groups go to the top and all others to the end. This keeps the pre group above
		// the post group and makes row 0 a root whenever rows exist.
		if (info instanceof PreTimerInfo)
		{
			//If Pre-Timer add to beginning
			insertIndex = 0;
		}
		else if (info instanceof PostTimerInfo)
		{
			//If Post-Timer add to end
			insertIndex = size;
		}
		else
		{
			insertIndex = size;
		}
		
		Object[] obj = getNewEmptyRow();
		obj[EVENT_COL] = info.getEventGroupNlsName();
		obj[ISROOT_COL] = Boolean.TRUE;
		m_tableModel.insertRow(insertIndex, obj);
		
		return insertIndex;
	}

	/**
		Removes the given timer group (event) if no descendent
		@param info - TimerInfo
	*/
	protected void removeTimerGroupRowIfNoDescendent(TimerInfo info)
	{
		// Look for root event row
		int rootIndex = findEventRootIndex(info);
		// lastActionIndex is -1 when the root is the last row, and equals rootIndex when another
		// root follows directly. Both mean no action rows remain.
		int lastActionIndex = findEventLastActionIndex(rootIndex);
		
		if (lastActionIndex < 0)
		{
			// Remove the group row if no action rows
			m_tableModel.removeRow(rootIndex);
			// The group-level settings are reset together with the root, so a recreated group
			// starts with no template and no repeat.
			info.setEmailTemplateInfo(null, null);
			info.setRepeatLast(false);
		}
		else if (rootIndex == lastActionIndex)
		{
			// Remove the group row if no action rows
			m_tableModel.removeRow(rootIndex);
			info.setEmailTemplateInfo(null, null);
			info.setRepeatLast(false);
		}
	}
	
	protected void removeTimerActionRow(int row)
	{
		if (row < 0 || row >= m_table.getRowCount() || isEventGroupRow(row))
		{
			return;
		}
	
		// Get the info object...
		TimerInfo info = getTimerInfoAtIndex(row);
		
		// Remove the action row
		// Temporarily remove the listener so no notifications go off...
		m_table.getSelectionModel().removeListSelectionListener(this);
		m_tableModel.removeRow(row);
		m_table.getSelectionModel().addListSelectionListener(this);
		// The listener was off during the removal, so row numbers shifted without a save. Setting
		// -1 stops the next selection change from writing the panel contents, which belonged to
		// the removed row, into whatever row now sits at that index.
		m_prevTableSelectIndex = -1;
		
		// Remove the root row if no other actions
		// depend upon it
		removeTimerGroupRowIfNoDescendent(info);

		// Reselect the first row...
		if (m_table.getRowCount() > 0)
		{
			m_table.getSelectionModel().setSelectionInterval(0,0);
		}
		else
		{
			updateRowSelectionChanged(-1);
		}
		
		// Blank out the panels
		blankOutPanels(false);
	}
	
	protected String getActionNameFromModuleConfig(TimerInfo info, TimerModuleConfigModel config)
	{
		if (config == null)
		{
			return null;
		}
		
		return info.getActionHandler(config).getNlsName();
	}
	
	protected void moveTimerActionRow(int row, boolean up)
	{
		if (row < 0 || row >= m_table.getRowCount() || isEventGroupRow(row))
		{
			return;
		}
		TimerInfo info = getTimerInfoAtIndex(row);
		
		int rootIndex = findEventRootIndex(info);
		int lastActionIndex = findEventLastActionIndex(rootIndex);
		
		int newRowIndex = -1;
		// Rows move only within their own group. Up needs a row above that is not the root; down
		// needs a row below that is still inside the group.
		if (up && (row > (rootIndex+1)))
		{
			newRowIndex = row - 1;
		}
		else if (!up && (row < lastActionIndex))
		{
			newRowIndex = row + 1;
		}
		else
		{
			// No such index
		}
		
		if (newRowIndex >= 0)
		{
			// Move rows
			// Temporarily remove the listener so no notifications go off...
			m_table.getSelectionModel().removeListSelectionListener(this);
			m_tableModel.moveRow(row, row, newRowIndex);
			
			// Select the moved row...
			m_table.getSelectionModel().setSelectionInterval(newRowIndex,newRowIndex);
			
			// Turn the listener back on...
			m_table.getSelectionModel().addListSelectionListener(this);
		
			// Update the buttons and the interval label
			updateButtonStates(newRowIndex);
			// The listener was off during the move, and the panels already show the moved row.
			// Buttons, label and the previous index are therefore updated by hand.
			updateIntervalStatement(newRowIndex);
			m_prevTableSelectIndex = m_table.getSelectedRow();
		}
	}
	
	protected void moveTimerActionRowToAnotherEvent(int row, TimerInfo newInfo)
	{
		if (row < 0 || row >= m_table.getRowCount() || isEventGroupRow(row) ||
			newInfo == null)
		{
			return;
		}
		TimerInfo oldInfo = getTimerInfoAtIndex(row);
		
		// Update the TimerInfo with action info from panel
		// and time interval from panel before moving
		updateRowFromPanels(row);
		
		// Pending edits were saved above, so the moved row carries them. When the target group
		// lies below, moveRow places the row as its last action. For example, rows [pre root, a,
		// b, post root, c] with a moved to post give insertRow 4 and end as [pre root, b, post
		// root, c, a].
		int insertRow = findEventLastActionIndex(newInfo);
		
		// Temporarily remove the listener so no notifications go off...
		m_table.getSelectionModel().removeListSelectionListener(this);
		
		// If there are no other rows within this event group, then
		// add a new event group and move the row to that row
		if (insertRow < 0)
		{
			// A new pre group lands at index 0 and pushes the moved row down by one, hence row + 1
			// below. A new post group is appended instead. For example, [pre root, a, b] moving a
			// becomes [pre root, a, b, post root]. Then moveRow(1, 1, 3) yields [pre root, b, post
			// root, a], with a at index 3.
			int eventGroupRootIndex = addTimerGroupRow(newInfo);
			
			// Move the row here!
			if (eventGroupRootIndex == 0)
			{
				// The new group row was inserted at the top,
				// which shifted the moved row down by one
				m_tableModel.moveRow(row + 1, row + 1, eventGroupRootIndex + 1);
				m_table.getSelectionModel().setSelectionInterval(
					eventGroupRootIndex + 1, eventGroupRootIndex + 1);
			}
			else
			{
				// Group row was added at the end, so original index has not changed
				m_tableModel.moveRow(row, row, eventGroupRootIndex);
				m_table.getSelectionModel().setSelectionInterval(
					eventGroupRootIndex, eventGroupRootIndex);
			}
		}
		else
		{
			// This means there exists other rows within this group
			// There will be no creating of the new event group root
			// as this is already present.
			m_tableModel.moveRow(row, row, insertRow);
			m_table.getSelectionModel().setSelectionInterval(
				insertRow, insertRow);
		}

		// Now we test if we need to remove the old event group root
		removeTimerGroupRowIfNoDescendent(oldInfo);
		
		// Turn the listener back on...
		m_table.getSelectionModel().addListSelectionListener(this);
		// The moved row is selected at its new index and the panels show it: edits made there are
		// stored into it when another row is selected
		m_prevTableSelectIndex = m_table.getSelectedRow();
	}	

	protected void addTimerActionRow(TimerInfo info, int timerIncrement,
			TimerModuleConfigModel moduleConfig, String timerName)
	{
		if (info == null)
		{
			return;
		}
		
		// Initially assume there is no such child
		int index = findEventLastActionIndex(info) + 1;
		// findEventLastActionIndex returns -1 when the group has no action rows, which makes index
		// 0. The group root is then created first.
		if (index <= 0)
		{
			// Add event root
			int rootIndex = addTimerGroupRow(info);
			index = rootIndex + 1;	
		}
		
		// Generate a name for new added action
		if (DfWorkflowEditor.isServer65()
			&&(timerName == null || timerName.trim().length() == 0))
		{
			// Default names are generated only on servers that support timer names; elsewhere the
			// name stays as given, possibly null. Both branches give "Timer-" plus the insertion
			// index, e.g. "Timer-3" for a row inserted at index 3.
			if (info.getEventNlsName().equals(
				DfWorkflowEditor.getResourceString(
					"DF_WF_POSTTIMER_EVENT_LABEL")))
			{
				timerName = "Timer-" + index;
			}
			else
			{
				timerName = "Timer-" + index;
			}
		}

		// Check the timerName is used before
		String timerNamePrefix = "";
		if (info.getEventNlsName().equals(
			DfWorkflowEditor.getResourceString(
			"DF_WF_POSTTIMER_EVENT_LABEL")))
		{
			timerNamePrefix = "Timer-";
		}
		else
		{
			timerNamePrefix = "Timer-";
		}

		// Generate an unique Timer Name
		if (!isTimerNameUnique(timerName, index))
		{
			// A clash with another row's name is replaced by the first free "Timer-N" from
			// generateUniqueTimerName. Blank names always pass isTimerNameUnique.
			timerName = generateUniqueTimerName(timerNamePrefix);
		}

		// Add new action...
		Object[] obj = getNewEmptyRow();
		obj[NAME_COL] = timerName;
		obj[EVENT_COL] = m_actionLabel;
		obj[ISROOT_COL] = Boolean.FALSE;
		// Rows from the add button get 0 minutes, which validateTimeInterval rejects. A positive
		// interval must be entered before saving.
		obj[TIMEINTERVAL_COL] = new Integer(timerIncrement);
		if (moduleConfig != null)
		{
			obj[ACTION_COL] = getActionNameFromModuleConfig(info, moduleConfig);
			obj[MODULECONFIG_COL] = moduleConfig;
		}
		else
		{
			// Fill in default action and module config from default action
			obj[ACTION_COL] = info.getDefaultAction().getNlsName();
			obj[MODULECONFIG_COL] = info.getDefaultAction().createModuleConfig();
		}
		
		// Selecting the new row fires valueChanged. That saves the previously selected row from
		// the panels and loads this one.
		m_tableModel.insertRow(index, obj);
		
		// Select this guy...
		// Set the panel to be displayed
		m_table.getSelectionModel().setSelectionInterval(index,index);
	}
	
	protected Object[] getNewEmptyRow()
	{
		// Shallow clone: the array is new, while the cell values are the shared immutable template
		// values.
		return emptyData[0].clone();
	}
	
	protected TimerModuleConfigModel getTimerModuleConfigModelAtIndex(int row)
	{
		if (row < 0 || isEventGroupRow(row))
		{
			return null;
		}
	
		return (TimerModuleConfigModel)
			(m_tableModel.getValueAt(row, MODULECONFIG_COL));
	}
	
	protected TimerInfo getTimerInfoAtIndex(int row)
	{
		// Just search...
		for (int ii = row; ii >= 0; ii--)
		{
			// Walks upward to the nearest root row. Returns null when there is no root above, or
			// when the root's text matches neither group.
			boolean isRoot =
				((Boolean)m_tableModel.getValueAt(ii, ISROOT_COL)).booleanValue();
			if (!isRoot)
			{
				continue;
			}
			else
			{
				// Search up for correct one
				String name = (String)m_table.getValueAt(ii, EVENT_COL);
				if (m_pretimerInfo.getEventGroupNlsName().equals(name))
				{
					return m_pretimerInfo;
				}
				else if (m_posttimerInfo.getEventGroupNlsName().equals(name))
				{
					return m_posttimerInfo;
				}
				else
				{
					// Bad info
					return null;
				}
			}
		}

		return null;
	}
	
	protected void loadActionCombo(TimerInfo info)
	{
		m_actionCombo.removeAllItems();
		if (info == null)
		{
			return;
		}
		
		DfWorkflowObject obj = getEditor().getCurrentObject();
		if (obj == null)
		{
			return;
		}
		Vector availableActions = info.getAvailableActions(obj.getActivityAdapter(),
				m_parameterHash,
				getEditor().getWorkflowEditor().isLoginUserSuperUser());
		for (int ii = 0; ii < availableActions.size(); ii++)
		{
			m_actionCombo.addItem(availableActions.elementAt(ii));
		}
		
		m_actionCombo.setSelectedItem(info.getDefaultAction());
	}
	
	private void removeAllActionListenersForComboBox(JComboBox combo)
	{
		if (combo == null)
		{
			return;
		}
	
		ActionListener[] listeners = combo.getActionListeners();
		if (listeners == null || listeners.length == 0)
		{
			return;
		}
		
		for (int idx = 0; idx < listeners.length; idx++)
		{
			combo.removeActionListener(listeners[idx]);
		}
	}

	protected void loadActionComboReflected(TimerInfo info,
			String key, Object value)
	{
		Vector conflictActionNames = new Vector();
		Vector conflictTimerActionHandlers = new Vector();

		// The current combo contents are captured before reloading, so actions that disappear
		// under the new parameter can be detected.
		int size = m_actionCombo.getModel().getSize();
		Vector originalActions = new Vector();
		
		for (int idx = 0; idx < size; idx++)
		{
			originalActions.addElement(
				(TimerActionHandler)m_actionCombo.getModel().getElementAt(idx));
		}
		
		// After the snapshot, a null info returns without changing anything.
		if (info == null)
		{
			return;
		}
		
		// Use specified parameter if available
		if (key != null && value != null)
		{
			if (m_parameterHash == null)
			{
				m_parameterHash = new Hashtable();
			}
			m_parameterHash.put(key, value);
		}
			
		Vector availableActions = info.getAvailableActions(
		getEditor().getCurrentObject().getActivityAdapter(),
			m_parameterHash,
			getEditor().getWorkflowEditor().isLoginUserSuperUser());
		if (availableActions == null || availableActions.size() == 0)
		{
			return;
		}
		
		// Collect previously offered actions that are no longer available but in use
		for (int idx = 0; idx < originalActions.size(); idx++)
		{
			TimerActionHandler originalAction = (TimerActionHandler)
				originalActions.elementAt(idx);
			
			boolean exists = false;
			
			for (int jdx = 0; jdx < availableActions.size(); jdx++)
			{
				TimerActionHandler newAction = (TimerActionHandler)
					availableActions.elementAt(jdx);
				
				if (newAction.getNlsName().equals(originalAction.getNlsName()))
				{
					exists = true;
					break;
				}
			}
			
			// Only actions that vanished and are still configured in some row are reported.
			if (!exists && conflictActionsUsedInModel(originalAction))
			{
				conflictActionNames.addElement(originalAction.getNlsName());
				conflictTimerActionHandlers.addElement(originalAction);
			}
		}
		
		// Warn about conflicting action settings
		if (!conflictActionNames.isEmpty() && conflictActionsUsed(conflictTimerActionHandlers))
		{
			DfWorkflowMessageDialog.showMessage(
			getEditor().getWindow(),
			DfWorkflowEditor.getResourceBundle(),
				"DF_WF_TIMERS_SETTING_CONFLICT_ERR_MSG",
				"DF_WF_INPUT_ERROR_TITLE",
				JOptionPane.ERROR_MESSAGE,
				conflictActionNamesToString(conflictActionNames), null, null);
				
		}
		
		// Kill action listeners
		removeAllActionListenersForComboBox(m_actionCombo);

		// Listeners are off, so restoring the selection does not make actionPerformed replace the
		// selected row's module config with a default one.
		Object toBeSelectedItemObj = 
			(TimerActionHandler)m_actionCombo.getSelectedItem();
		loadActionCombo(info);
		
		// Set previously selected Action 
		m_actionCombo.setSelectedItem(toBeSelectedItemObj);
	
		// Restore listeners
		m_actionCombo.addActionListener(this);
		// Selecting row 0 with the listener back on reloads the panels for that row under the new
		// settings.
		if (m_tableModel != null && m_tableModel.getRowCount() > 0)
		{
			m_table.getSelectionModel().setSelectionInterval(0,0);
		}
	}

	// 1) there is one row whose value is conflictActionHandler
	// 2) the moduleConfig is set
	// that means the actionhandler is used previously.
	private boolean conflictActionsUsedInModel(
		TimerActionHandler conflictActionHandler)
	{
		if (m_tableModel == null ||	m_tableModel.getRowCount() == 0)
		{
			return false;
		}
		
		int rowCount = m_tableModel.getRowCount();
		for (int idx = 0; idx < rowCount; idx++)
		{
			TimerModuleConfigModel moduleConfig = 
				(TimerModuleConfigModel)m_tableModel.
				getValueAt(idx, MODULECONFIG_COL);
			
			// A handler counts as used when any row's module config has the class that handler
			// creates, whatever that row's action text says.
			if (moduleConfig != null && conflictActionHandler.
				getModuleConfigClassName().equals(moduleConfig.getClass().getName()))
			{
				return true;
			}
		}
		return false;		
	}
	
	private boolean conflictActionsUsed(Vector conflictActionHandlers)
	{
		if (conflictActionHandlers == null || conflictActionHandlers.isEmpty())
		{
			return false;
		}
		
		for (int idx = 0; idx < conflictActionHandlers.size(); idx++)
		{
			TimerActionHandler conflictActionHandler = 
				(TimerActionHandler)conflictActionHandlers.elementAt(idx);
			
			if (conflictActionsUsedInModel(conflictActionHandler))
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	private String conflictActionNamesToString(Vector conflictActionNames)
	{
		if (conflictActionNames == null || conflictActionNames.size() == 0)
		{
			return "";
		}
		
		// Joins names with commas, e.g. ["A", "B"] gives "A,B".
		String resultStr = "";
		String delimetor = ",";
		
		for (int idx = 0; idx < conflictActionNames.size(); idx++)
		{
			if (idx == conflictActionNames.size() - 1)
			{
				delimetor = "";
			}
			
			String currentStr = (String) conflictActionNames.elementAt(idx);
			
			resultStr += (currentStr + delimetor);
		}
		
		return resultStr;
	}
	
	protected TimerActionHandler findTimerActionByActionName(TimerInfo info,
			String actionName)
	{
		if (info == null || actionName == null || actionName.length() == 0)
		{
			return null;
		}
		
		DfWorkflowObject obj = getEditor().getCurrentObject();
		if (obj == null)
		{
			return null;
		}
		Vector availableActions = info.getAvailableActions(obj.getActivityAdapter(), null,
			getEditor().getWorkflowEditor().isLoginUserSuperUser());
		int size = availableActions.size();
		for (int index = 0; index < size; index++)
		{
			if (actionName.equals(availableActions.elementAt(index).toString()))
			{
				return (TimerActionHandler)availableActions.elementAt(index);
			}
		}
		return null;
	}
	
	protected boolean isEventGroupRow(int row)
	{
		// Out-of-range rows, including -1, count as action rows here, so callers check bounds
		// themselves.
		if (row < 0 || row >= m_table.getRowCount())
		{
			return false;
		}
	
		TableModel tableModel = m_table.getModel();
		return ((Boolean)tableModel.
			getValueAt(row, ISROOT_COL)).booleanValue();
	}
	
	protected boolean isEventGroupRowExpanded(int row)
	{
		int size = m_table.getRowCount();
		if (row < 0 || row >= size)
		{
			return true;
		}
	
		int rowHeight = m_table.getRowHeight();
		int lastActionRow = findEventLastActionIndex(row);
		if (lastActionRow >= 0)
		{
			// A collapsed group's rows have height 1. The group counts as expanded when its last
			// action row has the table's default height; a group with no action rows also counts
			// as expanded.
			return (m_table.getRowHeight(lastActionRow) == (rowHeight));			
		}
		else
		{
			return true;
		}
	}
	
	protected void expandEventGroup(TimerInfo info)
	{
		int row = findEventRootIndex(info);
		int size = m_table.getRowCount();
		if (row < 0 || row >= size)
		{
			return;
		}
		
		int rowHeight = m_table.getRowHeight();
		int lastActionRow = findEventLastActionIndex(row);

		for (int ii = row + 1;
				ii <= lastActionRow; ii++)
		{
			// Only collapsed rows are restored; rows already at full height are left alone.
			if (m_table.getRowHeight(ii) < rowHeight)
			{
				m_table.setRowHeight(ii, rowHeight);
			}
		}
	}
	
	protected void toggleEventGroupCollapseExpand(int row)
	{
		int size = m_table.getRowCount();
		if (row < 0 || row >= size)
		{
			return;
		}
	
		int rowHeight = m_table.getRowHeight();
		int lastActionRow = findEventLastActionIndex(row);

		// Each row is flipped on its own between height 1 (collapsed) and the default height.
		for (int ii = row + 1; 
				ii <= lastActionRow; ii++)
		{
			if (m_table.getRowHeight(ii) < rowHeight)
			{
				m_table.setRowHeight(ii, rowHeight);
			}
			else
			{
				// Collapse
				m_table.setRowHeight(ii, 1);
			}
		}
	}	
	
	protected void setPreTimerModeForActionPanel(TimerActionPanel actionPanel)
	{
		if ((actionPanel == null) ||
			(m_table == null))
		{
			return;
		}
		
		int index = m_table.getSelectedRow();
		if (index < 0) 
		{
			return;
		}
		
		TimerInfo timerInfo = getTimerInfoAtIndex(index);
		if (timerInfo == null)
		{
			return;
		}
		
		if (timerInfo.getEventGroupNlsName().equals(
			DfWorkflowEditor.getResourceBundle().getString("DF_WF_PRETIMER_EVENT_GROUP")))
		{
			actionPanel.m_preTimerMode = true;
		}
		else
		{
			actionPanel.m_preTimerMode = false;
		}
	}
	
	protected void showCorrespondingActionPanel()
	{
		Object timerActionObj = m_actionCombo.getSelectedItem();
		if (timerActionObj == null)
		{
			// No active panel
			return;
		}
		else
		{
			m_actionCardLayout.invalidateLayout(m_actionPanel);
			
			// Cards and m_actionPanelHash are both keyed by handler class name, so each handler
			// class maps to exactly one shared panel.
			TimerActionPanel actionPanel =
				(TimerActionPanel)m_actionPanelHash.
				get(timerActionObj.getClass().getName());
			actionPanel.setPanelEnable(!isReadOnly());
			
			// Should auto complete perform panel
			if (actionPanel instanceof TimerCompleteTaskPanel)
			{
				((TimerCompleteTaskPanel)actionPanel).
					setAutoActivity(isAutomaticActivity());
			}
			
			// Pass in the T/F for if we're in a pretimer or posttimer
			setPreTimerModeForActionPanel(actionPanel);
			
			// init runs each time the complete-task card is shown, after setAutoActivity, so the
			// panel reflects the current automatic status.
			if (timerActionObj.getClass().getName().equals(
				TimerActionCompleteTaskHandler.class.getName()))
			{
				// Also update automatic activity status
				((TimerCompleteTaskPanel)actionPanel).init();
			}
			
			// Reload...
			m_actionCardLayout.show(m_actionPanel,
				timerActionObj.getClass().getName());
		}
	}
	
	/**
		Validates the time interval entered in the panel.
	*/
	protected boolean validateTimeInterval()
	{
		String hourStr = m_hourTextF.getText();
		String minuteStr = m_minuteTextF.getText();
		return validateTimeInterval(hourStr, minuteStr);
	}
	
	protected boolean validateTimerName(int selectedRow)
	{
		if (selectedRow < 0 || selectedRow >= m_tableModel.getRowCount())
		{
			return true;
		}
		
		if (isEventGroupRow(selectedRow))
		{
			return true;
		}
		
		if (!DfWorkflowEditor.isServer65())
		{
			return true;
		}
		
		String name = (String)m_tableModel.getValueAt(selectedRow, NAME_COL);
		// Checked only for action rows, and only on servers that support timer names. The trimmed
		// length must be between 1 and EditorUtil.getMaximumTimerNameLength().
		if (name == null 
			|| name.trim().length() == 0
			|| name.trim().length() > EditorUtil.getMaximumTimerNameLength())
		{
			DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMER_NAME_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					"" + EditorUtil.getMaximumTimerNameLength(), null, null);
			return false;
		}
		
		
		// Uniqueness compares the stored, untrimmed name exactly against every other row.
		if (!isTimerNameUnique(name, selectedRow))
		{
			DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMER_NAME_NOT_UNIQUE_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					"" + EditorUtil.getMaximumTimerNameLength(), null, null);
			return false;				
		}
		
		return true;
	}
	
	/**
		Used to check for uniqueness of the timer name
	*/
	private boolean isTimerNameUnique(String newName, int selectedRow)
	{
		// Blank names are treated as unique. With selectedRow -1, every row is compared.
		if (newName == null || newName.trim().length() == 0)
		{
			return true;
		}
		
		int rowCount = m_tableModel.getRowCount();
		for (int ii = 0; ii < rowCount; ii++)
		{
			String existingName = 
				(String)m_tableModel.getValueAt(ii, NAME_COL);
			if (ii != selectedRow && newName.equals(existingName))
			{
				return false;
			}
		}
		
		return true;
	}
	
	protected boolean validateTimerInterval(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return true;
		}
		
		if (isEventGroupRow(row))
		{
			return true;
		}
		else
		{
			try
			{
				Integer intObj = (Integer)m_tableModel.getValueAt(row, TIMEINTERVAL_COL);
				int hours = 0;
				int mins = 0;
				if (intObj != null)
				{
					int val = intObj.intValue();
					// Stored minutes are split back into hours and minutes and revalidated, e.g.
					// 125 gives "2" and "5". A stored 0 fails with the increment error.
					hours = val / 60;
					mins = val % 60;
				}
				return validateTimeInterval(""+hours, ""+mins);
			}
			catch (NumberFormatException ex)
			{
				return false;
			}
		}
	}

	protected boolean validateTimeInterval(String hourStr, String minuteStr)
	{
		assert (hourStr != null);
		assert (minuteStr != null);
		
		int hourVal = 0;
		int minVal = 0;
		
		try
		{
			hourVal = Integer.parseInt(hourStr);
		}
		catch (NumberFormatException ex)
		{
			DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMER_HOUR_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					null, null, null);

			return false;
		}
		
		try
		{
			minVal = Integer.parseInt(minuteStr);
		}
		catch (NumberFormatException ex)
		{
			DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMER_MINUTE_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					null, null, null);

			return false;
		}
		
		// Both parts must be non-negative and the total positive. Minutes above 59 are accepted: 0
		// h 90 min passes, 0 h 0 min fails.
		if (hourVal < 0 || minVal < 0 || ((hourVal * 60) + minVal) <= 0)
		{
			DfWorkflowMessageDialog.showMessage(
					getEditor().getWindow(), 
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TIMER_TIMER_INCREMENT_ERR_MSG",
					"DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					null, null, null);

			return false;
		}
		
		return true;
	}
	
	protected boolean validatePanels()
	{
		if (isEventGroupRow(m_table.getSelectedRow()))
		{
			return true;
		}
		
		if (!m_eventCombo.isEnabled())
		{
			return true;
		}
		
		TimerActionPanel panel = getShowingActionPanel();
		if ((panel != null) && (!panel.validateBeforeSave()))
		{
			return false;
		}
		
		return true;
		
	}
	
	protected TimerActionPanel getShowingActionPanel()
	{
		Object timerActionObj = m_actionCombo.getSelectedItem();
		if (timerActionObj == null)
		{
			// No active panel
			return null;
		}
		else
		{
			TimerActionPanel actionPanel =
				(TimerActionPanel)m_actionPanelHash.
				get(timerActionObj.getClass().getName());
			return actionPanel;
		}
	}
	
	/**
	 *  Generates a timer name with the given prefix that is unique in the table.
	 */
	public String generateUniqueTimerName(String timerNamePrefix)
	{
		boolean changed = false;
		StringBuffer sb = new StringBuffer(timerNamePrefix);
		// The counter restarts on every call, so the result depends only on the names now in the
		// table. With "Timer-0" and "Timer-1" taken, the loop tries "Timer-0" again
		// (post-increment), then "Timer-1", and returns "Timer-2".
		TIMER_COUNT = 0;
		sb.append(TIMER_COUNT);

		// Keep counting up while the name matches anything else in the table.
		while (!isTimerNameUnique(sb.toString(), -1))
		{
			sb = new StringBuffer(timerNamePrefix);
			sb.append(TIMER_COUNT++);
			changed = true;
		}

		// If the first name was already unique, advance the counter past it
		if (!changed)
		{
			TIMER_COUNT ++;
		}
	
		return sb.toString();
	}	
	
	protected void updatePanelActionFromRow(int row)
	{
		TimerActionPanel actionPanel = getShowingActionPanel();
		if (actionPanel == null)
		{
			return;
		}
		
		if (isEventGroupRow(row))
		{
			actionPanel.setPanelEnable(false);
		}
		else
		{
			// The panel's listener is off while it loads, so events raised by loading do not reach
			// timerActionChanged.
			actionPanel.
				removeTimerActionPanelListener(this);
				
			// Reenable the panel
			actionPanel.setPanelEnable(true);
			
			// Load...
			actionPanel.loadObject(getTimerInfoAtIndex(row),
				getTimerModuleConfigModelAtIndex(row));
			actionPanel.
				addTimerActionPanelListener(this);		
		}
	}

	protected void updateRowActionFromPanel(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return;
		}
		
		if (isEventGroupRow(row))
		{
			return;
		}
		else
		{
			Object obj = m_actionCombo.getSelectedItem();
			if (obj != null)
			{
				// Stores the handler's toString text. findTimerActionByActionName matches rows
				// back to handlers on the same text.
				m_table.setValueAt(obj.toString(), row, ACTION_COL);
			}
		}
	}
	
	protected boolean updateRowTimerNameFromPanel(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return true;
		}
		
		if (isEventGroupRow(row))
		{
			return true;
		}
		else
		{
			m_tableModel.setValueAt(m_timerName.getText(), row, NAME_COL);
		}

		return true;
	}
	
	/**
		Store panel contents into row
		
		@param row - index to row
		@param validate - check to validate values, or
		just parse them and fill in so, values in model 
		will be filled in even if invalid input.
		
		@return boolean if value of model is updated.
	*/
	protected boolean updateRowTimeIntervalFromPanel(int row, boolean validate)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return true;
		}
		
		if (isEventGroupRow(row))
		{
			return true;
		}
		else
		{
			String hourValue = m_hourTextF.getText();
			String minValue = m_minuteTextF.getText();
			// Blank fields take the m_zero resource text before parsing.
			if (hourValue == null || hourValue.length() == 0)
			{
				hourValue = m_zero;
			}
			if (minValue == null || minValue.length() == 0)
			{
				minValue = m_zero;
			}
			if (validate && !validateTimeInterval(hourValue, minValue))
			{
				return false;
			}
			
			try
			{
				// For example, 2 and 5 give 125 minutes. A parse failure leaves the previous value
				// in the row.
				int totalMinutes = 60 * Integer.parseInt(hourValue) +
					Integer.parseInt(minValue);
				m_tableModel.setValueAt(new Integer(totalMinutes), row, TIMEINTERVAL_COL);
				return true;
			}
			catch (NumberFormatException ex)
			{
				// Don't display a dialog - just leave the old value unchanged
				return false;
			}
		}
	}
	
	/**
	 * Editing controls are enabled only for a real action row; a group row or no selection
	 * disables them.
	 */
	protected void updateRowSelectionChanged(int selectedRow)
	{
		// Set the panel to be displayed
		boolean badRow = ( (selectedRow < 0) 
						|| (selectedRow >= m_tableModel.getRowCount()) );
		boolean isGroup = isEventGroupRow(selectedRow);
		m_eventCombo.setEnabled(!badRow && !isGroup);
		m_timerName.setEnabled(!badRow && !isGroup);
		m_hourTextF.setEnabled(!badRow && !isGroup);
		m_minuteTextF.setEnabled(!badRow && !isGroup);
		m_repeatCheckBox.setEnabled(!badRow && !isGroup);
		m_actionCombo.setEnabled(!badRow && !isGroup);
		m_actionPanel.setEnabled(!badRow && !isGroup);
		m_useEmailTemplateCheckBox.setEnabled(!badRow && !isGroup);
		updatePanelsFromRow(selectedRow);
	}
	
	/**
		Update row from panel contents (regardless)
		@param row - index to row
		@return boolean if value of model is updated.
	*/
	protected boolean updateRowFromPanels(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return true;
		}

		if (isEventGroupRow(row))
		{
			return true;
		}
		
		// The TimerInfo is the group's, not the row's. The repeat and template settings written
		// below therefore apply to every action row of this group.
		TimerActionPanel panel = getShowingActionPanel();
		TimerInfo info = getTimerInfoAtIndex(row);
		TimerModuleConfigModel moduleConfig =
			getTimerModuleConfigModelAtIndex(row);
		
		//
		// update ActionRow first
		//
		updateRowActionFromPanel(row);
		
		// Grab contents from panel
		updateRowTimeIntervalFromPanel(row, false);
		// Every path of this method returns true. A failure parsing the interval above (called
		// with validate false) leaves the old minutes in the row and does not stop the caller.
		updateRowTimerNameFromPanel(row);

		info.setRepeatLast(m_repeatCheckBox.isSelected());
		if (m_useEmailTemplateCheckBox.isSelected())
		{
			info.setEmailTemplateInfo(m_templateId, m_templateName);
		}
		else
		{
			info.setEmailTemplateInfo(null, null);
		}	

		// Let the action panel store its settings into the module config
		panel.saveObject(info, moduleConfig);
		// The action panel writes its settings into the row's config object, which is then stored
		// back.
		m_tableModel.setValueAt(moduleConfig, row, MODULECONFIG_COL);
			return true;
	}
	
	protected void updatePanelsFromRow(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			blankOutEventPanel();
			blankOutActionPanel();
			return;
		}

		if (isEventGroupRow(row))
		{
			// Get Action Panel
			TimerActionPanel panel = getShowingActionPanel();
			
			// Blank out
			blankOutEventPanel();
			
			// Select PostTimer option in combo if Post-Timer row
			if (getTimerInfoAtIndex(row).getEventGroupNlsName().
					equalsIgnoreCase(m_posttimerInfo.getEventGroupNlsName()))
			{
				// Index 1 is the post-timer info, as loaded by loadEventCombo. The event combo's
				// listener stays attached here. For a group row the move it triggers returns at
				// once, leaving only a reload of the action list.
				m_eventCombo.setSelectedIndex(1);
			}
			else
			{
				m_eventCombo.setSelectedIndex(0);
			}
			if (panel != null)
			{
				// Disable the panel
				panel.blankOutPanels();
				panel.setPanelEnable(false);
			}
			return;
		}
	
		// Reenable the panel
		TimerActionPanel panel = getShowingActionPanel();
		if (panel != null)
		{
			panel.setPanelEnable(!isReadOnly());
		}	

		// Load the values from the object to the panels...
		TimerInfo info = getTimerInfoAtIndex(row);
		
		// Temporarily remove the action listener for the combo
		m_eventCombo.removeActionListener(this);
		
		// Set the correct event selection
		m_eventCombo.setSelectedItem(info);
		
		// Reinstate the action listener for combo box
		m_eventCombo.addActionListener(this);
		
		// The event selection above was made with the listener detached, because that listener
		// moves the selected row into the chosen group.
		updatePanelTimerNameFromRow(row);
		updatePanelTimeIntervalFromRow(row);
		m_repeatCheckBox.setSelected(info.isRepeatLast());
		
		m_useEmailTemplateCheckBox.setSelected(info.getUseEmailTemplate());
		m_templateId = info.getEmailTemplateId();
		m_templateName = info.getEmailTemplateName();
		m_templateTextF.setText(m_templateName);
		m_templateSelectBtn.setEnabled(m_useEmailTemplateCheckBox.isSelected());

		// Column 2 is ACTION_COL. The action combo is refilled with its listener detached, because
		// that listener would replace the row's module config with a fresh default.
		TimerActionHandler obj = findTimerActionByActionName(info, 
			(String)m_table.getValueAt(row, 2));

		// Temporarily remove the action listener for the combo
		m_actionCombo.removeActionListener(this);
		
		// Load Action Combo for the particular event/timerinfo
		loadActionCombo(info);
		
		m_actionCombo.setSelectedItem(obj);
		
		// Reinstate the action listener for combo box
		m_actionCombo.addActionListener(this);		
		showCorrespondingActionPanel();
		
		// Update panel from row info
		updatePanelActionFromRow(row);
	}
	
	protected void updatePanelTimerNameFromRow(int row)
	{
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return;
		}
		
		if (isEventGroupRow(row))
		{
			return;
		}
		else
		{
			String timerName = (String)m_tableModel.getValueAt(row, NAME_COL);
			m_timerName.setText(timerName);
		}
	}
	
	protected void updatePanelTimeIntervalFromRow(int row)
	{
		// Initialize values to 0
		m_hourTextF.setText(m_zero);
		m_minuteTextF.setText(m_zero);
		if (row < 0 || row >= m_tableModel.getRowCount())
		{
			return;
		}

		if (isEventGroupRow(row))
		{
			return;
		}
		else
		{
			Integer intObj = (Integer)m_tableModel.getValueAt(row, TIMEINTERVAL_COL);
			int hours = 0;
			int mins = 0;
			if (intObj != null)
			{
				int val = intObj.intValue();
				// For example, 125 minutes shows as 2 hours and 5 minutes.
				hours = val / 60;
				mins = val % 60;
			}
			m_hourTextF.setText(String.valueOf(hours));
			m_minuteTextF.setText(String.valueOf(mins));
		}
	}		
	
	protected void setPanelComponentsEnabled(boolean flag)
	{
		m_eventCombo.setEnabled(flag);
		m_timerName.setEnabled(flag);
		m_actionCombo.setEnabled(flag);
		m_hourTextF.setEnabled(flag);
		m_minuteTextF.setEnabled(flag);
		m_repeatCheckBox.setEnabled(flag);

		m_addBtn.setEnabled(flag);
		m_removeBtn.setEnabled(flag);
		m_upBtn.setEnabled(flag);
		m_downBtn.setEnabled(flag);
		m_templateSelectBtn.setEnabled(flag && m_useEmailTemplateCheckBox.isSelected());
		m_useEmailTemplateCheckBox.setEnabled(flag);
		
		TimerActionPanel showingPanel = getShowingActionPanel();
		if (showingPanel != null)
		{
			(showingPanel).setPanelEnable(flag);
		}		
	}
	
	protected void setMainPanelControls(boolean flag)
	{
		m_addBtn.setEnabled(flag);
		m_removeBtn.setEnabled(flag);
		m_downBtn.setEnabled(flag);
		m_upBtn.setEnabled(flag);
	}
	
	protected void updateButtonStates(int row)
	{
		if (isReadOnly())
		{
			setPanelComponentsEnabled(false);
			setMainPanelControls(false);
			return;
		}
	
		// Just update the buttons based on what's going on...
		if (row < 0 || row >= m_table.getRowCount() || isEventGroupRow(row))
		{
			m_addBtn.setEnabled(true);
			m_removeBtn.setEnabled(false);
			m_upBtn.setEnabled(false);
			m_downBtn.setEnabled(false);
		}
		else
		{
			m_addBtn.setEnabled(true);
			m_removeBtn.setEnabled(true);
			TimerInfo info = getTimerInfoAtIndex(row);
			int rootIndex = findEventRootIndex(info);
			int lastActionIndex = findEventLastActionIndex(rootIndex);
			// Up is enabled unless the row is first in its group, down unless it is the last.
			m_upBtn.setEnabled(row > (rootIndex + 1));
			m_downBtn.setEnabled(row != lastActionIndex);
		}		
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// Selected row
		int selectedRow = m_table.getSelectedRow();
		
		// Determine source...
		if (evt.getSource() == m_addBtn)
		{
			// See if anything needs updating
			if (!updateRowFromPanels(selectedRow))
			{
				// The last row cannot be updated...
				return;
			}
		
			// Mark as modified
			m_dirty = true;			

			// Add a new action into the row
			m_eventCombo.setEnabled(true);
			// The row being left was saved above. The new action joins the selected row's group,
			// or the pre-timer group (combo index 0) when nothing usable is selected.
			TimerInfo info = null;
			if (selectedRow >= 0)
			{
				info = getTimerInfoAtIndex(selectedRow);
			}
			if (info == null)
			{
				info = (TimerInfo)m_eventCombo.getItemAt(0);
			}
			// Make sure that we expand the group it resides in...
			expandEventGroup(info);
		
			// A collapsed group is expanded first so the new row is visible.
			addTimerActionRow(info, 0, null, null);
		}
		else if (evt.getSource() == m_eventCombo)
		{
			// The event has changed..
			TimerInfo newTimerInfo = (TimerInfo)m_eventCombo.getSelectedItem();

			// Move the row to a new event
			moveTimerActionRowToAnotherEvent(selectedRow, newTimerInfo);

			// Update the action panel...
			// The listener is detached so the reload keeps the moved row's action and config
			int movedRow = m_table.getSelectedRow();
			m_actionCombo.removeActionListener(this);
			loadActionCombo(newTimerInfo);
			if (movedRow >= 0 && !isEventGroupRow(movedRow))
			{
				TimerActionHandler rowAction = findTimerActionByActionName(newTimerInfo,
					(String)m_table.getValueAt(movedRow, ACTION_COL));
				if (rowAction != null)
				{
					m_actionCombo.setSelectedItem(rowAction);
				}
			}
			m_actionCombo.addActionListener(this);
			showCorrespondingActionPanel();
		}
		else if (evt.getSource() == m_actionCombo)
		{
			// See if anything needs updating
			updateRowActionFromPanel(selectedRow);

			// Turn on the appropriate panel depending upon action selected
			showCorrespondingActionPanel();

			if (selectedRow < 0 || selectedRow >= m_table.getRowCount())
			{
				return;
			}

			// The Timer Action combo has changed
			Object obj = m_actionCombo.getSelectedItem();
		
			if (!(obj instanceof TimerActionHandler))
			{
				return;
			}
			// Changing the action replaces the row's module config with a fresh default,
			// discarding the previous action's settings.
			TimerActionHandler timerActionHandler =
				(TimerActionHandler)obj;
			if (timerActionHandler == null)
			{
				return;
			}
			
			// Create a default module config	
			TimerModuleConfigModel config = timerActionHandler.createModuleConfig();
	
			// Save it to the configuration object...
			m_tableModel.setValueAt(config, selectedRow, MODULECONFIG_COL);	
		}
		else if (evt.getSource() == m_removeBtn)
		{
			removeTimerActionRow(selectedRow);
			m_dirty = true;
		}
		else if (evt.getSource() == m_upBtn)
		{
			if (!updateRowFromPanels(selectedRow))
			{
				// Cannot set row...
				return;
			}			
			moveTimerActionRow(selectedRow, true);
			m_dirty = true;
		}
		else if (evt.getSource() == m_downBtn)
		{
			if (!updateRowFromPanels(selectedRow))
			{
				// Cannot set row...
				return;
			}
			moveTimerActionRow(selectedRow, false);
			m_dirty = true;
		}
		else if (evt.getSource() == m_repeatCheckBox)
		{
			// Change status meaning if the checkbox was selected or not
			TimerInfo info = getTimerInfoAtIndex(selectedRow);
			if (info != null)
			{
				info.setRepeatLast(m_repeatCheckBox.isSelected());

				// Update the label on the last row once we make a change
				int lastIndex = findEventLastActionIndex(info);
				if (lastIndex >= 0 && lastIndex < m_table.getRowCount())
				{
					// The renderer computes the repeat text from the TimerInfo and ignores the
					// cell value. Writing the cell only makes the table repaint it.
					m_table.setValueAt("", lastIndex, ISREPEAT_COL);
				}
			}
		}
		else if (evt.getSource() == m_useEmailTemplateCheckBox)
		{
			boolean selected = m_useEmailTemplateCheckBox.isSelected();
			m_templateSelectBtn.setEnabled(selected);
			if (!selected)
			{
				// Disable and blank out!
				m_templateTextF.setText("");
				// Only the id and the shown text are cleared; m_templateName keeps its value.
				m_templateId = null;
			}
		}
		else if (evt.getSource() == m_templateSelectBtn)
		{
	        // Present a selection list for email templates
			EmailTemplateChangeListener l = 
				new EmailTemplateChangeListener()
			{
				public void templateChanged(NameIdPair p)
				{
					if (p != null)
					{
						m_templateName = p.name;
						m_templateTextF.setText(m_templateName);
						m_templateId = p.id;
						m_dirty = true;
					}
				}
			};

			boolean useWorkflowFolder = 
				 getEditor().getCurrentObject() instanceof DfGroupModel;
			
			// The email browser is null, set it up...
			if (m_emailBrowser == null)
			{
				String invokePath = null;
				// Only D6 SP1 servers get a start path. The browser is created once and reused.
				if (DfWorkflowEditor.isServerD6Sp1())
				{
					invokePath = "/System/Workflow/EmailTemplates";
				}
				m_emailBrowser = new DocbaseExplorer();
				m_emailBrowser.setInvokePath(invokePath);
			}

			int xpos = 0;
			int ypos = m_templateSelectBtn.getLocation().y + 
								m_templateSelectBtn.getHeight(); 
	        NotificationSelectionHandler.displayOptionsPopup(l,
				m_templateSelectBtn, xpos, ypos, m_frame,
				m_emailBrowser,
				m_templateId,
				m_editor.getProcessModel(),
				useWorkflowFolder);
		}
	}
	
	public void valueChanged(ListSelectionEvent evt)
	{
		ListSelectionModel source = (ListSelectionModel)evt.getSource();
		int selectedRow = m_table.getSelectedRow();
		
		// Update...
		if (source == m_table.getSelectionModel())
		{
			// The row selected before the change is saved before the new row is loaded. On failure
			// the old selection is restored with the listener off, so this handler is not
			// re-entered.
			if (!updateRowFromPanels(m_prevTableSelectIndex))
			{
				// Cannot set row...
				// Force border by setting selection back
				m_table.getSelectionModel().removeListSelectionListener(this);
				m_table.getSelectionModel().setSelectionInterval(
					m_prevTableSelectIndex, m_prevTableSelectIndex);
				m_table.getSelectionModel().addListSelectionListener(this);
				return;
			}
			
			// Update previous selected row number
			m_prevTableSelectIndex = selectedRow;
			
			// See if anything needs updating
			updateRowSelectionChanged(selectedRow);
			
			// Update label
			updateIntervalStatement(selectedRow);
			
			// Turn on/of the buttons
			updateButtonStates(selectedRow);
		}
	}
	
	protected void updateIntervalStatement(int row)
	{
		// Row 0 is always a group root, so there is no earlier action to count from.
		if (row <= 0 || row > m_table.getRowCount())
		{
			// No previous action row
			return;
		}
		
		TableModel model = m_table.getModel();
		Boolean bool = (Boolean)model.
			getValueAt(row, ISROOT_COL);
		// Compared by reference. This holds because every ISROOT_COL cell stores the Boolean.TRUE
		// or Boolean.FALSE constant.
		if (bool == Boolean.FALSE)
		{
			Boolean boolParent = (Boolean)model.
				getValueAt(row - 1, ISROOT_COL);
			// The first action of a group counts from process or task start; later ones count from
			// the previous action.
			if (boolParent == Boolean.TRUE)
			{
				TimerInfo info = getTimerInfoAtIndex(row);
				if (info instanceof PreTimerInfo)
				{
					m_minutesFromLabel.
						setText(m_minutesFromProcessBegins);
				}
				else
				{
					m_minutesFromLabel.
						setText(m_minutesFromTaskBegins);
				}
			}
			else
			{
				m_minutesFromLabel.
					setText(m_minutesFromPreviousAction);
			}
		}
	}

	/**
	   Used to persuade the panel into not displaying this checkbox panel.
	   @param flag - if set, the applyAllCheck panel is made visible.
	*/
	public void setApplyToAll(boolean flag)
	{
		m_checkPanel.setVisible(flag);
		m_applyAllCheck.setVisible(flag);
		m_applyAllCheck.setEnabled(!isReadOnly());
	}

	public void timerActionChanged(TimerActionPanelEvent evt)
	{
		int selectedRow = m_table.getSelectedRow();
		if (selectedRow < 0 || selectedRow >= m_table.getRowCount())
		{
			return;
		}

		boolean isEventGroupRow = isEventGroupRow(selectedRow);
	
		// Compared by reference with the TimerActionPanel constants, so panels must send those
		// same Integer instances.
		Integer attr = evt.getAttr();
		if (attr == TimerActionPanel.USE_TEMPLATE)
		{
			if (isEventGroupRow)
			{
				return;
			}
			
			// Dealing with the Use Template = True..
			Boolean value = (Boolean)evt.getValue();

			// Get the TimerInfo for this particular row
			TimerInfo info = getTimerInfoAtIndex(selectedRow);

			// Save the email template info...
			if (!value)
			{
				// Turned off
				info.setEmailTemplateInfo(null, null);	
			}
		}
		else if (attr == TimerActionPanel.TEMPLATE_INFO)
		{
			if (isEventGroupRow)
			{
				return;
			}
			
			// TEMPLATE_INFO...
			Vector vec = (Vector)evt.getValue();
			
			// Get the row index
			TimerInfo info = getTimerInfoAtIndex(selectedRow);
			// The vector holds the template id at index 0 and its name at index 1.
			info.setEmailTemplateInfo((String)vec.elementAt(0),
										(String)vec.elementAt(1));
		}
		else if (attr == TimerActionPanel.MODULE_CONFIG)
		{
		}
	}
	
	/**
		Parameter Change Reflection Interfaces
	*/
	public void reflectPerformerTypeSetting(int performerType)
	{
		// Get the TimerInfo for this particular row
		TimerInfo info = (TimerInfo)m_eventCombo.getSelectedItem();
		if (info == null)
		{
			return;
		}
	
		// Nothing happens until an Activity has been loaded, since the hash stays null until then.
		if (m_parameterHash != null)
		{
			// Check...
			if (performerType != 
				((Integer)m_parameterHash.get(PERFORMER_TYPE_FIELD)).
					intValue())
			{
				m_parameterHash.put(PERFORMER_TYPE_FIELD,
					new Integer(performerType));
					
				// Reflect changes...
				loadActionComboReflected(info,
					PERFORMER_TYPE_FIELD, 
					new Integer(performerType)
					);
			}
		}
	}
	
	/**
	 * Each of the four fields is reflected only when an event is selected and the new value
	 * differs from the stored one. LOAD_PACKAGES_FIELD acts without either check.
	 */
	public void reflectParameterSetting(String fieldName, Object fieldValue)
	{
		// Validate prerequisite values exist for this test activity
		if (m_parameterHash == null)
		{
			return;
		}

		// Get the TimerInfo for this particular row
		TimerInfo info = (TimerInfo)m_eventCombo.getSelectedItem();
		
		if (fieldValue == null)
		{
			return;
		}	

		if (info != null)
		{
		// EXECUTION_TYPE
		if (fieldName.equals(EXECUTION_TYPE_FIELD))
		if (fieldValue instanceof Integer)
		{
			if (m_parameterHash != null)
			{
				int value =
					((Integer)m_parameterHash.get(fieldName)).intValue();
				if (((Integer)fieldValue).intValue() != value)
				{
					m_parameterHash.put(fieldName, fieldValue);
					
					// Reflect changes...
					loadActionComboReflected(info,
						fieldName, 
						(Integer)fieldValue);
				}
			}
		}		
		
		// TRANSITION_TYPE
		if (fieldName.equals(TRANSITION_TYPE_FIELD))
		if (fieldValue instanceof Integer)
		{
			int value =
				((Integer)m_parameterHash.get(fieldName)).intValue();
			if (((Integer)fieldValue).intValue() != value)
			{
				m_parameterHash.put(fieldName, fieldValue);
				// Reflect changes...
				loadActionComboReflected(info,
					fieldName, 
					(Integer)fieldValue);
			}
		}
		
		// REQUIRES_SIGNOFF
		if (fieldName.equals(REQUIRES_SIGNOFF_FIELD))
		if (fieldValue instanceof Boolean)
		{
			boolean bValue =
				((Boolean)m_parameterHash.get(fieldName)).booleanValue();
			if (((Boolean)fieldValue).booleanValue() != bValue)
			{
				m_parameterHash.put(fieldName, fieldValue);
				// Reflect changes...
				loadActionComboReflected(info,
					fieldName, 
					(Boolean)fieldValue);
			}
		}		

		// REPEATABLE
		if (fieldName.equals(REPEATABLE_FIELD))
		if (fieldValue instanceof Boolean)
		{
			boolean bValue =
				((Boolean)m_parameterHash.get(fieldName)).booleanValue();
			if (((Boolean)fieldValue).booleanValue() != bValue)
			{
				m_parameterHash.put(fieldName, fieldValue);
				// Reflect changes...
				loadActionComboReflected(info,
					fieldName, 
					fieldValue);
			}
		}
		}

		// LOAD_PACKAGES_FIELD = TO FORCE A REFRESH
		if (fieldName.equals(LOAD_PACKAGES_FIELD))
		{
			if (fieldValue != null)
			{
				// If is automatic activity, no need to do anything
				if (!isAutomaticActivity())
				{
					// Reload the manual panel of the complete task panel
					// if it has been built
					if (m_completeTaskPanel != null)
					{
						m_completeTaskPanel.initManualPanel();
					}
				}
			}
		}
	}
	
  public boolean isActionAllowed(Vector actions, String actionName)
  {
    if (actions == null || actions.isEmpty())
    {
      return false;
    }
    // check if action is allowed simply by checking by name
    for(int index = 0; index < actions.size(); index ++)
    {
      if (((TimerActionHandler)actions.elementAt(index)).getNlsName().equals(actionName))
        return true;
    }
    return false;
  }

	public boolean isDirty()
	{
		// A read-only panel never reports changes.
		if (isReadOnly())
		{
			return false;
		}
		
		return m_dirty;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Ignore
	}
	
	public void mouseEntered(MouseEvent e)
	{
		// Ignore
	}
	
	public void mouseExited(MouseEvent e)
	{
		// Ignore
	}
	
	public void mousePressed(MouseEvent e)
	{
		if (e.getSource() == m_table)
		{
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				// Perform this task if the click was on the branch handle
				int col = m_table.columnAtPoint(e.getPoint());
				int row	= m_table.rowAtPoint(e.getPoint());
				// columnAtPoint returns a view index, which equals EVENT_COL for column 0.
				if (col == EVENT_COL && row >= 0)
				{
					if (isEventGroupRow(row))
					{
						// Collapse / Expand appropriately given key
						toggleEventGroupCollapseExpand(row);
					}	
				}
			}
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		// Ignore
	}	

	private Hashtable getTestParamHash(PropertyChangeEvent evt)
	{
		String field = evt.getPropertyName();
		
		Hashtable tempHash = null;
		if (m_parameterHash != null)
		{
			tempHash = (Hashtable)(m_parameterHash.clone());
		}
		else
		{
			tempHash = new Hashtable();
		}
		
		// EXECUTION_TYPE
		if (field.equals(EXECUTION_TYPE_FIELD))
		{
			int oldFieldValue =
				((Integer)m_parameterHash.get(field)).intValue();
			int newValue = ((Integer)evt.getNewValue()).intValue();
			
			if (oldFieldValue != newValue)
			{
				tempHash.put(field, new Integer(newValue));
			}
			// Switching the execution type to 1 also clears sign-off in the trial hash.
			if (newValue == 1)
			{
				tempHash.put(REQUIRES_SIGNOFF_FIELD, Boolean.FALSE);
			}
		}
		// REQUIRES_SIGNOFF
		else if (field.equals(REQUIRES_SIGNOFF_FIELD))
		{
			boolean oldFieldValue =
				((Boolean)m_parameterHash.get(field)).booleanValue();
			boolean newValue = ((Boolean)evt.getNewValue()).booleanValue();
			
			if (oldFieldValue != newValue)
			{
				tempHash.put(field, new Boolean(newValue));
			}
		}
		// REPEATABLE
		else if (field.equals(REPEATABLE_FIELD))
		{
			boolean oldFieldValue =
				((Boolean)m_parameterHash.get(field)).booleanValue();
			boolean newValue = ((Boolean)evt.getNewValue()).booleanValue();
			
			if (oldFieldValue != newValue)
			{
				tempHash.put(field, newValue);
			}
		}
		// TRANSITION_TYPE
		else if (field.equals(TRANSITION_TYPE_FIELD))
		{
			int oldFieldValue =
				((Integer)m_parameterHash.get(field)).intValue();
			int newValue = ((Integer)evt.getNewValue()).intValue();
			
			if (oldFieldValue != newValue)
			{
				tempHash.put(field, new Integer(newValue));
			}
		}
		// PERFORMER_TYPE
		else if (field.equals(PERFORMER_TYPE_FIELD))
		{
			int oldFieldValue =
				((Integer)m_parameterHash.get(field)).intValue();
			int newValue = ((Integer)evt.getNewValue()).intValue();
			
			if (oldFieldValue != newValue)
			{
				tempHash.put(field, new Integer(newValue));
			}
		}

		return tempHash;
	}
	
  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
  {
    // This is a trial hash holding the proposed value. m_parameterHash stays unchanged unless the
    // user accepts.
    Hashtable tempHash = getTestParamHash(evt);

    Vector conflictActionNames = new Vector();
    Vector conflictTimerActionHandlers = new Vector();

    // for all event
    int size = m_eventCombo.getModel().getSize();
    for(int index = 0; index < size; index ++ )
    {
      TimerInfo info = (TimerInfo)m_eventCombo.getModel().getElementAt(index);
      if (info == null)
      {
        // Returning here neither vetoes the change nor reselects row 0.
        return;
      }
      
      // For each event kind, actions allowed under the old settings are compared by NLS name with
      // those allowed under the proposed settings.
      Vector availableActionsWithNewSetting = info.getAvailableActions(
        getEditor().getCurrentObject().getActivityAdapter(),
          tempHash,
		  getEditor().getWorkflowEditor().isLoginUserSuperUser());

      Vector availableActionsWithOldSetting = info.getAvailableActions(getEditor().getCurrentObject().getActivityAdapter(),
          m_parameterHash,
		  getEditor().getWorkflowEditor().isLoginUserSuperUser());
      if (availableActionsWithOldSetting == null)
      {
        return;
      }
      for(int idx = 0; idx < availableActionsWithOldSetting.size(); idx ++)
      {
        TimerActionHandler originalAction = (TimerActionHandler)availableActionsWithOldSetting.elementAt(idx);
        boolean exists = false;
        for(int jdx = 0; jdx < availableActionsWithNewSetting.size(); jdx ++)
        {
          TimerActionHandler newAction = (TimerActionHandler)availableActionsWithNewSetting.elementAt(jdx);
          if (newAction.getNlsName().equals(originalAction.getNlsName()) )
          {
            exists = true;
            break;
          }
        }
        if (!exists && conflictActionsUsedInModel(originalAction))
        {
          conflictActionNames.addElement(originalAction.getNlsName());
          conflictTimerActionHandlers.addElement(originalAction);
          
        }
      }

      // conflictActionNames accumulates across both event kinds, so the second pass may report
      // names already found in the first.
      if (!conflictActionNames.isEmpty() && conflictActionsUsed(conflictTimerActionHandlers))
      {
        if(DfWorkflowMessageDialog.showConfirmMessage(
                  getEditor().getWindow(),
                  DfWorkflowEditor.getResourceBundle(),
                  "DF_WF_TIMERS_SETTING_CONFLICT_ERR_WARNING",
                  "DF_WF_INPUT_WARNING_TITLE",
                  conflictActionNamesToString(conflictActionNames), null, null))
      {

        // On acceptance the proposed settings are adopted. Rows showing a lost action are set to
        // the combo's first entry, which badTimerActionUsed treats as no choice, so saving stays
        // blocked until a valid action is picked.
        m_parameterHash = tempHash;


        int rowCount = m_table.getRowCount();
        for(int i = 0; i < rowCount; i++)
        {
          boolean isRoot = 
					((Boolean)m_tableModel.getValueAt(i, ISROOT_COL)).booleanValue();
          if (isRoot)
            continue;
          String timerInfo = (String)m_table.getValueAt(i, 2);
          boolean changed = false;
          for(int jdx = 0; jdx < conflictActionNames.size(); jdx++)
          {
            if (timerInfo.equals((String)conflictActionNames.get(jdx)))
            {
              changed = true;
              
            }
          }
          if (changed)
          {
            Object obj = m_actionCombo.getModel().getElementAt(0);
            if (obj != null)
            {
              m_table.setValueAt(obj.toString(), i, 2);
              m_table.getSelectionModel().setSelectionInterval(i,i);
              
              loadActionCombo(info);
              m_actionCombo.setSelectedIndex(0);
            }
          }
        }

      }
      else
      {
        // Refusal vetoes the property change, so the caller keeps the old value.
        throw new PropertyVetoException(PROPERTY_CHANGE_VETOED, evt);
      }
      }
    }
    // should be ok.. recover the table
    if (m_tableModel != null && m_tableModel.getRowCount() > 0)
    {
      // Reselecting row 0 reloads the panels against the current settings.
      m_table.getSelectionModel().setSelectionInterval(0,0);
    }

  }
	
        // 1. there is a timer belongs to pretimer with SelectOne Action, or
        // 2. there is a timer belongs to post timer with SelectOne Action.
	private boolean badTimerActionUsed()
	{
		for (int ii = 0; ii < m_table.getRowCount(); ii++)
		{
			boolean isRoot = ((Boolean)m_tableModel.getValueAt(ii, ISROOT_COL)).booleanValue();
			if (!isRoot)
			{
				// Item 0 of the action combo is taken as the select-one placeholder, so the combo
				// must hold at least one item.
				Object selectOneAction =  m_actionCombo.getModel().getElementAt(0);
				if ( ((String)m_table.getValueAt(ii, 2)).
							equals( selectOneAction.toString()) )
				{
				  // The offending row is selected so its panels are shown alongside the error.
				  m_table.setRowSelectionInterval(ii, ii);
				  return true;
				}
			}
		}

		return false;
	}
	
	/**
		Look and feel enhanced cell renderer for the table cells
		to show the nice tree-like pattern.
		
		<pre>
		
	+TimerEventA
	  Action1
	  Action2
	  Action3
	-TimerEventB
	  Action4
	  Action5
	  Action6
		</pre>
	*/
	class TimerCellRender extends DefaultTableCellRenderer
	{
		protected ImageIcon m_plusImg;
		protected ImageIcon m_minusImg;
		protected ImageIcon m_blankImg;
		
		public TimerCellRender()
		{
			super();
			m_plusImg = getEditor().getWorkflowEditor().loadImage("plus.gif");
			m_minusImg = getEditor().getWorkflowEditor().loadImage("minus.gif");
			m_blankImg = getEditor().getWorkflowEditor().loadImage("blankplus.gif");
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, col);
			// col is the view index; column 0 is the event column in both view and model.
			if (col == 0) /*Event column */
			{
				boolean isRoot = ((Boolean)m_tableModel.
						getValueAt(row, ISROOT_COL)).booleanValue();
			
				if (isRoot)
				{
					if (isEventGroupRowExpanded(row))
					{
						setIcon(m_minusImg);
					}
					else
					{
						setIcon(m_plusImg);
					}
				}
				else
				{
					setIcon(m_blankImg);
				}
			}
			return this;
		}
	}
	
	class TimerActionCellRender extends DefaultTableCellRenderer
	{
		public TimerActionCellRender()
		{
			super();
		}

		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, col);
			if (col == 2) // Action
			{
				if (value != null)
				{
					// Show the display name of the action
					value = convertName((String)value);
					setText((String)value);
				}
			}
			return this;
		}
		
		private String convertName(String name)
		{
			if (isAutomaticActivity())
			{
				if (name.equals(DfWorkflowEditor.getResourceBundle().
						getString("DF_WF_TIMER_ACTION_COMPLETE_TASK"))
						)
				{
					return DfWorkflowEditor.getResourceBundle().
						getString(
						"DF_WF_TIMER_ACTION_RERUN_FAILED_AUTOMATIC_TASK");
				}
			}
			return name;
		}		
	}
	
	class RepeatCellRender extends DefaultTableCellRenderer
	{		
		// Label for Repeat...
		protected String m_repeatLabel;
		// Label for no repeat...
		protected String m_noRepeatLabel;		

		public RepeatCellRender()
		{
			super();
			m_repeatLabel = m_yes;
			m_noRepeatLabel = m_no;
		}

		public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus,
			int row, int col)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, col);

			if (col == ISREPEAT_COL)
			{
				TimerInfo info = getTimerInfoAtIndex(row);
				int rootIndex = findEventRootIndex(info);
				int lastActionIndex = findEventLastActionIndex(rootIndex);
				if (info == null || isEventGroupRow(row))
				{
					setText("");
					return this;
				}
				
				String message = 
					info.isRepeatLast() ? m_repeatLabel : m_noRepeatLabel;
				// Only the group's last action row shows the group's repeat flag; other action
				// rows always show the "no" label.
				if (lastActionIndex == row)
				{
					setText(message);
				}
				else
				{
					setText(m_noRepeatLabel);	
				}
			}
			
			// Return the renderer itself...
			return this;
		}		
	}
	
	/* Inner class used to hold the timer name in case of earlier versions */
	class TimerNameTextField extends JTextField
	{
		/**
		 * Without timer-name support the field stays disabled, ignores setText and reads as "".
		 * That empty string is what gets stored in NAME_COL.
		 */
		public boolean isEnabled()
		{
			return DfWorkflowEditor.isServer65() && super.isEnabled();
		}
		
		public void setText(String text)
		{
			if (!DfWorkflowEditor.isServer65())
			{
				return;
			}
			
			super.setText(text);
		}
		
		public String getText()
		{
			if (!DfWorkflowEditor.isServer65())
			{
				return "";
			}
			
			return super.getText();
		}
		
		public String getToolTipText()
		{
			if (!DfWorkflowEditor.isServer65())
			{
				return "Server does not support timer name";
			}
			
			return super.getToolTipText();
		}
	}
}
