/*
 * Paints a view shifted by a scroll offset, so the content appears moved by (-dx, -dy).
 */
package com.seldevia.bpd.editor;

import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;

class ScrollableView extends LxAbstractView
{
    // Offsets used to translate all coordinates
    int             m_dx = 0;
    int             m_dy = 0;
    protected boolean m_translated = false;

    public void paintSelection(LxComponent c, Graphics2D g2d)
    {
        // The flag stops a second shift when selection painting happens while paint has already
        // translated.
        if (!m_translated) {
            g2d.translate(-m_dx, -m_dy);
            m_translated = true;
        }

        super.paintSelection(c, g2d);
    }

    /**
     * The fraction is truncated, so 12.7 becomes 12.
     */
    public void setDx(double dx) {
        m_dx = (int) dx;
    }

    public void setDy(double dy) {
        m_dy = (int) dy;
    }

    //-------------------------------------------------------------
    public void paint(Graphics g) {
        // The translation is undone after painting and the flag is cleared, so the next paint
        // starts unshifted.
        if (!m_translated) {
            g.translate(-m_dx,-m_dy);
            m_translated = true;
        }

        super.paint(g);

        if (m_translated) {
            g.translate(m_dx,m_dy);
        }
        m_translated = false;
    }
}
