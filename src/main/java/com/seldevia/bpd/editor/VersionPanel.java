/*
 * Builds the check-in dialog body: a message at the top, radio buttons choosing how the version
 * number changes, and a text field for a version label at the bottom. After the user confirms,
 * callers read the choice back through getCheckinType or getSelectedVersion and the label through
 * getVersionLabel.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

// The panel that enables the user to establish the new version being
// created on a checkin operation

class VersionPanel extends JPanel {
    public static final String CHECKIN_SAME_VERSION =
        DfWorkflowEditor.getResourceString("DF_WF_VERSION_PANEL_SAME_VERSION");
    public static final String CHECKIN_MINOR_VERSION =
        DfWorkflowEditor.getResourceString("DF_WF_VERSION_PANEL_MINOR_CHANGE");
    public static final String CHECKIN_MAJOR_VERSION =
        DfWorkflowEditor.getResourceString("DF_WF_VERSION_PANEL_MAJOR_CHANGE");
    public static final String CHANGE_VERSION_BORDER_TITLE =
        DfWorkflowEditor.getResourceString("DF_WF_VERSION_PANEL_GROUP_TITLE");
    public static final String CHECKIN_VERSION_LABEL =
        DfWorkflowEditor.getResourceString("DF_WF_VERSION_LABEL_LABEL");

    public static final int UNKNOWN_TYPE = -1;

    private ButtonGroup m_group = new ButtonGroup();
    JPanel m_verPanel = new JPanel();
    JLabel m_msglbl = new JLabel();
    JTextField m_versionLabel = new JTextField();

    /**
     * Ordered same, minor, major; the constructor's loop and its default selection rely on this
     * index order.
     */
    private JRadioButton rbuttons [] = new JRadioButton [] {new JRadioButton(CHECKIN_SAME_VERSION),
                                                            new JRadioButton(CHECKIN_MINOR_VERSION),
                                                            new JRadioButton(CHECKIN_MAJOR_VERSION)};
    public VersionPanel(String message, boolean showSameVersion) {
        setLayout(new BorderLayout(15,15));
        add(m_msglbl, BorderLayout.NORTH);
        m_verPanel.setBorder(BorderFactory.createTitledBorder(CHANGE_VERSION_BORDER_TITLE));

        m_msglbl.setText(message);

        int i = 0;

        // The same-version choice is hidden by starting the loop at index 1, so that button is
        // never added to the panel or the group.
        if (!showSameVersion) {
            i = 1;
        }

        for (; i < rbuttons.length; i++) {
            // Exactly one button starts selected: index 0 when it is shown, otherwise index 1.
            // With showSameVersion false the panel holds minor (selected) and major.
            if (i == 0 || (!showSameVersion && i == 1))
                rbuttons [i].setSelected(true);
            m_verPanel.add(rbuttons [i]);
            m_group.add(rbuttons [i]);
        }
        add(m_verPanel, BorderLayout.CENTER);
        JPanel labelPanel = new JPanel();
        labelPanel.setBorder(new EmptyBorder(0,0,15,0));
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.LINE_AXIS));
        labelPanel.add(new JLabel(CHECKIN_VERSION_LABEL));
        labelPanel.add(Box.createRigidArea(new Dimension(5,0)));
        labelPanel.add(m_versionLabel);
        add(labelPanel, BorderLayout.SOUTH);

    }

    public String getVersionLabel() {
        return m_versionLabel.getText();
    }

    // Maps the selected button to the checkin type code (2 = same, 3 = minor, 4 = major)
    public int getCheckinType () {
        // The match is on button text, which comes from the resource strings, so a minor selection
        // returns 3 and anything not same or minor falls through to 4.
        String version = getSelectedVersion();

        if (version.equals(CHECKIN_SAME_VERSION))
            return 2;
        else if (version.equals(CHECKIN_MINOR_VERSION))
            return 3;
        return 4;
    }

    public String getSelectedVersion() {
        String btnStr = null;

        // The group keeps one button selected, so at most one iteration sets btnStr; a hidden
        // same-version button stays unselected.
        for(int i = 0; i < rbuttons.length; i++) {
            if (rbuttons[i].isSelected()) {
                btnStr = rbuttons[i].getText();
            }
        }
        return btnStr;
    }

    public void setMessage(String msg) {
        m_msglbl.setText(msg);
    }
}
