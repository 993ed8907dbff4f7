package com.seldevia.bpd.http;

import java.io.Serializable;

/**
 *   A class to encapsulate an http response result for a query request.
 */
public class GetValueResponse extends ResponseResult
    implements IGetValueResponse, Serializable {


    /**
     *  The integer value to return.
     */
    protected int       m_intVal = 0;


    /**
     *  The string value to return.
     */
    protected String    m_strVal = null;


    /**
     *  The boolean value to return.
     */
    protected boolean   m_boolVal = false;

    
    /**
     * Get the integer value to return.
     *
     * @return int - The integer value to return.
     */
    public int getIntValue() {
        // Unset values read as 0, null or false. These cannot be told apart from a real 0 or
        // false.
        return m_intVal;
    }


    /**
     * Get the string value to return.
     *
     * @return String - The string value to return.
     */
    public String getStringValue() {
        return m_strVal;
    }


    /**
     * Get the boolean value to return.
     *
     * @return boolean - The boolean value to return.
     */
    public boolean getBooleanValue() {
        return  m_boolVal;
    }


    /**
     * Set the integer value to return.
     *
     * @param intVal int - The integer value to return.
     */
    public void setIntValue(int intVal) {
        // The int, String and boolean values are kept separately. Which one holds the result
        // depends on the action that was requested.
        m_intVal = intVal;
    }


    /**
     * Set the string value to return.
     *
     * @param strVal String - The string value to return.
     */
    public void setStringValue(String strVal) {
        m_strVal = strVal;
    }


    /**
     * Set the boolean value to return.
     *
     * @param boolVal boolean - The boolean value to return.
     */
    public void setBooleanValue(boolean boolVal) {
        m_boolVal = boolVal;
    }

} // End of class GetValueResponse.
