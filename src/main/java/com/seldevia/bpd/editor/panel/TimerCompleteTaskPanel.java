/*
 * Edits a timer's complete-task settings: on a manual activity, a process data item (a package or
 * a process variable), one of its attributes, an optional repeating index and a value to write,
 * plus notification recipients; on an automatic activity, only the recipients. Two cards share one
 * CardLayout, and init picks one from the automatic flag. That flag is set through setAutoActivity
 * and must be in place before loadObject runs. initManualPanel rebuilds m_packageMap and
 * m_processVarNameToAttrDetailsTable, and every later type, attribute and repeating lookup reads
 * them. loadObject copies a config into a working copy and the widgets, validateBeforeSave checks
 * the entries, and saveObject writes the widgets back into the caller's config.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.utils.ProcessVariableUtils;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfDataType;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Acts as its own listener for the buttons, the checkbox, the combo selections and the recipient
 * text documents. m_newActivity, m_preTimerMode, PERFORMER, firePanelEvent and
 * getRecipientNamesStr are used here without being declared, so they come from TimerActionPanel.
 */
public class TimerCompleteTaskPanel extends TimerActionPanel implements ActionListener, DocumentListener, ItemListener
{
	/**
	 * Gates the whole package-attribute section: while it is cleared, setPackageAttrPanelEnable
	 * disables the data, attribute, value and index widgets, and saveObject stores no package or
	 * attribute.
	 */
	protected JCheckBox m_changePkgAttrCB = null;
	protected JTextField m_packageAttribTF = null;
	/**
	 * Holds the value for every non-boolean attribute. It shares grid cell (0,4) with m_boolCombo,
	 * and showOrHideBooleanCombo keeps only one of the two visible.
	 */
	protected JTextField m_valueTextF = null;
	/**
	 * Shows the attribute or variable name with its type name, built in setAttributeTypeLabel.
	 */
	protected JLabel m_attrTypeLabel;
	/**
	 * Recipients on the manual card. It is not editable, so text reaches it only through setText
	 * from loadObject or the recipient wizard.
	 */
	protected JTextField m_recipientsTextF = null;
	/**
	 * Recipients on the automatic card. It registers the same document listener, but changedUpdate
	 * reacts only to m_recipientsTextF.
	 */
	protected JTextField m_notifyTextF = null;
	/**
	 * Both select buttons open the same wizard in actionPerformed.
	 */
	protected JButton m_performerBtn     = null;
	protected JButton m_notifyBtn     = null;
	/**
	 * Created on the first select-button press and reused afterwards, with initPanels resetting
	 * it.
	 */
	DfPerformerInfoSimpleWizard m_performerWizard   = null;
	DfProcessObjectEditor m_processObjectEditor = null;
	/**
	 * Items are the keys of m_processVarNameToAttrDetailsTable followed by the keys of
	 * m_packageMap, so a selected string may name either kind of item.
	 */
	JComboBox  m_processDataCombo     = null;
	JComboBox  m_boolCombo          = null;
	JComboBox  m_attributesCombo   = null;
	/**
	 * Editable, so it accepts one of the four special strings or a typed integer.
	 * validateAttributeIndex checks the text and getRepeatingIndexInt turns it into the stored
	 * int.
	 */
	JComboBox  m_attributeIndexCombo    = null;

	JPanel m_repeatAttrCardPanel = null;
	CardLayout    m_repeatAttrCardLayout = null;
	/**
	 * The negative codes stand for the special index strings in the saved config. NONE is stored
	 * for an empty index, and any value of zero or more is a literal position.
	 */
	static final int   DM_EXPR_REPEAT_INDEX_NONE  =  -1;  // Do not repeat any further
	static final int   DM_EXPR_REPEAT_INDEX_ANY   =  -2;  // Return any attribute.
	static final int   DM_EXPR_REPEAT_INDEX_ALL   =  -3;  // Apply operator on all attributes.
	static final int   DM_EXPR_REPEAT_INDEX_FIRST =  -4;  // Fill first available value.
	static final int   DM_EXPR_REPEAT_INDEX_LAST  =  -5;  // Fill last value.
	static final int   DM_EXPR_REPEAT_INDEX_ADDER =   5;  // Dynamic repeat index seed.

	// resource strings
	static String DF_WF_EXPR_STRING_ALL     = null;
	static String DF_WF_EXPR_STRING_ANY     = null;
	static String DF_WF_EXPR_STRING_FIRST   = null;
	static String DF_WF_EXPR_STRING_LAST    = null;
	static String DF_WF_FALSE		  = null;
	static String DF_WF_TRUE		  = null;
	static String DF_WF_ATTR_BOOLEAN  = null;
	static String DF_WF_ATTR_DOUBLE   = null;
	static String DF_WF_ATTR_ID   = null;
	static String DF_WF_ATTR_INTEGER  = null;
	static String DF_WF_ATTR_STRING   = null;
	static String DF_WF_ATTR_TIME     = null;
	static String DF_WF_ATTR_UNKNOWN  = null;
	static String[] DM_ATTR_NAMES         = null;
	/**
	 * The two entries of m_boolCombo, false first. For a boolean attribute, saveObject stores the
	 * selected entry as the value.
	 */
	String[] DM_BOOL_STRINGS        = null;
	/**
	 * Must be filled before buildPanels, because buildSelectAttrPanel passes it to the JComboBox
	 * constructor; the constructor calls initResourceStrings first for this reason.
	 */
	String[] DM_EXPR_REPEAT_INDEX_STRINGS  = null;
	/**
	 * Card names that init passes to CardLayout.show.
	 */
	static final String NOTIFY_PANEL_NAME      = "notification";
	static final String PACKAGE_ATTR_PANEL_NAME      = "packageAttr";
	/**
	 * Type names shown in the type label. getTypeNameString picks them by data type id.
	 */
	private static final String BOOLEAN_TYPE = "Boolean";
	private static final String DOUBLE_TYPE = "Double";
	private static final String ID_TYPE = "ID";
	private static final String INTEGER_TYPE = "Integer";
	private static final String STRING_TYPE = "String";
	private static final String TIME_TYPE = "Time";
	private static final String UNDEFINED_TYPE = "undefined";

	protected String m_packageAttribStr    = null;
	/**
	 * Value read from the loaded config. loadObject places it in either the boolean combo or the
	 * text field.
	 */
	protected String m_valueStr            = null;
	protected Hashtable m_packageToTypeNameTable = null;
	protected Hashtable m_typeToAttributesTable = null;
	protected JFrame m_frame = null;
	protected DfWorkflowEditor m_editor = null;
	protected CardLayout m_cardLayout = null;           // set when initializing this tabarbed panel
	/**
	 * Working copy of the config. loadObject fills it from the caller's model, and saveObject
	 * rewrites it and copies it back; it is null after a load with an unsuitable config until the
	 * next save creates one.
	 */
	protected TimerCompleteTaskModuleConfigModel    m_moduleConfig = null;
	/**
	 * Decides which card init shows and which recipient field is read and written.
	 */
	private boolean m_autoActivity = false;
	private JPanel m_notifyPanel;
	private JPanel m_packageAttrPanel;
	/**
	 * Package name to PackageHolder, whose getType gives the type used for attribute lookups.
	 * Rebuilt on every initManualPanel.
	 */
	private Map m_packageMap;
	private boolean isActivityTemplate;
	/**
	 * Process variable name to either a Hashtable of attribute name to AttributePair (structured
	 * variables) or an IDfPrimitiveType (primitive variables). isComplexTypeProcessVariable tells
	 * the two apart with an instanceof test.
	 */
	private Hashtable m_processVarNameToAttrDetailsTable;
	private TypeInfoMgr m_typeInfoMgr;
	/**
	 * Calendar button placed next to the value field; initDateChooser replaces it on each
	 * initManualPanel.
	 */
	private JButton m_datePickerButton;

	/**
	 * Day, abbreviated month name, year and 24-hour time. The date picker writes text in this
	 * pattern and validateValueType parses Time values with it, so picked dates pass validation.
	 */
	private static final String DATE_FORMAT = "dd MMM yyyy HH:mm:ss";
	/**
	 * Resolved once when the class loads and used as the title of every error dialog here.
	 */
	private static final String ERROR_TITLE = DfWorkflowEditor.getResourceString("DF_WF_ABOUT_WORKFLOW_EDITOR_TITLE");

	/**
	 * Order matters: the resource strings must exist before buildPanels, because the index and
	 * boolean combos are built from them. The card layout must be set before the cards are added
	 * under their names.
	 */
	public TimerCompleteTaskPanel(DfProcessObjectEditor processObjectEditor) {

		m_frame = processObjectEditor.getFrame();
		m_editor = processObjectEditor.getWorkflowEditor();
		m_newActivity = processObjectEditor.getCurrentObject().getActivityAdapter();
		m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		m_processObjectEditor = processObjectEditor;
		initResourceStrings();
		m_cardLayout = new CardLayout();
		this.setLayout(m_cardLayout);
		buildPanels();
	}

	/**
	 * CardLayout shows the first card added, so the notification card is visible until init
	 * switches cards.
	 */
	protected void buildPanels()
	{

		m_notifyPanel       = buildNotifyPanel();
		this.add(m_notifyPanel, NOTIFY_PANEL_NAME);

		m_packageAttrPanel  = buildSelectAttrPanel();
		this.add(m_packageAttrPanel, PACKAGE_ATTR_PANEL_NAME);
	}

	/**
	 * initManualPanel rebuilds the data lists on each call. With a null m_newActivity no card is
	 * switched and the current card stays.
	 */
	protected void init()
	{
		initManualPanel();
		if ((m_newActivity != null) && (isAutomaticActivity())) {
			m_cardLayout.show(this, NOTIFY_PANEL_NAME);
		}
		else if ((m_newActivity != null) && (!isAutomaticActivity())) {
			m_cardLayout.show(this, PACKAGE_ATTR_PANEL_NAME);
		}
	}

	/**
	 * Grid rows: 0 checkbox and data combo; 1 attribute and index labels; 2 attribute and index
	 * combos; 3 value label; 4 value field or boolean combo, with the date button later added in
	 * column 2; 5 type label; 6 recipients label; 7 recipients field and select button. One
	 * GridBagConstraints is reused and adjusted field by field, so every widget inherits the
	 * settings left by the one before it.
	 */
	protected JPanel buildSelectAttrPanel()
	{
		GridBagLayout gBagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets( 0, 0, 0, 0 ), 0, 0 );

		JPanel panel = new JPanel( gBagLayout );
		panel.setBorder( new CompoundBorder( new EmptyBorder( 0, 0, 0, 0 ), new EtchedBorder( EtchedBorder.LOWERED ) ) );

		JLabel label = null;

		gbc.insets.left = gbc.insets.right = gbc.insets.bottom = gbc.insets.top = 0;

		// start with checkbox changing package attribute
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.insets.left = 10;
		gbc.weightx = 1.0;
		gbc.insets.right = 10;
		gbc.fill = GridBagConstraints.NONE;
		m_changePkgAttrCB = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_PACKAGE_ATTRIBUTES_LABEL"));
		gBagLayout.setConstraints(m_changePkgAttrCB, gbc);
		panel.add(m_changePkgAttrCB);
		m_changePkgAttrCB.addActionListener(this);
		m_changePkgAttrCB.setEnabled(!isReadOnly());
		
		
		//Drop down box for package
		gbc.gridx = 1;
		gbc.gridy = 0;
		m_processDataCombo = new JComboBox();
		// The prototype string fixes the combo's preferred width whatever the item lengths are.
		m_processDataCombo.setPrototypeDisplayValue(new String("XXXXXXXXXX"));
		gbc.gridwidth = 1;
		gbc.insets.left = 10;
		gbc.weightx = 1.0;
		gbc.insets.right = 10;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gBagLayout.setConstraints(m_processDataCombo, gbc);
		panel.add(m_processDataCombo);
		m_processDataCombo.addItemListener(this);
		m_processDataCombo.setEnabled(false);

		//Label Attribute
		gbc.gridx = 0;
		gbc.gridy = 1;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ATTRIBUTE"));
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(label, gbc);
		panel.add(label);

		//Drop down box for attribute
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.75;
		gbc.gridwidth = 1;
		gbc.insets.right = 10;
		m_attributesCombo    = new JComboBox();
		m_attributesCombo.setPrototypeDisplayValue(new String("XXXXXXXXXXXXXXXXXXXX"));
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gBagLayout.setConstraints(m_attributesCombo, gbc);
		panel.add(m_attributesCombo);
		m_attributesCombo.addItemListener(this);
		m_attributesCombo.setEnabled( false );
		// Shows "label  (name)" when a label is found and the plain name otherwise.
		// initAttributesCombo installs a different renderer each time initManualPanel runs,
		// replacing this one.
		m_attributesCombo.setRenderer(new BasicComboBoxRenderer() {
			protected TypeInfoMgr m_mgr = EditorClassFactory.getTypeInfoMgr();
			
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Index -1 is the closed combo's display area, so the selected attribute there
				// shows as its plain name.
				if (value != null && index != -1) {
					String attributeNlsLabel = getAttributeNlsLabel(value);
					if (attributeNlsLabel != null) {
						return super.getListCellRendererComponent(list,
								attributeNlsLabel + "  (" + value + ")", index, isSelected, cellHasFocus);
					}
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

			private String getAttributeNlsLabel(Object o) {
				return (o instanceof String) ? m_mgr.getAttributeLabelByName(getPackageType(), (String)o) : null;

			}  
			
		});
		
		//label for index
		gbc.fill = GridBagConstraints.HORIZONTAL;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_INDEX_LABEL"));
		gbc.gridx = 1;
		gbc.gridy = 1;
		gBagLayout.setConstraints(label, gbc);
		panel.add(label);

		// Built from the special index strings. It is made editable so a numeric index can be
		// typed.
		m_attributeIndexCombo = new JComboBox(DM_EXPR_REPEAT_INDEX_STRINGS);
		m_attributeIndexCombo.setEditable(true);
		CutCopyPasteAction.registerComponent(m_attributeIndexCombo);  // enable cut/paste

		//combo for index
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.top = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.right = 10;
		gbc.insets.bottom = 0;
		gBagLayout.setConstraints(m_attributeIndexCombo, gbc);
		panel.add(m_attributeIndexCombo);
		m_attributeIndexCombo.setEnabled(false);

		//label for the text field.
		gbc.gridx = 0;
		gbc.gridy++;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_VALUE_LABEL"));
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(label, gbc);
		panel.add(label);

		//text field for value
		gbc.gridy++;
		m_valueTextF = new JTextField(25);
		CutCopyPasteAction.registerComponent(m_valueTextF);  // enable cut/paste
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.insets.right = 10;
		gbc.insets.bottom = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gBagLayout.setConstraints(m_valueTextF, gbc);
		panel.add(m_valueTextF);
		// The text field starts visible and the boolean combo hidden, until showOrHideBooleanCombo
		// runs for a selected attribute.
		m_valueTextF.setVisible(true);
		m_valueTextF.setEnabled(false);

		//boolean combo
		m_boolCombo    = new JComboBox(DM_BOOL_STRINGS);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gBagLayout.setConstraints(m_boolCombo, gbc);
		panel.add(m_boolCombo);
		m_boolCombo.setEditable(false);
		m_boolCombo.setVisible(false);

		// label for attr type
		m_attrTypeLabel = new JLabel("        ");
		m_attrTypeLabel.setFont(m_attrTypeLabel.getFont().deriveFont((float)10));
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.insets.top = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(m_attrTypeLabel, gbc);
		panel.add(m_attrTypeLabel);

		//label recipents
		gbc.gridy++;
		gbc.insets.bottom = 0;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(label, gbc);
		panel.add(label);

		m_recipientsTextF = new JTextField(25);
		m_recipientsTextF.setEditable(false);
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.insets.top = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gBagLayout.setConstraints(m_recipientsTextF, gbc);
		panel.add(m_recipientsTextF);
		// Every text change here goes to changedUpdate, which fires a PERFORMER panel event.
		m_recipientsTextF.getDocument().addDocumentListener(this);

		m_performerBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
		m_performerBtn.setEnabled(!isReadOnly());

		gbc.gridx++;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets.right = 10;
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(m_performerBtn, gbc);
		panel.add(m_performerBtn);
		m_performerBtn.addActionListener(this);

		return panel;
	}

	/**
	 * Row 0 is left empty. The label sits in row 1, the field spans two columns in row 2, and the
	 * button follows in column 2.
	 */
	protected JPanel buildNotifyPanel()
	{
		GridBagLayout gBagLayout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets( 0, 0, 0, 0 ), 0, 0 );

		JPanel panel = new JPanel( gBagLayout );
		panel.setBorder( new CompoundBorder( new EmptyBorder( 0, 0, 0, 0 ), new EtchedBorder( EtchedBorder.LOWERED ) ) );

		JLabel label = null;

		gbc.insets.left = gbc.insets.right = gbc.insets.bottom = gbc.insets.top = 0;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;

		gbc.insets.bottom = 10;
		gbc.insets.right = 10;
		gbc.insets.left = 10;

		//label recipents
		gbc.gridy++;
		gbc.insets.bottom = 0;
		label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));
		gbc.fill = GridBagConstraints.NONE;
		gBagLayout.setConstraints(label, gbc);
		panel.add(label);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill           = GridBagConstraints.HORIZONTAL;
		gbc.weightx        = 1;
		gbc.weighty        = 0;

		m_notifyTextF = new JTextField(25);
		m_notifyTextF.setEditable(false);
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// GridBagLayout copies the constraints on add, so changing gbc afterwards does not move
		// the field.
		panel.add(m_notifyTextF, gbc);
		m_notifyTextF.getDocument().addDocumentListener(this);

		m_notifyBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
		m_notifyBtn.setEnabled(!isReadOnly());
		gbc.gridx += 2;
		gbc.gridwidth = 1;
		gbc.insets.bottom = 0;
		gbc.insets.right = 10;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(m_notifyBtn, gbc);
		m_notifyBtn.addActionListener(this);

		return panel;
	}

	/**
	 * Returns null whenever m_packageToTypeNameTable is null; otherwise it returns the type mapped
	 * to the selected data item, or null if that item has no entry.
	 */
	public String getPackageType()
	{
			if (m_packageToTypeNameTable == null)
					return null;
			return (String)m_packageToTypeNameTable.get((String)m_processDataCombo.getSelectedItem());
	}

	/**
	 * Writes the wizard result into the recipient field of whichever card is in use. The caret
	 * goes to 0 so a long list shows from its first name.
	 */
	protected void setPerformerTextField(Vector recipients)
	{
		String recipientNamesStr = getRecipientNamesStr(recipients);
		if ( !isAutomaticActivity())
		{
			m_recipientsTextF.setText(recipientNamesStr);
			m_recipientsTextF.setCaretPosition(0);
		}
		else
		{
			m_notifyTextF.setText(recipientNamesStr);
			m_notifyTextF.setCaretPosition(0);
		}
	}

	protected boolean isReadOnly()
	{
		return m_editor.isReadOnly();
	}

	/**
	 * Clears the loaded strings and resets the widgets before loadObject applies a config. The
	 * null checks let it run before the panels are built.
	 */
	public void blankOutPanels()
	{
		m_packageAttribStr = null;
		m_valueStr         = null;
		if ( m_changePkgAttrCB != null )
				m_changePkgAttrCB.setSelected( false );
		if ( m_processDataCombo != null )
			m_processDataCombo.setSelectedItem("");
		if ( m_packageAttribTF != null )
				m_packageAttribTF.setText("");
		if ( m_valueTextF != null )
				m_valueTextF.setText("");
		if ( m_recipientsTextF != null )
				m_recipientsTextF.setText("");
		if ( m_notifyTextF != null )
				m_notifyTextF.setText("");
	}

	/**
	 * True when the data combo has at least one item, process variables included.
	 */
	private boolean hasPackage() {
		return m_processDataCombo.getModel().getSize() > 0;
	}

	/**
	 * First recomputes the enable states from the checkbox and read-only mode, then, when enable
	 * is false, forces every input off. Passing true does not turn anything on by itself.
	 */
	public void setPanelEnable(boolean enable)
	{
		setPackageAttrPanelEnable();

		setNotifyPanelEnable();
		m_recipientsTextF.setEnabled(enable);
		m_notifyTextF.setEnabled(enable);
		m_changePkgAttrCB.setEnabled(enable && !isReadOnly());
		// Runs after the recomputation above, so the forced disable wins over it.
		if (!enable) {
			m_processDataCombo.setEnabled(false);
			m_attributesCombo.setEnabled(false);
			m_boolCombo.setEnabled(false);
			m_valueTextF.setEnabled(false);
			m_attributeIndexCombo.setEnabled(false);
			m_notifyBtn.setEnabled(false);
			m_performerBtn.setEnabled(false);
		}
	}

	/**
	 * The data combo needs the checkbox, a writable editor and at least one item. The attribute,
	 * boolean and value widgets follow the data combo, and the index combo also needs a repeating
	 * attribute.
	 */
	private void setPackageAttrPanelEnable() {
		m_processDataCombo.setEnabled( m_changePkgAttrCB.isSelected() && (!isReadOnly()) && (m_processDataCombo.getModel().getSize() > 0));
		m_attributesCombo.setEnabled( m_processDataCombo.isEnabled() && (!isReadOnly()));
		m_boolCombo.setEnabled( m_processDataCombo.isEnabled() && (!isReadOnly()));
		m_valueTextF.setEnabled( m_processDataCombo.isEnabled() && (!isReadOnly()));
		// isRepeatingAttribute returns false for a null selection or a primitive variable, so an
		// empty combo leaves the index disabled.
		m_attributeIndexCombo.setEnabled( 
				m_processDataCombo.isEnabled() && 
				isRepeatingAttribute((String)m_processDataCombo.getSelectedItem(), (String)m_attributesCombo.getSelectedItem()) &&
				(!isReadOnly()) );
	}

	/**
	 * The select buttons depend only on read-only mode. setPanelEnable(false) turns them off
	 * afterwards.
	 */
	private void setNotifyPanelEnable() {
		m_notifyBtn.setEnabled(!isReadOnly());
		m_performerBtn.setEnabled(!isReadOnly());
	}

	/**
	 * Restores the panel from mConfig. Any other config type disables the panel and leaves
	 * m_moduleConfig null. Otherwise it rebuilds the lists, copies the config, blanks the widgets
	 * and fills either the manual card (package, attribute, index, value, recipients) or the
	 * notification recipients.
	 */
	public void loadObject(TimerInfo timerInfo, TimerModuleConfigModel mConfig)
	{
		m_moduleConfig = null;
		// null fails the instanceof test as well; the null check keeps the intent explicit.
		if((null == mConfig) || !(mConfig instanceof TimerCompleteTaskModuleConfigModel))
		{
			setPanelEnable(false);
			return ;
		}
		// Must run before hasPackage and the selections below, because it refills the data combo
		// for the current process.
		init();
		m_moduleConfig = new TimerCompleteTaskModuleConfigModel();
		m_moduleConfig.copy(mConfig);
		// Clears widgets filled by an earlier load so that values absent from this config show as
		// empty.
		blankOutPanels();
		boolean noPackageFlag = false;
		if ( !isAutomaticActivity())
		{
			setPanelEnable(!isReadOnly());
			initManualPanel();
			m_moduleConfig.parsePkgAttribValueString();
			m_packageAttribStr = m_moduleConfig.getPackageAttribute();
			String packageName = m_moduleConfig.getPackageName();
			String attrName = m_moduleConfig.getAttrName();
			// With no process data at all, the checkbox is cleared whatever the config holds.
			if(!hasPackage())
			{
				noPackageFlag = true;
				m_changePkgAttrCB.setSelected(false);
				setPackageAttrPanelEnable();	
			}
			// A saved package name turns the checkbox on and restores the selections. A config
			// with no package leaves it cleared through the else branch.
			if ((false == noPackageFlag) && (null != packageName))
			{
				
				m_changePkgAttrCB.setSelected(true);            
				boolean attribRepeating = m_moduleConfig.isAttribRepeating();
				if ( attribRepeating )
				{
					// Remove then add puts the saved index in the list exactly once and selects
					// it. A saved 3 appends "3"; a saved -5 moves the last-value string to the end
					// of the list.
					String indexText = convertRepeatingIndexInt2String(m_moduleConfig.getRepeatingIndex());
					m_attributeIndexCombo.removeItem(indexText);
					m_attributeIndexCombo.addItem(indexText);
					m_attributeIndexCombo.setSelectedItem(indexText);
				}
				// Item events are muted while restoring, so itemStateChanged does not refill or
				// relabel in the middle of the restore.
				m_processDataCombo.removeItemListener(this);
				m_attributesCombo.removeItemListener(this);
				if ((null != packageName) && (0 < packageName.trim().length()))
					m_processDataCombo.setSelectedItem(packageName);
				if ((null != attrName) && (0 < attrName.trim().length()))
				{
					// Called directly because the data combo's listener is off, and it fills the
					// attribute list for the restored package.
					populateFields();
					// addAllItems in populateFields re-registers the attributes combo listener, so
					// the listeners are removed again before the saved attribute is selected.
					m_processDataCombo.removeItemListener(this);
					m_attributesCombo.removeItemListener(this);
					m_attributesCombo.setSelectedItem(attrName);
					setPackageAttrPanelEnable();
				}
				m_valueStr  = m_moduleConfig.getValueStr();
				// If the type lookup throws, for example because the saved package or attribute no
				// longer exists, attrType becomes -1, the saved value is shown in the text field
				// and the checkbox is cleared.
				int attrType = 0; //0:boolean
				try{
					attrType = getAttributeType(packageName, attrName);
				}catch(Throwable th){
					attrType = -1;
					m_changePkgAttrCB.setSelected(false);
				}
				// Boolean attributes show the combo with the saved value. Every other type,
				// including the -1 from a failed lookup, shows the saved text in the field.
				if(attrType == IDfDataType.DF_BOOLEAN){ //boolean
					m_boolCombo.setSelectedItem( m_valueStr);
					m_boolCombo.setVisible(true);
					setBoolComponentEnabled(true);
					m_valueTextF.setVisible(false);
				}else{
					m_valueTextF.setText( m_valueStr );
					setBoolComponentEnabled(false);
					m_boolCombo.setVisible(false);
					m_valueTextF.setVisible(true);
				}
				// Listeners come back only after all selections are restored.
				m_attributesCombo.addItemListener(this);
				m_processDataCombo.addItemListener(this);
				setIndexComboEnabledOrDisabled();
			}
			else if(false==noPackageFlag)
			{
				m_changePkgAttrCB.setSelected(false);
			}
			// The caret goes to 0 so a long recipient list shows from its start.
			m_recipientsTextF.setText( m_moduleConfig.getRecipients() );
			m_recipientsTextF.setCaretPosition(0);
		}
		else
		{
			m_notifyTextF.setText( m_moduleConfig.getRecipients() );
			m_notifyTextF.setCaretPosition(0);
		}
		// Final recomputation, now that the checkbox reflects the loaded config.
		setPanelEnable(!isReadOnly());
	}

	public void setAutoActivity( boolean autoActivity )
	{
		m_autoActivity = autoActivity;
	}

	protected boolean isAutomaticActivity()
	{
		return m_autoActivity;
	}

	/**
	 * Checks the package-attribute section only while the checkbox is selected. The helpers show
	 * their own messages, and focus moves to the index combo or the value field that failed.
	 */
	public boolean validateBeforeSave()
	{
		if ( m_changePkgAttrCB.isSelected() )
		{
			Object selectedPackageObj = m_processDataCombo.getSelectedItem();
			if(selectedPackageObj == null || ((String)selectedPackageObj).length() == 0)
			{
				DfWorkflowMessageDialog.showMessage(m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_PACKAGE_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);
				return false;
			}
			String selectedProcessData = (String)m_processDataCombo.getSelectedItem();
			String attrName  = (String)m_attributesCombo.getSelectedItem();
			String indexStr  = (String)m_attributeIndexCombo.getSelectedItem();
			String valueStr  = m_valueTextF.getText().trim();
			String boolSelectedItem = (String)m_boolCombo.getSelectedItem();
			// The index is checked before the value, so an invalid index is reported first.
			if(!validateAttributeIndex(selectedProcessData,attrName,indexStr)){
				m_attributeIndexCombo.requestFocusInWindow();
				return false;
			}
			if(!validateValueType(selectedProcessData,attrName,valueStr,boolSelectedItem))
			{
				m_valueTextF.requestFocusInWindow();
				return false;
			}
		}
		return true;

	}
	/**
	 * Finds the attribute's data type id, then checks the value text against it. Strings always
	 * pass; Double and Integer must parse; a boolean needs a combo item equal to "true" or "false"
	 * ignoring case; an ID must satisfy DfId.isObjectId; Time must parse with DATE_FORMAT to a
	 * non-null date. Any other id passes.
	 */
	private boolean validateValueType(String selectedProcessData, String attrName, String valueStr,String boolSelectedItem) {
		int attributeType = -1;
		// Anything not in the variable table is treated as a type: a package name is mapped
		// through its PackageHolder, and any other string is used as the type name itself.
		if (!isProcessVariable(selectedProcessData))
		{
			String typeName = selectedProcessData;
			if(isPackageName(selectedProcessData)){
				PackageHolder packageHolder = (PackageHolder)m_packageMap.get(selectedProcessData);
				typeName = packageHolder.getType();
			}
			attributeType = m_typeInfoMgr.getDataTypeFromAttrName(typeName, attrName);
		}
		else
		{   
			if (isComplexTypeProcessVariable(selectedProcessData))
			{
				Hashtable attrDetailsTable = (Hashtable)m_processVarNameToAttrDetailsTable.get(selectedProcessData);
				AttributePair attrPair = (AttributePair)attrDetailsTable.get(attrName);
				attributeType = attrPair.getType().getId();
			}
			else
			{
				IDfPrimitiveType primAttrDataType = (IDfPrimitiveType)m_processVarNameToAttrDetailsTable.get(selectedProcessData);
				attributeType =  primAttrDataType.getId();
			}
		}
		// type ids: 0 boolean, 1 integer, 2 string, 3 id, 4 time, 5 double
		if(attributeType==IDfDataType.DF_STRING){
			return true;
		}else if(attributeType==IDfDataType.DF_DOUBLE){
			try{
				Double.parseDouble(valueStr);
			}catch(NumberFormatException e){
				String errMsg =  DfWorkflowEditor.getResourceString("DF_WF_INVALID_DOUBLE_TYPE");
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}
		}else if(attributeType==IDfDataType.DF_INTEGER){
			try{
				Integer.parseInt(valueStr);
			}catch(NumberFormatException e){
				String errMsg =  DfWorkflowEditor.getResourceString("DF_WF_INVALID_INTEGER_TYPE");
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}
		}else if(attributeType==IDfDataType.DF_BOOLEAN){
			// A null boolean selection fails without a message.
			if(boolSelectedItem == null)
			{
				return false;
			}
			if(!(boolSelectedItem.equalsIgnoreCase("true") ||  boolSelectedItem.equalsIgnoreCase("false")))
			{
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, "The value you enter can only be true or false", ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}
		}else if(attributeType==IDfDataType.DF_ID){
			if(!DfId.isObjectId(valueStr))
			{
				String errMsg =  DfWorkflowEditor.getResourceString("DF_WF_INVALID_OBJECTID_TYPE");
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}
		}else{
			try{
				// A parse error and a null date both end in the same invalid-time message. For
				// example, text typed as digits only, without a month name, does not fit the
				// pattern.
				if(attributeType==IDfDataType.DF_TIME){
					if(DfcUtil.getTime(valueStr,DATE_FORMAT).isNullDate()){
						throw new Exception();
					}
				}
			}catch(Exception nfe){
				String errMsg =  DfWorkflowEditor.getResourceString("DF_WF_INVALID_TIME_TYPE");
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, errMsg, ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}
		}
	
		
		return true;
	}
	/**
	 * Only repeating attributes need an index. An empty index is refused, one of the four special
	 * strings is accepted, and anything else must parse as an int, so "2" and "-7" pass while "x"
	 * shows an error.
	 */
	private boolean validateAttributeIndex(String typeNameOrVariable,String attrName,String indexStr)
	{
		if(isRepeatingAttribute(typeNameOrVariable,attrName))
		{
			if(indexStr == null || indexStr.length()==0)
			{
				DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, "Index for repeating attribute cannot be empty", ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
				return false;
			}else{
				// Compares with equals, so the special strings must match the resource text
				// exactly.
				boolean isValidIndex = false;
				for(String validIndex:DM_EXPR_REPEAT_INDEX_STRINGS){
					if(indexStr.equals(validIndex))
						isValidIndex = true;
				}
				if(isValidIndex){
					return true;
				}else{
					try{
						Integer.parseInt(indexStr);
					}catch (NumberFormatException nfe) {
						DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, "Please select or enter a valid index ", ERROR_TITLE, JOptionPane.ERROR_MESSAGE, null, null, null);
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Packages ask the type manager and structured variables read the flag from their
	 * AttributePair. Primitive variables and a null selection give false. A name that is neither a
	 * package nor a variable makes isComplexTypeProcessVariable throw IllegalArgumentException.
	 */
	private boolean isRepeatingAttribute(String selectedProcessData,String attrName){
		boolean isRepeating = false;
		if(isPackageName(selectedProcessData))
		{
			PackageHolder packageHolder = (PackageHolder)m_packageMap.get(selectedProcessData);
			String selectedPackageType = packageHolder.getType();
			isRepeating = m_typeInfoMgr.isTypeAttrRepeating(selectedPackageType,attrName);
		}
		else if(isComplexTypeProcessVariable(selectedProcessData))
		{
			Hashtable attrDetailsTable = (Hashtable)m_processVarNameToAttrDetailsTable.get(selectedProcessData);
			AttributePair attrPair = (AttributePair)attrDetailsTable.get(attrName);
			isRepeating = attrPair.isRepeating();
		}
		return isRepeating;
	}

	/**
	 * Writes the widgets into the working copy, then copies it into mConfig. Any other config type
	 * is ignored. The repeating flag, index and value are set only when both the package and the
	 * attribute are non-blank.
	 */
	public void saveObject(TimerInfo timerInfo, TimerModuleConfigModel mConfig)
	{
		if((null == mConfig) || !(mConfig instanceof TimerCompleteTaskModuleConfigModel))
		{
			return ;
		}
		// A load that rejected its config leaves m_moduleConfig null, so a fresh one is made here.
		if(null == m_moduleConfig)
		{
			m_moduleConfig = new TimerCompleteTaskModuleConfigModel();
		}
		else
		{
			// Drops the attributes of the earlier load or save so that none outlive the current
			// widgets.
			m_moduleConfig.removeAllAttrs();
		}
		boolean pkgAttrBlank = false;
		// Automatic activities store only recipients.
		if ( !isAutomaticActivity() )
		{
			if ( m_changePkgAttrCB.isSelected() )
			{
				String packageNameStr  = (String)m_processDataCombo.getSelectedItem();
				String attributeStr    = (String)m_attributesCombo.getSelectedItem();
				
				m_moduleConfig.setPackageName( packageNameStr );
				m_moduleConfig.setAttrName( attributeStr );
				if (( null == packageNameStr ) || ( 0 == packageNameStr.trim().length() ))
					pkgAttrBlank = true;
				if (( null == attributeStr ) || ( 0 == attributeStr.trim().length() ))
					pkgAttrBlank = true;
				
				if (! pkgAttrBlank )
				{
					// getRepeatingIndexInt throws NumberFormatException for text that is neither a
					// special string nor an integer; validateBeforeSave refuses such text.
					if ( isRepeatingAttribute(packageNameStr, attributeStr) )
					{
						m_moduleConfig.setAttribRepeating( true );
						m_moduleConfig.setRepeatingIndex( getRepeatingIndexInt( (String)m_attributeIndexCombo.getSelectedItem() ) );
					} else {
						m_moduleConfig.setAttribRepeating( false );
					}
					//attr type
					String valueText = m_valueTextF.getText().trim();
					int attrType = getAttributeType(packageNameStr, attributeStr);
					if(attrType == IDfDataType.DF_BOOLEAN) //boolean
					{
						valueText = (String)m_boolCombo.getSelectedItem();
					}
					m_moduleConfig.setValueStr( valueText );
					m_moduleConfig.setPkgAttrValue();
				}
			} else if(!isAutomaticActivity()&& !m_changePkgAttrCB.isSelected()){
				// With the section turned off, the value and attribute widgets are reset so that
				// the next load starts from an empty attribute list.
				m_processDataCombo.setSelectedItem("");
				m_valueTextF.setVisible(true);
				m_boolCombo.setVisible(false);
				m_attributesCombo.removeAllItems();
				m_attrTypeLabel.setText("");
			}
		}
		if( ! isAutomaticActivity() )
		{
				m_moduleConfig.setRecipients( m_recipientsTextF.getText().trim() );
		}
		else
		{
				m_moduleConfig.setRecipients( m_notifyTextF.getText().trim() );
		}
		// The caller's model receives everything, including the recipients of the active card.
		mConfig.copy(m_moduleConfig);
	}
	/**
	 * Maps the index text to the stored int: null or blank gives NONE (-1), the four special
	 * strings give their negative codes, and anything else is parsed, so "4" gives 4.
	 */
	int getRepeatingIndexInt( String indexStr )
	{
		if ((indexStr == null)||( 0 == indexStr.trim().length()))
			return DM_EXPR_REPEAT_INDEX_NONE;
		else if( indexStr.equals( DF_WF_EXPR_STRING_ALL ) )
			return DM_EXPR_REPEAT_INDEX_ALL;
		else if( indexStr.equals( DF_WF_EXPR_STRING_ANY ) )
			return DM_EXPR_REPEAT_INDEX_ANY;
		else if( indexStr.equals( DF_WF_EXPR_STRING_FIRST ) )
			return DM_EXPR_REPEAT_INDEX_FIRST;
		else if( indexStr.equals( DF_WF_EXPR_STRING_LAST) )
			return DM_EXPR_REPEAT_INDEX_LAST;
		else
		return Integer.parseInt( indexStr );
	}
	/**
	 * Inverse of getRepeatingIndexInt for the special codes. Any other int, NONE included, becomes
	 * its decimal text, so 3 gives "3" and -1 gives "-1".
	 */
	protected String convertRepeatingIndexInt2String( int indexInt )
	{
		switch( indexInt )
		{
			case DM_EXPR_REPEAT_INDEX_ALL: return DF_WF_EXPR_STRING_ALL;
			case DM_EXPR_REPEAT_INDEX_ANY: return DF_WF_EXPR_STRING_ANY;
			case DM_EXPR_REPEAT_INDEX_FIRST: return DF_WF_EXPR_STRING_FIRST;
			case DM_EXPR_REPEAT_INDEX_LAST: return DF_WF_EXPR_STRING_LAST;
			default:  return new String("" + indexInt);
		}
	}
	/**
	 * The resource fields are static, so each new panel rewrites them. The arrays are built from
	 * them and are what the combos display.
	 */
	protected void initResourceStrings()
	{
		DF_WF_EXPR_STRING_ALL     = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
		DF_WF_EXPR_STRING_ANY     = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ANY");
		DF_WF_EXPR_STRING_FIRST   = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_FIRST");
		DF_WF_EXPR_STRING_LAST    = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_LAST");
		DF_WF_ATTR_BOOLEAN  = DfWorkflowEditor.getResourceString("DF_WF_ATTR_BOOLEAN");
		DF_WF_ATTR_DOUBLE   = DfWorkflowEditor.getResourceString("DF_WF_ATTR_DOUBLE");
		DF_WF_ATTR_ID   = DfWorkflowEditor.getResourceString("DF_WF_ATTR_ID");
		DF_WF_ATTR_INTEGER  = DfWorkflowEditor.getResourceString("DF_WF_ATTR_INTEGER");
		DF_WF_ATTR_STRING   = DfWorkflowEditor.getResourceString("DF_WF_ATTR_STRING");
		DF_WF_ATTR_TIME     = DfWorkflowEditor.getResourceString("DF_WF_ATTR_TIME");
		DF_WF_ATTR_UNKNOWN  = DfWorkflowEditor.getResourceString("DF_WF_ATTR_UNKNOWN");
		DF_WF_FALSE         = DfWorkflowEditor.getResourceString("DF_WF_FALSE");
		DF_WF_TRUE          = DfWorkflowEditor.getResourceString("DF_WF_TRUE");

		// The list order is the order shown in the index combo: last, first, all, any.
		DM_EXPR_REPEAT_INDEX_STRINGS  = new String[] {
			DF_WF_EXPR_STRING_LAST,
			DF_WF_EXPR_STRING_FIRST,
			DF_WF_EXPR_STRING_ALL,
			DF_WF_EXPR_STRING_ANY,
		};

		// Ordered to match the type ids 0 to 5 listed in validateValueType, with the unknown label
		// last.
		DM_ATTR_NAMES = new String[] {
			DF_WF_ATTR_BOOLEAN,
			DF_WF_ATTR_INTEGER,
			DF_WF_ATTR_STRING,
			DF_WF_ATTR_ID,
			DF_WF_ATTR_TIME,
			DF_WF_ATTR_DOUBLE,
			DF_WF_ATTR_UNKNOWN
		};

		// False is listed first, so it is selected when the combo is created.
		DM_BOOL_STRINGS  = new String[] {
			DF_WF_FALSE, DF_WF_TRUE
		};
	}
	protected void setPanelForNoObjectSelection()
	{}

	/**
	 * Rebuilds the panel's data from the process currently in the editor. The variable table must
	 * be filled before initPackageCombo, which lists both maps. populateFields then fills the
	 * attributes of the first data item, and the label, index, date and boolean widgets are set
	 * from that selection.
	 */
	protected void initManualPanel() {
		m_packageMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_editor.getProcessModel().getNewProcess());
		List<ProcessVariableModel> processVariList = ProcessDataUtil.createProcessVariableModelListFromVariableList(
				m_editor.getProcessModel().getNewProcess().getProcessData().getVariables());
		DfWorkflowObject currentObject = m_processObjectEditor.getCurrentObject();
		// The flag is only ever set to true, when the edited activity's partner is an
		// ActivityTemplateUI.
		if((currentObject != null) 
				&& (currentObject instanceof DfActivityModel) 
				&& (((DfActivityModel)currentObject).getPartner()) instanceof ActivityTemplateUI)
			isActivityTemplate = true;
		// A new table each time, so variables removed from the process disappear from the combo.
		m_processVarNameToAttrDetailsTable = new Hashtable();
		populateProcessVariables(processVariList);
		initPackageCombo();
		initAttributesCombo();
		initAttributeIndexCombo();
		// Must run after the package-attribute panel exists, because the date button is added to
		// it.
		initDateChooser();
		populateFields();
		setIndexComboEnabledOrDisabled();
		setAttributeTypeLabel();
		showOrHideDateChooser();
		showOrHideBooleanCombo();
	}

	/**
	 * Does nothing until a data item and an attribute are both selected. The calendar button is
	 * shown only for Time attributes.
	 */
	private void showOrHideDateChooser() {
		String selectedProcessData = (String)m_processDataCombo.getSelectedItem();
		String attrName =  (String)m_attributesCombo.getSelectedItem();
		if(null == selectedProcessData || null == attrName) {
			return;
		}
		int attributeType = getAttributeType(selectedProcessData, attrName);
		if(attributeType == IDfDataType.DF_TIME){ //time
			m_datePickerButton.setVisible(true);
		}else{
			m_datePickerButton.setVisible(false);
		}
	}

	/**
	 * Left unchanged when either combo has no selection. Packages and structured variables label
	 * the attribute. A primitive variable has a single storage attribute, so it is labelled with
	 * the variable name, e.g. an Integer variable named amount gives the text built from "amount"
	 * and "Integer".
	 */
	private void setAttributeTypeLabel() {
		String selectedProcess = (String)m_processDataCombo.getSelectedItem();
		String attrName = (String)m_attributesCombo.getSelectedItem();
		if(null == selectedProcess || null == attrName)
		{
			return;
		}
		int attrType = getAttributeType(selectedProcess, attrName);
		String typeText = "";
		// getAttributeType has already thrown for a name that is neither package nor variable, so
		// isComplexTypeProcessVariable cannot throw here.
		if(isPackageName(selectedProcess) || isComplexTypeProcessVariable(selectedProcess))
		{
			String typeNameString = getTypeNameString(attrType);
			typeText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"), attrName,
					typeNameString, null);
		}else{
			String typeNameString = getTypeNameString(attrType);
			typeText = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"), selectedProcess, typeNameString, null);
		}
		m_attrTypeLabel.setText(typeText);
	}

	/**
	 * Maps the ids 0 to 5 to their type names; -1 and any other id give "undefined".
	 */
	private String getTypeNameString(int attrType) {
		String typeName = UNDEFINED_TYPE;
		switch(attrType){
			case 0: typeName = BOOLEAN_TYPE; break;
			case 3: typeName = ID_TYPE; break;
			case 5: typeName = DOUBLE_TYPE; break;
			case 1:  typeName = INTEGER_TYPE; break;
			case 2: typeName = STRING_TYPE; break;
			case 4: typeName = TIME_TYPE; break;
		}
		return typeName;
	}

	/**
	 * Returns the data type id of an attribute. A null data item gives -1, and packages ask the
	 * type manager. A structured variable looks up its AttributePair and throws RuntimeException
	 * if the attribute is absent, and a primitive variable gives its own type id whatever attrName
	 * is. An unknown name throws RuntimeException, which loadObject catches.
	 */
	private int getAttributeType(String selectedProcessData, String attrName) {
		if(null == selectedProcessData) { return -1;}
		int attributeType = -1;
		if (isPackageName(selectedProcessData))
		{    
			PackageHolder packageHolder = (PackageHolder)m_packageMap.get(selectedProcessData);
			String selectedPackageType = packageHolder.getType();
			attributeType = m_typeInfoMgr.getDataTypeFromAttrName(selectedPackageType, attrName); 
		}
		else if (isProcessVariable(selectedProcessData))
		{
			if (isComplexTypeProcessVariable(selectedProcessData))
			{
				Hashtable attrDetailsTable = (Hashtable)m_processVarNameToAttrDetailsTable.get(selectedProcessData);
				AttributePair attrPair = (AttributePair)attrDetailsTable.get(attrName);
				if(attrPair==null){
					throw new RuntimeException("Attributes don't match the type selected.");
				}
				attributeType = attrPair.getType().getId();
			}
			else
			{
				IDfPrimitiveType primAttrDataType = (IDfPrimitiveType)m_processVarNameToAttrDetailsTable.get(selectedProcessData);
				attributeType =  primAttrDataType.getId();
			}
		}
		else  
		{
			// Reached by a data name that is in neither map, for example a package name saved in a
			// config but missing from the current process.
			throw new RuntimeException("Unknown Alias Name: " + selectedProcessData);
		}
		return attributeType;
	}

	/**
	 * Follows only the repeating test; the checkbox and read-only mode are applied separately by
	 * setPackageAttrPanelEnable.
	 */
	private void setIndexComboEnabledOrDisabled(){
		boolean isRepeating = isRepeatingAttribute((String)m_processDataCombo.getSelectedItem(),
				(String)m_attributesCombo.getSelectedItem());
		if(isRepeating){
			m_attributeIndexCombo.setEnabled(true);
		}else{
			m_attributeIndexCombo.setEnabled(false);
		}
	}

	/**
	 * Does nothing when the data combo is empty. Otherwise it replaces the attribute list with the
	 * sorted attributes of the selected data item.
	 */
	private void populateFields() {
		if(m_processDataCombo.getItemCount() > 0) 
		{
			String processDataName = (String)m_processDataCombo.getSelectedItem();
			Vector attributeNames = getAttributesForProcessDataItem(processDataName);
			// The table keys of a structured variable come back in no set order, so sorting gives
			// the combo a stable order.
			attributeNames = EditorUtil.sortStringUtil(attributeNames, false);
			m_attributesCombo.removeAllItems();
			addAllItems(m_attributesCombo, attributeNames);
		}
	}

	/**
	 * A null list leaves the combo empty. Adding to an empty combo selects the first item, which
	 * fires an item event.
	 */
	private void addAllItems(JComboBox combo, List<String> attrNames) {
		// Muting the listener keeps those add and select events from reaching itemStateChanged
		// once per item.
		combo.removeItemListener(this);
		combo.removeAllItems();
		if(attrNames != null){
			Iterator<String> iter = attrNames.iterator();
			while (iter.hasNext()) {
				String element = iter.next();
				combo.addItem(element);
			}
		}
		combo.addItemListener(this);
	}

	/**
	 * null gives null. A package gives its type's attributes, a structured variable gives its
	 * attribute names, and a primitive variable gives its one storage attribute name.
	 */
	private Vector getAttributesForProcessDataItem(String processDataName) {
		if(null == processDataName) return null;
		Vector attrNames = new Vector();
		if (isPackageName(processDataName))
		{
			PackageHolder packageHolder = (PackageHolder)m_packageMap.get(processDataName);
			String selectedPackageType = packageHolder.getType();
			// get the attributes of the package type
			attrNames = getDmTypeAttributes(selectedPackageType);    
		}
		else if (isComplexTypeProcessVariable(processDataName))
		{   
			Hashtable attrDetailsTable = (Hashtable)m_processVarNameToAttrDetailsTable.get(processDataName);
			// Hashtable keys come out in no set order; populateFields sorts them afterwards.
			for (Enumeration en = attrDetailsTable.keys(); en.hasMoreElements() ;){
				attrNames.add((String)en.nextElement());
			}
		}
		else  
		{   
			IDfPrimitiveType primAttrDataType = (IDfPrimitiveType)m_processVarNameToAttrDetailsTable.get(processDataName);
			attrNames.add(ProcessVariableUtils.getStorageAttributeName(primAttrDataType));
		}
		return attrNames;
	}

	private Vector getDmTypeAttributes(String selectedPackageType) {   
		return m_typeInfoMgr.getTypeAttributes(selectedPackageType);    
	}

	private void initDateChooser(){
		// Removes the button of the previous initManualPanel so that repeated loads do not stack
		// buttons in the cell.
		if (m_datePickerButton != null) {
			m_packageAttrPanel.remove(m_datePickerButton);
		}
		m_datePickerButton = new JButton(m_editor.loadImage("calendar.gif"));
		// Column 2, row 4 puts the button right of the value field, which spans columns 0 and 1.
		m_packageAttrPanel.add(m_datePickerButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
		m_datePickerButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				BPMDateChooser chooser = new BPMDateChooser(DfWorkflowEditor.s_mainFrame,"Choose Date");
				Date now = new Date(System.currentTimeMillis());
				Date selectDate = chooser.select(now);
				// Cancel or no date leaves the value text untouched. Otherwise the date is
				// formatted with DATE_FORMAT so that the Time validation can parse it back.
				if(chooser.isOkClicked() && (selectDate != null)){
					SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
					String formattedDateStr = format.format(selectDate);
					m_valueTextF.setText(formattedDateStr);
				}
			}});
	}

	private void initBooleanValueCombo(){
		m_boolCombo.addItem("TRUE");
		m_boolCombo.addItem("FALSE");
	}

	/**
	 * Resets the list to the four special strings, dropping any index that an earlier loadObject
	 * appended.
	 */
	private void initAttributeIndexCombo() {
		if(m_attributeIndexCombo != null)
		{
			// The null check guards the reset, yet the loop below adds to the combo without a
			// check, so it needs the combo built by buildSelectAttrPanel.
			m_attributeIndexCombo.removeAllItems();
		}
		for(int i=0;i<DM_EXPR_REPEAT_INDEX_STRINGS.length;i++)
		{
			String repeatingIndexString = DM_EXPR_REPEAT_INDEX_STRINGS[i];
			m_attributeIndexCombo.addItem( repeatingIndexString );
		}
		m_attributeIndexCombo.setEditable(true);
		// actionPerformed has no branch for this combo, so its events fall through without effect.
		m_attributeIndexCombo.addActionListener(this);
	}

	/**
	 * Installs a renderer that reads the current data selection at paint time, so labels follow
	 * whatever item is selected.
	 */
	private void initAttributesCombo() {
		m_attributesCombo.removeItemListener(this);
		m_attributesCombo.removeAllItems();
		m_attributesCombo.setRenderer(new BasicComboBoxRenderer(){
			
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if(value != null && index != -1)
				{
					String attributeNlsLabel = getAttributeNlsLabel(value);
					if (attributeNlsLabel != null) {
						return super.getListCellRendererComponent(list,
								attributeNlsLabel + "  (" + value + ")", index, isSelected, cellHasFocus);					
					}
				}
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}

			private String getAttributeNlsLabel(Object o) {
				// For variables the text comes from the variable table and not the type manager.
				if(!isPackageName((String)m_processDataCombo.getSelectedItem()))
				{
					String selectedProcessData = (String)m_processDataCombo.getSelectedItem();
					if (isComplexTypeProcessVariable(selectedProcessData)) {
						return ((AttributePair)((Hashtable)m_processVarNameToAttrDetailsTable
								.get(selectedProcessData)).get((String)o)).getDisplayName();
					}else{
						// A primitive variable gets an empty, non-null label, so its item renders
						// as "  (name)".
						return "";
					}
				}
                // Reached only for packages, which is what getDmItemType requires.
                return (o instanceof String) ? m_typeInfoMgr.getAttributeLabelByName(getDmItemType(), (String)o) : null;           
			}
			
		});
		m_attributesCombo.addItemListener(this);
		
	}

	/**
	 * Assumes the selected item is a package; a name missing from m_packageMap would make the get
	 * return null.
	 */
	private String getDmItemType() {
    	String packageName = (String)m_processDataCombo.getSelectedItem();
        PackageHolder packageHolder = (PackageHolder)m_packageMap.get(packageName);
        return packageHolder.getType();
	}

	private boolean isPackageName(String processDataName){
		if(processDataName != null && m_packageMap != null){
		    return m_packageMap.containsKey(processDataName);
		}
		return false;
	}

	/**
	 * null gives false. A name that is not a process variable throws IllegalArgumentException, so
	 * callers test isPackageName first.
	 */
	private boolean isComplexTypeProcessVariable(
			String selectedProcessData) {
		if (selectedProcessData == null)
			return false;
		if(isProcessVariable(selectedProcessData)){
			return m_processVarNameToAttrDetailsTable.get(selectedProcessData) instanceof Hashtable;
		}else{
			throw new IllegalArgumentException("Not a Process Variable");
		}
	}

	/**
	 * False until populateProcessVariables has created the table, and for a null name.
	 */
	private boolean isProcessVariable(String selectedProcessData) {
		if (selectedProcessData != null && m_processVarNameToAttrDetailsTable != null)
			return m_processVarNameToAttrDetailsTable.containsKey(selectedProcessData);
		return false;
	}

	/**
	 * Lists the variables first, then the packages. The variables follow Hashtable key order, and
	 * the packages follow the order of the map built by ProcessDataUtil.
	 */
	private void initPackageCombo() {
		m_processDataCombo.removeItemListener(this);
		m_processDataCombo.removeAllItems();
		// A name present in both maps is listed twice. The lookup methods test the package map
		// first, so such a name resolves as a package.
		for (Object processVarName  : m_processVarNameToAttrDetailsTable.keySet()) {
			m_processDataCombo.addItem(processVarName);
		}
		for (Object packageName  : m_packageMap.keySet()) {
			m_processDataCombo.addItem(packageName);
		}
		m_processDataCombo.addItemListener(this);
		// Starts disabled; setPackageAttrPanelEnable turns it on once the checkbox is selected.
		m_processDataCombo.setEnabled(false);
	}

	/**
	 * Fills the variable table. A null or empty list adds nothing, and a repeated name replaces
	 * the earlier entry.
	 */
	private void populateProcessVariables(List<ProcessVariableModel> processVariList) {
		if(processVariList != null && !processVariList.isEmpty()){
			Iterator<ProcessVariableModel> iter = processVariList.iterator();
			while (iter.hasNext()) {
				ProcessVariableModel processVariableModel = iter.next();
				String alias = processVariableModel.getName();
				// check complex-type variable
				if (processVariableModel.isStructuredDataType()) {
				   // For structured variables, each attribute's type, repeating flag and display
				   // name are kept under the attribute name.
				   Hashtable attrDetailsTable = new Hashtable();
				   Iterator attrItr = Arrays.asList(processVariableModel.getStructuredType().getAttributes()).iterator();
				   while(attrItr.hasNext()) {
					   IDfStructuredDataTypeAttribute attr = (IDfStructuredDataTypeAttribute)attrItr.next();
					   attrDetailsTable.put(attr.getName(), new AttributePair(attr.getType(), attr.isRepeating(), attr.getDisplayName()));
				   }
				   m_processVarNameToAttrDetailsTable.put(alias, attrDetailsTable);
				} else {
				  // A primitive variable maps directly to its type.
				  m_processVarNameToAttrDetailsTable.put(alias, processVariableModel.getType());
				}
			}
		}
	}

	/**
	 * A selection change also fires DESELECTED events, and only SELECTED events are handled. A new
	 * data item first refills the attribute list, then the type label, index enablement and value
	 * widget are updated for the new selection.
	 */
	public void itemStateChanged(ItemEvent e) {
		if ((e.getSource() == m_attributesCombo || e.getSource() == m_processDataCombo) 
				&& e.getStateChange() == ItemEvent.SELECTED) {
			// populateFields mutes the attributes combo listener while refilling, so only this one
			// pass of updates runs.
			if(e.getSource() == m_processDataCombo){
				populateFields();
			}
			setAttributeTypeLabel();
			setIndexComboEnabledOrDisabled();
			showOrHideBooleanCombo();
		}
	}

	/**
	 * Shows the boolean combo for boolean attributes and the text field for every other type. A
	 * null data selection gives -1 and so the text field, while an unknown name throws from
	 * getAttributeType.
	 */
	private void showOrHideBooleanCombo() {
		int attributeType = getAttributeType((String)m_processDataCombo.getSelectedItem(), (String)m_attributesCombo.getSelectedItem());
		if(attributeType == IDfDataType.DF_BOOLEAN){ //boolean
			//display boolCombo
			m_valueTextF.setVisible(false);
			m_boolCombo.setVisible(true);
		}else{
			//show text field.
			m_valueTextF.setVisible(true);
			m_boolCombo.setVisible(false);
		}
	}

	/**
	 * Select buttons open the recipient wizard, and the checkbox recomputes the enable states.
	 * Other sources, such as the index combo, fall through.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if ((evt.getSource() == m_performerBtn) ||
				 (evt.getSource() == m_notifyBtn))
		{
			// initPanels resets a wizard left over from an earlier press.
			if (null == m_performerWizard) {
				m_performerWizard = new DfPerformerInfoSimpleWizard(m_processObjectEditor);
			}
			else
				m_performerWizard.initPanels();

			String title = DfWorkflowEditor.getResourceString("DF_WF_RECIPIENT_SELECT_TITLE");

			if (m_processObjectEditor.getCurrentObject() != null) {
				m_performerWizard.addSpecialGroupNamesToGroupList(allowableSpecialPerformers());
				String recipientNamesStr = "";
				Vector recipients = null;
				// The current recipients are parsed from the comma-separated text of the active
				// card's field, so the wizard starts from them.
				if ( !isAutomaticActivity()) {
					recipients = getRecipientVectorfromCSVString(m_recipientsTextF.getText().trim());
				} else {
					recipients = getRecipientVectorfromCSVString(m_notifyTextF.getText().trim());
				}
				m_performerWizard.invokeEditor( recipients, title);
				// Cancelling leaves the recipient field as it was.
				if (m_performerWizard.isCancelled ()) {
					return;
				}
				Vector performers = m_performerWizard.getPerformerString();

				setPerformerTextField( performers );
			}
		} else if (m_changePkgAttrCB == evt.getSource()) {
			// Turning the checkbox on or off immediately changes which package-attribute widgets
			// are enabled.
			setPackageAttrPanelEnable();
		}
	}

	private void setAttributesComboEnabledOrDisabled() {
	}
	
	/**
	 * Does nothing when the data combo is empty. Otherwise the boolean combo is enabled only with
	 * the checkbox selected, enableAll true and a writable editor.
	 */
	protected void setBoolComponentEnabled( boolean enableAll)
	{
		// With no data items the boolean combo keeps its current state.
		if(m_processDataCombo.getModel().getSize() > 0)
		{
			boolean booleanSeleted = m_changePkgAttrCB.isSelected();
			m_boolCombo.setEnabled( booleanSeleted && enableAll && (!isReadOnly()));
		}
	}

	/**
	 * Only stores the flag in the inherited field.
	 */
	public void setPreTimerMode( boolean preTimer )
	{
		m_preTimerMode = preTimer;
	}

	/**********************************************************
	 * Activity groups only offer the supervisor as a special performer.
	 **********************************************************/
	public Vector allowableSpecialPerformers()
	{
		Vector allowableSeclts = new Vector();

		allowableSeclts.addElement("SUPERVISOR");

		if ( !(m_newActivity.getObject() instanceof ActivityGroup) )
		{
			allowableSeclts.addElement("ALL_PERFORMERS");
			allowableSeclts.addElement("INCOMPLETE_PERFORMERS");
		}

		return allowableSeclts;
	}

	/**
	 * Fires a PERFORMER event with the full text of the manual recipients field. Changes to the
	 * notification field fire nothing.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		if ((m_recipientsTextF != null) && (e.getDocument() == m_recipientsTextF.getDocument()))
		{
			String performerStr = m_recipientsTextF.getText();
			firePanelEvent( PERFORMER, performerStr );
		}
	}
	/**
	 * Insert and remove both route here, so a setText on a non-empty field fires two events: one
	 * after the removal, with empty text, and one after the insert.
	 */
	public void insertUpdate(DocumentEvent e)
	{
	  changedUpdate(e);
	}
	public void removeUpdate(DocumentEvent e)
	{
	  changedUpdate(e);
	}
}
