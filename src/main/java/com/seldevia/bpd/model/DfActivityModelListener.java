/*
 * Callback interface for DfActivityModelEvent notifications when an activity's ports are added or
 * removed and when it is saved, validated, installed or uninstalled.
 */
package com.seldevia.bpd.model;

import java.util.EventListener;

public interface DfActivityModelListener extends EventListener {

  public void portRemoved(final DfActivityModelEvent event);

  public void portAdded(final DfActivityModelEvent event);

  public void activitySaved(final DfActivityModelEvent event);

  public void activityValidated(final DfActivityModelEvent event);

  public void activityInstalled(final DfActivityModelEvent event);

  public void activityUninstalled(final DfActivityModelEvent event);
}
