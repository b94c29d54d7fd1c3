package com.seldevia.workflow.editor;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.PropertyResourceBundle;

/**
 * The editor's resource bundle. ResourceBundle.getBundle makes it with the
 * no-arg constructor, which reads resources.properties beside this class;
 * the web way builds it from the stream the servlet returns.
 */
public class DfWorkflowResourceBundle extends PropertyResourceBundle
    implements Serializable
{
  protected static String resourceFile = "resources.properties";

  public DfWorkflowResourceBundle()
      throws IOException
  {
    this(DfWorkflowResourceBundle.class.
         getResourceAsStream(resourceFile));
  }

  public DfWorkflowResourceBundle(InputStream paramInputStream)
      throws IOException
  {
    super(paramInputStream);
  }
}
