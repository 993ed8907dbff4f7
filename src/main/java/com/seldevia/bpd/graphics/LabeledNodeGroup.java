package com.seldevia.bpd.graphics;

import com.loox.jloox.LxAbstractTextArea;

import java.awt.Color;
import java.awt.Font;

/**
 * Node group carrying a text label that is wrapped into short lines.
 */
public class LabeledNodeGroup extends NodeGroup {

    /**
     * Label positions around the node. BOTTOM is the default, and setLabel always reapplies it.
     */
    public static final int RIGHT = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;

    /**
     * Maximum number of characters in one wrapped label line, delimiter included.
     */
    public static final int LABEL_LINE_WIDTH = 15;
    static final String LABEL_WRAP_DELIMS = " ,:<>.";
    /**
     * Delimiters that belong with the word before them. A line is never ended right before one of
     * these, so the punctuation moves to the next line together with its word.
     */
    static final String LABEL_WRAP_ATTACHED_DELIMS = ",.:";

    protected int m_labelPosition = LabeledNodeGroup.BOTTOM;

    protected LxAbstractTextArea m_labelObject = null;

    /**
     * Constructor
     */
    public LabeledNodeGroup(){
        super();
        // the label object
        m_labelObject = new LxAbstractTextArea();
        m_labelObject.setAlignment(LxAbstractTextArea.ALIGN_CENTER);
        m_labelObject.setLineColor(Color.WHITE);
        m_labelObject.setOffsetX(1);
        m_labelObject.setOffsetY(1);
        m_labelObject.setSelectable(false);
        m_labelObject.setUserResizable(false);
        this.add(m_labelObject);
    }

    public LxAbstractTextArea getLabelObject(){
        return m_labelObject;
    }

    public Font getLabelFont(){
        return m_labelObject.getFont();
    }

    public void setLabelFont(Font font, boolean update, String fallbackFont){
        setLabelFont(font.getName(), font.getSize(), font.getStyle(), update,
                fallbackFont);
    }

    /**
     * Set the labels font.
     *
     * @param fontname the name of the font
     * @param fontsize the size of the font
     * @param fontstyle the style of the font
     * @param update if the label sould be updated or not
     */
    public void setLabelFont(String fontname, int fontsize, int fontstyle,
            boolean update, String fallbackFont){
        // Font takes the style before the size, the reverse of this method's parameter order.
        Font newFont = new Font(fontname, fontstyle, fontsize);
        String text = getLabel();
        // canDisplayUpTo returns -1 when every character can be shown, so any index >= 0 switches
        // to the fallback font. The fallback itself is not checked. A null label or an empty
        // fallback name keeps the requested font.
        if (text != null && newFont.canDisplayUpTo(text) >= 0
                && fallbackFont != null && fallbackFont.length() > 0){
            newFont = new Font(fallbackFont, fontstyle, fontsize);
        }
        m_labelObject.setFont(newFont);
        // Refit and reposition only when there is text; an empty label just takes the new font.
        if (m_labelObject.getText() != null
                && m_labelObject.getText().length() > 0){
            m_labelObject.fitToText();
            setLabelPosition(m_labelPosition, update);
        }
    }

    /**
     * Group words to the end of each line. A word is the segment of the
     * string delimited by any of the LABEL_WRAP_DELIMS characters.
     * If the word exceeds the specified LABEL_LINE_WIDTH chars (the
     * max length of a line) a newline will be inserted at the length of
     * the LABEL_LINE_WIDTH.
     *
     * @param text the string to wrap
     * @return a multiline string representation of the input
     */
    protected String wrapString(String text){
        // null passes straight through. An empty string gives an empty result because the loop
        // never runs.
        if (text == null){
            return null;
        }

        StringBuffer modifiedText = new StringBuffer();

        String substr = null;
        int breakposition = 0;
        char nextchar = 0;

        // breakposition is always at least 1, so startPos advances on every pass. Example with
        // "hello world, this is" (20 chars): the first window is "hello world, th" and the next
        // char 'i' is no delimiter. The last space is at 12, so the first line is "hello world, ".
        // The rest, "this is", fits, giving "hello world, \nthis is".
        for (int startPos = 0, endPos = LABEL_LINE_WIDTH; startPos < text
                .length(); startPos += breakposition){
            // Find end of substring for text scanning
            endPos = (startPos + LABEL_LINE_WIDTH < text.length()) ? (startPos + LABEL_LINE_WIDTH)
                    : text.length();
            // Take a substring that is current line (perhaps a newline is
            // requested before line_length reached
            substr = text.substring(startPos, endPos);

            // Determine the character at the end of substring for deermining
            // whether a break should be done at end of line or not
            nextchar = (endPos == text.length()) ? '\0' : text.charAt(endPos);

            // Find best place to break the word, if necessary
            breakposition = (endPos != text.length()) ? findLastValidBreak(
                    substr, LABEL_WRAP_DELIMS, LABEL_WRAP_ATTACHED_DELIMS,
                    nextchar) : substr.length();

            // Add a substring at the appropriate location
            modifiedText.append(text.substring(startPos, startPos
                    + breakposition));

            // If not end of string, append a newline
            if (startPos + breakposition != text.length()){
                // No newline follows the last piece, so the result never ends with one.
                modifiedText.append('\n');
            }
        }

        return modifiedText.toString();
    }

    /**
     * DETERMINE CHARACTER TO BREAK AT.
     * We need to get break points on word boundaries. Most constants are stored
     * in LABEL_LINE_WIDTH and LABEL_WRAP_DELIMS
     */
    protected int findLastValidBreak(String substr, String delims,
            String attached, char nextchar){

        // IF THE CHARACTER AFTER THE LAST CHARACTER IS A DELIMITER
        // WE DO NOT WANT IT TO BE ATTACHED THE THE PREVIOUS CHAR
        // IN THE TYPICAL WRAP_DELIMS CASE
        if (nextchar == '\0' || delims.indexOf(nextchar) == -1
                || attached.indexOf(nextchar) != -1){
            // The next char is not a plain delimiter, or it is an attached one. Break right after
            // the last delimiter in the window, which stays at the end of the current line.
            int spaceindex = 0;
            char spacechar = 0;
            for (int i = substr.length() - 1; i >= 0; i--){
                spacechar = substr.charAt(i);
                spaceindex = delims.indexOf(spacechar);
                if (spaceindex != -1){
                    return i + 1;
                }
            }
            // No delimiter in the window, so this is a hard break at full width that splits the
            // word.
            return substr.length();
        } else {
            // The next char is a space, '<' or '>'. The whole window is a complete line, and that
            // delimiter begins the next one.
            return substr.length();
        }
    }

    /**
     * label must not be null. Returns the previous text in its wrapped form. The position is reset
     * to BOTTOM whatever was set before.
     */
    public String setLabel(String label, boolean update){
        // LabeledNodeGroup -- Remove newlines from input string since we'll
        // add some ourselves.
        // If we don't do this, the resulting wrapped label will be incorrect
        // because auto-newlines will be in the wrong place.
        String GUTSCHECKIN = label.replaceAll("\n", "");

        String oldLabel = m_labelObject.getText();
        String newLabel = wrapString(GUTSCHECKIN);

        m_labelObject.setText(newLabel);
        try{
            m_labelObject.fitToText();
        } catch (Throwable t){
            // failures while fitting the label to its text are ignored
        }

        setLabelPosition(BOTTOM, update);

        return oldLabel;
    }

    public String getLabel(){
        return m_labelObject.getText();
    }

    public void setShowLabel(boolean on){
        m_labelObject.setVisible(on);
    }

    public boolean getShowLabel(){
        return m_labelObject.isVisible();
    }

    public int getLabelPosition(){
        return m_labelPosition;
    }

    /**
     * Only records the position; setLabelFont passes it back in after refitting. update is not
     * used here.
     */
    public void setLabelPosition(int pos, boolean update){
        m_labelPosition = pos;
    }
}
