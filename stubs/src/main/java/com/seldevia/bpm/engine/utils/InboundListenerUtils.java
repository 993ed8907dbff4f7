// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.utils;

import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bps.inbound.InboundListener;
import com.seldevia.bps.inbound.Listener;
import com.seldevia.fc.client.IDfSessionManager;

/** Creates, starts and stops the inbound listener of an inbound activity. */
public final class InboundListenerUtils {
	private InboundListenerUtils() {
	}

	public static Listener createListener(Activity activity, IDfSessionManager sessionManager, String docbaseName) {
		return new InboundListener(activity.getId(), activity.getName(), null);
	}

	public static void startListener(Listener listener) throws Exception {
		listener.start();
	}

	public static void shutdownListener(Listener listener) throws Exception {
		listener.shutdown();
	}
}
