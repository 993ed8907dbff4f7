/*
 * Resolves the alias set model named by a process's default settings. It returns null when no
 * default alias set is set, and otherwise reads the reference's object ID and looks it up through
 * the alias info manager. The process and its default settings must be non-null.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.Process;

public class ProcessUtil
{
    public static DfAliasSetModel getAliasSetModelFromProcess(Process process)
    {
        if (process.getDefaultSettings().getDefaultAliasSet() == null)
        {
            return null;
        }
        String aliasSetIdStr = ((DocumentumReference) process.getDefaultSettings().getDefaultAliasSet()).getObjectId();
        return EditorClassFactory.getAliasInfoMgr().getAliasSetModel(aliasSetIdStr);
    }
}
