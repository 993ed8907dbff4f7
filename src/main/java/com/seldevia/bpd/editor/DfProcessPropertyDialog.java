/*
 * Builds and runs a modal, three-tab property editor for a workflow process template: general
 * properties, process data, and advanced settings (ACLs, calendar, process form, correlation sets
 * and an optional WSDL preview). The constructor builds every tab and button once. showProperties
 * loads a DfEditorWorkflowProcess into the controls, clears all dirty flags and shows the dialog.
 * OK, Apply and close all go through validateBeforeSave and then
 * saveAdvancedDialogPropertyChanges, which write the control values back into the new process
 * model. Correlation sets are converted between CorrelationSetModel/CorrelationModel and
 * CorrelationSet/DataLeafNode using the variable list currently held in the data tab's tree, so
 * unsaved variables take part.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.EMailTemplateUtil;
import com.seldevia.bpd.editor.panel.DfActivityFormPanel;
import com.seldevia.bpd.editor.panel.DfWSDLPreviewPanel;
import com.seldevia.bpd.editor.panel.EmailTemplatePanel;
import com.seldevia.bpd.editor.panel.NullObject;
import com.seldevia.bpd.editor.panel.ProcessDataPanel;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.AuditLevel;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.CorrelationSet;
import com.seldevia.bpm.model.process.DataLeafNode;
import com.seldevia.bpm.model.process.DefaultProcessSettings;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.ProcessDataItem;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreePath;

/**
 * The dialog handles its own button clicks through actionPerformed. showProperties reloads every
 * control and resets its per-session state, so it can be called more than once on the same
 * instance.
 */
public class DfProcessPropertyDialog extends BaseDialog implements ActionListener {

	/**
	 * The tab order is general (0), data (1), advanced (2). showDataPanel, the help switch and
	 * ADVANCEDTAB_INDEX all depend on this order.
	 */
	protected JTabbedPane m_tabbedPane;

	private ProcessDataPanel m_pkgPanel;

	private JPanel m_aclPanel;
	
	/**
	 * Created by getCorrelationSetPanel while the advanced tab is built in the constructor.
	 * isDirty, the tab listener and save dereference it without a null check.
	 */
	private CorrelationSetManager m_corrSetManager;
	
	/**
	 * Reassigned by each of the three form loaders (audit, calendar, ACL). The ACL setup methods
	 * read it right after getACLPanel sets it, so no other form may be loaded in between.
	 */
	private BPMFormCreator formCreator;
	
	private ACLModel m_selectedACL = null;
	
	/**
	 * Static, so it is shared by all dialog instances and overwritten in every constructor by a
	 * repository query. It is null when that query fails or returns a blank name. It serves as the
	 * fallback and reset value for the process variable ACL.
	 */
	private static ACLModel s_defaultPvarACL = null;

	private JTextField aclNameTF;
	private JTextField processACLTF;

	/**
	 * Null means the process ACL is left to the server. The field then shows
	 * serverAssignedACLLabel, and save writes a null ACL to the process.
	 */
	private ACLModel m_selectedProcessACL = null;

	/**
	 * Holds the correlation sets last loaded from the process or last read from the tree by
	 * validateCorrelationSetting.
	 */
	private List<CorrelationSetModel> m_correlationSets;

	/**
	 * Must match the position of the advanced tab in the constructor's addTab sequence, or the
	 * correlation tree will refresh on the wrong tab.
	 */
	private static final int ADVANCEDTAB_INDEX = 2;

	/**
	 * Compared against the trimmed set name in validateCorrelationSetting. For example, a name of
	 * 130 characters is rejected.
	 */
	private static final int CORRELATION_SET_NAME_MAX_LEN = 128;

	public TreePath m_clickedPath = null;
	
	private String serverAssignedACLLabel = DfWorkflowEditor.getResourceString("DF_WF_SERVER_ASSIGNED_ACL"); 

	/**
	 * Maps calendar display names to object ids. setupCalendarCombo fills it, and it stays null if
	 * the lookup threw. Save uses it to turn the selected combo text back into an id.
	 */
	private Map<String,String> calNameToIdMap;
	private JComboBox calendarCombo;
	private static final String NO_CALENDAR_OPTION = DfWorkflowEditor.getResourceString("DF_WF_NO_CALENDAR_OPTION");
    private static final String DEFAULT_CALENDAR_OPTION = DfWorkflowEditor.getResourceString("DF_WF_PROCSES_CALENDAR_OPTION");

	/**
	 * Created in buildAdvancedPanel. isDirty and the save path call it without a null check.
	 */
	private DfActivityFormPanel m_pfPanel = null;
	
	/**
	 * Created only when DfWorkflowEditor.isServer65() is true; otherwise it stays null, and every
	 * use checks for null.
	 */
	private DfWSDLPreviewPanel m_wsdlPreviewPanel;
	
	private JButton browseACLBtn;

	private JButton resetACLBtn;

	private JButton browseProcessACLBtn;

	private JButton resetProcessACLBtn;

	private JSlider auditSlider;

	private DfEditorWorkflowProcess m_editorProcess;

	/**
	 * In read-only mode this always returns false, so closing never prompts. Otherwise it ORs this
	 * dialog's own flag with the flags of the data, email, WSDL, form and correlation panels. For
	 * example, if only a correlation set was edited, m_dirty is false but the manager is dirty, so
	 * canClose still asks about unsaved changes.
	 */
	public boolean isDirty() {
		if (m_readOnly) {
			return false;
		} else {
			return (m_dirty || m_pkgPanel.isDirty() || (m_emailPanel != null && m_emailPanel.isDirty())
					|| (this.m_wsdlPreviewPanel != null && this.m_wsdlPreviewPanel.isDirty())
					|| this.m_pfPanel.isDirty() || this.m_corrSetManager.isDirty());
		}
	}

	public void setDirty(boolean dirty) {
		this.m_dirty = dirty;
	}

	/**
	 * Set by the document listeners, slider, calendar combo, package checkbox and ACL buttons. It
	 * is cleared by resetDirtyFlags and by the "No" answer in canClose.
	 */
	private boolean m_dirty = false;

	private JTextField m_descriptionTextF;

	private JLabel m_templateNameLabel;

	private JLabel m_creatorLabel;

	private JTextField m_stateTextField;

	private JLabel m_versionLabel;

	private JTextField m_ownerTextF;

	private JTextField m_aliasSetTextF = null;

	private JTextArea m_instructionsTextA;

	/**
	 * Only created in editable mode by buildBtnPanel, so both are null when read-only. The
	 * Enter-key listeners check for null, and setDefaultButton then receives null.
	 */
	protected JButton m_okBtn, m_applyBtn;

	private JButton m_cancelBtn;

	private JButton m_helpBtn;

	private JButton m_changeBtn;

	private JButton m_changeAliasSetBtn = null;

	private JCheckBox m_storePackageNameCheckBox = null;

	private EmailTemplatePanel m_emailPanel = null;

	/**
	 * A new chooser is built on each owner Change click, and the owner text field is handed to it.
	 */
	private DfUserGroupChooser m_userGroupDlg = null;

	// This is to avoid the only 1 register alias set dialog.
	private DfSetAliasSetDialog m_setAliasSetDlg = null;

	/**
	 * Assigned from the editor process in showProperties. The controls read from and write to
	 * m_newProcess, not this model.
	 */
	private DfWorkflowProcessModel m_process = null;

	/**
	 * The process model that is actually shown and saved. canSetACL may fill it from the editor's
	 * current process before showProperties runs.
	 */
	private com.seldevia.bpm.model.process.Process m_newProcess = null;

	private JFrame m_mainFrame = null;

	private DfWorkflowEditor m_editor = null;

	private boolean m_readOnly = false;

	/**
	 * Read once in the constructor. It decides whether the package-name checkbox and email panel
	 * are built, loaded and saved.
	 */
	private boolean m_supportBPM = false;

	/**
	 * Only takes effect when m_supportBPM is also true, because the email panel is built inside
	 * the BPM branch.
	 */
	private boolean m_supportEmailTemplate = false;

	public DfProcessPropertyDialog(JFrame mainFrame, DfWorkflowEditor editor,
			boolean isReadOnly) {
		super(mainFrame, DfWorkflowEditor
				.getResourceString("DF_WF_WORKFLOW_TEMPLATE_PROPERTIES_LABEL"));
		// Modal, so the setVisible(true) at the end of showProperties blocks the caller until the
		// dialog is hidden or disposed.
		setModal(true);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		this.m_mainFrame = mainFrame;
		this.m_editor = editor;
		this.m_readOnly = isReadOnly;

		SessionConfigMgr configMgr = EditorClassFactory
				.getSessionConfigMgr();

		m_supportBPM = configMgr.isServerSupportBPM();
		m_supportEmailTemplate = configMgr.hasEmailTemplateRelationType();

		// Must run before buildAdvancedPanel, because setupVarACLUIComponents reads
		// s_defaultPvarACL to fill the variable ACL field.
		s_defaultPvarACL = getDefaultProcessVariableACLModel();
		m_tabbedPane = new JTabbedPane();

		// Each time the advanced tab is selected, the correlation tree is rebuilt from the
		// variables currently in the data tab's tree. Variables added there but not yet saved can
		// then be picked for correlations.
		m_tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (m_tabbedPane.getSelectedIndex() == ADVANCEDTAB_INDEX) {
					Map h = getProcessDataModelFromMemory();
					m_corrSetManager.refreshTree(h);
				}
			}
		});

		// The build order matters. The general tab creates the text fields that
		// setupTextFieldDocumentListeners needs, and the data tab creates m_pkgPanel, which the
		// advanced tab's correlation manager and later the conversions rely on.
		m_tabbedPane.addTab(DfWorkflowEditor
				.getResourceString("DF_WF_GENERAL_LABEL"),
				new TabPanelScrollPane(buildPropertiesPanel()));
		m_tabbedPane.addTab(DfWorkflowEditor
				.getResourceString("DF_WF_DATA_LABEL"),
				new TabPanelScrollPane(buildDataPanel()));
		m_tabbedPane.addTab(DfWorkflowEditor
				.getResourceString("DF_WF_ADVANCE_LABEL"),
				new TabPanelScrollPane(buildAdvancedPanel()));

		// Listeners are attached only after all tabs exist. setText calls made later in
		// showProperties still fire them, which is why showProperties resets the dirty flags
		// afterwards.
		setupTextFieldDocumentListeners();

		getContentPane().setLayout(new BorderLayout());

		JPanel contentPnl = new JPanel(new BorderLayout());
		contentPnl.setBorder(new EmptyBorder(10, 15, 15, 15));
		getContentPane().add("Center", contentPnl);

		contentPnl.add("Center", m_tabbedPane);
		contentPnl.add("South", buildBtnPanel());
		// pack computes the preferred size, and the dialog is then widened by 80 and heightened by
		// 15 pixels.
		pack();

		Dimension dim = getSize();
		setSize(dim.width + 80, dim.height + 15);
		getRootPane().setDefaultButton(m_okBtn);

		// This replaces the earlier HIDE_ON_CLOSE. The window close button then does nothing by
		// itself, and the listener below routes it through canCloseAction, which may prompt, save
		// or refuse to close.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				canCloseAction();
			}
		});
	}

	public CorrelationSetManager getCorrelationSetManager() {
		return this.m_corrSetManager;
	}

	/**
	 * Returns a Hashtable with the single key "Variables". Hashtable rejects null values, so a
	 * NullObject stands in when the data panel has no variable list.
	 */
	public Map getProcessDataModelFromMemory() {
		Map h = new Hashtable();
		Object finalVariableMgr = m_pkgPanel
				.getFinalProcessVariablesFromTree();
		if (finalVariableMgr == null) {
			finalVariableMgr = new NullObject();
		}
		h.put("Variables", finalVariableMgr);

		return h;
	}

	/**
	 * Disposes only when canClose approves. Cancelling the prompt or failing validation keeps the
	 * dialog open.
	 */
	private void canCloseAction() {
		if (!canClose()) {
			return;
		}
		dispose();
	}

	protected Component buildDataPanel() {
		m_pkgPanel = new ProcessDataPanel(m_editor, false, isReadOnly(), true);
		return m_pkgPanel;
	}

	public boolean isReadOnly() {
		return this.m_readOnly;
	}

	public DfWorkflowEditor getEditor() {
		return this.m_editor;
	}

	public JFrame getMainFrame() {
		return this.m_mainFrame;
	}

	/**
	 * A null argument leaves the current tab unchanged. Otherwise the data tab (index 1) is
	 * selected, and the object is also selected in the tree when it is a package node or a process
	 * variable.
	 */
	public void showDataPanel(Object selectedDataObj) {
		if (selectedDataObj == null) {
			return;
		}
		m_tabbedPane.setSelectedIndex(1);
		if ((selectedDataObj instanceof PackageNode)
				|| (selectedDataObj instanceof ProcessVariableModel)) {
			m_pkgPanel.selectDataOnDataTree(selectedDataObj);
		}
	}

	/**
	 * Picks one of three resource templates by lock state: no lock owner, locked by the logged-in
	 * user, or locked by someone else. Each template is filled with the process name, the lock
	 * owner and the version string. For example, when the lock owner equals the login name, the
	 * checkout template is used.
	 */
	private String getProcessNameWithVersion() {
		String lockOwner = m_editorProcess.getLockOwner();
		String loginUser = m_editor.getLoginUserName();

		String processName = null;
		if (lockOwner == null || lockOwner.length() == 0) {
			processName = EditorUtil.substStringParams(DfWorkflowEditor
					.getResourceString("DF_WF_PROCESS_NAME_TEMPLATE"),
					m_newProcess.getName(), lockOwner, m_editorProcess
							.getVersionString());
		} else if (lockOwner.equals(loginUser)) {
			processName = EditorUtil.substStringParams(DfWorkflowEditor
					.getResourceString("DF_WF_PROCESS_NAME_CHECKOUT_TEMPLATE"),
					m_newProcess.getName(), lockOwner, m_editorProcess
							.getVersionString());
		} else {
			processName = EditorUtil
					.substStringParams(
							DfWorkflowEditor
									.getResourceString("DF_WF_PROCESS_NAME_CHECKOUT_BY_OTHER_TEMPLATE"),
							m_newProcess.getName(), lockOwner, m_editorProcess
									.getVersionString());
		}

		return processName;
	}

	/**
	 * Loading order: general controls, audit slider, BPM settings, data panel, ACLs, calendar,
	 * correlation sets, process form and WSDL preview. Controls are then enabled or disabled for
	 * read-only mode, the requested data object is selected, dirty flags are cleared, and the
	 * modal dialog is shown.
	 */
	public void showProperties(DfEditorWorkflowProcess editorProcess,
			Object selectedDataObj) {
		// Drops the alias set dialog from any earlier session, so a stale alias set choice is not
		// saved with this process.
		m_setAliasSetDlg = null;

		m_editorProcess = editorProcess;
		m_process = editorProcess.getProcess();
		m_newProcess = editorProcess.getNewProcess();
		// Without a new-style process model the method returns before showing anything.
		if (m_newProcess == null) {
			return;
		}

		if (m_newProcess != null) {
			m_templateNameLabel.setText(getProcessNameWithVersion());
			String creatorName = m_editor.getLoginUserName();
			// Falls back to the login user name when the process has no creator reference. The
			// owner below uses the same rule.
			if (m_newProcess.getCreator() != null) {
				creatorName = NewModelUtils
						.getObjectNameFromDocumentumRef((DocumentumReference) m_newProcess
								.getCreator());
			}
			m_creatorLabel.setText(creatorName);

			String state = m_newProcess.getStorageId();
			// Shows the storage id, three spaces and the localized state, or only the state when
			// the storage id is blank. For example, storage id "S1" in draft state is shown as "S1
			// " followed by the draft label.
			m_stateTextField.setText((state != null && state.trim().length() > 0 ? state
					+ "   "
					: "")
					+ getDefinitionStateStringForLiteral(m_newProcess
							.getDefinitionState().getName()));
			// Register for cut/copy/paste
			CutCopyPasteAction.registerComponent(m_stateTextField);

			String version = "";
			if (this.m_editorProcess.getVersionString() != null) {
				version = this.m_editorProcess.getVersionString();
			}
			m_versionLabel.setText(version);

			String ownerName = m_editor.getLoginUserName();
			if (m_newProcess.getOwner() != null) {
				ownerName = NewModelUtils
						.getObjectNameFromDocumentumRef((DocumentumReference) m_newProcess
								.getOwner());
			}

			m_ownerTextF.setText(ownerName);
			m_ownerTextF.setEditable(false);
			m_descriptionTextF
					.setText(m_newProcess.getDescription() == null ? ""
							: m_newProcess.getDescription());
			// Register for cut/copy/paste
			CutCopyPasteAction.registerComponent(m_descriptionTextF);

			if (m_aliasSetTextF != null) {
				// Set Processes new default Alias Set
				if (m_newProcess.getDefaultSettings().getDefaultAliasSet() != null) {
					String objectName = NewModelUtils
							.getObjectNameFromDocumentumRef((DocumentumReference) m_newProcess
									.getDefaultSettings().getDefaultAliasSet());
					m_aliasSetTextF.setText(objectName);
				} else {
					m_aliasSetTextF.setText("");
				}

				m_aliasSetTextF.setEditable(false);
			}

			m_instructionsTextA
					.setText(m_newProcess.getWorkflowInstructions() == null ? ""
							: m_newProcess.getWorkflowInstructions());

			// Sets the slider from the numeric value of the process's audit level. The slider's
			// change listener marks the dialog dirty; that flag is cleared further down.
			setAuditLevleForControl();

			if (m_supportBPM) {
				if (m_supportEmailTemplate) {
					// EMailTemplateUtil fills both tables from the process's default event
					// notification templates, and the email panel loads them.
					Hashtable h = new Hashtable();
					Hashtable o = new Hashtable();
					EMailTemplateUtil
							.populateEvtToIdAndEvtToNameFromEMailTemplateMap(
									o,
									h,
									m_newProcess.getDefaultSettings()
											.getDefaultEventNotificationTemplate());
					m_emailPanel.load(h, o, 0);
				}

				// Load settings
				m_storePackageNameCheckBox.setSelected(m_newProcess
						.isShowDocumentNameInPackage());
			}

			// Must run before setCorrelationPanelValues, which reads the variable list from the
			// data panel's tree to convert the stored correlation sets.
			m_pkgPanel.showProperties(m_editorProcess);
			setACLPanelValues();
			
			setupCalendarCombo();

			setCorrelationPanelValues(m_editorProcess.getNewProcess()
					.getProcessData());
			loadProcessParameterForm();

			loadWSDLPreviewPanel();

		}
		// In read-only mode, every editable control on the general tab, the audit slider, the
		// calendar and the BPM controls are disabled.
		if (isReadOnly()) {
			m_instructionsTextA.setEditable(false);
			m_changeBtn.setEnabled(false);
			m_changeAliasSetBtn.setEnabled(false);
			m_descriptionTextF.setEditable(false);
			auditSlider.setEnabled(false);
			this.calendarCombo.setEnabled(false);

			if (m_supportBPM) {
				m_storePackageNameCheckBox.setEnabled(false);
				if (m_emailPanel != null) {
					m_emailPanel.setReadOnly(true);
				}
			}
		} else {
			WorkflowTemplateMgr templateMgr = (WorkflowTemplateMgr) EditorClassFactory
					.getWorkflowTemplateMgr();
			// In editable mode, the owner Change button is enabled only when WorkflowTemplateMgr
			// allows the owner to change for this process.
			boolean b = WorkflowTemplateMgr.canChangeOwnerName(m_newProcess);
			m_changeBtn.setEnabled(b);

			// The audit slider is editable only when the session has the audit configuration
			// privilege.
			boolean isAuditEnabled = EditorClassFactory.getSessionConfigMgr()
					.hasConfigAuditPrivilege()
					&& !isReadOnly();

			auditSlider.setEnabled(isAuditEnabled);

			if (m_supportBPM) {
				m_storePackageNameCheckBox.setEnabled(!isReadOnly());
				if (m_emailPanel != null) {
					m_emailPanel.setReadOnly(false);
				}
			}
		}

		showDataPanel(selectedDataObj);
		setLocationRelativeTo(getOwner());

		// Loading the controls fired document, slider and combo listeners that set dirty. Without
		// this reset, every opening would be treated as modified and prompt on close.
		setDirty(false);
		resetDirtyFlags();

		setVisible(true);
	}

	private void setAuditLevleForControl() {
		AuditLevel auditLevel = m_newProcess.getDefaultSettings()
				.getAuditLevel();

		auditSlider.setValue(auditLevel.getValue());
	}

	/**
	 * Compares the state name case-insensitively with DRAFT, VALIDATED and INSTALLED and returns
	 * entries 0, 1 and 2 of the localized state array. Any other name falls back to entry 0, the
	 * draft label.
	 */
	private String getDefinitionStateStringForLiteral(String stateStr) {
		String[] states = DfWorkflowPersistentObject.getDefinitionStates();

		if (DefinitionState.DRAFT.toString().equalsIgnoreCase(stateStr)) {
			return states[0];
		} else if (DefinitionState.VALIDATED.toString().equalsIgnoreCase(
				stateStr)) {
			return states[1];
		} else if (DefinitionState.INSTALLED.toString().equalsIgnoreCase(
				stateStr)) {
			return states[2];
		}

		// return draft as default
		return states[0];

	}

	/**
	 * Reloads only the data tab for the given process. The other tabs keep their current contents.
	 */
	public void setDataPanelValues(DfEditorWorkflowProcess editorProcess) {
		m_editorProcess = editorProcess;
		m_pkgPanel.showProperties(m_editorProcess);
	}

	private void loadProcessParameterForm() {
		DfWorkflowObject workflowObj = new DfWorkflowObject(m_editorProcess,
				m_newProcess);
		m_pfPanel.loadObject(workflowObj);
	}

	private void loadWSDLPreviewPanel() {
		if (m_wsdlPreviewPanel != null) {
			DfWorkflowObject workflowObj = new DfWorkflowObject(
					m_editorProcess, m_newProcess);
			m_wsdlPreviewPanel.loadObject(workflowObj);
		}
	}

	/**
	 * For the variable ACL, the process's default variable ACL is used when set; otherwise
	 * s_defaultPvarACL is used, or an empty field when that is null too. For the process ACL, null
	 * shows the server-assigned label.
	 */
	private void setACLPanelValues() {
		m_selectedACL = NewModelUtils
				.createACLModelFromDocumentumReference((DocumentumReference) m_newProcess
						.getDefaultSettings().getDefaultVariableAcl());
		if (m_selectedACL != null) {
			aclNameTF.setText(m_selectedACL.getAclName());
		} else {
			if (s_defaultPvarACL != null) {
				m_selectedACL = s_defaultPvarACL;
			}
			aclNameTF.setText(m_selectedACL != null ? m_selectedACL.getAclName() : "");
		}

		m_selectedProcessACL = NewModelUtils.createACLModelFromDocumentumReference((DocumentumReference) m_newProcess.getAcl());
		if (m_selectedProcessACL != null) {
			processACLTF.setText(m_selectedProcessACL.getAclName());
		} else {
			processACLTF.setText(serverAssignedACLLabel);
		}
	}

	/**
	 * Returns null when the repository query throws or yields a blank name. Otherwise it builds a
	 * model with a fixed label and the queried ACL name.
	 */
	private static ACLModel getDefaultProcessVariableACLModel() {
		DocbaseUtil docbase = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		String aclName = null;

		try {
			aclName = docbase.queryPVARDefaultACL();
		} catch (EditorException e) {
			e.printStackTrace();
			return null;
		}

		ACLModel model = null;
		if (aclName != null && aclName.trim().length() != 0) {
			model = new ACLModel("BPM Process Variable ACL", aclName);
		}
		return model;
	}

	/**
	 * Converts the stored correlation sets using the data panel's current variable list and hands
	 * the result to the correlation manager. The result is null when the process has no sets.
	 */
	private void setCorrelationPanelValues(ProcessData data) {
		m_correlationSets = createCorrelationSetModelListFromCorrelationSetList(
				data, m_newProcess.getCorrelationSets(), m_pkgPanel
						.getFinalProcessVariablesFromTree());
		m_corrSetManager.setupCorrelationSetTree(m_correlationSets);
	}

	/**
	 * Returns null, not an empty list, for a null or empty input. Otherwise it builds one model
	 * per set, keeping the original order.
	 */
	public static List<CorrelationSetModel> createCorrelationSetModelListFromCorrelationSetList(
			ProcessData data, List<CorrelationSet> correlationSets,
			List<ProcessVariableModel> processVariableMgr) {
		if (correlationSets == null || correlationSets.isEmpty()) {
			return null;
		}
		List<CorrelationSetModel> list = new ArrayList<CorrelationSetModel>(
				correlationSets.size());

		for (int i = 0; i < correlationSets.size(); i++) {
			CorrelationSet correlationSet = correlationSets.get(i);
			CorrelationSetModel correlationSetModel = createCorrelationSetModelFromCorrelationSet(
					data, correlationSet, processVariableMgr);

			list.add(correlationSetModel);
		}
		return list;
	}

	/**
	 * Converts each member DataLeafNode into a CorrelationModel, in member order, and adds
	 * whatever the conversion returns, including null.
	 */
	static CorrelationSetModel createCorrelationSetModelFromCorrelationSet(
			ProcessData data, CorrelationSet correlationSet,
			List<ProcessVariableModel> processVariableMgr) {

		List members = correlationSet.getMembers();
		List<CorrelationModel> correlations = new ArrayList<CorrelationModel>();
		for (int i = 0; i < members.size(); i++) {
			DataLeafNode dataNode = (DataLeafNode) members.get(i);
			CorrelationModel corrModel = createCorrelationModelFromDataLeafNode(
					data, dataNode, processVariableMgr);
			correlations.add(corrModel);
		}

		return new CorrelationSetModel(correlationSet.getName(), correlations);
	}

	/**
	 * The context comes from the data item's type: a Package gives the package context, a
	 * ComplexVariable the complex context, and anything else the simple context. Only the simple
	 * and complex contexts build a model; the package context returns null.
	 */
	static CorrelationModel createCorrelationModelFromDataLeafNode(
			ProcessData data, DataLeafNode dataNode,
			List<ProcessVariableModel> processVariableMgr) {
		ProcessDataItem dataItem = data
				.getProcessDataItem(dataNode.getDataItem());
		String attribute = dataNode.getAttribute();
		// context: 0 = package, 1 = process variable, 2 = complex variable attribute
		int context = CorrelationModel.CORRELATIONMODEL_PDM_SIMPLE_TYPE;
		if (dataItem instanceof com.seldevia.bpm.model.process.Package) {
			context = CorrelationModel.CORRELATIONMODEL_PACKAGE_TYPE;
		} else if (dataItem instanceof ComplexVariable) {
			context = CorrelationModel.CORRELATIONMODEL_PDM_COMPLEX_TYPE;
		}

		if (context == CorrelationModel.CORRELATIONMODEL_PDM_SIMPLE_TYPE) {
			// In the simple case, the type id comes from the ProcessVariableModel with the same
			// name in the in-memory variable list.
			ProcessVariableModel procVarModel = getProcessVariableByName(
					dataItem.getName(), processVariableMgr);
			String varName = dataItem.getName();
			int itemAttrType = (procVarModel).getTypeId();
			return new CorrelationModel(context,
					itemAttrType, varName, attribute);
		} else if (context == CorrelationModel.CORRELATIONMODEL_PDM_COMPLEX_TYPE) {
			ProcessVariableModel procVarModel = getProcessVariableByName(
					dataItem.getName(), processVariableMgr);
			String varName = dataItem.getName();
			int itemAttrType = procVarModel.getProcessVariableAttrType(attribute);
			Object sdtObj = procVarModel.getType();
			IDfStructuredDataTypeAttribute[] attrs = procVarModel.getStructuredType().getAttributes();
			// In the complex case, the attribute type comes from the matching structured-type
			// attribute, and the attribute is prefixed with the type name and "/". For example,
			// attribute "total" of type "PO" becomes "PO/total".
			for (int j = 0; j < attrs.length; j++) {
				IDfStructuredDataTypeAttribute attrObj = attrs[j];
				if (attrObj.getName().equals(attribute)) {
					itemAttrType = SDTJTreeHelper.convertTypeObjectToInt(attrObj.getType());
					attribute = ((SDTAdapter) sdtObj).getSDT().getName() + "/" + attribute;
				}
			}
			return new CorrelationModel(context,
					itemAttrType, varName, attribute);
		}
		return null;
	}

	/**
	 * Returns the first variable whose name matches exactly, case-sensitively. It returns null for
	 * a blank name, a null or empty list, or no match.
	 */
	public static ProcessVariableModel getProcessVariableByName(String name,
			List<ProcessVariableModel> vars) {
		if (name == null || name.trim().length() == 0 || vars == null
				|| vars.isEmpty()) {
			return null;
		}

		for (ProcessVariableModel var : vars) {

			if (var.getName().equals(name)) {
				return var;
			}
		}
		return null;
	}

	/**
	 * The reverse of the model conversion: each CorrelationSetModel becomes a new CorrelationSet
	 * with the same name and its converted members. It returns null for a null or empty input.
	 */
	private List<CorrelationSet> createCorrelationSetListFromCorellationSetModelList(
			List<CorrelationSetModel> list) {
		if (list == null || list.isEmpty())
			return null;
		List<CorrelationSet> corrSetList = new ArrayList<CorrelationSet>(list
				.size());
		for (CorrelationSetModel corrSetModel : list) {
			CorrelationSet corrSet = ModelFactory.INSTANCE
					.createCorrelationSet(corrSetModel.getName());

			List<DataLeafNode> members = createDataLeafNodesFromCorrelationModelList(corrSetModel
					.getCorrelations());
			if (members != null)
				corrSet.getMembers().addAll(members);
			corrSetList.add(corrSet);
		}
		return corrSetList;
	}

	/**
	 * Each correlation becomes a DataLeafNode that holds the data item's name and the
	 * correlation's stripped attribute name.
	 */
	private List<DataLeafNode> createDataLeafNodesFromCorrelationModelList(
			List<CorrelationModel> correlationModelList) {
		if (correlationModelList == null || correlationModelList.isEmpty()) {
			return null;
		}

		List<DataLeafNode> dataLeafilst = new ArrayList<DataLeafNode>();
		// The in-memory list is read once per call and used for every correlation below.
		List<ProcessVariableModel> processVars = m_pkgPanel
				.getFinalProcessVariablesFromTree();
		for (CorrelationModel correlation : correlationModelList) {
			DataLeafNode node = ModelFactory.INSTANCE.createDataLeafNode();
			String varName = correlation.getVarName();

			ProcessVariableModel procVarModel = getProcessVariableByName(
					varName, processVars);
			Variable dataItem = m_newProcess.getProcessData().getVariable(
					correlation.getVarName());

			// Fall back to the in-memory variable model when the process data
			// does not contain the variable.
			if (dataItem == null) {
				dataItem = ProcessDataUtil
						.createProcessVariableFromProcessVariableModel(procVarModel);
			}

			node.setDataItem(dataItem.getName());
			node.setAttribute(correlation.getStrippedAttrName());
			dataLeafilst.add(node);
		}

		return dataLeafilst;
	}

	/**
	 * OK validates, saves and disposes; Apply validates and saves but stays open; Cancel goes
	 * through the same close check as the window button. A failed validation returns early, which
	 * also skips the editor button-state refresh at the end.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_okBtn) {
			if (!validateBeforeSave()) {
				return;
			}
			saveAdvancedDialogPropertyChanges();
			dispose();
		} else if (e.getSource() == m_applyBtn) {
			if (!validateBeforeSave()) {
				return;
			}
			saveAdvancedDialogPropertyChanges();
			// remain open after apply action
		} else if (e.getSource() == m_cancelBtn) {
			canCloseAction();
		} else if (e.getSource() == m_changeBtn) {
			// The wait cursor covers only the construction of the user/group chooser.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_userGroupDlg = new DfUserGroupChooser(m_mainFrame, m_ownerTextF,
					false, m_mainFrame);
			setCursor(Cursor.getDefaultCursor());
			m_userGroupDlg.selectPerformer(false);
			m_userGroupDlg.show();
		} else if (m_aliasSetTextF != null && e.getSource() == m_changeAliasSetBtn) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			String initSetName = null;
			String initSetDesc = null;
			// When the process already has a default alias set, its name and description are
			// passed to the alias set dialog as the starting values.
			if (m_newProcess.getDefaultSettings().getDefaultAliasSet() != null) {
				DefaultProcessSettings settings = m_newProcess
						.getDefaultSettings();
				DfAliasSetModel initAliasSet = AliasInfoMgr.getInstance()
						.getAliasSetModel(((DocumentumReference) settings
								.getDefaultAliasSet()).getObjectId());
				initAliasSet.getName();
				initSetName = NewModelUtils
						.getObjectNameFromDocumentumRef((DocumentumReference) settings
								.getDefaultAliasSet());
				initSetDesc = initAliasSet.getObjectDescription();
			}
			// The alias set dialog is created once per showProperties session. Later clicks reuse
			// it, and save reads its result.
			if (m_setAliasSetDlg == null) {
				m_setAliasSetDlg = new DfSetAliasSetDialog(m_mainFrame,
						m_aliasSetTextF, m_mainFrame, initSetName, initSetDesc,
						true);
			}
			setCursor(Cursor.getDefaultCursor());
			m_setAliasSetDlg.show();
		} else if (e.getSource() == m_helpBtn) {
			// Help topics 61, 62 and 63 belong to the general, data and advanced tabs. Any other
			// index shows no help.
			switch (m_tabbedPane.getSelectedIndex()) {
			case 0:// Properties tab
				WfHelpMgr.help(61);
				break;
			case 1:// Data tab
				WfHelpMgr.help(62);
				break;
			case 2:// Advance tab
				WfHelpMgr.help(63);
				break;
			}
		}
		// Runs after every branch that did not return early, so the editor's toolbar reflects any
		// change made through the dialog.
		getEditor().setButtonStates(m_newProcess);
	}

	/**
	 * A clean dialog resets the data panel's detail view and may close. When dirty, "Yes" saves
	 * only after validation passes, "No" discards by clearing this dialog's flag, and "Cancel" (or
	 * closing the prompt) keeps the dialog open.
	 */
	protected boolean canClose() {
		if (!isDirty()) {
			m_pkgPanel.resetPkgDetailPanel();
			return true;
		}

		int answer = DfWorkflowMessageDialog.showYesNoCancelMessage(this,
				DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"),
				DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"),
				JOptionPane.WARNING_MESSAGE);

		if (answer == JOptionPane.YES_OPTION) {
			if (!validateBeforeSave()) {
				return false;
			}
			saveAdvancedDialogPropertyChanges();
			return true;
		} else if (answer == JOptionPane.NO_OPTION) {
			setDirty(false);
			return true;
		}
		return false;
	}

	/**
	 * Layout: labels in column 0, rows 0 to 6; values in columns 1 and 2; Change buttons in column
	 * 3 on the owner row (4) and alias row (6). The description spans three columns on row 5.
	 * Below come the instructions area (row 7, three rows high), the audit panel (row 10), and,
	 * for BPM, the checkbox (row 13) and the email panel (row 14).
	 */
	protected Component buildPropertiesPanel() {

		JPanel propsPnl = new JPanel();
		propsPnl.setBorder(new EmptyBorder(0, 0, 0, 0));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		propsPnl.setLayout(gbl);

		// Add first column, labels
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 5, 0, 2);
		JLabel stateLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_TEMPLATE_NAME_LABEL"), JLabel.LEFT);
		gbl.setConstraints(stateLabel, gbc);
		propsPnl.add(stateLabel);
		gbc.gridy++;
		gbc.insets.top = 2;
		JLabel creatorLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_ORIGINAL_CREATOR_LABEL"),
				JLabel.LEFT);
		gbl.setConstraints(creatorLabel, gbc);
		propsPnl.add(creatorLabel);
		gbc.gridy++;
		JLabel descLbl = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_CURRENT_STATE_LABEL"), JLabel.LEFT);
		gbl.setConstraints(descLbl, gbc);
		propsPnl.add(descLbl);
		gbc.gridy++;
		JLabel versionLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_VERSION_LABEL_LABEL"), JLabel.LEFT);
		gbl.setConstraints(versionLabel, gbc);
		propsPnl.add(versionLabel);

		gbc.insets.top = 5;

		gbc.gridy++;
		gbc.weighty = 0;
		JLabel ownerLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_WORKFLOW_TEMPLATE_OWNER_LABEL"),
				JLabel.LEFT);
		gbl.setConstraints(ownerLabel, gbc);
		propsPnl.add(ownerLabel);

		gbc.insets.top = 2;
		gbc.gridy++;
		JLabel descriptionLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_SUBJECT_LABEL"), JLabel.LEFT);
		gbl.setConstraints(descriptionLabel, gbc);
		propsPnl.add(descriptionLabel);

		gbc.insets.top = 2;
		gbc.gridy++;
		JLabel aliasLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_DEFAULT_ALIAS_SET_LABEL"),
				JLabel.LEFT);
		gbl.setConstraints(aliasLabel, gbc);
		propsPnl.add(aliasLabel);

		// Add second column, values
		gbc.weighty = 0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.gridwidth = 2;
		gbc.insets.top = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_templateNameLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_NONE_LABEL"), JLabel.LEFT);
		gbl.setConstraints(m_templateNameLabel, gbc);
		propsPnl.add(m_templateNameLabel);

		gbc.gridy++;
		gbc.insets.top = 2;
		m_creatorLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_NONE_LABEL"), JLabel.LEFT);
		gbl.setConstraints(m_creatorLabel, gbc);
		propsPnl.add(m_creatorLabel);

		gbc.gridy++;
		gbc.gridwidth = 2;
		m_stateTextField = new JTextField();
		m_stateTextField.setEditable(false);
		m_stateTextField.setText(DfWorkflowEditor
				.getResourceString("DF_WF_DRAFT_LABEL"));
		gbl.setConstraints(m_stateTextField, gbc);
		propsPnl.add(m_stateTextField);

		gbc.gridy++;
		gbc.gridwidth = 2;
		m_versionLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_NONE_LABEL"), JLabel.LEFT);
		gbl.setConstraints(m_versionLabel, gbc);
		propsPnl.add(m_versionLabel);

		gbc.insets.top = 5;
		// Start 2nd Row
		gbc.gridx = 1;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		m_ownerTextF = new JTextField();
		// Pressing Enter in this field clicks OK, when an OK button exists. The description and
		// alias fields behave the same way.
		m_ownerTextF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null) {
					m_okBtn.doClick();
				}
			}
		});

		gbl.setConstraints(m_ownerTextF, gbc);
		// The owner and alias set fields are not editable. Their values change only through the
		// Change dialogs, and the document listeners then mark the dialog dirty.
		m_ownerTextF.setEditable(false);
		m_ownerTextF.setBackground(Color.lightGray);
		propsPnl.add(m_ownerTextF);

		gbc.insets.top = 5;
		gbc.gridx = 3;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0;
		m_changeBtn = new JButton(DfWorkflowEditor
				.getResourceString("DF_WF_CHANGE_LABEL"));
		m_changeBtn.addActionListener(this);
		gbl.setConstraints(m_changeBtn, gbc);

		propsPnl.add(m_changeBtn);

		// Start 3rd Row
		gbc.insets.top = 2;
		gbc.gridx = 1;
		gbc.gridy++;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		m_descriptionTextF = new JTextField();
		m_descriptionTextF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null) {
					m_okBtn.doClick();
				}
			}
		});

		gbl.setConstraints(m_descriptionTextF, gbc);
		propsPnl.add(m_descriptionTextF);

		// Start 4th Row
		gbc.insets.top = 2;
		gbc.gridx = 1;
		gbc.gridy++;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		m_aliasSetTextF = new JTextField();
		m_aliasSetTextF.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null) {
					m_okBtn.doClick();
				}
			}
		});

		gbl.setConstraints(m_aliasSetTextF, gbc);
		m_aliasSetTextF.setEditable(false);
		m_aliasSetTextF.setBackground(Color.lightGray);
		propsPnl.add(m_aliasSetTextF);

		gbc.insets.top = 2;
		gbc.gridx = 3;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0;
		m_changeAliasSetBtn = new JButton(DfWorkflowEditor
				.getResourceString("DF_WF_CHANGE_LABEL"));
		m_changeAliasSetBtn.addActionListener(this);
		gbl.setConstraints(m_changeAliasSetBtn, gbc);
		propsPnl.add(m_changeAliasSetBtn);

		// Set JPanel to hold the Instructions JTextArea
		// Put entire panel in titled border
		JPanel textAreaPnl = new JPanel();
		TitledBorder textAreaTB = new TitledBorder(null,
				DfWorkflowEditor.getResourceString("DF_WF_CONTENT_LABEL"),
				TitledBorder.LEFT, TitledBorder.TOP);
		textAreaPnl.setBorder(new CompoundBorder(textAreaTB, new EmptyBorder(0,
				2, 0, 2)));
		textAreaPnl.setLayout(new BorderLayout());

		m_instructionsTextA = new JTextArea();
		// Make cut/copy/paste work
		CutCopyPasteAction.registerComponent(m_instructionsTextA);
		m_instructionsTextA.setRows(3);
		m_instructionsTextA.setLineWrap(true);
		m_instructionsTextA.setWrapStyleWord(true);
		JScrollPane taScroll = new JScrollPane(m_instructionsTextA,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		textAreaPnl.add("Center", taScroll);

		// Add the textAreaPnl
		gbc.gridx = 0;
		gbc.gridwidth = 4;
		gbc.gridy++;
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.weighty = 0.5;
		gbc.insets.left = 0;
		gbl.setConstraints(textAreaPnl, gbc);
		propsPnl.add(textAreaPnl);

		// Add the Audit Panel
		JPanel auditPanel = createAuditPanel();
		auditPanel.setBorder(new TitledBorder(DfWorkflowEditor
				.getResourceString("DF_WF_AUDIT_SETTING_LABEL")));
		gbc.gridx = 0;
		// The instructions panel occupies three grid rows, so the audit panel is placed three rows
		// below it.
		gbc.gridy = gbc.gridy + 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(auditPanel, gbc);
		propsPnl.add(auditPanel);

		// Add Package Name CheckBox
		if (m_supportBPM) {
			m_storePackageNameCheckBox = new JCheckBox(DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_CONTROL_LABEL"));
			m_storePackageNameCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setDirty(true);
				}
			});

			gbc.gridx = 0;
			gbc.gridy = gbc.gridy + 3;
			gbc.gridheight = 1;
			gbc.insets.left = 5;
			gbl.setConstraints(m_storePackageNameCheckBox, gbc);
			propsPnl.add(m_storePackageNameCheckBox);

			if (m_supportEmailTemplate) {
				// Add EmailTemplate Panel
				m_emailPanel = new EmailTemplatePanel(m_mainFrame, m_editor,
						false);

				gbc.gridy++;
				gbc.gridheight = 3;
				gbc.insets.left = 0;
				gbc.weighty = 0.5;
				gbc.fill = GridBagConstraints.BOTH;

				gbl.setConstraints(m_emailPanel, gbc);
				propsPnl.add(m_emailPanel);
			}

		}

		return propsPnl;
	}

	/**
	 * Loads the audit settings form from a form-description resource and looks the slider up by
	 * the component name "auditSlider", so the resource must define that name. Any exception is
	 * printed and null is returned.
	 */
	private JPanel createAuditPanel() {
		try {
			formCreator = FormFactory.getInstance()
					.getFormCreator(
							"jfd",
							"com/seldevia/bpd/editor/panel/AuditSetting.jfd",
							this.getClass().getClassLoader());
			JPanel panel = formCreator.createPanel();
			auditSlider = (JSlider) formCreator.getComponent("auditSlider");
			setAuditSliderAttributes();

			// Every value change marks the dialog dirty, including the one made by
			// setAuditLevleForControl while loading.
			auditSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					setDirty(true);
				}
			});

			return panel;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Without BAM event support, the slider has two stops: 0 is off and 1 is all events. Otherwise
	 * it has three: 0 off, 1 BAM events, 2 all events. getAuditLevlFromComponent must read
	 * positions with the same mapping.
	 */
	private void setAuditSliderAttributes() {

		Hashtable table = new Hashtable();

		JLabel labelZero = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_PROCESS_AUDIT_LEVEL_OFF_LABEL"));
		JLabel labelOne = new JLabel(
				DfWorkflowEditor
						.getResourceString("DF_WF_PROCESS_AUDIT_LEVEL_BAM_EVENTS_LABEL"));
		JLabel labelTwo = new JLabel(
				DfWorkflowEditor
						.getResourceString("DF_WF_PROCESS_AUDIT_LEVEL_ALL_EVENTS_LABEL"));
		
		if (!DfWorkflowEditor.isServerAuditBAMEventCapable()) {
			// just set off and all
			table.put(new Integer(0), labelZero);
			table.put(new Integer(1), labelTwo);

			auditSlider.setLabelTable(table);
			auditSlider.setMaximum(1);
			auditSlider
					.setToolTipText(DfWorkflowEditor
							.getResourceString("DF_WF_PROCESS_AUDIT_SLIDER_NO_BAM_TOOLTIP_LABEL"));
		} else {
			table.put(new Integer(0), labelZero);
			table.put(new Integer(1), labelOne);
			table.put(new Integer(2), labelTwo);

			auditSlider.setLabelTable(table);
			auditSlider.setMaximum(2);
			auditSlider
					.setToolTipText(DfWorkflowEditor
							.getResourceString("DF_WF_PROCESS_AUDIT_SLIDER_TOOLTIP_LABEL"));
		}
	}

	/**
	 * Advanced Panel.
	 * 
	 */
	protected Component buildAdvancedPanel() {
		// The panels are stacked in one column: ACLs on row 0, calendar on 1, process form on 2,
		// correlation sets on rows 3 and 4, and the WSDL preview on row 5 when present.
		JPanel advancedPnl = new JPanel();
		advancedPnl.setBorder(new EmptyBorder(0, 0, 0, 0));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(0, 5, 0, 2);
		advancedPnl.setLayout(gbl);

		// build the ACL panel
		m_aclPanel = getACLPanel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.insets.left = 0;
		gbc.weighty = 0.5;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbl.setConstraints(m_aclPanel, gbc);
		advancedPnl.add(m_aclPanel);
		
		// build the calendar panel
		JPanel cPanel=getCalendarPanel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		gbl.setConstraints(cPanel, gbc);
		advancedPnl.add(cPanel);

		// build the BPMForm panel
		m_pfPanel = getProcessParameterFormPanel();
		m_pfPanel.setBorder(null);
		m_pfPanel.setBorder(new TitledBorder(DfWorkflowEditor
				.getResourceString("DF_WF_PROCESS_ADMIN_LABEL")));

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbl.setConstraints(m_pfPanel, gbc);
		advancedPnl.add(m_pfPanel);

		// Build Correlation set Panel
		JPanel corrSetPanel = getCorrelationSetPanel();

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridheight = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbl.setConstraints(corrSetPanel, gbc);
		advancedPnl.add(corrSetPanel);

		if(DfWorkflowEditor.isServer65()){
			// build the WSDL preview panel
			m_wsdlPreviewPanel = getWSDLPreviewPanel();
			gbc.gridx = 0;
			gbc.gridy = 5;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.gridheight = 1;
			gbc.gridwidth = 1;
			gbc.weightx = 0.5;
			gbc.weighty = 0.5;
			gbc.fill = GridBagConstraints.HORIZONTAL;

			gbl.setConstraints(m_wsdlPreviewPanel, gbc);
			advancedPnl.add(m_wsdlPreviewPanel);
		}
		
		return advancedPnl;
	}

	private DfWSDLPreviewPanel getWSDLPreviewPanel() {
		return new DfWSDLPreviewPanel(getEditor());
	}
	
	/**
	 * Loads the calendar form and looks the combo up by the name "calendarCombo". Any selection
	 * change marks the dialog dirty, including changes made while setupCalendarCombo fills the
	 * combo.
	 */
	private JPanel getCalendarPanel() {
		try {
			formCreator = FormFactory.getInstance().getFormCreator(
					"jfd",
					"com/seldevia/bpd/editor/panel/CalendarSelectorPanel.jfd",
					this.getClass().getClassLoader());
			JPanel panel = formCreator.createPanel();
			this.calendarCombo = (JComboBox)formCreator.getComponent("calendarCombo");
			calendarCombo.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setDirty(true);
				}
			});
			return panel;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns early when there is no combo. Servers that are not D6 SP1 get a disabled combo and
	 * no calendar list.
	 */
	private void setupCalendarCombo(){
		if (calendarCombo == null){
			return;
		}
		if(!DfWorkflowEditor.isServerD6Sp1()){
			calendarCombo.setEnabled(false);
			return;
		}

		calNameToIdMap = null;
		try{
			// An exception leaves calNameToIdMap null. The combo then holds only the no-calendar
			// option, and save leaves the process's calendar untouched.
			calNameToIdMap = DocbaseUtil.getInstance().getAllCalendars();
			// This is an identity check against the shared Collections.EMPTY_MAP instance. Only
			// that instance triggers the message and the switch to a fresh empty map.
			if(calNameToIdMap == Collections.EMPTY_MAP){
				DfWorkflowMessageDialog.showMessage(this.m_mainFrame, DfWorkflowEditor.getResourceBundle(),
						"DF_WF_TEMPLATE_CORRELATIONSET_ERROR", "DF_WF_INPUT_ERROR_TITLE",
						0, "No Calendar found!", null, null,"DF_BPM_NO_CALENDAR_ERROR");
				calNameToIdMap = new HashMap();
			}
		}catch (EditorException ex){
			ex.printStackTrace();
		}

		// populate calendar combo
		calendarCombo.removeAllItems();
		calendarCombo.addItem(NO_CALENDAR_OPTION);

		DocumentumReference ref = (DocumentumReference)m_newProcess.getDefaultSettings().getDefaultCalendar();
		String calendarId = ref != null ? ref.getObjectId() : null;
		String itemToSelect = null;

		if (calNameToIdMap != null && calNameToIdMap.size() > 0){
			Vector l = new Vector();
			l.addAll( calNameToIdMap.keySet() );
			Vector n = EditorUtil.sortStringUtil(l, false);
			for (int i = 0; i < n.size(); i++){
				String isoName = (String)n.get(i);
				calendarCombo.addItem(isoName);
				// The name whose id equals the process's default calendar id is selected
				// afterwards. For example, if the default calendar's id is the value stored under
				// "Holidays", that name is selected; with no match, the no-calendar option is
				// selected.
				if (calendarId != null){
					String idInMap = calNameToIdMap.get(isoName);
					if (idInMap != null && idInMap.equals(calendarId)){
						itemToSelect = isoName;
					}
				}
			}
		}

		if (itemToSelect != null && itemToSelect.length() > 0){
			calendarCombo.setSelectedItem(itemToSelect);
		}else{
			calendarCombo.setSelectedItem(NO_CALENDAR_OPTION);
		}
	}

	// Correlation Set Panel
	private JPanel getCorrelationSetPanel() {
		// The correlation manager receives this dialog, which it can use to call back into
		// getProcessDataModelFromMemory and validateCorrelationSetting.
		m_corrSetManager = new CorrelationSetManager(this, null);
		return m_corrSetManager.getCorrelationSetPanel();
	}

	private DfActivityFormPanel getProcessParameterFormPanel() {
		return new DfActivityFormPanel(getEditor());
	}

	private JPanel getACLPanel() {
		try {
			formCreator = FormFactory
					.getInstance()
					.getFormCreator(
							"jfd",
							"com/seldevia/bpd/editor/panel/pdm/ChooseACLPanel.jfd",
							this.getClass().getClassLoader());
			JPanel panel = formCreator.createPanel();

			// ACL permission is checked once while the dialog is built. The result enables or
			// disables all four ACL buttons for the dialog's whole lifetime.
			boolean isSetACLEnabled = canSetACL();
			setupVarACLUIComponents(isSetACLEnabled);
			setupProcessACLUIComponents(isSetACLEnabled);

			return panel;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * At construction m_newProcess is still null, so it is taken from the editor's current process
	 * model. Setting ACLs requires both process-data support on the server and
	 * WorkflowTemplateMgr.canSetACL for the process.
	 */
	private boolean canSetACL() {
		if (this.m_newProcess == null){
			m_newProcess = m_editor.getCurrentProcessModel().getNewProcess();
		}

		WorkflowTemplateMgr templateMgr = (WorkflowTemplateMgr) EditorClassFactory
		.getWorkflowTemplateMgr();
		boolean b = WorkflowTemplateMgr.canSetACL(this.m_newProcess);
		return EditorClassFactory.getSessionConfigMgr().isServerSupportPDM()
				&& b;
	}

	/**
	 * The process ACL browse and clear buttons are wired here. Both are enabled only in editable
	 * mode and when ACLs may be set.
	 */
	private void setupProcessACLUIComponents(boolean isSetACLEnabled) {
		browseProcessACLBtn = (JButton) formCreator
				.getComponent("browseProcessACLBtn");
		resetProcessACLBtn = (JButton) formCreator
				.getComponent("clearProcessACLBtn");
		processACLTF = (JTextField) formCreator.getComponent("processACLTF");
		if (m_selectedProcessACL != null) {
			processACLTF.setText(m_selectedProcessACL.getAclName());
		} else {
			processACLTF.setText(this.serverAssignedACLLabel);
		}

		browseProcessACLBtn.setEnabled(!isReadOnly() && isSetACLEnabled);
		browseProcessACLBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// browseProcessAclAction returns the previous selection when the chooser is
				// cancelled. If an ACL was already selected, cancelling still rewrites the field
				// and marks the dialog dirty.
				ACLModel model = browseProcessAclAction();
				if (model != null) {
					setDirty(true);
					processACLTF.setText(model.getAclName());
				}

			}
		});

		resetProcessACLBtn.setEnabled(!isReadOnly() && isSetACLEnabled);
		resetProcessACLBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing returns to the server-assigned label and drops the selection, so save
				// writes a null process ACL.
				processACLTF.setText(serverAssignedACLLabel);
				m_selectedProcessACL = null;
				setDirty(true);
			}
		});
	}

	/**
	 * The variable ACL field shows the current selection, or falls back to the shared default ACL
	 * when nothing is selected.
	 */
	private void setupVarACLUIComponents(boolean isSetACLEnabled) {
		browseACLBtn = (JButton) formCreator.getComponent("aclBrowseBtn");
		resetACLBtn = (JButton) formCreator.getComponent("clearVarACLBtn");
		aclNameTF = (JTextField) formCreator.getComponent("aclNameTF");
		if (m_selectedACL != null) {
			aclNameTF.setText(m_selectedACL.getAclName());
		} else {
			if (s_defaultPvarACL != null) {
				m_selectedACL = s_defaultPvarACL;
			}
			aclNameTF.setText(m_selectedACL != null ? m_selectedACL.getAclName()
					: "");
		}

		browseACLBtn.setEnabled(!isReadOnly() && isSetACLEnabled);
		browseACLBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ACLModel model = browseVarAclAction();
				if (model != null) {
					aclNameTF.setText(model.getAclName());
					setDirty(true);
				}

			}
		});

		resetACLBtn.setEnabled(!isReadOnly() && isSetACLEnabled);
		resetACLBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reset restores the shared default ACL when one is known; otherwise it clears the
				// field and the selection, so save writes a null default variable ACL.
				if (s_defaultPvarACL != null) {
					m_selectedACL = s_defaultPvarACL;
					aclNameTF.setText(m_selectedACL.getAclName());
					setDirty(true);
				} else {
					aclNameTF.setText("");
					m_selectedACL = null;
					setDirty(true);
				}
			}
		});
	}

	/**
	 * Reads isOkPressed right after building the chooser. Only an OK result replaces
	 * m_selectedACL; in every case the method returns the current selection.
	 */
	private ACLModel browseVarAclAction() {
		ACLChooserDialog aclDlg = new ACLChooserDialog(m_mainFrame,
				m_selectedACL);
		if (aclDlg.isOkPressed()) {
			m_selectedACL = aclDlg.getSelectedACL();
		}

		return m_selectedACL;
	}

	private ACLModel browseProcessAclAction() {
		ACLChooserDialog aclDlg = new ACLChooserDialog(m_mainFrame,
				m_selectedProcessACL);
		if (aclDlg.isOkPressed()) {
			m_selectedProcessACL = aclDlg.getSelectedACL();
		}
		return m_selectedProcessACL;
	}

	private JPanel buildBtnPanel() {
		// GridLayout with one row and a nonzero row count derives the column count from the number
		// of components. Editable mode has six cells (two spacers, Apply, OK, Cancel, Help);
		// read-only mode has five (three spacers, Close, Help).
		JPanel panel = new JPanel(new GridLayout(1, 4, 1, 0));
		panel.setBorder(new EmptyBorder(4, 0, 0, 0));
		panel.add(new JPanel());
		panel.add(new JPanel());

		if (!isReadOnly()) {
			m_okBtn = new JButton(DfWorkflowEditor
					.getResourceString("DF_WF_OK_LABEL"));
			m_applyBtn = new JButton(DfWorkflowEditor
					.getResourceString("DF_WF_APPLY_LABEL"));
			m_cancelBtn = new JButton(DfWorkflowEditor
					.getResourceString("DF_WF_CANCEL_LABEL"));

			m_okBtn.addActionListener(this);
			m_applyBtn.addActionListener(this);

			panel.add(m_applyBtn);
			panel.add(m_okBtn);
		} else {
			m_cancelBtn = new JButton(DfWorkflowEditor
					.getResourceString("DF_WF_CLOSE_LABEL"));
			panel.add(new JPanel());
		}
		m_cancelBtn.addActionListener(this);
		panel.add(m_cancelBtn);
		m_helpBtn = new JButton(DfWorkflowEditor
				.getResourceString("DF_WF_HELP_LABEL"));
		m_helpBtn.addActionListener(this);
		panel.add(m_helpBtn);

		return panel;
	}

	/**
	 * Checks run in order and stop at the first failure: data panel, correlation sets,
	 * instructions length, description length, email panel. Exceptions from the correlation check
	 * are shown as an error message and make the method return false.
	 */
	private boolean validateBeforeSave() {
		if (!m_pkgPanel.validateBeforeSave()) {
			return false;
		}
		
		try {
			validateCorrelationSetting();
		} catch (Exception err) {
			DfWorkflowMessageDialog.showMessage(this.m_mainFrame, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TEMPLATE_CORRELATIONSET_ERROR", "DF_WF_INPUT_ERROR_TITLE",
					0, err.getMessage(), null, null);
			return false;
		}	

		String instructions = m_instructionsTextA.getText();
		// Limits are in UTF-8 bytes, not characters. For example, 150 three-byte characters come
		// to 450 bytes and exceed the 400-byte instructions limit.
		if (instructions != null && 
				EditorUtil.getLengthInUTF8Bytes(instructions) > 400) {
			DfWorkflowMessageDialog.showMessage(this.m_mainFrame, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TEMPLATE_INSTRUCTIONS_TOO_LONG_MSG", "DF_WF_INPUT_ERROR_TITLE",
					0, null, null, null);			
			m_instructionsTextA.requestFocus();
			return false;
		}

		String description = m_descriptionTextF.getText();
		if (instructions != null && 
				EditorUtil.getLengthInUTF8Bytes(description) > 192) {
			DfWorkflowMessageDialog.showMessage(this.m_mainFrame, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TEMPLATE_DESCRIPTION_TOO_LONG_MSG", "DF_WF_INPUT_ERROR_TITLE",
					0, "192", null, null);			
			m_descriptionTextF.requestFocus();
			return false;
		}

		if(m_emailPanel != null && !m_emailPanel.validateBeforeSave()){
			return false;
		}

		return true;
	}
	/**
	 * Re-reads the correlation sets from the tree into m_correlationSets before validating them.
	 */
	private boolean validateCorrelationSetting() throws Exception{
	 	m_correlationSets = this.m_corrSetManager.getCorrelationSetsFromTree();
		return this.validateCorrelationSetting(m_correlationSets);
	}
	
	/**
	 * Each set needs a non-blank name of at most CORRELATION_SET_NAME_MAX_LEN trimmed characters
	 * and at least one correlation. Each correlation needs a non-blank variable name of at most
	 * 128 trimmed characters that exists in the data tab's tree. The first violation throws an
	 * exception whose message the caller shows; null or empty input passes.
	 */
	public boolean validateCorrelationSetting(List<CorrelationSetModel> corrMgr) throws Exception{
		if(corrMgr == null || corrMgr.isEmpty()){
			return true;
		}
		
		for (int i = 0; i < corrMgr.size(); i++) {
			CorrelationSetModel corrSetModel = corrMgr.get(i);
			List correlationList = corrSetModel.getCorrelations();
			String corrSetName = corrSetModel.getName();
			if(corrSetName == null || corrSetName.trim().length() == 0){
				throw new Exception("Correlation set name can not be empty.");
			}
			if(corrSetName.trim().length() > CORRELATION_SET_NAME_MAX_LEN){
				throw new Exception("Correlation set name can not be greater than "
						+" " + CORRELATION_SET_NAME_MAX_LEN + " characters.");
			}
			
			if(correlationList == null || correlationList.isEmpty()){
				throw new Exception("No correlation is set.");
			}
			
			Iterator iter = correlationList.iterator();
			// The duplicate list is rebuilt for each set, so the same variable may appear in
			// different sets.
			ArrayList<String> usedList = new ArrayList<String>();
			while(iter.hasNext()){
				CorrelationModel corr =(CorrelationModel)iter.next();
				String aliasName = corr.getVarName();
				if(aliasName == null || aliasName.trim().length() == 0){
					throw new Exception("Variable name can not be empty.");	
				}
				if(aliasName.trim().length() > 128){
					throw new Exception("Variable name can not be greater than: " + 128);
								
				}
				
				// Compares the variable name with the toString values recorded for earlier
				// correlations in the same set.
				if(aliasNameAlreadyUsed(usedList, aliasName)){			
					throw new Exception("'" + aliasName + "'" + " Variable name is already used in: " + corrSetName);
				}
				usedList.add(corr.toString());
				int context = corr.getContext();

				// 1 and 2 are process variable contexts, 0 is the package context
				if(context == CorrelationModel.CORRELATIONMODEL_PDM_COMPLEX_TYPE ||context == CorrelationModel.CORRELATIONMODEL_PDM_SIMPLE_TYPE){
					boolean isPVName = isAliasNameValidProcessVariableName(aliasName);
					if(!isPVName){
						throw new Exception(aliasName + " is not found in the process variables for this process.\n"
								+ corr.toString());
					}
				}else if(context == 0){
					boolean isPacName = isAliasNameValidPackageName(aliasName);
					if(!isPacName){
						throw new Exception(aliasName + " is not found in the packages for this process.\n"
								+ corr.toString());
					}
				}else{
					throw new Exception("Context is not set for this correlation.\n" + corr.toString());
				}
			}		
		}
		return true;
	}
	
	/**
	 * Linear scan with exact, case-sensitive string equality. A null or empty list means not used.
	 */
	private boolean aliasNameAlreadyUsed(ArrayList list, String aliasName){
		if(list == null || list.isEmpty())
			return false;
		
		for(int i = 0; i < list.size(); i++){
			String str =(String)list.get(i);
			if(str.equals(aliasName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks the packages currently in the data tab's tree, not the saved process. Names match
	 * exactly and case-sensitively, and a blank name or an empty package list gives false.
	 */
	private boolean isAliasNameValidPackageName(String aliasName){
		if(aliasName == null || aliasName.trim().length() == 0){
			return false;
		}
		
		List packageMgr = m_pkgPanel.getFinalPacakgesFromTree();
		if(packageMgr == null || packageMgr.isEmpty()){
			return false;
		}
		
		for(Iterator iter = packageMgr.iterator(); iter.hasNext();){
			PackageHolder pakModel =(PackageHolder)iter.next();
			if(pakModel.getName().equals(aliasName))
				return true;
		}
		return false;
	}
	
	/**
	 * Like the package check, but against the process variables in the data tab's tree.
	 */
	private boolean isAliasNameValidProcessVariableName(String aliasName){
		if(aliasName == null || aliasName.trim().length() == 0){
			return false;
		}
		
		List vars = m_pkgPanel.getFinalProcessVariablesFromTree();
		if(vars == null || vars.isEmpty()){
			return false;
		}
		
		for(Iterator iter = vars.iterator(); iter.hasNext();){
			ProcessVariableModel varModel =(ProcessVariableModel)iter.next();
			if(varModel.getName().equals(aliasName))
				return true;
		}
		return false;
	}

	/**
	 * Clears this dialog's flag and the dirty flags of the data panel, the email panel and the
	 * correlation manager. Both save and showProperties call it.
	 */
	void resetDirtyFlags() {
		setDirty(false);
		m_pkgPanel.setDirty(false);
		if (m_emailPanel != null)
			m_emailPanel.restDirtyFlag();
		if (m_corrSetManager != null){
			m_corrSetManager.setDirty(false);
		}
	}

	/**
	 * One listener instance per text component. Every insert, remove or attribute change,
	 * including programmatic setText calls, marks the dialog dirty.
	 */
	private void setupTextFieldDocumentListeners() {
		m_ownerTextF.getDocument().addDocumentListener(
				new ProcessPropertiesDocumentListener());
		m_descriptionTextF.getDocument().addDocumentListener(
				new ProcessPropertiesDocumentListener());
		m_aliasSetTextF.getDocument().addDocumentListener(
				new ProcessPropertiesDocumentListener());
		m_instructionsTextA.getDocument().addDocumentListener(
				new ProcessPropertiesDocumentListener());

	}

	/**
	 * The data panel is saved first so that process variables exist in the process model before
	 * correlation sets refer to them. The dirty flags are reset right after that step.
	 */
	private void saveAdvancedDialogPropertyChanges() {
		if (m_newProcess == null) {
			return;
		}

		m_pkgPanel.saveObject(new DfWorkflowObject(m_editorProcess,
				m_newProcess));
		resetDirtyFlags();

		// Get and Set the Owner Value
		String ownerName = m_ownerTextF.getText();
		String uId = UserGroupInfoMgr.getInstance().getObjectIdForUser(
				ownerName);
		// The owner is replaced only when the owner name resolves to a user id; otherwise the
		// existing owner reference stays.
		if (uId != null) {
			DocumentumReference docRef = ModelFactory.INSTANCE.createDocumentumReference("dm_user", uId);
			m_newProcess.setOwner(docRef);
		}
		m_newProcess.setWorkflowInstructions(m_instructionsTextA.getText());
		m_newProcess.setDescription(m_descriptionTextF.getText());

		m_newProcess.getDefaultSettings().setAuditLevel(
				getAuditLevlFromComponent());
		// ACLs and correlation sets are written only on servers with process data support;
		// otherwise they are left as they are.
		if (DfWorkflowEditor.isServerPDMCapable()) {
			if (m_selectedACL != null) {
				m_newProcess.getDefaultSettings()
						.setDefaultVariableAcl(
								ModelFactory.INSTANCE.createDocumentumReference("dm_acl", m_selectedACL.getAclId()));
			} else {
				m_newProcess.getDefaultSettings().setDefaultVariableAcl(null);
			}

			// process acl
			if (m_selectedProcessACL != null) {
				m_newProcess.setAcl(ModelFactory.INSTANCE.createDocumentumReference("dm_acl",
						m_selectedProcessACL.getAclId()));
			} else {
				m_newProcess.setAcl(null);

			}
			//Setting with CorrelationSetModelList

	 		try{
				// The process's list is cleared before it is rebuilt from the tree. If reading the
				// tree throws, the process is left with no correlation sets.
				m_newProcess.getCorrelationSets().clear();
				List list = this.createCorrelationSetListFromCorellationSetModelList(m_corrSetManager.
						getCorrelationSetsFromTree());
				if(list != null && !list.isEmpty())
					m_newProcess.getCorrelationSets().addAll(list);
	 		}catch(EditorException err){
	 			err.printStackTrace();
	 		}
		}

		// calendar
		String selectedItem = (String)calendarCombo.getSelectedItem();
		if (selectedItem != null && calNameToIdMap != null){
			String calId = calNameToIdMap.get(selectedItem);
			if (calId != null){
				DocbaseUtil docbase = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
				String typeName = "dmc_calendar";
				
				try {
					// The reference uses the calendar's actual object type when the lookup
					// succeeds, and "dmc_calendar" otherwise.
					typeName = docbase.getObjectTypeFromId(calId);
				} catch (EditorException e) {
					e.printStackTrace();
				}
				
				m_newProcess.getDefaultSettings().setDefaultCalendar(ModelFactory.INSTANCE.createDocumentumReference(typeName,calId));
			}else{
				m_newProcess.getDefaultSettings().setDefaultCalendar(null);
			}
		}

		// The alias set is saved only when the alias set dialog was opened in this session and
		// reports a change. A registered set's id is reused; a blank name clears the default alias
		// set; any other name creates a new alias set in the repository.
		if (m_setAliasSetDlg != null && m_setAliasSetDlg.changeAliasSet()) {
			DfAliasSetModel aliasSetModel = new DfAliasSetModel();
			String aliasSetId = m_setAliasSetDlg.getAliasSetId();
			String aliasSetName = m_setAliasSetDlg.getAliasSetName();
			String aliasSetDesc = m_setAliasSetDlg.getAliasSetDescription();
			if (aliasSetId != null && aliasSetId.length() != 0) { // Reuse a registered alias set by id
				aliasSetModel = EditorClassFactory.getAliasInfoMgr()
						.getAliasSetModel(aliasSetId);
				aliasSetModel.setProcess(m_newProcess);
				m_newProcess.getDefaultSettings().setDefaultAliasSet(ModelFactory.INSTANCE.createDocumentumReference("dm_alias_set",aliasSetModel.getId()));
			} else if (aliasSetName == null || aliasSetName.length() == 0) {
				m_newProcess.getDefaultSettings().setDefaultAliasSet(null);
			} else { // Create a new alias set with the given name
				aliasSetModel.setName(aliasSetName);
				aliasSetModel.setObjectDescription(aliasSetDesc);
				String objId = null;
				try {
					objId = DocbaseUtil.getInstance().createAliasSet(
							aliasSetName, aliasSetDesc);
					m_newProcess.getDefaultSettings()
							.setDefaultAliasSet(ModelFactory.INSTANCE.createDocumentumReference("dm_alias_set",objId));
				} catch (EditorException e) {
					e.printStackTrace();
					DfWorkflowMessageDialog.showMessage(this.m_mainFrame, DfWorkflowEditor.getResourceBundle(),
							"DF_WF_CREATE_ALIAS_SET_ALREADY_EXISTS_ERROR", "DF_WF_INPUT_ERROR_TITLE",
							0, aliasSetName, null, null);
					// If creating the alias set fails, an error is shown and the method returns
					// here. The BPM settings, form and WSDL panels are then not saved, and the
					// process is not marked modified.
					return;
				}
			}
		}

		if (m_supportBPM) {
			// Save package name setting
			m_newProcess
					.setShowDocumentNameInPackage(m_storePackageNameCheckBox
							.isSelected());

			// Save email panel
			if (this.m_emailPanel != null) {
				// The email panel fills both tables. Only the table passed second to save is
				// merged into the process's default event notification templates.
				Hashtable h = new Hashtable();
				Hashtable o = new Hashtable();
				m_emailPanel.save(o, h);
				EMailTemplateUtil
						.populateEMailTemplateMapFromEvtToIdHash(
								m_newProcess.getDefaultSettings()
										.getDefaultEventNotificationTemplate(),
								h);
			}
		}

		this.m_pfPanel.saveObject(new DfWorkflowObject(m_editorProcess,
				m_newProcess));
		if (m_wsdlPreviewPanel != null) {
			m_wsdlPreviewPanel.saveObject(new DfWorkflowObject(m_editorProcess,
					m_newProcess));
		}
		// Marks the editor's process as modified after all panels have written their values.
		m_editorProcess.setModified(true);
	}

	/**
	 * Uses the same positions as setAuditSliderAttributes. For example, on a server without BAM
	 * events, slider position 1 maps to FULL; with BAM events, 1 maps to BAM and anything above 1
	 * to FULL.
	 */
	private AuditLevel getAuditLevlFromComponent() {
		int value = auditSlider.getValue();
		if (DfWorkflowEditor.isServerAuditBAMEventCapable()) {
			if (value == 0){
				return AuditLevel.NONE;
			}else if (value == 1){
				return AuditLevel.BAM;
			}else{
				return AuditLevel.FULL;
			}
		} else {
			if (value == 0){
				return AuditLevel.NONE;
			}
			return AuditLevel.FULL;
		}

	}

	/**
	 * Returns the packages currently in the data tab's tree, including unsaved ones, or null
	 * before the data panel exists.
	 */
	public List<PackageHolder> getInMemoryPackageList() {
		if (this.m_pkgPanel == null)
			return null;
		return m_pkgPanel.getFinalPacakgesFromTree();
	}

	// Marks the dialog dirty on any text change.
	class ProcessPropertiesDocumentListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			setDirty(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setDirty(true);
		}

		public void changedUpdate(DocumentEvent e) {
			setDirty(true);
		}
	}

}
