/*
 * Event raised by a TimerActionPanel that carries an Integer attribute key and an untyped value,
 * both returned exactly as passed to the constructor.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.TimerActionPanel;

import java.util.EventObject;

public class TimerActionPanelEvent extends EventObject
{
    private Integer m_attr;
    private Object m_val;

    public TimerActionPanelEvent(TimerActionPanel source, Integer attr, Object val)
    {
        super(source);
        m_attr = attr;
        m_val = val;
    }

    public Integer getAttr() { return m_attr; }
    public Object getValue() { return m_val; }

}
