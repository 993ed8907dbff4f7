/*
 * Shows a small dialog with a message label above a progress bar while a workflow editor operation
 * runs, and starts that operation from the window activation handler. Each constructor stores the
 * arguments of one kind of operation in fields, then calls build, which lays out, centers and
 * shows the dialog. Showing it fires windowActivated, which paints the panel, sets the progress
 * message, and picks the work by comparing m_operation with localized resource strings: save or
 * check-in call reallySave on the process, and the palette path calls reallyAddPersistentProcess.
 * updateProgress advances the bar when the message changes, and disposeDialog hides and releases
 * the dialog.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class DfWorkflowProgressBox extends WindowAdapter {
	/**
	 * Read once when the class loads and used as the label text before any progress message is
	 * set.
	 */
	private static final String DF_WF_PLEASE_WAIT_MSG = DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG");
    private JLabel m_progressLabel;
    private JProgressBar    m_progressBar;
    private JPanel        m_p1;
    private BaseDialog        m_dialog;
    private int    m_maxValue;
    /**
     * Advanced by updateProgress only after it is written to the bar, so the bar shows how many
     * earlier distinct messages there were.
     */
    private int    m_curVal   = 0;
    private int    m_checkinType;
    private Dimension m_panelSize = null;
    DfEditorWorkflowProcess	m_editorProcess;
    //since the argument's name may be varied we hold the name of the operation we will be performing
   	private String m_operation;
   	//id of the target object
   	private String  m_targetId;
   	//object name shown in the progress message
   	private String m_name;
   	//labels passed on to reallySave
   	private String m_otherLabels;
   	//flag passed on to reallySave for check-in
   	private boolean m_boolData;
   	private boolean m_checkout;
   	private boolean m_readOnly;
   	private boolean m_newFolder;
   	private String m_folderPath;
   	DfTemplatePalette m_palette = null;
    //point passed on to reallyAddPersistentProcess
   	private Point m_point;

    public DfWorkflowProgressBox(DfEditorWorkflowProcess editorProcess, String operation, int maxValue, String name, String targetId, boolean checkout, boolean readOnly) {
    	m_editorProcess = editorProcess;
    	m_targetId = targetId;
    	m_name = name;
    	m_checkout = checkout;
    	m_readOnly = readOnly;
    	// The listener is registered before build() shows the dialog, so the activation that
    	// follows showing it starts the operation.
    	m_dialog = new BaseDialog(editorProcess.getEditor().getMainFrame(), operation, false);
    	m_dialog.addWindowListener(this);
    	m_operation = operation;
        m_maxValue = maxValue;
        build();
    }

	//constructor for save ops
	public DfWorkflowProgressBox(DfEditorWorkflowProcess editorProcess, String operation, int maxValue, String name, String targetId, boolean boolData, String otherlabels) {
		m_editorProcess = editorProcess;
		m_targetId = targetId;
		m_name = name;
		m_boolData = boolData;
		m_otherLabels = otherlabels;
		m_dialog = new BaseDialog(editorProcess.getEditor().getMainFrame(), operation, false);
		m_dialog.addWindowListener(this);
		m_operation = operation;
		m_maxValue = maxValue;
		build();
	}

	//constuctor for SaveAs
    public DfWorkflowProgressBox(DfEditorWorkflowProcess editorProcess, String operation, int maxValue, String name, boolean newFolder, String newFolderPath, boolean boolData) {
    	m_editorProcess = editorProcess;
    	// Left null because SaveAs does not act on an existing target object.
    	m_targetId = null;
    	m_name = name;
       	m_newFolder = newFolder;
       	m_folderPath = newFolderPath;
       	m_boolData = boolData;
    	m_dialog = new BaseDialog(editorProcess.getEditor().getMainFrame(), operation, false);
    	m_dialog.addWindowListener(this);
    	m_operation = operation;
        m_maxValue = maxValue;
        build();
    }
    
	//constructor used by the template palette
    public DfWorkflowProgressBox(DfTemplatePalette palette, int maxValue, String targetId, Point point) {
    	m_palette = palette;
    	m_targetId = targetId;
    	m_point = point;
    	m_dialog = new BaseDialog(palette.getEditor().getMainFrame(), DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_TITLE"), false);
    	m_dialog.addWindowListener(this);
        m_maxValue = maxValue;
        m_operation = DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_MSG");
        build();
    }
	/**
	 * Read only when windowActivated calls reallySave; it stays 0 if this is never called.
	 */
	public void setCheckinType(int checkInType){
		m_checkinType = checkInType;
	}

	public void windowActivated(WindowEvent event) {
		// disposeDialog sets m_dialog to null, so activation after disposal does nothing.
		if (m_dialog == null)
			return;
		m_dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Fills the whole panel with its background through getGraphics and forces an update and
		// toolkit sync, so the dialog is drawn before the long call below blocks; the Graphics is
		// disposed because getGraphics created it.
		Graphics g = m_p1.getGraphics();
		m_panelSize = m_p1.getSize();
		g.setClip(new Rectangle(0, 0, m_panelSize.width, m_panelSize.height));
		Color backgroundColor = g.getColor();
		g.setColor(m_p1.getBackground());
		g.fillRect(0, 0, m_panelSize.width, m_panelSize.height);
		g.setColor(backgroundColor);
		m_p1.update(g);
		m_dialog.getToolkit().sync();
		g.dispose();
		// m_operation must equal one of these resource strings exactly; if none matches, no work
		// is started, and the SaveAs and Open branches only set the message.
		if(m_operation.equals(
				DfWorkflowEditor.getResourceString("DF_WF_SAVE_OPS"))){
			updateProgress(
					EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation,
						DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null));
			// Save passes false as the check-in flag and as the third argument, ignoring
			// m_boolData; the result is stored on the process in m_saveFail.
			m_editorProcess.m_saveFail = m_editorProcess.reallySave(false,m_checkinType, false, m_otherLabels);
		}
		else if(m_operation.equals(
				DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_OPS"))){
			updateProgress(
					EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation,
						DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null));
			m_editorProcess.m_saveFail = m_editorProcess.reallySave(true,m_checkinType, m_boolData, m_otherLabels);

		}
		else if(m_operation.equals(
				DfWorkflowEditor.getResourceString("DF_WF_SAVEAS_OPS"))){
			updateProgress(
					EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_NAME_STRING"), m_operation,
						m_name,
						DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG")));
			
		}
		else if(m_operation.equals(
				DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS"))){
			// Open shows its own label from the resources instead of m_operation.
			updateProgress(
					EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_OPEN_PROGRESS_NAME_STRING"), 
						DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS_LABEL"),	m_name,
						DfWorkflowEditor.getResourceString("DF_WF_OPEN_OPS_PLEASE_WAIT_MSG")));
			
		}
		else if(m_operation.equals(
				DfWorkflowEditor.getResourceString("DF_WF_GET_WF_OPS_MSG"))){
			updateProgress(
					EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PROGRESS_STRING"), m_operation,
						DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), null));
			m_palette.reallyAddPersistentProcess(m_targetId, m_point);
		}
	}
	protected void build() {
			m_p1 = new JPanel();
			m_p1.setBorder(new EmptyBorder(10,5,20,5));
			// Two rows and one column put the label above the bar, with 10 pixels between them.
			m_p1.setLayout( new GridLayout(2, 1,5,10));
			m_dialog.getContentPane().setLayout(new BorderLayout());
			String tempText = new String(DF_WF_PLEASE_WAIT_MSG);
	        m_progressLabel = new JLabel(tempText);
	        m_progressLabel.setLabelFor(m_progressBar);
	        m_p1.add(m_progressLabel);
	        m_progressBar = new JProgressBar();
	        m_progressBar.setMinimum(0);
	        // The bar runs from 0 to m_maxValue, which setMaximum can change later.
	        m_progressBar.setMaximum(m_maxValue);
	        m_progressBar.setValue(m_curVal);
	        m_progressBar.setStringPainted(true);
	      
	        m_p1.add(m_progressBar);
	        m_dialog.getContentPane().add("Center",m_p1);
	        m_dialog.setSize(325, 110);
	        m_dialog.setResizable(false);
	        m_dialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	        JFrame frame = null;
	        // The frame for centering comes from the process when there is one, otherwise from the
	        // palette.
	        if(m_editorProcess != null){
	        	frame = m_editorProcess.getEditor().getMainFrame();
	        }
	        else if(m_palette!=null){
	        	frame = m_palette.getEditor().getMainFrame();
	        }
	        if(frame != null)DfWorkflowEditor.centerDialogBox(frame, m_dialog);
	        // Showing, syncing and repainting before the final setVisible(true) makes the label
	        // and bar appear at once instead of waiting for queued repaints.
	        m_dialog.setVisible(false);
	        m_dialog.show();
	        m_dialog.getToolkit().sync();
	        repaintDialogImmediately();
	        m_dialog.getToolkit().sync();
	        m_dialog.setVisible(true); 
	}
    /**
     *   shows the given message and advances the progress bar when the message changes
     */
    public synchronized void updateProgress(String message) {
    	// A message equal to the current label is ignored, so the bar does not move; with max 5,
    	// the first new message sets the bar to 0 and m_curVal to 1.
    	if (message.equals(m_progressLabel.getText())) return;
        m_dialog.getToolkit().sync();
        m_progressLabel.setText(message);
        m_progressBar.setValue(m_curVal++);
        repaintDialogImmediately();
        m_dialog.getToolkit().sync();
    } 
	/**
	 * Only the upper bound changes; the bar keeps its count.
	 */
	public void setMaximum(int max) {
		m_maxValue = max;
		m_progressBar.setMaximum(m_maxValue);
	}
	
    public JDialog getDialog() {
        return m_dialog;
    }
    
    /**
     * Resets the wait cursor set in windowActivated; nulling m_dialog makes a second call do
     * nothing.
     */
    public void disposeDialog() {
    	if (m_dialog != null) {
    		m_dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    		m_dialog.setVisible(false);
    		m_dialog.dispose();
    		m_dialog = null;
    	}
    }
    
    /**
     * paintImmediately paints the label, then the bar, then the panel, each over its full size,
     * right away rather than through the repaint queue.
     */
    private void repaintDialogImmediately() {
		Dimension dim = m_progressLabel.getSize();
		m_progressLabel.paintImmediately(0, 0, dim.width, dim.height);
		
		Dimension dim1 = m_progressBar.getSize();
		m_progressBar.paintImmediately(0,0, dim1.width, dim1.height);
		
    	Dimension dim2 = m_p1.getSize();
		m_p1.paintImmediately(0,0, dim2.width, dim2.height);
		   }
}
