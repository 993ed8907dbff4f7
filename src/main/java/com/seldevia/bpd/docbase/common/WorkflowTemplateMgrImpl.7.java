package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.PackageFormInfoHolder;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.DfActivity;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkflowTemplateMgrImpl {

    /**
     * Fills the model's ports and packages from the stored activity. A port with an existing name
     * in the model is reused rather than added again. Shares the class lock with
     * savePortsAndPackages, so a load and a save never interleave.
     */
    protected static synchronized void loadPortsAndPackages(IDfSession session, DfActivityModel activityModel, 
        IDfActivity activity) throws EditorException {                  
        int portTypeIndex;
        boolean reportFlagSupported;
       
        try {
            // This is checked before the null-argument check; a failure counts as unsupported.
            reportFlagSupported = DfActivity.isPackageReportFlagSupported(session);
        }
        catch (DfException e) {
            reportFlagSupported = false;
        }

        if ((activityModel == null) || (activity == null)) return;
        
        String packageOp = null;
        try {
            // The id string is discarded. The call only turns a failing object into an
            // EditorException before any port is read.
            activity.getObjectId().toString();
        } 
        catch (DfException ex2) {
            throw new EditorException(ex2.getMessage());
        }     

        int portCount = 0;
        try {
            portCount = activity.getPortCount();
        } 
        catch (DfException ex) {
            // A failure to read the count is handled like an activity with no ports: the model is
            // left unchanged.
            portCount = 0;            
        }           
  
        if (portCount == 0) {
            return;
        }
        
        Object port = null;
        Object packageName = null;
        Object packageType = null;
        Object packageVersion = null;
        int packageFlag = 0;
        int packageReportable = 0;

        for (int ix = 0; ix < portCount; ix++) {
            // get port info
            try {               
                String portName = activity.getPortName(ix);                                            
                port = activityModel.getPortByName(portName);
                if (port == null) {
                    // map the stored port type onto the index of its type name
                    String portType = activity.getPortType(ix).toUpperCase();         
                    if (portType.equals(DfPortModel.getTypeNames()[0])) {
                        portTypeIndex = 0;
                    } 
                    else if (portType.equals(DfPortModel.getTypeNames()[2])){
                        portTypeIndex = 2;                       
                    }
                    else if (portType.equals(DfPortModel.getTypeNames()[1])) {
                        portTypeIndex = 1;
                    } 
                    else {
                        // A type matching none of the three names maps to index 3.
                        portTypeIndex = 3;
                    }                                                   
                    port = activityModel.addPort(portName, portTypeIndex); 
                }       
            }
            catch (DfException ex3) {
                // A port that cannot be read is skipped together with its package.
                port = null;
                continue;
            }            

            if (port == null) continue;     

            // get package info 
            try {
                packageName = activity.getPackageName(ix);  
                // An index with a null or empty package name adds only the port.
                if ((packageName != null) && ((String)packageName).length() > 0) {
                    packageType = activity.getPackageType(ix); 
                    packageVersion = activity.getPackageLabel(ix);
                    packageOp = activity.getPackageOperation(ix);
                    if (SessionConfigMgr.isServerGlobalPackage()) {
                        packageFlag = activity.getPackageFlag(ix);
                        if ( ! reportFlagSupported)  {
                            ((DfPortModel)port).addNewPackage((String)packageName, 
                                (String)packageType, (String)packageVersion, packageOp, packageFlag);
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                            "loadPortsAndPackages: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6} Package Flag: {7}",
                            new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                           activityModel.getActivityName(), ((DfPortModel)port).getName(),(String)packageName, (String)packageType, (String)packageVersion,  (String)packageOp, String.valueOf(packageFlag)}, 
                            null);
                        }
                        else {                           
                            packageReportable = activity.getPackageReportFlag(ix);
                            ((DfPortModel)port).addNewPackage((String)packageName, 
                                (String)packageType, (String)packageVersion, packageOp, packageFlag, packageReportable);
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "loadPortsAndPackages: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6} Package Flag: {7} Package Reportable: {8}",
                                new String[] {(activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()), activityModel.getActivityName(), ((DfPortModel)port).getName(), (String)packageName, (String)packageType, (String)packageVersion,  (String)packageOp, String.valueOf(packageFlag), String.valueOf(packageReportable)}, 
                                null);                                     
                        }       
                    }
                    else {
                        ((DfPortModel)port).addNewPackage((String)packageName, (String)packageType, (String)packageVersion, packageOp);    
                        PBLogger.debug(WorkflowTemplateMgrImpl.class,
                            "loadPortsAndPackages: Server Not Global Package: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6}",
                            new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                          activityModel.getActivityName(), ((DfPortModel)port).getName(),(String)packageName, (String)packageType, (String)packageVersion,  (String)packageOp}, 
                            null);    
                    }
                }
            }
            catch (DfException ex1) {                                   
                // A failed package read is logged and the loop moves on. The port added for this
                // index stays in the model.
                PBLogger.error(WorkflowTemplateMgrImpl.class,
                    "loadPortsAndPackages: Process: {0}, Activity: {1} ",
                    new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                   activityModel.getActivityName()}, 
                    ex1);
                ex1.printStackTrace();
            }           
        }          
    }

    /**
     * Only bit 0 of order_no carries the properties flag: 3 reads as true and 2 as false.
     * getOrderNo writes the flag back as 1 or 0.
     */
    private static boolean getFormForProperties(int order) {
        return ((order & 1) == 1);
    }

    private static int getOrderNo(boolean isFormForProperties) {
        return (isFormForProperties)?(1):(0);        
    }

    /**
     * Fills formInfoTab keyed by package name; relationIdTab is optional. Returns with both tables
     * untouched on null arguments, when forms are unsupported, or when that check fails.
     */
    protected static void queryPackageFormInfo(IDfSession session, String containerId, Hashtable formInfoTab,
        Hashtable relationIdTab) throws DfException {
        if ((session == null) || (containerId == null) || (formInfoTab == null)) return;
        try {
            if ( ! SessionConfigMgrImpl.isFormsSupported(session)) {
                return;
            }
        }
        catch (EditorException ex) {
            return;
        }
        // A form row matches on chronicle id, so several form objects can match one relation. For
        // a repeated package name the row read last wins in both tables.
        String qualification = EditorUtil.substStringParams("select r.relation_name, r.parent_id, r.description, r.order_no, s.r_object_id, s.object_name, r.r_object_id as relation_id from dm_relation r, dm_xfm_form s where r.parent_id = '%1' and r.relation_name = 'dm_wf_package_form' and s.i_chronicle_id = r.child_id", containerId, null, null);
               
        IDfCollection pForms = null;
        IDfQuery packageFormQuery = DfcUtil.getQuery();         
        packageFormQuery.setDQL(qualification);     
        try {           
            int queryType = IDfQuery.DF_READ_QUERY;   
            pForms = packageFormQuery.execute(session, queryType);
            while (pForms.next()) {          
                String packageName = pForms.getString("description");
                String formId = pForms.getString("r_object_id");                
                String formName = pForms.getString("object_name");
                boolean isFormForProperties = getFormForProperties(pForms.getInt("order_no"));
                String relationObjId = pForms.getString("relation_id");  
                formInfoTab.put(packageName, new PackageFormInfoHolder(formName, formId, 
                    isFormForProperties));   
                if (relationIdTab != null) {
                    relationIdTab.put(packageName, relationObjId);
                }
            }
        }
        finally {
            if (pForms != null) pForms.close();
        }                
    }

    /**
     * Rewrites the activity's ports and packages from the model. The order is: remove the stored
     * ports, reset the trigger threshold, clear transition conditions, add model ports and
     * packages with periodic saves, add the reject ports, then write the form relations. Any
     * DfException becomes error 4660 naming the activity.
     */
    protected static synchronized void savePortsAndPackages(IDfSession session, DfActivityModel activityModel, 
        IDfActivity activity) throws EditorException {  
        boolean serverSupportReportable;           
       
        try {
            serverSupportReportable = DfActivity.isPackageFlagSupported(session);
        }
        catch (DfException e) {
            serverSupportReportable = false;
        }           

        try {
            // remove all the ports already here
            if (activity.getPortCount() > 0) {
                // One port name repeats once per package on that port, so hPortList makes sure
                // each port is removed only once.
                String allPortNames = activity.getAllRepeatingStrings("r_port_name",",");            
                if ((allPortNames != null) && (allPortNames.length() > 0)) {
                    StringTokenizer portNames = new StringTokenizer(allPortNames, 
                        ",", false);
                    Hashtable hPortList = new Hashtable();
                    while(portNames.hasMoreElements()) { 
                        String portNm = (String)portNames.nextElement();
                        if (hPortList.get(portNm) == null) {
                            hPortList.put(portNm, portNm);
                            activity.removePort(portNm);
                        }
                    }
                }
            }

            // Threshold is 1 when any INPUT port is present on the stored object, otherwise 0.
            if (activity.findString("r_port_type", "INPUT") >= 0) {
                activity.setTriggerThreshold(1);
            }
            else {
                activity.setTriggerThreshold(0);
            }

            removeAllTransitionCondition(activity, false);
                        
            // add all ports and packages     
            int nSaveCount = 0;  
            Vector inputPorts = activityModel.getInputPorts(true);
            Vector outputPorts = activityModel.getOutputPorts();           
            Object exceptionPort = activityModel.getExceptionPort();
            
            // remove form definitions of all packages in the current activity object
            if ((inputPorts == null) && (outputPorts == null) && (! activityModel.getAllowRejectPrevSequential())) {
                removeFormDefinitions(session, activity);
                return;
            }

            int nCount = 0;
            if (inputPorts != null) {               
                nCount += inputPorts.size();
            }
            if (outputPorts != null) {
                nCount += outputPorts.size();
            }
            if (exceptionPort != null) {
                nCount ++;
            }
            
            Hashtable persistentForms = null;

            if (nCount != 0) {
                // Ports are written in a fixed order: input ports, then output ports, then the
                // exception port last.
                Vector vPorts = new Vector(nCount);
                if (inputPorts != null) {
                    Enumeration e = inputPorts.elements();
                    while (e.hasMoreElements()) {
                        vPorts.addElement(e.nextElement());
                    }
                }
                if (outputPorts != null) {
                    Enumeration e = outputPorts.elements();
                    while (e.hasMoreElements()) {
                        vPorts.addElement(e.nextElement());
                    }
                }
                if (exceptionPort != null) {
                    vPorts.addElement(exceptionPort);
                }           
            
                if (vPorts.size() > 0) {
                    Enumeration e = vPorts.elements();
                    persistentForms = new Hashtable();

                    while (e.hasMoreElements()) {
                        DfPortModel portModel = (DfPortModel)e.nextElement();
                        // Temporary ports are not written, and their packages do not enter
                        // persistentForms, so their package forms are cleared below.
                        if (portModel.isTemporary()) {
                            continue;
                        }
                        activity.fetch(null); 
                        activity.addPort(portModel.getName(), DfPortModel.getTypeNames()[portModel.getType()]);
                            
                        nSaveCount ++;
                        // Every 100 added entries the activity is saved, with the trigger
                        // threshold recomputed first. Ports and packages count together: a port
                        // followed by 150 packages saves after the port and 99 packages, then
                        // again after 100 more.
                        if (nSaveCount == 100) {                                  
                            if (activity.findString("r_port_type", "INPUT") >= 0) {
                                activity.setTriggerThreshold(1);
                            }
                            else {
                                activity.setTriggerThreshold(0);
                            }
                            activity.save();
                            nSaveCount = 0;
                        }  
                        Vector packages = portModel.getPackages();
                        
                        // A port without packages adds only the port entry.
                        if ((packages == null) || (packages.size() == 0)) continue;
                        
                        Enumeration e1 = packages.elements();
                        if (e1 == null) {
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "savePortsAndPackages: Process: {0} for activity: {1} [NO PACKAGE]",
                                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                               activityModel.getActivityName()}, 
                                null);        
                        }
                        while (e1.hasMoreElements()) {
                            DfPackageModel packageModel = (DfPackageModel)e1.nextElement();
                            if (packageModel == null) continue;
                            // The limit is measured in UTF-8 bytes, not characters: ten characters
                            // of three bytes each count as 30. An over-long name aborts the whole
                            // save with error 4659, even though earlier batches may already have
                            // been saved.
                            if (EditorUtil.getLengthInUTF8Bytes(packageModel.getName()) > EditorUtil.getMaximumPackageLength()) {
                                throw new EditorException(DfWorkflowObject.getResourceBundle(), 4659,
                                    packageModel.getName(), "" + EditorUtil.getMaximumPackageLength(), null);
                            }                           
                            if (SessionConfigMgr.isServerGlobalPackage()) {                 
					            if ( ! serverSupportReportable) {
						            activity.addPackageInfoEx(portModel.getName(), packageModel.getName(),
								        packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()), 
								        packageModel.getVersion(), packageModel.getOperation(), packageModel.getPackageFlag());
					            }
					            else {            			
						            activity.addPackageInfoEx(portModel.getName(), packageModel.getName(),
								        packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
								        packageModel.getVersion(), packageModel.getOperation(), packageModel.getPackageFlag(), packageModel.getPackageReportFlag());
					            }  
                                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                    "savePortsAndPackages: Process: {0} for activity: {1} Package: {2}",
                                    new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                                    activityModel.getActivityName(), packageModel.toStringDetail()}, 
                                    null);                                                                           
                            }
                            else {
                                activity.addPackageInfo(portModel.getName(), packageModel.getName(),
                                   packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                   packageModel.getVersion(), packageModel.getOperation());
                            }  

                            nSaveCount ++;
                            if (nSaveCount == 100) {
                                if (activity.findString("r_port_type", "INPUT") >= 0) {
                                    activity.setTriggerThreshold(1);
                                }
                                else {
                                    activity.setTriggerThreshold(0);
                                }
                                activity.save();
                                nSaveCount = 0;
                            }        
                            // Keyed by package name, so the same name on several ports keeps only
                            // the last model seen. This table later decides which package forms
                            // survive and which packages go onto the reject ports.
                            persistentForms.put(packageModel.getName(), packageModel);
                        }
                    }
                }
            }
            // A start activity on a PDM-capable server gets threshold 1 whatever the INPUT-based
            // value was.
            if (shouldSetTriggerThresholdToOne(activityModel)) {
                activity.setTriggerThreshold(1);
            }
                        
            // A form entry whose package was not written to any persisted port is cleared in the
            // model before the relations are saved. When no ports were written, every entry is
            // cleared.
            Hashtable formInfoTab = new Hashtable();
            activityModel.getPackagesFormInfo(formInfoTab);
            Enumeration e2 = formInfoTab.keys();
            while (e2.hasMoreElements()) {
                String nextKey = (String)e2.nextElement();
                if (persistentForms == null) {
                    activityModel.setPackageForm(nextKey, (String)null, (String)null, false, true);
                }
                else {
                    if (persistentForms.get(nextKey) == null) {
                        activityModel.setPackageForm(nextKey, (String)null, (String)null, false, true);
                    }   
                }
            }
            
            // The reject ports get newly generated names: type index 2 for the exception port and
            // 1 for the output port. They receive copies of the packages, with a null version,
            // only when the server is not in global-package mode.
            if (activityModel.getAllowRejectPrevSequential()) {
                String exceptionPortName = activityModel.generateNewPortName(2); 
                String outputPortName = activityModel.generateNewPortName(1);                
                activityModel.setRejectPrevSequentialOnLoad(true, 
                    outputPortName, exceptionPortName);
                activity.addPort(exceptionPortName, DfPortModel.getTypeNames()[2]);
                activity.addPort(outputPortName, DfPortModel.getTypeNames()[1]);
                if ((persistentForms != null) && (! persistentForms.isEmpty())) {
                    Enumeration e3 = persistentForms.elements();   
                    while (e3.hasMoreElements()) {
                        DfPackageModel packageModel = (DfPackageModel)e3.nextElement(); 
                        if ( ! SessionConfigMgr.isServerGlobalPackage()) {                 
                            activity.addPackageInfo(exceptionPortName, packageModel.getName(),
                                packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                null, packageModel.getOperation()); 
                            activity.addPackageInfo(outputPortName, packageModel.getName(),
                                packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                null, packageModel.getOperation());        
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "savePortsAndPackages: Process: {0} for activity: {1} Package: {2}",
                                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                               activityModel.getActivityName(), packageModel.toStringDetail()}, 
                                null); 
                        }
                    } 
                }
                else {
                    PBLogger.debug(WorkflowTemplateMgrImpl.class,
                        "savePortsAndPackages: Process: {0} for activity: {1} [NO PACKAGE]",
                        new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                            activityModel.getActivityName()}, 
                        null);                                
                }                                
            }
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                "Process: {0} savePortsAndPackages for activity: {1} TriggerThreshold set: {2}",
                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                activityModel.getActivityName(), 
                                String.valueOf(activity.getTriggerThreshold())}, 
                null);
            
            // Form relations are written last, after all ports and packages are on the activity.
            saveFormDefinitions(session, activityModel, activity);
        }
        catch (DfException ex) {
            ex.printStackTrace();            
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 
                4660, activityModel.getActivityName(), ex.getMessage(), null, ex);
        }      
    }

    private static boolean shouldSetTriggerThresholdToOne(DfActivityModel activityModel) {
        if ( ! isServerPDMCapable()) {
            return false;
        }        
        return activityModel.isStartActivity();
    }
    
    /*
     * removes form definitions associated with the activity specified by <code>sysObject</code>
     */
    protected static void removeFormDefinitions(IDfSession session, IDfSysObject sysObject) throws DfException {        
        Hashtable formInfoTab = new Hashtable();
        Hashtable relationIdTab = new Hashtable();
        // When forms are unsupported the tables stay empty and nothing is destroyed.
        queryPackageFormInfo(session, sysObject.getObjectId().toString(), 
            formInfoTab, relationIdTab);
        Enumeration e = relationIdTab.elements();
        while (e.hasMoreElements()) {
            destroyRelationObject(session, (String)e.nextElement());
        }           
    }

    protected static void destroyRelationObject(IDfSession session, 
        String relationObjectId) throws DfException {
        // A null or empty id is a no-op.
        if ((session == null) || (relationObjectId == null) || (relationObjectId.length() == 0)) return;
        IDfRelation relationObject = null;
        relationObject = (IDfRelation)session.getObject(DfcUtil.getId(relationObjectId));
        relationObject.destroy();
    }

    protected static void saveFormDefinitions(IDfSession session, 
        DfWorkflowPersistentObject persistentObject, IDfSysObject sysObject) throws DfException {
        if ((session == null) || (persistentObject == null) || (sysObject == null)) return;
        // Save package-form relationship information
        Hashtable formInfoTab = new Hashtable();
        persistentObject.getPackagesFormInfo(formInfoTab);
        savePackageRelations(session, sysObject, formInfoTab); 
    }

    /**
     * Existing relation objects are reused by position, not matched by package name: each package
     * with a form id takes the next leftover relation id, and any not taken are destroyed. For
     * example, with three existing relations and two packages with forms, two are rewritten and
     * one is destroyed; with one existing relation and two packages, the second package gets a new
     * dm_relation.
     */
    protected static void savePackageRelations(IDfSession session, IDfSysObject containerObject, 
        Hashtable packageFormTab) throws DfException {
        try {
            if ( ! SessionConfigMgrImpl.isFormsSupported(session)) {
                return;
            }
        }
        catch (EditorException ex) {
            return;
        }
        String containerId = containerObject.getObjectId().toString();
        Hashtable formInfoTab = new Hashtable();
        Hashtable relationIdTab = new Hashtable();
        queryPackageFormInfo(session, containerObject.getObjectId().toString(), 
            formInfoTab, relationIdTab);
        Enumeration e1 = relationIdTab.elements();
        String nextKey = null; 
        Enumeration e = packageFormTab.keys();
        while (e.hasMoreElements()) {
            nextKey = (String)e.nextElement();     
            PackageFormInfoHolder packageFormInfo = (PackageFormInfoHolder)packageFormTab.get(nextKey);
            if (packageFormInfo == null) {
                continue;
            }
            String packageFormId = packageFormInfo.getFormId();
            // A package without a form id neither takes an existing relation nor creates one, so
            // its old relation falls to the destroy loop below.
            if ((packageFormId == null) || (packageFormId.length() == 0)) {
                continue;
            }
            // reuse an existing relation object where one is left
            String relationId = null;
            if (e1.hasMoreElements()) {
                relationId = (String)e1.nextElement();
            }
            // Stored as 1 or 0 so that the low-bit read in getFormForProperties recovers it.
            int inPropOrder = getOrderNo(packageFormInfo.isFormForProperties());
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                 "savePackageRelations for activity name: {0} ({1}) PackageForm: {2}",
                  new String[] { (String)containerObject.getObjectName(), (String)containerObject.getObjectId().toString(), packageFormInfo.toStringDetail()}, 
                  null);                        
            savePackageRelation(session, relationId, packageFormId, nextKey, containerId,  
                inPropOrder);
        }        
        // destroy the relation objects that were not reused
        if (e1 != null) {
            while (e1.hasMoreElements()) {
                destroyRelationObject(session, (String)e1.nextElement());
            }
        }     
    }   

    /**
     * Every field of the relation is overwritten, so a reused relation ends up identical to a new
     * one. The child is the form's chronicle id labelled CURRENT, and the description carries the
     * package name, which is the key queryPackageFormInfo reads back.
     */
    protected static void savePackageRelation(IDfSession session, String relationId, 
        String pkgFormObjId, String packageName, String containerObjId, 
        int sortOrder) throws DfException {
        if (session == null) return;
        if ((pkgFormObjId == null) || (packageName == null) || (containerObjId == null)) {
            return;
        }    
        IDfRelation relationObj = null;
        if ((relationId != null) && (relationId.length() != 0)) {
            relationObj = (IDfRelation)session.getObject(DfcUtil.getId(relationId));
        }
        else {
            // A null or empty relation id creates a new relation instead of reusing one.
            relationObj = (IDfRelation)session.newObject("dm_relation"); 
        }
        IDfSysObject childObj = (IDfSysObject)session.getObject(DfcUtil.getId(pkgFormObjId));
        relationObj.setRelationName("dm_wf_package_form");
        relationObj.setParentId(DfcUtil.getId(containerObjId));
        relationObj.setChildId(childObj.getChronicleId());                     
        relationObj.setChildLabel("CURRENT");
        relationObj.setDescription(packageName);
        relationObj.setOrderNumber(sortOrder);
        relationObj.setPermanentLink(true);                
        relationObj.save();    
    }

    /*
     * Checks whether the given forms belong to the same schema.
     */
    public static int validateFormsOfSameSchema(IDfSession session, HashSet forms) throws EditorException {
        return FormsUtilImpl.validateFormsOfSameSchema(session, forms);
    }
}
