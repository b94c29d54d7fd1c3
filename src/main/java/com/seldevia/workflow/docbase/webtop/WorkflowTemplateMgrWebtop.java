/*
 * Reads and changes workflow process templates and their activity definitions by sending request
 * objects to the URL from DfWorkflowEditor.getBaseURL(). Every remote method follows one pattern:
 * build the request, send it, use the typed reply only if it is non-null and successful, rethrow
 * its exception if it carries one, and otherwise fall back to a default. Template lifecycle calls
 * depend on state: a save resets the template to state 0, validateProcess moves it to 1,
 * installProcess moves it to 2, and uninstallProcess moves it back to 1. validateProcess and
 * installProcess refuse a template with no object id or with unsaved changes.
 */
package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.http.GetObjectRequest;
import com.seldevia.workflow.http.GetValueRequest;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IOpenTemplateRequest;
import com.seldevia.workflow.http.IOpenTemplateResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.ISaveTemplateRequest;
import com.seldevia.workflow.http.ISaveTemplateResponse;
import com.seldevia.workflow.http.IWorkflowActionRequest;
import com.seldevia.workflow.http.IWorkflowActionResponse;
import com.seldevia.workflow.http.OpenTemplateRequest;
import com.seldevia.workflow.http.SaveTemplateRequest;
import com.seldevia.workflow.http.WorkflowActionRequest;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

public class WorkflowTemplateMgrWebtop extends WorkflowTemplateMgr
{
    public WorkflowTemplateMgrWebtop()
    {
      super();
    }
	
    public void loadActivityDefinition(DfActivityModel act)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.loadActivityDefinition");
        // The fetched definition's content is copied into act, so the caller keeps its own object;
        // a null or empty id copies a fresh empty model.
        DfActivityModel other = getActivityDefinition( act.getObjectId());
        act.copyContent(other);
    } 
	
    public DfActivityModel getActivityDefinition(String objId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getActivityDefinition");
        if (objId == null || objId.length() == 0)
        return(new DfActivityModel());
        // This stays null when the reply is null, so callers get null rather than an exception in
        // that case.
        DfActivityModel model = null;
        IGetObjectRequest request = new GetObjectRequest();
        request.setGetActivityModel(objId);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            model = ((IGetObjectResponse)response).getActivityModel();
        }
        else if (response != null && response.getException() != null)
        {
            throw response.getException();
        }
        return model;
    }
    
    
    public DfWorkflowProcessModel getProcessDefinition(String processId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessDefinition");		
        //Don't open the process if its object id is not specified.
        if (processId == null)
        {
            // Only a null id takes this path, while an empty string still goes to the server; the
            // blank template gets no lock owner, no alias set and a cleared dirty flag.
            DfWorkflowProcessModel template = new DfWorkflowProcessModel();
            template.setBaseSysObjectId(processId);
            template.setLockOwner("");
            template.setPerformerAliasSetId(null);
            template.setPerformerAliasSet(null);
            template.setDirty(false);
            return template;
        }
        //retrieve template frm docbase
        DfWorkflowProcessModel template = null;
        IOpenTemplateRequest request = new OpenTemplateRequest();
        request.setProcessId(processId);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IOpenTemplateResponse rsp = (IOpenTemplateResponse) response;
            template = rsp.getTemplate();
            // The UI data comes as a separate part of the reply and is attached to the template
            // before it is returned.
            WorkflowUIData uiData = rsp.getUIData();
            template.setUIData(uiData);
        }
        else if (response != null && response.getException() != null)
        {
            throw response.getException();
        }
		return template;    
    }

    public void cleanUpRegistryAndLocalFile(String processId)
    {
		// Only traces the call; no registry or file work is done here.
		Trace.traceMsg("WorkflowTemplateMgrWebtop.cleanUpRegistryAndLocalFile");
    }

    public void saveProcess(DfWorkflowProcessModel template, boolean checkoutAfterCheckin, WorkflowUIData uiData)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.saveProcess");
        // An installed template (state 2) cannot be saved in place and raises 4634; a template
        // with no object id raises 4635, while saveProcessAs has no such check.
        if (template.getDefinitionState() == 2/*DfWorkflowProcessModel.STATE_INSTALLED*/)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4634, template.getName(), null, null);
        if (template.getObjectId() == null)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4635, template.getName(), null, null);
        // Passing false for both checkinAfterSave and saveAs makes save choose operation 2, so the
        // folder arguments are not used on this path.
        save(template, false, checkoutAfterCheckin, false, false, null, uiData);
    }

    public synchronized void saveProcessAs(DfWorkflowProcessModel template, String newName, boolean cabinet, String folderPath, boolean checkoutAfterCheckin, WorkflowUIData uiData)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.saveProcessAs");
        // The new name is set on the model before the request, so it stays changed even if the
        // save then fails.
        template.setName(newName);
        save(template, false, checkoutAfterCheckin, true, cabinet, folderPath, uiData);
    }

    /**
     * static synchronized locks on the class, so save calls from all instances run one at a time.
     */
    protected static synchronized void save(DfWorkflowProcessModel process, boolean checkinAfterSave, boolean checkoutAfterCheckin, boolean saveAs, boolean cabinet, String folderPath, WorkflowUIData uiData)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.save");
        String docbase = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
        // With no docbase name, the method returns without sending anything and without an error.
        if (docbase == null)
            return;
        ISaveTemplateRequest request = new SaveTemplateRequest();
        // checkinAfterSave takes priority over saveAs: checkinProcess gives operation 3,
        // saveProcessAs gives 1 with the folder settings, and saveProcess gives 2.
        if (checkinAfterSave)
            request.setSaveOperation(3/*check in*/);
        else if(saveAs)
        {
            request.setSaveOperation(1/*save as*/);
            // cabinet is sent as the create-folder flag, and the folder path is only sent for
            // save-as.
            request.setCreateFolder(cabinet);
            request.setFolderPath(folderPath);
        }
        else
            request.setSaveOperation(2/*save*/);
        // The whole template and its UI data go to the server in a single request.
        request.setTemplate(process);
        request.setUIData(uiData);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());       
        Trace.traceMsg("DfWorkflowProcessModelWebtop.save - after send request");        
        if (response != null && response.getSuccess())
        {
            ISaveTemplateResponse rsp = (ISaveTemplateResponse) response;
            Trace.traceMsg("DfWorkflowProcessModelWebtop.save - response not null");
            // The server assigns the ids, so the alias set, the activities (through the name-to-id
            // map) and the process all take their ids from the reply.
            DfAliasSetModel aliasSet = process.getPerformerAliasSet();
            if (aliasSet != null)
            {
                aliasSet.setId(rsp.getAliasSetId());
                aliasSet.setDirty(false);
            }
            updateActivitiesDefinitonAfterSave(process, rsp.getActivityNameToIdHash());
            process.setLockOwner("");
            process.setBaseSysObjectId(rsp.getProcessId());
            // Any save resets the state to 0, so validateProcess will send a new validation
            // request and installProcess will refuse with 4640 until the template is validated
            // again.
            process.setDefinitionState(0/*DfWorkflowProcessModel.STATE_NEW*/);
            process.fireProcessOperationInvoked(1/*DfWorkflowProcessModel.OP_SAVE*/);
            // The dirty flag is cleared last, after the save listeners have been fired.
            process.setDirty(false);
            
        }
        else if (response != null && response.getException() != null)
        {
            Trace.traceMsg("DfWorkflowProcessModelWebtop.save - response is null");
            throw response.getException();
        }        
    }	
	
    public void checkinProcess(DfWorkflowProcessModel template, boolean checkoutAfterCheckin, WorkflowUIData uiData)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.checkinProcess");
        // Same as saveProcess but without its state and id checks, and with the check-in operation
        // (3).
        save(template, true, checkoutAfterCheckin, false, false, null, uiData);
    }


    public boolean validateProcess(DfWorkflowProcessModel template, boolean showInfoMessage)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.validateProcess");
        // No docbase gives false; every other path returns true or throws.
        if (EditorClassFactory.getSessionConfigMgr().getDocbaseName() == null)
            return false;
        if (template.getObjectId() == null)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4636, template.getName(), null, null);
        // Unsaved changes raise 4637, because only the object id is sent and the server therefore
        // works on the stored version.
        if (template.isDirty())
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4637, template.getName(), null, null);
        // A template that is already validated (1) or installed (2) returns true without asking
        // the server.
        if (template.getDefinitionState() == 1/*DfWorkflowProcessModel.STATE_VALIDATED*/ || template.getDefinitionState() == 2/*DfWorkflowProcessModel.STATE_INSTALLED*/)
            return true;
        IWorkflowActionRequest request = new WorkflowActionRequest();
		// showInfoMessage is only forwarded to the server with the id and is not used locally.
		request.setValidateTemplate(template.getObjectId(), showInfoMessage);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IWorkflowActionResponse rsp = (IWorkflowActionResponse) response;
            int defState = rsp.getNewState();
            // Local state changes only when the server reports 1; any other new state leaves the
            // template as it was, and true is still returned.
            if (defState == 1/*DfWorkflowProcessModel.STATE_VALIDATED*/)
            {
                updateActivitiesDefinitonState(template, 1/*DfActivityModel.STATE_VALIDATED*/);
                template.setDefinitionState(1/*DfWorkflowProcessModel.STATE_VALIDATED*/);
                template.fireProcessOperationInvoked(5/*DfWorkflowProcessModel.OP_VALIDATE*/);
            }
        }
        else if (response != null && response.getException() != null)
        {
            // A failed reply's exception is rethrown as an EditorException.
            throw (EditorException) response.getException();
        }
        return true;
    }

    public boolean installProcess(DfWorkflowProcessModel template, boolean showInfoMessage, boolean enableLogging)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.installProcess");
        // The checks run in order: no id gives 4638, unsaved changes give 4639, and a
        // never-validated template (state 0) gives 4640, so a dirty new template reports 4639.
        if (template.getObjectId() == null)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4638, template.getName(), null, null);
        if (template.isDirty())
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4639, template.getName(), null, null);
        if (template.getDefinitionState() == 0/*DfWorkflowProcessModel.STATE_NEW*/)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4640, template.getName(), null, null);
        // A template that is already installed returns true with no request.
        if (template.getDefinitionState() == 2/*DfWorkflowProcessModel.STATE_INSTALLED*/)
            return true;
        IWorkflowActionRequest request = new WorkflowActionRequest();
		// enableLogging is only forwarded with the request.
		request.setInstallTemplate(template.getObjectId(), showInfoMessage, enableLogging);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IWorkflowActionResponse rsp = (IWorkflowActionResponse) response;                            
            int defState = rsp.getNewState();
            // Only a reported state 2 updates the activities and the template; otherwise nothing
            // changes locally.
            if (defState == 2/*DfWorkflowProcessModel.STATE_INSTALLED*/)
            {
                updateActivitiesDefinitonState(template, 2/*DfActivityModel.STATE_INSTALLED*/);
                template.setDefinitionState(2/*DfWorkflowProcessModel.STATE_INSTALLED*/);
                template.fireProcessOperationInvoked(3/*DfWorkflowProcessModel.OP_INSTALL*/);
            }            
        }
        else if (response != null && response.getException() != null)
        {
            throw (EditorException) response.getException();
        }
        return true;
    }

    public boolean uninstallProcess(DfWorkflowProcessModel template, boolean showInfoMessage)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.uninstallProcess");
        if (template.getObjectId() == null)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4641, template.getName(), null, null);
        // Only an installed template can be uninstalled, and anything else raises 4642; unsaved
        // changes are not checked here.
        if (template.getDefinitionState() != 2/*DfWorkflowProcessModel.STATE_INSTALLED*/)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4642, template.getName(), null, null);
        IWorkflowActionRequest request = new WorkflowActionRequest();
		request.setUninstallTemplate(template.getObjectId(), showInfoMessage);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IWorkflowActionResponse rsp = (IWorkflowActionResponse) response;                    
            int defState = rsp.getNewState();
            // The process goes back to state 1, but its activities get code 3, which the inline
            // note names the activity new state, so the activity codes differ from the process
            // code here.
            if (defState == 1/*DfWorkflowProcessModel.STATE_VALIDATED*/)
            {
                updateActivitiesDefinitonState(template, 3/*DfActivityModel.STATE_NEW*/);
                template.setDefinitionState(1/*DfWorkflowProcessModel.STATE_VALIDATED*/);
                template.fireProcessOperationInvoked(4/*DfWorkflowProcessModel.OP_UNINSTALL*/);
            }            
        }
        else if (response != null && response.getException() != null)
        {
            throw (EditorException) response.getException();
        }
        return true;
    }

   
    public int getActivityReferencingProcessCount(String actObjId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getActivityReferencingProcessCount");
        // A null or empty id returns 0 without a request, and a null reply also yields 0, while a
        // failed reply throws.
        if (actObjId == null || actObjId.length() == 0)
            return 0;
        int rv = 0;
        IGetValueRequest request = new GetValueRequest();
		request.setGetActivityReferencingProcessCount(actObjId);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IGetValueResponse rsp = (IGetValueResponse) response;                
            rv = rsp.getIntValue();
        }
        else if (response != null && response.getException() != null)
        {
            throw (EditorException) response.getException();
        }
        return rv;
    }

    public int getProcessActivityCount(String procId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessActivityCount");
        // Same pattern as getActivityReferencingProcessCount: no id or a null reply gives 0.
        if (procId == null || procId.length() == 0)
			return 0;
        int rv = 0;
        IGetValueRequest request = new GetValueRequest();
		request.setGetProcessActivityCount(procId);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IGetValueResponse rsp = (IGetValueResponse) response;                
            rv = rsp.getIntValue();
        }
        else if (response != null && response.getException() != null)
        {
            throw (EditorException) response.getException();
        }
        return rv;
    }

    public int getProcessActiveWorkflowCount(String procId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessActiveWorklfowCount");
        // Same pattern again, asking the server for the process's active workflow count.
        if (procId == null || procId.length() == 0)
			return 0;
        int rv = 0;
        IGetValueRequest request = new GetValueRequest();
        request.setGetProcessActiveWorkflowCount(procId);
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());        
        if (response != null && response.getSuccess())
        {
            IGetValueResponse rsp = (IGetValueResponse) response;                
            rv = rsp.getIntValue();
        }
        else if (response != null && response.getException() != null)
        {
            throw (EditorException) response.getException();
        }
        return rv;

    }
    
    public int getProcessPermitLevel(String procId)
        throws EditorException
    {
        Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessPermitLevel");
        // Unlike the counts, no id returns 6 rather than 0, and a null reply returns the default 1
        // set below.
        if (procId == null || procId.length() == 0)
			return 6;
        int rv = 1;
        IGetValueRequest request = new GetValueRequest();
        request.setGetProcessUserPermission(procId);        
        IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());                
        if (response != null && response.getSuccess())
        {
			IGetValueResponse rsp = (IGetValueResponse) response;                
            // The level arrives as an int from the server and is traced before it is returned.
            rv = rsp.getIntValue();
			Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessPermitLevel - response not null, rv = " + String.valueOf(rv));
        }
        else if (response != null && response.getException() != null)
        {
			Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessPermitLevel - exception");            
			// The trace is written before the exception is rethrown, so failures also appear in
			// the trace output.
			throw (EditorException) response.getException();
        }
		Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessPermitLevel - returning");
        return rv;
    }
	
	//returns the object's name
	public String getProcessObjectName(String procId) throws EditorException
	{
		Trace.traceMsg("WorkflowTemplateMgrWebtop.getProcessObjectName");
		// No id or a null reply gives null, while a failed reply throws.
		if (procId == null || procId.length() == 0)
			return null;
		String rv = null;
		IGetValueRequest request = new GetValueRequest();
		request.setGetProcessObjectName(procId);
		IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
		if (response != null && response.getSuccess())
		{
			IGetValueResponse rsp = (IGetValueResponse) response;
            // The name is read as the reply's string value.
            rv = rsp.getStringValue();
		}
		else if (response != null && response.getException() != null)
			throw (EditorException) response.getException();
		return rv;
	}
}
