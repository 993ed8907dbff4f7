package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.notification.NotificationTemplateEditor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal repository browser for opening or saving objects. The list shows an optional go up entry
 * at index 0, then folders, then objects. m_currentListItems and m_currentListIds are kept at
 * matching indices, and the selection, name, location and icon rules all depend on this layout.
 */
public class DocbaseBrowser implements ActionListener, ListSelectionListener {

	/**
	 * Browser types passed to invoke decide which objects are listed, which rows may be accepted
	 * and which icons are drawn. These are instance constants, and TYPE_NONE is forced in save
	 * mode.
	 */
	public final int TYPE_NONE = 0;

	public final int TYPE_SYSOBJECT = 1;

	public final int TYPE_ACTIVITY_TEMPLATE = 2;

	public final int TYPE_FOLDER = 3;

	public final int TYPE_SYSOBJECT_AND_FOLDER = 4;

	public final int TYPE_DOCUMENT = 5;

	public final int TYPE_PROCESS_AND_FOLDER = 6;

	public final int TYPE_MODULE_AND_FOLDER = 7;

        /**The string for module type */
        private static final String DMC_MODULE_TYPE = "dmc_module";
       
	/** The path separator. */
	final String PATH_SEPARATOR = "/";

	/**
	 * Start folder for the current invoke, taken from the default path or the user's default
	 * folder. For activity templates no go up entry is shown there, and OK stays disabled while
	 * the path equals it.
	 */
	String m_defaultFolderName = null;

	/** Object. Vector to hold folder names. */
	private Vector m_cabinetNames;

	/** Object. Vector to hold folder IDs. */
	private Vector m_cabinetIds;

	/** Object. Vector to hold folder names AND object names. */
	private Vector m_currentListItems;

	/** Object. Vector to hold folder IDs AND object IDs. */
	private Vector m_currentListIds;

	boolean m_activityTemplate = false;

	/**
	 * When true, the renderer draws row 0 disabled.
	 */
	boolean m_imageFile = false;

	/** int. Current level in docbase hierarchy. */
	int m_level;

	/** int. Index of last repository object selected. */
	int m_selectedIndex = -1;

	/**
	 * int. Number of folders read for the current list.
	 * Folders precede documents and templates in the list,
	 * so entries after <code>m_numOfFolders</code> (plus the
	 * "go up" entry) are objects.
	 */
	int m_numOfFolders = 0;

	/** JButton. OK button. */
	JButton m_okBtn;

	/** JButton. Cancel button. */
	JButton m_cancelBtn;

	/** JTextField. Name text field. */
	JTextField m_nameTextF;

	/** JLabel. Label for scroll pane. */
	JLabel m_saveInLabel;

	/** JList. List area. */
	JList m_listBox;

	/** JTextField. Location text field. */
	JTextField m_pathTextF;

	/** Template title : radio button 1 for using template 	 
	 */

	JRadioButton m_newTemplate;

	/** Template title : radio button 2 for using associated workflow template  
	 */
	JRadioButton m_chooseTemplate;

	/** Button Group for 2 radio buttons 
	 */
	ButtonGroup m_buttonGroup;

	/** JLable Name : Title */
	JLabel m_namelbl;

	/** JLabel after Choose repository containter , insted of "Save in" */
	JLabel m_folderlbl;

	/** JComboBox : file Filter Combo */
	JComboBox m_filterCB;

	/** DfWorkflowEditor. Editor from which this class is launched. */
	DfWorkflowEditor m_editor;

	/** JFrame. Frame from which this dialog is launched. */
	private JFrame m_frame;

	/** boolean. List area has focus. */
	boolean m_listHasFocus = false;

	/** boolean. OK buton has been clicked. */
	boolean m_okSelected = false;

	/** boolean. Is this an Open dialog vs. Save As dialog. */
	boolean m_openMode = true;

	/** int. Document type or activity template state */
	int m_browserType = TYPE_SYSOBJECT;

	/** Default path; if non-null the menu will always start from this location. */
	String m_defaultPath = null;

	/** Root is configurable back to defult path if true. */
	boolean m_canChangeDir = true;

	/** Subfolders are config. back to defult path if true. */
	boolean m_canChangeSubDir = true;

	/** Shows path of current folder under which the evaluation is done. */
	String m_currentPath = null;

	/** Label for "go up one folder" */
	String GO_UP = null;

	/** Image for cabinet */
	ImageIcon m_cabinetImage = null;

	/** Image for folder */
	ImageIcon m_folderImage = null;

	/** Image for "go up one folder" */
	ImageIcon m_upFolderImage = null;

	/** Image for activity template icon */
	ImageIcon m_activityImage = null;

	/** Image for process icon */
	ImageIcon m_processImage = null;

    /** Image for module icon */
    ImageIcon m_moduleImage = null;

	/**
	 * Extension filter for listed objects. Null or empty lists all objects.
	 */
	private String[] m_extensions = null;

	//file extension for All kind of files.
	public final static String file_extension_str_All = "*.*";

	//file extension for "xsd".
	public final static String file_extension_str_xsd = ".xsd";

	//file extension for "xml".
	public final static String file_extension_str_xml = ".xml";

	//file extension for "txt".
	public final static String file_extension_str_txt = ".txt";

	//file extension for "htm".
	public final static String file_extension_str_htm = ".htm";

	//file extension for "html".
	public final static String file_extension_str_html = ".html";

	//file extension for "pdf".
	public final static String file_extension_str_pdf = ".pdf";

	//file extension for "gif".
	public final static String file_extension_str_gif = ".gif";

	//file extension for "jpg".
	public final static String file_extension_str_jpg = ".jpg";

	//file extension for "jpeg".
	public final static String file_extension_str_jpeg = ".jpeg";

	//file extension for "png".
	public final static String file_extension_str_png = ".png";
	
	//file extension for "bmp".
	public final static String file_extension_str_bmp = ".bmp";

	//file extension for "doc".
	public final static String file_extension_str_doc = ".doc";

	//file extension for "xls".
	public final static String file_extension_str_xls = ".xls";

	//file extension for "css".
	public final static String file_extension_str_css = ".css";

	//file extension for "xsl".
	public final static String file_extension_str_xsl = ".xsl";

	//file extension for "jsp".
	public final static String file_extension_str_jsp = ".jsp";

	/** Builder for dialog */
	private BPMFormCreator dialogCreator;

	/** Dialog */
	private JDialog dialog;

	/** Hide top Part(Title, NewTemplate, AssoicatedTemplate)   */
	private boolean m_hideTop = true;

	/** Title of dialog */
	private String m_dialogTitle;

	/** Default Extension */
	private String m_defaultExtension;

	/** title for File filter, insted of "Location"  */
	private JLabel m_filterlbl;

	/** boolean. Is the process selected from a subprocess context. */
	private boolean subProcessContext = false;

	/** The string to indicate no name is entered for object */
	private String unnamedObjectString = "";

	/** The string to indicate id of a object */
	private String idString = "";

	/**
	 * Creates new DocbaseBrowser
	 */
	public DocbaseBrowser(JFrame frame, DfWorkflowEditor editor, String title,
			String defaultPath) {
		// Resource strings are loaded before the UI is built, so GO_UP and the unnamed-object text
		// are ready for the list and its renderer.
		initResourceStrings();
		this.m_editor = editor;
		this.m_frame = frame;
		this.m_dialogTitle = title;
		this.m_defaultPath = defaultPath;
		m_cabinetNames = null;
		m_cabinetIds = null;
		m_currentListItems = null;
		m_currentListIds = null;

		m_level = 0;

		initUI();
	} //DocbaseBrowser()

	public DocbaseBrowser(JFrame frame, DfWorkflowEditor editor, String title,
			String defaultPath, boolean hideTop) {
		// This is set before initUI because build reads it to show or hide the template radio
		// buttons. The other constructor keeps the default true, which hides them.
		this.m_hideTop = hideTop;

		initResourceStrings();
		this.m_editor = editor;
		this.m_dialogTitle = title;
		this.m_frame = frame;
		this.m_defaultPath = defaultPath;
		m_cabinetNames = null;
		m_cabinetIds = null;
		m_currentListItems = null;
		m_currentListIds = null;

		m_level = 0;

		initUI();
	} //DocbaseBrowser()

	public void setActivityTemplate(boolean activityTemplate) {
		m_activityTemplate = activityTemplate;
	} //setActivityTemplate(boolean activityTemplate)

	public void setImageFile(boolean imageFile) {
		m_imageFile = imageFile;
	} //setImageFile(boolean imageFile)

	/**
	 * Initialize  string resources
	 */
	protected void initResourceStrings() {
		unnamedObjectString = DfWorkflowEditor
				.getResourceString("DF_WF_UNNAMED_OBJECT_STRING");
		idString = DfWorkflowEditor.getResourceString("DF_WF_ID_STRING");
		// GO_UP is loaded once. It is also compared against list entries to detect the go up row,
		// so it must match the text inserted into the list.
		if (GO_UP == null)
			GO_UP = DfWorkflowEditor.getResourceString("DF_WF_GO_UP_FOLDER");
	} //initResourceStrings()

	/**
	 * Handle ENTER when list doesn't have focus.
	 */
	protected void onEnterKeyPressed() {
		m_okBtn.doClick();
	} //onEnterKeyPressed()

	private void initUI() {

		dialogCreator = null;

		try {
			dialogCreator = FormFactory.getInstance().getFormCreator("jfd",
					"com/seldevia/bpd/editor/DocbaseBrowserPanel.jfd",
					this.getClass().getClassLoader());
			dialog = dialogCreator.createDialog(m_frame);
			dialog.setTitle(m_dialogTitle);

		} catch (Exception crException) {
			crException.printStackTrace();
		}

		build();

		// Modal, so invoke blocks in setVisible(true) until a handler hides the dialog.
		dialog.setModal(true);
		dialog.setPreferredSize(new Dimension(300, 490));
		dialog.pack();

	} //initUI()

	public void setAcceptableFilters(String[] acceptableFilters,
			String selected_filter) {

		((DefaultComboBoxModel) m_filterCB.getModel())
				.removeAllElements();

		// The old items are removed first, so a null or empty array leaves the combo empty. The
		// selection is set only when items were added.
		if (acceptableFilters != null && acceptableFilters.length > 0) {
			for (int i = 0; i < acceptableFilters.length; i++) {
				m_filterCB.addItem(acceptableFilters[i]);
			}

			m_filterCB.setSelectedItem(selected_filter);
			m_filterCB.revalidate();
		}

	}

	/*
	 *  Build the GUI.
	 */
	protected void build() {

		/**************************************************
		 * Top part of docbase browser: buttons and file filter.
		 **************************************************/
		m_okBtn = (JButton) dialogCreator.getComponent("okButton");
		m_okBtn.addActionListener(this);

		m_cancelBtn = (JButton) dialogCreator.getComponent("cancelButton");
		m_cancelBtn.addActionListener(this);

		// add item listener to file filter
		m_filterCB = (JComboBox) dialogCreator
				.getComponent("filterCB");
		Vector v = new Vector();
		v.add(file_extension_str_All);
		m_filterCB.setModel(new DefaultComboBoxModel(v));
		// The filter combo and its label start hidden, with only the all-files entry.
		m_filterCB.setVisible(false);

		m_filterlbl = (JLabel) dialogCreator.getComponent("filterlbl");
		m_filterlbl.setVisible(false);

		m_filterCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
			}
		});

		/**************************************************
		 * Top part of docbase browser. Newtemplate.
		 **************************************************/

		m_newTemplate = (JRadioButton) dialogCreator.getComponent("newTemplateRB");
		m_newTemplate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				newTemplateRBHandler();
				return;
			}
		});

		m_chooseTemplate = (JRadioButton)dialogCreator.getComponent("openTemplateRB");
		m_chooseTemplate.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				chooseTemplateRBHandler();
				return;
			}
		});

		// The New Notification Template option is enabled only if the server
		// and the session allow new notification templates
		m_newTemplate.setVisible(!m_hideTop);
		m_chooseTemplate.setVisible(!m_hideTop);
		m_newTemplate
				.setEnabled((DfWorkflowEditor.isServerD6Sp1() && NotificationTemplateUtil
						.isAllowedNewNotificationTemplate(SessionConfigMgrDesktop
								.getSession())));

		/**************************************************
		 * Middle part of docbase browser. Namelabel & nametextfield.
		 **************************************************/

		m_nameTextF = (JTextField) dialogCreator.getComponent("nameTF");

		CutCopyPasteAction.registerComponent(m_nameTextF);
		m_nameTextF.getDocument().addDocumentListener(
				new DocumentListener() {
					public void changedUpdate(DocumentEvent de) {
						// OK is recomputed only while the choose template option is selected;
						// otherwise it stays as the radio handlers set it. OK needs a non-blank
						// name and a non-empty path.
						if (m_chooseTemplate.isSelected()) {
							if (m_nameTextF.getText().trim()
									.length() == 0
									|| m_pathTextF.getText()
											.length() == 0) {
								m_okBtn.setEnabled(false);
							} else {
								if (m_activityTemplate) // don't allow name in the default folder
								{
									if (m_pathTextF
											.getText()
											.trim()
											.equals(
													m_defaultFolderName)) {
										// path is the default folder: grey out the OK button
										m_okBtn
												.setEnabled(false);
									}
									// otherwise enable the OK button
									else
										m_okBtn
												.setEnabled(true);
								} else // good to go ...
									m_okBtn.setEnabled(true);
							}
						}

						return;
					} //changedUpdate(DocumentEvent de)

					public void insertUpdate(DocumentEvent de) {
						changedUpdate(de);

						return;
					} //insertUpdate(DocumentEvent de)

					public void removeUpdate(DocumentEvent de) {
						changedUpdate(de);

						return;
					} //removeUpdate(DocumentEvent de)
				});

		/**************************************************
		 * Middle part of docbase browser. Listpart.
		 **************************************************/

		m_saveInLabel = (JLabel) dialogCreator.getComponent("listlbl");
		m_listBox = (JList) dialogCreator.getComponent("mainList");

		m_listBox.setVisibleRowCount(9);
		m_listBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		m_listBox.setCellRenderer(new FolderCellRenderer());

		m_listBox.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				// Enter first tries to accept the selection, and drills into the selected row only
				// if the dialog stays open.
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) // drill down select the object
				{
					if (!handleSelection()) // does not leave the dialog
					{
						drillDown(m_listBox.getSelectedIndex());
					}
				} //if : Enter key release

				return;
			} //keyReleased(KeyEvent ke)
		});

		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int index = m_listBox.locationToIndex(e
							.getPoint());

					// If the selected element is a Folder then drill down
					if (((m_browserType == TYPE_SYSOBJECT_AND_FOLDER) || (m_browserType == TYPE_FOLDER) || (m_browserType == TYPE_PROCESS_AND_FOLDER)) && // files ALSO are Folders ...
							(((m_level > 0) // a folder selected below root
							&& (index > 0) // folder further down
							&& (index < (m_numOfFolders + 1)))
							// identified as a folder
							|| (m_level == 0)))
					{
						drillDown(index);
						// The name field is cleared unless a selection has already been accepted
						// into m_selectedIndex.
						if (m_selectedIndex < 0) {
							m_nameTextF.setText(null);
						}
					} else {
						if (!handleSelection()) {
							drillDown(index);
						}
					}

				} //if

				return;
			} //mouseClicked(MouseEvent e)

		}; //mouseAdapter

		m_listBox.addMouseListener(mouseAdapter);

		FocusAdapter focusListener = new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				// Tracked so actionPerformed can ignore OK actions while the list owns the
				// keyboard.
				m_listHasFocus = true;

				return;
			} //focusGained(FocusEvent fe)

			public void focusLost(FocusEvent fe) {
				m_listHasFocus = false;

				return;
			} //focusLost(FocusEvent fe)
		}; // focusListener

		m_listBox.addFocusListener(focusListener);
		m_listBox.addListSelectionListener(this);

		/**************************************************
		 * location part of docbase browser. Locationlabel
		 * &locationtextfield.
		 **************************************************/

		// text field containing path
		m_pathTextF = (JTextField) dialogCreator.getComponent("pathTF");
		m_pathTextF.getDocument().addDocumentListener(
				new DocumentListener() {
					public void changedUpdate(DocumentEvent de) {
						// This is the same rule as the name field, but without the default folder
						// check for activity templates.
						if (m_chooseTemplate.isSelected()) {
							if (m_nameTextF.getText()
									.trim().length() == 0
									|| m_pathTextF.getText()
											.length() == 0) {
								m_okBtn.setEnabled(false);
							} else {
								m_okBtn.setEnabled(true);
							}
						}

						return;
					} //changedUpdate(DocumentEvent de)

					public void insertUpdate(DocumentEvent de) {
						changedUpdate(de);

						return;
					} //insertUpdate(DocumentEvent de)

					public void removeUpdate(DocumentEvent de) {
						changedUpdate(de);

						return;
					} //removeUpdate(DocumentEvent de)
				});

	} //build()

	private void newTemplateRBHandler() {

		// Choosing a new template disables browsing and enables OK directly, since no name or path
		// is needed.
		m_listBox.setEnabled(!m_newTemplate.isSelected());
		m_filterCB.setEnabled(!m_newTemplate.isSelected());
		m_nameTextF.setEnabled(!m_newTemplate.isSelected());
		m_pathTextF.setEnabled(!m_newTemplate.isSelected());
		m_okBtn.setEnabled(m_newTemplate.isSelected());

		return;

	} //newTemplateRBHandler()

	private void chooseTemplateRBHandler() {

		// This re-enables the browsing controls but leaves OK as it is. The text listeners update
		// OK on the next edit.
		m_listBox.setEnabled(m_chooseTemplate.isSelected());
		m_filterCB.setEnabled(m_chooseTemplate.isSelected());
		m_nameTextF.setEnabled(m_chooseTemplate.isSelected());
		m_pathTextF.setEnabled(m_chooseTemplate.isSelected());

		return;

	} //chooseTemplateRBHandler()

	/**
	 * Performs the user selected actions.
	 */

	public void actionPerformed(ActionEvent e) {
		if ((e.getSource() == m_okBtn) && (m_newTemplate.isSelected() == false)) // the case when the ok button is pressed and "new template" is not selected 
		{
			// OK actions are ignored while the list has focus. Enter in the list is handled by the
			// list's key listener instead.
			if (m_listHasFocus) {
				return; // let the keyboard handler handles things 
			}

			if (!handleSelection()) // handle the action described by the user 
			{
				drillDown(m_listBox.getSelectedIndex());
			}
		} else if ((e.getSource() == m_okBtn) && (m_newTemplate.isSelected() == true)) {
			NotificationTemplateEditor dialogNoteT = new NotificationTemplateEditor(!NotificationTemplateUtil.isAllowedNewNotificationTemplate(SessionConfigMgrDesktop.getSession()));

			boolean result = false;
			try {
				result = dialogNoteT.launch(m_frame, m_editor
						.getProcessModel(), null, subProcessContext);

				if (result) {
					String tempName = dialogNoteT.getTemplateName();
					// After a template is created, the template folder is listed and the new
					// template is selected by name, so getSelectedObjectId returns its id. If the
					// name is not found the index is -1 and the id is null.
					getListItems("/System/Workflow/EmailTemplates");
					m_listBox.setListData(m_currentListItems);
					int indexTemplate = getIndexOfTemplate(tempName,
							m_listBox);
					m_listBox.setSelectedIndex(indexTemplate);
					m_selectedIndex = indexTemplate;
					m_nameTextF.setText(tempName);
				}
			} //try
			catch (Exception sysEx) {
				sysEx.printStackTrace();
			}

			// The browser result follows the template editor, and the dialog is hidden either way.
			// A failed or cancelled launch returns false.
			m_okSelected = result;

			dialog.setVisible(false);
		} else if (e.getSource() == m_cancelBtn) // the case when the cancel button is pressed
		{
			m_okSelected = false;
			dialog.setVisible(false);
			dialog.dispose();
		} //case
	} //actionPerformed(ActionEvent)

	private int getIndexOfTemplate(String tempName, JList list) {
		// Returns the first row whose text equals the name, or -1 if none does. Every element is
		// cast to String.
		int total = list.getModel().getSize();
		for (int i = 0; i < total; i++) {
			if (((String) list.getModel().getElementAt(i))
					.equals(tempName)) {
				return i;
			}
		}
		return -1;
	}

	/*
	 * select one item at a time only.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are ignored, so the fields are updated once the
		// selection settles.
		if (!e.getValueIsAdjusting()) {
			if (m_openMode) {
				updateNameField(); // sets m_nameTextF if in OPEN mode
			}

			// Update the location only if there is no fixed default path,
			// navigation is allowed, or no type restriction applies.
			if ((m_defaultPath == null) || (m_defaultPath.length() == 0) || (m_canChangeDir) || (m_canChangeSubDir) || (m_browserType == TYPE_NONE)) {
				updateLocationField();
			}
		} //if

		return;
	} //valueChanged(ListSelectionEvent e)

	/**
	 * Read from repository the folders and objects under the <code>scopePath</code>
	 * and fill in the current list accordingly.
	 *
	 * @param scopePath String. Prefix where we need to retrieve the resposne folder .
	 * Note: If the scopePath is NULL or empty : all cabinets are retrieved from the repository.
	 * @return Vector
	 */
	protected Vector getListItems(String scopePath) {
		if (m_currentListItems != null) {
			m_currentListItems.clear();
			m_currentListIds.clear();
		}

		if ((scopePath == null) || (scopePath.length() == 0)) {
			// At the root the current list becomes the cabinet vectors themselves, not a copy.
			// They are emptied here, and getFolders below refills them.
			m_currentListItems = m_cabinetNames;
			m_currentListIds = m_cabinetIds;
			if (m_currentListItems != null) {
				m_currentListItems.clear();
				m_currentListIds.clear();
			}
		}

		if (m_currentListItems == null) {
			m_currentListItems = new Vector();
			m_currentListIds = new Vector();
		}

		// The ORDER of READING is FOLDER then OBJECT or ACTIVTY : User EXPECTATION.

		// get all folders under the <code>scopePath</code> to the <code>m_currentListItems</code>
		getFolders(scopePath, m_currentListItems, m_currentListIds);
		// Modules are moved after the other folders before go up is inserted, so go up stays at
		// index 0.
		if (m_browserType == TYPE_MODULE_AND_FOLDER)
		{
                    sortModules();
		}
		// Below the root, go up is inserted at index 0. For activity templates it is left out in
		// the default folder, so the user cannot leave that folder upward. With go up present,
		// folders sit at 1..m_numOfFolders and objects follow. At the root, folders start at index
		// 0.
		if ((scopePath != null) && (scopePath.length() > 0)) {
			if (m_activityTemplate == false) // folders AND files ...
			{
				m_currentListItems.insertElementAt(GO_UP, 0);
				m_currentListIds.insertElementAt(GO_UP, 0);
			} else if (scopePath.equals(m_defaultFolderName) == false) // allow going up only lower than the default path
			{
				m_currentListItems.insertElementAt(GO_UP, 0);
				m_currentListIds.insertElementAt(GO_UP, 0);
			}
		}
                
                // Module browsing lists folders and modules only, so no objects are queried.
                if (m_browserType != TYPE_MODULE_AND_FOLDER)
                {
		Vector resultListOfNames = new Vector();
		Vector resultListOfIds = new Vector();

		// get all objects under the <code>scopePath</code> to the <code>m_currentListItems</code>
		// Presently for TYPE_SYSOBJECT, TYPE_ACTIVITY_TEMPLATE, TYPE_DOCUMENT, TYPE_SYSOBJECT_AND_FOLDER, TYPE_PROCESS_AND_FOLDER
		getObjects(scopePath, resultListOfNames, resultListOfIds);
		// Only objects are filtered; folders added above are never filtered.
		filterByFileExtension(resultListOfNames, resultListOfIds, m_extensions);
		m_currentListItems.addAll(resultListOfNames);
		m_currentListIds.addAll(resultListOfIds);
                }
		return m_currentListItems;
	} //getListItems(String scopePath)

	private void filterByFileExtension(Vector resultListOfNames, Vector resultListOfIds, String[] extensions) {
		// Nothing is filtered when either list or the extension set is null or empty, so a null
		// m_extensions lists all objects.
		if ((resultListOfNames == null) || resultListOfNames.isEmpty() || (resultListOfIds == null) || resultListOfIds.isEmpty() || (extensions == null) || (extensions.length == 0)) {
			return;
		}

		Vector targetListOfNames = new Vector();
		Vector targetListOfIds = new Vector();

		// A name is kept when it ends with any listed extension, or always when "*.*" is listed.
		// Matching uses String.endsWith, so it is case-sensitive. A repeated name is dropped
		// together with its id. Example: extensions {".xsd"} and names [a.xsd, b.xml, a.xsd] leave
		// [a.xsd] with the first a.xsd id.
		for (int i = 0; i < resultListOfNames.size(); i++) {
			String selectedName = (String) resultListOfNames
					.elementAt(i);
			for (int j = 0; j < extensions.length; j++) {
				String extension = extensions[j];

				//if the extension is for all kind of files or matched filter..
				if ((extension.equals(file_extension_str_All))
						|| selectedName.endsWith(extension)) {
					if (!targetListOfNames.contains(selectedName)) {
						targetListOfNames
								.addElement(selectedName);
						targetListOfIds.addElement(resultListOfIds
								.elementAt(i));
					}
				}
			}
		}

		// The caller's vectors are refilled in place, with names and ids at matching indices.
		resultListOfNames.removeAllElements();
		resultListOfIds.removeAllElements();
		for (int i = 0; i < targetListOfNames.size(); i++) {

			resultListOfNames
					.addElement(targetListOfNames.elementAt(i));
			resultListOfIds.addElement(targetListOfIds
					.elementAt(i));
		}
	}

	private void sortModules() {
		// Sorting needs names and ids at matching indices. If the sizes differ, the order is left
		// unchanged.
		if (m_currentListIds.size() != m_currentListItems.size()) {
			return;
		}
		Vector nonModuleIds = new Vector();
		Vector nonModulePaths = new Vector();

		Vector moduleIds = new Vector();
		Vector modulePaths = new Vector();

		for (int i = 0; i < m_currentListIds.size(); i++) {

			String objectType;
			try {
				objectType = DocbaseUtil.getInstance().getObjectTypeFromId(
						(String) m_currentListIds.get(i));
			} catch (EditorException e) {
				return;
			}
			if (objectType.equals(DMC_MODULE_TYPE)) {
				moduleIds.add(m_currentListIds.get(i));
				modulePaths.add(m_currentListItems.get(i));
			} else {
				nonModuleIds.add(m_currentListIds.get(i));
				nonModulePaths.add(m_currentListItems.get(i));
			}

		}
		// modules are listed after all other entries
		nonModuleIds.addAll(moduleIds);
		nonModulePaths.addAll(modulePaths);

		// The fields now refer to new vectors. Any other reference to the old vectors keeps the
		// old order.
		m_currentListIds = nonModuleIds;
		m_currentListItems = nonModulePaths;
	}

	/**
	 * Retrieves folder names and paths.
	 *
	 * @param scopePath String. Folder path, e.g. '/Temp/ProcessVersions'.
	 * @param resultListOfNames java.util.Vector. Return parameter. The list of child folder names - relative paths in this case.
	 * @param resultListOfIds java.util.Vector. Return parameter. The list of object ids corresponding to the child folders.
	 */
	protected void getFolders(String scopePath, Vector resultListOfNames,
			Vector resultListOfIds) {

		// Null result vectors are ignored, and m_numOfFolders is left as it was.
		if ((resultListOfNames == null) || (resultListOfIds == null)) {
			return;
		}
		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

		try {
			if ((scopePath != null) && (scopePath.length() != 0)) {
				docbaseUtil.queryFoldersInFolder(scopePath,
						resultListOfNames, resultListOfIds);
			} else {
				docbaseUtil.queryCabinets(resultListOfNames,
						resultListOfIds);
			}
			// m_numOfFolders counts every entry in the vector, so callers pass cleared vectors.
			// The cabinet query in invoke also sets it; getListItems then overwrites it.
			m_numOfFolders = resultListOfNames.size();
		} //try
		catch (EditorException ex) {
			DfWorkflowMessageDialog
					.showServerError(
							m_frame,
							DfWorkflowEditor.getResourceBundle(),
							"DF_WF_SAVEAS_GETFOLDERS_MSG",
							"DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
							ex);
			// On failure the error is shown and the list is treated as having no folders. Entries
			// already added stay in the vectors.
			m_numOfFolders = 0;
		}

		return;
	} //getFolders(String scopePath, Vector resultListOfNames, Vector resultListOfIds)

	/**
	 * Retrieves names and paths of objects
	 * - in type-compliant way.
	 *
	 * @param scopePath String. Folder path, e.g. '/Temp/ProcessVersions'.
	 * @param resultListOfNames java.util.Vector. Return parameter. The list of child object names - relative paths in this case.
	 * @param resultListOfIds java.util.Vector. Return parameter. The list of object ids corresponding to the child objects.
	 */
	protected void getObjects(String scopePath, Vector resultListOfNames,
			Vector resultListOfIds) {

		if ((resultListOfNames == null) || (resultListOfIds == null)) {
			return;
		}

		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

		// TYPE_FOLDER and TYPE_NONE match no branch below, so no objects are listed for them.
		try {
			// one of TYPE_ACTIVITY_TEMPLATE, TYPE_SYSOBJECT, TYPE_DOCUMENT or TYPE_SYSOBJECT_AND_FOLDER
			if (m_browserType == TYPE_ACTIVITY_TEMPLATE)
				docbaseUtil.queryActTemplatesInFolder(scopePath,
						resultListOfNames, resultListOfIds);
			else if (m_browserType == TYPE_DOCUMENT)
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_document", resultListOfNames,
						resultListOfIds);
			else if ((m_browserType == TYPE_SYSOBJECT)
					|| (m_browserType == TYPE_SYSOBJECT_AND_FOLDER))
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_sysobject", resultListOfNames,
						resultListOfIds);

			if (m_browserType == TYPE_PROCESS_AND_FOLDER)
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_process", resultListOfNames,
						resultListOfIds);

		} //try
		catch (EditorException ex) {
			DfWorkflowMessageDialog.showServerError(
					m_frame,
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_REPOSITORY_BROWSER_GETOBJECTS_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", scopePath, null, null,
					ex);
		}

		return;
	} //getObjects(String scopePath, Vector resultListOfNames, Vector resultListOfIds)

	/**
	 * retrieves names and paths of objects
	 * - in type-compliant way.
	 *
	 * @param scopePath String. Folder path, e.g. '/Temp/ProcessVersions'.
	 * @param resultListOfNames java.util.Vector. Return parameter. The list of child object names - relative paths in this case.
	 * @param resultListOfIds java.util.Vector. Return parameter. The list of object ids corresponding to the child objects.
	 */
	protected void getObjects(String scopePath, Vector resultListOfNames,
			Vector resultListOfIds, Vector extensions) {
		if ((resultListOfNames == null) || (resultListOfIds == null)) {
			return;
		}

		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		try {
			// one of TYPE_ACTIVITY_TEMPLATE, TYPE_SYSOBJECT, TYPE_DOCUMENT or TYPE_SYSOBJECT_AND_FOLDER
			if (m_browserType == TYPE_ACTIVITY_TEMPLATE)
				docbaseUtil.queryActTemplatesInFolder(scopePath,
						resultListOfNames, resultListOfIds);
			else if (m_browserType == TYPE_DOCUMENT)
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_document", resultListOfNames,
						resultListOfIds);
			else if ((m_browserType == TYPE_SYSOBJECT)
					|| (m_browserType == TYPE_SYSOBJECT_AND_FOLDER))
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_sysobject", resultListOfNames,
						resultListOfIds);

			if (m_browserType == TYPE_PROCESS_AND_FOLDER)
				docbaseUtil.queryObjectsOfTypeInFolder(scopePath,
						"dm_process", resultListOfNames,
						resultListOfIds);

		} //try
		catch (EditorException ex) {
			DfWorkflowMessageDialog.showServerError(
					m_frame,
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_REPOSITORY_BROWSER_GETOBJECTS_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", scopePath, null, null,
					ex);
		}

		return;
	} //getObjects(String scopePath, Vector resultListOfNames, Vector resultListOfIds, Vector extensions)

	/**
	 * Gets the path text.
	 *
	 * @return String.
	 */
	public String getPathText() {
	  return getPathTextField();
	}

	/**
	 * Gets the name text.
	 *
	 * @return String.
	 */
	public String getNameText() {
	  return m_nameTextF.getText();
	}

	public int getLevel() {
	  return m_level;
	}

	/**
	 * Gets the id of the selected object and resets the selection.
	 *
	 * @return String.
	 */
	public String getSelectedObjectId() {
		String id = null;

		// A -1 index, or one that no longer fits the current list, yields null.
		if ((m_selectedIndex >= 0) && (m_selectedIndex < m_currentListIds.size()))
		{
			// all arrays (names, ids) are always synched
			id = (String)m_currentListIds.elementAt(m_selectedIndex);
		}
		// The selection is consumed: a second call returns null until a new selection closes the
		// dialog.
		m_selectedIndex = -1;

		return(id);

	} //getSelectedObjectId()

	/**
	 * Invokes dialog.
	 *
	 * @param saveMode boolean. True if we are opening, false if we are saving.
	 * @param browserType int. Allowable choices based on context.
	 * @param name String. Initial name (empty for saving).
	 * @param canChangeDir boolean.  True if the user is allowed to change the initial
	 * default activity template folder path.
	 * @param canChangeSubDir boolean.  True if the user is allowed to change sub folders under the initial
	 * default activity template folder path.
	 * @return boolean.
	 */
	public boolean invoke(boolean saveMode, int browserType, String name,
			boolean canChangeDir, boolean canChangeSubDir, boolean useUserDefaultFolder,
			String[] extensions, String defaultExtension) {
		// These values stay set for later calls, because the six-argument invoke does not reset
		// them.
		m_extensions = extensions;
		m_defaultExtension = defaultExtension;
		return invoke(saveMode, browserType, name, canChangeDir,
				canChangeSubDir, useUserDefaultFolder);
	}

	/**
	 * Invokes dialog.
	 *
	 * @param mode boolean. True if we are opening, false if we are saving.
	 * @param type int. Allowable choices based on context.
	 * @param name String. Initial name (empty for saving).
	 * @param canChangeDir boolean.  True if the user is allowed to change the initial
	 * default activity template folder path.
	 * @param canChangeSubDir boolean.  True if the user is allowed to change sub folders under the initial
	 * default activity template folder path.
	 * @return boolean.
	 */
	public boolean invoke(boolean mode, int type, String name,
			boolean canChangeDir, boolean canChangeSubDir, boolean useUserDefaultFolder) {
		Trace.traceMsg("DocbaseBrowser.invoke - original default save path = "
				+ m_defaultPath);
		m_canChangeDir = canChangeDir;
		m_canChangeSubDir = canChangeSubDir;
		m_openMode = mode;

		if (m_openMode) {
			m_browserType = type;
			m_saveInLabel.setText(DfWorkflowEditor
					.getResourceString("DF_WF_SELECT_FROM_LABEL"));
		} else {
			// Save mode always browses as TYPE_NONE, whatever type was passed. getObjects queries
			// no objects for it, so only folders are listed.
			m_browserType = TYPE_NONE;
			m_saveInLabel.setText(DfWorkflowEditor
					.getResourceString("DF_WF_SAVE_IN_LABEL"));
		}

		m_nameTextF.setText(name);

		// The name is typed only when saving. When opening, updateNameField fills it from the
		// selection.
		m_nameTextF.setEditable(!m_openMode);

		// Cabinets are queried and sorted on the first invoke only.
		if (m_cabinetNames == null) {
			m_cabinetNames = new Vector();
			m_cabinetIds = new Vector();

			getFolders(null, m_cabinetNames, m_cabinetIds);
			EditorUtil.sortStringUtil2(m_cabinetNames, m_cabinetIds, false);

		} //if
		m_defaultFolderName = m_defaultPath != null ? new String(
				m_defaultPath) : null;
		// The user's default folder is used only when no default path was given and either the
		// root may be changed or the caller asked for it. Otherwise the browser starts at the
		// cabinet list.
		if (((m_defaultFolderName == null) || (m_defaultFolderName.length() == 0))
				&& (m_canChangeDir || useUserDefaultFolder)) // we set the default path only if we can change folders
				{
			Trace
					.traceMsg("DocbaseBrowser.invoke - default folder name is null");

			// fall back to the user's default folder
			m_defaultFolderName = EditorClassFactory
					.getUserGroupInfoMgr().getUserDefaultFolder();

			Trace
					.traceMsg("DocbaseBrowser.invoke - user default folder = "
							+ m_defaultFolderName);
		} //if

		if ((m_defaultFolderName != null) && (m_defaultFolderName.length() > 0)) {
			Trace
					.traceMsg("DocbaseBrowser.invoke - default folder name not null = "
							+ m_defaultFolderName);

			// first path element of the default folder
			String tmpDefaultFolderName = m_defaultFolderName.substring(1); // skip "/"

			Trace
					.traceMsg("DocbaseBrowser.invoke - temp default folder name = "
							+ tmpDefaultFolderName);

			int indexSlash = tmpDefaultFolderName
					.indexOf(PATH_SEPARATOR);
			if (indexSlash > 0) {
				tmpDefaultFolderName = tmpDefaultFolderName.substring(0,
						indexSlash);
			}

			Trace
					.traceMsg("DocbaseBrowser.invoke - after striping temp default folder name = "
							+ tmpDefaultFolderName);
		} //if

		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (m_editor != null) {
			m_editor.startWaitCursor();
		}

		m_pathTextF.setText("");

		m_level = 0;

		Trace.traceMsg("DocbaseBrowser.invoke - getting folders for "
				+ m_defaultFolderName);

		getListItems(m_defaultFolderName);

		m_listBox.setListData(m_currentListItems);

		// The level is the separator count of the start path. Example: "/System/Workflow" gives 2,
		// while an empty or null path gives 0, the root.
		m_level = getSeparators(m_defaultFolderName);

		setPathTextField(m_defaultFolderName);

		updateLocationField();

		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		if (m_editor != null) {
			m_editor.stopWaitCursor();
		}

		m_nameTextF.requestFocus();

		// Cleared before showing, so any close that does not pass through an accepting handler
		// returns false.
		m_okSelected = false;

		// The dialog is modal, so this call blocks until a handler hides it. m_okSelected then
		// holds the outcome that handler set.
		dialog.setVisible(true);

		return m_okSelected;
	} //invoke(boolean mode, int type, String name, boolean canChangeDir, boolean canChangeSubDir, boolean useUserDefaultFolder)

	/**
	 * Handle the action described by the user.
	 *
	 * @return boolean. Are we returning from this dialog.
	 */
	boolean handleSelection() {

		// check if name is entered while saving
		if ((m_openMode == false)
				&& ((getNameText() == null) || (getNameText().length() == 0))) {
			return (false); // no name is entered => launch dialog.
		} //if
		else if (m_openMode == false) {
			String fileName = getNameText();
			String filePath = getPathText();

			if ((fileName == null) || (fileName.length() == 0) || (filePath == null) || (filePath.length() == 0))
				return (false);

			// In save mode the caller reads getNameText and getPathText. The index is reset so
			// getSelectedObjectId returns null.
			m_selectedIndex = -1;
			m_okSelected = true;

			dialog.setVisible(false);
			dialog.dispose();

			return (true);
		} //else: save dialog

		// this is reached only when "Open" is pressed
		int selectedIndex = m_listBox.getSelectedIndex();
		if ((m_browserType == TYPE_MODULE_AND_FOLDER) && (selectedIndex >= 0))
		{
			String objectId = (String)m_currentListIds.get(selectedIndex);
			try {
				String type = DocbaseUtil
						.getInstance().getObjectTypeFromId(
								objectId);
				if ((type != null) && (type.equals(DMC_MODULE_TYPE))) {
					// Only rows whose repository type is dmc_module reach this point. At the root
					// every module row is accepted; below it, every row but go up. Other rows, and
					// failed lookups, fall through to false, so the caller drills into them.
					if ((m_level == 0) || (m_level != 0)
							&& (selectedIndex != 0)) { // down at root level
						m_selectedIndex = selectedIndex;
						m_okSelected = true;

						dialog.setVisible(false);
						dialog.dispose();

						return (true);
					}
				}
			} catch (EditorException e) {
				e.printStackTrace();
			}
		}
                
		if ((m_browserType == TYPE_ACTIVITY_TEMPLATE)
				|| (m_browserType == TYPE_SYSOBJECT)
				|| ((m_browserType == TYPE_DOCUMENT))) {
			// Because && binds tighter than ||, this stays in the dialog for every row at the
			// root. Below the root it stays for go up and the folder rows. Example: with 3 folders
			// below the root, rows 0-3 drill down and rows 4 onward close the dialog with that
			// object selected.
			if ((m_level == 0) || (m_level != 0)
					&& (selectedIndex < (m_numOfFolders + 1))) // down at root level
				return (false); // a "folder" cannot be selected for these types

			m_selectedIndex = selectedIndex;

			m_okSelected = true;

			dialog.setVisible(false);
			dialog.dispose();

			return (true);
		} else if (m_browserType == TYPE_FOLDER) {
			// Every row but go up is accepted. At the root there is no go up entry, so every row
			// is accepted.
			if ((m_level == 0) || (m_level != 0)
					&& (selectedIndex != 0)) // down at root level
			{
				m_selectedIndex = selectedIndex;

				m_okSelected = true;

				dialog.setVisible(false);
				dialog.dispose();

				return (true);
			}
		} else if ((m_browserType == TYPE_SYSOBJECT_AND_FOLDER)
				|| (m_browserType == TYPE_PROCESS_AND_FOLDER)) {
			// Folders and objects are both valid targets, so only go up at index 0 below the root
			// is refused.
			if
			// down at root level
			((m_level == 0) || (m_level != 0)
					&& (selectedIndex != 0))
			{
				m_selectedIndex = selectedIndex;

				m_okSelected = true;

				dialog.setVisible(false);
				dialog.dispose();

				return (true);
			}
		}
                
		return (false);
	} //handleSelection()

	/**
	 * Changes folder content.
	 *
	 * @param index int. Index of selected item.
	 */
	void drillDown(int index) {

		// Drilling is refused for a negative index and whenever a fixed default path is set and
		// the root may not be changed.
		if ((index < 0)
				|| ((m_defaultPath != null) && (m_defaultPath.length() > 0) && (m_canChangeDir == false))) // drill down only if allowed
		{
			return;
		}

		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String level = getPathTextField();

		String item = (String) m_listBox.getSelectedValue();

		// The selection listener is detached while the list data is replaced. Otherwise the
		// selection cleared by setListData would run valueChanged and rewrite the name and
		// location fields. It is reattached once the new data is set.
		m_listBox.removeListSelectionListener(this);

		// go up
		if ((item != null) && (item.equals(GO_UP)) && (m_level > 0)) {
			--m_level;

			// Going up cuts the field at its last separator. Example: "/A/B" becomes "/A". "/A"
			// becomes "", which getListItems treats as the root, listing the cabinets.
			int last = level.lastIndexOf(PATH_SEPARATOR);

			if (last > -1) {
				level = level.substring(0, last);

				setPathTextField(level);

				m_currentPath = level;
			}

			getListItems(level);
		} //if
		else if (item != null) // selected level is a downward  level ...
		{
			// the location field already contains the selected folder
			m_currentPath = level + PATH_SEPARATOR + item;

			// The field already names the selected folder, so that folder's contents are listed.
			// Example: with "/A" shown and B selected, the field reads "/A/B" and m_level goes
			// from 1 to 2.
			getListItems(level);
			++m_level;
		} //if

		m_listBox.setListData(m_currentListItems);

		m_listBox.addListSelectionListener(this);

		dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		return;
	} //drillDown(int index)

	/**
	 * Gets text of location field.
	 *
	 * @return String.
	 */
	protected String getPathTextField() {
		return (m_pathTextF.getText());
	} //getPathTextField()

	/**
	 * Sets text of location field.
	 *
	 * @param name String.
	 */
	protected void setPathTextField(String name) {
		m_pathTextF.setText(name);

		return;
	} //setPathTextField(String name)

	/**
	 * Get the number of level separators (/test/abc/d : 3) in the given path.
	 *
	 * @param path String.
	 * @return int. Number of levels: 1 for folders, 2 for subfolders, etc.
	 */
	int getSeparators(String path) {
		// Every '/' is counted: "/test/abc/d" gives 3 and "/a/" gives 2. A null or empty path
		// gives 0.
		if ((path == null) || (path.length() == 0)) {
			return (0);
		}

		int level = 0;
		int index = -1;

		while ((index = path.indexOf(PATH_SEPARATOR)) > -1) {
			try {
				path = path.substring(index + 1);
			} //try
			catch (StringIndexOutOfBoundsException siobe) // catch invalid index exception
			{
				path = "";
			} //catch

			++level;
		} //while
		return (level);
	} //getSeparators(String path)

	/**
	 * Updates
	 * the name field fot OPEN operation
	 */
	void updateNameField() {
		int selectedIndex = m_listBox.getSelectedIndex();

		if ((m_browserType == TYPE_SYSOBJECT)
				|| (m_browserType == TYPE_ACTIVITY_TEMPLATE)
				|| (m_browserType == TYPE_DOCUMENT)) {
			// For object types, only rows past the folders fill the name; folder and go up rows
			// clear it. Example: with 2 folders below the root, rows 3 onward name an object.
			if (selectedIndex > m_numOfFolders) // identified as a file / template
			{
				m_nameTextF.setText(m_listBox.getSelectedValue().toString());
			} else // means that the selected item is a folder
			{
				m_nameTextF.setText("");
			}
		} else if (m_browserType == TYPE_MODULE_AND_FOLDER)
		{
                        m_nameTextF.setText(m_listBox.getSelectedValue().toString());
		} else if (m_browserType == TYPE_FOLDER) {
			// TYPE_FOLDER takes the name from folder rows 1..m_numOfFolders below the root, or
			// from any row at the root.
			if ((((m_level > 0) && (selectedIndex > 0) && (selectedIndex < (m_numOfFolders + 1)))) || // folder selected below root
					(m_level == 0)) // top level
			{
				m_nameTextF.setText(m_listBox.getSelectedValue().toString());
			} //if
			else // forbidding files to become a saving (open) target.
			{
				m_nameTextF.setText("");
			} //else
		} //else if : FOLDER
		else if ((m_browserType == TYPE_SYSOBJECT_AND_FOLDER)
				|| (m_browserType == TYPE_PROCESS_AND_FOLDER)) {
			if ((((m_level > 0) && (selectedIndex > 0))) || // item selected below root
					(m_level == 0)) // top level
			{
				m_nameTextF.setText(m_listBox.getSelectedValue().toString());
			} //if
			else // the "go up" entry is selected
			{
				m_nameTextF.setText("");
			} //else
		} //else if : TYPE_SYSOBJECT_AND_FOLDER

		return;
	} //updateNameField()

	/**
	 * Updates the location field as user criterion
	 */
	void updateLocationField() {
		String objectName;

		int selectedIndex = m_listBox.getSelectedIndex();

		// redo the condition to retrieve the path info
		if ((m_browserType == TYPE_FOLDER) || (selectedIndex <= m_numOfFolders))
			objectName = (String) m_listBox.getSelectedValue();
		else
			return;

		// we dont want to update the location field if the selected value is GO UP ..
		// or if user attempts moving up from the initial top level
		if ((objectName != null) && (objectName
				.equals(GO_UP) == true)
				|| ((m_defaultPath != null) && (m_defaultPath
						.length() > 0)
						&& (m_canChangeDir == false) && (m_canChangeSubDir == false)))// that is when no movement could be taken place
		{
			objectName = "";
		}

		String path = getPathTextField();

		if ((path == null) || (path.length() == 0)) // nothing selected up to now
		{
			if ((objectName == null)
					|| (objectName.length() <= 0)) // no object names selected
			{
				return;
			} //if

			// On the first selection the field becomes the separator plus the name, e.g. "/A".
			path = PATH_SEPARATOR + objectName;
		} //if
		else {
			int index = 0;
			int separators = 0;
			int lastSeparator = 0;

			separators = getSeparators(path);

			if (separators == 0) {// no path could be identified: this means  a file | template name
				return;
			} //

			path = getPathTextField();

			lastSeparator = path.lastIndexOf(PATH_SEPARATOR);

			if (lastSeparator < 0) // bad index??? no change should occur
			{
				return;
			}

			//	cannot have a foldername AND an object id in the same location 

			if (separators > m_level) //means : at the same subfolder level
			{
				if ((objectName != null) && (objectName.length() > 0)) {
					path = path.substring(0, lastSeparator + 1)
							+ objectName;
				} else // selected object could not be a file or a template
				{
					path = path.substring(0, lastSeparator);
				}
			} //if

			else if ((separators <= m_level)
					&& (objectName != null) // the object identified is a folder ONLY
					&& (objectName.length() > 0)) {
				path = path + PATH_SEPARATOR + objectName;
			} //else
		} //else

		setPathTextField(path);

	} //updateLocationField()

	/**
	 * Dispose of dialog.
	 */
	public void dispose() {
		dialog.dispose();
	} //dispose()

	/**
	 * SetVisible of dialog.
	 */
	public void setVisible(boolean b) {
		dialog.setVisible(b);
	} //setVisible()

	/**
	 * Lets the caller tell whether OK created a new notification template rather than selecting
	 * one.
	 */
	public boolean isNewNotificationTemplateMode() {
		return m_newTemplate.isSelected();
	}

	/**
	 * Renderer used to show different images for the list entries.
	 *
	 * Cabinets, folders, modules, activity templates and xsd files
	 * get their own images.
	 *
	 * @see javax.swing.DefaultListCellRenderer
	 */
	class FolderCellRenderer extends DefaultListCellRenderer {

		private ImageIcon m_xsd_file;

		/**
		 * Constructor.
		 */
		public FolderCellRenderer() {
			// The images are stored in the outer browser's fields. Without an editor they are read
			// from /images/ on the class path and no activity image is loaded, so activity rows
			// get no icon.
			if (m_editor != null) {
				m_cabinetImage = m_editor
						.loadImage(DfWorkflowEditor
								.getResourceString("DF_WF_IMAGE_CABINET"));
				m_folderImage = m_editor.loadImage(DfWorkflowEditor
						.getResourceString("DF_WF_IMAGE_FOLDER"));
				m_upFolderImage = m_editor
						.loadImage(DfWorkflowEditor
								.getResourceString("DF_WF_IMAGE_UP_FOLDER"));
				m_activityImage = m_editor
						.loadImage(DfWorkflowEditor
								.getResourceString("DF_WF_IMAGE_ACTIVITY"));
				m_processImage = m_editor
						.loadImage(DfWorkflowEditor
								.getResourceString("DF_WF_IMAGE_PROCESS"));
                                m_moduleImage = m_editor
						.loadImage(DfWorkflowEditor
                                                        .getResourceString("DF_WF_IMAGE_MODULE"));
				m_xsd_file = m_editor.loadImage("f_xsd_16.gif");

			} //if
			else {
				Toolkit kit = Toolkit.getDefaultToolkit();
				Image image = kit
						.getImage(
								this
										.getClass()
										.getResource(
												"/images/"
														+ DfWorkflowEditor
																.getResourceString("DF_WF_IMAGE_CABINET")));
				m_cabinetImage = new ImageIcon(image);

				image = kit
						.getImage(
								this
										.getClass()
										.getResource(
												"/images/"
														+ DfWorkflowEditor
																.getResourceString("DF_WF_IMAGE_FOLDER")));
				m_folderImage = new ImageIcon(image);

				image = kit
						.getImage(
								this
										.getClass()
										.getResource(
												"/images/"
														+ DfWorkflowEditor
																.getResourceString("DF_WF_IMAGE_UP_FOLDER")));
				m_upFolderImage = new ImageIcon(image);

				image = kit.getImage(this.getClass().getResource("/images/f_xsd_16.gif"));
				m_xsd_file = new ImageIcon(image);

				image = kit
						.getImage(
								this
										.getClass()
										.getResource(
												"/images/"
														+ DfWorkflowEditor
																.getResourceString("DF_WF_IMAGE_PROCESS")));
				m_processImage = new ImageIcon(image);
                                
                                image = kit
						.getImage(
								this
										.getClass()
										.getResource(
												"/images/"
														+ DfWorkflowEditor
																.getResourceString("DF_WF_IMAGE_MODULE")));
				m_moduleImage = new ImageIcon(image);
			} //else
		} //FolderCellRenderer()

		/**
		 * Implementation of the cell renderer.
		 * Sets the proper images based on the level and the entry.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus)

		{
			super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);

			// When browsing image files, row 0 is drawn disabled. This affects drawing only.
			if (m_imageFile && (index == 0)) {
				setEnabled(false);
			} //if

			// draw the Cabinet Image
			if ((m_level == 0) && // top level where the parent folders/ cabinets reside
					(m_cabinetImage != null)) //
				setIcon(m_cabinetImage);
			else if (m_browserType == TYPE_MODULE_AND_FOLDER)
			{
                                // Module browsing looks up each row's repository type on every
                                // repaint. A failed lookup leaves the row without an icon.
                                String identifier = (String)m_currentListIds.get(index);
				try {
					String objectType = DocbaseUtil
							.getInstance()
							.getObjectTypeFromId(identifier);
					if ((objectType != null)
							&& objectType.equals(DMC_MODULE_TYPE))
						setIcon(m_moduleImage);
					else
						setIcon(m_folderImage);
				} catch (EditorException e) {
				}
			} else if ((m_level > 0) && // Selected level lower than top
					(index == 0) && // top of list for goup up one folder
					(m_upFolderImage != null)) // draw the Go up one folder Image
			{
				// Row 0 below the root counts as go up only when its text is the go up string.
				// Otherwise, for example in the activity template default folder, it is drawn as a
				// folder.
				if (((String) value)
						.equals(DfWorkflowEditor
								.getResourceString("DF_WF_GO_UP_FOLDER"))) {
					setIcon(m_upFolderImage);
				} else {
					setIcon(m_folderImage);
				}
			} //else if
			else if ((index > 0) && // not top
					(index < (m_numOfFolders + 1)) && // above the line of files and templates identified as a folder
					(m_folderImage != null)) // draw the folder Image
			{
				setIcon(m_folderImage);
			} // else if

			else if ((m_browserType == TYPE_ACTIVITY_TEMPLATE) &&
			// its an activity template
					(index > m_numOfFolders) &&
					(m_activityImage != null)) // draw Activity icon for ActivityFiles
			{
				setIcon(m_activityImage);
			} else if ((m_browserType == TYPE_DOCUMENT) &&
					(index > m_numOfFolders))
			{
				setIcon(null);
			} else if ((m_browserType == TYPE_SYSOBJECT) &&
					(index > m_numOfFolders))
			{
				setIcon(null);
			} else if ((m_browserType == TYPE_SYSOBJECT_AND_FOLDER) &&
					(index > m_numOfFolders))
			{
				setIcon(null);
			} else if ((m_browserType == TYPE_PROCESS_AND_FOLDER) &&
					(index > m_numOfFolders) &&
					(m_processImage != null))
			{
				setIcon(null);
			} else {
				// no image
				setIcon(null);
			} //else

			// A name ending in .xsd overrides any icon chosen above.
			if (((String) value).endsWith(".xsd")) {
				setIcon(m_xsd_file);
			}

			// A row with an empty name shows the id stored at the same index instead.
			if ((value == null)
					|| ((value instanceof String) && ((String) value)
							.equals(""))) {
				String id = (String) m_currentListIds
						.get(index);
				// Adding the text if the name is empty
				setText("<html><body>" + unnamedObjectString + "<b> ["
						+ idString + " = " + id + "]</b></body></html>");
			}

			return (this);
		} //getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)

	} //FolderCellRenderer

	/**
	 * Invokes dialog.
	 *
	 * @param saveMode boolean. True if we are opening, false if we are saving.
	 * @param browserType int. Allowable choices based on context.
	 * @param name String. Initial name (empty for saving).
	 * @param canChangeDir boolean.  True if the user is allowed to change the initial
	 * default activity template folder path.
	 * @param canChangeSubDir boolean.  True if the user is allowed to change sub folders under the initial
	 * default activity template folder path.
	 * @param extensions  the extentions selected to filter the display
	 * @param defaultExtension default extension when file name do not include any extention
	 * @param subProcessContext boolean. Is the object selected from subprocess context.
	 * @return boolean.
	 */
	public boolean invoke(boolean saveMode, int browserType, String name,
			boolean canChangeDir, boolean canChangeSubDir, boolean useUserDefaultFolder,
			String[] extensions, String defaultExtension,
			boolean subProcessContext) {
		// Kept for later calls and passed to the notification template editor when a new template
		// is created.
		this.subProcessContext = subProcessContext;
		return this.invoke(saveMode, browserType, name, canChangeDir,
				canChangeSubDir, useUserDefaultFolder, extensions,
				defaultExtension);
	} //invoke(boolean saveMode, int browserType, String name, boolean canChangeDir, boolean canChangeSubDir, boolean useUserDefaultFolder, String[] extensions, String defaultExtension, boolean subProcessContext)

} //DocbaseBrowser
