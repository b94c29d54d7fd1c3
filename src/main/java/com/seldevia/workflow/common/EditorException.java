package com.seldevia.workflow.common;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
* This class extends an base exception class in a way that it
* can save multiple exceptions in it in the form of linked
* list. In case of multiple exceptions processing, EditorException
* can be thrown to report all the problems encountered in the
* processing at once.
*/
public class EditorException extends Exception
                              implements IEditorException, Serializable
{
    // ------------------------------------------------------------------
    // STATIC METHODS
    // ------------------------------------------------------------------

    /**
    * This methos is used to append one EditorException to another
    * EditorException in case more than one exception is thrown
    * in the processing.
    *
    * Suppose these is an unknown number of exceptions in the processing.
    * appendException can be used as follows:
    * <code>
    * <pre>
    * EditorException allExceptions = null;
    * for (...)
    * {
    *        try
    *        {
    *            // Some code which will throw a EditorException.
    *            .........
    *        }
    *        catch (EditorException ctmgrExp)
    *        {
    *               allExceptions = appendException(allExceptions, ctmgrExp, 0);
    *        }
    * }
    * </pre>
    * </code>
    *
    * @param      parent is a parent exception passed in. It could be null.
    * @param      nested is a nested exception passed in.
    * @param      maxCount is the maximum number of exceptions in the list;
    *             0 or less means no limit.
    * @throws     EditorException to throw out if count reaches the maximum
    *             limit.
    * @return     EditorException to return to the caller.
    */
    public static EditorException appendException
                                           (EditorException parent,
                                            EditorException nested,
                                            int maxCount)
                      throws EditorException
    {
        // A null nested exception leaves the chain as it is and never triggers the limit check.
        if (nested != null)
        {
            // Appending an exception to itself is skipped because a self link would make the walks
            // in getCount and getNextException never end.
            if (parent == null || parent == nested)
            {
                parent = nested;
            }
            else
            {
                // The new chain is linked after the current tail before the tail moves to the new
                // chain's tail. This way the next append lands after every exception already
                // added.
                parent.getTailException().setNextException(nested);
                parent.setTailException(nested.getTailException());
            }
            // The limit is checked after linking, so the exception that reaches it is part of the
            // thrown chain. With maxCount 3, the third append throws a chain of three.
            if (maxCount > 0 && maxCount <= parent.getCount())
            {
                // The head of the chain is thrown, not the nested exception.
                throw parent;
            }
        }
        return parent;
    }

    // ------------------------------------------------------------------
    // INSTANCE METHODS
    // ------------------------------------------------------------------

    /*
     * The general constructor. For each EditorException, its thread
     * is always set.
     */
    public EditorException()
    {
        // m_properties is set by its field initializer before this body runs, so the thread name
        // can be stored here.
        setThreadInfo(Thread.currentThread().getName());
    }

    /*
     * Construct by message with id. For example,
     * <code>
     * <pre>
     * throw new EditorException(m_bundle, ErrorMessage.ERR_INVALID_INPUT, arg1, arg2, arg3);
     * </pre>
     * </code>
     *
     * @param messageID is the key of the message in the bundle.
     */
    public EditorException(ResourceBundle bundle,
                           int messageID,
                           String p1,
                           String p2,
                           String p3)
    {
        this();
        // The bundle key is the decimal form of the id, so 1005 looks up "1005". A missing key
        // yields an empty message.
        m_message = EditorUtil.getBundleString(bundle, EditorUtil.toString(messageID), p1, p2, p3);
        m_bundle = bundle;
    }

    /**
     * Construct by message.
     *
     * @param reason is an exception message to set.
     */
    public EditorException(String reason)
    {
        this();
        m_message = reason;
    }

    /**
     * Set message.
     *
     * @param message is an exception message to set.
     * @return void.
     */
    public void setMessage(String message)
    {
        m_message = message;
    }

    /**
     * Get message.
     *
     * @param none.
     * @return the message.
     */
    public String getMessage() { return m_message; }

    /**
     * Get the number of exceptions linked the current one.
     *
     * @param none.
     * @return the number of exceptions, including this one.
     */
    public int getCount()
    {
        // This walks the whole list on every call, so the cost grows with the chain length.
        IEditorException nestedExp = this;
        int count = 0;

        while (nestedExp != null)
        {
            nestedExp = nestedExp.getNextException();
            ++count;
        }
        return count;
    }

    /**
     * Get next exception.
     *
     * @param none.
     * @return next exception from the current one.
     */
    public IEditorException getNextException()
    {
        Object value = m_properties.get(DFE_NEXT_EXPT);
        IEditorException nestedExp;

        // An empty string stands in for null because Hashtable rejects null values.
        if (value == null || value.equals(""))
        {
            nestedExp = null;
        }
        else
        {
            nestedExp = (IEditorException)value;
        }
        return nestedExp;
    }



    /**
    * Get tail exception of this exception
    * chain (this exception is head).
    *
    * @param  none.
    * @return EditorException
    * @see EditorException#setTailException
    */
    public EditorException getTailException()
    {
        // There are three cases: no entry gives this exception, an empty string gives null, and
        // anything else is the stored tail.
        EditorException tailExp = null;
        Object value = m_properties.get(DFE_TAIL_EXPT);

        if (value == null)
        {
            // No tail recorded yet: this exception is the whole chain
            tailExp = this;
        }
        else if (!value.equals(""))
        {
            tailExp = (EditorException)value;
        }
        return tailExp;
    }

    /**
    * Update tail exception of this exception
    * chain (this exception is head).
    *
    * @param  tail exception.
    * @return none.
    * @see EditorException#getTailException()
    */
    protected void setTailException(EditorException tailExp)
    {
        if (tailExp == null)
        {
            // Stored as an empty string because Hashtable cannot hold null. getTailException then
            // returns null instead of this exception.
            m_properties.put(DFE_TAIL_EXPT, "");
        }
        else
        {
            m_properties.put(DFE_TAIL_EXPT, tailExp);
        }
    }

    /**
     * Set next exception.
     *
     * @param another exception needs to append.
     * @return void.
     */
    protected void setNextException(EditorException another)
    {
        if (another == null)
        {
            // The empty string marks the end of the list, and getNextException reads it back as
            // null.
            m_properties.put(DFE_NEXT_EXPT, "");
        }
        else
        {
            m_properties.put(DFE_NEXT_EXPT, another);
        }
    }

    /**
     * Set thread info.
     *
     * @param thread name.
     * @return void.
     */
    protected void setThreadInfo (String threadInfo)
    {
        if (threadInfo == null)
        {
            m_properties.put(DFE_THREAD_INFO, "");
        }
        else
        {
            m_properties.put(DFE_THREAD_INFO, threadInfo);
        }
    }

    // ------------------------------------------------------------------
    // GLOBAL VARIABLES
    // ------------------------------------------------------------------

    protected String m_message;
    /**
     * This holds the next and tail links, so serializing one exception also serializes the rest of
     * its chain.
     */
    protected Hashtable m_properties = new Hashtable();

    /**
     * ResourceBundle is not Serializable, so it is kept out of serialization and is null after
     * deserialization.
     */
    protected transient ResourceBundle m_bundle;

    /*
     * Property and its value in the properties
     */
    private static final String DFE_THREAD_INFO = "thread";
    private static final String DFE_NEXT_EXPT = "next";
    private static final String DFE_TAIL_EXPT = "tail";
}
