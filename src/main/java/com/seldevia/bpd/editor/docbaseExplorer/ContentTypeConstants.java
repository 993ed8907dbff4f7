/*
 * Builds a fixed set of content-type filter choices, each pairing a localized label from
 * DfWorkflowEditor.getResourceString with a string of format names. The labels are read once
 * during class initialization. Java runs static initializers in textual order, so the label fields
 * must stay above the public ContentTypeItem constants built from them, or those items would
 * capture null descriptions.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowResourceBundle;

public class ContentTypeConstants {
	private static String ALL_FORMATS_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.ALL_FORMATS_TEXT);
	private static String IMAGES_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.IMAGES_TEXT);
	private static String MS_WORD_8_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.MS_WORD_8_TEXT);
	private static String TEXT_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.TEXT_TEXT);
	private static String XML_XSD_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.XML_XSD_TEXT);
	private static String XSL_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.XSL_TEXT);
	private static String XML_FILES_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.XML_FILES_TEXT);
	private static String FORMS_TEXT = DfWorkflowEditor
			.getResourceString(DfWorkflowResourceBundle.FORMS_TEXT);

	public static final ContentTypeItem TEXT = new ContentTypeItem(TEXT_TEXT,
			"crtext");

	public static final ContentTypeItem MS_WORD_8 = new ContentTypeItem(
			MS_WORD_8_TEXT, "msw8");

	public static final ContentTypeItem XML_AND_XSD = new ContentTypeItem(
			XML_XSD_TEXT, "xml; xsd");

	public static final ContentTypeItem XSL = new ContentTypeItem(XSL_TEXT,
			"xsl");

	public static final ContentTypeItem XML = new ContentTypeItem(XML_FILES_TEXT,
			"xml");

	/**
	 * An empty format string means no format restriction, and toString then prints only the label.
	 */
	public static final ContentTypeItem ALL_FORMATS = new ContentTypeItem(
			ALL_FORMATS_TEXT, "");

	public static final ContentTypeItem IMAGES = new ContentTypeItem(
			IMAGES_TEXT, "gif; jpeg; png; bmp");
	
	public static final ContentTypeItem FORMS = new ContentTypeItem(
			FORMS_TEXT, "dmc_form");

	/**
	 * Neither equals nor hashCode is overridden, so items compare by identity; code that matches a
	 * selection should reuse these constants.
	 */
	static class ContentTypeItem {
		String description, contentType;

		public ContentTypeItem(String description, String contentType) {
			this.description = description;
			this.contentType = contentType;
		}

		/**
		 * Only non-empty parts are shown, and the format string goes in parentheses. For example,
		 * TEXT renders as its label followed by " (crtext)", and an item with both parts empty
		 * yields "".
		 */
		public String toString() {
			StringBuilder ret = new StringBuilder();
			if (description != null && !description.equals("")) {
				ret.append(description);
			}
			if (contentType != null && !contentType.equals("")) {
				ret.append(" (");
				ret.append(contentType);
				ret.append(")");
			}
			return ret.toString();
		}
	}
}
