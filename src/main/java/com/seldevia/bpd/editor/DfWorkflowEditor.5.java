package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.bam.SynchronizationDialog;
import com.seldevia.bpd.editor.panel.pdm.NewPDMAction;
import com.seldevia.bpd.editor.validation.DfProcessValidator;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.TemplateNode;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener,
    PropertyChangeListener {
  protected BaseDialog         m_navigationWindowDialog       = null;
  private AboutFrame           m_aboutFrame                   = null;
  /**
   * Indexed by tab position, in step with the editor list. A slot stays null until debugging is
   * first started on that tab.
   */
  private List<DfWorkflowDebugger> m_debuggerList = new ArrayList<DfWorkflowDebugger>();
  private JMenuItem            m_autoShiftMuItm;
  private boolean              m_autoShiftEnabled             = false;
  private JButton              m_newBtn;  
  private JButton              m_openBtn;
  private JButton              m_refreshAllBtn;
  private JButton              m_copyBtn;
  private JButton              m_pasteBtn;
  private JButton              m_propertiesBtn;
  private JButton              m_saveBtn;
  private JButton              m_checkinBtn;
  private JButton              m_checkoutBtn;
  private JButton              m_cancelCheckoutBtn;
  private JButton              m_validateBtn;
  private JButton              m_installBtn;
  private JButton              m_uninstallBtn;
  private JButton              m_newPDMBtn;
  
  private JButton              m_linkBtn;
  private Icon                 m_linkIcon                     = null;
  private Icon                 m_linkpIcon                    = null;
  private JButton              m_plinkBtn;
  private Icon                 m_plinkIcon                    = null;
  private Icon                 m_plinkpIcon                   = null;
  private JButton              m_rlinkBtn;
  private Icon                 m_rlinkIcon                    = null;
  private Icon                 m_rlinkpIcon                   = null;
  private JButton              m_fhlinkBtn;
  private Icon                 m_fhlinkIcon                   = null;
  private Icon                 m_fhlinkpIcon                  = null;
  private JButton              m_wfNoteBtn;
  private JButton              m_groupBtn;
  private Icon                 m_wfNoteIcon                   = null;
  private Icon                 m_wfNotepIcon                  = null;
  private Icon                 m_wfGroupIcon                  = null;
  private Icon                 m_wfGrouppIcon                 = null;
  private JButton              m_selectBtn;
  private Icon                 m_selectIcon                   = null;
  private Icon                 m_selectpIcon                  = null;

  private JButton              m_activityBtn                  = null;
  private Icon                 m_activityIcon                 = null;
  private Icon                 m_activitypIcon                = null;

  private JButton				m_autoActivityBtn			 = null;
  private Icon				m_autoActivityIcon               = null;
  private Icon				m_autoActivitypIcon              = null;
  
  private JButton              m_debugButton;
  private JButton              m_toggleBreakpointButton;
  private JButton              m_formsBuilderBtn;
  private JButton              m_delBtn;
  private JButton              m_zoominBtn;
  private JButton              m_zoomoutBtn;
  JButton                      m_navBtn;
  private JButton              m_printBtn;
  private Icon                 m_navShowingIcon;
  Icon                         m_navHiddenIcon;
  private NewPDMAction pdmDialog = null;
  private JButton              m_resumeBtn;
  private JButton              m_haltBtn;
  private JMenuItem            m_connectMuItm;
  private JMenuItem            m_newMuItm;
  private JMenuItem            m_newSDTMuItm;
  private JMenuItem            m_openMuItm;
  private JMenuItem            m_actInspMuItm;
  private JMenuItem            m_actTempInspMuItm;
  private JMenuItem            m_flowInspMuItm;
  private JMenuItem            m_delProcessMuItm;
  private JMenuItem            m_preferencesMuItm;
  private JMenuItem            m_newActTemplateMuItm;
  private JMenuItem            m_addActTemplateMuItm;
  private JMenuItem            m_removeActTemplateMuItm;
  private JMenuItem            m_saveasActTemplateMuItm;
  private JMenuItem            m_validateActTemplateMuItm;
  private JMenuItem            m_installActTemplateMuItm;
  private JMenuItem            m_uninstallActTemplateMuItm;
  private JMenuItem            m_formsBuilderMuItm;
  private JMenuItem            m_propertiesMuItm;
  private JMenuItem            m_pageSetupMuItm;
  private JMenuItem            m_printPreviewMuItm;
  private JMenuItem            m_printMuItm;
  private JMenuItem            m_saveMuItm;
  private JMenuItem            m_saveAsMuItm;
  private JMenuItem            m_refreshAllMuItm;
  private JMenuItem            m_checkinMuItm;
  private JMenuItem            m_checkoutMuItm;
  private JMenuItem            m_cancelCheckoutMuItm;
  private JMenuItem            m_validateMuItm;
  private JMenuItem            m_installMuItm;
  private JMenuItem            m_uninstallMuItm;
  private JMenuItem            m_exitMuItm;
  private JMenuItem            m_copyMuItm;
  private JMenuItem            m_pasteMuItm;
  private JMenuItem            m_resumeMuItm;
  private JMenuItem            m_alignLMuItm;             // Object align menu
  private JMenuItem            m_alignRMuItm;
  private JMenuItem            m_alignTMuItm;
  private JMenuItem            m_alignBMuItm;
  private JMenuItem            m_alignHMuItm;
  private JMenuItem            m_alignVMuItm;
  private JMenuItem            m_selectAllMuItm;
  private JMenuItem            m_abortMuItm;
  private JMenuItem            m_haltMuItm;
  private JMenuItem            m_delMuItm;
  private JMenuItem            m_showNavMuItm;
  private JMenuItem            m_zoom200MuItm;
  private JMenuItem            m_zoom150MuItm;
  private JMenuItem            m_zoom100MuItm;
  private JMenuItem            m_zoom75MuItm;
  private JMenuItem            m_zoom50MuItm;

  /**
   * the action event handler
   * @param e the action event
   */
  public synchronized void actionPerformed(ActionEvent e) {
    DfEditorWorkflowProcess model = getCurrentProcessModel();
    DfWorkflowViewer viewer = getCurrentViewer();
    EditorBundle bundle = null;
    // The bundle stays null when no editor is open. Otherwise it belongs to the tab currently
    // selected.
    if (m_objEditorList != null && !m_objEditorList.isEmpty()) {
      bundle = (EditorBundle) m_objEditorList.get(getCurrentTabIndex());
    }

    if ((e.getSource() == this.m_activityBtn)
        || e.getActionCommand().equals("ADD_ACTIVITY")) { //$NON-NLS-1$
      // The viewer reports whether the creation mode ended up on. When it is on, this button gets
      // its pressed icon and every other tool button, including select, gets its normal icon. When
      // it is off, the button is reverted and select shown pressed, but only if the button still
      // has its pressed icon. Icons are compared by reference, so the fields must hold the same
      // Icon instances that were set on the buttons.
      boolean mode = viewer.setCreateNewActivityMode(0);
      if (mode) {
        m_activityBtn.setIcon(m_activitypIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_activityBtn.getIcon() != m_activityIcon) {
        m_activityBtn.setIcon(m_activityIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }
    } else if ((e.getSource() == this.m_autoActivityBtn) 
    		     || e.getActionCommand().equals("ADD_AUTO_ACTIVITY")) { //$NON-NLS-1$
        boolean mode = viewer.setCreateNewActivityMode(1);
        if (mode) {
          m_autoActivityBtn.setIcon(m_autoActivitypIcon);
          m_activityBtn.setIcon(m_activityIcon);
          m_linkBtn.setIcon(m_linkIcon);
          m_fhlinkBtn.setIcon(m_fhlinkIcon);
          m_plinkBtn.setIcon(m_plinkIcon);
          m_rlinkBtn.setIcon(m_rlinkIcon);
          m_wfNoteBtn.setIcon(m_wfNoteIcon);
          m_groupBtn.setIcon(m_wfGroupIcon);
          m_selectBtn.setIcon(m_selectIcon);
          m_resetSelectMode = true;
        } else if (!mode && m_autoActivityBtn.getIcon() != m_autoActivityIcon) {
          m_autoActivityBtn.setIcon(m_autoActivityIcon);
          m_selectBtn.setIcon(m_selectpIcon);
        }
    } else if ((e.getSource() == this.m_linkBtn)
        || e.getActionCommand().equals("LINK_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.createNewLink(0, false);
      if (mode) {
        m_linkBtn.setIcon(m_linkpIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_linkBtn.getIcon() != m_linkIcon) {
        m_linkBtn.setIcon(m_linkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }
    } else if ((e.getSource() == this.m_plinkBtn)
        || e.getActionCommand().equals("POLYLINK_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.createNewLink(2, false);
      if (mode) {
        m_plinkBtn.setIcon(m_plinkpIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_plinkBtn.getIcon() != m_plinkIcon) {
        m_plinkBtn.setIcon(m_plinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_rlinkBtn)
        || e.getActionCommand().equals("REJECTLINK_MODE")) { //$NON-NLS-1$

      // Reject links use the same link kind as poly links and differ only in the boolean flag, so
      // the two branches must keep distinct flags.
      boolean mode = viewer.createNewLink(2, true);
      if (mode) {
        m_rlinkBtn.setIcon(m_rlinkpIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_rlinkBtn.getIcon() != m_rlinkIcon) {
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_fhlinkBtn)
        || e.getActionCommand().equals("FHLINK_MODE")) { //$NON-NLS-1$
      
      // This goes through the three-argument overload of createNewLink, unlike the other link
      // modes.
      boolean mode = viewer.createNewLink(3, false, true);
      if (mode) {
        m_fhlinkBtn.setIcon(m_fhlinkpIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_fhlinkBtn.getIcon() != m_fhlinkIcon) {
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }  
    } else if ((e.getSource() == this.m_wfNoteBtn)
        || e.getActionCommand().equals("WFNOTE_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.setCreateNewNoteMode(0);
      if (mode) {
        m_wfNoteBtn.setIcon(m_wfNotepIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_wfNoteBtn.getIcon() != m_wfNoteIcon) {
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_groupBtn)
        || e.getActionCommand().equals("GROUP_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.setCreateNewGroupMode(3);
      if (mode) {
        m_groupBtn.setIcon(m_wfGrouppIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_groupBtn.getIcon() != m_wfGroupIcon) {
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_selectBtn)
        || e.getActionCommand().equals("SELECT_MODE")) { //$NON-NLS-1$
      // Select mode restores the default tool state through resetSelectMode rather than toggling a
      // creation mode.
      resetSelectMode();
    } else if ((e.getSource() == m_connectMuItm)) {
      // Connection time in milliseconds goes to the trace log.
      long t1 = System.currentTimeMillis();
      connect();
      long t2 = System.currentTimeMillis();
      Trace.traceMsg("connect(): " + (t2 - t1)); //$NON-NLS-1$
    } else if (e.getSource() == m_showNoteMuItm) {
      if (m_showNoteMuItm.isSelected()) {
        showNotes(true);
      } else {
        showNotes(false);
      }
    } else if (e.getSource() == m_autoShiftMuItm) {
      // A new validation dialog is built on every toggle of the item, and it is shown only when
      // the item is checked.
      m_autoShiftEnabled = m_autoShiftMuItm.isSelected();
      JDialog f = new JDialog(getMainFrame());
      DfProcessValidator dfProcessValidator = new DfProcessValidator(this, getCurrentProcessModel(), getCurrentViewer());
      JPanel validationPanel = dfProcessValidator.getValidationPanel();
      f.getContentPane().add(validationPanel);
      f.setVisible(m_autoShiftEnabled);
    } else if ((e.getSource() == m_copyBtn) || (e.getSource() == m_copyMuItm)
        || e.getActionCommand().equals("COPY")) { //$NON-NLS-1$
      // Copy and paste act only in mode 0. Delete additionally needs the process to be editable.
      if (getMode() == 0) {
        copy();
      } 
    } else if ((e.getSource() == m_pasteBtn) || (e.getSource() == m_pasteMuItm)
        || e.getActionCommand().equals("PASTE")) { //$NON-NLS-1$
      if (getMode() == 0) {
        paste();
      }
    } else if ((e.getSource() == m_delBtn) || (e.getSource() == m_delMuItm)
        || e.getActionCommand().equals("DELETE")) { //$NON-NLS-1$
      if (getMode() == 0 && !isReadOnly()) {
        viewer.deleteSelected();
      }
    } else if (e.getActionCommand().equals("ACTION_COMMAND_LAUNCH_SUBPROCESS")) { //$NON-NLS-1$
      launchSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getActionCommand().equals("ACTION_COMMAND_SUBPROCESS_COLLAPSE")) { //$NON-NLS-1$
      collapseSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getActionCommand().equals("ACTION_COMMAND_SUBPROCESS_EXPAND")) { //$NON-NLS-1$
      expandSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getSource() == m_alignTMuItm) {
      // The first argument carries the choice for the top, centre and bottom items (1, 3, 2) and
      // the second the choice for the left, centre and right items (1, 3, 2). The unused one is
      // always 0. For example, top alignment is align(1, 0) and right alignment is align(0, 2).
      align(1, 0);
    } else if (e.getSource() == m_alignHMuItm) {
      align(3, 0);
    } else if (e.getSource() == m_alignBMuItm) {
      align(2, 0);
    } else if (e.getSource() == m_alignLMuItm) {
      align(0, 1);
    } else if (e.getSource() == m_alignVMuItm) {
      align(0, 3);
    } else if (e.getSource() == m_alignRMuItm) {
      align(0, 2);
    } else if (e.getSource() == m_pageSetupMuItm) {
      setupPage();
    } else if (e.getSource() == m_printPreviewMuItm) {
      printPreview();
    } else if ((e.getSource() == m_zoominBtn) || e.getActionCommand().equals("ZOOMIN")) { //$NON-NLS-1$
      // Negative scales select the non-percentage zoom actions used by the items below: -4 in, -5
      // out, -3 last, -2 width, -1 fit. Positive values such as 200 or 50 are the fixed
      // percentages of the zoom menu.
      zoomToScale(-4, true);
    } else if ((e.getSource() == m_zoomoutBtn) || e.getActionCommand().equals("ZOOMOUT")) { //$NON-NLS-1$
      zoomToScale(-5, true);
    } else if (e.getSource() == m_zoom200MuItm) {
      zoomToScale(200, true);
    } else if (e.getSource() == m_zoom150MuItm) {
      zoomToScale(150, true);
    } else if (e.getSource() == m_zoom100MuItm) {
      zoomToScale(100, true);
    } else if (e.getSource() == m_zoom75MuItm) {
      zoomToScale(75, true);
    } else if (e.getSource() == m_zoom50MuItm) {
      zoomToScale(50, true);
    } else if (e.getSource() == m_zoomlastMuItm) {
      zoomToScale(-3, true);
    } else if (e.getSource() == m_zoomwidthMuItm) {
      zoomToScale(-2, true);
    } else if ((e.getSource() == m_zoomfitMuItm) || e.getActionCommand().equals("ZOOMTOFIT")) { //$NON-NLS-1$
      zoomToScale(-1, true);
    } else if (e.getSource() == m_tbstandardMuItm) {
      m_standardToolbar.setVisible(m_tbstandardMuItm.isSelected());
    } else if (e.getSource() == m_tbworkflowMuItm) {
      m_workflowToolbar.setVisible(m_tbworkflowMuItm.isSelected());
    } else if (e.getSource() == m_tbdisplayMuItm) {
      m_displayToolbar.setVisible(m_tbdisplayMuItm.isSelected());
    } else if (e.getSource() == this.m_gridMuItm) {
      // One menu item drives both the grid display and magnetic snapping, so the two always change
      // together.
      viewer.setMagneticGridVisible(m_gridMuItm.isSelected());// Display grid.
      viewer.setMagneticGridEnabled(m_gridMuItm.isSelected());// enable Grid.
    } else if (e.getSource() == this.m_navBtn || e.getSource() == m_showNavMuItm) {
      // The navigator toggles only once its dialog exists. Hiding also disposes it, and the next
      // show makes it displayable again.
      if (m_navigationWindowDialog != null) {
        if (m_navigationWindowDialog.isVisible()) {
          m_navBtn.setIcon(m_navHiddenIcon);
          m_navBtn.setToolTipText(getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.setName(getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.invalidate();
          m_navigationWindowDialog.setVisible(false);
          m_navigationWindowDialog.dispose();
        } else {
          // The navigator is positioned only the first time it is shown, so it opens with its
          // lower right corner on the lower right corner of the editor area. Later showings keep
          // wherever the user left it. For example, with the editor at screen point (100, 50), a
          // container size of 800x600 and a dialog size of 200x150, the dialog goes to
          // (100+800-200, 50+600-150) = (700, 500).
          if (m_navigatorFirstDisplay) {
            // first display: place the navigator at the lower right corner
            Point p = getLocationOnScreen();
            Dimension size = s_mainContainer.getSize();
            p.x += size.width;
            p.y += size.height;
            Dimension windowSize = m_navigationWindowDialog.getSize();
            m_navigationWindowDialog.setLocation(p.x - windowSize.width, p.y - windowSize.height);
            m_navigatorFirstDisplay = false;
          }
          m_navBtn.setIcon(m_navShowingIcon);
          m_navBtn.setToolTipText(getResourceString("DF_WF_TOOLTIP_HIDE_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.setName(getResourceString("DF_WF_TOOLTIP_HIDE_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.invalidate();
          // The navigator is bound to the current viewer on every show, so after a tab switch it
          // reflects the tab that is now active rather than the one it last showed.
          setWindowForViewerNavigator(getCurrentViewer());
          m_navigationWindowDialog.setVisible(true);
        }
      }
    } else if ((e.getSource() == m_actInspMuItm) || e.getActionCommand().equals("INSPECTACTIVITIES")) { //$NON-NLS-1$
      bundle.getActivityEditor().showObjectEditor();
    } else if ((e.getSource() == m_flowInspMuItm) || e.getActionCommand().equals("INSPECTLINKS")) { //$NON-NLS-1$
      bundle.getLinkEditor().showObjectEditor();
    } else if ((e.getSource() == m_modifyGroupMuItm) || e.getActionCommand().equals("INSPECTGROUP")) { //$NON-NLS-1$
      bundle.getGroupEditor().showObjectEditor();
    } else if ((e.getSource() == m_collapseAllGroupMuItm) || e.getActionCommand().equals("COLLAPSEALLGROUPS")) { //$NON-NLS-1$
      collapseAllGroups();
    } else if ((e.getSource() == m_expandAllGroupMuItm) || e.getActionCommand().equals("EXPANDALLGROUPS")) { //$NON-NLS-1$
      expandAllGroups();
    } else if ((e.getSource() == m_GroupSelectionMuItm) || e.getActionCommand().equals("GROUPSELECTION")) { //$NON-NLS-1$
      groupSelection();
    } else if ((e.getSource() == m_unGroupSelectionMuItm) || e.getActionCommand().equals("UNGROUPSELECTION")) { //$NON-NLS-1$
      ungroupSelection();
    } else if ((e.getSource() == m_modifyNoteMuItm) || e.getActionCommand().equals("INSPECTNOTES")) { //$NON-NLS-1$
      bundle.getNoteEditor().showObjectEditor();
    } else if ((e.getSource() == m_printMuItm) || (e.getSource() == m_printBtn)) {
      print();
    } else if (e.getActionCommand().equals("EDITLABEL")) { //$NON-NLS-1$
      viewer.editLabel();
    } else if ((e.getSource() == m_propertiesBtn) || (e.getSource() == m_propertiesMuItm) || e.getActionCommand().equals("TEMPLATEPROPERTIES")) { //$NON-NLS-1$
      getProcessPropertyDialog().showProperties(getCurrentProcessModel(), null);
    } else if ((e.getSource() == this.m_debugButton) || e.getActionCommand().equals("START_DEBUG_PROCESS")) { //$NON-NLS-1$
      try {
        DfWorkflowDebugger debugger = getCurrentDebugger();
        if (debugger == null) {
          debugger = new DfWorkflowDebugger(this);
          // The debugger is created lazily, one per tab, and stored at the current tab index.
          // set() only replaces a slot, so the list must already hold an entry, possibly null, for
          // every open tab or this throws IndexOutOfBoundsException. Any exception from creating
          // or running the debugger is printed and then swallowed, so the click has no further
          // effect.
          m_debuggerList.set(getCurrentTabIndex(), debugger);
        }
        debugger.debugCurrentProcess();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if ((e.getSource() == this.m_stopDebugMenuItem) || e.getActionCommand().equals("STOP_DEBUG_PROCESS")) { //$NON-NLS-1$
      DfWorkflowDebugger debugger = getCurrentDebugger();
      // Stopping does nothing unless this tab has a debugger that is currently in debug mode. The
      // same holds for exiting debug mode below.
      if (debugger != null && debugger.isDebugMode()) {
        debugger.stopWorkflowAction();
      }
    } else if ((e.getSource() == this.m_exitDebugModeMenuItm) || e.getActionCommand().equals("EXIT_DEBUG_MODE")) { //$NON-NLS-1$
      DfWorkflowDebugger debugger = getCurrentDebugger();
      if (debugger != null && debugger.isDebugMode()) {
        debugger.exitDebugModeAction();
      }
    } else if ((e.getSource() == m_toggleBreakpointButton) || e.getActionCommand().equals("TOGGLE_BREAKPOINT")) { //$NON-NLS-1$
      Object[] selectedObjects = getCurrentViewer().getGraph().getSelectedObjects();
      for (Object object : selectedObjects) {
        // Start and end activities are never given breakpoints. Breakpoints are keyed by activity
        // name, and each selected activity flips its own state, so a mixed selection turns some on
        // and others off.
        if (object instanceof DfActivityUI && !(object instanceof DfStartActivityUI) && !(object instanceof DfEndActivityUI)) {
          DfActivityUI activityUI = ((DfActivityUI) object);
          getCurrentProcessModel().toggleBreakPoint(activityUI.getNewModel().getName());
        }
      }
    } else if (e.getSource() == this.m_newBtn || e.getSource() == m_newMuItm) {
      newProcess();
    } else if ((e.getSource() == this.m_newPDMBtn) || (e.getSource() == m_newSDTMuItm) || e.getActionCommand().equals("NEW_PDM")) { //$NON-NLS-1$
	  String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
	  if(pdmDialog == null){
		  pdmDialog  = new NewPDMAction(s_mainFrame, SessionConfigMgrImpl.getSessionManager(), docbaseName, hasCreateTypePrivilege(),"");
	  }
	  // The field is cleared right after construction, so every request builds a new NewPDMAction.
	  // The SDT list is then reloaded into the UI.
	  pdmDialog = null;
      loadSDTInUI();
    } else if ((e.getSource() == this.m_openBtn) || (e.getSource() == m_openMuItm)) {
      openProcess();
    } else if ((e.getSource() == m_saveBtn) || (e.getSource() == m_saveMuItm)) {
      // The second flag selects Save As: false here, true for the Save As item.
      doSaveProcess(getCurrentProcessModel(), false, false);
    } else if (e.getSource() == m_saveAsMuItm) {
      doSaveProcess(getCurrentProcessModel(), true, false);
    } else if ((e.getSource() == m_refreshAllBtn) || (e.getSource() == m_refreshAllMuItm)) {
      refreshAll();
    } else if ((e.getSource() == m_checkinBtn) || (e.getSource() == m_checkinMuItm)) {
      model.checkin();
    } else if ((e.getSource() == m_checkoutBtn) || (e.getSource() == m_checkoutMuItm)) {
      getCurrentProcessModel().checkOut();
    } else if ((e.getSource() == m_cancelCheckoutBtn) || (e.getSource() == m_cancelCheckoutMuItm)) {
      model.cancelCheckOut();
    } else if (e.getSource() == m_selectAllMuItm) {
      viewer.selectAll();
    } else if ((e.getSource() == m_installBtn) || (e.getSource() == m_installMuItm)) {
      model.install();
    } else if ((e.getSource() == m_validateBtn) || (e.getSource() == m_validateMuItm)) {
      setValidationMode(true, model.validate());
    } else if ((e.getSource() == m_uninstallBtn) || (e.getSource() == m_uninstallMuItm)) {
      uninstallAction();
    } else if (e.getSource() == m_delProcessMuItm) {
      // The tab index is taken before deleteProcess, so the tab removed is the one that held the
      // deleted process. After removal the buttons follow whichever process is now current, or are
      // all set for no process when none remains.
      int index = getCurrentTabIndex();
      if (model.deleteProcess()) {
        removeViewerTab(index);
        if (getCurrentProcessModel() != null) {
          setButtonStates(getCurrentProcessModel().getNewProcess());
        } else {
          setButtonStates(null);
        }
        setTitlebar();
      }
    } else if (e.getSource() == m_exitMuItm) {
      // The editor closes only when canCloseWindow agrees.
      if (canCloseWindow()) {
        closeWorkflowEditor();
      }
    } else if (e.getSource() == m_aboutMuItm) {
      // The about frame is built once and reused on later requests. The main frame's glass pane is
      // made visible while it shows.
      if (m_aboutFrame == null) {
        m_aboutFrame = new AboutFrame(loadImage("process_builder_Splash.png"), this); //$NON-NLS-1$
      }
      m_aboutFrame.show();
      s_mainFrame.getGlassPane().setVisible(true);
    } else if (e.getSource() == m_contentsMuItm) {
      WfHelpMgr.help(0);
    } else if (e.getSource() == m_haltBtn) {
      // The toolbar halt button uses haltOrAbort, while the menu offers halt and abort separately.
      // Every workflow instance action is skipped when no instance is set.
      if (m_workflowInstance != null) {
        m_workflowInstance.haltOrAbort();
      }
    } else if (e.getSource() == m_haltMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.performHalt();
      }
    } else if (e.getSource() == m_abortMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.performAbort();
      }
    } else if (e.getSource() == m_resumeBtn || e.getSource() == m_resumeMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.resume(-1);
      }
    } else if ((e.getSource() == m_actTempInspMuItm) || e.getActionCommand() == "ACT_TEMPLATE_INSPECT") { //$NON-NLS-1$
      // The node comes from the selection in the navigation panel tree, not from the graph.
      TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
      // When no template node is selected the handler returns without doing anything else.
      if (node == null) {
        return;
      }
      if (node instanceof TemplateNode) {
        ActivityTemplateEditor .launchTemplateInspector((TemplateNode) node, this);
      }
    } else if ((e.getSource() == m_newActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_NEW") { //$NON-NLS-1$
      newActivityTemplate();
    } else if ((e.getSource() == m_addActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_ADD") { //$NON-NLS-1$
      addActivityTemplate();
    } else if ((e.getSource() == m_removeActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_REMOVE") { //$NON-NLS-1$
      removeActivityTemplate();
    } else if ((e.getSource() == m_saveasActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_SAVEAS") { //$NON-NLS-1$
      saveAsActivityTemplate();
    } else if ((e.getSource() == m_validateActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_VALIDATE") { //$NON-NLS-1$
      // Validate, install and uninstall share one lifecycle handler, keyed by the same command
      // string that triggers them.
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_VALIDATE"); //$NON-NLS-1$
    } else if ((e.getSource() == m_installActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_INSTALL") { //$NON-NLS-1$
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_INSTALL"); //$NON-NLS-1$
    } else if ((e.getSource() == m_uninstallActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_UNINSTALL") { //$NON-NLS-1$
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_UNINSTALL"); //$NON-NLS-1$
    } else if(e.getSource() == m_preferencesMuItm){
      PreferencesDialog preferencesDialog = new PreferencesDialog(getMainFrame());
      preferencesDialog.show();
      // Activity templates are reloaded only when the dialog was closed with OK.
      if (preferencesDialog.isOKSelected()) {
          loadActivityTemplateInUI(true);
      }
    } else if ((e.getSource() == m_formsBuilderMuItm) || (e.getSource() == m_formsBuilderBtn)) {
      invokeFormsBuilder(null, "general_profile"); //$NON-NLS-1$
    } else if (e.getSource() == m_synchronizeBamMuItm) {
      SynchronizationDialog syncDialog = new SynchronizationDialog();
      syncDialog.invoke();
    }
    else if ((e.getActionCommand() == "ESCAPE_KEY")) { //$NON-NLS-1$
      // Escape switches back to select mode only after any mouse drag in the viewer has stopped.
      if(getCurrentViewer().isMouseDragStopped())
      m_selectBtn.doClick();
    }
  }
  
}
