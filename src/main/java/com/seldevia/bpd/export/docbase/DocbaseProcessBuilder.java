/*
 * Reads one workflow process from a repository and turns it into an export model: one
 * ActivityDescription per activity, linked by port name, plus package, structured-type and
 * primitive process-variable descriptions, all bundled in a ProcessDescription. parse drives
 * everything, in order. It loads the process model and fills the three name-keyed maps through
 * populateProcessVariables and, per activity, setPackages. It builds each activity with
 * createActivityDescription and wires every link into successor and trigger lists. It then folds
 * observation points into the activities before them, copies screen positions, and finally
 * snapshots the activity maps into arrays. The getters return those arrays and the
 * ProcessDescription, so they stay null until a parse call has completed without throwing. Names
 * over the length limits raise a warning dialog, and the export then continues.
 */
package com.seldevia.bpd.export.docbase;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ActivityImplementation;
import com.seldevia.bpd.export.model.AutomaticImplementationParameters;
import com.seldevia.bpd.export.model.AutomaticMethodFailAction;
import com.seldevia.bpd.export.model.DelegationFailedAction;
import com.seldevia.bpd.export.model.ManualImplementationParameters;
import com.seldevia.bpd.export.model.PackageAttributeDescription;
import com.seldevia.bpd.export.model.PackageDescription;
import com.seldevia.bpd.export.model.PerformerType;
import com.seldevia.bpd.export.model.PrimitiveVarDescription;
import com.seldevia.bpd.export.model.ProcessDescription;
import com.seldevia.bpd.export.model.SDTTypeDescription;
import com.seldevia.bpd.export.model.SDTVarAttributeDescription;
import com.seldevia.bpd.export.model.SDTVarDescription;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TransitionFlag;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.DocbaseProcessBuilderUtils;
import com.seldevia.bpd.export.utils.DocbaseUtils;
import com.seldevia.bpd.export.utils.TemplateUtils;
import com.seldevia.bpd.export.utils.XMLUtils;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.bpm.sdt.DfStructuredDataType;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.SDTStorageTypeDescription;
import com.seldevia.bpm.utils.ProcessVariableUtils;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.editor.DfUIData;

import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
* Parses the process map directly from the repository and 
* constructs the ProcessDescription object accordingly. The exporter then 
* reads the ProcessDescription object to create its output.
 */
public class DocbaseProcessBuilder implements BPMProcessBuilder
{

    /**
     * Session manager.
     */
    private IDfSessionManager sessionManager;
    /**
	 * Process Designer repository name
	 */
    private String docbaseName;
    /**
	 * Process Designer process object
	 */
    private IDfProcess process;
    /**
	 * Process description object to be returned when parsing is finished
	 */
    private ProcessDescription processDescription;
    /**
	 * Package name-description map to be used to prevent duplication in package 
	 * elements
	 */
    private Hashtable packageNameToDescriptionMap;
    /**
	 * SDT variable name-description map to be used to prevent duplication in 
	 * process variable elements
	 */
    private Hashtable<String, SDTVarDescription> sdtVarNameToDescriptionMap;
    /**
	 * Primitive var name-description map to be used to prevent duplication in
	 * process variable elements
	 */
    private Hashtable<String, PrimitiveVarDescription> primitiveVarNameToDescriptionMap;
    
    /**
     * Start activities that remain after observation points are removed; assigned only at the end
     * of parse.
     */
    private ActivityDescription[] startActivityDescs;
    /**
     * Every activity that remains after observation points are removed; assigned only at the end
     * of parse, so it is null before that.
     */
    private ActivityDescription[] allActivitiesDescs;

    /**
	 * Name length limits above which a warning is shown on export
	 */
    private final static int BPA_IMPORT_ACTIVITY_NAME_LENGTH_LIMIT = 70;

    /**
     * Variable names longer than this are collected while variables are read and reported together
     * in one dialog afterwards.
     */
    private final static int BPA_EXPORT_PROCESS_VARIABLE_MAX_LENGTH = 60;

    /**
     * Checked against the loaded model's name, not the repository object name that later becomes
     * the ProcessDescription name.
     */
    private final static int BPA_EXPORT_PROCESS_NAME_MAX_LENGTH = 80;

    /**
     * Resolves the process object from its id immediately, through DocbaseUtils and the given
     * session manager; parse opens its own session later.
     */
    public DocbaseProcessBuilder(IDfSessionManager sessionManager, String docbaseName, String processId) throws DfException
    {
        this.sessionManager = sessionManager;
        this.docbaseName = docbaseName;
        this.process = DocbaseUtils.getProcessById(sessionManager, docbaseName, processId);
    }

    /**
     * Uses a process object the caller has already fetched, so no lookup happens at construction.
     */
    public DocbaseProcessBuilder(String docbaseName, IDfSessionManager sessionManager, IDfProcess process) throws DfException
    {
        this.docbaseName = docbaseName;
        this.sessionManager = sessionManager;
        this.process = process;
    }

    /**
	 * Start parsing and construct the ProcessDescription accordingly
	 */
    public void parse() throws Exception
    {

        // The session is taken before the try so the finally block releases this same session
        // whether parsing succeeds or throws.
        IDfSession session = sessionManager.getSession(docbaseName);
        String processId = null;
        try
        {
            processId = process.getObjectId().getId();

            // Both maps are keyed by activity name (the long name when it is non-empty), and links
            // are resolved by that same key, so activity names must be unique; a repeated name
            // replaces the earlier entry.
            Map<String,ActivityDescription> allActivityMap = new HashMap<String,ActivityDescription>();
            Map<String, ActivityDescription> startActivityMap = new HashMap<String, ActivityDescription>();

            // The description maps are recreated on every call, so a second parse starts from
            // empty maps instead of adding to the first call's results.
            packageNameToDescriptionMap = new Hashtable();
            sdtVarNameToDescriptionMap = new Hashtable<String, SDTVarDescription>();
            primitiveVarNameToDescriptionMap = new Hashtable<String, PrimitiveVarDescription>();

            DfWorkflowProcessModel dfwpm = WorkflowTemplateMgrImpl.loadProcess(session, processId, false, false);

            if(dfwpm.getName().length() > BPA_EXPORT_PROCESS_NAME_MAX_LENGTH)
                warnLongProcessNameExport();

            // Must run before the activity loop, because the visible-variable lookups below search
            // the maps that this call fills.
            populateProcessVariables(dfwpm.getProcessVariables());

            Vector longActivityNames = new Vector();

            Vector allProcessActs = dfwpm.getAllProcessActivities();

            for(int ii = 0; ii< allProcessActs.size(); ii++)
            {

                DfActivityModel dfAM = (DfActivityModel)allProcessActs.get(ii);

                // Computed for every activity, but attached below only to activities that are not
                // initiate activities.
                ArrayList visibleSDTVars = getVisibleSDTVarDescriptions(dfAM);
                ArrayList visiblePrimitiveVars = getVisiblePrimitiveVarDescriptions(dfAM);

                ActivityDescription activityDescription = createActivityDescription(dfAM);

                // Initiate activities are left without the visible variable lists.
                if(!activityDescription.isInitiateActivity())
                {
                    activityDescription.setSdtProcessVariables(visibleSDTVars);
                    activityDescription.setPrimitiveProcessVariables(visiblePrimitiveVars);
                }

                // Keyed by the name createActivityDescription chose, which matches the key the
                // link loop computes from each link's endpoints.
                allActivityMap.put(activityDescription.getName(), activityDescription);

                // The null check keeps a nameless activity from failing the length test; such
                // names are still stored in the map under a null key.
                if (activityDescription.getName() != null && activityDescription.getName().length() > BPA_IMPORT_ACTIVITY_NAME_LENGTH_LIMIT)
                    longActivityNames.add(activityDescription.getName());

                // Start activities go in both maps, so later removals must touch both.
                if (activityDescription.isStartActivity())
                    startActivityMap.put(activityDescription.getName(), activityDescription);

            }

            if (longActivityNames.size() > 0)
                warnLongActivityNameExport(longActivityNames);

            // Second pass: every activity now exists in allActivityMap, so both ends of each link
            // can be found by name.
            Enumeration allLinks = dfwpm.allProcessLinks();
            while(allLinks.hasMoreElements())
            {
                DfLinkModel dfLinkModel = (DfLinkModel)allLinks.nextElement();

                String sourcePortName = dfLinkModel.getSourcePortName();
                String destPortName = dfLinkModel.getDestPortName();
                // Same naming rule as createActivityDescription (long name if non-empty, else
                // short name), so the lookup keys match the keys the activity loop stored.
                String sourceActName = dfLinkModel.getSourceActivity().getLongActivityName();
                if (sourceActName == null || sourceActName.length() == 0)
                    sourceActName = dfLinkModel.getSourceActivity().getActivityName();
                String descActName = dfLinkModel.getDestinationActivity().getLongActivityName();
                if (descActName == null || descActName.length() == 0)
                    descActName = dfLinkModel.getDestinationActivity().getActivityName();

                ActivityDescription a1 = allActivityMap.get(sourceActName);
                ActivityDescription a2 = allActivityMap.get(descActName);

                // Registers the destination as a successor of the source under the source port
                // name; makeReportingCorrection and moveNextActivitiesToPrecedingActivity later
                // read these successor lists.
                a1.addNextActivityDescription(sourcePortName, a2);


                String sourcePortType = a1.getPortType(sourcePortName);

                String destPortType = a2.getPortType(destPortName);

                // A link into a REVERT port still becomes a successor of its source, but is not
                // counted as a predecessor in the target's trigger criteria. For example, a link
                // from B into A's REVERT port makes A a next activity of B, while A's trigger list
                // stays unchanged.
                if (!"REVERT".equals(destPortType)) {
                    TriggerCriteria currTriggerCriteria = a2.getTriggerCriteria();
                    currTriggerCriteria.addPreviousActivityDescription(a1);
                }
            }

            // Runs only after all links are wired, because it inspects successor lists. It runs
            // before UI data and the array snapshots, so removed observation points do not appear
            // in either.
            makeReportingCorrection(dfwpm, allActivityMap, startActivityMap);

            // Reopens the process UI data with the same session and id to assign positions to the
            // activities that remain.
            setUIData(allActivityMap, startActivityMap, session, processId);

            // Sized from the current map, then filled by toArray; the order follows HashMap
            // iteration, not process order.
            startActivityDescs = new ActivityDescription[ startActivityMap.values().size()];
            startActivityDescs = startActivityMap.values().toArray(startActivityDescs);
            allActivitiesDescs = new ActivityDescription[ allActivityMap.values().size()];
            allActivitiesDescs = allActivityMap.values().toArray(allActivitiesDescs);

            // Built last from the maps parse has filled. The name comes from the repository
            // object, the version label from its implicit label, and the instructions from the
            // loaded model.
            processDescription = createProcessDescription(process.getObjectName(), processId, process.getVersionLabels().getImplicitVersionLabel());
            processDescription.setInstructions(dfwpm.getInstructions());

        }
        finally
        {
            if (session != null)
                sessionManager.release(session);
        }
    }

    /**
     * Shows a message in the editor's main frame, passing the limit as a string argument; parse
     * goes on once the call returns.
     */
    private void warnLongProcessNameExport()
    {
        DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame,
                DfWorkflowEditor.getResourceString("DF_WF_EXPORT_LONG_PROCESS_NAMES"), DfWorkflowEditor.getResourceString("DF_WF_PROCESS_EXPORT_LABEL"),
                2,
                String.valueOf(BPA_EXPORT_PROCESS_NAME_MAX_LENGTH),
                null,null);
    }

    /**
     * Called at most once per parse, after all activities are built and only if some name exceeded
     * the limit; the message is given the limit value.
     */
    private void warnLongActivityNameExport(Vector activityNameList)
    {
        DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame,
                DfWorkflowEditor.getResourceString("DF_WF_EXPORT_LONG_NAMES"), DfWorkflowEditor.getResourceString("DF_WF_PROCESS_EXPORT_LABEL"),
                2,
                String.valueOf(BPA_IMPORT_ACTIVITY_NAME_LENGTH_LIMIT), null, null);
    }

    /**
     * Returns null, not an empty list, when the activity has no visible variables or no primitive
     * variables exist. Otherwise it returns each primitive description whose name appears in the
     * activity's visible list, in Hashtable iteration order. The same visible list is filtered for
     * structured variables in getVisibleSDTVarDescriptions, so one name list covers both kinds.
     */
    private ArrayList<PrimitiveVarDescription> getVisiblePrimitiveVarDescriptions(DfActivityModel dfActivityModel)
    {
        ArrayList visiblePrimitiveVars = dfActivityModel.getVisibleVars();
        if(visiblePrimitiveVars == null || visiblePrimitiveVars.size() == 0) return null;

        if(primitiveVarNameToDescriptionMap == null || primitiveVarNameToDescriptionMap.size() == 0) return null;

        ArrayList<PrimitiveVarDescription> visiblePrimitiveVarDescs = new ArrayList();

        Collection<PrimitiveVarDescription> allPrimitiveVars = primitiveVarNameToDescriptionMap.values();

        for(PrimitiveVarDescription primitiveVarDesc : allPrimitiveVars)
        {
            if(visiblePrimitiveVars.contains(primitiveVarDesc.getName()))
                visiblePrimitiveVarDescs.add(primitiveVarDesc);
        }


        return visiblePrimitiveVarDescs;
    }


    /**
     * Same contract as the primitive version, but it matches on the process variable name, not on
     * the structured type's name. For example, visible ["order", "amount"] with a structured
     * variable "order" of type "Order" returns just that one description. Null is returned when
     * either list is empty.
     */
    private ArrayList<SDTVarDescription> getVisibleSDTVarDescriptions(DfActivityModel dfActivityModel)
    {
        ArrayList visibleSDTVars = dfActivityModel.getVisibleVars();
        if(visibleSDTVars == null || visibleSDTVars.size() == 0) return null;

        if(sdtVarNameToDescriptionMap == null || sdtVarNameToDescriptionMap.size() == 0) return null;

        ArrayList<SDTVarDescription> visibleSDTVarDescs = new ArrayList();

        Collection<SDTVarDescription> allSDTVars = sdtVarNameToDescriptionMap.values();

        for(SDTVarDescription sdtVarDesc : allSDTVars)
        {
            if(visibleSDTVars.contains(sdtVarDesc.getProcessVariableName()))
                visibleSDTVarDescs.add(sdtVarDesc);
        }


        return visibleSDTVarDescs;

    }



    /**
	 * Populate the process variables of the process
	 * 
	 * @param dfProcessVarModels process variable models according to the DfPA API
	 */
    private void populateProcessVariables(ArrayList dfProcessVarModels)
    {
        // With no variables the maps stay empty, and later visible-variable lookups return null
        // for every activity.
        if (dfProcessVarModels == null || dfProcessVarModels.size() <= 0)
            return;

        ArrayList warningList = new ArrayList();

        for(int pvmCount = 0; pvmCount < dfProcessVarModels.size(); pvmCount++)
        {

            ProcessVariableModel currModel = (ProcessVariableModel)dfProcessVarModels.get(pvmCount);
            String varName = currModel.getName();

            // The name is recorded for the warning before the duplicate check, so a dropped
            // duplicate can still be reported.
            if (varName.length() > BPA_EXPORT_PROCESS_VARIABLE_MAX_LENGTH)
                warningList.add(varName);

            // Structured variables produce a type description carrying per-attribute storage
            // names; all others produce a primitive description carrying the storage attribute
            // name for their type.
            if(currModel.isStructuredDataType())
            {
                IDfStructuredDataType structuredType = currModel.getStructuredType();

                String name = structuredType.getName();
                String label = structuredType.getDisplayName();
                String namespace = structuredType.getTargetNamespaceUri();
                String description = structuredType.getDescription();
                Vector sdtVarAttrDescriptions = getProcessVarAttributes(currModel);

                SDTTypeDescription sdtTypeDesc =
                        new SDTTypeDescription(name, label, namespace, description, sdtVarAttrDescriptions);

                String processVariableName = varName;
                SDTVarDescription sdtVarDescription =
                        new SDTVarDescription(processVariableName, sdtTypeDesc, currModel.isReportable());

                // The first definition of a name wins; a later variable with the same name is
                // dropped without notice.
                if(!sdtVarNameToDescriptionMap.containsKey(varName))
                {
                    sdtVarNameToDescriptionMap.put(varName, sdtVarDescription);
                }
            }
            else
            {
                // Any variable that is not structured is assumed here to carry a primitive type;
                // the cast throws if it does not.
                IDfPrimitiveType varType = (IDfPrimitiveType)currModel.getType();

                String varTypeName = varType.getName();

                // The storage attribute is derived from the primitive type, so two variables of
                // the same type get the same storage attribute name.
                String processAttributeValue = ProcessVariableUtils.getStorageAttributeName(varType);

                PrimitiveVarDescription varDesc = new PrimitiveVarDescription(varName, processAttributeValue, varTypeName, currModel.isReportable());
                // Same rule as the structured branch: the first primitive description stored under
                // a name is kept.
                if(!primitiveVarNameToDescriptionMap.containsKey(varName))
                {
                    primitiveVarNameToDescriptionMap.put(varName, varDesc);
                }

            }

        }

        // One dialog covers all long names found in this call; the list itself is not passed on,
        // only the limit.
        if (warningList.size() > 0)
            warnLongProcessVarNamesExport(warningList);
    }

    private void warnLongProcessVarNamesExport(ArrayList warningList)
    {
        DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame,
                DfWorkflowEditor.getResourceString("DF_WF_EXPORT_LONG_PROCESS_VAR_NAMES"), DfWorkflowEditor.getResourceString("DF_WF_PROCESS_EXPORT_LABEL"),
                2,
                String.valueOf(BPA_EXPORT_PROCESS_VARIABLE_MAX_LENGTH), null, null);
    }

    /**
	 * Removes observation points from the activity maps: an activity followed
	 * by an observation point is marked observable, takes over the observation
	 * point's next activities and records its observed packages.
	 */
    private void makeReportingCorrection(DfWorkflowProcessModel process, Map allActivityMap, Map startActivityMap)
    {
        /* can't be a start activity too */
        ActivityDescription[] startActs = new ActivityDescription[startActivityMap.size()];
        // Snapshot of the start activities, checked before any folding, because a start
        // observation point has no preceding activity to fold into.
        startActs = (ActivityDescription[])startActivityMap.values().toArray(startActs);
        if (containsObservationPoint(startActs))
            throw new RuntimeException(
                    "Illegal Process Map - Observation Point cannot be a start activity.");

        // Counts how many preceding activities point at each observation point. All activities are
        // visited first, and the counts are checked afterwards.
        Map<ActivityDescription,Integer> observationPtsIncomingActivities = new HashMap<ActivityDescription,Integer>();

        Vector observationPtList = new Vector();
        Iterator it = allActivityMap.values().iterator();
        while (it.hasNext())
        {
            ActivityDescription activityDescription = (ActivityDescription)it.next();
            ActivityDescription[] nextActs = activityDescription.getNextActivities();

            // Only the immediate successors are checked, so an observation point is folded only
            // into the activity directly before it.
            if (containsObservationPoint(nextActs))
            {
                // If any successor is an observation point it must be the only successor, which is
                // why nextActs[0] below is that observation point.
                if (nextActs.length > 1)
                    throw new RuntimeException(
                            "Illegal Process Map - An activity followed by Observation Point may not contain other outputs.");

                activityDescription.setObservable(true);

                ActivityDescription observationPt = nextActs[0];

                List packagesObservedList;
                /* observation pt cannot have more than one inputs */
                incrementInputToObservationPointAct(observationPtsIncomingActivities, observationPt);
                /* also move next activities to the preceding activity */
                moveNextActivitiesToPrecedingActivity(activityDescription, observationPt);
                // Removal is deferred until after the loop, because removing entries from
                // allActivityMap while iterating its values would invalidate the iterator.
                observationPtList.add(observationPt);
                // Getting packages with Observation-Point names
                packagesObservedList = DocbaseProcessBuilderUtils.getObservedPackages(
                        DocbaseProcessBuilderUtils.getActivityModelByName(process,observationPt.getName()));
                // Observed package names are looked up in packageNameToDescriptionMap, which
                // setPackages filled while the activities were built; empty and null names are
                // skipped.
                if (packagesObservedList != null) {
                    for (int pCount = 0; pCount < packagesObservedList.size(); pCount++) {
                        String currPackName = (String)packagesObservedList.get(pCount);
                        if (currPackName == null || currPackName.length() == 0)  continue;
                        activityDescription.addObservedPackage((PackageDescription)packageNameToDescriptionMap.get(currPackName));
                    }
                }
            }
        }

        // For example, if activities A and B both lead to the same observation point, its count is
        // 2 and the whole parse fails with this exception.
        Collection<Integer> observationPtsIncomingActivitiesCount = observationPtsIncomingActivities.values();
        for(Integer incomingActivityCount : observationPtsIncomingActivitiesCount)
        {
            if(incomingActivityCount != null && incomingActivityCount.intValue() > 1 )
                throw new RuntimeException(
                        "Illegal Process Map - An Observation Point activity cannot have more than " + "one inputs");
        }

        // Observation points are removed from both maps by name; their successors now hang off the
        // preceding activities.
        deleteMarkedActivities(allActivityMap,startActivityMap, observationPtList);
    }

    /**
     * A first sighting stores 1, a repeat adds 1, and a key present with a null count restarts at
     * 1. For example, three predecessors of one observation point leave a count of 3.
     */
    private void incrementInputToObservationPointAct(Map<ActivityDescription,Integer> observationPtsIncomingActivities, ActivityDescription act)
    {
        // A null map makes counting a no-op instead of a failure.
        if(observationPtsIncomingActivities == null) return;
        if(observationPtsIncomingActivities.containsKey(act))
        {
            Integer actCount = observationPtsIncomingActivities.get(act);
            Integer currCount = null;
            if(actCount != null)
                currCount = new Integer(actCount.intValue() + 1);
            else
                currCount = new Integer(1);

            observationPtsIncomingActivities.put(act, currCount);
        }
        else
            observationPtsIncomingActivities.put(act, new Integer(1));
    }

    /**
	 * After moving next activities of an activity preceding observation point
	 * to the activity itself, delete the observation point from the activity
	 * maps.
	 */
    private void deleteMarkedActivities(Map allActivityMap, Map startActivityMap, Vector toBeDeletedActivities)
    {
        // Removing a name that a map does not hold leaves that map unchanged, so passing every
        // observation point to both maps is harmless.
        deleteFromHash(allActivityMap, toBeDeletedActivities);
        deleteFromHash(startActivityMap, toBeDeletedActivities);
    }

    /**
     * Map keys are activity names, as parse stored them, so each description is reduced to its
     * name before removal.
     */
    private void deleteFromHash(Map map, Vector keys)
    {
        for(int j=0; j<keys.size(); j++)
        {
            String key = ((ActivityDescription)keys.get(j)).getName();
            map.remove(key);
        }
    }

    /**
	 * Moves next activities of an activity preceding an observation point to the
	 * preceding activity.
	 */
    private void moveNextActivitiesToPrecedingActivity(ActivityDescription precedingToObserverAct, ActivityDescription observer)
    {
        // The preceding activity loses the observation point as successor and receives a fresh
        // TransitionCriteria of the observation point's type, which replaces its own.
        precedingToObserverAct.removeNextActivityDescription(observer);

        TransitionCriteria transitionCriteria = observer.getTransitionCriteria();
        int transitionType = transitionCriteria.getTransitionType();

        // Only the type is copied into the new criteria; the branches below copy what each type
        // needs.
        TransitionCriteria nextTransitionCriteria = new TransitionCriteria(transitionType);
        precedingToObserverAct.setTransitionCriteria(nextTransitionCriteria);

        // Conditional criteria are rebuilt one condition at a time under positional outputs
        // "Output:0", "Output:1" and so on, each carrying that condition's activities. For
        // example, conditions [approve→X, reject→Y] become Output:0 with X and Output:1 with Y.
        if (transitionType == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS)
        {
            TransitionCondition[] conditions = transitionCriteria.getConditions();
            for(int j=0; j<conditions.length; j++)
            {
                TransitionCondition currCondition = conditions[j];
                ActivityDescription[] nextActs = currCondition.getActivities();

                String output = "Output:"+j;
                TransitionCondition nextCondition =
                        new TransitionCondition(currCondition.getName(), currCondition.getExpression(), output);
                for(int k=0; k<nextActs.length; k++)
                {
                    nextCondition.addActivity(output, nextActs[k]);
                }
                nextTransitionCriteria.addCondition(nextCondition);
            }
        }
        else if (transitionType == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES)
        {
            // For performer-selected transitions the resolution flag is carried over from the
            // observation point.
            nextTransitionCriteria.setTransitionResolutionFlag(
                    transitionCriteria.getTransitionResolutionFlag());
        }

        // Successors are re-added under the same positional "Output:j" names, so after the move
        // the preceding activity's port names follow this array's order rather than the original
        // port names.
        ActivityDescription[] nextActs = observer.getNextActivities();

        for(int j=0; j<nextActs.length; j++)
        {
            ActivityDescription act = nextActs[j];
            precedingToObserverAct.addNextActivityDescription("Output:"+j, act);
        }
    }

    /**
	 * Returns true if the given collection contains an Observation Point
	 * activity
	 */
    private boolean containsObservationPoint(ActivityDescription[] nextActs)
    {
        // Requires an exact "Observation Point" template type; activities without a template type
        // never match, and an empty array returns false.
        for(int i=0; i<nextActs.length; i++)
        {
            String type = nextActs[i].getTemplateType();
            if(type!=null && type.equals("Observation Point"))
            {
                return true;
            }
        }
        return false;
    }

    /**
	 * Constructs the ProcessDescription object
	 */
    private ProcessDescription createProcessDescription(String name,
                                                        String objectId,
                                                        String versionLabel)
    {
        // Each map's values are copied into a Vector in Hashtable key enumeration order, which
        // need not match insertion order.
        Enumeration enumerator = packageNameToDescriptionMap.keys();
        Vector packageDescs = new Vector();
        while(enumerator.hasMoreElements())
        {
            packageDescs.add(packageNameToDescriptionMap.get(enumerator.nextElement()));
        }

        // structured data type - based process variable descriptions
        Enumeration sdtVarEnumerator = sdtVarNameToDescriptionMap.keys();
        Vector sdtVarDescs = new Vector();
        while(sdtVarEnumerator.hasMoreElements())
        {
            sdtVarDescs.add(sdtVarNameToDescriptionMap.get(sdtVarEnumerator.nextElement()));
        }

        // primitive var - based process variable descriptions
        Enumeration primitiveVarEnumerator = primitiveVarNameToDescriptionMap.keys();
        Vector primitiveVarDescs = new Vector();
        while(primitiveVarEnumerator.hasMoreElements())
        {
            primitiveVarDescs.add(primitiveVarNameToDescriptionMap.get(primitiveVarEnumerator.nextElement()));
        }

        // The version label and the three Vectors are passed straight in; the ProcessDescription
        // holds no activities, which the caller reads through the getters.
        return new ProcessDescription(name, objectId, versionLabel, packageDescs, sdtVarDescs, primitiveVarDescs);
    }

    /**
	 * Sets the ui data of activity descriptions to be equal to those of their
	 * similar activities on the process map of Process Designer.
	 */
    private void setUIData(Map allActivityMap, Map startActivityMap, IDfSession session, String processId) throws Exception
    {
        // Loaded separately from the process model, using the session parse keeps open until it
        // finishes.
        WorkflowUIData pUIData = WorkflowTemplateMgrImpl.loadUIData(session, processId);

        // Without stored UI data, every activity keeps its default position.
        if (pUIData != null)
        {

            // for each activity set the x and y fields for screen positions.

            Hashtable nodeHashtable = (Hashtable)pUIData.m_nodeTable;

            Enumeration enumAct = nodeHashtable.keys();
            while(enumAct.hasMoreElements())
            {
                String actName = (String)enumAct.nextElement();
                // Skip if it is an Observation Point
                if (actName.startsWith("Observation"))
                    continue;
                // Node keys are compared with allActivityMap names; a node whose name is not in
                // the map, such as a removed observation point, is ignored.
                DfUIData currUIData = (DfUIData)nodeHashtable.get(actName);

                if (currUIData != null)
                {
                    ActivityDescription currActDescription = (ActivityDescription)allActivityMap.get(actName);
                    if (currActDescription != null)
                        currActDescription.setPosition((int)currUIData.point.getX(),(int)currUIData.point.getY());
                }
            }

            // Every start activity receives the same start-event position, taken from the single
            // start-activity UI record.
            DfUIData solUIData = (DfUIData)pUIData.m_startActivityData;
            Collection startActs = startActivityMap.values();
            for (Iterator startActIter = startActs.iterator(); startActIter.hasNext();)
            {
                ActivityDescription currActDescription = (ActivityDescription)startActIter.next();
                currActDescription.setStartEventPosition(
                        (int)solUIData.point.getX(),(int)solUIData.point.getY());
            }
        }
    }

    /**
     * Null until parse has completed.
     */
    public ActivityDescription[] getStartActivities()
    {
        return startActivityDescs;
    }

    /**
     * Null until parse has completed; observation points are already removed.
     */
    public ActivityDescription[] getAllActivities()
    {
        return allActivitiesDescs;
    }

    /**
     * Null until parse has completed.
     */
    public ProcessDescription getProcessDescription()
    {
        return processDescription;
    }



    private ActivityDescription createActivityDescription(DfActivityModel dfActivityModel) throws DfException
    {
        // The long name is preferred when non-empty; otherwise the short name is used. The same
        // rule is repeated in parse's link loop so the two sides agree.
        String actualActivityName = null;
        String longActActivityName = dfActivityModel.getLongActivityName();
        if (longActActivityName != null && longActActivityName.length() > 0)
            actualActivityName = longActActivityName;
        else
            actualActivityName = dfActivityModel.getActivityName();

        /*
		 * Use activity name as unique ID
		 */
        ActivityDescription activityDescription = new ActivityDescription(actualActivityName);
        // Stores the repository object id next to the name, which remains the key used within this
        // builder.
        activityDescription.setObjectId(dfActivityModel.getObjectId());

        /* set activity type */
        String activityType = dfActivityModel.getActivityType();

        // Compared exactly with "BEGIN" and "INITIATE"; any other type leaves both flags false,
        // and a null type also yields false.
        activityDescription.setStartActivity("BEGIN".equals(activityType));
        activityDescription.setInitiateActivity("INITIATE".equals(activityType));

        /* set activity priority */
        int priority = dfActivityModel.getPriority();
        activityDescription.setPriority(priority);

        /* set activity description */
        String desc = dfActivityModel.getDescription();
        activityDescription.setDescription(desc);

        /* set activity instructions */
        String instructions = dfActivityModel.getInstructions();
        activityDescription.setTaskInstructions(instructions);

        /* set task name */
        String taskName = dfActivityModel.getTaskName();
        activityDescription.setTaskName(taskName);

        // The template type is set only when non-empty; makeReportingCorrection relies on it to
        // recognize observation points.
        String mapName = TemplateUtils.getTemplateTypeFromActModel(sessionManager,
                docbaseName, dfActivityModel);
        if(mapName != null && mapName.length() != 0)
            activityDescription.setTemplateType(mapName);

        // Only the first pre-timer's increment is exported, however many timers exist; for
        // example, pre-timers of 24 and 48 give 24.
        int nPreTimers = dfActivityModel.getPreTimerCount();
        if (nPreTimers > 0)
        {
            int increment = dfActivityModel.getPreTimerIncrement(0);
            activityDescription.setPreTimerValue(increment);
        }

        // Same rule for post-timers: with none, the post-timer value is not set at all.
        int nPostTimers = dfActivityModel.getPostTimerCount();
        if (nPostTimers > 0)
        {
            int increment = dfActivityModel.getPostTimerIncrement(0);
            activityDescription.setPostTimerValue(increment);
        }

        // Implementation first; then trigger and transition criteria, which parse and
        // makeReportingCorrection later extend. setPackages also feeds the builder's package map,
        // which the observed-package lookup reads later.
        setActivityImplementation(dfActivityModel, activityDescription);

        setTriggerCriteria(dfActivityModel, activityDescription);
        setTransitionCriteria(dfActivityModel, activityDescription);

        setPackages(dfActivityModel, activityDescription);

        // set the process variables reported by the activity
        setReportableProcessVariables(dfActivityModel, activityDescription);

        return activityDescription;
    }

    /**
     * Parses the activity's stored content bytes as XML and attaches the document's root element;
     * with null content, the definition stays unset.
     */
    private void setActivityDefinition(DfActivityModel dfActivityModel, ActivityDescription activityDescription) throws DfException
    {
        byte[] xmlBytes = dfActivityModel.getContent();
        if(xmlBytes != null)
        {
            ByteArrayInputStream rawDefStream = new ByteArrayInputStream(xmlBytes);
            Document document = XMLUtils.parse(rawDefStream);
            activityDescription.setDefinition(document.getDocumentElement());
        }
    }

    private void setPackages(DfActivityModel dfActivityModel, ActivityDescription activityDescription) throws DfException
    {
        // Ports are visited in the model's order, and every package on every port is described.
        Vector allPorts = dfActivityModel.getAllPorts();

        for(int i=0; i<allPorts.size(); i++)
        {
            DfPortModel dfPortModel = (DfPortModel)allPorts.get(i);
            String portName = dfPortModel.getName();
            int portType = dfPortModel.getType();
            Vector packages = dfPortModel.getPackages();
            for(int j=0; j<packages.size(); j++)
            {
                DfPackageModel pack = (DfPackageModel)packages.get(j);
                String packageName = pack.getName();
                String packageType = pack.getType();
                // The required flag and the description are passed to PackageDescription as null.
                String required = null;
                String description = null;
                // Built for every package before the duplicate check. The map keeps only the first
                // description per name, while the activity receives the one built here.
                Vector packageDescription = getAttributeDescriptions(packageType);

                PackageDescription packageDesc =
                        new PackageDescription(packageName, packageType, required, description, packageDescription);

                // Any port type other than OUTPUT counts as incoming; outgoing packages are
                // attached under their port name.
                if (!packageNameToDescriptionMap.containsKey(packageName))
                {
                    packageNameToDescriptionMap.put(packageName, packageDesc);
                }
                // port type 1 is an outgoing port
                if(portType != DfPortModel.OUTPUT)
                    activityDescription.addIncomingPackage(packageDesc);
                else
                    activityDescription.addOutgoingPackage(portName, packageDesc);

            }

        }

    }


    /**
	 * Sets process variables that are reported by this activity
	 */
    private void setReportableProcessVariables(DfActivityModel dfActivityModel,
                                               ActivityDescription activityDescription)
    {
        // Names are added as strings in the model's order; a null or empty list leaves the
        // activity unchanged.
        ArrayList repVarsDesc = dfActivityModel.getReportableVars();

        if(repVarsDesc == null || repVarsDesc.size() == 0) return;

        for(int i=0; i<repVarsDesc.size(); i++)
        {
            String varDescription =(String) repVarsDesc.get(i);
            activityDescription.addReportableProcessVar(varDescription);
        }

    }


    /**
	 * Returns a vector of SDTVarAttributeDescription objects describing the
	 * given process variable's attributes
	 * @return a vector of SDTVarAttributeDescription objects
	 */
    private Vector<SDTVarAttributeDescription> getProcessVarAttributes(ProcessVariableModel dfProcessVarModel)
    {
        // Stays null, not an empty Vector, when the variable has no structured type.
        Vector<SDTVarAttributeDescription> processVarAttrDescription = null;

        IDfStructuredDataType sdtType = dfProcessVarModel.getStructuredType();


        if(sdtType != null)
        {
            IDfStructuredDataTypeAttribute[] sdtTypeAttrs = sdtType.getAttributes();
            // The cast to the concrete class gives access to the storage type description, which
            // maps each attribute name to its storage attribute name.
            DfStructuredDataType dfSDT = (DfStructuredDataType)sdtType;
            SDTStorageTypeDescription sdtStoreDesc = dfSDT.getStorageTypeDescription();

            // Sized to the attribute count, with one entry added per attribute in the type's
            // order.
            processVarAttrDescription = new Vector<SDTVarAttributeDescription>(sdtTypeAttrs.length);

            for(IDfStructuredDataTypeAttribute currSDT : sdtTypeAttrs)
            {
                String currSDTName = currSDT.getName();
                String currSDTLabel = currSDT.getDisplayName();
                String currSDTStoreAttr = sdtStoreDesc.getStorageAttrName(currSDTName);
                String currLogicalSDTType = currSDT.getType().getName();
                boolean currSDTRepeating = currSDT.isRepeating();
                boolean currSDTReportable = currSDT.isReportable();

                SDTVarAttributeDescription currVarAttrDesc = new SDTVarAttributeDescription(currSDTName, currSDTLabel, currSDTStoreAttr, currLogicalSDTType, currSDTRepeating, currSDTReportable);

                processVarAttrDescription.add(currVarAttrDesc);
            }

        }


        return processVarAttrDescription;
    }

    private Vector getAttributeDescriptions(String type)
    {
        // The type's attribute lists come from the shared TypeInfoMgr obtained through
        // EditorClassFactory.
        TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        Vector descriptionVector = new Vector();
        String name,label,datatype;
        boolean repeating;
        // The result is the type's attributes minus those that also belong to dm_sysobject, plus
        // six common names, plus two fixed entries appended after the loop. For example, a subtype
        // adding "amount" yields amount, object_name, title, subject, keywords, r_creation_date,
        // r_modify_date, r_object_id and _instance_name.
        Vector typeAttributes = typeInfoMgr.getTypeAttributes(type);
        Vector sysobjectAttributes = typeInfoMgr.getTypeAttributes("dm_sysobject");

        typeAttributes.removeAll(sysobjectAttributes);         // drop attributes inherited from dm_sysobject
        typeAttributes.addAll(getCommonPackageAttributes(type)); // plus some common attributes

        for(int i=0; i < typeAttributes.size(); i++)
        {
            name = (String)typeAttributes.get(i);
            label = typeInfoMgr.getAttributeLabelByName(type,name);
            int datatypeInt = typeInfoMgr.getDataTypeFromAttrName(type,name);
            // The integer data type code is turned into a type name by
            // convertIDfConstantTypeToType.
            datatype = convertIDfConstantTypeToType(datatypeInt);
            repeating = typeInfoMgr.isTypeAttrRepeating(type,name);
            descriptionVector.add(new PackageAttributeDescription(name, label, datatype,
                    repeating));
        }
        // These two entries get fixed labels and types instead of lookups and always come last in
        // the returned Vector.
        PackageAttributeDescription PkgAttrDescIdObj = new PackageAttributeDescription("r_object_id","Object Id", "IDfId", false);
        PackageAttributeDescription PkgAttrDescInstObj = new PackageAttributeDescription("_instance_name","Instance Name","string",false);
       
        descriptionVector.add(PkgAttrDescIdObj);
        descriptionVector.add(PkgAttrDescInstObj);
        return descriptionVector;
    }

    /**
	 * Get the common properties such as name, title and dates
	 * @param type Type representing the package
	 * @return Names of common attributes of package
	 */
    private Vector getCommonPackageAttributes(String type)
    {
        // The list is the same for every package type; the type argument is not read.
        Vector commonAttr = new Vector();
        
        commonAttr.add("object_name");
        commonAttr.add("title"); 
        commonAttr.add("subject");
        commonAttr.add("keywords");
        commonAttr.add("r_creation_date");
        commonAttr.add("r_modify_date");
        
        return commonAttr;
    }

    private String convertIDfConstantTypeToType(int type)
    {
        // Maps the integer data type code to a name: 0 boolean, 1 int, 2 and 6 string, 3 IDfId, 4
        // time, 5 double; any other code also falls back to string.
        switch(type)
        {
            case 0: return "boolean";
            case 1: return "int";
            case 2: return "string";
            case 3: return "IDfId";
            case 4: return "time";
            case 5: return "double";
            case 6: return "string";
            default: return "string";
        } 
    }

    private void setTransitionCriteria(DfActivityModel model, ActivityDescription activityDescription) throws DfException
    {
        // Local codes for the model's transition type. Any other value leaves transitionCriteria
        // null, and the null is still set on the activity.
        final int TRANSITION_AND  			=  0;
        final int TRANSITION_OR  			=  1;
        final int TRANSITION_CONDITIONAL 	=  2;

        TransitionCriteria transitionCriteria = null;
        int transitionType = model.getTransitionType();

        if (transitionType == TRANSITION_AND)
            transitionCriteria = new TransitionCriteria(TransitionCriteria.ALL_CONNECTED_ACTIVITIES);
        else if (transitionType == TRANSITION_OR)
        {
            // For performer-selected transitions, the resolution flag and the maximum number of
            // selectable outputs are copied from the model.
            transitionCriteria = new TransitionCriteria(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES);
            transitionCriteria.setTransitionResolutionFlag(
                    TransitionFlag.get(model.getTransitionFlag()));
            transitionCriteria.setMaxNumberOfSelectedTransitions(
                    model.getTransitionMaxOutputCount());
        }
        else if (transitionType == TRANSITION_CONDITIONAL)
        {
            transitionCriteria = new TransitionCriteria(TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS);

            // Conditions are processed in the order the model lists them; a null list yields
            // conditional criteria without conditions.
            Vector conditions = model.getAllRoutingConditions();
            if(conditions != null)
            {
                for(int i=0; i<conditions.size(); i++)
                {
                    String conditionName = (String)conditions.get(i);
                    String expression = model.getRoutingConditionExpression(conditionName);
                    Vector ports = model.getRoutingConditionPorts(conditionName);
                    Vector portArray = new Vector();
                    if(ports != null)
                    {
                        for(int j=0; j<ports.size(); j++)
                            portArray.add(((DfPortModel)ports.get(j)).getName());
                    }
                    // Each condition refers to its ports by name; a condition with no ports gets
                    // an empty array.
                    String[] portNameArray = (String[])portArray.toArray(new String[portArray.size()]);
                    transitionCriteria.getCondition(conditionName);
                    transitionCriteria.addCondition(
                            new TransitionCondition(conditionName, expression, portNameArray));
                }
            }

        }

        // This replaces any criteria on the activity; moveNextActivitiesToPrecedingActivity may
        // replace it again for activities that precede an observation point.
        activityDescription.setTransitionCriteria(transitionCriteria);
    }

    private void setTriggerCriteria(DfActivityModel model,
                                    ActivityDescription activityDescription) throws DfException
    {
        String triggerEvent = model.getTriggerEvent();

        int triggerThresh = model.getTriggerThreshold();

        final int TRIGGER_ALL  = 0;
        TriggerCriteria trigCri;
        int triggerType = model.getTriggerType();
        // Trigger type 0 waits for all incoming flows and ignores the threshold; any other value
        // uses the threshold, for example 2 out of 3 incoming links.
        if (triggerType == TRIGGER_ALL)
            trigCri =
                    new TriggerCriteria(TriggerCriteria.TriggerType.ALL_INCOMING_FLOWS,
                            triggerEvent);
        else
            trigCri =
                    new TriggerCriteria(TriggerCriteria.TriggerType.SOME_INCOMING_FLOWS,
                            triggerThresh, triggerEvent);

        // parse later adds each linked predecessor to this criteria object, so it must be set
        // before the link loop runs.
        activityDescription.setTriggerCriteria(trigCri);

    }

    private void setActivityImplementation(DfActivityModel dfActivityModel,
                                           ActivityDescription activityDescription) throws DfException
    {
        // The performer model supplies everything below: the execution type, the performer type
        // and names, and the manual or automatic settings.
        DfPerformerModel performer = dfActivityModel.getPerformer();

        // If activity is an exception handler one, set it accordingly
        activityDescription.setFaultHandlerActivity(dfActivityModel.isExceptionActivity());


        // execution type 0 is manual
        boolean isManualImplementation = performer.getExecutionType() == 0;


        // The manual/automatic choice is fixed at construction, and exactly one of the two
        // parameter sets is attached below.
        ActivityImplementation activityImplementation = new ActivityImplementation(isManualImplementation);
        PerformerType currPerformerType = PerformerType.get(performer.getPerformerType());

        activityImplementation.setPerformerCount(performer.getPerformerCount());
        activityImplementation.setPerformerType(currPerformerType);

        // Three performer types get a fixed display name; every other type uses the model's
        // performer names.
        if(currPerformerType == PerformerType.WORKFLOW_SUPERVISOR)
            activityImplementation.addPerformerName("Workflow Supervisor");
        else if(currPerformerType == PerformerType.DOCBASE_OWNER)
            activityImplementation.addPerformerName("Repository Owner");
        else if(currPerformerType == PerformerType.LAST_PERFORMER_OF_PREVIOUS_ACTIVITY)
            activityImplementation.addPerformerName("Previous Activity's Performer");
        else // other performer types: use the named performers
        {
            for(int j = 0; j < performer.getPerformerNameCount(); j++)
            {
                String perName = performer.getPerformerName(j);

                // A name starting with "%" is a dynamic performer: the fixed label is added and
                // the raw name becomes the choose-by value. A name starting with "%__" also gets a
                // suffix looked up by the activity's short name; for example, "%__x" becomes
                // "%__x." followed by that lookup's result.
                if(perName.startsWith("%"))
                {
                    activityImplementation.addPerformerName("Dynamic Performer");

                    if(perName.startsWith("%__"))
                        activityImplementation.setActChooseBy(perName +"."+dfActivityModel.getProcess().getActChooseByUsingActChooseFor(dfActivityModel.getActivityName()));
                    else
                        activityImplementation.setActChooseBy(perName);
                }

                // "N/A" and names starting with "%" are never added as performer names themselves.
                if(!perName.equals("N/A") && !perName.startsWith("%"))
                    activityImplementation.addPerformerName(perName);

            }
        }

        // Attached before its parameters are filled; the same ActivityImplementation instance is
        // updated afterwards.
        activityDescription.setActivityImplementation(activityImplementation);

        if(isManualImplementation)
        {
            ManualImplementationParameters manualImplParas = new ManualImplementationParameters();

            boolean delegationAllowed = false, someoneElseToRepeat = false;

            // A flag that matches none of the four constants leaves both permissions false, the
            // same result as ALLOW_NONE.
            int performerFlag = performer.getPerformerFlag();

            if (performerFlag == DfPerformerModel.ALLOW_NONE) { // NEITHER
                delegationAllowed = false;
                someoneElseToRepeat = false;
            } else if (performerFlag == DfPerformerModel.ALLOW_DELEGATION) { // DELEGATION
                delegationAllowed = true;
                someoneElseToRepeat = false;
            } else if (performerFlag == DfPerformerModel.ALLOW_EXTENSION) { // WORK SOMEONE ELSE TO REPEAT
                delegationAllowed = false;
                someoneElseToRepeat = true;
            } else if (performerFlag == DfPerformerModel.ALLOW_BOTH) { // BOTH
                delegationAllowed = true;
                someoneElseToRepeat = true;
            }

            manualImplParas.setDelegationAllowed(delegationAllowed);
            manualImplParas.setSomeoneElseRepeatActivity(someoneElseToRepeat);

            // Control flag 0 hands a failed delegation to the supervisor; any other value returns
            // it to the original performer.
            DelegationFailedAction failedAction =
                    (performer.getControlFlag() == 0) ?
                    DelegationFailedAction.ASSIGN_ACTIVITY_TO_SUPERVISOR :
                    DelegationFailedAction.ASSIGN_ACTIVITY_TO_ORIGINAL_PERFORMER;
            manualImplParas.setDelegationFailedAction(failedAction);

            // The sign-off requirement is copied as-is from the performer model.
            manualImplParas.setPerformerSignOffRequired(performer.isSignoffRequired());
            activityImplementation.setManualImplementationParameters(manualImplParas);

        }
        else
        {
            AutomaticImplementationParameters autoImplParas = new AutomaticImplementationParameters();

            // The method is exported by its object name, resolved from the id through a separate
            // repository lookup.
            String methodId = performer.getExecMethodId();

            String methodName = DocbaseUtils.getObjectName(sessionManager, docbaseName, methodId);
            autoImplParas.setMethodName(methodName);
            autoImplParas.setSaveResults(performer.isMethodResultsSaved());
            int timeout = performer.getExecTimeOut();
            autoImplParas.setMethodTimeout(timeout);


            // Error handling codes 0, 1 and 2 map to stop, continue and terminate; any other code
            // keeps STOP_EXECUTION.
            AutomaticMethodFailAction failAction = AutomaticMethodFailAction.STOP_EXECUTION;

            // Default is STOP_EXECUTION
            int execErrHandling = performer.getExecErrHandling();
            if(execErrHandling == 0)
                failAction = AutomaticMethodFailAction.STOP_EXECUTION;
            else if(execErrHandling == 1)
                failAction = AutomaticMethodFailAction.CONTINUE_EXECUTION;
            else if(execErrHandling == 2)
                failAction = AutomaticMethodFailAction.TERMINATE_EXECUTION;

            autoImplParas.setMethodFailAction(failAction);

            activityImplementation.setAutomaticImplementationParameters(autoImplParas);
            activityImplementation.setAutomaticImplementationParameters(autoImplParas);

        }


    }

    /**
     * Builds a session manager from the literal repository name and credentials, finds a process
     * by name, constructs the builder by the process id and runs parse. Nothing is printed or
     * written afterwards.
     */
    public static void main(String[] args) throws Exception
    {
        String uname = "<username>";
        String pwd = "<password>";
        String docbaseName = "BPMDemo";

        String processName="Storage Purchase Process";

        IDfSessionManager sessionManager = DocbaseUtils.getSessionManager(docbaseName, uname, pwd);

        IDfProcess process = DocbaseUtils.getProcessByName(sessionManager, docbaseName, processName);
        DocbaseProcessBuilder processBuilder = new DocbaseProcessBuilder(sessionManager, docbaseName,
                process.getObjectId().getId());
        processBuilder.parse();
    }

}
