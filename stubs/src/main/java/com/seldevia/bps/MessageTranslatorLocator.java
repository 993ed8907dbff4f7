// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the message translators installed in a repository: the modules kept in the folder
 * TRANSLATORS_FOLDER.
 */
public class MessageTranslatorLocator {

    public static final String TRANSLATORS_FOLDER = "/System/Modules/Translators";

    private final IDfSession session;

    private MessageTranslatorLocator(IDfSession session) {
        this.session = session;
    }

    public static MessageTranslatorLocator getInstance(IDfSession session) throws DfException {
        if (session == null) {
            throw new DfException("No session");
        }
        return new MessageTranslatorLocator(session);
    }

    /** Names of the translator modules, sorted. */
    public String[] getAllModules() throws DfException {
        IDfQuery query = new DfQuery("select object_name from dm_sysobject where FOLDER('" + TRANSLATORS_FOLDER
                + "') order by object_name");
        List<String> names = new ArrayList<String>();
        IDfCollection rows = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (rows.next()) {
                names.add(rows.getString("object_name"));
            }
        }
        finally {
            rows.close();
        }
        return names.toArray(new String[names.size()]);
    }
}
