/*
 * Creates and deletes category folders in a docbase through the structured data type DAO
 * singleton. Each call borrows a session from the given session manager and releases it in a
 * finally block, whether the DAO call succeeds or fails.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;

/**
 * 
 * Helper for creating and deleting SDT category folders.
 *
 */

public class SDTUtil
{
	/**
	 * A null or blank path is ignored without error. Failures to get the DAO or to create the
	 * folder are rethrown to the caller, after the session has been released.
	 */
	public static void createCategory( String strPath, String docbaseName, IDfSessionManager sessionManager ) throws Throwable
	{
		if( strPath == null || strPath.trim().length() == 0 )
			return;

		IDfStructuredDataTypeDAOEx m_daoEx = null;
		try
		{
			m_daoEx = DfStructuredDataTypeDAOImplEx.getInstance();
		}catch (Throwable e )
		{
			throw e;
		}
		
		double start = System.currentTimeMillis();
		try {			
			IDfSession session = sessionManager.getSession(docbaseName);
			try {
				m_daoEx.createFolder( session, strPath );
			} finally {
				sessionManager.release(session);
			}
			// The elapsed time is traced only when createFolder completes without throwing.
			double end = System.currentTimeMillis();
			Trace.traceMsg("createFolder took: "+ (end-start) + " msec.");
		} catch (Throwable e) {			
			throw e;
		}
	}

	/**
	 * Unlike createCategory, there is no blank-name check here. If the DAO cannot be obtained, the
	 * error is printed and the method returns quietly instead of throwing.
	 */
	public static void deleteCategory( String categoryName, String docbaseName, IDfSessionManager sessionManager ) throws Throwable
	{
		IDfStructuredDataTypeDAOEx m_daoEx = null;
		try
		{
			m_daoEx = DfStructuredDataTypeDAOImplEx.getInstance();
		}catch (Throwable e )
		{
			e.printStackTrace();
			return;
		}
			
		try {
			IDfSession session = sessionManager.getSession(docbaseName);
			try {
				m_daoEx.deleteFolder( session, categoryName );
			} finally {
				sessionManager.release(session);
			}
		} catch (Throwable e) {			
			throw e;
		}
	}

}
