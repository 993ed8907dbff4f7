/*
 * A modal dialog for picking a workflow template from the docbase: it lists cabinets at the top
 * level and, inside a folder, a go-up entry, the sub-folders and then the templates. Double-click,
 * Enter or the Open button either descends into a folder or, on a template, closes the dialog with
 * a result. invoke shows the dialog and returns true only when a template was picked; the caller
 * then reads getTemplateId, getTemplateName, getTemplateVersion and the checkbox getters. The
 * list, the folder count, the depth counter and four index-aligned template vectors are shared
 * state, rebuilt together whenever the shown folder changes.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DfOpenWorkflowDialog extends BaseDialog implements ActionListener, ListSelectionListener, CaretListener,
        ItemListener {
    /**
     * Loaded once, in the static block below; GO_UP is the text of the list entry at index 0 that
     * leads to the parent folder, and drillDown and updateLocationField compare the selected value
     * against it.
     */
    static String GO_UP = null;
    static String ALL_VERSIONS_TEMPLATE = null;
    static String CHECKEDOUT_BY_TEMPLATE = null;
    static String DESCRIPTION_TEMPLATE = null;
    ImageIcon m_cabinetImage = null;
    ImageIcon m_folderImage = null;
    ImageIcon m_upFolderImage = null;
    ImageIcon m_wfTemplateImage = null;
    ImageIcon m_wfTemplateSelfLockedImage = null;
    ImageIcon m_wfTemplateOtherLockedImage = null;
    /**
     * Sorted cabinet names for the top level; at level 0 this same Vector is shown directly in the
     * list, so it must not gain the go-up entry.
     */
    private Vector m_cabinetNames;
    /**
     * The list model: at level 0 the cabinets; deeper, GO_UP at index 0, then m_numOfFolders
     * folders, then the templates in the order of m_currentWFTemplates.
     */
    private Vector m_currentListElements;
    private Vector m_currentWFTemplates;
    /**
     * The template ID, version, lock-owner and description vectors share their indices with
     * m_currentWFTemplates, so template i's data sits at position i in each.
     */
    private Vector m_currentTemplateID;
    private Vector m_currentTemplateVersions;
    private Vector m_currentTemplateLockOwners;
    private Vector m_currentTemplateDescriptions;
    /**
     * Folder depth below the cabinet list: 0 shows cabinets, 1 is inside a cabinet, and so on;
     * list index rules depend on whether this is zero.
     */
    int m_level;
    JButton m_okBtn;
    JButton m_cancelBtn;
    JList m_cabFolderList;
    JTextField m_pathTextF;
    JComboBox m_versionCombo;
    JTextArea m_descriptionLabel;
    JCheckBox m_checkoutCheckBox;
    JCheckBox m_viewOnlyCheckBox;
    DfWorkflowEditor m_editor;
    private JFrame m_frame;
    /**
     * Tracked by the list's focus listener so actionPerformed can ignore the default-button press
     * that Enter in the list also produces.
     */
    boolean m_listHasFocus = false;
    /**
     * The dialog result returned by invoke: set true only by endDialog after a template is chosen,
     * false on cancel or close.
     */
    boolean m_state = false;
    String m_currentPath = "";
    /**
     * Number of folder or cabinet entries in the list, not counting GO_UP; template list index
     * minus this minus one gives the template index.
     */
    int m_numOfFolders = 0;
    /**
     * Index into the template vectors of the chosen template, or -1 until handleSelection picks
     * one; invoke resets it each time.
     */
    int m_selectedTemplateIndex = -1;
    private boolean hideCheckOutView = false;

    static {
        if (GO_UP == null) {
            GO_UP = DfWorkflowEditor.getResourceString("DF_WF_GO_UP_FOLDER");
            ALL_VERSIONS_TEMPLATE = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_NAME_VERSION_TEMPLATE");
            CHECKEDOUT_BY_TEMPLATE = DfWorkflowEditor.getResourceString("DF_WF_CHECKOUT_BY_LABEL");
            DESCRIPTION_TEMPLATE = DfWorkflowEditor.getResourceString("DF_WF_DESCRIPTION_FIELD");
        }
    }

    /**
     * The dialog starts at level 0 with no lists; the lists are loaded by invoke rather than here.
     * After packing, the height grows by the visible row count (8 pixels with the value set in
     * build).
     */
    public DfOpenWorkflowDialog(JFrame frame, DfWorkflowEditor editor, boolean hideCheckOutView) {
        super(frame, DfWorkflowEditor.getResourceString("DF_WF_OPEN_WORKFLOW_TEMPLATE_LABEL"), true);
        this.m_editor = editor;
        this.m_frame = frame;
        this.m_cabinetNames = null;
        this.m_currentListElements = null;
        this.m_currentWFTemplates = null;

        this.hideCheckOutView = hideCheckOutView;

        this.m_level = 0;
        build();
        pack();
        Dimension size = getSize();
        size.height += this.m_cabFolderList.getVisibleRowCount();
        setSize(size);
        DfWorkflowEditor.centerDialogBox(frame, this);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public DfOpenWorkflowDialog(JFrame frame, DfWorkflowEditor editor, String title, boolean hideCheckOutView) {
        this(frame, editor, hideCheckOutView);
        setTitle(title);
    }

    /**
     * The button row uses a one-by-four grid whose first cell is an empty panel, so the Open and
     * Cancel buttons sit to the right with equal widths. When hideCheckOutView is true the two
     * checkboxes are created and laid out but not added, so they can never be selected and their
     * getters return false.
     */
    protected void build() {
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 5, 5, 5));
        getContentPane().add("Center", panel);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayout(1, 4, 10, 0));
        panel2.setBorder(new EmptyBorder(10, 0, 0, 0));
        this.m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OPEN_LABEL"));
        this.m_okBtn.addActionListener(this);
        this.m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        this.m_cancelBtn.addActionListener(this);
        panel2.add(new JPanel());
        panel2.add(this.m_okBtn);
        panel2.add(this.m_cancelBtn);
        panel.add("South", panel2);
        JPanel panel3 = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        panel3.setLayout(layout);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"), JLabel.LEFT);
        layout.setConstraints(label, c);
        panel3.add(label);
        this.m_pathTextF = new JTextField();
        this.m_pathTextF.setEditable(false);
        c.insets.left = 5;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.m_pathTextF, c);
        panel3.add(this.m_pathTextF);
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_VIEW_LABEL"), JLabel.LEFT);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(label, c);
        panel3.add(label);
        this.m_versionCombo = new JComboBox();
        this.m_versionCombo.addItem(DfWorkflowEditor.getResourceString("DF_WF_SHOW_CURRENT_VERSIONS_LABEL"));
        this.m_versionCombo.addItem(DfWorkflowEditor.getResourceString("DF_WF_SHOW_ALL_VERSIONS_LABEL"));
        this.m_versionCombo.addItemListener(this);
        c.insets.left = 5;
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(this.m_versionCombo, c);
        panel3.add(this.m_versionCombo);
        panel.add("North", panel3);
        JPanel panel4 = new JPanel(new BorderLayout());
        panel4.setBorder(new EmptyBorder(20, 0, 0, 0));
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECT_WORKFLOW_TEMPLATE_LABEL"), JLabel.LEFT);
        label.setBorder(new EmptyBorder(0, 0, 5, 0));
        panel4.add("North", label);
        GridBagLayout layout2 = new GridBagLayout();
        GridBagConstraints c2 = new GridBagConstraints();
        JPanel panel5 = new JPanel(layout2);
        c2.insets = new Insets(0, 0, 0, 0);
        c2.gridx = 0;
        c2.gridy = 0;
        c2.gridwidth = 1;
        c2.gridheight = 2;
        c2.weightx = 1.0D;
        c2.weighty = 1.0D;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.anchor = GridBagConstraints.WEST;
        // A read-only, line-wrapped text area painted in the dialog background so it reads like a
        // label while still wrapping long descriptions.
        this.m_descriptionLabel = new JTextArea(DESCRIPTION_TEMPLATE, 2, 1);
        this.m_descriptionLabel.setLineWrap(true);
        this.m_descriptionLabel.setEditable(false);
        this.m_descriptionLabel.setBackground(getBackground());
        JScrollPane scrollPane = new JScrollPane(this.m_descriptionLabel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        layout2.setConstraints(scrollPane, c2);
        panel5.add(scrollPane);
        this.m_checkoutCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_CHECKOUT_PROCESS_ON_OPEN_LABEL"));
        // Both checkboxes stay disabled until a template row is selected; enableCheckoutControl
        // and enableViewOnlyControl then decide per template.
        this.m_checkoutCheckBox.setEnabled(false);
        c2.gridy = 2;
        c2.gridheight = 1;
        layout2.setConstraints(this.m_checkoutCheckBox, c2);
        if (!this.hideCheckOutView) {
            panel5.add(this.m_checkoutCheckBox);
        }
        this.m_viewOnlyCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_VIEW_ONLY_LABEL"));
        this.m_viewOnlyCheckBox.setEnabled(false);
        c2.gridy = 3;
        layout2.setConstraints(this.m_viewOnlyCheckBox, c2);
        if (!this.hideCheckOutView) {
            panel5.add(this.m_viewOnlyCheckBox);
        }
        panel4.add("South", panel5);
        // The tooltip shows who holds the lock on the template under the mouse, and nothing for
        // cabinets, folders or unlocked templates. m_wfTemplateImage is non-null once the cell
        // renderer has been built, which happens just below.
        this.m_cabFolderList = new JList() {
            public String getToolTipText(MouseEvent event) {
                String retValue = null;
                int index = locationToIndex(event.getPoint());

                if (index >= 0) {
                    if (m_wfTemplateImage != null) {
                        if (index > m_numOfFolders) {
                            int templateIndex = getIndexToTemplate(index);
                            String checkedOutUser = getTemplateLockOwner(templateIndex);

                            if ((checkedOutUser != null) && (checkedOutUser.length() > 0)) {
                                retValue = EditorUtil.substStringParams(CHECKEDOUT_BY_TEMPLATE, checkedOutUser, null,
                                        null);
                            }
                        }
                    }
                }
                return retValue;
            }
        };
        this.m_cabFolderList.setVisibleRowCount(8);
        this.m_cabFolderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.m_cabFolderList.setCellRenderer(new DfOpenWorkflowDialog.FolderCellRenderer());
        // Setting an empty tooltip registers the list with the tooltip manager, so the overriding
        // getToolTipText above is asked for each mouse position.
        this.m_cabFolderList.setToolTipText("");
        this.m_cabFolderList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Enter first tries to take the selection as a template; only if it is not a
                // template does it open the selected folder.
                if ((e.getKeyCode() == KeyEvent.VK_ENTER) && !handleSelection())
                    drillDown(m_cabFolderList.getSelectedIndex());
            }
        });
        MouseAdapter mouseAdapter = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click takes the row under the mouse for the index, but drillDown reads
                // the name from the list selection, which the first click of the pair has already
                // set.
                if (e.getClickCount() == 2) {
                    int index = m_cabFolderList.locationToIndex(e.getPoint());
                    if (!handleSelection())
                        drillDown(index);
                }
            }
        };
        this.m_cabFolderList.addMouseListener(mouseAdapter);
        FocusAdapter focusAdapter = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                m_listHasFocus = true;
            }

            public void focusLost(FocusEvent e) {
                m_listHasFocus = false;
            }
        };
        this.m_cabFolderList.addFocusListener(focusAdapter);
        this.m_cabFolderList.addListSelectionListener(this);
        panel4.add("Center", new JScrollPane(this.m_cabFolderList));
        panel.add("Center", panel4);
        getRootPane().setDefaultButton(this.m_okBtn);
    }

    public void caretUpdate(CaretEvent e) {
    }

    /**
     * The only path that reports success: invoke's modal show() returns after this, and invoke
     * then returns the true m_state.
     */
    private void endDialog() {
        this.m_state = true;
        setVisible(false);
        dispose();
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == this.m_okBtn) {
            // Enter in the list fires this default button as well as the list's key handler, so
            // when the list has focus the key handler alone acts, and the selection is not
            // processed twice.
            if (this.m_listHasFocus)
                return;
            if (!handleSelection()) {
                drillDown(this.m_cabFolderList.getSelectedIndex());
            }
        } else if (ae.getSource() == this.m_cancelBtn) {
            this.m_state = false;
            setVisible(false);
            dispose();
        }
    }

    /**
     * Only ItemEvent.SELECTED counts, so switching the version view reloads the current folder once
     * rather than also for the deselected entry.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource().equals(this.m_versionCombo)) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                refreshWFTemplates(this.m_currentPath);
            }
        }
    }

    /**
     * Intermediate events while the user drags the selection are skipped; the path field and
     * bottom controls update once for the final row.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
            updateLocationField();
    }

    /**
     * A null or empty path lists the cabinets; any other path lists the folders directly inside
     * it. On a server error a message dialog is shown and the vector is returned with whatever it
     * holds. m_numOfFolders is always set from the returned vector's size.
     */
    protected Vector getFolders(String path) {
        Vector folders = new Vector();
        Vector folderIds = new Vector();
        DocbaseUtil dbUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        try {
            if ((path == null) || (path.length() == 0)) {
                dbUtil.queryCabinets(folders, folderIds);
            } else
                dbUtil.queryFoldersInFolder(path, folders, folderIds);
        } catch (EditorException ex1) {
            DfWorkflowMessageDialog.showServerError(this.m_frame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_SAVEAS_GETFOLDERS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
                    ex1);

            this.m_numOfFolders = 0;
        }
        this.m_numOfFolders = folders.size();
        return folders;
    }

    private boolean isShowAllVersions() {
        return this.m_versionCombo.getSelectedIndex() == 1;
    }

    /**
     * Each call replaces all four per-template vectors with new ones filled alongside the names.
     * Only the all-versions query fills the versions vector, so in the current-versions view
     * getTemplateVersion returns null for every index.
     */
    protected Vector getWFTemplates(String path) {
        Vector templates = new Vector();
        this.m_currentTemplateID = new Vector();
        this.m_currentTemplateVersions = new Vector();
        this.m_currentTemplateLockOwners = new Vector();
        this.m_currentTemplateDescriptions = new Vector();
        DocbaseUtil dbUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        try {
            if (isShowAllVersions())
                dbUtil.queryAllVersionProcessesInFolder(path, templates, this.m_currentTemplateID,
                        this.m_currentTemplateVersions, this.m_currentTemplateLockOwners,
                        this.m_currentTemplateDescriptions);
            else {
                dbUtil.queryProcessesInFolder(path, templates, this.m_currentTemplateID, this.m_currentTemplateLockOwners,
                        this.m_currentTemplateDescriptions);
            }
        } catch (EditorException ex1) {
            DfWorkflowMessageDialog.showServerError(this.m_frame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_SAVEAS_GETFOLDERS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
                    ex1);
        }

        return templates;
    }

    public String getPathText() {
        return this.m_pathTextF.getText();
    }

    /**
     * With enableValidation true, or when cabinets come back null, the dialog restarts at the
     * cabinet list; otherwise it reopens the folder last shown. The user's default folder has its
     * first character dropped, is added to the cabinet list if absent, and is preselected. show()
     * blocks because the dialog is modal, so the return value reflects how the user closed it.
     */
    public boolean invoke(boolean enableValidation) {
        this.m_selectedTemplateIndex = -1;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.m_editor.startWaitCursor();
        this.m_cabinetNames = getFolders(null);
        this.m_cabinetNames = EditorUtil.sortStringUtil(this.m_cabinetNames, false);
        if ((this.m_cabinetNames == null) || enableValidation) {
            this.m_pathTextF.setText("");
            this.m_level = 0;
            Object selection = null;
            String userDefaultFolder = EditorClassFactory.getUserGroupInfoMgr().getUserDefaultFolder();
            if ((userDefaultFolder != null) && (userDefaultFolder.length() > 0)) {
                userDefaultFolder = userDefaultFolder.substring(1);
                if (!this.m_cabinetNames.contains(userDefaultFolder)) {
                    this.m_cabinetNames.addElement(userDefaultFolder);
                }
            }
            this.m_cabFolderList.setListData(this.m_cabinetNames);

            if ((userDefaultFolder != null) && (userDefaultFolder.length() > 0)) {
                int idx = this.m_cabinetNames.indexOf(userDefaultFolder);
                if (idx >= 0) {
                    this.m_cabFolderList.setSelectedIndex(idx);
                    this.m_cabFolderList.ensureIndexIsVisible(idx);
                }
            }
        } else {
            refreshWFTemplates(this.m_currentPath);
        }
        enableVersionControls();
        this.m_checkoutCheckBox.setSelected(false);
        this.m_viewOnlyCheckBox.setSelected(false);
        populateDescriptionControl(-1);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        this.m_editor.stopWaitCursor();
        DfWorkflowEditor.centerDialogBox(this.m_frame, this);
        getRootPane().setDefaultButton(this.m_okBtn);
        this.m_state = false;
        show();
        return this.m_state;
    }

    /**
     * Only below the cabinet level can a row be a template; a row past GO_UP and the folders
     * becomes the chosen template. Example: with 3 folders, list index 5 gives template index 5 -
     * 3 - 1 = 1. Returns false for cabinets, folders, GO_UP or no selection, so the caller
     * navigates instead.
     */
    boolean handleSelection() {
        if (this.m_level != 0) {
            int index = this.m_cabFolderList.getSelectedIndex();
            if (index >= this.m_numOfFolders + 1) {
                this.m_selectedTemplateIndex = (index - this.m_numOfFolders - 1);
                endDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * Going up cuts the path at its last '/' and lowers the level. Example: "/Cab/Sub" at level 2
     * becomes "/Cab" at level 1, and "/Cab" becomes "" at level 0. Any other named entry appends
     * "/" plus the name and raises the level. The list is reloaded for m_currentPath in every
     * case.
     */
    void drillDown(int index) {
        if (index < 0)
            return;
        String path = getPathTextField();
        String selectedStr = (String) this.m_cabFolderList.getSelectedValue();
        if ((selectedStr != null) && (selectedStr.equals(GO_UP)) && (this.m_level > 0)) {
            this.m_level -= 1;
            // 47 is the character code of '/', the separator used when paths are built in this
            // method.
            int lastBackSlashIndex = path.lastIndexOf(47);
            if (lastBackSlashIndex > -1) {
                String substr = path.substring(0, lastBackSlashIndex);
                setPathTextField(substr);
                this.m_currentPath = substr;
            }
        } else if ((selectedStr != null)
                && ((index > 0) && (index < this.m_numOfFolders + 1) || (!selectedStr.equals(GO_UP)))) {
            this.m_currentPath = (path + "/" + selectedStr);
            setPathTextField(this.m_currentPath);
            this.m_level += 1;
        }

        refreshWFTemplates(this.m_currentPath);
    }

    /**
     * The selection listener is removed while the list data is replaced, so clearing the selection
     * does not run updateLocationField against a half-built list. GO_UP goes in after the query so
     * it is at index 0, ahead of the folders counted in m_numOfFolders.
     */
    private void refreshWFTemplates(String folderName) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.m_cabFolderList.removeListSelectionListener(this);
        queryFoldersAndWfTemplates(folderName);
        enableVersionControls();
        if (this.m_level > 0) {
            String goup = GO_UP;
            this.m_currentListElements.insertElementAt(goup, 0);
        }
        this.m_cabFolderList.setListData(this.m_currentListElements);
        this.m_cabFolderList.addListSelectionListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The version view switch is only enabled when the shown folder contains templates, which
     * excludes the cabinet level where m_currentWFTemplates is null.
     */
    private void enableVersionControls() {
        boolean enable = (this.m_currentWFTemplates != null) && (this.m_currentWFTemplates.size() > 0);

        this.m_versionCombo.setEnabled(enable);
    }

    /**
     * Converts the list row to a template index first, so folder, cabinet and GO_UP rows all yield
     * -1 and clear the bottom controls.
     */
    private void populateBottomControls(int listIndex) {
        int templateIndex = getIndexToTemplate(listIndex);

        enableCheckoutControl(templateIndex);
        enableViewOnlyControl(templateIndex);
        populateDescriptionControl(templateIndex);
    }

    private void populateDescriptionControl(int idx) {
        String desc = null;
        if (idx >= 0) {
            desc = getTemplateDescription(idx);
        }
        // With no template selected, desc is null and the description template is filled with
        // nothing.
        this.m_descriptionLabel.setText(EditorUtil.substStringParams(DESCRIPTION_TEMPLATE, desc, null, null));
    }

    /**
     * View-only is offered only for a template that someone holds a lock on, whether that is the
     * current user or another one.
     */
    private void enableViewOnlyControl(int idx) {
        this.m_viewOnlyCheckBox.setSelected(false);
        if (idx < 0) {
            this.m_viewOnlyCheckBox.setEnabled(false);
        } else {
            String checkedOutUser = getTemplateLockOwner(idx);
            this.m_viewOnlyCheckBox.setEnabled((checkedOutUser != null) && (checkedOutUser.length() > 0));
        }
    }

    /**
     * Check-out on open is offered only for an unlocked template, and in the all-versions view
     * only for a row whose version label contains "CURRENT". A row with no version or an older
     * label stays disabled. The box is always unticked first, so a choice never carries over
     * between rows.
     */
    private void enableCheckoutControl(int idx) {
        this.m_checkoutCheckBox.setSelected(false);
        if (idx < 0)
            this.m_checkoutCheckBox.setEnabled(false);
        else {
            String checkedOutUser = getTemplateLockOwner(idx);
            String version = getTemplateVersion(idx);
            boolean isOldVersion = (isShowAllVersions()) && ((version == null) || (version.indexOf("CURRENT") < 0));

            this.m_checkoutCheckBox.setEnabled(((checkedOutUser == null) || (checkedOutUser.length() == 0))
                    && (!(isOldVersion)));
        }
    }

    /**
     * At level 0 the list is the cabinet vector itself and there are no templates. Deeper, the
     * folder vector returned by getFolders becomes the list and the template names are appended to
     * it, so folders always come before templates.
     */
    private void queryFoldersAndWfTemplates(String folderName) {
        if (this.m_level == 0) {
            this.m_currentListElements = this.m_cabinetNames;
            this.m_numOfFolders = this.m_cabinetNames.size();
            this.m_currentWFTemplates = null;
        } else {
            this.m_currentListElements = getFolders(folderName);
            if ((this.m_currentWFTemplates != null) && (this.m_currentWFTemplates.size() != 0))
                this.m_currentWFTemplates.removeAllElements();
            this.m_currentWFTemplates = getWFTemplates(folderName);
            if (this.m_currentWFTemplates != null)
                for (int i = 0; i < this.m_currentWFTemplates.size(); ++i)
                    this.m_currentListElements.addElement(this.m_currentWFTemplates.elementAt(i));
        }
    }

    protected String getPathTextField() {
        return this.m_pathTextF.getText();
    }

    /**
     * Valid only after invoke returned true; it reads the ID vector of the folder shown when the
     * dialog closed, and returns null if no template was chosen.
     */
    public String getTemplateId() {
        String processID = null;
        if (this.m_selectedTemplateIndex != -1)
            processID = (String) this.m_currentTemplateID.elementAt(this.m_selectedTemplateIndex);
        return processID;
    }

    /**
     * Both getters also require the box to be enabled, so a tick left on a box that was later
     * disabled is ignored.
     */
    public boolean isCheckOutProcessOnOpen() {
        return ((this.m_checkoutCheckBox.isEnabled()) && (this.m_checkoutCheckBox.isSelected()));
    }

    public boolean isViewOnlyForOpen() {
        return ((this.m_viewOnlyCheckBox.isEnabled()) && (this.m_viewOnlyCheckBox.isSelected()));
    }

    public String getTemplateName() {
        String processName = null;
        if (this.m_selectedTemplateIndex != -1)
            processName = (String) this.m_currentWFTemplates.elementAt(this.m_selectedTemplateIndex);
        return processName;
    }

    public String getTemplateVersion() {
        return getTemplateVersion(this.m_selectedTemplateIndex);
    }

    private String getTemplateVersion(int templateIndex) {
        return getTemplateInfo(this.m_currentTemplateVersions, templateIndex);
    }

    public String getTemplateLockOwner() {
        return getTemplateLockOwner(this.m_selectedTemplateIndex);
    }

    private String getTemplateLockOwner(int templateIndex) {
        return getTemplateInfo(this.m_currentTemplateLockOwners, templateIndex);
    }

    private String getTemplateDescription(int templateIndex) {
        return getTemplateInfo(this.m_currentTemplateDescriptions, templateIndex);
    }

    /**
     * Bounds and null checks make every template lookup return null rather than throw, for -1, a
     * missing vector or an index past its end.
     */
    private String getTemplateInfo(Vector info, int idx) {
        String value = null;
        if ((idx > -1) && (info != null) && (info.size() > idx)) {
            value = (String) info.elementAt(idx);
        }
        return value;
    }

    protected void setPathTextField(String path) {
        this.m_pathTextF.setText(path);
    }

    /**
     * Runs on each settled selection change. Selecting GO_UP counts as selecting nothing. An empty
     * path with an empty selection returns early; an empty path with a selection keeps the empty
     * path. A non-empty path is left alone unless it holds more slashes than m_level. Only then is
     * its last segment replaced by the selected name, or removed when nothing is selected. The
     * result also becomes m_currentPath and drives the bottom controls.
     */
    void updateLocationField() {
        String selectedItem = (String) this.m_cabFolderList.getSelectedValue();
        if ((selectedItem != null) && (selectedItem.equals(GO_UP))) {
            selectedItem = "";
        }
        String pathText = getPathTextField();
        if ((pathText == null) || (pathText.length() == 0)) {
            if ((selectedItem == null) || (selectedItem.length() <= 0))
                return;
        } else {
            int slashCount = 0;

            int backSlashIndex = 0;
            // Counts the '/' characters by repeatedly cutting the text after the next one;
            // pathText is consumed here and read again from the field afterwards.
            while ((backSlashIndex = pathText.indexOf(47)) > -1) {
                try {
                    pathText = pathText.substring(backSlashIndex + 1);
                } catch (StringIndexOutOfBoundsException e) {
                    pathText = "";
                }
                slashCount++;
            }
            if (slashCount == 0) {
                return;
            }
            pathText = getPathTextField();

            int lastBackSlashIndex = pathText.lastIndexOf(47);

            if (lastBackSlashIndex < 0) {
                return;
            }
            // Only a path deeper than the current level carries a previewed last segment to
            // replace. Example: level 1 with "/Cab/Sub" has 2 slashes, so selecting "Other" gives
            // "/Cab/Other". With "/Cab" the slash count equals the level and the path stays as is.
            if (slashCount > this.m_level)
                if ((selectedItem != null) && (selectedItem.length() > 0)) {
                    pathText = pathText.substring(0, lastBackSlashIndex + 1);
                    pathText = pathText + selectedItem;
                } else {
                    pathText = pathText.substring(0, lastBackSlashIndex);
                }
        }
        setPathTextField(pathText);
        this.m_currentPath = pathText;
        populateBottomControls(this.m_cabFolderList.getSelectedIndex());
    }

    /**
     * Rows up to m_numOfFolders are GO_UP or folders (at level 0, cabinets, with no templates), so
     * only later rows map to a template. The result is -1 when there is no template list.
     */
    private int getIndexToTemplate(int listIndex) {
        int templateIndex = -1;
        if ((listIndex >= 0) && (listIndex > this.m_numOfFolders) && (this.m_currentListElements != null)
                && (this.m_currentWFTemplates != null)) {
            templateIndex = listIndex - this.m_numOfFolders - 1;
        }
        return templateIndex;
    }

    /**
     * The constructor loads every icon into the outer dialog's fields, which the tooltip code also
     * checks, so creating this renderer in build is what enables the list tooltips. Any icon that
     * fails to load leaves its branch skipped.
     */
    class FolderCellRenderer extends DefaultListCellRenderer {
        public FolderCellRenderer() {
            m_cabinetImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_CABINET"));
            m_folderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FOLDER"));
            m_upFolderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UP_FOLDER"));
            m_wfTemplateImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_TEMPLATE"));
            m_wfTemplateSelfLockedImage = m_editor
                    .loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_TEMPLATE_LOCKED_BY_YOU"));
            m_wfTemplateOtherLockedImage = m_editor
                    .loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_TEMPLATE_LOCKED_BY_OTHER"));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            // Icon choice runs in order: a cabinet icon for every row at level 0, a folder icon
            // for rows 1 to m_numOfFolders, an up-folder icon for row 0 deeper down, and a
            // template icon for later rows. Template icons differ for unlocked, locked by the
            // logged-in user and locked by someone else. In the all-versions view the template
            // text is rebuilt from the name and that row's version.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if ((m_level == 0) && (m_cabinetImage != null))
                setIcon(m_cabinetImage);
            else if ((m_folderImage != null) && (index > 0) && (index < m_numOfFolders + 1)) {
                setIcon(m_folderImage);
            } else if ((m_level > 0) && (m_upFolderImage != null) && (index == 0))
                setIcon(m_upFolderImage);
            else if ((m_wfTemplateImage != null) && (index > m_numOfFolders)) {
                int templateIndex = getIndexToTemplate(index);
                String checkedOutUser = getTemplateLockOwner(templateIndex);
                if ((checkedOutUser == null) || (checkedOutUser.length() == 0))
                    setIcon(m_wfTemplateImage);
                else if (checkedOutUser != null) {
                    if (checkedOutUser.equals(m_editor.getLoginUserName()))
                        setIcon(m_wfTemplateSelfLockedImage);
                    else {
                        setIcon(m_wfTemplateOtherLockedImage);
                    }
                }
                if (isShowAllVersions()) {
                    String text = EditorUtil.substStringParams(ALL_VERSIONS_TEMPLATE, String.valueOf(value),
                            getTemplateVersion(templateIndex), null);

                    setText(text);
                }
            } else {
                setIcon(null);
            }
            return this;
        }
    }
}
