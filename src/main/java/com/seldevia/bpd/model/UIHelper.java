/*
 * Converts the process model's UI information to and from the editor's drawing objects. Each
 * create method reads a model object and returns a new DfUIData, DfGroupData, DfNoteData or
 * PackageHolder. Each populate method writes drawing data back into a UIInfo object, making a
 * missing Line, Rectangle or TextStyle through ModelFactory.INSTANCE first. Activity labels travel
 * as a BitSet in which bit 0 means a label shows and bit 1 means it is the performer's, and the
 * activity create and populate methods map these bits in both directions. A group keeps its
 * expanded bounds in the m_prevBound fields so that a collapsed group can write its box back; the
 * class itself holds no state between calls.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.desktop.ImageCacheManager;
import com.seldevia.bpd.editor.DfGroupData;
import com.seldevia.bpd.editor.DfNoteData;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import com.seldevia.bpm.model.ui.ActivityLabelOptions;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.Line;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.Rectangle;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.bpm.model.ui.TextStyle;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.workflow.editor.DfUIData;

import java.awt.Color;
import java.awt.Point;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Converts between the process model's UI information (positions, sizes, images, fonts and
 * colours of activities, flows, groups and notes) and the editor's drawing data (DfUIData,
 * DfGroupData, DfNoteData), and finds groups and notes of a process by name.
 */
public class UIHelper
{
    /** DfUIData.linkStyle of a flow drawn as a segmented path. */
    public static final int LINK_STYLE_SEGMENTED = 2;

    // ------------------------------------------------------------------ look-ups

    /**
     * @return the group of the process with the name, or null
     */
    public static ActivityGroup getActivityGroupByName(com.seldevia.bpm.model.process.Process process, String name)
    {
        // A null process, a null name or a process with no group list gives null rather than an
        // exception.
        if (process == null || name == null || process.getActivityGroups() == null)
            return null;
        // A linear scan in list order, so when two groups share a name the first one wins.
        for (Iterator it = process.getActivityGroups().iterator(); it.hasNext();)
        {
            ActivityGroup group = (ActivityGroup) it.next();
            // Calling equals on the argument lets a group with a null name be skipped without an
            // exception.
            if (name.equals(group.getName()))
                return group;
        }
        return null;
    }

    /**
     * @return the note of the process with the name, or null
     */
    public static Note getNoteByName(com.seldevia.bpm.model.process.Process process, String name)
    {
        // The same guards as the group look-up: any null gives null.
        if (process == null || name == null || process.getNotes() == null)
            return null;
        for (Iterator it = process.getNotes().iterator(); it.hasNext();)
        {
            Note note = (Note) it.next();
            // The first note whose name matches is returned, and a note with a null name never
            // matches.
            if (name.equals(note.getName()))
                return note;
        }
        return null;
    }

    // ------------------------------------------------------------------ activities

    /**
     * The drawing data of an activity: its position, its image (the repository image the UI
     * information refers to, by its path in the image cache), image scale, label font and which
     * labels show.
     */
    public static DfUIData createUIDataFromActivityUIInfo(IDfSession session, String name, ActivityUIInfo uiInfo)
        throws DfException
    {
        // An object is returned even for null UI information, with the identifier set and the
        // point at 0,0, so callers never get null.
        DfUIData data = new DfUIData();
        data.identifier = name;
        // Without a stored top-left point the activity is placed at the origin rather than having
        // a null point.
        data.point = new Point(0, 0);
        if (uiInfo == null)
            return data;

        if (uiInfo.getTopLeftPoint() != null)
            data.point = new Point(uiInfo.getTopLeftPoint().getX(), uiInfo.getTopLeftPoint().getY());

        ExternalReference image = uiInfo.getImage();
        // Only repository references are resolved to an image; null or other reference kinds leave
        // imageName as the DfUIData constructor gave it.
        if (image instanceof DocumentumReference)
        {
            String imageId = ((DocumentumReference) image).getObjectId();
            try
            {
                // The image cache maps the repository object id to a local file path. Its
                // EditorException is rethrown as a DfException with the same message, so this
                // method throws a single exception type.
                data.imageName = ImageCacheManager.getInstance().getImagePathForObjectId(imageId);
            }
            catch (EditorException e)
            {
                throw new DfException(e.getMessage());
            }
        }
        // The icon is loaded only while an editor instance exists; otherwise imageName is kept but
        // image stays unset.
        if (data.imageName != null && DfWorkflowEditor.getInstance() != null)
        {
            ImageIcon icon = DfWorkflowEditor.getInstance().loadImage(data.imageName);
            if (icon != null)
                data.image = icon.getImage();
        }
        // A scale of zero or below keeps the DfUIData default.
        if (uiInfo.getImageScale() > 0)
            data.imageSize = uiInfo.getImageScale();

        TextStyle ts = uiInfo.getTextStyle();
        if (ts != null)
        {
            data.fontName = ts.getFontName();
            data.fontSize = ts.getFontSize();
            // A missing font style is stored as 0.
            data.fontStyle = ts.getFontStyle() == null ? 0 : ts.getFontStyle().getValue();
        }

        // bit 0: a label shows, bit 1: the label is the performer's
        data.showLabels = new BitSet();
        ActivityLabelOptions option = uiInfo.getLabelOption();
        // A null option counts as SHOW_NAME. set(0, 2) sets bits 0 and 1 because the end index is
        // exclusive, so SHOW_PERFORMER gives {0, 1}. Any other option, such as SHOW_NONE, leaves
        // the set empty.
        if (option == null || option == ActivityLabelOptions.SHOW_NAME)
            data.showLabels.set(0);
        else if (option == ActivityLabelOptions.SHOW_PERFORMER)
            data.showLabels.set(0, 2);
        return data;
    }

    /**
     * Stores the drawing data of an activity in its UI information; with setImage, the image is
     * stored too, as a reference to its repository object.
     */
    public static void populateActivityUIInfoFromDfUIData(IDfSession session, ActivityUIInfo uiInfo,
        DfUIData data, boolean setImage) throws DfException
    {
        // Nothing is written when either argument is null.
        if (uiInfo == null || data == null)
            return;
        // A null point leaves the stored top-left point as it is.
        if (data.point != null)
            uiInfo.setTopLeftPoint(createModelPoint(data.point.x, data.point.y));

        // The image is written only when the caller asks for it and a path is present.
        if (setImage && data.imageName != null && data.imageName.length() != 0)
        {
            try
            {
                // This is the reverse of the cache look-up used when reading. A path the cache
                // does not know, giving a null or empty id, leaves the existing image reference in
                // place.
                String imageId = ImageCacheManager.getInstance().getObjectIdForImagePath(data.imageName);
                if (imageId != null && imageId.length() != 0)
                    uiInfo.setImage(ModelFactory.INSTANCE.createDocumentumReference("dm_document", imageId));
            }
            catch (EditorException e)
            {
                throw new DfException(e.getMessage());
            }
        }
        // A non-positive size keeps the stored scale.
        if (data.imageSize > 0)
            uiInfo.setImageScale(data.imageSize);

        // The font name gates all three font fields, so drawing data without a name leaves size
        // and style untouched as well.
        if (data.fontName != null)
        {
            TextStyle ts = uiInfo.getTextStyle();
            // The style is created only when needed and then attached, so later reads find the
            // same object.
            if (ts == null)
            {
                ts = ModelFactory.INSTANCE.createTextStyle();
                uiInfo.setTextStyle(ts);
            }
            ts.setFontName(data.fontName);
            ts.setFontSize(data.fontSize);
            ts.setFontStyle(FontStyle.get(data.fontStyle));
        }

        // as the process writes them: bit 0 a label shows, bit 1 it is the performer's
        if (data.showLabels != null)
        {
            // A clear bit 0 wins over bit 1, so {1} alone gives SHOW_NONE. Round trips hold: {0}
            // gives SHOW_NAME, {0, 1} gives SHOW_PERFORMER, and the empty set that SHOW_NONE
            // produced on reading gives SHOW_NONE again.
            if (!data.showLabels.get(0))
                uiInfo.setLabelOption(ActivityLabelOptions.SHOW_NONE);
            else if (data.showLabels.get(1))
                uiInfo.setLabelOption(ActivityLabelOptions.SHOW_PERFORMER);
            else
                uiInfo.setLabelOption(ActivityLabelOptions.SHOW_NAME);
        }
    }

    // ------------------------------------------------------------------ flows

    /**
     * The drawing data of a flow: its end connectors, and for a segmented line the bend points.
     */
    public static DfUIData createUIDataFromSFUIInfo(String name, SequenceFlowUIInfo uiInfo)
    {
        if (uiInfo == null)
        {
            // Without UI information the flow gets connector indexes 0 and 1 and the straight
            // style 0, the same argument order as the constructor call below.
            DfUIData data = new DfUIData(0, 1, 0);
            data.identifier = name;
            return data;
        }
        Line line = uiInfo.getLine();
        // A missing line is treated as straight.
        boolean segmented = line != null && line.isMultiSegment();
        DfUIData data = new DfUIData(uiInfo.getSrcActivityLocIndex(), uiInfo.getDestActivityLocIndex(),
            segmented ? LINK_STYLE_SEGMENTED : 0);
        data.identifier = name;
        // A segmented line without stored points keeps the points the constructor gave.
        if (segmented && line.getPoints() != null && !line.getPoints().isEmpty())
        {
            List points = line.getPoints();
            // The array is exactly as long as the list, and each model point becomes a new AWT
            // point in the same order.
            data.points = new Point[points.size()];
            for (int i = 0; i < points.size(); i++)
            {
                com.seldevia.bpm.model.ui.Point p = (com.seldevia.bpm.model.ui.Point) points.get(i);
                data.points[i] = new Point(p.getX(), p.getY());
            }
        }
        TextStyle ts = uiInfo.getLabelStyle();
        if (ts != null)
        {
            data.fontName = ts.getFontName();
            data.fontSize = ts.getFontSize();
            // A missing font style is stored as 0, as for activities.
            data.fontStyle = ts.getFontStyle() == null ? 0 : ts.getFontStyle().getValue();
        }
        // the label shows its custom text or the package names, as the flow inspector reads them
        String text = uiInfo.getLabelText() == null ? "" : uiInfo.getLabelText().trim();
        data.showLabels = new BitSet();
        // Bit 0 is set when the trimmed text is non-empty or package names are shown. For example,
        // text "  " with package names off gives a clear bit 0.
        data.showLabels.set(0, text.length() > 0 || uiInfo.isShowPackageNames());
        data.objReserved1 = new Hashtable();
        // The trimmed text is kept under the flow's own name, and is the empty string when no text
        // is stored.
        data.objReserved1.put(name, text);
        return data;
    }

    /**
     * Stores the drawing data of a flow in its UI information.
     */
    public static void populateSFUIInfoFromDfUIData(String name, SequenceFlowUIInfo uiInfo, DfUIData data)
    {
        if (uiInfo == null || data == null)
            return;
        // Connector indexes are copied every time, with no check.
        uiInfo.setSrcActivityLocIndex(data.srcIdx);
        uiInfo.setDestActivityLocIndex(data.destIdx);

        Line line = uiInfo.getLine();
        if (line == null)
        {
            line = ModelFactory.INSTANCE.createLine();
            uiInfo.setLine(line);
        }
        // Only link style 2 counts as multi-segment; every other style is stored as a straight
        // line.
        line.setMultiSegment(data.linkStyle == LINK_STYLE_SEGMENTED);
        List points = line.getPoints();
        // The stored points are always cleared, so a flow switched to straight loses its old bend
        // points.
        points.clear();
        if (data.linkStyle == LINK_STYLE_SEGMENTED && data.points != null)
        {
            for (int i = 0; i < data.points.length; i++)
            {
                // Null entries are skipped. For example, a six-entry array with four points set
                // stores four points.
                if (data.points[i] != null)
                    points.add(createModelPoint(data.points[i].x, data.points[i].y));
            }
        }

        // The same rule as for activities applies: without a font name the label style is left
        // untouched.
        if (data.fontName != null)
        {
            TextStyle ts = uiInfo.getLabelStyle();
            if (ts == null)
            {
                ts = ModelFactory.INSTANCE.createTextStyle();
                uiInfo.setLabelStyle(ts);
            }
            ts.setFontName(data.fontName);
            ts.setFontSize(data.fontSize);
            ts.setFontStyle(FontStyle.get(data.fontStyle));
        }
    }

    // ------------------------------------------------------------------ groups

    /**
     * The drawing data of a group from its UI information: place and size, background colour,
     * transparency, whether it is expanded and where its members stand in it when expanded.
     */
    public static DfGroupData createActivityGroupDataFromGroupInfo(ActivityGroup group)
    {
        DfGroupData data = new DfGroupData();
        data.name = group.getName();
        // The group name serves both as the key and as the displayed text.
        data.displayName = group.getName();
        ActivityGroupUIInfo uiInfo = group.getUiinfo();
        // Without UI information only the names are set and every other field keeps its
        // constructor value.
        if (uiInfo == null)
            return data;

        Rectangle rect = uiInfo.getRectangle();
        if (rect != null)
        {
            if (rect.getLeftTopPoint() != null)
                data.point = new Point(rect.getLeftTopPoint().getX(), rect.getLeftTopPoint().getY());
            data.width = rect.getWidth();
            data.height = rect.getHeight();
            // The line colour is taken only when stored; otherwise the DfGroupData default stays.
            if (rect.getLineColor() != null)
                data.lineColor = toAwtColor(rect.getLineColor());
        }
        TextStyle ts = uiInfo.getTextStyle();
        if (ts != null)
        {
            // The background colour is read independently of the font.
            if (ts.getBgColor() != null)
                data.bgColor = toAwtColor(ts.getBgColor());
            // Font size and style are taken only together with a font name.
            if (ts.getFontName() != null)
            {
                data.fontName = ts.getFontName();
                data.fontSize = ts.getFontSize();
                data.fontStyle = ts.getFontStyle() == null ? 0 : ts.getFontStyle().getValue();
            }
        }
        data.trans = uiInfo.getTransparency();
        data.expanded = uiInfo.isExpanded();
        data.locations = uiInfo.getLocations();
        // The stored box is also recorded as the previous bounds, which the populate method writes
        // back while the group is collapsed.
        data.m_prevBoundX = data.point.getX();
        data.m_prevBoundY = data.point.getY();
        data.m_prevBoundWidth = data.width;
        data.m_prevBoundHeight = data.height;
        // where the group is drawn: on its box, or collapsed at the box's centre
        data.lastX = data.point.getX() + (data.expanded ? 0 : (data.width - DfGroupData.DEF_WIDTH) / 2.0);
        data.lastY = data.point.getY() + (data.expanded ? 0 : (data.height - DfGroupData.DEF_HEIGHT) / 2.0);
        // Width and height stay those of the full box even when the group is collapsed.
        data.lastWidth = data.width;
        data.lastHeight = data.height;
        return data;
    }

    /**
     * Stores the drawing data of a group in its UI information.
     */
    public static void populateActivityGroupUIInfoFromDfUIData(ActivityGroupUIInfo uiInfo, DfGroupData data)
    {
        if (uiInfo == null || data == null)
            return;
        Rectangle rect = uiInfo.getRectangle();
        if (rect == null)
        {
            rect = ModelFactory.INSTANCE.createRectangle();
            uiInfo.setRectangle(rect);
        }
        // the group's box when expanded (a collapsed group keeps the box it had before collapsing)
        rect.setLeftTopPoint(createModelPoint((int) (data.expanded ? data.lastX : data.m_prevBoundX),
            (int) (data.expanded ? data.lastY : data.m_prevBoundY)));
        rect.setWidth((int) (data.expanded ? data.lastWidth : data.m_prevBoundWidth));
        rect.setHeight((int) (data.expanded ? data.lastHeight : data.m_prevBoundHeight));
        // A null line colour keeps the stored colour.
        if (data.lineColor != null)
            rect.setLineColor(ModelFactory.INSTANCE.createColor(data.lineColor));

        TextStyle ts = uiInfo.getTextStyle();
        // Unlike activities and flows, a group always gets a text style, even when no colour or
        // font is written.
        if (ts == null)
        {
            ts = ModelFactory.INSTANCE.createTextStyle();
            uiInfo.setTextStyle(ts);
        }
        if (data.bgColor != null)
            ts.setBgColor(ModelFactory.INSTANCE.createColor(data.bgColor));
        if (data.fontName != null)
        {
            ts.setFontName(data.fontName);
            ts.setFontSize(data.fontSize);
            ts.setFontStyle(FontStyle.get(data.fontStyle));
        }
        // Transparency, expansion and member locations are written unconditionally, null locations
        // included.
        uiInfo.setTransparency(data.trans);
        uiInfo.setExpanded(data.expanded);
        uiInfo.setLocations(data.locations);
    }

    // ------------------------------------------------------------------ notes

    /**
     * The drawing data of a note from its UI information; the border, style and transparency go
     * in the note's extras (objReserved1), which the note graphic reads.
     */
    public static DfNoteData createNoteDataFromNoteInfo(Note note)
    {
        DfNoteData data = new DfNoteData();
        data.name = note.getName();
        // A note without text gets the empty string, and one outside any group gets a null group
        // name.
        data.noteString = note.getText() == null ? "" : note.getText();
        data.groupName = note.getParentGroup() == null ? null : note.getParentGroup().getName();

        NotesUIInfo uiInfo = note.getUiinfo();
        // Without UI information, geometry, style and objReserved1 keep their DfNoteData defaults.
        if (uiInfo != null)
        {
            Rectangle rect = uiInfo.getRectangle();
            if (rect != null)
            {
                if (rect.getLeftTopPoint() != null)
                    data.point = new Point(rect.getLeftTopPoint().getX(), rect.getLeftTopPoint().getY());
                // A width or height of zero or below keeps the default size.
                if (rect.getWidth() > 0)
                    data.width = rect.getWidth();
                if (rect.getHeight() > 0)
                    data.height = rect.getHeight();
                if (rect.getLineColor() != null)
                    data.lineColor = toAwtColor(rect.getLineColor());
            }
            TextStyle ts = uiInfo.getTextStyle();
            if (ts != null)
            {
                // Name and size go together, while style, alignment and each colour are taken on
                // their own when present.
                if (ts.getFontName() != null)
                {
                    data.fontName = ts.getFontName();
                    data.fontSize = ts.getFontSize();
                }
                if (ts.getFontStyle() != null)
                    data.fontStyle = ts.getFontStyle().getValue();
                if (ts.getAlignment() != null)
                    data.align = ts.getAlignment().getValue();
                if (ts.getFgColor() != null)
                    data.fgColor = toAwtColor(ts.getFgColor());
                if (ts.getBgColor() != null)
                    data.bgColor = toAwtColor(ts.getBgColor());
            }
            data.trans = uiInfo.getTransperancy();
            data.borderOn = uiInfo.isBorderOn();
            data.bpmnStyle = uiInfo.isBpmnStyle();
            // A new table replaces any earlier extras. Its three entries are boxed from the fields
            // just set, so the fields and the extras agree.
            data.objReserved1 = new Hashtable();
            data.objReserved1.put("border", Boolean.valueOf(data.borderOn));
            data.objReserved1.put("bpmnStyle", Boolean.valueOf(data.bpmnStyle));
            data.objReserved1.put("trans", Float.valueOf(data.trans));
        }
        return data;
    }

    // ------------------------------------------------------------------ packages

    /**
     * The editor's view of a process package with the characteristics it has in an activity or
     * the process. The form's name is left for the caller to look up.
     */
    public static PackageHolder createPackageHolderFromPackage(IDfSession session,
        com.seldevia.bpm.model.process.Package pkg, PackageCharacteristics characteristics)
    {
        // The first guess is the type's own getDocumentumType value, or null when the package has
        // no type.
        String type = (pkg.getType() == null) ? null : pkg.getType().getDocumentumType();
        // The package's type refers to its dm_type object; the package type is that type's name.
        if (pkg.getType() instanceof DocumentumReference && session != null)
        {
            try
            {
                type = session.getObject(new DfId(((DocumentumReference) pkg.getType()).getObjectId())).getString("name");
            }
            catch (DfException e)
            {
            }
        }
        // These defaults apply when no characteristics are given: no version and no form, visible,
        // not mandatory and not reportable.
        String version = null;
        String formId = null;
        boolean formForProperties = false;
        boolean visible = true;
        boolean mandatory = false;
        boolean report = false;
        if (characteristics != null)
        {
            version = characteristics.getVersionLabel();
            if (characteristics.getPackageForm() instanceof DocumentumReference)
                formId = ((DocumentumReference) characteristics.getPackageForm()).getObjectId();
            formForProperties = characteristics.isShowFormForProperties();
            visible = characteristics.isVisible();
            mandatory = characteristics.isMandatory();
            report = characteristics.isReportable();
        }
        return new PackageHolder(pkg.getName(), type, version, formId, null,
            Boolean.valueOf(formForProperties), Boolean.valueOf(visible), Boolean.valueOf(mandatory),
            Boolean.valueOf(report));
    }

    // ------------------------------------------------------------------ helpers

    private static com.seldevia.bpm.model.ui.Point createModelPoint(int x, int y)
    {
        // Model points are made through the factory and then filled in, since both populate
        // methods store model points.
        com.seldevia.bpm.model.ui.Point p = ModelFactory.INSTANCE.createPoint();
        p.setX(x);
        p.setY(y);
        return p;
    }

    private static Color toAwtColor(com.seldevia.bpm.model.ui.Color c)
    {
        // Only red, green and blue are carried over, and this AWT constructor makes an opaque
        // colour. It throws IllegalArgumentException for a component outside 0 to 255.
        return new Color(c.getRed(), c.getGreen(), c.getBlue());
    }
}
