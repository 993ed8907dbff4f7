package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.panel.mapper.MappingParamCellRenderer;

/**
 * This class extends the MappingParamCellRenderer and holds implementation specific to 
 * the Correlation panel
 */
public class CorrelationParamCellRenderer
        extends
            MappingParamCellRenderer
{
    // Base class for implementing all the features.
}
