/*
 * Static helpers that build and edit the process model through the shared ModelFactory, and
 * delegate property-change observers to EntityObservable. They also classify activities as
 * manual-initiate, automatic or by transition type, look up repository object names and ACL models
 * through DocbaseUtil, and convert between variable strings and DataLeafNode values. Only the
 * model factory reference is held as state. It is set once, when the class initializes and builds
 * its singleton.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.LinkNameGenerator;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpm.expression.Variable;
import com.seldevia.bpm.expression.operator.RepeatToken;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.event.EntityObservable;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.DataLeafNode;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.beans.PropertyChangeListener;
import java.util.List;

public class NewModelUtils 
{
    /**
     * Building the singleton here runs the constructor during class initialization, which assigns
     * modelFactory before any static method that uses it can run.
     */
    private static final NewModelUtils instance = new NewModelUtils();  
    /**
     * This field has no initializer, so the value the constructor assigns while building instance
     * is not overwritten afterwards.
     */
    private static ModelFactory modelFactory;
    /**
     * Indicate that we want all the possible transition types regardless of the
     * underlying transition implementation class.
     */
    public static final int TRANSITION_ALL =0;
    /**
     * Returned by getTransitionType when the transition is a PerformerChoosenTransition.
     */
    public static final int TRANSITION_MANUAL =1;
    /**
     * Returned by getTransitionType when the transition is a ConditionalTransition.
     */
    public static final int TRANSITION_AUTO =2;

    private NewModelUtils() {
        modelFactory = ModelFactory.INSTANCE;
    }
    
    public ModelFactory getModelFactory() {
        return modelFactory;
    }
    
    public static NewModelUtils getInstance() {
        return instance;
    }
    
    /**
     * True only when the type is INITIATE and no performer configuration is set; an INITIATE
     * activity with any performer config yields false. The activity must not be null.
     */
    public static boolean isActivityManualInitiate(Activity activity) {
       if (activity.getActivityType() == ActivityType.INITIATE 
               && activity.getPerformerConfig() == null) {
           return true;
       }
       else {
           return false;
       }       
    }
    
    public static boolean isAutomaticActivity(IActivity activity) {
        // Groups are never automatic, even though they are passed in as IActivity.
        if (activity == null || activity instanceof ActivityGroup) {
            return false;
        }
        // Only an outbound performer configuration counts as automatic; a null config gives false.
        if (activity.getPerformerConfig() instanceof OutboundPerformerConfiguration) {
            return true;            
        }
        return false;
    }
  
    public static List validateAgainstProcessData(Activity activity, 
            String anotherVariableSetWithPredicate, String expr) 
    {    
        return null;
    }
    
    public static SequenceFlow linkActivities(Process proc, Activity source, Activity target, FlowType op) {
        // The name is generated from the process before the flow is created and added, so it
        // reflects the flows already in proc.
        String linkName = LinkNameGenerator.generateLinkName(proc);
        SequenceFlow flow = ModelFactory.INSTANCE.createSequenceFlowInProcess(proc, source, target);
        flow.setName(linkName);
        flow.setFlowType(op);
        return flow;
    }
    
    /**
     * Here proc is used only to generate the link name; no source or target is set on the new
     * flow.
     */
    public static SequenceFlow linkToEndFlagActivity(Process proc, FlowType op) {
        String linkName = LinkNameGenerator.generateLinkName(proc);
        SequenceFlow flow = modelFactory.createEmptySequenceFlow();
        flow.setName(linkName);
        flow.setFlowType(op);
        return flow;
    }
    
    public static void addActivity(Process proc, Activity actv) {
        proc.getActivities().add(actv);
    }
    
    public static Process createUntitledProcess() {
        Process proc = modelFactory.createProcess();
        // The default name comes from the editor resource key, so it follows the active resource
        // bundle.
        proc.setName(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PROCESS_NAME"));
	    return proc;            
    }

    /**
     * Observers are registered for one named property of the entity; removal below is per listener
     * or for all listeners of the entity.
     */
    public static void addPropertyChangeListener(Object entity, PropertyChangeListener listener,
            String property) {
        EntityObservable.INSTANCE.addObserver(entity, listener, property);
    }
    public static void removePropertyChangeListener(Object entity,
            PropertyChangeListener listener) {
        EntityObservable.INSTANCE.removeObserver(entity, listener);
    }
    public static void removeAllPropertyChangeListeners (Object entity) {
        EntityObservable.INSTANCE.removeAllObservers(entity);
    }
	public static void removeActivityFromProcess(Activity delActivity) {
		ModelFactory.INSTANCE.removeActivity(delActivity);
	}
	
	public static void removeActivityGroupFromProcess(ActivityGroup actGroup) {
		ModelFactory.INSTANCE.removeActivityGroup(actGroup);
	}
	
	public static void removeNoteFromProcess(Note note)
	{
		ModelFactory.INSTANCE.removeNote(note);
	}
	
	public static void removeSequenceflowFromProcess(SequenceFlow seqFlow)
	{
		ModelFactory.INSTANCE.removeSequenceFlow(seqFlow);
	}
	
    /**
     * Returns "" when the reference has no object id or when the lookup throws, and then prints
     * the stack trace; docRef itself must not be null.
     */
    public static String getObjectNameFromDocumentumRef(DocumentumReference docRef) {
        String id = docRef.getObjectId();
        String name = "";
        if (id != null) {
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            try {
                name = docbaseUtil.getObjectNameFromId(id);
            } catch (EditorException e) {
                e.printStackTrace();
            }
        }
        return name;
    }
    
    public static ACLModel createACLModelFromDocumentumReference(DocumentumReference docRef) {
        // A null reference, a null id or a blank id such as "  " (trimmed length 0) returns null
        // without querying the repository.
        if (null == docRef || null == docRef.getObjectId() || docRef.getObjectId().trim().length() == 0) {
            return null;
        }
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        ACLModel aclModel = null;
        try {
            aclModel = docbaseUtil.createACLModelFromID(docRef.getObjectId());
        } catch (EditorException e) {
            e.printStackTrace();
        }
        // Also null when the repository lookup throws.
        return aclModel;  
    }
    
    /**
     * Unrecognized transition classes, and a null transition, fall through to TRANSITION_ALL (0).
     */
    public static int getTransitionType(IActivity activity) {
        //If Cond is set, then object to be transited would be inspected,
        //otherwise, the next step would be performerChoosen. 
        Transition transitionType = activity.getTransition();
        if (transitionType instanceof PerformerChoosenTransition) {
            return TRANSITION_MANUAL;
        } else if(transitionType instanceof ConditionalTransition) {
            return TRANSITION_AUTO;
        }
        return TRANSITION_ALL;
    }
    
    /**
     * Parses the textual variable form into a leaf node; getStringRepresentation goes the other
     * way.
     */
    public static DataLeafNode constructDataLeafNode(String value) {
        return new Variable.Builder().parseString(value).build().getDataLeafNode();
    }
    
    public static String getStringRepresentation(final DataLeafNode node) {
        // Repeating values are rendered in square-bracket style before the text is produced with
        // toString(false).
        return new Variable.Builder().setDataLeafNode(node)
                .setRepeatToken(RepeatToken.SQUARE_BRACKET_STYLE)
                .build()
                .toString(false);
    }
    
}
