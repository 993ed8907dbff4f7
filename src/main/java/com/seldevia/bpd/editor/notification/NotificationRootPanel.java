/*
 * Hosts the editor for one e-mail notification template: a wizard with a configuration page and
 * two mapping pages, with a warning label below. Construction loads an existing template when an
 * id is given, strips its fixed sender and recipient rules, and builds the pages from the stored
 * rules. save adds those two rules back, serializes the definition, stores it and keeps the
 * returned id. The input page maps process data onto the message tree; the output page maps the
 * message tree back onto process data. vetoableChange rebuilds both mapping pages after
 * configuration changes, and validateTemplate runs NotificationMappingRulesValidator on the input
 * rules.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.MappingTreePopupTrigger;
import com.seldevia.bpd.editor.panel.WizardPanel;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MergeDataMapperTree;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.bps.functions.FunctionLocator;
import com.seldevia.fc.common.DfException;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Serves as the wizard's veto listener; it is passed as the third WizardPanel argument.
 */
public class NotificationRootPanel extends JPanel implements
		VetoableChangeListener {
	private WizardPanel wizardPanel;
	private transient NotificationBuilderPanel notificationBuilderPanel;
	private ServiceConfigurationPanel configPanel;
	private DataMapperPanel inputPanel;
	private DataMapperPanel outputPanel;
	private transient DfEditorWorkflowProcess currentProcess;
	private transient ServiceDefinition serviceDefinition;
	/**
	 * Id of the stored template; null or empty means nothing was loaded, and save replaces it with
	 * the id the store returns.
	 */
	private String templateId;
	/**
	 * Source and destination of the sender rule, the same values save prepends and initUI strips.
	 */
	private final String FROM_SOURCE = "$from$";
	private final String FROM_DEST = "/EMailMessage/From";
	/**
	 * Source and destination of the recipients rule, which save appends as the last input rule.
	 */
	private final String RECIPIENTS_SOURCE = "$recipients$";
	private final String RECIPIENTS_DEST = "/EMailMessage/To[LAST]";
	private boolean subProcess = false;
	/**
	 * Shared with both mapping panels, which receive it in their constructors.
	 */
	private JLabel warningLabel = new JLabel();

	public NotificationRootPanel(DfEditorWorkflowProcess currentProcess,
			String templateId, boolean subProcess)
			throws ServiceDefinitionConfigError, DfException {
		this.currentProcess = currentProcess;
		this.templateId = templateId;
		this.subProcess = subProcess;
		initUI();
	}

	private void initUI() throws ServiceDefinitionConfigError, DfException {
		if ((this.templateId != null) && (this.templateId.length() != 0)) {
			ByteArrayInputStream templateContent = NotificationTemplateUtil
					.getTemplateContent(this.templateId);
			if (templateContent != null) {
				ServiceDefinitionDAO serviceDefinitionDAO = new ServiceDefinitionDAO();
				this.serviceDefinition = serviceDefinitionDAO
						.load(templateContent);
				// The stripped rules are rebuilt by save, so the mapping pages never show them.
				this.serviceDefinition = removeSenderAndRecipientRules(this.serviceDefinition);
			}
		}
		Object inputRules = null;
		Object outputRules = null;
		Object configParams = null;
		// Without a loaded definition, null rules and null parameters are passed on to the panels.
		if (this.serviceDefinition != null) {
			inputRules = this.serviceDefinition.getInputMsgCopyRules();
			outputRules = this.serviceDefinition.getOutputMsgCopyRules();
			configParams = this.serviceDefinition.getConfigParams();
		}
		// The second argument is true only when no id was given at all; an empty id gives false.
		this.notificationBuilderPanel = new NotificationBuilderPanel(
				this.currentProcess, this.templateId == null);
		this.configPanel = this.notificationBuilderPanel
				.getServiceConfigurationPanel((Map) configParams, false);
		// Failures while building the mapping pages are rethrown unchecked, so constructing this
		// panel fails.
		try {
			this.inputPanel = createInputPanel((MappingRule[]) inputRules);
			this.outputPanel = createOutputPanel((MappingRule[]) outputRules);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Page order is configuration, input, output, matching the titles below; vetoableChange
		// later replaces the input and output pages as card1 and card2.
		List panels = new ArrayList();
		panels.add(this.configPanel);
		panels.add(this.inputPanel);
		panels.add(this.outputPanel);
		String configTitle = DfWorkflowEditor.getResourceBundle().getString(
				"DF_WF_NOTIFICATION_CONFIGURATION_LABEL");
		String inputTitle = DfWorkflowEditor.getResourceBundle().getString(
				"DF_WF_MAPPER_INPUT_MSG");
		String outputTitle = DfWorkflowEditor.getResourceBundle().getString(
				"DF_WF_MAPPER_OUTPUT_MSG");
		try {
			this.wizardPanel = new WizardPanel(panels, new String[] { configTitle,
					inputTitle, outputTitle }, this);
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		setLayout(new BorderLayout());
		add("Center", this.wizardPanel);
		add("South", this.warningLabel);
	}

	/**
	 * Returns a copy of the definition whose input rules lack every rule with a source equal to
	 * "$from$" or "$recipients$"; output rules, name, modules and configuration data are carried
	 * over. For example, rules with the sources $from$, /a and $recipients$ leave only the /a
	 * rule. A null definition, or one without input rules, is returned unchanged.
	 */
	private ServiceDefinition removeSenderAndRecipientRules(
			ServiceDefinition definition) {
		if (definition != null) {
			MappingRule[] inputRules = definition
					.getInputMsgCopyRules();
			if (inputRules != null) {
				ArrayList removedIndexes = new ArrayList();
				for (int i = 0; i < inputRules.length; ++i) {
					String[] sources = inputRules[i].getFrom();
					for (int j = 0; j < sources.length; ++j) {
						String source = sources[j];
						if ((source.equals("$from$"))
								|| (source.equals("$recipients$"))) {
							removedIndexes.add(Integer.valueOf(i));
						}
					}
				}
				MappingRule[] remainingRules = new MappingRule[inputRules.length
						- removedIndexes.size()];
				int count = 0;
				for (int i = 0; i < inputRules.length; ++i) {
					// contains autoboxes i to an Integer, which equals the stored
					// Integer.valueOf(i).
					if (!removedIndexes.contains(i)) {
						remainingRules[(count++)] = inputRules[i];
					}
				}
				return new ServiceDefinition(
						definition.getName(),
						definition.getRuntimeModuleName(),
						definition.getDesignModuleName(),
						definition.getConfigParams(),
						definition.getConfigTypes(),
						remainingRules,
						definition.getOutputMsgCopyRules(), null,
						null, null, null, null);
			}
		}
		return definition;
	}

	/**
	 * Output page: the message output tree is the source and the process data tree is the target,
	 * the reverse of the input page. Index-zero entries are cleared from the package tree before
	 * each tree is merged with the rules using the orientation of its side.
	 */
	private DataMapperPanel createOutputPanel(MappingRule[] rules)
			throws Exception {
		JTree packageTree = getPackageJTree(false);
		DataMapperPanel.removeAllIndexWithIndexZero(packageTree);

		packageTree = decorateTree(MergeDataMapperTree.mergeTree(packageTree,
				rules, ComponentOrientation.RIGHT_TO_LEFT));

		JTree emailTree = decorateTree(MergeDataMapperTree.mergeTree(
				this.notificationBuilderPanel.getOutputJTree(),
				rules, ComponentOrientation.LEFT_TO_RIGHT));

		return new DataMapperPanel(
				this.currentProcess, emailTree, packageTree,
				rules, false, this.warningLabel, null, false,
				null, true);
	}

	/**
	 * Input page: the process data tree is the source, merged left to right. The message input
	 * tree is the target, merged right to left after its index-zero entries are removed.
	 */
	private DataMapperPanel createInputPanel(MappingRule[] rules)
			throws Exception {
		JTree packageTree = decorateTree(MergeDataMapperTree.mergeTree(
				getPackageJTree(true), rules,
				ComponentOrientation.LEFT_TO_RIGHT));
		// The process data tree is adjusted only when this notification belongs to a subprocess.
		modifyProcessDataTreeForSubProcess(this.subProcess, packageTree);

		JTree emailTree = this.notificationBuilderPanel.getInputJTree();
		DataMapperPanel.removeAllIndexWithIndexZero(emailTree);

		emailTree = decorateTree(MergeDataMapperTree.mergeTree(emailTree,
				rules, ComponentOrientation.RIGHT_TO_LEFT));

		return new DataMapperPanel(
				this.currentProcess, packageTree, emailTree,
				rules, false, this.warningLabel, null, false,
				null, true);
	}

	private JTree modifyProcessDataTreeForSubProcess(boolean isSubProcess,
			JTree tree) {
		if ((isSubProcess) && (null != tree)) {
			tree = PackageJTreeHelper
					.modifyProcessDataTreeForSubProcess(tree);
		}
		return tree;
	}

	/**
	 * Reacts only to UPDATE_WIZARD_PANELS events whose old value is the Boolean.FALSE instance;
	 * every other event passes. An invalid configuration also passes without a veto, while an
	 * exception from the validity check is shown and turned into a veto.
	 */
	public void vetoableChange(PropertyChangeEvent event)
			throws PropertyVetoException {
		Boolean oldValue = (Boolean) event.getOldValue();
		if ((!(event.getPropertyName()
				.equals("UPDATE_WIZARD_PANELS")))
				|| (oldValue != Boolean.FALSE))
			return;
		try {
			if (!(this.configPanel.isConfigurationValid()))
				return;
		} catch (Throwable e) {
			DfWorkflowMessageDialog
					.showMessage(
							SwingUtilities.windowForComponent(this),
							e.getMessage(),
							DfWorkflowEditor.getResourceBundle().getString(
									"DF_WF_NOTIFICATION_TITLE"), 0, null,
							null, null);
			throw new PropertyVetoException(e.getMessage(),
					event);
		}
		// Rebuilds only after the configuration has changed. The current rules are read from the
		// live panels so that edits survive. The fields are replaced only after both new panels
		// are built, so a failure leaves the old pages in place.
		if (shouldFireUpdate(this.configPanel)) {
			MappingRule[] inputRules = this.inputPanel.getMappingRules();
			MappingRule[] outputRules = this.outputPanel
					.getMappingRules();
			try {
				DataMapperPanel newInputPanel = createInputPanel(inputRules);
				DataMapperPanel newOutputPanel = createOutputPanel(outputRules);
				this.inputPanel = newInputPanel;
				this.outputPanel = newOutputPanel;
				this.wizardPanel.addLayoutComponent(this.inputPanel, "card1");
				this.wizardPanel.addLayoutComponent(this.outputPanel, "card2");
				// Clearing the flag means the next event rebuilds nothing until the configuration
				// changes again.
				this.configPanel.setServiceConfigModified(false);
			} catch (Exception e) {
				e.printStackTrace();
				// String.valueOf turns a null message into "null" for the dialog and the veto.
				DfWorkflowMessageDialog.showMessage(SwingUtilities.windowForComponent(this), String.valueOf(e.getMessage()),
						DfWorkflowEditor.getResourceBundle().getString("DF_WF_NOTIFICATION_TITLE"), 0, null, null, null);
				throw new PropertyVetoException(String.valueOf(e.getMessage()), event);
			}
		}
	}

	/**
	 * The sender and recipient rules go back in before the definition is serialized. If storing
	 * throws DfException, it is thrown on as ServiceDefinitionConfigError and templateId is unchanged.
	 */
	public String save() throws ServiceDefinitionConfigError {
		// The panel's rules lack the sender and recipient rules, so they are added around them
		// here.
		MappingRule[] inputRules = this.inputPanel.getMappingRules();
		inputRules = addSenderAndRecipientRules(inputRules);
		this.serviceDefinition = new ServiceDefinition("Notification",
				"EmailOutboundRuntimeModule", "EmailOutboundDesignModule",
				this.configPanel.getServiceConfigurationParameters(),
				this.configPanel.getServiceConfigurationTypes(),
				inputRules, this.outputPanel.getMappingRules(), null,
				null, null, null, null);
		ServiceDefinitionDAO serviceDefinitionDAO = new ServiceDefinitionDAO();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		serviceDefinitionDAO.save(this.serviceDefinition,
				outputStream);
		System.err.println(outputStream.toString());
		try {
			// TEMPLATE_NAME from the configuration names the stored template. The current id is
			// passed along, and the string form of the returned object becomes the new id.
			this.templateId = NotificationTemplateUtil.saveTemplate(
					(String) this.configPanel.getServiceConfigurationParameters()
							.get("TEMPLATE_NAME"), outputStream,
					SessionConfigMgrDesktop.getSession(), this.templateId)
					.toString();
		} catch (DfException e) {
			e.printStackTrace();
			throw new ServiceDefinitionConfigError(e.getMessage(), e);
		}
		return this.templateId;
	}

	/**
	 * Returns a new array two entries longer: the sender Copy rule at index 0, the given rules
	 * shifted up by one, and the recipients Copy rule last. Three rules r0 to r2 give [from, r0,
	 * r1, r2, recipients]; no rules give [from, recipients].
	 */
	private MappingRule[] addSenderAndRecipientRules(MappingRule[] rules) {
		MappingRule[] result = new MappingRule[rules.length + 2];
		result[0] = new MappingRule(FunctionLocator.getInstance()
				.getFunction("Copy"), new String[] { "$from$" },
				"/EMailMessage/From", new Point2D.Double(), 2, 3);
		int i = 0;
		int j = 1;
		while (i < rules.length) {
			result[j] = rules[i];
			++i;
			++j;
		}
		result[(result.length - 1)] = new MappingRule(
				FunctionLocator.getInstance().getFunction("Copy"),
				new String[] { "$recipients$" }, "/EMailMessage/To[LAST]",
				new Point2D.Double(), 2, 3);
		return result;
	}

	/**
	 * A null panel counts as changed, and any panel that is not a ServiceConfigurationPanel counts
	 * as unchanged; otherwise the panel's own modified flag decides.
	 */
	private boolean shouldFireUpdate(JPanel panel) {
		if (panel == null)
			return true;
		if (!(panel instanceof ServiceConfigurationPanel))
			return false;
		return ((ServiceConfigurationPanel) panel).isServiceConfigModified();
	}

	/**
	 * Attaches the editor's mapping popup menu, with a new trigger as mouse listener. A null tree
	 * is returned as null, though the trigger is still created first.
	 */
	private JTree decorateTree(JTree tree) {
		MappingTreePopupTrigger popupTrigger = new MappingTreePopupTrigger(
				this.currentProcess.getEditor(), null, null, null, 0);
		JPopupMenu popupMenu = popupTrigger
				.getPopupMenu();
		if (tree == null)
			return null;
		tree.add(popupMenu);
		tree.removeMouseListener(popupTrigger);
		tree.addMouseListener(popupTrigger);
		return tree;
	}

	/**
	 * Null when the configuration panel has no parameter map.
	 */
	public String getTemplateName() {
		Map configParams = this.configPanel
				.getServiceConfigurationParameters();
		if (configParams != null) {
			return (String) configParams.get("TEMPLATE_NAME");
		}
		return null;
	}

	/**
	 * Builds the process data tree from the process's variables, parameters and packages, together
	 * with the rule strings of the loaded definition. Packages stay null when the process has
	 * none. Input and output pass separate filters, both empty here. Any Throwable from the helper
	 * is printed, and the result is null.
	 */
	private JTree getPackageJTree(boolean isInput) {
		ArrayList variableModels = ProcessDataUtil
				.createProcessVariableModelListFromVariableList(this.currentProcess
						.getNewProcess().getProcessData().getVariables());
		ArrayList parameterModels = ProcessDataUtil
				.createProcessParameterModelsListfromProcess(this.currentProcess
						.getNewProcess());
		OrderedHashtable packageHolders = ProcessDataUtil
				.createOrderdPackageHolderMapfromProcess(this.currentProcess
						.getNewProcess());
		Object[] packages = null;
		if ((packageHolders != null)
				&& (packageHolders.size() > 0))
			packages = packageHolders.values().toArray();
		ArrayList mappingRulesStrings = getMappingRulesStrings();
		JTree tree = null;
		try {
			if (isInput) {
				tree = PackageJTreeHelper.createProcessDataJTree(
						packages, variableModels, parameterModels,
						isInput, mappingRulesStrings,
						getInputPackageDisplayFilter(), isPreRepeatAttrSupport(), false);
			} else {
				tree = PackageJTreeHelper.createProcessDataJTree(
						packages, variableModels, parameterModels,
						isInput, mappingRulesStrings,
						getOutputPackageDisplayFilter(), isPreRepeatAttrSupport(),
						false);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (tree == null)
			return null;
		return tree;
	}

	/**
	 * Collects every source of the loaded input rules, then the destination of each output rule;
	 * the list is empty when no definition was loaded. Before any save the definition is the
	 * stripped one, so the sender and recipient sources are not in the list.
	 */
	private ArrayList getMappingRulesStrings() {
		ArrayList ruleStrings = new ArrayList();
		if (this.serviceDefinition != null) {
			MappingRule[] rules = this.serviceDefinition
					.getInputMsgCopyRules();
			int i;
			if (rules != null && rules.length > 0) {
				for (i = 0; i < rules.length; i++) {
					String[] sources = rules[i].getFrom();
					if (sources != null && sources.length > 0)
						for (int j = 0; j < sources.length; j++)
							ruleStrings.add(sources[j]);
				}
			}
			rules = this.serviceDefinition.getOutputMsgCopyRules();
			if (rules != null && rules.length > 0) {
				for (i = 0; i < rules.length; i++) {
					ruleStrings.add(rules[i].getTo());
				}
			}
		}
		return ruleStrings;
	}

	private static boolean isPreRepeatAttrSupport() {
		return EditorClassFactory.getSessionConfigMgr()
				.isServerPreRepeatingAttrSupport();
	}

	/**
	 * Both display filters are empty arrays.
	 */
	private String[] getInputPackageDisplayFilter() {
		return new String[0];
	}

	private String[] getOutputPackageDisplayFilter() {
		return new String[0];
	}

	// Once the configuration is valid, checks that the input mapping rules
	// cover the attachments and the subject and body template parameters
	public boolean validateTemplate() throws Exception {
		// Only the input rules are checked, against the SUBJECT_TEMPLATE and MESSAGE_BODYTEMPLATE
		// parameters. When the configuration is not valid, no rule check runs and true is
		// returned.
		try {
			if (configPanel.isConfigurationValid()) {
				MappingRule[] inputRules = inputPanel.getMappingRules();

				Map serviceConfigurationParameters = configPanel
						.getServiceConfigurationParameters();
				String subjectTemplate = (String) serviceConfigurationParameters
						.get("SUBJECT_TEMPLATE");
				String bodyTemplate = (String) serviceConfigurationParameters
						.get("MESSAGE_BODYTEMPLATE");

				NotificationMappingRulesValidator validator = new NotificationMappingRulesValidator(
						inputRules, subjectTemplate, bodyTemplate);

				validator.validate();
			}
		} catch (Throwable e) {
			// Any Throwable, validator failures included, is rethrown as a plain Exception that
			// carries only its message.
			throw new Exception(e.getMessage());
		}

		return true;
	}

}
