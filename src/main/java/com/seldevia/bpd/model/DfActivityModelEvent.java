package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.EventObject;

/**
 * The event source is the activity model; the event also carries the port involved, which may be
 * null for non-port notifications.
 */
public class DfActivityModelEvent extends EventObject implements Serializable {

  private DfPortModel m_port;

  /**
   * Constructs a DfActivityModelEvent object.
   * 
   * @param model -
   *          the DfActivityModel to be attached to this event
   * @param port -
   *          the DfPortModel to be attached to this event
   */
  public DfActivityModelEvent(final DfActivityModel model, final DfPortModel port) {
    super(model);
    m_port = port;
  }

  /**
   * Returns the associated port.
   * 
   * @return DfPortModel, the port model
   */
  public DfPortModel getPort() {
    return m_port;
  }
}
