package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

/**
 * A preference set in the Preferences dialog is saved and read back when the program
 * starts again.
 */
public class DfUserPrefsTest
{
    @Test
    public void savedPreferencesAreReadBackAtTheNextStart() throws Exception
    {
        Field dirName = DfUserPrefs.class.getDeclaredField("m_settingsDirName");
        Field settings = DfUserPrefs.class.getDeclaredField("s_settings");
        Method init = DfUserPrefs.class.getDeclaredMethod("init");
        dirName.setAccessible(true);
        settings.setAccessible(true);
        init.setAccessible(true);
        Object oldDirName = dirName.get(null);
        Object oldSettings = settings.get(null);
        File home = Files.createTempDirectory("prefs").toFile();
        try {
            // the settings folder under a fresh home; this run's settings stay untouched
            dirName.set(null, new File(home, ".dmwfmgr").getPath());
            settings.set(null, new Hashtable<Object, Object>((Hashtable<?, ?>) oldSettings));
            String shared = new File(home, "shared").getPath();

            // what PreferencesDialog.save() stores, and the save made at exit
            DfUserPrefs.putSetting("DF_BPA_SHARED_LOCATION", shared);
            DfUserPrefs.putSetting("DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER", 9123);
            DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL", false);
            DfUserPrefs.saveSettings();

            // the next start: nothing in memory, init() reads the saved file
            settings.set(null, null);
            init.invoke(null);

            assertEquals(shared, DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION"));
            assertEquals(9123, DfUserPrefs.getSetting("DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER"));
            assertEquals(Boolean.FALSE, DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL"));
        } finally {
            dirName.set(null, oldDirName);
            settings.set(null, oldSettings);
            for (File f : new File(home, ".dmwfmgr").listFiles())
                f.delete();
            new File(home, ".dmwfmgr").delete();
            home.delete();
        }
    }
}
