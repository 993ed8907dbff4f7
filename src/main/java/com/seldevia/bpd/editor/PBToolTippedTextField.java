package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.ProcessParameterModel;

import java.io.Serializable;

import javax.swing.JTextField;

/**
 * This class provides functionality for a textfield whose tooltip shows
 * the current value of a class variable.
 */
public class PBToolTippedTextField extends JTextField implements Serializable
{
	
	/**
	 * Not serialized. After deserialization the model is null and the tooltip shows only the typed
	 * text.
	 */
	transient DfEditorWorkflowProcess editModel;

	/**
	 * Sets the underlying data model in the form of DfEditorWorkflowProcess
	 * @param dfEditModel
	 */
	public void setModel(DfEditorWorkflowProcess dfEditModel)
	{
		editModel = dfEditModel;
		
	}
    

    /**
     * Returns the text entered in the TextField, along with the current 
     * value of the class variable if the contents start with $.
     */
	 public String getToolTipText() 
	 {
		 // Without a model the tooltip is just the field's current contents.
		 if(editModel == null) 
		 {
			 return getText();
		 }
        String labelText = getText();
		 // Contents such as "$count" with a parameter value of 5 give an HTML tooltip "$count =
		 // 5".
		 if (isClassVariable(labelText)) 
		 {
			 String value = classVariableValue(labelText);
			 return "<html><body>" +labelText +" = " +value+" </body></html>";
		 }
		 else
		 {
			 return super.getToolTipText();
		 }
    }	 

    /**
     * Checks whether the contents start with $.
     * @param labelText
     * @return true if the text starts with $
     */
	 public boolean isClassVariable(String labelText)
	 {		
		 // startsWith runs on the untrimmed contents, so leading spaces stop a match.
		 if(labelText == null || labelText.trim().length() == 0)
		 {
			 return false;
		 }
		 if (labelText.startsWith("$") )
		 {
			 return true;
		 }
		 return false;
	 }

	    /**
	     * Fetches the current value of the class variable.
	     * @param clsVarname
	     * @return current value of class variable
	     */
	 public String classVariableValue (String clsVarname)
	 {
		 ProcessParameterModel processParm;
		 String strippedName = ExpressionBuilderUtil.stripMarkers(clsVarname);
		 // Lookup uses the name after stripMarkers. An unknown parameter gives an empty value, and
		 // a null value prints as "null".
		 processParm =  editModel.getProcessParameterByName(strippedName);
		 if (processParm != null )
		 {
			 return "" + processParm.getValue();
		 }
		 return "";
	 } 
}
