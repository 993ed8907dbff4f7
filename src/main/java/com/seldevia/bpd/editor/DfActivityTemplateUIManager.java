package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfTemplateActivity;
import com.seldevia.bpd.model.DfTemplateProcess;
import com.seldevia.workflow.editor.DfUIData;

import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
 * This is the class that manages the activity templates of the activity
 * palettes. Each palette's templates are kept in a palette holder maintained by
 * this class.
 */
public class DfActivityTemplateUIManager {
    private DfWorkflowEditor m_editor;

    List<PaletteHolder> m_paletteList;

    static final String s_defaultActivityImageName = "palette/activity.gif";

    static final String s_defaultProcessImageName = "palette/process.gif";

    protected DfWorkflowViewer m_workflowViewer;

    private TemplatePalettePopupMenuListener m_popupHandler = null;

    protected DfEditorWorkflowProcess m_theProcess = null;

    protected boolean m_isActTemplate = true;

    protected List<String> m_paletteNames;

    protected JTabbedPane m_tabbedPane;

    protected boolean m_containsProcess = false;

    public boolean isPaletteContainProcess() {
	return m_containsProcess;
    }

    /**
     * A palette whose docbase query fails is skipped after an error dialog, so m_paletteList can
     * hold fewer holders than there are palette names. If the editor has no current process,
     * m_workflowViewer stays null.
     */
    public DfActivityTemplateUIManager(DfWorkflowEditor tabbedPane, List<String> palettes, boolean isActTemplate) {
	long startTime = System.currentTimeMillis();
	m_isActTemplate = isActTemplate;
	m_paletteNames = palettes;
	m_editor = tabbedPane;
	m_theProcess = tabbedPane.getCurrentProcessModel();
	if (m_theProcess != null)
	    m_workflowViewer = m_theProcess.getViewer();

	m_graphicalObjectToDefinitionTable = null;
	m_paletteList = new ArrayList<PaletteHolder>();
	if (m_paletteNames != null) {
	    // for each palette name, query the docbase
	    for (String tempPaletteName : m_paletteNames) {
		// Each call replaces m_nodes, so later template additions go into the set of the last
		// palette loaded.
		PaletteHolder paletteHolder = createTemplateNodesFromPalette(tempPaletteName);
		if (paletteHolder != null) {
		    m_paletteList.add(paletteHolder);
		}
	    }
	}

	long endTime = System.currentTimeMillis();
	Trace.traceMsg("DfActivityTemplateManagerUI:Ctor: " + (endTime - startTime));
    }

    /**
     * @return Returns the editor.
     */
    public DfWorkflowEditor getEditor() {
	return m_editor;
    }

    public List<PaletteHolder> getPaleteHolderList() {
	return m_paletteList;
    }

    public void addPaletteHodler(PaletteHolder holder) {
	if (m_paletteList == null)
	    m_paletteList = new ArrayList<PaletteHolder>();
	m_paletteList.add(holder);
    }

    public void removePaletteHodler(PaletteHolder holder) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()))
	    return;
	m_paletteList.remove(holder);
    }

    public void clearPalettes() {
	if (m_paletteList != null)
	    m_paletteList.clear();
    }

    /**
     * Method for querying the docbase for the templates contained within a
     * palette.
     * <p>
     * 
     * @param paletteName
     *            the palette for which to find the templates
     */
    protected PaletteHolder createTemplateNodesFromPalette(String paletteName) {
	Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromPalette - " + paletteName);

	// The holder owns these two tables, and later lookups by palette name read and write them
	// directly.
	Hashtable graphicalObjectToDefinitionTable = new Hashtable();
	Hashtable objectIdToGraphicalTable = new Hashtable();
	PaletteHolder paletteHolder = new PaletteHolder(paletteName, graphicalObjectToDefinitionTable,
		objectIdToGraphicalTable);

	Vector names = new Vector();
	Vector ids = new Vector();
	Vector descriptions = new Vector();
	Vector kinds = new Vector();
	DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	try {
	    docbaseUtil.queryTemplatesInActivityPalette(paletteName, names, ids, descriptions, kinds);
	} catch (EditorException ee) {
	    // A failing palette shows the dialog and yields null, which the constructor drops.
	    DfWorkflowMessageDialog.showMessageMoreDetails(getEditor().getMainFrame(), DfWorkflowEditor
	        .getResourceBundle(), "DF_WF_ACTIVITY_PALETTE_LOAD_ERROR_MSG",
	        "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null, ee
	            .getMessage());
	    return null;
	}

	// This set is created only after the query succeeds. On failure m_nodes keeps its previous
	// value, which is null for the first palette.
	m_nodes = new ComponentSet();

	if ((names == null) || (names.size() == 0))
	// no templates in palette
	{
	    Trace.traceMsg("DfActivityTemplateUIManager.createTemplateNodesFromPalette - no templates found in palette "
	        + paletteName);
	} else {
	    Trace
	        .traceMsg("DfActivityTemplateUIManager.createTemplateNodesFromPalette - found templates in palette "
	            + paletteName);
	    int len = names.size();
	    for (int i = 0; i < len; i++) {
		String name = (String) names.elementAt(i);
		String id = (String) ids.elementAt(i);
		String description = (String) descriptions.elementAt(i);
		String kind = (String) kinds.elementAt(i);
		int actKind = 0;
		// The kind arrives as text: "1" and "2" map to those kinds, and anything else maps to 0.
		if (String.valueOf(1).equals(kind))
		    actKind = 1;
		else if (String.valueOf(2).equals(kind))
		    actKind = 2;
		addTemplateToPalette(name, id, null, actKind, graphicalObjectToDefinitionTable,
		    objectIdToGraphicalTable);
	    }
	}
	return paletteHolder;
    }

    /**
     * Add a template object to the palette.
     * <p>
     * 
     * @param node
     *            the node to add
     * @param object
     *            the object to add
     * @param objectId
     *            the rscid of the template
     * @param currentTable
     *            the hashtable to add the graphical->definition mapping to
     * @param currentHashTable
     *            the hashtable to add the objectId->graphical mapping to
     */
    public void addTemplateObject(ImageNodeGroup node, Object object, String objectId, Map currentTable,
        Map currentHashTable) {
	if (currentTable == null)
	    currentTable = new Hashtable();
	// currentTable maps a node to its template object, and currentHashTable maps an id to its
	// node.
	currentTable.put(node, object);
	if (currentHashTable == null)
	    currentHashTable = new Hashtable();
	// Without an id only the node-to-object entry is added, so the template cannot be found by id.
	if (objectId != null)
	    currentHashTable.put(objectId, node);

    }

    /**
     * Return the activity template ui given the palette and the object ID
     * 
     * @param paletteName
     *            name of the palette in which to search for the activity template
     *            ui
     * @param objectId
     *            object ID of the activity template
     * @return activity template ui matching the object id
     */
    public ActivityTemplateUI getActivityTemplateUI(String paletteName, String objectId) {
	// A palette name, an id and a non-empty palette list are all required; if any is missing the
	// result is null.
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (paletteName == null) || (objectId == null))
	    return null;
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return null;
	}
	Map objectIdToGraphicalTable = paletteHolder.getM_objIDToGraphicalObj();
	if ((objectIdToGraphicalTable == null) || (objectIdToGraphicalTable.isEmpty()))
	    return null;
	Object tmpObj = objectIdToGraphicalTable.get(objectId);
	// Process nodes are plain ImageNodeGroup, so a process id returns null here.
	if ((tmpObj != null) && (tmpObj instanceof ActivityTemplateUI)) {
	    return (ActivityTemplateUI) tmpObj;
	}
	return null;

    }

    /**
     * Return the template activity object that models the activity template ui
     * given in the arg
     * 
     * @param paletteName
     *            name of the palette in which to search for the activity
     * @param ui
     *            activity template ui to find the activity definition of
     * @return the template activity, or null if none is found
     */
    public DfTemplateActivity getTemplateActivity(String paletteName, ActivityTemplateUI ui) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (ui == null))
	    return null;
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return null;
	}
	Map graphicalObjectToDefinitionTable = paletteHolder.getM_graphicalObjToDef();
	if ((graphicalObjectToDefinitionTable == null) || (graphicalObjectToDefinitionTable.isEmpty()))
	    return null;
	Object tmpObj = graphicalObjectToDefinitionTable.get(ui);
	if ((tmpObj != null) && (tmpObj instanceof DfTemplateActivity))
	    return (DfTemplateActivity) tmpObj;
	return null;
    }

    /**
     * Return the template activity object that models the activity template ui
     * given in the args
     * 
     * @param paletteName
     *            name of the palette in which to search for the activity
     * @param objectId
     *            id of the activity
     * @return the template activity, or null if none is found
     */
    public DfTemplateActivity getTemplateActivity(String paletteName, String objectId) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (objectId == null))
	    return null;
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return null;
	}
	// Resolves id to ui and then ui to template, with both lookups in the same palette.
	ActivityTemplateUI ui = getActivityTemplateUI(paletteName, objectId);
	if (ui == null)
	    return null;
	Map graphicalObjectToDefinitionTable = paletteHolder.getM_graphicalObjToDef();
	if ((graphicalObjectToDefinitionTable == null) || (graphicalObjectToDefinitionTable.isEmpty()))
	    return null;
	Object tmpObj = graphicalObjectToDefinitionTable.get(ui);
	if ((tmpObj != null) && (tmpObj instanceof DfTemplateActivity))
	    return (DfTemplateActivity) tmpObj;
	return null;
    }

    /**
     * Set the activity template ui's definition state
     * 
     * @param paletteName
     *            palette in which to find the objectId
     * @param objectId
     *            object id of the activity template
     * @param state
     *            state of the definition
     */
    public void setActivityTemplateDefinitionState(String paletteName, String objectId, int state) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (paletteName == null) || (objectId == null))
	    return;
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return;
	}
	Map graphicalObjectToDefinitionTable = paletteHolder.getM_graphicalObjToDef();
	Map objectIdToGraphicalTable = paletteHolder.getM_objIDToGraphicalObj();
	if ((objectIdToGraphicalTable == null) || (objectIdToGraphicalTable.isEmpty()))
	    return;
	Object tmpObj = objectIdToGraphicalTable.get(objectId);
	if ((tmpObj != null) && (tmpObj instanceof ActivityTemplateUI)) {
	    ActivityTemplateUI ui = (ActivityTemplateUI) tmpObj;
	    // The state is kept by the ui, so the table keeps the DfTemplateActivity for it.
	    ui.m_definitionState = state;
	}

    }

    /**
     * Get the activity template's definition state.
     * 
     * @param paletteName
     *            palette in which to find the object id
     * @param objectId
     *            object id of the activity template
     * @return the state of the definition
     */
    public int getActivityTemplateDefinitionState(String paletteName, String objectId) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (paletteName == null) || (objectId == null))
	    return 0;
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return 0;
	}
	Map graphicalObjectToDefinitionTable = paletteHolder.getM_graphicalObjToDef();
	Map objectIdToGraphicalTable = paletteHolder.getM_objIDToGraphicalObj();
	if ((objectIdToGraphicalTable == null) || (objectIdToGraphicalTable.isEmpty()))
	    return 0;
	Object tmpObj = objectIdToGraphicalTable.get(objectId);
	if ((tmpObj != null) && (tmpObj instanceof ActivityTemplateUI)) {
	    ActivityTemplateUI ui = (ActivityTemplateUI) tmpObj;
	    // The state the ui was made with, or the one set by setActivityTemplateDefinitionState.
	    return ui.getDefinitionState();
	}
	return 0;
    }

    /**
     * Removes a template activity
     * 
     * @param node
     *            the node to remove
     * @param currentTable
     *            the hashtable from which we will remove the graphical->definition
     *            mapping
     * @param currentHashTable
     *            the hashtable from which we will remove the objectId->graphical
     *            mapping
     */
    protected boolean removeTemplateObject(ImageNodeGroup node, Hashtable currentTable, Hashtable currentHashTable) {
	// Both tables are required; false means nothing was removed.
	if ((currentTable == null) || (currentHashTable == null))
	    return false;
	Object object = currentTable.get(node);
	if (object == null)
	    return false;
	if (object instanceof DfTemplateActivity) {
	    DfTemplateActivity tempActivity = (DfTemplateActivity) object;
	    // An activity or process without an id returns false before anything is removed, leaving
	    // both entries in place.
	    if (tempActivity.m_id == null)
		return false;
	    currentHashTable.remove(tempActivity.m_id.toString());
	} else if (object instanceof DfTemplateProcess) {
	    DfTemplateProcess tmpProc = (DfTemplateProcess) object;
	    if (tmpProc.m_id == null)
		return false;
	    currentHashTable.remove(tmpProc.m_id.toString());
	}
	// Objects of any other type skip the id table and only lose their node entry.
	object = currentTable.remove(node);
	if (object != null)
	    return true;
	return false;
    }

    /**
     * Removes a template activity
     * 
     * @param node
     *            the node to remove
     * @param paletteName
     *            the palette name
     */
    protected boolean removeTemplateObject(ImageNodeGroup node, String paletteName) {
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return false;
	}
	Map currentTable = paletteHolder.getM_graphicalObjToDef();
	Map currentHashTable = paletteHolder.getM_objIDToGraphicalObj();

	// This overload assumes the holder's tables are non-null. Unlike the Hashtable overload, it
	// also calls cleanUp on activity template nodes, after the id entry is removed and before the
	// node entry is removed.
	Object object = currentTable.get(node);
	if (object == null)
	    return false;
	if (object instanceof DfTemplateActivity) {
	    DfTemplateActivity tempActivity = (DfTemplateActivity) object;
	    if (tempActivity.m_id == null)
		return false;
	    currentHashTable.remove(tempActivity.m_id.toString());
	} else if (object instanceof DfTemplateProcess) {
	    DfTemplateProcess tmpProc = (DfTemplateProcess) object;
	    if (tmpProc.m_id == null)
		return false;
	    currentHashTable.remove(tmpProc.m_id.toString());
	}
	if (node instanceof ActivityTemplateUI) {
	    ((ActivityTemplateUI) node).cleanUp();
	}

	object = currentTable.remove(node);
	if (object != null)
	    return true;
	return false;
    }

    /**
     * Adds an activity template to a palette
     * 
     * @param templateName
     *            label of the new activity template ui
     * @param objectId
     *            object id of the template
     * @param paletteName
     *            palette to which the activity template is added
     * @param imageName
     *            image name of the new activity template ui
     * @param xpos
     *            passed on to the new activity template ui
     * @return the new activity template ui, or null if it was not added
     */
    public ActivityTemplateUI addActivityTemplate(String templateName, String objectId, String paletteName,
        String imageName, int xpos) {
	if (m_paletteList == null)
	    m_paletteList = new ArrayList<PaletteHolder>();

	// An unknown palette name yields null, and nothing is created.
	PaletteHolder paletteHolder = findPaletteHolderByName(paletteName);
	if (paletteHolder == null) {
	    return null;
	}
	// In activity-template mode only ids starting with "4c" produce a node, and those nodes are
	// ActivityTemplateUI.
	return (ActivityTemplateUI) addTemplateToPalette(templateName, objectId, imageName, xpos, paletteHolder
	    .getM_graphicalObjToDef(), paletteHolder.getM_objIDToGraphicalObj());
    }

    private PaletteHolder findPaletteHolderByName(String paletteName) {
	if ((m_paletteList == null) || (m_paletteList.isEmpty()) || (paletteName == null))
	    return null;
	for (int i = 0; i < m_paletteList.size(); i++) {
	    PaletteHolder tempPaletteHolder = m_paletteList.get(i);
	    // The first holder with a matching name wins. Holder names must be non-null.
	    if (tempPaletteHolder.getM_paletteName().equals(paletteName)) {
		return tempPaletteHolder;
	    }
	}
	return null;
    }

    protected ImageNodeGroup addTemplateToPalette(String templateName, String objectId, String imageName, int xpos,
        Map currentTable, Map currentHashTable) {
	// ids starting with "4c" are activity templates, the rest are processes
	int kind = 0;
	// startsWith needs a non-null objectId.
	if (objectId.startsWith("4c")) {
	    kind = 1;
	}
	// An activity-template manager rejects process ids but records that the palette held one. A
	// process manager rejects activity templates.
	if (m_isActTemplate) {
	    if (kind == 0) {
		m_containsProcess = true;
		return null;
	    }
	} else {
	    if (kind != 0)
		return null;
	}
	Image image = getPaletteImage(imageName);
	// With no image, even after the fallback, no node and no table entries are created.
	if (image == null)
	{
	    return null;
	}

	Object object = null;
	ImageNodeGroup node = null;
	if (kind != 0) {
	    // activity template
	    node = new ActivityTemplateUI(80, m_currentYPos, this, objectId, image, imageName, xpos);
	} else {
	    node = new ImageNodeGroup(80, m_currentYPos, null, image);
	}
	node.setY(m_currentYPos);
	node.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), Integer
	    .parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true,
	    DfWorkflowEditor.getUnicodeFontName());
	node.setLabel(templateName, false);
	node.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), Integer
	    .parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true,
	    DfWorkflowEditor.getUnicodeFontName());
	// m_nodes must already exist; createTemplateNodesFromPalette creates it once per palette.
	m_nodes.addElement(node);

	if (kind != 0) {
	    DfTemplateActivity tmpActivity = new DfTemplateActivity(objectId, templateName, image, 0, imageName);
	    object = tmpActivity;
	    addTemplateObject(node, object, objectId.toString(), currentTable,
	        currentHashTable);

	} else {
	    DfTemplateProcess tmpProc = new DfTemplateProcess(objectId);
	    addTemplateObject(node, tmpProc, objectId.toString(), currentTable, currentHashTable);
	}
	// Nodes stack downward with a 7-pixel gap: a node at y 10 with height 40 puts the next one at
	// 57. m_currentYPos is shared by all palettes and is never reset in this class.
	m_currentYPos = (int) node.getY() + (int) node.getHeight() + s_yposInc;
	return node;
    }

    /**
     * Removes an activity template from a palette
     * 
     * @param template
     *            template to remove
     * @param paletteName
     *            palette from which to remove the activity template
     */
    public void removeActivityTemplate(ImageNodeGroup template, String paletteName) {
	if (template == null)
	    return;
	removeTemplateObject(template, paletteName);
    }

    /**
     * Adds a persistent activity to the current process.
     * <p>
     * 
     * @param sourceItem
     *            the activity model to add
     * @param externalPt
     *            the external point where the activity should be placed
     * @param select
     *            true to select the activity added, false otherwise
     * @return the new activity UI.
     */
    protected DfActivityUI addPersistentActivity(DfActivityModel sourceItem, Point externalPt, boolean select) {
	if (sourceItem == null)
	    return null;
	// The source's partner must be an ActivityTemplateUI or a DfActivityUI; anything else fails
	// the cast.
	ImageNodeGroup paletteNode = (ImageNodeGroup) sourceItem.getPartner();
	String paletteImageName = null;
	if (paletteNode instanceof ActivityTemplateUI)
	    paletteImageName = ((ActivityTemplateUI) paletteNode).getImageName();
	else
	    paletteImageName = ((DfActivityUI) paletteNode).getImageName();
	DfUIData uiData = new DfUIData(externalPt, paletteNode.getImage(), paletteImageName);
	DfActivityUI newUI = null;
	// With no object id, a new manual activity is created and its content is then copied from the
	// source. Otherwise the persistent activity is added under its id.
	if ((sourceItem.getObjectId() == null) || (sourceItem.getObjectId().length() == 0))
	    newUI = m_theProcess.addNewActivity(sourceItem.getActivityName(), true, uiData, ActPerformerType.MANUAL);
	else
	    newUI = m_theProcess.addPersistentActivity(sourceItem, false, true, uiData, sourceItem.getObjectId());
	if ((newUI != null) && (sourceItem.getObjectId() == null || sourceItem.getObjectId().length() == 0)) {
	    DfActivityModel newModel = (DfActivityModel) newUI.getModel();
	    newModel.copyContent(sourceItem);
	}
	// Selecting needs a viewer, which exists only if the editor had a process when this manager
	// was constructed.
	if (select && (newUI != null))
	    m_workflowViewer.selectOnlyObject(newUI, null);
	return newUI;
    }

    /**
     * @return the image for the palette.
     */
    private Image getPaletteImage(String imageName) {
	if ((imageName == null) || (imageName.length() == 0))
	    imageName = (m_isActTemplate) ? s_defaultActivityImageName : s_defaultProcessImageName;
	Image image = null;
	ImageIcon icon = getEditor().loadImage(imageName);
	if (icon == null) {
	    icon = getEditor().loadImage(s_defaultActivityImageName);
	}
	if (icon != null)
	    image = icon.getImage();
	return image;
    }

    public void cleanUp() {
	if (m_paletteList != null)
	    m_paletteList.clear();
	// This is the caller's list, stored by reference in the constructor, so the caller sees it
	// emptied.
	if (m_paletteNames != null)
	    m_paletteNames.clear();
	if (m_graphicalObjectToDefinitionTable != null)
	    m_graphicalObjectToDefinitionTable.clear();
	if (m_objectIdToGraphicalTable != null)
	    m_objectIdToGraphicalTable.clear();
	if (m_nodes != null)
	    m_nodes.clear();
    }

    protected Hashtable m_graphicalObjectToDefinitionTable = null;

    protected Hashtable m_objectIdToGraphicalTable = null;

    /**
     * The set of nodes (Template Activities or Process) in the current palette
     */
    protected ComponentSet m_nodes;

    /**
     * The initial y position, the x position and the gap added below each node.
     */
    protected static final int s_initialYPos = 10;

    protected static final int s_xpos = 80;

    protected static final int s_yposInc = 7;

    /**
     * Vars for keeping track of where to put the next node
     */
    protected int m_currentYPos = s_initialYPos;

    protected int m_nextActivityXPos = -1;

    protected int m_nextActivityYPos = -1;

    protected int m_nextActivityXPosOffset = 15;

    protected int m_nextActivityYPosOffset = 10;

    protected DfTemplatePalette m_progressTemplatePalette;

    protected int m_progressMax;

    protected String m_progressId;

    protected Point m_progressPt;
}
