/*
 * Maps a source tree on the left to a destination tree on the right through a JLoox graph canvas,
 * where function boxes (FunctoidUI) link source markers to one destination marker and each box
 * belongs to a MappingRuleUI. Saved MappingRule objects are laid out by adding a box and then
 * selecting the rule's tree paths, which the selection listeners turn into markers and links.
 * GraphContainerListner binds links added to or removed from m_graph into the rule UIs in
 * m_mappingRulesUI, which getMappingRules and validates read back. Expansion listeners replace
 * hidden markers with combo markers, and PROCESS_DATA_CHANGED events patch process-data trees.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.DnD.TreeDragSource;
import com.seldevia.bpd.editor.DnD.TreeDropTarget;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;
import com.seldevia.bpd.editor.panel.AbstractActivityPanel;
import com.seldevia.bpd.editor.panel.MappingTreePopupTrigger;
import com.seldevia.bpd.editor.panel.pdm.PDMCategoryNode;
import com.seldevia.bpd.editor.panel.pdm.SDTNameNode;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceTreeNode;
import com.seldevia.bps.functions.CopyFunction;
import com.seldevia.bps.functions.Function;
import com.seldevia.bps.functions.FunctionLocator;
import com.seldevia.bps.schema.SchemaConfig;
import com.seldevia.bps.schema.SchemaType;
import com.loox.jloox.LxAbstractLink;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxContainerEvent;
import com.loox.jloox.LxContainerListener;
import com.loox.jloox.LxGraph;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxLink;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The Class DataMapperPanel.
 */
public final class DataMapperPanel extends JPanel implements LxMouseListener, PropertyChangeListener
{

    /** The src tr ee. */
    private JTree srcTRee;

    /** The dest tree. */
    private JTree destTree;

    /** The read only. */
    private boolean readOnly;
    /**
     * Only the first constructor sets this; the correlation-set constructor leaves it false. Its
     * negation is passed once to the source cell renderer and in two argument slots to the
     * destination cell renderer.
     */
    private boolean canEditProcessData;

    /** The view. */
    private MapperView view;

    /** The m_graph. */
    protected LxGraph m_graph;

    /** The src tree scroll pane. */
    private MapperScrollPane srcTreeScrollPane;

    /** The dest tree scroll pane. */
    private MapperScrollPane destTreeScrollPane;

    /** The del btn. */
    JButton delBtn;

    /** The norm btn. */
    JButton normBtn;

    /** The m_mapping rules u i. */
    ArrayList m_mappingRulesUI;

    /** The m_current rule. */
    private transient MappingRuleUI m_currentRule;

    /** The func cb. */
    private WideComboBox funcCB;

    /** The m_error label. */
    private JLabel m_errorLabel;

    /** The m_has more. */
    private JLabel m_hasMore;

    /** The graph scroller. */
    private JScrollPane graphScroller;

    /** The m_mapping rules. */
    private transient MappingRule[] m_mappingRules;

    /** The marker_size. */
    private int marker_size;

    /** The selected dest paths. */
    private ArrayList selectedSrcPaths, selectedDestPaths;

    /** The selected dest nodes. */
    private ArrayList selectedSrcNodes, selectedDestNodes;

    /** The m_src tree exp listener. */
    private transient MapperTreeExpansionListener m_srcTreeExpListener;

    /** The m_dest tree exp listener. */
    private transient MapperTreeExpansionListener m_destTreeExpListener;

    /** The m_graph container listener. */
    private GraphContainerListner m_graphContainerListener;

    /** The m_src tree selection listener. */
    private TreeSelectionListener m_srcTreeSelectionListener;

    /** The m_dest tree selection listener. */
    private TreeSelectionListener m_destTreeSelectionListener;

    /** The dest tree cell renderer. */
    private CustomCellRenderer destTreeCellRenderer;

    /** The src tree cell renderer. */
    private CustomCellRenderer srcTreeCellRenderer;

    /** The link mouse listener. */
    private LxMouseListener linkMouseListener;

    /** The window. */
    private Window window;

    /** The highligh line tickness. */
    private final float HIGH_LIGHT_LINE_TICKNESS = 1.5F;

    /** The normal line tickness. */
    private final float NORMAL_LINE_TICKNESS = 0.8F;

    /** The err count. */
    private int errCount = 0;

    /** The auto rhs layout. */
    private boolean autoRHSLayout = false;

    /** The target write option. */
    private int[] targetWriteOption = null;

    /** The is pre repeat attr support. */
    public boolean isPreRepeatAttrSupport = false;

    /** The container. */
    private AbstractActivityPanel container = null;

    /** The track changes. */
    private boolean trackChanges = false;

    /** The custom. */
    private boolean custom = false;

    /** The correlation sets. */
    private List correlationSets = null;

    /** The set name. */
    private String setName = null;

    /** The set name combo. */
    private JComboBox setNameCombo = null;

    /** The drag source. */
    private transient TreeDragSource dragSource = null;

    /** The d target. */
    private transient TreeDropTarget dTarget = null;

    /** The m_editor. */
    private transient DfEditorWorkflowProcess m_editor;

    /** The Constant DF_WF_FUNCTION_ID_PREFIX. */
    private static final String DF_WF_FUNCTION_ID_PREFIX = "FuncID-";

    /** The err msg list. */
    private List<String> errMsgList = new ArrayList<String>();

    /** The mapper changed. */
    private boolean mapperChanged = false;

    /**
     * Instantiates a new data mapper panel.
     * 
     * @param editor
     *            the editor
     * @param srcTree
     *            the src tree
     * @param desttree
     *            the desttree
     * @param MappingRule
     *            the mapping rule
     * @param readOnly
     *            the read only
     * @param errorLabel
     *            the error label
     * @param targetWriteOption
     *            the target write option
     * @param isPreRepeatAttrSupport
     *            the is pre repeat attr support
     * @param container
     *            the container
     * @param canEditProcessData
     *            the can edit process data
     */
    public DataMapperPanel(DfEditorWorkflowProcess editor, JTree srcTree, JTree desttree, MappingRule[] MappingRule, boolean readOnly, JLabel errorLabel,
            int[] targetWriteOption, boolean isPreRepeatAttrSupport, AbstractActivityPanel container, boolean canEditProcessData)
    {
        // The panel works directly on the caller's JTree instances and their models, so folding of
        // [ALL] nodes, marker layout and repeating-node insertion all change the caller's trees in
        // place.
        srcTRee = srcTree;
        destTree = desttree;

        // Swing shows a JTree's tooltips only after the tree is registered with the shared
        // ToolTipManager, so both trees are registered before any renderer is installed.
        ToolTipManager toolTipMgr = ToolTipManager.sharedInstance();
        toolTipMgr.registerComponent(srcTRee);
        toolTipMgr.registerComponent(destTree);

        setupHasMoreLabel();
        // With an editor present, this panel receives its property changes, and propertyChange
        // reacts to PROCESS_DATA_CHANGED by patching the process-data trees. A null editor skips
        // the registration, so those trees are then never patched.
        m_editor = editor;
        if (m_editor != null)
        {
            m_editor.addPropertyChangeListener(this);
        }
        destTree.setShowsRootHandles(true);
        this.readOnly = readOnly;
        this.canEditProcessData = canEditProcessData;
        m_errorLabel = errorLabel;
        // The panel has not been added to any container yet at this point, so this lookup has no
        // parent chain to follow. The value is used only as the owner passed to the error dialog
        // in layoutMappingRules.
        window = SwingUtilities.getWindowAncestor(this);
        // Offset used when hit-testing a freshly added source marker: the selection listener
        // probes the graph at x marker_size and y row centre plus marker_size, so with 3 a row
        // centred at 72 is probed at (3, 75).
        marker_size = 3;
        // A null or empty array leaves m_mappingRules null, and layoutMappingRules then takes its
        // no-rules path.
        if (MappingRule != null && MappingRule.length > 0)
        {
            m_mappingRules = MappingRule;
        }
        this.container = container;
        this.targetWriteOption = targetWriteOption;
        this.isPreRepeatAttrSupport = isPreRepeatAttrSupport;
        // Without pre-repeat attribute support, repeating [ALL] nodes in the destination tree are
        // folded into index 0 before anything is laid out, so saved destination paths are resolved
        // against the folded tree.
        if (!isPreRepeatAttrSupport)
        {
            removeAllIndexWithIndexZero(destTree);
        }
        // The drag source copies from the source tree; the drop target on the destination tree is
        // given this panel, which offers createCopyRule for building a rule from two dropped
        // paths.
        dragSource = new TreeDragSource(srcTRee, DnDConstants.ACTION_COPY, true);
        dTarget = new TreeDropTarget(destTree, this);
        // Must run before initialize: links added while saved rules are laid out are given
        // linkMouseListener in handleComponentAdd, so the listener has to exist by then.
        setupLinkMouseListener();

        // Builds the whole UI and lays out the saved rules; it reads every field set above, so it
        // stays the last step.
        initialize();
    }

    /**
     * Custom constructor.
     * 
     * @param editor
     *            the editor
     * @param srctree
     *            the srctree
     * @param desttree
     *            the desttree
     * @param MappingRule
     *            the mapping rule
     * @param readOnly
     *            the read only
     * @param errorLabel
     *            the error label
     * @param targetWriteOption
     *            the target write option
     * @param isPreRepeatAttrSupport
     *            the is pre repeat attr support
     * @param container
     *            the container
     * @param isCustomWF
     *            the is custom wf
     * @param correlationSets
     *            the correlation sets
     */
    public DataMapperPanel(DfEditorWorkflowProcess editor, JTree srctree, JTree desttree, MappingRule[] MappingRule, boolean readOnly,
            JLabel errorLabel, int[] targetWriteOption, boolean isPreRepeatAttrSupport, AbstractActivityPanel container, boolean isCustomWF,
            List correlationSets)
    {
        // Correlation-set variant: it registers no tooltips and no drag and drop, and leaves
        // canEditProcessData false, but otherwise prepares the same state as the first constructor
        // before calling initialize.
        srcTRee = srctree;
        destTree = desttree;
        destTree.setShowsRootHandles(true);
        this.readOnly = readOnly;
        m_errorLabel = errorLabel;
        setupHasMoreLabel();
        window = SwingUtilities.getWindowAncestor(this);
        marker_size = 3;
        if (MappingRule != null && MappingRule.length > 0)
        {
            m_mappingRules = MappingRule;
        }
        this.container = container;
        this.targetWriteOption = targetWriteOption;
        this.isPreRepeatAttrSupport = isPreRepeatAttrSupport;
        if (!isPreRepeatAttrSupport)
        {
            removeAllIndexWithIndexZero(destTree);
        }
        setupLinkMouseListener();

        // custom and correlationSets must be set before initialize, which then builds the
        // correlation set combo instead of the destination label, and layoutMappingRules reads the
        // set name from the first rule's destination.
        custom = isCustomWF;
        this.correlationSets = correlationSets;
        m_editor = editor;
        // Unlike the first constructor there is no null check, so a non-null editor is required
        // here.
        m_editor.addPropertyChangeListener(this);
        initialize();
    }

    /**
     * Setup has more label.
     */
    private void setupHasMoreLabel()
    {
        // Builds the blue, hand-cursor label kept in m_hasMore. Of its mouse callbacks only
        // release does anything: it writes one line to standard error.
        m_hasMore = new JLabel(" more...");
        m_hasMore.setForeground(Color.blue);
        m_hasMore.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        m_hasMore.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
                System.err.println("Has more lable is clicked.");
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

        });
    }

    /**
     * Sets the mirrored.
     * 
     * @param source
     *            the source
     * @param target
     *            the target
     */
    public void setMirrored(String source, String target)
    {
    }

    /**
     * Removes the all index with index zero from node.
     * 
     * @param rootNode
     *            the root node
     */
    public static void removeAllIndexWithIndexZeroFromNode(DefaultMutableTreeNode rootNode)
    {
        // A null node, or one that does not allow children, is left alone; otherwise the
        // node-based folding runs. That variant changes nodes directly without model events, so
        // the caller must reload any model showing the node.
        if (rootNode == null || !rootNode.getAllowsChildren())
        {
            return;
        }
        replaceAllIndexWithIndexZero(rootNode);
    }

    /**
     * Removes the all index with index zero.
     * 
     * @param tree
     *            the tree
     */
    public static void removeAllIndexWithIndexZero(JTree tree)
    {
        // A null tree is ignored. The folding walks the tree model, and the model must be a
        // DefaultTreeModel because it is reloaded afterwards.
        if (tree == null)
        {
            return;
        }
        TreeModel model = tree.getModel();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
        // Nodes are changed through DefaultMutableTreeNode calls rather than through the model, so
        // no tree events fire during folding; the reload below is what makes the JTree show the
        // new structure.
        replaceAllIndexWithIndexZero(model, rootNode);
        ((DefaultTreeModel) model).reload();
    }

    /**
     * Replace all index with index zero.
     * 
     * @param model
     *            the model
     * @param currentNode
     *            the current node
     */
    private static void replaceAllIndexWithIndexZero(TreeModel model, DefaultMutableTreeNode currentNode)
    {
        // For each child whose repeating param is at index ALL: if a sibling with the same base
        // name already has index 0, the ALL node takes over that sibling's param and the sibling
        // is removed; otherwise the ALL param is renumbered to 0. Example: children item[ALL],
        // item[0], item[1] end as item[0], item[1], with the first node now holding the old
        // item[0] param. Every child is then folded recursively.
        int childCount = model.getChildCount(currentNode);
        for (int i = 0; i < childCount; i++)
        {
            // Every node below the root must carry a MappingParam; any other user object makes
            // this cast throw ClassCastException.
            DefaultMutableTreeNode childNode = ((DefaultMutableTreeNode) model.getChild(currentNode, i));
            MappingParam param = (MappingParam) childNode.getUserObject();
            if (param.isRepeating() && param.getRepeatingIndex() == MappingParam.ALL)
            {
                DefaultMutableTreeNode indexZeroNode = checkIfNodeWithIndexZeroExists(currentNode, param);
                if (indexZeroNode != null)
                {
                    // The node keeps its position in the tree and only swaps its user object, so
                    // the folded occurrence takes the ALL node's place among the siblings.
                    childNode.setUserObject(indexZeroNode.getUserObject());
                    currentNode.remove(indexZeroNode);
                    // The sibling list has shrunk by one, so the loop bound is lowered to keep
                    // getChild within range.
                    childCount--;
                }
                else
                {
                    param.setRepeatingIndex(0);
                }
            }
            // Recursion runs for every child, folded or not, so nested repeating groups are folded
            // as well.
            replaceAllIndexWithIndexZero(model, childNode);
        }
    }

    /**
     * Replace all index with index zero.
     * 
     * @param currentNode
     *            the current node
     */
    private static void replaceAllIndexWithIndexZero(DefaultMutableTreeNode currentNode)
    {
        // Same folding as the model-based variant, driven only through DefaultMutableTreeNode
        // calls; a null node ends the recursion.
        if (currentNode == null)
        {
            return;
        }
        int childCount = currentNode.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            DefaultMutableTreeNode childNode = ((DefaultMutableTreeNode) currentNode.getChildAt(i));
            MappingParam param = (MappingParam) childNode.getUserObject();
            if (param.isRepeating() && param.getRepeatingIndex() == MappingParam.ALL)
            {
                DefaultMutableTreeNode indexZeroNode = checkIfNodeWithIndexZeroExists(currentNode, param);
                if (indexZeroNode != null)
                {
                    childNode.setUserObject(indexZeroNode.getUserObject());
                    currentNode.remove(indexZeroNode);
                    childCount--;
                }
                else
                {
                    param.setRepeatingIndex(0);
                }
            }
            replaceAllIndexWithIndexZero(childNode);
        }

    }

    /**
     * Check if node with index zero exists.
     * 
     * @param parentNode
     *            the parent node
     * @param param
     *            the param
     * @return the default mutable tree node
     */
    private static DefaultMutableTreeNode checkIfNodeWithIndexZeroExists(DefaultMutableTreeNode parentNode, MappingParam param)
    {
        // Scans the siblings under parentNode for a param with the same base name and repeating
        // index 0, returning the first such node or null.
        int childCount = parentNode.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            DefaultMutableTreeNode childNode = ((DefaultMutableTreeNode) parentNode.getChildAt(i));
            MappingParam aParam = (MappingParam) childNode.getUserObject();
            if (!aParam.getBaseName().equals(param.getBaseName()))
            {
                continue;
            }
            // The base-name check above has already filtered out unrelated siblings, so only index
            // 0 of the same repeating element matches here.
            if (aParam.getRepeatingIndex() == 0)
            {
                return childNode;
            }
        }
        return null;
    }

    /**
     * Sets the auto layout.
     * 
     * @param isAutoLayout
     *            the new auto layout
     */
    public void setAutoLayout(boolean isAutoLayout)
    {
        // When true, linking a functoid's output to a destination marker recentres the functoid
        // just left of that marker. initialize keeps it false while saved rules are laid out, so
        // their stored locations survive, and switches it on afterwards.
        autoRHSLayout = isAutoLayout;
    }

    /**
     * Setup link mouse listener.
     */
    private void setupLinkMouseListener()
    {
        // Listener installed on every link that passes through handleComponentAdd, so pressing a
        // link on the canvas makes the rule of the functoid at either end the current rule.
        linkMouseListener = new LxMouseListener()
        {

            public void mouseDoubleClicked(LxMouseEvent e)
            {
            }

            public void mousePopup(LxMouseEvent e)
            {
            }

            // Clears any old error text first. If both ends were functoids the destination end
            // would win, because it is checked second.
            public void mousePressed(LxMouseEvent e)
            {
                m_errorLabel.setText("");
                if (e.getLxComponent() instanceof LxAbstractLink)
                {
                    LxAbstractLink link = ((LxAbstractLink) e.getLxComponent());
                    LxComponent src = link.getHandle1().getComponent();
                    LxComponent dest = link.getHandle2().getComponent();
                    // Marker-to-functoid links have one functoid end, so exactly one of these two
                    // branches sets the current rule for them.
                    if (src instanceof FunctoidUI)
                    {
                        setCurrentRule(((FunctoidUI) src).getMappingRuleUI());
                    }
                    if (dest instanceof FunctoidUI)
                    {
                        setCurrentRule(((FunctoidUI) dest).getMappingRuleUI());
                    }
                }

            };

            public void mouseReleased(LxMouseEvent e)
            {
            }

        };
    }

    /**
     * Layout mapping rules.
     */
    private void layoutMappingRules()
    {
        // Nothing to lay out: the selection listeners are dropped straight away, so from now on
        // only the mouse listeners create markers.
        if (m_mappingRules == null || m_mappingRules.length == 0)
        {
            srcTRee.removeTreeSelectionListener(m_srcTreeSelectionListener);
            destTree.removeTreeSelectionListener(m_destTreeSelectionListener);
            return;
        }

        // For a correlation-set mapping the first rule's destination names the set. Selecting it
        // in the combo fires the combo's item listener, which clears functoids and rebuilds the
        // destination tree from that set before the rules are laid out against it.
        if (custom)
        {
            MappingRule rule = m_mappingRules[0];
            try
            {
                setName = getCorrelationNameFromMappingRule(rule);
                // A name that matches no combo entry leaves the current selection and destination
                // tree as they are.
                setCorrelationSetCombo(setName);
            }
            catch (Exception e)
            {
                // A destination whose first segment is not "Correlation Sets" ends up here; the
                // message is shown and no rule is laid out, with the expansion and selection
                // listeners left attached.
                DfWorkflowMessageDialog.showMessage(window, DfWorkflowEditor.getResourceBundle(), e.getLocalizedMessage(),
                        "DF_WF_ERROR_DETAILS_TITLE", 0, null, null, null);
                return;
            }
        }
        // Count and messages are reset, so getErrorCount and getErrorMessages report only the most
        // recent layout.
        errCount = 0;
        errMsgList.clear();
        // Laying out expands parent paths so rows become visible; with the expansion listeners
        // attached, each expansion would rebuild marker visibility against half-built rules, so
        // they are detached for the duration of the loop.
        srcTRee.removeTreeExpansionListener(m_srcTreeExpListener);
        destTree.removeTreeExpansionListener(m_destTreeExpListener);
        for (int i = 0; i < m_mappingRules.length; i++)
        {
            // Each rule reports how many of its paths or functions could not be resolved; the
            // total feeds getErrorCount.
            errCount += layoutSingleMappingRule(m_mappingRules[i]);
        }
        srcTRee.addTreeExpansionListener(m_srcTreeExpListener);
        destTree.addTreeExpansionListener(m_destTreeExpListener);
        // The selection listeners exist so that the programmatic selections made while laying out
        // saved rules turn into markers and links. They are detached once layout ends, on this
        // path and on the no-rules path above; createCopyRule attaches them again while it lays
        // out a dropped rule. User clicks create markers through MapperTreeMouseListener.
        srcTRee.removeTreeSelectionListener(m_srcTreeSelectionListener);
        destTree.removeTreeSelectionListener(m_destTreeSelectionListener);

        // Repainting is queued on the event thread, so it runs after every marker and link added
        // above is in the graph.
        repaintAll();
    }

    /**
     * Gets the correlation name from mapping rule.
     * 
     * @param rule
     *            the rule
     * @return the correlation name from mapping rule
     * @throws Exception
     *             the exception
     */
    private String getCorrelationNameFromMappingRule(MappingRule rule) throws Exception
    {
        // Returns the second segment of the destination path as the set name. Example:
        // "/Correlation Sets/Order/id" splits into "Correlation Sets", "Order", "id" and yields
        // "Order". A null, blank or single-segment path gives null.
        if (rule == null)
        {
            return null;
        }
        String destPath = rule.getTo();
        if (destPath == null || destPath.trim().length() == 0)
        {
            return null;
        }
        // StringTokenizer skips empty tokens, so the leading slash produces no empty first
        // segment.
        StringTokenizer tokDestPath = new StringTokenizer(destPath, "/");
        if (tokDestPath.countTokens() < 2)
        {
            return null;
        }
        int tokenCount = 0;
        while (tokDestPath.hasMoreTokens())
        {
            String token = tokDestPath.nextToken();
            // Only the first segment is checked; anything other than the exact text "Correlation
            // Sets" aborts with an exception naming it.
            if (tokenCount == 0 && !token.equals("Correlation Sets"))
            {
                throw new Exception("Invalid root for correlation rule: " + token);
            }
            else if (tokenCount == 1)
            {
                return token;
            }
            tokenCount++;
        }
        return null;
    }

    /**
     * Gets the error count.
     * 
     * @return the error count
     */
    public int getErrorCount()
    {
        return errCount;
    }

    /**
     * Layout single mapping rule.
     * 
     * @param rule
     *            the rule
     * @return the int
     */
    private int layoutSingleMappingRule(MappingRule rule)
    {
        // Lays out one saved rule: adds its functoid, which becomes the current rule, then selects
        // its source paths and its destination path so the selection listeners attach markers and
        // links to that current rule. Returns the number of unresolved items; a null rule counts
        // as 0.
        int errorCount = 0;
        if (rule == null)
        {
            return errorCount;
        }
        // The location may be null, in which case setFunctoidLocation falls back to (50, 50).
        Function func = rule.getFunction();
        Point2D location = rule.getLocation();
        String[] sources = rule.getFrom();
        String dest = rule.getTo();
        // addFunctoid returns null for a null function or when the graph has not been created, and
        // in that case no rule UI is added.
        FunctoidUI functoid = addFunctoid(func, location);
        if (functoid == null)
        {
            // String.valueOf turns a null function into the text "null" for the log and message.
            String funcName = func != null ? func.getDisplayName() : String.valueOf(func);
            PBLogger.error(DataMapperPanel.class, "layoutSingleMappingRule: Function: {0} not found (destination node: {1}) ", new String[] {
                    funcName, rule.getTo() }, null);
            errMsgList.add(EditorUtil.substStringParams("Function: {0} not found (destination node: {1})", funcName, rule.getTo(), null));
            return 1;
        }
        PBLogger.debug(DataMapperPanel.class, "layoutSingleMappingRule: Function: {0} to: {1}", new String[] { func.getDisplayName(), rule.getTo() }, null);
        // The repeating context comes from the saved rule before any markers are attached.
        functoid.getMappingRuleUI().setFunctionRepeatingContextFromMappingRule(rule);
        // Order matters: source markers are added first, while this rule is current, so each is
        // linked into the functoid's input handle; the destination selection then links the
        // functoid's output handle. Both counts are always computed, so every failing path is
        // logged.
        errorCount = addFromMappingMarkers(sources, functoid) + addDestMappingMarker(dest);
        if (errorCount > 0)
        {

            PBLogger.error(DataMapperPanel.class, "layoutSingleMappingRule: FAILED: Function: {0} for destination node: {1}", new String[] {
                    func.getDisplayName(), rule.getTo() }, null);
            // Removing the functoid fires componentRemoved, whose removeFunctionHandler drops this
            // rule UI from m_mappingRulesUI and removes its markers unless another rule still uses
            // them.
            m_graph.remove(functoid);
        }
        else
        {
            // Only a fully resolved rule receives the saved MappingRule and becomes the current
            // rule.
            functoid.getMappingRuleUI().setRule(rule);
            setCurrentRule(functoid.getMappingRuleUI());
            PBLogger.debug(DataMapperPanel.class, "layoutSingleMappingRule: SUCCESS: Mapping rule for destination node: {1}", new String[] {
                    func.getDisplayName(), rule.getTo() }, null);

        }

        return errorCount;
    }

    /**
     * Adds the from mapping markers.
     * 
     * @param sources
     *            the sources
     * @param functionUI
     *            the function ui
     * @return the int
     */
    private int addFromMappingMarkers(String[] sources, FunctoidUI functionUI)
    {
        // For each source string: a constant becomes a constant input param of the rule; a path is
        // resolved in the source tree and, if not yet selected, selected so the selection listener
        // adds a marker and links it; if already selected, the existing marker is linked directly.
        // Returns the number of paths that could not be resolved.
        int errorCount = 0;
        if (functionUI == null || sources == null || sources.length == 0)
        {
            return errorCount;
        }
        for (int i = 0; i < sources.length; i++)
        {
            // Strings starting with "/" are tree paths; everything else, including an empty
            // string, is a constant.
            if (!isConstant(sources[i]))
            {
                // Matching strips spaces on both sides and maps [ALL] and [LAST] to their display
                // forms, so saved strings match tree paths regardless of those differences.
                TreePath srcPath = searchPath(srcTRee.getModel(), sources[i]);
                if (srcPath == null)
                {
                    PBLogger.error(DataMapperPanel.class, "addFromMappingMarkers:Function: ''{0}''  Failed to find in the source tree: {1}",
                            new String[] { functionUI.getPartner().getDisplayName(), sources[i] }, null);
                    errorCount++;
                    errMsgList.add(EditorUtil.substStringParams("Function: ''{0}'' Failed to find in the source tree: {1}", functionUI.getPartner()
                            .getDisplayName(), sources[i], null));
                    continue;
                }
                // The selection listener needs row bounds for the path, which a JTree gives only
                // for visible rows; expanding the parent makes the row visible so the marker can
                // be placed.
                if (!srcTRee.isVisible(srcPath))
                {

                    srcTRee.expandPath(srcPath.getParentPath());
                }
                // A source shared with an earlier rule was already selected when that rule was
                // laid out, so it already has a marker; TreePath.equals compares path elements, so
                // an equal path from another lookup still matches.
                if (!selectedSrcPaths.contains(srcPath))
                {
                    // selecting the path triggers the tree selection listener, which adds the marker
                    srcTRee.getSelectionModel().setSelectionPath(srcPath);
                    srcTRee.revalidate();
                }
                else
                {
                    // Looks for the existing source-side marker (x 0) whose path string and param
                    // both match.
                    MappingMarkerUI ui = getMappingMarkerForPath(srcTRee.getComponentOrientation(), srcPath);
                    if (ui == null)
                    {
                        PBLogger.error(DataMapperPanel.class, "Function: ''{0}'', Failed to find in the source tree(2): {1}", new String[] {
                                functionUI.getPartner().getDisplayName(), sources[i] }, null);
                        errMsgList.add(EditorUtil.substStringParams("Function: ''{0}'', Failed to find in the source tree(2): {1}", functionUI.getPartner()
                                .getDisplayName(), sources[i], null));
                        // The source is counted as an error and the remaining sources are still
                        // processed.
                        errorCount++;
                        continue;

                    }
                    // Same handle pair the selection listener uses for source links: the marker's
                    // handle 0 to the functoid's handle 2. Adding the link fires
                    // handleComponentAdd, which inserts the marker into the current rule.
                    LxLink link = new LxLink(ui.getHandle(0), functionUI.getHandle(2));
                    m_graph.add(link);

                }
            }
            else
            /* Constant input */
            {
                // The constant text serves as both names of the new param; no marker or link is
                // created for it.
                functionUI.getMappingRuleUI().insertMappingParam(new MappingParam(sources[i], sources[i], 2, false, false));
            }
        }
        return errorCount;
    }

    /**
     * Removes the marker for node.
     * 
     * @param node
     *            the node
     * @param componentAlignment
     *            the component alignment
     */
    public void removeMarkerForNode(DefaultMutableTreeNode node, ComponentOrientation componentAlignment)
    {
        // Removes the canvas markers for a node, or for every leaf under it. A leaf matches a
        // marker when their path strings are equal; source markers sit at x 0 and destination
        // markers elsewhere, so the orientation picks the side. A matching path also drops the
        // node from that side's selection lists even when the marker's param differs.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        if (node == null || node.getUserObject() == null)
        {
            return;
        }
        // Inner nodes have no markers of their own here; the call recurses into each child and
        // stops.
        if (!node.isLeaf())
        {
            int cnt = node.getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                removeMarkerForNode(child, componentAlignment);
            }
            return;
        }
        Object userObj = node.getUserObject();
        if (!(userObj instanceof MappingParam))
        {
            return;
        }
        MappingParam param = (MappingParam) userObj;
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof MappingMarkerUI))
            {
                continue;
            }
            MappingMarkerUI marker = (MappingMarkerUI) comp;
            // Comparison is by the bracketed path string with PROCESSROOT left out, so a marker
            // created for an equal path in another node instance still matches.
            if (!nodePathString(marker.getNode(), true).equals(nodePathString(node, true)))
            {
                continue;
            }
            // Source side: only markers at x 0 are considered.
            if (componentAlignment.isLeftToRight() && marker.getX() == 0)
            {

                if (marker.getMappingParam().equals(param))
                {
                    m_graph.remove(marker);
                }
                // Selection lists are cleared for every marker on the matching path, so the node
                // can be selected again to create a new marker.
                selectedSrcPaths.remove(new TreePath(node.getPath()));
                selectedSrcNodes.remove(node);
            }
            else if (!componentAlignment.isLeftToRight() && marker.getX() != 0)
            {
                if (marker.getMappingParam().equals(param))
                {
                    m_graph.remove(marker);
                }
                selectedDestPaths.remove(new TreePath(node.getPath()));
                selectedDestNodes.remove(node);
            }
        }
    }

    /**
     * Gets all mapping params for orientation.
     * 
     * @param componentAlignment
     *            the component alignment
     * @return the all mapping params for orientation
     */
    private List getAllMappingParamsForOrientation(ComponentOrientation componentAlignment)
    {
        // Collects the markers, not their params, on one side: x 0 for left-to-right, any other x
        // for right-to-left. An empty graph gives null rather than an empty list.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof MappingMarkerUI))
            {
                continue;
            }
            MappingMarkerUI marker = (MappingMarkerUI) comp;
            if (componentAlignment.isLeftToRight() && marker.getX() == 0)
            {
                list.add(marker);
            }
            else if (!componentAlignment.isLeftToRight() && marker.getX() != 0)
            {
                list.add(marker);
            }
        }
        return list;
    }

    /**
     * Gets the mapping marker for path.
     * 
     * @param componentAlignment
     *            the component alignment
     * @param srcPath
     *            the src path
     * @return the mapping marker for path
     */
    private MappingMarkerUI getMappingMarkerForPath(ComponentOrientation componentAlignment, TreePath srcPath)
    {
        // Finds the marker on the given side whose stored path has the same string form as srcPath
        // and whose param equals the param of srcPath's last node; returns null if the path is
        // empty or no marker matches.
        if (srcPath == null || srcPath.getPathCount() == 0)
        {
            return null;
        }
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return null;
        }
        // The last path component must be a DefaultMutableTreeNode holding a MappingParam.
        MappingParam param = (MappingParam) ((DefaultMutableTreeNode) srcPath.getLastPathComponent()).getUserObject();

        for (int i = 0; i < comps.length; i++)
        {
            if (!(comps[i] instanceof MappingMarkerUI))
            {
                continue;
            }

            MappingMarkerUI marker = (MappingMarkerUI) comps[i];
            // Side filter traced case by case: left-to-right with x 0 is kept; left-to-right with
            // x 5 is skipped; right-to-left with x 0 is skipped; right-to-left with x 5 is kept.
            if (marker.getX() != 0 || !componentAlignment.isLeftToRight())
            {
                if (marker.getX() != 0 && !componentAlignment.isLeftToRight())
                {
                    // dest residing marker
                }
                else
                {
                    continue;
                }
            }
            TreePath someOtherPath = marker.getM_path();
            if (someOtherPath == null)
            {
                continue;
            }
            // TreePath.toString lists each node's string, so paths built from different node
            // instances with equal names compare equal here.
            if (!someOtherPath.toString().equals(srcPath.toString()))
            {
                continue;
            }
            // Two markers can share a path string when repeating occurrences print alike, so the
            // param must match as well.
            if (!marker.getMappingParam().equals(param))
            {
                continue;
            }

            return marker;
        }
        return null;
    }

    /**
     * Checks if is constant.
     * 
     * @param mappingStr
     *            the mapping str
     * @return true, if is constant
     */
    private boolean isConstant(String mappingStr)
    {
        // Null or empty strings count as constants; only a leading slash marks a tree path.
        // Example: "/Process Data/x" is a path, "abc" and "x/y" are constants.
        if (mappingStr == null || mappingStr.length() == 0)
        {
            return true;
        }
        if (mappingStr.startsWith("/"))
        {
            return false;
        }
        return true;
    }

    /**
     * Gets the error messages.
     * 
     * @return the error messages
     */
    public List<String> getErrorMessages()
    {
        return errMsgList;
    }

    /**
     * Adds the dest mapping marker.
     * 
     * @param dest
     *            the dest
     * @return the int
     */
    private int addDestMappingMarker(String dest)
    {
        // Resolves the destination and selects it, so the destination selection listener adds the
        // marker and, if the current rule can take an output, links it to the functoid's handle 6.
        // Returns 1 when the path cannot be found, else 0.
        int err = 0;
        if (dest == null || dest.length() == 0)
        {
            return err;
        }
        TreePath path = null;
        MappingMarkerUI marker = null;
        // Correlation paths use slashes where tree names may contain dots, so they go through
        // searchInCorrelationSetTree, which turns dots into slashes before comparing.
        if (dest.startsWith("/Correlation Sets"))
        {
            path = searchInCorrelationSetTree(destTree.getModel(), dest);
        }
        else
        {
            path = searchPath(destTree.getModel(), dest);
        }
        if (path == null)
        {
            PBLogger.error(DataMapperPanel.class, "addDestMappingMarker: Failed to find in the destination tree: {0}", new String[] { dest }, null);
            errMsgList.add(EditorUtil.substStringParams("Failed to find in the destination tree: {0}", dest, null, null));
            err++;
            return err;
        }
        // Expanding the parent makes the row visible so the selection listener can read its
        // bounds.
        if (!destTree.isVisible(path))
        {
            destTree.expandPath(path.getParentPath());
        }
        // The selection is made through the tree, so it is the attached destination selection
        // listener that creates the marker.
        destTree.setSelectionPath(path);
        return err;
    }

    /**
     * Fire mouse event on component.
     * 
     * @param tree
     *            the tree
     * @param treePath
     *            the tree path
     */
    private void fireMouseEventOnComponent(JTree tree, TreePath treePath)
    {
        // Builds a point from the row bounds: x is (x + width) / 2 and y is (y + height) / 2.
        // Example: bounds x 20, width 100, y 40, height 16 give (60, 28). A synthetic button-1
        // mouse event with click count 1 is then dispatched to the tree at that point.
        Rectangle bounds = tree.getRowBounds(tree.getRowForPath(treePath));
        double d1 = bounds.getX() + bounds.getWidth();
        double d2 = bounds.getY() + bounds.getHeight();
        d1 /= 2;
        d2 /= 2;
        MouseEvent me = new MouseEvent(tree, 1, System.currentTimeMillis(), MouseEvent.BUTTON1, (int) d1, (int) d2, 1, false);
        tree.dispatchEvent(me);
    }

    /**
     * Search path.
     * 
     * @param treeModel
     *            the tree model
     * @param path
     *            the path
     * @return the tree path
     */
    public static TreePath searchPath(TreeModel treeModel, TreePath path)
    {
        // Re-finds a path in this model by matching each element's toString, so a path taken from
        // another tree, such as a dragged one, resolves to this model's nodes. Example: [Root, A,
        // B]: Root matches the root, child A is entered, then B, and Root/A/B is returned.
        if (treeModel == null || path == null)
        {
            return null;
        }
        Object root = treeModel.getRoot();
        Object[] paths = path.getPath();

        TreePath aPath = new TreePath(root);
        Object aNode;
        // Elements before the one that matches the current root are skipped; after a match the
        // walk moves into the child named by the next element.
        for (int i = 0; i < paths.length; i++)
        {
            aNode = paths[i];
            if (!root.toString().equals(aNode.toString()))
            {
                continue;
            }
            if (i == paths.length - 1)
            {
                return aPath;
            }
            // The path still has elements but the current node is a leaf, so it cannot be followed
            // further.
            if (treeModel.isLeaf(root))
            {
                return null;
            }
            // search child
            int count = treeModel.getChildCount(root);
            boolean childFound = false;
            // The first child with an equal string wins; later siblings with the same text are
            // never reached.
            for (int j = 0; j < count; j++)
            {
                aNode = treeModel.getChild(root, j);
                if (aNode.toString().equals(paths[i + 1].toString()))
                {
                    root = aNode;
                    childFound = true;
                    aPath = aPath.pathByAddingChild(aNode);
                    break;
                }
            }
            // A missing child ends the search with null instead of skipping the element.
            if (!childFound)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Search path.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @return the tree path
     */
    public static TreePath searchPath(TreeModel treeModel, String pathStr)
    {
        // Compares every node's path string in preorder against pathStr and returns the first
        // equal one. Both sides lose all spaces, and [ALL] and [LAST] in pathStr are turned into
        // their display forms first. Example: "/Process Data/Variables/my var" is compared as
        // "/ProcessData/Variables/myvar".
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return null;
        }
        // The root must be a DefaultMutableTreeNode; preorder means the earliest node wins when
        // two paths print alike.
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        String currentPathStr;
        TreePath currentPath;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            Object[] objs = currentNode.getPath();
            currentPath = new TreePath(objs);
            // Node strings are built from MappingParam full names with PROCESSROOT left out.
            currentPathStr = treePathToString(currentPath, true).replaceAll(" ", "");
            // The conversion runs on every iteration; the resulting pathStr is what is compared.
            pathStr = replaceServerIndexStringsToLocalizedifAny(pathStr.replaceAll(" ", ""));
            if (currentPathStr.equals(pathStr))
            {
                return currentPath;
            }
        }
        return null;
    }

    /**
     * Search path for conditional root.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @param hasMoreIndex
     *            the has more index
     * @return the tree path
     */
    public static TreePath searchPathForConditionalRoot(TreeModel treeModel, String pathStr, boolean hasMoreIndex)
    {
        // Same preorder scan, but pathStr is first rewritten by MappingParam.getConditionRootNode
        // with either "[ALL]" or "[0]", and the comparison is exact, with no space stripping or
        // index conversion.
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return null;
        }
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        String currentPathStr;
        TreePath currentPath;
        // hasMoreIndex picks "[ALL]"; otherwise "[0]" is used.
        String index = hasMoreIndex ? "[ALL]" : "[0]";
        pathStr = MappingParam.getConditionRootNode(pathStr, index);
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            Object[] objs = currentNode.getPath();
            currentPath = new TreePath(objs);
            currentPathStr = treePathToString(currentPath, true);
            // The first node in preorder with an equal string is returned.
            if (currentPathStr.equals(pathStr))
            {
                return currentPath;
            }
        }
        return null;
    }

    /**
     * Replace loclalized indexif any.
     * 
     * @param pathStr
     *            the path str
     * @return the string
     */
    public static String replaceLoclalizedIndexifAny(String pathStr)
    {
        // Turns the display forms of the ALL and LAST indexes back into "[ALL]" and "[LAST]", the
        // inverse of replaceServerIndexStringsToLocalizedifAny. Null or blank input is returned
        // unchanged.
        if (pathStr == null || pathStr.trim().length() == 0)
        {
            return pathStr;
        }
        if (pathStr.indexOf(MappingParam.DISPLAY_ALL_ENCLOSED) > -1)
        {
            // The brackets are escaped in the pattern, while DISPLAY_ALL itself is inserted as
            // regular-expression text.
            pathStr = pathStr.replaceAll("\\[" + MappingParam.DISPLAY_ALL + "\\" + "]", "[ALL]");
        }
        if (pathStr.indexOf(MappingParam.DISPLAY_LAST_ENCLOSED) > -1)
        {
            pathStr = pathStr.replaceAll("\\[" + MappingParam.DISPLAY_LAST + "\\" + "]", "[LAST]");
        }
        return pathStr;
    }

    /**
     * Replace server index strings to localizedif any.
     * 
     * @param pathStr
     *            the path str
     * @return the string
     */
    public static String replaceServerIndexStringsToLocalizedifAny(String pathStr)
    {
        // Turns "[ALL]" and "[LAST]" into MappingParam's display forms so saved paths can be
        // compared with tree node strings. Null or blank input is returned unchanged.
        if (pathStr == null || pathStr.trim().length() == 0)
        {
            return pathStr;
        }
        if (pathStr.indexOf("[ALL]") > -1)
        {
            // The display form is used as a replaceAll replacement string, where "$" and "\" have
            // special meaning.
            pathStr = pathStr.replaceAll("\\[ALL\\]", MappingParam.DISPLAY_ALL_ENCLOSED);
        }
        if (pathStr.indexOf("[LAST]") > -1)
        {
            pathStr = pathStr.replaceAll("\\[LAST\\]", MappingParam.DISPLAY_LAST_ENCLOSED);
        }
        return pathStr;
    }

    /**
     * Find node for conditional node.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @return true, if successful
     */
    public static boolean findNodeForConditionalNode(TreeModel treeModel, String pathStr)
    {
        // True when any node in preorder holds a param whose full name equals pathStr exactly.
        // Every node, root included, must hold a MappingParam or the cast throws.
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return false;
        }
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            // Full names are compared as they stand, with no space or index conversion.
            MappingParam param = (MappingParam) currentNode.getUserObject();
            String fullName = param.getFullName();
            if (fullName.equals(pathStr))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the node for name.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @return the node for name
     */
    public static DefaultMutableTreeNode getNodeForName(TreeModel treeModel, String pathStr)
    {
        // Same scan as findNodeForConditionalNode, returning the first matching node instead of a
        // flag, or null.
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return null;
        }
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            MappingParam param = (MappingParam) currentNode.getUserObject();
            String fullName = param.getFullName();
            if (fullName.equals(pathStr))
            {
                return currentNode;
            }
        }
        return null;
    }

    /**
     * Search in correlation set tree.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @return the tree path
     */
    public static TreePath searchInCorrelationSetTree(TreeModel treeModel, String pathStr)
    {
        // Preorder scan that compares each node's path string, with every dot turned into a slash,
        // against pathStr exactly. Example: a node string "/Correlation Sets/Order.id" becomes
        // "/Correlation Sets/Order/id" and matches that saved destination.
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return null;
        }
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        String currentPathStr;
        TreePath currentPath;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            Object[] objs = currentNode.getPath();
            currentPath = new TreePath(objs);
            currentPathStr = treePathToString(currentPath, true);
            // The dot-to-slash conversion applies to the tree side only; pathStr is not changed.
            currentPathStr = currentPathStr.replace('.', '/');
            if (currentPathStr.equals(pathStr))
            {
                return currentPath;
            }
        }
        return null;
    }

    /**
     * Gets the pre order index of path.
     * 
     * @param treeModel
     *            the tree model
     * @param pathStr
     *            the path str
     * @return the pre order index of path
     */
    public static int getPreOrderIndexOfPath(TreeModel treeModel, String pathStr)
    {
        // Returns the preorder position of the node whose path string equals pathStr, with the
        // root at 0. Example: root, A, A/x, B gives B the index 3. No match, or null or blank
        // input, gives -1. getMappingRules sorts rules by this value.
        int idx = -1;
        if (treeModel == null || pathStr == null || pathStr.trim().length() == 0)
        {
            return idx;
        }
        Enumeration enu = ((DefaultMutableTreeNode) treeModel.getRoot()).preorderEnumeration();
        while (enu.hasMoreElements())
        {
            // The counter starts at -1 and is raised before each node, so the root is numbered 0.
            idx++;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enu.nextElement();
            Object[] objs = node.getPath();
            TreePath path = new TreePath(objs);
            if (treePathToString(path, true).equals(pathStr))
            {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Adds the marker.
     * 
     * @param y
     *            the y
     * @param path
     *            the path
     * @param componentAlignment
     *            the component alignment
     * @return the mapping marker ui
     */
    public MappingMarkerUI addMarker(double y, TreePath path, ComponentOrientation componentAlignment)
    {
        // Creates a marker for the row centre y. Destination markers are moved to the right edge
        // of the view at width − 6 + 1; for a 200 px view that is x 195. Other code treats x 0 as
        // the source side and any other x as the destination side.
        MappingMarkerUI marker = new MappingMarkerUI(y, path);
        // Orientation tells the trees apart: the destination tree is set right-to-left in
        // initialize.
        if (!componentAlignment.isLeftToRight())
        {
            // right to left target tree
            marker.setLocation(view.getWidth() - 6 + 1, y);
            marker.setTree(destTree);
        }
        else
        {
            marker.setTree(srcTRee);
        }
        // Adding the marker fires componentAdded, which marks the mapping changed and, once
        // trackChanges is on, the container modified.
        m_graph.add(marker);
        return marker;
    }

    /**
     * Removes the marker.
     * 
     * @param node
     *            the node
     * @param srcTreeScrollPane
     *            the src tree scroll pane
     * @param selectedSrcPaths
     *            the selected src paths
     * @param tree
     *            the tree
     * @param selectedNodes
     *            the selected nodes
     */
    private void removeMarker(DefaultMutableTreeNode node, MapperScrollPane srcTreeScrollPane, ArrayList selectedSrcPaths, JTree tree, ArrayList selectedNodes)
    {
        // Removes every marker bound to exactly this node instance, redrawing the given pane and
        // updating the tree's renderer after each removal. The parameters shadow the fields of the
        // same names, so the pane and lists of whichever tree the caller passes are used.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        for (int i = 0; i < comps.length; i++)
        {
            if (!(comps[i] instanceof MappingMarkerUI))
            {
                continue;
            }
            // Identity comparison: a marker created for an equal node in another model instance is
            // not removed.
            if (((MappingMarkerUI) comps[i]).getNode() == node)
            {
                m_graph.remove(comps[i]);
                // The tree's renderer must be a CustomCellRenderer for the cast below.
                srcTreeScrollPane.draw(selectedSrcPaths, m_currentRule);
                ((CustomCellRenderer) tree.getCellRenderer()).updateSelected(selectedNodes, selectedSrcPaths);
            }
        }
    }

    /**
     * Removes the marker.
     * 
     * @param marker
     *            the marker
     */
    private void removeMarker(MappingMarkerUI marker)
    {
        // Removes the given marker if it is in the graph; comparison is by identity.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        for (int i = 0; i < comps.length; i++)
        {
            if (!(comps[i] instanceof MappingMarkerUI))
            {
                continue;
            }
            if (marker == (MappingMarkerUI) comps[i])
            {
                m_graph.remove(marker);
            }
        }
    }

    /**
     * Adds the combo marker.
     * 
     * @param y
     *            the y
     * @param path
     *            the path
     * @param componentAlignment
     *            the component alignment
     * @return the combo marker
     */
    public ComboMarker addComboMarker(double y, TreePath path, ComponentOrientation componentAlignment)
    {
        // A combo marker stands on a visible ancestor row for one or more hidden markers.
        // Destination combos go to the right edge like destination markers; source combos to x 0.
        ComboMarker marker = new ComboMarker(y, path);
        if (componentAlignment == ComponentOrientation.RIGHT_TO_LEFT)
        {
            // right to left target tree

            marker.setLocation(view.getWidth() - 6 + 1, y);
            marker.setTree(destTree);
            // The combo marker is added as a listener on that tree's vertical scroll bar, so it
            // receives the tree's scroll events; componentRemoved takes it off again.
            destTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(marker);
        }
        else
        {
            marker.setLocation(0, y);
            marker.setTree(srcTRee);
            srcTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(marker);
        }
        // The path is kept as user data; the container listener reads it to register or unregister
        // the folder path with the scroll pane, and setAllHidenTreePathMarkers uses it for the
        // visibility check.
        marker.setUserData(path);
        m_graph.add(marker);
        return marker;
    }

    /**
     * Adds the combo link.
     * 
     * @param h1
     *            the h1
     * @param h2
     *            the h2
     */
    private void addComboLink(LxHandle h1, LxHandle h2)
    {
        // Adding the link fires componentAdded like any other graph component.
        ComboLink link = new ComboLink(h1, h2);
        m_graph.add(link);
    }

    /**
     * Sets the j tree properties.
     * 
     * @param tree
     *            the tree
     * @param srcTreeScrollPane
     *            the src tree scroll pane
     * @param selectedSrcPaths
     *            the selected src paths
     * @param componentAlignment
     *            the component alignment
     * @param selectedSrcNodes
     *            the selected src nodes
     */
    private void setJTreeProperties(final JTree tree, MapperScrollPane srcTreeScrollPane, ArrayList selectedSrcPaths, ComponentOrientation componentAlignment,
            ArrayList selectedSrcNodes)
    {
        // Only the orientation and the angled line style are applied; the orientation is what the
        // rest of the panel reads to tell the source tree (left-to-right) from the destination
        // tree (right-to-left).
        tree.setComponentOrientation(componentAlignment);
        tree.putClientProperty("JTree.lineStyle", "Angled");

    }

    /**
     * Gets the schema config for orientation.
     * 
     * @param componentAlignment
     *            the component alignment
     * @return the schema config for orientation
     */
    private List<SchemaConfig> getSchemaConfigListByTreeOrientation(ComponentOrientation componentAlignment)
    {
        // The source tree's list is returned when its orientation equals the argument; any other
        // orientation gives the destination tree's list.
        if (srcTRee.getComponentOrientation() == componentAlignment)
        {
            return getSchemaConfigFromTree(srcTRee);
        }
        return getSchemaConfigFromTree(destTree);
    }

    /**
     * Gets the schema config from panel.
     * 
     * @return the schema config from panel
     */
    public List<SchemaConfig> getSchemaConfigFromPanel()
    {
        // Source configs first, then destination configs not already present by equals, so a
        // schema used on both sides appears once.
        List<SchemaConfig> list = new ArrayList<SchemaConfig>();
        List<SchemaConfig> srcList = getSchemaConfigFromTree(srcTRee);
        List<SchemaConfig> destList = getSchemaConfigFromTree(destTree);
        list.addAll(srcList);
        if (destList != null && !destList.isEmpty())
        {
            for (int i = 0; i < destList.size(); i++)
            {
                SchemaConfig config = destList.get(i);
                // Duplicates are recognised by SchemaConfig.equals.
                if (!list.contains(config))
                {
                    list.add(config);
                }
            }

        }
        return list;
    }

    /**
     * Gets the schema config from tree.
     * 
     * @param tree
     *            the tree
     * @return the schema config from tree
     */
    @SuppressWarnings("deprecation")
    private List<SchemaConfig> getSchemaConfigFromTree(JTree tree)
    {
        // Collects the SchemaConfig objects carried by the params in the tree, in preorder. A null
        // tree or model gives null, a root without children an empty list. Every node must hold a
        // MappingParam.
        if (tree == null || tree.getModel() == null)
        {
            return null;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        List<SchemaConfig> list = new ArrayList<SchemaConfig>();
        if (root.getChildCount() == 0)
        {
            return list;
        }
        Enumeration enu = root.preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            MappingParam mp = (MappingParam) currentNode.getUserObject();
            // Only params whose own user object is a SchemaConfig contribute.
            Object obj = mp.getUserObject();
            if (!(obj instanceof SchemaConfig))
            {
                continue;
            }
            SchemaConfig config = (SchemaConfig) obj;
            String pathStr = treePathToString(new TreePath(currentNode.getPath()), true);
            String schemaId = config.getObjectID();
            SchemaType type = SchemaType.XSD;
            String objectType = null;
            try
            {
                // The repository type of the schema id decides the schema kind; a lookup failure
                // is printed and the type stays XSD.
                objectType = DocbaseUtil.getInstance().getObjectTypeFromId(schemaId);
            }
            catch (EditorException e)
            {
                e.printStackTrace();
            }
            // Objects of type dm_xfm_form are forms; every other type, including an unknown one,
            // keeps XSD.
            if (objectType != null && objectType.equals("dm_xfm_form"))
            {
                type = SchemaType.FORM;
            }
            // When the config records a different node path than the node's current path, a
            // rebuilt config with the current path and the type found above takes its place; a
            // config whose path already matches is kept as it is.
            if (!config.getTargetNodePath().equals(pathStr))
            {
                config = config.getBuilder().setNodePath(pathStr).setType(type).build();
            }
            // Duplicates by equals are added once.
            if (!list.contains(config))
            {
                list.add(config);
            }
        }
        return list;
    }

    /**
     * Gets the mapping rules.
     * 
     * @return the mapping rules
     */
    public MappingRule[] getMappingRules()
    {
        // Returns the rules of all rule UIs, ordered by the preorder position of their destination
        // node in the destination tree; no rule UIs give an empty array, never null.
        if (m_mappingRulesUI == null || m_mappingRulesUI.size() == 0)
        {
            return new MappingRule[0];
        }
        // order the rules by the pre-order position of their destination node
        MappingRule[] rules = new MappingRule[m_mappingRulesUI.size()];
        // idx holds the preorder index of each rule's destination and is then sorted. Destinations
        // at 7 and 3 give [3, 7], so the rule for 3 is returned first. A destination missing from
        // the tree scores -1 and sorts first. Rules sharing one index fill the slots with that
        // index in their m_mappingRulesUI order.
        int[] idx = new int[m_mappingRulesUI.size()];
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            // Each rule is produced by MappingRuleUI.getRule with the pre-repeat flag, so the
            // saved form follows that setting.
            String dest = ((MappingRuleUI) m_mappingRulesUI.get(i)).getRule(isPreRepeatAttrSupport).getTo();
            idx[i] = getPreOrderIndexOfPath(destTree.getModel(), dest);
        }
        Arrays.sort(idx);
        // used marks rule UIs already placed, so two rules with the same index fill two slots
        // instead of one rule twice.
        boolean[] used = new boolean[m_mappingRulesUI.size()];
        for (int i = 0; i < idx.length; i++)
        {
            for (int j = 0; j < m_mappingRulesUI.size(); j++)
            {
                MappingRuleUI mRUI = (MappingRuleUI) m_mappingRulesUI.get(j);
                MappingRule rule = mRUI.getRule(isPreRepeatAttrSupport);
                String dest = rule.getTo();
                // The destination's position is recomputed with a full tree walk for each
                // candidate.
                if (!used[j] && getPreOrderIndexOfPath(destTree.getModel(), dest) == idx[i])
                {
                    rules[i] = rule;
                    used[j] = true;
                    break;
                }
            }
        }
        return rules;
    }

    /**
     * Validates all the mapping rules.
     * 
     * @return true, if successful
     * @throws MappingRuleValidationException
     *             the mapping rule validation exception
     */
    public boolean validates() throws MappingRuleValidationException
    {
        // Checks in order: required source nodes, required destination nodes, then each rule's
        // validity, then for correlation-set mappings that every correlation of the selected set
        // is a destination. The first failure is thrown; success returns true.
        Vector ems = new Vector();
        // check that the required fields of both trees are mapped
        if (!checkRequiredFields(srcTRee, ems))
        {
            throw new MappingRuleValidationException(10, false, EditorUtil.createListFromStringCollection(ems, ':'));
        }
        if (!checkRequiredFields(destTree, ems))
        {
            throw new MappingRuleValidationException(11, false, EditorUtil.createListFromStringCollection(ems, ':'));
        }
        // A plain mapping with no rules needs no rule checks. m_mappingRulesUI is created in
        // initialize, so the loop below never sees null.
        if (!custom && (m_mappingRulesUI == null || m_mappingRulesUI.size() == 0))
        {
            return true;
        }
        {
            for (int i = 0; i < m_mappingRulesUI.size(); i++)
            {
                MappingRuleUI rule = (MappingRuleUI) m_mappingRulesUI.get(i);
                try
                {
                    // The exception thrown here is caught at once below and rethrown with the rule
                    // UI instead of the index, keeping its error type and input flag; an exception
                    // thrown by isRuleValid itself is rewrapped the same way.
                    if (!rule.isRuleValid())
                    {
                        throw new MappingRuleValidationException(7, true, i);
                    }
                }
                catch (MappingRuleValidationException e)
                {
                    int linkError = e.getInputErrorLinkNo();
                    {
                        // The rethrown exception carries the rule UI, so the caller gets the
                        // failing rule itself.
                        throw new MappingRuleValidationException(e.getErrorType(), e.isInputError(), rule);
                    }
                }
            }
        }
        if (custom)
        {
            // Only a CorrelationSetModel selection is checked; a string entry or no selection
            // skips the correlation check.
            Object obj = setNameCombo.getSelectedItem();
            if (obj instanceof CorrelationSetModel)
            {
                CorrelationSetModel csModel = (CorrelationSetModel) obj;
                List list = csModel.getCorrelations();
                for (int i = 0; i < list.size(); i++)
                {
                    CorrelationModel model = (CorrelationModel) list.get(i);
                    // The correlation's string form is compared with the full names of the
                    // destination params of all rules.
                    if (!nodeIsMapped(model.toString()))
                    {
                        throw new MappingRuleValidationException(9, false, model.toString());
                    }
                }
            }
        }
        return true;
    }

    /**
     * Check the mandatory fields and add them into errFields.
     * 
     * @param tree
     *            the tree
     * @param errFields
     *            the err fields
     * @return true when there is no need to raise an error.
     * @throws MappingRuleValidationException
     *             the mapping rule validation exception
     */
    private boolean checkRequiredFields(JTree tree, Vector errFields) throws MappingRuleValidationException
    {
        // Clears errFields first, so the vector holds only this tree's misses; the caller passes
        // the same vector for both trees. A required param counts as missing when no rule uses it
        // on this tree's side and it has a non-blank display name. errFields must not be null,
        // since it is read at the end.
        if (errFields != null)
        {
            errFields.clear();
        }
        // The tree's orientation decides whether source markers or destination markers count as
        // use.
        boolean isLHS = tree.getComponentOrientation().isLeftToRight();
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        List requiredParams = new ArrayList();
        // A tree with only a root has nothing to check and passes.
        if (rootNode.getChildCount() == 0)
        {
            return true;
        }
        Enumeration enu = rootNode.preorderEnumeration();
        DefaultMutableTreeNode currentNode;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            Object obj = currentNode.getUserObject();
            if (obj == null || !(obj instanceof MappingParam))
            {
                continue;
            }
            MappingParam param = (MappingParam) obj;
            if (!param.isRequired())
            {
                continue;
            }
            // A param counts as used when its full name matches the param of a marker on that side
            // of any rule.
            if (isUsedInMappingRules(param, isLHS))
            {
                continue;
            }
            String displayName = param.getDisplayName();
            // Nodes with a blank display name are not reported even when required and unmapped.
            if (displayName != null && displayName.trim().length() > 0)
            {
                errFields.addElement(nodePathString(currentNode, true));
            }
        }
        // True when no required param was found unmapped.
        return errFields.isEmpty();
    }

    /**
     * Returns the tree path string of the node, e.g. [a, b, c].
     * 
     * @param node
     *            The node whose parents will be used for creating the path.
     * @param useDisplayName
     *            if true, the PROCESSROOT element is left out of the path.
     * @return A full path string.
     */
    public static String nodePathString(DefaultMutableTreeNode node, boolean useDisplayName)
    {
        // TreePath.toString gives the node strings in brackets. With the flag, "PROCESSROOT, " is
        // removed when the path contains "[PROCESSROOT,", so "[PROCESSROOT, Vars, x]" becomes
        // "[Vars, x]".
        TreeNode[] tn = node.getPath();
        String path = new TreePath(tn).toString();
        if (useDisplayName)
        {
            // replace removes every occurrence of the text, not only the leading one.
            if (path.indexOf("[PROCESSROOT,") > -1)
            {
                path = path.replace("PROCESSROOT, ", "");
            }
        }
        return path;
    }

    /**
     * Checks if is used in mapping rules.
     * 
     * @param mp
     *            the mp
     * @param isLHS
     *            true to check the source markers, false to check the destination markers.
     * @return true, if is used in mapping rules
     */
    private boolean isUsedInMappingRules(MappingParam mp, boolean isLHS)
    {
        // A null param counts as used, so checkRequiredFields never reports it; with no rule UIs
        // nothing is used. Matching is by full name, so any occurrence with the same full name
        // satisfies the check.
        if (mp == null)
        {
            return true;
        }
        if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
        {
            return false;
        }
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            MappingRuleUI rule = (MappingRuleUI) m_mappingRulesUI.get(i);
            if (isLHS)
            {
                List srcMarkers = rule.getSrcMarkers();
                if (srcMarkers == null || srcMarkers.isEmpty())
                {
                    continue;
                }
                for (int j = 0; j < srcMarkers.size(); j++)
                {
                    MappingMarkerUI marker = (MappingMarkerUI) srcMarkers.get(j);
                    MappingParam aParam = marker.getMappingParam();
                    // Source side: any source marker of any rule with the same full name counts.
                    if (aParam.getFullName().equals(mp.getFullName()))
                    {
                        return true;
                    }
                }
            }
            else
            {
                MappingMarkerUI marker = rule.getDestMarker();
                if (marker == null)
                {
                    continue;
                }
                MappingParam aParam = marker.getMappingParam();
                if (aParam.getFullName().equals(mp.getFullName()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the node with the given full name is the destination of a mapping rule.
     * 
     * @param fullName
     *            the full name
     * @return true, if successful
     */
    private boolean nodeIsMapped(String fullName)
    {
        // True when some rule's destination marker holds a param with exactly this full name;
        // false when there are no rule UIs.
        if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
        {
            return false;
        }
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            MappingRuleUI rule = (MappingRuleUI) m_mappingRulesUI.get(i);
            MappingMarkerUI marker = rule.getDestMarker();
            if (marker == null)
            {
                continue;
            }
            MappingParam aParam = marker.getMappingParam();
            if (fullName.equals(aParam.getFullName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Inits the graph UI.
     */
    private void initialize()
    {
        // The graph and its container listener come first, so every marker, link and functoid
        // added later passes through handleComponentAdd and handleComponentRemove logic.
        m_graph = new LxGraph();
        m_graphContainerListener = new GraphContainerListner();
        m_graph.addContainerListener(m_graphContainerListener);
        m_mappingRulesUI = new ArrayList();
        // The BorderLayout is replaced two lines later; the grid bag layout is the one that
        // positions the children.
        setLayout(new BorderLayout());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
        // Row 0, column 0 holds the source label; the toolbar takes columns 3 to 5 of the same
        // row.
        String srcStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_SOURCE_LABEL") + ": ";
        JLabel sTreeSelectionLabel = new JLabel(srcStr);
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(sTreeSelectionLabel, c);
        add(sTreeSelectionLabel);
        c.insets.left = 0;
        c.insets.right = 0;
        c.gridx = 3;
        c.gridy = 0;
        c.gridwidth = 3;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
        funcCB = new WideComboBox();
        funcCB.setRenderer(new MyComboBoxRenderer());
        funcCB.setEditable(false);
        // Choosing any entry after the prompt at index 0 adds a new functoid, and with it a new
        // current rule, at the default location (50, 50), moved diagonally when taken.
        funcCB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if (funcCB.getSelectedIndex() > 0)
                {
                    addFunctoid((Function) funcCB.getSelectedItem(), null);
                }
            }
        });
        Font comboFont = funcCB.getFont();
        // Derives a plain font 2 points smaller, used for the combo and the toolbar buttons.
        Font cFont = comboFont.deriveFont(Font.PLAIN, comboFont.getSize() - 2);
        funcCB.setFont(cFont);
        /* Blank first item */
        String defaultLabel = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_SELECT_FUNCTION_LABEL");
        // The prototype value fixes the combo's display width regardless of the function names.
        String prototype = "XXXXXXXXXXXXXX";
        funcCB.setPrototypeDisplayValue(prototype);
        funcCB.addItem(defaultLabel);
        // With no functions, or in read-only mode, the combo is disabled; handleComponentAdd reads
        // that state to decide whether a direct marker-to-marker link is turned into a Copy rule
        // or rejected.
        Function[] allFunctions = FunctionLocator.getInstance().getAllFunctions();
        if (allFunctions == null || allFunctions.length == 0)
        {
            funcCB.setEnabled(false);
        }
        else
        {
            // Functions are sorted by FunctionComparator(0); the Copy function is held back and
            // inserted right after the prompt, so it is always the first real choice.
            Arrays.sort(allFunctions, new FunctionComparator(0));
            funcCB.setEnabled(!readOnly);
            Function copyFunc = null;
            // GetTicket is listed only when DfWorkflowEditor.isServer65SP2 is true; every other
            // function is always listed.
            boolean isGetTicketSupported = DfWorkflowEditor.isServer65SP2();
            for (int z = 0; z < allFunctions.length; z++)
            {
                if (allFunctions[z].getName().equals("Copy"))
                {
                    copyFunc = allFunctions[z];
                }
                else if (isGetTicketSupported)
                {
                    funcCB.addItem(allFunctions[z]);
                }
                else
                {
                    if (!allFunctions[z].getName().equals("GetTicket"))
                    {
                        funcCB.addItem(allFunctions[z]);
                    }
                }
            }
            // Index 1 places Copy between the prompt and the sorted list.
            funcCB.insertItemAt(copyFunc, 1);
        }

        JButton linkButton = new JButton();
        delBtn = new JButton();
        normBtn = new JButton();
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/delete16.gif"));
        ImageIcon icon = new ImageIcon(image);
        delBtn.setIcon(icon);
        Image image2 = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/select16.gif"));
        ImageIcon icon2 = new ImageIcon(image2);
        normBtn.setIcon(icon2);
        Image image3 = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/link16.gif"));
        ImageIcon icon3 = new ImageIcon(image3);
        linkButton.setIcon(icon3);

        // The view must exist before createJLooxPanel, which configures it and attaches the graph.
        view = new MapperView(funcCB, readOnly);

        view.setEnabled(!readOnly);
        delBtn.setEnabled(!readOnly);
        normBtn.setEnabled(!readOnly);
        linkButton.setEnabled(!readOnly);
        // Pressing on empty canvas, away from any handle, clears the error text and leaves
        // interactive link creation.
        view.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                m_errorLabel.setText("");
                if (view.getHandleAt(e.getX(), e.getY()) == null)
                {
                    view.stopInteractiveCreation();
                    return;
                }
            }

        });
        ToolTipManager toolTipMgr = ToolTipManager.sharedInstance();
        toolTipMgr.registerComponent(view);
        normBtn.setFont(cFont);
        delBtn.setFont(cFont);
        linkButton.setFont(cFont);
        Dimension size = new Dimension(20, 20);
        String deleteBtnTip = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DELETE_BUTTON_TOOLTIP_TEXT");
        String linkBtnTip = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_LINE_BUTTON_TOOLTIP_TEXT");
        String selBtnTip = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_SELECTION_BUTTON_TOOLTIP_TEXT");
        delBtn.setToolTipText(deleteBtnTip);
        linkButton.setToolTipText(linkBtnTip);
        normBtn.setToolTipText(selBtnTip);
        normBtn.setPreferredSize(size);
        delBtn.setPreferredSize(size);
        linkButton.setPreferredSize(size);
        // The selection button leaves link-creation mode; Escape is bound to the same action in
        // createJLooxPanel.
        normBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aev)
            {
                view.stopInteractiveCreation();
            }

        });
        // Delete first leaves link-creation mode, then removes every selected object except
        // mapping markers and combo links, which only produce an error message. Removing functoids
        // or links fires componentRemoved, which updates the rules.
        delBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aev)
            {
                // The crosshair cursor marks link-creation mode.
                if (view.getCursor().getType() == Cursor.CROSSHAIR_CURSOR)
                {
                    normBtn.doClick();
                }
                Object[] sel = m_graph.getSelectedObjects();

                for (int i = 0; i < sel.length; i++)
                {
                    // Markers are removed only through the trees; deleting them here is refused.
                    if (sel[i] instanceof MappingMarkerUI || sel[i] instanceof ComboLink)
                    {
                        m_errorLabel.setForeground(Color.red);
                        m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DELETE_MARKERS_ERR_MSG"));
                    }
                    else
                    {
                        m_graph.remove((LxComponent) sel[i]);
                    }
                }

            }

        });

        gridbag.setConstraints(toolBar, c);
        add(toolBar);
        Font treeFont = srcTRee.getFont();
        Font treeSmallFont = treeFont.deriveFont(treeFont.getStyle(), treeFont.getSize() - 2);
        srcTRee.setFont(treeSmallFont);
        srcTRee.setVisibleRowCount(10);
        srcTreeScrollPane = new MapperScrollPane(srcTRee, 20, 30);
        // When a scroll on the source tree settles, the canvas scroller is moved to the same value
        // so markers stay level with their rows, and the source side is redrawn.
        srcTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    // The canvas scroller shows no bars, so the tree scroll bars are what move it;
                    // both trees drive it, and the last one to scroll sets the offset.
                    graphScroller.getVerticalScrollBar().setValue(e.getValue());
                    graphScroller.revalidate();
                    repaintSrc();
                }
            }

        });
        // Source tree: columns 0 to 2, rows 2 to 7, taking horizontal and vertical extra space.
        c.insets.left = 0;
        c.insets.right = 0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 3;
        c.gridheight = 6;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(srcTreeScrollPane, c);
        add(srcTreeScrollPane);

        // Canvas: columns 3 to 6, rows 1 to 8, taking only vertical extra space.
        JPanel m_scrollPane = createJLooxPanel();
        c.insets.left = 2;
        c.insets.right = 2;
        c.gridx = 3;
        c.gridy = 1;
        c.gridwidth = 4;
        c.gridheight = 8;
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(m_scrollPane, c);
        add(m_scrollPane);
        // destination label
        String dstStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DESTINATION_LABEL") + ": ";
        JLabel dTreeSelectionLabel = new JLabel(dstStr);
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.right = 0;
        c.gridx = 8;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        // Correlation-set mappings show the set combo in place of the destination label; it
        // creates setNameCombo, which layoutMappingRules and validates read, so it must exist
        // before the rules are laid out.
        if (!custom)
        {
            gridbag.setConstraints(dTreeSelectionLabel, c);
            add(dTreeSelectionLabel);
        }
        else
        {
            c.insets.bottom = 0;
            JPanel corrPanel = createCorrelationSetComboPanel(correlationSets);
            gridbag.setConstraints(corrPanel, c);
            add(corrPanel);
        }
        // dest tree
        destTree.setFont(treeSmallFont);
        // Right-to-left orientation is what marks this tree as the destination throughout the
        // panel.
        destTree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        destTree.setVisibleRowCount(10);
        // Destination tree: columns 7 to 9, rows 1 to 8, because gridy was 0 just before and is
        // raised to 1.
        destTreeScrollPane = new MapperScrollPane(destTree, 20, 30);
        destTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    graphScroller.getVerticalScrollBar().setValue(e.getValue());
                    graphScroller.revalidate();
                    repaintDest();
                }
            }

        });
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.right = 0;
        c.gridx = 7;
        c.gridy = c.gridy + 1;
        c.gridwidth = 3;
        c.gridheight = 8;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(destTreeScrollPane, c);
        add(destTreeScrollPane);

        toolBar.add(funcCB);

        // The link button starts the view's "create-link" action.
        linkButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                view.getAction("create-link").actionPerformed(ae);
            }

        });
        linkButton.setEnabled(!readOnly);
        toolBar.add(linkButton);
        toolBar.add(normBtn);
        toolBar.add(delBtn);

        /* Listeners */
        selectedSrcPaths = new ArrayList();
        selectedDestPaths = new ArrayList();
        selectedSrcNodes = new ArrayList();
        selectedDestNodes = new ArrayList();
        // The four selection lists are shared by the selection listeners, the mouse listeners, the
        // renderers and the remove methods, so all of them must use these same instances.
        setJTreeProperties(srcTRee, srcTreeScrollPane, selectedSrcPaths, ComponentOrientation.LEFT_TO_RIGHT, new ArrayList());
        // The source selection listener uses the source pane and lists; layoutMappingRules
        // detaches it once layout is done.
        m_srcTreeSelectionListener = new MapperTreeSelectionListener(srcTRee, srcTreeScrollPane, selectedSrcPaths, selectedSrcNodes);
        srcTRee.addTreeSelectionListener(m_srcTreeSelectionListener);

        List currentSrcMarkers = null;
        // No rule has been made current before this point, so these lists stay null and the
        // renderers start without a current rule.
        if (m_currentRule != null)
        {
            currentSrcMarkers = m_currentRule.getSrcMarkers();
        }

        // The renderers must exist before layoutMappingRules, because setCurrentRule passes the
        // current rule to both of them.
        srcTreeCellRenderer = new CustomCellRenderer(m_editor, m_currentRule, selectedSrcNodes, m_graph, isPreRepeatAttrSupport, !canEditProcessData);
        srcTRee.setCellRenderer(srcTreeCellRenderer);

        setJTreeProperties(destTree, destTreeScrollPane, selectedDestPaths, ComponentOrientation.RIGHT_TO_LEFT, new ArrayList());
        m_destTreeSelectionListener = new MapperTreeSelectionListener(destTree, destTreeScrollPane, selectedDestPaths, selectedDestNodes);
        destTree.addTreeSelectionListener(m_destTreeSelectionListener);

        ArrayList currentDestMarker = null;
        if (m_currentRule != null)
        {
            currentDestMarker = new ArrayList(1);
            currentDestMarker.add(m_currentRule.getDestMarker());
        }
        // The destination renderer gets the read-only flag in two argument slots.
        destTreeCellRenderer = new CustomCellRenderer(m_editor, m_currentRule, selectedDestNodes, m_graph, isPreRepeatAttrSupport, !canEditProcessData,
                !canEditProcessData);
        destTree.setCellRenderer(destTreeCellRenderer);
        // Each expansion listener keeps the orientation of its tree, already set on both trees by
        // now.
        m_srcTreeExpListener = new MapperTreeExpansionListener(srcTRee.getComponentOrientation());
        srcTRee.addTreeExpansionListener(m_srcTreeExpListener);
        m_destTreeExpListener = new MapperTreeExpansionListener(destTree.getComponentOrientation());
        destTree.addTreeExpansionListener(m_destTreeExpListener);
        srcTRee.setEnabled(!readOnly);
        destTree.setEnabled(!readOnly);
        // Saved functoid positions must not be moved while saved rules are linked, so automatic
        // placement is off during layout.
        setAutoLayout(false);
        // Saved rules are laid out only after all listeners and renderers are in place.
        layoutMappingRules();

        // must be called after mapping rules layout.
        srcTreeCellRenderer.updateCurrentRuleUI(m_currentRule);
        destTreeCellRenderer.updateCurrentRuleUI(m_currentRule);
        MapperTreeMouseListener srcTreeMouseListener = new MapperTreeMouseListener(srcTRee, srcTreeScrollPane, selectedSrcPaths, selectedSrcNodes);
        MapperTreeMouseMotionListener srcTreeMouseMotionListener = null;
        // Motion listeners are created only without pre-repeat support; otherwise null is passed
        // on, which AWT ignores when adding listeners.
        if (!isPreRepeatAttrSupport)
        {
            srcTreeMouseMotionListener = new MapperTreeMouseMotionListener(srcTRee);
        }
        if (!readOnly)
        {
            // Earlier MapperTreeMouseListener instances are removed first, so building another
            // panel on the same tree does not stack handlers. Read-only panels install none, so
            // clicks there toggle no markers.
            clearAllMouseListeners(srcTRee);
            srcTRee.addMouseListener(srcTreeMouseListener);
            srcTRee.addMouseMotionListener(srcTreeMouseMotionListener);
        }
        MapperTreeMouseListener destTreeMouseListener = new MapperTreeMouseListener(destTree, destTreeScrollPane, selectedDestPaths, selectedDestNodes);
        MapperTreeMouseMotionListener destTreeMouseMotionListener = null;
        if (!isPreRepeatAttrSupport)
        {
            destTreeMouseMotionListener = new MapperTreeMouseMotionListener(destTree);
        }
        if (!readOnly)
        {
            clearAllMouseListeners(destTree);
            destTree.addMouseListener(destTreeMouseListener);
            destTree.addMouseMotionListener(destTreeMouseMotionListener);
        }
        // A final queued repaint shows the layout.
        repaintAll();

        // From now on, a new destination link pulls its functoid next to the destination marker.
        setAutoLayout(true);

        // Set last, so markers and links added while laying out saved rules do not mark the
        // container modified.
        trackChanges = true;
    }

    /**
     * Clear all mouse listeners.
     * 
     * @param tree
     *            the tree
     */
    private void clearAllMouseListeners(JTree tree)
    {
        // Only listeners of this panel's MapperTreeMouseListener class are removed; other mouse
        // listeners on the tree stay.
        if (tree == null)
        {
            return;
        }
        MouseListener[] allListers = tree.getMouseListeners();
        for (int i = 0; i < allListers.length; i++)
        {
            if (allListers[i] instanceof MapperTreeMouseListener)
            {
                tree.removeMouseListener(allListers[i]);
            }
        }
    }

    /**
     * Creates the correlation set combo panel.
     * 
     * @param sets
     *            the sets
     * @return the j panel
     */
    private JPanel createCorrelationSetComboPanel(List sets)
    {
        // The combo lists the given sets as they are; the entries' string forms are what the user
        // sees.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        panel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_SELECT_CORR_SET_LABEL")));
        setNameCombo = new JComboBox();
        if (sets != null && !sets.isEmpty())
        {
            for (int i = 0; i < sets.size(); i++)
            {
                setNameCombo.addItem(sets.get(i));
            }
        }
        // JComboBox sends one item event for the deselected entry and one for the selected one, so
        // a change runs this body twice: functoids are removed and the destination tree is rebuilt
        // from the selection.
        setNameCombo.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                resetMappingCanvas();
                Object selected = setNameCombo.getSelectedItem();
                updateCorrelationSetTree(selected);
            }

        });
        panel.add(setNameCombo);
        return panel;
    }

    /**
     * Reset mapping canvas.
     */
    private void resetMappingCanvas()
    {
        // Only functoids are removed; each removal passes through componentRemoved, which drops
        // their rules and any markers no other rule uses.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof FunctoidUI))
            {
                continue;
            }
            m_graph.remove(comp);
        }
    }

    /**
     * Reset all the view related data.
     */
    public void resetData()
    {
        // Releases the graph, the view and both trees; afterwards the panel cannot be used,
        // because nearly every method dereferences m_graph, view or the trees.
        m_graph.cleanUp();
        view.cleanUp();
        m_graph = null;
        view = null;
        // removeAll removes Swing child components of the JTree, not its tree nodes.
        srcTRee.removeAll();
        srcTRee = null;
        destTree.removeAll();
        destTree = null;
        m_currentRule = null;
        if (selectedSrcPaths != null)
        {
            selectedSrcPaths.clear();
        }
        if (selectedDestPaths != null)
        {
            selectedDestPaths.clear();
        }
        if (selectedSrcNodes != null)
        {
            selectedSrcNodes.clear();
        }
        if (selectedDestNodes != null)
        {
            selectedDestNodes.clear();
        }
        if (m_mappingRulesUI != null)
        {
            m_mappingRulesUI.clear();
        }
    }

    /**
     * Nullify mapping rules array.
     */
    private void nullifyMappingRulesArray()
    {
        // A zero-length array is replaced by null; otherwise every slot is set to null while the
        // array keeps its length.
        if (m_mappingRules == null)
        {
            return;
        }
        if (m_mappingRules.length == 0)
        {
            m_mappingRules = null;
            return;
        }
        // layoutSingleMappingRule treats a null slot as a rule with nothing to lay out.
        for (int i = 0; i < m_mappingRules.length; i++)
        {
            m_mappingRules[i] = null;
        }
    }

    /**
     * Reset mapping canvas.
     * 
     * @param node
     *            the node
     * @param isLeftToRight
     *            the is left to right
     */
    public void resetMappingCanvas(DefaultMutableTreeNode node, boolean isLeftToRight)
    {
        // Removes functoids whose rule touches a node under the given node: on the source side
        // when any input param's full name matches a descendant, on the destination side when the
        // destination param's full name does.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        int pathCount = node.getChildCount();
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof FunctoidUI))
            {
                continue;
            }
            FunctoidUI functoid = (FunctoidUI) comp;
            // Source side uses all input params of the rule, constants included.
            if (isLeftToRight)
            {
                MappingParam[] params = functoid.getMappingRuleUI().getInputMappingParams();
                for (int k = 0; k < params.length; k++)
                {
                    removeFuncForNode(node, params[k].getFullName(), (FunctoidUI) comp);
                }
            }
            else
            {
                // Destination side reads the rule's destination marker, which must be set for this
                // call.
                removeFuncForNode(node, functoid.getMappingRuleUI().getDestMarker().getMappingParam().getFullName(), (FunctoidUI) comp);
            }

        }
    }

    /**
     * Removes the mappings for given node.
     * 
     * @param node
     *            the node
     * @param fullName
     *            the full name
     * @param functoid
     *            the functoid
     */
    private void removeFuncForNode(DefaultMutableTreeNode node, String fullName, FunctoidUI functoid)
    {
        // Walks the descendants of node, not node itself, and removes the functoid from the graph
        // for each one whose param has the given full name.
        if (node == null)
        {
            return;
        }
        int childCount = node.getChildCount();
        for (int k = 0; k < childCount; k++)
        {
            DefaultMutableTreeNode aNode = (DefaultMutableTreeNode) node.getChildAt(k);
            MappingParam param = (MappingParam) aNode.getUserObject();
            if ((param.getFullName()).equals(fullName))
            {
                m_graph.remove(functoid);
            }
            // The recursion descends into every child of a node that has children.
            if (node.getChildCount() > 0)
            {
                removeFuncForNode(aNode, fullName, functoid);
            }
        }
    }

    /**
     * Sets the correlation set combo.
     * 
     * @param name
     *            the new correlation set combo
     */
    private void setCorrelationSetCombo(String name)
    {
        // Selects the combo entry whose set name equals name; a missing name or an empty combo
        // leaves the selection as it is. The combo's model must be a DefaultComboBoxModel.
        DefaultComboBoxModel model = (DefaultComboBoxModel) setNameCombo.getModel();
        if (model == null || model.getSize() == 0)
        {
            return;
        }
        int size = model.getSize();
        for (int i = 0; i < size; i++)
        {
            Object obj = model.getElementAt(i);
            if (obj instanceof CorrelationSetModel)
            {
                CorrelationSetModel cmod = (CorrelationSetModel) obj;
                // Entries that are not CorrelationSetModel objects never match.
                if (cmod.getName().equals(name))
                {
                    model.setSelectedItem(obj);
                    return;
                }
            }
        }
    }

    /**
     * Update correlation set tree.
     * 
     * @param obj
     *            the obj
     */
    private void updateCorrelationSetTree(Object obj)
    {
        // A string entry or no selection empties the destination tree below its root and reloads
        // it.
        if (obj == null || obj instanceof String)
        {
            if (destTree != null)
            {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultTreeModel) destTree.getModel()).getRoot();
                root.removeAllChildren();
                ((DefaultTreeModel) destTree.getModel()).reload(root);
            }
        }
        // A set builds a fresh tree through CorrelationSetJTreeHelper; only its model is taken
        // over, so the destination tree keeps its listeners, renderer and orientation.
        if (obj instanceof CorrelationSetModel)
        {
            JTree aTree = CorrelationSetJTreeHelper.createCorrelationSetJTree((CorrelationSetModel) obj);
            aTree.setShowsRootHandles(true);
            destTree.setModel(aTree.getModel());
            ((DefaultTreeModel) destTree.getModel()).reload();
            destTree.treeDidChange();
            destTree.revalidate();
            destTreeScrollPane.revalidate();
            view.revalidate();
        }
    }

    /**
     * Compute scroll adjust.
     * 
     * @param tree
     *            the tree
     * @return the double
     */
    private double computeScrollAdjust(JTree tree)
    {
        // Returns the vertical scroll value of the scroll pane around the tree (tree, then
        // viewport, then scroll pane), or 0 when the tree is not in one. Example: a row centred at
        // 168 with scroll value 120 places its marker at 48.
        Container viewport = tree.getParent();
        Container jScroll = viewport.getParent();
        double scrollPos = 0;
        if (jScroll instanceof JScrollPane)
        {
            JScrollBar vertBar = ((JScrollPane) jScroll).getVerticalScrollBar();
            // The loop spins while the bar reports it is still adjusting, so the value read is the
            // settled one.
            while (vertBar.getValueIsAdjusting())
            {
                // wait till it's not changing;
            }
            scrollPos = vertBar.getValue();
        }
        return scrollPos;
    }

    /**
     * Adjust marker location.
     * 
     * @param ruleUI
     *            the rule UI
     * @param componentAlignment
     *            the component alignment
     */
    private void adjustMarkerLocation(MappingRuleUI ruleUI, ComponentOrientation componentAlignment)
    {
        // Moves the markers of one rule on one side to the row centre of their paths, minus the
        // tree's scroll offset. Markers on invisible rows keep their old positions.
        if (componentAlignment.isLeftToRight())
        {
            // src
            List markers = ruleUI.getSrcMarkers();
            if (markers == null || markers.isEmpty())
            {
                return;
            }
            for (int i = 0; i < markers.size(); i++)
            {
                Object obj = markers.get(i);
                if (!(obj instanceof MappingMarkerUI))
                {
                    continue;
                }
                MappingMarkerUI marker = (MappingMarkerUI) obj;
                // A null marker, null path or missing bounds ends the method, so the remaining
                // source markers of the rule are not moved either.
                if (marker == null)
                {
                    return;
                }
                TreePath path = marker.getM_path();
                if (path == null)
                {
                    return;
                }
                if (srcTRee.isVisible(path))
                {
                    Rectangle bounds = srcTRee.getRowBounds(srcTRee.getRowForPath(path));
                    if (bounds == null)
                    {
                        return;
                    }
                    // Row centre, e.g. y 64 with height 16 gives 72.
                    double y = bounds.y + bounds.getHeight() / 2;
                    marker.setLocation(0, y - computeScrollAdjust(srcTRee));
                }
            }
        }
        else
        {
            // dest
            MappingMarkerUI marker = ruleUI.getDestMarker();
            // Destination side: only the single destination marker is moved, back to the right
            // edge at width − 5.
            if (marker == null)
            {
                return;
            }
            TreePath path = marker.getM_path();
            if (path == null)
            {
                return;
            }
            if (destTree.isVisible(path))
            {
                Rectangle bounds = destTree.getRowBounds(destTree.getRowForPath(path));
                if (bounds == null)
                {
                    return;
                }
                double y = bounds.y + bounds.getHeight() / 2;
                marker.setLocation(view.getWidth() - 6 + 1, y - computeScrollAdjust(destTree));
            }
        }
    }

    /**
     * Adjust all marker location for orientation.
     * 
     * @param componentAlignment
     *            the component alignment
     */
    public void adjustAllMarkerLocationForOrientation(ComponentOrientation componentAlignment)
    {
        // Repositions the markers of every rule on one side, then queues a repaint; called after
        // node insertion and data changes shift rows.
        if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
        {
            return;
        }
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            MappingRuleUI ruleUI = (MappingRuleUI) m_mappingRulesUI.get(i);
            adjustMarkerLocation(ruleUI, componentAlignment);
        }
        repaintAll();
    }

    /**
     * Node expanded.
     * 
     * @param path
     *            the path
     * @param componentAlignment
     *            the component alignment
     */
    private void nodeExpanded(TreePath path, ComponentOrientation componentAlignment)
    {
        // The path is not used; every marker on the side is recomputed.
        collapseMappingRulesAction(componentAlignment, false);
        repaintAll();
    }

    /**
     * Node collapsed.
     * 
     * @param path
     *            the path
     * @param componentAlignment
     *            the component alignment
     */
    private void nodeCollapsed(TreePath path, ComponentOrientation componentAlignment)
    {
        // collapseMappingRulesAction does not read its second argument, so collapse and expansion
        // do the same work.
        collapseMappingRulesAction(componentAlignment, true);
        repaintAll();
    }

    /**
     * Collapse mapping rules action.
     * 
     * @param componentAlignment
     *            the component alignment
     * @param newTree
     *            the new tree
     */
    private void collapseMappingRulesAction(ComponentOrientation componentAlignment, boolean newTree)
    {
        // Rebuilds marker visibility on one side: all combo markers there are removed, each rule's
        // markers and links are shown only when their row is visible, and each hidden marker gets
        // a combo marker on its nearest visible ancestor row. Example: a destination marker on
        // /R/A/B/c with A collapsed is hidden and a combo marker appears on row A.
        if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
        {
            return;
        }
        // Old combo markers go first; their removal unregisters their folder paths and scroll
        // listeners in componentRemoved.
        removeAllComboMarkersForSide(componentAlignment);
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            MappingRuleUI ui = (MappingRuleUI) m_mappingRulesUI.get(i);
            if (ui == null)
            {
                continue;
            }
            // Destination side handles the single destination marker of each rule.
            if (!componentAlignment.isLeftToRight())
            {
                // right to left target tree
                MappingMarkerUI marker = ui.getDestMarker();
                if (marker == null)
                {
                    continue;
                }
                TreePath path = marker.getM_path();
                boolean markerVisibility = false;
                // JTree.isVisible is true when the row's parent is expanded, or for the root.
                if (destTree.isVisible(path))
                {
                    markerVisibility = true;
                }
                if (marker != null)
                {
                    marker.setVisible(markerVisibility);
                }
                // Only the link between this rule's functoid and the marker is hidden or shown.
                LxLink link = getLink(ui.getFunctoid(), marker);
                if (link != null)
                {
                    link.setVisible(markerVisibility);
                }
                // Each hidden marker gets its own combo marker, so two hidden markers under one
                // collapsed row produce two combo markers there.
                if (!markerVisibility)
                {
                    createComboStruct(ui.getFunctoid(), marker, componentAlignment, markerVisibility);

                }
            }
            else
            {
                List markers = ui.getSrcMarkers();
                if (markers == null || markers.isEmpty())
                {
                    continue;
                }
                // Source side handles every source marker of the rule.
                for (int j = 0; j < markers.size(); j++)
                {
                    Object obj = markers.get(j);
                    if (!(obj instanceof MappingMarkerUI))
                    {
                        continue;
                    }
                    MappingMarkerUI marker = (MappingMarkerUI) obj;

                    TreePath path = marker.getM_path();
                    boolean markerVisibility = false;
                    if (srcTRee.isVisible(path))
                    {
                        markerVisibility = true;
                    }

                    marker.setVisible(markerVisibility);
                    LxLink link = getLink(ui.getFunctoid(), marker);
                    if (link != null)
                    {
                        link.setVisible(markerVisibility);
                    }
                    if (!markerVisibility)
                    {

                        createComboStruct(ui.getFunctoid(), marker, componentAlignment, markerVisibility);

                    }
                }
            }
            // Markers that stayed visible are moved to their rows' new positions.
            adjustMarkerLocation(ui, componentAlignment);
        }
    }

    /**
     * Create an combo marker and a combo link for the given data.
     * 
     * @param functoid
     *            the associated functoid
     * @param marker
     *            the given marker
     * @param componentAlignment
     *            the src or dest.
     * @param visibility
     *            the state.
     */
    private void createComboStruct(FunctoidUI functoid, MappingMarkerUI marker, ComponentOrientation componentAlignment, boolean visibility)
    {
        // Adds a combo marker on the nearest visible ancestor row of a hidden marker and links it
        // to the functoid. Nothing is added when the marker's row is visible, no visible ancestor
        // or row bounds exist, or visibility is true.
        TreePath path = marker.getM_path();
        if (!componentAlignment.isLeftToRight())
        {
            // right to left target tree
            if (destTree.isVisible(path))
            {
                return;
            }
            // The closest ancestor whose row is visible stands in for the hidden node.
            TreePath vPath = findVisibleParentPath(destTree, path);
            if (vPath == null)
            {
                return;
            }
            if (((DefaultMutableTreeNode) vPath.getLastPathComponent()) != null)
            {
                if (!visibility)
                {
                    int row = destTree.getRowForPath(vPath);
                    Rectangle bounds = destTree.getRowBounds(row);
                    if (bounds == null)
                    {
                        return;
                    }
                    double y = bounds.getY() + bounds.height / 2;
                    // The combo marker's y is the ancestor row centre minus the scroll offset, as
                    // for ordinary markers.
                    ComboMarker combo = addComboMarker(y - computeScrollAdjust(destTree), vPath, destTree.getComponentOrientation());
                    // Destination combos attach to the functoid's handle 6, the handle destination
                    // links use.
                    addComboLink(functoid.getHandle(6), combo.getHandle(0));
                }
            }
        }
        else
        {
            if (srcTRee.isVisible(path))
            {
                return;
            }
            // Source side, same steps as above.
            TreePath vPath = findVisibleParentPath(srcTRee, path);
            if (vPath == null)
            {
                return;
            }
            if (((DefaultMutableTreeNode) vPath.getLastPathComponent()) != null)
            {
                if (!visibility)
                {
                    int row = srcTRee.getRowForPath(vPath);
                    Rectangle bounds = srcTRee.getRowBounds(row);
                    if (bounds == null)
                    {
                        return;
                    }
                    double y = bounds.getY() + bounds.height / 2;
                    ComboMarker combo = addComboMarker(y - computeScrollAdjust(srcTRee), vPath, srcTRee.getComponentOrientation());
                    // Source combos attach to the functoid's handle 2, the handle source links
                    // use.
                    addComboLink(functoid.getHandle(2), combo.getHandle(0));
                }
            }
        }
    }

    /**
     * Find visible parent path.
     * 
     * @param tree
     *            the tree
     * @param path
     *            the path
     * @return the tree path
     */
    public static TreePath findVisibleParentPath(JTree tree, TreePath path)
    {
        // Returns the nearest ancestor of path whose row is visible. Example: /R/A/B/c with A
        // collapsed: /R/A/B is not visible, /R/A is, so /R/A is returned. Null or empty input
        // gives null.
        if (tree == null || path == null)
        {
            return null;
        }
        if (path.getPathCount() == 0)
        {
            return null;
        }
        // The search starts at the parent, so the path itself is never returned.
        path = path.getParentPath();
        // JTree.isVisible is true for a root path, so for a path of this tree the walk stops at
        // the root at the latest.
        while (!tree.isVisible(path))
        {
            path = path.getParentPath();
        }
        if (tree.isVisible(path))
        {
            return path;
        }
        return null;
    }

    /**
     * Sets all hiden tree paths.
     */
    private void setAllHidenTreePathMarkers()
    {
        // Removes combo markers whose stored ancestor path is no longer visible, deciding the tree
        // by the marker's x.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof ComboMarker))
            {
                continue;
            }
            ComboMarker marker = (ComboMarker) comp;
            TreePath path = (TreePath) marker.getUserData();
            // x 0 means a source-side combo; any other x a destination-side one.
            if (marker.getX() == 0)
            {
                if (!srcTRee.isVisible(path))
                {
                    m_graph.remove(marker);
                }
            }
            else
            {
                if (!destTree.isVisible(path))
                {
                    m_graph.remove(marker);
                }
            }
        }
    }

    /**
     * Remove all combo markers for side.
     * 
     * @param componentAlignment
     *            the component alignment
     */
    private void removeAllComboMarkersForSide(ComponentOrientation componentAlignment)
    {
        // Removes every combo marker on one side: x 0 for left-to-right, any other x for
        // right-to-left.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof ComboMarker))
            {
                continue;
            }
            ComboMarker marker = (ComboMarker) comp;
            // The removal fires componentRemoved, which unregisters the folder path and the scroll
            // listener.
            if (marker.getX() == 0 && componentAlignment.isLeftToRight())
            {
                // left side
                m_graph.remove(marker);
            }
            else if (marker.getX() != 0 && !componentAlignment.isLeftToRight())
            {
                m_graph.remove(marker);
            }
        }
    }

    /**
     * Gets the link.
     * 
     * @param functoid
     *            the functoid
     * @param marker
     *            the marker
     * @return the link
     */
    LxLink getLink(FunctoidUI functoid, MappingMarkerUI marker)
    {
        // With a null functoid, returns the first link that touches the marker at either end;
        // otherwise the first link joining the marker and the functoid in either order. Returns
        // null when none exists.
        LxComponent[] comps = m_graph.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (!(comp instanceof LxLink))
            {
                continue;
            }
            LxLink link = (LxLink) comp;
            LxHandle h1 = link.getHandle1();
            LxHandle h2 = link.getHandle2();

            // removeMappingMarkersByPathString passes null to find any link on a marker about to
            // be removed.
            if (functoid == null)
            {
                if (h1.getComponent() == marker || h2.getComponent() == marker)
                {
                    return link;
                }
            }
            else if ((h1.getComponent() == marker || h2.getComponent() == marker))
            {
                if (h1.getComponent() == functoid || h2.getComponent() == functoid)
                {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Repaint src.
     */
    void repaintSrc()
    {
        // Redraws the source tree, its renderer and its pane, then lets the pane draw its overlay
        // for the selected paths and the current rule.
        if (srcTRee != null)
        {
            srcTRee.repaint();
        }
        srcTreeCellRenderer.repaint();
        srcTreeScrollPane.repaint();
        // The pane draws from selectedSrcPaths, so the list must already reflect any marker
        // changes.
        srcTreeScrollPane.draw(srcTRee, selectedSrcPaths, m_currentRule);
    }

    /**
     * Repaint dest.
     */
    void repaintDest()
    {
        if (destTree != null)
        {
            destTree.repaint();
        }
        destTreeCellRenderer.repaint();
        destTreeScrollPane.repaint();
        destTreeScrollPane.draw(destTree, selectedDestPaths, m_currentRule);
    }

    /**
     * Repaint all.
     */
    private void repaintAll()
    {
        // Queued on the event thread, so it runs after the current event handler has finished
        // changing the graph.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                repaintSrc();
                repaintDest();
            }
        });
    }

    /**
     * Sets the functoid location.
     * 
     * @param functoid
     *            the functoid
     * @param location
     *            the location
     */
    private void setFunctoidLocation(FunctoidUI functoid, Point2D location)
    {
        // Places the functoid centre at the given location, or (50, 50) when none is given, and
        // moves it 10 px down and right while another functoid is at that point. Example:
        // functoids at (50, 50) and (60, 60) put the new one at (70, 70).
        double locX = 50;
        double locY = 50;
        if (location != null)
        {
            locX = location.getX();
            locY = location.getY();
        }

        double adjust = 10;
        boolean locSet = false;
        // Only functoids count as conflicts; markers and links do not move the new functoid.
        while (!locSet)
        {
            if (m_graph.getComponentAt(locX, locY) instanceof FunctoidUI)
            { /* Conflict */
                locX += adjust;
                locY += adjust;
            }
            else
            {
                functoid.setCenter(locX, locY);
                locSet = true;
            }
        }
    }

    /**
     * Given a function, add a FunctoidUI Object representing this function.<br>
     * The created functoid is also contained in an inner MappingRuleUI which
     * contains the link model for this mapping rule.
     * 
     * @param newOne
     *            The new function.
     * @param location
     *            The location of the created FunctoidUI object.
     * @return The created FunctoidUI
     */
    public synchronized FunctoidUI addFunctoid(Function newOne, Point2D location)
    {
        // Creates a rule UI with a fresh id around the function, puts its functoid on the canvas,
        // makes the rule current and appends it to m_mappingRulesUI. A null function or a missing
        // graph returns null with no rule added.
        if (newOne == null)
        {
            return null;
        }
        // The id must be unique among the functoids the view knows.
        final String id = getUniqueFunctionId();
        final MappingRuleUI newRule = new MappingRuleUI(id, newOne, m_errorLabel);
        if (m_graph != null)
        {
            FunctoidUI funcUI = newRule.getFunctoid();
            // This panel is the functoid's mouse listener, so double-clicks open FunctionEditor
            // and presses select the rule.
            funcUI.addMouseListener(this);
            setFunctoidLocation(funcUI, location);
            // Adding fires componentAdded, which marks the mapping changed and, once tracking is
            // on, the container modified.
            m_graph.add(funcUI);
            // The rule becomes current before it is listed, so following selections and links in a
            // layout bind to it.
            setCurrentRule(newRule);
            m_mappingRulesUI.add(newRule);
            return funcUI;
        }
        return null;
    }

    /**
     * Gets the unique function id.
     * 
     * @return the unique function id
     */
    private String getUniqueFunctionId()
    {
        // Returns the first free id in the sequence FuncID-0, FuncID-1, and so on. Example: with
        // FuncID-0 and FuncID-1 taken, the candidates checked are FuncID-0, FuncID-0, FuncID-1 and
        // FuncID-2, and FuncID-2 is returned.
        final String BASE_ID = DF_WF_FUNCTION_ID_PREFIX;
        int id = 0;
        boolean success = false;
        StringBuffer newId = new StringBuffer(BASE_ID);
        newId.append(id);
        // The loop builds the candidate from id before raising it, so the first pass rechecks
        // FuncID-0.
        while (getFunctionById(newId.toString()) != null)
        {
            newId = new StringBuffer(BASE_ID);
            newId.append(id++);
            success = true;
        }
        if (!success)
        {
            id += 1;
        }
        return newId.toString();
    }

    /**
     * Gets the function by id.
     * 
     * @param id
     *            the id
     * @return the function by id
     */
    private FunctoidUI getFunctionById(String id)
    {
        // Lookup goes through the view rather than m_graph.
        return view.getFunctionById(id);
    }

    /**
     * Creates the j loox panel.
     * 
     * @return the j panel
     */
    private JPanel createJLooxPanel()
    {
        // Sets up the canvas: magnetic grid, white background, antialiasing, edit mode 2 and the
        // graph, inside a scroll pane with no bars, and binds Delete and Escape to the delete and
        // selection buttons.
        JPanel mapperScrollPane = new JPanel(new BorderLayout(5, 5));
        view.setMagneticGridVisible(true);
        view.setMagneticGridEnabled(true);
        // Grid spacing of 16 px.
        view.setMagneticGridSize(16);
        view.setMagneticGridColor(Color.gray.brighter());
        view.setBackground(Color.WHITE);
        view.setAntialiasingActivated(true);
        // The view shows m_graph, so it must be created before this call.
        view.setGraph(m_graph);
        view.setEditMode(2);
        view.setPreferredSize(new Dimension(200, 200));
        view.setSize(new Dimension(200, 200));
        // Both bars are hidden; the tree scroll bars move this scroller.
        graphScroller = new JScrollPane(view, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        mapperScrollPane.add(graphScroller, BorderLayout.CENTER);
        ActionListener deleteAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                delBtn.doClick();
            }
        };

        ActionListener normalAction = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                normBtn.doClick();
            }
        };

        // Key bindings go through the buttons' doClick, so the keyboard follows the same path as
        // the buttons, including the read-only disabling of those buttons.
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
        // WHEN_IN_FOCUSED_WINDOW fires the bindings whenever the window has focus, not only when
        // the canvas does.
        view.registerKeyboardAction(deleteAction, "DELETE", deleteKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        KeyStroke normKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        view.registerKeyboardAction(normalAction, "ESCAPE", normKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return mapperScrollPane;
    }

    /**
     * Gets the mapping rule UI by index.
     * 
     * @param index
     *            the index
     * @return the mapping rule UI by index
     */
    public MappingRuleUI getMappingRuleUIByIndex(int index)
    {
        // Returns the rule UI at index; an out-of-range index returns the last rule UI, e.g. index
        // 5 with three rules returns the third. No rule UIs give null.
        if (m_mappingRulesUI == null || m_mappingRulesUI.size() == 0)
        {
            return null;
        }
        // Negative indexes are treated the same way as too-large ones.
        if (index < 0 || index >= m_mappingRulesUI.size())
        {
            return (MappingRuleUI) m_mappingRulesUI.get(m_mappingRulesUI.size() - 1);
        }

        return (MappingRuleUI) m_mappingRulesUI.get(index);
    }

    /**
     * Select mapping rule UI.
     * 
     * @param i
     *            the i
     */
    public void selectMappingRuleUI(MappingRuleUI i)
    {
        // Does nothing when there are no rule UIs; otherwise the view selects the given rule.
        if (m_mappingRulesUI == null || m_mappingRulesUI.size() == 0)
        {
            return;
        }
        view.selectMappingRule(i);
    }

    /**
     * Returns the user defined nodes of the source and destination trees.
     * 
     * @return a list of ServiceTreeNode.
     */
    public List<ServiceTreeNode> getUserDefinedMappingParams()
    {
        // User-defined nodes of the source tree come first, then those of the destination tree;
        // both trees must still be set.
        List<ServiceTreeNode> list = null;
        List sLHS = getUserDefinedMappingParamsFromTree(srcTRee);
        List sRHS = getUserDefinedMappingParamsFromTree(destTree);
        list = new ArrayList<ServiceTreeNode>();
        list.addAll(sLHS);
        list.addAll(sRHS);
        return list;
    }

    /**
     * Gets the user defined mapping params of path from tree.
     * 
     * @param aTree
     *            the a tree
     * @return the user defined mapping params of path from tree
     */
    @SuppressWarnings("deprecation")
    private List<ServiceTreeNode> getUserDefinedMappingParamsFromTree(JTree aTree)
    {
        // Collects user-defined params in preorder and describes each as a ServiceTreeNode. A null
        // tree or model gives null, a root without children an empty list.
        if (aTree == null || aTree.getModel() == null)
        {
            return null;
        }
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) aTree.getModel()).getRoot();
        List<ServiceTreeNode> list = new ArrayList<ServiceTreeNode>();
        if (rootNode.getChildCount() == 0)
        {
            return list;
        }
        Enumeration enu = rootNode.preorderEnumeration();
        DefaultMutableTreeNode currentNode = null;
        while (enu.hasMoreElements())
        {
            currentNode = (DefaultMutableTreeNode) enu.nextElement();
            MappingParam param = (MappingParam) currentNode.getUserObject();
            // Only params flagged as user defined are described; every node must hold a
            // MappingParam.
            if (param.isUserDefined() == false)
            {
                continue;
            }
            TreeNode[] objs = currentNode.getPath();
            TreePath path = new TreePath(objs);
            String pathStr = treePathToString(path, true);
            PBLogger.trace(DataMapperPanel.class, "getUserDefinedMappingParamsFromTree: node display name: {0} : treepath: {1}", new String[] {
                    param.getDisplayName(), pathStr }, null);
            // The node is described by its parent's path string and its own full name, display
            // name, type, repeating and writable flags.
            ServiceTreeNode treeNode = new ServiceTreeNode(treePathToString(path.getParentPath(), true), param.getFullName(), param.getDisplayName(), param
                    .getType(), param.isRepeating(), param.isWritableNode());
            list.add(treeNode);
        }
        return list;
    }

    /**
     * Checks if is mapping param used in at least one rule on the correct side for orientation.
     * 
     * @param componentAlignment
     *            the component alignment
     * @param mappingParam
     *            the mapping param
     * @return true, if successful
     */
    private boolean isMappingParamUsedinAnyRule(ComponentOrientation componentAlignment, MappingParam mappingParam)
    {
        // True when some rule uses this exact param on the given side: source markers are matched
        // by identity, destination markers by equals.
        if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty() || mappingParam == null)
        {
            return false;
        }
        for (int i = 0; i < m_mappingRulesUI.size(); i++)
        {
            MappingRuleUI ruleUI = (MappingRuleUI) m_mappingRulesUI.get(i);
            if (componentAlignment.isLeftToRight())
            {
                // src
                List markers = ruleUI.getSrcMarkers();
                // A rule without source markers ends the whole search with false, so rules after
                // it are not checked.
                if (markers == null || markers.isEmpty())
                {
                    return false;
                }
                for (int j = 0; j < markers.size(); j++)
                {
                    Object obj = markers.get(j);
                    if (!(obj instanceof MappingMarkerUI))
                    {
                        continue;
                    }
                    MappingMarkerUI marker = (MappingMarkerUI) obj;
                    // Identity comparison: an equal param from another node instance does not
                    // match.
                    if (marker.getMappingParam() == mappingParam)
                    {
                        return true;
                    }
                }
            }
            else
            {
                // dest
                MappingMarkerUI marker = ruleUI.getDestMarker();
                if (marker == null)
                {
                    return false;
                }
                if (mappingParam.equals(marker.getMappingParam()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the src tree.
     * 
     * @return the src tree
     */
    public JTree getSrcTree()
    {
        return srcTRee;
    }

    /**
     * Replaces the source tree model with the model of the given tree.
     * 
     * @param aTree
     *            the a tree
     */
    public void synchWithMasterTree(JTree aTree)
    {
        // The source tree takes over the model of aTree, so both trees then share one model and
        // changes to either show in both.
        srcTRee.setModel(aTree.getModel());
        ((DefaultTreeModel) srcTRee.getModel()).reload();
        srcTRee.treeDidChange();
        srcTRee.revalidate();
        ((JTree) srcTreeScrollPane.getViewport().getComponent(0)).setModel(aTree.getModel());
        ((DefaultTreeModel) ((JTree) srcTreeScrollPane.getViewport().getComponent(0)).getModel()).reload();
        this.revalidate();
    }

    /**
     * Creates and lays out a copy rule between the given source and destination paths.
     * 
     * @param source
     *            the source
     * @param dest
     *            the dest
     * @return true, if successful
     */
    public boolean createCopyRule(TreePath source, TreePath dest)
    {
        // Builds a Copy rule from a dropped source path to a dropped destination path and lays it
        // out like a saved rule. Both paths are first resolved in this panel's own models by node
        // names; any unresolved path returns false.
        TreePath srcPath = searchPath(srcTRee.getModel(), source);
        if (srcPath == null)
        {
            return false;
        }
        // Destination lookup uses the same name-based walk as the source lookup.
        TreePath destPath = searchPath(destTree.getModel(), dest);
        if (destPath == null)
        {
            return false;
        }
        // The rule starts at (50, 50), moved diagonally if that spot holds a functoid.
        MappingRule mRule = createCopyMappingRule(srcPath, destPath);
        // As for saved rules, the selection listeners turn the layout's selections into markers.
        srcTRee.addTreeSelectionListener(m_srcTreeSelectionListener);
        destTree.addTreeSelectionListener(m_destTreeSelectionListener);
        // The selection listeners are attached only around this layout. The local errCount shadows
        // the field, so getErrorCount is not changed, while errMsgList still receives any
        // messages.
        int errCount = layoutSingleMappingRule(mRule);
        srcTRee.removeTreeSelectionListener(m_srcTreeSelectionListener);
        destTree.removeTreeSelectionListener(m_destTreeSelectionListener);
        repaintAll();
        // True only when every path resolved; on failure layoutSingleMappingRule has already
        // removed the new functoid.
        return errCount > 0 ? false : true;
    }

    /**
     * Creates the copy mapping rule.
     * 
     * @param source
     *            the source
     * @param dest
     *            the dest
     * @return the mapping rule
     */
    private MappingRule createCopyMappingRule(TreePath source, TreePath dest)
    {
        // Builds a MappingRule around a new CopyFunction with one source, the destination,
        // location (50, 50), function type 2 and target write option 3. Null paths give null.
        if (source == null || dest == null)
        {
            return null;
        }
        // Source and destination strings are built from full names, the same form saved rules are
        // matched against.
        String[] from = new String[1];
        from[0] = treePathToString(source, true);
        String to = treePathToString(dest, true);
        Point location = new Point(50, 50);
        int functionType = 2;
        int targetWriteOption = 3;
        return new MappingRule(new CopyFunction(), from, to, location, functionType, targetWriteOption);
    }

    /**
     * Return the string representation of this path TreePath given a JTree.
     * 
     * @param aPath
     *            the a path
     * @param useDisplayName
     *            true to use the full names of mapping params, false to use their display names.
     * @return the string representation of the tree path.
     */
    public static String treePathToString(TreePath aPath, boolean useDisplayName)
    {
        // Joins the path's nodes into "/a/b/c". MappingParam nodes contribute their full name when
        // the flag is true, their display name otherwise, except a param whose full name is
        // PROCESSROOT, which is left out. Example: PROCESSROOT, "Process Data", "Variables", x
        // gives "/Process Data/Variables/x". Null or empty paths give null.
        if (aPath == null)
        {
            return null;
        }
        Object[] objs = aPath.getPath();
        if (objs == null || objs.length <= 0)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        DefaultMutableTreeNode node;
        Object userObj;
        for (int i = 0; i < objs.length; i++)
        {
            node = (DefaultMutableTreeNode) objs[i];
            userObj = node.getUserObject();
            // Each node must be a DefaultMutableTreeNode.
            if (userObj instanceof MappingParam)
            {
                MappingParam param = (MappingParam) userObj;
                String constantRootName = param.getFullName();
                // The PROCESSROOT check uses the full name whichever flag is given.
                if (!constantRootName.equals("PROCESSROOT"))
                {
                    sb.append("/" + (useDisplayName ? param.getFullName() : param.getDisplayName()));
                }
            }
            else if (userObj instanceof PackageHolder)
            {
                PackageHolder holder = (PackageHolder) userObj;
                sb.append("/" + holder.getName());
            }
            else if (userObj instanceof PDMCategoryNode)
            {
                PDMCategoryNode pcNode = (PDMCategoryNode) userObj;
                sb.append("/" + pcNode.getCategoryName());
            }
            else if (userObj instanceof SDTNameNode)
            {
                SDTNameNode pdtNode = (SDTNameNode) userObj;
                sb.append("/" + pdtNode.getDisplayName());
            }
            else
            {
                // Any other user object must be a String, or the cast throws; a null user object
                // adds "/null".
                String path = (String) userObj;
                sb.append("/" + path);

            }
        }
        return sb.toString();
    }

    /**
     * Launch process data edit dialog.
     * 
     * @param tree
     *            the tree
     */
    private void launchProcessDataEditDialog(final JTree tree)
    {
        // A deep copy of the current process data is taken through the editor before the dialog
        // manager is opened with both flags false.
        Map origData = (m_editor.getProcessDataModel());
        Map origDataCopy = m_editor.deepCopyHash(origData);
        // The manager is created without keeping a reference; the tree argument is not used.
        new ProcessDataEditDialogManager(m_editor, false, false);

    }

    /**
     * Apply diff data model to tree.
     * 
     * @param tree
     *            the tree
     * @param oldData
     *            the old data
     * @param newData
     *            the new data
     */
    private void applyDiffDataModelToTree(JTree tree, Map oldData, Map newData)
    {

        // tree has no process data model
        if (newData == null || newData.isEmpty())
        {
            // No process data left: all process data nodes are removed and the tree is reloaded,
            // with no marker changes.
            PackageJTreeHelper.removeProcessDataFromTree(tree);
            // invalidate this Jtree, causing the tree to repaint its updated UI.
            tree.treeDidChange();
            ((DefaultTreeModel) tree.getModel()).reload();
            return;

        }
        // fetch all the expanded paths before changing the tree
        Vector expandedPaths = MappingTreePopupTrigger.findAllExpandedPaths(tree);
        // get mapping tree popup trigger
        MappingTreePopupTrigger mTPT = getMappingTreePopupTrigger(tree.getMouseListeners());
        JPopupMenu popmenu = null;
        if (mTPT != null)
        {
            popmenu = mTPT.getPopupMenu();
        }


        // apply the package changes to the tree
        try
        {
            // Packages, then variables, then parameters: each step first removes the markers of
            // the removed items by their path strings, then removes and adds nodes. A package
            // failure is printed and the variable and parameter steps still run.
            processPackagesDifference(tree, oldData, newData);
        }
        catch (EditorException e)
        {

            e.printStackTrace();
        }
        catch (IOException e)
        {

            e.printStackTrace();
        }

        // apply the variable changes to the tree
        processProcessVariablesDifference(tree, oldData, newData);

        // apply the parameter changes to the tree
        processProcessParametersDifference(tree, oldData, newData);

        // re-add the mapping tree popup trigger and remove its popup menu from the tree
        if (mTPT != null)
        {
            // Removing and adding the popup trigger puts it at the end of the tree's mouse
            // listener list.
            tree.removeMouseListener(mTPT);
            tree.addMouseListener(mTPT);
        }
        if (popmenu != null)
        {
            tree.remove(popmenu);
        }
        // With pre-repeat support the ALL label is removed from the params' full names throughout
        // the tree.
        if (isPreRepeatAttrSupport)
        {
            AbstractActivityPanel.removeLabelAllFromMappingParamsFullName(tree);
        }

        // Newly added destination nodes may carry [ALL], so the destination tree is folded to
        // index 0 again.
        if (tree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
        {
            removeAllIndexWithIndexZero(tree);
        }
        // Rows may have moved, so the markers on this tree's side are placed again.
        adjustAllMarkerLocationForOrientation(tree.getComponentOrientation());

        // invalidate this tree, causing the tree to repaint its updated UI.
        tree.treeDidChange();
        ((DefaultTreeModel) tree.getModel()).reload();

        // restore the expanded paths
        MappingTreePopupTrigger.expandPaths(tree, expandedPaths);

        // The reload above collapses expanded nodes, which is why the paths recorded before the
        // changes are expanded again first.
        tree.invalidate();
        tree.repaint();

    }

    /**
     * Gets the mapping tree popup trigger.
     * 
     * @param mlis
     *            the mlis
     * @return the mapping tree popup trigger
     */
    private MappingTreePopupTrigger getMappingTreePopupTrigger(MouseListener[] mlis)
    {
        // Returns the first MappingTreePopupTrigger among the listeners, or null.
        if (mlis == null || mlis.length == 0)
        {
            return null;
        }
        for (int i = 0; i < mlis.length; i++)
        {
            MouseListener ml = mlis[i];
            if (ml instanceof MappingTreePopupTrigger)
            {
                return ((MappingTreePopupTrigger) ml);
            }
        }
        return null;
    }

    /**
     * Process packages difference.
     * 
     * @param tree
     *            the tree
     * @param oldData
     *            the old data
     * @param newData
     *            the new data
     * @throws EditorException
     *             the editor exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void processPackagesDifference(JTree tree, Map oldData, Map newData) throws EditorException, IOException
    {
        // Reads both package tables under the key "Packages", which must be OrderedHashtable
        // values.
        Vector toAddPkgs = new Vector();
        Vector toRemPkgs = new Vector();
        // Removed packages lose their markers before their nodes are removed, so the path lookup
        // still finds them.
        findPackagesDiff((OrderedHashtable) oldData.get("Packages"), (OrderedHashtable) newData
                .get("Packages"), toAddPkgs, toRemPkgs);
        removeMappingMarkerUIForPackages(tree, toRemPkgs);
        PackageJTreeHelper.removePackagesFromProcessDataTree(tree, toRemPkgs);
        PackageJTreeHelper.addPackagesToProcessDataTree(tree, toAddPkgs);

    }

    /**
     * Process process parameters difference.
     * 
     * @param tree
     *            the tree
     * @param oldData
     *            the old data
     * @param newData
     *            the new data
     */
    private void processProcessParametersDifference(JTree tree, Map oldData, Map newData)
    {
        // Parameters are read under the key "Parameters" as lists.
        Vector toAddVars = new Vector();
        Vector toRemVars = new Vector();
        findParametersDiff((List) oldData.get("Parameters"), (List) newData.get("Parameters"), toAddVars,
                toRemVars);
        // remove all mapping marker uis from marker list and graph
        removeMappingMarkerUIForParameters(tree, toRemVars);
        // now change the tree
        PackageJTreeHelper.removeParametersFromProcessDataTree(tree, toRemVars);
        PackageJTreeHelper.addParametersToProcessDataTree(tree, toAddVars);
    }

    /**
     * Process process variables difference.
     * 
     * @param tree
     *            the tree
     * @param oldData
     *            the old data
     * @param newData
     *            the new data
     */
    private void processProcessVariablesDifference(JTree tree, Map oldData, Map newData)
    {
        // Variables are read under the key "Variables" and must be ArrayList values.
        Vector toAddVars = new Vector();
        Vector toRemVars = new Vector();
        findVariablesDiff((ArrayList) oldData.get("Variables"), (ArrayList) newData
                .get("Variables"), toAddVars, toRemVars);
        // remove all mapping marker uis from marker list and graph
        removeMappingMarkerUIForVariables(tree, toRemVars);
        // now change the tree
        PackageJTreeHelper.removeVariablesFromProcessDataTree(tree, toRemVars);
        PackageJTreeHelper.addVariablesToProcessDataTree(tree, toAddVars);
    }

    /**
     * This method removes the mapping markers of the removed variables.
     * 
     * @param tree
     *            the tree
     * @param removeVariables
     *            Vector containing the removed variables.
     */
    private void removeMappingMarkerUIForVariables(JTree tree, Vector removeVariables)
    {
        // Each removed variable's markers are found by the path "/Process Data/Variables/" plus
        // its name.
        if (removeVariables == null || removeVariables.isEmpty())
        {
            return;
        }
        // The path is matched the way searchPath matches, with spaces ignored.
        String allPathStr = "/Process Data/Variables/";
        for (int i = 0; i < removeVariables.size(); i++)
        {
            String varName = ((ProcessVariableModel) removeVariables.elementAt(i)).getName();
            String pathStr = allPathStr + varName;
            removeMappingMarkersByPathString(tree, pathStr);
        }
    }

    /**
     * This method removes the mapping markers of the removed packages.
     * 
     * @param tree
     *            the tree
     * @param removePkgs
     *            Vector containing the removed packages.
     */
    private void removeMappingMarkerUIForPackages(JTree tree, Vector removePkgs)
    {
        if (removePkgs == null || removePkgs.isEmpty())
        {
            return;
        }
        // Each removed package's markers are found by "/Process Data/Packages/" plus the package
        // name.
        String allPathStr = "/Process Data/Packages/";
        for (int i = 0; i < removePkgs.size(); i++)
        {
            PackageHolder pkgHolder = ((PackageHolder) removePkgs.elementAt(i));
            String varName = pkgHolder.getName();
            String pathStr = allPathStr + varName;
            removeMappingMarkersByPathString(tree, pathStr);
        }
    }

    /**
     * This method removes the mapping markers of the removed parameters.
     * 
     * @param tree
     *            the tree
     * @param removedParams
     *            Vector containing the removed parameters.
     */
    private void removeMappingMarkerUIForParameters(JTree tree, Vector removedParams)
    {
        if (removedParams == null || removedParams.isEmpty())
        {
            return;
        }
        // Each removed parameter's markers are found by "/Process Parameters/" plus its name.
        String allPathStr = "/Process Parameters/";
        for (int i = 0; i < removedParams.size(); i++)
        {
            String varName = ((ProcessParameterModel) removedParams.elementAt(i)).getName();
            String pathStr = allPathStr + varName;
            removeMappingMarkersByPathString(tree, pathStr);
        }
    }

    /**
     * This method removes the mapping marker referenced by the path string (pathStr) and the link attached to the marker.
     * 
     * @param tree
     *            the tree
     * @param pathStr
     *            the path str
     */
    private void removeMappingMarkersByPathString(JTree tree, String pathStr)
    {
        // Finds the node for pathStr, then the marker on this tree's side, and removes the first
        // link on that marker and the marker itself. A path that does not resolve changes nothing.
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreePath variablesTreePath = searchPath(model, pathStr);
        if (variablesTreePath != null)
        {
            // The tree's orientation picks the side, so only that tree's marker is removed.
            MappingMarkerUI elementToRem = getMappingMarkerForPath(tree.getComponentOrientation(), variablesTreePath);
            // A null functoid makes getLink return any link on the marker; only one link is
            // removed per call.
            LxLink linkToRemove = getLink(null, elementToRem);
            if (linkToRemove != null)
            {
                m_graph.remove(linkToRemove);
            }
            if (elementToRem != null)
            {
                m_graph.remove(elementToRem);
            }
        }

    }

    /**
     * Find packages difference.
     * 
     * @param oldList
     *            the old list
     * @param newList
     *            the new list
     * @param toAdd
     *            the to add
     * @param toRem
     *            the to rem
     */
    private void findPackagesDiff(OrderedHashtable oldList, OrderedHashtable newList, Vector toAdd, Vector toRem)
    {
        // Fills toRem with old packages that are gone or have changed type, and toAdd with every
        // package of the new table. Example: old {a: T1, b: T1}, new {a: T1, c: T2} gives toRem
        // [b] and toAdd [a, c].
        if (newList == null || newList.isEmpty())
        {
            if (oldList == null || oldList.isEmpty())
            {
                return;
            }
            Iterator elements = oldList.keySet().iterator();
            PackageHolder pkgHolder;
            while (elements.hasNext())
            {
                String pkgId = (String) elements.next();
                pkgHolder = (PackageHolder) oldList.get(pkgId);
                toRem.addElement(pkgHolder);
            }
            return;
        }
        // Only old packages are checked for removal; unchanged packages still appear in toAdd
        // below.
        if (oldList != null && !oldList.isEmpty())
        {

            Iterator elements = oldList.keySet().iterator();
            PackageHolder aPkg;
            String id;
            while (elements.hasNext())
            {
                id = (String) elements.next();
                if (newList.containsKey(id))
                {
                    // this package is still in the process
                    PackageHolder prevPkgHolder = (PackageHolder) oldList.get(id);
                    PackageHolder newPkgHolder = (PackageHolder) newList.get(id);
                    // A key present with a null value counts as removed.
                    if (newPkgHolder == null)
                    {
                        toRem.addElement(prevPkgHolder);
                    }
                    else if (!prevPkgHolder.getType().equals(newPkgHolder.getType()))
                    {
                        // different type
                        toRem.addElement(prevPkgHolder);
                    }
                }
                else
                {
                    aPkg = (PackageHolder) oldList.get(id);
                    toRem.addElement(aPkg);
                }
            }
        }
        // Every new package is added, whether or not it existed before.
        Iterator elements = newList.keySet().iterator();
        PackageHolder aPkg;
        String id;
        while (elements.hasNext())
        {
            id = (String) elements.next();
            aPkg = (PackageHolder) newList.get(id);
            toAdd.addElement(aPkg);
        }
    }

    /**
     * Finds the differences between the previous and the new process variables.
     * 
     * @param currLst
     *            the previous process variables
     * @param origLst
     *            the new process variables
     * @param toAddLst
     *            the to add lst
     * @param toRemLst
     *            the to rem lst
     */
    private void findVariablesDiff(List currLst, List origLst, Vector toAddLst, Vector toRemLst)
    {

        // Called with the previous list first and the new list second, despite the parameter
        // names. Fills toRemLst with previous variables that are missing from the new list or
        // whose type changed, and toAddLst with all new variables. No new variables means every
        // previous variable is removed.
        if (origLst == null || origLst.isEmpty())
        {
            if (currLst == null || currLst.isEmpty())
            {
                return;
            }
            for (int i = 0; i < currLst.size(); i++)
            {
                toRemLst.addElement((ProcessVariableModel) currLst.get(i));
            }
            return;
        }
        // Membership uses the list's contains, so ProcessVariableModel.equals decides whether a
        // variable still exists.
        if (currLst != null && !currLst.isEmpty())
        {
            for (int i = 0; i < currLst.size(); i++)
            {
                ProcessVariableModel obj = (ProcessVariableModel) currLst.get(i);
                // A variable absent from the new list is removed.
                if (!origLst.contains(obj))
                {
                    // means this was a deleted variable
                    toRemLst.addElement(obj);
                }
                else
                {// it is in the new list
                    // now check if the type has changed or not
                    ProcessVariableModel origObj = getProcessVariableByName(origLst, obj.getName());
                    // No variable with the same name in the new list is also a removal.
                    if (origObj == null)
                    {
                        toRemLst.addElement(obj);
                    }
                    else
                    {
                        Object origType = origObj.getType();
                        // Types are compared by reference, so two equal but distinct type objects
                        // count as a change and the variable is removed and added again.
                        if (obj.getType() != origType)
                        {
                            toRemLst.addElement(obj);
                        }
                    }
                }
            }
        }
        if (origLst == null || origLst.isEmpty())
        {
            return;
        }
        // Every new variable is added, unchanged ones included.
        for (int i = 0; i < origLst.size(); i++)
        {
            ProcessVariableModel obj = (ProcessVariableModel) origLst.get(i);
            toAddLst.addElement(obj);
        }
    }

    /**
     * Parameter version of findVariablesDiff, called with the previous list first: removed or
     * retyped parameters go to toRemLst, every new parameter goes to toAddLst.
     */
    private void findParametersDiff(List currLst, List origLst, Vector toAddLst, Vector toRemLst)
    {


        if (origLst == null || origLst.isEmpty())
        {
            if (currLst == null || currLst.isEmpty())
            {
                return;
            }
            for (int i = 0; i < currLst.size(); i++)
            {
                toRemLst.addElement((ProcessParameterModel) currLst.get(i));
            }
            return;
        }
        if (currLst != null && !currLst.isEmpty())
        {
            for (int i = 0; i < currLst.size(); i++)
            {
                ProcessParameterModel obj = (ProcessParameterModel) currLst.get(i);
                if (!origLst.contains(obj))
                {
                    // means this was a deleted parameter
                    toRemLst.addElement(obj);
                }
                else
                {// it is in the new list
                    // now check if the type has changed or not
                    ProcessParameterModel origObj = getProcessParameterByName(origLst, obj.getName());
                    if (origObj == null)
                    {
                        toRemLst.addElement(obj);
                    }
                    else
                    {
                        Object origType = origObj.getType();
                        // Types are compared by reference, as for variables.
                        if (obj.getType() != origType)
                        {
                            toRemLst.addElement(obj);
                        }
                    }
                }
            }
        }
        if (origLst == null || origLst.isEmpty())
        {
            return;
        }
        for (int i = 0; i < origLst.size(); i++)
        {
            ProcessParameterModel obj = (ProcessParameterModel) origLst.get(i);
            toAddLst.addElement(obj);
        }
    }

    /**
     * Gets the process parameter model for a parameter name.
     * 
     * @param aName
     *            the a name
     * @return the process parameter by name
     */
    private ProcessParameterModel getProcessParameterByName(List<ProcessParameterModel> lst, String aName)
    {
        // Returns the first parameter with exactly this name; an empty list or blank name gives
        // null.
        if (lst == null || lst.isEmpty() || aName == null || aName.trim().length() == 0)
        {
            return null;
        }
        ProcessParameterModel aModel;
        Iterator iter = lst.iterator();
        while (iter.hasNext())
        {
            aModel = (ProcessParameterModel) iter.next();
            // Names are compared case-sensitively.
            if (aModel.getName().equals(aName))
            {
                return aModel;
            }
        }
        return null;

    }

    /**
     * Gets the process variable model for a variable name.
     * 
     * @param aName
     *            the a name
     * @return the process variable by name
     */
    private ProcessVariableModel getProcessVariableByName(List<ProcessVariableModel> lst, String aName)
    {
        // Returns the first variable with exactly this name; an empty list or blank name gives
        // null.
        if (lst == null || lst.isEmpty() || aName == null || aName.trim().length() == 0)
        {
            return null;
        }
        ProcessVariableModel aModel;
        Iterator iter = lst.iterator();
        while (iter.hasNext())
        {
            aModel = (ProcessVariableModel) iter.next();
            if (aModel.getName().equals(aName))
            {
                return aModel;
            }
        }
        return null;

    }

    /**
     * Synchronizes the process data trees with the changed process data model.
     * 
     * @param pce
     *            the property change event
     */
    public void propertyChange(PropertyChangeEvent pce)
    {
        // Only PROCESS_DATA_CHANGED is handled; the event's old and new values must be maps.
        String propName = pce.getPropertyName();
        if (propName.equals("PROCESS_DATA_CHANGED"))
        {
            // Both values pass through the editor's deepCopyHash, and the results are what the
            // trees are patched from.
            Hashtable oldData = m_editor.deepCopyHash((Map) pce.getOldValue());
            Hashtable newData = m_editor.deepCopyHash((Map) pce.getNewValue());

            // The source tree is patched before the destination tree, and only trees the helper
            // reports as process-data trees are touched.
            if (PackageJTreeHelper.isProcessDataTree(srcTRee))
            {
                applyDiffDataModelToTree(srcTRee, oldData, newData);
            }
            if (PackageJTreeHelper.isProcessDataTree(destTree))
            {
                applyDiffDataModelToTree(destTree, oldData, newData);
            }
        }

    }

    /**
     * Sets the modified.
     * 
     * @param isModified
     *            the new modified
     */
    public void setModified(boolean isModified)
    {
        // Passes the flag to the owning activity panel; with no container the call does nothing.
        if (container != null)
        {
            container.setModified(isModified);
        }
    }

    /**
     * Keeps the mapping rules and the trees in sync with the components added to or removed from the graph.
     */
    class GraphContainerListner implements LxContainerListener
    {
        
        /** The added. */
        int added = 0;

        /**
         * The error text is cleared before handling, so a message set while handling this addition
         * stays visible.
         */
        public void componentAdded(LxContainerEvent e)
        {
            // Clearing happens for every component added, markers and functoids included.
            m_errorLabel.setText("");
            handleComponentAdd(e);
            repaintAll();
            mapperChanged = true;
        }

        /**
         * Handle component add.
         * 
         * @param e the event
         */
        private void handleComponentAdd(LxContainerEvent e)
        {

            // Only links and combo markers need handling beyond marking the mapping changed.
            LxComponent comp = e.getComponent();

            // While trackChanges is off during the initial layout, additions do not mark the
            // container modified.
            if (trackChanges && container != null)
            {
                container.setModified(true);
            }

            mapperChanged = true;
            if (comp instanceof LxLink)
            {
                // added keeps the hash of the last link handled; an add event arriving twice for
                // the same link is ignored, as is any other link with the same hash.
                final int HASH = comp.hashCode();
                if (HASH == added)
                {
                    return;
                }
                added = HASH;

                LxLink link = (LxLink) e.getComponent();
                // Pressing the link later selects its functoid's rule.
                link.addMouseListener(linkMouseListener);

                LxHandle h1 = link.getHandle1();
                LxHandle h2 = link.getHandle2();
                // Both link handles are set to size 4.
                h1.setSize(4);
                h2.setSize(4);

                LxComponent src = h1.getComponent();
                LxComponent dest = h2.getComponent();

                MappingMarkerUI marker = null;
                FunctoidUI functoid = null;
                // Marker and functoid are found whichever end the user started from, and the
                // functoid's rule is made current before the checks below.
                if (src instanceof MappingMarkerUI && dest instanceof FunctoidUI)
                {
                    marker = (MappingMarkerUI) src;
                    functoid = (FunctoidUI) dest;
                    setCurrentRule(functoid.getMappingRuleUI());
                }
                else if (src instanceof FunctoidUI && dest instanceof MappingMarkerUI)
                {
                    marker = (MappingMarkerUI) dest;
                    functoid = (FunctoidUI) src;
                    setCurrentRule(functoid.getMappingRuleUI());

                }
                else if (src instanceof FunctoidUI && dest instanceof FunctoidUI)
                {

                    /* Cascading links not supported */
                    m_graph.remove(link);
                    // The functoid-to-functoid link has been removed just above; chaining
                    // functions is refused with this message.
                    m_errorLabel.setForeground(Color.red);
                    m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_CASCADING_NOT_ALLOWD_ERR_MSG"));
                    return;
                }
                else if (src instanceof MappingMarkerUI && dest instanceof MappingMarkerUI)
                {
                    // A link between two markers is never kept. When functions are disabled it is
                    // refused; otherwise a Copy functoid is added and linked in its place.
                    if (!funcCB.isEnabled())
                    {
                        m_errorLabel.setForeground(Color.red);
                        m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_USE_COPY_FOR_DIRECT_MAPPING_ERR_MSG"));
                        m_graph.remove(link);
                    }
                    else
                    {
                        // The direct link is removed before the Copy rule is built.
                        m_graph.remove(link);
                        // The marker at x 0 is the source side. Example: a source marker at (0,
                        // 120) gives a Copy functoid centred at (50, 120), moved if taken.
                        if (((MappingMarkerUI) src).getLocation().getX() == 0)
                        {
                            addFunctoid(new CopyFunction(), new Point((int) ((MappingMarkerUI) src).getLocation().getX() + 50, (int) ((MappingMarkerUI) src)
                                    .getLocation().getY()));
                            // addFunctoid made the Copy rule current, so
                            // m_currentRule.getFunctoid() is the new functoid. Each of these two
                            // links passes through this handler again and binds its marker to the
                            // Copy rule.
                            LxLink srcLink = new LxLink(((MappingMarkerUI) src).getHandle(0), m_currentRule.getFunctoid().getHandle(2));
                            m_graph.add(srcLink);
                            LxLink destLink = new LxLink(m_currentRule.getFunctoid().getHandle(6), ((MappingMarkerUI) dest).getHandle(0));
                            m_graph.add(destLink);

                        }
                        else
                        {
                            // Here the user dragged from the destination marker, so source and
                            // destination roles are swapped.
                            marker = (MappingMarkerUI) dest;
                            addFunctoid(new CopyFunction(), new Point((int) ((MappingMarkerUI) dest).getLocation().getX() + 50, (int) ((MappingMarkerUI) dest)
                                    .getLocation().getY()));
                            LxLink srcLink = new LxLink(((MappingMarkerUI) dest).getHandle(0), m_currentRule.getFunctoid().getHandle(2));
                            m_graph.add(srcLink);
                            LxLink destLink = new LxLink(m_currentRule.getFunctoid().getHandle(6), ((MappingMarkerUI) src).getHandle(0));
                            m_graph.add(destLink);

                        }
                    }
                    return;
                }

                /* Check if already linked */
                if (marker.getX() == 0)
                {
                    // The marker is on the source side, so the link feeds the functoid's input.
                    try
                    {
                        // A marker already linked to this functoid is refused.
                        if (m_currentRule != null && functoid == m_currentRule.getFunctoid()
                                && m_currentRule.isAlreadyLinked(marker))
                        {
                            rejectAddLinkAndShowErrMsg(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ALREADY_LINKED_ERR_MSG"), link, functoid);
                            return;
                        }
                        else if (m_currentRule != null && functoid == m_currentRule.getFunctoid())
                        {
                            // A marker whose type the rule cannot take is still kept, with a
                            // warning and a dashed black link, rather than refused.
                            if (!m_currentRule.canAddMoreInputLinks(marker.getFunctionType()))
                            {
                                m_errorLabel.setForeground(Color.black);
                                m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_WARNING_LABEL") + ": "
                                        + DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_TYPE_MISSMATCH_ERR_MSG"));
                                // The dash marks the link whose type does not fit.
                                link.setLineDashes(4);
                                link.setLineColor(Color.black);
                                m_currentRule.insertSrcMarker(marker);
                                setCurrentRule(m_currentRule);
                            }
                            else
                            {
                                m_currentRule.insertSrcMarker(marker);
                                setCurrentRule(m_currentRule);
                            }
                        }
                        else if (m_currentRule != null && m_currentRule.getFunctoid() != functoid)
                        {
                            // When the current rule belongs to another functoid, the marker goes
                            // to the linked functoid's rule if it takes the type, else to the
                            // current rule.
                            if (functoid.getMappingRuleUI().canAddMoreInputLinks(marker.getFunctionType()))
                            {
                                functoid.getMappingRuleUI().insertSrcMarker(marker);
                                setCurrentRule(functoid.getMappingRuleUI());
                            }
                            else if (m_currentRule != null)
                            {
                                m_currentRule.insertSrcMarker(marker);
                                setCurrentRule(m_currentRule);
                            }
                        }
                        else if (m_currentRule != null)
                        {
                            // Any remaining case with a current rule inserts the marker into it.
                            m_currentRule.insertSrcMarker(marker);
                            setCurrentRule(m_currentRule);
                        }
                    }
                    catch (MappingRuleValidationException e1)
                    {
                        // A validation exception from the rule refuses the link with the
                        // input-port message.
                        e1.printStackTrace();
                        rejectAddLinkAndShowErrMsg(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_CAN_NOT_ADD_LINKS_TO_INPUT_PORT_ERR_MSG"), link, functoid);
                        return;
                    }

                }
                else
                {
                    // if one new link to output port is already created
                    if (functoid.getMappingRuleUI() != null && !functoid.getMappingRuleUI().canAddMoreOutputLinks())
                    {
                        // A functoid that already has an output link is refused.
                        rejectAddLinkAndShowErrMsg(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DEST_NOT_ALREADY_ASSIGNED_ERR_MSG"), link, functoid);
                        return;
                    }
                    // A marker that is already the destination of any rule, this one included, is
                    // refused, so each destination node has at most one rule.
                    if (mappingMarkerAlreadyUsed(marker))
                    {
                        rejectAddLinkAndShowErrMsg(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_DEST_NOT_ALREADY_ASSIGNED_ERR_MSG"), link, functoid);
                        return;
                    }
                    // a single valued destination is rejected when the function has its minimum inputs
                    // and its output can not be single valued
                    if (!marker.isRepeatingOrDescendentOfRepeatingNode() && functoid.getPartner().hasMinInputLinks(m_currentRule.getInputFunctionTypes()))
                    {
                        // A single-valued destination is checked only when the function has its
                        // minimum inputs; it is refused when the rule's output cannot be single
                        // valued.
                        if (!m_currentRule.canOutputNodeBeSingleValued())
                        {
                            rejectAddLinkAndShowErrMsg(MappingStrings.getLocalizedMessage(7), link, functoid);
                            return;
                        }

                    }
                    // The link is accepted: the marker becomes the current rule's destination.
                    if (m_currentRule != null)
                    {
                        m_currentRule.setDestMarker(marker);
                        setCurrentRule(m_currentRule);
                        if (autoRHSLayout)
                        {
                            // Example: a marker at (195, 80) centres the functoid at (175, 81).
                            m_currentRule.getFunctoid().setCenter(marker.getX() - 20, marker.getY() + 1);
                        }
                    }

                    if (m_currentRule != null && m_currentRule.getFunctoid() != functoid)
                    {

                        // Runs only when the current rule belongs to a different functoid than the
                        // one linked.
                        functoid.getMappingRuleUI().setDestMarker(marker);
                        setCurrentRule(functoid.getMappingRuleUI());
                    }

                }
            }
            // Combo markers register their ancestor path with the tree's scroll pane so it can
            // draw the folder; componentRemoved removes it again.
            if (comp instanceof ComboMarker)
            {

                ComboMarker marker = (ComboMarker) comp;
                TreePath path = (TreePath) marker.getUserData();
                // x 0 is the source side.
                if (marker.getX() == 0)
                {
                    // lhs
                    srcTreeScrollPane.insertFolderPath(path);
                }
                else
                {
                    destTreeScrollPane.insertFolderPath(path);
                }
            }

        }

        /**
         * Reject add link and show err msg.
         * 
         * @param errMsg the err msg
         * @param link the link
         * @param functoid the functoid
         */
        private void rejectAddLinkAndShowErrMsg(String errMsg, LxLink link, FunctoidUI functoid)
        {
            // Refuses a link after it has been added: shows the message, removes the link and lets
            // the functoid recompute its state.
            m_errorLabel.setForeground(Color.RED);
            m_errorLabel.setText(errMsg);
            // The listener is detached during the removal so componentRemoved does not run
            // removeLinkHandler, which would take the marker out of the rule; in the
            // already-linked case that marker still belongs to the rule through its earlier link.
            m_graph.removeContainerListener(this);
            m_graph.remove(link);
            m_graph.addContainerListener(this);
            // The functoid's state is recomputed after the refused link is gone.
            functoid.computeState();
        }

        /**
         * Returns true if the marker is already the destination of a mapping rule.
         * 
         * @param marker the marker
         * 
         * @return true, if successful
         */
        private boolean mappingMarkerAlreadyUsed(MappingMarkerUI marker)
        {
            // True when any rule, including the current one, has this marker as destination,
            // compared by equals.
            if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
            {
                return false;
            }
            for (int i = 0; i < m_mappingRulesUI.size(); i++)
            {
                MappingRuleUI ruleUI = (MappingRuleUI) m_mappingRulesUI.get(i);
                if (ruleUI != null)
                {
                    MappingMarkerUI destMarker = ruleUI.getDestMarker();
                    // Rules without a destination are skipped.
                    if (destMarker != null && destMarker.equals(marker))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Keeps the rules consistent with removals: a functoid removal drops its rule and unshared
         * markers, a link removal unbinds its marker, and a combo marker removal unregisters its
         * folder path and scroll listener.
         */
        public void componentRemoved(LxContainerEvent e)
        {

            LxComponent comp = e.getComponent();

            if (trackChanges && container != null)
            {
                container.setModified(true);
            }
            // After a functoid goes, the first incomplete rule in graph order, or none, becomes
            // current.
            if (comp instanceof FunctoidUI)
            {
                removeFunctionHandler((FunctoidUI) comp);
                // getRandomIncompleteMappingRuleUI may return null, leaving no current rule.
                setCurrentRule(getRandomIncompleteMappingRuleUI());

            }
            // After a link goes, the first incomplete rule becomes current as well.
            if (comp instanceof LxLink)
            {
                removeLinkHandler((LxLink) comp);
                setCurrentRule(getRandomIncompleteMappingRuleUI());

            }
            else
            {
                // Every removal other than a link, functoid removals included, resets the error
                // label to spaces.
                m_errorLabel.setText("                     ");
            }

            // Combo markers are handled in addition to the branches above.
            if (comp instanceof ComboMarker)
            {
                ComboMarker marker = (ComboMarker) comp;
                TreePath path = (TreePath) marker.getUserData();
                if (marker.getX() == 0)
                {
                    // lhs
                    srcTreeScrollPane.removeFolderPath(path);
                    srcTreeScrollPane.getVerticalScrollBar().removeAdjustmentListener(marker);
                }
                else
                {
                    destTreeScrollPane.removeFolderPath(path);
                    destTreeScrollPane.getVerticalScrollBar().removeAdjustmentListener(marker);
                }
            }
            repaintAll();

        }

        public void componentRestacked(LxContainerEvent e)
        {
        }

        /**
         * Removes the function handler.
         * 
         * @param functoid the functoid
         */
        private void removeFunctionHandler(FunctoidUI functoid)
        {
            // Removes the rule's markers that no other rule uses, clearing them from the selection
            // lists, the scroll pane and the graph, then drops the rule UI and clears the current
            // rule if it was this one.
            MappingRuleUI rule = functoid.getMappingRuleUI();
            List inputMarkers = rule.getSrcMarkers();
            if (inputMarkers != null && inputMarkers.size() > 0)
            {
                for (int i = 0; i < inputMarkers.size(); i++)
                {
                    Object obj = inputMarkers.get(i);
                    if (!(obj instanceof MappingMarkerUI))
                    {
                        continue;
                    }
                    MappingMarkerUI marker = (MappingMarkerUI) obj;
                    // if the marker is already used in another rule, we dont remove it from gui.
                    if (!isMappingMarkerUsedinAnyOtherRule(srcTRee.getComponentOrientation(), marker, rule))
                    {
                        // Clearing the lists lets the node be selected again to create a new
                        // marker.
                        selectedSrcNodes.remove(marker.getNode());
                        selectedSrcPaths.remove(marker.getM_path());
                        srcTreeScrollPane.removeMappingMarker(marker);
                        m_graph.remove(marker);
                    }

                }
            }
            // The destination marker is removed only when no other rule uses it as destination.
            MappingMarkerUI marker = rule.getDestMarker();
            if (marker != null)
            {
                if (!isMappingMarkerUsedinAnyOtherRule(destTree.getComponentOrientation(), marker, rule))
                {
                    selectedDestNodes.remove(marker.getNode());
                    selectedDestPaths.remove(marker.getM_path());
                    destTreeScrollPane.removeMappingMarker(marker);
                    m_graph.remove(marker);
                }

            }
            // Nested componentRemoved calls for the removed markers run before this line, while
            // the rule is still listed.
            if (m_mappingRulesUI.contains(rule))
            {
                m_mappingRulesUI.remove(rule);
            }
            // The current rule is cleared only when it belongs to this functoid.
            if (m_currentRule != null && m_currentRule.getFunctoid() == functoid)
            {
                setCurrentRule(null);
            }
        }

        /**
         * Removes the from mapping rules.
         * 
         * @param ruleUI the rule ui
         */
        private void removeFromMappingRules(MappingRuleUI ruleUI)
        {
            // Looks up the saved rule whose destination equals this rule UI's destination; index
            // ends as the last match or -1. Nothing is returned or changed.
            if (m_mappingRules == null || m_mappingRules.length == 0)
            {
                return;
            }
            if (ruleUI == null || ruleUI.getRule(isPreRepeatAttrSupport) == null)
            {
                return;
            }
            MappingRule rule = ruleUI.getRule(isPreRepeatAttrSupport);
            if (rule == null)
            {
                return;
            }
            // -1 means no saved rule has this destination.
            int index = -1;
            // search the rule for the dest mapping path
            for (int i = 0; i < m_mappingRules.length; i++)
            {
                MappingRule eachRule = m_mappingRules[i];
                // The saved rule array must hold no null entries here.
                if (eachRule.getTo().equals(rule.getTo()))
                {
                    index = i;
                }
            }
            if (index == -1)
            {
                return;
            }
        }

        /**
         * Checks if is mapping marker used in any other rule.
         * 
         * @param componentAlignment the component alignment
         * @param marker the marker
         * @param ruleUIUnderConsideration the rule ui under consideration
         * 
         * @return true, if is mapping marker used in any other rule
         */
        private boolean isMappingMarkerUsedinAnyOtherRule(ComponentOrientation componentAlignment, MappingMarkerUI marker,
                MappingRuleUI ruleUIUnderConsideration)
        {
            // True when a rule other than the given one uses the marker on the given side: among
            // its source markers for left-to-right, as its destination for right-to-left. Markers
            // are compared by equals.
            if (m_mappingRulesUI == null || m_mappingRulesUI.isEmpty())
            {
                return false;
            }
            for (int i = 0; i < m_mappingRulesUI.size(); i++)
            {
                MappingRuleUI ruleUI = (MappingRuleUI) m_mappingRulesUI.get(i);
                // Rules are compared by equals, so the rule under consideration is skipped even
                // when a different but equal instance is passed.
                if (ruleUI.equals(ruleUIUnderConsideration))
                {
                    // we're not supposed to consider the mapping under consideration.
                    continue;
                }
                if (componentAlignment.isLeftToRight())
                {
                    // src
                    List markers = ruleUI.getSrcMarkers();
                    if (markers == null || markers.isEmpty())
                    {
                        continue;
                    }
                    for (int j = 0; j < markers.size(); j++)
                    {
                        Object obj = markers.get(j);
                        if (!(obj instanceof MappingMarkerUI))
                        {
                            continue;
                        }
                        MappingMarkerUI markerLooped = (MappingMarkerUI) obj;
                        if (marker.equals(markerLooped))
                        {
                            return true;
                        }
                    }
                }
                else
                {
                    // dest
                    MappingMarkerUI destMarker = ruleUI.getDestMarker();
                    if (destMarker == null)
                    {
                        continue;
                    }
                    if (marker.equals(destMarker))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Removes the link handler.
         * 
         * @param link the link
         */
        private void removeLinkHandler(LxLink link)
        {

            // Unbinds the marker of a removed marker-to-functoid link from that functoid's rule:
            // from its sources when the marker is at x 0, otherwise as its destination.
            MappingMarkerUI marker = null;
            FunctoidUI functoid = null;

            LxHandle h1 = link.getHandle1();
            LxHandle h2 = link.getHandle2();
            LxComponent comp1 = h1.getComponent();
            LxComponent comp2 = h2.getComponent();

            // Either end order is accepted.
            if (comp1 instanceof FunctoidUI && comp2 instanceof MappingMarkerUI)
            {
                marker = (MappingMarkerUI) comp2;
                functoid = (FunctoidUI) comp1;
            }
            else if (comp1 instanceof MappingMarkerUI && comp2 instanceof FunctoidUI)
            {
                marker = (MappingMarkerUI) comp1;
                functoid = (FunctoidUI) comp2;
            }
            else if (comp1 instanceof MappingMarkerUI && comp2 instanceof MappingMarkerUI)
            {
                // Marker-to-marker and functoid-to-functoid links are removed by
                // handleComponentAdd and never bound to a rule, so there is nothing to unbind.
                return;
            }
            else if (comp1 instanceof FunctoidUI && comp2 instanceof FunctoidUI)
            {
                return;
            }
            // The functoid's rule is made current before the marker is removed from it.
            setCurrentRule(functoid.getMappingRuleUI());
            // The marker's x decides the side, as everywhere in this panel.
            if (marker.getLocation().getX() == 0)
            {
                functoid.getMappingRuleUI().removeSrcMarker(marker);

            }
            else
            {

                functoid.getMappingRuleUI().removeDestMarker(marker);
            }
        }

    }

    // MAPPER MOUSE LISTENER
    public void mouseDoubleClicked(LxMouseEvent e)
    {
        // A double-click on a functoid opens FunctionEditor for its rule; other components are
        // ignored.
        if (e.getLxComponent() instanceof FunctoidUI)
        {
            FunctoidUI f = (FunctoidUI) e.getLxComponent();
            // The panel's window ancestor must be a JDialog, or this cast throws
            // ClassCastException.
            FunctionEditor editor = new FunctionEditor(((JDialog) SwingUtilities.getWindowAncestor(this)), f.getMappingRuleUI(), readOnly, targetWriteOption,
                    isPreRepeatAttrSupport);
            // A result of 0 applies the edited input params and repeating context to the rule and
            // marks the container modified.
            if (editor.invoke() == 0)
            {
                f.getMappingRuleUI().setSrcMarkers(editor.getInputParams());
                f.getMappingRuleUI().setRepeatingContext(editor.getRepeatingContext());
                editor.dispose();
                editor = null;
                setModified(true);
            }
            // The functoid's state is recomputed whether or not the edit was applied.
            f.computeState();
        }
    }

    public void mousePopup(LxMouseEvent e)
    {
    }

    /**
     * Registered on functoids in addFunctoid. A single press makes the functoid's rule current;
     * double-clicks are left to mouseDoubleClicked.
     */
    public void mousePressed(LxMouseEvent e)
    {
        m_errorLabel.setText("");
        // The error text is cleared on every press before the rule changes.
        if (e.getClickCount() != 2 && e.getLxComponent() instanceof FunctoidUI)
            setCurrentRule(((FunctoidUI) e.getLxComponent()).getMappingRuleUI());
        /* Adjust negative coordinates */
        adjustNegativeCoords();
        adjustOverCoords();

    }

    /**
     * Components dragged outside the view would not show their handles. This keeps them inside the view.
     * 
     * @param e the <code>LxMouseEvent</code>
     */
    public void mouseReleased(LxMouseEvent e)
    {
        // Components dragged out of the view are pulled back on release, and any release marks the
        // container modified, even without movement.
        adjustNegativeCoords();
        adjustOverCoords();
        // The modified flag goes to the activity panel through setModified.
        setModified(true);

    }

    /**
     * Adjust negative coords.
     */
    private void adjustNegativeCoords()
    {
        // The selected objects must be returned as an LxComponent array for this cast. Example:
        // (-5, 30) becomes (10, 30); (-5, -2) becomes (10, 10).
        LxComponent[] comps = (LxComponent[]) m_graph.getSelectedObjects();
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            double x = comp.getLocation().getX();
            double y = comp.getLocation().getY();
            if (x <= 0 || y <= 0)
            {
                // Each axis at or below 0 is set to 10 by its own setLocation call. The y call
                // keeps the x coordinate as it stands after the x call.
                if (x <= 0)
                    comps[i].setLocation(10, y);
                if (y <= 0)
                    comps[i].setLocation(comp.getLocation().getX(), 10);
            }
        }

    }

    /**
     * Moves components dragged beyond the width or height of the view back inside it.
     */
    private void adjustOverCoords()
    {
        // Moves selected components whose location reaches the view's width or height back 30 px
        // inside. Example: a 200 x 200 view moves (210, 50) to (170, 50) and (50, 200) to (50,
        // 170).
        LxComponent[] comps = (LxComponent[]) m_graph.getSelectedObjects();
        double width = view.getWidth();
        double height = view.getHeight();

        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            double x = comp.getLocation().getX();
            double y = comp.getLocation().getY();
            if (x >= width || y >= height)
            {
                // The y step uses the x that the x step may just have set.
                if (x >= width)
                    comps[i].setLocation(width - 30, y);
                if (y >= height)
                    comps[i].setLocation(comp.getLocation().getX(), height - 30);
            }

        }

    }

    /**
     * Set the current highlighted rule.
     * 
     * @param currRule the new current rule
     */
    private void setCurrentRule(MappingRuleUI currRule)
    {
        // The field is set first, then the tree renderers and the link styles read it; a null rule
        // clears the tree highlight but keeps the current link styles.
        m_currentRule = currRule;
        updateTreeHighLights();
        updateLinkHighLights();
    }

    /**
     * To highlight the current rule. All the links of current rule will be highlighted and rest all will have thin/dull rendering.
     */
    private void updateLinkHighLights()
    {
        // Draws the current rule's destination link and source links thick and black, then dims
        // every other link. Nothing changes when there is no current rule.
        if (m_currentRule == null)
        {
            return;
        }
        FunctoidUI currentFunc = m_currentRule.getFunctoid();
        List markerList = m_currentRule.getSrcMarkers();
        // getLink joins the rule's functoid with its destination marker; a missing destination
        // leaves no link here.
        LxLink link = getLink(currentFunc, m_currentRule.getDestMarker());
        List addedHighLites = new ArrayList();
        if (link != null)
        {
            link.setLineThickness(HIGH_LIGHT_LINE_TICKNESS);
            link.setLineColor(Color.black);
            addedHighLites.add(link);
        }
        // A rule without source markers returns here, before the dimming pass, so other links keep
        // their current style.
        if (markerList == null || markerList.isEmpty())
        {
            return;
        }
        for (int i = 0; i < markerList.size(); i++)
        {
            Object obj = markerList.get(i);
            if (!(obj instanceof MappingMarkerUI))
            {
                continue;
            }
            MappingMarkerUI marker = (MappingMarkerUI) obj;
            link = getLink(currentFunc, marker);
            if (link != null)
            {
                link.setLineThickness(HIGH_LIGHT_LINE_TICKNESS);
                link.setLineColor(Color.black);
                addedHighLites.add(link);
            }
        }
        // Only links not in addedHighLites are dimmed.
        unHeighlightLinksOtherThanCurrentRuleLinks(addedHighLites);
        view.revalidate();

    }

    /**
     * Un heighlight links other than current rule links.
     * 
     * @param addedHighLites the added high lites
     */
    private void unHeighlightLinksOtherThanCurrentRuleLinks(List addedHighLites)
    {
        // Dims every link except the given ones to 0.8 and light gray; combo links keep their
        // style. An empty list changes nothing.
        if (addedHighLites == null || addedHighLites.isEmpty())
        {
            return;
        }
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return;
        }
        LxComponent comp;
        for (int i = 0; i < comps.length; i++)
        {
            comp = comps[i];
            if (comp instanceof LxAbstractLink)
            {
                // Combo links are skipped here.
                if (comp instanceof ComboLink)
                {
                    continue;
                }

                if (addedHighLites.contains((LxAbstractLink) comp))
                {
                }
                else
                {

                    ((LxAbstractLink) comp).setLineThickness(NORMAL_LINE_TICKNESS);
                    ((LxAbstractLink) comp).setLineColor(Color.gray.brighter());
                }
            }
        }
        view.revalidate();
    }

    /**
     * Changing Tree renderer for highlighting the current rule marker or markers;.
     */
    private void updateTreeHighLights()
    {
        // Both renderers must already exist, so setCurrentRule cannot run before initialize has
        // created them.
        srcTreeCellRenderer.updateCurrentRuleUI(m_currentRule);
        destTreeCellRenderer.updateCurrentRuleUI(m_currentRule);
        // repaint all will suffice
        repaintAll();
    }

    /**
     * Returns the first mapping rule whose rule is not complete, if any.
     * 
     * @return the random incomplete mapping rule ui
     */
    private MappingRuleUI getRandomIncompleteMappingRuleUI()
    {
        // Returns the rule of the first functoid in graph order whose rule is not complete, or
        // null.
        LxComponent[] comps = m_graph.getComponents();
        if (comps == null || comps.length == 0)
        {
            return null;
        }
        FunctoidUI functoid;
        for (int i = 0; i < comps.length; i++)
        {
            LxComponent comp = comps[i];
            if (comp instanceof FunctoidUI)
            {
                functoid = (FunctoidUI) comp;
                // Completeness is decided by the rule UI itself.
                if (!functoid.getMappingRuleUI().isRuleComplete())
                {
                    return functoid.getMappingRuleUI();
                }
            }
        }
        return null;
    }

    /**
     * Adds or removes the mapping marker of a writable node when it is selected in a tree.
     */
    class MapperTreeSelectionListener implements TreeSelectionListener
    {
        /**
         * One listener per tree holds that tree, its scroll pane and the shared selection lists of
         * its side.
         */
        JTree jtree;
        MapperScrollPane m_scrollPane;
        ArrayList selectedPaths;
        ArrayList selectedNodes;

        MapperTreeSelectionListener(JTree jtree, MapperScrollPane m_scrollPane, ArrayList selectedPaths, ArrayList selectedNodes)
        {
            this.jtree = jtree;
            this.m_scrollPane = m_scrollPane;
            this.selectedPaths = selectedPaths;
            this.selectedNodes = selectedNodes;
        }

        /**
         * Clears the error text, then toggles the marker of the newly selected path; validation
         * failures become red text instead of propagating.
         */
        public void valueChanged(TreeSelectionEvent e)
        {
            m_errorLabel.setText("");
            try
            {
                treeNodeSelectAction(e.getPath(), jtree, m_scrollPane, selectedPaths, selectedNodes);
            }
            catch (MappingRuleValidationException ex)
            {
                m_errorLabel.setForeground(Color.red);
                m_errorLabel.setText(MappingStrings.getLocalizedMessage(ex));
            }
        }

        /**
         * Toggles the marker of the node at the given path.
         * 
         * @param path the path
         * @param tree the tree
         * @param pane the scroll pane of the tree
         * @param paths the selected paths
         * @param nodes the selected nodes
         * @throws MappingRuleValidationException the mapping rule validation exception
         */
        private void treeNodeSelectAction(TreePath path, JTree tree, MapperScrollPane pane, ArrayList paths, ArrayList nodes)
                throws MappingRuleValidationException
        {
            // Only writable MappingParam nodes get markers; other selections only redraw the pane.
            // A node not yet selected gets a marker at its row centre minus the scroll offset and,
            // when a rule is current, a link to it; an already selected node loses its marker.
            if (path == null)
            {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node == null)
            {
                return;
            }
            ComponentOrientation componentAlignment = tree.getComponentOrientation();
            Object userObj = node.getUserObject();
            // Nodes that do not hold a MappingParam are never writable here.
            boolean writable = false;
            if (userObj instanceof MappingParam)
            {
                writable = ((MappingParam) userObj).isWritableNode();
            }
            if (writable)
            {
                Rectangle bounds = tree.getRowBounds(tree.getRowForPath(path));
                if (bounds == null)
                {
                    return;
                }
                // Membership in the node list decides between adding and removing, so a second
                // selection of the same node removes its marker.
                if (!nodes.contains(node))
                {
                    // Example: row y 64, height 16 and scroll 0 give y 72.
                    double y = bounds.y + bounds.getHeight() / 2 - computeScrollAdjust(tree);
                    MappingMarkerUI marker = addMarker(y, path, componentAlignment);
                    if (m_currentRule != null && componentAlignment.isLeftToRight())
                    {
                        FunctoidUI functoid = m_currentRule.getFunctoid();
                        // The graph is probed marker_size px inside the new marker's spot;
                        // whatever is found there must be a MappingMarkerUI.
                        MappingMarkerUI markerAt = (MappingMarkerUI) m_graph.getComponentAt(new Point(marker_size, (int) y + marker_size));
                        // The found marker follows the source scroll bar; a null listener is
                        // ignored by the bar.
                        srcTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(markerAt);
                        if (markerAt == null)
                        {
                            return;
                        }
                        LxLink link = new LxLink(markerAt.getHandle(0), functoid.getHandle(2));
                        // A type the rule cannot take still produces the link, dashed, with an
                        // error message.
                        if (!m_currentRule.canAddMoreInputLinks(marker.getFunctionType()))
                        {
                            m_errorLabel.setForeground(Color.red);
                            m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_TYPE_MISSMATCH_ERR_MSG"));
                            link.setLineDashes(4);
                            link.setLineColor(Color.black);
                        }
                        m_graph.add(link);
                    }
                    // On the destination side a link is made only when the current rule can take
                    // another output.
                    if (m_currentRule != null && !componentAlignment.isLeftToRight() && m_currentRule.canAddMoreOutputLinks())
                    {
                        FunctoidUI functoid = m_currentRule.getFunctoid();
                        // Finds the destination-side marker just added for this path.
                        MappingMarkerUI destMarker = getMappingMarkerForPath(ComponentOrientation.RIGHT_TO_LEFT, path);
                        destTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(destMarker);
                        if (destMarker == null)
                        {
                            return;
                        }
                        LxLink link = new LxLink(destMarker.getHandle(0), functoid.getHandle(6));
                        m_graph.add(link);
                    }
                    // The node and path are recorded after the links are added, then the pane
                    // redraws with them.
                    nodes.add(node);
                    paths.add(path);
                    pane.draw(tree, paths, m_currentRule);
                }
                else
                {
                    // Removal runs through removeMarker, which also refreshes the pane and
                    // renderer.
                    nodes.remove(node);
                    paths.remove(path);
                    removeMarker(node, pane, paths, tree, nodes);
                    pane.draw(tree, paths, m_currentRule);
                }
            }
            else
            {
                // Non-writable nodes still redraw so the pane reflects the selection.
                pane.draw(tree, paths, m_currentRule);
            }
        }
    }

    /**
     * Handles mouse clicks on a mapper tree: marker toggling, repeating index selection and repeating node creation.
     */
    class MapperTreeMouseListener implements MouseListener
    {
        /**
         * One listener per tree holds that tree, its scroll pane and the shared selection lists of
         * its side.
         */
        JTree jtree;
        MapperScrollPane m_scrollPane;
        ArrayList selectedPaths;
        ArrayList selectedNodes;
        /**
         * Keeps the index last chosen in the repeating index dialog.
         */
        private int selectedInt = 0;

        MapperTreeMouseListener(JTree jtree, MapperScrollPane m_scrollPane, ArrayList selectedPaths, ArrayList selectedNodes)
        {
            this.jtree = jtree;
            this.m_scrollPane = m_scrollPane;
            this.selectedPaths = selectedPaths;
            this.selectedNodes = selectedNodes;
        }

        /**
         * Toggles the marker of the node at the given path.
         * 
         * @param path the path
         * @param tree the tree
         * @param pane the scroll pane of the tree
         * @param paths the selected paths
         * @param nodes the selected nodes
         * @throws MappingRuleValidationException the mapping rule validation exception
         */
        private void treeNodeSelectAction(TreePath path, JTree tree, MapperScrollPane pane, ArrayList paths, ArrayList nodes)
                throws MappingRuleValidationException
        {
            // Same toggling as the selection listener, with two differences: destination nodes at
            // index ALL get no marker, and a validation failure undoes the marker before
            // rethrowing.
            if (path == null)
            {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node == null)
            {
                return;
            }
            ComponentOrientation componentAlignment = tree.getComponentOrientation();
            Object userObj = node.getUserObject();
            boolean writable = false;
            if (userObj instanceof MappingParam)
            {
                MappingParam param = (MappingParam) userObj;
                // Folded destination trees keep no [ALL] node; any that remains is not mappable by
                // click.
                if (componentAlignment == ComponentOrientation.RIGHT_TO_LEFT && param.getRepeatingIndex() == MappingParam.ALL)
                {
                    return;
                }
                writable = param.isWritableNode();
            }
            if (writable)
            {
                Rectangle bounds = tree.getRowBounds(tree.getRowForPath(path));
                if (bounds == null)
                {
                    return;
                }
                if (!nodes.contains(node))
                {
                    double y = bounds.y + bounds.getHeight() / 2 - computeScrollAdjust(tree);
                    MappingMarkerUI marker = addMarker(y, path, componentAlignment);
                    if (componentAlignment.isLeftToRight() && m_currentRule != null)
                    {
                        FunctoidUI functoid = m_currentRule.getFunctoid();
                        MappingMarkerUI markerAt = (MappingMarkerUI) m_graph.getComponentAt(new Point(marker_size, (int) y + marker_size));
                        srcTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(markerAt);
                        if (markerAt == null)
                        {
                            return;
                        }
                        LxLink link = new LxLink(markerAt.getHandle(0), functoid.getHandle(2));
                        try
                        {
                            // canAddMoreInputLinks may throw; a failure here must not leave a
                            // marker without a link.
                            if (!m_currentRule.canAddMoreInputLinks(marker.getFunctionType()))
                            {
                                m_errorLabel.setForeground(Color.red);
                                m_errorLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_INPUT_TYPE_MISSMATCH_ERR_MSG"));
                                link.setLineDashes(4);
                                link.setLineColor(Color.black);
                            }
                        }
                        catch (MappingRuleValidationException e)
                        {
                            // The undo removes the node, its path and its marker and redraws
                            // before the exception reaches mousePressed.
                            nodes.remove(node);
                            paths.remove(path);
                            removeMarker(node, pane, paths, tree, nodes);
                            pane.draw(tree, paths, m_currentRule);
                            // mousePressed catches the exception and shows its message.
                            throw e;
                        }
                        m_graph.add(link);
                    }
                    // Same output rule as the selection listener: a link only when the current
                    // rule can take another output.
                    if (!componentAlignment.isLeftToRight() && m_currentRule != null && m_currentRule.canAddMoreOutputLinks())
                    {
                        FunctoidUI functoid = m_currentRule.getFunctoid();
                        MappingMarkerUI destMarker = getMappingMarkerForPath(destTree.getComponentOrientation(), path);
                        destTreeScrollPane.getVerticalScrollBar().addAdjustmentListener(destMarker);
                        if (destMarker == null)
                        {
                            return;
                        }
                        LxLink link = new LxLink(destMarker.getHandle(0), functoid.getHandle(6));
                        m_graph.add(link);
                    }
                    nodes.add(node);
                    paths.add(path);
                    pane.draw(tree, paths, m_currentRule);
                }
                else
                {
                    nodes.remove(node);
                    paths.remove(path);
                    removeMarker(node, pane, paths, tree, nodes);
                    pane.draw(tree, paths, m_currentRule);
                }
            }
            else
            {
                pane.draw(tree, paths, m_currentRule);
            }
        }

        /**
         * Works on the tree's current selection, not the clicked point. A double-click on a
         * repeating node with a concrete index opens the index dialog; a single button-1 click
         * with the hand cursor on an editable param opens the process data dialog.
         */
        public void mouseClicked(MouseEvent e)
        {
            // The event source must be a JTree.
            TreePath selPath = ((JTree) e.getSource()).getSelectionPath();
            ComponentOrientation componentAlignment = ((JTree) e.getSource()).getComponentOrientation();
            if (selPath == null)
            {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
            MappingParam param = (MappingParam) node.getUserObject();
            if (param == null)
            {
                return;
            }
            if (e.getClickCount() == 2)
            {
                int repeatingIndex = param.getRepeatingIndex();
                // Non-repeating nodes, nodes at ALL and nodes with an unset index have no index to
                // change.
                if (!param.isRepeating() || repeatingIndex == MappingParam.ALL || repeatingIndex == MappingParam.Repeating_Index_Unset)
                {
                    return;
                }
                // Index 0 of a destination node is where [ALL] was folded, so it cannot be
                // renumbered.
                if (param.isRepeating() && !componentAlignment.isLeftToRight() && repeatingIndex == 0)
                {
                    return;
                }
                // The dialog is told which indexes the siblings with the same display name already
                // use.
                Vector usedIndexes = getUsedIndexes((DefaultMutableTreeNode) node.getParent(), param.getDisplayName());
                // The dialog reloads the parent, which collapses nodes, so the expanded paths are
                // recorded and restored around it.
                Vector expandedPaths = MappingTreePopupTrigger.findAllExpandedPaths(jtree);
                launchIndexDialog(repeatingIndex, usedIndexes, param, node);
                MappingTreePopupTrigger.expandPaths(jtree, expandedPaths);
            }
            else if (param.isEditable() && e.getButton() == MouseEvent.BUTTON1 && jtree.getCursor().getType() == Cursor.HAND_CURSOR)
            {
                // The tree is passed to the launcher, which opens the process data dialog.
                launchProcessDataEditDialog(jtree);
            }
        }

        /**
         * Gets the repeating indexes used by the children of the node with the given display name.
         * 
         * @param node the parent node
         * @param displayName the display name
         * @return the used indexes
         */
        private Vector getUsedIndexes(DefaultMutableTreeNode node, String displayName)
        {
            // Collects the repeating indexes of the children with the given display name whose
            // index is set. Example: children item[0] and item[2] named item give [0, 2]. A null
            // or childless node, or one not holding a MappingParam, gives null.
            if (node == null || node.getChildCount() == 0)
            {
                return null;
            }
            Object userObj = node.getUserObject();
            Vector usedIndexes = new Vector();
            if (!(userObj instanceof MappingParam))
            {
                return null;
            }
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                MappingParam childParam = (MappingParam) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
                int repeatingIndex = childParam.getRepeatingIndex();
                // Children with an unset index are not counted.
                if (repeatingIndex != MappingParam.Repeating_Index_Unset && displayName.equals(childParam.getDisplayName()))
                {
                    usedIndexes.add(Integer.valueOf("" + repeatingIndex));
                }
            }
            return usedIndexes;
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Button 1 toggles the marker at the pressed point unless the tree shows the hand cursor,
         * in which case a repeating occurrence is added instead.
         */
        public void mousePressed(MouseEvent e)
        {
            m_errorLabel.setText("");
            // The tree's cursor decides which action a press performs.
            if (e.getButton() == MouseEvent.BUTTON1 && jtree.getCursor().getType() != Cursor.HAND_CURSOR)
            {
                try
                {
                    treeNodeSelectAction(jtree.getPathForLocation(e.getX(), e.getY()), jtree, m_scrollPane, selectedPaths, selectedNodes);
                }
                catch (MappingRuleValidationException ex)
                {
                    // The event is consumed and the validation message shown in red.
                    e.consume();
                    m_errorLabel.setForeground(Color.red);
                    m_errorLabel.setText(MappingStrings.getLocalizedMessage(ex));
                }
            }
            else if (e.getButton() == MouseEvent.BUTTON1 && jtree.getCursor().getType() == Cursor.HAND_CURSOR)
            {
                // Adds a new occurrence of the repeating node nearest the pointer.
                repeatAction(e);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        /**
         * Finds the next repeating index for a sibling of the given node.
         * 
         * @param node the node
         * @return the next index
         */
        private int findNextIndex(DefaultMutableTreeNode node)
        {
            // Returns one more than the largest index found between the first "[" and the
            // following "]" of the string forms of the siblings sharing the node's display name,
            // or 0 when none carries an index. Example: item[0] and item[3] give 4.
            if (node == null)
            {
                return 0;
            }
            // A node counts as its own sibling, so its own index is included.
            int siblingCount = node.getSiblingCount();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            String displayName = ((MappingParam) node.getUserObject()).getDisplayName();
            int maxIndex = 0;
            boolean indexFound = false;
            for (int i = 0; i < siblingCount; i++)
            {
                MappingParam siblingParam = (MappingParam) ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject();
                if (siblingParam.getDisplayName().equals(displayName))
                {
                    String paramStr = siblingParam.toString();
                    int start = paramStr.indexOf("[");
                    if (start >= 0)
                    {
                        // The text between the brackets must be an integer, or parseInt throws
                        // NumberFormatException.
                        int index = Integer.parseInt(paramStr.substring(start + 1, paramStr.indexOf("]")));
                        indexFound = true;
                        if (index > maxIndex)
                        {
                            maxIndex = index;
                        }
                    }
                }
            }
            // With no indexed sibling the new occurrence starts at 0.
            if (indexFound)
            {
                return maxIndex + 1;
            }
            return 0;
        }

        /**
         * Counts the indexed siblings with the display name of the given node.
         * 
         * @param node the node
         * @return the number of indexed siblings
         */
        private int findNextInsertIndex(DefaultMutableTreeNode node)
        {
            // Counts the siblings sharing the node's display name whose string form has a
            // bracketed integer, using the last "[" and "]". Example: item[0], item[1] and other
            // give 2.
            if (node == null)
            {
                return 0;
            }
            int siblingCount = node.getSiblingCount();
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            String displayName = ((MappingParam) node.getUserObject()).getDisplayName();
            int count = 0;
            boolean indexFound = false;
            for (int i = 0; i < siblingCount; i++)
            {
                MappingParam siblingParam = (MappingParam) ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject();
                if (siblingParam.getDisplayName().equals(displayName))
                {
                    String paramStr = siblingParam.toString();
                    // lastIndexOf takes the final bracket pair, unlike findNextIndex, which takes
                    // the first.
                    int start = paramStr.lastIndexOf("[");
                    if (start >= 0)
                    {
                        // The parsed value is not kept; only a successful parse counts the
                        // sibling.
                        Integer.parseInt(paramStr.substring(start + 1, paramStr.lastIndexOf("]")));
                        indexFound = true;
                        count++;
                    }
                }
            }
            if (indexFound)
            {
                return count;
            }
            return 0;
        }

        /**
         * Adds a new occurrence of the repeating node closest to the mouse location.
         * 
         * @param e the mouse event
         */
        public void repeatAction(MouseEvent e)
        {
            // Inserts a copy of the repeating node nearest the pointer, with the next free index,
            // among its siblings. Example: first-match child index 1 and two indexed siblings give
            // insert index 1 + 3 = 4 in the source tree and 3 in the destination tree.
            TreePath closestPath = jtree.getClosestPathForLocation(e.getX(), e.getY());
            if (closestPath == null)
            {
                return;
            }
            TreeModel model = jtree.getModel();
            Object lastComp = closestPath.getLastPathComponent();
            if (lastComp instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) lastComp;
                // Fields are read from a clone of the node's param; the new param is built from
                // them.
                MappingParam param = (MappingParam) ((MappingParam) selectedNode.getUserObject()).clone();
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedNode.getParent();
                // Non-repeating nodes cannot be repeated.
                if (!param.isRepeating())
                {
                    return;
                }
                // The first sibling with the same full name marks where the occurrences start.
                int childIndex = findChildIndex(parent, selectedNode);
                int nextIndex = findNextIndex(selectedNode);
                // Counted occurrences plus one past the first-match index.
                int insertIndex = childIndex + (findNextInsertIndex(selectedNode) + 1);
                // The new param is repeating, keeps the writable flag and gets the next index.
                MappingParam newParam = new MappingParam(param.getDisplayName(), param.getFullName(), param.getType(), true, param.isWritableNode(),
                        nextIndex);
                newParam.setUserDefined(param.isUserDefined());
                // The user-defined attribute setting is carried over; when there is none,
                // user-defined nodes are simply allowed.
                if (param.isUserDefinedParamAllowed())
                {
                    IUserDefinedAttributes attributeSetting = param.getUserDefinedAttributeSetting();
                    if (attributeSetting != null)
                    {
                        newParam.setAllowUserDefinedNodes(attributeSetting);
                    }
                    else
                    {
                        newParam.setAllowUserDefinedNodes(true);
                    }
                }
                // The new param shares the user object of the cloned param, such as a
                // SchemaConfig.
                newParam.setUserObject(param.getUserObject());
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newParam);
                // Children are deep-copied with cloned params, so the new occurrence has its own
                // subtree.
                cloneSubTree(selectedNode, newNode);
                newNode.setUserObject(newParam);
                // In the destination tree the insert position is one lower.
                if (jtree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT)
                {
                    insertIndex--;
                }
                // Inserting and reloading collapse nodes, so the expanded paths are recorded here
                // and restored after the reload.
                Vector expandedPaths = MappingTreePopupTrigger.findAllExpandedPaths(jtree);
                ((DefaultTreeModel) model).insertNodeInto(newNode, parent, insertIndex);
                // Rows below the insertion move down, so every marker on this side is relocated.
                adjustAllMarkerLocationForOrientation(jtree.getComponentOrientation());
                // The new node is scrolled into view.
                jtree.scrollPathToVisible(new TreePath(newNode.getPath()));
                ((DefaultTreeModel) model).reload(newNode.getParent());
                MappingTreePopupTrigger.expandPaths(jtree, expandedPaths);
                jtree.invalidate();
                jtree.repaint();
            }
        }

        /**
         * Finds the index of the child with the full name of the given node.
         * 
         * @param parent the parent node
         * @param child the child node
         * @return the child index, or -1
         */
        private int findChildIndex(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
        {
            // Returns the first child with the same full name as child, or -1; with -1,
            // repeatAction's insert index becomes the occurrence count.
            if (parent == null || child == null)
            {
                return -1;
            }
            int childCount = parent.getChildCount();
            String fullName = ((MappingParam) child.getUserObject()).getFullName();
            for (int i = 0; i < childCount; i++)
            {
                if (((MappingParam) ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()).getFullName().equals(fullName))
                {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies the children of the source node, with cloned mapping params, under the target node.
         * 
         * @param source the source node
         * @param target the target node
         */
        public void cloneSubTree(DefaultMutableTreeNode source, DefaultMutableTreeNode target)
        {
            // Copies source's subtree below target, giving each copied node a cloned MappingParam.
            // A null or childless source copies nothing.
            if (source == null || source.getChildCount() == 0)
            {
                return;
            }
            int childCount = source.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) source.getChildAt(i);
                // Every node in the subtree must hold a MappingParam.
                DefaultMutableTreeNode childCopy = new DefaultMutableTreeNode(((MappingParam) child.getUserObject()).clone());
                target.add(childCopy);
                if (!child.isLeaf())
                {
                    cloneSubTree(child, childCopy);
                }
            }
        }

        /**
         * Lets the user pick a repeating index for the given param.
         * 
         * @param index the current index
         * @param usedIndexes the indexes already in use
         * @param param the param
         * @param node the node of the param
         */
        private void launchIndexDialog(int index, Vector usedIndexes, MappingParam param, DefaultMutableTreeNode node)
        {
            // The dialog is owned by the editor's main frame; the editor must therefore be set.
            RepeatingIndexSelectorDialog dialog = new RepeatingIndexSelectorDialog(index, usedIndexes, m_editor.getEditor().getMainFrame());
            if (dialog.isIndexSelected())
            {
                // Only a confirmed choice changes the param, after which the parent is reloaded so
                // the node shows its new index.
                selectedInt = dialog.getSelectedIndex();
                param.setRepeatingIndex(selectedInt);
                ((DefaultTreeModel) jtree.getModel()).reload(node.getParent());
                jtree.invalidate();
                jtree.repaint();
            }
        }
    }

    /**
     * Updates the markers when nodes of a mapper tree are expanded or collapsed.
     */
    class MapperTreeExpansionListener implements TreeExpansionListener
    {
        /**
         * The orientation is fixed when the listener is built and tells nodeExpanded and
         * nodeCollapsed which side to rebuild.
         */
        ComponentOrientation m_orientation;

        MapperTreeExpansionListener(ComponentOrientation m_orientation)
        {
            this.m_orientation = m_orientation;
        }

        /**
         * Expansion may reveal hidden markers, so the side's marker visibility is rebuilt.
         */
        public void treeExpanded(TreeExpansionEvent e)
        {
            nodeExpanded(e.getPath(), m_orientation);
        }

        /**
         * Collapse may hide markers, which are then replaced by combo markers on the collapsed
         * row.
         */
        public void treeCollapsed(TreeExpansionEvent e)
        {
            nodeCollapsed(e.getPath(), m_orientation);
        }
    }
}
