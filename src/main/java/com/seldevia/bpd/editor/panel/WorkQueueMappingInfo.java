/*
 * Builds the data-mapping panel for a performer's work queue and keeps the last one built. The
 * constructor takes its service definition from the performer panel, or a blank one with no
 * mapping rules. getDataMapperPanel rebuilds the panel only when the queue name changes. Each
 * rebuild rereads the definition from the current activity's performer config and loads a fresh
 * skills activity panel. The process tree from that panel is paired with the queue's input tree in
 * a new DataMapperPanel.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.ActivityTemplateEditor;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MergeDataMapperTree;
import com.seldevia.bpd.editor.wqskills.WQJTreeHelper;
import com.seldevia.bpd.editor.wqskills.WQSkillsActivityPanel;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;

import java.awt.ComponentOrientation;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

public class WorkQueueMappingInfo
{
    /**
     * Name of the queue that the cached dataMapperPanel was built for; getDataMapperPanel compares
     * against it to decide whether to rebuild.
     */
    String workQueueName;
    DataMapperPanel dataMapperPanel;
    AbstractActivityPanel abstractActivityPanel;
    ServiceDefinition serviceDefinition;
    DfPerformerPanel performerPanel;

    public WorkQueueMappingInfo(DfPerformerPanel performerPanel)
    {
        this.performerPanel = performerPanel;
        abstractActivityPanel = new WQSkillsActivityPanel();
        serviceDefinition = performerPanel.m_wqSkillsMappingRulesContent;

        if (serviceDefinition == null)
        {
            serviceDefinition = new ServiceDefinition(
              "WorkQueue Skills",
              "WQSkillsRuntimeModule",
              "WQSkillsDesignModule",
              new HashMap(),
              new MappingRule[0], new MappingRule[0]);
        }
    }

    public JPanel getDataMapperPanel(String workQueueName, JLabel errorLabel)
    {
        // A null or empty name gets a new empty panel, and the cached name and panel are left as
        // they are.
        if (workQueueName == null || workQueueName.length() == 0)
        {
            return new JPanel();
        }
        else if (this.workQueueName != null &&
          this.workQueueName.equals(workQueueName))
        {
            // A repeated name returns the cached panel, so the errorLabel given in this call is
            // not attached to it.
            return dataMapperPanel;
        }
        else
        {
            this.workQueueName = workQueueName;

            // The definition is reread on every rebuild, replacing the one set in the constructor;
            // a blank definition is created when the config yields none.
            serviceDefinition = PerformerUtil.getWQServiceDefinition(
              performerPanel.m_newCurrentActivity.getPerformerConfig());

            if (serviceDefinition == null)
            {
                serviceDefinition = PerformerUtil.
                  createBlankWorkQueueServiceDefinition();
            }

            if (abstractActivityPanel == null)
            {
                abstractActivityPanel = new WQSkillsActivityPanel();
            }
            abstractActivityPanel = new WQSkillsActivityPanel();
            abstractActivityPanel.setEditor(performerPanel.getEditor());
          abstractActivityPanel.loadObject( performerPanel.
                                            m_currentObject,
                                            serviceDefinition);
            JTree processPkgJTree = abstractActivityPanel.getPackageJTree(true);
            JTree packageJTree = null;
            try
            {
                // The process tree is merged with the input copy rules; if the merge throws any
                // exception, the unmerged tree is used so the mapper can still be built.
                packageJTree = MergeDataMapperTree.mergeTree(
                  processPkgJTree,
                  serviceDefinition.
                  getInputMsgCopyRules(),
                  ComponentOrientation.LEFT_TO_RIGHT);
            }
            catch (Exception ex)
            {
                packageJTree = processPkgJTree;
            }
            // When the editor is an ActivityTemplateEditor, false is passed as the last
            // DataMapperPanel argument; for any other editor, true is passed.
            boolean isReuseActivity = performerPanel.getEditor() instanceof
              ActivityTemplateEditor;
            dataMapperPanel = new DataMapperPanel(
              performerPanel.getEditor().getWorkflowEditor()
              .getProcessModel(),
              packageJTree,
              WQJTreeHelper.getInputJTree(workQueueName),
              serviceDefinition.getInputMsgCopyRules(),
              performerPanel.isReadOnly(),
              errorLabel,
              null,
              abstractActivityPanel.isPreRepeatAttrSupport(),
              null,
              !isReuseActivity);
            return dataMapperPanel;
        }
    }
}
