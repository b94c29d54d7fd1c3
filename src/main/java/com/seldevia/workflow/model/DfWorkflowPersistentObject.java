package com.seldevia.workflow.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

/**
 * The docbase identity and sysobject attributes shared by a workflow
 * template (DfWorkflowProcessModel) and its activity definitions
 * (DfActivityModel).
 *
 * The object listens to its own property changes, so every change of an
 * attribute marks it dirty. Definition state changes are only reported to
 * the UI listeners: a validate or install is not an edit.
 *
 * Loading and saving are done by docbase/common/WorkflowTemplateMgrImpl.
 */
public abstract class DfWorkflowPersistentObject extends DfWorkflowObject
    implements PropertyChangeListener, Serializable
{
    /**
     * Localized labels of the definition states, indexed by
     * getDefinitionState(): 0 draft, 1 validated, 2 installed, and 3 for
     * an activity that an uninstall left new (DfActivityModel.STATE_NEW).
     */
    public static final String[] DEFINITION_STATES = new String[4];

    // -----------------------------------------------------------------------
    // PropertyChange ids.
    // -----------------------------------------------------------------------
    public static final String DF_WF_PO_DESCRIPTION = "description";
    public static final String DF_WF_PO_INSTRUCTIONS = "instructions";
    public static final String DF_WF_PO_KEYWORDS = "keywords";
    public static final String DF_WF_PO_OWNER_NAME = "ownerName";
    public static final String DF_WF_PO_PRIVATE = "objectPrivate";
    public static final String DF_WF_PO_DEFINITION_STATE = "definitionState";

    /** Repository object id; null while the object was never saved. */
    protected String m_objectId = null;

    /** r_definition_state: 0 draft, 1 validated, 2 installed. */
    protected int m_definitionState = 0;

    /** Stored as the sysobject subject. */
    protected String m_description = "";

    /** Stored as the sysobject title. */
    protected String m_instructions = "";

    /** Keywords, a Vector of String. */
    protected Vector m_keywords = new Vector();

    protected String m_ownerName = "";
    protected String m_creatorName = "";
    protected boolean m_objectPrivate = false;
    protected boolean m_dirty = false;

    /**
     * Constructor. Registers the object as listener of its own changes.
     */
    public DfWorkflowPersistentObject()
    {
        super();
        initResourceStrings();
        addPropertyChangeListener(this);
    }

    /**
     * Fill the definition state labels from the model bundle.
     */
    protected void initResourceStrings()
    {
        DEFINITION_STATES[0] = getResourceString(DfWorkflowModelResourceBundle.DM_WF_DRAFT_STATE);
        DEFINITION_STATES[1] = getResourceString(DfWorkflowModelResourceBundle.DM_WF_VALIDATED_STATE);
        DEFINITION_STATES[2] = getResourceString(DfWorkflowModelResourceBundle.DM_WF_INSTALLED_STATE);
        DEFINITION_STATES[3] = DEFINITION_STATES[0];
    }

    /**
     * Get the repository object id.
     * @return the object id, null for an object that was never saved
     */
    public String getObjectId()
    {
        return m_objectId;
    }

    /**
     * Set the repository object id of the underlying sysobject.
     * @param id the object id, null to detach the object from the repository
     */
    public void setBaseSysObjectId(String id)
    {
        m_objectId = id;
    }

    /**
     * Get the definition state.
     * @return 0 draft, 1 validated, 2 installed
     */
    public int getDefinitionState()
    {
        return m_definitionState;
    }

    /**
     * Set the definition state. The change is reported to the UI listeners
     * only, it does not make the object dirty.
     * @param state 0 draft, 1 validated, 2 installed
     */
    public void setDefinitionState(int state)
    {
        if (state == m_definitionState)
        {
            return;
        }
        Integer oldState = new Integer(m_definitionState);
        m_definitionState = state;
        if (m_pcsUI != null)
        {
            m_pcsUI.firePropertyChange(DF_WF_PO_DEFINITION_STATE, oldState, new Integer(state));
        }
    }

    /**
     * Get the description (sysobject subject).
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * Set the description (sysobject subject).
     */
    public void setDescription(String description)
    {
        if (same(m_description, description))
        {
            return;
        }
        String oldValue = m_description;
        m_description = description;
        firePropertyChange(DF_WF_PO_DESCRIPTION, oldValue, m_description);
    }

    /**
     * Get the instructions (sysobject title).
     */
    public String getInstructions()
    {
        return m_instructions;
    }

    /**
     * Set the instructions (sysobject title).
     */
    public void setInstructions(String instructions)
    {
        if (same(m_instructions, instructions))
        {
            return;
        }
        String oldValue = m_instructions;
        m_instructions = instructions;
        firePropertyChange(DF_WF_PO_INSTRUCTIONS, oldValue, m_instructions);
    }

    /**
     * Get the keywords.
     * @return a Vector of String
     */
    public Vector getKeywords()
    {
        return m_keywords;
    }

    /**
     * Set the keywords. The object keeps its own copy of the Vector.
     * @param keywords a Vector of String, or null
     */
    public void setKeywords(Vector keywords)
    {
        if (same(m_keywords, keywords))
        {
            return;
        }
        Vector oldValue = m_keywords;
        m_keywords = (keywords == null) ? null : new Vector(keywords);
        firePropertyChange(DF_WF_PO_KEYWORDS, oldValue, m_keywords);
    }

    /**
     * Get the owner name.
     */
    public String getOwnerName()
    {
        return m_ownerName;
    }

    /**
     * Set the owner name.
     */
    public void setOwnerName(String ownerName)
    {
        if (same(m_ownerName, ownerName))
        {
            return;
        }
        String oldValue = m_ownerName;
        m_ownerName = ownerName;
        firePropertyChange(DF_WF_PO_OWNER_NAME, oldValue, m_ownerName);
    }

    /**
     * Get the creator name.
     */
    public String getCreatorName()
    {
        return m_creatorName;
    }

    /**
     * Set the creator name, as read from the repository.
     */
    public void setCreatorName(String creatorName)
    {
        m_creatorName = creatorName;
    }

    /**
     * Is the object private (is_private).
     */
    public boolean isObjectPrivate()
    {
        return m_objectPrivate;
    }

    /**
     * Set the private flag (is_private).
     */
    public void setObjectPrivate(boolean flag)
    {
        if (flag == m_objectPrivate)
        {
            return;
        }
        Boolean oldValue = new Boolean(m_objectPrivate);
        m_objectPrivate = flag;
        firePropertyChange(DF_WF_PO_PRIVATE, oldValue, new Boolean(m_objectPrivate));
    }

    /**
     * Called with the valid flag (the definition was validated in the repository)
     * when a definition is read; nothing reads the flag, so it is not kept.
     */
    public void setValid(boolean flag)
    {
    }

    /**
     * Has the object unsaved changes.
     */
    public boolean isDirty()
    {
        return m_dirty;
    }

    /**
     * Mark the object as changed or saved.
     */
    public void setDirty(boolean flag)
    {
        m_dirty = flag;
    }

    /**
     * A property of this object or of one of its parts changed:
     * the object now has unsaved changes.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        setDirty(true);
    }

    /**
     * Compare two values, either of which may be null.
     */
    private static boolean same(Object a, Object b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
