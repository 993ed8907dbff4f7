package com.seldevia.bpd.editor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Every menu item is registered with this class as its ActionListener, so actionPerformed has to
 * tell items apart by action command. For most items that command is the label text, because Swing
 * falls back to the text when no command is set.
 */
public class DfWorkflowEditor
implements ActionListener,
DfEditorWorkflowProcessListener,
ItemListener, PropertyChangeListener {

	/**
	 * To Export diffrent file types
	 */
	private JMenu m_exportMenu;

	/**
	 * To import diffrent file types
	 */
	private JMenu m_importMenu;

	/**
	 * To share current Business Process with analyst
	 */
	private JMenuItem m_shareProcessMenu;

	/**
	 * To get Business process from Analysts
	 */
	private JMenuItem m_getProcessMenu;

	/**
	 * Source of the File/Close item's label and handler, read when createMenuBar runs.
	 */
	private AbstractAction m_closeTabAction = null;
	/**
	 * Used to create various sub processes
	 */
	private JMenu m_groupMenu;

	/**
	 * Use for integrating debug options
	 */
	private JMenu  m_debugMenu;

	/**
	 * Used as the text, and so as the action command, of the Zoom Fit, Last and Width items.
	 */
	static String ZOOM_FIT_ACTION;
	static String ZOOM_LAST_ACTION;
	static String ZOOM_WIDTH_ACTION;
	/**
	 * JMenu for recently opened BP's
	 */
	private JMenu m_recentWFMuItm ;
	private JMenuItem m_clearRecentWFMuItm;

	private JMenuItem m_closeMuItm;
	private JMenuItem m_connectMuItm;
	private JMenuItem m_newMuItm;
	private JMenuItem m_newSDTMuItm;
	private JMenuItem m_openMuItm;
	private JMenuItem m_actInspMuItm;
	private JMenuItem m_actTempInspMuItm;
	private JMenuItem m_flowInspMuItm;
	private JMenuItem m_delProcessMuItm;
	private JMenuItem m_preferencesMuItm;
	private JMenuItem m_newActTemplateMuItm;
	private JMenuItem m_addActTemplateMuItm;
	private JMenuItem m_removeActTemplateMuItm;
	private JMenuItem m_saveasActTemplateMuItm;
	private JMenuItem m_validateActTemplateMuItm;
	private JMenuItem m_installActTemplateMuItm;
	private JMenuItem m_uninstallActTemplateMuItm;

	private JMenuItem m_formsBuilderMuItm;

	private JMenuItem m_propertiesMuItm;

	private JMenuItem m_pageSetupMuItm;
	private JMenuItem m_printPreviewMuItm;
	private JMenuItem m_printMuItm;
	private JMenuItem m_saveMuItm;
	private JMenuItem m_saveAsMuItm;
	private JMenuItem m_refreshAllMuItm;

	private JMenuItem m_checkinMuItm;
	private JMenuItem m_checkoutMuItm;
	private JMenuItem m_cancelCheckoutMuItm;

	private JMenuItem m_validateMuItm;
	private JMenuItem m_installMuItm;
	private JMenuItem m_uninstallMuItm;

	private JMenuItem m_exitMuItm;

	private JMenuItem m_copyMuItm;
	private JMenuItem m_pasteMuItm;
	private JMenuItem m_resumeMuItm;

	private JMenuItem m_alignLMuItm;
	private JMenuItem m_alignRMuItm;
	private JMenuItem m_alignTMuItm;
	private JMenuItem m_alignBMuItm;
	private JMenuItem m_alignHMuItm;
	private JMenuItem m_alignVMuItm;

	private JMenuItem m_selectAllMuItm;
	private JMenuItem m_abortMuItm;
	private JMenuItem m_haltMuItm;
	private JMenuItem m_delMuItm;
	private JMenuItem m_showNavMuItm;

	private JMenuItem m_zoom200MuItm;
	private JMenuItem m_zoom150MuItm;
	private JMenuItem m_zoom100MuItm;
	private JMenuItem m_zoom75MuItm;
	private JMenuItem m_zoom50MuItm;
	private JMenuItem m_zoomlastMuItm;
	private JMenuItem m_zoomwidthMuItm;
	private JMenuItem m_zoomfitMuItm; 

	private JMenuItem m_showNoteMuItm;
	private JMenuItem m_modifyNoteMuItm;

	private JMenuItem m_modifyGroupMuItm;
	private JMenuItem m_collapseAllGroupMuItm;
	private JMenuItem m_expandAllGroupMuItm;
	private JMenuItem m_GroupSelectionMuItm;
	private JMenuItem m_unGroupSelectionMuItm;

	private JMenuItem m_synchronizeBamMuItm;

	private JMenuItem m_tbstandardMuItm;
	private JMenuItem m_tbworkflowMuItm;

	private JMenuItem m_tbdisplayMuItm;

	private JMenuItem m_gridMuItm;
	private JMenuItem m_contentsMuItm;
	private JMenuItem m_aboutMuItm;

	private JMenuItem m_startDebugMenuItem;
	protected JMenuItem m_stopDebugMenuItem;
	private JMenuItem m_toggleBreakpointMenuItm, m_exitDebugModeMenuItm;

	/**
	 * Menu bar that also turns the Delete and Escape keys into action events for the editor. The
	 * Delete menu item has no accelerator, so this is how the key reaches the handler.
	 */
	class KeyEventMenuBar extends JMenuBar {

		DfWorkflowEditor m_edit = null;

		public KeyEventMenuBar(DfWorkflowEditor edit){
			super();
			m_edit = edit;
			ActionListener delActionListener = new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					m_edit.actionPerformed(ae);
				}
			};
			// WHEN_IN_FOCUSED_WINDOW fires while any component in the window has focus. The false
			// flag makes it fire on key press rather than release. The event's command is "DELETE"
			// or "ESCAPE_KEY", which actionPerformed must match exactly.
			registerKeyboardAction(delActionListener, "DELETE", 
					KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			registerKeyboardAction(delActionListener, "ESCAPE_KEY", 
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	/**
	 * Builds the whole menu bar and stores every item in a field so that other code can enable or
	 * disable it later. Every string passed to charAt(0) must be non-empty, or a
	 * StringIndexOutOfBoundsException stops the build. Calling it again replaces the fields with
	 * new items, and the old ones keep their listeners.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menubar;
		JMenu fileMenu, newMenu, editMenu, viewMenu, zoomMenu, toolbarsMenu, alignMenu,
		workflowMenu, processTemplateMenu, activityTemplateMenu, notesMenu, actionMenu,
		helpMenu;

		// Must be a KeyEventMenuBar; a plain JMenuBar would lose the Delete and Escape bindings.
		menubar = new KeyEventMenuBar(this);

		// File
		fileMenu = (JMenu) menubar.add(new JMenu(getResourceString("DF_WF_MENU_FILE")));
		fileMenu.setMnemonic(getResourceString("DF_WF_MENU_FILE_MNEMONIC").charAt(0));

		// File/New
		newMenu = (JMenu)menubar.add(new JMenu(getResourceString("DF_WF_MENU_NEW")));
		newMenu.setMnemonic(getResourceString("DF_WF_MENU_NEW_MNEMONIC").charAt(0));
		// A Swing component has only one parent, so this moves the New menu out of the menu bar.
		// It ends up only under File.
		fileMenu.add(newMenu);

		// File/New/Process
		m_newMuItm = (JMenuItem) newMenu.add(new JMenuItem(getResourceString("DF_WF_PROCESS_LABEL")));
		m_newMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		// The mnemonic is the first letter of the label itself, not a separate *_MNEMONIC
		// resource. The Sub-Processes items below follow the same rule.
		m_newMuItm.setMnemonic(getResourceString("DF_WF_PROCESS_LABEL").charAt(0));
		m_newMuItm.addActionListener(this);

		// File/New/SDT
		m_newSDTMuItm = (JMenuItem) newMenu.add(new JMenuItem(getResourceString("DF_WF_SDT_LABEL")));
		m_newSDTMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		m_newSDTMuItm.setMnemonic(getResourceString("DF_WF_SDT_LABEL").charAt(0));
		m_newSDTMuItm.addActionListener(this);

		// File/Open
		m_openMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_OPEN")));
		m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		m_openMuItm.setMnemonic(getResourceString("DF_WF_MENU_OPEN_MNEMONIC").charAt(0));
		m_openMuItm.addActionListener(this);

		// File/Close
		m_closeMuItm = (JMenuItem) fileMenu.add(m_closeTabAction);
		// Gives the item a component name so it can be found by name rather than through the
		// field.
		m_closeMuItm.setName("m_closeMuItm");
		m_closeMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		m_closeMuItm.setMnemonic(getResourceString("DF_WF_MENU_CLOSE_MNEMONIC").charAt(0));

		// File/Save
		m_saveMuItm=(JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SAVE")));
		m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		m_saveMuItm.setMnemonic(getResourceString("DF_WF_MENU_SAVE_MNEMONIC").charAt(0));
		m_saveMuItm.addActionListener(this);

		// File/Save As
		m_saveAsMuItm=(JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SAVE_AS")));
		m_saveAsMuItm.setMnemonic(getResourceString("DF_WF_MENU_SAVE_AS_MNEMONIC").charAt(0));
		m_saveAsMuItm.addActionListener(this);

		//line separator
		fileMenu.addSeparator();

		// File/Checkin
		m_checkinMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CHECKIN")));
		m_checkinMuItm.setMnemonic(getResourceString("DF_WF_MENU_CHECKIN_MNEMONIC").charAt(0));
		m_checkinMuItm.addActionListener(this);

		// File/Checkout
		m_checkoutMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CHECKOUT")));
		m_checkoutMuItm.setMnemonic(getResourceString("DF_WF_MENU_CHECKOUT_MNEMONIC").charAt(0));
		m_checkoutMuItm.addActionListener(this);

		// File/Cancel Checkout
		m_cancelCheckoutMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CANCEL_CHECKOUT")));
		m_cancelCheckoutMuItm.setMnemonic(getResourceString("DF_WF_MENU_CANCEL_CHECKOUT_MNEMONIC").charAt(0));
		m_cancelCheckoutMuItm.addActionListener(this);

		//line separator
		fileMenu.addSeparator();

		m_shareProcessMenu = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SHARE_PROCESS")));
		m_shareProcessMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				shareProcessWithAnalyst();
			}
		});
		// Starts disabled, while Get Process starts enabled; neither item has a mnemonic.
		m_shareProcessMenu.setEnabled(false);
		m_getProcessMenu = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_GET_PROCESS")));
		m_getProcessMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				getProcessFromAnalyst();
			}
		});

		//line separator
		fileMenu.addSeparator();

		m_exportMenu = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_EXPORT")));
		m_exportMenu.setMnemonic(getResourceString("DF_WF_MENU_EXPORT_MNEMONIC").charAt(0));
		// Export starts disabled and Import starts enabled.
		m_exportMenu.setEnabled(false);

		m_importMenu = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_IMPORT")));
		m_importMenu.setMnemonic(getResourceString("DF_WF_MENU_IMPORT_MNEMONIC").charAt(0));
		m_importMenu.setEnabled(true);
		// Both submenus must already exist before they are filled here.
		prepareImportMenu();
		// The separator is added only when prepareExportMenu returns true. The result of
		// prepareImportMenu is ignored.
		if(prepareExportMenu()) 
			// line separator
			fileMenu.addSeparator();

		// File/Page Setup
		m_pageSetupMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PAGE_SETUP")));
		m_pageSetupMuItm.setMnemonic(getResourceString("DF_WF_MENU_PAGE_SETUP_MNEMONIC").charAt(0));
		m_pageSetupMuItm.addActionListener(this);

		// File/Print Preview
		m_printPreviewMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PRINT_PREVIEW")));
		m_printPreviewMuItm.setMnemonic(getResourceString("DF_WF_MENU_PRINT_PREVIEW_MNEMONIC").charAt(0));
		m_printPreviewMuItm.addActionListener(this);

		// File/Print
		m_printMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PRINT")));
		m_printMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		m_printMuItm.setMnemonic(getResourceString("DF_WF_MENU_PRINT_MNEMONIC").charAt(0));
		m_printMuItm.addActionListener(this);

		// line separator
		fileMenu.addSeparator();

		// File/Preferences
		m_preferencesMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PREFERENCES")));
		m_preferencesMuItm.setMnemonic(getResourceString("DF_WF_MENU_PREFERENCES_MNEMONIC").charAt(0));
		m_preferencesMuItm.addActionListener(this);

		//File/Refresh All
		m_refreshAllMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_REFRESH_ALL")));
		// Ctrl+Alt+Y; this needs both modifiers together.
		m_refreshAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
		m_refreshAllMuItm.setMnemonic(getResourceString("DF_WF_MENU_REFRESH_ALL_MNEMONIC").charAt(0));
		m_refreshAllMuItm.addActionListener(this);

		// Line Separator
		fileMenu.addSeparator();

		// File/Recent Business Processes
		m_recentWFMuItm = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_RECENTWF")));
		m_recentWFMuItm.setMnemonic(getResourceString("DF_WF_MENU_RECENTWF_MNEMONIC").charAt(0));
		m_recentWFMuItm.addActionListener(this);

		// Built here but not attached to any menu in this method.
		m_clearRecentWFMuItm = new JMenuItem(getResourceString("DF_WF_MENU_CLEAR_RECENTWF"));
		m_clearRecentWFMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONNECT_MNEMONIC").charAt(0));
		m_clearRecentWFMuItm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				clearRecentFilesAction();
			}
		});

		// Line Separator
		fileMenu.addSeparator();

		// File/Connect
		m_connectMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CONNECT")));
		m_connectMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONNECT_MNEMONIC").charAt(0));
		m_connectMuItm.addActionListener(this);

		// File/Exit
		m_exitMuItm = (JMenuItem) fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EXIT")));
		m_exitMuItm.setMnemonic(getResourceString("DF_WF_MENU_EXIT_MNEMONIC").charAt(0));
		m_exitMuItm.addActionListener(this);

		// Edit
		editMenu = (JMenu) menubar.add(new JMenu(getResourceString("DF_WF_MENU_EDIT")));
		editMenu.setMnemonic(getResourceString("DF_WF_MENU_EDIT_MNEMONIC").charAt(0));

		// Edit/Copy
		m_copyMuItm = (JMenuItem) editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EDIT_COPY")));
		m_copyMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		m_copyMuItm.setMnemonic(getResourceString("DF_WF_MENU_EDIT_COPY_MNEMONIC").charAt(0));
		m_copyMuItm.addActionListener(this);
		m_copyMuItm.setEnabled(false);

		// Edit/Paste
		m_pasteMuItm = (JMenuItem) editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EDIT_PASTE")));
		m_pasteMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		m_pasteMuItm.setMnemonic(getResourceString("DF_WF_MENU_EDIT_PASTE_MNEMONIC").charAt(0));
		m_pasteMuItm.setEnabled(false);
		m_pasteMuItm.addActionListener(this);

		// Edit/Delete
		m_delMuItm = (JMenuItem) editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_DELETE")));
		m_delMuItm.setMnemonic(getResourceString("DF_WF_MENU_DELETE_MNEMONIC").charAt(0));
		m_delMuItm.addActionListener(this);

		// line separator
		editMenu.addSeparator();

		// Edit/Select All
		m_selectAllMuItm=(JMenuItem)editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SELECT_ALL")));
		m_selectAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		m_selectAllMuItm.setMnemonic(getResourceString("DF_WF_MENU_SELECT_ALL_MNEMONIC").charAt(0));
		m_selectAllMuItm.addActionListener(this);

		// View
		viewMenu = (JMenu) menubar.add(new JMenu(getResourceString("DF_WF_MENU_VIEW")));
		viewMenu.setMnemonic(getResourceString("DF_WF_MENU_VIEW_MNEMONIC").charAt(0));

		// View/Zoom
		zoomMenu = (JMenu) viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_ZOOM")));
		zoomMenu.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_MNEMONIC").charAt(0));

		// line separator
		viewMenu.addSeparator();

		// View/Zoom/200
		m_zoom200MuItm = (JMenuItem) zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_200")));
		m_zoom200MuItm.addActionListener(this);

		// View/Zoom/150
		m_zoom150MuItm = (JMenuItem) zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_150")));
		m_zoom150MuItm.addActionListener(this);

		// View/Zoom/100
		m_zoom100MuItm = (JMenuItem) zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_100")));
		m_zoom100MuItm.addActionListener(this);

		// View/Zoom/75
		m_zoom75MuItm = (JMenuItem) zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_75")));
		m_zoom75MuItm.addActionListener(this);

		// View/Zoom/50
		m_zoom50MuItm = (JMenuItem) zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_50")));
		m_zoom50MuItm.addActionListener(this);

		//View/Zoom/Last
		m_zoomlastMuItm = (JMenuItem) zoomMenu.add(new JMenuItem(ZOOM_LAST_ACTION));
		m_zoomlastMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_LAST_MNEMONIC").charAt(0));
		m_zoomlastMuItm.addActionListener(this);

		//View/Zoom/Zoom to Width
		m_zoomwidthMuItm = (JMenuItem) zoomMenu.add(new JMenuItem(ZOOM_WIDTH_ACTION));
		m_zoomwidthMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_WIDTH_MNEMONIC").charAt(0));
		m_zoomwidthMuItm.addActionListener(this);		

		//View/Zoom/Zoom to Fit
		m_zoomfitMuItm = (JMenuItem) zoomMenu.add(new JMenuItem(ZOOM_FIT_ACTION));
		m_zoomfitMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_TO_FIT_MNEMONIC").charAt(0));
		m_zoomfitMuItm.addActionListener(this);

		// View/Toolbars
		toolbarsMenu = (JMenu) viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_TOOLBARS")));
		toolbarsMenu.setMnemonic(getResourceString("DF_WF_MENU_TOOLBARS_MNEMONIC").charAt(0));

		// line separator
		viewMenu.addSeparator();

		// View/Toolbars/Standard ToolBar
		m_tbstandardMuItm = (JMenuItem) toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"),true));
		m_tbstandardMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD_MNEMONIC").charAt(0));
		m_tbstandardMuItm.addActionListener(this);

		// View/Toolbars/Workflow ToolBar
		m_tbworkflowMuItm = (JMenuItem) toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"),true));
		m_tbworkflowMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW_MNEMONIC").charAt(0));
		m_tbworkflowMuItm.addActionListener(this);

		// View/Toolbars/Display ToolBar
		m_tbdisplayMuItm = (JMenuItem) toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"),true));
		m_tbdisplayMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY_MNEMONIC").charAt(0));
		m_tbdisplayMuItm.addActionListener(this);

		// View/Show Navigator
		m_showNavMuItm = (JMenuItem) viewMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_SHOW_NAVIGATOR")));
		m_showNavMuItm.setMnemonic(getResourceString("DF_WF_MENU_SHOW_NAVIGATOR_MNEMONIC").charAt(0));
		m_showNavMuItm.addActionListener(this);

		// View/Align Selected Objects
		alignMenu = (JMenu)viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_ALIGNMENT")));
		alignMenu.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_MNEMONIC").charAt(0));

		// View/Align Selected Objects/Left
		m_alignLMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_LEFT")));
		m_alignLMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_LEFT_MNEMONIC").charAt(0));
		m_alignLMuItm.addActionListener(this);

		// View/Align Selected Objects/Vertical
		m_alignVMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_VERTICAL")));
		m_alignVMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_VERTICAL_MNEMONIC").charAt(0));
		m_alignVMuItm.addActionListener(this);

		// View/Align Selected Objects/Right
		m_alignRMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_RIGHT")));
		m_alignRMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_RIGHT_MNEMONIC").charAt(0));
		m_alignRMuItm.addActionListener(this);

		//line separator
		alignMenu.addSeparator();

		// View/Align Selected Objects/Top
		m_alignTMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_TOP")));
		m_alignTMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_TOP_MNEMONIC").charAt(0));
		m_alignTMuItm.addActionListener(this);

		// View/Align Selected Objects/Horizontal
		m_alignHMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_HORIZONTAL")));
		m_alignHMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_HORIZONTAL_MNEMONIC").charAt(0));
		m_alignHMuItm.addActionListener(this);

		// View/Align Selected Objects/Bottom
		m_alignBMuItm = (JMenuItem) alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_BOTTOM")));
		m_alignBMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_BOTTOM_MNEMONIC").charAt(0));
		m_alignBMuItm.addActionListener(this);

		// View/Gridlines
		m_gridMuItm = (JMenuItem) viewMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_GRIDLINES")));
		m_gridMuItm.setMnemonic(getResourceString("DF_WF_MENU_GRIDLINES_MNEMONIC").charAt(0));
		m_gridMuItm.addActionListener(this);

		// Tools
		workflowMenu = (JMenu) menubar.add(new JMenu(getResourceString("DF_WF_MENU_TOOLS")));
		workflowMenu.setMnemonic(getResourceString("DF_WF_MENU_TOOLS_MNEMONIC").charAt(0));

		// Recomputes item states every time Tools opens, so enablement follows the current model
		// rather than the state at build time.
		workflowMenu.addMenuListener(new MenuListener(){

			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				// With no current model, setButtonStates gets null.
				if(null!=getCurrentProcessModel())
					setButtonStates(getCurrentProcessModel().getNewProcess());
				else setButtonStates(null);
			}

		});

		// Tools/Properties
		m_propertiesMuItm = (JMenuItem) workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PROPERTIES")));
		m_propertiesMuItm.addActionListener(this);
		m_propertiesMuItm.setMnemonic(getResourceString("DF_WF_MENU_PROPERTIES_MNEMONIC").charAt(0));

		// Tools/Inspect Activities
		m_actInspMuItm = (JMenuItem) workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES")));
		m_actInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES_MNEMONIC").charAt(0));
		// The inspector items start disabled, as do the template, notes-inspector and
		// group-inspector items below. They are enabled only by later state updates.
		m_actInspMuItm.setEnabled(false);
		m_actInspMuItm.addActionListener(this);

		// Tools/Activity Template Inspector
		m_actTempInspMuItm = (JMenuItem) workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR")));
		m_actTempInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR_MNEMONIC").charAt(0));
		m_actTempInspMuItm.setEnabled(false);
		m_actTempInspMuItm.addActionListener(this);

		// Tools/Inspect Flows
		m_flowInspMuItm = (JMenuItem) workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECT_FLOWS")));
		m_flowInspMuItm.addActionListener(this);
		m_flowInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECT_FLOWS_MNEMONIC").charAt(0));
		m_flowInspMuItm.setEnabled(false);

		// line separator
		workflowMenu.addSeparator();

		// Tools/Process Template
		processTemplateMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_PROCESS_TEMPLATE")));
		processTemplateMenu.setMnemonic(getResourceString("DF_WF_MENU_PROCESS_TEMPLATE_MNEMONIC").charAt(0));

		// Tools/Process Template/Validate
		m_validateMuItm = (JMenuItem) processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_VALIDATE")));
		m_validateMuItm.setMnemonic(getResourceString("DF_WF_MENU_VALIDATE_MNEMONIC").charAt(0));
		m_validateMuItm.setEnabled(false);
		m_validateMuItm.addActionListener(this);

		// Tools/Process Template/Install
		m_installMuItm = (JMenuItem) processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSTALL")));
		m_installMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSTALL_MNEMONIC").charAt(0));
		m_installMuItm.setEnabled(false);
		m_installMuItm.addActionListener(this);

		// Tools/Process Template/Uninstall
		m_uninstallMuItm = (JMenuItem) processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_UNINSTALL")));
		m_uninstallMuItm.setMnemonic(getResourceString("DF_WF_MENU_UNINSTALL_MNEMONIC").charAt(0));
		m_uninstallMuItm.setEnabled(false);
		m_uninstallMuItm.addActionListener(this);

		// line separator
		processTemplateMenu.addSeparator();

		// Tools/Process Template/Delete Process
		m_delProcessMuItm = (JMenuItem) processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_DELETE_PROCESS")));
		m_delProcessMuItm.setMnemonic(getResourceString("DF_WF_MENU_DELETE_PROCESS_MNEMONIC").charAt(0));
		m_delProcessMuItm.setEnabled(false);
		m_delProcessMuItm.addActionListener(this);

		// Tools/Activity Template
		activityTemplateMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE")));
		activityTemplateMenu.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_MNEMONIC").charAt(0));

		// Tools/Activity Template/Create New
		m_newActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW")));
		m_newActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW_MNEMONIC").charAt(0));
		m_newActTemplateMuItm.setEnabled(false);
		m_newActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Add Existing
		m_addActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD")));
		m_addActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD_MNEMONIC").charAt(0));
		m_addActTemplateMuItm.setEnabled(false);
		m_addActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Remove Existing
		m_removeActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE")));
		m_removeActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE_MNEMONIC").charAt(0));
		m_removeActTemplateMuItm.setEnabled(false);
		m_removeActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Save As
		m_saveasActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS")));
		m_saveasActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS_MNEMONIC").charAt(0));
		m_saveasActTemplateMuItm.setEnabled(false);
		m_saveasActTemplateMuItm.addActionListener(this);

		// line separator
		activityTemplateMenu.addSeparator();

		// Tools/Activity Template/Validate
		m_validateActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE")));
		m_validateActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE_MNEMONIC").charAt(0));
		m_validateActTemplateMuItm.setEnabled(false);
		m_validateActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Install
		m_installActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL")));
		m_installActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL_MNEMONIC").charAt(0));
		m_installActTemplateMuItm.setEnabled(false);
		m_installActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Uninstall
		m_uninstallActTemplateMuItm = (JMenuItem) activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL")));
		m_uninstallActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL_MNEMONIC").charAt(0));
		m_uninstallActTemplateMuItm.setEnabled(false);
		m_uninstallActTemplateMuItm.addActionListener(this);

		// Tools/Notes
		notesMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_NOTES")));
		notesMenu.setMnemonic(getResourceString("DF_WF_MENU_NOTES_MNEMONIC").charAt(0));

		// Tools/Notes/Show Notes
		JCheckBoxMenuItem tempNoteMuItm = new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_SHOW_NOTES"));
		tempNoteMuItm.setSelected(true);
		m_showNoteMuItm = (JMenuItem) notesMenu.add(tempNoteMuItm);
		m_showNoteMuItm.setMnemonic(getResourceString("DF_WF_MENU_SHOW_NOTES_MNEMONIC").charAt(0));
		m_showNoteMuItm.setEnabled(true);
		m_showNoteMuItm.addActionListener(this);

		// Tools/Notes/Inspector Notes
		m_modifyNoteMuItm = (JMenuItem) notesMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECTOR_NOTES")));
		m_modifyNoteMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECTOR_NOTES_MNEMONIC").charAt(0));
		m_modifyNoteMuItm.setEnabled(false);
		m_modifyNoteMuItm.addActionListener(this);

		// Tools/Sub-Processes
		m_groupMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_SUBPROCESS_LABEL")));
		m_groupMenu.setMnemonic(getResourceString("DF_WF_SUBPROCESS_LABEL").charAt(0));

		// Tools/Sub-Processes/Inspector for Sub-Processes
		m_modifyGroupMuItm = (JMenuItem) m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_INSPECTOR")));
		m_modifyGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_INSPECTOR").charAt(0));
		m_modifyGroupMuItm.setEnabled(false);
		m_modifyGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Collapse All Sub-Processes
		m_collapseAllGroupMuItm = (JMenuItem) m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_COLLAPSE_ALL")));
		m_collapseAllGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_COLLAPSE_ALL").charAt(0));
		m_collapseAllGroupMuItm.setEnabled(true);
		m_collapseAllGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Expand All Sub-Processes
		m_expandAllGroupMuItm = (JMenuItem) m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_EXPAND_ALL")));
		m_expandAllGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_EXPAND_ALL").charAt(0));
		m_expandAllGroupMuItm.setEnabled(true);
		m_expandAllGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Group Selection
		m_GroupSelectionMuItm = (JMenuItem) m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_GROUP_SELECTION")));
		m_GroupSelectionMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_GROUP_SELECTION").charAt(0));
		// Group and Ungroup take the read-only state as it is at build time; nothing in this
		// method updates them later.
		m_GroupSelectionMuItm.setEnabled(!isReadOnly());
		m_GroupSelectionMuItm.addActionListener(this);

		// Tools/Sub-Processes/Ungroup Selection
		m_unGroupSelectionMuItm = (JMenuItem) m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_UNGROUP_SELECTION")));
		m_unGroupSelectionMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_UNGROUP_SELECTION").charAt(0));
		m_unGroupSelectionMuItm.setEnabled(!isReadOnly());
		m_unGroupSelectionMuItm.addActionListener(this);

		// Tools/Form Builder
		workflowMenu.addSeparator();
		m_formsBuilderMuItm = (JMenuItem)workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_FORM_BUILDER")));
		m_formsBuilderMuItm.setMnemonic(getResourceString("DF_WF_MENU_FORM_BUILDER_MNEMONIC").charAt(0));
		m_formsBuilderMuItm.addActionListener(this);

		workflowMenu.addSeparator();
		// Added after its listener, with no mnemonic, unlike the other Tools items.
		m_synchronizeBamMuItm = new JMenuItem(getResourceString("DF_WF_MENU_ITEM_SYNC_ALL_SDTS"));
		m_synchronizeBamMuItm.addActionListener(this);
		workflowMenu.add(m_synchronizeBamMuItm);

		// Actions
		actionMenu = (JMenu)menubar.add(new JMenu(getResourceString("DF_WF_MENU_ACTION")));
		actionMenu.setMnemonic(getResourceString("DF_WF_MENU_ACTION_MNEMONIC").charAt(0));

		// Actions/Resume
		m_resumeMuItm = (JMenuItem) actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_RESUME")));
		m_resumeMuItm.setMnemonic(getResourceString("DF_WF_MENU_RESUME_MNEMONIC").charAt(0));
		m_resumeMuItm.addActionListener(this);
		// Resume, Halt and Abort all start disabled.
		m_resumeMuItm.setEnabled(false);

		// Actions/Halt
		m_haltMuItm = (JMenuItem) actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_HALT")));
		m_haltMuItm.setMnemonic(getResourceString("DF_WF_MENU_HALT_MNEMONIC").charAt(0));
		m_haltMuItm.addActionListener(this);
		m_haltMuItm.setEnabled(false);

		// Actions/Abort
		m_abortMuItm = (JMenuItem) actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ABORT")));
		m_abortMuItm.setMnemonic(getResourceString("DF_WF_MENU_ABORT_MNEMONIC").charAt(0));

		m_abortMuItm.addActionListener(this);
		m_abortMuItm.setEnabled(false);

		// Debug
		m_debugMenu= (JMenu)menubar.add(new JMenu(getResourceString("DF_WF_MENU_DEBUG")));
		m_debugMenu.setMnemonic(getResourceString("DF_WF_MENU_DEBUG_MNEMONIC").charAt(0));

		// The debug items set explicit action commands, so the handler matches these fixed strings
		// instead of the localized labels.
		m_startDebugMenuItem = new JMenuItem(getResourceString("DF_WF_DEBUG_START_DEBUG_MENUITEM"));
		m_startDebugMenuItem.setActionCommand("START_DEBUG_PROCESS"); //$NON-NLS-1$
		m_startDebugMenuItem.addActionListener(this);

		m_stopDebugMenuItem = new JMenuItem(getResourceString("DF_WF_DEBUG_STOP_DEBUG_MENUITEM"));
		m_stopDebugMenuItem.setActionCommand("STOP_DEBUG_PROCESS"); //$NON-NLS-1$
		m_stopDebugMenuItem.addActionListener(this);
		// Stop and Exit Debug start disabled; Start and Toggle Breakpoint start enabled.
		m_stopDebugMenuItem.setEnabled(false);	

		m_exitDebugModeMenuItm = new JMenuItem(getResourceString("DF_WF_DEBUG_EXIT_DEBUG_MENUITEM"));
		m_exitDebugModeMenuItm.setActionCommand("EXIT_DEBUG_MODE"); //$NON-NLS-1$
		m_exitDebugModeMenuItm.addActionListener(this);
		m_exitDebugModeMenuItm.setEnabled(false);	

		m_toggleBreakpointMenuItm = new JMenuItem(getResourceString("DF_WF_DEBUG_TOGGLE_BREAKPOINT_MENUITEM"));
		m_toggleBreakpointMenuItm.setActionCommand("TOGGLE_BREAKPOINT"); //$NON-NLS-1$
		m_toggleBreakpointMenuItm.addActionListener(this);


		// Menu order is Start, Stop, Exit, Toggle Breakpoint.
		m_debugMenu.add(m_startDebugMenuItem);
		m_debugMenu.add(m_stopDebugMenuItem);
		m_debugMenu.add(m_exitDebugModeMenuItm);
		m_debugMenu.add(m_toggleBreakpointMenuItm);

		// Help
		helpMenu = (JMenu) menubar.add(new JMenu(getResourceString("DF_WF_MENU_HELP")));
		helpMenu.setMnemonic(getResourceString("DF_WF_MENU_HELP_MNEMONIC").charAt(0));

		// Help/Contents
		m_contentsMuItm = (JMenuItem) helpMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CONTENTS")));
		m_contentsMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONTENTS_MNEMONIC").charAt(0));
		// F1 with no modifier key.
		m_contentsMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
		m_contentsMuItm.addActionListener(this);

		// line separator
		helpMenu.addSeparator();

		// Help/About
		m_aboutMuItm = (JMenuItem) helpMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ABOUT")));
		m_aboutMuItm.setMnemonic(getResourceString("DF_WF_MENU_ABOUT_MNEMONIC").charAt(0));
		m_aboutMuItm.addActionListener(this);

		// Runs last, after every item and its accelerator exist.
		updateAcceleratorsForLocals();

		// Return the menu bar we populated.
		return menubar;
	}

}
