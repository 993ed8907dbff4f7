/*
 * Converts between the exporter's model descriptions and XPDL structures, in both directions. On
 * export, ActivityDescription and ActivityImplementation become XPDLActivity objects whose
 * settings are stored as named extended attributes. Some attributes hold a plain value and some
 * hold a DOM element built in a fresh document. createXPDLDocument then assembles a full Package
 * document from a ProcessDescription plus the prepared activities and transitions. On import,
 * createActivityDescription and createActivityImplementation read the same attribute names back,
 * with defaults when an attribute is absent, so the attribute names and the start/finish mode
 * values 1 and 2 must stay matched on both sides.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ActivityImplementation;
import com.seldevia.bpd.export.model.AutomaticImplementationParameters;
import com.seldevia.bpd.export.model.AutomaticMethodFailAction;
import com.seldevia.bpd.export.model.DelegationFailedAction;
import com.seldevia.bpd.export.model.ManualImplementationParameters;
import com.seldevia.bpd.export.model.PackageAttributeDescription;
import com.seldevia.bpd.export.model.PackageDescription;
import com.seldevia.bpd.export.model.PerformerType;
import com.seldevia.bpd.export.model.PrimitiveVarDescription;
import com.seldevia.bpd.export.model.ProcessDescription;
import com.seldevia.bpd.export.model.SDTVarAttributeDescription;
import com.seldevia.bpd.export.model.SDTVarDescription;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.DateUtils;
import com.seldevia.bpd.export.utils.StringUtils;
import com.seldevia.bpd.export.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds only static helpers, so no state is shared between calls.
 */
public class XPDLUtils
{
  /**
   * Private so the helper class is never instantiated.
   */
  private XPDLUtils()
  {
  }

  /**
   * The attributes written here are the ones createActivityDescription and
   * createActivityImplementation read back under the same names, so renaming one side breaks the
   * round trip.
   */
  public static XPDLActivity createImplementationActivity(ActivityDescription activityDescription)
  {
    XPDLActivity xpdlactivity = new XPDLActivity();
    xpdlactivity.setName(activityDescription.getName());

    String objectId = activityDescription.getObjectId();
    // A null object id is written as an empty string, so after a round trip through
    // createActivityDescription the id comes back as "" rather than null.
    setExtendedAttribute(xpdlactivity, "objectId", (objectId != null) ? objectId : "", null);

    String templateType = activityDescription.getTemplateType();
    // The resource type is written only when non-empty; for a null or "" template type no
    // attribute exists and import leaves the template type unset.
    if (templateType != null && templateType.length() != 0)
      setExtendedAttribute(xpdlactivity, "resourceType", templateType, null);

    // Positions are stored as decimal text, e.g. x 120 becomes "120"; on import a missing or
    // non-numeric value falls back to -1.
    setExtendedAttribute(xpdlactivity, "uiData.xPosition", Integer.toString(activityDescription.getXPosition()),null);
    setExtendedAttribute(xpdlactivity, "uiData.yPosition", Integer.toString(activityDescription.getYPosition()),null);
    xpdlactivity.setDescription(activityDescription.getDescription());
    xpdlactivity.setActivityType(XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION);
    // Sets performer, start and finish modes and the manual or automatic parameters; see
    // setActivityImplementation for what the implementation object must provide.
    setActivityImplementation(activityDescription.getActivityImplementation(), xpdlactivity);
    xpdlactivity.setPriority(activityDescription.getPriority());
    xpdlactivity.setDocumentation(activityDescription.getTaskInstructions());

    // Incoming packages are added even when the array is empty, giving an empty Packages element;
    // the array must be non-null and free of null entries, because createPackagesExtendedAttribute
    // dereferences each one.
    xpdlactivity.addExtendedAttributes(createPackagesExtendedAttribute("incomingPackages", activityDescription.getIncomingPackages()));
    // Either variable list may be null; createIncomingProcessVariablesEA skips a null list and
    // still returns an attribute, possibly with an empty ProcessVariables element.
    xpdlactivity.addExtendedAttributes(createIncomingProcessVariablesEA("incomingProcessVariables", activityDescription.getSdtProcessVariables(), activityDescription.getPrimitiveProcessVariables()));
    ArrayList reportableProcessVars = activityDescription.getReportableProcessVars();
    // Unlike incoming variables, the reportable variables attribute is left out entirely when the
    // list is null or empty.
    if (reportableProcessVars != null && reportableProcessVars.size() != 0)
      xpdlactivity.addExtendedAttributes(createReportableProcessVarsEA("reportableProcessVariables", reportableProcessVars));
    setDefintionExtendedAttr(activityDescription, xpdlactivity);
    // Written as "true" or "false" on every activity; import reads it with
    // getExtendedAttributeValueAsBoolean, so a missing attribute also means false.
    setExtendedAttribute(xpdlactivity, "startActivity", Boolean.toString(activityDescription.isStartActivity()),null);

    // Monitoring and the reportable package list travel together: the packages are added only for
    // observable activities, and import restores the observable flag from the "monitoring" value.
    if (activityDescription.isObservable())
    {
      setExtendedAttribute(xpdlactivity, "monitoring", "true", null);
      xpdlactivity.addExtendedAttributes(createReportablePackagesExtendedAttribute(activityDescription));
    }

    // These two flags are written only when true; on import their absence reads as false, so the
    // round trip keeps their values.
    if (activityDescription.isInitiateActivity())
      setExtendedAttribute(xpdlactivity, "isInitiateActivity", "true", null);

    if(activityDescription.isFaultHandlerActivity())
      setExtendedAttribute(xpdlactivity, "isFaultHandlerActivity", "true", null);

    return xpdlactivity;
  }

  /**
	 * Adds an Extended Attribute named <code>definition</code> to the <code>XPDLActivity</code> instance
	 * when the given ActivityDescription has a definition element.
	 * 
	 * @param currentActivityDescription the activity description holding the definition
	 * @param currentActivity the activity receiving the extended attribute
	 * 
	 */
  private static void setDefintionExtendedAttr(ActivityDescription currentActivityDescription, XPDLActivity currentActivity)
  {
    Element definition = currentActivityDescription.getDefinition();
    if (definition != null)
    {
      ExtendedAttribute ea = new ExtendedAttribute("definition", "", definition);
      currentActivity.addExtendedAttributes(ea);
    }
  }

  private static ExtendedAttribute createReportablePackagesExtendedAttribute(ActivityDescription activityDescription)
  {
    // Each call starts a new document from XMLUtils, so the returned element belongs to that
    // document and has no parent node.
    Document document = XMLUtils.getNewDocument();
    Element elementPackages = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Packages");
    PackageDescription[] reportablePackages = activityDescription.getObservablePackages();
    // Null entries in the observable array are skipped, so there can be fewer Package children
    // than array slots; the array itself must be non-null.
    for (int i = 0; i < reportablePackages.length; i++)
    {
      PackageDescription packageDesc = reportablePackages[i];
      if (packageDesc != null)
      {
        Element elementPackage = createPackagesElement(document, packageDesc);
        elementPackages.appendChild(elementPackage);
      }
    }
    return new ExtendedAttribute("reportablePackages", "", elementPackages);
  }

  private static ExtendedAttribute createReportableProcessVarsEA(String extendedAttributeName, ArrayList processVariableNames)
  {
    // The list must be non-null; the caller checks this and also avoids calling here for an empty
    // list.
    Document document = XMLUtils.getNewDocument();
    Element element = document.createElementNS("http://xmlns.seldevia.com/", "docNS:ProcessVariables");
    for (int i = 0; i < processVariableNames.size(); i++)
    {
      // Entries are cast to String, so any other element type makes this throw ClassCastException.
      String processVariableName = (String) processVariableNames.get(i);
      Element processVariableElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:ProcessVariable");
      processVariableElement.setAttribute("Name", processVariableName);
      element.appendChild(processVariableElement);
    }

    return new ExtendedAttribute("reportableProcessVariables", "", element);
  }

  private static ExtendedAttribute createIncomingProcessVariablesEA(String extendedAttributeName, ArrayList sdtVariables, ArrayList primitiveVariables)
  {
    Document document = XMLUtils.getNewDocument();
    Element element = document.createElementNS("http://xmlns.seldevia.com/", "docNS:ProcessVariables");
    if (sdtVariables != null)
    {
      SDTVarDescription sdtvardescription;
      // The loop body only fetches the next variable and the update clause appends its element, so
      // each variable is appended right after it is fetched. SDT variables come before primitive
      // ones, and false selects the short form with no type attribute list or reportable flag.
      for (Iterator iterator = sdtVariables.iterator(); iterator.hasNext(); element.appendChild(createSDTVarElement(document, sdtvardescription, false)))
        sdtvardescription = (SDTVarDescription) iterator.next();
    }
    if (primitiveVariables != null)
    {
      PrimitiveVarDescription primitivevardescription;
      for (Iterator iterator1 = primitiveVariables.iterator(); iterator1.hasNext(); element.appendChild(createPrimitiveVarElement(document, primitivevardescription, false)))
        primitivevardescription = (PrimitiveVarDescription) iterator1.next();
    }

    return new ExtendedAttribute(extendedAttributeName, "", element);
  }

  private static void setActivityImplementation(ActivityImplementation activityImplementation, XPDLActivity xpdlActivity)
  {
    // Several performer names are joined into one string by StringUtils.convertToString and split
    // again on import with StringUtils.parseString.
    xpdlActivity.setPerformerName(StringUtils.convertToString(activityImplementation.getPerformerNames()));
    // The performer type must be non-null because its name is read without a check.
    PerformerType performertype = activityImplementation.getPerformerType();
    xpdlActivity.addExtendedAttributes(new ExtendedAttribute("performer.performerType", performertype.getName(), null));

    // performer.actChooseBy is optional and written only when set; import leaves it unset when the
    // attribute is missing.
    if (activityImplementation.getActChooseBy() != null)
      xpdlActivity.addExtendedAttributes(new ExtendedAttribute("performer.actChooseBy", activityImplementation.getActChooseBy(), null));

    int performerCount = activityImplementation.getPerformerCount();
    xpdlActivity.addExtendedAttributes(new ExtendedAttribute("performer.performerCount", String.valueOf(performerCount), null));
    // Start and finish mode 2 mean manual and 1 means automatic; createActivityImplementation
    // treats an activity as manual only when both modes are 2, so these two lines must stay in
    // step.
    xpdlActivity.setStartMode(activityImplementation.isManual() ? 2 : 1);
    xpdlActivity.setFinishMode(activityImplementation.isManual() ? 2 : 1);
    if (activityImplementation.isManual())
    {
      // The parameter object for the chosen mode must be present, and its fail action must be
      // non-null, since getName is called on it directly.
      ManualImplementationParameters manualimplementationparameters = activityImplementation.getManualImplementationParameters();
      setExtendedAttribute(xpdlActivity, "performer.delegationAllowed", Boolean.toString(manualimplementationparameters.isDelegationAllowed()), null);
      setExtendedAttribute(xpdlActivity, "performer.delegationFailedAction", manualimplementationparameters.getDelegationFailedAction().getName(), null);
      // The repeat-by-someone-else flag is stored under performer.extensionAllowed; import maps
      // that same name back to setSomeoneElseRepeatActivity.
      setExtendedAttribute(xpdlActivity, "performer.extensionAllowed", Boolean.toString(manualimplementationparameters.isSomeoneElseRepeatActivity()), null);
      setExtendedAttribute(xpdlActivity, "performer.signOffRequired", Boolean.toString(manualimplementationparameters.isPerformerSignOffRequired()), null);
    } else
    {
      AutomaticImplementationParameters automaticimplementationparameters = activityImplementation.getAutomaticImplementationParameters();
      setExtendedAttribute(xpdlActivity, "performer.methodName", automaticimplementationparameters.getMethodName(), null);
      setExtendedAttribute(xpdlActivity, "performer.methodFailAction", automaticimplementationparameters.getMethodFailAction().getName(), null);
      // The timeout is written as decimal text and parsed back with Integer.parseInt, e.g. 30
      // becomes "30" and returns as 30.
      setExtendedAttribute(xpdlActivity, "performer.methodTimeout", Integer.toString(automaticimplementationparameters.getMethodTimeout()), null);
      setExtendedAttribute(xpdlActivity, "performer.saveResults", Boolean.toString(automaticimplementationparameters.isSaveResults()), null);
    }
  }

  public static void setExtendedAttribute(XPDLEntity xpdlentity, String name, String value, Element element)
  {
    // The builders in this class pass a null element for a plain value, or an empty value together
    // with an element for structured content.
    xpdlentity.addExtendedAttributes(new ExtendedAttribute(name, value, element));
  }

  public static String getExtendedAttributeValue(XPDLEntity xpdlentity, String name)
  {
    // Returns null when no attribute of that name exists, which the typed getters below turn into
    // defaults.
    ExtendedAttribute extendedattribute = xpdlentity.getExtendedAttribute(name);
    return extendedattribute != null ? extendedattribute.getValue() : null;
  }

  public static boolean getExtendedAttributeValueAsBoolean(XPDLEntity xpdlentity, String name)
  {
    String value = getExtendedAttributeValue(xpdlentity, name);
    // Boolean.valueOf yields true only for "true" in any letter case; a missing attribute or any
    // other text, such as "yes", gives false.
    return value != null ? Boolean.valueOf(value).booleanValue() : false;
  }

  public static int getExtendedAttributeValueAsInt(XPDLEntity xpdlentity, String name)
  {
    String value = getExtendedAttributeValue(xpdlentity, name);
    // A missing attribute gives 0, but a present value that is not a decimal integer makes
    // Integer.parseInt throw NumberFormatException; the position parsing in
    // createActivityDescription catches that exception instead.
    return value != null ? Integer.parseInt(value) : 0;
  }

  public static Element getExtendedAttributeContent(XPDLEntity xpdlentity, String name)
  {
    ExtendedAttribute extendedattribute = xpdlentity.getExtendedAttribute(name);
    // Used for attributes that carry structured content, such as incomingPackages, whose plain
    // value is the empty string.
    return extendedattribute != null ? extendedattribute.getContent() : null;
  }

  public static XPDLActivity createRouteActivity()
  {
    XPDLActivity xpdlactivity = new XPDLActivity();
    // Both modes are set to 1, the automatic value, so import would read a route activity as
    // automatic.
    xpdlactivity.setActivityType(XPDLActivityType.ACTIVITY_TYPE_ROUTE);
    xpdlactivity.setStartMode(1);
    xpdlactivity.setFinishMode(1);
    return xpdlactivity;
  }

  public static XPDLCondition createXPDLCondition(TransitionCondition transitioncondition)
  {
    // The name must be non-null because startsWith is called on it.
    String name = transitioncondition.getName();
    String expression = transitioncondition.getExpression();
    // conditions named "RouteCase..." are explicit route cases, anything else is the default branch
    String conditionType = name.startsWith("RouteCase") ? "CONDITION" : "OTHERWISE";
    // e.g. a condition named "RouteCase2" becomes type CONDITION with its expression, while one
    // named "Default" becomes OTHERWISE.
    return new XPDLCondition(conditionType, expression);
  }

  public static XPDLActivity createSplitActivity(ActivityDescription activityDescription)
  {
    // Starts from a plain route activity and adds transition settings only when the performer
    // picks the next activities; for any other transition type the split stays a bare route
    // activity.
    XPDLActivity xpdlactivity = createRouteActivity();
    TransitionCriteria transitioncriteria = activityDescription.getTransitionCriteria();
    // The transition criteria must be non-null, and in the manual case so must the resolution
    // flag, whose name is read directly.
    if (transitioncriteria.getTransitionType() == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES)
    {
      setExtendedAttribute(xpdlactivity, "transition.type", "manual", null);
      // e.g. a maximum of 3 selectable transitions is stored as "3".
      setExtendedAttribute(xpdlactivity, "transition.maxSelectedActivities", Integer.toString(transitioncriteria.getMaxNumberOfSelectedTransitions()), null);
      setExtendedAttribute(xpdlactivity, "transition.nextActivitiesResolution", transitioncriteria.getTransitionResolutionFlag().getName(), null);
    }
    return xpdlactivity;
  }

  public static void setTriggerExtendedAttributes(XPDLActivity activity, TriggerCriteria trigger)
  {
    // Concatenating with "" turns the count into text, e.g. 2 becomes "2"; this attribute is
    // written on every call.
    setExtendedAttribute(activity, "trigger.noOfInputSelectedFlows", "" + trigger.getNoOfInputFlows(), null);
    // The event name is stored only when it holds something besides whitespace: "  " is dropped,
    // while " start " is kept with its spaces, because the stored value is the untrimmed name.
    if (trigger.getEventName() != null && !("".equals(trigger.getEventName().trim())))
    {
      setExtendedAttribute(activity, "trigger.eventName", "" + trigger.getEventName() ,null);
    }
  }

  /**
	 * @param extendedAttributeName
	 *            the name of the extended attribute
	 * @param packageDescrs
	 *            the PackageDescription
	 * @return an extended attribute
	 */
  public static ExtendedAttribute createPackagesExtendedAttribute(String extendedAttributeName,PackageDescription[] packageDescrs)
  {
    // Builds the Packages element in a new document; an empty array yields an element with no
    // children, and a null entry fails inside createPackagesElement.
    Document document = XMLUtils.getNewDocument();
    Element packagesElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Packages");
    for (int i = 0; i < packageDescrs.length; i++)
    {
      Element packageElement = createPackagesElement(document, packageDescrs[i]);
      packagesElement.appendChild(packageElement);
    }

    return new ExtendedAttribute(extendedAttributeName, "", packagesElement);
  }

  private static Element createPackagesElement(Document document, PackageDescription packageDesc)
  {
    // Activity-level package form: name, type and version are child elements with text, unlike
    // createProcessPackageElement, which puts the name in an attribute.
    Element packageElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Package");
    // Each child is written only when its value is non-null, so a package with only a name
    // produces a single Name child; createPackages reads these same three child names back.
    if (packageDesc.getName() != null)
    {
      Element nameElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Name");
      nameElement.appendChild(document.createTextNode(packageDesc.getName()));
      packageElement.appendChild(nameElement);
    }
    if (packageDesc.getType() != null)
    {
      Element typeElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Type");
      typeElement.appendChild(document.createTextNode(packageDesc.getType()));
      packageElement.appendChild(typeElement);
    }
    if (packageDesc.getVersion() != null)
    {
      Element versionElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Version");
      versionElement.appendChild(document.createTextNode(packageDesc.getVersion()));
      packageElement.appendChild(versionElement);
    }
    return packageElement;
  }

  /**
	 * This method would return an array of PackageDescription 's from the XML
	 * element passed in. The passed in element contains the repeating Package
	 * descriptions
	 */
  private static PackageDescription[] createPackages(Element packsElement)
  {
    // A HashSet collects the packages, so duplicates collapse only as far as PackageDescription's
    // equals and hashCode treat them as equal, and the returned order is not tied to document
    // order.
    Set packageSet = new HashSet();
    // getElementsByTagNameNS matches Package elements at any depth below the given element, by
    // namespace URI and local name, so the prefix used when writing does not matter.
    NodeList packsElements = packsElement.getElementsByTagNameNS("http://xmlns.seldevia.com/", "Package");
    for (int i = 0; i < packsElements.getLength(); i++)
    {
      Element nextElement = (Element) packsElements.item(i);
      String packageName = XMLUtils.getFirstChildElementValue(nextElement, "http://xmlns.seldevia.com/", "Name");
      String packageType = XMLUtils.getFirstChildElementValue(nextElement, "http://xmlns.seldevia.com/", "Type");
      String packageVersion = XMLUtils.getFirstChildElementValue(nextElement, "http://xmlns.seldevia.com/", "Version");
      // The last two constructor arguments are left null, so only name, type and version are
      // restored from the XML.
      PackageDescription packageDesc = new PackageDescription(packageName, packageType, packageVersion, null, null);
      packageSet.add(packageDesc);
    }

    return (PackageDescription[]) packageSet.toArray(new PackageDescription[packageSet.size()]);
  }

  public static Document createXPDLDocument(ProcessDescription processDescription, Set activities, List transitions)
  {
    String processName = processDescription.getProcessName();
    String processObjectId = processDescription.getProcessObjectId();
    // Unlike the helpers above, this document is the one the activities and transitions are
    // serialized into, through their toXML methods.
    Document document = XMLUtils.getNewDocument();
    Element packageElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Package");
    // The package and the workflow process each get their own Id from a separate
    // IdGenerator.getNextId call.
    packageElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Id", IdGenerator.getNextId());
    packageElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Name", processName);
    // The namespace declarations are set as plain attributes so they appear on the root when the
    // document is serialized; this is also where the docNS prefix used by the custom elements is
    // bound.
    packageElement.setAttribute("xmlns", "http://www.wfmc.org/2002/XPDL1.0");
    packageElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    packageElement.setAttribute("xsi:schemaLocation", "http://www.wfmc.org/2002/XPDL1.0 http://wfmc.org/standards/docs/TC-1025_schema_10_xpdl.xsd");
    packageElement.setAttribute("xmlns:docNS", "http://xmlns.seldevia.com/");
    document.appendChild(packageElement);

    Element packageHeaderElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "PackageHeader");

    Element xpdlVersionElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "XPDLVersion");
    // The header values are fixed text, except Created, which comes from DateUtils.getCurrentDate
    // at the time of the call.
    xpdlVersionElement.appendChild(document.createTextNode("0.02"));
    packageHeaderElement.appendChild(xpdlVersionElement);

    Element vendorElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Vendor");
    vendorElement.appendChild(document.createTextNode("EMC Corporation"));
    packageHeaderElement.appendChild(vendorElement);

    Element createdElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Created");
    createdElement.appendChild(document.createTextNode(DateUtils.getCurrentDate()));
    packageHeaderElement.appendChild(createdElement);

    packageElement.appendChild(packageHeaderElement);

    Element workflowProcessesElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "WorkflowProcesses");
    packageElement.appendChild(workflowProcessesElement);

    Element workflowProcessElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "WorkflowProcess");
    workflowProcessElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Id", IdGenerator.getNextId());
    workflowProcessElement.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Name", processName);
    // The process header element always exists, but it holds a Description only when the
    // instructions are non-empty.
    workflowProcessElement.appendChild(createProcessHeaderElement(document, processDescription));
    workflowProcessesElement.appendChild(workflowProcessElement);

    Element activitiesElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Activities");
    XPDLActivity xpdlactivity;
    // Activities are appended in the iteration order of the given Set, which for an unordered set
    // need not match creation order; each element must be an XPDLActivity.
    for (Iterator iterator = activities.iterator(); iterator.hasNext(); activitiesElement.appendChild(xpdlactivity.toXML(document)))
      xpdlactivity = (XPDLActivity) iterator.next();

    workflowProcessElement.appendChild(activitiesElement);
    Element transitionsElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Transitions");
    XPDLTransition xpdltransition;
    // Transitions are appended in list order; each element must be an XPDLTransition.
    for (Iterator iterator3 = transitions.iterator(); iterator3.hasNext(); transitionsElement.appendChild(xpdltransition.toXML(document)))
      xpdltransition = (XPDLTransition) iterator3.next();

    workflowProcessElement.appendChild(transitionsElement);
    Element extendedAttributesElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttributes");
    // The process object id is written as given; unlike the process version below, a null id is
    // not replaced with an empty string.
    Element eleFor_AppId = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");
    eleFor_AppId.setAttribute("Name", "objectId");
    eleFor_AppId.setAttribute("Value", processObjectId);
    extendedAttributesElement.appendChild(eleFor_AppId);

    /*
     * Store the process version
     */
    String version = processDescription.getVersion();

    // A missing version is stored as an empty Value, so the ProcessVersion attribute is always
    // present.
    if (version == null)
      version = "";

    Element ProcessVersionEa = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");
    ProcessVersionEa.setAttribute("Name", "ProcessVersion");
    ProcessVersionEa.setAttribute("Value", version);
    extendedAttributesElement.appendChild(ProcessVersionEa);

    // Packages come before process variables inside the process extended attributes.
    extendedAttributesElement.appendChild(createProcessPackagesElement(document, processDescription));
    extendedAttributesElement.appendChild(createProcessVariablesElement(document, processDescription));
    workflowProcessElement.appendChild(extendedAttributesElement);

    return document;
  }

  private static Element createProcessVariablesElement(Document document, ProcessDescription processdescription)
  {
    Vector sdtVarDescriptions = processdescription.getSDTVarDescriptions();
    Vector primitiveVarDescriptions = processdescription.getPrimitiveVarDescriptions();
    // All process variables go under one ExtendedAttribute named ProcessVariables.
    Element processVariablesElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");
    processVariablesElement.setAttribute("Name", "ProcessVariables");
    // This do-while with a break at its top works like a plain while loop, so an empty vector
    // appends nothing; both vectors must be non-null, unlike the lists handled by
    // createIncomingProcessVariablesEA.
    Iterator iterator = sdtVarDescriptions.iterator();
    do
    {
      if (!iterator.hasNext())
        break;
      SDTVarDescription sdtvardescription = (SDTVarDescription) iterator.next();
      // true selects the detailed form, with the full attribute list of the type and an
      // isReportable child.
      Element sdtProcessVariableElement = createSDTVarElement(document, sdtvardescription, true);
      processVariablesElement.appendChild(sdtProcessVariableElement);
    } while (true);
    PrimitiveVarDescription primitivevardescription;
    // Primitive variables follow the SDT ones, using the same fetch-then-append loop shape as
    // createIncomingProcessVariablesEA.
    for (Iterator iterator1 = primitiveVarDescriptions.iterator(); iterator1.hasNext(); processVariablesElement.appendChild(createPrimitiveVarElement(document, primitivevardescription, true)))
      primitivevardescription = (PrimitiveVarDescription) iterator1.next();

    return processVariablesElement;
  }

  private static Element createSDTVarElement(Document document, SDTVarDescription sdtvardescription, boolean detailed)
  {
    Element sdtProcessVariableElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:ProcessVariable");
    String processVariableName = sdtvardescription.getProcessVariableName();
    // An SDT variable without a name still gets an element, just without a Name attribute.
    if (processVariableName != null)
      sdtProcessVariableElement.setAttribute("Name", processVariableName);
    // The type definition is appended first, so in detailed form the children are Type followed by
    // isReportable.
    Element processVariableTypeEl = createProcessVarTypeDefinition(document, sdtvardescription, detailed);
    sdtProcessVariableElement.appendChild(processVariableTypeEl);
    if (detailed)
    {
      Element reportableElement = createProcessVarReportableElement(document, sdtvardescription.isReportable());
      sdtProcessVariableElement.appendChild(reportableElement);
    }
    return sdtProcessVariableElement;
  }

  private static Element createPrimitiveVarElement(Document document, PrimitiveVarDescription primitivevardescription, boolean detailed)
  {
    Element primitiveProcessVariableElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:ProcessVariable");
    // Primitive variables carry their type as a docNS:type attribute rather than a nested Type
    // element.
    primitiveProcessVariableElement.setAttribute("Name", primitivevardescription.getName());
    primitiveProcessVariableElement.setAttribute("docNS:type", primitivevardescription.getTypeName());
    if (detailed)
    {
      Element reportableElement = createProcessVarReportableElement(document, primitivevardescription.isReportable());
      primitiveProcessVariableElement.appendChild(reportableElement);
    }
    return primitiveProcessVariableElement;
  }

  private static Element createProcessVarReportableElement(Document document, boolean reportable)
  {
    Element isReportableveEl = document.createElement("docNS:isReportable");
    // e.g. a reportable variable yields an element whose text is "true", and a non-reportable one
    // "false".
    isReportableveEl.appendChild(document.createTextNode(String.valueOf(reportable)));
    return isReportableveEl;
  }

  private static Element createProcessVarTypeDefinition(Document document, SDTVarDescription sdtvardescription, boolean detailed)
  {
    Element processVariableTypeEl = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Type");
    Element nameEl = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Name");
    // The type description must be non-null; it supplies the namespace, display name and type
    // name, all placed on one Name element.
    nameEl.setAttribute("sdtTargetNamespace", sdtvardescription.getTypeDescription().getNameSpace());
    nameEl.setAttribute("docNS:display", sdtvardescription.getTypeDescription().getDisplayName());
    nameEl.appendChild(document.createTextNode(sdtvardescription.getTypeDescription().getTypeName()));
    processVariableTypeEl.appendChild(nameEl);
    // Only the detailed form lists the type's attributes; with detailed false the Type holds just
    // the Name.
    if (detailed)
    {
      Element attributesEl = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Attributes");
      Vector attributeDescriptions = sdtvardescription.getTypeDescription().getAttributeDescriptions();
      for (int i = 0; i < attributeDescriptions.size(); i++)
      {
        Element processVarAttribElement = createProcessVarAttribElement(document, (SDTVarAttributeDescription) attributeDescriptions.get(i));
        attributesEl.appendChild(processVarAttribElement);
      }

      processVariableTypeEl.appendChild(attributesEl);
    }
    return processVariableTypeEl;
  }

  private static Element createProcessVarAttribElement(Document document, SDTVarAttributeDescription sdtvarattributedescription)
  {
    Element attributeElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Attribute");
    // Each text value is written only when non-null, and each flag only when true, so a false flag
    // and a missing one look the same in the output.
    if (sdtvarattributedescription.getName() != null)
      attributeElement.setAttribute("docNS:name", sdtvarattributedescription.getName());
    if (sdtvarattributedescription.getDisplayName() != null)
      attributeElement.setAttribute("docNS:display", sdtvarattributedescription.getDisplayName());
    if (sdtvarattributedescription.getStorageName() != null)
      attributeElement.setAttribute("docNS:storageName", sdtvarattributedescription.getStorageName());
    if (sdtvarattributedescription.getDataType() != null)
      attributeElement.setAttribute("docNS:type", sdtvarattributedescription.getDataType());
    if (sdtvarattributedescription.isRepeating())
      attributeElement.setAttribute("docNS:repeating", "true");
    if (sdtvarattributedescription.isReportable())
      attributeElement.setAttribute("docNS:reportable", "true");
    return attributeElement;
  }

  private static Element createProcessHeaderElement(Document document, ProcessDescription processDescription)
  {
    Element processHeaderElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ProcessHeader");
    String instructions = processDescription.getInstructions();
    if (instructions != null && instructions.length() != 0)
    {
      Element descriptionElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Description");
      descriptionElement.appendChild(document.createTextNode(instructions));
      processHeaderElement.appendChild(descriptionElement);
    }
    return processHeaderElement;
  }

  private static Element createProcessPackagesElement(Document document, ProcessDescription processDescription)
  {
    // Process-level package form: each package has a Name attribute and a Type carrying its full
    // attribute list, unlike the activity-level form that lists name, type and version as child
    // text elements.
    Element packagesElement = document.createElementNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");
    packagesElement.setAttribute("Name", "Packages");
    Vector packageDescriptions = processDescription.getPackageDescriptions();
    // The vector must be non-null; an empty one yields an ExtendedAttribute with no children.
    for (int i = 0; i < packageDescriptions.size(); i++)
    {
      Element packageElement = createProcessPackageElement(document, (PackageDescription) packageDescriptions.get(i));
      packagesElement.appendChild(packageElement);
    }

    return packagesElement;
  }

  private static Element createProcessPackageElement(Document document, PackageDescription packagedescription)
  {
    Element packageElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Package");
    String packageName = packagedescription.getName();
    if (packageName != null)
      packageElement.setAttribute("Name", packageName);
    Element typeElement = createPackageTypeDefinition(document, packagedescription);
    packageElement.appendChild(typeElement);
    return packageElement;
  }

  private static Element createPackageTypeDefinition(Document document, PackageDescription packagedescription)
  {
    Element packageTypeElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Type");
    Element typeNameElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Name");
    typeNameElement.appendChild(document.createTextNode(packagedescription.getType()));
    packageTypeElement.appendChild(typeNameElement);
    Element attributesElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Attributes");
    Vector attributeDescriptions = packagedescription.getAttributeDescriptions();
    // Every package gets an Attributes element, even when it has no attribute descriptions.
    for (int i = 0; i < attributeDescriptions.size(); i++)
    {
      Element packageAttribElement = createPackageAttribElement(document, (PackageAttributeDescription) attributeDescriptions.get(i));
      attributesElement.appendChild(packageAttribElement);
    }

    packageTypeElement.appendChild(attributesElement);
    return packageTypeElement;
  }

  private static Element createPackageAttribElement(Document document, PackageAttributeDescription packageattributedescription)
  {
    Element packageAttributeElement = document.createElementNS("http://xmlns.seldevia.com/", "docNS:Attribute");
    // Same rule as for SDT attributes: text values only when non-null and repeating only when
    // true; package attributes have no reportable flag.
    if (packageattributedescription.getName() != null)
      packageAttributeElement.setAttribute("docNS:name", packageattributedescription.getName());
    if (packageattributedescription.getDisplayName() != null)
      packageAttributeElement.setAttribute("docNS:display", packageattributedescription.getDisplayName());
    if (packageattributedescription.getDataType() != null)
      packageAttributeElement.setAttribute("docNS:type", packageattributedescription.getDataType());
    if (packageattributedescription.isRepeating())
      packageAttributeElement.setAttribute("docNS:repeating", "true");

    return packageAttributeElement;
  }

	public static void setOutgoingPkgsExtendedAttr(ActivityDescription sourceActivityDescription, ActivityDescription targetActivityDesc, XPDLTransition transition)
	{
		// The source description is asked which packages go to this particular target, and the
		// result is stored on the transition as outgoingPackages; the same null rules as in
		// createPackagesExtendedAttribute apply.
		PackageDescription[] packageDescs = sourceActivityDescription.getNextActivityPackages(targetActivityDesc);
		transition.addExtendedAttributes(createPackagesExtendedAttribute("outgoingPackages", packageDescs));

	}

	public static ActivityDescription createActivityDescription(XPDLActivity xpdlactivity)
	{
		// Rebuilds a description from an activity built by createImplementationActivity, falling
		// back to a default for each attribute that is missing.
		String activityName = xpdlactivity.getName();
		ActivityDescription activitydescription = new ActivityDescription(activityName);
		ExtendedAttribute objectIdAttr = xpdlactivity.getExtendedAttribute("objectId");
		if (objectIdAttr != null)
			activitydescription.setObjectId(objectIdAttr.getValue());

		ExtendedAttribute resourceTypeAttr = xpdlactivity.getExtendedAttribute("resourceType");
		if (resourceTypeAttr != null)
			activitydescription.setTemplateType(resourceTypeAttr.getValue());

		// -1 marks an unknown position; it stays when the attribute is missing or its text is not
		// an integer, e.g. "abc".
		int xPosition = -1;
		int yPosition = -1;
		ExtendedAttribute xPositionAttr = xpdlactivity.getExtendedAttribute("uiData.xPosition");
		if (xPositionAttr != null)
		{
			try
			{
				xPosition = Integer.parseInt(xPositionAttr.getValue());
			} catch (NumberFormatException numberformatexception)
			{
			}

		}
		ExtendedAttribute yPositionAttr = xpdlactivity.getExtendedAttribute("uiData.yPosition");
		if (yPositionAttr != null)
		{
			try
			{
				yPosition = Integer.parseInt(yPositionAttr.getValue());
			} catch (NumberFormatException numberformatexception1)
			{
			}

		}
		activitydescription.setPosition(xPosition, yPosition);
		activitydescription.setDescription(xpdlactivity.getDescription());
		// Rebuilt from the same performer attributes that setActivityImplementation writes.
		activitydescription.setActivityImplementation(createActivityImplementation(xpdlactivity));

		// A missing attribute leaves the flag false; Boolean.parseBoolean also gives false for any
		// text other than "true" in any letter case.
		boolean hasFaultHandler = false;
		ExtendedAttribute extendedAttr = xpdlactivity.getExtendedAttribute("isFaultHandlerActivity");
		if(extendedAttr != null)
		{
			try{
				hasFaultHandler =  Boolean.parseBoolean(extendedAttr.getValue());
			}
			catch(Exception ex)
			{
				//do nothing...
			}
		}
		activitydescription.setFaultHandlerActivity(hasFaultHandler);

		activitydescription.setPriority(xpdlactivity.getPriority());
		activitydescription.setTaskInstructions(xpdlactivity.getDocumentation());
		// Only the content element is used here; the attribute's empty plain value is ignored.
		Element incomingPackagesElement = getExtendedAttributeContent(xpdlactivity,"incomingPackages");
		if (incomingPackagesElement != null)
			activitydescription.setIncomingPackages(createPackages(incomingPackagesElement));
		ExtendedAttribute definitionExAttr = xpdlactivity.getExtendedAttribute("definition");
		// The definition is restored only when the attribute exists and carries an element;
		// otherwise the description keeps the definition it was created with.
		if(definitionExAttr != null)
		{
			Element defElement = definitionExAttr.getContent();
			if(defElement != null)
			{
				activitydescription.setDefinition(defElement);
			}
		}
		// Absent flags read as false, matching the export side, which writes monitoring and
		// isInitiateActivity only when true.
		activitydescription.setStartActivity(getExtendedAttributeValueAsBoolean(xpdlactivity, "startActivity"));

		activitydescription.setObservable(getExtendedAttributeValueAsBoolean(xpdlactivity, "monitoring"));
		activitydescription.setInitiateActivity(getExtendedAttributeValueAsBoolean(xpdlactivity, "isInitiateActivity"));
		return activitydescription;
	}

  private static ActivityImplementation createActivityImplementation(XPDLActivity xpdlActivity)
  {
    // start and finish mode 2 mark a manual activity
    boolean manual = xpdlActivity.getStartMode() == 2
                     && xpdlActivity.getFinishMode() == 2;
    ActivityImplementation activityImplementation = new ActivityImplementation(manual);
    // Performer names are split back into their parts with StringUtils.parseString; a missing name
    // leaves them unset.
    if (xpdlActivity.getPerformerName() != null)
      activityImplementation.setPerformerNames(StringUtils.parseString(xpdlActivity.getPerformerName()));

    String performerType = getExtendedAttributeValue(xpdlActivity, "performer.performerType");
    if (performerType != null)
      activityImplementation.setPerformerType(PerformerType.get(performerType));
    String actChooseby = getExtendedAttributeValue(xpdlActivity, "performer.actChooseBy");
    if (actChooseby != null)
      activityImplementation.setActChooseBy(actChooseby);
    String performerCount = getExtendedAttributeValue(xpdlActivity, "performer.performerCount");
    // A performerCount that is not a decimal integer makes Integer.parseInt throw
    // NumberFormatException, which is not caught here.
    if (performerCount != null)
      activityImplementation.setPerformerCount(Integer.parseInt(performerCount));

    // Only the parameter object for the detected mode is created and attached; the other one stays
    // unset.
    if (activityImplementation.isManual())
    {
      ManualImplementationParameters manualimplementationparameters = new ManualImplementationParameters();
      activityImplementation.setManualImplementationParameters(manualimplementationparameters);
      manualimplementationparameters.setDelegationAllowed(getExtendedAttributeValueAsBoolean(xpdlActivity, "performer.delegationAllowed"));
      // When the attribute is missing, null is passed to DelegationFailedAction.get; the automatic
      // branch does the same with AutomaticMethodFailAction.get.
      manualimplementationparameters.setDelegationFailedAction(DelegationFailedAction.get(getExtendedAttributeValue(xpdlActivity, "performer.delegationFailedAction")));
      manualimplementationparameters.setSomeoneElseRepeatActivity(getExtendedAttributeValueAsBoolean(xpdlActivity, "performer.extensionAllowed"));
      manualimplementationparameters.setPerformerSignOffRequired(getExtendedAttributeValueAsBoolean(xpdlActivity, "performer.signOffRequired"));
    } else
    {
      AutomaticImplementationParameters automaticimplementationparameters = new AutomaticImplementationParameters();
      activityImplementation.setAutomaticImplementationParameters(automaticimplementationparameters);
      automaticimplementationparameters.setMethodName(getExtendedAttributeValue(xpdlActivity, "performer.methodName"));
      automaticimplementationparameters.setMethodFailAction(AutomaticMethodFailAction.get(getExtendedAttributeValue(xpdlActivity, "performer.methodFailAction")));
      // A missing timeout becomes 0, while a non-numeric one throws from
      // getExtendedAttributeValueAsInt.
      automaticimplementationparameters.setMethodTimeout(getExtendedAttributeValueAsInt(xpdlActivity, "performer.methodTimeout"));
      automaticimplementationparameters.setSaveResults(getExtendedAttributeValueAsBoolean(xpdlActivity, "performer.saveResults"));
    }
    return activityImplementation;
  }
}
