package com.ixrofen.xmlpad.helper;

import java.util.Vector;

/**
 * Root class for a tag helper
 * 
 *
 */
public abstract class AbstractTagHelper implements TagHelper {

private Vector tags=null;

protected String lastLocation;

public void addTag(String tagName, AttDescriptor []attDescriptor,
		boolean hasChild) {
	addTagDescriptor(new TagDescriptor(tagName,attDescriptor,hasChild));
	cache=null;

}

public void setLocation(String location) {
	this.location=location;

	// Notifies when the location changes, and on every null location even if the last one was null
	// too. A repeated non-null location is ignored.
	if (
			(lastLocation!=null && !lastLocation.equals(location) ||
			  (lastLocation==null && location!=null)
			) || location==null) {
		notifyLocation();
	}
	lastLocation=location;
}

protected void notifyLocation() {
}

protected String location;

/**
 * Add a TagDescriptor to the container list of tags
 * 
 * @param descriptor the descriptor to add
 */
public void addTagDescriptor(TagDescriptor descriptor) {
	if (tags==null)
		tags=new Vector();
	
	// Names are unique, so a descriptor whose name is already listed is dropped and the first one
	// added wins.
	for (int i=0;i<tags.size();i++) {
		if (((TagDescriptor)tags.get(i)).getName()!=null && ((TagDescriptor)tags.get(i)).getName().equals(descriptor.getName()))
			return;
	}

	tags.add(descriptor);
}

private TagDescriptor [] cache=null;

protected void flushCache() {
	cache=null;
}

protected void flush() {
	tags=new Vector();
	cache=null;
}

public TagDescriptor [] getTags() {
	
	if (tags==null) 
		return null;
	
	if (cache!=null)
		return cache;
	
	if (tags.size()>0) {
		// A "..." entry is put first once the list is non-empty. The name check keeps it from
		// being inserted twice.
		if (!"...".equals(((TagDescriptor)tags.get(0)).getName()))
			tags.insertElementAt(new TagDescriptor("...", null, false),0);
	}
	
	TagDescriptor tr[]=new TagDescriptor[tags.size()];
	tags.copyInto(tr);
	// This array is returned again until addTag, flush or flushCache clears it.
	cache=tr;
	return tr;
}

}
