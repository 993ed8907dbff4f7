// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.common;

public enum PerformerType {
    SUPERVISOR("SUPERVISOR"),
    DOCBASE_OWNER("DOCBASE_OWNER"),
    LAST_PERFORMER_OF_PREVIOUS_ACTIVITY("LAST_PERFORMER_OF_PREVIOUS_ACTIVITY"),
    ALL_PERFORMERS("ALL_PERFORMERS"),
    PERFORMERS_WITH_INCOMPLETE_TASK("PERFORMERS_WITH_INCOMPLETE_TASK"),
    ALL_USERS("ALL_USERS"),
    ALL_MEMBERS_OF_GROUP("ALL_MEMBERS_OF_GROUP"),
    ANY_USER_OF_GROUP("ANY_USER_OF_GROUP"),
    WORKFLOW_SUPERVISOR("WORKFLOW_SUPERVISOR"),
    WORK_QUEUE("WORK_QUEUE");
    private final String literal;

    PerformerType(String literal) {
        this.literal = literal;
    }

    @Override
    public String toString() { return literal; }
}
