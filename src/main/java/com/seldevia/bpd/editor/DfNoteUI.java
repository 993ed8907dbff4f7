package com.seldevia.bpd.editor;

import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.graphics.DfNote;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.ui.Alignment;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.bpm.model.ui.TextStyle;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Hashtable;

/**
 * Handles a workflow note.
 */
public class DfNoteUI extends DfNote implements DfUIObject, LxMouseListener {
	/** More draw properties for the Note */
	private Hashtable m_noteExtras = null;
	/** The group this UI object belongs to. */
	private DfGroupUI m_group = null;
	/** Used in collapse/expand groups */
	private Point2D m_prevLoc = null;
	
	/** Note model object backing this UI object. */
	Note m_newNoteModel = null;
	
	protected DfWorkflowObject m_noteModel;
	protected String m_displayPropertyName;
	protected DfWorkflowViewer m_workflowViewer;
	
	/**
	 * Constructor called by viewer
	 */
	protected DfNoteUI(DfWorkflowObject modelObject, DfWorkflowViewer viewer, DfNoteData hintObject) {
		super(viewer.getGraph(), hintObject);		

		// A hint map is used as it is. Otherwise the defaults are border on, BPMN style off and
		// transparency 1.0. Both Boolean keys must be present, because the next step unboxes them.
		if (hintObject.objReserved1 != null) {
			m_noteExtras = hintObject.objReserved1;
		}
		else {
			m_noteExtras = new Hashtable();
			m_noteExtras.put("border", Boolean.TRUE);
			m_noteExtras.put("bpmnStyle", Boolean.FALSE);
			m_noteExtras.put("trans", Float.valueOf("1.0"));
		}

		m_workflowViewer = viewer;
		m_groupName = hintObject.groupName;
		m_noteModel = modelObject;
		m_newNoteModel = (Note)modelObject.getModelObject();
		
		// Needs m_noteExtras to be set already, since it reads "border" and "bpmnStyle" from it.
		setNewNoteModelbaseOnHintObject(hintObject);
		
		m_noteModel.setPartner(this);
				
		// A null or empty model text shows as an empty string.
		if (m_newNoteModel.getText() != null && m_newNoteModel.getText().length() != 0) {
			setText(m_newNoteModel.getText());
		}else {
			setText("");
		}
		
		m_displayPropertyName = "name";

		// listen for double clicks to open the note editor
		addMouseListener(this);
	}
	
	/**
	 * set all the UI properties to the Note model by the hint
	 * @param data - pass the required attributes to the note UI objects
	 */
	private void setNewNoteModelbaseOnHintObject(DfNoteData data){
		// Copies the hint into the model and onto this graphic. The line colour is always a darker
		// yellow and does not depend on the hint.
		m_newNoteModel.setName(data.name);
		NotesUIInfo nui = m_newNoteModel.getUiinfo();
		TextStyle newTs= NewModelUtils.getInstance().getModelFactory().createTextStyle();
		
		Color lineColor = Color.YELLOW.darker();
		newTs.setFontName(data.fontName);
		newTs.setFontSize(data.fontSize);
		newTs.setFontStyle(FontStyle.get(data.fontStyle));
		newTs.setAlignment(Alignment.get(data.align));
		setAlignment(data.align);
		nui.setTransperancy(data.trans);
		setTransparency(data.trans);
		nui.getRectangle().setWidth(data.width);
		nui.getRectangle().setHeight(data.height);
		nui.getRectangle().setLineColor(NewModelUtils.getInstance().getModelFactory().createColor(lineColor));
		nui.setBorderOn((Boolean) m_noteExtras.get("border"));
		nui.setBpmnStyle((Boolean) m_noteExtras.get("bpmnStyle"));
		setBorderOn((Boolean) m_noteExtras.get("border"));
		setBpmnStyle((Boolean) m_noteExtras.get("bpmnStyle"));
		Color bgcolor = data.bgColor;
		newTs.setBgColor(NewModelUtils.getInstance().getModelFactory().createColor(bgcolor));
		Color fgcolor = data.fgColor;
		newTs.setFgColor(NewModelUtils.getInstance().getModelFactory().createColor(fgcolor));
		nui.setTextStyle(newTs);
		m_newNoteModel.setUiinfo(nui);
	}
	
	/**
	 * Just record the current location before setting the new location.
	 */
	public void setLocation(double x, double y){
		// Saves the old position before moving, so getPrevLocation returns where the note was
		// before this call.
		m_prevLoc = getLocation();
		super.setLocation(x, y);
	}
	
	/**
	 * Just record the current location before setting the new location.
	 */
	public void setLocation(Point2D point){
		m_prevLoc = getLocation();
		super.setLocation(point);
	}

	/**
	 * @return The location before the current location. Used for collapse/expand
	 * groups
	 */
	public Point2D getPrevLocation() {
		return m_prevLoc;
	}

	/** Paint the handles */
	public void paintHandles(Graphics2D g2d, double x, double y, double w, double h)
	{
		// Handles are resized to 4 before the superclass paints them.
		LxHandle[] handles = getHandles();
		
		if ((handles != null) && (handles.length > 0)) {
			for (int i = 0; i < handles.length; i++) {
				handles[i].setSize(4);
			}
		}
	   
		// call the original paintHandles()
		super.paintHandles(g2d, x, y, w, h);

		// do not draw handles, when the group is collapsed
		if (hasGroupAffiliation() && (m_group != null)) { 
		
		   for (int i = 0; i < handles.length; i++) {
				handles[i].setVisible(m_group.isExpanded());
			}
		}
	}
	
	/**
	 * Override this method so the set value will be stored as a extra
	 */
	public void setBorderOn(boolean b) {
		// The null check covers calls made before the constructor assigns the map.
		if(m_noteExtras == null) {
			m_noteExtras = new Hashtable();
		}
		m_noteExtras.put("border", b);
		super.setBorderOn(b);
	}
	
	/**
	 * Override this method so the set value will be stored as a extra
	 */
	public void setBpmnStyle(boolean b) {
		if(m_noteExtras == null) {
			m_noteExtras = new Hashtable();
		}
		m_noteExtras.put("bpmnStyle", b);
		super.setBpmnStyle(b);
	}
	
	/**
	 * Override this method so the set value will be stored as a extra
	 */
	public void setTransparency(float f) {
		if(m_noteExtras == null) {
			m_noteExtras = new Hashtable();
		}
		// Stored as a Float parsed from text, so 0.5f is stored as 0.5.
		m_noteExtras.put("trans", Float.valueOf(""+f));
		super.setTransparency(f);
	}
	
	/** Allow others to access the extra properties saved in this UI object. */
	public Hashtable getNoteExtras() { return m_noteExtras; }
	
	public DfWorkflowObject getModel() {
		return m_noteModel;
	}
	
	/**
	 * Override because of Non-Latin issue
	 */
	public void setFont(Font font)
    {
		// Switches to the Unicode font only when the current font cannot show all of the note
		// text.
		super.setFont(setNoteFont(font, true, DfWorkflowEditor.getUnicodeFontName()));
    }
	
	// switch to the unicode font when the given font cannot display the whole text
	protected Font setNoteFont(Font ft, boolean noteText, String unicodeFont) {
		Font newFont = ft;
		
		String ename = getText();
		if (ename != null) {
			// canDisplayUpTo returns -1 when every character can be shown. Otherwise it returns
			// the first failing index, for example 2 for the third character. The fallback needs a
			// non-empty font name and keeps the style and size.
			int supFontStat = ft.canDisplayUpTo(ename);

			if ((supFontStat >= 0) && (unicodeFont != null) && (unicodeFont.length() > 0)) {        
				newFont = new Font(unicodeFont, ft.getStyle(), ft.getSize()); 
			}
		}
    
		return newFont;
	}
	
	/**
	 * @see com.loox.jloox.LxMouseListener#mousePressed(com.loox.jloox.LxMouseEvent)
	 */
	public void mousePressed(LxMouseEvent e) {}

	/**
	 * @see com.loox.jloox.LxMouseListener#mouseReleased(com.loox.jloox.LxMouseEvent)
	 */
	public void mouseReleased(LxMouseEvent e) {}

	/**
	 * @see com.loox.jloox.LxMouseListener#mouseDoubleClicked(com.loox.jloox.LxMouseEvent)
	 */
	public void mouseDoubleClicked(LxMouseEvent e) {
		// The note is set as current before the editor is shown, so the window opens with this
		// note loaded.
		m_workflowViewer.getEditor().getNoteEditor().setCurrentObject(this.getModel());
		m_workflowViewer.getEditor().getNoteEditor().showObjectEditor();
	}

	/** 
	 * @see com.loox.jloox.LxMouseListener#mousePopup(com.loox.jloox.LxMouseEvent)
	 */
	public void mousePopup(LxMouseEvent e) {}


	/** 
	 * @see com.seldevia.bpd.editor.DfUIObject#setGroup(com.seldevia.bpd.editor.DfGroupUI)
	 */
	public void setGroup(DfGroupUI groupUI) {
		m_group = groupUI;
	}


	/** 
	 * @see com.seldevia.bpd.editor.DfUIObject#getGroupUI()
	 */
	public DfGroupUI getGroupUI() {
		return m_group;
	}


	/** 
	 * @see com.seldevia.bpd.editor.DfUIObject#hasGroupAffiliation()
	 */
	public boolean hasGroupAffiliation() {
		return (m_group != null);
	}


	/** 
	 * @see com.seldevia.bpd.editor.DfUIObject#unsetGroup()
	 */
	public void unsetGroup() {
		 m_group = null;
	}


	/** 
	 * @see com.seldevia.bpd.editor.DfUIObject#setPrevLocation(java.awt.geom.Point2D)
	 */
	public void setPrevLocation(Point2D prevLoc) {
		m_prevLoc = prevLoc;
	}
	
	/**
	 * setup the noteUIInfo by current displaying values of this graphic note
	 * @param notesUIInfo
	 */
	public void setupNotesUIInfoByNoteData(NotesUIInfo notesUIInfo) {
		// Overwrites the rectangle and text style already held by notesUIInfo, so both must exist.
		// Coordinates and sizes are truncated to int, so 10.7 becomes 10.
		Point point = NewModelUtils.getInstance().getModelFactory().createPoint();
		point.setX((int) getLocation().getX());
		point.setY((int) getLocation().getY());
		notesUIInfo.getRectangle().setLeftTopPoint(point);
		notesUIInfo.getRectangle().setWidth((int) getWidth());
		notesUIInfo.getRectangle().setHeight((int) getHeight());
		notesUIInfo.setBorderOn(isBorderOn());
		notesUIInfo.setBpmnStyle(isBpmnStyle());
		TextStyle noteTextStyle = notesUIInfo.getTextStyle();
		noteTextStyle.setAlignment(Alignment.get(this.getAlignment()));
		
		com.seldevia.bpm.model.ui.Color backgroundColor = NewModelUtils.getInstance().getModelFactory().createColor(getbgColor());
		com.seldevia.bpm.model.ui.Color foregroundColor = NewModelUtils.getInstance().getModelFactory().createColor(getfgColor());
		noteTextStyle.setBgColor(backgroundColor);
		noteTextStyle.setFgColor(foregroundColor);
		
		Font currentFont = getFont();
		noteTextStyle.setFontName(currentFont.getName());
		noteTextStyle.setFontStyle(FontStyle.get(currentFont.getStyle()));
		noteTextStyle.setFontSize(currentFont.getSize());
		noteTextStyle.setAlignment(Alignment.get(this.getAlignment()));
	}

}
