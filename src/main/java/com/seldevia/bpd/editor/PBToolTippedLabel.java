package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.ProcessParameterModel;

import java.io.Serializable;

import javax.swing.JLabel;

/**
 * This class provides functionality for the any non editable label with tooltip property
 */
public class PBToolTippedLabel extends JLabel implements Serializable
{
	
	/**
	 * Not serialized. After deserialization the model is null and the tooltip falls back to the
	 * plain text.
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
     * Returns the text of the label, along with the current 
     * value of the class variable if the text starts with $.
     */
	 public String getToolTipText() 
	 {
		 // Without a model the tooltip is simply the label text.
		 if(editModel == null) 
		 {
			 return getText();
		 }
        String labelText = getText();
		 // For "$count" with a parameter value of 5, the tooltip reads "$count = 5" as HTML.
		 if (isClassVariable(labelText)) 
		 {
			 String value = classVariableValue(labelText);
			 return "<html><body>" +labelText +" = " +value+" </body></html>";
		 }
		 else
		 {
			 // Text not starting with $ uses whatever tooltip was set through setToolTipText.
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
		 // The check runs on the untrimmed text, so " $x" is not treated as a class variable.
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
		 // The name is looked up after ExpressionBuilderUtil.stripMarkers. An unknown parameter
		 // yields an empty string.
		 processParm =  editModel.getProcessParameterByName(strippedName);
		 if (processParm != null )
		 {
			 // String concatenation turns a null value into "null".
			 return "" + processParm.getValue();
		 }
		 return "";
	 } 
}
