package com.seldevia.bpd.http;

import com.seldevia.bpd.common.Trace;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * This class implements the interface HTTP request.
 */
public class Request implements IRequest, Serializable
{

    /**
     * construct a URL object based on the specified server ip and port
     *
     * @param serverIPandAddress
     *            is a string specifies the ip address and port number of the
     *            server to be accessed.
     * @param sessionId
     *            is the session id to be used by the server for session
     *            management. Null or zero length session id is ok.
     * @param withServlet
     *            indicates whether the url constructed must have the servlet
     *            mapping name in it.
     * @return a URL object based on the input.
     * @throws java.net.MalformedURLException
     */
    public static URL constructUrl(String serverIPandAddress, String sessionId, boolean withServlet) throws MalformedURLException {
        String urlStr = serverIPandAddress;
        if (withServlet) {
            urlStr += "bpdservlet";
        }
        if (sessionId != null && sessionId.length() > 0) {
            urlStr += ";jsessionid=" + sessionId;
        }

        return new URL(urlStr);
    }

    /**
     * Send a request to a server with specific url address.
     * @param url is the url of the server to be accessed.
     * @return result of the operation at server end. a response object is
     * returned to the caller.
     */
     public IResponse sendRequest(URL url) {
        Trace.traceMsg("Request.sendRequest");
        if (url == null)
            return null;

        IResponse resp = null;
        try {
            Trace.traceMsg("Request.sendRequest - newing URL");
            url = new URL(url.toString());

            Trace.traceMsg("Request.sendRequest - opening connection - " + url.toString());

            // set up a URL connection and use it to send request during Connection.getOutputStream()
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // Set the specific content type headers for request vs. server session
            Trace.traceMsg("Request.sendRequest - setting property for content type");

            conn.setRequestProperty("Content-Type", "application/x-deflated-java-serialized-object");

            // Instantiate a ObjectOutputStream so that we can write any Java object we want.
            Trace.traceMsg("Request.sendRequest - newing object output stream");
            DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(conn.getOutputStream());
            ObjectOutputStream oos = new ObjectOutputStream(deflaterOutputStream);
            oos.writeObject(this);
            deflaterOutputStream.finish();
            oos.flush();
            oos.close();
            Trace.traceMsg( "Rquest.sendRequest - object sent");

            // stop here if the session is time out
            if ((conn instanceof HttpURLConnection) && (((HttpURLConnection)conn).getResponseCode() == 408)) {
                Trace.traceMsg( "Rquest.sendRequest - session time out");
                return null;
            }

            // get the response from remote system
            ObjectInputStream ois = null;
            if (conn.getContentType().equalsIgnoreCase("application/x-deflated-java-serialized-object"))
                ois = new ObjectInputStream(new InflaterInputStream(conn.getInputStream()));
            else
               ois = new ObjectInputStream(conn.getInputStream());
            Trace.traceMsg("Rquest.sendRequest - object in");
            try {
                resp = (IResponse)ois.readObject();
            } finally {
                ois.close();
            }
            if (resp == null)
                Trace.traceMsg( "Rquest.sendRequest - response is null");
            else
                Trace.traceMsg( "Rquest.sendRequest - response is NOT null");
        }
        catch (Exception e) {
            Trace.traceMsg("exception in Request.sendRequest - e" + e.getMessage());
            Trace.traceMsg("                                  e - " + e.getClass().toString());
        }
        return resp;
    }
}
