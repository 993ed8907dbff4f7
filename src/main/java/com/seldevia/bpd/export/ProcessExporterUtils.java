/*
 * Builds, once at class load, the export menu captions and a caption-to-class map. It starts with
 * the built-in XPDL entry and adds entries from the BPMExportMenuOptions bundle.
 * getProcessExporter then turns a chosen caption into a new exporter by reflection.
 */
package com.seldevia.bpd.export;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class ProcessExporterUtils {

    public static final String EXPORT_MENU_OPTIONS_PROPERTIES_FILE = "BPMExportMenuOptions";

    private static final String XPDL_EXPORT_MENU_OPTION =  "XPDL";

    private static final String XPDL_EXPORTER_CLASS_NAME = "com.seldevia.bpd.export.xpdl.XPDLDocbaseExporter";

    private static String[] menuOptions;

    private static Map menuOptionToClassName = new HashMap();

    static {
        // An error escaping initialize leaves an empty menu, but map entries already added stay
        // usable.
        try {
            initialize();
        } catch (Throwable t) {
            menuOptions = new String[0];
        }
    }
    
    private static void initialize() {
    	Vector exportMenuOptions = new Vector();
        exportMenuOptions.add(XPDL_EXPORT_MENU_OPTION);
        menuOptionToClassName.put(XPDL_EXPORT_MENU_OPTION,
                XPDL_EXPORTER_CLASS_NAME);
        try {
	        ResourceBundle bundle = ResourceBundle
	                .getBundle(EXPORT_MENU_OPTIONS_PROPERTIES_FILE);
	        Enumeration keys = bundle.getKeys();
	        while (keys.hasMoreElements()) {
	            String key = (String) keys.nextElement();
	            // A key like Export.1 gives insert position 1, so the value "My Export,
	            // a.b.MyExporter" inserts caption My Export at index 1. A non-numeric suffix
	            // throws NumberFormatException, which ends the loop in the outer catch but keeps
	            // the options read so far.
	            int menuOrder = getMenuOrder(key);
	            String value = bundle.getString(key);
	            int index = value.indexOf(",");
	            String menuCaption = index >= 0 ? value.substring(0,index).trim() : value.trim();
	            String className = index >= 0 ? value.substring(index+1).trim() : "";
	            // Only a comma after a non-empty caption places the entry by order. A value
	            // without a comma gets an empty class name, for which getProcessExporter returns
	            // null.
	            if (index>0) {
	            	try {
	            		exportMenuOptions.add(menuOrder,menuCaption);
	            	} catch (ArrayIndexOutOfBoundsException exc) {
	            		//This occurs if the menu order is missing or beyond the
	            		//current number of options; the option is then appended
	            		//at the end
	            		exportMenuOptions.add(menuCaption);
	            	}
	            	
	            } else {
	            	exportMenuOptions.add(menuCaption);
	            }
	            // A repeated caption replaces the earlier class name but appears twice in the
	            // menu.
	            menuOptionToClassName
	                    .put(menuCaption, className);
	        }
        } catch (Throwable t) {
        	//Defaults to the options defined above
        }
        menuOptions = new String[exportMenuOptions.size()];
        menuOptions = (String[]) exportMenuOptions.toArray(menuOptions);        
    }

    private static int getMenuOrder(String key) {
        int menuOrder = -1;
        final int index = key.indexOf(".");
        if (index > 0) {
            menuOrder = Integer.parseInt(key.substring(index + 1));
        }
        return menuOrder;
    }

    private ProcessExporterUtils() {
    
    }

    public static String[] getExportMenuOptions(){
        return menuOptions;
    }

    public static IDocbaseProcessExporter getProcessExporter(String exportType){
        String className = (String) menuOptionToClassName.get(exportType);
        if (className == null || "".equals(className))
            return null;
        IDocbaseProcessExporter exporter;
        try {
            // The class needs a public no-argument constructor; any load, instantiation or cast
            // failure comes back wrapped in a RuntimeException.
            exporter = (IDocbaseProcessExporter) Class
                    .forName(
                            className, true, Thread.currentThread()
                                    .getContextClassLoader()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot load the exporter class", e);
        }
        return exporter;
    }
    
    public static void main(String args[]) throws Exception {
        String menuOptions[]= ProcessExporterUtils.getExportMenuOptions();
        IDocbaseProcessExporter exporter = ProcessExporterUtils.getProcessExporter("Aris XML Export");
    }
}
