package com.seldevia.bpd.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Process model beans: an ACL with a repository id goes into a set and compares with one not
 * yet chosen.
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
}
