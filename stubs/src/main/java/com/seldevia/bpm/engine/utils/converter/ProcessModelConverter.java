// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.utils.converter;

import com.seldevia.bpm.engine.model.ActivityPerformer;
import com.seldevia.bpm.engine.model.ConditionalTransition;
import com.seldevia.bpm.engine.model.PerformerSelectedTransition;
import com.seldevia.bpm.engine.model.PerformerType;
import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.RouteCase;
import com.seldevia.bpm.engine.model.Transition;
import com.seldevia.bpm.engine.model.Trigger;
import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bpm.engine.model.activity.ActivityType;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.model.activity.AllFlowsTransition;
import com.seldevia.bpm.model.activity.Group;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.PredefinedResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;
import com.seldevia.bpm.model.docbase.resolver.ResolverUtils;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.sdt.DfStructuredDataTypeDAOFactory;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.utils.PrimitiveTypeUtils;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.functions.CopyFunction;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an editor process (com.seldevia.bpm.model) into an engine process model: activity kinds
 * from their performer configuration, performers resolved to names through the repository, input
 * counts for triggers, and transitions with their forward, reject and conditional targets.
 * An activity's id is its repository id, or its name while it has none.
 */
public class ProcessModelConverter {
	public static final ProcessModelConverter instance = new ProcessModelConverter();

	public ProcessModel convert(Process process, IDfSession session) throws DfException {
		ProcessModel model = new ProcessModel(process.getStorageId(), process.getName());
		Map<com.seldevia.bpm.model.activity.Activity, Activity> converted =
				new IdentityHashMap<com.seldevia.bpm.model.activity.Activity, Activity>();
		for (com.seldevia.bpm.model.activity.Activity a : process.getActivities()) {
			Activity ea = new Activity(model, idOf(a), a.getName(), typeOf(a),
					a.getActivityType() == com.seldevia.bpm.model.activity.ActivityType.END,
					new Trigger(inputFlowsNeeded(process, a), a.getTrigger() == null ? null : a.getTrigger().getExpectedEventName()),
					performerOf(a.getPerformerConfig(), session), methodOf(a.getPerformerConfig()));
			skillsOf(a.getPerformerConfig(), ea);
			converted.put(a, ea);
			model.getActivities().add(ea);
		}
		for (com.seldevia.bpm.model.activity.Activity a : process.getActivities()) {
			Activity ea = converted.get(a);
			Transition t = transitionOf(a.getTransition(), converted);
			for (SequenceFlow f : process.getFlows()) {
				if (f.getFrom() == a && converted.containsKey(f.getTo())) {
					if (f.getFlowType() == FlowType.REJECTED) {
						t.getConnectedRejectedActivities().add(converted.get(f.getTo()));
					} else if (f.getFlowType() != FlowType.FAULT) {
						t.getConnectedForwardActivities().add(converted.get(f.getTo()));
					}
				}
			}
			ea.setTransition(t);
		}
		if (process.getProcessData() != null) {
			convertProcessData(process, model, session);
		}
		return model;
	}

	private static String idOf(com.seldevia.bpm.model.activity.Activity a) {
		String id = a.getStorageId();
		return id != null && id.length() > 0 ? id : a.getName();
	}

	private static ActivityType typeOf(com.seldevia.bpm.model.activity.Activity a) {
		PerformerConfiguration pc = a.getPerformerConfig();
		if (pc instanceof InboundInitiatePerformerConfiguration) {
			return ActivityType.INBOUND_INITIATE;
		}
		if (pc instanceof InboundStepPerformerConfiguration) {
			return ActivityType.INBOUND_STEP;
		}
		if (a.getActivityType() == com.seldevia.bpm.model.activity.ActivityType.INITIATE) {
			return ActivityType.INITIATE;
		}
		if (pc instanceof OutboundPerformerConfiguration) {
			return ActivityType.AUTOMATIC;
		}
		return ActivityType.MANUAL_STEP;
	}

	/** The trigger's count, limited to the normal flows that come in; "all" (0 or less) is all of them. */
	private static int inputFlowsNeeded(Process process, com.seldevia.bpm.model.activity.Activity a) {
		int incoming = 0;
		for (SequenceFlow f : process.getFlows()) {
			if (f.getTo() == a && f.getFlowType() != FlowType.REJECTED && f.getFlowType() != FlowType.FAULT) {
				incoming++;
			}
		}
		int wanted = a.getTrigger() == null ? 0 : a.getTrigger().getNumOfInputFlows();
		return wanted <= 0 ? incoming : Math.min(wanted, incoming);
	}

	private static Transition transitionOf(com.seldevia.bpm.model.activity.Transition t,
			Map<com.seldevia.bpm.model.activity.Activity, Activity> converted) {
		if (t instanceof PerformerChoosenTransition) {
			return new PerformerSelectedTransition(((PerformerChoosenTransition) t).getMaxNumOfSelectableActivities());
		}
		if (t instanceof com.seldevia.bpm.model.activity.ConditionalTransition) {
			ConditionalTransition ct = new ConditionalTransition();
			List<ConditionStatement> seen = new ArrayList<ConditionStatement>();
			for (ConditionStatement cs : ((com.seldevia.bpm.model.activity.ConditionalTransition) t).getResolver().getConditions()) {
				if (seen.contains(cs)) {
					continue; // the editor adds a statement once per target
				}
				seen.add(cs);
				String expr = "EXCEPTIONAL".equals(cs.getName()) ? null : cs.getConditionExpression();
				RouteCase rc = new RouteCase(cs.getName(), expr);
				for (Object rv : cs.getReturnValues()) {
					if (rv instanceof InternalReferenceResolutionConfig && ((InternalReferenceResolutionConfig) rv).getReference() != null) {
						Object ref = ((InternalReferenceResolutionConfig) rv).getReference().getRefValue();
						if (ref instanceof SequenceFlow) {
							ref = ((SequenceFlow) ref).getTo();
						}
						Activity target = converted.get(ref);
						if (target != null && !rc.getTargets().contains(target)) {
							rc.getTargets().add(target);
						}
					}
				}
				ct.getRouteCases().add(rc);
			}
			return ct;
		}
		if (t instanceof AllFlowsTransition) {
			return new com.seldevia.bpm.engine.model.AllFlowsTransition(((AllFlowsTransition) t).getMinNumOfPerformersToCompleteTask());
		}
		return new com.seldevia.bpm.engine.model.AllFlowsTransition(0);
	}

	private static String methodOf(PerformerConfiguration pc) {
		if (pc instanceof OutboundPerformerConfiguration) {
			ExternalReference m = ((OutboundPerformerConfiguration) pc).getMethod();
			if (m instanceof DocumentumReference) {
				return ((DocumentumReference) m).getObjectId();
			}
		}
		return null;
	}

	/**
	 * The work queue's skills mapping: each Copy rule's source (a process data path or a quoted
	 * constant) under the skill its target names. Rules of the other mapper functions are not
	 * computed here and give no skill.
	 */
	private static void skillsOf(PerformerConfiguration pc, Activity ea) {
		if (pc instanceof ManualPerformerConfiguration && ((ManualPerformerConfiguration) pc).getPerformerList() != null) {
			for (Performer p : ((ManualPerformerConfiguration) pc).getPerformerList().getPerformers()) {
				ServiceDefinition sd = p instanceof WorkQueue && ((WorkQueue) p).getSkillSetServiceDefContainer() != null
						? ((WorkQueue) p).getSkillSetServiceDefContainer().getServiceDefinition() : null;
				for (MappingRule rule : sd == null || sd.getInputMsgCopyRules() == null ? new MappingRule[0] : sd.getInputMsgCopyRules()) {
					if (rule.getFunction() instanceof CopyFunction && rule.getFrom().length == 1 && rule.getTo() != null) {
						ea.getTaskSkills().put(rule.getTo().substring(rule.getTo().lastIndexOf('/') + 1), rule.getFrom()[0]);
					}
				}
			}
		}
	}

	private static ActivityPerformer performerOf(PerformerConfiguration pc, IDfSession session) throws DfException {
		List<Performer> performers = new ArrayList<Performer>();
		if (pc instanceof ManualPerformerConfiguration && ((ManualPerformerConfiguration) pc).getPerformerList() != null) {
			performers.addAll(((ManualPerformerConfiguration) pc).getPerformerList().getPerformers());
		} else if (pc instanceof OutboundPerformerConfiguration && ((OutboundPerformerConfiguration) pc).getPerformer() != null) {
			performers.add(((OutboundPerformerConfiguration) pc).getPerformer());
		}
		PerformerType type = PerformerType.SUPERVISOR;
		List<String> names = new ArrayList<String>();
		for (Performer p : performers) {
			DataResolutionConfig drc = p.getDataResolutionConfig();
			if (drc instanceof PredefinedResolutionConfig) {
				com.seldevia.bpm.model.common.PerformerType pt = ((PredefinedResolutionConfig) drc).getType();
				if (pt == com.seldevia.bpm.model.common.PerformerType.LAST_PERFORMER_OF_PREVIOUS_ACTIVITY) {
					type = PerformerType.PREVIOUS_PERFORMER;
				}
			} else if (drc instanceof PreviousActivityPerfomerResolutionConfig) {
				type = PerformerType.PREVIOUS_PERFORMER;
			} else if (drc instanceof ExternalReferenceResolutionConfig
					&& ((ExternalReferenceResolutionConfig) drc).getReference() instanceof DocumentumReference) {
				type = p instanceof WorkQueue ? PerformerType.WORK_QUEUE : p instanceof Group ? PerformerType.GROUP : PerformerType.USER;
				String name = performerName((DocumentumReference) ((ExternalReferenceResolutionConfig) drc).getReference(), p, session);
				if (name != null) {
					names.add(name);
				}
			} else {
				type = PerformerType.USER; // not resolvable here: the engine falls back to the supervisor
			}
		}
		return new ActivityPerformer(type, names);
	}

	private static String performerName(DocumentumReference ref, Performer p, IDfSession session) throws DfException {
		String id = ref.getObjectId();
		if (id == null || new DfId(id).isNull()) {
			return ResolverUtils.getPerformerName(session, ref);
		}
		String attr = p instanceof WorkQueue ? "wq_name" : p instanceof Group ? "group_name" : "user_name";
		try {
			return session.getObject(new DfId(id)).getString(attr);
		} catch (DfException e) {
			return null;
		}
	}

	/** Default values of the variables and the packages, used when a message starts a workflow. */
	private static void convertProcessData(Process process, ProcessModel model, IDfSession session) {
		for (Package p : process.getProcessData().getPackages()) {
			String typeName = "dm_document";
			if (p.getType() instanceof DocumentumReference) {
				DocumentumReference ref = (DocumentumReference) p.getType();
				try {
					typeName = session.getObject(new DfId(ref.getObjectId())).getString("name");
				} catch (Exception e) {
					// the type object is not in the repository: keep dm_document
				}
			}
			model.addPackageDefinition(p.getName(), typeName);
		}
		for (Variable v : process.getProcessData().getVariables()) {
			try {
				if (v instanceof SimpleVariable) {
					SimpleVariable sv = (SimpleVariable) v;
					Object value = sv.getDefaultValue() == null ? null : PrimitiveTypeUtils.getPrimitiveValue(sv.getType(), sv.getDefaultValue());
					model.getVariableDefinitions().add(new ProcessVariable(v.getName(), sv.getType(), value));
				} else if (v instanceof ComplexVariable && ((ComplexVariable) v).getSdtType() instanceof DocumentumReference) {
					String sdtId = ((DocumentumReference) ((ComplexVariable) v).getSdtType()).getObjectId();
					IDfStructuredDataType sdt = DfStructuredDataTypeDAOFactory.getDocbaseDAO().lookupStructuredDataTypeById(session, sdtId);
					if (sdt != null) {
						model.getVariableDefinitions().add(new ProcessVariable(v.getName(), sdt, null));
					}
				}
			} catch (Exception e) {
				// a variable whose type cannot be read starts without a default
			}
		}
	}
}
