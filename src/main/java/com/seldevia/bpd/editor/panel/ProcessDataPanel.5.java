package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.panel.pdm.AttributeNode;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.editor.panel.pdm.SDTNode;
import com.seldevia.bpd.editor.panel.pdm.UIGroupNode;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Editor panel for process data. Selecting a tree node switches mainCardPanel to the matching card
 * and fills it from the node, and leaving a node first writes its card back into the model.
 */
public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener,
        TreeSelectionListener, MouseListener, PropertyChangeListener {

    /**
     * Tree nodes are matched against these labels by string equality, so the nodes must be built
     * from the same resource strings.
     */
    String Packages_Label = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
    String Process_Variables_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
    String Process_Data_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
    String Process_Parameter_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");

    private JFrame m_parentWindow = null;

    protected DfWorkflowEditor m_editor = null;

    private BPMFormCreator formCreator;

    private JTree processDataTree;

    private JTextField m_pvarnameTF;
	private JComboBox m_pvartypeCombo;
    private JCheckBox m_pvarVisibleCB;
    private JCheckBox m_pvarReportCB;
    private JTextField m_processparameterNameTF;
    private JTextArea m_processparameterDescTA;
    private JComboBox m_processparameterTypeCombo;

    private DefaultTableModel m_processparameterTableModel;

    private JTable m_pvarTable;
    private DefaultTableModel m_pvarTableModel;

    private JTextField aclNameTF;
    private ACLModel m_selectedACL = null;

    //////////////////////////////////////////////////////////////////////////////////////
    // Tree Listener
    //////////////////////////////////////////////////////////////////////////////////////

    /**
     * implementation of the TreeSelectionListener interface
     */
    public void valueChanged(TreeSelectionEvent e) {

        TreePath path = e.getPath();

        if (path == null) return;

        Object obj = path.getLastPathComponent();

        JPanel mainCardPanel = (JPanel) formCreator.getComponent("mainCardPanel");
        TreePath oldPath = e.getOldLeadSelectionPath();

        try {
            // Before the new node is shown, the edits made in the panel of the previously selected
            // node are written back into its model. If that throws (bad INT, FLOAT or date input),
            // the selection is put back on the old node and the new node is never shown, so the
            // user stays on the field that failed.
            updateTreeNodeFromPanel(oldPath);
        } catch (Throwable throwable) {
            if (oldPath != null) {
                // The listener is detached while the old path is re-selected so the revert does
                // not call valueChanged again and commit the same bad input a second time.
                processDataTree.removeTreeSelectionListener(this);
                processDataTree.setSelectionPath(oldPath);
                processDataTree.addTreeSelectionListener(this);
            }
            setComponentStateForPackageInPackageNode((DefaultMutableTreeNode) oldPath.getLastPathComponent());
            return ;
        }

        if (obj instanceof DefaultMutableTreeNode) {
           DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) obj;
           Object treeNodeObj = dmtNode.getUserObject();

           if (treeNodeObj instanceof String) {
                String nodeName = (String) treeNodeObj;
                // The root node is treated like the Process Data node whatever its text, and both
                // show the overview card.
                if (nodeName.equals(Process_Data_Label) || dmtNode.isRoot()) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                "processDataShowAllCard");
                } else if (nodeName.equals(Packages_Label)) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "pkgTableCard");
                } else if (nodeName.equals(Process_Variables_Label) ) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "processVarTableCard");
                } else if (nodeName.equals(Process_Parameter_Label) ) {
                    ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel,
                                                                 "pparamTableCard");
                }
            }
            else if (treeNodeObj instanceof PackageNode) {
                PackageNode pkgNode = (PackageNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "pkgDetailCard");
                updatePackagePanelFromTreeNode(pkgNode.getPackageHolder());
                setComponentStateForPackageInPackageNode(dmtNode);
            }
            else if (treeNodeObj instanceof ProcessVariableNode) {
                ProcessVariableNode pvNode = (ProcessVariableNode) treeNodeObj;

                // A structured-type variable has no single value, so its value area switches to
                // the empty card before the definition card is shown.
                if (pvNode.getProcessVarmodel().isStructuredDataType()) {
                    JPanel panel = (JPanel) formCreator.getComponent("valuePanel");
                    ((CardLayout)panel.getLayout()).show(panel, "noValuePanel");
                }

                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "varDefCard");
                updateProcessVariablePanelFromTreeNode(pvNode.getProcessVarmodel());
                setComponentStateForVariableInVariableNode(dmtNode);
            }
            else if (treeNodeObj instanceof ProcessParameterNode) {
                ProcessParameterNode paraNode = (ProcessParameterNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "pparamDefCard");
                updateProcessParameterPanelFromTreeNode(paraNode.getProcessParametermodel());
            }
            else if (treeNodeObj instanceof AttributeNode) {
                AttributeNode attrNode = (AttributeNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "attrPanelCard");
                updateAttributePanelFromTreeNode(attrNode.getSDTAttribute());
            }
            else if (treeNodeObj instanceof SDTNode) {
                SDTNode sdtNode = (SDTNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "sdtCard");
                updateSDTPanelFromTreeNode(sdtNode.getSDT());
            }
            else if (treeNodeObj instanceof UIGroupNode) {
                UIGroupNode grpNode = (UIGroupNode) treeNodeObj;
                ((CardLayout)mainCardPanel.getLayout()).show(mainCardPanel, "groupPanelCard");
                updateGroupPanelFromTreeNode(grpNode.getGroupName());
            }

            setButtonsState(obj);
            // This removes every selection listener on the tree, not just this one, and re-adds
            // only this panel. The selection path is set while nothing is listening, so it raises
            // no second valueChanged.
            removeAllTreeSelectionListeners();
            processDataTree.getSelectionModel().setSelectionPath(path);
            processDataTree.addTreeSelectionListener(this);
        }
    }

    /**
     * Does nothing unless the node holds a PackageNode with a non-null PackageHolder. The package
     * name is then used to set the state of the package components.
     */
    private void setComponentStateForPackageInPackageNode(DefaultMutableTreeNode packageNode) {
          if ( packageNode == null) return;
          Object userObj = packageNode.getUserObject();
          if ( userObj instanceof PackageNode) {
              PackageNode pkgNode = (PackageNode) userObj;
              PackageHolder pkgHolder = pkgNode.getPackageHolder();
              if (pkgHolder != null)
                  setComponentStateForPackage(pkgHolder.getName());
          }
    }



    /**
     * Does nothing unless the node holds a ProcessVariableNode with a non-null model. The variable
     * name is then used to set the state of the variable components.
     */
    private void setComponentStateForVariableInVariableNode(DefaultMutableTreeNode varNode) {
          if ( varNode == null) return;
          Object userObj = varNode.getUserObject();
          if ( userObj instanceof ProcessVariableNode) {
              ProcessVariableNode varNode1 = (ProcessVariableNode) userObj;
              ProcessVariableModel varModel = varNode1.getProcessVarmodel();
              if (varModel != null)
                  setComponentStateForVariable(varModel.getName());
          }
    }

    private void updateAttributePanelFromTreeNode(IDfStructuredDataTypeAttribute attribute) {
        ((JTextField)formCreator.getComponent("attrNameTF")).setText(attribute.getName());
        ((JTextField)formCreator.getComponent("attrDisNameTF")).setText(attribute.getDisplayName());
        ((JTextArea)formCreator.getComponent("attrDescTA")).setText(attribute.getDescription());
        ((JComboBox)formCreator.getComponent("typeCB")).setSelectedItem(attribute.getType());
        ((JCheckBox)formCreator.getComponent("repeatCB")).setSelected(attribute.isRepeating());
        ((JCheckBox)formCreator.getComponent("searchCB")).setSelected(attribute.isSearchable());
        ((JCheckBox)formCreator.getComponent("attrVarreportCB")).setSelected(attribute.isReportable());
    }

    private void updateGroupPanelFromTreeNode(final String grpName) {
        ((JTextField)formCreator.getComponent("grpNameTF")).setText(grpName);
    }


    private void updateSDTPanelFromTreeNode(IDfStructuredDataType sdt) {
        ((JTextField)formCreator.getComponent("categoryTF")).setText(sdt.getFolder());
        ((JTextField)formCreator.getComponent("nameTF2")).setText(sdt.getName());
        ((JTextField)formCreator.getComponent("disNameTF")).setText(sdt.getDisplayName());
        ((JTextArea)formCreator.getComponent("descTA")).setText(sdt.getDescription());
    }

    /**
     * Writes the panel for the node at path back into that node's model. A null path, node or user
     * object does nothing. Nodes that are not packages, variables or parameters are only reloaded.
     */
    public void updateTreeNodeFromPanel(TreePath path) throws Throwable{

        if (path == null) return;
        DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (dmtNode == null) return;
        Object userObj = dmtNode.getUserObject();

        if (userObj == null) return;

        if (userObj instanceof PackageNode) {
            PackageNode pkgNode = (PackageNode) userObj;
            JPanel pkgDetailMainPanel =  (JPanel) formCreator.getComponent("pkgDetailMainPanel");
            updatePackageNodeFromPanel(pkgNode.getPackageHolder(), pkgDetailMainPanel);
        }
        else if (userObj instanceof ProcessVariableNode) {
            ProcessVariableNode pvNode = (ProcessVariableNode) userObj;
            JPanel pvarDefPanel =  (JPanel) formCreator.getComponent("varDefPanel");
            updateProcessVariableNodeFromPanel(pvNode.getProcessVarmodel(), pvarDefPanel);
        }
        else if (userObj instanceof ProcessParameterNode) {
            ProcessParameterNode paraNode = (ProcessParameterNode) userObj;
            JPanel pparamPanel =  (JPanel) formCreator.getComponent("pparamPanel");
            // The table row is taken to be the node's child index under the Process Parameters
            // node. This only holds while the table rows are in the same order as the tree
            // children. For example, the third parameter node maps to row 2.
            int row=findRowIndexForCurrentParam(path);
            updateProcessParameterNodeFromPanel(paraNode.getProcessParametermodel(), row);
        }

        // Reloading the node can change the tree selection. Listeners are detached for the reload
        // so those events do not re-enter valueChanged, and afterwards only this panel listens.
        removeAllTreeSelectionListeners();
        ((DefaultTreeModel)processDataTree.getModel()).reload(dmtNode);
        processDataTree.addTreeSelectionListener(this);
    }

    /**
     * Works on the array returned by getTreeSelectionListeners, so removing entries inside the
     * loop does not affect the iteration.
     */
    private void removeAllTreeSelectionListeners() {
        if ( processDataTree == null) return;

        TreeSelectionListener[] listeners = processDataTree.getTreeSelectionListeners();
        if ( listeners == null || listeners.length==0) return;

        for (int j=listeners.length-1; j>-1; j--) {
          TreeSelectionListener alistener = listeners[j];
          processDataTree.removeTreeSelectionListener(alistener);
        }
    }

    /**
     * Copies the variable panel fields into the model and mirrors name, type and value into the
     * variable table. This throws when the value text cannot be converted.
     */
    private void updateProcessVariableNodeFromPanel(ProcessVariableModel pvarModel, JPanel pvarPanel) throws Throwable {
        if ( pvarModel == null) return;
        // The row is looked up before setName, because the variable table still holds the old
        // name. Renaming first would make the lookup miss and leave the table row stale.
        int row = findTableRow(m_pvarTable, 0, pvarModel.getName());
        pvarModel.setName(m_pvarnameTF.getText());

        pvarModel.setType(m_pvartypeCombo.getSelectedItem());
        pvarModel.setValue(getValueObjectFromValuePanels(pvarModel));

        pvarModel.setVisible(m_pvarVisibleCB.isSelected());
        pvarModel.setReportable(m_pvarReportCB.isSelected());
        String aclname=aclNameTF.getText();
        // A blank ACL name clears the chosen ACL, so the variable is saved with no ACL model.
        if (aclname==null || aclname.trim().length()==0) { //Reset the acl name
              m_selectedACL=null;
        }

        pvarModel.setAclModel(m_selectedACL);

        // If the variable has no row in the table (-1), only the model is updated.
        if ( row > -1) {
            m_pvarTableModel.setValueAt(pvarModel.getName(), row, 0);
            m_pvarTableModel.setValueAt(pvarModel.getType(), row, 1);
            m_pvarTableModel.setValueAt(pvarModel.getValue(), row, 2);
        }
    }


    private void updateProcessParameterNodeFromPanel(ProcessParameterModel paraModel, int row) throws Throwable {

        if ( paraModel == null) return;

        paraModel.setName(m_processparameterNameTF.getText());
        paraModel.setDescription(m_processparameterDescTA.getText());
        paraModel.setType(m_processparameterTypeCombo.getSelectedItem());
        paraModel.setValue(getProcessParameterValueObjectFromValuePanels(paraModel.getType()));

        // Columns are name, type, value and description. A row of -1 leaves the table unchanged.
        if ( row > -1) {
            m_processparameterTableModel.setValueAt(paraModel.getName(), row, 0);
            m_processparameterTableModel.setValueAt(paraModel.getType(), row, 1);
            m_processparameterTableModel.setValueAt(paraModel.getValue(), row, 2);
            m_processparameterTableModel.setValueAt(paraModel.getDescription(), row, 3);
        }
    }


    /**
     * Returns the node's index under its parent when the parent is the Process Parameters label
     * node, and -1 otherwise, including when the path is null.
     */
    private int findRowIndexForCurrentParam(TreePath path) {
        if ( path == null) return -1;
        DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (dmtNode == null) return -1;
        DefaultMutableTreeNode parentDMTNode = (DefaultMutableTreeNode)dmtNode.getParent();
        String processParameterStr=DfWorkflowEditor.getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");

        if ( parentDMTNode!= null && parentDMTNode.getUserObject().equals(processParameterStr)) {
            return parentDMTNode.getIndex(dmtNode);
        }
        return -1;

    }

    /**
     * Converts the parameter value widgets into a value for the given type. A non-primitive type
     * gives null. BOOLEAN gives a Boolean from the true radio button. DATE gives null when no date
     * text is entered. INT and FLOAT give an empty string, not null, when the field is blank. Any
     * other primitive type gives the raw text.
     */
    private Object getProcessParameterValueObjectFromValuePanels(Object type)throws Throwable {
        JTextField txtField = (JTextField)((BPMFormCreator)formCreator).getComponent("ppstrvaluetf");

        if(!(type instanceof IDfPrimitiveType))
          return null;
        try {


          // Types are matched on their string form, ignoring case, so the names compared here must
          // equal what IDfPrimitiveType.toString returns.
          if(((String)type.toString()).equalsIgnoreCase("BOOLEAN")) {
            JRadioButton trueRB = (JRadioButton) formCreator.getComponent("pparamTrueRB");
            return trueRB.isSelected()?Boolean.TRUE:Boolean.FALSE;
          } else if(((String)type.toString()).equalsIgnoreCase("DATE")) {
            JTextField selectedDateTF = (JTextField)((BPMFormCreator)formCreator).getComponent("selectedDateTF2");
            JSpinner hhSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("hhSpiner2");
            JSpinner minSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("minSpiner2");
            JSpinner secondSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("secondSpiner2");
            // commitEdit moves any text typed into the spinners into their values before they are
            // read. Text that does not parse throws here and ends in the bad-input dialog.
            hhSpiner.commitEdit();
            minSpiner.commitEdit();
            secondSpiner.commitEdit();
            String dateStr = selectedDateTF.getText();
            if(dateStr == null || dateStr.trim().length() == 0)
               return null;
            else {
               Date dateValue = LocaleFormatUtil.getLocalizedDateAndTime(dateStr,
                                   (Integer)hhSpiner.getValue(),
                                   (Integer)minSpiner.getValue(),
                                   (Integer)secondSpiner.getValue());
               if(dateValue == null) {
                  return null;
               }
               return dateValue;
            }
          } else if(((String)type.toString()).equalsIgnoreCase("INT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getintValueFromString(strValue.trim());
          } else if(((String)type.toString()).equalsIgnoreCase("FLOAT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getdoubleValueFromString(strValue.trim());
          } else {
            String strValue = txtField.getText();
            return strValue;
          }

        } catch(Throwable e) {
          e.printStackTrace();
          DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                              DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_BAD_INPUT_MSG",
                                              "DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                                              0,
                                              txtField.getText(),
                                              null,
                                              null);

          throw e;

        }

   }

     /**
      * Same conversion as for parameters, but it reads the variable panel widgets, the ones
      * without the "2" suffix. The bad-input dialog names the variable as well as the text.
      */
     private Object getValueObjectFromValuePanels(ProcessVariableModel variableModel)throws Throwable {
        Object type = variableModel.getType();
        JTextField txtField = (JTextField)((BPMFormCreator)formCreator).getComponent("valueTF");

        if(!(type instanceof IDfPrimitiveType))
          return null;
        try {


          if(((String)type.toString()).equalsIgnoreCase("BOOLEAN")) {
            JRadioButton trueRB = (JRadioButton) formCreator.getComponent("trueRB");
            return trueRB.isSelected()?Boolean.TRUE:Boolean.FALSE;
          } else if(((String)type.toString()).equalsIgnoreCase("DATE")) {
            JTextField selectedDateTF = (JTextField)((BPMFormCreator)formCreator).getComponent("selectedDateTF");
            JSpinner hhSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("hhSpiner");
            JSpinner minSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("minSpiner");
            JSpinner secondSpiner = (JSpinner)((BPMFormCreator)formCreator).getComponent("secondSpiner");
            hhSpiner.commitEdit();
            minSpiner.commitEdit();
            secondSpiner.commitEdit();
            String dateStr = selectedDateTF.getText();
            if(dateStr == null || dateStr.trim().length() == 0)
               return null;
            else {
               Date dateValue = LocaleFormatUtil.getLocalizedDateAndTime(dateStr,
                                   (Integer)hhSpiner.getValue(),
                                   (Integer)minSpiner.getValue(),
                                   (Integer)secondSpiner.getValue());
               if(dateValue == null) {
                  return null;
               }
               return dateValue;
            }
          } else if(((String)type.toString()).equalsIgnoreCase("INT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getintValueFromString(strValue.trim());
          } else if(((String)type.toString()).equalsIgnoreCase("FLOAT")) {
              String strValue= txtField.getText();
             if(strValue == null || strValue.trim().length() == 0)
                return "";
            return LocaleFormatUtil.getdoubleValueFromString(strValue.trim());
          } else {
            String strValue = txtField.getText();
            return strValue;
          }

        } catch(Throwable e) {
          e.printStackTrace();
          DfWorkflowMessageDialog.showMessage(m_parentWindow,
                                              DfWorkflowEditor.getResourceBundle(),
                                              "DF_WF_BAD_INPUT_MSG",
                                              "DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                                              0,
                                              variableModel.getName(),
                                              txtField.getText(),
                                              null);

          throw e;

        }

   }


    private void setUpDateChooserSpinnersPanel() {

        // The calendar button is disabled in read-only mode. The spinners stay disabled until a
        // date is chosen.
        JButton calendarBtn = (JButton) formCreator.getComponent("calendarBtn");
        calendarBtn.setEnabled(!isReadOnly());
        final JTextField dateTF = (JTextField) formCreator.getComponent("selectedDateTF");
        hookupDateTextFieldAction(dateTF, true);

        final JSpinner hh = (JSpinner) formCreator.getComponent("hhSpiner");
        final JSpinner mm = (JSpinner) formCreator.getComponent("minSpiner");
        final JSpinner ss = (JSpinner) formCreator.getComponent("secondSpiner");

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser bpmDateChooser = new BPMDateChooser(m_editor.getMainFrame(),
                                                                   DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                // The chooser opens at the current time. Only OK with a non-null date marks the
                // panel dirty, fills in the date text and enables the time spinners. Cancelling
                // leaves everything unchanged.
                Date chosenDate = bpmDateChooser.select(new Date(System.currentTimeMillis()));
                if ( bpmDateChooser.isOkClicked() && chosenDate != null) {
                    setDirty(true);
                    dateTF.setText(LocaleFormatUtil.getLocalizedDateString(chosenDate));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });
    }

    /**
     * isVar picks the variable panel widgets, and false picks the parameter panel ones with the
     * "2" suffix. Clearing the date also zeroes and disables the spinners, so a time cannot be set
     * without a date.
     */
    private void resetTimeFields(boolean isVar) {
        ((JTextField)formCreator.getComponent((isVar ? "selectedDateTF" : "selectedDateTF2"))).setText("");

        final JSpinner hh = (JSpinner) formCreator.getComponent((isVar ? "hhSpiner" : "hhSpiner2"));
        final JSpinner mm = (JSpinner) formCreator.getComponent((isVar ? "minSpiner" : "minSpiner2"));
        final JSpinner ss = (JSpinner) formCreator.getComponent((isVar ? "secondSpiner" : "secondSpiner2"));

        hh.setValue(0);
        mm.setValue(0);
        ss.setValue(0);
        hh.setEnabled(false);
        mm.setEnabled(false);
        ss.setEnabled(false);
    }

    /**
     * Same as the variable date chooser, wired to the parameter panel widgets.
     */
    private void setUpPParamDateChooserSpinnersPanel() {

        JButton calendarBtn = (JButton) formCreator.getComponent("calendarBtn2");
        calendarBtn.setEnabled(!isReadOnly());

        final JTextField dateTF = (JTextField) formCreator.getComponent("selectedDateTF2");
        hookupDateTextFieldAction(dateTF, false);

        final JSpinner hh = (JSpinner) formCreator.getComponent("hhSpiner2");
        final JSpinner mm = (JSpinner) formCreator.getComponent("minSpiner2");
        final JSpinner ss = (JSpinner) formCreator.getComponent("secondSpiner2");

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser bpmDateChooser = new BPMDateChooser(m_editor.getMainFrame(),
                        DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                Date chosenDate = bpmDateChooser.select(new Date(System.currentTimeMillis()));
                if ( bpmDateChooser.isOkClicked() && chosenDate != null) {
                    setDirty(true);
                    dateTF.setText(LocaleFormatUtil.getLocalizedDateString(chosenDate));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });
    }
}
