package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.DfApplyAllPanel;
import com.seldevia.bpd.editor.panel.DfNoteDisplayPanel;
import com.seldevia.bpd.editor.panel.DfNoteTextPanel;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfNoteModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.Note;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Note editor.
 */
public class DfNoteEditor extends DfProcessObjectEditor implements PropertyChangeListener, DfEditorWorkflowProcessListener {
	/** Tabbed pane */
	protected JTabbedPane m_tabbedPane;
	/** Maps an editor panel to a tab number */
	protected Hashtable m_panelToTabHash = null;
	
	/**
	 * Creates the panel-to-tab map after the superclass constructor has run; cleanUp only clears
	 * it and never drops it.
	 */
	public DfNoteEditor(DfWorkflowEditor editor, DfWorkflowViewer currentView) {
		super(editor, currentView, 0,
				DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_NOTE_NAME"), 
				650, 470);
	
		// create the Hashtable that maps a tab to an editor panel
		m_panelToTabHash = new Hashtable();
	}

    public void processClosed(DfEditorWorkflowProcessEvent e) {
    }

    public void processOpened(DfEditorWorkflowProcessEvent e) {
    }

    public void processReconnect(DfEditorWorkflowProcessEvent e) {
    }

	/**
	 * Clears the panel-to-tab map after the superclass has released its own resources.
	 */
	public void cleanUp() {
		super.cleanUp();
		
		// release the panel hash
		if (m_panelToTabHash != null) {
			m_panelToTabHash.clear();
		}
	}

	/**
	 * Tab order sets the indexes used elsewhere: note content is 0 and display is 1, matching the
	 * map entries and the setEnabledAt and help calls.
	 */
	protected Container buildObjectPropertiesEditor() {
		m_tabbedPane = new JTabbedPane();
				
		m_tabbedPane.addTab(DfWorkflowEditor.getResourceString("DF_WF_NOTE_CONTENT_LABEL"), new TabPanelScrollPane(buildNotePanel()));
		m_tabbedPane.addTab(DfWorkflowEditor.getResourceString("DF_WF_DISPLAY_LABEL"), new TabPanelScrollPane(buildDisplayPanel()));

		return m_tabbedPane;
	}
	
	/**
	 * Builds the content tab with two rows: the apply-all panel at gridy 0 and the note text panel
	 * at gridy 1.
	 */
	protected Container buildNotePanel() {   
		// main panel
		JPanel mainPanel = new JPanel();
	
		// create a GridBagLayout
		GridBagLayout mainGb = new GridBagLayout();
		GridBagConstraints mainGbc = new GridBagConstraints();
		
		// set the main panel's layout
		mainPanel.setLayout(mainGb);
			
		// set the desired resize weight
		mainGbc.gridx = 0; mainGbc.gridwidth = 1; mainGbc.gridheight = 1;
		mainGbc.weightx = 1.0; mainGbc.weighty = .8;
		mainGbc.anchor = GridBagConstraints.WEST; mainGbc.fill = GridBagConstraints.HORIZONTAL;
		mainGbc.insets = new Insets(0, 0, 0, 0);

		// apply to all UI, add at top
		mainGbc.gridy = 0;
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
        addPanel(applyAllPanel);
		// GridBagLayout.setConstraints stores a copy, so the same constraints object can be
		// changed and reused for the next row.
		mainGb.setConstraints(applyAllPanel, mainGbc);
		mainPanel.add(applyAllPanel);
		
		// set the desired resize weight
		mainGbc.gridx = 0; mainGbc.gridwidth = 1; mainGbc.gridheight = 1;
		mainGbc.weightx = 1.0; mainGbc.weighty = .8;
		mainGbc.anchor = GridBagConstraints.NORTHWEST; mainGbc.fill = GridBagConstraints.HORIZONTAL;

		// notes
		mainGbc.gridy++;
		DfNoteTextPanel notePanel = new DfNoteTextPanel(this);
        addPanel(notePanel);
		mainGb.setConstraints(notePanel, mainGbc);
		mainPanel.add(notePanel);
		
		// associate the note panel to tab position 0
		m_panelToTabHash.put(notePanel, new Integer(0));
		
		return mainPanel;
	}
	
	/**
	 * Builds the display tab with the same two-row layout as the content tab, holding the display
	 * panel instead.
	 */
	protected Container buildDisplayPanel()
	{
		// main panel
		JPanel mainPanel = new JPanel();
	
		// create a GridBagLayout
		GridBagLayout mainGb = new GridBagLayout();
		GridBagConstraints mainGbc = new GridBagConstraints();
		
		// set the main panel's layout
		mainPanel.setLayout(mainGb);
			
		// set the desired resize weight
		mainGbc.gridx = 0; mainGbc.gridwidth = 1; mainGbc.gridheight = 1;
		mainGbc.weightx = 1.0; mainGbc.weighty = .8;
		mainGbc.anchor = GridBagConstraints.WEST; mainGbc.fill = GridBagConstraints.HORIZONTAL;
		mainGbc.insets = new Insets(0, 0, 0, 0);

		// apply to all UI, add at top
		mainGbc.gridy = 0;
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel(this);
        addPanel(applyAllPanel);
		mainGb.setConstraints(applyAllPanel, mainGbc);
		mainPanel.add(applyAllPanel);
		
		// set the desired resize weight
		mainGbc.gridx = 0; mainGbc.gridwidth = 1; mainGbc.gridheight = 1;
		mainGbc.weightx = 1.0; mainGbc.weighty = .8;
		mainGbc.anchor = GridBagConstraints.NORTHWEST; mainGbc.fill = GridBagConstraints.HORIZONTAL;

		// notes display
		mainGbc.gridy++;
		DfNoteDisplayPanel displayPanel = new DfNoteDisplayPanel(this);
        addPanel(displayPanel);
		mainGb.setConstraints(displayPanel, mainGbc);
		mainPanel.add(displayPanel);
		
		// associate the display panel to tab position 1
		m_panelToTabHash.put(displayPanel, new Integer(1));
		
		return mainPanel;
	}
	
	/**
	 * The superclass loads first. Editability is then reset to true, because applyToAll may have
	 * turned it off, and turned off again only when read-only.
	 */
	protected void loadCurrentObject() {
		super.loadCurrentObject();
		m_nameTextField.setEditable(true);
		if (m_curSelObject == null) {
			m_nameTextField.setText("");
		}
		else {
			m_nameTextField.setText(((Note)m_curSelObject.getModelObject()).getName());
		}
		
		if(isReadOnly()) {
			m_nameTextField.setEditable(false);			
		}
		
		// With no selection both tabs are disabled, so neither panel can edit a missing note.
		boolean enableTabs = true;
		
		if (m_curSelObject == null) {
			enableTabs = false;
		}
		
		m_tabbedPane.setEnabledAt(0, enableTabs);		
		m_tabbedPane.setEnabledAt(1, enableTabs);
	}
	
	/**
	 * Removing the listener here and adding it in setCurrentObject keeps the editor subscribed
	 * only to the note it currently shows.
	 */
	protected void releaseCurrentObject(DfWorkflowObject oldObj) {
		super.releaseCurrentObject(oldObj);
		
		if ((oldObj != null) && (oldObj instanceof DfNoteModel)) {
			((DfNoteModel) oldObj).removeUIPropertyChangeListener(this);
		}
	}
	
	protected void setCurrentObject(DfWorkflowObject newObj) {
		super.setCurrentObject(newObj);
	
		if ((newObj != null) && (newObj instanceof DfNoteModel)) {
			((DfNoteModel) newObj).addUIPropertyChangeListener(this);
		}
	}
	
	/**
	 * Handles property changes from selected objects.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Reloads only for changes from the shown note and only while its window is visible; other
		// events are ignored.
		if ((e.getSource() == m_curSelObject) &&
			(m_objectEditorWindow != null) &&
			(m_objectEditorWindow.isVisible())) {
			loadCurrentObject();
		}
	}
	
	protected void applyToAll(boolean applyToAll) {
		super.applyToAll(applyToAll);
		// the note name is never editable when applying to all
		m_nameTextField.setEditable(!applyToAll && !isReadOnly());
	}
	
	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		// Both tabs use the same help topic, and any other tab index falls back to help(0).
		if( e.getSource() == m_helpBtn ) {
			switch( m_tabbedPane.getSelectedIndex() ) {
				case 0:
				case 1:
					// Note content and display tabs share one help topic
					WfHelpMgr.help(23);
				break;
				default:
					WfHelpMgr.help(0);
			}
		}
		else
			super.actionPerformed( e );
	}

	/**
	 * Trims surrounding spaces from the name. Returns null only if the field itself returns null.
	 */
	public String getObjectName() {
		String str = m_nameTextField.getText();
		
		if(str != null) {
			str = str.trim();
		}
		
		return str;
	}	
}
