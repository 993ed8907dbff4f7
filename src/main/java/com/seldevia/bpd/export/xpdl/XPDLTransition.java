/*
 * Holds one XPDL Transition: its name, description, the ids of its From and To activities and an
 * optional condition. It is built either from values or from a DOM Transition element, and written
 * back to XML with toXML. Attribute reads and writes use the static XPDLConstants.XPDL_NAMESPACE
 * at the time of the call, so that value must be set before an element is parsed or written.
 * XPDLProcessBuilder sets it before parsing.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XPDLTransition extends XPDLEntity {
  
  private String name;
  private String description;
  private String fromActivityId;
  private String toActivityId;
  private XPDLCondition condition;

  
  /**
   * Keeps only the ids of the two activities, read here from their getId.
   */
  public XPDLTransition(String name, String description, XPDLCondition condition, XPDLActivity fromActivity, XPDLActivity toActivity) {
    this.name = name;
    this.description = description;
    this.fromActivityId = fromActivity.getId();
    this.toActivityId = toActivity.getId();
    this.condition = condition;
  }

  /**
   * Reads the Name, From and To attributes, the Description child's text and the first Condition
   * child; condition stays null when there is no Condition element.
   */
  public XPDLTransition(Element transitionElt) {
    super(transitionElt);
    name = XMLUtils.getAttributeValue(transitionElt, XPDLConstants.XPDL_NAMESPACE, "Name");
    fromActivityId = XMLUtils.getAttributeValue(transitionElt, XPDLConstants.XPDL_NAMESPACE, "From");
    toActivityId = XMLUtils.getAttributeValue(transitionElt, XPDLConstants.XPDL_NAMESPACE, "To");
    description = XMLUtils.getFirstChildElementValue(transitionElt, XPDLConstants.XPDL_NAMESPACE, "Description");
    
    Element conditionElt = XMLUtils.getFirstChildElement(transitionElt, XPDLConstants.XPDL_NAMESPACE, "Condition");
    if (conditionElt != null) {
      condition = new XPDLCondition(conditionElt);
    }
    
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public XPDLCondition getCondition() {
    return condition;
  }

  public String getFromActivityId() {
    return fromActivityId;
  }

  public String getToActivityId() {
    return toActivityId;
  }
  
  /**
   * Writes the Name attribute only when set, then the Id, From and To attributes. Child elements
   * follow in this order: the Condition, the Description as a text node, then any extended
   * attributes from the base class.
   */
  public Element toXML(Document doc) {
    Element root = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Transition");
    
    if (name != null) {
      root.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Name", name);
    }
    
    root.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "Id", getId());
    root.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "From", fromActivityId);
    root.setAttributeNS(XPDLConstants.XPDL_NAMESPACE, "To", toActivityId);
    
    if (condition != null) {
      root.appendChild(condition.toXML(doc));
    }
    
    if (description != null) {
      Element descriptionElt = doc.createElementNS(XPDLConstants.XPDL_NAMESPACE, "Description");
      descriptionElt.appendChild(
          doc.createTextNode(description));
      root.appendChild(descriptionElt);
    }
    
    Element extendedAttributesElt = getExtendedAttributesElement(doc);
    if (extendedAttributesElt != null)
    {
      root.appendChild(extendedAttributesElt);
    }
    
    return root;
  }
}
