package com.seldevia.bpd.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Config param values that name a process parameter as "$name$" are resolved; other values are
 * kept as they are.
 */
public class ServiceConfigParamsResolverUtilsTest
{
    @Test
    public void aLoneDollarIsKeptAsItIs()
    {
        assertEquals("$", ServiceConfigParamsResolverUtils.getResolvedConfigParamValue("$", null));
    }
}
