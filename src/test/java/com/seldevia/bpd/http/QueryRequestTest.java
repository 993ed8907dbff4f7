/*
 * Sends a save-image-icon query request to a local HttpServer and checks what the server decodes.
 * The server is bound to port 0, so the system picks a free port. Its handler inflates the request
 * body, deserializes the IQueryRequest and reads its first object as a stream. It then replies
 * with a deflated, serialized QueryResponse, because sendRequest must get a response back.
 */
package com.seldevia.bpd.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** A query request sent to the server as the web editor sends it. */
public class QueryRequestTest
{
    @Test
    public void saveImageIconSendsTheIconsBytes() throws Exception
    {
        // These bytes are only compared byte for byte after the trip and are never read as an
        // image.
        byte[] icon = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
        // One-element arrays let the handler lambda, which runs on the server's thread, pass what
        // it read back to the test.
        IQueryRequest[] received = new IQueryRequest[1];
        byte[][] content = new byte[1][];
        // the server reads the request and answers with a response, as the editor's servlet does
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try (ObjectInputStream in = new ObjectInputStream(new InflaterInputStream(exchange.getRequestBody()))) {
                received[0] = (IQueryRequest) in.readObject();
                // getObject1 is read as an InputStream, so the request must carry the icon's
                // content as well as its name.
                content[0] = ((InputStream) received[0].getObject1()).readAllBytes();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/x-deflated-java-serialized-object");
            // A length of 0 makes HttpServer send the body chunked, with a length it does not need
            // to know in advance.
            exchange.sendResponseHeaders(200, 0);
            DeflaterOutputStream out = new DeflaterOutputStream(exchange.getResponseBody());
            new ObjectOutputStream(out).writeObject(new QueryResponse());
            // finish writes the deflate trailer without closing the stream, and exchange.close
            // then ends the response.
            out.finish();
            exchange.close();
        });
        server.start();
        try {
            QueryRequest request = new QueryRequest();
            request.setSaveImageIcon("review.gif", new ByteArrayInputStream(icon));
            assertNotNull(request.sendRequest(new URL("http://localhost:" + server.getAddress().getPort() + "/bpdservlet")));
            assertEquals("review.gif", received[0].getArg1());
            assertArrayEquals(icon, content[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
