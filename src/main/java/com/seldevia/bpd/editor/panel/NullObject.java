/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.seldevia.bpd.editor.panel;

public class NullObject 
{
}
