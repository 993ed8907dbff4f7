/*
 * A dialog that edits editor-wide preferences: two shared folder paths, a debugger HTTP port, the
 * set of subscribed activity palettes, and two checkboxes. The constructor builds every panel
 * once, and show() calls load() to fill the controls from the docbase helper and DfUserPrefs
 * before displaying them. Palette state lives in two Vectors that back the two JLists; New, Add
 * and Remove change those Vectors, push them back into the lists and recompute whether OK is
 * enabled. OK runs save(), which writes the palettes and settings and returns false to keep the
 * dialog open when the shared folder paths are rejected. Callers read isOKSelected() once the
 * dialog is gone.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The <CODE>PreferencesDialog</CODE> class creates a dialog
 * box for editing global preferences.
 */
public class PreferencesDialog extends BaseDialog
     implements ActionListener, ListSelectionListener {

    /**
     * Used as the prototype cell value of both palette lists, so each list is as wide as this text
     * rather than as wide as its longest entry; the tooltip overrides below show names that do not
     * fit.
     */
    final String LIST_WIDTH = "mmmmm mmmmm mmmmm";

    protected JButton m_okBtn;
    protected JButton m_cancelBtn;
    protected JButton m_helpBtn;

    protected JButton m_newBtn;
    protected JButton m_addBtn;
    protected JButton m_removeBtn;

    protected JList m_allPalettesList;
    protected JList m_selectedPalettesList;
    
    protected JScrollPane m_scrollPane1;
    protected JScrollPane m_scrollPane2;
    
    /**
     * Palettes that are not subscribed. load() removes the subscribed entries from this Vector, so
     * it and m_selectedVector hold different entries, and Add/Remove move items between them.
     */
    Vector m_allVector;
    /**
     * Subscribed palettes; save() hands exactly this Vector to the docbase, including names typed
     * through the New button.
     */
    Vector m_selectedVector;

    protected JCheckBox m_promptValidateInstallCheckBox;
    protected JCheckBox m_resetShowWarningCheckBox;

    /**
     * Parent for the server error dialogs and for the new-palette dialog.
     */
    JFrame m_frame = null;
    /**
     * Set on OK and never cleared, so it stays true even if that save was refused and the user
     * then cancels.
     */
    boolean m_isOKSelected = false;

    private JTextField m_bpaSharedTF;
    private JTextField m_bpmSharedTF;
    private JButton m_bpaFolderBtn;
    private JButton m_bpmFolderBtn;
    /**
     * Assigned only when the debugger form is created and contains a component named portSpinner.
     */
    private JSpinner portSpinner;

    /**
     * One chooser serves both folder buttons; actionPerformed works out from the event source
     * which text field gets the result.
     */
    private JFileChooser m_fileChooser;

    /**
     * Creates the modal preferences dialog for the given frame.
     */
    public PreferencesDialog(JFrame p_frame) {
        // The resource string gives the title; the final true is passed on to BaseDialog together
        // with the parent frame.
        super(p_frame, DfWorkflowEditor.getResourceString(
                        "DF_WF_PREFERENCES_TITLE"), true);

        m_frame = p_frame;

        setResizable(false);
        // The components must exist before pack() so the dialog is sized to them, and centering
        // comes after pack() so it uses the final size.
        buildPanel();
        pack();
        DfWorkflowEditor.centerDialogBox(p_frame, this);

        // Closing the window disposes the dialog without touching m_isOKSelected, so it reads like
        // Cancel.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    protected void buildPanel() {
        JPanel panel;

        // The content pane holds the shared-folder panel in the north; the centre holds a nested
        // panel with the debugger form on top, the palettes in the middle and the buttons at the
        // bottom.
        getContentPane().setLayout(new BorderLayout());

        //top panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add("North", panel);

        //shared location panel
        panel.add("Center", buildSharedFoldersPanel());

        //center panel (debugger panel; activity palette panel; prompt validate checkbox; and ok, cancel, help buttons)
        panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add("Center", panel);
        
        //debugger panel
        panel.add("North", buildDebuggerPanel());

        //activity palette panel
        panel.add("Center", buildPropertiesPanel());

        //ok, cancel, help buttons
        panel.add("South", buildBtnPanel());

        pack();
        // Enter triggers the OK button, so it runs the same save() path as a click.
        getRootPane().setDefaultButton(m_okBtn);
    }

    /**
     * Build debugger panel.
     * 
     * @return the debugger panel.
     */
    private JPanel buildDebuggerPanel() {
    	JPanel panel = null;
        try {
        	// The panel is built from a form description loaded through the class loader, and the
        	// port spinner is looked up inside it by component name.
        	FormFactory formFactory = FormFactory.getInstance();
        	BPMFormCreator creator = formFactory.getFormCreator("jfd",
    			"com/seldevia/bpd/editor/debug/DebuggerPreferencesPanel.jfd",
    			getClass().getClassLoader());
    		panel = creator.createPanel();
    		portSpinner = (JSpinner) creator.getComponent("portSpinner");
		} catch (Exception e) {
			// Any failure yields an empty panel so the dialog still opens; portSpinner then keeps
			// whatever value it had before.
			e.printStackTrace();
			panel = new JPanel();
		}
		return panel;		
	}

	/**
     * Build Shared Locations Panel.
     *
     * @return Shared Locations panel.
     */
    private JPanel buildSharedFoldersPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
                  new TitledBorder(DfWorkflowEditor.getResourceString(
                  "DF_WF_SHARED_FOLDERS_LOCATION_BORDER_LABEL"))));
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);

        // One constraints object is reused for every cell; GridBagLayout.setConstraints stores a
        // copy, so later edits only affect components added afterwards.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 5, 5, 5);

        JLabel processAnalyzerLabel = new JLabel(DfWorkflowEditor.getResourceString(
        		"DF_WF_PROCESS_ANALYZER_SHARED_FOLDER_LOCATION_LABEL"));
        layout.setConstraints(processAnalyzerLabel, constraints);
        panel.add(processAnalyzerLabel);

        // -1 is GridBagConstraints.RELATIVE, which places the component right after the previous
        // one in the same row, giving label, field, button from left to right.
        constraints.gridx = -1;
        m_bpaSharedTF = new JTextField();
        m_bpaSharedTF.setColumns(20);
        layout.setConstraints(m_bpaSharedTF, constraints);
        panel.add(m_bpaSharedTF);

        m_bpaFolderBtn = new JButton(DfWorkflowEditor.getResourceString(
        		"DF_WF_SELECT_DOTS_LABEL"));
        m_bpaFolderBtn.addActionListener(this);
        constraints.gridx = -1;
        layout.setConstraints(m_bpaFolderBtn, constraints);
        panel.add(m_bpaFolderBtn);
        
        // The first row has a gridheight of 2 and so covers rows 0 and 1; the second label row
        // starts at 3, below it.
        constraints.gridx = 0;
        constraints.gridy = 3;
        JLabel processBuilderLabel = new JLabel(DfWorkflowEditor.getResourceString(
                "DF_WF_PROCESS_BUILDER_SHARED_FOLDER_LOCATION_LABEL"));
        layout.setConstraints(processBuilderLabel, constraints);
        panel.add(processBuilderLabel);

        constraints.gridx = -1;
        m_bpmSharedTF = new JTextField();
        m_bpmSharedTF.setColumns(20);
        layout.setConstraints(m_bpmSharedTF, constraints);
        panel.add(m_bpmSharedTF);

        m_bpmFolderBtn = new JButton(DfWorkflowEditor.getResourceString(
                "DF_WF_SELECT_DOTS_LABEL"));
        m_bpmFolderBtn.addActionListener(this);
        constraints.gridx = -1;
        layout.setConstraints(m_bpmFolderBtn, constraints);
        panel.add(m_bpmFolderBtn);
                
       
        // The chooser is created once and limited to a single directory, because each button fills
        // one path field.
        m_fileChooser = new JFileChooser();
        m_fileChooser.setMultiSelectionEnabled(false);
        m_fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        return panel;
    }

    /**
     * Build Activity Palette  panel.
     *
     * @return Activity Palette panel with the preference checkboxes
     */
    protected JPanel buildPropertiesPanel() {
        JPanel panel1 = new JPanel();
        panel1.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
                  new TitledBorder(DfWorkflowEditor.getResourceString(
                  "DF_WF_ACTIVITY_PALETTE_LABEL"))));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel1.setLayout(layout);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(5, 5, 5, 5);
        
        // New sits alone at the top-left cell; both lists start one row below it.
        m_newBtn = new JButton(DfWorkflowEditor.getResourceString(
                                "DF_WF_NEW_LABEL"));
        m_newBtn.addActionListener(this);
        layout.setConstraints(m_newBtn, constraints);
        panel1.add(m_newBtn);
        
        SessionConfigMgr sessionUtil = EditorClassFactory.getSessionConfigMgr();
        // New is enabled only when the session configuration reports an activity template folder.
        m_newBtn.setEnabled(sessionUtil.hasActivityTemplateFolder());
        m_newBtn.requestFocusInWindow();

      //all activity palettes list
        constraints.gridy++;
        // The list of all palettes spans columns 0 to 2 and rows 1 to 4; column 3 stays free for
        // the Add and Remove buttons.
        constraints.gridwidth = 3;
        constraints.gridheight = 4;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill  = GridBagConstraints.BOTH;
        // The tooltip shows the full text of the entry under the pointer, because the prototype
        // width can cut long names; it is empty only when locationToIndex finds no entry.
        m_allPalettesList = new JList(new DefaultListModel()){
            public String getToolTipText(MouseEvent evt) {
                int index = locationToIndex(evt.getPoint());
                if (index < 0) return "";
                else           return getModel().getElementAt(index).toString();
            }

            // The tooltip is placed at the origin of the entry's cell so it lies over the entry;
            // returning null falls back to the default placement.
            public Point getToolTipLocation(MouseEvent evt) {
                int index = locationToIndex(evt.getPoint());
                if (index < 0) return null;
                else           return indexToLocation(index);
            }
        };
        // The list takes only its width from LIST_WIDTH, and six rows are visible before scrolling
        // starts.
        m_allPalettesList.setFocusable(true);
        m_allPalettesList.setPrototypeCellValue(LIST_WIDTH);
        m_allPalettesList.setVisibleRowCount(6);
        m_allPalettesList.addListSelectionListener(this);
        m_scrollPane1 = new JScrollPane();
        m_scrollPane1.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane1.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane1.getViewport().add(m_allPalettesList);
        layout.setConstraints(m_scrollPane1, constraints);
        panel1.add(m_scrollPane1);

        //selected activity palettes list
        constraints.gridx = 4;
        // Column 4 with the inherited width of 3 and height of 4 puts the subscribed list to the
        // right of the button column, on the same rows as the other list.
        constraints.fill  = GridBagConstraints.BOTH;
        m_selectedPalettesList = new JList(new DefaultListModel()){
            public String getToolTipText(MouseEvent evt) {
                int index = locationToIndex(evt.getPoint());
                if (index < 0) return "";
                return getModel().getElementAt(index).toString();
            }

            public Point getToolTipLocation(MouseEvent evt) {
                // Unlike the other list there is no check on the index, so the location comes
                // straight from indexToLocation.
                return indexToLocation(locationToIndex(evt.getPoint()));
            }
        };
        m_selectedPalettesList.setFocusable(true);
        m_selectedPalettesList.setPrototypeCellValue(LIST_WIDTH);
        m_selectedPalettesList.setVisibleRowCount(6);
        m_selectedPalettesList.addListSelectionListener(this);
        m_scrollPane2 = new JScrollPane(m_selectedPalettesList);
        m_scrollPane2.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane2.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        layout.setConstraints(m_scrollPane2, constraints);
        panel1.add(m_scrollPane2);

        // The buttons go in column 3; gridy is now 2, so Add sits on row 2 and Remove on row 3,
        // beside the middle of the lists.
        constraints.gridx = 3;
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        // With no bottom inset the Add and Remove buttons sit close together vertically.
        constraints.insets.bottom = 0;

        constraints.fill  = GridBagConstraints.HORIZONTAL;
        m_addBtn = new JButton(DfWorkflowEditor.getResourceString(
                                "DF_WF_ADD_ARROW_BUTTON"));
        m_addBtn.addActionListener(this);
        layout.setConstraints(m_addBtn, constraints);
        panel1.add(m_addBtn);

        constraints.gridy++;
        m_removeBtn = new JButton(DfWorkflowEditor.getResourceString(
                                   "DF_WF_REMOVE_ARROW_BUTTON"));
        m_removeBtn.addActionListener(this);
        layout.setConstraints(m_removeBtn, constraints);
        panel1.add(m_removeBtn);
        
        // panel2 wraps the palette panel and adds the two checkboxes below it on rows 5 and 6; the
        // palette panel spans five rows and has weightx 1 so it takes the full width.
        JPanel panel2 = new JPanel();
        panel2.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        layout = new GridBagLayout();
        constraints = new GridBagConstraints();
        panel2.setLayout(layout);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 5;
        constraints.gridheight = 5;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 0, 15, 0);
        
        layout.setConstraints(panel1, constraints);
        panel2.add(panel1);
        
        constraints.gridy = 5;
        constraints.fill  = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.insets = new Insets(0, 0, 5, 0);
        m_promptValidateInstallCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_INSTALL_WIZARD_SETTING_LABEL"));
        layout.setConstraints(m_promptValidateInstallCheckBox, constraints);
        panel2.add(m_promptValidateInstallCheckBox);

        constraints.gridy++;
        m_resetShowWarningCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_RESET_SHOW_WARNING_LABEL"));
        layout.setConstraints(m_resetShowWarningCheckBox, constraints);
        panel2.add(m_resetShowWarningCheckBox);

        return panel2;
    }

    /**
     * Build Button (OK, Cancel, Help) panel.
     *
     * @return OK, Cancel, help button panel
     */
    protected JPanel buildBtnPanel() {
        JPanel panel = new JPanel();
        // One row of four equal cells; the first is a blank panel, so OK, Cancel and Help fill the
        // three right-hand cells.
        panel.setLayout(new GridLayout(1, 4, 10,2));
        //leave a margin above and below the button box.
        panel.setBorder(new EmptyBorder(10, 0, 5, 0));

        //just to fill the first grid cell.
        panel.add(new JPanel());


        m_okBtn = new JButton(DfWorkflowEditor.getResourceString(
                                        "DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString(
                                        "DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
        m_helpBtn = new JButton(DfWorkflowEditor.getResourceString(
                                        "DF_WF_HELP_LABEL"));
        m_helpBtn.addActionListener(this);

        panel.add(m_okBtn);
        panel.add(m_cancelBtn);
        panel.add(m_helpBtn);

        return panel;
    }

    protected boolean save() {
        // Palettes are written first, then the prompt and port settings, and only then are the
        // folder paths checked; a false return therefore still leaves the earlier writes stored.
        DocbaseUtil docbase = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();

        // save subscribed activity palettes
        try {
            docbase.setSubscribedActivityPalettes(m_selectedVector);
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_frame,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_ACTIVITY_PALETTE_QUERY_ERROR_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                null, null, null, e);
        }
        
        // save user preferences
        
        DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL",
                               m_promptValidateInstallCheckBox.isSelected());
        // This is written to disk at once, before the folder checks that can make save() return
        // false.
        DfUserPrefs.saveSettings();
        
        // The port is stored only when the spinner model holds an Integer; any other value type is
        // skipped silently.
        Object portNumberObject = portSpinner.getModel().getValue();
        if(portNumberObject instanceof Integer){
        	DfUserPrefs.putSetting("DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER",
                    (Integer)portNumberObject);
        	DfUserPrefs.saveSettings();
        }
        
        String bpaShared = m_bpaSharedTF.getText();
        String bpmShared = m_bpmSharedTF.getText();
        // Folder checks run only when at least one field has text. Example: bpa is an existing
        // directory and bpm is empty; the equality test is skipped, bpa passes, and
        // testFolderExists("") is false, so the message names an empty path and save() returns
        // false. Once either field is filled, both must therefore be existing directories.
        if((bpmShared != null && bpmShared.length() != 0) ||
        	(bpaShared != null && bpaShared.length() != 0)){
        	// Two identical non-empty paths are refused before any check on disk.
        	if(bpmShared != null && bpmShared.length() != 0 &&
       		bpmShared.equals(bpaShared)){
	            DfWorkflowMessageDialog.showMessage(this,
	                    DfWorkflowEditor.getResourceBundle(),
	                    "DF_WF_SHARED_FOLDERS_SAME",
	                    "DF_WF_EDITMODE_DIALOG_TITLE",
	                    0, null, null, null);
        		return false;
        	}else if(!testFolderExists(bpaShared)){
        		showFolderNotExistMessage(bpaShared);
        		return false;
        	}else if(!testFolderExists(bpmShared)){
        		showFolderNotExistMessage(bpmShared);
        		return false;
        	}
        }
        
		// If the checks pass or both fields are empty, both paths are stored as typed, empty
		// strings included.
		DfUserPrefs.putSetting(
				"DF_BPA_SHARED_LOCATION", bpaShared);
	    DfUserPrefs.putSetting(
	    		"DF_BPM_SHARED_LOCATION", bpmShared);
        // Ticking the box resets the warning flags; leaving it clear leaves them as they are.
        if (m_resetShowWarningCheckBox.isSelected()) {
            DfUserPrefs.resetShowWarnings();
        }
        DfUserPrefs.saveSettings();
        
        return true;
    }

    /**
     * Display a message to inform that the selected folder does not exist.
     * @param folderPath  full folder path.
     */
    private void showFolderNotExistMessage(String folderPath) {
        // The folder path is inserted into the resource message through
        // EditorUtil.substStringParams, and the title comes from the same bundle.
        DfWorkflowMessageDialog.showMessage(this,
                EditorUtil.substStringParams(
                        DfWorkflowEditor.getResourceString(
                                "DF_WF_SHARED_FOLDER_NOT_EXIST_MSG"),
                        folderPath, null, null),
                DfWorkflowEditor.getResourceString(
                        "DF_WF_EDITMODE_DIALOG_TITLE"),
                        0, null, null, null);
	}

    /**
     * Check if a folder exists.
     * @param folderPath full folder path
     * @return true if the folder exists; otherwise, false.
     */
    private boolean testFolderExists(String folderPath){
        // Null and empty paths count as missing; this is what makes an empty field fail once the
        // other field has text.
        if (folderPath == null || folderPath.length() == 0)
            return false;

        File folder = new File(folderPath);
    	// A path that exists but is a plain file also returns false.
    	if(folder.exists() && folder.isDirectory()){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Load Activity Palette, Debugger and shared folder preferences.
     */
    protected void load() {
        DocbaseUtil docbase = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();

        //update activity palettes
        try {
            // Both lists are queried on every load, so each time the dialog opens it shows the
            // docbase state.
            m_allVector = docbase.queryAllActivityPalettes();
            m_selectedVector = docbase.querySubscribedActivityPalettes();
            // A null list of all palettes returns at once, so the port, checkbox and folder fields
            // keep their built values.
            if (m_allVector == null)  return;

            // Taking the subscribed entries out of the full list keeps each palette in only one of
            // the two lists.
            m_allVector.removeAll(m_selectedVector);
            m_allPalettesList.setListData(m_allVector);
            m_selectedPalettesList.setListData(m_selectedVector);
            EditorUtil.adjustListViewable(m_allPalettesList, m_allVector);
            EditorUtil.adjustListViewable(m_selectedPalettesList,
                                                      m_selectedVector);
        } catch (EditorException e) {
            // After a query error the method goes on and still loads the port, checkbox and folder
            // settings.
            DfWorkflowMessageDialog.showServerError(m_frame,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_ACTIVITY_PALETTE_QUERY_ERROR_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                null, null, null, e);
        }
        
        Integer port = 
        	(Integer) DfUserPrefs.getSetting("DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER");
        // Without a stored port the spinner keeps the value set by the form.
        if(port != null){
        	portSpinner.getModel().setValue(port);
        }
        
        // update user preferences
        Boolean val = (Boolean) DfUserPrefs.getSetting(
                                "DF_PROMPT_VALIDATE_AND_INSTALL");
        // A prompt setting that was never stored counts as enabled.
        if (val == null)         val = Boolean.TRUE;
        m_promptValidateInstallCheckBox.setSelected(val);
        
        String bpaSharedFolder=(String) DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION");
        // Each field is filled only when its setting exists; otherwise it keeps its current text.
        if(bpaSharedFolder != null)
        	m_bpaSharedTF.setText(bpaSharedFolder);
        String bpmSharedFolder=(String) DfUserPrefs.getSetting("DF_BPM_SHARED_LOCATION");
        if(bpmSharedFolder != null)
        	m_bpmSharedTF.setText(bpmSharedFolder);
    }


    /**
     * Show the dialog box.
     */
    public void show() {
        // Loading happens on every show, before the dialog becomes visible, so the controls
        // reflect the stored state.
        load();
        // Both move buttons start disabled because no list has a selection yet; valueChanged
        // enables them.
        m_addBtn.setEnabled(false);
        m_removeBtn.setEnabled(false);
        super.show();
    }

    /**
     * Whether OK button was selected.
     * @return true if OK button was selected; otherwise, false.
     */
    public boolean isOKSelected() {
        return m_isOKSelected;
    }

    /**
     * <CODE>ListSelectionListener</CODE> method.
     */
    public void valueChanged(ListSelectionEvent p_e) {
        // Intermediate events during a drag are ignored; the buttons are updated only once the
        // selection settles.
        if (p_e.getValueIsAdjusting())   return;

        if (p_e.getSource() == m_allPalettesList) {
            // Selecting in the full list clears the subscribed list's selection. If that clearing
            // fires this handler for the subscribed list, Add gets disabled there, so Add is set
            // again from this list's selection afterwards.
            if (!m_selectedPalettesList.isSelectionEmpty())
                m_selectedPalettesList.setSelectedIndex(-1);
            m_addBtn.setEnabled(!m_allPalettesList.isSelectionEmpty());
            m_removeBtn.setEnabled(false);
        } else if (p_e.getSource() == m_selectedPalettesList) {
            // Selecting in the subscribed list does not clear the full list; it only switches
            // which button is active.
            m_removeBtn.setEnabled(!m_selectedPalettesList.isSelectionEmpty());
            m_addBtn.setEnabled(false);
        }
    }

    protected void setOKButtonState() {
        // OK is disabled only when palettes are available and none are subscribed. Example: 3
        // available and 0 subscribed disables it, while 0 available and 0 subscribed enables it.
        // load() never calls this method, only the New, Add and Remove handlers do.
        if (m_allVector.size() > 0 && m_selectedVector.size() == 0) {
            m_okBtn.setEnabled(false);
        } else {
            m_okBtn.setEnabled(true);
        }
    }


    /**
     * <CODE>ActionListener</CODE> method.
     */
    public void actionPerformed(ActionEvent p_event) {
        if (p_event.getSource() == m_newBtn) {
            NewActivityPaletteDialog dialog = new
                NewActivityPaletteDialog(m_frame);
            // An accepted name goes straight into the subscribed list; nothing checks it against
            // entries that are already there.
            if (dialog.invoke()) {
                String name = dialog.getNameText();
                m_selectedVector.addElement(name);

                m_selectedPalettesList.setListData(m_selectedVector);
                EditorUtil.adjustListViewable(m_selectedPalettesList,
                                                    m_selectedVector);
            }

            // The OK state is recomputed even when the new-palette dialog was cancelled.
            setOKButtonState();
        } else if (p_event.getSource() == m_addBtn) {
            // Every selected entry is moved; removeElement drops only the first match, and the
            // lists are refreshed after the loop so they show the new Vector contents.
            Object [] values = m_allPalettesList.getSelectedValues();
            int n = values.length;
            for (int i = 0; i < n; i ++) {
                m_allVector.removeElement(values[i]);
                m_selectedVector.addElement(values[i]);
            }

            m_allPalettesList.setListData(m_allVector);
            m_selectedPalettesList.setListData(m_selectedVector);
            EditorUtil.adjustListViewable(m_allPalettesList, m_allVector);
            EditorUtil.adjustListViewable(m_selectedPalettesList,
                                                m_selectedVector);

            setOKButtonState();
        } else if (p_event.getSource() == m_removeBtn) {
            // The reverse of Add: each selected subscribed entry goes back to the end of the full
            // list.
            Object [] values = m_selectedPalettesList.getSelectedValues();
            int n = values.length;
            for (int i = 0; i < n; i ++) {
                m_selectedVector.removeElement(values[i]);
                m_allVector.addElement(values[i]);
            }

            m_allPalettesList.setListData(m_allVector);
            m_selectedPalettesList.setListData(m_selectedVector);
            EditorUtil.adjustListViewable(m_allPalettesList, m_allVector);
            EditorUtil.adjustListViewable(m_selectedPalettesList,
                                                m_selectedVector);
            
            setOKButtonState();
        } else if (p_event.getSource() == m_okBtn) {
            // The flag is set before save() runs: a refused save has already stored the palette
            // subscriptions. A refused save keeps the dialog open with what was typed.
            m_isOKSelected = true;
            if (save()) {
                this.setVisible(false);
                dispose();
            }
        } else if (p_event.getSource() == m_cancelBtn) {
            // Nothing is written here; m_isOKSelected stays as it was.
            this.setVisible(false);
            dispose();
        } else if (p_event.getSource() == m_helpBtn) {
            WfHelpMgr.help(70);
        } else if ((p_event.getSource() == m_bpmFolderBtn ||
        			p_event.getSource() == m_bpaFolderBtn) && 
            		 m_fileChooser != null){
            // The chooser opens relative to this dialog, and only an approved choice changes a
            // text field.
            if(m_fileChooser.showOpenDialog(this) == 
            	JFileChooser.APPROVE_OPTION){
                // The approve text is set after the chooser has closed, so it applies from the
                // next time it opens.
                m_fileChooser.setApproveButtonText(
                        DfWorkflowEditor.getResourceString(
                                "DF_WF_OK_LABEL"));

                File selectedFile = m_fileChooser.getSelectedFile();
                if(selectedFile != null) {
                	// The event source is passed on so the path goes to the text field that
                	// matches the pressed button.
                	setSelectedDirectory(selectedFile, p_event.getSource());
                }
            }                
		}
    }
    
    /**
     * Set the selected directory into the text field of the given folder button.
     *
     * @param p_selectedFile the current directory just selected.
     * @param shareFolderBtn the folder button that was pressed.
     */
    private void setSelectedDirectory(File p_selectedFile, Object shareFolderBtn) {
        // Button identity decides the field; any other source is ignored, and the absolute path is
        // written so testFolderExists later gets a full path.
        if(p_selectedFile == null || shareFolderBtn == null) return ;
        
        if(shareFolderBtn.equals(m_bpaFolderBtn)){
        	m_bpaSharedTF.setText(p_selectedFile.getAbsolutePath());
        }else if(shareFolderBtn.equals(m_bpmFolderBtn)){
        	m_bpmSharedTF.setText(p_selectedFile.getAbsolutePath());
        }
    }
}
