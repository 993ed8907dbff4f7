/*
 * Callbacks for a package being added or removed, each receiving a port event that carries the
 * package.
 */
package com.seldevia.bpd.model;

import java.util.EventListener;

public interface DfPortListener extends EventListener
{
    public void packageAdded    ( DfPortEvent input_event );
    public void packageRemoved  ( DfPortEvent input_event );
}
