/*
 * Holds one performer condition clause: a joining predicate cut down to "AND", "OR" or empty, and
 * the condition text, with null inputs stored as empty strings.
 */
package com.seldevia.bpd.model;

/**
 * This class represents a Performer Condition Statement. 
 *  
 */
public class DfPerformerConditionStatement
{
    String predicate;
    String conditionStatement;

    public DfPerformerConditionStatement(String predicate, String conditionStatement)
    {
        if (predicate==null)
            predicate="";
        if (conditionStatement==null)
            conditionStatement="";
            
        // Trimming comes before the match, so " AND " is kept as "AND", but case still matters:
        // "and" ends up empty.
        predicate = predicate.trim();
            
        if (predicate.equals("AND") ||
            predicate.equals("OR"))
        {
            //ok
        }
        else
        {
            predicate="";
        }

            
        this.predicate=predicate;
        this.conditionStatement=conditionStatement;            
    }
    
    public String getConditionStatement()
    {
        // The field is package-visible, so same-package code could set it to null after
        // construction.
        if (this.conditionStatement!=null)
            return this.conditionStatement;
        else
            return "";
    }
    
    public String getPredicate()
    {
        return this.predicate;
    }
}
