/*
 * Runs DocbaseFileLoader.search and the DocbaseSearcher window against a live repository session.
 * The class setup connects only when no session exists yet, then creates one XML document in
 * /dmadmin with a nanoTime-based name and keeps its name and object id in static fields. The tests
 * search for that name by prefix and by substring, check that versioned copies are counted only on
 * request, search for a name nothing has, and search through the panel's text field and Search
 * button. The unique names are what keep each expected count at one or two.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.RunningEditor;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;

/**
 * The repository explorer's search finds objects by name in the repository, with the
 * folder each is in, and finds nothing for a name no object has. The search panel, started as the
 * README says, searches all objects by default.
 */
public class DocbaseFileLoaderTest
{
    private static String name;
    private static String id;

    @BeforeClass
    public static void connectAndCreateDocument() throws Exception
    {
        // An already open session is reused, so this setup can follow tests that logged in
        // earlier; otherwise the connect call must report success.
        if (SessionConfigMgrDesktop.getSession() == null)
            assertTrue(EditorClassFactory.getSessionConfigMgr().connectSession("bpd", "dmadmin", "dmadmin", null));
        IDfSession session = SessionConfigMgrDesktop.getSession();
        // System.nanoTime makes the name differ from one run to the next, so documents left by
        // earlier runs do not match the searches below.
        name = "Explorer search " + System.nanoTime() + ".xml";
        IDfSysObject doc = (IDfSysObject) session.newObject("dm_document");
        doc.setObjectName(name);
        doc.setContentType("xml");
        doc.link("/dmadmin");
        // The content is passed as a ByteArrayOutputStream that holds the UTF-8 bytes of a
        // one-element XML document.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write("<a/>".getBytes("UTF-8"));
        doc.setContent(content);
        doc.save();
        // The id string is kept so it can be compared with the id that the search reports.
        id = doc.getObjectId().getId();
    }

    @Test
    public void searchFindsByNameAndSaysWhere()
    {
        // The last four characters, ".xml", are dropped and % is appended, so the pattern matches
        // by prefix; because the name is unique, exactly one object should match.
        List<SearchItem> startsWith = DocbaseFileLoader.search("dm_document", name.substring(0, name.length() - 4) + "%", false,
                DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH);
        assertEquals(1, startsWith.size());
        SearchItem item = startsWith.get(0);
        assertEquals(name, item.objectName);
        assertEquals(id, item.objectId);
        assertEquals("/dmadmin", item.folderPath);
        assertEquals("dm_document", item.objectType);
        assertEquals("xml", item.contentType);

        // the "contains" pattern the search panel builds
        String middle = name.substring(16, name.length() - 4);
        // The prefix "Explorer search " is 16 characters long, so for "Explorer search 123.xml"
        // the middle is "123"; wrapping it in % finds the document under dm_sysobject by the
        // middle of its name.
        assertEquals(1, DocbaseFileLoader.search("dm_sysobject", "%" + middle + "%", false,
                DocbaseFileLoader.SEARCH_TYPE_FLAG_CONTAINS).size());
    }

    @Test
    public void searchLeavesOldVersionsOutUnlessAllAreAsked() throws Exception
    {
        IDfSysObject doc = (IDfSysObject) SessionConfigMgrDesktop.getSession().newObject("dm_document");
        String versioned = "Explorer versions " + System.nanoTime() + ".xml";
        doc.setObjectName(versioned);
        doc.link("/dmadmin");
        doc.save();
        // Checking the object out and in again creates a second version, so two objects now carry
        // this name.
        doc.checkout();
        doc.checkin(false, null);
        // Without the all-versions flag only the current version is found, giving 1; with the flag
        // both versions are returned, giving 2.
        assertEquals(1, DocbaseFileLoader.search("dm_document", versioned, false,
                DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH).size());
        assertEquals(2, DocbaseFileLoader.search("dm_document", versioned, true,
                DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH).size());
    }

    @Test
    public void searchWithNoMatchFindsNothing()
    {
        // Appending "-none%" to the full name gives a pattern that no object name starts with, so
        // the list must be empty.
        assertTrue(DocbaseFileLoader.search("dm_sysobject", name + "-none%", false,
                DocbaseFileLoader.SEARCH_TYPE_FLAG_STARTS_WITH).isEmpty());
    }

    @Test
    public void searchPanelFindsAmongAllObjects() throws Exception
    {
        JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // main opens the search window logged in to the given repository; checked
                // exceptions are rethrown unchecked because the Runnable cannot throw them.
                DocbaseSearcher.main(new String[] { "bpd", "dmadmin", "dmadmin" });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Any showing frame that holds a table is taken as the search window; its first text
            // field receives the name, Search runs the query, and the frame is then disposed.
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && !RunningEditor.all(f, JTable.class).isEmpty()) {
                    table[0] = RunningEditor.all(f, JTable.class).get(0);
                    RunningEditor.all(f, JTextField.class).get(0).setText(name);
                    RunningEditor.find(f, JButton.class, "Search").doClick();
                    ((JFrame) f).dispose();
                }
        });
        // The unique name must give exactly one row, and that row's object id column must hold the
        // document's id.
        assertEquals(1, table[0].getRowCount());
        assertEquals(id, table[0].getValueAt(0, DocbaseSearcher.COL_INDEX_OBJECT_ID));
    }
}
