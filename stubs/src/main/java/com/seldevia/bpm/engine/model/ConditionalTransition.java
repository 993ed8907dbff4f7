// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import java.util.ArrayList;
import java.util.List;

/** The first route case whose condition holds on the process data decides; else the else case. */
public class ConditionalTransition extends Transition {
	private final List<RouteCase> routeCases = new ArrayList<RouteCase>();

	public List<RouteCase> getRouteCases() {
		return routeCases;
	}
}
