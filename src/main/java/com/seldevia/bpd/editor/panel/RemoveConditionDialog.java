/*
 * Dialog asking whether to remove only the first clause of a condition or the entire statement,
 * answered with Continue or Cancel. The constructor builds the components and then calls invoke,
 * which packs, centres and shows the dialog, so showing happens as part of construction. Once the
 * dialog is hidden, getUserAction tells Continue from Cancel and the two radio-button getters tell
 * which removal was chosen.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/******************************************************************************
*   Name		:	RemoveConditionDialog<br>
*-----------------------------------------------------------------------------
*	Description	:	Dialog to choose when to delete condition clause or
*                  entire statements.
*******************************************************************************/
class RemoveConditionDialog extends BaseDialog implements ActionListener
{
    	/**
    	 * Action codes stored in m_userAction and returned by getUserAction and invoke.
    	 */
    	static final int CONTINUE_ACTION  = 0;
   	    static final int CANCEL_ACTION    = 2;
      	static final String WARNING_IMAGE = "warning.gif";

   	    /**
   	     * Starts at cancel, so closing the window without pressing a button counts as Cancel.
   	     */
   	    int m_userAction = CANCEL_ACTION;
   	    /**
   	     * The radio buttons are created in build, which the constructor runs before anything can
   	     * call the getters.
   	     */
   	    JRadioButton m_removeFirstCluaseRB = null;
      	JRadioButton m_removeEntireStmtRB  = null;
      	ButtonGroup  m_buttonGroup         = null;
   	    JButton      m_continueBtn;
      	JButton      m_cancelBtn;
   	    JFrame       m_frame;
      	private DfWorkflowEditor m_editor;

   	    /**
   	    * This constructor calls the build() method which builds the GUI components
   	    */
      	public RemoveConditionDialog(DfWorkflowEditor editor)
      	{

   		    super(editor.getMainFrame(),DfWorkflowEditor.getResourceString("DF_WF_DELETING_ENTIRE_TRN_TITLE"),true);
          	m_frame = editor.getMainFrame();
         	m_editor = editor;
         	// build must come before invoke, because invoke packs and shows the components build
         	// creates.
         	build();
         	this.invoke();

       	}

       	/**
       	 * Reads the live selection state, so the answer reflects the user's choice only after the
       	 * dialog has been shown.
       	 */
       	public boolean isRemoveFirstClause()
       	{
          	return(m_removeFirstCluaseRB.isSelected());
       	}

       	/**
       	 * Both buttons share a ButtonGroup and one starts selected, so exactly one of the two
       	 * getters returns true.
       	 */
       	public boolean isRemoveEntireStatement()
       	{
          	return(m_removeEntireStmtRB.isSelected());
       	}

       	public int getUserAction()
       	{
          	return(this.m_userAction);
       	}

       	/**
       	 * Lays out a warning label, the two radio buttons and a separator in a GridBagLayout in
       	 * the north, with the button row in the south.
       	 */
       	protected void build()
       	{
           	JPanel panel = new JPanel(new BorderLayout(5,5));
           	// panel which displays the question
           	JPanel questionPanel = new JPanel();
           	questionPanel.setBorder(new EmptyBorder(5,0,0,10));
           	GridBagLayout grbag = new GridBagLayout();
           	GridBagConstraints gbbag = new GridBagConstraints();
           	questionPanel.setLayout(grbag);
           	JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_REMOVE_DIALOG_MSG"),SwingConstants.LEFT);
           	label.setIcon(m_editor.loadImage(WARNING_IMAGE));
            label.setIconTextGap(10);
            m_removeFirstCluaseRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_REMOVE_FIRST_CLAUSE_LABEL"));
            m_removeEntireStmtRB  = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_REMOVE_ENTIRE_CONDITION_LABEL"));
            m_buttonGroup         = new ButtonGroup();
            m_buttonGroup.add(m_removeFirstCluaseRB);
            m_buttonGroup.add(m_removeEntireStmtRB);
            // With the first-clause option preselected, pressing Continue without touching the
            // buttons removes only the first clause.
            m_removeFirstCluaseRB.setSelected(true);

            // Layout the question area
            gbbag.insets = new Insets(0,0,0,0);
            gbbag.gridx = 0;
            gbbag.gridy = 0;
            gbbag.gridheight = 1;
            gbbag.gridwidth = 2;
            gbbag.anchor = GridBagConstraints.NORTHWEST;
            gbbag.weightx = 1;
            gbbag.weighty = 0;
            // One GridBagConstraints object is reused for every row; setConstraints stores a copy,
            // so later changes affect only components added afterwards.
            gbbag.insets.top = 5;
            grbag.setConstraints(label,gbbag);
            questionPanel.add(label);

            // the radio buttons
            gbbag.gridy++;
            gbbag.gridheight = 1;
            gbbag.gridwidth = 2;
            gbbag.anchor = GridBagConstraints.NORTHWEST;
            gbbag.weightx = 1;
            gbbag.weighty = 0;
            gbbag.insets.top = 30;
            gbbag.insets.left = 15;
            grbag.setConstraints(m_removeFirstCluaseRB,gbbag);
            questionPanel.add(m_removeFirstCluaseRB);
            gbbag.gridy++;
            // Values set earlier carry over unless reset, e.g. insets.left stays 15 for the second
            // button and the separator.
            gbbag.gridwidth = 3;
            gbbag.insets.top = 10;
            gbbag.insets.bottom = 30;
            gbbag.weightx = 0;
            gbbag.fill = GridBagConstraints.HORIZONTAL;
            grbag.setConstraints(m_removeEntireStmtRB,gbbag);
            questionPanel.add(m_removeEntireStmtRB);
            gbbag.gridy++;
            gbbag.gridwidth = 3;
            gbbag.insets.top = 10;
            gbbag.insets.bottom = 0;
            gbbag.weightx = 0;
            gbbag.fill = GridBagConstraints.HORIZONTAL;
            JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
            grbag.setConstraints(separator,gbbag);
            questionPanel.add(separator);
            panel.add("North",questionPanel);
            panel.add("South",buildButtonPanel());
            getContentPane().add(panel);
            // Enter triggers Continue as the default button; m_continueBtn exists here because
            // buildButtonPanel already ran.
            getRootPane().setDefaultButton(m_continueBtn);
       	}

   		/**
   	    * This method builds the buton panel at the bottom of the dialog
   	    */
   	    protected JPanel buildButtonPanel()
   	    {
    		// The FlowLayout is replaced by a one-row, three-column GridLayout; an empty panel
    		// fills the first cell so the two buttons take the right-hand cells at equal width.
    		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT,15,15));
          	panel.setLayout(new GridLayout(1,3,10,0));
         	panel.setBorder(new EmptyBorder(0,0,10,15));
         	// continue button
         	m_continueBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CONTINUE_LABEL"));
         	m_continueBtn.addActionListener(this);
         	m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
         	m_cancelBtn.addActionListener(this);
         	panel.add(new JPanel());
         	panel.add(m_continueBtn);
         	panel.add(m_cancelBtn);
         	return(panel);
   	    }

   		/**
   	    * This method is called to open the dialog and wait for a result
   	    */
   	    public int invoke()
   	    {
     		// Reset to Cancel before showing, so a dialog shown again does not keep an earlier
     		// Continue.
     		m_userAction = CANCEL_ACTION;
   		    pack();
   		    DfWorkflowEditor.centerDialogBox(m_frame,this);
   		    show();
   		    return(m_userAction);
   	    }

   		/**
   	    * Defines the action to take when one of the dialog's buttons is pressed
   	    */
   	    public void actionPerformed(ActionEvent e)
   	    {
   		    // Any source other than Continue, that is the Cancel button, counts as cancel; both
   		    // branches hide the dialog.
   		    if (e.getSource()  == m_continueBtn)
   		    {
                m_userAction = CONTINUE_ACTION;
                setVisible(false);
           	}
           	else
           	{
                m_userAction = CANCEL_ACTION;
                setVisible(false);
            }
        }
}
