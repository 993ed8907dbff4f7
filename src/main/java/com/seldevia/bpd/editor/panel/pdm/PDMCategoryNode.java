package com.seldevia.bpd.editor.panel.pdm;

/**
 * User object for a category folder in the structured data type trees, for example
 * "Structured Data Type" at the root and "abc" below it. The tree shows the category name.
 */
public class PDMCategoryNode {

  private String m_categoryName;

  public PDMCategoryNode(String categoryName){
    m_categoryName = categoryName;
  }

  public String getCategoryName(){
    return m_categoryName;
  }

  public void setCategoryName(String categoryName){
    m_categoryName = categoryName;
  }

  // used for display
  @Override
  public String toString(){
    return m_categoryName;
  }
}
