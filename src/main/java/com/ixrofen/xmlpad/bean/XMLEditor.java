package com.ixrofen.xmlpad.bean;

import com.ixrofen.fastparser.FastParser;
import com.ixrofen.fastparser.node.SimpleNode;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The text component of the XML editor: an editor pane over an XMLDocument whose XMLView colours
 * the text by token type with the colours and fonts held here. It follows the caret to the
 * element it is in (lastStructureLocation), whose start and end tags the view underlines.
 */
public class XMLEditor extends JEditorPane {

    /**
     * The element the caret is in, or null when the text does not parse or the caret is outside
     * any element.
     */
    public SimpleNode lastStructureLocation = null;

    private final XMLDocument document;

    private Color colorForEntity = new Color(128, 0, 128);
    private Color colorForComment = new Color(0, 128, 0);
    private Color colorForDeclaration = new Color(128, 128, 128);
    private Color colorForDocType = new Color(128, 128, 128);
    private Color colorForLiteral = new Color(0, 0, 192);
    private Color colorForTag = new Color(128, 0, 0);
    private Color colorForInvalid = Color.RED;
    private Color colorForText = Color.BLACK;
    private Color colorForAttribute = new Color(192, 64, 0);
    private Color colorForTagDelimiter = new Color(0, 0, 128);
    private Color colorForAttributeSeparator = Color.BLACK;
    private Color colorForTagEnd = new Color(0, 0, 128);
    private Color colorForNameSpace = new Color(0, 128, 128);
    private Color colorForTagUnderline = Color.GRAY;
    private Color colorForCDATA = new Color(64, 64, 64);

    public XMLEditor() {
        document = new XMLDocument();
        XMLEditorKit kit = new XMLEditorKit(document);
        setEditorKit(kit);
        setDocument(document);
        addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateStructureLocation(e.getDot());
            }
        });
    }

    public XMLDocument getXMLDocument() {
        return document;
    }

    /**
     * @return whether the text was edited since it was last set through setText
     */
    public boolean isDocumentModified() {
        return document.isModified();
    }

    public void setText(String text) {
        super.setText(text);
        document.setModified(false);
        lastStructureLocation = null;
    }

    /**
     * Finds the innermost element around the caret; the view repaints to move the underlines.
     */
    private void updateStructureLocation(int offset) {
        SimpleNode found = null;
        try {
            SimpleNode root = FastParser.parse(getText());
            found = findInnermost(root, offset);
        } catch (Exception e) {
            // text being typed is often not well formed: no location then
        }
        if (found != lastStructureLocation) {
            lastStructureLocation = found;
            repaint();
        }
    }

    private static SimpleNode findInnermost(SimpleNode node, int offset) {
        if (node == null || !node.isTag()
            || offset < node.getStartingOffset() || offset > node.getStoppingOffset()) {
            return null;
        }
        for (int i = 0; i < node.childCount(); i++) {
            SimpleNode inner = findInnermost(node.childAt(i), offset);
            if (inner != null) {
                return inner;
            }
        }
        return node;
    }

    private Font derive(int style) {
        return getFont().deriveFont(style);
    }

    public Color getColorForEntity() { return colorForEntity; }
    public Color getColorForComment() { return colorForComment; }
    public Color getColorForDeclaration() { return colorForDeclaration; }
    public Color getColorForDocType() { return colorForDocType; }
    public Color getColorForLiteral() { return colorForLiteral; }
    public Color getColorForTag() { return colorForTag; }
    public Color getColorForInvalid() { return colorForInvalid; }
    public Color getColorForText() { return colorForText; }
    public Color getColorForAttribute() { return colorForAttribute; }
    public Color getColorForTagDelimiter() { return colorForTagDelimiter; }
    public Color getColorForAttributeSeparator() { return colorForAttributeSeparator; }
    public Color getColorForTagEnd() { return colorForTagEnd; }
    public Color getColorForNameSpace() { return colorForNameSpace; }
    public Color getColorForTagUnderline() { return colorForTagUnderline; }
    public Color getColorForCDATA() { return colorForCDATA; }

    public void setColorForTag(Color c) { colorForTag = c; repaint(); }
    public void setColorForText(Color c) { colorForText = c; repaint(); }
    public void setColorForAttribute(Color c) { colorForAttribute = c; repaint(); }
    public void setColorForLiteral(Color c) { colorForLiteral = c; repaint(); }
    public void setColorForComment(Color c) { colorForComment = c; repaint(); }

    public Font getFontForEntity() { return getFont(); }
    public Font getFontForComment() { return derive(Font.ITALIC); }
    public Font getFontForDeclaration() { return getFont(); }
    public Font getFontForDocType() { return getFont(); }
    public Font getFontForLiteral() { return getFont(); }
    public Font getFontForTag() { return derive(Font.BOLD); }
    public Font getFontForInvalid() { return getFont(); }
    public Font getFontForText() { return getFont(); }
    public Font getFontForAttribute() { return getFont(); }
    public Font getFontForTagDelimiter() { return getFont(); }
    public Font getFontForAttributeSeparator() { return getFont(); }
    public Font getFontForNameSpace() { return getFont(); }
}
