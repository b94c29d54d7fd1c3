/*
 * Fallback launcher with no help content: any request other than WF_QUIT_HELP shows a localized
 * "help not available" message, titled with the editor's name. The URL and browser it stores are
 * used only by the getters. Nothing in help() reads them.
 */
package com.seldevia.workflow.help;

import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;

class DefaultHelpLauncher implements IHelpLauncher
{
    String m_helpURL = "";
    String m_browser = "";

	public void help( int keyword )
	{
        if( keyword != WF_QUIT_HELP )
        {
            String msg = DfWorkflowEditor.getResourceString( "DF_WF_HELP_NOT_AVAILABLE" );
            String title = DfWorkflowEditor.getResourceString( "DF_WF_EDITOR_TITLE" );
            DfWorkflowMessageDialog.showMessage( null, msg, title,
                                                 1, null, null, null );
        }
	}

	public void quitHelp()
	{
	}
    
    public void setHelpURL( String url )
    {
        m_helpURL = url;
    }
    
    public String getHelpURL()
    {
        return m_helpURL;
    }
    
    public void setBrowser( String browser )
    {
        m_browser = browser;
    }
    
    public String getBrowser()
    {
        return m_browser;
    }

}
