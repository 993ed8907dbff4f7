/*
 * Lets the user pick one method name from a list and reports the choice. The caller passes the
 * names to invoke, which loads the list, preselects the first entry, shows the dialog and then
 * returns m_userAction. actionPerformed sets that field and m_methodName when OK, Cancel or a
 * double-click hides the dialog, and getMethodName and getUserAction read them afterwards.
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

class SelectMethodDialog
extends BaseDialog
implements ActionListener, MouseListener
{
	/**
	 * Result codes returned by invoke and getUserAction.
	 */
	final static int OK_ACTION = 0;
	final static int CANCEL_ACTION = 2;

	int     			m_userAction = CANCEL_ACTION;

	JList				m_methodList;
	JButton				m_okBtn;
	JButton				m_cancelBtn;
	String				m_methodName = null;

	JFrame			  	m_frame;
	DfWorkflowEditor  	m_editor;

	public SelectMethodDialog(JFrame frame, DfWorkflowEditor editor)
	{
		super(frame, DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_METHOD_NAME_TOOLTIP"), true);
		m_frame = frame;
		m_editor = editor;
		build();
	}
	
	public String getMethodName()
	{
		return m_methodName;
	}

	public int getUserAction()
	{
		return m_userAction;
	}

    protected void build()
    {
        getContentPane().setLayout(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout(0,15));
		topPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

		getContentPane().add("Center", topPanel);

		m_methodList = new JList();		
		m_methodList.setVisibleRowCount(10);		
		m_methodList.addMouseListener(this);

		topPanel.add("Center", new JScrollPane(m_methodList)); 
		topPanel.add("South", buildButtonPanel());
		// m_okBtn is created inside buildButtonPanel on the line above, so this must follow it;
		// Enter then acts as OK.
		getRootPane().setDefaultButton(m_okBtn);		
    }

    protected JPanel buildButtonPanel()
    {
        JPanel      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		// The grid replaces the flow layout given to the constructor: three equal cells, the first
		// filled by an empty panel, so OK and Cancel share the right two thirds at equal width.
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

	public int invoke(Vector methods)
	{
		// Reset first so a dialog hidden without a button press reports CANCEL_ACTION rather than
		// the last call's result; m_methodName is not reset here.
		m_userAction = CANCEL_ACTION;

		m_methodList.setListData(methods);
		// Packing before centering lets the placement use the dialog's final size.
		pack();
		DfWorkflowEditor.centerDialogBox(m_frame, this);
		if( methods != null && methods.size() != 0 )
		{
			m_methodList.setSelectedIndex(0);
		}
		setVisible(true);

		return m_userAction;
	}

	protected void setOKButtonState()
	{
		int selectedItemIndex = m_methodList.getSelectedIndex();
		m_okBtn.setEnabled(selectedItemIndex >= 0);
	}

    public void actionPerformed(ActionEvent e)
    {
		// With no row selected getSelectedValue gives null, so OK reports OK_ACTION with a null
		// name; any other source is treated as Cancel.
		if( e.getSource() == m_okBtn )
		{
			m_methodName = (String) m_methodList.getSelectedValue();
			m_userAction = OK_ACTION;
			setVisible( false );
		}
		else 
		{
			m_methodName = null;
			m_userAction = CANCEL_ACTION;
			setVisible( false );
		}	
    }
    
	/**
	 * MouseListener interface
	 */
	public void mouseClicked(MouseEvent e)
	{
		// A double-click runs the OK path through doClick, storing the current selection.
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
