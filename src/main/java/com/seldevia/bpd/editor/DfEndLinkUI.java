/*
 * Draws links that end at the end activity, with their labels hidden. A link built from a model is
 * marked temporary along with its source port. Dragging an end point succeeds only onto the
 * activity it already belongs to. Double clicks do nothing.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.graphics.Link;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxMouseEvent;

public class DfEndLinkUI extends DfLinkUI{
    DfEndLinkUI(DfWorkflowObject workflowObject, DfWorkflowViewer wfViewer, DfUIData uiData,
                            LxHandle srcHandle, LxHandle destHandle){
	super(workflowObject, wfViewer, uiData, srcHandle, destHandle);
	setShowLabel(false);
    }
    
    DfEndLinkUI(DfLinkModel linkModel, DfWorkflowViewer wfViewer, DfUIData uiData,
                            LxHandle srcHandle, LxHandle destHandle){
	super(linkModel, wfViewer, uiData, srcHandle, destHandle);
	setShowLabel(false);
	// Both the link and its source port are flagged temporary.
	linkModel.setTemporary(true);
	linkModel.getSourcePort().setTemporary(true);
    }
    
    public boolean changeEndPoint(DfActivityUI activityUI, int src_or_dest, int option){
	//an end point may only be re-attached to the activity it already belongs to
	if(src_or_dest == Link.DESTINATION){
	    if(activityUI == getDest())
		return super.changeEndPoint(activityUI, src_or_dest, option);
	}else if(src_or_dest == Link.SOURCE){
		if(activityUI == getSrc())
			return super.changeEndPoint(activityUI, src_or_dest, option);
	}
	// Any other activity, or any src_or_dest value that is neither SOURCE nor DESTINATION, leaves
	// the link unchanged.
	return false;
    }

  public void mouseDoubleClicked (LxMouseEvent mouseEvent)
  {
    //double clicks are ignored
  }
    
}
