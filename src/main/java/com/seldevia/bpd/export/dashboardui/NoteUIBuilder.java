/*
 * Turns one diagram note into a namespaced comment element, positioned by the caller's x and y
 * offset. Stroke attributes are added only when a border is on, and a background color is always
 * written. A commentlabel child holds the note text split into rows, along with its text color,
 * font style and family.
 */
package com.seldevia.bpd.export.dashboardui;

import com.seldevia.bpd.editor.DfNoteUI;

import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NoteUIBuilder {
	public static Element createUIElement(Document doc, DfNoteUI note, double x, double y) {
		note.getName();
		Element noteElement = doc.createElementNS(UIConstants.DOCUMENTUM_NS, UIConstants.ELEMENT_NOTE);
		noteElement.setAttribute(UIConstants.ATTRIBUTE_TYPE, UIConstants.VALUE_NOTE_COMMENT);

		double noteX = note.getX() - x;
		double noteY = note.getY() - y;
		double noteWidth = note.getWidth();
		double noteHeight = note.getHeight();

		noteElement.setAttribute(UIConstants.ATTRIBUTE_X, String.valueOf(noteX));
		noteElement.setAttribute(UIConstants.ATTRIBUTE_Y, String.valueOf(noteY));
		noteElement.setAttribute(UIConstants.ATTRIBUTE_WIDTH, String.valueOf(noteWidth));
		noteElement.setAttribute(UIConstants.ATTRIBUTE_HEIGHT, String.valueOf(noteHeight));

		Font font = note.getFont();

		FontDetails fontDetails = new FontDetails();
		UIExporterUtils.setFontDetails(font, fontDetails);

		// The thickness is truncated to an int, so 1.9 is written as 1.
		if (note.isBorderOn()) {
			int lineThickness = (int) note.getLineThickness();
			int lineColor = note.getLineColorRGB();

			String lineThicknessValue = String.valueOf(lineThickness);
			String lineColorValue = toHexString(lineColor);

			noteElement.setAttribute(UIConstants.STYLE_STROKE_WIDTH, lineThicknessValue);
			noteElement.setAttribute(UIConstants.STYLE_STROKE_COLOR, lineColorValue);
		}
		int bgColorRGB = note.getbgColorRGB();
		noteElement.setAttribute(UIConstants.STYLE_BG_COLOR, toHexString(bgColorRGB));

		// Wrap column -1 matches the no-wrap value, and the label takes the note's already shifted
		// position.
		Element commentLabelElement = UIExporterUtils.createLabelElement(doc, note.getText(), -1, noteX, noteY, true);

		int textColorRGB = note.getTextColor().getRGB();
		// Style and size are joined into one value written under the font-style attribute, while
		// the family gets its own attribute.
		String fontStyle = UIExporterUtils.createCommentFontStyleValue(fontDetails.fontStyle, fontDetails.fontSize);
		commentLabelElement.setAttribute(UIConstants.STYLE_TEXT_COLOR, toHexString(textColorRGB));
		commentLabelElement.setAttribute(UIConstants.STYLE_FONT_STYLE, fontStyle);
		commentLabelElement.setAttribute(UIConstants.STYLE_FONT_FAMILY, fontDetails.fontFamily);

		noteElement.appendChild(commentLabelElement);

		return noteElement;
	}

	/**
	 * Returns the "#rrggbb" representation of an rgb int.
	 * @param rgb the color value
	 * @return the hex color string
	 */
	private static String toHexString(int rgb) {
		// Masking drops the alpha byte and padding keeps six digits. For example, 0xFF0000FF masks
		// to ff, which is padded to 0000ff and returned as #0000ff.
		String s = Integer.toHexString(rgb & 0x00ffffff);
		if (s.length() < 6) {
			String pad = "000000".substring(0, 6 - s.length());
			s = pad + s;
		}
		return "#" + s;
	}
}
