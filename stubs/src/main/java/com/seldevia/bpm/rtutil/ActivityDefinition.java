// Stand-in for the process-model library (com.seldevia.bpm.rtutil): written for this program from its callers.
package com.seldevia.bpm.rtutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML definition of an activity template's custom parameters and of the tabs that show
 * them:
 * <pre>
 * &lt;activity encoding="UTF-8" time_pattern="MM/dd/yyyy HH:mm:ss" time_pattern_date_only="MM/dd/yyyy"&gt;
 *   &lt;parameter id="to" type="string|integer|float|boolean|id|time" mandatory multiselect password multiline&gt;
 *     &lt;value&gt;...&lt;/value&gt;*
 *     &lt;list&gt;&lt;entry key="k" label="l"/&gt;...&lt;/list&gt; | &lt;query dql="..." key="..." label="..." dql2="..."/&gt; | &lt;package/&gt; | &lt;activity/&gt;
 *     &lt;length min="1" max="20"/&gt; &lt;range min="0" max="9"/&gt;
 *   &lt;/parameter&gt;
 *   &lt;display id="d" parameter="to" chooser="false"&gt;&lt;label locale="en_US"&gt;To&lt;/label&gt;&lt;/display&gt;
 *   &lt;tab id="CUSTOM" show_in_inspector="true"&gt;&lt;label&gt;Custom&lt;/label&gt;&lt;item display="d"/&gt;&lt;separator/&gt;&lt;/tab&gt;
 * &lt;/activity&gt;
 * </pre>
 * Indexes are positions in document order; -1 stands for "none".
 */
public class ActivityDefinition {
    public static final String LIST_SEPARATOR = ",";

    private Document doc;
    private final List<Element> parameters = new ArrayList<Element>();
    private final List<Element> displays = new ArrayList<Element>();
    private final List<Element> tabs = new ArrayList<Element>();
    private String parserError;

    public ActivityDefinition() {
        try {
            doc = builder().newDocument();
            doc.appendChild(doc.createElement("activity"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static DocumentBuilder builder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    // ---- reading and writing -----------------------------------------------------------

    public void load(String xml) throws Exception {
        load(new InputSource(new StringReader(xml)));
    }

    public void load(InputStream in) throws Exception {
        load(new InputSource(in));
    }

    public void load(ByteArrayInputStream in) throws Exception {
        load((InputStream) in);
    }

    private void load(InputSource source) throws Exception {
        parserError = null;
        try {
            Document d = builder().parse(source);
            if (!"activity".equals(d.getDocumentElement().getTagName())) {
                throw new IllegalArgumentException("The root element must be activity, not "
                        + d.getDocumentElement().getTagName());
            }
            doc = d;
            index();
            check();
        } catch (Exception e) {
            parserError = e.getMessage() == null ? e.toString() : e.getMessage();
            throw e;
        }
    }

    private void index() {
        parameters.clear();
        displays.clear();
        tabs.clear();
        collect(doc.getDocumentElement(), "parameter", parameters);
        collect(doc.getDocumentElement(), "display", displays);
        collect(doc.getDocumentElement(), "tab", tabs);
    }

    private static void collect(Element parent, String tag, List<Element> into) {
        NodeList nl = parent.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) into.add((Element) nl.item(i));
    }

    /** Every display names a parameter and every tab item a display. */
    private void check() {
        for (Element d : displays) {
            if (getParameterIndexById(d.getAttribute("parameter")) < 0) {
                throw new IllegalArgumentException("Display " + d.getAttribute("id") + " names no parameter");
            }
        }
        for (Element t : tabs) {
            for (Element item : children(t, "item")) {
                if (getParamDisplayIndexById(item.getAttribute("display")) < 0) {
                    throw new IllegalArgumentException("Tab " + t.getAttribute("id") + " names unknown display "
                            + item.getAttribute("display"));
                }
            }
        }
    }

    /** The whole definition as XML text; with setXml the bean property java.beans encoders keep. */
    public String getXml() {
        try {
            return new String(save().toByteArray(), getJavaEncoding());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write the activity definition: " + e.getMessage(), e);
        }
    }

    public void setXml(String xml) {
        try {
            load(xml);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the activity definition: " + e.getMessage(), e);
        }
    }

    /** The message of the last failed load, or null. */
    public String getParserError() {
        return parserError;
    }

    public ByteArrayOutputStream save() throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // no indent: the text keeps its own layout, which re-indenting would grow on each save
        t.setOutputProperty(OutputKeys.ENCODING, getJavaEncoding());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out;
    }

    public String getJavaEncoding() {
        String enc = doc.getDocumentElement().getAttribute("encoding");
        return enc.length() == 0 ? "UTF-8" : enc;
    }

    public String getTimePattern() {
        String p = doc.getDocumentElement().getAttribute("time_pattern");
        return p.length() == 0 ? "MM/dd/yyyy HH:mm:ss" : p;
    }

    public String getTimePatternDateOnly() {
        String p = doc.getDocumentElement().getAttribute("time_pattern_date_only");
        return p.length() == 0 ? "MM/dd/yyyy" : p;
    }

    // ---- tabs ------------------------------------------------------------------------

    public int getTabCount() {
        return tabs.size();
    }

    public int getTabIndex(String id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAttribute("id").equals(id)) return i;
        }
        return -1;
    }

    public String getTabId(int tab) {
        return tabs.get(tab).getAttribute("id");
    }

    public String getTabLabel(int tab, String locale) {
        return label(tabs.get(tab), locale, getTabId(tab));
    }

    public boolean isTabShowInActInspector(int tab) {
        return !"false".equals(tabs.get(tab).getAttribute("show_in_inspector"));
    }

    /** Items (displays and separators) of a tab; 0 for no tab (-1). */
    public int getTabParamCount(int tab) {
        return tab < 0 ? 0 : tabItems(tab).size();
    }

    public boolean isTabParamDisplaySeparator(int tab, int item) {
        return "separator".equals(tabItems(tab).get(item).getTagName());
    }

    /** The display id of a tab item, null for a separator. */
    public String getTabParamDisplayId(int tab, int item) {
        Element e = tabItems(tab).get(item);
        return "item".equals(e.getTagName()) ? e.getAttribute("display") : null;
    }

    private List<Element> tabItems(int tab) {
        List<Element> items = new ArrayList<Element>();
        for (Node n = tabs.get(tab).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ("item".equals(n.getNodeName()) || "separator".equals(n.getNodeName()))) {
                items.add((Element) n);
            }
        }
        return items;
    }

    // ---- displays ---------------------------------------------------------------------

    public int getParamDisplayIndexById(String id) {
        for (int i = 0; i < displays.size(); i++) {
            if (displays.get(i).getAttribute("id").equals(id)) return i;
        }
        return -1;
    }

    /** The label for a locale ("de_DE"), else for its language, else the plain one, else the id. */
    public String getParamDisplayLabel(int display, String locale) {
        return label(displays.get(display), locale, displays.get(display).getAttribute("id"));
    }

    public String getParamDisplayParamId(int display) {
        return displays.get(display).getAttribute("parameter");
    }

    public boolean isDisplayChooserDialog(int display) {
        return "true".equals(displays.get(display).getAttribute("chooser"));
    }

    private static String label(Element owner, String locale, String fallback) {
        String exact = null, language = null, plain = null;
        String lang = locale == null ? "" : locale.split("_")[0];
        for (Element l : children(owner, "label")) {
            String loc = l.getAttribute("locale");
            if (loc.length() == 0) plain = l.getTextContent();
            else if (loc.equals(locale)) exact = l.getTextContent();
            else if (loc.split("_")[0].equals(lang) && language == null) language = l.getTextContent();
        }
        return exact != null ? exact : language != null ? language : plain != null ? plain : fallback;
    }

    // ---- parameters -------------------------------------------------------------------

    public int getParameterIndexById(String id) {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).getAttribute("id").equals(id)) return i;
        }
        return -1;
    }

    /** "string", "integer", "float", "boolean", "id" or "time". */
    public String getParameterType(int param) {
        String t = parameters.get(param).getAttribute("type");
        return t.length() == 0 ? "string" : t;
    }

    public boolean isParameterMandatory(int param) {
        return "true".equals(parameters.get(param).getAttribute("mandatory"));
    }

    public boolean isParameterMultiSelect(int param) {
        return "true".equals(parameters.get(param).getAttribute("multiselect"));
    }

    public boolean isParameterPassword(int param) {
        return "true".equals(parameters.get(param).getAttribute("password"));
    }

    public boolean isParameterMultiline(int param) {
        return "true".equals(parameters.get(param).getAttribute("multiline"));
    }

    /** The first value, "" without one. */
    public String getParameterValue(int param) {
        List<Element> values = children(parameters.get(param), "value");
        return values.isEmpty() ? "" : values.get(0).getTextContent();
    }

    public List getParameterValues(int param) {
        List<String> result = new ArrayList<String>();
        for (Element v : children(parameters.get(param), "value")) result.add(v.getTextContent());
        return result;
    }

    public void setParameterValue(int param, String value) {
        List<String> one = new ArrayList<String>();
        if (value != null) one.add(value);
        setParameterValues(param, one);
    }

    public void setParameterValues(int param, List values) {
        Element p = parameters.get(param);
        for (Element v : children(p, "value")) p.removeChild(v);
        Node first = p.getFirstChild();
        if (values == null) return;
        for (Object o : values) {
            Element v = doc.createElement("value");
            v.setTextContent(o == null ? "" : o.toString());
            p.insertBefore(v, first);
        }
    }

    /** Whether the parameter offers a fixed list; fills keys and labels when given. */
    public boolean getListSpecification(int param, Vector keys, Vector labels) {
        List<Element> lists = children(parameters.get(param), "list");
        if (lists.isEmpty()) return false;
        for (Element entry : children(lists.get(0), "entry")) {
            if (keys != null) keys.add(entry.getAttribute("key"));
            if (labels != null) labels.add(entry.hasAttribute("label") ? entry.getAttribute("label") : entry.getAttribute("key"));
        }
        return true;
    }

    /**
     * Whether values come from a query; fills, when given, the query, its column of keys, a second
     * query for the labels ("" for none: the labels come from the first) and the column of labels.
     */
    public boolean getQuerySpecification(int param, StringBuffer dql, StringBuffer keyColumn, StringBuffer labelQuery,
            StringBuffer labelColumn) {
        List<Element> q = children(parameters.get(param), "query");
        if (q.isEmpty()) return false;
        Element e = q.get(0);
        if (dql != null) dql.append(e.getAttribute("dql"));
        if (keyColumn != null) keyColumn.append(e.getAttribute("key"));
        if (labelQuery != null) labelQuery.append(e.getAttribute("dql2"));
        if (labelColumn != null) labelColumn.append(e.getAttribute("label"));
        return true;
    }

    /** Whether the parameter names packages of the process. */
    public boolean getPackageSpecification(int param) {
        return !children(parameters.get(param), "package").isEmpty();
    }

    /** Whether the parameter names activities of the process. */
    public boolean getActivitySpecification(int param) {
        return !children(parameters.get(param), "activity").isEmpty();
    }

    public boolean getCharLengthRule(int param, StringBuffer min, StringBuffer max) {
        return rule(param, "length", min, max);
    }

    public boolean getRangeRule(int param, StringBuffer min, StringBuffer max) {
        return rule(param, "range", min, max);
    }

    private boolean rule(int param, String tag, StringBuffer min, StringBuffer max) {
        List<Element> r = children(parameters.get(param), tag);
        if (r.isEmpty()) return false;
        if (min != null) min.append(r.get(0).getAttribute("min"));
        if (max != null) max.append(r.get(0).getAttribute("max"));
        return true;
    }

    /** Whether value is a legal value of the parameter's type (times in either time pattern). */
    public boolean validateParameterValue(int param, String value) {
        if (value == null || value.length() == 0) return !isParameterMandatory(param);
        String type = getParameterType(param);
        try {
            if ("integer".equals(type)) Integer.parseInt(value.trim());
            else if ("float".equals(type)) new BigDecimal(value.trim());
            else if ("boolean".equals(type)) return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
            else if ("id".equals(type)) return value.trim().matches("[0-9a-fA-F]{16}");
            else if ("time".equals(type)) return parses(getTimePattern(), value) || parses(getTimePatternDateOnly(), value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean parses(String pattern, String value) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            f.parse(value.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The values of the parameters of type "id": repository objects the definition refers to. */
    public List<String> getReferencedObjectIds() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < parameters.size(); i++) {
            if ("id".equals(getParameterType(i))) {
                for (Object v : getParameterValues(i)) {
                    String id = v.toString().trim();
                    if (id.length() > 0 && !ids.contains(id)) ids.add(id);
                }
            }
        }
        return ids;
    }

    /** The values of a multi-select parameter as one text, comma-separated. */
    public static String convertListToString(List values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object o : values) {
                if (sb.length() > 0) sb.append(LIST_SEPARATOR);
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) result.add((Element) n);
        }
        return result;
    }
}
