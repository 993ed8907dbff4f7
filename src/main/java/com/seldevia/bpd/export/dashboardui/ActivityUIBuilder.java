/*
 * Builds the DOM node for one activity shape of a process diagram: a node element carrying the
 * activity's name, a hash-based id and storage id, optional timer and fault-handler flags, plus a
 * label child and an icon child. createUIElement is the entry point; it calls isExceptionActivity
 * for the flag and the two private builders for the children. Both child builders place their
 * element relative to the given origin, or, when a parent group holds a saved location for the
 * activity, relative to the group's expanded bounds.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.util.FontManager;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxAbstractTextArea;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActivityUIBuilder{
	
	/**
	 * nodeID is passed through unchanged, while the third id argument is the name's hash code, so
	 * two activities with the same name get the same value there.
	 */
	public static Element createUIElement(Document document, DfActivityUI act,String nodeID, DfGroupUI parent, double originX, double originY)
	{
		
		IActivity act_adapter = act.getModel().getActivityAdapter();
		String ai_name = act_adapter.getName();//activity instance name
		String id = act_adapter.getStorageId(); 
		Element actNode = UIExporterUtils.createNodeElement(document, ai_name, "activity", String.valueOf(ai_name.hashCode()), id, nodeID);
				
		//capture if the act has timer attached
		List timers =  act_adapter.getTimers();
		// Only presence counts; with an empty list the attribute is left off rather than set to
		// false.
		if(timers.size() > 0 )
			actNode.setAttribute("hasTimer", "true");
				
		if(isExceptionActivity(act_adapter))
			actNode.setAttribute("isFaultHandler", "true");
		
		Element labelElement = createLabelElement(document, act,parent, originX, originY);
		Element iconElement = createIconElement(document, act, parent, originX, originY);
		actNode.appendChild(labelElement);
		actNode.appendChild(iconElement);
		return actNode;
	}
	
	
	/**
	 * True as soon as one outgoing flow is a fault flow; an activity with no source flows gives
	 * false.
	 */
	private static boolean isExceptionActivity(IActivity act_adapter)
	{
		boolean exception = false;
		List transitions = act_adapter.getSourceFlows();
		for(Iterator iter = transitions.iterator(); iter.hasNext();)
		{
			SequenceFlow link = (SequenceFlow)iter.next();
			if(link.getFlowType() == FlowType.FAULT)
			{
				exception = true;							
				break;					
			}
		}
		return exception;		
	}
	
	private static Element createIconElement(Document document, DfActivityUI act, DfGroupUI parent, double originX, double originY)
	{
		double posX = act.getX() - originX;
		double posY = act.getY() - originY;
		// A saved location, keyed by activity name, moves the activity into the group's expanded
		// frame. Example: center (200,150), saved offset (10,-20), width 40, height 30 and
		// expanded bounds at (100,80) give center point (210,130), top-left (190,115) and position
		// (90,35).
		if(parent != null && parent.getPrevLocations() != null)
		{
			Point2D loc = parent.getPrevLocations().get(act.getModel().getActivityAdapter().getName());
			if(loc != null)
			{
				double centerX = parent.getCenter().getX();
				double centerY = parent.getCenter().getY();
				Point2D.Double groupExpandedLocationWRTGroup = new Point2D.Double(centerX + loc.getX(), centerY + loc.getY());
				
				double groupCollapsedX = groupExpandedLocationWRTGroup.getX() - act.getWidth()/2;
				double groupCollapsedY = groupExpandedLocationWRTGroup.getY() - act.getHeight()/2;
				
				double diffX = parent.getGroupExpandedBounds().getX();
				double diffY = parent.getGroupExpandedBounds().getY();
				
				double diffActX = groupCollapsedX - diffX;
				double diffActY = groupCollapsedY - diffY;
				
				posX = diffActX ;
				posY = diffActY ;
				
			}
			
		}
		
		Element iconNode = null;
		LxAbstractImage iconImage = act.getImageHolder();
		// The image holder's own offset is added on top of the shape position.
		double iconX = posX + iconImage.getX();
		double iconY = posY + iconImage.getY();
		
		// A slash is prefixed and the name is split at its last slash, so palette/task.png yields
		// icon name task.png and path /palette/, and a bare name yields path /.
		String iconURL = "/"+act.getImageName().trim();
		int idx = iconURL.lastIndexOf("/");
		String iconName = iconURL.substring(idx+1);
		String iconPath = iconURL.substring(0,idx+1);
		double iconWidth = iconImage.getWidth();
		double iconHeight = iconImage.getHeight();
		
		iconNode = UIExporterUtils.createIconElement(document, iconName, iconPath, iconHeight, iconWidth, iconX, iconY);

		return iconNode;
		
	}
	
	private static Element createLabelElement(Document document, DfActivityUI act, DfGroupUI parent, double originX, double originY)
	{
		double posX = act.getX() - originX;
		double posY = act.getY() - originY;
		
		if(parent != null && parent.getPrevLocations() != null)
		{
			Point2D loc = parent.getPrevLocations().get(act.getModel().getActivityAdapter().getName());
			if(loc != null)
			{
				double centerX = parent.getCenter().getX();
				double centerY = parent.getCenter().getY();
				Point2D.Double groupExpandedLocationWRTGroup = new Point2D.Double(centerX + loc.getX(), centerY + loc.getY());
				
				double groupCollapsedX = groupExpandedLocationWRTGroup.getX() - act.getWidth()/2;
				double groupCollapsedY = groupExpandedLocationWRTGroup.getY() - act.getHeight()/2;
				
				double diffX = parent.getGroupExpandedBounds().getX();
				double diffY = parent.getGroupExpandedBounds().getY();
				
				double diffActX = groupCollapsedX - diffX;
				double diffActY = groupCollapsedY - diffY;
				
				posX = diffActX ;
				posY =  diffActY;
				
			}
			
		}
		
		LxAbstractTextArea label = null;
		String labelStr = "";
		Element labelElement = null;
		double labelX = 0;
		double labelY = 0;
		// With labels hidden the element is still created, with empty text at (0,0).
		if(act.getShowLabel())
		{
			label = act.getLabelObject();
			labelStr = act.getLabel();
			
			// The performer label, when shown, replaces the activity label in both text and
			// position.
			if(act.getShowPerformerLabel())
			{
				label = act.getPerformerLabelObject();
				labelStr = act.getPerformerLabel();
			}
			labelX = posX + label.getX();
			labelY = posY + label.getY();
		}
		labelElement = UIExporterUtils.createLabelElement(document, labelStr, 15, labelX, labelY, false);
		
		Font font = act.getLabelFont();
		FontDetails fd = new FontDetails();
		UIExporterUtils.setFontDetails(font, fd);	
		
		// In an Asian locale the family taken from the label font is swapped for the Unicode font
		// name, and both the style and font attributes use the swapped value.
		if(FontManager.isAsianLocale())
			fd.fontFamily = FontManager.getUnicodeFontName();
	
		labelElement.setAttribute("style", UIExporterUtils.createStyleValue(fd.fontFamily, fd.fontStyle, null, fd.fontSize, null, null));
		labelElement.setAttribute("font", UIExporterUtils.createFontValue(fd.fontFamily));
		
		return labelElement;
	}
	
}
