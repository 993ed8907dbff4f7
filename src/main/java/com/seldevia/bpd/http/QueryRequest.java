/*
 * Builds one query message for the server. Each set method picks a numeric action code and fills
 * the string and object slots that action uses, then sendRequest from Request serializes the whole
 * object to the URL. Only the last setter decides the action, but a setter overwrites only the
 * slots it names, so values from earlier setters stay in the others. Image uploads wrap their
 * input stream so its bytes travel inside the serialized request.
 */
package com.seldevia.bpd.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

/**
 * This class implements an operation that is used by the client to make
 * a query to the server for information regarding processes/activities,
 * aliases, or some other object in the repository.
 */
public class QueryRequest extends Request implements IQueryRequest, Serializable
{
    // value of operation
    protected int    m_action;

    // generic string argument #1
    protected String m_arg1;

    // generic string argument #2
    protected String m_arg2;

    // generic string argument #3
    protected String m_arg3;

    // generic string argument #4
    protected String m_arg4;

   // generic object argument #1
    protected Object m_obj1;

    /**
     * Action -1 marks a request on which no setter has been called yet, and sendRequest refuses to
     * send it.
     */
    public QueryRequest()
    {
        m_action = -1;
        m_arg1 = null;
        m_arg2 = null;
        m_arg3 = null;
        m_arg4 = null;
        m_obj1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public int getAction()
    {
        return m_action;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getArg1()
    {
        return m_arg1;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getArg2()
    {
        return m_arg2;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getArg3()
    {
        return m_arg3;
    }

    /**
     * {@inheritDoc}
     *
     */
    public String getArg4()
    {
        return m_arg4;
    }

    /**
     * {@inheritDoc}
     *
     */
    public Object getObject1()
    {
        return m_obj1;
    }

    /**
     * {@inheritDoc}
     *
     */
    public IResponse sendRequest(URL url)
    {
        // Any negative action returns null without opening a connection, so the caller gets the
        // same null it would get from a failed send or a session time-out in Request.
        if (m_action < 0)
        {
            return null;
        }
        return super.sendRequest(url);
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryRestrictedPackageTypeInfo(String processId)
    {
        // Codes do not follow the order of the methods and some values are skipped (7 and 14 are
        // never set here), so find a code by its method, not by its position.
        m_action = 1;
        m_arg1 = processId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryWorkflowMethods()
    {
        m_action = 2;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAllSuitableAliasSetsInDocbase()
    {
        m_action = 3;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAliasSetsUsedByLifecycle()
    {
        m_action = 4;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAllMethods()
    {
        m_action = 32;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryCabinets()
    {
        m_action = 5;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryFolders(String cabinetId)
    {
        m_action = 6;
        m_arg1 = cabinetId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryProcesses(String folderId)
    {
        m_action = 8;
        m_arg1 = folderId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryTypeAttrInfo(String typeName)
    {
        m_action = 9;
        m_arg1 = typeName;
    }

    /**
     *  See {@link IQueryRequest#setQueryTypeNLSInfo()} for detailed description.
     */
    public void setQueryTypeNLSInfo()
    {
        m_action = 10;
        m_arg1 = null;
    }

    /**
     *  See {@link IQueryRequest#setQueryAttribNLSInfo()} for detailed description.
     */
    public void setQueryAttribNLSInfo()
    {
        m_action = 33;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryGroups()
    {
        m_action = 11;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     */
    public void setQueryWQGroups()
    {
        m_action = 31;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryUsersInGroup(String groupName)
    {
        m_action = 12;
        m_arg1 = groupName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAllUsers()
    {
        m_action = 13;
        m_arg1 = null;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryUserInfo(String userName)
    {
        m_action = 15;
        m_arg1 = userName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryActivityTemplates(String cabinetId)
    {
        m_action = 16;
        m_arg1 = cabinetId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryProcessTemplates(String activityTemplateId)
    {
        m_action = 17;
        m_arg1 = activityTemplateId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryWorkitems(String activityId)
    {
        m_action = 18;
        m_arg1 = activityId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryWorkflowActInfo(String processId)
    {
        m_action = 19;
        m_arg1 = processId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryWorkflowAttributes(String workitemId)
    {
        m_action = 20;
        m_arg1 = workitemId;
    }

    /**
     * Stores the caller's Vector itself, so any changes made to it before sendRequest are what
     * gets serialized; every element must be serializable, or the write fails and sendRequest
     * returns null.
     */
    public void setSubscribedActivityPalettes(Vector activityPaletteNameList)
    {
        m_action = 28;
        m_obj1 = activityPaletteNameList;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQuerySubscribedActivityPalettes()
    {
        // Only the action changes here; m_arg1 and m_obj1 keep whatever an earlier setter put
        // there.
        m_action = 21;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAllActivityPalettes()
    {
        m_action = 22;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryTemplatesInActivityPalette(String paletteName)
    {
        m_action = 23;
        m_arg1 = paletteName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryAttributeNamesForType(String typeName)
    {
        m_action = 24;
        m_arg1 = typeName;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryParameterTypeNames()
    {
        m_action = 25;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryForValueAssistance(String fieldDescr, String fieldId, String objId, String filter)
    {
        // This is the only query that fills all four string slots, in the order description, field
        // id, object id, filter.
        m_action = 26;
        m_arg1 = fieldDescr;
        m_arg2 = fieldId;
        m_arg3 = objId;
        m_arg4 = filter;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryObjectsOfTypeInFolder(String type, String folderId)
    {
        // The folder id goes in the second slot, after the type.
        m_action = 27;
        m_arg1 = type;
        m_arg2 = folderId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setQueryActTemplatesInFolder(String folderId)
    {
        m_action = 30;
        m_arg1 = folderId;
    }

    /**
     * {@inheritDoc}
     *
     */
    public void setSaveImageIcon(String imageFileName, InputStream imageStream)
    {
        // The stream is not read here; its bytes are read when the request is written, so it must
        // stay open until sendRequest.
        m_action = 29;
        m_arg1 = imageFileName;
        m_obj1 = new SerializableStream(imageStream);
    }

    /**
     * A stream that is written with the request: its bytes are read from the given stream when
     * the request is written, and the receiver reads them back as a stream.
     */
    private static class SerializableStream extends InputStream implements Serializable
    {
        /**
         * Transient so default serialization skips the stream; writeObject and readObject carry
         * its bytes instead.
         */
        private transient InputStream m_stream;

        SerializableStream(InputStream stream)
        {
            m_stream = stream;
        }

        /**
         * Delegates one byte at a time, so on the receiving side reads come from the restored byte
         * array.
         */
        public int read() throws IOException
        {
            return m_stream.read();
        }

        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // readAllBytes drains the caller's stream to its end and does not close it.
            byte[] bytes = m_stream.readAllBytes();
            // kept readable, so the request can be written again
            m_stream = new ByteArrayInputStream(bytes);
            // The bytes are written as one array object, so readObject must read them back with a
            // single readObject and the same cast.
            out.writeObject(bytes);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            // Gives a fresh stream at position 0; for example, a 3-byte image yields a stream
            // whose read returns those three bytes and then -1.
            m_stream = new ByteArrayInputStream((byte[]) in.readObject());
        }
    }

}
