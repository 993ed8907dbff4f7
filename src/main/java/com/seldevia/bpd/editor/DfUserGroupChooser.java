package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.DfUserGroupPanel;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * The DfUserGroupChooser bring up a dialog for choosing a user or group
 */
public class DfUserGroupChooser extends BaseDialog implements ActionListener
{

    private boolean m_selectPerformer = false;

    private JFrame m_parentFrame;
    private JTextField m_targetTF;
    private DfUserGroupPanel m_userGroupPanel;

    protected JButton m_okBtn;
    private JButton m_cancelBtn;
    private JButton m_helpBtn;

    /**
     * Constructor that select a user or group name for use as target name
     *
     * @param parentFrame the frame that owns the dialog box
     * @param targetTF the text field target to set the user/group name
     * @param showGroups to show groups list on startup
     * @param owner the parent top level container
     *
     */
    public DfUserGroupChooser(JFrame parentFrame,
                              JTextField targetTF,
                              boolean showGroups,
                              java.awt.Window owner) {

        // The title follows showGroups, so a groups-first chooser shows the group label.
        super(parentFrame,
              showGroups ? DfWorkflowEditor.getResourceString("DF_WF_SELECT_GROUP_LABEL") : DfWorkflowEditor.getResourceString("DF_WF_SELECT_USER_LABEL"),
              true);

        m_parentFrame = parentFrame;
        m_targetTF = targetTF;
        // The layout is built before pack. The fixed 420x300 size set after pack then replaces the
        // packed size.
        buildChooser(showGroups);

        // Give the dialog some size...
        pack();

        // make it a little bigger...
        setSize(420, 300);

        // Place the dialog at the center of the parent frame
        DfWorkflowEditor.centerDialogBox(owner, this);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }


    /**
     * Build the user/group chooser panel.
     * @param showGroups to show groups list on startup
     */
    protected void buildChooser(boolean showGroups) {
        getContentPane().setLayout(new BorderLayout());

        JPanel p;
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add("Center", panel);

        // Horiz boxes...
        p = new JPanel();
        // One row of four cells. The blank first panel right-aligns the three buttons.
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
        // The help button is a local, not m_helpBtn. actionPerformed recognises its clicks by
        // matching the label text.
        JButton helpBtn  = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
        helpBtn.addActionListener(this);

        p.add(m_okBtn);
        p.add(m_cancelBtn);
        p.add(helpBtn);
        panel.add("South", p);

        // Now the panel
        p = new JPanel();
        p.setBorder(new BevelBorder(BevelBorder.RAISED));
        p.setLayout(new GridLayout(1,1,0,0));
        panel.add("Center", p);

        m_userGroupPanel = new DfUserGroupPanel(m_parentFrame, showGroups);
        // Enter on the panel clicks OK. The root pane's default button covers Enter in child
        // components.
        m_userGroupPanel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
              if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                m_okBtn.doClick();
              }
            }
          });
        p.add("Center", m_userGroupPanel);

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
            String selectedName = m_userGroupPanel.getSelectedUserGroup();
            // Null, empty and whitespace-only selections are rejected, and the dialog stays open.
            // An accepted name is written untrimmed.
            if (selectedName == null || selectedName.trim().length() == 0)   {
                DfWorkflowMessageDialog.showMessage(m_parentFrame,
                				    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_N0_USER_GROUP_SELECTED_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    0,
                                                    null,
                                                    null,
                                                    null);
            } else {
                // m_targetTF is used with no null check, so callers must pass a real field.
                m_targetTF.setText(selectedName);
                setVisible(false);
            }            
        }

        // Cancel
        else if (ae.getSource() == m_cancelBtn) {
            setVisible(false);
        }

        // Help
        else if (ae.getSource() == m_helpBtn) {
            WfHelpMgr.help(40);
        }
        // help path that depends on whether a performer is being selected
        else if (ae.getActionCommand().equals( DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"))) {
            if (isSelectPerformer() ) {
            	WfHelpMgr.help(133);		
            } else {
            WfHelpMgr.help(61);                    		
            }
        }

    }
    
    /**
     * @param selectPerformer true when the enclosing class is selecting a performer
     */
    public void selectPerformer(boolean selectPerformer){
    	// Must be set before Help is pressed. The default false selects the non-performer topic.
    	m_selectPerformer=selectPerformer;
    }
    public boolean isSelectPerformer() {
		return m_selectPerformer;
	}
}
