/*
 * Holds a process parameter form reference and string-keyed task form references.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpm.model.common.ExternalReference;

import java.util.Map;

public class FormReferenceHolder
{
	ExternalReference processParamForm;
	Map<String, ExternalReference> taskFormReferences;
	
}
