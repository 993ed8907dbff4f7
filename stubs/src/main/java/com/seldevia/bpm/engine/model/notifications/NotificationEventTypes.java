// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model.notifications;

/** The moments at which an activity sends its e-mail notification. */
public enum NotificationEventTypes {
	WORKITEM_CREATED, WORKITEM_COMPLETED, PRE_TIMER_EXPIRED, POST_TIMER_EXPIRED
}
