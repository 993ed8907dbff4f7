package com.seldevia.bpd.editor.panel;

/**
 * Interface implemented by the caller to selection of new email templates. The caller can
 * use this to decide whether to accept the template change or not.
 *
 */
public interface EmailTemplateChangeListener
{
	/**
	 * Receives the name and id chosen by the user. The handler in EmailTemplatePanel ignores a
	 * null pair.
	 */
	public void templateChanged(NameIdPair changedPair) ;
}
