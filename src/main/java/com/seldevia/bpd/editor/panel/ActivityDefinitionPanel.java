package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.ixrofen.xmlpad.XMLContainer;
import com.ixrofen.xmlpad.action.ActionModel;

import java.awt.CardLayout;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * Shows the activity definition as editable XML text.
 */
public class ActivityDefinitionPanel  extends DfObjectEditorPanel

{
	/**
	 * Shown when the activity has no definition yet.
	 */
	String m_defaultContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
			"<activity xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"activity.xsd\">\n" +
			"   <version>5.2.5</version>\n" +
			"</activity>";
	
	
	XMLContainer m_xmlContainer =  null;
	CardLayout m_cardLayout = null;
	JPanel m_mainPanel = null;

	/**
	 * Panel to edit the activity definition XML
	 * @param parentEditor the owning object editor
	 */
	public ActivityDefinitionPanel(DfProcessObjectEditor parentEditor) 
	{
		super(parentEditor);
		
		
		// A bare text editor: tree, toolbar, error panel, status bar and context menu are all
		// turned off.
		m_xmlContainer = new XMLContainer();
		m_xmlContainer.setEnabledTreeLocation(false);
		m_xmlContainer.setTreeVisible(false);
		m_xmlContainer.setToolBarAvailable(false);
		m_xmlContainer.setErrorPanelAvailable(false);
		m_xmlContainer.setStatusBarAvailable(false);
		m_xmlContainer.setContextMenuEnabled(false);

		ActionModel.setProperty(ActionModel.FORMAT_ACTION, "indent-size", new Integer (5));
		
		Font desiredControllerFont = m_xmlContainer.getFont();
		// Keeps the container's style and size and changes only the font family.
		Font desiredFont = new Font(DfWorkflowEditor.getUnicodeFontName(), desiredControllerFont.getStyle(), desiredControllerFont.getSize());
		m_xmlContainer.setFont(desiredFont);
		
		add("Center", m_xmlContainer);
	}
	
	/**
	 * The checkbox can be shown but is never enabled from here.
	 */
	public void setApplyToAll(boolean visible){
		m_checkPanel.setVisible(visible);
		m_applyAllCheck.setVisible(visible);
		m_applyAllCheck.setEnabled(false);
	}

	/**
	 * Load a particular object's activity definition into the controls presented in this panel
	 */
	public void loadObject(DfWorkflowObject dfObj)
	{
		if(dfObj != null)
		{
			IActivity activity = dfObj.getActivityAdapter();
			byte[] ba = null;
			String xml = null;
			ActivityDefinition def = null;

			// Requires the adapter's wrapped object to be an ActivityTemplate; anything else
			// throws ClassCastException.
			def = PerformerUtil.getActivityDefinition((ActivityTemplate)activity.getObject());
			if (def != null)
			{
				String enc = null;
				try {
					enc = def.getJavaEncoding();
					
					// Decodes with the definition's own encoding; any failure falls back to the
					// platform default charset.
					ba = def.save().toByteArray();
					xml = new String(ba, enc);

				}
				catch(Exception ex)
				{
					xml = new String(ba);
				}
				
				m_xmlContainer.setText(xml);
			}
			else
			{
				m_xmlContainer.setText(m_defaultContent);
			}
			m_xmlContainer.setSchema("activity","activity.xsd");
			
			// Read-only editors get a disabled, non-editable view.
			boolean enable = !getEditor().isReadOnly();
			m_xmlContainer.setEnabled(enable);
			m_xmlContainer.setEditable(enable);

		}
		else
		{
			// No object selected clears the text.
			m_xmlContainer.setText("");
		}
	}
	
	public boolean validateBeforeSave()
	{
		
		// Only outbound and manual performer configurations, which keep the definition, have their
		// XML parsed; every other kind passes without a check.
		PerformerConfiguration pc = getEditor().getCurrentObject().getActivityAdapter().getPerformerConfig();
		if(!(pc instanceof OutboundPerformerConfiguration) && !(pc instanceof ManualPerformerConfiguration))
		{
			return true;
		}
			
		String parserError = null;
		
		String xml = m_xmlContainer.getText();
		
		ActivityDefinition def = new ActivityDefinition();
		
		try {
			def.load(xml);
			parserError = def.getParserError();
		} catch (Exception e1) {
			parserError = e1.getLocalizedMessage();
		}
		
		// Either the parser's report or the exception message; any error blocks the save.
		if(parserError != null)
		{
			DfWorkflowMessageDialog.showMessageMoreDetails(
					getEditor().getFrame(), 
					DfWorkflowEditor.getResourceBundle(), 
					"DF_WF_SAVE_ACTIVITY_DEFINITION_ERR_MSG", 
					"DF_WF_EDITMODE_DIALOG_TITLE", 
					0, 
					"", 
					null, 
					null, 
					parserError);
			
			return false;
		}
		
		
		return true;
	}

	/**
	 * Saves the info to the IActivity.
	 */
	public void saveObject(DfWorkflowObject dfObj)
	{
		//Never make it through here if the panel is readonly, but just in case.
		if (!m_xmlContainer.getEditor().isDocumentModified())
			return;

		// Reached only when the text was edited, so unchanged definitions are not reloaded and
		// written back.
		IActivity activityAdapter = dfObj.getActivityAdapter();
		
		String xml = m_xmlContainer.getText();
		// Text that does not parse was refused by validateBeforeSave for the kinds that keep a
		// definition; other failures are only printed, and the activity keeps its previous one.
		try
		{	
			ActivityDefinition def = new ActivityDefinition();
			def.load(xml);
			PerformerUtil.setActivityDefinition(activityAdapter, def);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
