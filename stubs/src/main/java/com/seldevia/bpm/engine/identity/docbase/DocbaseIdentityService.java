// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.identity.docbase;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Answers who the users and groups of the repository are, for performers of work items. */
public class DocbaseIdentityService {
	private final IDfSessionManager sessionManager;
	private final String docbaseName;

	public DocbaseIdentityService(IDfSessionManager sessionManager, String docbaseName) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
	}

	/** The users of a group, with those of its subgroups; empty for an unknown group. */
	public List<String> getGroupMembers(String groupName) throws DfException {
		List<String> users = new ArrayList<String>();
		collectMembers(groupName, users, new HashSet<String>());
		return users;
	}

	private void collectMembers(String groupName, List<String> users, Set<String> seen) throws DfException {
		if (!seen.add(groupName)) {
			return;
		}
		List<String> subgroups = new ArrayList<String>();
		IDfSession session = sessionManager.getSession(docbaseName);
		try {
			IDfCollection c = new DfQuery("select group_name, users_names, groups_names from dm_group").execute(session, 0);
			try {
				while (c.next()) {
					if (groupName.equals(c.getString("group_name"))) {
						for (int i = 0; i < c.getValueCount("users_names"); i++) {
							users.add(c.getRepeatingString("users_names", i));
						}
						for (int i = 0; i < c.getValueCount("groups_names"); i++) {
							subgroups.add(c.getRepeatingString("groups_names", i));
						}
					}
				}
			} finally {
				c.close();
			}
		} finally {
			sessionManager.release(session);
		}
		for (String sub : subgroups) {
			collectMembers(sub, users, seen);
		}
	}

	/** True when the user is the performer or a member of the performer group (or queue). */
	public boolean isMember(String userName, String performerName) throws DfException {
		return userName.equals(performerName) || getGroupMembers(performerName).contains(userName);
	}

}
