// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model;

import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;

import java.util.ArrayList;
import java.util.List;

/** A process as the engine runs it: activities with triggers and transitions, and its data. */
public class ProcessModel {
	private String id;
	private final String name;
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<ProcessVariable> variableDefinitions = new ArrayList<ProcessVariable>();
	private final List<String[]> packageDefinitions = new ArrayList<String[]>();

	public ProcessModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	/** The activity with that id, or null. */
	public Activity getActivity(String activityId) {
		if (activityId == null) {
			return null;
		}
		for (Activity a : activities) {
			if (activityId.equals(a.getId())) {
				return a;
			}
		}
		return null;
	}

	/** Variables with their default values. */
	public List<ProcessVariable> getVariableDefinitions() {
		return variableDefinitions;
	}

	public void addPackageDefinition(String packageName, String packageType) {
		packageDefinitions.add(new String[] { packageName, packageType });
	}

	/** Fresh process data holding the defaults: used when a message starts the workflow. */
	public ProcessData createDefaultProcessData() {
		List<ProcessPackage> packages = new ArrayList<ProcessPackage>();
		for (String[] def : packageDefinitions) {
			packages.add(new ProcessPackage(def[0], def[1]));
		}
		List<ProcessVariable> variables = new ArrayList<ProcessVariable>();
		for (ProcessVariable def : variableDefinitions) {
			ProcessVariable v = def.isPrimitiveType()
					? new ProcessVariable(def.getName(), def.getPrimitiveType(), null)
					: newStructured(def);
			if (v != null) {
				v.copyValueFrom(def);
				variables.add(v);
			}
		}
		return new ProcessData(packages, variables);
	}

	private static ProcessVariable newStructured(ProcessVariable def) {
		try {
			return new ProcessVariable(def.getName(), def.getStructuredDataType(), null);
		} catch (Exception e) {
			return null;
		}
	}
}
