/*
 * Edits the label font of a diagram element, either an activity or a sequence-flow link, through a
 * font-family list, a point-size combo and bold and italic check boxes. The family and size
 * choices come from resource strings read once into static fields. The locale's preferred families
 * are appended to those choices each time a panel is built. loadObject copies the element's
 * TextStyle into the widgets, or selects the default family and size when it finds none.
 * saveObject builds a new TextStyle from the widgets, stores it in the model and pushes the same
 * font to the visual partner. Widget events only report a change through panelPropertyChanged.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.TextStyle;
import com.seldevia.util.FontManager;
import com.loox.jloox.LxComponent;

import java.awt.BorderLayout;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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

public class DfLabelFontPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, ListSelectionListener
{
   /**
    * Resource-bundle family names, all null until the first initResourceStrings call fills them.
    */
   private static String DF_WF_FONT_NAME1 = null;
   private static String DF_WF_FONT_NAME2 = null;
   private static String DF_WF_FONT_NAME3 = null;
   private static String DF_WF_FONT_NAME4 = null;
   private static String DF_WF_FONT_NAME5 = null;
   private static String DF_WF_FONT_NAME6 = null;
   private static String DF_WF_FONT_NAME7 = null;
   /**
    * Family selected by loadObject when the element has no font of its own, also read from the
    * resource bundle.
    */
   private static String DEFAULT_FONT = null;
   /**
    * Point size used when no model font exists or when the selected size label does not parse as
    * an integer.
    */
   private static final int DEFAULT_FONT_SIZE = 12;

   /**
    * Shared by every panel instance; the set drops duplicate names and keeps insertion order, so
    * the seven resource fonts stay first and locale fonts are appended after them.
    */
   private static Set<String> FONTS = new LinkedHashSet<String>();
   /**
    * Fourteen size labels, read once; saveObject parses the selected one with Integer.valueOf.
    */
   private static String[] FONT_SIZES = null;

   protected JList m_fontList;
   protected JComboBox m_fontSizeCombo;
   protected JCheckBox m_boldFontCheck;
   protected JCheckBox m_italicFontCheck;

   /** Intializes the resource bundle strings if they aren't initialized */
   protected void initResourceStrings()
   {
      // DF_WF_FONT_NAME1 acts as the loaded flag for every static field, so all of them are filled
      // in one pass the first time any panel is built.
      if(DF_WF_FONT_NAME1 == null)
      {
         DF_WF_FONT_NAME1 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME1");
         DF_WF_FONT_NAME2 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME2");
         DF_WF_FONT_NAME3 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME3");
         DF_WF_FONT_NAME4 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME4");
         DF_WF_FONT_NAME5 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME5");
         DF_WF_FONT_NAME6 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME6");
         DF_WF_FONT_NAME7 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME7");

         DEFAULT_FONT = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT");
         String[] fonts = {
            DF_WF_FONT_NAME1,
            DF_WF_FONT_NAME2, DF_WF_FONT_NAME3,
            DF_WF_FONT_NAME4, DF_WF_FONT_NAME5,
            DF_WF_FONT_NAME6, DF_WF_FONT_NAME7
         };// end String[]
         // Added in array order, which makes these names the first entries shown in m_fontList.
         FONTS.addAll(EditorUtil.convertStringArrayToArrayList(fonts));

         FONT_SIZES = new String[] {
            DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE1"),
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
            DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE14")
         };// end String[]

      }// end if
   }// end initResourceStrings

   /**
    * Builds a titled GridBag panel with the scrolling family list on the left and the size and
    * style controls to its right, then disables every input when the editor is read-only.
    */
   public DfLabelFontPanel(DfProcessObjectEditor editor)
   {
      super(editor);
      // Must run before the list and combo are created, because both read the static fields it
      // fills.
      initResourceStrings();
      JLabel label;
      JPanel panel = new JPanel();
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      panel.setLayout(gridBag);
      panel.setBorder(new CompoundBorder(new EmptyBorder(0, 15, 15, 15),
         new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_LABEL_FONT_LABEL"))));

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.4;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(0,0,0,0);
      gbc.fill = GridBagConstraints.BOTH;
      // The list cell spans rows 0 to 3 and columns 0 to 1 and fills both ways, so it takes the
      // full height beside the controls.
      gbc.gridheight = 4;
      gbc.gridwidth = 2;
      JPanel cPanel = new JPanel(new GridLayout(1, 1, 0, 0));
      cPanel.setBorder(new EmptyBorder(6, 15, 15, 0));

      //Adding to the FONTS list the preferred font family names
      //available for the current locale.
      List lstLocLanguageNames = FontManager.getAvailablePreferedFontFamilyNameByLocal();
      // A null or empty result leaves FONTS as the resource names alone.
      if(lstLocLanguageNames != null && lstLocLanguageNames.size() > 0)
      {
         FONTS.addAll(lstLocLanguageNames);
      }// end if

      // toArray takes a snapshot, so fonts that later panels add to FONTS do not appear in this
      // list.
      m_fontList = new JList(FONTS.toArray());
      cPanel.add(new JScrollPane(m_fontList));
      m_fontList.setVisibleRowCount(4);
      m_fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Selection changes arrive in valueChanged, which reports them like the other widgets.
      m_fontList.getSelectionModel().addListSelectionListener(this);
      gridBag.setConstraints(cPanel, gbc);
      panel.add(cPanel);

      gbc.insets.top = 0;
      gbc.insets.left = 10;
      gbc.gridy = 1;
      // Column 2, rows 1 to 2: right of the list, filling only horizontally.
      gbc.gridx = 2;
      gbc.weightx = 0.6;
      gbc.weighty = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridheight = 2;
      gbc.gridwidth = 2;
      JPanel cPanel1 = new JPanel(new GridLayout(2, 1, 0, 10));
      JPanel JPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

      label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_FONT_POINT_SIZE"));
      JPanel1.add(label);
      // The combo holds strings, so loadObject must select sizes by their decimal text.
      m_fontSizeCombo = new JComboBox(FONT_SIZES);
      // Sizes the combo for about three characters, whatever the longest label is.
      m_fontSizeCombo.setPrototypeDisplayValue("XXX");
      m_fontSizeCombo.addActionListener(this);
      JPanel1.add(m_fontSizeCombo);
      cPanel1.add(JPanel1);


      JPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      m_boldFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_BOLD"));
      m_boldFontCheck.addActionListener(this);
      JPanel1.add(m_boldFontCheck);
      m_italicFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_ITALIC"));
      m_italicFontCheck.addActionListener(this);
      JPanel1.add(m_italicFontCheck);
      cPanel1.add(JPanel1);
      gridBag.setConstraints(cPanel1, gbc);
      panel.add(cPanel1);

      // disable the fields if the editor is readonly
      if (editor.isReadOnly())
      {
         m_fontList.setEnabled(false);
         m_fontSizeCombo.setEnabled(false);
         m_boldFontCheck.setEnabled(false);
         m_italicFontCheck.setEnabled(false);
      }// end if
      this.add(BorderLayout.CENTER, panel);
   }// end DfLabelFontPanel

   /**
    * The size combo and both check boxes send their events here.
    */
   public void actionPerformed(ActionEvent event)
   {
      panelPropertyChanged();
   }// end actionPerformed

   public void valueChanged(ListSelectionEvent event)
   {
      panelPropertyChanged();
   }// end valueChanged

   public void itemStateChanged(ItemEvent evt)
   {
      panelPropertyChanged();
   }// end itemStateChanged

   /**
    * Activities read their TextStyle from the activity adapter's UI info, links read the
    * SequenceFlow label style, and any other partner falls through to the defaults.
    */
   public void loadObject(DfWorkflowObject object)
   {
      super.loadObject(object);
      if(object == null)
         return;
      LxComponent partner = (LxComponent) object.getPartner();
      Font f = null;
      //Load the font from the model object
      if (partner instanceof DfActivityUI)
      {
         TextStyle ts = object.getActivityAdapter().getUiinfo().getTextStyle();
         // The model style value is used directly as the AWT style bits, so isBold and isItalic
         // below read it back only when those values match Font's constants.
         f = new Font(ts.getFontName(),ts.getFontStyle().getValue() , ts.getFontSize());
      }//end activity
      else if (partner instanceof DfLinkUI)
      {  
         TextStyle ts = ((SequenceFlow)object.getModelObject()).getUiinfo().getLabelStyle();
         f = new Font(ts.getFontName(),ts.getFontStyle().getValue() , ts.getFontSize());
      }//end link
      // Reached only when the partner is neither a DfActivityUI nor a DfLinkUI.
      if(f == null)//Model-font data not available, let us render a default font selected
      {
         m_fontList.setSelectedValue(DEFAULT_FONT, true);
         // Matched as text, e.g. 12 becomes "12" and is selected only if one of the resource size
         // labels equals it.
         m_fontSizeCombo.setSelectedItem(String.valueOf(DEFAULT_FONT_SIZE));
         m_italicFontCheck.setSelected(false);
         m_boldFontCheck.setSelected(false);
         return;
      }//end if font null
      // getName returns the family name given to the Font constructor, so the stored name is
      // matched against the list entries unchanged.
      m_fontList.setSelectedValue(f.getName(), true);
      m_fontSizeCombo.setSelectedItem(String.valueOf(f.getSize()));
      m_boldFontCheck.setSelected(f.isBold());
      m_italicFontCheck.setSelected(f.isItalic());
      m_loadInProgress = false;
   }// end loadObject

   /**
    * Returns without touching the model or the partner when no family is selected.
    */
   public void saveObject(DfWorkflowObject object)
   {
      super.saveObject(object);
      LxComponent partner = (LxComponent) object.getPartner();
      String fontName = (String) m_fontList.getSelectedValue();
      if(fontName == null)
         return;
      int fontSize = DEFAULT_FONT_SIZE;
      try
      {
         // A null or non-numeric size label raises NumberFormatException and saves 12 instead,
         // e.g. "abc" becomes 12.
         fontSize = Integer.valueOf(((String)m_fontSizeCombo.getSelectedItem()));
      }
      catch (NumberFormatException ne)
      {
         fontSize = DEFAULT_FONT_SIZE;
      }// end try/catch
      FontStyle fontStyle = FontStyle.NORMAL;
      // Both boxes give BOLD_ITALIC, bold alone gives BOLD, italic alone gives ITALIC, and neither
      // leaves NORMAL.
      if (m_boldFontCheck.isSelected() && m_italicFontCheck.isSelected())
         fontStyle = FontStyle.BOLD_ITALIC;
      else if (m_boldFontCheck.isSelected())
         fontStyle = FontStyle.BOLD;
      else if (m_italicFontCheck.isSelected())
         fontStyle = FontStyle.ITALIC;
      // A fresh TextStyle from the model factory replaces the element's old one rather than
      // editing it.
      TextStyle ts = NewModelUtils.getInstance().getModelFactory().createTextStyle();
      ts.setFontName(fontName);
      ts.setFontSize(fontSize);
      ts.setFontStyle(fontStyle);
      // Activities store the style as their text style and links as their label style; both
      // partners receive the same name, size and style value plus the editor's Unicode font name.
      if (partner instanceof DfActivityUI)
      {
         //Update the model object and the visual partner
         object.getActivityAdapter().getUiinfo().setTextStyle(ts);
         ((DfActivityUI) partner).setLabelFont(fontName, fontSize, fontStyle.getValue(), true,DfWorkflowEditor.getUnicodeFontName());
      }//end activity
      else if (partner instanceof DfLinkUI)
      {
         //Update the model object and the visual partner
         ((SequenceFlow)object.getModelObject()).getUiinfo().setLabelStyle(ts);
         ((DfLinkUI) object.getPartner()).setLabelFont(fontName, fontSize, fontStyle.getValue(), true,DfWorkflowEditor.getUnicodeFontName());
      }//end link
   }// end saveObject

}// end DfLabelFontPanel
