// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ProcessDataResolutionConfig;
import com.seldevia.bpm.model.process.DataLeafNode;

/** The bean behind {@link ProcessDataResolutionConfig}: one field per feature, saved as java.beans XML. */
public class ProcessDataResolutionConfigImpl extends DataResolutionConfigImpl implements ProcessDataResolutionConfig {
    private DataLeafNode dataLeafNode;
    public DataLeafNode getDataLeafNode() { return dataLeafNode; }
    public void setDataLeafNode(DataLeafNode value) { DataLeafNode old = dataLeafNode; dataLeafNode = value; fire("dataLeafNode", old, value); }
}
