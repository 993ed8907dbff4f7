/*
 * Shows a modal dialog, built from a form resource, that holds a NotificationRootPanel for editing
 * one notification template of a workflow. launch waits in setVisible until OK or Cancel hides the
 * dialog. It then returns the flag that actionPerformed sets only after the panel has validated
 * and saved. The saved id and the template name are read afterwards through the getters, so launch
 * must run first.
 */
package com.seldevia.bpd.editor.notification;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This is the top level class that holds all the content for Notification Template editor.
 */
public class NotificationTemplateEditor implements ActionListener
{
	/**
	 * The flag given here only enables or disables the OK button; the panel's own read-only mode
	 * comes from the viewOnly argument of launch.
	 */
	public NotificationTemplateEditor(boolean viewOnly)
	{
		m_viewOnly = viewOnly;
	}
	
	public boolean launch(Frame parentFrame, DfEditorWorkflowProcess workflowDefinition, String templateId, boolean viewOnly) throws Exception
	{
		BPMFormCreator form = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/notification/NotificationTemplateDialog.jfd", this.getClass().getClassLoader());
		m_myDialog = form.createDialog(parentFrame);
		m_myDialog.setModal(true);

		//Create root panel
		JPanel wizardPanel = (JPanel)form.getComponent(DIALOGPANEL_NAME);
		m_rootPanel = new NotificationRootPanel(workflowDefinition, templateId, viewOnly);
		wizardPanel.add(m_rootPanel);
		
		//Initialize the OK and Cancel button fields
		m_okButton = (JButton)form.getComponent("okButton");
		m_okButton.setEnabled(!m_viewOnly);
		m_okButton.addActionListener(this);
		
		m_cancelButton = (JButton)form.getComponent("cancelButton");
		m_cancelButton.addActionListener(this);

		//Display the dialog
		m_myDialog.pack();
        m_myDialog.setVisible(true);

        return m_isOkClicked;
	}
	
	public void actionPerformed(ActionEvent ae)
    {
		if(ae.getSource() == m_okButton)
		{
			try
			{
				// A failed check shows the exception's message and returns early, so the dialog
				// stays open for the user to correct the input.
				m_rootPanel.validateTemplate();
			}
			catch(Exception ex)
			{
				DfWorkflowMessageDialog.showMessage(m_myDialog, ex.getMessage(), DfWorkflowEditor.getResourceBundle().getString("DF_WF_INPUT_ERROR_TITLE"), 0, null, null, null);
				return;
			}
			
			try
			{
				// The returned id is what getTemplateId later gives back; if saving throws, the
				// message comes from the resource key NOTIF_TEMPLATE_SAVE_ERR and the dialog stays
				// open.
				m_templateId = m_rootPanel.save();
			}
			catch(Exception ex)
			{
				DfWorkflowMessageDialog.showMessage(m_myDialog, 
				DfWorkflowEditor.getResourceBundle(), NotificationTemplateEditor.NOTIF_TEMPLATE_SAVE_ERR, "DF_WF_INPUT_ERROR_TITLE", 
				0, null, null, null);
			    return;
			}
			
			//Close the dialog
			m_myDialog.setVisible(false);
			m_myDialog.dispose();
			
			m_isOkClicked = true;
		}
		else if(ae.getSource() == m_cancelButton)
		{
			m_myDialog.setVisible(false);
			m_myDialog.dispose();
		}
    }
	
	public String getTemplateId()
	{
		return m_templateId;
	}
	
	public String getTemplateName()
	{
		// Reads from the panel created in launch, so calling this before launch throws
		// NullPointerException.
		return m_rootPanel.getTemplateName();
	}
	
	private NotificationRootPanel m_rootPanel;
	private JButton m_okButton;
	private JButton m_cancelButton;
	private JDialog m_myDialog;
	private boolean m_isOkClicked;
	private boolean m_viewOnly;
	private String m_templateId;
	
	private final static String DIALOGPANEL_NAME = "wizardPanel";
	public final static String NOTIF_TEMPLATE_SAVE_ERR = "DF_WF_NOTIFICATIONS_TEMPLATE_SAVE_ERROR";
	
	{
		// Instance initializers run before the constructor body, so the constructor's argument
		// replaces this default of true.
		m_isOkClicked = false;
		m_viewOnly = true;
	}
}
