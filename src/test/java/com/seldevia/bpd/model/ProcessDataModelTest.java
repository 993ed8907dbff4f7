package com.seldevia.bpd.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Conditions of a process as the repository save writes them.
 */
public class ProcessDataModelTest
{
    @Test
    public void conditionWithParenthesisIsWrittenAsEntered() throws Exception
    {
        // a condition on a package attribute whose value holds a parenthesis, before another condition
        String expr = "Package0.object_name = 'Order(2)' AND Package0.r_version_label = 'CURRENT'";
        assertEquals(expr, PDMTransitionConditionUtils.convertSDTAttrsToStorageAttrs(
            new ArrayList(), new ArrayList<ProcessParameterModel>(), null, expr));
    }
}
