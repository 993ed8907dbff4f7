/*
 * Tracks which workflow components are selected in a viewer and updates the editor's button states
 * as item events arrive. Each event clears the activity, link, note and group sets and first calls
 * the editor's start/end-selected and deselected updates. It then walks the selectable's selected
 * objects, sorts each activity, link, note or group into its set and calls the matching update.
 * The link, note and group sets are static and shared by all instances, and every construction
 * replaces them with new empty sets; the activity set belongs to each instance.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.graphics.ComponentSet;
import com.loox.jloox.LxComponent;

import java.awt.Container;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPopupMenu;

public class DfWorkflowPopupMenuListener implements ItemListener 
{
	/**
	 * Viewer whose editor receives every button-state update.
	 */
	protected DfWorkflowViewer m_viewer;
	/**
	 * Assigned only when a non-null container is passed; otherwise it stays null.
	 */
	protected Container m_myParent = null;
	protected static ComponentSet s_selectedLinks;
	protected ComponentSet s_selectedActivities;
	protected static ComponentSet s_selectedNotes;
	protected static ComponentSet s_selectedGroups;
	protected JPopupMenu m_viewerPopupMenu = null;

	public DfWorkflowPopupMenuListener(DfWorkflowViewer viewer,
			Container container) 
	{
	    m_viewer = viewer;
		if (container != null)
			m_myParent = container;
		s_selectedLinks = new ComponentSet();
		s_selectedActivities = new ComponentSet();
		s_selectedNotes = new ComponentSet();
		s_selectedGroups = new ComponentSet();
		m_viewerPopupMenu =  new JPopupMenu();
	}

    /**
     * Runs at the start of every event, so the sets hold only what that event's selected objects
     * put back.
     */
    public void resetSelectedItems() {
         s_selectedActivities.removeAllElements();
	     s_selectedLinks.removeAllElements();
		 s_selectedNotes.removeAllElements();
		 s_selectedGroups.removeAllElements();
    }
	public void itemStateChanged(ItemEvent e) 
	{
		ItemSelectable selectable = e.getItemSelectable();
		resetSelectedItems();
		
		// These updates run before the loop, so with no selected objects the editor is left in
		// this state.
		m_viewer.getEditor().updateButtonStateForStartEndActivitySelected();
		m_viewer.getEditor().updateButtonStateForActivityDeselected();
		m_viewer.getEditor().updateButtonStateForLinkDeselected();
		m_viewer.getEditor().updateButtonStateForNoteDeselected();
		m_viewer.getEditor().updateButtonStateForGroupDeselected();

		// A null array from getSelectedObjects means nothing is selected; the handler returns with
		// all sets empty.
		if (selectable.getSelectedObjects() == null)
			return;
		// The cast needs the selectable to return an LxComponent array; any other array type
		// throws ClassCastException.
		LxComponent[] comps = (LxComponent[]) selectable.getSelectedObjects();
		for (int i = 0; i < comps.length; i++) 
		{
			LxComponent c = comps[i];
			// On SELECTED an activity is added once; start and end activities trigger the
			// start/end update instead of the general activity-selected one.
			if (c instanceof DfActivityUI) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (!(s_selectedActivities.contains(c)))
						s_selectedActivities.addElement(c);
					if (!(c instanceof DfEndActivityUI) && !(c instanceof DfStartActivityUI))
						m_viewer.getEditor().updateButtonStateForActivitySelected();
					else
						m_viewer.getEditor().updateButtonStateForStartEndActivitySelected();
				}
				else {
					// On deselection an activity still reporting isSelected and not yet tracked is
					// re-added, and break ends the loop, so later components in the array are not
					// processed.
					if (!(c.isSelected()))
						s_selectedActivities.removeElement(c);
					else if ((c.isSelected()) && (!(s_selectedActivities.contains(c)))) {
						s_selectedActivities.addElement(c);
						if (!(c instanceof DfEndActivityUI) && !(c instanceof DfStartActivityUI))
							m_viewer.getEditor().updateButtonStateForActivitySelected();
						else
							m_viewer.getEditor().updateButtonStateForStartEndActivitySelected();
						break;
					}
					// Any tracked activity ends the loop here, so
					// updateButtonStateForActivityDeselected runs only while the activity set is
					// empty.
					if ((s_selectedActivities.size() > 0) || (s_selectedActivities.size() == 1 && s_selectedActivities.elementAt(0) instanceof DfLinkUI))
						break;
					m_viewer.getEditor().updateButtonStateForActivityDeselected();
				}
			}
			else if (c instanceof DfLinkUI) {
				// A link is added on SELECTED; otherwise it is removed if no longer selected, or
				// added back if still selected but untracked.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					s_selectedLinks.addElement(c);
					m_viewer.getEditor().updateButtonStateForLinkSelected();
				}
				else if (!(c.isSelected())) {
					s_selectedLinks.removeElement(c);
					m_viewer.getEditor().updateButtonStateForLinkDeselected();
				}
				else if (!(s_selectedLinks.contains(c))) {
					s_selectedLinks.addElement(c);
					m_viewer.getEditor().updateButtonStateForLinkSelected();
				}
			}
			else if (c instanceof DfNoteUI) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					s_selectedNotes.addElement(c);
					m_viewer.getEditor().updateButtonStateForNoteSelected();
				}
				else {
					// Only an unselected note is removed, but the deselected update runs for every
					// non-SELECTED event on a note.
					if (!(c.isSelected()))
						s_selectedNotes.removeElement(c);
					m_viewer.getEditor().updateButtonStateForNoteDeselected();
				}
			}
			else if (c instanceof DfGroupUI) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					s_selectedGroups.addElement(c);
					m_viewer.getEditor().updateButtonStateForGroupSelected();
				}
				else {
					// Only an unselected group is removed, but the deselected update runs for
					// every non-SELECTED event on a group.
					if (!(c.isSelected()))
						s_selectedGroups.removeElement(c);
					m_viewer.getEditor().updateButtonStateForGroupDeselected();
				}
			}
		}
	}
    void doPopup(Point viewerLocation) {
	}
}
