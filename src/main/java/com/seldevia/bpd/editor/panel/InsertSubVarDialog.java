/*
 * Modal dialog that lets the user build one substitution-variable tag of the form
 * <dmp:param>...</dmp:param> for a workflow expression. A parameter-type combo is filled from
 * SubstituteVariableDialogDataSource with parameters, process packages and process variables. It
 * switches a card panel between two cards: an attribute list with a repeating-index combo, and a
 * pair of alias set and alias name combos. Pressing OK assembles the tag into m_passBack. A caller
 * calls show(), which resets state through init() and blocks until the dialog hides, then reads
 * isOKButtonSelected() and getText(). The alias set list and the alias name model are static,
 * filled by static methods and shared across instances.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.SubstituteVariableDialogDataSource;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.sdt.SDTAttributeNotFoundException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

/**
 * Receives actions from the parameter-type combo, the alias set combo and the three buttons, and
 * selection changes from the attribute list; actionPerformed and valueChanged tell them apart by
 * event source.
 */
public class InsertSubVarDialog extends BaseDialog implements ActionListener,
        ListSelectionListener {
    /*
    *   Fields
    */

    // components
    private JComboBox m_parameterTypeCB;
    private JButton m_okButton;
    private JList m_list;
    private DefaultListModel m_listModel;
    private JButton m_cancelButton;
    private JButton m_helpButton;
    private JPanel m_mainPanel;

    // internal class state
    private String m_passBack;
    /**
     * True only after OK produced a complete tag; a bad repeating index or a missing alias name
     * resets it to false so the dialog stays open.
     */
    private boolean m_isOkButton = false;

    // combo for index
    private JComboBox m_repeatAttrIndexCombo;

    //strings
    private static String DF_WF_EXPR_STRING_FIRST = null;
    private static String DF_WF_EXPR_STRING_LAST = null;

    /**
     * Items of the repeating-index combo, last label first; built by initResourceStrings, which
     * the static initializer runs before any createAttribPanel call can read this array.
     */
    private static String[] DM_EXPR_REPEAT_INDEX_STRINGS;

    // map for storing attribbutes
    private Hashtable m_objAttribMap = null;

    /**
     * Supplies the parent frame, the read-only flag and the current workflow object; it must be
     * set before isReadOnly or isActivityTemplate is called.
     */
    private DfProcessObjectEditor m_editor = null;

    private static final String PACKAGE_ATTRIBUTE_DELIM = ".";
    private static final String repeat_index_start_char = "[";
    private static final String repeat_index_end_char = "]";

    /**
     * A finished tag is start tag, parameter, optional "." plus attribute, optional bracketed
     * index, end tag; e.g. package pkg1, repeating attribute attr and index 3 give
     * <dmp:param>pkg1.attr[3]</dmp:param>.
     */
    private static final String SUB_VAR_START_TAG = "<dmp:param>";
    private static final String SUB_VAR_END_TAG = "</dmp:param>";

    /**
     * Marker row placed first in the alias set model to mean no set chosen; it is declared above
     * the static block, so it is already assigned when loadAliasSets runs.
     */
    private static String EMPTY_ROW = "";            // blank item for combo box

    private CardLayout m_actionCardLayout = null;
    private JComboBox m_aliasSetCB = null;
    private JComboBox m_aliasNameCB = null;
    private JPanel m_attribPanel = null;
    private JPanel m_aliasPanel = null;

    /**
     * Source of parameter names, attribute lists, NLS labels, repeating flags and the pass-back
     * names of parameter types; built per dialog from the editor.
     */
    private SubstituteVariableDialogDataSource m_model = null;

    static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
    static final int DM_EXPR_REPEAT_INDEX_LAST = -5;

    /**
     * Static, yet replaced by a new model in each createAliasPanel call, so the static
     * loadAliasInfo fills the model of the most recently constructed dialog.
     */
    private static DefaultComboBoxModel m_aliasNameModel = null;
    /**
     * Alias set entries shared by every alias set combo; filled by the static initializer, not by
     * init().
     */
    private static DefaultComboBoxModel m_aliasSetModel = new DefaultComboBoxModel();
    private static AliasInfoMgr s_aliasInfoMgr = null;
    /**
     * Alias set last resolved by loadAliasInfo; null when the lookup found no set.
     */
    private static DfAliasSetModel m_currentAliasSet = null;

    /**
     * Switches m_cardPanel between the attribute card and the alias card by the two labels below;
     * the attribute card is added first, so it is the one shown until actionPerformed picks the
     * alias type.
     */
    private CardLayout m_cards = null;
    private static final String ALIAS_CARDLAYOUT_LABEL = "ALIAS";
    private static final String OTHERS_CARDLAYOUT_LABEL = "OTHERS";
    private JPanel m_cardPanel = null;

    /**
     * Order matters: the resource strings must exist before the index-combo array is built, and
     * alias sets are read only here, once per class initialization.
     */
    static
    {
        initResourceStrings();
        loadAliasSets();
    }

    /**
     * Resets everything a previous showing left behind: result, OK flag, list contents, parameter
     * selection, index combo, alias choice and OK button; the null checks let it run whether or
     * not the components are built.
     */
    private void init()
    {
        m_isOkButton = false;
        m_passBack = null;

        if(m_listModel != null)
            m_listModel.clear();

        // The loaders remove each name before adding it, so reloading on every show does not
        // duplicate combo entries.
        if(m_model != null)
            loadParametersAndAttributes();

        // The action listener is attached again by then, so this selection reaches
        // actionPerformed, which refills the attribute list and shows the attribute card.
        if(m_parameterTypeCB != null)
            m_parameterTypeCB.setSelectedItem(SubstituteVariableDialogDataSource.BPM_SV_WORKFLOW_DISPLAY_STR);

        if(m_repeatAttrIndexCombo != null)
        {
            m_repeatAttrIndexCombo.setSelectedItem(DF_WF_EXPR_STRING_FIRST);
            m_repeatAttrIndexCombo.setEnabled(false);
        }

        // JComboBox.setSelectedIndex(0) throws on an empty model, hence the size check; the
        // resulting action event runs loadAliasInfo on the first row.
        if(m_aliasSetCB != null && m_aliasSetCB.getModel().getSize() > 0)
            m_aliasSetCB.setSelectedIndex(0);

        if(m_aliasNameModel != null)
            m_aliasNameModel.removeAllElements();
        
        if(m_okButton != null)
            m_okButton.setEnabled(false);
    }

    /**
     * Builds the alias card in four grid rows: set label, set combo, name label, name combo; the
     * set combo reports to actionPerformed, which loads the chosen set's names into the name
     * combo.
     */
    private JPanel createAliasPanel()
    {
        GridBagLayout gbLayout = new GridBagLayout();

        GridBagConstraints gbC = new GridBagConstraints();

        m_aliasPanel = new JPanel(gbLayout);
        m_aliasPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        gbC.gridx = 0;
        gbC.gridy = 0;
        gbC.gridwidth = 1;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets.bottom = 5;
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHWEST;

        JLabel aliasSetLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_ALIAS_SET_LABEL"));
        gbLayout.setConstraints(aliasSetLabel, gbC);
        m_aliasPanel.add(aliasSetLabel);

        gbC.gridx = 0;
        gbC.gridy = 1;
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 1;
        gbC.insets.bottom = 15;
        gbC.fill = gbC.HORIZONTAL;
        m_aliasSetCB = new JComboBox(m_aliasSetModel);
        m_aliasSetCB.setEditable(!isReadOnly());
        m_aliasSetCB.addActionListener(this);
        gbC.insets.bottom = 3;
        gbLayout.setConstraints(m_aliasSetCB, gbC);
        m_aliasPanel.add(m_aliasSetCB);

        gbC.gridx = 0;
        gbC.gridy = 2;
        gbC.gridwidth = 1;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets.bottom = 5;
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHWEST;
        JLabel aliasNamesLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_ALIAS_NAME_LABEL"));
        gbLayout.setConstraints(aliasNamesLabel, gbC);
        m_aliasPanel.add(aliasNamesLabel);

        gbC.gridx = 0;
        gbC.gridy = 3;
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 1;
        gbC.fill = gbC.HORIZONTAL;
        m_aliasNameModel = new DefaultComboBoxModel();
        m_aliasNameCB = new JComboBox(m_aliasNameModel);

        // enable OK while the alias name editor holds text
        final Component comp = m_aliasNameCB.getEditor().getEditorComponent();
        if(comp instanceof JTextComponent)
        {
            ((JTextComponent)comp).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate( DocumentEvent evt) {
                    if(((JTextComponent)comp).getText().trim().length() > 0)
                        m_okButton.setEnabled(!isReadOnly());
                    else
                        m_okButton.setEnabled(false);
                }

                public void removeUpdate(DocumentEvent evt) {
                    // Deleting text re-runs the same check, so clearing the last character
                    // disables OK again.
                    insertUpdate(evt);
                }

                public void changedUpdate(DocumentEvent e) {

                }
            });
        }

        m_aliasNameCB.setEditable(!isReadOnly());
        gbC.insets.bottom = 3;
        gbLayout.setConstraints(m_aliasNameCB, gbC);

        m_aliasPanel.add(m_aliasNameCB);

        return m_aliasPanel;
    }

    /**
     * Fetches set names once from the AliasInfoMgr, sorts them with sortStringUtil and refills the
     * shared model as the empty row followed by the sorted names; with no names it returns before
     * clearing, leaving the model as it was.
     */
    private static void loadAliasSets()
    {
        Vector theVect = null;
        Vector tmpVect;

        int i;

        if(s_aliasInfoMgr == null)
        {
            s_aliasInfoMgr = EditorClassFactory.getAliasInfoMgr();
        }

        tmpVect = s_aliasInfoMgr.getAliasSetNamesVector();
        if(tmpVect == null || tmpVect.isEmpty())
            return;

        theVect = EditorUtil.sortStringUtil(tmpVect, false);

        m_aliasSetModel.removeAllElements();

        m_aliasSetModel.addElement(EMPTY_ROW);

        for (i=0; i < theVect.size(); i++)
        {
            String string = (String)(theVect.elementAt(i));
            m_aliasSetModel.addElement(string);
        }
    }	

    /**
     * Every OK, Cancel, Help and editable-state decision goes through this flag.
     */
    private boolean isReadOnly()
    {
        return m_editor.isReadOnly();
    }

    /**
     * Builds the attribute card: a label, a scrolling attribute list showing five rows, then an
     * index label and an editable index combo that stays disabled until a repeating attribute is
     * chosen.
     */
    private JPanel createAttribPanel()
    {
        GridBagLayout gbLayout = new GridBagLayout();

        GridBagConstraints gbC = new GridBagConstraints();

        m_attribPanel = new JPanel(gbLayout);
        m_attribPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

        gbC.gridx = 0;
        gbC.gridy = 0;
        gbC.gridwidth = 1;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets.bottom = 5;
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHWEST;

        JLabel attrLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ATTRIBUTE"));
        gbLayout.setConstraints(attrLabel, gbC);
        m_attribPanel.add(attrLabel);

        gbC.gridx = 0;
        gbC.gridy = 1;
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 1;
        gbC.insets.bottom = 15;
        gbC.fill = gbC.BOTH;
        m_listModel = new DefaultListModel();
        m_list = new JList(m_listModel);

        // we need special CellRenderer here, because m_model has nls names
        m_list.setCellRenderer(new BasicComboBoxRenderer() {
            public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
            {
                if (value != null && index != -1)
                {
                    String paramType = (String)(m_parameterTypeCB.getSelectedItem());
                    String displayValue = m_model.getNlsLabelForAttributeName(
                            paramType, (String)value);
                    if (displayValue != null)
                    {
                        return super.getListCellRendererComponent(list, displayValue,
                                index, isSelected, cellHasFocus);
                    }
                }

                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });

        m_list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        m_list.addListSelectionListener(this);
        m_list.setVisibleRowCount(5);

        JScrollPane jsPane = new JScrollPane(m_list);
        gbC.insets.bottom = 3;
        gbLayout.setConstraints(jsPane, gbC);

        m_attribPanel.add(jsPane);

        //
        //  Repeating attributes
        //
        gbC.fill = gbC.HORIZONTAL;

        JLabel repeatingAttrLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_INDEX_LABEL"));
        gbC.gridx = 0;
        gbC.gridwidth = 1;
        gbC.insets.top = 0;
        // Moves from row 1 to row 2, putting the index label at column 0 and the right-aligned
        // combo at column 1.
        gbC.gridy++;
        gbLayout.setConstraints(repeatingAttrLabel, gbC);
        m_attribPanel.add(repeatingAttrLabel);

        m_repeatAttrIndexCombo = new JComboBox(DM_EXPR_REPEAT_INDEX_STRINGS);
        // Editable so a numeric index can be typed; getRepeatingIndex checks the text only when OK
        // is pressed.
        m_repeatAttrIndexCombo.setEditable(true);
        CutCopyPasteAction.registerComponent( m_repeatAttrIndexCombo );

        gbC.gridx = 1;
        gbC.gridwidth = 1;
        gbC.insets.top = 0;
        gbC.weightx = 1;
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHEAST;
        gbC.insets.bottom = 0;
        gbLayout.setConstraints(m_repeatAttrIndexCombo, gbC);
        m_attribPanel.add(m_repeatAttrIndexCombo);
        m_repeatAttrIndexCombo.setEnabled(false);

        return m_attribPanel;
    }

    /**
     * True only when the current object is a DfActivityModel whose partner is an
     * ActivityTemplateUI; loadParametersAndAttributes then skips packages and process variables.
     */
    private boolean isActivityTemplate()
    {
        DfWorkflowObject obj = m_editor.getCurrentObject();
        if(obj != null)
        {
            if(obj instanceof DfActivityModel)
            {
                Object partner = ((DfActivityModel)obj).getPartner();
                if(partner instanceof ActivityTemplateUI)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The last label is listed first, so a newly built index combo shows it until init selects the
     * first label.
     */
    private static void initResourceStrings()
    {
        DF_WF_EXPR_STRING_FIRST =
                DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_FIRST");
        DF_WF_EXPR_STRING_LAST =
                DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_LAST");

        DM_EXPR_REPEAT_INDEX_STRINGS =
                new String[] {DF_WF_EXPR_STRING_LAST, DF_WF_EXPR_STRING_FIRST};

    }


    /**
     * Order matters: m_editor is set before m_model and isReadOnly use it, and the parameter combo
     * is loaded before createAttribPanel because the list renderer reads its selection.
     */
    public InsertSubVarDialog(DfProcessObjectEditor editor)
    {
        super(editor.getFrame(), DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_DIALOG_TITLE"));

        m_editor = editor;

        m_model = new SubstituteVariableDialogDataSource(m_editor);

        m_mainPanel = new JPanel();

        // TOP LABEL
        m_cards = new CardLayout();
        m_cardPanel = new JPanel(m_cards);

        GridBagLayout gbLayout = new GridBagLayout();
        m_mainPanel.setLayout(gbLayout);
        m_mainPanel.setBorder(new EmptyBorder(15, 15, 2, 15));

        GridBagConstraints gbC = new GridBagConstraints();

        gbC.gridx = 0;
        gbC.gridy = 0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label spans the rest of its
        // row.
        gbC.gridwidth = 0;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets = new Insets(0, 0, 10, 0);
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHWEST;

        JLabel topLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_DIALOG_LABEL"));
        gbLayout.setConstraints(topLabel, gbC);
        m_mainPanel.add(topLabel);


        gbC.gridx = 0;
        gbC.gridy = 1;
        gbC.gridwidth = 0;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets.bottom = 5;
        gbC.fill = gbC.NONE;
        gbC.anchor = gbC.NORTHWEST;

        JLabel paramLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PARAMETER_TYPE"));
        gbLayout.setConstraints(paramLabel, gbC);
        m_mainPanel.add(paramLabel);


        gbC.gridx = 0;
        gbC.gridy = 2;
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.weightx = 1;
        gbC.weighty = 0;
        gbC.insets.bottom = 10;
        gbC.fill = gbC.HORIZONTAL;

        m_parameterTypeCB = new JComboBox();
        // Adding the first item to the empty combo selects it, so the check below finds a
        // selection whenever any parameter was loaded.
        loadParametersAndAttributes();
        gbLayout.setConstraints(m_parameterTypeCB, gbC);
        m_mainPanel.add(m_parameterTypeCB);

        // Special areas
        m_actionCardLayout = new CardLayout();
        m_attribPanel = new JPanel(m_actionCardLayout);
        m_aliasPanel = new JPanel(m_actionCardLayout);

        m_cardPanel.add(OTHERS_CARDLAYOUT_LABEL, createAttribPanel());
        m_cardPanel.add(ALIAS_CARDLAYOUT_LABEL, createAliasPanel());


        // to initialize the attr list
        Object selectedItem = m_parameterTypeCB.getSelectedItem();
        // Runs only now because m_listModel exists only after createAttribPanel; blank selections
        // are skipped.
        if(selectedItem != null && ((String)selectedItem).trim().length() > 0)
            updateAttributeList((String)selectedItem);

        gbC.gridx = 0;
        gbC.gridy = 3;
        gbC.gridwidth = 1;
        gbC.gridheight = 1;
        gbC.weightx = 1;
        gbC.weighty = 1;
        gbC.insets.bottom = 5;
        gbC.fill = gbC.HORIZONTAL;
        gbC.anchor = gbC.NORTHWEST;
        gbLayout.setConstraints(m_cardPanel, gbC);

        m_mainPanel.add(m_cardPanel);

        gbC.gridx = 0;
        gbC.gridy++;
        gbC.gridwidth = 2;
        gbC.gridheight = 1;
        gbC.weightx = 0;
        gbC.weighty = 0;
        gbC.insets.bottom = 0;
        gbC.fill = gbC.HORIZONTAL;

        // OK / CANCEL
        JPanel aButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aButtonPanel.setBorder(new EmptyBorder(10, 30, 0, 0));

        m_okButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_okButton.addActionListener(this);
        // should be enabled after a select.
        m_okButton.setEnabled(false);

        m_cancelButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelButton.addActionListener(this);
        // Cancel and Help follow the read-only flag like OK, so in read-only mode the window's
        // close control, which disposes the dialog, is the way out.
        m_cancelButton.setEnabled(!isReadOnly());

        m_helpButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
        m_helpButton.addActionListener(this);
        m_helpButton.setEnabled(!isReadOnly());

        aButtonPanel.add(m_okButton);
        aButtonPanel.add(m_cancelButton);
        aButtonPanel.add(m_helpButton);
        gbLayout.setConstraints(aButtonPanel, gbC);
        m_mainPanel.add(aButtonPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", m_mainPanel);
        pack();
        // Being modal, show() blocks the caller until OK, Cancel or the close control hides the
        // dialog.
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
    }

    /**
     * Null after show() returns unless OK built a complete tag, since init clears it and failed
     * builds set it back to null.
     */
    public String getText() { return m_passBack; }

    /**
     * init runs before every display so a reused dialog starts blank and with freshly loaded
     * parameters.
     */
    public void show()
    {
        init();
        DfWorkflowEditor.centerDialogBox(this);
        super.show();
    }

    /**
     * Maps the localized first and last labels to the tokens FIRST and LAST; any other text must
     * parse as a non-negative int, otherwise a message is shown and null tells setPassBackString
     * to abandon the tag.
     */
    private String getRepeatingIndex()
    {
        String text = (String)(m_repeatAttrIndexCombo.getSelectedItem());
        
        if(text.equals(DF_WF_EXPR_STRING_FIRST))
        {
            return "FIRST";
        }
        else if(text.equals(DF_WF_EXPR_STRING_LAST))
        {
            return "LAST";
        }

        // check user input for text
        // the index has to be non-negative, so -1 is rejected too
        try
        {
            int index = Integer.parseInt(text);
            if(index < 0)
            {
                DfWorkflowMessageDialog.showMessage(m_editor.getFrame(), DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_SUB_VAR_NEGATIVE_VALUE", "DF_WF_EDITMODE_DIALOG_TITLE",
                        0, null, null, null);
                return null;
            }

            // Reformatting the parsed value drops leading zeros, e.g. "007" becomes "7".
            text = "" + index;
            return text;

        }
        catch(NumberFormatException e)
        {
            // report the invalid value and return null
            DfWorkflowMessageDialog.showMessage(m_editor.getFrame(), DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_SUB_VAR_INVALID_VALUE", "DF_WF_EDITMODE_DIALOG_TITLE",
                        0, null, null, null);
        }

        return null;
    }

    /**
     * True only when the last OK press produced a tag; Cancel and failed builds leave it false.
     */
    public boolean isOKButtonSelected() { return m_isOkButton; }

    // BEGIN INTERFACE ListSelectionListener

    public void valueChanged(ListSelectionEvent e)
    {

        // check enabling of "OK" button
        if(!e.getValueIsAdjusting())
        {
            // Adjusting events are ignored so only the settled selection counts; picking an
            // attribute refreshes the index combo and enables OK unless read-only, clearing the
            // selection disables OK.
            if(e.getSource() == m_list )
            {
                if(m_list.getSelectedIndex() == -1)
                {
                    m_okButton.setEnabled(false);
                }
                else
                {
                    setRepeatingCombo();

                    m_okButton.setEnabled(!isReadOnly());
                }
            }

            if(e.getSource() == m_aliasNameCB )
            {
                String aliasName = (String)m_aliasNameCB.getSelectedItem();
                m_okButton.setEnabled(aliasName != null && aliasName.trim().length() > 0 && !isReadOnly());
            }
        }
    }

    /**
     * Enables the index combo only for a repeating attribute of the selected parameter type; if
     * the model cannot find the attribute, the trace is printed and the combo keeps its current
     * state.
     */
    private void setRepeatingCombo()
    {
    	if(m_model == null)
    	{
    		return;
    	}
    	
        String paramName = (String)m_parameterTypeCB.getSelectedItem();
        String attrName = (String)m_list.getSelectedValue();

        try
        {
            if(m_model.isAttrRepeating(paramName, attrName))
                m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
            else
                m_repeatAttrIndexCombo.setEnabled(false);
        }
        catch (SDTAttributeNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the combo and m_objAttribMap (name to attribute list) from sorted parameters, then
     * packages with sorted attribute lists, then process variables. The action listener is removed
     * while items change so no action events reach actionPerformed, and re-added on both return
     * paths. A name found again replaces the earlier map entry.
     */
    private void loadParametersAndAttributes()
    {
        if(m_objAttribMap == null)
        {
            m_objAttribMap = new Hashtable();
        }

        // workflow, aliases process variables
        List params = m_model.getParameters();
        Iterator iter = EditorUtil.sortStringUtil(params, false).iterator();
        m_parameterTypeCB.removeActionListener(this);

        while(iter.hasNext())
        {
            String paramName = (String) iter.next();

            m_parameterTypeCB.removeItem(paramName);
            m_parameterTypeCB.addItem(paramName);
            List atributes = m_model.getAttributesListForParameter(paramName);
            m_objAttribMap.put(paramName, atributes);

        }

        // Activity templates offer only the model's parameters.
        if(this.isActivityTemplate())
        {
            m_parameterTypeCB.addActionListener(this);
            return;
        }

        loadPackages();

        loadProcessVariables();

        m_parameterTypeCB.addActionListener(this);
    }

    private void loadPackages()
    {
        List packageNames = m_model.getProcessPackagesNames();

        if( packageNames == null || packageNames.isEmpty())
            return;

        // Packages and their attribute lists are both sorted before storing.
        Iterator iter = EditorUtil.sortStringUtil(packageNames, false).iterator();
        m_parameterTypeCB.removeActionListener(this);

        while(iter.hasNext())
        {
            String paramName = (String) iter.next();

            m_parameterTypeCB.removeItem(paramName);
            m_parameterTypeCB.addItem(paramName);

            List atributes = m_model.getAttributeListForPackageName(paramName);
            atributes = EditorUtil.sortStringUtil(atributes, false);
            m_objAttribMap.put(paramName, atributes);
        }
    }

    private void loadProcessVariables()
    {
        // Keys are added in the map's own iteration order and their attribute lists stored
        // unsorted; the caller has already detached the action listener.
        Map map = m_model.getProcessVariableToAttrMap();
        if(map == null)
            return;

        Set keys = map.keySet();
        Iterator iter = keys.iterator();

        while(iter.hasNext())
        {
            String key = (String) iter.next();

            m_parameterTypeCB.removeItem(key);
            m_parameterTypeCB.addItem(key);
            List atributes = (List) map.get(key);
            m_objAttribMap.put(key, atributes);
        }
    }

    /**
     * The item must be a key loaded into m_objAttribMap; any other name gives a null list and the
     * loop throws NullPointerException.
     */
    private void updateAttributeList(String item)
    {
        List v = (List) m_objAttribMap.get(item);
        m_listModel.clear();

        for(int i = 0; i < v.size(); ++i)
            m_listModel.addElement(v.get(i));

        if(m_list != null)
            m_list.setModel(m_listModel);
    }


    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == m_parameterTypeCB)
        {
            Object obj = m_parameterTypeCB.getSelectedItem();
            String objToString = (String)obj;

            // The alias type shows its card without touching the attribute list.
            if(objToString.equals(SubstituteVariableDialogDataSource.BPM_SV_ALIAS_DISPLAY_STR))
            {
                m_cards.show(m_cardPanel, ALIAS_CARDLAYOUT_LABEL);
            }
            else
            {
                updateAttributeList(objToString);
                Map map = m_model.getProcessVariableToAttrMap();
                // A process variable with an empty attribute list has nothing to pick, so OK is
                // enabled at once and the tag carries the variable name alone.
                if(map != null && map.get(objToString) != null)
                {
                    List atributes = (List)map.get(objToString);
                    if(atributes.isEmpty())
                        m_okButton.setEnabled(!isReadOnly());
                }
                m_cards.show(m_cardPanel, OTHERS_CARDLAYOUT_LABEL);
            }
        }
        else if(e.getSource() == m_okButton)	//OK
        {
            // The flag is set true and the result set to "" before building, so the builders
            // append to an empty string and can reset both on a validation failure; the dialog
            // hides only if the flag survived.
            String strParamName = m_parameterTypeCB.getSelectedItem().toString();
            m_isOkButton = true;
            m_passBack = "";

            if(strParamName.equals(SubstituteVariableDialogDataSource.BPM_SV_ALIAS_DISPLAY_STR))
                this.setAliasPassBackString();
            else
                setPassBackString(strParamName);

            if(m_isOkButton)
            {
                this.setVisible(false);
            }
        }
        else if(e.getSource() == m_cancelButton)
        {
            m_isOkButton = false;
            this.setVisible(false);
        }
        else if( e.getSource() == m_aliasSetCB)
        {
            // Choosing a set reloads its alias names; the empty row or an unknown set just clears
            // them.
            String selectedAliasName = (String)m_aliasSetCB.getSelectedItem();
            loadAliasInfo(selectedAliasName);
        }
        else if( e.getSource() == m_helpButton )
        {
            WfHelpMgr.help(160);
        }
    }

    /**
     * Packages and process variables keep their own names; other parameter types are replaced by
     * the model's pass-back name. The result is then closed with the attribute, the optional index
     * and the end tag.
     */
    private void setPassBackString(String strParamName)
    {
        // take the attribute value if selected.
        // multiple selected not allowed.
        String strAttrName = (String)m_list.getSelectedValue();

        List packages = m_model.getProcessPackagesNames();
        Map procVars = m_model.getProcessVariableToAttrMap();

        boolean hasAttribute = false;
        if(strAttrName != null && strAttrName.length() > 0)
            hasAttribute = true;

        boolean fIsPackage = packages != null && !packages.isEmpty() && packages.contains(strParamName);
        boolean fIsProcVar = procVars != null && !procVars.isEmpty() && procVars.containsKey(strParamName);

        // E.g. process variable var1 with no attribute selected gives <dmp:param>var1</dmp:param>.
        if(!fIsPackage && !fIsProcVar)
        {
            strParamName = m_model.getPassbackStringForParamType(strParamName);
        }

        if(hasAttribute)
            m_passBack += SUB_VAR_START_TAG + strParamName + PACKAGE_ATTRIBUTE_DELIM + strAttrName;
        else
            m_passBack += SUB_VAR_START_TAG + strParamName;

        // Append the repeating info here
        if(hasAttribute && m_repeatAttrIndexCombo.isEnabled())
        {
            String indexString = getRepeatingIndex();
            if(indexString == null)
            {
                m_passBack = null;
                m_isOkButton = false;
                return;
            }
            m_passBack += repeat_index_start_char + indexString + repeat_index_end_char;
        }

        m_passBack += SUB_VAR_END_TAG;

    }

    /**
     * Builds an alias tag where the set name is optional and the alias name required: set SetA and
     * name approver give <dmp:param>alias.SetA.approver</dmp:param>, a blank set gives
     * <dmp:param>alias.approver</dmp:param>, and a hidden set combo leaves
     * <dmp:param>alias</dmp:param>.
     */
    private void setAliasPassBackString()
    {
        m_passBack += (SUB_VAR_START_TAG + "alias");

        if(m_aliasSetCB.isVisible())
        {
            String aliasSetName = (String)m_aliasSetCB.getSelectedItem();
            String aliasName = (String)m_aliasNameCB.getSelectedItem();

            if(aliasSetName != null && aliasSetName.trim().length() > 0)
                m_passBack += (PACKAGE_ATTRIBUTE_DELIM + aliasSetName.trim());


            // Alias name is a must
            if(aliasName == null || aliasName.trim().length() <= 0)
            {
                DfWorkflowMessageDialog.showMessage(m_editor.getFrame(), DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_SUB_VAR_NO_ALIAS_NAME", "DF_WF_EDITMODE_DIALOG_TITLE",
                        0, null, null, null);
                m_passBack = null;
                m_isOkButton = false;
                return;
            }

            m_passBack += (PACKAGE_ATTRIBUTE_DELIM + aliasName.trim());
        }

        m_passBack += SUB_VAR_END_TAG;
    }

    /**
     * Always clears the shared name model first; then resolves the set name to an id, fetches that
     * set and adds its alias names by position from 0 to the alias count minus one, stopping early
     * on null, the empty row or an unknown set.
     */
    private static void loadAliasInfo(String aliasName)
    {
        m_aliasNameModel.removeAllElements();

        if(aliasName == null)
            return;

        if(aliasName.equals(EMPTY_ROW))
            return;

        String aliasId = s_aliasInfoMgr.getIdFromAliasSetName(aliasName);

        m_currentAliasSet = s_aliasInfoMgr.getAliasSetModel(aliasId);

        if(m_currentAliasSet == null)
            return;

        int count = m_currentAliasSet.getAliasCount();
        for(int i=0; i < count; i++)
        {
            String theAliasName = m_currentAliasSet.getAliasName(i);
            m_aliasNameModel.addElement(theAliasName);
        }
    }
}
