/*
 * Shows and edits a notification template's name, subject template and body template. The form is
 * loaded from a .jfd description through FormFactory, and its three text components are looked up
 * by name and filled from the configuration map. They are wired so that subject or body edits mark
 * the configuration modified. Validation, getServiceConfigurationParameters and getInputJTree
 * first copy the current field text back into configParams, so callers see what is on screen. In
 * create mode, validation also rejects names already in the notification folder list read at
 * construction.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.bps.utils.PasswordUtils;
import com.seldevia.bps.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NotificationConfigPanel extends ServiceConfigurationPanel{
    
    /**
     * This is the caller's own map, not a copy; putValuesInConfigParams clears it and refills it
     * with only the template name, subject and body keys.
     */
    private Map<String,String> configParams;
    private boolean readOnlyPanel;
    
    private JTextField subjectTF;
    private JTextArea bodyTA;
    private ResourceBundle s_resourceBundle;
    //boolean flag, true when the panel is used to create a new template
    private boolean m_createMode=false;
    
    /**
     * Template names from the notification folder, read once in the public constructor and used
     * for the duplicate-name check.
     */
    private Vector names;
    private JLabel connStatusMessage;
    private JLabel label1;
    private JTextField nameTextF;
    private JLabel subjectTemplateLabel;
    private JTextField subjectTemplateTF;
    private JLabel bodyTemplateLabel;
    private JScrollPane scrollPane1;
    private JTextArea bodyTemplateTA;
    
    /**
     * The private constructor runs first and builds the UI, so m_createMode is still false during
     * initUI; none of the UI setup methods read it.
     */
    public NotificationConfigPanel(Map configParams,  boolean readOnlyPanel, boolean flag) {
        this(configParams, readOnlyPanel);
        m_createMode=flag;
        String name=this.configParams.get(NotificationConstants.TEMPLATE_NAME);
        // A non-blank stored name locks the name field even in an editable panel. For example, a
        // TEMPLATE_NAME of "Welcome" disables it, while "   " leaves it enabled.
        if((name!=null)&&(name.trim().length()>0)){
            // if name already exists we don't allow it to modify it.
            nameTextF.setEnabled(false);
        }
        names=NotificationTemplateUtil.getNamesInNotificationFolder();
    }
    
    private NotificationConfigPanel(Map configParams,  boolean readOnlyPanel){
        s_resourceBundle = DfWorkflowEditor.getResourceBundle();
        this.configParams = configParams;
        // Replacing a null map with an empty one lets later gets and puts run without null checks.
        if (this.configParams ==null){
            //create a new map.
            this.configParams = new HashMap();
        }
        this.readOnlyPanel = readOnlyPanel;
        // Any Throwable from building the form is printed and swallowed, so construction carries
        // on even if the form failed to load.
        try {
            initUI();
        }catch (Throwable t){
               t.printStackTrace();
        }
    }
    
    private void initUI() throws Exception {
        // The component names looked up in initPanelComponents must exist in this .jfd form, which
        // is loaded with this class's class loader.
        BPMFormCreator bpmFormCreator = FormFactory.getInstance().getFormCreator("jfd","com/seldevia/bpd/editor/notification/NotificationConfigPanel.jfd", this.getClass().getClassLoader()); 
        JPanel form = bpmFormCreator.createPanel();
        // Listeners are registered before setInitialValues runs. As a result, filling a non-empty
        // subject or body fires insertUpdate and calls setServiceConfigModified(true).
        initPanelComponents(bpmFormCreator);
        setInitialValues();
        setLayout(new BorderLayout());
        add("Center", form);
    }
    
    private void initPanelComponents(BPMFormCreator bpmFormCreator){
        // Each lookup casts by the component name given in the form, so those names and component
        // classes must match the form.
        subjectTF = (JTextField)bpmFormCreator.getComponent("subjectTemplateTF");
        // A read-only panel disables all three fields. Only subject and body get change listeners,
        // so editing the name alone does not mark the configuration modified.
        subjectTF.setEnabled(!readOnlyPanel);
        
        bodyTA = (JTextArea)bpmFormCreator.getComponent("bodyTemplateTA");
        bodyTA.setEnabled(!readOnlyPanel);
        
        nameTextF = (JTextField)bpmFormCreator.getComponent("nameTextF");
        nameTextF.setEnabled(!readOnlyPanel);
        
        
        registerActionListenersForServiceModification();
    }
    
    private void registerActionListenersForServiceModification(){
        //register listeners for change in values of the subject and body components
        
        DocumentListener docListener = new DocumentListener(){
            public void insertUpdate(DocumentEvent d){
                setServiceConfigModified(true);
            }
            
            public void removeUpdate(DocumentEvent d){
                setServiceConfigModified(true);
            }
            
            public void changedUpdate(DocumentEvent d){
                setServiceConfigModified(true);
            }
        };
        
        subjectTF.getDocument().addDocumentListener(docListener);
        bodyTA.getDocument().addDocumentListener(docListener);

        
    }
   
    
    private void setInitialValues(){
        
        
        
        // Only non-empty stored values are copied, so a missing key leaves its field as the form
        // created it.
        if (!StringUtils.isEmpty(configParams.get(NotificationConstants.SUBJECT_TEMPLATE))){
            subjectTF.setText(configParams.get(NotificationConstants.SUBJECT_TEMPLATE));
        }
        
        if (!StringUtils.isEmpty(configParams.get(NotificationConstants.MESSAGE_BODYTEMPLATE))){
            bodyTA.setText(configParams.get(NotificationConstants.MESSAGE_BODYTEMPLATE));
        }
        
        
        if (!StringUtils.isEmpty(configParams.get(NotificationConstants.TEMPLATE_NAME))){
            nameTextF.setText(configParams.get(NotificationConstants.TEMPLATE_NAME));
        }
        
    }
    
    public boolean isConfigurationValid() throws Exception {
        // Syncs the fields into configParams first, so the checks below see the current on-screen
        // text.
        putValuesInConfigParams();
        
        String emailTemplateName=configParams.get(NotificationConstants.TEMPLATE_NAME);
        
        // Failures are reported only by exceptions, after focus moves to the name field; the
        // method never returns false.
        if (StringUtils.isEmpty(emailTemplateName)){
            nameTextF.requestFocusInWindow();
            throw new Exception(s_resourceBundle.getString("DF_WF_NOTIFICATION_TEMPLATE_NAME_EMPTY_MSG"));
        }
        
        // Example: in create mode with "Welcome" among the folder names, typing "Welcome" throws
        // EditorException, while "welcome" passes because Vector.contains compares with equals.
        // Outside create mode the duplicate check is skipped.
        if(m_createMode&&isTemplateNameExist(emailTemplateName)){
            nameTextF.requestFocusInWindow();
            throw new EditorException(s_resourceBundle,"DF_WF_NOTIFICATION_TEMPLATE_NAME_EXIST_MSG",emailTemplateName,null,null);
        }
        
        
        //mark it valid
        return true;
    }
    
    
    /**
     * Returns false for an empty name or a null or empty name list; otherwise the result is an
     * exact, case-sensitive match against names.
     */
    private boolean isTemplateNameExist(String emailTemplateName) {
        if(StringUtils.isEmpty(emailTemplateName))
            return false;
        if((names==null)||(names.isEmpty()))
            return false;
        if(names.contains(emailTemplateName))
            return true;
        return false;
    }


    public Map getServiceConfigurationParameters(){
        putValuesInConfigParams();
        // The caller gets a new HashMap, so later changes to configParams do not alter the
        // returned map.
        Map newMap = new HashMap();
        newMap.putAll(configParams);
        if (!StringUtils.isEmpty(configParams.get(NotificationConstants.PASSWORD))){
            newMap.put(NotificationConstants.PASSWORD, PasswordUtils.encrypt(configParams.get(NotificationConstants.PASSWORD)));
        }
        return newMap;
    }
    
    public Map getServiceConfigurationTypes(){
        return null;
    }
    
    private void putValuesInConfigParams(){
        // Clearing first removes every other key, including any the caller passed in. Afterwards
        // the map holds exactly TEMPLATE_NAME, SUBJECT_TEMPLATE and MESSAGE_BODYTEMPLATE with the
        // fields' current text.
        this.configParams.clear();
        
        configParams.put(NotificationConstants.TEMPLATE_NAME,nameTextF.getText());
        configParams.put(NotificationConstants.SUBJECT_TEMPLATE, subjectTF.getText());
        configParams.put(NotificationConstants.MESSAGE_BODYTEMPLATE, bodyTA.getText());
    }
    
    public JTree getInputJTree(){
        // Syncs first so the input tree is built from the subject and body as currently typed; the
        // output tree below does not depend on the fields.
        putValuesInConfigParams();
        String subjectTemplate = configParams.get(NotificationConstants.SUBJECT_TEMPLATE);
        String bodyTemplate = configParams.get(NotificationConstants.MESSAGE_BODYTEMPLATE);
        return NotificationJTreeHelper.createEmailMsgInputTreeForOutbound(subjectTemplate, bodyTemplate);
    }
    
    public JTree getOutputJTree(){
        return NotificationJTreeHelper.createEmailMsgOutputTreeForOutbound();
    }
    
    /**
     * Builds a GridBagLayout version of the form with its own components. The name is in row 1,
     * the subject in row 4, and the scrollable body in row 5, whose minimum height is 246 pixels.
     */
    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        ResourceBundle bundle = ResourceBundle.getBundle("com.seldevia.bpd.editor.resources");
        connStatusMessage = new JLabel();
        label1 = new JLabel();
        nameTextF = new JTextField();
        subjectTemplateLabel = new JLabel();
        subjectTemplateTF = new JTextField();
        bodyTemplateLabel = new JLabel();
        scrollPane1 = new JScrollPane();
        bodyTemplateTA = new JTextArea();

        //======== this ========
        setBorder(new CompoundBorder(
            new TitledBorder(bundle.getString("NotificationConfigPanel.this.border")),
            new EmptyBorder(15, 15, 15, 15)));
        setPreferredSize(new Dimension(500, 500));
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 246, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        // The status label spans all three columns of row 0.
        add(connStatusMessage, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 0), 0, 0));

        //---- label1 ----
        label1.setText(bundle.getString("NotificationConfigPanel.label1.text"));
        add(label1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 5), 0, 0));
        add(nameTextF, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 0), 0, 0));

        //---- subjectTemplateLabel ----
        subjectTemplateLabel.setText(bundle.getString("NotificationConfigPanel.subjectTemplateLabel.text"));
        // Rows 2 and 3 hold no components and have zero minimum height, so the subject row sits
        // directly under the name row.
        add(subjectTemplateLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 13, 5), 0, 0));

        //---- subjectTemplateTF ----
        subjectTemplateTF.setColumns(40);
        add(subjectTemplateTF, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 13, 0), 0, 0));

        //---- bodyTemplateLabel ----
        bodyTemplateLabel.setText(bundle.getString("NotificationConfigPanel.bodyTemplateLabel.text"));
        bodyTemplateLabel.setVerticalAlignment(SwingConstants.TOP);
        add(bodyTemplateLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 8, 5), 0, 0));

        //======== scrollPane1 ========
        {

            //---- bodyTemplateTA ----
            bodyTemplateTA.setRows(10);
            bodyTemplateTA.setColumns(20);
            bodyTemplateTA.setTabSize(40);
            bodyTemplateTA.setLineWrap(true);
            bodyTemplateTA.setWrapStyleWord(true);
            scrollPane1.setViewportView(bodyTemplateTA);
        }
        add(scrollPane1, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 8, 0), 0, 0));
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }
}
