/*
 * Shows a modal dialog, built from a form description, that lists the given process names in
 * sorted order and has one Close button. The constructor builds the form, fills the list, wires
 * the button and shows the dialog, so it returns only after Close hides it. show() displays the
 * same dialog again later. Load errors are printed and do not stop the constructor.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;

public class ProcessListDialogHandler
{
    
    private BPMFormCreator formCreator;
    private Window mainFrame;
    private JDialog dialog;
    /**
     * The names given to the constructor; they are not changed here, and a sorted list built from
     * them fills the list model.
     */
    private String[] processNames;
    
    /**
     * Constructor of the dialog
     * @param mainFrame
     */
    public ProcessListDialogHandler(JFrame mainFrame, String[] newProcessNames)
    {
        this.mainFrame = mainFrame;
        this.processNames = newProcessNames;
        initUI();
    }
    
    /**
     * Initialize the UI stuff
     */
    private void initUI()
    {
        try
        {
            formCreator = FormFactory.getInstance().getFormCreator("jfd", 
                                        "com/seldevia/bpd/editor/panel/pdm/InUseProcessNameDialog.jfd", 
                                                getClass().getClassLoader());
            dialog = formCreator.createDialog(mainFrame);
            
            populateList();
            setButtonAction();
            dialog.setModal(true);
            // Being modal, this call blocks until the Close button hides the dialog.
            dialog.setVisible(true);
        }
        catch (Throwable t)
        {
            // Any failure, including a missing form or component, is printed and swallowed,
            // leaving the dialog possibly unbuilt.
            t.printStackTrace();
        }
    }
    
    private void populateList()
    {
        JList list = (JList) formCreator.getComponent("processNameslist");
        // reset the list content
        list.setModel(new DefaultListModel());
        ((DefaultListModel)list.getModel()).clear();
        
        // A null or empty array leaves the list empty.
        if (this.processNames == null || this.processNames.length == 0) return;
        
        List names = EditorUtil.convertStringArrayToList(processNames);
        
        // The names are sorted through EditorUtil with flag false and then added in that order.
        names = EditorUtil.sortStringUtil(names, false);
        
        for (int i = 0; i < names.size(); i++)
        {
            ((DefaultListModel)list.getModel()).addElement(names.get(i));
        }
    }
    
    private void setButtonAction()
    {
        JButton closeButton = (JButton) formCreator.getComponent("closeButton");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hides the dialog and releases its window resources, which also ends the modal
                // wait.
                dialog.setVisible( false );
                dialog.dispose();
            }
        });
    }
    
    /**
     * Reuses the dialog built in the constructor; because it is modal, this call blocks until
     * Close is pressed.
     */
    public void show()
    {
        dialog.setVisible(true); 
    }
}
