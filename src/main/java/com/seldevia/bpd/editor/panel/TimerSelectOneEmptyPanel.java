/*
 * Supplies an empty timer action panel that shows only a lowered etched border and holds no
 * controls or settings. Loading just clears the cached notification config, saving changes
 * nothing, and validation always fails.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class TimerSelectOneEmptyPanel extends TimerActionPanel {

	protected JFrame m_frame = null;
	protected DfWorkflowEditor m_editor = null;
	DfProcessObjectEditor m_processObjectEditor = null;
	protected TimerNotificationModuleConfigModel m_moduleConfig = null;

	public TimerSelectOneEmptyPanel(DfProcessObjectEditor editor) {
		super();
		// buildPanel runs before the editor fields are set, but it reads none of them, so this
		// order has no effect on the result.
		JPanel edPanel = buildPanel();
		m_frame = editor.getFrame();
		m_editor = editor.getWorkflowEditor();
		m_processObjectEditor = editor;

		setLayout(new GridLayout(1,1));
		add(edPanel);
	}
	
	/**
	 * Build the GUI
	 * @return an empty bordered panel
	 */
	protected JPanel buildPanel() {
		GridBagLayout panelLayout = new GridBagLayout();
		GridBagConstraints panelC = new GridBagConstraints(0,0,
				1,1,
				1.0,0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),
				0,0);
		// No components are ever added to this panel, so only the lowered etched border shows.
		JPanel notifyPanel = new JPanel(panelLayout);
		notifyPanel.setBorder(new CompoundBorder(
				new EmptyBorder(0,0,0,0),
				new EtchedBorder(EtchedBorder.LOWERED)));
		
		return notifyPanel;
	}
	
	public void blankOutPanels() {	

	}

	public void loadObject(TimerInfo timerInfo,TimerModuleConfigModel config) {
		// Both arguments are ignored; dropping the cached config keeps nothing over from an
		// earlier timer.
		m_moduleConfig = null;		
	}

	public boolean validateBeforeSave() {
		// Returns false on every call, whatever the panel holds.
		return(false);
	}

	/**
	 * Leaves the passed config exactly as it was.
	 */
	public void saveObject(TimerInfo timerInfo,TimerModuleConfigModel config) {
	}

}
