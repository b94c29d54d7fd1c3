package com.seldevia.workflow.web;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.server.WorkflowEditorServlet;
import com.seldevia.workflow.editor.AppletHandler;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowEditorApplet;
import com.seldevia.workflow.editor.DfWorkflowEditorLauncher;
import com.seldevia.workflow.http.IConstants;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.JFrame;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Class:       DfWorkflowWebHost.java
 * <br><br>
 * Summary:     Example host of the web way, standing in for the application
 *              server and the browser.
 * <br><br>
 *              Serves the editor servlet on 127.0.0.1, signs in to the
 *              docbase for an HTTP session as the web application would, and
 *              shows the applet in a frame with that session's parameters.
 *              Arguments NAME=value: DOCBASE, USERNAME, TICKET (the password),
 *              DOMAIN, OBJECTID ... become applet parameters; PORT (default:
 *              a free one) is the port to serve on.
 */
public class DfWorkflowWebHost implements AppletStub, AppletContext
{
    static final String SIGN_IN_PATH = "/signin";

    protected Properties m_params = null;
    protected URL m_codeBase = null;
    protected JFrame m_frame = null;
    protected DfWorkflowEditorApplet m_applet = null;

    public static void main(String[] args) throws Exception
    {
        final Properties params = DfWorkflowEditorLauncher.getStartupProperties(args, null);

        // the web application's sign-in: a docbase session for the user
        IDfLoginInfo loginInfo = DfcUtil.getLoginInfo();
        loginInfo.setUser(params.getProperty(DfWorkflowEditor.USERNAME_ARG));
        loginInfo.setPassword(params.getProperty(DfWorkflowEditor.TICKET_ARG));
        loginInfo.setDomain(params.getProperty(DfWorkflowEditor.DOMAIN_ARG));
        IDfSession session = DfClient.getLocalClient().newSession(
                params.getProperty(DfWorkflowEditor.DOCBASE_ARG), loginInfo);

        Server server = serve(session, Integer.parseInt(params.getProperty("PORT", "0")));
        URL base = new URL("http://127.0.0.1:"
                + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/");
        InputStream in = new URL(base, SIGN_IN_PATH).openStream();
        params.put(DfWorkflowEditor.SESSION_ID_ARG,
                new BufferedReader(new InputStreamReader(in)).readLine());
        in.close();
        params.put(DfWorkflowEditor.IS_FOR_WEB_ARG, "true");
        // the form AppletHandler posts to on exit
        params.put(AppletHandler.REQUEST_ID_PARAM,
                params.getProperty(AppletHandler.REQUEST_ID_PARAM, "1"));
        params.put(AppletHandler.HANDLER_PARAM,
                params.getProperty(AppletHandler.HANDLER_PARAM, "workflowEditor"));
        params.put(AppletHandler.ACTION_PARAM,
                params.getProperty(AppletHandler.ACTION_PARAM, "/signout"));

        new DfWorkflowWebHost(params, new URL(base, IConstants.WEB_WFM_APPLET_PATH)).show();
    }

    /**
     * Serves the editor servlet on 127.0.0.1, and at SIGN_IN_PATH a page that
     * keeps the docbase session in a new HTTP session and answers its id.
     *
     * @param session the docbase session of the signed in user
     * @param port the port, 0 for a free one
     *
     * @return the started server
     */
    public static Server serve(final IDfSession session, int port) throws Exception
    {
        final IDfSessionManager sessionMgr = session.getSessionManager();
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(new ServletHolder(new WorkflowEditorServlet()),
                "/" + IConstants.WEB_WORKFLOW_SERVLET_URL);
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            protected void doGet(HttpServletRequest req, HttpServletResponse resp)
                    throws IOException
            {
                HttpSession httpSession = req.getSession(true);
                httpSession.setAttribute(WorkflowEditorServlet.SESSION_MANAGER_ATTR, sessionMgr);
                httpSession.setAttribute(WorkflowEditorServlet.SESSION_ATTR, session);
                resp.getWriter().print(httpSession.getId());
            }
        }), SIGN_IN_PATH);
        server.setHandler(context);
        server.start();
        return server;
    }

    public DfWorkflowWebHost(Properties params, URL codeBase)
    {
        m_params = params;
        m_codeBase = codeBase;
    }

    /**
     * Shows the applet in a frame and starts it, as a browser does.
     */
    public void show()
    {
        System.out.println("code base " + m_codeBase);
        m_frame = new JFrame(m_codeBase.toString());
        m_frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        m_frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        m_applet = new DfWorkflowEditorApplet();
        m_applet.setStub(this);
        m_frame.getContentPane().add(m_applet);
        m_frame.setSize(DfWorkflowEditor.WINDOW_WIDTH, DfWorkflowEditor.WINDOW_HEIGHT);
        m_frame.setVisible(true);
        m_applet.init();
        m_applet.start();
        m_frame.validate();
    }

    /**
     * Leaves the page: stops and destroys the applet and ends the host.
     */
    public void close()
    {
        m_applet.stop();
        m_applet.destroy();
        System.exit(0);
    }

    // AppletStub

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return m_codeBase;
    }

    public URL getCodeBase()
    {
        return m_codeBase;
    }

    public String getParameter(String name)
    {
        return m_params.getProperty(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    // AppletContext

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration getApplets()
    {
        return Collections.enumeration(Collections.singletonList(m_applet));
    }

    public void showDocument(URL url)
    {
        showDocument(url, "_self");
    }

    /**
     * Prints the URL; the page itself ("_self") is left, as on exit.
     */
    public void showDocument(URL url, String target)
    {
        System.out.println("showDocument " + target + " " + url);
        if ("_self".equals(target))
            close();
    }

    public void showStatus(String status)
    {
        m_frame.setTitle(status);
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
