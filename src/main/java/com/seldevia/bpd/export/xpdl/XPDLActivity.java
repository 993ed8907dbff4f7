/*
 * Holds one workflow activity and converts it between a DOM Activity element and plain fields. The
 * Element constructor reads name, description, type, performer, modes, priority, documentation and
 * the Join/Split restrictions, and toXML writes them back in a fixed child order. The XPDLEntity
 * constructor supplies the Id and extended attributes when reading, and
 * getExtendedAttributesElement appends them last when writing. Restrictions are read from a
 * TransitionRestrictions/TransitionRestriction wrapper when present, else directly under the
 * activity, but are always written inside the wrapper.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPDLActivity extends XPDLEntity {

	/**
	 * Mode codes stored in startMode and finishMode. Any other value, including the int default 0,
	 * is written as Manual by toXML.
	 */
	public static final int AUTOMATIC_MODE = 1, MANUAL_MODE = 2;

	
	private String name, description;
	private XPDLActivityType activityType;
	private String performerName;
	private int startMode, finishMode;
	private int priority;
	private String documentation;

	/**
	 * Null when the source had no Join or Split, or when Split/Join was never set. toXML then
	 * omits that element.
	 */
	private TransitionRestrictionType joinTransitionRestrictionType,
										splitTransitionRestrictionType;
	/**
	 * Transition ids in output order. Stays null if a parsed Split had no TransitionRefs child, or
	 * if no split was ever set.
	 */
	private String[] splitTransitionRefs;

	/**
	 * Takes a fresh generated id from XPDLEntity. activityType stays null here, so toXML throws
	 * until setActivityType is called.
	 */
	public XPDLActivity() {
		super();
		
	}

	/**
	 * The super call reads Id and extended attributes first; the steps below fill only this
	 * class's fields.
	 */
	public XPDLActivity(Element activityElement) {
		super(activityElement);
		
		name = XMLUtils.getAttributeValue(activityElement,
												XPDLConstants.XPDL_NAMESPACE,
												XPDLConstants.NAME);
		// A missing or empty Name falls back to the Id attribute, so an activity with Id "A1" and
		// no Name gets name "A1".
		if (name == null || name.equals("")) {
			name = XMLUtils.getAttributeValue(activityElement,
														XPDLConstants.XPDL_NAMESPACE,
														"Id");
		}

		description = XMLUtils.getFirstChildElementValue(activityElement,
																		XPDLConstants.XPDL_NAMESPACE,
																		"Description");

		setActivityType(activityElement);

		performerName = XMLUtils.getFirstChildElementValue(activityElement,
															XPDLConstants.XPDL_NAMESPACE,
															"Performer");

		Element startModeElement = XMLUtils.getFirstChildElement(activityElement,
																		XPDLConstants.XPDL_NAMESPACE,
																		"StartMode");
		// An absent StartMode defaults to Manual, the same result as an unrecognised mode child;
		// FinishMode below follows the same rule.
		if (startModeElement != null) {
			startMode = getModeType(startModeElement);
		} else {
			startMode = MANUAL_MODE;
		}
		
		Element finishModeElement = XMLUtils.getFirstChildElement(activityElement,
																		XPDLConstants.XPDL_NAMESPACE,
																		"FinishMode");
		if (finishModeElement != null) {
			finishMode = getModeType(finishModeElement);
		} else {
			finishMode = MANUAL_MODE;
		}
		
		String priorityStr = XMLUtils.getFirstChildElementValue(activityElement,
																	XPDLConstants.XPDL_NAMESPACE , "Priority");
		// Priority stays 0 when absent or empty. A non-numeric value such as "high" makes parseInt
		// throw NumberFormatException out of the constructor.
		if (priorityStr != null && priorityStr.length() != 0) {
			priority = Integer.parseInt(priorityStr);
		}		

		documentation = XMLUtils.getFirstChildElementValue(activityElement,
																		XPDLConstants.XPDL_NAMESPACE,
																		"Documentation");
																		
		// Join and Split are read independently, and each call locates the restriction parent
		// again.
		setJoinTransitionRestriction(activityElement);
		setSplitTransitionRestriction(activityElement);
	}

	/**
	 * Sets the split type from the Split element's Type attribute. Only if a TransitionRefs child
	 * exists does it collect the Id of each TransitionRef into an array, in document order.
	 */
	private void setSplitTransitionRestriction(Element activityElement) {
		Element transitionRestrictionElement = XMLUtils.getFirstChildElement(getTransitionRestrictionParent(activityElement),
																XPDLConstants.XPDL_NAMESPACE,
																"Split");
		if (transitionRestrictionElement != null) {
			splitTransitionRestrictionType = getTransitionRestrictionType(transitionRestrictionElement);
			// Without a TransitionRefs child, splitTransitionRefs keeps its previous value, which
			// is null for a newly parsed activity.
			Element transitionRefsElement = XMLUtils.getFirstChildElement(transitionRestrictionElement,
														XPDLConstants.XPDL_NAMESPACE,
														"TransitionRefs");
			if (transitionRefsElement != null) {
				// The search starts at the Split element, so every TransitionRef descendant of
				// Split is counted.
				NodeList transitionRefs = transitionRestrictionElement.getElementsByTagNameNS(
																					XPDLConstants.XPDL_NAMESPACE,
																					"TransitionRef");
				List refIds = new ArrayList();
				for (int i = 0; i < transitionRefs.getLength(); i++) {
					refIds.add(XMLUtils.getAttributeValue((Element) transitionRefs.item(i),
													XPDLConstants.XPDL_NAMESPACE,
													"Id"));
				}
				// The presized array lets toArray fill it in place. An empty list gives a
				// zero-length array, not null.
				splitTransitionRefs = new String[refIds.size()];
				splitTransitionRefs = (String[]) refIds.toArray(splitTransitionRefs);
			}
		}
	}

	/**
	 * Returns the first TransitionRestriction inside the first TransitionRestrictions. When either
	 * is missing it returns the activity element itself, so Join and Split are found in both
	 * layouts.
	 */
	private Element getTransitionRestrictionParent(Element activityElement) {
		Element restrictionsElement = XMLUtils.getFirstChildElement(activityElement,
																XPDLConstants.XPDL_NAMESPACE,
																"TransitionRestrictions");
		if (restrictionsElement != null) {
			Element restrictionElement = XMLUtils.getFirstChildElement(restrictionsElement,
																XPDLConstants.XPDL_NAMESPACE,
																"TransitionRestriction");
			if (restrictionElement != null) {
				return restrictionElement;
			}
		}
		return activityElement;
	}

	private void setJoinTransitionRestriction(Element activityElement) {
		Element transitionRestrictionElement = XMLUtils.getFirstChildElement(getTransitionRestrictionParent(activityElement),
																XPDLConstants.XPDL_NAMESPACE,
																"Join");
		if (transitionRestrictionElement != null) {
			joinTransitionRestrictionType = getTransitionRestrictionType(transitionRestrictionElement);
		}
	}

	/**
	 * Classifies by the local name of the mode element's first child: only Automatic maps to
	 * AUTOMATIC_MODE, and Manual or anything else maps to MANUAL_MODE.
	 */
	private int getModeType(Element modeElement) {
		String modeTypeStr = XMLUtils.getFirstChildElement(modeElement).getLocalName();
		if ("Automatic".equals(modeTypeStr)) {
			return AUTOMATIC_MODE;
		} else {
			return MANUAL_MODE;
		}
	}

	/**
	 * Only a Route child marks a route. Every other activity, including one with no type child, is
	 * read as an implementation, so parsing never yields the block type.
	 */
	private void setActivityType(Element activityElement) {
		if (XMLUtils.getFirstChildElement(activityElement,
											XPDLConstants.XPDL_NAMESPACE,
											"Route") != null) {
			activityType = XPDLActivityType.ACTIVITY_TYPE_ROUTE;
		} else {
			activityType = XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description=description;
	}

	public XPDLActivityType getActivityType() {
		return activityType;
	}
	
	public void setActivityType(XPDLActivityType activityType)
	{
		this.activityType=activityType;
	}

	public String getPerformerName() {
		return performerName;
	}
	
	public void setPerformerName(String performerName)
	{
		this.performerName=performerName;
	}

	public int getStartMode() {
		return startMode;
	}

	public void setStartMode(int startMode)
	{
		this.startMode=startMode;
	}

	public int getFinishMode() {
		return finishMode;
	}
	
	public void setFinishMode(int finishMode)
	{
		this.finishMode=finishMode;
	}

	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority)
	{
		this.priority=priority;
	}

	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String documentation)
	{
		this.documentation=documentation;
	}

	public TransitionRestrictionType getJoinTransitionRestrictionType() {
		return joinTransitionRestrictionType;
	}
	
	public void setjoinTransitionRestrictionType(TransitionRestrictionType joinTransitionRestrictionType)
	{
		this.joinTransitionRestrictionType=joinTransitionRestrictionType;
	}

	public TransitionRestrictionType getSplitTransitionRestrictionType() {
		return splitTransitionRestrictionType;
	}

	public String[] getSplitTransitionRefs() {
		return splitTransitionRefs;
	}

	/**
	 * Replaces both the type and the refs. Refs take each transition's getId in array order, so an
	 * empty array gives a Split with an empty TransitionRefs.
	 */
	public void setsplitTransitionRestriction(TransitionRestrictionType transitionRestrictionType,
					XPDLTransition[] transitions) {
		splitTransitionRestrictionType = transitionRestrictionType;
		splitTransitionRefs = new String[transitions.length];
		for (int i = 0; i < transitions.length; i++) {
			splitTransitionRefs[i] = transitions[i].getId();
		}
	}

	/**
	 * Builds the Activity element with children in this fixed order: Description, the type
	 * element, Performer, StartMode, FinishMode, Priority, Documentation, TransitionRestrictions,
	 * ExtendedAttributes. Description, Performer, Documentation and the restrictions are skipped
	 * when null.
	 */
	public Element toXML(Document doc) { 
		//Base Activity Element
		Element activityElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
														"Activity");
		activityElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE,
												"Id",
												getId());
		activityElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE,
												XPDLConstants.NAME,
												name);

		//Description Element
		if (description != null) {
			Element descriptionElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																"Description");
			descriptionElement.appendChild(doc.createTextNode(description));
			activityElement.appendChild(descriptionElement);
		}

		//Activity Type Element
		if (activityType == XPDLActivityType.ACTIVITY_TYPE_ROUTE) {
			// Route writes an empty Route element; Implementation writes an Implementation element
			// holding an empty No element; Block writes nothing.
			activityElement.appendChild(doc.createElementNS(
										XPDLConstants.XPDL_NAMESPACE,
										"Route"));
		} else if (activityType == XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION) {
			Element implementationElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																	"Implementation");
			implementationElement.appendChild(doc.createElementNS(
												XPDLConstants.XPDL_NAMESPACE,
												"No"));
			activityElement.appendChild(implementationElement);
		} else if (activityType == XPDLActivityType.ACTIVITY_TYPE_BLOCKACTIVITY) {
			// Block activities get no type element
		} else {
			// A null activityType also lands here, as in an activity from the no-argument
			// constructor with no type set.
			throw new RuntimeException("Activity Type not supported");
		}

		//Performer Element
		if (performerName != null) {
			Element performerElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																"Performer");
			performerElement.appendChild(doc.createTextNode(performerName));
			activityElement.appendChild(performerElement);
		}

		//StartMode Element
		Element startModeElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																"StartMode");
		// StartMode and FinishMode are always written. With the default mode value 0, both come
		// out as Manual.
		Element startModeValueElement;
		if (startMode == AUTOMATIC_MODE) {
			startModeValueElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
												"Automatic");
		} else {
			startModeValueElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
												"Manual");
		}
		startModeElement.appendChild(startModeValueElement);
		activityElement.appendChild(startModeElement);

		//FinishMode Element
		Element finishModeElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE, "FinishMode");
		Element finishModeValueElement;
		if (finishMode == AUTOMATIC_MODE) {
			finishModeValueElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
												"Automatic");
		} else {
			finishModeValueElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
												"Manual");
		}
		finishModeElement.appendChild(finishModeValueElement);
		activityElement.appendChild(finishModeElement);

		//Priority Element
		Element priorityElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
															"Priority");
		// Priority is always written, so a parsed activity with no Priority is written back as 0.
		priorityElement.appendChild(doc.createTextNode(Integer.toString(priority)));
		activityElement.appendChild(priorityElement);

		//Documentation Element
		if (documentation != null) {
			Element documentationElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																	"Documentation");
			documentationElement.appendChild(doc.createTextNode(documentation));
			activityElement.appendChild(documentationElement);
		}

		//Transition Restrictions
		Element transitionRestrictionsElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																		"TransitionRestrictions");
		// The wrapper pair is always appended, even when neither restriction is set, which leaves
		// an empty TransitionRestriction.
		activityElement.appendChild(transitionRestrictionsElement);
		Element transitionRestrictionElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																	"TransitionRestriction");
		transitionRestrictionsElement.appendChild(transitionRestrictionElement);
				
		//Join Restriction
		if (joinTransitionRestrictionType != null) {
			// Join carries only a Type attribute, taken from the restriction's name, for example
			// AND.
			Element joinElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																	"Join");
			setTransitionRestrictionType(joinElement, joinTransitionRestrictionType);
			transitionRestrictionElement.appendChild(joinElement);
		}

		//Split Restriction
		if (splitTransitionRestrictionType != null) {
			// TransitionRefs is written whenever a split type is set, even when the refs array is
			// null.
			Element splitElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																			"Split");
			setTransitionRestrictionType(splitElement, splitTransitionRestrictionType);
			transitionRestrictionElement.appendChild(splitElement);
			Element transitionRefsElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
				"TransitionRefs");
			splitElement.appendChild(transitionRefsElement);
			// A null refs array writes no TransitionRef. One TransitionRef is
			// written per stored id, in stored order.
			for (int i = 0; splitTransitionRefs != null && i < splitTransitionRefs.length; i++) {
				Element transitionRefElement = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE,
																		"TransitionRef");
				transitionRefElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE,
				"Id", splitTransitionRefs[i]);
				transitionRefsElement.appendChild(transitionRefElement);
			}
		}

		// Appended last so extended attributes follow all other children. A null result means the
		// map is empty.
		Element extendedAttributesElement = getExtendedAttributesElement(doc);
		if (extendedAttributesElement != null) {
			activityElement.appendChild(extendedAttributesElement);
		}
		return activityElement;
	} 

	/**
	 * Writes the enumeration's name, AND or XOR for the two defined restriction types, as the Type
	 * attribute.
	 */
	private void setTransitionRestrictionType(Element element,
		TransitionRestrictionType type) {
		element.setAttributeNS(XPDLConstants.XPDL_NAMESPACE,
								"Type",
								type.getName());
	}

	/**
	 * Resolves the Type attribute's text through TransitionRestrictionType.get(String).
	 */
	private TransitionRestrictionType getTransitionRestrictionType(Element element) {
		return TransitionRestrictionType.get(
			XMLUtils.getAttributeValue(element,
										XPDLConstants.XPDL_NAMESPACE,
										"Type"));
	}

}
