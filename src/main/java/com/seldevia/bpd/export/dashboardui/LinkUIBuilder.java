/*
 * Turns one diagram link into a transition element holding a path child and a label child. The
 * path carries the node ids, the start and end symbols, a color and line type chosen by flow type,
 * the angles of the first and last segments, and the route points. Every coordinate is shifted by
 * the caller's x and y offset. Inside a group, points are first made relative to the group's
 * expanded bounds.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LinkUIBuilder {
	/**
	 * The path is appended before the label. The label is appended even when it is hidden, and is
	 * then an empty element.
	 */
	public static Element createUIElement(Document doc, DfLinkUI route, String startNodeId, String endNodeId, DfGroupUI parentGroup, double x, double y){
		Element transitionElement = doc.createElement(UIConstants.ELEMENT_TRANSITION);

		Element pathElement = createPathElement(doc, route, startNodeId, endNodeId, parentGroup, x, y);
		Element labelElement = createLabelElement(doc, route, parentGroup, x, y);

		transitionElement.appendChild(pathElement);
		transitionElement.appendChild(labelElement);

		return transitionElement;
	}

	private static Element createLabelElement(Document doc, DfLinkUI linkUi, DfGroupUI parentGroup, double x, double y) {
		Element labelElement = doc.createElement(UIConstants.ELEMENT_LABEL);

		if (!linkUi.isLabelVisible()) {
			return labelElement;
		}
		
		String labelName = linkUi.getLabel();
		if (labelName != null) {
			// The whole text goes into a single row with wrap set to the no-wrap value. It is not
			// split on line breaks the way UIExporterUtils.createLabelElement splits its text.
			labelElement.setAttribute(UIConstants.ATTRIBUTE_WRAP, UIConstants.VALUE_LABEL_WRAP_NONE);
			labelElement.setAttribute(UIConstants.ATTRIBUTE_TEXT, labelName);

			Element rowElement = createRowElement(doc, labelName);
			labelElement.appendChild(rowElement);
		} 
		

		Rectangle2D labelBounds = linkUi.getLabelBounds();
		if (labelBounds != null) {
			double xPos = labelBounds.getX() - x;
			double yPos = labelBounds.getY() - y;
			double width = labelBounds.getWidth();
			double height = labelBounds.getHeight();

			labelElement.setAttribute(UIConstants.ATTRIBUTE_X, String.valueOf(xPos));
			labelElement.setAttribute(UIConstants.ATTRIBUTE_Y, String.valueOf(yPos));
			labelElement.setAttribute(UIConstants.ATTRIBUTE_WIDTH, String.valueOf(width));
			labelElement.setAttribute(UIConstants.ATTRIBUTE_HEIGHT, String.valueOf(height));
		}

		// Without label text the font details stay null, so both builders below return empty
		// strings and neither a style nor a font attribute is written.
		FontDetails fontDetails = new FontDetails();
		if (linkUi.getLabel() != null) {
			UIExporterUtils.setFontDetails(linkUi.getLabelFont(), fontDetails);
		}

		String labelFontFamily = fontDetails.fontFamily;
		String labelFontStyle = fontDetails.fontStyle;
		// Weight and colors are passed as null, so the style holds at most font-style and
		// font-size, for example font-style: normal; font-size: 12.
		String labelFontWeight = null;
		String labelFontSize = fontDetails.fontSize;
		String labelBackgroundColor = null;
		String labelColor = null;
		String style = UIExporterUtils.createStyleValue(labelFontFamily, labelFontStyle, labelFontWeight, labelFontSize, labelBackgroundColor, labelColor);
		if (style != null && style.length() != 0) {
			labelElement.setAttribute(UIConstants.ATTRIBUTE_STYLE, style);
		}
		String font = UIExporterUtils.createFontValue(fontDetails.fontFamily);
		if (font != null && font.length() != 0) {
			labelElement.setAttribute(UIConstants.ATTRIBUTE_FONT, font);
		}

		return labelElement;
	}

	private static Element createRowElement(Document doc, String value) {
		Element rowElement = doc.createElement(UIConstants.ELEMENT_ROW);
		rowElement.setAttribute(UIConstants.ATTRIBUTE_TEXT, value);
		return rowElement;
	}

	private static Element createPathElement(Document doc, DfLinkUI linkUi, String startNodeId, String endNodeId, DfGroupUI parentGroup, double x, double y){
		Element pathElement = doc.createElement(UIConstants.ELEMENT_PATH);

		pathElement.setAttribute(UIConstants.ATTRIBUTE_START_NODE, startNodeId);
		pathElement.setAttribute(UIConstants.ATTRIBUTE_END_NODE, endNodeId);

		if (linkUi.isConditional()) {
			pathElement.setAttribute(UIConstants.ATTRIBUTE_START_SYMBOL, UIConstants.VALUE_TRANSITION_START_SYMBOL_DIAMOND);
		} else {
			pathElement.setAttribute(UIConstants.ATTRIBUTE_START_SYMBOL, UIConstants.VALUE_TRANSITION_START_SYMBOL_NONE);
		}

		pathElement.setAttribute(UIConstants.ATTRIBUTE_END_SYMBOL, UIConstants.VALUE_TRANSITION_END_SYMBOL_ARROW);
		// Defaults are black and continuous; REJECTED flows become red dashed and FAULT flows gray
		// dashed. The model object must be a SequenceFlow or the cast throws ClassCastException.
		String color = UIConstants.VALUE_LINK_COLOR_BLACK;
		String lineType = UIConstants.VALUE_LINK_TYPE_CONTINUOUS;
		SequenceFlow linkModel = (SequenceFlow)linkUi.getModel().getModelObject();
		if(linkModel.getFlowType() == FlowType.REJECTED)
		{
			color = UIConstants.VALUE_LINK_COLOR_RED;
			lineType = UIConstants.VALUE_LINK_TYPE_DASHED;
		}
		else if(linkModel.getFlowType() == FlowType.FAULT)
		{
			color = UIConstants.VALUE_LINK_COLOR_GRAY;
			lineType = UIConstants.VALUE_LINK_TYPE_DASHED;
		}
		pathElement.setAttribute(UIConstants.ATTRIBUTE_LINK_COLOR, color);
		pathElement.setAttribute(UIConstants.ATTRIBUTE_LINK_TYPE, lineType);

		Point2D[] pathPoints = linkUi.getPathPoints();
		
		
		// A collapsed group with points stored under this flow's name supplies those points
		// instead of the link's own. The conversion to group-relative points then runs whether the
		// group is expanded or not.
		if (parentGroup != null) {
			Map prevLinkLocations = parentGroup.getPrevLinkLocations();
			if (!parentGroup.isExpanded() && 
				prevLinkLocations != null &&
				prevLinkLocations.containsKey((((SequenceFlow)linkUi.getModel().getModelObject()).getName()))) {	
					pathPoints = (Point2D[])prevLinkLocations.get(((SequenceFlow)linkUi.getModel().getModelObject()).getName());
			}
			pathPoints = convertToRelativeLocation(parentGroup, pathPoints);
		} 
		// Angles are taken after the group conversion but before the x and y shift. That shift
		// moves every point by the same amount and so leaves the angles unchanged.
		double startAngle = calculateStartAngle(pathPoints);
		double endAngle   = calculateEndAngle(pathPoints);
		
		pathElement.setAttribute(UIConstants.ATTRIBUTE_START_ANGLE, String.valueOf(startAngle));
		pathElement.setAttribute(UIConstants.ATTRIBUTE_END_ANGLE, String.valueOf(endAngle));
		
		for (Point2D point : pathPoints) {
			Element pointElement = createPointElement(doc, point, x, y);
			
			pathElement.appendChild(pointElement);
		}

		return pathElement;
	}

	/**
	 * Returns a new array by subtracting the origin of the group's expanded bounds from each
	 * point, so a group at (100, 50) maps (130, 80) to (30, 30).
	 */
	private static Point2D[] convertToRelativeLocation(DfGroupUI parentGroup, Point2D[] pathPoints) {
		Point2D[] relativePoints = new Point2D[pathPoints.length];
		double initialGroupX = parentGroup.getGroupExpandedBounds().getX();
		double initialGroupY = parentGroup.getGroupExpandedBounds().getY();
		for (int i = 0; i < pathPoints.length; i++) {
			Point2D point = pathPoints[i];
			double newX = point.getX() - initialGroupX;
			double newY = point.getY() - initialGroupY;
			Point2D newPoint = new Point2D.Double(newX, newY);
			relativePoints[i] = newPoint; 
		}
		return relativePoints;
	}

	private static Element createPointElement(Document doc, Point2D point, double x, double y) {
		Element pointElement = doc.createElement(UIConstants.ELEMENT_POINT);
		double xPos = point.getX() - x;
		double yPos = point.getY() - y;

		pointElement.setAttribute(UIConstants.ATTRIBUTE_X, String.valueOf(xPos));
		pointElement.setAttribute(UIConstants.ATTRIBUTE_Y, String.valueOf(yPos));

		return pointElement;
	}
	
	private static double calculateStartAngle(Point2D[] pathPoints) {
		if (pathPoints == null || pathPoints.length < 2) {
			return 0;
		}
		Point2D p1 = pathPoints[0];
		Point2D p2 = pathPoints[1];
		
		return calculateDegrees(p1, p2);
	}
	
	private static double calculateEndAngle(Point2D[] pathPoints) {
		if (pathPoints == null || pathPoints.length < 2) {
			return 0;
		}
		// The last segment runs from the second-last point to the last one, so the angle is the
		// direction in which the path reaches its end node.
		Point2D p1 = pathPoints[pathPoints.length - 2];
		Point2D p2 = pathPoints[pathPoints.length - 1];
		
		return calculateDegrees(p1, p2);
	}

	/**
	 * Gives the direction from p1 to p2 in degrees within (-180, 180]. Math.atan only covers (-90,
	 * 90), so the quadrant corrects it. Toward (-10, 10) from the origin, atan(-1) is -45 and
	 * quadrant 2 adds 180, giving 135. Toward (-10, -10), atan(1) is 45 and quadrant 3 subtracts
	 * 180, giving -135.
	 */
	private static double calculateDegrees(Point2D p1, Point2D p2) {
		double x1 = p1.getX();
		double y1 = p1.getY();
		
		double x2 = p2.getX();
		double y2 = p2.getY();
		
		double slope = 0;
		
		// When x2 equals x1 the division gives an infinite value and atan yields 90 or -90
		// degrees. If the two points coincide, the division is 0/0 and the result is NaN.
		slope = Math.atan((y2-y1)/(x2-x1));
		double y = y2-y1;
		double x = x2-x1;
		
		int quadrant = 0;
		
		if (x < 0) { // 2nd or 3rd quadrant
			if (y < 0) { // 3rd quadrant
				quadrant = 3;
			} else {
				quadrant = 2;
			}
		} else { // 1st or 4th quadrant
			if (y < 0) { // 4th quadrant
				quadrant = 4;
			} else {
				quadrant = 1;
			}
		}
		
		if (quadrant == 2) {
			slope += Math.PI;
		} else if (quadrant == 3) {
			slope -= Math.PI;
		}
		return Math.toDegrees(slope);
	}

}
