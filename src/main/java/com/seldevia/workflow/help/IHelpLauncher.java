/*
 * Defines the contract that help launchers follow and the integer keywords that name the help page
 * a caller wants. Callers pass one of these ids to help(), and each launcher turns it into a page.
 * The URL and browser setters let WfHelpMgr pass its configuration in before that call. The ids
 * are not contiguous, so values such as 13 or 17 to 20 have no name here.
 */
package com.seldevia.workflow.help;

public interface IHelpLauncher
{
    /**
     * Interface fields are implicitly final. Every launcher shown treats -1 as a sentinel and
     * returns without opening a page.
     */
    public static int WF_QUIT_HELP = -1;

	public static int WF_EDITOR_HELP = 0;

	//Activity Properties dialog help. 
	public static int WF_ACTIVITY_DEFINITION_HELP = 1;
	public static int WF_ACTIVITY_PERFORMER_HELP = 2;
	public static int WF_ACTIVITY_TRIGGER_HELP = 3;
	public static int WF_ACTIVITY_NOTIFICATION_HELP = 4;
	public static int WF_ACTIVITY_TRANSITION_HELP = 5;
	public static int WF_ACTIVITY_STATUS_HELP = 6;
	public static int WF_ACTIVITY_DISPLAY_HELP = 7;
	//Inspector help.
	public static int WF_INSPECTOR_PACKAGES_HELP = 8;
	public static int WF_INSPECTOR_STATUS_HELP = 9;
	public static int WF_INSPECTOR_DISPLAY_HELP = 10;
	//Palette help.
	public static int WF_ACTIVITY_PALETTE_DLG_HELP = 11;
	public static int WF_WORKFLOW_PALETTE_DLG_HELP = 12;

	//Dialog help.
	public static int WF_USER_GROUP_CHOOSER_HELP = 14;
	public static int WF_ACTIVITY_MANUAL_PERFORMER_HELP = 15;
	public static int WF_ACTIVITY_AUTOMATIC_PERFORMER_HELP = 16;

	public static int WF_TRANSITION_COND_WIZARD_DLG_HELP = 21;
	
	public static int WF_TEMPLATE_PROPERTIES_DLG_HELP = 22;
	public static int WF_TEMPLATE_PROPERTIES_SET_ALIAS_SET_HELP = 23;

	public static int WF_CHANGE_PERFORMER_HELP = 85;
	
	//Change Performer help.
	public static int WF_CHANGE_PERFORMER_AUTO_HELP                         = 133;
	public static int WF_CHANGE_PERFORMER_TYPE_HELP							= 134;
	public static int WF_CHANGE_PERFORMER_TITLE_INITIATOR_HELP			  	= 135;
	public static int WF_CHANGE_PERFORMER_TITLE_ALIAS_SET_HELP			  	= 136;
	public static int WF_CHANGE_PERFORMER_TITLE_PACKAGE_HELP				= 137;
	public static int WF_CHANGE_PERFORMER_TITLE_PREV_PERF_HELP				= 138;
	public static int WF_CHANGE_PERFORMER_SET_ALIAS_SET_HELP				= 139;
	public static int WF_CHANGE_PERFORMER_MULTIPLE_PERFORMERS_HELP			= 140;
	public static int WF_CHANGE_PERFORMER_MULTIPLE_USER_GROUP_HELP			= 141;
	public static int WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_INTIATOR_HELP		= 142;
	public static int WF_CHANGE_PERFORMER_MULTIPLE_ALIAS_SPECIFIC_HELP		= 143;
	
	//Dialog bar key.
	public static int WF_PAGE_SETUP_HELP	= 150;
	public static int WF_PRINT_HELP			= 151;
	public static int WF_ALIGNMENT_HELP		= 152;

    /**
     * Implementations that use a page map fall back to the WF_EDITOR_HELP page when a keyword has
     * no page of its own.
     */
    public void help( int keyword );
	public void quitHelp();
    public void setHelpURL( String url );
    public String getHelpURL();
    
    public void setBrowser( String browser );
    public String getBrowser();
}
