/*
 * Static entry point that the editor calls to show help. Both help and getHelpURL go through
 * getLauncher, which picks a launcher class by platform, instantiates it by name, and uses
 * DefaultHelpLauncher when no launcher could be created. The platform check runs once and is
 * cached, and it treats a web deployment as non-Windows. setForWeb must therefore be called before
 * the first call to help, getHelpURL or isWindowsPlatform to have effect. The help URL, browser
 * name and applet context held here are shared with WfWebHelp, which reads the applet context
 * directly.
 */
package com.seldevia.bpd.help;

import java.applet.AppletContext;
import java.util.Properties;

public class WfHelpMgr {
    /**
     * Replaced by getLauncher on every call where reflective creation succeeds; it keeps an
     * earlier launcher only when a later creation fails.
     */
    static IHelpLauncher  s_launcher = null;
    static private final int      WIN32_ = 1;
    static private final int      UNIX_ = 2;
    /**
     * 0 means not yet detected; isWindowsPlatform fills it once with WIN32_ or UNIX_ and nothing
     * here resets it.
     */
    static private int            s_platform = 0;
    static private final int      WINNT_ = 1;
    static private final int      WIN9X_ = 2;
    /**
     * Stays 0 on non-Windows platforms, where isWindowsNTPlatform leaves it unset and answers
     * false.
     */
    static private int            s_winPlatform = 0;
    static private boolean        s_forWeb = false;
    static private String         s_helpURL = "";
    static private String         s_browser = "";
    /**
     * Read directly by WfWebHelp.help; when set, help pages are shown through it instead of by
     * launching a browser process.
     */
    static AppletContext          s_appletContext = null;
    

    /**
     * Call this before anything else here: the platform answer cached by isWindowsPlatform does
     * not change if the flag is set afterwards.
     */
    public static void setForWeb(boolean forWeb, AppletContext appletContext)
    {
        s_forWeb = forWeb;
        s_appletContext = appletContext;
    }
    
    public static boolean isForWeb()
    {
        return s_forWeb;
    }
    
    public static boolean isWindowsPlatform()
    {
        // Detection runs only on the first call. For example, os.name "Windows XP" with forWeb
        // false caches WIN32_, while the same name with forWeb true caches UNIX_, so the web
        // launcher is used.
        if (s_platform == 0)
        {
            Properties systemProperties = java.lang.System.getProperties();
            String osName = systemProperties.getProperty("os.name");
            if (osName.startsWith("Windows")  && !WfHelpMgr.isForWeb())
            {
                s_platform = WIN32_;
            }
            else
            {
                s_platform = UNIX_;
            }
        }
        if (s_platform == WIN32_)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


     public static boolean isWindowsNTPlatform()
    {
        // Evaluated only on Windows; elsewhere s_winPlatform stays 0 and the method returns false.
        if (s_winPlatform == 0 && isWindowsPlatform())
        {
            Properties systemProperties = java.lang.System.getProperties();
            String osName = systemProperties.getProperty("os.name");
            // Only the exact names "Windows 95" and "Windows 98" count as 9x; any other Windows
            // name, such as "Windows 2000", is cached as NT.
            if (osName.compareTo("Windows 95") != 0 && osName.compareTo("Windows 98") != 0)
            {
                s_winPlatform = WINNT_;
            }
            else
            {
                s_winPlatform = WIN9X_;
            }
        }
        if (s_winPlatform == WINNT_)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static void setHelpURL(String helpURL)
    {
        s_helpURL = helpURL;        
    }

    public static String getHelpURL()
    {
        // A non-empty URL set here wins. A null or empty one defers to a launcher: on Windows the
        // launcher resolves its own help directory, and elsewhere the result is an empty string,
        // because getLauncher copies this same value into the web launcher.
        if (s_helpURL != null && s_helpURL.length() > 0)
        {
            return s_helpURL;
        }
        else
        {
            IHelpLauncher   launcher; 
            launcher = getLauncher();
            return launcher.getHelpURL();
        }
    }

    public static void setBrowserType(String browser)
    {
        s_browser = browser;
    }
    
    public static String getBrowserType()
    {
        return s_browser;
    }

    /**
     * On non-Windows platforms each call builds a new web launcher, so every request uses the
     * current help URL and browser name.
     */
    public static void help(int helpId)
    {
        IHelpLauncher   launcher;
        
        launcher = getLauncher();
        launcher.help(helpId);    
    }
    
    /**
     * Creates a new launcher on each call. Classes are loaded by name and instantiation failures
     * are caught and ignored, which leaves s_launcher unchanged so the null check below can supply
     * DefaultHelpLauncher.
     */
    protected static IHelpLauncher getLauncher()
    {
        if (isWindowsPlatform()) 
        {
            try
            {
                s_launcher = (IHelpLauncher) Class.forName("com.seldevia.bpd.help.WfWin32Help").newInstance();
            }
            catch (  InstantiationException  e)
            {
            }
            catch (  ClassNotFoundException  e)
            {
            }
            catch (  IllegalAccessException  e)
            {
            }
            catch (  NullPointerException  e)
            {
            }
        }
        else
        {
            try
            {
                // The web launcher starts with empty settings, so the URL and browser name kept
                // here are copied into it each time it is created.
                s_launcher = (IHelpLauncher) Class.forName("com.seldevia.bpd.help.WfWebHelp").newInstance();
                s_launcher.setHelpURL(s_helpURL);
                s_launcher.setBrowser(getBrowserType());
            }
            catch (  InstantiationException  e)
            {
            }
            catch (  ClassNotFoundException  e)
            {
            }
            catch (  IllegalAccessException  e)
            {
            }
            catch (  NullPointerException  e)
            {
            }
        }
        // Null only when no creation has ever succeeded, for example when the launcher class
        // cannot be loaded.
        if (s_launcher == null)
        {
            s_launcher = new DefaultHelpLauncher();
        }
        return s_launcher;
    }    
}
