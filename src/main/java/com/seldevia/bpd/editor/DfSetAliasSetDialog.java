package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.DfSetAliasSetPanel;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * The DfSetAliasSetDialog bring up a dialog for setting Alias Set
 */
public class DfSetAliasSetDialog extends BaseDialog implements ActionListener
{

    private JFrame m_parentFrame;
    private JTextField m_targetTF;
    private DfSetAliasSetPanel m_setAliasSetPanel;

    protected JButton m_okBtn;
    private JButton m_cancelBtn;
    private JButton m_helpBtn;
    private boolean m_allowRemove;

    boolean m_okBtnClicked = false;


    /**
     * Constructor that select alias set
     *
     * @param parentFrame the frame that owns the dialog box
     * @param targetTF the text field target to set the alias set name
     * @param owner the parent top level container
     * @param aliasSetName the default alias set name
     * @param aliasSetId the alias set id
     * @param allowRemove should popup include Remove choice
     *
     */
    public DfSetAliasSetDialog(JFrame parentFrame,
                               JTextField targetTF,
                               java.awt.Window owner,
                               String aliasSetName,
                               String aliasSetId,
                               boolean allowRemove) {

        // Modal, so the caller's setVisible(true) blocks until OK or Cancel hides the dialog.
        // After that the caller reads changeAliasSet() and the getters.
        super(parentFrame,
              DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_SET_TITLE"),
              true);

        m_allowRemove = allowRemove;
        m_parentFrame = parentFrame;
        m_targetTF = targetTF;
        buildPanel();
        // init must follow buildPanel, which creates the panel and resets it. Called earlier, the
        // panel would still be null, and the reset would then wipe the initial name and id.
        m_setAliasSetPanel.init(aliasSetName, aliasSetId);
        pack();

        // Place the dialog at the center of the parent frame
        DfWorkflowEditor.centerDialogBox(owner, this);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    }


    /**
     * Did the user hit the ok button? This function tells the consumer
     * whether or not to update the alias set name.
     * @return boolean if the ok button was pushed
     */
    public boolean changeAliasSet() {
        // Stays false after Cancel, closing the window, or an OK rejected by validation. Only an
        // OK that passes all checks sets it.
        return m_okBtnClicked;
    }


   /**
     * Get the alias set name entered or selected from the list. Will return null if neither is chosen.
     * @return string - alias set name
     */
    public String getAliasSetName() {
        String aliasSetName = null;
        // The existing-set choice wins over the new-set choice. If neither is chosen, for instance
        // when Remove is picked, the result is null.
        if (m_setAliasSetPanel.useExistingAliasSet()) {
            aliasSetName = m_setAliasSetPanel.getExistingAliasSetName();
        } else if (m_setAliasSetPanel.useNewAliasSet()) {
            aliasSetName = m_setAliasSetPanel.getNewAliasSetName();
        }
        return aliasSetName;
    }


    /**
     * Get the id of the alias set selected. If no existing alias set was chosen,
     * null is returned.
     * @return string - alias set id to use
     */
    public String getAliasSetId() {
        // Non-null only in existing-set mode. A new set has no id yet.
        String aliasSetId = null;
        if (m_setAliasSetPanel.useExistingAliasSet()) {
            aliasSetId = m_setAliasSetPanel.getExistingAliasSetId();
        }
        return aliasSetId;
    }


    /**
     * Get the description of the new alias set. Will return null if an existing alias set is used.
     * @return string - alias set description
     */
    public String getAliasSetDescription() {
        String aliasSetDescription = null;
        // Returns the new-set description whenever existing-set mode is off, including when Remove
        // is picked.
        if (!m_setAliasSetPanel.useExistingAliasSet()) {
            aliasSetDescription = m_setAliasSetPanel.getNewAliasSetDescription();
        }
        return aliasSetDescription;
    }


    /**
     * Build the alias set panel.
     */
    protected void buildPanel() {
        getContentPane().setLayout(new BorderLayout());

        JPanel p;
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add("Center", panel);

        // Horiz boxes...
        p = new JPanel();
        // One row of four equal cells. The blank panel fills the first cell, so OK, Cancel and
        // Help sit in the right three.
        p.setLayout(new GridLayout(1,4,4,2));
        p.setBorder(new EmptyBorder(10,0,0,0));
        p.add(new JPanel());

        {
            m_okBtn     = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
            m_okBtn.addActionListener(this);
        }
        {
            m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
          m_cancelBtn.addActionListener(this);
        }
        {
            m_helpBtn  = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
            m_helpBtn.addActionListener(this);
        }

        p.add(m_okBtn);
        p.add(m_cancelBtn);
        p.add(m_helpBtn);
        panel.add("South", p);

        // Now the set alias set panel
        p = new JPanel();
        p.setBorder(new BevelBorder(BevelBorder.RAISED));
        p.setLayout(new GridLayout(1,1,0,0));
        panel.add("Center", p);

        m_setAliasSetPanel = new DfSetAliasSetPanel(m_parentFrame, m_allowRemove);

        // The reset runs here, before the constructor's init, so the caller's initial values are
        // the last ones applied.
        m_setAliasSetPanel.reset();
        // Enter in the panel triggers the OK button
        m_setAliasSetPanel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
              if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                m_okBtn.doClick();
              }
            }
          });
        p.add("Center", m_setAliasSetPanel);

        getRootPane().setDefaultButton(m_okBtn);
    }


    /**
     * Handles actions performed by the buttons.
     *
     * @param ae The action event
     **/
    public void actionPerformed(ActionEvent ae) {

        // OK
        if (ae.getSource() == m_okBtn) {
            // Picking Remove skips every name check and goes straight to the accepted path.
            if (!m_setAliasSetPanel.useRemoveAliasSet()) {
                String aliasSetName = getAliasSetName();
                // Both null and "" are rejected. Names are not trimmed, so "  " passes on to the
                // length and character checks.
                if (aliasSetName == null || aliasSetName.length() == 0)   {
                    // No alias set was selected
    	            String message = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_NOT_DEFINED");
    	            String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    JOptionPane.showMessageDialog(m_parentFrame,
                                                  message,
                                                  title,
                                                  JOptionPane.ERROR_MESSAGE);
                    // Focus goes to the new-name field even when existing-set mode is selected.
                    m_setAliasSetPanel.setNewAliasSetNameFocus();
                    return;
                }
                else {
                    // An alias set was selected, so lets do some
                    // validation on the name entered.  Here we check lengths and special chars
                    if (aliasSetName.length() > 32) {
    	                String message = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_TOO_LONG_MSG");
    	                String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                        JOptionPane.showMessageDialog(m_parentFrame,
                                                      message,
                                                      title,
                                                      JOptionPane.ERROR_MESSAGE);
                        m_setAliasSetPanel.setNewAliasSetNameFocus();
                        return;
                    } else if ((aliasSetName.indexOf(".") != (-1)) || (aliasSetName.indexOf("%") != (-1))) {
        	            String message = DfWorkflowEditor.getResourceString("DF_WF_BAD_ALIAS_SET_NAME");
        	            String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                        JOptionPane.showMessageDialog(m_parentFrame,
                                                      message,
                                                      title,
                                                      JOptionPane.ERROR_MESSAGE);
                        m_setAliasSetPanel.setNewAliasSetNameFocus();
                        return;
                    }
                }
            }

            // If we live to here, we performed all the validation checks...
            m_okBtnClicked = true;
            if (m_targetTF != null)
                m_targetTF.setText(getAliasSetName());
            // Hides rather than disposes, so the caller can still read the getters once the modal
            // call returns.
            setVisible(false);
        }

        // Cancel
        else if (ae.getSource() == m_cancelBtn) {
            setVisible(false);
        }

        // Help
        else if (ae.getSource() == m_helpBtn) {
            WfHelpMgr.help(61);
        }
    }
}
