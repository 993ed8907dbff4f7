/*
 * Wraps a NotificationConfigPanel for the mapping editor. It keeps the create-mode flag, builds
 * the configuration panel on request, and forwards tree and validation requests to that panel.
 * getServiceConfigurationPanel must run before getInputJTree, getOutputJTree or serviceValidation,
 * since they all read the panel it stores.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.bps.MappingRule;

import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JTree;

public class NotificationBuilderPanel {
    
    
    private NotificationConfigPanel serviceConfigPanel;
    //boolean flag to determine whether to create a new template or edit an existing one
    private boolean m_createMode=false;
    
    public NotificationBuilderPanel(DfEditorWorkflowProcess process, boolean flag){
        m_createMode = flag;
    }

    
    public String getTitle(){
        return "Some Title";
    }
    
    public ServiceConfigurationPanel getServiceConfigurationPanel(Map configParams, boolean readOnlyPanel){
        // Each call builds a new panel and replaces the stored one, so trees and validation always
        // use the most recently created panel.
        serviceConfigPanel = new NotificationConfigPanel(configParams, readOnlyPanel, m_createMode);
        return serviceConfigPanel;
    }
    
    public JTree getInputJTree(){
        return serviceConfigPanel.getInputJTree();
    }
    
    public JTree getOutputJTree(){
        return serviceConfigPanel.getOutputJTree();
    }
    

    
    /**
     * Sends the mapping rules and the subject and body templates to
     * NotificationMappingRulesValidator. A failed check surfaces only as the exception from
     * validate, so a normal return is always true.
     */
    protected boolean serviceValidation() throws Exception {
        MappingRule[] mappingRules = getInputPanelMappingRules();
        Map configParams = serviceConfigPanel.getServiceConfigurationParameters();
        String subjectTemplate = (String)configParams.get("SUBJECT_TEMPLATE");
        String bodyTemplate = (String)configParams.get("MESSAGE_BODYTEMPLATE");
        new NotificationMappingRulesValidator(mappingRules, subjectTemplate, bodyTemplate).validate();
        return true;
    }
    
   
    private MappingRule[] getInputPanelMappingRules(){
        MappingRule[] mappingRule = {};
        return mappingRule;
    }
    
    public static PropertyResourceBundle getResourceBundle(){
        // The cast requires the bundle to be a PropertyResourceBundle backed by a properties file;
        // a class-based bundle would raise ClassCastException.
        return (PropertyResourceBundle)ResourceBundle.getBundle("com.seldevia.bpd.editor.panel.mapper.resources");
    }
}
