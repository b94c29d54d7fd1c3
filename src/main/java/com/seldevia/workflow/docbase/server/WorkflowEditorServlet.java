package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.http.GetObjectResponse;
import com.seldevia.workflow.http.IConstants;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IRequest;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.ResponseResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.PropertyResourceBundle;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The editor servlet, mapped at /workfloweditorservlet: reads the deflated,
 * serialized request that http/Request.sendRequest posts, answers it through
 * RequestDispatcher with the docbase session that the web application keeps
 * in the HTTP session, and writes the response back the same way.
 * <br><br>
 * It also serves the resources the applet asks for (bundles, images and
 * palette files, from the classpath), the activity state of a workflow and
 * the keep-alive request.
 */
public class WorkflowEditorServlet extends HttpServlet
{
    /**
     * HTTP session attribute holding the docbase IDfSessionManager.
     */
    public static final String SESSION_MANAGER_ATTR = "com.seldevia.workflow.sessionManager";

    /**
     * HTTP session attribute holding the docbase IDfSession.
     */
    public static final String SESSION_ATTR = "com.seldevia.workflow.session";

    static final String MODEL_BUNDLE = "com/seldevia/workflow/model/resources.properties";
    static final String EDITOR_BUNDLE = "com/seldevia/workflow/editor/resources.properties";
    static final String KEEP_ALIVE_REQUEST = "com.seldevia.workflow.http.KeepSessionAliveRequest";

    // image folder, the value of DF_WF_IMG_NAME_PRE in the editor bundle
    protected String m_imagePrefix = null;

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException
    {
        HttpSession httpSession = req.getSession(false);
        if (httpSession == null)
        {
            // the client takes this as a session time out
            resp.sendError(HttpServletResponse.SC_REQUEST_TIMEOUT);
            return;
        }

        IRequest request = null;
        try
        {
            ObjectInputStream in = new ObjectInputStream(new InflaterInputStream(req.getInputStream()));
            in.setObjectInputFilter(IConstants.SERIALIZED_CLASS_FILTER);
            request = (IRequest) in.readObject();
        }
        catch (ClassNotFoundException ex)
        {
            throw new ServletException(ex);
        }
        Trace.traceMsg("WorkflowEditorServlet.doPost - " + request.getClass().getName());

        IResponse response = dispatchRequest(
                (IDfSessionManager) httpSession.getAttribute(SESSION_MANAGER_ATTR),
                (IDfSession) httpSession.getAttribute(SESSION_ATTR), request);

        resp.setContentType(IConstants.DEFLATED_JAVA_SERIALIZED_CONTENT);
        DeflaterOutputStream deflater = new DeflaterOutputStream(resp.getOutputStream());
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(deflater);
        objectOutputStream.writeObject(response);
        objectOutputStream.flush();
        deflater.finish();
    }

    /**
     * Answers the requests RequestDispatcher does not route, and passes
     * the others to it.
     */
    protected IResponse dispatchRequest(IDfSessionManager sessionMgr,
            IDfSession session, IRequest request) throws IOException
    {
        if (request instanceof IGetObjectRequest
                && ((IGetObjectRequest) request).getAction() >= IGetObjectRequest.MODEL_RESOURCE_BUNDLE)
        {
            return getResource((IGetObjectRequest) request);
        }
        if (request instanceof IGetValueRequest
                && ((IGetValueRequest) request).getAction() == IGetValueRequest.GET_WORKFLOW_ACT_STATE)
        {
            return WorkflowInstanceMgrServer.getWorkflowActState(session,
                    (IGetValueRequest) request);
        }
        if (request.getClass().getName().equals(KEEP_ALIVE_REQUEST))
        {
            IResponse response = new ResponseResult();
            response.setSuccess(true);
            return response;
        }
        return RequestDispatcher.dispatchRequest(sessionMgr, session, request);
    }

    /**
     * Answers the GetObject actions 3 to 6 with the bytes of a classpath
     * resource: the model or editor bundle, an image (the name after
     * "webwfm/", under the editor bundle's DF_WF_IMG_NAME_PRE) or a file
     * (the name after "com/seldevia/web/webwfm/", plus ".txt").
     */
    protected IGetObjectResponse getResource(IGetObjectRequest request) throws IOException
    {
        String path = null;
        switch (request.getAction())
        {
            case IGetObjectRequest.MODEL_RESOURCE_BUNDLE:
                path = MODEL_BUNDLE;
                break;
            case IGetObjectRequest.EDITOR_RESOURCE_BUNDLE:
                path = EDITOR_BUNDLE;
                break;
            case IGetObjectRequest.IMAGE_ICON:
                path = getImagePrefix() + request.getFileName().substring(
                        IConstants.IMAGE_ICON_FOLDER.length());
                break;
            case IGetObjectRequest.FILE_CONTENT:
                path = request.getFileName().substring(
                        IConstants.TEMPLATE_PALLETE_FOLDER.length()) + ".txt";
                break;
        }

        IGetObjectResponse response = new GetObjectResponse();
        InputStream is = getClass().getClassLoader().getResourceAsStream(path);
        if (is == null)
        {
            Trace.traceMsg("WorkflowEditorServlet.getResource - not found " + path);
            return response;
        }
        switch (request.getAction())
        {
            case IGetObjectRequest.MODEL_RESOURCE_BUNDLE:
                response.setModelResourceBundleAsStream(is);
                break;
            case IGetObjectRequest.EDITOR_RESOURCE_BUNDLE:
                response.setEditorResourceBundleAsStream(is);
                break;
            case IGetObjectRequest.IMAGE_ICON:
                response.setImageIconAsStream(is);
                break;
            default:
                response.setFileContentAsStream(is);
        }
        response.setSuccess(true);
        return response;
    }

    protected String getImagePrefix() throws IOException
    {
        if (m_imagePrefix == null)
        {
            InputStream is = getClass().getClassLoader().getResourceAsStream(EDITOR_BUNDLE);
            m_imagePrefix = new PropertyResourceBundle(is).getString("DF_WF_IMG_NAME_PRE");
            is.close();
        }
        return m_imagePrefix;
    }
}
