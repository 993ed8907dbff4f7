package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.help.WfHelpMgr;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Properties;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener {

    
    protected BaseDialog m_navigationWindowDialog = null;  

   private JButton m_propertiesBtn;

   private JButton m_dividerBtn;

   private JButton m_linkBtn;
    private Icon m_linkIcon = null;
    private Icon m_linkpIcon = null;

    private JButton m_plinkBtn;
    private Icon m_plinkIcon = null;
    private Icon m_plinkpIcon = null;

    private JButton m_rlinkBtn;
    private Icon m_rlinkIcon = null;
    private Icon m_rlinkpIcon = null;

    private JButton m_fhlinkBtn;
    private Icon m_fhlinkIcon = null;
    private Icon m_fhlinkpIcon = null;

    private JButton m_wfNoteBtn;
    private JButton m_groupBtn;
    private Icon m_wfNoteIcon  = null;
    private Icon m_wfNotepIcon  = null;
    private Icon m_wfGroupIcon  = null;
    private Icon m_wfGrouppIcon  = null; 

    private JButton m_selectBtn;
    private Icon    m_selectIcon = null;
    private Icon    m_selectpIcon = null;

    private JButton m_activityBtn = null;
    private Icon    m_activityIcon = null;
    private Icon    m_activitypIcon = null;

    private JButton m_autoActivityBtn = null;
    private Icon    m_autoActivityIcon = null;
    private Icon    m_autoActivitypIcon = null;
    private JButton m_debugButton;
    private JButton m_toggleBreakpointButton;

    private JButton m_formsBuilderBtn;
    
    private JButton m_zoominBtn;
    private JButton m_zoomoutBtn;
    private JComboBox m_zoomScaleBtn;

   JButton m_navBtn;
   private Icon m_navShowingIcon;  
   Icon m_navHiddenIcon;  

   private JButton m_resumeBtn;
   private JButton m_haltBtn;

   private static String s_imagePost;

   JSplitPane m_jSplit = null;

   private Container m_mainPanel;

   private Properties m_startupProps = null;
   private ArrayList m_objEditorList = new ArrayList();

   static String ZOOM_LAST_ACTION ;
   static String ZOOM_FIT_ACTION ;
   static String ZOOM_WIDTH_ACTION ;

   public static JFrame s_mainFrame;

   public static Container s_mainContainer;


    private Container createWorkflowToolbar()
    {
       JToolBar workflowToolbar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"))
       {
           // Zero insets keep the 24-pixel icons tight against the toolbar edge.
           public Insets getInsets() {
              return new Insets(0,0,0,0);
           }
       };

          workflowToolbar.setFloatable(true); 
         m_selectBtn = createToolbarBtn("Tlbr_selobj_24", getResourceString("DF_WF_TB_SELECT_TIP"), true, true);
         m_selectBtn.setActionCommand("SELECT_MODE");
         // Each mode button keeps both its normal and pressed icons so mode changes can swap them.
         // Select starts showing its pressed icon as the initial mode.
         m_selectpIcon = m_selectBtn.getPressedIcon();
         m_selectIcon = m_selectBtn.getIcon();
         m_selectBtn.setIcon(m_selectpIcon);
         workflowToolbar.add(m_selectBtn);
         m_selectBtn.setRolloverEnabled(true);
     
         m_activityBtn = createToolbarBtn("Tlbr_manactivity_24", getResourceString("DF_WF_TB_CRT_ACT_TIP"), true, true);
         m_activityBtn.setActionCommand("ADD_ACTIVITY");
         m_activitypIcon = m_activityBtn.getPressedIcon();
         m_activityIcon = m_activityBtn.getIcon();
         workflowToolbar.add(m_activityBtn);
         m_activityBtn.setRolloverEnabled(true);

         m_autoActivityBtn = createToolbarBtn("Tlbr_autoactivity_24", getResourceString("DF_WF_TB_CRT_AUTO_ACT_TIP"), true, true);
         m_autoActivityBtn.setActionCommand("ADD_AUTO_ACTIVITY");
         m_autoActivitypIcon = m_autoActivityBtn.getPressedIcon();
         m_autoActivityIcon = m_autoActivityBtn.getIcon();
         workflowToolbar.add(m_autoActivityBtn);
         m_autoActivityBtn.setRolloverEnabled(true);

         m_wfNoteBtn = createToolbarBtn("Tlbr_note_24", getResourceString("DF_WF_TB_CRT_WFNOTE_TIP"), true, true);
         m_wfNoteBtn.setActionCommand("WFNOTE_MODE");
         m_wfNotepIcon = m_wfNoteBtn.getPressedIcon();
         m_wfNoteIcon = m_wfNoteBtn.getIcon();
         workflowToolbar.add(m_wfNoteBtn);
         m_wfNoteBtn.setRolloverEnabled(true);
     
         // Passing false means no "_off" image is loaded for this button.
         m_groupBtn = createToolbarBtn("Tlbr_subprocess_24", getResourceString("DF_WF_TB_CRT_SUB_PROCESS_TIP"), false, true);
         m_groupBtn.setActionCommand("GROUP_MODE");

         m_wfGrouppIcon = m_groupBtn.getPressedIcon();
         m_wfGroupIcon = m_groupBtn.getIcon();
         workflowToolbar.add(m_groupBtn);
         m_groupBtn.setRolloverEnabled(true);
     
         m_linkBtn = createToolbarBtn("Tlbr_flow_24", getResourceString("DF_WF_TB_CRT_FLOW_TIP"), true, true);
         m_linkBtn.setActionCommand("LINK_MODE");
         m_linkpIcon = m_linkBtn.getPressedIcon();
         m_linkIcon = m_linkBtn.getIcon();
         workflowToolbar.add(m_linkBtn);
         m_linkBtn.setRolloverEnabled(true);

         m_plinkBtn = createToolbarBtn("Tlbr_polyflow_24", getResourceString("DF_WF_TB_CRT_FLOW_TIP"), true, true);
         m_plinkBtn.setActionCommand("POLYLINK_MODE");
         m_plinkpIcon = m_plinkBtn.getPressedIcon();
         m_plinkIcon = m_plinkBtn.getIcon();
         workflowToolbar.add(m_plinkBtn);
         m_plinkBtn.setRolloverEnabled(true);

         m_rlinkBtn = createToolbarBtn("Tlbr_rejectflow_24", getResourceString("DF_WF_TB_CRT_REJECT_TIP"), true, true);
         m_rlinkBtn.setActionCommand("REJECTLINK_MODE");
         m_rlinkpIcon = m_rlinkBtn.getPressedIcon();
         m_rlinkIcon = m_rlinkBtn.getIcon();
         workflowToolbar.add(m_rlinkBtn);
         m_rlinkBtn.setRolloverEnabled(true);

         m_fhlinkBtn = createToolbarBtn("Tlbr_faulthandler_24", getResourceString("DF_WF_TB_CRT_FH_FLOW_TIP"), true, true);
         m_fhlinkBtn.setActionCommand("FHLINK_MODE");
         m_fhlinkpIcon = m_fhlinkBtn.getPressedIcon();
         m_fhlinkIcon = m_fhlinkBtn.getIcon();
         workflowToolbar.add(m_fhlinkBtn);
         m_fhlinkBtn.setRolloverEnabled(true);

         //Divider
         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);
         
         m_formsBuilderBtn = createToolbarBtn("Tlbr_FormsBuilder_24", getResourceString("DF_WF_TB_FORMS_BUILDER_TIP"), true, true);
         workflowToolbar.add(m_formsBuilderBtn);
          m_formsBuilderBtn.setRolloverEnabled(true);
      
         //Divider
         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         m_propertiesBtn = createToolbarBtn("Tlbr_tempprpty_24", getResourceString("DF_WF_TOOLTIP_TEMPLATE_PROPERTIES"), true, true);
         workflowToolbar.add(m_propertiesBtn);
          m_propertiesBtn.setRolloverEnabled(true);
      
         m_navBtn = createToolbarBtn("Tlbr_nav_24", getResourceString("DF_WF_TB_SHW_NAV_TIP"), true, true);
         m_navShowingIcon = m_navBtn.getPressedIcon();  
         m_navHiddenIcon = m_navBtn.getIcon();  
         workflowToolbar.add(m_navBtn);
         m_navBtn.setRolloverEnabled(true);

         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         m_debugButton = createToolbarBtn("debug_24", getResourceString("DF_WF_TOOLTIP_DEBUG_PROCESS"), true, true);
         m_debugButton.setActionCommand("START_DEBUG_PROCESS");
         workflowToolbar.add(m_debugButton);
         m_debugButton.setRolloverEnabled(true);

         m_toggleBreakpointButton = createToolbarBtn("debugSetBreakpoint_24", getResourceString("DF_WF_TOOLTIP_TOGGLE_BREAKPOINT"), true, true);
         workflowToolbar.add(m_toggleBreakpointButton);
         m_toggleBreakpointButton.setRolloverEnabled(true);
         m_toggleBreakpointButton.setActionCommand("TOGGLE_BREAKPOINT");

         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         //Divider
         if (isInRunTimeMode()) 
         {
            m_dividerBtn = createToolbarBtn("divider", null, false,false);
            workflowToolbar.add(m_dividerBtn);
         }

         // Resume and halt start hidden and have only normal and rollover images.
         m_resumeBtn = createToolbarBtn("resume", getResourceString("DF_WF_TB_RESUME_TIP"), false, false);
         m_haltBtn = createToolbarBtn("halt", getResourceString("DF_WF_TB_HALTABORT_TIP"), false, false);
         
         m_resumeBtn.setVisible(false);
         m_haltBtn.setVisible(false);

         workflowToolbar.add(m_resumeBtn);
         workflowToolbar.add(m_haltBtn);
         m_resumeBtn.setRolloverEnabled(true);
         m_haltBtn.setRolloverEnabled(true);

        return workflowToolbar;
    }

    private Container createDisplayToolbar()
    {
       JToolBar displayToolbar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"))
       {
           public Insets getInsets() {
              return new Insets(0,0,0,0);
           }
       };

       displayToolbar.setFloatable(true);
      
       m_zoominBtn = createToolbarBtn("Tlbr_zoomin_24", getResourceString("DF_WF_TB_ZOOMIN_TIP"), true, true);
       displayToolbar.add(m_zoominBtn);
       m_zoominBtn.setRolloverEnabled(true);
        
       JPanel  zoomscalePanel = new JPanel();
       GridBagLayout layout = new GridBagLayout();
       // The combo stretches horizontally (weightx 1.0) with 3-pixel padding on the top, bottom
       // and right and 3 pixels of extra width.
       GridBagConstraints constraints =
                     new GridBagConstraints
                           (0, 0, 1, 1, 1.0 , 
                            0.0,(int)GridBagConstraints.WEST, (int)GridBagConstraints.HORIZONTAL , 
                            new Insets(3, 0, 3, 3), 3,0);

       zoomscalePanel.setLayout(layout);

       m_zoomScaleBtn = new JComboBox();
       // The prototype fixes the combo width whatever the item text lengths.
       m_zoomScaleBtn.setPrototypeDisplayValue("MMMMMM");
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_200"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_150"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_100"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_75"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_50"));
       // The five percentages come first, then the last, width and fit actions. Anything that maps
       // a selection index to a scale depends on this order.
       m_zoomScaleBtn.addItem(ZOOM_LAST_ACTION);
       m_zoomScaleBtn.addItem(ZOOM_WIDTH_ACTION);
       m_zoomScaleBtn.addItem(ZOOM_FIT_ACTION);
      
       // The listener is added after the items, so the selection event fired by the first addItem
       // does not reach itemStateChanged.
       m_zoomScaleBtn.addItemListener(this);
       layout.setConstraints(m_zoomScaleBtn,constraints);
       zoomscalePanel.add(m_zoomScaleBtn);

       displayToolbar.add(zoomscalePanel);
       displayToolbar.add(Box.createHorizontalStrut(3));

       m_zoomoutBtn = createToolbarBtn("Tlbr_zoomout_24", getResourceString("DF_WF_TB_ZOOMOUT_TIP"), true, true);
       displayToolbar.add(m_zoomoutBtn);
       m_zoomoutBtn.setRolloverEnabled(true);

       return displayToolbar;
    }

   // Inserts the state suffix (over/press/off) before "_24" and appends the image extension
   private String imageFileName(String baseImage, int type, int size) {
      // Type 0 adds no suffix; 1 to 3 add over, press, off. "Tlbr_flow_24" with type 1 gives
      // "Tlbr_flow_over_24" plus s_imagePost. With a non-zero size no suffix is inserted at all.
      String k = "";

      if (type == 1) {
         k = "_over";
      } else if (type == 2) {
         k = "_press";
      } else if (type == 3) {
         k = "_off";
      }

      StringBuffer name = new StringBuffer(baseImage);

      if (size == 0) {
         int position = baseImage.indexOf("_24");
         // A name without "_24" takes the fallback base's images. createButton then replaces the
         // normal image for "divider".
         if (position < 0) {
            baseImage = "Tlbr_workqact_24";
            position = baseImage.indexOf("_24");
            name = new StringBuffer(baseImage);
         }
         name.insert(position, k);
      }

      name.append(s_imagePost);
      return name.toString();
   }

   private AbstractButton createButton( String image, String tooltip, boolean disabled, boolean pressed, boolean toggle) 
   {
      String imgnrm = imageFileName(image, 0, 0);
      String imgovr = imageFileName(image, 1, 0);
      String imgprs = imageFileName(image, 2, 0);
      String imgoff = imageFileName(image, 3, 0);

      AbstractButton b;

      if (image.equals("divider")) {
         imgnrm = "divider.gif";
      }

      if (image.equals("redo")) {
        imgnrm =  "redo.png";
        imgovr =  "redo.png";
        imgprs =  "redo.png";
        imgoff =  "redo.png";
      }

      if (image.equals("undo")) {
        imgnrm =  "undo.png";
        imgovr =  "undo.png";
        imgprs =  "undo.png";
        imgoff =  "undo.png";
      }

      // A toggle button shows the press image while selected. The casts in createToggleToolbarBtn
      // and createToolbarBtn hold because toggle picks the class here.
      if ( toggle ) {
         b = new JToggleButton(loadImage(imgnrm));
         ((JToggleButton)b).setSelectedIcon(loadImage(imgprs));
      }
      else {
         b = new JButton(loadImage(imgnrm));
      }
      // With disabled or pressed false, that state has no image of its own.
      if (disabled)
         b.setDisabledIcon(loadImage(imgoff));
      if (pressed)
         b.setPressedIcon(loadImage(imgprs));

      // Dividers are disabled, have no rollover and no listener, so clicking one fires no action.
      if (!image.equals("divider")) {
         b.setRolloverIcon(loadImage(imgovr));
         b.setRolloverEnabled(true);
         b.addActionListener(this);
      } else {
         b.setEnabled(false);
      }
   
      b.setBorder(null);
      b.setToolTipText(tooltip);
      return b;
   }

   private JToggleButton createToggleToolbarBtn(String image, String tooltip, boolean disabled, boolean pressed) 
   {
      return (JToggleButton) createButton(image, tooltip, disabled, pressed, true);
   }
 
   private JButton createToolbarBtn(String image, String tooltip, boolean disabled, boolean pressed) 
   {
      return (JButton) createButton(image, tooltip, disabled, pressed, false);
   }

   protected void getActivityStateImages() {}

   public DfWorkflowViewer getWorkflowViewer() {
      return getCurrentViewer();
   }

   public DfActivityEditor getActivityEditor() {
      // m_objEditorList must hold one EditorBundle per tab, in tab order; otherwise get throws
      // IndexOutOfBoundsException.
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getActivityEditor();
   }

   public DfGroupEditor getGroupEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getGroupEditor();
   }

   public DfLinkEditor getLinkEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getLinkEditor();
   }

   public DfNoteEditor getNoteEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getNoteEditor();
   }

   public JFrame getMainFrame() {
      return s_mainFrame;
   }

   public JDialog getNavigatorWindow() {  
      return m_navigationWindowDialog;
   }

   public DfEditorWorkflowProcess getProcessModel() 
   {
      return getCurrentProcessModel();
   }


   /**
    * A null or empty broker is ignored, and the system property is written only when not running
    * as an applet.
    */
   private void setDefaultDocbroker(String docbroker) 
   {
       if( docbroker == null || docbroker.length() == 0 )
           return;
       if (!areWeAnApplet()) 
           System.getProperties().put("dfc.docbroker",docbroker);
   }

    /**
     * Enforces a 400x300 minimum. A frame is resized when standalone, the container when running
     * as an applet.
     */
    public void setSize(int width, int height) 
    {
        if(width <400)
            width = 400;
        if(height < 300)
            height =  300;
        Dimension d = new Dimension(width,height);
        if(!areWeAnApplet()) {
           s_mainFrame.setSize(d);
           s_mainFrame.validate();
        }else {
           s_mainContainer.setSize(d);
           s_mainContainer.validate();
        }
    }

    /**
     * Requires m_startupProps to be set first. Only a FORWEB value of "true", in any case, selects
     * web help and applies DOCBROKER; a missing or other value runs as a client.
     */
    public void start() {
       String webProp = (String) m_startupProps.get("FORWEB");
       //run over the web: help is served for the web and the docbroker is set
       if (webProp != null && webProp.equalsIgnoreCase("true")) {
           WfHelpMgr.setForWeb(true, getAppletContext());
           Trace.traceMsg("in DfWorkflowEditor.start - setting docbroker");
           setDefaultDocbroker((String) m_startupProps.get("DOCBROKER"));
       }
       else   //running from the client
       {
            WfHelpMgr.setForWeb(false, null);
       }
       Trace.traceMsg("DfWorkflowEditor.start - getting session config mgr");
       SessionConfigMgr mgr;
       mgr = EditorClassFactory.getSessionConfigMgr();
       String dfcVersion;
       // Only the major number before the first dot is compared, so "5.3" gives 5 and no warning,
       // while "3.1" gives 3 and a warning. A null version, a non-numeric major or any other
       // Throwable shows the "no DFC" error instead.
       try {
          dfcVersion = mgr.getDFCVersion();
          int dot = dfcVersion.indexOf(".");
          String dfcMajor;
          if (dot != -1) {
              dfcMajor = dfcVersion.substring(0, dot);
          } else {
              dfcMajor = dfcVersion;
          }
          if (Integer.parseInt(dfcMajor) < Integer.parseInt("4")) {
              DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                 "DF_WF_WRONG_DFC_VERSION_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                 JOptionPane.WARNING_MESSAGE, "4", dfcVersion, null);
          }
       } catch (Throwable t) {
          t.printStackTrace();
          DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                 "DF_WF_NO_DFC_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                 JOptionPane.ERROR_MESSAGE, null, null, null);
       }
       // windowOpened refits the graph each time the window opens. windowActivated does the same
       // once, then removes this listener, so later focus changes keep the user's divider and
       // zoom.
       s_mainFrame.addWindowListener(new WindowAdapter() {
          public void windowActivated(WindowEvent e) {
             DfWorkflowEditor.this.resetSplitDivider();
             DfWorkflowEditor.this.getCurrentViewer().fitToGraph(0, 0);
             s_mainFrame.removeWindowListener(this);
          }
          public void windowOpened(WindowEvent e) {
            DfWorkflowEditor.this.resetSplitDivider();
            DfWorkflowEditor.this.getCurrentViewer().fitToGraph(0, 0);
          }
       });
       // The frame is hidden and emptied so the main panel can be added and sized before it is
       // shown again.
       s_mainFrame.setVisible(false);
       s_mainContainer.removeAll();
       
       Dimension d = (Dimension)DfUserPrefs.getSetting("DF_EDITOR_MAIN_WINDOW_SIZE");
       
       // A missing or non-positive saved size falls back to 740x500.
       if(d == null)
           d = new Dimension(740,500);
       else 
         if(d.width <= 0 || d.height <= 0)
           d.setSize(740,500);
        
       if(!areWeAnApplet()) s_mainFrame.setSize(d);
       else  s_mainContainer.setSize(d);
       
       if(!areWeAnApplet()) {
          Point p = (Point) DfUserPrefs.getSetting("DF_EDITOR_MAIN_WINDOW_LOCATION");
                Dimension sD = Toolkit.getDefaultToolkit().getScreenSize();
                // A saved location is kept only when it starts on screen, allowing down to -4 on
                // either axis. Otherwise the window is centred: a 1280x1024 screen and a 740x500
                // window give (270, 262).
                if(p==null||p.x<-4||p.y<-4||p.x>=sD.width||p.y>=sD.height) {
            int wX = (sD.width/2) - d.width/2;
            int wY = (sD.height/2) - d.height/2;
            p = new Point(wX,wY);
         }
          s_mainFrame.setLocation(p);
       }
       
       s_mainContainer.add(BorderLayout.CENTER,m_mainPanel);

        if(!areWeAnApplet()){
           s_mainFrame.pack();
           s_mainFrame.setVisible(true);
        }
     
        s_mainFrame.setTitle(getResourceString("DF_WF_WAIT_TITLE"));
       // The proportional divider position is set after pack and setVisible, once the split pane
       // has a real size; 0.22 of the width goes to the left pane.
       if (m_jSplit != null)
       {
          m_jSplit.setDividerLocation((double) .22);
       }
       s_mainContainer.validate();
       s_mainContainer.repaint();
       s_mainContainer.addComponentListener( new ComponentAdapter()
       {
           // Width is clamped to at least 400 on every resize. Only a positive frame size is
           // saved, which keeps the restore check in start from discarding it.
           public void componentResized(ComponentEvent e)
           {
               Dimension d = ((Container)e.getComponent()).getSize();
               
               if(d.width<400) {
                   d.width = 400;
                   e.getComponent().setSize(d);
            }
               
           Dimension fD = (Dimension) DfWorkflowEditor.s_mainFrame.getSize();
           if(fD.height >0 && fD.width >0)
           DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_SIZE", fD);
        }
           
        // This uses the same -4 limit as the restore check, so a saved location is always accepted
        // on the next start.
        public void componentMoved(ComponentEvent e) {
           Point fP = (Point) DfWorkflowEditor.s_mainFrame.getLocation();
           if(fP.x >=-4 && fP.y >= -4)
           DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_LOCATION", fP);
        }
        });

       // The connection is made only after the window is shown and laid out.
       processConnect();

       // run() is called directly, so type info is loaded on the calling thread before start
       // returns.
       new Runnable() {
          public void run() {
              EditorClassFactory.getTypeInfoMgr();
          }
       }.run();
    }
}
