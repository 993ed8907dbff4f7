/*
 * Checks that LineParsing.parse, starting from state 0, keeps lexing after a bare ampersand, so
 * the following tag still splits into its own tokens.
 */
package com.ixrofen.xmlpad.bean;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.swing.text.Segment;

import org.junit.Test;

/**
 * A line of XML split into coloured tokens.
 */
public class LineParsingTest
{
    @Test
    public void aBareAmpersandDoesNotSwallowTheTagAfterIt()
    {
        String line = "a & b <c>d;";
        Vector v = new LineParsing().parse(new Segment(line.toCharArray(), 0, line.length()), 0);
        // Each entry pairs a number with the token's text, in line order.
        assertEquals("[7:a , 6:&, 7: b , 9:<, 5:c, 9:>, 7:d;]", v.toString());
    }
}
