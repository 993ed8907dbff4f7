/*
 * Defines repository object-type filter choices, each pairing a localized label with a type name
 * such as dm_document. Labels are fetched by literal key from DfWorkflowEditor.getResourceString
 * during class initialization. Static fields initialize in textual order, so the labels must stay
 * above the public DmTypeItem constants that use them; moving a constant above its label would
 * leave its description null.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.DfWorkflowEditor;

public class DmTypeConstants {

	private static final String DM_DOCUMENT = "dm_document";
	private static final String DM_SYSOBJECT = "dm_sysobject";
	private static final String DM_ACTIVITY = "dm_activity";
	private static final String DM_PROCESS = "dm_process";
	private static final String DM_FOLDER = "dm_folder";
	private static final String DM_XFM_FORM = "dm_xfm_form";
	private static final String DMC_MODULE = "dmc_module";

	private static final String DOCUMENTS_TEXT = DfWorkflowEditor
			.getResourceString("DOCUMENTS_TEXT");

	private static final String PROCESSES_TEXT = DfWorkflowEditor
			.getResourceString("PROCESSES_TEXT");

	private static final String ALL_OBJECTS_TEXT = DfWorkflowEditor
			.getResourceString("ALL_OBJECTS_TEXT");

	private static final String ACTIVITIES_TEXT = DfWorkflowEditor
			.getResourceString("ACTIVITIES_TEXT");
	
	private static final String MODULES_TEXT = DfWorkflowEditor
	.getResourceString("MODULES_TEXT");
	
	private static final String FOLDERS_TEXT = DfWorkflowEditor
	.getResourceString("FOLDERS_TEXT");
	
	private static final String FORM_TEMPLATE_TEXT = DfWorkflowEditor
	.getResourceString("FORM_TEMPLATE_TEXT");
	

	public static final DmTypeItem DM_TYPE_DOCUMENTS = new DmTypeItem(
			DOCUMENTS_TEXT, DM_DOCUMENT);

	public static final DmTypeItem DM_TYPE_PROCESSES = new DmTypeItem(
			PROCESSES_TEXT, DM_PROCESS);

	/**
	 * The empty type name means no type restriction, and toString then shows the label alone.
	 */
	public static final DmTypeItem DM_TYPE_ALL_OBJECTS = new DmTypeItem(
			ALL_OBJECTS_TEXT, "");

	public static final DmTypeItem DM_TYPE_ACTIVITIES = new DmTypeItem(
			ACTIVITIES_TEXT, DM_ACTIVITY);
	
	public static final DmTypeItem DM_TYPE_MODULES = new DmTypeItem(
			MODULES_TEXT, DMC_MODULE);

	public static final DmTypeItem DM_TYPE_FOLDER = new DmTypeItem(
			FOLDERS_TEXT, DM_FOLDER);
	
	public static final DmTypeItem DM_TYPE_FORM_TEMPLATE = new DmTypeItem(
			FORM_TEMPLATE_TEXT, DM_XFM_FORM);

	/**
	 * The fields are package-private, and equality is by identity because equals is not
	 * overridden.
	 */
	static public class DmTypeItem {
		String description, dmType;

		public DmTypeItem(String description, String dmType) {
			this.description = description;
			this.dmType = dmType;
		}

		/**
		 * Null or empty parts are omitted; for example, DM_TYPE_FOLDER renders as its label
		 * followed by " (dm_folder)".
		 */
		public String toString() {
			StringBuilder ret = new StringBuilder();
			if (description != null && !description.equals("")) {
				ret.append(description);
			}
			if (dmType != null && !dmType.equals("")) {
				ret.append(" (");
				ret.append(dmType);
				ret.append(")");
			}
			return ret.toString();
		}
	}
}
