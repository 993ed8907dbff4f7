package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A panel for the apply all label of a multiple object properties dialog.
 */
public class DfApplyAllPanel extends DfObjectEditorPanel
{
    /**
     * Constructs this panel given an editor.
     * 
     * @param editor the parent editor
     */
    public DfApplyAllPanel(DfProcessObjectEditor editor)
    {
       super(editor);
       GridBagLayout   gridBag   = new GridBagLayout();
       setLayout(gridBag);

       GridBagConstraints c = new GridBagConstraints();
       c.gridx = 0;
       c.gridy = 0;
       c.gridwidth  = 1;
       c.gridheight = 1;
       c.fill       = GridBagConstraints.HORIZONTAL;
       // Weights of 0.01 against the filler's 0.99 give almost all extra width to column 1, so the
       // labels stay left at near their preferred width.
       c.weightx    = 0.01;
       c.weighty    = 0.0;
       c.anchor     = GridBagConstraints.NORTHWEST;
       c.insets     = new Insets(5, 0, 0, 0);   // top, left, bottom, right
       JLabel  applyAllLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_APPLY_TO_ALL_LABEL1"),
                                          SwingConstants.CENTER);
       gridBag.setConstraints(applyAllLabel, c);
       add(applyAllLabel);
    
       // The second label goes on the next row in the same column, without the top gap of the
       // first.
       c.gridy++;
       c.insets     = new Insets(0, 0, 0, 0);   // top, left, bottom, right
       applyAllLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_APPLY_TO_ALL_LABEL2"),
                                   SwingConstants.CENTER);
       gridBag.setConstraints(applyAllLabel, c);
       add(applyAllLabel);

       // add an empty filler label
       JLabel  emptyLabel = new JLabel("");
       c.gridx = 1;
       c.gridy = 0;
       // The filler spans both label rows in column 1 and takes up the spare width.
       c.gridheight = 2;
       c.weightx    = 0.99;
       c.weighty    = 0.0;
       c.fill       = GridBagConstraints.HORIZONTAL;
       c.anchor     = GridBagConstraints.EAST;
       gridBag.setConstraints(emptyLabel, c);
       add(emptyLabel);
    }

    /**
     * Notifies this panel that it is in multi-object mode. This panel attempts
     * to show and hide itself as necessary.
     */
    public void setApplyToAll(boolean isApplyToAll)
    {
       // Shown only in apply-all mode and hidden when a single object is edited.
       setVisible(isApplyToAll);
    }
 }
