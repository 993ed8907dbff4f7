package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.editor.ACLChooserDialog;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessPropertyDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.TableAlternateColor;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Represents object editor panel to view/edit package information.
 */
public class ProcessDataPanel extends DfObjectEditorPanel
  implements ActionListener, ItemListener, TreeSelectionListener,
         MouseListener, PropertyChangeListener {
  private boolean m_processEditorMode = true;

  private String m_columnNames[] = null;
  private int PACKAGE_COL = 1, VISIBLE_COL = 4, MANDATORY_COL = 5,
    REPORT_COL = 6, FORMFORPROPERTIES_COL = 8;

  JTable m_packageTable;
  DefaultTableModel m_tableModel;
  JComboBox m_typeCombo = new JComboBox(), m_versionCombo = new JComboBox(),
    m_formCombo = new JComboBox();
  JTextField m_nametxt = new JTextField();
  JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL")),
    m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL")),
    m_report = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_REPORT_LABEL")),
    m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));
  JButton m_formsBuilderBtn = null;
  private JFrame m_parentWindow = null;
  protected DfWorkflowEditor m_editor = null;
  
  private BPMFormCreator formCreator ;
  private JTextField  m_pvarnameTF;
  private JComboBox  m_pvartypeCombo;
  private JCheckBox  m_pvarVisibleCB;
  private JCheckBox  m_pvarReportCB;
  private JTextField m_processparameterNameTF;
  private JTextArea m_processparameterDescTA;
  private JComboBox m_processparameterTypeCombo;
  private JTextField m_processparameterValueTF;
  private JTable m_processparameterTable;
  private DefaultTableModel m_processparameterTableModel;
  private JScrollPane m_processparameterrSP;
  private JTable m_processparameterAggrTable;

  private boolean activityEditorMode = false;
  private JTable  m_pvarTable;
  private DefaultTableModel  m_pvarTableModel;
  private JScrollPane  m_pvarSP;
  private JTable m_pvarAggrTable;
  private JScrollPane m_aggrSP;
  private JTextField aclNameTF;
  private ACLModel m_selectedACL = null;
  private JButton browseACLBtn;
  private JComboBox m_sdttypeCombo;

  DfProcessPropertyDialog pd = null;

  /**
   * Binds the fields to components of the generated form by name and types them by cast. A name
   * the form lacks or a component of another type fails here. m_processEditorMode and
   * activityEditorMode must already hold their final values, since visibility and enabling are
   * decided only once.
   */
  private void mapProcessVariablePanelComponentToFormComponent() {
    m_pvarnameTF = (JTextField) formCreator.getComponent("varNameTF");
    m_pvartypeCombo = (JComboBox) formCreator.getComponent("varTypeCB");

    m_sdttypeCombo = (JComboBox) formCreator.getComponent("typeCB");
    populateTypeCombo(m_sdttypeCombo);

    m_pvarVisibleCB = (JCheckBox) formCreator.getComponent("visibleCB");
    // The visible and report boxes are shown only outside the process editor.
    m_pvarVisibleCB.setVisible(m_processEditorMode == true ? false: true);
    JLabel visibleLabel = (JLabel)formCreator.getComponent("varVislbl");
    m_pvarVisibleCB.setText(visibleLabel.getText());
    m_pvarReportCB = (JCheckBox) formCreator.getComponent("varReportCB");
    m_pvarReportCB.setVisible(m_processEditorMode == true ? false: true);
    // Keeps report from being selected while visible is off. Re-selecting visible enables report
    // again, unless the panel is read-only.
    m_pvarVisibleCB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
      if(!m_pvarVisibleCB.isSelected()){
        m_pvarReportCB.setSelected(false);
        m_pvarReportCB.setEnabled(false);
      }else
        m_pvarReportCB.setEnabled(isReadOnly() == true ? false: true);
      }
    });

    browseACLBtn = (JButton) formCreator.getComponent("browseBtn");
    aclNameTF = (JTextField) formCreator.getComponent("aclTF");

    // In activity editor mode the ACL field and browse button stay disabled even when the panel is
    // editable.
    if(activityEditorMode == true){
      aclNameTF.setEnabled(false);
      browseACLBtn.setEnabled(false);
    }
    else{
      aclNameTF.setEnabled(isReadOnly() == true ? false : true);
      browseACLBtn.setEnabled(isReadOnly() == true ? false : true);
    }

    setProcessVariableTypeCombo();



    m_pvarTable = (JTable)formCreator.getComponent("processVarTable");
    m_pvarAggrTable = (JTable)formCreator.getComponent("table3");

    m_pvarTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_pvarAggrTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    // Column reordering is off so the fixed view indices used below keep pointing at the same
    // model columns.
    m_pvarTable.getTableHeader().setReorderingAllowed(false);
    m_pvarAggrTable.getTableHeader().setReorderingAllowed(false);
    m_pvarTable.setEnabled(false);
    m_pvarAggrTable.setEnabled(false);
    m_aggrSP = (JScrollPane)formCreator.getComponent("processVarAggrSP");
    m_pvarTableModel = (DefaultTableModel)m_pvarTable.getModel();
    String strName = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_NAME");
    String strType = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE");
    String strValue = DfWorkflowEditor.getResourceString("DF_WF_VALUE_COLUMN_LABEL");

    Object colNames[] = { strName, strType, strValue};
    m_pvarTableModel.setColumnIdentifiers(colNames);
    // Both variable tables share one model, so a row added to it appears in both.
    m_pvarAggrTable.setModel(m_pvarTableModel);

    TableColumn valueColumnTab1 = m_pvarTable.getColumnModel().getColumn(3);
    TableColumn valueColumnTab2 = m_pvarAggrTable.getColumnModel().getColumn(3);

    m_pvarTable.getColumnModel().removeColumn(valueColumnTab1);
    m_pvarAggrTable.getColumnModel().removeColumn(valueColumnTab2);


    m_pvarTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_pvarTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_pvarTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);

    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_pvarAggrTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);

    m_pvarSP = (JScrollPane)formCreator.getComponent("processVarSP");
    m_aggrSP = m_pvarSP;
  }

  /**
   * Fetched from the editor on first use and cached. A null result is fetched again on the next
   * call.
   */
  DfProcessPropertyDialog getProcessPropertyDialog(){
      if(pd == null)
          pd= m_editor.getProcessPropertyDialog();
      return pd;
  }

  /**
   * Binds the process parameter fields to the form components by name, in the same way as the
   * variable panel.
   */
  private void mapProcessParameterPanelComponentToFormComponent() {
    m_processparameterNameTF = (JTextField) formCreator.getComponent("pparamnametf");

    m_processparameterValueTF = (JTextField)formCreator.getComponent("ppstrvaluetf");

    m_processparameterDescTA = (JTextArea) formCreator.getComponent("descta");

    m_processparameterTypeCombo = (JComboBox) formCreator.getComponent("typecb");
    m_processparameterTypeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setDirty(true);
         // The cast holds because populateTypeCombo fills this combo only with IDfPrimitiveType
         // values.
         processParamTypeComboHandler((IDfPrimitiveType) m_processparameterTypeCombo.getSelectedItem());
      }
    });
    populateTypeCombo(m_processparameterTypeCombo);

    m_processparameterTable = (JTable) formCreator.getComponent("pparamLoneTable");
    m_processparameterAggrTable = (JTable) formCreator.getComponent("pparamTable");
    m_processparameterTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_processparameterAggrTable.getColumnModel().getColumn(2).setCellRenderer( new ProcessDataTableCellRender() );
    m_processparameterTable.getTableHeader().setReorderingAllowed(false);
    m_processparameterAggrTable.getTableHeader().setReorderingAllowed(false);
    m_processparameterTable.setEnabled(false);
    m_processparameterAggrTable.setEnabled(false);

    m_aggrSP = (JScrollPane) formCreator.getComponent("pparamSP");

    m_processparameterTableModel =(DefaultTableModel) m_processparameterTable.getModel();
    String strName = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_NAME");
    String strType = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE");
    String strValue = DfWorkflowEditor.getResourceString("DF_WF_VALUE_COLUMN_LABEL");
    String strDesc = DfWorkflowEditor.getResourceString("DF_WF_DESCRIPTION_LABEL");

    Object colNames[] = { strName, strType, strValue, strDesc};
    m_processparameterTableModel.setColumnIdentifiers(colNames);
    m_processparameterAggrTable.setModel(m_processparameterTableModel);

    //Set column mapping
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);
    m_processparameterTable.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(strDesc);

    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(0).setHeaderValue(strName);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(1).setHeaderValue(strType);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(strValue);
    m_processparameterAggrTable.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(strDesc);
    m_processparameterTableModel.fireTableStructureChanged();

    m_processparameterrSP = (JScrollPane) formCreator.getComponent("pparamLoneSP");
    m_aggrSP = m_processparameterrSP;
  }
  
  /**
   * Fills the combo with the non-repeating primitive types only, in the order of values().
   */
  private void populateTypeCombo( JComboBox box) {
    IDfPrimitiveType types[] = IDfPrimitiveType.values();
    List list = new ArrayList();
    for (int index = 0; index < types.length; index++) {
      if (!types[index].isRepeating()) {
        list.add(types[index]);
      }
    }

    box.setModel(new DefaultComboBoxModel(list.toArray()));
  }

  /**
   * Builds the package table and stores it and its model in m_packageTable and m_tableModel. When
   * the panel is editable, m_formsBuilderBtn must already be non-null.
   */
  private JScrollPane buildTable() {
    JTable table;
    initColumns();
    setCompNames();
    // The single starting row has nine cells. Booleans sit at 4, 5, 6 and 8 to match VISIBLE_COL,
    // MANDATORY_COL, REPORT_COL and FORMFORPROPERTIES_COL.
    Object rows[][] = {
      { "", "", "", "", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, "", Boolean.FALSE}};
    DefaultTableModel model = new DefaultTableModel(rows, m_columnNames) {

      public Class getColumnClass(int col) {
        // These columns report Boolean so the table draws them as check boxes.
        if (col == VISIBLE_COL || col == MANDATORY_COL ||
      col == FORMFORPROPERTIES_COL || col == REPORT_COL) {
      return Boolean.class;
        }
        return super.getColumnClass(col);
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The model refuses all cell edits, whether the panel is read-only or not.
        return false;
      }
    };

    TableCellRenderer headerRenderer;

    // Read-only disables every package editing control in addition to the table.
    if (isReadOnly()) {
      table = new TableAlternateColor(model) {

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return false;
        }
      };
      m_nametxt.setEnabled(false);
      m_versionCombo.setEnabled(false);
      m_formCombo.setEnabled(false);
      m_formForPropertiesChk.setEnabled(false);
      m_typeCombo.setEnabled(false);
      m_visible.setEnabled(false);
      m_mandatory.setEnabled(false);
      m_report.setEnabled(false);
    } else {
      m_formsBuilderBtn.setEnabled(true);
      table = new TableAlternateColor(model);
    }

    table.getTableHeader().setReorderingAllowed(false);

    CutCopyPasteAction.registerComponent(m_nametxt);
    CutCopyPasteAction.registerComponent(m_versionCombo);

    TableColumn packageColumn = table.getColumnModel().getColumn(PACKAGE_COL);
    headerRenderer = packageColumn.getHeaderRenderer();
    // Falls back to the header's default renderer when the column has none of its own.
    if (headerRenderer == null) headerRenderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(table.getTableHeader());
    // Header label width plus 90 pixels, so a 60-pixel header gives a preferred width of 150.
    packageColumn.setPreferredWidth(headerRenderer.getTableCellRendererComponent(null, packageColumn.getHeaderValue(), false, false, 0, 0).getPreferredSize().width + 90);

    table.setRowHeight(20);

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setPreferredScrollableViewportSize(new Dimension(400, 120));
    JScrollPane s = new JScrollPane(table);

    m_packageTable = table;
    m_tableModel = model;

    table.getSelectionModel();

    return s;
  }

  /**
   * Needs browseACLBtn and aclNameTF bound by mapProcessVariablePanelComponentToFormComponent
   * first.
   */
  private void setupVarACLUIComponents(){
    browseACLBtn.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        ACLModel model = browseVarAclAction();
        // This is non-null after a cancelled dialog too when an ACL was chosen earlier, so the
        // panel is marked dirty again with the same name.
        if(model != null){
          setDirty(true);
          aclNameTF.setText(model.getAclName());
        }
      }
    });
  }

  
  /**
   * Keeps m_selectedACL unless OK was pressed. It returns the earlier selection, possibly null,
   * when the dialog is cancelled.
   */
  private ACLModel browseVarAclAction(){
    ACLChooserDialog d = new ACLChooserDialog(m_parentWindow,m_selectedACL);
    if(d.isOkPressed())
      m_selectedACL = d.getSelectedACL();
    return m_selectedACL;
  }
  
}
