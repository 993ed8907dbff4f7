package com.seldevia.bpd.editor;

/**
 * Enumerations for the various workflow activity performer types 
 *
 * <pre>
 * MANUAL<column>Means that this activity performer needs some kind 
 * of manual activity to take place. That is something needs to prompt
 * the user and that needs to be taken from the UI
 * <para>
 * AUTO<column>If not MANUAL, the activity can be performed transparently
 * without user interaction
 * </pre>
 */
public enum ActPerformerType { MANUAL, AUTO }
