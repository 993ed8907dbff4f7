/*
 * Shared helpers for the dashboard UI export. They assemble the final document from elements the
 * builders have already created, make node, icon, label and group elements, and turn AWT font data
 * into the style strings the builders attach. createUIDocument is the last step: it places a
 * process root with nodes, transitions and comments containers, in that order. Every element
 * passed in must come from the same Document, because DOM rejects appending nodes owned by another
 * document.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.export.xpdl.IdGenerator;

import java.awt.Dimension;
import java.awt.Font;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UIExporterUtils {
	/**
	 * The process element becomes the document root, so doc must not already have one, since DOM
	 * allows only a single root element. Width and height are written as doubles, so an 800 by 600
	 * dimension gives 800.0 and 600.0.
	 */
	public static Document createUIDocument(Document doc, String processName, List<Element> nodes, List<Element> extraNodes, List<Element> transitions, List<Element> notes, Dimension dim){
		Element processElement = doc.createElement(UIConstants.ELEMENT_PROCESS);
		processElement.setAttribute(UIConstants.ATTRIBUTE_TYPE, UIConstants.VALUE_PROCESS_TYPE_DASHBOARD);
		processElement.setAttribute(UIConstants.ATTRIBUTE_NAME, processName);
		
		String nextId = IdGenerator.getNextId();
		processElement.setAttribute(UIConstants.ATTRIBUTE_ID, nextId);
		
		double width = dim.getWidth();
		double height = dim.getHeight();
		
		processElement.setAttribute(UIConstants.ATTRIBUTE_WIDTH, String.valueOf(width));
		processElement.setAttribute(UIConstants.ATTRIBUTE_HEIGHT, String.valueOf(height));

		Element nodesElement = createNodesElement(doc, nodes, extraNodes);
		Element transitionsElement = createTransitionsElement(doc, transitions);
		Element notesElement = createNotesElement(doc, notes);
		
		processElement.appendChild(nodesElement);
		processElement.appendChild(transitionsElement);
		processElement.appendChild(notesElement);
		
		doc.appendChild(processElement);

		return doc;
	}

	/**
	 * A null notes list yields an empty comments container.
	 */
	private static Element createNotesElement(Document doc, List<Element> notes) {
		Element notesElement = doc.createElement(UIConstants.ELEMENT_NOTES);
		if (notes != null) {
			for (Element noteElement : notes) {
				notesElement.appendChild(noteElement);
			}
		}

		return notesElement;
	}

	/**
	 * Unlike nodes and notes, transitions has no null check, so it must be a list, though that
	 * list may be empty.
	 */
	private static Element createTransitionsElement(Document doc, List<Element> transitions) {
		Element transitionsElement = doc.createElement(UIConstants.ELEMENT_TRANSITIONS);
		for (Element transition : transitions) {
			transitionsElement.appendChild(transition);
		}

		return transitionsElement;
	}

	/**
	 * Plain nodes come first, then the expanded group nodes, each in list order; either list may
	 * be null.
	 */
	private static Element createNodesElement(Document doc, List<Element> nodes, List<Element> expandedGroupNodes) {
		Element nodesElement = doc.createElement(UIConstants.ELEMENT_NODES);
		if (nodes != null) {
			for (Element node : nodes) {
				nodesElement.appendChild(node);
			}
		}
		if (expandedGroupNodes != null) {
			for (Element node : expandedGroupNodes) {
				nodesElement.appendChild(node);
			}
		}

		return nodesElement;
	}

	public static Element createNodeElement(Document doc, String nodeName, String nodeType, String objectId, String storageId, String processId){
		Element nodeElement= doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_NODE); 
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_NAME, nodeName);
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_TYPE, nodeType);
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_OBJECT_ID, objectId);
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_STORAGE_ID, storageId);
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_ID, processId);
        
        return nodeElement;
	}
	
	public static Element createIconElement(Document doc, String iconName, String iconPath, double height, double width, double x, double y){
		Element iconElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_ICON);
		
		iconElement.setAttribute(UIConstants.ATTRIBUTE_PATH, iconPath);
		iconElement.setAttribute(UIConstants.ATTRIBUTE_NAME, iconName);
		iconElement.setAttribute(UIConstants.ATTRIBUTE_WIDTH, String.valueOf(width));
		iconElement.setAttribute(UIConstants.ATTRIBUTE_HEIGHT, String.valueOf(height));
		iconElement.setAttribute(UIConstants.ATTRIBUTE_X, String.valueOf(x));
		iconElement.setAttribute(UIConstants.ATTRIBUTE_Y, String.valueOf(y));
		
		return iconElement;
	}
	
	/**
	 * Splits the text on newline characters into one row per line, trimming each line, so a
	 * trailing carriage return from CRLF text is removed. String.split drops trailing empty
	 * strings, so text ending in two line breaks gives no empty rows, while empty text gives one
	 * empty row. Null text throws.
	 */
	public static Element createLabelElement(Document doc, String labelName, int wrapCol, double x, double y, boolean isCommentElement) {
		Element labelElement = null;
		if (isCommentElement) {
			labelElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_COMMENTLABEL);
		} else {
			labelElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_LABEL);
		}

		labelElement.setAttribute(UIConstants.ATTRIBUTE_WRAP, String.valueOf(wrapCol));

		labelElement.setAttribute(UIConstants.ATTRIBUTE_X, String.valueOf(x));
		labelElement.setAttribute(UIConstants.ATTRIBUTE_Y, String.valueOf(y));
		
		String[] split = labelName.split("\n");
		for (String line : split) {
			Element rowElement = createRowElement(doc, line.trim(), isCommentElement);
			labelElement.appendChild(rowElement);
		}
		return labelElement;
	}

	private static Element createRowElement(Document doc, String value, boolean isCommentElement) {
		Element rowElement = null;
		if (isCommentElement) {
			rowElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_COMMENTROW);
		} else {
			rowElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_ROW);
		}
		rowElement.setAttribute(UIConstants.ATTRIBUTE_TEXT, value);
		return rowElement;
	}
	
	/**
	 * Produces a namespaced node element that carries only a name and an id, without the type,
	 * object and storage attributes that createNodeElement adds.
	 */
	public static Element createGroupElement(Document doc, String nodeName, String nodeId){
		Element nodeElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_NODE);
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_NAME, nodeName);
		
		nodeElement.setAttribute(UIConstants.ATTRIBUTE_ID, nodeId);
		
		return nodeElement;
	}
	
	/**
	 * Creates a node element without the namespace that carries only an id.
	 */
	private static Element createActIdRefElem(Document doc, String activityId)
	{
		Element activityIdRefElement = doc.createElement(UIConstants.ELEMENT_NODE);
		activityIdRefElement.setAttribute(UIConstants.ATTRIBUTE_ID, activityId);
		return activityIdRefElement;		
	}
	
	/**
	 * Joins the non-null parts in a fixed order, separated by a semicolon and space: font-style,
	 * font-weight, font-size, background-color, color. Style italics and size 12 give font-style:
	 * italics; font-size: 12, and all nulls give an empty string. The family goes through
	 * createFontValue instead.
	 */
	public static String createStyleValue(String fontFamily, String fontStyle, String fontWeight, String fontSize, String bgcolor, String color) {
		StringBuilder sb = new StringBuilder();
		if (fontStyle != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_FONT_STYLE);
			sb.append(": ");
			sb.append(fontStyle);
		}
		
		if (fontWeight != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_FONT_WEIGHT);
			sb.append(": ");
			sb.append(fontWeight);
		}
		
		if (fontSize != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_FONT_SIZE);
			sb.append(": ");
			sb.append(fontSize);
		}
		
		if (bgcolor != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_BG_COLOR);
			sb.append(": ");
			sb.append(bgcolor);
		}
		
		if (color != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_COLOR);
			sb.append(": ");
			sb.append(color);
		}
		
		return sb.toString();
	}
	
	/**
	 * Compares the style bits exactly, so bold gives bold, italic gives italics, bold plus italic
	 * gives bold, italics, and anything else gives normal. In the bold case, fontStyle is filled
	 * with the weight value. Size is the integer point size as text, and a null font throws.
	 */
	public static void setFontDetails(Font font, FontDetails details) {
		details.fontFamily = font.getFamily();
		
		if (font.getStyle() == Font.BOLD) {
			details.fontStyle = UIConstants.VALUE_FONT_WEIGHT_BOLD;
		} else if (font.getStyle() == Font.ITALIC) {
			details.fontStyle = UIConstants.VALUE_FONT_STYLE_ITALICS;
		} else if (font.getStyle() == Font.BOLD + Font.ITALIC) {
			details.fontStyle = UIConstants.VALUE_FONT_STYLE_BOLD_AND_ITALICS;
		} else {
			details.fontStyle = UIConstants.VALUE_FONT_STYLE_NORMAL;
		}
		
		details.fontSize = String.valueOf(font.getSize());
	}
	
	public static String createFontValue(String fontFamily) {
		if (fontFamily != null) {
			// A Serif family yields font-family: 'Serif'. Null yields an empty string, which
			// callers treat as no attribute.
			return "font-family: '" + fontFamily + "'";
		}
		
		return "";
	}
	
	
	
	/**
	 * Uses the same joining as createStyleValue, limited to style and then size, so a 10-point
	 * italic font gives font-style: italics; font-size: 10.
	 */
	public static String createCommentFontStyleValue(String style, String size) {
		StringBuilder sb = new StringBuilder();
		
		if (style != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_FONT_STYLE);
			sb.append(": ");
			sb.append(style);
		}
		
		if (size != null) {
			if (sb.toString().length() != 0) {
				sb.append("; ");
			}
			
			sb.append(UIConstants.STYLE_FONT_SIZE);
			sb.append(": ");
			sb.append(size);
		}
		
		return sb.toString();
	}	
}
