package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.graphics.ComponentIterator;
import com.seldevia.bpd.graphics.Link;
import com.seldevia.bpd.graphics.NodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModelEvent;
import com.seldevia.bpd.model.DfLinkModelListener;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxAncestorEvent;
import com.loox.jloox.LxAncestorListener;
import com.loox.jloox.LxComponentEvent;
import com.loox.jloox.LxComponentListener;
import com.loox.jloox.LxContainer;
import com.loox.jloox.LxEnterLeaveListener;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxMouseMotionListener;
import com.loox.jloox.LxPolyline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Link UI. 
 * 
 */
public class DfLinkUI extends Link implements UndoableEditListener,Hilitable,
	FocusListener, PropertyChangeListener, DfUIObject, DfLinkModelListener,
	ItemListener, LxMouseListener, LxAncestorListener,
	LxComponentListener, LxMouseMotionListener, LxEnterLeaveListener{

	/** The custom text. */
	private String m_customText = null;
	
	/** The obj reserved1. */
	private Hashtable m_linkExtras = null;
	
	/** The focus_color. */
	private Color focus_color=Color.black;
	
	/** The normal_color. */
	private Color normal_color;
	
	/** The focus_line_thichness_debug. */
	private float focus_line_thichness=2,focus_line_thichness_debug=3.2f;
	
	/** The line_thickness. */
	private float line_thickness;
	
	/** Whether the link is hilited, so that leaving it with the mouse keeps the hilite. */
	private boolean m_hilited = false;
	
	/** The ui data. */
	private DfUIData uiData;

	/** The link id tt. */
	private String linkIdTT, fromTT, toTT, condTT,condExcepTT;
	
	/** The sequence flow model of this link. */
	private SequenceFlow m_newModel;
	
	/**
 * Instantiates a new df link ui.
 *
 * @param model the model for this link UI object
 * @param wfViewer the viewer
 * @param uidata the link UI structure
 * @param handle1 the handle a
 * @param handle2 the handle b
 */
public DfLinkUI(DfWorkflowObject model,
					   DfWorkflowViewer wfViewer,
					   DfUIData uidata,
					   LxHandle handle1,
					   LxHandle handle2){						   
    super(handle1,uidata.srcIdx,handle2,uidata.destIdx,uidata.linkStyle);
    m_model = model;
    m_newModel = (SequenceFlow) model.getModelObject();
    m_workflowViewer = wfViewer;
    setSensitive(true);
         
		
    if(uidata.objReserved1!=null){
		String r="";
		String sfId = m_newModel.getName();
		// Custom text is looked up by the flow's name. Blank or whitespace-only text is treated as
		// absent, and then the table's default entry under the empty key is used.
		String customText = (String)uidata.objReserved1.get(sfId);
		if(customText != null && customText.trim().length() != 0)
		{
			m_customText = customText;
		}
		else
		{
			m_customText = (String)uidata.objReserved1.get("");
		}

		// The same table object as uidata.objReserved1 is kept, so setLinkCustomText writes are
		// visible through uidata too.
		m_linkExtras=uidata.objReserved1;
		
    }
  
	addEnterLeaveListener(this);
	
	if(m_newModel.getFlowType() == FlowType.REJECTED){   		
		setLineColor(Color.red);
		setLineDashes(REJECT_LINE_DASHES);
	}
	else if(m_newModel.getFlowType() == FlowType.FAULT){
    		setLineColor(Color.GRAY);
    		setLineThickness(2.0f);
    		setLineDashes(REJECT_LINE_DASHES);
	}
	else{
		setLineThickness(FORWARD_LINE_THICKNESS);
	}

		if(uidata.linkStyle==UIHelper.LINK_STYLE_SEGMENTED)
			setLinkType((short)2);
		
	addItemListener(this);

	m_type = 2;
	// Only the first showLabels entry counts. A null or empty list hides the label. This must run
	// after m_model and m_customText are set, since the label is built from them.
	if ( uidata.showLabels != null && uidata.showLabels.size()>=1)
	{
    	if ( !((Boolean)uidata.showLabels.get(0)).booleanValue() )
    	{
			setShowLabelAndAdjust(false);
    	}
		else
		{
			setShowLabelAndAdjust(true);
		}
	}
	else
	{
		setShowLabelAndAdjust(false);
	}
	m_displayPropertyName = "name" ;
	
	setLabelFont(uidata.fontName, uidata.fontSize, uidata.fontStyle, false, DfWorkflowEditor.getUnicodeFontName());		

	addMouseListener(this);
	addMouseMotionListener(this);
    // The colour and thickness are captured after the flow-type styling, so focusLost and unhilite
    // restore the type-specific look.
    normal_color=getLineColor();
    line_thickness=getLineThickness();
    
    
    uiData=uidata;
    uiData.identifier=m_newModel.getName();

	// Tooltip headings must be loaded here, before getToolTip can run.
	initStrings();
	
	// This listener refreshes the package-name label when the destination's package
	// characteristics change.
	NewModelUtils.addPropertyChangeListener(m_newModel.getTo(), this,PropertyChangeConstants.ACTIVITY_PKG_CHARACTRISTICS);
}



/** The Constant REJECT_LINE_DASHES. */
protected static final int REJECT_LINE_DASHES = 2;

/** The Constant EXCEPTION_LINE_DASHES. */
protected static final int EXCEPTION_LINE_DASHES = REJECT_LINE_DASHES;

/**
 * postpaint
 *
 * @param g2d Graphics2D
 */
@Override
public void postpaint( Graphics2D g2d )
{
	boolean barClutterFlowArrow= true;
	
	if ( m_newModel != null )
	{
		Activity ftoAct = m_newModel.getTo();
		DfActivityUI act2UI = m_workflowViewer.
			getEditor().getCurrentProcessModel().getActivityUI(ftoAct);
		
		// The arrow is drawn in the middle when the destination sits inside a collapsed group. It
		// is set before super.postpaint so it applies to this paint.
		if (act2UI != null && act2UI.hasGroupAffiliation())
		{
			DfGroupUI ng = act2UI.getGroup();
			if (!(ng.isExpanded()))
			{
				barClutterFlowArrow= false;
			}
		}
	}
	
	if (barClutterFlowArrow){
		resetArrow();
	}
	else {

		setArrowInMiddle();		
	}
	
	super.postpaint( g2d );
}

/**
 * Gets the link extras.
 *
 * @return the link extras
 */
public Hashtable getLinkExtras(){
	return m_linkExtras;
}
/**
 * Sets the link custom text.
 *
 * @param customText the new link custom text
 */
public void setLinkCustomText(String customText){
	m_customText = customText;
	if(m_linkExtras == null)
	{
		// The table is created on first use. Entries are keyed by the flow's current name.
		m_linkExtras = new Hashtable();
	}
	String key = ((SequenceFlow)getModel().getModelObject()).getName();
	m_linkExtras.put(key, customText);	
	setLabel(m_customText);	
}
public String getCustomText(){
	if(m_linkExtras!=null){
		// As in the constructor, only non-blank text under the flow's current name replaces the
		// cached text, which may have come from the default entry or an earlier name.
		String sfId = ((SequenceFlow)this.getModel().getModelObject()).getName();
		String customText = (String)m_linkExtras.get(sfId);
		if(customText != null && customText.trim().length() != 0)
			m_customText = customText;
	}	
	return m_customText;
}

/** The Constant FORWARD_LINE_THICKNESS. */
protected static final float FORWARD_LINE_THICKNESS = 1.0f;

/**
 * Sets the show label and adjust.
 *
 * @param show the new show label and adjust
 */
public void setShowLabelAndAdjust(boolean show){
	setShowLabel(show);
	// Non-blank custom text wins. Otherwise the label is a comma-separated list of the
	// destination's visible package names, or "" when there are none.
	if(m_customText!=null && m_customText.trim().length()>0){
		setLabel(m_customText);
	}
	else{
		List outputs = ProcessDataUtil.getVisablePackagesNames(
					((SequenceFlow)getModel().getModelObject()).getTo());

		String list ="";
		if(outputs!=null && !outputs.isEmpty()){	
				list= EditorUtil.createCommaSeparatedListFromStringCollection(outputs);									
		}
		setLabel(list);
	}
}

/**
 * Gets the model for this link UI object.
 *
 * @return the model
 */
public DfWorkflowObject getModel(){
    return m_model;
}

/**
 * Moves one end point of this link to the given activity.
 *
 * @param activity the new end point
 * @param endPoint 1 for the source end, 2 for the destination end
 * @param idx the port index
 * @return false if the end point may not be changed
 */
public boolean changeEndPoint(NodeGroup activity,int endPoint,int idx){
	// The old ends are taken before changeEndPointLink, which may replace m_src and m_dest. If
	// neither actually changed, the call returns without touching activity types.
	NodeGroup FsrcNodeGrp =  m_src;
	NodeGroup FdestNodeGrp = m_dest;
	
	// An end activity can become the destination only if this link already ends at an end activity
	// and does not start at a start activity.
	if ((activity instanceof DfEndActivityUI)&& endPoint==Link.DESTINATION){
			if((m_src instanceof DfStartActivityUI)||
				!(this.m_dest instanceof DfEndActivityUI))
				return false;
	}
	
	// A start activity is never accepted as a destination.
	if (activity instanceof DfStartActivityUI && endPoint == Link.DESTINATION)
		return false;
	
	if(!changeEndPointLink(activity,endPoint,idx)){
		return false;
	}
	
	if ((m_dest == FdestNodeGrp) && 
		(m_src == FsrcNodeGrp))
	{
		return true;
	}
				
	DfUIData uidata;
    
 	uidata=new DfUIData((endPoint==Link.SOURCE)?idx:-1,
						(endPoint==Link.SOURCE)?-1:idx,0);
 	Object id=((DfActivityModel)
			((DfUIObject)activity).getModel()).getAvailablePort(
				(endPoint==Link.SOURCE)?DfPortModel.OUTPUT:DfPortModel.INPUT);	

	// If the previous source was a start activity, set the destination's
	// activity type unless it is already linked to a start activity.
	if (endPoint == Link.SOURCE && FsrcNodeGrp instanceof DfStartActivityUI &&
			this.getDest() != null)
	{
		ComponentIterator ci = this.getDest().getIncidentLinks().
			getIterator();
		
		while(ci.hasMoreElements()){
			DfLinkUI link=(DfLinkUI)ci.nextElement();
			if (link.getDest() == this.getDest() && 
					link.getSrc() != null && link.getSrc() instanceof DfStartActivityUI)
			{
				return true;	// Already linked to a start activity
			}
		}
		
		DfActivityUI actUI = (DfActivityUI)this.getDest();
		if (actUI.getModel() != null)
		{
			((DfActivityModel)actUI.getModel()).setActivityType("STEP");
		}
	}

	return true;
}

/**
 * Inits the strings.
 */
private void initStrings() {
	linkIdTT = DfWorkflowEditor.getResourceString("DF_LINK_UI_TTIP_LINK_ID");
	fromTT = DfWorkflowEditor.getResourceString("DF_LINK_UI_TTIP_FROM");
	toTT = DfWorkflowEditor.getResourceString("DF_LINK_UI_TTIP_TO");
	condTT = DfWorkflowEditor.getResourceString("DF_LINK_UI_TTIP_COND");
	condExcepTT = DfWorkflowEditor.getResourceString("DF_LINK_UI_TTIP_COND_EXCEP");
}


/**
 * Link model change activity.
 *
 * @param e the e
 */
public void linkModelChangeActivity(DfLinkModelEvent e){
    DfActivityModel newActivity=e.getNewEndPoint();
    boolean isSrc=e.isSource();
	// The port index defaults to 0 when the hint is not a DfUIData.
	int idx=0;
	if(e.getHint()!=null && e.getHint() instanceof DfUIData){
		idx=(isSrc)?(((DfUIData)e.getHint()).srcIdx):(((DfUIData)e.getHint()).destIdx);
	}    
    changeEndPoint((NodeGroup)newActivity.getPartner(),(isSrc==true)?Link.SOURCE:Link.DESTINATION,idx);
}



public void propertyChange(java.beans.PropertyChangeEvent e)
{

    String pName = e.getPropertyName();
    if ( pName != null && pName.equals(m_displayPropertyName) )
    {
		Object newVal = e.getNewValue();
		if ( newVal != null )
		{
			{
				String displayName = newVal.toString();
				// A name change updates the label only when no custom text is set.
				if (m_customText == null || m_customText.trim().length() == 0){
					setLabel(displayName);
					setLabelFont(getLabelFont(), true,DfWorkflowEditor.getUnicodeFontName());
					updateLabel();
					EditorUtil.wiggle(getSourceActivityUI());
				}
			}
		}
    }
	
	if(e.getPropertyName() != null && e.getPropertyName().equals(PropertyChangeConstants.ACTIVITY_TRANSITION))
	{
    	boolean isConditional = false;
		// The link becomes conditional only if the source's transition is conditional and one of
		// its return values references this flow.
		if(e.getNewValue() != null && e.getNewValue() instanceof ConditionalTransition && isUsedinCondition() )
		{
			isConditional = true;
		}
		setConditional(isConditional);
	}
    
	if(e.getPropertyName() != null && 
					e.getPropertyName().equals(PropertyChangeConstants.ACTIVITY_PKG_CHARACTRISTICS))
	{
		setShowLabelAndAdjust(getShowLabel());
		updateLabel();
		EditorUtil.wiggle(getDestinationActivityUI());
	}
   
   if( e.getPropertyName() != null && e.getPropertyName().equals("identifier")){
	   if(e.getNewValue() != null){
		   // For this property the new value must be a Boolean; it gives the label visibility.
		   Boolean b = (Boolean)e.getNewValue();		  
		   if(m_customText!=null && m_customText.trim().length()>0){
				setLabel(m_customText);
		   }
		   else{
			   setLabel(m_newModel.getName());
		   }
		 	setShowLabelAndAdjust(b.booleanValue());   
	   }
   }
   

}

/**
 * Remove cond marker.
 */
private void removeCondMarker() {
	if(m_diamond!=null){
		m_workflowViewer.getGraph().remove(m_diamond);
		m_diamond=null;
	}	
}

/**
 * Convert to conditional flow.
 *
 * @param newActivityHandle the activity handle that is linking to.
 */
private void convertToConditionalFlow(LxHandle newActivityHandle){
	// The diamond is 10 wide and 16 tall, with its tip at (0,0), drawn along +y.
	double[] npoints={0,0,5,8,0,16,-5,8};
	
	m_diamond = new LxPolyline(npoints);
    m_diamond.removeDefaultDoubleClickBehavior();
    Point2D ppoint=getPathPoint(1);
    m_diamond.setLocation(ppoint.getX(),ppoint.getY());

    LxHandle outletHandle = getSourceActivityUI().getHandle(0);

	LxHandle markerHandle;
		markerHandle = getHandle2();
		
    setHandles(getHandle1(), markerHandle );

    if( m_newModel.getFlowType() == FlowType.REJECTED )
    	m_diamond.setLineColor(Color.red);
	else
    	m_diamond.setLineColor(Color.black);

   
    setLineArrow(6);

    //Listen to the ancestor since we need to add the diamond 
    //to ancestor as well.
    addAncestorListener(this);
    // These listeners keep the marker re-rotated whenever the diamond or the destination activity
    // moves or resizes.
    m_diamond.addComponentListener(this);
    newActivityHandle.getComponent().addComponentListener(this);
    // The new diamond is unrotated, so the "undo" step in rotateMarker must rotate by 0.
    m_currentRotation = 0;
    rotateMarker();
    setDiamondHandles(m_diamond);
    m_diamond.setUserResizable(false);
    m_workflowViewer.getGraph().add(m_diamond);
    // This must run after m_diamond is created, because connectTo dereferences it. It also
    // registers this link on the source activity's component.
    connectTo(getSourceActivityUI().getHandle(0));
}

/**
 * Sets the arrow in middle.
 */
public void setArrowInMiddle(){
	setLineArrow( 12 );
}

/**
 * Reset arrow.
 */
public void resetArrow(){
  setLineArrow( 6 );
}

/**
 * Checks if is conditional.
 *
 * @return true, if is conditional
 */
public boolean isConditional(){
	return m_conditional;
}

/**
 * Sets the m_conditional.
 *
 * @param isConditional the new m_conditional
 */
protected void setConditional(boolean isConditional){
	// The marker path is refreshed on every call, even when the conditional state does not change.
	if ( this.m_diamond != null )
	{
    	m_diamond.pathUpdated();
	}
		
	if(isConditional() && isConditional)
		return;
	
	if(!isConditional() && !isConditional)
		return;

	// Only a real change of state creates or removes the marker, so repeated calls never add a
	// second diamond.
	if(!isConditional() && isConditional)
	{
		DfActivityUI handleToUse = null;
		handleToUse = getDestinationActivityUI();
						
		convertToConditionalFlow(handleToUse.getHandle(0));
	}
	else if(isConditional() && !isConditional){
		removeCondMarker();
	}
	
	// The flag is updated only after the marker work, so isConditional() still reports the old
	// state during it.
	m_conditional = isConditional;
}


/**
 * Checks whether the conditional transition of this link's source activity
 * refers to this link's sequence flow in one of its return values.
 *
 * @return true, if this link's flow is used in a condition of its source activity
 */                                                                             
boolean isUsedinCondition(){
	Activity fromAct = m_newModel.getFrom();
	DfWorkflowObject newModel = m_model.getEditorProcess().getWorkflowObjectFromActivity(fromAct);
	if(newModel == null)
	{
		return false;
	}
	DfActivityUI fromActUI = (DfActivityUI)newModel.getPartner();

	Transition trans =  fromAct.getTransition();
	
	if(trans instanceof ConditionalTransition)
	{
		List processConditions = ((ConditionalTransition)trans).getResolver().getConditions();
		
		for(int i = 0 ; i < processConditions.size() ; i++)
		{
			ConditionStatement condExpr = (ConditionStatement)processConditions.get(i);
	
			List thenResolverList = condExpr.getReturnValues();
			for(int ii = 0 ; ii < thenResolverList.size() ; ii++)
			{
				InternalReferenceResolutionConfig flowExpr = (InternalReferenceResolutionConfig)thenResolverList.get(ii);
				Object fromFlow = flowExpr.getReference().getRefValue();
				// Flows are matched by identity, not by name. The result is false when the source
				// activity has no workflow object or a non-conditional transition.
				if(fromFlow == m_newModel)
				{
					return true;
				}
			}

		}
	}
	
	return false;
}
		
				
	
	
/**
 * Gets the activity UI this links comes from.
 *
 * @return the source activity UI
 */
DfActivityUI getSourceActivityUI(){
	Activity fromAct = m_newModel.getFrom();
	DfWorkflowObject fromWfObjModel =m_model.getEditorProcess().getWorkflowObjectFromActivity(fromAct);
	if(fromWfObjModel != null)
	{
		return (DfActivityUI)fromWfObjModel.getPartner();
	}

	return null;
}


/**
 * Gets the activity UI this links target to.
 *
 * @return the destination activity UI
 */
DfActivityUI getDestinationActivityUI(){
	Activity destAct = m_newModel.getTo();
	DfWorkflowObject destWfObjModel =
		m_model.getEditorProcess().getWorkflowObjectFromActivity(destAct);

	if(destWfObjModel != null)
	{
		return (DfActivityUI)destWfObjModel.getPartner();
	}
	return null;
}


/**
 * Connects the marker to this link and listens to the component of the given handle.
 *
 * @param newActivityHandle the new activity handle
 */
private void connectTo(LxHandle newActivityHandle){
    LxHandle h1 = getHandle1();
    LxHandle marker = getHandle2();
    setHandles(h1, marker);

	m_diamond.setOpaque(false);
	m_diamond.setPaint(Color.white);
	// m_connected must be true before componentMoved, or rotateMarker will not reposition the
	// marker onto the link.
	m_connected = true;
	componentMoved(null);
	newActivityHandle.getComponent().addComponentListener(this);
	m_diamond.setUserMovable(false);
	m_diamond.setSelectable(false);
}

/**
 * Remove the marker.
 */
public void disconnect(){
	// m_diamond must be non-null here; this is only valid after a conditional marker was created.
	m_diamond.getHandle(0).getComponent().removeComponentListener(this);
	setHandles(m_diamond.getHandle(0),getHandle2());
	m_diamond.setOpaque(false);
	m_connected = false;
	componentMoved(null);
	m_diamond.setUserMovable(true);
	m_diamond.setSelectable(true);
}


/**
 * Sets the diamond handles.
 *
 * @param marker the new diamond handles
 */
private void setDiamondHandles(LxPolyline marker){
	// All handles except index 1 are hidden, so the diamond needs at least two handles; its four
	// points give four.
	LxHandle handles[] = marker.getHandles();
	for(int i = 0 ; i < handles.length ; i++)
	{
		if(i !=  1)
			handles[i].setVisible(false);
	}
	handles[1].setSize(4);

}


/**
 * Rotate marker to the new correct angle.
 */
private void rotateMarker(){
	if(m_rotating)
    	return;
	if(m_diamond==null){
		return;
	}
	
    // This guard stops re-entry. Moving the diamond fires componentMoved on this listener
    // (registered in convertToConditionalFlow), which calls rotateMarker again.
    m_rotating = true;
    
	Point2D p = getPathPoint(0);

	Point2D p1 = getPathPoint(1);
	double dx = p1.getX() - p.getX() ;
	double dy = p1.getY() - p.getY() ;
	// atan gives -90..90 degrees, truncated to int. A vertical segment gives ±Infinity and so ±90,
	// and coincident points give NaN, which casts to 0. For example, p=(0,0), p1=(10,-10) gives
	// -45; the next branch makes it 315, and after the -90 it becomes 225.
	int angle = (int)Math.toDegrees(Math.atan( dy / dx));
	if(p1.getX() < p.getX()){
		angle = angle + 180;
	}
	else if(p1.getY() < p.getY()){
      	angle = (angle + 360) %360;
	}
	// The diamond's points run from (0,0) to (0,16) along +y, so 90 is subtracted to line that
	// axis up with the link. For example, p=(0,0), p1=(0,10) gives 90, so no turn is needed.
	angle = angle - 90;
	// The previous rotation is undone before the new one is applied, so turns never add up across
	// calls.
	m_diamond.rotate(-Math.toRadians(m_currentRotation));
	m_diamond.rotate(Math.toRadians(angle));
	m_currentRotation = angle;
	
				/*
				 * When connected we need to move the marker with the link
				 */
	if(m_connected)
	{
		// After rotation the diamond's first path point no longer sits at its location. This
		// second move shifts it by that offset so that point lands exactly on the link's first
		// path point.
		m_diamond.setLocation(p.getX(),p.getY());
		double xAdjust = m_diamond.getX() - m_diamond.getPathPoint(0).getX() ;
		double yAdjust = m_diamond.getY() - m_diamond.getPathPoint(0).getY() ;
		m_diamond.setLocation(m_diamond.getX() + xAdjust ,m_diamond.getY() + yAdjust );
	}
	m_rotating = false;				
}

/**
 * Component hidden.
 *
 * @param e the e
 */
public void componentHidden(LxComponentEvent e){
	setVisible(false);
}

/**
 * Component morphed.
 *
 * @param e the e
 */
public void componentMorphed(LxComponentEvent e){
}

/**
 * Component moved.
 *
 * @param e the e
 */
public void componentMoved(LxComponentEvent e){
	rotateMarker();
}

/**
 * Component resized.
 *
 * @param e the e
 */
public void componentResized(LxComponentEvent e){
	rotateMarker();
}

/**
 * Component shown.
 *
 * @param e the e
 */
public void componentShown(LxComponentEvent e){
	setVisible(true);
}

/**
 * Component zoomable changed.
 *
 * @param e the e
 */
public void componentZoomableChanged(LxComponentEvent e){
}

/**
 * Ancestor added.
 *
 * @param e the e
 */
public void ancestorAdded(LxAncestorEvent e){
        // The diamond is kept in the same container as the link, so it appears and disappears with
        // it. A link made unconditional again has no diamond.
        if(m_diamond!=null)
        	e.getAncestorParent().add(m_diamond);
}

/**
 * Ancestor moved.
 *
 * @param e the e
 */
public void ancestorMoved(LxAncestorEvent e){
}

/**
 * Ancestor removed.
 *
 * @param e the e
 */
public void ancestorRemoved(LxAncestorEvent e){
	LxContainer ancestor = e.getAncestorParent();

    if(m_diamond!=null)
			ancestor.remove(m_diamond);
}
/**
 * Mouse double clicked.
 *
 * @param e the e
 */
public void mouseDoubleClicked(LxMouseEvent e){
	m_workflowViewer.getEditor().getLinkEditor().setCurrentObject(getModel());
	m_workflowViewer.getEditor().getLinkEditor().showObjectEditor();	
}
/**
 * Mouse popup.
 *
 * @param e the e
 */
public void mousePopup(LxMouseEvent e){
}

    /* Customized Core Callbacks */
    
	/**
	 * Mouse pressed.
	 *
	 * @param e the e
	 */
	public void mousePressed(LxMouseEvent e){
	}

	/**
	 * Mouse released.
	 *
	 * @param e the e
	 */
	public void mouseReleased(LxMouseEvent e) {
	}

    /* Transient Members */
    
	/** The m_connected. */
	private transient boolean m_connected=false;
    
    /** The m_conditional. */
    private transient boolean m_conditional=false;

    /** The m_diamond. */
    private LxPolyline m_diamond;

    /** The m_current rotation. */
    private double m_currentRotation;

    /** The m_rotating. */
    private boolean m_rotating;

    /** The DfWorkflowViewer. */
	protected DfWorkflowViewer m_workflowViewer;

    /** The DfWorkflowObject. */
	private DfWorkflowObject m_model = null;

	/** The m_display property name. */
	protected String m_displayPropertyName;
			
	/**
	 * Returns the tool tip for this link.
	 */
	public String getToolTip()
	{
		String ttipText = "";
		String linkId="";
		String fromActName = "";
		String toActName = "";

		linkId = m_newModel.getName();
		String basicText = "";		
		// End links get no id/from/to heading.
		if(!(this instanceof DfEndLinkUI)){
			fromActName =
				m_newModel.getFrom().getName();
			toActName =
				m_newModel.getTo().getName();
			basicText = "<html> <body bgcolor=#E6E6FA><b>" + linkIdTT +
				" </b>" + linkId + "<br>";		
			basicText += ("<b>" + fromTT + " </b>" + 
						  fromActName + "<br>");
			basicText += ("<b>" + toTT + " </b> " +
						  toActName);
		}
		
		
		if(isConditional()){			
			SequenceFlow edge = m_newModel;
			String actName = edge.getTo().getName();
			Transition trans =  edge.getFrom().getTransition();
			String condText = "";
		
			if(trans instanceof ConditionalTransition)
			{
				List processConditions = ((ConditionalTransition)trans).getResolver().getConditions();
		
				if(processConditions == null || processConditions.isEmpty())
				{
					//Nothing to show here !
				}
				else
				{
					for(int i = 0 ; i < processConditions.size() ; i++)
					{
						ConditionStatement condExpr = (ConditionStatement)processConditions.get(i);
						condText = condExpr.getConditionExpression();
			
						List thenResolverList = condExpr.getReturnValues();
				
						if(thenResolverList == null || thenResolverList.isEmpty())
						{
							//Nothing to show here!
						}
						else
						{ 
							for(int ii = 0 ; ii < thenResolverList.size() ; ii++)
							{
								InternalReferenceResolutionConfig flowExpr = (InternalReferenceResolutionConfig)
											thenResolverList.get(ii);
								SequenceFlow actualFlow = (SequenceFlow)flowExpr.getReference().getRefValue();
								String threadActName = actualFlow.getName();
								// Return values are matched by flow name here. At most one line is
								// appended per condition; a blank expression shows the exception
								// heading instead.
								if(threadActName.equals(edge.getName()))
								{
									if((condText != null) && (condText.trim().length() > 0))
									{
										condText = correctHTMLEscape(condText) ;
										condText = "<br><b>" + condTT + " </b>" + 
												condText;
								   		basicText = basicText + condText;
								   		break;
									}
									else
									{
										condText = "<br><b>" + condExcepTT + "</b>";
								   		basicText = basicText + condText;
								   		break;
									}
								}
							}
				
				
						}
				
					}
				}
			
			}

		}
		
	   	return (basicText);
	}


	/**
	 * Correct "<" and ">" html tags that have special meaning in html, so that they can be nicely
	 * seperatetd as seen in the message.
	 *
	 * @param origString the orig string
	 * @return the string
	 */
	private String correctHTMLEscape(String origString) {
		if(origString == null || origString.trim().length() == 0)
		{
			return origString;
		}
		StringBuffer sb = new StringBuffer(origString);

		// Only the first "<" and the first ">" are replaced. Each is replaced by inserting the
		// entity in front of it and then deleting the original character, which now sits 4 places
		// later. For example, "a<b" becomes "a&lt;<b" and then "a&lt;b". "<" is handled first;
		// "&lt;" contains no ">", so the later search finds an original character.
		int indexOfLT = sb.indexOf("<");
		if(indexOfLT > -1)
		{
			sb.insert(indexOfLT,"&lt;");
			sb.replace(indexOfLT + 4,indexOfLT + 5,"");
		}
		int indexOfGT = sb.indexOf(">");
		if(indexOfGT > -1)
		{
			sb.insert(indexOfGT,"&gt;");
			sb.replace(indexOfGT + 4,indexOfGT + 5,"");
		}

		return sb.toString();
	}
	
	
		 /**
		 * Mouse dragged.
		 *
		 * @param e LxMouseEvent.
		 */
    
		public void mouseDragged(LxMouseEvent e)
	   {
	   }
	
		 /**
		 * Mouse clicked.
		 *
		 * @param e MouseEvent.
		 */
		public void mouseClicked(MouseEvent e) {
		}
	
		 /**
		 * mouse pressed.
		 *
		 * @param e MouseEvent.
		 */
		public void	mousePressed(MouseEvent e) {
		}
		
		 /**
		 * Mouse released.
		 *
		 * @param e MouseEvent.
		 */
		public void	mouseReleased(MouseEvent e) {
		}
	
	
		 /** (non-Javadoc)
		 * @see com.loox.jloox.LxEnterLeaveListener#mouseEntered(com.loox.jloox.LxMouseEvent)
		 */
		public void mouseEntered(LxMouseEvent e){
		    setLineColor(Color.blue);
			setLineThickness(1.3f);
		}

		/** (non-Javadoc)
		 * @see com.loox.jloox.LxEnterLeaveListener#mouseExited(com.loox.jloox.LxMouseEvent)
		 */
		public void mouseExited(LxMouseEvent e){
			// The link gets back its hilite, or its flow type's colour with the selection or
			// normal thickness.
			if(m_hilited){
				hilite();
			}
			else{
				setLineColor(normal_color);
				setLineThickness(isSelected() ? focus_line_thichness : line_thickness);
			}
		}
		// FocusListener Members
	public void focusGained(FocusEvent e){
		System.err.println("Link Focus Gained ...");
		setLineColor(focus_color);		
		}
	public void focusLost(FocusEvent e){
		setLineColor(normal_color);
		}	

	public void itemStateChanged(ItemEvent e) {
		Color currentColor = getLineColor();
		// Thickness is left alone while hilited, so selection does not overwrite the hilite
		// thickness.
		if(currentColor!=Hilitable.hiliteColor){
			int state=e.getStateChange();
			if(state == ItemEvent.DESELECTED){
				setLineThickness(line_thickness);
			}
			else{
				setLineThickness(focus_line_thichness);	 
			}
		}
	}	
	
	/** Method to hilite this link */
	public void hilite(){					   
		m_hilited = true;
 		setLineColor(Hilitable.hiliteColor);
 		setLineThickness(focus_line_thichness_debug);
		if(m_diamond!=null){
			m_diamond.setLineColor(Hilitable.hiliteColor);
		}
	}
	
	/** Method to unhilite this link */
	public void unhilite(){
		m_hilited = false;
		try {			  		
			setLineColor(normal_color);
			setLineThickness(line_thickness);
			if(m_diamond!=null){
				m_diamond.setLineColor(normal_color); 
			}
		} catch (NullPointerException npe) {}
		}

	public DfUIData getUIData() {
		return uiData;
	}
	
public void undoableEditHappened(UndoableEditEvent e){
	
}

} //end of class
