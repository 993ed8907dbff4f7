package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.help.WfHelpMgr;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DfWorkflowEditor
    implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener {
    private static String SETTINGS_DIR_NAME;
    private JMenu m_recentWFMuItm;

    protected void addToRecentFileMenu(String fileName, String filePath, String processId, int i)
    {
        String versionLabel = null;
        // If the version label can't be fetched, the label without a version is used.
        try
        {
        	versionLabel = DocbaseUtil.getInstance().getVersionLabel(processId);
        } catch (EditorException ignored) {}

        final String resourceKey = (versionLabel != null && versionLabel.length() > 0)?
        		"DF_WF_RECENT_FILE_WITH_VERSION_DELIM" : "DF_WF_RECENT_FILE_DELIM";

        // The parameters are the 1-based position, the file name and the version label, which may
        // be null.
        String label = EditorUtil.substStringParams(getResourceString(resourceKey), String.valueOf(i + 1), fileName, versionLabel);

        JMenuItem deviceItm = new JMenuItem(label);
        // The mnemonic is the label's first character, which is taken from the resource string.
        deviceItm.setMnemonic(deviceItm.getText().charAt(0));
        deviceItm.setToolTipText(filePath+File.separator+fileName);
        deviceItm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // open the process referenced by this menu entry
                doOpenProcess(filePath+File.separator+fileName, processId);
            }
        });
        // add the menu item to the file menu
        m_recentWFMuItm.add(deviceItm, i);
    }
    static private boolean s_qaMode = false;
    private String m_domain;

    int m_maxRecentFiles = 5;
    boolean m_recentWFupdated = false;
    private boolean m_firstIconLoad = true;

    // take care of messy saving of recent files - the PC way

    private File m_propFile = null;      // recent workflow file

    private Properties m_recentWF = new Properties(); // properties of recently opened workflow files
    private int m_wfCounter = 0;
    private Stack m_rcWFStack = new Stack();
    private Stack m_rcWFStackMain = new Stack();
    private boolean m_clientCapabilityAllowsEdit = true;
    /**
     * This method handles the checking of client capability. If the client capability is < 4,
     * edit mode is denied.
     */
    private void handleClientCapability()
    {
		SessionConfigMgr sMgr = EditorClassFactory.getSessionConfigMgr();
	    if (sMgr.getDocbaseName() != null)
	    {
		    try {
		    	// Editing needs a client capability of at least 4. If the capability can't be
		    	// read, editing is denied. The check runs only when a docbase name is set.
		    	m_clientCapabilityAllowsEdit = sMgr.getLoginUserClientCapability() >= 4;
		    } catch (Exception e) {
		    	m_clientCapabilityAllowsEdit = false;
		    }

			// If in run time mode, we don't have to check for client capability.	
		    if (isInRunTimeMode())
		        return;

			if (!m_clientCapabilityAllowsEdit)
	        {
				String msg = getResourceString("DF_WF_NO_CLIENT_CAPABILITY");
				JOptionPane.showMessageDialog(s_mainFrame, msg, getResourceString(
		                "DF_WF_EDITMODE_DIALOG_TITLE"), JOptionPane.WARNING_MESSAGE);
				closeWorkflowEditor();
			}		    	
	    }
    }
    /**
     * This method will be used by the UI to determine whether the server in use allows editing package status.
     * @return <code>true</code> if used server support editing the package/activity objects.
     */
    public static boolean isServerPDMCapable()
    {
        return EditorClassFactory.getSessionConfigMgr().isServerSupportPDM();
    }

    /**
     * Returns whether the server in use is D6 SP1 or not.
     * @return <code>true</code> if server is D6 SP1.
     */
    public static boolean isServerD6Sp1()
    {
        return EditorClassFactory.getSessionConfigMgr().isServerD6SP1();
    }

    public static JFrame s_mainFrame;
    public static Container s_mainContainer;
    private DfWfLoginDialog m_loginDialog = null;
    private String m_loginUserName = "";
    private Properties m_startupProps = null;     // argument list 
    private static String IMAGE_PRE;

    // an hashtable to store the images
    private Hashtable m_imageHashTable;
    private Hashtable m_imageDocbaseHashTable;
    private static String s_configFile;
    static String s_applicationId;

    private String m_docbase = null;
    private String m_userOSName = null;
    private String m_pathid = null;

    /**
     * This method processes the startup arguments and logins into the docbase.
     * @param getAdditionalInfo if <code>true</code>, the startup properties are ignored and the
     * login dialog is shown. It is set to <code>true</code> when the login with the startup
     * properties failed, which prevents an infinite loop.
     */
    private boolean processStartupArgs(boolean getAdditionalInfo) {
    	Trace.traceMsg("START DfWorkflowEditor.processStartupArgs");
        long timeStart = System.currentTimeMillis();
        if ( getAdditionalInfo || m_startupProps == null || m_startupProps.size() == 0 )
        {
        	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps is null");

            if (m_loginDialog == null) {
                m_loginDialog = new DfWfLoginDialog(this, "");
            }

            centerDialogBox(m_loginDialog);

            // invoke the login dialog
            boolean canLogin = false;
            SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
            String docbaseName = sessionConfigMgr.getDocbaseName();
            if ( docbaseName != null && docbaseName.length() != 0) {
                canLogin = true;
            }

            m_loginDialog.invoke(null, canLogin);

            m_loginDialog.dispose();

            return (! m_loginDialog.isCancelled());
        }
        else
        {
        	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps NOT null");
            s_applicationId = (String) m_startupProps.get( ("APPLICATIONID"));

            String workflowId = (String) m_startupProps.get("OBJECTID");
            m_docbase = (String) m_startupProps.get("DOCBASE");
            m_userOSName = (String) m_startupProps.get("USERNAME");
            String ticket = (String) m_startupProps.get("TICKET");
            s_configFile = (String) m_startupProps.get("CONFIG");
            m_domain = (String) m_startupProps.get( "DOMAIN");
            
            String docbroker = (String) m_startupProps.get("DOCBROKER");
            m_pathid = (String) m_startupProps.get("PATH");
            // A missing FORWEB means false. Only a case-insensitive "true" enables web help.
            String serverIsWeb = (String) m_startupProps.get("FORWEB");
            if (serverIsWeb == null) {
                serverIsWeb = "false";
            }
            // QA is read as a Boolean object, unlike the other startup properties, which are
            // Strings. A missing value means QA mode is off.
            Boolean QAVal = (Boolean) m_startupProps.get("QA");
            if (QAVal == null) {
                s_qaMode = false;
            }
            else {
                s_qaMode = QAVal.booleanValue();
            }

            if (serverIsWeb.equalsIgnoreCase("true")) {
                WfHelpMgr.setForWeb(true, getAppletContext());
            }
            else {
                WfHelpMgr.setForWeb(false, null);
            }
            String helpURL = (String) m_startupProps.get("HELPURL");
            // As an applet, a relative help URL is resolved against the app server URL. If that
            // fails, the value is kept as given.
            if (areWeAnApplet()) {
                try {
                   helpURL = (new URL((URL) getAppServerURL(), helpURL)).toString();
                }
                catch (MalformedURLException e) {
                }
            }

            WfHelpMgr.setHelpURL(helpURL);
            WfHelpMgr.setBrowserType((String) m_startupProps.get("BROWSER"));

            // A trace level above 0 turns tracing on and 0 or below turns it off. A value that is
            // not an integer leaves the current trace setting unchanged.
            String traceVal = (String) m_startupProps.get("TRACELEVEL");
            if (traceVal != null && traceVal.length() > 0) {
                try {
                    int trVal = Integer.valueOf(traceVal).intValue();
                    if (trVal > 0) {
                        Trace.setTrace(true);
                    }
                    else {
                        Trace.setTrace(false);
                    }
                }
                catch (Exception e) {
                }
            }

            if (m_docbase == null || m_userOSName == null || ticket == null)
            {
            	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - docbase or username or ticket is null");
                if (m_loginDialog == null) {
                    if (docbroker != null && docbroker.length() > 0) {
                        m_loginDialog = new DfWfLoginDialog(this, docbroker);
                    }
                    else {
                        m_loginDialog = new DfWfLoginDialog(this, "");
                    }
                }

                boolean canLogin = false;

                SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
                String docbaseName = sessionConfigMgr.getDocbaseName();
                if ( docbaseName != null && docbaseName.length() != 0) {
                    canLogin = true;
                }

                m_loginDialog.setLoginInfo(m_docbase, m_userOSName, ticket, m_domain);
                centerDialogBox(m_loginDialog);
                m_loginDialog.invoke(workflowId, canLogin);
                return (! m_loginDialog.isCancelled());
            }
            else
            {
            	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - calling loginAndOpen " + workflowId);
                // If the login with the supplied docbase, user and ticket fails, the login dialog
                // is shown as a single retry.
                if(! loginAndOpen(m_docbase, m_userOSName, ticket, m_domain, docbroker, false, workflowId, false) )
                	return processStartupArgs(true);
            }
        }
        // If not returned, we assume success
        return true;
    }

    private void handleLicensing() {
        String loginUserName = m_loginUserName;

        // Falls back to the OS user name only when the login name is null. An empty login name is
        // passed on as it is.
        if (loginUserName == null && m_userOSName != null) {
            loginUserName = m_userOSName;
        }

        if (loginUserName != null) {
            DocbaseUtil util = DocbaseUtil.getInstance();
            util.handleLicensing(loginUserName, m_domain);
        }
    }

    // make sure that the preference dir. is created, if not create it
    private void createDirIfNotexists() {
        try {
            // A regular file with the settings directory's name is deleted and replaced by a
            // directory. An existing directory is left alone. Any failure is only traced.
            File f = new File(SETTINGS_DIR_NAME);
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                    f.mkdirs();
                }
                // else die silently
            }
            else {
                f.mkdirs();
            }
        }
        catch (Throwable thr) {
            Trace.traceMsg("Could not create pref. directory preferences.");
        }
    }

    private void loadRecentWfFromProperties() {
        long timeStart = System.currentTimeMillis();
        // Unsaved changes are written out first, because the clears below would otherwise discard
        // them.
        if (m_recentWFupdated)
        {
            updateRecentlyLoaded();
        }
        m_wfCounter = 0;

        // make sure all the data structure are perfect
        if (m_recentWF != null && !m_recentWF.isEmpty()) {
            m_recentWF.clear();
        }
        if (m_rcWFStackMain != null && !m_rcWFStackMain.isEmpty()) {
            m_rcWFStackMain.clear();
        }
        if (m_rcWFStack != null && !m_rcWFStack.isEmpty()) {
            m_rcWFStack.clear();
        }
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        FileInputStream fis = null;
        createDirIfNotexists();
        try {
            fis = new FileInputStream(m_propFile);

        }
        catch (Exception e) {
            Trace.traceMsg("Can not open recent workflow property file. " + m_propFile.getAbsolutePath());
            return;
        }
        try {
            m_recentWF.load(fis);
        }
        catch (Exception ex) {
            Trace.traceMsg("Can not load recent workflow property file.");
            return;
        }

        // Keys are expected to be the consecutive strings "0".."size-1", as written by
        // updateRecentlyLoaded. Pushing them in key order puts the highest key on top.
        for (int i = 0; i < m_recentWF.size(); i++) {
            m_rcWFStackMain.push(m_recentWF.get(String.valueOf(i)));
        }
        try {
            createWorkingStack(m_rcWFStackMain);
        }
        catch (Exception exc) {
            Trace.traceMsg("LoadRecentWFProperties: " + exc.getMessage());
        }
        long timeEnd = System.currentTimeMillis();
        Trace.traceMsg("loadRecentWfFromProperties: " + (timeEnd - timeStart));
    }

    public void addToRecentWF(String filePath, String fileName, String processId, boolean keepPreviousVersions) {
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        String userName = sessionConfigMgr.getLoginUserOSName();
        String docbaseName = sessionConfigMgr.getDocbaseName();

        if ((processId == null) || (docbaseName == null) ||
            (filePath == null) || (fileName == null))
             return;

        // this values should take care of the situation where workflow counter at this
        // point could be grater then the value of m_MaxRecentFiles
        if (m_wfCounter == m_maxRecentFiles) {
            m_wfCounter = m_maxRecentFiles - 1;
        }

        // first check whether the requested entry is in the Recent WF or not
        // if yes, then remove it
        if (m_rcWFStack.contains(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId))
        {
            m_rcWFStack.remove(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId);
        }

        // unless previous versions are kept, remove entries for the same file with a different version
        if (!keepPreviousVersions)
            removePrevVersionofWF(filePath, fileName, processId);

        // if the stack is full, then we have to remove the first entry and 
        // push the currently added entry on top
        if (m_rcWFStack.size() == m_maxRecentFiles) {
            m_rcWFStack.remove(0);
        }

        // push the current entry on the top
        m_rcWFStack.push(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId);

        // now add the whole Recent WF stack to the recent file menu
        addStackToRecentFileMenu((Stack) m_rcWFStack.clone());
        m_recentWFupdated = true;
    }

    /**
     * Removes WorkFlows from recently added by String id from the stack
     * this string id is in the format
     * docbase:user:filePath(i.e. directory):fileName:processId
     * @param processId items with that process id will be removed
     */
    public synchronized void removeFromRecentWF(String processId)
    {
        if ( (m_rcWFStack == null) || (m_rcWFStack.isEmpty()) || processId == null)
            return;
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

        Iterator it = m_rcWFStack.iterator ();
        ArrayList del = new ArrayList();

        while (it.hasNext())
        {
            String entry = (String)it.next();

            StringTokenizer tk = new StringTokenizer(entry,":");
            tk.nextToken();             //docbase
            tk.nextToken();             //user name
            tk.nextToken();             //file path
            tk.nextToken();             //file name
            String pID = tk.nextToken();//process id
            if(processId.equals(pID))
            {
                del.add(entry);
            }
        }
        if(del != null && ! del.isEmpty())
        {
            for (int i=0; i<del.size(); i++)
            {
                m_rcWFStack.remove(del.get(i));
            }

            // update menu
            addStackToRecentFileMenu((Stack) m_rcWFStack.clone());
            m_recentWFupdated = true;
        }

    }

    /**
     *
     * @param filePath String File Path
     * @param fileName String File Name
     * @param processId String Process Id
     */
    protected synchronized void removePrevVersionofWF(String filePath, String fileName, String processId)
    {
        if ( (m_rcWFStack == null) || (m_rcWFStack.isEmpty()) )
            return;
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

        Iterator it = m_rcWFStack.iterator ();
        // Matches are collected first and removed after the iteration. Removing from m_rcWFStack
        // while its iterator is live would break the iteration.
        ArrayList del = new ArrayList();

        try {

            while (it.hasNext())
            {
                String entry = (String)it.next();

                StringTokenizer tk = new StringTokenizer(entry,":");
                tk.nextToken();             //docbase
                tk.nextToken();             //user name
                String eFilePath = tk.nextToken();//file path
                String eFileName = tk.nextToken();//file name

                if (! (eFilePath.equals(filePath) && eFileName.equals(fileName)))
                    continue;

                String pID = tk.nextToken();//process id

                // An entry with the same path and name is dropped when its process has the same
                // chronicle id as the new one, i.e. it is another version of the same process. If
                // the check throws, the scan stops, but the entries collected so far are still
                // removed.
                if ( docbaseUtil.isProcessChronicalIdSame(pID, processId) )
                {
                    del.add(entry);
                }

            }
        }
        catch(EditorException eex)
        {
            Trace.traceMsg("DfWorkflowEditor:removePrevVersionofWF " + eex.getMessage());
        }

        if(del != null && ! del.isEmpty())
        {
            for (int i=0; i<del.size(); i++)
            {
                m_rcWFStack.remove(del.get(i));
            }
        }
    }

    protected void addStackToRecentFileMenu(Stack dStack) {
        int i = 0;
        int sSize = dStack.size();
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        // The walk starts at the top of the stack, so the most recently pushed entry becomes menu
        // item 0 and is labelled "1".
        while ((sSize > 0) && (i < m_maxRecentFiles)) {
            sSize--;
            String entry = (String) dStack.get(sSize);

            // An entry must split into exactly five ':'-separated tokens
            // (docbase:user:filePath:fileName:processId). A field that is empty or contains ':'
            // changes the count, and the entry is skipped. Skipped entries don't use up a menu
            // slot, because i is not incremented.
            StringTokenizer tk = new StringTokenizer(entry, ":");
            if (tk.countTokens() != 5) {
                // Invalid entry, skip over it.
                Trace.traceMsg("The recentWF.properties entry does not have all required fields. " + entry);
                continue;
            }
            String targetDocbase = (String) tk.nextElement();
            String targetUserName = (String) tk.nextElement();
            String filePath = (String) tk.nextElement();
            String fileName = (String) tk.nextElement();
            String processId = (String) tk.nextElement();
            Trace.traceMsg("DfWorkflowEditor:addStackToRecentFileMenu: " + targetDocbase + " : " + targetUserName + " : " + fileName);
            addToRecentFileMenu(fileName, filePath, processId, i++);
        }

        //Refresh the menu to reflect the changes made
        m_recentWFMuItm.revalidate();

        // disable the menu if it has no entries
        if (i == 0) {
            m_recentWFMuItm.setEnabled(false);
        }
        else {
            m_recentWFMuItm.setEnabled(true);
        }
    }

    /**
     * Builds the working stack from the loaded entries, walking from the top down. Only entries
     * whose docbase and user match the current session (case-insensitively) are moved from the
     * main stack to the working stack, at most m_maxRecentFiles of them. All other entries stay in
     * the main stack, so they are written back on the next save.
     */
    protected void createWorkingStack(Stack dStack) throws Exception {
        long startTime = System.currentTimeMillis();

        int i = 0;
        int sSize = dStack.size();
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        while (sSize > 0) {
            sSize--;
            String entry = (String) dStack.get(sSize);
            StringTokenizer tk = new StringTokenizer(entry, ":");
            if (tk.countTokens() != 5) {
                // Invalid entry, skip over it.
                Trace.traceMsg("The recentWF.properties entry does not have all required fields. " + entry);
                continue;
            }
            // get the docbase name and the user name, if they do not match, continue
            String targetDocbase = (String) tk.nextElement();
            String targetUserName = (String) tk.nextElement();
            if (targetDocbase.equalsIgnoreCase(EditorClassFactory.getSessionConfigMgr().getDocbaseName()) &&
                targetUserName.equalsIgnoreCase(EditorClassFactory.getSessionConfigMgr().getLoginUserOSName())) {
                String filePath = (String) tk.nextElement();
                String fileName = (String) tk.nextElement();
                String processId = (String) tk.nextElement();

                // Matching entries beyond the limit are left in the main stack and stay out of the
                // menu.
                if (i < m_maxRecentFiles) {
                    // put back on working stack in case the user left a spot open
                    // lets not loose tracking of it.
                    m_rcWFStack.push(entry);
                    // remove the referenced entry from main recent stack
                    m_rcWFStackMain.remove(entry);
                    // Now, add the file to recent file list.
                    addToRecentFileMenu(fileName, filePath, processId, i++);
                }
            }
        }
            // The counter follows the working stack size after every rebuild.
            m_wfCounter = m_rcWFStack.size();

            // disable the menu if it has no entries
        if (i == 0) {
            m_recentWFMuItm.setEnabled(false);
        }
        else {
            m_recentWFMuItm.setEnabled(true);
        }
        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:createWorkingStack: " + (endTime - startTime));
    }

    /**
     * Merges the working stack into the main stack and rewrites the whole file. Keys are
     * renumbered "0".."n-1" in stack order. Nothing is written when the main stack is empty or
     * nothing has changed, but the dirty flag is always reset.
     */
    public void updateRecentlyLoaded() {
        syncStacks();
        if ((!m_rcWFStackMain.isEmpty()) && m_recentWFupdated) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(m_propFile);
            }
            catch (Exception ex) {
            }
            m_recentWF.clear();
            for (int i = 0; i < m_rcWFStackMain.size(); i++) {
                m_recentWF.put(String.valueOf(i), m_rcWFStackMain.get(i));
            }
            try {
                m_recentWF.store(fos, "Recent Workflow files: ");
                fos.close();

            }
            catch (IOException e) {
                e.printStackTrace();
                Trace.traceMsg("Can not store the recent workflow property file.");
            }
        }
        m_recentWFupdated = false;
    }

    /** something may have changed at the run-time, if so we need to update the main stack before 
        we write to the properties file.
    */
    void syncStacks() {
        // check if the m_rcWFStack is empty, IF not push it onto
        // the main stack
        if (m_rcWFStack.isEmpty()) {
            return;
        }
        else {
            for (int i = 0; i < m_rcWFStack.size(); i++) {

                m_rcWFStackMain.push(m_rcWFStack.get(i));
            }

        }
    }

    private void removeFromRecent(String ptrStr) {
        if ((m_rcWFStack != null) && (!m_rcWFStack.isEmpty())) {
            if (m_rcWFStack.contains(ptrStr)) {
                Trace.traceMsg("Removed requested file: " + ptrStr + " from Index: " + m_rcWFStack.indexOf(ptrStr));
                m_rcWFStack.remove(ptrStr);
            }
        }
    }

    public ImageIcon loadImage(String filename) {
        if (m_imageHashTable == null) {
            m_imageHashTable = new Hashtable();
        }

        if (m_imageDocbaseHashTable == null) {
            m_imageDocbaseHashTable = new Hashtable();
        }

        ImageIcon icon = null;
        // check if the image is already in memory
        icon = (ImageIcon) m_imageHashTable.get(filename);

        if (icon != null) {
            // else return the icon
            return icon;
        }
        else {
            icon = (ImageIcon) m_imageDocbaseHashTable.get(filename);

            if (icon != null) {
                return icon;
            }
        }

        String imageFileName = IMAGE_PRE + filename;

        // check if we are in applet
        if (!areWeAnApplet()) {
            // file is on the disk
            File fle = new File(imageFileName);

            if (fle.exists()) {
                icon = new ImageIcon(imageFileName);
            }
        }
        else {
            // The leading "/" makes getResource look at the root of the classpath instead of this
            // class's package.
            imageFileName = "/" + imageFileName;
            URL url = DfWorkflowEditor.class.getResource(imageFileName);
            if (url != null) {
                icon = new ImageIcon(url);
            }
        }
        boolean fromDocbase = false;

        // if not found in first try, then try from docbase
        if (icon == null) {
            ResourceUtil resM = (ResourceUtil) EditorClassFactory.getResourceUtil();

            try {
                icon = resM.getImageIcon(filename);
                fromDocbase = true;
            }
            catch (EditorException e) {
                System.err.println(filename);
                e.printStackTrace();
            }
        }

        // Images that are still loading are accepted and cached. Any other non-complete status,
        // such as errored or aborted, is treated as not found.
        if (icon != null) {
            int stat = icon.getImageLoadStatus();

            switch (stat) {

            case java.awt.MediaTracker.COMPLETE:
            case java.awt.MediaTracker.LOADING:
                break;

            // error cases
            default:
                icon = null;
                break;
            }
        }

        // at the first time report if we could not load any image
        if ((icon == null) && m_firstIconLoad) {
            m_firstIconLoad = false;
            String title = getResourceString("DF_WF_ERROR_WRONG_START_DIR_TITLE");

            JOptionPane.showMessageDialog(null, getResourceString("DF_WF_ERROR_IMG_DIR_MSG"),
                                          title, JOptionPane.ERROR_MESSAGE);
        }

        if (m_firstIconLoad)
	           m_firstIconLoad = false;

        if (icon != null) {
            if (fromDocbase != true) {
                m_imageHashTable.put(filename, icon);
            }
            else {
                m_imageDocbaseHashTable.put(filename, icon);
            }
        }

        return icon;
    }

	/**
	 * Returns null if the content can't be fetched or decoded with getEncoding(). The caller owns
	 * the returned reader and must close it.
	 */
	public BufferedReader getContentsOfFile(String docbaseUrl) {
		BufferedReader br = null;

		InputStreamReader instream = null;

		try {
			ResourceUtil util = (ResourceUtil) EditorClassFactory
					.getResourceUtil();
			InputStream is = util.getFileContent(docbaseUrl);
			instream = new InputStreamReader(is, getEncoding());
		} catch (Exception e) {
			instream = null;
		}

		if (instream == null) {
			return null;
		}

		br = new BufferedReader(instream);
		return br;
	}

    public static void centerDialogBox(Window cMe, Window cWho) {
        Point where;
        Dimension ourSize;

        // Centres cWho over cMe if cMe is visible, otherwise over the main container; if neither
        // is shown, cWho is left where it is. For example, a parent at (100,50) of size 800x600
        // has its centre at (500,350), so a 200x100 dialog is placed at (400,300).
        if ((cMe != null) && cMe.isVisible()) {
            where = cMe.getLocationOnScreen();
            ourSize = cMe.getSize();
        }
        else if (s_mainContainer.isShowing() && s_mainContainer.isVisible()) {
            where = s_mainContainer.getLocationOnScreen();
            ourSize = s_mainContainer.getSize();
        }
        else {
            return;
        }
        where.x = where.x + (ourSize.width / 2);
        where.y = where.y + (ourSize.height / 2);

        double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

        Dimension size = cWho.getSize();

        cWho.setLocation(new Point((int) where.x - (size.width / 2),
                                                   (int) where.y - (size.height / 2)));
    }

}
