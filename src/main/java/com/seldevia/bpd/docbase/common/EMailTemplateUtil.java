/*
 * Converts in both directions between a model map of event type to e-mail template and
 * string-keyed hashtables that map a trigger literal to an object ID and to an object name. One
 * direction builds templates from IDs through the model factory. The other reads each template's
 * repository reference for its ID and asks the docbase utility for the object's name. Each
 * direction clears its target before filling it, so a call replaces earlier contents rather than
 * merging.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.EMailTemplate;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class EMailTemplateUtil {

	// populate map<trigger key, EmailTemplate object> from trigger<->objectID
	// hash map
	public static void populateEMailTemplateMapFromEvtToIdHash(Map<EventType, EMailTemplate> emailTemplates, Hashtable TriggerEvtToId) {
		
		// A null or empty source table, or a null target map, leaves the target map empty if there
		// is one and adds nothing.
		if ((TriggerEvtToId == null) ||
			(TriggerEvtToId.isEmpty()) ||
			(emailTemplates == null)) {

			if (emailTemplates != null) {
				emailTemplates.clear();
			}
			return;
		}
		emailTemplates.clear();

		Iterator iter = TriggerEvtToId.keySet().iterator();
		while (iter.hasNext()) {
			// Keys and values are cast to String, so the table must hold only string triggers and
			// string IDs; EventType.get turns each trigger literal into its event type.
			String eventTrigger = (String) iter.next();
			String templateID = (String) TriggerEvtToId.get(eventTrigger);
			emailTemplates.put(EventType.get(eventTrigger), ModelFactory.INSTANCE.createEMailTemplate(templateID));
		}
	}

	// populate trigger<->objectID map and trigger<->template name map from
	// EmailTemplate object
	public static void populateEvtToIdAndEvtToNameFromEMailTemplateMap(
			Hashtable TriggerEvtToId, Hashtable TriggerEvtToTemplateName,
			Map<EventType, EMailTemplate> emailTemplates) {

		if (TriggerEvtToTemplateName == null) {
			TriggerEvtToTemplateName = new Hashtable();
		} else {
			TriggerEvtToTemplateName.clear();
		}
		if (TriggerEvtToId == null) {
			TriggerEvtToId = new Hashtable();
		} else {
			TriggerEvtToId.clear();
		}
		if (emailTemplates == null) {
			TriggerEvtToTemplateName.clear();
			TriggerEvtToId.clear();
			return;
		}

		Iterator iter = emailTemplates.keySet().iterator();
		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory
				.getDocbaseUtil();

		while (iter.hasNext()) {
			EventType key = (EventType) iter.next();
			EMailTemplate val = emailTemplates.get(key);
			// Each template must wrap a DocumentumReference; its object ID is stored under the
			// event's literal, the same key form the other method reads.
			String objectID = ((DocumentumReference) val.getEmailTemplate()).getObjectId();
			TriggerEvtToId.put(key.getLiteral(), objectID);
			// Starting with an empty name means a failed lookup still records an entry, so both
			// tables keep the same keys.
			String objectName = "";

			try {
				objectName = docbaseUtil.getObjectNameFromId(objectID);
			} catch (EditorException e) {
				e.printStackTrace();
			}
			TriggerEvtToTemplateName.put(key.getLiteral(), objectName);
		}
	}

	public static void addTemplateForEventType(Map<EventType, EMailTemplate> emailTemplates, String eventTrigger, String templateID, String templateName) {
		if (emailTemplates != null) {
			EMailTemplate templateFromTrigger;
			EventType trigger = EventType.get(eventTrigger);
			// Map.put replaces any template already held for this trigger, so one event keeps at
			// most one template.
			templateFromTrigger = emailTemplates.get(trigger);
			emailTemplates.put(trigger, ModelFactory.INSTANCE.createEMailTemplate(templateID));
		}
	}

}
