/*
 * Modal dialog that lets the user pick one process package not already in use. invoke fills the
 * list from the process model's packages minus the given set, shows the dialog and blocks until a
 * button hides it. The caller then reads the returned action code and, on OK, calls
 * getPackageName.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class AddPackageDialog extends BaseDialog implements ActionListener
{
	public static final int OK_ACTION = 0 ;
	public static final int CANCEL_ACTION = 1 ;

	/**
	 * Reset to CANCEL_ACTION on each invoke; only the OK button sets OK_ACTION, so hiding the
	 * dialog any other way reports a cancel.
	 */
	int m_userAction = CANCEL_ACTION ;


    JList m_pkgList ;
    JButton m_okBtn ;
    JButton m_cancelBtn ;

    String m_packageName = null;
    JFrame m_frame ;

	DfWorkflowEditor m_editor ;


	public AddPackageDialog(JFrame frame, DfWorkflowEditor editor)
	{
        super(	frame,		// owner
        		DfWorkflowEditor.getResourceString
            		("DF_WF_ADD_PACKAGE_TITLE"),
        		true);	// modal

		m_frame = frame ;
		m_editor = editor;
		build();
	}

    public String getPackageName() {
    	return m_packageName ;
    }


    protected void build()
    {
        getContentPane().setLayout(new BorderLayout());

        JPanel contentPanel = new JPanel(new BorderLayout(0, 15));
        contentPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        getContentPane().add("Center", contentPanel);


        m_pkgList = new JList();
        m_pkgList.setVisibleRowCount(5);

        contentPanel.add("Center", new JScrollPane(m_pkgList));

        contentPanel.add("South", buildButtonPanel());

        // Set after buildButtonPanel has created m_okBtn, so pressing Enter triggers OK.
        getRootPane().setDefaultButton(m_okBtn);
    }


	protected JPanel buildButtonPanel()
	{
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new GridLayout(1, 3, 10, 0));
		btnPanel.setBorder(new EmptyBorder(10,0,0,0));
		m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_okBtn.addActionListener(this);

		m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
		m_cancelBtn.addActionListener(this);

		// The empty panel fills the first of three equal grid cells, which pushes OK and Cancel to
		// the right.
		btnPanel.add(new JPanel());
		btnPanel.add(m_okBtn);
		btnPanel.add(m_cancelBtn);

    	return btnPanel ;
	}

    public int invoke(Set pkgAlreadyInUse)
    {
    	m_userAction = CANCEL_ACTION ;

    	// only list the packages that have not been added yet
    	Map pkgs = m_editor.getProcessModel().getProcessPackages() ;
    	Vector pkgNames = new Vector() ;

    	// The package map's keys are taken as names. For example, packages {A, B, C} with {B} in
    	// use lists A and C, in the map's iteration order.
    	Iterator it = pkgs.keySet().iterator() ;
    	String pkgName ;
    	while(it.hasNext())
    	{
    		pkgName = (String)it.next() ;
    		if (! pkgAlreadyInUse.contains(pkgName))
    			pkgNames.addElement(pkgName) ;
    	}

   		m_pkgList.setListData(pkgNames);

        pack();
        DfWorkflowEditor.centerDialogBox(m_frame, this);
		// On an empty list this selects nothing, and OK then returns OK_ACTION with a null package
		// name.
		m_pkgList.setSelectedIndex(0);
        // Because the dialog is modal, show() returns only after actionPerformed hides it, so
        // m_userAction holds the user's choice.
        show();


    	return m_userAction ;
    }


    protected void setOKButtonState()
    {
    	// getSelectedIndex is -1 when nothing is selected, which disables OK.
    	m_okBtn.setEnabled((m_pkgList.getSelectedIndex() >= 0)) ;
    }


	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_okBtn)
		{
			m_packageName = (String)(m_pkgList.getSelectedValue()) ;
			m_userAction = AddPackageDialog.OK_ACTION ;
			setVisible(false) ;
		}
		else
		{
			m_packageName = null ;
			m_userAction = AddPackageDialog.CANCEL_ACTION ;
			setVisible(false);
		}
	}
}
