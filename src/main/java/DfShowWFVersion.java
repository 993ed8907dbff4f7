/*
 * Prints a localized about message on standard output: two strings for the default locale come
 * from a resource bundle and are combined by EditorUtil.substStringParams, and any exception is
 * printed instead.
 */
import com.seldevia.bpd.common.EditorUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class DfShowWFVersion
{


	/*******************************************************************************
	* 
	*	main entry point
	* 
	******************************************************************************/
	public static void main(String[] args)
	{
		try
		{
			Locale p_locale = Locale.getDefault();
			ResourceBundle resourceBundle = ResourceBundle.getBundle("com.seldevia.bpd.editor.DfWorkflowResourceBundle", p_locale);

			String title		= resourceBundle.getString("DF_WF_ABOUT_WORKFLOW_EDITOR");
			String about		= resourceBundle.getString("DF_WF_ABOUT_VERSION");
			String message		= EditorUtil.substStringParams(title, about, null, null);

			System.out.println(message);
		}
		catch (Exception ex)
		{
			// A missing bundle or key throws MissingResourceException, which lands here and is
			// printed, not rethrown.
			System.out.println(ex.toString());
		}
	}
}
