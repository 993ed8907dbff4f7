/*
 * Tests model beans directly, without the editor or a repository. The ACL test checks that a copy
 * carrying a repository id matches in a HashSet and that equals is false both ways against a
 * default-constructed ACL. The flow test links into an input a second time and expects an
 * EditorException whose message is built from bundle key 4623 with the input's name and the
 * activity's name. The serialization test writes a template process and reads it back, and the
 * port test counts packageAdded events on a port.
 */
package com.seldevia.bpd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;

/**
 * Process model beans: an ACL with a repository id goes into a set and compares with one not
 * yet chosen, a flow refused for an occupied input names that input, a template process keeps
 * its content through serialization, and a package added with a report flag is announced once.
 */
public class ModelBeansTest
{
    @Test
    public void aclWithRepositoryIdHashesAndCompares()
    {
        ACLModel acl = new ACLModel("BPM Process Variable ACL", "450000018000a1b2");
        Set<ACLModel> acls = new HashSet<ACLModel>();
        acls.add(acl);
        // The set finds the clone only if equals and hashCode agree for two ACLs with the same
        // name and id.
        assertTrue(acls.contains(acl.clone()));
        assertFalse(acl.equals(new ACLModel()));
        // equals is checked from both sides, so neither a missing id nor a present one makes the
        // two equal.
        assertFalse(new ACLModel().equals(acl));
    }

    @Test
    public void refusedFlowNamesTheOccupiedInput() throws Exception
    {
        DfWorkflowProcessModel process = new DfWorkflowProcessModel();
        DfActivityModel first = process.createNewActivity("First", "First");
        DfActivityModel second = process.createNewActivity("Second", "Second");
        DfActivityModel target = process.createNewActivity("Target", "Target");
        // This first link occupies Target's IN port, and the next link into the same port must be
        // refused.
        process.linkActivities(first, "OUT", target, "IN", null, false, false);
        try {
            process.linkActivities(second, "OUT", target, "IN", null, false, false);
            fail("a second flow into the same input was accepted");
        } catch (EditorException e) {
            // The expected message is rebuilt from the same bundle key with the port "IN" and the
            // activity "Target".
            assertEquals(EditorUtil.getBundleString(DfWorkflowObject.getResourceBundle(), "4623", "IN", "Target", null),
                e.getMessage());
        }
    }

    @Test
    public void templateProcessKeepsItsContentWhenSerialized() throws Exception
    {
        DfTemplateProcess template = new DfTemplateProcess("4b00000180000001");
        template.addActivity(new DfTemplateActivity(null, "Review", null, "palette/activity.gif"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object is written and read back through the standard Java serialization streams, as
        // a transfer would do it.
        new ObjectOutputStream(bytes).writeObject(template);
        DfTemplateProcess copy = (DfTemplateProcess) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The fields are read directly from the copy, so the id and the activity's name must
        // survive deserialization.
        assertEquals("4b00000180000001", copy.m_id);
        assertEquals("Review", copy.getActivity(0).m_name);
    }

    @Test
    public void packageWithReportFlagIsAnnouncedOnce() throws Exception
    {
        DfWorkflowProcessModel process = new DfWorkflowProcessModel();
        DfPortModel port = process.createNewActivity("First", "First").addPort("OUT", DfPortModel.OUTPUT);
        int[] added = new int[1];
        // The anonymous listener increments a counter on each packageAdded call and ignores
        // removals.
        port.addPortListener(new DfPortListener() {
            public void packageAdded(DfPortEvent e) { added[0]++; }
            public void packageRemoved(DfPortEvent e) { }
        });
        port.addNewPackage("Package0", "dm_document", "CURRENT", "", 0, 1);
        // A count of exactly one shows that the single add raises no second event.
        assertEquals(1, added[0]);
    }
}
