/*
 * Shared string constants for reading and writing XPDL: namespace URIs and a prefix, element and
 * attribute names, type names, extended attribute names, and fixed attribute names with their
 * display labels.
 */
package com.seldevia.bpd.export.xpdl;

public class XPDLConstants {
	public static final String DOCUMENTUM_NS = "http://xmlns.seldevia.com/";

	/**
	 * Unlike the others, this is not final. Every element lookup and creation in these classes
	 * reads it at call time, so reassigning it switches the namespace for all later parsing and
	 * output. It starts equal to XPDL_1_0_NAMESPACE.
	 */
	public static String XPDL_NAMESPACE = "http://www.wfmc.org/2002/XPDL1.0";
	public static final String XPDL_1_0_NAMESPACE = "http://www.wfmc.org/2002/XPDL1.0";
	public static final String XPDL_2_ALPHA_NAMESPACE = "http://www.wfmc.org/2004/XPDL2.0alpha";
	public static final String XPDL_PREFIX="xpdl";
	/* Process Header Related */
	public static final String PROCESS_HEADER_TAG = "ProcessHeader";
	/**
	 * Same text as the Description element name that XPDLActivity reads and writes.
	 */
	public static final String PROCESS_HEADER_DESCRIPTION_TAG = "Description";

	/* Elements */
	public static final String	NAME = "Name",
								VALUE = "Value",
								TYPE = "type",
								TRUE = "true",
							  	FALSE = "false",
							  	INT = "int",
							  	DOUBLE = "double",
							  	STRING = "string",
								TIME = "time",
								IDFID = "IDfId",
							  	BOOLEAN = "boolean",
							  	EXTENDED_ATTRIBUTES = "ExtendedAttributes",
								EXTENDED_ATTRIBUTE = "ExtendedAttribute",
								PACKAGES = "Packages",
								PROCESSVARIABLES = "ProcessVariables",
								PROCESSVARIABLE = "ProcessVariable",
								PACKAGE = "Package",
								OBJECT_ID = "objectId",
								PROCESS_VERSION = "ProcessVersion",
								DOCNS_ATTRIBUTES = "docNS:Attributes",
								DOCNS_ATTRIBUTE = "docNS:Attribute",
								DOCNS_NAME = "docNS:Name",
								DOCNS_TYPE = "docNS:Type",
								DOCNS_PACKAGE = "docNS:Package",
								DOCNS_PACKAGES = "docNS:Packages",
								DOCNS_PROCESSVARIABLES = "docNS:ProcessVariables",
								DOCNS_PROCESSVARIABLE = "docNS:ProcessVariable",
								DOCNS_ISPROCESSVARREPORTABLE = "docNS:isReportable",

								PROCESS_DATA_ATTRIBUTE_NAME = "docNS:name",
								PROCESS_DATA_ATTRIBUTE_DISPLAY = "docNS:display",
								PROCESS_DATA_ATTRIBUTE_STORAGE_NAME = "docNS:storageName",
								PROCESS_DATA_ATTRIBUTE_TYPE = "docNS:type",
								PROCESS_DATA_ATTRIBUTE_REPEATING = "docNS:repeating",
								PROCESS_DATA_ATTRIBUTE_REPORTABLE = "docNS:reportable";


	/**
	 * DOCNS_DISPLAY holds the same string as PROCESS_DATA_ATTRIBUTE_DISPLAY.
	 */
	public static final String SDT_TARGET_NAMESPACE = "sdtTargetNamespace",
								DOCNS_DISPLAY = "docNS:display";

	/**
	 * Fixed attribute names, each paired with the label to show for it.
	 */
	public static final String INSTANCE_NAME_ATTRIBUTE_NAME = "_instance_name",
								INSTANCE_NAME_ATTRIBUTE_DISPLAY_NAME = "Instance Name",
								OBJECT_ID_ATTRIBUTE_NAME = "r_object_id",
								OBJECT_ID_ATTRIBUTE_DISPLAY_NAME = "Object Id";

	/**
	 * Dotted names for x and y position values.
	 */
	public static final String UIDATA_XPOSITION = "uiData.xPosition",
								UIDATA_YPOSITION = "uiData.yPosition";


	/**
	 * Plain names without the docNS: prefix, unlike the qualified names above.
	 */
	public static final String REPORTABLE_PACKAGES_ATTRIBUTE = "reportablePackages";
	public static final String MONITORING_EXTENDED_ATTRIBUTE = "monitoring";
	public static final String INITIATE_ACT_EXTENDED_ATTRIBUTE = "isInitiateActivity";
	public static final String FAULT_HANDLER_EXTENDED_ATTRIBUTE = "isFaultHandlerActivity";
	public static final String DOCNS_REPORTABLE_PROCESS_VARS = "reportableProcessVariables";
}
