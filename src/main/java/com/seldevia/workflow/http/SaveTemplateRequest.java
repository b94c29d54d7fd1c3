package com.seldevia.workflow.http;

import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

import java.io.Serializable;

/**
 * The object contains information for saving a workflow template.
 * 
 */
///////////////////////////////////////////////////////////////////////////////
// The object contains information for saving a workflow template.
////////////////////////////////////////////////////////////////////////////////
public class SaveTemplateRequest extends Request 
implements ISaveTemplateRequest, Serializable {

	/**
	 * -1 means no save operation has been chosen; the valid codes are not defined in this class.
	 */
	protected int m_saveAction = -1;
	/**
	 * The template and UI data are serialized with the request. A non-serializable value here
	 * makes sendRequest fail and return null.
	 */
	protected DfWorkflowProcessModel m_process = null;
	protected WorkflowUIData m_uiData = null;
	/**
	 * Null until set; no default location is supplied here.
	 */
	protected String m_folderPath = null;
	protected boolean m_createFolder = false;
	
	/**
	 * Retrieves the type of save operation to perform.
	 * @return The type of save operation to perform.
	 */
	public int getSaveOperation()
	{
		return m_saveAction;
	}
	
	/**
	 * Sets the type of save operation to perform.
	 * @param saveOperation The type of save operation to perform.
	 */
	public void setSaveOperation( int saveOperation )
	{
		m_saveAction = saveOperation;
	}
	
	/**
	 * Gets the workflow process template object to save.
	 * @return Gets the workflow process template object to save.
	 */
	public DfWorkflowProcessModel getTemplate()
	{
		return m_process;
	}
	
	/**
	 * Sets the workflow process template object to save.
	 * @param process The workflow process template object to save.
	 */
	public void setTemplate( DfWorkflowProcessModel process )
	{
		m_process = process;
	}
	
	/**
	 * Gets the workflow UI data object. This object contains
	 * information that wasn't supposed to stay with a
	 * workflow process model object.
	 * @return the workflow UI data object.
	 */
	public WorkflowUIData getUIData()
	{
		return m_uiData;
	}

	/**
	 * Sets the workflow UI data object. This object contains
	 * information that wasn't supposed to stay with a
	 * workflow process model object.
	 * @param uiData the workflow UI data object.
	 */
	public void setUIData( WorkflowUIData uiData )
	{
		m_uiData = uiData;
	}

	/**
	 * Gets the path where a workflow process will be saved.
	 * @return The path where a workflow process will be saved.
	 */
	public String getFolderPath()
	{
		return m_folderPath;
	}
	
	/**
	 * Sets the path where a workflow process will be saved.
	 * @param path The path where a workflow process will be saved.
	 */
	public void setFolderPath( String path )
	{
		m_folderPath = path;
	}
  /**
   * False by default; the flag is carried with the request as given.
   */
  public boolean getCreateFolder()
  {
    return m_createFolder;
  }

  public void setCreateFolder(boolean createFolder)
  {
    m_createFolder = createFolder;
  }

}
