package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.export.xpdl.XPDLProcessBuilder;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The editor is the action listener for every toolbar button created through
 * createCommandPanelBtn, and it also listens for process, item and property changes.
 */
public class DfWorkflowEditor implements ActionListener
    , DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
{

   /*******************************************************
  	 * Module Overview:
  	 * ----------------
  	 * The workflow editor is an application for creating
  	 * visual representations of workflow templates. It
  	 * provides a main menu, toolbars and palettes to create
  	 * the elements of a workflow template.
  	 ********************************************************/

    /** Toolbar button for a new process. */
    private JButton m_newBtn;
    /** Toolbar button for a new SDT. */
    private JButton m_newPDMBtn;
    /** Toolbar button for opening a process. */
    private JButton m_openBtn;

    /** Toolbar button for refreshing. */
    private JButton m_refreshAllBtn;
    /** Toolbar divider. */
    private JButton m_dividerBtn;
    /** Toolbar button for copy. */
    private JButton m_copyBtn;
    /** Toolbar button for paste. */
    private JButton m_pasteBtn;
    /** Toolbar button for save. */
    private JButton m_saveBtn;
    /** Toolbar button for checkin. */
    private JButton m_checkinBtn;
    /** Toolbar button for checkout. */
    private JButton m_checkoutBtn;
    /** Toolbar button for cancel checkout. */
    private JButton m_cancelCheckoutBtn;

    /** Toolbar button for validating the process template */
    private JButton m_validateBtn;

    /** Toolbar button for installing the process template */
    private JButton m_installBtn;

    /** Toolbar button for uninstalling the process template */
    private JButton m_uninstallBtn;

    /** Menu of recently opened processes */
    private JMenu m_recentWFMuItm;
	  /** Toolbar button for delete. */
    private JButton m_delBtn;
    /**
     * Button which shows/hides the navigator window.
     */
    JButton m_navBtn;
    /**
     * Created on the first call to setWindowForViewerNavigator and kept for the life of the
     * editor.
     */
    protected BaseDialog m_navigationWindowDialog = null;

    /** Print Button */
    private JButton m_printBtn;

    /** The New Menu Item */
    private JMenuItem m_newMuItm;

    /** The Open Menu Item */
    private JMenuItem m_openMuItm;

    /** The Print Menu Item */
    private JMenuItem m_printMuItm;

    /** The Save Menu Item */
    private JMenuItem m_saveMuItm;

    /** The Select All Menu Item */
    private JMenuItem m_selectAllMuItm;

	/**
     * Use to indicate auto shift of the workflow model.
     */
    private boolean m_autoShiftEnabled = false;

    //hidden icon of the navigator button
    Icon m_navHiddenIcon = null;

    /**
     * Suffix added to every command panel image name, including the "_off" and "_over" variants.
     */
    private static String s_imagePost;

    //Menu item for show navigator
    private JMenuItem m_showNavMuItm;

    /**
     * Holds the list of element names added to the BPD palette
     */
    protected Vector m_bpdPaletteNames = null;

    //The main frame of the editor.
    public static JFrame s_mainFrame = null;

    //Recently opened processes
    private Stack m_rcWFStack = new Stack();
    /**
     * Holds the same keys as m_rcWFStack. clearRecentFilesAction removes each key from both
     * stacks.
     */
    private Stack m_rcWFStackMain = new Stack();


  ////////////////////////////////////////////////////////////////////////////
  ////////////////// Private Methods  ////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////

    /**
     * Used to clear the pop up list on the recently opened project
     * if setting is changed.
     */
    private void clearRecentFilesAction()
    {
        if (m_rcWFStack == null || m_rcWFStack.isEmpty())
            return;

        // Walking from the top index down keeps i in range, because each pass removes exactly one
        // element, so the stack is empty after size() passes. Each key is also removed from
        // m_rcWFStackMain so the two stacks stay in step.
        for (int i = m_rcWFStack.size() - 1; i >= 0; i--)
        {
            String structureKey = (String)m_rcWFStack.get(i);
            m_rcWFStack.remove(structureKey);
            m_rcWFStackMain.remove(structureKey);

        }
        // The menu entries are dropped only after both stacks are cleared. revalidate lets the now
        // empty menu be laid out again.
        m_recentWFMuItm.removeAll();
        m_recentWFMuItm.revalidate();

    }

    /**
     * Used to share the workflow with process analyst
     */
    private void shareProcessWithAnalyst()
    {
        String sharePathName = (String)DfUserPrefs.getSetting("DF_BPM_SHARED_LOCATION");
        File sharedFolder = null;

        try
        {
            // new File(null) throws NullPointerException, so a missing DF_BPM_SHARED_LOCATION
            // setting lands in this catch and shows the same message as a folder that does not
            // exist.
            sharedFolder = new File(sharePathName);
        }
        catch(Exception e)
        {
            // Show  error message that shared folder does not exists.
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                            getResourceBundle(),
                                            "DF_WF_PROCESS_DEVELOPER_SHARE_FOLDER_NOT_EXIST_MSG",
                                            "DF_WF_PROCESS_SHARE_LABEL",
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null,
                                            null,
                                            null);
            return;
        }

        // If share folder exists.
        if (sharedFolder != null && sharedFolder.exists())
        {
            String processName = getCurrentProcessModel().getNewProcess().getName();
            // For example, a share of "C:\share" and a process named "Order" give
            // "C:\share\Order.xml".
            String exportPathName = sharePathName + "\\" + processName + ".xml";
            String xmlVersion = "XPDL";

            try
            {
                // The process is always exported as XPDL. The same format name is passed to the
                // error dialog as a message argument.
                doExport(xmlVersion,
                        exportPathName);
                DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                                getResourceBundle(),
                                                "DF_WF_INVOKE_SHARE_SUCCESS_MSG",
                                                "DF_WF_PROCESS_SHARE_LABEL",
                                                JOptionPane.INFORMATION_MESSAGE,
                                                null,
                                                null,
                                                null);
            }
            catch (EditorException excp)
            {
                DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame,
                        getResourceBundle(),
                        "DF_WF_INVOKE_SHARE_ERR_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE",
                        JOptionPane.ERROR_MESSAGE,
                        xmlVersion,
                        null,
                        null,
                        excp.getMessage());

            }

            // The else branch below is reached only when the folder is missing; the export outcome
            // has already been reported here.
            return;
        }
        else // If share folder does not exist
        {   // Show error
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                            getResourceBundle(),
                                            "DF_WF_PROCESS_DEVELOPER_SHARE_FOLDER_NOT_EXIST_MSG",
                                            "DF_WF_PROCESS_SHARE_LABEL",
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null,
                                            null,
                                            null);
        }

    }

    /**
     * Used to import the wokflow from the analyst.
     */
    private void getProcessFromAnalyst()
    {

        try
        {
            FormFactory factory = FormFactory.getInstance();
            BPMFormCreator creator = factory.getFormCreator("jfd", "com/seldevia/bpd/editor/GetProcessFromAnalyst.jfd");
            final JDialog fileListDialog = creator.createDialog(getMainFrame());
            // This reads DF_BPA_SHARED_LOCATION, a different setting from the
            // DF_BPM_SHARED_LOCATION used when sharing. A null value makes new File throw, and the
            // outer catch reports that as an unusable shared folder.
            String sharePathName = (String)DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION");
            File sharedFolder = new File(sharePathName);

            // Will import only if shared location exists.
            if (sharedFolder != null && sharedFolder.exists())
            {
                final Vector processes = getAnalystProcessList(sharedFolder);

                final JTable table = (JTable)creator.getComponent("processList");
                String processNameCol = getResourceString("DF_WF_GET_PROCESS_FROM_ANALYST_PROCESS_NAME_COL_NAME");
                String lastModifiedCol = getResourceString("DF_WF_GET_PROCESS_FROM_ANALYST_LAST_MODIFIED_COL_NAME");
                String versionCol = getResourceString("DF_WF_PACKAGE_VERSION");

                Object[] header = new Object[]{processNameCol, lastModifiedCol, versionCol};

                Object[][] rowData = new Object[processes.size()][3];
                for (int i = 0; i < processes.size(); i++)
                {
                    File dfile = (File)processes.get(i);
                    XPDLProcessBuilder builder = null;

                    // A file that cannot be parsed is still listed; its name comes from the file
                    // name and its version cell stays null.
                    try
                    {
                        builder = new XPDLProcessBuilder(dfile.getAbsolutePath());
                    }
                    catch(Throwable th)
                    {
                        // The attributes can't be read; the file is still
                        // listed under its file name.
                        th.printStackTrace();
                    }
                    String version = null;
                    String processName = null;
                    if(builder != null)
                    {
                        version = builder.getProcessDescription().getVersion();
                        processName = builder.getProcessDescription().getProcessName();
                    }
                    else
                    {
                        String name = dfile.getName();
                        String extension = ".xml";
                        // The name ends with ".xml" (see getAnalystProcessList), so indexOf never
                        // returns -1. It finds the first ".xml", so "a.xml.xml" gives "a".
                        int length = name.indexOf(extension);
                        processName = (name.subSequence(0, length)).toString();
                    }


                    rowData[i][0] = processName;
                    rowData[i][1] = new Date(dfile.lastModified());
                    rowData[i][2] = version;
                }

                // Overriding the defualt table model to render the table read only
                DefaultTableModel model = new DefaultTableModel(rowData, header)
                {
                    /**
                     * No cell is editable.
                     */
                    public boolean isCellEditable(int row, int column)
                    {
                        return false;
                    }
                };


                // Allow only single row selection.
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table.setModel(model);

                // Add actionlisteners to cancel and ok functions in the dialog.
                JButton cancelButton = (JButton)creator.getComponent("cancelButton");
                cancelButton.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                          // The dialog is hidden, not disposed; each call builds a new dialog from
                          // the form.
                          fileListDialog.setVisible(false);
                      }
                  });

                  // Invokes module import action to get the
                  // process from analyst.
                  JButton okButton = (JButton)creator.getComponent("okButton");
                  okButton.addActionListener(new ActionListener()
                      {
                          public void actionPerformed(ActionEvent e)
                          {
                              int row = table.getSelectedRow();
                              // If row is selected
                              if(row != -1)
                              {
                                  // Row i of the table was filled from processes.get(i), and the
                                  // model is never sorted or filtered, so the selected row index
                                  // maps straight to the file. Any sorting added to the table
                                  // would break this mapping.
                                  File selectedFile = (File)processes.get(row);
                                  doImport(selectedFile.getAbsolutePath());
                                  fileListDialog.setVisible(false);
                              }

                          }
                      });

                    // Show the dialog
                    fileListDialog.setVisible(true);
            }
            else
            {   // Shared folder does not exist.
                DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_INVOKE_SHARE_FOLDER_NOT_EXIST_ERR_MSG",
                                        "DF_WF_PROCESS_SHARE_LABEL",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null);

            }
        }
        catch(Exception e)
        {
            // Show that the shared folder can't be used.
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_INVOKE_SHARE_FOLDER_NOT_EXIST_ERR_MSG",
                                        "DF_WF_PROCESS_SHARE_LABEL",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null);

        }

    }




   /**
    * This method returns all XPDL files in the given share folder.
    * @param directoryFile File information of the share directory.
    * @return Vector List of files.
    */
    private Vector getAnalystProcessList(File directoryFile)
	{
        // If directory is null return.
        if (directoryFile == null || !directoryFile.exists() || !directoryFile.isDirectory())
            return null;

        // The order of listFiles is not specified, so the table rows come in whatever order the
        // file system gives.
        File[] files = directoryFile.listFiles();
        // Sized for every entry, although only ".xml" files are added.
        Vector processes = new Vector(files.length);
        File sFile = null;
        // Get all files with .xml extension.
		for (int i = 0; i < files.length; i++)
        {
            sFile = files[i];
            // The match is case sensitive, so "X.XML" is skipped. Directories named "*.xml" are
            // skipped too.
            if (!sFile.isDirectory() && sFile.getName().endsWith(".xml"))
            {
                processes.add(sFile);
                sFile.lastModified();
            }
        }

        return processes;
    }


    /***********************************************************************
     * Sets the menu hotkeys that change depending on the locale.
     **********************************************************************/
    private void updateAcceleratorsForLocals()
    {
        Locale currentLocale = Locale.getDefault();

        // Italian and Spanish use their own hotkeys. A language can match only one of the two
        // branches, and every other locale keeps the accelerators set elsewhere.
        if(currentLocale.getLanguage().equals(Locale.ITALIAN.getLanguage()))
        {
            m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK));
            m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.SHIFT_MASK));
            m_printMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        }
        if(currentLocale.getLanguage().equals("es"))
        {
            m_newMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK));
            m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
            m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
            m_selectAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
        }
    }

    /**
     * Loads the names of the subscribed activity palettes.
     */
    private void loadActivityTemplateFolderNames()
    {
        long startTime = System.currentTimeMillis();
        DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
        try
        {
            // If the query fails, m_bpdPaletteNames keeps its previous value, which is null before
            // the first successful load.
            m_bpdPaletteNames = docbaseUtil.querySubscribedActivityPalettes();
        }
        catch (EditorException e)
        {
            DfWorkflowMessageDialog.showServerError(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_ACTIVITY_PALETTE_LOAD_ERROR_MSG",
                                        "DF_WF_EDITMODE_DIALOG_TITLE",
                                        null,
                                        null,
                                        null,
                                        e);
        }
        // The time is traced whether or not the load succeeded.
        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor: loadActivityTemplateFolderName: " + (endTime - startTime));
    }

    public boolean isAutoShiftEnabled()
    {
        return m_autoShiftEnabled;
    }

    /**
     * Returns the palette image with the given name, falling back to the
     * default activity image.
     */
    private Image getPaletteImage(String imageName)
    {
        long startTime = System.currentTimeMillis();
        // A null or empty name falls back to the default activity image.
        if (imageName == null || imageName.length() == 0)
            imageName = "palette/activity.gif";

        Image image = null;
        ImageIcon icon = loadImage(imageName);
        // If the named image cannot be loaded, the default image is tried. The method returns null
        // only if both loads fail.
        if (icon == null)
            icon = loadImage("palette/activity.gif");
        if (icon != null)
            image = icon.getImage();

        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:getPaletteImage:Loading Image: " + imageName + " took: "
                + (endTime - startTime) + " msec.");
        return image;
    }

    /**************************************************************
     * Puts the navigator of the given viewer into the navigation window,
     * creating and sizing the window if needed.
     * @param navigationEditorUI DfWorkflowViewer the navigation window
     **************************************************************/
    protected void setWindowForViewerNavigator(
                                           DfWorkflowViewer navigationEditorUI)
    {
        //Get the navigational component
        Component navigator = navigationEditorUI.getNavigator();

        if(navigator == null)
        {
            return;
        }

        Component navigationPane = navigator ;
        if(navigationPane != null)
        {
            //is the dialog null, create a new one.
            if(m_navigationWindowDialog == null)
            {
                // The last argument false makes the dialog non-modal, so the editor stays usable
                // while the navigator is shown.
                m_navigationWindowDialog =
                      new BaseDialog (getMainFrame(),
                                    getResourceString("DF_WF_NAV_TITLE"),
                                      false);
                // The size is fixed at 125 x 120 and the user cannot resize it.
                m_navigationWindowDialog.setSize(125, 120);
                m_navigationWindowDialog.setResizable(false);

                //When the dialog closes, hide it and reset the navigator
                //button and menu item.
                m_navigationWindowDialog.addWindowListener(
                                    new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        (e.getComponent()).setVisible(false);
                        m_navBtn.setIcon(m_navHiddenIcon);
                        m_navBtn.setToolTipText(
                            getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR"));
                        m_showNavMuItm.setSelected(false);
                    }
                });
            }

            //make sure the content pane is clean and add components to pane
             m_navigationWindowDialog.getContentPane().removeAll();
            JScrollPane workArea = new JScrollPane(navigationPane,
                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

            Dimension maxDimension = navigationPane.getMaximumSize();

            // This asks to show a rectangle that starts 40 pixels in from the navigator's maximum
            // width and height. For a maximum of 400 x 300, it starts at (360, 260).
            workArea.scrollRectToVisible(
                new Rectangle((int)maxDimension.getWidth() - 40,
                    (int)maxDimension.getHeight() - 40,
                    (int)maxDimension.getWidth(),
                    (int)maxDimension.getHeight()));

            m_navigationWindowDialog.getContentPane().add(
                                BorderLayout.CENTER, workArea);

            //invalidate the dialog so that it is laid out again
            m_navigationWindowDialog.invalidate();

        }
    }

    /***********************************************************************
     * Private method used to create a command panel button from the named images.
     *
     * @param  baseImageName  the base name of the images used for the normal,
     *               disabled and rollover states
     * @param  hasDisable  whether a disabled image is set
     * @return created JButton
     **********************************************************************/
    private JButton createCommandPanelBtn(String baseImageName,
    													boolean hasDisable)
    {
      	//setup filenames
    	String buttonText = baseImageName  + s_imagePost;
    	// For a base name "B", this loads B + s_imagePost, B_off + s_imagePost and B_over +
    	// s_imagePost. The disabled image is set only when hasDisable is true.
    	String disableBtnText = baseImageName  + "_off" + s_imagePost;
        String pressedButtonText = baseImageName  + "_over" + s_imagePost;

    	//create the button
    	JButton cmdPanelButton = new JButton(loadImage(buttonText));
        if (hasDisable)
        	cmdPanelButton.setDisabledIcon(loadImage(disableBtnText));
        cmdPanelButton.setRolloverEnabled(true);

        cmdPanelButton.setRolloverIcon(loadImage(pressedButtonText));
        // Every command panel button reports to this editor through actionPerformed.
        cmdPanelButton.addActionListener(this);
        // Empty insets - no margin around the button.
        cmdPanelButton.setMargin(new Insets(0,0,0,0));
        EtchedBorder etBord = new EtchedBorder();
        cmdPanelButton.setBorder(etBord);

        return cmdPanelButton;
    }

    /**
     * This creates and initialize the main toolbar for the application
     *
     * @return Container the container that contains the menu.
     */
    private Container createStandardToolbar()
    {
        JToolBar toolBar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"))
        {
            /**Overrides the container insets so that there is no border around each button*/
            public Insets getInsets()
            {
                return new Insets(0, 0, 0, 0);
            }
        };

        toolBar.setFloatable(true);
        String buttonID;
        String imageNameHead = "Tlbr_";
        String imageNameTail = "_24";


        //new process button
        buttonID = imageNameHead + "newprocess" + imageNameTail;
        m_newBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_NEW_TIP"),
                                    true,
                                    true);

        toolBar.add(m_newBtn);
        m_newBtn.setRolloverEnabled(true);

        //new SDT DataType button
        buttonID = imageNameHead + "newSDT" + imageNameTail;
        m_newPDMBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_NEW_SDT_TIP"),
                                    true,
                                    true);

        toolBar.add(m_newPDMBtn);
	    m_newPDMBtn.setRolloverEnabled(true);

        //open button
        buttonID = imageNameHead + "opentemp" + imageNameTail;
        m_openBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_OPEN_TIP"),
                                     true,
                                     true);

        toolBar.add(m_openBtn);
         m_openBtn.setRolloverEnabled(true);

        //sync
        buttonID = imageNameHead + "refresh" + imageNameTail;
        m_refreshAllBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_SYNCH_TIP"),
                                 false,
                                 false);

        toolBar.add(m_refreshAllBtn);
        m_refreshAllBtn.setRolloverEnabled(true);

        //save
        buttonID = imageNameHead + "save" + imageNameTail;
        m_saveBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_SAVE_TIP"),
                                 true,
                                 true);

        toolBar.add(m_saveBtn);
        m_saveBtn.setRolloverEnabled(true);

          //separator
        toolBar.addSeparator();
        //checkin
        buttonID = imageNameHead + "checkin" + imageNameTail;
        m_checkinBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CHECKIN_TIP"),
                                 true,
                                 true);

        toolBar.add(m_checkinBtn);
        m_checkinBtn.setRolloverEnabled(true);

        //checkout
        buttonID = imageNameHead + "checkout" + imageNameTail;
        m_checkoutBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CHECKOUT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_checkoutBtn);
        m_checkoutBtn.setRolloverEnabled(true);

        //cancel checkout
        buttonID = imageNameHead + "cancelcheckout" + imageNameTail;
        m_cancelCheckoutBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CANCEL_CHECKOUT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_cancelCheckoutBtn);
        m_cancelCheckoutBtn.setRolloverEnabled(true);

        //print button
        buttonID = imageNameHead + "print" + imageNameTail;
        m_printBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_PRINT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_printBtn);
        m_printBtn.setRolloverEnabled(true);

         //divider
        m_dividerBtn = createToolbarBtn("divider",
                                  null,
                                  false,
                                  false);

        toolBar.add(m_dividerBtn);

        //copy button
        buttonID = imageNameHead + "copy" + imageNameTail;
        m_copyBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_EDIT_COPY_TIP"),
                             true,
                             true);
        toolBar.add(m_copyBtn);
        m_copyBtn.setRolloverEnabled(true);
        // Copy, paste and delete start out disabled.
        m_copyBtn.setEnabled(false);

        //paste button
        buttonID = imageNameHead + "paste" + imageNameTail;
        m_pasteBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_EDIT_PASTE_TIP"),
                             true,
                             true);
        toolBar.add(m_pasteBtn);
        m_pasteBtn.setRolloverEnabled(true);
        m_pasteBtn.setEnabled(false);

        //del button
        buttonID = imageNameHead + "delete" + imageNameTail;
        m_delBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_DELETE_TIP"),
                                 true,
                                 true);

        toolBar.add(m_delBtn);
        m_delBtn.setRolloverEnabled(true);
        m_delBtn.setEnabled(false);

         //divider
        m_dividerBtn = createToolbarBtn("divider",
                                  null,
                                  false,
                                  false);

        toolBar.add(m_dividerBtn);

        //validate
        buttonID = imageNameHead + "validatetemp" + imageNameTail;
        m_validateBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_VALIDATE_TIP"),
                             true,
                             true);

        toolBar.add(m_validateBtn);
        m_validateBtn.setRolloverEnabled(true);

        //install button
        buttonID = imageNameHead + "insttemp" + imageNameTail;
        m_installBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_INSTALL_TIP"),
                                 true,
                                 true);

        toolBar.add(m_installBtn);
        m_installBtn.setRolloverEnabled(true);

        //uninstall button
        buttonID = imageNameHead + "uninsttemp" + imageNameTail;
        m_uninstallBtn = createToolbarBtn(buttonID,
                                       getResourceString("DF_WF_TB_UNINSTALL_TIP"),
                                       true,
                                       true);

        toolBar.add(m_uninstallBtn);
        m_uninstallBtn.setRolloverEnabled(true);

          return toolBar;
    }

}
