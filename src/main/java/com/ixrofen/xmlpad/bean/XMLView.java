/*
 * Draws each line of an XML document in a Swing text component with per-token colors and fonts,
 * plus dotted underlines under the tag names of the editor's current structure location. drawLine
 * copies one line's text into a shared Segment and has a LineParsing instance split it into
 * LineElements. It then draws the elements left to right, taking each one's color and font from
 * the XMLEditor container by its type code. Tag, attribute and prefix colors can be overridden by
 * content through the three maps given to the constructor. Underline coordinates are kept in
 * fields between calls, so a later repaint can paint over the previous underlines with the
 * background color.
 */
package com.ixrofen.xmlpad.bean;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Just a simple View for displaying the XML
 * content
 */
class XMLView extends PlainView {

    // Last drawn positions of the start and the stop tag underlines
    private int oldLineIndex=-1;

    /**
     * Each value starts at -1 and is written only when drawLine underlines a start or stop tag.
     */
    private int oldStartUnderlineX1 = -1;
    private int oldStartUnderlineX2 = -1;
    private int oldStartUnderlineY = -1;
    private int oldStopUnderlineX1 = -1;
    private int oldStopUnderlineX2 = -1;
    private int oldStopUnderlineY = -1;

    private String oldElement = "";

    /**
     * drawLine falls back to this foreground color when a type code's color lookup returns null.
     */
    protected Color getDefaultColor() {
        return getContainer().getForeground();
    }

    private LineParsing lp;
    /**
     * These maps are keyed by element content and may be null. When a key matches, its Color
     * replaces the per-type color for attribute (8), tag (5) or prefix (12) elements.
     */
    private Hashtable htColorForAttribute;
    private Hashtable htColorForTag;
    private Hashtable htColorForPrefix;

    /**
     * The color maps are kept as given, and a parser is always created here, so the plain-text
     * branch of drawLine runs only if lp is later set to null.
     */
    public XMLView(Element e,Hashtable htColorForAttribute,Hashtable htColorForTag,Hashtable htColorForPrefix) {
        super(e);
        lp = new LineParsing();
        this.htColorForAttribute = htColorForAttribute;
        this.htColorForTag       = htColorForTag;
        this.htColorForPrefix    = htColorForPrefix;
    }

    /*
     * Holder for a color and a font.
     */
    class LineAttribute {
        public Color color;
        public Font font;

        public LineAttribute(Color c, Font f) {
            this.color = c;
            this.font = f;
        }
    }

    /**
     * Maps a line element type code to the matching XMLEditor color. The container is cast to
     * XMLEditor, so a different container throws ClassCastException. Code 13 is the underline
     * color, code 15 shares the literal color with code 4, and any unknown code gets the text
     * color.
     */
    Color getColorForLineElementType(int type) {
        XMLEditor container=(XMLEditor) getContainer();

        switch(type) {
            case 0:return container.getColorForEntity();
            case 1:return container.getColorForComment();
            case 2:return container.getColorForDeclaration();
            case 3:return container.getColorForDocType();
            case 4:return container.getColorForLiteral();
            case 5:return container.getColorForTag();
            case 6:return container.getColorForInvalid();
            case 7:return container.getColorForText();
            case 8:return container.getColorForAttribute();
            case 9:return container.getColorForTagDelimiter();
            case 10:return container.getColorForAttributeSeparator();
            case 11:return container.getColorForTagEnd();
            case 12:return container.getColorForNameSpace();
            case 13:return container.getColorForTagUnderline();
            case 14:return container.getColorForCDATA();
            case 15:return container.getColorForLiteral();
            default:return container.getColorForText();
        }        
    }

    /**
     * Only codes 0 to 10 and 12 have their own fonts. Codes 11, 13, 14, 15 and any unknown code
     * return the container's base font.
     */
    Font getFontForLineElementType(int type) {
        XMLEditor container=(XMLEditor) getContainer();

        switch(type) {
            case 0:return container.getFontForEntity();
            case 1:return container.getFontForComment();
            case 2:return container.getFontForDeclaration();
            case 3:return container.getFontForDocType();
            case 4:return container.getFontForLiteral();
            case 5:return container.getFontForTag();
            case 6:return container.getFontForInvalid();
            case 7:return container.getFontForText();
            case 8:return container.getFontForAttribute();
            case 9:return container.getFontForTagDelimiter();
            case 10:return container.getFontForAttributeSeparator();
            case 12:return container.getFontForNameSpace();
            default:return container.getFont();
        }
    }

    /**
     * This segment is reused on every call. drawLine shadows it with its int parameter of the same
     * name, so the segment is always reached as this.line.
     */
    private Segment line = new Segment();

        /**
         * Paints one line element by element, advancing x by each drawn width. For tag elements it
         * also erases the previous underlines and draws the current ones.
         */
        @Override
        public void drawLine(int line, Graphics g, int x, int y) {
            Document d = getDocument();

            JTextComponent jTextComponent=(JTextComponent)getContainer();

		int selS=jTextComponent.getSelectionStart();
		int selE=jTextComponent.getSelectionEnd();

            // A value of -1 means there is no open structure location, and it keeps both underline
            // offset tests false.
            int startPos = -1;
            int endPos=-1;

            String oldElt=null;

            if (jTextComponent instanceof XMLEditor) {
                XMLEditor eb = (XMLEditor) jTextComponent;
                // oldElt is set only when the location is a tag that is not a closed leaf. Without
                // it, no underline is erased or drawn on this line.
                if (eb.lastStructureLocation != null && ! eb.lastStructureLocation.isClosedLeaf()) {
                    startPos=eb.lastStructureLocation.getStartingOffset();
                    endPos  =eb.lastStructureLocation.getStoppingOffset();
                    if (eb.lastStructureLocation.isTag())
                         oldElt=eb.lastStructureLocation.getContent();
                }
            }

            XMLDocument xmlDocument=null;
            if (d instanceof XMLDocument)
                xmlDocument=(XMLDocument)d;

            FontMetrics fm = g.getFontMetrics();
            Color def = getDefaultColor();
            Font defFont = jTextComponent.getFont();

            Element map;
            try {
                map = getElement().getElement(line);
                int p0 = map.getStartOffset();
                // The length excludes the last character of the element, the line's newline, so it
                // is never drawn.
                d.getText(p0, map.getEndOffset() - p0 - 1, this.line);
                if (lp == null) {
                    g.setColor(def);
                    Utilities.drawTabbedText(this.line, x, y, g, this, 0);
                } else {
                    int posOffsetInLine = 0;
                    // The element contents must be contiguous and in line order, because the
                    // segment offset is moved forward by each content's length rather than by any
                    // stored position.
                    Vector lineElements = lp.parse(this.line,line);
                    for (int i = 0; i < lineElements.size(); i++) {
                        LineElement le = (LineElement) lineElements.get(i);
                        String content = le.content;

                        int eltTyp = le.type;

                        Color elementColor = getColorForLineElementType(eltTyp);
                        if (elementColor == null)
                            elementColor = def;

                        if (le.type==12) {
                            if (htColorForPrefix!=null && htColorForPrefix.containsKey(le.content))
                                elementColor=(Color) htColorForPrefix.get(le.content);
                        }

                        if (le.type==5) {
                            if (htColorForTag!=null && htColorForTag.containsKey(le.content))
                                elementColor=(Color) htColorForTag.get(le.content);
                        }

                        if (le.type==8) {
                            if (htColorForAttribute!=null && htColorForAttribute.containsKey(le.content))
                                elementColor=(Color) htColorForAttribute.get(le.content);
                        }

                        Font elementFont = getFontForLineElementType(eltTyp);
                        if (elementFont == null)
                            elementFont = defFont;
                        g.setFont(elementFont);
                        g.setColor(elementColor);

                        // This narrows the segment to the current element. Its offset already
                        // points at the element's first character, so for "<" the count becomes 1.
                        this.line.count = content.length();

                        int oX=x;
                        // drawTabbedText returns the x just past the drawn text, which becomes the
                        // next element's start. posOffsetInLine lets tabs expand relative to the
                        // line start.
                        x = Utilities.drawTabbedText(this.line, x, y, g, this, posOffsetInLine);
                        
                        // st is the element's start within the line, so p0+st is its document
                        // offset.
                        int st=posOffsetInLine;
                        posOffsetInLine += this.line.count;

                        // Underline the start and stop tags of the current structure location
                        if (le.type==5) {
                            
                            boolean drawSE=false;
                            
                            boolean logInStart=false;
                            boolean erased=false;
                            
                            // Only a tag whose content equals the current location's tag triggers
                            // erasing. The erase paints this element's underline row and both
                            // recorded underlines in the background color.
                            if (oldElt!=null && oldElt.equals(le.content)) {
                                g.setColor(jTextComponent.getBackground());
                                g.drawLine(oX, y + 2, x, y + 2);
                                g.drawLine(oldStartUnderlineX1, oldStartUnderlineY, oldStartUnderlineX2, oldStartUnderlineY);
                                g.drawLine(oldStopUnderlineX1, oldStopUnderlineY, oldStopUnderlineX2, oldStopUnderlineY);
                                erased=true;
                                logInStart=true;
                            } else
                                logInStart=true;

                            // Start-tag test: the element's document offset must fall in
                            // [startPos, startPos+length]. For example, startPos 40 and "book"
                            // (length 4) starting at 42 match.
                            if (erased && startPos>-1 &&
                                (p0+st) >= startPos && (p0+st) <= startPos+this.line.count) {

                                // logInStart is always true here, so the drawn coordinates are
                                // always recorded for the next erase.
                                if (logInStart) {
                                    oldStartUnderlineX1 = oX;
                                    oldStartUnderlineX2 = x;
                                    oldStartUnderlineY = y + 2;
                                }

                                drawUnderline(oX, x, y + 2, getColorForLineElementType(13), g);
                                drawSE=true;
                            }

                            // Stop-tag test: the offset just past the element must fall in
                            // [endPos-length, endPos]. For example, endPos 100 and "book" ending
                            // at 98 match. drawSE stops an element already underlined as the start
                            // from being underlined again.
                            if (erased && !drawSE &&
                                endPos>-1 && (p0+posOffsetInLine) >= endPos-this.line.count &&
                                (p0+posOffsetInLine) <= (endPos)) {

                                if (logInStart) {
                                    oldStopUnderlineX1 = oX;
                                    oldStopUnderlineX2 = x;
                                    oldStopUnderlineY = y + 2;
                                }

                                drawUnderline(oX, x, y + 2, getColorForLineElementType(13), g);
                            }

                        }

                        // This moves the segment to the next element's first character.
                        this.line.offset += this.line.count;

                    }
                }
            } catch (BadLocationException ex) {
                // When the line element's offsets are invalid, the rest of the line is left
                // undrawn.
                ex.printStackTrace();
            }

        }

        /**
         * Draws one pixel every 2 pixels from x to tx inclusive, 2 pixels below the given y, in
         * the type 13 color. For example, x=10 and tx=15 give dots at 10, 12 and 14.
         */
        private void drawUnderline(int x, int tx, int y, Color fc, Graphics g) {
            g.setColor(getColorForLineElementType(13));
            // Draw a dotted line

            y += 2;
            for (int i = x; i <= tx; i += 2) {
                g.drawLine(i, y, i, y);
            }
        }

}
