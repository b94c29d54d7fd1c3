/*
 * Supplies the workflow model's localized texts as a property-file resource bundle and names the
 * keys the model looks up in it. The no-argument constructor reads resources.properties from this
 * class's own package on the classpath, which also lets ResourceBundle.getBundle instantiate the
 * class by name. The stream constructor reads any given properties stream.
 */
package com.seldevia.workflow.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.PropertyResourceBundle;

public class DfWorkflowModelResourceBundle extends PropertyResourceBundle
    implements Serializable
{
  /**
   * Each constant's value is the key in the properties data; several constants, among them
   * DF_WF_DEFAULT_CREATOR_NAME, DM_WF_NO_PERFORMER_NAME and DM_WF_NONE_LABEL, share the key
   * DM_WF_NONE_LABEL and therefore resolve to the same text.
   */
  public static final String DF_WF_ACTIVITY_NAME = "DF_WF_ACTIVITY_NAME";
  public static final String DF_WF_EXCEPTION_MSG_TEMPLATE = "DF_WF_EXCEPTION_MSG_TEMPLATE";
  public static final String DF_WF_NAME_DASH = "DF_WF_NAME_DASH";
  public static final String DF_WF_LINK_PKG_NAME_SEPARATOR = "DF_WF_LINK_PKG_NAME_SEPARATOR";
  public static final String DF_WF_LINK_ID_PREFIX = "DF_WF_LINK_ID_PREFIX";
  public static final String DF_WF_DEFAULT_CREATOR_NAME = "DM_WF_NONE_LABEL";
  public static final String DF_WF_UNTITLED_INPUT_PORT = "DF_WF_UNTITLED_INPUT_PORT";
  public static final String DF_WF_UNTITLED_CONDITION_NAME = "DF_WF_UNTITLED_CONDITION_NAME";
  public static final String DF_WF_UNTITLED_OBJECT = "DF_WF_UNTITLED_OBJECT";
  public static final String DF_WF_UNTITLED_OUTPUT_PORT = "DF_WF_UNTITLED_OUTPUT_PORT";
  public static final String DM_WF_ADD_PORT_EXCEPTION = "DM_WF_ADD_PORT_EXCEPTION";
  public static final String DM_WF_ALL_IN_GROUP = "DM_WF_ALL_IN_GROUP";
  public static final String DM_WF_DOCBASE_OWNER = "DM_WF_DOCBASE_OWNER";
  public static final String DM_WF_DRAFT_STATE = "DM_WF_DRAFT_STATE";
  public static final String DM_WF_EXCEPTION = "DM_WF_EXCEPTION";
  public static final String DM_WF_INITIATOR = "DM_WF_INITIATOR";
  public static final String DM_WF_INSTALLED_STATE = "DM_WF_INSTALLED_STATE";
  public static final String DM_WF_LEAST_IN_GROUP = "DM_WF_LEAST_IN_GROUP";
  public static final String DM_WF_NO_PERFORMER_NAME = "DM_WF_NONE_LABEL";
  public static final String DM_WF_NONE_LABEL = "DM_WF_NONE_LABEL";
  public static final String DM_WF_ONE_IN_GROUP = "DM_WF_ONE_IN_GROUP";
  public static final String DM_WF_PREVIOUS_PERFORMER = "DM_WF_PREVIOUS_PERFORMER";
  public static final String DM_WF_PROCESS_DESCRIPTION = "DM_WF_PROCESS_DESCRIPTION";
  public static final String DM_WF_REMOVE_INCIDENT_LINK_EXCEPTION = "DM_WF_REMOVE_INCIDENT_LINK_EXCEPTION";
  public static final String DM_WF_RR_IN_GROUP = "DM_WF_RR_IN_GROUP";
  public static final String DM_WF_SOME_IN_GROUP = "DM_WF_SOME_IN_GROUP";
  public static final String DM_WF_SOME_IN_GROUP_SEQUENTIAL = "DM_WF_SOME_IN_GROUP_SEQUENTIAL";
  public static final String DM_WF_USER = "DM_WF_USER";
  public static final String DM_WF_VALIDATED_STATE = "DM_WF_VALIDATED_STATE";
  public static final String DM_WF_UNSPECIFIED_VALIDATE_ERROR = "DM_WF_UNSPECIFIED_VALIDATE_ERROR";

  /**
   * A relative name, resolved by getResourceAsStream against this class's package directory; being
   * protected and non-final, it can be changed before the no-argument constructor runs.
   */
  protected static String resourceFile = "resources.properties";

  public DfWorkflowModelResourceBundle()
      throws IOException
  {
    // If the file is absent, getResourceAsStream yields null and the PropertyResourceBundle
    // constructor fails with a NullPointerException rather than an IOException.
    this(DfWorkflowModelResourceBundle.class.
         getResourceAsStream(resourceFile));
  }

  public DfWorkflowModelResourceBundle(InputStream paramInputStream)
      throws IOException
  {
    super(paramInputStream);
  }
}
