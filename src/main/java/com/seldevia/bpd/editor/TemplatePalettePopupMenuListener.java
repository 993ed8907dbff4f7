/*
 * Drives a popup menu of activity-template commands in one of two modes. Built from a
 * DfTemplatePalette, it listens to selection changes in the palette's graph, remembers the
 * selected ActivityTemplateUI and pushes button state to the editor. In that mode doPopup enables
 * menu items from the editor mode and the selected template's definition state, then shows the
 * menu. Built from a JTree, it only attaches the same menu as the tree's component popup, and the
 * running editor receives the actions. Every menu item reports its command to the editor through
 * its action command string.
 */
package com.seldevia.bpd.editor;

import com.loox.jloox.LxComponent;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;

import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * This class provides a listener to the activity template palette to control
 * the pop up menu, and also the listener to the template resource view to 
 * control the popup menu
 */
public class TemplatePalettePopupMenuListener implements ItemListener
{
    /**
     * Null in tree mode; itemStateChanged and doPopup dereference it, so they depend on the
     * palette constructor.
     */
    protected DfTemplatePalette         m_viewer;
    protected JPopupMenu                m_viewerPopupMenu;
    
    //Popup menu item  for template palette
    private JMenuItem                   m_inspectActTemplateMenuItem;
    private JMenuItem                   m_newMenuItem;
    private JMenuItem                   m_addMenuItem;
    private JMenuItem                   m_removeMenuItem;
    private JMenuItem                   m_saveAsMenuItem;
    private JMenuItem                   m_validateMenuItem;
    private JMenuItem                   m_installMenuItem;
    private JMenuItem                   m_uninstallMenuItem;
    
    //current selected act template
    protected LxComponent           m_selectedObject = null;
    
    private JTree                   m_tree;    
    
    public TemplatePalettePopupMenuListener(DfTemplatePalette viewer)
    {       
        
        // m_viewer is assigned before setupViewerPopup because that method picks the action
        // listener from it.
        m_viewer     = viewer;
        
        //default menu for template palette
        setupViewerPopup();
        // From here on, selection changes in the palette graph arrive at itemStateChanged.
        m_viewer.getGraph().addItemListener(this);
    }
    
    public TemplatePalettePopupMenuListener(JTree tree)
    {       
        // m_viewer stays null here, so setupViewerPopup falls back to
        // DfWorkflowEditor.getInstance() for the listener.
        m_tree = tree;
        
        //default menu for template palette
        setupViewerPopup();
        // Swing then shows this menu on the tree's popup trigger by itself.
        m_tree.setComponentPopupMenu(m_viewerPopupMenu);
    }
    
    /**
     * Create a pop-up menu for the activity template viewer.
     *
     */
    private void setupViewerPopup()
    {
        // Each listener builds its own menu; every label and mnemonic comes from the editor's
        // resource strings, and a mnemonic string must be non-empty because its first character is
        // taken.
        m_viewerPopupMenu = new JPopupMenu();
        // create popup to inspect a selecetd activity template
        
        m_inspectActTemplateMenuItem = new JMenuItem(
                DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR"), 
                DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR_MNEMONIC").charAt(0));
        // These command strings are what the editor receives in each ActionEvent to tell the items
        // apart.
        m_inspectActTemplateMenuItem.setActionCommand("ACT_TEMPLATE_INSPECT");   
        
        // create popups for activity templates 
        m_newMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW"));
        m_newMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW_MNEMONIC").charAt(0));
        m_newMenuItem.setActionCommand("ACT_TEMPLATE_NEW");    
        
        m_addMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD"));
        m_addMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD_MNEMONIC").charAt(0));
        m_addMenuItem.setActionCommand("ACT_TEMPLATE_ADD");    
        
        m_removeMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE"));
        m_removeMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE_MNEMONIC").charAt(0));
        m_removeMenuItem.setActionCommand("ACT_TEMPLATE_REMOVE");    
        
        m_saveAsMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS"));
        m_saveAsMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS_MNEMONIC").charAt(0));
        m_saveAsMenuItem.setActionCommand("ACT_TEMPLATE_SAVEAS");
        
        m_validateMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE"));
        m_validateMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE_MNEMONIC").charAt(0));
        m_validateMenuItem.setActionCommand("ACT_TEMPLATE_VALIDATE");   
        
        m_installMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL"));
        m_installMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL_MNEMONIC").charAt(0));
        m_installMenuItem.setActionCommand("ACT_TEMPLATE_INSTALL");   
        
        m_uninstallMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL"));
        m_uninstallMenuItem.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL_MNEMONIC").charAt(0));
        m_uninstallMenuItem.setActionCommand("ACT_TEMPLATE_UNINSTALL");  
                        
        // add menu items to popup menu
        m_viewerPopupMenu.add(m_inspectActTemplateMenuItem);
        // The separators split the menu into three groups: inspect; new, add, remove, save as;
        // validate, install, uninstall.
        m_viewerPopupMenu.addSeparator();
        m_viewerPopupMenu.add(m_newMenuItem);
        m_viewerPopupMenu.add(m_addMenuItem);
        m_viewerPopupMenu.add(m_removeMenuItem);  
        m_viewerPopupMenu.add(m_saveAsMenuItem);        
        m_viewerPopupMenu.addSeparator();   
        m_viewerPopupMenu.add(m_validateMenuItem);
        m_viewerPopupMenu.add(m_installMenuItem);
        m_viewerPopupMenu.add(m_uninstallMenuItem);
                    
        // register for action events; in tree mode there is no palette, so the running editor listens
        DfWorkflowEditor editor = (m_viewer != null) ? m_viewer.getEditor() : DfWorkflowEditor.getInstance();
        // The same editor object listens to all eight items.
        m_inspectActTemplateMenuItem.addActionListener(editor);
        m_newMenuItem.addActionListener(editor);
        m_addMenuItem.addActionListener(editor);
        m_removeMenuItem.addActionListener(editor); 
        m_saveAsMenuItem.addActionListener(editor); 
        m_validateMenuItem.addActionListener(editor);
        m_installMenuItem.addActionListener(editor);
        m_uninstallMenuItem.addActionListener(editor);
    }   
    
    /**
     * Accepts any LxComponent, but doPopup casts a non-null selection to ActivityTemplateUI, so
     * callers must pass one of those or null.
     */
    public void setSelectedObject(LxComponent obj)
    {
        m_selectedObject = obj;
    }    
    /**
     * Called when the state of the selection in the viewer changes.
     *
     * @param e the <code>ItemEvent</code> with information about the state change.
     */
    public void itemStateChanged(ItemEvent e)
    {
        ItemSelectable itemSelectable = e.getItemSelectable();
        
        // The selection is cleared and the editor reset to state (1,0) first, so an empty
        // selection or a first object that is not a template leaves exactly that.
        m_selectedObject = null;
        m_viewer.getEditor().updateButtonStateForActTemplateSelected(1,0);
        // A null or empty selection array ends the handling here.
        if (itemSelectable.getSelectedObjects() == null || 
                itemSelectable.getSelectedObjects().length == 0)
        {
            return;
        }
        // The returned array must really be an LxComponent[] for this cast; with several objects
        // selected, only the first counts.
        LxComponent obj = ((LxComponent[]) itemSelectable.getSelectedObjects())[0];
        if (obj instanceof ActivityTemplateUI)
        {
            ActivityTemplateUI a = (ActivityTemplateUI) obj;
            
            // If a selection has been made.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                // Only a SELECTED event records the template. On deselection m_selectedObject
                // stays null from the reset above, while the editor still receives the template's
                // definition state.
                m_selectedObject = obj;
                m_viewer.getEditor().updateButtonStateForActTemplateSelected(2,a.getDefinitionState());
            }
            else
            {
                m_viewer.getEditor().updateButtonStateForActTemplateSelected(1,a.getDefinitionState());    
            }
        }
    }
    
    /**
     * Called when the popup menu needs to be created.
     *
     * @param  pt the point at which the popup menu is requested.
     */
    void doPopup(Point pt)
    {
        
         // Items are usable only in EDIT_MODE or VIEW_MODE; any other mode sets bDisable.
         int nMode = m_viewer.getEditor().getMode();
         boolean bDisable = (nMode != DfWorkflowEditor.EDIT_MODE) && 
               (nMode != DfWorkflowEditor.VIEW_MODE);
           
        // In this first pass every item follows bDisable alone; the selection-based steps below
        // refine it.
        m_inspectActTemplateMenuItem.setEnabled(!bDisable);
        m_newMenuItem.setEnabled(!bDisable);
        m_addMenuItem.setEnabled(!bDisable);
        m_removeMenuItem.setEnabled(!bDisable);
        m_saveAsMenuItem.setEnabled(!bDisable);
        m_validateMenuItem.setEnabled(!bDisable);
        m_installMenuItem.setEnabled(!bDisable);
        m_uninstallMenuItem.setEnabled(!bDisable);
            
           
        boolean bActTemplateSelected =  ( m_selectedObject != null);
           //set state only when it's in non-read only mode
           if (!bDisable)
           {
               // Only when not disabled: remove and save-as need a selected template, while new
               // and add stay enabled without one.
               m_removeMenuItem.setEnabled(bActTemplateSelected);
               m_saveAsMenuItem.setEnabled(bActTemplateSelected);
               if(bActTemplateSelected ){
                   // Each lifecycle item is enabled only when the definition state equals its
                   // constant: validate for DRAFT, install for VALIDATED, uninstall for INSTALLED.
                   int state = ((ActivityTemplateUI)m_selectedObject).getDefinitionState();
                   //enable only the proper set of menu item based on selection
                   m_validateMenuItem.setEnabled(state==DfWorkflowPersistentObject.DRAFT);
                   m_installMenuItem.setEnabled(state==DfWorkflowPersistentObject.VALIDATED);
                   m_uninstallMenuItem.setEnabled(state==DfWorkflowPersistentObject.INSTALLED);                    
               }
               else{
                   m_validateMenuItem.setEnabled(false);
                   m_installMenuItem.setEnabled(false);
                   m_uninstallMenuItem.setEnabled(false); 
               }
               
           }
           // Set last, so inspect follows the selection even in a disabled mode and overrides the
           // first pass. For example, outside EDIT_MODE and VIEW_MODE with a template selected,
           // inspect is the only enabled item.
           m_inspectActTemplateMenuItem.setEnabled(bActTemplateSelected);

            // pt is read in m_viewer's coordinate space.
            m_viewerPopupMenu.show(m_viewer, pt.x, pt.y);      
    }
    

}
