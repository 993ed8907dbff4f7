/*
 * Shows modal message, confirmation, option and install-wizard dialogs for the workflow editor
 * through static helpers. Most helpers look up the message and title in the given ResourceBundle
 * and fall back to the raw text when the lookup yields null. When a pattern is given, they
 * substitute up to two parameters with EditorUtil.substStringParams, then delegate to OptionPane,
 * passing the editor stored by setWorkflowEditor (null until that call). Preference-gated variants
 * read a Boolean setting from DfUserPrefs and show nothing unless it is true. They write false
 * back when the user picks the do-not-show-again option, so later calls with that preference stay
 * silent.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DfWorkflowMessageDialog {

    /**
     * Editor passed to every OptionPane call; one static value serves all callers and stays null
     * until setWorkflowEditor assigns it.
     */
    private static DfWorkflowEditor s_editor = null;

    /** Info icon message type */
    public static final int INFO_MESSAGE     = 0;
     /** Warning icon message type */
    public static final int WARN_MESSAGE     = 1;
    /**
     * Static message type written by showPostValidateMessage just before use; the other methods
     * declare their own messageType parameter or local, which hides this field.
     */
    static int messageType = 0;

    /**
     * Replaces the editor for all dialogs shown afterwards; dialogs shown earlier received
     * whatever value was stored then.
     */
    public static void setWorkflowEditor(DfWorkflowEditor editor) {
        s_editor = editor;
    }


    /**
     * Shows the dialog through the private overload with showAuxiliaryOptions false, so no
     * do-not-show-again choice appears, and discards the returned pane.
     */
    public static void showMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title, 
            int messageType, String resPattern1, 
            String param1, String param2) {
		showMessage(parentWindow, bundle, message, title, messageType, resPattern1, param1, param2, false);
	}
    /**
     * Shows the dialog only when preference pref holds Boolean true; a null setting counts as off.
     * If the user ticks do-not-show-again, false is stored, so every later call with the same pref
     * returns at once.
     */
    public static void showMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title, 
            int messageType, String resPattern1, 
            String param1, String param2, String pref) {
		// The cast needs the stored setting to be a Boolean; any other type throws
		// ClassCastException before a dialog appears.
		Boolean showMsg = (Boolean)DfUserPrefs.getSetting(pref);
		if (showMsg == null || !showMsg.booleanValue()) 
			return;

		OptionPane optionPane = showMessage(
				parentWindow, bundle, message, title, messageType, resPattern1, param1, param2, true);
		if (optionPane.isSelectedNotToShowAgain()) 
			DfUserPrefs.putSetting(pref, false);
			
	}
	
    /**
     * Shared body of the message overloads; it returns the OptionPane itself rather than a button
     * index, so the preference-gated caller can read isSelectedNotToShowAgain after the dialog
     * closes.
     */
    private static OptionPane showMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title, 
            int messageType, String resPattern1,
            String param1, String param2, boolean showAuxiliaryOptions) {
        String message1 = bundle.getString(message);
        // When the bundle yields null, the editor-wide resource string for the same key is tried
        // next, and the key itself is shown as a last resort.
        if (message1 == null)
        	message1 = DfWorkflowEditor.getResourceString(message) != null
        			 ? DfWorkflowEditor.getResourceString(message)
        			 : message;
        String title1 = bundle.getString(title);
        if (title1 == null)
        	title1 = DfWorkflowEditor.getResourceString(title) != null
   			 ? DfWorkflowEditor.getResourceString(message)
   			 : title;
        
        // Substitution runs only when a pattern is given; with resPattern1 null the resolved text
        // is shown as is and param1 and param2 are ignored.
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }
        return OptionPane.showMessageDialog(
            s_editor,parentWindow, message1, title1, messageType, showAuxiliaryOptions);
    }
    /**
     * Shows the resolved message with an OK button and a details button; only when the second
     * button is chosen does a second dialog show the details text under the editor's error-details
     * title.
     */
    public static void showMessageMoreDetails(Window parentWindow, 
                                ResourceBundle bundle, String message, 
                                String title, int messageType, 
                                String resPattern1, String param1, 
                                String param2, String details) {
        String detailsStr = bundle.getString(message);
        if (detailsStr == null)
            detailsStr = message;
        String title1 = bundle.getString(title);
        if (title1 == null)
            title1 = title;
        if (resPattern1 != null) {
            detailsStr = EditorUtil.substStringParams(
                detailsStr, resPattern1, param1, param2);
        }

        // The value after the title is the option type. The button array, OK then details, decides the
        // returned index.
        int n = OptionPane.showOptionDialog(s_editor, parentWindow,
                detailsStr,
                title1,
                JOptionPane.YES_NO_OPTION,
                messageType,
                null,
                new String[] { OptionPane.OK_VALUE, 
                               DfWorkflowEditor.getResourceString("DF_WF_DETAILS_LABEL") }, 
                OptionPane.OK_VALUE);
        // Index 1 is the second entry of the button array, the details label; index 0 (OK) and any
        // other returned value skip the second dialog.
        if (n == 1)
            OptionPane.showMessageDialog(s_editor, parentWindow,
                    details, DfWorkflowEditor.getResourceString(
                    	"DF_WF_ERROR_DETAILS_TITLE"), messageType);            
    }

    /**
     * Returns true only when showYesNoMessage returns index 0; every other index, including the
     * second button, gives false.
     */
    public static boolean showConfirmMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            String resPattern1, String param1, String param2) {
        String message1 = bundle.getString(message);
        if (message1 == null)
            message1 = message;
        String title1 = bundle.getString(title);
        if (title1 == null)
            title1 = title;
        int messageType = 3;
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }
        return (showYesNoMessage(parentWindow, message1, title1,
            messageType) == 0);
    }

    /**
     * Returns true only when OptionPane.showConfirmDialog returns 0, the value JOptionPane defines
     * for OK with OK_CANCEL_OPTION.
     */
    public static boolean showAgreeMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            String resPattern1, String param1, String param2) {
        String message1 = bundle.getString(message);
        if (message1 == null)
            message1 = message;
        String title1 = bundle.getString(title);
        if (title1 == null)
            title1 = title;
        int messageType = JOptionPane.QUESTION_MESSAGE;
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }
        return (OptionPane.showConfirmDialog (
            s_editor, parentWindow, message1, title1,
            JOptionPane.OK_CANCEL_OPTION, messageType) == 0);
    }

    /*
     * Show the server's error messages, wrapped at about 80 characters.
     */
    public static void showServerError(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            String resPattern1, String param1, String param2,
            EditorException re) {
        // With no exception nothing is shown, not even the summary message.
        if (re == null)
            return;
        StringBuffer buffer = new StringBuffer();
        // getCount caps the number of entries, and the loop also stops as soon as getNextException
        // returns null, so whichever ends first decides how many entries the buffer gets.
        int count = re.getCount();
        
        for (int i=0; i<count; i++) {
            if (i > 0)
                buffer.append("\n");
            String line = re.getMessage();
            // Messages of at most 80 characters are copied whole; longer ones are wrapped below; a
            // null message adds only the separating newline.
            if (line != null && line.length() <= 80) {
                buffer.append(line);
            } else if (line != null) {
                int newLineIndex; 
                while (line.length() > 0) {
                    
                    // Breaks are searched only from index 80 on, so each wrapped piece is at least
                    // 80 characters. Example: a 100-character line with its first space after 80
                    // at index 85 yields characters 0 to 84 plus a newline, then the 14 characters
                    // after the space, which have no space past 80 and are appended whole.
                    int spaceIndex = line.indexOf(" ", 80);
                    newLineIndex = line.indexOf("\n", 80);
                    // A newline found at or after index 80 is taken as the break only when its
                    // index is below i; the text up to and including it is copied and the loop
                    // continues on the rest.
                    if ( newLineIndex != -1 && newLineIndex < i) {
                        buffer.append(line.substring(0, newLineIndex + 1));
                        if ( line.length() == newLineIndex + 1)
                            newLineIndex = -1;
                        line = (newLineIndex == -1)? "" :
                                    line.substring(newLineIndex+1);
                        continue;    
                    }
                    // With no space past index 80 the whole remainder is appended; spaceIndex
                    // stays -1, which empties line and ends the inner loop.
                    if (spaceIndex == -1) {
                        buffer.append(line);
                    } else {
                        buffer.append(line.substring(0, spaceIndex) + "\n");
                    }
                    
                    // drop the appended part;
                    // if no characters remain, line=""
                    if ( line.length() == spaceIndex + 1)
                        spaceIndex = -1;
                    line = (spaceIndex == -1)? "" :
                            line.substring(spaceIndex+1);
                }    
            }
            // Moves to the chained exception, whose message the next pass reads; the cast requires
            // every exception in the chain to be an EditorException.
            re = (EditorException) re.getNextException();
            if (re == null)
                break;
        }
        // The wrapped text is shown only behind the details button.
        showMessageMoreDetails(parentWindow, bundle, message, title,
                INFO_MESSAGE, 
                resPattern1, param1, param2, buffer.toString());
    }

    /**
     * Takes already-resolved text with no bundle lookup; only the optional parameter substitution
     * is applied before showing.
     */
    public static void showMessage(Window parentWindow, String messageString,
            String titleString, int messageType, String resPattern1,
            String param1, String param2) {
        if (resPattern1 != null) {
            messageString = EditorUtil.substStringParams(
                    messageString, resPattern1, param1, param2);
        }
        OptionPane.showMessageDialog(s_editor, parentWindow, messageString,
                titleString, messageType);
    }

    /**
     * Returns the raw index from OptionPane using YES_NO_BUTTON_SET with YES_VALUE preselected;
     * callers in this class treat 0 as yes.
     */
    public static int showYesNoMessage(Window parentWindow, Object messageString,
            String titleString, int messageType) {
        return OptionPane.showOptionDialog(s_editor, parentWindow,
                messageString,
                titleString,
                JOptionPane.YES_NO_OPTION,
                messageType,
                null,
                OptionPane.YES_NO_BUTTON_SET, OptionPane.YES_VALUE);            
    }
    /**
     * Buttons come from optionalFields with defaultFieldName preselected; the pane is returned so
     * callers can read both the chosen option and the do-not-show-again flag.
     */
    private static OptionPane showUserDefinedOptionalMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            int messageType, String[] optionalFields, String defaultFieldName, 
            String resPattern1, String param1, String param2, boolean showAuxiliaryOptions) {
        String message1 = bundle.getString(message);
        String title1 = bundle.getString(title);
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }
        return OptionPane.showOptionDialog(s_editor, parentWindow,
                message1,
                title1,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                optionalFields,
                defaultFieldName,
				showAuxiliaryOptions);            
    }    

    /**
     * Shows the option dialog without the do-not-show-again choice and returns the index of the
     * selected option.
     */
    public static int showUserDefinedOptionalMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            int messageType, String[] optionalFields, String defaultFieldName, 
            String resPattern1, String param1, String param2) {
		return showUserDefinedOptionalMessage(parentWindow, bundle, message, title,
			messageType, optionalFields, defaultFieldName, resPattern1,
			param1, param2, false).getSelectedOption();
	}
	
    /**
     * Returns -1 without showing anything when pref is not Boolean true, so callers must tell -1
     * apart from a button index; otherwise it stores false on opt-out and returns the selected
     * option.
     */
    public static int showUserDefinedOptionalMessage(Window parentWindow,
            ResourceBundle bundle, String message, String title,
            int messageType, String[] optionalFields, String defaultFieldName, 
            String resPattern1, String param1, String param2, String pref) {
		Boolean showMsg =
			 (Boolean)DfUserPrefs.getSetting(pref);
        if (showMsg == null || !showMsg.booleanValue())
			return -1;

		OptionPane optionPane = showUserDefinedOptionalMessage(parentWindow, bundle, message, title,
			messageType, optionalFields, defaultFieldName, resPattern1,
			param1, param2, true);
		if (optionPane.isSelectedNotToShowAgain()) 
			DfUserPrefs.putSetting(pref, false);
		
		return optionPane.getSelectedOption();
	}
    /**
     * Same as showYesNoMessage but with the three-button set, again preselecting YES_VALUE.
     */
    public static int showYesNoCancelMessage(Window parentWindow, Object messageString,
                                          String titleString, int messageType) {
        return OptionPane.showOptionDialog(s_editor, parentWindow,
                                     messageString,
                                     titleString,
                                     JOptionPane.YES_NO_CANCEL_OPTION,
                                     messageType,
                                     null,
                                     OptionPane.YES_NO_CANCEL_BUTTON_SET, 
                                     OptionPane.YES_VALUE);
    }
    
    /**
     * Builds the validate-wizard text from a resource string and processDispObjID via
     * substStringParams and returns whatever DfWorkflowInstallWizard.showDialog reports, always
     * with the info type.
     */
    public static boolean showPostSaveMessage(DfWorkflowEditor editor,
                                                String processDispObjID) {
        String message = EditorUtil.substStringParams(
                DfWorkflowEditor.getResourceString("DF_WF_INSTALL_VALIDATE_WIZARD_MSG"),
                processDispObjID, null, null);
        int messageType = DfWorkflowMessageDialog.INFO_MESSAGE;

        return DfWorkflowInstallWizard.showDialog(editor,
                DfWorkflowEditor.getResourceString("DF_WF_VALIDATE_WIZARD_DIALOG_TITLE"),
                    message,
                    messageType);
    }

    /**
     * validationWithWarning picks both the text and the type: false gives the plain install
     * message with INFO_MESSAGE, true the warning message with WARN_MESSAGE. The type is stored in
     * the static field, which keeps the last value used.
     */
    public static boolean showPostValidateMessage(DfWorkflowEditor editor,
                                    String processDispObjID, boolean validationWithWarning) {
		String message = "";
		if (!validationWithWarning) {
			message = EditorUtil.substStringParams(
			DfWorkflowEditor.getResourceString("DF_WF_INSTALL_INSTALL_WIZARD_MSG"),
					processDispObjID, null, null);
			messageType = DfWorkflowMessageDialog.INFO_MESSAGE;
		} else {
			message = EditorUtil.substStringParams(
			DfWorkflowEditor.getResourceString("DF_WF_INSTALL_WARNING_INSTALL_WIZARD_MSG"),
					processDispObjID, null, null);
			messageType = DfWorkflowMessageDialog.WARN_MESSAGE;
		}

		return DfWorkflowInstallWizard.showDialog(editor,
			DfWorkflowEditor.getResourceString("DF_WF_INSTALL_WIZARD_DIALOG_TITLE"),
				message,
				messageType);
	}

	 /**
	  * message must be a String because of the casts, otherwise ClassCastException; the result is
	  * true only for index 0 of the yes/no button set.
	  */
	 public static boolean showYesNoWarningMessage(Window parentWindow,
            ResourceBundle bundle, Object message, String title, String resPattern1, 
            String param1, String param2, int messageType) {
        String title1 = bundle.getString(title);
        if (title1 == null)
            title1 = title;
            
        String message1 = bundle.getString((String) message);
        if (message1 == null)
            message1 = (String) message;
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }

        if (OptionPane.showOptionDialog(s_editor, parentWindow,
                message1,
                title1,
                JOptionPane.YES_NO_OPTION,
                messageType,
                null,
                OptionPane.YES_NO_BUTTON_SET, OptionPane.YES_VALUE) == 0)
			return true;
		else	
			return false;	
    }
	 /**
	  * Same resolution and casts as showYesNoWarningMessage, but with the OK/Cancel button set and
	  * OK preselected; true only for index 0.
	  */
	 public static boolean showOkCancelWarningMessage(Window parentWindow,
            ResourceBundle bundle, Object message, String title, String resPattern1, 
            String param1, String param2, int messageType) {
        String title1 = bundle.getString(title);
        if (title1 == null)
            title1 = title;
            
        String message1 = bundle.getString((String) message);
        if (message1 == null)
            message1 = (String) message;
        if (resPattern1 != null) {
            message1 = EditorUtil.substStringParams(
                message1, resPattern1, param1, param2);
        }

        if (OptionPane.showOptionDialog(s_editor, parentWindow,
                message1,
                title1,
                JOptionPane.OK_CANCEL_OPTION,
                messageType,
                null,
                OptionPane.OK_CANCEL_BUTTON_SET, OptionPane.OK_VALUE) == 0)
			return true;
		else	
			return false;	
    }
}
