/*
 * Turns a repository alias set into a DfAliasSetModel. loadAliasSetModel fetches the alias set by
 * id and passes it with a fresh model to loadAliasSetDefinition, which overwrites the model's id,
 * name, owner, description and aliases with the repository values. Both methods are static
 * synchronized and so share the class lock, which lets the inner call run while the outer one
 * holds it. DfException becomes EditorException with only its message.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class AliasInfoMgrImpl {


	public static final String s_queryAllAliasSets = "select object_name, r_object_id, owner_name from dm_alias_set" +
													 " where any alias_category = 1 or any alias_category = 2 or any alias_category = 3 order by object_name";

	public static final String s_queryAliasSetUsedByLifecycle = "select all alias_set_ids, r_object_id from dm_policy where any alias_set_ids <> ' '";

/**
   Load DocBase alias set definition from ALIASSET to DfAliasSetModel.
*/
	protected static synchronized void loadAliasSetDefinition( DfAliasSetModel destAliasSet,IDfAliasSet srcAliasSet ) throws EditorException {
		// A null on either side makes the load a no-op and leaves the model as it was.
		if( destAliasSet==null || srcAliasSet==null ) return;

		try {
			// Remove all aliases from DfAliasSetModel.
			int aliasCount = destAliasSet.getAliasCount();
			for( int i=0; i<aliasCount; i++ ) {
				String aliasName = destAliasSet.getAliasName( i );
				destAliasSet.removeAlias( aliasName );
			}

			// Re synchronize all Alias data with DocBase AliasSet.
			String id = ((Object)srcAliasSet.getObjectId()).toString();
			// The model keeps the repository id as the string from its toString().
			destAliasSet.setId( id );
			destAliasSet.setName( srcAliasSet.getObjectName() );
			destAliasSet.setOwnerName( srcAliasSet.getOwnerName() );
			destAliasSet.setObjectDescription( srcAliasSet.getObjectDescription() );

			aliasCount = srcAliasSet.getAliasCount();
			// Aliases are copied in source index order, each with its value, category, user
			// category and description.
			for( int i=0; i<aliasCount; i++ ) {
				String aliasName		= srcAliasSet.getAliasName( i );
				String aliasVal			= srcAliasSet.getAliasValue( i );
				int aliasCat			= srcAliasSet.getAliasCategory( i );
				int aliasUserCat		= srcAliasSet.getAliasUserCategory( i );
				String description 		= srcAliasSet.getAliasDescription( i );
				destAliasSet.addAlias( aliasName, aliasVal, aliasCat, aliasUserCat, description );
			}

		} catch( DfException ex ) {
			throw new EditorException( ex.getMessage() );
		}
	}

	public synchronized static DfAliasSetModel loadAliasSetModel( IDfSession session, IDfId aliasSetObjectId ) throws EditorException {
		// Returns null instead of throwing when the session or id is missing or isNull() reports
		// the id as null. The fetched object is cast to IDfAliasSet, so an id of another object
		// type fails with ClassCastException.
		if( session==null || aliasSetObjectId==null || aliasSetObjectId.isNull() )
			return null;

		try {
			IDfAliasSet  as = (IDfAliasSet) session.getObject( aliasSetObjectId );

			DfAliasSetModel aliasSetModel = new DfAliasSetModel( null );

			loadAliasSetDefinition( aliasSetModel, as );

			return aliasSetModel;
		} catch( DfException ex ) {
			throw new EditorException( ex.getMessage() );
		}
	}

}
