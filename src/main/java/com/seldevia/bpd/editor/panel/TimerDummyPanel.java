/*
 * Serves as a placeholder timer action panel with no inputs: it may show a fixed label, loading
 * and saving do nothing, and validation always passes.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.TimerModuleConfigModel;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TimerDummyPanel extends TimerActionPanel
{
    protected JFrame m_frame = null;
    protected DfWorkflowEditor m_editor = null;
    protected JPanel m_panel = null;
    /**
     * Decides whether buildPanel adds the label; false leaves an empty FlowLayout panel.
     */
    protected boolean m_labelOn = true;

    public TimerDummyPanel(JFrame frame, DfWorkflowEditor editor, boolean labelOn)
    {
        super();

        m_frame = frame;
        m_editor = editor;
        m_labelOn = labelOn;

        m_panel = buildPanel();
        add("Center", m_panel);
    }

    protected JPanel buildPanel()
    {
        JPanel panel = new JPanel(new FlowLayout());
        if (m_labelOn)
            panel.add(new JLabel("Blank dummy panel"));
        return panel;
    }

    public void blankOutPanels()
    {
        // Hides the inner panel instead of clearing fields, and nothing in this class makes it
        // visible again.
        m_panel.setVisible(false);
    }

    public void loadObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
    }

    public boolean validateBeforeSave()
    {
        return true;
    }

    public void saveObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
    }
}
