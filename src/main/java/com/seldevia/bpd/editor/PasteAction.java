/*
 * Pastes system clipboard text into a Swing text component, replacing any current selection.
 * actionPerformed accepts only events whose source is a JTextComponent and hands that component to
 * the static paste method. paste deletes the selected range, inserts the clipboard text at the
 * start of that range and leaves the caret just after the inserted text.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.Reader;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public class PasteAction extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (!(source instanceof JTextComponent)) {
			Trace.traceMsg(
				"PasteAction.actionPerformed - event source not instanceof JTextComponent");
			return;
		}
		JTextComponent comp = (JTextComponent) source;
		paste(comp);
	}

	public static void paste(JTextComponent comp) {
		// Read-only components are left untouched, and nothing is traced for them.
		if (!comp.isEditable()) {
			return;
		}
		int selstart = comp.getSelectionStart();
		int selend = comp.getSelectionEnd();
		try {
			if (selstart != selend) {
				comp.getDocument().remove(selstart, selend - selstart);
				comp.setSelectionStart(selstart);
				comp.setSelectionEnd(selend);
				// Insertion happens at the old selection start: a selection 3..7 is removed as 4
				// characters, and the text then goes in at offset 3.
				selend = selstart;
			}
			Transferable contents = Toolkit.getDefaultToolkit()
				.getSystemClipboard()
				.getContents(null);

			// The plain-text Unicode flavor is tried first and read in 1024-character chunks until
			// read returns -1; the String flavor is the fallback. If neither flavor is offered,
			// the selection is still deleted and nothing is inserted.
			if (contents.isDataFlavorSupported(
				DataFlavor.getTextPlainUnicodeFlavor())) {
				Reader reader = DataFlavor.getTextPlainUnicodeFlavor().getReaderForText(contents);
				char[] cbuf = new char[1024];
				StringBuffer sb = new StringBuffer();
				while (true) {
					int len = reader.read(cbuf);
					if (0 > len) {
						break;
					}
					sb.append(cbuf, 0, len);
				}
				comp.getDocument().insertString(selend, sb.toString(), null);
				selend += sb.length();
			} else if (
				contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				String text =
					(String) contents.getTransferData(DataFlavor.stringFlavor);
				comp.getDocument().insertString(selend, text, null);
				selend += text.length();
			}
			// Collapses the selection to the end of the inserted text, so pasting "ab" at offset 3
			// puts the caret at 5.
			comp.setSelectionStart(selend);
			comp.setSelectionEnd(selend);
			comp.requestFocus();
		} catch (Exception ee) {
			Trace.traceMsg(
				"PasteAction.paste - exception -" + ee.getMessage());
		}

	}

}
