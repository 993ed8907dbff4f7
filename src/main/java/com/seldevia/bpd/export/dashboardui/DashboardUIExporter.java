/*
 * Exports the diagram shown in a workflow viewer as a dashboard UI DOM document, and builds a
 * separate document for each activity group. export creates the document, runs createUINodes to
 * fill the element lists and id maps held in fields, then assembles them with the size of the
 * viewer's minimum rectangle. createUINodes works in a fixed order: groups first, recording
 * grouped activity names and group ids; then activities, which use those names to sort top-level
 * from grouped ones; then links and notes, which resolve endpoints through both id maps.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEndActivityUI;
import com.seldevia.bpd.editor.DfEndLinkUI;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfNoteUI;
import com.seldevia.bpd.editor.DfWorkflowViewer;
import com.seldevia.bpd.export.utils.XMLUtils;
import com.seldevia.bpd.export.xpdl.IdGenerator;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.loox.jloox.LxComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DashboardUIExporter{
	
	private List<Element> 	activityElements;
	private List<Element> 	groupElements;
	private List<Element> 	transitionElements;
	private List<Element> noteElements;
	/**
	 * Holds ids only for top-level activities; grouped ones never enter it, so link ends inside
	 * groups resolve through groupNameToIdMap instead.
	 */
	private Map<String, String> 			actNameToIdMap;
	private Map<String, String>				 groupNameToIdMap;
	private LxComponent[] 	components;
	private String 			processName;
	private DfWorkflowViewer viewer ; 
	/**
	 * Names of every activity in any group, filled in the group pass and read in the activity and
	 * link passes.
	 */
	private java.util.List<String> groupedActivities;
	private java.util.List<String> groupNames;
	
	/**
	 * Element built for each grouped activity, keyed by name; these never join activityElements.
	 */
	private Map<String, Element> 			groupedActivityNameToElementMap; 
	private Map<String, Document> 		subprocessNameToElementMap;

	public DashboardUIExporter(final String processName,DfWorkflowViewer viewer){
		this.processName = processName;
		this.components = viewer.getGraph().getComponents();
		this.activityElements = new ArrayList<Element>();
		this.groupElements = new ArrayList<Element>();
		this.transitionElements = new ArrayList<Element>();
		this.noteElements = new ArrayList<Element>();
		this.actNameToIdMap = new HashMap<String, String>();
		this.groupNameToIdMap = new HashMap<String, String>();
		this.viewer = viewer;
		
		groupedActivities = new ArrayList<String>();
		groupNames  = new ArrayList<String>();
		groupedActivityNameToElementMap = new HashMap<String, Element>();
		subprocessNameToElementMap = new HashMap<String, Document>();
		
	}
	
	/**
	 * This method will loop through all the Layered Components and create the equivalent node elements
	 * for activities and sub-processes
	 * 
	 * @param document the document the elements are created in
	 * @throws ParserConfigurationException
	 */
	private void createUINodes(Document document) throws ParserConfigurationException{	
		
		if (components == null) return ;	
		// All exported coordinates are shifted by the top-left of the viewer's minimum rectangle.
		double originX = viewer.getMinimumViewerRectangle().getMinX();
		double originY = viewer.getMinimumViewerRectangle().getMinY();
		
		//all groups of the graph
		List<DfGroupUI> expandedGroups = new ArrayList<DfGroupUI>();
		// Group pass. expandedGroups, despite its name, collects every group once whatever its
		// state; it drives the collapse and restore around link export.
		for(int i=0;i<components.length;i++){	
			if(components[i] instanceof DfGroupUI)
			{
				DfGroupUI group_ui = (DfGroupUI)components[i];
				if(!expandedGroups.contains(group_ui))
					expandedGroups.add(group_ui);
				
				// Each group is cycled through the opposite state and back, so it ends in the
				// state it started in.
				if(!group_ui.isExpanded())
				{
					//collapsed Group
					group_ui.expand();
					group_ui.collapse();
				}
				else
				{
					group_ui.collapse();
					group_ui.expand();
				}
				
				boolean isExpanded = group_ui.isExpanded();
			
				// The group is expanded while its sub-process document is built, and collapsed
				// again afterwards if it started collapsed.
				if(!isExpanded)
					group_ui.expand();
		 		ActivityGroup grp = (ActivityGroup)group_ui.getModel().getModelObject();
		 		groupNames.add(grp.getName());
		 		// Filled by createSubProcessElement with the inner activities' hash ids, then
		 		// written as subActivity children of the group node.
		 		List subProcessActIds = new ArrayList();
		 		
		 		 Document subProcessDocument = GroupUIBuilder.createSubProcessElement(group_ui, subProcessActIds);
		 		 subprocessNameToElementMap.put(grp.getName(), subProcessDocument);
		 		 
		 		 if(!isExpanded)
		 			group_ui.collapse();
		 		 
		 		 List grp_act_names = getActivityNamesAsList(grp.getActivities());
		 		 if(grp_act_names != null)
		 			 groupedActivities.addAll(grp_act_names);
		 		 
		 		 // This group id is what links use when one of their ends lies inside the group.
		 		 String nextId = IdGenerator.getNextId();
		 		
		 		 Element groupNode = GroupUIBuilder.createUIElement(document, group_ui, nextId,subProcessActIds, originX, originY);
		 		 groupNameToIdMap.put(grp.getName(), nextId);
				if(groupNode != null)
					groupElements.add(groupNode);
			}
		}
		
		//Now the activities
		for(int i=0;i<components.length;i++){	
		if((components[i] instanceof DfActivityUI))
			{
			
			String nextId= IdGenerator.getNextId();
			DfActivityUI activity_ui = (DfActivityUI)components[i];
			String actName = activity_ui.getModel().getActivityAdapter().getName();
	
			// Every activity is built, but only those not in groupedActivities get an id entry and
			// join the top-level list.
			Element activityNode = ActivityUIBuilder.createUIElement(document, activity_ui,nextId, null, originX, originY);
			if(groupedActivities.contains(actName))
				groupedActivityNameToElementMap.put(actName, activityNode);
			else
			{
			 	actNameToIdMap.put(actName, nextId);
			 	if(activityNode != null)
			 		activityElements.add(activityNode);
			}
		}
		}
		
		//Collapse the expanded groups while the links are created; they are expanded again afterwards.
		//map to keep track of expanded containers while saving
		Map<DfGroupUI, Boolean> groupExpandedStates = new HashMap<DfGroupUI, Boolean>();
		// Records which groups were expanded and collapses them; the final loop expands exactly
		// those again.
		for(DfGroupUI group : expandedGroups)
		{
			if(group.isExpanded()){
				group.collapse();
				groupExpandedStates.put(group, true);
			}
			else
				groupExpandedStates.put(group, false);
		}
			
		for(int i=0;i<components.length;i++){
			if(components[i] instanceof DfLinkUI)
			{  
				DfLinkUI linkUI = (DfLinkUI)components[i];
				Activity from = null;
				Activity to = null;
				// An end link has no sequence flow model, so its ends are the first END-type
				// activity and the first end-flag shape among the components.
				if(linkUI instanceof DfEndLinkUI){
					from = getRealEndActivity(components);
					to = getEndFlagActivity(components);
				}else{
					from = ((SequenceFlow)linkUI.getModel().getModelObject()).getFrom();
					to = ((SequenceFlow)linkUI.getModel().getModelObject()).getTo();
				}
				String fromName = from.getName();
				String toName = to.getName();
				
				String frp = null;
				String fi = null;
				// Both ends grouped: a link is emitted only between two different parent groups,
				// from one group id to the other; a link inside one group is left to that group's
				// own document.
				if(groupedActivities.contains(fromName) && groupedActivities.contains(toName))
				{
					ActivityGroup fromGroup = from.getParentGroup();
					ActivityGroup toGroup = to.getParentGroup();
					
					if(fromGroup != null && toGroup != null && !fromGroup.getName().equals(toGroup.getName()))
					{
						String grpName = fromGroup.getName();
						//Create transport links
						Element linkNode = LinkUIBuilder.createUIElement(document,linkUI,groupNameToIdMap.get(grpName) ,groupNameToIdMap.get(toGroup.getName()), null, originX, originY);
						if(linkNode != null)
							transitionElements.add(linkNode);
					}
				}
				else
				{
					// One end grouped: that end is replaced by its group's id. Example: a flow
					// from top-level activity A into grouped activity B becomes a link from A's id
					// to the id of B's group.
					if(groupedActivities.contains(fromName))
					{
						String grpName = from.getParentGroup().getName();
						String grp_id = null;
						grp_id = groupNameToIdMap.get(grpName);
						frp = grp_id;
						fi = actNameToIdMap.get(toName);
					}
					else if(groupedActivities.contains(toName))
					{
						frp = actNameToIdMap.get(fromName);
						String grpName = to.getParentGroup().getName();
						String grp_id = null;
						grp_id = groupNameToIdMap.get(grpName);
						fi = grp_id;
					}
					else
					{
						frp = actNameToIdMap.get(fromName);
						fi = actNameToIdMap.get(toName);
					}
					
					Element linkNode = LinkUIBuilder.createUIElement(document,
									linkUI, frp, fi, null, originX, originY);
					if(linkNode != null)
						transitionElements.add(linkNode);
				}
			}
			else if(components[i] instanceof DfNoteUI){
				DfNoteUI noteUI = (DfNoteUI)components[i];
				Element noteNode = NoteUIBuilder.createUIElement(document, noteUI, originX, originY);
				if(noteNode != null)
					noteElements.add(noteNode);
			}
			
		}
		
		// HashMap key order, so groups are re-expanded in no fixed order.
		Set<DfGroupUI> groups = groupExpandedStates.keySet();
		for(DfGroupUI grp : groups)
		{
			boolean actOnGroup =  groupExpandedStates.get(grp);
			if(actOnGroup)
				grp.expand();
		}
	}
	
	private List<String> getActivityNamesAsList(List<Activity> activities)
	{
		List<String> nameList = new ArrayList<String>();
		
		for(Activity act : activities)
		{
			nameList.add(act.getName());
		}
		return nameList;
		
	}	
	
	/**
	 * Returns the first activity shape whose model has END type, or null if there is none.
	 */
	public static Activity getRealEndActivity(LxComponent[] components){
		
		for(int i = 0;i < components.length;i++){
			
			if(components[i] instanceof DfActivityUI){
				Activity act = (Activity) ((DfActivityUI)components[i]).getModel().getModelObject();
				if(act.getActivityType() == ActivityType.END)
					return act;
			}
		}
		
		return null;
	}
		
	/**
	 * Returns the model of the first end-flag shape, or null if there is none.
	 */
	public static Activity getEndFlagActivity(LxComponent[] components){
			
		for(int i = 0;i < components.length;i++){
				
			if(components[i] instanceof DfEndActivityUI)
				return (Activity) ((DfEndActivityUI)components[i]).getModel().getModelObject();				
		}
		
		return null;
	}
	
	/**
	 * Returns the name of the first process group whose contained-activity list holds this
	 * activity's name, or null.
	 */
	private String getGroupName(DfActivityModel activity)
	{
		Vector process_groups = activity.getProcess().getAllProcessGroups();
		 for(Iterator iter = process_groups.iterator();iter.hasNext();){
			 DfGroupModel group = (DfGroupModel)iter.next();
			 List containedActList = group.getAllContainedActivities();
			 if(containedActList!= null && containedActList.contains(activity.getActivityName()))
				return group.getName();
		 }
			 
		 return null;
	}

	public Document export() throws ParserConfigurationException
	{
		Document doc = XMLUtils.getNewDocument();
		createUINodes(doc);
		return UIExporterUtils.createUIDocument(doc, processName, activityElements, groupElements, transitionElements, noteElements,viewer.getMinimumViewerRectangle().getSize());
	}
	
	/**
	 * The map is filled by export; before that it is empty.
	 */
	public Map<String, Document> getSubprocessNameToElementMap()
	{
		return subprocessNameToElementMap;
	}
}
