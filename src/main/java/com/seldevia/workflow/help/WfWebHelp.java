/*
 * Shows help pages for non-Windows and web runs by mapping a keyword to a page name and opening it
 * under a base URL. The map is static and built by the first constructor call, so all instances
 * share one table. help() resolves the keyword, falling back to the editor's default page, and
 * builds the URL. It then either asks the applet context held by WfHelpMgr to show the page or
 * starts an external browser process. WfHelpMgr sets the base URL and browser type right after
 * creating an instance.
 */
package com.seldevia.workflow.help;

import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.JOptionPane;

class WfWebHelp implements IHelpLauncher
{
    private String m_helpURL = "";
    private String m_browserType = "";
    
    /**
     * Built once by initHelpMap and shared by all instances. Keys are Integer keyword ids and
     * values are page names, except for the quit entry, whose value is an Integer.
     */
    public static Hashtable s_helpMap = null;

    public WfWebHelp()
    {
        initHelpMap();
    }
    
    public void initHelpMap()
    {
        // Makes later constructions reuse the existing table instead of rebuilding it.
        if( s_helpMap != null )
            return;
        
        s_helpMap = new Hashtable();
        s_helpMap.put( new Integer( WF_QUIT_HELP ), new Integer( WF_QUIT_HELP ) );

        s_helpMap.put( new Integer( WF_EDITOR_HELP ), "default.htm" );
        //Activity Properties dialog help. 
        s_helpMap.put( new Integer( WF_ACTIVITY_DEFINITION_HELP ), "WFM_Changing_default_activity_options.htm" );
        s_helpMap.put( new Integer( WF_ACTIVITY_PERFORMER_HELP ), "WFM_Choosing_a_manual_or_automatic_performer.htm" );
        s_helpMap.put( new Integer( WF_ACTIVITY_TRIGGER_HELP ), "WFM_Changing_when_an_activity_is_used_in_a_workflow.htm" );
        s_helpMap.put( new Integer( WF_ACTIVITY_NOTIFICATION_HELP ), "WFM_Notifying_a_supervisor_of_a_workflow_activity.htm" );
        s_helpMap.put( new Integer( WF_ACTIVITY_TRANSITION_HELP), "WFM_Changing_activity_transition_rules.htm" );
        //there is no entry for WF_ACTIVITY_STATUS_HELP, use default.htm
        s_helpMap.put( new Integer( WF_ACTIVITY_DISPLAY_HELP), "WFM_Changing_display_settings_for_an_activity.htm" );
        //Dialog help.
        s_helpMap.put( new Integer( WF_ACTIVITY_MANUAL_PERFORMER_HELP), "WFM_Selecting_performers.htm" );
        s_helpMap.put( new Integer( WF_ACTIVITY_AUTOMATIC_PERFORMER_HELP), "WFM_Selecting_performers.htm" );
        s_helpMap.put( new Integer( WF_TRANSITION_COND_WIZARD_DLG_HELP), "WFM_Using_the_Transition_Condition_Wizard.htm" );
        s_helpMap.put( new Integer( WF_TEMPLATE_PROPERTIES_DLG_HELP), "WFM_Changing_workflow_template_properties.htm" );
        s_helpMap.put( new Integer( WF_TEMPLATE_PROPERTIES_SET_ALIAS_SET_HELP), "WFM_Using_aliases.htm" );



        /////////////////////////////////////////////
        // HELP for Change Performers Dialog
        ////////////////////////////////////////////
        
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_HELP ), "WFM_Choosing_a_manual_performer_to_participate_in_a_workflow.htm" ) ;
        s_helpMap.put( new Integer( WF_USER_GROUP_CHOOSER_HELP ), "WFM_Assign_performers_now.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_AUTO_HELP ), "WFM_Choosing_an_automatic_performer_to_participate_in_a_workflow.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_TYPE_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_TITLE_INITIATOR_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_TITLE_ALIAS_SET_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_TITLE_PACKAGE_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_TITLE_PREV_PERF_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_SET_ALIAS_SET_HELP ), "WFM_Define_performer_alias.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_MULTIPLE_PERFORMERS_HELP ), "WFM_Have_performers_of_activity_determine_performers_of_this_activity.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_MULTIPLE_USER_GROUP_HELP ), "WFM_Have_performers_of_activity_determine_performers_of_this_activity.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_INTIATOR_HELP ), "WFM_Have_performers_of_activity_determine_performers_of_this_activity.htm" ) ;
        s_helpMap.put( new Integer( WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_SPECIFIC_HELP ), "WFM_Have_performers_of_activity_determine_performers_of_this_activity.htm" ) ;


        //Inspector help.
        s_helpMap.put( new Integer( WF_INSPECTOR_PACKAGES_HELP), "WFM_Setting_package_requirements.htm" );
        //there is no entry for WF_INSPECTOR_STATUS_HELP, use default.htm
        s_helpMap.put( new Integer( WF_INSPECTOR_DISPLAY_HELP), "WFM_Changing_display_settings_for_a_package.htm" );
        //Palette help.
        s_helpMap.put( new Integer( WF_ACTIVITY_PALETTE_DLG_HELP), "WFM_Changing_what_activities_are_displayed_on_the_Activities_Palette.htm" );
        s_helpMap.put( new Integer( WF_WORKFLOW_PALETTE_DLG_HELP), "WFM_Changing_what_workflow_templates_are_displayed_on_the_Workflow_Palette.htm" );

        //Dialog bar key.
        s_helpMap.put( new Integer( WF_PAGE_SETUP_HELP), "WFM_page_setup.htm" );
        s_helpMap.put( new Integer( WF_PRINT_HELP), "WFM_Printing_a_workflow_template.htm" );
        s_helpMap.put( new Integer( WF_ALIGNMENT_HELP), "WFM_alignment.htm" );

    }


    /**
     * A null argument is ignored, so the previous value, initially an empty string, is kept.
     */
    public void setHelpURL( String url )
    {
        if( url != null )
          m_helpURL = url;
    }

    public String getHelpURL()
    {
        return m_helpURL;
    }

    /**
     * Same null rule as setHelpURL: a null leaves the stored browser type unchanged.
     */
    public void setBrowser( String browser )
    {
        if( browser != null )
            m_browserType = browser;
    }

    public String getBrowser()
    {
        return m_browserType;
    }

    public void help( int keyword )
    {
        // Must return before the lookup, because the quit key's value is an Integer and the String
        // cast below would throw a ClassCastException.
        if( keyword == WF_QUIT_HELP )
            return;
        String toBeLaunched = (String)s_helpMap.get( new Integer( keyword ));
        // Ids with no entry, such as 6, 9 or 999, fall back to the WF_EDITOR_HELP page,
        // default.htm.
        if( toBeLaunched == null )
            toBeLaunched = (String)s_helpMap.get( new Integer( WF_EDITOR_HELP ));
        // Reached only when the fallback entry is missing as well.
        if( toBeLaunched == null )
        {
            JOptionPane.showMessageDialog( null, DfWorkflowEditor.getResourceString( "DF_WF_HELP_FILE_NOT_FOUND" ), 
                    DfWorkflowEditor.getResourceString( "DF_WF_HELP_ERROR_TITLE" ), JOptionPane.ERROR_MESSAGE );
            return;
        }
        try
        {
        
            // A slash is always inserted, so base string B and keyword 152 give
            // B/WFM_alignment.htm. A base with no protocol, including the empty default, makes the
            // URL constructor throw, and the catch below handles it.
            URL theURL = new URL( getHelpURL() + "/" + toBeLaunched );
            // Inside an applet the page is sent to the browser window named WFMHelp, so repeated
            // calls target the same window. Otherwise an external process is started.
            if( WfHelpMgr.s_appletContext != null )
            {
                WfHelpMgr.s_appletContext.showDocument( theURL, "WFMHelp" );
            }
            else
            {
                // The browser type is compared to ie ignoring case. Any other value, including the
                // empty default, selects the other browser command.
                if( getBrowser() != null && getBrowser().equalsIgnoreCase( "ie" ) )
                    Runtime.getRuntime().exec ("iexplore " + theURL.toString() );
                else
                    Runtime.getRuntime().exec ("netscape " + theURL.toString() );
            }
            
        }
        catch(Exception e )
        {
            // Any failure, from a malformed URL to a failed process start, is shown as its
            // exception message instead of being propagated.
            JOptionPane.showMessageDialog( null, e.getMessage(),
                 DfWorkflowEditor.getResourceString( "DF_WF_HELP_ERROR_TITLE" ), JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * No state to release: the process handle from exec is discarded, and the applet context is
     * not owned here.
     */
    public void quitHelp()
    {
    }
}
