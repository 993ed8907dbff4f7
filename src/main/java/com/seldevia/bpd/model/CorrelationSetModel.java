/*
 * Holds a named, ordered list of correlation members, built from a caller-supplied list or grown
 * one member at a time. The list is kept by reference, created on the first add if null, and
 * shared with any clone.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a model for correlation set.
 */
public class CorrelationSetModel implements Serializable, Cloneable {
  private String name;

  private List<CorrelationModel> correlations;

  public CorrelationSetModel(String in_name, List<CorrelationModel> in_list) {
    this.name = in_name;
    this.correlations = in_list;
  }

  public String getName() {
    return name;
  }

  public List<CorrelationModel> getCorrelations() {
    return correlations;
  }

  public String toString() {
    return name;
  }
  
  public String toStringDetail() {
    StringBuffer sb = new StringBuffer();
    // A null or empty list shows as the name plus "(No relations)"; otherwise each member's text
    // is followed by a newline.
    if (correlations == null || correlations.isEmpty()) {
      sb.append(name).append(" (No relations)");
    }
    else {
      sb.append("CorrelationSetModel name: ").append(name).append("  ");
      for (CorrelationModel model : correlations) {
        sb.append(model.toString()).append("\n");
      }
      return sb.toString();
    }
    return sb.toString();
  }  

  /**
   * Appends without checking for duplicates, into the constructor's list when one was given.
   */
  public void addCorrelation(CorrelationModel cm) {
    if (correlations == null) {
      correlations = new ArrayList<CorrelationModel>();
    }
    correlations.add(cm);
  }

  public void clearCorrelations() {
    if (correlations != null) {
      correlations.clear();
    }
  }

  public Object clone() throws CloneNotSupportedException {
    try {
      return (CorrelationSetModel) super.clone();
    }
    catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return this;
  }

  public void setName(String in_s) {
    this.name = in_s;
  }

}
