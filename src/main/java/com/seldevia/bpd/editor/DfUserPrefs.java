package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * class to contain information that is maintained between uses of the
 * application.
 */

public class DfUserPrefs implements Serializable {
    private static final long s_serialVersionUID = 2249761332112986907L;
    /** key for storing main window location in settings */
    public static final String DF_EDITOR_MAIN_WINDOW_LOCATION = "DF_EDITOR_MAIN_WINDOW_LOCATION";
    /** key for storing main window size in settings */
    public static final String DF_EDITOR_MAIN_WINDOW_SIZE = "DF_EDITOR_MAIN_WINDOW_SIZE";
    /** key for storing the name of the docbase last connected to. */
    public static final String DF_LAST_LOGIN_DOCBASE = "DF_LAST_LOGIN_DOCBASE";
    /** key for storing the user name of the last login. */
    public static final String DF_LAST_LOGIN_USERNAME = "DF_LAST_LOGIN_USERNAME";
    /** key for storing the domain name of the last login. */
    public static final String DF_LAST_LOGIN_DOMAINNAME = "DF_LAST_LOGIN_DOMAINNAME";

    /** Key for preference: prompt the user to validate before installing */
    public static final String DF_PROMPT_VALIDATE_AND_INSTALL = "DF_PROMPT_VALIDATE_AND_INSTALL";
    /** key for preference: Message when checked out by someone else. */
    public static final String DF_MSG_PROCESS_CHECKED_OUT_BY_OTHER = "DF_MSG_PROCESS_CHECKED_OUT_BY_OTHER";
    /**
     * key for preference: Message when the user doesn't save installed checked
     * out processes.
     */
    public static final String DF_MSG_PROCESS_INSTALLED_CHECKED_OUT = "DF_MSG_PROCESS_INSTALLED_CHECKED_OUT";
    /**
     * key for preference: Message when they uninstall and it asks if they want
     * to check it out.
     */
    public static final String DF_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT = "DF_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT";
    /**
     * key for preference: Prompt when an unsupported server version is detected
     * on login
     */
    public static final String DF_PROMPT_INCOMPATIBLE_SERVER_WARNING = "DF_PROMPT_INCOMPATIBLE_SERVER_WARNING";

    /** key for preference: the drive/path containing BPA docs and forms */
    public static final String DF_BPA_SHARED_LOCATION = "DF_BPA_SHARED_LOCATION";

    /** key for preference: the drive/path containing layout files */
    public static final String DF_BPM_SHARED_LOCATION = "DF_BPM_SHARED_LOCATION";

    /** key for preference: the port number for the debugger HTTP server. */
    public static final String DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER = "DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER";

    /** key for preference: Display a warning when no predefined calendars exist. */
    public static final String DF_BPM_NO_CALENDAR_ERROR = "DF_BPM_NO_CALENDAR_ERROR";

    /** key for preference: Display warning when both package name and pvar type set */
    public static final String DF_PKGNAME_PVAR_TYPE_SAME_WARNING = "DF_PKGNAME_PVAR_TYPE_SAME_WARNING";

    /** prefs are saved in this directory */
    private static String m_settingsDirName;
    /** prefs from all users of this environment have filenames with this prefix */
    private static String m_userfilePrefix;
    /** filename inside above directory for the prefs belonging to the logged in user */
    private static String m_settingFileName;

    /** options for m_manageSavedPrefs */
    private static final int LEAVE_SAVED_PREFS = 0;
    private static final int DELETE_SAVED_PREFS_FOR_THIS_USER = 1;
    private static final int DELETE_SAVED_PREFS_FOR_ALL_USERS = 2;
    /** saved prefs are left untouched, deleted for this user or deleted for all users */
    private static int m_manageSavedPrefs = LEAVE_SAVED_PREFS;

    /**
     * Shared by every instance and reached only through the static methods. While it is null,
     * getSetting returns null and putSetting discards the value.
     */
    private static Hashtable s_settings = null;

    private static final boolean DEFAULT_PROMPT_VALIDATE_AND_INSTALL_VALUE = true;
    private static final boolean DEFAULT_MSG_PROCESS_CHECKED_OUT_BY_OTHER = true;
    private static final boolean DEFAULT_MSG_PROCESS_INSTALLED_CHECKED_OUT = true;
    private static final boolean DEFAULT_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT = true;
    private static final boolean DEFAULT_PROMPT_INCOMPATIBLE_SERVER_WARNING = true;
    private static final boolean DEFAULT_PROMPT_NO_CALENDAR_ERROR = true;
    private static final boolean DEFAULT_PKGNAME_PVAR_TYPE_SAME = true;

    /**
     * Ends up true when wfde.user.prefs is unset or holds any other value. It is false in a web
     * application or when the property is "off", "remove" or "removeall", compared ignoring case.
     * So the two remove modes delete saved files but then load none and never save.
     */
    public static boolean ENABLED;
    /*
     * only allow saved preferences outside web applications. web
     * applications don't save or load prefs.
     */
    static {
        if (EditorClassFactory.isWeb()) {
            ENABLED = false;
        } else {
            boolean disabled = true;
            String offString = System.getProperty("wfde.user.prefs");

            if (offString != null) {
                if (offString.equalsIgnoreCase("off")) {
                    disabled = false;
                }
                else if (offString.equalsIgnoreCase("remove")) {
                    m_manageSavedPrefs = DELETE_SAVED_PREFS_FOR_THIS_USER;
                    disabled = false;
                }
                else if (offString.equalsIgnoreCase("removeall")) {
                    m_manageSavedPrefs = DELETE_SAVED_PREFS_FOR_ALL_USERS;
                    disabled = false;
                }
            }
            else {  // if null, user has not set the property, so we use all the default values
                disabled = true;
            }
            ENABLED =  disabled;
        }
    }

    static {
        // This block must stay after the first one and after the field initializers above it,
        // since init() reads ENABLED and m_manageSavedPrefs. With user.home "/home/u1" and
        // user.name "u1", the settings file is /home/u1/.dmwfmgr/dmwfmgru1.
        m_settingsDirName = System.getProperty("user.home")
                    + (System.getProperty("user.home").endsWith(File.separator) ? "" : File.separator)
                    + ".dmwfmgr";
        m_userfilePrefix = "dmwfmgr"; // used for deleteallusersprefs() - looks for saved prefs from all users (of the same environment) with this prefix 
        m_settingFileName = "dmwfmgr" + System.getProperty("user.name"); // no file separator because it is always inside the settings dir
        init(); // load or initialize settings. delete saved prefs if requested by the user
    }

    /**
     * Constructor. Instances only carry the settings through serialization.
     */
    protected DfUserPrefs() {
    }

    /**
     * @param key identifies a setting.
     * @return value assigned to this key, or null if none.
     */
    public static Object getSetting(Object key) {
        Object value = null;

        if (null != s_settings) {
            // Hashtable throws NullPointerException for a null key.
            value = s_settings.get(key);
        }

        return value;
    }

    /**
     * Assigns value to key.
     * @param key identifies a setting.
     * @param value the value to assign
     * @return the previous value for this key, or null if none.
     */
    public static Object putSetting(Object key, Object value) {
        Object returnValue = null;

        if (null != s_settings) {
            // Hashtable throws NullPointerException for a null key or value, so a setting cannot
            // be cleared by storing null.
            returnValue = s_settings.put(key, value);
        }

        return returnValue;
    }

    /**
     * Forces showing all warnings for the next run.
     */
    static public void resetShowWarnings() {
        putSetting(DF_MSG_PROCESS_CHECKED_OUT_BY_OTHER, DEFAULT_MSG_PROCESS_CHECKED_OUT_BY_OTHER);
        putSetting(DF_MSG_PROCESS_INSTALLED_CHECKED_OUT, DEFAULT_MSG_PROCESS_INSTALLED_CHECKED_OUT);
        putSetting(DF_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT, DEFAULT_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT);
        putSetting(DF_PROMPT_INCOMPATIBLE_SERVER_WARNING, DEFAULT_PROMPT_INCOMPATIBLE_SERVER_WARNING);
        putSetting(DF_BPM_NO_CALENDAR_ERROR, DEFAULT_PROMPT_NO_CALENDAR_ERROR);
        putSetting(DF_PKGNAME_PVAR_TYPE_SAME_WARNING, DEFAULT_PKGNAME_PVAR_TYPE_SAME);
    }

    /**
     * Saves current state.
     * @param out the stream to write to
     * @throws IOException
     */
    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        // The static table is written right after the default fields, and readObject must read in
        // this same order.
        out.defaultWriteObject();

        if (null == s_settings) {
            initSettingIntrnaleHashtable();
        }

        out.writeObject(s_settings);
    }

    private static void initSettingIntrnaleHashtable() {
        if (null == s_settings) {
            s_settings = new Hashtable();
        }

        putSetting(DF_PROMPT_VALIDATE_AND_INSTALL, Boolean
                .valueOf(DEFAULT_PROMPT_VALIDATE_AND_INSTALL_VALUE));

        resetShowWarnings();
    }

    /**
     * Restores a saved state.
     * @param in stream to read from
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // A table already in memory wins and the one in the stream is not read. During init() the
        // table is still null, so the loaded table is the one that takes effect.
        if (null == s_settings) {
            s_settings = (Hashtable) in.readObject();
        }
    }

    public static boolean deleteThisUsersPrefs() {
        boolean success=false;
        // Only the current user's file is deleted. The directory is removed too when nothing else
        // is left in it.
        File f = new File(m_settingsDirName + File.separator + m_settingFileName);
        File rmDir = new File(m_settingsDirName);
        if (f.exists() && f.isFile()) {
            success = f.delete();
            //only remove directory if it is empty (will remove the directory in which
            //the settings file was stored, in this case .dmwfmgr.  If other files are
            //there as well, the delete will just fail
            rmDir.delete();
        }
        return success;
    }

    public static boolean deleteAllUsersPrefs() {
        File f = new File(m_settingsDirName);
        
        if (!f.exists()) return true;
        if (f.isFile()) return false;

        boolean success = true;
        String[] contents = f.list();

        for (int i = 0; i < contents.length; ++i) {
            File entry = new File(m_settingsDirName+File.separator+contents[i]);
            // Every user's file starts with the prefix, for example dmwfmgru1 and dmwfmgru2, so
            // this removes all of them. Other files and subdirectories are kept, which leaves the
            // directory in place and makes the result false.
            if (contents[i].startsWith(m_userfilePrefix) && entry.isFile()) {
                // filename begins with m_userfilePrefix and is a file - remove it
                if (!entry.delete()) success = false;
            }
        }
        // try to delete the directory
        if (!f.delete()) success = false;
        // directory will only be removed if it is empty. if anything has been added
        // to this directory, this delete will just fail
        return success;
    }
    
    /**
     * Runs once, from the static initializer. A requested deletion happens before loading.
     */
    private static void init() {
        // if user wants to delete saved prefs, then do so. otherwise, load saved prefs if enabled
        switch (m_manageSavedPrefs) {
        case DELETE_SAVED_PREFS_FOR_THIS_USER:
            deleteThisUsersPrefs();  // if value is true, we successfully deleted the file, otherwise file was not there or could not be removed
            break;
        case DELETE_SAVED_PREFS_FOR_ALL_USERS:
            deleteAllUsersPrefs(); // if true, successfully deleted, otherwise some or all saved prefs could not be removed.  either wasn't there or no permission.
            break;
        case LEAVE_SAVED_PREFS:
        default:
            // in this case we donot do anything
        }

        // standard load saved prefs if prefs specified in a file in dir
        // if file not there or error loading it, initialize hash table to
        // default values
        ObjectInputStream in = null;

        File f = null;
        
        // Any Throwable while reading, such as a corrupt file or a class that no longer matches,
        // falls back to the defaults instead of failing class initialization.
        try {
            // if saved prefs disabled, just initialize table
            f = new File(m_settingsDirName + File.separator + m_settingFileName);
            if (ENABLED && f.exists() && f.isFile()) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    in = new ObjectInputStream(new BufferedInputStream(fis, 4096));
                }
                finally {
                    if (null == in) {
                        fis.close();
                    }
                }

                // Reading a DfUserPrefs back runs readObject, which fills s_settings as a side
                // effect.
                DfUserPrefs prefs = (DfUserPrefs) in.readObject();
            }
            else { // either saved prefs not enabled or file not there - initialize hashtable here
                initSettingIntrnaleHashtable();
            }
        }
        catch (Throwable e) {
            // init to default values.
            initSettingIntrnaleHashtable();
        }
        finally {
            if (null != in) {
                try {
                    in.close();
                }
                catch (IOException e) {
                	// don't do anything, just bullet proofing.
                }
            }
        }
    }

    /**
     * writes hash table to default prefs dir if saved preferences are enabled.
     */
    public synchronized static void saveSettings() {
        // Nothing is written when ENABLED is false, so settings changed in that mode last only for
        // this run.
        if (ENABLED) {
            ObjectOutputStream out = null;

            try {
                File f = new File(m_settingsDirName);
                if (f.exists()) {
                    // A regular file named .dmwfmgr blocks the directory, so it is replaced by
                    // one.
                    if (f.isFile()) {
                        // delete file named .dmwfmgr and create a directory in
                        // it's place
                        f.delete();
                        f.mkdirs();
                    }
                    else { // it's a directory
                        // do nothing, it already exists
                    }
                }
                else {
                    // file does not exist, let's create it
                    f.mkdirs();
                }
                if (f.exists() && f.isDirectory()) {
                    f = new File(m_settingsDirName + File.separator + m_settingFileName);
                    out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f),
                            4096));

                    // A fresh instance is enough, since its writeObject emits the static table.
                    // The file is overwritten on each save.
                    out.writeObject(new DfUserPrefs());
                }

            }
            catch (Throwable e) {
                // Failures are only traced, and the in-memory settings stay as they are.
                Trace.traceMsg("Could not save preferences.");
            }
            finally {

                if (null != out) {
                    try {
                        out.close();
                    }
                    catch (IOException x) { /** don't do anything, just bullet proofing. */ }
                }
            }
        }
    }
}
