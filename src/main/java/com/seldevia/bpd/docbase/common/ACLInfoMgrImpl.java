/*
 * Reads ACL object ids from the repository with fixed DQL queries. queryOwnerACLs and
 * querySystemACLs fill a Vector the caller passes in. queryDefaultPVarACL looks up one ACL by the
 * name in s_DefaultBPMPVARACL and caches its id in a static field until reset() clears it. Each
 * query closes its collection in a finally block and turns DfException into EditorException
 * carrying only the message.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Vector;

public class ACLInfoMgrImpl {
    public static final String s_DefaultBPMPVARACL          = "BPM Process Variable ACL";
    public static final String s_queryAllACL                = "select r_object_id from dm_acl where r_is_internal=0";
    /**
     * These three queries skip ACLs flagged r_is_internal and differ only in their owner_name
     * filter.
     */
    public static final String s_queryOwnerACL              = "select r_object_id from dm_acl where r_is_internal=0 and owner_name=USER";
    public static final String s_querySystemACL             = "select r_object_id from dm_acl where r_is_internal=0 and owner_name='dm_dbo'";
    public static final String s_queryDefaultBPMPVARACL     = "select r_object_id from dm_acl where object_name='" + s_DefaultBPMPVARACL + "'";
    /**
     * Static cache shared by all callers: null means the id has not been found yet or reset
     * cleared it, and queryDefaultPVarACL queries only while it is null.
     */
    static String defaultPVarACLId = null;
    /**
      Collect all ACL ids owned by current user
    */
    public static void queryOwnerACLs(IDfSession session, Vector aclObjectIds) throws EditorException {
        // A null session returns at once and leaves the list as it was; otherwise the list is
        // cleared first, so afterwards it holds only this query's ids, in the order the collection
        // returns them.
        if (session == null)
            return;

        if(aclObjectIds == null)
            aclObjectIds = new Vector();
        else
            aclObjectIds.clear();

        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(s_queryOwnerACL);

        IDfCollection col = null;
        try {
            col = query.execute( session, IDfQuery.DF_READ_QUERY );
            if( col != null ) {
                while( col.next() ) {
                    aclObjectIds.addElement( col.getString("r_object_id") );
                }
            }
        } catch(DfException ex) {
            throw new EditorException( ex.getMessage() );
        } finally {
            // Runs on both success and failure, so the collection is released even when next() or
            // getString() throws.
            DocbaseUtilImpl.closeCollection( col );
        }
    }

    /**
      Collect all ACL ids owned by dm_dbo
    */
    public static void querySystemACLs(IDfSession session, Vector aclObjectIds) throws EditorException {
        // Same flow as queryOwnerACLs with s_querySystemACL: a null session leaves the list
        // unchanged, otherwise it is cleared and refilled.
        if (session == null)
            return;

        if(aclObjectIds == null)
            aclObjectIds = new Vector();
        else
            aclObjectIds.clear();

            IDfQuery query = DfcUtil.getQuery();
        query.setDQL(s_querySystemACL);

        IDfCollection col = null;
        try {
            col = query.execute( session, IDfQuery.DF_READ_QUERY );
            if( col != null ) {
                while( col.next() ) {
                    aclObjectIds.addElement( col.getString("r_object_id") );
                }
            }
        } catch(DfException ex) {
            throw new EditorException( ex.getMessage() );
        } finally {
            DocbaseUtilImpl.closeCollection( col );
        }
    }

    /**
     * Queries only while the cache is empty, and a null session then yields null without caching
     * anything. When several ACLs share the name, the loop keeps the last row's id; when none
     * match, the cache stays null and the next call queries again.
     */
    public static String queryDefaultPVarACL(IDfSession session) throws EditorException {
        if(defaultPVarACLId == null) {
            if (session == null)
                return null;

            IDfQuery query = DfcUtil.getQuery();
            query.setDQL(s_queryDefaultBPMPVARACL);

            IDfCollection col = null;
            try {
                col = query.execute( session, IDfQuery.DF_READ_QUERY );
                if( col != null ) {
                    while( col.next() ) {
                        defaultPVarACLId = col.getString("r_object_id");
                    }
                }
            } catch(DfException ex) {
                throw new EditorException( ex.getMessage() );
            } finally {
                DocbaseUtilImpl.closeCollection( col );
            }
        }
        return defaultPVarACLId ;
    }
    
    /**
     * Clears the cached id so the next queryDefaultPVarACL call reads it from the repository
     * again.
     */
    public static void reset()
    {
		defaultPVarACLId = null;
    }
}
