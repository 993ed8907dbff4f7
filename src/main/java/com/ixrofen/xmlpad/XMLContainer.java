/*
 * Builds the XML editing panel: the XMLEditor's scroll pane fills the centre, a tool bar with a
 * Format button sits above it, and an error text area sits over a status bar below. The tool bar
 * button and the right-click menu share one format action. A caret listener keeps the status bar
 * showing line:column. Formatting reads its indent size from the shared ActionModel and replaces
 * the whole text.
 */
package com.ixrofen.xmlpad;

import com.ixrofen.xmlpad.action.ActionModel;
import com.ixrofen.xmlpad.bean.XMLEditor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JButton;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The XML editor component: the coloured text editor in a scroll pane, with an optional tool
 * bar (format), error panel, status bar (caret line and column) and context menu. The schema set
 * is kept as the document's grammar name; the text itself is free.
 */
public class XMLContainer extends JPanel {

    private final XMLEditor editor = new XMLEditor();
    private final JScrollPane scrollPane = new JScrollPane(editor);
    private final JToolBar toolBar = new JToolBar();
    private final JTextArea errorPanel = new JTextArea(3, 40);
    private final JLabel statusBar = new JLabel(" ");
    private final JPopupMenu contextMenu = new JPopupMenu();

    private boolean treeLocationEnabled = true;
    private boolean treeVisible = true;
    private boolean contextMenuEnabled = true;
    private String schemaRoot;
    private String schemaLocation;

    public XMLContainer() {
        super(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        // One action instance backs both the tool bar button and the context menu, so both run the
        // same format().
        AbstractAction formatAction = new AbstractAction("Format") {
            public void actionPerformed(ActionEvent e) {
                format();
            }
        };
        toolBar.setFloatable(false);
        toolBar.add(new JButton(formatAction));
        add(toolBar, BorderLayout.NORTH);

        errorPanel.setEditable(false);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JScrollPane(errorPanel), BorderLayout.CENTER);
        south.add(statusBar, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);

        contextMenu.add(formatAction);
        // Both press and release are checked because platforms differ on which mouse event reports
        // isPopupTrigger.
        editor.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { showMenu(e); }
            public void mouseReleased(MouseEvent e) { showMenu(e); }
        });
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updateStatus(e.getDot());
            }
        });
    }

    private void showMenu(MouseEvent e) {
        // No menu appears on a read-only editor, even when the context menu is enabled.
        if (contextMenuEnabled && editor.isEditable() && e.isPopupTrigger()) {
            contextMenu.show(editor, e.getX(), e.getY());
        }
    }

    private void updateStatus(int offset) {
        try {
            int line = editor.getDocument().getDefaultRootElement().getElementIndex(offset);
            int column = offset - editor.getDocument().getDefaultRootElement().getElement(line).getStartOffset();
            statusBar.setText((line + 1) + ":" + (column + 1));
        } catch (RuntimeException e) {
            // Any failure to map the offset blanks the status bar rather than showing a stale
            // position.
            statusBar.setText(" ");
        }
    }

    /**
     * Indents the text by element depth, each level by the format action's "indent-size" spaces
     * (default 2). Text that is not one tag or text run per line is only re-indented line by line.
     */
    public void format() {
        int indentSize = ActionModel.getIntProperty(ActionModel.FORMAT_ACTION, "indent-size", 2);
        // The -1 limit keeps trailing empty lines, so a final newline survives, because lines are
        // rejoined with '\n' between them.
        String[] lines = editor.getText().split("\n", -1);
        StringBuilder out = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            boolean closing = line.startsWith("</");
            // A closing line is outdented before it is written, and depth never drops below zero.
            if (closing && depth > 0) depth--;
            for (int s = 0; s < depth * indentSize; s++) out.append(' ');
            out.append(line);
            if (i < lines.length - 1) out.append('\n');
            // Only a line that opens an element and does not close it on the same line indents the
            // following lines. For example, with indent 2, "<a>", "<b/>", "</a>" becomes "<a>", "
            // <b/>", "</a>".
            boolean opening = line.startsWith("<") && !line.startsWith("</") && !line.startsWith("<?")
                && !line.startsWith("<!") && !line.endsWith("/>") && !line.contains("</");
            if (opening) depth++;
        }
        editor.replaceSelection(null);
        editor.selectAll();
        // The text is replaced through the selection, so the XMLDocument sees a remove and an
        // insert and is marked modified, unlike setText.
        editor.replaceSelection(out.toString());
    }

    public XMLEditor getEditor() {
        return editor;
    }

    public String getText() {
        return editor.getText();
    }

    public void setText(String text) {
        editor.setText(text);
        // A newly loaded text starts at the top with no errors left over from the previous text.
        editor.setCaretPosition(0);
        errorPanel.setText("");
    }

    /**
     * The grammar of the document: its root element and the schema file, e.g. "activity" and
     * "activity.xsd".
     */
    public void setSchema(String root, String schemaLocation) {
        this.schemaRoot = root;
        this.schemaLocation = schemaLocation;
    }

    public String getSchemaRoot() {
        return schemaRoot;
    }

    public String getSchemaLocation() {
        return schemaLocation;
    }

    public void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the panel does not disable its children, so the editor is passed the flag too.
        editor.setEnabled(enabled);
    }

    public void setFont(Font font) {
        super.setFont(font);
        // JPanel's constructor can call setFont before the editor field is assigned.
        if (editor != null) {
            editor.setFont(font);
        }
    }

    public void setEnabledTreeLocation(boolean enabled) {
        treeLocationEnabled = enabled;
    }

    public void setTreeVisible(boolean visible) {
        treeVisible = visible;
    }

    public void setToolBarAvailable(boolean available) {
        toolBar.setVisible(available);
    }

    public void setErrorPanelAvailable(boolean available) {
        // The error area sits inside a viewport inside a scroll pane, so the scroll pane is hidden
        // and the status bar stays.
        errorPanel.getParent().getParent().setVisible(available);
    }

    public void setStatusBarAvailable(boolean available) {
        statusBar.setVisible(available);
    }

    public void setContextMenuEnabled(boolean enabled) {
        contextMenuEnabled = enabled;
    }
}
