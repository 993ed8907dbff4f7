/*
 * Draws an underlined blue link that, when the mouse is released on it, lists activities with
 * mixed package or variable settings and asks whether to reset them. The mode picks which
 * ProcessDataPanel list is shown and which reset method runs on Yes. The panel must be supplied
 * through the constructor or setPkgPanel before a release. The class never registers itself as its
 * own mouse listener, so a caller has to register it.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * This is the hyperlink for the tooltip panel
 */
public class DataPanelHyperLink
        extends
            JLabel
        implements
            MouseListener
{
    /**
     * Holds the cursor currently in use; it is swapped between the hand cursor and the default
     * cursor as the mouse enters and leaves.
     */
    Cursor cursor = Cursor.getDefaultCursor();
    ProcessDataPanel m_pkgPanel;

    public static final int MIXED_PACKAGE_SETTING = 0; 
    public static final int MIXED_VARIABLES_SETTING = 1;

    /**
     * Only 0 and 1 are accepted; setMode ignores any other value and keeps the previous mode.
     */
    protected int m_mode = MIXED_PACKAGE_SETTING;

    static final Color ACTIVE_COLOR = Color.blue;
    static final Color MOUSE_OVER_COLOR = Color.blue.darker().darker();
    static final Color IN_ACTIVE_COLOR = Color.WHITE;
    static final Color TOP_PANEL_COLOR = Color.LIGHT_GRAY.brighter();

    public DataPanelHyperLink() {}

    public DataPanelHyperLink(ProcessDataPanel pkgPanel,
                                                     String text, int mode)
    {
        super(text);
        this.m_pkgPanel = pkgPanel;
        setMode(mode);
        setForeground(ACTIVE_COLOR);
        setBackground(TOP_PANEL_COLOR);
        // The HTML text produces the underline and replaces the plain text passed to super.
        setText("<html><body><u>" + text + "</u></body></html");
        setCursor(cursor);
    }

    public void setMode( int mode )
    {
        if ( mode < 0 || mode > 1 )
            return;

        this.m_mode = mode;
    }


    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        // Hovering shows the hand cursor and a darker blue, and mouseExited restores both.
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        if (e.getSource() == this)
        {
            setCursor(cursor);
            setForeground(MOUSE_OVER_COLOR);
        }
    }

    public void mouseExited(MouseEvent e)
    {
        cursor = Cursor.getDefaultCursor();
        if (e.getSource() == this)
        {
            setCursor(cursor);
            setForeground(ACTIVE_COLOR);
        }
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        if (e.getSource() == this)
        {
            // Acts on release rather than click, and does nothing when the selected list is null
            // or empty.
            Vector mixedActList = null;

            if ( m_mode == MIXED_PACKAGE_SETTING )
                mixedActList = m_pkgPanel.m_mixedPackagesActivities;
            else if ( m_mode == MIXED_VARIABLES_SETTING )
                mixedActList = m_pkgPanel.m_mixedVariablesActivities;
                    
            if ( mixedActList != null && mixedActList.size() > 0 )
            {
                String optionMsg = "";

                if ( m_mode == MIXED_PACKAGE_SETTING )
                    optionMsg = DfWorkflowEditor.getResourceString("DF_WF_OVERRIDE_STATEMENT");
                else
                    optionMsg = DfWorkflowEditor.getResourceString("DF_WF_VAR_OVERRIDE_STATEMENT");

                String yesLabelStr = DfWorkflowEditor
                        .getResourceString("DF_WF_YES_LABEL");
                String noLabelStr = DfWorkflowEditor
                        .getResourceString("DF_WF_NO_LABEL");
                String titleStr = DfWorkflowEditor
                        .getResourceString("DF_WF_OVERRIDE_SETTINGS_TITLE");

                DataPanelMixedActivityPanel paramPanel = new DataPanelMixedActivityPanel(
                        optionMsg, mixedActList);
                String[] choices = { yesLabelStr, noLabelStr };
                int optionType = JOptionPane.DEFAULT_OPTION;
                int messageType = JOptionPane.QUESTION_MESSAGE;

                // No is the default choice. showOptionDialog returns the index of the chosen
                // option, so YES_OPTION (0) matches the Yes label, and closing the dialog (-1)
                // resets nothing.
                int res = JOptionPane.showOptionDialog(null, paramPanel,
                        titleStr, optionType, messageType, null, choices,
                        choices[1]);

                if (res == JOptionPane.YES_OPTION)
                {
                    // do the actual removal of mapping/overrides from the corresponding activities
                    if ( m_mode == MIXED_PACKAGE_SETTING )
                        m_pkgPanel.resetMixedStateUIForPkgs();
                    else
                        m_pkgPanel.resetMixedStateUIForVars();
                }
            }
        }
    }

    /**
     * Allows a panel to be attached after the no-argument constructor, which leaves m_pkgPanel
     * null.
     */
    public void setPkgPanel(ProcessDataPanel panel)
    {
        m_pkgPanel = panel;
    }
}
