/*
 * Runs a modal dialog that loads an XML schema from a local file, URL or repository object, turns
 * a chosen complex type or element into a structured data type shown as an editable tree, and
 * stores it in the repository. All of it runs inside the constructor, where the modal dialog
 * blocks until closed; isOK then reports whether the store succeeded. Moving the tree selection
 * first writes the detail panel back into the previously selected node, and the handler detaches
 * itself from the selection model while it reselects or reloads, so valueChanged is not
 * re-entered.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.PBTextComponentFocusListener;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.sdt.DfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.DfStructuredDataTypeFactory;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.InvalidPrimitiveTypeValueException;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Schema;

/**
 * Acts as the action listener of the complexCB combo box and as the selection listener of the SDT
 * tree; this class adds and removes both registrations itself as the combo model and the tree are
 * replaced.
 */
public class ImportSchemaHandler implements ActionListener, TreeSelectionListener {

    private JDialog dialog;

    private IDfSessionManager sessionMgr;

    private String docbaseName;

    private BPMFormCreator formCreator;

    private JFrame mainFrame;

    /**
     * Created on the first local browse and then kept, so later browses open in the directory the
     * user last visited.
     */
    private JFileChooser m_fileDialog;

    /**
     * Complex types of the last parsed schema; entry i matches combo entry i + 1, because combo
     * entry 0 is the select-one placeholder. Rebuilt only in complex-type mode.
     */
    private ArrayList ctlist;

    /**
     * Element declarations of the last parsed schema whose type is a ComplexType, lined up with
     * the combo entries in the same way as ctlist.
     */
    private ArrayList elemList;

    /**
     * Starts as the form's sdtTree with no model; setupSDTTree replaces it with a new tree for
     * each chosen type, so code must read this field rather than fetch sdtTree from the form
     * again.
     */
    private JTree tree;

    /**
     * Selection model of the current tree; it is set in setupSDTTree, so it stays null until a
     * type has been chosen.
     */
    private DefaultTreeSelectionModel treeSelectionModel;

    private DfWorkflowEditor wfEditor;

    /**
     * Its state sets the mode: when selected, the combo lists complex types, otherwise it lists
     * element declarations.
     */
    private JRadioButton complexTypeRB;

    static char[] invalidChars = new char[] { ' ', '.', ';', ',', '<', '>', ':', '=', '&', '?' };

    private JScrollPane scrollPanel;

    /**
     * Repository object id of the schema picked in the repository browser; cleared when a local
     * file or a URL is used instead.
     */
    private String chosenFileId = null;

    /**
     * Records where the schema came from, chosenFromRepo or chosenFromLocalFS; while it is -1, a
     * source that is not a URL opens no stream.
     */
    private int chosenFrom = -1;

    private static int chosenFromRepo = 1;

    private static int chosenFromLocalFS = 2;

    private ResourceBundle myResources;

    /**
     * Taken from the editor in the constructor; without it the dialog is never built or shown.
     */
    boolean hasPrivilege = false;

    /**
     * Hour spinner; together with mm and ss it supplies the time of day that getDateValueFromUI
     * joins to the date text.
     */
    private JSpinner hh;

    private JSpinner mm;

    private JSpinner ss;

    private JTextField nameTF;

    private JTextField displayNameTF;

    private PBTextComponentFocusListener pdmEditorTextCompFocusListener;

    private JTextField grpNameTF;

    private JTextArea descTA;

    private JTextField attrNameTF;

    private JTextField attrDisNameTF;

    private JTextArea attrDescTA;

    private JTextField valueTF;

    private JTextField selectedDateTF;

    private String DEFAULT_SDT_NAME;

    /**
     * Display name given to the new type that updateSDTNodeFromPanel builds when the root's name
     * is changed.
     */
    private String DEFAULT_SDT_DISPLAY_NAME;

    /**
     * Built lazily on the first repository browse and reused for later ones, keeping its filter
     * and title.
     */
    private DocbaseExplorer m_docbaseExplorer;

    /**
     * Initial category shown in categoryTF; later edits live only in the text field and are read
     * from there.
     */
    private String categoryName = "";

    private JTextField categoryTF;

    /**
     * Set only after createNewStructuredDataType succeeds; exposed through isOK.
     */
    private boolean okeyed = false;

    /**
     * Result of the last write-back from the panel into a tree node; valueChanged and
     * okButtonHandler read it right after calling updateTreeNodeFromPanel.
     */
    private boolean panelUpdateOk = true;

    /**
     * The resource bundle is loaded first and the privilege fetched before loadAndSetupComponent,
     * because that method shows resource strings and checks the privilege immediately.
     */
    public ImportSchemaHandler(final JFrame mainFrame, final DfWorkflowEditor wfEditor, final IDfSessionManager sessionMgr, final String docbaseName, final String category) {
        super();
        this.mainFrame = mainFrame;
        setResources();

        this.sessionMgr = sessionMgr;
        this.docbaseName = docbaseName;
        this.categoryName = category;
        this.wfEditor = wfEditor;
        this.hasPrivilege = wfEditor.hasCreateTypePrivilege();

        // Blocks until the modal dialog closes, so the caller can query isOK as soon as the
        // constructor returns.
        loadAndSetupComponent();

    }

    /**
     * Both default names come from the same bundle that supplies the dialog's messages; a missing
     * key throws here, before any UI is built.
     */
    private void setResources() {
        myResources = ResourceBundle.getBundle("com.seldevia.bpd.editor.panel.pdm.BPM_Goodies_ResourceBundle");
        DEFAULT_SDT_NAME = myResources.getString("PDM_SDT_DEFAULT_NAME");
        DEFAULT_SDT_DISPLAY_NAME = myResources.getString("PDM_SDT_DEFAULT_DISAPLY_NAME");
    }

    private void loadAndSetupComponent() {
        try {
            // Without the privilege only a warning is shown and the method returns; formCreator
            // and the dialog stay null.
            if (!hasPrivilege) {
                JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_USER_NOT_HAVE_CREATE_TYPE_PREVILEGE"),
                        myResources.getString("PDM_WARNING_BOX_TITLE"), JOptionPane.WARNING_MESSAGE);

                return;
            }
            // The layout and its named components come from this form description; later
            // getComponent calls look up names defined there.
            this.formCreator = FormFactory.getInstance().getFormCreator("jfd",
                    "com/seldevia/bpd/editor/panel/pdm/ImportSchemaDialog.jfd", getClass().getClassLoader());

            this.dialog = formCreator.createDialog(mainFrame);

            // Must run before the remaining steps, since later setup code and the handlers use the
            // component fields cached here.
            setAllTextComponentsFromFormDescFile();

            setupChangeCategoryLinkAction();
            categoryTF = (JTextField) formCreator.getComponent("categoryTF");
            categoryTF.setText(categoryName);

            setupButtonsActions();

            // The spinners are set up before the type combo, because typeComboHandler resets them
            // when DATE is chosen.
            setUpDateChooserSpinnersPanel();

            setupTypeCombo();
            setReadOnly();
            tree = (JTree) formCreator.getComponent("sdtTree");
            // Keeps the placeholder tree empty until a schema type has been chosen.
            tree.setModel(null);
            // Modal, so setVisible below blocks until OK or Cancel hides the dialog.
            dialog.setModal(true);
            dialog.pack();
            dialog.setVisible(true);

        } catch (final Throwable e) {
            // Any setup failure is only printed; the constructor then returns normally and isOK
            // stays false.
            e.printStackTrace();
        }

    }

    /**
     * Offers every primitive type; the listener passes the chosen type's name to typeComboHandler,
     * which swaps the default-value card.
     */
    private void setupTypeCombo() {

        final JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");

        final IDfPrimitiveType[] types = IDfPrimitiveType.values();
        final DefaultComboBoxModel<IDfPrimitiveType> typeDefaultComboBoxModel = new DefaultComboBoxModel<IDfPrimitiveType>(types);
        typeCB.setModel(typeDefaultComboBoxModel);

        typeCB.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                final String typeStr = ((IDfPrimitiveType) typeCB.getSelectedItem()).getName();
                ImportSchemaHandler.this.typeComboHandler(typeStr);
            }
        });

    }

    /**
     * Wires the form's buttons to their handlers; the two mode radio buttons both re-fetch the
     * schema, so the combo switches between complex types and elements.
     */
    private void setupButtonsActions() {
        final JButton btn = (JButton) formCreator.getComponent("browseRepoBtn");
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                ImportSchemaHandler.this.browseRepoHandler();
            }
        });

        final JButton btn1 = (JButton) formCreator.getComponent("browseLocalBtn");
        btn1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                ImportSchemaHandler.this.browseLocalHandler();
            }
        });

        final JButton btn2 = (JButton) formCreator.getComponent("fetchBtn");
        btn2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                ImportSchemaHandler.this.fetchBtnHandler();
            }
        });

        final JRadioButton ckBtn = (JRadioButton) formCreator.getComponent("elementTypeRB");
        ckBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                ImportSchemaHandler.this.elementTypeBtnHandler();
            }
        });

        complexTypeRB = (JRadioButton) formCreator.getComponent("complexTypeRB");
        complexTypeRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                ImportSchemaHandler.this.complexTypeBtnHandler();
            }
        });

        final JButton ok = (JButton) formCreator.getComponent("okButton");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ImportSchemaHandler.this.okButtonHandler();
            }
        });

        final JButton cancel = (JButton) formCreator.getComponent("cancelButton");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ImportSchemaHandler.this.cancelButtonHandler();
            }
        });

        final JButton help = (JButton) formCreator.getComponent("helpButton");
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                ImportSchemaHandler.this.helpButtonHandler();
            }
        });
    }

    /**
     * The SDT name field is editable only in complex-type mode; switching mode re-reads the schema
     * so the combo lists the other kind of declaration.
     */
    private void complexTypeBtnHandler() {
        nameTF.setEditable(complexTypeRB.isSelected());
        fetchBtnHandler();
    }

    private void elementTypeBtnHandler() {
        nameTF.setEditable(complexTypeRB.isSelected());
        fetchBtnHandler();
    }

    /**
     * Re-reads the schema named in schemaNameTF; a blank field does nothing. Called from the Fetch
     * button, both mode radios and a local browse.
     */
    private void fetchBtnHandler() {
        final JTextField schemaNameTF = (JTextField) formCreator.getComponent("schemaNameTF");
        final String src = schemaNameTF.getText();
        if ((src != null) && (src.trim().length() > 0)) {
            populateComplexTypeComboBox(src);
        }
    }

    /**
     * Makes the label behave like a link: releasing the mouse opens the category chooser, and
     * hovering shows a hand cursor.
     */
    private void setupChangeCategoryLinkAction() {
        final JLabel label = (JLabel) formCreator.getComponent("changeCatlbl");
        label.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(final MouseEvent e) {
                // This local variable shadows the dialog field only inside mouseReleased;
                // mouseEntered and mouseExited below set the cursor on the handler's own dialog.
                final ChooseSDTDialog dialog = new ChooseSDTDialog(mainFrame, SessionConfigMgrImpl.getSessionManager(), docbaseName, true);
                if (dialog.isOk()) {
                    String selectedCategory = dialog.getSelectedCategory();
                    // A null or blank category from the chooser is shown as an empty field.
                    if ((selectedCategory == null) || (selectedCategory.trim().length() == 0)) {
                        selectedCategory = "";
                    }
                    categoryTF.setText(selectedCategory);
                }
            }

            @Override
            public void mouseEntered(final MouseEvent e) {
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Shows the value card for the chosen type name: BOOLEAN gets the radio card, DATE the date
     * and time card with cleared fields and an enabled calendar button, and every other type the
     * text card, where the length controls appear only for STRING. For example INT shows the text
     * card without a length field.
     */
    private void typeComboHandler(final String value) {
        final JPanel rightPanel = (JPanel) formCreator.getComponent("valuePanel");
        final CardLayout layout = (CardLayout) rightPanel.getLayout();
        if (value.equals(IDfPrimitiveType.BOOLEAN.getName())) {
            layout.show(rightPanel, "boolCard");
        } else if (value.equals(IDfPrimitiveType.DATE.getName())) {
            resetTimeFields();
            final JButton btn = (JButton) formCreator.getComponent("calendarBtn");
            btn.setEnabled(true);
            layout.show(rightPanel, "dateTimeCard");
        } else {
            final JLabel lenLabel = (JLabel) formCreator.getComponent("lenlbl");
            final JTextField lenTF = (JTextField) formCreator.getComponent("lenTF");
            final JLabel starLabel = (JLabel) formCreator.getComponent("lenstar");

            lenLabel.setVisible(value.equals(IDfPrimitiveType.STRING.getName()));
            lenTF.setVisible(value.equals(IDfPrimitiveType.STRING.getName()));
            starLabel.setVisible(value.equals(IDfPrimitiveType.STRING.getName()));

            layout.show(rightPanel, "stringCard");
        }

    }

    /**
     * Wires the read-only date field and the calendar button; the time spinners start at 1 and are
     * enabled once a date is picked.
     */
    private void setUpDateChooserSpinnersPanel() {

        final JButton calendarBtn = (JButton) formCreator.getComponent("calendarBtn");

        final JTextField dateTF = (JTextField) formCreator.getComponent("selectedDateTF");

        hookupDateTextFieldAction(dateTF);

        this.hh = (JSpinner) formCreator.getComponent("hhSpiner");
        this.mm = (JSpinner) formCreator.getComponent("minSpiner");
        this.ss = (JSpinner) formCreator.getComponent("secondSpiner");

        hh.setValue(Integer.valueOf(1));
        mm.setValue(Integer.valueOf(1));
        ss.setValue(Integer.valueOf(1));

        calendarBtn.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {

                final BPMDateChooser dialog = new BPMDateChooser(mainFrame, myResources.getString("PDM_CHOOSE_DATE_TITLE"));
                // The chooser opens at the current date; its result counts only if OK was pressed
                // and a date came back.
                final Date newDate = dialog.select(new Date(System.currentTimeMillis()));

                if (dialog.isOkClicked() && (newDate != null)) {
                    // The date is kept as localized text, which getDateValueFromUI later parses
                    // back through LocaleFormatUtil.
                    final String dateStr = LocaleFormatUtil.getLocalizedDateString(newDate);
                    dateTF.setText(dateStr);
                    hh.setEnabled(true);
                    mm.setEnabled(true);
                    ss.setEnabled(true);

                }
            }
        });
    }

    private void helpButtonHandler() {
        WfHelpMgr.help(0xb7);
    }

    /**
     * Closes without saving; okeyed stays false, so isOK reports false.
     */
    private void cancelButtonHandler() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * A cancelled chooser returns null and leaves the current schema untouched; otherwise the path
     * is shown and parsed at once.
     */
    private void browseLocalHandler() {
        final String schemaFileName = handleFileChooser();
        if ((schemaFileName != null) && (schemaFileName.trim().length() > 0)) {
            ((JTextField) formCreator.getComponent("schemaNameTF")).setText(schemaFileName);
            fetchBtnHandler();
        }

    }

    /**
     * Linear search by name in which the first match wins; a missing or empty list gives null, as
     * does the select-one placeholder unless a type happens to share its text.
     */
    ComplexType findInCTList(final String complexName) {
        if ((ctlist == null) || ctlist.isEmpty()) {
            return null;
        }

        for (int i = 0; i < ctlist.size(); i++) {
            final ComplexType ct = (ComplexType) ctlist.get(i);
            if (ct.getName().equals(complexName)) {
                return ct;
            }
        }
        return null;
    }

    /**
     * Same search over elemList, used when element mode is active.
     */
    ElementDecl findInElementList(final String schemaName) {
        if ((elemList == null) || elemList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < elemList.size(); i++) {
            final ElementDecl ed = (ElementDecl) elemList.get(i);
            if (ed.getName().equals(schemaName)) {
                return ed;
            }
        }
        return null;
    }

    /**
     * Runs on each selection change made by the user and on the row 0 selection made in
     * setupSDTTree, where the old path is null so nothing is written back.
     */
    public void valueChanged(final TreeSelectionEvent e) {

        final TreePath path = e.getPath();
        final JPanel rightPanel = (JPanel) formCreator.getComponent("GrpAttrCards");

        // No selection leaves the detail area on the blank card.
        if (path == null) {
            ((CardLayout) rightPanel.getLayout()).show(rightPanel, "blankPanelCard");

        } else {
            try {
                // The panel is written into the node being left before the new node's values
                // overwrite the shared fields; skipping this step would lose the user's edits.
                updateTreeNodeFromPanel(e.getOldLeadSelectionPath());
            } catch (final ParseException e1) {
                e1.printStackTrace();
                final Throwable cause = e1.getCause();
                JOptionPane.showMessageDialog(dialog, e1.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Value Parse Error",
                        JOptionPane.ERROR_MESSAGE);
                // The old path is reselected with this listener detached, so the revert itself
                // does not trigger another write-back and a second error.
                treeSelectionModel.removeTreeSelectionListener(this);
                tree.setSelectionPath(e.getOldLeadSelectionPath());
                treeSelectionModel.addTreeSelectionListener(this);
                return;
            } catch (final NumberFormatException e2) {
                e2.printStackTrace();

                final Throwable cause = e2.getCause();
                JOptionPane.showMessageDialog(dialog, e2.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Number Format Error",
                        JOptionPane.ERROR_MESSAGE);
                treeSelectionModel.removeTreeSelectionListener(this);
                tree.setSelectionPath(e.getOldLeadSelectionPath());
                treeSelectionModel.addTreeSelectionListener(this);

                return;
            }

            // The updater has already reported the validation problem; the selection goes back to
            // the node still being edited.
            if (!panelUpdateOk) {
                treeSelectionModel.removeTreeSelectionListener(this);
                tree.setSelectionPath(e.getOldLeadSelectionPath());
                treeSelectionModel.addTreeSelectionListener(this);
                return;
            }

            // The node's user object decides which card is shown and which method fills it.
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

            final Object userObject = node.getUserObject();

            if (userObject instanceof SDTNode) {
                final SDTNode sdtNode = (SDTNode) userObject;
                ((CardLayout) rightPanel.getLayout()).show(rightPanel, "firstConfigCard");
                updateSDTConfigPanelFromTree(sdtNode.getSDT());
            } else if (userObject instanceof AttributeNode) {
                final AttributeNode attrNode = (AttributeNode) userObject;
                ((CardLayout) rightPanel.getLayout()).show(rightPanel, "attrPanelCard");
                updateAttributePanelFromTree(attrNode);
            } else if (userObject instanceof UIGroupNode) {
                final UIGroupNode groupNode = (UIGroupNode) userObject;
                ((CardLayout) rightPanel.getLayout()).show(rightPanel, "groupPanelCard");
                updateGroupPanelFromTree(groupNode);
            }
            // The write-back may have reloaded the tree model, which can drop the selection; the
            // new path is set again without re-entering this method.
            treeSelectionModel.removeTreeSelectionListener(this);
            tree.setSelectionPath(e.getNewLeadSelectionPath());
            treeSelectionModel.addTreeSelectionListener(this);
        }

    }

    /**
     * Applies the type card to the root: the name must be a valid XML name without hyphens, a
     * changed name makes the factory create a new type with that name, and folder, display name
     * and description are then copied from the panel. The resulting type replaces the one held by
     * the root node.
     */
    private boolean updateSDTNodeFromPanel(final SDTNode node, final JPanel panel) {

        if ((node == null) || (panel == null)) {
            return false;
        }

        IDfStructuredDataType sdt = node.getSDT();

        // validate the xml node for valid characters
        final String tmpName = nameTF.getText();
        if (!EditorUtil.validateXMLName(tmpName) || tmpName.contains("-")) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_BAD_CHAR_IN_XML_NAME_ERR_MSG"), myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Example: renaming PurchaseOrder to Order builds a new type named Order with
        // DEFAULT_SDT_DISPLAY_NAME, which the panel's display name then overwrites below.
        if (!tmpName.equals(sdt.getName())) {
            final DfStructuredDataTypeFactory sdtfactory = DfStructuredDataTypeFactory.getInstance();

            try {
                sdt = sdtfactory.createStructuredDataType(tmpName, DEFAULT_SDT_DISPLAY_NAME, "");

            } catch (final Throwable e) {
                e.printStackTrace();
                // Only IllegalArgumentException carries the NCName message that
                // handleBadNCNameError can parse; other failures are only printed.
                if (e instanceof IllegalArgumentException) {
                    handleBadNCNameError(e.getMessage());
                }
                return false;
            }
        }

        sdt.setFolder(categoryTF.getText());
        sdt.setDisplayName(displayNameTF.getText());
        sdt.setDescription(descTA.getText());

        // The root node's SDTNode receives the updated type, so okButtonHandler later reads the
        // new name from there.
        final TreeModel treemodel = tree.getModel();
        final DefaultMutableTreeNode m_root = (DefaultMutableTreeNode) treemodel.getRoot();
        ((SDTNode) m_root.getUserObject()).setSDT(sdt);

        // reload fires structure events on the tree, so this listener is detached to keep them out
        // of valueChanged.
        treeSelectionModel.removeTreeSelectionListener(this);
        ((DefaultTreeModel) tree.getModel()).reload();
        tree.revalidate();
        treeSelectionModel.addTreeSelectionListener(this);
        return true;

    }

    /**
     * A group name can be edited only while the group is not in use.
     */
    private void updateGroupPanelFromTree(final UIGroupNode groupNode) {
        final String groupName = groupNode.getGroupName();

        grpNameTF.setText(groupName);
        grpNameTF.setEditable(!groupNode.isInUse());

    }

    /**
     * Rebuilds the node's attribute from the panel: validates the name, prefixes it with the
     * enclosing group names, parses the default for the chosen type and checks the string length.
     * Failures return false, after a message for name, parse, number and length errors, so the
     * caller keeps this node selected.
     */
    private boolean updateAttributeNodeFromPanel(final DefaultMutableTreeNode attrTreeNode, final AttributeNode attrNode, final JPanel panel) {

        if ((attrNode == null) || (panel == null)) {
            return false;
        }
        final IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
        final String tmpName = attrNameTF.getText();

        if (!EditorUtil.validateXMLName(tmpName)) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_BAD_CHAR_IN_XML_ATTRIBUTE_NAME_ERR_MSG"), myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The stored name carries the enclosing group names as a prefix;
        // updateAttributePanelFromTree strips it again with getAttrNameFromFullName.
        final String fullName = SDTJTreeHelper.groupNameAppender(attrTreeNode) + tmpName;

        Object valueObj = null;
        final JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");
        final JCheckBox repeatCB = (JCheckBox) formCreator.getComponent("repeatCB");
        final JCheckBox searchCB = (JCheckBox) formCreator.getComponent("searchCB");
        final JCheckBox reportCB = (JCheckBox) formCreator.getComponent("reportableCB");
        final JTextField lengthTF = (JTextField) formCreator.getComponent("lenTF");

        String valueStr = null;

        int maxLength = 0;

        try {
            valueStr = getDefaultValueStringFromValuePanels();
            valueObj = getValueObject(valueStr, (IDfPrimitiveType) typeCB.getSelectedItem());
            // A negative length means getAttrStringLength has already shown an error; the current
            // selection is set again without notifying this handler.
            if (getAttrStringLength((IDfPrimitiveType) typeCB.getSelectedItem()) < 0) {
                treeSelectionModel.removeTreeSelectionListener(this);
                tree.setSelectionPath(tree.getSelectionPath());
                treeSelectionModel.addTreeSelectionListener(this);
                return false;
            }
        } catch (final ParseException pe) {
            pe.printStackTrace();
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_VALUE_PARSE_ERROR_MSG") + " " + valueStr, myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
            treeSelectionModel.removeTreeSelectionListener(this);
            tree.setSelectionPath(tree.getSelectionPath());
            treeSelectionModel.addTreeSelectionListener(this);
            return false;
        } catch (final NumberFormatException e) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " " + valueStr, myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
            treeSelectionModel.removeTreeSelectionListener(this);
            tree.setSelectionPath(tree.getSelectionPath());
            treeSelectionModel.addTreeSelectionListener(this);
            return false;
        } catch (final Throwable e1) {
            e1.printStackTrace();
            return false;
        }
        // For STRING the length text already passed getAttrStringLength, so parseInt below sees a
        // positive number.
        try {

            final DfStructuredDataTypeAttribute sdtAttr = new DfStructuredDataTypeAttribute(fullName, attrDisNameTF.getText(), attrDescTA.getText(),
                    (IDfPrimitiveType) typeCB.getSelectedItem(), valueObj, reportCB.isSelected(), searchCB.isSelected(), repeatCB.isSelected());

            if (sdtAttr.getType().getName().equals(IDfPrimitiveType.STRING.getName())) {
                sdtAttr.setMaxLength(Integer.parseInt(lengthTF.getText()));
            }
            attrNode.setAttribute(sdtAttr);
        } catch (final InvalidPrimitiveTypeValueException e) {
            e.printStackTrace();
            final Throwable cause = e.getCause();
            JOptionPane.showMessageDialog(dialog, e.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        treeSelectionModel.removeTreeSelectionListener(this);
        ((DefaultTreeModel) tree.getModel()).reload();
        treeSelectionModel.addTreeSelectionListener(this);
        return true;

    }

    /**
     * Returns the STRING length from lenTF, 0 for other types, or -1 after an error message.
     * Traces: blank, "0" or "abc" give -1, "40" gives 40, and "-5" gives -5, which the caller also
     * treats as an error.
     */
    private int getAttrStringLength(final IDfPrimitiveType selectedItem) {
        if (selectedItem.getName().equals(IDfPrimitiveType.STRING.getName())) {
            final JTextField lengthTF = (JTextField) formCreator.getComponent("lenTF");
            final String text = lengthTF.getText();
            try {
                if ((text == null) || (text.trim().length() == 0) || (Integer.parseInt(text) == 0)) {
                    JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " ", myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"),
                            JOptionPane.ERROR_MESSAGE);
                    return -1;
                }
            } catch (final NumberFormatException e) {
                JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_NUMBER_FORMAT_ERROR_MSG") + " " + text, myResources.getString("PDM_NUMBER_FORMAT_ERROR_LABEL"),
                        JOptionPane.ERROR_MESSAGE);
                return -1;
            }
            return Integer.parseInt(text);
        } else {
            return 0;
        }
    }

    /**
     * Fills the attribute card from the node; for an attribute in use, the name, display name,
     * description, type and the repeat and search flags are disabled.
     */
    private void updateAttributePanelFromTree(final AttributeNode attrNode) {
        final IDfStructuredDataTypeAttribute attr = attrNode.getSDTAttribute();
        final boolean inUse = attrNode.isInUse();

        attrNameTF.setText(SDTJTreeHelper.getAttrNameFromFullName(attr.getName()));
        attrDisNameTF.setText(attr.getDisplayName());
        attrDescTA.setText(attr.getDescription());
        final JComboBox typeCB = (JComboBox) formCreator.getComponent("typeCB");
        // setSelectedItem fires the combo's action event, so typeComboHandler switches to the
        // matching value card, and for DATE clears the time fields, before the default value is
        // filled in below.
        typeCB.setSelectedItem(attr.getType());

        attrNameTF.setEnabled(!inUse);
        attrDisNameTF.setEnabled(!inUse);
        attrDescTA.setEnabled(!inUse);
        typeCB.setEnabled(!inUse);

        final Object defaultValue = attr.getDefaultValue();
        if (defaultValue != null) {
            if (attr.getType().equals(IDfPrimitiveType.BOOLEAN)) {

                final JRadioButton trueRB = (JRadioButton) formCreator.getComponent("trueRB");
                final JRadioButton falseRB = (JRadioButton) formCreator.getComponent("falseRB");
                final Object value = attr.getDefaultValue();
                if ((value == null) || !(value instanceof Boolean)) {
                    trueRB.setSelected(false);
                } else {
                    trueRB.setSelected(((Boolean) value).booleanValue());
                    falseRB.setSelected(!((Boolean) value).booleanValue());
                }
            } else if (attr.getType().equals(IDfPrimitiveType.INT)) {
                valueTF.setText(((Integer) defaultValue).toString());
            } else if (attr.getType().equals(IDfPrimitiveType.FLOAT)) {
                // FLOAT defaults may be held as Float or Double; any other number class leaves the
                // value field unchanged.
                if (defaultValue instanceof Float) {
                    valueTF.setText("" + ((Float) defaultValue).floatValue());
                } else if (defaultValue instanceof Double) {
                    valueTF.setText("" + ((Double) defaultValue).doubleValue());
                }
            } else if (attr.getType().equals(IDfPrimitiveType.DATE)) {
                setTimeValue((Date) defaultValue);
            } else {
                valueTF.setText(defaultValue.toString());
            }
        } else {
            // With no default the value field is emptied; grouped radio buttons cannot be
            // unselected one by one, so for BOOLEAN the selection is cleared on their ButtonGroup.
            valueTF.setText("");
            if (attr.getType().equals(IDfPrimitiveType.BOOLEAN)) {
                ((DefaultButtonModel) ((JRadioButton) formCreator.getComponent("trueRB")).getModel()).getGroup().clearSelection();
            }
        }
        // The stored maximum length refills lenTF only for STRING; for other types the field keeps
        // its earlier text.
        if (attr.getType().equals(IDfPrimitiveType.STRING)) {
            ((JTextField) formCreator.getComponent("lenTF")).setText("" + attr.getMaxLength());
        }

        final JCheckBox repeatCB = (JCheckBox) formCreator.getComponent("repeatCB");
        repeatCB.setSelected(attr.isRepeating());
        final JCheckBox searchCB = (JCheckBox) formCreator.getComponent("searchCB");
        searchCB.setSelected(attr.isSearchable());
        ((JCheckBox) formCreator.getComponent("reportableCB")).setSelected(attr.isReportable());
        repeatCB.setEnabled(!inUse);
        searchCB.setEnabled(!inUse);

        // Reapplied because the enabling above could otherwise reopen fields for a user without
        // the create-type privilege.
        setReadOnly();
    }

    /**
     * Disables the editable panels and the OK button when the create-type privilege is missing;
     * with the privilege it changes nothing.
     */
    private void setReadOnly() {
        if (!hasPrivilege) {
            formCreator.setEnabled((JPanel) formCreator.getComponent("groupPanel"), hasPrivilege);
            formCreator.setEnabled((JPanel) formCreator.getComponent("firstConfigPanel"), hasPrivilege);
            formCreator.setEnabled((JPanel) formCreator.getComponent("attrPanel"), hasPrivilege);
            formCreator.setEnabled((JPanel) formCreator.getComponent("stringPanel"), hasPrivilege);
            formCreator.setEnabled((JPanel) formCreator.getComponent("dateTimePanel"), hasPrivilege);
            formCreator.setEnabled((JPanel) formCreator.getComponent("boolPanel"), hasPrivilege);
            final JButton OKBtn = (JButton) formCreator.getComponent("okButton");
            OKBtn.setEnabled(hasPrivilege);
        }
    }

    /**
     * Null clears the date text and locks the spinners; otherwise the date text and the spinners
     * take the date's hour, minute and second in the default time zone.
     */
    private void setTimeValue(final Date dValue) {
        if (dValue == null) {
            selectedDateTF.setText("");
            hh.setEnabled(false);
            mm.setEnabled(false);
            ss.setEnabled(false);
        } else {
            final String dateStr = LocaleFormatUtil.getLocalizedDateString(dValue);
            selectedDateTF.setText(dateStr);
            hh.setEnabled(true);
            mm.setEnabled(true);
            ss.setEnabled(true);
            hh.setValue(Integer.valueOf(dValue.getHours()));
            mm.setValue(Integer.valueOf(dValue.getMinutes()));
            ss.setValue(Integer.valueOf(dValue.getSeconds()));
        }
    }

    /**
     * Fills the type card from the SDT; a null or blank folder is shown as empty text.
     */
    private void updateSDTConfigPanelFromTree(final IDfStructuredDataType sdt) {

        String folder = sdt.getFolder();
        if ((folder == null) || (folder.trim().length() == 0)) {
            folder = "";
        }
        categoryTF.setText(folder);
        ((JTextField) formCreator.getComponent("nameTF")).setText(sdt.getName());
        ((JTextField) formCreator.getComponent("disNameTF")).setText(sdt.getDisplayName());
        ((JTextArea) formCreator.getComponent("descTA")).setText(sdt.getDescription());

    }

    /**
     * A null path, as on the first selection, writes nothing back. The updaters report their own
     * validation errors; their result is kept in panelUpdateOk for the caller.
     */
    private void updateTreeNodeFromPanel(final TreePath path) throws ParseException, NumberFormatException {
        // Reset first, so a node whose user object matches no updater below counts as a success.
        panelUpdateOk = true;
        if (path == null) {
            return;
        }

        final DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        final Object userObject = lastNode.getUserObject();

        if (userObject instanceof SDTNode) {
            final SDTNode sdtNode = (SDTNode) userObject;
            panelUpdateOk = updateSDTNodeFromPanel(sdtNode, (JPanel) formCreator.getComponent("firstConfigPanel"));
        } else if (userObject instanceof AttributeNode) {
            final AttributeNode attrNode = (AttributeNode) userObject;
            panelUpdateOk = updateAttributeNodeFromPanel(lastNode, attrNode, (JPanel) formCreator.getComponent("attrPanel"));
        } else if (userObject instanceof UIGroupNode) {
            final UIGroupNode groupNode = (UIGroupNode) userObject;
            panelUpdateOk = updateGroupNodeFromPanel(groupNode, (JPanel) formCreator.getComponent("groupPanel"), lastNode);

        }
    }

    /**
     * Renames the group after XML-name validation; treeDidChange repaints the tree with the new
     * label without reloading the model.
     */
    private boolean updateGroupNodeFromPanel(final UIGroupNode groupNode, final JPanel panel, final DefaultMutableTreeNode treeNode) {
        final String grpName = grpNameTF.getText();

        if (!EditorUtil.validateXMLName(grpName)) {
            JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_BAD_CHAR_IN_XML_GROUP_NAME_ERR_MSG"), myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
            return false;

        }
        groupNode.setGroupName(grpName);

        treeSelectionModel.removeTreeSelectionListener(this);

        tree.treeDidChange();
        tree.revalidate();
        treeSelectionModel.addTreeSelectionListener(this);
        return true;
    }

    /**
     * Turns the panel text into the stored default: blank gives null, FLOAT and INT are parsed
     * with locale rules, BOOLEAN compares the text case-insensitively with the DF_WF_TRUE resource
     * text, and any other type keeps the raw string. DATE ignores the text and rereads the date
     * controls.
     */
    private Object getValueObject(final String valueStr, final IDfPrimitiveType type) throws ParseException {

        if ((valueStr == null) || (valueStr.trim().length() == 0)) {
            return null;
        } else if (type.getName().equals(IDfPrimitiveType.FLOAT.getName())) {
            return LocaleFormatUtil.getdoubleValueFromString(valueStr.trim());
        } else if (type.getName().equals(IDfPrimitiveType.INT.getName())) {
            return LocaleFormatUtil.getintValueFromString(valueStr.trim());
        } else if (type.getName().equals(IDfPrimitiveType.BOOLEAN.getName())) {
            return DfWorkflowObject.getResourceBundle().getString("DF_WF_TRUE").equalsIgnoreCase(valueStr) ? Boolean.TRUE : Boolean.FALSE;
        } else if (type.getName().equals(IDfPrimitiveType.DATE.getName())) {

            return getDateValueFromUI();
        } else {
            return valueStr;
        }

    }

    /**
     * Shows the quoted part of a parser message that reports an invalid NCName; other messages
     * show nothing. Example: a message quoting 'my name' displays my name, and quoted text of 60
     * characters is cut to its first 49 plus " ....".
     */
    private void handleBadNCNameError(final String message) {
        if (message.indexOf("is not a valid NCName") > -1) {

            String display = message.substring(message.indexOf("'") + 1, message.lastIndexOf("'"));
            if (display.length() > 50) {
                display = display.substring(0, 49) + " ....";
            }
            JOptionPane.showMessageDialog(dialog, display + " " + myResources.getString("PDM_NOT_VALID_NCNAME_ERR_MSG"), myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Applies the same 50-character cut as handleBadNCNameError to the duplicate-name message; a
     * null or blank name shows nothing.
     */
    private void handleSDTExistError(final String sdtName) {
        if ((sdtName != null) && (sdtName.trim().length() > 0)) {
            String display = sdtName;
            if (display.length() > 50) {
                display = display.substring(0, 49) + " ....";
            }
            JOptionPane.showMessageDialog(dialog, display + " " + myResources.getString("PDM_SDT_NAME_EXISTS_ERR_MSG"), myResources.getString("PDM_ERROR_LABEL"),
                    JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * The date field cannot be typed into; its popup offers only Clear, enabled when the field has
     * text.
     */
    private void hookupDateTextFieldAction(final JTextField choosenTF) {
        choosenTF.setEditable(false);

        final AbstractAction clearAction = new AbstractAction(myResources.getString("PDM_CLEAR_TEXT_LABEL")) {
            public void actionPerformed(final ActionEvent ae) {
                resetTimeFields();
            }
        };
        final JPopupMenu popup = new JPopupMenu();
        final JMenuItem clearTFMI = new JMenuItem(clearAction);
        popup.add(clearTFMI);

        choosenTF.addMouseListener(new MouseAdapter() {
            // Popup triggers arrive on press on some platforms and on release on others, so both
            // events run the same check.
            @Override
            public void mousePressed(final MouseEvent e) { mouseReleased(e); }
            @Override
            public void mouseReleased(final MouseEvent e) {
                if (e.isPopupTrigger()) {
                    final Point point = e.getPoint();
                    final String textStr = choosenTF.getText();
                    if ((textStr == null) || (textStr.trim().length() == 0)) {
                        clearTFMI.setEnabled(false);
                    } else {
                        clearTFMI.setEnabled(true);
                    }
                    popup.show(choosenTF, point.x, point.y);
                }
            }
        });

    }

    /**
     * Empties the date and zeroes and locks the spinners, so getDateValueFromUI then returns null.
     */
    private void resetTimeFields() {
        ((JTextField) formCreator.getComponent("selectedDateTF")).setText("");
        hh.setValue(Integer.valueOf(0));
        mm.setValue(Integer.valueOf(0));
        ss.setValue(Integer.valueOf(0));
        hh.setEnabled(false);
        mm.setEnabled(false);
        ss.setEnabled(false);
    }

    /**
     * Caches the text components the panel updaters use and gives them all one shared focus
     * listener.
     */
    private void setAllTextComponentsFromFormDescFile() {
        this.nameTF = (JTextField) formCreator.getComponent("nameTF");
        displayNameTF = (JTextField) formCreator.getComponent("disNameTF");
        descTA = (JTextArea) formCreator.getComponent("descTA");

        grpNameTF = (JTextField) formCreator.getComponent("grpNameTF");

        attrNameTF = (JTextField) formCreator.getComponent("attrNameTF");
        attrDisNameTF = (JTextField) formCreator.getComponent("attrDisNameTF");
        attrDescTA = (JTextArea) formCreator.getComponent("attrDescTA");
        valueTF = (JTextField) formCreator.getComponent("valueTF");
        selectedDateTF = (JTextField) formCreator.getComponent("selectedDateTF");

        pdmEditorTextCompFocusListener = new PBTextComponentFocusListener();

        nameTF.addFocusListener(pdmEditorTextCompFocusListener);
        displayNameTF.addFocusListener(pdmEditorTextCompFocusListener);
        descTA.addFocusListener(pdmEditorTextCompFocusListener);

        grpNameTF.addFocusListener(pdmEditorTextCompFocusListener);

        attrNameTF.addFocusListener(pdmEditorTextCompFocusListener);
        attrDisNameTF.addFocusListener(pdmEditorTextCompFocusListener);
        attrDescTA.addFocusListener(pdmEditorTextCompFocusListener);
        valueTF.addFocusListener(pdmEditorTextCompFocusListener);
        selectedDateTF.addFocusListener(pdmEditorTextCompFocusListener);

        setTabTraversalInTextArea(descTA);
        setTabTraversalInTextArea(attrDescTA);

    }

    /**
     * A null key set makes the area inherit its container's traversal keys, so Tab moves focus
     * instead of inserting a tab character.
     */
    private void setTabTraversalInTextArea(final JTextArea ta) {
        ta.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        ta.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }

    /**
     * Blank date text gives null. Otherwise commitEdit pushes any typed spinner text into the
     * spinner values, throwing ParseException if it is invalid, and the parsed date is joined with
     * the hour, minute and second; text that does not parse as a date also gives null.
     */
    private Date getDateValueFromUI() throws ParseException {
        final String dateStr = selectedDateTF.getText();
        if ((dateStr == null) || (dateStr.trim().length() == 0)) {
            return null;
        } else {
            hh.commitEdit();
            mm.commitEdit();
            ss.commitEdit();
            final Date date = LocaleFormatUtil.getLocalizedDate(dateStr);
            if (date == null) {
                return null;
            }
            return LocaleFormatUtil.getLocalizedDateAndTime(dateStr, ((Integer) hh.getValue()).intValue(), ((Integer) mm.getValue()).intValue(), ((Integer) ss.getValue()).intValue());

        }

    }

    /**
     * Reads the default from whichever value card is showing: the chosen radio's label, the date's
     * toString, or the value field. With no radio chosen the result is an empty string.
     */
    private String getDefaultValueStringFromValuePanels() throws ParseException {

        final JPanel boolCard = (JPanel) formCreator.getComponent("boolPanel");
        final JPanel dateTimeCard = (JPanel) formCreator.getComponent("dateTimePanel");

        if (boolCard.isVisible()) {
            final JRadioButton trueRB = (JRadioButton) formCreator.getComponent("trueRB");
            final JRadioButton falseRB = (JRadioButton) formCreator.getComponent("falseRB");
            return trueRB.isSelected() ? trueRB.getText() : (falseRB.isSelected() ? falseRB.getText() : "");
        } else if (dateTimeCard.isVisible()) {
            final Date date = getDateValueFromUI();
            if (date != null) {
                return date.toString();
            } else {
                return "";
            }
        } else {
            return valueTF.getText();
        }

    }

    /**
     * Reacts only to events from complexCB; the mode radio decides whether the chosen name is
     * looked up among complex types or elements.
     */
    public void actionPerformed(final ActionEvent e) {

        final JComboBox cb = (JComboBox) formCreator.getComponent("complexCB");
        // Get the source of the component, which is our combo
        // box.
        if (e.getSource() != cb) {
            return;
        }
        final String entry = (String) cb.getSelectedItem();

        if (complexTypeRB.isSelected()) {
            complexTypeAction(entry);
        } else {
            elementTypeAction(entry);
        }

    }

    /**
     * Builds a type from the chosen element, using the element name as both name and display name,
     * in the category from categoryTF. An unknown name, such as the placeholder, empties the tree;
     * a factory failure shows the error and keeps the old tree.
     */
    private void elementTypeAction(final String elementName) {
        ElementDecl e = findInElementList(elementName);
        IDfStructuredDataType sdt = null;
        if (e != null) {
            final DfStructuredDataTypeFactory sdtfactory = DfStructuredDataTypeFactory.getInstance();

            try {
                sdt = sdtfactory.createStructuredDataType(e, e.getName(), e.getName());

                String folder = categoryTF.getText();
                if ((folder == null) || (folder.trim().length() == 0)) {
                    folder = "";
                }
                sdt.setFolder(folder);
            } catch (final Throwable e1) {
                e1.printStackTrace();
                final Throwable cause = e1.getCause();
                JOptionPane.showMessageDialog(dialog, e1.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            setupSDTTree(sdt);
        } else {
            tree.setModel(null);
            tree.revalidate();
        }
    }

    /**
     * Same flow as elementTypeAction, using the complex-type overload of the factory.
     */
    private void complexTypeAction(final String complexTypeName) {
        ComplexType e = findInCTList(complexTypeName);
        IDfStructuredDataType sdt = null;
        if (e != null) {
            final DfStructuredDataTypeFactory sdtfactory = DfStructuredDataTypeFactory.getInstance();
            try {
                sdt = sdtfactory.createStructuredDataType(e, e.getName(), e.getName(), "");

                String folder = categoryTF.getText();
                if ((folder == null) || (folder.trim().length() == 0)) {
                    folder = "";
                }
                sdt.setFolder(folder);

            } catch (final Throwable e1) {
                e1.printStackTrace();
                final Throwable cause = e1.getCause();
                JOptionPane.showMessageDialog(dialog, e1.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            setupSDTTree(sdt);
        } else {
            tree.setModel(null);
            tree.revalidate();
        }
    }

    /**
     * Builds a fresh tree for the type and puts it in the scroll pane; adding to the viewport
     * replaces its current view. A new single-selection model gets this handler, and selecting row
     * 0 fires valueChanged with no old path, which shows the root's card.
     */
    private void setupSDTTree(final IDfStructuredDataType sdt) {

        tree = SDTJTreeHelper.createJTreeFromSDT(sdt);
        tree.setCellRenderer(new SDTTreeCellRenderer());

        ((DefaultTreeModel) tree.getModel()).reload();

        tree.treeDidChange();
        tree.revalidate();

        tree.setShowsRootHandles(true);

        scrollPanel = (JScrollPane) formCreator.getComponent("sdtTreeSP");
        scrollPanel.getViewport().add(tree);

        treeSelectionModel = new DefaultTreeSelectionModel();

        // one selection at a time
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSelectionModel.addTreeSelectionListener(this);
        tree.setSelectionModel(treeSelectionModel);
        scrollPanel.revalidate();

        tree.setSelectionRow(0);
    }

    /**
     * The caller owns the returned stream; getSchemaFromInputStream closes it after parsing.
     */
    private InputStream getInputStreamFromFile(final String source) throws FileNotFoundException {
        InputStream is = null;

        is = new FileInputStream(source);
        return is;

    }

    /**
     * Picks the stream by source: text starting with http: or file: is opened as a URL and drops
     * any repository id; otherwise a local path is opened as a file, or the stored repository id
     * is read. Before any browse the stream stays null, and the resulting error is only printed.
     */
    private void populateComplexTypeComboBox(final String source) {
        InputStream is = null;

        if (isStartwithHTTPorFile(source)) {
            is = fetchFromURL(source);
            chosenFileId = null;
        } else {
            try {
                if (chosenFrom == chosenFromLocalFS) {
                    is = getInputStreamFromFile(source);
                } else if (chosenFrom == chosenFromRepo) {
                    is = getInputStreamById(chosenFileId);
                }
            } catch (final FileNotFoundException e) {

                e.printStackTrace();
            }
        }
        try {
            doPopulateCBFromInputStream(is);
        } catch (final Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A null stream throws with a resource message. Load errors are shown to the user and give
     * null; the stream is closed in finally either way.
     */
    private Schema getSchemaFromInputStream(final InputStream is) throws Exception {
        if (is == null) {
            throw new Exception(myResources.getString("PDM_INPUT_STREAM_NULL"));
        }
        Schema schema = null;

        try {
            schema = SchemaUtils.loadSchema(is);
            return schema;
        } catch (final IOException e) {
            e.printStackTrace();
            final Throwable cause = e.getCause();
            JOptionPane.showMessageDialog(dialog, e.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (final Throwable e1) {
            e1.printStackTrace();
            final Throwable cause = e1.getCause();
            JOptionPane.showMessageDialog(dialog, e1.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            try {
                is.close();
            } catch (final IOException e2) {
                e2.printStackTrace();
            }
        }

    }

    /**
     * Element mode fills the combo through populateElementList; complex mode lists the select-one
     * entry and then each complex type name, rebuilding ctlist in the same order. The detail cards
     * and tree are cleared at the end, since the old type no longer matches the new list.
     */
    private void doPopulateCBFromInputStream(final InputStream is) throws Exception {
        Enumeration enumeration = null;
        final Schema schema = getSchemaFromInputStream(is);
        if (schema == null) {
            return;
        }
        enumeration = Collections.enumeration(schema.getComplexTypes());

        if (!complexTypeRB.isSelected()) {
            populateElementList(schema);
        } else {
            ctlist = new ArrayList();

            final JComboBox cb = (JComboBox) formCreator.getComponent("complexCB");

            cb.addActionListener(this);

            final Vector vector = new Vector();
            vector.add(myResources.getString("PDM_SELECT_ONE"));
            if (enumeration == null) {
                cb.setModel(new DefaultComboBoxModel(vector));
                return;
            }
            // This listener is detached while the model is replaced and attached again once the
            // new entries are in place.
            cb.removeActionListener(this);
            while (enumeration.hasMoreElements()) {
                final ComplexType ct = (ComplexType) enumeration.nextElement();
                vector.add(ct.getName());
                ctlist.add(ct);
            }

            cb.setModel(new DefaultComboBoxModel(vector));
            cb.addActionListener(this);
        }

        resetTree();

    }

    /**
     * Recursively blanks text fields and areas and unchecks checkboxes. Those tests come before
     * the Container test because every Swing component is a Container; in the reverse order the
     * fields would be recursed into instead of cleared.
     */
    private void resetContainerFields(final Container container) {
        final Component[] components = container.getComponents();
        if ((components == null) || (components.length == 0)) {
            return;
        }
        for (int i = 0; i < components.length; i++) {
            final Component cp = components[i];
            if (cp instanceof JTextField) {
                ((JTextField) cp).setText("");
            } else if (cp instanceof JTextArea) {
                ((JTextArea) cp).setText("");
            } else if (cp instanceof JCheckBox) {
                ((JCheckBox) cp).setSelected(false);
            } else if (cp instanceof Container) {
                resetContainerFields((Container) cp);
            }
        }
    }

    /**
     * Clears the detail cards and empties the current tree so no stale type stays visible after a
     * new schema is read.
     */
    private void resetTree() {
        resetContainerFields((JPanel) formCreator.getComponent("GrpAttrCards"));
        // Clears the tree only after setupSDTTree has built one and while it still has a model;
        // scrollPanel is set only there.
        if ((tree != null) && (scrollPanel != null) && (tree.getModel() != null)) {
            treeSelectionModel.removeTreeSelectionListener(this);
            ((DefaultTreeModel) tree.getModel()).setRoot(null);
            ((DefaultTreeModel) tree.getModel()).reload();
            tree.revalidate();
            treeSelectionModel.addTreeSelectionListener(this);
        }
    }

    /**
     * Lists only element declarations whose type is a ComplexType, so an element of a simple type
     * is skipped; elemList and the combo keep the same order after the select-one entry.
     */
    private void populateElementList(final Schema schema) {

        final Enumeration enumeration = Collections.enumeration(schema.getElementDecls());
        elemList = new ArrayList();
        final Vector vector = new Vector();
        vector.add(myResources.getString("PDM_SELECT_ONE"));
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                final ElementDecl ed = (ElementDecl) enumeration.nextElement();
                if (!(ed.getType() instanceof ComplexType)) {
                    continue;
                }
                elemList.add(ed);
                vector.add(ed.getName());

            }
        }

        final JComboBox cb = (JComboBox) formCreator.getComponent("complexCB");

        cb.addActionListener(this);

        if (enumeration == null) {

            cb.setModel(new DefaultComboBoxModel(vector));
            return;
        }
        cb.removeActionListener(this);

        cb.setModel(new DefaultComboBoxModel(vector));
        cb.addActionListener(this);

    }

    /**
     * Needs the editor and the built dialog. On approval it records the repository source and
     * object id, shows the folder path and name, and parses the object's content at once; any
     * failure is shown with the object's name.
     */
    private void browseRepoHandler() {
        if ((wfEditor == null) || (dialog == null)) {
            JOptionPane.showMessageDialog(dialog, "Proper Frame or Editor Not passed.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (m_docbaseExplorer == null) {
            m_docbaseExplorer = new DocbaseExplorer();
            m_docbaseExplorer.setInvokePath("/System/Workflow/Structured Data Type");

            final ContentTypeFilterOptions cfOptions = new ContentTypeFilterOptions();
            cfOptions.addContentTypeItem(ContentTypeConstants.XML_AND_XSD);
            cfOptions.setUserEditable(true);
            m_docbaseExplorer.setContentTypeFilterOptions(cfOptions);
            m_docbaseExplorer.setDialogTitle(myResources.getString("PDM_SELECT_DATA_TYPE_TITLE"));
        }
        // Anything but APPROVE_OPTION, such as a cancel, leaves the current schema as it is.
        if (m_docbaseExplorer.invoke(mainFrame, null) == DocbaseExplorer.APPROVE_OPTION) {
            this.chosenFrom = chosenFromRepo;
            final String fName = m_docbaseExplorer.getSelectedObjectName();
            final String folderPath = m_docbaseExplorer.getSelectedObjectPath();

            final String oid = m_docbaseExplorer.getSelectedObjectId();
            this.chosenFileId = oid;

            if ((fName != null) && (fName.trim().length() > 0)) {
                final JTextField schemaNameTF = (JTextField) formCreator.getComponent("schemaNameTF");

                schemaNameTF.setText(folderPath + "/" + fName);

                final InputStream is = getInputStreamById(oid);
                try {
                    doPopulateCBFromInputStream(is);
                } catch (final Throwable e) {

                    JOptionPane.showMessageDialog(dialog, myResources.getString("PDM_INVALID_INPUT_STREAM_ERR_MSG") + fName, myResources.getString("PDM_ERROR_LABEL"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

    }

    /**
     * Any failure while reading the content gives null, which later surfaces as the null-stream
     * error.
     */
    private InputStream handleDocbaseObject(final String id) {
        final ResourceUtil resUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
        InputStream is = null;
        try {
            is = resUtil.getSchemaFileAsInputStream(id);
            return is;
        } catch (final Throwable e) {
            return null;
        }

    }

    /**
     * Case-sensitive prefix test: "file:/data/a.xsd" is read as a URL, while a plain file path is
     * not.
     */
    boolean isStartwithHTTPorFile(final String uri) {
        if (!uri.startsWith("http:") && !uri.startsWith("file:")) {
            return false;
        }
        return true;
    }

    /**
     * Malformed URLs and read failures are shown to the user and give null.
     */
    private InputStream fetchFromURL(final String url) {
        InputStream is = null;
        try {
            final URL urlConnection = new URL(url);
            is = urlConnection.openStream();

        } catch (final MalformedURLException e) {
            DfWorkflowMessageDialog.showMessage(mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_MALFORMEDURL_MSG", "DF_WF_MALFORMEDURL_TITLE",
                    0, null, null, null);

            return null;
        } catch (final IOException e) {
            DfWorkflowMessageDialog.showMessage(mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_IOEXCEPTION_MSG", "DF_WF_IOEXCEPTION_TITLE", 0, url,
                    e.getMessage(), null);
            return null;
        }
        return is;
    }

    /**
     * A null or blank id gives null without asking the repository.
     */
    public InputStream getInputStreamById(final String id) {
        if ((id == null) || (id.trim().length() == 0)) {
            return null;
        } else {

            return handleDocbaseObject(id);
        }

    }

    /**
     * Saves the edited type. The current panel is written back first, then the type is rebuilt
     * from the whole tree, and a same-named type in the repository is deleted after confirmation
     * before the new one is created. Declining or any error keeps the dialog open; only success
     * sets okeyed and closes it.
     */
    private void okButtonHandler() {
        IDfStructuredDataTypeDAOEx dao = null;
        try {
            dao = DfStructuredDataTypeDAOImplEx.getInstance();
        } catch (final Throwable e1) {
            e1.printStackTrace();
        }

        final double start = System.currentTimeMillis();
        String sdtName = "";
        try {
            final TreePath path = tree.getSelectionPath();
            // Without a selection there is no type to save, so the dialog simply closes.
            if (path == null) {
                dialog.setVisible(false);
                dialog.dispose();
                return;
            }
            updateTreeNodeFromPanel(path);
            // The updater has already reported the problem; the dialog stays open for correction.
            if (!panelUpdateOk) {
                return;
            }

            final TreeModel model = tree.getModel();
            final DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
            final Object obj = root.getUserObject();

            final IDfSession session = sessionMgr.getSession(docbaseName);
            if (obj instanceof SDTNode) {
                final SDTNode sdtNode = (SDTNode) obj;
                sdtName = sdtNode.getSDT().getName();
                // Built before any deletion, from the tree as it stands after the write-back
                // above.
                final IDfStructuredDataType newSdt = SDTJTreeHelper.createSDTFromJTree(tree);
                IDfStructuredDataType duplicatedSDT = null;
                // A lookup that throws is treated as the type not existing in the repository.
                try {
                    duplicatedSDT = dao.lookupStructuredDataType(session, sdtName);
                } catch (final Throwable e) {
                    duplicatedSDT = null;
                    Trace.traceMsg("ImportSchemaHandler: " + sdtName + " does not exist in the repository.");
                }
                if (duplicatedSDT != null) {
                    final int result = JOptionPane.showConfirmDialog(dialog, sdtName + " " + myResources.getString("PDM_TYPE_ALREADY_EXIST_MSG"),
                            myResources.getString("PDM_CONFIRM_UPDATE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (result == JOptionPane.YES_OPTION) {
                        dao.deleteStructuredDataType(session, sdtName);

                        IDfStructuredDataType sdt = null;
                        try {
                            // This second lookup only traces whether the delete took effect; it
                            // does not change the flow.
                            sdt = dao.lookupStructuredDataType(session, sdtName);
                        } catch (final Throwable e) {
                            Trace.traceMsg("ImportSchemaHandler: " + sdtName + " deleted successfully and dose not exist in the repository.");
                            sdt = null;
                        }
                        if (sdt != null) {
                            Trace.traceMsg("ImportSchemaHandler: " + sdtName + " NOT DELETED");
                        }
                    } else {
                        // Declining returns with the dialog open and the existing type untouched.
                        return;
                    }
                }

                final IDfStructuredDataType sdt = newSdt;
                try {
                    dao.createNewStructuredDataType(sessionMgr.getSession(docbaseName), sdt);
                } catch (final Throwable e) {
                    // Put back the type removed above so a failed import keeps it.
                    if (duplicatedSDT != null) {
                        dao.createNewStructuredDataType(session, duplicatedSDT);
                    }
                    throw e;
                }
                okeyed = true;
                final double end = System.currentTimeMillis();
                Trace.traceMsg("ImportSchemaHandler: Import New StructuredDataType for " + sdtNode + " took: " + (end - start) + " msec.");
                PBLogger.debug(ImportSchemaHandler.class, "okActionPerformed: Import New StructuredDataType sdt Name: {0} in docbase: {1}",
                        new String[] { sdt.getName(), sdt.getDisplayName(), sdt.getFolder(), sdt.getSchema() }, null);

            }

        } catch (final Throwable e) {
            PBLogger.error(ImportSchemaHandler.class,
                    "okActionPerformed: Import New StructuredDataType sdt Name: {0} display name: {1}, folder: {2} schema: {3}",
                    new String[] { sdtName, docbaseName }, e);

            final Throwable cause = e.getCause();
            JOptionPane.showMessageDialog(dialog, e.getMessage() + "\nCause: " + ((cause != null) ? cause.getMessage() : " Unknown!"), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        dialog.setVisible(false);
        dialog.dispose();

    }

    private String handleFileChooser() {

        String filename = null;
        String pathname = null;

        if (this.m_fileDialog == null) {
            this.m_fileDialog = new JFileChooser();
            m_fileDialog.setMultiSelectionEnabled(false);
            // Only .xsd files and directories are shown by default.
            m_fileDialog.setFileFilter(new XSDfilter());
            pathname = System.getProperty("user.dir");
            final String separator = System.getProperty("file.separator");

        }

        // Only the first call sets the start directory; later calls keep the chooser where the
        // user left it.
        if (pathname != null) {
            m_fileDialog.setCurrentDirectory(new File(pathname));
        }
        m_fileDialog.setDialogTitle(myResources.getString("PDM_SELECT_SCHEMA_FILE_LABEL"));
        final int response = m_fileDialog.showOpenDialog(this.mainFrame);
        if (response != JFileChooser.APPROVE_OPTION) {
            return null;
        } else {

            // Marks the source as local and drops any repository id before the selected file is
            // read.
            this.chosenFrom = chosenFromLocalFS;
            chosenFileId = null;

            final File selectFile = m_fileDialog.getSelectedFile();
            if (selectFile == null) {
                return null;
            }
            filename = selectFile.getName();
            pathname = selectFile.getParent();
            final String separator = System.getProperty("file.separator");
            if (!pathname.endsWith(separator)) {
                pathname = pathname + separator;
            }
            return selectFile.getAbsolutePath();
        }
    }

    /**
     * True only after the type was stored; read it once the constructor has returned.
     */
    public boolean isOK() {
        return okeyed;
    }

    /**
     * Accepts directories, so the user can move through folders, and files whose name ends in .xsd
     * in any letter case, such as Order.XSD.
     */
    class XSDfilter extends FileFilter {

        @Override
        public boolean accept(final File file) {
            final String filename = file.getName();
            return file.isDirectory() || filename.toLowerCase().endsWith(".xsd");
        }

        @Override
        public String getDescription() {

            return "*.xsd";
        }
    }

}
