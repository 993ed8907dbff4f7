/*
 * Builds and shows a popup menu for choosing an email notification template. The menu can open the
 * repository browser to pick an existing template, or launch NotificationTemplateEditor to create
 * a new one. When a current template id is given, the menu also offers viewing or editing that
 * template. Each menu action reduces its dialog's outcome to a NameIdPair, or to null when the
 * dialog is cancelled or fails. It then hands that value to the caller's
 * EmailTemplateChangeListener.templateChanged, so listeners must handle null.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.editor.notification.NotificationTemplateEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Helper class for notification template selection and creation
 */

public class NotificationSelectionHandler
{
    public static void displayOptionsPopup(final EmailTemplateChangeListener templateChangeListener,
                                                    Component comp,
                                                    int x, int y,
                                                    final JFrame parentFrame,
                                                    final DocbaseExplorer emailBrowser,
                                                    final String currentTemplateId,
                                                    final DfEditorWorkflowProcess processModel,
                                                    final boolean isSubProcess)
    {
        // display option menu: ContentTemplate Browser / Editor
        final JMenuItem item1 = new JMenuItem
                    (DfWorkflowEditor.getResourceString("DF_WF_SELECT_EXISTING_EMAIL_TEMPLATE"));
        final JMenuItem item2 = new JMenuItem
                    (DfWorkflowEditor.getResourceString("DF_WF_CREATE_NEW_EMAIL_TEMPLATE"));
        final JPopupMenu templateOption = new JPopupMenu();

        // Computed once when the popup is built. It picks the label of the view/edit item and is
        // passed to the editor for both the view/edit item and the create item.
        final boolean isViewOnly = !NotificationTemplateUtil.isAllowedNewNotificationTemplate(SessionConfigMgrDesktop.getSession());

        // only display the view / edit item when there is a templateId
        if(currentTemplateId != null && currentTemplateId.length() != 0)
        {
            String viewEditLabel = DfWorkflowEditor.getResourceBundle().getString("DF_WF_VIEW_OR_EDIT_BTN_LABEL");
            String viewLabel = DfWorkflowEditor.getResourceBundle().getString("DF_WF_VIEW_ONLY_BTN_LABEL");
            // The item reads "view only" when the session may not create notification templates,
            // and "view or edit" otherwise.
            String optionLabel = isViewOnly ? viewLabel : viewEditLabel;
            final JMenuItem item3 = new JMenuItem(optionLabel);

            item3.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    NameIdPair templateInfo = handleEditOrCreateNewTemplate(currentTemplateId,
                            parentFrame, processModel, isViewOnly, isSubProcess);

                    // templateInfo is null when the editor was cancelled or threw, and the
                    // listener still receives it.
                    templateChangeListener.templateChanged(templateInfo);
                }
            });
            
            templateOption.add(item3);
            // The separator sets the current-template action apart from the select and create
            // items added below.
            templateOption.addSeparator();
        }

        item1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                NameIdPair templateInfo = selectExistingTemplate(emailBrowser, parentFrame);
                // Receives null when the browser dialog was not approved.
                templateChangeListener.templateChanged(templateInfo);
            }
        });

        item2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A null template id makes the editor start a new template instead of opening an
                // existing one.
                NameIdPair templateInfo = handleEditOrCreateNewTemplate(null,
                        parentFrame, processModel, isViewOnly, isSubProcess);

                templateChangeListener.templateChanged(templateInfo);
            }
        });
        
        templateOption.add(item1);
        templateOption.add(item2);
        
        if (!templateOption.isShowing())
        {
            templateOption.show(comp, x, y);
        }
        else
        {
            templateOption.setVisible(false);
        }
    }

    /**
     * Returns the name and id of the object chosen in the browser only when invoke reports
     * APPROVE_OPTION, and null otherwise.
     */
    private static NameIdPair selectExistingTemplate(DocbaseExplorer emailBrowser, JFrame frame)
    {
        if(emailBrowser.invoke(frame,null) == DocbaseExplorer.APPROVE_OPTION)
        {
            String text = emailBrowser.getSelectedObjectName();
            String id   = emailBrowser.getSelectedObjectId();
            
            return new NameIdPair(text, id);
        }
        
        return null;
    }

    /**
     * Returns null in two cases: when launch reports false, or when launch or a getter throws. Any
     * exception is shown to the user in an error dialog under the notification title, and its
     * stack trace is printed.
     */
    private static NameIdPair handleEditOrCreateNewTemplate(String templateId, JFrame frame,
            DfEditorWorkflowProcess processModel, boolean isViewOnly, boolean isSubProcess)
    {
        // pop up the NotificationTemplateEditor with selected template opened
        // get returned info from edited selected template
        NotificationTemplateEditor ntEditor = new NotificationTemplateEditor(isViewOnly);

        try
        {
            if(!ntEditor.launch(frame, processModel, templateId, isSubProcess))
            {
                return null;
            }
            
            // Read after launch returns, so for a new template these hold the name and id the
            // editor ended with.
            String displayName = ntEditor.getTemplateName();
            String newId = ntEditor.getTemplateId();

            return new NameIdPair(displayName, newId);
        }
        catch(Exception ne)
        {
        	DfWorkflowMessageDialog.showMessage(
                frame,
                ne.getMessage(), 
                DfWorkflowEditor.getResourceBundle().getString("DF_WF_NOTIFICATION_TITLE"), 
                JOptionPane.ERROR_MESSAGE,
                null,
                null, null);
        	
        	ne.printStackTrace();
        }
        
        return null;
    }
}
