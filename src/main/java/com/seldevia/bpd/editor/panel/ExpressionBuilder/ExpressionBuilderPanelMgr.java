/*
 * Builds a single condition of the form $name op 'value' $ from a process-data tree, an operator
 * combo, a value field and a text area, all but the tree taken by name from a form loaded through
 * FormFactory. Selecting a node directly under the tree root derives a bare attribute name into
 * m_expressionStr and enables Insert. Insert combines that name with the operator and value and
 * replaces the text area's content, which getExpressionStr returns. A starting condition string,
 * when given, is split by ExpressionBuilderUtil and pre-fills the operator, value and tree
 * selection. The tree's orientation, captured before the tree is forced to left-to-right, picks
 * which repeating marker is cut from derived names.
 */
package com.seldevia.bpd.editor.panel.ExpressionBuilder;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.MappingTreePopupTrigger;
import com.seldevia.bpd.editor.panel.ProcessDataTreeRenderer;
import com.seldevia.bpd.editor.panel.ProcessTreeMouseListener;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MapperTreeMouseMotionListener;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.model.DfPerformerModel;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ExpressionBuilderPanelMgr extends JPanel implements TreeSelectionListener {
    private JPanel expBuilderPanelUI;
    private transient BPMFormCreator expbPanelCreator = null;
    private transient DfEditorWorkflowProcess m_editorModel;
    private JTree m_srcDataTree = null;
    /**
     * Holds the bare attribute name derived from the tree selection; during an insert it briefly
     * holds the whole condition.
     */
    private String m_expressionStr = "";
    public static final int SINGLE_SELECTION = 1;
    public static final int MULTIPLE_SELECTION = 4;
    private String m_startChar = "$";
    private String m_endChar = "$";
    private String m_repeating_startChar = "[";
    private String m_repeating_endChar = "]";
    int m_selectionMode = 1;
    private transient MappingTreePopupTrigger mappingTreePopupTrigger = null;
    private JPopupMenu m_popup = null;
    private transient MapperTreeMouseMotionListener m_srcTreeMouseMotionListener = null;
    private JTextArea expTA;
    private JButton insertBtn;
    private String m_condString;
    private JTextField valueTF;
    private JComboBox opCB;
    /**
     * Orientation the tree had when passed in, kept because the tree itself is switched to
     * left-to-right later.
     */
    private ComponentOrientation m_originalTreeOrientation;
    /**
     * Marker cut from derived names when the original orientation was left-to-right;
     * RL_REPEATING_ENDING_STR is used otherwise.
     */
    private static final String LR_REPEATING_ENDING_STR = "[ALL]/";
    private static final String RL_REPEATING_ENDING_STR = "[0]/";

    public ExpressionBuilderPanelMgr(JTree srcDataTree, DfEditorWorkflowProcess editorModel, String condString) {
        this.m_condString = null;
        this.m_srcDataTree = srcDataTree;
        if (this.m_srcDataTree != null) {
            // Read here, before setEventHandlersforProcessDataTree forces LEFT_TO_RIGHT. With a
            // null tree it stays null and isLeftToRight returns false.
            this.m_originalTreeOrientation = this.m_srcDataTree.getComponentOrientation();
        }
        this.m_editorModel = editorModel;
        this.m_condString = condString;
        initPanel();
    }

    private void initPanel() {
        setLayout(new BorderLayout());
        this.expbPanelCreator = null;
        this.expBuilderPanelUI = null;
        try {
            this.expbPanelCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/ExpressionBuilder/ExpressionBuilderPanelUI.jfd", getClass().getClassLoader());
            this.expBuilderPanelUI = this.expbPanelCreator.createPanel();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The order matters. initEventHandling looks up the Insert button, combo, field and text
        // area that the later steps use, and selecting a node during pre-fill calls valueChanged,
        // which touches insertBtn.
        initEventHandling();
        setEventHandlersforProcessDataTree();
        if (this.m_condString != null && this.m_condString.trim().length() > 0) {
            initUicomponentValues(this.m_condString);
        }
        // The form panel is added to this manager; a caller that adds getExpressionBuilderPanel to
        // another container takes it back out.
        add(this.expBuilderPanelUI);
    }

    /**
     * The operator and value are set first and the tree node is selected last. That selection
     * fires valueChanged, which fills m_expressionStr and enables Insert.
     */
    private void initUicomponentValues(String m_condString) {
        String left = ExpressionBuilderUtil.getAttribute(m_condString);
        String op = ExpressionBuilderUtil.getOperator(m_condString);
        String value = ExpressionBuilderUtil.getValue(m_condString);
        setOperator(op);
        setValue(value);
        this.m_srcDataTree.grabFocus();
        this.m_srcDataTree.setFocusCycleRoot(true);
        setValueInExpressionTree(left);
    }

    /**
     * Every single quote is removed before trimming, so "'10' " becomes "10"; a null value reaches
     * setText unchanged.
     */
    private void setValue(String value) {
        if (value != null) {
            value = value.replaceAll("'", "").trim();
        }
        this.valueTF.setText(value);
    }

    private void setOperator(String op) {
        this.opCB.setSelectedItem(op);
    }

    /**
     * The matched path is rebuilt from the model root with getPathToRoot, which needs the model to
     * be a DefaultTreeModel. No match leaves the selection as it was.
     */
    private void setValueInExpressionTree(String attribute) {
        TreePath parentPath = searchPath(this.m_srcDataTree.getModel(), attribute);
        if (parentPath != null) {
            TreePath selectedNodePath = new TreePath(((DefaultTreeModel) this.m_srcDataTree.getModel()).getPathToRoot((TreeNode) parentPath.getLastPathComponent()));
            this.m_srcDataTree.setSelectionPath(selectedNodePath);
        }
    }

    /**
     * A new popup trigger and menu are created on every call, even when the tree is null, which
     * then yields null. Removing the listener before adding it keeps the trigger registered only
     * once on a given tree.
     */
    private JTree addPopup(JTree tree) {
        this.mappingTreePopupTrigger = new MappingTreePopupTrigger(this.m_editorModel.getEditor(), null, null, null, 0);
        this.m_popup = this.mappingTreePopupTrigger.getPopupMenu();
        if (tree == null) {
            return null;
        }
        tree.add(this.m_popup);
        tree.removeMouseListener(this.mappingTreePopupTrigger);
        tree.addMouseListener(this.mappingTreePopupTrigger);
        return tree;
    }

    private void setEventHandlersforProcessDataTree() {
        // the panel may be built without a data tree
        if (this.m_srcDataTree == null) {
            return;
        }
        // Forcing left-to-right here does not change isLeftToRight, which uses the orientation
        // captured in the constructor.
        this.m_srcDataTree.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        // Mode 1 is single-path selection, so getSelectionPath names the one node the user picked.
        this.m_srcDataTree.getSelectionModel().setSelectionMode(1);
        this.m_srcDataTree.setCellRenderer(new ProcessDataTreeRenderer(this.m_editorModel, false, false));
        // Removing before adding keeps this manager registered once as a selection listener.
        this.m_srcDataTree.removeTreeSelectionListener(this);
        this.m_srcDataTree.addTreeSelectionListener(this);
        this.m_srcTreeMouseMotionListener = new MapperTreeMouseMotionListener(this.m_srcDataTree);
        this.m_srcTreeMouseMotionListener.setSupportRepeatingAction(false);
        this.m_srcDataTree.addMouseMotionListener(this.m_srcTreeMouseMotionListener);
        this.m_srcDataTree.addMouseListener(new ProcessTreeMouseListener(this.m_srcDataTree, this.m_editorModel));
        ((JScrollPane) this.expbPanelCreator.getComponent("dataTreeSP")).getViewport().add(this.m_srcDataTree);
    }

    /**
     * Insert starts disabled and only valueChanged enables it. Clear follows the text area,
     * enabled while it holds non-whitespace text.
     */
    private void initEventHandling() {
        this.insertBtn = (JButton) this.expbPanelCreator.getComponent("insertBtn");
        this.insertBtn.setEnabled(false);
        this.insertBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ExpressionBuilderPanelMgr.this.insertBtnAction();
            }
        });
        final JButton clearBtn = (JButton) this.expbPanelCreator.getComponent("clearBtn");
        clearBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ExpressionBuilderPanelMgr.this.clearBtnAction();
            }
        });
        this.opCB = (JComboBox) this.expbPanelCreator.getComponent("opCB");
        this.valueTF = (JTextField) this.expbPanelCreator.getComponent("valueTF");
        this.expTA = (JTextArea) this.expbPanelCreator.getComponent("expTA");
        this.expTA.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                String text = ExpressionBuilderPanelMgr.this.expTA.getText();
                clearBtn.setEnabled(text != null && text.trim().length() > 0);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                String text = ExpressionBuilderPanelMgr.this.expTA.getText();
                clearBtn.setEnabled(text != null && text.trim().length() > 0);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                String text = ExpressionBuilderPanelMgr.this.expTA.getText();
                clearBtn.setEnabled(text != null && text.trim().length() > 0);
            }
        });
    }

    private void clearBtnAction() {
        this.expTA.setText("");
    }

    public JTextArea getExpressionTextArea() {
        return this.expTA;
    }

    /**
     * The name is re-derived from the current selection, then wrapped. With name amount, operator
     * > and value 10 the result is $amount > '10' $, with quotes around the value and a space
     * before the closing $.
     */
    private void prepExpressionString() {
        setExpressionSrtBasedOnTreeSelection();
        this.m_expressionStr = "$" + this.m_expressionStr + " " + this.opCB.getSelectedItem() + " " + "'" + this.valueTF.getText() + "'" + " " + "$";
    }

    /**
     * Each insert replaces the text area rather than appending. The bare name is saved first and
     * put back afterwards because prepExpressionString overwrites m_expressionStr with the whole
     * condition, and without a selection that condition would otherwise be wrapped again as the
     * next name.
     */
    private void insertBtnAction() {
        setExpressionSrtBasedOnTreeSelection();
        String name = this.m_expressionStr;
        prepExpressionString();
        clearBtnAction();
        this.expTA.setText(this.m_expressionStr);
        this.m_expressionStr = name;
    }

    public JPanel getExpressionBuilderPanel() {
        return this.expBuilderPanelUI;
    }

    /**
     * Returns the text area as the user left it, not m_expressionStr.
     */
    public String getExpressionStr() {
        return this.expTA.getText();
    }

    /**
     * Only a selected leaf yields a name: its MappingParam full name wrapped in $, prefixed by its
     * parent's full name and a dot when the parent carries a MappingParam. For example, parent
     * order and leaf total give $order.total$. No selection, a non-leaf or a null leaf name give
     * an empty string.
     */
    public String getFullNameFromTree() {
        TreePath selectedPath = this.m_srcDataTree.getSelectionPath();
        if (selectedPath == null) {
            return "";
        }
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
        if (lastNode == null) {
            return "";
        }
        String parentFullName = null;
        if (lastNode.isLeaf()) {
            String fullName = ((MappingParam) lastNode.getUserObject()).getFullName();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) lastNode.getParent();
            if (parent != null) {
                MappingParam param = (MappingParam) parent.getUserObject();
                if (param != null) {
                    parentFullName = param.getFullName();
                }
            }
            if (fullName == null) {
                return "";
            }
            return parentFullName == null ? '$' + fullName + '$' : '$' + parentFullName + '.' + fullName + '$';
        }
        return "";
    }

    public void setExpressionStr(String expStr) {
        this.expTA.setText(expStr);
        // The text area is revalidated so its layout follows the new text.
        this.expTA.revalidate();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // Events from any other tree are ignored. Insert is enabled when the derived name is
        // non-blank; a rejected level empties the name and keeps Insert off.
        if (event.getSource() == this.m_srcDataTree) {
            setExpressionSrtBasedOnTreeSelection();
            this.insertBtn.setEnabled(this.m_expressionStr.trim().length() > 0);
        }
    }

    private void setExpressionSrtBasedOnTreeSelection() {
        // Only nodes exactly one level below the root are accepted. With the root at level 0, a
        // level 1 node is used, while the root itself or a level 2 node empties m_expressionStr
        // and disables Insert. Without a selection nothing changes.
        int processRoot = ((DefaultMutableTreeNode) this.m_srcDataTree.getModel().getRoot()).getLevel();
        TreePath selectedNodePath = this.m_srcDataTree.getSelectionPath();
        if (selectedNodePath == null) {
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedNodePath.getLastPathComponent();
        if (selectedNode != null) {
            int selectedNodeLevel = selectedNode.getLevel();
            if (selectedNodeLevel - processRoot > 1 || selectedNodeLevel - processRoot == 0) {
                this.m_expressionStr = "";
                this.insertBtn.setEnabled(false);
                return;
            }
            MappingParam param = (MappingParam) selectedNode.getUserObject();
            // Non-repeating params pass index -1 to constructPBViewableString.
            int index = -1;
            if (param.isRepeating()) {
                index = param.getRepeatingIndex();
            }
            String selectedNodeFullName = DataMapperPanel.treePathToString(selectedNodePath, true);
            String constructedString = ExpressionBuilderUtil.constructPBViewableString(selectedNodeFullName, index, true);
            // The name is the part after the last repeating marker, [ALL]/ for an originally
            // left-to-right tree and [0]/ otherwise, so a[ALL]/b[ALL]/c gives c. Without that
            // marker the text after the last $]/ is kept; if that is missing too, lastIndexOf
            // gives -1 and the substring starts at index 2.
            int startIndex = -1;
            if (isLeftToRight()) {
                startIndex = constructedString.lastIndexOf(LR_REPEATING_ENDING_STR);
            } else {
                startIndex = constructedString.lastIndexOf(RL_REPEATING_ENDING_STR);
            }
            if (startIndex != -1) {
                this.m_expressionStr = constructedString.substring(startIndex + (isLeftToRight() ? LR_REPEATING_ENDING_STR.length() : RL_REPEATING_ENDING_STR.length()));
                return;
            } else {
                this.m_expressionStr = constructedString.substring(constructedString.lastIndexOf("$]/") + "$]/".length());
                return;
            }
        }
    }

    /**
     * Turns dots into slashes and drops the first and last characters, so $a.b$ becomes a/b.
     */
    private static String stripSigns(String path, String endChar) {
        int len = path.length();
        return path.replace('.', '/').substring(1, len - 1);
    }

    private boolean isLeftToRight() {
        return this.m_originalTreeOrientation == ComponentOrientation.LEFT_TO_RIGHT;
    }

    /**
     * Walks every node in preorder and returns the path of the first one whose
     * DataMapperPanel.treePathToString text ends with the trimmed name. The match is by suffix, so
     * total also matches a path ending in subtotal, and the node that comes first in preorder
     * wins. A null model or a null or blank name returns null.
     */
    public static TreePath searchPath(TreeModel treeModel, String name) {
        String rootName;
        if (treeModel == null || name == null || name.trim().length() == 0) {
            return null;
        }
        Enumeration e = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        if (name != null) {
            rootName = name.trim();
        } else {
            rootName = name;
        }
        while (e.hasMoreElements()) {
            TreeNode[] nodes = ((DefaultMutableTreeNode) e.nextElement()).getPath();
            TreePath tp = new TreePath(nodes);
            String fullPath = DataMapperPanel.treePathToString(tp, true);
            if (fullPath.endsWith(rootName)) {
                return tp;
            }
        }
        return null;
    }

    public boolean validateExpression() {
        // The check is made on the text area's current content, not on m_expressionStr.
        return DfPerformerModel.isProcessDataExpression(this.expTA.getText());
    }
}
