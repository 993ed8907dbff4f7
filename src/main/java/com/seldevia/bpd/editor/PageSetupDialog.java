package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The class implements the <code><b>Page Setup</b></code> dialog box.
 *
 */
public class PageSetupDialog extends BaseDialog 
    implements ActionListener, ItemListener, FocusListener
{
    /**
     * Overwritten in the constructor with locale-formatted text.
     */
    private String s_defaultMargin   = "1.0";   
    private String s_defaultMarginCM = "2.54";
    
    private static final double s_defaultMarinInch = 1.0;
    private static final double s_conversion       = 2.54;         // one inch = 2.54 cm
    private static final double s_inchParts        = 72.0;

    // Used as the dimension text
    private static String s_dimensionLabelTemplate = null;
    /**
     * The combo is built on this Vector, so its order defines the index used for all four size
     * tables.
     */
    private static final Vector s_formatNames = new Vector();

    // Width and height of all the pre-defined paper formats in inch.
    private static final Vector s_formatSizesInchW = new Vector();
    private static final Vector s_formatSizesInchH = new Vector();

    // Width and height of all the pre-defined paper formats in CM.
    private static final Vector s_formatSizesCMW   = new Vector();
    private static final Vector s_formatSizesCMH   = new Vector();

    private JFrame              m_frame            = null;
    private DfWorkflowEditor    m_editor           = null;

    /**
     * Working copy edited by the dialog; getPageFormat returns this object.
     */
    private PageFormat          m_pageFormat       = null;

    // Minimum printable area = 1/2 inch by 1/2 inch
    private static final double MIN_PRINT_AREA_INCH = 0.5;

    // the last format the user selected and clicked the OK button
    private int                 m_lastFormatIndex  = 0;
       
    // last units the user chose for the margin text boxes
    private boolean             m_lastUseInches    = false;

    // the last page format the user selected
    private PageFormat          m_lastPageFormat   = null;
       
    // whether we are currently using inches to display values
    private boolean             m_usingInches      = false;

    // whether the user clicked on the OK button
    private boolean             m_okClicked        = false;
       
    JComboBox m_paperFormatCombo                   = null;   
    JLabel    m_dimensionsLabel                    = null;
    JRadioButton m_landscapeRadio                  = null;
    JRadioButton m_portraitRadio                   = null;
    JRadioButton m_inchesRadio                     = null;
    JRadioButton m_cmRadio                         = null;
    JTextField m_topMarginText                     = null;
    JTextField m_leftMarginText                    = null;
    JTextField m_bottomMarginText                  = null;
    JTextField m_rightMarginText                   = null;
    JButton    m_okBtn                             = null;
    JButton    m_cancelBtn                         = null;
    JButton    m_helpBtn                           = null;

    /**
     * Used for formatting normal numbers to strings and vice-and-versa.
     * This is because the user is expected to input numbers in their
     * locale and we need to decode that to the internal representation.
     */
    private NumberFormat m_numberFormat            = null;

    /**
     * Initializes the resource strings used in the dialog box from the current editor.
     */
    protected void initResourceStrings()
    {
        // The tables are static and filled once for all instances; later dialogs reuse the strings
        // loaded by the first.
        if(s_dimensionLabelTemplate == null)
        {
            s_dimensionLabelTemplate = DfWorkflowEditor.getResourceString("DF_WF_PAGE_FORMAT_DIMENSION_LABEL");

            String delimiter         = DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_DELIMITER");
            StringTokenizer strTok   = new StringTokenizer(DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAMES"),
                                                           delimiter);
            while(strTok.hasMoreTokens())
               s_formatNames.add(strTok.nextToken());

            strTok   = new StringTokenizer(DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_SIZES_INCH"),
                                           delimiter);
            while(strTok.hasMoreTokens())
            {
                // Sizes come in width, height pairs, and the n-th pair must belong to the n-th
                // name in s_formatNames, because the combo index is used directly to look them up.
                // An odd token count makes the second nextToken throw NoSuchElementException.
                s_formatSizesInchW.add(strTok.nextToken());
                s_formatSizesInchH.add(strTok.nextToken());
            }

            strTok   = new StringTokenizer(DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_SIZES_CM"),
                                           delimiter);
            while(strTok.hasMoreTokens())
            {
                s_formatSizesCMW.add(strTok.nextToken());
                s_formatSizesCMH.add(strTok.nextToken());
            }
        }
    }

    /**
     * Constructs the page setup dialog.
     *
     * @param owner Frame which will be the parent of the dialog box.
     *
     * @param editor Current application editor.
     *
     * @param fmt the pageFormat to set. This value must not be null.
     */
    public PageSetupDialog(JFrame owner, DfWorkflowEditor editor, PageFormat fmt)
    {
        super(owner, DfWorkflowEditor.getResourceString("DF_WF_PAGE_SETUP_DIALOG_TITLE"), true);

        initResourceStrings();

        m_frame                   = owner;
        m_editor                  = editor;
        // The dialog works on copies, so its changes reach the caller only through getPageFormat.
        // A null fmt fails here with NullPointerException.
        m_pageFormat              = (PageFormat)fmt.clone();
        m_lastPageFormat          = (PageFormat)fmt.clone();
        // The number format must exist before build(), because initUIValues, run from build,
        // formats the margins with it.
        m_numberFormat            = NumberFormat.getInstance(
                                          DfWorkflowEditor.getInstance().getLocale()
                                          );
				
        // Reset values for invalid margins, formatted in the user's locale so they parse back with
        // the same NumberFormat.
        s_defaultMargin         = m_numberFormat.format(s_defaultMarinInch);
        s_defaultMarginCM       = m_numberFormat.format(s_conversion);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        build();    
    }
    
    /**
     * User cancelled the dialog box, and so no custom settings
     * for the page format should be made.
     *
     * @return Whether the user has cancelled the operation.
     */
    public boolean isCanceled() 
    { 
        return !m_okClicked; 
    }

    /**
     * Get the page format that the user changed in the dialog box.
     *
     * @return PageFormat
     */
    public PageFormat getPageFormat() 
    { 
        return m_pageFormat; 
    }
    
    /**
     * Get the default page format.
     *
     * @return PageFormat
     */
    public PageFormat getDefaultPageFormat() 
    { 
        setDefaultPageFormatSettings();
        // This overwrites the dialog's working format and returns the same object getPageFormat
        // returns.
        return m_pageFormat; 
    }
    
    /**
     * Initialize the margins for the user to see their current settings
     */
    protected void initMargins()
    {
        Paper paper         = m_pageFormat.getPaper();
        double imgX         = paper.getImageableX();
        double imgY         = paper.getImageableY();
        double paperHeight  = paper.getHeight();
        double paperWidth   = paper.getWidth();
        double imgWidth     = paper.getImageableWidth();
        double imgHeight    = paper.getImageableHeight();

        // Paper values are in points, 72 per inch. Example: an imageable X of 72 is a 1-inch left
        // margin, shown as 2.54 when centimetres are selected.
        double leftMargin   = imgX / s_inchParts;
        double topMargin    = imgY / s_inchParts;
        // Right and bottom margins are what remains beyond the imageable area: 612 - 72 - 468
        // leaves 72 points, 1 inch.
        double rightMargin  = (paperWidth - imgX - imgWidth) / s_inchParts;
        double bottomMargin = (paperHeight - imgY - imgHeight) / s_inchParts;

        if(m_cmRadio.isSelected())
        {
            leftMargin   *= s_conversion;
            topMargin    *= s_conversion;
            rightMargin  *= s_conversion;
            bottomMargin *= s_conversion;
        }

        m_leftMarginText.setText(convertDoubleToString(leftMargin));
        m_topMarginText.setText(convertDoubleToString(topMargin));
        m_rightMarginText.setText(convertDoubleToString(rightMargin));
        m_bottomMarginText.setText(convertDoubleToString(bottomMargin));
    }
    
    /**
     * Initializes the various UI components with their initial values
     *
     * @param pageFormat PageFormat to reflect in the UI.
     */
    public void initUIValues(PageFormat pageFormat)
    {
        m_okClicked  = false;

        // A null argument restores the format saved by the last OK, or the constructor's format if
        // OK was never pressed.
        if(pageFormat == null)
            m_pageFormat = (PageFormat)m_lastPageFormat.clone();
        else
            m_pageFormat = (PageFormat)pageFormat.clone();

        // m_usingInches must agree with the selected unit radio before any conversion, or
        // updateMarginUnits would convert the text the wrong way or not at all.
        m_usingInches = m_lastUseInches;

        if(m_usingInches)
            m_inchesRadio.setSelected(true);
        else
            m_cmRadio.setSelected(true);

        // Select the paper format as we left it last
        m_paperFormatCombo.removeItemListener(this);
        m_paperFormatCombo.setSelectedIndex(m_lastFormatIndex);
        m_paperFormatCombo.addItemListener(this);
        // The dimension label reads the unit radio, so the radio is set first.
        updateDimenstionUnits();

        int orientation   = m_pageFormat.getOrientation();
        // PageFormat.LANDSCAPE is 0; any other orientation, including reverse landscape, is shown
        // as portrait.
        m_landscapeRadio.setSelected(orientation == 0);    // Landscape
        m_portraitRadio.setSelected(orientation != 0);     // Portrait

        initMargins();
    }

    /**
     * Constructs the actual dialog box
     */
    protected void build()
    {
        getContentPane().setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder( new EmptyBorder(10, 10, 10, 10) );

        getContentPane().add("Center", mainPanel);

        mainPanel.add("Center", buildSetupPanel());
        mainPanel.add("South",  buildBtnPanel());

        pack();

        // Initialize the UI values with the last page format data
        initUIValues(null);

        DfWorkflowEditor.centerDialogBox(this);
    }

    /**
     * Constructs the paper format panel
     */
    protected JPanel buildPaperFormatPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        JPanel panelFormat = new JPanel(gbl);
        panelFormat.setBorder(new EmptyBorder( 0, 0, 0, 0 ));

        JLabel formatLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_FORMAT_LABEL"));
        // A JComboBox built from a non-empty Vector starts with the first entry selected.
        m_paperFormatCombo = new JComboBox(s_formatNames);
        m_dimensionsLabel  = new JLabel(s_dimensionLabelTemplate);   

        m_paperFormatCombo.addItemListener(this);

        GridBagConstraints cs = new GridBagConstraints(0, // X
                                                       0, // Y
                                                       1, // width
                                                       1, // height
                                                       1.0, // weightx
                                                       0.0, // weighty
                                                       GridBagConstraints.NORTHEAST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 5, 0, 5),
                                                       0, // ipadx
                                                       0  // ipady
                                                       );

        gbl.setConstraints(formatLabel, cs);
        panelFormat.add(formatLabel);

        cs.gridy++;
        cs.insets.left = 20;
        gbl.setConstraints(m_paperFormatCombo, cs);
        panelFormat.add(m_paperFormatCombo);

        cs.gridy++;
        gbl.setConstraints(m_dimensionsLabel, cs);
        panelFormat.add(m_dimensionsLabel);

        return panelFormat;
    }

    /**
     * Construct the paper orientation panel
     */
    protected JPanel buildPaperOrientationPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        JPanel orientationPanel = new JPanel(gbl);
        orientationPanel.setBorder(new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_LABEL")));

        m_landscapeRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_LANDSCAPE_LABEL"));
        m_landscapeRadio.addActionListener(this);

        m_portraitRadio  = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_ORIENTATION_PORTRAIT_LABEL"));
        m_portraitRadio.addActionListener(this);

        ButtonGroup sheetGroup = new ButtonGroup();
        sheetGroup.add(m_landscapeRadio);
        sheetGroup.add(m_portraitRadio);

        GridBagConstraints cs = new GridBagConstraints(0, // X
                                                       0, // Y
                                                       1, // width
                                                       1, // height
                                                       0.0, // weightx
                                                       0.0, // weighty
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(0, 5, 5, 5),
                                                       0, // ipadx
                                                       0  // ipady
                                                       );

        gbl.setConstraints(m_landscapeRadio, cs);
        orientationPanel.add(m_landscapeRadio);

        cs.gridx++;
        gbl.setConstraints(m_portraitRadio, cs);
        orientationPanel.add(m_portraitRadio);

        // Create a dummy label which will receive all the
        // extra space in the dialog box.
        cs.gridx++;
        cs.weightx = 1.0;
        cs.fill    = GridBagConstraints.HORIZONTAL;

        JLabel spacer = new JLabel(" ");
        gbl.setConstraints(spacer, cs);
        orientationPanel.add(spacer);

        return orientationPanel;
    }

    /**
     * Constructs the margin panel
     */
    protected JPanel buildMarginsPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        JPanel marginPanel = new JPanel(gbl);
        marginPanel.setBorder(new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGINS_LABEL")));

        JLabel  marginsLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_UNIT_LABEL"));
        m_inchesRadio        = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_INCH_LABEL"));
        m_cmRadio            = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_CM_LABEL"));

        JLabel topLabel      = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_TOP_LABEL"));
        JLabel leftLabel     = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_LEFT_LABEL"));
        JLabel bottomLabel   = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_BOTTOM_LABEL"));
        JLabel rightLabel    = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PAGE_MARGIN_RIGHT_LABEL"));

        // Default value for the margins
        String defValue      = m_numberFormat.format(s_conversion);

        m_topMarginText      = new JTextField(defValue);
        m_topMarginText.setColumns(5);
        CutCopyPasteAction.registerComponent(m_topMarginText);

        m_bottomMarginText   = new JTextField(defValue);
        m_bottomMarginText.setColumns(5);
        CutCopyPasteAction.registerComponent(m_bottomMarginText);

        m_leftMarginText     = new JTextField(defValue);
        m_leftMarginText.setColumns(5);
        CutCopyPasteAction.registerComponent(m_leftMarginText);

        m_rightMarginText    = new JTextField(defValue);
        m_rightMarginText.setColumns(5);
        CutCopyPasteAction.registerComponent(m_rightMarginText);

        // Create margin group - only one can be selected
        ButtonGroup marginGroup = new ButtonGroup();
        marginGroup.add(m_inchesRadio);
        marginGroup.add(m_cmRadio);

        m_inchesRadio.addActionListener(this);
        m_cmRadio.addActionListener(this);

        m_topMarginText.addFocusListener(this);
        m_leftMarginText.addFocusListener(this);
        m_bottomMarginText.addFocusListener(this);
        m_rightMarginText.addFocusListener(this);

        GridBagConstraints cs = new GridBagConstraints(0, // X
                                                       0, // Y
                                                       1, // width
                                                       1, // height
                                                       0.0, // weightx
                                                       0.0, // weighty
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets( 0, 5, 5, 5),
                                                       0, // ipadx
                                                       0  // ipady
                                                       );

        gbl.setConstraints(marginsLabel, cs);
        marginPanel.add(marginsLabel);

        cs.gridx++;
        gbl.setConstraints(m_inchesRadio, cs);
        marginPanel.add(m_inchesRadio);

        cs.gridx++;
        // The cm radio spans two columns so the unit row covers the four label and field columns
        // below.
        cs.gridwidth = 2;
        gbl.setConstraints(m_cmRadio, cs);
        marginPanel.add(m_cmRadio);

        cs.gridx       = 0;
        cs.gridy++;
        cs.gridwidth   = 1;  
        cs.insets.top  = 5;  
        cs.anchor      = GridBagConstraints.EAST;
        gbl.setConstraints(leftLabel, cs);
        marginPanel.add(leftLabel);

        cs.gridx++;
        cs.anchor      = GridBagConstraints.WEST;
        gbl.setConstraints(m_leftMarginText, cs);
        marginPanel.add(m_leftMarginText);

        cs.gridx++;
        cs.gridwidth = 1;  
        cs.anchor    = GridBagConstraints.EAST;
        gbl.setConstraints(topLabel, cs);
        marginPanel.add(topLabel);

        cs.gridx++;
        cs.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(m_topMarginText, cs);
        marginPanel.add(m_topMarginText);

        cs.gridx         = 0;
        cs.gridy++;
        cs.insets.bottom = 10;  
        cs.anchor        = GridBagConstraints.EAST;
        gbl.setConstraints(rightLabel, cs);
        marginPanel.add(rightLabel);

        cs.gridx++;
        cs.anchor = GridBagConstraints.WEST;
        gbl.setConstraints(m_rightMarginText, cs);
        marginPanel.add(m_rightMarginText);

        cs.gridx++;
        cs.insets.bottom = 5;  
        cs.anchor        = GridBagConstraints.EAST;
        gbl.setConstraints(bottomLabel, cs);
        marginPanel.add(bottomLabel);

        cs.gridx++;
        cs.anchor        = GridBagConstraints.WEST;
        gbl.setConstraints(m_bottomMarginText, cs);
        marginPanel.add(m_bottomMarginText);

        return marginPanel;
    }

    /**
     * Constructs the default setup panel with page setup components
     */
    protected JPanel buildSetupPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        JPanel setupPanel = new JPanel(gbl);
        setupPanel.setBorder(new EmptyBorder( 0, 0, 0, 0 ) );

        JPanel panelFormat      = buildPaperFormatPanel();
        JPanel orientationPanel = buildPaperOrientationPanel();
        JPanel marginPanel      = buildMarginsPanel();

        GridBagConstraints cs = new GridBagConstraints(0, // X
                                                       0, // Y
                                                       2, // width
                                                       3, // height
                                                       0.0, // weightx
                                                       0.0, // weighty
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets( 0, 0, 10, 0),
                                                       0, // ipadx
                                                       0  // ipady
                                                       );
        gbl.setConstraints(panelFormat, cs);
        setupPanel.add(panelFormat);

        // Each panel starts three rows below the last, matching the height of the one above, so
        // they do not overlap.
        cs.gridy += 3;
        gbl.setConstraints(orientationPanel, cs);
        setupPanel.add(orientationPanel);

        cs.gridy += 3;
        cs.gridheight = 5;
        gbl.setConstraints(marginPanel, cs);
        setupPanel.add(marginPanel);

        return setupPanel;
    }

    /**
     * Constructs the dialog box button panel.
     */
    protected JPanel buildBtnPanel() 
    {
        JPanel btnPanel = new JPanel( new GridLayout( 1, 3, 5, 0 ) );
        btnPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

        m_helpBtn   = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
        m_okBtn     = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));

        m_okBtn.addActionListener( this );
        m_cancelBtn.addActionListener( this );
        m_helpBtn.addActionListener( this );

        btnPanel.add(m_okBtn);
        btnPanel.add(m_cancelBtn);
        btnPanel.add(m_helpBtn);

        return btnPanel;
    }

    /**
     * Responds to action events in the dialog box.
     *
     * @param evt Button even triggered.
     */
    public void actionPerformed( ActionEvent evt ) 
    {
        if(evt.getSource() == m_inchesRadio || evt.getSource() == m_cmRadio)
        {
            // switching to inches from CM or from CM to inches
            updateDimenstionUnits();
            // The label is updated, then the text boxes converted. The orientation radios also
            // reach this method but match no branch, since orientation is read only when the
            // format is saved.
            updateMarginUnits();
        }
        else if(evt.getSource() == m_okBtn)
        {
            // The flag is set before dispose so isCanceled is correct once the modal dialog
            // returns control to the caller.
            m_okClicked = true;
            // saveSettings must run before saveUISettings, because the latter clones m_pageFormat
            // as the values to restore next time.
            saveSettings();
            saveUISettings();
            dispose();
        }
        else if(evt.getSource() == m_cancelBtn)
        {
            m_okClicked = false;
            dispose();
        }
        else if(evt.getSource() == m_helpBtn)
        {
            WfHelpMgr.help(150);
        }
    }

    /**
     * Returns the width of the currently displayed page format in inch.
     *
     * @return double
     */
    protected double getSelectedPaperWidthInch()
    {
        int index = m_paperFormatCombo.getSelectedIndex();
        // Double.valueOf ignores the locale, so the size resources must use '.' as the decimal
        // point. With no combo selection the index is -1 and get throws.
        return (Double.valueOf((String)s_formatSizesInchW.get(index))).doubleValue();
    }
    
    /**
     * Returns the height of the currently displayed page format in inch.
     *
     * @return double
     */
    protected double getSelectedPaperHeightInch()
    {
        int index = m_paperFormatCombo.getSelectedIndex();
        return (Double.valueOf((String)s_formatSizesInchH.get(index))).doubleValue();
    }
    
    /**
     * Returns the width of the currently displayed page format in CM.
     *
     * @return double
     */
    protected double getSelectedPaperWidthCM()
    {
        int index = m_paperFormatCombo.getSelectedIndex();
        return (Double.valueOf((String)s_formatSizesCMW.get(index))).doubleValue();
    }
    
    /**
     * Returns the height of the currently displayed page format in CM.
     *
     * @return double
     */
    protected double getSelectedPaperHeightCM()
    {
        int index = m_paperFormatCombo.getSelectedIndex();
        return (Double.valueOf((String)s_formatSizesCMH.get(index))).doubleValue();
    }
    
    /**
     * Saves the current page format settings set by the user.
     */
    protected void savePageFormatSettings()
    {
        // PageFormat.getPaper returns a copy, so the new size and imageable area reach
        // m_pageFormat only through setPaper at the end. If any margin fails to parse, the new
        // orientation is kept but the paper change is dropped.
        Paper     paper = m_pageFormat.getPaper();

        // Set the orientation
        if(m_portraitRadio.isSelected())
            m_pageFormat.setOrientation(PageFormat.PORTRAIT);
        else
            m_pageFormat.setOrientation(PageFormat.LANDSCAPE);

        // Paper sizes are always taken from the inch table, whatever unit is displayed; the CM
        // table feeds only the dimension label. Example: 8.5 by 11 inches becomes 612 by 792
        // points.
        double newPaperWidth = getSelectedPaperWidthInch();
        double newPaperHeight = getSelectedPaperHeightInch();

        // Need to convert these values in inches to points (72 pts = 1 inch)
        newPaperWidth *= s_inchParts;
        newPaperHeight *= s_inchParts;
        // The paper keeps the portrait width and height; PageFormat applies the orientation on top
        // of it.
        paper.setSize(newPaperWidth, newPaperHeight);

        try
        {
            double leftMargin        = m_numberFormat.parse(m_leftMarginText.getText()).doubleValue();
            double topMargin         = m_numberFormat.parse(m_topMarginText.getText()).doubleValue();
            double rightMargin       = m_numberFormat.parse(m_rightMarginText.getText()).doubleValue();
            double bottomMargin      = m_numberFormat.parse(m_bottomMarginText.getText()).doubleValue();

            if(m_cmRadio.isSelected())
            {
                // convert all these margins into inches
                leftMargin   /= s_conversion;
                topMargin    /= s_conversion;
                rightMargin  /= s_conversion;
                bottomMargin /= s_conversion;
            }

            // Now convert them from inches to points (72 pts = 1 inch)
            leftMargin   *= s_inchParts;
            topMargin    *= s_inchParts;
            rightMargin  *= s_inchParts;
            bottomMargin *= s_inchParts;

            // Margins that leave too small a printable area on this paper go back to the defaults.
            if((newPaperWidth - leftMargin - rightMargin) < MIN_PRINT_AREA_INCH * s_inchParts ||
               (newPaperHeight - topMargin - bottomMargin) < MIN_PRINT_AREA_INCH * s_inchParts)
            {
                String def = m_cmRadio.isSelected() ? s_defaultMarginCM : s_defaultMargin;
                m_leftMarginText.setText(def);
                m_topMarginText.setText(def);
                m_rightMarginText.setText(def);
                m_bottomMarginText.setText(def);
                leftMargin = topMargin = rightMargin = bottomMargin = s_defaultMarinInch * s_inchParts;
            }

            // Example: 2.54 cm margins become 1 inch, then 72 points, so on a 612-point-wide page
            // the imageable width is 612 - 72 - 72 = 468.
            paper.setImageableArea(leftMargin, 
                                   topMargin, 
                                   newPaperWidth - leftMargin - rightMargin,
                                   newPaperHeight - topMargin - bottomMargin);

            m_pageFormat.setPaper(paper); 
        }
        catch(ParseException e)
        {
        }
    }
    
    /**
     * Get the printing format with default paper settings
     *
     * @return MediaSizeName of the default paper size
     */
    public MediaSizeName getDefaultPaperSizeName()
    {
        // Always letter, whichever format comes first in the tables.
        return MediaSizeName.NA_LETTER;
    }
    
    /**
     * Applies the first pre-defined paper format together with the current
     * orientation and margins to the page format.
     */
    protected void setDefaultPageFormatSettings()
    {
        Paper paper = m_pageFormat.getPaper();
        double newPaperWidth;
        double newPaperHeight;

        // Set the orientation
        if(m_portraitRadio.isSelected())
            m_pageFormat.setOrientation(PageFormat.PORTRAIT);
        else
            m_pageFormat.setOrientation(PageFormat.LANDSCAPE);

        // Always the first table entry, not the combo selection; orientation and margins still
        // come from the controls.
        newPaperWidth =
            (Double.valueOf((String)s_formatSizesInchW.get(0))).doubleValue();

        newPaperHeight = 
           (Double.valueOf((String)s_formatSizesInchH.get(0))).doubleValue();

        // Need to convert these values in inches to points (72 pts = 1 inch)
        newPaperWidth *= s_inchParts;
        newPaperHeight *= s_inchParts;
        paper.setSize(newPaperWidth, newPaperHeight);

        // Same conversion as savePageFormatSettings; a margin parse failure drops the paper change
        // but keeps the orientation.
        try
        {
            double leftMargin        = m_numberFormat.parse(m_leftMarginText.getText()).doubleValue();
            double topMargin         = m_numberFormat.parse(m_topMarginText.getText()).doubleValue();
            double rightMargin       = m_numberFormat.parse(m_rightMarginText.getText()).doubleValue();
            double bottomMargin      = m_numberFormat.parse(m_bottomMarginText.getText()).doubleValue();

            if(m_cmRadio.isSelected())
            {
                // convert all these margins into inches
                leftMargin   /= s_conversion;
                topMargin    /= s_conversion;
                rightMargin  /= s_conversion;
                bottomMargin /= s_conversion;
            }

            // Now convert them from inches to points (72 pts = 1 inch)
            leftMargin   *= s_inchParts;
            topMargin    *= s_inchParts;
            rightMargin  *= s_inchParts;
            bottomMargin *= s_inchParts;

            paper.setImageableArea(leftMargin, 
                                   topMargin, 
                                   newPaperWidth - leftMargin - rightMargin,
                                   newPaperHeight - topMargin - bottomMargin);

            m_pageFormat.setPaper(paper); 
        }
        catch(ParseException e)
        {
        }
    }
    
    /**
     * Saves settings that are for the convenience of the user only, i.e., it is
     * a way to cache the list of settings that the user makes last, so that the 
     * next time he opens the dialog box he won't need to enter the same settings again.
     *
     * These type of UI settings are not essential, and if they are not saved, no
     * serious problem results.
     */
    protected void saveUISettings()
    {
        // These are what initUIValues(null) restores the next time this instance is shown.
        m_lastPageFormat = (PageFormat)m_pageFormat.clone();
        m_lastFormatIndex = m_paperFormatCombo.getSelectedIndex();
        m_lastUseInches = m_usingInches;
    }

    /**
     * Called when user selects some of the page format settings and clicks on OK button.
     */
    public void saveSettings()
    {
        savePageFormatSettings();
    }

    /**
     * Implements {@link ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     * ItemListener#itemStateChanged(java.awt.event.ItemEvent)}.
     */
    public void itemStateChanged(ItemEvent e)
    {
        // JComboBox fires DESELECTED for the old item and SELECTED for the new one; acting only on
        // SELECTED does the work once per change.
        if(e.getSource() == m_paperFormatCombo &&
           e.getStateChange() == ItemEvent.SELECTED)
        {
            updateDimenstionUnits();
            // The working page format is rewritten on every new selection, before OK is pressed,
            // using whatever the orientation and margin controls show at that moment.
            savePageFormatSettings();
        }
    }

    /**
     * Update the values in the margin text boxes whenever they engage in
     * conversion from one unit to the other.
     */
    public void updateMarginUnits()
    {
        // m_usingInches records which unit the text boxes currently hold, apart from the radio
        // state, so clicking the radio that is already selected converts nothing. If a field fails
        // to parse partway through, the fields before it are already converted while m_usingInches
        // keeps its old value.
        if(m_inchesRadio.isSelected() && !m_usingInches)
        {
            // switching from CM to inches
            try
            {
                // now convert this from CM to inches
                double val = m_numberFormat.parse(m_topMarginText.getText()).doubleValue();
                // Each switch goes through four-character text and loses precision: 1 cm becomes
                // 0.3937, shown as 0.39 inch, which converts back to 0.9906, shown as 0.99 cm.
                val       /= s_conversion;
                m_topMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_leftMarginText.getText()).doubleValue();
                val       /= s_conversion;
                m_leftMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_bottomMarginText.getText()).doubleValue();
                val       /= s_conversion;
                m_bottomMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_rightMarginText.getText()).doubleValue();
                val       /= s_conversion;
                m_rightMarginText.setText(convertDoubleToString(val));

                m_usingInches = true;
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if(m_cmRadio.isSelected() && m_usingInches)
        {
            //switching from inches to CM
            try
            {
                double val = m_numberFormat.parse(m_topMarginText.getText()).doubleValue();
                val       *= s_conversion;
                m_topMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_leftMarginText.getText()).doubleValue();
                val       *= s_conversion;
                m_leftMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_bottomMarginText.getText()).doubleValue();
                val       *= s_conversion;
                m_bottomMarginText.setText(convertDoubleToString(val));

                val        = m_numberFormat.parse(m_rightMarginText.getText()).doubleValue();
                val       *= s_conversion;
                m_rightMarginText.setText(convertDoubleToString(val));
                m_usingInches = false;
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the dimensions units from the inch mode to cm mode and back again
     */
    public void updateDimenstionUnits()
    {
        if(m_inchesRadio.isSelected())
            m_dimensionsLabel.setText(EditorUtil.substStringParams(s_dimensionLabelTemplate,
                                                                   m_numberFormat.format(getSelectedPaperWidthInch()),
                                                                   m_numberFormat.format(getSelectedPaperHeightInch()),
                                                                   null));
        else
            m_dimensionsLabel.setText(EditorUtil.substStringParams(s_dimensionLabelTemplate,
                                                                   m_numberFormat.format(getSelectedPaperWidthCM()),
                                                                   m_numberFormat.format(getSelectedPaperHeightCM()),
                                                                   null));
    }


    /** 
     * Implements {@link FocusListener#focusGained(java.awt.event.FocusEvent)
     * FocusListener#focusGained(java.awt.event.FocusEvent)}.
     */
    public void focusGained(FocusEvent evt){}

    /**
     * Ensures that the margins values are consistent
     * Implements {@link FocusListener#focusLost(java.awt.event.FocusEvent)
     * FocusListener#focusLost(java.awt.event.FocusEvent)}.
     */
    public void focusLost(FocusEvent evt)
    {
        if(evt.getSource() == m_topMarginText    ||
           evt.getSource() == m_leftMarginText   ||
           evt.getSource() == m_bottomMarginText ||
           evt.getSource() == m_rightMarginText)
        {
            // Only the four margin fields are checked, so the cast always holds here.
            validateMarginInput((JTextField)evt.getSource());
        }
    }

    /**
     * Pad the string so that can occupy A minimum of 6 characters
     */
    protected String padString(String str)
    {
        while(str.length() < 6)
            str = str.concat(" ");

        return str;
    }

    /**
     * Pad the string so that can occupy A minimum of 6 characters
     */
    protected String padString(int data)
    {
        return padString(String.valueOf(data));
    }
    
    /**
     * Gets the type of printer size 
     *
     * @return MediaSizeName for this page format
     */
    public MediaSizeName getPaperSizeName() 
    {
        // Uses the index saved by the last OK, not the current combo selection, and matches by
        // display name; a name with no match gives NA_LETTER.
        String keyString = (String)m_paperFormatCombo.getItemAt(m_lastFormatIndex);

        if(keyString.equals(DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_US_LETTER")))
            return MediaSizeName.NA_LETTER;
        else if(keyString.equals(
          DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_US_LEGAL")))
            return MediaSizeName.NA_LEGAL;
        else if(
           keyString.equals(
           DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_US_EXECUTIVE")))
            return MediaSizeName.EXECUTIVE;
        else if(keyString.equals(
           DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_ISO_A1")))
            return MediaSizeName.ISO_A1;
        else if(keyString.equals(
           DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_ISO_A3")))
            return MediaSizeName.ISO_A3;
        else if(keyString.equals(
           DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_ISO_A4")))
            return MediaSizeName.ISO_A4;
        else if(keyString.equals(
           DfWorkflowEditor.getResourceString("DF_WF_PRINT_PAGE_FORMAT_NAME_ISO_A5")))
            return MediaSizeName.ISO_A5;

        return MediaSizeName.NA_LETTER;
    }

    /**
     * Converts a double value to a string
     */
    protected String convertDoubleToString(double data)
    {
        String str = m_numberFormat.format(data);
        // Truncates rather than rounds: 2.54 stays "2.54", 0.3937 formats as "0.394" and becomes
        // "0.39". The result is padded to six characters; NumberFormat.parse(String) reads only a
        // leading number, so the trailing spaces do not stop the value being read back.
        if(str.length() > 4)
           str = str.substring(0, 4);

        return padString(str);
    }

    /**
     * Ensures that the text in the input field is a valid number
     */
    protected void validateMarginInput(JTextField input)
    {
        boolean isDirty    = false;
        String str = input.getText();
            
        try
        {
            // An empty field counts as invalid and is reset below.
            if (str == null || str.length() == 0)
            {
                isDirty = true;
            }
            else
            {
                try
                {
                    // Parsing "0.0" yields zero in any locale, so only negative values are
                    // rejected here. Text with a valid leading number followed by other characters
                    // passes, because parse reads just the prefix.
                    if(m_numberFormat.parse(str).doubleValue() < m_numberFormat.parse("0.0").doubleValue())
                        isDirty = true;
                }
                catch(NumberFormatException nfe) { isDirty = true;}
                catch(ParseException pe) { isDirty = true; }
            }

            if(!isDirty)
            { 
                // Verify that the margins add up 
                double leftMargin   = 0;
                double topMargin    = 0;
                double rightMargin  = 0;
                double bottomMargin = 0;
                // All four fields are parsed, not only the edited one; a ParseException from any
                // of them reaches the outer catch and leaves the edited field unchanged.
                leftMargin          = m_numberFormat.parse(m_leftMarginText.getText()).doubleValue();
                topMargin           = m_numberFormat.parse(m_topMarginText.getText()).doubleValue();
                rightMargin         = m_numberFormat.parse(m_rightMarginText.getText()).doubleValue();
                bottomMargin        = m_numberFormat.parse(m_bottomMarginText.getText()).doubleValue();
                double paperWidth   = 0;
                double paperHeight  = 0;
                paperWidth          = getSelectedPaperWidthInch();
                paperHeight         = getSelectedPaperHeightInch();

                if(m_cmRadio.isSelected())
                {
                    leftMargin  /= s_conversion;
                    topMargin   /= s_conversion;
                    rightMargin /= s_conversion;
                    bottomMargin /= s_conversion;
                }
                        
                // The check runs in inches whatever the display unit. Example: on paper 8.5 inches
                // wide, left plus right may total at most 8.0 inches before the field is reset.
                if((paperWidth - leftMargin - rightMargin) < MIN_PRINT_AREA_INCH ||
                   (paperHeight - topMargin - bottomMargin) < MIN_PRINT_AREA_INCH)
                {
                    isDirty = true;
                    Runnable runInvalidMarginMsg = new Runnable(){
                       public void run()
                       {
                           DfWorkflowMessageDialog.showMessage(null, 
                                                               DfWorkflowEditor.getResourceBundle(), 
                                                               "DF_WF_INVALID_MARGIN_MSG", 
                                                               "DF_WF_INPUT_ERROR_TITLE",
                                                               0, 
                                                               null, 
                                                               null, 
                                                               null);
                       }
                    };

                    try
                    {
                        // The message is queued on the event thread and shows after this focus
                        // handler has returned.
                        SwingUtilities.invokeLater(runInvalidMarginMsg);                    
                    }
                    catch(Exception e) { }
                }
            }
            
            if(isDirty)
            {
                // Only the field that lost focus is reset, to 1 inch or 2.54 cm in the unit shown;
                // the other fields keep their values.
                if(m_inchesRadio.isSelected())
                   input.setText(s_defaultMargin);
                else
                   input.setText(s_defaultMarginCM);
            }
        }
        catch(ParseException pe)
        {
            pe.printStackTrace();                    
        }
    }
}
