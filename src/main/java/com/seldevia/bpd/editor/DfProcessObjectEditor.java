/*
 * Abstract base for a dialog that edits the properties of one kind of workflow diagram object
 * across the viewer's current selection. It listens to the viewer's item and batch selection
 * events to keep a list of matching UI objects and a 1-based index of the current one, whose model
 * it hands to the property panels the subclass registers while building the dialog. OK and Apply
 * save through every panel, first for the current object and then for the whole selected list.
 * Cancel, closing the window and switching objects ask about unsaved panel changes. The dialog is
 * built lazily by showObjectEditor, and until then loadObjects and applyToAll do nothing.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.panel.DfObjectEditorPanel;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpd.graphics.GraphicalBatchEvent;
import com.seldevia.bpd.graphics.GraphicalBatchListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessEvent;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.loox.jloox.LxComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public abstract class DfProcessObjectEditor 
      implements ItemListener, GraphicalBatchListener
      , ActionListener, DfWorkflowProcessListener, WindowListener
{
   protected DfWorkflowEditor         m_editor;
   protected DfWorkflowProcessModel   m_process;
   /**
    * Source of the selection; the constructor registers this editor for its item and batch events
    * and cleanUp removes both.
    */
   protected DfWorkflowViewer            m_viewer;
   protected Container                m_objectPropertiesContainer;
   /**
    * Null until showObjectEditor builds it; destroy resets it to null so the next show rebuilds
    * the whole dialog, while stop only hides it.
    */
   protected BaseDialog               m_objectEditorWindow;

   protected JPanel                   m_controlPanel   = null;
   protected JLabel                   m_countLabel     = null;
   protected JButton                  m_nextBtn;
   protected JButton                  m_prevBtn;
   protected JButton                  m_okBtn;
   protected JButton                  m_applyBtn;
   protected JButton                  m_cancelBtn;
   protected JButton                  m_helpBtn;
   protected JPanel                   m_btnPanel       = null;
   protected JTextField               m_nameTextField;

   /**
    * Holds UI components, not models, in the order they were selected, only those accepted by
    * isObjectOfCorrectType and never twice.
    */
   protected ComponentSet             m_selectedObjects;
   /**
    * 1-based position of the current object in m_selectedObjects, 0 when there is none; with three
    * objects and the second current it is 2, and the count label shows 2 of 3.
    */
   protected int                      m_curSelIndex    = 0;
   /**
    * Model of the current UI object; lookups in m_selectedObjects go back through getPartner()
    * because the list stores UI components.
    */
   protected DfWorkflowObject         m_curSelObject   = null;
   /**
    * Type code that activities, links, notes and groups must match, and that removed objects'
    * getObjectType() must match.
    */
   protected int                      m_editType;
   protected String                   m_editName;
   /**
    * True between START_SELECTION_CHANGES and END_SELECTION_CHANGES, so single item events only
    * update the list and the reload happens once at the end.
    */
   private boolean                    m_inBatchSelection = false;
   /**
    * Created inside buildObjectEditorWindow just before the subclass builds its panels; addPanel
    * ignores calls made while it is null.
    */
   protected Vector                   m_propertyPanels;

   protected Color                    m_originalTextFG = null;
   
   protected int                      m_origWidth;
   protected int                      m_origHeight;
   

   /**
    * Registers for viewer events, then takes the viewer's current selection. The window is still
    * null here, so the setCurrentObject call that picks the first object shows no unsaved-changes
    * prompt. Any subclass override of releaseCurrentObject runs at this point, before the
    * subclass's own field initializers have run.
    */
   public DfProcessObjectEditor(DfWorkflowEditor editor
            , DfWorkflowViewer viewer
            , int editType
            , String name
            , int origWidth
            , int origHeight)
   {
      m_editor       = editor;
      m_viewer       = viewer;
      m_selectedObjects        = new ComponentSet();
      m_viewer.addItemListener(this);
      m_viewer.addGraphicalBatchListener(this);
      m_objectEditorWindow       = null;
      m_editType     = editType;
      m_editName     = name;
      m_origWidth  = origWidth;
      m_origHeight = origHeight;

      initSelectedObjects();
   }

   /**
    * End links are rejected first, then anything that is not a DfUIObject. Activities, links,
    * notes and groups pass only when their getType() equals m_editType. Any other DfUIObject is
    * accepted whatever its type.
    */
   protected boolean isObjectOfCorrectType(LxComponent object)
   {
      if (object instanceof DfEndLinkUI)
      {
         return false;
      }
      else if ( !(object instanceof DfUIObject))
      {
         return false;
      }

      if (object instanceof DfActivityUI)
      {
         DfActivityUI temp = (DfActivityUI)object;

         if(m_editType != temp.getType())
         {
            return false;
         }
      }
      else if (object instanceof DfLinkUI)
      {
         DfLinkUI temp = (DfLinkUI)object;

         if(m_editType != temp.getType())
         {
            return false;
         }
      }
      else if (object instanceof DfNoteUI)
      {
         DfNoteUI temp = (DfNoteUI)object;

         if(m_editType != temp.getType())
         {
            return false;
         }
      }
      else if (object instanceof DfGroupUI)
      {
         DfGroupUI temp = (DfGroupUI)object;

         if(m_editType != temp.getType())
         {
            return false;
         }
      }

      return  true;
   }

   /**
    * Copies the viewer's selection, filtered by type and without duplicates, then makes the first
    * match current through adjustCurrentObjectFromSelectionChange.
    */
   protected void initSelectedObjects()
   //init current selected objects
   {
      Object[] allObj = m_viewer.getSelectedObjects();
      LxComponent object;
      int i, count;

      count=allObj.length;
      for (i=0; i<count; i++)
      {
         object = (LxComponent)(allObj[i]);

         if( isObjectOfCorrectType(object))
         {
            if(!m_selectedObjects.contains(object))
            {
               m_selectedObjects.addTail(object);
            }
         }
      }

      adjustCurrentObjectFromSelectionChange();
   }

   public boolean isReadOnly()
   {
      return m_editor.isReadOnly();
   }

   public DfWorkflowObject getCurrentObject()
   {
      return m_curSelObject;
   }

   protected boolean m_alreadyResized = false;
   protected Dimension m_origPrefSize = null;

   /**
    * On the first call it builds the dialog, fills it, packs it, centres it and shows it. Later
    * calls reuse the existing dialog.
    */
   public void showObjectEditor()
   {
      if(m_objectEditorWindow == null)
      {
         m_editor.startWaitCursor();

         buildObjectEditorWindow();
         // force is true because the dialog is not visible yet, and loadObjects would otherwise
         // return without loading anything.
         loadObjects(true,true);
         m_objectEditorWindow.pack();
         m_editor.centerDialogBox(m_objectEditorWindow);
         m_objectEditorWindow.setVisible(true);
         // Taken after showing; loadObjects compares later preferred sizes with it to grow the
         // dialog at most once.
         m_origPrefSize = m_objectEditorWindow.getPreferredSize();

         m_editor.stopWaitCursor();
      }
      else
      {
         // A hidden dialog may have missed selection changes, because loadObjects skips hidden
         // windows, so it is reloaded before being shown again; a visible one has already been
         // kept current by the events.
         if( !m_objectEditorWindow.isVisible() )
         {
            loadObjects(true,true);
         }
         m_objectEditorWindow.pack();
         m_objectEditorWindow.setVisible(true);
      }
   }

   /**
    * Add object editor panel
    */
   public void addPanel( DfObjectEditorPanel panel )
   {
      // Has no effect before buildObjectEditorWindow creates the vector, and a panel already
      // present is not added twice.
      if (m_propertyPanels != null && !m_propertyPanels.contains( panel ) )
      {
         m_propertyPanels.addElement( panel );
      }
   }

   /**
    * Return object editor dialog
    */
   public JDialog getWindow()
   {
      return m_objectEditorWindow;
   }

   /**
    * Return application frame object 
    */
   public JFrame getFrame()
   {
      return m_editor.getMainFrame();
   }

   protected void buildObjectEditorWindow()
   {
      // The title is the edit name passed to the constructor, and the dialog is owned by the
      // application's main frame.
      m_objectEditorWindow = new BaseDialog(m_editor.getMainFrame(), m_editName);

      // Closing from the title bar goes only through windowClosing and then doCancelAction, so a
      // dirty editor can keep the dialog open after asking the user.
      m_objectEditorWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      m_objectEditorWindow.addWindowListener(this);

      m_objectEditorWindow.getContentPane().setLayout(new BorderLayout());
      JPanel pConMain = new JPanel(new BorderLayout());
      pConMain.setBorder( new EmptyBorder(10, 10, 10, 10));
      m_objectEditorWindow.getContentPane().add("Center", pConMain);

      // build control panel set

      // control panel (with nav arrow buttons) which appears at the top of the dialog
      // containing information about objects being edited
      m_controlPanel = new JPanel();

      JPanel  panelTemp;
      JLabel     labelTemp;
      GridBagLayout layoutTemp1;
      GridBagConstraints  cons;

      layoutTemp1 = new GridBagLayout();
      cons        = new GridBagConstraints();
      
      m_controlPanel.setLayout(layoutTemp1);
      m_controlPanel.setBorder(new EmptyBorder(0,0,10,0));

      GridBagLayout layoutTemp2 = new GridBagLayout();
      panelTemp = new JPanel();
      panelTemp.setLayout(layoutTemp2);

      // Navigation row laid out on one grid: previous arrow in column 0, name field across columns
      // 1 to 3, red asterisk in column 4, next arrow in column 5.
      m_prevBtn = new JButton( m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_LEFT_ARROW")) );
      m_prevBtn.setRolloverEnabled(false);
      m_prevBtn.setMargin(new Insets(0,0,0,0));
      m_prevBtn.addActionListener(this);
      cons.gridx        = 0;
      cons.gridy        = 0;
      cons.gridwidth    = 1;
      cons.gridheight   = 1;
      cons.weightx      = 0.0f;
      cons.weighty      = 0.1f;
      cons.insets       = new Insets(0,0,0,5);
      layoutTemp2.setConstraints(m_prevBtn,cons);
      panelTemp.add(m_prevBtn);

      // Only created here; filling and reading its text is left to subclasses or panels.
      m_nameTextField = new JTextField();
      m_nameTextField.setColumns(20);
      CutCopyPasteAction.registerComponent(m_nameTextField);
      
      cons.insets       = new Insets(0,0,0,0);
      cons.gridx        = 1;
      cons.gridy        = 0;
      cons.gridwidth    = 3;
      cons.fill         = GridBagConstraints.HORIZONTAL;
      cons.weightx      = 1.0f;
      cons.insets       = new Insets(0,0,0,0);
      layoutTemp2.setConstraints(m_nameTextField,cons);
      panelTemp.add(m_nameTextField);

      labelTemp = new JLabel("*");
      labelTemp.setFont(new Font("Dialog", Font.BOLD, 14));
      labelTemp.setForeground(Color.red);
      cons.gridx        = 4;
      cons.gridy        = 0;
      cons.gridwidth    = 1;
      cons.fill         = GridBagConstraints.NONE;
      cons.weightx      = 0.0f;
      cons.insets       = new Insets(0,3,0,0);
      layoutTemp2.setConstraints(labelTemp,cons);
      panelTemp.add(labelTemp);

      m_nextBtn = new JButton( m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_RIGHT_ARROW")) );
      m_nextBtn.setRolloverEnabled(false);
      m_nextBtn.setMargin(new Insets(0,0,0,0));
      m_nextBtn.addActionListener(this);
      cons.gridx        = 5;
      cons.gridy        = 0;
      cons.gridwidth    = 1;
      cons.gridheight   = 1;
      cons.weightx      = 0.0f;
      cons.weighty      = 0.1f;
      cons.insets       = new Insets(0,5,0,0);
      layoutTemp2.setConstraints(m_nextBtn,cons);
      panelTemp.add(m_nextBtn);

      // The same constraints object is reused: the navigation row goes in row 0 of the control
      // panel and stretches horizontally, and the count label below changes only gridy to 1.
      cons.gridx        = 1;
      cons.gridy        = 0;
      cons.gridwidth    = 3;
      cons.gridheight   = 1;
      cons.weightx      = 1.0f;
      cons.weighty      = 0.1f;
      cons.fill         = GridBagConstraints.HORIZONTAL;
      cons.insets       = new Insets(0,5,0,10);
      layoutTemp1.setConstraints(panelTemp,cons);
      m_controlPanel.add(panelTemp);

      // create panel for selection count label
      panelTemp = new JPanel();
      panelTemp.setLayout( new GridLayout(1,1) );
      String numZero    = m_editor.getResourceString("DF_WF_ZERO");
      // Placeholder text with zero current and zero total; the first loadObjects replaces it with
      // the real index and count.
      m_countLabel = new JLabel(EditorUtil.substStringParams(m_editor.getResourceString("DF_WF_SELECTED_COUNT_LABEL"), m_editName, numZero, numZero), SwingConstants.CENTER);
      panelTemp.add(m_countLabel);

      cons.gridy        = 1;
      layoutTemp1.setConstraints(panelTemp,cons);
      m_controlPanel.add(panelTemp);
      pConMain.add("North", m_controlPanel);

      // loading up the editor panels
      m_propertyPanels = new Vector();
      // The panels vector exists before this call, so panels the subclass registers through
      // addPanel while building are kept and later loaded, validated and saved in registration
      // order.
      m_objectPropertiesContainer = buildObjectPropertiesEditor();
      pConMain.add("Center", m_objectPropertiesContainer);

      JPanel pBtn = new JPanel();
      pBtn.setBorder( new EmptyBorder(5, 0, 0, 0));
      JPanel pTemp = pBtn;
      pTemp.setLayout(new FlowLayout(FlowLayout.RIGHT));
      m_okBtn     = new JButton(m_editor.getResourceString("DF_WF_OK_LABEL"));
      m_applyBtn  = new JButton(m_editor.getResourceString("DF_WF_APPLY_LABEL"));
      // In read-only mode this button closes the dialog without saving, so it is labelled Close.
      m_cancelBtn = new JButton(isReadOnly() ?
                                 m_editor.getResourceString("DF_WF_CLOSE_LABEL") :
                                 m_editor.getResourceString("DF_WF_CANCEL_LABEL"));
      m_helpBtn   = new JButton(m_editor.getResourceString("DF_WF_HELP_LABEL"));

      pTemp.add(m_okBtn);
      pTemp.add(m_cancelBtn);
      pTemp.add(m_applyBtn);
      pTemp.add(m_helpBtn);

      // Container.add moves a component that is already present to the end. In editable mode the
      // second round of adds leaves the order OK, Cancel, Apply, Help. In read-only mode OK and
      // Apply are taken out, and two empty panels stand in front of Cancel and Help.
      if(isReadOnly())
      {
         pTemp.remove(m_okBtn);
         pTemp.remove(m_applyBtn);
      }
      if(!isReadOnly())
      {
         pTemp.add(m_okBtn);
         pTemp.add(m_cancelBtn);
         pTemp.add(m_applyBtn);
         pTemp.add(m_helpBtn);
      }
      else
      {
         pTemp.add(new JPanel());
         pTemp.add(new JPanel());
         pTemp.add(m_cancelBtn);
         pTemp.add(m_helpBtn);
      }

      m_btnPanel = pBtn;

      // OK and Apply get listeners even in read-only mode, where they are not displayed.
      m_okBtn.addActionListener(this);
      m_cancelBtn.addActionListener(this);
      m_applyBtn.addActionListener(this);
      m_helpBtn.addActionListener(this);

      pConMain.add("South", pBtn);
      

      // Keeps the dialog within 95% of the screen height and uses the preferred width. On a
      // 1080-pixel screen the limit is 1026, so a 1200-pixel-tall dialog becomes preferred width
      // by 1026. The setSize call fires this handler again, but the height is then within the
      // limit, so it does not repeat.
      m_objectEditorWindow.addComponentListener(new ComponentAdapter()
       {
          public void componentResized( ComponentEvent e )
          {
            int width = m_objectEditorWindow.getWidth();
            int height = m_objectEditorWindow.getHeight();

            boolean resize = false;

            final double defaultScreenFactor = 0.95;

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            double scrHeight = screen.getHeight();

            int maxHeight = (int)(defaultScreenFactor*scrHeight);

            if( height>maxHeight)
            {
              resize = true;
              height = maxHeight;
            }

            Dimension newDim = m_objectEditorWindow.getPreferredSize();
            if(resize)
            {
              m_objectEditorWindow.setSize(newDim.width,height);
            }
          }
       });

   }

   /**
    * Determines whether objectEditor should be in apply-to-all mode.
    * apply-to-all mode determines which objects are saved to the properties panel
    * @return whether in apply-to-all mode (`true`)
    *         or single-object mode (`false`)
    */
   public boolean isApplyToAll()
   {
      // With zero or one selected object the editor stays in single-object mode.
      if(m_selectedObjects != null && m_selectedObjects.size() > 1 )
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   protected void showApplyToAll()
   {
      applyToAll(isApplyToAll());
   }

   /**
    * Builds the property area placed in the dialog's centre; the panels it registers through
    * addPanel are the ones the base class drives.
    */
   protected abstract Container buildObjectPropertiesEditor();

   /**
    * Keeps m_selectedObjects in step with the viewer, ignoring objects of other types and events
    * that would not change the list.
    */
   public void itemStateChanged(ItemEvent e)
   {
      LxComponent object = (LxComponent)e.getItem();

      if( !isObjectOfCorrectType(object))
      {
         return;
      }

      if( e.getStateChange() == ItemEvent.SELECTED )
      {
         if( m_selectedObjects.contains(object) )
         {
            return;
         }
         m_selectedObjects.addTail(object);
      }
      else if (m_selectedObjects != null)
      {
         if( !m_selectedObjects.contains(object))
         {
            return;
         }
         m_selectedObjects.removeElement(object);
      }

      if (m_inBatchSelection)
      {
         // don't process individual events during batch selection
         return;
      }

      // The return value tells whether the current object changed, so the panels are reloaded only
      // then; the count label and buttons are refreshed every time.
      loadObjects( adjustCurrentObjectFromSelectionChange(), false );
   }

   public void processObjectAdded(DfWorkflowProcessEvent event)
   {
   }

   /**
    * The event carries a model object, but the list holds UI components, so both the membership
    * test and the removal use its partner.
    */
   public void processObjectRemoved(DfWorkflowProcessEvent event)
   {
      DfWorkflowObject object = event.getObject();

      if (m_editType != object.getObjectType())
      {
         return;
      }

      if ( !m_selectedObjects.contains( object.getPartner() ) )
      {
         return;
      }

      m_selectedObjects.removeElement( object.getPartner() );

      loadObjects( adjustCurrentObjectFromSelectionChange(), false );
   }

   public void processOperationInvoked(DfWorkflowProcessEvent event)
   {
   }

   /**
    * Returns true when m_curSelObject was replaced. For example, with list [A,B,C] and B current
    * at index 2, deselecting B leaves [A,C]; B's partner is not found, index 2 still fits, so C
    * becomes current. If the list had shrunk to [A], the index would be clamped to 1 and A chosen.
    */
   protected boolean adjustCurrentObjectFromSelectionChange()
   // when objects added/removed from selection decide where current object is
   {
      boolean bChangedObject = false;

      // The four cases are: no current and none selected, no current but some selected, current
      // but none left, and current with some still selected.
      if ((m_curSelIndex == 0) && (m_selectedObjects.size() == 0))
      {
         // no objects selected
         return false;
      }
      else if ((m_curSelIndex == 0) && (m_selectedObjects.size() > 0))
      {
         // no current object yet; make the first selected object current
         m_curSelIndex = 1;
         setCurrentObject(((DfUIObject)(m_selectedObjects.elementAt(0))).getModel() );
         bChangedObject = true;
      }
      else if ((m_curSelIndex > 0) && (m_selectedObjects.size() == 0))
      {
         // all objects removed
         m_curSelIndex = 0;
         setCurrentObject(null);
         bChangedObject = true;
      }
      else if (m_curSelObject == null)
      {
         // this should not happen
         return false;
      }
      else
      {
         // objects still selected
         int index = m_selectedObjects.indexOf(m_curSelObject.getPartner());
         // Only the index is corrected here, because the same object is still current and the
         // panels need no reload.
         if (index >= 0)
         {
            // previously selected object is still selected
            m_curSelIndex = index+1;
            bChangedObject = false;
         }
         else
         {
            // previously selected object no longer available;
            // if selection changed, or removed, select new object in same index, or highest index
            // available if those previous indices exceed the array size
            if (m_curSelIndex > m_selectedObjects.size())
            {
               m_curSelIndex = m_selectedObjects.size();
            }
            setCurrentObject(((DfUIObject)(m_selectedObjects.elementAt(m_curSelIndex-1))).getModel());
            bChangedObject = true;
         }
      }
      return bChangedObject;
   }

   /**
    * @param bLoadCurrentObject true = load current object in java model
    *                           into UI before showing
    *
    */
   protected void loadObjects( boolean bLoadCurrentObject, boolean force )
   {
      // Does nothing before the dialog exists, or while it is hidden unless forced, as on the
      // first show.
      if (m_objectEditorWindow == null
          || (!m_objectEditorWindow.isVisible() && !force)
          )
      {
         return;
      }
      // update the count label
      // get the count
      int total = m_selectedObjects.size();
      // 0 when nothing is current, so an empty selection reads as 0 of 0.
      String currentStr = String.valueOf(m_curSelIndex);
      String totalStr   = String.valueOf(total);
      String label = EditorUtil.substStringParams
                                         (
                                            m_editor.getResourceString("DF_WF_SELECTED_COUNT_LABEL")
                                            ,m_editName
                                            ,currentStr
                                            ,totalStr
                                         );
      m_countLabel.setText(label);

      // load current object information to the dialog
      if (bLoadCurrentObject)
      {
         loadCurrentObject();
      }
      // Saving is blocked when nothing is selected or the editor is read-only; the enabled state
      // is set only when it differs.
      if ((m_selectedObjects.size() == 0) || isReadOnly() )
      {
         m_okBtn.setEnabled(false);
         m_applyBtn.setEnabled(false);
      }
      else
      {
         if (!m_okBtn.isEnabled())
         {
            m_okBtn.setEnabled(true);
         }
         if (!m_applyBtn.isEnabled())
         {
            m_applyBtn.setEnabled(true);
         }
      }

      // Shows the navigation arrows and switches the panels to apply-to-all mode whenever more
      // than one object is selected.
      showApplyToAll();

      // Grows the dialog at most once: if the preferred size now exceeds the size taken at first
      // show in either direction (e.g. 420x300 against 400x300), it is packed and m_alreadyResized
      // stops further packing.
      if(!m_alreadyResized)
      {
         Dimension newDim = m_objectEditorWindow.getPreferredSize();
         if( m_origPrefSize!=null)
         {
            if( (newDim.height>m_origPrefSize.height)
                  ||(newDim.width>m_origPrefSize.width))
            {
               m_objectEditorWindow.pack();
               m_alreadyResized = true;
            }
         }
      }

   }

   protected void loadCurrentObject()
   // let each panel load the current object into the dialog
   {
      // m_curSelObject may be null when nothing is selected, and each panel receives that null.
      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel panel = (DfObjectEditorPanel)e.nextElement();
         panel.loadObject(m_curSelObject);
      }
   }

   /**
    * Checks panels in registration order and returns the first that fails, or null when all pass.
    */
   protected DfObjectEditorPanel validateBeforeSave()
   // call validateBeforeSave() for each panel; returns the first panel that fails
   {
      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel panel = (DfObjectEditorPanel)e.nextElement();
         if( !panel.validateBeforeSave() )
         {
            return panel;
         }
      }

      return null;
   }

   protected boolean saveCurrentObject()
   // save current information in the dialog to specific objects:
   // Only set changes to the current object; save changes to all applied objects
   // (It's up to the panels to save based on the selection list)
   // returns whether save was successful
   {
      // With no current object there is nothing to save, and the call counts as successful.
      if (m_curSelObject == null)
      {
         return true;
      }

      // First pass: each panel writes the dialog's values into the current object.
      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel object = (DfObjectEditorPanel)e.nextElement();
         object.saveObject( m_curSelObject );
      }

      Vector selectedList;
      // Clones the set while holding its lock, so the panels below work on a stable snapshot even
      // if the selection changes meanwhile.
      synchronized(m_selectedObjects)
      {
         selectedList = (Vector)( m_selectedObjects.clone() );
      }

      // generate list of DfWorkflowObject objects
      Vector list = new Vector( selectedList.size() );
      Enumeration listEnum = selectedList.elements();
      while( listEnum.hasMoreElements() )
      {
         Object obj = listEnum.nextElement();
         if (obj != null)
         {
            list.addElement( ((DfUIObject)obj).getModel() );
         }
      }

      // let panels handle apply
      e = m_propertyPanels.elements();
      // Second pass: each panel decides for itself whether and how to copy its changes to every
      // selected object.
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel object = (DfObjectEditorPanel)e.nextElement();
         object.saveToAllObjects( list );
      }



      // Refreshes the main editor's button states for the process after the change.
      if (getWorkflowEditor().getProcessModel() != null)
      {
         m_editor.setButtonStates(getWorkflowEditor().getProcessModel().getNewProcess());
      }
      return true;
   }

   /**
    * Only selection batches matter; other batch types are ignored.
    */
   public void graphicalStartBatch (GraphicalBatchEvent event)
   {
      if (event.getBatchType() == GraphicalBatchEvent.START_SELECTION_CHANGES)
      {
         m_inBatchSelection = true;
      }
   }

   public void graphicalEndBatch (GraphicalBatchEvent event)
   {
      if (event.getBatchType() == GraphicalBatchEvent.END_SELECTION_CHANGES)
      {
         // process batch selection as single change
         m_inBatchSelection = false;
         // The whole batch is handled as one selection change, with one reload and at most one
         // unsaved-changes prompt.
         loadObjects( adjustCurrentObjectFromSelectionChange(), false );
      }
   }

   /**
    * Hides and disposes but keeps the reference, so showObjectEditor later takes its reuse branch
    * and reloads, since the dialog is no longer visible.
    */
   void stop()
   {
      if(m_objectEditorWindow != null)
      {
         m_objectEditorWindow.setVisible(false);
         m_objectEditorWindow.dispose();
      }
   }

   /**
    * Also lets each panel release its resources; the panel vector itself is replaced only when the
    * dialog is rebuilt.
    */
   void destroy()
   {
      if(m_objectEditorWindow != null)
      {
         m_objectEditorWindow.setVisible(false);
         m_objectEditorWindow.dispose();
      }
      m_objectEditorWindow = null;

      if (m_propertyPanels == null) return;

      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel object = (DfObjectEditorPanel)e.nextElement();
         object.destroy();
      }
   }

   /**
    * Detaches from the viewer and drops the editor and viewer references, so this object cannot be
    * shown or used again afterwards.
    */
   public void cleanUp()
   {
      m_editor         = null;
      m_process        = null;
      m_viewer.removeItemListener(this);
      m_viewer.removeGraphicalBatchListener(this);
      m_viewer         = null;
      if (m_selectedObjects != null)
      {
         m_selectedObjects.clear();
      }
      m_curSelObject   = null;
      m_originalTextFG = null;
   }

   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == m_prevBtn)
      {
         previousObject();
      }
      else if (e.getSource() == m_nextBtn)
      {
         nextObject();
      }
      else if (e.getSource() == m_okBtn)
      {
         // OK closes the dialog only when the save succeeded, and the dialog is rebuilt on the
         // next show.
         if ( applyAction() )
         {
            destroy();
         }
      }
      else if (e.getSource() == m_applyBtn)
      {
         applyAction();
         // After Apply, activity template editors reload the current object into their panels.
         if ( this instanceof ActivityTemplateEditor )
         {
            ((ActivityTemplateEditor)this).loadCurrentObject();
         }
      }
      else if (e.getSource() == m_cancelBtn)
      {
         // true means the user chose to stay or the save failed, and the dialog stays open.
         if ( doCancelAction() )
         {
            return;
         }
      }

      EditorUtil.heapSize();
   }

   /**
    * Saves through the panels, leaves apply-to-all mode (hiding the arrows), and marks the process
    * modified unless the current object's model is an ActivityTemplate.
    */
   private boolean applyAction()
   {
      if ( !saveCurrentObject() )
      {
         return false;
      }

      applyToAll(false);

      if( !isActivityTemplate(m_curSelObject) )
      {
         getWorkflowEditor().getCurrentProcessModel().setModified(true);
      }
      return true;
   }
   
   private boolean isActivityTemplate( DfWorkflowObject workflowObject )
   {
      if ( workflowObject.getModelObject() instanceof ActivityTemplate )
      {
         return true;
      }
      
      return false;
   }

   /**
    * Returns true when the dialog must stay open, either because the user chose Cancel or because
    * saving failed. It returns false after the dialog has been destroyed. The answers map 0 to Yes
    * (save first), 1 to No (discard) and any other value to Cancel.
    */
   private boolean doCancelAction()
   {
      // check if unsaved changes made, prompt user to save changes if any
      if( (m_curSelObject != null) && isDirty() )
      {
         int option = DfWorkflowMessageDialog.showYesNoCancelMessage( m_objectEditorWindow
                                                                , m_editor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG")
                                                                , m_editor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE")
                                                                , 2
                                                                );
         if( option == 0 )
         {
            // Yes
            if( !saveCurrentObject() )
            {
               return true;
            }
         }
         else if( option == 1 )
         {
            // No
            // discard changes
         }
         else
         {
            // cancel
            return true;
         }
      }

      // leave apply-to-all mode before closing
      applyToAll(false);

      destroy();
      return false;
   }

   /**
    * The arrows are shown only in apply-to-all mode, and every panel is told the same mode.
    */
   protected void applyToAll(boolean bApplyToAll)
   {
      if (m_objectEditorWindow == null)
      {
         return;
      }

      m_nextBtn.setVisible(bApplyToAll);
      m_prevBtn.setVisible(bApplyToAll);

      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel object = (DfObjectEditorPanel)e.nextElement();
         object.setApplyToAll( bApplyToAll );
      }
   }

   /**
    * Cycles forward and wraps: with three objects, index 3 becomes 4 and then wraps to 1. With
    * zero or one object it does nothing.
    */
   public void nextObject()
   {
      if (m_selectedObjects.size() <= 1)
      {
         return;
      }
      m_curSelIndex++;
      if (m_selectedObjects.size() < m_curSelIndex)
      {
         m_curSelIndex = 1;
      }
      setCurrentObject(((DfUIObject)(m_selectedObjects.elementAt(m_curSelIndex-1))).getModel());
      loadObjects(true, false);
   }

   /**
    * Cycles backward and wraps: with three objects, index 1 becomes 0 and then wraps to 3.
    */
   public void previousObject()
   {
      if (m_selectedObjects.size() <= 1)
      {
         return;
      }
      m_curSelIndex--;
      if (m_curSelIndex < 1)
      {
         m_curSelIndex = m_selectedObjects.size();
      }
      setCurrentObject(((DfUIObject)(m_selectedObjects.elementAt(m_curSelIndex-1))).getModel());
      loadObjects(true, false);
   }

   /**
    * Hook called with the outgoing current object, which may be null, just before it is replaced;
    * it does nothing here.
    */
   protected void releaseCurrentObject(DfWorkflowObject prevObject)
   {
   }

   /**
    * If the visible dialog has unsaved changes, the user is asked whether to save them first.
    * Answer 0 saves, and a failed save shows an error. In every case the switch still goes ahead,
    * so unsaved edits to the old object are left behind.
    */
   protected void setCurrentObject(DfWorkflowObject object)
   {
      // only prompt for unsaved changes while the dialog is visible
      if ((m_objectEditorWindow != null) && m_objectEditorWindow.isVisible())
      {
         if (m_curSelObject != null && isDirty())
         {
            int ans =
               DfWorkflowMessageDialog.showYesNoMessage( m_objectEditorWindow
                         , m_editor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG")
                         , m_editor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE")
                         , 2
                         );
            if ( ans == 0 )
            {
               if ( ! saveCurrentObject() )
               {
                  JOptionPane.showMessageDialog(  m_objectEditorWindow
                                                 ,m_editor.getResourceString("DF_WF_CHANGES_NOT_SAVED_MSG")
                                                 ,m_editor.getResourceString("DF_WF_INPUT_ERROR_TITLE")
                                                 ,JOptionPane.ERROR_MESSAGE);
               }
            }
         }
      }

      releaseCurrentObject(m_curSelObject);
      m_curSelObject = object;
   }

   public DfWorkflowEditor getWorkflowEditor()
   {
      return m_editor;
   }

   /**
    * sync flushes the toolkit so the cursor change appears at once, before the slow work that
    * follows.
    */
   public void startWaitCursor()
   {
      if (m_objectEditorWindow != null)
      {
         m_objectEditorWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         m_objectEditorWindow.getToolkit().sync();
      }
   }

   public void stopWaitCursor()
   {
      if (m_objectEditorWindow != null)
      {
         m_objectEditorWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         m_objectEditorWindow.getToolkit().sync();
      }
   }

   /**
    * Invoked when a window becomes the active window.
    */
   public void windowActivated(WindowEvent e) {}

   /**
    * Invoked when a window has been closed.
    */
   public void windowClosed(WindowEvent e) {}

   /**
    * Invoked when a window is in the process of being closed;
    * performs the Cancel action.
    */
   public void windowClosing(WindowEvent e)
   {
      // This is the only handling of the close box, and doCancelAction may leave the dialog open.
      doCancelAction();
   }

   /**
    * Invoked when a Window is no longer the active Window.
    */
   public void windowDeactivated(WindowEvent e) {}

   /**
    * Invoked when a window is changed from a minimized to a normal state.
    */
   public void windowDeiconified(WindowEvent e) {}

   /**
    * Invoked when a window is changed from a normal to a minimized state.
    */
   public void windowIconified(WindowEvent e) {}

   /**
    * Invoked the first time a window is made visible.
    */
   public void windowOpened(WindowEvent e) {}

   /**
    * Read-only editors and an empty selection never report changes; otherwise the editor is dirty
    * as soon as any one panel is.
    */
   public boolean isDirty()
   {
      if (isReadOnly())
      {
         return false;
      }
      if (m_curSelObject == null)
      {
         return false;
      }

      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
         DfObjectEditorPanel object = (DfObjectEditorPanel)e.nextElement();
         if( object.isDirty() )
         {
            return true;
         }
      }

      return false;
   }

   public void resetSession()
   {
      // Safe to call before the dialog is built, because a missing or empty panel list is skipped.
      if( m_propertyPanels == null || m_propertyPanels.size() == 0)
         return;
      
      Enumeration e = m_propertyPanels.elements();
      while (e.hasMoreElements())
      {
          DfObjectEditorPanel panel = (DfObjectEditorPanel) e.nextElement();
          panel.resetSession();
      }
   }

   /**
    * Return object panel by classname
    */
   public DfObjectEditorPanel getPanelByClassName( String className )
   {
      // Matches the exact, fully qualified runtime class name, so subclasses of the named panel do
      // not match; returns null when no panel matches.
      int count = m_propertyPanels.size();
      for( int i = 0; i<count; i++ )
      {
         DfObjectEditorPanel panel = (DfObjectEditorPanel)m_propertyPanels.get(i);
         if( className.equals(panel.getClass().getName()) )
         {
            return panel;
         }
      }

      return null;
   }

}
