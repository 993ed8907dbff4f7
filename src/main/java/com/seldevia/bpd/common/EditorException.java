package com.seldevia.bpd.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This process model editor-specific exception should be used to identify
 * a problem or issue with executing a certain function, commit, transaction,
 * and so forth. The exception consists of a message and an optional cause.
 * Multiple instances of an EditorException can be chained to each other,
 * representing multiple events that have occurred within a single operation.
 *
 * Messages can be looked up in a resource bundle by their message ID.
 */

public class EditorException extends Exception implements IEditorException,
                                  Serializable
{
    /**
     * Cause kept in this field; getCause returns it instead of the Throwable's own cause, and
     * setCause replaces it at any time.
     */
    private Throwable m_cause = null;
    private java.util.Vector userCollection =null;
    /**
     * Error message string.
     */
    protected String m_message;

    /**
     * Properties that can be retrieved from the exception.*/
      protected Hashtable m_properties = new Hashtable();
    /**
     * Resource bundle
     */
     protected transient ResourceBundle m_bundle;

    /**
     * Key strings for the thread name and the chained exceptions stored in the properties.
     */
    private static final String DFE_THREAD_INFO = "thread";
    /**
     * Hashtable rejects null values, so "" marks an absent next or tail exception; the getters map
     * "" back to null.
     */
    private static final String DFE_NEXT_EXPT = "next";
    private static final String DFE_TAIL_EXPT = "tail";

    /*=====================================================================
     *
     * Static Methods
     *
     ====================================================================*/

    /**
     * Appends a new exception to the end of the chain started by the head exception.
     * <p> If <i>max_exc</i> is positive and the chain holds at least that many
     * exceptions, the head of the chain is thrown.
     * <p><b>Parameters:</b><br>
     * <i>exc_head</i> EditorException - Head of the exception linked list
     * <i>new_exc</i> EditorException - New exception to form the chain
     * <i>max_exc</i> int - Maximum number of exceptions to accept before
     * 					throwing the head exception.
     * @return (first) EditorException object
     * @exception EditorException
     */
    public static EditorException appendException(
                                            EditorException  exc_head,
    								        EditorException  new_exc,
                                            int max_exc) throws EditorException {
    	// A null new_exc returns exc_head unchanged and is never counted against max_exc.
    	if (new_exc != null) {
    		// Passing the head itself as new_exc does not link it to itself, which would make
    		// getCount loop forever.
    		if (exc_head != null && exc_head != new_exc ) {
    			// Links after the recorded tail if there is one, else after the head. Only the
    			// head's tail entry is updated, so call this with the real head.
    			if (exc_head.getTailException() != null)
    				exc_head.getTailException().setNextException(new_exc);
    			else
    				exc_head.setNextException(new_exc);
    		    exc_head.setTailException(new_exc);
    		}
    		else{
    			// With no head, or the same instance, new_exc becomes the head.
    			exc_head = new_exc;
            }
            // The count includes the head. With max_exc 3, a head plus one linked exception plus
            // new_exc gives 3, so the head is thrown. Zero or negative max_exc never throws.
            if (max_exc > 0 && max_exc <= exc_head.getCount())
            	throw exc_head;
        }
        return exc_head;
    }

    /*=====================================================================
     *
     * Constructors
     *
     ====================================================================*/

    /**
     * Default constructor.
     */
    public EditorException()
    {
	// Every other constructor calls this() first, so the thread name is always recorded.
	setThreadInfo(Thread.currentThread().getName());
    }

    /**
     * Creates a new instance of EditorException.
     *
     * @param bundle Resource Bundle associated with the message
     * @param messageID Message ID
     * @param arg1 Additional argument for the message
     * @param arg2 Additional argument for the message
     * @param arg3 Additional argument for the message
     */
    public EditorException(ResourceBundle bundle, int messageID, String arg1, String arg2, String arg3)
    {
        this();
        // The int ID is turned into the bundle key by EditorUtil.toString.
        m_message = EditorUtil.getBundleString(bundle, EditorUtil.toString(messageID), arg1, arg2, arg3);
        m_bundle = bundle;
    }
    public EditorException(ResourceBundle bundle, int messageID, String arg1, String arg2, String arg3,Exception ex)
    {
        this();
        m_message = EditorUtil.getBundleString(bundle, EditorUtil.toString(messageID), arg1, arg2, arg3);
        m_bundle = bundle;
        this.m_cause =ex;
    }


    /**
     * Creates an EditorException instance with the specified bundle and message ID.
     *
     * @param bundle Resource Bundle containing the error messages.
     * @param messageID Id of the message to retrieve.
     * @param arg1 Additional argument for the message
     * @param arg2 Additional argument for the message
     * @param arg3 Additional argument for the message
     */
    public EditorException(ResourceBundle bundle, String messageID, Object arg1, Object arg2, Object arg3)
    {
        this();
        // The Object arguments are cast to String, so a non-String argument throws
        // ClassCastException.
        m_message = EditorUtil.getBundleString(bundle, messageID, (String)arg1, (String)arg2, (String)arg3);
        m_bundle = bundle;
    }
    public EditorException(ResourceBundle bundle, String messageID, Object arg1, Object arg2, Object arg3,Exception ex)
    {
        this();
        m_message = EditorUtil.getBundleString(bundle, messageID, (String)arg1, (String)arg2, (String)arg3);
        m_bundle = bundle;
        this.m_cause =ex;
    }


    /**
     * Creates a new instance of EditorException.
     *
     * @param message Pre-formatted error message
     */
    public EditorException(String message)
    {
        this();
        m_message = message;
    }

    /**
     * Sets the details message for this exception.
     *
     * @param message Details message for this exception.
     */
    public void setMessage(String message)
    {
        m_message = message;
    }

    /**
     * Returns the exception message.
     *
     * @return String containing the exception's message.
     */
    public String getMessage()
    {
        // Null when built with the default constructor and no setMessage call.
        return m_message;
    }
    public Throwable getCause() {
		return m_cause;
	}

    /**
     * Returns the number of exceptions in this exception chain.
     *
     * @return Number of exceptions chained.
     */
    public int getCount()
    {
	    // Counts this exception too, so a lone exception returns 1. A cycle in the next links
	    // would never end.
	    IEditorException exc = this;
        int count = 0;
        while(exc != null)
        {
            exc = exc.getNextException();
            count++;
        }
        return count;
    }

    /**
     * Returns the next exception in an exception chain.
     *
     * @return Pointer to the next exception in the exception chain.
     * If null is returned, the current exception is the last one the chain.
     */
    public IEditorException getNextException()
    {
        IEditorException exc = null;
        Object obj = m_properties.get(DFE_NEXT_EXPT);
        if (obj != null && !obj.equals(""))
            exc = (IEditorException)obj;
        return exc;
    }

   /**
     * Returns the tail exception of an exception chain.
     *
     * @return Pointer to the tail exception in the exception chain.
     */
    public EditorException getTailException()
    {
        EditorException exc = null;
        // Reading stores "" when no tail is set, so this getter can change the properties map.
        if (m_properties.get(DFE_TAIL_EXPT) == null)
            m_properties.put(DFE_TAIL_EXPT, "");
        if (!m_properties.get(DFE_TAIL_EXPT).equals(""))
            exc = (EditorException)m_properties.get(DFE_TAIL_EXPT);
        return exc;
    }

    /**
     * Sets the tail exception of an exception chain.
     *
     * @param exc
     */
    protected void setTailException(EditorException exc)
    {
        // Null is stored as "" because Hashtable cannot hold null.
        if (exc == null)
            m_properties.put(DFE_TAIL_EXPT, "");
        else
            m_properties.put(DFE_TAIL_EXPT, exc);
    }

    /**
     * Sets the next exception in an exception chain.
     *
     * @param exc
     */
    protected void setNextException(EditorException exc)
    {
        if (exc == null) m_properties.put(DFE_NEXT_EXPT, "");
        else m_properties.put(DFE_NEXT_EXPT, exc);
    }


    /**
     * Sets the information about the thread on which the exception occurred.
     *
     * @param threadName
     */
    protected void setThreadInfo(String threadName)
    {
        if (threadName == null)
            m_properties.put(DFE_THREAD_INFO, "");
        else
            m_properties.put(DFE_THREAD_INFO, threadName);
    }
    /**
     * @param cause is set to a quoted exception object.
     */
    public void setCause(Throwable cause) {
		this.m_cause = cause;
	}
	 public Collection addUserObject(java.util.Vector objectVector){
		 // Replaces any earlier vector and keeps the caller's reference; the same vector is
		 // returned.
		 userCollection=objectVector;
		 return objectVector;
	 }

}
