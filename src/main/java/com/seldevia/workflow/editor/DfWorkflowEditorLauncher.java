package com.seldevia.workflow.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Class:       DfWorkflowEditorLauncher.java
 * <br><br>
 * Summary:     Starts the editor as a desktop program.
 * <br><br>
 *              Each argument NAME=value whose NAME is in STARTUP_ARGS becomes a
 *              startup property (others are ignored), e.g.
 *              DOCBASE=name USERNAME=user TICKET=password OBJECTID=id.
 *              Without DOCBASE, USERNAME and TICKET the login dialog opens.
 */
public class DfWorkflowEditorLauncher
{
    /**
     * The startup arguments the editor reads.
     */
    public static final String[] STARTUP_ARGS = {
        DfWorkflowEditor.DOCBASE_ARG, DfWorkflowEditor.USERNAME_ARG,
        DfWorkflowEditor.TICKET_ARG, DfWorkflowEditor.DOMAIN_ARG,
        DfWorkflowEditor.DOCBROKER_ARG, DfWorkflowEditor.OBJECTID_ARG,
        DfWorkflowEditor.PATH_ARG, DfWorkflowEditor.VIEW_ONLY_ARG,
        DfWorkflowEditor.HELP_URL_ARG, DfWorkflowEditor.BROWSER_ARG,
        DfWorkflowEditor.TRACELEVEL_ARG, DfWorkflowEditor.APPLICATIONID_ARG,
        DfWorkflowEditor.IS_FOR_WEB_ARG, DfWorkflowEditor.SESSION_ID_ARG,
        DfWorkflowEditor.MAX_IDLE_MINUTE_ARG };

    public static void main(String[] args)
    {
        launch(args);
    }

    /**
     * Creates the frame and the editor and starts it, as main does.
     *
     * @params args Arguments NAME=value.
     *
     * @return The started editor.
     */
    public static DfWorkflowEditor launch(String[] args)
    {
        JFrame frame = new JFrame();
        // the close box does what File > Exit does
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        final DfWorkflowEditor editor = new DfWorkflowEditor(frame, null,
                getStartupProperties(args, STARTUP_ARGS), false, null);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                if (editor.canCloseWindow())
                    editor.closeWorkflowEditor();
            }
        });
        editor.start();
        return editor;
    }

    /**
     * Turns arguments NAME=value into properties.
     *
     * @params args Arguments NAME=value.
     * @params names The names to keep, or null to keep all.
     *
     * @return The properties.
     */
    public static Properties getStartupProperties(String[] args, String[] names)
    {
        Properties props = new Properties();
        for (int ii = 0; ii < args.length; ii++)
        {
            int eq = args[ii].indexOf('=');
            if (eq <= 0)
                continue;
            String name = args[ii].substring(0, eq);
            for (int jj = 0; names == null || jj < names.length; jj++)
            {
                if (names == null || names[jj].equals(name))
                {
                    props.put(name, args[ii].substring(eq + 1));
                    break;
                }
            }
        }
        return props;
    }
}
