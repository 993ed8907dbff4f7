/*
 * Starts the workflow editor either as a desktop application through main or as an applet, and
 * hands both cases to one DfWorkflowEditor. main records the command line and sets the application
 * flag before calling init and start, because init reads that flag to choose between parsing
 * arguments or applet parameters and between a WorkflowEditorFrame or the applet's content pane.
 * Startup options land in one Properties object, while look and feel, locale, encoding, splash and
 * console settings are applied directly. start, stop and destroy forward the lifecycle to the
 * editor.
 */
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.util.FontManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/*******************************************************************************
* 
*	WorkflowEditor - main entry point
* 
*******************************************************************************/
public class WorkflowEditor extends JApplet
{

	/**
	 * Splash image resource; the leading slash makes Class.getResource resolve it from the
	 * classpath root rather than from this class's package.
	 */
	private static final String WFLOGO_IMAGE = "/images/process_builder_Splash.png";
	/**
	 * Cleared by -NOSPLASH; static, so it holds for the whole process, and init reads it only
	 * after getArgs has run.
	 */
	private static boolean s_showSplashScreen = true;
	/**
	 * Cleared by -CONSOLE to keep System.out and System.err on the console instead of redirecting
	 * them through PBLogger.
	 */
	private static boolean s_redirectConsoleToLog = true;

	/**
	 * Created at the end of init and set back to null by destroy; start, stop, setSize, canClose
	 * and destroy check it, so their calls after destroy do nothing.
	 */
	public transient DfWorkflowEditor m_editor = null;
	/**
	 * Set only when running as an application; the editor then gets this frame and a null
	 * container.
	 */
	private WorkflowEditorFrame m_frame = null;
	/**
	 * Set only in applet mode, to the applet's content pane, while m_frame stays null.
	 */
	private Container m_container = null;
	/**
	 * Look and feel class name from -LNF or the LNF parameter; null or empty makes init use the
	 * system look and feel.
	 */
	private String m_lookAndFeel = null;
	/**
	 * Rebuilt by each getArgs call; holds only the options actually given, keyed by their
	 * upper-case names.
	 */
	private Properties m_startupProps;
	/**
	 * True only after main runs; an applet created by its host never goes through main, so the
	 * flag stays false there.
	 */
	private static boolean s_isApplication = false;
	/**
	 * Copy of the command line, left null when there are no arguments so that getArgs skips
	 * argument parsing.
	 */
	private static String[] s_argList = null;


	/*******************************************************************************
	* 
	*	main entry point
	* 
	******************************************************************************/
	public static void main(String args[])
	{
		Trace.traceMsg("WorkflowEditor.main");

		// process the args first
		if (args != null && args.length > 0)
		{
			s_argList = new String[args.length];
			for (int i = 0; i < args.length; i++)
			{
				s_argList[i] = args[i];
			}
		}

		// Must be set before init, which uses it to choose argument parsing, the splash screen and
		// a frame over the content pane.
		s_isApplication = true;
		WorkflowEditor editor = new WorkflowEditor();
		editor.init();
		editor.start();
	} // end - main


	/*******************************************************************************
	* 
	* 	@param width width
	*	@param height height
	*	
	*	Reset the size of the applet
	* 
	******************************************************************************/
	public void setSize(int width, int height)
	{
		Trace.traceMsg("WorkflowEditor.setSize - d-w" + String.valueOf(width) + " h" + String.valueOf(height));
		super.setSize(width, height);
		if (m_editor != null)
		{
			// Keeps the editor sized with the applet; before init m_editor is still null and only
			// the applet is resized.
			m_editor.setSize(width, height);
		}
		validate();
	} // end - setSize


	/*******************************************************************************
	* 
	* 	Initialize the editor
	* 
	******************************************************************************/
	public void init()
	{
		FontManager.propagateFont();

		Trace.traceMsg("WorkflowEditor.init");

		// Get arguments passed in either as applet parameters
		// or application arguments.
		getArgs();
		// Shown once getArgs() has read -NOSPLASH, for an application only.
		if (s_isApplication && s_showSplashScreen)
		{
			showSplash();
		}

		// Redirect System.out and System.err streams
		if (s_redirectConsoleToLog) PBLogger.redirectOutAndErrStreams();

		String forWeb = (String)m_startupProps.get("FORWEB");

		try
		{
			// A missing or empty name falls back to the platform's system look and feel; an
			// unknown class name throws, the exception is ignored and the current look and feel
			// stays.
			if (m_lookAndFeel == null || m_lookAndFeel.length() == 0)
			{
				m_lookAndFeel = UIManager.getSystemLookAndFeelClassName();
			}
			UIManager.setLookAndFeel(m_lookAndFeel);
		}
		catch (Exception e)
		{}

		if (s_isApplication)
		{
			m_frame = new WorkflowEditorFrame(this);
			m_container = null;
		}
		else
		{
			m_frame = null;
			m_container = getContentPane();
		}

		// Exactly one of frame and container is non-null here, and the fourth argument is true
		// exactly when the container is the one used.
		m_editor = new DfWorkflowEditor(m_frame, m_container, m_startupProps, !s_isApplication, this);
	} // end - init


	/*******************************************************************************
	* 
	*	Parse the arguments or parameters passed into the editor
	* 
	******************************************************************************/
	private void getArgs()
	{
		// A fresh Properties object per call, so options never carry over from an earlier init.
		m_startupProps = new Properties();

		// An application started with no arguments matches neither branch and keeps empty
		// properties and the default look and feel.
		if (s_isApplication && s_argList != null)
		{
			getApplicationArguments();
		}
		else if (!s_isApplication)
		{
			getAppletParameters();
		}
	} // end - getArgs


	/*******************************************************************************
	*
	*	Read the command line arguments into the startup properties
	*
	******************************************************************************/
	private void getApplicationArguments()
	{
		String Key;
		String Value;

		for (int i = 0; i < s_argList.length; i++)
		{
			// One-character tokens such as a lone "-" are skipped, as are tokens not starting with
			// "-"; the dash is stripped and the rest matched regardless of case, so -nosplash and
			// -NOSPLASH act the same.
			if (s_argList[i].length() > 1)
			{
				if (s_argList[i].indexOf("-") == 0)
				{
					// Unknown keys are ignored without consuming a value, so a token after them is
					// examined as an argument of its own.
					Key = s_argList[i].substring(1);
					if (Key.toUpperCase().equals("LNF")) // Look and feel
					{
						// Options that take a value advance i onto the next token; if the option
						// was last, i reaches the length, nothing is stored and the loop ends. For
						// "-LNF motif", i moves onto motif and parsing resumes after it.
						if (++i != s_argList.length)
						{
							Value = s_argList[i];
							// Only MOTIF, WINDOWS and METAL are recognised; any other value leaves
							// m_lookAndFeel unset, so init uses the system look and feel.
							if (Value.toUpperCase().equals("MOTIF"))
								m_lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
							else if (Value.toUpperCase().equals("WINDOWS"))
								m_lookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
							else if (Value.toUpperCase().equals("METAL"))
								m_lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
						}
					}
					else if (Key.toUpperCase().equals("CONSOLE")) // Console log Boolean
					{
						s_redirectConsoleToLog = false;
					}
					else if (Key.toUpperCase().equals("LOCALE"))
					{
						if (++i != s_argList.length)
						{
							// Applied to the JVM default at once rather than stored in the startup
							// properties.
							setDefaultLocale(s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("ENCODING"))
					{
						if (++i != s_argList.length)
						{
							setDefaultEncoding(s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("NOSPLASH"))
					{
						s_showSplashScreen = false;
					}
					else if (Key.toUpperCase().equals("QA"))
					{
						m_startupProps.put("QA", Boolean.TRUE);
						// Besides the property, this switches DfWorkflowObject's resource mode
						// before the editor is created.
						DfWorkflowObject.setDefaultResourceMode(true);
					}
					else if (Key.toUpperCase().equals("OBJECTID"))
					{
						if (++i != s_argList.length)
						{
							// Value options are stored as given, as strings, under the upper-case
							// option name; a repeated option keeps its last value.
							m_startupProps.put("OBJECTID", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("USERNAME"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("USERNAME", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("DOCBASE"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("DOCBASE", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("DOMAIN"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("DOMAIN", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("TICKET"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("TICKET", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("DOCBROKER"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("DOCBROKER", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("PATH"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("PATH", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("FORWEB"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("FORWEB", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("HELPURL"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("HELPURL", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("BROWSER"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("BROWSER", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("TRACEFILE"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("TRACEFILE", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("TRACELEVEL"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("TRACELEVEL", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("APPLICATIONID"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("APPLICATIONID", s_argList[i]);
						}
					}// "Read-only" mode
					else if (Key.toUpperCase().equals("VIEWONLY"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("VIEWONLY", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("JSESSN_ID"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("JSESSN_ID", s_argList[i]);
						}					
					}
					else if (Key.toUpperCase().equals("MAXIDLEMINUTE"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("MAXIDLEMINUTE", s_argList[i]);
						}
					}
					else if (Key.toUpperCase().equals("CONFIG"))
					{
						if (++i != s_argList.length)
						{
							m_startupProps.put("CONFIG", s_argList[i]);
						}					
					}
				}
			}
		}
	} // end - getApplicationArguments


	/*******************************************************************************
	*
	*	Read the applet parameters into the startup properties
	*
	******************************************************************************/
	private void getAppletParameters()
	{
		String tmp;
		// getParameter returns null for a missing parameter, so a page without LNF gets the system
		// look and feel from init.
		m_lookAndFeel = getParameter("LNF");

		// Each parameter is copied only when present, so absent ones leave no key and later
		// lookups return null.
		tmp = getParameter("OBJECTID");
		if (tmp != null)
		{
			m_startupProps.put("OBJECTID", tmp);
		}

		tmp = getParameter("USERNAME");
		if (tmp != null)
		{
			m_startupProps.put("USERNAME", tmp);
		}

		tmp = getParameter("DOCBASE");
		if (tmp != null)
		{
			m_startupProps.put("DOCBASE", tmp);
		}

		tmp = getParameter("DOMAIN");
		if (tmp != null)
		{
			m_startupProps.put("DOMAIN", tmp);
		}

		tmp = getParameter("TICKET");
		if (tmp != null)
		{
			m_startupProps.put("TICKET", tmp);
		}

		tmp = getParameter("DOCBROKER");
		if (tmp != null)
		{
			m_startupProps.put("DOCBROKER", tmp);
		}

		tmp = getParameter("PATH");
		if (tmp != null)
		{
			m_startupProps.put("PATH", tmp);
		}

		tmp = getParameter("FORWEB");
		if (tmp != null)
		{
			m_startupProps.put("FORWEB", tmp);
		}

		tmp = getParameter("HELPURL");
		if (tmp != null)
		{
			m_startupProps.put("HELPURL", tmp);
		}

		tmp = getParameter("BROWSER");
		if (tmp != null)
		{
			m_startupProps.put("BROWSER", tmp);
		}

		tmp = getParameter("TRACEFILE");
		if (tmp != null)
		{
			m_startupProps.put("TRACEFILE", tmp);
		}

		tmp = getParameter("TRACELEVEL");
		if (tmp != null)
		{
			m_startupProps.put("TRACELEVEL", tmp);
		}

		tmp = getParameter("APPLICATIONID");
		if (tmp != null)
		{
			m_startupProps.put("APPLICATIONID", tmp);
		}

		// As on the command line, LOCALE and ENCODING change JVM settings at once instead of going
		// into the properties.
		tmp = getParameter("LOCALE");
		if (tmp != null)
		{
			setDefaultLocale(tmp);
		}

		tmp = getParameter("ENCODING");
		if (tmp != null)
		{
			setDefaultEncoding(tmp);
		}

		// "Read-only" mode
		tmp = getParameter("VIEWONLY");
		if (tmp != null)
		{
			m_startupProps.put("VIEWONLY", tmp);
		}

		tmp = getParameter("JSESSN_ID");
		if (tmp != null)
		{
			m_startupProps.put("JSESSN_ID", tmp);
		}
		
		tmp = getParameter("MAXIDLEMINUTE");
		if (tmp != null)
		{
			m_startupProps.put("MAXIDLEMINUTE", tmp);
		}

		tmp = getParameter("CONFIG");
		if (tmp != null)
		{
			m_startupProps.put("CONFIG", tmp);
		}	
	} // end - getAppletParameters


	/* Set file.encoding if the given encoding is supported */
	private void setDefaultEncoding(String encoding)
	{
		// Null, empty or "native" leave file.encoding untouched.
		if(encoding == null || encoding.length() == 0 || encoding.equalsIgnoreCase("native"))
			return;

		try
		{
			// Decoding a sample string probes support: an unknown name throws
			// UnsupportedEncodingException and returns before the property is set, so only
			// supported names are written.
			new String("Workflow Manager Encoding Test".getBytes(), 
							encoding);			
		}
		catch (UnsupportedEncodingException e)
		{
			return;
		}

		System.getProperties().put("file.encoding", encoding);

	}


	/* Set the default locale from a string such as "en_US" */
	private void setDefaultLocale(String strlocale)
	{
		String strLanguage = "";
		String strCountry = "";

		// Splits by position: "en_US" gives language en and country US with index 2 skipped; "de"
		// gives de with no country; a four-character "en_U" keeps only the language; input shorter
		// than two characters leaves both empty.
		int len = strlocale.length();
		if(len >= 2)
			strLanguage = strlocale.substring(0, 2);
		if(len >= 5)  // assuming a one character separator
			strCountry = strlocale.substring(3, 5);
					
		Locale.setDefault(new Locale(strLanguage, strCountry));
					
	} 

	/*******************************************************************************
	* 
	*	start the applet, this is where the main code runs
	* 
	******************************************************************************/
	public void start()
	{
		Trace.traceMsg("WorkflowEditor.start");
		super.start();
		if (m_editor != null)
		{
			// m_editor.start runs later on the Swing event thread, after init and this method have
			// returned.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					m_editor.start();
				}
			});
		}
	} // end - start


	/*******************************************************************************
	* 
	*	stop the editor, called when the browser navigates away from the page
	* 
	******************************************************************************/
	public void stop()
	{
		Trace.traceMsg("WorkflowEditor.stop");
		super.stop();
		if (m_editor != null)
		{
			m_editor.stop();
		}
		// The editor is kept, so a later start() shows it again and destroy() tears it down.
	} // end - stop


	/*******************************************************************************
	* 
	*	kill the editor from within the browser
	* 
	******************************************************************************/
	public void destroy()
	{
		Trace.traceMsg("WorkflowEditor.destroy");

		if (m_editor != null)
		{
			// The help call is made only when an editor existed, after that editor is destroyed.
			m_editor.destroy();
			WfHelpMgr.help(-1);
		}

		// Clearing the reference turns later start, stop and setSize calls into no-ops, and
		// canClose then answers true.
		m_editor = null;
		super.destroy();
	} // end - destroy	


	/*******************************************************************************
	* 
	*	check whether the editor window may be closed
	* 
	******************************************************************************/
	public boolean canClose()
	{
		if (m_editor != null)
		{
			// The editor decides; with no editor, before init or after destroy, closing is
			// allowed.
			return m_editor.canCloseWindow();
		}
		return true;
	} // end - canClose


	/*******************************************************************************
	* 
	*	kill the editor from the applet
	* 
	******************************************************************************/
	public void cleanUp()
	{
		Trace.traceMsg("WorkflowEditor.cleanUp");
		destroy();
	} // end - cleanUp


	/*******************************************************************************
	* 	@return boolean	true if this is an applet, false otherwise
	* 	
	******************************************************************************/
	boolean isApplet()
	{
		return !s_isApplication;
	} // end - isApplet
	


	/*******************************************************************************
	* 
	* 	Show the splash screen
	* 
	******************************************************************************/
	static void showSplash()
	{
		// Static and blocking: it builds an undecorated frame, shows it for three seconds and
		// disposes of it on the calling thread, so init is held up for that long.
		JFrame		frame		= new JFrame();
		JPanel		panel		= new JPanel();

		frame.setUndecorated(true);	// remove the border
		panel.setBackground(Color.white);
	
		Dimension	preferedSize	= null;
		Dimension	dimension		= null;
		ImageIcon	myImage			= null;
	
		if (s_isApplication)
		{
			// Loaded through the classpath; init calls this method only in application mode, so
			// this is the branch it takes.
			Image img = Toolkit.getDefaultToolkit().getImage(WorkflowEditor.class.getResource(WFLOGO_IMAGE));
			myImage = new ImageIcon(img);
		}
		else
		{
			URL imageURL = null;
			try 
			{
				// With a null context the string must carry its own protocol; when the URL
				// constructor throws MalformedURLException, a trace message is written and no
				// splash is shown.
				imageURL = new URL(null, WFLOGO_IMAGE);
			} 
			catch (MalformedURLException ex) 
			{
				Trace.traceMsg("Error trying to load BPD logo image");
				return;
			}
			myImage = new ImageIcon(imageURL);
		}

		panel.add(new JLabel(myImage));
		frame.getContentPane().add("Center", panel);
		preferedSize = Toolkit.getDefaultToolkit().getScreenSize();
		frame.pack();
		// pack realises the frame so getSize returns a Dimension whose fields are then replaced:
		// width from the icon, height from the icon plus 5.
		dimension = frame.getSize();
		dimension.width	= myImage.getIconWidth();
		dimension.height = myImage.getIconHeight() + 5;
		frame.setSize(dimension);
		// Centres on the screen: with a 1920x1080 screen and a 400x300 icon the frame is 400x305
		// and lands at (760, 388).
		frame.setLocation(preferedSize.width/2-dimension.width/2, preferedSize.height/2-dimension.height/2);
		frame.show();
		try 
		{
			// If the sleep is interrupted, the stack trace is printed and the hide and dispose
			// steps are skipped, leaving the frame on screen.
			Thread.sleep(3000);
			frame.setVisible(false);
			frame.dispose();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	} // end - showSplash


	/**
	 * event handler called on application close or exit
	 *
	 */
	protected void onClose()
	{
		// Dereferences m_editor without a check, so init must have run and destroy must not yet
		// have cleared it; the frame calls this just before exiting.
		m_editor.closeWorkflowEditor();
	}

} // end - WorkflowEditor
