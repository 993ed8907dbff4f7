/*
 * Builds a modal dialog that gathers what the debugger needs to start a workflow: a workflow name,
 * a start mode, and the initial process data shown as a tree. In fresh mode, the constructor
 * copies variables, parameters and packages from the editor's process model into insertion-ordered
 * maps, then turns the variable and package maps into one ProcessData. In any other mode that
 * loading is skipped and the data arrives later through setProcessData. invoke shows the dialog
 * and blocks until the Start or Cancel listener disposes it. The radio buttons set startMode,
 * which decides whether validation runs and whether the name field and tree are enabled.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.debug.utils.TypeUtils;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Implements ActionListener so both start-mode radio buttons can send their events to this
 * object's actionPerformed.
 */
public class StartWorkflowDialog implements java.awt.event.ActionListener {
	private JDialog startWFDialog = null;
	private DfWorkflowEditor editor = null;
	private JButton startWFButton, cancelBtn;
	/**
	 * Set to true only by the Start listener, and only after isInputValid passes. Cancel sets it
	 * to false, and invoke returns it once the modal dialog closes.
	 */
	private boolean startClicked = false;

	/**
	 * Any mode value other than MODE_FRESH skips loading the model, so it behaves the same as
	 * MODE_RERUN.
	 */
	public static final int MODE_FRESH = 0; // default mode
	public static final int MODE_RERUN = 1; // re-run mode

	public JComboBox initActivityCombo;

	/**
	 * Maps each package name to its declared type string. initProcessPackages fills it in model
	 * order and getProcessPackageList reads it.
	 */
	private HashMap<String, String> packageNameToTypeMap;
	private HashMap<String, IDfPrimitiveType> primitiveProcessVarToTypeMap; // primitive
																			// var
																			// names
																			// vs
																			// types
	private HashMap<String, Object> primitiveProcessVarToValueMap; // primitive
																	// var names
																	// vs values
	private HashMap<String, IDfStructuredDataType> sdtProcessVarToTypeMap; // sdt
																			// process
																			// var
																			// type
																			// map
	private HashMap<String, Map<String, Object>> sdtProcessVarToAttributeValueMap; // sdt
																					// var
																					// attributes
																					// and
																					// values
	private HashMap<String, Object> processParamToValueMap; // process parameter
															// vs its value
	private LinkedHashMap<String, IDfPrimitiveType> processParamToTypeMap; // process
																			// parameter
																			// vs
																			// its
																			// type

	private IDfSession session = null;

	private JTextField workflowNameTextF;
	private JRadioButton startManualModeBtn, startListenersBtn;
	/**
	 * In fresh mode constructInitialData builds this. isInputValid reads its packages, so it must
	 * be non-null before Start is pressed in manual mode.
	 */
	private ProcessData processData; // Process data used by the Tree. Used even
									// for Re-run

	public static final String START_WORKFLOW_MANUAL = "START_WORKFLOW_MANUAL";
	public static final String START_WORKFLOW_LISTENERS = "START_WORKFLOW_LISTENERS";
	/**
	 * Defaults to manual. In listeners mode isInputValid returns true at once without checking
	 * anything.
	 */
	private String startMode = START_WORKFLOW_MANUAL;
	private JScrollPane processDataScrollPane;

	/**
	 * Resource handles
	 */
	private static final String DF_WF_DEBUG_START_LISTENERS_FOR_ACTS_LBL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_START_LISTENERS_FOR_ACTS_LBL");
	private static final String DF_WF_DEBUG_NO_INBOUND_ACTS_LBL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_NO_INBOUND_ACTS_LBL");
	private static final String DF_WF_DEBUG_START_WF_BTN_LBL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_START_WF_BTN_LBL");
	private static final String DF_WF_DEBUG_START_LISTENERS_BTN_LBL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_START_LISTENERS_BTN_LBL");

	/**
	 * Constructor
	 * 
	 * @param editor
	 * @param session
	 * @param mode
	 */
	public StartWorkflowDialog(DfWorkflowEditor editor, IDfSession session, int mode) {
		this.editor = editor;
		this.session = session;
		this.primitiveProcessVarToTypeMap = new LinkedHashMap(); // maintain
																	// order
																	// for the
																	// var types
																	// from the
																	// BPM model
		this.primitiveProcessVarToValueMap = new LinkedHashMap();
		this.sdtProcessVarToTypeMap = new LinkedHashMap();
		this.sdtProcessVarToAttributeValueMap = new LinkedHashMap();
		this.processParamToTypeMap = new LinkedHashMap(); // maintain order for
															// the param types
															// from the BPM
															// model
		this.processParamToValueMap = new LinkedHashMap();
		this.packageNameToTypeMap = new LinkedHashMap();

		// Only fresh mode reads the process model, so in re-run mode the maps stay empty and
		// processData stays null here.
		if (mode == MODE_FRESH) {
			initProcessVariables();
			initProcessParameters();
			initProcessPackages();
			// constructInitialData reads the maps filled just above, so it must run after the init
			// calls.
			this.processData = constructInitialData();
		}
		// Runs in both modes. In re-run mode the tree is first built from a null ProcessData until
		// setProcessData replaces it.
		initDialog(processData);
	}

	public boolean invoke() {
		// pack right after setSize resizes the dialog to the form's preferred size.
		startWFDialog.setSize(new java.awt.Dimension(600, 600));
		startWFDialog.pack();
		DfWorkflowEditor.centerDialogBox(startWFDialog);
		startWFButton.requestFocus();
		// The dialog was made modal in initDialog, so this call blocks until a button listener
		// disposes it. Only then is startClicked read.
		startWFDialog.setVisible(true);
		return startClicked;
	}

	public ProcessData getProcessDataValues() {
		return this.processData;
	}

	/**
	 * Primitive variables come first, then SDT variables, each group in model order. The packages
	 * are created with no object chosen yet.
	 */
	private ProcessData constructInitialData() {
		List processPackageList = getProcessPackageList();
		List varList = new ArrayList();
		varList.addAll(getPrimitiveProcessVariablesList());
		varList.addAll(getSDTProcessVariablesList());

		return new ProcessData(processPackageList, varList);

	}

	public String getInitiateActivityName() {
		return (String) initActivityCombo.getSelectedItem();
	}

	public String getWorkflowName() {
		return workflowNameTextF.getText();
	}

	/**
	 * In manual mode it checks three things: the name is not empty, each mandatory package has an
	 * object, and each chosen object's repository type fits the package's declared type. It shows
	 * a message and returns false at the first failure.
	 */
	private boolean isInputValid() {
		if (this.startMode.equals(StartWorkflowDialog.START_WORKFLOW_LISTENERS))
			return true; // validation not needed
		String wfName = workflowNameTextF.getText();
		// Only the empty string is rejected, so a name of a single space passes.
		if (wfName == null || wfName.equals("")) {
			DfWorkflowMessageDialog
					.showMessage(
							editor.getMainFrame(),
							DfWorkflowEditor.getResourceBundle(),
							"DF_WF_DEBUG_WORKFLOW_NAME_ERROR",
							"DF_WF_INPUT_ERROR_TITLE",
							0,
							null, null, null);
			return false;
		}

		// Validate if the package type selected is correct.
		Collection allPackages = this.processData.getAllPackages();
		// Rebuilt from the current model and keyed by package name, so isMandatoryPackage can look
		// up each package in processData.
		Map pkgHolderMap = ProcessDataUtil
				.createOrderdPackageHolderMapfromProcess(editor.getProcessModel().getNewProcess());

		for (Iterator pkgIntor = allPackages.iterator(); pkgIntor.hasNext();) {
			ProcessPackage pp = (ProcessPackage) pkgIntor.next();
			String pkgName = null;
			String pkgType = null;
			try {
				pkgName = pp.getPackageName();
				pkgType = pp.getPackageType();
			} catch (DfException de) {
				de.printStackTrace();
				return false;
			}

			// check selected mandatory package are not empty
			if (isMandatoryPackage(pkgHolderMap, pkgName)) {
				try {
					// Because of short-circuit evaluation, getComponentId(0) is only called when
					// the object id is non-null.
					if (pp.getObjectId() == null || pp.getComponentId(0).isNull()) {
						DfWorkflowMessageDialog
								.showMessage(
										editor.getMainFrame(),
										DfWorkflowEditor.getResourceBundle(),
										"DF_WF_DEBUG_MANDATORY_PKG_ERROR",
										"DF_WF_INPUT_ERROR_TITLE",
										0,
										pp.getPackageName(), null, null);
						return false;
					}
				} catch (DfException de) {
					de.printStackTrace();
					return false;
				}

			}

			try {
				// Without a session the type check is skipped entirely. A DfException thrown by
				// these outer calls is printed at the outer catch, and the package counts as
				// passing.
				if (session != null && pp.getObjectId() != null && !pp.getComponentId(0).isNull()) {
					IDfPersistentObject obj = null;
					try {
						obj = session.getObject(pp.getComponentId(0));

						// Compares the type name of the chosen repository object with the
						// package's declared type string.
						boolean isValid = TypeUtils.isSelectedTypeValid(session, obj.getType().getName(), pkgType);
						if (!isValid) {
							DfWorkflowMessageDialog
									.showMessage(
											editor.getMainFrame(),
											DfWorkflowEditor.getResourceBundle(),
											"DF_WF_DEBUG_PKG_TYPE_ERROR",
											"DF_WF_INPUT_ERROR_TITLE",
											0,
											pkgName, pkgType, null);
							return false;
						}
					} catch (DfException de) {
						de.printStackTrace();
						return false;
					}
				}
			} catch (DfException dfe) {
				dfe.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Precondition: pkgName must be a key of pkgHolderMap. A missing name gives a null holder, and
	 * calling isMandatory on it throws a NullPointerException.
	 */
	private boolean isMandatoryPackage(Map pkgHolderMap, String pkgName) {
		boolean mandatory = false;
		PackageHolder pkgHolder = (PackageHolder) pkgHolderMap.get(pkgName);
		mandatory = pkgHolder.isMandatory();
		return mandatory;
	}

	/**
	 * Each SDT variable is created with a null element, then gets its defaulted attributes one by
	 * one. For example, variable "order" with attribute qty defaulting to 5 and note without a
	 * default gives assocMap {qty=5}, so only setSDTAttrValue("qty", [5]) is called.
	 */
	private List<ProcessVariable> getSDTProcessVariablesList() {
		List varList = new ArrayList();

		for (Iterator<String> it = this.sdtProcessVarToTypeMap.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			IDfStructuredDataType type = this.sdtProcessVarToTypeMap.get(name); // get
																				// the
																				// type
																				// for
																				// that
																				// var
																				// name
																				// (it's
																				// SDT
																				// type)
			Element element = null;
			ProcessVariable processVariable = null;

			try {
				processVariable = new ProcessVariable(name, type, element);
			} catch (DfException e) {
				e.printStackTrace();
				// If the constructor throws, the variable is left out of the list. A failure while
				// setting an attribute only skips that attribute.
				continue;
			}

			// Never null for a key of sdtProcessVarToTypeMap, because initProcessVariables always
			// puts into both maps together.
			Map assocMap = this.sdtProcessVarToAttributeValueMap.get(name);
			// iterate over the attributes of SDT to add default value
			for (Iterator attrIt = assocMap.keySet().iterator(); attrIt.hasNext();) {
				String attrName = (String) attrIt.next();
				Object value = assocMap.get(attrName);
				try {
					processVariable.setSDTAttrValue(attrName, new Object[] { value });
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (DfException e) {
					e.printStackTrace();
				}
			}
			varList.add(processVariable);
		}

		return varList;
	}

	private List<ProcessVariable> getPrimitiveProcessVariablesList() {
		List varList = new ArrayList();

		for (Iterator<String> it = this.primitiveProcessVarToTypeMap.keySet().iterator(); it.hasNext();) {
			String name = it.next();
			IDfPrimitiveType type = this.primitiveProcessVarToTypeMap.get(name);
			// Returns null for a variable that had no default value, since those names were never
			// added to the value map.
			Object value = this.primitiveProcessVarToValueMap.get(name);

			ProcessVariable processVariable = new ProcessVariable(name, type, value);

			varList.add(processVariable);
		}

		return varList;
	}

	/**
	 * Creates one ProcessPackage per name with its declared type, in insertion order. It returns
	 * an empty list if no packages were loaded.
	 */
	private List<ProcessPackage> getProcessPackageList() {
		List pkgList = new ArrayList();

		if (packageNameToTypeMap != null && packageNameToTypeMap.size() > 0) {
			for (Iterator<String> it = this.packageNameToTypeMap.keySet().iterator(); it.hasNext();) {
				String name = it.next();
				String type = this.packageNameToTypeMap.get(name);
				ProcessPackage pkg = new ProcessPackage(name, type);
				pkgList.add(pkg);
			}
		}
		return pkgList;
	}

	/**
	 * Keeps the holder map's order, so packages appear in the tree in the order the model defines
	 * them.
	 */
	private void initProcessPackages() {
		Map pkgHolderMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(editor.getProcessModel()
				.getNewProcess());
		if (pkgHolderMap != null) {

			for (Iterator<String> it = pkgHolderMap.keySet().iterator(); it.hasNext();) {
				String pkgName = it.next();
				PackageHolder pkgHolder = (PackageHolder) pkgHolderMap.get(pkgName);
				String type = pkgHolder.getType();

				this.packageNameToTypeMap.put(pkgName, type);
			}
		}
	}

	/**
	 * An SDT parameter is flattened into one entry per attribute, named parameter plus dot plus
	 * attribute. For example, parameter cfg with attribute timeout becomes "cfg.timeout". A value
	 * is stored only when it is non-null, so the type map can hold keys the value map lacks.
	 */
	private void initProcessParameters() {
		List processParamList = ProcessDataUtil.createProcessParameterModelsListfromProcess(editor.getProcessModel()
				.getNewProcess());
		if (processParamList != null) {
			for (Iterator it = processParamList.iterator(); it.hasNext();) {
				ProcessParameterModel paramModel = (ProcessParameterModel) it.next();
				// A structured parameter gets no entry under its own name, only under its
				// attribute names.
				if (paramModel.isStructuredDataType()) {
					IDfStructuredDataType sdt = paramModel.getStructuredType();
					IDfStructuredDataTypeAttribute[] attributes = sdt.getAttributes();
					for (IDfStructuredDataTypeAttribute attr : attributes) {
						String paramName = paramModel.getName() + "." + attr.getName();
						IDfPrimitiveType paramType = attr.getType();
						this.processParamToTypeMap.put(paramName, paramType);
						if (attr.getDefaultValue() != null)
							this.processParamToValueMap.put(paramName, attr.getDefaultValue());
					}

				}

				else {
					IDfPrimitiveType type = (IDfPrimitiveType) paramModel.getType();
					if (paramModel.getValue() != null)
						this.processParamToValueMap.put(paramModel.getName(), paramModel.getValue());
					this.processParamToTypeMap.put(paramModel.getName(), type);
				}
			}
		}
	}

	/**
	 * Sorts each model variable into either the SDT maps or the primitive maps by its type kind,
	 * keyed by variable name. A later variable with the same name overwrites an earlier one.
	 */
	private void initProcessVariables() {
		List processVariableList = ProcessDataUtil.createProcessVariableModelListFromVariableList(editor
				.getProcessModel().getNewProcess().getProcessData().getVariables());
		if (processVariableList != null) {
			for (Iterator it = processVariableList.iterator(); it.hasNext();) {
				ProcessVariableModel variableModel = (ProcessVariableModel) it.next();
				if (variableModel.isStructuredDataType()) {
					IDfStructuredDataType sdt = variableModel.getStructuredType();
					IDfStructuredDataTypeAttribute[] attributes = sdt.getAttributes();
					// A LinkedHashMap keeps the attributes in declaration order. An attribute with
					// no default value gets no entry, so nothing is set for it later.
					Map<String, Object> assocMap = new LinkedHashMap();

					for (IDfStructuredDataTypeAttribute attr : attributes) {
						String attrName = attr.getName();
						Object defaultValue = attr.getDefaultValue(); // only
																		// attributes
																		// with a
																		// default
																		// value
																		// are
																		// kept
						if (defaultValue != null)
							assocMap.put(attrName, defaultValue);
					}

					this.sdtProcessVarToTypeMap.put(variableModel.getName(), sdt);
					this.sdtProcessVarToAttributeValueMap.put(variableModel.getName(), assocMap);
				} else {
					IDfPrimitiveType type = (IDfPrimitiveType) variableModel.getType();
					this.primitiveProcessVarToTypeMap.put(variableModel.getName(), type);

					if (variableModel.getValue() != null)
						this.primitiveProcessVarToValueMap.put(variableModel.getName(), variableModel.getValue());
				}
			}
		}
	}

	/**
	 * Loads the form, wires the buttons, installs the data tree, then picks the initial start mode
	 * from the diagram's initiate activities.
	 */
	private void initDialog(ProcessData processData) {

		BPMFormCreator startWfDialogFormCreator = null;

		try {
			startWfDialogFormCreator = createStartWFDialog();
			this.startWFDialog = startWfDialogFormCreator.createDialog(editor.getMainFrame());
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.startWFDialog.setModal(true);
		this.startWFDialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		// Components are looked up by the names used in the form file, so a renamed form component
		// would make these lookups fail.
		workflowNameTextF = (JTextField) startWfDialogFormCreator.getComponent("workflowNameTextF");
		// Prefills the name field with the process name, so the empty-name check only fails if the
		// user clears it.
		workflowNameTextF.setText(editor.getProcessModel().getNewProcess().getName());
		this.startWFButton = (JButton) startWfDialogFormCreator.getComponent("startWFBtn");
		this.startWFButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				if (isInputValid()) {
					// dispose ends the modal loop, which lets invoke return and read startClicked.
					startWFDialog.dispose();
					startWFDialog.setVisible(false);
					startClicked = true;
				}
			}
		});
		this.cancelBtn = (JButton) startWfDialogFormCreator.getComponent("cancelButton");
		this.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				startWFDialog.dispose();
				startWFDialog.setVisible(false);
				startClicked = false;
			}
		});

		// If tree creation fails, an empty tree is used instead, so the scroll pane always has a
		// view. The mode actions later call setEnabled on that view.
		JTree tree = null;
		try {
			tree = DebuggerProcessDataTreeHelper.createProcessDataTree(this.session, null, null, editor, processData,
					true, true);
		} catch (DfException e) {
			e.printStackTrace();
			tree = new JTree(new Object[0]);
		}

		this.processDataScrollPane = (JScrollPane) startWfDialogFormCreator.getComponent("processDataScrollPane");
		this.processDataScrollPane.setViewportView(tree);

		startManualModeBtn = (JRadioButton) startWfDialogFormCreator.getComponent("startManual");
		// Both radio buttons report to this class's actionPerformed, which acts only on the button
		// that became selected.
		startManualModeBtn.addActionListener(this);
		startListenersBtn = (JRadioButton) startWfDialogFormCreator.getComponent("startInbound");
		startListenersBtn.addActionListener(this);

		// Values for the label text
		JLabel label = (JLabel) startWfDialogFormCreator.getComponent(("inboundInitiateActsLabel"));
		List<String> inboundInitActivities = getInboundInitiateActivities();

		// If there are no inbound activities then disable the start listeners
		// mode radio
		String labelText = null;
		// The listeners radio stays enabled only when at least one inbound initiate activity
		// exists.
		if (inboundInitActivities != null && !inboundInitActivities.isEmpty()) {
			labelText = DF_WF_DEBUG_START_LISTENERS_FOR_ACTS_LBL;
		}
		else {
			labelText = DF_WF_DEBUG_NO_INBOUND_ACTS_LBL;
			startListenersBtn.setEnabled(false);
		}

		label.setText(labelText);
		// Initial button selection. The default option is start manual mode.
		if (isManualInitiateConnected()) {
			startManualModeBtn.setSelected(true);
		} else {
			startManualModeBtn.setEnabled(false);
			startListenersBtn.setSelected(true);
			this.startListenersSelectedAction();
		}
	}

	/**
	 * Checks if the manual initiate activity is connected on the diagram
	 * 
	 * @return true if connected false otherwise
	 */
	private boolean isManualInitiateConnected() {
		// The double cast turns the model's activity list into a typed list. Only the first manual
		// initiate activity is checked, because of the break, and the result is false if there is
		// none.
		List<Activity> acts = (List<Activity>) (List) editor.getProcessModel().getNewProcess().getActivities();
		boolean manualConnected = false;

		for (Activity act : acts) {
			if (act.getActivityType() == ActivityType.INITIATE
					&& act.getPerformerConfig() instanceof DefaultInitiatePerformerConfiguration) {
				manualConnected = act.getDestFlows().size() > 0;
				break;
			}
		}

		return manualConnected;
	}

	/**
	 * Utility method to get the names of inbound initiate activities
	 * 
	 * @return a list of activity names
	 */
	private List<String> getInboundInitiateActivities() {
		// Unlike the manual check, this collects the name of every inbound initiate activity and
		// does not stop at the first.
		List<Activity> activities = (List<Activity>) (List) editor.getProcessModel().getNewProcess().getActivities();
		List<String> inboundInitActivities = new ArrayList<String>();

		for (Activity act : activities)
			if (act.getActivityType() == ActivityType.INITIATE
					&& act.getPerformerConfig() instanceof InboundInitiatePerformerConfiguration) {
				inboundInitActivities.add(act.getName());
			}
		return inboundInitActivities;
	}

	private BPMFormCreator createStartWFDialog() throws Exception {
		// Loads the form from a .jfd resource through the editor's class loader.
		return FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/debug/DebuggerDialog.jfd",
				DfWorkflowEditor.class.getClassLoader());
	}

	/**
	 * Interface method for selection events regarding different modes to use
	 * while starting the workflow
	 */
	public void actionPerformed(ActionEvent evt) {
		// Acts only when the source button is now selected, so an event that leaves the button
		// unselected changes nothing.
		if (evt.getSource() == startManualModeBtn) {
			if (startManualModeBtn.isSelected())
				startManualSelectedAction();
		} else if (evt.getSource() == startListenersBtn) {
			if (startListenersBtn.isSelected())
				startListenersSelectedAction();
		}
	}

	/**
	 * Action to be performed when user selects "start with manual initiate"
	 */
	private void startManualSelectedAction() {
		// Re-enables the name field and the tree that listeners mode disabled, and restores the
		// Start Workflow label.
		startMode = START_WORKFLOW_MANUAL;
		workflowNameTextF.setEnabled(true);
		processDataScrollPane.getViewport().getView().setEnabled(true);
		startWFButton.setText(DF_WF_DEBUG_START_WF_BTN_LBL);
		// Set button to Start Workflow
	}

	/**
	 * Action to be performed when user selects "start with listeners" mode
	 */
	private void startListenersSelectedAction() {
		// In this mode isInputValid skips all checks, so the name and process data are not
		// validated.
		startMode = START_WORKFLOW_LISTENERS;
		workflowNameTextF.setEnabled(false);
		// Disable the view inside the scroll pane, not the scroll pane itself
		processDataScrollPane.getViewport().getView().setEnabled(false);

		startWFButton.setText(DF_WF_DEBUG_START_LISTENERS_BTN_LBL);
		// Set button to Start Workflow With Listeners
	}

	/**
	 * Getter method for start workflow mode
	 * 
	 * @return the start mode
	 */
	public String getStartMode() {
		return startMode;
	}

	/**
	 * Replaces the data that isInputValid validates and rebuilds the tree, falling back to an
	 * empty tree on DfException. The new tree starts enabled even when listeners mode disabled the
	 * previous view.
	 */
	public void setProcessData(ProcessData processData) {
		this.processData = processData;
		JTree tree = null;
		try {
			tree = DebuggerProcessDataTreeHelper.createProcessDataTree(this.session, null, null, editor, processData,
					true, true);
		} catch (DfException e) {
			e.printStackTrace();
			tree = new JTree(new Object[0]);
		}

		processDataScrollPane.setViewportView(tree);
	}
}
