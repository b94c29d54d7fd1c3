package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;

/**
 * Model of the End node of a workflow template. Like the Start node it is
 * drawn on the canvas only: it is never saved, validated or installed.
 */
public class DfEndActivityModel extends DfStartActivityModel
{
  DfEndActivityModel( DfEditorWorkflowProcess process )
  {
    super(process);

    try
    {
      setActivityName( DfWorkflowEditor.getResourceString( "DF_WF_END_ACTIVITY_NAME" ) );
    }
    catch(EditorException e)
    {
      // unreachable for this override
    }
  }
}
