/*
 * Holds the element names, attribute names and attribute values that the dashboard UI exporters
 * write into the XML, so every builder in the package uses the same spelling for each.
 */
package com.seldevia.bpd.export.dashboardui;

public class UIConstants {
	/**
	 * Namespace URI for elements created with createElementNS, such as node, icon, comment, label
	 * and row elements. Containers like process, nodes and transitions are created without it.
	 */
	public static final String DOCUMENTUM_NS = "http://xmlns.seldevia.com/";

	public static final String ELEMENT_NODE = "node";
	public static final String ELEMENT_LABEL = "label";
	public static final String ELEMENT_COMMENTLABEL = "commentlabel";
	public static final String ELEMENT_COMMENTROW = "commentrow";
	public static final String ELEMENT_ROW = "row";
	public static final String ELEMENT_ICON = "icon";
	public static final String ELEMENT_DIAGRAM = "diagram";
	public static final String ELEMENT_PROCESS = "process";
	public static final String ELEMENT_NODES = "nodes";
	public static final String ELEMENT_TRANSITIONS = "transitions";
	/**
	 * Notes are written as comment elements inside a comments container.
	 */
	public static final String ELEMENT_NOTES = "comments";
	public static final String ELEMENT_PATH = "path";
	public static final String ELEMENT_TRANSITION = "transition";
	public static final String ELEMENT_POINT = "point";
	public static final String ELEMENT_NOTE = "comment";
	public static final String ELEMENT_GROUP = "group";
	public static final String ELEMENT_STYLE = "style";
	public static final String ELEMENT_SUBACTIVITY = "subActivity";
	

	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_OBJECT_ID = "objectId";
	public static final String ATTRIBUTE_STORAGE_ID = "storageId";
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_TEXT = "text";
	public static final String ATTRIBUTE_WRAP = "wrap";
	public static final String ATTRIBUTE_X = "x";
	public static final String ATTRIBUTE_Y = "y";
	public static final String ATTRIBUTE_PATH = "path";
	public static final String ATTRIBUTE_WIDTH = "width";
	public static final String ATTRIBUTE_HEIGHT = "height";
	public static final String ATTRIBUTE_START_NODE = "startNode";
	public static final String ATTRIBUTE_END_NODE = "endNode";
	public static final String ATTRIBUTE_START_SYMBOL = "startSymbol";
	public static final String ATTRIBUTE_END_SYMBOL = "endSymbol";
	public static final String ATTRIBUTE_START_ANGLE = "startAngle";
	public static final String ATTRIBUTE_END_ANGLE = "endAngle";
	/**
	 * Some attribute strings differ from their constant names, so match the XML by value: the
	 * group-expanded flag is isExpanded and the link type is lineType.
	 */
	public static final String ATTRIBUTE_GROUP_EXPANDED = "isExpanded"; 
	public static final String ATTRIBUTE_ACTIVITY_HAS_TIMER = "hasTimer"; 
	public static final String ATTRIBUTE_ACTIVITY_IS_FAULT_HANDLER = "isFaultHandler"; 
	public static final String ATTRIBUTE_LINK_TYPE = "lineType";
	public static final String ATTRIBUTE_LINK_COLOR = "color";
	public static final String ATTRIBUTE_STYLE = "style";
	public static final String ATTRIBUTE_FONT = "font";
	

	public static final String VALUE_NODE_TYPE_ACTIVITY = "activity";
	public static final String VALUE_NODE_TYPE_SUBPROCESS = "sub-process";
	public static final String VALUE_NODE_TYPE_GROUP = "group";
	public static final String VALUE_PROCESS_TYPE_DASHBOARD = "dashboard";
	public static final String VALUE_TRANSITION_START_SYMBOL_NONE = "none";
	public static final String VALUE_TRANSITION_END_SYMBOL_ARROW = "arrow";
	/**
	 * Written into a label's wrap attribute as the string form of -1, which is the same value
	 * NoteUIBuilder passes as its wrap column.
	 */
	public static final String VALUE_LABEL_WRAP_NONE = "-1";
	public static final String VALUE_NOTE_COMMENT = "comment";
	public static final String VALUE_TRANSITION_START_SYMBOL_DIAMOND = "diamond";
	public static final String VALUE_LINK_COLOR_BLACK = "black";
	public static final String VALUE_LINK_COLOR_RED = "red";
	public static final String VALUE_LINK_COLOR_GRAY = "gray";
	public static final int VALUE_LABEL_WRAP = 15;

	/**
	 * These keys appear both inside composed style strings and, in NoteUIBuilder, directly as
	 * attribute names on comment and commentlabel elements.
	 */
	public static final String STYLE_FONT_FAMILY = "font-family";
	public static final String STYLE_FONT_STYLE = "font-style";
	public static final String STYLE_FONT_WEIGHT = "font-weight";
	public static final String STYLE_FONT_SIZE = "font-size";
	public static final String STYLE_BG_COLOR = "background-color";
	public static final String STYLE_COLOR = "color";
	public static final String STYLE_TEXT_COLOR = "text-color";
	public static final String STYLE_STROKE_WIDTH = "stroke-width";
	public static final String STYLE_STROKE_COLOR = "stroke-color";

	/**
	 * setFontDetails stores one of these style values, or the bold weight value, in a single
	 * fontStyle field.
	 */
	public static final String VALUE_FONT_STYLE_ITALICS = "italics";
	public static final String VALUE_FONT_STYLE_NORMAL = "normal";
	
	public static final String VALUE_FONT_WEIGHT_NORMAL = "normal";
	public static final String VALUE_FONT_WEIGHT_BOLD = "bold";
	
	
	/**
	 * Used when a font is both bold and italic; the value itself contains a comma and a space.
	 */
	public static final String VALUE_FONT_STYLE_BOLD_AND_ITALICS = "bold, italics";
	/**
	 * Link line types paired with the link colors in LinkUIBuilder: continuous for ordinary flows,
	 * and dashed for rejected and fault flows.
	 */
	public static final String VALUE_LINK_TYPE_CONTINUOUS = "continuous";
	public static final String VALUE_LINK_TYPE_DASHED = "dashed";
}
