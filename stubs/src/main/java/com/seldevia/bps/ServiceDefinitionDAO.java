// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

import com.seldevia.bps.functions.Function;
import com.seldevia.bps.functions.FunctionLocator;
import com.seldevia.bps.schema.SchemaConfig;
import com.seldevia.bps.schema.SchemaType;
import com.seldevia.bps.utils.XMLUtils;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes a {@link ServiceDefinition} as the XML content of an activity:
 *
 * <pre>
 * &lt;ServiceDefinition name=".." runtimeModule=".." designModule=".."&gt;
 *   &lt;ConfigParams&gt;&lt;Param name=".." type=".."&gt;value&lt;/Param&gt;...&lt;/ConfigParams&gt;
 *   &lt;InputMessageRules&gt;&lt;MappingRule function="Copy" ruleType="2" targetWriteOption="3" x=".." y=".."&gt;
 *       &lt;From&gt;path or "constant"&lt;/From&gt;...&lt;To&gt;path&lt;/To&gt;&lt;/MappingRule&gt;...&lt;/InputMessageRules&gt;
 *   &lt;OutputMessageRules&gt;..&lt;/OutputMessageRules&gt; &lt;CorrelationRules&gt;..&lt;/CorrelationRules&gt;
 *   &lt;UserDefinedInputNodes&gt;&lt;Node path=".." fullName=".." displayName=".." type="2" repeating="false" writable="true"/&gt;
 *   &lt;/UserDefinedInputNodes&gt; &lt;UserDefinedOutputNodes&gt;..&lt;/UserDefinedOutputNodes&gt;
 *   &lt;InputSchemas&gt;&lt;Schema objectId=".." element=".." nodePath=".." type="XSD"/&gt;&lt;/InputSchemas&gt; &lt;OutputSchemas&gt;..
 * &lt;/ServiceDefinition&gt;
 * </pre>
 *
 * A part whose value is null is left out and read back as null (rule and node lists as empty).
 */
public class ServiceDefinitionDAO {

    private static final String ROOT = "ServiceDefinition";

    public ServiceDefinition load(ByteArrayInputStream in) throws ServiceDefinitionConfigError {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            root = f.newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception e) {
            throw new ServiceDefinitionConfigError("The service definition is not well-formed XML: " + e.getMessage(), e);
        }
        if (!ROOT.equals(root.getNodeName())) {
            throw new ServiceDefinitionConfigError("Not a service definition: root element <" + root.getNodeName() + ">");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        Map<String, String> types = null;
        Element configParams = child(root, "ConfigParams");
        if (configParams != null) {
            for (Element p : children(configParams, "Param")) {
                String name = p.getAttribute("name");
                params.put(name, "true".equals(p.getAttribute("null")) ? null : p.getTextContent());
                if (p.hasAttribute("type")) {
                    if (types == null) {
                        types = new LinkedHashMap<String, String>();
                    }
                    types.put(name, p.getAttribute("type"));
                }
            }
        }
        return new ServiceDefinition(attr(root, "name"), attr(root, "runtimeModule"), attr(root, "designModule"), params,
                types, readRules(root, "InputMessageRules"), readRules(root, "OutputMessageRules"),
                readRules(root, "CorrelationRules"), readNodes(root, "UserDefinedInputNodes"),
                readNodes(root, "UserDefinedOutputNodes"), readSchemas(root, "InputSchemas"),
                readSchemas(root, "OutputSchemas"));
    }

    public void save(ServiceDefinition def, ByteArrayOutputStream out) throws ServiceDefinitionConfigError {
        Document doc;
        try {
            doc = XMLUtils.newDocument();
        }
        catch (Exception e) {
            throw new ServiceDefinitionConfigError("Cannot create XML document: " + e.getMessage(), e);
        }
        Element root = doc.createElement(ROOT);
        doc.appendChild(root);
        setAttr(root, "name", def.getName());
        setAttr(root, "runtimeModule", def.getRuntimeModuleName());
        setAttr(root, "designModule", def.getDesignModuleName());
        Element configParams = add(root, "ConfigParams");
        Map<String, String> types = def.getConfigTypes();
        for (Map.Entry<?, ?> e : def.getConfigParams().entrySet()) {
            if (e.getKey() == null) {
                throw new ServiceDefinitionConfigError("A configuration parameter has no name");
            }
            Element p = add(configParams, "Param");
            String name = e.getKey().toString();
            p.setAttribute("name", name);
            Object type = types == null ? null : types.get(name);
            if (type != null) {
                p.setAttribute("type", type.toString());
            }
            if (e.getValue() == null) {
                p.setAttribute("null", "true");
            }
            else {
                p.setTextContent(e.getValue().toString());
            }
        }
        writeRules(root, "InputMessageRules", def.getInputMsgCopyRules());
        writeRules(root, "OutputMessageRules", def.getOutputMsgCopyRules());
        writeRules(root, "CorrelationRules", def.getCorrelationMsgCopyRules());
        writeNodes(root, "UserDefinedInputNodes", def.getUserDefinedInputTreeNodes());
        writeNodes(root, "UserDefinedOutputNodes", def.getUserDefinedOutputTreeNodes());
        writeSchemas(root, "InputSchemas", def.getInputSchemas());
        writeSchemas(root, "OutputSchemas", def.getOutputSchemas());
        try {
            XMLUtils.saveDocument(out, doc);
        }
        catch (IOException e) {
            throw new ServiceDefinitionConfigError("Cannot write the service definition: " + e.getMessage(), e);
        }
    }

    private static void writeRules(Element root, String tag, MappingRule[] rules) throws ServiceDefinitionConfigError {
        if (rules == null) {
            return;
        }
        Element list = add(root, tag);
        for (MappingRule rule : rules) {
            if (rule == null) {
                continue;
            }
            if (rule.getFunction() == null || rule.getTo() == null) {
                throw new ServiceDefinitionConfigError("Mapping rule without " + (rule.getFunction() == null ? "function" : "target"));
            }
            Element r = add(list, "MappingRule");
            r.setAttribute("function", rule.getFunction().getName());
            r.setAttribute("ruleType", String.valueOf(rule.getRuleType()));
            r.setAttribute("targetWriteOption", String.valueOf(rule.getTargetWriteOption()));
            if (rule.getLocation() != null) {
                r.setAttribute("x", String.valueOf(rule.getLocation().getX()));
                r.setAttribute("y", String.valueOf(rule.getLocation().getY()));
            }
            for (String from : rule.getFrom()) {
                add(r, "From").setTextContent(from);
            }
            add(r, "To").setTextContent(rule.getTo());
        }
    }

    private static MappingRule[] readRules(Element root, String tag) throws ServiceDefinitionConfigError {
        List<MappingRule> rules = new ArrayList<MappingRule>();
        Element list = child(root, tag);
        if (list != null) {
            for (Element r : children(list, "MappingRule")) {
                Function function = FunctionLocator.getInstance().getFunction(r.getAttribute("function"));
                if (function == null) {
                    throw new ServiceDefinitionConfigError("Unknown mapper function: " + r.getAttribute("function"));
                }
                List<String> from = new ArrayList<String>();
                for (Element f : children(r, "From")) {
                    from.add(f.getTextContent());
                }
                Element to = child(r, "To");
                if (to == null) {
                    throw new ServiceDefinitionConfigError("Mapping rule without target");
                }
                Point2D location = null;
                if (r.hasAttribute("x")) {
                    location = new Point2D.Double(number(r, "x"), number(r, "y"));
                }
                rules.add(new MappingRule(function, from.toArray(new String[from.size()]), to.getTextContent(), location,
                        (int) number(r, "ruleType"), (int) number(r, "targetWriteOption")));
            }
        }
        return rules.toArray(new MappingRule[rules.size()]);
    }

    private static void writeNodes(Element root, String tag, ServiceTreeNode[] nodes) {
        if (nodes == null) {
            return;
        }
        Element list = add(root, tag);
        for (ServiceTreeNode node : nodes) {
            Element n = add(list, "Node");
            setAttr(n, "path", node.getNodePath());
            setAttr(n, "fullName", node.getFullName());
            setAttr(n, "displayName", node.getDisplayName());
            n.setAttribute("type", String.valueOf(node.getType()));
            n.setAttribute("repeating", String.valueOf(node.isRepeating()));
            n.setAttribute("writable", String.valueOf(node.isWritableNode()));
        }
    }

    private static ServiceTreeNode[] readNodes(Element root, String tag) throws ServiceDefinitionConfigError {
        List<ServiceTreeNode> nodes = new ArrayList<ServiceTreeNode>();
        Element list = child(root, tag);
        if (list != null) {
            for (Element n : children(list, "Node")) {
                nodes.add(new ServiceTreeNode(attr(n, "path"), attr(n, "fullName"), attr(n, "displayName"),
                        (int) number(n, "type"), Boolean.parseBoolean(n.getAttribute("repeating")),
                        Boolean.parseBoolean(n.getAttribute("writable"))));
            }
        }
        return nodes.toArray(new ServiceTreeNode[nodes.size()]);
    }

    private static void writeSchemas(Element root, String tag, SchemaConfig[] schemas) {
        if (schemas == null) {
            return;
        }
        Element list = add(root, tag);
        for (SchemaConfig s : schemas) {
            Element e = add(list, "Schema");
            setAttr(e, "objectId", s.getObjectID());
            setAttr(e, "element", s.getSchemaElementName());
            setAttr(e, "nodePath", s.getTargetNodePath());
            setAttr(e, "type", s.getType().name());
        }
    }

    private static SchemaConfig[] readSchemas(Element root, String tag) throws ServiceDefinitionConfigError {
        Element list = child(root, tag);
        if (list == null) {
            return null;
        }
        List<SchemaConfig> schemas = new ArrayList<SchemaConfig>();
        for (Element e : children(list, "Schema")) {
            SchemaType type;
            try {
                type = SchemaType.valueOf(e.getAttribute("type"));
            }
            catch (IllegalArgumentException ex) {
                throw new ServiceDefinitionConfigError("Unknown schema type: " + e.getAttribute("type"));
            }
            schemas.add(new SchemaConfig.Builder().setObjectID(attr(e, "objectId")).setSchemaElementName(attr(e, "element"))
                    .setNodePath(attr(e, "nodePath")).setType(type).build());
        }
        return schemas.toArray(new SchemaConfig[schemas.size()]);
    }

    private static Element add(Element parent, String tag) {
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private static void setAttr(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static double number(Element e, String name) throws ServiceDefinitionConfigError {
        try {
            return Double.parseDouble(e.getAttribute(name));
        }
        catch (NumberFormatException ex) {
            throw new ServiceDefinitionConfigError("Attribute " + name + " of <" + e.getNodeName() + "> is not a number");
        }
    }

    private static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
