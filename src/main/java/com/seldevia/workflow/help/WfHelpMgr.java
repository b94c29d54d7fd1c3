/*
 * Static entry point for help: callers set the configuration first, then call help(keyword), which
 * picks a launcher by platform and hands the keyword to it. Platform detection reads the os.name
 * system property and caches the answer. Any web run counts as non-Windows. On Windows it loads
 * WfWin32Help by name. Elsewhere it loads WfWebHelp and primes it with the stored URL and browser
 * type. If loading yields nothing, it uses DefaultHelpLauncher.
 */
package com.seldevia.workflow.help;

import java.applet.AppletContext;
import java.util.Properties;

public class WfHelpMgr
{
    /**
     * Reassigned on every getLauncher call. A failed class load leaves the previous launcher in
     * place, and only a null brings in the default.
     */
    static IHelpLauncher s_launcher = null;
    
    private static final int WIN32 = 1;
    private static final int UNIX  = 2;
    /**
     * 0 means not yet detected; isWindowsPlatform sets it to WIN32 or UNIX on first use.
     */
    private static int s_platform = 0; 
    
    private static final int WINNT  = 1;
    private static final int WIN9X  = 2;
    private static int s_winPlatform = 0; 
    
    private static boolean s_forWeb = false;

    private static String s_helpURL = "";
    private static String s_browser = "";
            
    /**
     * Read directly by WfWebHelp, which shows pages through it instead of starting a browser
     * whenever it is non-null.
     */
    static AppletContext s_appletContext = null;
    
    public static void setForWeb( boolean forWeb, AppletContext apCtx )
    {
        s_forWeb = forWeb;
        s_appletContext = apCtx;
    }
    
    public static boolean isForWeb()
    {
        return s_forWeb;
    }
    
    // return true if it's on Windows platform.
    // if it's forWeb, it's never treated as Windows platform.
    public static boolean isWindowsPlatform()
    {
        // The result is cached after the first call, so setForWeb must run before any platform
        // query for the web flag to count.
        if( s_platform == 0 )
        {
            Properties sysProps = System.getProperties();
            String osName = sysProps.getProperty( "os.name" );
            if( osName.startsWith( "Windows" ) && !isForWeb() ) 
            {
                s_platform = WIN32;
            }
            else
            {
                s_platform = UNIX;
            }
        }

        if( s_platform == WIN32 )
            return true;
        else
            return false;
    }

    public static boolean isWindowsNTPlatform()
    {
        // Off Windows this field stays 0, so the check repeats on each call and the method returns
        // false.
        if( s_winPlatform == 0 && isWindowsPlatform() )
        {
            Properties sysProps = System.getProperties();
            String osName = sysProps.getProperty( "os.name" );
            // Only these two exact names count as 9x. Any other Windows name, for example "Windows
            // 10", is treated as NT.
            if( osName.compareTo("Windows 95") == 0 || osName.compareTo("Windows 98") == 0 )
                s_winPlatform = WIN9X;
            else
                s_winPlatform = WINNT;
        }
        
        if( s_winPlatform == WINNT )
            return true;
        else
            return false;
    }
    
    public static void setHelpURL( String url )
    {
        s_helpURL = url;
    }
    
    public static String getHelpURL()
    {
        return s_helpURL;
    }
    
    public static void setBrowserType( String browser )
    {
        s_browser = browser;
    }
    
    public static String getBrowserType()
    {
        return s_browser;
    }
    
    public static void help( int keyword )
    {
        getLauncher().help( keyword );
    }
    
    protected static IHelpLauncher getLauncher()
    {
        if( isWindowsPlatform() )
        {
            try
            {
                s_launcher = (IHelpLauncher)Class.forName("com.seldevia.workflow.help.WfWin32Help").newInstance();
            }
            catch(InstantiationException | ClassNotFoundException | IllegalAccessException | NullPointerException ie)
            {
            	// Nothing.
            }
            
        }
        else
        {
            try
            {
                s_launcher = (IHelpLauncher)Class.forName("com.seldevia.workflow.help.WfWebHelp").newInstance();
                s_launcher.setHelpURL( WfHelpMgr.getHelpURL() );
                s_launcher.setBrowser( WfHelpMgr.getBrowserType() );
            }
            catch(InstantiationException | ClassNotFoundException | IllegalAccessException | NullPointerException ie)
            {
            	// Nothing.
            }            
        }
        
        if( s_launcher == null )
        {
            s_launcher = new DefaultHelpLauncher();
        }
        
        return s_launcher;
    }
}
