package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.engine.runtime.ProcessEngineManager;
import com.seldevia.bpm.model.common.DefinitionState;
import com.loox.jloox.LxAbstractView;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Editor front end that logs in to a docbase, opens, saves and prints workflow processes, and
 * reacts to process events, actions, item changes and property changes.
 */
public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener,
        PropertyChangeListener {

    /**
     * Several methods read this bundle directly with getString, so it must be loaded before they
     * run, and a missing key throws MissingResourceException.
     */
    static ResourceBundle s_editorResourceBundle = null;

    private DfWfLoginDialog m_loginDialog = null;
    private DfSaveAsWorkflowDialog m_saveAsDialog = null;
    private PageSetupDialog m_pageSetupDialog = null;
    private boolean m_isSysAdminOrSuperUser = false;
    private boolean m_isSuperUser = false;
    private boolean m_canCreateType = false;

    private String m_loginUserName = "";
    private String m_loginUserPwd = "";
    protected PageFormat m_pageFormat = new PageFormat();
    protected int m_pageAcross = 1;
    protected int m_pageDown = 1;
    protected Rectangle m_printBounds = null;
    public static JFrame s_mainFrame;
    private String m_savingPath;
    private String m_docbase;
    private String m_pathid;

    /**
     * Centers the dialog against the shared main frame, which also serves as the parent of the
     * editor's dialogs.
     */
    public static void centerDialogBox(Window modalDialog) {
        centerDialogBox(s_mainFrame, modalDialog);
    }

    private boolean isMinimumServerRequirementMet() {
        return isServer65();
    }

    /**
     * Connects the session, rejects servers without the minimum version or without a process
     * engine, resets docbase-dependent state, loads user info and privileges, then opens the
     * process. A null docbase or user becomes an empty string; password and domain are passed on
     * as given.
     */
    public boolean loginAndOpen(String docbase, String user, String password, String domain, String introMsg,
            boolean silentMode, String processIDOrName, boolean readOnly) {

        startWaitCursor();

        if (docbase == null)
            docbase = "";
        if (user == null)
            user = "";

        if (m_loginDialog != null && m_loginDialog.isVisible()) {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        boolean connected = false;

        long entryTime = System.currentTimeMillis();

        // connect session
        SessionConfigMgr sessionMgr = EditorClassFactory.getSessionConfigMgr();
        long start = System.currentTimeMillis();
        connected = sessionMgr.connectSession(docbase, user, password, domain);
        long end = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:loginAndOpen:connectSession: db" + docbase + " user:" + user + " took: "
                + (end - start));

        boolean processEnabled = true;

        // if this is a server we do not support, show a message and
        // return.
        if (connected && !isMinimumServerRequirementMet()) {
            // Display message
            m_loginUserPwd = null;
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_CONNECT_NOT_TO_COMPATIBLE_PROCESS_ENGINE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    2, "6.6", "6.5", null);
            stopWaitCursor();

            return false;
        }

        // the server has no process engine enabled
        if (connected && !sessionMgr.isServerProcessEngineEnabled()) {
            // Display message
            processEnabled = false;
            // Clearing connected makes the rest of the method fall through to return false without
            // resetting state or opening anything.
            connected = false;
            m_loginUserPwd = null;
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_CONNECT_NOT_TO_PROCESS_ENGINE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    2, docbase, null, null);

        }

        // connect process engine
        //
        else if (connected && processEnabled) {

            // Reset docbase dependent objects
            //
            EditorClassFactory.reset();
            EditorUtil.reset();

            // Terminate the Process Engine if connected
            //
            try {
                // Throwable is caught so that a failing engine shutdown is only logged and the
                // docbase switch still proceeds.
                ProcessEngineManager.getInstance().terminateEngine();
            } catch (Throwable e) {
                PBLogger.error(DfWorkflowEditor.class, "Error terminating Process Engine", null, e);
            }

            // Switching docbases so clean up canvas
            //
            if (getCurrentProcessModel() != null) {
                getCurrentProcessModel().fireProcessEvent(getCurrentProcessModel().getProcess(), 2);
            }

        }

        // The cursor is restored on both the success path and the no-process-engine path. The
        // unsupported-server path has already returned before this point.
        if (m_loginDialog != null && m_loginDialog.isVisible()) {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        if (connected && processEnabled) {

            long loginTime = System.currentTimeMillis();
            Trace.traceMsg("lognAndOpen Login Success: " + (loginTime - entryTime));

            if (connected) {

                // dispose login dialog
                if (m_loginDialog != null)
                    m_loginDialog.setVisible(false);

                // verify that the server version is valid
                //
                final String SERVER_VALID_VERSION = "4";
                final String SERVER_VERSION = sessionMgr.getServerVersion();

                // only the major version number is checked
                //
                int index = 0;

                String SERVER_VER = null;

                index = SERVER_VERSION.indexOf(".");
                if (index != -1)
                    SERVER_VER = SERVER_VERSION.substring(0, index);
                else
                    SERVER_VER = SERVER_VERSION;

                // Only the part before the first dot is compared. For example "6.5.0" gives 6,
                // which passes against 4, while "3" gives 3 and shows the warning. The warning
                // does not stop the login. A major part that is not a number makes parseInt throw
                // NumberFormatException.
                if (SERVER_VER == null || (Integer.parseInt(SERVER_VER) < Integer.parseInt(SERVER_VALID_VERSION))) {
                    DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                            "DF_WF_CONNECT_WRONG_SERVER_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            2, SERVER_VALID_VERSION, SERVER_VERSION, SERVER_VALID_VERSION);
                }
            } // end if connected

            if (connected && processEnabled) {

                if (connected && processEnabled) {

                    m_canCreateType = false;
                    m_isSysAdminOrSuperUser = false;

                    System.currentTimeMillis();

                    // get login user information
                    //
                    m_loginUserName = sessionMgr.getLoginUserName();
                    m_isSysAdminOrSuperUser = sessionMgr.isLoginUserSysAdminOrSuperUser();
                    m_isSuperUser = sessionMgr.isLoginUserSuperUser();
                    m_docbase = sessionMgr.getDocbaseName();

                    // get privileges
                    m_canCreateType = sessionMgr.hasCreateTypePrivilege();

                    // load activity template folder names
                    long start1a = System.currentTimeMillis();

                    loadActivityTemplateFolderNames();

                    long start1b = System.currentTimeMillis();
                    Trace.traceMsg("loginAndopen: loadActivityTemplateFolderName: " + (start1b - start1a));

                    stopWaitCursor();

                    // Set divider location between editor and repository view
                    //
                    resetSplitDivider();

                    // open the process
                    long start11 = System.currentTimeMillis();
                    open(processIDOrName, readOnly, false, false, true);
                    long endtime = System.currentTimeMillis();
                    Trace.traceMsg("loginAndOpen: After open(): " + (endtime - start11));

                    // display compatibility message
                    //
                    handleDocbaseCompatibility();

                    // This is the only path that returns true.
                    return true;

                } else {
                    stopWaitCursor();
                    return false;
                }

            } else {

                // Prompt for login dialog
                //
                if (m_loginDialog == null) {
                    if (introMsg != null && introMsg.length() > 0)
                        m_loginDialog = new DfWfLoginDialog(this, introMsg);
                    else
                        m_loginDialog = new DfWfLoginDialog(this, "");
                }

                m_loginDialog.setLoginInfo(docbase, user, password, domain);

                centerDialogBox(m_loginDialog);

                m_loginDialog.invoke(processIDOrName, readOnly);

                stopWaitCursor();
            }

        } else {

            stopWaitCursor();
            return false;
        }

        return false;

    }

    public boolean isSysAdminOrSuperUser() {
        return m_isSysAdminOrSuperUser;
    }

    public boolean isLoginUserSuperUser() {
        return EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser();
    }

    public boolean print() {

        boolean retVal = true;
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintService printer = job.getPrintService();

        // printer may not have compatible attributes.
        if (printer != null && 0 != checkPrinterAttributes(printer)) {
            // printout canceled by user.
            return false;
        }

        PageFormat pg = job.defaultPage();
        pg.setOrientation(m_pageFormat.getOrientation());
        pg.setPaper(m_pageFormat.getPaper());

        // Every page of the tile grid uses the same format. For example, 2 across and 3 down gives
        // a six-page book.
        int pages = m_pageAcross * m_pageDown;

        LxAbstractView view = getWorkflowViewer();
        LxAbstractView.PrintData printData = view.new PrintData(null, pg, m_printBounds);
        view.setPrintData(printData);

        job.validatePage((PageFormat) printData.getPageFormat().clone());

        PageFormat format = (PageFormat) printData.getPageFormat().clone();
        // The book pages are always portrait. The user's orientation reaches the view only through
        // pg in the PrintData.
        format.setOrientation(PageFormat.PORTRAIT);

        Book book = new Book();
        book.append(view, format, pages);

        job.setPageable(book);

        // print in the background
        new Thread() {
            public void run() {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    PBLogger.error(DfWorkflowEditor.class, "Error printing process", null, ex);
                }
            }
        }.start();

        return retVal;
    }

    private int checkPrinterAttributes(PrintService printer) {
        int paperSizeSupported = 0;
        int orientationSupported = 0;
        String unsupportedSettings = "";

        // Created on demand because the paper size name is read from it even if the user never
        // opened page setup.
        if (m_pageSetupDialog == null) {
            m_pageSetupDialog = new PageSetupDialog(s_mainFrame, this, m_pageFormat);
        }

        PrintRequestAttributeSet requiredAttrs = new HashPrintRequestAttributeSet();
        if (m_pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            requiredAttrs.add(OrientationRequested.LANDSCAPE);
        } else if (m_pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            requiredAttrs.add(OrientationRequested.PORTRAIT);
        }

        if (m_pageSetupDialog != null) {
            requiredAttrs.add(m_pageSetupDialog.getPaperSizeName());
        }

        Object values = printer.getSupportedAttributeValues(Media.class, null, requiredAttrs);

        // If the printer returns null or something other than a Media array, the size counts as
        // unsupported but adds no text to the message. The orientation check below behaves the
        // same way.
        if (values != null && values instanceof Media[]) {

            Media[] paperSizes = (Media[]) values;
            int length = paperSizes.length;
            MediaSizeName paperSize = m_pageSetupDialog.getPaperSizeName();
            for (int i = 0; i < length; i++) {
                Media curSize = paperSizes[i];
                // The identity comparison relies on standard MediaSizeName and
                // OrientationRequested values being shared constants.
                if (curSize == paperSize) {
                    Trace.traceMsg(printer.getName() + " is capable of " + curSize);
                    paperSizeSupported = 1;
                    break;
                }
            }
            if (paperSizeSupported == 0) {
                unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                        "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_SIZE")
                        + ": " + paperSize;
            }
        }

        values = printer.getSupportedAttributeValues(OrientationRequested.class, null, requiredAttrs);
        if (values != null && values instanceof OrientationRequested[]) {
            OrientationRequested[] possibleOrientations = (OrientationRequested[]) values;
            int length = possibleOrientations.length;
            int orientation = m_pageFormat.getOrientation();
            OrientationRequested paperOrientation;
            paperOrientation = OrientationRequested.PORTRAIT;
            if (orientation == PageFormat.LANDSCAPE) {
                paperOrientation = OrientationRequested.LANDSCAPE;
            }

            for (int i = 0; i < length; i++) {
                OrientationRequested curOrientation = possibleOrientations[i];

                if (curOrientation == paperOrientation) {
                    Trace.traceMsg(printer.getName() + " is capable of orientation: " + curOrientation.getValue());
                    orientationSupported = 1;
                    break;
                }
            }
            if (orientationSupported == 0) {
                if (orientation == PageFormat.LANDSCAPE) {
                    unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                            "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_LANSCAPE");
                } else if (orientation == PageFormat.PORTRAIT) {
                    unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                            "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_PORTRAIT");
                }
            }
        }

        if (paperSizeSupported != 0 && orientationSupported != 0) {
            return 0;
        }

        String msgTemplate = s_editorResourceBundle.getString("DF_WF_PRINTER_CAPABILITY_ERROR");
        String msgTitle = s_editorResourceBundle.getString("DF_WF_EDITMODE_DIALOG_TITLE");
        String msg = EditorUtil.substStringParams(msgTemplate, printer.getName(), unsupportedSettings, null);
        String[] buttonLabels = new String[2];
        buttonLabels[0] = s_editorResourceBundle.getString("DF_WF_CONTINUE_LABEL");
        buttonLabels[1] = s_editorResourceBundle.getString("DF_WF_CANCEL_LABEL");
        // Continue is button 0, which equals JOptionPane.YES_OPTION, so it returns 0 and print()
        // goes ahead. Cancel returns 1 and closing the dialog returns CLOSED_OPTION, -1, and both
        // stop printing.
        int userChoice = JOptionPane.showOptionDialog(getMainFrame(), msg, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, null, buttonLabels, buttonLabels[1]);
        if (userChoice == JOptionPane.YES_OPTION) {
            // print() reads m_pageFormat after this check returns, so on Continue the job uses the
            // setup dialog's default format instead of the unsupported settings.
            m_pageFormat = m_pageSetupDialog.getDefaultPageFormat();
        }

        return userChoice;
    }

    public void openProcess() {
        doOpenProcess(null, null);
    }

    /**
     * The template save path wins, then the folder of the given id. Otherwise the path becomes
     * empty and the method returns false.
     */
    protected boolean setSavingPath(String curFolder) {

        // use the template save path first
        if (getTemplateSavePath() != null && getTemplateSavePath().trim().length() != 0) {
            m_savingPath = getTemplateSavePath();
            return true;
        }

        String hint = "";

        // use the folder path of the given folder id, unless it is empty or the null id
        if (curFolder != null && curFolder.length() > 0 && !curFolder.equals("0000000000000000")) {
            m_savingPath = ((DocbaseUtil) EditorClassFactory.getDocbaseUtil()).getObjectFolderPath(curFolder);
            return true;
        }

        m_savingPath = hint;
        return false;
    }

    public String getSavingPath() {
        return m_savingPath;
    }

    public boolean doSaveProcess(DfEditorWorkflowProcess process, boolean saveAs, boolean createLinkToWindow) {

        boolean rc = true;

        if (process == null)
            return false;

        process.setCloseTemplateAfterSave(createLinkToWindow);

        // Recomputed on every save, so a non-blank template save path always takes precedence over
        // m_pathid.
        setSavingPath(m_pathid);
        // The Save As dialog is also forced for a plain save when the process has no storage id
        // yet. Cancelling it returns false, while a direct save always returns true.
        if (saveAs || process.getNewProcess().getStorageId() == null) {
            if (m_saveAsDialog == null) {
                m_saveAsDialog = new DfSaveAsWorkflowDialog(s_mainFrame, this);
            }

            rc = m_saveAsDialog.invoke(process.getNewProcess().getName(), true, saveAs, getSavingPath());
            if (rc) {
                saveAs(m_saveAsDialog.getPathText(), m_saveAsDialog.getWorkflowNameText(), m_saveAsDialog.getNewFolder(),
                        saveAs);
            }
        } else {
            save();
        }

        return rc;
    }

    // Set the Initiate activities before saving
    //
    private void prepProcessToBeSaved(DfEditorWorkflowProcess pModel) {
        if (pModel == null)
            return;

        DfWorkflowProcessModel template = pModel.getProcess();

        if (template == null)
            return;

        Vector activities = template.getAllProcessActivities();

        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                DfActivityModel activity = (DfActivityModel) activities.elementAt(i);
                // Set activity type to "INITIATE" where needed
                setIniateActivityIfNeeded(activity);
                Trace.traceMsg(activity.getActivityName() + " Type:" + activity.getActivityType()
                        + " isValidActivityType: " + pModel.isValidActivityType(activity));

            }
        }
    }

    /**
     * An activity becomes INITIATE only when its exec subtype is nonzero, it has no input links
     * and one of its output links leads to a start activity. This method only ever sets the type
     * and never clears it.
     */
    private void setIniateActivityIfNeeded(DfActivityModel activity) {

        if (activity.getExecSubType() == 0)
            return;

        Vector links = activity.getInputLinks();
        if (links != null && !links.isEmpty())
            return;

        if (isConnctedToStartActivity(activity))
            activity.setActivityType("INITIATE");
    }

    private boolean isConnctedToStartActivity(DfActivityModel activity) {

        if (activity == null)
            return false;

        Vector outputLinks = activity.getOutputLinks();
        boolean found = false;

        if (outputLinks != null && !outputLinks.isEmpty()) {
            for (int i = 0; i < outputLinks.size(); i++) {
                // Every output link must have a destination activity, because a null destination
                // would throw NullPointerException.
                DfLinkModel link = (DfLinkModel) outputLinks.elementAt(i);
                DfActivityModel toA = link.getDestinationActivity();
                if (toA.isStartActivity()) {
                    found = true;
                    break;
                }
            }
            return found;
        } else {
            return found;
        }
    }

    // query the current version for non-current processes
    //
    private String adjustProcessID(String fileName, String pid) {

        String adjustedPID = pid;

        try {
            DocbaseUtil docbaseUtil = ((DocbaseUtil) EditorClassFactory.getDocbaseUtil());

            if (docbaseUtil.isCurrentVersion(pid))
                return adjustedPID;

            String selectedVersion = s_editorResourceBundle.getString("DF_WF_SELECTED_LABEL");
            String currentVersion = s_editorResourceBundle.getString("DF_WF_CURRENT_LABEL");
            String cancel = s_editorResourceBundle.getString("DF_WF_CANCEL_LABEL");

            String[] buttonLabels = new String[3];
            buttonLabels[0] = selectedVersion;
            buttonLabels[1] = currentVersion;
            buttonLabels[2] = cancel;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            int choice = DfWorkflowMessageDialog.showUserDefinedOptionalMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_OPEN_NONE_CURRENT_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", 3,
                    buttonLabels, currentVersion, fileName, null, null);

            // 0 == selected version
            // 1 == current version
            // 2 == cancel
            // -1 = cancel also
            //
            if (choice == -1 || choice == 2) {
                return null;

            } else if (choice == 1) {
                adjustedPID = docbaseUtil.queryPIDCurrentVersion(pid);
            }

        } catch (EditorException e) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }

            DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
                    "DF_WF_PROCESS_VERSION_ERROR", "DF_WF_EDITMODE_DIALOG_TITLE", 0,
                    fileName, null, null, e.getMessage());
            return null;
        }

        return adjustedPID;

    }

    String getLoginUserName() {
        return m_loginUserName;
    }

    /**
     * These lock checks need a non-null current process model, and only
     * handleOpenCheckedoutProcess guards against a missing one.
     */
    private boolean isProcessCheckedOut() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        if (lockOwner != null && lockOwner.length() > 0)
            return true;
        else
            return false;
    }

    private boolean isProcessCheckedOutByOther() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        // An empty or null lock owner counts as not checked out, so such a process is never
        // treated as locked by another user.
        if (lockOwner != null && lockOwner.length() > 0 && !lockOwner.equals(m_loginUserName))
            return true;
        else
            return false;
    }

    private boolean isProcessCheckedOutByCurrentUser() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        if (lockOwner != null && lockOwner.equals(m_loginUserName))
            return true;
        else
            return false;
    }

    /**
     * Does nothing when no process is loaded. A process that is neither installed nor locked by
     * another user gets no message.
     */
    private void handleOpenCheckedoutProcess() {

        if (getCurrentProcessModel() == null || getCurrentProcessModel().getNewProcess() == null)
            return;

        // A lock held by another user is checked first and wins even for installed processes.
        if (isProcessCheckedOutByOther()) {
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_OPEN_CHECKEDOUT_BY_OTHER_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    1, getCurrentProcessModel().getNewProcess().getName(), null, null,
                    "DF_MSG_PROCESS_CHECKED_OUT_BY_OTHER");
            setMode(3);

        } else if (getCurrentProcessModel().getNewProcess().getDefinitionState() == DefinitionState.INSTALLED) {
            // Installed process: inform the user if it is checked out by him,
            // otherwise prompt to uninstall or check out
            if (isProcessCheckedOutByCurrentUser()) {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                        "DF_WF_OPEN_CHECKEDOUT_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        1, getCurrentProcessModel().getNewProcess().getName(), null, null,
                        "DF_MSG_PROCESS_INSTALLED_CHECKED_OUT");
            } else // prompt user to uninstall or checkout
            {
                String uninstall = s_editorResourceBundle.getString("DF_WF_MENU_UNINSTALL");
                String checkout = s_editorResourceBundle.getString("DF_WF_MENU_CHECKOUT");
                String ok = s_editorResourceBundle.getString("DF_WF_OK_LABEL");

                String[] buttonLabels = new String[3];
                buttonLabels[0] = uninstall;
                buttonLabels[1] = checkout;
                buttonLabels[2] = ok;

                int choice = DfWorkflowMessageDialog.showUserDefinedOptionalMessage(s_mainFrame, getResourceBundle(),
                        "DF_WF_OPEN_INSTALLED_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        1, buttonLabels, ok, getCurrentProcessModel().getNewProcess().getName(),
                        null, null, "DF_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT");

                // The buttons are 0 uninstall, 1 check out and 2 OK. OK or closing the dialog
                // leaves the process as it is.
                if (choice == 0) {
                    uninstallAction();
                } else if (choice == 1) {
                    getCurrentProcessModel().checkOut();
                }

            }

        }
    }

}
