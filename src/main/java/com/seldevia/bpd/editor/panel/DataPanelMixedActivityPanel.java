package com.seldevia.bpd.editor.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * DataPanelMixedActivityPanel groups a message and a list of activities.
 *
 * This Panel contains:
 *      a Label used for a message at the top of the panel
 *      a JScrollPane containing a list of activities
 *
 */
class DataPanelMixedActivityPanel extends JPanel
{
    public static final int UNKNOWN_TYPE               = -1;

    //  Widgets
    //
    JLabel   m_msglbl = new JLabel();
    JList    m_actList = new JList();

    //  Layout managers
    //
    GridBagLayout        m_gbl = new GridBagLayout();
    GridBagConstraints   m_gbc = new GridBagConstraints();

    /**
     * With a null or empty activity list nothing is added, and the panel shows only its border.
     * The message text is still set on the label, but the label is never added.
     */
    public DataPanelMixedActivityPanel(String strMessage, Vector vecActivityList)
    {
        setBorder(new CompoundBorder(new EmptyBorder(10, 15, 10, 15), new EtchedBorder(EtchedBorder.LOWERED)));
        setLayout(m_gbl);

        m_msglbl.setText(strMessage);

        // Only build the widgets when there are activities to show
        //
        if ((vecActivityList != null) && (vecActivityList.size() > 0))
        {
            // The message label is always in the first row
            //
            m_gbc.gridx      = 0;
            m_gbc.gridy      = 0;
            m_gbc.gridwidth  = 1;
            m_gbc.gridheight = 1;
            m_gbc.fill       = GridBagConstraints.HORIZONTAL;
            m_gbc.weightx    = 1.0;
            m_gbc.weighty    = 0.0;
            m_gbc.anchor     = GridBagConstraints.NORTHWEST;
            m_gbc.insets     = new Insets(5, 5, 5, 5);

            // setConstraints stores a copy of m_gbc, so the shared object can be reused for the
            // next row without changing this one.
            m_gbl.setConstraints(m_msglbl, m_gbc);
            add(m_msglbl);

            // The activity list is always in the second row
            //
            m_gbc.gridx      = 0;
            m_gbc.gridy      = 1;
            m_gbc.gridwidth  = 1;
            m_gbc.gridheight = 1;
            m_gbc.fill       = GridBagConstraints.HORIZONTAL;
            m_gbc.weightx    = 1.0;
            m_gbc.weighty    = 0.0;
            m_gbc.anchor     = GridBagConstraints.NORTHWEST;
            m_gbc.insets     = new Insets(5, 5, 5, 5);

            // Initialise and add the scrollable JList
            //
            JScrollPane spActivityList = createScrollableList(vecActivityList);
            // Fixes the list area at 200 by 150 so the panel does not grow with the number of
            // activities.
            spActivityList.setPreferredSize(new Dimension(200, 150));

            m_gbl.setConstraints(spActivityList, m_gbc);
            add(spActivityList);
        }
    }

    /*
     * Simple routine to create the scrollable container and resize it accordingly
     */
    private JScrollPane createScrollableList(Vector vecActivities)
    {
        // create the list inside a scrollable pane
        //
        m_actList.setFixedCellWidth(200);
        m_actList.setListData(vecActivities);
        // Selected rows use white and black instead of the look-and-feel highlight colours.
        m_actList.setSelectionBackground(Color.WHITE);
        m_actList.setSelectionForeground(Color.black);

        JScrollPane spActivityList = new JScrollPane(m_actList);
        spActivityList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Long activity names are cut off at the right edge rather than adding a horizontal
        // scrollbar.
        spActivityList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        return spActivityList;
    }

    /*
     * Simply sets the text in the Message Label to the string passed to it.
     */
    public void setMessage(String strMessage)
    {
        m_msglbl.setText(strMessage);
    }

}
