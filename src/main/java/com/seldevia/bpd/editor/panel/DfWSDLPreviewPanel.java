/*
 * Edits a process's web service target namespace through a single text field built from a form
 * descriptor. loadObject copies the namespace from the process model into the field and records it
 * as the baseline that isDirty compares against. saveObject checks the trimmed length against
 * EditorUtil's maximum; if it is too long, it shows an error dialog and leaves the model
 * unchanged, and otherwise writes the field back. The field is created in initFormPanel, so the
 * constructor must finish before any load, save or dirty check.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.model.DfWorkflowObject;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing the web service target namespace of a process. 
 */
public class DfWSDLPreviewPanel extends DfObjectEditorPanel
{
	/*----------------------------------------------------------------------*
	 * 						Members										* 
	 -----------------------------------------------------------------------*/
	private transient BPMFormCreator 			formCreator ;	
	/**
	 * Copied from the editor's current viewer when the panel is constructed.
	 */
	private boolean 							readOnly = false ;
	transient DfWorkflowEditor 					wfEditor = null ;
	private JTextField 							targetNSTF;
	/**
	 * Baseline text for isDirty. Each loadObject replaces it with whatever the field shows after
	 * loading, so a null namespace and an empty one are both recorded as the empty string.
	 */
	String loadedValue="";
	
	/*----------------------------------------------------------------------*
	 * 						Constructors								*
	 -----------------------------------------------------------------------*/
	/** Creates the panel for the given workflow editor */
	public DfWSDLPreviewPanel(DfWorkflowEditor wfEditor)
	{
		this.wfEditor = wfEditor ;
		final boolean isReadOnly = wfEditor.getCurrentViewer().isReadOnly();
		this.readOnly = isReadOnly ;
		add(BorderLayout.CENTER, initFormPanel());		
	}
	

	
	public boolean isDirty()
	{
		String newVal = targetNSTF.getText();
		// The comparison is exact, so adding or removing only surrounding spaces also counts as a
		// change.
		return !newVal.equals(loadedValue);
	}
	
	private JPanel
	initFormPanel()
	{
		JPanel panel = new JPanel() ;
		try {
			formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/TargetNSURIPanel.jfd", this.getClass().getClassLoader()) ;
			panel = formCreator.createPanel() ;
			targetNSTF = (JTextField)formCreator.getComponent("targetNSURItf");

		}
		catch (Exception ex) {
			// If building the form throws, the exception is printed, the blank panel created above
			// is returned and targetNSTF stays unset.
			ex.printStackTrace() ;
		}

		return panel ;
	}
	/*----------------------------------------------------------------------*
	* 							Methods 									*
	-----------------------------------------------------------------------*/
	/* (non-Javadoc)
	 * @see com.seldevia.bpd.editor.panel.DfObjectEditorPanel#loadObject(com.seldevia.bpd.model.DfWorkflowObject)
	 */
	public void loadObject(DfWorkflowObject wfObj)
	{
		super.loadObject(wfObj);
		com.seldevia.bpm.model.process.Process process = (com.seldevia.bpm.model.process.Process)wfObj.getModelObject();
		if ( wfObj != null && wfObj instanceof DfWorkflowObject)
		{	
			String targetNSText = process.getWebServiceTargetNamespace();
			
			if(targetNSText!= null)
				targetNSTF.setText(targetNSText);
			else
				targetNSTF.setText("");
			loadedValue = targetNSTF.getText() ;
		}	
	    // Clears the inherited load flag once the field has been filled.
	    this.m_loadInProgress = false;		
	}
	
	public boolean validateBeforeSave()
	{
		String targetVal = targetNSTF.getText() ;
		// Blank or whitespace-only text is always accepted; otherwise the trimmed length must not
		// exceed the maximum. For example, with a limit of 10, "  abcdefghij  " trims to 10
		// characters and passes, while an 11-character value fails.
		if(targetVal != null && targetVal.trim().length() != 0)
		{
			if(targetVal != null && targetVal.trim().length() > (EditorUtil.getMaximumTargetNSURILength()))
			{
				return false ;
			}
			else
			{
				return true ;
			}
		}
		else
		{
			return true ;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.seldevia.bpd.editor.panel.DfObjectEditorPanel#saveObject(com.seldevia.bpd.model.DfWorkflowObject)
	 */
	public void saveObject(DfWorkflowObject wfObj)
	{
		super.saveObject(wfObj);
		if ( wfObj instanceof DfWorkflowObject)
		{
			// On failure the dialog receives the limit as text for its message, and the method
			// returns before touching the model, so the field keeps the rejected value.
			if(validateBeforeSave() == false)
			{
				DfWorkflowMessageDialog.showMessage(wfEditor.getMainFrame(),
				                               DfWorkflowEditor.getResourceBundle().getString("DF_WF_TARGET_URI_LENGTH_EXCEEDED_MSG"),
				                               DfWorkflowEditor.getResourceBundle().getString("DF_WF_EDITMODE_DIALOG_TITLE"),
				                               0,
				                               "" + EditorUtil.getMaximumTargetNSURILength(), 
				                               null, null);
			    return ;
			}
			
			
			com.seldevia.bpm.model.process.Process process = (com.seldevia.bpm.model.process.Process)wfObj.getModelObject();
			
			String targetVal = targetNSTF.getText() ;
			// Whitespace-only input is stored as the empty string; any other text is stored
			// exactly as typed, without trimming.
			if(targetVal != null && targetVal.trim().length() == 0)
			{
				process.setWebServiceTargetNamespace("");
			}
			else
			{
				process.setWebServiceTargetNamespace(targetVal);
			}
		}
	}
}
