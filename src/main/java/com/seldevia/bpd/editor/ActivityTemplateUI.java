package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfActivityModelEvent;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.Font;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class is to be used when graphically representing an Activity Template in editor panel. It's intended to aggregate the
 * ActivityTempalte model.
 * 
 */
public class ActivityTemplateUI extends ImageNodeGroup implements PropertyChangeListener, DfUIObject, DfActivityModelListener,
        LxMouseListener {

    /**
     * If an instance of this object is attached to an ActivityModel, then activity-related events will come here also
     */
    protected DfActivityModel      m_activityModel = null;

    /**
     * Instance of the object model to represent this object
     */
    ActivityTemplate               m_activityTemplate = null;

    /**
     * The display name of this activity is kept in the Activity Model and is bound to the label. If the user changes the name of
     * the activity, this needs to be updated.
     */
    protected String               m_displayPropertyName = "activityName";

    protected String               m_imageName = null;

    protected DfTemplatePalette    m_palette = null;
    protected DfActivityTemplateUIManager m_actTempMgr = null;

    /**
     * Values used by updateStateIcon: 1 shows the validated icon, 2 shows the installed icon, and
     * any other value shows no icon.
     */
    protected int                  m_definitionState = DfWorkflowPersistentObject.DRAFT;          // These mirror the DEFINITION_STATE_* variables...only faster.
    protected String               m_id = null;
    protected LxAbstractImage      m_stateImage = null;
    static final String            INSTALLED_IMAGE = "act_installed.gif";
    static final String            VALIDATED_IMAGE = "act_validated.gif";
    private DfWorkflowEditor       m_editor = null;

    private Vector                 propertyChangeListenerList = null;

    /**
     * Constructor for creating a node to represent an activity template on the canvas...
     */

    protected ActivityTemplateUI(int x, int y, DfTemplatePalette palette, String id, Image image, String imageName,
            int definitionState) {
        super(x, y, palette, image);
        m_id = id;
        m_palette = palette;
        // m_editor must be set before updateStateIcon runs below, because that method loads the
        // state images and refreshes the template panel through it.
        if (palette != null)
            m_editor = m_palette.getEditor();
        m_imageName = imageName;
        m_definitionState = definitionState;
        m_type = 1;
        // Integer.parseInt throws NumberFormatException if the font size resource is not a plain
        // integer.
        setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), Integer.parseInt(DfWorkflowEditor
                .getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
        m_displayPropertyName = "activityName";
        // No template is loaded yet, so the icon reflects the definitionState passed to the
        // constructor.
        updateStateIcon();
        setShowLabel(true);
        // The node listens to its own mouse events so that a double click opens the activity
        // editor.
        this.addMouseListener(this);
    }

    /**
     * Constructor for creating a node to represent an activity template on the canvas...
     */

    protected ActivityTemplateUI(int x, int y, DfActivityTemplateUIManager actTempMgr, String id, Image image, String imageName,
            int definitionState) {
        // This variant has no palette, so super gets null and the editor comes from the manager
        // instead.
        super(x, y, null, image);
        m_id = id;
        m_actTempMgr = actTempMgr;
        if (actTempMgr != null)
            m_editor = m_actTempMgr.getEditor();
        m_imageName = imageName;
        m_definitionState = definitionState;
        m_type = 1;
        setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), Integer.parseInt(DfWorkflowEditor
                .getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
        m_displayPropertyName = "activityName";
        updateStateIcon();
        setShowLabel(true);
        this.addMouseListener(this);
    }

    /**
     * Returns the name of the activity template, or the label if no template is loaded.
     * 
     * @return String
     */
    public String getActName() {
        if (m_activityTemplate != null) {
            return m_activityTemplate.getName();
        }
        else {
            return this.getLabel();
        }
    }

    /**
     * Returns the width of the node group.
     */
    public double getWidth() {
        return super.getWidth();
    }

    /**
     * Returns the height of the node group plus a small margin.
     */
    public double getHeight() {
        // Adds a 3-unit margin; for example, a 40-unit-high group reports 43.
        return super.getHeight() + 3;
    }

    /**
     * The definition state of the activity is represented by a small icon in the lower-right corner of the activity image
     */
    protected void updateStateIcon() {
        ImageIcon defStateIcon = null;

        // The state image is created and added to the group only once; later calls reuse it.
        if (m_stateImage == null) {
            m_stateImage = new LxImage();
            add(m_stateImage);
        }
        // A loaded template's state takes precedence over the cached field.
        if (m_activityTemplate != null && m_activityTemplate.getDefinitionState().getValue() != m_definitionState) {
            m_definitionState = m_activityTemplate.getDefinitionState().getValue();
        }

        if (m_activityTemplate != null && !getLabel().equals(m_activityTemplate.getName())) {
            setLabel(m_activityTemplate.getName(), false);
        }

        Image ii = null;
        // Each branch fires a "state" event with the state as a string ("0", "1" or "2") and a
        // null old value.
        switch (m_definitionState) {
        case DfWorkflowPersistentObject.VALIDATED:

            ii = m_editor.loadImage(VALIDATED_IMAGE).getImage();
            this.fireActivityTemplateUIEvent("state", null, "1");
            break;

        case DfWorkflowPersistentObject.INSTALLED:

            ii = m_editor.loadImage(INSTALLED_IMAGE).getImage();
            this.fireActivityTemplateUIEvent("state", null, "2");
            break;

        default:
            ii = null;
            fireActivityTemplateUIEvent("state", null, "0");
            break;
        }

        if (m_stateImage != null) {
            m_stateImage.setImage(ii);
            // The icon sits 5 units right of and below the image centre; for example, a centre of
            // (100, 60) puts it at (105, 65).
            m_stateImage.setCenterX(m_imageNode.getCenterX() + 5);
            m_stateImage.setCenterY(m_imageNode.getCenterY() + 5);
        }
        // m_viewer is null until the node is placed in a viewer, so the repaint is skipped before
        // then.
        if (m_viewer != null) {
            m_viewer.forceRepaint(this);
        }
        // Refresh the activity template panel
        m_editor.updateActivityTemplatePanel();
    }

    /**
     * The icon position is derived from the image centre, so it must be recomputed after every
     * move.
     */
    public void setY(double y) {
        super.setY(y);
        updateStateIcon();
    }

    /**
     * Get the object id.
     */
    public String getObjectId() {
        return m_id;
    }

    /**
     * Get the definition state
     */
    public int getDefinitionState() {
        return m_definitionState;
    }

    public String getImageName() {
        return m_imageName;
    }

    public void setImageByName(String imageName) {

        // An unchanged name returns early. A null name still goes on to loadImage.
        if (imageName != null && imageName.equals(m_imageName)) {
            return;
        }

        ImageIcon ii = m_editor.loadImage(imageName);
        // If the image cannot be loaded, the name, the template and the displayed image all stay
        // as they were.
        if (ii == null) {
            return;
        }

        // getModel refetches the template into m_activityTemplate, so the image reference is
        // written onto the freshly retrieved template.
        DfWorkflowObject activ = getModel();
        if (m_activityTemplate == null) {
            return;
        }
        try {
            m_activityTemplate.getUiinfo().setImage(
                    DocbaseUtil.getInstance().getDocumentumReferenceforImagePath(imageName));
        }
        catch (EditorException e) {
            // If this fails, no reference is stored on the template, and the node keeps its
            // current image and name.
            e.printStackTrace();
            return;
        }

        m_imageName = imageName;

        setImage(ii.getImage(), true);
        updateStateIcon();
    }

    /**
     * Excluded from serialization.
     */
    protected transient Vector m_activityListeners = null;

    /**
     * Add the listener
     */
    public synchronized void addActivityModelListener(DfActivityModelListener lnr) {
        if (m_activityListeners == null)
            m_activityListeners = new Vector();
        // Duplicates are not checked, so a listener added twice is stored twice.
        m_activityListeners.addElement(lnr);
    }

    /**
     * Remove the listener
     */
    public synchronized void removeActivityModelListener(DfActivityModelListener lnr) {
        // removeElement removes only the first matching entry.
        if (m_activityListeners != null)
            m_activityListeners.removeElement(lnr);
    }

    /**
     * Turns the visibility of the label on/off. Overrides Lines' super.setShowLabel
     */
    public void setShowLabel(boolean showLabel) {
        super.setShowLabel(showLabel);
        // An index of -1 means the label is not in the group, so these checks keep it added at
        // most once.
        if (showLabel && this.getComponentIndex(m_labelObject) == -1) {
            this.add(m_labelObject);
            this.setLabelPosition(getLabelPosition(), false);
        }
        else if (!showLabel && this.getComponentIndex(m_labelObject) != -1) {
            this.remove(m_labelObject);
        }
    }

    /**
     * Activity model listener callbacks: 1) Saved 2) Validated 3) Installed 4) Uninstalled 5) Port added 6) Port removed
     */
    public void activitySaved(DfActivityModelEvent e) {
        // If a template is loaded, updateStateIcon replaces this value with the template's own
        // state. It also fires "state" and refreshes the panel a second time.
        m_definitionState = DfWorkflowPersistentObject.DRAFT;
        fireActivityTemplateUIEvent("state", null, "0");
        m_editor.updateActivityTemplatePanel();
        updateStateIcon();
    }

    public void activityValidated(DfActivityModelEvent e) {
        m_definitionState = DfWorkflowPersistentObject.VALIDATED;
        fireActivityTemplateUIEvent("state", null, "1");
        m_editor.updateActivityTemplatePanel();
        updateStateIcon();
    }

    public void activityInstalled(DfActivityModelEvent e) {
        m_definitionState = DfWorkflowPersistentObject.INSTALLED;
        fireActivityTemplateUIEvent("state", null, "2");
        m_editor.updateActivityTemplatePanel();
        updateStateIcon();
    }

    public void activityUninstalled(DfActivityModelEvent e) {
        // Uninstalling falls back to the validated state, not to 0.
        m_definitionState = DfWorkflowPersistentObject.VALIDATED;
        fireActivityTemplateUIEvent("state", null, "1");
        m_editor.updateActivityTemplatePanel();
        updateStateIcon();
    }

    public void portRemoved(DfActivityModelEvent e) {
    }

    public void portAdded(DfActivityModelEvent e) {
    }

    public boolean isModelLoaded() {
        return (m_activityTemplate != null);
    }

    /**
     * The model may have changed versions...get rid of the old model.
     */
    public void reset() {
        // Only the template is dropped. m_definitionState keeps its last value until the next
        // getModel or updateStateIcon call.
        m_activityTemplate = null;
    }

    /**
     * Retrieves the activity template object model associated with this object and wraps it in a workflow object.
     */
    public DfWorkflowObject getModel() {
        // Every call retrieves the template again and wraps it in a new DfWorkflowObject; the
        // result is not cached.
        ActivityTemplate activityTemplate = null;
        // need to instantitae a new instance
        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

        try {
            activityTemplate = workflowTemplateMgr.retrieveActivityTemplate(m_id);
            DfWorkflowObject dfWorkflowObject = new DfWorkflowObject(null, activityTemplate);
            dfWorkflowObject.setPartner(this);
            m_activityTemplate = activityTemplate;
            // Keeps the cached state in step with the freshly retrieved template.
            m_definitionState = m_activityTemplate.getDefinitionState().getValue();

            return dfWorkflowObject;
        }
        catch (EditorException e) {
            e.printStackTrace();
            DfWorkflowMessageDialog
                    .showMessageMoreDetails(null, DfWorkflowEditor.getResourceBundle(),
                            "DF_WF_FETCH_ACTIVITY_EXCEPTION_MSG",
                            "DF_WF_EDITMODE_DIALOG_TITLE", 0,
                            getLabel(), null, null, e.getMessage());
        }

        // On failure, m_activityTemplate and m_definitionState are left unchanged.
        return null;
    }

    /**
     * This method is used to open the properties of the activity for editing on double click...
     */
    public void mouseDoubleClicked(LxMouseEvent e) {
        m_editor.getActivityEditor().showObjectEditor();
    }

    public void mousePopup(LxMouseEvent e) {
    }

    public void mousePressed(LxMouseEvent e) {
    }

    public void mouseReleased(LxMouseEvent e) {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListenerList == null) {
            propertyChangeListenerList = new Vector();
        }
        // A private copy is kept because fireActivityTemplateUIEvent delivers only to this list,
        // while super keeps its own registration.
        propertyChangeListenerList.add(listener);
        super.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListenerList != null && !propertyChangeListenerList.isEmpty()) {
            propertyChangeListenerList.remove(listener);
        }
        super.removePropertyChangeListener(listener);
    }

    public void fireActivityTemplateUIEvent(String propertyName, Object oldValue, Object newValue) {
        Vector v;

        // Nothing is delivered until at least one listener has been added through
        // addPropertyChangeListener.
        if (propertyChangeListenerList == null) {
            return;
        }

        synchronized (this) {
            // Iterating a copy lets listeners add or remove listeners while an event is being
            // delivered.
            v = (Vector) propertyChangeListenerList.clone();
        }

        PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);

        for (int i = 0; i < v.size(); i++) {
            ((PropertyChangeListener) v.elementAt(i)).propertyChange(evt);
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Only display-name changes are handled; other properties and null new values are ignored.
        if (e.getPropertyName().equals(m_displayPropertyName)) {

            if (e.getNewValue() != null) {
                String newName = e.getNewValue().toString();
                // Listeners are notified and the panel is refreshed before the label itself
                // changes.
                fireActivityTemplateUIEvent(m_displayPropertyName, null, newName);
                m_editor.updateActivityTemplatePanel();
                setLabel(newName, true);
                setLabelFont(getLabelFont(), true, DfWorkflowEditor.getUnicodeFontName());
            }

        }

    }

    /**
     * Drops references to the model, template, palette, manager, state image and editor, and
     * empties the listener list.
     */
    public void cleanUp() {
        m_activityModel = null;
        m_activityTemplate = null;
        m_palette = null;
        m_actTempMgr = null;
        m_stateImage = null;
        m_editor = null;

        if (propertyChangeListenerList != null) {
            propertyChangeListenerList.clear();
            propertyChangeListenerList = null;
        }
    }
}
