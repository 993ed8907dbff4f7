/*
 * Builds the right-click menu for the workflow canvas and decides, each time it opens, which
 * entries are enabled or present. The constructor creates localized items, adds the fixed ones to
 * the inherited popup menu and routes every item's action command to the viewer's editor. doPopup
 * reads the inherited selection sets and the editor's read-only flag and sets each item's enabled
 * state. It then calls manageSubProcessActionMenu to remove and re-insert the group entries before
 * it shows the menu. Later checks in doPopup override earlier ones, so the order of its steps
 * decides the final state of an item.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.graphics.ComponentSet;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * This class contains the popup menu listener for the workflow
 * viewer.  It handles popup events from right mouse actions on
 * the canvas of the workflow editor, and presents a popup menu
 * with appropriate options for the state of the canvas when
 * the mouse press occurred
 */
public class DfWorkflowViewerPopupMenuListener
    extends DfWorkflowPopupMenuListener
    implements ItemListener {
    /**
    * Constructor for the viewer popup menu listener
    */
    public DfWorkflowViewerPopupMenuListener(DfWorkflowViewer aViewer , Container explorerView) {
        // The viewer, the popup menu and the parent component used below are fields with those
        // names that this class does not declare; they are inherited from the base class.
        super(aViewer, explorerView);

        // init the menu items
        m_copyMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_COPY"),
                                   DfWorkflowEditor.getResourceString("DF_WF_MENU_COPY_MNEMONIC").charAt(0));
        // The action command is the string handed to the editor in the ActionEvent when the item
        // is chosen; changing it changes which command the editor receives.
        m_copyMenuItem.setActionCommand("COPY");

        m_pasteMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_PASTE"),
                                       DfWorkflowEditor.getResourceString("DF_WF_MENU_PASTE_MNEMONIC").charAt(0));
        m_pasteMenuItem.setActionCommand("PASTE");

        m_zoomInMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_IN"),
                                   DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_IN_MNEMONIC").charAt(0));
        m_zoomInMenuItem.setActionCommand("ZOOMIN");

        m_zoomOutMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_OUT"),
                                   DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_OUT_MNEMONIC").charAt(0));
        m_zoomOutMenuItem.setActionCommand("ZOOMOUT");

        m_deleteMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_DELETE"),
                                   DfWorkflowEditor.getResourceString("DF_WF_MENU_DELETE_MNEMONIC").charAt(0));
        m_deleteMenuItem.setActionCommand("DELETE");

        m_zoomToFitMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_TO_FIT"),
                                       DfWorkflowEditor.getResourceString("DF_WF_MENU_ZOOM_TO_FIT_MNEMONIC").charAt(0));
        m_zoomToFitMenuItem.setActionCommand("ZOOMTOFIT");


        m_templatePropertiesMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_PROPERTIES"),
                                           DfWorkflowEditor.getResourceString("DF_WF_MENU_PROPERTIES_MNEMONIC").charAt(0));
        m_templatePropertiesMenuItem.setActionCommand("TEMPLATEPROPERTIES");

        m_inspectActivitiesMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES"),
                                               DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES_MNEMONIC").charAt(0));
        m_inspectActivitiesMenuItem.setActionCommand("INSPECTACTIVITIES");

        m_inspectLinksMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_FLOWS"),
                                    DfWorkflowEditor.getResourceString("DF_WF_MENU_INSPECT_FLOWS_MNEMONIC").charAt(0));
        m_inspectLinksMenuItem.setActionCommand("INSPECTLINKS");

        m_editLabelMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"),
                                        DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL_MNEMONIC").charAt(0));
         m_editLabelMenuItem.setActionCommand("EDITLABEL");

        m_noteMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_NOTES_EDITOR"),
                                      DfWorkflowEditor.getResourceString("DF_WF_MENU_NOTES_MNEMONIC").charAt(0));
        m_noteMenuItem.setActionCommand("INSPECTNOTES");

        m_groupEditorMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_EDITOR"),
                                         DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_MNEMONIC").charAt(0));
        m_groupEditorMenuItem.setActionCommand("INSPECTGROUP");

        // The group, expand, collapse and ungroup items share the group mnemonic and are not added
        // to the menu here; manageSubProcessActionMenu inserts them only when the current
        // selection calls for them.
        m_groupMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_SUBPROCESS_GROUP_SELECTION"),
                                         DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_MNEMONIC").charAt(0));
        m_groupMenuItem.setActionCommand("GROUPSELECTION");


        m_groupExpandMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_EXPAND"),
                                         DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_MNEMONIC").charAt(0));
        m_groupExpandMenuItem.setActionCommand("ACTION_COMMAND_SUBPROCESS_EXPAND");

        m_groupCollapseMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_COLLAPSE"),
                                           DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_MNEMONIC").charAt(0));
        m_groupCollapseMenuItem.setActionCommand("ACTION_COMMAND_SUBPROCESS_COLLAPSE");

        m_ungroupMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_SUBPROCESS_UNGROUP_SELECTION"),
                                         DfWorkflowEditor.getResourceString("DF_WF_MENU_GROUP_MNEMONIC").charAt(0));
        m_ungroupMenuItem.setActionCommand("UNGROUPSELECTION");

       m_launchSubProcessMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString("DF_WF_MENU_LAUNCH_SUBPROCESS"),
                                         DfWorkflowEditor.getResourceString("DF_WF_MENU_LAUNCH_SUBPROCESS_MNEMONIC").charAt(0));
        m_launchSubProcessMenuItem.setActionCommand("ACTION_COMMAND_LAUNCH_SUBPROCESS");



        // add the menu items to the popup menu

        m_viewerPopupMenu.add(m_copyMenuItem);
        m_viewerPopupMenu.add(m_pasteMenuItem);
        m_viewerPopupMenu.add(m_deleteMenuItem);
        // Separators split the menu into edit, zoom, sub-process and inspect sections.
        m_viewerPopupMenu.add(new JPopupMenu.Separator());
        m_viewerPopupMenu.add(m_zoomInMenuItem);
        m_viewerPopupMenu.add(m_zoomOutMenuItem);
        m_viewerPopupMenu.add(m_zoomToFitMenuItem);
        m_viewerPopupMenu.add(new JPopupMenu.Separator());
        m_viewerPopupMenu.add(m_launchSubProcessMenuItem);
        m_viewerPopupMenu.add(new JPopupMenu.Separator());
        m_viewerPopupMenu.add(m_templatePropertiesMenuItem);
        // manageSubProcessActionMenu finds its insertion point from the position of the group
        // editor item, so moving this line moves all the group entries with it.
        m_viewerPopupMenu.add(m_groupEditorMenuItem);
        m_viewerPopupMenu.add(m_inspectActivitiesMenuItem);
        m_viewerPopupMenu.add(m_inspectLinksMenuItem);
    	m_viewerPopupMenu.add(m_editLabelMenuItem);
        m_viewerPopupMenu.add(new JPopupMenu.Separator());
        m_viewerPopupMenu.add(m_noteMenuItem);


        // connect all items to the action listener for the editor
        m_copyMenuItem.addActionListener(m_viewer.getEditor());
        // Every item, including those not yet in the menu, reports to the same editor, so all menu
        // actions end up in the editor's action handling.
        m_pasteMenuItem.addActionListener(m_viewer.getEditor());
        m_zoomInMenuItem.addActionListener(m_viewer.getEditor());
        m_zoomOutMenuItem.addActionListener(m_viewer.getEditor());
        m_deleteMenuItem.addActionListener(m_viewer.getEditor());
        m_zoomToFitMenuItem.addActionListener(m_viewer.getEditor());
        m_templatePropertiesMenuItem.addActionListener(m_viewer.getEditor());
        m_inspectActivitiesMenuItem.addActionListener(m_viewer.getEditor());
        m_inspectLinksMenuItem.addActionListener(m_viewer.getEditor());
        m_editLabelMenuItem.addActionListener(m_viewer.getEditor());
        m_noteMenuItem.addActionListener(m_viewer.getEditor());
        m_groupEditorMenuItem.addActionListener(m_viewer.getEditor());
        m_groupMenuItem.addActionListener(m_viewer.getEditor());
        m_groupCollapseMenuItem.addActionListener(m_viewer.getEditor());
        m_ungroupMenuItem.addActionListener(m_viewer.getEditor());
        m_groupExpandMenuItem.addActionListener(m_viewer.getEditor());
        m_launchSubProcessMenuItem.addActionListener(m_viewer.getEditor());

        // add item listener for viewer
        m_viewer.addItemListener(this);
    }

    /**
    * doPopup displays the popup menu at the passed-in location.
    */
    @Override
    void doPopup(Point aPopupPoint) {
        // Template properties does not depend on the selection and stays enabled in every case;
        // the zoom items are never changed here and keep the enabled state they were built with.
        m_templatePropertiesMenuItem.setEnabled(true);

        // if nothing is selected enable only paste(if there
        // is something in the paste buffer) and zoom related menu
        // items.
        if ((s_selectedActivities.size() == 0)  &&
            (s_selectedLinks.size() == 0) &&
            (s_selectedNotes.size() == 0) &&
            (s_selectedGroups.size() == 0)) {
            // With an empty selection there is nothing to copy, and paste is offered only when the
            // viewer holds copied items and the editor is writable.
            m_copyMenuItem.setEnabled(false);
            if (m_viewer.hasCopiedItems() && !m_viewer.getEditor().isReadOnly()) {
                m_pasteMenuItem.setEnabled(true);
            } else {
                m_pasteMenuItem.setEnabled(false);
            }
			
            // disable the following menu items
            m_deleteMenuItem.setEnabled(false);
            m_inspectActivitiesMenuItem.setEnabled(false);
            m_inspectLinksMenuItem.setEnabled(false);
            m_noteMenuItem.setEnabled(false);
            m_groupEditorMenuItem.setEnabled(false);
            m_editLabelMenuItem.setEnabled(false);
            // Even with nothing selected the group entries are recomputed, which clears any
            // expand, collapse, ungroup or group item left over from an earlier popup.
            manageSubProcessActionMenu(s_selectedGroups,s_selectedActivities);
			
        } else {
            // A read-only editor disables every edit action; the inspect items below are still
            // decided by the selection alone.
            if (m_viewer.getEditor().isReadOnly()) {
                m_copyMenuItem.setEnabled(false);
                m_pasteMenuItem.setEnabled(false);
                m_deleteMenuItem.setEnabled(false);
                m_editLabelMenuItem.setEnabled(false);
                m_noteMenuItem.setEnabled(false);
                m_groupEditorMenuItem.setEnabled(false);
            } else {
                m_copyMenuItem.setEnabled(true);
                m_noteMenuItem.setEnabled(true);
                if (m_viewer.hasCopiedItems()) {
                    m_pasteMenuItem.setEnabled(true);
                } else {
                    m_pasteMenuItem.setEnabled(false);
                }
									
                // Delete is enabled for any non-empty selection in a writable editor; a lone start
                // or end activity disables it again below.
                m_deleteMenuItem.setEnabled(true);
            }
			
            // Copy needs at least one activity or note, and this overrides the copy state set just
            // above. For example, with only a link selected in a writable editor, copy ends up
            // disabled.
            if ((s_selectedActivities.size() <= 0) && (s_selectedNotes.size() <=0)) {
                m_copyMenuItem.setEnabled(false);
            }
			
            else if(!m_viewer.getEditor().isReadOnly())
            {
                m_copyMenuItem.setEnabled(true);
            }
            else
            {m_copyMenuItem.setEnabled(false);}
			
            // enable the view activity menu item
            if ((s_selectedActivities.size() > 0)) {
                m_inspectActivitiesMenuItem.setEnabled(true);
            } else {
                m_inspectActivitiesMenuItem.setEnabled(false);
            }
            // enable/disable group menu item
            if ((s_selectedGroups.size() > 0)) {
                m_groupEditorMenuItem.setEnabled(true);
            } else {
                m_groupEditorMenuItem.setEnabled(false);
            }


            // enable the view note menu item
            if ((s_selectedNotes.size() > 0)) {
                m_noteMenuItem.setEnabled(true);
            } else {
                m_noteMenuItem.setEnabled(false);
            }

            // Edit label starts disabled here. It is enabled only for a single activity that shows
            // its label, or for a single group, and in both cases only in a writable editor.
            m_editLabelMenuItem.setEnabled(false);
            if (s_selectedActivities.size() == 1) {
                // A lone start or end activity cannot be copied, deleted or relabelled, whatever
                // the read-only state.
                if (s_selectedActivities.getAt(0) instanceof DfStartActivityUI ||
                    s_selectedActivities.getAt(0) instanceof DfEndActivityUI ) {
                    m_editLabelMenuItem.setEnabled(false);
                    m_copyMenuItem.setEnabled(false);
			
                    m_deleteMenuItem.setEnabled(false);
                }
                else if(!m_viewer.getEditor().isReadOnly())
                {
                    m_editLabelMenuItem.setEnabled(false);
                    // Only a DfActivityUI whose label is shown can have that label edited.
                    if ((s_selectedActivities.getAt(0) instanceof DfActivityUI) &&
                        (((DfActivityUI)s_selectedActivities.getAt(0)).getShowActivityLabel())){
                        m_editLabelMenuItem.setEnabled(!m_viewer.getEditor().isReadOnly());
					
                    }		
                }	
                		
						
            }

            // Enable the inspect link menu item
            if (s_selectedLinks.size() > 0) {
                m_inspectLinksMenuItem.setEnabled(true);
            } else {
                m_inspectLinksMenuItem.setEnabled(false);
            }

            // disable inspect link for end activity link
            if (s_selectedLinks.size() == 1) {
                if (s_selectedLinks.getAt(0) instanceof DfEndLinkUI) {
                    m_inspectLinksMenuItem.setEnabled(false);
                } else {
                    m_inspectLinksMenuItem.setEnabled(true);
                }
            }

            // enable the view notes menu item
            if ((s_selectedNotes.size() > 0)) {
                m_noteMenuItem.setEnabled(true);
            } else {
                m_noteMenuItem.setEnabled(false);
            }

            if (s_selectedNotes.size() == 1) {
                m_noteMenuItem.setEnabled(true);
            }

            // enable group editor menu item
            if (s_selectedGroups.size() > 0){
                m_groupEditorMenuItem.setEnabled(true);
            } else {
                m_groupEditorMenuItem.setEnabled(false);
            }
			
			
            // This runs after the activity check. So with one group and one activity selected, the
            // group decides: edit label is enabled whenever the editor is writable.
            if((s_selectedGroups.size() == 1)){
                m_groupEditorMenuItem.setEnabled(true);
                m_editLabelMenuItem.setEnabled(!m_viewer.getEditor().isReadOnly());
            }
			
			
            //manage sub process (group) specific actions
            manageSubProcessActionMenu(s_selectedGroups,s_selectedActivities);
			
			
			
        } 
        // launch is only offered when the first selected activity invokes a sub-process
        m_launchSubProcessMenuItem.setEnabled(s_selectedActivities.size() > 0 && hasLaunchableSubProcess()); 
        // With a parent set, the menu is shown relative to it, and it must be a JTree for the cast
        // to succeed. Otherwise the menu is shown relative to the viewer, and the point is taken
        // in that component's coordinates.
        if (this.m_myParent != null) {
            JTree parent = (JTree) this.m_myParent;
            m_viewerPopupMenu.show(parent, aPopupPoint.x, aPopupPoint.y);
        } else {
            m_viewerPopupMenu.show(m_viewer, aPopupPoint.x, aPopupPoint.y);
        }
    }

    /**
     * Manages sub-process (group) specific action menu..
     */
    private void manageSubProcessActionMenu(ComponentSet groups, ComponentSet activities) {
        // Group entries are always inserted just below the group editor item. Expand, collapse and
        // ungroup are removed first so each popup rebuilds them from the current selection. They
        // only ever sit below the group editor, so removing them leaves insertIndex pointing at
        // it.
        int insertIndex = m_viewerPopupMenu.getComponentIndex(m_groupEditorMenuItem);
        int expandIndex  = m_viewerPopupMenu.getComponentIndex(m_groupExpandMenuItem);
        if (expandIndex > -1) {
            m_viewerPopupMenu.remove(expandIndex);
        }
        int collapseIndex = m_viewerPopupMenu.getComponentIndex(m_groupCollapseMenuItem);
        if (collapseIndex > -1) {
            m_viewerPopupMenu.remove(collapseIndex);
        }
        int ungroupIndex = m_viewerPopupMenu.getComponentIndex(m_ungroupMenuItem);
        if (ungroupIndex > -1) {
            m_viewerPopupMenu.remove(ungroupIndex);
        }
        // Each selected group adds collapse if it is expanded and expand if it is collapsed. It
        // also adds ungroup if it has members and the editor is writable. The index checks keep
        // one copy of each item, so one expanded and one collapsed group together show both expand
        // and collapse.
        for ( Iterator itr = groups.iterator(); itr.hasNext(); ) {
            DfGroupUI g = (DfGroupUI) itr.next();
            if ( g.isExpanded() && m_viewerPopupMenu.getComponentIndex(m_groupCollapseMenuItem) < 0 ) {
                // Every insert uses the same index, so the item inserted last appears first. For
                // an expanded group with members in a writable editor the order becomes group
                // editor, ungroup, collapse.
                m_viewerPopupMenu.insert(m_groupCollapseMenuItem, insertIndex + 1);
            } else if ( !g.isExpanded() && m_viewerPopupMenu.getComponentIndex(m_groupExpandMenuItem) < 0) {
                m_viewerPopupMenu.insert(m_groupExpandMenuItem, insertIndex + 1);
            }
				
            if ( !m_viewer.getEditor().isReadOnly() &&
                        (g.hasMembers()) &&
                           ( m_viewerPopupMenu.getComponentIndex(m_ungroupMenuItem) < 0) ) {
                m_viewerPopupMenu.insert(m_ungroupMenuItem, insertIndex + 1);
            }
        }
		
        // Collects the selected activities that belong to no group; any such activity makes the
        // Group item appear.
        ArrayList added =new ArrayList();
		
        // Offer "UnGroup" also for grouped activities selected together with free
        // nodes; the free ones are collected for "Group".
        for ( Iterator itr = activities.iterator(); itr.hasNext(); ) {
            DfActivityUI a = (DfActivityUI) itr.next();
            // The scan stops at the first start or end activity. Activities after it in the
            // selection are neither checked for ungroup nor collected.
            if ( a instanceof DfStartActivityUI || a instanceof DfEndActivityUI) {
                break;
            }
            // An activity already in a group also offers ungroup, so a mix of grouped and free
            // activities shows both ungroup and group.
            if ( !m_viewer.getEditor().isReadOnly() &&
                            (a.hasGroupAffiliation()) &&
                              ( m_viewerPopupMenu.getComponentIndex(m_ungroupMenuItem) < 0) ) {
                m_viewerPopupMenu.insert(m_ungroupMenuItem, insertIndex + 1);
            }
            if(!a.hasGroupAffiliation()){
                added.add(a);	
            }			
        }
        // now remove and insert the menu item 
        int i = m_viewerPopupMenu.getComponentIndex(m_groupMenuItem);
        if(i > -1) m_viewerPopupMenu.remove(i);	
        if(!added.isEmpty() && !m_viewer.getEditor().isReadOnly())	{	
            if ( m_viewerPopupMenu.getComponentIndex(m_groupMenuItem) < 0) {
                m_viewerPopupMenu.insert(m_groupMenuItem, insertIndex + 1);
            }				
        }
    }
	
	
    /**
     * Only the first selected activity is examined. It qualifies when it is a DfActivityUI whose
     * invoked process id is non-null and not blank, so an id made only of spaces gives false.
     */
    private boolean hasLaunchableSubProcess() {
        if (s_selectedActivities == null || s_selectedActivities.isEmpty()) {
            return false;
        } else {
            Object obj = s_selectedActivities.get(0);
            if ( obj instanceof DfActivityUI ) {
                String processID = ((DfActivityUI)obj).getInvokeProcessId();
                if ( processID == null || processID.trim().length() == 0 ) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }
	

    // all the menu items
    private JMenuItem m_copyMenuItem, m_pasteMenuItem, m_zoomInMenuItem,
                           m_zoomOutMenuItem, m_zoomToFitMenuItem,
                           m_deleteMenuItem,m_templatePropertiesMenuItem,
                           m_inspectActivitiesMenuItem, m_noteMenuItem,
                           m_groupEditorMenuItem, m_groupMenuItem, m_groupExpandMenuItem, m_groupCollapseMenuItem, m_ungroupMenuItem,
                           m_inspectLinksMenuItem, m_editLabelMenuItem, m_launchSubProcessMenuItem;      

}
