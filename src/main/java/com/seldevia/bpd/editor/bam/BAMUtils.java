package com.seldevia.bpd.editor.bam;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the business activity monitoring (BAM) database in step with the structured data types,
 * so reports can use the process data of those types. BAM is installed in a repository when the
 * folder BAM_FOLDER exists; each type known to BAM has a document there, named after the type,
 * whose subject holds its synchronization status (STATUS_SYNCHRONIZED or STATUS_NOT_SYNCHRONIZED).
 */
public class BAMUtils
{
    public static final String BAM_FOLDER = "/System/BAM";

    /** The type's current definition is in BAM. */
    public static final String STATUS_SYNCHRONIZED = "1";

    /** The type is known to BAM but its definition is not kept in step. */
    public static final String STATUS_NOT_SYNCHRONIZED = "0";

    private static IDfSession getSession()
    {
        return SessionConfigMgrDesktop.getSession();
    }

    /**
     * @return whether BAM is installed in the repository of the current session
     */
    public static boolean isBamInstalled()
    {
        IDfSession session = getSession();
        if (session == null)
            return false;
        try
        {
            IDfFolder folder = session.getFolderByPath(BAM_FOLDER);
            return folder != null;
        }
        catch (DfException e)
        {
            return false;
        }
    }

    /**
     * Synchronizes each named type: the type must exist in the repository; its BAM entry is made
     * or updated with STATUS_SYNCHRONIZED.
     *
     * @throws DfException when BAM is not installed or a type does not exist
     */
    public static void synchronizeSDTs(List<String> sdtNames) throws DfException
    {
        IDfSession session = getSession();
        IDfStructuredDataTypeDAOEx dao = DfStructuredDataTypeDAOImplEx.getInstance();
        for (Iterator<String> it = sdtNames.iterator(); it.hasNext();)
        {
            String name = it.next();
            IDfStructuredDataType sdt = dao.lookupStructuredDataType(session, name);
            if (sdt == null)
                throw new DfException("Structured data type not found: " + name);
            updateSDTStatus(name, STATUS_SYNCHRONIZED);
        }
    }

    /**
     * Sets the BAM status of the type, making its BAM entry when there is none.
     *
     * @throws DfException when BAM is not installed
     */
    public static void updateSDTStatus(String sdtName, String status) throws DfException
    {
        IDfSession session = getSession();
        checkInstalled(session);
        IDfSysObject entry = findEntry(session, sdtName);
        if (entry == null)
        {
            entry = (IDfSysObject) session.newObject("dm_document");
            entry.setObjectName(sdtName);
            entry.link(BAM_FOLDER);
        }
        entry.setSubject(status);
        entry.save();
    }

    /**
     * @return the BAM status of the type, or null when BAM does not know it
     */
    public static String getSDTStatus(String sdtName) throws DfException
    {
        IDfSysObject entry = findEntry(getSession(), sdtName);
        return entry == null ? null : entry.getSubject();
    }

    /**
     * Removes the type from BAM; nothing happens when BAM does not know it.
     */
    public static void deleteSDTByName(String sdtName) throws DfException
    {
        IDfSysObject entry = findEntry(getSession(), sdtName);
        if (entry != null)
            entry.destroy();
    }

    private static void checkInstalled(IDfSession session) throws DfException
    {
        if (session == null || session.getFolderByPath(BAM_FOLDER) == null)
            throw new DfException("BAM is not installed in this repository (no folder " + BAM_FOLDER + ")");
    }

    private static IDfSysObject findEntry(IDfSession session, String sdtName) throws DfException
    {
        if (session == null || sdtName == null)
            return null;
        IDfPersistentObject object = session.getObjectByQualification(
            "dm_document where object_name = '" + EditorUtil.escapeQuotedString(sdtName)
                + "' and FOLDER('" + BAM_FOLDER + "')");
        return (object instanceof IDfSysObject) ? (IDfSysObject) object : null;
    }
}
