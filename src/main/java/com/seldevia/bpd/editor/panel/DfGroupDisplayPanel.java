/*
 * Edits how an activity group is drawn: the label font name, point size, bold and italic style,
 * and background colour. Font names and sizes come from resource strings, which are loaded once
 * into static arrays. loadObject first clears the style boxes, then copies the font and paint of a
 * DfGroupUI partner into the controls. saveObject reads the controls and applies paint and label
 * font back to that partner. A change to any control runs updatePreview and then
 * panelPropertyChanged through anonymous listeners registered in the constructor.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.loox.jloox.LxComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DfGroupDisplayPanel extends DfObjectEditorPanel implements ActionListener, ItemListener,
        ListSelectionListener {

    /**
     * Static resource labels, shared by all instances and filled together by initResourceStrings.
     */
    private static String DF_WF_FONT_NAME1 = null;
    private static String DF_WF_FONT_NAME2 = null;
    private static String DF_WF_FONT_NAME3 = null;
    private static String DF_WF_FONT_NAME4 = null;
    private static String DF_WF_FONT_NAME5 = null;
    private static String DF_WF_FONT_NAME6 = null;
    private static String DF_WF_FONT_NAME7 = null;
    private static String DEFAULT_FONT = null;
    private static final int DEFAULT_FONT_SIZE = 12;
    /**
     * FONTS holds the seven font-name labels shown in the list, and FONT_SIZES holds the fourteen
     * size strings shown in the size combo.
     */
    private static String FONTS[] = null;
    private static String FONT_SIZES[] = null;

    protected JList            m_fontList;
    protected JComboBox        m_fontCombo;
    protected JComboBox        m_fontSizeCombo;
    protected JCheckBox        m_boldFontCheck;
    protected JCheckBox        m_italicFontCheck;
    protected JComboBox        m_cbColor2;

    protected void initResourceStrings() {
        // All statics are filled in one block, so checking the first one is enough to know whether
        // the rest are loaded.
        if (DF_WF_FONT_NAME1 == null) {
            DF_WF_FONT_NAME1 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME1");
            DF_WF_FONT_NAME2 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME2");
            DF_WF_FONT_NAME3 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME3");
            DF_WF_FONT_NAME4 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME4");
            DF_WF_FONT_NAME5 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME5");
            DF_WF_FONT_NAME6 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME6");
            DF_WF_FONT_NAME7 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME7");
            DEFAULT_FONT = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT");
            FONTS = new String[] { DF_WF_FONT_NAME1, DF_WF_FONT_NAME2, DF_WF_FONT_NAME3, DF_WF_FONT_NAME4,
                    DF_WF_FONT_NAME5, DF_WF_FONT_NAME6, DF_WF_FONT_NAME7 };
            FONT_SIZES = new String[] { DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE1"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE2"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE3"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE4"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE5"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE6"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE7"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE8"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE9"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE10"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE11"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE12"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE13"),
                    DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE14") };
        }
    }

    public DfGroupDisplayPanel(final DfProcessObjectEditor parent) {
        super(parent);

        initResourceStrings();
        JPanel mainp = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        mainp.setLayout(gridbag);

        // Lay out the screen
        EmptyBorder eb = new EmptyBorder(10, 15, 15, 15);
        CompoundBorder cb = new CompoundBorder(eb, new TitledBorder(DfWorkflowEditor
                .getResourceString("DF_WF_NOTE_FONT_LABEL")));
        mainp.setBorder(cb);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.4;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        // The font list spans columns 0–1 and four rows; the size and style controls are placed to
        // its right, at column 2 from row 1.
        c.gridheight = 4;

        c.gridwidth = 2;

        JPanel fontPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        EmptyBorder emptyb = new EmptyBorder(6, 15, 15, 0);
        fontPanel.setBorder(emptyb);

        // Single selection is set below, so getSelectedValue returns exactly one name, or null
        // when nothing is selected.
        m_fontList = new JList(FONTS);
        JScrollPane sp = new JScrollPane(m_fontList);
        fontPanel.add(sp);
        m_fontList.setVisibleRowCount(5);
        m_fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gridbag.setConstraints(fontPanel, c);
        mainp.add(fontPanel);

        c.insets.top = 0;
        c.insets.left = 10;
        c.gridy = 1;
        c.gridx = 2;
        c.weightx = 0.6;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridheight = 2;
        c.gridwidth = 2;

        JPanel pathPanel = new JPanel(new GridLayout(2, 1, 0, 10));

        JPanel hpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        hpanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_FONT_POINT_SIZE")));
        // Sizes are kept as strings; updatePreview and saveObject parse them back to int, and
        // setPanelByModel matches them by their decimal text.
        m_fontSizeCombo = new JComboBox(FONT_SIZES);
        hpanel.add(m_fontSizeCombo);
        pathPanel.add(hpanel);

        hpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        m_boldFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_BOLD"));
        hpanel.add(m_boldFontCheck);
        m_italicFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_ITALIC"));
        hpanel.add(m_italicFontCheck);
        pathPanel.add(hpanel);
        gridbag.setConstraints(pathPanel, c);
        mainp.add(pathPanel);

        add("Center", mainp);

        JPanel borderPanelArrow = null;

        JPanel transpP1 = new JPanel();
        transpP1.setLayout(new BorderLayout());
        eb = new EmptyBorder(0, 15, 15, 15);
        cb = new CompoundBorder(eb, new TitledBorder(DfWorkflowEditor
                .getResourceString("DF_WF_NOTE_ATTRIBUTE_LABEL")));
        transpP1.setBorder(cb);

        JPanel cp0p1 = new JPanel();
        cp0p1.setLayout(new BoxLayout(cp0p1, BoxLayout.X_AXIS));
        cp0p1.add(Box.createHorizontalStrut(10));

        m_cbColor2 = new JComboBox();
        // With four levels per channel the nested loops add 4×4×4 = 64 colours, with red outermost
        // and blue innermost; for example index 1 is (0,0,128) and index 16 is (128,0,0).
        int value[] = { 0, 128, 192, 255 };

        for (int red = 0; red < value.length; red++) {
            for (int green = 0; green < value.length; green++) {
                for (int blue = 0; blue < value.length; blue++) {
                    Color c1 = new Color(value[red], value[green], value[blue]);
                    m_cbColor2.addItem(c1);
                }
            }
        }

        NoteColorComboRenderer ACR = new NoteColorComboRenderer();
        m_cbColor2.setRenderer(ACR);

        cp0p1.add(Box.createHorizontalStrut(10));
        cp0p1.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTE_BACKGROUND_COLOR_LABEL")));

        cp0p1.add(Box.createHorizontalStrut(5));
        cp0p1.add(m_cbColor2);
        cp0p1.add(Box.createHorizontalStrut(10));

        JPanel cp0 = new JPanel(new BorderLayout());
        JPanel cp1 = new JPanel();
        cp1.setBorder(new EmptyBorder(0, 0, 15, 15));
        cp1.setLayout(new BoxLayout(cp1, BoxLayout.X_AXIS));
        cp1.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSPARANCY_LABEL")));

        transpP1.add("Center", cp0p1);
        JPanel transpPanelArrow = new JPanel(new BorderLayout());

        borderPanelArrow = transpPanelArrow;
        cp0.add("Center", transpP1);
        add("South", cp0);

        // The controls are wired to these anonymous listeners, which also refresh the preview; the
        // class's own listener methods only call panelPropertyChanged.
        ListSelectionListener fontListListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updatePreview();
                panelPropertyChanged();
            }
        };
        m_fontList.addListSelectionListener(fontListListener);

        ItemListener fontSizeListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Without the source check, events from other combos sharing this listener would
                // also trigger a preview.
                if (e.getSource() == m_fontSizeCombo) {
                    updatePreview();
                    panelPropertyChanged();
                }
            }
        };
        m_fontSizeCombo.addItemListener(fontSizeListener);

        ActionListener allActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
                panelPropertyChanged();
            }
        };
        m_boldFontCheck.addActionListener(allActionListener);
        m_italicFontCheck.addActionListener(allActionListener);

        // A JComboBox fires an action event whenever its selection changes, including programmatic
        // setSelectedItem calls such as the one in setPanelByModel.
        m_cbColor2.addActionListener(allActionListener);

        if (parent.isReadOnly()) {
            m_fontList.setEnabled(false);
            m_fontSizeCombo.setEnabled(false);
            m_boldFontCheck.setEnabled(false);
            m_italicFontCheck.setEnabled(false);

            m_cbColor2.setEnabled(false);
        }
    }

    protected void updatePreview() {
        // The size string must parse as an integer; sizes of zero or less end the method without
        // repainting.
        String fontName = (String) m_fontList.getSelectedValue();
        String size = (String) m_fontSizeCombo.getSelectedItem();
        int fontSize = Integer.parseInt(size);
        if (fontSize <= 0) {
            return;
        }
        int style = Font.PLAIN;
        if (m_boldFontCheck.isSelected()) {
            // The style bits are OR'ed together, so bold plus italic gives Font.BOLD | Font.ITALIC
            // (value 3).
            style |= Font.BOLD;
        }
        if (m_italicFontCheck.isSelected()) {
            style |= Font.ITALIC;
        }
        Font f = new Font(fontName, style, fontSize);

        repaint();
    }

    protected void initPanel() {
        // setPanelByModel only ever turns the boxes on, so they must be cleared first or styles
        // from a previously loaded group would remain.
        m_boldFontCheck.setSelected(false);
        m_italicFontCheck.setSelected(false);
    }

    public void actionPerformed(final ActionEvent e) {
        panelPropertyChanged();
    }

    public void valueChanged(final ListSelectionEvent e) {
        panelPropertyChanged();
    }

    public void itemStateChanged(final ItemEvent e) {
        panelPropertyChanged();
    }

    @Override
    public void loadObject(final DfWorkflowObject aModelObj) {
        super.loadObject(aModelObj);
        // With no object, the controls keep whatever they showed before.
        if (aModelObj == null) {
            return;
        }

        initPanel();

        Object partner = aModelObj.getPartner();
        partner = (LxComponent) partner;
        ActivityGroup modelObj = null;

        DfGroupUI activityUI = null;

        // Only a DfGroupUI partner supplies font and paint; any other partner leaves the controls
        // as initPanel reset them.
        if (partner instanceof DfGroupUI) {
            activityUI = (DfGroupUI) partner;
            modelObj = (ActivityGroup) aModelObj.getModelObject();
        }

        if (modelObj != null) {
            setPanelByModel(activityUI, modelObj);
        }
        m_loadInProgress = false;
    }


    protected void setPanelByModel(DfGroupUI groupPiece, ActivityGroup modelObj) {
        if ((groupPiece != null) && (modelObj != null)) {
            Font font = groupPiece.getFont();
            String fontName = font.getName();
            // Selection succeeds only if the font's name is one of the FONTS labels; otherwise the
            // index stays -1 and the third font label is used instead.
            m_fontList.setSelectedValue(fontName, true);
            if (m_fontList.getSelectedIndex() == -1) {
                m_fontList.setSelectedValue(DF_WF_FONT_NAME3, true);
            }
            int size = font.getSize();
            // The size is matched as its decimal string, for example 12 becomes "12", and it is
            // set through the combo's model.
            m_fontSizeCombo.getModel().setSelectedItem(String.valueOf(size));
            int style = font.getStyle();
            // The style is tested by exact value, and PLAIN leaves both boxes cleared; for example
            // BOLD|ITALIC skips the first two tests and sets both boxes in the third.
            if (style == Font.BOLD) {
                m_boldFontCheck.setSelected(true);
            }
            if (style == Font.ITALIC) {
                m_italicFontCheck.setSelected(true);
            }
            if (style == (Font.ITALIC | Font.BOLD)) {
                m_boldFontCheck.setSelected(true);
                m_italicFontCheck.setSelected(true);
            }

            // The combo selects the paint only if it equals one of the 64 listed colours;
            // otherwise its previous selection stays.
            m_cbColor2.setSelectedItem(groupPiece.getPaint());
        }
    }

    protected Color getPreviewBackground() {
        return getBackground();
    }

    @Override
    public void saveObject(final DfWorkflowObject aModelObj) {
        super.saveObject(aModelObj);
        ActivityGroup modelObj = (ActivityGroup) aModelObj.getModelObject();
        String fontName = (String) m_fontList.getSelectedValue();
        // With no font selected, nothing is applied and m_dirty is left as it was.
        if (fontName == null) {
            return;
        }
        String size = (String) m_fontSizeCombo.getSelectedItem();
        int fontSize = DEFAULT_FONT_SIZE;
        // A size string that does not parse as an integer falls back to DEFAULT_FONT_SIZE (12).
        try {
            fontSize = Integer.valueOf(size).intValue();
        } catch (NumberFormatException ex) {
        }
        int style = Font.PLAIN;
        // Bold and italic together are tested first, because either single test would also be true
        // in that case.
        if (m_boldFontCheck.isSelected() && m_italicFontCheck.isSelected()) {
            style = Font.BOLD | Font.ITALIC;
        } else if (m_boldFontCheck.isSelected()) {
            style = Font.BOLD;
        } else if (m_italicFontCheck.isSelected()) {
            style = Font.ITALIC;
        }

        Color bgColor = (Color) m_cbColor2.getSelectedItem();

        // Since modelObj is typed ActivityGroup, this test is false only when it is null, in which
        // case neither paint nor font is applied.
        if (modelObj instanceof ActivityGroup) {

            ActivityGroup group = modelObj;
            DfGroupUI groupPiece = (DfGroupUI) aModelObj.getPartner();

            // Set the color directly
            groupPiece.setPaint(bgColor);

            // Apply the label font
            groupPiece.setLabelFont(fontName, fontSize, style, true, DfWorkflowEditor.getUnicodeFontName());
        }
        // The panel is marked dirty whenever a font was selected, even when the null model object
        // meant nothing was applied.
        m_dirty = true;
    }

    @Override
    public void setApplyToAll(boolean applyToAll) {
        super.setApplyToAll(applyToAll);
        // The superclass's check panel and apply-to-all check box are shown or hidden together
        // with the flag.
        m_checkPanel.setVisible(applyToAll);
        m_applyAllCheck.setVisible(applyToAll);
    }
}
