package com.seldevia.workflow.eventserver;

// User event can be defined as (DC_EVT_USER_MIN + n), where
// n is greater or equal to zero, and DC_EVT_USER_MIN and 
// DC_EVT_USER_MAX are inclusive.

public interface DcEventCode 
{
    // DC_EVT_CAT_OBJ: object life cycle
    public final static int DC_EVT_OBJ_LOCAL_REVISION         = 0x10000; // object modified locally
    /**
     * Each category has its own power-of-two base (object 0x10000, session 0x20000, environment
     * 0x40000, link 0x80000, local copy 0x100000), and its events count up from that base.
     */
    public final static int DC_EVT_OBJ_SERVER_REVISION        = 0x10001; // object modified by server
    public final static int DC_EVT_OBJ_CREATION               = 0x10002; // object created
    public final static int DC_EVT_OBJ_DELETE                 = 0x10003; // object deleted
    public final static int DC_EVT_OBJ_CHECKOUT               = 0x10004; // object checked out
    public final static int DC_EVT_OBJ_CHECKIN                = 0x10005; // object checked in
    public final static int DC_EVT_OBJ_CANCEL_CHECKOUT        = 0x10006; // object checkout cancelled
    public final static int DC_EVT_OBJ_OPEN_DIALOG            = 0x10007; // object's dialog opened
    public final static int DC_EVT_OBJ_RENDITION_REVISION     = 0x10008; // rendition modified by server


    // DC_EVT_CAT_SESSION: session 
    public final static int DC_EVT_SESSION_CREATION       = 0x20000; // session created
    public final static int DC_EVT_SESSION_DELETION       = 0x20001; // session deleted
    public final static int DC_EVT_HOME_DOCBASE_MODIFIED  = 0x20002; // session's home docbase modified
    

    // DC_EVT_CAT_ENV: environment
    public final static int DC_EVT_ENV_WORK_ONLINE           = 0x40000; // session is online
    public final static int DC_EVT_ENV_WORK_OFFLINE          = 0x40001; // session is offline
    public final static int DC_EVT_ENV_VIEW_OPTIONS_REVISION = 0x40002; // view options of session modified
    public final static int DC_EVT_ENV_CLIPBOARD_REVISION    = 0x40003; // clipboard modified
    public final static int DC_EVT_ENV_WINDOWS_LOGOFF        = 0x40004; // windows logoff

	
    // DC_EVT_CAT_LINK: object link<->parent
    public final static int DC_EVT_LINK_CREATION = 0x80000; // an object is linked to this parent
    public final static int DC_EVT_LINK_DELETION = 0x80001; // an object is unlinked from this parent


    // DC_EVT_CAT_LOCALCOPY
    public final static int DC_EVT_LOCAL_COPY_CREATION = 0x100000; // object copies to local disk
    public final static int DC_EVT_LOCAL_COPY_DELETION = 0x100001; // object copies deleted from local disk


    // DC_EVT_CAT_USER_DEFINED
    public final static int DC_EVT_USER_MIN    = 0x80000000; // user event min
    public final static int DC_EVT_USER_MAX    = 0x8000FFFF; // user event max

}
