package com.seldevia.bpd.http;

/**
 *   An interface to encapsulate an http response result for a query request.
 */
public interface IGetValueResponse extends IResponse {


    /**
     * Get the integer value to return.
     *
     * @return int - The integer value to return.
     */
    public int getIntValue();


    /**
     * Get the string value to return.
     *
     * @return String - The string value to return.
     */
    public String getStringValue();


    /**
     * Get the boolean value to return.
     *
     * @return boolean - The boolean value to return.
     */
    public boolean getBooleanValue();

    /**
     * Set the integer value to return.
     *
     * @param intVal int - The integer value to return.
     */
    public void setIntValue(int intVal);


    /**
     * Set the string value to return.
     *
     * @param strVal String - The string value to return.
     */
    public void setStringValue(String strVal);


    /**
     * Set the boolean value to return.
     *
     * @param boolVal boolean - The boolean value to return.
     */
    public void setBooleanValue(boolean boolVal);

} // End of interface IGetValueResponse.
