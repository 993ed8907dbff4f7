package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers that rewrite and check service definition mapping rules in activity content, and
 * copy an activity model into its repository activity object.
 */
public class WorkflowTemplateMgrImpl {
    /**
     * Platform line separator, used to break lines in the missing process data message.
     */
    private static String newline = System.getProperty ("line.separator");

    /**
     * Rewrites package paths in the mapping rules so a repeating attribute without [ALL] points at
     * its first value. Returns null for null content or when saving fails. Returns the same
     * stream, unchanged, when there are no packages, no parsable definition or no rules.
     */
    private static ByteArrayInputStream upliftMappingRules(	ByteArrayInputStream content,
    														Object[] packages) {
		//--------------------------------------------------------------------
		if (content == null)
			return null;
        else
        if ((packages == null) || (packages.length == 0))
            return content;
    
		// Extract the packages
		//
		Hashtable packagesHash = new Hashtable();
		int iIndex;
		Object objPackage;
		MappingRule[] inputMsgCopyRules, outputMsgCopyRules;
		
		// Only PackageHolder entries are used. A later holder with the same name replaces an
		// earlier one. A Hashtable rejects null keys and values, so each holder needs a non-null
		// name and type.
		for (iIndex = 0; iIndex < packages.length; iIndex++) {
			objPackage = packages[iIndex];
			if (objPackage instanceof PackageHolder) {
				PackageHolder holder = (PackageHolder) packages[iIndex];
				packagesHash.put (
					holder.getName (),
					holder.getType ());
			}
		}
		
        try {
            ServiceDefinition svcDef = getServiceDefinition(content);
			if (svcDef == null)
				return content;
			
			inputMsgCopyRules = svcDef.getInputMsgCopyRules ();
			outputMsgCopyRules = svcDef.getOutputMsgCopyRules ();
			
			if (
				((inputMsgCopyRules == null) || (inputMsgCopyRules.length == 0)) &&
				((outputMsgCopyRules == null) || (outputMsgCopyRules.length == 0)))
				return content;
			
			// Both arrays are changed in place, so the rule arrays held by svcDef end up holding
			// the rewritten rules too.
			updateMappingRules (inputMsgCopyRules, packagesHash);
			updateMappingRules (outputMsgCopyRules, packagesHash);
			
            // Serialized the updated definition
            //
			ServiceDefinition newSvcDef = new ServiceDefinition (
									svcDef.getName(),
									svcDef.getRuntimeModuleName(),
									svcDef.getDesignModuleName(),
									svcDef.getConfigParams(),
									null,
									inputMsgCopyRules,
									outputMsgCopyRules,
									null,
									svcDef.getUserDefinedInputTreeNodes (),
									svcDef.getUserDefinedOutputTreeNodes (),
									null,
									null);
            ServiceDefinitionDAO dao = new ServiceDefinitionDAO ();
            ByteArrayOutputStream out = new ByteArrayOutputStream ();
            dao.save(newSvcDef, out);
            
            return new ByteArrayInputStream (out.toByteArray ());
        }
        catch (ServiceDefinitionConfigError error) {
            return null;
        }
    }
	
	private static void updateMappingRules (
		MappingRule[]	mappingRules,
		Hashtable		packagesHash) {
		//--------------------------------------------------------------------
		if (
			(mappingRules == null) ||
			(mappingRules.length == 0) ||
			(packagesHash == null) ||
			packagesHash.isEmpty ())
			return;
		
		String strLeft;
		String[] strRight;
		MappingRule mappingRule;
		
		for (int iIndex = 0; iIndex < mappingRules.length; iIndex++) {
			mappingRule = mappingRules[iIndex];

			strLeft = restoreFirstIndexForRepeatingWithoutALL (
											mappingRule.getTo (),
											packagesHash);
			strRight = mappingRule.getFrom ();
			// The from array returned by the rule is overwritten element by element before the new
			// rule is built from it.
			for (int iFrom = 0; iFrom < strRight.length; iFrom++) {
				strRight[iFrom] = restoreFirstIndexForRepeatingWithoutALL (
											strRight[iFrom],
											packagesHash);
			}

			mappingRules[iIndex] = new MappingRule (
											mappingRule.getFunction (),
											strRight,
											strLeft,
											mappingRule.getLocation (),
											mappingRule.getRuleType (),
											mappingRule.getTargetWriteOption ());
		} // for
	}
	
	/**
	 * Adds "[0]" to a package path whose attribute is repeating, unless the path already uses
	 * [ALL]. Splitting on "/" keeps spaces, so "/Process Data/Packages/pkg/attr" gives the four
	 * tokens "Process Data", "Packages", "pkg", "attr". If attr is repeating for pkg's type, the
	 * result is "/Process Data/Packages/pkg/attr[0]".
	 */
	private static String restoreFirstIndexForRepeatingWithoutALL (
		String	strRule,
		Hashtable	packagesHash) {
		//--------------------------------------------------------------------
		if ((strRule == null) || (strRule.trim ().length () == 0))
			return strRule; 
		
		if (!strRule.startsWith ("/Process Data/Packages"))
			return strRule;
		
		// Is there a [ALL] in strRule?
		//
		if (strRule.indexOf ("[ALL]") >= 0)
			return strRule;
		
		// /Process Data/Packages/1/2
		//
		StringTokenizer stk = new StringTokenizer (strRule, "/");
		// Only package-plus-one-attribute paths are touched. Deeper, nested paths and bare package
		// paths are returned unchanged.
		if (stk.countTokens () != 4)
			return strRule;
		
		ArrayList tokens = new ArrayList (4);
		int iToken = 0;
		String strToken;
		
		while (stk.hasMoreTokens ()) {
			strToken = stk.nextToken ();
			tokens.add (iToken++, strToken);
		}
		
		TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr ();
		
		// did not support any nested repeating attributes
		//
		String strPackageName = (String) tokens.get (2);
		String strAttr = (String) tokens.get (3);
		if (!typeInfoMgr.isTypeAttrRepeating (
								(String) packagesHash.get (strPackageName),
								strAttr))
			return strRule;
		
		// it is a repeating attributes, but not refer to the repeating attributes
		// using [ALL].  Try to add the first index
		//
		return strRule + "[0]";
	}
    
    /**
     * Parses the definition and leaves the stream rewound, so the caller can still read or return
     * the same stream. reset() on a ByteArrayInputStream goes back to its mark, which is the start
     * unless mark() was called. Returns null if the content does not parse.
     */
    private static ServiceDefinition getServiceDefinition (ByteArrayInputStream bin) {
        //--------------------------------------------------------------------
        if (bin == null)
			return null;
        
        ServiceDefinitionDAO dao = new ServiceDefinitionDAO();
        ServiceDefinition svcDef = null;
        try {
            // Rewinds first, so a stream that was already read is parsed from its start.
            bin.reset();
            svcDef = dao.load(bin);
            bin.reset ();
        }
        catch (ServiceDefinitionConfigError error) {
            bin.reset();
            return null;
        }
        finally {
            try {
                bin.reset();
            }
            catch (Exception ex) {
                ex.printStackTrace ();
            }
        }
        
        return svcDef;
    }
    
    /**
     * This method checks that an activity with an inbound web service
     * definition has a target name space URI set on its process.
     * 
     * @param		activityModel - the current activity model
     * 
     * @return false if the activity model is null, true otherwise.
     * @throws EditorException if the target name space URI is required but not set.
     */
    public static boolean isServiceDefinationValid(DfActivityModel activityModel)
    	throws EditorException {
        //--------------------------------------------------------------------
    	//
    	if (activityModel == null)
            return false;
    	
        ServiceDefinition serviceDefinition = getServiceDefinition (
        											activityModel.getContentAsInputStream ());
        
        if (serviceDefinition == null)
        	return true;
        
        // A definition that is not a web service inbound one needs no namespace.
        if (!isWSDLInbound (serviceDefinition))
        	return true;
        
        if (isTargetNameSpaceURISet (activityModel, serviceDefinition))
        	return true;
        
        PBLogger.error(	WorkflowTemplateMgrImpl.class,
						"Need to set targetname space URI, used in activity: {0}",
						new String[] {activityModel.getActivityName ()},
						null);
		
		throw new EditorException (
							DfWorkflowObject.getResourceBundle(),
		                    "DF_WF_TARGET_NAMESPACE_REQUIRED",
		                    activityModel.getActivityName (),
		                    null,
		                    null);
    }
    
    private static boolean isWSDLInbound(ServiceDefinition serviceDefinition) {
        //-------------------------------------------------------------------
        if (serviceDefinition == null)
        	return false;
        
        String designModuleName = serviceDefinition.getDesignModuleName ();
        
        if ((designModuleName == null) || (designModuleName.trim ().length () == 0))
        	return false;
        
        // Exact, case-sensitive match on the design module name.
        return designModuleName.equals ("WebServiceInboundDesignModule");
    }
    
    /**
     * The process must be non-null. A URI made only of whitespace counts as unset.
     */
    private static boolean isTargetNameSpaceURISet(	DfActivityModel activityModel,
    												ServiceDefinition serviceDefinition) {
        //-------------------------------------------------------------------
    	String targetNameSpaceURI = activityModel.getProcess ().getTargetNameSpaceURI ();
    	
    	if ((targetNameSpaceURI != null) && (targetNameSpaceURI.trim ().length () > 0))
    		return true;
    	
    	return false;
    	
    }
    /**
	 * This method checks whether a rule refers to process data:
	 * packages, variables or process parameters
	 *
	 */
    static boolean isProcessDataRules(String strRule)
    {
		if ( (strRule == null) || (strRule.trim().length() == 0) )
		{
			return false;
		}
		return ( strRule.startsWith("/Process Data/Packages") 
				 || strRule.startsWith ("/Process Data/Variables") 
				 || strRule.startsWith ("/Process Parameters") ); 
    }
    
	/**
	 * This method checks mapping rule for valid process data
	 */
    private static Vector checkMappingRulesForValidProcessData(MappingRule[] mappingRules,DfActivityModel activityModel)
	{
		if (mappingRules == null || mappingRules.length == 0 || activityModel == null)
		{
			return null;
		}
        Vector packageVariableNamesNotInProcessData = new Vector();
		for (int iIndex = 0; iIndex < mappingRules.length; iIndex++)
		{
			MappingRule mappingRule = mappingRules[iIndex];
			String [] fromHS = mappingRule.getFrom();
			String toHS = mappingRule.getTo();
			// all names that need to be checked (from and to)
			List dataLS = EditorUtil.convertStringArrayToList(fromHS);
			ArrayList dataAL = new ArrayList();
			if (dataLS != null && !dataLS.isEmpty())
			{
				dataAL.addAll(dataLS);
			}
			if (toHS != null && toHS.trim().length() > 0)
			{
				dataAL.add(toHS);
			}
			Vector cnt = getInValidProcessData(dataAL,activityModel);
			if (cnt != null && !cnt.isEmpty())
			{
				// Duplicates are removed only within one rule. The same name used by two rules
				// appears twice.
				packageVariableNamesNotInProcessData.addAll(cnt);
			}
		}
		return packageVariableNamesNotInProcessData;
	 }

	/**
	 * Checks individual rule for process data
	 */
    private static boolean hasValidProcessData(String strRule ,DfActivityModel activityModel)
	{
		if ((strRule == null) || (strRule.trim().length() == 0) || activityModel == null)
		{
			return false;
		}
		OrderedHashtable packageNames = activityModel.getAllPackages();
		List processVarList = activityModel.getVariables();
		
        if (strRule.startsWith("/Process Data/Packages/"))
        {
        	String packageName = getPackageNamefromMappingRule(strRule);
        	if (  packageName == null)
        	{
        		return false;
        	}
        	return isPackageFromRuleInPackageMap(packageName,packageNames);
        }
        if (strRule.startsWith("/Process Data/Variables/"))
        {
			String variableName = getVariableNamefromMappingRule(strRule);
			if (variableName == null)
			{
				return false;
			}
        	return isVariableNameFromRuleInProcessVariableList(variableName,processVarList);
        }
        // no valid process data
        return false;
		
	}
	/**
	 * Collects the packages, variables and process parameters used by the
	 * rules that are not defined in the process
	 */
   private static Vector getInValidProcessData(List names,DfActivityModel activityModel)
	{
		if (names == null || names.size() == 0 || activityModel == null)
		{
			return null;
		}
		Vector invalidProcessData = new Vector();
		OrderedHashtable packageNames = activityModel.getAllPackages();
		List processVarList = activityModel.getVariables();
		for (Iterator e = names.iterator(); e.hasNext(); )
		{
			String strRule = (String) e.next();
			// The prefix test here has no trailing slash, so a path like "/Process Data/Packages"
			// passes it but matches none of the branches below and is ignored.
			if ( !isProcessDataRules(strRule) )
			{
				continue;
			}
			if (strRule.startsWith("/Process Data/Packages/"))
            {
            	String packageName = getPackageNamefromMappingRule(strRule);
            	if (  packageName == null)
            	{
            		return null;
            	}
            	else if ( !isPackageFromRuleInPackageMap(packageName,packageNames) )
            	{
					if ( !invalidProcessData.contains(packageName) )
					{
						invalidProcessData.addElement(packageName);
					}
            	}
            }
			if (strRule.startsWith("/Process Data/Variables/"))
            {
				String variableName = getVariableNamefromMappingRule(strRule);
				if (variableName == null)
				{
					return null;
				}
				else if ( !isVariableNameFromRuleInProcessVariableList(variableName,processVarList) )
            	{
					if ( !invalidProcessData.contains(variableName) )
					{
						invalidProcessData.addElement(variableName);
					}
            	}
            }
			if (strRule.startsWith ("/Process Parameters/"))
			{
				String processParameterName = getProcessParameterNamefromMappingRule (strRule);
				
				if (processParameterName == null)
				{
					return null;
				}
				else if (!isProcessParameterNameFromRuleInPProcessParameterList (processParameterName, activityModel.getProcess ().getProcessParameters ()) && !invalidProcessData.contains (processParameterName))
					invalidProcessData.addElement (processParameterName);
			}
		}
		return invalidProcessData;
	}

	/**
	 * Checks the process variables list for this rule 
	 */
	private static boolean isVariableNameFromRuleInProcessVariableList( String varName,List processVarList) 
	{
		if (processVarList == null || processVarList.isEmpty())
		{
			return false;
		}
		for ( Iterator e = processVarList.iterator(); e.hasNext(); )
        {
	     	ProcessVariableModel var = (ProcessVariableModel) e.next();
	     	String variableName = var.getName();
	     	if ( variableName.equals(varName) )
	     	{
	     		return true;
	     	}
		}
		return false;
	}

	/**
	 * Checks the process Parameter list for this rule 
	 */
	private static boolean isProcessParameterNameFromRuleInPProcessParameterList (String processParameterName, List processVariableList)
	{
		if (processVariableList == null || processVariableList.isEmpty ())
		{
			return false;
		}
		for ( Iterator e = processVariableList.iterator(); e.hasNext(); )
        {
			ProcessParameterModel pp = (ProcessParameterModel) e.next();
	     	String variableName = pp.getName ();
	     	if (variableName.equals (processParameterName))
	     	{
	     		return true;
	     	}
		}
		return false;
	}

	/**
	 * Checks the package Map for this rule to see if it is a valid package
	 */
	private static boolean isPackageFromRuleInPackageMap(String packageName, OrderedHashtable packageNames)
	{
		if (packageNames == null || packageNames.isEmpty())
		{
			return false;
		}
		Set keys = packageNames.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext(); )
		{
			String key = (String) iterator.next();
			if (key.equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * This method gets the package name from a mapping rule
	 */
	
	private static String getPackageNamefromMappingRule(String rule) 
	{
		if (rule == null || rule.trim().length() == 0)
		{
			return null;
		}
		if ( !rule.startsWith("/Process Data/Packages/") )
		{
			return null;
		}
		int indx = "/Process Data/Packages/".length();
		StringTokenizer tokenizer = new StringTokenizer( rule.substring(indx),"/");
		if (tokenizer.countTokens() < 2)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	/**
	 * This method gets the variable name from a mapping rule
	 */
	private static String getVariableNamefromMappingRule(String rule) 
	{
		if (rule == null || rule.trim().length() == 0)
		{
			return null;
		}
		if (!rule.startsWith ("/Process Data/Variables/"))
		{
			return null;
		}
		int indx = "/Process Data/Variables/".length();
		StringTokenizer tokenizer = new StringTokenizer(rule.substring(indx),"/");
		if(tokenizer.countTokens() < 2)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	
	/**
	 * This method gets the Process Parameter name from a mapping rule
	 *
	 */
	private static String getProcessParameterNamefromMappingRule (String rule)
	{
		if (rule == null || rule.trim().length() == 0)
			return null;
			
		if (!rule.startsWith ("/Process Parameters/"))
			return null;
		
		int indx = "/Process Parameters/".length();
		StringTokenizer tokenizer = new StringTokenizer(rule.substring(indx),"/");
		if(tokenizer.countTokens() < 1)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	/**
	 * The package list and the variable list are appended one after the other, directly after the
	 * header line.
	 */
	private static String formatMissingProcessDataMsg(String activityName,Vector invalidPackageNames,Vector invalidVariableNames)
	{
		StringBuffer errorMsg = new StringBuffer(
			"The following packages and/or process variables are used in mapping rules of activity: " + activityName +
			newline + "However they are no longer defined in this process:" + newline);

		if (invalidPackageNames != null && !invalidPackageNames.isEmpty())
		{
			errorMsg.append(EditorUtil.createCommaSeparatedListFromStringCollection(invalidPackageNames));
		}
		if (invalidVariableNames != null && !invalidVariableNames.isEmpty())
		{
			errorMsg.append(EditorUtil.createCommaSeparatedListFromStringCollection(invalidVariableNames));
		}
		return errorMsg.toString();
	}

   /**
	* Saves the values of the activity model into the activity object.
	* @param session The current session.
	* @param activityModel The activity from which to get saved values.
	* @param activity The activity dfc object where the values should be set.
	*/
	protected synchronized static void saveActivityDefinition(IDfSession session, DfActivityModel activityModel , IDfActivity activity)
			throws EditorException
	{
		// A null model or activity returns quietly and nothing is saved.
		if (activityModel == null || activity == null)
		{
			return;
		}
		try
		{
			savePersistentObject(session, activityModel, activity);
			int numberOfInputPorts = 0;
			String strActivityName = activityModel.getActivityName();
			activity.setObjectName(strActivityName);
			numberOfInputPorts = activityModel.getInputPorts(false).size();
			// The threshold is the number of input ports for trigger type 0. Otherwise the model's
			// value is used, but a value of 0 or less, or one above the port count, is reset to
			// the port count and written back to the model. Example: 3 ports and a threshold of 5
			// give 3.
			int trigger_threshold = numberOfInputPorts;
			if (activityModel.getTriggerType() == 0)
			{
				trigger_threshold = numberOfInputPorts;
			}
			else if ( activityModel.getTriggerThreshold() <= 0 || activityModel.getTriggerThreshold() > numberOfInputPorts )
			{
				activityModel.setTriggerThreshold(numberOfInputPorts);
				trigger_threshold = activityModel.getTriggerThreshold();
			}
			else 
			{
				trigger_threshold = activityModel.getTriggerThreshold();
			}
			// An empty event name clears any event stored on the activity.
			if (activityModel.isUseEvent())
			{
				activity.setTriggerEvent(activityModel.getTriggerEvent());
			}
			else 
			{
				// Unset the event.
				activity.setTriggerEvent("");
			}		

			saveTimers(session, activityModel, activity);
			setExecSubType(activity, activityModel);
			
			// A calendar id that is an object id sets that calendar for both timers. The literal
			// "USE_PROCSES_CALENDAR" uses the process calendar. Any other value, including null,
			// removes both timer calendars.
			if (  isServerCalendarCapable() && isActivityEx(activity) ) {
				String calId = activityModel.getCalendarId();
				
				if ( calId != null && DfId.isObjectId(calId)) {
					// This fetch is only for the log message, but a failed fetch still throws
					// DfException and aborts the save.
					String calName = ((IDfSysObject)session.getObject(new DfId(calId))).getObjectName();
					((IDfActivityEx)activity).setCalendar(new DfId(calId), "PRE_TIMER", 3);
					((IDfActivityEx)activity).setCalendar(new DfId(calId), "POST_TIMER", 3);
					PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_SPECIFIC_CAL calendar name: {2} ({3})", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), calName, calId}, null);	
				}
				else if ((calId != null) && calId.equals("USE_PROCSES_CALENDAR") ) {
					String processCalId = activityModel.getProcess().getCalendarId();
					((IDfActivityEx)activity).setCalendar(new DfId(processCalId), "PRE_TIMER", 2);
					((IDfActivityEx)activity).setCalendar(new DfId(processCalId), "POST_TIMER", 2);
					if ( processCalId != null ) {
						String calName = ((IDfSysObject)session.getObject(new DfId(processCalId))).getObjectName();
						PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_DEFAULT_CAL process calendar name: {2} ({3})", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), calName, processCalId}, null);
					}
					else {
						PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_DEFAULT_CAL but Process Calendar is null.", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName()}, null);
					}					
						
				}
				else {
					((IDfActivityEx)activity).removeCalendar("PRE_TIMER");
					((IDfActivityEx)activity).removeCalendar("POST_TIMER");
					PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} removed all calendars for Activity: {1}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName()}, null);						
				} 
			}
			
			if (isActivityEx(activity))	{
				// Save visible variable names to the activity 
				ArrayList vars_ALS = activityModel.getVisibleVars();
				StringBuffer varList = new StringBuffer();
				String[] varNames = null;
				// When the model has no variables, an empty array is passed rather than null. The
				// comma list is built only for the debug log and keeps a trailing comma.
				if ( vars_ALS == null || vars_ALS.size() == 0  ) {
					varNames = new String[0];
				}
				else {
					varNames = new String[vars_ALS.size()];
					for (int i = 0; i < vars_ALS.size(); i++ ) {
						varNames[i] = (String)vars_ALS.get(i);
						varList.append((String)vars_ALS.get(i) + ",");
					}
				}
				((IDfActivityEx)activity).setVisibleVariables(varNames);
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} setVisibleVariables: {2}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), varList.toString()}, null);

				// Save reported variable names to the activity 
				ArrayList repVars_ALS = activityModel.getReportableVars();
				StringBuffer reportVarList = new StringBuffer();
				String[] repVarNames = null;
				if ( repVars_ALS == null || repVars_ALS.size() == 0  ) {
					repVarNames = new String[0];
				}				
				else {
					repVarNames = new String[repVars_ALS.size()];		
					for (int i = 0; i < repVarNames.length; i++ ) {
						repVarNames[i] = (String)repVars_ALS.get(i);
						reportVarList.append((String)repVars_ALS.get(i) + ",");
					}
				}
				((IDfActivityEx)activity).setReportingVariables(repVarNames);
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} setReportingVariables: {2}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), reportVarList.toString()}, null);
				
				saveActivityFormId(activityModel, activity);
				
			}
			activity.setRepeatableInvoke( activityModel.isRepeatable());
			activity.setSpecialApp(activityModel.getSpecialApp());

			// The transition counters are zeroed before the first save(), then set to the model's
			// values after it. The first save therefore always writes zeros.
			if (activity.hasAttr("transition_eval_cnt")) {
				activity.setInt("transition_max_output_cnt", 0);
				activity.setInt("transition_eval_cnt", 0);
				activity.setInt("transition_flag", 0);
			}
			savePortsAndPackages(session, activityModel, activity);
			// This runs after the value above is worked out and after ports are saved. A start
			// activity always ends with trigger type 1 and threshold 1, whatever was set before.
			if (activityModel.isStartActivity())
			{
				// a start activity is triggered by a single input
				activityModel.setTriggerType(1);
				trigger_threshold = 1;
				activityModel.setTriggerThreshold(trigger_threshold);
			}
			activity.setInt("trigger_threshold", trigger_threshold);
			savePerformer(session, activityModel, activity);
			activity.setTransitionType(activityModel.getTransitionType());
			PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} Saving Transition Type: {2} ", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), String.valueOf(activityModel.getTransitionType())}, null);	
			// This is the only save() in this method. Content, transition counters and the
			// auto-load package are set on the activity after it and are not saved again here.
			activity.save();
			if (activityModel.getContent() != null)
			{
				activity.setContentType("xml");
				// The namespace URI is updated in the model before its content is written, so the
				// written content carries the update.
				updateNameSpaceURI(activityModel);
				activity.setContent(activityModel.getContentAsOutputStream());
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition: Process: {0} Activity: {1} Setting Content to: {2}", new String[] {activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), new String(activityModel.getContent())}, null);	
			}
			if (activity.hasAttr("transition_eval_cnt")) {
				activity.setInt("transition_max_output_cnt", activityModel.getTransitionMaxOutputCount());
				activity.setInt("transition_eval_cnt", activityModel.getTransitionEvalCount());
				activity.setInt("transition_flag", activityModel.getTransitionFlag());
			}
			((IDfActivityEx)activity).setAutoLoadPackage(activityModel.getLaunchPackage ());
			PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition: Process: {0} Activity: {1}, Auto Launch Package: {2} activity can repeat: {3} Trigger Type: {4} Trigger Use Event: {5} Trigger Event name: {6} Trigger Threashold: {7} Special App: {8}.", new String[] {activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), activityModel.getLaunchPackage (), String.valueOf(activityModel.isRepeatable()), String.valueOf(activityModel.getTriggerType()), String.valueOf(activityModel.isUseEvent()), activityModel.getTriggerEvent(), String.valueOf(activityModel.getTriggerThreshold()), activityModel.getSpecialApp ()}, null);
		}
		catch (DfException dfe)
		{
			dfe.printStackTrace();
		    throw new EditorException(dfe.getMessage());
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		    throw new EditorException(t.getMessage());
		}
	}
	
}
