/*
 * Lets the user choose the form attached to the activity or process being edited, and writes that
 * choice back into the model object. The constructor builds the widgets from a form definition
 * through initFormPanel, which also wires the two buttons. loadObject sets the mode flags from the
 * model object's type, fills the combo from the matching form list of the editor's process model,
 * and records the selected entry's text in loadedValue. isDirty compares the current selection
 * with that text, and saveObject turns the selection into a form reference or into a removal
 * registered with the process model. The refresh button reloads the forms, and the other button
 * opens a forms builder with a profile picked by the same mode flags.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/* <p>The form panel which lets the user choose the form of an activity
 * or of the process in the workflow hierarchy.</p>
 */
public class DfActivityFormPanel extends DfObjectEditorPanel {    

    private transient BPMFormCreator formCreator;
    private JComboBox formsCombo;
    /**
     * Copied from the editor once, at construction. It keeps the combo and the refresh button
     * disabled.
     */
    private boolean readOnly = false;
    /**
     * Static, so every constructor overwrites it for all instances. Each synthetic combo entry
     * uses its label as its form id too, which is how launch and save recognise it.
     */
    private static String noformString; 
    private static String removeformString;
    /**
     * Set by loadObject together with isProcessForm. The two flags choose the form list and the
     * builder profile; the initiate check is tested first.
     */
    private boolean isInitiateActivity = false;
    private JButton fbBtn;
    private JButton refreshBtn;
    private boolean hasObjectId = false;
    /**
     * Assigned only for Activity objects and passed to reloadProcessForms. Loading a Process does
     * not reset it.
     */
    private String activityName = null;
    private transient DfWorkflowEditor wfEditor = null;
    private boolean isProcessForm = false;
    /**
     * Starts empty, so isDirty reports true for any selection made before the first load.
     */
    String loadedValue = ""; 
    
    /* <p>Constructs an acivity Panel instance.</p>*/
    public DfActivityFormPanel(DfWorkflowEditor wfEditor){
        super();
        this.setBorder(new CompoundBorder(new EmptyBorder(15, 15, 15, 15), new EtchedBorder(EtchedBorder.LOWERED)));

        this.wfEditor = wfEditor;
        this.readOnly = wfEditor.isReadOnly();
        // i18n
        noformString = DfWorkflowEditor.getResourceString("DF_WF_NO_FORM_LABEL");
        removeformString = DfWorkflowEditor.getResourceString("DF_WF_REMOVE_FORM_LABEL");

        add(BorderLayout.CENTER, initFormPanel());
    }
    
	public boolean isDirty() {
		// The check compares toString text, so a null selection is never dirty. For example, if
		// "Form A" was loaded and the user picks the remove entry, the texts differ and the panel
		// is dirty.
		return formsCombo.getSelectedItem() != null 
					&& !loadedValue.equals(formsCombo.getSelectedItem().toString());
	}
    
    private JPanel initFormPanel() {

        JPanel formPanel = new JPanel();
        // Initialise the creator object
        try {
            // load the form definition of this panel
            formCreator = FormFactory.getInstance().getFormCreator("jfd", 
                                                        "com/seldevia/bpd/editor/panel/pdm/ActivityFormPanel.jfd", this.getClass().getClassLoader());
    
            // extract the panel from the formcreator object
            formPanel = formCreator.createPanel();
		
            //  Extract the widgets
            formsCombo  = (JComboBox)formCreator.getComponent("formsCB");  
            // setButtonState also fetches the button references. It must run before
            // setupButtonActions, which dereferences them.
            setButtonState();
            setupButtonActions();
        }  catch (Exception e) {
            // Any failure is only printed. The empty panel created above is returned, and
            // formsCombo and the buttons may stay null.
            e.printStackTrace();
        }
        return formPanel;
    }
    
    private void setButtonState() {
        fbBtn = (JButton)formCreator.getComponent("FBBtn");
        refreshBtn = (JButton)formCreator.getComponent("refreshBtn"); 
        SessionConfigMgr sg = EditorClassFactory.getSessionConfigMgr();
        
        // The builder button needs forms support and the designer, and it stays enabled in
        // read-only mode. The refresh button additionally needs editable mode.
        if (sg.isFormsSupported() && sg.isFormsDesigner()) {
            fbBtn.setEnabled(true);            
            refreshBtn.setEnabled(!readOnly);
            
        } else {
            fbBtn.setEnabled(false);
            refreshBtn.setEnabled(false);
        }              
    }
    
    private void setupButtonActions() {
    		fbBtn.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				launchFormsBuilderAction();    				
    			}
    		});
    		refreshBtn.addActionListener(new ActionListener() {
    		   public void actionPerformed(ActionEvent e) {    		       
    		       refreshFormsAction();
    		   }
    		});
    }
    
    private void refreshFormsAction() {
        DfEditorWorkflowProcess pdfDf = wfEditor.getProcessModel();
 
        FormIdNamePair selFormIdName = null;
        try {
            // Returns the form to select after reloading; it may be null.
            selFormIdName = pdfDf.reloadProcessForms(this.activityName);
        } catch (EditorException e) {
             e.printStackTrace();
             DfWorkflowMessageDialog.showMessage(this.wfEditor.getMainFrame(), e.getMessage(),
                                     DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                                     0, null,null, null);            
            // On failure the combo model is left unchanged.
            return;
        }
       
        

        // The model is rebuilt from the reloaded lists. Without a returned form, the new model's
        // default selection is its first entry.
        setupFormsComboModel();
        
        if (selFormIdName != null)
            formsCombo.setSelectedItem(selFormIdName);
    }
    
    private void setupFormsComboModel() {
        List pdfFormsList = null;
        DfEditorWorkflowProcess pdfDf = wfEditor.getProcessModel();
        if (pdfDf != null) {
            // Initiate activities use the init forms, and the process uses a one-element list
            // holding its parameter form. Other activities use the task manager forms.
            if (isInitiateActivity)
                pdfFormsList = pdfDf.getInitForms();
            else{
              if(isProcessForm){
                  FormIdNamePair processParameterForm = pdfDf.getProcessParameterForm();
                  if(processParameterForm != null){
                      pdfFormsList = new ArrayList();
                      pdfFormsList.add(processParameterForm);
                  }
              }else
                  pdfFormsList = pdfDf.getTaskMgrForms();
            }
        }
        // An empty list still receives the two synthetic entries, so the combo is never empty.
        if (pdfFormsList == null)
            pdfFormsList = new ArrayList();
			
        FormIdNamePair nullOptionFormIdNamePair = new FormIdNamePair(noformString, noformString);
        FormIdNamePair noneOptionFormIdNamePair = new FormIdNamePair(removeformString, removeformString);

        // Inserting at 0 and 1 puts no-form first and remove second, and loadObject relies on
        // index 1. An entry that is already present is not added again and keeps its position.
        if (!pdfFormsList.contains(nullOptionFormIdNamePair))
            pdfFormsList.add(0, nullOptionFormIdNamePair);
        
        if (!pdfFormsList.contains(noneOptionFormIdNamePair))
            pdfFormsList.add(1, noneOptionFormIdNamePair);     

        DefaultComboBoxModel pdfFormsListModel = new DefaultComboBoxModel (pdfFormsList.toArray());

        formsCombo.setModel(pdfFormsListModel);
        formsCombo.setEnabled(!readOnly);
    }

    private void launchFormsBuilderAction()    {
        Object selectedItem = formsCombo.getSelectedItem();
       
        String selectedFormId = null;
        String profileName = null;
        if(isInitiateActivity)
        		profileName = "initiate_process_profile";
        else{
        		if (isProcessForm)
        		    profileName = "process_parameter_profile";  
        		else
        			profileName = "task_manager_profile";
          }
        if(selectedItem instanceof FormIdNamePair)
        		selectedFormId = ((FormIdNamePair)selectedItem).getFormId();

        // A real form id opens the builder on that form. A null id or either synthetic entry opens
        // it with a null id. The two conditions are complements, so exactly one call runs.
        if ((selectedFormId != null) && (!selectedFormId.equals(noformString)) && !(selectedFormId.equals(removeformString)))
        		wfEditor.invokeFormsBuilder(selectedFormId, profileName);
        else if ((selectedFormId == null) || (selectedFormId.equals(noformString)) || (selectedFormId.equals(removeformString)))
        		wfEditor.invokeFormsBuilder(null, profileName);
    }
    
   
    
    public void loadObject(DfWorkflowObject dfComponent) {
        super.loadObject(dfComponent);

        if (dfComponent != null) {
            String processModelFormId = null;            
            // The object's type decides the mode flags and where the current form id is read from.
            // Any other model type falls through with a null form id and the previous flags.
            if (dfComponent.getModelObject() instanceof Activity) {
                Activity activity = (Activity) dfComponent.getModelObject();                
                activityName = activity.getName();
                DocumentumReference form = (DocumentumReference) activity.getTaskForm();
                processModelFormId =form != null?  form.getObjectId(): null;               
                // Only activities of INITIATE type use the init form list.
                isInitiateActivity = (activity.getActivityType() == ActivityType.INITIATE);
                isProcessForm = false;
                hasObjectId = (activity.getStorageId() != null);
            } else if(dfComponent.getModelObject() instanceof Process){
            	    isInitiateActivity = false;
                isProcessForm = true; 
                Process process = (Process) dfComponent.getModelObject();          
                hasObjectId = (process.getStorageId() != null);
                DocumentumReference form = (DocumentumReference) process.getProcessParameterForm();
                processModelFormId = form != null?  form.getObjectId(): null; 
            }else if(dfComponent.getModelObject() instanceof ActivityTemplate) {
                // Templates get both buttons disabled, and the method returns before the combo is
                // set up and before the closing steps run.
                fbBtn.setEnabled(false);
                refreshBtn.setEnabled(false);               
                return;
            }
            setButtonState();

            setupFormsComboModel();
            
            //------------------
            // we have to select the form from the list which 1s defined in the pdmodel
            int selIndex = findFormIdNamePairInFormComboModel(processModelFormId,
                    (DefaultComboBoxModel) formsCombo.getModel());

            // ------------------
            // objects whose form is marked for removal show the remove entry,
            // otherwise the loaded form or the first entry is selected
            //
            ComboBoxModel model = formsCombo.getModel();
            if (model != null && model.getSize() > 0) {
            	    Object o = dfComponent.getModelObject();
            	    // Objects registered as removable show the remove entry at index 1, whatever
            	    // form id they carry.
            	    if(wfEditor.getProcessModel().isInRemovableFormsList(o)){
            	         formsCombo.setSelectedIndex(1);
            	    }else
                  formsCombo.setSelectedIndex((selIndex > -1) ? selIndex : 0);
                
                // This text is the baseline that isDirty compares against.
                loadedValue = formsCombo.getSelectedItem().toString();
            }
           
        }
        // Clears the inherited loading flag, then recomputes the button states after the load.
        m_loadInProgress = false;
        setButtonState();
    }

    /**
     * Does a linear scan by form id and returns the first match. For example, with [no-form,
     * remove, A with id "x1"], the id "x1" gives 2.
     */
    private int findFormIdNamePairInFormComboModel(String formId,
            DefaultComboBoxModel formComboModel) {
        int selIndex = -1;
        if ((formId == null) || (formId.trim().length()==0))
            return selIndex;
        if ((formComboModel == null) || (formComboModel.getSize() == 0))
            return selIndex;

        for (int i=0; i < formComboModel.getSize(); i++) {
            Object compObj = formComboModel.getElementAt(i);
            if (compObj instanceof FormIdNamePair) {
                if (((FormIdNamePair) compObj).getFormId().equals(formId)) {
                    selIndex = i;
                    break;
                }
            }
        }
        return selIndex;
    }    

    public boolean validateBeforeSave() {
        // Nothing is checked; every selection is accepted.
        return true;
    }

    public void saveObject(DfWorkflowObject dfComponent) {
        super.saveObject(dfComponent);

        Object selectedItem = formsCombo.getSelectedItem();
        if (selectedItem instanceof FormIdNamePair) {
            String selectedFormId = ((FormIdNamePair)selectedItem).getFormId();

            if (dfComponent.getModelObject() instanceof Process) {
                Process process = (Process)dfComponent.getModelObject();
                // A null id, the literal id shown or the remove entry clears the parameter form
                // and registers the process with addToRemovableForm. A real id sets a new
                // reference and unregisters the process. The no-form entry matches neither branch,
                // so the model stays unchanged.
                if ((selectedFormId == null) || (selectedFormId.equals("0000000000000000")) || (selectedFormId.equals(removeformString))) {
                    process.setProcessParameterForm(null);
                    
                    wfEditor.getProcessModel().addToRemovableForm(process);
                }
                else if ((selectedFormId != null) && (!selectedFormId.equals(noformString)) && !(selectedFormId.equals(removeformString))) {
                		DocumentumReference ref = ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form",selectedFormId);
                		process.setProcessParameterForm(ref);
                		wfEditor.getProcessModel().removeFromNullableFormList(process);
                }
                
            } else if (dfComponent.getModelObject() instanceof Activity) {
                Activity activity  = (Activity)dfComponent.getModelObject();
                // The activity's task form follows the same rules as the process branch, including
                // the no-form entry leaving the model untouched.
                if ((selectedFormId == null) || (selectedFormId.equals("0000000000000000")) || (selectedFormId.equals(removeformString))) {
                    activity.setTaskForm(null);
                    wfEditor.getProcessModel().addToRemovableForm(activity);
                }
                else if ((selectedFormId != null) && (!selectedFormId.equals(noformString)) && !(selectedFormId.equals(removeformString))) {
                    DocumentumReference ref = ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form",selectedFormId);
                    activity.setTaskForm(ref);
                    wfEditor.getProcessModel().removeFromNullableFormList(activity);
                }
            }
        }        
     }
  
}
