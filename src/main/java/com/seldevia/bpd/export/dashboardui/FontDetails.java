/*
 * Holder for font attributes as strings, filled by UIExporterUtils.setFontDetails.
 */
package com.seldevia.bpd.export.dashboardui;

public class FontDetails{
	
	String fontFamily;
	String fontStyle;
	String fontSize;
	String fontColor;
}
