/*
 * Forms the base of workflow model objects: a name, a numeric type code, an opaque partner object
 * and two property-change channels. firePropertyChange sends each event to whichever of the two
 * channels exists. m_pcs is created in the constructor and is not transient, while the UI channel
 * is transient and created only when the first UI listener is added. Display texts come from one
 * static resource bundle that is loaded on first use and shared by all instances. Equality and
 * hashing rest on the name alone.
 */
package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.ResourceUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class DfWorkflowObject
    implements Serializable
{
  protected int m_objectType;
  static transient ResourceBundle s_resourceBundle = null;
  protected transient PropertyChangeSupport m_pcsUI;
  protected PropertyChangeSupport m_pcs;
  protected String m_name;
  protected transient Object m_partner = null;

  static public final String DF_WF_OBJECT_NAME = "name";
  /**
   * Returns the key itself when no bundle is available or the key is missing, so
   * getResourceString("FOO") with no FOO entry yields "FOO".
   */
  public static String getResourceString(String theKey)
  {
    getResourceBundle();
    String string = null;

    if (s_resourceBundle == null) {
      return theKey;
    }
    try
    {
      string = s_resourceBundle.getString(theKey);
    }
    catch (MissingResourceException missingresourceexception)
    {
      Trace.traceMsg(
          "DfWorkflowObject.getResourceString - missing resource:" +
          missingresourceexception.getMessage());
      string = null;
    }
    if (string == null)
    {
      Trace.traceMsg("DfWorkflowObject.getResourceString - string is NULL");
      return theKey;
    }
    return string;
  }

  /**
   * Loaded once and cached: the editor's ResourceUtil is asked first, and if it throws IOException
   * or returns null, the bundle is looked up by class name for the default locale, which throws
   * MissingResourceException if that also fails.
   */
  public static ResourceBundle getResourceBundle()
  {
    if (s_resourceBundle == null)
    {
      ResourceUtil ri = (ResourceUtil) EditorClassFactory.createResourceUtil();

      try
      {
        s_resourceBundle = ri.getModelResourceBundle();
      }
      catch (IOException e)
      {
        Trace.traceMsg("DfWorkflowObject.getResourceBundle - IOException e-" +
                       e.getMessage());
        s_resourceBundle = null;
      }
      if (s_resourceBundle == null)
      {
        Trace.traceMsg(
            "DfWorkflowObject.getResourceBundle - Getting resource from applet");
        s_resourceBundle =
            ResourceBundle.getBundle(
            "com.seldevia.workflow.model.DfWorkflowModelResourceBundle", Locale.
                                     getDefault());
      }

    }

    return s_resourceBundle;
  }

  public static String getEncoding()
  {
    return System.getProperty("file.encoding");
  }

  public DfWorkflowObject()
  {
    m_objectType = 0;
    // Constructing any object therefore triggers the first bundle load.
    m_name = getResourceString("DF_WF_UNTITLED_OBJECT");
    m_pcs = new PropertyChangeSupport(this);
  }

  public int getObjectType()
  {
    return m_objectType;
  }

  public abstract boolean removeFromProcess();

  public synchronized void dump(String g)
  {
  }

  public String toString()
  {
    return m_name;
  }

  public synchronized void addUIPropertyChangeListener(PropertyChangeListener
      listener)
  {
    // The UI channel is created lazily, so it is absent after deserialization until a listener is
    // added here; a null listener still creates it.
    if (m_pcsUI == null)
    {
      m_pcsUI = new PropertyChangeSupport(this);
    }
    if (listener != null)
    {
      m_pcsUI.addPropertyChangeListener(listener);
    }
  }

  public synchronized void removeUIPropertyChangeListener(PropertyChangeListener
      listener)
  {
    if (m_pcsUI != null)
    {
      m_pcsUI.removePropertyChangeListener(listener);
    }
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener
      listener)
  {
    if (m_pcs != null &&
        listener != null)
    {
      m_pcs.addPropertyChangeListener(listener);
    }
  }

  public synchronized void removePropertyChangeListener(PropertyChangeListener
      listener)
  {
    if (m_pcs != null)
    {
      m_pcs.removePropertyChangeListener(listener);
    }
  }

  /**
   * PropertyChangeSupport suppresses the event when old and new values are equal and non-null, so
   * renaming "A" to "A" notifies no one.
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
  {
    if (m_pcs != null)
    {
      m_pcs.firePropertyChange(propertyName, oldValue, newValue);
    }
    if (m_pcsUI != null)
    {
      m_pcsUI.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * return the object name
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * set the object name
   */
  public void setName(String pName) throws EditorException
  {

    Trace.traceMsg("DfWorkflowObject.setName");
    String oldName = m_name;

    // new String throws NullPointerException for a null pName, leaving the name unchanged and
    // firing nothing.
    m_name = new String(pName);

    firePropertyChange(DF_WF_OBJECT_NAME, oldName, m_name);

  }

  public Object getPartner()
  {
    return m_partner;
  }

  public void setPartner(Object pPartner)
  {
    m_partner = pPartner;
  }

  /**
   * Overloading of equals method for Object class. To compare two
   * objects we are comparing their names.
   */
  public boolean equals(Object pObj)
  {
    // quick shortcut
    if (pObj == this)
    {
      return true;
    }

    // name comparison
    if (! (pObj instanceof DfWorkflowObject))
    {
      return false;
    }
    DfWorkflowObject testObj = (DfWorkflowObject) pObj;
    String testName = testObj.getName();
    // Objects of different subclasses with equal names compare equal.
    return m_name.equals(testName);

  }

  /**
   * Hash code consistent with equals, based on the object name.
   */
  public int hashCode()
  {
    return m_name == null ? 0 : m_name.hashCode();
  }

  /**
   * Copies the partner by reference, so both objects share it; listeners are not copied.
   */
  public void copyTo(DfWorkflowObject copy)
  {
    copy.m_objectType = m_objectType;
    copy.m_name = m_name;
    copy.m_partner = m_partner;
  }
}
