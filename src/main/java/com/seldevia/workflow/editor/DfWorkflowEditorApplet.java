package com.seldevia.workflow.editor;

import java.util.Properties;

import javax.swing.JApplet;

/**
 * Class:       DfWorkflowEditorApplet.java
 * <br><br>
 * Summary:     Hosts the editor in a web page.
 * <br><br>
 *              The page gives the startup arguments as applet parameters
 *              (FORWEB=true, JSESSN_ID, DOCBASE, USERNAME, TICKET, OBJECTID
 *              ...); AppletHandler reads its own parameters on exit.
 */
public class DfWorkflowEditorApplet extends JApplet
{
    protected DfWorkflowEditor m_editor = null;

    /**
     * Reads the parameters and creates the editor in the applet.
     */
    public void init()
    {
        Properties props = new Properties();
        for (int ii = 0; ii < DfWorkflowEditorLauncher.STARTUP_ARGS.length; ii++)
        {
            String name = DfWorkflowEditorLauncher.STARTUP_ARGS[ii];
            String value = getParameter(name);
            if (value != null)
                props.put(name, value);
        }
        m_editor = new DfWorkflowEditor(null, getContentPane(), props, true, this);
    }

    public void start()
    {
        m_editor.start();
    }

    public void stop()
    {
        m_editor.stop();
    }

    public void destroy()
    {
        m_editor.destroy();
    }
}
