/*
 * Lets the user pick the preferred package operation of an activity from a combo box. The
 * constructor fills the combo with the entries the operations manager gives for the "dm_sysobject"
 * type and puts a "none" entry at index 0. loadObject selects the entry whose label matches the
 * activity's stored operation name and falls back to index 0. saveObject writes back the selected
 * entry's class name, or an empty string for the none entry. Choosing an item notifies listeners
 * through panelPropertyChanged.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.PackageOperationsMgr;
import com.seldevia.bpd.editor.DfOpInfo;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A panel which shows the default operation.
 */
public class DfDefaultOperationPanel extends DfObjectEditorPanel implements ItemListener {
    /**
     * Shared by every instance and filled once by initResourceStrings; saveObject recognises the
     * none entry by comparing item text with this label.
     */
    private static String DF_WF_NONE_OPTION_LABEL = null;

    private static final String DEFAULT_OPERATIONS_TYPE = "dm_sysobject";

    JComboBox               m_opCombo;


    public DfDefaultOperationPanel(final DfProcessObjectEditor parent) {
        super(parent);

        // Must run before the combo is built, because the none entry's name and label both come
        // from the static label set here.
        initResourceStrings();

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel.setBorder(new EmptyBorder(5, 0, 0, 0));

        panel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_OPERATION")));

        // Create operation combo box
        PackageOperationsMgr opMgr = EditorClassFactory.getPackageOperationsMgr();
        Vector v = opMgr.getAllQualCompLabels(DEFAULT_OPERATIONS_TYPE);
        // add 'no operation' option
        String noneLabel = DF_WF_NONE_OPTION_LABEL;
        // The none entry uses the resource label as both arguments, so its toString equals
        // DF_WF_NONE_OPTION_LABEL, which is what saveObject tests.
        DfOpInfo noopInfo = opMgr.newOperation(noneLabel, noneLabel);
        // Putting the none entry at index 0 is what lets loadObject use setSelectedIndex(0) as its
        // "no operation" fallback.
        v.insertElementAt(noopInfo, 0);

        m_opCombo = new JComboBox(v);
        m_opCombo.setEditable(false);
        panel.add(m_opCombo);
        m_opCombo.addItemListener(this);

        if (parent.isReadOnly()) {
            m_opCombo.setEnabled(false);
        }

        add("Center", panel);
    }

    protected void initResourceStrings() {
        if (DF_WF_NONE_OPTION_LABEL == null) {
            DF_WF_NONE_OPTION_LABEL = DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL");
        }
    }

    /**
     * Load the panel from the model object.
     */
    @Override
    public void loadObject(final DfWorkflowObject obj) {
        super.loadObject(obj);

        String labelName;
        if (obj == null) {
            m_opCombo.setSelectedIndex(0);
        } else {
            DfActivityModel actiModel = (DfActivityModel) obj;
            String opName = actiModel.getPreferredPackageOperation();
            if (opName == null || opName.length() == 0) {
                m_opCombo.setSelectedIndex(0);
            } else {
                PackageOperationsMgr opMgr = EditorClassFactory.getPackageOperationsMgr();
                // The model stores an operation name, not a label; a null label means the manager
                // does not know the name, so the none entry is shown.
                labelName = opMgr.getLabelName(DEFAULT_OPERATIONS_TYPE, opName);
                if (labelName == null) {
                    m_opCombo.setSelectedIndex(0);
                } else {
                    // The combo holds DfOpInfo items, so select the item whose label matches.
                    for (int i = 0; i < m_opCombo.getItemCount(); i++) {
                        Object item = m_opCombo.getItemAt(i);
                        // Items are matched by their display text; if no item matches, the
                        // selection the combo already had is kept.
                        if (item != null && labelName.equals(item.toString())) {
                            m_opCombo.setSelectedIndex(i);
                            break;
                        }
                    }
                }
            }
        }

        // The flag is cleared only after the selection has been restored.
        m_loadInProgress = false;
    }

    /**
     * Saves the changes from the panel to the model object.
     */
    @Override
    public void saveObject(DfWorkflowObject aModelObj) {
        super.saveObject(aModelObj);

        // Get the selected operation label
        DfActivityModel actiModel = (DfActivityModel) aModelObj;

        DfOpInfo opInfo = (DfOpInfo) m_opCombo.getSelectedItem();
        // The none entry is detected by text, so any operation whose label equals the none label
        // is also saved as an empty name.
        if (opInfo.toString().equals(DF_WF_NONE_OPTION_LABEL)) {
            actiModel.setPreferredPackageOperation("");
        } else {
            // The stored value is the operation's class name, and a missing class name is saved as
            // an empty string rather than null.
            String opName = opInfo.getClassName();
            if (opName == null) {
                opName = "";
            }
            actiModel.setPreferredPackageOperation(opName);
        }
    }

    /**
     * Broadcast any changes to listeners when operation selected
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == m_opCombo) {
            // A selection change fires DESELECTED for the old item and SELECTED for the new one,
            // so filtering here notifies listeners once per change.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                panelPropertyChanged();
            }
        }
    }
}
