package com.seldevia.workflow.docbase.common;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.model.ActChooseForEntry;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowPersistentObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.seldevia.workflow.model.WorkflowUIData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkflowTemplateMgrImpl
{
    /**
     * Query templates whose %1 placeholder is filled with an object id: the first finds processes
     * that reference a given activity definition, the second returns the runtime state of each
     * workflow started from a given process.
     */
    public static final  String s_queryActivityReferenceCount       = "select DISTINCT r_object_id from dm_process where ANY r_act_def_id = '%1'";
    public static final  String s_queryProcessActiveWorkflowCount  = "select r_runtime_state from dm_workflow WHERE process_id='%1'";
    /**
     * Limit passed to EditorException.appendException each time loadProcess chains another error
     * onto the ones already collected. It is protected, static and not final, so other code can
     * change it and every later load sees the new value.
     */
    protected static     int    NUMBER_OF_ERRORS_TO_STOP            = 5;
    /**
     * Save options read by saveProcessUsingSessionManager. SAVE_AS_NEW first creates a fresh
     * dm_process. SAVE_SAME_VERSION saves in place and invalidates the process when its definition
     * state is 1. The two version options behave the same way: each checks in with identical
     * arguments, and each also creates new activity objects. Any other value saves in place
     * without invalidating.
     */
    public static final  int    SAVE_AS_NEW                         = 1;
    public static final  int    SAVE_SAME_VERSION                   = 2;
    public static final  int    SAVE_NEW_MINOR_VERSION              = 3;
    public static final  int    SAVE_NEW_MAJOR_VERSION              = 4;
    /**
     * Names of attributes that an activity type may lack. Every read and write of them checks
     * hasAttr first. A missing control_flag loads as 0. The three transition counters are gated
     * only by the presence of transition_eval_cnt.
     */
    public static final String  s_attrNameControlFlag                 = "control_flag";
    public static final String  s_attrNameTransitionEvalCnt           = "transition_eval_cnt";
    public static final String s_attrNameTransitionMaxOutputCnt    = "transition_max_output_cnt";
    public static final String s_attrNameTransitionFlag            = "transition_flag";

    //Load process
    public synchronized static DfWorkflowProcessModel loadProcess( IDfSession session, String processID )
            throws EditorException
    {
        // The requested id is stored before the inputs are checked, so even the blank model
        // returned just below carries it.
        DfWorkflowProcessModel result = new DfWorkflowProcessModel();
        result.setBaseSysObjectId( processID );

        // With no session or id, a blank model is returned instead of an exception: it is
        // initialized, has an empty lock owner and is not marked dirty.
        if (session == null || processID == null || processID.length() == 0)
        {
            result.initialize();
            result.setLockOwner("");
            result.setDirty( false );
            return result;
        }

        // load process
        IDfId       processDfId  = DfcUtil.getId( processID );
        IDfSysObject
                    process      = null;
        String      chronicleID  = null;
        try
        {
            // Failing to fetch the process object or its chronicle id is the only failure that
            // aborts the load at once. Later steps either fall back to defaults or chain their
            // errors into ee.
            process     = (IDfSysObject) session.getObject( processDfId );
            chronicleID = process.getChronicleId().toString();
        }
        catch (DfException e)
        {
            throw new EditorException( e.getMessage() );
        }
        // Fills in name, owner, subject, privacy, definition state, keywords and the title-based
        // instructions. The instructions are overwritten just below.
        loadPersistentObject( result, process );

        // load process instructions from crtext content if possible
        EditorException ee = null;
        // Instructions come from the crtext content when the object has it. Any failure to fetch
        // that content leaves the buffer empty, so the title fallback further down applies.
        StringBuffer    sb = new StringBuffer("");
        ByteArrayInputStream is = null;
        try
        {
            is = process.getContentEx("crtext", 0);
        }
        catch (DfException e1)
        {
            is = null;
        }
        if ( is != null)
        {
            InputStreamReader isr = null;
            try
            {
                // If the configured encoding is not supported, isr stays null and the content is
                // not read, so the title ends up as the instructions.
                isr = new InputStreamReader(is, DfWorkflowObject.getEncoding());
            }
            catch (UnsupportedEncodingException e2) {}
            // For a ByteArrayInputStream, available() is the number of bytes not yet read, and
            // here it sizes the char buffer. The loop reads until end of stream, so the size only
            // decides how many passes the loop takes. A read error keeps whatever text was already
            // appended.
            int len = is.available();
            if (len > 0 && isr != null)
            {
                try
                {
                    char cbuf[] = new char[len];
                    int n;
                    while ((n = isr.read(cbuf, 0, len)) != -1)
                    {
                        sb.append(cbuf, 0, n);
                    }
                }
                catch (IOException e)
                {
                }
            }
            try
            {
                is.close();
            }
            catch (IOException ie)
            {
            }
        }
        // if no content is assigned to the instructions, uses the title as the default
        String tmpString = sb.toString();
        // Example: a process with no crtext content gives an empty string, so the title replaces
        // it. If even the title cannot be read, that error is chained into ee and is not thrown
        // yet.
        result.setInstructions(tmpString);
        if ( tmpString == null || tmpString.length() == 0)
        {
            try
            {
                result.setInstructions( process.getTitle() );
            }
            catch (DfException e3)
            {
                ee = EditorException.appendException(ee, new EditorException(e3.getMessage()), NUMBER_OF_ERRORS_TO_STOP);
            }
        }

        // process lock owner
        try
        {
            // An unreadable lock owner becomes the empty string, the same value the blank model
            // gets.
            result.setLockOwner(process.getLockOwner());
        }
        catch (DfException elo)
        {
            result.setLockOwner("");
        }

        // process alias set
        try
        {
            // The alias set gets a back reference to this process model only when one was loaded.
            // A repository error leaves the process with no performer alias set and does not fail
            // the load.
            DfAliasSetModel aliasSet = AliasInfoMgrImpl.loadAliasSetModel(session, process.getId("perf_alias_set_id"));
            if (aliasSet != null)
            {
                aliasSet.setProcess( result );
            }
            result.setPerformerAliasSet( aliasSet );
        }
        catch (DfException e4)
        {
            result.setPerformerAliasSet(null);
        }

        // load all activities
        int activityCount = 0;
        try
        {
            // The activities are held in parallel repeating attributes. The value count of
            // r_act_name gives the number of activities, and loadActivity reads index i from each
            // of the sibling attributes.
            activityCount = process.getValueCount("r_act_name");
        }
        catch (DfException e6)
        {
            ee = EditorException.appendException(ee, new EditorException(e6.getMessage()), NUMBER_OF_ERRORS_TO_STOP);
        }
        // With no activities the model is returned here, before links, choose-for entries and
        // audit settings are read.
        if ( activityCount == 0 )
        {
            result.setDirty( false );
            return result;
        }
        // One failing activity does not stop the others: its error is chained and the loop goes
        // on, so the model can end up holding only some of the activities.
        for (int i = 0;i < activityCount;i++)
        {
            try
            {
                loadActivity( session, result, process, i);
            }
            catch (EditorException e10)
            {
                ee = EditorException.appendException(ee, e10, NUMBER_OF_ERRORS_TO_STOP);
            }
        }

        //load all links
        int linkCount = 0;
        try
        {
            // The value count of r_link_name gives the number of links, read from the same kind of
            // parallel repeating attributes as the activities.
            linkCount = process.getValueCount("r_link_name");
        }
        catch(DfException e7)
        {
            ee = EditorException.appendException(ee, new EditorException(e7.getMessage()), NUMBER_OF_ERRORS_TO_STOP);
        }
        // With no links, any errors collected so far are thrown here. With no errors the loop
        // below does nothing and loading goes on to the choose-for settings.
        if ( linkCount == 0 )
        {
            result.setDirty( false );
            if ( ee != null )
            {
                throw ee;
            }
        }
        // loadLink finds each link's endpoints by activity name in the model, so it relies on the
        // activity loop above. A link whose source or destination activity is missing adds nothing
        // to the model.
        for (int j=0;j<linkCount;j++)
        {
            try
            {
                loadLink( session, result, process, j);
            }
            catch ( EditorException e11)
            {
                ee = EditorException.appendException(ee, e11, NUMBER_OF_ERRORS_TO_STOP);
            }
        }
        // The choose-for table is emptied and then refilled from three parallel repeating
        // attributes, one entry per index of act_choose_for. A read error silently drops the
        // entries that remain.
        result.cleanActChooseForHash();
        // load act_choose settings
        // need to be checked after the activities are loaded in
        try
        {
            ActChooseForEntry actChooseForData;
            int    numOfVals = process.getValueCount("act_choose_for");
            for (int i=0; i<numOfVals;i++)
            {
                actChooseForData = new ActChooseForEntry();
                actChooseForData.m_actChooseName = process.getRepeatingString("act_choose_name", i);
                actChooseForData.m_actChooseFor = process.getRepeatingString("act_choose_for", i);
                actChooseForData.m_actChooseBy = process.getRepeatingString("act_choose_by", i);
                result.putActChooseForHash(actChooseForData);
            }
        }
        catch( DfException e20 )
        {
        }

        // The model is marked clean after loading, so only edits made later count as changes.
        result.setDirty(false);
        // Collected errors are thrown only once the whole model is built. In that case the audit
        // settings are not loaded, and the caller gets the exception instead of the model.
        if ( ee != null )
        {
            throw ee;
        }
        // Audit registration is looked up by the chronicle id read when the process was fetched.
        loadAuditSetting(session, result, chronicleID);
        return result;
    }

    // save process
    public synchronized static boolean saveProcess(IDfSession session, DfWorkflowProcessModel processModel, int option, boolean createNewFolder, String baseFolderPath)
    throws EditorException
    {
        // Delegates with no session manager, so the transaction is begun, committed or aborted on
        // the session itself.
        return saveProcessUsingSessionManager(null, session, processModel, option, createNewFolder, baseFolderPath);
    }

    /**
     * Returns true on success and throws EditorException on any repository failure. The finally
     * block aborts a transaction that is still open, so a failed save commits nothing it changed.
     */
    public synchronized static boolean saveProcessUsingSessionManager(IDfSessionManager sessionMgr, IDfSession session, DfWorkflowProcessModel processModel, int option, boolean createNewFolder, String baseFolderPath)
    throws EditorException
    {
        String chronicleID = null;
        boolean fNewVersion = false;
        boolean fCheckin = false;

        try
        {
            // The transaction is opened on the manager when one is given and on the session
            // otherwise. The commit and abort steps below take the same branch.
            if (sessionMgr == null)
            {
                session.beginTrans();
            }
            else
            {
                sessionMgr.beginTransaction();
            }

            // assign save option
            if ( option == SAVE_AS_NEW )
            {
                // Saving as new creates and saves an empty dm_process so that it has an id, then
                // points the model at that id; the rest of the method fills that object.
                // fNewVersion also forces every activity to be created as a new object below.
                fNewVersion = true;
                String folderId = null;
                // With createNewFolder, a folder named after the process is created under
                // baseFolderPath; otherwise baseFolderPath itself is resolved. Either helper
                // returns null for an empty path, and then the new process is not linked to any
                // folder.
                if ( createNewFolder == true )
                {
                  folderId = createNewFolder( session, processModel.getName(), baseFolderPath );
                }
                else
                {
                  folderId = getFolderId( session, baseFolderPath);
                }
                IDfProcess newProcess = (IDfProcess)session.newObject("dm_process");
                newProcess.setObjectName( processModel.getName());
                if (folderId != null)
                {
                  // link to the given folder
                  newProcess.link(folderId);
                }
                newProcess.save();
                processModel.setBaseSysObjectId( newProcess.getObjectId().toString() );
            }
            // get process object
            IDfProcess processID = null;
            // The process is fetched by the model's current id. For SAVE_AS_NEW that is the object
            // just created above.
            processID = (IDfProcess)session.getObject( DfcUtil.getId(processModel.getObjectId()) );
            chronicleID = processID.getChronicleId().toString();

            // Only definition state 1 leads to invalidate() before the process is saved in place.
            // Other states are saved as they are.
            if ( option == SAVE_SAME_VERSION )
            {
                // invalidate a modified process before saving it in place
                if ( processModel.getDefinitionState() == 1 && processID != null ) {
                    processID.invalidate();
                }
                fNewVersion = false;  // Save to the same version
            }
            else if ( option == SAVE_NEW_MAJOR_VERSION || option == SAVE_NEW_MINOR_VERSION)
            {
                // Version saves check the process in below and recreate every activity instead of
                // editing the existing ones.
                fCheckin = true;
                fNewVersion = true;
            }

            // Copies the shared fields onto the process and resets the model's definition state to
            // 0.
            savePersistentObject( processModel, processID );

            // save performer alias set
            DfAliasSetModel aliasSetModel = processModel.getPerformerAliasSet();
            // The alias set is saved first so that a newly created set has an id before it is
            // placed on the process. Without an alias set model, the stored id is used, and it may
            // be null, which clears the reference.
            if ( aliasSetModel != null )
            {
                saveAliasSet( session, aliasSetModel );
                processModel.setPerformerAliasSetId( aliasSetModel.getId() );
            }
            String aliasId = processModel.getPerformerAliasSetId();
            processID.setPerformerAliasId( aliasId==null? null:DfcUtil.getId(aliasId) );

            // remove all links
            int attrCount = processID.getValueCount( "r_link_name" );
            // Every link and then every activity is removed, then all of them are added again from
            // the model, so the process ends up holding exactly the model's contents. Links are
            // removed before the activities they name.
            String tmpStr;
            if ( attrCount > 0)
            {
                tmpStr = processID.getAllRepeatingStrings( "r_link_name" , "," );
                if ( tmpStr != null && tmpStr.length() > 0)
                {
                    StringTokenizer st = new StringTokenizer(tmpStr, ",", false);
                    String strElm;
                    while ( st.hasMoreElements() )
                    {
                        strElm = (String)st.nextElement();
                        processID.removeLink( strElm );
                    }
                }
            }

            // remove all activities
            attrCount = processID.getValueCount( "r_act_name" );
            // Activity names are joined with commas and split again, and each name is removed from
            // the process one at a time.
            if ( attrCount > 0)
            {
                tmpStr = processID.getAllRepeatingStrings( "r_act_name" , "," );
                if ( tmpStr != null && tmpStr.length() > 0)
                {
                    StringTokenizer st = new StringTokenizer(tmpStr, ",", false);
                    String strElm;
                    while ( st.hasMoreElements() )
                    {
                        strElm = (String)st.nextElement();
                        processID.removeActivity( strElm );
                    }
                }
            }

            // Save all activities
            DfActivityModel actMod;
            String folderID = null;
            // New activity objects are linked into the first folder of the process, if it has one.
            if ( processID.getHasFolder() )
            {
                folderID = processID.getFolderId(0).toString();
            }
            Enumeration en = processModel.getAllProcessActivities().elements();
            while ( en.hasMoreElements() )
            {
                actMod = (DfActivityModel)en.nextElement();
                // An activity that has an id is updated in place, but only when no new version is
                // being made. Activities never saved, and every activity in a versioned save,
                // become new dm_activity objects. The object id is read only after this branch, so
                // addActivity always gets the id of the saved object.
                if ( (actMod.getObjectId() != null ) && !fNewVersion )
                {
                    // existing activity is saved in place
                    saveActivity( session, actMod );
                }
                else
                {
                    saveAsNewActivity( session, actMod, folderID );
                }
                // add the activity to the process object
                processID.addActivity( actMod.getActivityName(), DfcUtil.getId(actMod.getObjectId()), actMod.getActivityType(), actMod.getPriority() );
            }

            // add all links
            DfLinkModel linkMod;
            // Each link is added again with its endpoints' activity and port names.
            en = processModel.getAllProcessLinks().elements();
            while ( en.hasMoreElements() )
            {
                linkMod = (DfLinkModel) en.nextElement();
                // Temporary links exist only in the editor and are never written to the process.
                if (linkMod.isTemporary()) {
                    continue;
                }
                processID.addLink( linkMod.getIdentifier(), linkMod.getSourceActivity().getActivityName(),
                                   linkMod.getSourcePortName(), linkMod.getDestinationActivity().getActivityName(),
                                   linkMod.getDestPortName() );

            }
            // add reject self sequential links
            en = processModel.getAllProcessActivities().elements();
            // Each activity with reject-to-previous-sequential turned on gets a self link, with a
            // fresh unique id, from its reject output port to its reject input port. loadLink
            // turns such a self link back into the flag instead of a link model.
            while ( en.hasMoreElements() )
            {
                DfActivityModel activityModel = (DfActivityModel)en.nextElement();
                if ( activityModel.getAllowRejectPrevSequential() ) {
                    String linkId = DfLinkModel.generateUniqueIdentifier( processModel );
                    processID.addLink( linkId, activityModel.getActivityName(),
                                       activityModel.getSelfRejectOutputPortName(),
                                       activityModel.getActivityName(),
                                       activityModel.getSelfRejectInputPortName()  );
                }
            }
            // save ACT_CHOOSE settings
            try
            {
                // Choose-for settings are rewritten from scratch. The three repeating attributes
                // are cleared and refilled at the same index, so they stay parallel. A repository
                // error in this block is ignored and the save goes on.
                processID.removeAll("act_choose_name");
                processID.removeAll("act_choose_for");
                processID.removeAll("act_choose_by");
                Hashtable       actChooseForHash = processModel.getActChooseForHash();
                ActChooseForEntry actChooseForEntry;
                Vector          keys             = new Vector();
                Enumeration     enkeys           = actChooseForHash.keys();
                while ( enkeys.hasMoreElements() )
                {
                    keys.add(enkeys.nextElement());
                }
                // sort to let keys are in ascending order
                keys = EditorUtil.sortStringUtil(keys, false);
                // Keys are sorted first, so entries are written in the same order on every save.
                int vsize = keys.size();
                int attrCount1 = -1;
                for( int h = 0; h < vsize; h++ )
                {
                    actChooseForEntry = (ActChooseForEntry)actChooseForHash.get(keys.elementAt(h));
                    // An entry is skipped when its target activity no longer exists, or when its
                    // chooser no longer exists and is not dm_wf_start. attrCount1 advances only
                    // for entries that are kept. Example: with sorted keys A, B and C, where B's
                    // target was deleted, A is written at index 0 and C at index 1.
                    if ( processModel.getProcessActivityByName( actChooseForEntry.m_actChooseFor ) == null ||
                        (actChooseForEntry.m_actChooseBy.equals("dm_wf_start") == false &&
                         processModel.getProcessActivityByName( actChooseForEntry.m_actChooseBy ) == null )
                       )
                    {
                        continue;
                    }
                    attrCount1++;
                    processID.setRepeatingString( "act_choose_name", attrCount1, actChooseForEntry.m_actChooseName);
                    processID.setRepeatingString( "act_choose_for", attrCount1, actChooseForEntry.m_actChooseFor );
                    processID.setRepeatingString( "act_choose_by", attrCount1, actChooseForEntry.m_actChooseBy );
                }
            }
            catch(DfException weExIgnore) {}
            // check in as a new version or save in place
            if ( fCheckin == true )
            {
                // checkin(false, null) makes the new version. When it returns a usable id, the
                // model is pointed at it so later saves target the new version.
                IDfId checkedIn = processID.checkin(false, null);
                if (checkedIn != null && checkedIn.isNull() == false )
                {
                    // fetch the checked in version
                    IDfProcess processID1 = (IDfProcess)session.getObject( checkedIn );
                    // update the objectId
                    processModel.setBaseSysObjectId( checkedIn.toString() );
                }
            }
            else
            {
                // Without a checkin the edited process is saved in place.
                processID.save();
            }

            // Audit registration is updated inside the same transaction, using the chronicle id
            // read before any checkin.
            saveAuditSetting(session, processModel, chronicleID);
            if (sessionMgr == null)
            {
                session.commitTrans();
            }
            else
            {
                sessionMgr.commitTransaction();
            }
        }
        catch (DfException e)
        {
            // Repository errors are passed on as EditorException carrying only the message text.
            throw new EditorException( e.getMessage());
        }
        finally
        {
            // Runs after a successful commit as well. A committed transaction is no longer active,
            // so only failed saves are rolled back. Errors while aborting are ignored so that the
            // original exception still reaches the caller.
            try
            {
                if (sessionMgr == null)
                {
                    if (session.isTransactionActive())
                    {
                        session.abortTrans();
                    }
                }
                else
                {
                    if (sessionMgr.isTransactionActive())
                    {
                        sessionMgr.abortTransaction();
                    }
                }
            }
            catch (DfException weExIgnore) {}
        }
        return true;
    }


    /**
     * Returns null for a missing session or an empty path. A repository error while resolving the
     * path is thrown as EditorException.
     */
    protected synchronized static String getFolderId( IDfSession session, String folderPath)
    throws EditorException
    {
        if (session == null || folderPath == null || folderPath.length() == 0)
        {
            return null;
        }
        IDfFolder processFolder = null;
        try
        {
            processFolder = (IDfFolder)session.getFolderByPath( folderPath);
            return processFolder.getObjectId().toString();
        }
        catch (DfException e)
        {
            throw new EditorException( e.getMessage());
        }
    }

    protected synchronized static String createNewFolder( IDfSession session, String processName, String basefolderPath)
    throws EditorException
    {
        // Needs a session, a process name and a base path; if any is missing it returns null, and
        // the caller then saves the process without a folder link.
        if (session == null || processName == null || processName.length() == 0 || basefolderPath == null || basefolderPath.length() == 0)
        {
            return null;
        }
        IDfFolder processFolder = null;
        try
        {
            // The new folder takes the process name and is linked under the base path, which is
            // passed as a path string rather than an id.
            processFolder = (IDfFolder)session.newObject("dm_folder");
            processFolder.setObjectName( processName );
            processFolder.link( basefolderPath );
            processFolder.save();
            return processFolder.getObjectId().toString();
        }
        catch (DfException e)
        {
            throw new EditorException( e.getMessage());
        }
    }

    protected synchronized static void loadPersistentObject(DfWorkflowPersistentObject model, IDfSysObject obj)
    throws EditorException
    {
        try
        {
            // Shared by process and activity loading; any repository error is thrown as
            // EditorException.
            model.setName(obj.getObjectName());
            model.setOwnerName(obj.getOwnerName());
            model.setDescription(obj.getSubject());

            // is_private and r_definition_state are read as generic values and converted to
            // boolean and int.
            IDfValue objectPrivacyVal = obj.getValue("is_private");
            IDfValue definitionStateVal = obj.getValue("r_definition_state");

            model.setObjectPrivate(objectPrivacyVal.asBoolean());
            model.setDefinitionState(definitionStateVal.asInteger());

            // Keywords are copied in index order, and only when there are some, so a model loaded
            // from an object without keywords keeps whatever keyword list it already had.
            int keywCount = obj.getKeywordsCount();
            if (keywCount > 0)
            {
                Vector keys = new Vector(keywCount);
                Vector keysSys = new Vector(keywCount);
                String tmpKey;
                for( int i = 0; i < keywCount; i++)
                {
                    tmpKey = obj.getKeywords(i);
                    keysSys.add(i, tmpKey);
                }
                model.setKeywords( keysSys );
            }

            model.setCreatorName( obj.getCreatorName());
            // Validity follows the definition state: state 0 gives an invalid model, and any other
            // state a valid one.
            model.setValid( model.getDefinitionState() != 0 );
            model.setInstructions( obj.getTitle() );

            model.setDirty(false);
        }
        catch ( DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Superusers may always change the owner. Other users may not change it on a model that has no
     * id yet, and for an existing object DocbaseUtilImpl.getObjectAllowChangeOwner decides. Any
     * error counts as a denial.
     */
    protected static boolean canChangeOwnerName(DfWorkflowPersistentObject model, IDfSysObject obj)
    {
        boolean canChange = true;
        IDfSession session = obj.getSession();

        try
        {
            if (!session.getUser(null).isSuperUser())
            {
                if (model.getObjectId() == null)
                {
                    canChange = false;
                }
                else
                {
                    String workflowId = model.getObjectId();
                    canChange = DocbaseUtilImpl.getObjectAllowChangeOwner(session, workflowId);
                }
            }
        }
        catch(DfException e)
        {
            canChange = false;
        }
        catch(EditorException e)
        {
            canChange = false;
        }
        return canChange;
    }

    protected synchronized static void savePersistentObject(DfWorkflowPersistentObject model, IDfSysObject obj)
    throws EditorException
    {
        // A null object makes the call do nothing, and the model is left as it was.
        if ( obj == null )
            return;
        try
        {
            obj.setObjectName(model.getName());
            // The owner is written only when allowed and only when it is non-empty, so a blank
            // owner in the model never clears the stored owner.
            if (canChangeOwnerName(model, obj))
            {
                String owner = model.getOwnerName();
                if (owner != null && owner.length() != 0)
                {
                    obj.setOwnerName(owner);
                }
            }
            obj.setSubject(model.getDescription());
            obj.setTitle(model.getInstructions());
            // The privacy flag is written as the string T or F.
            obj.setString("is_private", model.isObjectPrivate() ? "T" : "F");

            Vector keywords = model.getKeywords();
            int keywCount = keywords == null ? 0 : keywords.size();

            // Stored keywords are replaced only when the model has some, so an empty or null list
            // leaves the object's keywords as they are.
            if (keywCount > 0)
            {
                obj.removeAll("keywords");
                for (int i = 0; i < keywCount; i++)
                {
                    obj.setKeywords(i, (String)keywords.get(i));
                }
            }
            // After copying, the model is marked clean and its definition state is reset to 0.
            // saveActivity and saveProcess rely on this reset.
            model.setDirty(false);
            model.setDefinitionState( 0 );
            return;
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    protected synchronized static void loadPerformer(DfActivityModel model, IDfActivity activity)
    throws EditorException
    {
        if (model == null || activity == null)
            return;

        DfPerformerModel performer = model.getPerformer();
        try
        {
            // Copies execution settings, then performer type and names. Any repository error in
            // this block aborts the activity load as EditorException.
            performer.setExecutionType(activity.getExecType());
            performer.setMethodResultsSaved(activity.isExecSaveResults());
            performer.setExecTimeOut(activity.getExecTimeOut());
            // A timeout of zero or less is replaced by 60. Example: a stored timeout of 0 loads as
            // 60, while a stored 30 stays 30.
            if (performer.getExecTimeOut() <= 0) {
                performer.setExecTimeOut(60);
            }
            performer.setExecErrHandling(activity.getExecErrHandling());
            performer.setExecMethodId( activity.getExecMethodId().toString());
            performer.setPerformerType(activity.getPerformerType());

            // Names are cleared first so that names from an earlier load cannot remain at higher
            // indexes.
            performer.removeAllPerformerNames();
            int count = activity.getPerformerNameCount();
            for (int i = 0; i < count; i++)
            {
                performer.setPerformerName( i, activity.getRepeatingPerformerName( i ) );
            }

            performer.setPerformerFlag(activity.getPerformerFlag());
            if ( activity.hasAttr( s_attrNameControlFlag ) )
            {
                performer.setControlFlag( activity.getInt( s_attrNameControlFlag ) );
            }
            else
            {
                performer.setControlFlag( 0 );
            }

            performer.setSignoffRequired(activity.getSignoffRequired());
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        // fall back to defaults if resolve type and package cannot be read
        try
        {
            // Resolve type and package are read on their own, so a failure here falls back to 0
            // and null instead of failing the whole activity.
            performer.setResolveType( activity.getResolveType() );
            performer.setResolvePackageName( activity.getResolvePackageName() );
        }
        catch (DfException e)
        {
            performer.setResolveType( 0 );
            performer.setResolvePackageName( null );
        }
        return;
    }

    protected synchronized static void savePerformer(DfActivityModel model, IDfActivity activity)
    throws EditorException
    {
        if ( model == null || activity == null )
            return;
        try
        {
            activity.setExecType( model.getExecutionType() );
            // Save-results, timeout, error handling and method id are written only when the
            // execution type is 1. For other types the values already stored on the activity stay
            // unchanged.
            if ( model.getExecutionType() ==  1)
            {
                activity.setExecSaveResults( model.isMethodResultsSaved() );
                activity.setExecTimeOut( model.getExecTimeOut() );
                activity.setExecErrHandling( model.getExecErrHandling() );
                activity.setExecMethodId( DfcUtil.getId(model.getExecMethodId()) );
            }
            activity.setPerformerType( model.getPerformerType() );

            // Performer names are removed and then rewritten by index from the model.
            activity.removeAll( "performer_name" );
            int count = model.getPerformerNameCount();
            for (int i=0; i<count; i++)
            {
                activity.setRepeatingPerformerName( i, model.getPerformerName(i) );
            }
            activity.setPerformerFlag( model.getPerformerFlag() );
            // The control flag is written only if the activity's type has that attribute.
            if ( activity.hasAttr( s_attrNameControlFlag ) )
            {
                activity.setInt( s_attrNameControlFlag, model.getPerformer().getControlFlag() );
            }
            activity.setSignoffRequired(model.isSignoffRequired());

            // failures setting resolve type and package are ignored
            try
            {
                // A failure setting the resolve type or package is ignored, so the rest of the
                // activity still saves.
                activity.setResolveType( model.getPerformer().getResolveType() );
                activity.setResolvePackageName( model.getPerformer().getResolvePackageName() );
            }
            catch (DfException e) {}
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
        return;
    }

    protected synchronized static void loadPortsAndPackages(DfActivityModel model, IDfActivity activity)
    throws EditorException
    {
        if (model == null || activity == null)
            return;
        int portCount = 0,packageIndex = 0;
        try
        {
            // An unreadable port count is treated as no ports, and the method then returns without
            // reading any packages.
            portCount = activity.getPortCount();
        }
        catch(DfException e)
        {
            portCount =0;
        }
        if (portCount == 0) {
            return;
        }

        DfPortModel portModel = null;
        String portName, packageName;
        // The same port name can appear at several indexes, one per package. The first index
        // creates the port model, and later ones reuse it, so each index adds at most one package.
        // Example: indexes 0 and 1 with the same port name and packages A and B give one port
        // holding both packages.
        for (int i=0; i< portCount;i++ )
        {
            try
            {
                portName = activity.getPortName(i);
                portModel = model.getPortByName(portName);
                if ( portModel == null )
                {
                    // The stored type is upper-cased and compared with TYPE_NAMES. Index 0 maps to
                    // type 0, index 2 to type 2, and any other string to type 1.
                    String portType = activity.getPortType(i).toUpperCase();
                    int typeVal;
                    if ( portType.equals(DfPortModel.TYPE_NAMES[0]) )
                    {
                        typeVal = 0;
                    }
                    else if ( portType.equals(DfPortModel.TYPE_NAMES[2]) )
                    {
                        typeVal = 2;
                    }
                    else
                    {
                        typeVal = 1;
                    }
                    portModel = model.addPort(portName, typeVal);
                }

            }
            catch (DfException e) {
                // A port whose name or type cannot be read is skipped, together with its package.
                portModel = null;
                continue;
            }
            // load packages for this port
            if ( portModel != null )
            {
                try
                {
                    // A blank package name adds nothing. A failure reading the package fields is
                    // ignored for that index only.
                    packageName = activity.getPackageName(i);
                    if (packageName != null && packageName.length() > 0)
                    {
                        portModel.addNewPackage( packageName, activity.getPackageType(i), activity.getPackageLabel(i), activity.getPackageOperation(i) );
                    }
                }
                catch ( DfException ie)
                {
                }
            }
        }
        return;
    }

    protected synchronized static void savePortsAndPackages(DfActivityModel model, IDfActivity activity)
    throws DfException
    {
        // Rebuilds the activity's ports and packages from the model. All old ports and routing
        // cases are removed and saved away first, then input ports, output ports and their
        // packages are added, followed by the reject ports when reject-to-previous-sequential is
        // on. The last additions are left for the caller to save.
        int      portNameIdx   = 0;
        // delete all ports first
        int portCount = activity.getPortCount();
        String tmpStr;
        // Each old port is removed once per distinct name. The hash skips repeats because a port
        // name occurs once for each of its packages.
        if ( portCount > 0 )
        {
            tmpStr = activity.getAllRepeatingStrings( "r_port_name" , "," );
            if ( tmpStr != null && tmpStr.length() > 0)
            {
                StringTokenizer st = new StringTokenizer(tmpStr, ",", false);
                String strElm, strKey;
                Hashtable removedPortHash = new Hashtable();
                while ( st.hasMoreElements() )
                {
                    strElm = (String)st.nextElement();
                    if ( removedPortHash.get( strElm ) == null )
                    {
                        strKey = strElm;
                        removedPortHash.put(strKey, strKey );
                        activity.removePort( strElm );
                    }
                }
            }
        }
        // The trigger threshold is set to 1 if any INPUT port type is still present and to 0
        // otherwise, before the intermediate save.
        if (  activity.findString("r_port_type","INPUT")  >= 0 )  {
            activity.setTriggerThreshold( 1 );
        } else {
            activity.setTriggerThreshold( 0 );
        }

        // delete all routing conditions without save here,
        removeAllTransitionCondition( activity, false );
        // Routing cases are removed without saving, and this single save then stores the activity
        // without its old ports and cases.
        activity.save();
        int iadd = 0;
        Vector inputPorts = model.getInputPorts(true);
        Vector outputPorts = model.getOutputPorts();
        // Nothing more is added when neither port list exists and reject-to-previous-sequential is
        // off.
        if ( inputPorts == null && outputPorts == null && ! model.getAllowRejectPrevSequential() )
        {
            return;
        }
        int ports = 0;
        if ( inputPorts != null ) {
          ports += inputPorts.size();
        }
        if ( outputPorts != null ) {
          ports += outputPorts.size();
        }

        Hashtable packageNameHash = null; //  to check duplicates
        DfPortModel portModel;
        if ( ports != 0 )
        {
            // collect input ports, then output ports
            Vector allPorts = new Vector(ports);
            // Input ports are added first and output ports after them, each list in its own order.
            if ( inputPorts != null ){
                Enumeration   eninports = inputPorts.elements();
                while ( eninports.hasMoreElements() ) {
                    allPorts.addElement(eninports.nextElement() );
                }
            }
            if ( outputPorts != null )
            {
                Enumeration enoutports = outputPorts.elements();
                while ( enoutports.hasMoreElements() ){
                    allPorts.addElement( enoutports.nextElement() );
                }
            }

            if ( allPorts.size() > 0) {
                Enumeration enports = allPorts.elements();
                if ( model.getAllowRejectPrevSequential() ) {
                  packageNameHash = new Hashtable();
                }
                while ( enports.hasMoreElements() )
                {
                    portModel = (DfPortModel)enports.nextElement();
                    // Temporary ports are skipped, and so are their packages.
                    if ( portModel.isTemporary() ) {
                        continue;
                    }
                    activity.addPort( portModel.getName(), DfPortModel.TYPE_NAMES[portModel.getType()] );
                    iadd++;
                    // The activity is saved after every 100 ports and packages added, counting
                    // both together. Before each save the trigger threshold is set again from
                    // whether an INPUT port now exists. Example: 60 ports with one package each
                    // reach 100 at the package of the 50th port, and the counter then restarts at
                    // 0.
                    if ( iadd == 100 ) {  // save every 100
                        if (  activity.findString("r_port_type","INPUT")  >= 0 )  {
                            activity.setTriggerThreshold( 1 );
                        } else {
                            activity.setTriggerThreshold( 0 );
                        }
                        activity.save();
                        iadd = 0;
                    }
                    Vector packages = portModel.getPackages();
                    if ( packages == null || packages.size() == 0)
                    {
                        continue;
                    }
                    Enumeration epackages = packages.elements();
                    DfPackageModel packageModel;
                    while( epackages.hasMoreElements() )
                    {
                        packageModel = (DfPackageModel)epackages.nextElement();
                        activity.addPackageInfo(portModel.getName(), packageModel.getName(),
                                                packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                                packageModel.getVersion(), packageModel.getOperation() );
                        iadd++;
                        if ( iadd == 100 ) {  // save every 100
                            if (  activity.findString("r_port_type","INPUT")  >= 0 )  {
                                activity.setTriggerThreshold( 1 );
                            } else {
                                activity.setTriggerThreshold( 0 );
                            }
                            activity.save();
                            iadd = 0;
                        }
                        // With reject-to-previous-sequential on, packages are collected by name. A
                        // later package with the same name replaces the earlier one, so each
                        // distinct name appears once on the reject ports.
                        if ( model.getAllowRejectPrevSequential() ) {
                          packageNameHash.put( packageModel.getName(), packageModel );
                        }
                    }
                }
            }
        }
        // add reject port and covered output port for reject back to previous sequential
        if ( model.getAllowRejectPrevSequential() ) {
          // A new port name of type 2 and one of type 1 are generated and recorded on the model.
          // Both ports are then added and given every collected package with a null version.
          String rejectFromRemotePort = model.generateNewPortName(2);
          String coverOutPort    = model.generateNewPortName(1);

          model.setRejectPrevSequentialOnLoad( true, coverOutPort, rejectFromRemotePort );
          // add ports
          activity.addPort( rejectFromRemotePort, DfPortModel.TYPE_NAMES[2] );
          activity.addPort( coverOutPort, DfPortModel.TYPE_NAMES[1] );
          if ( packageNameHash != null && ! packageNameHash.isEmpty() ) {
            Enumeration enPackages = packageNameHash.elements();
            DfPackageModel pkgModel;
            while ( enPackages.hasMoreElements() ) {
              pkgModel = (DfPackageModel)enPackages.nextElement();
              activity.addPackageInfo( rejectFromRemotePort, pkgModel.getName(), pkgModel.getType(), DfcUtil.getId(pkgModel.getPackageId()), null, pkgModel.getOperation() );
              activity.addPackageInfo( coverOutPort, pkgModel.getName(), pkgModel.getType(), DfcUtil.getId(pkgModel.getPackageId()), null, pkgModel.getOperation() );
            }
          }
        }
    }

    protected static synchronized void removeAllTransitionCondition( IDfActivity activity, boolean fSave )
    throws DfException
    {
        String      tmpStr;
        // Each distinct, non-empty condition name is removed once, because a name repeats for
        // every port that it routes to. The activity is saved only when fSave is true; the callers
        // here pass false and save the activity themselves.
        if ( activity.getConditionCount() > 0) {
            tmpStr = activity.getAllRepeatingStrings( "r_condition_name" , "," );
            if ( tmpStr != null && tmpStr.length() > 0)
            {
                StringTokenizer st = new StringTokenizer(tmpStr, ",", false);
                String strElm, strKey;
                Hashtable removedOutHash = new Hashtable();
                while ( st.hasMoreElements() )
                {
                    strElm = (String)st.nextElement();
                    if ( strElm == null || strElm.equals( "" ) )
                    {
                        continue;
                    }
                    if ( removedOutHash.get( strElm ) == null )
                    {
                        strKey = strElm;
                        removedOutHash.put( strKey, strKey );
                        activity.removeRouteCase( strElm );
                    }
                }
                if ( fSave )  {
                    activity.save();
                }
            }
        }
    }

    protected static synchronized void loadTransitionConditions(IDfSession session, DfActivityModel model, IDfActivity activity)
    throws EditorException
    {
        if (model == null || activity == null)
            return;

        IDfId ifId, expId;
        IDfPersistentObject funcExpr;
        IDfQuery iDfQuery;
        String expressionText;

        try
        {
            // Needs the activity's ports already in the model, because each condition finds its
            // port by name. Any repository error outside the expression query is thrown as
            // EditorException.
            int caseNum = activity.getConditionCount();
            if (caseNum == 0) {
                return;
            }

            Hashtable   expHash = new Hashtable();
            Hashtable  outPortHash = new Hashtable();
            Vector caseNameVector = new Vector();
            String caseName,lastCaseName = "";

            // Builds the case names in the order first seen and maps each one to its distinct
            // ports. Only rows whose port is a known type 1 port count. A name is appended only
            // when it differs from the previous row's name, so rows of one case must be adjacent.
            // Example: rows (C1,P1), (C1,P2), (C2,P3) give the names [C1, C2] and map C1 to [P1,
            // P2].
            String conditionPort;
            DfPortModel port;

            // initialize the port/case hash for recovering the mapping
            for ( int i = 0; i < caseNum; i++ ) {
                caseName = activity.getConditionName( i );
                conditionPort = activity.getConditionPort(i);

                if ( caseName == null || caseName.length() <=0 || conditionPort == null || conditionPort.length() <=0 )
                {
                    continue;
                }
                port = model.getPortByName( conditionPort );
                if ( port == null || port.getType() !=  1  ) {
                    continue;
                }
                // record each new case name
                if (  caseName.equals(lastCaseName) == false ) {
                    caseNameVector.addElement( caseName );
                    lastCaseName = caseName;
                }
                // same case can represent multiple ports
                Vector portVector = (Vector) outPortHash.get( caseName );
                if ( portVector == null ) {
                    portVector = new Vector();
                    outPortHash.put(caseName, portVector);
                }
                if ( portVector.contains( port ) == false ) {
                    portVector.addElement( port );
                }
            }
            if ( caseNameVector.size() == 0 ) {
                return;
            }

            // The condition id refers to a function-expression object whose expression_list holds
            // one expression id per case. With no id, no object or an empty list, the model gets
            // no conditions.
            ifId = activity.getConditionId();

            if (ifId == null || ifId.isNull()) {
                return;
            }
            funcExpr = (IDfPersistentObject)session.getObject( ifId );
            if ( funcExpr == null ) {
                return;
            }

            int expressionNum = funcExpr.getValueCount( "expression_list" );
            if ( expressionNum == 0 ) {
                return;
            }
            // Child expressions are found by parent id. Each expression's position in
            // expression_list selects the case name at that index. Example: an expression found at
            // index 1 belongs to C2, and one at an index beyond the case count is ignored.
            iDfQuery = DfcUtil.getQuery();
            iDfQuery.setDQL( "select expression_text,r_object_id from dm_func_expr WHERE parent_id='"+ifId.getId()+"'");
            IDfCollection iDfCollection = null;
            try
            {
                iDfCollection = iDfQuery.execute(session, 0);
                if ( iDfCollection != null )
                {
                    int j;
                    while ( iDfCollection.next() )
                    {
                        j = -1;
                        expId = iDfCollection.getId("r_object_id");
                        expressionText = iDfCollection.getRepeatingString("expression_text",0);
                        if ( expId == null || expressionText == null)
                        {
                            continue;
                        }
                        j = funcExpr.findId("expression_list", expId);
                        if (j < 0 || caseNameVector.size() <= j ) {
                            continue;
                        }
                        expHash.put( caseNameVector.elementAt(j),expressionText);
                    }
                    iDfCollection.close();
                    // Conditions are placed on the model only when the query returned a
                    // collection. A query error leaves the model without conditions and is not
                    // reported. A case with no matching expression gets no entry in expHash.
                    model.setConditions( expHash, outPortHash, caseNameVector );
                }
            }
            catch (DfException ie) {}
            return;
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    protected synchronized static void saveTransitionConditions(DfActivityModel model, IDfActivity activity)
    throws DfException
    {
        model.setRoutingConditionChanged(false);

        if ( model == null || activity == null ) {
            return;
        }
        // Old route cases are removed without saving, and the caller saves the activity later.
        removeAllTransitionCondition( activity, false );
        // generate routing table and save to the docbase
        Vector caseNameVector = model.getAllRoutingConditions();
        if ( caseNameVector == null || caseNameVector.size() == 0) {
            return;
        }
        Enumeration caseNumEn = caseNameVector.elements();
        String caseName,expressionText = null;
        Vector outPorts;
        while ( caseNumEn.hasMoreElements() ) {
            caseName = (String)caseNumEn.nextElement();
            expressionText = null;
            // EXCEPTIONAL is written with a null expression. Any other case that has no expression
            // is skipped entirely, ports included.
            if ( caseName.equals( "EXCEPTIONAL" ) == false ) {
                expressionText = model.getRoutingConditionExpression(caseName);
                if ( expressionText == null ) {
                    continue;
                }
            }
            // Each case's port models are turned into a list of port names for addRouteCase.
            outPorts = model.getRoutingConditionPorts(caseName);
            IDfList outPortList = DfcUtil.getList();
            int ielsize = outPorts.size();
            for ( int iy = 0; iy < ielsize; iy++ ) {
                outPortList.append(((DfPortModel)outPorts.elementAt(iy)).getName());
            }
            activity.addRouteCase( caseName, expressionText, outPortList );
        }
        return;
    }

    // load activity definition
    public synchronized static boolean loadActivityDefinition(IDfSession session, DfActivityModel activityModel)
    throws EditorException
    {
        IDfActivity  activity;
        try
        {
            // Returns true on every path that does not throw, including when no activity object is
            // found. Repository errors are thrown as EditorException.
            activity = (IDfActivity) session.getObject( DfcUtil.getId(activityModel.getObjectId()) );
            if (activity == null)
            {
                return true;
            }
            // The shared fields are loaded first; instructions are then set again from the
            // activity title.
            loadPersistentObject( activityModel, activity );
            activityModel.setInstructions( activity.getTitle() );

            String triggerEvent = activity.getTriggerEvent();
            activityModel.setTriggerEvent(triggerEvent);
            activityModel.setUseEvent(triggerEvent != null && triggerEvent.length() > 0);
            activityModel.setPreTimer( activity.getPreTimer() );
            activityModel.setPostTimer( activity.getPostTimer() );
            activityModel.setRepeatable( activity.isRepeatableInvoke() );
            // Performer and ports are loaded before the transition conditions, because
            // loadTransitionConditions looks up each condition's port in the model.
            loadPerformer( activityModel, activity );

            loadPortsAndPackages( activityModel, activity);

            // Routing conditions are read only for transition type 2, the same type that
            // saveActivityDefinition writes them for.
            activityModel.setTransitionType( activity.getTransitionType() );
            if ( activityModel.getTransitionType() == 2) {
                loadTransitionConditions( session, activityModel, activity );
            }

            // Trigger type 0 means the threshold equals the number of input ports, and any other
            // threshold gives type 1. Example: 3 input ports with threshold 3 give type 0, with
            // threshold 1 type 1.
            activityModel.setTriggerThreshold( activity.getTriggerThreshold() );
            if ( activityModel.getTriggerThreshold() == activityModel.getInputPorts(false).size()) {
                activityModel.setTriggerType( 0 );
            } else {
                activityModel.setTriggerType( 1 );
            }

            // set condition changed to false for load
            activityModel.setRoutingConditionChanged(false);

            // After loading, the routing conditions are reset to unchanged. If transition_eval_cnt
            // exists, all three transition counters are read.
            if ( activity.hasAttr( s_attrNameTransitionEvalCnt ) ) {
                activityModel.setTransitionMaxOutputCount( activity.getInt( s_attrNameTransitionMaxOutputCnt ) );
                activityModel.setTransitionEvalCount( activity.getInt( s_attrNameTransitionEvalCnt ));
                activityModel.setTransitionFlag( activity.getInt( s_attrNameTransitionFlag ) );
            }
        }
        catch (DfException e)
        {
            throw new EditorException( e.getMessage() );
        }
        return true;
    }

    protected synchronized static void saveActivityDefinition(DfActivityModel activityModel, IDfActivity activity)
    throws EditorException
    {
        if ( activityModel == null || activity == null ) {
            return;
        }
        savePersistentObject( activityModel, activity );
        try {
            activity.setObjectName( activityModel.getActivityName() );
            int threshold;
            // Trigger type 0 uses the input port count as the threshold. Otherwise a threshold of
            // 0 or less, or one above the count, is clamped to the count and written back to the
            // model. Example: threshold 4 with 2 input ports becomes 2.
            int ins = activityModel.getInputPorts(false).size();
            // check if a valid number of input ports have been set
            if (activityModel.getTriggerType() == 0) {
                threshold = ins;
            } else {
                // previous trigger type is or
                // check valid settings
                if ( activityModel.getTriggerThreshold() <= 0 || activityModel.getTriggerThreshold() > ins)  {
                    activityModel.setTriggerThreshold(ins);
                }
                threshold = activityModel.getTriggerThreshold();
            }
            // With events off, the trigger event is written as an empty string, which
            // loadActivityDefinition reads back as no event.
            if ( activityModel.isUseEvent() ) {
                activity.setTriggerEvent( activityModel.getTriggerEvent() );
            } else {
                activity.setTriggerEvent( "" );
            }
            activity.setPreTimer( activityModel.getPreTimer() );
            activity.setPostTimer( activityModel.getPostTimer() );
            activity.setRepeatableInvoke( activityModel.isRepeatable() );
            activity.setSpecialApp( activityModel.getSpecialApp() );
            savePerformer( activityModel, activity );

            // The transition counters are zeroed and the activity is saved before its ports are
            // rebuilt. They are set again from the model once the ports and conditions are done.
            if ( activity.hasAttr( s_attrNameTransitionEvalCnt ) ) {
                activity.setInt( s_attrNameTransitionMaxOutputCnt, 0 );
                activity.setInt( s_attrNameTransitionEvalCnt, 0 );
                activity.setInt( s_attrNameTransitionFlag, 0 );
            }
            activity.save();
            // savePortsAndPackages sets the trigger threshold from its own port check. The
            // threshold computed above is written afterwards so that it wins. The final save is
            // left to saveActivity.
            savePortsAndPackages( activityModel, activity );
            activity.setInt( "trigger_threshold", threshold);

            // transition condition
            activity.setTransitionType( activityModel.getTransitionType() );
            // Routing conditions are written only for transition type 2, matching the load side.
            if (activityModel.getTransitionType() == 2)
            {
                saveTransitionConditions( activityModel, activity );
            }
            if ( activity.hasAttr( s_attrNameTransitionEvalCnt ) ) {
                activity.setInt( s_attrNameTransitionMaxOutputCnt, activityModel.getTransitionMaxOutputCount() );
                activity.setInt( s_attrNameTransitionEvalCnt, activityModel.getTransitionEvalCount() );
                activity.setInt( s_attrNameTransitionFlag, activityModel.getTransitionFlag() );
            }
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    // load activity
    protected synchronized static DfActivityModel loadActivity(IDfSession session, DfWorkflowProcessModel processModel, IDfSysObject obj, int attrIndex)
    throws EditorException
    {
        if (obj == null)
        {
            return null;
        }

        DfActivityModel activityModel = null;
        String          actName       = null;
        int             actType;
        try
        {
            // Reads index attrIndex of the process's parallel r_act_* attributes and registers the
            // activity in the process model before loading its definition.
            actName = obj.getRepeatingString( "r_act_name", attrIndex );
            int actPriority = obj.getRepeatingInt( "r_act_priority", attrIndex );
            actType = obj.getRepeatingInt( "r_act_type", attrIndex );
            String actID = obj.getRepeatingString( "r_act_def_id", attrIndex );
            activityModel = processModel.addPersistentActivity( actID, actName, true );
            activityModel.setBaseSysObjectId( actID );
            activityModel.setPriority(actPriority);
            // Activity type 0 becomes STEP, type 1 BEGIN, and any other value END.
            if ( actType == 0 ){
                activityModel.setActivityType( "STEP" );
            } else if (actType == 1 ){
                activityModel.setActivityType( "BEGIN" );
            } else {
                activityModel.setActivityType( "END" );
            }
            loadActivityDefinition(session, activityModel );
            return activityModel;
        }
        catch(DfException e)
        {
            // Any failure is thrown again as EditorException with message key 4608 for this
            // activity name, with the underlying message on a second line.
            EditorException ee = new EditorException(  DfWorkflowObject.getResourceBundle(),
                                                      4608, actName,null, null);
            StringBuffer ir = new StringBuffer();
            ir.append( ee.getMessage() );
            ir.append("\n");
            ir.append(e.getMessage());
            ee.setMessage(ir.toString());
            throw ee;
        }
        catch(EditorException e1)
        {
             EditorException ee = new EditorException(  DfWorkflowObject.getResourceBundle(),
                                                       4608, actName,null, null);
             StringBuffer ir = new StringBuffer();
             ir.append( ee.getMessage() );
             ir.append("\n");
             ir.append(e1.getMessage());
             ee.setMessage(ir.toString());
             throw ee;
        }
    }

    // Save activity as a new object
    protected synchronized static void saveAsNewActivity(IDfSession session, DfActivityModel activityModel, String processFolderId)
    throws EditorException
    {
        try
        {
            // An empty dm_activity is created and saved first to get an id, and the model is
            // pointed at it with state 0. saveActivity then fills in the definition.
            IDfActivity activity = (IDfActivity)session.newObject("dm_activity");
            activity.setObjectName( activityModel.getName() );
            // Activities of transition type 2 are marked as having changed routing conditions.
            if ( activityModel.isRoutingConditionChanged() == false && activityModel.getTransitionType() == 2) {
                // mark conditions as changed so they are saved
                activityModel.setRoutingConditionChanged(true);
            }
            if (processFolderId != null && processFolderId.length() != 0)
            {
                activity.link( processFolderId );
            }
            activity.save();
            activityModel.setBaseSysObjectId(activity.getObjectId().toString() );
            activityModel.setDefinitionState( 0 );
        }
        catch(DfException weEx) {
            throw new EditorException( weEx.getMessage() );
        }
        saveActivity( session, activityModel );
    }

    // save an existing activity
    protected synchronized static void saveActivity(IDfSession session, DfActivityModel activityModel)
    throws EditorException
    {
        // Definition state 2 is refused with message key 4612, and a model without an id with key
        // 4613, before anything is fetched.
        if (activityModel.getDefinitionState() == 2  )
        {
            throw new EditorException(DfWorkflowObject.getResourceBundle(),
                                      4612, activityModel.getActivityName(), null, null);
        }
        if ( activityModel.getObjectId() == null ) {
            throw new EditorException(  DfWorkflowObject.getResourceBundle(),
                                        4613, activityModel.getActivityName(), null, null);

        }

        IDfActivity activity = null;
        try
        {
            activity = (IDfActivity)session.getObject( DfcUtil.getId(activityModel.getObjectId()) );
            // The activity is refreshed from the repository before the state 1 invalidation and
            // again after it, so the definition is written onto the current copy. It is saved and
            // the model's state is reset to 0 only when every step succeeds.
            activity.fetch(null);
            if (activityModel.getDefinitionState() == 1  )
            {
                activity.invalidate();
            }
            activity.fetch(null);
            saveActivityDefinition(activityModel, activity );
            activity.save();
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
        activityModel.setDefinitionState( 0 );
         return;
    }

    protected synchronized static DfLinkModel loadLink(IDfSession session, DfWorkflowProcessModel processModel, IDfSysObject obj, int attrIndex)
    throws EditorException
    {
        if (obj == null)
        {
            return null;
        }
        DfLinkModel  linkModel    = null;
        String       linkName     = null;
        try
        {
            // Reads index attrIndex of the parallel r_link_* attributes and finds both endpoints
            // by activity name. A missing endpoint returns null and adds nothing.
            linkName = obj.getRepeatingString( "r_link_name", attrIndex );
            String src = obj.getRepeatingString( "r_link_src_act", attrIndex);
            String dst = obj.getRepeatingString( "r_link_dest_act", attrIndex );
            String srcPort = obj.getRepeatingString("r_link_src_port", attrIndex);
            String dstPort = obj.getRepeatingString("r_link_dest_port", attrIndex);
            DfActivityModel sourceModel = processModel.getProcessActivityByName(src);
            DfActivityModel destModel = processModel.getProcessActivityByName(dst);
            if ( sourceModel == null || destModel == null ) {
                return null;
            }
            // check if this sequential link between the same activity should be a link or this is a 'reject back to prev sequential'
            // setting
            DfPortModel portModel = destModel.getPortByName( dstPort );
            // A destination port of type 2 marks the link as a reject-back link, and that marker
            // is passed on when a normal link is created.
            boolean fSeqRejectBack = false;
            if ( portModel != null && portModel.getType() == 2) {
                fSeqRejectBack = true;
            }
            // A self link into a type 2 port becomes the activity's reject-to-previous-sequential
            // flag instead of a link model, the reverse of the self links that saveProcess adds.
            // Example: a link from Review to Review into a type 2 port sets the flag and returns
            // null.
            if ( src.equals(dst) && fSeqRejectBack ) {
                // set 'reject back to prev sequential' to true instead of creating the link
                sourceModel.setRejectPrevSequentialOnLoad( true, srcPort, dstPort );
            } else {
                linkModel = processModel.linkActivities(sourceModel, srcPort, destModel, dstPort, linkName, fSeqRejectBack);
            }
            return linkModel;
        }
        catch(DfException e)
        {
            // Any failure is thrown again as EditorException with message key 4609 for this link
            // name, with the underlying message on a second line.
            EditorException ee = new EditorException(   DfWorkflowObject.getResourceBundle(),
                                                        4609, linkName,null, null );
            StringBuffer msgSB = new StringBuffer(ee.getMessage());
            msgSB.append("\n");
            msgSB.append(e.getMessage());
            ee.setMessage( msgSB.toString() );
            throw ee;
        }
        catch(EditorException e1)
        {
            EditorException ee  = new EditorException(  DfWorkflowObject.getResourceBundle(),
                                                                           4609, linkName,null, null );
            StringBuffer msgSB = new StringBuffer(ee.getMessage());
            msgSB.append("\n");
            msgSB.append(e1.getMessage());
            ee.setMessage( msgSB.toString() );
            throw ee;
        }
    }

    protected synchronized static void saveAliasSet(IDfSession session, DfAliasSetModel model)
    throws EditorException
    {
        if (session == null || model == null)
            return;
        try
        {
            IDfAliasSet aliasSysObj = null;
            String aliasId = model.getId();
            // Without an id, a new alias set object is created and its id is stored on the model
            // before the save. Otherwise the existing object is updated.
            if (aliasId == null || aliasId.length() == 0)
            {
                aliasSysObj = (IDfAliasSet)session.newObject("dm_alias_set");
                model.setId( aliasSysObj.getObjectId().toString() );
            }
            else
            {
                aliasSysObj = (IDfAliasSet)session.getObject( DfcUtil.getId(aliasId) );
            }
            aliasSysObj.setObjectName( model.getName() );
            aliasSysObj.setObjectDescription( model.getObjectDescription() );

            // Aliases are replaced as a whole, in the model's order, each with its name, value,
            // category, user category and description.
            aliasSysObj.removeAllAliases();
            int aliasCount = model.getAliasCount();
            for (int i = 0; i < aliasCount; i++)
            {
                aliasSysObj.appendAlias( model.getAliasName(i),
                                         model.getAliasValue(i),
                                         model.getAliasCategory(i),
                                         model.getAliasUserCategory(i),
                                         model.getAliasDescription(i)
                                       );
            }
            aliasSysObj.save();
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
        return;
    }

    protected synchronized static void loadAuditSetting(IDfSession session, DfWorkflowProcessModel model, String chronicleID)
    {
        // If dm_all_workflow is registered for the whole dm_process type, the process counts as
        // audited without checking the object's own registration.
        boolean tailAuditAll = queryProcessTypeAuditSetting(session);
        boolean objAuditAll = tailAuditAll || queryAuditSetting(session, chronicleID);
        model.setProcessTypeAuditSetting(tailAuditAll);
        model.setAuditSetting(objAuditAll);
    }

    protected synchronized static void saveAuditSetting(IDfSession session, DfWorkflowProcessModel model, String chronicleID) throws DfException
    {
        // Nothing is done for a model without an id, for a missing chronicle id, when the
        // type-wide registration is on, or when the registry already matches the model.
        if (model == null || model.getObjectId() == null || chronicleID == null || chronicleID.length() == 0)
            return;
        if (model.getProcessTypeAuditSetting())
            return;
        if (model.getAuditSetting() == queryAuditSetting(session, chronicleID))
            return;
        // Otherwise dm_all_workflow is registered or unregistered on the chronicle id. Example:
        // the model says audited while the registry says not, so registerEvent is called.
        if (model.getAuditSetting())
            session.getAuditTrailManager().registerEvent(DfcUtil.getId(chronicleID), "dm_all_workflow");
        else
            session.getAuditTrailManager().unregisterEvent(DfcUtil.getId(chronicleID), "dm_all_workflow");
    }

    protected synchronized static boolean queryProcessTypeAuditSetting(IDfSession session)
    {
        boolean fProcType = false;
        // True when a dmi_registry row registers dm_all_workflow on the dm_process type. A query
        // error counts as false.
        String strQ = "select registered_id, event from dmi_registry where event = 'dm_all_workflow' and registered_id = (select r_object_id from dm_type where name='dm_process')";
        IDfQuery query;
        IDfCollection col = null;
        query = DfcUtil.getQuery();
        query.setDQL( strQ );
        try
        {
            col = query.execute(session, 0);
            fProcType = col.next();
            col.close();
        }
        catch(DfException e) {}
        return fProcType;
    }

    protected synchronized static boolean queryAuditSetting(IDfSession session, String chronicleID)
    {
        boolean fProcObjType = false;
        if (chronicleID == null || chronicleID.length() == 0)
        {
            return fProcObjType;
        }
        // The same check for one chronicle id, inserted for %1. The collection is closed in
        // finally, and any error counts as false.
        String strQ = EditorUtil.substStringParams("select registered_id, event from dmi_registry where registered_id = '%1' and event = 'dm_all_workflow'", chronicleID, null, null);
        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(strQ);
        IDfCollection col = null;
        try
        {
            col = query.execute(session, 0);
            fProcObjType = col.next();
        }
        catch(DfException e) {}
        finally
        {
            try
            {
                if (col != null)
                {
                    col.close();
                }
            }
            catch(DfException ie) {}
        }
        return fProcObjType;
    }

    public synchronized static WorkflowUIData loadUIData(IDfSession session, String id)
    {
        // Returns null for missing input, for an object that cannot be fetched, and for an object
        // without dm_internal content.
        if (session == null || id == null || id.length() == 0)
        {
            return null;
        }

        IDfId processID = DfcUtil.getId(id);

        IDfSysObject processObject = null;
        try
        {
            processObject = (IDfSysObject) session.getObject( processID );
        }
        catch (DfException e) {
            return null;
        }

        ByteArrayInputStream is = null;
        try
        {
            is = processObject.getContentEx("dm_internal", 0);
        }
        catch (DfException e1)
        {
            is = null;
        }
        WorkflowUIData wkfUI = null;
        if (is != null)
        {
            ObjectInputStream ois = null;
            wkfUI = new WorkflowUIData();
            try
            {
                ois = new ObjectInputStream(is);
                // Five objects are read in the fixed order that saveUIData writes them. If a read
                // fails in this block, the message is printed, the fields not yet read stay unset,
                // and the partly filled object is returned.
                wkfUI.m_startActivityData  = ois.readObject();
                wkfUI.m_startTable         = ois.readObject();
                wkfUI.m_nodeTable          = ois.readObject();
                wkfUI.m_linkTable          = ois.readObject();
                wkfUI.m_xform              = ois.readObject();
                // An I/O error on the optional end activity data, for example reaching the end of
                // the stream, leaves it null instead of failing the load.
                try {
                  wkfUI.m_endActivityData = ois.readObject();
                } catch ( java.io.IOException e ) {
                  System.err.println("WorkflowTemplateMgrImpl.loadUIData - exception in reading end act ui");
                  System.err.println("                                   - exception is " + e.getMessage());
                  wkfUI.m_endActivityData = null;
                }
                // End link data is read only when end activity data was present. A read error
                // leaves it null.
                if ( wkfUI.m_endActivityData != null ) {
                  try {
                    wkfUI.m_endLinkData = ois.readObject();
                  } catch ( java.io.IOException e ) {
                    System.err.println("WorkflowTemplateMgrImpl.loadUIData - exception read end link data");
                    System.err.println("                                   - exception is " + e.getMessage());
                    wkfUI.m_endLinkData = null;
                  }
                }

            }
            catch(Exception w)
            {
                System.err.println("WorkflowTemplateMgrImpl.loadUIData - exception read A");
                System.err.println("                                   - exception is " + w.getMessage());
            }
            // The object stream is closed whether reading succeeded or not; an error while closing
            // is only printed.
            try
            {
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch(Exception e)
            {
              System.err.println("WorkflowTemplateMgrImpl.loadUIData - exception in closing is");
              System.err.println("                                   - exception is " + e.getMessage());
            }
        }
        return wkfUI;
    }

    public synchronized static void saveUIData(IDfSession session, String id, WorkflowUIData wkfData)
    throws EditorException
    {
        // Does nothing when the session, id or data is missing.
        if (session == null || id == null || id.length() == 0 || wkfData == null) {
            return ;
        }

        IDfId processID = DfcUtil.getId(id);

        IDfSysObject processObject = null;
        try
        {
            processObject = (IDfSysObject) session.getObject( processID );
            ByteArrayOutputStream bs=new ByteArrayOutputStream();
            ObjectOutputStream oos=new ObjectOutputStream(bs);
            // The write order must match the reads in loadUIData. The end activity data is always
            // written, even when null, and the end link data only when it is present.
            oos.writeObject(wkfData.m_startActivityData);
            oos.writeObject(wkfData.m_startTable);
            oos.writeObject(wkfData.m_nodeTable);
            oos.writeObject(wkfData.m_linkTable);
            oos.writeObject(wkfData.m_xform);
            oos.writeObject(wkfData.m_endActivityData);
            if ( wkfData.m_endLinkData != null ) {
              oos.writeObject(wkfData.m_endLinkData);
            }
            // The stream replaces page 0 of the dm_internal content and the object is saved. Any
            // failure, including a serialization error, is thrown as EditorException.
            processObject.setContentEx( bs, "dm_internal", 0);
            processObject.save();
        }
        catch (Exception e1)
        {
           throw new EditorException(e1.getMessage());
        }
    }

}
