/*
 * Turns mouse and key input on a workflow process diagram into edits of both the drawn JLoox
 * components and the process model behind them. Key, mouse, motion and resize events arrive at the
 * viewer itself, which hands most of them to the InputBehavior in m_behavior. The creation-mode
 * methods install an inner behavior and park the previous one in m_oldBehavior until
 * restoreOldBehavior disposes the creation behavior and restores the parked one. Edits reach the
 * process through the editor given to the constructor. Zoom, centering, scrolling and navigator
 * code casts getParent() to a JViewport inside a JScrollPane, so the viewer must sit in a scroll
 * pane first.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.graphics.ComponentIterator;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpd.graphics.DfLineLayout;
import com.seldevia.bpd.graphics.DfNote;
import com.seldevia.bpd.graphics.EditViewer;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.graphics.InputBehavior;
import com.seldevia.bpd.graphics.Navigator;
import com.seldevia.bpd.graphics.NodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxAbstractTextArea;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxLink;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DfWorkflowViewer
        extends EditViewer
        implements ChangeListener, ComponentListener, KeyListener, MouseListener, MouseMotionListener, PropertyChangeListener {

    private static final Color VISITED_ACTIVITY_COLOR = Color.blue;
    private static final Color VISITED_LINK_COLOR = Color.blue;
    /**
     * When true, setDebugColor draws a 3-pixel orange border around the scroll pane's viewport;
     * only setDebugMode changes it.
     */
    private boolean m_debug = false;
    /**
     * Set on the first qualifying mouseDragged event of a gesture and cleared by mouseReleased.
     * While it is false, the next drag event records the previous locations of the selected
     * activities and notes. isMouseDragStopped reports its inverse.
     */
    private boolean dragStart = false;

    /**
     * Registers the viewer as its own key, mouse, motion and component listener and as an item
     * listener of the graph, so input reaches the handlers below without outside wiring. pEditor
     * must not be null, because its read-only flag is read here. The graph's text encoding is set
     * to the editor's Unicode font name before the view is fitted to the graph.
     */
    public DfWorkflowViewer(DfWorkflowEditor pEditor) {
        m_shiftMod = false;
        m_ctrlMod = false;
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        m_oldBehavior = null;
        m_editor = pEditor;
        setBackground(Color.white);
        setForeground(Color.black);
        m_navigator = new Navigator(this);
        m_popupHandler = new DfWorkflowViewerPopupMenuListener(this, null);
        setReadOnly(m_editor.isReadOnly());
        setEditMode(2);
        setSelectionDistance(10);
        setAntialiasingActivated(true);
        getGraph().setEncoding(DfWorkflowEditor.getUnicodeFontName());
        getGraph().addItemListener(this);
        addComponentListener(this);
        fitToGraph(0, 0);
    }

    /**
     * The preferred size is taken from computeBounds before the border changes, and revalidate
     * then lets the scroll pane lay out again with the new border. The viewer must already be
     * inside a JViewport within a JScrollPane, because setDebugColor walks up that chain.
     */
    public void setDebugMode(boolean flag) {
        setPreferredSize(computeBounds().getBounds().getSize());
        m_debug = flag;
        setDebugColor();
        revalidate();
    }

    /**
     * Returns the box spanned by the top-left corners of all graph components except the
     * navigator's porthole, with 70 added to its width and height, or null when the graph is
     * empty. The minimums start at the first element's location and the maximums at 0. Example:
     * corners at (40,30) and (240,130) give Rectangle(40, 30, 270, 170).
     */
    public Rectangle getMinimumViewerRectangle() {
        LxComponent[] components = getGraph().getComponents();
        if (components == null || components.length == 0) return null;
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        for (int i = 0; i < components.length; i++) {
            LxComponent component = components[i];
            // The porthole is a nested Navigator class and is recognised by its class-name string,
            // so renaming or moving that class would let it count toward the extent.
            if (component.getClass().toString().equals("class com.seldevia.bpd.graphics.Navigator$Porthole")) continue;
            Point2D pt = component.getLocation();
            double locX = pt.getX();
            double locY = pt.getY();
            if (i == 0) {
                minX = locX;
                minY = locY;
            }
            if (locX <= minX) minX = locX;
            if (locX >= maxX) maxX = locX;
            if (locY <= minY) minY = locY;
            if (locY >= maxY) maxY = locY;
        }
        return new Rectangle((int) minX, (int) minY, (int) (maxX - minX) + 70, (int) (maxY - minY) + 70);
    }

    public DfWorkflowPopupMenuListener getPopupListener() {
        return m_popupHandler;
    }

    /**
     * Besides installing the graph in the superclass, points the navigator at the same graph and
     * subscribes to the new graph's item events. The navigator step is skipped when the navigator
     * does not exist yet.
     */
    public void setGraph(Graph g) {
        super.setGraph(g);
        if (m_navigator != null) m_navigator.setGraph(g);
        g.addItemListener(this);
    }

    /**
     * Leaves any creation mode. The current behavior's disposeBehavior runs first, and the
     * creation behaviors reset the cursor there. The behavior parked by the mode switch then comes
     * back and the saved slot is cleared, so only one level is ever remembered. Cursor, edit mode
     * and link mode return to their defaults, and the porthole that each mode switch removed is
     * added again. Every set...Mode and createNewLink method calls this before installing a new
     * behavior, so switching from one mode to another never stacks behaviors.
     */
    public void restoreOldBehavior() {
        if (m_behavior != null) m_behavior.disposeBehavior();
        m_behavior = m_oldBehavior;
        m_oldBehavior = null;
        setCursor(Cursor.getDefaultCursor());
        setEditMode(2);
        setLinkMode(false);
        getNavigator().addPortholeObject();
    }

    public DfWorkflowEditor getEditor() {
        return m_editor;
    }

    public void popupMenu(Point screenPoint) {
        m_popupHandler.doPopup(screenPoint);
    }

    /**
     * Both copy and paste do nothing once cleanUp has cleared the editor reference; otherwise the
     * editor performs the operation.
     */
    public void copy() {
        if (m_editor == null) return;
        m_editor.copy();
    }

    public void paste() {
        if (m_editor == null) return;
        m_editor.paste();
    }

    /**
     * m_hasCopied is static, so the flag is shared by every viewer in the JVM: a copy noted in one
     * viewer makes hasCopiedItems true in all of them.
     */
    public boolean hasCopiedItems() {
        return m_hasCopied;
    }

    public void setHasCopiedItems(boolean newHasCopied) {
        m_hasCopied = newHasCopied;
    }

    /**
     * Only activity, link, note and group components are selected; anything else in the graph,
     * such as the navigator porthole or images, keeps its selection state.
     */
    public void selectAll() {
        LxComponent components[] = ((Graph) getGraph()).getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i] instanceof DfActivityUI || components[i] instanceof DfLinkUI || components[i] instanceof DfNoteUI || components[i] instanceof DfGroupUI)
                components[i].setSelected(true);

    }

    /**
     * Deletes the current selection after one confirmation. A first pass collects a
     * comma-separated list of the names of the selected links, activities, notes and groups,
     * skipping start and end activities and images. If nothing qualified, bSelected stays false
     * and nothing is asked or removed. After the user agrees, a second pass removes each selected
     * item from the process model and from the graph. Any exception in either pass is printed and
     * swallowed, so a failure partway through leaves the earlier removals in place.
     */
    public void deleteSelected() {
        boolean containStartEnd = false;
        boolean hasNamedObject = false;
        boolean containComponent = false;
        String strContaining = "";
        boolean bSelected = false;
        String strNames = "";
        ComponentIterator it;
        try {
            ComponentSet cs = new ComponentSet();
            cs.addHead((LxComponent[]) getSelectedObjects());
            ComponentIterator cit = cs.getIterator();
            do {
                if (!cit.hasMoreElements())
                    break;
                LxComponent lxcomponent = cit.nextElement();
                if (!(lxcomponent instanceof DfStartActivityUI) && !(lxcomponent instanceof DfEndActivityUI) && !(lxcomponent instanceof LxImage)) {
                    if (lxcomponent.isSelected()) {
                        bSelected = true;
                        DfUIObject uiobj = (DfUIObject) lxcomponent;
                        if (uiobj.getModel().getModelObject() instanceof com.seldevia.bpm.model.process.SequenceFlow) {
                            com.seldevia.bpm.model.process.SequenceFlow sequenceFlow = (com.seldevia.bpm.model.process.SequenceFlow) uiobj.getModel().getModelObject();
                            if (sequenceFlow.getFrom() != null) {
                                hasNamedObject = true;
                                strNames = strNames + sequenceFlow.getName() + ", ";
                            } else {
                                hasNamedObject = true;
                                strNames = strNames + sequenceFlow.getName() + ", ";
                            }
                        } else if (uiobj.getModel().getModelObject() instanceof Activity) {
                            Activity activity = (Activity) uiobj.getModel().getModelObject();
                            if (activity != null) {
                                Vector vSquenceFlow = null;
                                containComponent = false;
                                hasNamedObject = true;
                                strNames += activity.getName().trim() + ", ";
                                vSquenceFlow = new Vector();
                                vSquenceFlow.addAll(activity.getSourceFlows());
                                vSquenceFlow.addAll(activity.getDestFlows());
                                if (vSquenceFlow != null && !vSquenceFlow.isEmpty()) {
                                    for (int j = 0; j < vSquenceFlow.size(); j++) {
                                        SequenceFlow sequenceFlow = (SequenceFlow) vSquenceFlow.elementAt(j);
                                        if (sequenceFlow != null && sequenceFlow.getFrom() != null) ;
                                    }

                                }
                            }
                        } else if (uiobj.getModel().getModelObject() instanceof Note) {
                            hasNamedObject = true;
                            Note note = (Note) ((DfNoteUI) uiobj).getModel().getModelObject();
                            strNames = strNames + note.getName() + ", ";
                        } else if (uiobj.getModel().getModelObject() instanceof ActivityGroup) {
                            hasNamedObject = true;
                            ActivityGroup group = (ActivityGroup) ((DfGroupUI) uiobj).getModel().getModelObject();
                            strNames = strNames + group.getName() + ", ";
                        }
                    } else if (!(lxcomponent instanceof DfStartActivityUI) && !(lxcomponent instanceof DfEndActivityUI))
                        containStartEnd = false;
                }
            } while (true);
            if (containStartEnd)
                containComponent = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean bYesSelected = false;
        if (bSelected) {
            if (containComponent) {
                bYesSelected = DfWorkflowMessageDialog.showAgreeMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DELETE_SELECTED_WARNING_MSG", "DF_WF_DELETE_SELECTED_TITLE", strContaining, null, null);
            } else {
                if (hasNamedObject) {
                    // Drops the trailing comma and space, then caps the list for the dialog.
                    // Example: with names A and B the list "A, B, " becomes "A, B"; a list of 130
                    // characters keeps its first 99 and gets "..." appended, 102 characters in
                    // all.
                    strNames = strNames.substring(0, strNames.length() - 2);
                    if (strNames.length() > 100) {
                        String trimmedNames = strNames.substring(0, 99);
                        strNames = trimmedNames + "...";
                    }
                    bYesSelected = DfWorkflowMessageDialog.showAgreeMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DELETE_SELECTED_MSG", "DF_WF_DELETE_SELECTED_TITLE", strNames, null, null);
                }
            }
            // Marks the process modified before anything is removed, then deselects each selected
            // component and dispatches on the type of its model object. An Activity model object
            // is handled as an activity only when its model is not a DfGroupModel, and start and
            // end activities are left in the diagram. A group is emptied first:
            // removeAllObjectsFromGroup deletes its member activities and notes from the model and
            // graph before the group itself goes. Each removal changes the model first and then
            // removes the graph component, reached through the model's partner.
            try {
                if (bYesSelected) {
                    ComponentSet cs = new ComponentSet();
                    cs.addHead((LxComponent[]) getSelectedObjects());
                    it = cs.getIterator();
                    m_editor.getCurrentProcessModel().setModified(true);
                    while (it.hasMoreElements()) {
                        LxComponent cp = it.nextElement();
                        if (cp.isSelected()) {
                            cp.setSelected(false);
                            DfUIObject aDfLinkUI = (DfUIObject) cp;
                            Activity activity;
                            if (aDfLinkUI.getModel().getModelObject() instanceof SequenceFlow) {
                                SequenceFlow sequenceFlow = (SequenceFlow) aDfLinkUI.getModel().getModelObject();
                                sequenceFlow.getFrom();
                                strNames = strNames + sequenceFlow.getName();
                                removeLinkFromProcess(sequenceFlow);
                                getGraph().remove(((DfLinkUI) aDfLinkUI.getModel().getPartner()));
                            } else if (aDfLinkUI.getModel().getModelObject() instanceof Activity && !(aDfLinkUI.getModel() instanceof DfGroupModel)) {
                                if (cp instanceof DfStartActivityUI || cp instanceof DfEndActivityUI) ;
                                else {
                                    activity = (Activity) aDfLinkUI.getModel().getModelObject();
                                    getEditor().getProcessModel().removeActivity(activity);
                                    DfActivityUI activityUI = (DfActivityUI) aDfLinkUI.getModel().getPartner();
                                    if (activityUI.hasGroupAffiliation())
                                        activityUI.getGroup().removeActivity(activityUI, false);
                                    getGraph().remove(((DfActivityUI) aDfLinkUI.getModel().getPartner()));
                                }
                            } else if (aDfLinkUI.getModel().getModelObject() instanceof Note) {
                                Note note = (Note) aDfLinkUI.getModel().getModelObject();
                                getEditor().getProcessModel().removeNote(note);
                                strNames = strNames + note.getName();
                                removeNoteModelFromProcess(note);
                                getGraph().remove(((DfNoteUI) aDfLinkUI.getModel().getPartner()));
                            } else if (aDfLinkUI.getModel().getModelObject() instanceof ActivityGroup) {
                                ActivityGroup group = (ActivityGroup) aDfLinkUI.getModel().getModelObject();
                                removeAllObjectsFromGroup(group);
                                getEditor().getProcessModel().removeGroup(group);
                                strNames = strNames + group.getName();
                                removeActivityGroupFromProcess(group);
                                getGraph().remove((DfGroupUI) aDfLinkUI.getModel().getPartner());
                            }
                        } else if (cp instanceof DfUIObject) {
                            DfUIObject uiobj = (DfUIObject) cp;
                            if (uiobj.getModel() instanceof DfLinkModel) {
                                DfLinkModel dlm = (DfLinkModel) uiobj.getModel();
                            }
                        }
                    }
                    // After the deletions the popup handler forgets the items it had recorded, and
                    // the editor's activity, link, note and group buttons are updated as if
                    // nothing of that kind were selected.
                    m_popupHandler.resetSelectedItems();
                    getEditor().updateButtonStateForActivityDeselected();
                    getEditor().updateButtonStateForLinkDeselected();
                    getEditor().updateButtonStateForNoteDeselected();
                    getEditor().updateButtonStateForGroupDeselected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats an activity as a fault handler when any flow in its getSourceFlows list is of
     * FlowType.FAULT; a null activity or an empty or null list yields false. DfCreateLinkMode
     * keeps its own copy of this test.
     */
    boolean isFaultHandlerActivity(Activity activity) {
        if (activity == null) return false;
        List list = activity.getSourceFlows();
        if (list == null || list.isEmpty()) return false;
        for (int i = 0; i < list.size(); i++) {
            if (((SequenceFlow) list.get(i)).getFlowType() == FlowType.FAULT) return true;

        }

        return false;
    }

    /**
     * Returns the getTo() end of the first FAULT-type flow in the activity's getDestFlows list, or
     * null when there is none. The activity itself must not be null.
     */
    private Activity getFaultHandlerActivity(Activity activity) {
        List list = activity.getDestFlows();
        if (list == null || list.isEmpty()) return null;
        Iterator iter = list.iterator();
        do {
            if (!iter.hasNext()) break;
            SequenceFlow sequenceFlow = (SequenceFlow) iter.next();
            if (sequenceFlow.getFlowType() == FlowType.FAULT) return sequenceFlow.getTo();
        } while (true);
        return null;
    }

    /**
     * Removes the flow through the editor's current process model; deleteSelected removes the
     * link's graph component afterwards.
     */
    private void removeLinkFromProcess(SequenceFlow sequenceFlow) {
        getEditor().getCurrentProcessModel().removeLink(sequenceFlow);
    }

    /**
     * Deletes each activity and note that belongs to pGroup, from the process model and from the
     * graph, but leaves the group itself for the caller. The member lists are first copied into
     * local lists, so the loops do not walk the group's own lists while the removals run. Each
     * member must have a workflow object with a partner UI component in the current process model,
     * because these lookups are not null-checked.
     */
    public void removeAllObjectsFromGroup(ActivityGroup pGroup) {
        if (pGroup == null) return;
        List listActivies = pGroup.getActivities();
        List listTempActivites = new ArrayList();
        if (listActivies != null) {
            Activity activity;
            // The loop's update clause adds the element read in the body, so each activity is
            // copied before the next one is read.
            for (Iterator iter = listActivies.iterator(); iter.hasNext(); listTempActivites.add(activity)) activity = (Activity) iter.next();

            for (Iterator iterator = listTempActivites.iterator(); iterator.hasNext(); ) {
                activity = (Activity) iterator.next();
                // For each member the model removal comes before the group detachment and the
                // graph removal, the same order deleteSelected uses.
                DfWorkflowObject activityObject = m_editor.getCurrentProcessModel().getWorkflowObjectFromActivity(activity);
                getEditor().getProcessModel().removeActivity(activity);
                DfActivityUI activityUI = (DfActivityUI) activityObject.getPartner();
                if (activityUI.hasGroupAffiliation()) activityUI.getGroup().removeActivity(activityUI, false);
                getGraph().remove(activityUI);
            }

        }
        List listNotes = pGroup.getNotes();
        List notesTemp = new ArrayList();
        if (listNotes != null) {
            Note note;
            for (Iterator iterator = listNotes.iterator(); iterator.hasNext(); notesTemp.add(note)) {
                note = (Note) iterator.next();
            }

            for (Iterator iterator1 = notesTemp.iterator(); iterator1.hasNext(); ) {
                note = (Note) iterator1.next();
                removeNoteModelFromProcess(note);
                // Each note leaves the process through NewModelUtils and then loses its graph
                // component, found through getWorkflowObjectFromNote on the current process model.
                getGraph().remove(((DfNoteUI) m_editor.getCurrentProcessModel().getWorkflowObjectFromNote(note).getPartner()));
            }

        }
    }

    /**
     * Null is ignored here and in the two methods below; otherwise the removal is handed to
     * NewModelUtils.
     */
    public void removeActivityGroupFromProcess(ActivityGroup pGroup) {
        if (pGroup != null) NewModelUtils.removeActivityGroupFromProcess(pGroup);
    }

    public void removeNoteModelFromProcess(Note pNote) {
        if (pNote != null) NewModelUtils.removeNoteFromProcess(pNote);
    }

    public void removeActivityModelFromProcess(Activity pActivity, boolean removeConnectingLinks) {
        if (pActivity != null) NewModelUtils.removeActivityFromProcess(pActivity);
    }

    /**
     * Shows or hides every DfNote component; a selected note is deselected whichever way the flag
     * goes.
     */
    protected void showNotes(boolean flag) {
        LxComponent lxcomponent[] = getGraph().getComponents();
        if (lxcomponent == null || lxcomponent.length == 0) return;
        for (int i = 0; i < lxcomponent.length; i++) {
            if (lxcomponent[i] instanceof DfNote) {
                ((DfNote) lxcomponent[i]).setVisible(flag);
                if (((DfNote) lxcomponent[i]).isSelected()) ((DfNote) lxcomponent[i]).setSelected(false);
            }
        }

    }

    /**
     * Steps the zoom down by a factor of 0.8, never below 0.25, after translateGraph has moved
     * negative coordinates back into view. Example: at 0.3 the next factor would be 0.24, so 0.25
     * is used; at 0.25 or below the method returns without zooming. zoom takes a percentage, hence
     * the multiplication by 100.
     */
    public void zoomOut() {
        translateGraph();
        double zf = getZoomFactor();
        if (zf <= 0.25D) return;
        double deltaLevel = 0.8D;
        double nextZoomFactor = zf * deltaLevel >= 0.25D ? zf * deltaLevel : 0.25D;
        zoom(nextZoomFactor * 100D);
    }

    /**
     * Mirror of zoomOut with a factor of 1.2 and a ceiling of 2.0. Example: 1.0 becomes 1.2, while
     * 1.8 would become 2.16 and is capped at 2.0; at 2.0 or above nothing happens.
     */
    public void zoomIn() {
        translateGraph();
        double zf = getZoomFactor();
        if (zf >= 2.0D) {
            return;
        } else {
            double deltaLevel = 1.2D;
            double nextZoomFactor = zf * deltaLevel <= 2.0D ? zf * deltaLevel : 2.0D;
            zoom(nextZoomFactor * 100D);
            return;
        }
    }

    /**
     * Takes a percentage, converts it to a factor and clamps it to the range 0.25 to 2.0, so 10
     * becomes 0.25 and 300 becomes 2.0. The factor in force before the change is stored for
     * zoomLast. The layout is then revalidated, and centerGraph resizes the canvas and scrolls to
     * the graph's origin. The other zoom methods all end by calling this one.
     */
    public void zoom(double pct) {
        double nextZoomFactor = pct / 100D;
        if (nextZoomFactor < 0.25D) nextZoomFactor = 0.25D;
        else if (nextZoomFactor > 2.0D) nextZoomFactor = 2.0D;
        m_lastZoomFactor = getZoomFactor();
        setZoomFactor(nextZoomFactor, true);
        revalidate();
        centerGraph();
    }

    /**
     * Because zoom itself overwrites m_lastZoomFactor, repeated calls alternate between two
     * levels. Example: zooming from 1.0 to 0.5 stores 1.0; zoomLast returns to 1.0 and stores 0.5;
     * a second zoomLast goes back to 0.5.
     */
    public void zoomLast() {
        zoom(m_lastZoomFactor * 100D);
    }

    /**
     * Scales the graph so its width fills the viewport's visible width. The navigator porthole is
     * removed while the bounds are read, so it does not count toward the graph's width, and is
     * added back at once. Example: a visible width of 800 and a graph 1600 wide give 50 percent; a
     * graph of width 0 gives an infinite percentage, which zoom clamps to 2.0. After zooming,
     * every group re-lays its inner activities around its centre and the view is centred again.
     */
    public void zoomWidth() {
        translateGraph();
        getNavigator().removePortholeObject();
        Rectangle2D bounds = getGraph().getBounds2D();
        getNavigator().addPortholeObject();
        double desiredWidth = bounds.getWidth();
        double zoomPct = ((JViewport) getParent()).getExtentSize().getWidth() / desiredWidth * 100D;
        zoom(zoomPct);
        LxComponent components[] = getGraph().getComponents();
        if (components == null || components.length == 0) return;
        for (int i = 0; i < components.length; i++) {
            LxComponent component = components[i];
            if (component instanceof DfGroupUI) {
                DfGroupUI group = (DfGroupUI) component;
                group.shakeupInnerActivities(group.getCenter());
            }
        }

        centerGraph();
    }

    /**
     * Chooses the scale from the ratios of the usable viewport size to the graph size. When both
     * dimensions overflow, or neither does, the smaller ratio is used; otherwise the ratio of the
     * overflowing dimension is used. Example: an 800 by 600 viewport and a 1600 by 400 graph
     * overflow only in width, giving 0.5; a 400 by 300 graph overflows in neither and gets min(2,
     * 2) = 2, the largest zoom allows. The porthole is left out of the bounds as in zoomWidth.
     */
    public void zoomToFit() {
        translateGraph();
        getNavigator().removePortholeObject();
        Rectangle2D gbounds = getGraph().getBounds2D();
        getNavigator().addPortholeObject();
        Dimension actualViewportSize = getActualViewportSize();
        boolean widthExceedsMax = false;
        boolean heightExceedsMax = false;
        if (gbounds.getWidth() > (double) actualViewportSize.width) widthExceedsMax = true;
        if (gbounds.getHeight() > (double) actualViewportSize.height) heightExceedsMax = true;
        double scale = 1.0D;
        double widthAspect = (double) actualViewportSize.width / gbounds.getWidth();
        double heightAspect = (double) actualViewportSize.height / gbounds.getHeight();
        if (widthExceedsMax && heightExceedsMax) scale = Math.min(widthAspect, heightAspect);
        else if (!widthExceedsMax && !heightExceedsMax) scale = Math.min(widthAspect, heightAspect);
        else if (widthExceedsMax) scale = widthAspect;
        else scale = heightAspect;
        Trace.traceMsg("DfWorkflowViewer.zoomToFit - zoom scale " + String.valueOf(scale));
        zoom(scale * 100D);
        centerGraph();
    }

    /**
     * Shifts activities and groups right or down when the graph's bounding box starts at a
     * negative coordinate, leaving a 100-unit margin. Example: bounds starting at x = -30 give
     * xDiff = 100 - (-30) = 130, so the leftmost edge lands at 100, while a non-negative y gives
     * yDiff = 0 and no vertical move. Only DfActivityUI and DfGroupUI components are moved in this
     * loop; when neither offset is negative nothing changes.
     */
    public void translateGraph() {
        if (getGraph() == null) return;
        Rectangle2D bound = getGraph().getBounds2D();
        double xDiff = bound.getX();
        double yDiff = bound.getY();
        if (xDiff < 0.0D) xDiff = 100D - xDiff;
        else xDiff = 0.0D;
        if (yDiff < 0.0D) yDiff = 100D - yDiff;
        else yDiff = 0.0D;
        if (xDiff == 0.0D && yDiff == 0.0D) return;
        LxComponent lxobj = null;
        LxAbstractGraph graph = getGraph();
        int count = graph.getComponentCount();
        for (int i = 0; i < count; i++) {
            lxobj = graph.getComponent(i);
            if (lxobj instanceof DfActivityUI || lxobj instanceof DfGroupUI) {
                double oX = lxobj.getX();
                double oY = lxobj.getY();
                lxobj.setX(oX + xDiff);
                lxobj.setY(oY + yDiff);
            }
        }

    }

    /**
     * resetGraphSize first sizes the canvas from the graph and refreshes the navigator. The
     * preferred size is then replaced by the size of computeBounds, the viewport is scrolled to
     * that rectangle's top-left corner, and the scroll pane is laid out again.
     */
    public void centerGraph() {
        resetGraphSize();
        Rectangle graphBounds = computeBounds();
        setPreferredSize(graphBounds.getBounds().getSize());
        Point p = new Point((int) graphBounds.getX(), (int) graphBounds.getY());
        JViewport viewport = (JViewport) getParent();
        viewport.setViewPosition(p);
        JScrollPane scroolpane = (JScrollPane) viewport.getParent();
        scroolpane.revalidate();
    }

    /**
     * Returns the component whose bounds reach lowest, that is, with the greatest maxY; on a tie
     * the later component in the array wins because the test uses >=. The running maximum starts
     * at 0, so the result is null when the graph is empty or every component's bottom edge is
     * negative.
     */
    public LxComponent findComponentAtMaxY() {
        LxComponent locomponent[] = getGraph().getComponents();
        LxComponent largest = null;
        double maxY = 0.0D;
        if (locomponent != null && locomponent.length > 0) {
            for (int i = 0; i < locomponent.length; i++) {
                LxComponent lo = locomponent[i];
                if (lo.getBounds().getMaxY() >= maxY) {
                    largest = lo;
                    maxY = lo.getBounds().getMaxY();
                }
            }

        }
        return largest;
    }

    /**
     * Selects each activity and each group whose name equals activityName exactly and deselects
     * all other activities and groups. Other kinds of component keep their state unless
     * resetEntireSelection clears everything first. Each match is scrolled into view in turn, so
     * with several matches the view ends on the last one in graph order. A null or blank name
     * returns before anything changes.
     */
    public void selectActivityByName(String activityName, boolean showMessage, boolean resetEntireSelection) {
        if (activityName == null || activityName.trim().length() == 0) return;
        if (resetEntireSelection) unselectAll();
        LxComponent locomponent[] = getGraph().getComponents();
        if (locomponent == null || locomponent.length == 0) return;
        LxComponent arr$[] = locomponent;
        int len$ = arr$.length;
        for (int i$ = 0; i$ < len$; i$++) {
            LxComponent lo = arr$[i$];
            if (lo instanceof DfActivityUI) {
                DfActivityUI activityUI = (DfActivityUI) lo;
                if (((Activity) activityUI.getModel().getModelObject()).getName().equals(activityName)) {
                    if (activityUI.hasGroupAffiliation() && !activityUI.getGroup().isExpanded()) ;
                    lo.setSelected(true);
                    scrollViewerToComponent(lo);
                } else {
                    lo.setSelected(false);
                }
                continue;
            }
            if (lo instanceof DfGroupUI) {
                DfGroupUI groupUI = (DfGroupUI) lo;
                if (((ActivityGroup) groupUI.getModel().getModelObject()).getName().equals(activityName)) {
                    lo.setSelected(true);
                    scrollViewerToComponent(lo);
                } else {
                    lo.setSelected(false);
                }
            }
        }
    }

    /**
     * Works like selectActivityByName but only for groups, matched on DfGroupModel.getGroupName.
     * Activities keep their selection unless resetEntireSelection is set.
     */
    private void selectSubProcessByName(String activityName, boolean resetEntireSelection) {
        if (activityName == null || activityName.trim().length() == 0) return;
        if (resetEntireSelection) unselectAll();
        LxComponent locomponent[] = getGraph().getComponents();
        if (locomponent == null || locomponent.length == 0) return;
        for (int k = 0; k < locomponent.length; k++)
            if (locomponent[k] instanceof DfGroupUI) {
                DfGroupUI actToSelect = (DfGroupUI) locomponent[k];
                DfGroupModel model = (DfGroupModel) actToSelect.getModel();
                if (model.getGroupName().equals(activityName)) {
                    locomponent[k].setSelected(true);
                    scrollViewerToComponent(locomponent[k]);
                } else {
                    locomponent[k].setSelected(false);
                }
            }

    }

    /**
     * Asks the viewport to scroll the component's rectangle into view, then checks the result
     * against the visible rectangle built from the view position and the viewport size.
     * computeIntersection writes the overlap into r2, so an empty overlap shows up as zero width
     * or height. In that case the view position is set straight to the component's top-left
     * corner.
     */
    public void scrollViewerToComponent(LxComponent lComp) {
        JViewport viewport = (JViewport) getParent();
        double locX = lComp.getX();
        double locY = lComp.getY();
        double width = lComp.getWidth();
        double height = lComp.getHeight();
        viewport.scrollRectToVisible(new Rectangle((int) locX, (int) locY, (int) width, (int) height));
        Rectangle r2 = new Rectangle((int) viewport.getViewPosition().getX(), (int) viewport.getViewPosition().getY(), viewport.getWidth(), viewport.getHeight());
        Rectangle r3 = SwingUtilities.computeIntersection((int) locX, (int) locY, (int) width, (int) height, r2);
        if (r3 == null || r3.width == 0 || r3.height == 0) {
            Point2D p = lComp.getLocation();
            viewport.setViewPosition(new Point((int) p.getX(), (int) p.getY()));
        }
    }

    /**
     * Sizes the canvas to the graph plus 100 in each dimension, so a 640 by 480 graph gives a
     * preferred size of 740 by 580. The porthole is taken out before the bounds are read, so they
     * exclude it, and is put back only after the navigator has recomputed its bounds. The scroll
     * pane and the viewer are revalidated and the debug border is refreshed in between.
     */
    private void resetGraphSize() {
        getNavigator().removePortholeObject();
        Rectangle2D r = getGraph().getBounds2D();
        double width = r.getWidth();
        double height = r.getHeight();
        setPreferredSize(new Dimension((int) width + 100, (int) height + 100));
        JScrollPane scroolpane = (JScrollPane) ((JViewport) getParent()).getParent();
        scroolpane.revalidate();
        setDebugColor();
        revalidate();
        getNavigator().computeBounds();
        getNavigator().revalidate();
        getNavigator().addPortholeObject();
    }

    public boolean isMouseDragStopped() {
        return !dragStart;
    }

    /**
     * Walks from the viewer to its JViewport and then to the JScrollPane, so it fails with a
     * ClassCastException or NullPointerException if the viewer is not installed in a scroll pane.
     */
    private void setDebugColor() {
        JScrollPane pane = (JScrollPane) ((JViewport) getParent()).getParent();
        if (m_debug) pane.setViewportBorder(new LineBorder(Color.ORANGE, 3));
        else pane.setViewportBorder(null);
    }

    /**
     * Opens a rename dialog for each selected activity and group in turn. Start and end activities
     * are skipped, and activities are skipped entirely in read-only mode. Cancelling any dialog
     * returns at once, so the remaining selected items are not offered. An activity name is
     * trimmed; if it differs from the current name it is validated against the process, then set
     * on success or the label restored on failure, and the process is marked modified in both
     * cases. A group name is used untrimmed, and a rejected one shows a name-exists message,
     * restores the label and ends the loop.
     */
    public void editLabel() {
        LxComponent components[] = (LxComponent[]) getSelectedObjects();
        for (int i = 0; i < components.length; i++) {
            LxComponent component = components[i];
            if (component instanceof ImageNodeGroup) {
                ImageNodeGroup image = (ImageNodeGroup) component;
                if (image instanceof DfStartActivityUI || image instanceof DfEndActivityUI || m_editor.isReadOnly()) continue;
                if (image instanceof DfActivityUI) {
                    LxAbstractTextArea label = image.getLabelObject();
                    DfActivityUI activityGroup = (DfActivityUI) component;
                    Activity activity = activityGroup.getNewModel();
                    String name = activity.getName();
                    TextInputDialog dialog = new TextInputDialog(getEditor(), DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"), name);
                    if (!dialog.isOKSelected()) return;
                    String newName = dialog.getInputText().trim();
                    if (!newName.equals(activity.getName())) {
                        if (ActivityNameValidator.validateActivityName(m_editor.getCurrentProcessModel().getNewProcess(), newName, dialog)) {
                            activity.setName(newName);
                        } else {
                            label.setText(name);
                        }
                        m_editor.getCurrentProcessModel().setModified(true);
                    }
                }
            }
            if (component instanceof DfGroupUI) {
                LxAbstractTextArea label = ((DfGroupUI) component).getLabelObject();
                DfGroupUI groupUI = (DfGroupUI) component;
                ActivityGroup group = (ActivityGroup) groupUI.getModel().getModelObject();
                String name = group.getName();
                TextInputDialog dialog = new TextInputDialog(getEditor(), DfWorkflowEditor.getResourceString("DF_WF_MENU_EDIT_LABEL"), name);
                if (!dialog.isOKSelected()) return;
                String newName = dialog.getInputText();
                if (!newName.equals(name))
                    if (ActivityNameValidator.validateActivityName(m_editor.getCurrentProcessModel().getNewProcess(), newName, dialog)) {
                        group.setName(newName);
                        label.setText(group.getName());
                        groupUI.refreshGroupName();
                        m_editor.getCurrentProcessModel().setModified(true);
                    } else {
                        DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_GROUP_NAME_EXISTS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, newName, null, null);
                        label.setText(name);
                        return;
                    }
            }
        }

    }

    /**
     * Each ChangeEvent received here re-syncs the navigator porthole with the current view
     * position, viewport size and zoom.
     */
    public void stateChanged(ChangeEvent pEvent) {
        setupNavigator();
    }

    /**
     * The superclass handles the resize first; the porthole is then fitted to the new viewport.
     */
    public void componentResized(ComponentEvent pEvent) {
        super.componentResized(pEvent);
        setupNavigator();
    }

    /**
     * These setters only store the value; the createNewLink methods set the same fields and also
     * switch the behavior.
     */
    public void setRevertLink(int mode) {
        m_revertLink = mode;
    }

    public void setFaultHandlerLink(int mode) {
        m_fhLink = mode;
    }

    public void setCreateLinkMode(int mode) {
        m_createLinkMode = mode;
    }

    /**
     * Toggles activity creation. If the requested mode is already active with a
     * DfCreateActivityMode installed, or mode is ACTIVITY_NONE, the previous behavior is restored
     * and false is returned. Otherwise any earlier creation mode is ended, the mode is stored, the
     * porthole removed, the current behavior parked and a new DfCreateActivityMode installed, and
     * true is returned. The mode must be stored before the behavior is built, because its
     * initialize reads m_createActivityMode to pick the cursor image. Example: requesting
     * ACTIVITY_MANUAL twice returns true and then false.
     */
    public boolean setCreateNewActivityMode(int mode) {
        if (m_createActivityMode == mode && (m_behavior instanceof DfCreateActivityMode) || mode == ACTIVITY_NONE) {
            restoreOldBehavior();
            m_createActivityMode = ACTIVITY_NONE;
            return false;
        } else {
            restoreOldBehavior();
            m_createActivityMode = mode;
            setEditMode(1);
            getNavigator().removePortholeObject();
            m_oldBehavior = m_behavior;
            m_behavior = new DfCreateActivityMode();
            return true;
        }
    }

    /**
     * Uses the same toggle as the activity mode, for notes. A second request for the active note
     * mode, or a request for NOTE_NONE, ends the mode and returns false; otherwise a
     * DfCreateNoteMode is installed and true is returned.
     */
    public boolean setCreateNewNoteMode(int mode) {
        if (m_createNoteMode == mode && (m_behavior instanceof DfCreateNoteMode) || mode == NOTE_NONE) {
            restoreOldBehavior();
            m_createNoteMode = NOTE_NONE;
            return false;
        } else {
            restoreOldBehavior();
            m_createNoteMode = mode;
            setEditMode(1);
            getNavigator().removePortholeObject();
            m_oldBehavior = m_behavior;
            m_behavior = new DfCreateNoteMode();
            return true;
        }
    }

    /**
     * Uses the same toggle for groups, with GROUP_NONE as the off request; leaving the mode stores
     * -1 in m_createGroupMode.
     */
    public boolean setCreateNewGroupMode(int mode) {
        if (m_createGroupMode == mode && (m_behavior instanceof DfCreateGroupMode) || mode == GROUP_NONE) {
            restoreOldBehavior();
            m_createGroupMode = -1;
            return false;
        } else {
            restoreOldBehavior();
            m_createGroupMode = mode;
            setEditMode(1);
            getNavigator().removePortholeObject();
            m_oldBehavior = m_behavior;
            m_behavior = new DfCreateGroupMode();
            return true;
        }
    }

    /**
     * Link creation counts as active whenever the stored link mode is 0 or more; -1 means none.
     */
    public boolean isCreateLinkMode() {
        return m_createLinkMode > -1;
    }

    /**
     * Toggles link creation. A second request for the same mode with the same revert flag leaves
     * the mode, clears the revert and mode fields and returns false; this test does not look at
     * the installed behavior. Otherwise the selection is cleared, link mode is switched on and the
     * fields are recorded, with the fault-handler flag set to FH_NO, before a DfCreateLinkMode is
     * installed. Example: createNewLink(m, true) starts a revert link mode and a second identical
     * call ends it, while createNewLink(m, false) switches to a plain link mode and returns true.
     */
    public boolean createNewLink(int mode, boolean isRevert) {
        if (m_createLinkMode == mode && ((isRevert && m_revertLink == REVERT_YES) || (!isRevert && m_revertLink == REVERT_NO))) {
            restoreOldBehavior();
            m_revertLink = REVERT_NONE;
            m_createLinkMode = -1;
            return false;
        } else {
            restoreOldBehavior();
            unselectAll();
            setLinkMode(true);
            setEditMode(1);
            getNavigator().removePortholeObject();
            m_createLinkMode = mode;
            m_revertLink = isRevert ? REVERT_YES : REVERT_NO;
            m_fhLink = FH_NO;
            m_oldBehavior = m_behavior;
            m_behavior = new DfCreateLinkMode(mode, isRevert);
            return true;
        }
    }

    public int getCreateLinkMode() {
        return m_createLinkMode;
    }

    /**
     * Toggles on the fault-handler flag instead of the revert flag. A repeated request with the
     * same mode and the same fault-handler setting ends the mode and resets m_fhLink to FH_NONE.
     * Starting the mode records both flags, and DfCreateLinkMode uses them to style and validate
     * the link.
     */
    public boolean createNewLink(int mode, boolean isRevert, boolean isFaultHandler) {
        if (m_createLinkMode == mode && ((isFaultHandler && m_fhLink == FH_YES) || (!isFaultHandler && m_fhLink == FH_NO))) {
            restoreOldBehavior();
            m_fhLink = FH_NONE;
            m_createLinkMode = -1;
            return false;
        } else {
            restoreOldBehavior();
            unselectAll();
            setLinkMode(true);
            setEditMode(1);
            getNavigator().removePortholeObject();
            m_createLinkMode = mode;
            m_revertLink = isRevert ? REVERT_YES : REVERT_NO;
            m_fhLink = isFaultHandler ? FH_YES : FH_NO;
            m_oldBehavior = m_behavior;
            m_behavior = new DfCreateLinkMode(mode, isRevert, isFaultHandler);
            return true;
        }
    }

    /**
     * Returns null when the pointer is over empty space, which Swing treats as no tooltip.
     * Activities, links and groups supply their own text, and any other component gets an empty
     * string.
     */
    public String getToolTipText(MouseEvent pEvent) {
        Object obj = getLxComponentAt(pEvent.getX(), pEvent.getY());
        if (obj == null) return null;
        if (obj instanceof DfActivityUI) return ((DfActivityUI) obj).getToolTip();
        if (obj instanceof DfLinkUI) return ((DfLinkUI) obj).getToolTip();
        if (obj instanceof DfGroupUI) return ((DfGroupUI) obj).getToolTip();
        else return "";
    }

    /**
     * Returns the scroll pane's inner size. That is its current size, raised in each dimension to
     * the preferred size when one was set and is larger, minus the pane's insets. Example: a 780
     * by 600 pane with a preferred size of 800 by 500 and 2-pixel insets all round gives 796 by
     * 596.
     */
    public Dimension getActualViewportSize() {
        JScrollPane pane = (JScrollPane) ((JViewport) getParent()).getParent();
        Dimension actualSize = pane.getSize();
        if (pane.isPreferredSizeSet()) {
            if (actualSize.width < pane.getPreferredSize().width) actualSize.width = pane.getPreferredSize().width;
            if (actualSize.height < pane.getPreferredSize().height) actualSize.height = pane.getPreferredSize().height;
        }
        Insets insets = pane.getInsets();
        return new Dimension(actualSize.width - insets.left - insets.right, actualSize.height - insets.top - insets.bottom);
    }

    /**
     * Reacts only to ACTIVITY_SELECTED, and then expects the event's new value to be a
     * DfActivityModel; the property name must not be null. Every activity with the same name is
     * selected and scrolled into view, and every other activity is deselected. Groups, notes and
     * links keep their selection.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("ACTIVITY_SELECTED")) {
            LxComponent components[] = getGraph().getComponents();
            if (components == null || components.length == 0) return;
            String selected = ((DfActivityModel) evt.getNewValue()).getActivityName();
            for (int i = 0; i < components.length; i++)
                if (components[i] instanceof DfActivityUI) {
                    if (((DfActivityModel) ((DfActivityUI) components[i]).getModel()).getActivityName().equals(selected)) {
                        components[i].setSelected(true);
                        JViewport viewport = (JViewport) getParent();
                        double locX = components[i].getX();
                        double locY = components[i].getY();
                        double width = components[i].getWidth();
                        double height = components[i].getHeight();
                        viewport.scrollRectToVisible(new Rectangle((int) locX, (int) locY, (int) width, (int) height));
                    } else {
                        components[i].setSelected(false);
                    }
                }

        }
    }

    public boolean isDebuger() {
        return false;
    }

    /**
     * Collapses each expanded group and leaves collapsed ones alone; expandAllGroups below does
     * the reverse.
     */
    public void collapseAllGroups() {
        LxComponent locomponent[] = getGraph().getComponents();
        if (locomponent == null || locomponent.length == 0) return;
        LxComponent arr$[] = locomponent;
        int len$ = arr$.length;
        for (int i$ = 0; i$ < len$; i$++) {
            LxComponent lo = arr$[i$];
            if (lo instanceof DfGroupUI) {
                DfGroupUI groupUI = (DfGroupUI) lo;
                if (groupUI.isExpanded()) groupUI.collapse();
            }
        }

    }

    public void expandAllGroups() {
        LxComponent locomponent[] = getGraph().getComponents();
        if (locomponent == null || locomponent.length == 0) return;
        LxComponent arr$[] = locomponent;
        int len$ = arr$.length;
        for (int i$ = 0; i$ < len$; i$++) {
            LxComponent lo = arr$[i$];
            if (lo instanceof DfGroupUI) {
                DfGroupUI groupUI = (DfGroupUI) lo;
                if (!groupUI.isExpanded()) groupUI.expand();
            }
        }

    }

    /**
     * Rebuilds a group component from saved layout data and existing UI components. Start and end
     * activities are filtered out of pActivities before anything is added, and the group model is
     * looked up in the process by the saved display name. Each member is added, then moved down
     * one unit and back up, ending where it started. An expanded group takes its saved last
     * rectangle. A collapsed one keeps the saved expanded rectangle, truncated to integers, as its
     * previous bound and is drawn as a 75 by 53 box at the saved position. Returns null only when
     * pGroupData is null.
     */
    public DfGroupUI createGroup(List<DfActivityUI> pActivities, List<DfNoteUI> pNotes, DfGroupData pGroupData) {
        if (pGroupData == null) return null;
        Point worldPoint = new Point();
        List activitiesToUse = null;
        if (pActivities != null && !pActivities.isEmpty()) {
            activitiesToUse = new ArrayList();
            for (Iterator itrActivityUI = pActivities.iterator(); itrActivityUI.hasNext(); ) {
                DfActivityUI dfactivityui = (DfActivityUI) itrActivityUI.next();
                if (!(dfactivityui instanceof DfStartActivityUI) && !(dfactivityui instanceof DfEndActivityUI))
                    activitiesToUse.add(dfactivityui);
            }

        }
        screenToWorld(new Point((int) pGroupData.lastX, (int) pGroupData.lastY), worldPoint);
        DfGroupModel groupModel = getEditor().getProcessModel().getProcess().getGroupModelByName(pGroupData.displayName);
        DfGroupUI newGroup = new DfGroupUI(groupModel, this, pGroupData, false);
        newGroup.setExpanded(pGroupData.expanded);
        newGroup.setPrevLocationSaved(pGroupData.locations);
        if (activitiesToUse != null && !activitiesToUse.isEmpty())
            for (Iterator itrActivityUI = activitiesToUse.iterator(); itrActivityUI.hasNext(); ) {
                DfActivityUI dfactivityui = (DfActivityUI) itrActivityUI.next();
                newGroup.addActivity(dfactivityui);
                dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() + 1.0D);
                dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() - 1.0D);
            }

        if (pNotes != null && !pNotes.isEmpty())
            for (Iterator itrNoteUI = pNotes.iterator(); itrNoteUI.hasNext(); ) {
                DfNoteUI dfnoteui = (DfNoteUI) itrNoteUI.next();
                newGroup.addNote(dfnoteui);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() + 1.0D);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() - 1.0D);
            }

        if (pGroupData.expanded) {
            newGroup.setBounds(pGroupData.lastX, pGroupData.lastY, pGroupData.lastWidth, pGroupData.lastHeight);
            newGroup.setExpandBehaviour();
        } else {
            newGroup.setPrevBound(new Rectangle((int) pGroupData.m_prevBoundX, (int) pGroupData.m_prevBoundY, (int) pGroupData.m_prevBoundWidth, (int) pGroupData.m_prevBoundHeight));
            newGroup.setBounds(pGroupData.lastX, pGroupData.lastY, 75D, 53D);
            newGroup.setCollapseBehaviour();
        }
        // Moving the group down by one and back leaves it at the position set above.
        newGroup.setCenter(newGroup.getCenterX(), newGroup.getCenterY() + 1.0D);
        newGroup.setCenter(newGroup.getCenterX(), newGroup.getCenterY() - 1.0D);
        return newGroup;
    }

    /**
     * Performs the same rebuild as the overload above, but the members come from the model group.
     * Each activity and note is mapped to its UI component through the current process model, and
     * a new DfWorkflowObject wraps pActivityGroup instead of a model being looked up by name. When
     * pGroupData is not null, pActivityGroup must not be null either, and every member must
     * already have a UI partner, because the lookups are not null-checked.
     */
    public DfGroupUI createGroup(ActivityGroup pActivityGroup, DfGroupData pGroupData) {
        if (pGroupData == null) return null;
        List activities = pActivityGroup.getActivities();
        List notes = pActivityGroup.getNotes();
        Point worldPoint = new Point();
        List activitiesToUse = null;
        if (activities != null && !activities.isEmpty()) {
            activitiesToUse = new ArrayList();
            com.seldevia.bpm.model.activity.Activity activity = null;
            for (Iterator itrActivities = activities.iterator(); itrActivities.hasNext(); ) {
                activity = (com.seldevia.bpm.model.activity.Activity) itrActivities.next();
                DfActivityUI dfactivityui = (DfActivityUI) getEditor().getCurrentProcessModel().getWorkflowObjectFromActivity(activity).getPartner();
                if (!(dfactivityui instanceof DfStartActivityUI) && !(dfactivityui instanceof DfEndActivityUI))
                    activitiesToUse.add(dfactivityui);
            }

        }
        screenToWorld(new Point((int) pGroupData.lastX, (int) pGroupData.lastY), worldPoint);
        DfWorkflowObject groupObject = new DfWorkflowObject(getEditor().getCurrentProcessModel(), pActivityGroup);
        DfGroupUI newGroup = new DfGroupUI(groupObject, this, pGroupData, false);
        newGroup.setExpanded(pGroupData.expanded);
        newGroup.setPrevLocationSaved(pGroupData.locations);
        if (activitiesToUse != null && !activitiesToUse.isEmpty())
            for (Iterator itrActivityUI = activitiesToUse.iterator(); itrActivityUI.hasNext(); ) {
                DfActivityUI dfactivityui = (DfActivityUI) itrActivityUI.next();
                newGroup.addActivity(dfactivityui);
                dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() + 1.0D);
                dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() - 1.0D);
            }

        if (notes != null && !notes.isEmpty())
            for (Iterator itrNotes = notes.iterator(); itrNotes.hasNext(); ) {
                com.seldevia.bpm.model.process.Note note = (com.seldevia.bpm.model.process.Note) itrNotes.next();
                DfNoteUI dfnoteui = (DfNoteUI) getEditor().getCurrentProcessModel().getWorkflowObjectFromNote(note).getPartner();
                newGroup.addNote(dfnoteui);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() + 1.0D);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() - 1.0D);
            }

        if (pGroupData.expanded) {
            newGroup.setBounds(pGroupData.lastX, pGroupData.lastY, pGroupData.lastWidth, pGroupData.lastHeight);
            newGroup.setExpandBehaviour();
        } else {
            newGroup.setPrevBound(new Rectangle((int) pGroupData.m_prevBoundX, (int) pGroupData.m_prevBoundY, (int) pGroupData.m_prevBoundWidth, (int) pGroupData.m_prevBoundHeight));
            newGroup.setBounds(pGroupData.lastX, pGroupData.lastY, 75D, 53D);
            newGroup.setCollapseBehaviour();
        }
        // Moving the group down by one and back leaves it at the position set above.
        newGroup.setCenter(newGroup.getCenterX(), newGroup.getCenterY() + 1.0D);
        newGroup.setCenter(newGroup.getCenterX(), newGroup.getCenterY() - 1.0D);
        return newGroup;
    }

    /**
     * Puts the selected activities and notes into a new expanded group. Start and end activities
     * and activities already in a group are skipped. While collecting, the minimum and maximum
     * top-left corners are tracked, with the minimum seeded from the first item taken. The group
     * gets a generated unique name and is sized to the members' corner span plus 70 in width and
     * 90 in height. Example: corners (100,50) and (300,200) give bounds (100, 50, 270, 240). The
     * wait cursor is shown while this runs.
     */
    public void groupSelection() {
        ComponentSet cs = new ComponentSet();
        cs.addHead((LxComponent[]) getSelectedObjects());
        ComponentIterator ci = cs.getIterator();
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        double locX = 0.0D;
        double locY = 0.0D;
        int count = 0;
        Point screenPt = new Point();
        getEditor().startWaitCursor();
        List listActivityUIs = new ArrayList();
        List listNoteUIs = new ArrayList();
        do {
            if (!ci.hasMoreElements())
                break;
            LxComponent lxcomponent = ci.nextElement();
            if ((lxcomponent instanceof DfActivityUI || lxcomponent instanceof DfNoteUI) && !(lxcomponent instanceof DfStartActivityUI) && !(lxcomponent instanceof DfEndActivityUI)) {
                if (lxcomponent instanceof DfActivityUI) {
                    DfActivityUI dfactivityui = (DfActivityUI) lxcomponent;
                    if (dfactivityui.hasGroupAffiliation())
                        continue;
                    listActivityUIs.add(dfactivityui);
                    Point2D p1 = dfactivityui.getLocation();
                    locX = p1.getX();
                    locY = p1.getY();
                    if (count == 0) {
                        minX = locX;
                        minY = locY;
                    }
                    count++;
                }
                if (lxcomponent instanceof DfNoteUI) {
                    DfNoteUI dfnoteui = (DfNoteUI) lxcomponent;
                    listNoteUIs.add(dfnoteui);
                    Point2D p1 = dfnoteui.getLocation();
                    locX = p1.getX();
                    locY = p1.getY();
                    if (count == 0) {
                        minX = locX;
                        minY = locY;
                    }
                    count++;
                }
                if (locX <= minX)
                    minX = locX;
                if (locX >= maxX)
                    maxX = locX;
                if (locY <= minY)
                    minY = locY;
                if (locY >= maxY)
                    maxY = locY;
            }
        } while (true);
        screenToWorld(new Point((int) minX, (int) minY), screenPt);
        DfGroupData groupData = new DfGroupData();
        groupData.name = GroupNameGenerator.generateUniqueIdentifier(m_editor.getCurrentProcessModel().getNewProcess(), null);
        groupData.displayName = groupData.name;
        groupData.lastX = screenPt.x;
        groupData.lastY = screenPt.y;
        DfGroupUI groupUI = getEditor().getProcessModel().addNewGroup(groupData.name, true, groupData);
        DfActivityUI dfactivityui;
        // The update clause of this loop moves each activity back up by one after the body has
        // moved it down, the same net-zero nudge used for the notes below.
        for (Iterator itrActivityUI = listActivityUIs.iterator(); itrActivityUI.hasNext(); dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() - 1.0D)) {
            dfactivityui = (DfActivityUI) itrActivityUI.next();
            groupUI.addActivity(dfactivityui);
            dfactivityui.setCenter(dfactivityui.getCenterX(), dfactivityui.getCenterY() + 1.0D);
        }

        if (listNoteUIs != null && !listNoteUIs.isEmpty())
            for (Iterator itrNoteUI = listNoteUIs.iterator(); itrNoteUI.hasNext(); ) {
                DfNoteUI dfnoteui = (DfNoteUI) itrNoteUI.next();
                groupUI.addNote(dfnoteui);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() + 1.0D);
                dfnoteui.setCenter(dfnoteui.getCenterX(), dfnoteui.getCenterY() - 1.0D);
            }

        // The final bounds and the expanded state are set only after all members are added, and
        // the group then gets the same nudge.
        groupUI.setBounds(minX, minY, (maxX - minX) + 70D, (maxY - minY) + 90D);
        groupUI.setExpanded(true);
        groupUI.setExpandBehaviour();
        groupUI.setCenter(groupUI.getCenterX(), groupUI.getCenterY() + 1.0D);
        groupUI.setCenter(groupUI.getCenterX(), groupUI.getCenterY() - 1.0D);
        getEditor().stopWaitCursor();
    }

    /**
     * Computes, without changing anything, the world-coordinate rectangle that a group made from
     * pInputList would need. Items are filtered as in groupSelection. The minimum and maximum
     * top-left corners are each converted with screenToWorld, and 70 is added to both width and
     * height. Example at zoom 1 with the view at the origin: corners (100,50) and (300,200) give
     * (100, 50, 270, 220). An empty list leaves both corners at 0,0, giving a 70 by 70 rectangle
     * at the world point of screen 0,0.
     */
    public Rectangle getMiniumBoundForSubProcess(List<DfActivityUI> pInputList) {
        double minX = 0.0D;
        double minY = 0.0D;
        double maxX = 0.0D;
        double maxY = 0.0D;
        double locX = 0.0D;
        double locY = 0.0D;
        int count = 0;
        Point screenPt = new Point();
        Point screenPt2 = new Point();
        List listActivityUIs = new ArrayList();
        List listNoteUIs = new ArrayList();
        Object lxcomponent;
        for (Iterator itrLxcomponent = pInputList.iterator(); itrLxcomponent.hasNext(); ) {
            lxcomponent = itrLxcomponent.next();
            if ((lxcomponent instanceof DfActivityUI || lxcomponent instanceof DfNoteUI) && !(lxcomponent instanceof DfStartActivityUI) && !(lxcomponent instanceof DfEndActivityUI)) {
                if (lxcomponent instanceof DfActivityUI) {
                    DfActivityUI dfactivityui = (DfActivityUI) lxcomponent;
                    if (dfactivityui.hasGroupAffiliation())
                        continue;
                    listActivityUIs.add(dfactivityui);
                    Point2D p1 = dfactivityui.getLocation();
                    locX = p1.getX();
                    locY = p1.getY();
                    if (count == 0) {
                        minX = locX;
                        minY = locY;
                    }
                    count++;
                }
                if (lxcomponent instanceof DfNoteUI) {
                    DfNoteUI dfnoteui = (DfNoteUI) lxcomponent;
                    listNoteUIs.add(dfnoteui);
                    Point2D p1 = dfnoteui.getLocation();
                    locX = p1.getX();
                    locY = p1.getY();
                    if (count == 0) {
                        minX = locX;
                        minY = locY;
                    }
                    count++;
                }
                if (locX <= minX)
                    minX = locX;
                if (locX >= maxX)
                    maxX = locX;
                if (locY <= minY)
                    minY = locY;
                if (locY >= maxY)
                    maxY = locY;
            }
        }

        screenToWorld(new Point((int) minX, (int) minY), screenPt);
        screenToWorld(new Point((int) maxX, (int) maxY), screenPt2);
        return new Rectangle(screenPt.x, screenPt.y, (screenPt2.x - screenPt.x) + 70, (screenPt2.y - screenPt.y) + 70);
    }

    /**
     * Undoes grouping for the selection. A selected group that has members is dissolved after
     * confirmation. A selected grouped activity or note leaves its group after its own
     * confirmation, unless its group is also selected; then no extra dialog appears and the item
     * is left to the group's own step. Start and end activities are ignored, as are activities
     * whose group has a blank name. Each successful step marks the process modified, and declining
     * a dialog leaves that item as it was.
     */
    public void ungroupSelection() {
        ComponentSet cs = new ComponentSet();
        cs.addHead((LxComponent[]) getSelectedObjects());
        ComponentIterator ci = cs.getIterator();
        do {
            if (!ci.hasMoreElements())
                break;
            LxComponent lxcomponent = ci.nextElement();
            if (!(lxcomponent instanceof DfStartActivityUI) && !(lxcomponent instanceof DfEndActivityUI))
                if (lxcomponent instanceof DfGroupUI) {
                    DfGroupUI groupUI = (DfGroupUI) lxcomponent;
                    if (groupUI.hasMembers() && DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_UNGROUP_SELECTION_WARNING", "DF_WF_UNGROUP_SELECTION_TITLE", groupUI.getModel().getName(), null, null)) {
                        groupUI.ungroupAllComponents();
                        m_editor.getCurrentProcessModel().setModified(true);
                    }
                } else if (lxcomponent instanceof DfActivityUI) {
                    DfActivityUI dfactivityui = (DfActivityUI) lxcomponent;
                    Activity activity = (Activity) dfactivityui.getModel().getModelObject();
                    if (dfactivityui.getGroup() == null)
                        continue;
                    String groupDisplayName = ((ActivityGroup) dfactivityui.getGroup().getModel().getModelObject()).getName();
                    if (groupDisplayName != null && groupDisplayName.trim().length() > 0) {
                        ActivityGroup params = (ActivityGroup) dfactivityui.getGroup().getModel().getModelObject();
                        DfGroupUI groupUIToUse = null;
                        groupUIToUse = dfactivityui.getGroup();
                        boolean bUngroupAllSelected = false;
                        if (cs.contains(groupUIToUse))
                            bUngroupAllSelected = true;
                        if (!bUngroupAllSelected && DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_UNGROUP_SINGLE_SELECTION_WARNING", "DF_WF_UNGROUP_SELECTION_TITLE", activity.getName(), groupDisplayName, null)) {
                            groupUIToUse.ungroupActivity(dfactivityui);
                            // For an activity, the UI removal is followed by removing the activity
                            // directly from the model group's activity list.
                            params.getActivities().remove(activity);
                            m_editor.getCurrentProcessModel().setModified(true);
                        }
                    }
                } else if (lxcomponent instanceof DfNoteUI) {
                    DfNoteUI dfnoteui = (DfNoteUI) lxcomponent;
                    Note note = (Note) dfnoteui.getModel().getModelObject();
                    if (dfnoteui.getGroupUI() == null)
                        continue;
                    boolean bUngroupAllSelected = false;
                    ActivityGroup group = note.getParentGroup();
                    if (group != null) {
                        String groupDisplayName = group.getName();
                        DfGroupUI groupUI = dfnoteui.getGroupUI();
                        if (cs.contains(groupUI))
                            bUngroupAllSelected = true;
                        if (!bUngroupAllSelected && DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_UNGROUP_SINGLE_SELECTION_WARNING", "DF_WF_UNGROUP_SELECTION_TITLE", note.getName(), groupDisplayName, null)) {
                            groupUI.ungroupNote(dfnoteui);
                            m_editor.getCurrentProcessModel().setModified(true);
                        }
                    }
                }
        } while (true);
    }

    /**
     * Runs after pGroupUIExpanded changed size from preBound to currentBound and pushes the
     * surrounding components away with pushObject. Members of this group, activities belonging to
     * any group, and the group itself, matched by group name, are skipped. Notes are skipped only
     * when they belong to this group. translateGraph2 then brings anything pushed to negative
     * coordinates back with a 40-unit margin.
     */
    public void doAutoShift(DfGroupUI pGroupUIExpanded, Rectangle preBound, Rectangle currentBound) {
        LxComponent uiobj = null;
        DfGroupModel grpModel = (DfGroupModel) pGroupUIExpanded.getModel();
        String oGroupName = grpModel.getGroupName();
        LxComponent components[] = getGraph().getComponents();
        if (components != null && components.length > 0) {
            for (int i = 0; i < components.length; i++) {
                uiobj = components[i];
                if (!(uiobj instanceof DfGroupUI) && !(uiobj instanceof DfActivityUI) && !(uiobj instanceof DfNoteUI))
                    continue;
                boolean bSkipShaking = false;
                String groupName = "";
                if (uiobj instanceof DfActivityUI) {
                    DfActivityUI dfactivityui = (DfActivityUI) uiobj;
                    if (pGroupUIExpanded.isMember(dfactivityui) || dfactivityui.hasGroupAffiliation())
                        bSkipShaking = true;
                } else if (uiobj instanceof DfNoteUI) {
                    if (pGroupUIExpanded.isMember((DfNoteUI) uiobj))
                        bSkipShaking = true;
                } else if (uiobj instanceof DfGroupUI) {
                    DfGroupUI dfgroupui2 = (DfGroupUI) uiobj;
                    grpModel = (DfGroupModel) dfgroupui2.getModel();
                    groupName = grpModel.getGroupName();
                    if (oGroupName.equals(groupName))
                        bSkipShaking = true;
                }
                if (!bSkipShaking)
                    pushObject(uiobj, preBound, currentBound);
            }
        }

        translateGraph2();
    }

    /**
     * Moves one component by half of the group's growth, depending on where its centre lay
     * relative to the old group bounds. A centre on or past exactly one edge moves along that axis
     * only, and one past a corner moves along both. Example: old bounds (0,0,100,60) growing to
     * 200 by 100; a centre at (150,30) lies only to the right and moves to x = 150 + (200-100)/2 =
     * 200, while a centre at (150,-10) lies right and up and moves to (200,-30). A centre inside
     * the old bounds stays put, and shrinking gives negative growth that pulls components inward.
     */
    private void pushObject(LxComponent pUIObject, Rectangle preBound, Rectangle2D currentBound) {
        if (pUIObject == null || preBound == null || currentBound == null)
            return;
        double width = currentBound.getWidth();
        double pWidth = preBound.getWidth();
        double x = pUIObject.getCenter().getX();
        double height = currentBound.getHeight();
        double pHeight = preBound.getHeight();
        double y = pUIObject.getCenter().getY();
        boolean outRight = pUIObject.getCenter().getX() >= preBound.getX() + preBound.getWidth();
        boolean outLeft = pUIObject.getCenter().getX() <= preBound.getX();
        boolean outDown = pUIObject.getCenter().getY() >= preBound.getY() + preBound.getHeight();
        boolean outUp = pUIObject.getCenter().getY() <= preBound.getY();
        boolean out5 = outRight && outUp;
        boolean out7 = outLeft && outUp;
        boolean out1 = outDown && outLeft;
        boolean out3 = outDown && outRight;
        Point2D oCenter = pUIObject.getCenter();
        if (outRight && !outLeft && !outUp && !outDown)
            pUIObject.setCenterX(x + (width - pWidth) / 2D);
        else if (outLeft && !outRight && !outUp && !outDown)
            pUIObject.setCenterX(x - (width - pWidth) / 2D);
        else if (outDown && !outRight && !outLeft && !outUp)
            pUIObject.setCenterY(y + (height - pHeight) / 2D);
        else if (outUp && !outRight && !outLeft && !outDown)
            pUIObject.setCenterY(y - (height - pHeight) / 2D);
        else if (out5) {
            pUIObject.setCenterX(x + (width - pWidth) / 2D);
            pUIObject.setCenterY(y - (height - pHeight) / 2D);
        } else if (out7) {
            pUIObject.setCenterX(x - (width - pWidth) / 2D);
            pUIObject.setCenterY(y - (height - pHeight) / 2D);
        } else if (out1) {
            pUIObject.setCenterX(x - (width - pWidth) / 2D);
            pUIObject.setCenterY(y + (height - pHeight) / 2D);
        } else if (out3) {
            pUIObject.setCenterX(x + (width - pWidth) / 2D);
            pUIObject.setCenterY(y + (height - pHeight) / 2D);
        }
        // After the move the component is nudged down and up by one unit, and a moved group then
        // re-lays its inner activities around the centre read before the move. The canvas is
        // resized when the component's position plus the group's new width or height passes the
        // viewport size.
        pUIObject.setCenter(pUIObject.getCenterX(), pUIObject.getCenterY() + 1.0D);
        pUIObject.setCenter(pUIObject.getCenterX(), pUIObject.getCenterY() - 1.0D);
        if (pUIObject instanceof DfGroupUI) {
            DfGroupUI groupui = (DfGroupUI) pUIObject;
            groupui.shakeupInnerActivities(oCenter);
        }
        Dimension viewportSize = getActualViewportSize();
        if (((pUIObject.getX() + width) > viewportSize.getWidth()) || ((pUIObject.getY() + height) > viewportSize.getHeight()))
            resetGraphSize();
    }

    /**
     * Removes the highlight from every component that implements Hilitable; nothing happens on an
     * empty graph.
     */
    public void unhilte() {
        LxComponent lxcomponent[] = getGraph().getComponents();
        if (lxcomponent == null || lxcomponent.length <= 0) return;
        for (int i = 0; i < lxcomponent.length; i++) {
            LxComponent lxcomp = lxcomponent[i];
            if (lxcomp instanceof Hilitable) ((Hilitable) lxcomp).unhilite();
        }

    }

    /**
     * Makes the same correction as translateGraph but with a 40-unit margin instead of 100, and
     * activities that belong to a group are not moved by this loop. Example: bounds starting at y
     * = -15 give yDiff = 55, so the topmost edge lands at 40.
     */
    public void translateGraph2() {
        if (getGraph() == null) return;
        Rectangle2D bound = getGraph().getBounds2D();
        double xDiff = bound.getX();
        double yDiff = bound.getY();
        if (xDiff < 0.0D) xDiff = 40D - xDiff;
        else xDiff = 0.0D;
        if (yDiff < 0.0D) yDiff = 40D - yDiff;
        else yDiff = 0.0D;
        if (xDiff == 0.0D && yDiff == 0.0D) return;
        LxComponent lxobj = null;
        LxAbstractGraph graph = getGraph();
        int count = graph.getComponentCount();
        for (int i = 0; i < count; i++) {
            lxobj = graph.getComponent(i);
            if (lxobj instanceof DfActivityUI || lxobj instanceof DfGroupUI) {
                if ((lxobj instanceof DfActivityUI) && ((DfActivityUI) lxobj).hasGroupAffiliation()) continue;
                double oX = lxobj.getX();
                double oY = lxobj.getY();
                lxobj.setX(oX + xDiff);
                lxobj.setY(oY + yDiff);
            }
        }

    }

    /**
     * Looks the name up as an activity, then as a note, then as a group, and returns the centre of
     * the first match, so an activity wins over a note or group with the same name. Returns null
     * when the editor or its process model is missing or nothing has that name.
     */
    public Point2D getObjectCenter(String name) {
        if (m_editor == null) return null;
        DfEditorWorkflowProcess process = m_editor.getProcessModel();
        if (process == null) return null;
        DfActivityUI activityUI = process.getActivityUIByName(name);
        if (activityUI != null) return activityUI.getCenter();
        DfNoteUI noteUI = process.getNoteUIByName(name);
        if (noteUI != null) return noteUI.getCenter();
        DfGroupUI groupUI = process.getGroupUIByName(name);
        if (groupUI != null) return groupUI.getCenter();
        else return null;
    }

    /**
     * True only when the selection holds at least one activity other than start or end, or a note,
     * and nothing in it is a group or an already grouped activity or note. Start and end
     * activities neither allow nor block grouping. Example: a start activity plus one ungrouped
     * activity gives true, a start activity alone gives false, and adding any group gives false.
     */
    public boolean canGroupSelection() {
        Object selectedObjs[] = getSelectedObjects();
        boolean bReturnVal = false;
        if (selectedObjs == null || selectedObjs.length == 0) return false;
        for (int i = 0; i < selectedObjs.length; i++) {
            Object obj = selectedObjs[i];
            if (obj instanceof DfGroupUI) return false;
            if (obj instanceof DfActivityUI) {
                DfActivityUI actui = (DfActivityUI) obj;
                if (actui instanceof DfStartActivityUI || actui instanceof DfEndActivityUI) continue;
                if (actui.hasGroupAffiliation()) return false;
                bReturnVal = true;
            }
            if (obj instanceof DfNoteUI) {
                if (((DfNoteUI) obj).hasGroupAffiliation()) return false;
                bReturnVal = true;
            }
        }

        return bReturnVal;
    }

    /**
     * True when every selected activity and note belongs to a group and at least one of them does,
     * or when a selected group has members. Any ungrouped activity or note makes it false at once,
     * even next to a group with members. Groups without members do not change the result, and
     * other components are ignored.
     */
    public boolean canUnGroupSelection() {
        Object selectedObjs[] = getSelectedObjects();
        boolean bReturnVal = false;
        if (selectedObjs == null || selectedObjs.length == 0) return false;
        for (int i = 0; i < selectedObjs.length; i++) {
            Object obj = selectedObjs[i];
            if (obj instanceof DfActivityUI) {
                if (!((DfActivityUI) obj).hasGroupAffiliation()) return false;
                bReturnVal = true;
            }
            if (obj instanceof DfNoteUI) {
                if (!((DfNoteUI) obj).hasGroupAffiliation()) return false;
                bReturnVal = true;
            }
            if (obj instanceof DfGroupUI)
                if (((DfGroupUI) obj).hasMembers()) bReturnVal = true;
        }

        return bReturnVal;
    }

    /**
     * True when at least one group is selected and every selected activity and note belongs to
     * some group; links and other components are ignored.
     */
    public boolean isSelectionAllGroups() {
        boolean bReturnValue = false;
        Object selectedObjects[] = getSelectedObjects();
        if (selectedObjects == null || selectedObjects.length == 0) return false;
        for (int i = 0; i < selectedObjects.length; i++) {
            Object selectedObject = selectedObjects[i];
            if (selectedObject instanceof DfActivityUI) {
                DfActivityUI activityUI = (DfActivityUI) selectedObject;
                if (!activityUI.hasGroupAffiliation()) return false;
            }
            if (selectedObject instanceof DfNoteUI) {
                DfNoteUI finTA = (DfNoteUI) selectedObject;
                if (!finTA.hasGroupAffiliation()) return false;
            }
            if (selectedObject instanceof DfGroupUI) bReturnValue = true;
        }

        return bReturnValue;
    }

    /**
     * Scrolls to the lowest component only when that component is a group; otherwise the view
     * stays put.
     */
    public void setComponentAtMaxYVisible() {
        LxComponent componentAtMaxY = findComponentAtMaxY();
        if (componentAtMaxY != null && (componentAtMaxY instanceof DfGroupUI))
            scrollViewerToComponent(componentAtMaxY);
    }

    /**
     * Recomputes the modifier flags on every press, with Shift taking precedence: when Shift and
     * Control are both held only m_shiftMod is set, so Ctrl+Shift+C does not copy. Without an
     * installed behavior every key is ignored, including the copy and paste shortcuts. Keys with
     * no case of their own go to the behavior's keyDown. Ctrl+W raises the activity under the last
     * recorded press point, and F1 selects all without needing Control.
     */
    public void keyPressed(KeyEvent e) {
        m_shiftMod = false;
        m_ctrlMod = false;
        if (e.isShiftDown()) m_shiftMod = true;
        else if (e.isControlDown()) m_ctrlMod = true;
        int code = e.getKeyCode();
        if (m_behavior != null) switch (code) {
            default:
                m_behavior.keyDown(e, code);
                break;

            case 27: // Escape
                m_behavior.keyCancel(e, code);
                break;

            case 32: // Space
                if (!m_shiftMod) m_behavior.keySelect(e, code);
                else m_behavior.keyExtend(e, code);
                break;

            case 37: // Left arrow
                m_behavior.keyCursorLeft(e, code);
                break;

            case 38: // Up arrow
                m_behavior.keyCursorUp(e, code);
                break;

            case 39: // Right arrow
                m_behavior.keyCursorRight(e, code);
                break;

            case 40: // Down arrow
                m_behavior.keyCursorDown(e, code);
                break;

            case 65: // A
                if (m_ctrlMod) m_behavior.keySelectAll(e, code);
                break;

            case 67: // C
                if (m_ctrlMod) copy();
                break;

            case 86: // V
                if (m_ctrlMod) paste();
                break;

            case 87: // W
                if (m_ctrlMod) raiseActivity();
                break;

            case 112: // F1
                m_behavior.keySelectAll(e, code);
                break;

            case 113: // F2
                m_behavior.keyDeselectAll(e, code);
                break;

            case 119: // F8
                if (m_shiftMod) m_behavior.keyAddMode(e, code);
                break;

            case 127: // Delete
                m_behavior.keyDelete(e, code);
                break;

            case 156: // Help
                m_behavior.keyHelp(e, code);
                break;
        }
    }

    /**
     * Raises to the top of the drawing order each activity whose bounds overlap a 3 by 3 square at
     * the last press point. m_mousePressedPoint is recorded only when nothing was selected at the
     * press, so after a press with a selection this does nothing.
     */
    private void raiseActivity() {
        if (m_mousePressedPoint == null) return;
        LxComponent components[] = getGraph().getComponents();
        if (components == null || components.length <= 0) return;
        for (int i = 0; i < components.length; i++) {
            LxComponent component = components[i];
            Rectangle r3 = SwingUtilities.computeIntersection((int) m_mousePressedPoint.getX(), (int) m_mousePressedPoint.getY(), 3, 3, component.getBounds());
            if (r3 == null || r3.isEmpty()) continue;
            if (component instanceof DfActivityUI) {
                DfActivityUI dfactivityui = (DfActivityUI) component;
                getGraph().raise(dfactivityui);
            }
        }

        return;
    }

    /**
     * Refreshes the modifier flags the same way as keyPressed and passes every released key to the
     * behavior's keyUp.
     */
    public void keyReleased(KeyEvent e) {
        m_shiftMod = false;
        m_ctrlMod = false;
        if (e.isShiftDown()) m_shiftMod = true;
        else if (e.isControlDown()) m_ctrlMod = true;
        int code = e.getKeyCode();
        if (m_behavior != null) m_behavior.keyUp(e, code);
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Pointer moves without a button go to the behavior; in link creation this highlights the node
     * under the pointer.
     */
    public void mouseMoved(MouseEvent pEvent) {
        Point p = pEvent.getPoint();
        if (m_behavior != null) m_behavior.pointerMotion(pEvent, p);
    }

    /**
     * Handles a drag only while something is selected or a link mode is active. On the first event
     * of a drag each selected activity and note stores its location as its previous location, and
     * each selected activity also reports the activity under the pointer to the editor, once per
     * selected activity. Every qualifying event grows the canvas when the pointer passes the
     * viewport's width or height. All drag events, qualifying or not, are then forwarded to the
     * behavior's selectMotion.
     */
    public void mouseDragged(MouseEvent pEvent) {
        LxComponent[] selectedObjs = (LxComponent[]) getSelectedObjects();
        if (selectedObjs.length > 0 || getCreateLinkMode() > -1) {
            int mouseX = pEvent.getX();
            int mouseY = pEvent.getY();
            Dimension viewportSize = getActualViewportSize();
            if (!dragStart) {
                if (selectedObjs != null && selectedObjs.length > 0)
                    for (int i = 0; i < selectedObjs.length; i++) {
                        LxComponent obj = selectedObjs[i];
                        if (obj instanceof DfActivityUI) {
                            DfActivityUI oActivity = (DfActivityUI) obj;
                            oActivity.setPrevLocation(oActivity.getLocation());
                            handleActivityUIInDebugMode(oActivity, pEvent);
                        } else if (obj instanceof DfNoteUI) {
                            DfNoteUI dfnoteui = (DfNoteUI) obj;
                            dfnoteui.setPrevLocation(dfnoteui.getLocation());
                        }
                    }

            }
            dragStart = true;
            if ((double) mouseX > viewportSize.getWidth() || (double) mouseY > viewportSize.getHeight())
                resetGraphSize();
        }
        Point p = pEvent.getPoint();
        if (m_behavior != null) m_behavior.selectMotion(pEvent, p);
    }

    /**
     * Stores the previous location again and, if an activity lies under the pointer in world
     * coordinates, tells the editor its name through activityClicked.
     */
    private void handleActivityUIInDebugMode(DfActivityUI oActivity, MouseEvent pEvent) {
        oActivity.setPrevLocation(oActivity.getLocation());
        Point screenPoint = pEvent.getPoint();
        Point worldPoint = new Point();
        this.screenToWorld(screenPoint, worldPoint);
        LxComponent lxComponent = this.getGraph().getComponentAt(worldPoint);
        if (lxComponent instanceof DfActivityUI) {
            DfActivityUI componemtUI = (DfActivityUI) lxComponent;
            Activity activity = componemtUI.getNewModel();
            m_editor.activityClicked(activity.getName());
        }
    }

    /**
     * Ignores a second press until mouseReleased clears m_inMousePress. The press point is kept
     * only when nothing is selected, for the rubber-band selection on release and for
     * raiseActivity. A popup-trigger press is remembered so the release is handled as a popup too,
     * and it returns before the button states are updated. For other presses the modifier decides
     * the behavior call: Control toggles, Shift extends, and otherwise a plain select runs. The
     * final else belongs to the m_behavior null check, so with no behavior the current graph
     * selection is saved for restoring after a popup.
     */
    public void mousePressed(MouseEvent pEvent) {
        if (m_inMousePress) return;
        m_inMousePress = true;
        Point screenPoint = pEvent.getPoint();
        if (getSelectedObjects() != null && getSelectedObjects().length > 0) m_mousePressedPoint = null;
        else m_mousePressedPoint = pEvent.getPoint();
        if (pEvent.isPopupTrigger()) {
            m_triggerPopupOnPress = true;
            // as on release: a right click leaves a creation mode
            if (m_behavior != null && pEvent.getButton() == MouseEvent.BUTTON3) m_editor.resetSelectMode();
            else if (m_behavior != null) m_behavior.triggerPopup(pEvent, screenPoint);
            else popupMenu(screenPoint);
            return;
        }
        m_triggerPopupOnPress = false;
        if (m_behavior != null) if (pEvent.isControlDown()) m_behavior.toggleDepress(pEvent, screenPoint);
        else if (pEvent.isShiftDown()) m_behavior.extendDepress(pEvent, screenPoint);
        else m_behavior.selectDepress(pEvent, screenPoint);
        else if (getGraph() != null) m_previousSelectedComps = (LxComponent[]) (getGraph()).getSelectedObjects();
        getEditor().setButtonStates(getEditor().getProcessModel().getNewProcess());
    }

    /**
     * Always clears the press guard and the drag flag first. A release counts as a popup when
     * either the press or the release was a popup trigger, but the popup work itself runs only
     * when the release is a trigger; when only the press was, the release just updates the button
     * states. A right-button release with a behavior installed asks the editor to reset the select
     * mode and returns before the button states are updated.
     */
    public void mouseReleased(MouseEvent pEvent) {
        m_inMousePress = false;
        dragStart = false;
        Point screenPoint = pEvent.getPoint();
        if (m_triggerPopupOnPress || pEvent.isPopupTrigger()) {
            if (pEvent.isPopupTrigger()) {
                if (m_behavior != null)
                    if (pEvent.getButton() == MouseEvent.BUTTON3) {
                        m_editor.resetSelectMode();
                        return;
                    } else {
                        m_behavior.triggerPopup(pEvent, screenPoint);
                    }
                else {
                    // With no behavior, the press may have replaced a multi-selection by a single
                    // item. If the item now selected first was part of the selection saved at
                    // press time, the whole saved selection is selected again so the menu acts on
                    // all of it. The saved array is cleared whenever something is selected.
                    LxComponent ptOld[] = (LxComponent[]) (getGraph()).getSelectedObjects();
                    if (ptOld != null && ptOld.length > 0) {
                        LxComponent newObj = ptOld[0];
                        boolean existObj = false;
                        if (m_previousSelectedComps != null)
                            for (int i = 0; i < m_previousSelectedComps.length; i++)
                                if (m_previousSelectedComps[i] == newObj) {
                                    existObj = true;
                                    break;
                                }

                        if (existObj && m_previousSelectedComps != null && m_previousSelectedComps.length != 0)
                            for (int i = 0; i < m_previousSelectedComps.length; i++)
                                m_previousSelectedComps[i].setSelected(true);

                        m_previousSelectedComps = null;
                    }
                    popupMenu(screenPoint);
                }
            }
        } else {
            Point p = new Point();
            screenToWorld(screenPoint, p);
            Object oMoveComps[] = getSelectedObjects();
            String oGroup = "";
            List aList = new ArrayList();
            DfGroupUI groupUIToAdd = null;
            boolean bHit = false;
            // A normal release first looks for a group that the dragged activities or notes were
            // dropped onto; each selected activity other than start and end is tested against
            // every group in the graph.
            for (int i = 0; i < oMoveComps.length; i++) {
                Object o = oMoveComps[i];
                if (o instanceof DfActivityUI) {
                    LxComponent allGroups[] = getGraph().getComponents();
                    if (allGroups != null && allGroups.length > 0) {
                        DfActivityUI dfactivityui = (DfActivityUI) o;
                        if (dfactivityui instanceof DfStartActivityUI || dfactivityui instanceof DfEndActivityUI)
                            continue;
                        for (int j = 0; j < allGroups.length; j++)
                            if (allGroups[j] instanceof DfGroupUI) {
                                DfGroupUI dfgroupui = (DfGroupUI) allGroups[j];
                                Point2D activityUIPt = dfactivityui.getLocation();
                                String oGroupToCheck = ((ActivityGroup) dfgroupui.getModel().getModelObject()).getName();
                                Rectangle rect = SwingUtilities.computeIntersection((int) activityUIPt.getX(), (int) activityUIPt.getY(), (int) dfactivityui.getWidth(), (int) dfactivityui.getHeight(),
                                        dfgroupui.getBounds());
                                // && binds tighter than ||. A group qualifies when the activity's
                                // box overlaps it by more than 10 units both ways and the activity
                                // is not already a member, or when the group has the same name as
                                // one already chosen and the activity is not a member. Example: a
                                // 40 by 30 activity at (95,95) over a group at (100,100,200,100)
                                // overlaps by 35 by 25 and qualifies. With several items selected,
                                // the first hit puts the whole selection into the list and ends
                                // the search.
                                if (rect != null && !dfgroupui.isMember(dfactivityui) && rect.getHeight() > 10D && rect.getWidth() > 10D || oGroup.equals(oGroupToCheck) && !dfgroupui.isMember(dfactivityui)) {
                                    oGroup = oGroupToCheck;
                                    groupUIToAdd = dfgroupui;
                                    if (oMoveComps.length > 1) {
                                        for (int s = 0; s < oMoveComps.length; s++)
                                            aList.add(oMoveComps[s]);

                                        bHit = true;
                                        break;
                                    }
                                    aList.add(dfactivityui);
                                }
                            }

                    }
                }
                if (bHit)
                    break;
                // Notes are tested the same way, but only against expanded groups and without the
                // same-name rule.
                if (o instanceof DfNoteUI) {
                    LxComponent allGroups[] = getGraph().getComponents();
                    if (allGroups != null && allGroups.length > 0) {
                        DfNoteUI dfnoteui = (DfNoteUI) o;
                        for (int j = 0; j < allGroups.length; j++)
                            if (allGroups[j] instanceof DfGroupUI) {
                                DfGroupUI dfgroupui = (DfGroupUI) allGroups[j];
                                if (!dfgroupui.isExpanded())
                                    continue;
                                String oGroupToCheck = ((ActivityGroup) dfgroupui.getModel().getModelObject()).getName();
                                Point2D noteUIPt = dfnoteui.getLocation();
                                Rectangle rect = SwingUtilities.computeIntersection((int) noteUIPt.getX(), (int) noteUIPt.getY(), (int) dfnoteui.getWidth(), (int) dfnoteui.getHeight(), dfgroupui.getBounds());
                                if (rect != null && !dfgroupui.isMember(dfnoteui) && rect.getHeight() > 10D && rect.getWidth() > 10D) {
                                    oGroup = oGroupToCheck;
                                    groupUIToAdd = dfgroupui;
                                    if (oMoveComps.length > 1) {
                                        for (int s = 0; s < oMoveComps.length; s++)
                                            aList.add(oMoveComps[s]);

                                        bHit = true;
                                        break;
                                    }
                                    aList.add(dfnoteui);
                                }
                            }

                    }
                }
                if (bHit)
                    break;
            }

            // The drop is applied only outside read-only mode and after the user confirms; the
            // message key depends on whether one or several items are listed. The target group is
            // expanded first, then each item leaves its old group and joins the new one, and the
            // process is marked modified.
            if (!m_editor.isReadOnly() && !aList.isEmpty() && oGroup.trim().length() > 0 && groupUIToAdd != null) {
                String oMoveLabelNames = getAllNames((ArrayList) aList);
                String oAddActivityMsgPrefix = "";
                if (aList.size() == 1) oAddActivityMsgPrefix = "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG";
                else oAddActivityMsgPrefix = "DF_WF_ADD_ACTIVITIES_TO_GROUP_MSG";
                if (DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), oAddActivityMsgPrefix, "DF_WF_ADD_TO_GROUP_TITLE", oMoveLabelNames, oGroup.trim(), null)) {
                    m_editor.getCurrentProcessModel().setModified(true);
                    if (!groupUIToAdd.isExpanded()) groupUIToAdd.expand();
                    for (int s = 0; s < aList.size(); s++) {
                        Object obj = aList.get(s);
                        if (obj instanceof DfActivityUI) {
                            DfActivityUI dfactivityui = (DfActivityUI) obj;
                            if (dfactivityui.hasGroupAffiliation()) dfactivityui.getGroup().removeActivity(dfactivityui, false);
                            groupUIToAdd.addActivity(dfactivityui);
                        } else if (obj instanceof DfNoteUI) {
                            DfNoteUI dfnoteui = (DfNoteUI) obj;
                            if (dfnoteui.hasGroupAffiliation()) dfnoteui.getGroupUI().removeNote(dfnoteui, false);
                            groupUIToAdd.addNote(dfnoteui);
                        }
                    }

                }
            }
            // Without a behavior, a press made with nothing selected turns into a rubber-band
            // selection. Both corners are converted to world coordinates and normalised. Example
            // at zoom 1 with the view at the origin: press (110,60) and release (10,10) give the
            // rectangle (10,10,100,50). Components lying wholly inside are selected, except
            // activities of a collapsed group, which are deselected, and components not wholly
            // inside keep their state.
            if (m_behavior != null) m_behavior.selectRelease(pEvent, screenPoint);
            else {
                if (m_mousePressedPoint != null) {
                    Point pt1 = new Point();
                    Point pt2 = new Point();
                    screenToWorld(m_mousePressedPoint, pt1);
                    screenToWorld(screenPoint, pt2);
                    int x = Math.min(pt1.x, pt2.x);
                    int y = Math.min(pt1.y, pt2.y);
                    int w = Math.abs(pt1.x - pt2.x);
                    int h = Math.abs(pt1.y - pt2.y);
                    Rectangle bounds = new Rectangle(x, y, w, h);
                    LxComponent children[] = getGraph().getComponents();
                    for (int i = 0; i < children.length; i++)
                        if (children[i] instanceof DfActivityUI || children[i] instanceof DfLinkUI || children[i] instanceof DfNoteUI || children[i] instanceof DfGroupUI) {
                            Rectangle element = children[i].getBounds();
                            if (bounds.contains(element) && !(children[i] instanceof DfActivityUI)) children[i].setSelected(true);
                            else if (bounds.contains(element) && (children[i] instanceof DfActivityUI)) {
                                if (((DfActivityUI) children[i]).hasGroupAffiliation() && !((DfActivityUI) children[i]).getGroup().isExpanded()) {
                                    children[i].setSelected(false);
                                } else {
                                    children[i].setSelected(true);
                                }
                            }
                            if (children[i] instanceof DfActivityUI) {
                                DfActivityUI dfactivityui = (DfActivityUI) children[i];
                                firePropertyChange("ACTIVITY_SELECTED", null, dfactivityui.getNewModel().getName());
                            }
                        }

                }
                // Runs after every release that is not a popup and has no behavior installed,
                // whether or not a rubber band was drawn.
                adjustNegativeCoords();
            }
        }
        getEditor().setButtonStates(getEditor().getProcessModel().getNewProcess());
    }

    /**
     * Joins the names of the activities and notes in aList with ", " and breaks lines. After each
     * item a newline is appended once the text is longer than 80 times the number of newlines so
     * far. Because that count starts at 0, a newline always follows the first item. Example: names
     * A and B give "A, " followed by a newline and then "B"; the next newline comes only after the
     * text passes 80 characters. An empty or null list gives an empty string.
     */
    private String getAllNames(ArrayList aList) {
        if (aList == null || aList.isEmpty()) return "";
        StringBuffer oReturnVal = new StringBuffer();
        int noOfNewLines = 0;
        final int MAX_CHAR_PER_LINE = 80;
        for (int i = 0; i < aList.size(); i++) {
            Object obj = aList.get(i);
            if (obj instanceof DfActivityUI) {
                DfActivityUI dfactivityui = (DfActivityUI) obj;
                Activity activity = (Activity) dfactivityui.getModel().getModelObject();
                oReturnVal.append(activity.getName());
            }
            if (obj instanceof DfNoteUI) {
                DfNoteUI dfnoteui = (DfNoteUI) obj;
                Note note = (Note) dfnoteui.getModel().getModelObject();
                oReturnVal.append(note.getName());
            }
            if (i < aList.size() - 1) oReturnVal.append(", ");
            if (oReturnVal.length() > MAX_CHAR_PER_LINE * noOfNewLines) {
                oReturnVal.append("\n");
                noOfNewLines++;
            }
        }

        return oReturnVal.toString();
    }

    /**
     * Pulls each selected component whose location is at or below 0 on either axis back to 0 on
     * that axis. Before clamping, a java.awt.Robot sends a native Escape press and release, which
     * reach whatever component has the keyboard focus. Example: (-20,35) becomes (0,35), and
     * (-5,-5) first becomes (0,-5) and then (0,0), because x is updated before the y check.
     */
    private void adjustNegativeCoords() {
        LxComponent theNewItem[] = (LxComponent[]) (getGraph()).getSelectedObjects();
        for (int i = 0; i < theNewItem.length; i++) {
            LxComponent item = theNewItem[i];
            double x = item.getLocation().getX();
            double y = item.getLocation().getY();
            if (x <= 0.0D || y <= 0.0D) {
                Robot robot = null;
                try {
                    robot = new Robot();
                } catch (AWTException e) {
                    e.printStackTrace();
                }
                robot.keyPress(27); // ESC key press
                robot.keyRelease(27);
                if (x <= 0.0D) {
                    theNewItem[i].setLocation(0.0D, y);
                    x = 0.0D;
                }
                if (y <= 0.0D) theNewItem[i].setLocation(x, 0.0D);
            }
        }

    }

    /**
     * A double click goes to the behavior's doubleClick. A single click in link-creation mode
     * first asks the editor to reset the select mode. In that case and for any other single click,
     * an activity lying under the pointer in world coordinates is reported to the editor by name.
     */
    public void mouseClicked(MouseEvent pEvent) {
        Point p = pEvent.getPoint();
        if (pEvent.getClickCount() == 2) {
            if (m_behavior != null) m_behavior.doubleClick(pEvent, p);
        } else if (m_behavior instanceof DfCreateLinkMode) {
            m_editor.resetSelectMode();
            Point screenPoint = pEvent.getPoint();
            Point worldPoint = new Point();
            this.screenToWorld(screenPoint, worldPoint);
            LxComponent lxComponent = this.getGraph().getComponentAt(worldPoint);
            if (lxComponent instanceof DfActivityUI) {
                DfActivityUI componemtUI = (DfActivityUI) lxComponent;
                Activity activity = componemtUI.getNewModel();
                m_editor.activityClicked(activity.getName());
            }
        } else {
            Point screenPoint = pEvent.getPoint();
            Point worldPoint = new Point();
            this.screenToWorld(screenPoint, worldPoint);
            LxComponent lxComponent = this.getGraph().getComponentAt(worldPoint);
            if (lxComponent instanceof DfActivityUI) {
                DfActivityUI componemtUI = (DfActivityUI) lxComponent;
                Activity activity = componemtUI.getNewModel();
                m_editor.activityClicked(activity.getName());
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Adds the viewport's view position to the point, turning it into view coordinates, and
     * divides by the zoom factor; Point.setLocation(double, double) rounds the result to whole
     * units. Example: point (50,30) with the view at (0,100) and zoom 2 gives (50,130) / 2 =
     * (25,65). A null argument makes the call do nothing, leaving pWorldPoint unchanged.
     */
    public void screenToWorld(Point pScreenPoint, Point pWorldPoint) {
        if (pScreenPoint == null || pWorldPoint == null) return;
        Point viewPoint = ((JViewport) getParent()).toViewCoordinates(pScreenPoint);
        double zoomFactor = getZoomFactor();
        pWorldPoint.setLocation(viewPoint.getX() / zoomFactor, viewPoint.getY() / zoomFactor);
    }

    public void worldToScreen(Point pWorldPoint, Point pScreenPoint) {
        if (pScreenPoint == null || pWorldPoint == null) return;
        // This multiplies by the zoom and then subtracts the viewport's view position, so it
        // reverses screenToWorld. World 600,80 at zoom 0.5 with view position 200,0 becomes
        // 100,40.
        double zoomFactor = getZoomFactor();
        Point viewPosition = ((JViewport) getParent()).getViewPosition();
        Point newScreenPt = new Point();
        newScreenPt.setLocation(pWorldPoint.getX() * zoomFactor - viewPosition.getX(), pWorldPoint.getY() * zoomFactor - viewPosition.getY());
        pScreenPoint.setLocation(newScreenPt.getX(), newScreenPt.getY());
    }

    /**
     * Feeds the navigator the graph bounds and the visible area in world units. The porthole
     * position is the view position divided by the zoom factor, so (400,200) at zoom 2 gives
     * (200,100).
     */
    private void setupNavigator() {
        if (getGraph() == null) return;
        Navigator navigator = getNavigator();
        Rectangle2D bounds = getGraph().getBounds2D();
        Point viewPosition = ((JViewport) getParent()).getViewPosition();
        Point portPosition = new Point();
        portPosition.setLocation(viewPosition.getX() / getZoomFactor(), viewPosition.getY() / getZoomFactor());
        Dimension viewSize = getActualViewportSize();
        Point portSize = new Point(viewSize.width, viewSize.height);
        // The width and height are converted by the zoom alone; no viewport offset applies to a
        // size.
        portSize.setLocation(portSize.getX() / getZoomFactor(), portSize.getY() / getZoomFactor());
        navigator.setPortholeArea(bounds, portPosition, new Dimension(portSize.x, portSize.y));
    }

    /**
     * Drops the references this viewer holds after the superclass has cleaned up. copy and paste
     * check for the cleared editor, but most other methods call getEditor() or m_editor without a
     * check and must not run after this.
     */
    public void cleanUp() {
        super.cleanUp();
        m_mousePressedPoint = null;
        m_previousSelectedComps = null;
        m_oldBehavior = null;
        m_editor = null;
        m_popupHandler = null;
    }

    public static final double RECENTER_EXTRA_SPACE = 100D;
    /**
     * The zoom methods compare against the literals 2.0 and 0.25 rather than these constants, so a
     * change to the limits must be made in both places.
     */
    public static final double MAX_ZOOM = 2.0D;
    public static final double MIN_ZOOM = 0.25D;
    public static final int NOTE_NONE = -1;
    public static final int NOTE_ON = 0;
    /**
     * GROUP_NONE is the request that turns group creation off in setCreateNewGroupMode; the field
     * itself holds -1 after the mode is left and -4 before any request.
     */
    public static final int GROUP_NONE = -3;
    public static final int GROUP_ON = 3;
    /**
     * REVERT_YES and FH_YES mark a revert or fault-handler link request;
     * DfCreateLinkMode.selectRelease reads them to choose the link type.
     */
    public static final int REVERT_NONE = -1;
    public static final int REVERT_NO = 0;
    public static final int REVERT_YES = 1;
    public static final int FH_NONE = -1;
    public static final int FH_NO = 0;
    public static final int FH_YES = 1;
    /**
     * DfCreateActivityMode uses the manual cursor image only for ACTIVITY_MANUAL and the automatic
     * one for every other value, while it creates an automatic performer only for ACTIVITY_AUTO.
     */
    public static final int ACTIVITY_NONE = -1;
    public static final int ACTIVITY_MANUAL = 0;
    public static final int ACTIVITY_AUTO = 1;
    /**
     * Screen point of the last press made while nothing was selected, and null otherwise; read by
     * the rubber-band selection in mouseReleased and by raiseActivity.
     */
    private Point m_mousePressedPoint = null;
    /**
     * Graph selection captured at a press with no behavior installed, used to restore a
     * multi-selection when the release opens the popup menu.
     */
    private LxComponent m_previousSelectedComps[] = null;
    private boolean m_shiftMod = false;
    private boolean m_ctrlMod = false;
    /**
     * A single saved behavior: a creation mode parks the behavior it replaced here, and
     * restoreOldBehavior brings it back and clears the slot.
     */
    private InputBehavior m_oldBehavior = null;
    private DfWorkflowEditor m_editor = null;
    private DfWorkflowPopupMenuListener m_popupHandler = null;
    private static boolean m_hasCopied = false;
    private int m_createActivityMode = ACTIVITY_NONE;
    /**
     * -1 while no link mode is active, otherwise the style passed to DfCreateLinkMode; its
     * selectRelease also compares it with 2 when choosing the link type.
     */
    private int m_createLinkMode = -1;
    private int m_revertLink = REVERT_NONE;
    private int m_fhLink = FH_NONE;
    private int m_createNoteMode = NOTE_NONE;
    private int m_createGroupMode = -4;
    /**
     * Factor in force before the latest zoom call; it starts at 1.0, so zoomLast before any zoom
     * goes to 100 percent.
     */
    private double m_lastZoomFactor = 1.0D;

    /**
     * Link creation behavior. A left press on a node starts a temporary arrow from the connector
     * under the press, and dragging stretches it and highlights the node it would join. The
     * release removes the temporary arrow and, if every check passes, has the process model create
     * the real link. The behavior stays installed after each release and only resets its per-link
     * state, so several links can be drawn in a row until the mode is left.
     */
    class DfCreateLinkMode
            extends InputBehavior {
        /**
         * m_lastPoint and m_srcPoint are screen points; m_srcPoint stays at the source connector,
         * while m_lastPoint follows the pointer or snaps to the target connector.
         */
        private Point m_lastPoint;
        private Point m_srcPoint;
        private NodeGroup m_srcNode;
        /**
         * Connector positions on the source and target nodes, as used by NodeGroup.getConnector;
         * they start at 0 and 1 and return to those values for every new link.
         */
        private int m_srcIdx;
        private int m_destIdx;
        private int m_linkStyle;
        private boolean m_isRevert;
        private boolean m_isException;
        /**
         * m_connectingNode is the node highlighted on hover before a press, and m_connectingNode2
         * is the candidate target highlighted during a drag.
         */
        private NodeGroup m_connectingNode;
        private NodeGroup m_connectingNode2;
        private Point m_lastConnectedPoint;
        /**
         * Screen-coordinate path buffer for the segmented style, filled by DfLineLayout;
         * m_numPoints tells how many entries are valid.
         */
        private Point m_points[];
        private int m_numPoints;
        private LxHandle m_srcHandle;
        private LxHandle m_destHandle;
        /**
         * The preview arrow added to the graph during a drag; it is removed on release and by
         * initialize.
         */
        private LxLink m_tempDrawLink;

        /**
         * The fields are cleared explicitly and then initialize runs, which also sets the
         * link-drawing cursor on the viewer. m_isException is false unless the three-argument
         * constructor sets it afterwards.
         */
        public DfCreateLinkMode(int linkStyle, boolean isRevert) {
            super(DfWorkflowViewer.this);
            m_lastPoint = null;
            m_srcPoint = null;
            m_srcNode = null;
            m_srcIdx = 0;
            m_destIdx = 1;
            m_linkStyle = -1;
            m_isRevert = false;
            m_isException = false;
            m_connectingNode = null;
            m_connectingNode2 = null;
            m_lastConnectedPoint = null;
            m_points = null;
            m_numPoints = 0;
            m_srcHandle = null;
            m_destHandle = null;
            m_tempDrawLink = null;
            m_linkStyle = linkStyle;
            m_isRevert = isRevert;
            m_isException = false;
            initialize();
        }

        public DfCreateLinkMode(int linkStyle, boolean isRevert, boolean isException) {
            this(linkStyle, isRevert);
            m_isException = isException;
        }

        /**
         * Resets all per-link state between links. The temporary arrow is removed from the graph
         * only if it is still there, so a repeated call leaves the graph unchanged.
         */
        private void initialize() {
            m_srcNode = null;
            m_srcPoint = null;
            m_lastPoint = null;
            m_srcIdx = 0;
            m_destIdx = 1;
            m_points = null;
            m_numPoints = 0;
            m_connectingNode = null;
            m_connectingNode2 = null;
            m_lastConnectedPoint = null;
            m_srcHandle = null;
            m_destHandle = null;
            if (m_tempDrawLink != null) {
                Graph graph = (Graph) getGraph();
                if (graph.getComponentIndex(m_tempDrawLink) != -1)
                    graph.remove(m_tempDrawLink);
                m_tempDrawLink = null;
            }
            setCursor(Cursor.getPredefinedCursor(1));
        }

        /**
         * Highlights the node under the pointer during moves without a button. A connector handle
         * under the pointer takes priority over the component found at the world point. Entering a
         * new node selects it and deselects the previous one, and leaving all nodes deselects the
         * last one.
         */
        public void pointerMotion(MouseEvent e, Point viewCoord) {
            Point worldCoord = new Point(0, 0);
            screenToWorld(viewCoord, worldCoord);
            LxComponent obj = getGraph().getComponentAt(worldCoord.getX(), worldCoord.getY());
            LxHandle handle = getHandleAt(viewCoord.x, viewCoord.y);
            if (handle != null)
                obj = handle.getComponent();
            if (obj != null && (obj instanceof NodeGroup)) {
                NodeGroup node = (NodeGroup) obj;
                if (m_connectingNode != node)
                    node.setSelected(true);
                if (m_connectingNode != node && m_connectingNode != null)
                    m_connectingNode.setSelected(false);
                m_connectingNode = node;
            } else {
                if (m_connectingNode != null)
                    m_connectingNode.setSelected(false);
                m_connectingNode = null;
            }
        }

        /**
         * Starts a link only on a left-button press over a node. The source connector comes from
         * the handle under the pointer if there is one, otherwise from the connector closest to
         * the press. Its world point, converted to screen, seeds both m_srcPoint and m_lastPoint,
         * and if no connector is found the press point itself is used. The preview arrow starts
         * with two path points on the same spot, and selectMotion later moves the second one. A
         * press elsewhere leaves m_lastPoint null, so motion events are ignored.
         */
        public void selectDepress(MouseEvent e, Point viewCoord) {
            if (e.getButton() != 1)
                return;
            Point worldCoord = new Point(0, 0);
            m_srcNode = null;
            m_lastConnectedPoint = null;
            screenToWorld(viewCoord, worldCoord);
            LxComponent obj = getGraph().getComponentAt(worldCoord.getX(), worldCoord.getY());
            LxHandle handle = getHandleAt(viewCoord.x, viewCoord.y);
            if (handle != null)
                obj = handle.getComponent();
            if (obj != null && (obj instanceof NodeGroup)) {
                m_srcNode = (NodeGroup) obj;
                Point pt = null;
                if (handle != null) {
                    m_srcHandle = handle;
                    m_srcIdx = NodeGroup.getConnectorPosFromHandleIndex(m_srcNode.getHandleIndex(m_srcHandle));
                    pt = m_srcNode.getConnector(m_srcIdx);
                } else {
                    m_srcIdx = m_srcNode.getClosestConnector(worldCoord);
                    if (m_srcIdx >= 0) {
                        int handleIdx = NodeGroup.getHandleIndexFromConnectorPos(m_srcIdx);
                        m_srcHandle = m_srcNode.getHandle(handleIdx);
                        pt = m_srcNode.getConnector(m_srcIdx);
                    }
                }
                if (pt != null) {
                    m_lastPoint = new Point();
                    m_srcPoint = new Point();
                    worldToScreen(pt, m_lastPoint);
                    worldToScreen(pt, m_srcPoint);
                    worldCoord = pt;
                } else {
                    m_lastPoint = new Point(viewCoord);
                    m_srcPoint = new Point(viewCoord);
                }
                m_tempDrawLink = new LxLink();
                Graph graph = (Graph) getGraph();
                m_tempDrawLink.setLineArrow(6);
                m_tempDrawLink.addPath(worldCoord.getX(), worldCoord.getY());
                m_tempDrawLink.addPath(worldCoord.getX(), worldCoord.getY());
                // Revert previews are red and dashed, fault-handler previews grey, dashed and
                // thin, and all others thin.
                if (m_isRevert) {
                    m_tempDrawLink.setLineColor(Color.red);
                    m_tempDrawLink.setLineDashes(2);
                } else if (m_isException) {
                    m_tempDrawLink.setLineColor(Color.GRAY);
                    m_tempDrawLink.setLineDashes(2);
                    m_tempDrawLink.setLineThickness(1.0F);
                } else {
                    m_tempDrawLink.setLineThickness(1.0F);
                }
                // The segmented style draws a segmented path. m_points holds at most 6 points filled by
                // DfLineLayout, and the temporary link is switched to link type 1.
                if (m_linkStyle == UIHelper.LINK_STYLE_SEGMENTED) {
                    m_points = new Point[6];
                    m_numPoints = 0;
                    m_tempDrawLink.setLinkType((short) 1);
                }
                m_srcNode.setSelected(false);
                graph.add(m_tempDrawLink);
            }
        }

        /**
         * The preview's end follows the pointer, but over a node other than the source it snaps to
         * that node's closest connector, converted back to screen coordinates. That node becomes
         * the highlighted candidate target, replacing any earlier one, and off any node the
         * candidate is cleared. m_destIdx is updated here and reused by the segmented layout.
         */
        public void selectMotion(MouseEvent e, Point viewCoord) {
            if (m_lastPoint == null || m_srcPoint == null) {
                return;
            }
            Point worldCoord = new Point();
            screenToWorld(viewCoord, worldCoord);
            m_lastPoint.setLocation(viewCoord);
            LxComponent obj = getGraph().getComponentAt(worldCoord.getX(), worldCoord.getY());
            LxHandle handle = getHandleAt(viewCoord.x, viewCoord.y);
            if (handle != null)
                obj = handle.getComponent();
            if (obj != null && (obj instanceof NodeGroup) && obj != m_srcNode) {
                NodeGroup node = (NodeGroup) obj;
                Point pt = null;
                m_destIdx = node.getClosestConnector(worldCoord);
                if (m_destIdx >= 0)
                    pt = node.getConnector(m_destIdx);
                if (pt != null) {
                    if (m_lastConnectedPoint == null)
                        m_lastConnectedPoint = new Point(pt);
                    else
                        m_lastConnectedPoint.setLocation(pt);
                    worldToScreen(m_lastConnectedPoint, m_lastPoint);
                }
                if (m_connectingNode2 != node)
                    node.setSelected(true);
                if (m_connectingNode2 != node && m_connectingNode2 != null)
                    m_connectingNode2.setSelected(false);
                m_connectingNode2 = node;
            } else {
                if (m_connectingNode2 != null)
                    m_connectingNode2.setSelected(false);
                m_connectingNode2 = null;
            }
            // In the segmented style the whole path is recomputed from the source connector to the current end
            // on every motion event; otherwise only path point 1 moves.
            if (m_linkStyle == UIHelper.LINK_STYLE_SEGMENTED) {
                m_tempDrawLink.removeAllPathPoints();
                m_numPoints = DfLineLayout.computeLineSegments(m_srcPoint, m_srcIdx, m_lastPoint, m_destIdx, m_points);
                Point tmpPt = new Point();
                for (int idx = 0; idx < m_numPoints; idx++) {
                    screenToWorld(m_points[idx], tmpPt);
                    m_tempDrawLink.addPath(tmpPt.getX(), tmpPt.getY());
                }
            } else {
                Point tmpPt = new Point();
                screenToWorld(m_lastPoint, tmpPt);
                m_tempDrawLink.replacePath(tmpPt.getX(), tmpPt.getY(), 1);
            }
        }

        /**
         * Finishes a link, removing the preview first. The target is looked up at m_lastPoint, the
         * snapped end from the last motion, while the handle lookup uses the release position.
         * Source and target connector indexes are recomputed from handles. Then the connector
         * rules, the fault-handler rules and the exception-activity rules are checked in that
         * order, and the last two show a message when they fail; any failure means no link is
         * created.
         */
        public void selectRelease(MouseEvent e, Point viewCoord) {
            Point worldCoord = new Point();
            screenToWorld(m_lastPoint, worldCoord);
            if (m_tempDrawLink != null) {
                Graph graph = (Graph) getGraph();
                if (graph.getComponentIndex(m_tempDrawLink) != -1)
                    graph.remove(m_tempDrawLink);
                m_tempDrawLink = null;
            }
            LxComponent obj = getGraph().getComponentAt(worldCoord.getX(), worldCoord.getY());
            LxHandle handle = getHandleAt(viewCoord.x, viewCoord.y);
            if (handle != null)
                obj = handle.getComponent();
            DfLinkUI uiLink = null;
            if (obj != null && (obj instanceof NodeGroup) && obj != m_srcNode) {
                NodeGroup destNode = (NodeGroup) obj;
                if (m_srcHandle != null) {
                    int handleIdx = m_srcNode.getHandleIndex(m_srcHandle);
                    m_srcIdx = NodeGroup.getConnectorPosFromHandleIndex(handleIdx);
                }
                if (handle != null) {
                    m_destHandle = handle;
                    int handleIdx = destNode.getHandleIndex(m_destHandle);
                    m_destIdx = NodeGroup.getConnectorPosFromHandleIndex(handleIdx);
                } else {
                    m_destIdx = destNode.getClosestConnector(worldCoord);
                    if (m_destIdx >= 0) {
                        int handleIdx = NodeGroup.getHandleIndexFromConnectorPos(m_destIdx);
                        m_destHandle = destNode.getHandle(handleIdx);
                    }
                }
                if (DfLinkUI.checkValidity(m_srcNode, m_srcIdx, destNode, m_destIdx)) {
                    if (checkValidityIfExceptionMode(m_srcNode, destNode)) {
                        if (checkValidityofInitiateActivity(m_srcNode, destNode)) {
                            DfUIData uiData = new DfUIData(m_srcIdx, m_destIdx, m_linkStyle);
                            uiData.points = m_points;
                            DfEditorWorkflowProcess pModel = m_editor.getProcessModel();
                            DfActivityUI srcActivity = (DfActivityUI) m_srcNode;
                            DfActivityUI destActivity = (DfActivityUI) destNode;
                            boolean bError = checkExceptionActivityRuleViolated(m_srcNode, destNode);
                            if (bError) {
                                cleanUp();
                                initialize();
                                return;
                            }
                            // Link type precedence: a revert request gives 3, otherwise link mode
                            // 2 gives 2, otherwise a fault-handler request gives 4, and 0 remains
                            // for a plain link. Example: a request with both the revert and
                            // fault-handler flags set yields 3.
                            int linkType = 0;
                            if (m_revertLink == REVERT_YES)
                                linkType = 3;
                            else if (getCreateLinkMode() == 2)
                                linkType = 2;
                            else if (m_fhLink == FH_YES)
                                linkType = 4;
                            uiLink = pModel.linkNewActivities(srcActivity, destActivity, linkType, uiData);
                            // For the segmented style the model-created path keeps its first and
                            // last points, and the interior of the layout computed during the drag
                            // is inserted between them in world coordinates. Example: with
                            // m_numPoints = 4, m_points[1] and m_points[2] become the middle path
                            // points. In this branch a type 4 link also switches on the
                            // fault-handler icon of the target activity.
                            if (uiLink != null && uiData.linkStyle == UIHelper.LINK_STYLE_SEGMENTED) {
                                int numOrigPoints = uiLink.getPathPointCount();
                                Point2D ptBegin = uiLink.getPathPoint(0);
                                Point2D ptEnd = uiLink.getPathPoint(numOrigPoints - 1);
                                uiLink.removeAllPathPoints();
                                uiLink.addPath(ptBegin.getX(), ptBegin.getY());
                                for (int i = 1; i < m_numPoints - 1; ++i) {
                                    Point tmpPt = new Point();
                                    screenToWorld(m_points[i], tmpPt);
                                    uiLink.addPath(tmpPt.getX(), tmpPt.getY());
                                }
                                if (linkType == 4)
                                    destActivity.updateFaultHandlerIcon(true);
                                uiLink.addPath(ptEnd.getX(), ptEnd.getY());
                            }
                            // Both end activities are moved down and up by one unit, ending where
                            // they started.
                            srcActivity.setCenter(srcActivity.getCenterX(), srcActivity.getCenterY() + 1.0D);
                            destActivity.setCenter(destActivity.getCenterX(), destActivity.getCenterY() + 1.0D);
                            srcActivity.setCenter(srcActivity.getCenterX(), srcActivity.getCenterY() - 1.0D);
                            destActivity.setCenter(destActivity.getCenterX(), destActivity.getCenterY() - 1.0D);
                        }
                    }
                }
            }
            // A new link becomes the only selection; otherwise the highlighted candidate target is
            // deselected.
            if (uiLink != null)
                selectOnlyObject(uiLink, null);
            else if (m_connectingNode2 != null) {
                m_connectingNode2.setSelected(false);
                m_connectingNode2 = null;
            }

            // The mode stays active after a release: the points are dropped and the state reset,
            // so the next press starts a new link. A release that ends in a rule error makes the
            // same reset before it returns.
            cleanUp();
            initialize();
        }

        /**
         * Returns true, after showing an error, when the link breaks the exception rules. In
         * fault-handler mode the target must have no flows in getDestFlows and only FAULT flows in
         * getSourceFlows. Outside that mode an activity of type EXCEPTION may be neither the
         * source nor the target, and the source is checked first. Both nodes must be activity
         * components.
         */
        private boolean checkExceptionActivityRuleViolated(NodeGroup srcNode, NodeGroup destNode) {
            Activity aActivityFrom = (Activity) ((DfActivityUI) srcNode).getModel().getModelObject();
            Activity aActivityTo = (Activity) ((DfActivityUI) destNode).getModel().getModelObject();
            if (m_isException) {
                List aList = aActivityTo.getDestFlows();
                if (aList != null && !aList.isEmpty()) {
                    popErrorDialog("DF_WF_LINK_FH_DEST_ACT_CANNOT_HAVE_OUTPUTPORT", aActivityTo.getName(), null, null);
                    return true;
                }
                List actList = aActivityTo.getSourceFlows();
                if (actList != null && !actList.isEmpty()) {
                    if (hasLinksOtherThanFaultLink(actList)) {
                        popErrorDialog("DF_WF_LINK_FH_DEST_ACT_CANNOT_HAVE_INPUTPORT", aActivityTo.getName(), null, null);
                        return true;
                    }
                }
                return false;
            } else if (aActivityFrom.getActivityType() == ActivityType.EXCEPTION) {
                popErrorDialog("DF_WF_LINK_FH_CANNOT_HAVE_OUTPUTPORT", aActivityFrom.getName(), null, null);
                return true;
            } else if (aActivityTo.getActivityType() == ActivityType.EXCEPTION) {
                popErrorDialog("DF_WF_LINK_FH_CANNOT_HAVE_INPUTPORT", aActivityTo.getName(), null, null);
                return true;
            }
            return false;
        }

        /**
         * True as soon as one flow is not of FlowType.FAULT; false for a null or empty list.
         */
        private boolean hasLinksOtherThanFaultLink(List aList) {
            SequenceFlow aSquenceFlow = null;
            if (aList != null && aList.size() > 0) {
                for (Iterator itr = aList.iterator(); itr.hasNext(); ) {
                    aSquenceFlow = (SequenceFlow) itr.next();
                    if (aSquenceFlow.getFlowType() != FlowType.FAULT) return true;
                }

            }
            return false;
        }

        /**
         * An activity counts as automatic when its performer configuration is an
         * OutboundPerformerConfiguration; null gives false.
         */
        boolean isAutomaticActivity(Activity activity) {
            if (activity == null) return false;
            return activity.getPerformerConfig() instanceof OutboundPerformerConfiguration;
        }

        boolean isFaultHandlerActivity(Activity activity) {
            if (activity == null) return false;
            List list = activity.getSourceFlows();
            if (list == null || list.isEmpty()) return false;
            for (int i = 0; i < list.size(); i++) if (((SequenceFlow) list.get(i)).getFlowType() == FlowType.FAULT) return true;
            return false;
        }

        /**
         * True when any flow in getDestFlows is of FlowType.FAULT, the same list
         * getFaultHandlerActivity follows to reach the handler.
         */
        boolean hasFaultHandler(Activity activity) {
            if (activity != null) {
                List list = activity.getDestFlows();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++)
                        if (((SequenceFlow) list.get(i)).getFlowType() == FlowType.FAULT) return true;

                }
            }
            return false;
        }

        /**
         * Applies only in fault-handler mode; otherwise every pair passes. The checks run in
         * order, and the first failure shows its message and returns false. The source must be
         * automatic, must have no fault handler of its own and must not itself be a fault handler.
         * The target must have no fault handler and must not be a start or end activity.
         */
        private boolean checkValidityIfExceptionMode(NodeGroup fromComponent, NodeGroup toComponent) {
            if (!m_isException) return true;
            Activity aActivityFrom = (Activity) ((DfActivityUI) fromComponent).getModel().getModelObject();
            Activity aActivityTo = (Activity) ((DfActivityUI) toComponent).getModel().getModelObject();
            if (!isAutomaticActivity(aActivityFrom)) {
                popErrorDialog("DF_WF_LINK_SRC_NOT_AUTO_ACTIVITY", aActivityFrom.getName(), null, null);
                return false;
            }
            if (hasFaultHandler(aActivityFrom)) {
                popErrorDialog("DF_WF_LINK_SRC_HAS_ANOTHER_FAULTHANDLER", aActivityFrom.getName(), null, null);
                return false;
            }
            if (isFaultHandlerActivity(aActivityFrom)) {
                popErrorDialog("DF_WF_LINK_SRC_IS_A_FAULTHANDLER", aActivityFrom.getName(), null, null);
                return false;
            }
            if (hasFaultHandler(aActivityTo)) {
                popErrorDialog("DF_WF_LINK_DEST_HAD_FAULTHANDLER", aActivityTo.getName(), null, null);
                return false;
            }
            if (toComponent instanceof DfStartActivityUI || toComponent instanceof DfEndActivityUI) {
                popErrorDialog("DF_WF_LINK_SRC_DEST_CANNOT_BE_START_END_UI", null, null, null);
                return false;
            } else {
                return true;
            }
        }

        /**
         * Returns true whatever m_isException holds, so this step never blocks a link.
         */
        private boolean checkValidityofInitiateActivity(NodeGroup fromComponent, NodeGroup toComponent) {
            if (m_isException) return true;
            else return true;
        }

        /**
         * Shows a message with the edit-mode title; key, revertKey and param are passed through as
         * the message's arguments.
         */
        private void popErrorDialog(String message, String key, String revertKey, String param) {
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), message, "DF_WF_EDITMODE_DIALOG_TITLE", 0, key, revertKey, param);
        }

        /**
         * Called by restoreOldBehavior when the mode is left; it puts back the default cursor and
         * drops the segmented path buffer.
         */
        public void disposeBehavior() {
            setCursor(Cursor.getDefaultCursor());
            cleanUp();
        }

        private void cleanUp() {
            if (m_points != null)
                m_points = null;
        }
    }

    /**
     * Group creation behavior. Each release creates a new group with a generated unique name at
     * the release point, using fixed default colour and sizes, and makes it the only selection.
     * The mode stays installed, so every further click adds another group until the mode is left.
     */
    class DfCreateGroupMode extends InputBehavior {

        static final String DEFAULT_SUBPROCESS_IMAGE = "create_subprocess.gif";

        public DfCreateGroupMode() {
            super(DfWorkflowViewer.this);
            initialize();
        }

        /**
         * The cursor is a custom cursor built from the group image, with its hotspot at the
         * top-left corner; the note and activity modes build theirs the same way.
         */
        private void initialize() {
            String resourceName = DEFAULT_SUBPROCESS_IMAGE;
            Image img = getEditor().loadImage(resourceName).getImage();
            setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), resourceName));
        }

        /**
         * The wait cursor wraps the creation, and selectOnlyObject runs only when the process
         * model returned a component.
         */
        public void selectRelease(MouseEvent e, Point viewCoord) {
            Point worldCoord = new Point();
            screenToWorld(viewCoord, worldCoord);
            getEditor().startWaitCursor();
            String newGroupName = GroupNameGenerator.generateUniqueIdentifier(getEditor().getCurrentProcessModel().getNewProcess(), null);
            DfGroupData groupData = new DfGroupData(newGroupName, worldCoord, new Color(0xffffffc0), 75, 75, 0.5F, false, null, 50D, 50D, 75D, 53D);
            DfGroupUI groupUI = getEditor().getProcessModel().addNewGroup(groupData.name, true, groupData);
            if (groupUI != null) selectOnlyObject(groupUI, null);
            getEditor().stopWaitCursor();
        }

        public void disposeBehavior() {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Note creation behavior. Each release creates a note with a generated name at the release
     * point in world coordinates and selects only that note; the mode stays active until it is
     * left.
     */
    class DfCreateNoteMode
            extends InputBehavior {
        static final String DEFAULT_NOTE_IMAGE = "create_note.gif";

        public DfCreateNoteMode() {
            super(DfWorkflowViewer.this);
            initialize();
        }

        private void initialize() {
            String resourceName = DEFAULT_NOTE_IMAGE;
            Image img = getEditor().loadImage(resourceName).getImage();
            setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), resourceName));
        }

        public void selectRelease(MouseEvent e, Point viewCoord) {
            Point worldCoord = new Point();
            screenToWorld(viewCoord, worldCoord);
            getEditor().startWaitCursor();
            String newNoteTitle = NoteNameGenerator.generateNoteName(getEditor().getCurrentProcessModel().getNewProcess(), null);
            DfNoteUI dfNoteUI = null;
            DfNoteData noteData = new DfNoteData();
            noteData.point = worldCoord;
            noteData.name = newNoteTitle;
            dfNoteUI = getEditor().getProcessModel().addNewNote(noteData.name, true, noteData);
            if (dfNoteUI != null)
                selectOnlyObject(dfNoteUI, null);
            getEditor().stopWaitCursor();
        }

        public void disposeBehavior() {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Activity creation behavior. Each release creates an activity with a generated name at the
     * release point and selects only that activity. m_createActivityMode is read when the cursor
     * is built and again on every release.
     */
    class DfCreateActivityMode
            extends InputBehavior {

        static final String DEFAULT_ACTIVITY_IMAGE = "create_activity.gif";
        static final String DEFAULT_AUTO_ACTIVITY_IMAGE = "create_auto_activity.gif";

        public DfCreateActivityMode() {
            super(DfWorkflowViewer.this);
            initialize();
        }

        private void initialize() {
            String resourceName;
            if (m_createActivityMode == ACTIVITY_MANUAL) {
                resourceName = DEFAULT_ACTIVITY_IMAGE;
            } else {
                resourceName = DEFAULT_AUTO_ACTIVITY_IMAGE;
            }
            Image img = getEditor().loadImage(resourceName).getImage();
            setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), resourceName));
        }

        /**
         * The performer type is AUTO only for ACTIVITY_AUTO, while every mode other than
         * ACTIVITY_MANUAL uses the automatic palette image.
         */
        public void selectRelease(MouseEvent e, Point viewCoord) {
            Point worldCoord = new Point();
            screenToWorld(viewCoord, worldCoord);
            getEditor().startWaitCursor();
            ActPerformerType pType = ActPerformerType.MANUAL;
            if (m_createActivityMode == ACTIVITY_AUTO) {
                pType = ActPerformerType.AUTO;
            }
            String imageName = "palette/activity.gif";
            if (m_createActivityMode != ACTIVITY_MANUAL) {
                imageName = "palette/auto_activity.gif";
            }
            DfUIData uiData = new DfUIData(worldCoord, getEditor().loadImage(imageName).getImage(), imageName);
            String actLabel = ActivityNameGenerator.generateActivityName(getEditor().getCurrentProcessModel().getNewProcess(), null);
            DfActivityUI component = null;
            component = getEditor().getProcessModel().addNewActivity(actLabel, true, uiData, pType);
            selectOnlyObject(component, null);
            getEditor().stopWaitCursor();
        }


        public void disposeBehavior() {
            setCursor(Cursor.getDefaultCursor());
        }
    }
}
