package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.model.DfActivityModel;

/**
 * Model of the End node of a workflow template. Like the Start node it is
 * drawn on the canvas only: it is never saved, validated or installed.
 */
public class DfEndActivityModel extends DfActivityModel
{
  DfEndActivityModel( DfEditorWorkflowProcess process )
  {
    super(process.getProcess());

    try
    {
      String activityName = DfWorkflowEditor.getResourceString( "DF_WF_END_ACTIVITY_NAME" );
      setActivityName( activityName );
    }
    catch(EditorException e)
    {
      // unreachable for this override
    }
  }

  public void setActivityName( String activityName )
      throws EditorException
  {
    if(m_activityName != null && m_activityName.equals( activityName ))
    {
      return;
    }

    String oldName = m_activityName != null ? m_activityName : "";
    m_activityName = activityName;

    firePropertyChange("activityName", oldName, m_activityName );
  }

  public boolean canChangeOwnerName()
  {
    return true;
  }

  public boolean removeFromProcess()
  {
    return false;
  }

  protected void load()
  {
    // no data to load
  }

  protected void save()
      throws EditorException
  {
    // no saving of its own
  }

  protected void savePortsAndPackages()
      throws EditorException
  {
    // no saving of its own
  }

  protected void saveRoutingConditions()
      throws EditorException
  {
    // no saving of its own
  }

  protected void loadPortsAndPackages()
      throws EditorException
  {
    // no loading of its own
  }

  public boolean validate()
      throws EditorException 
  {
    return true;
  }

  public boolean invalidate()
      throws EditorException 
  {
    return true;
  }

  public boolean install()
      throws EditorException 
  {
    return true;
  }

  public boolean uninstall()
      throws EditorException 
  {
    return true;
  }

  public boolean loadActivityDefinition(String path)
      throws EditorException
  {
    return true;
  }

  protected void loadTransitionConditions() 
      throws EditorException 
  {
  }

  public void saveActivity() 
      throws EditorException 
  {
  }

  public void saveAsNewActivity(String activityName, String templateName)
      throws EditorException 
  {
  }
}
