/*
 * Draws one process activity as a node on the workflow canvas and keeps that node in step with its
 * activity model. The node shows the activity image with a name label or a performer label, small
 * overlay icons for timers, fault handlers and self-reject, a runtime status image, and debugger
 * markers for the current step, errors and breakpoints. A node built from a workflow object
 * registers for property changes, and propertyChange then updates labels, overlays and the
 * activity type. setImageSize rebuilds the overlays from the model, so both model fields must be
 * set before it runs. The static doNodeLayout places activities that have no stored position in
 * columns, following outgoing links level by level.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.graphics.ComponentIterator;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.graphics.Link;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfActivityModelEvent;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.MethodFailureOptions;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxAbstractText;
import com.loox.jloox.LxAbstractTextArea;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Acts at once as the drawn node, as a listener on its model's property changes, and as a mouse
 * listener on itself so that a double click opens the activity editor.
 */
public class DfActivityUI extends ImageNodeGroup implements Hilitable,
		PropertyChangeListener, DfUIObject, DfActivityModelListener,
		LxMouseListener {

	/**
	 * The five status image names are static but are reassigned from resource strings by
	 * initResourceStrings, so every new node rewrites the values that all nodes share.
	 */
	public static String ACTIVE_ACTIVITY_IMAGE = null;

	public static String FINISHED_ACTIVITY_IMAGE = null;

	public static String FAILED_ACTIVITY_IMAGE = null;

	public static String HALTED_ACTIVITY_IMAGE = null;

	public static String DORMANT_ACTIVITY_IMAGE = null;

	public static final ImageIcon s_stopImage = null;

	public static final ImageIcon s_activeImage = null;

	public static final ImageIcon s_finishedImage = null;

	public static final ImageIcon s_haltedImage = null;

	public static final ImageIcon s_failedImage = null;

	public static final ImageIcon s_dormantImage = null;

	/**
	 * Older activity model, set only through setActivityModel; removeIncidentLink skips its work
	 * while this is null, but indicateError and updatePortCountLabels read it without checking.
	 */
	protected DfActivityModel m_activityModel = null;

	/**
	 * Wrapper around the Activity that getModel returns; the second constructor registers this
	 * node as its partner and as a listener on it.
	 */
	protected DfWorkflowObject m_model = null;

	/**
	 * The Activity whose name, timers, type, performer configuration and task form feed the
	 * labels, overlays and tool tip.
	 */
	protected Activity m_newActivityModel = null;

	protected String m_displayPropertyName = null;

	protected String m_imageName = null;

	/**
	 * Remembered so that port count labels follow the setting; setShowPortsLabel changes the
	 * labels only when they exist.
	 */
	protected boolean m_showPortCounts = false;

	/**
	 * Port count labels are not created in this class and stay null unless something assigns them;
	 * updatePortCountLabels writes to both.
	 */
	protected LxAbstractText m_inPortCountLabelObject = null;

	protected LxAbstractText m_outPortCountLabelObject = null;

	/**
	 * Second label that shows the performer instead of the name; it is created after the first
	 * setLabelFont call in each constructor, so the font overrides check it for null.
	 */
	protected DfActivityPerformerLabel m_performerLabelObject = null;

	/**
	 * Overlay images are null while their icon is off; updateIcons drops all three and builds them
	 * again.
	 */
	protected LxAbstractImage m_timerImage = null;

	protected LxAbstractImage m_FHImage = null;

	protected LxAbstractImage m_SRImage = null;

	static final String TIMER_IMAGE = "Timer.png";

	static final String FH_IMAGE = "Fault_Activity.png";

	static final String SELF_REJECT_IMAGE = "arrow-left.png";

	static final String ACT_REPLACE_CUR_IMG_NAME = "arrow.png";

	static final String ACT_ERROR_CONDITION_IMG_NAME = "error.png";

	static final String BREAKPOINT_IMG_NAME = "breakpoint.png";

	/**
	 * Marker value for sdName meaning the service definition lookup has not yet found a name.
	 */
	static final String SD_NAME_NOT_CHECKED = "Not Checked";

	// debug overlay images
	private LxAbstractImage m_pointerImage = null;

	private LxAbstractImage m_errorImage = null;

	private LxAbstractImage m_breakpointImage = null;

	protected DfWorkflowViewer m_workflowViewer = null;

	/**
	 * Column index set by doNodeLayout; the placement loop there groups nodes by this value.
	 */
	private int m_layoutLevel = 0;

	/**
	 * Group this node belongs to; null means ungrouped, and group checks in moving, painting and
	 * editing depend on it.
	 */
	private DfGroupUI m_group = null;

	/**
	 * Bounds saved by shrink; unsetShrink restores only once this is non-null.
	 */
	private Rectangle preShrink;

	private String preShrinkName = "";

	/**
	 * Defaults to the image size from the construction data, so getImageSize(true) has a value
	 * before any shrink.
	 */
	private int preShrinkImageSize = 100;

	private Font preShrinkFont;

	/**
	 * Runtime status image, placed under the name label by setLabelPosition.
	 */
	protected LxAbstractImage m_modeStatusImage = null;

	// For Icon Tool tips
	private String activityNamelblTT;

	private String performerlblTT;

	private String typelblTT;

	private String methodlblTT;

	private String serviceDefNameTT;

	private String fhNameTT;

	private String fhRetryIntervalTT;

	private String fhMaxRetryTT;

	private String fhRetryActionTT;

	private String memberOfTT;

	private String formNameTT;

	private String notAssignedlblTT;

	/**
	 * Location before the last accepted setLocation call; moves that are refused leave it
	 * unchanged.
	 */
	private Point2D m_prevLoc = null;

	private String invokeProcess = "";

	/**
	 * Service definition name cached for the tool tip; it keeps the marker value while the lookup
	 * returns null, so the lookup repeats on the next call.
	 */
	private String sdName = SD_NAME_NOT_CHECKED;

	public void add(LxComponent component) {
		super.add(component);
	}

	/**
	 * Builds a node from a bare Activity; unlike the other constructor it registers no listeners,
	 * so later model changes reach it only through explicit calls.
	 */
	protected DfActivityUI(Activity activity, DfWorkflowViewer viewer,
			DfUIData params) {
		super(params.point, viewer, params.image);

		initResourceStrings();
		viewer.getEditor().getActivityStateImages();

		m_workflowViewer = viewer;
		m_imageName = params.imageName;
		// Wraps the activity together with the editor's current process model, so getModel works
		// for this node as well.
		m_model = new DfWorkflowObject(m_workflowViewer.getEditor()
				.getCurrentProcessModel(), activity);

		m_newActivityModel = activity;
		// The performer label does not exist yet, so this call sets only the name label's font.
		setLabelFont(params.fontName, params.fontSize, params.fontStyle, false,
				DfWorkflowEditor.getUnicodeFontName());
		m_type = activity.getActivityType().getValue();

		if (m_newActivityModel != null) {
			m_displayPropertyName = "activityName";
			setLabel(m_newActivityModel.getName(), false);
			setLabelFont(params.fontName, params.fontSize, params.fontStyle,
					false, DfWorkflowEditor.getUnicodeFontName());
			try {
				// Records the image reference for the chosen image name in the activity's UI info;
				// on EditorException the trace is printed and construction continues.
				activity.getUiinfo().setImage(
						DocbaseUtil.getInstance()
								.getDocumentumReferenceforImagePath(m_imageName));
			} catch (EditorException e) {

				e.printStackTrace();
			}
		}
		// The performer label is built after the model field is set, so changePerformerLabel can
		// read the performer configuration for its first text.
		m_performerLabelObject = new DfActivityPerformerLabel("");
		m_performerLabelObject
				.setAlignment(LxAbstractTextArea.ALIGN_CENTER);
		m_performerLabelObject.setLineColor(Color.WHITE);
		m_performerLabelObject.setOffsetX(1);
		m_performerLabelObject.setOffsetY(1);
		m_performerLabelObject.setSelectable(false);
		m_performerLabelObject.setLabelFont(getLabelFont(),
				DfWorkflowEditor.getUnicodeFontName());

		m_performerLabelObject.changePerformerLabel(false);

		// Kept hidden until the showLabels handling below or setShowPerformerLabel makes it
		// visible.
		m_performerLabelObject.setVisible(false);

		// Index 0 asks for the name label and index 1 for the performer label; three entries are
		// required though only two are read. Both false hides all labels, and both true shows only
		// the performer label.
		if (params.showLabels != null && params.showLabels.size() >= 3) {
			if (params.showLabels.get(0) == false
					&& params.showLabels.get(1) == false)
				setShowLabel(false);
			if (params.showLabels.get(1) == true
					&& params.showLabels.get(0) == false) {
				setShowPerformerLabel(true);
				setShowActivityNameLabel(false);
			}

			if (params.showLabels.get(0) == true
					&& params.showLabels.get(1) == false) {
				setShowPerformerLabel(false);
				setShowActivityNameLabel(true);
			}
			if (params.showLabels.get(0) == true
					&& params.showLabels.get(1) == true) {
				setShowPerformerLabel(true);
				setShowActivityNameLabel(false);
			}
		}
		// Saving the construction size and font here gives unsetShrink and the pre-shrink getters
		// values before shrink is ever called.
		preShrinkImageSize = params.imageSize;
		preShrinkFont = new Font(params.fontName, params.fontStyle,
				params.fontSize);
		// setImageSize also runs updateIcons, which reads m_newActivityModel and m_model, so it
		// has to come after both are assigned.
		setImageSize(params.imageSize, true);
		addMouseListener(this);

		// Handles are placed from the image holder's current height, so this must follow the
		// sizing above.
		updateHandles();
	}

	/**
	 * Builds a node over an existing workflow object and subscribes to its property changes, which
	 * then drive label, overlay and type updates through propertyChange.
	 */
	protected DfActivityUI(DfWorkflowObject model, DfWorkflowViewer viewer,
			DfUIData params) {
		super(params.point, viewer, params.image);

		initResourceStrings();
		viewer.getEditor().getActivityStateImages();

		m_workflowViewer = viewer;
		m_imageName = params.imageName;
		m_model = model;
		m_newActivityModel = ((Activity) m_model.getModelObject());
		setLabelFont(params.fontName, params.fontSize, params.fontStyle, false,
				DfWorkflowEditor.getUnicodeFontName());
		m_type = 1;
		if (m_model != null) {
			// Links the model back to this node, which lets code holding the model reach the node
			// through getPartner.
			m_model.setPartner(this);

			// Store the property name that provides the value of the label
			m_displayPropertyName = "activityName";
			setLabel(m_newActivityModel.getName(), false);
			setLabelFont(params.fontName, params.fontSize, params.fontStyle,
					false, DfWorkflowEditor.getUnicodeFontName());
			try {
				((Activity) m_model.getModelObject()).getUiinfo().setImage(
						DocbaseUtil.getInstance()
								.getDocumentumReferenceforImagePath(m_imageName));
			} catch (EditorException e) {

				e.printStackTrace();
			}
			// Registers for both UI and model property changes; the same propertyChange method
			// handles both.
			m_model.addUIPropertyChangeListener(this);
			m_model.addPropertyChangeListener(this);
		}
		m_performerLabelObject = new DfActivityPerformerLabel("");
		m_performerLabelObject
				.setAlignment(LxAbstractTextArea.ALIGN_CENTER);
		m_performerLabelObject.setLineColor(Color.WHITE);
		m_performerLabelObject.setOffsetX(1);
		m_performerLabelObject.setOffsetY(1);
		m_performerLabelObject.setSelectable(false);
		m_performerLabelObject.setLabelFont(getLabelFont(),
				DfWorkflowEditor.getUnicodeFontName());

		m_performerLabelObject.changePerformerLabel(false);

		m_performerLabelObject.setVisible(false);

		if (params.showLabels != null && params.showLabels.size() >= 3) {
			if (params.showLabels.get(0) == false
					&& params.showLabels.get(1) == false)
				setShowLabel(false);
			if (params.showLabels.get(1) == true
					&& params.showLabels.get(0) == false) {
				setShowPerformerLabel(true);
				setShowActivityNameLabel(false);
			}

			if (params.showLabels.get(0) == true
					&& params.showLabels.get(1) == false) {
				setShowPerformerLabel(false);
				setShowActivityNameLabel(true);
			}
			if (params.showLabels.get(0) == true
					&& params.showLabels.get(1) == true) {
				setShowPerformerLabel(true);
				setShowActivityNameLabel(false);
			}
		}
		preShrinkImageSize = params.imageSize;
		preShrinkFont = new Font(params.fontName, params.fontStyle,
				params.fontSize);
		setImageSize(params.imageSize, true);
		addMouseListener(this);

		updateHandles();
		// Location is applied last, after sizing, so the final image size is in place when the
		// node is placed.
		setNodeLocation(params.point);
	}

	/**
	 * The position is recorded only when the move goes ahead. For a grouped node, a group whose x
	 * or y is at or below zero blocks every move, for example a group at (0, 120).
	 */
	public void setLocation(double x, double y) {
		if (hasGroupAffiliation()) {
			DfGroupUI group = getGroup();
			if (group.getX() <= 0.0D || group.getY() <= 0.0D) {
				// don't allow the group to be dragged off the screen
				return;
			}
		}
		m_prevLoc = getLocation();
		super.setLocation(x, y);
	}

	/**
	 * Same group check and recording as the coordinate form, for a point argument.
	 */
	public void setLocation(Point2D p) {
		if (hasGroupAffiliation()) {
			DfGroupUI group = getGroup();
			if (group.getX() <= 0.0D || group.getY() <= 0.0D) {
				// don't allow the group to be dragged off the screen
				return;
			}
		}
		m_prevLoc = getLocation();
		super.setLocation(p);
	}

	public Point2D getPrevLocation() {
		return m_prevLoc;
	}

	public void setPrevLocation(Point2D prevLoc) {
		m_prevLoc = prevLoc;
	}

	/**
	 * Unlike setLocation this does not update the previous location; wiggle moves through here and
	 * is blocked in the same group cases.
	 */
	public void setCenter(double x, double y) {
		if (hasGroupAffiliation()) {
			DfGroupUI group = getGroup();
			if (group == null || group.getX() <= 0.0D || group.getY() <= 0.0D) {
				// don't allow the group to be dragged off the screen
				return;
			}
		}
		super.setCenter(x, y);
	}

	/**
	 * Saves bounds and name each time, but font and image size only when shrinkLabel is true;
	 * otherwise the earlier saved values stay for unsetShrink.
	 */
	public void shrink(boolean shrinkLabel) {
		preShrink = this.getBounds();
		preShrinkName = (this.getNewModel()).getName();
		if (shrinkLabel) {
			preShrinkFont = this.getLabelFont();
			preShrinkImageSize = this.getImageSize();
		}
        // Image drops to 10 percent and the label height to zero, giving a compact node inside a
        // collapsed group.
        this.setImageSize(10, true);
        this.getLabelObject().setHeight(0.0D);
		if (preShrinkName.length() > 5)
			this.setLabel(preShrinkName.substring(0, 0), true);
		// Font size is capped at 8: a 12 point font becomes 8 point, while a 7 point font is kept
		// but reapplied.
		if (preShrinkFont != null && preShrinkFont.getSize() > 8)
			this.setLabelFont(this.getLabelFont().deriveFont(8F), true,DfWorkflowEditor.getUnicodeFontName());
		else
			this.setLabelFont(this.getLabelFont(), true, DfWorkflowEditor.getUnicodeFontName());
        // The label is refitted and repositioned only when it still has text.
        if(m_labelObject.getText() != null && m_labelObject.getText().length() > 0) {
            m_labelObject.fitToText();
            setLabelPosition(m_labelPosition, true);
        }
		m_workflowViewer.forceRepaint(getComponents());
	}

	/**
	 * While the node sits in a collapsed group the saved size is returned; otherwise the size
	 * comes from the image scale, so a scale of 0.75 gives round(75.0) = 75.
	 */
	public int getImageSize(boolean preShrink) {
		if (preShrink && hasGroupAffiliation()) {
			DfGroupUI group = getGroup();
			if (group != null && group.isExpanded() == false
					&& preShrinkImageSize > 0)
				return preShrinkImageSize;
		}
		return (int) Math.round(100 * m_imageNode.getScaleX());
	}

	/**
	 * Same rule as getImageSize: the saved font in a collapsed group, otherwise the name label's
	 * current font.
	 */
	public Font getLabelFont(boolean preShrink) {
		if (preShrink && hasGroupAffiliation()) {
			DfGroupUI group = getGroup();
			if (group != null && group.isExpanded() == false
					&& preShrinkFont != null)
				return preShrinkFont;
		}
		return m_labelObject.getFont();
	}

	public void setActivityModel(DfActivityModel activityModel) {
		m_activityModel = activityModel;
	}

	public void setNewActivityModel(Activity activityModel) {
		this.m_newActivityModel = activityModel;
	}

	/**
	 * The process model's activity this node draws.
	 */
	public Activity getNewModel() {
		return m_newActivityModel;
	}

	/**
	 * Moves the node's own handles to match the image holder's handles, then anchors connectors 3,
	 * 1 and 0 at handles 4, 2 and 6. Index i of the image holder handles is used as index i of the
	 * node handles.
	 */
	private void updateHandles() {
		LxAbstractImage withImage = getImageHolder();
		LxHandle withImageHandles[] = withImage.getHandles();
		LxHandle myHandles[] = getHandles();
		Point2D retPt = new Point2D.Double(0.0D, 0.0D);
		double ht = withImage.getHeight() + 4D;
		// Y scale from the node to the image area plus 4; an image 60 high in a node 128 high
		// gives 64 / 128 = 0.5.
		double scale = ht / getHeight();
		for (int i = 0; i < withImageHandles.length; i++) {
			Point2D inPt = withImageHandles[i].getCenter();
			// Handle 4 is taken as it stands and also places connector 3; every other handle's y
			// is scaled by translateYCord.
			if (i == 4) {
				retPt = inPt;
				m_connectors[3].setLocation(retPt);
			} else {
				translateYCord(scale, inPt, retPt);
			}
			myHandles[i].setCenter(retPt);
			// Connectors 1 and 0 follow the handle just placed at index 2 and index 6.
			if (i == 2) {
				m_connectors[1].setLocation(myHandles[i].getCenter());
			}
			if (i == 6)
				m_connectors[0].setLocation(myHandles[i].getCenter());
		}

	}

	/**
	 * Sizes every image handle to 4 and paints them in screen space from the node and image
	 * origins, scaled by the zoom factor.
	 */
	public void paintHandles(Graphics2D g, double x, double y, double w, double h) {
		LxAbstractImage withImage = getImageHolder();
		LxHandle[] handles = withImage.getHandles();

		for (int i = 0; i < handles.length; i++) {
			handles[i].setSize(4);
			// Only handles 0, 2, 4, 6 and 8 stay visible and linkable; the rest are hidden and
			// cannot take links.
			if (i != 0 && i != 2 && i != 4 && i != 6 && i != 8) {
				handles[i].setLinkable(false);
				handles[i].setVisible(false);
			}
		}
		Point imageOrigin = new Point();
		Point nodeOrigin = new Point();
		// Origins are truncated to whole pixels before conversion, so fractional world positions
		// lose their fraction.
		Point myNodeOrigin = new Point((int) (getLocation().getX()), (int) (getLocation().getY()));
		Point myImageOrigin = new Point((int) (withImage.getX()), (int) (withImage.getY()));
		m_workflowViewer.worldToScreen(myImageOrigin, imageOrigin);
		m_workflowViewer.worldToScreen(myNodeOrigin, nodeOrigin);
		double ht = withImage.getHeight() * m_workflowViewer.getZoomFactor();
		double wt = withImage.getWidth() * m_workflowViewer.getZoomFactor();
		// Passes the screen centre of the image area, node origin plus image origin plus half the
		// zoomed size, with the zoomed width and height.
		withImage.paintHandles(g, nodeOrigin.getX() + imageOrigin.getX() + wt
				/ 2D, nodeOrigin.getY() + imageOrigin.getY() + ht / 2D, wt, ht);

		// handles of a grouped activity are only shown while its group is expanded
		if (hasGroupAffiliation() && m_group != null) {

			// In a group, handles 2, 4, 6 and 8 are shown only while the group is expanded; handle
			// 0 keeps the visibility set above.
			for (int i = 0; i < handles.length; i++) {
				if (i == 2 || i == 4 || i == 6 || i == 8) {
					handles[i].setVisible(m_group.isExpanded());
				}
			}
		}

	}

	public DfEditorWorkflowProcess getProcessEditor() {
		return m_workflowViewer.getEditor().getProcessModel();
	}

	/**
	 * Scales y about the pixel centre: with y = 19.5 and factor 0.5, (19.5 + 0.5) * 0.5 - 0.5 =
	 * 9.5; x is copied unchanged.
	 */
	private void translateYCord(double yTranslationFactor, Point2D inPoint,
			Point2D retPoint) {
		double newY = (inPoint.getY() + 0.5D) * yTranslationFactor - 0.5D;
		retPoint.setLocation(inPoint.getX(), newY);
	}

	/**
	 * A null or empty timer list turns the icon off.
	 */
	protected void updateTimerIcon() {
		// show the timer overlay only when the activity has timers
		if (m_newActivityModel.getTimers() != null
				&& m_newActivityModel.getTimers().size() > 0)
			updateTimerIcon(true);
		else
			updateTimerIcon(false);
	}

	/**
	 * The overlay is created and placed even when turned off, then removed and the field cleared,
	 * so a call with false removes any timer icon present.
	 */
	protected void updateTimerIcon(boolean on) {
		if (m_timerImage == null) {
			m_timerImage = new LxImage();
			this.add(m_timerImage);
		}
		Image timerImage = null;
		timerImage = m_workflowViewer.getEditor().loadImage("Timer.png")
				.getImage();
		m_timerImage.setImage(timerImage);
		// Bottom-right corner of the image, 4 units in: for a 32 by 32 image centred at (50, 50)
		// the icon centre is (62, 62).
		double x = m_imageNode.getCenterX() + m_imageNode.getWidth() / 2D
				- 4.0D;
		double y = m_imageNode.getCenterY() + m_imageNode.getHeight() / 2D
				- 4.0D;

		m_timerImage.setCenterX(x);
		m_timerImage.setCenterY(y);
		if (on == false) {
			this.remove(m_timerImage);
			m_timerImage = null;
		}

		m_viewer.forceRepaint(this);
	}

	/**
	 * When exactly one of the timer and fault overlays is attached, the given image takes the
	 * bottom-right spot; with both or neither it takes the bottom-left spot.
	 */
	private void placeOverLay(LxAbstractImage overlayImage) {
		double timerX = m_imageNode.getCenterX() + m_imageNode.getWidth() / 2D
				- 4.0D;
		double timerY = m_imageNode.getCenterY() + m_imageNode.getHeight() / 2D
				- 4.0D;

		double faultX = (m_imageNode.getCenterX() - m_imageNode.getWidth() / 2D) + 2;
		double faultY = timerY;

		int handleTimerIndex = this.getComponentIndex(m_timerImage);
		int handelFHIndex = this.getComponentIndex(m_FHImage);
		if ((handleTimerIndex > -1 && handelFHIndex == -1)
				|| (handelFHIndex > -1 && handleTimerIndex == -1)) {
			overlayImage.setCenterX(timerX);
			overlayImage.setCenterY(timerY);
		} else {
			overlayImage.setCenterX(faultX);
			overlayImage.setCenterY(faultY);
		}
	}

	/**
	 * Only activities of type EXCEPTION get the fault handler icon.
	 */
	protected void updateFaultHandlerIcon() {
		if (m_newActivityModel.getActivityType().equals(ActivityType.EXCEPTION)) {
			updateFaultHandlerIcon(true);
		} else
			updateFaultHandlerIcon(false);
	}

	protected void updateFaultHandlerIcon(boolean on) {
		if (m_FHImage == null) {
			m_FHImage = new LxImage();
			this.add(m_FHImage);
		}
		Image faultHandlerImage = null;
		faultHandlerImage = m_workflowViewer.getEditor().loadImage(FH_IMAGE)
				.getImage();
		m_FHImage.setImage(faultHandlerImage);
		// Bottom-left corner, 2 units in from the left edge: for a 32 by 32 image centred at (50,
		// 50) the centre is (36, 62).
		double x = (m_imageNode.getCenterX() - m_imageNode.getWidth() / 2D) + 2;
		double y = m_imageNode.getCenterY() + m_imageNode.getHeight() / 2D
				- 4.0D;

		m_FHImage.setCenterX(x);
		m_FHImage.setCenterY(y);

		if (on == false) {
			this.remove(m_FHImage);
			m_FHImage = null;
		}
		m_viewer.forceRepaint(this);
	}

	/**
	 * The icon follows the sequential performer reject option of the activity adapter.
	 */
	protected void updateSelfRejectrIcon() {
		boolean record = PerformerUtil.getSequentialPerformerRejectOption(m_model.getActivityAdapter());
		updateSelfRejectIcon(record);
	}

	protected void updateSelfRejectIcon(boolean on) {
		boolean selfReject = on;

		if (m_SRImage == null) {
			m_SRImage = new LxImage();
			this.add(m_SRImage);
		}
		Image selfRejectImage = null;
		selfRejectImage = m_workflowViewer.getEditor().loadImage(
				SELF_REJECT_IMAGE).getImage();
		m_SRImage.setImage(selfRejectImage);
		double x = m_imageNode.getCenterX() + m_imageNode.getWidth() / 2D
				- 4.0D;
		// Top-right corner, 4 units above the top edge: for a 32 by 32 image centred at (50, 50)
		// the centre is (62, 30).
		double y = m_imageNode.getCenterY() - m_imageNode.getHeight() / 2D
				- 4.0D;

		m_SRImage.setCenterX(x);
		m_SRImage.setCenterY(y);

		if (selfReject == false) {
			this.remove(m_SRImage);
			m_SRImage = null;
		}
		m_viewer.forceRepaint(this);
	}

	/**
	 * Loads the status image names into the shared static fields and the tool tip captions into
	 * this instance; both constructors call it first.
	 */
	protected void initResourceStrings() {
		ACTIVE_ACTIVITY_IMAGE = DfWorkflowEditor
				.getResourceString("DF_WF_IMAGE_ACTIVE_ACTIVITY");
		FINISHED_ACTIVITY_IMAGE = DfWorkflowEditor
				.getResourceString("DF_WF_IMAGE_FINISHED_ACTIVITY");
		FAILED_ACTIVITY_IMAGE = DfWorkflowEditor
				.getResourceString("DF_WF_IMAGE_FAILED_ACTIVITY");
		HALTED_ACTIVITY_IMAGE = DfWorkflowEditor
				.getResourceString("DF_WF_IMAGE_HALTED_ACTIVITY");
		DORMANT_ACTIVITY_IMAGE = DfWorkflowEditor
				.getResourceString("DF_WF_IMAGE_INACTIVE_ACTIVITY");

		// tool tip labels
		activityNamelblTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_ACTIVITYNAME");
		performerlblTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_PERFORMER");
		typelblTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_TYPE");
		methodlblTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_METHOD");
		fhNameTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_FH_NAME");
		serviceDefNameTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_MODULE_NAME");
		fhRetryIntervalTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_FH_RETRY_INTERVAL");
		fhMaxRetryTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_MAX_RETRY");
		fhRetryActionTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_ACTION");
		memberOfTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_MEMBER_OF");
		formNameTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_FORM_NAME");
		notAssignedlblTT = DfWorkflowEditor
				.getResourceString("DF_ACTIVITY_UI_TTIP_NOT_ASSIGNED");

	}

	public String getImageName() {
		return m_imageName;
	}

	/**
	 * Returns early when the name is unchanged, and keeps the current image when the editor cannot
	 * load the new one.
	 */
	public void setImageByName(String imageName) {
		if (imageName != null && imageName.equals(m_imageName))
			return;
		ImageIcon imageData = m_workflowViewer.getEditor()
				.loadImage(imageName);
		if (imageData == null)
			return;
		m_imageName = imageName;
		setImage(imageData.getImage(), true);
		updateHandles();
		m_viewer.forceRepaint(this);
		// Moving left by one and back leaves the centre where it was but runs the centre update
		// twice after the image change.
		setCenterX(getCenterX() - 1.0D);
		setCenterX(getCenterX() + 1.0D);
	}

	public boolean getShowPortsLabel() {
		return m_showPortCounts;
	}

	/**
	 * Stored first so the setting is known even while the port count labels do not exist.
	 */
	public void setShowPortsLabel(boolean visible) {
		m_showPortCounts = visible;
		if (m_inPortCountLabelObject != null)
			m_inPortCountLabelObject.setVisible(visible);
		if (m_outPortCountLabelObject != null)
			m_outPortCountLabelObject.setVisible(visible);
	}

	public boolean getShowPerformerLabel() {
		return m_performerLabelObject.isVisible();
	}

	public String getPerformerLabel() {
		if (m_performerLabelObject != null)
			return m_performerLabelObject.getText();
		else
			return null;
	}

	public LxAbstractTextArea getPerformerLabelObject() {
		return m_performerLabelObject;
	}

	/**
	 * Derived as the opposite of the performer label's visibility, not from the name label itself.
	 */
	public boolean getShowActivityLabel() {
		return !m_performerLabelObject.isVisible();
	}

	/**
	 * True while either label is visible.
	 */
	public boolean getShowLabel() {
		return m_performerLabelObject.isVisible()
				|| m_labelObject.isVisible();
	}

	public void setShowActivityNameLabel(boolean visible) {
		super.setShowLabel(visible);
		Graph graph = (Graph) getGraph();

		// Adding or removing only after checking the component index keeps the name label from
		// being added twice or removed when absent.
		if (visible && (getComponentIndex(m_labelObject) == -1)) {
			add(m_labelObject);
			setLabelPosition(getLabelPosition(), false);
		} else if (!visible && (getComponentIndex(m_labelObject) != -1)) {
			remove(m_labelObject);
		}
	}

	/**
	 * Showing the label also refreshes its text from the current performer configuration before
	 * adding it, so the text matches the model.
	 */
	public void setShowPerformerLabel(boolean visible) {
		m_performerLabelObject.setVisible(visible);
		if (visible) {
			m_performerLabelObject.changePerformerLabel(true);
			if (getComponentIndex(m_performerLabelObject) == -1) {
				add(m_performerLabelObject);
				setLabelPosition(getLabelPosition(), false);
			}

		} else if (!visible && getComponentIndex(m_performerLabelObject) != -1) {
			remove(m_performerLabelObject);

		}
	}

	/**
	 * Outside runtime mode, and for start and end nodes, the status image is hidden and nothing
	 * else changes.
	 */
	public void setState(int nState, boolean bAnimate) {
		if (m_workflowViewer.getEditor().getMode() != DfWorkflowEditor.RUNTIME_MODE
				|| this instanceof DfStartActivityUI
				|| this instanceof DfEndActivityUI) {
			if (m_modeStatusImage != null)
				m_modeStatusImage.setVisible(false);
			return;
		}
		// The status images are loaded by name from the editor, as the other overlay images are.
		String newImage = ACTIVE_ACTIVITY_IMAGE;
		// The image is chosen from the model's state: finished, halted, failed and dormant have
		// their own images, and any other state shows the active image.
		if (((DfActivityModel) getModel()).getState() == DfActivityModel.FINISHED)
			newImage = FINISHED_ACTIVITY_IMAGE;
		else if (((DfActivityModel) getModel()).getState() == DfActivityModel.HALTED)
			newImage = HALTED_ACTIVITY_IMAGE;
		else if (((DfActivityModel) getModel()).getState() == DfActivityModel.FAILED)
			newImage = FAILED_ACTIVITY_IMAGE;
		else if (((DfActivityModel) getModel()).getState() == DfActivityModel.DORMANT)
			newImage = DORMANT_ACTIVITY_IMAGE;
		if (m_modeStatusImage == null) {
			m_modeStatusImage = new LxImage();
			this.add(m_modeStatusImage);
		}
		// The status image object is reused once created; only its picture and visibility change.
		m_modeStatusImage.setImage(m_workflowViewer.getEditor().loadImage(newImage).getImage());
		m_modeStatusImage.setVisible(true);
		// places the status image below the name label
		setLabelPosition(getLabelPosition(), false);

	}

	// debug markers
	public synchronized void highlightActivity() {
		// expand a collapsed group first so the activity is visible
		if (m_group != null && !m_group.isExpanded()) {
			m_group.expand();
			wiggle();
		}
		// The pointer image object is created once and reused until unHighlightActivity removes
		// it.
		if (m_pointerImage == null) {
			m_pointerImage = new LxImage();
			this.add(m_pointerImage);
		}
		Image pointerImg = m_workflowViewer.getEditor().loadImage(
				ACT_REPLACE_CUR_IMG_NAME).getImage();
		m_pointerImage.setImage(pointerImg);
		double theX = m_imageNode.getLocation().getX();
		double theY = m_imageNode.getLocation().getY();
		// Centred over the node and resting on top of the image: with image x 100, node width 40
		// and pointer width 16, x = 100 + 20 - 8 = 112.
		double newX = theX + this.getWidth() / 2.0D
				- m_pointerImage.getWidth() / 2.0D;
		double newY = theY - m_pointerImage.getHeight();

		m_pointerImage.setLocation(newX, newY);
		m_viewer.forceRepaint(this);
		wiggle();
	}

	/**
	 * Marks the activity with an error image centred on the image's top-left corner, expanding the
	 * activity's group first when there is one.
	 */
	public synchronized void indicateError() {

		if (m_errorImage == null) {
			m_errorImage = new LxImage();
			this.add(m_errorImage);
		}
		Image errorImg = m_workflowViewer.getEditor().loadImage(
				ACT_ERROR_CONDITION_IMG_NAME).getImage();
		m_errorImage.setImage(errorImg);
		double theX = m_imageNode.getLocation().getX();
		double theY = m_imageNode.getLocation().getY();

		// Only a parent group with a non-blank name expands; its UI is reached through the older
		// activity model's affiliated group partner.
		ActivityGroup parentGroup = m_newActivityModel.getParentGroup();
		if (parentGroup != null) {
			String grpName = parentGroup.getName();
			if (grpName != null && grpName.trim().length() > 0) {
				DfGroupUI grpUI = (DfGroupUI) m_activityModel
						.getAffiliatedGroupObject().getPartner();
				if (!grpUI.isExpanded()) {
					grpUI.expand();
					wiggle();
				}
				// Position is read again because expanding the group can move the image.
				theX = m_imageNode.getLocation().getX();
				theY = m_imageNode.getLocation().getY();

			}
		}

		// Centred on the corner: at (100, 80) a 16 by 16 error image is placed at (92, 72).
		double newX = theX - m_errorImage.getWidth() / 2.0D;
		double newY = theY - m_errorImage.getHeight() / 2.0D;

		m_errorImage.setLocation(newX, newY);
		m_viewer.forceRepaint(this);
		wiggle();
	}

	/**
	 * Removes the pointer marker if present; a second call does nothing because the field is
	 * cleared.
	 */
	public synchronized void unHighlightActivity() {
		try {
			if (m_pointerImage != null) {
				this.remove(m_pointerImage);
				m_pointerImage = null;
				m_viewer.forceRepaint(this);
				wiggle();
			}
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * Removing and clearing the field makes repeated calls harmless.
	 */
	public synchronized void clearError() {
		if (m_errorImage != null) {
			this.remove(m_errorImage);
			m_errorImage = null;
			m_viewer.forceRepaint(this);
			wiggle();
		}
	}

	/**
	 * These debug marker methods are synchronized on the node, so marker updates from different
	 * threads do not interleave.
	 */
	public synchronized void addBreakPoint() {
		if (m_breakpointImage == null) {
			m_breakpointImage = new LxImage();
			this.add(m_breakpointImage);
		}
		Image breakpointImg = m_workflowViewer.getEditor()
				.loadImage(BREAKPOINT_IMG_NAME).getImage();
		m_breakpointImage.setImage(breakpointImg);

		double theX = m_imageNode.getLocation().getX();
		double theY = m_imageNode.getLocation().getY();
		if (m_group != null) {
			if (!m_group.isExpanded()) {
				m_group.expand();
			}
			theX = m_imageNode.getLocation().getX();
			theY = m_imageNode.getLocation().getY();
		}
		// Top-right corner of the image: at x 100 with image width 32 and marker width 16, x =
		// 116, and the marker sits just above the image.
		double newX = (theX + m_imageNode.getWidth()) - m_breakpointImage.getWidth();
		double newY = theY - m_breakpointImage.getHeight();

		m_breakpointImage.setLocation(newX, newY);
		m_viewer.forceRepaint(this);
		wiggle();
	}

	public synchronized void removeBreakPoint() {
		if (m_breakpointImage != null) {
			this.remove(m_breakpointImage);
			m_breakpointImage = null;
			m_viewer.forceRepaint(this);
			wiggle();
		}
	}

	/**
	 * After the base class places the name label, the performer label and the status image are
	 * placed relative to it.
	 */
	public void setLabelPosition(int labelPosition, boolean bUseAnimation) {
		super.setLabelPosition(labelPosition, bUseAnimation);
		LxAbstractTextArea label = getLabelObject();
		if (m_performerLabelObject != null) {
			// Position 0 lines the performer label up with the name label's left edge and vertical
			// centre; position 3 with its horizontal centre and top. Other positions leave it
			// where it is.
			if (m_labelPosition == 0) {
				m_performerLabelObject.setX(label.getX());
				m_performerLabelObject.setCenterY(label.getCenterY());
			} else if (m_labelPosition == 3) {
				m_performerLabelObject.setCenterX(label.getCenterX());
				m_performerLabelObject.setY(label.getY());
			}
		}
		// Status image centred under the name label, one unit below its bottom edge.
		if (m_modeStatusImage != null) {
			m_modeStatusImage.setCenterX(m_labelObject.getCenterX());
			m_modeStatusImage.setY(m_labelObject.getY()
					+ m_labelObject.getHeight() + 1);
		}

	}

	/**
	 * Two nodes are equal when their activities have the same name, whatever their other
	 * properties.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof DfActivityUI))
			return false;

		Activity activity = ((DfActivityUI) object).getNewModel();
		if ((this.m_newActivityModel.getName()).equals(activity.getName()))
			return true;
		else
			return false;
	}

	/**
	 * Derived from the name length only, which keeps it consistent with equals: a 5-character name
	 * gives 41 + 5 * 31 + 7 = 203.
	 */
	public int hashCode() {
		return 41 + (this.m_newActivityModel.getName().length() * 31 + 7);
	}

	/**
	 * Applies one font to both labels; the performer label is skipped while it is still null
	 * during construction.
	 */
	public void setLabelFont(Font font, boolean animate) {
		super.setLabelFont(font.getName(), font.getSize(), font.getStyle(),
				animate, DfWorkflowEditor.getUnicodeFontName());

		if (m_performerLabelObject != null)
			m_performerLabelObject.setLabelFont(font.getName(),
					font.getSize(), font.getStyle(), animate, DfWorkflowEditor
							.getUnicodeFontName());
	}

	public void setLabelFont(String fontName, int size, int style,
			boolean bAnimate, String unicodeFontName) {
		super.setLabelFont(fontName, size, style, bAnimate, unicodeFontName);

		if (m_performerLabelObject != null)
			m_performerLabelObject.setLabelFont(fontName, size, style,
					bAnimate, unicodeFontName);
	}

	/**
	 * A visible call adds at most one label per call, the name label first if missing, otherwise
	 * the performer label. A hidden call hides the performer label and removes both.
	 */
	public void setShowLabel(boolean visible) {
		super.setShowLabel(visible);
		Graph graph = (Graph) getGraph();

		if (visible && (getComponentIndex(m_labelObject) == -1)) {
			add(m_labelObject);
			setLabelPosition(getLabelPosition(), false);
		} else if (visible && (getComponentIndex(m_performerLabelObject) == -1)) {
			add(m_performerLabelObject);
			setLabelPosition(getLabelPosition(), false);
		} else if (!visible) {
			m_performerLabelObject.setVisible(visible);
			if (getComponentIndex(m_labelObject) != -1) {
				remove(m_labelObject);
			}
			if (getComponentIndex(m_performerLabelObject) != -1) {
				remove(m_performerLabelObject);
			}
		}
	}

	public void addIncidentLink(Link link) {
		super.addIncidentLink(link);
	}

	private boolean isCreateExceptionMode() {
		return (this.m_workflowViewer.getCreateLinkMode() == 3);
	}

	/**
	 * After a link is removed, a BEGIN activity becomes STEP unless a link from the start node
	 * still reaches it, and an END activity becomes STEP unless it still links to an end node.
	 */
	public void removeIncidentLink(Link link) {
		super.removeIncidentLink(link);
		if (m_activityModel != null
				&& m_activityModel.getActivityType().equals("BEGIN")) {
			// look for a start-begin activity link
			ComponentIterator iter = m_incidentLinks.getIterator();
			// Iterates over the links that remain after the removal above.
			while (iter.hasMoreElements()) {
				DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
				if (linkUI.getDest() == this && linkUI.getSrc() != null) {
					if (linkUI.getSrc() instanceof DfStartActivityUI) {
						return; // yes, it's got a start so don't change it
					}

				}
			}
			m_activityModel.setActivityType("STEP");
		} else if (m_activityModel != null
				&& m_activityModel.getActivityType().equals("END")) {
			// look for a link to an end activity
			ComponentIterator iter = m_incidentLinks.getIterator();
			while (iter.hasMoreElements()) {
				DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
				if (linkUI.getSrc() == this && linkUI.getDest() != null) {
					if (linkUI.getDest() instanceof DfEndActivityUI) {
						return; // yes, it's got an end so don't change it
					}

				}
			}
			m_activityModel.setActivityType("STEP");
		}
	}

	// Applying size to all the images on the activity (currently overlay
	// icons)
	public void setImageSize(int percent, boolean bAnimate) {
		super.setImageSize(percent, bAnimate);
		updateIcons();
	}

	// Calling the logic that would bring the icons in to their right
	// position w.r.t activity
	private void updateIcons() {
		// All three overlays are dropped and rebuilt from the model, so their positions are worked
		// out again for the new image size.
		if (m_timerImage != null) {
			this.remove(m_timerImage);
		}
		if (m_FHImage != null) {
			this.remove(m_FHImage);
		}
		if (m_SRImage != null) {
			this.remove(m_SRImage);
		}
		m_timerImage = null;
		m_FHImage = null;
		m_SRImage = null;
		updateTimerIcon();
		updateFaultHandlerIcon();
		updateSelfRejectrIcon();
	}

	/**
	 * Net movement is zero; going through setCenter means group nodes whose group is at or below
	 * zero are not moved.
	 */
	private void wiggle() {
		this.setCenter(this.getCenterX(), this.getCenterY() + 1.0D);
		this.setCenter(this.getCenterX(), this.getCenterY() - 1.0D);
	}

	// Lays out activities which don't have positional info.
	// Levels are assigned by flooding from the given activities along their
	// outgoing links; each level is then placed in its own column.
	public static void doNodeLayout(Vector v, Vector allActivities,
			Point pStart) {
		// The input list is cloned so the level lists can be emptied and refilled without changing
		// the caller's list.
		Vector vThisLevel = null, vNextLevel = null;
		vThisLevel = (Vector) v.clone();
		int level = 0;
		// With no starting nodes, each activity gets its own level in list order, so three
		// activities end up in three columns; the flooding loop below is then skipped.
		if (vThisLevel.isEmpty()) {
			Enumeration e = allActivities.elements();
			while (e.hasMoreElements()) {
				DfActivityUI node = (DfActivityUI) e.nextElement();
				node.m_layoutLevel = level++;
			}
		}

		Vector vNodesVisited = new Vector();
		// Breadth-first walk: each pass gives the current nodes the current level and gathers the
		// destinations of their outgoing links that are not already queued or visited.
		while (!vThisLevel.isEmpty()) {
			vNextLevel = (Vector) vThisLevel.clone();
			vThisLevel.removeAllElements();
			Enumeration e = vNextLevel.elements();
			while (e.hasMoreElements()) {
				DfActivityUI node = (DfActivityUI) e.nextElement();
				node.m_layoutLevel = level;
				vNodesVisited.addElement(node);
				ComponentIterator iter = node.getIncidentLinks().getIterator();
				while (iter.hasMoreElements()) {
					DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
					// Only links leaving this node count, so predecessors are not pulled into
					// later columns.
					if (node == linkUI.getSrc()) {
						if (vThisLevel.indexOf(linkUI.getDest()) == -1
								&& vNodesVisited.indexOf(linkUI.getDest()) == -1)
							vThisLevel.addElement(linkUI.getDest());
					}
				}
			}
			level++;
		}
		// Nodes the walk never reached keep their earlier level value and are placed in that
		// column.
		int MARGIN = 100;
		Vector vActsOnThisLevel = new Vector();
		Point p = new Point(pStart);
		for (int i = 0; i < level; i++) {
			Enumeration iter = allActivities.elements();
			while (iter.hasMoreElements()) {
				DfActivityUI node = (DfActivityUI) iter.nextElement();
				if (node.m_layoutLevel == i)
					vActsOnThisLevel.addElement(node);
			}
			// Each column is centred on the start y with 200 units between nodes: three nodes with
			// start y 300 go to 100, 300 and 500.
			p.y = pStart.y - MARGIN * (vActsOnThisLevel.size() - 1);
			Enumeration iter1 = vActsOnThisLevel.elements();
			while (iter1.hasMoreElements()) {
				((DfActivityUI) iter1.nextElement()).setNodeLocation(p);
				p.y += 2 * MARGIN;

			}
			// The next level goes 100 units to the right.
			p.x += MARGIN;
			vActsOnThisLevel.removeAllElements();
		}
	}

	public void activitySaved(DfActivityModelEvent event) {
	}

	public void activityValidated(DfActivityModelEvent event) {
	}

	public void activityInstalled(DfActivityModelEvent event) {
	}

	public void activityUninstalled(DfActivityModelEvent event) {
	}

	/**
	 * Relies on the older activity model and both port count labels having been set.
	 */
	public void portRemoved(DfActivityModelEvent event) {
		updatePortCountLabels();

	}

	public void portAdded(DfActivityModelEvent event) {
		updatePortCountLabels();
	}

	/**
	 * Checks every incident link, incoming or outgoing, for the exception flag.
	 */
	private boolean isConnectedToExpetionPort() {
		ComponentIterator iter = m_incidentLinks.getIterator();
		while (iter.hasMoreElements()) {
			DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
			DfLinkModel linkModel = (DfLinkModel) linkUI.getModel();
			if (linkModel.isException()) {
				return true;
			}
		}
		return false;
	}

	public DfWorkflowObject getModel() {
		return m_model;
	}

	/**
	 * Editing is refused while the node's group is collapsed.
	 */
	public void mouseDoubleClicked(LxMouseEvent e) {
		if (hasGroupAffiliation()) {
			DfGroupUI grpUI = getGroup();
			if (!grpUI.isExpanded()) {
				// activities can be edited only when they are visible on
				// editor. This is to prevent -- a user editing similar
				// activites
				// in multiple locations
				return;
			}
		}

		// The editor gets the current object before it is shown, so it opens on this activity's
		// model.
		m_workflowViewer.getEditor().getActivityEditor().setCurrentObject(getModel());
		m_workflowViewer.getEditor().getActivityEditor().showObjectEditor();
	}

	public void mousePopup(LxMouseEvent e) {
	}

	public void mousePressed(LxMouseEvent e) {
	}

	public void mouseReleased(LxMouseEvent e) {
	}

	/**
	 * Handles name, performer, timer and source-flow changes from the model; the state, timer and
	 * activity type cases run only when the property is not the source-flow one.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// A null new name is ignored; the font is applied again so a label that now needs other
		// characters can switch to the fallback font.
		if (evt.getPropertyName().equals(
				PropertyChangeConstants.ACTIVITY_NAME)
				&& evt.getNewValue() != null) {
			setLabel(evt.getNewValue().toString(), true);
			setLabelFont(getLabelFont(), true,
					DfWorkflowEditor.getUnicodeFontName());
		}
		if (evt.getPropertyName().equals(
				PropertyChangeConstants.ACTIVITY_PERFORMER)) {
			// The self-reject icon is recomputed whenever the performer changes.
			boolean result = PerformerUtil.getSequentialPerformerRejectOption(m_model.getActivityAdapter());
			updateSelfRejectIcon(result);
			
		}
		if (evt.getPropertyName().equals(
				PropertyChangeConstants.ACTIVITY_TIMERS)) {
			// The timer list is read from the model object rather than from the event value.
			if (((Activity) getModel().getModelObject()).getTimers().size() > 0)
				updateTimerIcon(true);
			else
				updateTimerIcon(false);

		}
		// Reclassifies the activity from its incoming source flows.
		if (evt.getPropertyName().equals(
				PropertyChangeConstants.ACTIVITY_SRCFLOWS)) {
			List sourceFlows = ((Activity) getModel()
					.getModelObject()).getSourceFlows();
			if (sourceFlows != null && !sourceFlows.isEmpty()) {
				// The first FAULT flow makes the activity an EXCEPTION and ends the method. A flow
				// from an INITIATE activity makes it BEGIN, and on an end node the source activity
				// is marked END.
				for (int i = 0; i < sourceFlows.size(); i++) {
					SequenceFlow sourceFlow = (SequenceFlow) sourceFlows
							.get(i);
					if (sourceFlow.getFlowType() == FlowType.FAULT) {
						((Activity) getModel().getModelObject())
								.setActivityType(ActivityType.EXCEPTION);
						updateFaultHandlerIcon();
						return;
					} else if (sourceFlow.getFrom().getActivityType() == ActivityType.INITIATE) {
						((Activity) getModel().getModelObject())
								.setActivityType(ActivityType.BEGIN);
					} else if (this instanceof DfEndActivityUI) {
						sourceFlow.getFrom()
								.setActivityType(ActivityType.END);
					}
				}
			} else {
				// Without source flows, any activity except an END goes back to STEP and the fault
				// icon is removed.
				if (((Activity) getModel().getModelObject()).getActivityType() != ActivityType.END)
					((Activity) getModel().getModelObject())
							.setActivityType(ActivityType.STEP);
				updateFaultHandlerIcon(false);
			}
		} else {
			// state change
			if (evt.getPropertyName().equals("state")) {
				// The state value is expected as an Integer; a different type would fail the cast.
				setState(((Integer) evt.getNewValue()).intValue(), true);
			}
			// refresh the timer image
			else {
				if (evt.getPropertyName().equals("postTimer")
						|| evt.getPropertyName().equals("preTimer")) {
					updateTimerIcon();
				} else if (evt.getPropertyName().equals("activityType")) {
					// Dropping out of BEGIN removes the temporary links from the start node.
					String oldValue = (String) evt.getOldValue();
					String newValue = (String) evt.getNewValue();
					if (oldValue != null && oldValue.equals("BEGIN")
							&& !newValue.equals("BEGIN")) {
						linkToStartActivity(false);
					}
					updateFaultHandlerIcon();
				}
			}
		}
	}

	/**
	 * With true, links this node from the start activity unless a start link already reaches it.
	 * With false, removes every temporary link whose source is the start node.
	 */
	protected void linkToStartActivity(boolean setFlag) {

		Graph graph = (Graph) getGraph();
		if (graph == null)
			return;
		DfWorkflowViewer viewer = null;
		// Only the graph's first view is used; without a graph or a view nothing happens.
		if (graph.getViewCount() > 0)
			viewer = (DfWorkflowViewer) ((Graph) getGraph()).getView(0);
		if (viewer == null)
			return;
		DfEditorWorkflowProcess editor = viewer.getEditor()
				.getProcessModel();
		ComponentIterator iter = m_incidentLinks.getIterator();
		if (setFlag) {
			while (iter.hasMoreElements()) {
				DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
				if (linkUI.getDest() == this && linkUI.getSrc() != null) {
					if (linkUI.getSrc() instanceof DfStartActivityUI) {
						return; // link exists
					}
				}
			}
			DfUIData data = new DfUIData(0, 1, 0);

			editor.linkActivities(
					(DfActivityModel) editor.getStartActivityUI().getModel(),
					null,
					(DfActivityModel) this.getModel(),
					null, false,
					data, true, false, false);
		} else {
			// look for any previously made link and delete all of them
			Vector foundLinks = new Vector();
			// Links are gathered first and removed afterwards, so the incident link iteration ends
			// before any link is taken out of the process.
			while (iter.hasMoreElements()) {
				DfLinkUI linkUI = (DfLinkUI) iter.nextElement();
				DfLinkModel lk = (DfLinkModel) linkUI.getModel();
				if (lk != null
						&& lk.isTemporary()
						&& lk.getSourceActivity().getPartner() instanceof DfStartActivityUI) {
					foundLinks.addElement(linkUI.getModel());
				}
			}
			if (foundLinks.size() == 0)
				return;
			Enumeration e = foundLinks.elements();
			while (e.hasMoreElements()) {
				DfLinkModel lk = (DfLinkModel) e.nextElement();
				lk.removeFromProcess();
			}
		}
	}

	public boolean hasGroupAffiliation() {
		return m_group != null;
	}

	public void unsetGroup() {
		m_group = null;
	}

	public void setGroup(DfGroupUI grp) {
		m_group = grp;
	}

	public DfGroupUI getGroup() {
		return m_group;
	}

	/**
	 * Reads the sub-process name from the service definition's configuration parameters and stores
	 * it; with no service definition it stores and returns an empty string.
	 */
	public String getInvokeProcessId() {

		ServiceDefinition serviceDefintion = PerformerUtil
				.getServiceDefintion((Activity) getModel()
						.getModelObject());
		if (serviceDefintion == null) {
			invokeProcess = "";
			return invokeProcess;

		}
		invokeProcess = (String) serviceDefintion.getConfigParams().get(
				"START_SUB_PROCESS_NAME");

		return invokeProcess;
	}

	public void setInvokeProcess(String invokeProcess) {
		this.invokeProcess = invokeProcess;
	}

	/**
	 * Restores size, font, name and label fit only after a shrink; the repaint runs in either
	 * case.
	 */
	public void unsetShrink() {
		if (preShrink != null) {
			this.setImageSize(preShrinkImageSize, true);
			if (preShrinkFont != null)
				this.setLabelFont(preShrinkFont, true,
						DfWorkflowEditor.getUnicodeFontName());
			this.setLabel(preShrinkName, true);
			this.getLabelObject().fitToText();
		}
		m_workflowViewer.forceRepaint(getComponents());
	}

	public void hilite() {
		addDebugPathBorder();
	}

	public void unhilite() {
		removeDebugPathBorder();
	}

	/**
	 * Returns -1 when there is no name label object.
	 */
	public double getLabelHeight() {
		if (m_labelObject != null)
			return m_labelObject.getHeight();

		return -1;
	}

	protected void translateComponents(double x, double y) {
		super.translateComponents(x, y);
	}

	public void resizeComponents(Rectangle f) {
		super.resizeComponents(f);
	}

	/**
	 * Performer label that derives its text from the enclosing node's activity and keeps itself
	 * positioned through the enclosing node's setLabelPosition.
	 */
	private class DfActivityPerformerLabel extends LxAbstractTextArea implements
			PropertyChangeListener {
		DfActivityPerformerLabel(String label) {
			setText(label);
			setSelectable(false);
			setUserResizable(false);
		}

		/**
		 * Both a performer type change and a name change rebuild the text.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName() != null
					&& evt.getPropertyName().equals("performerType"))
				changePerformerLabel(true);
			else if (evt.getPropertyName() != null
					&& evt.getPropertyName().equals("name"))
				changePerformerLabel(true);

		}

		public void changePerformerLabel(boolean bUseAnimation) {
			String label = "";
			// Without an activity the first performer name is used.
			if (m_newActivityModel == null) {
				label = DfPerformerModel.getPerformerNames()[0];
			} else {
				int performerType = PerformerUtil
						.getPerformerType(m_newActivityModel
								.getPerformerConfig());

				// Types 0, 1 and 2 map to fixed entries of the performer name list; every other
				// type builds the text from the configured users.
				switch (performerType) {
				case 0:
					label = DfPerformerModel.getPerformerNames()[0];
					break;

				case 1:
					label = DfPerformerModel.getPerformerNames()[1];
					break;

				case 2:
					label = DfPerformerModel.getPerformerNames()[2];
					break;

				// The first user name is the base text; an empty or null list leaves it empty.
				default:
					PerformerConfiguration performerConfiguration = m_newActivityModel
							.getPerformerConfig();
					List l = PerformerUtil
							.getUserNames(performerConfiguration);
					String s = "";
					if (l != null && !l.isEmpty()) {
						s = (String) l.get(0);
					}
					// Name of the activity whose performer determined
					// the user list on this activity
					String previousAct = PerformerUtil
							.getPrevActPerformerChosenActName(performerConfiguration);

					if (previousAct != null
							&& previousAct.length() != 0) {
						// The start marker value is replaced by the workflow initiation text
						// before it is put into the message.
						if (previousAct.equals("dm_wf_start"))
							previousAct = DfWorkflowEditor
									.getResourceString("DF_WF_WORKFLOW_INITIATION");

						label = EditorUtil.substStringParams(DfWorkflowEditor
								.getResourceString("DF_WF_PERF_DETERMINED_IN_ACT"),
								previousAct, null, null);
					} else {

						// Alias names lose their first character before being formatted into the
						// alias message.
						if (DfPerformerModel.isAlias(s)) {
							String temp = s.substring(1, s.length());
							label = EditorUtil.substStringParams(
									DfWorkflowEditor
											.getResourceString("DF_WF_PERFORMER_ALIAS"),
									temp, null, null);
						} else {
							label = s;
						}

						// For types 8 and 9 with more than one user, the text is wrapped in the
						// some-in-group message.
						if (performerType == 8 || performerType == 9) {
							if (l != null && l.size() > 1) {
								label = EditorUtil.substStringParams(
										DfWorkflowEditor
												.getResourceString("DF_WF_PERFORMER_LABEL_SOME_IN_GROUP"),
										label, null, null);
							}
						}
					}
					break;
				}
			}

			setLabel(label, false);
		}

		public Font getLabelFont() {
			return getFont();
		}

		public void setLabelFont(Font font, String unicodeFontName) {
			setLabelFont(font, false, unicodeFontName);
		}

		public void setLabelFont(Font font, boolean animate,
				String unicodeFontName) {
			setLabelFont(font.getName(), font.getSize(), font.getStyle(),
					animate, unicodeFontName);
		}

		public void setLabelFont(String fontString, int size, int style,
				boolean animate, String unicodeFontName) {
			// Builds the font from the given values, then uses the fallback font when the current
			// label has a character this font cannot show.
			Font newFont = new Font(fontString, style, size);
			String label = getLabel();
			// Font.canDisplayUpTo returns -1 when every character can be shown, otherwise the
			// index of the first one that cannot; any index of 0 or more triggers the fallback
			// when one is named.
			if (label != null && newFont.canDisplayUpTo(label) >= 0
					&& unicodeFontName != null && unicodeFontName.length() > 0)
				newFont = new Font(unicodeFontName, style, size);

			setFont(newFont);

			String text = getText();
			// Empty text skips fitting and repositioning; fitting happens only while the label is
			// visible.
			if (text != null && text.length() > 0) {
				if (isVisible())
					fitToText();
				DfActivityUI.this.setLabelPosition(m_labelPosition, animate);
			}
		}

		/**
		 * A null label leaves the text as it is; either way the previous text is returned.
		 */
		public String setLabel(String newLabel, boolean animate) {
			String oldLabel;

			oldLabel = getText();
			if (newLabel == null)
				return oldLabel;

			// The enclosing node's wrapping is applied before the text is set.
			newLabel = DfActivityUI.this.wrapString(newLabel);
			setText(newLabel);

			// only fit the size to the text while the label is visible
			if (isVisible())
				fitToText();

			DfActivityUI.this.setLabelPosition(m_labelPosition, animate);

			return oldLabel;
		}

		public String getLabel() {
			return getText();
		}

		public void setShowLabel(boolean showLabel) {
			setVisible(showLabel);
		}

		public boolean getShowLabel() {
			return isVisible();
		}
	}

	/**
	 * Counts input and output ports on the older activity model and writes the counts into the two
	 * port labels.
	 */
	private void updatePortCountLabels() {
		int inputPortCount = m_activityModel.getInputPorts(true).size();
		int outputPortCount = m_activityModel.getOutputPorts().size();
		String inPortLabel = Integer.toString(inputPortCount);
		String outPortLabel = Integer.toString(outputPortCount);
		m_inPortCountLabelObject.setText(inPortLabel);
		m_outPortCountLabelObject.setText(outPortLabel);
	}

	// for icon tool tip
	public String getToolTip() {
		// Builds an HTML tool tip: name and type, group membership, method, service definition and
		// fault handler details for outbound performers, then the task form name with its version.
		String toolTip = "";

		String activityName = m_newActivityModel.getName();
		String performerType = getNewModel().getPerformerConfig().toString();

		toolTip = "<html> <body bgcolor=#E6E6FA>" + "<b>" + activityNamelblTT
				+ "</b>" + activityName + "<br>" + "<b>" + typelblTT + "</b> "
				+ m_newActivityModel.getActivityType();

		// add Group information to the tool tip
		String groupName = hasGroupAffiliation() ? ((ActivityGroup) m_group
				.getModel().getModelObject()).getName() : null;
		// A blank group name adds no line.
		if (groupName != null && groupName.trim().length() > 0) {
			toolTip += "<br>" + "<b>" + memberOfTT + " </b>" + groupName;
		}

		// Method, service definition and fault handler lines appear only for outbound performer
		// configurations.
		if ((getNewModel().getPerformerConfig()) instanceof OutboundPerformerConfiguration) {

			String methodName;
			DocumentumReference objRef = null;

			objRef = (DocumentumReference) ((OutboundPerformerConfiguration) getNewModel()
					.getPerformerConfig()).getMethod();

			if (objRef != null) {
				String objId = objRef.getObjectId();
				methodName = EditorUtil.getExecMethodName(objId);
				toolTip += ("<br>" + "<b>" + methodlblTT + " </b>" + methodName + "<br>");
			}

			// The lookup runs until a name is found; after that the cached name is used.
			if (sdName.equals(SD_NAME_NOT_CHECKED)) {
				ServiceDefinition serviceDefintion = PerformerUtil
						.getServiceDefintion(m_newActivityModel);
				if (serviceDefintion != null) {
					sdName = serviceDefintion.getName();
				}
			}
			if (!SD_NAME_NOT_CHECKED.equals(sdName)) {
				toolTip = toolTip + "<b>" + serviceDefNameTT + " </b>"
						+ sdName + "<br>";
			}

			Activity activity = PerformerUtil
					.getFaultHandlerForActivity(m_newActivityModel);
			if (activity != null) {
				String fHName = activity.getName();
				MethodFailureOptions methodFailure = ((OutboundPerformerConfiguration) getNewModel()
						.getPerformerConfig()).getMethodFailure();
				// Fault handler details are added only for a non-empty name that differs from the
				// not-assigned caption.
				if (fHName != null && fHName.length() > 0) {
					if (!fHName.equals(notAssignedlblTT)) {
						toolTip += ("<b>" + fhNameTT + " </b>" + fHName + "<br>");
						toolTip += "<b>" + fhRetryIntervalTT + " </b>"
								+ methodFailure.getRetryInterval() + "<br>";
						toolTip += "<b>" + fhMaxRetryTT + " </b>"
								+ methodFailure.getMaxRetry() + "<br>";
						toolTip += "<b>"
								+ fhRetryActionTT
								+ " </b>"
								+ DfPerformerModel
										.getExecHandlingActionStr(methodFailure
												.getAction().getValue())
								+ "<br>";

					}
				}
			}

		}
		DocumentumReference formRef = (DocumentumReference) m_newActivityModel
				.getTaskForm();

		// A form reference with a blank object id adds nothing.
		if (formRef != null) {
			String formId = formRef.getObjectId();

			if (formId != null && formId.trim().length() > 0) {
				FormIdNamePair formIdName = null;

				// INITIATE activities look up the form among initiation forms; all other types use
				// task manager forms.
				if (m_newActivityModel.getActivityType() == ActivityType.INITIATE) {

					formIdName = getProcessEditor().getInitFormById(formId);
				} else
					// others assumed to be taskmgr form
					formIdName = getProcessEditor().getTaskMgrFormById(formId);

				if (formIdName != null) {
					toolTip += ("<br>" + "<b>" + formNameTT + " </b>"
							+ formIdName.getFormName() + " "
							+ "(" + formIdName.getVersion() + ")");
				}
			}
		}

		return toolTip;
	}

}
