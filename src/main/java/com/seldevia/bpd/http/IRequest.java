package com.seldevia.bpd.http;

import java.net.URL;

/**
 *  An interface to be implemented by the request object. 
 */
public interface IRequest {

    /**
     * Send this request object to the servlet defined by the servlet URL
     * and get the response object back.
     *
     * @param url URL - The URL of the servlet.
     */
    public IResponse sendRequest(URL url);

} // End interface IRequest.
