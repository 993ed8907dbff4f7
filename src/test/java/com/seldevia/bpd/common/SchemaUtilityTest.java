package com.seldevia.bpd.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Values checked against W3C XML Schema data types, as a transition condition on a package's XML
 * content checks them.
 */
public class SchemaUtilityTest
{
    @Test
    public void zeroIsANonNegativeInteger() throws Throwable
    {
        assertTrue(SchemaUtility.isValidFormat(SchemaUtility.XSD_Type_Name_nonNegativeInteger, "0"));
    }
}
