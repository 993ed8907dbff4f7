package com.seldevia.bpd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;

/**
 * Process model beans: an ACL with a repository id goes into a set and compares with one not
 * yet chosen, and a flow refused for an occupied input names that input.
 */
public class ModelBeansTest
{
    @Test
    public void aclWithRepositoryIdHashesAndCompares()
    {
        ACLModel acl = new ACLModel("BPM Process Variable ACL", "450000018000a1b2");
        Set<ACLModel> acls = new HashSet<ACLModel>();
        acls.add(acl);
        assertTrue(acls.contains(acl.clone()));
        assertFalse(acl.equals(new ACLModel()));
        assertFalse(new ACLModel().equals(acl));
    }

    @Test
    public void refusedFlowNamesTheOccupiedInput() throws Exception
    {
        DfWorkflowProcessModel process = new DfWorkflowProcessModel();
        DfActivityModel first = process.createNewActivity("First", "First");
        DfActivityModel second = process.createNewActivity("Second", "Second");
        DfActivityModel target = process.createNewActivity("Target", "Target");
        process.linkActivities(first, "OUT", target, "IN", null, false, false);
        try {
            process.linkActivities(second, "OUT", target, "IN", null, false, false);
            fail("a second flow into the same input was accepted");
        } catch (EditorException e) {
            assertEquals(EditorUtil.getBundleString(DfWorkflowObject.getResourceBundle(), "4623", "IN", "Target", null),
                e.getMessage());
        }
    }
}
