package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.workflow.docbase.DfWorkflowEventServer;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.eventserver.DcCheckInObjEventDataJNI;
import com.seldevia.workflow.eventserver.DcContainedObjEventDataJNI;
import com.seldevia.workflow.eventserver.DcDocbaseObjEventDataJNI;
import com.seldevia.workflow.eventserver.DcEventData;
import com.seldevia.workflow.eventserver.DcEventDispatchJNI;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class sends workflow related events through the event dispatcher to the
 * document management system.
 * 
 * 
 */
public class DfWorkflowEventServerDesktop extends DfWorkflowEventServer
{
	// event dispatcher
	static DcEventDispatchJNI s_eventDispatcher = null;

	/**
	 * Send an 'installwf' command of a folder event to document manager. This is
	 * only used in install mode.
	 * 
	 * @param parent directory path of the target folder.
	 * @param child name of the target folder.
	 */
	public void sendNewFolderEvent(String parent, String child)
	{
		// Without a session nothing can be looked up, so no event is sent.
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return;
		}

		IDfId parentId = null;
		IDfId childId = null;
		try
		{
			IDfFolder parentFolder = session.getFolderByPath(parent);
			IDfFolder childFolder = session.getFolderByPath(parent + "/" + child);
			if (parentFolder != null)
			{
				parentId = parentFolder.getObjectId();
			}
			if (childFolder != null)
			{
				childId = childFolder.getObjectId();
			}
		}
		catch (DfException e)
		{
			// If a folder lookup fails, no event is sent and the caller is not told.
			return;
		}
		// Returns null when either folder was not found, and sendEvent treats null as nothing to
		// send.
		Vector eventData = createFolderContainedObjEventData(SessionConfigMgrDesktop.getSession(), parentId, childId);
		// send installwf as a folder event
		sendEvent(eventData, 65538, 256);
		// send installwf as a docum event
		sendEvent(eventData, 524288, 256);

	}

	/**
	 * Send an 'installwf' command of a process event to document manager. This
	 * is only used in install mode.
	 * 
	 * @param folderPath folder path that will contain this process.
	 * @param process the process.
	 */
	public void sendNewProcessEvent(String folderPath, DfWorkflowProcessModel process)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
		{
			return;
		}

		IDfId parentId = null;
		try
		{
			IDfFolder parentFolder = session.getFolderByPath(folderPath);
			if (parentFolder != null)
			{
				parentId = parentFolder.getObjectId();
			}
		}
		catch (DfException e)
		{
			return;
		}

		// A parent path that does not resolve gives a null id, so the data is null and both sends
		// do nothing.
		Vector eventData = createContainedObjEventData(parentId, process, true, true);
		sendEvent(eventData, 65538, 256);
		sendEvent(eventData, 524288, 256);
	}

	/**
	 * Send a save event of a process to document manager.
	 * 
	 * @param process the process.
	 * @param saveLocal whether to send the process model itself
	 * @param sendSaveAsEvent whether to send the activity model(s)
	 */
	public void sendSaveProcessEvent(DfWorkflowProcessModel process, boolean saveLocal, boolean sendSaveAsEvent)
	{
		// saveLocal selects the process object and sendSaveAsEvent selects its activities.
		sendEvent(createDocbaseObjEventData(process, saveLocal, sendSaveAsEvent),
				65537, 256);
	}

	/**
	 * Send a 'checkin' command of a process event to document manager. This is
	 * only used in checkin mode.
	 * 
	 * @param process the process.
	 * @param contained If true, the activities are also sent as contained in
	 *            the folder of the process
	 */
	public void sendCheckinProcessEvent(DfWorkflowProcessModel process, boolean contained)
	{
		// The check-in data carries the process only, never its activities.
		sendEvent(createCheckInObjEventData(process, true, false), 65541,
				256);

		if (contained)
		{
			IDfId wfProcessFolderId = null;
			try
			{
				// Uses the first folder the process is linked to. If the lookup fails the id stays
				// null, the contained data comes back null and both sends below do nothing.
				wfProcessFolderId = ((IDfSysObject) SessionConfigMgrDesktop.getSession().getObject(
						DfcUtil.getId(process.getObjectId()))).getFolderId(0);
			}
			catch (DfException e)
			{
			}
			// send installwf as a folder event
			Vector eventData = createContainedObjEventData(wfProcessFolderId, process, false, true);
			sendEvent(eventData, 65538, 256);
			// send as a docbase event
			sendEvent(eventData, 524288, 256);
		}
		else
		{
			// Without containment, the activities (not the process) are sent as plain docbase
			// object events.
			sendEvent(createDocbaseObjEventData(process, false, true), 65537,
					256);
		}
	}

	/**
	 * The dispatcher is static and shared, so finalizing any one instance releases it for every
	 * instance. The next getEventDispatcher call creates a fresh one.
	 */
	protected void finalize()
	{
		if (s_eventDispatcher != null)
			s_eventDispatcher.release();
		s_eventDispatcher = null;
	}

	/**
	 * Create a new instance of the event dispatcher if needed.
	 * 
	 * @return An instance of the event dispatcher.
	 */
	protected static DcEventDispatchJNI getEventDispatcher()
	{
		// For web or non-Windows use there is never a dispatcher, so every send and every create
		// method below does nothing.
		if (WfHelpMgr.isForWeb())
		{
			return null;
		}
		if (!WfHelpMgr.isWindowsPlatform())
		{
			return null;
		}
		if (s_eventDispatcher == null)
		{
			s_eventDispatcher = new DcEventDispatchJNI();
			// An instance of 0 means the native dispatcher could not be created. It is dropped so
			// that the next call tries again.
			if (s_eventDispatcher.getInstance() == 0)
				s_eventDispatcher = null;
		}
		return s_eventDispatcher;
	}

	/**
	 * Send a collection of event Data through the event dispatcher to document
	 * manager.
	 * 
	 * @param eventDatas A vector of ready-to-go event data.
	 * @param eventType The type of the event.
	 * @param eventFlags The event flag.
	 * @return True if the event is sent successfully.
	 */
	protected static boolean sendEvent(Vector eventDatas, int eventType, int eventFlags)
	{
		// Always returns true: no dispatcher, empty input and the results of the native sends all
		// look the same to the caller.
		DcEventDispatchJNI dispatcher = getEventDispatcher();
		if (dispatcher == null)
		{
			return true;
		}

		if ((eventDatas == null) || (eventDatas.size() == 0))
		{
			return true;
		}

		String missing = new String();

		Enumeration e = eventDatas.elements();
		while (e.hasMoreElements())
		{
			DcEventData eventData = (DcEventData) e.nextElement();
			// Each element is sent separately with the same type and flags; the title resource is
			// fetched again for each one.
			dispatcher.sendEvent(eventType, eventFlags, -1, 0, DfWorkflowEditor
					.getResourceString("DF_WF_EDITOR_TITLE"), 0, eventData.getInstance(), missing);
		}
		return true;
	}

	/**
	 * Create a collection of DcDocbaseEventData objects based on the data of the
	 * workflow process model.
	 * 
	 * @param process workflow process model
	 * @param saveProcess whether send the process model
	 * @param saveActivities whether send the activity model(s)
	 * @return a collection of DcDocbaseEventData
	 */
	protected static Vector createDocbaseObjEventData(DfWorkflowProcessModel process, boolean saveProcess, boolean saveActivities)
	{
		// Checked first so that no native event data objects are built when they could never be
		// sent.
		if (getEventDispatcher() == null)
		{
			return null;
		}

		if (process == null)
		{
			return null;
		}

		String docbaseName = "";
		Vector docbaseObjEventDatas = new Vector();

		// construct a collection of docbase object event data
		try
		{
			// If the name cannot be read it stays "", and the elements are still built and sent
			// with it.
			docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
		}
		catch (Exception e)
		{
			// ignored, the docbase name stays empty
		}

		// create process document docbase object event data
		if (saveProcess && process.getObjectId() != null && process.getObjectId().length() != 0)
		{
			// Objects with a null or empty object id are skipped.
			DcDocbaseObjEventDataJNI docbaseObjEventData = new DcDocbaseObjEventDataJNI();
			docbaseObjEventData.putDocbaseName(docbaseName);
			docbaseObjEventData.putID(process.getObjectId());
			docbaseObjEventDatas.addElement(docbaseObjEventData);
		}

		// create activity document docbase object event data
		if (saveActivities)
		{
			// Loop the activities to check if any of them need to be save
			Enumeration activities = process.getAllProcessActivities().elements();
			// Activities are added in the order getAllProcessActivities gives them. If every id is
			// empty the result is an empty vector, not null.
			while (activities.hasMoreElements())
			{
				DfActivityModel activity = (DfActivityModel) activities.nextElement();

				if (activity.getObjectId() != null && activity.getObjectId().length() != 0)
				{
					DcDocbaseObjEventDataJNI docbaseObjEventData = new DcDocbaseObjEventDataJNI();
					docbaseObjEventData.putDocbaseName(docbaseName);
					docbaseObjEventData.putID(activity.getObjectId());
					docbaseObjEventDatas.addElement(docbaseObjEventData);
				}
			}
		}

		return docbaseObjEventDatas;
	}

	/**
	 * Builds a one-element vector describing childId inside parentId. Returns null if there is no
	 * dispatcher or session, or if either id is null.
	 */
	protected static Vector createFolderContainedObjEventData(IDfSession session, IDfId parentId, IDfId childId)
	{
		if (getEventDispatcher() == null)
		{
			return null;
		}

		if (session == null)
		{
			return null;
		}

		if (parentId == null || parentId.isNull())
		{
			return null;
		}

		if (childId == null || childId.isNull())
		{
			return null;
		}

		String docbaseName = "";
		Vector containedObjEventDatas = new Vector();

		// construct a collection of contained object event data
		try
		{
			// The name comes from the given session here, not from the session config manager as
			// in the other builders.
			docbaseName = session.getDocbaseName();
		}
		catch (Exception e)
		{
			// ignored, the docbase name stays empty
		}

		DcContainedObjEventDataJNI containedObjEventData = new DcContainedObjEventDataJNI();
		containedObjEventData.putContainerID(parentId.toString());
		containedObjEventData.putDocbaseName(docbaseName);
		containedObjEventData.putID(childId.toString());
		containedObjEventDatas.addElement(containedObjEventData);

		return containedObjEventDatas;
	}

	/**
	 * Create a collection of DcContainedObjEventData objects based on the data
	 * of the workflow process model.
	 * 
	 * @param parentId folder Id
	 * @param process workflow process model
	 * @param saveProcess whether send the process model
	 * @param saveActivities whether send the activity model(s)
	 * @return a collection of DcContainedObjEventData
	 */
	protected static Vector createContainedObjEventData(IDfId parentId, DfWorkflowProcessModel process, boolean saveProcess,
			boolean saveActivities)
	{
		if (getEventDispatcher() == null)
		{
			return null;
		}

		if (process == null)
		{
			return null;
		}

		if (parentId == null || parentId.isNull())
		{
			return null;
		}

		// Unlike createDocbaseObjEventData, the name lookup below has no guard, so an exception
		// from it reaches the caller.
		String docbaseName = "";
		// Every element uses the same container, whether it describes the process or an activity.
		String parent = parentId.toString();
		Vector containedObjEventDatas = new Vector();

		// construct a collection of contained object event data
		docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();

		// create process document contained object event data
		if (saveProcess && process.getObjectId() != null && process.getObjectId().length() != 0)
		{
			DcContainedObjEventDataJNI containedObjEventData = new DcContainedObjEventDataJNI();
			containedObjEventData.putContainerID(parent);
			containedObjEventData.putDocbaseName(docbaseName);
			containedObjEventData.putID(process.getObjectId());
			containedObjEventDatas.addElement(containedObjEventData);
		}

		// create activity document contained object event data
		if (saveActivities)
		{
			// Loop the activities to check if any of them need to be save
			Enumeration activities = process.getAllProcessActivities().elements();
			while (activities.hasMoreElements())
			{
				DfActivityModel activity = (DfActivityModel) activities.nextElement();

				if (activity.getObjectId() != null && activity.getObjectId().length() != 0)
				{
					DcContainedObjEventDataJNI containedObjEventData = new DcContainedObjEventDataJNI();
					containedObjEventData.putContainerID(parent);
					containedObjEventData.putDocbaseName(docbaseName);
					containedObjEventData.putID(activity.getObjectId());
					containedObjEventDatas.addElement(containedObjEventData);
				}
			}
		}

		return containedObjEventDatas;
	}

	/**
	 * Create a collection of DcCheckInObjEventData objects based on the data of
	 * the workflow process model.
	 * 
	 * @param process workflow process model
	 * @param saveProcess whether send the process model
	 * @param saveActivities whether send the activity model(s)
	 * @return a collection of DcCheckInObjEventData
	 */
	protected static Vector createCheckInObjEventData(DfWorkflowProcessModel process, boolean saveProcess, boolean saveActivities)
	{
		if (getEventDispatcher() == null)
		{
			return null;
		}

		if (process == null)
		{
			return null;
		}

		// The name lookup below has no guard. Check-in elements carry no container id.
		String docbaseName = "";
		Vector checkInObjEventDatas = new Vector();

		// construct a collection of checkin object event data
		docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();

		// create process document checkin object event data
		if (saveProcess && process.getObjectId() != null && process.getObjectId().length() != 0)
		{
			// create new process document docbase object event data
			DcCheckInObjEventDataJNI checkInObjEventData = new DcCheckInObjEventDataJNI();
			checkInObjEventData.putDocbaseName(docbaseName);
			checkInObjEventData.putID(process.getObjectId());
			checkInObjEventDatas.addElement(checkInObjEventData);
		}

		// create activity document checkin object event data
		if (saveActivities)
		{
			// loop the activities to check if any of them need to be save
			Enumeration activities = process.getAllProcessActivities().elements();
			while (activities.hasMoreElements())
			{
				DfActivityModel activity = (DfActivityModel) activities.nextElement();

				if (activity.getObjectId() != null && activity.getObjectId().length() != 0)
				{
					// create new activity document checkin object event data
					DcCheckInObjEventDataJNI checkInObjEventData = new DcCheckInObjEventDataJNI();
					checkInObjEventData.putDocbaseName(docbaseName);
					checkInObjEventData.putID(activity.getObjectId());
					checkInObjEventDatas.addElement(checkInObjEventData);
				}
			}
		}

		return checkInObjEventDatas;
	}
}
