/*
 * Drives the running editor's note code on the event thread: each test adds notes to the current
 * process model with generated names and reads results back through the notes' model objects. One
 * test compares a new note's alignment in the model with the alignment on the canvas. One loads a
 * note display panel with two notes in turn and saves the second, checking that an RGB text colour
 * set outside the palette survives. One toggles the text panel's apply-to-all state before loading
 * a note, then checks that a save to both notes leaves the second note's text.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.loox.jloox.LxTextArea;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.editor.panel.DfNoteDisplayPanel;
import com.seldevia.bpd.editor.panel.DfNoteTextPanel;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.ui.Alignment;
import com.seldevia.bpm.model.ui.Color;

/**
 * A note drawn with the note tool's defaults is left-aligned, on the canvas and in the
 * model the note inspector reads.
 */
public class DfNoteUITest
{
    @Test
    public void newNoteIsLeftAligned() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // The one-element array lets the lambda run on the event thread and hand the created note
        // back to the test thread.
        DfNoteUI[] note = new DfNoteUI[1];
        SwingUtilities.invokeAndWait(() -> {
            DfNoteData data = new DfNoteData();
            data.point = new Point(420, 420);
            // The name comes from the generator over the current process, as the note tool names a
            // new note.
            data.name = NoteNameGenerator.generateNoteName(editor.getCurrentProcessModel().getNewProcess(), null);
            note[0] = editor.getProcessModel().addNewNote(data.name, true, data);
        });
        Note model = (Note) note[0].getModel().getModelObject();
        // The model stores the alignment as an Alignment value and the canvas as an LxTextArea
        // constant, so both must say left.
        assertEquals(Alignment.LEFT, model.getUiinfo().getTextStyle().getAlignment());
        assertEquals(LxTextArea.ALIGN_LEFT, note[0].getAlignment());
    }

    /**
     * A note whose text colour is not in the inspector's palette keeps that colour when the
     * inspector, last used for another note, saves it.
     */
    @Test
    public void offPaletteColourSurvivesTheNoteInspector() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfNoteUI[] note = new DfNoteUI[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                DfNoteData data = new DfNoteData();
                // The x of 420 + 200 * i places the notes at 420 and 620, both at y 620, so they
                // do not overlap.
                data.point = new Point(420 + 200 * i, 620);
                data.name = NoteNameGenerator.generateNoteName(editor.getCurrentProcessModel().getNewProcess(), null);
                note[i] = editor.getProcessModel().addNewNote(data.name, true, data);
            }
            ((Note) note[1].getModel().getModelObject()).getUiinfo().getTextStyle()
                    .setFgColor(NewModelUtils.getInstance().getModelFactory().createColor(new java.awt.Color(10, 20, 30)));
            DfNoteDisplayPanel panel = new DfNoteDisplayPanel(editor.getNoteEditor());
            // Note 0 is loaded first so the panel was last used for another note when note 1, with
            // its off-palette colour, is loaded and saved.
            panel.loadObject(note[0].getModel());
            panel.loadObject(note[1].getModel());
            panel.saveObject(note[1].getModel());
        });
        Color fg = ((Note) note[1].getModel().getModelObject()).getUiinfo().getTextStyle().getFgColor();
        // Each channel of the saved colour must still be 10, 20 and 30, the value set before the
        // panel loaded the note.
        assertEquals(10, fg.getRed());
        assertEquals(20, fg.getGreen());
        assertEquals(30, fg.getBlue());
    }

    /**
     * A tick on "apply to all" given for one multi-selection does not carry over to the next one:
     * saving the first note's text leaves the other note's text alone.
     */
    @Test
    public void applyToAllTickEndsWithItsSelection() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        DfNoteUI[] note = new DfNoteUI[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                DfNoteData data = new DfNoteData();
                data.point = new Point(420 + 200 * i, 820);
                data.name = NoteNameGenerator.generateNoteName(editor.getCurrentProcessModel().getNewProcess(), null);
                note[i] = editor.getProcessModel().addNewNote(data.name, true, data);
                ((Note) note[i].getModel().getModelObject()).setText(i == 0 ? "first" : "second");
            }
            DfNoteTextPanel panel = new DfNoteTextPanel(editor.getNoteEditor());
            // The first check box found in the panel is taken as the apply-to-all box.
            JCheckBox applyAll = RunningEditor.all(panel, JCheckBox.class).get(0);
            // The box is ticked while apply-to-all is on, then apply-to-all is turned off and on
            // again, as for a new multi-selection; the earlier tick must not survive that.
            panel.setApplyToAll(true);
            applyAll.setSelected(true);
            panel.setApplyToAll(false);
            panel.setApplyToAll(true);
            panel.loadObject(note[0].getModel());
            // The save goes to both notes while the panel holds note 0; if the tick carried over,
            // note 1's text would become "first".
            panel.saveToAllObjects(new Vector<>(Arrays.asList(note[0].getModel(), note[1].getModel())));
        });
        assertEquals("second", ((Note) note[1].getModel().getModelObject()).getText());
    }
}
