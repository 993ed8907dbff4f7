package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.pdm.ActivityNode;
import com.seldevia.bpd.editor.panel.pdm.ManageGlobalSDTHandler;
import com.seldevia.bpd.model.DfWorkflowProcessEvent;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.common.DefinitionState;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 * NavigationPanel group the Activity Template Pane and the Structured Data
 * Template Pane into a JSplitPane. Responds to certain events by delivering
 * related informations to the property change listener under
 * DfWorkflowEditor.java. Most of the routines in this class are self-explained
 * by their names.
 * 
 */

public class NavigationPanel extends JPanel implements ActionListener,
		TreeSelectionListener, PropertyChangeListener
{
	// divide navigationPane into pieces
	protected JSplitPane splitPane;
	protected JPanel lowerPane;

	// activities templates
	protected JScrollPane actTempScroller = null;
	protected JButton actTempButton = null;
	protected JPanel actTempPane = null;
	private JTree actTempTree;

	// structured data templates
	protected JScrollPane sdtScroller = null;
	protected JButton sdtButton = null;
	protected JPanel sdtPane = null;
	
	private JTree sdtTree;
	private CardLayout sdtCardLayout;
	private JPanel sdtCardPanel;

	/**
	 * CardLayout shows the first card added, so both panes start on card0 ("retrieving") until
	 * turnToActTempTreeCard or turnToSDTTreeCard switches them to card1.
	 */
	private String card0 = "Retrieving Data Card";
	private String card1 = "Show Tree Card";

	// flags and corresponding labels
	protected boolean isShowingHalf = true;

	/**
	 * isShowingHalf is true while the divider sits at the proportional split. The hide and expand
	 * methods clear it, and the toggles set it again.
	 */
	protected boolean isShowingFull = false;

	// position of splitter, 70% of full height
	private double splitPercentage = 0.7;

	private TreePath m_clickedPath;

	private DfWorkflowEditor editor;
	
	private CardLayout actTempCardLayout;

	private JPanel actTempCardPanel;
	
	/**
	 * This is the only panel type that setEnablePanel acts on.
	 */
	public static final int PDM_PANEL = 2;
	
	private String docbaseName;
	
	private ManageGlobalSDTHandler gsdt = null;
		
	

	/**
	 * Adds the editor as a property change listener here, and buildUI adds it again.
	 */
	public NavigationPanel(DfWorkflowEditor editor)
	{
		this.editor = editor;
		// Any failure while building is printed and swallowed, so the panel may be left only
		// partly built.
		try {
		addPropertyChangeListener(editor);
		buildUI();
		} catch (Throwable e) {e.printStackTrace();}

	}

	/**
	 * constructor that takes a docbase name parameter
	 * 
	 * @param docbaseName
	 *            docbase name
	 */
	public NavigationPanel(DfWorkflowEditor editor, String docbaseName)
	{
		this.editor = editor;
		this.docbaseName = docbaseName;
		try {
		buildUI();
		} catch (Throwable e) {e.printStackTrace();}		
	}
	
	// returns the scroll pane of the SDT Tree
	public JScrollPane getSDTScrollPanel()
	{
		return sdtScroller;
	}
	
	/**
	 * buildUI method for Activity Template Pane and Structured Data Template
	 * Pane
	 */
	private void buildUI() throws Throwable

	{
		// ------------------ build activity template pane
		actTempPane = new JPanel();
		actTempPane.setLayout(new BorderLayout());
		actTempTree = new JTree();
		// add the PropertyChangeListener
		this.addPropertyChangeListener(editor);
		setTreeProperties(actTempTree);
		actTempTree.setCellRenderer(new TemplatesPanelTreeRenderer());
		actTempCardLayout = new CardLayout();
		actTempCardPanel = new JPanel();
		actTempCardPanel.setLayout(actTempCardLayout);
		
		actTempCardPanel.setLayout(actTempCardLayout);		
		JPanel card0Panel1 = new JPanel(new BorderLayout(5,5));
		card0Panel1.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAVIGATIONPANEL_RETRIEVING_INFO_MSG")),BorderLayout.NORTH);
		card0Panel1.setBackground(Color.white);		
		actTempCardPanel.add(card0, card0Panel1);
		
		//SCROLLER
		actTempScroller = new JScrollPane(actTempTree,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		actTempScroller.setBorder(null);
		actTempCardPanel.add(card1, actTempScroller);
		
		// SPLIT PANE
		actTempButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_NAVIGATIONPANEL_ACTIVITY_TEMPLATE_BTN_TEXT"));		
		actTempButton.setFont(actTempButton.getFont().deriveFont(Font.BOLD));
		actTempButton.setForeground(Color.DARK_GRAY);
		actTempButton.setHorizontalAlignment(SwingConstants.LEFT);
		actTempButton.addActionListener(this);
		actTempPane.add(actTempButton, BorderLayout.NORTH);
		actTempPane.add(actTempCardPanel, BorderLayout.CENTER);

		// ------------------ end--- build activity template pane

		// ------------------ build structured data template pane
		sdtPane = new JPanel();		
		sdtCardLayout = new CardLayout();
		sdtPane.setLayout(new BorderLayout());
		sdtCardPanel = new JPanel();
		sdtCardPanel.setLayout(sdtCardLayout);		
		JPanel card0Panel2 = new JPanel(new BorderLayout(5,5));
		card0Panel2.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAVIGATIONPANEL_RETRIEVING_INFO_MSG")),BorderLayout.NORTH);
		card0Panel2.setBackground(Color.white);		
		sdtCardPanel.add(card0, card0Panel2);
		
		sdtTree = new JTree();
		sdtScroller = new JScrollPane(sdtTree,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sdtScroller.setBorder(null);
		sdtCardPanel.add(card1, sdtScroller);
		sdtButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_NAVIGATIONPANEL_SDT_BTN_TEXT"));	
		sdtButton.setFont(sdtButton.getFont().deriveFont(Font.BOLD));
		sdtButton.setForeground(Color.DARK_GRAY);
		sdtButton.setHorizontalAlignment(SwingConstants.LEFT);
		sdtButton.addActionListener(this);
		sdtPane.add(sdtButton, BorderLayout.NORTH);
		sdtPane.add(sdtCardPanel, BorderLayout.CENTER);

		// ------------------ end--- build structured data template pane

		// glue them into a splitPane
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, actTempPane,
				sdtPane);
		// Extra height from a resize is shared equally between the two panes. Continuous layout is
		// off, so the panes are laid out again only when the divider is released.
		splitPane.setResizeWeight(0.5);
		splitPane.setDividerSize(1);
		// Keeps the divider pinned near the bottom after a resize while the panes are not split.
		splitPane.addComponentListener(new MyComponentListener());

		// add the splitPane into NavegationPanel
		this.setLayout(new BorderLayout());
		splitPane.setBorder(null);
		this.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.add(splitPane, BorderLayout.CENTER);
	
		
	}
	
	/**
	 * This method has to be called after the PDM code is added
	 */
	public void initSDTTree()
	{		
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		// This uses the session's repository name, not the name given to the constructor.
		String docbaseName = scm.getDocbaseName();
		
		if (scm.isServerSupportPDM())
		{			
			gsdt = new ManageGlobalSDTHandler(
					editor.getMainFrame(),
					this.editor,
					SessionConfigMgrImpl.getSessionManager(), 
					docbaseName,
					false);
			// Registers this panel with the handler. propertyChange reloads the tree on
			// SDT_TREE_CHANGED_GLOBAL only once gsdt is set.
			gsdt.addPropertyChangeSupport(this);			
			sdtTree = gsdt.getSDTTree();
			((DefaultTreeModel)sdtTree.getModel()).reload();
			// A viewport holds a single view, so adding the handler's tree replaces the
			// placeholder tree.
			sdtScroller.getViewport().add(sdtTree);
			turnToSDTTreeCard();
			revalidate();
			setEnablePanel(PDM_PANEL,true);						
		}	
		else
		{			
			// Without PDM support the SDT button is disabled, which also stops toggleActTempPane
			// from doing anything.
			setEnablePanel(PDM_PANEL,false);						
		}			
	}

	/**
	 * This method is called to define the root of the Template Tree
	 * 
	 * @param rootTreeNode
	 *            the tree node that represent the root on the Template Tree
	 */
	public void setTemplateRoot(DefaultMutableTreeNode rootTreeNode)

	{
		// A null root is ignored and the current tree is kept.
		if(rootTreeNode==null)
		{
			return;
		}
		actTempTree.removeAll();
		((DefaultTreeModel) actTempTree.getModel()).setRoot(rootTreeNode);
		((DefaultTreeModel) actTempTree.getModel()).reload();
		setTreeProperties(actTempTree);
		// The row count is read once before expanding. Rows pushed past that count by the
		// expansion are not expanded.
		int row = actTempTree.getRowCount();
		for (int i = 0; i < row; i++)
		{
			actTempTree.expandRow(i);
		}
	}

	/**
	 * This method will add a template to the template tree as leaf node
	 * 
	 * @param actTempUI
	 *            activity template to add
	 * @param folderName
	 *            name of the folder node the template is added under
	 */

	public void addActivityTemplate(ActivityTemplateUI actTempUI, String folderName)
			throws EditorException

	{
		if (actTempUI == null)
		{
			return;
		}		
		// Before the template is loaded the name is the palette label, wrapped with newlines.
		String template = actTempUI.getActName().replaceAll("\n", "");
		String objectId = actTempUI.getObjectId();
		DefinitionState defState = DefinitionState.get(actTempUI.getDefinitionState());
		TemplateNode templateNode = new TemplateNode(template,objectId,defState,folderName);					 			
		
		// The folder is matched by display text. The first preorder match wins, and this can be
		// the root itself.
		DefaultMutableTreeNode fileNode = findNode(actTempTree, folderName);
		
		if(fileNode == null)
		{			
			// The exception is thrown before any insert, so the tree is left unchanged.
			throw new EditorException(
					"Folder does not exist in the repository.");
		}

		// add the activity item to the tree
		DefaultMutableTreeNode newAT = new DefaultMutableTreeNode(templateNode);
		 // A template is a leaf and cannot take children.
		 newAT.setAllowsChildren(false);
		 ((DefaultTreeModel) actTempTree.getModel()).insertNodeInto(newAT,
					fileNode, findIndex(actTempTree, folderName, template));

		// highlight the node that we just added
		 actTempTree.setSelectionPath(new TreePath(newAT));
	}

	/**
	 * This method uses the -findNode- method to find the folder node in the
	 * Activity Tree, return the index represent the position that the activity
	 * node should be added to
	 * 
	 * @param templateTree
	 *            reference to the Template Tree (in the lower)
	 * @param nodeName
	 *            name of the node that the activity is going to be added under
	 *            (in this case, the file folder name)
	 * @param activityName
	 *            if we wish to add a activity node to this tree, what's the
	 *            name of that activity
	 */
	private int findIndex(JTree templateTree, String nodeName,
			String activityName) throws EditorException
	{

		int index = 0;
		DefaultMutableTreeNode nodeToAddTo = findNode(templateTree, nodeName);
		if (nodeToAddTo == null)
		{
			throw new EditorException(
					"Folder does not exist in the repository.");
		}

		int childCount = nodeToAddTo.getChildCount();

		if (childCount == 0)
		{
			return index;
		}

		for (int i = 0; i < childCount; i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) nodeToAddTo
					.getChildAt(i);
			String childName = child.toString();
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". Example: for
			// children Approve and Review, the name Publish gives 1. An equal name is placed
			// before the existing node. The result is sorted only if the children already are.
			if (childName.compareTo(activityName) >=0 )
			// new child's placed before the first node that does not sort lower
			{
				index = i;
				return index;
			}
		}
		// Every child sorts lower, so the new node is appended at the end.
		index = childCount;
		return index;

	}

	/**
	 * This method finds the node object from the -templateTree- with name
	 * -nodeName- and return it, return null if fail to find it
	 * 
	 * @param templateTree
	 *            reference to the Template Tree (in the lower)
	 * @param nodeName
	 *            name of the node that need to be found
	 */
	private DefaultMutableTreeNode findNode(JTree templateTree, String nodeName)
	{
		// A null or blank name never matches and returns null.
		if(nodeName==null||nodeName.trim().length()==0)
		{
			return null;
		}
		DefaultMutableTreeNode rootNode = null;
		if (templateTree == null)
		{
			templateTree = new JTree();
			((DefaultTreeModel) templateTree.getModel()).setRoot(
			new DefaultMutableTreeNode("Templates"));
			return null;			
		}
		else
		{
			rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) templateTree
					.getModel()).getRoot();
		}
		// The preorder walk includes the root and every depth. Matching uses toString with exact,
		// case-sensitive equality.
		Enumeration en = rootNode.preorderEnumeration();
		DefaultMutableTreeNode current;
		while (en.hasMoreElements())
		{
			current = (DefaultMutableTreeNode) en.nextElement();
			if (current.toString().equals(nodeName))
			{
				return current;
			}
		}
		return null;
	}

	/**
	 * This method will get the folder name of the selected activity template
	 * node
	 * 
	 * @return folder name of the selected template, or null if no template
	 *         node is selected
	 */
	public String getFolderNameForSelectedTemplateNode()
	{
		if (actTempTree == null)
		{
			return null;
		}

		TreeSelectionModel dtsm = actTempTree.getSelectionModel();
		TreePath path = dtsm.getSelectionPath();
		if (path == null)
		{
			return null;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) (path
				.getLastPathComponent());
		
		Object selectedObj = selectedNode.getUserObject();
		// Folder and root selections return null. Only a template node has a folder name.
		if(selectedObj instanceof TemplateNode)
		{
			TemplateNode lo = (TemplateNode)selectedObj;			
			return lo.getFolderName();
		}

		return null;
	}
	
	/**
	 * This method will get the selected activity template reference
	 */
	public TemplateNode getTemplateNodeForSelectedTreeNode()

	{
		
		if (actTempTree == null)
		{
			return null;
		}

		TreeSelectionModel dtsm = actTempTree.getSelectionModel();
		TreePath path = dtsm.getSelectionPath();
		if (path == null)
		{ 
			return null;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) (path
		.getLastPathComponent());
		
		Object selectedObj = selectedNode.getUserObject();
		if(selectedObj instanceof TemplateNode)
		{
			return (TemplateNode)selectedObj;
		}
		else
		{
			return null;
		}		
				
	}

	/**
	 * This method returns the folder node of the current selection: the parent
	 * node if a template node is selected, otherwise the selected node itself
	 */
	public DefaultMutableTreeNode getFolderForSelectedNode()

	{
		if (actTempTree == null)
		{
			return null;
		}

		TreeSelectionModel dtsm = actTempTree.getSelectionModel();
		TreePath path = dtsm.getSelectionPath();
		if (path == null)
		{
			return null;
		}

		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) (path
				.getLastPathComponent());

		Object selectedObj = selectedNode.getUserObject();
		// A selected template yields its parent folder. Any other node, including the root, is
		// returned itself.
		if(selectedObj instanceof TemplateNode)
		{
			return (DefaultMutableTreeNode) selectedNode.getParent();
		}		

		return selectedNode;

	}

	// return the activity template tree
	public JTree getActivityTemplateTree()
	{
		return this.actTempTree;
	}

	private void setTreeProperties(JTree tree)
	{
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		tree.setEditable(false);
		// Single selection keeps getSelectionPath meaningful for the getters above.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// This adds the panel as a selection listener again on every call.
		tree.addTreeSelectionListener(this);
	}

	// return the structured data template tree
	public JTree getSDTTree()
	{
		return sdtTree;
	}

	/**
	 * This method will close act temp pane and expand SDT pane if Act temp pane
	 * is expanded;
	 */
	protected void toggleActTempPane()
	{
		// When the SDT button is disabled the panes stay as they are. setEnablePanel depends on
		// this order.
		if (!sdtButton.isEnabled())
		// only enable the collapse/expand functions when we can READ sdt
		{
			return;
		}

		if (isShowingHalf == true)
		{

			hideActTempPane();
		} else
		{
			// The split is proportional to the current height. For example, height 401 and divider
			// 1 give (401 - 1) * 0.7 = 280.
			splitPane.setDividerLocation(splitPercentage);
			isShowingHalf = true;
		}
	}

	/**
	 * This method will close SDT pane and expand Act Temp pane if Act Temp pane
	 * is expanded;
	 */
	protected void toggleSDTPane()
	{
		if (isShowingHalf == true)
		{
			hideSDTPane();
		} else
		{
			splitPane.setDividerLocation(splitPercentage);
			isShowingHalf = true;
		}
	}

	// hide actTempPane
	protected void hideActTempPane()
	{
		if (actTempButton != null)
		{
			// The lower pane shrinks to the height of the upper button. For example, height 500,
			// button 24 and divider 1 give a location of 475.
			int buttonHeight = actTempButton.getHeight();
			int dividerSize = splitPane.getDividerSize();
			int pHeight = splitPane.getHeight();
			splitPane.setDividerLocation(pHeight - buttonHeight - dividerSize);
		}
		isShowingHalf = false;
		isShowingFull = false;
	}

	// expand actTempPane and hide SDT pane
	protected void expandActTempPane()
	{
		if (actTempButton != null)
		{
			// The upper pane shrinks to about its button's height. For example, button 24 and
			// divider 1 give a location of 25.
			int buttonHeight = actTempButton.getHeight();
			int dividerSize = splitPane.getDividerSize();
			splitPane.setDividerLocation(buttonHeight + dividerSize);
		}
		isShowingHalf = false;
		isShowingFull = true;
	}

	// hide SDT pane
	protected void hideSDTPane()
	{
		if (sdtButton != null)
		{
			int buttonHeight = sdtButton.getHeight();
			int dividerSize = splitPane.getDividerSize();
			int pHeight = splitPane.getHeight();
			splitPane.setDividerLocation(pHeight - buttonHeight - dividerSize);
		}
		isShowingHalf = false;
		isShowingFull = false;
	}

	// open SDT pane
	protected void expandSDTPane()
	{
		if (sdtButton != null)
		{
			int buttonHeight = sdtButton.getHeight();
			int dividerSize = splitPane.getDividerSize();
			splitPane.setDividerLocation(buttonHeight + dividerSize);
		}
		isShowingHalf = false;
		isShowingFull = true;
	}

	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == actTempButton)
		{
			toggleActTempPane();
			// Focus moves off the button once the toggle is done.
			actTempButton.transferFocus();
		} else if (e.getSource() == sdtButton)
		{
			toggleSDTPane();
			sdtButton.transferFocus();
		}
	}


	public void valueChanged(TreeSelectionEvent e)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath()
				.getLastPathComponent();
		Object uo = node.getUserObject();
		
		// Only activity nodes fire an event. The old value is null, so the event fires even when
		// the same activity is selected again.
		if (uo instanceof ActivityNode)
		{
			ActivityNode actNode = (ActivityNode) uo;
			firePropertyChange("ACTIVITY_SELECTED", null, actNode
					.getActivityModel());
		}
	}
	
	public void setSDTScrollPane(JScrollPane sdtScrollPanel)
	{
		// Only the field is replaced. The scroller already placed in sdtCardPanel stays there, and
		// later viewport updates go to the new one.
		this.sdtScroller = sdtScrollPanel;
	}
	
	/**
	 * This method turns to the card containing the SDT Tree
	 */
	public void turnToSDTTreeCard()
	{
		sdtCardLayout.show(sdtCardPanel, card1);
	}

	/**
	 * Only direct children of root are searched. The activity name is compared with activityId,
	 * and the first match or null is returned.
	 */
	private static synchronized DefaultMutableTreeNode findNodeInActivitySubTree(
			DefaultMutableTreeNode root, String activityId)
	{

		int childAmount = root.getChildCount();
		for (int i = 0; i < childAmount; i++)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) root
					.getChildAt(i);
			Object uo = childNode.getUserObject();
			if (uo instanceof ActivityNode)
			{

				ActivityNode actNode = (ActivityNode) uo;
				if (actNode.getActivityModel().getActivityName().equals(
						activityId))
				{ // retrieve the name for comparison
					return childNode;
				}
			}
		}
		return null;
	}
	
	public void processOperationInvoked(DfWorkflowProcessEvent ope)
	{
		// no operation		
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		if(e.getPropertyName().equals("SDT_TREE_CHANGED_GLOBAL"))
		{
			// Events that arrive before initSDTTree has created the handler are ignored.
			if(gsdt==null)
			{
				return;
			}
			this.sdtTree = gsdt.getSDTTree();
			((DefaultTreeModel)sdtTree.getModel()).reload();
			sdtTree.treeDidChange();
			sdtTree.revalidate();
			sdtScroller.getViewport().add(sdtTree);
		}		
	}

	public JScrollPane getTemplateScrollPane()
	{
		// This returns the same scroller as getActTempScrollPanel.
		return actTempScroller;
	}
	
	public JScrollPane getActTempScrollPanel()
	{
		return this.actTempScroller;
	}
	
	public void turnToActTempTreeCard()
	{
		actTempCardLayout.show(actTempCardPanel, card1);
	}
	
	public void setEnablePanel(int type,boolean b)
	{
		if(PDM_PANEL == type)
		{
			if(!b)
			{
				// The click has to come before the button is disabled, or toggleActTempPane
				// returns early. Because it toggles, panes that are already collapsed get reopened
				// instead.
				actTempButton.doClick();
			}			
			sdtButton.setEnabled(b);																					
		}		
	}

	public void removeSelectedActivityTemplate(TemplateNode tpl)
	{
		
		if(actTempTree==null||tpl==null)
		{
			return;
		}
			
		DefaultTreeModel dtm = (DefaultTreeModel)actTempTree.getModel();
		if(dtm==null)
		{
			return;
		}
		
		TreePath path = actTempTree.getSelectionModel().getSelectionPath();
		if(path==null)
		{
			return;
		}
		
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(selected==null)
		{
			return;
		}
		
		Object selectedObj = selected.getUserObject();
		if(selectedObj==null)
		{
			return;
		}
		
		if(!(selectedObj instanceof TemplateNode))
		{
			return;
		}
		
		TemplateNode selectedTpl = (TemplateNode)selectedObj;
		// Nothing is removed unless the current selection equals tpl.
		if(selectedTpl.equals(tpl))
		{
			dtm.removeNodeFromParent(selected);	
			dtm.reload(selected.getParent());
			actTempTree.revalidate();
			selected = null;
		}		
	}

	/**
	 * 
	 * MyComponentListener is a inner class that handle the position change of
	 * devider when the parent window is resized
	 * 
	 */
	class MyComponentListener extends ComponentAdapter
	{
		/**
		 * when the component is resized and the panes are not showing half
		 * each, keep the divider just above the bottom button at the new size
		 */
		public void componentResized(ComponentEvent e)
		{ 
			// In half mode the resize weight shares out the change. Otherwise the divider goes
			// back to just above the bottom strip, even after an expand.
			if (isShowingHalf == false)
			{
				int dividerSize = splitPane.getDividerSize();
				int pHeight = splitPane.getHeight();
				int buttonHeight = actTempButton.getHeight();
				splitPane.setDividerLocation(pHeight - buttonHeight
						- dividerSize);
			}
		}
	}
}
