/*
 * Reads a true/false choice from a pair of radio buttons and reports it as a string.
 */
package com.seldevia.bpd.editor.panel;

import javax.swing.JRadioButton;

class BooleanData extends DataControl 
{ 
	JRadioButton m_trueButton = null;
	JRadioButton m_falseButton = null;
	
  public BooleanData(String id, String name, JRadioButton trueButton, JRadioButton falseButton )
  { 
    m_id = id;
    m_name = name;
    m_trueButton = trueButton;
    m_falseButton = falseButton;
  } 
  
  /**
   * Returns "true" only when the true button is selected; in every other case, including when
   * neither button is selected, it returns "false".
   */
  public String getValue()
  {
	  String val = "false";
	  if( m_trueButton.isSelected() )
	  {
		  val = "true";
	  }
	  return val;
  }

	@Override
	public void requestFocus()
	{
		// Focus always goes to the true button, whichever button is currently selected.
		m_trueButton.requestFocus();		
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		m_trueButton.setEnabled(enabled);
		m_falseButton.setEnabled(enabled);
		
	}
}
