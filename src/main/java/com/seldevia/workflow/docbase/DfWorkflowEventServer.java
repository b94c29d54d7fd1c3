package com.seldevia.workflow.docbase;

import com.seldevia.workflow.model.DfWorkflowProcessModel;

/**
 *
 * DfWorkflowEventServer
 * This class handles events notification from the Workflow Editor
 *
 */
public class DfWorkflowEventServer {

	/**
	 * Notification of a new folder being added to a cabinet in the docbase.
	 *
	 * @param directoryPath String specifying the folder to which
	 *                      the new folder will be added (the destination container)
	 * @param objectName    The name of the directory
	 */
	public void sendNewFolderEvent(String directoryPath, String objectName) {
		// By default, does nothing.  This is implemented in an override.
	}

	/**
	 * Notification of a new process being added to a folder in the docbase.
	 *
	 * @param containerPath String specifying the folder to which
	 *                      the process will be added (the destination container)
	 * @param wfm           DfWorkflowProcessModel with parameters of the
	 *                      Workflow Process Template to create (name, etc.)
	 */
	public void sendNewProcessEvent(String containerPath, DfWorkflowProcessModel wfm) {
		// By default, does nothing.  This is implemented in an override.
	}

	/**
	 * Notification of an existing process being saved to the docbase.
	 *
	 * @param wfm DfWorkflowProcessModel to be saved
	 * @param createOnly true if a new template should be created,
	 *                   false if new minor version of existing template
	 *                   should be created/checked in
	 * @param workflowCabinets true if we have cabinets to add,
	 *        false indicates an import-template-over-template scenario.
	 */
	public void sendSaveProcessEvent(DfWorkflowProcessModel wfm, boolean createOnly, boolean workflowCabinets) {
		// By default, does nothing.  This is implemented in an override.
	}

	/**
	 * Notification of an existing process being checked in to the docbase.
	 *
	 * @param wfm DfWorkflowProcessModel to be checked in
	 * @param createOnly true if a new template should be created,
	 *                   false if new minor version of existing template
	 */
	public void sendCheckinProcessEvent(DfWorkflowProcessModel wfm, boolean createOnly) {
		// By default, does nothing.  This is implemented in an override.
	}
}
