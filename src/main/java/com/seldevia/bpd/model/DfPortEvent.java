/*
 * Event object that carries a port as its event source, paired with the package the event
 * concerns, for listeners to read.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.EventObject;

public class DfPortEvent extends EventObject implements Serializable
{
    private DfPackageModel m_pkg;

    public DfPortEvent ( DfPortModel input_port, DfPackageModel input_package )
    {
        super ( input_port);
        m_pkg = input_package;
    }

    public DfPackageModel getPackage()
    {
        return m_pkg;
    }
}
