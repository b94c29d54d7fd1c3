/*
 * Keeps one process-wide table of editor preference settings and stores it for each OS user as a
 * Java-serialized file under the home directory. A static initializer reads a system property to
 * decide whether saving is enabled or whether saved files should be deleted first, then loads the
 * table. getSetting and putSetting work on the shared table, and saveSettings writes it back. The
 * static table travels inside a serialized instance: writeObject appends it after the default
 * fields, and readObject restores it only while the table is still null.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.docbase.EditorClassFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

public class DfUserPrefs implements Serializable
{
    private static final long serialVersionUID = 2249761332112986907L;

    /*
    ** User Preference property names
    */
    public final static String DF_EDITOR_MAIN_WINDOW_LOCATION = "DF_EDITOR_MAIN_WINDOW_LOCATION";
    public final static String DF_EDITOR_MAIN_WINDOW_SIZE = "DF_EDITOR_MAIN_WINDOW_SIZE";
    public final static String DF_LAST_LOGIN_DOCBASE = "DF_LAST_LOGIN_DOCBASE";
    public final static String DF_LAST_LOGIN_USERNAME = "DF_LAST_LOGIN_USERNAME";
    public final static String DF_LAST_LOGIN_DOMAINNAME = "DF_LAST_LOGIN_DOMAINNAME";
    public final static String DF_PROMPT_VALIDATE_AND_INSTALL = "DF_PROMPT_VALIDATE_AND_INSTALL";
    
    /*
    **  Constants for managing saved user preferences
    */
    private final static int LEAVE_SAVED_PREFS = 0; 
    private final static int DELETE_SAVED_PREFS_FOR_THIS_USER = 1; 
    private final static int DELETE_SAVED_PREFS_FOR_ALL_USERS = 2; 
    /**
     * Defaults to keeping saved files; only the static initializer changes it, and init reads it
     * once.
     */
    private static int s_manageSavedPrefs = LEAVE_SAVED_PREFS; 
    
    /*
    **  Static variable for storing application setting information
    */
    private static Hashtable s_settings = null;
    
    /*
    **  Static variable indicating whether or not saved user preferences are enabled.
    */
    public static boolean ENABLED;

    /*
    **  Static variables representing the user preference location.
    */
    private static String SETTINGS_DIR_NAME;
    private static String USER_FILE_PREFIX;
    private static String SETTINGS_FILE_NAME;
    
    static
    {
        // In web mode saving is off, the property is ignored and no saved files are deleted.
        if( 
            EditorClassFactory.isWeb() == true 
          ) 
        {
            ENABLED = false;
        } 
        else
        {
            // Matched case-insensitively: "off" disables saving, "remove" and "removeall" disable
            // it and schedule a deletion, and any other value or no value enables it.
            String manageOption = System.getProperty("wfde.user.prefs");
            

            if( manageOption != null )
            {
              if (manageOption.equalsIgnoreCase( "off" ))
              {
                ENABLED = false;
              }
              else if (manageOption.equalsIgnoreCase( "remove" ))
              {
                s_manageSavedPrefs = DELETE_SAVED_PREFS_FOR_THIS_USER; 
                ENABLED = false;
              }
              else if (manageOption.equalsIgnoreCase( "removeall" ))
              {
                s_manageSavedPrefs = DELETE_SAVED_PREFS_FOR_ALL_USERS; 
                ENABLED = false;
              }
              else
              {
                ENABLED = true;
              }    
            }
            else
            {
              ENABLED = true;
            }
            
        }
        
        // For a home of "/home/u" this gives "/home/u/.dmwfmgr"; a home already ending in the
        // separator gets no second one.
        SETTINGS_DIR_NAME = System.getProperty("user.home") + 
        ((System.getProperty("user.home").endsWith(File.separator)) ? "" : File.separator ) + ".dmwfmgr";
        USER_FILE_PREFIX = "dmwfmgr";
        // The user name is appended to the prefix, so user "u" gets the file "dmwfmgru", and each
        // OS user has a separate file in the shared directory.
        SETTINGS_FILE_NAME = USER_FILE_PREFIX + System.getProperty("user.name");


        // Must run after the paths are set, because both deletion and loading build file names
        // from them.
        init();
    }

    protected DfUserPrefs()
    {
    }

    /**
     * Returns null when the key is absent; Hashtable rejects null keys.
     */
    public static Object getSetting(Object key)
    {
        Object retValue = null;
        if (s_settings != null)
        {
          retValue = s_settings.get(key);
        }

        return retValue;
    }

    /**
     * Returns the previous value; the change stays in memory until saveSettings is called.
     */
    public static Object putSetting(Object key, Object value)
    {
        Object retValue = null;
        if (s_settings != null)
        {
          retValue = s_settings.put(key, value);
        }

        return retValue;
    }

    private synchronized void writeObject(ObjectOutputStream out)
    throws IOException
    {
        out.defaultWriteObject();

        // Writing an empty table instead of nothing keeps the stream in the shape readObject
        // expects.
        if(s_settings == null)
        {
            s_settings = new Hashtable(); 
        }
        out.writeObject(s_settings);
    }

    private synchronized void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // A table already in memory is kept and the stored one is not read; during init the field
        // is still null, so the stored table is adopted.
        if(s_settings == null)
        {
            s_settings = (Hashtable)in.readObject();
        }
    }
   
    public static boolean deleteThisUsersPrefs()
    {
      File prefFile = new File(SETTINGS_DIR_NAME + 
                                     File.separator + SETTINGS_FILE_NAME); 
        
        File prefDir = new File(SETTINGS_DIR_NAME); 
        
        // Returns true only if this user's file existed and was deleted; the directory is removed
        // only when it is empty.
        if (prefFile.exists() && prefFile.isFile())
        {
          boolean rc = prefFile.delete(); 
          prefDir.delete(); // delete preferences directory if it does not contain other information (will not delete if other information exists)
          
          return rc; 
        }
        
        return false; 
    }
    
    public static boolean deleteAllUsersPrefs()
    {
      File prefDir = new File(SETTINGS_DIR_NAME); 
      
      // A missing directory counts as success; a regular file at that path counts as failure.
      if (prefDir.exists() == false)
      {
        return true; 
      }
      
      if (prefDir.isFile()) // something is wrong 
      {
        return false; 
      }
      
      boolean rc = true; 
      
      String[] files = prefDir.list(); 
      
      for (int i = 0; i < files.length; i++)
      {
        File prefFile = new File(SETTINGS_DIR_NAME + 
            File.separator + files[i]); 
        
        // Only regular files whose names start with the prefix are removed, so any other entry
        // makes the directory deletion below fail and the result false.
        if (files[i].startsWith(USER_FILE_PREFIX) && prefFile.isFile())
        {
          if (prefFile.delete() == false)
          {
            rc = false;
          }
        }
      }
      
      if (prefDir.delete() == false)
      {
        rc = false;
      }
      
      return rc; 
    }
    
    private static void init()
    {
      /*
      **  First, determine whether or not to delete user preferences 
      */
      switch (s_manageSavedPrefs)
      {
        // Both deletion options also cleared ENABLED, so after deleting, the load below takes the
        // empty-table branch.
        case DELETE_SAVED_PREFS_FOR_THIS_USER:
          deleteThisUsersPrefs();
          break; 

        case DELETE_SAVED_PREFS_FOR_ALL_USERS:
          deleteAllUsersPrefs(); 
          break; 
      } 
      
      ObjectInputStream in = null;
      try
      {
          File prefsFile = new File(SETTINGS_DIR_NAME + 
                          File.separator + SETTINGS_FILE_NAME);

          if(ENABLED == true && prefsFile.exists() && prefsFile.isFile())
          {
              in = new ObjectInputStream(
                      new BufferedInputStream( 
                              new FileInputStream( prefsFile ), 4096 ));
              // Deserializing the instance fills s_settings as a side effect of readObject; the
              // instance itself is not used.
              DfUserPrefs obj = (DfUserPrefs)in.readObject();
          }
          else
          {
              s_settings = new Hashtable();
          }    
      }
      catch (Throwable t)
      {
         // Any failure, such as a corrupt file or a missing class, falls back to an empty table,
         // so getSetting and putSetting still work.
         s_settings = new Hashtable();
      }
      finally
      {
          try 
          { 
              if(in != null) in.close();
          } 
          catch (IOException e) {}
      }
    }

    public static synchronized void saveSettings()
    {
        // When disabled nothing is written, so settings changed in this run are lost.
        if(ENABLED == false)
        {
            return;
        }
        ObjectOutputStream out = null;
        try
        {
            File prefsDir = new File(SETTINGS_DIR_NAME);
            if( prefsDir.exists() )
            {
                // A plain file occupying the directory path is replaced by a directory.
                if( prefsDir.isFile() )
                {
                    prefsDir.delete();
                    prefsDir.mkdirs();
                }
            }
            else
            {
                prefsDir.mkdirs();
            }

            if( prefsDir.exists() && prefsDir.isDirectory())
            {
                File prefsFile = new File(SETTINGS_DIR_NAME + 
                        File.separator + SETTINGS_FILE_NAME);
                out = new ObjectOutputStream( 
                        new BufferedOutputStream( 
                            new FileOutputStream( prefsFile ), 4096) );
                // A new instance is written only to carry the static table through writeObject.
                out.writeObject(new DfUserPrefs());
            }
        }
        catch (Throwable e) 
        {
            // Failures are only printed; callers get no signal.
            System.out.println("Could not save preferences.");
        }
        finally
        {
            try 
            { 
                if( out != null )
                {
                    out.close();
                }
            } 
            catch (IOException e) 
            { 
            }
        }
    }
}
