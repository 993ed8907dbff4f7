/*
 * Builds the dashboard UI elements for an activity group in two forms. createSubProcessElement
 * makes a standalone document of the group's inner activities and the links between them, and
 * reports each inner activity's hash id through the caller's list. createUIElement then turns that
 * list into subActivity children of the group's node, with an icon and label at the group's
 * center. The caller runs createSubProcessElement first, while the group is expanded, so the list
 * is filled before the node is built.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEndLinkUI;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.export.xpdl.IdGenerator;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bps.utils.XMLUtils;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GroupUIBuilder{	
	
	public static Element createUIElement(Document document, DfGroupUI group,String nodeID,List<String> subProcessActIds ,double originX, double originY){
		
		ActivityGroup group_adapter = (ActivityGroup)group.getModel().getModelObject();
		String name = group_adapter.getName();
		String id = group_adapter.getStorageId(); 
		// The third id argument is the group name's hash code, the same scheme activity nodes use.
		Element groupNode = UIExporterUtils.createNodeElement(document, name, "sub-process", String.valueOf(name.hashCode()), id, nodeID);
		
		//Append Sub Ids
		if(subProcessActIds != null && !subProcessActIds.isEmpty())
		{
			for (String subProcessActId : subProcessActIds) {
				Node subActivityIdNode = createSubActivityIdNode(document, subProcessActId);
				groupNode.appendChild(subActivityIdNode);
			}
		}
		//Icon
		
		 Dimension2D iconSize = group.getCollapsedImageSize();
		 // The fixed path becomes /palette/subprocess.png and splits into icon name subprocess.png
		 // and path /palette/.
		 String process_icon_path = "palette/subprocess.png".trim();
		 process_icon_path = "/"+process_icon_path;
		 int idx = process_icon_path.lastIndexOf("/");
	     String iconName = process_icon_path.substring(idx+1);
	     String iconPath = process_icon_path.substring(0,idx+1);
	     double width = iconSize.getWidth();
		 double height = iconSize.getHeight();
		
	   Element iconNode = UIExporterUtils.createIconElement(document, iconName, iconPath, height, width, group.getCenterX()-originX, group.getCenterY()-originY);
		
		groupNode.appendChild(iconNode);
		
		//Label
		  Element labelNode = UIExporterUtils.createLabelElement(document, name, 15, group.getCenterX()-originX, group.getCenterY()+iconSize.getHeight()/2 -originY, false);
		  groupNode.appendChild(labelNode);
		
		return groupNode;
	}
	
	private static Node createSubActivityIdNode(Document document, String id)
	{
		Element subActNode = document.createElementNS("http://xmlns.seldevia.com/", "subActivity");
		subActNode.setAttribute("id",id);
		return subActNode;
	}
	
	/**
	 * subActivityIds must be a mutable list; it receives one entry per inner activity, in
	 * iteration order.
	 */
	public static Document createSubProcessElement(DfGroupUI group_ui, List<String> subActivityIds) throws ParserConfigurationException
	{
		List<Element> activityElements = new ArrayList<Element>();
		List<Element> transitionElements = new ArrayList<Element>();
		Map<String, String> actNameToIdMap = new HashMap<String, String>();
		Document document = XMLUtils.newDocument();
		List inner_acts = group_ui.getAllInnerActivities();
		if(inner_acts != null)
		{
			for(Iterator itr = inner_acts.iterator(); itr.hasNext();)
			{
				String nextId = IdGenerator.getNextId();
				DfActivityUI act_ui = (DfActivityUI)itr.next();
				// Origin (0,0) with the group as parent makes ActivityUIBuilder place each
				// activity relative to the group's expanded bounds when a saved location exists.
				Element activityNode = ActivityUIBuilder.createUIElement(document, act_ui, nextId, group_ui, 0, 0);
				activityElements.add(activityNode);
				Activity act = (Activity)act_ui.getModel().getModelObject();
				// Generated ids serve as link endpoints within this document, while the hash ids
				// go to the caller for the outer node.
				actNameToIdMap.put(act.getName(), nextId);
				subActivityIds.add(String.valueOf(act.getName().hashCode()));
			}
		}
		
		List inner_links = GroupUIBuilder.getAllGroupLinkUIs(group_ui);
		if(inner_links != null)
		{
			for(Iterator itr = inner_links.iterator();itr.hasNext();)
			{
				DfLinkUI linkUI = (DfLinkUI)itr.next();			
				Activity from = null;
				Activity to = null;
				if(linkUI instanceof DfEndLinkUI){
					from = DashboardUIExporter.getRealEndActivity(group_ui.getGraph().getComponents());
					to = DashboardUIExporter.getEndFlagActivity(group_ui.getGraph().getComponents());
				}else{
					from = ((SequenceFlow)linkUI.getModel().getModelObject()).getFrom();
					to = ((SequenceFlow)linkUI.getModel().getModelObject()).getTo();
				}
				String fromName = from.getName();
				String toName = to.getName();
				// Links with an end outside the group are dropped here; the outer export handles
				// those.
				if(actNameToIdMap.containsKey(from.getName()) && actNameToIdMap.containsKey(toName))
				{
				Element linkNode = LinkUIBuilder.createUIElement(document,
						linkUI, actNameToIdMap.get(fromName), actNameToIdMap.get(toName), group_ui, 0, 0);
				transitionElements.add(linkNode);
				}
			}
		}
		// The saved bound is preferred, with the current bounds as fallback, for the document's
		// size.
		Rectangle size = group_ui.getPrevBound();
		if(size == null)
			size = group_ui.getBounds();
		// No group or note elements are passed, so a sub-process document holds only activities
		// and links.
		return UIExporterUtils.createUIDocument(document, ((ActivityGroup)group_ui.getModel().getModelObject()).getName(), activityElements, null, transitionElements, null, size.getSize());
	}
	
	/**
	 * Gathers the incident links of every inner activity, each link once, with no other filtering
	 * here.
	 */
	private static List<DfLinkUI> getAllGroupLinkUIs(DfGroupUI groupUI){
		List allActivitiesUIs = groupUI.getAllInnerActivities();
		List<DfLinkUI> res = new ArrayList<DfLinkUI>();
		if(allActivitiesUIs != null){
			for(Iterator iter = allActivitiesUIs.iterator(); iter.hasNext();){
				DfActivityUI actUI = (DfActivityUI) iter.next();
				
				for(Iterator linksIterator = actUI.getIncidentLinks().iterator();linksIterator.hasNext();)
				{
					DfLinkUI link = (DfLinkUI)linksIterator.next();
					// A link between two inner activities is incident to both, so this check keeps
					// it to one entry.
					if(!res.contains(link))
						res.add(link);					
				}
			}				
		}
		return res;
	}
	
}
