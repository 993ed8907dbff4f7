/*
 * Serializable holder of three public string fields that callers read and write directly.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;

public class ActChooseForEntry implements Serializable
{
  public String    m_actChooseName;
  public String    m_actChooseBy;
  public String    m_actChooseFor;
  
  public ActChooseForEntry()
  {
    
  }  

}
