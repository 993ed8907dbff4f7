/*
 * Shows a modal dialog that lists repository ACLs and lets the user pick one. The constructor
 * first loads user and system ACLs into two vectors. It then builds the dialog from a form
 * description, wires its controls and preselects the caller's current ACL. Finally it shows the
 * dialog, which blocks until OK or Cancel disposes it. Two radio buttons swap which vector fills
 * the list, and each new selection refreshes the description and permit panes; afterwards the
 * caller reads isOkPressed and getSelectedACL.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.ACLModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UI Component that allows users to view ACLs from the repository
 * and choose one of them.
 */
public class ACLChooserDialog {
    /**
     * Stays false unless OK closed the dialog; Cancel, help and a failed form build all leave it
     * false.
     */
    private boolean                        okPressed     = false;
    private JFrame                         mainFrame;
    private BPMFormCreator                 formCreator;
    /**
     * Filled by initModel before initComponent runs, so the radio button listeners always find a
     * vector here, possibly an empty one.
     */
    Vector                        userACLList;
    Vector                        systemACLList;

    private JButton                        okBtn;
    JDialog                       dialog;
    private JList                          aclList;

    /**
     * Because the dialog is modal, setVisible(true) does not return until a button hides it, so
     * the constructor returns only after the user has finished with the dialog.
     */
    public ACLChooserDialog(JFrame f, ACLModel curr) {
        mainFrame = f;
        initModel(); //Grab the list of ACLs 
        initComponent(); // initialize the UI component
        setSelectedACL(curr);
        // dialog stays null if building the form failed early, in which case nothing is shown and
        // isOkPressed reports false.
        if(dialog!= null )
        {
        	dialog.pack();
        	dialog.setVisible(true);
        }
    }
    
    private void initComponent() {
        try {
            formCreator = FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/panel/pdm/ACLChooserDialog.jfd",
                    this.getClass().getClassLoader());
            dialog = formCreator.createDialog(mainFrame);
            dialog.setModal(true);
            aclList = (JList) formCreator.getComponent("aclList");
            aclList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                // A null value means nothing is selected, so OK is disabled until a row is chosen;
                // a non-ACL entry enables OK without refreshing the side panes.
                public void valueChanged(ListSelectionEvent e) {
                    Object o = aclList.getSelectedValue();
                    if (o == null) {
                        okBtn.setEnabled(false);
                    } else {
                        okBtn.setEnabled(true); 
                        if(o instanceof ACLModel){
                            ACLModel selected = (ACLModel)o;
                            updateDescriptionAndPermitUIComponents(selected);    
                        }
                    }
                }
            });
            // okBtn must be assigned before systemBtn is selected below, because that selection
            // fills the list, selects row 0 and so runs the listener above, which uses okBtn.
            okBtn = (JButton) formCreator.getComponent("okBtn");
            okBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    okBtnAction();
                }
            });
            JButton cancelBtn = (JButton) formCreator.getComponent("cancelBtn");
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    cancelBtnAction();
                }
            });
            JButton helpBtn = (JButton) formCreator.getComponent("helpBtn");
            helpBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    helpBtnAction();
                }
            });
            JRadioButton systemBtn = (JRadioButton) formCreator
                    .getComponent("systemRB");
            systemBtn.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) {
                    selectorBtnAction(systemACLList);
                }
            });
            // Selecting the system button fires its item listener, so the list opens showing
            // system ACLs with the first one selected.
            systemBtn.setSelected(true);
            JRadioButton userBtn = (JRadioButton) formCreator
                    .getComponent("userRB");
            userBtn.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) {
                    selectorBtnAction(userACLList);
                }
            });
        } catch (Exception ex) {
            // Any failure while building the form is only printed; fields that the failing step
            // would have assigned stay null.
            ex.printStackTrace();
        }
    }

    private void selectorBtnAction(Vector v) {
        // A null or empty vector leaves the current list model in place rather than clearing it.
        if (v != null && !v.isEmpty()) {
            DefaultListModel model = new DefaultListModel();
            for (int i = 0; i < v.size(); i++) {
                model.addElement(v.elementAt(i));
            }
            aclList.setModel(model);
            // Each switch replaces the whole model, and selecting row 0 keeps OK enabled and the
            // side panes in step with the new list.
            aclList.setSelectedIndex(0);
        }
        aclList.revalidate();
    }
    
    private void updateDescriptionAndPermitUIComponents(ACLModel aclModel){
        if(aclModel == null)
            return;
        JTextArea ta = (JTextArea)formCreator.getComponent("descTA");
        ta.setText(aclModel.getDescription());
        
        JList jl =  (JList) formCreator.getComponent("permList");
        Vector permitList = aclModel.getPermitList();
        DefaultListModel dlm = new DefaultListModel();
        // A null or empty permit list still installs an empty model, which clears the permits
        // shown for the previously selected ACL.
        if( permitList != null && !permitList.isEmpty()){
            for(int i=0; i<permitList.size(); i++){
                dlm.addElement(permitList.elementAt(i));
            }
        }
        jl.setModel(dlm);
        
    }
    
    private void helpBtnAction() {
        // Opens the help topic and keeps the dialog showing; okPressed is reset so asking for help
        // never counts as confirming.
        WfHelpMgr.help(180);
        okPressed = false;
        dialog.setVisible(true);
    }
    
    private void cancelBtnAction() {
        okPressed = false;
        dialog.setVisible(false);
        dialog.dispose();
    }
    
    private void okBtnAction(){
        // Set before hiding so the flag is already true when the blocked constructor resumes.
        okPressed = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
    
    public boolean isOkPressed(){
        return okPressed;
    }
    
    public ACLModel getSelectedACL(){
        // Read after the dialog is disposed; returns null when no row was selected.
        return (ACLModel) aclList.getSelectedValue();
    }
    
    private void setSelectedACL(ACLModel curr) {
        // Matches curr against the system list loaded during initComponent, using equals, and
        // scrolls it into view; skipped when no ACL was passed or the list is empty.
        if(curr != null && aclList != null && aclList.getModel().getSize() != 0) {
            aclList.setSelectedValue(curr, true);
        }
    }

    private void initModel() {
        try {
            // The vectors are created before the query so they exist even if it throws; the error
            // is then reported and the dialog still opens.
            userACLList = new Vector();
            systemACLList = new Vector();
            populateInternalACLStructs();
        } catch (EditorException e) {
            e.printStackTrace();
            DfWorkflowMessageDialog.showMessage(mainFrame, "ACL Can not be obtained from the repository.","Error", JOptionPane.ERROR_MESSAGE, (String) null, null,null);
        } 
    }

    private void populateInternalACLStructs() throws EditorException  {
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        // Passes both vectors to the repository query; any EditorException it throws reaches
        // initModel.
        docbaseUtil.queryACLLists(userACLList, systemACLList);
    }

}
