/*
 * Drives the right-click menu and double-click behavior of the activity template tree. The
 * constructor builds one popup whose eight items all send their actions to the editor. Each later
 * mouse press or release goes through doPopup, which selects the row under the pointer and
 * recomputes which items are enabled from the editor mode and the node's kind and definition
 * state. doPopup then reports a selection code to the editor and shows the menu only when the
 * event is the platform's popup trigger. A double click instead resolves the nearest row and opens
 * the inspector when that row holds a TemplateNode.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.TemplateNode;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Mouse listener for the activity template tree. A double click opens the inspector on a template
 * node. A mouse press or release selects the row under the pointer, sets which popup items are
 * enabled and reports the selection to the editor.
 */
public class ActivityTemplatesPopupMenuListener   extends MouseAdapter {

    protected JPopupMenu m_viewerPopupMenu;
    private JMenuItem m_inspectActTemplateMenuItem;
    private JMenuItem m_newMenuItem;
    private JMenuItem m_addMenuItem;
    private JMenuItem m_removeMenuItem;
    private JMenuItem m_saveAsMenuItem;

    private JMenuItem m_validateMenuItem;
    private JMenuItem m_installMenuItem;
    private JMenuItem m_uninstallMenuItem;
    protected Object m_selectedObject = null;

    private JTree m_tree;
    private DfWorkflowEditor m_editor;
    
	/**
	 * The popup is built once here. doPopup only toggles the enabled state of these same items on
	 * each press and release.
	 */
	ActivityTemplatesPopupMenuListener(DfWorkflowEditor editor, JTree tree)
	{
		m_editor = editor;
		m_tree = tree;		
		// Must run after m_editor is set, because setupViewerPopup registers m_editor as the
		// action listener of every item.
		setupViewerPopup();
	}
	
	//handles double click
    public void mouseClicked(MouseEvent e) {
        int numClicks = e.getClickCount();
        if (numClicks == 2) {
            JTree tree = (JTree) e.getSource();
            Object selectedObj;
            // Unlike doPopup, this takes the closest row, so a double click below the last row
            // still acts on the nearest one; the result is null only when the tree has no viewable
            // rows.
            TreePath path = tree.getClosestPathForLocation( e.getX(), 
                                                            e.getY() );
            if (path == null)
            	return;
            // Assumes the tree is built of DefaultMutableTreeNode; any other node class throws
            // ClassCastException on this cast.
            DefaultMutableTreeNode node = 
            					(DefaultMutableTreeNode) path.getLastPathComponent();
            selectedObj = node.getUserObject();
            // Double clicks on rows whose user object is not a TemplateNode do nothing.
            if ( selectedObj instanceof TemplateNode){
                ActivityTemplateEditor.launchTemplateInspector((TemplateNode)selectedObj, m_editor);
            }
        }
    }

  /**
   * Press and release are both handled, as the platform flags one or the other as the popup
   * trigger. Every press and release, left clicks included, updates the selection and the editor's
   * button state.
   */
  public void mousePressed(MouseEvent e) {
    popupActionSetting(e);
  }

  public void mouseReleased(MouseEvent e) {
    popupActionSetting(e);
  }
  
  private void popupActionSetting( MouseEvent e ) {
    doPopup(e);
  }
  
    private void setupViewerPopup()
    {
        m_viewerPopupMenu = new JPopupMenu();

        // Each mnemonic is the first character of its resource string, so every *_MNEMONIC
        // resource must be non-empty or charAt(0) throws.
        m_inspectActTemplateMenuItem = new JMenuItem(
    	    DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR"),
    	    DfWorkflowEditor.getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR_MNEMONIC").charAt(0));
        m_inspectActTemplateMenuItem.setActionCommand(
        	"ACT_TEMPLATE_INSPECT");
        
        m_newMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW"));
  		m_newMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW_MNEMONIC").charAt(0));
        m_newMenuItem.setActionCommand("ACT_TEMPLATE_NEW");

        m_addMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
    		("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD"));
  		m_addMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD_MNEMONIC").charAt(0));
        m_addMenuItem.setActionCommand("ACT_TEMPLATE_ADD");
        
        m_removeMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE"));
  		m_removeMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE_MNEMONIC").charAt(0));
  		m_removeMenuItem.setActionCommand("ACT_TEMPLATE_REMOVE");
  		
        m_saveAsMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS"));
  		m_saveAsMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS_MNEMONIC").charAt(0));
  		m_saveAsMenuItem.setActionCommand("ACT_TEMPLATE_SAVEAS");
  		
        m_validateMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE"));
  		m_validateMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE_MNEMONIC").charAt(0));
        m_validateMenuItem.setActionCommand("ACT_TEMPLATE_VALIDATE");
        
        m_installMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL"));
  		m_installMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL_MNEMONIC").charAt(0));
        m_installMenuItem.setActionCommand("ACT_TEMPLATE_INSTALL");
        
        m_uninstallMenuItem = new JMenuItem(DfWorkflowEditor.getResourceString
        		("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL"));
  		m_uninstallMenuItem.setMnemonic(DfWorkflowEditor.getResourceString
  			("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL_MNEMONIC").charAt(0));
        m_uninstallMenuItem.setActionCommand("ACT_TEMPLATE_UNINSTALL");
        
        // The order of adds sets the menu layout: inspect, then the four editing items, then the
        // three lifecycle items, with a separator between groups.
        m_viewerPopupMenu.add(m_inspectActTemplateMenuItem);
        m_viewerPopupMenu.addSeparator();
        m_viewerPopupMenu.add(m_newMenuItem);
        m_viewerPopupMenu.add(m_addMenuItem);
        m_viewerPopupMenu.add(m_removeMenuItem);
        m_viewerPopupMenu.add(m_saveAsMenuItem);
        m_viewerPopupMenu.addSeparator();
        m_viewerPopupMenu.add(m_validateMenuItem);
        m_viewerPopupMenu.add(m_installMenuItem);
        m_viewerPopupMenu.add(m_uninstallMenuItem);
        
        // The editor handles all eight items; the action command strings set above identify which
        // item fired.
        m_inspectActTemplateMenuItem.addActionListener(m_editor);
        m_newMenuItem.addActionListener(m_editor);
        m_addMenuItem.addActionListener(m_editor);
        m_removeMenuItem.addActionListener(m_editor);
        m_saveAsMenuItem.addActionListener(m_editor);
        m_validateMenuItem.addActionListener(m_editor);
        m_installMenuItem.addActionListener(m_editor);
        m_uninstallMenuItem.addActionListener(m_editor);
    }

    /**
     * Encodes the selection for the editor as numSelected: 0 for the root, 1 for any other
     * non-template row, 2 for a TemplateNode row. defState stays 0 except for a template, where it
     * becomes that template's definition state.
     */
    void doPopup (MouseEvent e) {
        
    Point pnt = e.getPoint();

	// A press or release off any row changes nothing and shows no menu.
	TreePath path = m_tree.getPathForLocation( pnt.x,pnt.y );
	if (path == null) {
		return;
	}
	// Because the selection is set before any other check, even the root row becomes selected on a
	// press or release.
	m_tree.getSelectionModel().setSelectionPath(path);

	DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
	if (node == null)
		return;
	Object nodeObj = node.getUserObject();
	int numSelected = 0;
	int defState = 0;
	// The root returns before any item is touched, so no menu appears on it and the items keep
	// whatever enabled states the last non-root row left.
	if ( node.isRoot()) {
        m_editor.updateButtonStateForActTemplateSelected(numSelected, defState); 
		return;
	}
	int mode = m_editor.getMode();
	// Any mode other than EDIT_MODE and VIEW_MODE counts as installer mode, and the lines below
	// disable all eight items in that mode.
	boolean installerMode = (mode != DfWorkflowEditor.EDIT_MODE && mode != DfWorkflowEditor.VIEW_MODE);
	m_inspectActTemplateMenuItem.setEnabled( !installerMode);
	m_newMenuItem.setEnabled( !installerMode);
	m_addMenuItem.setEnabled( !installerMode);
	m_removeMenuItem.setEnabled( !installerMode);
	m_saveAsMenuItem.setEnabled( !installerMode);
	m_validateMenuItem.setEnabled( !installerMode);
	m_installMenuItem.setEnabled( !installerMode);
	m_uninstallMenuItem.setEnabled( !installerMode);
	
	// Non-template rows allow only New and Add, and those only outside installer mode.
	if (!( nodeObj instanceof TemplateNode)) {
		numSelected = 1;
	    m_inspectActTemplateMenuItem.setEnabled( false);
	    m_newMenuItem.setEnabled( !installerMode);
	    m_addMenuItem.setEnabled( !installerMode);
	    m_removeMenuItem.setEnabled( false);
	    m_saveAsMenuItem.setEnabled( false);
	    m_validateMenuItem.setEnabled( false);
	    m_installMenuItem.setEnabled( false);
	    m_uninstallMenuItem.setEnabled( false);
	} else {
		//selection consists of only one activity template node
		numSelected = 2;
		boolean enable = true;
		// Outside installer mode the three lifecycle items follow the definition state. For
		// example, a template in VALIDATED state enables Install; Validate needs DRAFT and
		// Uninstall needs INSTALLED.
		if (!installerMode) {
			m_removeMenuItem.setEnabled( enable);
			m_saveAsMenuItem.setEnabled( enable);
			if (enable) {
				if (nodeObj instanceof TemplateNode) {
					defState = ((TemplateNode) nodeObj).getDefinitionState();
					m_validateMenuItem.setEnabled( (defState == DfWorkflowPersistentObject.DRAFT));
					m_installMenuItem.setEnabled(  (defState == DfWorkflowPersistentObject.VALIDATED));
					m_uninstallMenuItem.setEnabled((defState == DfWorkflowPersistentObject.INSTALLED));
					m_removeMenuItem.setEnabled( true);
				}
			} else {
				m_validateMenuItem.setEnabled( false);
				m_installMenuItem.setEnabled(  false);
				m_uninstallMenuItem.setEnabled( false);
			}
		}
		// Inspect is enabled for any template row, installer mode included, so in that mode it is
		// the one item left on.
		m_inspectActTemplateMenuItem.setEnabled( enable);
	}
    // Runs on every press and release over a non-root row, whether or not the menu is shown.
    m_editor.updateButtonStateForActTemplateSelected(numSelected, defState); 
    // Depending on the platform, isPopupTrigger is true on either the press or the release, so the
    // menu shows once per gesture, at the pointer position in tree coordinates.
    if ( e.isPopupTrigger() )
	  m_viewerPopupMenu.show(m_tree, pnt.x, pnt.y);
  }

  /**
   * Returns the single shared menu, whose item states reflect the most recent doPopup on a
   * non-root row.
   */
  public JPopupMenu getPopupMenu() {
    return m_viewerPopupMenu;
  }
}
