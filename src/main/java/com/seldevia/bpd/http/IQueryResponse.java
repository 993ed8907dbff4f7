package com.seldevia.bpd.http;

import java.util.Vector;

/**
 *   An interface to encapsulate an http response result for a query request.
 */
public interface IQueryResponse extends IResponse {

    /**
     * Get the Vector object.
     *
     * @return Vector - The Vector object containing the first column of the
     *                  query result.
     */
    public Vector getColumn1();


    /**
     * Get the Vector object.
     *
     * @return Vector - The vector object containing the second column of the
     *                  query result.
     */
    public Vector getColumn2();


    /**
     * Get the Vector object.
     *
     * @return Vector - The vector object containing the third column of the
     *                  query result.
     */
    public Vector getColumn3();


    /**
     * Get the Vector object.
     *
     * @return Vector - The Vector object containing the fourth column of the
     *                  query result.
     */
    public Vector getColumn4();


    /**
     * Get the Vector object.
     *
     * @return Vector - The Vector object containing the fifth column of the
     *                  query result.
     */
    public Vector getColumn5();


    /**
     * Get the Vector object.
     *
     * @return Vector - The Vector object containing the sixth column of the
     *                  query result.
     */
    public Vector getColumn6();


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The Vector object containing the first column of the
     *                  query result.
     */
    public void setColumn1(Vector vector);


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The vector object containing the second column of the
     *                  query result.
     */
    public void setColumn2(Vector vector);


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The vector object containing the third column of the
     *                  query result.
     */
    public void setColumn3(Vector vector);


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The Vector object containing the fourth column of the
     *                  query result.
     */
    public void setColumn4(Vector vector);


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The Vector object containing the fifth column of the
     *                  query result.
     */
    public void setColumn5(Vector vector);


    /**
     * Set the Vector object.
     *
     * @param vector Vector - The Vector object containing the sixth column of the
     *                  query result.
     */
    public void setColumn6(Vector vector);

} // End of interface IQueryResponse.
