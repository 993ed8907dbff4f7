/*
 * A modal Swing dialog for browsing a repository folder tree and choosing one object from it. The
 * constructor builds the panel from a form description and attaches listeners. invoke then loads
 * the type and content-type options into their combos, picks the start folder (and the restricted
 * root, if any), and blocks on a modal JDialog until the open or cancel action hides it. Every
 * navigation or filter change goes through setFolderViewToPath, which asks FileFilter for the
 * folder's items and rebuilds the table model. The chosen name, type and id are stored by
 * doOpenAction and read back through the getters after invoke returns.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants.ContentTypeItem;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants.DmTypeItem;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A Docbase Explorer.
 */
public class DocbaseExplorer
{
    // Public Values to indicate return options
    public static int APPROVE_OPTION = 0;
    /**
     * Returned by invoke after the cancel button or the window's close box; APPROVE_OPTION is
     * returned only after doOpenAction gets past its checks.
     */
    public static int CANCEL_OPTION = 1;

    // Public Values to indicate mode
    public static int MODE_SAVE = 10;
    /**
     * The constructor's default. In this mode the open action needs a selected row and records its
     * name, type and id; in any other mode it skips that and can approve with nothing selected.
     */
    public static int MODE_CHOOSE = 11;

    ///////////////////////////////////////////////////////////////////
    // Column Names and Indexes
    ///////////////////////////////////////////////////////////////////
    private static int NO_OF_COLUMNS = 7;
    /**
     * The header strings double as identifiers for JTable.getColumn lookups, which return the
     * first column whose identifier matches, so each header must differ from the others.
     */
    public static String COL_NAME_NAME = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_NAME");
    public static String COL_NAME_TYPE = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_TYPE");
    public static String COL_NAME_CONTENT_TYPE = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_CONTENT_TYPE");
    public static String COL_NAME_LAST_MODIFIED = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_LAST_MODIFIED");
    public static String COL_NAME_OBJECT_ID = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_OBJECT_ID");
    public static String COL_NAME_VERSION_LABEL = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_COL_NAME_VERSION_LABEL");
    public static String COL_NAME_BASE_TYPE = "Base Type";
    /**
     * Positions both in columnNames and in every row vector, so they index the model; the view may
     * hide columns 4, 5 and 6.
     */
    public static final int COL_INDEX_NAME = 0;
    public static final int COL_INDEX_TYPE = 1;
    public static final int COL_INDEX_CONTENT_TYPE = 2;
    public static final int COL_INDEX_LAST_MOD = 3;
    public static final int COL_INDEX_OBJECT_ID = 4;
    public static final int COL_INDEX_VERSION_LABEL = 5;
    public static final int COL_INDEX_BASE_TYPE = 6;

    /**
     * Preferred widths are applied again after each model refresh, because setDataVector makes the
     * table rebuild its columns and drop earlier widths.
     */
    private static final int COL_WIDTH_NAME = 150;
    private static final int COL_WIDTH_VERSION_LABEL = 120;
    private static final int COL_WIDTH_TYPE = 80;
    private static final int COL_WIDTH_CONTENT_TYPE = 60;

    ///////////////////////////////////////////////////////////////////
    // End of Column Names and Indexes
    ///////////////////////////////////////////////////////////////////

    private JTable fileTable;
    private JPanel panel;
    /**
     * The folder on display, starting at the root; it persists between invoke calls and is what
     * getSelectedObjectPath returns.
     */
    private String currentFolderPath;
    private JButton navigateUpButton;
    private JButton navigateToHomeButton;
    private static final String ROOT_LOCATION = "/";
    private Vector<String> columnNames;
    private JButton openButton;
    private JButton cancelButton;
    /**
     * Holds the name, type and content-type filters and lists a folder's items; all table data
     * comes from its list method.
     */
    private FileFilter fileFilter;
    private ActionListener actionListener;
    private ItemListener itemListener;
    private JDialog dialog;
    private String selectedObjectName;
    private String selectedObjectType;
    private String selectedObjectId;
    public static final String BASE_TYPE_CABINET = "dm_cabinet";
    public static final String BASE_TYPE_FOLDER = "dm_folder";

    private JTextField currentPathTextF;
    private JTextField objectNameTextF;
    private JComboBox contentTypeCombo;
    private JComboBox typeCombo;
    /**
     * Set by the cancel or open action before the dialog is hidden, then read by invoke once the
     * modal call returns.
     */
    private int returnValue;

    private JCheckBox showAllVersionsCB;
    /**
     * Passed to fileFilter.list and decides whether the version label column is shown.
     */
    private boolean showAllVersionsFlag = false;

    private String dialogTitle = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_DEFAULT_TITLE");

    private String approveBtnLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPLORER_APPROVE_BTN_LBL");

    private ContentTypeFilterOptions contentTypeOptions;
    private SelectionValidator selectionValidator;
    private DmTypeFilterOptions typeOptions;

    private DmTypeFilterOptions searchOptions;

    /**
     * When true, invoke pins restrictedPath to the starting folder and paths that fail
     * isPathUnderRestrictedPath are refused.
     */
    private boolean restrictUnderPath = false;

    private String restrictedPath = null;

    private int mode;

    /**
     * The listeners are created before any component is looked up so they can be attached right
     * away. objectNameTextF must be fetched before initTable, because initTable adds the key
     * listener to it.
     */
    public DocbaseExplorer()
    {
        try
        {
            currentFolderPath = ROOT_LOCATION;
            mode = MODE_CHOOSE;
            actionListener = new DEActionListener();
            itemListener = new DEItemListener();

            BPMFormCreator bpmFormCreator = FormFactory.getInstance().getFormCreator(
                    "jfd", "com/seldevia/bpd/editor/docbaseExplorer/DocbaseExplorer.jfd",
                    getClass().getClassLoader());
            panel = bpmFormCreator.createPanel();

            currentPathTextF = (JTextField) bpmFormCreator.getComponent("currentPathTextF");
            objectNameTextF = (JTextField) bpmFormCreator.getComponent("objectNameTextF");
            typeCombo = (JComboBox) bpmFormCreator.getComponent("typeCombo");
            // Attached here, but applyTypeFilterOptions detaches it while it fills the combo.
            typeCombo.addItemListener(itemListener);

            contentTypeCombo = (JComboBox) bpmFormCreator.getComponent("contentTypeCombo");
            contentTypeCombo.addItemListener(itemListener);

            showAllVersionsCB = (JCheckBox) bpmFormCreator.getComponent("showAllVersionsCB");
            showAllVersionsCB.addActionListener(actionListener);
            // These defaults stay in force unless the setters replace them before invoke.
            contentTypeOptions = ContentTypeFilterOptions.getDefaultOptions();
            typeOptions = DmTypeFilterOptions.getDefaultOptions();

            initTable(bpmFormCreator);

            initButtons(bpmFormCreator);

            // Nothing is listed yet; the first listing happens when invoke calls
            // setFolderViewToPath.
            fileFilter = new FileFilter();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * All four buttons share the single DEActionListener, which tells them apart by event source.
     */
    private void initButtons(BPMFormCreator bpmFormCreator)
    {
        navigateUpButton = (JButton) bpmFormCreator.getComponent("navigateUpButton");
        navigateUpButton.addActionListener(actionListener);

        navigateToHomeButton = (JButton) bpmFormCreator.getComponent("homeCabinetButton");
        navigateToHomeButton.addActionListener(actionListener);

        openButton = (JButton) bpmFormCreator.getComponent("openButton");
        openButton.addActionListener(actionListener);

        cancelButton = (JButton) bpmFormCreator.getComponent("cancelButton");
        cancelButton.addActionListener(actionListener);
    }

    private void initTable(BPMFormCreator bpmFormCreator)
    {
        JScrollPane scrollPane = (JScrollPane) bpmFormCreator.getComponent("fileTableScrollPane");

        fileTable = new JTable()
        {
            // stretch the table to fill the viewport when it has fewer rows than fit
            public boolean getScrollableTracksViewportHeight()
            {
                // When the rows need less height than the viewport, returning true sizes the table
                // to the viewport. For example, rows wanting 80 px inside a 300 px viewport give
                // true, so the table is 300 px tall.
                Container parent = getParent();
                if (parent instanceof JViewport)
                    return (getPreferredSize().height < parent.getHeight());
                return false;
            }
        };

        fileTable.setShowGrid(false);
        scrollPane.setViewportView(fileTable);

        // Single selection lets getSelectedRow name the one object the open action and the
        // double-click action work on.
        fileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Name and type are read through JTable.getValueAt with view column 0 and 1. Letting the
        // user drag columns would change which columns those indexes reach.
        fileTable.getTableHeader().setReorderingAllowed(false);
        // add mouse double click listener
        fileTable.addMouseListener(new DEMouseAdapter());
        // One listener serves both the table and the name field; keyPressed branches on the event
        // source.
        DEKeyListener deKeyListener = new DEKeyListener();
        fileTable.addKeyListener(deKeyListener);
        objectNameTextF.addKeyListener(deKeyListener);

        // The names are inserted in ascending index order, so each lands at its COL_INDEX
        // position. The same vector is passed to every setDataVector call.
        columnNames = new Vector<String>(NO_OF_COLUMNS);
        columnNames.add(COL_INDEX_NAME, COL_NAME_NAME);
        columnNames.add(COL_INDEX_TYPE, COL_NAME_TYPE);
        columnNames.add(COL_INDEX_CONTENT_TYPE, COL_NAME_CONTENT_TYPE);
        columnNames.add(COL_INDEX_LAST_MOD, COL_NAME_LAST_MODIFIED);
        columnNames.add(COL_INDEX_OBJECT_ID, COL_NAME_OBJECT_ID);
        columnNames.add(COL_INDEX_VERSION_LABEL, COL_NAME_VERSION_LABEL);
        columnNames.add(COL_INDEX_BASE_TYPE, COL_NAME_BASE_TYPE);

        // Starts with no rows; rows arrive only through updateTableModelForPath.
        DefaultTableModel tableModel = new DefaultTableModel(null, columnNames)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;// make read only
            }
        };
        fileTable.setModel(tableModel);
    }

    // Set the folder view to the given path and update the navigation buttons.
    private void setFolderViewToPath(String path)
    {
        // A path outside the restriction is ignored silently, leaving the view and
        // currentFolderPath unchanged.
        if (!isPathAllowed(path))
        {
            return;
        }
        currentFolderPath = path;
        currentPathTextF.setText(currentFolderPath);
        // Replacing the data makes the table recreate its columns, so the renderer, the hidden
        // columns and the version column are all set up again after this call.
        updateTableModelForPath(path);
        fileTable.getColumn(COL_NAME_NAME).setCellRenderer(new FileNameRenderer());
        setColumnView();
        setNavButtonStates();
        // Scrolls back to the first row so a newly opened folder starts at the top.
        Rectangle firstCellRect = fileTable.getCellRect(0, 0, true);
        fileTable.scrollRectToVisible(firstCellRect);
    }

    /**
     * Clears both the visible text and the active filter, so a name filter does not follow the
     * user into another folder. Callers run it before moving to a different folder, but not when
     * refreshing the same one.
     */
    private void resetObjectNameFilter()
    {
        objectNameTextF.setText("");
        fileFilter.setObjectNameFilter("");
    }

    /**
     * Removes the object id and base type columns from the view only; they stay in the model,
     * where doOpenAction and doDoubleClickOrEnterAction read them through getModel. getColumn
     * throws when no column has the identifier, and that exception is swallowed, so hiding a
     * column that is already hidden does nothing. The version label column is shown only while
     * showAllVersionsFlag is set.
     */
    private void setColumnView()
    {
        TableColumn objIdCol = null;
        try
        {
            objIdCol = fileTable.getColumn(COL_NAME_OBJECT_ID);
        }
        catch (Exception e)
        {
        }
        if (objIdCol != null)
        {
            fileTable.getColumnModel().removeColumn(objIdCol);
        }

        TableColumn baseTypeCol = null;
        try
        {
            baseTypeCol = fileTable.getColumn(COL_NAME_BASE_TYPE);
        }
        catch (Exception e)
        {
        }
        if (baseTypeCol != null)
        {
            fileTable.getColumnModel().removeColumn(baseTypeCol);
        }

        TableColumn versionLabCol = null;
        try
        {
            versionLabCol = fileTable.getColumn(COL_NAME_VERSION_LABEL);
        }
        catch (Exception e)
        {
        }
        if (!showAllVersionsFlag)
        {
            if (versionLabCol != null)
            {
                fileTable.getColumnModel().removeColumn(versionLabCol);
            }
        }
        else
        {
            if (versionLabCol == null)
            {
                // A new view column bound to model index 5 at 120 px, added at the right-hand end
                // of the view.
                TableColumn versionLablColumn = new TableColumn(COL_INDEX_VERSION_LABEL, COL_WIDTH_VERSION_LABEL);
                versionLablColumn.setHeaderValue(COL_NAME_VERSION_LABEL);
                fileTable.getColumnModel().addColumn(versionLablColumn);
            }
        }
    }

    private void setColumnWidths()
    {
        // Looked up by header text; none of these three columns is ever removed from the view, so
        // the lookups find them.
        fileTable.getColumn(COL_NAME_NAME).setPreferredWidth(COL_WIDTH_NAME);
        fileTable.getColumn(COL_NAME_TYPE).setPreferredWidth(COL_WIDTH_TYPE);
        fileTable.getColumn(COL_NAME_CONTENT_TYPE).setPreferredWidth(COL_WIDTH_CONTENT_TYPE);
    }

    private void updateTableModelForPath(String path)
    {
        List<FileItem> thisFolderList = null;
        // The version flag decides whether the listing holds every version or not.
        thisFolderList = fileFilter.list(path, showAllVersionsFlag);

        Vector<Vector> data = createDataVector(thisFolderList);
        DefaultTableModel model = (DefaultTableModel) fileTable.getModel();
        // Replaces both the rows and the column identifiers, which triggers the column rebuild
        // described above.
        model.setDataVector(data, columnNames);
        setColumnWidths();
    }

    // Convert the list of file items to a Vector
    private Vector<Vector> createDataVector(List<FileItem> thisFolderList)
    {
        Vector<Vector> dataVector = new Vector<Vector>();
        // Builds one row per FileItem in list order, with the seven values placed by column index;
        // an empty list gives an empty table.
        for (FileItem fileItem : thisFolderList)
        {
            Vector<String> rowVector = new Vector<String>(NO_OF_COLUMNS);
            rowVector.add(COL_INDEX_NAME, fileItem.objectName);
            rowVector.add(COL_INDEX_TYPE, fileItem.objectType);
            rowVector.add(COL_INDEX_CONTENT_TYPE, fileItem.contentType);
            // DateFormat.getInstance uses the default locale's SHORT date and time style.
            rowVector.add(COL_INDEX_LAST_MOD, DateFormat.getInstance().format(fileItem.lastModifiedDate));
            rowVector.add(COL_INDEX_OBJECT_ID, fileItem.objectId);
            rowVector.add(COL_INDEX_VERSION_LABEL, fileItem.versionLabel);
            rowVector.add(COL_INDEX_BASE_TYPE, fileItem.baseType);
            dataVector.add(rowVector);
        }

        return dataVector;
    }

    // Given a repository folder path calculate the path one level up.
    private String calculateUpPath(String path)
    {
        // Worked examples: "/Cab/Sub" has its last slash at 4 and gives "/Cab"; "/Cab" has it at 0
        // and gives "/"; "/" also gives "/", unchanged, so the up action does nothing at the root.
        // A path with no slash comes back as it is.
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash < 0)
        {
            return path;
        }
        if (lastSlash == 0)
        {
            return ROOT_LOCATION;
        }

        return path.substring(0, lastSlash);
    }

    // ///////////////////////Actions begin
    // -----------------------------------------
    private void doCancelAction()
    {
        // Hiding the modal dialog lets setVisible(true) in invoke return. invoke makes a new
        // JDialog each time, so disposing this one does not stop the panel from being shown again.
        returnValue = CANCEL_OPTION;
        dialog.setVisible(false);
        dialog.dispose();
    }

    private void doOpenAction()
    {
        int selectedRow = fileTable.getSelectedRow();
        // In choose mode, pressing open with no row selected simply keeps the dialog open.
        if (mode == MODE_CHOOSE)
        {
            if (selectedRow == -1)
            {
                return;
            }

            selectedObjectName = (String) fileTable.getValueAt(selectedRow, COL_INDEX_NAME);
            selectedObjectType = (String) fileTable.getValueAt(selectedRow, COL_INDEX_TYPE);
            // The id column is hidden from the view, so it is read from the model. Row indexes
            // match because the table has no sorter.
            selectedObjectId = (String) fileTable.getModel().getValueAt(selectedRow, COL_INDEX_OBJECT_ID);
        }

        if (selectionValidator != null)
        {
            // The selection fields are already updated when the validator is asked; a false result
            // keeps the dialog open.
            if (selectionValidator.validateSelection() == false)
            {
                return;
            }
        }
        returnValue = APPROVE_OPTION;
        dialog.setVisible(false);
        dialog.dispose();
    }

    // Apply content type options passed to the DocbaseExplorer.
    private void applyContentTypeFilterOptions()
    {
        // The listener is removed while the combo is refilled so that removeAllItems, addItem and
        // setSelectedItem do not trigger folder listings before the start path is set. Duplicate
        // options are skipped by equals. The filter takes the default item's content type,
        // otherwise the first allowed type; with neither, the filter is left as it was. Adding the
        // first item to an empty combo selects it, which matches the first-item fallback.
        contentTypeCombo.removeItemListener(itemListener);
        contentTypeCombo.removeAllItems();
        contentTypeCombo.setEditable(contentTypeOptions.isUserEditable());

        for (ContentTypeItem contentTypeItem : contentTypeOptions.getAllowedTypes())
        {
            if (!containsItem(contentTypeCombo, contentTypeItem))
            {
                contentTypeCombo.addItem(contentTypeItem);
            }
        }
        if (contentTypeOptions.getDefaulItem() != null)
        {
            contentTypeCombo.setSelectedItem(contentTypeOptions.getDefaulItem());
            fileFilter.setContentTypeFilter(contentTypeOptions.getDefaulItem().contentType);
        }
        else if (contentTypeOptions.getAllowedTypes().size() > 0)
        {
            fileFilter.setContentTypeFilter(contentTypeOptions.getAllowedTypes().get(0).contentType);
        }
        contentTypeCombo.addItemListener(itemListener);
    }

    // Apply type filter options passed to Docbase explorer.
    private void applyTypeFilterOptions()
    {
        // Same sequence as the content-type version: the listener is detached, duplicates are
        // skipped, and the filter takes the default or the first allowed type before the listener
        // is attached again.
        typeCombo.removeItemListener(itemListener);
        typeCombo.removeAllItems();
        typeCombo.setEditable(typeOptions.isUserEditable());

        for (DmTypeItem dmTypeItem : typeOptions.getAllowedTypes())
        {
            if (!containsItem(typeCombo, dmTypeItem))
            {
                typeCombo.addItem(dmTypeItem);
            }
        }
        if (typeOptions.getDefaulItem() != null)
        {
            typeCombo.setSelectedItem(typeOptions.getDefaulItem());
            fileFilter.setTypeNameFilter(typeOptions.getDefaulItem().dmType);
        }
        else if (typeOptions.getAllowedTypes().size() > 0)
        {
            fileFilter.setTypeNameFilter(typeOptions.getAllowedTypes().get(0).dmType);
        }
        typeCombo.addItemListener(itemListener);
    }

    private void doDoubleClickOrEnterAction()
    {
        int selectedRow = fileTable.getSelectedRow();

        // check if the selected row is appropriate
        if (selectedRow == -1)
        {
            return;
        }
        // The base type comes from the hidden model column 6 and decides between descending into a
        // folder and choosing the object.
        String baseType = (String) fileTable.getModel().getValueAt(selectedRow, COL_INDEX_BASE_TYPE);
        // if it is folder or cabinet, display the folder content
        // otherwise return the selected object
        if (baseType.equals(BASE_TYPE_FOLDER) || baseType.equals(BASE_TYPE_CABINET))
        {
            String objName = (String) fileTable.getModel().getValueAt(selectedRow, COL_INDEX_NAME);
            // Only a path ending in "/", as the root does, skips the separator: "/" plus "Cab"
            // gives "/Cab", and "/Cab" plus "Sub" gives "/Cab/Sub".
            String newPath = (currentFolderPath.endsWith("/")) ? currentFolderPath + objName : currentFolderPath + "/"
                    + objName;
            resetObjectNameFilter();
            setFolderViewToPath(newPath);
        }
        else
        {
            doOpenAction();
        }
    }

    /**
     * Set the object name filter to the explorer.
     */
    private void doObjectNameFilterAction()
    {
        String objectFilterName = objectNameTextF.getText();
        // The trimmed text becomes the filter while the field keeps what was typed; the same
        // folder is then listed again with the filter applied.
        fileFilter.setObjectNameFilter(objectFilterName.trim());
        setFolderViewToPath(currentFolderPath);
    }

    /**
     * Action for the "Up one level" button
     */
    private void doNavigateUpOneLevelAction()
    {
        String newPath = calculateUpPath(currentFolderPath);
        // The equality test makes the up action a no-op at the root, so the name filter is kept
        // there.
        if (!newPath.equals(currentFolderPath))
        {
            resetObjectNameFilter();
            setFolderViewToPath(newPath);
        }
    }

    /**
     * Action for the show all versions checkbox
     */
    private void doToggleShowAllVersionsAction()
    {
        if (showAllVersionsCB.isSelected())
        {
            showAllVersionsFlag = true;
        }
        else
        {
            showAllVersionsFlag = false;
        }
        // The folder is listed again because fileFilter.list takes the flag and returns a
        // different set of rows.
        setColumnView();
        setFolderViewToPath(currentFolderPath);
    }

    /**
     * Action for the "Browse to Root" button
     */
    private void doBrowseToRootAction()
    {
        // Nothing happens when already at the root, so the name filter survives there.
        if (!currentFolderPath.equals(ROOT_LOCATION))
        {
            resetObjectNameFilter();
            setFolderViewToPath(ROOT_LOCATION);
        }
    }

    // ///////////////////////Actions end
    // -----------------------------------------

    private boolean isPathAllowed(String path)
    {
        // With no restriction every path is allowed; otherwise the decision rests on the substring
        // test below.
        if (!restrictUnderPath)
        {
            return true;
        }

        if (isPathUnderRestrictedPath(path))
        {
            return true;
        }

        return false;
    }

    private boolean isPathUnderRestrictedPath(String currPath)
    {
        // A substring test, not a prefix test. With restrictedPath "/Cab/Sub", "/Cab/Sub/X" gives
        // true and "/Cab" gives false, and so does any path that merely contains "/Cab/Sub"
        // somewhere.
        return (currPath.indexOf(restrictedPath) > -1);
    }

    // Set Navigation button states based on current path and
    // restricted path if any
    private void setNavButtonStates()
    {
        // Without a restriction both buttons are enabled. With one, the root button is always
        // disabled and the up button is disabled only when exactly at the restricted path.
        if (!restrictUnderPath)
        {
            navigateUpButton.setEnabled(true);
            navigateToHomeButton.setEnabled(true);
            return;
        }
        navigateToHomeButton.setEnabled(false);
        if (currentFolderPath.equals(restrictedPath))
        {
            navigateUpButton.setEnabled(false);
            return;
        }
        if (!isPathUnderRestrictedPath(currentFolderPath))
        {
            navigateUpButton.setEnabled(true);
            return;
        }
        navigateUpButton.setEnabled(true);
    }

    // Check if item is already present in the combo
    private boolean containsItem(JComboBox combo, Object value)
    {
        // A linear scan using equals on each combo item; it is used to skip duplicate options and
        // to avoid inserting a typed value twice.
        int itemCount = combo.getItemCount();
        for (int i = 0; i < itemCount; i++)
        {
            if (combo.getItemAt(i).equals(value))
            {
                return true;
            }
        }
        return false;
    }

    // ///////////////////////Listeners begin
    // -----------------------------------------
    class DEActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The source is compared against the stored components; events from any other source
            // are ignored.
            if (e.getSource().equals(navigateUpButton))
            {
                doNavigateUpOneLevelAction();
            }
            else if (e.getSource().equals(navigateToHomeButton))
            {
                doBrowseToRootAction();
            }
            else if (e.getSource().equals(openButton))
            {
                doOpenAction();
            }
            else if (e.getSource().equals(cancelButton))
            {
                doCancelAction();
            }
            else if (e.getSource().equals(showAllVersionsCB))
            {
                doToggleShowAllVersionsAction();
            }
        }
    }

    class DEMouseAdapter extends MouseAdapter
    {
        public void mouseClicked(MouseEvent me)
        {
            // Acts on whatever row is selected, which the first click of the double click has
            // already selected.
            if (me.getClickCount() == 2)
            {
                doDoubleClickOrEnterAction();
            }
        }
    }

    class DEKeyListener extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.getSource().equals(fileTable))
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    doDoubleClickOrEnterAction();
                    // Consuming the event keeps JTable's own Enter binding, which moves the
                    // selection to the next row, from running after the action.
                    e.consume();
                }
                else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
                {
                    doNavigateUpOneLevelAction();
                    e.consume();
                }
            }
            else if (e.getSource().equals(objectNameTextF))
            {
                // Enter in the name field applies the typed text as the name filter.
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    doObjectNameFilterAction();
                    e.consume();
                }
            }
        }
    }

    class DEItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getSource().equals(typeCombo))
            {
                // Only SELECTED events act, so the matching DESELECTED event of the previous item
                // does not cause a second listing.
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Object selectedItem = typeCombo.getSelectedItem();
                    if (selectedItem instanceof DmTypeItem)
                    {
                        DmTypeItem selectedTypeItem = (DmTypeItem) selectedItem;
                        fileFilter.setTypeNameFilter(selectedTypeItem.dmType);
                    }
                    else
                    {
                        // In an editable combo typed text arrives as a String rather than a
                        // DmTypeItem, and is used directly as the type name.
                        fileFilter.setTypeNameFilter((String) selectedItem);
                    }
                    setFolderViewToPath(currentFolderPath);
                    // A typed value not yet in the list is inserted at the top so it can be picked
                    // again. The listener is detached first so that any event from the insertion
                    // is not handled.
                    typeCombo.removeItemListener(itemListener);
                    if (!containsItem(typeCombo, selectedItem))
                    {
                        typeCombo.insertItemAt(selectedItem, 0);
                    }

                    typeCombo.addItemListener(itemListener);
                }
            }
            else if (e.getSource().equals(contentTypeCombo))
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Object selectedItem = contentTypeCombo.getSelectedItem();
                    if (selectedItem instanceof ContentTypeItem)
                    {
                        ContentTypeItem selectedTypeItem = (ContentTypeItem) selectedItem;
                        fileFilter.setContentTypeFilter(selectedTypeItem.contentType);
                    }
                    else
                    {
                        // Typed content-type text arrives as a String and is used directly as the
                        // filter.
                        fileFilter.setContentTypeFilter((String) selectedItem);
                    }

                    setFolderViewToPath(currentFolderPath);
                    // Same guard as for the type combo: a new typed value is inserted at the top
                    // with the listener detached.
                    contentTypeCombo.removeItemListener(itemListener);
                    if (!containsItem(contentTypeCombo, selectedItem))
                    {
                        contentTypeCombo.insertItemAt(selectedItem, 0);
                    }
                    contentTypeCombo.addItemListener(itemListener);
                }
            }
        }
    }

    // ///////////////////////Listeners end
    // -----------------------------------------

    /**
     * Causes the docbase explorer dialog to appear.
     * @param container the container over which this docbase explorer's dialog
     *            will be shown
     * @param initPath The repository path for directory to initially display. If
     *            it's null or empty the current folder path is used.
     */
    public int invoke(Frame container, String initPath)
    {
        // The options are applied before the first listing, so fileFilter already holds the type
        // and content-type filters when the start folder is shown. The restricted root is fixed
        // again at the start path on every call.
        applyTypeFilterOptions();
        applyContentTypeFilterOptions();
        if ((initPath != null) && !initPath.equals(""))
        {
            if (restrictUnderPath)
            {
                restrictedPath = initPath;
            }
            setFolderViewToPath(initPath);
        }
        else
        {
            if (restrictUnderPath)
            {
                restrictedPath = currentFolderPath;
            }
            setFolderViewToPath(currentFolderPath);
        }

        // A new dialog is built on each call, owned by the given frame. Closing its window counts
        // as cancelling.
        dialog = new JDialog(container);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                doCancelAction();
            }
        });

        // Being modal, setVisible(true) below blocks until the open or cancel action hides the
        // dialog; only then is returnValue read.
        dialog.setModal(true);
        dialog.setTitle(dialogTitle);
        dialog.add(panel);
        // The title and button label are applied on each call, so their setters take effect only
        // at the next invoke.
        openButton.setText(approveBtnLabel);
        dialog.pack();
        dialog.setLocationRelativeTo(container);
        dialog.setVisible(true);

        return returnValue;
    }

    public void setInvokePath(String path)
    {
        // Used as the start folder when invoke gets a null or empty path. Navigation overwrites
        // it, so a reused explorer starts where the user last was.
        currentFolderPath = path;
    }

    public void setMode(int _mode)
    {
        mode = _mode;
    }

    public String getObjectNameText()
    {
        // The raw, untrimmed field text, which may differ from the filter actually applied.
        return objectNameTextF.getText();
    }

    public String getSelectedObjectName()
    {
        return selectedObjectName;
    }

    public String getSelectedObjectId()
    {
        return selectedObjectId;
    }

    public String getSelectedObjectType()
    {
        return selectedObjectType;
    }

    public String getSelectedObjectPath()
    {
        // The folder on display when the dialog closed; it does not include the selected object's
        // name.
        return currentFolderPath;
    }

    public void setDialogTitle(String title)
    {
        dialogTitle = title;
    }

    public void setApproveButtonLabel(String label)
    {
        approveBtnLabel = label;
    }

    public void setRestrictUnderInvokedPath(boolean restrict)
    {
        // Read only by invoke and the navigation checks, so it takes effect at the next invoke.
        restrictUnderPath = restrict;
    }

    public void setContentTypeFilterOptions(ContentTypeFilterOptions filterOptions)
    {
        contentTypeOptions = filterOptions;
    }

    public void setTypeFilterOptions(DmTypeFilterOptions typeFilterOptions)
    {
        typeOptions = typeFilterOptions;
    }

    public void setSearchOptions(DmTypeFilterOptions searchFilterOptions)
    {
        searchOptions = searchFilterOptions;
    }

    public void setSelectionValidator(SelectionValidator selectionValidator)
    {
        // Consulted by doOpenAction after the selection fields are set; its result can veto
        // closing the dialog.
        this.selectionValidator = selectionValidator;
    }

    public static void main(String args[]) throws Exception
    {
        final JFrame frame = new JFrame("Docbase Explorer Demo");
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        // One explorer is reused for every click, so each later invoke starts in the folder where
        // the previous one ended and puts the same panel into a new dialog.
        final DocbaseExplorer docbaseExplorer = new DocbaseExplorer();

        JButton invokeExplorerButton = new JButton("Invoke Docbase Explorer");
        invokeExplorerButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                docbaseExplorer.invoke(frame, null);// current folder
            }
        });

        frame.getContentPane().add(invokeExplorerButton);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

}
