package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.QuoteAndCommaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents the then part of a routing condition. If type = USERS, then the list field will store
 * the performers information, else if type = QUERY, then the query field will store the DQL query.
 * 
 */
public class ConditionThenPart
{
    /**
     * constant int representing user or group type of performer
     */
    public static final int                 USERS = -20;

    /**
     * constant int representing query type of performer
     */
    public static final int                QUERY = -30;

    /**
     * storage for users or groups
     */
    private List<String>           userNames;

    /**
     * storage for DQL queries
     */
    private String                  dqlQuery = "";

    /**
     * indicates type the of thenPart of rule object
     */
    private int                     type = USERS; //-20 is the default state


    /**
     * Constructor with the performer field
     * 
     * @param users
     */
    public ConditionThenPart(List<String> users)
    {
        // The list is kept by reference and may be null.
        userNames = users;
        type = USERS;
    }

    /**
     * Constructor with query field
     * 
     * @param query
     */
    public ConditionThenPart(String query)
    {
        // userNames stays null here, so getUserNames must only be called on a USERS part.
        dqlQuery = query;
        type = QUERY;
    }

    /**
     * Default constructor
     * 
     */
    public ConditionThenPart()
    {
        // A default part yields an empty list from getUserNames.
        type = USERS;
        userNames = new ArrayList<String>();
    }

    /**
     * returns the type field
     * 
     * @return int
     */
    public int getType()
    {
        return type;
    }

    /**
     * @see java.lang.Object#toString()
     * @return depending on the type field being either USERS or QUERY, the contents 
     * of either the performer or query private member
     */
    public String toString()
    {
        String returnStr = null;
        // Only -30 (QUERY) returns the query; every other type formats the user names.
        switch (type)
        {
            case QUERY:
                returnStr = dqlQuery;
                break;
            default:
                returnStr = QuoteAndCommaUtils.quoteAndCommaSeparateUserNames(userNames);
                break;
        }
        return returnStr;
    }

    /**
     * @return Returns the performers.
     */
    public List<String> getUserNames()
    {
        // Read-only view; later changes to the stored list still show through it.
        return Collections.unmodifiableList( userNames );
    }

    /**
     * @return Returns the dql.
     */
    public String getDqlQuery()
    {
        return dqlQuery;
    }

}
