package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfActivityModelEvent;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.Font;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;

/**
 * This class is to be used when graphically representing an Activity Template in editor panel. It's intended to aggregate the
 * ActivityModel.
 * 
 */
public class ActivityTemplateUINode extends ImageNodeGroup implements PropertyChangeListener, DfUIObject,
        DfActivityModelListener, LxMouseListener {

    /**
     * If an instance of this object is attached to an ActivityModel, then activity-related events will come here also
     */
    protected DfActivityModel m_activityModel             = null;

    /**
     * The display name of this activity is kept in the Activity Model and is bound to the label. If the user changes the name of
     * the activity, this needs to be updated.
     */
    protected String          m_displayPropertyName       = "activityName";

    protected String          m_imageName                 = null;

    protected DfTemplatePalette   m_palette                   = null;

    protected int             m_definitionState           = DfWorkflowPersistentObject.DRAFT;                            // These mirror the DEFINITION_STATE_*
    // variables...only faster.
    protected String          m_id                        = null;
    protected LxAbstractImage m_stateImage                = null;
    static final String       INSTALLED_IMAGE             = "act_installed.gif";
    static final String       VALIDATED_IMAGE             = "act_validated.gif";

    /**
     * Constructor for creating a node to represent an activity template on the canvas. The activity model is loaded lazily
     * by getModel().
     * 
     */

    protected ActivityTemplateUINode(int x, int y, DfTemplatePalette palette, String id, Image image, String imageName,
            int definitionState) {
        super(x, y, palette, image);
        m_id = id;
        m_palette = palette;
        m_imageName = imageName;
        m_definitionState = definitionState;
        // The model is loaded later by getModel, which also registers this node as a listener.
        m_activityModel = null;
        m_type = 1;
        setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), Integer.parseInt(DfWorkflowEditor
                .getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
        m_displayPropertyName = "activityName";

        if (m_activityModel != null) {
            m_activityModel.setPartner(this);
            this.setLabel(m_activityModel.getActivityName(), false);
            setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"),
                        Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")), Font.PLAIN, true,
                        DfWorkflowEditor.getUnicodeFontName());
            m_activityModel.setSpecialApp(m_imageName);
            m_activityModel.addUIPropertyChangeListener(this);
            m_activityModel.addActivityModelListener(this);
            Trace
                    .traceMsg("ActivityTemplateUI.constructor - added self as listener to act "
                            + m_activityModel.getActivityName());
        }
        // No model is loaded here, so the icon reflects the definitionState passed to the
        // constructor.
        updateStateIcon();
        setShowLabel(true);
        this.addMouseListener(this);
    }

    /**
     * Returns the name of the activity, or the label if no model is loaded.
     * 
     * @return String
     */
    public String getActName() {
        if (m_activityModel != null)
            return m_activityModel.getActivityName();
        else
            return this.getLabel();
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
        return super.getHeight() + 3;
    }

    /**
     * The definition state of the activity is represented by a small icon in the lower-right corner of the activity image
     */
    protected void updateStateIcon() {
        ImageIcon defStateIcon = null;

        if (m_stateImage == null) {
            m_stateImage = new LxImage();
            this.add(m_stateImage);
        }
        // When a model is loaded, its state takes precedence over the cached field.
        if (m_activityModel != null) {
            if (m_activityModel.getDefinitionState() != m_definitionState) {
                m_definitionState = m_activityModel.getDefinitionState();
            }
        }
        
        if(m_activityModel != null) {
        	if(!this.getLabel().equals(m_activityModel.getName())) {
        		this.setLabel(m_activityModel.getActivityName(), false);
        	}
        }

        Image ii = null;
        // Unlike ActivityTemplateUI, this version fires no "state" events.
        switch (m_definitionState) {
        case DfWorkflowPersistentObject.VALIDATED:

            // State images are loaded through the palette's editor, so this node needs a palette.
            ii = m_palette.getEditor().loadImage(VALIDATED_IMAGE).getImage();
            break;

        case DfWorkflowPersistentObject.INSTALLED:

            ii = m_palette.getEditor().loadImage(INSTALLED_IMAGE).getImage();
            break;

        default:
            ii = null;
            break;
        }
        m_stateImage.setImage(ii);
        // The icon is offset 5 units right of and below the image centre.
        m_stateImage.setCenterX(m_imageNode.getCenterX() + 5);
        m_stateImage.setCenterY(m_imageNode.getCenterY() + 5);
        m_viewer.forceRepaint(this);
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

        ImageIcon ii = m_palette.getEditor().loadImage(imageName);
        // If the image cannot be loaded, the model, the name and the displayed image all stay as
        // they were.
        if (ii == null) {
            return;
        }

        // getModel loads the model on first use, so m_activityModel is non-null for the next line.
        DfWorkflowObject activ = getModel();
        m_activityModel.setSpecialApp(imageName);

        m_imageName = imageName;

        setImage(ii.getImage(), true);
    }

    /**
     * Turns the visibility of the label on/off. Overrides Lines' super.setShowLabel
     */
    public void setShowLabel(boolean showLabel) {
        super.setShowLabel(showLabel);
        if (showLabel && this.getComponentIndex(m_labelObject) == -1) {
            this.add(m_labelObject);
            this.setLabelPosition(getLabelPosition(), false);
        } else if (!showLabel && this.getComponentIndex(m_labelObject) != -1) {
            this.remove(m_labelObject);
        }
    }

    /**
     * Activity model listener callbacks: 1) Saved 2) Validated 3) Installed 4) Uninstalled 5) Port added 6) Port removed
     */
    public void activitySaved(DfActivityModelEvent e) {
        // updateStateIcon reads the model's state, which replaces the value set here when the two
        // differ.
        m_definitionState = DfWorkflowPersistentObject.DRAFT;
        updateStateIcon();
    }

    public void activityValidated(DfActivityModelEvent e) {
        m_definitionState = DfWorkflowPersistentObject.VALIDATED;
        updateStateIcon();
    }

    public void activityInstalled(DfActivityModelEvent e) {
        m_definitionState = DfWorkflowPersistentObject.INSTALLED;
        updateStateIcon();
    }

    public void activityUninstalled(DfActivityModelEvent e) {
        // Uninstalling falls back to the validated state, not to 0.
        m_definitionState = DfWorkflowPersistentObject.VALIDATED;
        updateStateIcon();
    }

    public void portRemoved(DfActivityModelEvent e) {
    }

    public void portAdded(DfActivityModelEvent e) {
    }

    public boolean isModelLoaded() {
        return (m_activityModel != null);
    }

    /**
     * The model may have changed versions...get rid of the old model.
     */
    public void reset() {
        // The next getModel call builds a new model and registers this node with it.
        m_activityModel = null;
    }

    /**
     * Returns the activity object model associated with this object. If the model hasn't been loaded yet, do so here.
     */
    public DfWorkflowObject getModel() {
        // The model is loaded once and cached; later calls return the same instance.
        if (m_activityModel == null) {
            // need to instantitae a new instance
            WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

            m_activityModel = new DfActivityModel(null);
            m_activityModel.setBaseSysObjectId(m_id);
            m_activityModel.setPartner(this);

            // A load failure shows a dialog, but the model is still cached, registered and
            // returned, so later calls do not retry.
            try {
                workflowTemplateMgr.loadActivityDefinition(m_activityModel);
            } catch (EditorException e) {
                DfWorkflowMessageDialog.showMessageMoreDetails(null, DfWorkflowEditor.getResourceBundle(),
                            "DF_WF_FETCH_ACTIVITY_EXCEPTION_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            0, getLabel(), null, null, e.getMessage());
            }
            // These registrations happen only when the model is first created, so each model gets
            // this node once.
            m_activityModel.setSpecialApp(m_imageName);
            m_activityModel.addUIPropertyChangeListener(this);
            m_activityModel.addActivityModelListener(this);
        }

        return m_activityModel;
    }

    public void mouseDoubleClicked(LxMouseEvent e) {
    }

    public void mousePopup(LxMouseEvent e) {
    }

    public void mousePressed(LxMouseEvent e) {
    }

    public void mouseReleased(LxMouseEvent e) {
    }

    public void propertyChange(PropertyChangeEvent e) {
        Trace.traceMsg("ActivityTemplateUINode.propertyChange");
        if (e.getPropertyName().equals(m_displayPropertyName)) {
            if (e.getNewValue() != null) {
                setLabel(e.getNewValue().toString(), true);
                setLabelFont(getLabelFont(), true, DfWorkflowEditor.getUnicodeFontName());
            }
            // Template positions are updated on every display-name change, even when the new value
            // is null.
            m_palette.updateTemplatePositions();
        }
    }

}
