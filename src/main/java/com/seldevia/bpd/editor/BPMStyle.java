/*
 * Holds the shared fonts and table colours for the editor views. Every public font is one of five
 * variants derived from one 10-point plain base, so several roles share the same Font instance.
 */
package com.seldevia.bpd.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Standard Style definitions.
 * 
 */
public class BPMStyle {
    /**
     * If this family isn't installed, AWT substitutes its default logical font, and every derived
     * font below inherits that substitution.
     */
    private static final Font ARIAL = new Font("Arial Unicode MS", Font.PLAIN, 10);
    private static final Font ARIAL_11 = ARIAL.deriveFont(11f);
    private static final Font ARIAL_12 = ARIAL.deriveFont(12f);

    /**
     * Deriving by style alone keeps the size, so this stays 13-point and becomes bold.
     */
    private static final Font ARIAL_13_BOLD = ARIAL.deriveFont(13f).deriveFont(Font.BOLD);
    private static final Font ARIAL_11_BOLD = ARIAL.deriveFont(11f).deriveFont(Font.BOLD);
    public static final Font BPD_FONT = BPMStyle.ARIAL;
    public static final Font TABS_FONT = BPMStyle.ARIAL_11;

    public static final Font PAGE_HEADER_FONT = BPMStyle.ARIAL_13_BOLD;
    public static final Font LIST_BOX_FONT = BPMStyle.ARIAL_11;
    public static final Font PANEL_CONTENT_FONT = BPMStyle.ARIAL_11;
    public static final Font PANEL_LABEL_FONT = BPMStyle.ARIAL_11_BOLD;
    public static final Font TABLE_HEADER_FONT = BPMStyle.ARIAL_11_BOLD;
    public static final Font ACTION_BUTTON_FONT = BPMStyle.ARIAL_11;
    public static final Font DIALOG_BUTTON_FONT = BPMStyle.ARIAL_12;
    
    public static final Color TABLE_ALTERNATE_COLOR = new Color(242, 245, 250);
    public static final Color TABLE_HIGH_LIGHT = new Color(215, 219, 224);

}
