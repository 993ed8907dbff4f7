/*
 * Builds the Swing panel that edits how a note is drawn: font family, size, bold and italic,
 * alignment, text and background colors, transparency, a border flag and a BPMN-style flag, with a
 * live preview. The constructor builds the controls and attaches listeners that refresh or repaint
 * the preview and call panelPropertyChanged. loadObject resets the controls with initPanel, then
 * setPanelByModel copies values from the Note held by the DfNoteUI partner. saveObject writes the
 * control values both to that DfNoteUI and to the Note's NotesUIInfo and TextStyle. PreviewBorder
 * and TransLabel read the checkboxes, color combo and slider each time they paint, so a repaint is
 * enough to show those settings.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.editor.DfNoteUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.ui.Alignment;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.TextStyle;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxTextArea;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Line2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel edits the display style of a Note.
 */
public class DfNoteDisplayPanel extends DfObjectEditorPanel
   implements ActionListener,ItemListener,ListSelectionListener
{
   // Resource strings for Font options.
   private static String DF_WF_FONT_NAME1 = null;
   /**
    * Filled once by initResourceStrings. DF_WF_FONT_NAME3 is also the fallback that
    * setPanelByModel selects when a note's font is not in the list.
    */
   private static String DF_WF_FONT_NAME2 = null;
   private static String DF_WF_FONT_NAME3 = null;
   private static String DF_WF_FONT_NAME4 = null;
   private static String DF_WF_FONT_NAME5 = null;
   private static String DF_WF_FONT_NAME6 = null;
   private static String DF_WF_FONT_NAME7 = null;
   /**
    * Loaded from resources with the font names but not read by the code below.
    */
   private static String DEFAULT_FONT = null;
   /**
    * Used by saveObject when the selected size text cannot be parsed as an integer.
    */
   private static final int DEFAULT_FONT_SIZE = 12;
   
   
   // Array of font options.
   private static String[] FONTS = null;
   
   // Array of font size options.
   private static String[] FONT_SIZES = null;

   // Font name field
   protected JList m_fontList;
   // Font name combo.
   protected JComboBox m_fontCombo;
   // Font size field.
   protected JComboBox m_fontSizeCombo;
   // Bold font selection.
   protected JCheckBox m_boldFontCheck;
   // Italic font selection.  
   protected JCheckBox m_italicFontCheck;
   // Preview of selected font / colors.
   protected TransLabel m_preview;

   // String Alignment
   protected JRadioButton m_chkCenterAlligned;
   protected JRadioButton m_chkRightAlligned;	
   protected JRadioButton m_chkLeftAlligned;     
   
   /**
    * Makes the three alignment radio buttons mutually exclusive, so at most one is selected when
    * updatePreview and saveObject test them.
    */
   protected ButtonGroup m_buttonGroup;
   
   // Combo box for Fore Color.
   protected JComboBox m_cbColor;
   // Combo box for Back Color.
   protected JComboBox m_cbColor2;
   // Slider transparency control
   protected JSlider m_slider;
 
   // CheckBox for border
   public JCheckBox m_chkBorder = null;
   
   // CheckBox for bpmnStyle 
   protected JCheckBox m_bpmnstyle = null;
   /**
    * One instance per panel, created in the constructor. It reads m_chkBorder, m_bpmnstyle and
    * m_cbColor only when painting. Being transient, it is left out of Java serialization.
    */
   protected transient PreviewBorder m_previewBorder;

   /**
    * Loads up language dependent resources for this panel.
    */
   protected void initResourceStrings()
   {
      // The fields are static and shared by every panel, so only the first construction loads
      // them; later panels reuse the same arrays.
      if (DF_WF_FONT_NAME1 == null)
      {
         DF_WF_FONT_NAME1 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME1"); //$NON-NLS-1$
         DF_WF_FONT_NAME2 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME2"); //$NON-NLS-1$
         DF_WF_FONT_NAME3 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME3"); //$NON-NLS-1$
         DF_WF_FONT_NAME4 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME4"); //$NON-NLS-1$
         DF_WF_FONT_NAME5 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME5"); //$NON-NLS-1$
         DF_WF_FONT_NAME6 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME6"); //$NON-NLS-1$
         DF_WF_FONT_NAME7 = DfWorkflowEditor.getResourceString("DF_WF_FONT_NAME7"); //$NON-NLS-1$
         DEFAULT_FONT = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"); //$NON-NLS-1$
         // List order follows the resource keys, so index 2 is DF_WF_FONT_NAME3, the fallback
         // font.
         FONTS = new String[] { DF_WF_FONT_NAME1,
            DF_WF_FONT_NAME2,
            DF_WF_FONT_NAME3,
            DF_WF_FONT_NAME4,
            DF_WF_FONT_NAME5,
            DF_WF_FONT_NAME6,
            DF_WF_FONT_NAME7
         };
         // Every entry must be plain decimal text. updatePreview parses the selection with
         // Integer.parseInt, saveObject falls back to 12 on a parse failure, and setPanelByModel
         // selects by String.valueOf(size), so a size of 12 matches only an entry reading "12".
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
            DfWorkflowEditor.getResourceString("DF_WF_FONT_SIZE14")
         };
      }
   }

   /**
    * Constructor requires the editor context.
    * @param editor The active editor.
    */
   public DfNoteDisplayPanel(DfProcessObjectEditor editor)
   {
      super(editor);
      // Must run before the list and combo below are built, because they take FONTS and
      // FONT_SIZES, which are null until then.
      initResourceStrings();
      
      JPanel  compPanel =     null;
      GridBagLayout gBLayout = new GridBagLayout();
      GridBagConstraints gBConstraint = new GridBagConstraints();
      compPanel = new JPanel();
      compPanel.setLayout(gBLayout);
      compPanel.setBorder( new CompoundBorder(                                 
            new EmptyBorder(10, 15, 15, 15),
            new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_NOTE_FONT_LABEL"))));
      // The font list takes columns 0–1 and rows 0–3, fills both ways and gets 0.4 of the spare
      // width.
      gBConstraint.gridx = 0;
      gBConstraint.gridy = 0;
      gBConstraint.weightx = 0.4;
      gBConstraint.weighty = 1;
      gBConstraint.anchor = GridBagConstraints.NORTHWEST;
      gBConstraint.insets = new Insets(0, 0, 0, 0);
      gBConstraint.fill = GridBagConstraints.BOTH;
      gBConstraint.gridheight = 4;
      gBConstraint.gridwidth = 2;
      JPanel fontListPanel =  new JPanel(new GridLayout(1, 1, 0, 0));
      fontListPanel.setBorder( new EmptyBorder(6,15,15,0));
      m_fontList = new JList(FONTS);
      fontListPanel.add(new JScrollPane(m_fontList));
      m_fontList.setVisibleRowCount(5);
      m_fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // setConstraints stores a copy of the constraints, including its Insets, so changing
      // gBConstraint afterwards does not move the list.
      gBLayout.setConstraints(fontListPanel, gBConstraint);
      compPanel.add(fontListPanel);
      
            
      // The same constraints object is reused for the attribute block: columns 2–3, rows 1–2, a
      // 10-pixel left gap, horizontal fill only and 0.6 of the spare width.
      gBConstraint.insets.top = 0;
      gBConstraint.insets.left = 10;
      gBConstraint.gridy = 1;		
      gBConstraint.gridx = 2;
      gBConstraint.weightx = 0.6;	
      gBConstraint.weighty = 1;
      gBConstraint.anchor = GridBagConstraints.NORTHWEST;
      gBConstraint.fill = GridBagConstraints.HORIZONTAL;
      gBConstraint.gridheight = 2;
      gBConstraint.gridwidth = 2;
      // Two rows with a 10-pixel gap: point size on top, bold and italic below.
      JPanel attribPanel = new JPanel(new GridLayout(2,1 ,0,10));
            
      JPanel fontSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      fontSizePanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_FONT_POINT_SIZE")));
      m_fontSizeCombo = new JComboBox(FONT_SIZES);
      fontSizePanel.add(m_fontSizeCombo);
      attribPanel.add(fontSizePanel);
      
      
      JPanel attribs = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      m_boldFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_BOLD"));
      attribs.add(m_boldFontCheck);
      m_italicFontCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_FONT_ITALIC"));
      attribs.add(m_italicFontCheck);
      attribPanel.add(attribs);

      gBLayout.setConstraints(attribPanel, gBConstraint);     
      compPanel.add(attribPanel);

      // The preview is a TransLabel, which paints everything it draws at the slider's opacity. It
      // is opaque so the chosen background color fills it.
      m_preview = new TransLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTE_PREVIEW_LABEL"), JLabel.CENTER);
      m_preview.setBackground(Color.white);
      m_preview.setForeground(Color.black);
      m_preview.setOpaque(true); 
     
      // The field is always null here, so each panel gets its own border.
      if (m_previewBorder == null)
      {
          m_previewBorder = new PreviewBorder();
      } 
      
      m_preview.setBorder(m_previewBorder);
      m_preview.setPreferredSize(new Dimension(90, 60));
      // The font section goes in the center slot of this panel. The style section is added as
      // "South" further down.
      add("Center", compPanel); //$NON-NLS-1$ 
      
           
     
      Border etchedBorder = null;	                              
      JPanel fontPanel = new JPanel();                           
      fontPanel.setLayout( new BorderLayout() );                
      fontPanel.setBorder( new CompoundBorder(                  
         new EmptyBorder(0, 15, 15, 15),
         new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_NOTE_ATTRIBUTE_LABEL"))));

      JPanel colorP = new JPanel();
      colorP.setLayout(new BoxLayout(colorP,BoxLayout.X_AXIS));  
      m_chkCenterAlligned = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_NOTE_CENTER_ALLIGN_LABEL"));
      m_chkCenterAlligned.setActionCommand(DfWorkflowEditor.getResourceString("DF_WF_NOTE_CENTER_ALLIGN_LABEL"));
      m_chkLeftAlligned = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_NOTE_LEFT_ALLIGN_LABEL"));
      m_chkLeftAlligned.setActionCommand(DfWorkflowEditor.getResourceString("DF_WF_NOTE_LEFT_ALLIGN_LABEL"));
      m_chkRightAlligned = new JRadioButton( DfWorkflowEditor.getResourceString("DF_WF_NOTE_RIGHT_ALLIGN_LABEL"));
      m_chkRightAlligned.setActionCommand(DfWorkflowEditor.getResourceString("DF_WF_NOTE_RIGHT_ALLIGN_LABEL"));
      colorP.add(Box.createHorizontalStrut(7));
      colorP.add(m_chkLeftAlligned);      
      // These strut widths only space the left, center and right buttons along the row.
      colorP.add(Box.createHorizontalStrut(80));//Center Align
      colorP.add(m_chkCenterAlligned);
      colorP.add(Box.createHorizontalStrut(40));//Right Align
      colorP.add(m_chkRightAlligned);       
      colorP.add(Box.createHorizontalStrut(40)); 
      
      // The border starts on; initPanel sets it on again before each load.
      m_chkBorder = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_BORDER_LABEL"));
      //Default will be selected      
      m_chkBorder.setSelected(true);
      m_bpmnstyle = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_BPMN_STYLE_LABEL"));
      // Only repaints, with no updatePreview: the bracket drawn by PreviewBorder depends on this
      // checkbox alone, read at paint time.
      m_bpmnstyle.addActionListener(new ActionListener() {
	   public void actionPerformed(ActionEvent ae) {
	             repaint();	    
		 panelPropertyChanged();
	    }});
      
    
      // Same as above: the border color is chosen from this checkbox while painting.
      m_chkBorder.addActionListener(new ActionListener() {
	   public void actionPerformed(ActionEvent ae) {
	             repaint();	    
		 panelPropertyChanged();
	    }});

      // A 30-pixel vertical strut gives the alignment row its minimum height.
      colorP.add(Box.createVerticalStrut(30)); 
      
      m_buttonGroup = new ButtonGroup();
      m_buttonGroup.add(m_chkCenterAlligned);
      m_buttonGroup.add(m_chkLeftAlligned);
      m_buttonGroup.add(m_chkRightAlligned);

      fontPanel.add(BorderLayout.NORTH,colorP);
      
      JPanel colorPanel = new JPanel();
      colorPanel.setLayout(new BoxLayout(colorPanel,BoxLayout.X_AXIS));  
      
      colorPanel.add( Box.createHorizontalStrut(10));
      colorPanel.add( new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTE_TEXT_COLOR_LABEL")));
      colorPanel.add(Box.createHorizontalStrut(5));
      m_cbColor = new JComboBox();
      m_cbColor2 = new JComboBox(); //background color.
      // Four levels per channel give 4 * 4 * 4 = 64 colors, added in the same order to both
      // combos. A model color whose channels are not all among 0, 128, 192 and 255 matches no
      // entry, and is still selected on load through the combo model.
      int[] oneRgb = {0, 128, 192, 255};
       // Red is the outer loop and blue the inner one, so an entry's index is r*16 + g*4 + b over
       // the level indexes. For example, (128, 0, 255) has indexes (1, 0, 3) and sits at 16 + 0 +
       // 3 = 19.
       for (int rloop = 0; rloop < oneRgb.length; rloop++) 
       {
           for (int gloop = 0; gloop < oneRgb.length; gloop++) 
           {
               for (int bloop = 0; bloop < oneRgb.length; bloop++) 
               {		 
                   Color c = new Color(oneRgb[rloop], oneRgb[gloop], oneRgb[bloop]);
		             m_cbColor.addItem(c);
		             m_cbColor2.addItem(c);
               }
           }
       }
       // Each combo gets its own renderer instance.
       m_cbColor.setRenderer(new NoteColorComboRenderer());
       m_cbColor2.setRenderer(new NoteColorComboRenderer());     
       colorPanel.add(m_cbColor);
       colorPanel.add(Box.createHorizontalStrut(10));      
       colorPanel.add( new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTE_BACKGROUND_COLOR_LABEL")));
       colorPanel.add(Box.createHorizontalStrut(5));
		   
       colorPanel.add(m_cbColor2);
       colorPanel.add( Box.createHorizontalStrut(10));
			   

      JPanel styleP = new JPanel(new BorderLayout());
			       
     	 JPanel transP=new JPanel();
     	transP.setBorder(new EmptyBorder(0, 0, 15, 15));
     	transP.setLayout(new BoxLayout(transP,BoxLayout.X_AXIS)); 
     	//Transparency slider code starts		 			
     	transP.add(new JLabel(
         		DfWorkflowEditor.getResourceString("DF_WF_TRANSPARANCY_LABEL"))); //Transperency
     	
     	// Range 0–100, starting at 100. The value is a percentage of opacity: TransLabel and
     	// saveObject divide it by 100, and setPanelByModel multiplies the model value by 100.
     	m_slider = new JSlider(JSlider.HORIZONTAL,0, 100, 100);      
     	m_slider.setPaintLabels(true);
     	m_slider.setPaintTicks(true); 
     	m_slider.setPaintLabels(true);
     	m_slider.setMajorTickSpacing(25);    	     	
     	
     	// Reacts only once a drag has ended, so a slide marks the panel changed once instead of at
     	// every step. A programmatic setValue is not adjusting, so it also passes through.
     	m_slider.addChangeListener(new ChangeListener() {
     	      public void stateChanged(ChangeEvent e) {
     	    	  if (e.getSource() == m_slider) {
     	              if (!m_slider.getValueIsAdjusting()) {   		             
     	         	   repaint();      	               
     	         	   panelPropertyChanged();
     	              }
     	          }
     	      }
     	  });
     	transP.add(m_slider);      			 	    	
     		
     	 // BPMN style starts off; initPanel clears it again before each load.
     	 m_bpmnstyle.setSelected(false);
     	fontPanel.add(BorderLayout.CENTER,transP);  
     	
      fontPanel.add(BorderLayout.SOUTH,colorPanel);
      
      // Holds the preview label under a titled border, between the attribute section and the
      // checkbox row.
      JPanel chkAll = new JPanel(new BorderLayout());
      
      styleP.add(BorderLayout.NORTH,fontPanel);
      chkAll.setBorder(new CompoundBorder(        
	 new EmptyBorder(0, 15, 5, 15),
	 new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_NOTE_PREVIEW_LABEL")))); 
	     
	chkAll.add(BorderLayout.CENTER,m_preview); 
	
	//Place Border and bpmn checkboxes in the panel
       JPanel borderBpmnP = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
       borderBpmnP.add(m_chkBorder);
       borderBpmnP.add(m_bpmnstyle);
       borderBpmnP.setBorder(new EmptyBorder(0,15,5,15));
       
	      
      styleP.add(BorderLayout.CENTER,chkAll);   
      styleP.add(BorderLayout.SOUTH,borderBpmnP);
      // The attributes, preview and checkbox row together form the lower part of this panel.
      add("South", styleP); 

      // A new font choice rebuilds the preview font and flags the edit.
      ListSelectionListener listListener = new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            updatePreview();
            panelPropertyChanged();
         }
      };
 
      m_fontList.addListSelectionListener(listListener);

      // JComboBox sends an ItemEvent for the deselected item and another for the selected one, so
      // a size change runs updatePreview and panelPropertyChanged twice.
      ItemListener itemListener = new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getSource() == m_fontSizeCombo)
            {
               updatePreview();
               panelPropertyChanged();
            }
         }
      };
  
      m_fontSizeCombo.addItemListener(itemListener);

      ActionListener attributeListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            updatePreview();
            panelPropertyChanged();
         }
      };
      
      // Color and alignment changes share the bold and italic listener, so each one rebuilds the
      // preview font, alignment and colors.
      m_boldFontCheck.addActionListener(attributeListener);
      m_italicFontCheck.addActionListener(attributeListener);
      m_cbColor.addActionListener(attributeListener);
      m_cbColor2.addActionListener(attributeListener); //background color.
      m_chkCenterAlligned.addActionListener(attributeListener); 
      m_chkLeftAlligned.addActionListener(attributeListener);
      m_chkRightAlligned.addActionListener(attributeListener);
      
      // In a read-only editor every input is disabled. Because the background combo is disabled,
      // updatePreview then leaves the preview background as it is.
      if (editor.isReadOnly())
      {
         m_fontList.setEnabled(false);
         m_fontSizeCombo.setEnabled(false);
         m_boldFontCheck.setEnabled(false);
         m_italicFontCheck.setEnabled(false);
         m_chkBorder.setEnabled(false);
         m_slider.setEnabled(false);
         m_cbColor.setEnabled(false);
         m_cbColor2.setEnabled(false);
         m_chkCenterAlligned.setEnabled(false);
     	 m_chkRightAlligned.setEnabled(false);
     	 m_chkLeftAlligned.setEnabled(false);
         m_bpmnstyle.setEnabled(false);
      }
   }

   /**
    * Using the current settings, update the preview label.
    */
   protected void updatePreview()
   {
      // Null when nothing is selected in the list.
      String fontName = (String) m_fontList.getSelectedValue();

      // Any size entry that is not an integer throws NumberFormatException here, before the
      // preview is touched.
      int pointSize = Integer.parseInt((String) m_fontSizeCombo.getSelectedItem());
      // Return on invalid font size.
      if (pointSize <= 0)
         return;

      // Style bits are ORed together: with both boxes checked, PLAIN 0 | BOLD 1 | ITALIC 2 gives
      // 3.
      int attribute = Font.PLAIN;
      if (m_boldFontCheck.isSelected())
         attribute |= Font.BOLD;
      if (m_italicFontCheck.isSelected())
         attribute |= Font.ITALIC;
        

      Font f = new Font(fontName, attribute, pointSize);
      m_preview.setFont(f);
      
      // The button group allows at most one match. If none is selected, the label keeps its
      // previous alignment.
      if(m_chkLeftAlligned.isSelected())
      {
         m_preview.setHorizontalAlignment(SwingConstants.LEFT);
      }

      if(m_chkRightAlligned.isSelected())
      {
         m_preview.setHorizontalAlignment(SwingConstants.RIGHT);
      }

      if(m_chkCenterAlligned.isSelected())
      {
         m_preview.setHorizontalAlignment(SwingConstants.CENTER);
      }
      
      // The foreground is applied even when the combo is disabled.
      Color fg = (Color) m_cbColor.getSelectedItem();
      Color bg = Color.white;
      // The background is taken from the combo only while the combo is enabled.
      if (m_cbColor2.isEnabled())
     {
        bg = (Color) m_cbColor2.getSelectedItem();
        m_preview.setBackground(bg);
     }
     
     m_preview.setForeground(fg);  
 
     //update the preview to show the updated background
     repaint();    
   }

   /**
    * Clears bold, italic, BPMN and alignment before each load. setPanelByModel only ever turns the
    * checkboxes on, so without this reset a style from the previously loaded note would carry
    * over.
    */
   protected void initPanel()
   {
      m_boldFontCheck.setSelected(false);
      m_italicFontCheck.setSelected(false);
      m_chkLeftAlligned.setSelected(true);
      m_chkBorder.setSelected(true);
      m_bpmnstyle.setSelected(false);     
   }

   /**
    * Panel-level listener methods; each one only flags the panel as changed.
    */
   public void actionPerformed(ActionEvent ae)
   {
      panelPropertyChanged();
   }

   public void valueChanged(ListSelectionEvent lse)
   {
      panelPropertyChanged();
   }

   public void itemStateChanged(ItemEvent ie)
   {
      panelPropertyChanged();
   }

   /**
    * ObjectEditorPanel override.
    * @param objectSource The object to set the panel with.
    */
   @Override
   public void loadObject(DfWorkflowObject objectSource)
   {
      // Returns if the object is null.
      super.loadObject(objectSource);
      // super.loadObject runs first, even for a null object; on null the controls keep their
      // current state.
      if (objectSource == null)
         return;

      // Initialize all the components to default values.
      initPanel();

      Note wfNote = null; 
      // Only a DfNoteUI partner supplies a Note. With any other partner the controls stay at the
      // initPanel defaults.
      LxComponent partner = (LxComponent) objectSource.getPartner();
      if( partner instanceof DfNoteUI )
      {
         wfNote = (Note) ((DfNoteUI)partner).getModel().getModelObject();
      }
      // The note model is taken from the Loox partner object.
      if( wfNote != null )
      {
         // Setting the list, combos and slider here fires the listeners attached in the
         // constructor, so panelPropertyChanged is called during loading.
         setPanelByModel( wfNote );
      }

      // Cleared only after every control has been set from the model.
      m_loadInProgress = false;
   }

   /**
    * Sets the panel through the model with applicable data.
    * @param noteModel The object to set the panel from.
    */
   protected void setPanelByModel(Note noteModel)
   {
      // Set the font controls
      NotesUIInfo noteUIInfo =noteModel.getUiinfo();
      TextStyle textStyle = noteUIInfo.getTextStyle();
      // Builds an AWT Font from the stored name, style value and size, so the name, style bits and
      // size below are read from one object.
      Font f = new Font(textStyle.getFontName(), textStyle.getFontStyle().getValue(), textStyle.getFontSize());

      // Select the font in the list.
      m_fontList.setSelectedValue(f.getName(), true);
      // When the stored name is not among the list entries, setSelectedValue leaves the selection
      // empty (-1).
      if (   m_fontList.getSelectedIndex() == -1 )
         // Select the default if this font is not on the list.
         m_fontList.setSelectedValue(DF_WF_FONT_NAME3, true);

      // Selection goes through the combo model, which accepts a value missing from FONT_SIZES. A
      // size of 12 becomes "12".
      m_fontSizeCombo.getModel().setSelectedItem(String.valueOf(f.getSize()));

      // Style is compared exactly. PLAIN (0) matches none of these tests and leaves both boxes
      // off, as initPanel set them; 3 sets both boxes.
      int attrib = f.getStyle();
      if (attrib == Font.BOLD)
          m_boldFontCheck.setSelected(true);
      if (attrib == Font.ITALIC)
          m_italicFontCheck.setSelected(true);
      if (attrib == (Font.BOLD|Font.ITALIC))
      {
          m_boldFontCheck.setSelected(true);
          m_italicFontCheck.setSelected(true);
      }
      // Model alignment values: 0 = left, 1 = center, 2 = right.
      int alignment = textStyle.getAlignment().getValue();
      // Any value other than 0, 1 or 2 keeps the left alignment set by initPanel.
      if (alignment == 0 )
        m_chkLeftAlligned.setSelected(true);
      else if(alignment == 2 )
      	m_chkRightAlligned.setSelected(true);
      else if(alignment == 1 )
          m_chkCenterAlligned.setSelected(true);
      
      // Set the color controls.
      m_cbColor.getModel().setSelectedItem(convertToAWTColor(textStyle.getFgColor()));
      // Both colors are selected through the model, so the selection matches a palette entry only
      // when Color.equals holds.
      m_cbColor2.getModel().setSelectedItem(convertToAWTColor(textStyle.getBgColor()));

      m_bpmnstyle.setSelected( noteUIInfo.isBpmnStyle());
      
      // The model stores a fraction and the slider an integer percentage. A stored 0.755 becomes
      // (int) 75.5 = 75, so the fraction is truncated.
      float transparency = noteUIInfo.getTransperancy(); 
      m_slider.setValue((int)(transparency * 100));

      m_chkBorder.setSelected(noteUIInfo.isBorderOn()); 
   }
   
   /**
    * Copies only the red, green and blue channels, so the result is always fully opaque.
    */
   private Color convertToAWTColor(com.seldevia.bpm.model.ui.Color color)
   {
	   return new Color(color.getRed(), color.getGreen(), color.getBlue());
   }
   
   /**
    * Color that PreviewBorder paints with when the border checkbox is off, so the frame blends
    * into this panel.
    */
   protected Color getPreviewBackground()
   {
      return this.getBackground();
   }

   /**
    * ObjectEditorPanel override.
    * @param object The object to save the panel's data into.
    */
   @Override
   public void saveObject(DfWorkflowObject object)
   {
      // The superclass save runs first, even if the method returns early below.
      super.saveObject(object);

      // The object's model is cast to Note without a check.
      Note modelToSave = (Note) object.getModelObject();
      Object partner = object.getPartner();
      
      // Get the UIHint font data.
      // Assume no font has been selected if the list of fonts is empty.
      String fontName = (String) m_fontList.getSelectedValue();
      // With no font selected, nothing is written to the partner or the model.
      if (fontName == null)
         return;

      // Two parallel codes are kept: the AWT style for the Loox object and the FontStyle for the
      // model. Both stay plain when neither box is checked.
      int fontStyle = 0;
      int pointSize = DEFAULT_FONT_SIZE;
      try
      {
         // Integer.valueOf returns an Integer, which is unboxed into pointSize; a parse failure
         // keeps 12.
         pointSize = Integer.valueOf((String) m_fontSizeCombo.getSelectedItem());
      }
      catch (NumberFormatException nfe)
      {
         // We were unable to get a numeric size from the size combo box.
         // Use the default size.
      }
      FontStyle fs = FontStyle.NORMAL;
      if (m_boldFontCheck.isSelected() &&
          m_italicFontCheck.isSelected() )
       	  {			   	
			   fontStyle = Font.ITALIC|Font.BOLD;
	       	   fs = FontStyle.BOLD_ITALIC;
	      }
      else if (m_boldFontCheck.isSelected())
      {
		  fontStyle = Font.BOLD;
		  fs = FontStyle.BOLD;
      }
      else if (m_italicFontCheck.isSelected())
      {
		  fontStyle = Font.ITALIC;
		  fs = FontStyle.ITALIC;
      }
      
      // Center is the default when no alignment button is selected.
      int alignment = LxTextArea.ALIGN_CENTER ;
      Alignment align = Alignment.CENTER;
      if (m_chkCenterAlligned.isSelected()) 
	  {
		alignment = LxTextArea.ALIGN_CENTER;
		align = Alignment.CENTER;
	  }
      else if (m_chkRightAlligned.isSelected())
      {
		alignment = LxTextArea.ALIGN_RIGHT;
		align = Alignment.RIGHT;
      }  
      else if (m_chkLeftAlligned.isSelected()) 
      {
		alignment = LxTextArea.ALIGN_LEFT;
		align = Alignment.LEFT;
      }
         
      Color fg = (Color) m_cbColor.getSelectedItem();
      Color bg = (Color) m_cbColor2.getSelectedItem();
	      // Stays 1 unless the partner branch below computes it from the slider.
	      float transparency = 1;
     
      //Update the loox data and the model - only done if this is a Note.
      if( partner instanceof DfNoteUI)
      {            
         DfNoteUI noteUI = (DfNoteUI) partner;
         noteUI.setFont(new Font(fontName, fontStyle, pointSize));
         noteUI.setPaint(bg);
         noteUI.setTextColor(fg);
         noteUI.setAlignment(alignment);
         // Slider 75 gives 75 / 100f = 0.75, stored in both the Loox object and the model.
         transparency = (float)m_slider.getValue()/100;
         noteUI.setTransparency(transparency);
         noteUI.setBorderOn(m_chkBorder.isSelected()); 
         noteUI.setBpmnStyle(m_bpmnstyle.isSelected()) ;
         
         //modify model
         NotesUIInfo noteInfo = modelToSave.getUiinfo();
         TextStyle textStyle = noteInfo.getTextStyle();
         noteInfo.setTransperancy(transparency);
         noteInfo.setBpmnStyle( m_bpmnstyle.isSelected() );
         noteInfo.setBorderOn(m_chkBorder.isSelected());
         textStyle.setFontName(fontName);
         textStyle.setFontSize(pointSize);
         textStyle.setFontStyle(fs);
         textStyle.setAlignment(align);
         
         // AWT colors are turned into model colors through the shared model factory.
         textStyle.setFgColor(NewModelUtils.getInstance().getModelFactory().createColor(fg));
         textStyle.setBgColor(NewModelUtils.getInstance().getModelFactory().createColor(bg));
      }
   }

   /**
    * ObjectEditorPanel override.
    */
   @Override
   public void setApplyToAll(boolean aB)
   {
      super.setApplyToAll(aB);
      // m_checkPanel and m_applyAllCheck come from the superclass; here their visibility follows
      // the flag.
      m_checkPanel.setVisible(aB);
      m_applyAllCheck.setVisible(aB);
   }

   /**
    * Border of the preview label: a yellow frame if the border is on, otherwise a frame in the
    * panel background color; in BPMN style a bracket in the text color is drawn on the left.
    */
   class PreviewBorder implements Border
   {
      /**
       * HEIGHT is the top inset and also sets the stroke width to 4. Insets are top 5, left 10,
       * bottom 0, right 10.
       */
      private final static int HEIGHT = 5;
      private final static int LEFT = 10;
      private final static int BOTTOM = 0;
      private final static int RIGHT = 10;

      /**
       * Constructor for this object
       */              
      public PreviewBorder()
      {
      }

      /**
       * x is ignored and y is forced to 0, so the frame always starts at the label's top-left
       * corner and covers its full width and height.
       */
      public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
      {
         Graphics2D g2 = (Graphics2D) g;

         // Always draw from the top left corner of the label.
         y = 0;

         g2.setStroke(new BasicStroke(HEIGHT - 1));
         // The checkbox is read on each paint, which is why its listener only has to repaint.
         if (m_chkBorder.isSelected())
         {
            //Border is on: draw it in a default border color
          
            g2.setColor(Color.yellow.darker());
         }         
         else 
         {
            //Border is off: draw it in the background color
            g2.setColor(DfNoteDisplayPanel.this.getPreviewBackground());           
         }
        
        
        // Drawn in either case; with the border off, the panel-background color hides the yellow
        // frame.
        g2.drawRect(0, y, width, height); 
         
         //if bpmnstyle is selected draw a bracket on the left side in Fore color.
         if (m_bpmnstyle.isSelected())
			{
				// Each arm of the bracket is width/5 long, using integer division: for a 90-pixel
				// label the top and bottom arms are 18 pixels.
				Line2D topBorder = new Line2D.Double(0f, 0f, width/5, 0f); 
				Line2D leftBorder = new Line2D.Double(0f, 0f, 0f, height);
				Line2D bottomBorder = new Line2D.Double(0f, height, width/5, height);
				
				// Uses the text color currently selected in the combo, not the color last saved.
				Color fg = (Color) m_cbColor.getSelectedItem();          
				
				g2.setColor(fg);
				g2.draw(topBorder);
				g2.draw(leftBorder);
				g2.draw(bottomBorder);  
            } 
         }

      
      /**
       * A new Insets object is returned on every call.
       */
      public Insets getBorderInsets(Component c)
      {
         return new Insets(HEIGHT, LEFT, BOTTOM, RIGHT);
      }

      /**
       * Reports the border as fully painted over its insets.
       */
      public boolean isBorderOpaque()
      {
         return true;
      }
   }
   
   /**
    * Overrides paint instead of paintComponent, so the slider opacity applies to the background,
    * text and PreviewBorder alike.
    */
   class TransLabel extends JLabel {
	    public TransLabel(String text,int horizontalAlignment) {
	        super(text,horizontalAlignment);
	    }
	    @Override
	    public void paint(Graphics g) {
	        // The alpha is the slider value divided by 100, so 40 gives 0.4 and 100 paints fully
	        // opaque.
	        Graphics2D g2 = (Graphics2D)g;
	        // Paint with the transparency chosen on the slider.
	        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
	                (float)m_slider.getValue()/100));
	         
	        // Painting goes through the Graphics object whose composite was just set.
	        super.paint(g);
	    }
	}


}
