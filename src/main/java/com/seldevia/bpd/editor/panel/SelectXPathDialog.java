/*
 * Lets the user pick one XPath expression from a list and reports the choice. invoke loads the
 * given entries, preselects the first, shows the dialog and returns m_userAction. actionPerformed
 * sets that field together with m_xpath when OK, Cancel or a double-click hides the dialog.
 * getXPathExpression and getUserAction read the result afterwards, and removeAllEntries empties
 * the list between uses.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class SelectXPathDialog
extends BaseDialog
implements ActionListener, MouseListener
{
	final static int OK_ACTION = 0;
	final static int CANCEL_ACTION = 2;

	/**
	 * Starts as CANCEL_ACTION and is reset by each invoke, so a dialog closed without a button
	 * reports a cancel.
	 */
	int     			m_userAction = CANCEL_ACTION;

	JList				m_xpathList;
	JButton				m_okBtn;
	JButton				m_cancelBtn;
	String				m_xpath = null;

	JFrame			  	m_frame;

	/**
	 * SelectXPathDialog
	 *
	 * @param frame		owner frame
	 */
	public SelectXPathDialog(JFrame frame)
	{
		super(frame, DfWorkflowEditor.getResourceString("DF_WF_SELECT_XPATH"), true);
		m_frame = frame;

		build();
	}
	
	/**
	 * getXPathExpression - returns the selected xpath expression.
	 *
	 * @return String
	 */
	public String getXPathExpression()
	{
		return m_xpath;
	}

	/**
	 * getUserAction
	 *
	 * @return int
	 */
	public int getUserAction()
	{
		return m_userAction;
	}

	/**
	 * build
	 */	
    protected void build()
    {
        getContentPane().setLayout(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout(0,15));
		topPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

		getContentPane().add("Center", topPanel);

		m_xpathList = new JList();		
		m_xpathList.setVisibleRowCount(10);		
		m_xpathList.addMouseListener(this);

		topPanel.add("Center", new JScrollPane(m_xpathList)); 
		topPanel.add("South", buildButtonPanel());
		// Must follow buildButtonPanel, which creates m_okBtn; Enter then acts as OK.
		getRootPane().setDefaultButton(m_okBtn);		
    }

	/**
	 * buildButtonPanel
	 *
	 * @return JPanel
	 */
    protected JPanel buildButtonPanel()
    {
        JPanel      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		// Replaces the constructor's flow layout with three equal cells; the empty panel fills the
		// first so OK and Cancel sit on the right at equal width.
		buttonPanel.setLayout(new GridLayout(1, 3, 10, 0));
        buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));

        m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);

        buttonPanel.add(new JPanel());
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);

        return buttonPanel;
    }

	/**
	 * invoke
	 *
	 * @param attributes		list entries
	 * @return int
	 */
	public int invoke(Vector attributes)
	{
		// Only the action is reset; m_xpath keeps any earlier value until a button is pressed.
		m_userAction = CANCEL_ACTION;

		m_xpathList.setListData(attributes);
		pack();
		DfWorkflowEditor.centerDialogBox(m_frame, this);
		// Preselecting row 0 means pressing Enter right away returns the first expression; a null
		// or empty vector leaves no row selected.
		if( attributes != null && attributes.size() != 0 )
		{
			m_xpathList.setSelectedIndex(0);
		}
		show();

		return m_userAction;
	}

	/**
	 * setOKButtonState
	 */
	protected void setOKButtonState()
	{
		int selectedItemIndex = m_xpathList.getSelectedIndex();
		m_okBtn.setEnabled(selectedItemIndex >= 0);
	}

	/**
	 * actionPerformed
	 *
	 * @param e		action event
	 */
    public void actionPerformed(ActionEvent e)
    {
		if( e.getSource() == m_okBtn )
		{
			// Without a selection the value is null, so OK then reports OK_ACTION with a null
			// expression.
			m_xpath = (String) m_xpathList.getSelectedValue();
			m_userAction = OK_ACTION;
			setVisible( false );
		}
		else 
		{
			m_xpath = null;
			m_userAction = CANCEL_ACTION;
			setVisible( false );
		}	
    }

	/**
	 * removeAllEntries
	 */
	public void removeAllEntries()
	{
		if( m_xpathList != null )
		{	
			m_xpathList.removeAll();
			// Setting an empty data vector is what clears the visible rows.
			m_xpathList.setListData(new Vector());
		}		
	}
    
	/**
	 * MouseListener interface
	 */
	public void mouseClicked(MouseEvent e)
	{
		// A double-click goes through doClick and so through actionPerformed, storing the clicked
		// selection.
		if( e.getClickCount() == 2 )
		{
			m_okBtn.doClick();
		}
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
}
