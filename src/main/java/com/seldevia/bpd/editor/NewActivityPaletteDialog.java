/*
 * Asks the user for a new activity palette name. The OK button stays disabled until the text field
 * holds at least one character. OK or Cancel records the choice and hides the dialog; invoke then
 * returns that choice, and getNameText yields the typed text.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class NewActivityPaletteDialog extends BaseDialog
       			 	implements ActionListener, CaretListener
{    
    protected JButton m_okBtn, m_cancelBtn;
	protected JTextField m_name;
	
	/**
	 * Stays false unless OK was pressed, so closing the window by its frame counts as a cancel.
	 */
	boolean    m_isOKSelected =  false;
    
	//-----------------------------------------------------------------------
	public NewActivityPaletteDialog (JFrame frame)
	{
		super(frame, DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_PALETTE_NEW_LABEL"),true);
		setResizable(false);

		buildPanel ( );
		pack();
		DfWorkflowEditor.centerDialogBox(frame, this);
		setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
	}

	//-----------------------------------------------------------------------
	public boolean invoke ()
	{
		// The result is read right after show(), so it is only meaningful when show() blocks until
		// the dialog is hidden.
		show();
		return m_isOKSelected;
	}

	//-----------------------------------------------------------------------
	protected void buildPanel ( )
	{
		getContentPane().setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(10,10,10,10));

		getContentPane().add("Center",mainPanel);
		
		JPanel p1 = new JPanel(new GridLayout(2,1,0,10));
		p1.setBorder(new EmptyBorder(0,0,10,0));

		p1.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_PALETTE_ENTER_NAME_MSG")));
		m_name = new JTextField();
		m_name.addCaretListener(this);
		p1.add(m_name);
		mainPanel.add("Center", p1);

		mainPanel.add("South", buildBtnPanel());
		pack();

		// Enter presses OK through the root pane, which has no effect while OK is disabled.
		getRootPane().setDefaultButton (m_okBtn);
	}

	//-----------------------------------------------------------------------
	protected JPanel buildBtnPanel ( )
	{
		JPanel p = new JPanel ( );
		// Empty panels fill the outer two of four equal cells, which centers OK and Cancel.
		p.setLayout (new GridLayout(1,4,10,2));
		p.setBorder(new EmptyBorder(10,0,5,0));

		m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_okBtn.setEnabled(false);
		m_okBtn.addActionListener (this);
		
		m_cancelBtn = new JButton (DfWorkflowEditor.getResourceString ("DF_WF_CANCEL_LABEL"));
		m_cancelBtn.addActionListener (this);

		p.add(new JPanel()); p.add(m_okBtn); p.add(m_cancelBtn); p.add(new JPanel()); 
		return p;
	}

	//-----------------------------------------------------------------------
	public String getNameText() {
		return m_name.getText();
	}
	
	//-----------------------------------------------------------------------
	public void caretUpdate(CaretEvent e) {
		if(e.getSource() == m_name){
			String name = m_name.getText();
			// Only the length is checked, so a name made only of spaces enables OK.
			m_okBtn.setEnabled((name!=null && name.length() > 0));
		}
	}
	//-----------------------------------------------------------------------
	public void actionPerformed (ActionEvent e)
	{
		if (e.getSource() == m_okBtn)
		{
			m_isOKSelected =  true;
			// The dialog is only hidden, not disposed, so the same instance could be shown again
			// with its typed text.
			setVisible(false);
		}
		else if (e.getSource() == m_cancelBtn)
		{
			m_isOKSelected =  false;
			setVisible(false);
		}
	}
}
