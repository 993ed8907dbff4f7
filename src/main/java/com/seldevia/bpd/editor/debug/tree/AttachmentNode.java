/*
 * Wraps a process attachment as a tree user object whose label is "Attachment" followed by the
 * index given at construction, such as "Attachment0".
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bpm.engine.state.ProcessAttachment;

 public class AttachmentNode {
	private ProcessAttachment attachmentObject = null;
	
	private int index;
	
	public AttachmentNode(ProcessAttachment attachmentObject, int i) {
		super();
		this.attachmentObject = attachmentObject;
		this.index = i;
		
	}

	@Override
	public String toString() {
		return "Attachment" + index;
	}
	
	public ProcessAttachment getAttachmentObject() {
		return attachmentObject;
	}
		
}
