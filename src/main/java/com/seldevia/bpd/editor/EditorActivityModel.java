/*
 * Adapts a DfActivityModel for the editor. It reads the packages spread over the activity's ports
 * into one table of PackageHolder entries keyed by package name. It writes an edited set of
 * holders back to every port, together with their form associations and the activity's process
 * variables. Both directions work over all ports of the wrapped model, so a package edited once
 * applies to each port.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.PackageFormInfoHolder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Editor side view of an activity's packages and process variables.
 */
public class EditorActivityModel {

    /**
     * The wrapped activity; every read and write in this class goes through it.
     */
    DfActivityModel m_act = null;

    public EditorActivityModel(DfActivityModel model) {
        m_act = model;
    }
	
    /**
     * Collects the packages of all ports, keyed by package name.
     */
    public Hashtable getActivityPackages() {
	
	Hashtable table = new Hashtable();
	DfPackageModel pkg =  null;
	Vector   ports =      m_act.getAllPorts();
	Vector   pkgs  =      null;
	int pkgSize   =   -1;
	int portsSize =   ports.size();
		
	// Ports are scanned in order, and a package name already in the table is skipped. The first
	// port holding a name therefore supplies its type, version and flags. Example: port 0 has A
	// and port 1 has A and B, so the table gets A from port 0 and B from port 1.
	for ( int po=0 ; po < portsSize; po ++)
	{
		pkgs = ((DfPortModel)ports.elementAt(po)).getPackages();
				
		pkgSize = pkgs.size();
				
		for ( int pk=0 ; pk < pkgSize; pk ++)
		{
			pkg = (DfPackageModel)pkgs.elementAt(pk);
			
			if ( (PackageHolder)table.get(pkg.getName())  != null )
				continue;
			
			// Form id, form name and the properties flag come from the activity by package name,
			// not from the port's package.
			PackageHolder ph = new PackageHolder(pkg.getName(), pkg.getType(), pkg.getVersion(),
									m_act.getPackageFormId(pkg.getName()),
									m_act.getPackageFormName(pkg.getName()),
									m_act.isPackageFormForProperties(pkg.getName()),
									pkg.isVisible(),pkg.isMandatory());
									
			table.put(pkg.getName(),ph);
		}
	}
	return table;
    }
    
    /**
     * set Activity Process Variables
     */
    public void setActivityProcessVariables(ArrayList procVariables)
    {
    	m_act.setVariables(procVariables);
    }
    
    
    /**
     * set Activity Packages
     */
    public void setActivityPackages(Map groups) throws EditorException {
 		
	// A null map leaves the activity unchanged.
	if (groups == null){
    	return;
    }
    
	// groups must be an OrderedHashtable, because the next step casts it to store a clone on the
	// activity. Form info is gathered only for packages with a non-empty form id and is applied
	// once, after all ports are updated.
	Hashtable packageForms = new Hashtable();
    
	   // keep a copy of the packages on the activity
	   m_act.setAllPackages((Map) ((OrderedHashtable) groups).clone());
    
	   for(Iterator it = groups.entrySet().iterator(); it.hasNext();) {

            PackageHolder ph = (PackageHolder)it.next();

            String pkgName = ph.getName();
            String formId = ph.getFormId();
            if (formId != null && formId.length() > 0) {
                PackageFormInfoHolder formHolder =
                        new PackageFormInfoHolder(ph.getFormName(),
                                                  formId,
                                                  ph.isFormForProperties());
                packageForms.put(pkgName, formHolder);
            }
		    Vector ports = m_act.getAllPorts();


            // add or update the package for each port...
            for ( int po = 0, portsSize = ports.size(); po < portsSize; po++ ) {

                // Each package is updated in place on ports that already have it and added to
                // ports that do not. Packages on a port that are not in the map stay on that port.
                DfPortModel p = (DfPortModel)ports.elementAt(po);

                // First see if this package exists on the port...
                DfPackageModel pkg = p.getPackageByName(pkgName);

                // update it if present, otherwise add the package...
                if(pkg != null) {

                    pkg.setVersion(ph.getVersion());
                    pkg.setType(ph.getType());
                    pkg.setVisibility(ph.isVisible());
                    pkg.setMandatory(ph.isMandatory());
                    pkg.setReport(ph.isReport().booleanValue());


                } else {

                    // Ports without the package receive it with the holder's settings, so after
                    // the loop every port carries every package in the map.
                    p.addNewPackage(ph.getName(),
                                         ph.getType(),
                                         ph.getVersion(),
                                         null,
                                         Boolean.valueOf(ph.isVisible()),
                                         Boolean.valueOf(ph.isMandatory()),
                                         Boolean.valueOf(ph.isReport().booleanValue()),
                                         -1);

                }
		}
		
	}
	// Set package form associations
    m_act.setPackagesFormInfo(packageForms, false);
    }

    
}
