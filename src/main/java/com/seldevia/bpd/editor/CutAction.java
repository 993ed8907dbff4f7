/*
 * Cuts the selected text of a text component: it copies the selection through CopyAction.copy,
 * then, only if the component is editable, deletes that range from its document and collapses the
 * selection.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class CutAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
	Object source = e.getSource();
	if (!(source instanceof JTextComponent)) {
	    Trace.traceMsg("CutAction.actionPerformed - event source not instanceof JTextComponent");
	    return;
	}
	cut((JTextComponent) source);
    }

    public static void cut(JTextComponent source) {
	// Copy runs before the editable check, so a read-only component still has its selection
	// copied.
	CopyAction.copy(source);
	if (!source.isEditable())
	    return;
	int nSelStart = source.getSelectionStart();
	int nSelEnd = source.getSelectionEnd();
	try {
	    // With an empty selection (end equals start) nothing is removed, but focus is still
	    // requested.
	    if (nSelEnd > nSelStart) {
		Document doc = source.getDocument();
		doc.remove(nSelStart, nSelEnd - nSelStart);
		source.setSelectionStart(nSelStart);
		source.setSelectionEnd(nSelStart);
	    }
	    source.requestFocus();
	} catch (Exception ex) {
	    Trace.traceMsg("CutAction.cut - exception -" + ex.getMessage());
	}
    }
}
