package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessPropertyDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FieldValuePair;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.mapper.CorrelationSetJTreeHelper;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.IUserDefinedAttributes;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.editor.panel.mapper.MappingRuleUI;
import com.seldevia.bpd.editor.panel.mapper.MappingRuleValidationException;
import com.seldevia.bpd.editor.panel.mapper.MappingStrings;
import com.seldevia.bpd.editor.panel.mapper.MergeDataMapperTree;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpd.editor.panel.mapper.SchemaJTreeHelper;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.SystemPerformerConfiguration;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;
import com.seldevia.bpm.utils.SchemaInspector;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.bps.ServiceTreeNode;
import com.seldevia.bps.mapper.ProcessDataNode;
import com.seldevia.bps.schema.SchemaConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Schema;

/**
 * Listens for vetoable changes from the service configuration panel to trigger mapper rebuilds,
 * and for property changes so it can follow activity renames.
 */
public abstract class AbstractActivityPanel extends DfObjectEditorPanel implements VetoableChangeListener,
        PropertyChangeListener {
    private ServiceConfigurationPanel m_servicePanel;

    private DataMapperPanel m_inputPanel;

    private DataMapperPanel m_outputPanel;

    private DataMapperPanel m_corrSetPanel;

    protected WizardPanel m_wizardPanel = null;

    public TreePath m_clickedPath = null;

    public JTree m_clickedTree = null;

    private ServiceDefinition serviceDefinition;

    /**
     * Static, so every new instance overwrites it with the JVM default locale and all instances
     * share the one value.
     */
    public static Locale m_locale;

    public static final String UPDATE_WIZARD_PANEL = "UPDATE_WIZARD_PANELS";

    /**
     * Errors caught while rebuilding the mapper trees; cleared at the start of each
     * updateWizardPanels run and shown together in one dialog by printRunTimeExceptions.
     */
    private List<Throwable> exceptionVect = new ArrayList<Throwable>();

    /**
     * Service configuration parameters as they stood when the wizard panels were last built; set
     * at the end of initUI and again before each rebuild started from vetoableChange.
     */
    private Map executedConfig;

    /**
     * True right after a load or a getServiceDefinition call, so the next rebuild takes mapping
     * rules and schema configs from serviceDefinition. updateWizardPanels clears it, so later
     * rebuilds take them from the live mapper panels and keep edits not yet saved.
     */
    private boolean initialRun = true;

    Cursor cursor;

    /**
     * Copy of the configuration parameters taken by loadObject; isServiceDefinationChanged
     * compares the current panel values against it.
     */
    private Map<String, String> loadedSCMap;

    /**
     * Write options offered for a mapping target; getTargetWriteOptionForInputPanel and
     * getTargetWriteOptionForOutputPanel hand arrays of these to the mapper panels.
     */
    public static final int TARGET_WRITE_OPT_OVERWRITE = 0;

    public static final int TARGET_WRITE_OPT_INSERT_AFTER = 1;

    public static final int TARGET_WRITE_OPT_INSERT_BEFORE = 2;

    /**
     * Refreshed from the session configuration by isPreRepeatAttrSupport(); when true, the ALL
     * markers are cut from tree full names and the flag is passed to every DataMapperPanel.
     */
    private boolean isPreRepeatAttrSupport = false;

    /**
     * Set by initUI from getExecSubTypeFromActivity; it decides card order, which tree of a pair
     * goes on which side, and whether a correlation set panel is built.
     */
    private int execType = 0;

    private JPopupMenu m_popup = null;

    /**
     * Mouse listener that opens m_popup on the mapper trees; it receives the current input and
     * output panels at the end of each rebuild.
     */
    private MappingTreePopupTrigger mappingTreePopupTrigger;

    /**
     * Process packages, read in initUI when a process model exists and cleared by destroy.
     */
    public OrderedHashtable pkgs;

    /**
     * Flag read by isModified; setModified also mirrors it into the inherited m_dirty.
     */
    private Boolean modified = false;

    /**
     * Schema configs read from the loaded definition in initUI; the first rebuild applies them to
     * the trees, and addConditiionalNodes receives them on every rebuild.
     */
    private SchemaConfig[] inputSchemaConfigList = null;

    private SchemaConfig[] outputSchemaConfigList = null;

    private AbstractActivityPanel instance = null;

    // This is the set of process level variables, process level packages and process level parameters
    private DfEditorWorkflowProcess process;

    private String activityName;

    private IActivity activityModel;

    /**
     * Created on demand by the deprecated getActivityModel and refreshed from activityModel on
     * each call.
     */
    private DfActivityModel oldActivityModel = null;

    private ServiceDefinition savedSD;

    public AbstractActivityPanel() {
        super();
        // Find out the locale
        m_locale = Locale.getDefault();
        instance = this;
    }

    /**
     * Builds the wizard for the current activity. It must run after serviceDefinition is set, as
     * both loadObject variants do, because it reads the definition's config parameters and
     * schemas; the mapper cards themselves are produced by the updateWizardPanels call near the
     * end.
     */
    protected void initUI() {
        execType = getExecSubTypeFromActivity(getEditor().getCurrentObject().getActivityAdapter());

        // A LinkedHashMap copy keeps the definition's parameter order and gives the configuration
        // panel a map of its own. The copy is taken before loadObject runs correctEmptyConfig, so
        // null values reach the panel as they are.
        Map tmpMap = new LinkedHashMap();
        tmpMap.putAll(serviceDefinition.getConfigParams());

        m_servicePanel = getServiceConfigurationPanel(tmpMap, getEditor().isReadOnly());
        ArrayList dataMapperPanels = new ArrayList();
        dataMapperPanels.add(m_servicePanel);
        // The service card title comes from getTitle only when the subclass returned a
        // configuration panel.
        String serviceDefTitle = m_servicePanel != null ? getTitle() : "";
        String inputTitle = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_MSG");
        String outputTitle = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_OUTPUT_MSG");
        String correlationsetTitle = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_CORRELATIONSET_MSG");

        String[] types = null;
        if (getEditor().getWorkflowEditor().getProcessModel() != null) {
            pkgs = (OrderedHashtable) getEditor().getWorkflowEditor().getProcessModel().getProcessPackages();
        }

        // On the first load m_inputPanel and m_outputPanel are still null here; updateWizardPanels
        // later passes the built panels to the trigger through setPanels.
        mappingTreePopupTrigger = new MappingTreePopupTrigger(getEditor().getWorkflowEditor(), serviceDefinition,
                m_inputPanel, m_outputPanel, execType);
        m_popup = mappingTreePopupTrigger.getPopupMenu();

        // Card order follows the data flow: outbound shows service, input, output; the inbound
        // types put output first, and the inbound step adds the correlation set card. For sub-type
        // 3 no branch runs, so only the service panel is listed and types stays null.
        if (execType == 0) {
            dataMapperPanels.add(m_inputPanel);
            dataMapperPanels.add(m_outputPanel);
            types = new String[] { serviceDefTitle, inputTitle, outputTitle };
        }
        else if (execType == 2) {
            dataMapperPanels.add(m_outputPanel);
            dataMapperPanels.add(m_inputPanel);
            types = new String[] { serviceDefTitle, outputTitle, inputTitle };
        }
        else if (execType == 1) {
            dataMapperPanels.add(m_outputPanel);
            dataMapperPanels.add(m_inputPanel);
            dataMapperPanels.add(m_corrSetPanel);
            types = new String[] { serviceDefTitle, outputTitle, inputTitle, correlationsetTitle };
        }
        // The mapper panels listed here may still be null; updateWizardPanels removes the wizard's
        // mapper cards and adds the newly built panels.
        try {
            m_wizardPanel = new WizardPanel(dataMapperPanels, types, this);
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Registering here lets the service panel's UPDATE_WIZARD_PANEL event reach vetoableChange
        // and rebuild the mappers.
        if (m_servicePanel != null)
            m_servicePanel.addVetoableChangeListener(this);

        // Initialize the schema config list.
        if (serviceDefinition != null) {
            // Cached before updateWizardPanels runs, which can replace serviceDefinition through
            // upliftMappingRules. A failure leaves the lists null, and then no schemas are applied
            // on the first build.
            try {
                inputSchemaConfigList = serviceDefinition.getInputSchemas();
                outputSchemaConfigList = serviceDefinition.getOutputSchemas();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateWizardPanels();
        // Records the configuration the panels were just built from.
        setExecutedConfigFromServicePanel(m_servicePanel);

        setLayout(new BorderLayout());

        this.add("Center", m_wizardPanel);

    }

    // 0: outbound, 1: inbound step, 2: inbound initiate, 3: default initiate
    private int getExecSubTypeFromActivity(IActivity activity) {
        // A null or any other performer configuration yields 0, the outbound case. The instanceof
        // tests run in this order, so a class that passes more than one test takes the first
        // match.
        PerformerConfiguration peformerConfig = activity.getPerformerConfig();
        if (peformerConfig instanceof InboundInitiatePerformerConfiguration) {
            return 2;
        }
        else if (peformerConfig instanceof InboundStepPerformerConfiguration) {
            return 1;
        }
        else if (peformerConfig instanceof DefaultInitiatePerformerConfiguration) {
            return 3;
        }
        else {
            return 0;
        }
    }

    public IActivity getActivity() {
        return activityModel;
    }

    /**
     * Returns an empty string for activity templates, when the editor has no current process
     * model, or when that model has no new-style process.
     */
    public String getTargetNameSpaceURI() {
        if (this.isActivityTemplate()) {
            return "";
        }
        DfEditorWorkflowProcess dfmodel = this.getEditor().getWorkflowEditor().getCurrentProcessModel();
        if (dfmodel != null) {
            com.seldevia.bpm.model.process.Process newProcess = dfmodel.getNewProcess();
            if (newProcess != null) {
                return newProcess.getWebServiceTargetNamespace();
            }
            else {
                return "";
            }
        }
        else {
            return "";
        }
    }

    /**
     * Null until init has set the activity model.
     */
    public ServiceDefinition getActivityServieDefinition() {
        if (activityModel != null) {
            return PerformerUtil.getServiceDefintion(activityModel);
        }
        return null;
    }

    /**
     * Does nothing before init has set the activity model.
     */
    public void setActivityServiceDefinition(ServiceDefinition sd) {
        if (activityModel != null) {
            PerformerUtil.setServiceDefintion(activityModel, sd);
        }
    }

    /**
     * Builds correlation set models fresh from the process on each call, resolving them against
     * the process variables; it requires a process model with a new-style process.
     */
    public List<CorrelationSetModel> getCorrelationSets() {
        com.seldevia.bpm.model.process.Process newProcess = this.getEditor().getWorkflowEditor()
                .getProcessModel().getNewProcess();
        return DfProcessPropertyDialog.createCorrelationSetModelListFromCorrelationSetList(newProcess
                .getProcessData(), newProcess.getCorrelationSets(), ProcessDataUtil
                .createProcessVariableModelListFromVariableList(newProcess.getProcessData().getVariables()));
    }

    /**
     * Joins the messages of the collected exceptions, one per line, skipping null messages; if
     * every message is null it falls back to the generic validation-failed text. The wizard is
     * repainted in any case, and the method returns null, so the caller's merged message list
     * receives nothing from here.
     */
    private List<String> printRunTimeExceptions() {
        // If we have any exceptions from mapping rule builds, show them
        if ((exceptionVect != null) && (exceptionVect.size() > 0)) {
            int jj = 0;
            String errAllTempStr = "";
            List<String> errList = new ArrayList<String>();
            String errInputMsgs = "";
            for (; jj < exceptionVect.size(); jj++) {
                errInputMsgs = exceptionVect.get(jj).getMessage();
                errList.add(errInputMsgs);
                if (errInputMsgs != null) {
                    errAllTempStr = errAllTempStr + errInputMsgs;
                    errAllTempStr += "\n";
                }
            }
            if (errAllTempStr.length() == 0) {
                errAllTempStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_FAILED");
            }
            String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
            JOptionPane.showMessageDialog(this.getEditor().getWindow(), errAllTempStr, tempStr,
                    JOptionPane.ERROR_MESSAGE);
        }
        m_wizardPanel.repaint();
        return null;
    }

    /**
     * Empty by default; subclasses return filters applied when the process-data tree is built.
     * getPackageJTree uses this input filter when process data is the source side and the output
     * filter otherwise.
     */
    protected String[] getInputPackageDisplayFilter() {
        return new String[] {};
    }

    protected String[] getOutputPackageDisplayFilter() {
        return new String[] {};
    }

    /**
     * Outbound is sub-type 0; every other sub-type counts as inbound for the side choices in
     * updateWizardPanels.
     */
    protected boolean isExecSubTypeOutBound() {
        return execType == 0;
    }

    protected boolean isExecSubTypeInboundInitiate() {
        return execType == 2;
    }

    /**
     * Rebuilds the input, output and, for inbound step activities, correlation set mapper panels
     * from scratch. Each card pairs a process-data tree from getPackageJTree with a service tree
     * from the subclass, and both go through the same pipeline: strip index-zero nodes on one
     * side, merge rules, add user-defined nodes, attach schema elements, add conditional nodes,
     * merge again. Outbound puts process data left on the input card and right on the output card;
     * inbound swaps both.
     */
    public void updateWizardPanels() {
        JTree inputTree = null;

        // Temp variable for debugging
        int iRebuildOnlyOneDrnaTree = 0;
        // Cleared first so that only this run's errors are reported.
        exceptionVect.clear();
        if (serviceDefinition == null) {
            return;
        }
        // Runs before any tree is built so every later read of serviceDefinition sees the
        // rewritten rule paths.
        upliftMappingRules();
        try {
            // Reload the required JTree
            inputTree = getPackageJTree(isExecSubTypeOutBound());
            // Index-zero entries are removed from whichever tree of a pair ends up on the right
            // side; the process-data input tree is on the right for inbound activities.
            if (!isExecSubTypeOutBound()) {
                DataMapperPanel.removeAllIndexWithIndexZero(inputTree);
            }
            // Need to merge the mapping rules into the tree;
            try {
                // Stored rules on the first run, the live panel's rules afterwards, so edits made
                // before a configuration change are kept; getMappingRules returns an empty array
                // for a missing panel.
                MappingRule[] copyRules = serviceDefinition.getInputMsgCopyRules();
                if (!initialRun && this.m_inputPanel != null) {
                    // get it from current in-memory m_inputPanel
                    copyRules = this.getMappingRules(m_inputPanel);
                }

                // The orientation marks which side this tree takes in the pair: left-to-right for
                // the left tree, right-to-left for the right one, consistently for all four trees
                // built here.
                inputTree = MergeDataMapperTree.mergeTree(inputTree, getNewStyleMappingRules(copyRules),
                        !isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                                : ComponentOrientation.LEFT_TO_RIGHT);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }

            // add the user defined nodes to the tree.
            inputTree = addUserDefinedParamIfAny(inputTree, serviceDefinition.getUserDefinedInputTreeNodes(),
                    serviceDefinition.getInputMsgCopyRules());

            // Schema configs also come from the live panel after the first run, so schemas the
            // user attached are kept; the conditional step below still receives the cached lists.
            SchemaConfig[] schemaConfigList = inputSchemaConfigList;
            if (!initialRun && this.m_inputPanel != null) {
                // get it from current in-memory m_inputPanel
                schemaConfigList = convertSchemaConfigListToSchemaConfigArray(getSchemaConfigsFromPanel(m_inputPanel));
            }
            inputTree = addUserAssignedSchemaToTree(inputTree, schemaConfigList);
            // getFroms is true for outbound because this tree is then the source side, whose rule
            // strings are the from-paths.
            inputTree = addConditiionalNodes(inputTree, serviceDefinition.getInputMsgCopyRules(),
                    isExecSubTypeOutBound(), inputSchemaConfigList);
            if (!isExecSubTypeOutBound()) {
                DataMapperPanel.removeAllIndexWithIndexZero(inputTree);
            }
            // Need to merge the mapping rules into the tree;
            try {
                // The second merge always uses the stored rules, not the live ones, and runs after
                // the conditional and schema nodes exist; failures in it are dropped without a
                // report.
                inputTree = MergeDataMapperTree.mergeTree(inputTree, getNewStyleMappingRules(serviceDefinition
                        .getInputMsgCopyRules()),
                        isExecSubTypeOutBound() ? ComponentOrientation.LEFT_TO_RIGHT
                                : ComponentOrientation.RIGHT_TO_LEFT);
            }
            catch (Exception e2) {
            }
            if (inputTree != null)
                inputTree.setShowsRootHandles(true);
        }

        catch (Exception e) {
            // Any failure in this pipeline is kept for the end-of-run dialog; inputTree may then
            // be partly built or null.
            exceptionVect.add(e);

        }

        JTree inputTree2 = null;
        try {
            // The subclass tree gets the shared popup and mouse listener before its rules are
            // merged.
            inputTree2 = decoratePopup(getInputJTree());
            // Need to add user define nodes based on the mapping rule.
            if (inputTree2 != null) {
                // This service tree is on the right for outbound, so it is the one stripped of
                // index-zero nodes in that case.
                if (isExecSubTypeOutBound()) {
                    DataMapperPanel.removeAllIndexWithIndexZero(inputTree2);
                }
                // Need to merge the mapping rules into the tree;
                try {
                    MappingRule[] copyRules = serviceDefinition.getInputMsgCopyRules();
                    if (!initialRun && this.m_inputPanel != null) {
                        // get it from current in-memory m_inputPanel
                        copyRules = this.getMappingRules(m_inputPanel);
                    }
                    inputTree2 = MergeDataMapperTree.mergeTree(inputTree2, getNewStyleMappingRules(copyRules),
                            isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                                    : ComponentOrientation.LEFT_TO_RIGHT);
                }
                catch (Exception e1) {
                }

                // add the user defined nodes to the tree.
                inputTree2 = addUserDefinedParamIfAny(inputTree2, serviceDefinition.getUserDefinedInputTreeNodes(),
                        serviceDefinition.getInputMsgCopyRules());

                SchemaConfig[] schemaConfigList = inputSchemaConfigList;
                if (!initialRun && this.m_inputPanel != null) {
                    // get it from current in-memory m_inputPanel
                    schemaConfigList = convertSchemaConfigListToSchemaConfigArray(getSchemaConfigsFromPanel(m_inputPanel));
                }
                inputTree2 = addUserAssignedSchemaToTree(inputTree2, schemaConfigList);
                inputTree2 = addConditiionalNodes(inputTree2, serviceDefinition.getInputMsgCopyRules(),
                        !isExecSubTypeOutBound(), inputSchemaConfigList);
                if (isExecSubTypeOutBound()) {
                    DataMapperPanel.removeAllIndexWithIndexZero(inputTree2);
                }
                // Need to merge the mapping rules into the tree;
                try {
                    inputTree2 = MergeDataMapperTree.mergeTree(inputTree2, getNewStyleMappingRules(serviceDefinition
                            .getInputMsgCopyRules()), isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                            : ComponentOrientation.LEFT_TO_RIGHT);
                }
                catch (Exception e2) {
                }

                // Expanding row 0 shows the root's children; reload makes the model fire a
                // structure change so the view picks up the nodes added above.
                inputTree2.expandRow(0);
                inputTree2.setShowsRootHandles(true);
                ((DefaultTreeModel) inputTree2.getModel()).reload();
            }
        }
        catch (Throwable t1) {
            // Throwable is caught so that errors in subclass tree code do not end the rebuild; the
            // tree may then be null and the input panel is dropped below.
            t1.printStackTrace();
            exceptionVect.add(t1);
        }

        // now we have input tree and 2nd input tree

        if (inputTree2 != null && inputTree != null) {
            JTree leftTree = null;
            JTree rightTree = null;

            if (isExecSubTypeOutBound()) {
                leftTree = inputTree;
                rightTree = inputTree2;
            }
            else {
                leftTree = inputTree2;
                rightTree = inputTree;
            }
            // The three constructor calls differ only in their rules: stored rules on the first
            // run, the live panel's rules afterwards. Outbound gets the input-panel write options,
            // overwrite only by default, and inbound the output-panel options with overwrite,
            // insert after and insert before.
            if (initialRun) {
                m_inputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                        leftTree, rightTree, getNewStyleMappingRules(serviceDefinition
                                .getInputMsgCopyRules()), getEditor().isReadOnly(), m_wizardPanel
                                .getErrorArea(),
                        isExecSubTypeOutBound() ? getTargetWriteOptionForInputPanel()
                                : getTargetWriteOptionForOutputPanel(), isPreRepeatAttrSupport, this,
                        !isActivityTemplate());
            }
            else {
                if (!initialRun && this.m_inputPanel != null) {
                    MappingRule[] copyRules = this.getMappingRules(m_inputPanel);
                    m_inputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                            leftTree, rightTree, getNewStyleMappingRules(copyRules), getEditor()
                                    .isReadOnly(), m_wizardPanel.getErrorArea(),
                            isExecSubTypeOutBound() ? getTargetWriteOptionForInputPanel()
                                    : getTargetWriteOptionForOutputPanel(), isPreRepeatAttrSupport, this,
                            !isActivityTemplate());

                }
                else {

                    // Reached when an earlier run left no input panel; the stored rules are used
                    // then.
                    m_inputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                            leftTree, rightTree, getNewStyleMappingRules(serviceDefinition
                                    .getInputMsgCopyRules()), getEditor().isReadOnly(), m_wizardPanel
                                    .getErrorArea(),
                            isExecSubTypeOutBound() ? getTargetWriteOptionForInputPanel()
                                    : getTargetWriteOptionForOutputPanel(), isPreRepeatAttrSupport, this,
                            !isActivityTemplate());

                }

            }
            // add panel for correlation set
            IActivity activityAdapter = getEditor().getCurrentObject().getActivityAdapter();
            // Only an inbound step activity, sub-type 1, gets a correlation set mapper.
            if (activityAdapter != null) {
                int subType = getExecSubTypeFromActivity(activityAdapter);
                if (subType == 1) {
                    List correlationSets = null;
                    try {
                        // Each model is cloned through deepClone, which returns null for an empty
                        // list; the correlation panel then works on the copies rather than the
                        // process's list.
                        List tmpCorrelationSets = getEditor().getWorkflowEditor().getProcessModel()
                                .getNewProcess().getCorrelationSets();
                        List variablesList = getEditor().getWorkflowEditor().getProcessModel()
                                .getNewProcess().getProcessData().getVariables();
                        correlationSets = deepClone(DfProcessPropertyDialog
                                .createCorrelationSetModelListFromCorrelationSetList(getEditor()
                                        .getWorkflowEditor().getProcessModel().getNewProcess()
                                        .getProcessData(), tmpCorrelationSets, ProcessDataUtil
                                        .createProcessVariableModelListFromVariableList(variablesList)));
                    }
                    catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                    }

                    if (correlationSets != null && !correlationSets.isEmpty() && inputTree2 != null) {
                        // Chosen before the label is inserted at index 0: the first correlation
                        // rule that names a set decides which set's tree is shown, and the result
                        // is null when that set is not found.
                        CorrelationSetModel csModel = findUsedCorrelationSetModel(serviceDefinition
                                .getCorrelationMsgCopyRules(), correlationSets);
                        JTree[] csTree = { CorrelationSetJTreeHelper
                                .createCorrelationSetJTree(csModel) };
                        // The list now mixes a label String at index 0 with models, which is why
                        // getCorrelationSetModelByName skips entries that are not models.
                        correlationSets.add(0, DfWorkflowEditor
                                .getResourceString("DF_WF_MAPPER_CORRSET_SELECTONE_LABEL"));

                        // The correlation panel gets its own copy of the service input tree, with
                        // no listeners or popup attached, so its node changes do not appear in the
                        // input panel.
                        JTree[] input2Cloned = { deepCopyTree(inputTree2) };

                        try {
                            MappingRule[] copyRules = serviceDefinition.getCorrelationMsgCopyRules();
                            if (!initialRun && this.m_corrSetPanel != null) {
                                copyRules = this.getMappingRules(m_corrSetPanel);
                            }
                            input2Cloned[0] = MergeDataMapperTree.mergeTree(input2Cloned[0], this
                                    .getNewStyleMappingRules(copyRules),
                                    isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                                            : ComponentOrientation.LEFT_TO_RIGHT);
                        }
                        catch (Exception e2) {
                        }
                        // The correlation set tree is display-only.
                        csTree[0].setEnabled(false);
                        final JTree masterTree = inputTree2;
                        final ArrayList finalCorrelationSets = (ArrayList) correlationSets;

                        // When the input tree's structure changes, the correlation panel is
                        // synchronised with a fresh copy of the current input panel's source tree;
                        // the other tree events are ignored.
                        inputTree2.getModel().addTreeModelListener(new TreeModelListener() {

                            public void treeNodesChanged(TreeModelEvent e) {
                            }

                            public void treeNodesInserted(TreeModelEvent e) {
                            }

                            public void treeNodesRemoved(TreeModelEvent e) {
                            }

                            public void treeStructureChanged(TreeModelEvent e) {
                                // Synchronize the correlation set panel with the input source tree
                                MappingRule[] correlationRules = getMappingRules(m_corrSetPanel);
                                m_corrSetPanel.synchWithMasterTree(deepCopyTree(m_inputPanel.getSrcTree()));
                            }

                        });
                        // Since they are isomorphic trees, only need to
                        // expand one
                        if (csTree[0] != null) {
                            input2Cloned[0].expandRow(0);
                            input2Cloned[0].setShowsRootHandles(true);
                            ((DefaultTreeModel) input2Cloned[0].getModel()).reload();
                        }

                        // As with the input card, the first run uses the stored correlation rules
                        // and later runs the live ones, converted from dotted to slash paths by
                        // formatCorrelationStrings. The correlation card always gets the
                        // input-panel write options.
                        if (initialRun) {
                            m_corrSetPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor()
                                    .getProcessModel(), input2Cloned[0], csTree[0],
                                    getNewStyleMappingRules(serviceDefinition
                                            .getCorrelationMsgCopyRules()), getEditor().isReadOnly(),
                                    m_wizardPanel.getErrorArea(),
                                    getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport, this,
                                    true, correlationSets);
                        }
                        else {
                            if (!initialRun && this.m_corrSetPanel != null) {
                                MappingRule[] copyRules = this.getMappingRules(m_corrSetPanel);
                                m_corrSetPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor()
                                        .getProcessModel(), input2Cloned[0], csTree[0],
                                        getNewStyleMappingRules(formatCorrelationStrings(copyRules)),
                                        getEditor().isReadOnly(), m_wizardPanel.getErrorArea(),
                                        getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport,
                                        this, true, correlationSets);
                            }
                            else {
                                m_corrSetPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor()
                                        .getProcessModel(), input2Cloned[0], csTree[0],
                                        getNewStyleMappingRules(serviceDefinition
                                                .getCorrelationMsgCopyRules()), getEditor().isReadOnly(),
                                        m_wizardPanel.getErrorArea(),
                                        getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport,
                                        this, true, correlationSets);
                            }
                        }

                    }
                }
            }

        }

        else {
            m_inputPanel = null;
        }

        // rebuild the output panel
        JTree outputTree = null;
        /* START output panel */

        outputTree = getPackageJTree(!isExecSubTypeOutBound());

        // The process-data tree is on the right for outbound here, so it is the one stripped.
        if (isExecSubTypeOutBound()) {
            DataMapperPanel.removeAllIndexWithIndexZero(outputTree);
        }

        // Need to merge the mapping rules into the tree;
        try {

            // Unlike the input card, the first merge shares a try block with the later steps, so a
            // failure in it skips the user-defined, schema and conditional nodes and is reported
            // as a rebuild error.
            MappingRule[] copyRules = serviceDefinition.getOutputMsgCopyRules();
            if (!initialRun && this.m_outputPanel != null) {
                // get it from current in-memory m_outputPanel
                copyRules = this.getMappingRules(m_outputPanel);
            }

            outputTree = MergeDataMapperTree.mergeTree(outputTree, getNewStyleMappingRules(copyRules),
                    isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                            : ComponentOrientation.LEFT_TO_RIGHT);
            // add the user defined nodes to the tree.
            outputTree = addUserDefinedParamIfAny(outputTree, serviceDefinition.getUserDefinedOutputTreeNodes(),
                    serviceDefinition.getOutputMsgCopyRules());

            SchemaConfig[] schemaConfigList = outputSchemaConfigList;
            if (!initialRun && this.m_outputPanel != null) {
                // get it from current in-memory m_outputPanel
                schemaConfigList = convertSchemaConfigListToSchemaConfigArray(getSchemaConfigsFromPanel(m_outputPanel));
            }
            outputTree = addUserAssignedSchemaToTree(outputTree, schemaConfigList);
            outputTree = addConditiionalNodes(outputTree, serviceDefinition.getOutputMsgCopyRules(),
                    !isExecSubTypeOutBound(), outputSchemaConfigList);
            if (isExecSubTypeOutBound()) {
                DataMapperPanel.removeAllIndexWithIndexZero(outputTree);
            }
            // Need to merge the mapping rules into the tree;
            try {
                outputTree = MergeDataMapperTree.mergeTree(outputTree, this
                        .getNewStyleMappingRules(serviceDefinition.getOutputMsgCopyRules()),
                        isExecSubTypeOutBound() ? ComponentOrientation.RIGHT_TO_LEFT
                                : ComponentOrientation.LEFT_TO_RIGHT);
            }
            catch (Exception e2) {
            }
            if (outputTree != null)
                outputTree.setShowsRootHandles(true);
        }
        catch (Exception e) {
            // Collected for the error dialog; outputTree may be partly built or null.
            exceptionVect.add(e);
        }
        /* END output panel */

        JTree outputTree2 = null;
        try {
            // Same pipeline as for the service input tree, with the sides reversed: this service
            // output tree is the left source for outbound.
            outputTree2 = decoratePopup(getOutputJTree());
            // Need to add user define nodes based on the mapping rule.
            if (outputTree2 != null) {
                if (!isExecSubTypeOutBound()) {
                    DataMapperPanel.removeAllIndexWithIndexZero(outputTree2);
                }
                // Need to merge the mapping rules into the tree;
                try {
                    MappingRule[] copyRules = serviceDefinition.getOutputMsgCopyRules();
                    if (!initialRun && this.m_outputPanel != null) {
                        // get it from current in-memory m_outputPanel
                        copyRules = this.getMappingRules(m_outputPanel);
                    }
                    outputTree2 = MergeDataMapperTree.mergeTree(outputTree2, getNewStyleMappingRules(copyRules),
                            isExecSubTypeOutBound() ? ComponentOrientation.LEFT_TO_RIGHT
                                    : ComponentOrientation.RIGHT_TO_LEFT);

                }
                catch (Exception e1) {
                }

                // add the user defined nodes to the tree.
                outputTree2 = addUserDefinedParamIfAny(outputTree2, serviceDefinition
                        .getUserDefinedOutputTreeNodes(), serviceDefinition.getOutputMsgCopyRules());
                SchemaConfig[] schemaConfigList = outputSchemaConfigList;
                if (!initialRun && this.m_outputPanel != null) {
                    // get it from current in-memory m_outputPanel
                    schemaConfigList = convertSchemaConfigListToSchemaConfigArray(getSchemaConfigsFromPanel(m_outputPanel));
                }
                outputTree2 = addUserAssignedSchemaToTree(outputTree2, schemaConfigList);
                outputTree2 = addConditiionalNodes(outputTree2, serviceDefinition.getOutputMsgCopyRules(),
                        isExecSubTypeOutBound(), outputSchemaConfigList);
                if (!isExecSubTypeOutBound()) {
                    DataMapperPanel.removeAllIndexWithIndexZero(outputTree2);
                }
                // Need to merge the mapping rules into the tree;
                try {
                    outputTree2 = MergeDataMapperTree.mergeTree(outputTree2, getNewStyleMappingRules(serviceDefinition
                            .getOutputMsgCopyRules()), isExecSubTypeOutBound() ? ComponentOrientation.LEFT_TO_RIGHT
                            : ComponentOrientation.RIGHT_TO_LEFT);
                }
                catch (Exception e2) {
                }
                outputTree2.expandRow(0);
                outputTree2.setShowsRootHandles(true);
                ((DefaultTreeModel) outputTree2.getModel()).reload();
            }
        }
        catch (Throwable t1) {
            t1.printStackTrace();
            exceptionVect.add(t1);
        }

        // Now set up the output panel

        if (outputTree2 != null && outputTree != null) {
            JTree leftTree = null;
            JTree rightTree = null;

            if (isExecSubTypeOutBound()) {
                leftTree = outputTree2;
                rightTree = outputTree;
            }
            else {
                rightTree = outputTree2;
                leftTree = outputTree;
            }

            if (initialRun) {
                m_outputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                        leftTree, rightTree, getNewStyleMappingRules(serviceDefinition
                                .getOutputMsgCopyRules()), getEditor().isReadOnly(), m_wizardPanel
                                .getErrorArea(),
                        isExecSubTypeOutBound() ? getTargetWriteOptionForOutputPanel()
                                : getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport, this,
                        !isActivityTemplate());

            }
            else {
                if (!initialRun && this.m_outputPanel != null) {
                    MappingRule[] copyRules = this.getMappingRules(m_outputPanel);
                    m_outputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                            leftTree, rightTree, getNewStyleMappingRules(copyRules), getEditor()
                                    .isReadOnly(), m_wizardPanel.getErrorArea(),
                            isExecSubTypeOutBound() ? getTargetWriteOptionForOutputPanel()
                                    : getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport, this,
                            !isActivityTemplate());
                }
                else {
                    m_outputPanel = new DataMapperPanel(this.getEditor().getWorkflowEditor().getProcessModel(),
                            leftTree, rightTree, getNewStyleMappingRules(serviceDefinition
                                    .getOutputMsgCopyRules()), getEditor().isReadOnly(), m_wizardPanel
                                    .getErrorArea(),
                            isExecSubTypeOutBound() ? getTargetWriteOptionForOutputPanel()
                                    : getTargetWriteOptionForInputPanel(), isPreRepeatAttrSupport, this,
                            !isActivityTemplate());
                }
            }

        }

        else {
            m_outputPanel = null;
        }

        if (iRebuildOnlyOneDrnaTree != 0) {
            m_inputPanel = null;
            m_outputPanel = null;
            m_corrSetPanel = null;
        }

        // Rebuild the wizard panel cards
        if (m_wizardPanel != null) {
            // Old mapper cards are removed before the new panels are added. The correlation card
            // is added only when such a panel exists, and m_corrSetPanel keeps any panel from an
            // earlier run.
            m_wizardPanel.removeDataMappers();
            m_wizardPanel.addLayoutComponent(m_inputPanel, "card1");
            m_wizardPanel.addLayoutComponent(m_outputPanel, "card2");
            if (m_corrSetPanel != null) {
                m_wizardPanel.addLayoutComponent(m_corrSetPanel, "card3");
            }
        }

        m_wizardPanel.repaint();

        // From now on, rebuilds read rules and schema configs from the live panels.
        initialRun = false;

        // hand the new panels to the popup trigger
        mappingTreePopupTrigger.setPanels(this.m_inputPanel, this.m_outputPanel);
        // If we have errors for the map panels, show them
        showMappingErrorsIfAny();
    }

    /**
     * Rewrites the stored rule paths so that repeating package attributes referenced without an
     * index get [0], then round-trips a new definition through ServiceDefinitionDAO and replaces
     * serviceDefinition with the reloaded copy. Nothing changes when both the input and output
     * rule lists are empty, even if correlation rules exist, or when saving throws
     * ServiceDefinitionConfigError.
     */
    private void upliftMappingRules() {
        try {
            if (serviceDefinition == null) {
                return;
            }
            MappingRule[] inputMappingRules = serviceDefinition.getInputMsgCopyRules();
            MappingRule[] outputMappingRules = serviceDefinition.getOutputMsgCopyRules();
            MappingRule[] correlationRules = serviceDefinition.getCorrelationMsgCopyRules();
            if ((inputMappingRules == null || inputMappingRules.length == 0)
                    && (outputMappingRules == null || outputMappingRules.length == 0)) {
                return;
            }
            // process the input copy mapping rules.
            updateMappingRules(inputMappingRules);
            updateMappingRules(outputMappingRules);
            updateMappingRules(correlationRules);
            // The new definition passes null for the type-parameter map and for both schema-config
            // arguments; initUI has already cached the schema configs before this runs from there.
            ServiceDefinition sdef = new ServiceDefinition(serviceDefinition.getName(), serviceDefinition
                    .getRuntimeModuleName(), serviceDefinition.getDesignModuleName(), serviceDefinition
                    .getConfigParams(), null, inputMappingRules, outputMappingRules, correlationRules,
                    serviceDefinition.getUserDefinedInputTreeNodes(), serviceDefinition
                            .getUserDefinedOutputTreeNodes(), null, null);

            // Save the converted definition and load it back
            ServiceDefinitionDAO sdDAO = new ServiceDefinitionDAO();

            ByteArrayOutputStream javaStream = new ByteArrayOutputStream();

            sdDAO.save(sdef, javaStream);

            // If loading throws ServiceDefinitionConfigError, the helper returns null and
            // serviceDefinition becomes null.
            serviceDefinition = AbstractActivityPanel
                    .getServiceDefinition(new ByteArrayInputStream(javaStream.toByteArray()));
        }
        catch (ServiceDefinitionConfigError e) {
        }
    }

    /**
     * ByteArrayInputStream.reset returns to the mark, which is the start unless marked, so the
     * stream is rewound before and after the load and can be read again. A load error yields null.
     */
    private static ServiceDefinition getServiceDefinition(ByteArrayInputStream inStream) {
        if (inStream == null)
            return null;
        ServiceDefinitionDAO serviceDAO = new ServiceDefinitionDAO();
        ServiceDefinition serviceDef = null;
        try {
            inStream.reset();
            serviceDef = serviceDAO.load(inStream);
            inStream.reset();

        }
        catch (ServiceDefinitionConfigError sdce2) {
            try {
                inStream.reset();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
        finally {
            try {
                inStream.reset();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return serviceDef;

    }

    /**
     * Replaces each rule in place in the given array, so the caller's array holds the rewritten
     * rules afterwards. The from strings are rewritten inside the array returned by getFrom, so
     * every rule must have a non-null from array.
     */
    private void updateMappingRules(MappingRule[] mappingRules) {
        if (mappingRules == null || mappingRules.length == 0) {
            return;
        }
        for (int i = 0; i < mappingRules.length; i++) {
            MappingRule mr = mappingRules[i];
            String to = mr.getTo();
            to = restoreFirstIndexForRepeatingWithoutALL(to);
            String[] srcs = mr.getFrom();
            for (int j = 0; j < srcs.length; j++) {
                srcs[j] = restoreFirstIndexForRepeatingWithoutALL(srcs[j]);
            }
            mappingRules[i] = new MappingRule(mr.getFunction(), srcs, to, mr.getLocation(), mr.getRuleType(),
                    mr.getTargetWriteOption());
        }
    }

    /**
     * Example: "/Process Data/Packages/pkg/attr" splits into four tokens, Process Data, Packages,
     * pkg and attr, because the leading slash yields no empty token. If pkg is a process package
     * whose type marks attr as repeating, the result is the same path with [0] appended. Paths
     * containing [ALL], with any other token count, or naming an unknown package come back
     * unchanged, as do all paths when the process has no packages.
     */
    private String restoreFirstIndexForRepeatingWithoutALL(String str) {

        if (str == null || str.trim().length() == 0) {
            return str;
        }
        if (str.startsWith("/Process Data/Packages") && str.indexOf("[ALL]") < 0) {
            List packageHolders = this.getProcessModel().getNewProcess().getProcessData().getPackages();
            if (packageHolders == null || packageHolders.isEmpty()) {
                return str;
            }
            // Expected form: /Process Data/Packages/<package>/<attribute>
            StringTokenizer tokens = new StringTokenizer(str, "/");
            if (tokens.countTokens() != 4) {
                return str;
            }
            ArrayList list = new ArrayList(4);
            int i = 0;
            while (tokens.hasMoreTokens()) {
                String aToken = tokens.nextToken();
                list.add(i++, aToken);
            }

            TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
            String val1 = (String) list.get(2);
            String val2 = (String) list.get(3);
            // The getProcessModel() call above fills the process field when it was null, so the
            // field is set by the time this lookup runs.
            PackageHolder pckHodler = this.process.getPackageByName(val1);

            if (pckHodler == null) {
                return str;
            }
            else if (typeInfoMgr.isTypeAttrRepeating(pckHodler.getType(), val2)) {
                str += "[0]";
            }

        }
        return str;

    }

    /**
     * Shows the mapping errors of all panels, if any.
     */
    private void showMappingErrorsIfAny() {
        // Counts how many of the three panels report errors; the count only decides whether the
        // combined report is produced, not its content.
        int errorCounts = 0;
        String errAllTempStr;
        if (m_inputPanel != null && m_inputPanel.getErrorCount() > 0) {
            errorCounts++;
        }

        if (m_outputPanel != null && m_outputPanel.getErrorCount() > 0) {
            errorCounts++;
        }

        if (m_corrSetPanel != null && m_corrSetPanel.getErrorCount() > 0) {
            errorCounts++;
        }

        // all errors from exeception
        List<String> errAllList = printRunTimeExceptions();

        if (errorCounts != 0) {
            List<String> tempList = new ArrayList<String>();
            if (errAllList != null && !errAllList.isEmpty()) {
                tempList.addAll(errAllList);
            }
            if (m_inputPanel != null && !m_inputPanel.getErrorMessages().isEmpty()) {
                tempList.addAll(m_inputPanel.getErrorMessages());
            }
            if (m_outputPanel != null && !m_outputPanel.getErrorMessages().isEmpty()) {
                tempList.addAll(m_outputPanel.getErrorMessages());
            }
            if (m_corrSetPanel != null && !m_corrSetPanel.getErrorMessages().isEmpty()) {
                tempList.addAll(m_corrSetPanel.getErrorMessages());
            }

            errAllTempStr = null;
            if (!tempList.isEmpty()) {
                // This joined list only goes to the log; the user sees the generic invalid-rules
                // dialog below.
                errAllTempStr = EditorUtil.createListSeperatedByNewLineFromStringCollection(tempList);
                if (this.getEditor().getWorkflowEditor() != null) {
                    DfEditorWorkflowProcess dfmodel = this.getEditor().getWorkflowEditor()
                            .getCurrentProcessModel();
                    if (dfmodel != null) {
                        String pid = dfmodel.getNewProcess().getName();
                        // activityModel comes from init and must be set before this log call.
                        String activiyName = activityModel.getName();
                        PBLogger
                                .error(AbstractActivityPanel.class,
                                        "Error in retrieving mapping rules for process: ''{0}'' activity: ''{1}'' path: ''{2}''",
                                        new String[] { pid, activiyName, errAllTempStr }, null);
                    }

                }
            }

            DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), DfWorkflowEditor
                    .getResourceBundle(), "DF_WF_MAPPER_INVALID_RULES", "DF_WF_ERROR_DETAILS_TITLE",
                    JOptionPane.ERROR_MESSAGE, null, null, null);
            // Switches to the first failing card, input before output; correlation set errors do
            // not switch cards.
            if (m_inputPanel != null && m_inputPanel.getErrorCount() > 0)
                m_wizardPanel.showInputPanel();
            else if (m_outputPanel != null && m_outputPanel.getErrorCount() > 0)
                m_wizardPanel.showOutputPanel();

        }
    }

    /**
     * Adds, for each conditional rule string, a sibling copy of its base node carrying the
     * condition. getFroms picks the rule's from-paths, otherwise its to-path. The copy goes right
     * after the last sibling sharing the base node's base name, receives a clone of the base
     * node's subtree, and is skipped when the tree already holds a conditional node with the same
     * full name.
     */
    private JTree addConditiionalNodes(final JTree tree, MappingRule[] rules, boolean getFroms,
            SchemaConfig[] schemaConfigList) {
        if (tree == null || rules == null || rules.length == 0) {
            return tree;
        }
        boolean changed = false;
        for (int i = 0; i < rules.length; i++) {
            MappingRule aRule = rules[i];
            String[] ruleStrSet = { aRule.getTo() };
            if (getFroms) {
                ruleStrSet = aRule.getFrom();
            }
            if (ruleStrSet == null || ruleStrSet.length == 0) {
                continue;
            }
            for (int x = 0; x < ruleStrSet.length; x++) {
                if (!MappingParam.isCondional(ruleStrSet[x])) {
                    continue;
                }
                String condStr = MappingParam.getConditionString(ruleStrSet[x]);
                System.err.println("Rule: " + ruleStrSet[x] + "\tCond: " + condStr);
                // Locates the unconditioned node the condition applies to; a rule whose base node
                // is not in this tree, or is the root, is skipped.
                TreePath tpToSearch = DataMapperPanel.searchPathForConditionalRoot(tree.getModel(),
                        ruleStrSet[x], getFroms);
                if (tpToSearch == null) {
                    continue;
                }
                final DefaultMutableTreeNode toSearchNode = (DefaultMutableTreeNode) tpToSearch
                        .getLastPathComponent();
                TreePath tp0 = tpToSearch.getParentPath();
                if (tp0 == null) {
                    continue;
                }
                final DefaultMutableTreeNode rootNode0 = (DefaultMutableTreeNode) tp0
                        .getLastPathComponent();
                if (rootNode0 == null) {
                    continue;
                }
                MappingParam mc = (MappingParam) toSearchNode.getUserObject();
                // findChildIndex returns -1 when no sibling matches, and the increment then
                // inserts the copy at position 0.
                int insertIndex = findChildIndex(rootNode0, toSearchNode);
                // Insert the newly selected node below the selected node
                insertIndex++;
                // The copy is built as non-repeating and keeps the display name, full name, type
                // and writability; user-defined status and whether conditions are allowed are
                // carried over.
                MappingParam mcWithCondition = new MappingParam(mc.getDisplayName(), mc.getFullName(), mc
                        .getType(), false, mc.isWritableNode());
                mcWithCondition.setUserDefined(mc.isUserDefined());
                mcWithCondition.setConditionString(condStr);
                // keep the original setting whether conditions are allowed
                mcWithCondition.setConditionAllowed(mc.isConditionAllowed());
                if (DataMapperPanel.findNodeForConditionalNode(tree.getModel(), mcWithCondition
                        .getFullName()) == true) {
                    // if a conditional node was made from the same param,
                    // don't remake it.
                    continue;
                }
                // User-defined children are allowed on the copy when the original allows them,
                // using the original's attribute settings where it has any.
                if (mc.isUserDefinedParamAllowed()) {
                    IUserDefinedAttributes userAttr = mc.getUserDefinedAttributeSetting();
                    if (userAttr != null) {
                        mcWithCondition.setAllowUserDefinedNodes(userAttr);
                    }
                    else {
                        mcWithCondition.setAllowUserDefinedNodes(true);
                    }
                }
                DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(mcWithCondition);
                // Cloning the subtree from the selected node to display to the
                // new condition child
                cloneSubTree(toSearchNode, newChild);
                newChild.setUserObject(mcWithCondition);
                // Insert the new node in the tree
                ((DefaultTreeModel) tree.getModel()).insertNodeInto(newChild, rootNode0, insertIndex);
                adjustCorrespondingMappingMarkersForOrientation(tree.getComponentOrientation());
                TreePath newlyAddedNodePath = new TreePath(newChild.getPath());
                tree.scrollPathToVisible(newlyAddedNodePath);
                ((DefaultTreeModel) tree.getModel()).reload(newChild.getParent());
                tree.invalidate();
                tree.repaint();
                changed = true;
            }
        }
        // Any exception while reapplying the schema configs is swallowed and the tree is returned
        // as it is.
        if (schemaConfigList != null && schemaConfigList.length > 0 && changed) {
            // Only do this if change is actually done to the tree
            try {
                return addUserAssignedSchemaToTree(tree, schemaConfigList);
            }
            catch (Exception e) {
                return tree;
            }
        }
        return tree;
    }

    /**
     * Adjusts the marker locations of the visible mapping panel for the given orientation.
     */
    private void adjustCorrespondingMappingMarkersForOrientation(ComponentOrientation dir) {
        // Only one panel is adjusted: the input panel if visible, otherwise the output panel; the
        // correlation panel never is.
        if (m_inputPanel != null && m_inputPanel.isVisible())
            m_inputPanel.adjustAllMarkerLocationForOrientation(dir);
        else if (m_outputPanel != null && m_outputPanel.isVisible())
            m_outputPanel.adjustAllMarkerLocationForOrientation(dir);
    }

    /**
     * Returns the position the conditional copy should follow: the last child whose base name
     * equals the target's, counted from the first child whose full name matches; -1 when no full
     * name matches. Example: children with (full, base) names (F,A), (G,B), (H,A) and a target
     * (F,A) give 0 at the first child, stay at 0 for the second, and end at 2, so the copy is
     * inserted at 3.
     */
    private int findChildIndex(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode childNode) {
        if (parentNode == null || childNode == null) {
            return -1;
        }
        int childNum = parentNode.getChildCount();
        String targetFullName = ((MappingParam) childNode.getUserObject()).getFullName();
        String targetBaseName = ((MappingParam) childNode.getUserObject()).getBaseName();
        int inserIndex = -1;
        for (int x = 0; x < childNum; x++) {
            DefaultMutableTreeNode aTNode = (DefaultMutableTreeNode) parentNode.getChildAt(x);
            String objInfo = ((MappingParam) aTNode.getUserObject()).getFullName();
            String anotherInoBase = ((MappingParam) aTNode.getUserObject()).getBaseName();
            if (inserIndex == -1 && objInfo.equals(targetFullName)) {
                inserIndex = x;
            }
            if (inserIndex != -1 && anotherInoBase != null && anotherInoBase.equals(targetBaseName)) {
                // matching the full name alone fails when a param is used more than once,
                // e.g. [0] and [3], so the test is expanded to the base name
                inserIndex = x;
            }
        }
        return inserIndex;
    }

    private int findNextInsertIndex(DefaultMutableTreeNode toSearchNode) {
        if (toSearchNode == null) {
            return 0;
        }
        int totalNumSiblings = toSearchNode.getSiblingCount();
        DefaultMutableTreeNode searchNodeParent = (DefaultMutableTreeNode) toSearchNode.getParent();
        String targetImmedName = ((MappingParam) toSearchNode.getUserObject()).getDisplayName();
        boolean found = false;
        int offSet = 0;
        for (int x = 0; x < totalNumSiblings; x++) {
            DefaultMutableTreeNode aTNode = (DefaultMutableTreeNode) searchNodeParent.getChildAt(x);
            MappingParam srcObjInfo = (MappingParam) aTNode.getUserObject();
            String anotherInoBase = srcObjInfo.getDisplayName();
            offSet++;
            if (anotherInoBase.equals(targetImmedName)) {
                String fullName = srcObjInfo.toString();
                if (fullName.lastIndexOf("[") < 0) {
                    found = true;
                    continue;
                }
            }

        }
        if (found)
            return offSet - 1;
        else
            return 0;
    }

    /**
     * use recursion to copy all the nodes of the sub tree of a target node on the original tree to the
     * newly inserted condition node, up to the last atomic level member node
     */
    public void cloneSubTree(DefaultMutableTreeNode targetRoot, DefaultMutableTreeNode newRoot) {
        // Stops at leaves; each copied node wraps the result of its MappingParam's clone().
        // newRoot's own user object is left untouched.
        if (targetRoot == null) {
            return;
        }
        if (targetRoot.getChildCount() == 0) {
            return;
        }
        int childCount = targetRoot.getChildCount();
        for (int x = 0; x < childCount; x++) {
            DefaultMutableTreeNode aTNode = (DefaultMutableTreeNode) targetRoot.getChildAt(x);
            DefaultMutableTreeNode tmpNode = new DefaultMutableTreeNode(((MappingParam) aTNode
                    .getUserObject()).clone());
            newRoot.add(tmpNode);
            if (aTNode.isLeaf()) {
                continue;
            }
            else {
                cloneSubTree(aTNode, tmpNode);
            }
        }
    }

    /**
     * For every JTree creation, it must be a full/deep copy, not just a shallow copy. deepCopyTree is a
     * helper method to create a deep clone of a JTree.
     */
    private JTree deepCopyTree(JTree originalTree) {
        // The copy wraps cloned MappingParams in new nodes inside a new JTree with its own default
        // model, so none of the original's listeners, popup or expansion state come along. Every
        // node's user object must be a MappingParam, or the cast fails.
        if (originalTree == null) {
            return null;
        }
        DefaultMutableTreeNode rootNode = copyNode((DefaultMutableTreeNode) originalTree.getModel()
                .getRoot());
        // The new tree
        return new JTree(rootNode);
    }

    /**
     * Creates and returns a deep copy of node
     */
    private DefaultMutableTreeNode copyNode(DefaultMutableTreeNode node) {
        // Recurses only into nodes that have children and copies leaves directly, so the result
        // has the same shape as the source.
        if (node == null) {
            return null;
        }
        DefaultMutableTreeNode copiedNode = new DefaultMutableTreeNode(((MappingParam) node.getUserObject())
                .clone());
        int totalNumOfChildren = node.getChildCount();
        DefaultMutableTreeNode aTNode = null;
        for (int x = 0; x < totalNumOfChildren; x++) {
            aTNode = (DefaultMutableTreeNode) node.getChildAt(x);
            if (aTNode.getChildCount() > 0) {
                copiedNode.add(copyNode(aTNode));
                continue;
            }
            else {
                copiedNode.add(new DefaultMutableTreeNode(((MappingParam) aTNode.getUserObject()).clone()));
            }
        }
        return copiedNode;
    }

    /**
     * Each config names a target path, and configs whose path is not in the tree are skipped.
     * Exceptions from loading a schema propagate to the caller, which in updateWizardPanels
     * records them as rebuild errors.
     */
    private JTree addUserAssignedSchemaToTree(JTree tree, SchemaConfig[] schemaConfigs) throws Exception {
        if (schemaConfigs == null || schemaConfigs.length == 0) {
            return tree;
        }
        for (int i = 0; i < schemaConfigs.length; i++) {
            SchemaConfig aConfig = schemaConfigs[i];
            String path = aConfig.getTargetNodePath();
            TreePath tp = DataMapperPanel.searchPath(tree.getModel(), path);
            if (tp != null) {
                applySchemaToNode(tp, aConfig, tree);
            }
        }
        return tree;
    }

    private void applySchemaToNode(TreePath tp, SchemaConfig aConfig, final JTree tree) throws Exception {
        if (aConfig == null || tp == null) {
            return;
        }

        final DefaultMutableTreeNode toSearchNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
        // check child leaf or inderminate
        if (toSearchNode.getAllowsChildren() == false) {
            return;
        }
        // Builds the path the element's node would have, e.g. target "/A B/c" with element "Elt"
        // gives "/AB/c/Elt" before localisation, and skips the config when that node already
        // exists, so repeated rebuilds do not add the schema subtree twice.
        String nodePath = aConfig.getTargetNodePath() + "/" + aConfig.getSchemaElementName();
        nodePath = nodePath.replaceAll(" ", "");
        nodePath = DataMapperPanel.replaceServerIndexStringsToLocalizedifAny(nodePath);
        if (DataMapperPanel.searchPath(tree.getModel(), nodePath) != null) {
            // if the schema element is already in the tree, return
            return;
        }
        String schemaName = aConfig.getObjectID();
        String elementName = aConfig.getSchemaElementName();
        createTreeNodeFromElement(tp, tree, schemaName, elementName);
        // The config is stored on the target node's MappingParam, tying the node to the schema it
        // was expanded from.
        updateClickedPathMappingParam(aConfig, tp);
    }

    private void updateClickedPathMappingParam(SchemaConfig aConfig, TreePath path) {
        DefaultMutableTreeNode nodeToUpdate = (DefaultMutableTreeNode) path.getLastPathComponent();
        MappingParam param = (MappingParam) nodeToUpdate.getUserObject();
        param.setUserObject(aConfig);
    }

    /**
     * Loads the element declaration and lets SchemaJTreeHelper add its nodes under the target
     * node, then reloads the whole model. A schema that cannot be loaded is logged and rethrown
     * with a localized message naming the element, schema id and node path; an element that is not
     * found adds nothing and raises nothing.
     */
    private void createTreeNodeFromElement(TreePath origTP, JTree tree, String schemaId, String elementName)
            throws Exception {

        if (origTP == null) {
            return;
        }
        final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) origTP.getLastPathComponent();
        // check child leaf or inderminate
        if (rootNode.getAllowsChildren() == false) {
            return;
        }
        // get the actual schema from the id
        ElementDecl elementDecl = null;
        try {
            elementDecl = getElementDeclByName(schemaId, elementName);
        }
        catch (Throwable t) {
            t.printStackTrace();
            String pathstr = DataMapperPanel.treePathToString(origTP, true);
            String errormsg = EditorUtil.substStringParams(DfWorkflowEditor
                    .getResourceString("DF_WF_MAPPER_ERROR_LOADING_SCHEMA"), elementName, schemaId,
                    pathstr);
            PBLogger.error(AbstractActivityPanel.class,
                    "Error in retrieving element: ''{0}'' from schema: {1}\nUsed in this path: ", new String[] {
                            elementName, schemaId, pathstr }, null);
            throw new Exception(errormsg, t);
        }

        if (elementDecl != null) {
            rootNode.setAllowsChildren(true);
            Vector referencedSchema = new Vector();
            referencedSchema.add(elementDecl.getSchema());
            // Use SchemaJTreeHelper to add the nodes
            SchemaInspector schemaInspector = new SchemaInspector();
            SchemaJTreeHelper jtreeHelper = new SchemaJTreeHelper(schemaInspector);
            jtreeHelper.addEltDeclNodes(rootNode, elementDecl);
            // Reload the tree
            ((DefaultTreeModel) tree.getModel()).reload();
            tree.revalidate();
        }
    }

    /**
     * Only top-level element declarations of complex type with exactly this name match; the first
     * one found is returned, null otherwise. The schema stream is closed whether or not parsing
     * succeeds.
     */
    @SuppressWarnings("unchecked")
    private ElementDecl getElementDeclByName(String schemaID, String name) throws Exception {
        InputStream is = handleDocbaseObject(schemaID);
        Schema schema;
        try {
            schema = getSchemaFromInputStream(is, schemaID);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (schema == null) {
            return null;
        }
        Enumeration elementDeclEnum = Collections.enumeration(schema.getElementDecls());
        if (elementDeclEnum != null) {
            while (elementDeclEnum.hasMoreElements()) {
                ElementDecl eltDecl = (ElementDecl) elementDeclEnum.nextElement();
                if (eltDecl.getType() instanceof ComplexType && eltDecl.getName().equals(name)) {
                    return eltDecl;
                }
            }
        }
        return null;
    }

    /**
     * A failure fetching the schema is rethrown with its cause; a null stream makes
     * getSchemaFromInputStream throw.
     */
    private InputStream handleDocbaseObject(String schemaID) {
        ResourceUtil resUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
        InputStream is = null;
        try {
            is = resUtil.getSchemaFileAsInputStream(schemaID);
        }
        catch (Throwable e) {
            throw new RuntimeException("Cannot fetch schema Id: " + schemaID, e);
        }
        return is;
    }

    /**
     * A null stream throws. A parse failure is printed and rethrown.
     */
    private Schema getSchemaFromInputStream(InputStream in, String schemaID) throws Exception {
        if (in == null) {
            throw new Exception("Input stream is null, for schema Id: " + schemaID);
        }
        Schema schema = null;
        try {
            schema = SchemaUtils.loadSchema(in);
        }
        catch (IOException e1) {
            // An IOException is rethrown unchanged; any other failure is wrapped in an Exception
            // that names the schema id.
            e1.printStackTrace();
            throw e1;
        }
        catch (Throwable e) {
            e.printStackTrace();
            throw new Exception("Cannot load schema Id: " + schemaID, e);
        }
        return schema;
    }

    /**
     * Clones each model with its own clone(); returns null rather than an empty list for null or
     * empty input, which makes the caller skip the correlation panel. The ArrayList return type
     * lets the caller insert the label at index 0.
     */
    private ArrayList deepClone(List<CorrelationSetModel> correlationSets) throws CloneNotSupportedException {
        if (correlationSets == null || correlationSets.isEmpty()) {
            return null;
        }
        ArrayList<CorrelationSetModel> cloneList = new ArrayList<CorrelationSetModel>(correlationSets.size());
        for (int i = 0; i < correlationSets.size(); i++) {
            CorrelationSetModel aModel = correlationSets.get(i);
            CorrelationSetModel tmpModel = (CorrelationSetModel) aModel.clone();
            cloneList.add(tmpModel);
        }
        return cloneList;
    }

    /**
     * @return null if rule not found or cannot find a corrseponding correlation set in workflow process
     */
    private CorrelationSetModel findUsedCorrelationSetModel(MappingRule[] copyRules,
            List clonedCorrelationSets) {
        // Only the first rule that names a correlation set is considered; if that set is not in
        // the list the result is null, even when a later rule names another set.
        if (copyRules == null || copyRules.length == 0) {
            return null;
        }
        for (int i = 0; i < copyRules.length; i++) {
            MappingRule aRule = copyRules[i];
            String packageName = getCorrelationSetNameFromCorrelationSetRule(aRule);
            if (packageName == null || packageName.trim().length() <= 0) {
                continue;
            }
            else {
                return getCorrelationSetModelByName(packageName, clonedCorrelationSets);
            }
        }
        return null;
    }

    /**
     * Entries that are not models, such as the leading label, are skipped; names are compared
     * exactly.
     */
    private CorrelationSetModel getCorrelationSetModelByName(final String packageName, List correlationSets) {
        if (correlationSets == null || correlationSets.isEmpty() || packageName == null) {
            return null;
        }
        CorrelationSetModel tmp = null;
        for (int i = 0; i < correlationSets.size(); i++) {
            Object o = correlationSets.get(i);
            if (!(o instanceof CorrelationSetModel)) {
                continue;
            }
            tmp = (CorrelationSetModel) o;
            if (tmp.getName().equals(packageName)) {
                return tmp;
            }
        }
        return null;
    }

    // This works under the assumption that the first level is the correlation
    private String getCorrelationSetNameFromCorrelationSetRule(MappingRule correlationSetRule) {
        // Example: "/Correlation Sets/cs1/key" splits on "/" into Correlation Sets, cs1 and key,
        // and cs1 is returned. A target with fewer than two segments or a different first segment
        // gives null; a target written with dots instead of slashes forms one segment and also
        // gives null.
        if (correlationSetRule == null) {
            return null;
        }
        final String toStr = correlationSetRule.getTo();
        if (toStr == null || toStr.trim().length() == 0) {
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(toStr, "/");
        if (tokens.countTokens() < 2) {
            return null;
        }
        String t = tokens.nextToken();
        if (t != null && t.trim().length() != 0 && t.equals("Correlation Sets")) {
            return tokens.nextToken();
        }
        return null;
    }

    /**
     * Keeps the local flag and the inherited m_dirty in step.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
        m_dirty = modified;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * Adds each stored user-defined node under the tree node matching its node path, skipping
     * nodes equal to an existing child of that parent. A repeating node first gets a repeating
     * root sibling from insertRepeatingRoot.
     */
    private JTree addUserDefinedParamIfAny(JTree tree, ServiceTreeNode[] userDefinedNodes,
            MappingRule[] mappingRules) {
        if (userDefinedNodes == null || userDefinedNodes.length == 0 || tree == null) {
            return tree;
        }
        // loop over all the nodes to find if they have parent in the tree or
        // not. If yes then add the node.
        TreeModel model = tree.getModel();
        for (int i = 0; i < userDefinedNodes.length; i++) {
            ServiceTreeNode aNode = userDefinedNodes[i];
            MappingParam param = createMappingParamFromServiceTreeNode(aNode);
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(param);
            // The node path names the parent; nodes whose parent is missing from this tree are
            // dropped without notice.
            TreePath tp = DataMapperPanel.searchPath(model, aNode.getNodePath());
            if (tp != null) {
                DefaultMutableTreeNode foundNode = (DefaultMutableTreeNode) tp.getLastPathComponent();
                // skip nodes that are already children of the parent, otherwise they would be added twice
                if (!nodeExist(foundNode, newNode)) {
                    if (param.isRepeating()) {
                        // add the repeating root node to the parent before adding the node
                        insertRepeatingRoot(foundNode, param, tree);
                    }
                    foundNode.add(newNode);
                    ((DefaultTreeModel) model).reload(foundNode);
                }
            }
        }
        tree.revalidate();
        return tree;
    }

    /**
     * Uses MappingParam.equals, so duplicates are judged by what that method compares, not by node
     * identity.
     */
    private boolean nodeExist(DefaultMutableTreeNode parentNode, DefaultMutableTreeNode childNode) {
        if (parentNode == null || childNode == null)
            return false;

        Enumeration childNodes = parentNode.children();
        MappingParam childMP = (MappingParam) childNode.getUserObject();

        while (childNodes.hasMoreElements()) {
            DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) childNodes.nextElement();
            MappingParam param2 = (MappingParam) node2.getUserObject();
            if (param2.equals(childMP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The panels' data is reset and they are removed as process listeners while the fields still
     * hold them; only then are the references dropped.
     */
    @Override
    public void destroy() {
        if (m_inputPanel != null)
            m_inputPanel.resetData();
        if (m_outputPanel != null)
            m_outputPanel.resetData();
        if (m_corrSetPanel != null)
            m_corrSetPanel.resetData();
        if (process != null) {
            process.removePropertyChangeListener(m_inputPanel);
            process.removePropertyChangeListener(m_outputPanel);
        }
        m_inputPanel = null;
        m_outputPanel = null;
        m_servicePanel = null;
        m_corrSetPanel = null;
        m_wizardPanel = null;

        if (this.pkgs != null) {
            this.pkgs.clear();
        }

        this.inputSchemaConfigList = null;
        this.outputSchemaConfigList = null;
        this.serviceDefinition = null;

        // Remove last few fields
        activityModel = null;
        oldActivityModel = null;

    }

    /**
     * Adds a repeating root sibling for a user-defined node's base name when the parent lacks one:
     * a left-to-right tree looks for an ALL-indexed root, a right-to-left tree for an index-0
     * root. Nothing is added when the parent has no children, when the node is itself such a root,
     * or when a sibling with the same base name already is.
     */
    private void insertRepeatingRoot(DefaultMutableTreeNode foundNode, MappingParam param, JTree tree) {
        if (foundNode == null || foundNode.getChildCount() == 0 || param == null || !param.isRepeating()) {
            return;
        }
        int childNum = foundNode.getChildCount();
        ComponentOrientation cOri = tree.getComponentOrientation();
        if ((cOri.isLeftToRight() && param.getRepeatingIndex() == MappingParam.ALL)
                || (!cOri.isLeftToRight() && param.getRepeatingIndex() == 0)) {
            return;
        }
        for (int x = 0; x < childNum; x++) {
            DefaultMutableTreeNode aTNode = (DefaultMutableTreeNode) foundNode.getChildAt(x);
            MappingParam anotherParam = (MappingParam) aTNode.getUserObject();
            if (anotherParam.isRepeating()) {
                if (anotherParam.getBaseName().equals(param.getBaseName())) {
                    if (cOri.isLeftToRight() && anotherParam.getRepeatingIndex() == MappingParam.ALL) {
                        return;
                    }
                    if (!cOri.isLeftToRight() && anotherParam.getRepeatingIndex() == 0) {
                        return;
                    }

                }

            }
        }
        DefaultMutableTreeNode newChild = null;
        MappingParam newParam = null;
        if (cOri.isLeftToRight()) {
            newParam = new MappingParam(param.getDisplayName(), param.getBaseName(), param.getType(), param
                    .isRepeating(), param.isWritableNode(), -3);
        }
        else {
            newParam = new MappingParam(param.getDisplayName(), param.getBaseName(), param.getType(), param
                    .isRepeating(), param.isWritableNode(), 0);
        }
        newChild = new DefaultMutableTreeNode(newParam);
        foundNode.add(newChild);
        ((DefaultTreeModel) tree.getModel()).reload(foundNode);
        tree.revalidate();
    }

    /**
     * @deprecated replaced by the activity model. For backward compatibility a DfActivityModel is
     *             returned instead.
     */
    @Deprecated
    public DfActivityModel getActivityModel() {
        // Each call copies the current service definition from the activity's system performer
        // container into the cached model; for other performer types the cached model keeps
        // whatever it held.
        if (oldActivityModel == null) {
            oldActivityModel = new DfActivityModel();
        }
        setOldActivityModelSDWithNewActivity(oldActivityModel, activityModel);
        return oldActivityModel;
    }

    private void setOldActivityModelSDWithNewActivity(DfActivityModel oldActivityModel, IActivity activity) {
        PerformerConfiguration peformerConfig = activity.getPerformerConfig();
        if (peformerConfig instanceof SystemPerformerConfiguration) {
            ServiceDefinitionContainer container = ((SystemPerformerConfiguration) peformerConfig)
                    .getServiceDefinitionContainer();
            if (container != null) {
                oldActivityModel.setServiceDefinition(container.getServiceDefinition());
            }
        }
    }

    /**
     * Repeating nodes have their index split off the full path by MergeDataMapperTree;
     * non-repeating nodes keep the path and get index -1.
     */
    private MappingParam createMappingParamFromServiceTreeNode(ServiceTreeNode stNode) {
        if (stNode == null) {
            return null;
        }
        String nodePath = stNode.getFullName();
        String nodeDisplayName = stNode.getDisplayName();
        boolean repeating = stNode.isRepeating();
        int index = -1;
        if (repeating) {
            index = MergeDataMapperTree.getIndex(nodePath);
            nodePath = MergeDataMapperTree.stripIndex(nodePath);
        }
        boolean isWritable = stNode.isWritableNode();
        int type = stNode.getType();
        return new MappingParam(nodeDisplayName, nodePath, type, repeating, isWritable, index, false, true);
    }

    /**
     * The listener is removed before being added, so a tree the subclass returns again on a later
     * rebuild does not collect duplicate listeners.
     */
    private JTree decoratePopup(JTree tree) {
        if (tree == null) {
            return null;
        }
        tree.add(m_popup);
        tree.removeMouseListener(mappingTreePopupTrigger);
        tree.addMouseListener(mappingTreePopupTrigger);
        if (isPreRepeatAttrSupport) {
            removeLabelAllFromMappingParamsFullName(tree);
        }
        return tree;
    }

    /**
     * For the from side, collects every from-path of the input rules. Otherwise collects the input
     * rules' to-paths under "/Process Data/Packages" and every output rule's to-path. The list is
     * passed to PackageJTreeHelper when the process-data tree is built.
     */
    private ArrayList getMappingRulesStrings(boolean isFromSide) {
        ArrayList list = new ArrayList();
        if (serviceDefinition == null) {
            return list;
        }
        if (isFromSide) {
            MappingRule[] rules = serviceDefinition.getInputMsgCopyRules();
            if (rules == null || rules.length <= 0) {
                return list;
            }
            for (int i = 0; i < rules.length; i++) {
                MappingRule aRule = rules[i];
                String[] fromAr = aRule.getFrom();
                if (fromAr == null || fromAr.length <= 0) {
                    continue;
                }
                for (int j = 0; j < fromAr.length; j++) {
                    list.add(fromAr[j]);
                }
            }
        }
        else {
            MappingRule[] rules = serviceDefinition.getInputMsgCopyRules();
            if (rules != null && rules.length > 0) {
                for (int i = 0; i < rules.length; i++) {
                    MappingRule aRule = rules[i];
                    String to = aRule.getTo();
                    if (to != null && to.trim().length() > 0 && to.startsWith("/Process Data/Packages")) {
                        list.add(to);
                    }
                }
            }

            rules = serviceDefinition.getOutputMsgCopyRules();
            if (rules != null && rules.length > 0) {
                for (int i = 0; i < rules.length; i++) {
                    MappingRule aRule = rules[i];
                    list.add(aRule.getTo());
                }
            }
        }
        return list;
    }

    /**
     * Not a plain getter: every call rereads the setting from the session configuration and stores
     * it in the field.
     */
    public boolean isPreRepeatAttrSupport() {
        isPreRepeatAttrSupport = EditorClassFactory.getSessionConfigMgr().isServerPreRepeatingAttrSupport();
        return this.isPreRepeatAttrSupport;
    }

    /**
     * Activity templates get an empty package table, no variables and no parameters, so pkgsList
     * stays null; the local pkgs hides the field, which is not changed here. The parameter selects
     * both the rule strings (from side when true) and the display filter (input filter when true).
     * Creation errors are printed and give null.
     */
    protected JTree getPackageJTree(boolean isExecSubTypeOutBound) {
        OrderedHashtable pkgs = new OrderedHashtable();
        ArrayList processVariables = new ArrayList();
        ArrayList processParameters = new ArrayList();
        if (!this.isActivityTemplate()) {
            pkgs = (OrderedHashtable) getEditor().getWorkflowEditor().getProcessModel().getProcessPackages();
            processVariables = getEditor().getWorkflowEditor().getProcessModel().getProcessVariables();
            processParameters = getEditor().getWorkflowEditor().getProcessModel().getProcessParameters();
        }

        Object[] pkgsList = null;
        if (!this.isActivityTemplate() && pkgs != null && pkgs.size() > 0)
            pkgsList = pkgs.values().toArray();
        ArrayList inputMappingRuleStringsList = getMappingRulesStrings(isExecSubTypeOutBound);

        JTree tmpTree = null;

        isPreRepeatAttrSupport = isPreRepeatAttrSupport();

        try {
            if (isExecSubTypeOutBound) {
                tmpTree = PackageJTreeHelper.createProcessDataJTree(pkgsList, processVariables,
                        processParameters, isExecSubTypeOutBound, inputMappingRuleStringsList,
                        this.getInputPackageDisplayFilter(), isPreRepeatAttrSupport,
                        isExecSubTypeInboundInitiate());
            }
            else {

                tmpTree = PackageJTreeHelper.createProcessDataJTree(pkgsList, processVariables,
                        processParameters, isExecSubTypeOutBound, inputMappingRuleStringsList,
                        this.getOutputPackageDisplayFilter(), isPreRepeatAttrSupport,
                        isExecSubTypeInboundInitiate());
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        if (tmpTree == null) {
            return null;
        }
        tmpTree.add(m_popup);

        tmpTree.removeMouseListener(mappingTreePopupTrigger);
        tmpTree.addMouseListener(mappingTreePopupTrigger);
        tmpTree.expandRow(0);
        if (isPreRepeatAttrSupport) {
            AbstractActivityPanel.removeLabelAllFromMappingParamsFullName(tmpTree);
        }
        return tmpTree;
    }

    /**
     * Cuts each full name at the first "[" + ALL_LABEL + "]" marker, dropping the marker and
     * everything after it: a/b[marker]/c becomes a/b. Nodes without the marker, or whose user
     * object is not a MappingParam, are left as they are.
     */
    public static void removeLabelAllFromMappingParamsFullName(JTree tree) {
        if (tree == null) {
            return;
        }
        Enumeration pathsEnum = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
        final String allStr = "[" + EditorUtil.ALL_LABEL + "]";
        while (pathsEnum.hasMoreElements()) {
            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) pathsEnum.nextElement();
            Object obj = aNode.getUserObject();
            if (obj instanceof MappingParam) {
                String fullName = ((MappingParam) obj).getFullName();
                String trimedFullName = "";
                // find the [ALL] index
                int allIndex = fullName.indexOf(allStr);
                if (allIndex > -1) {
                    trimedFullName = fullName.substring(0, allIndex);
                    ((MappingParam) obj).setFullName(trimedFullName);
                }
            }
        }

    }

    /**
     * Validates the service configuration and the mapping rules of all panels before saving.
     */
    @Override
    public synchronized boolean validateBeforeSave() {
        // If we are dealing with an Activity Template, don't disable the OK button
        if (this.isActivityTemplate()) {
            return true;
        }
        // Checks run in a fixed order, and the first failure returns false after showing its
        // message and switching to the failing card: service configuration, input mapping, output
        // mapping, correlation mapping, framework and subclass validation, then content data.
        try {
            if (m_servicePanel != null) {
                // validate the input values.
                if (!m_servicePanel.isConfigurationValid()) {
                    String errors = EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_MAPPER_PARAMETER_SETTING_ERR_MSG"), null, null,
                            null);
                    String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), errors, tempStr,
                            JOptionPane.ERROR_MESSAGE, null, null, null);
                    m_servicePanel.requestFocus();
                    return false;
                }
            }
        }
        catch (Throwable t) {
            // Any exception from the configuration check is shown with its localized message.
            String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
            DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), t.getLocalizedMessage(),
                    tempStr, JOptionPane.ERROR_MESSAGE, null, null, null);
            m_servicePanel.requestFocus();
            return false;
        }
        // Check for valid input mapping
        try {
            if (m_inputPanel != null) {
                // validate the input mapping rules
                // if mapping rules are not valid as defined by the service
                // then:
                if (!m_inputPanel.validates()) {
                    DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(),
                            DfWorkflowEditor.getResourceBundle(),
                            "DF_WF_MAPPER_VALIDATION_INPUT_PANEL_ERR_MSG", "DF_WF_INPUT_ERROR_TITLE",
                            JOptionPane.ERROR_MESSAGE, null, null, null);
                    m_wizardPanel.showInputPanel();
                    return false;
                }

            }
        }
        catch (MappingRuleValidationException mvex) {
            // A validation exception with a rule UI shows its localized text in the wizard's error
            // area, coloured red in this input case; without a rule UI the text area is left as it
            // was.
            int inputErrorNo = mvex.getInputErrorLinkNo();
            MappingRuleUI mrui = mvex.getMappingRuleUI();
            if (mrui != null) {
                String localizedError = MappingStrings.getLocalizedMessage(mvex, mrui);

                m_wizardPanel.getErrorArea().setText(localizedError);
                m_wizardPanel.getErrorArea().setForeground(Color.red);
            }
            m_wizardPanel.showInputPanel();
            return false;
        }

        // Check for valid output mapping
        try {
            if (m_outputPanel != null) {
                // validate the output mapping rules
                // if mapping rules are not valid as defined by the service
                // then:
                if (!m_outputPanel.validates()) {
                    String errors = EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_MAPPER_VALIDATION_OUTPUT_PANEL_ERR_MSG"), null, null,
                            null);
                    String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), errors, tempStr,
                            JOptionPane.ERROR_MESSAGE, null, null, null);
                    m_wizardPanel.showOutputPanel();

                    return false;
                }

            }
        }
        catch (MappingRuleValidationException mvex) {
            int inputErrorNo = mvex.getInputErrorLinkNo();
            MappingRuleUI mrui = mvex.getMappingRuleUI();
            if (mrui != null) {
                String localizedError = MappingStrings.getLocalizedMessage(mvex, mrui);

                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            else if (inputErrorNo != -1) {
                // Without a rule UI on the exception, its error link index selects the rule UI
                // from the output panel; -1 means no index, and the message is then built from the
                // exception alone.
                mrui = m_outputPanel.getMappingRuleUIByIndex(inputErrorNo);
                String localizedError = MappingStrings.getLocalizedMessage(mvex, mrui);

                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            else {
                String localizedError = MappingStrings.getLocalizedMessage(mvex);
                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            m_wizardPanel.showOutputPanel();
            return false;
        }

        // Check for valid correlation mapping
        try {
            if (m_corrSetPanel != null) {
                // validate the correlation mapping rules
                // if mapping rules are not valid as defined by the service
                // then:
                if (!m_corrSetPanel.validates()) {
                    String errors = EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_MAPPER_VALIDATION_CORRELATIONSET_PANEL_ERR_MSG"),
                            null, null, null);
                    String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), errors, tempStr,
                            JOptionPane.ERROR_MESSAGE, null, null, null);

                    m_wizardPanel.showCorrelationSetPanel();
                    return false;
                }
            }
        }
        catch (MappingRuleValidationException mvex) {
            int inputErrorNo = mvex.getInputErrorLinkNo();
            MappingRuleUI mrui = mvex.getMappingRuleUI();
            if (mrui != null) {
                String localizedError = MappingStrings.getLocalizedMessage(mvex, mrui);

                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            else if (inputErrorNo != -1) {
                mrui = m_corrSetPanel.getMappingRuleUIByIndex(inputErrorNo);
                String localizedError = MappingStrings.getLocalizedMessage(mvex, mrui);

                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            else {
                String localizedError = MappingStrings.getLocalizedMessage(mvex);
                m_wizardPanel.getErrorArea().setText(localizedError);
            }
            m_wizardPanel.showCorrelationSetPanel();
            return false;
        }

        try {
            // The framework check runs in both calls. A thrown exception or a false from the inner
            // call fails the save; a false from the outer call just skips the inner one.
            if (serviceValidationInternal() == true && m_servicePanel != null) {
                // let the implementing class decide; false or an exception aborts the save
                if (!serviceValidationInternal(m_servicePanel.getServiceConfigurationParameters(),
                        getInputPanelMappingRules(), getOutputPanelMappingRules())) {
                    return false;
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
            String msg = t.getLocalizedMessage();
            if (msg == null || msg.trim().length() == 0) {
                msg = t.toString();
            }
            DfWorkflowMessageDialog.showMessage(this.getEditor().getFrame(), msg, DfWorkflowEditor
                    .getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"), JOptionPane.ERROR_MESSAGE, null,
                    null, null);
            return false;
        }

        // Content data validation
        // Need to check if an output mapping contains content -> that the
        // ContentObject is mapped too
        if (m_outputPanel != null && !validateContentData(m_outputPanel.getMappingRules()))
            return false;
        return true;
    }

    public void registerPropertyChangeListener(PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
    }

    /**
     * @return null if the input panel has not been loaded.
     */
    protected MappingRule[] getInputPanelMappingRules() {
        // Returns null rather than an empty array; checkACLRule treats both as passing.
        if (m_inputPanel == null) {
            return null;
        }
        return m_inputPanel.getMappingRules();
    }

    /**
     * @return null if the output panel has not been loaded
     */
    protected MappingRule[] getOutputPanelMappingRules() {
        if (m_outputPanel == null) {
            return null;
        }
        return m_outputPanel.getMappingRules();
    }

    /**
     * For each rule writing a package's content data, a target under "/Process Data/Packages"
     * ending in "/content/data", another rule in the same list must write that package's content
     * format, content type or file extension. The package name comes from ProcessDataNode, and a
     * failure shows it and switches to the output card.
     */
    protected boolean validateContentData(MappingRule[] rules) {
        String pdRoot = "/Process Data/Packages";
        String contentSuffix = "/content/data";
        for (int i = 0; i < rules.length; i++) {
            String targetNode = rules[i].getTo();
            if (targetNode == null)
                return true;

            if (targetNode.startsWith(pdRoot) && targetNode.endsWith(contentSuffix)) {
                // Now check if this package produces a ContentObject, i.e. has
                // children
                // fromservice/content/format
                // fromservice/content/content-type
                // fromservice/content/file-extension
                String packageName = new ProcessDataNode(targetNode).getPersistentObjectNode()
                        .getPackageName();

                if (!containsContentType(rules, packageName)) {
                    String tempStr = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    String errors = EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_MAPPER_VALIDATION_CONTENT_DATA_ERR_MEG"), null, null,
                            null);
                    JOptionPane.showMessageDialog(this.getEditor().getWindow(), errors + packageName,
                            tempStr, JOptionPane.ERROR_MESSAGE);
                    m_wizardPanel.showOutputPanel();
                    return false;
                }
            }
        }
        return true;
    }

    private boolean containsContentType(MappingRule[] rules, String packageName) {
        String pdRoot = "/Process Data/Packages";
        // Example: package doc gives "/Process Data/Packages/doc/content/format" and the matching
        // content-type and file-extension paths; one exact match on any rule's target is enough.
        String formatPath = pdRoot + "/" + packageName + "/" + "content" + "/" + "format";
        String ctypePath = pdRoot + "/" + packageName + "/" + "content" + "/" + "content-type";
        String extensionPath = pdRoot + "/" + packageName + "/" + "content" + "/" + "file-extension";
        String targetNode;
        for (int i = 0; i < rules.length; i++) {
            targetNode = rules[i].getTo();
            if (targetNode.equals(formatPath) || targetNode.equals(ctypePath)
                    || targetNode.equals(extensionPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assembles a new definition from the live panels, keeping the name and module names of the
     * current one, which must not be null. It sets initialRun so the next rebuild reads rules from
     * the definition again. Missing panels contribute empty rule arrays, empty user-defined node
     * arrays and null schema configs; without a configuration panel the config map is empty and
     * the type map null.
     */
    public ServiceDefinition getServiceDefinition() {
        Map configParamMap = null;
        Map typeParamMap = null;
        initialRun = true;
        if (m_servicePanel == null) {
            configParamMap = new HashMap();
        }
        else {

            configParamMap = m_servicePanel.getServiceConfigurationParameters();
            typeParamMap = m_servicePanel.getServiceConfigurationTypes();
        }
        MappingRule[] inputCopyMsg = this.getMappingRules(this.m_inputPanel);
        MappingRule[] outputCopyMsg = this.getMappingRules(this.m_outputPanel);
        // Always generate to rules as xpath in the saved rules
        MappingRule[] correlationRuleSet = this.formatCorrelationStrings(this
                .getMappingRules(m_corrSetPanel));

        List correlatedInputSchemaConfigs = getSchemaConfigsFromPanel(m_inputPanel);
        List correlatedOutputSchemaConfigs = getSchemaConfigsFromPanel(m_outputPanel);

        List userDefinedInputNodes = null;
        if (m_inputPanel != null) {
            userDefinedInputNodes = m_inputPanel.getUserDefinedMappingParams();
        }

        List userDefinedOutputNodes = null;
        if (m_outputPanel != null) {
            userDefinedOutputNodes = m_outputPanel.getUserDefinedMappingParams();
        }

        List userDefinedCorrelationNodes = null;
        if (m_corrSetPanel != null) {
            userDefinedCorrelationNodes = m_corrSetPanel.getUserDefinedMappingParams();
        }

        return new ServiceDefinition(serviceDefinition.getName(), serviceDefinition.getRuntimeModuleName(),
                serviceDefinition.getDesignModuleName(), configParamMap, typeParamMap, inputCopyMsg,
                outputCopyMsg, correlationRuleSet, this.convertServiceTreeNodeListToArray(userDefinedInputNodes),
                this.convertServiceTreeNodeListToArray(userDefinedOutputNodes),
                convertSchemaConfigListToSchemaConfigArray(correlatedInputSchemaConfigs),
                convertSchemaConfigListToSchemaConfigArray(correlatedOutputSchemaConfigs));
    }

    @Override
    public void saveObject(DfWorkflowObject obj) {
        // The field is replaced, so a later rebuild with initialRun set reads what was just saved.
        serviceDefinition = getServiceDefinition();

        PerformerUtil.setServiceDefintion(obj.getActivityAdapter(), serviceDefinition);
    }

    /**
     * Returns null for a null or empty list, unlike the ServiceTreeNode conversion, which returns
     * an empty array.
     */
    private SchemaConfig[] convertSchemaConfigListToSchemaConfigArray(List<SchemaConfig> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        SchemaConfig[] arr = new SchemaConfig[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }
        return arr;
    }

    /**
     * Just convert the rule set so it can persist to docbase in xpath format.
     */
    private MappingRule[] formatCorrelationStrings(MappingRule[] corrRuleSet) {
        // Example: a target "Correlation Sets.cs1.key" becomes "Correlation Sets/cs1/key"; rules
        // without dots are kept as the same object. Each input rule yields exactly one entry, so
        // the result has the input's length, and null or empty input gives an empty array, never
        // null.
        if (corrRuleSet == null || corrRuleSet.length == 0)
            return new MappingRule[0];

        ArrayList list = new ArrayList();
        for (int i = 0; i < corrRuleSet.length; i++) {
            MappingRule aRule = corrRuleSet[i];

            String to = aRule.getTo();

            if (to.indexOf('.') > -1) {
                to = to.replace('.', '/'); // turn to xpath compliant
                MappingRule newRule = new MappingRule(aRule.getFunction(), aRule.getFrom(), to, aRule
                        .getLocation(), aRule.getRuleType(), aRule.getTargetWriteOption());
                list.add(newRule);
            }
            else {
                list.add(aRule);
            }
        }
        // convert to the array
        MappingRule[] retArray = new MappingRule[corrRuleSet.length];
        for (int j = 0; j < list.size(); j++) {
            retArray[j] = (MappingRule) list.get(j);
        }
        return retArray;
    }

    private ServiceTreeNode[] convertServiceTreeNodeListToArray(List list) {
        if (list == null || list.isEmpty()) {
            return new ServiceTreeNode[0];
        }
        ServiceTreeNode[] nodes = new ServiceTreeNode[list.size()];
        for (int i = 0; i < list.size(); i++) {
            nodes[i] = (ServiceTreeNode) list.get(i);
        }
        return nodes;
    }

    @Override
    public boolean isActivityTemplate() {
        // Decided by the adapter class; loadObject instead tests for ActivityTemplate when reading
        // the definition.
        DfWorkflowObject workflowObject = this.getEditor().getCurrentObject();
        if (workflowObject != null) {
            IActivity act = workflowObject.getActivityAdapter();
            if (act instanceof ActivityTemplateAdapter) {
                return true;
            }
        }
        return false;
    }

    protected ServiceDefinition getSavedServiceDefinition() {
        return this.savedSD;
    }

    /**
     * Loading order: superclass load, initialRun reset so rules come from the definition, the
     * definition read from the activity, initUI to build the panels, null config values replaced
     * by empty strings, then a snapshot of the panel's parameters for the dirty check.
     */
    @Override
    public void loadObject(DfWorkflowObject obj) {
        super.loadObject(obj);
        initialRun = true;

        if (obj == null) {
            return;
        }
        IActivity aAdapter = obj.getActivityAdapter();
        if (aAdapter instanceof ActivityTemplate) {
            // Templates are read through the ActivityTemplate overload of
            // PerformerUtil.getServiceDefintion.
            serviceDefinition = PerformerUtil.getServiceDefintion((ActivityTemplate) aAdapter);
        }
        else {
            serviceDefinition = PerformerUtil.getServiceDefintion(aAdapter);
        }

        initUI();
        // Runs after initUI, so the configuration panel already received the original values,
        // nulls included.
        correctEmptyConfig();

        if (m_servicePanel != null) {
            // The snapshot is a Hashtable copy with nulls turned into empty strings, taken after
            // the panels are built.
            loadedSCMap = cloneStringMap(m_servicePanel.getServiceConfigurationParameters());
        }
        System.err.println("");

    }

    /**
     * Builds the panels from a given definition instead of the one stored on the activity.
     */
    public void loadObject(DfWorkflowObject obj, ServiceDefinition loadedete) {
        super.loadObject(obj);
        initialRun = true;

        this.serviceDefinition = loadedete;

        initUI();
        correctEmptyConfig();
    }

    /**
     * Replaces null parameter values with empty strings in the definition's own map. The interim
     * map is a Hashtable, which rejects null values, so the replacement has to happen before the
     * put; a value that is not a String fails the cast.
     */
    private void correctEmptyConfig() {
        if (serviceDefinition == null || serviceDefinition.getConfigParams().size() == 0)
            return;
        Map paramMap = serviceDefinition.getConfigParams();
        Map newMap = new Hashtable();
        Set keys = paramMap.keySet();
        for (Object key : keys) {
            Object vObj = paramMap.get(key);
            if (vObj == null) {
                vObj = "";
            }
            newMap.put(key, (String) vObj);
        }
        paramMap.putAll(newMap);
    }

    @Override
    public boolean isDirty() {
        return isServiceDefinationChanged();
    }

    /**
     * Compares each current parameter with the snapshot after trimming. A parameter missing from
     * the snapshot counts as unchanged when its new value is blank or "false"; a parameter now
     * null counts as unchanged when the snapshot is blank. Example: snapshot " x " and current "x"
     * is no change, while snapshot absent and current "true" is one. With no differences the
     * result falls back to isModified.
     */
    public boolean isServiceDefinationChanged() {
        if (m_servicePanel != null) {
            Map tableMap = m_servicePanel.getServiceConfigurationParameters();
            Set keys = tableMap.keySet();
            for (Iterator itr = keys.iterator(); itr.hasNext();) {
                Object key = itr.next();
                // loadedSCMap must have been filled by loadObject(DfWorkflowObject) before this
                // runs.
                String origV = loadedSCMap.get(key);
                String newV = (String) tableMap.get(key);

                if ((origV == null && newV == null))
                    continue;

                if (origV == null) {
                    // newV is not null here
                    if (newV.equals("false") || newV.trim().length() == 0)
                        continue;
                    return true;
                }
                if (newV == null) {
                    if (origV.trim().length() == 0)
                        continue;
                    return true;
                }
                // both origV and newV are not null;
                if (origV.trim().equals(newV.trim()))
                    continue;
                else
                    return true;
            }
        }

        return isModified();
    }

    /**
     * Null values become empty strings because the Hashtable copy cannot hold null; a null or
     * empty input gives an empty map.
     */
    private Map<String, String> cloneStringMap(Map<String, String> paramMap) {
        Map<String, String> newMap = new Hashtable<String, String>();
        if (paramMap == null || paramMap.isEmpty())
            return newMap;
        Set keys = paramMap.keySet();
        for (Object key : keys) {
            String vObj = paramMap.get(key);
            if (vObj == null) {
                vObj = "";
            }
            newMap.put((String) key, vObj);
        }
        return newMap;
    }

    public SchemaConfig[] getInputSchemaCOnfig() {
        return inputSchemaConfigList;
    }

    public SchemaConfig[] getOutputSchemaCOnfig() {
        return outputSchemaConfigList;
    }

    /**
     * An empty array for a missing panel lets callers use the result without a null check.
     */
    private MappingRule[] getMappingRules(DataMapperPanel panel) {
        if (panel != null)
            return panel.getMappingRules();
        else
            return new MappingRule[0];
    }

    private List<SchemaConfig> getSchemaConfigsFromPanel(DataMapperPanel panel) {
        if (panel != null)
            return panel.getSchemaConfigFromPanel();
        else
            return null;
    }

    // Per-performer service configuration panel
    public abstract ServiceConfigurationPanel getServiceConfigurationPanel(Map map, boolean isReadOnly);

    /**
     * Called on every rebuild; the returned tree is decorated with the popup and has rules,
     * user-defined nodes and schemas merged in, and a null result leaves the input card without a
     * panel.
     */
    public abstract JTree getInputJTree();

    /**
     * Same contract as getInputJTree, for the output card.
     */
    public abstract JTree getOutputJTree();

    // Methods for doing service validation before map rules are saved.
    private boolean serviceValidationInternal() throws Exception {
        // Return value must be true in order to pass validation
        return serviceValidationFrameWork() && serviceValidation();
    }

    protected boolean serviceValidationInternal(Map<String, String> serviceConfigMap, MappingRule[] inputRules,
            MappingRule[] outputRules) throws Exception {
        // Return value must be true in order to pass validation
        return serviceValidationFrameWork() && this.serviceValidation(serviceConfigMap, inputRules, outputRules);
    }

    private boolean serviceValidationFrameWork() {
        // Only check for the mapping rules for the side where they're written.
        if (isExecSubTypeOutBound()) {
            MappingRule[] outboundRules = getInputPanelMappingRules();
            return checkACLRule(outboundRules);
        }
        else {
            MappingRule[] inboundRules = getOutputPanelMappingRules();
            return checkACLRule(inboundRules);
        }
    }

    /**
     * Collects the rule targets into a set and throws IllegalStateException, without a message,
     * when one of two fixed target names appears without its paired name; validateBeforeSave
     * catches it and shows the exception's text. Null or empty rules pass.
     */
    private boolean checkACLRule(MappingRule[] rules) {

        if (rules == null || rules.length == 0)
            return true;
        Set set = new HashSet();
        for (MappingRule rule : rules) {
            set.add(rule.getTo());
        }
        if (set.contains("acl_name") && !set.contains("ee")) {
            throw new IllegalStateException();
        }
        if (set.contains("ww") && !set.contains("acl_name")) {
            throw new IllegalStateException();
        }

        return true;
    }

    /**
     * Hook checked in both validation calls; a false here only skips the parameterised check,
     * while an exception fails the save.
     */
    protected boolean serviceValidation() throws Exception {
        return true;
    }

    /**
     * Receives the current configuration parameters and both panels' rules, either of which may be
     * null for a missing panel; false or an exception fails the save.
     */
    protected boolean serviceValidation(Map<String, String> serviceConfigMap, MappingRule[] inputRules,
            MappingRule[] outputRules) throws Exception {
        return true;
    }

    // Labels for the map panels
    public String getInputPanelTitle() {
        return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_MSG");
    }

    public String getOutputPanelTitle() {
        return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_OUTPUT_MSG");
    }

    public String getCorrelationSetPanelTitle() {
        return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_CORRELATIONSET_MSG");
    }

    public abstract String getTitle();

    /**
     * Used for the outbound input card, the inbound output card and the correlation card.
     */
    public int[] getTargetWriteOptionForInputPanel() {
        return new int[] { TARGET_WRITE_OPT_OVERWRITE };

    }

    public int[] getTargetWriteOptionForOutputPanel() {
        return new int[] { TARGET_WRITE_OPT_OVERWRITE, TARGET_WRITE_OPT_INSERT_AFTER,
                TARGET_WRITE_OPT_INSERT_BEFORE };
    }

    /**
     * Returns the rules unchanged; subclasses may convert them.
     */
    public MappingRule[] getNewStyleMappingRules(MappingRule[] tmpRules) {
        return tmpRules;
    }

    /**
     * Reacts only to UPDATE_WIZARD_PANEL and never vetoes. It rebuilds when the service
     * configuration changed or a correlation panel exists, recording the configuration first and
     * clearing the panel's modified flag afterwards so the next event is judged afresh.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (evt.getPropertyName().equals(AbstractActivityPanel.UPDATE_WIZARD_PANEL)) {
            // Update the m_mapperPanel
            if (this.shouldFireUpdate(m_servicePanel) || m_corrSetPanel != null) {
                this.setExecutedConfigFromServicePanel(m_servicePanel);
                updateWizardPanels();
                m_servicePanel.setServiceConfigModified(false);
            }
        }
    }

    private void resetExecutedConfig() {
        this.executedConfig = null;
    }

    /**
     * A null panel counts as changed; a panel that is not a ServiceConfigurationPanel does not.
     */
    private boolean shouldFireUpdate(JPanel servicePanel) {
        if (servicePanel == null)
            return true; // this should never happen
        if (!(servicePanel instanceof ServiceConfigurationPanel))
            return false;

        ServiceConfigurationPanel servicePanel2 = (ServiceConfigurationPanel) servicePanel;
        // check if user has changed anything in configuration panel
        return servicePanel2.isServiceConfigModified();

    }

    private Vector changedConfigValueFromExecutedVersion(Map newConfig) {
        Collection newValues = newConfig.values();
        Collection executedValues = executedConfig.values();

        Iterator iter = newValues.iterator();
        Vector changedValues = new Vector();
        while (iter.hasNext()) {
            String newValue = (String) iter.next();
            if (!executedValues.contains(newValue)) {
                // we have a new Value
                // Now need to map it back to the field name
                String fieldName = getFieldNameForValue(newConfig, newValue);
                String oldValue = (String) this.executedConfig.get(fieldName);
                changedValues.addElement(new FieldValuePair(fieldName, oldValue, newValue));

            }
        }
        return changedValues;
    }

    private String getFieldNameForValue(Map config, String value) {
        if (config == null || config.isEmpty())
            return null;
        Set keys = config.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Object o = config.get(key);
            if (o == null) {
                if (value == null)
                    return key;
            }
            else {
                if (value.equals((String) o))
                    return key;
            }
        }
        return null;
    }

    private boolean configAlreadyExecuted(Map newConfig) {
        Collection newValues = newConfig.values();
        Collection executedValues = executedConfig.values();

        Iterator iter = newValues.iterator();
        while (iter.hasNext()) {
            String newValue = (String) iter.next();

            if (!(executedValues.contains(newValue))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the map the panel returns; no copy is made here.
     */
    private void setExecutedConfigFromServicePanel(JPanel servicePanel) {
        if (servicePanel == null || !(servicePanel instanceof ServiceConfigurationPanel))
            return;
        ServiceConfigurationPanel servicePanel2 = (ServiceConfigurationPanel) servicePanel;
        this.executedConfig = servicePanel2.getServiceConfigurationParameters();
    }

    /**
     * Stores the process and activity that getActivity, the rule-path rewriting and the error
     * logging rely on, then calls the subclass hook initActivityPanel.
     */
    public final void init(DfEditorWorkflowProcess process, IActivity activityModel) {
        this.process = process;
        this.activityName = activityModel.getName();
        this.activityModel = activityModel;
        initActivityPanel();
    }

    protected void initActivityPanel() {
        // override me
    }

    /**
     * Falls back to the editor's current process model when init supplied none, and keeps it for
     * later calls.
     */
    public DfEditorWorkflowProcess getProcessModel() {
        if (process == null) {
            process = this.getEditor().getWorkflowEditor().getCurrentProcessModel();
        }
        return process;

    }

    /**
     * Follows a rename only when the event's old value equals the name held here; other properties
     * are ignored.
     */
    public void propertyChange(PropertyChangeEvent arg0) {

        if (arg0.getPropertyName().equals("activityName") && ((String) arg0.getOldValue()).equals(activityName)) {
            activityName = (String) arg0.getNewValue();
        }

    }
}
