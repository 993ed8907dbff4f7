/*
 * Defines a fixed set of performer kinds as singleton objects, each holding a numeric id and a
 * string id. The private constructor links every new instance into a singly linked chain in
 * declaration order, using first, last and the inherited next field. Both get methods pass the
 * head of that chain to the inherited getObj lookup. The four display-name strings are declared
 * alongside but are not attached to any instance here.
 */
package com.seldevia.bpd.export.model;

import com.seldevia.bpd.export.utils.EnumerationType;

public class PerformerType extends EnumerationType
{
    public static final String WORKFLOW_SUPERVISOR_NAME = "Workflow Supervisor";
    public static final String DOCBASE_OWNER_NAME = "Repository Owner";
    public static final String LAST_PERFORMER_OF_PREVIOUS_ACTIVITY_NAME = "Previous Activity's Performer";
    public static final String DYNAMIC_PERFORMER_NAME = "Dynamic Performer";

    /**
     * These must stay declared above the instances. Static fields initialize in textual order, so
     * moving them below would reset first and last to null after the chain was built.
     */
    private static PerformerType first = null;
    private static PerformerType last = null;
    
    public static final int WORKFLOW_SUPERVISOR_ID = 0;
    public static final int DOCBASE_OWNER_ID = 1;
    public static final int LAST_PERFORMER_OF_PREVIOUS_ACTIVITY_ID = 2;
    public static final int USER_ID = 3;
    public static final int ALL_MEMBERS_OF_GROUP_ID = 4;
    public static final int ANY_USER_OF_GROUP_ID = 5;
    public static final int GROUP_MEMBER_WITH_LEAST_WORKLOAD_ID = 6;
    public static final int GROUP_MEMBER_SELECTED_BY_ROUND_ROBIN_ID = 7;
    public static final int SOME_IN_GROUP_ID = 8;
    public static final int SEQUENTIAL_PERFORMER_ID = 9;
    public static final int WORK_QUEUE_ID = 10;

    /**
     * The literal ids here must match the *_ID constants above; for example, USER is built with 3
     * to equal USER_ID, and only the numbers keep them in step.
     */
    public static final PerformerType WORKFLOW_SUPERVISOR = new PerformerType(0, "workflowSupervisor");
    public static final PerformerType DOCBASE_OWNER = new PerformerType(1, "repositoryOwner");
    public static final PerformerType LAST_PERFORMER_OF_PREVIOUS_ACTIVITY = new PerformerType(2, "previousActivityPerformer");
    public static final PerformerType USER = new PerformerType(3, "specificUser");
    public static final PerformerType ALL_MEMBERS_OF_GROUP = new PerformerType(4, "allUsersInGroup");
    public static final PerformerType ANY_USER_OF_GROUP = new PerformerType(5, "singleUserFromGroup");
    public static final PerformerType GROUP_MEMBER_WITH_LEAST_WORKLOAD = new PerformerType(6, "groupMemberWithLeastWorkload");
    public static final PerformerType GROUP_MEMBER_SELECTED_BY_ROUND_ROBIN = new PerformerType(7, "groupMemberSelectedByRoundRobin");
    public static final PerformerType SOME_IN_GROUP = new PerformerType(8, "someUsersFromAGroup");
    public static final PerformerType SEQUENTIAL_PERFORMER = new PerformerType(9, "multipleSequentialPerformers");
    public static final PerformerType WORK_QUEUE = new PerformerType(10, "workQueue");

    private PerformerType(int id, String stringId)
    {
        super(id, stringId);
        // The first instance created becomes the head, and each later one is linked after the
        // current tail before becoming the new tail.
        if(first != null)
            last.next = this;
        else
            first = this;
        last = this;
    }

    public static PerformerType get(int id)
    {
        return (PerformerType)getObj(first, id);
    }

    public static PerformerType get(String stringId)
    {
        return (PerformerType)getObj(first, stringId);
    }
}
