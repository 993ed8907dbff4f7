/*
 * Edits the text of a note object in the workflow editor. The constructor builds a word-wrapping
 * text area whose document reports every insert, remove or attribute change through
 * panelPropertyChanged. loadObject copies the note model's text into its UI partner and the text
 * area, and saveObject writes the area's text back to both. Both steps happen only when the
 * object's partner is a DfNoteUI, and a read-only editor gets a disabled, non-editable area.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfNoteUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.Note;
import com.loox.jloox.LxComponent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DfNoteTextPanel extends DfObjectEditorPanel
{
   protected JTextArea m_noteText;
   protected JScrollPane m_scrollNote;
   protected Document m_textAreaDoc;

   public DfNoteTextPanel(DfProcessObjectEditor editor)
   {
      super(editor);

      JPanel notePanel = new JPanel();
      notePanel.setLayout(new BoxLayout(notePanel, BoxLayout.Y_AXIS));
      // The outer empty border gives a 15-pixel margin around a titled border with an empty title.
      notePanel.setBorder(
         new CompoundBorder(
            new EmptyBorder(15, 15, 15, 15),
            new TitledBorder("")));

      m_scrollNote = new JScrollPane();
      m_scrollNote.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // Horizontal scrolling is turned off because lines wrap at word boundaries instead.
      m_scrollNote.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      m_noteText = new JTextArea(5, 10);
      m_noteText.setText("");

      m_textAreaDoc = m_noteText.getDocument();
      // All three document callbacks report the same change, so any edit, including setText during
      // loading, reaches panelPropertyChanged.
      m_textAreaDoc.addDocumentListener
      (
         new DocumentListener()
         {
            public void changedUpdate(DocumentEvent e)
            {
               panelPropertyChanged();
            }
            public void insertUpdate(DocumentEvent e)
            {
               panelPropertyChanged();
            }
            public void removeUpdate(DocumentEvent e)
            {
               panelPropertyChanged();
            }
         }
      );

      m_noteText.setLineWrap(true);
      m_noteText.setWrapStyleWord(true);
      m_scrollNote.getViewport().add(m_noteText);
      notePanel.add(m_scrollNote);

      if (editor.isReadOnly())
      {
         m_noteText.setEnabled(false);
         m_noteText.setEditable(false);
      }

      add("Center", notePanel);
   }

   public void loadObject(DfWorkflowObject workflowObj)
   {
      super.loadObject(workflowObj);

      // A null object clears and disables the area and returns early, which skips the load-flag
      // reset at the end of the method.
      if (workflowObj == null)
      {
         m_noteText.setText("");
         m_noteText.setEnabled(false);
         return;
      }

      // The text is cleared first, so a partner that is not a DfNoteUI leaves the area empty.
      m_noteText.setText("");
      m_noteText.setEnabled(true);

      LxComponent partner = (LxComponent)workflowObj.getPartner();
      Object modelObj = null;
      if (partner instanceof DfNoteUI)
      {
         DfNoteUI noteUI = (DfNoteUI)partner;
         Note noteModelObj = (Note)workflowObj.getModelObject();
         String noteText = noteModelObj.getText();
         noteUI.setText(noteText);
         m_noteText.setText(noteText);
      }
      m_loadInProgress = false;
   }

   public void saveObject(DfWorkflowObject workflowObj)
   {
      super.saveObject(workflowObj);
      Note noteModelObj = (Note)workflowObj.getModelObject();
      Object partner = workflowObj.getPartner();
      String noteText = m_noteText.getText();
      // Only a DfNoteUI partner causes the text to be written; otherwise the area's content is not
      // stored on the model.
      if (partner instanceof DfNoteUI)
      {
         DfNoteUI uiObj = (DfNoteUI)partner;
         uiObj.setText(noteText);
         noteModelObj.setText(noteText);
      }
   }

   /**
    * The apply-to-all check panel and its box are shown only while apply-to-all is on.
    */
   public void setApplyToAll(boolean applyToAll)
   {
      super.setApplyToAll(applyToAll);
      m_checkPanel.setVisible(applyToAll);
      m_applyAllCheck.setVisible(applyToAll);
   }
}
