/*
 * A mutable record of performer settings with public fields and no behaviour beyond its
 * constructor. The lists and the alias set model start as empty objects, while the string fields
 * start null and the int fields start at 0.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bps.ServiceDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class PerformerDetails {
	public int performerType;

	public boolean rejectPrevSequential = false;
	public String chooseByActName = null;
	/**
	 * A raw List backed by a Vector, so the type of its elements is not checked.
	 */
	public List performerNames = new Vector();
	public String processAliasSetId = null;
	public DfAliasSetModel processAliasSet = new DfAliasSetModel();
	public int aliasResolveType;
	public String performerAliasName = null;
	public String performerAliasSetName = null;
	public String aliasResolvePackageName = null;
	public ServiceDefinition wqSkillsMappingRulesContent = null;
	public List<DfRoutingCondition> performerConditions = new ArrayList<DfRoutingCondition>();
	public String processDataExpression = null;

	public int prevActPerformerOption;
	public String prevActPerformerActName;
	public String taskPriorityModuleName;

	/**
	 * Package-private, so only code in this package can create one.
	 */
	PerformerDetails() {
		rejectPrevSequential = false;
	}
}
