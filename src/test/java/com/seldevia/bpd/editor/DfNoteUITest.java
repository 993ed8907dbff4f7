package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.loox.jloox.LxTextArea;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.ui.Alignment;

/**
 * Issue 13: a note drawn with the note tool's defaults is left-aligned, on the canvas and in the
 * model the note inspector reads.
 */
public class DfNoteUITest
{
    @Test
    public void newNoteIsLeftAligned() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfNoteUI[] note = new DfNoteUI[1];
        SwingUtilities.invokeAndWait(() -> {
            DfNoteData data = new DfNoteData();
            data.point = new Point(420, 420);
            data.name = NoteNameGenerator.generateNoteName(editor.getCurrentProcessModel().getNewProcess(), null);
            note[0] = editor.getProcessModel().addNewNote(data.name, true, data);
        });
        Note model = (Note) note[0].getModel().getModelObject();
        assertEquals(Alignment.LEFT, model.getUiinfo().getTextStyle().getAlignment());
        assertEquals(LxTextArea.ALIGN_LEFT, note[0].getAlignment());
    }
}
