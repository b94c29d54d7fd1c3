/*
 * Routes an incoming request to a static server handler, first by the request's interface type and
 * then by its numeric action code. dispatchRequest either calls the template load/save handlers
 * directly or hands off to one of four sub-dispatchers, each of which switches on getAction() and
 * returns the handler's result unchanged. Action numbers are unique only within one request kind,
 * so the same number reaches different handlers on different interfaces. A null result means
 * either that no route matched or that the handler rejected the request; the dispatcher builds no
 * error response of its own.
 */
package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IOpenTemplateRequest;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IRequest;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.ISaveTemplateRequest;
import com.seldevia.workflow.http.IWorkflowActionRequest;
import com.seldevia.workflow.http.IWorkflowActionResponse;

/**
 * RequestDispatcher Class.
 */
public class RequestDispatcher
{
	public static IResponse dispatchRequest(
			IDfSessionManager sessionMgr, IDfSession session, 
			IRequest request)
	{
		IResponse response = null;
		// Interfaces are tested in this order, so a request implementing several of them is routed
		// by the first match; a request matching none leaves response null.
		if (request instanceof IOpenTemplateRequest)
		{
			response = WorkflowTemplateMgrServer.loadProcessDefinition(session,
					(IOpenTemplateRequest) request);
		}
		else if (request instanceof ISaveTemplateRequest)
		{
			// Saving is the only top-level route that receives the session manager; the other
			// routes here get just the session, apart from the workflow-action branch, which
			// passes it on.
			response = WorkflowTemplateMgrServer.saveProcessDefinition(
					sessionMgr, session, (ISaveTemplateRequest) request);
		}
		else if (request instanceof IQueryRequest)
		{
			response = dispatchQueryRequest(session, (IQueryRequest) request);
		}
		else if (request instanceof IGetValueRequest)
		{
			response = dispatchGetValueRequest(session, (IGetValueRequest) request);
		}
		else if (request instanceof IWorkflowActionRequest)
		{
			response = dispatchWorkflowActionRequest(sessionMgr, session,
					(IWorkflowActionRequest) request);
		}
		else if (request instanceof IGetObjectRequest)
		{
			response = dispatchGetObjectRequest(session, (IGetObjectRequest) request);
		}

		return response;
	}

	protected static IResponse dispatchQueryRequest(
			IDfSession session, 
			IQueryRequest request)
	{
		IQueryResponse response = null;

		// An action with no case falls out of the switch and returns null; for example, query
		// action 7 has no case here.
		switch (request.getAction())
		{
			// GenericMgr
			case 9:
				response = TypeInfoMgrServer.queryTypeAttrInfo(session, request);
				break;
			case 1:
				response = TypeInfoMgrServer.queryRestrictedPackageTypeInfo(session,
						request);
				break;
			case 10:
				response = TypeInfoMgrServer.queryTypeNlsInfo(session, request);
				break;

			// PackageOpMgr
			case 14:
				response = PackageOperationsMgrServer.getDartOperationsForType(
						session, request);
				break;

			// ConfigurationMgr
			case 15:
				response = SessionConfigMgrServer.queryUserInfo(session, request);
				break;

			// AliasSetMgr
			case 3:
				response = AliasInfoMgrServer.getAllAliasSetsInDocbase(session,
						request);
				break;
			case 4:
				response = AliasInfoMgrServer.getAliasSetsUsedByLifecycle(session,
						request);
				break;

			// DocbaseUtilMgr
			case 5:
				// Actions 5 and 6 can both end in queryCabinets: queryFoldersInFolder delegates to
				// it when Arg1 is null or empty, and queryCabinets accepts either action code.
				response = DocbaseUtilServer.queryCabinets(session, request);
				break;
			case 6:
				response = DocbaseUtilServer.queryFoldersInFolder(session, request);
				break;
			case 8:
				// queryProcesses returns null when Arg1 holds no folder path, so a null here does
				// not only mean an unknown action.
				response = DocbaseUtilServer.queryProcesses(session, request);
                break;
			// Query action 17 runs a caller-supplied DQL through queryProcessTemplates; the same
			// number on a get-value request reaches hasAttr instead.
			case 17:
				response = DocbaseUtilServer.queryProcessTemplates(session, request);
                break;
			case 16:
                response = DocbaseUtilServer.queryActivityTemplates(session, request);
                break;
            case 2:
                response = DocbaseUtilServer.queryWorkflowMethods(session, request);
                break;

			// UserGroupMgr
			case 12:
				response = UserGroupInfoMgrServer.queryUsersInGroup(session,
						request);
				break;
			case 11:
				response = UserGroupInfoMgrServer.queryGroups(session, request);
				break;
			case 13:
				response = UserGroupInfoMgrServer.queryAllUsers(session, request);
				break;
			
			// WorkflowMgr
			case 18:
				response = WorkflowInstanceMgrServer.queryWorkitems(session,
						request);
				break;
			case 19:
				response = WorkflowInstanceMgrServer.queryWorkflowActInfo(session,
						request);
				break;
			case 20:
				response = WorkflowInstanceMgrServer.queryWorkflowAttr(session,
						request);
				break;

		}

		return response;
	}

	protected static IResponse dispatchGetObjectRequest(
			IDfSession session, 
			IGetObjectRequest request)
	{
		IGetObjectResponse response = null;

		// Only codes 1 and 2 route; getAliasSetModel re-checks for action 1 and a non-null session
		// and returns null otherwise.
		switch (request.getAction())
		{
			// AliasSetMgr
			case 1:
				response = AliasInfoMgrServer.getAliasSetModel(session, request);
				break;

			// WorkflowTemplateMgr
			case 2:
				response = WorkflowTemplateMgrServer.getActivityModel(session,
						request);
				break;
		}

		return response;
	}

	protected static IResponse dispatchGetValueRequest(
			IDfSession session, 
			IGetValueRequest request)
	{
		IGetValueResponse response = null;

		switch (request.getAction())
		{
			// WorkflowTemplateMgr
			case 4:
				response = WorkflowTemplateMgrServer
						.getActivityReferencingProcessCount(session, request);
				break;
			case 5:
				response = WorkflowTemplateMgrServer.getProcessObjectName(session,
						request);
				break;
			case 12:
				response = WorkflowTemplateMgrServer.getProcessActiveWorkflowCount(
						session, request);
				break;
			case 13:
				response = WorkflowTemplateMgrServer.getProcessActivityCount(
						session, request);
				break;
			case 6:
				response = WorkflowTemplateMgrServer.getProcessUserPermit(session,
						request);
				break;

			// ConfigMgr
			case 1:
				response = SessionConfigMgrServer.getServerVersion(session, request);
				break;
			case 2:
				response = SessionConfigMgrServer.getDFCVersion(session, request);
				break;

			// DocbaseUtilMgr
			case 11:
				// The handler passes the JVM's file.encoding system property along with the
				// dm_query ID to DocbaseUtilImpl.getDmQueryContent.
				response = DocbaseUtilServer.getDmQueryContent(session, request);
				break;
			// Both of these handlers return null when Arg1 is null or empty, in addition to the
			// null for an unmatched action.
			case 14:
				response = DocbaseUtilServer.getObjectFolderPath(session, request);
				break;
			case 15:
				response = DocbaseUtilServer.getObjectAllowChangeOwner(session,
						request);
				break;
			
			// UserGroupMgr
			case 9:
				response = UserGroupInfoMgrServer.getUserDefaultGroup(session, request);
				break;
			case 10:
				response = UserGroupInfoMgrServer.getUserDefaultFolder(session, request);
				break;

			// DocbaseUtilMgr
			case 17:
				// hasAttr passes Arg1 and Arg2 to DocbaseUtilImpl without an emptiness check,
				// unlike the other DocbaseUtilServer get-value handlers.
				response = DocbaseUtilServer.hasAttr(session, request);
				break;
		}

		return response;
	}

	protected static IResponse dispatchWorkflowActionRequest(
			IDfSessionManager sessionMgr, IDfSession session,
			IWorkflowActionRequest request)
	{
		IWorkflowActionResponse response = null;

		// Codes 1 to 3 go to the template server and 4 to 6 to the instance server; any other code
		// leaves response null.
		switch (request.getAction())
		{
			// WorkflowTemplateMgr
			case 1:
				response =
						WorkflowTemplateMgrServer.validateTemplate(session, request);
				break;
			case 2:
				response =
						WorkflowTemplateMgrServer.installTemplate(session, request);
				break;
			// Uninstall is the only workflow action handed the session manager along with the
			// session.
			case 3:
				response =
						WorkflowTemplateMgrServer.uninstallTemplateUsingSessionManager(
								sessionMgr, session, request);
				break;

			// WorkflowInstanceMgr
			case 4:
				response = WorkflowInstanceMgrServer.resumeWorkflow(session, request);
				break;
			case 5:
				response = WorkflowInstanceMgrServer.pauseWorkflow(session, request);
				break;
			case 6:
				response =
						WorkflowInstanceMgrServer.terminateWorkflow(session, request);
				break;
		}

		return response;
	}
}
